/*
 * Builds time-span text by joining pattern pieces from a TimeSpanFormatter with separator strings
 * that are stored encrypted and decrypted on first use. The static initializer derives the index
 * and key fields, allocates the two string tables and fills encodedStrings. Only then does it
 * build DEFAULT_LOCALE, whose two arguments are themselves decrypted strings. Each format method
 * calls linkCallN helpers. Each helper builds a MutableCallSite through the bootstrap method c on
 * first use, caches it in a Linkage slot, then invokes its target with an index and a key, which
 * ends in a() decrypting and caching the string at that index. Linking failures are cached and
 * rethrown on every later call.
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

/**
 * All members are static, so every call shares the two string tables and the Linkage cache.
 */
public class TimeFormatter {

   /**
    * Set inside loadEncodedStrings and XORed there with a fixed constant to form a local key long.
    */
   private static long keySeed;
   /**
    * Length of decodedStrings; every index that reaches a() must be below it.
    */
   private static int decodedSize;
   /**
    * Base64 ciphertexts read by a(), filled in the static initializer and indexed in step with
    * decodedStrings.
    */
   private static String[] encodedStrings;
   private static long key14Mask;
   private static long key11;
   private static long key7Mask;
   private static long key8;
   private static int index13;
   private static long key6;
   private static long key11Mask;
   private static int index6;
   private static int index16;
   private static long key5;
   private static long key9;
   private static int index12Mask;
   /**
    * Locale used when shorten is true; its language and country come from decrypted entries, so it
    * can only be built after the string tables are filled.
    */
   private static final Locale DEFAULT_LOCALE;
   private static long key1;
   private static int index8;
   private static long key5Mask;
   private static int index5;
   private static long key3;
   private static int index17;
   private static int index1;
   private static long key2;
   private static long key13;
   /**
    * Cache of plaintexts; a null slot means that entry has not been decrypted yet.
    */
   private static String[] decodedStrings;
   private static int index11;
   private static int index10;
   private static long key17;
   private static long key2Mask;
   private static long key14;
   private static int index15;
   private static long key16Mask;
   private static long key10;
   private static long key15;
   private static int index10Mask;
   private static int index0Mask;
   private static long key3Mask;
   private static int index3;
   private static int index14;
   /**
    * The rotate pattern applied to 0 yields 0 whatever the distance, so index2 is 0.
    */
   private static int index2 = (0 >>> 204 | 0 << -204) & ~0;
   private static int index4;
   private static int index0;
   private static int index9;
   private static long key7;
   private static int index12;
   private static long key4;
   private static int index7;
   /**
    * Length of encodedStrings; case 0 of loadEncodedStrings writes slots 0 to 17, so it must be at
    * least 18.
    */
   private static int encodedSize;
   private static long key0;
   private static long key12;
   private static long key16;
   private static long key4Mask;

