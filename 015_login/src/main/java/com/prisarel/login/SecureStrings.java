package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureStrings {
   private static int thirdReversedKey;
   private static final char[] charTable;
   private static int firstRotatedKey;
   private static int fifthRotatedKey;
   private static int tenthReversedKey;
   private static int sixthReversedKey;
   private static long firstLongKey;
   public static final String COMMAND_SEPARATOR;
   private static final Pattern pattern;
   private static int fourthRotatedKey;
   private static int fifthReversedKey;
   private static long thirdLongKey;
   private static int secondReversedKey;
   private static int seventhRotatedKey;
   private static long fourthLongKey;
   private static int eleventhReversedKey;
   private static int cacheSize;
   private static int charTableIndex;
   private static final int EVENT_QUEUE_LIMIT;
   private static int sixthRotatedKey;
   private static int firstReversedKey;
   private static int fourteenthReversedKey;
   private static long patternKey;
   public static final int bufferSize;
   private static int patternIndex;
   private static int secondRotatedKey;
   private static int fourthReversedKey;
   private static int eleventhRotatedKey;
   private static int eighthReversedKey;
   private static int eighthRotatedKey;
   private static String[] cachedStrings;
   private static int tenthRotatedKey;
   private static final String LABEL;
   private static int[] constantsField;
   private static long appSeed;
   private static int ninthReversedKey;
   private static int twelfthRotatedKey;
   private static int twelfthReversedKey;
   private static String[] strings;
   private static long seventhLongKey;
   private static long sixthLongKey;
   private static long fifthLongKey;
   private static int seventhReversedKey;
   private static long patternMask;
   private static long secondLongKey;
   private static int thirdRotatedKey;
   private static int ninthRotatedKey;
   private static long eighthLongKey;
   private static long ninthLongKey;
   private static int thirteenthReversedKey;
   private static int thirteenthRotatedKey;
   private static int stringCount;
   private static long charTableKey;
   private static long charTableMask;

   // Fills the constant table first, then derives every key and table from it.
   static {
      initConstants();
      EVENT_QUEUE_LIMIT = constantsField[0];
      LABEL = StringDecoder7.A("", (byte) 68, 65);
      bufferSize = constantsField[1];
      COMMAND_SEPARATOR = StringDecoder7.D("", (byte) 68, 68);
      firstReversedKey = Integer.reverse(constantsField[2]);
      secondReversedKey = Integer.reverse(constantsField[3]);
      firstLongKey = Long.reverse(-3774408980146321110L);
      firstRotatedKey = constantsField[4] >>> constantsField[5] | constantsField[4] << -constantsField[5];
      secondRotatedKey = (constantsField[6] >>> constantsField[7] | constantsField[6]
            << (constantsField[7] ^ constantsField[8]) + constantsField[9]) & constantsField[8];
      thirdReversedKey = Integer.reverse(Integer.MIN_VALUE);
      secondLongKey = Long.reverse(-5503791237056591574L);
      thirdLongKey = Long.reverse(8646911284551352320L);
      fourthReversedKey = Integer.reverse(constantsField[10]);
      fourthLongKey = Long.reverse(-3774408980146321110L);
      fifthReversedKey = Integer.reverse(constantsField[11]);
      thirdRotatedKey = constantsField[8] >>> constantsField[12] | constantsField[8] << -constantsField[12];
      fifthLongKey = Long.reverse(-3774408980146321110L);
      fourthRotatedKey = (constantsField[13] >>> constantsField[14]
            | constantsField[13] << -constantsField[14]) & constantsField[8];
      sixthReversedKey = Integer.reverse(constantsField[15]);
      seventhReversedKey = Integer.reverse(constantsField[15]);
      eighthReversedKey = Integer.reverse(constantsField[16]);
      ninthReversedKey = Integer.reverse(Integer.MIN_VALUE);
      fifthRotatedKey = constantsField[3] >>> constantsField[17] | constantsField[3] << -constantsField[17];
      sixthRotatedKey = constantsField[3] >>> constantsField[18] | constantsField[3] << -constantsField[18];
      seventhRotatedKey = (constantsField[3] >>> constantsField[9] | constantsField[3]
            << (constantsField[9] ^ constantsField[8]) + constantsField[9]) & constantsField[8];
      eighthRotatedKey = constantsField[19] >>> constantsField[20] | constantsField[19]
            << (constantsField[20] ^ constantsField[8]) + constantsField[9];
      sixthLongKey = Long.reverse(-5503791237056591574L);
      seventhLongKey = Long.reverse(8646911284551352320L);
      ninthRotatedKey = constantsField[21] >>> constantsField[7] | constantsField[21]
            << (constantsField[7] ^ constantsField[8]) + constantsField[9];
      eighthLongKey = Long.reverse(-5503791237056591574L);
      ninthLongKey = Long.reverse(8646911284551352320L);
      tenthRotatedKey = constantsField[22] >>> constantsField[23] | constantsField[22] << -constantsField[23];
      tenthReversedKey = Integer.reverse(constantsField[10]);
      eleventhReversedKey = Integer.reverse(constantsField[3]);
      twelfthReversedKey = Integer.reverse(constantsField[16]);
      thirteenthReversedKey = Integer.reverse(constantsField[3]);
      fourteenthReversedKey = Integer.reverse(constantsField[3]);
      eleventhRotatedKey = (constantsField[3] >>> constantsField[24]
            | constantsField[3] << -constantsField[24]) & constantsField[8];
      twelfthRotatedKey = (constantsField[25] >>> constantsField[26]
            | constantsField[25] << -constantsField[26]) & constantsField[8];
      thirteenthRotatedKey = constantsField[3] >>> constantsField[27] | constantsField[3]
            << (constantsField[27] ^ constantsField[8]) + constantsField[9];
      cacheSize = Integer.reverse(constantsField[28]);
      stringCount = Integer.reverse(constantsField[28]);
      charTableIndex = constantsField[29] >>> constantsField[30] | constantsField[29] << -constantsField[30];
      charTableKey = Long.reverse(-5503791237056591574L);
      charTableMask = Long.reverse(8646911284551352320L);
      patternIndex = (constantsField[31] >>> constantsField[32] | constantsField[31]
            << (constantsField[32] ^ constantsField[8]) + constantsField[9]) & constantsField[8];
      patternKey = Long.reverse(-5503791237056591574L);
      patternMask = Long.reverse(8646911284551352320L);
      cachedStrings = new String[cacheSize];
      strings = new String[stringCount];
      try {
         init();
      } catch (GeneralSecurityException thrown) {
         throw Linkage.pass(thrown);
      }
      charTable = linkCharTable(charTableIndex, charTableKey ^ charTableMask).toCharArray();
      pattern = Pattern.compile(linkPattern(patternIndex, patternKey ^ patternMask));
   }

   // Builds a DES key from the seed and fills the string table.
   private static void init() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      appSeed = 6093839503306881485L;
      long keySeed = appSeed ^ 0xd35da224dc133626L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 62, 69));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 62, 70));
      byte[] keyBytes = new byte[constantsField[33]];
      keyBytes[constantsField[3]] = (byte)((int)(keySeed >>> constantsField[34]));

      for(int byteIndex = constantsField[9]; byteIndex < constantsField[33]; ++byteIndex) {
         keyBytes[byteIndex] = (byte)((int)(keySeed << byteIndex * constantsField[33] >>> constantsField[34]));
         "".length();
         if (StringDecoder7.C("", (byte) 62, 67).length() <= 0) {
            return;
         }
      }

      cipher.init(constantsField[35], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantsField[33]]));
      int rowCount = constantsField[9];
      int row = constantsField[3];

      while(row < rowCount) {
         switch(row) {
         case 0:
            strings[constantsField[3]] = StringDecoder7.E("", (byte) 62, 69);
            strings[constantsField[9]] = StringDecoder7.B("", (byte) 62, 66);
            strings[constantsField[35]] = StringDecoder7.A("", (byte) 62, 65);
            strings[constantsField[36]] = StringDecoder7.F("", (byte) 62, 70);
            strings[constantsField[37]] = StringDecoder7.C("", (byte) 62, 67);
            strings[constantsField[17]] = StringDecoder7.E("", (byte) 62, 69);
            strings[constantsField[38]] = StringDecoder7.D("", (byte) 62, 68);
            strings[constantsField[39]] = StringDecoder7.B("", (byte) 62, 66);
            "".length();
            if (StringDecoder7.A("", (byte) 62, 65).length() > (0xdc ^ 0x90 ^ (0xfa ^ 0xb2))) {
               return;
            }
            break;
         case 1:
            strings[constantsField[3]] = StringDecoder7.E("", (byte) 62, 69);
            strings[constantsField[9]] = StringDecoder7.F("", (byte) 62, 70);
            strings[constantsField[35]] = StringDecoder7.A("", (byte) 62, 65);
            strings[constantsField[36]] = StringDecoder7.F("", (byte) 62, 70);
            strings[constantsField[37]] = StringDecoder7.C("", (byte) 62, 67);
            strings[constantsField[17]] = StringDecoder7.B("", (byte) 62, 66);
            strings[constantsField[38]] = StringDecoder7.E("", (byte) 62, 69);
            strings[constantsField[39]] = StringDecoder7.A("", (byte) 62, 65);
            "".length();
            if (null != null) {
               return;
            }
            break;
         case 2:
            strings[constantsField[3]] = StringDecoder7.E("", (byte) 62, 69);
            "".length();
            if (-(0x40 ^ 0x63 ^ (0x97 ^ 0xb0)) >= 0) {
               return;
            }
            break;
         case 4:
            strings[constantsField[3]] = StringDecoder7.B("", (byte) 62, 66);
            break;
         default:
            break;
         }

         ++row;
         "".length();
         if (StringDecoder7.D("", (byte) 62, 68).length() >= (0x2b ^ 0x2f)) {
            return;
         }
      }

      "".length();
      if (((0x8a ^ 0x9b ^ (0xef ^ 0xba)) & (29 + 168 - 23 + 22 ^ 86 + 41 - 74 + 75
            ^ -StringDecoder7.C("", (byte) 62, 67).length())) != ((112 + 130
            - 212 + 126 ^ 24 + 106 - -18 + 20) & (0xd5 ^ 0x86 ^ (0xfb ^ 0x9c)
            ^ -StringDecoder7.B("", (byte) 62, 66).length()))) {
         return;
      }
   }

   private static void initConstants() {
      constantsField = new int[40];
      constantsField[0] = -(~8 & 0x281f) & (~0x4388 & 0x6f9e);
      constantsField[1] = ~0xc34 & 0xe34;
      constantsField[2] = -(-(~0x6000 & 0x70f3) & (~0x6504 & 0x4075f7));
      constantsField[3] = (145 + 5 - -51 + 17 ^ 29 + 90 - 13 + 28) & (13 + 222 - 64 + 59
            ^ 150 + 157 - 291 + 170
            ^ -StringDecoder7.F("", (byte) 0, 70).length());
      constantsField[4] = -(~0x180e & 0x7ffe) & (~0x1800 & 0x47fef);
      constantsField[5] = 25 + 44 - 50 + 127;
      constantsField[6] = -(~0x1c41 & 0x7f65) & (~0x18d0 & 0x20007bf3);
      constantsField[7] = 0x19 ^ 0x5c ^ (0x2e ^ 0x18);
      constantsField[8] = -StringDecoder7.A("", (byte) 0, 65).length();
      constantsField[9] = StringDecoder7.D("", (byte) 0, 68).length();
      constantsField[10] = -(~0x4005 & 0x6eed) & (~0x5000 & 0x40007ee7);
      constantsField[11] = -(~0x7d1c & 0x40007d1c);
      constantsField[12] = 0x3c ^ 0x70 ^ (0x26 ^ 0x48);
      constantsField[13] = -(~0x520 & 0x1fed) & (~0x4013 & 0x7adf);
      constantsField[14] = 0x24 ^ 0x29;
      constantsField[15] = ~0x241b & 0x40241b;
      constantsField[16] = -(~0x1012 & 0x73d7) & (~0xc1a & 0x806fde);
      constantsField[17] = 0x78 ^ 0x62 ^ (0x67 ^ 0x78);
      constantsField[18] = 0x1f ^ 0xf;
      constantsField[19] = ~0x19eb & 0x20019eb;
      constantsField[20] = 78 + 192 - 50 + 27;
      constantsField[21] = -(~0x2a4 & 0x63f5) & (~0x4ae & 0x2865fe);
      constantsField[22] = -(~0x88 & 0x3a9a) & (~0x4aa & 0x7ebb);
      constantsField[23] = 48 + 11 - -34 + 59 ^ 118 + 71 - 145 + 106;
      constantsField[24] = 0x83 ^ 0xa6;
      constantsField[25] = -(~0x401 & 0x3f79) & (~0x80 & 0x1003bf7);
      constantsField[26] = (0x8f ^ 0xb9) + (0x37 ^ 0x39) - (0x19 ^ 0x1f) + (0x3f ^ 0x65);
      constantsField[27] = 91 + 9 - -97 + 28 ^ 41 + 73 - 5 + 23;
      constantsField[28] = -(~0x188 & 0x6bcf) & (~0x29 & 0x10006a6f);
      constantsField[29] = ~0xcc2 & 0x3cc2;
      constantsField[30] = (0x41 ^ 0x54) + (125 + 30 - 122 + 135) - (90 + 96 - 76 + 60)
            + (101 + 27 - 50 + 74);
      constantsField[31] = 45 + 73 - 42 + 60 ^ 135 + 55 - 91 + 49;
      constantsField[32] = (0xaf ^ 0xb6) + (0x73 ^ 0x57) - -(0x17 ^ 0x1c) + (0xb9 ^ 0xc3);
      constantsField[33] = 0x6c ^ 0x62 ^ (0x1c ^ 0x1a);
      constantsField[34] = 0x2b ^ 0x13;
      constantsField[35] = StringDecoder7.A("", (byte) 0, 65).length();
      constantsField[36] = StringDecoder7.A("", (byte) 0, 65).length();
      constantsField[37] = 0xa9 ^ 0xad;
      constantsField[38] = 0x51 ^ 0x25 ^ (0x52 ^ 0x20);
      constantsField[39] = 0xb5 ^ 0xb2;
   }

   private static String linkCharTable(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(SecureStrings.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkPattern(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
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

   // Lazily linked call sites, each cached once in its own cell.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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

      // Rethrows any throwable without declaring it.
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
