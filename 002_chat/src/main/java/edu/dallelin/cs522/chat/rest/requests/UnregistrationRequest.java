package edu.dallelin.cs522.chat.rest.requests;

/*
    {
        "clientID":  "badeadab-4a4a-4a4b-3b2b-2b2b2b1b1bec",
            "latitude": 49.1234,
            "longitude": -123.4567
    }
 */

public class UnregistrationRequest extends Request {
}
