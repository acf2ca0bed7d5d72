// Stand-in for Mojang's authlib (not served by any registry reached here): called members only.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

/** A player's profile: its properties (the skin textures and what a proxy forwards). */
public class GameProfile {
    private final PropertyMap properties = new PropertyMap();

    public PropertyMap getProperties() {
        return properties;
    }
}
