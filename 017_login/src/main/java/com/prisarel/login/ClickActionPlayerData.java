/*
 * Exposes the id, response and player of a click action by reading them from a ClickActionEvent
 * view of this object. Loading the class first fills ClickActionEvent's constant table.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class ClickActionPlayerData extends AbstractCustomEvent {

	private String response;
	private static int[] cachedLengths;
	private String id;
	private PlayerSender player;

	static {
		// Runs once at class load, before any getter can be called.
		ClickActionEvent.initConstants();
	}

	public String getId() {
		return ((ClickActionEvent) (Object) this).id;
	}

	public String getResponse() {
		return ((ClickActionEvent) (Object) this).response;
	}

	// Fills the constant table from the length of a decoded string
	private static void initConstants() {
		ClickActionEvent.constants = new int[1];
		// Each call replaces the whole table, leaving one entry.
		ClickActionEvent.constants[0] = StringDecoder.decodeAlternate("\u009f", (byte) 52, 67).length();
	}

	public PlayerSender getPlayer() {
		// Reads ClickActionEvent's player field, not the player field declared here.
		return ((ClickActionEvent) (Object) this).player;
	}
}
