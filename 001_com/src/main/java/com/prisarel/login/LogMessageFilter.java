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

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter.Result;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class LogMessageFilter extends AbstractFilter {
   private static int zeroIndex = 0 << 216 | 0 >>> -216;
   private static int mask = -1 << 141 | -1 >>> -141;
   private static long keyBits = Long.reverse(-4990989231477888772L);
   private static int exceptionArgCount = 0 >>> 182 | 0 << -182;
   private static final Object[] emptyParams;
   private boolean failed;
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   private static long encryptedSeed;

   private Result applyFilters(String loggerName, String msg, Object[] params) {
      if (msg != null && !this.failed) {
         for (PluginLogger.Filter filter : PluginLogger.getFilters()) {
            try {
               if (filter.filter(loggerName, msg, params == null ? emptyParams : params)) {
                  return Result.DENY;
               }
            } catch (Throwable e) {
               // a failing filter disables further filtering for later messages
               PluginLogger.error(callSite(zeroIndex & mask, keyBits), e, new Object[exceptionArgCount]);
               this.failed = true;
            }
         }
      }

      return Result.NEUTRAL;
   }

   public Result filter(LogEvent event) {
      if (event == null) {
         return Result.NEUTRAL;
      } else {
         Message message = event.getMessage();
         return message == null ? Result.NEUTRAL : filterMessage(event.getLoggerName(), message, message.getParameters());
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LogMessageFilter.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("",
               (byte) 61, 69), LogMessageFilter.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("",
               (byte) 61, 67) + name + StringDecoder7.D("", (byte) 61, 68)
               + type.toString(), e);
      }
   }

   public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
      return this.filterMessage(logger.getName(), msg, emptyParams);
   }

   public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
      if (msg == null) {
         return Result.NEUTRAL;
      } else {
         return this.applyFilters(logger.getName(), msg.toString(), emptyParams);
      }
   }

   public Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
      return this.applyFilters(logger.getName(), msg, params);
   }

   public static void install() {
      org.apache.logging.log4j.core.Logger pluginLogger = (org.apache.logging.log4j.core.Logger)LogManager.getRootLogger();
      pluginLogger.addFilter(new LogMessageFilter());
   }

   private Result filterMessage(String loggerName, Message msg, Object[] params) {
      return msg != null ? this.applyFilters(loggerName, msg.getFormattedMessage(), params) : Result.NEUTRAL;
   }

   // Found by name through the bootstrap method; decrypts and caches the string at the given index.
   private static String a(int decIndex, long xorKey)
         throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      xorKey ^= 24L;
      xorKey ^= 0xE447C96294B2A582L;
      if (decodedStrings[decIndex] == null) {
         Cipher decryptCipher;
         DESKeySpec desKeySpec;
         SecretKeyFactory secretKeyFactory;
         try {
            decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)32, 70));
         }

         // the DES key is the 64-bit value split into bytes, most significant first
         byte[] desKeyBytes = new byte[8];
         desKeyBytes[0] = (byte)(xorKey >>> 56);

         for (int i = 1; i < 8; i++) {
            desKeyBytes[i] = (byte)(xorKey << i * 8 >>> 56);
         }

         desKeySpec = new DESKeySpec(desKeyBytes);
         decryptCipher.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         decodedStrings[decIndex] = new String(
            decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[decIndex])), StandardCharsets.UTF_8
         );
      }

      return decodedStrings[decIndex];
   }

   private static void initStrings() {
      try {
         encryptedSeed = 4546295601940020549L;
         long seed = encryptedSeed ^ 0xE447C96294B2A582L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
         byte[] desKeyBytes = new byte[8];
         desKeyBytes[0] = (byte)(seed >>> 56);

         for (int i = 1; i < 8; i++) {
            desKeyBytes[i] = (byte)(seed << i * 8 >>> 56);
         }

         DESKeySpec desKeySpec = new DESKeySpec(desKeyBytes);
         cipher.init(2, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)1, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("", (byte)1, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)1, 69);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte)1, 67);
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String callSite(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               0,
               CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw (RuntimeException)CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(LogMessageFilter.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType siteType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         CallSiteCache entry = new CallSiteCache(value, error);
         cells.compareAndSet(cell, null, entry);
         return (CallSiteCache)cells.get(cell);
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
            if (made instanceof CallSite) {
               CallSite site = (CallSite)made;
               if (!site.getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return site;
               }
            } else {
               throw new ClassCastException();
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
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

   static {
      decodedStrings = new String[1];
      encodedStrings = new String[1];
      initStrings();
      emptyParams = new Object[0];
   }
}
