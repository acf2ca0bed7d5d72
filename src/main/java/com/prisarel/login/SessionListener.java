package com.prisarel.login;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

/**
 * Made by PluginHooks.registerServerListener once the server listener's channel is registered (on
 * the 1.8 and 1.12 servers only); PluginHooks.disable unregisters a channel when it is set. No part
 * of the first commit declares the class; written from its callers: that one, which creates it and
 * asks whether it is set (the channel is registered), and AuthenticateListener, which gives each
 * player who authenticates a session key. It keeps each online player's key.
 */
public class SessionListener {

    final nLogin plugin;
    /** Each player's session key; a player who has left drops out with his Player object. */
    final Map<Player, Integer> sessionKeys = Collections.synchronizedMap(new WeakHashMap<>());

    public SessionListener(nLogin plugin) {
        this.plugin = plugin;
    }

    public void setSessionKey(Player player, int key) {
        sessionKeys.put(player, key);
    }
}