   static {
      // Long.reverse mirrors the 64 bits of the literal. Key fields that have a matching Mask
      // field are XORed with it at the call site, so neither stored value alone is the key a()
      // receives.
      key2 = Long.reverse(950212840095353935L);
      key2Mask = Long.reverse(5188146770730811392L);
      // x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n; int shift distances
      // use only their low five bits, so 103 acts as 7.
      index3 = 128 >>> 103 | 128 << ~103 + 1;
      key3 = Long.reverse(950212840095353935L);
      key3Mask = Long.reverse(5188146770730811392L);
      // Same rotation written with -n directly; 215 acts as 23.
      index4 = 16777216 >>> 215 | 16777216 << -215;
      key4 = Long.reverse(950212840095353935L);
      key4Mask = Long.reverse(5188146770730811392L);
      // Integer.reverse mirrors the 32 bits, the other way these index fields are encoded.
      index5 = Integer.reverse(-1073741824);
      key5 = Long.reverse(950212840095353935L);
      key5Mask = Long.reverse(5188146770730811392L);
      index6 = Integer.reverse(536870912);
      key6 = Long.reverse(4985438106219318351L);
      // & ~0 ANDs with all ones and leaves the rotated value unchanged.
      index7 = (2560 >>> 201 | 2560 << -201) & ~0;
      key7 = Long.reverse(950212840095353935L);
      key7Mask = Long.reverse(5188146770730811392L);
      index8 = Integer.reverse(1610612736);
      key8 = Long.reverse(4985438106219318351L);
      index9 = 28 >>> 226 | 28 << ~226 + 1;
      key9 = Long.reverse(4985438106219318351L);
      index10 = (128 >>> 196 | 128 << ~196 + 1) & ~0;
      // Rotating -1 by any distance gives -1, so this mask keeps every bit and index10 &
      // index10Mask equals index10.
      index10Mask = (-1 >>> 34 | -1 << -34) & ~0;
      key10 = Long.reverse(4985438106219318351L);
      index11 = (9216 >>> 10 | 9216 << ~10 + 1) & ~0;
      key11 = Long.reverse(950212840095353935L);
      key11Mask = Long.reverse(5188146770730811392L);
      index12 = 10 >>> 224 | 10 << ~224 + 1;
      // Also -1 after rotation, so index12 & index12Mask equals index12.
      index12Mask = (-1 >>> 65 | -1 << ~65 + 1) & ~0;
      key12 = Long.reverse(4985438106219318351L);
      index13 = Integer.reverse(-805306368);
      key13 = Long.reverse(4985438106219318351L);
      index14 = (96 >>> 99 | 96 << ~99 + 1) & ~0;
      key14 = Long.reverse(950212840095353935L);
      key14Mask = Long.reverse(5188146770730811392L);
      index15 = Integer.reverse(-1342177280);
      key15 = Long.reverse(4985438106219318351L);
      index16 = Integer.reverse(1879048192);
      key16 = Long.reverse(950212840095353935L);
      key16Mask = Long.reverse(5188146770730811392L);
      index17 = -268435456 >>> 124 | -268435456 << ~124 + 1;
      key17 = Long.reverse(4985438106219318351L);
      decodedSize = 4718592 >>> 210 | 4718592 << -210;
      encodedSize = Integer.reverse(1207959552);
      index0 = 4096 >>> 232 | 4096 << -232;
      // Integer.reverse(-1) is -1, so index0 & index0Mask equals index0.
      index0Mask = Integer.reverse(-1);
      key0 = Long.reverse(4985438106219318351L);
      index1 = (68 >>> 194 | 68 << ~194 + 1) & ~0;
      key1 = Long.reverse(4985438106219318351L);
      // Both tables must exist before loadEncodedStrings writes into them and before any linkCall
      // helper runs.
      decodedStrings = new String[decodedSize];
      encodedStrings = new String[encodedSize];
      // Must come before the DEFAULT_LOCALE line, because linkCall0 and linkCall1 reach a(), which
      // reads encodedStrings.
      loadEncodedStrings();
      // Runs the whole linking and decryption path during class initialization, so any failure
      // there aborts initialization of TimeFormatter.
      DEFAULT_LOCALE = new Locale(linkCall0(index0 & index0Mask, key0), linkCall1(index1, key1));
   }

   /**
    * Joins six pattern pieces with five separators. When shorten is true the days piece comes
    * first and weeks second; otherwise weeks comes first. Months, hours, minutes and seconds
    * follow in the same order in both cases.
    */
   public static String formatParts(TimeSpanFormatter parts, boolean shorten) {
      // Separator calls run left to right as the concatenation is evaluated. The first call links
      // and decrypts each separator once; later calls read the cached Linkage and decodedStrings
      // entries.
      return shorten ? parts.getDaysPattern() + linkCall2(index2, key2 ^ key2Mask) + parts.getWeeksPattern()
            + linkCall3(index3, key3 ^ key3Mask) + parts.getMonthsPattern() + linkCall4(index4, key4 ^ key4Mask)
            + parts.getHoursPattern() + linkCall5(index5, key5 ^ key5Mask) + parts.getMinutesPattern()
            + linkCall6(index6, key6) + parts.getSecondsPattern()
            : parts.getWeeksPattern() + linkCall7(index7, key7 ^ key7Mask) + parts.getDaysPattern()
            + linkCall8(index8, key8) + parts.getMonthsPattern() + linkCall9(index9, key9)
            + parts.getHoursPattern() + linkCall10(index10 & index10Mask, key10) + parts.getMinutesPattern()
            + linkCall11(TimeFormatter.index11, key11 ^ key11Mask)
            + parts.getSecondsPattern();
   }

