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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Formats date and time values. The separators and the fixed locale are
 * encrypted strings that are decrypted lazily through call sites.
 */
public class StringDecryptor8 {
   private static long fixedDateSep2Mask;
   private static int encryptedStringCount;
   private static int languageIndex;
   private static int defaultSep3Index;
   private static int fixedSep2Index;
   private static int fixedSep3Index;
   private static long defaultSep5Mask;
   private static long defaultSep3Mask;
   private static int defaultSep4Index;
   private static long fixedSep5Key;
   private static long defaultDateSep1Mask;
   private static long fixedSep1Key;
   private static long fixedSep3Key;
   private static int fixedSep1Index = (0 >>> 157 | 0 << -157) & ~0;
   private static long fixedDateSep2Key;
   private static long countryKey;
   private static int fixedSep5Index;
   private static long fixedSep1Mask;
   private static int fixedDateSep1Index;
   private static long defaultSep1Mask;
   private static long fixedSep4Key;
   private static int fixedSep4Index;
   private static int fixedDateSep2Index;
   private static long defaultSep1Key;
   private static long timeSep1Key;
   private static long fixedDateSep1Key;
   private static int countryIndex;
   private static String[] encryptedStrings;
   private static int defaultSep1Index;
   private static long fixedSep2Key;
   private static long countryMask;
   private static long defaultDateSep1Key;
   private static long languageKey;
   private static long defaultSep5Key;
   private static long defaultSep3Key;
   private static int defaultSep2IndexMask;
   private static int defaultDateSep2Index;
   private static long defaultDateSep2Mask;
   private static int timeSep1Index;
   private static long timeSep2Key;
   private static long fixedSep5Mask;
   private static long defaultSep2Key;
   private static int timeSep2Index;
   private static long stringKeySeed;
   private static long defaultSep4Key;
   private static long fixedSep3Mask;
   private static int defaultSep5Index;
   private static int defaultSep2Index;
   private static long defaultDateSep2Key;
   private static int defaultDateSep1Index;
   private static int decryptedStringCount;
   private static String[] decryptedStrings;
   private static final Locale fixedLocale;
   private static long languageMask;

   static {
      fixedSep1Key = Long.reverse(-9063689944862723669L);
      fixedSep1Mask = Long.reverse(-2305843009213693952L);
      fixedSep2Index = (33554432 >>> 57 | 33554432 << -57) & ~0;
      fixedSep2Key = Long.reverse(7077211119633133995L);
      fixedSep3Index = Integer.reverse(1073741824);
      fixedSep3Key = Long.reverse(-9063689944862723669L);
      fixedSep3Mask = Long.reverse(-2305843009213693952L);
      fixedSep4Index = 1572864 >>> 19 | 1572864 << -19;
      fixedSep4Key = Long.reverse(7077211119633133995L);
      fixedSep5Index = 524288 >>> 241 | 524288 << ~241 + 1;
      fixedSep5Key = Long.reverse(-9063689944862723669L);
      fixedSep5Mask = Long.reverse(-2305843009213693952L);
      defaultSep1Index = (10485760 >>> 85 | 10485760 << -85) & ~0;
      defaultSep1Key = Long.reverse(-9063689944862723669L);
      defaultSep1Mask = Long.reverse(-2305843009213693952L);
      defaultSep2Index = Integer.reverse(1610612736);
      defaultSep2IndexMask = Integer.reverse(-1);
      defaultSep2Key = Long.reverse(7077211119633133995L);
      defaultSep3Index = (3584 >>> 9 | 3584 << -9) & ~0;
      defaultSep3Key = Long.reverse(-9063689944862723669L);
      defaultSep3Mask = Long.reverse(-2305843009213693952L);
      defaultSep4Index = (256 >>> 165 | 256 << -165) & ~0;
      defaultSep4Key = Long.reverse(7077211119633133995L);
      defaultSep5Index = Integer.reverse(-1879048192);
      defaultSep5Key = Long.reverse(-9063689944862723669L);
      defaultSep5Mask = Long.reverse(-2305843009213693952L);
      fixedDateSep1Index = Integer.reverse(1342177280);
      fixedDateSep1Key = Long.reverse(7077211119633133995L);
      fixedDateSep2Index = Integer.reverse(-805306368);
      fixedDateSep2Key = Long.reverse(-9063689944862723669L);
      fixedDateSep2Mask = Long.reverse(-2305843009213693952L);
      defaultDateSep1Index = 6291456 >>> 83 | 6291456 << -83;
      defaultDateSep1Key = Long.reverse(-9063689944862723669L);
      defaultDateSep1Mask = Long.reverse(-2305843009213693952L);
      defaultDateSep2Index = Integer.reverse(-1342177280);
      defaultDateSep2Key = Long.reverse(-9063689944862723669L);
      defaultDateSep2Mask = Long.reverse(-2305843009213693952L);
      timeSep1Index = 1792 >>> 71 | 1792 << ~71 + 1;
      timeSep1Key = Long.reverse(7077211119633133995L);
      timeSep2Index = Integer.reverse(-268435456);
      timeSep2Key = Long.reverse(7077211119633133995L);
      decryptedStringCount = (1207959552 >>> 90 | 1207959552 << ~90 + 1) & ~0;
      encryptedStringCount = Integer.reverse(1207959552);
      languageIndex = (128 >>> 195 | 128 << -195) & ~0;
      languageKey = Long.reverse(-9063689944862723669L);
      languageMask = Long.reverse(-2305843009213693952L);
      countryIndex = 68 >>> 66 | 68 << ~66 + 1;
      countryKey = Long.reverse(-9063689944862723669L);
      countryMask = Long.reverse(-2305843009213693952L);
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initEncryptedStrings();

      Locale locale = new Locale(
        decodeString0(languageIndex, languageKey ^ languageMask),
        decodeString1(countryIndex, countryKey ^ countryMask)
      );
      fixedLocale = locale;
   }

