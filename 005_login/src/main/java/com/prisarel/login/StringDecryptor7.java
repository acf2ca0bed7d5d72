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

public final class StringDecryptor7 {
   private static long privateLongKey;
   private static long seedB;
   private static long seedE;
   private static long seedG;
   private static long seedD;
   private static int nullIndexF;
   private static int decryptedCount;
   private static int nullIndexA;
   private static int encryptedCount;
   private static long seedJ;
   private static String[] encryptedStrings;
   private static String[] decryptedStrings;
   private static int seedH;
   private static int seedC2;
   private static long seedI;

   public static String encodeBase64(byte[] data) {
      if (data == null) {
         throw new IllegalArgumentException(link1(seedH, seedI ^ seedJ));
      }
      return new String(Base64.getEncoder().encode(data));
   }

   public static String encodeBase64Text(String plainText) {
      if (plainText == null) {
         throw new IllegalArgumentException(link2(nullIndexF, seedG));
      }
      return encodeBase64(plainText.getBytes(StandardCharsets.UTF_8));
   }

   public static String decodeBase64Text(String base64Text) {
      if (base64Text == null) {
         throw new IllegalArgumentException(link0(nullIndexA, seedB));
      }
      byte[] decoded = decodeBase64(base64Text.getBytes(StandardCharsets.UTF_8));
      return new String(decoded, StandardCharsets.UTF_8);
   }

   // Links every call site to the static method "a" below, adapted to the requested type.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecryptor7.class,
                 new String(new byte[] {97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 42, 67),
                         StringDecryptor7.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 42, 66) + name
                 + StringDecoder7.A("", (byte) 42, 65) + type.toString(), e);
      }
   }

   private static void initEncryptedStrings() {
      Cipher desCipher;
      SecretKeyFactory keyFactory;
      byte[] keyBytes;
      int k;
      int taskFinalcipherText;

      try {
         privateLongKey = -5863630107568769854L;
         long xoredKey = privateLongKey ^ 0xF06373B7A7F04FE4L;
         desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         keyBytes = new byte[8];

         // Big-endian bytes of the key
         for (k = 0; k < 8; ++k) {
            keyBytes[k] = (byte) (xoredKey << k * 8 >>> 56);
         }

         desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         taskFinalcipherText = 1;

         for (k = 0; k < taskFinalcipherText; ++k) {
            switch (k) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 103, 69);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 103, 69);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 103, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 103, 67);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 103, 69);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 103, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static byte[] decodeBase64(byte[] value) {
      try {
         return Base64.getDecoder().decode(value);
      } catch (Exception e) {
         throw new RuntimeException(link3(seedC2, seedD ^ seedE), e);
      }
   }

   // Resolved by name from bootstrap; the name must stay "a".
   private static String a(int buffer, long key)
           throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long longKey;
      longKey = key ^ 0x45L ^ 0xF06373B7A7F04FE4L;
      Cipher desCipher = null;
      SecretKeyFactory keyFactory = null;
      if (decryptedStrings[buffer] == null) {
         try {
            desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70));
         }

         byte[] keyBytes = new byte[8];

         for (int i = 0; i < 8; ++i) {
            keyBytes[i] = (byte) (longKey << i * 8 >>> 56);
         }

         desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[buffer] =
                 new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[buffer])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[buffer];
   }

   static {
      Long longSeed = -2220336086422649483L;
      seedB = Long.reverse(longSeed);
      Integer intSeed = Integer.MIN_VALUE;
      seedC2 = Integer.reverse(intSeed);
      longSeed = 4841308129294288245L;
      seedD = Long.reverse(longSeed);
      longSeed = -6773413839565225984L;
      seedE = Long.reverse(longSeed);
      intSeed = 1073741824;
      nullIndexF = Integer.reverse(intSeed);
      longSeed = -2220336086422649483L;
      seedG = Long.reverse(longSeed);
      intSeed = -1073741824;
      seedH = Integer.reverse(intSeed);
      longSeed = 4841308129294288245L;
      seedI = Long.reverse(longSeed);
      longSeed = -6773413839565225984L;
      seedJ = Long.reverse(longSeed);
      decryptedCount = Integer.MIN_VALUE >>> 125 | Integer.MIN_VALUE << -125;
      encryptedCount = 16777216 >>> 86 | 16777216 << -86;
      nullIndexA = (0 >>> 146 | 0 << ~146 + 1) & ~0;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String link0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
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

   private static MethodHandle handle0() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(StringDecryptor7.class, "", type0()),
                    null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType type0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType type1() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String link1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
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

   private static String link2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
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

   private static String link3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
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

   private static final class Linkage {
      static final AtomicReferenceArray<StringDecryptor7.Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringDecryptor7.Linkage keep(int n, Object o, LinkageError e) {
         cells.compareAndSet(n, null, new StringDecryptor7.Linkage(o, e));
         return cells.get(n);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle mh, Object... args) {
         try {
            Object made = mh.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            CallSite cs = (CallSite) made;
            if (!cs.getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return cs;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle mh, Object... args) {
         try {
            if (mh.type().parameterCount() >= 2 && mh.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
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
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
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

            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
