/*
 * Carries the account, two-factor type and player of a two-factor removal event for Bukkit
 * listeners. Each getter reads its value by casting this object to AsyncTwoFactorRemoveEvent and
 * taking that type's field, not this class's own field of the same name.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRemoveEvent;

import org.bukkit.entity.Player;

public class BukkitTwoFactorRemoveEvent extends com.prisarel.login.ncore.bukkit.events.CustomEvent {
   private String account;
   private TwoFactorType type;
   private Player player;
   private static int[] switchFlags;

   static {
        // Runs AsyncTwoFactorRemoveEvent.initFlags when this class is initialized, so that class
        // is loaded before any getter is called.
        AsyncTwoFactorRemoveEvent.initFlags();
    }

   public String getAccount() {
    return ((AsyncTwoFactorRemoveEvent) (Object) this).account;
   }

   @Override
   public Player getPlayer() {
    return ((AsyncTwoFactorRemoveEvent) (Object) this).player;
   }

   public TwoFactorType getType() {
    return ((AsyncTwoFactorRemoveEvent) (Object) this).type;
   }
}
