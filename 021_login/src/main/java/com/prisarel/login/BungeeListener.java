package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.event.bungee.connection.DefineAuthServerEvent;
import com.prisarel.login.api.event.bungee.connection.ServerPreConnectEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeListener implements BungeeListenerRegistrar {
   private static int joinServersMessageArgCount;
   private static int modernVersionMin;
   private static int authMessageIndex;
   private static int lastServerKeyIndex;
   private static int authEventServerIndex;
   private static int joinMessageTargetIndex;
   private static String[] stringCache;
   private static long joinMessageMask;
   private static int joinMessageAltIndex;
   private static int lastServerEventArgCount;
   private static int stringCacheSize;
   private static int configuredEventServerIndex;
   private static int lastServerEventServerIndex;
   private static int rejectFlag;
   private static int platformEventServerIndex;
   private final nLoginBungee plugin;
   private static int authMessageAltIndex;
   private static int authMessageListIndex;
   private static int authServersMessageArgCount;
   private static int joinMessageArgCount;
   private static int configuredEventTypeIndex;
   private static int configuredEventSessionIndex;
   private static long keyHighBits;
   private static int authMessageServersIndex;
   private static int authServersArgCount;
   private static int noServerFlag;
   private static int cancelFlag = 8192 >>> 173 | 8192 << ~173 + 1;
   private static int platformEventArgCount;
   private static int authMessageTargetIndex;
   private static int joinServersArgCount;
   private static int authEventSessionIndex;
   private static int decryptedCacheSize;
   private static int lastServerEventSessionIndex;
   private static long cipherKey;
   private static int legacyVersionLimit;
   private static int lastServerEventTypeIndex;
   private static long authMessageAltSeed;
   private static int failCancelFlag;
   private static long authMessageAltMask;
   private static int ignoredServersArgCount;
   private static int forceOnlineFlag;
   private static int authEventArgCount;
   private static long authMessageMask;
   private static int platformEventTypeIndex;
   private final PluginHost2 api;
   private static int platformEventSessionIndex;
   private static int joinMessageListIndex;
   private static long joinMessageAltSeed;
   private static long authMessageSeed;
   private static int authMessageArgCount;
   private static int hasServerFlag;
   private static long joinMessageAltMask;
   private static String[] decryptedCache;
   private static int joinMessageServersIndex;
   private static long joinMessageSeed;
   private static int configuredEventArgCount;
   private static long keyLowBits;
   private static int joinMessageIndex;

   static {
      noServerFlag = Integer.reverse(Integer.MIN_VALUE);
      hasServerFlag = Integer.reverse(0);
      rejectFlag = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
      forceOnlineFlag = Integer.reverse(Integer.MIN_VALUE);
      lastServerKeyIndex = (0 >>> 158 | 0 << -158) & ~0;
      keyHighBits = Long.reverse(3604735395887711047L);
      keyLowBits = Long.reverse(3891110078048108544L);
      ignoredServersArgCount = 0 >>> 125 | 0 << -125;
      lastServerEventArgCount = Integer.reverse(-1073741824);
      lastServerEventSessionIndex = 0 >>> 69 | 0 << ~69 + 1;
      lastServerEventTypeIndex = Integer.reverse(Integer.MIN_VALUE);
      lastServerEventServerIndex = (8192 >>> 108 | 8192 << ~108 + 1) & ~0;
      joinServersArgCount = 0 >>> 19 | 0 << ~19 + 1;
      joinMessageIndex = Integer.reverse(Integer.MIN_VALUE);
      joinMessageSeed = Long.reverse(3604735395887711047L);
      joinMessageMask = Long.reverse(3891110078048108544L);
      joinMessageAltIndex = Integer.reverse(1073741824);
      joinMessageAltSeed = Long.reverse(3604735395887711047L);
      joinMessageAltMask = Long.reverse(3891110078048108544L);
      joinMessageArgCount = Integer.reverse(-1073741824);
      joinMessageTargetIndex = Integer.reverse(0);
      joinMessageListIndex = Integer.reverse(Integer.MIN_VALUE);
      joinMessageServersIndex = Integer.reverse(1073741824);
      joinServersMessageArgCount = Integer.reverse(0);
      configuredEventArgCount = (48 >>> 164 | 48 << -164) & ~0;
      configuredEventSessionIndex = Integer.reverse(0);
      configuredEventTypeIndex = Integer.reverse(Integer.MIN_VALUE);
      configuredEventServerIndex = (65536 >>> 143 | 65536 << ~143 + 1) & ~0;
      platformEventArgCount = (6291456 >>> 21 | 6291456 << ~21 + 1) & ~0;
      platformEventSessionIndex = 0 >>> 130 | 0 << ~130 + 1;
      platformEventTypeIndex = Integer.reverse(Integer.MIN_VALUE);
      platformEventServerIndex = Integer.reverse(1073741824);
      authServersArgCount = Integer.reverse(0);
      authEventArgCount = Integer.reverse(1073741824);
      authEventSessionIndex = (0 >>> 116 | 0 << ~116 + 1) & ~0;
      authEventServerIndex = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
      failCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      authMessageIndex = (-1073741824 >>> 126 | -1073741824 << ~126 + 1) & ~0;
      authMessageSeed = Long.reverse(3604735395887711047L);
      authMessageMask = Long.reverse(3891110078048108544L);
      authMessageAltIndex = Integer.reverse(536870912);
      authMessageAltSeed = Long.reverse(3604735395887711047L);
      authMessageAltMask = Long.reverse(3891110078048108544L);
      authMessageArgCount = 100663296 >>> 217 | 100663296 << -217;
      authMessageTargetIndex = (0 >>> 142 | 0 << -142) & ~0;
      authMessageListIndex = Integer.reverse(Integer.MIN_VALUE);
      authMessageServersIndex = 1 >>> 255 | 1 << ~255 + 1;
      authServersMessageArgCount = Integer.reverse(0);
      legacyVersionLimit = (764 >>> 96 | 764 << -96) & ~0;
      modernVersionMin = Integer.reverse(1061158912);
      decryptedCacheSize = Integer.reverse(-1610612736);
      stringCacheSize = (-2147483646 >>> 223 | -2147483646 << ~223 + 1) & ~0;
      decryptedCache = new String[decryptedCacheSize];
      stringCache = new String[stringCacheSize];
      loadEncryptedStrings();
   }

   // Looked up by name from bootstrapCallSite
   private static String a(int idx, long maskSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long initKey = maskSeed ^ 108L ^ 0x9d4c5747ea061933L;
      if (decryptedCache[idx] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte)43, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(initKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(initKey << i * 8 >>> 56));
         }

         SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, key, new IvParameterSpec(new byte[8]));
         decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(stringCache[idx])), StandardCharsets.UTF_8);
      }

      return decryptedCache[idx];
   }

   @Generated
   public BungeeListener(nLoginBungee plugin, PluginHost2 api) {
      this.plugin = plugin;
      this.api = api;
   }

   private static void loadEncryptedStrings() {
      try {
         cipherKey = -2107591482836164532L;
         long keySeed = cipherKey ^ 0x9d4c5747ea061933L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keySeed << i * 8 >>> 56));
         }

         SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, key, new IvParameterSpec(new byte[8]));
         int batchCount = 1;

         for (int i = 0; i < batchCount; i++) {
            switch (i) {
               case 0:
                  stringCache[0] = StringDecoder7.A("", (byte)22, 65);
                  stringCache[1] = StringDecoder7.B("", (byte)22, 66);
                  stringCache[2] = StringDecoder7.B("", (byte)22, 66);
                  stringCache[3] = StringDecoder7.C("", (byte)22, 67);
                  stringCache[4] = StringDecoder7.A("", (byte)22, 65);
                  break;
               case 1:
                  stringCache[0] = StringDecoder7.F("", (byte)22, 70);
                  stringCache[1] = StringDecoder7.D("", (byte)22, 68);
                  stringCache[2] = StringDecoder7.D("", (byte)22, 68);
                  stringCache[3] = StringDecoder7.A("", (byte)22, 65);
                  stringCache[4] = StringDecoder7.C("", (byte)22, 67);
                  break;
               case 2:
                  stringCache[0] = StringDecoder7.C("", (byte)22, 67);
                  break;
               default:
                  break;
               case 4:
                  stringCache[0] = StringDecoder7.F("", (byte)22, 70);
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @EventHandler
   public void onServerSwitch(ServerSwitchEvent e) {
      ProxiedPlayer player = e.getPlayer();
      if (player.isConnected()) {
         if (player.getPendingConnection().getVersion() < legacyVersionLimit) {
            ClientSession session = this.plugin.getSessionManager().getSession(player);
            LoginSessionCache cache = api.getFactory().forSession(session);
            ((LoginSessionImpl)api.getSessionImpl())
               .updateSession(
                  session, player.getServer().getInfo().getName(), Boolean.TRUE.equals(cache.removeEntry(SessionKey.LOGIN_MODE))
               );
         }
      }
   }

   @EventHandler(
      priority = 32
   )
   public void onServerConnect(ServerConnectEvent e) {
      if (e.isCancelled()) {
         return;
      } else {
         ProxiedPlayer player = e.getPlayer();
         ClientSession session = this.plugin.getSessionManager().getSession(player);
         if (!session.isOnline()) {
            e.setCancelled(cancelFlag != 0);
         } else {
            LoginSessionCache cache = api.getFactory().forSession(session);
            if (!cache.getDefault().getEntry(AuthPhase.bypass)) {
               ServerInfo target = e.getTarget();
               String targetName = target.getName();
               boolean noServer = player.getServer() == null;
               if (noServer == (noServerFlag != 0)) {
                  cache.setEntry(SessionKey.LOGIN_MODE, forceOnlineFlag != 0);
                  Account account = cache.getFactory();
                  Authenticator authenticator = api.getServices().getAuthenticator();
                  if (authenticator.authenticate(session, cache, account, player.getUniqueId(), player.getPendingConnection().isOnlineMode(), (InetSocketAddress)player.getSocketAddress())
                     )
                   {
                     if (ConnectOptions.useLastServer.isEnabled()) {
                        String defServer = (String)account
                           .getSettings()
                           .getShort(decryptSite0(lastServerKeyIndex, keyHighBits ^ keyLowBits));
                        if (defServer != null
                           && !this.plugin.isAllowedServer(cache, defServer)
                           && !ConnectOptions.ignoredLastServers.resolve(new Object[ignoredServersArgCount]).contains(defServer)) {
                           ServerInfo serverInfo = this.plugin.getProxyServer().getServerInfo(defServer);
                           if (serverInfo != null) {
                              ServerPreConnectEvent event = (ServerPreConnectEvent)api.fireEvent(
                                 EventEnum.SERVER_PRE_CONNECT, session, ServerConnectType.WITH_LAST_SERVER, serverInfo
                              );
                              if (api.callEvent(event)) {
                                 e.setTarget(event.getServer());
                                 return;
                              }
                           }
                        }
                     }

                     if (ConnectOptions.useJoinServers.isEnabled()) {
                        List<ServerInfo> joinServers = ConnectOptions.joinServers
                           .resolve(new Object[joinServersArgCount])
                           .stream()
                           .map(name -> this.plugin.getProxyServer().getServerInfo(name))
                           .filter(Objects::nonNull)
                           .collect(Collectors.toList());
                        if (joinServers.isEmpty()) {
                           String message;
                           if (cache.isEnabled()) {
                              message = decryptSite1(joinMessageIndex, joinMessageSeed ^ joinMessageMask);
                           } else {
                              message = decryptSite2(joinMessageAltIndex, joinMessageAltSeed ^ joinMessageAltMask);
                           }

                           player.disconnect(
                              TextComponent.fromLegacyText(
                                 String.format(message, targetName, joinServers, ConnectOptions.joinServers.resolve(new Object[joinServersMessageArgCount]))
                              )
                           );
                           return;
                        }

                        ServerInfo server = joinServers.get(SecureStrings.getRandom().nextInt(joinServers.size()));
                        ServerPreConnectEvent configuredEvent = (ServerPreConnectEvent)api.fireEvent(
                           EventEnum.SERVER_PRE_CONNECT, session, ServerConnectType.WITH_CONFIGURED_SERVER, server
                        );
                        if (api.callEvent(configuredEvent)) {
                           e.setTarget(configuredEvent.getServer());
                           return;
                        }
                     }

                     ServerPreConnectEvent event = (ServerPreConnectEvent)api.fireEvent(
                        EventEnum.SERVER_PRE_CONNECT, session, ServerConnectType.WITH_PLATFORM_SERVER, target
                     );
                     if (api.callEvent(event)) {
                        e.setTarget(event.getServer());
                        return;
                     }
                  }

                  if (ConnectOptions.useAuthServers.isEnabled()) {
                     if (!this.plugin.isAllowedServer(cache, targetName)) {
                        cache.setEntry(SessionKey.TARGET_SERVER, targetName);
                     }

                     List<ServerInfo> authServers = ConnectOptions.authServers
                        .resolve(new Object[authServersArgCount])
                        .stream()
                        .map(name -> this.plugin.getProxyServer().getServerInfo(name))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                     DefineAuthServerEvent event = (DefineAuthServerEvent)api.fireEvent(
                        EventEnum.DEFINE_AUTH_SERVER, session, !authServers.isEmpty() ? authServers.get(SecureStrings.getRandom().nextInt(authServers.size())) : null
                     );
                     api.callEvent(event);
                     ServerInfo authServer = (ServerInfo)event.getServer().orElse(null);
                     if (authServer == null) {
                        e.setCancelled(failCancelFlag != 0);
                        String message;
                        if (cache.isEnabled()) {
                           message = decryptSite3(authMessageIndex, authMessageSeed ^ authMessageMask);
                        } else {
                           message = decryptSite4(authMessageAltIndex, authMessageAltSeed ^ authMessageAltMask);
                        }

                        player.disconnect(
                           TextComponent.fromLegacyText(
                              String.format(message, targetName, authServers, ConnectOptions.authServers.resolve(new Object[authServersMessageArgCount]))
                           )
                        );
                        return;
                     }

                     cache.setEntry(SessionKey.CONNECTED_SERVER, authServer.getName());
                     e.setTarget(authServer);
                  }
               } else if (!this.plugin.isAllowedServer(cache, targetName)) {
                  e.setCancelled(rejectFlag != 0);
               }
            }
         }
      }
   }

   @EventHandler
   public void onServerConnected(ServerConnectedEvent e) {
      ProxiedPlayer player = e.getPlayer();
      if (player.isConnected()) {
         if (player.getPendingConnection().getVersion() >= modernVersionMin) {
            ClientSession session = this.plugin.getSessionManager().getSession(player);
            LoginSessionCache cache = api.getFactory().forSession(session);
            ((LoginSessionImpl)api.getSessionImpl())
               .updateSession(
                  session, e.getServer().getInfo().getName(), Boolean.TRUE.equals(cache.removeEntry(SessionKey.LOGIN_MODE))
               );
         }
      }
   }

   private static Object bootstrapCallSite(Lookup caller, String invokedName, MethodType invokedType) {
      try {
         return new MutableCallSite(
               caller.findStatic(
                     BungeeListener.class,
                     new String(new byte[]{97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)103, 66), BungeeListener.class.getClassLoader())
                  )
                  .asType(invokedType)
            );
      } catch (Exception ex) {
         throw new RuntimeException(
            StringDecoder7.B("", (byte)103, 66)
               + invokedName
               + StringDecoder7.D("", (byte)103, 68)
               + invokedType.toString(),
            ex
         );
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T)t;
   }

   private static String decryptSite0(int mapKey, long maskSeed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               0,
               CallSiteLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(mapKey, maskSeed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(BungeeListener.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptSiteType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static String decryptSite1(int messageKey, long maskSeed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               2,
               CallSiteLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(messageKey, maskSeed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(int messageKey, long maskSeed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               3,
               CallSiteLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(messageKey, maskSeed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int messageKey, long maskSeed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               4,
               CallSiteLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(messageKey, maskSeed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int messageKey, long maskSeed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               5,
               CallSiteLinkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(messageKey, maskSeed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<BungeeListener.CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BungeeListener.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new BungeeListener.CallSiteLinkage(value, error));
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
            if (made instanceof CallSite) {
               if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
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
