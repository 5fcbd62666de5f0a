/*
 * Keeps the chat rooms by name in insertion order, starting with a "_default" room, and hands out
 * the message sequence numbers for every room it initializes.
 */
package edu.dallelin.cs522.chat.web.model;

import java.util.Collection;
import java.util.LinkedHashMap;

public class Chatrooms implements ISequenceNumber {

	private static final String DEFAULT_CHATROOM = "_default";

	// Monotonic counter to assign to each message
	private int sequenceNumber = 0;

    private LinkedHashMap<String, Chatroom> chatrooms = new LinkedHashMap<String, Chatroom>();

	public Chatrooms() {
        Chatroom _default = new Chatroom(DEFAULT_CHATROOM);
        addChatroom(_default);
	}

	@Override
	public synchronized int next() {
		// Pre-increment, so the first number is 1 and getSince(0) returns a whole room.
		sequenceNumber++;
		return sequenceNumber;
	}

	public synchronized boolean exists(String name) {
        return chatrooms.containsKey(name);
    }
	
	public synchronized Chatroom getChatroom(String name) {
        return chatrooms.get(name);
    }
	
	public synchronized void addChatroom(Chatroom chatroom) {
		String name = chatroom.getName();
		// A second room with a name already taken is ignored and never initialized.
		if (!exists(name)) {
			chatroom.init(this);
			chatrooms.put(name, chatroom);
		}
	}

    public synchronized Collection<Chatroom> getChatrooms() {
        return chatrooms.values();
    }
}
