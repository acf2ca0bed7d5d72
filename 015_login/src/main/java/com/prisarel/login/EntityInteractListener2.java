/*
 * Cancels a player's interaction with an entity, or damage dealt by one entity to another, when
 * ChatFilter.shouldCancel approves the event. Both handlers run at LOWEST priority, so they act
 * before listeners registered at higher priorities. Whether setCancelled receives true is fixed
 * once at class load, from two flags computed out of a shared key table.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractListener2 implements EventRegistrar6 {
   /**
    * Six entries, written only by initKeys and read only by this class's static initializer.
    */
   static int[] keyTable;
   static int cancelDamage;
   static int cancelInteract;

   static {
      // Must come first, because both flag expressions read keyTable, which stays null until
      // initKeys fills it.
      initKeys();
      // both flags are derived from the key table through bit rotation
      cancelInteract = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];
      cancelDamage = (keyTable[3] >>> keyTable[4] | keyTable[3] << (keyTable[4] ^ keyTable[2]) + keyTable[5]) & keyTable[2];
   }

   /**
    * An event that ChatFilter does not approve is left untouched, so any cancel state set earlier
    * is kept.
    */
   @EventHandler(
      priority = EventPriority.LOWEST
   )
   public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         event.setCancelled(cancelInteract != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST
   )
   public void onDamageByEntity(EntityDamageByEntityEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         event.setCancelled(cancelDamage != 0);
      }

   }

   static void initKeys() {
      keyTable = new int[6];
      keyTable[0] = ~0x503e & 0x4000503e;
      keyTable[1] = 74 + 13 - 79 + 150;
      keyTable[2] = -StringDecoder7.E("\u051a", (byte) 62, 69).length();
      keyTable[3] = ~0x1277 & 0x2001277;
      keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
      keyTable[5] = StringDecoder7.D("\u048f", (byte) 62, 68).length();
   }
}
