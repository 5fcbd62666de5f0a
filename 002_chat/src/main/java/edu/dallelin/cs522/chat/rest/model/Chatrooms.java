/*
 * Keeps chat rooms by name in insertion order and acts as the one number generator shared by every
 * room it adds, so message numbers rise across all rooms rather than per room. A room named
 * _default exists from construction, and the counter starts at 0, so the first number handed out
 * is 1.
 */
package edu.dallelin.cs522.chat.rest.model;

import java.util.Collection;
import java.util.LinkedHashMap;

public class Chatrooms implements ISequenceNumber {

    private static final String DEFAULT_CHATROOM = "_default";

    private int sequenceNumber = 0;

    private LinkedHashMap<String, Chatroom> chatrooms = new LinkedHashMap<String, Chatroom>();

    public Chatrooms() {
        // Default chatroom
        Chatroom _default = new Chatroom(DEFAULT_CHATROOM);
        this.addChatroom(_default);
    }

    @Override
    public synchronized int next() {
        this.sequenceNumber++;
        return this.sequenceNumber;
    }

    public synchronized boolean exists(String name) {
        return chatrooms.containsKey(name);
    }

    public synchronized Chatroom getChatroom(String name) {
        return chatrooms.get(name);
    }

    /**
     * A name already present keeps its existing room; the new object is neither stored nor
     * initialised.
     */
    public synchronized void addChatroom(Chatroom chatroom) {
        String name = chatroom.getName();
        if (!exists(name)) {
            chatroom.init(this);
            this.chatrooms.put(name, chatroom);
        }
    }

    public synchronized Collection<Chatroom> getChatrooms() {
        return this.chatrooms.values();
    }
}
