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

public class ProxyChannelHandler extends AbstractEncryptedStringHandler<BungeeBootstrap> {

   @Override
   public void dispatch(Object object, Object callback) {
      if (callback != null && !(callback instanceof BungeeListener)) {
         throw new IllegalArgumentException(invokeDecryptA(siteIndexA, keyMaskA ^ keyMaskB) + callback.getClass().getCanonicalName());
      }
      if (!(object instanceof String)) {
         throw new IllegalArgumentException(invokeDecryptB(siteIndexB, keyMaskC ^ keyMaskD));
      }
      this.owner.getEventBus().getProxy().registerChannel((String) object);
      if (callback != null) {
         this.owner.registerCallbacks((ObjectListener)callback, new ObjectListener[emptyIndex]);
      }
   }

   @Override
   public void onReceive(Object object) {
      if (!(object instanceof String)) {
         throw new IllegalArgumentException(invokeDecryptC(siteIndexC, keyMaskE ^ keyMaskF));
      }
      this.owner.getEventBus().getProxy().unregisterChannel((String) object);
   }

   @Override
   public void onSend(Object object) {
      this.dispatch(object, null);
   }

   public ProxyChannelHandler(BungeeBootstrap owner) {
      super(owner);
   }

   /*
    * The strings in this class are stored DES-encrypted and decrypted lazily on first use.
    */
   private static long keyMaskA;
   private static long keyMaskB;
   private static long keyMaskC;
   private static long keyMaskD;
   private static long keyMaskE;
   private static long keyMaskF;
   private static int emptyIndex;
   private static int decodedCount2;
   private static String[] decodedStrings2;
   private static long cipherKey;
   private static String[] encodedStrings;
   private static int encodedCount;

   // Looked up by name from the bootstrap method; the name must stay "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long cipherKeyValue = key ^ 0x3DL ^ 0x5ED3FF89F8477764L;
      if (decodedStrings2[index] == null) {
         final Cipher rawTransform;
         final SecretKeyFactory factory;
         try {
            rawTransform = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (final Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)121, 70));
         }

         // Split the 64-bit key into 8 big-endian bytes.
         byte[] rawKeyBuffer = new byte[8];
         rawKeyBuffer[0] = (byte)(cipherKeyValue >>> 56);

         for (int keyIndex = 1; keyIndex < 8; ++keyIndex) {
            rawKeyBuffer[keyIndex] = (byte)(cipherKeyValue << keyIndex * 8 >>> 56);
         }

         final Cipher decryptionCipher;
         decryptionCipher = rawTransform;
         decryptionCipher.init(2, factory.generateSecret(new DESKeySpec(rawKeyBuffer)), new IvParameterSpec(
               new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
         decodedStrings2[index] = new String(decryptionCipher
               .doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings2[index];
   }

   private static void initEncryptedStrings() {
      cipherKey = -102450810985852582L;
      final Cipher rawTransform;
      final SecretKeyFactory factory;
      try {
         long cipherKeyValue = cipherKey ^ 0x5ED3FF89F8477764L;
         rawTransform = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] rawKeyBuffer = new byte[8];
         rawKeyBuffer[0] = (byte) (cipherKeyValue >>> 56);

         for (int keyIndex = 1; keyIndex < 8; ++keyIndex) {
            rawKeyBuffer[keyIndex] = (byte)(cipherKeyValue << keyIndex * 8 >>> 56);
         }

         rawTransform.init(2, factory.generateSecret(new DESKeySpec(rawKeyBuffer)),
               new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));

         int passCount = 1;
         for (int pass = 0; pass < passCount; pass++) {
            switch (pass) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 2, 70);
                  encodedStrings[2] = StringDecoder7.F("", (byte) 2, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                  encodedStrings[1] = StringDecoder7.A("", (byte) 2, 65);
                  encodedStrings[2] = StringDecoder7.A("", (byte) 2, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 2, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   static {
      keyMaskA = Long.reverse(6524374721652337023L);
      keyMaskB = Long.reverse(-4899916394579099648L);
      keyMaskC = Long.reverse(6524374721652337023L);
      keyMaskD = Long.reverse(-4899916394579099648L);
      emptyIndex = Integer.reverse(0);
      keyMaskE = Long.reverse(6524374721652337023L);
      keyMaskF = Long.reverse(-4899916394579099648L);
      decodedCount2 = Integer.reverse(-1073741824);
      encodedCount = 6 >>> 97 | 6 << ~97 + 1;
      decodedStrings2 = new String[decodedCount2];
      encodedStrings = new String[encodedCount];
      initEncryptedStrings();
   }

   /*
    * Lazily linked call sites for the string lookups.
    */
   private static int siteIndexA = 0 >>> 55 | 0 << 1;
   private static int siteIndexB = 2097152 >>> 213 | 2097152 << 43;
   private static int siteIndexC = 2097152 >>> 180 | 2097152 << 76;

   // Bootstrap method: links a call site to the static string decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ProxyChannelHandler.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("",
               (byte) 51, 69), ProxyChannelHandler.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.A("",
               (byte) 51, 65) + name + StringDecoder7.E("", (byte) 51, 69)
               + type.toString(), exception);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
                  ProxyChannelHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) cached.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[] { int.class, long.class });
   }

   private static String invokeDecryptA(int siteIndex, long keyMask) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteIndex, keyMask);
      } catch (Throwable error) {
         throw CallSiteCache.pass(error);
      }
   }

   private static String invokeDecryptB(int siteIndex, long keyMask) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteIndex, keyMask);
      } catch (Throwable error) {
         throw CallSiteCache.pass(error);
      }
   }

   private static String invokeDecryptC(int siteIndex, long keyMask) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteIndex, keyMask);
      } catch (Throwable error) {
         throw CallSiteCache.pass(error);
      }
   }

   private final static class CallSiteCache {

      final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(4);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int slot, Object value, LinkageError error) {
         CallSiteCache cached = new CallSiteCache(value, error);
         cells.compareAndSet(slot, null, cached);
         return cells.get(slot);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle caller, Object... args) {
         try {
            Object callSite = caller.invokeWithArguments(args);
            if (callSite instanceof CallSite) {
               CallSite typedCallSite = (CallSite) callSite;
               if (typedCallSite.getTarget().type().equals(args[2])) {
                  return typedCallSite;
               }
               throw new WrongMethodTypeException();
            }
            throw new ClassCastException();
         } catch (Error error) {
            throw error;
         } catch (Throwable error) {
            throw new BootstrapMethodError(error);
         }
      }

      static Object constant(MethodHandle caller, Object... args) {
         try {
            if (caller.type().parameterCount() >= 2 && caller.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) args[2]).invoke(caller.invokeWithArguments(args));
            }
            throw new BootstrapMethodError();
         } catch (Error error) {
            throw error;
         } catch (Throwable error) {
            throw new BootstrapMethodError(error);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         LinkageError error;
         if (exception.getCause() instanceof LinkageError) {
            error = (LinkageError) exception.getCause();
         } else {
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
         }
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
