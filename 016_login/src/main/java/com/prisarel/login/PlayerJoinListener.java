/*
 * Bukkit-side hooks for the login flow. Pre-login is forwarded to the permission registry. On join
 * a stored login session is resumed, the custom-payload handler may run, and the join is then
 * completed. Dead players are respawned before the auth manager updates them, and a player is
 * treated as blocked exactly when not authenticated.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class PlayerJoinListener extends AuthExemptListener {
    /**
     * Integer.reverse moves the sign bit to bit 0, so sendFlag, blockFlag and respawnFlag are each
     * 1.
     */
    private static int sendFlag = Integer.reverse(-2147483648);
    private static int blockFlag = Integer.reverse(-2147483648);
    /**
     * Evaluates to 0.
     */
    private static int kickFlag = (0 << 0) &~ (0 >>> 160);
    private static int respawnFlag = Integer.reverse(-2147483648);
    private final nLoginBukkit plugin;

    public PlayerJoinListener(IndyTextLinks core, nLoginBukkit plugin) {
        super(core);
        this.plugin = plugin;
    }

    @Override
    @Nullable
    public String onPreLogin(
            AuthPlayer player,
            AccessResult access,
            String password,
            InetAddress address,
            boolean amped,
            boolean canBypassFirstJoin) {
        // Only forwards to preLogin, with null as the second argument. Returning null is this
        // listener's whole answer.
        decryptedCache.getPermissionRegistry().preLogin(player, null, player.getName(), address, amped);
        return null;
    }

    @Override
    public void onPlayerJoin(AuthPlayer player) {
        PermissionRegistry permissionRegistry = decryptedCache.getPermissionRegistry();
        SessionStore state = permissionRegistry.getSessionStore(player);
        LoginSession2 loginSession = (LoginSession2) state.get(SessionKey.LOGIN_SESSION);
        // A session is resumed only if one was stored under LOGIN_SESSION. sendFlag is 1, so the
        // third argument is true.
        if (loginSession != null) {
            ((SessionService) decryptedCache.getSessionService()).getSessionHandler().resume(loginSession, state, sendFlag != 0);
        }

        // The payload handler runs only when the setting is on and a handler exists.
        if (PluginSettings.CUSTOM_PAYLOAD.asBoolean()) {
            CustomPayloadHandler customPayloadHandler = ((PayloadService) decryptedCache.getPayloadService()).getPayloadHandler();
            if (customPayloadHandler != null) {
                customPayloadHandler.handle((Player) player.supply());
            }
        }
        // completeJoin runs after the resume and payload steps, whether or not either of them ran.
        permissionRegistry.completeJoin(player);
    }

    @Override
    protected void handleRespawn(AuthPlayer player, SessionStore state) {
        Player playerInst = (Player) player.supply();
        // A dead or zero-health player is respawned, and RESPAWNED is set to true (respawnFlag is
        // 1).
        if (playerInst.getHealth() <= 0 || playerInst.isDead()) {
            playerInst.spigot().respawn();
            state.put(SessionKey.RESPAWNED, respawnFlag != 0);
        }
        // The update runs whether or not a respawn happened.
        plugin.getAuthManager().update(playerInst);
    }

    @Override
    public boolean isPlayerBlocked(AuthPlayer player, String permission) {
        // blockFlag & 1 is 1 and kickFlag & 1 is 0, so an unauthenticated player is blocked and an
        // authenticated one is not.
        if (!decryptedCache.getPermissionRegistry().isAuthenticated(player)) {
            return (blockFlag & 1) != 0;
        } else {
            return (kickFlag & 1) != 0;
        }
    }
}
