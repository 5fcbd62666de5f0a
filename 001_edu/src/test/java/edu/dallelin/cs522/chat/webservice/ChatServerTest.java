/*
 * Runs Main on a background thread with one free HTTP port and one free gRPC port, then drives it
 * with java.net.http requests and ChatServiceGrpc stubs. Shared static state includes the HTTP
 * client, the server thread, the base URL and one plaintext channel. startServers sets all of
 * these before any test runs, and interruptStopsBothServers tears them down after the last one.
 * Each test registers its own random name and app id, so the tests read no data written by another
 * test. Helpers build JSON message bodies, attach the X-App-Id and X-Chat-Name headers, and turn a
 * bidirectional sync stream into a future.
 */
package edu.dallelin.cs522.chat.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.dallelin.cs522.chat.web.grpc.ChatServiceGrpc;
import edu.dallelin.cs522.chat.web.grpc.Chatroom;
import edu.dallelin.cs522.chat.web.grpc.DownloadItem;
import edu.dallelin.cs522.chat.web.grpc.Location;
import edu.dallelin.cs522.chat.web.grpc.Message;
import edu.dallelin.cs522.chat.web.grpc.RegistrationRequest;
import edu.dallelin.cs522.chat.web.grpc.SyncRequest;
import edu.dallelin.cs522.chat.web.grpc.UploadItem;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Metadata;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.MetadataUtils;
import io.grpc.stub.StreamObserver;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts both servers as Main does with --bg true, then sends real HTTP requests and gRPC calls.
 */
class ChatServerTest {

    private static final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    /**
     * Runs Main.main; the AfterAll interrupts it and expects both servers to close as that thread
     * ends.
     */
    private static Thread server;

    private static String base;

    private static ManagedChannel channel;

    /**
     * Binding port 0 lets the OS pick a free port, and the socket is closed before returning so
     * Main can bind that number.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeAll
    static void startServers() throws Exception {
        int httpPort = freePort();
        int grpcPort = freePort();
        // The same flags a command-line run would take, with the log file written under target so
        // each build writes a fresh one.
        String[] args = {"--host", "localhost", "--http", Integer.toString(httpPort), "--grpc", Integer.toString(grpcPort),
                "--bg", "true", "--limit", "10", "--log", "target/chat-test.log"};
        // Main.main runs on its own thread, and a checked exception from it is rethrown unchecked
        // because a Runnable can't throw one.
        server = new Thread(() -> {
            try {
                Main.main(args);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        server.start();
        base = "http://localhost:" + httpPort + "/chat";
        channel = ManagedChannelBuilder.forAddress("localhost", grpcPort).usePlaintext().build();
        // Polls up to 100 times, 100 ms apart (about ten seconds), until the HTTP port accepts a
        // connection; if it never does, the loop just ends and the tests fail on their own
        // requests.
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Any response at all, whatever its status, counts as up; only ConnectException means not
     * listening yet, and other exceptions propagate and fail startServers.
     */
    private static boolean answers() throws Exception {
        try {
            send("GET", "/messages", null, null);
            return true;
        } catch (ConnectException e) {
            return false;
        }
    }

    @AfterAll
    static void interruptStopsBothServers() throws Exception {
        // The join waits up to 30 seconds for the server thread to finish after the interrupt.
        server.interrupt();
        server.join(30000);
        assertFalse(server.isAlive());
        // After shutdown, the HTTP port must refuse connections and a gRPC call must fail with a
        // status error. The channel is closed last because that gRPC call still needs it.
        assertThrows(ConnectException.class, () -> send("GET", "/messages", null, null));
        assertThrows(StatusRuntimeException.class, () -> register(UUID.randomUUID().toString(), newName()));
        channel.shutdownNow();
    }

