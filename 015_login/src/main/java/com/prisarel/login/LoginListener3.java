package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

/**
 * Joins the BungeeCord Listener and ObjectListener types and adds no members of its own.
 */
public interface LoginListener3 extends Listener, ObjectListener {
}
