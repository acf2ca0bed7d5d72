package com.prisarel.login;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;

public class ChannelAccessor {
   private static long firstMessageKey;
   private static int channelFieldIndex;
   private static final Field channelField;
   private static int logArgumentCount;
   private static final Field channelWrapperField;
   private static int firstMessageMask;
   private static String[] decryptedStrings;
   private static long secondMessageKey;
   private static int secondMessageIndex;
   private static String[] encryptedStrings;
   private static int decryptedStringCount;
   private static int firstMessageIndex = Integer.reverse(0);
   private static int secondMessageMask;
   private static int encryptedStringCount;
   private static long cipherSeed;
   private static int wrapperFieldIndex;

   static {
      firstMessageMask = (-1 >>> 43 | -1 << ~43 + 1) & ~0;
      firstMessageKey = Long.reverse(2030887145269519114L);
      secondMessageIndex = Integer.reverse(Integer.MIN_VALUE);
      secondMessageMask = Integer.reverse(-1);
      secondMessageKey = Long.reverse(2030887145269519114L);
      logArgumentCount = Integer.reverse(0);
      decryptedStringCount = (512 >>> 72 | 512 << ~72 + 1) & ~0;
      encryptedStringCount = Integer.reverse(1073741824);
      wrapperFieldIndex = (0 >>> 152 | 0 << -152) & ~0;
      channelFieldIndex = (0 >>> 111 | 0 << -111) & ~0;
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
      channelWrapperField = ReflectionHelper.findFieldByType(InitialHandler.class, ChannelWrapper.class, wrapperFieldIndex);
      channelField = ReflectionHelper.findFieldByType(ChannelWrapper.class, Channel.class, channelFieldIndex);
   }

   @Nullable
   public static Channel getChannel(Object listener, PendingConnection connection) {
      try {
         InitialHandler initialHandler = (InitialHandler)connection;
         ChannelWrapper wrapper = (ChannelWrapper)channelWrapperField.get(initialHandler);
         return (Channel)channelField.get(wrapper);
      } catch (Exception e) {
         PluginLogger.error(concatSite(firstMessageIndex & firstMessageMask, firstMessageKey) + listener.getClass().getCanonicalName()
                 + stringSite(secondMessageIndex & secondMessageMask, secondMessageKey), e, new Object[logArgumentCount]);
         return null;
      }
   }

   private static void initStrings() {
      try {
         cipherSeed = 5820424353637266547L;
         long key = cipherSeed ^ 0x3578bd9329f92d19L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] desKeyData = new byte[8];
         desKeyData[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            desKeyData[index] = (byte)((int)(key << index * 8 >>> 56));
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.C("", (byte)90, 67);
               encryptedStrings[1] = StringDecoder7.F("", (byte)90, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte)90, 67);
               encryptedStrings[1] = StringDecoder7.B("", (byte)90, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)90, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte)90, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name from the bootstrap method; decrypts and caches a string.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x4bL ^ 0x3578bd9329f92d19L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)18, 66));
         }

         byte[] desKeyData = new byte[8];
         desKeyData[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            desKeyData[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
      Object site;
      try {
         MethodHandle method = caller.findStatic(
                 ChannelAccessor.class,
                 new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(
                         StringDecoder7.B("", (byte) 100, 66),
                         ChannelAccessor.class.getClassLoader()
                 )
         );
         site = (new MutableCallSite(method.asType(invokedType)));
      } catch (Exception e) {
         throw new RuntimeException(
                 StringDecoder7.D("", (byte) 100, 68)
                         + invokedName
                         + StringDecoder7.D("", (byte) 100, 68)
                         + invokedType.toString(),
                 e
         );
      }
      return site;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String concatSite(int index, long key) {
      ChannelAccessor.Linkage linked = ChannelAccessor.Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = ChannelAccessor.Linkage.keep(
                    0, ChannelAccessor.Linkage.createSite(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(), "",  siteType()
                    ), null);
         } catch (LinkageError error) {
            linked = ChannelAccessor.Linkage.keep(0, null, error);
         }
      }

      try {
         return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChannelAccessor.Linkage.passThrough(thrown);
      }
   }

   private static java.lang.invoke.MethodHandle bootstrapHandle() {
      ChannelAccessor.Linkage linked = ChannelAccessor.Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = ChannelAccessor.Linkage.keep(
                    1,
                    java.lang.invoke.MethodHandles.lookup().findStatic(
                            ChannelAccessor.class, "",  bootstrapType()
                    ), null);
         } catch (ReflectiveOperationException error) {
            linked = ChannelAccessor.Linkage.keep(1, null, ChannelAccessor.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = ChannelAccessor.Linkage.keep(1, null, error);
         }
      }

      return (java.lang.invoke.MethodHandle)linked.get();
   }

   private static java.lang.invoke.MethodType bootstrapType() {
      return java.lang.invoke.MethodType.methodType(
              Object.class,
              new java.lang.Class<?>[] {
                      java.lang.invoke.MethodHandles.Lookup.class,
                      java.lang.String.class,
                      java.lang.invoke.MethodType.class
              }
      );
   }

   private static java.lang.invoke.MethodType siteType() {
      return java.lang.invoke.MethodType.methodType(
              java.lang.String.class,
              new java.lang.Class<?>[] {
                      int.class,
                      long.class
              }
      );
   }

   private static String stringSite(int index, long key) {
      ChannelAccessor.Linkage linked = ChannelAccessor.Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = ChannelAccessor.Linkage.keep(
                    2, ChannelAccessor.Linkage.createSite(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(), "",  siteType()
                    ), null);
         } catch (LinkageError error) {
            linked = ChannelAccessor.Linkage.keep(2, null, error);
         }
      }

      try {
         return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChannelAccessor.Linkage.passThrough(thrown);
      }
   }

   // Lazily linked call sites and handles, remembering either the value or the linkage failure.
   private static final class Linkage {
      static final AtomicReferenceArray<ChannelAccessor.Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ChannelAccessor.Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new ChannelAccessor.Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object createSite(MethodHandle bootstrap, Object... arguments) {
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

      static Object createConstant(MethodHandle bootstrap, Object... arguments) {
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

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
