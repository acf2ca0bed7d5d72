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

public class LoginCommand7 extends AbstractCommand {
   private static int stringCount;
   private static int optionFlagB;
   private static long keyLow;
   private static long keyHigh;
   private static long labelKeyA;
   private static long labelKeyB;
   private static int flagMaskA;
   private static String[] encryptedStrings;
   private static long labelKeyC;
   private static int cacheSize;
   private static int flagMaskB;
   private static int argCount;
   private static long cipherKey;
   private static String[] decryptedCache;
   private static int slotA;
   private static int slotB;
   private static int slotC;
   private static int optionFlagA;

   static {
      labelKeyA = Long.reverse(-7958833036800086479L);
      flagMaskA = 0 >>> 50 | 0 << ~50 + 1;
      slotA = Integer.reverse(Integer.MIN_VALUE);
      labelKeyB = Long.reverse(-7958833036800086479L);
      optionFlagA = Integer.reverse(0);
      optionFlagB = Integer.reverse(0);
      flagMaskB = Integer.reverse(-1);
      argCount = Integer.reverse(0);
      slotC = Integer.reverse(1073741824);
      keyHigh = Long.reverse(-8967639353331077583L);
      keyLow = Long.reverse(1297036692682702848L);
      slotB = 12582912 >>> 22 | 12582912 << -22 & -1;
      labelKeyC = Long.reverse(-7958833036800086479L);
      cacheSize = Integer.reverse(536870912);
      stringCount = Integer.MIN_VALUE >>> 189 | Integer.MIN_VALUE << -189;
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[stringCount];
      loadEncryptedStrings();
   }

   @Override
   public void execute(Messenger2 sender, String[] args) {
      if (LoginStringDecoder.isBusy()) {
         sender.sendRaw(this.useDefaultPolicy() ? linkDecryptA(slotC, keyHigh ^ keyLow) : linkDecryptB(slotB, labelKeyC));
      } else {
         LoginStringDecoder.backupFiles(context, sender, this.useDefaultPolicy());
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginCommand7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)98, 70), LoginCommand7.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)98, 68) + name + StringDecoder7.A("", (byte)98, 65) + type.toString(), e);
      }
   }

   private static void loadEncryptedStrings() {
      try {
         cipherKey = -8325810515946163775L;
         long keyBits = cipherKey ^ 0xda6875976aa7169eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         int i;
         for(i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         i = 1;

         for(int stage = 0; i > stage; ++stage) {
            switch(stage) {
            case 0:
               encryptedStrings[0] = StringDecoder7.D("", (byte)109, 68);
               encryptedStrings[1] = StringDecoder7.E("", (byte)109, 69);
               encryptedStrings[2] = StringDecoder7.D("", (byte)109, 68);
               encryptedStrings[3] = StringDecoder7.C("", (byte)109, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)109, 65);
               encryptedStrings[1] = StringDecoder7.B("", (byte)109, 66);
               encryptedStrings[2] = StringDecoder7.C("", (byte)109, 67);
               encryptedStrings[3] = StringDecoder7.D("", (byte)109, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)109, 69);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.F("", (byte)109, 70);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name from bootstrap; decrypts and caches the string at the given index.
   private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = salt ^ 72L ^ 0xda6875976aa7169eL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)37, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   public LoginCommand7(BitMaskConstants2 constants) {
      super(constants, linkDecryptC(flagMaskA & flagMaskB, labelKeyA), linkDecryptD(slotA, labelKeyB), optionFlagA != 0, optionFlagB != 0, new String[argCount]);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkDecryptA(int index, long salt) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand7.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkDecryptB(int index, long salt) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkDecryptC(int index, long salt) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkDecryptD(int index, long salt) {
      CallSiteCache cached = CallSiteCache.cells.get(4);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
            if (bootstrap.type().parameterCount() >= 2) {
               Class<?> firstParameter = bootstrap.type().parameterType(0);
               if (firstParameter == MethodHandles.Lookup.class) {
                  return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
               }
            }

            throw new BootstrapMethodError();
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
