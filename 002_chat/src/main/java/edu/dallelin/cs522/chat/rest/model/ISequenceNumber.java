package edu.dallelin.cs522.chat.rest.model;

/**
 * Chatroom.getSince assumes each call returns a larger value than the previous one.
 */
public interface ISequenceNumber {

    /**
     * Generate the next sequence number for an item in a collection
     * @return The next sequence number.
     */
    public int next();
}
