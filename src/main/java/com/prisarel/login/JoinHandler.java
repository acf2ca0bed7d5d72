package com.prisarel.login;

/**
 * Run once at the Bukkit start when the proxy link is on (nLogin: new JoinHandler(this).handleJoin()).
 * No part of the first commit declares the class and its one caller tells nothing of what the
 * join handling does; its place in 010's Bukkit main (after the channel registration, when a
 * setting is on: new FallbackHandler(this).onEnable()) names a class that no part holds either
 * (004's FallbackHandler is another class), so there is no work to give it.
 */
public class JoinHandler {

    final nLogin plugin;

    public JoinHandler(nLogin plugin) {
        this.plugin = plugin;
    }

    public void handleJoin() {
    }
}
