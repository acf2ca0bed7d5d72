/*
 * Merges ObjectListener and BungeeCord's Listener into one type with no members of its own.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

public interface LoginEventListener extends ObjectListener, Listener {

}
