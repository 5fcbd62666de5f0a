package edu.dallelin.cs522.chat.rest.model;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Peer client application state (a transient representation of the logical state of clients, including their
 * registration).
 */
public class Peers {

    public static final String DEFAULT_CHATROOM = "_default";

    public static final String GLOBAL_OWNER = "_god";

    private Logger logger = Logger.getLogger(Peers.class.getCanonicalName());

    private void info(String m) {
        logger.info(m);
    }

    private Map<String,Peer> peers = new LinkedHashMap<String,Peer>();

    private Set<String> appIDs = new HashSet<String>();

    /**
     * App IDs are compared by string form, the same form that register stores.
     */
    public boolean isRegistered(UUID appID) {
        // Have we seen this app ID yet
        return appIDs.contains(appID.toString());
    }

    public List<String> getClientNames() {
        List<String> names = new LinkedList<String>();
        // This would be a potential place to do sorting:
        names.addAll(peers.keySet());
        return names;
    }

    public List<Peer> getPeers() {
        List<Peer> ps = new LinkedList<Peer>();
        // This would be a potential place to do sorting:
        for (Map.Entry<String,Peer> p : peers.entrySet()) {
            ps.add(p.getValue());
        }
        return ps;
    }

    /**
     * Returns null when the app ID was already used. An existing chat name is reactivated with the
     * new app ID and keeps its id.
     */
    public Peer register(String chatname, UUID appId) {
        if (isRegistered(appId)) {
            // if app ID already used, return null
            return null;
        }

        Peer peer = peers.get(chatname);
        if (peer == null) {
            peer = new Peer();
            // Ids follow first-registration order: the first name gets 1 and the second gets 2.
            peer.setId(peers.size()+1);
            peer.setName(chatname);

            peers.put(chatname, peer);
        } else {
            logger.info(String.format("Re-registering user with chat name %s, app id %s", chatname, appId.toString()));
        }

        peer.setActive(true);
        peer.setAppId(appId);
        // An app ID stays recorded after its peer re-registers with another one, so it can never
        // be reused.
        appIDs.add(appId.toString());
        return peer;
    }


    /**
     * Only peers flagged active are returned.
     */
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
