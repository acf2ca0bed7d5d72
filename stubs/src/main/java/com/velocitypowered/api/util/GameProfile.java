// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.util;

import java.util.ArrayList;
import java.util.List;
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

    /**
     * In this stub the returned profile has no properties, unlike Velocity, where withId keeps the
     * profile's properties and rejects a null id.
     */
    public GameProfile withId(UUID id) {
        return new GameProfile(id, name);
    }

    private final List<Property> properties = new ArrayList<>();

    public List<Property> getProperties() {
        return properties;
    }

    public GameProfile addProperties(Iterable<Property> added) {
        GameProfile profile = new GameProfile(id, name);
        profile.properties.addAll(properties);
        added.forEach(profile.properties::add);
        return profile;
    }

    /** One of the profile's signed properties. */
    public static final class Property {
        private final String name;
        private final String value;
        private final String signature;

        public Property(String name, String value, String signature) {
            this.name = name;
            this.value = value;
            this.signature = signature;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getSignature() {
            return signature;
        }
    }
}
