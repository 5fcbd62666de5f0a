/*
 * Mutable bean for one chat message, with a getter and setter for each of its nine fields and no
 * logic of its own. The test posts it as JSON, where appID is a UUID string and timestamp is
 * ISO-8601 text such as 2024-01-31T12:00:00Z.
 */
package edu.dallelin.cs522.chat.web.model;

import java.time.Instant;
import java.util.UUID;

// A chat message: the fields of the proto Message, read and written by Gson by these names
public class Message {

    /**
     * Chosen by the client; in the test, posting the same app and id twice returns the same
     * Location, so it is not the sequence number.
     */
    private long id;

    private String chatroom;

    private String messageText;

    /**
     * Read back from the last segment of the Location header in the test, where a later post gets
     * a larger value.
     */
    private long seqNum;

    /**
     * A UUID object here, so malformed text fails when Gson reads it rather than when it is later
     * used.
     */
    private UUID appID;

    private Instant timestamp;

    private double longitude;

    private double latitude;

    private String sender;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getChatroom() {
        return chatroom;
    }

    public void setChatroom(String chatroom) {
        this.chatroom = chatroom;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public long getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(long seqNum) {
        this.seqNum = seqNum;
    }

    public UUID getAppID() {
        return appID;
    }

    public void setAppID(UUID appID) {
        this.appID = appID;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Instant timestamp) {
        this.timestamp = timestamp;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
