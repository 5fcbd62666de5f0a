package edu.dallelin.cs522.chat.rest.model;

import java.util.Date;
import java.util.UUID;

/**
 * A registered client application, known by its chat name. Its location and timestamp are the
 * ones sent with its latest request.
 */
public class Peer {

    private long id;

    private String name;

    private UUID appId;

    private boolean active;

    private Date timestamp;

    private double latitude;

    private double longitude;

    public void setId(long id) {
        this.id = id;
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

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
