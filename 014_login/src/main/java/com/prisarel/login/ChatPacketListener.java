package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import org.bukkit.entity.Player;

public class ChatPacketListener extends PacketAdapter {
   private final nLoginBukkit plugin;
   private static String[] decryptedCache;
   private static String[] encryptedStrings;
   private static long keySeed;
   private static int cancelWithoutAccount;
   private static int readIndex;
   private static int prefixIndex;
   private static int commandPrefix;
   private static int cancelBlockedCommand;
   private static int commandTextIndex;
   private static long commandTextKey;
   private static long commandTextMask;
   private static int commandWriteIndex;
   private static int cancelBlockedChat;
   private static int chatWriteIndex;
   private static int chatTextIndex;
   private static long chatTextKey;
   private static long chatTextMask;
   private static int cacheSize;
   private static int poolSize;

   // Constant values are stored in obfuscated form.
   static {
      cancelWithoutAccount = (131072 >>> 81 | 131072 << -81) & ~0;
      readIndex = Integer.reverse(0);
      prefixIndex = (0 >>> 194 | 0 << -194) & ~0;
      commandPrefix = -1140850688 >>> 250 | -1140850688 << -250;
      cancelBlockedCommand = Integer.reverse(Integer.MIN_VALUE);
      commandTextIndex = 0 >>> 2 | 0 << -2;
      commandTextKey = Long.reverse(102913630436748194L);
      commandTextMask = Long.reverse(2449958197289549824L);
      commandWriteIndex = Integer.reverse(0);
      cancelBlockedChat = Integer.reverse(Integer.MIN_VALUE);
      chatWriteIndex = (0 >>> 170 | 0 << ~170 + 1) & ~0;
      chatTextIndex = Integer.reverse(Integer.MIN_VALUE);
      chatTextKey = Long.reverse(102913630436748194L);
      chatTextMask = Long.reverse(2449958197289549824L);
      cacheSize = Integer.reverse(1073741824);
      poolSize = 33554432 >>> 216 | 33554432 << -216;
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[poolSize];

      try {
         initStrings();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts the pooled string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x44L ^ 0x63a7dbcc2aa19e6L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 25, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   public ChatPacketListener(nLoginBukkit plugin) {
      super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.LOWEST).types(PacketType.Play.Client.CHAT));
      this.plugin = plugin;
   }

   public void onPacketReceiving(PacketEvent event) {
      if (!event.isCancelled()) {
         Player player = event.getPlayer();
         if (player != null) {
            PlayerSession playerSession = this.plugin.getSessionManager().getSession(player);
            if (this.plugin.getServices().getAccounts().findAccount(playerSession) == null) {
               event.setCancelled(cancelWithoutAccount != 0);
            } else {
               PacketContainer packet = event.getPacket();
               String message = (String)packet.getStrings().read(readIndex);
               if (message != null) {
                  message = message.trim();
                  if (!message.isEmpty()) {
                     if (message.charAt(prefixIndex) == commandPrefix) {
                        String translatedMessage = ProtocolModule.handleCommand(this.plugin, player, message);
                        if (translatedMessage == null) {
                           event.setCancelled(cancelBlockedCommand != 0);
                           translatedMessage = linkDecrypt(commandTextIndex, commandTextKey ^ commandTextMask);
                        }

                        packet.getStrings().write(commandWriteIndex, translatedMessage);
                     } else if (this.plugin.getServices().getChatFilter().isBlocked(playerSession, message)) {
                        event.setCancelled(cancelBlockedChat != 0);
                        packet.getStrings().write(chatWriteIndex, linkDecryptAlt(chatTextIndex, chatTextKey ^ chatTextMask));
                     }
                  }
               }
            }
         }
      }
   }

   private static void initStrings() throws Throwable {
      keySeed = 5032311937186772608L;
      long key = keySeed ^ 0x63a7dbcc2aa19e6L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(key >>> 56));

      for(int i = 1; i < keyBytes.length; ++i) {
         keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;

      for(int step = 0; step < count; ++step) {
         switch (step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.F("", (byte)31, 70);
               encryptedStrings[1] = StringDecoder7.B("", (byte)31, 66);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)31, 65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)31, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)31, 67);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("", (byte)31, 69);
         }
      }

   }

   // Links call sites to the string decryptor a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ChatPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)41, 65), ChatPacketListener.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.D("", (byte)41, 68) + name + StringDecoder7.F("", (byte)41, 70) + type.toString(), exception);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkDecrypt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatPacketListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   private static String linkDecryptAlt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<ChatPacketListener.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ChatPacketListener.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new ChatPacketListener.CallSiteLinkage(value, error));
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

            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
