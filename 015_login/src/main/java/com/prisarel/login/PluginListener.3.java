package com.prisarel.login;

import org.bukkit.event.Listener;

/**
 * One object can be registered both as a Bukkit listener and an ObjectListener.
 */
public interface PluginListener
    extends Listener, ObjectListener {
}
