/*
 * Event that exposes a player, an account and a two-factor type. Each getter reads the field of
 * the same name from AsyncTwoFactorRequestEvent by casting this through Object. The static
 * initializer fills that class's one-slot offsets table once, when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRequestEvent;

import org.bukkit.entity.Player;

public class TwoFactorRequest
        extends com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent {

  private static int[] offsets;

  private Player player;
  private String account;

  static {
    // Runs once at class load, before any instance exists.
    AsyncTwoFactorRequestEvent.initOffsets();
  }

  /**
   * @return the type of a two factor
   */
  public TwoFactorType getType() {
    return ((AsyncTwoFactorRequestEvent) (Object) this).type;
  }

  @Override
  public Player getPlayer() {
    return ((AsyncTwoFactorRequestEvent) (Object) this).player;
  }

  private static void initOffsets() {
    AsyncTwoFactorRequestEvent.offsets = new int[1];
    // The single slot stores only the length of a decoded string.
    AsyncTwoFactorRequestEvent.offsets[0] = StringUnshifter.unshiftOffset949(
        "\u03d5", (byte) 96, 69).length();
  }

  /**
   * @return the account
   */
  public String getAccount() {
    return ((AsyncTwoFactorRequestEvent) (Object) this).account;
  }
}