   public static LocalizedDateTime create(long time, boolean useFixedLocale) {
      return new LocalizedDateTime(time, useFixedLocale ? fixedLocale : Locale.getDefault());
   }

   public static String formatDateTime(LocalizedDateTime dateTime, boolean useFixedLocale) {
      return useFixedLocale ? dateTime.day() + decodeString2(fixedSep1Index, fixedSep1Key ^ fixedSep1Mask)
            + dateTime.month() + decodeString3(fixedSep2Index, fixedSep2Key)
            + dateTime.year() + decodeString4(fixedSep3Index, fixedSep3Key ^ fixedSep3Mask)
            + dateTime.hours() + decodeString5(fixedSep4Index, fixedSep4Key)
            + dateTime.minutes() + decodeString6(fixedSep5Index, fixedSep5Key ^ fixedSep5Mask)
            + dateTime.seconds()
            : dateTime.month() + decodeString7(defaultSep1Index, defaultSep1Key ^ defaultSep1Mask)
            + dateTime.day() + decodeString8(defaultSep2Index & defaultSep2IndexMask, defaultSep2Key)
            + dateTime.year() + decodeString9(defaultSep3Index, defaultSep3Key ^ defaultSep3Mask)
            + dateTime.hours() + decodeString10(defaultSep4Index, defaultSep4Key)
            + dateTime.minutes() + decodeString11(defaultSep5Index, defaultSep5Key ^ defaultSep5Mask)
            + dateTime.seconds();
   }

   // Target of the decryption call sites; looked up by the name "a".
   private static String a(int index, long keyL) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long varyingKey = keyL ^ 7L ^ 0x76093958f9589a9dL;
      String decryptedString = decryptedStrings[index];
      if (decryptedString != null) return decryptedString;

