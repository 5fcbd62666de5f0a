/*
 * Public-field record of one client's name, timestamp and coordinates, filled by
 * Clients.getClients.
 */
package edu.dallelin.cs522.chat.webservice;

import java.util.Date;

public class ClientInfo {

    public String clientName;
    public Date timestamp;
    public double latitude;
    public double longitude;
}
