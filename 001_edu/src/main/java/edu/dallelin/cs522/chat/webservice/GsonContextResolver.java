package edu.dallelin.cs522.chat.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.Instant;
import java.util.UUID;
import java.util.logging.Logger;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

/**
 * This uses GSON to handle JSON binding of content classes (Peer and Message).
 */
@Provider
public class GsonContextResolver implements ContextResolver<Gson> {

    public static final Logger logger = Logger.getLogger(GsonContextResolver.class.getCanonicalName());

    @Override
    public Gson getContext(Class<?> aClass) {
        return createGson();
    }

    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Custom type bindings for timestamps and UUIDs, skipping @Exclude fields
        return gsonBuilder
                .setPrettyPrinting()
                .registerTypeAdapter(Instant.class, new TimestampSerializer())
                .registerTypeAdapter(UUID.class, new UUIDSerializer())
                .setExclusionStrategies(new ExcludeStrategy())
                .create();
    }
}
