package edu.dallelin.cs522.chat.webservice;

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
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/*
 * Main class for CS522 Chat service.
 *
 */
public class Main {

    /*
     * These properties files control the configuration of the embedded HTTP server, and the logging
     * functionality from the library code.
     */
    private static String serverPropsFile = "/server.properties"; // the name of the server properties file
    private static String loggerPropsFile = "/logger.properties"; // the name of the logging properties file

    /*
     * Used to report problems with the server.
     */
    private static Logger logger = Logger.getLogger(Main.class.getCanonicalName());

    private String host;

    private Integer port;

    private Boolean background;

    private static String logFileName;
    public static String GetLogFileName() { return logFileName; }

    /**
     * Base URI the Grizzly-hosted HTTP container.
     */
    public static URI BASE_URI;

    private static void severe (String s) {
        logger.severe(s);
    }

    private static void warning (String s) {
        logger.warning(s);
    }

    private static void info (String s) {
        logger.info(s);
    }

    // Prevent accidental creation of main instances
    private Main() {
    }

    /*
     * Build the base URI from the configured host and port.
     */
    private URI getBaseURI() {
        return UriBuilder.fromUri("http://" + host).port(port).build();
    }

    /*
     * Start the HTTP server with the chat resource.
     */
    protected HttpServer startServer() throws IOException {

        info("Starting HTTP server...");

        ResourceConfig config = new ResourceConfig(ChatResource.class);

        return GrizzlyHttpServerFactory.createHttpServer(BASE_URI, config);

    }

    protected void processArgs (String[] args) {
        // Options are read before the log configuration is loaded,
        // so that the default log file can be read from the server properties
        List<String> commandLineArgs = new ArrayList<String>();

        int ix = 0;

        Hashtable<String,String> opts = new Hashtable<String,String>();
        while (ix < args.length) {
            if (args[ix].startsWith("--")) {
                String option = args[ix++].substring(2);
                if (ix == args.length || args[ix].startsWith("--")) {
                    severe("Missing argument for --" + option + " option.");
                    continue;
                }
                if (opts.containsKey(option)) {
                    severe("Option \"" + option + "\" already set.");
                    continue;
                }
                opts.put(option, args[ix++]);
            } else {
                commandLineArgs.add(args[ix++]);
            }
        }

        Enumeration<String> keys = opts.keys();
        while (keys.hasMoreElements()) {
            String k = keys.nextElement();
            if ("host".equals(k)) {
                host = opts.get("host");
            } else if ("port".equals(k)) {
                port = Integer.parseInt(opts.get("port"));
            } else if ("bg".equals(k)) {
                background = Boolean.parseBoolean(opts.get("bg"));
            } else if ("log".equals(k)) {
                logFileName = opts.get("log");
            } else {
                warning("Usage: java edu.dallelin.cs522.chat.webservice.Main [--host <host>] [--port <port>] [--bg <boolean>] [--log <log-file-name>]");
                severe("Unrecognized option: --" + k);
            }
        }

        try {
            Properties props = new Properties();
            InputStream in = this.getClass().getResourceAsStream(serverPropsFile);
            props.load(in);
            in.close();
            if (host == null) {
                host = InetAddress.getLocalHost().getCanonicalHostName();
            }
            if (port == null) {
                String s = (String) props.get("server.port.http");
                port = Integer.parseInt(s);
            }
            if (background == null) {
                String s = (String) props.get("server.background");
                background = Boolean.parseBoolean(s);
            }
            if (logFileName == null) {
                logFileName = props.getProperty("server.logfile");
            }
            BASE_URI = getBaseURI();
            try (InputStream loggerProps = this.getClass().getResourceAsStream(loggerPropsFile)) {
                LogManager.getLogManager().readConfiguration(loggerProps);
            }
            Logger.getLogger("").addHandler(new FileHandler(logFileName));
        } catch (FileNotFoundException e) {
            severe("Server error: " + serverPropsFile + " file not found.");
        } catch (IOException e) {
            severe("Server error: IO exception.");
        } catch (Exception e) {
            severe("Server exception:" + e);
        }
    }

    /**
     * Main method.
     *
     * @param args : [--host host] [--port port] [--bg boolean] [--log log-file-name]
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {

        // This needs to be done before logging is configured
        Main main = new Main();
        main.processArgs(args);

        // Start the HTTP server, using JAX-RS support classes
        HttpServer httpServer = main.startServer();
        for (NetworkListener listener : httpServer.getListeners()) {
            info(String.format("Listening at http://%s:%s", listener.getHost(), listener.getPort()));
        }
        if (main.background)  {
            info(String.format("Service available at %s/chat...", BASE_URI));
        } else {
            info(String.format("Service available at %s/chat%nHit enter to stop...", BASE_URI));
            System.in.read();
            httpServer.shutdownNow();
        }

    }

}
