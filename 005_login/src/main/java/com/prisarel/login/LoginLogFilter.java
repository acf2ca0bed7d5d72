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
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class LoginLogFilter implements Filter {
   private static int emptyParamsLength;
   private static int maskAll;
   private static int chainedReject;
   private static int encodedStringCount;
   private static long cipherSeed;
   private static String[] decodedStrings;
   private static int passThroughReject;
   private static int decodedStringCount;
   private static int exceptionResult;
   private static int exceptionArgCount;
   private final Filter delegate;
   private static final Object[] emptyParams;
   private static int siteIndex0;
   private static int replacedResult;
   private static int noChainAccept;
   private static String[] encodedStrings;
   private static int failureFlag;
   private static long replacementKey;
   private static long encodedKey;
   private static int siteIndex;
   private static int passThroughAccept = (16777216 >>> 184 | 16777216 << ~184 + 1) & ~0;
   private boolean failed;

   static {
      passThroughReject = Integer.reverse(0);
      noChainAccept = Integer.reverse(Integer.MIN_VALUE);
      chainedReject = 0 >>> 167 | 0 << -167;
      siteIndex = Integer.reverse(0);
      maskAll = Integer.reverse(-1);
      replacementKey = Long.reverse(1172554060676485081L);
      replacedResult = 0 >>> 42 | 0 << -42;
      siteIndex0 = Integer.reverse(Integer.MIN_VALUE);
      cipherSeed = Long.reverse(1172554060676485081L);
      exceptionArgCount = Integer.reverse(0);
      failureFlag = (128 >>> 199 | 128 << -199) & ~0;
      exceptionResult = Integer.reverse(0);
      decodedStringCount = Integer.reverse(1073741824);
      encodedStringCount = 268435456 >>> 251 | 268435456 << ~251 + 1;
      emptyParamsLength = Integer.reverse(0);
      decodedStrings = new String[decodedStringCount];
      encodedStrings = new String[encodedStringCount];
      initEncodedStrings();
      emptyParams = new Object[emptyParamsLength];
   }

   @Override
   public boolean isLoggable(LogRecord logRecord) {
      if (logRecord == null || logRecord.getMessage() == null || failed) {
         return delegate != null && !delegate.isLoggable(logRecord) ? (passThroughReject & 1) != 0 : (passThroughAccept & 1) != 0;
      }

      Object[] params = logRecord.getParameters();
      boolean passed = Logger2.getHooks().stream()
              .noneMatch((hook) -> {
        try {
           return hook.filter(logRecord.getLoggerName(), logRecord.getMessage(), params == null ? emptyParams : params);
        } catch (Throwable e) {
           Logger2.logFailure(siteDecodeString(siteIndex0, cipherSeed), e, new Object[exceptionArgCount]);
           failed = failureFlag != 0;
           return exceptionResult != 0;
        }
      });

      if (passed) {
         if (delegate == null || delegate.isLoggable(logRecord)) {
            return (noChainAccept & 1) != 0;
         }
         return (chainedReject & 1) != 0;
      }

      logRecord.setMessage(siteMaskedString(siteIndex & maskAll, replacementKey));
      return replacedResult != 0;
   }

   // Decrypts the encoded string at the given index with a DES key derived from the seed and caches it.
   private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 102L ^ 0x7282e31ddb7d11caL;
      if (decodedStrings[idx] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
      }

      return decodedStrings[idx];
   }

   // Bootstrap that links the call sites below to the string decoder a.
   private static Object c(MethodHandles.Lookup lookup, String method, MethodType type) {
      try {
         MethodHandle realHandle = lookup.findStatic(LoginLogFilter.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 34, 68), LoginLogFilter.class.getClassLoader()));
         return new MutableCallSite(realHandle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 34, 65) + method + StringDecoder7.A("", (byte) 34, 65) + type.toString(), e);
      }
   }

   private static void initEncodedStrings() {
      try {
         encodedKey = -7209689792018275730L;
         long key = encodedKey ^ 0x7282e31ddb7d11caL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte) (key >>> 56);

         for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for (int idx = 0; idx < 1; idx++) {
            switch (idx) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 86, 67);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 86, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte) 86, 65);
                  encodedStrings[1] = StringDecoder7.C("", (byte) 86, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 86, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 86, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   private static String siteDecodeString(int index, long seed) {
      int cell = 0;
      LoginLogFilter.CallSiteLinkage linked = LoginLogFilter.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = LoginLogFilter.CallSiteLinkage.keep(cell, LoginLogFilter.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = LoginLogFilter.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LoginLogFilter.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      int cell = 1;
      LoginLogFilter.CallSiteLinkage linked = LoginLogFilter.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(LoginLogFilter.class, "", bootstrapType());
            linked = LoginLogFilter.CallSiteLinkage.keep(cell, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = LoginLogFilter.CallSiteLinkage.keep(cell, null, LoginLogFilter.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = LoginLogFilter.CallSiteLinkage.keep(cell, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType decodeType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   private static String siteMaskedString(int index, long seed) {
      int cell = 2;
      LoginLogFilter.CallSiteLinkage linked = LoginLogFilter.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = LoginLogFilter.CallSiteLinkage.keep(cell, LoginLogFilter.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = LoginLogFilter.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LoginLogFilter.CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<LoginLogFilter.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginLogFilter.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LoginLogFilter.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite) made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
         }

         LinkageError result = new IncompatibleClassChangeError(error.getMessage());
         if (error instanceof IllegalAccessException) {
            result = new IllegalAccessError(error.getMessage());
         }

         if (error instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(error.getMessage());
         }

         if (error instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(error.getMessage());
         }

         result.initCause(error.getCause() == null ? error : error.getCause());
         return result;
      }

      static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
         throw (T) failure;
      }
   }
}
