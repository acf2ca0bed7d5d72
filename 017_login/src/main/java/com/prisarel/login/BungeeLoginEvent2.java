/*
 * BungeeCord event that dispatches itself through the proxy plugin manager and reports the
 * outcome. The static initializer fills a two-entry flags array, and callEvt reads it after the
 * listeners have run.
 */
package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class BungeeLoginEvent2 extends Event {
	private static int[] cancelFlags;

	static {
		com.prisarel.login.ncore.bungee.events.BaseEvent.initFlags();
	}

	public boolean callEvt() {
		ProxyServer.getInstance().getPluginManager().callEvent(this);
		// Tests the low bit of flags[1] when the event is Cancellable and a listener cancelled it,
		// and the low bit of flags[0] otherwise.
		return ((this instanceof Cancellable && ((Cancellable)this).isCancelled() ? com.prisarel.login.ncore.bungee.events.BaseEvent.flags[1] : com.prisarel.login.ncore.bungee.events.BaseEvent.flags[0]) & 1) != 0;
	}

	private static void initFlags() {
		com.prisarel.login.ncore.bungee.events.BaseEvent.flags = new int[2];
		com.prisarel.login.ncore.bungee.events.BaseEvent.flags[0] = StringDecoder15.A("\u009f" , (byte)29 , 65).length();
		com.prisarel.login.ncore.bungee.events.BaseEvent.flags[1] = StringDecoderA.E("\u03d5\u03d6" , (byte)29 , 69).length() & ~LookupStringDecoder.G("\u04dc\u04dd" , (byte)29 , 71).length();
	}
}
