/*
 * Joins the generic consumer contract with BungeeCord's Listener marker interface.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

public interface BungeeEventListener extends GenericConsumer, Listener {
}
