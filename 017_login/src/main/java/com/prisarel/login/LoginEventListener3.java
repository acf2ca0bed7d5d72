/*
 * Joins Bukkit's Listener with LoginEventConsumer into one type, adding no methods.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;

public interface LoginEventListener3 extends Listener, LoginEventConsumer {
}
