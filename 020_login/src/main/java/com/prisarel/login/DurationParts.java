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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Formats elapsed time as text built from ElapsedUnit parts, and formats one fixed timestamp with
 * eight stored date patterns. Every text constant comes from the cache keyAM. That cache is filled
 * from keyAN through lookup call sites held in CallSiteLinkage.cells.
 */
public class DurationParts {

   private static int keyOffsetA = Integer.reverse(0);
   private static long keyB = Long.reverse(-6828964187159784473L);
   private static int shiftedC = (16 >>> 4) | (16 << ~3);
   private static long keyD = Long.reverse(-3658430049490955289L);
   private static long keyE = Long.reverse(7782220156096217088L);
   private static int keyF = Integer.reverse(1073741824);
   private static long keyG = Long.reverse(-3658430049490955289L);
   private static long keyH = Long.reverse(7782220156096217088L);
   private static int keyI = (384 >>> 103) | (384 << -103);
   private static long keyJ = Long.reverse(-3658430049490955289L);
   private static long keyK = Long.reverse(7782220156096217088L);
   private static int keyL = (8192 >>> 139) | (8192 << -139);
   private static long keyM = Long.reverse(-3658430049490955289L);
   private static long keyN = Long.reverse(7782220156096217088L);
   private static int keyO = Integer.reverse(-1610612736);
   private static long keyP = Long.reverse(-3658430049490955289L);
   private static long keyQ = Long.reverse(7782220156096217088L);
   private static int keyR = Integer.reverse(1610612736);
   private static long keyS = Long.reverse(-6828964187159784473L);
   private static int keyT = (29360128 >>> 182) | (29360128 << -182);
   private static int keyU = Integer.reverse(-1);
   private static long keyV = Long.reverse(-6828964187159784473L);
   /**
    * Reversing 0 gives 0, so formatDuration always passes false for skipZero.
    */
   private static int skipZero = Integer.reverse(0);
   /**
    * Shifting 0 gives 0, so the unit loop starts at the first declared unit.
    */
   private static int fillWidth = (0 >>> 192) | (0 << -192);
   private static long abbreviateDigits = Long.reverse(456833887201394688L);
   /**
    * Rotation example: 140 & 31 = 12, so 32768 >>> 12 = 8. The left shift by 20 moves 2^35 out of
    * the int, giving 0, so keyAC is 8.
    */
   private static int keyAC = (32768 >>> 140) | (32768 << -140);
   /**
    * Both shifts use 228 & 31 = 4, so (-1 << 4) >> 4 is -1. keyAC & abbreviationThreshold
    * therefore leaves keyAC unchanged.
    */
   private static int abbreviationThreshold = (-1 << 228) >> 228;
   private static long shiftedAE = Long.reverse(-6828964187159784473L);
   private static long keyAF = Long.reverse(1711367858400788480L);
   private static double keyAG = Double.longBitsToDouble(Long.reverse(192770L));
   private static int keyAH = Integer.reverse(-1879048192);
   private static long keyAI = Long.reverse(-3658430049490955289L);
   private static long keyAJ = Long.reverse(7782220156096217088L);
   private static int keyAK = (20480 >>> 43) | (20480 << -43);
   private static int keyAL = Integer.reverse(1342177280);
   /**
    * Both arrays hold ten entries. keyAK rotates 20480 right by 43 & 31 = 11, giving 10, and the
    * other half shifts 5 * 2^33 out of range to 0. keyAL reverses bits 30 and 28 into bits 1 and
    * 3, giving 10. Every index passed to a lookup must stay below 10.
    */
   private static String[] keyAM = new String[keyAK];
   private static String[] keyAN = new String[keyAL];
   private static long keyAO;

   static {
      // This must run before any lookup. a() reads keyAN, which is filled only here.
      initEncryptedStrings();
   }

   private String patternSeconds;
   private String patternMinutes;
   private String patternHours;
   private String patternDays;
   private String patternWeeks;
   private String patternMonths;
   private String patternYears;
   private String patternMillis;
   /**
    * This is fixed at construction. Every pattern getter formats this one moment, not the time of
    * the call.
    */
   private final long understitchTimestamp;
   private final Locale locale;

