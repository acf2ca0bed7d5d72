/*
 * Implements a login hook that checks whether a named plugin is loaded on the Bukkit server and,
 * in the branch `handle` runs, sends the player a block of chat lines. `isAllowed` reads a config
 * option and asks the server's plugin manager for the plugin. Every piece of text comes from an
 * index into `encryptedStrings` plus a long key, passed through a per-call-site `stringSiteN`
 * helper. That helper links once through `bootstrap` into a `MutableCallSite`, keeps the link in a
 * shared `CallSiteCache` cell, and then invokes its target with the `(int, long)` pair. The static
 * initializer must run `initConstantTable` first, because every derived constant, both array sizes
 * and `initStringTables` read `CI`.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class MissingPluginNotice implements LoginHook {
   static int intConst1;
   /**
    * Built by `initConstantTable` with 46 entries. It is read by the static initializer, by both
    * key-byte loops and by `initStringTables`, so nothing may touch it before that method has run.
    */
   static int[] CI;
   static long longConst1;
   static long longConst2;
   static int intConst2;
   static int intConst3;
   static long longConst3;
   static long longConst4;
   static long longConst5;
   static int intConst4;
   static long longConst6;
   static long longConst7;
   static long longConst8;
   static int intConst5;
   static int intConst6;
   static long longConst9;
   static int intConst7;
   /**
    * Index passed with the key `longConst10 ^ longConst18` to `stringSite0` in `isAllowed`, which
    * gives the plugin name handed to the plugin manager.
    */
   static int pluginNameIndex;
   static int intConst8;
   /**
    * Base64 text per index, filled by `initStringTables`. `decryptString` decodes
    * `encryptedStrings[index]` before decrypting it.
    */
   static String[] encryptedStrings;
   /**
    * Parallel cache to `encryptedStrings`: a slot stays null until `decryptString` fills it on
    * first use. After that, the stored `String` is returned for that index whatever key is passed.
    */
   static String[] decryptedStrings;
   static int intConst9;
   static int intConst10;
   static int intConst11;
   static long longConst10;
   static int intConst12;
   static long longConst11;
   static long longConst12;
   static int intConst13;
   static int intConst14;
   /**
    * Per-instance identifier, set once by the constructor and reported through `getId`.
    */
   final int id;
   static int intConst15;
   static int intConst16;
   static int intConst17;
   static long longConst13;
   static long longConst14;
   static int intConst18;
   static long longConst15;
   static long longConst16;
   static long longConst17;
   static int intConst19;
   static int intConst20;
   static int intConst21;
   static long longConst18;
   static long longConst19;
   static long longConst20;
   static int intConst22;
   static int intConst23;
   static int intConst24;
   static long longConst21;
   static int intConst25;
   static int intConst26;
   static int intConst27;
   static long longConst22;
   static int intConst28;
   static long longConst23;
   static int intConst29;

   static {
      // Must come first: every assignment below indexes into `CI`, which is null until this call
      // builds it.
      initConstantTable();
      // Rotate right by `CI[1]`, written with shifts. Java masks an int shift count to its low 5
      // bits, so `<< -n` is the same as `<< (32 - n)`, and the two halves OR together into
      // `Integer.rotateRight(CI[0], CI[1])` before the mask with `CI[2]`.
      pluginNameIndex = (CI[0] >>> CI[1] | CI[0] << -CI[1]) & CI[2];
      // Several long constants are `Long.reverse` of the same literal. For example `longConst10`,
      // `longConst20`, `longConst16`, `longConst14` and `longConst5` all hold the same value, and
      // each is XORed with its partner in `handle` or `isAllowed` to form a key.
      longConst10 = Long.reverse(1389088911021511180L);
      longConst18 = Long.reverse(8214565720323784704L);
      // `Integer.MIN_VALUE` has only bit 31 set, so reversing the bits gives 1. That makes bit 0
      // of `intConst19` set, which `isAllowed` tests with `& 1`.
      intConst19 = Integer.reverse(Integer.MIN_VALUE);
      // `CI[0]` is `(0x47 ^ 0x75) & ~(0x19 ^ 0x2b)`, that is `0x32 & ~0x32`, which is 0. Reversing
      // 0 leaves 0, so `intConst12` has bit 0 clear.
      intConst12 = Integer.reverse(CI[0]);
      intConst9 = Integer.reverse(Integer.MIN_VALUE);
      longConst20 = Long.reverse(1389088911021511180L);
      longConst9 = Long.reverse(8214565720323784704L);
      intConst27 = Integer.reverse(CI[3]);
      intConst24 = CI[2] >>> CI[4] | CI[2] << (CI[4] ^ CI[2]) + CI[5];
      longConst3 = Long.reverse(7009581245979890188L);
      intConst3 = (CI[6] >>> CI[7] | CI[6] << -CI[7]) & CI[2];
      longConst16 = Long.reverse(1389088911021511180L);
      longConst17 = Long.reverse(8214565720323784704L);
      intConst10 = Integer.reverse(CI[8]);
      intConst22 = Integer.reverse(CI[2]);
      longConst2 = Long.reverse(7009581245979890188L);
      intConst20 = Integer.reverse(CI[9]);
      longConst6 = Long.reverse(7009581245979890188L);
      intConst6 = CI[10] >>> CI[11] | CI[10] << (CI[11] ^ CI[2]) + CI[5];
      intConst16 = Integer.reverse(CI[2]);
      longConst21 = Long.reverse(7009581245979890188L);
      intConst5 = CI[12] >>> CI[13] | CI[12] << (CI[13] ^ CI[2]) + CI[5];
      longConst11 = Long.reverse(7009581245979890188L);
      intConst11 = (CI[14] >>> CI[15] | CI[14] << (CI[15] ^ CI[2]) + CI[5]) & CI[2];
      intConst18 = Integer.reverse(CI[2]);
      longConst1 = Long.reverse(7009581245979890188L);
      intConst23 = (CI[16] >>> CI[17] | CI[16] << (CI[17] ^ CI[2]) + CI[5]) & CI[2];
      intConst7 = (CI[2] >>> CI[18] | CI[2] << -CI[18]) & CI[2];
      longConst13 = Long.reverse(7009581245979890188L);
      intConst4 = CI[9] >>> CI[19] | CI[9] << -CI[19];
      intConst1 = (CI[2] >>> CI[20] | CI[2] << -CI[20]) & CI[2];
      longConst23 = Long.reverse(7009581245979890188L);
      intConst25 = Integer.reverse(CI[21]);
      longConst14 = Long.reverse(1389088911021511180L);
      longConst8 = Long.reverse(8214565720323784704L);
      intConst17 = Integer.reverse(CI[22]);
      longConst5 = Long.reverse(1389088911021511180L);
      longConst7 = Long.reverse(8214565720323784704L);
      intConst29 = Integer.reverse(CI[23]);
      longConst15 = Long.reverse(7009581245979890188L);
      intConst28 = CI[24] >>> CI[25] | CI[24] << -CI[25];
      intConst2 = CI[2] >>> CI[26] | CI[2] << -CI[26];
      longConst12 = Long.reverse(7009581245979890188L);
      intConst26 = Integer.reverse(CI[27]);
      intConst8 = Integer.reverse(CI[2]);
      longConst22 = Long.reverse(7009581245979890188L);
      intConst15 = CI[26] >>> CI[28] | CI[26] << (CI[28] ^ CI[2]) + CI[5];
      intConst21 = CI[2] >>> CI[29] | CI[2] << (CI[29] ^ CI[2]) + CI[5];
      longConst19 = Long.reverse(7009581245979890188L);
      intConst13 = (CI[30] >>> CI[31] | CI[30] << (CI[31] ^ CI[2]) + CI[5]) & CI[2];
      intConst14 = CI[32] >>> CI[33] | CI[32] << (CI[33] ^ CI[2]) + CI[5];
      // Both tables are sized from `CI`-derived values. Every index later written by
      // `initStringTables` or passed to `decryptString` has to be below these lengths, or an
      // `ArrayIndexOutOfBoundsException` follows.
      decryptedStrings = new String[intConst13];
      encryptedStrings = new String[intConst14];
      // Runs last so that both arrays and all of `CI` already exist when it writes into
      // `encryptedStrings`.
      initStringTables();
   }

   // Fills the table of encrypted strings that are decrypted on demand
   static void initStringTables() {
      try {
      // The seed is stored in the static field `longConst4`, then XORed with the same 64-bit
      // constant that `decryptString` also mixes into its key.
      longConst4 = 3479307224295203528L;
      long key = longConst4 ^ 0x4eda06e59d179398L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte)11, 68));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)11, 70));
      // `CI[34]` is `0x73 ^ 0x7b`, which is 8, the byte length that `DESKeySpec` reads and the
      // size of the zero IV below.
      byte[] keyBytes = new byte[CI[34]];
      // `CI[35]` is `0x39 ^ 1`, which is 56, so byte 0 is the top byte of `key`. Byte i is `(key
      // << 8*i) >>> 56`, so the loop lays the long out big-endian: for key `0x0102030405060708`
      // the bytes come out as 1, 2, …, 8.
      keyBytes[CI[0]] = (byte)((int)(key >>> CI[35]));
      int position = CI[5];

      while(position < CI[34]) {
         keyBytes[position] = (byte)((int)(key << position * CI[34] >>> CI[35]));
         position++;
         "".length();
         if (-StringDecoder7.F("", (byte)11, 70).length() > 0) {
            return;
         }
      }

      // The operation mode is `CI[36]`, and the IV is eight zero bytes. The same setup appears in
      // `decryptString`.
      cipher.init(CI[36], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[CI[34]]));
      int count = CI[5];
      int step = CI[0];

      // Steps from 0 up to `count`. Each `case` stores entries at `CI`-chosen slots of
      // `encryptedStrings`, so a later case overwrites the same slots written by an earlier one.
      while(step < count) {
         switch(step) {
            case 0:
               encryptedStrings[CI[0]] = StringDecoder7.D("", (byte)11, 68);
               encryptedStrings[CI[5]] = StringDecoder7.B("", (byte)11, 66);
               encryptedStrings[CI[36]] = StringDecoder7.F("", (byte)11, 70);
               encryptedStrings[CI[37]] = StringDecoder7.B("", (byte)11, 66);
               encryptedStrings[CI[38]] = StringDecoder7.C("", (byte)11, 67);
               encryptedStrings[CI[15]] = StringDecoder7.E("", (byte)11, 69);
               encryptedStrings[CI[6]] = StringDecoder7.B("", (byte)11, 66);
               encryptedStrings[CI[39]] = StringDecoder7.A("", (byte)11, 65);
               encryptedStrings[CI[34]] = StringDecoder7.C("", (byte)11, 67);
               encryptedStrings[CI[40]] = StringDecoder7.A("", (byte)11, 65);
               encryptedStrings[CI[41]] = StringDecoder7.C("", (byte)11, 67);
               encryptedStrings[CI[42]] = StringDecoder7.D("", (byte)11, 68);
               encryptedStrings[CI[43]] = StringDecoder7.F("", (byte)11, 70);
               encryptedStrings[CI[44]] = StringDecoder7.D("", (byte)11, 68);
               encryptedStrings[CI[25]] = StringDecoder7.C("", (byte)11, 67);
               encryptedStrings[CI[45]] = StringDecoder7.D("", (byte)11, 68);
               encryptedStrings[CI[26]] = StringDecoder7.A("", (byte)11, 65);
               "".length();
               if (StringDecoder7.A("", (byte)11, 65).length() <= 0) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[CI[0]] = StringDecoder7.F("", (byte)11, 70);
               encryptedStrings[CI[5]] = StringDecoder7.A("", (byte)11, 65);
               encryptedStrings[CI[36]] = StringDecoder7.C("", (byte)11, 67);
               encryptedStrings[CI[37]] = StringDecoder7.A("", (byte)11, 65);
               encryptedStrings[CI[38]] = StringDecoder7.E("", (byte)11, 69);
               encryptedStrings[CI[15]] = StringDecoder7.B("", (byte)11, 66);
               encryptedStrings[CI[6]] = StringDecoder7.A("", (byte)11, 65);
               encryptedStrings[CI[39]] = StringDecoder7.A("", (byte)11, 65);
               encryptedStrings[CI[34]] = StringDecoder7.B("", (byte)11, 66);
               encryptedStrings[CI[40]] = StringDecoder7.F("", (byte)11, 70);
               encryptedStrings[CI[41]] = StringDecoder7.A("", (byte)11, 65);
               encryptedStrings[CI[42]] = StringDecoder7.A("", (byte)11, 65);
               encryptedStrings[CI[43]] = StringDecoder7.C("", (byte)11, 67);
               encryptedStrings[CI[44]] = StringDecoder7.F("", (byte)11, 70);
               encryptedStrings[CI[25]] = StringDecoder7.B("", (byte)11, 66);
               encryptedStrings[CI[45]] = StringDecoder7.D("", (byte)11, 68);
               encryptedStrings[CI[26]] = StringDecoder7.D("", (byte)11, 68);
               "".length();
               if (StringDecoder7.D("", (byte)11, 68).length() > StringDecoder7.E("", (byte)11, 69).length()) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[CI[0]] = StringDecoder7.D("", (byte)11, 68);
               "".length();
               if (-StringDecoder7.A("", (byte)11, 65).length() > StringDecoder7.E("", (byte)11, 69).length()) {
                  return;
               }
               break;
            case 4:
               encryptedStrings[CI[0]] = StringDecoder7.D("", (byte)11, 68);
               break;
            default:
               break;
         }

         step++;
         "".length();
         if (((153 + 163 - 226 + 93 ^ 45 + 6 - 0 + 94) & (0xBA ^ 157 ^ StringDecoder7.A("", (byte)11, 65).length() ^ -StringDecoder7.A("", (byte)11, 65).length())) != 0) {
            return;
         }
      }

      "".length();
      if (StringDecoder7.B("", (byte)11, 66).length() < 0) {
         return;
      }
      } catch (Throwable thrown) {
         // Routes any failure, including checked crypto exceptions, out of the static initializer
         // unchanged, through `rethrow`.
         throw rethrow(thrown);
      }
   }

   @Override
   public int getId() {
      return this.id;
   }

   public MissingPluginNotice(int id) {
      this.id = id;
   }

   // Bootstrap for the string call sites; bound to the decryption method
   static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves a static method of this class from a name and a descriptor string, using this
         // class's loader to resolve the descriptor's types.
         MethodHandle target = lookup.findStatic(MissingPluginNotice.class, StringDecoder7.F("", (byte)87, 70), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)87, 65), MissingPluginNotice.class.getClassLoader()));
         // `asType` adapts the handle to the type the caller asked for. `CallSiteCache.site` later
         // requires the target type to equal that exact type.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // The requested name and type are put in the message so that a failed link can be traced
         // to its call site.
         throw new RuntimeException(StringDecoder7.E("", (byte)87, 69) + name + StringDecoder7.B("", (byte)87, 66) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 78 and with the same 64-bit constant used in
      // `initStringTables` before it is split into key bytes.
      long mixedKey = key ^ 78L ^ 0x4eda06e59d179398L;
      // Decryption runs only on a cache miss. There is no lock, so two threads that miss on the
      // same index both decrypt, and the later write wins.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.D("", (byte)7, 68));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)7, 67));
         } catch (Exception e) {
            // Lookup failures are reported with a fixed message, and the original exception is not
            // attached as a cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)7, 69));
         }

         "".length();
         if (StringDecoder7.A("", (byte)7, 65).length() < StringDecoder7.A("", (byte)7, 65).length()) {
            return null;
         }

         byte[] keyBytes = new byte[CI[34]];
         // Same big-endian split as in `initStringTables`: byte i is bits `63-8i` down to `56-8i`
         // of `mixedKey`.
         keyBytes[CI[0]] = (byte)((int)(mixedKey >>> CI[35]));
         int position = CI[5];

         while(position < CI[34]) {
            keyBytes[position] = (byte)((int)(mixedKey << position * CI[34] >>> CI[35]));
            position++;
            "".length();
            if ((0xF ^ 61 ^ 138 ^ 188) == 0) {
               return null;
            }
         }

         cipher.init(CI[36], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[CI[34]]));
         // Base64-decodes the stored text, runs the cipher over all of it in one `doFinal` call,
         // and reads the plaintext as UTF-8. A wrong key or bad padding throws and leaves the slot
         // null.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   public boolean isAllowed(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
      int result;
      // The plugin manager is queried only when `ConfigSetting.hookOption` is true, because `&&`
      // short-circuits.
      if (ConfigSetting.hookOption.asBoolean() && login.getBukkitServer().getPluginManager().getPlugin(stringSite0(pluginNameIndex, longConst10 ^ longConst18)) == null) {
         // In the plugin-missing branch `result` becomes 1 (see `intConst19`), which the final `&
         // 1` turns into true.
         result = intConst19;
         "".length();
         if (-StringDecoder7.C("", (byte)77, 67).length() != -StringDecoder7.B("", (byte)77, 66).length()) {
            return ((0xD3 ^ 0xB6 ^ (50 ^ 80)) & (7 ^ 108 ^ (248 ^ 148) ^ -StringDecoder7.B("", (byte)77, 66).length()) & 1) != 0;
         }
      } else {
         // Otherwise `result` becomes 0 (see `intConst12`), so the final test yields false.
         result = intConst12;
      }

      // Only bit 0 of `result` decides the boolean.
      return (result & 1) != 0;
   }

   @Override
   public void handle(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
      SessionFactory session = SessionFactory.of(player);
      // The suffix is fetched once and reused for every prefixed line in either branch.
      String suffix = stringSite1(intConst9, longConst20 ^ longConst9);
      // `playerCache.isActive()` selects which of two message sets is sent. Each set is one plain
      // line, four prefixed lines and one closing plain line.
      if (playerCache.isActive()) {
         // The index arguments combine two constants with `&`, so only the bits they share select
         // the slot in the string tables.
         String prefix = stringSite2(intConst27 & intConst24, longConst3);
         authPlayer.sendMessage(stringSite3(intConst3, longConst16 ^ longConst17));
         // Only this first prefixed line in the active branch uses a separately fetched third
         // argument instead of the shared `suffix`.
         session.sendPrefixedMessage(stringSite4(intConst10 & intConst22, longConst2), prefix, stringSite5(intConst20, longConst6));
         session.sendPrefixedMessage(stringSite6(intConst6 & intConst16, longConst21), prefix, suffix);
         session.sendPrefixedMessage(stringSite7(intConst5, longConst11), prefix, suffix);
         session.sendPrefixedMessage(stringSite8(intConst11 & intConst18, longConst1), prefix, suffix);
         authPlayer.sendMessage(stringSite9(intConst23 & intConst7, longConst13));
         "".length();
         if (-(33 + 20 - 9 + 140 ^ 57 + 11 - -59 + 61) > 0) {
            return;
         }
      } else {
         // The inactive branch fetches its own prefix through a different call site and key.
         String prefix = stringSite10(intConst4 & intConst1, longConst23);
         authPlayer.sendMessage(stringSite11(intConst25, longConst14 ^ longConst8));
         session.sendPrefixedMessage(stringSite12(intConst17, longConst5 ^ longConst7), prefix, suffix);
         session.sendPrefixedMessage(stringSite13(intConst29, longConst15), prefix, suffix);
         session.sendPrefixedMessage(stringSite14(intConst28 & intConst2, longConst12), prefix, suffix);
         session.sendPrefixedMessage(stringSite15(intConst26 & intConst8, longConst22), prefix, suffix);
         authPlayer.sendMessage(stringSite16(intConst15 & intConst21, longConst19));
      }

   }

   static void initConstantTable() {
      // 46 entries: indices 0 through 45, all read elsewhere in this class.
      CI = new int[46];
      // Evaluates to 0, because both XORs give `0x32` and `x & ~x` is 0. It is the first slot that
      // the key-byte loops write.
      CI[0] = (0x47 ^ 0x75) & ~(0x19 ^ 0x2b);
      CI[1] = 93 ^ 14;
      CI[2] = -StringDecoder7.C("", (byte)34, 67).length();
      CI[3] = -(~0x1d04 & 0x3f07) & (~0x5908 & 0x40007b0a);
      CI[4] = 60 ^ 42;
      CI[5] = StringDecoder7.E("", (byte)34, 69).length();
      CI[6] = 36 ^ 5 ^ (148 ^ 179);
      CI[7] = 126 ^ 92 ^ (127 ^ 60);
      CI[8] = ~16358 & 536886214;
      CI[9] = -(-(~0x1102 & 0x75ff) & (~0x1103 & 0x600075ff));
      CI[10] = -(~0x4581 & 0x5fb1) & (~0x6000 & 0x187a2f);
      CI[11] = 78 ^ 124;
      CI[12] = ~0x2579 & 0x1c2579;
      CI[13] = (0x5c ^ 0x4b) + (0x9f ^ 0xa8) - (0x8a ^ 0xaf) + (0x7f ^ 0x16);
      CI[14] = -(~0x388 & 0x7ffe) & (~0x88 & 0x7dfd);
      CI[15] = 116 ^ 113;
      CI[16] = ~0x5f48 & 0x20005f49;
      CI[17] = (0xd4 ^ 0xbb) + (2 ^ 0x5a) - (6 ^ 0x7e) + (6 ^ 0x48);
      CI[18] = 163 + 74 - 226 + 161 ^ 34 + 125 - 12 + 0;
      CI[19] = 77 + 129 - 97 + 121 + (174 + 27 - 123 + 108) - (~0x58 & 0x1de) + (160 + 138 - 264 + 192);
      CI[20] = 123 + 79 - 91 + 107 ^ 113 + 105 - 147 + 105;
      CI[21] = -(-(~0x692 & 0x5ffb) & (~0x91 & 0x300059f9));
      CI[22] = ~0x1a2e & 0x30001a2e;
      CI[23] = -(~0x2148 & 0x50002148);
      CI[24] = -(~0 & 0x17ff) & (~0x2801 & 0x3bfff);
      CI[25] = 0xf ^ 1;
      CI[26] = 0x82 ^ 0x9a ^ (0x8a ^ 0x82);
      CI[27] = -(~0x1a5 & 0x100001a5);
      CI[28] = 32 + 124 - 19 + 34 + (0xf ^ 0x46) - (48 + 131 - 59 + 18) + (0xb4 ^ 0xc2);
      CI[29] = 6 + 217 - 33 + 29;
      CI[30] = -(~0x880 & 0x5f93) & (~0x8e0 & 0x27ff2);
      CI[31] = 0x35 ^ 0x58;
      CI[32] = -(~0x1032 & 0x7ff6) & (~0 & 0x40006fc7);
      CI[33] = 93 + 29 - 107 + 226 ^ 102 + 17 - -20 + 4;
      // 8, the DES key and IV length used by both key-byte loops.
      CI[34] = 0x73 ^ 0x7b;
      // 56: shifting a long right by this keeps only its top byte.
      CI[35] = 0x39 ^ 1;
      CI[36] = StringDecoder7.D("", (byte)34, 68).length();
      CI[37] = StringDecoder7.D("", (byte)34, 68).length();
      CI[38] = 0x7c ^ 0xe ^ (0x29 ^ 0x5f);
      CI[39] = 0xc3 ^ 0xc4;
      CI[40] = 55 + 17 - 5 + 66 ^ 38 + 99 - 12 + 15;
      CI[41] = 0x8a ^ 0xa4 ^ (0x62 ^ 0x46);
      CI[42] = 0x9f ^ 0x94;
      CI[43] = 0x13 ^ 0x1f;
      CI[44] = 0x14 ^ 0x19;
      CI[45] = 109 + 23 - 48 + 54 ^ 62 + 88 - 75 + 58;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The generic cast is erased at runtime, so any `Throwable`, checked or not, is thrown as-is
      // without a `throws` clause. The declared `RuntimeException` return only lets callers write
      // `throw rethrow(x)`.
      throw (T)thrown;
   }

   private static String stringSite0(int index, long key) {
      // Call site `stringSite0` owns cell 0 of `CallSiteCache.cells`. The cell is filled on first
      // call, and every later call reuses it.
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // Links by running the bootstrap handle with a lookup, a name and the `(int, long) ->
            // String` type, and stores the resulting `CallSite` in cell 0.
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            // A linkage failure is stored as well. Every later call then rethrows the same error
            // from `get()` instead of retrying the link.
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // `invokeExact` needs the call's static type to match the target exactly: `(int, long)`
         // in and `String` out. The cast to `String` and the primitive arguments supply that.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws, including the checked crypto exceptions of `decryptString`,
         // passes through unchanged.
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 is reserved for the bootstrap method handle that all call sites share. The helpers
      // number their cells 0, then 2 through 17.
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            // Finds a static method of this class with the shape `(Lookup, String, MethodType) ->
            // Object` given by `bootstrapType`.
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MissingPluginNotice.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching `LinkageError` by `failure` before
            // being cached.
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      // Throws the cached error if the lookup failed, so every call site sharing this handle fails
      // the same way.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the parameter list of `bootstrap`: a lookup, a name and a requested type.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // Matches `decryptString`'s `(int, long)` parameters with a `String` result. `site` compares
      // this type against the linked target.
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long key) {
      // Same pattern as `stringSite0`, but using cell 2. The cell number is the helper's number
      // plus one, because cell 1 holds the bootstrap handle.
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite8(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite9(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite10(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite11(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite12(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite13(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite14(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite15(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite16(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      /**
       * Eighteen slots, one per cell number used above: 0 for `stringSite0`, 1 for the bootstrap
       * handle, and 2 through 17 for `stringSite1` through `stringSite16`.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(18);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // Only the first writer into an empty cell succeeds. A losing thread's result is
         // discarded.
         cells.compareAndSet(cell, (Object)null, new CallSiteCache(value, error));
         // Re-reads the cell, so every racing caller gets the same winning entry.
         return (CallSiteCache)cells.get(cell);
      }

      Object get() {
         // An entry carries either a value or an error. A stored error wins and is thrown on each
         // `get`.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // Invokes the bootstrap with the lookup, name and type passed by the call site.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // `Error`s pass through as-is, and any other failure is wrapped in
            // `BootstrapMethodError`.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires at least two parameters with a `Lookup` first before invoking the bootstrap
            // at all.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // `identity` of the requested class, applied through `invoke`, casts the
               // bootstrap's result to the type in `arguments[2]`.
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // If the reflective exception already wraps a `LinkageError`, that error is reused as-is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // The default is `IncompatibleClassChangeError`. It is replaced by the more specific
            // error when the exception is an access, missing-method or missing-field failure.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the reflective exception's own cause when it has one, otherwise the
            // exception itself, so the original stack stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same erased-cast throw as `rethrow`: a checked `Throwable` leaves unchanged without
         // being declared.
         throw (T)thrown;
      }
   }
}
