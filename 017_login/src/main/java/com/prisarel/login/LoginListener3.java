/*
 * Joins the BungeeCord Listener marker with GenericConsumer in one type and adds no methods.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;

public interface LoginListener3 extends Listener, GenericConsumer {
}
