/*
 * Sends packets to a proxied player over the BungeeCord connection held by the session. The first
 * packet goes out directly, then each extra packet is sent by calling this method again. Static
 * initialization fills the key table and derives the loop start and argument-array size from it
 * before any packet is sent.
 */
package com.prisarel.login;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.protocol.DefinedPacket;

class BungeePacketSender implements PlayerPacketSender {
   static int startIndex;
   /**
    * Supplies the player whose connection is checked and whose unsafe channel carries the packets.
    */
   final BungeeSender session;
   static int argCount;
   /**
    * Filled once by initKeyTable; entries 0 to 4 feed the shift expressions in the static block.
    */
   static int[] keyTable;
   
   BungeePacketSender(BungeeSender session) {
      super();
      this.session = session;
   }
   
   static {
      initKeyTable();
      // loop start index and size of the empty argument array for the follow-up packets
      startIndex = keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3];
      argCount = keyTable[0] >>> keyTable[4] | keyTable[0] << (keyTable[4] ^ keyTable[2]) + keyTable[3];
   }
   
   @Override
   public void sendPacket(Object packet, Object... extraPackets) {
      // A disconnected player gets nothing, neither the first packet nor any extra one.
      if (this.session.player.isConnected()) {
         // The cast requires packet to be a DefinedPacket, otherwise a ClassCastException is
         // thrown.
         this.session.player.unsafe().sendPacket((DefinedPacket)packet);
         Object[] packets;
         int length = (packets = extraPackets).length;
         int index = startIndex;
         while (index < length) {
            Object next = packets[index];
            // Going back through sendPacket repeats the connection check for each extra packet.
            this.sendPacket(next, new Object[argCount]);
            ++index;
            "".length();
            if (StringDecoder7.D("\u040b\u040c", (byte)18, 68).length() < 0) {
               return;
            }
         }
      }
      
   }
   
   /**
    * Must run first in the static block, since startIndex and argCount read entries 0 through 4.
    */
   static void initKeyTable() {
      keyTable = new int[5];
      keyTable[0] = (56 ^ 113 ^ (155 ^ 137)) & (170 ^ 182 ^ (126 ^ 57) ^ -StringDecoder7.E("\u0504", (byte)40, 69).length());
      keyTable[1] = 1 ^ 45;
      keyTable[2] = -StringDecoder7.A("\u00ef", (byte)40, 65).length();
      keyTable[3] = StringDecoder7.C("\u044d", (byte)40, 67).length();
      keyTable[4] = (30 ^ 93) + (11 ^ 20) - (17 ^ 63) + (120 + 19 - 32 + 36);
   }
}
