/*
 * Custom event that bundles a TwoFactorType, a Bukkit Player and an account string into final
 * fields. Its getters return them as given, so a null passed in comes back as null.
 */
package com.prisarel.login.api.events.twofactor;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class AsyncTwoFactorAuthEvent extends AbstractCustomEvent {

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
    CONSTANTS[0] = StringDecoder7.D("\u03d5", (byte) 98, 68).length();
  }

  public AsyncTwoFactorAuthEvent(TwoFactorType type, Player player, String account) {
    // The superclass receives true only when the length computed in initConstants is nonzero; the
    // static block runs that before any instance exists.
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
