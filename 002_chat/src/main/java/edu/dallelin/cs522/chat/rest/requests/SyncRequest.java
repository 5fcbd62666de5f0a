/*
 * A Request subtype whose execute method does nothing with its arguments.
 */
package edu.dallelin.cs522.chat.rest.requests;

import edu.dallelin.cs522.chat.webservice.ChatActivity;

public class SyncRequest extends Request {

    public void execute(ChatActivity activity, SyncResponse response) {
    }
}