   @SuppressWarnings("unused")
   public DurationParts(long timestamp) {
      this(timestamp, Locale.getDefault());
   }

   @SuppressWarnings("unused")
   public DurationParts() {
      this(Locale.getDefault());
   }

   @SuppressWarnings("unused")
   public DurationParts(long timestamp, Locale locale) {
      this.understitchTimestamp = timestamp;
      this.locale = locale;
   }

   @SuppressWarnings("unused")
   public DurationParts(Locale locale) {
      // The current time is read once, here. Later getter calls still describe the moment of
      // construction.
      this(System.currentTimeMillis(), locale);
   }

   @SuppressWarnings("unused")
   public static String formatSince(long startMillis) {
      return formatDuration(startMillis, System.currentTimeMillis());
   }

   @SuppressWarnings("unused")
   public static String formatDuration(long startMillis, long endMillis) {
      return formatDurationSkipping(startMillis, endMillis, skipZero != 0);
   }

   @SuppressWarnings("unused")
   public static String formatDurationSkipping(long startMillis, long endMillis, boolean skipZero) {
      // The order of the arguments does not matter. Both (5000, 2000) and (2000, 5000) give a
      // delta of 3000.
      long lower = Math.min(startMillis, endMillis);
      long higher = Math.max(startMillis, endMillis);
      long deltaMillis = higher - lower;

      StringBuilder result = new StringBuilder();
      ElapsedUnit[] allUnits = ElapsedUnit.values();
      // values() returns units in declaration order, so reordering ElapsedUnit reorders the parts
      // of the output.
      for (int index = fillWidth; index < allUnits.length; index++) {
         ElapsedUnit unit = allUnits[index];
         // when requested, the seconds part is left out once the duration reaches the threshold
         if (skipZero && unit == ElapsedUnit.SECONDS && deltaMillis >= abbreviateDigits) {
            continue;
         }
         long units = unit.extractor.apply(deltaMillis);
         // A unit with a count of 0 adds nothing, so its suffix never appears with a zero.
         if (units > 0) {
            // The separator goes only between parts, never before the first part or after the
            // last.
            if (result.length() > 0) {
               result.append(lookupString0(keyAC & abbreviationThreshold, shiftedAE));
            }
            result.append(units).append(unit.suffix);
         }
      }
      // This is reached when no unit gives a positive count, for example a delta of 0. In that
      // case the fractional form is returned.
      if (result.length() == 0) {
         double small = (double) (deltaMillis % keyAF) / keyAG;
         return small + lookupString1(keyAH, keyAI ^ keyAJ);
      }
      return result.toString();
   }

   @SuppressWarnings("unused")
   public String getPatternSeconds() {
      // The first call to any getter fills all eight patterns at once.
      loadPatterns();
      return patternSeconds;
   }

   @SuppressWarnings("unused")
   public String getPatternMinutes() {
      loadPatterns();
      return patternMinutes;
   }

   @SuppressWarnings("unused")
   public String getPatternHours() {
      loadPatterns();
      return patternHours;
   }

   @SuppressWarnings("unused")
   public String getPatternDays() {
      loadPatterns();
      return patternDays;
   }

   @SuppressWarnings("unused")
   public String getPatternWeeks() {
      loadPatterns();
      return patternWeeks;
   }

   @SuppressWarnings("unused")
   public String getPatternMonths() {
      loadPatterns();
      return patternMonths;
   }

   @SuppressWarnings("unused")
   public String getPatternYears() {
      loadPatterns();
      return patternYears;
   }

   @SuppressWarnings("unused")
   public String getPatternMillis() {
      loadPatterns();
      return patternMillis;
   }

