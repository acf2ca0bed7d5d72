package com.prisarel.login.bukkit;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.AccountManager;
import com.prisarel.login.AccountRecord;
import io.netty.channel.Channel;
import io.netty.util.AttributeKey;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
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
 * login is taken over ({@link #onClose}); 004's LoginPacketListener caches each connection's session
 * at the login start ({@link #cacheSession}, as 004's copy does), on the packet library's stand-in.
 */
public class ClientSession {
    public static final AttributeKey<ClientSession> SESSION_KEY =
            AttributeKey.valueOf(new String(new byte[] {}, StandardCharsets.UTF_8));

    /** The packet library's user of the connection. */
    public final Object user;
    /** The name the connection logs in with, and its channel (004's LoginPacketListener); none when made without. */
    public final String name;
    public final Channel channel;
    public Location lastLocation;
    /** What the pre-login runs for the connection (LoginPreJoinListener); none when null. */
    public Runnable onClose;

    private static final Cache<String, ClientSession> sessionCache =
            Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();

    public ClientSession(Object user) {
        this(user, null, null, null, false, null, null, null);
    }

    /**
     * The session 004's LoginPacketListener makes at the login start, with its copy's arguments: the
     * user, the account state (none yet), the name, the id (none yet), whether logged in, the close
     * action, the channel and the profile (none yet); the build keeps the user, name, close action
     * and channel.
     */
    public ClientSession(Object user, Object loginState, String name, UUID uniqueId, boolean logged,
            Runnable onClose, Channel channel, Object profile) {
        this.user = user;
        this.name = name;
        this.onClose = onClose;
        this.channel = channel;
    }

    /** The account of the connection's name (003's LoginDialogHandler reads it). */
    public AccountRecord getAccount() {
        return AccountManager.getSession(name).getAccount();
    }

    /** Caches the session by the name, by the name and address, and by the second key and address. */
    public static void cacheSession(String key, String namespace, InetAddress ipA, ClientSession session) {
        sessionCache.put(key, session);
        sessionCache.put(key + "/" + ipA.getHostAddress(), session);
        if (namespace != null) {
            sessionCache.put(namespace + "/" + ipA.getHostAddress(), session);
        }
    }

    /** The session cached for the name at one of the addresses, else for the name alone; null if none. */
    public static ClientSession findCached(String key, InetAddress ipA, InetAddress ipB) {
        ClientSession session = null;
        if (ipA != null) {
            session = sessionCache.getIfPresent(key + "/" + ipA.getHostAddress());
        }
        if (session == null && ipB != null) {
            session = sessionCache.getIfPresent(key + "/" + ipB.getHostAddress());
        }
        if (session == null) {
            session = sessionCache.getIfPresent(key);
        }
        return session;
    }
}
