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

import lombok.Generated;

public class StringCipher2 {
   private static long keyLongE;
   private static int encodedSize;
   private final byte[] data;
   private static long keyLongJ;
   private static long keyLongM;
   private static long keyLongH;
   private static int keyIntK;
   private static int flagA = 65536 >>> 240 | 65536 << ~240 + 1;
   private static String[] decryptedStrings;
   private static long keyLongL;
   private static int keyIntC;
   private static int decryptedSize;
   private static long keySeed;
   private static int flagB = 0 >>> 207 | 0 << ~207 + 1;
   private static long keyLongD;
   private static long keyLongG;
   private static int keyIntF;
   private static int keyIntI;
   private static String[] encodedStrings;
   private final Throwable cause;
   private final int mode;

   public StringCipher2(byte[] data, int mode) {
      this(data, mode, null);
   }

   @Generated
   public StringCipher2(byte[] data, int mode, Throwable cause) {
      this.data = data;
      this.mode = mode;
      this.cause = cause;
   }

   static {
      keyIntC = Integer.reverse(0);
      keyLongD = Long.reverse(-4276645135956361096L);
      keyLongE = Long.reverse(-5764607523034234880L);
      keyIntF = 134217728 >>> 155 | 134217728 << ~155 + 1;
      keyLongG = Long.reverse(-4276645135956361096L);
      keyLongH = Long.reverse(-5764607523034234880L);
      keyIntI = (2097152 >>> 84 | 2097152 << ~84 + 1) & ~0;
      keyLongJ = Long.reverse(8405491414718955640L);
      keyIntK = 768 >>> 40 | 768 << -40;
      keyLongL = Long.reverse(-4276645135956361096L);
      keyLongM = Long.reverse(-5764607523034234880L);
      decryptedSize = (4096 >>> 170 | 4096 << ~170 + 1) & ~0;
      encodedSize = Integer.reverse(536870912);
      decryptedStrings = new String[decryptedSize];
      encodedStrings = new String[encodedSize];
      initTables();
   }

   private static void initTables() {
      try {
         keySeed = 2162527209438471459L;
         long key = keySeed ^ 0xfd742819d73d93a3L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // spread the 64-bit key over 8 bytes, most significant first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("", (byte) 66, 66);
               encodedStrings[1] = StringDecoder7.B("", (byte) 66, 66);
               encodedStrings[2] = StringDecoder7.F("", (byte) 66, 70);
               encodedStrings[3] = StringDecoder7.C("", (byte) 66, 67);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
               encodedStrings[1] = StringDecoder7.B("", (byte) 66, 66);
               encodedStrings[2] = StringDecoder7.E("", (byte) 66, 69);
               encodedStrings[3] = StringDecoder7.F("", (byte) 66, 70);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public boolean isFlagSet() {
      return this.mode != 0 ? (flagA & 1) != 0 : (flagB & 1) != 0;
   }

   @Generated
   public byte[] getData() {
      return this.data;
   }

   public String asString() {
      return this.data == null ? null : new String(this.data, StandardCharsets.UTF_8);
   }

   // decrypts and caches the encoded entry at the given index
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0xdL ^ 0xfd742819d73d93a3L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Generated
   public int getMode() {
      return this.mode;
   }

   @Generated
   public Throwable getCause() {
      return this.cause;
   }

   @Override
   @Generated
   public String toString() {
      return dataPrefix(keyIntC, keyLongD ^ keyLongE) + Arrays.toString(this.getData()) + modePrefix(keyIntF, keyLongG ^ keyLongH) + this.getMode() + causePrefix(keyIntI, keyLongJ) + this.getCause() + closingSuffix(keyIntK, keyLongL ^ keyLongM);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringCipher2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 71, 65), StringCipher2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 71, 66) + name + StringDecoder7.C("", (byte) 71, 67) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String dataPrefix(int key, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringCipher2.class, "", bootstrapType()), null);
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

   private static MethodType concatType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String modePrefix(int key, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String causePrefix(int key, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String closingSuffix(int key, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // lazily linked call sites and handles, one cell each
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
         } else {
            return value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
}
