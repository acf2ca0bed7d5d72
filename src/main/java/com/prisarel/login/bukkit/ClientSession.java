package com.prisarel.login.bukkit;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import io.netty.util.AttributeKey;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.bukkit.Location;

/**
 * A connecting player's session, kept on his network channel under {@link #SESSION_KEY}: the
 * packet library's user it was made for, and the spawn location the player had before the
 * plugin's own spawn took its place. Written from its callers, 004's Paper listeners (SpawnListener,
 * ConfigureJoinListener); 004's own ClientSession (same path in 004_login) cannot compile: it is
 * made by the packet library's listeners and holds its user type, a library no registry here serves.
 * The key's name is hidden text, held as the code holds its other hidden names; netty refuses an
 * empty name, so at run time the class stops in its initialiser.
 * With 004's login listeners (DuplicateLoginListener, LoginPreJoinListener) it has 004's cache of
 * the sessions by name and by name and address for a minute ({@link #findCached}, as 004's copy
 * holds it) and the action to run when the connection's
 * login is taken over ({@link #onClose}); those who cache a session (004's packet login listeners,
 * LoginPacketListener, through the copy's cacheSession) are on the packet library and out of the
 * build, so at run time none is found.
 */
public class ClientSession {
    public static final AttributeKey<ClientSession> SESSION_KEY =
            AttributeKey.valueOf(new String(new byte[] {}, StandardCharsets.UTF_8));

    /** The packet library's user of the connection. */
    public final Object user;
    public Location lastLocation;
    /** What the pre-login runs for the connection (LoginPreJoinListener); none when null. */
    public Runnable onClose;

    private static final Cache<String, ClientSession> sessionCache =
            Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();

    public ClientSession(Object user) {
        this.user = user;
    }

    /** The session cached for the name at one of the addresses, else for the name alone; null if none. */
    public static ClientSession findCached(String key, InetAddress ipA, InetAddress ipB) {
        ClientSession session = null;
        if (ipA != null) {
            session = sessionCache.getIfPresent(key + ipA.getHostAddress());
        }
        if (session == null && ipB != null) {
            session = sessionCache.getIfPresent(key + ipB.getHostAddress());
        }
        if (session == null) {
            session = sessionCache.getIfPresent(key);
        }
        return session;
    }
}
