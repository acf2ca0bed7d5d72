/*
 * Marker type that joins the BungeeCord Listener and ObjectListener contracts without adding
 * members.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

public interface BungeeListener2
extends Listener,
ObjectListener {
}
