/*
 * Front for the request handlers: it forwards peer and chat-room operations to the static State
 * singletons and supplies a Gson set up with Date and UUID serializers and an exclusion strategy.
 * None of these methods takes the shared lock. Callers must bracket them with the lock and unlock
 * pairs, which wrap one read-write lock shared by all instances.
 */
package edu.dallelin.cs522.chat.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import edu.dallelin.cs522.chat.rest.model.Chatroom;
import edu.dallelin.cs522.chat.rest.model.Message;
import edu.dallelin.cs522.chat.rest.model.Peer;
import edu.dallelin.cs522.chat.rest.model.State;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

public class ChatActivity {

    private static final Logger logger = Logger.getLogger(ChatActivity.class.getCanonicalName());

    private final Gson gson;

    public ChatActivity() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder
                .registerTypeAdapter(Date.class, new TimestampSerializer())
                .registerTypeAdapter(UUID.class, new UUIDSerializer())
                .setExclusionStrategies(new ExcludeStrategy());

        this.gson = gsonBuilder.create();
    }

    public Gson getGson() {
        return gson;
    }

    public void readLock() {
        State.lock.readLock().lock();
    }

    public void writeLock() {
        State.lock.writeLock().lock();
    }

    public void readUnlock() {
        State.lock.readLock().unlock();
    }

    public void writeUnlock() {
        State.lock.writeLock().unlock();
    }

    public boolean isRegistered(UUID appId) {
        return State.peers.isRegistered(appId);
    }


    public Peer register(String chatname, UUID appId) {
        return State.peers.register(chatname, appId);
    }

    /**
     * A missing peer raises IllegalArgumentException instead of returning null.
     */
    public Peer getPeer(String chatname) {
        Peer peer = State.peers.getPeer(chatname);
        if (peer == null) {
            throw new IllegalArgumentException("No such client: " + chatname);
        }
        return peer;
    }

    public List<Peer> getPeers() {
        return State.peers.getPeers();
    }

    public void addChatroom(Chatroom chatroom) {
        State.chatrooms.addChatroom(chatroom);
    }

    /**
     * A message naming an unknown room creates that room on the spot, and adding it through
     * Chatrooms gives it the shared generator before the message is stamped. Returns the number
     * just assigned.
     */
    public long addMessage(Message message) {
        Chatroom chatroom = State.chatrooms.getChatroom(message.getChatroom());
        if (chatroom == null) {
            logger.info("Dynamically adding chatroom (We are not syncing chatrooms with the server");
            chatroom = new Chatroom(message.getChatroom());
            this.addChatroom(chatroom);
        }
        chatroom.addMessage(message);
        return message.getSeqNum();
    }

    public Collection<Chatroom> getChatrooms() {
        return State.chatrooms.getChatrooms();
    }

    /**
     * Returns the messages numbered above lastSeqNum, so 0 returns the whole room; an unknown room
     * name raises IllegalArgumentException.
     */
    public List<Message> getMessages(String chatroomName, int lastSeqNum) {
        Chatroom chatroom = State.chatrooms.getChatroom(chatroomName);

        if (chatroom == null) {
            throw new IllegalArgumentException("Unrecognized chatroom name.");
        }

        return chatroom.getSince(lastSeqNum);
    }

}
