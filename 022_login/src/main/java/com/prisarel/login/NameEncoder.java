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

public class NameEncoder {
   private static long textLocalAfterWeekdayKeyMask;
   private static long fixedAfterHourKeyMask;
   private static long fixedAfterMonthKeyMask;
   private static long fixedAfterWeekdayKey;
   private static long textFixedAfterDayKeyMask;
   private static int localAfterWeekdayIndex;
   private static int textLocalAfterDayIndex;
   private static int localAfterWeekdayIndexMask;
   private static int localAfterTimeIndex;
   private static int fixedAfterTimeIndex;
   private static long textLocalAfterDayKeyMask;
   private static long localAfterTimeKey;
   private static long textLocalAfterDayKey;
   private static long fixedAfterMonthKey;
   private static String[] decryptedCache;
   private static long plainAfterMonthKey;
   private static int localAfterDayIndex;
   private static long localAfterHourKey;
   private static long localAfterMonthKey;
   private static int localAfterMonthIndex;
   private static final Locale fixedLocale;
   private static long textFixedAfterWeekdayKey;
   private static long localeLanguageKey;
   private static long textFixedAfterDayKey;
   private static int encryptedStringCount;
   private static String[] encryptedStrings;
   private static long textFixedAfterWeekdayKeyMask;
   private static long fixedAfterDayKey;
   private static int textFixedAfterDayIndex;
   private static long localAfterDayKey;
   private static int fixedAfterDayIndex = Integer.reverse(0);
   private static int cachedStringCount;
   private static int textLocalAfterWeekdayIndex;
   private static long fixedAfterTimeKey;
   private static int textFixedAfterWeekdayIndex;
   private static long fixedAfterHourKey;
   private static int plainAfterTimeIndex;
   private static int fixedAfterHourIndex;
   private static long localAfterWeekdayKey;
   private static long fixedAfterWeekdayKeyMask;
   private static int fixedAfterTimeIndexMask;
   private static int fixedAfterMonthIndex;
   private static int plainAfterMonthIndex;
   private static int localeLanguageIndex;
   private static long plainAfterTimeKey;
   private static long plainAfterMonthKeyMask;
   private static int localeCountryIndex;
   private static int fixedAfterWeekdayIndex;
   private static int fixedAfterDayIndexMask = (-1 >>> 105 | -1 << -105) & ~0;
   private static long desKeyBits;
   private static int localAfterHourIndex;
   private static long localAfterDayKeyMask;
   private static long textLocalAfterWeekdayKey;
   private static int plainAfterTimeIndexMask;
   private static long localAfterTimeKeyMask;
   private static long localeCountryKey;