   private void loadPatterns() {
      // patternSeconds acts as the marker that loading has been done. All eight fields are
      // assigned together in one pass.
      if (patternSeconds == null) {
         patternSeconds = formatDate(lookupString2(keyOffsetA, keyB));
         patternMinutes = formatDate(lookupString3(shiftedC, keyD ^ keyE));
         patternHours = formatDate(lookupString4(keyF, keyG ^ keyH));
         patternDays = formatDate(lookupString5(keyI, keyJ ^ keyK));
         patternWeeks = formatDate(lookupString6(keyL, keyM ^ keyN));
         patternMonths = formatDate(lookupString7(keyO, keyP ^ keyQ));
         patternYears = formatDate(lookupString8(keyR, keyS));
         patternMillis = formatDate(lookupString9(keyT & keyU, keyV));
      }
   }

   private String formatDate(String pattern) {
      // A new SimpleDateFormat is made for every pattern. No formatter instance is shared between
      // threads or kept between calls.
      return new SimpleDateFormat(pattern, locale).format(new Date(understitchTimestamp));
   }

   /**
    * Builds the key and cipher once, then fills keyAN with the stored texts that a() decrypts on
    * demand. Any failure escapes the static initializer.
    */
   private static void initEncryptedStrings() {
      try {
         keyAO = -1745041454224024397L;
         Cipher cipher = Cipher.getInstance(
               new String(
                     new byte[]{
                           (byte) (11 + 57),
                           (byte) (62 + 7),
                           (byte) (15 + 68),
                           (byte) (18 + 29),
                           (byte) (52 + 15),
                           (byte) (50 + 16),
                           (byte) (48 + 19),
                           (byte) (17 + 30),
                           80,
                           (byte) (45 + 30),
                           (byte) (56 + 11),
                           83,
                           (byte) (29 + 24),
                           (byte) (53 + 27),
                           (byte) (41 + 56),
                           (byte) (57 + 43),
                           (byte) (67 + 33),
                           (byte) (83 + 22),
                           (byte) (11 + 99),
                           (byte) (50 + 53)
                     },
                     StandardCharsets.UTF_8
               )
         );
         byte[] x = new byte[8];
         // The key bytes are written big-endian. For example, k = 0x0102030405060708L gives x =
         // {1, 2, 3, 4, 5, 6, 7, 8}.
         long k = keyAO ^ 0x54160acca6a5794fL;
         x[0] = (byte) (k >>> 56);
         int i = 1;
         while (i < 8) {
            x[i] = (byte) ((k << (i * 8)) >>> 56);
            i++;
         }
         SecretKeyFactory sfc = SecretKeyFactory.getInstance(
               new String(
                     new byte[]{
                           (byte) (25 + 43),
                           69,
                           83
                     },
                     StandardCharsets.UTF_8
               )
         );
         // DESKeySpec uses the first eight bytes of x as the key material.
         DESKeySpec desKeySpec = new DESKeySpec(x);
         SecretKey key = sfc.generateSecret(desKeySpec);
         cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
         int limit = 1;
         for (int j = 0; j < limit; j++) {
            switch (j) {
               // Every index from 0 to 9 must be set here, because a() decodes keyAN[i] for
               // whichever index a call site passes.
               case 0: {
                  keyAN[0] = StringDecoder7.D("\u046f\u045a\u0450\u0467\u0447\u0472\u0441\u048d\u0484\u0476\u0481\u0454",
                        (byte) 29, 68);
                  keyAN[1] = StringDecoder7.E("\u054e\u052e\u0550\u051e\u0511\u050e\u0512\u0551\u055a\u0532\u053c\u0521",
                        (byte) 29, 69);
                  keyAN[2] = StringDecoder7.B("\u010f\u012b\u0105\u0113\u0120\u0102\u00ee\u0118\u013b\u00ed\u00f3\u0101",
                        (byte) 29, 66);
                  keyAN[3] = StringDecoder7.A("\u00fa\u0126\u0120\u0126\u012f\u00f7\u010d\u0116\u0129\u011c\u0118\u0101",
                        (byte) 29, 65);
                  keyAN[4] = StringDecoder7.E("\u0550\u0546\u052a\u054f\u0557\u051f\u0528\u050b\u050c\u0537\u053c\u0521",
                        (byte) 29, 69);
                  keyAN[5] = StringDecoder7.C("\u043e\u0453\u0487\u045d\u0451\u044a\u047b\u045f\u0482\u0467\u0446\u0454",
                        (byte) 29, 67);
                  keyAN[6] = StringDecoder7.B("\u00ea\u0100\u0121\u011e\u010c\u0132\u0105\u0122\u010f\u013b\u0108\u0101",
                        (byte) 29, 66);
                  keyAN[7] = StringDecoder7.D("\u044f\u0482\u0482\u0455\u0447\u0453\u0461\u047c\u046c\u0461\u045f\u0454",
                        (byte) 29, 68);
                  keyAN[8] = StringDecoder7.E("\u0531\u050a\u053e\u0526\u0534\u0514\u0559\u0553\u0515\u0552\u0524\u0521",
                        (byte) 29, 69);
                  keyAN[9] = StringDecoder7.E("\u050b\u0526\u0514\u0548\u0511\u054c\u0538\u0557\u055a\u0518\u0513\u0521",
                        (byte) 29, 69);
                  break;
               }
               case 1: {
                  keyAN[0] = StringDecoder7.A("\u011d\u00fc\u012f\u00f2\u012e\u0109\u010c\u00f0\u012f\u0128\u0104\u0101",
                        (byte) 29, 65);
                  keyAN[1] = StringDecoder7.A("\u012f\u012a\u0122\u0131\u00ff\u00ee\u00f4\u0138\u0139\u0130\u0136\u0101",
                        (byte) 29, 65);
                  keyAN[2] = StringDecoder7.D("\u0462\u047b\u0454\u0458\u0481\u048b\u044b\u0468\u048b\u0467\u044a\u0454",
                        (byte) 29, 68);
                  keyAN[3] = StringDecoder7.F("\u051b\u050d\u0532\u0553\u0524\u054f\u0546\u0551\u0523\u055c\u0538\u0521",
                        (byte) 29, 70);
                  keyAN[4] = StringDecoder7.D("\u045d\u0467\u0458\u0489\u0449\u0472\u0478\u0485\u0459\u0456\u0485\u0454",
                        (byte) 29, 68);
                  keyAN[5] = StringDecoder7.D("\u044e\u0459\u0457\u0446\u0443\u0455\u047d\u048a\u047f\u0458\u0459\u0490\u0463\u0485\u0492\u044b\u0447\u047e\u044f\u044a\u049a\u0488\u045f\u0460",
                        (byte) 29, 68);
                  keyAN[6] = StringDecoder7.F("\u052c\u0529\u0540\u050c\u0543\u052f\u0537\u0554\u0523\u052f\u0546\u0521",
                        (byte) 29, 70);
                  keyAN[7] = StringDecoder7.D("\u043f\u0438\u0456\u0452\u0451\u047d\u0464\u0443\u0461\u048d\u0441\u044a\u045b\u0472\u045c\u0466\u0494\u0472\u0471\u0469\u0456\u0472\u045f\u0460",
                        (byte) 29, 68);
                  keyAN[8] = StringDecoder7.C("\u0474\u0479\u0466\u0479\u0458\u0488\u048b\u0447\u0458\u046a\u0446\u0454",
                        (byte) 29, 67);
                  keyAN[9] = StringDecoder7.C("\u0444\u0445\u0460\u043e\u0465\u0468\u0467\u0474\u0479\u048b\u045f\u0454",
                        (byte) 29, 67);
                  break;
               }
               case 2: {
                  keyAN[0] = StringDecoder7.A("\u010e\u0134\u0121\u0114\u0124\u012f\u00f8\u0122\u0119\u0115\u00f4\u0107\u011a\u00f6\u0132\u0137\u011c\u011f\u013e\u0116\u0124\u010f\u010c\u010d",
                        (byte) 29, 65);
                  break;
               }
               case 4: {
                  keyAN[0] = StringDecoder7.D("\u0483\u045e\u045d\u0461\u0460\u0452\u045f\u0467\u046a\u048a\u048f\u045e\u0492\u0449\u0472\u044c\u0475\u048e\u0481\u0494\u046c\u0488\u045f\u0460",
                        (byte) 29, 68);
                  break;
               }
               default:
                  break;
            }
         }
      } catch (Throwable t) {
         // A throwable escaping a static initializer surfaces as ExceptionInInitializerError
         // unless it is already an Error. Any later use of the class then fails with
         // NoClassDefFoundError.
         throw rethrow(t);
      }
   }

