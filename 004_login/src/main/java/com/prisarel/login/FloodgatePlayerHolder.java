/*
 * Holds one FloodgatePlayer in a final field, set by the Lombok-generated constructor.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

@AllArgsConstructor
public class FloodgatePlayerHolder {

  public final FloodgatePlayer floodgatePlayer;
}
