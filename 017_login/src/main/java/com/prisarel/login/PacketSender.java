/*
 * Sends a packet to the proxied player held by a BungeeSender, then feeds each extra packet back
 * through handle one at a time. Packets therefore go out in argument order, and nothing is sent
 * when no player is present.
 */
package com.prisarel.login;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.protocol.DefinedPacket;

class PacketSender implements ArgumentHandler {
   final BungeeSender handler;
   static int[] constants;

   static {
      initConstants();
   }

   /**
    * Each remaining packet is passed to handle with an empty array, which looks the player up
    * again and sends only that one packet.
    */
   private void sendPackets(Object packet, Object[] packets, ProxiedPlayer player) {
      player.unsafe().sendPacket((DefinedPacket)packet);
      Object[] remaining = packets;
      int length = remaining.length;
      int index = constants[0];

      while(true) {
         if (index >= length) {
            return;
         }

         Object next = remaining[index];
         this.handle(next, new Object[constants[0]]);
         ++index;
      }
   }

   @Override
   public void handle(Object packet, Object... packets) {
      this.handler.getPlayer().ifPresent(player -> this.sendPackets(packet, packets, player));
   }

   static void initConstants() {
      constants = new int[1];
      // Zero: start index of the loop and size of the empty argument array
      constants[0] = 1 & (1 ^ -1);
   }

   PacketSender(BungeeSender handler) {
      this.handler = handler;
   }
}
