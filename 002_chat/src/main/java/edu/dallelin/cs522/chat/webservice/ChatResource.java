package edu.dallelin.cs522.chat.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import edu.dallelin.cs522.chat.rest.model.Chatroom;
import edu.dallelin.cs522.chat.rest.model.Message;
import edu.dallelin.cs522.chat.rest.model.Peer;
import edu.dallelin.cs522.chat.rest.requests.PostMessageResponse;
import edu.dallelin.cs522.chat.rest.requests.RegistrationResponse;
import edu.dallelin.cs522.chat.rest.requests.SyncResponse;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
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
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

/*
 * JAX-RS methods that implement RESTful services.
 * 
 * Requests are serviced by the underlying ChatActivity, guarded by its read / write locks.
 * We use the reflective Gson library to convert between Java objects and their JSON representation.
 * 
 * The @Context annotation allows us to have certain contextual objects injected into instance variables,
 * for example, UriInfo.
 * 
 * Peer location is recorded with each registration, post and sync request.
 */
@Path("/chat")
public class ChatResource {

    private static final Logger logger = Logger.getLogger(ChatResource.class.getCanonicalName());

    /*
     * Constants for HTTP headers, query parameters and JSON field names.
     */
    public static final String APPLICATION_ID = "X-App-Id"; // header

    public static final String TIMESTAMP_HEADER = "X-Timestamp"; // header
    public static final String LONGITUDE_HEADER = "X-Longitude"; // header
    public static final String LATITUDE_HEADER = "X-Latitude"; // header

    public static final String CHAT_NAME = "chat-name"; // query
    public static final String LAST_SEQ_NUM = "last-seq-num"; // query

    public static final String PEERS = "peers";
    public static final String CHATROOMS = "chatrooms";
    public static final String MESSAGES = "messages";

    /*
     * Name of the default chatroom.
     */
    public static final String DEFAULT_CHATROOM = "_default";

    /*
     * Character set for encoding request and response bodies.
     */
    public static final String CHARSET = "UTF-8";

    /**
     * Types for the marshalling of JSON objects to/from Java objects with GSON.
     */
    private final Type peerType = TypeToken.get(Peer.class).getType();
    private final Type chatroomType = TypeToken.get(Chatroom.class).getType();
    private final Type messageType = TypeToken.get(Message.class).getType();

    private ChatActivity chatActivity = new ChatActivity();

    @Context
    UriInfo uriInfo;

    @HeaderParam(APPLICATION_ID)
    String appId;

    @HeaderParam(TIMESTAMP_HEADER)
    String timestamp;

    @HeaderParam(LATITUDE_HEADER)
    String latitude;

    @HeaderParam(LONGITUDE_HEADER)
    String longitude;

    /*
     * Handle a ping request: the response body is "YES" if the app in the X-App-Id header is registered,
     * otherwise "NO".
     * (cf. curl -i -H "Accept: text/plain" <URL>)
     */
    @GET
    @Produces(MediaType.TEXT_PLAIN)  /* Return a plain text response */
    public Response ping() {

        if(appId == null) {
            logger.info("DEBUG: no UUID for app specified (X-App-Id)!");

            return Response.status(Response.Status.OK)
                    .entity("NO").build();
        } else {

            // Peers has no locking of its own
            chatActivity.readLock();
            try {
                if (chatActivity.isRegistered(UUID.fromString(appId))) {
                    logger.info("DEBUG: client " + appId + " is registered!");

                   return Response.status(Response.Status.OK)
                            .entity("YES").build();
                }
            } finally {
                chatActivity.readUnlock();
            }
        }

        logger.info("DEBUG: client " + appId + " is NOT registered!");

        return Response.status(Response.Status.OK)
                .entity("NO").build();

    }

