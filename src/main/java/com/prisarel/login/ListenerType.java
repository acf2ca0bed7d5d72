package com.prisarel.login;

import org.bukkit.event.Event;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * The events LoginBootstrap has a listener injected for at the Bukkit start, each with the
 * listener class that handles it (LoginListenerHook.registerListener creates the listener with the
 * plugin and puts it ahead of the other listeners): the two LoginListenerHook listeners of the
 * build, the chat filter (BukkitChatFilterListener) and the command filter
 * (CommandPreprocessListener), which nothing else creates. No part of the first commit declares
 * the enum; written from its caller and those listeners. Nothing of it is hidden.
 */
public enum ListenerType {
    CHAT(AsyncPlayerChatEvent.class, BukkitChatFilterListener.class),
    COMMAND(PlayerCommandPreprocessEvent.class, CommandPreprocessListener.class);

    final Class<? extends Event> eventClass;
    final Class<? extends LoginListenerHook> listenerClass;

    ListenerType(Class<? extends Event> eventClass, Class<? extends LoginListenerHook> listenerClass) {
        this.eventClass = eventClass;
        this.listenerClass = listenerClass;
    }

    public Class<? extends Event> getEventClass() {
        return eventClass;
    }

    public Class<? extends LoginListenerHook> getListenerClass() {
        return listenerClass;
    }
}