    /**
     * A null body sends no body, and a null appId omits X-App-Id. Content-Type is always JSON and
     * each request times out after ten seconds.
     */
    private static HttpResponse<String> send(String method, String path, String appId, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json").timeout(Duration.ofSeconds(10));
        if (appId != null) {
            request.header("X-App-Id", appId);
        }
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String newName() {
        return "user-" + UUID.randomUUID();
    }

    /**
     * chatroom, text and appId are spliced into the JSON unescaped, so callers pass values without
     * quotes or backslashes. The timestamp is fixed at 2024-01-31T12:00:00Z and the sender is
     * always s.
     */
    private static String message(long id, String chatroom, String text, String appId) {
        return String.format("{\"appID\":\"%s\",\"id\":%d,\"chatroom\":\"%s\",\"messageText\":\"%s\","
                + "\"timestamp\":\"2024-01-31T12:00:00Z\",\"sender\":\"s\",\"latitude\":1.5,\"longitude\":2.5}", appId, id, chatroom, text);
    }

    /**
     * The path starts with ?, so the POST goes to the base URL itself with chat-name as a query
     * parameter.
     */
    private static HttpResponse<String> registerHttp(String name, String appId) throws Exception {
        return send("POST", "?chat-name=" + name, appId, null);
    }

    /**
     * Posts into the _default chatroom and asserts 201. It returns the Location header, whose last
     * path segment the tests parse as the message's sequence number.
     */
    private static String postMessage(String name, String appId, long id, String text) throws Exception {
        HttpResponse<String> response = send("POST", "/" + name, appId, message(id, "_default", text, appId));
        assertEquals(201, response.statusCode());
        return response.headers().firstValue("Location").orElseThrow();
    }

    /**
     * A null argument leaves that header out, which the register tests use to check that a missing
     * header is rejected.
     */
    private static Metadata headers(String appId, String name) {
        Metadata headers = new Metadata();
        if (appId != null) {
            headers.put(Metadata.Key.of("X-App-Id", Metadata.ASCII_STRING_MARSHALLER), appId);
        }
        if (name != null) {
            headers.put(Metadata.Key.of("X-Chat-Name", Metadata.ASCII_STRING_MARSHALLER), name);
        }
        return headers;
    }

    /**
     * Blocking unary call with a ten-second deadline and location 3, 4; any server error reaches
     * the caller as StatusRuntimeException.
     */
    private static void register(String appId, String name) {
        ChatServiceGrpc.newBlockingStub(channel)
                .withInterceptors(MetadataUtils.newAttachHeadersInterceptor(headers(appId, name)))
                .withDeadlineAfter(10, TimeUnit.SECONDS)
                .register(RegistrationRequest.newBuilder().setLocation(Location.newBuilder().setLatitude(3).setLongitude(4)).build());
    }

    /*
     * Uploads the items, then a sync request for the version, and completes. The future ends
     * with the downloaded items, or with the stream's error.
     */
    private static CompletableFuture<List<DownloadItem>> sync(String appId, String name, long version, UploadItem... uploads) {
        CompletableFuture<List<DownloadItem>> result = new CompletableFuture<>();
        List<DownloadItem> items = new ArrayList<>();
        StreamObserver<UploadItem> upload = ChatServiceGrpc.newStub(channel)
                .withInterceptors(MetadataUtils.newAttachHeadersInterceptor(headers(appId, name)))
                .sync(new StreamObserver<DownloadItem>() {
                    @Override
                    public void onNext(DownloadItem item) {
                        // Callbacks run on a gRPC thread; the list is read only through the
                        // completed future, after onCompleted hands it over.
                        items.add(item);
                    }

                    @Override
                    public void onError(Throwable t) {
                        result.completeExceptionally(t);
                    }

                    @Override
                    public void onCompleted() {
                        result.complete(items);
                    }
                });
        // Uploads go out in the given order before the SyncRequest. The client then half-closes,
        // and the server ends the response stream, which completes the future.
        for (UploadItem item : uploads) {
            upload.onNext(item);
        }
        // version acts as the last sequence number already seen: in
        // grpcSyncStoresUploadsAndReturnsEverythingNewer, every returned message has a seqNum
        // above it.
        upload.onNext(UploadItem.newBuilder().setRequest(SyncRequest.newBuilder().setVersion(version)).build());
        upload.onCompleted();
        return result;
    }

    /**
     * Checks that the Location header is base/name, that a missing chat-name gives 400, and that a
     * reused app id with a new name gives 409.
     */
    @Test
    void httpRegisterAnswersCreatedAndRejectsMissingNameAndReusedAppId() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        HttpResponse<String> response = registerHttp(name, appId);
        assertEquals(201, response.statusCode());
        assertEquals(base + "/" + name, response.headers().firstValue("Location").orElseThrow());
        assertEquals(400, send("POST", "", UUID.randomUUID().toString(), null).statusCode());
        assertEquals(409, registerHttp(newName(), appId).statusCode());
    }