   // Bootstrap method for the linkCall sites; resolved by name in linkHandle().
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Builds a fresh MutableCallSite on each bootstrap call. The name argument does not pick the
      // target, so every site binds the same static method with the same descriptor. asType then
      // adapts that method to the requested type and throws if the two are incompatible.
      try {
         return new MutableCallSite(lookup.findStatic(TimeFormatter.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051f\u0541\u0543\u0523\u0547\u0566\u055e\u0574\u0560\u052f\u056d\u0563\u0571\u056b\u0534\u0559\u057b\u057a\u0572\u0578\u0572\u0547",
               (byte) 59, 70), TimeFormatter.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // Any lookup or descriptor failure becomes an unchecked exception whose message carries
         // the requested name and type. Linkage.site wraps it in a BootstrapMethodError, which the
         // calling helper caches as its Linkage error.
         throw new RuntimeException(StringDecoder7.C("\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u0837\u082a\u0833\u0837\u0836\u083b\u0818\u0838\u081f\u0834\u0827\u0846\u0849\u083f\u04bf",
               (byte) 59, 67) + name
               + StringDecoder7.F("\u0531", (byte) 59, 70)
               + type.toString(), e);
      }
   }

   /**
    * Builds the parts with the locale chosen by shorten, then formats them with the same flag, so
    * the locale and the order always come from one choice.
    */
   public static String formatTime(long timestamp, boolean shorten) {
      return formatParts(createFormatParts(timestamp, shorten), shorten);
   }

   /**
    * Three-piece variant covering days, weeks and months only, using the same order rule as
    * formatParts.
    */
   public static String formatShortParts(TimeSpanFormatter parts, boolean shorten) {
      return shorten ? parts.getDaysPattern() + linkCall12(index12 & index12Mask, key12) + parts.getWeeksPattern()
            + linkCall13(index13, key13) + parts.getMonthsPattern()
            : parts.getWeeksPattern() + linkCall14(index14, key14 ^ key14Mask) + parts.getDaysPattern()
            + linkCall15(index15, key15) + parts.getMonthsPattern();
   }

   public static TimeSpanFormatter createFormatParts(long timestamp, boolean shorten) {
      // When shorten is false, Locale.getDefault() is read on each call, so a later change to the
      // JVM default affects later results.
      return new TimeSpanFormatter(timestamp, shorten ? DEFAULT_LOCALE : Locale.getDefault());
   }

