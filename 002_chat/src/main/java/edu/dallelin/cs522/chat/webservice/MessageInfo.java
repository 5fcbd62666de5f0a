package edu.dallelin.cs522.chat.webservice;

/**
 * Plain public fields with no checks; numeric fields are zero and strings null until set.
 */
public class MessageInfo {

    // sender
    public String sender;

    // chatroom
    public String chatroom;

    // message
    public String text;

    // sequence number of message
    public int sequenceNumber;

    // message creation timestamp
    public long timestamp;

    // the message was posted at a location
    public double latitude;
    public double longitude;

}
