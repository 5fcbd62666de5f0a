/*
 * Thin layer between the web resource and the shared State: it wraps State.lock and forwards peer
 * and chat room operations. It creates a room on demand when a message names an unknown one. None
 * of its data methods lock by themselves, so callers pair readLock with readUnlock, or writeLock
 * with writeUnlock, around them in the same thread.
 */
package edu.dallelin.cs522.chat.webservice;

import com.google.gson.Gson;

import edu.dallelin.cs522.chat.web.model.Chatroom;
import edu.dallelin.cs522.chat.web.model.Message;
import edu.dallelin.cs522.chat.web.model.Peer;
import edu.dallelin.cs522.chat.web.model.State;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

public class ChatActivity {

    private static final Logger logger = Logger.getLogger(ChatActivity.class.getCanonicalName());

    private final Gson gson;

    public ChatActivity() {
        gson = GsonContextResolver.createGson();
    }

    public Gson getGson() {
        return gson;
    }

    public void readLock() {
        State.lock.readLock().lock();
    }

    /**
     * A thread that holds the read lock cannot take this one, because the lock does not upgrade.
     */
    public void writeLock() {
        State.lock.writeLock().lock();
    }

    public void readUnlock() {
        State.lock.readLock().unlock();
    }

    public void writeUnlock() {
        State.lock.writeLock().unlock();
    }

    public Peer register(String chatname, UUID appId) {
        return State.peers.register(chatname, appId);
    }

    // Null for a chat name never registered: the callers check for it
    public Peer getPeer(String chatname) {
        return State.peers.getPeer(chatname);
    }

    // Get the list of registered peers
    public List<Peer> getPeers() {
        return State.peers.getPeers();
    }

    // Add chatroom
    public void addChatroom(Chatroom chatroom){
        State.chatrooms.addChatroom(chatroom);
    }

    /**
     * Creating the room goes through Chatrooms.addChatroom, which calls init, so the new room can
     * number the message at once.
     */
    public long addMessage(Message message) {
        Chatroom chatroom = State.chatrooms.getChatroom(message.getChatroom());
        if (chatroom == null) {
            logger.info("Dynamically adding chatroom (We are not syncing chatrooms with the server");
            chatroom = new Chatroom(message.getChatroom());
            addChatroom(chatroom);
        }
        return chatroom.addMessage(message);
    }

    // Get the list of chatrooms
    public Collection<Chatroom> getChatrooms(){
        return State.chatrooms.getChatrooms();
    }

    /**
     * A lastSeqNum of 0 returns every message, since numbering starts at 1; an unknown name throws
     * IllegalArgumentException.
     */
    public List<Message> getMessages(String chatroomName, long lastSeqNum) {
        Chatroom chatroom = State.chatrooms.getChatroom(chatroomName);
        if (chatroom == null) {
            throw new IllegalArgumentException("Unrecognized chatroom name.");
        }
        return chatroom.getSince(lastSeqNum);
    }
}
