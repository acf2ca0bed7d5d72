package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCache {
   private static java.lang.String[] decodedStrings;
   private static java.lang.String[] encodedStrings;
   private static long cipherKey;
   private static long sessionSeed;
   private static long keySeedAlt = Long.reverse(7504624163243443258l);
   private static long keySeedHigh;
   private static long keySeedLow;
   private static long keySeedHigh2;
   private static long keySeedLow2;
   public static final int modeZero;
   public static final int modeOne;
   public static final int modeTwoAlt;
   public static final int modeThree;

   private static final com.prisarel.login.lib.caffeine.cache.Cache<java.lang.String, java.lang.Integer> cache;

   private static int success;
   private static int keyPrefixA = (0 >>> 70 | 0 << -70) & ~0;
   private static int keyPrefixB;
   private static int keyPrefixC;
   private static int notFound;
   private static int errorStatus;
   private static int keyPrefixD;
   private static int keyPrefixE;
   private static int maxRetry;
   private static int retryStatus;
   private static int eventId;
   private static int decodedCount;
   private static int encodedCount;
   private static int modeZeroRaw;
   private static int modeOneRaw;
   private static int modeTwoRaw;
   private static int modeThreeRaw;
   private static long expireTime;

   // Decrypts the encoded string at the given index once and keeps the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x62L ^ 0x9ab82d95cdb579dcL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (key << position * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                 StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   // Links a call site to the string decoder method.
   private static Object bootstrap(
           MethodHandles.Lookup lookup,
           String name,
           MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(
                 LoginCache.class,
                 new String(new byte[] {97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(
                         StringDecoder7.E("", (byte) 31, 69),
                         LoginCache.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(
                 StringDecoder7.C("", (byte) 31, 67)
                         + name
                         + StringDecoder7.B("", (byte) 31, 66)
                         + type.toString(),
                 e);
      }
   }

   public static boolean putEntry(
           com.prisarel.login.CacheEventBridge bridge, java.lang.String key, int value) {
      AuthSession session = bridge.getEventBus();
      if (session != null) {
         session.send(
                 eventId,
                 object -> {
                    object.put(
                            decodeFirstKey(maxRetry & keyPrefixC, sessionSeed), key);
                    object.put(
                            decodeSecondKey(keyPrefixD, keySeedHigh2 ^ keySeedLow2),
                            value);
                 });
      }

      cache.put(
              decodeStorePrefix(keyPrefixB & keyPrefixE,
                      keySeedLow) + key,
              value);
      return success != 0;
   }

   @Nullable
   public static java.lang.Integer getEntry(com.prisarel.login.CacheEventBridge bridge, java.lang.String key) {
      java.lang.Integer status =
              cache.getIfPresent(
                      decodeLookupPrefix(keyPrefixA,
                              keySeedAlt ^ keySeedHigh)
                              + key);
      if (status == null) {
         return notFound;
      } else if (status.intValue() == errorStatus
              && !putEntry(bridge, key, retryStatus)) {
         return null;
      } else {
         return status;
      }
   }

   private static void loadEncodedStrings() {
      try {
         cipherKey = 6638885784472757270L;
         long key = cipherKey ^ 0x9ab82d95cdb579dcL;
         javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(
                 new String(new byte[] {}, StandardCharsets.UTF_8));
         javax.crypto.SecretKeyFactory keyFactory =
                 javax.crypto.SecretKeyFactory.getInstance(
                         new String(new byte[] {}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int position = 1; position < keyBytes.length; position++) {
            keyBytes[position] = (byte) ((key << (position * 8)) >>> 56);
         }

         cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] =
                          StringDecoder7.C(
                                  "", (byte) 22, 67);
                  encodedStrings[1] =
                          StringDecoder7.D(
                                  "", (byte) 22, 68);
                  encodedStrings[2] =
                          StringDecoder7.C(
                                  "", (byte) 22, 67);
                  encodedStrings[3] =
                          StringDecoder7.E("", (byte) 22, 69);
                  break;
               case 1:
                  encodedStrings[0] =
                          StringDecoder7.E("", (byte) 22, 69);
                  encodedStrings[1] =
                          StringDecoder7.D("", (byte) 22, 68);
                  encodedStrings[2] =
                          StringDecoder7.F("", (byte) 22, 70);
                  encodedStrings[3] =
                          StringDecoder7.D("", (byte) 22, 68);
                  break;
               case 2:
                  encodedStrings[0] =
                          StringDecoder7.A("", (byte) 22, 65);
                  break;
               case 4:
                  encodedStrings[0] =
                          StringDecoder7.D("", (byte) 22, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeFirstKey(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(LoginCache.class, "", bootstrapType()),
                    null);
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

   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSecondKey(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeStorePrefix(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeLookupPrefix(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds a lazily linked value, or the error raised while linking it.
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   static {
      keySeedHigh = Long.reverse(5044031582654955520l);
      notFound = Integer.reverse(0);
      errorStatus = Integer.reverse(-1073741824);
      retryStatus = (8388608 >>> 55 | 8388608 << -55) & ~0;
      eventId = (0 >>> 12 | 0 << -12) & ~0;
      keyPrefixB = (2097152 >>> 21 | 2097152 << ~21 + 1) & ~0;
      keyPrefixE = Integer.reverse(-1);
      keySeedLow = Long.reverse(3325283709043622970l);
      success = (262144 >>> 18 | 262144 << -18) & ~0;
      maxRetry = 2048 >>> 202 | 2048 << ~202 + 1;
      keyPrefixC = Integer.reverse(-1);
      sessionSeed = Long.reverse(3325283709043622970l);
      keyPrefixD = Integer.reverse(-1073741824);
      keySeedHigh2 = Long.reverse(7504624163243443258l);
      keySeedLow2 = Long.reverse(5044031582654955520l);
      decodedCount = Integer.reverse(536870912);
      encodedCount = (32768 >>> 45 | 32768 << ~45 + 1) & ~0;
      modeZeroRaw = (0 >>> 252 | 0 << -252) & ~0;
      modeOneRaw = 512 >>> 73 | 512 << ~73 + 1;
      modeTwoRaw = (2 >>> 128 | 2 << -128) & ~0;
      modeThreeRaw = 98304 >>> 143 | 98304 << ~143 + 1;
      expireTime = Long.reverse(-5476377146882523136l);
      decodedStrings = new java.lang.String[decodedCount];
      encodedStrings = new java.lang.String[encodedCount];
      loadEncodedStrings();
      modeZero = modeZeroRaw;
      modeOne = modeOneRaw;
      modeTwoAlt = modeTwoRaw;
      modeThree = modeThreeRaw;
      cache = com.prisarel.login.lib.caffeine.cache.Caffeine.newBuilder()
              .expireAfterWrite(expireTime, java.util.concurrent.TimeUnit.SECONDS)
              .build();
   }
}
