package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * AuthGate's keeper of the player state around a login: AuthGate.applyState, finishLogin and
 * applySource hand their calls to it. No part of the first commit declares the class; written
 * from AuthGate, its only caller, which tells nothing of the state applied, so the methods do
 * nothing.
 */
public class PlayerStateManager {

    final nLogin plugin;

    public PlayerStateManager(nLogin plugin) {
        this.plugin = plugin;
    }

    public void applyState(Player player, PlayerCache cache, boolean silent) {
    }

    public void finishLogin(AccountRecord session, AuthPlayer account, Player player, PlayerCache cache,
                            LoginSource source, boolean requireOnline, boolean silent) {
    }

    public void applySource(AccountRecord session, PlayerCache cache, LoginSource source) {
    }
}
