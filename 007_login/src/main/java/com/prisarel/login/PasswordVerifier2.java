package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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

public class PasswordVerifier2 {
   private static int matchFlag;
   private static int mismatchFlag;
   private static String[] strings;
   private static int stringCount;
   private static String[] decodedStrings;
   private static int decodedCount;
   private static int fallbackFlag = (0 >>> 85 | 0 << -85) & 0xFFFFFFFF;
   private static int prefixSeed;
   private static int expectedLength = (251658240 >>> 118 | 251658240 << -118) & 0xFFFFFFFF;
   private static long key;
   private static long cipherKey;

   // Looked up by name from createCallSite
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = seed ^ 0x10L ^ 0x88bf4902355ac8f0L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 21, 66));
         }
         // Split the 64-bit key into bytes, most significant first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keyBits >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   protected static String hashPassword(BCrypt.Hasher hasher, int cost, String password) {
      byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
      return new String(hash, StandardCharsets.UTF_8);
   }

   // Bootstrap that links a call site to the static method named "a"
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PasswordVerifier2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 49, 69), PasswordVerifier2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + name + StringDecoder7.C("", (byte) 49, 67) + type.toString(), e);
      }
   }

   public static boolean verifyPassword(String password, String hash) {
      return isBcryptHash(hash) ? BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8), hash.getBytes(StandardCharsets.UTF_8)).verified : fallbackFlag != 0;
   }

   private static void initStrings() {
      try {
         cipherKey = -5479266169532494060L;
         long keyBits = cipherKey ^ 0x88bf4902355ac8f0L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keyBits >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int slot = 0; slot < count; slot++) {
            switch (slot) {
               case 0:
                  strings[0] = StringDecoder7.A("", (byte) 63, 65);
                  break;
               case 1:
                  strings[0] = StringDecoder7.C("", (byte) 63, 67);
                  break;
               case 2:
                  strings[0] = StringDecoder7.F("", (byte) 63, 70);
                  break;
               case 4:
                  strings[0] = StringDecoder7.C("", (byte) 63, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static boolean isBcryptHash(String hash) {
      boolean result;
      if (hash.length() == expectedLength && hash.startsWith(callDecrypt(prefixSeed, key))) {
         result = (matchFlag & 1) != 0;
      } else {
         result = (mismatchFlag & 1) != 0;
      }

      return result;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static String callDecrypt(final int number, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError e) {
            linked = Linkage.keep(0, null, e);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(number, key);
      }
      catch (final Throwable t) {
         throw Linkage.pass(t);
      }
   }
   
   private static MethodHandle lookupHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier2.class, "", createCallSiteType()), null);
         } catch (final ReflectiveOperationException e) {
            linked = Linkage.keep(1, null, Linkage.failure(e));
         } catch (final LinkageError e) {
            linked = Linkage.keep(1, null, e);
         }
      }
      return (MethodHandle)linked.get();
   }
   
   private static MethodType createCallSiteType() {
      final Class<?>[] p = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, p);
   }
   
   private static MethodType decryptType() {
      final Class<?>[] p = { Integer.TYPE, Long.TYPE };
      return MethodType.methodType(String.class, p);
   }
   
   private static final class Linkage
   {
      static final AtomicReferenceArray<Linkage> cells;
      final Object value;
      final LinkageError error;
      
      Linkage(final Object value, final LinkageError error) {
         super();
         this.value = value;
         this.error = error;
      }
      
      static Linkage keep(final int index, final Object value, final LinkageError error) {
         Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
         return Linkage.cells.get(index);
      }
      
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }
      
      static Object site(final MethodHandle bsm, final Object... args) {
         try {
            final Object result = bsm.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         }
         catch (final Error e) {
            throw e;
         }
         catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
      
      static Object constant(final MethodHandle bsm, final Object... args) {
         try {
            if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
         }
         catch (final Error e) {
            throw e;
         }
         catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
      
      static LinkageError failure(final ReflectiveOperationException problem) {
         if (problem.getCause() instanceof LinkageError) {
            return (LinkageError)problem.getCause();
         }
         LinkageError error;
         if (problem instanceof IllegalAccessException) {
            error = new IllegalAccessError(problem.getMessage());
         }
         else if (problem instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(problem.getMessage());
         }
         else if (problem instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(problem.getMessage());
         }
         else {
            error = new IncompatibleClassChangeError(problem.getMessage());
         }
         error.initCause((problem.getCause() != null) ? problem.getCause() : problem);
         return error;
      }
      
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
         throw (T) throwable;
      }
      
      static {
         cells = new AtomicReferenceArray<Linkage>(2);
      }
   }
   
   static {
      prefixSeed = (0 >>> 80 | 0 << -80);
      key = Long.reverse(2374185350479065037L);
      matchFlag = Integer.reverse(Integer.MIN_VALUE);
      mismatchFlag = Integer.reverse(0);
      decodedCount = Integer.reverse(Integer.MIN_VALUE);
      stringCount = (1073741824 >>> 158 | 1073741824 << -158) & 0xFFFFFFFF;
      decodedStrings = new String[decodedCount];
      strings = new String[stringCount];
      initStrings();
   }
}
