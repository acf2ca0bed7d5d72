package com.prisarel.login;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Made by PluginHooks.registerServerListener once the server listener's channel is registered (on
 * the 1.8 and 1.12 servers only); PluginHooks.disable unregisters a channel when it is set. No part
 * of the first commit declares the class; written from its callers: PluginHooks, which creates it
 * and asks whether it is set; 017's ServerListener (where 017's start makes its client-mod hook,
 * LabyModHook, at the same point), which hands it the clients' messages on that channel
 * (getApi().handle); and AuthenticateListener, which gives each player who authenticates a session
 * key. It keeps what each player's client sent, the latest content under each key, and each
 * online player's key.
 */
public class SessionListener {

    final nLogin plugin;
    final Map<UUID, Map<String, String>> messages = new ConcurrentHashMap<>();
    /** Each player's session key; a player who has left drops out with his Player object. */
    final Map<Player, Integer> sessionKeys = Collections.synchronizedMap(new WeakHashMap<>());

    public SessionListener(nLogin plugin) {
        this.plugin = plugin;
    }

    public SessionListener getApi() {
        return this;
    }

    /** Reads a client's message: its key, then its content, and keeps the content for the player. */
    public void handle(Player player, PacketReader reader) {
        String key = reader.readString();
        String content = reader.hasRemaining() ? reader.readString() : null;
        if (key != null && content != null) {
            messages.computeIfAbsent(player.getUniqueId(), id -> new ConcurrentHashMap<>()).put(key, content);
        }
    }

    public void setSessionKey(Player player, int key) {
        sessionKeys.put(player, key);
    }
}
