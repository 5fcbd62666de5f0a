/*
 * Reply with a caller-chosen status and the base class's empty defaults.
 */
package edu.dallelin.cs522.chat.rest.requests;

import javax.ws.rs.core.Response;

public class SyncResponse extends RequestResponse {

    public SyncResponse(Response.Status status) {
        super(status);
    }

}
