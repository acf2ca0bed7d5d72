package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import lombok.Generated;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeLoginMessageListener implements PluginListenerHook {

   private static long seed;
   private static long errorSenderMask;
   private static int errorSenderIndex;
   private static long logSuffixMask;
   private static int errorSuffixIndex;
   private static int decodedCount;
   private static int errorKickIndex;
   private static long errorSenderKey;
   private final nLoginBungee plugin;
   private static long errorSuffixKey;
   private static long logSuffixKey;
   private static int kickMessageIndex;
   private static int firstTagIndex;
   private static int errorSuffixIndexMask;
   private static int errorLogArgCount;
   private static int unmatchedChannel = (-1 >>> 201 | -1 << ~201 + 1) & ~0;
   private static String[] decodedStrings;
   private static int secondTagIndex;
   private static long firstTagKey;
   private static int cancelHandledMessage;
   private static long secondTagMask;
   private static int logSuffixIndex;
   private static int errorPrefixIndex;
   private static long errorKickKey;
   private static long errorPrefixKey;
   private static long secondTagKey;
   private static int firstTagCase;
   private static int cancelOnError;
   private static int secondTagCase;
   private static int errorPrefixIndexMask;
   private static String[] encryptedStrings;
   private static int logArgCount;
   private static int encryptedCount;
   private static int cancelServerMessage;
   private static long kickMessageKey;
   private static long firstTagMask;

   static {
      firstTagIndex = Integer.reverse(0);
      firstTagKey = Long.reverse(6000569162716901380L);
      firstTagMask = Long.reverse(-6629298651489370112L);
      firstTagCase = 0 >>> 35 | 0 << -35;
      secondTagIndex = 262144 >>> 242 | 262144 << ~242 + 1;
      secondTagKey = Long.reverse(6000569162716901380L);
      secondTagMask = Long.reverse(-6629298651489370112L);
      secondTagCase = Integer.reverse(Integer.MIN_VALUE);
      cancelServerMessage = Integer.reverse(Integer.MIN_VALUE);
      kickMessageIndex = (8388608 >>> 150 | 8388608 << ~150 + 1) & ~0;
      kickMessageKey = Long.reverse(-628729488772468732L);
      logSuffixIndex = 3 >>> 128 | 3 << -128;
      logSuffixKey = Long.reverse(6000569162716901380L);
      logSuffixMask = Long.reverse(-6629298651489370112L);
      logArgCount = Integer.reverse(0);
      cancelHandledMessage = Integer.reverse(Integer.MIN_VALUE);
      errorPrefixIndex = Integer.reverse(536870912);
      errorPrefixIndexMask = Integer.reverse(-1);
      errorPrefixKey = Long.reverse(-628729488772468732L);
      errorSenderIndex = 2560 >>> 169 | 2560 << ~169 + 1;
      errorSenderKey = Long.reverse(6000569162716901380L);
      errorSenderMask = Long.reverse(-6629298651489370112L);
      errorSuffixIndex = Integer.reverse(1610612736);
      errorSuffixIndexMask = Integer.reverse(-1);
      errorSuffixKey = Long.reverse(-628729488772468732L);
      errorLogArgCount = Integer.reverse(0);
      cancelOnError = (536870912 >>> 189 | 536870912 << -189) & ~0;
      errorKickIndex = 114688 >>> 206 | 114688 << ~206 + 1;
      errorKickKey = Long.reverse(-628729488772468732L);
      decodedCount = Integer.reverse(268435456);
      encryptedCount = Integer.reverse(268435456);
      decodedStrings = new String[decodedCount];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void loadEncryptedStrings() {
      try {
         seed = 2310038256960561866L;
         long key = seed ^ 0xbd49ff03f9ffcdeL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int stages = 1;

         for(int stage = 0; stage < stages; ++stage) {
            switch(stage) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A("", (byte)10, 65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)10, 68);
               encryptedStrings[2] = StringDecoder7.C("", (byte)10, 67);
               encryptedStrings[3] = StringDecoder7.F("", (byte)10, 70);
               encryptedStrings[4] = StringDecoder7.C("", (byte)10, 67);
               encryptedStrings[5] = StringDecoder7.A("", (byte)10, 65);
               encryptedStrings[6] = StringDecoder7.D("", (byte)10, 68);
               encryptedStrings[7] = StringDecoder7.A("", (byte)10, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)10, 65);
               encryptedStrings[1] = StringDecoder7.B("", (byte)10, 66);
               encryptedStrings[2] = StringDecoder7.F("", (byte)10, 70);
               encryptedStrings[3] = StringDecoder7.C("", (byte)10, 67);
               encryptedStrings[4] = StringDecoder7.C("", (byte)10, 67);
               encryptedStrings[5] = StringDecoder7.F("", (byte)10, 70);
               encryptedStrings[6] = StringDecoder7.D("", (byte)10, 68);
               encryptedStrings[7] = StringDecoder7.D("", (byte)10, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)10, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("", (byte)10, 69);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @EventHandler
   public void onPluginMessage(PluginMessageEvent event) {
      if(!event.isCancelled()) {
         try {
            String tag = event.getTag();
            int channel = unmatchedChannel;
            switch(tag.hashCode()) {
            case -1878167016:
               if(tag.equals(decodeSite0(firstTagIndex, firstTagKey ^ firstTagMask))) {
                  channel = firstTagCase;
               }
               break;
            case 1895367105:
               if(tag.equals(decodeSite1(secondTagIndex, secondTagKey ^ secondTagMask))) {
                  channel = secondTagCase;
               }
            }

            switch(channel) {
            case 0:
               event.setCancelled(cancelServerMessage != 0);
               Connection sender = event.getSender();
               if(sender instanceof ServerConnection) {
                  AuthPlayer player = this.plugin.getPlayers().getPlayer(event.getReceiver());
                  String serverName = ((ServerConnection)sender).getInfo().getName();
                  byte[] data = event.getData();
                  this.plugin.getServerMessageHandler().handle(player, serverName, data);
               } else if(sender instanceof ProxiedPlayer) {
                  // A player may not send on this channel: kick and log.
                  ProxiedPlayer kickedPlayer = (ProxiedPlayer)sender;
                  kickedPlayer.disconnect(TextComponent.fromLegacyText(decodeSite2(kickMessageIndex, kickMessageKey)));
                  Logger.warn(kickedPlayer.getName() + decodeSite3(logSuffixIndex, logSuffixKey ^ logSuffixMask), new Object[logArgCount]);
               }
               break;
            case 1:
               PluginMessager messager = this.plugin.getIntegrations().getMessaging().getMessager();
               if(messager == null) {
                  return;
               }

               sender = event.getSender();
               if(sender instanceof ProxiedPlayer && messager.getHandler().handle(this.plugin.getPlayers().getPlayer(sender), event.getData())) {
                  event.setCancelled(cancelHandledMessage != 0);
               }
            }
         } catch (Throwable error) {
            Logger.warnWithError(decodeSite4(errorPrefixIndex & errorPrefixIndexMask, errorPrefixKey) + event.getClass().getSimpleName() + decodeSite5(errorSenderIndex, errorSenderKey ^ errorSenderMask) + event.getSender() + decodeSite6(errorSuffixIndex & errorSuffixIndexMask, errorSuffixKey), error, new Object[errorLogArgCount]);
            event.setCancelled(cancelOnError != 0);
            event.getSender().disconnect(TextComponent.fromLegacyText(decodeSite7(errorKickIndex, errorKickKey)));
         }
      }
   }

   // Bootstrap that links each decode site to a(int, long).
   private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(BungeeLoginMessageListener.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)116, 69), BungeeLoginMessageListener.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.D("", (byte)116, 68) + name + StringDecoder7.C("", (byte)116, 67) + type.toString(), exception);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 37L ^ 0xbd49ff03f9ffcdeL;
      if(decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)8, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Generated
   public BungeeLoginMessageListener(nLoginBungee plugin) {
      this.plugin = plugin;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decodeSite0(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(0);
      if(link == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            link = CallSiteLink.keep(0, CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLink.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLink link = CallSiteLink.cells.get(1);
      if(link == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(BungeeLoginMessageListener.class, "", bootstrapType());
            link = CallSiteLink.keep(1, handle, null);
         } catch (ReflectiveOperationException exception) {
            link = CallSiteLink.keep(1, null, CallSiteLink.failure(exception));
         } catch (LinkageError error) {
            link = CallSiteLink.keep(1, null, error);
         }
      }

      return (MethodHandle)link.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(2);
      if(link == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            link = CallSiteLink.keep(2, CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLink.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(3);
      if(link == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            link = CallSiteLink.keep(3, CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLink.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(4);
      if(link == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            link = CallSiteLink.keep(4, CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLink.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(5);
      if(link == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            link = CallSiteLink.keep(5, CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLink.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(6);
      if(link == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            link = CallSiteLink.keep(6, CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLink.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(7);
      if(link == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            link = CallSiteLink.keep(7, CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLink.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(8);
      if(link == null) {
         try {
            MethodHandle bootstrap = bootstrapHandle();
            link = CallSiteLink.keep(8, CallSiteLink.site(bootstrap, MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            link = CallSiteLink.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   // Caches each linked call site, or the error that linking it raised.
   private static final class CallSiteLink {

      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(9);


      CallSiteLink(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLink keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLink(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
