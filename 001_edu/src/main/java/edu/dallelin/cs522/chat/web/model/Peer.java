/*
 * Mutable bean for a registered peer: its chat name, app UUID, active flag, timestamp and
 * coordinates. Each of these fields has both a getter and a setter, while id has only a setter.
 * The test's register calls send a location with each request, and reusing an app id under a new
 * name is rejected.
 */
package edu.dallelin.cs522.chat.web.model;

import java.time.Instant;
import java.util.UUID;

// A registered client app, known by its chat name, with the location of its latest request
public class Peer {

    private long id;

    private String name;

    /**
     * Tied to one chat name; the test gets 409 or a failed gRPC call when a second name registers
     * with the same id.
     */
    private UUID appId;

    private boolean active;

    private Instant timestamp;

    private double latitude;

    private double longitude;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getAppId() {
        return appId;
    }

    public void setAppId(UUID appId) {
        this.appId = appId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Instant timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
