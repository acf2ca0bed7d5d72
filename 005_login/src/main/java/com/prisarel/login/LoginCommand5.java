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

public class LoginCommand5 extends AbstractAuthHandler {
   private static long keySeed;
   private static long keyA = Long.reverse(-2397690150083806649L);
   private static long seedA = Long.reverse(-2397690150083806649L);
   private static long keyC = Long.reverse(-2397690150083806649L);
   private static long keyD = Long.reverse(-864691128455135232L);
   private static long keyE = Long.reverse(-864691128455135232L);
   private static long keyF = Long.reverse(-2397690150083806649L);
   private static long keyG = Long.reverse(-2397690150083806649L);
   private static long seedC = Long.reverse(3078686996798716487L);
   private static long seedB = Long.reverse(3078686996798716487L);
   private static final String[] decodedStrings = new String[Integer.reverse(-536870912)];
   private static final String[] encodedStrings = new String[Integer.reverse(-536870912)];
   private static final int maskHigh = Integer.reverse(1610612736);
   private static final int maskLow = -1 >>> 110 | -1 << -110;
   private static final int fieldMask = Integer.reverse(536870912);
   private static final int allOnesMask = Integer.reverse(-1);
   private static final int zeroBits = Integer.reverse(0);
   private static final int shiftB = 16384 >>> 237 | 16384 << -237;
   private static final int shiftSeed = 2097152 >>> 53 | 2097152 << -53;
   private static final int fieldBitB = Integer.reverse(-1073741824);
   private static final int arraySize = Integer.reverse(1073741824);
   private static final int lowMask = -1 >>> 150 | -1 << -150;
   private static final int argIndexOne = Integer.reverse(Integer.MIN_VALUE);
   private static final int zeroOffset = 0 >>> 122 | 0 << 122 & ~0;
   private static final int shiftA = 335544320 >>> 58 | 335544320 << -58;
   private static final int minArgCount = 1 >>> 0 | 1 << -0;
   private static final int emptyCount = Integer.reverse(0);

   static {
      initEncodedStrings();
   }

   // Links call sites to the string decoder a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
      String decoderName = new String(new byte[]{97}, StandardCharsets.UTF_8);

      try {
         Class<?> owner = LoginCommand5.class;
         String descriptor = StringDecoderE.resolve(new String(new byte[0], StandardCharsets.UTF_8), (byte)50, 67);
         ClassLoader loader = LoginCommand5.class.getClassLoader();
         MethodType decoderType = MethodType.fromMethodDescriptorString(descriptor, loader);
         return new MutableCallSite(lookup.findStatic(owner, decoderName, decoderType).asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoderG.unfold(new String(new byte[0], StandardCharsets.UTF_8), (byte)50, 70) + methodName + StringDecoderB2.recover(new String(new byte[0], StandardCharsets.UTF_8), (byte)50, 68) + methodType.toString(), e);
      }
   }

   // Decrypts the encoded string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 47L;
      long mixedKey = key ^ 0x1f9f4601d0c7981fL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
             cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
             secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0],StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)76, 65));
         }

         byte[] salt = new byte[8];

         salt[0] = (byte)((int)(mixedKey >>> 56));
         for (int pos = 1; pos < 8; ++pos) {
             salt[pos] = (byte)((int)(mixedKey << pos*8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(salt)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];

   }

   @Override
   public void handle(MessageSender4 sender, String[] arguments) {
      boolean matchesOption = arguments.length > minArgCount && arguments[argIndexOne].equalsIgnoreCase(decodeSite0(fieldMask & lowMask, keyG));
      if (!(matchesOption
         ? AuthSettings.alternate(this.arguments)
         : AuthSettings.primary(this.arguments)).normalizeNames()) {
         MessageHelper.sendMessage(sender, matchesOption ? decodeSite1(shiftA, seedC ^ keyD) : decodeSite2(maskHigh & maskLow, keyF), new Object[zeroOffset]);
         MessageHelper.sendEvent(sender, ExportEvent.FAILURE);
      } else {
         MessageHelper.sendMessage(sender, ConfigHolder.successMessage, new Object[emptyCount]);
         MessageHelper.sendEvent(sender, ExportEvent.SUCCESS);
      }
   }

   private static void initEncodedStrings() {
      try {
         keySeed = -2135634998214156972L;
         long mixedSeed = keySeed ^ 0x1f9f4601d0c7981fL;

         {
            Cipher decipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedSeed >>> 56));

            // Fill the remaining key bytes from the seed.
            for (int j = 1; j < 8; j++) {
               keyBytes[j] = (byte)((int)(mixedSeed << j*8 >>> 56));
            }

            decipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int target = 1;

            for(int i = 0; i < target; ++i) {
               switch(i) {
                  case 0:
                     encodedStrings[0] = StringDecoder7.A("", (byte)99, 65);
                     encodedStrings[1] = StringDecoder7.A("", (byte)99, 65);
                     encodedStrings[2] = StringDecoder7.A("", (byte)99, 65);
                     encodedStrings[3] = StringDecoder7.B("", (byte)99, 66);
                     encodedStrings[4] = StringDecoder7.D("", (byte)99, 68);
                     encodedStrings[5] = StringDecoder7.E("", (byte)99, 69);
                     encodedStrings[6] = EncodedTextTable.expand(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)99, 69);
                     break;
                  case 1:
                     encodedStrings[0] = EncodedTextArchive.reveal(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)99, 65);
                     encodedStrings[1] = StringDecoder7.E("", (byte)99, 69);
                     encodedStrings[2] = StringDecoder7.E("", (byte)99, 69);
                     encodedStrings[3] = StringDecoder7.D("", (byte)99, 68);
                     encodedStrings[4] = StringDecoder7.D("", (byte)99, 68);
                     encodedStrings[5] = StringDecoder7.B("", (byte)99, 66);
                     encodedStrings[6] = StringDecoder7.F("", (byte)99, 70);
                     break;
                  case 2:
                     encodedStrings[0] = EncodedTextLedger.recover(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)99, 68);
                     break;
                  case 4:
                     encodedStrings[0] = EncodedTextRegistry.reveal(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)99, 65);
               }
            }
         }
      } catch (Error | RuntimeException error) {
         throw error;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   public LoginCommand5(LoginPlugin2 plugin) {
      super(plugin, decodeSite3(allOnesMask & zeroBits, seedA), decodeSite4(shiftSeed, seedB ^ keyE), ((0 >>> 106 | 0 << -106) & ~0) != 0, Integer.reverse(0) != 0, buildArgs());
   }

   private static String[] buildArgs() {
      String[] args = new String[arraySize];
      args[(0 >>> 38 | 0 << 38) & ~0] = decodeSite5(shiftB, keyA);
      args[Integer.reverse(Integer.MIN_VALUE)] = decodeSite6(fieldBitB, keyC);
      return args;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decodeSite0(int code, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Error | RuntimeException error) {
         throw error;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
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

   private static String decodeSite1(int code, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Error | RuntimeException error) {
         throw error;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite2(int code, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Error | RuntimeException error) {
         throw error;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite3(int code, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Error | RuntimeException error) {
         throw error;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite4(int code, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Error | RuntimeException error) {
         throw error;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite5(int code, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Error | RuntimeException error) {
         throw error;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite6(int code, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Error | RuntimeException error) {
         throw error;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
      private final Object value;
      private final LinkageError error;

      private CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      private Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      private static Object site(MethodHandle bootstrap, Object... arguments) {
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

      private static Object constant(MethodHandle bootstrap, Object... arguments) {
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

      private static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
