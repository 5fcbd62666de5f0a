/*
 * Holds a list of Message objects, and getMessages hands out that live list for callers to fill.
 */
package edu.dallelin.cs522.chat.rest.requests;

import edu.dallelin.cs522.chat.rest.model.Message;

import java.util.ArrayList;
import java.util.List;

public class GetMessagesResponse {

    private List<Message> message=new ArrayList<Message>();

    public List<Message> getMessages(){
        return message;
    }
}
