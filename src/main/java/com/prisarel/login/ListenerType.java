package com.prisarel.login;

import org.bukkit.event.Event;

/**
 * The events LoginBootstrap has a listener injected for at the Bukkit start, each with the
 * listener class that handles it (LoginListenerHook.registerListener puts it ahead of the other
 * listeners). No part of the first commit declares it and no caller names an event, so it has none.
 */
public enum ListenerType {
    ;

    final Class<? extends Event> eventClass = null;
    final Class<? extends LoginListenerHook> listenerClass = null;

    public Class<? extends Event> getEventClass() {
        return eventClass;
    }

    public Class<? extends LoginListenerHook> getListenerClass() {
        return listenerClass;
    }
}
