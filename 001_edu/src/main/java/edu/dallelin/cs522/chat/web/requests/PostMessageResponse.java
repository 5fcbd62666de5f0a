/*
 * A 201 Created result for a posted message. Its Location header is the request URI with the
 * sequence number added as a path segment, so /chat/alice with number 7 becomes /chat/alice/7.
 */
package edu.dallelin.cs522.chat.web.requests;

import java.net.URI;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class PostMessageResponse extends RequestResponse {

    private static Logger logger = Logger.getLogger(PostMessageResponse.class.getCanonicalName());

    private URI location;

    public PostMessageResponse(long id, UriInfo uriInfo) {
        super(Response.Status.CREATED);
        this.location =  uriInfo.getRequestUriBuilder().segment(Long.toString(id)).build();
    }

    @Override
    protected void writeResponseHeaders(Response.ResponseBuilder responseBuilder) {
        super.writeResponseHeaders(responseBuilder);
        responseBuilder.location(location);
    }
}
