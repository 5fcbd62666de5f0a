/*
 * Keeps registered clients keyed by chat name in registration order, plus the set of app ids that
 * have registered, so each app id can register only once. Nothing here is synchronized, and
 * ChatResource reaches it through ChatActivity while holding State.lock.
 */
package edu.dallelin.cs522.chat.web.model;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

// Registry of clients on the server, keyed by chat name, with their app ids
public class Peers {

    public final static String DEFAULT_CHATROOM = "_default";
    public final static String GLOBAL_OWNER = "_god";
    private Logger logger = Logger.getLogger(Peers.class.getCanonicalName());

    private void info(String msg) {
        logger.info(msg);
    }

    private Map<String, Peer> peers = new LinkedHashMap<String, Peer>();
    /**
     * Holds strings, not UUIDs, so isRegistered compares by toString.
     */
    private Set<String> appIDs = new HashSet<String>();

    public boolean isRegistered(UUID appID) {
        return appIDs.contains(appID.toString());
    }

    public List<String> getClientNames() {
        List<String> names = new LinkedList<String>();
        names.addAll(peers.keySet());
        return names;
    }

    public List<Peer> getPeers() {
        List<Peer> ps = new LinkedList<Peer> ();
        for (Map.Entry<String, Peer> p: peers.entrySet()) {
            ps.add(p.getValue());
        }
        return ps;
    }

    /**
     * Returns null when the app id has already registered, which ChatResource turns into 409.
     */
    public Peer register(String chatname, UUID appId) {
        // Register new client
        if (isRegistered(appId)) {
            return null;
        }
        Peer peer = peers.get(chatname);
        if (peer == null) {
            peer = new Peer();
            // Ids follow the map size, so the third distinct chat name gets 3.
            peer.setId(peers.size() + 1);
            peer.setName(chatname);
            peers.put(chatname, peer);
        } else {
            // Re-registering an existing chat name under a new app id
            logger.info(String.format("Re-registering user with chat name %s", chatname));
        }
        peer.setActive(true);
        // The reused name's old app id stays in appIDs, so it cannot register again, and
        // postMessage rejects it because it no longer matches the peer.
        peer.setAppId(appId);
        appIDs.add(appId.toString());
        return peer;
    }

    public List<Peer> getRegistered() {
        List<Peer> registered = new LinkedList<Peer>();
        for (Map.Entry<String, Peer> client : peers.entrySet()) {
            if (client.getValue().isActive()) {
                registered.add(client.getValue());
            }
        }
        return registered;
    }

    public Peer getPeer(String chatName) {
        return peers.get(chatName);
    }
}
