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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringFormatter {
   public static String format(double value) {
      return numberFormat.format(value);
   }

   public static String format(long value) {
      return numberFormat.format(value);
   }

   public static String progressBar(double value, double total) {
      return progressBar(value, total, maxIndexOne, linkedString3(maxIndexTwo & maskTwo, keyTen));
   }

   public static String progressBar(double value, double total, int size, String character) {
      int filled = (int)(value * size / total);
      return linkedString13(maskFour & maskThree, keyEleven) + repeat(character, filled) + linkedString14(padLength, keyTwelve ^ keyThirteen) + repeat(character, size - filled);
   }

   public static String coloredProgressBar(double value, double total, int size, String character) {
      int level = (int)(value * ratio / total);
      int color;
      if (level <= thresholdOne) {
         color = charOne;
      } else if (level <= thresholdTwo) {
         color = charTwo;
      } else if (level <= thresholdThree) {
         color = charThree;
      } else if (level <= thresholdFive) {
         color = charFour;
      } else {
         color = charFive;
      }

      int filled = (int)(value * (double)size / total);
      int remaining = size - filled;
      return linkedString4(sepIndexOne, keyFourteen ^ keyFifteen) + (char) color + repeat(character, filled) + linkedString5(sepIndexTwo, keySixteen ^ keySeventeen) + repeat(character, remaining);
   }

   public static String format(double value, int digits) {
      return (digits < formatOffset || formats.length <= digits ? createFormat(digits) : formats[digits - formatOffset]).format(value);
   }

   public static String capitalizeWords(String string) {
      if (string.isEmpty()) {
         return string;
      }
      String[] words = string.split(linkedString6(commandNameIndex, keyLongM ^ argStart));
      if (words.length == 0) {
         return string;
      }
      for (int i = argDestStart; i < words.length; i++) {
         words[i] = capitalize(words[i]);
      }
      return String.join(linkedString7(encryptedCount, cancelNonCommandFlag ^ keyLongR), words);
   }

   public static String capitalize(String string) {
      if (string.isEmpty()) {
         return string;
      }
      char[] characters = string.toCharArray();
      characters[maskJ] = Character.toUpperCase(characters[keyLongK]);
      return new String(characters);
   }

   // Substitutes indexed {n} placeholders with the matching argument
   public static String format2(String format, Object... args) {
      if (args != null && args.length > 0) {
         final int length = format.length();
         final StringBuilder builder = new StringBuilder(length);

         outer:
         for (int i = cancelOutgoingFlag; i < length; i++) {
            final char current = format.charAt(i);
            literal:
            {
               if (current == cacheSize) {
                  for (int z = i + encryptedCount2; z < length; z++) {
                     final char current2 = format.charAt(z);
                     if (current2 == siteIndexV) {
                        if (z - i >= keyLongW) {
                           final String key = format.substring(i + decodedCount, z);
                           final Integer variableLoc = IntParser.parseInt(key);
                           if (variableLoc == null) {
                              throw new IllegalArgumentException(linkedString9(siteIndexY, maskZ) + key + linkedString10(placeholderFlag, keyThree ^ keyTwo) + format
                                      + linkedString11(tokenLimit, keyFour) + i);
                           }
                           if (variableLoc.intValue() < args.length) {
                              builder.append(args[variableLoc.intValue()]);
                              i += z - i;
                              continue outer;
                           }
                        }
                        break literal;
                     }

                     if (!IntParser.isDigit(current2)) {
                        break literal;
                     }
                  }
                  builder.append(format.substring(i));
                  break;
               }
            }
            builder.append(current);
         }
         return builder.toString();
      }
      return format;
   }

   public static String join(String... strings) {
      StringBuilder builder = new StringBuilder();
      for (int i = startIndexThree; i < strings.length; i++) {
         builder.append(strings[i]);
         if (i != strings.length - lastIndexOffset) {
            builder.append(linkedString12(flagOne & flagTwo, keyNine));
         }
      }
      return builder.toString();
   }

   public static String toHex(int value) {
      return linkedString15(siteIndexAf, keyFive ^ keySix) + Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
   }

   public static String repeat(String str, int length) {
      if (length <= 0) {
         return linkedString8(emptyLimit, keySeven ^ keyEight);
      }
      int len = str.length();
      char[] chars = new char[len * length];
      char[] arr = str.toCharArray();
      for (int i = startIndexOne; i < chars.length; i++) {
         chars[i] = arr[i % len];
      }
      return new String(chars);
   }

   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 0xaL ^ 0x61d5b331969ce801L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 10, 70));
         }
         byte[] key_ = new byte[8]; // DES keys are 8 bytes
         key_[0] = (byte) (key >>> 56);
         for (int i = 1; i < key_.length; i++) {
            key_[i] = (byte) (key << (i * 8) >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key_)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   private static DecimalFormat[] createFormats(int limit)
   {
      final DecimalFormat[] formats = new DecimalFormat[limit];
      for (int i = scale; i < limit; i++)
      {
         formats[i] = createFormat(i + siteIndexI);
      }
      return formats;
   }

   public static String replaceIgnoreCase(String string, String searchString, String replacement) {

      final String tempString = string.toLowerCase();
      final String tempSearch = searchString.toLowerCase();
      int index = startIndexTwo;
      int offset = 0;
      final StringBuilder sb = new StringBuilder(string);

      while ((index = tempString.indexOf(tempSearch, index)) != siteIndexAn)
      {
         sb.replace(index + offset, index + offset + tempSearch.length(), replacement);

         // positions in the lower-cased copy shift once the replacement differs in length
         offset += replacement.length() - tempSearch.length();
         index += Math.max(tempSearch.length(), 1);
      }

      return sb.toString();
   }

   private static long keyLongB;

   private static long cancelNoResultFlag;

   private static int indexThreshold;

   private static long flagF;

   private static long commandOffset;

   private static int scale;

   private static int siteIndexI;

   private static int maskJ;

   private static int keyLongK;

   private static int commandNameIndex;

   private static long keyLongM;

   private static long argStart;

   private static final DecimalFormat[] formats;

   private static int argDestStart;

   private static int encryptedCount;

   private static long cancelNonCommandFlag;
   private static long keyLongR;

   private static int cancelOutgoingFlag;

   private static int defaultIndex = 0 >>> 16 | 0 << -16;

   private static long keySeed;

   private static int cacheSize;

   private static int encryptedCount2;

   private static int siteIndexV;

   private static int keyLongW;

   private static final DecimalFormat numberFormat;

   private static int decodedCount;

   private static int siteIndexY;

   private static long maskZ;

   private static int placeholderFlag;

   private static long keyThree;

   private static long keyTwo;

   private static int tokenLimit;

   private static long keyFour;

   private static int siteIndexAf;

   private static long keyFive;

   private static long keySix;

   private static int emptyLimit;

   private static long keySeven;

   private static long keyEight;

   private static int startIndexOne;

   private static int startIndexTwo;

   private static int siteIndexAn;

   private static int startIndexThree;

   private static int lastIndexOffset;

   private static int flagOne;

   private static int flagTwo;

   private static long keyNine;

   private static int formatOffset;

   private static int maxIndexOne;

   private static int maxIndexTwo;

   private static int maskTwo;

   private static long keyTen;

   private static int maskFour;

   private static int maskThree;

   private static long keyEleven;

   private static int padLength;

   private static long keyTwelve;

   private static long keyThirteen;

   private static double ratio;

   private static int thresholdOne;

   private static int charOne;

   private static int thresholdTwo;

   private static int charTwo;

   private static int thresholdThree;

   private static int charThree;

   private static int thresholdFive;

   private static int charFour;

   private static int charFive;

   private static int sepIndexOne;

   private static long keyFourteen;

   private static long keyFifteen;

   private static int sepIndexTwo;

   private static long keySixteen;

   private static long keySeventeen;

   private static int arraySizeOne;

   private static int maskOne;

   private static int formatCount;

   private static int patternOne;

   private static int patternTwo;

   private static long keyEighteen;

   private static String[] decryptedStrings;

   private static String[] encryptedStrings;

   static {
      keyLongB = Long.reverse(-98189137094344681L);
      cancelNoResultFlag = Long.reverse(5764607523034234880L);
      indexThreshold = Integer.reverse(Integer.MIN_VALUE);
      flagF = Long.reverse(-98189137094344681L);
      commandOffset = Long.reverse(5764607523034234880L);
      scale = Integer.reverse(0);
      siteIndexI = Integer.reverse(Integer.MIN_VALUE);
      maskJ = Integer.reverse(0);
      keyLongK = 0 >>> 129 | 0 << -129;
      commandNameIndex = (268435456 >>> 219 | 268435456 << -219) & ~0;
      keyLongM = Long.reverse(-98189137094344681L);
      argStart = Long.reverse(5764607523034234880L);
      argDestStart = Integer.reverse(0);
      encryptedCount = Integer.reverse(-1073741824);
      cancelNonCommandFlag = Long.reverse(-98189137094344681L);
      keyLongR = Long.reverse(5764607523034234880L);
      cancelOutgoingFlag = 0 >>> 16 | 0 << -16;
      cacheSize = Integer.reverse(-570425344);
      encryptedCount2 = (1024 >>> 42 | 1024 << ~42 + 1) & ~0;
      siteIndexV = -201326591 >>> 90 | -201326591 << -90;
      keyLongW = Integer.reverse(1073741824);
      decodedCount = Integer.reverse(Integer.MIN_VALUE);
      siteIndexY = (4 >>> 224 | 4 << ~224 + 1) & ~0;
      maskZ = Long.reverse(-5862796660128579561L);
      placeholderFlag = Integer.reverse(-1610612736);
      keyThree = Long.reverse(-98189137094344681L);
      keyTwo = Long.reverse(5764607523034234880L);
      tokenLimit = (1536 >>> 8 | 1536 << ~8 + 1) & ~0;
      keyFour = Long.reverse(-5862796660128579561L);
      siteIndexAf = Integer.reverse(-536870912);
      keyFive = Long.reverse(-98189137094344681L);
      keySix = Long.reverse(5764607523034234880L);
      emptyLimit = (1048576 >>> 145 | 1048576 << -145) & ~0;
      keySeven = Long.reverse(-98189137094344681L);
      keyEight = Long.reverse(5764607523034234880L);
      startIndexOne = Integer.reverse(0);
      startIndexTwo = Integer.reverse(0);
      siteIndexAn = -1 >>> 7 | -1 << -7;
      startIndexThree = Integer.reverse(0);
      lastIndexOffset = 524288 >>> 51 | 524288 << ~51 + 1;
      flagOne = 603979776 >>> 250 | 603979776 << -250;
      flagTwo = -1 >>> 161 | -1 << -161;
      keyNine = Long.reverse(-5862796660128579561L);
      formatOffset = (1024 >>> 234 | 1024 << -234) & ~0;
      maxIndexOne = (1310720 >>> 144 | 1310720 << ~144 + 1) & ~0;
      maxIndexTwo = (20 >>> 193 | 20 << ~193 + 1) & ~0;
      maskTwo = (-1 >>> 83 | -1 << -83) & ~0;
      keyTen = Long.reverse(-5862796660128579561L);
      maskFour = Integer.reverse(-805306368);
      maskThree = Integer.reverse(-1);
      keyEleven = Long.reverse(-5862796660128579561L);
      padLength = 48 >>> 162 | 48 << ~162 + 1;
      keyTwelve = Long.reverse(-98189137094344681L);
      keyThirteen = Long.reverse(5764607523034234880L);
      ratio = Double.longBitsToDouble(Long.reverse(39426L));
      thresholdOne = Integer.reverse(671088640);
      charOne = (-2080374783 >>> 154 | -2080374783 << -154) & ~0;
      thresholdTwo = Integer.reverse(335544320);
      charTwo = Integer.reverse(1275068416);
      thresholdThree = Integer.reverse(1006632960);
      charThree = (7077888 >>> 81 | 7077888 << ~81 + 1) & ~0;
      thresholdFive = 160 >>> 161 | 160 << ~161 + 1;
      charFour = Integer.reverse(-973078528);
      charFive = Integer.reverse(738197504);
      sepIndexOne = (13 >>> 128 | 13 << ~128 + 1) & ~0;
      keyFourteen = Long.reverse(-98189137094344681L);
      keyFifteen = Long.reverse(5764607523034234880L);
      sepIndexTwo = (56 >>> 194 | 56 << -194) & ~0;
      keySixteen = Long.reverse(-98189137094344681L);
      keySeventeen = Long.reverse(5764607523034234880L);
      arraySizeOne = 8 >>> 95 | 8 << ~95 + 1;
      maskOne = (268435456 >>> 216 | 268435456 << -216) & ~0;
      formatCount = 10240 >>> 11 | 10240 << ~11 + 1;
      patternOne = Integer.reverse(-268435456);
      patternTwo = Integer.reverse(-1);
      keyEighteen = Long.reverse(-5862796660128579561L);
      decryptedStrings = new String[arraySizeOne];
      encryptedStrings = new String[maskOne];
      initEncryptedStrings();
      formats = createFormats(formatCount);
      numberFormat = new DecimalFormat(linkedString0(patternOne & patternTwo, keyEighteen));
   }

   private static DecimalFormat createFormat(int limit) {
      return new DecimalFormat(linkedString1(defaultIndex, keyLongB ^ cancelNoResultFlag) + repeat(linkedString2(indexThreshold, flagF ^ commandOffset), limit), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = -1729086213377964673L;
         long key = keySeed ^ 0x61d5b331969ce801L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] key_ = new byte[8];
         key_[0] = (byte) (key >>> 56);
         for (int i = 1; i < key_.length; i++) {
            key_[i] = (byte) (key << (i * 8) >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key_)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 12, 65);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings[6] = StringDecoder7.F("", (byte) 12, 70);
                  encryptedStrings[7] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings[8] = StringDecoder7.A("", (byte) 12, 65);
                  encryptedStrings[9] = StringDecoder7.D("", (byte) 12, 68);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 12, 65);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 12, 68);
                  encryptedStrings[12] = StringDecoder7.C("", (byte) 12, 67);
                  encryptedStrings[13] = StringDecoder7.C("", (byte) 12, 67);
                  encryptedStrings[14] = StringDecoder7.F("", (byte) 12, 70);
                  encryptedStrings[15] = StringDecoder7.F("", (byte) 12, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 12, 70);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 12, 68);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 12, 68);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 12, 65);
                  encryptedStrings[7] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 12, 68);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 12, 66);
                  encryptedStrings[10] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings[11] = StringDecoder7.A("", (byte) 12, 65);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings[13] = StringDecoder7.E("", (byte) 12, 69);
                  encryptedStrings[14] = StringDecoder7.C("", (byte) 12, 67);
                  encryptedStrings[15] = StringDecoder7.B("", (byte) 12, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 12, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Bootstrap for the encrypted string call sites
   private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringFormatter.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 21, 68),
                         StringFormatter.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 21, 68) + name
                 + StringDecoder7.C("", (byte) 21, 67)
                 + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(17);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object link(MethodHandle bootstrap, Object... arguments) {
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   private static MethodHandle linkHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup()
                    .findStatic(StringFormatter.class, "", linkTypeBootstrap()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType linkTypeBootstrap() {
      return MethodType.methodType(Object.class, new Class<?>[] {
              MethodHandles.Lookup.class, String.class, MethodType.class });
   }

   private static MethodType linkTypeString() {
      return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
   }

   private static String linkedString0(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString1(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString2(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString3(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString4(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString5(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString6(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString7(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString8(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString9(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString10(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString11(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString12(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString13(int p0, long p1) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString14(int p0, long p1) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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

   private static String linkedString15(int p0, long p1) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.link(linkHandle(), MethodHandles.lookup(), "", linkTypeString()), null);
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
}
