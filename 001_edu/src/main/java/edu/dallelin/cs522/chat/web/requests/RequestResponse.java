/*
 * Base for web-service results: it carries an HTTP status and builds a JAX-RS Response from it.
 * Every writeResponse variant first sets the status and calls writeResponseHeaders, the hook
 * subclasses override to add headers. It then attaches a body: a streamed JSON generator, a raw
 * StreamingOutput, the buffered JSON from writeResponseEntity, or nothing at all.
 */
package edu.dallelin.cs522.chat.web.requests;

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

    public static final String REQUEST_ID_HEADER = "X-Request-ID";

    protected int httpResponseCode;

    protected RequestResponse(int statusCode) {
        this.httpResponseCode = statusCode;
    }

    protected RequestResponse(Response.Status status) {
        this(status.getStatusCode());
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    protected void writeResponseHeaders(Response.ResponseBuilder responseBuilder) {
        // Do nothing - no custom headers sent by default.
        // To send custom headers, specialize this method.
    }

    /**
     * An interface to be implemented by the web service, which is used to write out the body of the web response.
     */
    public interface StreamingJsonOutput {
        void write(JsonGenerator wr) throws IOException, WebApplicationException;
    }

    /**
     * The generator is made over the response stream only when the container writes the body,
     * after this method returns. Closing it after the producer finishes also closes that stream.
     */
    public Response writeResponse(final StreamingJsonOutput outputProducer) {
        Response.ResponseBuilder responseBuilder = Response.status(httpResponseCode);
        writeResponseHeaders(responseBuilder);
        StreamingOutput wrapper = new StreamingOutput() {
            @Override
            public void write(OutputStream os) throws IOException, WebApplicationException {
                JsonGenerator wr = Json.createGenerator(os);
                outputProducer.write(wr);
                wr.close();
            }
        };
        responseBuilder.entity(wrapper);
        return responseBuilder.build();
    }

    /**
     * Status and headers are set as above; the producer owns every body byte.
     */
    public Response writeResponse(StreamingOutput outputProducer) {
        Response.ResponseBuilder responseBuilder = Response.status(httpResponseCode);
        writeResponseHeaders(responseBuilder);
        responseBuilder.entity(outputProducer);
        return responseBuilder.build();
    }

    protected void writeResponseEntity(JsonGenerator wr) throws IOException {
        // Do nothing - no body sent by default.
        // To send a body, specialize this method.
    }

    /**
     * Buffers the whole entity in memory so it can be logged; with the default writeResponseEntity
     * the body is an empty string.
     */
    public final Response writeResponse() throws IOException {
        Response.ResponseBuilder responseBuilder = Response.status(httpResponseCode);
        writeResponseHeaders(responseBuilder);
        StringWriter stringWriter = new StringWriter();
        JsonGenerator jsonWriter = Json.createGenerator(stringWriter);
        this.writeResponseEntity(jsonWriter);
        // Flush pushes the generator's output into the StringWriter before it is read.
        jsonWriter.flush();
        logger.info("Output entity: " + stringWriter.toString());
        responseBuilder.encoding("UTF-8").type(MediaType.APPLICATION_JSON_TYPE).entity(stringWriter.toString());
        return responseBuilder.build();
    }

    /**
     * Used by register and postMessage, whose results carry only a status and a Location header.
     */
    public final Response writeResponseNoEntity() throws IOException {
        Response.ResponseBuilder responseBuilder = Response.status(httpResponseCode);
        writeResponseHeaders(responseBuilder);
        return responseBuilder.build();
    }
}