   /**
    * Fills encodedStrings; each entry is a StringDecoder7 result that a() later Base64-decodes and
    * decrypts.
    */
   private static void loadEncodedStrings() {
      try {
         keySeed = -995181903656258384L;
         // Key long derived from keySeed by XOR with a fixed constant; it is split into eight
         // bytes below.
         long key = keySeed ^ 0xb9256b3bd14d35b2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (65 + 4),
               (byte) (60 + 23), (byte) (26 + 21), (byte) (57 + 10), (byte) (37 + 29), (byte) (66 + 1), 47,
               (byte) (44 + 36), 75, (byte) (62 + 5), (byte) (16 + 67), (byte) (52 + 1), (byte) (51 + 29),
               (byte) (16 + 81), (byte) (54 + 46), (byte) (71 + 29), (byte) (100 + 5), (byte) (61 + 49),
               (byte) (71 + 32)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (23 + 60)},
               StandardCharsets.UTF_8));
         // Splits the long big-endian: shifting left by i * 8 moves byte i to the top and >>> 56
         // brings it down, so 0x0102030405060708L yields the bytes 01 to 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec uses the eight bytes as the DES key.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Slot numbers here are the same indexes that reach a(), so changing an entry
                  // changes the string returned for that index.
                  encodedStrings[0] = StringDecoder7.D("\u0447\u0451\u0448\u0458\u0448\u0477\u045d\u0448\u0487\u047a\u048c\u0457",
                        (byte) 30, 68);
                  encodedStrings[1] = StringDecoder7.F("\u0512\u051c\u0513\u0523\u0513\u0542\u0528\u0513\u0552\u0545\u0557\u0522",
                        (byte) 30, 70);
                  encodedStrings[2] = StringDecoder7.D("\u0469\u0485\u0477\u0455\u048a\u046a\u046c\u044f\u044a\u0467\u047c\u0457",
                        (byte) 30, 68);
                  encodedStrings[3] = StringDecoder7.D("\u0477\u047e\u044a\u0453\u047b\u0458\u0467\u045b\u047c\u0482\u0490\u0457",
                        (byte) 30, 68);
                  encodedStrings[4] = StringDecoder7.E("\u0542\u0549\u0515\u051e\u0546\u0523\u0532\u0526\u0547\u054d\u055b\u0522",
                        (byte) 30, 69);
                  encodedStrings[5] = StringDecoder7.D("\u0447\u0451\u0448\u0458\u0448\u0477\u045d\u0448\u0487\u047a\u048c\u0457",
                        (byte) 30, 68);
                  encodedStrings[6] = StringDecoder7.B("\u00f3\u00fd\u00f4\u0104\u00f4\u0123\u0109\u00f4\u0133\u0126\u0138\u0103",
                        (byte) 30, 66);
                  encodedStrings[7] = StringDecoder7.C("\u0474\u0462\u0459\u0481\u0464\u046e\u0456\u0488\u0461\u0465\u046a\u0457",
                        (byte) 30, 67);
                  encodedStrings[8] = StringDecoder7.B("\u0123\u012a\u00f6\u00ff\u0127\u0104\u0113\u0107\u0128\u012e\u013c\u0103",
                        (byte) 30, 66);
                  encodedStrings[9] = StringDecoder7.F("\u0542\u0549\u0515\u051e\u0546\u0523\u0532\u0526\u0547\u054d\u055b\u0522",
                        (byte) 30, 70);
                  encodedStrings[10] = StringDecoder7.A("\u00f3\u00fd\u00f4\u0104\u00f4\u0123\u0109\u00f4\u0133\u0126\u0138\u0103",
                        (byte) 30, 65);
                  encodedStrings[11] = StringDecoder7.E("\u0512\u051c\u0513\u0523\u0513\u0542\u0528\u0513\u0552\u0545\u0557\u0522",
                        (byte) 30, 69);
                  encodedStrings[12] = StringDecoder7.E("\u0512\u051c\u0513\u0523\u0513\u0542\u0528\u0513\u0552\u0545\u0557\u0522",
                        (byte) 30, 69);
                  encodedStrings[13] = StringDecoder7.A("\u00f3\u00fd\u00f4\u0104\u00f4\u0123\u0109\u00f4\u0133\u0126\u0138\u0103",
                        (byte) 30, 65);
                  encodedStrings[14] = StringDecoder7.A("\u0123\u012a\u00f6\u00ff\u0127\u0104\u0113\u0107\u0128\u012e\u013c\u0103",
                        (byte) 30, 65);
                  encodedStrings[15] = StringDecoder7.E("\u0542\u0549\u0515\u051e\u0546\u0523\u0532\u0526\u0547\u054d\u055b\u0522",
                        (byte) 30, 69);
                  encodedStrings[16] = StringDecoder7.D("\u0489\u045f\u0484\u0479\u045b\u0477\u0488\u044d\u046b\u0467\u047c\u0457",
                        (byte) 30, 68);
                  encodedStrings[17] = StringDecoder7.A("\u012b\u00ed\u0124\u00ed\u0137\u00f8\u00f7\u010a\u00f8\u0135\u011e\u0103",
                        (byte) 30, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("\u0486\u0485\u0446\u0486\u0455\u0447\u045c\u0441\u0465\u0463\u045a\u0457",
                        (byte) 30, 68);
                  encodedStrings[1] = StringDecoder7.E("\u050b\u0510\u0549\u052e\u0526\u0510\u0518\u0515\u0516\u0557\u0518\u0522",
                        (byte) 30, 69);
                  encodedStrings[2] = StringDecoder7.A("\u012b\u0121\u0115\u012b\u0107\u00ef\u012d\u012c\u0136\u00fa\u0114\u00fc\u0111\u0131\u0111\u0118\u011f\u011a\u013a\u0137\u0123\u0111\u010e\u010f",
                        (byte) 30, 65);
                  encodedStrings[3] = StringDecoder7.F("\u0523\u0545\u0523\u0536\u0510\u0533\u0541\u054d\u0547\u0547\u0514\u0522",
                        (byte) 30, 70);
                  encodedStrings[4] = StringDecoder7.A("\u0109\u0134\u0104\u011f\u00f1\u010e\u0135\u00f2\u0138\u013e\u0130\u0103",
                        (byte) 30, 65);
                  encodedStrings[5] = StringDecoder7.A("\u00ef\u012a\u0115\u00f3\u0101\u0104\u0135\u00f7\u00f9\u00ef\u00f9\u0103",
                        (byte) 30, 65);
                  encodedStrings[6] = StringDecoder7.E("\u0522\u0523\u0520\u0510\u052e\u0524\u0555\u0538\u051b\u0517\u0518\u0522",
                        (byte) 30, 69);
                  encodedStrings[7] = StringDecoder7.A("\u0135\u0109\u0108\u00f2\u0136\u0126\u011b\u0132\u010e\u011d\u00f9\u0103",
                        (byte) 30, 65);
                  encodedStrings[8] = StringDecoder7.D("\u0471\u0464\u0469\u045c\u0489\u0468\u045a\u0448\u0467\u0482\u045a\u0457",
                        (byte) 30, 68);
                  encodedStrings[9] = StringDecoder7.D("\u0475\u0469\u0449\u048a\u047f\u0463\u0467\u0448\u0463\u0466\u048c\u0457",
                        (byte) 30, 68);
                  encodedStrings[10] = StringDecoder7.B("\u011e\u0101\u0125\u0124\u00f8\u0114\u0139\u0119\u013d\u0129\u0112\u0103",
                        (byte) 30, 66);
                  encodedStrings[11] = StringDecoder7.B("\u012f\u012b\u00f3\u0101\u0106\u0129\u00fa\u0137\u0127\u0109\u010e\u0103",
                        (byte) 30, 66);
                  encodedStrings[12] = StringDecoder7.F("\u0511\u0524\u051e\u054f\u0537\u0524\u0545\u0513\u054f\u0556\u0529\u0522",
                        (byte) 30, 70);
                  encodedStrings[13] = StringDecoder7.D("\u0488\u048a\u047b\u047c\u045f\u046a\u0476\u047f\u0485\u048e\u0484\u0457",
                        (byte) 30, 68);
                  encodedStrings[14] = StringDecoder7.E("\u0533\u050b\u0545\u0522\u0537\u054c\u0558\u0515\u051a\u0550\u054b\u0522",
                        (byte) 30, 69);
                  encodedStrings[15] = StringDecoder7.C("\u045e\u0445\u0441\u0478\u046b\u0489\u0446\u0470\u0480\u0461\u046e\u0457",
                        (byte) 30, 67);
                  encodedStrings[16] = StringDecoder7.E("\u051f\u054d\u054d\u050c\u0522\u0527\u0535\u052f\u0546\u0517\u055b\u0522",
                        (byte) 30, 69);
                  encodedStrings[17] = StringDecoder7.C("\u0466\u0464\u048a\u0458\u046a\u0480\u045a\u046e\u0480\u0489\u0462\u0457",
                        (byte) 30, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("\u0459\u0487\u047f\u0457\u045e\u0456\u046b\u044d\u0466\u0482\u0463\u048e\u0475\u0475\u046c\u044d\u0460\u0493\u0488\u047a\u048c\u0465\u0462\u0463",
                        (byte) 30, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("\u012e\u0109\u00f3\u0125\u0126\u012e\u013b\u0126\u012f\u011d\u0134\u010f\u00f8\u00f7\u011d\u010b\u0135\u0145\u0143\u0102\u0148\u011e\u014a\u0109\u0146\u0145\u013a\u0147\u0128\u0124\u0120\u010b",
                        (byte) 30, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow passes the throwable out unchanged. Because this runs inside the static
         // initializer, an Exception surfaces as ExceptionInInitializerError and an Error
         // propagates as it is.
         throw rethrow(thrown);
      }
   }

   /**
    * Hours, minutes and seconds joined by two separators, in a fixed order with no shorten flag.
    */
   public static String formatCompact(TimeSpanFormatter parts) {
      return parts.getHoursPattern() + linkCall16(index16, key16 ^ key16Mask) + parts.getMinutesPattern()
            + linkCall17(index17, key17) + parts.getSecondsPattern();
   }

   // Decrypts and caches the string at the given index; looked up by name from c(...).
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key is the caller's key XOR 0x12 XOR a fixed constant, so call sites pass a
      // pre-masked value rather than the key itself.
      long desKey = key ^ 0x12L ^ 0xb9256b3bd14d35b2L;
      // Decryption happens only on the first request for an index. After that the cached string is
      // returned and the key argument has no effect.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new Cipher and SecretKeyFactory are created for each uncached entry, so no cipher
            // state is shared between entries.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (62 + 7), (byte) (37 + 46),
                  (byte) (19 + 28), (byte) (26 + 41), (byte) (24 + 42), (byte) (34 + 33), (byte) (6 + 41),
                  (byte) (52 + 28), (byte) (55 + 20), (byte) (19 + 48), (byte) (57 + 26), (byte) (9 + 44), 80,
                  (byte) (40 + 57), (byte) (2 + 98), (byte) (59 + 41), 105, (byte) (28 + 82), (byte) (102 + 1)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (12 + 71)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // An unavailable algorithm becomes an unchecked exception that carries no cause.
            throw new RuntimeException(StringDecoder7.C("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07ce\u07c1\u07ca\u07ce\u07cd\u07d2\u07af\u07cf\u07b6\u07cb\u07be\u07dd\u07e0\u07d6",
                  (byte) 24, 67));
         }
         // Same big-endian split of the key long into eight DES key bytes as in
         // loadEncodedStrings.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (desKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. If any step
         // throws, nothing is cached, so the next call retries.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is erased, so the original throwable is thrown unwrapped even when it is checked.
      // The RuntimeException return type lets callers write throw rethrow(...) to satisfy flow
      // analysis.
      throw (T) thrown;
   }

   /**
    * Pattern shared by every linkCall helper: read its own Linkage slot, build and cache the call
    * site on first use, then invoke the target as (int, long) returning String.
    */
   private static String linkCall0(int index, long key) {
      // Slot 0 belongs to this helper; slot 1 is reserved for linkHandle, and helpers 1 to 17 use
      // slots 2 to 18.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The site name only appears in error messages from c. The target type must equal
            // callType, or Linkage.site throws WrongMethodTypeException.
            linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached, so every later call rethrows the same error instead of
            // retrying.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static types to match callType exactly: int and long arguments
         // and a String cast on the result. Changing either type would throw
         // WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Target failures, including checked exceptions from a(), leave the helper unwrapped
         // through Linkage.pass.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Resolves the bootstrap handle for c once and caches it in slot 1, so every helper shares one
    * reflective lookup.
    */
   private static MethodHandle linkHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(TimeFormatter.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted into the matching LinkageError, because the cache
            // stores only LinkageError.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // If the lookup failed, this throws the cached error on every call.
      return (MethodHandle) linked.get();
   }

   /**
    * Descriptor of c: (Lookup, String, MethodType) returning Object; findStatic fails if the
    * signature of c drifts from this.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Descriptor every site target must have after asType: (int, long) returning String.
    */
   private static MethodType callType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as linkCall0 using slot 2; its site name differs, but the method bound by c is
    * the same.
    */
   private static String linkCall1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 3; it passes the same site name as linkCall0 but still builds and caches its own call
    * site.
    */
   private static String linkCall2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 5; each helper owns one slot, so adding a helper also needs a larger cells array.
    */
   private static String linkCall4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall9(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e95", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 11; formatParts passes index10 & index10Mask, which equals index10.
    */
   private static String linkCall10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e98", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall12(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall13(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall14(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall15(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkCall16(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 18, the last of the 19 cells.
    */
   private static String linkCall17(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", callType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds a lazily linked value or the error raised while linking it.
   private static final class Linkage {

      /**
       * One slot per value that is linked on first use: slot 1 holds the bootstrap handle, and
       * slots 0 and 2 to 18 hold the eighteen helpers' call sites. An empty slot means not yet
       * linked.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
      /**
       * Only one of value and error is set: helpers pass a null error on success and a null value
       * on failure.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only into an empty slot. When two threads link at once, the first
       * store wins, both return the same Linkage, and the other site is discarded.
       */
      static Linkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }

      /**
       * Rethrows the cached LinkageError each time, so a failed link stays failed for the life of
       * the class.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and checks the result before handing it
       * out.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            }
            // args[2] is the MethodType requested by the helper, so a target of any other type is
            // rejected here rather than failing later in invokeExact.
            if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return callSite;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Variant for bootstraps that produce a value. It requires at least two parameters with
       * Lookup first, then passes the bootstrap result through the identity handle of the class in
       * args[2], which casts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to the closest LinkageError; a cause that is already a
       * LinkageError is returned unchanged.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError) exception.getCause();
         }
         // IncompatibleClassChangeError is the fallback, and the checks below replace it by
         // exception type; for example, a NoSuchMethodException becomes a NoSuchMethodError with
         // the same message.
         LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
         if (exception instanceof IllegalAccessException) {
            error = new IllegalAccessError(exception.getMessage());
         }
         if (exception instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(exception.getMessage());
         }
         if (exception instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(exception.getMessage());
         }
         // The cause is the original exception's cause when present, otherwise the exception
         // itself, so the stack trace is kept.
         error.initCause(exception.getCause() == null ? exception : exception.getCause());
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked rethrow as TimeFormatter.rethrow, used after invokeExact so that the
         // checked exceptions of a() leave the helper unchanged.
         throw (T) thrown;
      }
   }
}
