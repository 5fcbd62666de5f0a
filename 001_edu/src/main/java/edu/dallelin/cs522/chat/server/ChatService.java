/*
 * Serves the two chat RPCs: register records a peer under its chat name and app id, and sync opens
 * a two-way stream on which the client uploads sync requests, chatrooms and messages and gets back
 * peers, chatrooms and messages. Both methods read the caller's chat name and app id from the
 * current gRPC Context. They change the shared ChatActivity registry only while holding its write
 * lock. sync checks the caller once under the lock, releases it, and returns an observer whose
 * onNext takes the lock again for each uploaded item. The static intern and extern methods convert
 * between the wire types and the model types.
 */
package edu.dallelin.cs522.chat.server;

import com.google.protobuf.Empty;

import edu.dallelin.cs522.chat.web.grpc.ChatServiceGrpc;
import edu.dallelin.cs522.chat.web.grpc.DownloadItem;
import edu.dallelin.cs522.chat.web.grpc.Location;
import edu.dallelin.cs522.chat.web.grpc.RegistrationRequest;
import edu.dallelin.cs522.chat.web.grpc.SyncRequest;
import edu.dallelin.cs522.chat.web.grpc.UploadItem;
import edu.dallelin.cs522.chat.web.model.Chatroom;
import edu.dallelin.cs522.chat.web.model.Message;
import edu.dallelin.cs522.chat.web.model.Peer;
import edu.dallelin.cs522.chat.webservice.ChatActivity;
import edu.dallelin.cs522.chat.webservice.TimestampConverter;

