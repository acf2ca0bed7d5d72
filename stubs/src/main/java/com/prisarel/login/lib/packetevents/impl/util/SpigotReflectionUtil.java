// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only.
package com.prisarel.login.lib.packetevents.impl.util;

import io.papermc.paper.connection.PlayerConfigurationConnection;

/** The packet library's reflective access to the server's internals. */
public final class SpigotReflectionUtil {
    private SpigotReflectionUtil() {
    }

    /** The network channel under a Paper connection: the one the connection holds; none for another object. */
    public static Object getChannelFromPaperConnection(Object connection) {
        return connection instanceof PlayerConfigurationConnection ? ((PlayerConfigurationConnection) connection).getChannel() : null;
    }
}
