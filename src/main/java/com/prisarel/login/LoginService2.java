package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * AuthGate's service for players who still have to log in: AuthGate.prompt and requestLogin hand
 * their calls to it (LoginBootstrap asks it for every player online at the start, the API for one
 * player). No part of the first commit declares the class; written from AuthGate, its only
 * caller, which tells nothing of the prompt's text or of the request's steps, so both do nothing.
 */
public class LoginService2 {

    final nLogin plugin;
    final AuthGate gate;

    public LoginService2(nLogin plugin, AuthGate gate) {
        this.plugin = plugin;
        this.gate = gate;
    }

    public void prompt(Player player, boolean message) {
    }

    public void requestLogin(Player player) {
    }
}
