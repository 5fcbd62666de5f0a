/*
 * Builds a gRPC server that serves ChatService behind an interceptor, which copies two request
 * headers into the gRPC Context of each call so that ChatService can read them. Instances come
 * only from createServer, which wires the interceptor and the service together but binds nothing.
 * Calling start opens the port and logs the port actually bound. Calling stop first asks for an
 * orderly shutdown and waits up to ten seconds for running calls to end. If any calls are still
 * running after that, it forces them to cancel and then waits with no time limit.
 */
package edu.dallelin.cs522.chat.server;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

// The gRPC server for ChatService
public class ChatServer {

    private static final Logger logger = Logger.getLogger(ChatServer.class.getCanonicalName());

    private static final Metadata.Key<String> APPLICATION_ID_HEADER =
            Metadata.Key.of(ChatService.APPLICATION_ID, Metadata.ASCII_STRING_MARSHALLER);

    private static final Metadata.Key<String> CHAT_NAME_HEADER =
            Metadata.Key.of(ChatService.CHAT_NAME, Metadata.ASCII_STRING_MARSHALLER);

    // Copies the app id and chat name headers into the context of the call, where ChatService reads them
    private static class HeaderInterceptor implements ServerInterceptor {
        @Override
        public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call, Metadata headers, ServerCallHandler<ReqT, RespT> next) {
            // headers.get returns null for a header the client didn't send, so the context then
            // holds null for that key and the service must handle it.
            Context context = Context.current()
                    .withValue(ChatService.APPLICATION_ID_KEY, headers.get(APPLICATION_ID_HEADER))
                    .withValue(ChatService.CHAT_NAME_KEY, headers.get(CHAT_NAME_HEADER));
            // Contexts.interceptCall makes this context current around each listener callback, so
            // the values are visible in every handler step of the call, not just its start.
            return Contexts.interceptCall(context, call, headers, next);
        }
    }

    private final Server server;

    private ChatServer(Server server) {
        this.server = server;
    }

    public static ChatServer createServer(int port) {
        Server server = ServerBuilder.forPort(port)
                .addService(ServerInterceptors.intercept(new ChatService(), new HeaderInterceptor()))
                .build();
        return new ChatServer(server);
    }

    public void start() throws IOException {
        server.start();
        // getPort is read after start, so with port 0 it reports the port the OS chose.
        logger.info("gRPC server listening on port " + server.getPort());
    }

    public void stop() throws InterruptedException {
        server.shutdown();
        // A false result means calls were still running after ten seconds; shutdownNow cancels
        // them, and the unbounded wait then returns once they have ended.
        if (!server.awaitTermination(10, TimeUnit.SECONDS)) {
            server.shutdownNow().awaitTermination();
        }
    }
}
