// Stand-in for Mojang's authlib (served by no registry reached here): called members only.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

public class GameProfile {
    private final PropertyMap properties = new PropertyMap();

    public PropertyMap getProperties() {
        return properties;
    }
}