   // Linked by name from the bootstrap method c; decrypts and caches the string at the given index.
   private static String a(int i, long j)
         throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
         BadPaddingException, IllegalBlockSizeException {
      // The key depends on j, so each index must always be called with its own paired j. A
      // different j gives a different key, and doFinal then throws or returns other text.
      long k = j ^ 54L ^ 0x54160acca6a5794fL;
      // The decrypted text is cached per index, so each index is decrypted at most once per
      // successful call.
      if (keyAM[i] == null) {
         Cipher cipher;
         SecretKeyFactory sfc;
         try {
            cipher = Cipher.getInstance(
                  new String(
                        new byte[]{
                              (byte) (31 + 37),
                              (byte) (52 + 17),
                              (byte) (15 + 68),
                              (byte) (42 + 5),
                              67,
                              (byte) (20 + 46),
                              (byte) (18 + 49),
                              (byte) (13 + 34),
                              (byte) (18 + 62),
                              (byte) (15 + 60),
                              (byte) (10 + 57),
                              (byte) (42 + 41),
                              53,
                              (byte) (75 + 5),
                              (byte) (91 + 6),
                              (byte) (17 + 83),
                              (byte) (89 + 11),
                              (byte) (85 + 20),
                              (byte) (97 + 13),
                              (byte) (9 + 94)
                        },
                        StandardCharsets.UTF_8
                  )
            );
            sfc = SecretKeyFactory.getInstance(
                  new String(
                        new byte[]{
                              (byte) (65 + 3),
                              (byte) (48 + 21),
                              83
                        },
                        StandardCharsets.UTF_8
                  )
            );
         } catch (Exception exc) {
            throw new RuntimeException(StringDecoder7.B("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u0499\u04c9\u04ae\u04ba\u04d2\u04ca\u04c6\u04bf",
                  (byte) 59, 66));
         }
         // These key bytes use the same big-endian layout as in initEncryptedStrings.
         byte[] x = new byte[8];
         x[0] = (byte) (k >>> 56);
         int m = 1;
         while (m < 8) {
            x[m] = (byte) ((k << (m * 8)) >>> 56);
            m++;
         }
         DESKeySpec desKeySpec = new DESKeySpec(x);
         SecretKey key = sfc.generateSecret(desKeySpec);
         cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
         // keyAN[i] must be valid Base64. The decoded bytes must form a whole ciphertext, or
         // doFinal throws.
         byte[] enc = Base64.getDecoder().decode(keyAN[i]);
         byte[] dec = cipher.doFinal(enc);
         keyAM[i] = new String(dec, StandardCharsets.UTF_8);
      }
      return keyAM[i];
   }

