/*
 * Custom event pairing a TwoFactorType and an account string with the Bukkit Player concerned, all
 * kept in final fields. The getters return the fields unchanged, with no validation of what was
 * passed in.
 */
package com.prisarel.login.api.events.twofactor;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class AsyncTwoFactorRequestEvent extends AbstractCustomEvent {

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
    CONSTANTS[0] = StringDecoder7.E("\u03d5", (byte) 30, 69).length();
  }

  public AsyncTwoFactorRequestEvent(TwoFactorType type, Player player, String account) {
    // The superclass flag is true only if CONSTANTS[0] is nonzero; that value is set by the static
    // block before any construction.
    super(CONSTANTS[0] != 0);
    this.type = type;
    this.player = player;
    this.account = account;
  }

  public String getAccount() {
    return account;
  }

  public TwoFactorType getType() {
    return type;
  }

  public Player getPlayer() {
    return player;
  }
}
