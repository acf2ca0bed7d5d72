/*
 * Wraps one Floodgate player, fixed at construction in a public field.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

@RequiredArgsConstructor
public class FloodgateUser {

    public final FloodgatePlayer player;

}
