/*
 * Base for REST replies: it holds an HTTP status code and turns it into a JAX-RS Response in one
 * of four ways. These are a JSON body streamed through a callback, any raw StreamingOutput, a JSON
 * body buffered from the writeResponseEntity hook, or no body at all. Every path starts from the
 * status and then calls writeResponseHeaders, which subclasses override to add headers such as
 * Location.
 */
package edu.dallelin.cs522.chat.rest.requests;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.stream.JsonGenerator;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

public class RequestResponse {

    private static final Logger logger = Logger.getLogger(RequestResponse.class.getCanonicalName());

    /**
     * Request ID header.
     */
    public static final String REQUEST_ID_HEADER = "X-Request-ID";

    // Any REST response can have a status code, corresponding to an HTTP response code
    protected int httpResponseCode;

    // and an optional entity.

    protected RequestResponse(int statusCode) {
        this.httpResponseCode = statusCode;
    }

    /**
     * Maps the enum to its numeric code, so CREATED gives 201.
     */
    protected RequestResponse(Response.Status status) {
        this(status.getStatusCode());
    }

    /*
     * Accessor methods for various request and response elements
     */

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    /**
     * Runs on every write path before any entity is attached; the base adds nothing.
     */
    protected void writeResponseHeaders(Response.ResponseBuilder responseBuilder) {
        // Default, sub-classes can override.
    }

    public interface StreamingJsonOutput {
        void write(JsonGenerator wr) throws IOException, WebApplicationException;
    }

    public Response writeResponse(StreamingJsonOutput outputProducer) {
        final StreamingJsonOutput outp = outputProducer;
        Response.ResponseBuilder responseBuilder = Response.status(httpResponseCode);

        writeResponseHeaders(responseBuilder);

        // The callback runs later, when the container writes the body, so the generator is created
        // on the real output stream and closed afterwards to finish the JSON.
        StreamingOutput wrapper = new StreamingOutput() {
            @Override
            public void write(OutputStream os) throws IOException, WebApplicationException {
                JsonGenerator wr = Json.createGenerator(os);
                outp.write(wr);
                wr.close();
            }
        };

        responseBuilder.entity(wrapper);

        return responseBuilder.build();
    }

    public Response writeResponse(StreamingOutput outputProducer) {
        Response.ResponseBuilder responseBuilder = Response.status(httpResponseCode);

        writeResponseHeaders(responseBuilder);

        responseBuilder.entity(outputProducer);

        return responseBuilder.build();
    }

    /**
     * An optional body to write to the response, can be overridden in sub-classes.
     */
    protected void writeResponseEntity(JsonGenerator wr) throws IOException {
    }

    public final Response writeResponse() throws IOException {
        Response.ResponseBuilder responseBuilder = Response.status(httpResponseCode);

        writeResponseHeaders(responseBuilder);

        // The body is built in memory first so it can be logged and then sent as a UTF-8 JSON
        // string. Flushing makes the buffered text complete before it is read.
        StringWriter stringWriter = new StringWriter();
        JsonGenerator jsonWriter = Json.createGenerator(stringWriter);

        writeResponseEntity(jsonWriter);
        jsonWriter.flush();

        logger.info("Output entity: " + stringWriter.toString());

        responseBuilder.encoding("UTF-8").type(MediaType.APPLICATION_JSON_TYPE).entity(stringWriter.toString());

        return responseBuilder.build();
    }

    /**
     * Sends the status and headers only; writeResponseEntity is not called.
     */
    public final Response writeResponseNoEntity() throws IOException {
        Response.ResponseBuilder responseBuilder = Response.status(httpResponseCode);

        writeResponseHeaders(responseBuilder);

        return responseBuilder.build();
    }

}
