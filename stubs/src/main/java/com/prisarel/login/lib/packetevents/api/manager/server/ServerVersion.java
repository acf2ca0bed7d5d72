// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.manager.server;

/** Server versions, oldest first. */
public enum ServerVersion {
    V_1_20_5, V_1_21_5, V_1_21_6, V_1_21_7;

    public static ServerVersion getLatest() {
        return V_1_21_7;
    }

    public boolean isOlderThan(ServerVersion other) {
        return ordinal() < other.ordinal();
    }

    public boolean isNewerThanOrEquals(ServerVersion other) {
        return ordinal() >= other.ordinal();
    }
}
