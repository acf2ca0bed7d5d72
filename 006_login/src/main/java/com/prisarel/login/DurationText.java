/*
 * Turns the gap between two epoch-millisecond times into text made of unit counts with suffixes,
 * and formats one fixed timestamp with eight locale-specific date patterns. Both paths get their
 * text pieces (the separator, the fallback suffix and the patterns) from stringSite helpers. Each
 * helper links a MutableCallSite through the bootstrap method c the first time it runs, and keeps
 * either the link or the LinkageError in its own slot of CallSiteLinkage.cells. The static
 * initializer has to run first: it sets the key and seed fields, allocates both string arrays and
 * fills encryptedStrings, which a(int, long) decrypts per index and caches. The instance getters
 * call initFormats, which fills all eight formatted fields on first use.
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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DurationText {
   /**
    * The static int keys and long seeds below are set by bit reversal or rotation in the static
    * block and are passed in pairs to the stringSite helpers; several seeds are XORed with a
    * matching salt first.
    */
   private static int fallbackSuffixKey;
   private static long monthSeed;
   private static int unitIndex;
   private static long epochOffset;
   private static int zeroMask;
   private static long modulusMillis;
   /**
    * Chooses the boolean that a(long, long) passes to a(long, long, boolean): non-zero passes
    * true.
    */
   private static int skipZeroFlag;
   private static int yearKey = Integer.reverse(0);
   private static long millisecondSeed;
   private static int fullMask;
   /**
    * Base64 texts stored by initEncryptedStrings at indices 0 to 9; a(int, long) decrypts one
    * entry per index.
    */
   private static String[] encryptedStrings;
   private static long weekSeed;
   private static int stringCount;
   private static long hourSeed;
   private static long secondSalt;
   private static long separatorSeed;
   private static long separatorSalt;
   private static int monthKey;
   /**
    * Filled one index at a time by a(int, long); null means that entry has not been decrypted yet.
    * Sized by arrayLength, so it must cover every index passed to a(int, long).
    */
   private static String[] decryptedCache;
   private static long secondSeed;
   private static long daySeed;
   private static long minuteSeed;
   private static int millisecondKeyMask;
   private static int weekKey;
   private static long weekSalt;
   private static int secondKey;
   private static int separatorIndex;
   private static int millisecondKey;
   private static int minuteKey;
   /**
    * Ordinal of the first DurationUnit considered; units before it are never printed.
    */
   private static int startIndex;
   private static long yearSalt;
   private static long minuteSalt;
   private static long fallbackSuffixSeed;
   private static int arrayLength;
   private static long keyMaterial;
   /**
    * When the boolean argument is true, the unit keyPartOne is printed only for differences below
    * this value.
    */
   private static long unitThreshold;
   private static double divisor;
   private static long yearSeed = Long.reverse(-764883005171674797L);
   /**
    * Fixed at construction; every formatted field describes this one instant.
    */
   private final long timestamp;
   private final Locale locale;
   /**
    * A null yearFormat means initFormats has not run yet, so it also marks whether the other seven
    * fields are set.
    */
   private String yearFormat;
   private String monthFormat;
   private String weekFormat;
   private String dayFormat;
   private String hourFormat;
   private String minuteFormat;
   private String secondFormat;
   private String millisecondFormat;

   public String getMonthFormat() {
      this.initFormats();
      return this.monthFormat;
   }

   public String getYearFormat() {
      this.initFormats();
      return this.yearFormat;
   }

   public DurationText(Locale locale) {
      this(System.currentTimeMillis(), locale);
   }

   public String getWeekFormat() {
      this.initFormats();
      return this.weekFormat;
   }

   /**
    * Adds one "count + suffix" part for each unit whose count for the difference is positive, puts
    * the separator between parts, and falls back to a fractional figure when no part is added.
    * Because it uses the absolute difference, the order of the two times does not matter.
    */
   public static String a(long timeInitial, long timeFinal, boolean plural) {
      // Equals |timeInitial - timeFinal|. The subtraction wraps if the two values are further
      // apart than Long.MAX_VALUE.
      long difference = Math.max(timeInitial, timeFinal) - Math.min(timeInitial, timeFinal);
      StringBuilder durationString = new StringBuilder();
      DurationUnit[] units = DurationUnit.values();
      int unitCount = units.length;

      for(int index = startIndex; index < unitCount; ++index) {
         DurationUnit durationUnit = units[index];
         // Only keyPartOne can be skipped: when the boolean is true it is left out unless the
         // difference is below unitThreshold. Every other unit is always evaluated.
         if (!plural || durationUnit != DurationUnit.keyPartOne || difference < unitThreshold) {
            // Each unit supplies its own function from the difference to a count. The boxed result
            // is unboxed as a Long.
            long unitDifference = (Long)durationUnit.decodedStrings.apply(difference);
            if (unitDifference > 0L) {
               // The separator is written only before the second and later parts, so the result
               // never starts or ends with it.
               if (durationString.length() > 0) {
                  durationString.append(stringSite0(separatorIndex, separatorSeed ^ separatorSalt));
               }

               durationString.append(unitDifference).append(durationUnit.suffix);
            }
         }
      }

      // Happens when no unit returned a positive count. The remainder of the difference modulo
      // modulusMillis is divided by divisor.
      if (durationString.length() == 0) {
         double partialSeconds = (double)(difference % modulusMillis) / divisor;
         // Double.toString prints plain decimals such as 0.25 but switches to scientific form
         // below 10^-3, for example 1.0E-4.
         String formattedSeconds = Double.valueOf(partialSeconds).toString();
         return formattedSeconds + stringSite1(fallbackSuffixKey, fallbackSuffixSeed);
      } else {
         return durationString.toString();
      }
   }

   public DurationText() {
      this(Locale.getDefault());
   }

   /**
    * Builds a new SimpleDateFormat on each call, because that class is not thread-safe and so must
    * not be shared.
    */
   private String formatDate(String pattern) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, this.locale);
      return simpleDateFormat.format(new Date(this.timestamp));
   }

   // Decrypts entry "index" of encryptedStrings once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is XORed with two constants, and the resulting 64 bits become the 8-byte DES key.
      long keyBits = seed ^ 0x74L ^ 0xdc45b7bfdb17820eL;
      // Decryption runs only on the first request for an index; later calls return the cached
      // string.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(17 + 51), (byte)(47 + 22), (byte)(58 + 25), (byte)(27 + 20), (byte)(27 + 40), (byte)(17 + 49), (byte)(8 + 59), (byte)(34 + 13), (byte)(61 + 19), (byte)(52 + 23), (byte)(4 + 63), (byte)(14 + 69), (byte)(40 + 13), (byte)(68 + 12), (byte)(31 + 66), 100, (byte)(27 + 73), (byte)(34 + 71), (byte)(45 + 65), (byte)(72 + 31)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(43 + 26), 83}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u083a\u0809\u0838\u081d\u080b\u081c\u083f\u083f", (byte)58, 67));
         }

         byte[] keyBytes = new byte[8];
         // Key bytes are big-endian. For example, keyBits 0x0102030405060708 gives bytes 01, 02
         // and so on up to 08: shifting left by 8*i and then right by 56 isolates byte i counted
         // from the top.
         keyBytes[0] = (byte)(int)(keyBits >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(keyBits << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero-filled bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it and reads the plain bytes as UTF-8 before
         // caching them.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Bootstrap method, looked up by name in bootstrapHandle(); binds each call site to the static method named "a".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         byte[] bytes = new byte[]{97};
         String methodName = new String(bytes, StandardCharsets.UTF_8);
         // The descriptor sets which overload of "a" findStatic resolves. It is parsed with this
         // class's loader so that any types it names resolve the same way as in this class.
         String methodDescription = StringDecoder7.C("\u041f\u0441\u0443\u0423\u0447\u0466\u045e\u0474\u0460\u042f\u046d\u0463\u0471\u046b\u0434\u0459\u047b\u047a\u0472\u0478\u0472\u0447", (byte)22, 67);
         ClassLoader classLoader = DurationText.class.getClassLoader();
         MethodType targetMethodType = MethodType.fromMethodDescriptorString(methodDescription, classLoader);
         MethodHandle targetMethod = lookup.findStatic(DurationText.class, methodName, targetMethodType);
         // asType adapts the found handle to the type the caller requested, so
         // CallSiteLinkage.site's type check matches whenever the adaptation succeeds.
         return new MutableCallSite(targetMethod.asType(type));
      } catch (Exception exception) {
         // The name argument is used only in this message, so the different names passed by the
         // stringSite helpers do not change which method gets bound.
         throw new RuntimeException(StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07ce\u079d\u07cc\u07b1\u079f\u07b0\u07d3\u07d3\u044a", (byte)22, 67) + name + StringDecoder7.A("\u00e5", (byte)22, 65) + type.toString(), exception);
      }
   }

   public DurationText(long timestamp, Locale locale) {
      this.timestamp = timestamp;
      this.locale = locale;
   }

   public DurationText(long timestamp) {
      this(timestamp, Locale.getDefault());
   }

   /**
    * Fixes the boolean from skipZeroFlag, so every caller of this overload gets the same
    * unit-skipping choice.
    */
   public static String a(long timeInitial, long timeFinal) {
      if (skipZeroFlag != 0) {
         return a(timeInitial, timeFinal, true);
      } else {
         return a(timeInitial, timeFinal, false);
      }
   }

   public String getSecondFormat() {
      this.initFormats();
      return this.secondFormat;
   }

   /**
    * Measures from the given time to the current clock. Since a(long, long, boolean) uses the
    * absolute difference, past and future times both give a positive gap.
    */
   public static String a(long elapsed) {
      return a(elapsed, System.currentTimeMillis());
   }

   public String getMillisecondFormat() {
      this.initFormats();
      return this.millisecondFormat;
   }

   public String getDayFormat() {
      this.initFormats();
      return this.dayFormat;
   }

   /**
    * Runs the eight date formats on the first getter call and stores them. Later calls do nothing
    * because yearFormat is no longer null.
    */
   private void initFormats() {
      if (this.yearFormat == null) {
         // Each pattern comes from its own stringSite helper and key. Some seeds are XORed with a
         // salt and some keys are ANDed with a mask before the call.
         this.yearFormat = this.formatDate(stringSite2(yearKey, yearSeed ^ yearSalt));
         this.monthFormat = this.formatDate(stringSite3(monthKey, monthSeed));
         this.weekFormat = this.formatDate(stringSite4(weekKey, weekSeed ^ weekSalt));
         this.dayFormat = this.formatDate(stringSite5(zeroMask & fullMask, daySeed));
         this.hourFormat = this.formatDate(stringSite6(unitIndex, hourSeed ^ epochOffset));
         this.minuteFormat = this.formatDate(stringSite7(minuteKey, minuteSeed ^ minuteSalt));
         this.secondFormat = this.formatDate(stringSite8(secondKey, secondSeed ^ secondSalt));
         this.millisecondFormat = this.formatDate(stringSite9(millisecondKey & millisecondKeyMask, millisecondSeed));
      }

   }

   public String getHourFormat() {
      this.initFormats();
      return this.hourFormat;
   }

   public String getMinuteFormat() {
      this.initFormats();
      return this.minuteFormat;
   }

   /**
    * Fills encryptedStrings and sets keyMaterial. It runs from the static block after both arrays
    * exist, and it needs to, because it writes into encryptedStrings.
    */
   private static void initEncryptedStrings() {
      try {
         keyMaterial = -3852195708603382097L;
         long keyBits = keyMaterial ^ 0xdc45b7bfdb17820eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(60 + 8), (byte)(67 + 2), 83, (byte)(46 + 1), (byte)(15 + 52), 66, (byte)(22 + 45), (byte)(25 + 22), (byte)(18 + 62), (byte)(11 + 64), (byte)(3 + 64), (byte)(58 + 25), (byte)(51 + 2), (byte)(46 + 34), (byte)(69 + 28), (byte)(8 + 92), (byte)(25 + 75), (byte)(9 + 96), (byte)(48 + 62), (byte)(44 + 59)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(22 + 47), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(keyBits >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(keyBits << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With variantCount at 1, the loop runs once with variant 0 and writes entries 0 to 9.
         int variantCount = 1;

         for(int variant = 0; variant < variantCount; ++variant) {
            switch(variant) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("\u0578\u059f\u05a6\u05af\u0585\u0583\u0589\u05b7\u058e\u0584\u05b0\u057f", (byte)123, 70);
                  encryptedStrings[1] = StringDecoder7.F("\u0585\u0591\u0568\u058a\u058d\u0581\u0585\u05ae\u0582\u0577\u0575\u057f", (byte)123, 70);
                  encryptedStrings[2] = StringDecoder7.B("\u01d7\u01be\u01bf\u01a7\u01e1\u01f0\u01ad\u01c2\u01c2\u01cc\u01c0\u01bd", (byte)123, 66);
                  encryptedStrings[3] = StringDecoder7.F("\u0579\u0599\u057f\u059c\u059e\u0572\u0588\u05ae\u05b2\u0583\u059a\u057f", (byte)123, 70);
                  encryptedStrings[4] = StringDecoder7.D("\u0571\u0593\u05a1\u0576\u0599\u0592\u0574\u058f\u0597\u05a8\u059b\u056e", (byte)123, 68);
                  encryptedStrings[5] = StringDecoder7.B("\u01e2\u01c7\u01c0\u01aa\u01bf\u01a9\u01ab\u01c8\u01ec\u01f7\u01f2\u01bd", (byte)123, 66);
                  encryptedStrings[6] = StringDecoder7.A("\u01bb\u01ab\u01d9\u01e4\u01c0\u01e6\u01c8\u01d1\u01ae\u01f2\u01d4\u01bd", (byte)123, 65);
                  encryptedStrings[7] = StringDecoder7.B("\u01ef\u01ba\u01c2\u01e9\u01de\u01c1\u01a6\u01d6\u01d4\u01e2\u01e6\u01bd", (byte)123, 66);
                  encryptedStrings[8] = StringDecoder7.D("\u058d\u0580\u0582\u059a\u0561\u0596\u059a\u059d\u05a5\u0597\u0593\u056e", (byte)123, 68);
                  encryptedStrings[9] = StringDecoder7.A("\u01b6\u01e3\u01c0\u01dd\u01e2\u01eb\u01bd\u01e6\u01cd\u01cc\u01af\u01bd", (byte)123, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("\u05af\u0584\u058c\u056c\u057d\u05b6\u057f\u058a\u05a4\u0574\u0579\u057f", (byte)123, 70);
                  encryptedStrings[1] = StringDecoder7.C("\u0598\u058c\u057a\u056c\u05a1\u0573\u0580\u0572\u055e\u0589\u059f\u056e", (byte)123, 67);
                  encryptedStrings[2] = StringDecoder7.D("\u057b\u0558\u0592\u0592\u055d\u0595\u055d\u0586\u057d\u057d\u059b\u056e", (byte)123, 68);
                  encryptedStrings[3] = StringDecoder7.A("\u01e4\u01ee\u01ac\u01ca\u01e2\u01e2\u01b3\u01e2\u01ed\u01f6\u01e2\u01bd", (byte)123, 65);
                  encryptedStrings[4] = StringDecoder7.B("\u01e3\u01e8\u01bd\u01c5\u01da\u01d4\u01d5\u01ee\u01a8\u01f7\u01d4\u01bd", (byte)123, 66);
                  encryptedStrings[5] = StringDecoder7.C("\u0568\u055b\u059e\u0554\u0578\u0580\u055f\u055c\u0574\u0593\u057b\u05a5\u05a6\u0566\u057e\u05a8\u0577\u058b\u056c\u057c\u0592\u05a2\u0579\u057a", (byte)123, 67);
                  encryptedStrings[6] = StringDecoder7.E("\u0570\u05aa\u0570\u0581\u0594\u0574\u057f\u058f\u0587\u05b8\u0596\u0575\u05b2\u05ad\u057a\u0595\u0578\u059b\u05bf\u05bb\u058d\u05c3\u058a\u058b", (byte)123, 69);
                  encryptedStrings[7] = StringDecoder7.D("\u0556\u0591\u0593\u0571\u058c\u057a\u057f\u0599\u0561\u05a8\u057c\u0580\u055d\u057e\u058a\u05a9\u059e\u056c\u057e\u0593\u058d\u05b2\u0579\u057a", (byte)123, 68);
                  encryptedStrings[8] = StringDecoder7.D("\u0597\u057a\u0557\u0579\u0579\u055d\u056e\u055c\u0572\u0596\u0568\u056e", (byte)123, 68);
                  encryptedStrings[9] = StringDecoder7.C("\u0573\u058e\u058c\u055d\u058c\u0571\u0557\u0578\u0580\u0586\u0571\u056e", (byte)123, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("\u057c\u057a\u0571\u058c\u057e\u0590\u0584\u058d\u058a\u0586\u05b0\u057f", (byte)123, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u05a6\u05ab\u05aa\u0565\u0588\u0570\u0576\u05b6\u0594\u0585\u059a\u05a7\u0597\u0579\u058c\u05ae\u05bb\u05aa\u0599\u0599\u057e\u05b3\u058a\u058b", (byte)123, 69);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         // Any failure, checked ones included, leaves the static initializer unchanged, so the
         // class fails to initialize.
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast to T is erased, so this throws any Throwable without declaring it. The
    * RuntimeException return type only lets callers write "throw rethrow(...)"; it never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links cell 0 the first time it runs, then calls the site's current target with key and seed.
    * A linkage failure is stored in the cell too, so every later call throws the same error
    * instead of retrying.
    */
   private static String stringSite0(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // site calls c with this lookup, the name and the (int, long)String type. keep returns
            // whichever link was stored first if threads race.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static type to be exactly (int, long)String; the cast and
         // the primitive arguments supply it.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         // Rethrows whatever the target threw, checked exceptions included, without wrapping it.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to c, which every stringSite helper uses to link its own cell.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DurationText.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A failed findStatic is turned into the matching LinkageError so that it can be
            // stored and rethrown by get.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // Throws the stored error on each call if the lookup failed.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches c's parameters (Lookup, String, MethodType) and its Object return, which
      // findStatic needs for an exact match.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // Every stringSite helper and each call-site target uses this type, (int, long)String.
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking scheme as stringSite0, using cell 2.
    */
   private static String stringSite1(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme, using cell 3.
    */
   private static String stringSite2(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme, using cell 4.
    */
   private static String stringSite3(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme, using cell 5.
    */
   private static String stringSite4(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme, using cell 6.
    */
   private static String stringSite5(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme, using cell 7.
    */
   private static String stringSite6(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme, using cell 8.
    */
   private static String stringSite7(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme, using cell 9.
    */
   private static String stringSite8(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme, using cell 10, the last slot in CallSiteLinkage.cells.
    */
   private static String stringSite9(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // Field initializers above run before this block in textual order, so yearKey and yearSeed
      // are already set here.
      yearSalt = Long.reverse(3314649325744685056L);
      monthKey = Integer.reverse(Integer.MIN_VALUE);
      monthSeed = Long.reverse(-2638380450157801133L);
      weekKey = Integer.reverse(1073741824);
      weekSeed = Long.reverse(-764883005171674797L);
      weekSalt = Long.reverse(3314649325744685056L);
      // Rotations written as x >>> n | x << -n use shift counts taken mod 32, so counts above 31
      // or below zero still give a 32-bit rotation.
      zeroMask = (3072 >>> 10 | 3072 << -10) & ~0;
      fullMask = Integer.reverse(-1);
      daySeed = Long.reverse(-2638380450157801133L);
      unitIndex = Integer.reverse(536870912);
      hourSeed = Long.reverse(-764883005171674797L);
      epochOffset = Long.reverse(3314649325744685056L);
      minuteKey = (167772160 >>> 121 | 167772160 << -121) & ~0;
      minuteSeed = Long.reverse(-764883005171674797L);
      minuteSalt = Long.reverse(3314649325744685056L);
      secondKey = 100663296 >>> 24 | 100663296 << -24;
      secondSeed = Long.reverse(-764883005171674797L);
      secondSalt = Long.reverse(3314649325744685056L);
      millisecondKey = (3670016 >>> 115 | 3670016 << -115) & ~0;
      millisecondKeyMask = Integer.reverse(-1);
      millisecondSeed = Long.reverse(-2638380450157801133L);
      skipZeroFlag = (0 >>> 160 | 0 << ~160 + 1) & ~0;
      startIndex = Integer.reverse(0);
      unitThreshold = Long.reverse(456833887201394688L);
      separatorIndex = Integer.reverse(268435456);
      separatorSeed = Long.reverse(-764883005171674797L);
      separatorSalt = Long.reverse(3314649325744685056L);
      modulusMillis = Long.reverse(1711367858400788480L);
      divisor = Double.longBitsToDouble(Long.reverse(192770L));
      fallbackSuffixKey = (37748736 >>> 54 | 37748736 << -54) & ~0;
      fallbackSuffixSeed = Long.reverse(-2638380450157801133L);
      arrayLength = (20971520 >>> 117 | 20971520 << ~117 + 1) & ~0;
      stringCount = (160 >>> 164 | 160 << -164) & ~0;
      // Both arrays must exist before initEncryptedStrings runs, and decryptedCache must exist
      // before any call to a(int, long).
      decryptedCache = new String[arrayLength];
      encryptedStrings = new String[stringCount];
      initEncryptedStrings();
   }

   /**
    * Stores the result of one lazy link (a call site or handle) or the LinkageError raised while
    * making it.
    */
   private static final class CallSiteLinkage {
      /**
       * Eleven slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 10 hold one call
       * site per stringSite helper.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first value stored. Reading the cell back makes racing
       * threads all use that one value, even if theirs lost.
       */
      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         CallSiteLinkage linkage = new CallSiteLinkage(value, error);
         cells.compareAndSet(index, null, linkage);
         return cells.get(index);
      }

      /**
       * A stored error is thrown again on every call, so a failed link stays failed.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type). It accepts the result only if it is a
       * CallSite whose target type equals that type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object callSite = bootstrap.invokeWithArguments(arguments);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               // arguments[2] is the requested MethodType, so a site adapted to any other type is
               // rejected.
               if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               }

               return callSite;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable cause) {
            throw new BootstrapMethodError(cause);
         }
      }

      /**
       * Checks that the bootstrap takes a Lookup first and at least two parameters, calls it, and
       * then converts the result to the class in arguments[2] through an identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object value = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(value);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable cause) {
            throw new BootstrapMethodError(cause);
         }
      }

      /**
       * Uses a LinkageError cause as it is. Otherwise it maps the reflective exception to the
       * matching error, with IncompatibleClassChangeError as the default.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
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

            // The cause is the original exception's cause if there is one, or else the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      /**
       * Like rethrow: the erased cast lets checked throwables escape undeclared, and the return
       * type exists only for "throw pass(...)".
       */
      static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
         throw (T)cause;
      }
   }
}
