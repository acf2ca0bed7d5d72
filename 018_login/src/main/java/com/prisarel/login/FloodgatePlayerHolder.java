/*
 * Wraps one Floodgate player in an object that holds it in a final field.
 */
package com.prisarel.login;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgatePlayerHolder {
  public final FloodgatePlayer player;

  public FloodgatePlayerHolder(FloodgatePlayer player) {
    this.player = player;
  }
}
