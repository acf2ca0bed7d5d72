// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy.messages;

/** A channel named by one plain name; two are equal when their names are. */
public final class LegacyChannelIdentifier implements ChannelIdentifier {
    private final String name;

    public LegacyChannelIdentifier(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LegacyChannelIdentifier && ((LegacyChannelIdentifier) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
