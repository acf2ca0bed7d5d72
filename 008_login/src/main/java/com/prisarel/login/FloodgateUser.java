/*
 * Wraps one Floodgate player in a public final field set only by the constructor.
 */
package com.prisarel.login;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateUser {

    public final FloodgatePlayer floodgatePlayer;

    public FloodgateUser(FloodgatePlayer floodgatePlayer) {
        this.floodgatePlayer = floodgatePlayer;
    }
}
