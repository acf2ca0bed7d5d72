/*
 * Builds date and time format patterns for a duration by joining the pattern pieces of a
 * DurationFormatter2 with separator strings that are kept encrypted and decrypted only when first
 * needed. The static initializer computes the index and key for each separator, allocates two
 * parallel 18-slot tables and fills the ciphertext table; only then can any string be decrypted,
 * including the two that build the fixed locale. Each separator method links a call site on first
 * use, through Linkage and the bootstrap c, whose target is a(int, long). a decrypts one slot with
 * a DES key derived from its key argument and caches the text.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher4 {

   /**
    * Plaintext cache, parallel to encodedStrings: slot i stays null until a(i, key) first decrypts
    * encodedStrings[i], and is then returned as is on every later call.
    */
   private static String[] decodedStrings;
   private static int countryIndex;
   /**
    * Each index/key field below feeds exactly one separator call. The index picks the table slot
    * and the key, XORed with its matching mask field where one exists, becomes the DES key inside
    * a(int, long). Changing an index or key without re-encrypting the slot breaks decryption.
    */
   private static int shortWeekdayFirstIndexMaskTwo;
   private static int monthFirstIndexFour;
   private static int dateTimeIndexTwo;
   private static long monthFirstKeyThree;
   private static long dateTimeKeyMaskOne;
   private static long weekdayFirstKeyThree;
   private static long monthFirstKeyFour;
   private static long languageKey;
   private static long monthFirstKeyFive;
   private static long weekdayFirstKeyMaskOne;
   private static int weekdayFirstIndexThree;
   private static long monthFirstKeyMaskTwo;
   private static long shortMonthFirstKeyTwo;
   private static long shortWeekdayFirstKeyOne;
   /**
    * Assigned and read only inside loadEncodedStrings, where it seeds that method's own DES key.
    */
   private static long initKeySeed;
   private static long weekdayFirstKeyFour;
   private static int monthFirstIndexThree;
   private static int monthFirstIndexTwo;
   private static int languageIndex;
   private static long weekdayFirstKeyFive;
   private static int weekdayFirstIndexFive;
   private static long shortWeekdayFirstKeyTwo;
   private static int dateTimeIndexOne;
   private static int shortWeekdayFirstIndexTwo;
   /**
    * Length of decodedStrings; the static block sets it to 18 so that it matches encodedStrings
    * slot for slot.
    */
   private static int decodedStringCount;
   private static int encodedStringCount;
   private static int monthFirstIndexOne;
   private static long countryKeyMask;
   /**
    * Built in the static block from two decrypted strings, and used by toTimeParts only when
    * useFixedLocale is true.
    */
   private static final Locale locale;
   private static int shortMonthFirstIndexTwo;
   /**
    * Integer.reverse(0) is 0, so weekday-first separator one reads slot 0. This initializer runs
    * before the static block because it comes earlier in the text.
    */
   private static int weekdayFirstIndexOne = Integer.reverse(0);
   private static long weekdayFirstKeyOne = Long.reverse(4544277974916593076L);
   private static long monthFirstKeyMaskFive;
   private static long shortMonthFirstKeyOne;
   private static long monthFirstKeyTwo;
   private static long monthFirstKeyMaskFour;
   private static int weekdayFirstIndexTwo;
   /**
    * Base64 ciphertexts, one per slot, filled by loadEncodedStrings during class initialization
    * before anything calls a(int, long).
    */
   private static String[] encodedStrings;
   private static long dateTimeKeyOne;
   private static int languageIndexMask;
   private static int weekdayFirstIndexFour;
   private static long shortMonthFirstKeyMaskOne;
   private static long dateTimeKeyMaskTwo;
   private static int monthFirstIndexFive;
   private static int shortMonthFirstIndexOne;
   private static int shortWeekdayFirstIndexOne;
   private static long monthFirstKeyOne;
   private static long countryKey;
   private static int weekdayFirstIndexMaskTwo;
   private static long dateTimeKeyTwo;
   private static long weekdayFirstKeyTwo;

   static {
      // Masks like this one are XORed with their key at the call, in formatPattern or
      // dateTimePattern. The XOR result, not the stored key, reaches a(int, long).
      weekdayFirstKeyMaskOne = Long.reverse(144115188075855872L);
      // Reversing Integer.MIN_VALUE moves the lone sign bit to bit 0, giving 1. The mask is
      // Integer.reverse(-1) = -1, so the AND in formatPattern keeps 1 and this separator reads
      // slot 1.
      weekdayFirstIndexTwo = Integer.reverse(Integer.MIN_VALUE);
      weekdayFirstIndexMaskTwo = Integer.reverse(-1);
      weekdayFirstKeyTwo = Long.reverse(4400162786840737204L);
      // Java takes int shift distances mod 32, so this is 16384 >>> 13 | 16384 << 19. That is 2 |
      // 0, because 2^14 << 19 = 2^33 overflows to 0, and the index is 2.
      weekdayFirstIndexThree = (16384 >>> 45 | 16384 << ~45 + 1) & ~0;
      weekdayFirstKeyThree = Long.reverse(4400162786840737204L);
      // Distances mod 32 are 12 and 20: 12288 = 3 * 2^12, so 12288 >>> 12 = 3, and 12288 << 20
      // overflows to 0, giving index 3.
      weekdayFirstIndexFour = 12288 >>> 140 | 12288 << -140;
      weekdayFirstKeyFour = Long.reverse(4400162786840737204L);
      // Distances mod 32 are 1 and 31: 8 >>> 1 = 4 and 8 << 31 = 0, so index 4. The five
      // weekday-first separators therefore read slots 0 through 4.
      weekdayFirstIndexFive = 8 >>> 193 | 8 << -193;
      weekdayFirstKeyFive = Long.reverse(4400162786840737204L);
      // -1610612736 is 0xA0000000, with bits 31 and 29 set. Reversed, they become bits 0 and 2, so
      // this index is 5.
      monthFirstIndexOne = Integer.reverse(-1610612736);
      monthFirstKeyOne = Long.reverse(4400162786840737204L);
      monthFirstIndexTwo = Integer.reverse(1610612736);
      monthFirstKeyTwo = Long.reverse(4544277974916593076L);
      monthFirstKeyMaskTwo = Long.reverse(144115188075855872L);
      monthFirstIndexThree = Integer.reverse(-536870912);
      monthFirstKeyThree = Long.reverse(4400162786840737204L);
      monthFirstIndexFour = Integer.reverse(268435456);
      monthFirstKeyFour = Long.reverse(4544277974916593076L);
      monthFirstKeyMaskFour = Long.reverse(144115188075855872L);
      monthFirstIndexFive = Integer.reverse(-1879048192);
      monthFirstKeyFive = Long.reverse(4544277974916593076L);
      monthFirstKeyMaskFive = Long.reverse(144115188075855872L);
      shortWeekdayFirstIndexOne = (-1610612736 >>> 156 | -1610612736 << ~156 + 1) & ~0;
      shortWeekdayFirstKeyOne = Long.reverse(4400162786840737204L);
      shortWeekdayFirstIndexTwo = (1476395008 >>> 155 | 1476395008 << ~155 + 1) & ~0;
      shortWeekdayFirstIndexMaskTwo = Integer.reverse(-1);
      shortWeekdayFirstKeyTwo = Long.reverse(4400162786840737204L);
      shortMonthFirstIndexOne = Integer.reverse(805306368);
      shortMonthFirstKeyOne = Long.reverse(4544277974916593076L);
      shortMonthFirstKeyMaskOne = Long.reverse(144115188075855872L);
      shortMonthFirstIndexTwo = Integer.reverse(-1342177280);
      shortMonthFirstKeyTwo = Long.reverse(4400162786840737204L);
      dateTimeIndexOne = Integer.reverse(1879048192);
      dateTimeKeyOne = Long.reverse(4544277974916593076L);
      dateTimeKeyMaskOne = Long.reverse(144115188075855872L);
      dateTimeIndexTwo = Integer.reverse(-268435456);
      dateTimeKeyTwo = Long.reverse(4544277974916593076L);
      dateTimeKeyMaskTwo = Long.reverse(144115188075855872L);
      // Shift distances mod 32 are 14 and 18. 294912 = 18 * 2^14, so >>> 14 gives 18, while << 18
      // gives 18 * 2^32, which truncates to 0. The count is 18.
      decodedStringCount = 294912 >>> 78 | 294912 << -78;
      // 1207959552 is 0x48000000 (bits 30 and 27); reversed, that is bits 1 and 4, or 2 + 16 = 18.
      // It matches decodedStringCount and the 18 slots that loadEncodedStrings fills.
      encodedStringCount = Integer.reverse(1207959552);
      languageIndex = Integer.reverse(134217728);
      languageIndexMask = (-1 >>> 17 | -1 << ~17 + 1) & ~0;
      languageKey = Long.reverse(4400162786840737204L);
      countryIndex = Integer.reverse(-2013265920);
      countryKey = Long.reverse(4544277974916593076L);
      countryKeyMask = Long.reverse(144115188075855872L);
      // Both tables must exist before loadEncodedStrings writes to them and before languageString
      // below reads them through a(int, long).
      decodedStrings = new String[decodedStringCount];
      encodedStrings = new String[encodedStringCount];
      // Must come before the locale line: building the locale decrypts two slots, and those slots
      // would still be null here without this call.
      loadEncodedStrings();
      // Any failure while linking or decrypting these two strings aborts class initialization, so
      // every public method of the class becomes unusable.
      locale = new Locale(languageString(languageIndex & languageIndexMask, languageKey),
            countryString(countryIndex, countryKey ^ countryKeyMask));
   }

   /**
    * Joins time, date and date-time patterns from parts, placing a decrypted separator after each
    * of the first two pieces.
    */
   public static String dateTimePattern(DurationFormatter2 parts) {
      return parts.getTimePattern()
         + dateTimeSeparatorOne(dateTimeIndexOne, dateTimeKeyOne ^ dateTimeKeyMaskOne)
         + parts.getDatePattern()
         + dateTimeSeparatorTwo(dateTimeIndexTwo, dateTimeKeyTwo ^ dateTimeKeyMaskTwo)
         + parts.getDateTimePattern();
   }

   // Bootstrap that links each call site to a(int, long)
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Looks up the static method named by the one-byte array, with the method type that
      // StringDecoder7 decodes, then adapts it with asType to the type the call site asks for. The
      // name argument is used only in the failure message.
      try {
         return new MutableCallSite(lookup.findStatic(StringCipher4.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d3\u00f5\u00f7\u00d7\u00fb\u011a\u0112\u0128\u0114\u00e3\u0121\u0117\u0125\u011f\u00e8\u010d\u012f\u012e\u0126\u012c\u0126\u00fb", (byte)22, 65),
                     StringCipher4.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException carrying the site name and
         // type. Linkage.site then wraps it in a BootstrapMethodError.
         throw new RuntimeException(StringDecoder7.B("\u010e\u011b\u011a\u00dd\u011d\u0119\u0114\u011d\u0128\u0117\u00e4\u0122\u0126\u011f\u0122\u0128\u00ea\u047b\u0486\u0479\u0477\u0482\u0475\u0487\u045e\u0476\u0488\u046e\u047b\u047b\u0489\u0104", (byte)22, 66)
               + name + StringDecoder7.D("\u0431", (byte)22, 68) + type.toString(), e);
      }
   }

   // Decrypts the encoded string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key depends only on the key argument and two fixed constants. Each caller always
      // passes the same key for its slot, so a cached slot never needs its key again.
      long derivedKey = key ^ 0x40L ^ 0x62122889a829a1b7L;
      // Decryption runs only while the slot is empty. A failed attempt leaves it null, so the next
      // call tries again.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A fresh Cipher and SecretKeyFactory are created for each decryption, with the
            // transformation and algorithm names spelled as byte arrays.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (57 + 12),
                  (byte) (73 + 10), (byte) (33 + 14), (byte) (40 + 27), (byte) (30 + 36), (byte) (54 + 13), 47,
                  80, (byte) (67 + 8), (byte) (30 + 37), (byte) (72 + 11), (byte) (52 + 1), (byte) (38 + 42),
                  (byte) (47 + 50), (byte) (21 + 79), (byte) (86 + 14), (byte) (65 + 40), (byte) (26 + 84),
                  (byte) (13 + 90)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (47 + 36)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // The original exception is not attached as a cause, so only this message survives a
            // missing provider or algorithm.
            throw new RuntimeException(StringDecoder7.C("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u07be\u07c9\u07bc\u07ba\u07c5\u07b8\u07ca\u07a1\u07b9\u07cb\u07b1\u07be\u07be\u07cc", (byte)19, 67));
         }

         // Splits derivedKey into 8 bytes, most significant first: byte i is (derivedKey << 8i)
         // >>> 56. For example, 0x0102030405060708L yields {1, 2, 3, 4, 5, 6, 7, 8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(derivedKey << byteIndex * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so only the key
         // distinguishes one slot's decryption from another's.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Stored only after doFinal succeeds. Malformed Base64 throws IllegalArgumentException,
         // and a wrong key usually ends in BadPaddingException; neither fills the slot.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Builds the long pattern from all six pieces of parts. The flag decides whether the weekday or
    * the month piece comes first, and each order has its own five separators, read from slots 0
    * through 4 or 5 through 9.
    */
   public static String formatPattern(DurationFormatter2 parts, boolean weekdayFirst) {
      // Weekday-first order is weekday, month, year, time, date, date-time. Month-first order
      // swaps only the first two pieces and uses a different separator set.
      return weekdayFirst
         ? parts.getWeekdayPattern()
            + weekdayFirstSeparatorOne(weekdayFirstIndexOne, weekdayFirstKeyOne ^ weekdayFirstKeyMaskOne)
            + parts.getMonthPattern()
            + weekdayFirstSeparatorTwo(weekdayFirstIndexTwo & weekdayFirstIndexMaskTwo, weekdayFirstKeyTwo)
            + parts.getYearPattern()
            + weekdayFirstSeparatorThree(weekdayFirstIndexThree, weekdayFirstKeyThree)
            + parts.getTimePattern()
            + weekdayFirstSeparatorFour(weekdayFirstIndexFour, weekdayFirstKeyFour)
            + parts.getDatePattern()
            + weekdayFirstSeparatorFive(weekdayFirstIndexFive, weekdayFirstKeyFive)
            + parts.getDateTimePattern()
         : parts.getMonthPattern()
            + monthFirstSeparatorOne(monthFirstIndexOne, monthFirstKeyOne)
            + parts.getWeekdayPattern()
            + monthFirstSeparatorTwo(monthFirstIndexTwo, monthFirstKeyTwo ^ monthFirstKeyMaskTwo)
            + parts.getYearPattern()
            + monthFirstSeparatorThree(monthFirstIndexThree, monthFirstKeyThree)
            + parts.getTimePattern()
            + monthFirstSeparatorFour(monthFirstIndexFour, monthFirstKeyFour ^ monthFirstKeyMaskFour)
            + parts.getDatePattern()
            + monthFirstSeparatorFive(monthFirstIndexFive, monthFirstKeyFive ^ monthFirstKeyMaskFive)
            + parts.getDateTimePattern();
   }

   // Fills the table of encrypted strings read by a(int, long)
   private static void loadEncodedStrings() {
      // Prepares a DES decrypting cipher in the same way a(int, long) does, but from initKeySeed.
      // It then fills encodedStrings from strings that StringDecoder7 decodes. Any failure is
      // rethrown unchanged through sneakyThrow.
      try {
         initKeySeed = 3291869556819167484L;
         long derivedKey = initKeySeed ^ 0x62122889a829a1b7L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (38 + 31), (byte) (43 + 40),
               (byte) (46 + 1), (byte) (33 + 34), (byte) (46 + 20), (byte) (42 + 25), (byte) (34 + 13),
               (byte) (17 + 63), (byte) (58 + 17), 67, (byte) (6 + 77), (byte) (19 + 34), (byte) (60 + 20),
               (byte) (73 + 24), (byte) (97 + 3), (byte) (94 + 6), (byte) (6 + 99), (byte) (59 + 51),
               (byte) (95 + 8)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (50 + 18), 69,
               (byte) (26 + 57)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(derivedKey << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With caseCount fixed at 1, the loop runs once with caseIndex 0, so case 0 supplies all
         // 18 ciphertexts.
         int caseCount = 1;

         for(int caseIndex = 0; caseIndex < caseCount; ++caseIndex) {
            switch(caseIndex) {
               case 0:
                  // Some slots receive identical input, such as slots 3 and 4 or slots 5, 10 and
                  // 13. Whether they decrypt to the same text depends on the key each slot's
                  // caller passes.
                  encodedStrings[0] = StringDecoder7.D("\u04dd\u04a1\u04d8\u04d2\u04c1\u04c1\u04e8\u04c1\u04bc\u04b9\u04c0\u04b1", (byte)60, 68);
                  encodedStrings[1] = StringDecoder7.E("\u056c\u0530\u0567\u0561\u0550\u0550\u0577\u0550\u054b\u0548\u054f\u0540", (byte)60, 69);
                  encodedStrings[2] = StringDecoder7.A("\u015b\u013a\u016f\u0161\u0164\u0169\u0141\u014a\u0177\u0138\u0139\u013f", (byte)60, 65);
                  encodedStrings[3] = StringDecoder7.C("\u04ce\u04cc\u04da\u04c4\u04a4\u04d4\u04b3\u04bc\u04bf\u04bd\u04b4\u04b1", (byte)60, 67);
                  encodedStrings[4] = StringDecoder7.C("\u04ce\u04cc\u04da\u04c4\u04a4\u04d4\u04b3\u04bc\u04bf\u04bd\u04b4\u04b1", (byte)60, 67);
                  encodedStrings[5] = StringDecoder7.B("\u016b\u012f\u0166\u0160\u014f\u014f\u0176\u014f\u014a\u0147\u014e\u013f", (byte)60, 66);
                  encodedStrings[6] = StringDecoder7.F("\u056c\u0530\u0567\u0561\u0550\u0550\u0577\u0550\u054b\u0548\u054f\u0540", (byte)60, 70);
                  encodedStrings[7] = StringDecoder7.F("\u053a\u0566\u0566\u0566\u0533\u0546\u0554\u054c\u052f\u0539\u0532\u0540", (byte)60, 70);
                  encodedStrings[8] = StringDecoder7.F("\u055d\u055b\u0569\u0553\u0533\u0563\u0542\u054b\u054e\u054c\u0543\u0540", (byte)60, 70);
                  encodedStrings[9] = StringDecoder7.D("\u04ce\u04cc\u04da\u04c4\u04a4\u04d4\u04b3\u04bc\u04bf\u04bd\u04b4\u04b1", (byte)60, 68);
                  encodedStrings[10] = StringDecoder7.B("\u016b\u012f\u0166\u0160\u014f\u014f\u0176\u014f\u014a\u0147\u014e\u013f", (byte)60, 66);
                  encodedStrings[11] = StringDecoder7.C("\u04dd\u04a1\u04d8\u04d2\u04c1\u04c1\u04e8\u04c1\u04bc\u04b9\u04c0\u04b1", (byte)60, 67);
                  encodedStrings[12] = StringDecoder7.D("\u04dd\u04a1\u04d8\u04d2\u04c1\u04c1\u04e8\u04c1\u04bc\u04b9\u04c0\u04b1", (byte)60, 68);
                  encodedStrings[13] = StringDecoder7.B("\u016b\u012f\u0166\u0160\u014f\u014f\u0176\u014f\u014a\u0147\u014e\u013f", (byte)60, 66);
                  encodedStrings[14] = StringDecoder7.F("\u055d\u055b\u0569\u0553\u0533\u0563\u0542\u054b\u054e\u054c\u0543\u0540", (byte)60, 70);
                  encodedStrings[15] = StringDecoder7.A("\u015c\u015a\u0168\u0152\u0132\u0162\u0141\u014a\u014d\u014b\u0142\u013f", (byte)60, 65);
                  encodedStrings[16] = StringDecoder7.F("\u053d\u052c\u0542\u054f\u0549\u0576\u0535\u0552\u0542\u054c\u0571\u0540", (byte)60, 70);
                  encodedStrings[17] = StringDecoder7.B("\u0126\u0161\u0130\u0141\u015e\u012e\u012f\u0150\u0144\u0137\u015a\u013f", (byte)60, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("\u04d6\u04b4\u04d4\u04cf\u049c\u04e8\u04b5\u04ea\u04e2\u04cc\u04b8\u04b1", (byte)60, 67);
                  encodedStrings[1] = StringDecoder7.E("\u0561\u0567\u056f\u055e\u0560\u0565\u0543\u0561\u054d\u0569\u056d\u0540", (byte)60, 69);
                  encodedStrings[2] = StringDecoder7.C("\u04d0\u04b9\u04b2\u049d\u04dc\u04a5\u04e1\u04c7\u04c3\u04aa\u04cc\u04b1", (byte)60, 67);
                  encodedStrings[3] = StringDecoder7.E("\u0528\u055a\u0542\u054a\u0561\u0571\u056a\u052f\u0536\u0572\u0579\u0540", (byte)60, 69);
                  encodedStrings[4] = StringDecoder7.C("\u04b1\u049d\u04c4\u04a4\u04e5\u049d\u04b9\u04e1\u04c4\u04a8\u04ea\u04b1", (byte)60, 67);
                  encodedStrings[5] = StringDecoder7.D("\u04c1\u04a0\u04d1\u04b8\u04b4\u04e1\u04dd\u04a1\u04a3\u04da\u04c8\u04b1", (byte)60, 68);
                  encodedStrings[6] = StringDecoder7.C("\u049e\u04c4\u04be\u04cd\u04b8\u04d0\u04e7\u04c5\u04a4\u04d9\u04d6\u04b1", (byte)60, 67);
                  encodedStrings[7] = StringDecoder7.A("\u013b\u012c\u0163\u0169\u0131\u016a\u0174\u016f\u012e\u016a\u0168\u013f", (byte)60, 65);
                  encodedStrings[8] = StringDecoder7.D("\u049e\u04db\u04bb\u04e4\u04a0\u04d9\u04e2\u04a4\u04e5\u04b8\u04a3\u04b1", (byte)60, 68);
                  encodedStrings[9] = StringDecoder7.D("\u04dd\u04cf\u04d1\u04de\u04a4\u04de\u04a3\u04e2\u04c4\u04d8\u04ea\u04b1", (byte)60, 68);
                  encodedStrings[10] = StringDecoder7.E("\u055b\u0573\u055e\u053f\u056a\u055e\u056e\u0574\u0566\u0558\u0543\u0540", (byte)60, 69);
                  encodedStrings[11] = StringDecoder7.A("\u014b\u0151\u0152\u0149\u0165\u0152\u015e\u0173\u0166\u0134\u0146\u013f", (byte)60, 65);
                  encodedStrings[12] = StringDecoder7.A("\u014c\u0167\u015d\u0172\u0174\u0132\u014d\u0162\u0133\u017a\u015a\u013f", (byte)60, 65);
                  encodedStrings[13] = StringDecoder7.B("\u0143\u015d\u0146\u0172\u0170\u0133\u0153\u016d\u0167\u014f\u0139\u013f", (byte)60, 66);
                  encodedStrings[14] = StringDecoder7.F("\u0572\u056d\u054f\u0541\u054e\u0565\u0567\u0542\u0571\u054b\u0553\u0540", (byte)60, 70);
                  encodedStrings[15] = StringDecoder7.B("\u016d\u015a\u016b\u0130\u0134\u0144\u0165\u0148\u0175\u0178\u015a\u013f", (byte)60, 66);
                  encodedStrings[16] = StringDecoder7.C("\u049c\u04b2\u04e1\u04d5\u04d2\u04bd\u04a1\u04c5\u04e8\u04be\u04a3\u04b1", (byte)60, 67);
                  encodedStrings[17] = StringDecoder7.E("\u0560\u0553\u052e\u0564\u0542\u0546\u054b\u056e\u055a\u0539\u0557\u0540", (byte)60, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("\u0527\u053f\u054c\u056d\u052b\u0566\u0547\u0543\u0568\u0574\u053a\u0540", (byte)60, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("\u0568\u053f\u0566\u0555\u052b\u0531\u0544\u0549\u0531\u056d\u0550\u054a\u054d\u0546\u055a\u0537\u053c\u0542\u056d\u055d\u0543\u054e\u054b\u054c", (byte)60, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows checked exceptions as well, undeclared. During the static block, that aborts
         // class initialization.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Short form: weekday, month and year only, in either order, with two separators per order. The
    * weekday-first separators use slots 15 and 16 through cells 15 and 16.
    */
   public static String shortPattern(DurationFormatter2 parts, boolean weekdayFirst) {
      return weekdayFirst
         ? parts.getWeekdayPattern()
            + shortWeekdayFirstSeparatorOne(shortWeekdayFirstIndexOne, shortWeekdayFirstKeyOne)
            + parts.getMonthPattern()
            + shortWeekdayFirstSeparatorTwo(shortWeekdayFirstIndexTwo & shortWeekdayFirstIndexMaskTwo, shortWeekdayFirstKeyTwo)
            + parts.getYearPattern()
         : parts.getMonthPattern()
            + shortMonthFirstSeparatorOne(shortMonthFirstIndexOne, shortMonthFirstKeyOne ^ shortMonthFirstKeyMaskOne)
            + parts.getWeekdayPattern()
            + shortMonthFirstSeparatorTwo(shortMonthFirstIndexTwo, shortMonthFirstKeyTwo)
            + parts.getYearPattern();
   }

   /**
    * One flag drives two choices. true selects the fixed locale and weekday-first order; false
    * selects the default locale and month-first order.
    */
   public static String formatDuration(long timeDiffMillis, boolean useFixedLocale) {
      return formatPattern(toTimeParts(timeDiffMillis, useFixedLocale), useFixedLocale);
   }

   public static DurationFormatter2 toTimeParts(long timeDiffMillis, boolean useFixedLocale) {
      // DurationFormatter2 receives the raw millisecond difference together with the chosen
      // locale.
      return new DurationFormatter2(timeDiffMillis, useFixedLocale ? locale : Locale.getDefault());
   }

   /**
    * The cast to T is erased, and T is inferred as RuntimeException at the call, so checked
    * throwables pass without a throws clause. The RuntimeException return type exists only so
    * callers can write throw sneakyThrow(t); the method never returns.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T)t;
   }

   /**
    * Uses cell 0. The first call links a call site, and later calls reuse it. invokeExact needs
    * the target to be exactly (int, long)String, which siteType supplies and Linkage.site
    * verifies.
    */
   private static String languageString(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Linkage.site invokes c with this class's lookup, the site name and siteType.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            // A linking error is stored in the cell, so every later call rethrows that same error
            // without trying to link again.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // get() throws any stored linking error first. Otherwise the target, which is a(int,
         // long), decrypts the slot or returns it from the cache.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Checked crypto exceptions from a(int, long) propagate unwrapped, although this method
         // declares none.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to c itself rather than a call site. Every separator and locale
    * method links through this one shared handle.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(StringCipher4.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted into the matching LinkageError so they fit the
            // cell's error field, which only holds LinkageErrors.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Matches c's signature exactly; findStatic fails if c's parameter or return types change.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Every call site, and the asType in c, use this (int, long)String type.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2, used once by the static block for the locale's second argument. The linking steps
    * match languageString.
    */
   private static String countryString(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3: the separator that dateTimePattern places between the time and date patterns.
    */
   private static String dateTimeSeparatorOne(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4: the separator that dateTimePattern places between the date and date-time patterns.
    */
   private static String dateTimeSeparatorTwo(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5: the first weekday-first separator, between weekday and month. It reads slot 0.
    */
   private static String weekdayFirstSeparatorOne(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6: the weekday-first separator between month and year. It reads slot 1 after the AND
    * with an all-ones mask.
    */
   private static String weekdayFirstSeparatorTwo(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7: the weekday-first separator between year and time, slot 2.
    */
   private static String weekdayFirstSeparatorThree(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8: the weekday-first separator between time and date, slot 3.
    */
   private static String weekdayFirstSeparatorFour(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9: the last weekday-first separator, between date and date-time, slot 4.
    */
   private static String weekdayFirstSeparatorFive(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10: the month-first separator between month and weekday, slot 5.
    */
   private static String monthFirstSeparatorOne(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11: the month-first separator between weekday and year. Its key is XORed with
    * monthFirstKeyMaskTwo before the call.
    */
   private static String monthFirstSeparatorTwo(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12: the month-first separator between year and time.
    */
   private static String monthFirstSeparatorThree(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13: the month-first separator between time and date, keyed with monthFirstKeyFour XOR
    * its mask.
    */
   private static String monthFirstSeparatorFour(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14: the month-first separator between date and date-time.
    */
   private static String monthFirstSeparatorFive(int p0, long p1) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15: the short weekday-first separator between weekday and month.
    */
   private static String shortWeekdayFirstSeparatorOne(int p0, long p1) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 16: the short weekday-first separator between month and year.
    */
   private static String shortWeekdayFirstSeparatorTwo(int p0, long p1) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17: the short month-first separator between month and weekday.
    */
   private static String shortMonthFirstSeparatorOne(int p0, long p1) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18, the highest cell: the short month-first separator between weekday and year.
    */
   private static String shortMonthFirstSeparatorTwo(int p0, long p1) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches each linked call site, or the error raised while linking it
   private static final class Linkage {
      /**
       * 19 cells, indices 0 to 18. Each is written at most once by keep, and each index belongs to
       * exactly one method of the outer class.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer succeed. Reading the cell back makes a losing
       * thread adopt the winner's entry, even when the winner stored an error and the loser had
       * linked successfully.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Returns the linked object, or rethrows the stored error each time it is called.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Expects arguments in the order lookup, name, type. The result must be a CallSite whose
       * target type equals that MethodType, or linking fails.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
       * Requires a bootstrap whose first parameter is a Lookup, with at least two parameters. It
       * then passes the bootstrap result through an identity handle of the class in arguments[2],
       * which casts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned directly. Otherwise the ifs pick the subtype that matches
       * the exception class, falling back to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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
         // The cause points at the underlying cause when there is one, or else at the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * The same erased-cast rethrow as sneakyThrow, used by every call-site wrapper.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
