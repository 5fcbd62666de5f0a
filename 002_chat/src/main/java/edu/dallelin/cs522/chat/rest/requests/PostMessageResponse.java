/*
 * Builds a 201 Created reply whose Location header points at the new message, formed by extending
 * the given builder with chat/messages/<id>.
 */
package edu.dallelin.cs522.chat.rest.requests;

import java.net.URI;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class PostMessageResponse extends RequestResponse {

    private static Logger logger = Logger.getLogger(PostMessageResponse.class.getCanonicalName());

    private URI location;

    public PostMessageResponse(long id, UriBuilder uriBuilder) {
        super(Response.Status.CREATED);
        // For id 42 the path gains /chat/messages/42.
        location = uriBuilder.segment("chat", "messages", Long.toString(id)).build();
    }

    @Override
    protected void writeResponseHeaders(Response.ResponseBuilder responseBuilder) {
        super.writeResponseHeaders(responseBuilder);
        responseBuilder.location(location);
    }
}
