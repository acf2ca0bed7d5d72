/*
 * Listens for client tab-complete packets through ProtocolLib at normal priority. It adds itself
 * to the protocol manager in onStart and removes itself in onStop. The packet-type array is built
 * during construction from sizes and a slot index set in the static initializer, which class
 * loading runs first. A static table of Base64 strings is decrypted with DES only when an entry is
 * first asked for, and the result is cached by index.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TabCompleteBlocker extends PacketAdapter implements TaskCallbacks {
   private static int[] constants;
   private static int packetTypeCount;
   private static int tabCompleteSlot;
   private static int cancelValue;
   private static int logIndex;
   private static long logKey;
   private static int decryptCacheSize;
   private static int encryptedStringCount;
   private static String[] decryptedCache;
   private static String[] encryptedStrings;

   // Decrypts the string at the given index once and caches the result.
   private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's seed is mixed with fixed values to make a 64-bit key, so the same seed always
      // gives the same key.
      long key = seed ^ 0x11L ^ 0x1c69232cc4ecc3a4L;
      // Only the first request for an index decrypts anything. Later requests return the cached
      // string, so an index must be less than decryptCacheSize.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.D("", (byte)5, 68));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)5, 70));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)5, 67));
         }

         "".length();
         if (-StringDecoder4.decode("", (byte)5, 67).length() >= 0) {
            return null;
         }

         byte[] keyBytes = new byte[constants[7]];
         keyBytes[constants[0]] = (byte)((int)(key >>> constants[8]));

         // Each key byte is cut from the 64-bit key by shifting left by a multiple of its index
         // and then shifting right, so each byte takes a different slice of the key.
         for(int i = constants[6]; i < constants[7]; ++i) {
            keyBytes[i] = (byte)((int)(key << i * constants[7] >>> constants[8]));
            "".length();
            if (-StringDecoder7.C("", (byte)5, 67).length() > (9 + 131 - 20 + 54 ^ 146 + 104 - 183 + 103)) {
               return null;
            }
         }

         // constants[9] is the cipher mode. The IV is a newly allocated array, so it is
         // zero-filled and the same length as the key bytes.
         cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[7]]));
         // The stored text is Base64-decoded, decrypted, and read as UTF-8. A failure throws
         // before anything is cached, so a later call tries again.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   public TabCompleteBlocker(nLogin plugin) {
      super(plugin.getPlugin(), ListenerPriority.NORMAL, createPacketTypes());
   }

   private static PacketType[] createPacketTypes() {
      // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, which gives 1. The
      // array therefore holds exactly one entry, at tabCompleteSlot.
      PacketType[] types = new PacketType[packetTypeCount];
      types[tabCompleteSlot] = PacketType.Play.Client.TAB_COMPLETE;
      return types;
   }

   @Override
   public void onStart() {
      ProtocolLibrary.getProtocolManager().addPacketListener(this);
   }

   @Override
   public void onStop() {
      ProtocolLibrary.getProtocolManager().removePacketListener(this);
   }

   static {
      // Every field below indexes into constants, so initConstants must run first.
      initConstants();
      packetTypeCount = Integer.reverse(Integer.MIN_VALUE);
      tabCompleteSlot = Integer.reverse(constants[0]);
      cancelValue = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
      logIndex = Integer.reverse(constants[0]);
      logKey = Long.reverse(-5396099108808503333L);
      // Reversing Integer.MIN_VALUE gives 1 here as well, so the decryption cache has a single
      // slot.
      decryptCacheSize = Integer.reverse(Integer.MIN_VALUE);
      encryptedStringCount = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[3]) + constants[6];
      // Both tables are allocated before initDecryptTable runs, which is why that call comes last.
      decryptedCache = new String[decryptCacheSize];
      encryptedStrings = new String[encryptedStringCount];
      initDecryptTable();
   }

   /**
    * Fills the ten-entry table used by the static initializer and decryptString. Its entries give
    * array sizes, shift widths, the key length and the cipher mode.
    */
   private static void initConstants() {
      constants = new int[10];
      constants[0] = (0x3d ^ 6) & ~(0x16 ^ 0x2d);
      constants[1] = -(~0x4240 & 0x66eb) & (~0x5815 & 0x40007cbf);
      constants[2] = 120 + 30 - 93 + 101;
      constants[3] = -StringDecoder7.D("", (byte)5, 68).length();
      constants[4] = -(~0x4aa4 & 0x6bb6) & (~0x1c0e & 0x3f1f);
      constants[5] = (0xb7 ^ 0xc5) + (82 + 49 - 37 + 44) - (0x19 ^ 0x7a) + (0x8c ^ 0x9c);
      constants[6] = StringDecoder7.B("", (byte)5, 66).length();
      constants[7] = 0x25 ^ 0x2d;
      constants[8] = 73 + 43 - -18 + 21 ^ 117 + 10 - -3 + 33;
      constants[9] = StringDecoder7.D("", (byte)5, 68).length();
   }
}
