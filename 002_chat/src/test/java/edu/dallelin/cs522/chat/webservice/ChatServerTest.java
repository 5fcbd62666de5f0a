/*
 * Calls Main.main once with --bg true on a free port, then sends real HTTP requests through one
 * shared HTTP/1.1 client. The tests run only after main returns. Helpers add the X-App-Id header
 * and the location headers: X-Timestamp in epoch milliseconds, X-Latitude and X-Longitude. They
 * also build message JSON whose timestamp is a number. Each test uses fresh random names and app
 * ids, so results don't depend on test order.
 */
package edu.dallelin.cs522.chat.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the server as Main does with --bg true, then sends it real HTTP requests.
 */
class ChatServerTest {

    private static final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    private static String base;

    @BeforeAll
    static void startServer() throws Exception {
        int port;
        // Port 0 lets the OS choose a free port; the socket closes before Main binds the same
        // number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // startServer continues only once this call returns, so with --bg true the server keeps
        // running after main has finished.
        Main.main(new String[] {"--host", "localhost", "--port", Integer.toString(port), "--bg", "true", "--log", "target/chat-test.log"});
        base = "http://localhost:" + port + "/chat";
    }

    /**
     * headers holds name-value pairs in order. The length check skips the builder call when none
     * are given, since HttpRequest.Builder.headers rejects an empty array.
     */
    private static HttpResponse<String> send(String method, String path, String appId, String body, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json").timeout(Duration.ofSeconds(10));
        if (appId != null) {
            request.header("X-App-Id", appId);
        }
        if (headers.length > 0) {
            request.headers(headers);
        }
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Sent with registration, posts and syncs: a timestamp of 1700000000000 ms, latitude 40.5 and
     * longitude -74.25.
     */
    private static final String[] LOCATION = {"X-Timestamp", "1700000000000", "X-Latitude", "40.5", "X-Longitude", "-74.25"};

    private static HttpResponse<String> register(String name, String appId) throws Exception {
        return send("POST", "?chat-name=" + name, appId, null, LOCATION);
    }

    /**
     * The id is always 1 and the timestamp is the epoch-millisecond number that
     * TimestampSerializer reads. Values are spliced in unescaped.
     */
    private static String message(String chatroom, String text, String appId) {
        return String.format("{\"id\":1,\"chatroom\":\"%s\",\"messageText\":\"%s\",\"appID\":\"%s\",\"timestamp\":1700000000000,"
                + "\"latitude\":1.5,\"longitude\":2.5,\"sender\":\"s\"}", chatroom, text, appId);
    }

    /**
     * The Location must be base/messages/{seqNum}, e.g. .../chat/messages/12, from which 12 is
     * parsed and returned.
     */
    private static long postMessage(String name, String appId, String chatroom, String text) throws Exception {
        HttpResponse<String> response = send("POST", "/" + name + "/messages", appId, message(chatroom, text, appId), LOCATION);
        assertEquals(201, response.statusCode());
        String location = response.headers().firstValue("Location").orElseThrow();
        assertTrue(location.startsWith(base + "/messages/"), location);
        return Long.parseLong(location.substring(location.lastIndexOf('/') + 1));
    }

    private static String newName() {
        return "user-" + UUID.randomUUID();
    }

    /**
     * Each value is read with getAsString, so numeric fields such as seqNum come back as their
     * text. A missing field throws NullPointerException.
     */
    private static List<String> values(JsonArray array, String field) {
        List<String> values = new ArrayList<>();
        for (JsonElement element : array) {
            values.add(element.getAsJsonObject().get(field).getAsString());
        }
        return values;
    }

    @Test
    void pingAnswersWhetherTheAppIsRegistered() throws Exception {
        String appId = UUID.randomUUID().toString();
        // NO comes back both without the header and for an id not yet registered; YES comes back
        // only after registering.
        assertEquals("NO", send("GET", "", null, null).body());
        assertEquals("NO", send("GET", "", appId, null).body());
        register(newName(), appId);
        assertEquals("YES", send("GET", "", appId, null).body());
    }

    @Test
    void registerAnswersCreatedWithTheChatLocation() throws Exception {
        String name = newName();
        HttpResponse<String> response = register(name, UUID.randomUUID().toString());
        assertEquals(201, response.statusCode());
        assertEquals(base + "/" + name, response.headers().firstValue("Location").orElseThrow());
    }

    @Test
    void registerRejectsMissingParametersAndAReusedAppId() throws Exception {
        String appId = UUID.randomUUID().toString();
        // The requests lack chat-name, then X-App-Id, then X-Timestamp (only latitude and
        // longitude are sent); each must give 400 before the valid registration succeeds.
        assertEquals(400, send("POST", "", appId, null, LOCATION).statusCode());
        assertEquals(400, send("POST", "?chat-name=" + newName(), null, null, LOCATION).statusCode());
        assertEquals(400, send("POST", "?chat-name=" + newName(), appId, null, "X-Latitude", "1", "X-Longitude", "2").statusCode());
        assertEquals(201, register(newName(), appId).statusCode());
        assertEquals(409, register(newName(), appId).statusCode());
    }

    @Test
    void postedMessagesGetIncreasingSequenceNumbersAndAreListed() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(name, appId);
        long first = postMessage(name, appId, "_default", "first " + name);
        long second = postMessage(name, appId, "room-" + name, "second " + name);
        // The two messages are in different chatrooms, yet the second number is larger, so
        // numbering here spans chatrooms.
        assertTrue(second > first);

        JsonArray messages = JsonParser.parseString(send("GET", "/messages", null, null).body()).getAsJsonArray();
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("messageText").getAsString().equals("second " + name)) {
                // The listing shows the assigned seqNum, appID as a string and timestamp as the
                // original millisecond number.
                assertEquals(second, message.get("seqNum").getAsLong());
                assertEquals(appId, message.get("appID").getAsString());
                assertEquals(1700000000000L, message.get("timestamp").getAsLong());
            }
        }
        assertTrue(values(messages, "messageText").containsAll(List.of("first " + name, "second " + name)));
    }

    @Test
    void postMessageRejectsUnknownNamesAndOtherApps() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(name, appId);
        String other = UUID.randomUUID().toString();
        // An unregistered name gives 400, and a registered name posted to by another app id gives
        // 409.
        assertEquals(400, send("POST", "/" + newName() + "/messages", appId, message("_default", "x", appId), LOCATION).statusCode());
        assertEquals(409, send("POST", "/" + name + "/messages", other, message("_default", "x", other), LOCATION).statusCode());
    }

    @Test
    void syncAddsTheUploadAndReturnsPeersChatroomsAndNewerMessages() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(name, appId);
        long before = postMessage(name, appId, "_default", "before " + name);
        String room = "room-" + name;
        String body = "{\"chatrooms\":[{\"name\":\"" + room + "\"}],\"messages\":[" + message(room, "synced " + name, appId) + "]}";

        // last-seq-num is the number of the earlier post, so only newer messages should come back,
        // alongside all peers and chatrooms.
        HttpResponse<String> response = send("POST", "/" + name + "/sync?last-seq-num=" + before, appId, body, LOCATION);
        assertEquals(200, response.statusCode());
        JsonObject result = JsonParser.parseString(response.body()).getAsJsonObject();
        assertTrue(values(result.getAsJsonArray("peers"), "name").contains(name));
        assertTrue(values(result.getAsJsonArray("chatrooms"), "name").contains(room));
        List<String> texts = values(result.getAsJsonArray("messages"), "messageText");
        assertTrue(texts.contains("synced " + name));
        assertTrue(!texts.contains("before " + name));
        for (String seqNum : values(result.getAsJsonArray("messages"), "seqNum")) {
            assertTrue(Long.parseLong(seqNum) > before);
        }

        // Leaving out last-seq-num gives 400 even with a valid body.
        assertEquals(400, send("POST", "/" + name + "/sync", appId, "{\"chatrooms\":[],\"messages\":[]}", LOCATION).statusCode());
    }

    @Test
    void messagesAndSyncBodiesStayWholeWhileOtherSyncsAddChatrooms() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(name, appId);
        // One message plus 20,000 appended ones gives 20,001 uploads in a single sync.
        StringBuilder bulk = new StringBuilder(message("_default", "bulk", appId));
        for (int i = 0; i < 20000; i++) {
            bulk.append(',').append(message("_default", "bulk", appId));
        }
        String sync = "/" + name + "/sync?last-seq-num=";
        send("POST", sync + "0", appId, "{\"chatrooms\":[{\"name\":\"after-" + name + "\"}],\"messages\":[" + bulk + "]}", LOCATION);

        // Each response streams while other syncs keep adding chatrooms.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        List<String> bodies = new ArrayList<>();
        for (Callable<HttpResponse<String>> request : List.<Callable<HttpResponse<String>>>of(
                () -> send("GET", "/messages", null, null),
                () -> send("POST", sync + "0", appId, "{\"chatrooms\":[],\"messages\":[]}", LOCATION))) {
            Future<HttpResponse<String>> response = pool.submit(request);
            while (!response.isDone()) {
                // Integer.MAX_VALUE asks only for messages numbered above it, keeping these
                // responses small while each still adds a fresh chatroom.
                send("POST", sync + Integer.MAX_VALUE, appId, "{\"chatrooms\":[{\"name\":\"late-" + newName() + "\"}],\"messages\":[]}", LOCATION);
            }
            bodies.add(response.get().body());
        }
        pool.shutdown();
        // Both bodies must parse and hold over 20,000 messages: the listing as a bare array, the
        // sync result under messages.
        assertTrue(JsonParser.parseString(bodies.get(0)).getAsJsonArray().size() > 20000);
        assertTrue(JsonParser.parseString(bodies.get(1)).getAsJsonObject().getAsJsonArray("messages").size() > 20000);
    }

    @Test
    void logReturnsTheLinesLoggedForRequests() throws Exception {
        String name = newName();
        register(name, UUID.randomUUID().toString());
        String log = send("GET", "/log", null, null).body();
        // The registration line for the fresh name must appear; the log text is included in the
        // failure message.
        assertTrue(log.contains("Successfully registered user " + name), log);
    }
}
