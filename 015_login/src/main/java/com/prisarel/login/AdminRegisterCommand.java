/*
 * Handles a command that checks its argument count, looks up an account by the second argument and
 * turns away accounts that are already registered. It also rejects passwords outside the
 * configured length bounds or that start with a set prefix; otherwise it calls login on that
 * account and reports and logs the outcome. Its text (names, aliases and message pieces) comes
 * from call sites that CallSiteLinkage links once per slot and invokes with an (int, long) pair of
 * static fields. The static initializer must run in order: initConstants fills constants18, the
 * int and long fields are derived from it, the two string arrays are sized, and then loadStrings
 * fills encryptedStrings, which decryptString turns into cached text.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Passes the plugin instance, two call-site strings, an alias list and two boolean flags to
 * BukkitCommandBase; execute is the override that runs for each invocation.
 */
public class AdminRegisterCommand extends BukkitCommandBase {
   static long cipherLong01;
   static long cipherLong02;
   static int cipherInt01;
   static int cipherInt02;
   static int cipherInt03;
   static long cipherLong03;
   static long cipherLong04;
   static long cipherLong05;
   static int cipherInt04;
   static long cipherLong06;
   static int cipherInt05;
   /**
    * Table of 53 ints filled by initConstants; most fields below, plus the key sizes and array
    * indices in loadStrings and decryptString, are read from it, so it has to be filled before
    * anything else in the static initializer.
    */
   static int[] constants18;
   static long cipherLong07;
   static int cipherInt06;
   static long cipherLong08;
   static int cipherInt07;
   static long cipherLong09;
   static int cipherInt08;
   static long cipherLong10;
   /**
    * Base64 cipher text per index, filled by loadStrings and read by decryptString; it is sized
    * from the same expression as decryptedStrings, so both have the same number of slots.
    */
   static String[] encryptedStrings;
   static int cipherInt09;
   static long cipherLong11;
   static int cipherInt10;
   static int cipherInt11;
   static int cipherInt12;
   static long cipherLong12;
   static long cipherLong13;
   static long cipherLong14;
   static long cipherLong15;
   static int cipherInt13;
   static int cipherInt14;
   static long cipherLong16;
   static long cipherLong17;
   static int cipherInt15;
   static long cipherLong18;
   static int cipherInt16;
   static int cipherInt17;
   static long cipherLong19;
   static int cipherInt18;
   static int cipherInt19;
   static int cipherInt20;
   /**
    * Set inside loadStrings just before being XORed into the key used there.
    */
   static long cipherLong20;
   static int cipherInt21;
   static int cipherInt22;
   static long cipherLong21;
   static int cipherInt23;
   static int cipherInt24;
   static int cipherInt25;
   static int cipherInt26;
   static long cipherLong22;
   static long cipherLong23;
   static long cipherLong24;
   static int cipherInt27;
   static long cipherLong25;
   static int cipherInt28;
   static int cipherInt29;
   static int cipherInt30;
   static int cipherInt31;
   static int cipherInt32;
   static int cipherInt33;
   static int cipherInt34;
   static long cipherLong26;
   static int cipherInt35;
   static long cipherLong27;
   static long cipherLong28;
   static int cipherInt36;
   static long cipherLong29;
   /**
    * Cache of plain text per index; a null slot means decryptString has not yet produced that
    * entry.
    */
   static String[] decryptedStrings;
   static int cipherInt37;
   static int cipherInt38;
   static int cipherInt39;
   static int cipherInt40;

