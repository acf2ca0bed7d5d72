// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.player;

/** Client versions with their protocol numbers, oldest first. */
public enum ClientVersion {
    V_1_20_5(766), V_1_21_5(770), V_1_21_6(771), V_1_21_7(772), UNKNOWN(-1);

    private final int protocolVersion;

    ClientVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public boolean isOlderThan(ClientVersion other) {
        return protocolVersion < other.protocolVersion;
    }

    public boolean isNewerThanOrEquals(ClientVersion other) {
        return protocolVersion >= other.protocolVersion;
    }

    public static ClientVersion getById(int protocolVersion) {
        for (ClientVersion version : values()) {
            if (version.protocolVersion == protocolVersion) {
                return version;
            }
        }
        return UNKNOWN;
    }
}
