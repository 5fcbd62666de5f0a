package edu.dallelin.cs522.chat.rest.model;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Singleton class for rest service state that is preserved across requests.
 */
public class State {

    private State() {}

    /**
     * Shared across requests. Peers has no locking of its own, so callers use lock.
     */
    public static final Peers peers = new Peers();

    public static final Chatrooms chatrooms = new Chatrooms();

    public static final ReadWriteLock lock = new ReentrantReadWriteLock();

}