   /**
    * Finds a static method on this class whose name and descriptor come from StringDecoder7,
    * adapts it with asType to the requested type so callers using invokeExact match it, and wraps
    * it in a MutableCallSite. A failure in lookup or adaptation becomes a RuntimeException whose
    * message carries the requested name and type, with the original exception as cause.
    */
   static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AdminRegisterCommand.class, StringDecoder7.A("", (byte)48, 65), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)48, 65), AdminRegisterCommand.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte)48, 69)).append(name).append(StringDecoder7.B("", (byte)48, 66)).append(type.toString())), e);
      }
   }

   // Lazily decrypts and caches the string at the given index.
   private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Only the first call for an index uses this key; later calls skip straight to the cached
      // value, whatever seed they pass.
      long key = seed ^ 38L ^ 0x742dcb9b615db583L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         // Both algorithm names come from StringDecoder7; if either lookup fails, a
         // RuntimeException is thrown and the slot stays null, so the next call for that index
         // tries again.
         try {
            cipher = Cipher.getInstance(StringDecoder7.E("", (byte)58, 69));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)58, 70));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)58, 65));
         }

         "".length();
         if(StringDecoder7.F("", (byte)58, 70).length() <= -StringDecoder7.D("", (byte)58, 68).length()) {
            return null;
         }

         // constants18[38] is 86 ^ 94 = 8, the length DESKeySpec reads as a key, and
         // constants18[39] is 40 ^ 16 = 56, so key >>> 56 is the highest byte of key.
         byte[] keyBytes = new byte[constants18[38]];
         keyBytes[constants18[0]] = (byte)((int)(key >>> constants18[39]));

         // Shifting left by i * 8 and then right by 56 keeps bits 63 - 8i down to 56 - 8i; for i =
         // 1 that is the second-highest byte, so when the first slot is 0 and the loop starts at 1
         // the array holds key in big-endian order.
         for(int i = constants18[5]; i < constants18[38]; ++i) {
            keyBytes[i] = (byte)((int)(key << i * constants18[38] >>> constants18[39]));
            "".length();
            if(StringDecoder7.B("", (byte)58, 66).length() <= 0) {
               return null;
            }
         }

         // The cipher mode is whatever constants18[40] holds, and the IV is a fresh array of 8
         // bytes, the same size as the key.
         cipher.init(constants18[40], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants18[38]]));
         // The stored text is Base64-decoded, run through the cipher in one doFinal call and read
         // as UTF-8; saving it in decryptedStrings is what lets later calls for this index skip
         // all cipher work.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Class initialization has finished before any constructor runs, so the call sites used here
    * can read the fields set in the static block; the two flags are true when their int fields are
    * nonzero.
    */
   public AdminRegisterCommand(nLogin nLogin) {
      super(nLogin, callSite0(cipherInt20, cipherLong24 ^ cipherLong14), callSite1(cipherInt30 & cipherInt13, cipherLong04), Arrays.asList(buildAliases()), cipherInt22 != 0, cipherInt25 != 0);
   }

   /**
    * Fills slot cipherInt01 and slot cipherInt07 (which is 1) from call sites 2 and 3; any other
    * slot stays null, and the array is returned for Arrays.asList to wrap.
    */
   private static String[] buildAliases() {
      String[] aliases = new String[cipherInt24];
      aliases[cipherInt01] = callSite2(cipherInt17, cipherLong07 ^ cipherLong17);
      aliases[cipherInt07] = callSite3(cipherInt38, cipherLong16 ^ cipherLong21);
      return aliases;
   }

   static {
      // Has to come first, since most expressions below read constants18, which stays null until
      // initConstants runs.
      initConstants();
      cipherInt20 = Integer.reverse(constants18[0]);
      // Call-site seeds are stored as Long.reverse of literals and XORed in pairs where they are
      // used, for example cipherLong24 ^ cipherLong14 in the constructor; several fields hold the
      // same reversed literal.
      cipherLong24 = Long.reverse(-1713605780562468293L);
      cipherLong14 = Long.reverse(7205759403792793600L);
      // Integer.reverse(Integer.MIN_VALUE) moves the single set bit from position 31 to position
      // 0, so this field, cipherInt07, cipherInt29 and cipherInt31 all equal 1.
      cipherInt30 = Integer.reverse(Integer.MIN_VALUE);
      cipherInt13 = Integer.reverse(constants18[1]);
      cipherLong04 = Long.reverse(-8342904432051838405L);
      // x >>> n | x << -n is a right rotation by n because Java masks int shift counts to 5 bits:
      // with 128 and 230, 230 & 31 = 6 gives 128 >>> 6 = 2, and -230 & 31 = 26 shifts 128 entirely
      // out of the int, so the rotation yields 2 before the mask with constants18[1].
      cipherInt24 = (constants18[2] >>> constants18[3] | constants18[2] << -constants18[3]) & constants18[1];
      // The form x >>> n | x << ((n ^ constants18[1]) + constants18[5]) gives the same value as a
      // right rotation when the left count equals -n modulo 32, for example when those two entries
      // are -1 and 1, since n ^ -1 is -n - 1.
      cipherInt01 = (constants18[0] >>> constants18[4] | constants18[0] << (constants18[4] ^ constants18[1]) + constants18[5]) & constants18[1];
      cipherInt17 = (constants18[6] >>> constants18[7] | constants18[6] << (constants18[7] ^ constants18[1]) + constants18[5]) & constants18[1];
      cipherLong07 = Long.reverse(-1713605780562468293L);
      cipherLong17 = Long.reverse(7205759403792793600L);
      cipherInt07 = Integer.reverse(Integer.MIN_VALUE);
      cipherInt38 = Integer.reverse(constants18[8]);
      cipherLong16 = Long.reverse(-1713605780562468293L);
      cipherLong21 = Long.reverse(7205759403792793600L);
      // Becomes the first boolean handed to BukkitCommandBase, true when nonzero.
      cipherInt22 = constants18[0] >>> constants18[9] | constants18[0] << -constants18[9];
      // Becomes the second boolean handed to BukkitCommandBase.
      cipherInt25 = Integer.reverse(constants18[0]);
      // Number of arguments execute demands; any other count gets the usage message.
      cipherInt02 = (constants18[10] >>> constants18[11] | constants18[10] << -constants18[11]) & constants18[1];
      cipherInt19 = (constants18[12] >>> constants18[13] | constants18[12] << (constants18[13] ^ constants18[1]) + constants18[5]) & constants18[1];
      cipherInt18 = constants18[0] >>> constants18[14] | constants18[0] << -constants18[14];
      cipherInt28 = constants18[15] >>> constants18[16] | constants18[15] << -constants18[16];
      cipherLong18 = Long.reverse(-8342904432051838405L);
      cipherInt05 = Integer.reverse(constants18[17]);
      cipherInt39 = Integer.reverse(constants18[1]);
      cipherLong05 = Long.reverse(-8342904432051838405L);
      cipherInt29 = Integer.reverse(Integer.MIN_VALUE);
      cipherInt31 = Integer.reverse(Integer.MIN_VALUE);
      cipherInt14 = (constants18[0] >>> constants18[18] | constants18[0] << (constants18[18] ^ constants18[1]) + constants18[5]) & constants18[1];
      // Index of the password in args; with constants18[19] = 0x20000 and constants18[20] = 240,
      // the right-shift half is 0x20000 >>> 16 = 2 because 240 & 31 = 16, and the left half
      // depends on constants18[1] and constants18[5].
      cipherInt36 = constants18[19] >>> constants18[20] | constants18[19] << (constants18[20] ^ constants18[1]) + constants18[5];
      cipherInt04 = Integer.reverse(constants18[0]);
      cipherInt06 = Integer.reverse(constants18[0]);
      cipherInt21 = Integer.reverse(constants18[21]);
      cipherLong13 = Long.reverse(-1713605780562468293L);
      cipherLong29 = Long.reverse(7205759403792793600L);
      cipherInt03 = Integer.reverse(constants18[22]);
      cipherLong25 = Long.reverse(-1713605780562468293L);
      cipherLong02 = Long.reverse(7205759403792793600L);
      cipherInt37 = Integer.reverse(constants18[0]);
      cipherInt26 = Integer.reverse(constants18[23]);
      cipherLong23 = Long.reverse(-1713605780562468293L);
      cipherLong08 = Long.reverse(7205759403792793600L);
      cipherInt08 = Integer.reverse(constants18[24]);
      cipherLong03 = Long.reverse(-1713605780562468293L);
      cipherLong28 = Long.reverse(7205759403792793600L);
      cipherInt35 = Integer.reverse(constants18[25]);
      cipherInt10 = Integer.reverse(constants18[1]);
      cipherLong26 = Long.reverse(-8342904432051838405L);
      cipherInt12 = Integer.reverse(constants18[26]);
      cipherInt40 = Integer.reverse(constants18[1]);
      cipherLong19 = Long.reverse(-8342904432051838405L);
      cipherInt34 = Integer.reverse(constants18[27]);
      cipherLong06 = Long.reverse(-8342904432051838405L);
      cipherInt15 = constants18[28] >>> constants18[29] | constants18[28] << (constants18[29] ^ constants18[1]) + constants18[5];
      cipherInt16 = (constants18[1] >>> constants18[30] | constants18[1] << (constants18[30] ^ constants18[1]) + constants18[5]) & constants18[1];
      cipherLong11 = Long.reverse(-8342904432051838405L);
      cipherInt27 = constants18[31] >>> constants18[32] | constants18[31] << -constants18[32];
      cipherLong15 = Long.reverse(-1713605780562468293L);
      cipherLong22 = Long.reverse(7205759403792793600L);
      cipherInt33 = Integer.reverse(constants18[33]);
      cipherLong09 = Long.reverse(-8342904432051838405L);
      cipherInt09 = Integer.reverse(constants18[34]);
      cipherLong01 = Long.reverse(-1713605780562468293L);
      cipherLong27 = Long.reverse(7205759403792793600L);
      cipherInt23 = constants18[35] >>> constants18[36] | constants18[35] << (constants18[36] ^ constants18[1]) + constants18[5];
      cipherLong12 = Long.reverse(-1713605780562468293L);
      cipherLong10 = Long.reverse(7205759403792793600L);
      cipherInt32 = Integer.reverse(constants18[37]);
      cipherInt11 = Integer.reverse(constants18[37]);
      // constants18[37] is 0x48000000 (bits 30 and 27), which Integer.reverse maps to bits 1 and
      // 4, so each string array has 18 slots; both have to exist before loadStrings writes into
      // encryptedStrings.
      decryptedStrings = new String[cipherInt32];
      encryptedStrings = new String[cipherInt11];
      loadStrings();
   }

   // Fills the table of encrypted strings that decryptString reads from.
   static void loadStrings() {
      try {
         cipherLong20 = -2574615169289151465L;
         // Builds the key the same way decryptString does but without the extra XOR with 38, then
         // spreads it into 8 bytes in the loop below.
         long key = cipherLong20 ^ 0x742dcb9b615db583L;
         // A failed algorithm lookup throws here and reaches the catch at the end, which rethrows
         // it.
         Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte)14, 66));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)14, 69));
         byte[] keyBytes = new byte[constants18[38]];
         keyBytes[constants18[0]] = (byte)((int)(key >>> constants18[39]));

         for(int i = constants18[5]; i < constants18[38]; ++i) {
            keyBytes[i] = (byte)((int)(key << i * constants18[38] >>> constants18[39]));
            "".length();
            if(-StringDecoder7.E("", (byte)14, 69).length() >= 0) {
               return;
            }
         }

         cipher.init(constants18[40], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants18[38]]));
         // Steps run from constants18[0] up to but not including constants18[5], both of which
         // come from string lengths; each step picks one case, and a later step overwrites slots
         // that an earlier step wrote.
         int count = constants18[5];

         for(int step = constants18[0]; step < count; ++step) {
            switch(step) {
            case 0:
               // Apart from the first four, the slot indices here work out to 4 through 17 in
               // order (for example constants18[52] is 180 ^ 165 = 17), which fills the top of the
               // 18-slot table; the first four indices depend on string lengths.
               encryptedStrings[constants18[0]] = StringDecoder7.B("", (byte)14, 66);
               encryptedStrings[constants18[5]] = StringDecoder7.A("", (byte)14, 65);
               encryptedStrings[constants18[40]] = StringDecoder7.B("", (byte)14, 66);
               encryptedStrings[constants18[41]] = StringDecoder7.F("", (byte)14, 70);
               encryptedStrings[constants18[15]] = StringDecoder7.F("", (byte)14, 70);
               encryptedStrings[constants18[42]] = StringDecoder7.C("", (byte)14, 67);
               encryptedStrings[constants18[43]] = StringDecoder7.C("", (byte)14, 67);
               encryptedStrings[constants18[44]] = StringDecoder7.E("", (byte)14, 69);
               encryptedStrings[constants18[38]] = StringDecoder7.F("", (byte)14, 70);
               encryptedStrings[constants18[45]] = StringDecoder7.D("", (byte)14, 68);
               encryptedStrings[constants18[46]] = StringDecoder7.B("", (byte)14, 66);
               encryptedStrings[constants18[47]] = StringDecoder7.F("", (byte)14, 70);
               encryptedStrings[constants18[48]] = StringDecoder7.C("", (byte)14, 67);
               encryptedStrings[constants18[49]] = StringDecoder7.A("", (byte)14, 65);
               encryptedStrings[constants18[50]] = StringDecoder7.E("", (byte)14, 69);
               encryptedStrings[constants18[51]] = StringDecoder7.A("", (byte)14, 65);
               encryptedStrings[constants18[12]] = StringDecoder7.E("", (byte)14, 69);
               encryptedStrings[constants18[52]] = StringDecoder7.D("", (byte)14, 68);
               "".length();
               if((0x5f ^ 0x5a) == 0) {
                  return;
               }
               break;
            case 1:
               // Writes the same 18 slots in the same order as case 0 with other values, replacing
               // them if both steps run.
               encryptedStrings[constants18[0]] = StringDecoder7.C("", (byte)14, 67);
               encryptedStrings[constants18[5]] = StringDecoder7.D("", (byte)14, 68);
               encryptedStrings[constants18[40]] = StringDecoder7.C("", (byte)14, 67);
               encryptedStrings[constants18[41]] = StringDecoder7.C("", (byte)14, 67);
               encryptedStrings[constants18[15]] = StringDecoder7.E("", (byte)14, 69);
               encryptedStrings[constants18[42]] = StringDecoder7.E("", (byte)14, 69);
               encryptedStrings[constants18[43]] = StringDecoder7.A("", (byte)14, 65);
               encryptedStrings[constants18[44]] = StringDecoder7.F("", (byte)14, 70);
               encryptedStrings[constants18[38]] = StringDecoder7.A("", (byte)14, 65);
               encryptedStrings[constants18[45]] = StringDecoder7.C("", (byte)14, 67);
               encryptedStrings[constants18[46]] = StringDecoder7.F("", (byte)14, 70);
               encryptedStrings[constants18[47]] = StringDecoder7.A("", (byte)14, 65);
               encryptedStrings[constants18[48]] = StringDecoder7.D("", (byte)14, 68);
               encryptedStrings[constants18[49]] = StringDecoder7.D("", (byte)14, 68);
               encryptedStrings[constants18[50]] = StringDecoder7.E("", (byte)14, 69);
               encryptedStrings[constants18[51]] = StringDecoder7.B("", (byte)14, 66);
               encryptedStrings[constants18[12]] = StringDecoder7.C("", (byte)14, 67);
               encryptedStrings[constants18[52]] = StringDecoder7.C("", (byte)14, 67);
               "".length();
               if(null != null) {
                  return;
               }
               break;
            case 2:
               // Writes only slot constants18[0].
               encryptedStrings[constants18[0]] = StringDecoder7.F("", (byte)14, 70);
               "".length();
               if(-(0x48 ^ 0x4c) > 0) {
                  return;
               }
               break;
            // Step 3 and any step above 4 write nothing.
            case 3:
            default:
               break;
            case 4:
               // Overwrites slot constants18[0] again; as the last case it needs no break.
               encryptedStrings[constants18[0]] = StringDecoder7.B("", (byte)14, 66);
            }

            "".length();
            if(StringDecoder7.C("", (byte)14, 67).length() <= ((69 + 121 - 103 + 131 ^ 79 + 84 - -1 + 32) & (9 + 100 - 78 + 151 ^ 67 + 151 - 148 + 98 ^ -StringDecoder7.C("", (byte)14, 67).length()))) {
               return;
            }
         }

         "".length();
         if(null != null) {
            return;
         }
      } catch (Throwable thrown) {
         // Any throwable is rethrown as it is, so a failure here escapes the static initializer
         // and the class does not initialize.
         throw rethrow(thrown);
      }
   }

   /**
    * Entries built only from literal arithmetic have fixed values, for example constants18[43] =
    * 22 ^ 16 = 6, while entries 0, 1, 5, 40 and 41 depend on lengths of strings from
    * StringDecoder7.
    */
   static void initConstants() {
      constants18 = new int[53];
      constants18[0] = (0x18 ^ 0x42 ^ (0x7a ^ 0x61)) & (0xb ^ 0x48 ^ StringDecoder7.B("", (byte)121, 66).length() ^ -StringDecoder7.A("", (byte)121, 65).length());
      constants18[1] = -StringDecoder7.E("", (byte)121, 69).length();
      // Evaluates to 89 + 52 - 110 + 97 = 128.
      constants18[2] = (31 ^ 70) + (243 ^ 199) - (21 ^ 123) + (196 ^ 165);
      // (60 ^ 102) and (156 ^ 198) are both 90, so the masked term is 0 and the entry is 181 - 91
      // + 140 = 230.
      constants18[3] = 129 + 37 - 14 + 29 + ((60 ^ 102) & ~(156 ^ 198)) - (222 ^ 133) + (106 + 64 - 121 + 91);
      constants18[4] = 53 + 111 - 80 + 101 ^ 35 + 28 - -29 + 57;
      constants18[5] = StringDecoder7.B("", (byte)121, 66).length();
      constants18[6] = -(~0x40 & 0x56f2) & (~0x2842 & 0x2007ef3);
      constants18[7] = 40 + 127 - 56 + 41;
      constants18[8] = -(~0x2398 & 0x40002398);
      constants18[9] = 100 + 2 - -7 + 95;
      constants18[10] = -(~0x206b & 0x73ef) & (~0xc54 & 0xc005fd7);
      constants18[11] = 30 ^ 36;
      constants18[12] = 99 ^ 115;
      constants18[13] = 100 + 75 - 48 + 69;
      constants18[14] = (12 ^ 3) + (190 + 133 - 206 + 100) - (111 ^ 51) + (192 ^ 174);
      constants18[15] = 122 ^ 44 ^ (204 ^ 158);
      constants18[16] = 47 + 142 - -29 + 6;
      constants18[17] = -(~0x3af7 & 0x60003af7);
      constants18[18] = 153 + 165 - 97 + 26;
      // ~0x4b45 clears every bit of 0x24b45 except 0x20000.
      constants18[19] = ~0x4b45 & 0x24b45;
      constants18[20] = 12 + 52 - -68 + 9 + (100 ^ 78) - (0 ^ 22) + (236 ^ 163);
      constants18[21] = -(~0x210 & 0x4e73) & (~0 & 0x60004c62);
      constants18[22] = -(-(~0x40 & 0x77fb) & (~0x45 & 0x200077ff));
      constants18[23] = -(~0x5149 & 0x7fcf) & (~0x1100 & 0x10003f85);
      constants18[24] = -(~0x5288 & 0x70005288);
      constants18[25] = ~0x152e & 0x5000152e;
      constants18[26] = -(-(~0x2000 & 0x7aef) & (~0x2111 & 0x30007bff));
      constants18[27] = ~0x57ea & 0x300057ea;
      constants18[28] = ~0x2c63 & 0xd002c63;
      constants18[29] = 30 ^ 46 ^ (207 ^ 135);
      constants18[30] = (120 ^ 99) + (95 ^ 90) - (16 ^ 27) + (7 + 146 - -2 + 53);
      constants18[31] = -(~0 & 1073741823);
      constants18[32] = 49 ^ 108;
      constants18[33] = -(~0x29d1 & 0x100029d1);
      constants18[34] = -(~0x40e6 & 0x75ff) & (~0x824 & 0x8003d3c);
      constants18[35] = 90 + 102 - 86 + 79 ^ 112 + 50 - 74 + 67;
      constants18[36] = 188 ^ 157;
      // ~0x251 removes the low bits, leaving 0x48000000, whose reverse sizes both string arrays.
      constants18[37] = ~0x251 & 0x48000251;
      constants18[38] = 86 ^ 94;
      constants18[39] = 40 ^ 16;
      constants18[40] = StringDecoder7.D("", (byte)121, 68).length();
      constants18[41] = StringDecoder7.F("", (byte)121, 70).length();
      constants18[42] = 255 ^ 184 ^ (213 ^ 151);
      constants18[43] = 22 ^ 16;
      constants18[44] = 251 ^ 176 ^ (49 ^ 125);
      constants18[45] = 32 ^ 41;
      constants18[46] = 210 ^ 141 ^ (236 ^ 185);
      constants18[47] = 118 ^ 68 ^ (84 ^ 109);
      constants18[48] = 138 ^ 183 ^ (143 ^ 190);
      constants18[49] = 177 ^ 188;
      constants18[50] = 16 ^ 30;
      constants18[51] = 66 + 59 - 124 + 143 ^ 143 + 6 - 53 + 63;
      constants18[52] = 180 ^ 165;
   }

   /**
    * Every path sends at most one message to sender, and only the successful login path can also
    * write a log line.
    */
   @Override
   public void execute(Nameable sender, String[] args) {
      if(args.length != cipherInt02) {
         Object[] usageArgs = new Object[cipherInt19];
         // The usage text is two call-site strings around the lowercased command name, placed in
         // slot cipherInt18 of the format arguments.
         usageArgs[cipherInt18] = String.valueOf(new StringBuilder().append(callSite5(cipherInt28, cipherLong18)).append(this.getName().toLowerCase()).append(callSite4(cipherInt05 & cipherInt39, cipherLong05)));
         sender.add(MessageService.format(MessageKey.USAGE, usageArgs));
      } else {
         // The target account is looked up by args[cipherInt29], which is args[1]; the record
         // returned here is what the rest of the method checks and logs into.
         AccountRecord session = AccountManager.getSession(args[cipherInt29]).getAccount();
         if(session.isRegistered()) {
            Object[] nameArgs = new Object[cipherInt31];
            // The already-registered reply is formatted with a one-slot argument array holding the
            // account name.
            nameArgs[cipherInt14] = session.getName();
            sender.add(MessageService.format(MessageKey.ALREADY_REGISTERED, nameArgs));
         } else {
            String password = args[cipherInt36];
            // Both bounds are inclusive and are read from ConfigSetting on every call: with a
            // minimum of 6, a 6-character password passes and a 5-character one gets TOO_SHORT.
            if(password.length() < ConfigSetting.MIN_LENGTH.get()) {
               sender.add(MessageService.format(MessageKey.TOO_SHORT, new Object[cipherInt04]));
            } else if(password.length() > ConfigSetting.MAX_LENGTH.get()) {
               sender.add(MessageService.format(MessageKey.TOO_LONG, new Object[cipherInt06]));
            } else if(password.startsWith(callSite6(cipherInt21, cipherLong13 ^ cipherLong29))) {
               sender.add(callSite7(cipherInt03, cipherLong25 ^ cipherLong02));
            } else {
               // When the account's player is online, the name as Bukkit reports it and the host
               // part of the connection address go to login; otherwise the stored account name and
               // a null address do.
               Player player = Bukkit.getServer().getPlayer(session.getName());
               String playerName = session.getName();
               String address = null;
               if(player != null) {
                  playerName = player.getName();
                  address = player.getAddress().getAddress().getHostAddress();
               }

               // Success is read back from isAuthorized afterwards rather than from a return
               // value.
               session.login(playerName, password, address);
               if(!session.isAuthorized()) {
                  sender.add(MessageService.format(MessageKey.INVALID_PASSWORD, new Object[cipherInt37]));
               } else {
                  String message;
                  // isAllowed only picks which pair of call-site strings wraps playerName in the
                  // reply.
                  if(this.isAllowed()) {
                     message = String.valueOf(new StringBuilder().append(callSite9(cipherInt26, cipherLong23 ^ cipherLong08)).append(playerName).append(callSite8(cipherInt08, cipherLong03 ^ cipherLong28)));
                     "".length();
                     if((77 + 153 - 117 + 10 ^ 53 + 152 - 91 + 50) <= 0) {
                        return;
                     }
                  } else {
                     message = String.valueOf(new StringBuilder().append(callSite11(cipherInt35 & cipherInt10, cipherLong26)).append(playerName).append(callSite10(cipherInt12 & cipherInt40, cipherLong19)));
                  }

                  sender.add(message);
                  // Both log forms name the account's player and the command sender; isEnabled
                  // only chooses which three call-site strings frame them.
                  if(MessageService.isEnabled()) {
                     message = String.valueOf(new StringBuilder().append(callSite14(cipherInt34, cipherLong06)).append(playerName).append(callSite13(cipherInt15 & cipherInt16, cipherLong11)).append(sender.getName()).append(callSite12(cipherInt27, cipherLong15 ^ cipherLong22)));
                     "".length();
                     if(-StringDecoder7.F("", (byte)113, 70).length() != -StringDecoder7.C("", (byte)113, 67).length()) {
                        return;
                     }
                  } else {
                     message = String.valueOf(new StringBuilder().append(callSite17(cipherInt33, cipherLong09)).append(playerName).append(callSite16(cipherInt09, cipherLong01 ^ cipherLong27)).append(sender.getName()).append(callSite15(cipherInt23, cipherLong12 ^ cipherLong10)));
                  }

                  LoginLogger.logMessage(message);
               }
            }
         }
      }
   }

   /**
    * Throws its argument unchanged: the cast to T is erased, so checked exceptions pass without
    * being declared, and the RuntimeException return type lets callers write throw rethrow(x) even
    * though the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Slot 0: on first use, CallSiteLinkage.site runs the bootstrap handle with a lookup, a name
    * and the (int, long) to String type, and the resulting CallSite or LinkageError is kept so
    * later calls reuse it. invokeExact needs that exact signature, and anything the target throws
    * passes through unchanged; this string is the first one handed to BukkitCommandBase.
    */
   private static String callSite0(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 1 holds the handle for the (Lookup, String, MethodType) to Object shape from
    * bootstrapType; a ReflectiveOperationException from findStatic is turned into the matching
    * LinkageError by failure, and whichever outcome is stored first is returned to every later
    * caller.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AdminRegisterCommand.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the parameter list of bootstrap, which site later invokes with exactly three
    * arguments.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) to String, the same shape as decryptString; site checks each linked target
    * against this type.
    */
   private static MethodType callSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking as callSite0, kept in slot 2; supplies the second string passed to
    * BukkitCommandBase.
    */
   private static String callSite1(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 3; supplies alias slot cipherInt01.
    */
   private static String callSite2(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 4; supplies alias slot 1.
    */
   private static String callSite3(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 5; the text placed after the command name in the usage line.
    */
   private static String callSite4(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 6; the text placed before the command name in the usage line.
    */
   private static String callSite5(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 7; the prefix that rejects a password.
    */
   private static String callSite6(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 8; the reply sent when a password starts with that prefix.
    */
   private static String callSite7(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 9; the text after playerName in the reply when isAllowed is true.
    */
   private static String callSite8(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 10; the text before playerName in that reply.
    */
   private static String callSite9(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 11; the text after playerName in the other reply.
    */
   private static String callSite10(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 12; the text before playerName in the other reply.
    */
   private static String callSite11(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 13; the text after the sender name in the log line when MessageService is enabled.
    */
   private static String callSite12(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 14; the text between playerName and the sender name in that log line.
    */
   private static String callSite13(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 15; the text at the start of that log line.
    */
   private static String callSite14(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 16; the text after the sender name in the other log line.
    */
   private static String callSite15(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 17; the text between playerName and the sender name in the other log line.
    */
   private static String callSite16(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Slot 18; the text at the start of the other log line.
    */
   private static String callSite17(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   // Caches each linked call site (or its linkage failure) once per slot.
   private static final class CallSiteLinkage {
      /**
       * 19 slots: slot 0 and slots 2 to 18 hold the call sites for callSite0 to callSite17, and
       * slot 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(19);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only while the slot is still null, so if two threads link the same
       * slot at once the first stored outcome wins and both get it back from cells.get.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored linkage error is thrown again on every call, so a slot that failed to link fails
       * the same way each time.
       */
      Object get() {
         if(error != null) {
            throw error;
         }
         return value;
      }

      /**
       * The arguments are (lookup, name, type), so arguments[2] is the requested MethodType; the
       * result must be a CallSite whose target has exactly that type. Otherwise the
       * ClassCastException or WrongMethodTypeException, like any non-Error, comes out as a
       * BootstrapMethodError, which the callers' LinkageError handlers then store.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters and Lookup first, runs it, and passes
       * its result through MethodHandles.identity for the class in arguments[2], which casts it to
       * that type; non-Error failures become BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as it is; otherwise the exception type picks
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
       * IncompatibleClassChangeError, with the cause set to the original cause or the exception
       * itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same trick as rethrow: throws its argument unchecked so call-site callers can write throw
       * pass(t) and keep the target's exceptions unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
