/*
 * Custom event carrying a TwoFactorType, a Bukkit Player and an account string in final fields. No
 * checks are done on them, and each getter returns its field exactly as the constructor stored it.
 */
package com.prisarel.login.api.events.twofactor;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class AsyncTwoFactorRemoveEvent extends AbstractCustomEvent {

  public final TwoFactorType type;
  public final Player player;
  public final String account;
  // values computed at class load from decoded string lengths
  public static int[] CONSTANTS;

  static {
    initConstants();
  }

  public static void initConstants() {
    CONSTANTS = new int[1];
    CONSTANTS[0] = StringDecoder7.F("\u04dc", (byte) 58, 70).length();
  }

  public AsyncTwoFactorRemoveEvent(TwoFactorType type, Player player, String account) {
    // The boolean handed to the superclass depends on CONSTANTS[0] being nonzero, a value fixed
    // once when the class loads.
    super(CONSTANTS[0] != 0);
    this.type = type;
    this.player = player;
    this.account = account;
  }

  public TwoFactorType getType() {
    return type;
  }

  public Player getPlayer() {
    return player;
  }

  public String getAccount() {
    return account;
  }
}
