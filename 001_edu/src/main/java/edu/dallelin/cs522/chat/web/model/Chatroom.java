/*
 * Stores one chat room's name and its messages, each numbered on arrival by a shared
 * ISequenceNumber. init must run before any message method, because it sets the generator and
 * creates the list. addMessage then numbers and appends messages, and getSince returns the tail
 * after a given number.
 */
package edu.dallelin.cs522.chat.web.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// Chat room data for server: name and message queue
public class Chatroom {

    private String name;

    public Chatroom() { }

    public Chatroom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Skipped by JSON binding, so a parsed room has this null until init supplies it.
     */
    @Exclude
    private ISequenceNumber seqNumberGenerator;

    // Initialize after was parsed
    public void init(ISequenceNumber seqNumberGenerator) {
        this.seqNumberGenerator = seqNumberGenerator;
        this.messages = new ArrayList<>();
    }

    @Exclude
    private List<Message> messages;

    /**
     * A match on both app id and per-app message id means the client resent the message.
     */
    private Message lookup(Message uploadedMessage) {
        for (Message message:messages) {
            if (uploadedMessage.getAppID().equals(message.getAppID()) && uploadedMessage.getId() == message.getId()) {
                return message;
            }
        }
        return null;
    }
    /**
     * A resent message keeps its first number and is not stored a second time.
     */
    public long addMessage(Message uploadedMessage) {
        Message message = lookup(uploadedMessage);
        if (message != null) {
            return message.getSeqNum();
        } else {
            if (seqNumberGenerator == null) {
                throw new IllegalStateException("add message: Seq number generator for messages not set!");
            }
            uploadedMessage.setSeqNum(seqNumberGenerator.next());
            messages.add(uploadedMessage);
            return uploadedMessage.getSeqNum();
        }
    }

    public List<Message> getSince(long seqNumber) {
        // Messages are appended in increasing number order, so the scan skips the prefix at or
        // below seqNumber. For numbers 3, 5, 9 and seqNumber 5, pos stops at 2 and only 9 is
        // returned.
        int pos = 0;
        if (!messages.isEmpty()) {
            // FIXME greatest sequence number on server can be greater than in any message in chatroom
            for ( ; pos < messages.size() && messages.get(pos).getSeqNum() <= seqNumber ; pos++);
        }
        List<Message> result = new LinkedList<Message>();
        for ( ; pos < messages.size() ; pos++) {
            result.add(messages.get(pos));
        }
        return result;
    }

    public void removeClientMessages(String sender) {
        List<Message> toRemove = new LinkedList<Message>();
        for (Message message : messages) {
            if (message.getSender().equals(sender)) {
                toRemove.add(message);
            }
        }
        // Removal happens after the loop, since removing inside the for-each would throw
        // ConcurrentModificationException.
        messages.removeAll(toRemove);
    }

}
