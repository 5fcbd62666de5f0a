/*
 * Holds one chat room's messages in arrival order and stamps each with a number from the generator
 * supplied through init. init must run before addMessage or getSince, because it creates the
 * message list. Readers then call getSince to get everything after the last number they saw.
 */
package edu.dallelin.cs522.chat.rest.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Chatroom {

    private String name;

    @Exclude
    private ISequenceNumber seqNumberGenerator;

    @Exclude
    private List<Message> messages;

    public Chatroom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void init(ISequenceNumber seqNumberGenerator) {
        this.seqNumberGenerator = seqNumberGenerator;
        this.messages  = new ArrayList<Message>();
    }

    public void addMessage(Message message) {
        if (seqNumberGenerator == null) {
            throw new IllegalStateException("add message: Seq number generator for messages not set");
        }
        message.setSeqNum(seqNumberGenerator.next());
        messages.add(message);
    }

    /**
     * When the generator yields increasing numbers, as Chatrooms.next does, the list is in
     * ascending order. The scan skips the prefix at or below seqNumber and copies the rest: with
     * numbers 3, 5, 9 and seqNumber 5, the result holds only the message numbered 9.
     */
    public List<Message> getSince(int seqNumber) {
        int pos = 0;
        if (messages.size() > 0) {
            while (pos < messages.size() && messages.get(pos).getSeqNum() <= seqNumber) {
                pos++;
            }
        }
        List<Message> result = new LinkedList<Message>();
        while (pos < messages.size()) {
            result.add(messages.get(pos));
            pos++;
        }

        return result;
    }

    /**
     * Delete messages to a client application.
     */
    public void removeClientMessages(String sender) {
        List<Message> toRemove = new LinkedList<Message>();
        for (Message message : messages) {
            if (!message.getSender().equals(sender))
                toRemove.add(message);
        }
        messages.removeAll(toRemove);
    }

}