      Cipher instance;
      SecretKeyFactory instance2;
      try {
         instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69));
      }

      // DES key from the eight bytes of the derived long, most significant first
      byte[] key = new byte[8];
      key[0] = (byte) (varyingKey >>> 56);
      for (int k = 1; k < 8; k++) {
         key[k] = (byte) (varyingKey << (k * 8) >>> 56);
      }

      DESKeySpec desKeySpec = new DESKeySpec(key);
      SecretKey secretKey = instance2.generateSecret(desKeySpec);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

      instance.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

      byte[] doFinalEncrypted = Base64.getDecoder().decode(encryptedStrings[index]);
      byte[] doFinalDecrypted = instance.doFinal(doFinalEncrypted);
      decryptedStrings[index] = new String(doFinalDecrypted, StandardCharsets.UTF_8);
      return decryptedStrings[index];
   }

   public static String formatDateTime(long time, boolean useFixedLocale) {
      return formatDateTime(create(time, useFixedLocale), useFixedLocale);
   }

   private static void initEncryptedStrings() {
      try {
         stringKeySeed = -3058308900832744383L;
         long keyHash = stringKeySeed ^ 0x76093958f9589a9dL;
         Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] key = new byte[8];
         key[0] = (byte) (keyHash >>> 56);
         for (int k = 1; k < 8; k++) {
            key[k] = (byte) (keyHash << (k * 8) >>> 56);
         }
         DESKeySpec desKeySpec = new DESKeySpec(key);
         SecretKey secretKey = instance2.generateSecret(desKeySpec);
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         instance.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

         int parts = 1;
         for (int part = 0; part < parts; part++) {
            switch (part) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 16, 67);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 16, 70);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 16, 65);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 16, 67);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 16, 70);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 16, 66);
                  encryptedStrings[9] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 16, 65);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 16, 68);
                  encryptedStrings[12] = StringDecoder7.A("", (byte) 16, 65);
                  encryptedStrings[13] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[14] = StringDecoder7.F("", (byte) 16, 70);
                  encryptedStrings[15] = StringDecoder7.B("", (byte) 16, 66);
                  encryptedStrings[16] = StringDecoder7.B("", (byte) 16, 66);
                  encryptedStrings[17] = StringDecoder7.D("", (byte) 16, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 16, 70);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 16, 65);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 16, 65);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 16, 68);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 16, 70);
                  encryptedStrings[6] = StringDecoder7.F("", (byte) 16, 70);
                  encryptedStrings[7] = StringDecoder7.B("", (byte) 16, 66);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[9] = StringDecoder7.A("", (byte) 16, 65);
                  encryptedStrings[10] = StringDecoder7.B("", (byte) 16, 66);
                  encryptedStrings[11] = StringDecoder7.B("", (byte) 16, 66);
                  encryptedStrings[12] = StringDecoder7.C("", (byte) 16, 67);
                  encryptedStrings[13] = StringDecoder7.D("", (byte) 16, 68);
                  encryptedStrings[14] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[15] = StringDecoder7.F("", (byte) 16, 70);
                  encryptedStrings[16] = StringDecoder7.E("", (byte) 16, 69);
                  encryptedStrings[17] = StringDecoder7.C("", (byte) 16, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static String formatTime(LocalizedDateTime dateTime) {
      return dateTime.hours() + decodeString12(timeSep1Index, timeSep1Key)
            + dateTime.minutes() + decodeString13(timeSep2Index, timeSep2Key)
            + dateTime.seconds();
   }

   // Bootstrap method of the decryption call sites; binds them to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecryptor8.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 90, 70),
                     StringDecryptor8.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 90, 66) + name
               + StringDecoder7.B("", (byte) 90, 66) + type.toString(), e);
      }
   }

   public static String formatDate(LocalizedDateTime dateTime, boolean useFixedLocale) {
      return useFixedLocale ? dateTime.day() + decodeString14(fixedDateSep1Index, fixedDateSep1Key)
            + dateTime.month() + decodeString15(fixedDateSep2Index, fixedDateSep2Key ^ fixedDateSep2Mask)
            + dateTime.year()
            : dateTime.month() + decodeString16(defaultDateSep1Index, defaultDateSep1Key ^ defaultDateSep1Mask)
            + dateTime.day() + decodeString17(defaultDateSep2Index, defaultDateSep2Key ^ defaultDateSep2Mask)
            + dateTime.year();
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeString0(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(0);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage link = CallSiteLinkage.cells.get(1);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor8.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)link.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeString1(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(2);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString2(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(3);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString3(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(4);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString4(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(5);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString5(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(6);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString6(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(7);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString7(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(8);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString8(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(9);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString9(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(10);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString10(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(11);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString11(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(12);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString12(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(13);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString13(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(14);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString14(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(15);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString15(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(16);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString16(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(17);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decodeString17(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(18);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   // Lazily linked call sites and method handles, one cell each.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(19);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object ... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         }
         catch (Error e) {
            throw e;
         }
         catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         }
         catch (Error e) {
            throw e;
         }
         catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException source) {
         if (source.getCause() instanceof LinkageError) {
            return (LinkageError)source.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(source.getMessage());
         if (source instanceof IllegalAccessException) {
            error = new IllegalAccessError(source.getMessage());
         }
         if (source instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(source.getMessage());
         }
         if (source instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(source.getMessage());
         }
         error.initCause(source.getCause() == null ? source : source.getCause());
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
