// Stand-in for the Paper server API (not served by any registry reached here): called members only.
package com.destroystokyo.paper.profile;

import java.util.UUID;

/** A player's game profile: name, id and properties such as the skin. */
public interface PlayerProfile {
    String getName();

    UUID getId();

    /** Sets the id; returns the one it had. */
    UUID setId(UUID id);

    /** Adds the property, replacing one of the same name. */
    void setProperty(ProfileProperty property);
}