    /*
     * Handle a log request: return the contents of the server log file as plain text.
     */
    @GET
    @Path("/log")
    @Produces(MediaType.TEXT_PLAIN)  /* Return a plain text response */
    public Response log() {

        logger.info("DEBUG: Received logs request");

        // This just reads the file, so a read lock is enough.
        chatActivity.readLock();

        try {

            StreamingOutput responder = new StreamingOutput()
            {
                @Override
                public void write(OutputStream os)
                        throws IOException, WebApplicationException
                {
                    try
                    {
                        Writer wr = new OutputStreamWriter(new BufferedOutputStream(os), CHARSET);

                        // Copy the log file to the response line by line.
                        BufferedReader rd = new BufferedReader(new FileReader(Main.GetLogFileName()));
                        try {
                            for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                                wr.write(line);
                                wr.write("\n");
                            }
                        } finally {
                            wr.flush();
                            rd.close();
                        }

                    }
                    catch (UnsupportedEncodingException ex)
                    {
                        throw new IllegalStateException("Character set encoding for UTF unsupported!");
                    }
                }
            };

            Response.ResponseBuilder responseBuilder = Response.status(Response.Status.OK);
            responseBuilder.encoding(CHARSET).type(MediaType.TEXT_PLAIN);
            responseBuilder.entity(responder);
            return responseBuilder.build();
        } finally {
            chatActivity.readUnlock();
        }

    }

    /**
     * Return a list of all chat messages.
     */
    @GET
    @Path("/messages")
    @Produces(MediaType.APPLICATION_JSON)  /* Return a JSON response */
    public Response messages() {

        logger.info("DEBUG: Received messages request");

        // This only reads the messages, so a read lock is enough.
        chatActivity.readLock();

        try {

            StreamingOutput responder = new StreamingOutput()
            {
                @Override
                public void write(OutputStream os)
                        throws IOException, WebApplicationException
                {

                    // Use an open-source library called "GSON" to convert Java objects to JSON
                    Gson gson = chatActivity.getGson();

                    // The body is written after messages() has returned, so it takes the read lock itself.
                    chatActivity.readLock();
                    try (JsonWriter wr = gson.newJsonWriter(new OutputStreamWriter(new BufferedOutputStream(os), CHARSET))) {

                        // Start the outer array.
                        wr.beginArray();

                        Collection<Chatroom> chatrooms = chatActivity.getChatrooms();
                        for (Chatroom chatroom : chatrooms) {
                            List<Message> download = chatActivity.getMessages(chatroom.getName(), 0);
                            for (Message msg : download) {
                                gson.toJson(msg, messageType, wr); // convert Java object to JSON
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

            Response.ResponseBuilder responseBuilder = Response.status(Response.Status.OK);
            responseBuilder.encoding(CHARSET).type(MediaType.APPLICATION_JSON_TYPE);
            responseBuilder.entity(responder);
            return responseBuilder.build();
        } finally {
            chatActivity.readUnlock();
        }

    }

    /*
     * Register a client.
     *
     * The registration details are provided in the query and HTTP headers, or an error code (BAD_REQUEST) is returned.
     * If registration is successful, it returns a registration response with no entity body.
     * If registration fails (e.g. already registered) it returns a CONFLICT status.
     */
    @POST
    public Response register(@QueryParam(CHAT_NAME) String chatname) {
        /*
         * Register in a transaction, as this requires multiple read / write operations.
         */
        chatActivity.writeLock();

        try {

            /*
             * Log the attempted registration, for debugging purposes.
             */
            logger.info(String.format("Received registration request (appId=%s, chat-name=%s, timestamp=%s, latitude=%s, longitude=%s)", appId, chatname, timestamp, latitude, longitude));

            /*
             * Check mandatory parameters (from query or from headers), return BAD_REQUEST with an error message if needed.
             */
            if (chatname == null) {
                logger.info("Missing chat name as query parameter!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            if (appId == null) {
                logger.info("Missing app id (UUID) as request header!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            checkLocationHeaders();

            Peer peer = chatActivity.register(chatname, UUID.fromString(appId));
            if (peer == null) {
                logger.warning("Failed to register app, already registered? " + appId);
                throw new WebApplicationException(Response.Status.CONFLICT);
            }
            peer.setTimestamp(new Date(Long.parseLong(timestamp)));
            peer.setLatitude(Double.parseDouble(latitude));
            peer.setLongitude(Double.parseDouble(longitude));

            /*
             * Return success, with location of the client.
             *
             * Note that we are not returning any entity body.
             */
            logger.info(String.format("Successfully registered user %s with UUID %s.", chatname, appId));
            RegistrationResponse response = new RegistrationResponse(chatname, uriInfo.getBaseUriBuilder());
            return response.writeResponseNoEntity();

        }
        catch (WebApplicationException e) {
            throw e;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while registering client.", e);
            //noinspection ConstantConditions
            throw new WebApplicationException(Response.Status.BAD_REQUEST);
        }
        finally {
            chatActivity.writeUnlock();
        }

    }

    /*
     * Post a chat message to the (current) chat (identified by name in the path).
     *
     * The AppID and location are provided in the HTTP headers.
     * The message details are provided in the body as JSON.
     *
     * The response is BAD_REQUEST if parameters are missing or the client has not been registered,
     * and CONFLICT if the app id does not match the registered peer.
     *
     * The handler assigns a sequence number to this message and persists it, then returns it so the client
     * can record it in the local database.
     */

    @POST
    @Consumes(MediaType.APPLICATION_JSON)/* The message body is encoded in the body as JSON */
    @Path("/{chat-name}/messages")/* The new message is posted to this end-point */
    public Response postMessage(
            /*
             * A regular @PathParam is just what you'd expect for a URL template.
             */
            @PathParam(CHAT_NAME)
            String chatName,
            /*
             * This otherwise anonymous parameter is a reference to the entity body of the request.
             */
            InputStream is) {

        /*
         * Message processing has multi-operations.
         * Make it transaction to ensure consistency wrt. the shared chat activity.
         */
        chatActivity.writeLock();

        try {
            /*
             * Log the attempted message, for debugging purposes.
             */
            logger.info(String.format("Received postMessage request (name = %s)", chatName));

            /*
             * Check mandatory parameters (from path or from headers), return BAD_REQUEST with an error message if needed.
             */
            if (chatName == null) {
                logger.info("Missing chat name!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            if (appId == null) {
                logger.info("Missing app id (UUID)!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            Peer peer = chatActivity.getPeer(chatName);
            if (peer == null) {
                logger.info("Peer not registered: " + chatName);
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            if (UUID.fromString(appId).compareTo(peer.getAppId()) != 0) {
                logger.warning(String.format("Old client (%s, %s) trying to post message!", chatName, appId));
                throw new WebApplicationException(Response.Status.CONFLICT);
            }
            checkLocationHeaders();
            peer.setTimestamp(new Date(Long.parseLong(timestamp)));
            peer.setLatitude(Double.parseDouble(latitude));
            peer.setLongitude(Double.parseDouble(longitude));

            // Read the request body as UTF-8, and convert from JSON to a Java object
            try (Reader rd = new BufferedReader(new InputStreamReader(is, CHARSET))) {
                /*
                 * Use Gson library function to read the object (cf. above for writing it).
                 */
                Message msg = chatActivity.getGson().fromJson(rd, Message.class);
                /*
                 * Persist the message and get its assigned sequence number.
                 */
                long seqNum = chatActivity.addMessage(msg); // implements sequence numbering
                PostMessageResponse response = new PostMessageResponse(seqNum, uriInfo.getBaseUriBuilder());
                logger.info(String.format("Received message \"%s\" (chatroom %s)", msg.getMessageText(), msg.getChatroom()));
                return response.writeResponseNoEntity();

            }

        }
        catch (WebApplicationException e) {
            throw e;
        }
        catch (Exception e) {
            /*
             * Log what happened: this could be noise, or it could be a bug.
            */
            logger.log(Level.SEVERE, "Exception while receiving message from client.", e);
            //noinspection ConstantConditions
            throw new WebApplicationException(Response.Status.BAD_REQUEST);

        } finally {
            chatActivity.writeUnlock();
        }
    }

    /*
     * Synchronize state with this chat server.
     * The current app must be registered (X-App-Id header).
     * It uploads chatrooms and messages to the server.
     * If the upload succeeds, the server returns all peers, chatrooms,
     * and messages after the last sequence number, back to the client.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{chat-name}/sync")
    public Response sync(
            @PathParam(CHAT_NAME)
            final String chatName,
            @QueryParam(LAST_SEQ_NUM)
            final String lastMessageReceived,
            final InputStream is) {

        /*
         * Syncing has multi-operations.
         * Make it transaction to ensure consistency wrt. the shared chat activity.
         */
        chatActivity.writeLock();

        try {

            /*
             * Log the attempted sync, for debugging purposes.
             */
            logger.info(String.format("Received sync request (name = %s, appId = %s, seqNum = %s)", chatName, appId, lastMessageReceived));

            /*
             * Check mandatory parameters (from path, query or headers), return BAD_REQUEST with an error message if needed.
             */
            if (chatName == null) {
                logger.info("Missing chat name!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            if (appId == null) {
                logger.info("Missing app id (UUID)!");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            if (lastMessageReceived == null) {
                logger.info("Missing query parameter: last-seq-num");
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }

            Peer peer = chatActivity.getPeer(chatName);
            if (peer == null) {
                logger.info("Peer not registered: " + chatName);
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
            if (UUID.fromString(appId).compareTo(peer.getAppId()) != 0) {
                logger.warning(String.format("Old client (%s, %s) trying to post message!", chatName, appId));
                throw new WebApplicationException(Response.Status.CONFLICT);
            }
            checkLocationHeaders();
            peer.setTimestamp(new Date(Long.parseLong(timestamp)));
            peer.setLatitude(Double.parseDouble(latitude));
            peer.setLongitude(Double.parseDouble(longitude));

            final int lastSeqNum = Integer.parseInt(lastMessageReceived);

            /*
             * Read the upload request from the input stream.
             */
            final Gson gson = chatActivity.getGson();

            /*
             * We stream the request.
             * Process it as soon as we see it, to avoid accumulating all of it in memory.
             * Likewise, we generate a response using a StreamingOutput, rather than storing it in memory.
             */
            try (JsonReader rd = gson.newJsonReader(new BufferedReader(new InputStreamReader(is, CHARSET)))) {

                rd.beginObject();
                String label = rd.nextName();

                if (!CHATROOMS.equals(label)) {
                    throw new IllegalStateException(String.format("Expected %s, found %s", CHATROOMS, label));
                }
                logger.info("Sync: Uploading chatrooms from client " + chatName);
                rd.beginArray();
                while (rd.hasNext()) {
                    Chatroom chatroom = gson.fromJson(rd, Chatroom.class);
                    logger.info(String.format("Uploaded chatroom \"%s\"", chatroom.getName()));
                    chatActivity.addChatroom(chatroom);
                }
                rd.endArray();

                label = rd.nextName();
                if (!MESSAGES.equals(label)) {
                    throw new IllegalStateException(String.format("Expected %s, found %s", MESSAGES, label));
                }
                logger.info("Sync: Uploading messages from client " + chatName);
                rd.beginArray();
                while (rd.hasNext()) {
                    Message message = gson.fromJson(rd, Message.class);
                    logger.info(String.format("Uploaded message \"%s\" (chatroom %s)", message.getMessageText(), message.getChatroom()));
                    chatActivity.addMessage(message);
                }
                rd.endArray();

                rd.endObject();

            }

            /*
             * Respond with a streamed response body (since response could be very large).
             */
            StreamingOutput responder = new StreamingOutput() {
                @Override
                public void write(OutputStream out) throws IOException, WebApplicationException {
                    // The body is written after sync() has released the write lock, so it takes the read lock.
                    chatActivity.readLock();
                    try {
                        try (JsonWriter wr = gson.newJsonWriter(new BufferedWriter(new OutputStreamWriter(out, CHARSET)))) {

                            wr.beginObject();

                            logger.info("Sync: Downloading peers to client " + chatName);
                            List<Peer> peers = chatActivity.getPeers();
                            wr.name(PEERS); //write a name within the JSON
                            wr.beginArray();
                            for (Peer peer : peers) {
                                gson.toJson(peer, peerType, wr);
                            }
                            wr.endArray();

                            logger.info("Sync: Downloading chatrooms to client " + chatName);
                            Collection<Chatroom> chatrooms = chatActivity.getChatrooms();
                            wr.name(CHATROOMS); //write a name within the JSON
                            wr.beginArray();
                            for (Chatroom chatroom : chatrooms) {
                                gson.toJson(chatroom, chatroomType, wr);
                            }
                            wr.endArray();

                            logger.info("Sync: Downloading messages to client " + chatName);
                            chatrooms = chatActivity.getChatrooms();
                            wr.name(MESSAGES); //write a name within the JSON
                            wr.beginArray();
                            for (Chatroom chatroom : chatrooms) {
                                List<Message> messages = chatActivity.getMessages(chatroom.getName(), lastSeqNum);
                                for (Message message : messages) {
                                    gson.toJson(message, messageType, wr);
                                }
                            }
                            wr.endArray();

                            wr.endObject();
                            wr.flush();
                        }
                    } catch(Exception e) {
                        logger.log(Level.SEVERE, "Exception while synchronizing with client: ", e);
                        //noinspection ConstantConditions
                        throw new WebApplicationException(Response.Status.BAD_REQUEST);
                    } finally {
                        chatActivity.readUnlock();
                    }
                }
            };

            SyncResponse response = new SyncResponse(Response.Status.OK);
            return response.writeResponse(responder);
        }
        catch (WebApplicationException e) {
            throw e;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while synchronizing with client.", e);
            throw new WebApplicationException(Response.Status.BAD_REQUEST);
        } finally {
            chatActivity.writeUnlock();
        }
    }

    private void checkLocationHeaders() throws WebApplicationException {
        /*
         * Check mandatory HTTP parameters,
         * return BAD_REQUEST with an error message if needed.
         */
        if (timestamp == null) {
            logger.info("Missing X-Timestamp HTTP header!");
            throw new WebApplicationException(Response.Status.BAD_REQUEST);
        }
        if (latitude == null) {
            logger.info("Missing X-Latitude HTTP header!");
            throw new WebApplicationException(Response.Status.BAD_REQUEST);
        }
        if (longitude == null) {
            logger.info("Missing X-Longitude HTTP header!");
            throw new WebApplicationException(Response.Status.BAD_REQUEST);
        }

    }

}
