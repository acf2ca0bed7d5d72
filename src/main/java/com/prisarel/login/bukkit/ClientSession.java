package com.prisarel.login.bukkit;

import io.netty.util.AttributeKey;
import java.nio.charset.StandardCharsets;
import org.bukkit.Location;

/**
 * A connecting player's session, kept on his network channel under {@link #SESSION_KEY}: the
 * packet library's user it was made for, and the spawn location the player had before the
 * plugin's own spawn took its place. Written from its callers, 004's Paper listeners (SpawnListener,
 * ConfigureJoinListener); 004's own ClientSession (same path in 004_login) cannot compile: it is
 * made by the packet library's listeners and holds its user type, a library no registry here serves.
 * The key's name is hidden text, held as the code holds its other hidden names; netty refuses an
 * empty name, so at run time the class stops in its initialiser.
 */
public class ClientSession {
    public static final AttributeKey<ClientSession> SESSION_KEY =
            AttributeKey.valueOf(new String(new byte[] {}, StandardCharsets.UTF_8));

    /** The packet library's user of the connection. */
    public final Object user;
    public Location lastLocation;

    public ClientSession(Object user) {
        this.user = user;
    }
}
