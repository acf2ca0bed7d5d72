/*
 * Handles login players on Bukkit. It respawns dead players and flags their session, reports
 * whether a player is allowed based on authentication state, applies limbo data and an optional
 * hook on entity events, and registers each player at pre-login. The static block fixes four
 * flags, and all but respawnEnabled come out true.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class LoginPlayerHandler extends LoginGuardListener {
    private static final boolean respawnEnabled;
    private static final boolean bypassFlag;
    private static final boolean allowFlag;
    private static final int respawnDelay;
    private final nLoginBukkit plugin;

    static {
        // 1024 rotated right by 234 (234 mod 32 is 10) gives 1 and the left half overflows to 0,
        // so respawnDelay is 1 and the RESPAWN flag below is set to true.
        respawnDelay = (1024 >>> 234 | 1024 << -234) & ~0;
        // 32768 rotated right by 207 (207 mod 32 is 15) gives 1, so bypassFlag is true; allowFlag
        // is reverse(MIN_VALUE) = 1, true; respawnEnabled is reverse(0) = 0, false.
        bypassFlag = ((32768 >>> 207 | 32768 << (~207 + 1)) & ~0) != 0;
        allowFlag = Integer.reverse(Integer.MIN_VALUE) != 0;
        respawnEnabled = Integer.reverse(0) != 0;
    }

    public LoginPlayerHandler(PluginInstance pluginInstance, nLoginBukkit plugin) {
        super(pluginInstance);
        this.plugin = plugin;
    }

    @Override
    protected void onRespawnEvent(LoginPlayer loginPlayer, SessionStore sessionStore) {
        Player player = loginPlayer.provide();
        // Health at or below zero also counts, so a player not yet marked dead is respawned too.
        if (player.getHealth() <= 0.0 || player.isDead()) {
            player.spigot().respawn();
            sessionStore.setFlag(CacheKey.RESPAWN, respawnDelay != 0);
        }
        plugin.getHelper().handlePlayer(player);
    }

    @Override
    public boolean isAllowed(LoginPlayer loginPlayer, String name) {
        // Returns true for a player the registry does not count as authenticated, and false once
        // they are.
        return !serviceLocator.getRegistry().isAuthenticated(loginPlayer) ? allowFlag : respawnEnabled;
    }

    @Override
    public void onEntityEvent(LoginPlayer loginPlayer) {
        CommandRegistry registry = serviceLocator.getRegistry();
        SessionStore sessionStore = registry.requireEntry(loginPlayer);
        AccountData2 data = sessionStore.get(CacheKey.SESSION);
        // Limbo data is applied only when the session holds stored account data, always with
        // bypassFlag true.
        if (data != null) {
            PlayerLimboRegistry limboRegistry = ((PlayerLimboHandler) serviceLocator.getLimboHandler()).getLimboRegistry();
            limboRegistry.apply(data, sessionStore, bypassFlag);
        }
        if (BuildFlags.FLAGS.isEnabled()) {
            LoginHook loginHook = ((SessionProvider) serviceLocator.getChecker()).getSession2();
            if (loginHook != null) {
                loginHook.handlePlayer(loginPlayer.provide());
            }
        }
        // Runs last, after limbo and hook handling, whether or not session data was present.
        registry.markIdle(loginPlayer);
    }

    @Nullable
    @Override
    public String onPreLogin(LoginPlayer loginPlayer, LoginSession2 loginSession, String platformName, InetAddress address, boolean premium, boolean offlineMode) {
        // Registers with a null second argument; the method always returns null.
        serviceLocator.getRegistry().register(loginPlayer, null, loginPlayer.getName(), address, premium);
        return null;
    }
}
