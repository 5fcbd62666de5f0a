/*
 * A 201 Created result for registration. Its Location header points at the client's resource, the
 * service base URI plus chat/{chatName}, so chat name bob gives {base}/chat/bob.
 * writeResponseHeaders adds it after the base class's headers.
 */
package edu.dallelin.cs522.chat.web.requests;

import java.net.URI;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class RegistrationResponse extends RequestResponse {

    private static Logger logger = Logger.getLogger(RegistrationResponse.class.getCanonicalName());

    private URI uri;

    public RegistrationResponse (String chatName, UriInfo uriInfo) {
        super(Response.Status.CREATED);
        // Return the URI of the registered client.
        this.uri = uriInfo.getBaseUriBuilder().segment("chat", chatName).build();
    }

    @Override
    public void writeResponseHeaders(Response.ResponseBuilder responseBuilder) {
        super.writeResponseHeaders(responseBuilder);
        responseBuilder.location(uri);
    }
}
