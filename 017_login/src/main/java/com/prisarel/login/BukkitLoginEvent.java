/*
 * Base for Bukkit events that fire themselves through the server plugin manager and report the
 * outcome. The handler list and a two-entry constants array are statics that the static
 * initializer sets up. getHandlers and getHandlerList both return that one list.
 */
package com.prisarel.login;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class BukkitLoginEvent extends Event {
	private static int[] cancelFlags;

	static {
		com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.initConstants();
		com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.handlerList = new HandlerList();
	}

	public static HandlerList getHandlerList() {
		return com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.handlerList;
	}

	private static void initCancelFlags() {
		com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.constants = new int[2];
		com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.constants[0] = CharShiftCipher.G("\u04dc", (byte)122, 71).length();
		com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.constants[1] = (13+57-31+97 ^ 163+71-138+75) & (59+28-65+106 ^ 95+99-173+142 ^ -StringDecoder10.F("\u04dc" , (byte)122 , 70).length());
	}

	/**
	 * Listeners have run by the time the cancelled flag is read.
	 */
	public boolean callEvt() {
		Bukkit.getServer().getPluginManager().callEvent(this);
		// A cancelled Cancellable event selects constants[1], and every other case selects
		// constants[0]; the result is whether the lowest bit of the selected value is set, so a
		// subclass that is not Cancellable always takes constants[0].
		return ((this instanceof Cancellable && ((Cancellable)this).isCancelled() ? com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.constants[1] : com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.constants[0]) & 0+1-1+1) != 0;
	}

	/**
	 * Must return the same list as the static getHandlerList, since listeners are registered and
	 * looked up through it.
	 */
	@Override
	public HandlerList getHandlers() {
		return com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent.handlerList;
	}
}
