package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ProtocolLibHandshakeListener extends PacketAdapter {
   static int protocolReadIndex;
   static int stringReadIndex;
   static int textIndex;
   static long textKeyA;
   static long textKeyB;
   static int stringWriteIndex;
   static int errorIndexA;
   static int errorIndexB;
   static long errorKey;
   static int exceptionIndex;
   static long exceptionKey;
   static int[] constants;
   static int decryptedCacheSize;
   static int encryptedStringCount;
   static String[] decryptedStrings;
   static String[] encryptedStrings;
   static long cipherKeySeed;
   final ProtocolLibHandshakeCheck owner;
   static int typeIndex;
   static int typeCount;
   static int prefixIndex;
   static long prefixKeyA;
   static long prefixKeyB;
   static int suffixIndex;
   static long suffixKeyA;
   static long suffixKeyB;

   public ProtocolLibHandshakeListener(ProtocolLibHandshakeCheck owner, Plugin plugin) {
      super(plugin, ListenerPriority.LOWEST, PacketType.Handshake.Client.SET_PROTOCOL);
      this.owner = owner;
   }

   // Fills the constant table from which indices and key material are derived.
   static void initConstants() {
      constants = new int[22];
      constants[0] = (20 ^ 34) & ~(155 ^ 173);
      constants[1] = (90 & -1) + (10 & -1) - (87 & -1) + (196 & -1);
      constants[2] = -StringDecoder7.D("", (byte) 89, 68).length();
      constants[3] = StringDecoder7.C("", (byte) 89, 67).length();
      constants[4] = -(~6672 & 32765) & (~528 & 288764);
      constants[5] = 253 & -1 ^ 143 & -1;
      constants[6] = ~8271 & 134225999;
      constants[7] = (185 ^ 146) + (182 ^ 175) - (12 ^ 23) + (20 + 60 - -88 + 9);
      constants[8] = (80 & -1) + (38 & -1) - (-46 & -1) + (84 & -1);
      constants[9] = -(-(~21508 & 32716) & ~4144 & 1073757175);
      constants[10] = 63 & -1 ^ 66 & -1;
      constants[11] = ~19430 & 27622;
      constants[12] = 128 & -1 ^ 139 & -1;
      constants[13] = 61 & -1 ^ 41 & -1;
      constants[14] = 28 + 65 - -66 + 52 + (200 ^ 137) - (52 + 0 - -39 + 46) + (194 ^ 149);
      constants[15] = -(~16384 & 23039) & (~8705 & 671103999);
      constants[16] = 102 + 78 - 106 + 177;
      constants[17] = 135 + 114 - 89 + 7 ^ 8 + 48 - 36 + 155;
      constants[18] = 66 + 165 - 120 + 75 ^ 67 + 14 - -46 + 3;
      constants[19] = StringDecoder7.D("", (byte) 89, 68).length();
      constants[20] = StringDecoder7.E("", (byte) 89, 69).length();
      constants[21] = 130 & -1 ^ 134 & -1;
   }

   // Loads the encrypted string table; the DES key is derived from cipherKeySeed.
   static void initEncryptedStrings() {
      cipherKeySeed = 3522935778178981273L;
      long seed = cipherKeySeed ^ 0x9412cd21f1f9d803L;

      try {
         Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 81, 67));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 81, 68));
         byte[] key = new byte[constants[17]];
         key[constants[0]] = (byte)((int)(seed >>> constants[18]));

         for (int i = constants[3]; i < constants[17]; i++) {
            key[i] = (byte)((int)(seed << i * constants[17] >>> constants[18]));
            "".length();
            if (StringDecoder7.C("", (byte) 81, 67).length() < 0) {
               return;
            }
         }

         cipher.init(constants[19], factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constants[17]]));

         int count = constants[3];
         for (int c = constants[0]; c < count; c++) {
            switch (c) {
               case 0:
                  encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 81, 67);
                  encryptedStrings[constants[3]] = StringDecoder7.D("", (byte) 81, 68);
                  encryptedStrings[constants[19]] = StringDecoder7.F("", (byte) 81, 70);
                  encryptedStrings[constants[20]] = StringDecoder7.C("", (byte) 81, 67);
                  encryptedStrings[constants[21]] = StringDecoder7.B("", (byte) 81, 66);
                  "".length();
                  if (StringDecoder7.E("", (byte) 81, 69).length() != StringDecoder7.B("", (byte) 81, 66).length()) {
                     return;
                  }
                  break;
               case 1:
                  encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 81, 67);
                  encryptedStrings[constants[3]] = StringDecoder7.D("", (byte) 81, 68);
                  encryptedStrings[constants[19]] = StringDecoder7.E("", (byte) 81, 69);
                  encryptedStrings[constants[20]] = StringDecoder7.F("", (byte) 81, 70);
                  encryptedStrings[constants[21]] = StringDecoder7.F("", (byte) 81, 70);
                  "".length();
                  if (((68 ^ 92 ^ (81 ^ 94)) & (100 + 7 - 4 + 81 ^ 14 + 74 - -57 + 30 ^ -StringDecoder7.C("", (byte) 81, 67).length())) != 0) {
                     return;
                  }
                  break;
               case 2:
                  encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 81, 66);
                  "".length();
                  if (StringDecoder7.D("", (byte) 81, 68).length() < 0) {
                     return;
                  }
                  break;
               case 4:
                  encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 81, 67);
                  break;
               default:
                  break;
            }
            "".length();
            if (((119 ^ 51) & ~(242 ^ 182)) != 0) {
               return;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

      "".length();
   }

   // Decrypts the string at the given index once and caches the result.
   private static String decryptString(int index, long keyData) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = keyData ^ 27L ^ 0x9412cd21f1f9d803L;
      if (decryptedStrings[index] == null) {
         javax.crypto.SecretKeyFactory factory;
         Cipher cipher;
         try {
            cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 22, 70));
            factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 22, 70));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66));
         }

         "".length();
         if ((40 ^ 44) != (38 ^ 34)) {
            return null;
         }

         byte[] keyBytes = new byte[constants[17]];
         keyBytes[constants[0]] = (byte)((int)(key >>> constants[18]));

         for (int i = constants[3]; i < constants[17]; i++) {
            keyBytes[i] = (byte)((int)(key << i * constants[17] >>> constants[18]));
            "".length();
            if (((176 ^ 165 ^ (44 ^ 90)) & (20 ^ 106 ^ (217 ^ 196) ^ -StringDecoder7.F("", (byte) 22, 70).length())) < -StringDecoder7.E("", (byte) 22, 69).length()) {
               return null;
            }
         }

         cipher.init(constants[19], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[17]]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public void onPacketReceiving(PacketEvent event) {
      Player player = event.getPlayer();
      PacketContainer packet = event.getPacket();

      try {
         if (packet.getProtocols().read(protocolReadIndex) != PacketType.Protocol.LOGIN) {
            return;
         }

         String requestedName = packet.getStrings().read(stringReadIndex);
         LoginTokenCodec data = LoginTokenCodec.parseTokenSafely(this.owner.plugin, requestedName);
         if (!(data instanceof AuthHandshake)) {
            ForwardedHandshake success = (ForwardedHandshake)data;
            packet.getStrings().write(stringWriteIndex, success.toString());
            return;
         }

         AuthHandshake handshake = (AuthHandshake)data;
         if (!this.owner.shouldRefresh()) {
            LoginLogger.logTrace(
               "" + decryptPrefix(prefixIndex, prefixKeyA ^ prefixKeyB) + handshake.getName() + decryptSuffix(suffixIndex, suffixKeyA ^ suffixKeyB) + handshake.getOwner().name()
            );
         }

         String message;
         if (handshake.getOwner() == HandshakeOutcome.MALFORMED) {
            message = decryptText(textIndex, textKeyA ^ textKeyB);
            "".length();
            if (-StringDecoder7.A("", (byte) 14, 65).length() > 0) {
               return;
            }
         } else if (handshake.getOwner() == HandshakeOutcome.MISSING_DATA) {
            message = this.owner.secondaryText;
            "".length();
            if (null != null) {
               return;
            }
         } else {
            message = this.owner.primaryText;
         }

         String text = message;

         try {
            ProtocolLibHandshakeCheck.sendDisconnect(player, text, packet);
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }

         "".length();
         if (StringDecoder7.D("", (byte) 14, 68).length() < 0) {
            return;
         }
      } catch (Throwable thrown) {
         ProtocolLibHandshakeCheck.sendDisconnect(player, decryptErrorMessage(errorIndexA & errorIndexB, errorKey), packet);
         Exception exception = new Exception(decryptExceptionMessage(exceptionIndex, exceptionKey), thrown);
         exception.printStackTrace();
         return;
      }

      "".length();
      if ((189 ^ 157 ^ (103 ^ 67)) < 0) {
         return;
      }
   }

   static {
      initConstants();
      typeCount = Integer.reverse(-2147483648);
      typeIndex = Integer.reverse(constants[0]);
      protocolReadIndex = Integer.reverse(constants[0]);
      stringReadIndex = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
      prefixIndex = Integer.reverse(constants[0]);
      prefixKeyA = Long.reverse(-7369301780294809844L);
      prefixKeyB = Long.reverse(-2882303761517117440L);
      suffixIndex = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[2];
      suffixKeyA = Long.reverse(-7369301780294809844L);
      suffixKeyB = Long.reverse(-2882303761517117440L);
      textIndex = constants[6] >>> constants[7] | constants[6] << -constants[7];
      textKeyA = Long.reverse(-7369301780294809844L);
      textKeyB = Long.reverse(-2882303761517117440L);
      stringWriteIndex = (constants[0] >>> constants[8] | constants[0] << -constants[8]) & constants[2];
      errorIndexA = Integer.reverse(constants[9]);
      errorIndexB = (constants[2] >>> constants[10] | constants[2] << (constants[10] ^ constants[2]) + constants[3]) & constants[2];
      errorKey = Long.reverse(4736374018077083404L);
      exceptionIndex = constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[2]) + constants[3];
      exceptionKey = Long.reverse(4736374018077083404L);
      decryptedCacheSize = (constants[13] >>> constants[14] | constants[13] << -constants[14]) & constants[2];
      encryptedStringCount = (constants[15] >>> constants[16] | constants[15] << (constants[16] ^ constants[2]) + constants[3]) & constants[2];
      decryptedStrings = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedStringCount];
      initEncryptedStrings();
   }

   // Bootstrap method that binds each call site to a static method of this class.
   static Object bootstrap(Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  ProtocolLibHandshakeListener.class, StringDecoder7.F("", (byte) 91, 70), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 91, 69), ProtocolLibHandshakeListener.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte) 91, 67) + name + StringDecoder7.B("", (byte) 91, 66) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSuffix(int index, long key) {
      ProtocolLibHandshakeListener.CallLinkage linked = ProtocolLibHandshakeListener.CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(
               0, ProtocolLibHandshakeListener.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ProtocolLibHandshakeListener.CallLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      ProtocolLibHandshakeListener.CallLinkage linked = ProtocolLibHandshakeListener.CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(ProtocolLibHandshakeListener.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(1, null, ProtocolLibHandshakeListener.CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptPrefix(int index, long key) {
      ProtocolLibHandshakeListener.CallLinkage linked = ProtocolLibHandshakeListener.CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(
               2, ProtocolLibHandshakeListener.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ProtocolLibHandshakeListener.CallLinkage.pass(thrown);
      }
   }

   private static String decryptText(int index, long key) {
      ProtocolLibHandshakeListener.CallLinkage linked = ProtocolLibHandshakeListener.CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(
               3, ProtocolLibHandshakeListener.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ProtocolLibHandshakeListener.CallLinkage.pass(thrown);
      }
   }

   private static String decryptErrorMessage(int index, long key) {
      ProtocolLibHandshakeListener.CallLinkage linked = ProtocolLibHandshakeListener.CallLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(
               4, ProtocolLibHandshakeListener.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ProtocolLibHandshakeListener.CallLinkage.pass(thrown);
      }
   }

   private static String decryptExceptionMessage(int index, long key) {
      ProtocolLibHandshakeListener.CallLinkage linked = ProtocolLibHandshakeListener.CallLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(
               5, ProtocolLibHandshakeListener.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = ProtocolLibHandshakeListener.CallLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ProtocolLibHandshakeListener.CallLinkage.pass(thrown);
      }
   }

   private static final class CallLinkage {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<ProtocolLibHandshakeListener.CallLinkage> cells = new AtomicReferenceArray<>(6);

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ProtocolLibHandshakeListener.CallLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new ProtocolLibHandshakeListener.CallLinkage(value, error));
         return cells.get(index);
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
            Object out = bootstrap.invokeWithArguments(arguments);
            if (!(out instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)out).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return out;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException failure) {
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError)failure.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
               error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(failure.getMessage());
            }

            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
