package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DigestFormatter {
   static private int suffixTag;
   static private long keySeed;
   static private int tagOffset = 0 >>> 227 | 0 << ~227 + 1;
   static private long tagBase = Long.reverse(-3389369175422092992L);
   static private int argCount;
   static private long keyMask;
   static private int digitShift = (134217728 >>> 91 | 134217728 << -91) & ~0;
   static private String[] encodedStrings;
   static private long keyBase;
   static private int radix;
   static private int decodedCount;
   static private int encodedCount;
   static private String[] decodedStrings;
   static private int argIndex;

   static {
      suffixTag = (1048576 >>> 84 | 1048576 << ~84 + 1) & ~0;
      keyBase = Long.reverse(-7424594441546057408L);
      keyMask = Long.reverse(5188146770730811392L);
      argCount = Integer.reverse(-2147483648);
      argIndex = Integer.reverse(0);
      radix = (8388608 >>> 87 | 8388608 << -87) & ~0;
      decodedCount = (16384 >>> 205 | 16384 << ~205 + 1) & ~0;
      encodedCount = 4 >>> 97 | 4 << ~97 + 1;
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initStrings();
   }

   // Looked up by name from the call site bootstrap; decrypts and caches an encoded string.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long decodeKey = seed ^ 0x12L ^ 0x40eb7858d171abf4L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)74, 70));
         }

         byte[] desKeyData = new byte[8];
         desKeyData[0] = (byte)((int)(decodeKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            desKeyData[i] = (byte)((int)(decodeKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public static String hash(String algorithm, String data) {
      try {
         MessageDigest digest = MessageDigest.getInstance(algorithm);
         digest.reset();
         digest.update(data.getBytes());
         byte[] bytes = digest.digest();
         String pattern = decodePrefix(tagOffset, tagBase) + (bytes.length << digitShift) + decodeSuffix(suffixTag, keyBase ^ keyMask);
         Object[] args = new Object[argCount];
         args[argIndex] = new BigInteger(radix, bytes);
         return String.format(pattern, args);
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }
   }

   private static void initStrings() {
      try {
         keySeed = 188432595742191385L;
         long decodeKey = keySeed ^ 0x40eb7858d171abf4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] desKeyData = new byte[8];
         desKeyData[0] = (byte)((int)(decodeKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            desKeyData[i] = (byte)((int)(decodeKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
         // Only stage 0 runs.
         int stageCount = 1;

         for(int stage = 0; stage < stageCount; ++stage) {
            switch (stage) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)17, 66);
                  encodedStrings[1] = StringDecoder7.C("", (byte)17, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("", (byte)17, 69);
                  encodedStrings[1] = StringDecoder7.C("", (byte)17, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)17, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)17, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DigestFormatter.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)113, 67), DigestFormatter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)113, 70) + name + StringDecoder7.B("", (byte)113, 66) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decodePrefix(int tag, long seed) {
      BootstrapCallSiteC linked = BootstrapCallSiteC.slots.get(0);
      if (linked == null) {
         try {
            linked = BootstrapCallSiteC.replace(0, BootstrapCallSiteC.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = BootstrapCallSiteC.replace(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(tag, seed);
      } catch (Throwable t) {
         throw BootstrapCallSiteC.rethrow(t);
      }
   }

   private static MethodHandle bootstrapHandle() {
      BootstrapCallSiteC linked = BootstrapCallSiteC.slots.get(1);
      if (linked == null) {
         try {
            linked = BootstrapCallSiteC.replace(1, MethodHandles.lookup().findStatic(DigestFormatter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapCallSiteC.replace(1, null, BootstrapCallSiteC.chain(error));
         } catch (LinkageError error) {
            linked = BootstrapCallSiteC.replace(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType decodeType() {
      return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
   }

   private static String decodeSuffix(int tag, long seed) {
      BootstrapCallSiteC linked = BootstrapCallSiteC.slots.get(2);
      if (linked == null) {
         try {
            linked = BootstrapCallSiteC.replace(2, BootstrapCallSiteC.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = BootstrapCallSiteC.replace(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(tag, seed);
      } catch (Throwable t) {
         throw BootstrapCallSiteC.rethrow(t);
      }
   }

   private static final class BootstrapCallSiteC {
      // Slots 0 and 2 hold the two call sites, slot 1 the bootstrap handle.
      static final AtomicReferenceArray<BootstrapCallSiteC> slots = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      BootstrapCallSiteC(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BootstrapCallSiteC replace(int id, Object value, LinkageError error) {
         slots.compareAndSet(id, null, new BootstrapCallSiteC(value, error));
         return slots.get(id);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object link(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError chain(ReflectiveOperationException link) {
         if (link.getCause() instanceof LinkageError) {
            return (LinkageError)link.getCause();
         }
         LinkageError wrapper = new IncompatibleClassChangeError(link.getMessage());
         if (link instanceof IllegalAccessException) {
            wrapper = new IllegalAccessError(link.getMessage());
         }

         if (link instanceof NoSuchMethodException) {
            wrapper = new NoSuchMethodError(link.getMessage());
         }

         if (link instanceof NoSuchFieldException) {
            wrapper = new NoSuchFieldError(link.getMessage());
         }

         wrapper.initCause(link.getCause() == null ? link : link.getCause());
         return wrapper;
      }

      static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
