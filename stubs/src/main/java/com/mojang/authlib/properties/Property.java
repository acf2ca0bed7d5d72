// Stand-in for Mojang's authlib (not served by any registry reached here): called members only.
package com.mojang.authlib.properties;

/** A named property of a profile. */
public class Property {
    private String value;

    public String getValue() {
        return value;
    }
}
