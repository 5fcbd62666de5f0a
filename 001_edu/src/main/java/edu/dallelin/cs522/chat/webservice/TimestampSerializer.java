/*
 * Gson adapter that writes an Instant as a JSON string through TimestampConverter and reads it
 * back the same way, so 2024-01-31T12:00:00Z round-trips unchanged. Reading calls Instant.parse,
 * which throws DateTimeParseException on text that isn't an ISO-8601 instant.
 */
package edu.dallelin.cs522.chat.webservice;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.Instant;

// Gson binding of Instant, in TimestampConverter's form
public class TimestampSerializer implements JsonSerializer<Instant>, JsonDeserializer<Instant> {

    @Override
    public JsonElement serialize(Instant timestamp, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(TimestampConverter.serialize(timestamp));
    }

    @Override
    public Instant deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return TimestampConverter.deserialize(json.getAsString());
    }
}
