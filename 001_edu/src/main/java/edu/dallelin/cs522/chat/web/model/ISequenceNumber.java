/*
 * Source of successive message sequence numbers; Chatrooms implements it.
 */
package edu.dallelin.cs522.chat.web.model;

public interface ISequenceNumber {

    int next();
}
