// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.resources;

/** A namespaced key. */
public class ResourceLocation {
    private final String namespace;
    private final String key;

    public ResourceLocation(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && java.util.Objects.equals(namespace, ((ResourceLocation) other).namespace)
                && java.util.Objects.equals(key, ((ResourceLocation) other).key);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(namespace, key);
    }
}
