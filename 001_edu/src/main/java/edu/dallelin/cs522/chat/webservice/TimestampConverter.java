package edu.dallelin.cs522.chat.webservice;

import java.time.Instant;

// Timestamps as ISO-8601 strings, e.g. 2024-01-31T12:00:00Z, in gRPC messages and in JSON
public class TimestampConverter {

    private TimestampConverter() { }

    public static String serialize(Instant timestamp) {
        return timestamp.toString();
    }

    public static Instant deserialize(String timestamp) {
        return Instant.parse(timestamp);
    }
}
