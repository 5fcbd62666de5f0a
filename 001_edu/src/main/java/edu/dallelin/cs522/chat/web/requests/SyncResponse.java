/*
 * Status-only result with no headers or body beyond the base class.
 */
package edu.dallelin.cs522.chat.web.requests;

import javax.ws.rs.core.Response;

public class SyncResponse extends RequestResponse {

    public SyncResponse(Response.Status status) {
        super(status);
    }
}
