/*
 * REST endpoints under /chat for the chat server: POST registers a client, POST /{chat-name}
 * accepts a JSON message, GET /messages streams every stored message as one JSON array, and GET
 * /log streams the server log as text. Request headers for app id and location are injected into
 * fields. Each handler reads or changes State through ChatActivity, holding the read lock for
 * reads and the write lock for changes. Expected client errors become WebApplicationException with
 * 400 or 409, and any other failure in the POST handlers is logged and mapped to 400.
 */
package edu.dallelin.cs522.chat.webservice;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import edu.dallelin.cs522.chat.web.model.Chatroom;
import edu.dallelin.cs522.chat.web.model.Message;
import edu.dallelin.cs522.chat.web.model.Peer;
import edu.dallelin.cs522.chat.web.requests.PostMessageResponse;
import edu.dallelin.cs522.chat.web.requests.RegistrationResponse;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

@Path("/chat")
public class ChatResource {

    private static final Logger logger = Logger.getLogger(ChatResource.class.getCanonicalName());

    private static final String GRPC_PORT_KEY = "grpc-port";

    public static final String APPLICATION_ID = "X-App-Id";
    public static final String LATITUDE = "X-Latitude";
    public static final String LONGITUDE = "X-Longitude";
    /**
     * Used both as the query parameter of register and as the path template variable of
     * postMessage.
     */
    public static final String CHAT_NAME = "chat-name";

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * Keeps no state of its own besides a Gson; all chat data lives in State.
     */
    private final ChatActivity chatActivity = new ChatActivity();

    // Automatically populate this context
    @Context
    private UriInfo uriInfo;

    @Context
    private Configuration configuration;

    // Automatically populate these fields
    @HeaderParam(APPLICATION_ID)
    String appId;

    /**
     * Latitude and longitude arrive as text and are parsed in the POST handlers, defaulting to 0
     * when absent.
     */
    @HeaderParam(LATITUDE)
    String latitudeParam;

    @HeaderParam(LONGITUDE)
    String longitudeParam;


    // Stream the entire log file
    @GET
    @Path("/log")
    @Produces(MediaType.TEXT_PLAIN)
    public Response log() {

        logger.info("DEBUG: Received logs request");

        // Held only while the response is built; the container streams the body later.
        chatActivity.readLock();
        try {
            StreamingOutput responder = new StreamingOutput() {
                @Override
                public void write(OutputStream os) throws IOException, WebApplicationException {
                    try {
                        // readLine drops line endings, so each line is re-ended with "\n" and
                        // written as UTF-8.
                        Writer wr = new OutputStreamWriter(new BufferedOutputStream(os), CHARSET);
                        BufferedReader rd = new BufferedReader(new FileReader(Main.GetLogFileName()));
                        try {
                            String line = rd.readLine();
                            while (line != null) {
                                wr.write(line);
                                wr.write("\n");
                                line = rd.readLine();
                            }
                        } finally {
                            // Flush even when reading fails, so lines already read reach the
                            // client, then close the file.
                            wr.flush();
                            rd.close();
                        }
                    } catch (UnsupportedEncodingException ex) {
                        // Unlikely to occur since defined in JDK
                        throw new IllegalStateException("Character set encoding for UTF unsupported!");
                    }
                }
            };

            // HTTP response with OK status
            Response.ResponseBuilder responseBuilder = Response.status(Response.Status.OK);
            responseBuilder.encoding("UTF-8").type(MediaType.TEXT_PLAIN);
            // Set the streamer as the response entity body
            responseBuilder.entity(responder);
            return responseBuilder.build();

        } finally {
            chatActivity.readUnlock();
        }

    }

    // Stream the entire message queue, as a JSON object
    @GET
    @Path("/messages")
    @Produces(MediaType.APPLICATION_JSON)
    public Response messages() {

        logger.info("DEBUG: Received messages request");

        // As in log, this lock covers building the response, not writing the body.
        chatActivity.readLock();
        try {
            StreamingOutput responder = new StreamingOutput() {
                @Override
                public void write(OutputStream os) throws IOException, WebApplicationException {
                    // Stream the messages as a JSON array using GSON
                    Gson gson = chatActivity.getGson();
                    // The body is written after messages() has returned, so it takes the read lock itself
                    chatActivity.readLock();
                    // Closing the JsonWriter closes the response stream, and the finally then
                    // releases the inner read lock.
                    try (JsonWriter wr = gson.newJsonWriter(new OutputStreamWriter(new BufferedOutputStream(os), CHARSET))) {
                        wr.beginArray();
                        // Iterate over chatrooms
                        Collection<Chatroom> chatrooms = chatActivity.getChatrooms();
                        for (Chatroom chatroom : chatrooms){
                            // Get messages for each chatroom
                            List<Message> download = chatActivity.getMessages(chatroom.getName(), 0);
                            for (Message msg : download){
                                gson.toJson(msg, Message.class, wr);
                            }
                        }
                        wr.endArray();
                        wr.flush();
                        logger.info("DEBUG: Listed all messages.");
                    } finally {
                        chatActivity.readUnlock();
                    }
                }
            };

            // HTTP response with OK status
            Response.ResponseBuilder responseBuilder = Response.status(Response.Status.OK);
            responseBuilder.encoding("UTF-8").type(MediaType.APPLICATION_JSON_TYPE);
            // Set the streamer as the response entity body
            responseBuilder.entity(responder);
            return responseBuilder.build();
        } finally {
            chatActivity.readUnlock();
        }
    }

