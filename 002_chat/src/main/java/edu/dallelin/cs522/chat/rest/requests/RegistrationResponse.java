/*
 * Builds a 201 Created reply for a registration, with a Location header made by adding
 * chat/<chatName> to the given builder.
 */
package edu.dallelin.cs522.chat.rest.requests;

import java.net.URI;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class RegistrationResponse extends RequestResponse {

    private static Logger logger = Logger.getLogger(RegistrationResponse.class.getCanonicalName());

    private URI uri;

    public RegistrationResponse(String chatName, UriBuilder uriBuilder) {
        super(Response.Status.CREATED);
        uri = uriBuilder.segment("chat", chatName).build();
    }

    @Override
    public void writeResponseHeaders(Response.ResponseBuilder responseBuilder) {
        super.writeResponseHeaders(responseBuilder);
        // The base headers are written first; for chat name user1 the location ends in
        // /chat/user1.
        responseBuilder.location(uri);
    }

}
