// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol;

/** The phases of a connection. */
public enum ConnectionState {
    HANDSHAKING, STATUS, LOGIN, CONFIGURATION, PLAY
}
