package com.prisarel.login;

/**
 * Run once at the Bukkit start when the proxy link is on (nLogin: new JoinHandler(this).handleJoin()).
 * No part of the first commit declares the class and its one caller tells nothing of what the
 * join handling does; its place in 010's Bukkit main (after the channel registration, when a
 * setting is on: new FallbackHandler(this).onEnable()) names a class that no part holds either
 * (004's FallbackHandler is another class), and 017's Bukkit main, at the same place (proxy mode,
 * a switch on), names LoginBootstrap3(plugin).onEnable(), which no part holds in that form (010's
 * LoginBootstrap3 is a plugin lifecycle wrapper, 007's a static file loader; neither has
 * onEnable). 016, 018, 020 and 022 hold no copy either, so there is no work to give it.
 */
public class JoinHandler {

    final nLogin plugin;

    public JoinHandler(nLogin plugin) {
        this.plugin = plugin;
    }

    public void handleJoin() {
    }
}
