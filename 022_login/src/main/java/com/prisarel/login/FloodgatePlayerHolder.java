/*
 * Holds one FloodgatePlayer reference in a final public field, set once at construction.
 */
package com.prisarel.login;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgatePlayerHolder {
	public final FloodgatePlayer player;

	public FloodgatePlayerHolder(FloodgatePlayer player) {
		this.player = player;
	}
}
