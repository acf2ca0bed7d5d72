package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChannelConnection {
   public final AuthSessionStore sessionHandler;
   public final String name;
   @Nullable
   public final UUID uniqueId;
   public final boolean secure;
   @Nullable
   public final Runnable onClose;
   public final Channel channel;
   public final boolean useLegacyPipeline;
   @Nullable
   public final StringPair context;

   private static long firstNameKey;
   private static String[] encryptedStrings;
   private static int secondNameIndex;
   private static int legacyFlags;
   private static long secondNameKeyA;
   private static int firstNameIndex;
   private static int encryptedCount;
   private static long decryptKey;
   private static String[] decryptedStrings;
   private static long secondNameKeyB;
   private static int decryptedCount;
   private static int modernFlags;
   private static int legacyEnabled = Integer.reverse(0);

   static {
      firstNameIndex = Integer.reverse(0);
      firstNameKey = Long.reverse(-5405639106789437115L);
      secondNameIndex = Integer.reverse(Integer.MIN_VALUE);
      secondNameKeyA = Long.reverse(-73377147982769851L);
      secondNameKeyB = Long.reverse(5332261958806667264L);
      modernFlags = Integer.reverse(Integer.MIN_VALUE);
      legacyFlags = Integer.reverse(0);
      decryptedCount = 268435456 >>> 59 | 268435456 << -59;
      encryptedCount = (1 >>> 31 | 1 << ~31 + 1) & ~0;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   public ChannelConnection(AuthSessionStore sessionHandler, String name, @Nullable UUID uniqueId, boolean secure, @Nullable Runnable onClose, Channel channel, boolean useLegacyPipeline, @Nullable StringPair context) {
      this.sessionHandler = sessionHandler;
      this.name = name;
      this.uniqueId = uniqueId;
      this.secure = secure;
      this.onClose = onClose;
      this.channel = channel;
      this.useLegacyPipeline = useLegacyPipeline;
      this.context = context;
   }

   public boolean hasCodecHandlers() {
      if (this.useLegacyPipeline) {
         return legacyEnabled != 0;
      } else {
         ChannelPipeline pipeline = this.channel.pipeline();
         // both handler names are resolved through the decrypting call sites
         return pipeline.get(invokeDecryptA(firstNameIndex, firstNameKey)) != null && pipeline.get(invokeDecryptB(secondNameIndex, secondNameKeyA ^ secondNameKeyB)) != null ? (modernFlags & 1) != 0 : (legacyFlags & 1) != 0;
      }
   }

   private static void initStrings() {
      try {
         decryptKey = -6734891457616617601L;
         long key = decryptKey;
         long mixedKey = key ^ 0xd59306749a633f76L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int slot = 0; slot < count; ++slot) {
            switch(slot) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte)28, 65);
               encryptedStrings[1] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)28, 69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)28, 68);
               encryptedStrings[1] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)28, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)28, 69);
               break;
            case 3:
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte)28, 66);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts and caches the string at the given index; looked up by name from the bootstrap below
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x52L ^ 0xd59306749a633f76L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte)42, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
         return decryptedStrings[index];
      } else {
         return decryptedStrings[index];
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String invokeDecryptA(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String invokeDecryptB(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelConnection.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ChannelConnection.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte)52, 65), ChannelConnection.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)52, 70) + name + StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)52, 69) + type.toString(), e);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
            } else if (!((CallSite)made).getTarget().type().equals((MethodType)arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw pass(error);
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw pass(error);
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
         throw (T) thrown;
      }
   }
}
