/*
 * Represents a cancellable event tied to a Player. Dispatching it does two things: it schedules
 * the superclass dispatch as a task on the host plugin, and it also fires the event straight
 * through the server's plugin manager.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import org.bukkit.entity.Player;

public class PremiumLoginCancellableEvent extends CancellableEvent {
   private static int[] premiumLoginCodes;
   private Player player;

    static {
        initEventCodes();
    }

   private static void initEventCodes() {
      premiumLoginCodes = new int[2];
      premiumLoginCodes[0] = StringDecoderI.shiftDecode127Alt("\u009f", (byte)93, 65).length();
      premiumLoginCodes[1] = (201 + 196 - 217 + 34 ^ 12 + 14 - -96 + 14) & (9 ^ 62 ^ (221 ^ 180) ^ -ByteStringDecoderJ.decodeLegacyCharsMinus127("\u009f", (byte)93, 65).length());
   }

   @Override
   public void callEvent(AbstractLoginPlugin host) {
      // The flag passed to runTask is true only when premiumLoginCodes[1] is nonzero.
      host.runTask(premiumLoginCodes[1] != 0, () -> {
         super.callEvent(host);
      });
      "".length();
      // This runs right after the task is scheduled, on the calling thread, without waiting for
      // that task.
      host.getServer().getPluginManager().callEvent(this);
   }

   @Override
   public Player getPlayer() {
      return this.player;
   }
}
