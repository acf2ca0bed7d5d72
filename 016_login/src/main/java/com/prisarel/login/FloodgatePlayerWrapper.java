/*
 * Holds a FloodgatePlayer in a public final field that only the constructor sets.
 */
package com.prisarel.login;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgatePlayerWrapper {

    public final FloodgatePlayer player;

    public FloodgatePlayerWrapper(FloodgatePlayer player) {
        this.player = player;
    }

}
