package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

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

import net.kyori.adventure.text.Component;

public class DisconnectSender {
   private static String[] decryptedStrings;
   private static int encryptedSize;
   private static int joinIndex;
   private static String[] encryptedStrings;
   private static long seed;
   private static int joinIndexMask;
   private static long headKeyMask;
   private static int headIndex = 0 >>> 71 | 0 << ~71 + 1;
   private static long joinKey;
   private static long headKey = Long.reverse(-4150745721883881424L);
   private static int decryptedSize;

   static {
      headKeyMask = Long.reverse(5908722711110090752L);
      joinIndex = Integer.reverse(Integer.MIN_VALUE);
      joinIndexMask = Integer.reverse(-1);
      joinKey = Long.reverse(-7753625423780278224L);
      decryptedSize = Integer.reverse(1073741824);
      encryptedSize = 67108864 >>> 89 | 67108864 << -89;
      decryptedStrings = new String[decryptedSize];
      encryptedStrings = new String[encryptedSize];
      loadEncryptedStrings();
   }

   // Fills the table of encrypted strings that are decrypted lazily later on
   private static void loadEncryptedStrings() {
      try {
         seed = 867440420830422627L;
         long key = seed ^ 0x94046ea495bf1904L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)(key << index * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)111, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)111, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)111, 66);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)111, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)111, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)111, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static void sendDisconnect(User user, String key) {
      sendDisconnectPacket(user, Component.translatable(key));
   }

   public static void sendDisconnectPacket(User user, Component reason) {
      switch (user.getEncoderState()) {
         case CONFIGURATION:
            user.sendPacketSilently(new WrapperConfigServerDisconnect(reason));
            break;
         case PLAY:
            user.sendPacketSilently(new WrapperPlayServerDisconnect(reason));
            break;
         case LOGIN:
            user.sendPacketSilently(new WrapperLoginServerDisconnect(reason));
            break;
         default:
            user.closeConnection();
            throw new IllegalStateException(
               linkDecryptCall(headIndex, headKey ^ headKeyMask) + user.getEncoderState()
                  + linkDecryptCallAlt(joinIndex & joinIndexMask, joinKey) + user.getDecoderState()
            );
      }
   }

   public static void sendLegacyDisconnect(User user, String text) {
      sendDisconnectPacket(user, ChatColorizer.toComponent(text));
   }

   // Bootstrap that links the call sites to the decrypting method
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DisconnectSender.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)87, 70),
                     DisconnectSender.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)87, 69) + name
               + StringDecoder7.C("", (byte)87, 67) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x4aL ^ 0x94046ea495bf1904L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)74, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(derivedKey >>> 56);

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)(derivedKey << position * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkDecryptCall(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DisconnectSender.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptCallType() {
      return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
   }

   private static String linkDecryptCallAlt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call site or method handle, or the error raised while linking it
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
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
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
