/*
 * Wraps a FloodgatePlayer in a final field set by the generated constructor.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

@RequiredArgsConstructor
public class FloodgateWrapper {

    public final FloodgatePlayer player;
}
