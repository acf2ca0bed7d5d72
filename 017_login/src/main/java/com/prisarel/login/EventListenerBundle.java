/*
 * Combines the BungeeCord Listener with Listener2 so one type satisfies both.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

public interface EventListenerBundle extends Listener, Listener2 {
}
