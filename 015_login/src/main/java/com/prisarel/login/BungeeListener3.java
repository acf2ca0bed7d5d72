package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

/**
 * Adds no methods. It joins ObjectListener with the BungeeCord Listener type.
 */
public interface BungeeListener3 extends ObjectListener, Listener {
}