import io.grpc.Context;
import io.grpc.stub.StreamObserver;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChatService extends ChatServiceGrpc.ChatServiceImplBase {

    private static final String TAG = ChatService.class.getName();

    private static final Logger logger = Logger.getLogger(TAG);

    /*
     * Registry of peers, chatrooms and messages, guarded by its own read/write lock.
     */
    private final ChatActivity chatActivity = new ChatActivity();

    /*
     * The app id header
     */
    public static final String APPLICATION_ID = "X-App-Id";

    /*
     *The chat name header
     */
    public static final String CHAT_NAME = "X-Chat-Name";

    /*
     * The gRPC application id key
     */
    public static final Context.Key<String> APPLICATION_ID_KEY = Context.key(APPLICATION_ID);

    /*
     * The gRPC chat name key
     */
    public static final Context.Key<String> CHAT_NAME_KEY = Context.key(CHAT_NAME);

    /**
     * Registers the caller. If either header is missing, it sends onError with
     * IllegalArgumentException and registers nothing. The app id must parse as a UUID. On success
     * the peer gets the current time and the request's location, or 0.0/0.0 when none was sent,
     * and the call completes with one Empty value. Each early return sends exactly one onError
     * before leaving.
     */
    @Override
    public void register(RegistrationRequest request, StreamObserver<Empty> responseObserver) {

        // Read from the current gRPC Context; null when no value was attached for the key, which
        // is checked inside the try below.
        String appId = APPLICATION_ID_KEY.get();

        String chatName = CHAT_NAME_KEY.get();

            /*
             * Start a write transaction to modify the Peer registry
             */
        chatActivity.writeLock();
        // The try begins right after writeLock, so the finally releases the lock on every path,
        // including the early returns inside it.
        try {

            logger.info(String.format("Received registration request (chat name=%s)", chatName));

            // The chat name is checked before the app id, so a request missing both headers gets
            // only the chat-name error.
            if (chatName == null) {

                logger.info("Missing chat name as request header (X-Chat-Name)!");

                /*
                 * Report that the name header is missing...
                 */
                responseObserver.onError(new IllegalArgumentException("Missing chat name header"));

                return;
            }
            if (appId == null) {
                logger.info("Missing app id (UUID) as request header! (X-App-Id)");
                responseObserver.onError(new IllegalArgumentException("Missing app id header"));
                return;
            }

            // Defaults for a request without a Location; hasLocation tells an absent location
            // apart from one sent as 0,0.
            double latitude = 0.0;
            double longitude = 0.0;

            if (request.hasLocation()) {
                Location location = request.getLocation();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            // UUID.fromString throws IllegalArgumentException for a malformed app id, and the
            // catch below turns that into onError. A null Peer from the registry means
            // registration was refused and is reported as IllegalStateException.
            Peer peer = chatActivity.register(chatName, UUID.fromString(appId));
            if (peer == null) {

                logger.warning("Failed to register app, already registered? " + chatName);

                responseObserver.onError(new IllegalStateException("Failed to register app, already registered? " + appId));

                return;
            }

            // The timestamp and coordinates are set on the returned Peer while the write lock is
            // still held, so no other handler sees the peer half updated.
            peer.setTimestamp(Instant.now());
            peer.setLatitude(latitude);
            peer.setLongitude(longitude);

            logger.info(String.format("Successfully registered user %s.", chatName));

            /*
             * This implements a "200 OK" result: no exception
             */
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();

        } catch (Exception e) {
            // Any exception, such as a malformed UUID, is logged and sent to the client as the
            // call's error.
            logger.log(Level.SEVERE, "Exception while registering client.", e);
            responseObserver.onError(e);
        } finally {
                /*
                 * Release the write transaction so we don't leave the registry locked!
                 */
            chatActivity.writeUnlock();
        }
    }

    /**
     * Returned by sync when the stream is rejected. onError has already been sent to the client,
     * so any items the client still uploads are dropped. It holds no state, so one shared instance
     * serves every rejected stream.
     */
    private static final StreamObserver<UploadItem> DUMMY_UPLOADER = new StreamObserver<UploadItem>() {

        @Override
        public void onNext(UploadItem uploadItem) {
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onCompleted() {
        }
    };

    /**
     * Checks the caller, then returns the observer that handles the client's upload stream. The
     * checks run in order: chat name header, app id header, a peer registered under that name, an
     * app id that parses as a UUID, and that UUID equal to the one stored on the peer. The first
     * failed check sends onError, releases the lock and returns DUMMY_UPLOADER. Each of these
     * paths calls writeUnlock itself before returning, as does the success path.
     */
    @Override
    public StreamObserver<UploadItem> sync(StreamObserver<DownloadItem> responseObserver) {

        String appId = APPLICATION_ID_KEY.get();

        String chatName = CHAT_NAME_KEY.get();

        /*
         * The write lock is held for these checks, then taken again for each uploaded item, so that a
         * stream left open does not hold up the other clients.
         */
        chatActivity.writeLock();

        logger.info(String.format("Received sync request (chat name=%s)", chatName));

        if (chatName == null) {

            logger.info("Missing chat name as request header (X-Chat-Name)!");

                /*
                 * Report that the name header is missing...
                 */
            responseObserver.onError(new IllegalArgumentException("Missing chat name argument"));

            chatActivity.writeUnlock();

            return DUMMY_UPLOADER;

        }
        if (appId == null) {

            logger.info("Missing app id (UUID) as request header (X-App-Id)!");

                /*
                 * Report that the app id header is missing...
                 */
            responseObserver.onError(new IllegalArgumentException("Missing app id argument"));

            chatActivity.writeUnlock();

            return DUMMY_UPLOADER;

        }

            // This peer is captured by the returned observer, which updates its timestamp and
            // location on each sync request.
            final Peer peer = chatActivity.getPeer(chatName);
            if (peer == null) {

                logger.info("Peer not registered: " + chatName);

                responseObserver.onError(new IllegalStateException("Peer not registered: " + chatName));

                chatActivity.writeUnlock();

                return DUMMY_UPLOADER;

            }

            UUID uuid;
            try {
                uuid = UUID.fromString(appId);
            } catch (IllegalArgumentException e) {
                responseObserver.onError(e);
                chatActivity.writeUnlock();
                return DUMMY_UPLOADER;
            }

            // compareTo returns 0 only for equal UUIDs, so a registered name used with a different
            // app id is turned away as an old client.
            if (uuid.compareTo(peer.getAppId()) != 0) {

                logger.warning(String.format("Old client (%s) trying to post message!", chatName));

                responseObserver.onError(new IllegalStateException(String.format("Old client (%s, %s) trying to post message!", chatName, appId)));

                chatActivity.writeUnlock();

                return DUMMY_UPLOADER;

            }

            // The lock is released before the observer is returned, so it is not held while the
            // stream stays open; onNext takes it again for each item.
            chatActivity.writeUnlock();

            return new StreamObserver<UploadItem>() {

                // Version from the latest sync request, -1 until one arrives; it is passed to
                // getMessages for each chatroom.
                private long lastSeqNum = -1;

                // Handles one uploaded item under the write lock, which the finally releases. A
                // sync request refreshes the peer, then streams all peers, then all chatrooms,
                // then each chatroom's messages from getMessages, and leaves the response open. An
                // uploaded chatroom is added to the registry. An uploaded message is stamped with
                // this stream's sender and app id, stored, and echoed back. An item with none of
                // the three set does nothing.
                @Override
                public void onNext(UploadItem uploadItem) {
                    chatActivity.writeLock();
                    try {
                        if (uploadItem.hasRequest()) {

                            SyncRequest request = uploadItem.getRequest();

                            double latitude = 0.0;
                            double longitude = 0.0;

                            if (request.hasLocation()) {
                                Location location = request.getLocation();
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }

                            // The peer is updated before the version check, so a request with a
                            // negative version still refreshes its timestamp and location.
                            peer.setTimestamp(Instant.now());
                            peer.setLatitude(latitude);
                            peer.setLongitude(longitude);

                            lastSeqNum = request.getVersion();

                            // A negative version ends the whole response stream with onError; zero
                            // and above are accepted.
                            if (lastSeqNum < 0) {
                                responseObserver.onError(new IllegalStateException("Missing version counter from " + chatName));
                                return;
                            }

                            /*
                             * Download all peers.
                             */
                            logger.info("Sync: Downloading peers to client " + chatName);
                            // Each peer, chatroom or message goes out as its own DownloadItem with
                            // only that one field set.
                            List<Peer> peers = chatActivity.getPeers();
                            for (Peer p : peers) {
                                DownloadItem item = DownloadItem.newBuilder().setPeer(extern(p)).build();
                                responseObserver.onNext(item);
                            }

                            /*
                             * Download all chatrooms.
                             */
                            logger.info("Sync: Downloading chatrooms to client " + chatName);
                            Collection<Chatroom> chatrooms = chatActivity.getChatrooms();
                            for (Chatroom c : chatrooms) {
                                DownloadItem item = DownloadItem.newBuilder().setChatroom(extern(c)).build();
                                responseObserver.onNext(item);
                            }

                            /*
                             * Download all messages since the client's sequence number.
                             */
                            logger.info("Sync: Downloading messages to client " + chatName);
                            // The chatrooms collection fetched above is reused, so messages are
                            // sent only for rooms that were also sent in this pass.
                            for (Chatroom c : chatrooms) {
                                List<Message> messages = chatActivity.getMessages(c.getName(), lastSeqNum);
                                for (Message m : messages) {
                                    DownloadItem item = DownloadItem.newBuilder().setMessage(extern(m)).build();
                                    responseObserver.onNext(item);
                                }
                            }

                            // Don't complete: leave that to uploader
                            return;
                        }
                        // Apart from the echoed message, an upload gets no reply. An uploaded
                        // chatroom keeps only its name, because intern copies nothing else.
                        if ( uploadItem.hasChatroom()) {
                            Chatroom chatroom = intern(uploadItem.getChatroom());
                            chatActivity.addChatroom(chatroom);
                        } else if (uploadItem.hasMessage()) {
                            Message message = intern(uploadItem.getMessage());
                            /*
                             * The sender of a posted message is the peer that opened this stream.
                             */
                            message.setSender(chatName);
                            // This overwrites any sender and app id the client put in the message.
                            // The value that addMessage returns becomes the sequence number sent
                            // back to the client.
                            message.setAppID(peer.getAppId());
                            message.setSeqNum(chatActivity.addMessage(message));
                            /*
                             * Return the posted message with its assigned sequence number
                             */
                            DownloadItem item = DownloadItem.newBuilder().setMessage(extern(message)).build();
                            responseObserver.onNext(item);
                        }
                    } finally {
                        chatActivity.writeUnlock();
                    }
                }

                // Errors from the client's side are only logged; the response stream is not closed
                // here.
                @Override
                public void onError(Throwable e) {
                    logger.log(Level.SEVERE, "Error while uploading from client " + chatName, e);
                }

                // The response completes only when the client ends its upload, so one stream can
                // serve many sync requests.
                @Override
                public void onCompleted() {
                    responseObserver.onCompleted();
                }
            };

    }

    /**
     * Only the name is copied between the two Chatroom types, in both directions.
     */
    public static Chatroom intern(edu.dallelin.cs522.chat.web.grpc.Chatroom c) {
        Chatroom chatroom = new Chatroom();
        chatroom.setName(c.getName());
        return chatroom;
    }

    public static edu.dallelin.cs522.chat.web.grpc.Chatroom extern(Chatroom chatroom) {
        return edu.dallelin.cs522.chat.web.grpc.Chatroom.newBuilder()
                .setName(chatroom.getName())
                .build();
    }

    /**
     * The wire Peer has no app id, so intern leaves it unset and extern never sends it; timestamps
     * pass through TimestampConverter both ways.
     */
    public static Peer intern(edu.dallelin.cs522.chat.web.grpc.Peer p) {
        Peer peer = new Peer();
        peer.setName(p.getName());
        peer.setTimestamp(TimestampConverter.deserialize(p.getTimestamp()));
        peer.setLongitude(p.getLongitude());
        peer.setLatitude(p.getLatitude());
        return peer;
    }

    public static edu.dallelin.cs522.chat.web.grpc.Peer extern(Peer peer) {
        return edu.dallelin.cs522.chat.web.grpc.Peer.newBuilder()
                .setName(peer.getName())
                .setTimestamp(TimestampConverter.serialize(peer.getTimestamp()))
                .setLongitude(peer.getLongitude())
                .setLatitude(peer.getLatitude())
                .build();
    }

    /**
     * Copies all nine wire fields. A malformed appID makes UUID.fromString throw
     * IllegalArgumentException.
     */
    public static Message intern(edu.dallelin.cs522.chat.web.grpc.Message p) {
        Message message = new Message();
        message.setId(p.getId());
        message.setChatroom(p.getChatroom());
        message.setMessageText(p.getMessageText());
        message.setSeqNum(p.getSeqNum());
        message.setAppID(UUID.fromString(p.getAppID()));
        message.setTimestamp(TimestampConverter.deserialize(p.getTimestamp()));
        message.setLongitude(p.getLongitude());
        message.setLatitude(p.getLatitude());
        message.setSender(p.getSender());
        return message;
    }

    /**
     * Mirror of the Message intern method; the model message must have a non-null app id, since
     * toString is called on it.
     */
    public static edu.dallelin.cs522.chat.web.grpc.Message extern(Message message) {
        return edu.dallelin.cs522.chat.web.grpc.Message.newBuilder()
                .setId(message.getId())
                .setChatroom(message.getChatroom())
                .setMessageText(message.getMessageText())
                .setSeqNum(message.getSeqNum())
                .setAppID(message.getAppID().toString())
                .setTimestamp(TimestampConverter.serialize(message.getTimestamp()))
                .setLongitude(message.getLongitude())
                .setLatitude(message.getLatitude())
                .setSender(message.getSender())
                .build();
    }

}
