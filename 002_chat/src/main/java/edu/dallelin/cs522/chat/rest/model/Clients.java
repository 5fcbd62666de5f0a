/*
 * Tracks chat clients in two structures guarded by this object's monitor: a map from client ID
 * string to Client, and a set of bound usernames. register claims a username and an ID together,
 * and rejects the request if either is already taken. unregister only marks the client inactive
 * and records its last location, so the map entry and the username both stay in place. getClients
 * and validate see every stored client, while getRegistered returns only the active ones.
 */
package edu.dallelin.cs522.chat.rest.model;

import edu.dallelin.cs522.chat.rest.requests.RegistrationRequest;
import edu.dallelin.cs522.chat.rest.requests.Request;
import edu.dallelin.cs522.chat.rest.requests.UnregistrationRequest;
import edu.dallelin.cs522.chat.webservice.ClientInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Registry of clients and bound usernames. All methods lock this instance.
 */
public class Clients {

    public static final String DEFAULT_CHATROOM = "_default";
    public static final String GLOBAL_OWNER = "_god";

    private Logger logger = Logger.getLogger(Clients.class.getCanonicalName());

    private void info(String msg) {
        logger.info(msg);
    }

    // Known clients, keyed by client ID string
    private Map<String,Client> clients = new LinkedHashMap<String,Client>();

    // Set of registered usernames
    private Set<String> registeredUsernames = new HashSet<String>();

    // Is the name bound?
    public synchronized boolean isBound(String username) {
        return registeredUsernames.contains(username);
    }

    // Is the client registered?
    public synchronized boolean isRegistered(UUID clientID) {
        return clients.containsKey(clientID.toString());
    }

    // Get list of known client names
    public synchronized List<String> getClientNames() {
        // Copies the names into a new list, so callers can change the list without touching the
        // set.
        List<String> names = new LinkedList<String>();
        names.addAll(registeredUsernames);
        return names;
    }

    public synchronized List<ClientInfo> getClients() {
        List<ClientInfo>clientInfos=new LinkedList<ClientInfo>();
        // Inactive clients are included as well.
        for(Client client:clients.values()){
            ClientInfo info=new ClientInfo();
            info.clientName=client.getUsername();
            info.timestamp=client.getTimestamp();
            // Both register and unregister set a location, so every stored client has one here.
            info.latitude=client.getLocation().getLatitude();
            info.longitude=client.getLocation().getLongitude();
            clientInfos.add(info);
        }
        return clientInfos;
    }
    // Check if a request is from a valid client
    public synchronized boolean validate(Request request) {
        Client client = clients.get(request.getClientID().toString());
        // The active flag is not checked, so a client that has unregistered still validates.
        return client != null && client.getClientID().equals(request.getClientID());
    }

    // Bind a username to a client ID for a new registration
    public synchronized boolean register(RegistrationRequest request) {
        // The username is checked before the client ID; either conflict returns false with nothing
        // changed.
        if (isBound(request.getUsername())) {
            return false;
        }
        if (isRegistered(request.getClientID())) {
            return false;
        }
        registeredUsernames.add(request.getUsername());

        Client client = new Client();
        client.setClientID(request.getClientID());
        client.setUsername(request.getUsername());
        client.setActive(true);
        client.setLocation(new Client.Location(request.getLatitude(), request.getLongitude()));
        client.setTimestamp(request.getTimestamp());
        clients.put(client.getClientID().toString(), client);
        return true;
    }

    // Unregister a client
    public synchronized void unregister(UnregistrationRequest request) {
        // An unknown ID throws; a known one is marked inactive but stays in the map, so its ID and
        // username remain taken.
        Client client = clients.get(request.getClientID().toString());
        if(client==null){
            throw new IllegalArgumentException("No client bound to that id: " + request.getClientID());
        }
        client.setActive(false);
        client.setLocation(new Client.Location(request.getLatitude(), request.getLongitude()));
        info(client.getUsername() + " unregistered.");
    }

    // Get registered clients
    public synchronized List<Client> getRegistered() {
        List<Client> registered = new LinkedList<Client>();
        Iterator<Map.Entry<String,Client>> iter=clients.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Client> entry = iter.next();
            Client client = entry.getValue();
            if (client.isActive()) {
                registered.add(entry.getValue());
            }
        }
        return registered;
    }

    /**
     * Returns null when no client was registered under this ID; unregistered clients are still
     * returned.
     */
    public synchronized Client getClient(UUID id) {
        return clients.get(id.toString());
    }

}
