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

public class EncodedStringDecoder extends BaseCommand {

   private static int stringMaskA;
   private static int keyMaskB;
   private static long desKeySeed;
   private static int flagZero;
   private static String[] encodedStrings;
   private static int decodedCacheSize;
   private static String[] decodedStrings;
   private static int superArgCount;
   private static long siteSeed;
   private static long siteSeedB;
   private static int encodedCacheSize;
   private static int argIndexB;
   private static int argArrayLength;
   private static int siteMaskB;
   private static int siteMaskA = 0 >>> 179 | 0 << -179;
   private static long siteSeedD;
   private static long siteSeedA;
   private static int argIndexA;
   private static int argIndexC;
   private static int argIndexD;
   private static int flagOne;

   static {
      keyMaskB = Integer.reverse(-1);
      siteSeed = Long.reverse(8324312295143046408L);
      flagZero = Integer.reverse(0);
      flagOne = Integer.reverse(Integer.MIN_VALUE);
      superArgCount = (0 >>> 56 | 0 << ~56 + 1) & ~0;
      stringMaskA = (134217728 >>> 91 | 134217728 << ~91 + 1) & ~0;
      siteMaskB = -1 >>> 53 | -1 << ~53 + 1;
      siteSeedA = Long.reverse(8324312295143046408L);
      argArrayLength = Integer.reverse(1073741824);
      argIndexC = 0 >>> 36 | 0 << ~36 + 1;
      argIndexA = (16 >>> 163 | 16 << ~163 + 1) & ~0;
      siteSeedB = Long.reverse(8324312295143046408L);
      argIndexB = Integer.reverse(Integer.MIN_VALUE);
      argIndexD = Integer.reverse(-1073741824);
      siteSeedD = Long.reverse(8324312295143046408L);
      decodedCacheSize = 1073741824 >>> 60 | 1073741824 << ~60 + 1;
      encodedCacheSize = 128 >>> 197 | 128 << ~197 + 1;
      decodedStrings = new String[decodedCacheSize];
      encodedStrings = new String[encodedCacheSize];
      initEncodedStrings();
   }

   public EncodedStringDecoder(PluginHost2 session) {
      super(session, decodeSiteA(siteMaskA & keyMaskB, siteSeed), null, flagZero != 0, flagOne != 0, new String[superArgCount]);
   }

   private static void initEncodedStrings() {
      try {
         desKeySeed = 1206778769787298268L;
         long key = desKeySeed ^ 0x9614d4bd9a291607L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int groups = 1;

         for(int group = 0; group < groups; ++group) {
            switch(group) {
            case 0:
               encodedStrings[0] = StringDecoder7.E("", (byte)52, 69);
               encodedStrings[1] = StringDecoder7.B("", (byte)52, 66);
               encodedStrings[2] = StringDecoder7.A("", (byte)52, 65);
               encodedStrings[3] = StringDecoder7.D("", (byte)52, 68);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.B("", (byte)52, 66);
               encodedStrings[1] = StringDecoder7.A("", (byte)52, 65);
               encodedStrings[2] = StringDecoder7.C("", (byte)52, 67);
               encodedStrings[3] = StringDecoder7.C("", (byte)52, 67);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.A("", (byte)52, 65);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.E("", (byte)52, 69);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public void handle(CommandSender3 sender, String[] args) {
      String message = decodeSiteB(stringMaskA & siteMaskB, siteSeedA);
      Object[] messageArgs = new Object[argArrayLength];
      messageArgs[argIndexC] = decodeSiteC(argIndexA, siteSeedB);
      messageArgs[argIndexB] = decodeSiteD(argIndexD, siteSeedD);
      Messenger2.send(sender, message, messageArgs);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(EncodedStringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)108, 67), EncodedStringDecoder.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)108, 69) + name + StringDecoder7.F("", (byte)108, 70) + type.toString(), e);
      }
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = key ^ 0x12L ^ 0x9614d4bd9a291607L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)13, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(keyBits << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decodeSiteA(int mask, long seed) {
      EncodedStringDecoder.LinkageCache linked = EncodedStringDecoder.LinkageCache.cells.get(0);
      if (linked == null) {
         try {
            linked = EncodedStringDecoder.LinkageCache.keep(0, EncodedStringDecoder.LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = EncodedStringDecoder.LinkageCache.keep(0, null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(mask, seed);
         return result;
      } catch (Throwable thrown) {
         throw EncodedStringDecoder.LinkageCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      EncodedStringDecoder.LinkageCache linked = EncodedStringDecoder.LinkageCache.cells.get(1);
      if (linked == null) {
         try {
            linked = EncodedStringDecoder.LinkageCache.keep(1, MethodHandles.lookup().findStatic(EncodedStringDecoder.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = EncodedStringDecoder.LinkageCache.keep(1, null, EncodedStringDecoder.LinkageCache.failure(error));
         } catch (LinkageError error) {
            linked = EncodedStringDecoder.LinkageCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSiteB(int mask, long seed) {
      EncodedStringDecoder.LinkageCache linked = EncodedStringDecoder.LinkageCache.cells.get(2);
      if (linked == null) {
         try {
            linked = EncodedStringDecoder.LinkageCache.keep(2, EncodedStringDecoder.LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = EncodedStringDecoder.LinkageCache.keep(2, null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(mask, seed);
         return result;
      } catch (Throwable thrown) {
         throw EncodedStringDecoder.LinkageCache.pass(thrown);
      }
   }

   private static String decodeSiteC(int mask, long seed) {
      EncodedStringDecoder.LinkageCache linked = EncodedStringDecoder.LinkageCache.cells.get(3);
      if (linked == null) {
         try {
            linked = EncodedStringDecoder.LinkageCache.keep(3, EncodedStringDecoder.LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = EncodedStringDecoder.LinkageCache.keep(3, null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(mask, seed);
         return result;
      } catch (Throwable thrown) {
         throw EncodedStringDecoder.LinkageCache.pass(thrown);
      }
   }

   private static String decodeSiteD(int mask, long seed) {
      EncodedStringDecoder.LinkageCache linked = EncodedStringDecoder.LinkageCache.cells.get(4);
      if (linked == null) {
         try {
            linked = EncodedStringDecoder.LinkageCache.keep(4, EncodedStringDecoder.LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = EncodedStringDecoder.LinkageCache.keep(4, null, error);
         }
      }

      try {
         String result = (String)((CallSite)linked.get()).getTarget().invokeExact(mask, seed);
         return result;
      } catch (Throwable thrown) {
         throw EncodedStringDecoder.LinkageCache.pass(thrown);
      }
   }

   // Holds each lazily linked call site; a failed link is remembered and rethrown on every use.
   private static final class LinkageCache {
      static final AtomicReferenceArray<EncodedStringDecoder.LinkageCache> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      LinkageCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static EncodedStringDecoder.LinkageCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new EncodedStringDecoder.LinkageCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            return (LinkageError)thrown.getCause();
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
