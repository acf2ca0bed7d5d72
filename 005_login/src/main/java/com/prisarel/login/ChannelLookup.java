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

public class ChannelLookup {
   private static long cipherKeySeed;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static int emptyArgCount;
   private static int decryptedStringCount;
   private static int encryptedStringCount;
   private static long siteKeyLong;
   private static long siteLongKey;
   private static int siteKeyInt;
   private static int siteIntKey = Integer.reverse(0);
   private static final Field handlerWrapperField;
   private static int handlerWrapperIndex;
   private static final Field wrapperChannelField;
   private static int wrapperChannelIndex;
   private static long channelLookupKey;

   static {
      siteKeyLong = Long.reverse(2226518362511210830L);
      siteKeyInt = Integer.reverse(-2147483648);
      siteLongKey = Long.reverse(-4402780288978159282L);
      channelLookupKey = Long.reverse(-2594073385365405696L);
      emptyArgCount = 0 >>> 142 | 0 << ~142 + 1;
      emptyArgCount &= ~0;
      decryptedStringCount = 524288 >>> 178 | 524288 << -178;
      decryptedStringCount &= ~0;
      encryptedStringCount = 16384 >>> 109 | 16384 << ~109 + 1;
      encryptedStringCount &= ~0;
      handlerWrapperIndex = Integer.reverse(0);
      wrapperChannelIndex = 0 >>> 40 | 0 << -40;
      wrapperChannelIndex &= ~0;
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initEncryptedStrings();
      handlerWrapperField = ReflectUtil.findFieldAt(InitialHandler.class, ChannelWrapper.class, handlerWrapperIndex);
      wrapperChannelField = ReflectUtil.findFieldAt(ChannelWrapper.class, Channel.class, wrapperChannelIndex);
   }

   private static void initEncryptedStrings() {
      try {
         cipherKeySeed = 8259244164419708739L;
         long keyValue = cipherKeySeed ^ 0x23f7612a8272883fL;
         int index = 0;
         int rounds = 1;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[index++] = (byte)((int)(keyValue >>> 56));

         // spread the key value over the eight DES key bytes, most significant first
         for(int shift = 1; shift < 8; ++shift) {
            keyBytes[index++] = (byte)((int)(keyValue << 8 * shift >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A("", (byte)5, 65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)5, 68);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte)5, 67);
               encryptedStrings[1] = StringDecoder7.B("", (byte)5, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)5, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.F("", (byte)5, 70);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by the name "a" from bootstrap, so the name must stay.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyValue = key ^ 59L ^ 0x23f7612a8272883fL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)121, 70));
         }

         int byteIndex = 0;
         byte[] keyBytes = new byte[8];
         keyBytes[byteIndex++] = (byte)((int)(keyValue >>> 56));

         for(int shift = 1; shift < 8; ++shift) {
            keyBytes[byteIndex++] = (byte)((int)(keyValue << 8 * shift >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ChannelLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)71, 68), ChannelLookup.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)71, 66) + name + StringDecoder7.C("", (byte)71, 67) + type.toString(), e);
      }
   }

   @Nullable
   public static Channel getChannel(Object source, PendingConnection connection) {
      try {
         InitialHandler handler = (InitialHandler)connection;
         ChannelWrapper wrapper = (ChannelWrapper)handlerWrapperField.get(handler);
         return (Channel)wrapperChannelField.get(wrapper);
      } catch (Exception e) {
         Logger2.log(linkedDecrypt(siteIntKey, siteKeyLong) + source.getClass().getCanonicalName() + linkedDecryptAlt(siteKeyInt, siteLongKey ^ channelLookupKey), e, new Object[emptyArgCount]);
         return null;
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedDecrypt(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         return (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChannelLookup.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[2];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedDecryptAlt(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         return (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell each, keeping either the value or the linkage error.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.error = error;
         this.value = value;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
