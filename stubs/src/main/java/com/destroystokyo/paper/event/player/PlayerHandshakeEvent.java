// Stand-in for the Paper server API (not served by any registry reached here): called members only.
package com.destroystokyo.paper.event.player;

import java.util.UUID;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A client's handshake, as the server received it: the original handshake text, and what a
 * listener sets from it (the forwarded host names, unique id and profile properties, or a refusal
 * with its message).
 */
public class PlayerHandshakeEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final String originalHandshake;
    private String serverHostname;
    private String socketAddressHostname;
    private UUID uniqueId;
    private String propertiesJson;
    private boolean failed;
    private String failMessage;

    public PlayerHandshakeEvent(String originalHandshake) {
        this.originalHandshake = originalHandshake;
    }

    public String getOriginalHandshake() {
        return originalHandshake;
    }

    public void setServerHostname(String serverHostname) {
        this.serverHostname = serverHostname;
    }

    public void setSocketAddressHostname(String socketAddressHostname) {
        this.socketAddressHostname = socketAddressHostname;
    }

    public void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setPropertiesJson(String propertiesJson) {
        this.propertiesJson = propertiesJson;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