   static {
      fixedAfterDayKey = Long.reverse(-2643887672093449427L);
      fixedAfterWeekdayIndex = Integer.reverse(Integer.MIN_VALUE);
      fixedAfterWeekdayKey = Long.reverse(-7399688878596693203L);
      fixedAfterWeekdayKeyMask = Long.reverse(4755801206503243776L);
      fixedAfterHourIndex = (Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << -30) & ~0;
      fixedAfterHourKey = Long.reverse(-7399688878596693203L);
      fixedAfterHourKeyMask = Long.reverse(4755801206503243776L);
      fixedAfterMonthIndex = Integer.reverse(-1073741824);
      fixedAfterMonthKey = Long.reverse(-7399688878596693203L);
      fixedAfterMonthKeyMask = Long.reverse(4755801206503243776L);
      fixedAfterTimeIndex = 8388608 >>> 85 | 8388608 << ~85 + 1;
      fixedAfterTimeIndexMask = Integer.reverse(-1);
      fixedAfterTimeKey = Long.reverse(-2643887672093449427L);
      localAfterWeekdayIndex = 40 >>> 35 | 40 << ~35 + 1;
      localAfterWeekdayIndexMask = Integer.reverse(-1);
      localAfterWeekdayKey = Long.reverse(-2643887672093449427L);
      localAfterDayIndex = (384 >>> 38 | 384 << ~38 + 1) & ~0;
      localAfterDayKey = Long.reverse(-7399688878596693203L);
      localAfterDayKeyMask = Long.reverse(4755801206503243776L);
      localAfterHourIndex = Integer.reverse(-536870912);
      localAfterHourKey = Long.reverse(-2643887672093449427L);
      localAfterMonthIndex = Integer.reverse(268435456);
      localAfterMonthKey = Long.reverse(-2643887672093449427L);
      localAfterTimeIndex = Integer.reverse(-1879048192);
      localAfterTimeKey = Long.reverse(-7399688878596693203L);
      localAfterTimeKeyMask = Long.reverse(4755801206503243776L);
      textFixedAfterDayIndex = Integer.reverse(1342177280);
      textFixedAfterDayKey = Long.reverse(-7399688878596693203L);
      textFixedAfterDayKeyMask = Long.reverse(4755801206503243776L);
      textFixedAfterWeekdayIndex = (92274688 >>> 215 | 92274688 << ~215 + 1) & ~0;
      textFixedAfterWeekdayKey = Long.reverse(-7399688878596693203L);
      textFixedAfterWeekdayKeyMask = Long.reverse(4755801206503243776L);
      textLocalAfterWeekdayIndex = Integer.reverse(805306368);
      textLocalAfterWeekdayKey = Long.reverse(-7399688878596693203L);
      textLocalAfterWeekdayKeyMask = Long.reverse(4755801206503243776L);
      textLocalAfterDayIndex = Integer.reverse(-1342177280);
      textLocalAfterDayKey = Long.reverse(-7399688878596693203L);
      textLocalAfterDayKeyMask = Long.reverse(4755801206503243776L);
      plainAfterMonthIndex = (28672 >>> 75 | 28672 << -75) & ~0;
      plainAfterMonthKey = Long.reverse(-7399688878596693203L);
      plainAfterMonthKeyMask = Long.reverse(4755801206503243776L);
      plainAfterTimeIndex = Integer.reverse(-268435456);
      plainAfterTimeIndexMask = Integer.reverse(-1);
      plainAfterTimeKey = Long.reverse(-2643887672093449427L);
      cachedStringCount = Integer.reverse(1207959552);
      encryptedStringCount = 73728 >>> 76 | 73728 << ~76 + 1;
      localeLanguageIndex = 32768 >>> 43 | 32768 << ~43 + 1;
      localeLanguageKey = Long.reverse(-2643887672093449427L);
      localeCountryIndex = 8912896 >>> 51 | 8912896 << ~51 + 1;
      localeCountryKey = Long.reverse(-2643887672093449427L);
      decryptedCache = new String[cachedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
      fixedLocale = new Locale(localeLanguageText(localeLanguageIndex, localeLanguageKey), localeCountryText(localeCountryIndex, localeCountryKey));
   }

   // Links a string call site to this class's static method named "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(NameEncoder.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 109, 65), NameEncoder.class.getClassLoader()))
            .asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 109, 68) + methodName
               + StringDecoder7.C("", (byte) 109, 67) + methodType.toString(), e);
      }
   }

   public static ArchiveSettings a(long timestamp, boolean netty) {
      Locale locale = netty ? fixedLocale : Locale.getDefault();
      return new ArchiveSettings(timestamp, locale);
   }

   public static String a(ArchiveSettings timestamp, boolean netty) {
      return netty
         ? timestamp.getDay() + fixedAfterDayText(fixedAfterDayIndex & fixedAfterDayIndexMask, fixedAfterDayKey)
            + timestamp.getWeekday() + fixedAfterWeekdayText(fixedAfterWeekdayIndex, fixedAfterWeekdayKey ^ fixedAfterWeekdayKeyMask)
            + timestamp.getHour() + fixedAfterHourText(fixedAfterHourIndex, fixedAfterHourKey ^ fixedAfterHourKeyMask)
            + timestamp.getMonth() + fixedAfterMonthText(fixedAfterMonthIndex, fixedAfterMonthKey ^ fixedAfterMonthKeyMask)
            + timestamp.getTime() + fixedAfterTimeText(fixedAfterTimeIndex & fixedAfterTimeIndexMask, fixedAfterTimeKey)
            + timestamp.getDate()
         : timestamp.getWeekday() + localAfterWeekdayText(localAfterWeekdayIndex & localAfterWeekdayIndexMask, localAfterWeekdayKey)
            + timestamp.getDay() + localAfterDayText(localAfterDayIndex, localAfterDayKey ^ localAfterDayKeyMask)
            + timestamp.getHour() + localAfterHourText(localAfterHourIndex, localAfterHourKey)
            + timestamp.getMonth() + localAfterMonthText(localAfterMonthIndex, localAfterMonthKey)
            + timestamp.getTime() + localAfterTimeText(localAfterTimeIndex, localAfterTimeKey ^ localAfterTimeKeyMask)
            + timestamp.getDate();
   }

   public static String decrypt(long timestamp, boolean netty) {
      ArchiveSettings decodeSettings = a(timestamp, netty);
      return a(decodeSettings, netty);
   }

   // Decrypts the stored string at the given index once and caches it; the DES key is derived from the given long.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = key ^ 0x42L ^ 0xf4c4bbdc6f9a6bdfL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyGenerator;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyGenerator = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 94, 69));
         }

         byte[] mixed = new byte[8];
         mixed[0] = (byte)(keyBits >>> 56);

         for (int i = 1; i < 8; i++) {
            mixed[i] = (byte)(keyBits << i * 8 >>> 56);
         }

         cipher.init(2, keyGenerator.generateSecret(new DESKeySpec(mixed)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Fills the table of encrypted strings.
   private static void initStrings() {
      try {
         desKeyBits = -5420175121134325095L;
         long mixed = desKeyBits ^ 0xf4c4bbdc6f9a6bdfL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyGenerator = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] mx = new byte[8];
         mx[0] = (byte)(mixed >>> 56);

         for (int i = 1; i < 8; i++) {
            mx[i] = (byte)(mixed << i * 8 >>> 56);
         }

         cipher.init(2, keyGenerator.generateSecret(new DESKeySpec(mx)), new IvParameterSpec(new byte[8]));

         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 29, 68);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 29, 66);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 29, 65);
                  encryptedStrings[5] = StringDecoder7.B("", (byte) 29, 66);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 29, 65);
                  encryptedStrings[7] = StringDecoder7.B("", (byte) 29, 66);
                  encryptedStrings[8] = StringDecoder7.A("", (byte) 29, 65);
                  encryptedStrings[9] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 29, 70);
                  encryptedStrings[11] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[13] = StringDecoder7.A("", (byte) 29, 65);
                  encryptedStrings[14] = StringDecoder7.F("", (byte) 29, 70);
                  encryptedStrings[15] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[16] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[17] = StringDecoder7.C("", (byte) 29, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 29, 68);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 29, 70);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 29, 65);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 29, 65);
                  encryptedStrings[7] = StringDecoder7.A("", (byte) 29, 65);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 29, 66);
                  encryptedStrings[9] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 29, 65);
                  encryptedStrings[11] = StringDecoder7.B("", (byte) 29, 66);
                  encryptedStrings[12] = StringDecoder7.C("", (byte) 29, 67);
                  encryptedStrings[13] = StringDecoder7.C("", (byte) 29, 67);
                  encryptedStrings[14] = StringDecoder7.E("", (byte) 29, 69);
                  encryptedStrings[15] = StringDecoder7.C("", (byte) 29, 67);
                  encryptedStrings[16] = StringDecoder7.C("", (byte) 29, 67);
                  encryptedStrings[17] = StringDecoder7.B("", (byte) 29, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 29, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static String a(ArchiveSettings timestamp) {
      return timestamp.getMonth() + plainAfterMonthText(plainAfterMonthIndex, plainAfterMonthKey ^ plainAfterMonthKeyMask)
         + timestamp.getTime() + plainAfterTimeText(plainAfterTimeIndex & plainAfterTimeIndexMask, plainAfterTimeKey)
         + timestamp.getDate();
   }

   public static String formatText(ArchiveSettings timestamp, boolean netty) {
      return netty
         ? timestamp.getDay() + textFixedAfterDayText(textFixedAfterDayIndex, textFixedAfterDayKey ^ textFixedAfterDayKeyMask)
            + timestamp.getWeekday() + textFixedAfterWeekdayText(textFixedAfterWeekdayIndex, textFixedAfterWeekdayKey ^ textFixedAfterWeekdayKeyMask)
            + timestamp.getHour()
         : timestamp.getWeekday() + textLocalAfterWeekdayText(textLocalAfterWeekdayIndex, textLocalAfterWeekdayKey ^ textLocalAfterWeekdayKeyMask)
            + timestamp.getDay() + textLocalAfterDayText(textLocalAfterDayIndex, textLocalAfterDayKey ^ textLocalAfterDayKeyMask)
            + timestamp.getHour();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static String localeLanguageText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(NameEncoder.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String localeCountryText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String fixedAfterDayText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String fixedAfterWeekdayText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String fixedAfterHourText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String fixedAfterMonthText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String fixedAfterTimeText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String localAfterWeekdayText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String localAfterDayText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String localAfterHourText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String localAfterMonthText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String localAfterTimeText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String plainAfterMonthText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String plainAfterTimeText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String textFixedAfterDayText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String textFixedAfterWeekdayText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String textLocalAfterWeekdayText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   private static String textLocalAfterDayText(int index, long value) {
      CallSiteCache linked = CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(18, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, value);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrowUnchecked(thrown);
      }
   }

   // Lazily linked call sites and method handles, one cell each.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(19);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteCache(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object callSite(MethodHandle bootstrap, Object... args) {
         try {
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return callSite;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               failure = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               failure = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               failure = new NoSuchFieldError(error.getMessage());
            }

            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
         }
      }

      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
         throw (T) error;
      }
   }
}
