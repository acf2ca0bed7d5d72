package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class ProxyMessageListener implements PluginListener {
   private static long serverChannelMask;
   private static long disconnectMessageMask;
   private static int cancelServerMessage;
   private static int decryptedSize;
   private static int logSuffixIndex;
   private static String[] encrypted;
   private static long playerChannelMask;
   private static int noMatch = Integer.reverse(-1);
   private static long serverChannelKey;
   private static String[] decrypted;
   private static long seed;
   private static long logSuffixMask;
   private static int serverChannelIndex = 0 >>> 226 | 0 << -226;
   private static long playerChannelKey;
   private static int serverChannelCase;
   private static int disconnectMessageIndex;
   private final nLoginBungee plugin;
   private static int encryptedSize;
   private static long logSuffixKey;
   private static int playerChannelIndex;
   private static long disconnectMessageKey;
   private static int cancelPlayerMessage;
   private static int playerChannelCase;

   static {
      serverChannelKey = Long.reverse(4527736685729638127L);
      serverChannelMask = Long.reverse(2305843009213693952L);
      serverChannelCase = Integer.reverse(0);
      playerChannelIndex = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
      playerChannelKey = Long.reverse(4527736685729638127L);
      playerChannelMask = Long.reverse(2305843009213693952L);
      playerChannelCase = Integer.reverse(Integer.MIN_VALUE);
      cancelServerMessage = (16384 >>> 174 | 16384 << ~174 + 1) & ~0;
      disconnectMessageIndex = 2 >>> 160 | 2 << -160;
      disconnectMessageKey = Long.reverse(4527736685729638127L);
      disconnectMessageMask = Long.reverse(2305843009213693952L);
      logSuffixIndex = 12288 >>> 236 | 12288 << -236;
      logSuffixKey = Long.reverse(4527736685729638127L);
      logSuffixMask = Long.reverse(2305843009213693952L);
      cancelPlayerMessage = Integer.reverse(Integer.MIN_VALUE);
      decryptedSize = 2048 >>> 137 | 2048 << ~137 + 1;
      encryptedSize = 65536 >>> 142 | 65536 << ~142 + 1;
      decrypted = new String[decryptedSize];
      encrypted = new String[encryptedSize];
      loadEncryptedStrings();
   }

   // Bootstrap for the string call sites: binds them to the static method "a".
   private static Object createCallSite(Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(
            ProxyMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
               StringDecoder7.F("", (byte)122, 70), ProxyMessageListener.class.getClassLoader()
            )
         );
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)122, 65) + name + StringDecoder7.E("", (byte)122, 69) + type.toString(), e);
      }
   }

   public ProxyMessageListener(nLoginBungee plugin) {
      this.plugin = plugin;
   }

   // Decrypts the string at the given index once and caches it; looked up by name in createCallSite.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = key ^ 4L ^ 0x60582cfcd972bf0L;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)112, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         cipher.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   private static void loadEncryptedStrings() {
      try {
         seed = -619571867161482372L;
         long key = seed ^ 0x60582cfcd972bf0L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         cipher.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
               case 0:
                  encrypted[0] = StringDecoder7.D("", (byte)32, 68);
                  encrypted[1] = StringDecoder7.F("", (byte)32, 70);
                  encrypted[2] = StringDecoder7.F("", (byte)32, 70);
                  encrypted[3] = StringDecoder7.D("", (byte)32, 68);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.C("", (byte)32, 67);
                  encrypted[1] = StringDecoder7.A("", (byte)32, 65);
                  encrypted[2] = StringDecoder7.A("", (byte)32, 65);
                  encrypted[3] = StringDecoder7.E("", (byte)32, 69);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.E("", (byte)32, 69);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.C("", (byte)32, 67);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @EventHandler
   public void onPluginMessage(PluginMessageEvent event) {
      if (!event.isCancelled()) {
         String tag = event.getTag();
         int index = noMatch;
         switch(tag.hashCode()) {
            case -1878167016:
               if (tag.equals(serverChannel(serverChannelIndex, serverChannelKey ^ serverChannelMask))) {
                  index = serverChannelCase;
               }
               break;
            case 1895367105:
               if (tag.equals(playerChannel(playerChannelIndex, playerChannelKey ^ playerChannelMask))) {
                  index = playerChannelCase;
               }
         }

         switch(index) {
            case 0:
               event.setCancelled(cancelServerMessage != 0);
               Connection sender = event.getSender();
               if (sender instanceof ServerConnection) {
                  LoginSession3 session = this.plugin.getSessionManager().getSession(event.getReceiver());
                  String serverName = ((ServerConnection)sender).getInfo().getName();
                  byte[] data = event.getData();
                  this.plugin.getMessageHandler().handle(session, serverName, data);
               } else if (sender instanceof ProxiedPlayer) {
                  // A player sent a message on the server-only channel.
                  ProxiedPlayer player = (ProxiedPlayer)sender;
                  player.disconnect(TextComponent.fromLegacyText(disconnectMessage(disconnectMessageIndex, disconnectMessageKey ^ disconnectMessageMask)));
                  ErrorLogger.warn(
                     player.getName() + logSuffix(logSuffixIndex, logSuffixKey ^ logSuffixMask)
                  );
               }
               break;
            case 1:
               LoginMessageSender messageSender = this.plugin.getComponents().getMessaging().getSender();
               if (messageSender == null) {
                  return;
               }

               Connection messageSource = event.getSender();
               if (!(messageSource instanceof ProxiedPlayer)) {
                  return;
               }

               if (messageSender.getDelegate().handleMessage(this.plugin.getSessionManager().getSession(messageSource), event.getData())) {
                  event.setCancelled(cancelPlayerMessage != 0);
               }
         }
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // The following resolve their strings through call sites bound by createCallSite.
   private static String serverChannel(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(0, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(1,
                  MethodHandles.lookup().findStatic(ProxyMessageListener.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.store(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String playerChannel(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(2, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String disconnectMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(3, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String logSuffix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(4, CallSiteCache.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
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

      static CallSiteCache store(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, (CallSiteCache)null, new CallSiteCache(value, error));
         return (CallSiteCache)cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object bootstrap(MethodHandle method, Object... arguments) {
         try {
            Object callSite = method.invokeWithArguments(arguments);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return callSite;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle method, Object... arguments) {
         try {
            if (method.type().parameterCount() < 2 || method.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               MethodHandle cast = MethodHandles.identity((Class<?>)arguments[2]);
               return cast.invoke(method.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(e.getMessage());
            }

            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
         }
      }

      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
