package com.prisarel.login;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Made by PluginHooks.registerServerListener once the server listener's channel is registered;
 * PluginHooks.disable unregisters a channel when it is set. No part of the first commit declares
 * the class; written from its callers: PluginHooks, which creates it and asks whether it is set,
 * and 017's ServerListener (where 017's start makes its client-mod hook, LabyModHook, at the same
 * point), which hands it the clients' messages on that channel (getApi().handle). It keeps what
 * each player's client sent, the latest content under each key.
 */
public class SessionListener {

    final nLogin plugin;
    final Map<UUID, Map<String, String>> messages = new ConcurrentHashMap<>();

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
}
