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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class KnownNameIdentity extends BaseIdentity {
   private final String knownName;
   public static final int SENTINEL;
   private static int prefixIndex = (0 >>> 35 | 0 << -35) & ~0;
   private static long prefixKey = Long.reverse(6038175074522342294L);
   private static long prefixKeyMask = Long.reverse(7061644215716937728L);
   private static int suffixIndex = 16 >>> 100 | 16 << ~100 + 1;
   private static int suffixIndexMask = -1 >>> 35 | -1 << ~35 + 1;
   private static long suffixKey = Long.reverse(3588216877232792470L);
   private static int cacheSize = 8192 >>> 140 | 8192 << ~140 + 1;
   private static int encodedCount = (262144 >>> 241 | 262144 << -241) & ~0;
   private static int sentinelSeed = Integer.reverse(-2147483648);
   private static String[] decodedStrings = new String[cacheSize];
   private static String[] encodedStrings = new String[encodedCount];
   private static long keySeed;

   static {
      initStrings();
      SENTINEL = sentinelSeed;
   }

   @Override
   @Generated
   public String toString() {
      return resolveSiteA(prefixIndex, prefixKey ^ prefixKeyMask) + this.getKnownName() + resolveSiteB(suffixIndex & suffixIndexMask, suffixKey);
   }

   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               KnownNameIdentity.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)77, 70), KnownNameIdentity.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)77, 70) + name + StringDecoder7.F("", (byte)77, 70) + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         keySeed = 7621675072001397706L;
         long size = keySeed ^ 0x5bb5c3a3d34cf104L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(size >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(size << i * 8 >>> 56));
         }

         SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         byte[] ivBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
         IvParameterSpec iv = new IvParameterSpec(ivBytes);
         cipher.init(2, key, iv);
         int length = 1;

         for (int i = 0; i < length; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)25, 70);
                  encodedStrings[1] = StringDecoder7.B("", (byte)25, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte)25, 68);
                  encodedStrings[1] = StringDecoder7.D("", (byte)25, 68);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("", (byte)25, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)25, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts and caches the table entry at the given index; linked by its name "a" through the call site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 70L;
      key ^= 0x5bb5c3a3d34cf104L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)122, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         byte[] ivBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
         IvParameterSpec iv = new IvParameterSpec(ivBytes);
         cipher.init(2, secretKey, iv);
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Generated
   public String getKnownName() {
      return this.knownName;
   }

   @Generated
   public KnownNameIdentity(final String knownName) {
      this.knownName = knownName;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String resolveSiteA(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                  MethodHandles.lookup().findStatic(KnownNameIdentity.class, "", bootstrapType()), null);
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

   private static String resolveSiteB(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   // Lazily linked call sites and handles, caching either the linked value or the linkage error.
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
