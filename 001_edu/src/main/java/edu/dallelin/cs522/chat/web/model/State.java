/*
 * Process-wide singletons shared by every request; ChatResource holds lock, read or write, around
 * its uses of peers and chatrooms.
 */
package edu.dallelin.cs522.chat.web.model;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// The shared state
public class State {

    private State() { }

    public final static Peers peers = new Peers();

    public final static Chatrooms chatrooms = new Chatrooms();

    public static final ReadWriteLock lock = new ReentrantReadWriteLock();
}