    @POST
    public Response register(@QueryParam(CHAT_NAME) String chatName) {

        // Write lock, because registration changes the peer registry.
        chatActivity.writeLock();
        try {
            logger.info(String.format("Received registration request (chat-name=%s)", chatName));
            // chatName is the chat-name query parameter; a missing one gives 400.
            if (chatName == null) {
                logger.log(Level.INFO, "Missing chat name as request header!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }

            if (appId == null) {
                logger.log(Level.INFO, "Missing app id (UUID) as request header!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }

            // Parsing comes before registration, so a malformed latitude or longitude throws
            // NumberFormatException, caught below as 400, before any state changes.
            double latitude = 0;
            if (latitudeParam != null) {
                latitude = Double.parseDouble(latitudeParam);
            }
            double longitude = 0;
            if (longitudeParam != null) {
                longitude = Double.parseDouble(longitudeParam);
            }

            // UUID.fromString rejects a malformed app id with IllegalArgumentException, also
            // mapped to 400. An app id already registered makes register return null, which is
            // sent back as 409.
            Peer peer = chatActivity.register(chatName, UUID.fromString(appId));
            if (peer == null) {
                logger.warning("Failed to register app, already registered? " + chatName);
                throw new WebApplicationException(Response.Status.CONFLICT);
            }
            // Timestamp and location are set only on success, on the Peer object kept in State.
            peer.setTimestamp(Instant.now());
            peer.setLatitude(latitude);
            peer.setLongitude(longitude);
            logger.info(String.format("Successfully registered user %s.", chatName));

            RegistrationResponse response = new RegistrationResponse(chatName, uriInfo);
            // The reply is 201 with a Location header and no body.
            return response.writeResponseNoEntity();

        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while registering client.", e);
            throw new WebApplicationException(Response.Status.BAD_REQUEST);
        } finally {
            // Released on every path, including thrown exceptions.
            chatActivity.writeUnlock();
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/{chat-name}")
    public Response postMessage(@PathParam(CHAT_NAME) String chatName, Message message) {

        chatActivity.writeLock();
        try {
            logger.info(String.format("Received postMessage request (name = %s)", chatName));

            if (chatName == null) {
                logger.log(Level.INFO, "Missing chat name!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }

            if (appId == null) {
                logger.log(Level.INFO, "Missing app id (UUID)!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }

            // The poster must be registered under that name, or the reply is 400.
            Peer peer = chatActivity.getPeer(chatName);
            if (peer == null) {
                logger.log(Level.INFO, "Peer not registered: " + chatName);
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            // The app id header must match the one the name was last registered with. A client
            // whose name was taken over by a newer app id gets 409.
            if (UUID.fromString(appId).compareTo(peer.getAppId()) != 0) {
                logger.warning(String.format("Old client (%s) trying to post message!", chatName));
                throw new WebApplicationException(Response.Status.CONFLICT);
            }
            double latitude = 0;
            if (latitudeParam != null) {
                latitude = Double.parseDouble(latitudeParam);
            }
            double longitude = 0;
            if (longitudeParam != null) {
                longitude = Double.parseDouble(longitudeParam);
            }
            // Each post refreshes the peer's timestamp and location before the message is stored.
            peer.setTimestamp(Instant.now());
            peer.setLatitude(latitude);
            peer.setLongitude(longitude);

            // Unknown rooms are created here. A resend with the same app id and message id returns
            // the earlier sequence number and still yields 201.
            long seqNum = chatActivity.addMessage(message);

            // The sequence number becomes the last segment of the Location header.
            PostMessageResponse response = new PostMessageResponse(seqNum, uriInfo);
            logger.info(String.format("Received message \"%s\" (chatroom %s)", message.getMessageText(), message.getChatroom()));
            return response.writeResponseNoEntity();

        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            // Bad coordinates, a bad UUID or a null message all end here as 400.
            logger.log(Level.SEVERE, "Exception while receiving message from client.", e);
            throw new WebApplicationException(Response.Status.BAD_REQUEST);
        } finally {
            chatActivity.writeUnlock();
        }
    }


}