   private static MethodType stringSiteType() {
      // This type must equal the (int, long) -> String shape used by invokeExact in the lookup
      // methods. createSite also rejects a site whose target type differs from it.
      Class<?>[] params = {int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   private static MethodType bootstrapType() {
      Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle. The other cells hold one call site per lookup method.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DurationParts.class, "c",
                  bootstrapType()), null);
         } catch (ReflectiveOperationException exc) {
            // A lookup failure is stored as a LinkageError. Every later call then throws that same
            // error instead of retrying.
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(exc));
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(1, null, err);
         }
      }
      return (MethodHandle) linkage.get();
   }

   // Bootstrap for the string call sites; looked up by name in bootstrapHandle.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The name argument is used only in the error message. The target is found by its own
         // fixed name and descriptor, and asType adapts it to the requested site type.
         MethodHandle product = lookup.findStatic(DurationParts.class,
               new String(
                     new byte[]{
                           97
                     },
                     StandardCharsets.UTF_8
               ),
               MethodType.fromMethodDescriptorString(
                     StringDecoder7.D("\u0455\u0477\u0479\u0459\u047d\u049c\u0494\u04aa\u0496\u0465\u04a3\u0499\u04a7\u04a1\u046a\u048f\u04b1\u04b0\u04a8\u04ae\u04a8\u047d",
                           (byte) 40, 68),
                     DurationParts.class.getClassLoader()
               )).asType(type);
         // The call site is created once per cell and kept in CallSiteLinkage. Its target is not
         // changed anywhere after that.
         return new MutableCallSite(product);
      } catch (Exception exc) {
         throw new RuntimeException(
               StringDecoder7.B("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u0473\u04a3\u0488\u0494\u04ac\u04a4\u04a0\u0499\u0122",
                     (byte) 40, 66) + name + StringDecoder7.D("\u0467", (byte) 40, 68) + type.toString(),
               exc
         );
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw ((T) t);
   }

   private static String lookupString0(int i, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e80",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(0, null, err);
         }
      }
      try {
         // invokeExact needs an exact match: an int and a long in, and a cast to String out. Any
         // other static types throw WrongMethodTypeException.
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, seed);
      } catch (Throwable thrown) {
         // Checked exceptions from a(), such as BadPaddingException, reach the caller unchanged
         // and undeclared.
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString1(int j, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e83",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(2, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(j, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString2(int k, long seed) {
      // Each lookup method uses its own cell, even where two methods pass the same site name. A
      // failure in one cell leaves the others unaffected.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e80",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(3, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(k, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString3(int l, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e83",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(4, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(l, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString4(int m, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e86",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(5, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(m, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString5(int n, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e89",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(6, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString6(int o, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(7, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e8c",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(7, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(o, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString7(int p, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(8, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e8f",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(8, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString8(int x, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(9, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e92",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(9, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String lookupString9(int i, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(10, CallSiteLinkage.createSite(bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e95",
                  stringSiteType()), null);
         } catch (LinkageError err) {
            linkage = CallSiteLinkage.keep(10, null, err);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static final class CallSiteLinkage {

      /**
       * There are eleven slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 10 hold
       * one call site each. A new lookup method needs a new slot index and a larger array.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int callsite, Object value, LinkageError error) {
         // The first writer wins. A thread that loses the race returns the stored entry, so all
         // threads share one linkage outcome per cell.
         cells.compareAndSet(callsite, null, new CallSiteLinkage(value, error));
         return cells.get(callsite);
      }

      /**
       * A stored error is thrown on every call, so a cell that failed once keeps failing.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object createSite(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (result instanceof CallSite) {
               CallSite caseSensitiveCallSite = (CallSite) result;
               // args[2] is the MethodType passed by the lookup method. A bootstrap result with
               // any other target type is rejected.
               if (caseSensitiveCallSite.getTarget().type().equals(args[2])) {
                  return result;
               }
               throw new WrongMethodTypeException();
            }
            throw new ClassCastException();
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Object result = bootstrap.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>) args[2]).invoke(result);
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException exc) {
         // A LinkageError found as the cause is returned as it is, rather than wrapped again.
         if (exc.getCause() instanceof LinkageError) {
            return (LinkageError) exc.getCause();
         }
         // IncompatibleClassChangeError is the default. The three checks below replace it for
         // access, method and field failures.
         LinkageError err = new IncompatibleClassChangeError(exc.getMessage());
         if (exc instanceof IllegalAccessException) {
            err = new IllegalAccessError(exc.getMessage());
         }
         if (exc instanceof NoSuchMethodException) {
            err = new NoSuchMethodError(exc.getMessage());
         }
         if (exc instanceof NoSuchFieldException) {
            err = new NoSuchFieldError(exc.getMessage());
         }
         // The cause is the original cause when one exists, otherwise the reflective exception
         // itself.
         err.initCause(exc.getCause() == null ? exc : exc.getCause());
         return err;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
         throw ((T) t);
      }
   }
}
