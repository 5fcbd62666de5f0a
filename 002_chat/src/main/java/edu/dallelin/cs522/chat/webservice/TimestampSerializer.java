/*
 * Binds java.util.Date to a JSON number: getTime writes milliseconds since the epoch, and new
 * Date(long) reads them back, so 1700000000000 round-trips unchanged. getAsLong throws when the
 * element isn't a number.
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
import java.util.Date;

/**
 * Dates in JSON as epoch milliseconds, the form of the X-Timestamp header.
 */
public class TimestampSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(date.getTime());
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return new Date(json.getAsLong());
    }
}
