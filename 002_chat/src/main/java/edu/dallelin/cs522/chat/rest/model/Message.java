package edu.dallelin.cs522.chat.rest.model;

import java.util.Date;
import java.util.UUID;

/**
 * A chat message. Gson reads and writes it by these field names; seqNum is set by the chatroom
 * that stores it.
 */
public class Message {

    private long id;

    private String chatroom;

    private String messageText;

    private long seqNum;

    private UUID appID;

    private Date timestamp;

    private double latitude;

    private double longitude;

    private String sender;

    public String getChatroom() {
        return chatroom;
    }

    public String getMessageText() {
        return messageText;
    }

    public long getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(long seqNum) {
        this.seqNum = seqNum;
    }

    public String getSender() {
        return sender;
    }
}
