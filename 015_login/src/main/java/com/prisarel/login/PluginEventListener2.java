/*
 * Combines the BungeeCord Listener marker with ObjectListener in one interface.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

public interface PluginEventListener2 extends Listener, ObjectListener {
}
