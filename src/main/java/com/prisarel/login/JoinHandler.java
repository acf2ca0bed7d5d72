package com.prisarel.login;

/**
 * Run once at the Bukkit start when the proxy link is on (nLogin: new JoinHandler(this).handleJoin()).
 * No part of the first commit declares the class and its one caller tells nothing of what the
 * join handling does, so it does nothing.
 */
public class JoinHandler {

    final nLogin plugin;

    public JoinHandler(nLogin plugin) {
        this.plugin = plugin;
    }

    public void handleJoin() {
    }
}
