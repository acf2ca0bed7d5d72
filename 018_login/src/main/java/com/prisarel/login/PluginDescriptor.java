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

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class PluginDescriptor {

   private final boolean success;
   private final int code;
   private final long timestamp;
   private final Throwable error;
   private static long seed;
   private static long afterErrorKeyMask;
   private static int afterErrorIndex;
   private static int beforeTimestampIndex;
   private static String[] decodedCache;
   private static long beforeCodeKey;
   private static long beforeTimestampKeyMask;
   private static long beforeCodeKeyMask;
   private static long beforeErrorKey;
   private static long beforeTimestampKey;
   private static int decodedCacheSize;
   private static String[] encodedStrings;
   private static int beforeSuccessIndexBits = (0 >>> 232 | 0 << -232) & ~0;
   private static int beforeCodeIndex;
   private static long afterErrorKey;
   private static int beforeSuccessIndexMask = -1 >>> 8 | -1 << -8;
   private static long beforeSuccessKey = Long.reverse(-4614535380753578669L);
   private static int beforeErrorIndex;
   private static int encodedCount;

   static {
      beforeCodeIndex = Integer.reverse(Integer.MIN_VALUE);
      beforeCodeKey = Long.reverse(7635255605694170451L);
      beforeCodeKeyMask = Long.reverse(-3026418949592973312L);
      beforeTimestampIndex = (Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << -158) & ~0;
      beforeTimestampKey = Long.reverse(7635255605694170451L);
      beforeTimestampKeyMask = Long.reverse(-3026418949592973312L);
      beforeErrorIndex = 12288 >>> 140 | 12288 << -140;
      beforeErrorKey = Long.reverse(-4614535380753578669L);
      afterErrorIndex = Integer.reverse(536870912);
      afterErrorKey = Long.reverse(7635255605694170451L);
      afterErrorKeyMask = Long.reverse(-3026418949592973312L);
      decodedCacheSize = (40960 >>> 205 | 40960 << ~205 + 1) & ~0;
      encodedCount = Integer.reverse(-1610612736);
      decodedCache = new String[decodedCacheSize];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
   }

   public PluginDescriptor(boolean success, int code, long timestamp) {
      this(success, code, timestamp, null);
   }

   private static String a(int scramble, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long passphrase = key ^ 0x6bL ^ 0xd790eddc3303fd82L;
      if (decodedCache[scramble] == null) {
         Cipher desCipher;
         SecretKeyFactory keyFactory;
         try {
            desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 75, 70));
         }
         byte[] buffer = new byte[8];
         buffer[0] = (byte) (passphrase >>> 56);
         for (int i = 1; i < 8; ++i) {
            buffer[i] = (byte) (passphrase << i * 8 >>> 56);
         }
         desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
         decodedCache[scramble] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[scramble])), StandardCharsets.UTF_8);
      }
      return decodedCache[scramble];
   }

   @Override
   public String toString() {
      return textBeforeSuccess(beforeSuccessIndexBits & beforeSuccessIndexMask, beforeSuccessKey) + this.isSuccess()
            + textBeforeCode(beforeCodeIndex, beforeCodeKey ^ beforeCodeKeyMask) + this.getCode()
            + textBeforeTimestamp(beforeTimestampIndex, beforeTimestampKey ^ beforeTimestampKeyMask) + this.getTimestamp()
            + textBeforeError(beforeErrorIndex, beforeErrorKey) + this.getError()
            + textAfterError(afterErrorIndex, afterErrorKey ^ afterErrorKeyMask);
   }

   private static void initEncodedStrings() {
      try {
         seed = -3845953940247564394L;
         long passphrase = seed ^ 0xd790eddc3303fd82L;
         Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] buffer = new byte[8];
         buffer[0] = (byte) (passphrase >>> 56);
         for (int i = 1; i < 8; ++i) {
            buffer[i] = (byte) (passphrase << i * 8 >>> 56);
         }
         desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
         int segment = 1;
         for (int i = 0; i < segment; ++i) {
            switch (i) {
               case 0: {
                  encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                  encodedStrings[1] = StringDecoder7.E("", (byte) 94, 69);
                  encodedStrings[2] = StringDecoder7.F("", (byte) 94, 70);
                  encodedStrings[3] = StringDecoder7.B("", (byte) 94, 66);
                  encodedStrings[4] = StringDecoder7.F("", (byte) 94, 70);
                  break;
               }
               case 1: {
                  encodedStrings[0] = StringDecoder7.E("", (byte) 94, 69);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 94, 70);
                  encodedStrings[2] = StringDecoder7.E("", (byte) 94, 69);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 94, 67);
                  encodedStrings[4] = StringDecoder7.C("", (byte) 94, 67);
                  break;
               }
               case 2: {
                  encodedStrings[0] = StringDecoder7.C("", (byte) 94, 67);
                  break;
               }
               case 4: {
                  encodedStrings[0] = StringDecoder7.D("", (byte) 94, 68);
                  break;
               }
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PluginDescriptor.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 8, 69),
                     PluginDescriptor.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68) + name
               + StringDecoder7.E("", (byte) 8, 69) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String textBeforeSuccess(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                  MethodHandles.lookup().findStatic(PluginDescriptor.class, "", bootstrapType()), null);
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

   private static String textBeforeCode(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

   private static String textBeforeTimestamp(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

   private static String textBeforeError(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

   private static String textAfterError(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Holds the outcome of linking each call site once, including a linkage failure.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
