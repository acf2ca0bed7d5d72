// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.network;

/** A version of the game's network protocol. */
public final class ProtocolVersion {
    private final int protocol;

    public ProtocolVersion(int protocol) {
        this.protocol = protocol;
    }

    /** The protocol's number. */
    public int getProtocol() {
        return protocol;
    }
}
