/*
 * Starts the chat service's two network front ends, a Grizzly HTTP server hosting the chat JAX-RS
 * resource with Gson JSON support and a gRPC chat server, then stops both. processArgs must run
 * first: it merges command-line options with defaults from a bundled properties resource, builds
 * the static HTTP_URI and GRPC_URI, and sets up file logging. The start methods read the resulting
 * fields. main then either sleeps for the configured number of minutes (background mode) or blocks
 * on standard input, and afterwards shuts down the HTTP server and then the gRPC server.
 */
package edu.dallelin.cs522.chat.webservice;

import edu.dallelin.cs522.chat.server.ChatServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.ws.rs.core.UriBuilder;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.gson.JsonGsonFeature;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Main class.
 *
 */
public class Main {

    /**
     * The leading slash makes getResourceAsStream resolve these names from the classpath root
     * rather than from this class's package.
     */
    private static final String SERVER_PROPS_FILE = "/server.properties";
    private static final String LOGGER_PROPS_FILE = "/logger.properties";

    private static final Logger logger = Logger.getLogger(Main.class.getCanonicalName());

    private static void severe(String logMessage) {
        logger.severe(logMessage);
    }

    private static void warning(String logMessage) {
        logger.warning(logMessage);
    }

    private static void info(String logMessage) {
        logger.info(logMessage);
    }


    /**
     * These boxed fields stay null until processArgs runs; null means the option was not given on
     * the command line, so the properties file supplies the value.
     */
    private String host;

    private Integer httpPort;

    private Integer grpcPort;

    private Boolean background;

    /**
     * Static, unlike the fields above, so GetLogFileName can return it without a Main instance.
     */
    private static String logFileName;

    private static Integer timeLimit;

    /**
     * Assigned in processArgs and read by startHttpServer, so processArgs has to run before the
     * HTTP server starts.
     */
    public static URI HTTP_URI;

    public static URI GRPC_URI;

    public static String GetLogFileName() {
        return logFileName;
    }

    private Main() {}

    private URI getHttpURI() {
        return UriBuilder.fromUri("http://" + host).port(httpPort).build();
    }

    private URI getGrpcURI() {
        return UriBuilder.fromUri("grpc://" + host).port(grpcPort).build();
    }

    /**
     * Starts Grizzly HTTP server exposing JAX-RS resources defined in this application.
     * @return Grizzly HTTP server.
     */
    protected HttpServer startHttpServer() throws IOException {
        // register the chat resource and the Gson providers explicitly
        info("Starting HTTP server...");
        final ResourceConfig config = new ResourceConfig(ChatResource.class, GsonContextResolver.class).register(JsonGsonFeature.class);
        // HTTP_URI supplies the host and port; with a null URI the server cannot be created.
        return GrizzlyHttpServerFactory.createHttpServer(HTTP_URI, config);
    }

    /**
     * Start the gRPC server.
     * @return the started gRPC chat server.
     */
    protected ChatServer startGrpcServer() throws IOException {
        /*
         * Start the chat service
         */
        info("Starting gRPC server...");
        // Only the port reaches the gRPC server; here host and GRPC_URI appear only in the log
        // message.
        ChatServer chatServer = ChatServer.createServer(grpcPort);
        chatServer.start();
        return chatServer;
    }

    /**
     * Main method.
     */
    public static void main(String[] args) throws IOException {
        Main main = new Main();
        main.processArgs(args);
        final HttpServer httpServer = main.startHttpServer();
        info(String.format("HTTP service available at %s...", HTTP_URI));
        final ChatServer grpcServer = main.startGrpcServer();
        info(String.format("GRPC service available at %s...", GRPC_URI));
        // Unboxes the Boolean that processArgs filled from an option or the properties file.
        if (main.background) {
            info(String.format("Service will terminate after %d minutes.", timeLimit));
            long start=System.currentTimeMillis();
            try {
                // Minutes are converted to milliseconds in int arithmetic, e.g. a limit of 30
                // gives 30 * 60 * 1000 = 1,800,000 ms.
                int nap = timeLimit * 60 * 1000;
                Thread.sleep(nap);
            } catch (InterruptedException e) {
                info("Service interrupted and finishing early.");
            }
            // Integer division truncates, so a 119-second run is reported as 1 minute.
            long duration = (System.currentTimeMillis()-start)/1000/60;
            info(String.format("Shutting down service after %d minutes.", duration));
            httpServer.shutdownNow();
            try {
                grpcServer.stop();
            } catch (InterruptedException e) {
                info("Interrupted while shutting down gRPC server!");
            }
        } else {
            info("Hit enter to stop...");
            // Blocks until at least one byte arrives on standard input, e.g. the newline from
            // Enter.
            System.in.read();
            httpServer.shutdownNow();
            try {
                grpcServer.stop();
            } catch (InterruptedException e) {
                info("Interrupted while shutting down gRPC server!");
            }
        }
    }

