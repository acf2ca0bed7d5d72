/*
 * Handles a player's login lifecycle on Bukkit. Pre-login registers a session in the shared
 * session list. Join respawns a player found dead and then passes them to the plugin's handler.
 * Quit restores any stored player session through the limbo manager, runs the post-login task
 * holder when that feature is enabled, and then resets the session. isRestricted picks one of two
 * static flags according to authentication state.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class LoginJoinHandler extends PlayerAuthListener {
    private final nLoginBukkit plugin;
    private static int unauthorizedFlag = ~(~Integer.MIN_VALUE >>> 31);
    private static int authorizedFlag = 0;
    private static int forceFlag = ~(~Integer.MIN_VALUE >>> 31);
    private static int respawnFlag2 = 1 << ~(-3 - 157);

    public LoginJoinHandler(CommandSenderHolder adapter, nLoginBukkit plugin) {
        super(adapter);
        this.plugin = plugin;
    }

    // Restricted while the player is not yet authenticated
    @Override
    public boolean isRestricted(Player3 session, String name) {
        // Masking with -1 keeps every bit, so the result is just whether the chosen flag is
        // nonzero.
        return !PluginLocator.getBridgeHelper().isAuthenticated(session) ? (unauthorizedFlag & -1) != 0 : (authorizedFlag & -1) != 0;
    }

    @Override @Nullable
    public String onPreLogin(Player3 session, AuthPlayer authPlayer, String ip, InetAddress address, boolean premium, boolean track) {
        // Registers the session so that later calls such as requireSession in onQuit can find it.
        PluginLocator.getBridgeHelper().createSession(session, null, session.getName(), address, premium);
        return null;
    }

    @Override
    public void onQuit(Player3 session) {
        OnlineSessionList sessionList = PluginLocator.getBridgeHelper();
        LoginSession context = sessionList.requireSession(session);
        PlayerSession2 info = (PlayerSession2) context.getObject(DataKey.PLAYER_SESSION);
        if (info != null) {
            ((LimboJoinHandler) PluginLocator.getConfig2()).getLimboManager().restore(info, context, forceFlag != 0);
        }
        if (FeatureFlags.POST_LOGIN_HOOK.isEnabled()) {
            PostLoginTaskHolder holder = ((BukkitTaskRunner) PluginLocator.getTaskRunner()).getPostLoginTaskHolder();
            if (holder != null) {
                holder.handle((Player) session.getAttachment());
            }
        }
        // The reset comes last because the restore and post-login steps above still read this
        // session's context.
        sessionList.resetSession(session);
    }

    @Override
    protected void onJoin(Player3 session, LoginSession context) {
        Player player = (Player) session.getAttachment();
        if (player.getHealth() <= 0.0 || player.isDead()) {
            player.spigot().respawn();
            // Stores the flag check under RESPAWNED in the context only when a respawn was forced
            // here.
            context.putValue(DataKey.RESPAWNED, respawnFlag2 != 0);
        }
        plugin.getHandler2().handle(player);
    }
}
