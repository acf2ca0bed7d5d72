// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.util;

import java.util.UUID;

/** A player's profile: name and id. */
public final class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public GameProfile withId(UUID id) {
        return new GameProfile(id, name);
    }
}
