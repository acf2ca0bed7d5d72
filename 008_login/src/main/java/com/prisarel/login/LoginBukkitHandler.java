package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class LoginBukkitHandler extends AbstractLoginHandler {

    /**
     * These static ints act as switches. Code below tests them only for being nonzero or for their
     * low bit.
     */
    private static int flagSend = 1;
    private static int flagRegister = 1;
    private static int flagRegistered = 1;
    private static int flagAllow = 0;

    private final nLoginBukkit plugin;

    public LoginBukkitHandler(ConfigProvider configProvider, nLoginBukkit plugin) {
        super(configProvider);
        this.plugin = plugin;
    }

    @Override
    public @Nullable String preLogin(LoginSession loginPlayer, PlayerAccount account, String name, InetAddress address, boolean premium, boolean verified) {
        // Always returns null once the login has been handed to the session manager.
        SessionManager sessionManager = services.getSessionManager();
        sessionManager.handleLogin(loginPlayer, null, loginPlayer.getName(), address, premium, verified);
        return null;
    }

    @Override
    public boolean isAuthRequired(LoginSession loginPlayer, String name) {
        SessionManager sessionManager = services.getSessionManager();
        // With the starting flag values, non-exempt sessions need authentication and exempt ones
        // do not.
        return !sessionManager.isExempt(loginPlayer) ? (this.flagRegistered & 0x1) != 0 : (this.flagAllow & 0x1) != 0;
    }

    @Override
    public void onJoin(LoginSession loginPlayer) {
        SessionManager sessionManager = services.getSessionManager();
        ConnectionContext context = sessionManager.requireSession(loginPlayer);

        PlayerSession playerSession = (PlayerSession) context.getAttribute(AttributeKey.SESSION);
        if (playerSession != null) {
            ((LimboPlayerHandler) services.getBridge()).getLimboManager().bindSession(playerSession, context, this.flagSend != 0);
        }
        if (PluginSettings.INSTANCE.isEnabled()) {
            PayloadSender payloadSender = ((PayloadSenderProvider) services.getJoinHooks()).getSender();
            // A null sender means no player notification is sent.
            if (payloadSender != null) {
                payloadSender.notifyPlayer((Player) loginPlayer.unwrap());
            }
        }
        sessionManager.onDisconnect(loginPlayer);
    }

    @Override
    protected void handleDeadPlayer(LoginSession loginPlayer, ConnectionContext context) {
        Player player = (Player) loginPlayer.unwrap();
        // A dead player is respawned before being handed to the listener
        if (player.getHealth() <= 0 || player.isDead()) {
            player.spigot().respawn();
            // REGISTERED is set only when a respawn happened.
            context.setAttribute(AttributeKey.REGISTERED, Boolean.valueOf(this.flagRegister != 0));
        }
        // Runs whether or not the player was dead.
        plugin.getListener().handleDeath(player);
    }
}