    protected void processArgs(String[] command) {
        List<String> args = new ArrayList<String>();

        int ix = 0;

        Hashtable<String, String> opts = new Hashtable<String, String>();

        // Each "--name" token takes the following token as its value, and any other token is
        // collected as positional. For a duplicate option the index is not advanced past the
        // value, so in "--host a --host b" the "b" lands in args.
        while (ix < command.length) {
            if (command[ix].startsWith("--")) {
                String opt = command[ix++].substring(2);
                // When the value is missing (end of input, or the next token is another option),
                // the option is dropped, and the loop continues at the next token without
                // consuming it.
                if (ix == command.length || command[ix].startsWith("--")) {
                    severe("Missing argument for --" + opt + " option.");
                    continue;
                }
                if (opts.containsKey(opt)) {
                    severe("Option \"" + opt + "\" already set.");
                } else {
                    opts.put(opt, command[ix++]);
                }
            } else {
                args.add(command[ix++]);
            }
        }

        // Hashtable enumeration order is unspecified, so unrecognized-option messages can appear
        // in any order.
        Enumeration<String> keys = opts.keys();
        while (keys.hasMoreElements()) {
            String k = keys.nextElement();
            if ("host".equals(k)) {
                host = opts.get("host");
            } else if ("http".equals(k)) {
                // parseInt throws NumberFormatException for a non-numeric value, and because this
                // runs before the try block below, the exception leaves processArgs.
                httpPort = Integer.parseInt(opts.get("http"));
            } else if ("grpc".equals(k)) {
                grpcPort = Integer.parseInt(opts.get("grpc"));
            } else if ("bg".equals(k)) {
				// parseBoolean yields true only for "true" in any letter case; any other value,
				// including a misspelling, gives false.
				background = Boolean.parseBoolean(opts.get("bg"));
            } else if ("log".equals(k)) {
                logFileName = opts.get("log");
            } else if ("limit".equals(k)) {
                timeLimit = Integer.parseInt(opts.get("limit"));
            } else {
                warning("Usage: java edu.dallelin.cs522.chat.webservice.Main [--host <host>] [--http <port>] [--grpc <port>] [--bg <boolean>] [--log <log-file-name>]");
                severe("Unrecognized option: --" + k);
            }
        }

        try {
            // Load values from .properties file
            final Properties props = new Properties();
            // Command-line values take precedence; each property is read only when its field is
            // still null.
            InputStream is = getClass().getResourceAsStream(SERVER_PROPS_FILE);
            props.load(is);
            is.close();

            if (host == null) {
                // The host default comes from the local machine's canonical name, not from the
                // properties file.
                host = InetAddress.getLocalHost().getCanonicalHostName();
            }

            if (httpPort == null) {
                httpPort = Integer.parseInt((String) props.get("server.port.http"));
            }

            if (grpcPort == null) {
                grpcPort = Integer.parseInt((String) props.get("server.port.grpc"));
            }

            if (background == null) {
                background = Boolean.parseBoolean((String) props.get("server.background"));
            }

            if (logFileName == null) {
                logFileName = props.getProperty("server.logfile");
            }

            if (timeLimit == null) {
                timeLimit = Integer.parseInt(props.getProperty("server.limit"));
            }

            // The URIs are built only now, after host and both ports have their final values.
            HTTP_URI = this.getHttpURI();
            GRPC_URI = this.getGrpcURI();

            // readConfiguration resets the logging setup and drops existing handlers, so the file
            // handler has to be added after this call.
            try (InputStream loggerProps = this.getClass().getResourceAsStream(LOGGER_PROPS_FILE)) {
                LogManager.getLogManager().readConfiguration(loggerProps);
            }
            Logger rootLogger = Logger.getLogger(""); // Retrieve the root logger
            // FileHandler treats the name as a pattern, so tokens such as %h or %t in the
            // configured log name are expanded.
            FileHandler fileHandler = new FileHandler(logFileName);
            rootLogger.addHandler(fileHandler);

        } catch (FileNotFoundException e) {
            severe("Server error: /server.properties file not found.");
        } catch (IOException e) {
            severe("Server error: IO exception.");
        } catch (Exception e) {
            severe("Server exception:" + e);
        }
    }

}
