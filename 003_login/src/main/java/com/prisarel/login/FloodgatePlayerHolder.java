/*
 * Wraps one Floodgate player in a holder whose reference never changes.
 */
package com.prisarel.login;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

/**
 * Lombok generates the constructor that sets the final player field.
 */
@lombok.RequiredArgsConstructor
public class FloodgatePlayerHolder {

    public final FloodgatePlayer player;

}
