/*
 * Connects the login flow to Bukkit players through the shared visibility filter from
 * LoginServices. Login registers the player with the filter and returns null. isAllowed refuses
 * actions for tracked players. preparePlayer respawns dead players before the plugin's player
 * manager prepares them. onAuthenticated processes any stored session, optionally restores the
 * login, then touches the filter entry.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class BukkitLoginHandler extends ProtectionListener {

    private final nLoginBukkit plugin;

    @Override
    public @Nullable String login(Player2 playerHolder, AuthSession session, String password, InetAddress address, boolean isPremium, boolean isBedrock) {
        VisibilityFilter visibilityFilter = LoginServices.getVisibilityFilter();
        // Only the name, address and premium flag are recorded; the session, password and bedrock
        // flag go unused here.
        visibilityFilter.track(playerHolder, null, playerHolder.getName(), address, isPremium);
        return null;
    }

    @Override
    protected void preparePlayer(Player2 playerHolder, PlayerSession3 session) {
        Player player = (Player) playerHolder.resolve();
        // respawn dead players and remember it in the session
        if (player.getHealth() <= 0 || player.isDead()) {
          player.spigot().respawn();
          session.set(MessageType.RESPAWNED, Boolean.TRUE);
        }

        plugin.getPlayerManager().prepare(player);
    }

    @Override
    public boolean isAllowed(Player2 playerHolder, String action) {
        // Any player the filter is tracking gets false for every action.
        return !LoginServices.getVisibilityFilter().isTracked(playerHolder);
    }

    @Override
    public void onAuthenticated(Player2 playerHolder) {
        VisibilityFilter visibilityFilter = LoginServices.getVisibilityFilter();
        PlayerSession3 session = visibilityFilter.requireEntry(playerHolder);

        PlayerSession2 playerSession = (PlayerSession2) session.get(MessageType.SESSION);
        // A missing session entry skips only the teleport step; the restore and the touch below
        // still run.
        if (playerSession != null) {
            LimboTeleporter limboTeleporter = (LimboTeleporter) LoginServices.getTeleporter();
            limboTeleporter.getHandler().process(playerSession, session, true);
        }

        if (ConfigSettings.RESTORE_LOGIN.asBoolean()) {
            LoginRestorer loginRestorer = ((ValueHolder) LoginServices.getRestorerHolder()).getValue();
            if (loginRestorer != null) {
                loginRestorer.restore((Player) playerHolder.resolve());
            }
        }

        visibilityFilter.touch(playerHolder);
    }

    public BukkitLoginHandler(AuthEventReporter reporter, nLoginBukkit plugin) {
        super(reporter);
        this.plugin = plugin;
    }
}
