/*
 * Custom event describing a two-factor step, carrying an account, the player and the two-factor
 * type, with getters that read these through this object viewed as AsyncTwoFactorAuthEvent.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAuthEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class TwoFactorAuthEvent extends AbstractCustomEvent {

   private String account;
   private Player player;
   private TwoFactorType type;
   private static int[] intConstants;

   static {
      // Fills the one-slot flags table when the class loads.
      AsyncTwoFactorAuthEvent.initStatics();
   }

   public String getAccount() {
      // The cast through Object compiles for any instance but throws ClassCastException at run
      // time unless this object is an AsyncTwoFactorAuthEvent; the other getters share this rule.
      return ((AsyncTwoFactorAuthEvent) (Object) this).account;
   }

   @Override
   public Player getPlayer() {
      return ((AsyncTwoFactorAuthEvent) (Object) this).player;
   }

   public TwoFactorType getType() {
      return ((AsyncTwoFactorAuthEvent) (Object) this).type;
   }

   private static void initStatics() {
      AsyncTwoFactorAuthEvent.flags = new int[1];
      AsyncTwoFactorAuthEvent.flags[0] = StringDecryptorAlt.decryptShift127("", (byte)28, 65).length();
   }
}
