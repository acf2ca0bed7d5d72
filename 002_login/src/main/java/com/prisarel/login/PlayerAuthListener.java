/*
 * Bridges the login flow to the Bukkit server for one player: it answers whether a player is
 * blocked, respawns dead players and runs the plugin helper, restores the saved spawn and
 * registers with the event bus on successful login, and forwards pre-login to the auth service.
 * Shared state lives in the inherited services and each player's attribute map.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class PlayerAuthListener extends AbstractListener {

    /**
     * These static ints only feed boolean choices below, through their low bit or whether they are
     * nonzero.
     */
    private static int respawnFlag = 65536 >>> 176 | 65536 << ~176 + 1;
    private final nLoginBukkit plugin;
    private static int forceFlag = 4096 >>> 76 | 4096 << -76;
    private static int loginFlag = Integer.reverse(0);
    private static int blockFlag = (16 >>> 164 | 16 << -164) & ~0;

    @Override
    public boolean isBlocked(Player2 player, String nickname) {
        // Unregistered players take the answer from the low bit of blockFlag, registered players
        // from loginFlag.
        return !services.getAuthService().isRegistered(player) ? (blockFlag & 1) != 0 : (loginFlag & 1) != 0;
    }

    @Override
    protected void handleRespawn(Player2 player, AttributeMap attributes) {
        Player bukkitPlayer = (Player) player.getBukkitPlayer();
        // Respawn only when the player is dead or at zero health.
        if (bukkitPlayer.getHealth() <= 0.0 || bukkitPlayer.isDead()) {
            bukkitPlayer.spigot().respawn();
            attributes.put(LoginAttribute.RESPAWNED, Boolean.valueOf(respawnFlag != 0));
        }

        // The helper runs on every call, whether or not a respawn happened.
        plugin.getHelper().process(bukkitPlayer);
    }

    @Override
    public void onLoginSuccess(Player2 player) {
        AuthService authService = services.getAuthService();
        AttributeMap attributes = authService.getAttributes(player);
        SpawnPoint spawn = (SpawnPoint)attributes.get(LoginAttribute.SPAWN_LOCATION);
        // The teleport happens only if a spawn location was stored in the attributes.
        if (spawn != null) {
            ((SpawnResolver)services.getSpawnResolver()).getSpawnHandle().teleport(spawn, attributes, forceFlag != 0);
        }

        if (FilterSettings.settings.isEnabled()) {
            EventBus eventBus = ((AuthToken)services.getAuthToken()).getEventBus();
            // The event bus may be null, so registration is skipped then.
            if (eventBus != null) {
                eventBus.addPlayer((Player)player.getBukkitPlayer());
            }
        }

        // Marked logged in only after the teleport and event bus steps.
        authService.markLoggedIn(player);
    }

    public PlayerAuthListener(PlayerSession loginPlugin, nLoginBukkit plugin) {
        super(loginPlugin);
        this.plugin = plugin;
    }

    @Override
    @Nullable
    public String onPreLogin(Player2 player, LoginSession session, String username, InetAddress address, boolean premium, boolean bedrock) {
        // Passes null and the player's own name, not the username argument.
        services.getAuthService().onPreLogin(player, null, player.getName(), address, premium);
        return null;
    }

}
