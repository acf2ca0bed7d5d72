/*
 * Joins ObjectListener with Bukkit's Listener, so one type can register for Bukkit events.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;

public interface LoginEventListener2 extends ObjectListener, Listener {

}
