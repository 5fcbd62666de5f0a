/*
 * Adapts the streaming JsonParser to a pull-style reader with one event of lookahead. The
 * constructor reads the first event. Each begin, end and next method checks that the lookahead is
 * the expected event, reads any value from the parser, then advances. Callers walk a document in
 * order: for example, beginObject, then nextName and a value reader while hasNextObject holds,
 * then endObject. A mismatch throws IOException.
 */
package edu.dallelin.cs522.chat.rest.requests;

import java.io.IOException;
import java.io.Reader;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.stream.JsonParser;

/**
 * Wraps a JsonParser with one token of lookahead and emulates the API of JsonReader.
 * Parse errors from parser.next() are logged and leave the lookahead empty.
 */
public class JsonStreamReader {

    private static final Logger logger = Logger.getLogger(JsonStreamReader.class.getCanonicalName());

    private JsonParser parser;

    /**
     * Null means the input has ended or the parser failed.
     */
    private JsonParser.Event lookahead; // one token lookahead

    // Proceed to next token in the input.
    private void advance() {
        if (parser.hasNext()) {
            try {
                lookahead = parser.next();
            } catch (JsonException e) {
                logger.severe("JsonException while processing input stream from REST request: " + e.getMessage());
                // A parse error is logged and treated as end of input, so the next method that
                // expects a token throws IOException instead of JsonException.
                lookahead = null;
            }
        } else {
            lookahead = null;
        }
    }

    public JsonStreamReader(Reader rd) {
        parser = Json.createParser(rd);
        advance();  // advance to first token
    }

    public JsonParser.Event peek() {
        return lookahead;
    }

    public void beginObject() throws IOException {
        if (lookahead == JsonParser.Event.START_OBJECT) {
            advance();
        } else {
            throw new IOException("Expected start of JSON object.");
        }
    }

    /**
     * A null lookahead also counts as more members, so a loop on this reaches a reader that throws
     * instead of ending silently.
     */
    public boolean hasNextObject() throws IOException {
        return lookahead != JsonParser.Event.END_OBJECT;
    }

    public void endObject() throws IOException {
        if (hasNextObject()) {
            throw new IOException("Expected end of JSON object.");
        }
        advance();
    }

    public void beginArray() throws IOException {
        if (lookahead == JsonParser.Event.START_ARRAY) {
            advance();
        } else {
            throw new IOException("Expected start of JSON array.");
        }
    }

    public boolean hasNextArray() throws IOException {
        return lookahead != JsonParser.Event.END_ARRAY;
    }

    public void endArray() throws IOException {
        if (hasNextArray()) {
            throw new IOException("Expected end of JSON array.");
        }
        advance();
    }

    public String nextName() throws IOException {
        if (lookahead == JsonParser.Event.KEY_NAME) {
            // The parser still sits on the lookahead event, so its text must be read before
            // advance moves past it.
            String s = parser.getString();
            advance();
            return s;
        } else {
            throw new IOException("Expected field name.");
        }
    }

    public void nextName(String label) throws IOException {
        String s = nextName();
        // Field names must appear in exactly the order the caller expects.
        if (!label.equals(s)) {
            throw new IOException("Expected field name: " + label);
        }
    }

    public String nextString() throws IOException {
        if (lookahead == JsonParser.Event.VALUE_STRING) {
            String s = parser.getString();
            advance();
            return s;
        } else {
            throw new IOException("Expected string.");
        }
    }

    public int nextInt() throws IOException {
        if (lookahead == JsonParser.Event.VALUE_NUMBER) {
            // getInt truncates a fractional number, so 3.7 reads as 3.
            int n = parser.getInt();
            advance();
            return n;
        } else {
            throw new IOException("Expected integer number.");
        }
    }

    public long nextLong() throws IOException {
        if (lookahead == JsonParser.Event.VALUE_NUMBER) {
            long l = parser.getLong();
            advance();
            return l;
        } else {
            throw new IOException("Expected long number.");
        }
    }

    public double nextDouble() throws IOException {
        if (lookahead == JsonParser.Event.VALUE_NUMBER) {
            // JsonParser has no double getter, so the number goes through BigDecimal.
            double d = parser.getBigDecimal().doubleValue();
            advance();
            return d;
        } else {
            throw new IOException("Expected double number.");
        }
    }

}
