/*
 * Event object that carries an account string, a Bukkit player and a two-factor type, exposed only
 * through getters; its one-entry static integer table is filled once when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class BukkitAsyncTwoFactorRemoveEvent extends AbstractCustomEvent {

  private String account;
  private static int[] constants;
  private Player player;
  private TwoFactorType type;

  static {
    initConstants();
  }

  public String getAccount() {
    return account;
  }

  @Override
  public Player getPlayer() {
    return player;
  }

  public TwoFactorType getType() {
    return type;
  }

  private static void initConstants() {
    constants = new int[1];
    // The entry is the length of the string that StringDecoder returns.
    constants[0] = StringDecoder.decode("\u009f", (byte) 69, 65).length();
  }
}
