// Stand-in for the Paper server API (not served by any registry reached here): called members only.
package com.destroystokyo.paper.profile;

/** A property of a game profile, such as the skin's textures, with the signature of its value. */
public final class ProfileProperty {
    private final String name;
    private final String value;
    private final String signature;

    public ProfileProperty(String name, String value, String signature) {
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
