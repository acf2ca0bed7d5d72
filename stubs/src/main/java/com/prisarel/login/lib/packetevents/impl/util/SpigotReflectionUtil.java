// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only.
package com.prisarel.login.lib.packetevents.impl.util;

/** The packet library's reflective access to the server's internals. */
public final class SpigotReflectionUtil {
    private SpigotReflectionUtil() {
    }

    /**
     * The network channel under a Paper connection, read from the server's internals; the stand-in
     * reaches no server internals, so it finds none.
     */
    public static Object getChannelFromPaperConnection(Object connection) {
        return null;
    }
}
