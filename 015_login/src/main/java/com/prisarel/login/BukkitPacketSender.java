package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.Reflection;

import org.bukkit.entity.Player;

class BukkitPacketSender implements PlayerPacketSender {
   static int[] packetKeys;
   static int packetStart;
   static int packetLengthLimit;
   final BukkitAuthPlayer target;

   BukkitPacketSender(BukkitAuthPlayer account) {
      this.target = account;
   }

   static void initKeys() {
      packetKeys = new int[4];
      packetKeys[0] = (0x51 ^ 0x15 ^ (0xd5 ^ 0x8a)) & ('I' + '`' - 148 + 146 ^ '\u007f' + '~' - 193 + 128 ^ -StringDecoder7.A("\u0155", (byte) 91, 65).length()) & ((0x5f ^ 0x4a ^ (0xd2 ^ 0x83)) & (0x38 ^ 0x31 ^ (0x17 ^ 0x5a) ^ -StringDecoder7.E("\u0537", (byte) 91, 69).length()) ^ -StringDecoder7.D("\u04e6", (byte) 91, 68).length());
      packetKeys[1] = 53 + 117 - 14 + 22 + (0x4b ^ 0x77) - (91 + 128 - 211 + 143) + (0x5b ^ 0x21);
      packetKeys[2] = '\u0005' ^ 0x44 ^ (0x84 ^ 0x8a);
      packetKeys[3] = -StringDecoder7.C("\u04e6", (byte) 91, 67).length();
   }

   @Override
   public void sendPacket(Object packet, Object... extraPackets) {
      if (this.target.player.isOnline()) {
         Reflection.sendPacket(this.target.player, packet);
         int start = packetStart;
         Object[] packets;
         int count = (packets = extraPackets).length;

         for(int index = start; index < count; ++index) {
            Object extra = packets[index];
            this.sendPacket(extra, new Object[packetLengthLimit]);
            "".length();
            if (StringDecoder7.A("\u017d\u017e", (byte) 111, 65).length() > (0xd8 ^ 0xbe ^ (0x5a ^ 0x38))) {
               return;
            }
         }
      }

   }

   static {
      initKeys();
      packetStart = packetKeys[0] >>> packetKeys[1] | packetKeys[0] << -packetKeys[1];
      packetLengthLimit = (packetKeys[0] >>> packetKeys[2] | packetKeys[0] << -packetKeys[2]) & packetKeys[3];
   }
}
