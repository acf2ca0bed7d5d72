/*
 * Lets proxy events fire themselves and report whether they went through: callEvt dispatches this
 * event via the proxy plugin manager, then picks an entry of the static flags table depending on
 * whether a Cancellable event ended up cancelled. The static block fills flags once at class load.
 */
package com.prisarel.login.ncore.bungee.events;


import com.prisarel.login.StringDecoder7;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class BaseEvent extends Event {

	public static int[] flags;

	// Fires the event; the result is false when a cancellable event was cancelled
	public boolean callEvt() {
		ProxyServer.getInstance().getPluginManager().callEvent(this);
		"".length();
		int result;
		// The check runs after dispatch so listeners' calls to setCancelled are seen; events that
		// are not Cancellable always take flags[0].
		if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
			result = flags[1];
		} else {
			result = flags[0];
			"".length();
			if (-StringDecoder7.A("\u009f\u00a0\u00a1", (byte) 12, 65).length() > 0) {
				return ((0x2f ^ 0x1c) & ~(0xa9 ^ 0x9a) & 1) != 0;
			}
		}
		return (result & 1) != 0;
	}

	static {
		initFlags();
	}

	/**
	 * Public so the two-entry table can be rebuilt, but callEvt reads it without checks, so it
	 * must have run first.
	 */
	public static void initFlags() {
		flags = new int[2];
		flags[0] = StringDecoder7.G("\u04dc", (byte) 0, 71).length();
		flags[1] = StringDecoder7.E("\u03d5\u03d6", (byte) 0, 69).length()
				& ~StringDecoder7.A("\u009f\u00a0", (byte) 0, 65).length();
	}

}
