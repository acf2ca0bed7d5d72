package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * The proxies' extended part: both proxy mains hand {@code ModuleLoader::new} to their platform
 * base, which builds it over the running plugin, and get it back with {@code getExtension()}.
 * {@link #init} runs first in the main's enable and reads the proxy's settings; {@link #start}
 * readies the premium login and profile checks when either is switched on (the accounts' database
 * answers, the premium lookup's address is set), and the main retries it after a pause when it
 * throws; {@link #isStandalone} tells the BungeeCord main to keep its own premium login;
 * {@link #handleMessage} reads what a backend server sends on the plugin's channel: the login and
 * register reports that the backend writes (AbstractDecryptingHandler.sendJson, a JSON object
 * among the strings PacketReader.encodeStrings writes), after which the proxy counts the player as
 * logged in and stores the cookie that keeps his login for a reconnection (009's CookieManager). No
 * part of the first commit declares it (nLoginBungee called it LoginCore, VelocityPluginMessageListener
 * PlayerBridge); written from its callers. What stays hidden: the settings'
 * keys and the report's field for the player's name, held as empty texts; at run time the switches
 * read their defaults and a report names no player.
 */
public class ModuleLoader extends DelegatingPlugin {
    /** The settings' keys of the standalone switch and of the premium lookup's address: hidden text. */
    static final String STANDALONE_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String LOOKUP_ADDRESS_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);
    /** The report's field that names the player: hidden text, as in the backend's writers. */
    static final String PLAYER_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);

    private boolean standalone;
    private PacketHandlers packets;
    private LoginDataLoader loader;

    /**
     * Reads the proxy's settings: its switches, and whether it keeps its own premium login; then
     * registers the proxy's packet handlers with the packet library (PacketHandlers: the cookie);
     * then, when the settings switch it on, connects to Redis and subscribes to the channel of the
     * plugin's other instances (009's LoginDataLoader; null when off).
     */
    public void init() {
        ProxyRegistry.reload(this);
        standalone = getSettingsFile().getBoolean(STANDALONE_KEY, false);
        packets = new PacketHandlers(this);
        loader = LoginDataLoader.load(this);
    }

    /** Closes the Redis subscription and connection, when there is one. */
    @Override
    public void onDisable() {
        if (loader != null) {
            loader.close();
        }
    }

    /** The Redis link to the plugin's other instances, or null when the settings leave it off. */
    public LoginDataLoader getLoader() {
        return loader;
    }

    /** The proxy's login cookies (009's CookieManager), which the other instances' messages fill. */
    public CookieManager getCookies() {
        return packets.cookies;
    }

    /**
     * Readies the premium checks: the premium profiles are kept in the accounts' database, which
     * must answer, and the premium lookup asks the address the settings hold, which must be a
     * well-formed address. Either failing throws, and the main retries.
     */
    public void start() throws Exception {
        try (Connection connection = ActiveDatabase.getDatabase().getConnection()) {
            if (!connection.isValid(0)) {
                throw new SQLException(connection.toString());
            }
        }
        PremiumProfile.setLookupAddress(getSettingsFile().getString(LOOKUP_ADDRESS_KEY, ""));
    }

    public boolean isStandalone() {
        return standalone;
    }

    /**
     * Reads a backend server's message: each string of it in turn; one that holds a JSON object
     * is a login or register report, and the player it names now counts as logged in; his client,
     * when the proxy holds him, is given the login's cookie (CookieManager.storeCookie).
     */
    public void handleMessage(byte[] data) {
        try (PacketReader reader = new PacketReader(data)) {
            while (reader.hasRemaining()) {
                String part = reader.readString();
                if (part == null) {
                    return;
                }
                if (part.startsWith("{")) {
                    String name = new JSONObject(part).optString(PLAYER_FIELD);
                    if (!name.isEmpty()) {
                        AuthCache.markAuthenticated(name);
                        AbstractPlayer<?> player = AbstractPlayer.players.get(name.toLowerCase());
                        if (player != null) {
                            packets.cookies.storeCookie(player);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
