/*
 * A Request subtype that adds no fields or behavior of its own.
 */
package edu.dallelin.cs522.chat.rest.requests;

public class PostMessageRequest extends Request {

}
