/*
 * Custom event holding a TwoFactorType, a player name and an account string as final fields, each
 * returned unchanged by its getter. Unlike its sibling events, it takes the player as a plain name
 * string rather than a Player object.
 */
package com.prisarel.login.api.events.twofactor;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class AsyncTwoFactorAddEvent extends AbstractCustomEvent {

  public final TwoFactorType type;
  public final String playerName;
  public final String account;
  // values computed at class load from decoded string lengths
  public static int[] CONSTANTS;

  static {
    initConstants();
  }

  public static void initConstants() {
    CONSTANTS = new int[1];
    CONSTANTS[0] = StringDecoder7.D("\u03d5", (byte) 65, 68).length();
  }

  public AsyncTwoFactorAddEvent(TwoFactorType type, String playerName, String account) {
    // The boolean given to the superclass is whether the length stored in CONSTANTS[0] is nonzero,
    // which class loading has already computed.
    super(CONSTANTS[0] != 0);
    this.type = type;
    this.playerName = playerName;
    this.account = account;
  }

  public String getAccount() {
    return account;
  }

  public String getPlayerName() {
    return playerName;
  }

  public TwoFactorType getType() {
    return type;
  }
}