    @Test
    void httpPostMessageNumbersEachMessageOnce() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        registerHttp(name, appId);
        String first = postMessage(name, appId, 1, "first");
        assertTrue(first.startsWith(base + "/" + name + "/"), first);
        // Reposting the same app id and message id must return the same Location, so the message
        // is numbered only once.
        assertEquals(first, postMessage(name, appId, 1, "first"));
        String second = postMessage(name, appId, 2, "second");
        // For a Location ending in /5, the substring after the last slash is 5, and the next
        // message's number must be larger.
        long seqNum = Long.parseLong(first.substring(first.lastIndexOf('/') + 1));
        assertTrue(Long.parseLong(second.substring(second.lastIndexOf('/') + 1)) > seqNum);
    }

    /**
     * Checks an empty body, an unregistered name and another app's id under a registered name,
     * which give 400, 400 and 409.
     */
    @Test
    void httpPostMessageRejectsEmptyBodyUnknownNameAndOtherApp() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        registerHttp(name, appId);
        String other = UUID.randomUUID().toString();
        assertEquals(400, send("POST", "/" + name, appId, "").statusCode());
        assertEquals(400, send("POST", "/" + newName(), appId, message(1, "_default", "x", appId)).statusCode());
        assertEquals(409, send("POST", "/" + name, other, message(1, "_default", "x", other)).statusCode());
    }

    @Test
    void httpMessagesListsMessagesWithStringTimestampsAndIds() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        registerHttp(name, appId);
        postMessage(name, appId, 1, "listed " + name);
        // The listing holds messages from every test, so the entry is found by its text, which
        // contains the unique name.
        JsonArray messages = JsonParser.parseString(send("GET", "/messages", null, null).body()).getAsJsonArray();
        JsonObject listed = null;
        for (JsonElement element : messages) {
            if (element.getAsJsonObject().get("messageText").getAsString().equals("listed " + name)) {
                listed = element.getAsJsonObject();
            }
        }
        // listed stays null if no entry matched, and the call then throws NullPointerException,
        // failing the test.
        assertEquals(appId, listed.get("appID").getAsString());
        assertEquals("2024-01-31T12:00:00Z", listed.get("timestamp").getAsString());
    }

    /**
     * Checks that GET /messages returns a complete list while other requests keep adding
     * chatrooms.
     */
    @Test
    void httpMessagesStaysWholeWhilePostsAddChatrooms() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(appId, name);
        List<UploadItem> uploads = new ArrayList<>();
        // Ten thousand uploads into one chatroom make the listing large enough that it is still
        // being written while the posts below run.
        for (int i = 0; i < 10000; i++) {
            uploads.add(UploadItem.newBuilder().setMessage(Message.newBuilder().setId(i).setChatroom("bulk-" + name).setMessageText("bulk")
                    .setAppID(appId).setTimestamp("2024-01-31T12:00:00Z")).build());
        }
        uploads.add(UploadItem.newBuilder().setChatroom(Chatroom.newBuilder().setName("after-" + name)).build());
        // Long.MAX_VALUE as version keeps the download small; the call waits up to 60 seconds for
        // the server to store all uploads.
        sync(appId, name, Long.MAX_VALUE, uploads.toArray(new UploadItem[0])).get(60, TimeUnit.SECONDS);

        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<HttpResponse<String>> messages = pool.submit(() -> send("GET", "/messages", null, null));
        // Each loop turn posts into a new chatroom named with i, e.g. late-0-user-..., until the
        // listing request on the pool thread completes.
        for (int i = 0; !messages.isDone(); i++) {
            send("POST", "/" + name, appId, message(i, "late-" + i + "-" + name, "late", appId));
        }
        pool.shutdown();
        // More than 10,000 entries means the listing covered the bulk upload and the server
        // returned a complete, parseable array while chatrooms were being added.
        assertTrue(JsonParser.parseString(messages.get().body()).getAsJsonArray().size() > 10000);
    }

    @Test
    void httpLogReturnsTheLoggedLinesWithoutAppIds() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        registerHttp(name, appId);
        String grpcAppId = UUID.randomUUID().toString();
        register(grpcAppId, newName());
        String log = send("GET", "/log", null, null).body();
        assertTrue(log.contains("Successfully registered user " + name));
        // Neither the HTTP-registered app id nor the gRPC-registered one may appear in the log
        // text.
        assertFalse(log.contains(appId) || log.contains(grpcAppId));
    }

    @Test
    void grpcRegisterAddsThePeerAndRejectsMissingHeadersAndReusedAppId() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(appId, name);
        // With version Long.MAX_VALUE, this check relies on the peer items alone.
        List<DownloadItem> items = sync(appId, name, Long.MAX_VALUE).get(10, TimeUnit.SECONDS);
        assertTrue(items.stream().anyMatch(item -> item.hasPeer() && item.getPeer().getName().equals(name)));
        // Registering without an app id, without a name, or with an already used app id must each
        // fail.
        assertThrows(StatusRuntimeException.class, () -> register(null, newName()));
        assertThrows(StatusRuntimeException.class, () -> register(UUID.randomUUID().toString(), null));
        assertThrows(StatusRuntimeException.class, () -> register(appId, newName()));
    }

    @Test
    void grpcSyncStoresUploadsAndReturnsEverythingNewer() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(appId, name);
        long before = Long.parseLong(postMessage(name, appId, 1, "before").replaceAll(".*/", ""));
        String room = "room-" + name;
        // The upload deliberately carries a random appID and another sender; the assertions below
        // expect the server to replace both with the caller's.
        Message upload = Message.newBuilder().setId(2).setChatroom(room).setMessageText("via grpc")
                .setAppID(UUID.randomUUID().toString()).setTimestamp("2024-01-31T12:00:00Z").setSender("someone else").build();

        List<DownloadItem> items = sync(appId, name, before,
                UploadItem.newBuilder().setChatroom(Chatroom.newBuilder().setName(room)).build(),
                UploadItem.newBuilder().setMessage(upload).build()).get(10, TimeUnit.SECONDS);

        // Relies on the server sending the stored upload back as the very first download item.
        Message stored = items.get(0).getMessage();
        assertEquals(name, stored.getSender());
        assertEquals(appId, stored.getAppID());
        assertTrue(stored.getSeqNum() > before);
        assertTrue(items.stream().anyMatch(item -> item.hasPeer() && item.getPeer().getName().equals(name)));
        assertTrue(items.stream().anyMatch(item -> item.hasChatroom() && item.getChatroom().getName().equals(room)));
        List<Message> messages = new ArrayList<>();
        // Index 0 is skipped, so the stored message must also appear among the later message
        // items, and every message there must be newer than before.
        items.subList(1, items.size()).stream().filter(DownloadItem::hasMessage).forEach(item -> messages.add(item.getMessage()));
        assertTrue(messages.contains(stored));
        assertTrue(messages.stream().allMatch(message -> message.getSeqNum() > before));
    }

    @Test
    void grpcSyncUnderAnUnregisteredNameFailsAndTheServersGoOn() throws Exception {
        // Neither the random app id nor the name was registered, so the stream must end with an
        // error instead of items.
        CompletableFuture<List<DownloadItem>> failed = sync(UUID.randomUUID().toString(), newName(), 0);
        // CompletableFuture.get wraps the stream error in ExecutionException, whose message is the
        // cause's toString and so starts with its class name.
        assertTrue(assertThrows(Exception.class, () -> failed.get(10, TimeUnit.SECONDS)).getMessage().contains("StatusRuntimeException"));
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(appId, name);
        // A registered name with an app id that is not a UUID must also fail, and HTTP must still
        // answer afterwards.
        assertThrows(Exception.class, () -> sync("not-a-uuid", name, 0).get(10, TimeUnit.SECONDS));
        assertEquals(200, send("GET", "/messages", null, null).statusCode());
        String other = UUID.randomUUID().toString();
        // A valid UUID that isn't the one registered under the name is refused as well.
        assertThrows(Exception.class, () -> sync(other, name, 0).get(10, TimeUnit.SECONDS));
    }

    /**
     * Checks that an upload on a still-open stream is answered at once and that HTTP still
     * responds while that stream stays open.
     */
    @Test
    void grpcSyncStreamLeftOpenHoldsUpNoHttpRequest() throws Exception {
        String name = newName();
        String appId = UUID.randomUUID().toString();
        register(appId, name);
        CompletableFuture<DownloadItem> stored = new CompletableFuture<>();
        StreamObserver<UploadItem> upload = ChatServiceGrpc.newStub(channel)
                .withInterceptors(MetadataUtils.newAttachHeadersInterceptor(headers(appId, name)))
                .sync(new StreamObserver<DownloadItem>() {
                    @Override
                    public void onNext(DownloadItem item) {
                        // Only the first item counts, because complete has no effect once the
                        // future is done.
                        stored.complete(item);
                    }

                    @Override
                    public void onError(Throwable t) {
                        stored.completeExceptionally(t);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        try {
            upload.onNext(UploadItem.newBuilder().setMessage(Message.newBuilder().setId(1).setChatroom("_default").setMessageText("open")
                    .setAppID(appId).setTimestamp("2024-01-31T12:00:00Z")).build());
            assertEquals("open", stored.get(10, TimeUnit.SECONDS).getMessage().getMessageText());
            assertEquals(200, send("GET", "/messages", null, null).statusCode());
        } finally {
            // Half-closes in finally so the server call ends even when an assertion above fails.
            upload.onCompleted();
        }
    }
}
