package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.event.bungee.connection.DefineAuthServerEvent;
import com.prisarel.login.api.event.bungee.connection.ServerPreConnectEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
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

public class LoginPlugin implements PluginListener {

   private final nLoginBungee plugin;
   private final PluginContext context;

   @EventHandler
   public void onServerSwitch(ServerSwitchEvent event) {
      ProxiedPlayer player = event.getPlayer();
      if (player.isConnected()) {
         AccountData2 account;
         try {
            if (player.getPendingConnection().getVersion() >= switchVersionLimit) {
               return;
            }

            account = this.plugin.getAccountManager().getAccount(player);
            if (account.isAuthenticated()) {
               return;
            }

            ChatFormatter formatter = this.context.getFormatters().forAccount(account);
            ((ServerChangeHandler) this.context.getServerChangeHandler()).onServerChanged(account, player.getServer().getInfo().getName(), Boolean.TRUE.equals(formatter.getData(ChatQueueKey.INITIAL_CONNECT)));
         } catch (Throwable thrown) {
            Logger2.error(decryptText8(switchPrefixIndex, switchPrefixKey ^ switchPrefixKeyMask) + ((Object) event).getClass().getSimpleName() + decryptText9(switchMiddleIndex, switchMiddleKey) + player.getName() + decryptText10(switchSuffixIndex, switchSuffixKey), thrown, new Object[switchLogArgCount]);
            player.disconnect(TextComponent.fromLegacyText(decryptText11(switchKickIndex, switchKickKey ^ switchKickKeyMask)));
         }

      }
   }

   @EventHandler
   public void onServerConnected(ServerConnectedEvent event) {
      ProxiedPlayer player = event.getPlayer();
      if (player.isConnected()) {
         AccountData2 account;
         try {
            if (player.getPendingConnection().getVersion() < connectedVersionLimit) {
               return;
            }

            account = this.plugin.getAccountManager().getAccount(player);
            if (account.isAuthenticated()) {
               return;
            }

            ChatFormatter formatter = this.context.getFormatters().forAccount(account);
            ((ServerChangeHandler) this.context.getServerChangeHandler()).onServerChanged(account, event.getServer().getInfo().getName(), Boolean.TRUE.equals(formatter.getData(ChatQueueKey.INITIAL_CONNECT)));
         } catch (Throwable thrown) {
            Logger2.error(decryptText0(connectedPrefixIndex & connectedPrefixIndexMask, connectedPrefixKey) + ((Object) event).getClass().getSimpleName() + decryptText1(connectedMiddleIndex, connectedMiddleKey ^ connectedMiddleKeyMask) + player.getName() + decryptText2(connectedSuffixIndex & connectedSuffixIndexMask, connectedSuffixKey), thrown, new Object[connectedLogArgCount]);
            player.disconnect(TextComponent.fromLegacyText(decryptText3(connectedKickIndex, connectedKickKey ^ connectedKickKeyMask)));
         }

      }
   }

   @EventHandler(priority = 32)
   public void onServerConnect(ServerConnectEvent event) {
      if (!event.isCancelled()) {
         try {
            this.routeToServer(event);
         } catch (Throwable thrown) {
            Logger2.error(decryptText4(connectPrefixIndex, connectPrefixKey) + ((Object) event).getClass().getSimpleName() + decryptText5(connectMiddleIndex, connectMiddleKey ^ connectMiddleKeyMask) + event.getPlayer().getName() + decryptText6(connectSuffixIndex, connectSuffixKey ^ connectSuffixKeyMask), thrown, new Object[connectLogArgCount]);
            event.setCancelled(connectCancelFlag != 0);
            event.getPlayer().disconnect(TextComponent.fromLegacyText(decryptText7(connectKickIndex, connectKickKey ^ connectKickKeyMask)));
         }

      }
   }

   private void routeToServer(ServerConnectEvent event) {
      ProxiedPlayer player = event.getPlayer();
      AccountData2 account = this.plugin.getAccountManager().getAccount(player);
      if (!account.isAuthenticated()) {
         if (!account.isLoaded()) {
            event.setCancelled(notLoadedCancelFlag != 0);
         } else {
            ChatFormatter formatter = this.context.getFormatters().forAccount(account);
            if (!formatter.getFlags().has(AuthFlags.SKIP_ROUTING)) {
               ServerInfo target = event.getTarget();
               String name = target.getName();
               // A player already on a server may only move to an auth server
               if ((player.getServer() == null ? noServerMarker : onServerMarker) == 0) {
                  if (!this.plugin.isAuthServer(formatter, name)) {
                     event.setCancelled(deniedSwitchCancelFlag != 0);
                  }

               } else {
                  formatter.setData(ChatQueueKey.INITIAL_CONNECT, initialConnectFlag != 0);
                  AuthMode authMode = formatter.getAuthMode();
                  if (this.context.getLoginServices().getAutoLogin().tryAutoLogin(account, formatter, authMode, player.getUniqueId(), player.getPendingConnection().isOnlineMode(), (InetSocketAddress) player.getSocketAddress())) {
                     if (PluginConfig.lastServerEnabled.asBoolean()) {
                        String lastServerFromAccountData = (String) authMode.getProperties().get(decryptText12(lastServerPropertyIndex & lastServerPropertyIndexMask, lastServerPropertyKey));
                        if (lastServerFromAccountData != null && !this.plugin.isAuthServer(formatter, lastServerFromAccountData) && !PluginConfig.lastServerBlacklist.asList(new Object[0]).contains(lastServerFromAccountData)) {
                           ServerInfo lastServerInfo = this.plugin.getProxyServer().getServerInfo(lastServerFromAccountData);
                           if (lastServerInfo != null) {
                              ServerPreConnectEvent loginEvent = (ServerPreConnectEvent) this.context.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{account, ServerConnectType.WITH_LAST_SERVER, lastServerInfo});
                              if (this.context.callEvent(loginEvent)) {
                                 event.setTarget(loginEvent.getServer());
                                 return;
                              }
                           }
                        }
                     }

                     if (PluginConfig.loginServersEnabled.asBoolean()) {
                        List configuredLoginServers = (List) PluginConfig.loginServers.asList(new Object[loginServersArgCount]).stream().map((serverName) -> {
                           return this.plugin.getProxyServer().getServerInfo(serverName);
                        }).filter(Objects::nonNull).collect(Collectors.toList());
                        if (configuredLoginServers.isEmpty()) {
                           String message = formatter.useAlternateMessage() ? decryptText13(loginMissingIndex, loginMissingKey ^ loginMissingKeyMask) : decryptText14(loginMissingAltIndex & loginMissingAltIndexMask, loginMissingAltKey);
                           player.disconnect(TextComponent.fromLegacyText(String.format(message, name, configuredLoginServers, PluginConfig.loginServers.asList(new Object[0]))));
                           return;
                        }

                        ServerInfo chosenServer = (ServerInfo) configuredLoginServers.get(RandomProvider.current().nextInt(configuredLoginServers.size()));
                        ServerPreConnectEvent loginEvent2 = (ServerPreConnectEvent) this.context.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{account, ServerConnectType.WITH_CONFIGURED_SERVER, chosenServer});
                        if (this.context.callEvent(loginEvent2)) {
                           event.setTarget(loginEvent2.getServer());
                           return;
                        }
                     }

                     ServerPreConnectEvent loginEvent3 = (ServerPreConnectEvent) this.context.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{account, ServerConnectType.WITH_PLATFORM_SERVER, target});
                     if (this.context.callEvent(loginEvent3)) {
                        event.setTarget(loginEvent3.getServer());
                        return;
                     }
                  }

                  if (PluginConfig.authServersEnabled.asBoolean()) {
                     if (!this.plugin.isAuthServer(formatter, name)) {
                        formatter.setData(ChatQueueKey.TARGET_SERVER, name);
                     }

                     List authServersList = (List) PluginConfig.authServers.asList(new Object[authServersArgCount]).stream().map((serverName) -> {
                        return this.plugin.getProxyServer().getServerInfo(serverName);
                     }).filter(Objects::nonNull).collect(Collectors.toList());
                     ServerInfo defaultAuthServer = !authServersList.isEmpty() ? (ServerInfo) authServersList.get(RandomProvider.current().nextInt(authServersList.size())) : null;
                     DefineAuthServerEvent authEvent = (DefineAuthServerEvent) this.context.createEvent(EventEnum.DEFINE_AUTH_SERVER, new Object[]{account, defaultAuthServer});
                     this.context.callEvent(authEvent);
                     ServerInfo newServer = (ServerInfo) authEvent.getServer().orElse(null);
                     if (newServer == null) {
                        event.setCancelled(authMissingCancelFlag != 0);
                        String message = formatter.useAlternateMessage() ? decryptText15(authMissingIndex & authMissingIndexMask, authMissingKey) : decryptText16(authMissingAltIndex, authMissingAltKey ^ authMissingAltKeyMask);
                        player.disconnect(TextComponent.fromLegacyText(String.format(message, name, authServersList, PluginConfig.authServers.asList(new Object[0]))));
                        return;
                     }

                     formatter.setData(ChatQueueKey.AUTH_SERVER, newServer.getName());
                     event.setTarget(newServer);
                  }

               }
            }
         }
      }
   }

   @Generated
   public LoginPlugin(nLoginBungee plugin, PluginContext context) {
      this.plugin = plugin;
      this.context = context;
   }

   private static long stringKeySeed;
   private static String[] decodedStrings;
   private static String[] encryptedStrings;

   // Looked up by name ("a") from the call-site bootstrap.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyBits = seed ^ 0x6eL ^ 0xdf4b0194169947ebL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(ErrorMessageDecryptor.firstPart("", (byte) 115, 65));
         }

         byte[] key = new byte[8];
         key[0] = (byte) ((int) (keyBits >>> 56));
         for (int i = 1; i < 8; ++i) {
            key[i] = (byte) ((int) (keyBits << i * 8 >>> 56));
         }
         cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }
   private static void initStrings() {
      stringKeySeed = 1863804822603862901L;
      long key = stringKeySeed ^ 0xdf4b0194169947ebL;

      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (key >>> 56));
         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int count = 1;
         for (int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = ErrorMessageDecryptor.fifthPart("", (byte) 16, 69);
                  encryptedStrings[1] = DescriptorParser.thirdPart("", (byte) 16, 67);
                  encryptedStrings[2] = DescriptorParser.firstPart("", (byte) 16, 65);
                  encryptedStrings[3] = StringCipherB.firstPart("", (byte) 16, 65);
                  encryptedStrings[4] = LogStrings.fourthPart("", (byte) 16, 68);
                  encryptedStrings[5] = CipherStrings.sixthPart("", (byte) 16, 70);
                  encryptedStrings[6] = DescriptorDecryptor.fifthPart("", (byte) 16, 69);
                  encryptedStrings[7] = NameStrings.secondPart("", (byte) 16, 66);
                  encryptedStrings[8] = DescriptorStrings2.thirdPart("", (byte) 16, 67);
                  encryptedStrings[9] = DescriptorStrings3.fifthPart("", (byte) 16, 69);
                  encryptedStrings[10] = StringDecoder.thirdPart("", (byte) 16, 67);
                  encryptedStrings[11] = MessageDecoderK.thirdPart("", (byte) 16, 67);
                  encryptedStrings[12] = CommandDecryptor.thirdPart("", (byte) 16, 67);
                  encryptedStrings[13] = StringDecoder.firstPart("", (byte) 16, 65);
                  encryptedStrings[14] = StringCipherB.thirdPart("", (byte) 16, 67);
                  encryptedStrings[15] = DescriptorStrings2.secondPart("", (byte) 16, 66);
                  encryptedStrings[16] = LogStrings.thirdPart("", (byte) 16, 67);
                  break;
               case 1:
                  encryptedStrings[0] = KeyStrings.fourthPart("", (byte) 16, 68);
                  encryptedStrings[1] = DescriptorStrings.secondPart("", (byte) 16, 66);
                  encryptedStrings[2] = DescriptorParser.thirdPart("", (byte) 16, 67);
                  encryptedStrings[3] = MessageDecoderE.sixthPart("", (byte) 16, 70);
                  encryptedStrings[4] = DescriptorDecryptor.secondPart("", (byte) 16, 66);
                  encryptedStrings[5] = ErrorMessageBuilder.firstPart("", (byte) 16, 65);
                  encryptedStrings[6] = StringCipherNine.fifthPart("", (byte) 16, 69);
                  encryptedStrings[7] = ErrorMessageBuilder.fourthPart("", (byte) 16, 68);
                  encryptedStrings[8] = DescriptorParser.fifthPart("", (byte) 16, 69);
                  encryptedStrings[9] = StringCipherNine.sixthPart("", (byte) 16, 70);
                  encryptedStrings[10] = DescriptorParser.secondPart("", (byte) 16, 66);
                  encryptedStrings[11] = NameStrings.fourthPart("", (byte) 16, 68);
                  encryptedStrings[12] = KeyStrings.thirdPart("", (byte) 16, 67);
                  encryptedStrings[13] = CommandStrings.secondPart("", (byte) 16, 66);
                  encryptedStrings[14] = DescriptorDecryptor.thirdPart("", (byte) 16, 67);
                  encryptedStrings[15] = ErrorMessageDecryptor.fourthPart("", (byte) 16, 68);
                  encryptedStrings[16] = LogStrings.secondPart("", (byte) 16, 66);
                  break;
               case 2:
                  encryptedStrings[0] = ErrorMessageDecryptor.fourthPart("", (byte) 16, 68);
                  break;
               case 4:
                  encryptedStrings[0] = DescriptorStrings3.fifthPart("", (byte) 16, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
   // String-table indices, key masks, flags and version limits used above
   static {
      connectPrefixKey = Long.reverse(-2825604428406867048L);
      connectMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
      connectMiddleKey = Long.reverse(-5852023377999840360L);
      connectMiddleKeyMask = Long.reverse(8502796096475496448L);
      connectSuffixIndex = Integer.reverse(1073741824);
      connectSuffixKey = Long.reverse(-5852023377999840360L);
      connectSuffixKeyMask = Long.reverse(8502796096475496448L);
      connectLogArgCount = 0 >>> 63 | 0 << -63;
      connectCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      connectKickIndex = Integer.reverse(-1073741824);
      connectKickKey = Long.reverse(-5852023377999840360L);
      connectKickKeyMask = Long.reverse(8502796096475496448L);
      switchVersionLimit = Integer.reverse(1061158912);
      switchPrefixIndex = Integer.reverse(536870912);
      switchPrefixKey = Long.reverse(-5852023377999840360L);
      switchPrefixKeyMask = Long.reverse(8502796096475496448L);
      switchMiddleIndex = 640 >>> 231 | 640 << -231;
      switchMiddleKey = Long.reverse(-2825604428406867048L);
      switchSuffixIndex = Integer.reverse(1610612736);
      switchSuffixKey = Long.reverse(-2825604428406867048L);
      switchLogArgCount = 0 >>> 80 | 0 << ~80 + 1;
      switchKickIndex = Integer.reverse(-536870912);
      switchKickKey = Long.reverse(-5852023377999840360L);
      switchKickKeyMask = Long.reverse(8502796096475496448L);
      connectedVersionLimit = (6258688 >>> 205 | 6258688 << -205) & ~0;
      connectedPrefixIndex = (536870912 >>> 154 | 536870912 << ~154 + 1) & ~0;
      connectedPrefixIndexMask = Integer.reverse(-1);
      connectedPrefixKey = Long.reverse(-2825604428406867048L);
      connectedMiddleIndex = Integer.reverse(-1879048192);
      connectedMiddleKey = Long.reverse(-5852023377999840360L);
      connectedMiddleKeyMask = Long.reverse(8502796096475496448L);
      connectedSuffixIndex = Integer.reverse(1342177280);
      connectedSuffixIndexMask = Integer.reverse(-1);
      connectedSuffixKey = Long.reverse(-2825604428406867048L);
      connectedLogArgCount = (0 >>> 191 | 0 << ~191 + 1) & ~0;
      connectedKickIndex = (46137344 >>> 182 | 46137344 << ~182 + 1) & ~0;
      connectedKickKey = Long.reverse(-5852023377999840360L);
      connectedKickKeyMask = Long.reverse(8502796096475496448L);
      notLoadedCancelFlag = (524288 >>> 19 | 524288 << ~19 + 1) & ~0;
      noServerMarker = Integer.reverse(Integer.MIN_VALUE);
      onServerMarker = (0 >>> 201 | 0 << ~201 + 1) & ~0;
      deniedSwitchCancelFlag = Integer.reverse(Integer.MIN_VALUE);
      initialConnectFlag = Integer.reverse(Integer.MIN_VALUE);
      lastServerPropertyIndex = Integer.reverse(805306368);
      lastServerPropertyIndexMask = Integer.reverse(-1);
      lastServerPropertyKey = Long.reverse(-2825604428406867048L);
      loginServersArgCount = 0 >>> 43 | 0 << ~43 + 1;
      loginMissingIndex = Integer.reverse(-1342177280);
      loginMissingKey = Long.reverse(-5852023377999840360L);
      loginMissingKeyMask = Long.reverse(8502796096475496448L);
      loginMissingAltIndex = (469762048 >>> 217 | 469762048 << -217) & ~0;
      loginMissingAltIndexMask = (-1 >>> 169 | -1 << ~169 + 1) & ~0;
      loginMissingAltKey = Long.reverse(-2825604428406867048L);
      authServersArgCount = Integer.reverse(0);
      authMissingCancelFlag = 8 >>> 195 | 8 << -195;
      authMissingIndex = Integer.reverse(-268435456);
      authMissingIndexMask = Integer.reverse(-1);
      authMissingKey = Long.reverse(-2825604428406867048L);
      authMissingAltIndex = Integer.reverse(134217728);
      authMissingAltKey = Long.reverse(-5852023377999840360L);
      authMissingAltKeyMask = Long.reverse(8502796096475496448L);
      decodedCount = Integer.reverse(-2013265920);
      encryptedCount = -2013265920 >>> 123 | -2013265920 << ~123 + 1;
      decodedStrings = new String[LoginPlugin.decodedCount];
      encryptedStrings = new String[LoginPlugin.encryptedCount];
      initStrings();
   }
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPlugin.class, "", bootstrapType()), (LinkageError) null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (MethodHandle) null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (MethodHandle) null, error);
         }
      }

      return (MethodHandle) linked.get();
   }
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }
   private static int connectPrefixIndex = 0 >>> 221 | 0 << ~221 + 1;
   private static long connectPrefixKey;
   private static int connectMiddleIndex;
   private static long connectMiddleKey;
   private static long connectMiddleKeyMask;
   private static int connectSuffixIndex;
   private static long connectSuffixKey;
   private static long connectSuffixKeyMask;
   private static int connectLogArgCount;
   private static int connectCancelFlag;
   private static int connectKickIndex;
   private static long connectKickKey;
   private static long connectKickKeyMask;
   private static int switchVersionLimit;
   private static int switchPrefixIndex;
   private static long switchPrefixKey;
   private static long switchPrefixKeyMask;
   private static int switchMiddleIndex;
   private static long switchMiddleKey;
   private static int switchSuffixIndex;
   private static long switchSuffixKey;
   private static int switchLogArgCount;
   private static int switchKickIndex;
   private static long switchKickKey;
   private static long switchKickKeyMask;
   private static int connectedVersionLimit;
   private static int connectedPrefixIndex;
   private static int connectedPrefixIndexMask;
   private static long connectedPrefixKey;
   private static int connectedMiddleIndex;
   private static long connectedMiddleKey;
   private static long connectedMiddleKeyMask;
   private static int connectedSuffixIndex;
   private static int connectedSuffixIndexMask;
   private static long connectedSuffixKey;
   private static int connectedLogArgCount;
   private static int connectedKickIndex;
   private static long connectedKickKey;
   private static long connectedKickKeyMask;
   private static int notLoadedCancelFlag;
   private static int noServerMarker;
   private static int onServerMarker;
   private static int deniedSwitchCancelFlag;
   private static int initialConnectFlag;
   private static int lastServerPropertyIndex;
   private static int lastServerPropertyIndexMask;
   private static long lastServerPropertyKey;
   private static int loginServersArgCount;
   private static int loginMissingIndex;
   private static long loginMissingKey;
   private static long loginMissingKeyMask;
   private static int loginMissingAltIndex;
   private static int loginMissingAltIndexMask;
   private static long loginMissingAltKey;
   private static int authServersArgCount;
   private static int authMissingCancelFlag;
   private static int authMissingIndex;
   private static int authMissingIndexMask;
   private static long authMissingKey;
   private static int authMissingAltIndex;
   private static long authMissingAltKey;
   private static long authMissingAltKeyMask;
   private static int decodedCount;
   private static int encryptedCount;

   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginPlugin.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(CipherException.secondPart("", (byte) 103, 66), LoginPlugin.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(ClassLookupHelper.firstPart("", (byte) 103, 65) + name + ErrorMessageBuilder.fifthPart("", (byte) 103, 69) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);
      final Object value;
      final LinkageError error;
      CallSiteLinkage(Object value, LinkageError error) {this.value = value;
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

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               if (!((CallSite) result).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               }
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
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

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   } private static String decryptText0(int index, long seed) {
      CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
         } catch (LinkageError error) {
            cell = CallSiteLinkage.keep(0, (Object) null, error);
         }
      }

      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }
    private static String decryptText1(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(2, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText2(int index, long seed) {
       CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
       if (cell == null) {
          try {
             cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             cell = CallSiteLinkage.keep(3, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText3(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(4, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText4(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(5, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText5(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(6, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText6(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(7, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText7(int index, long l) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(8, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, l);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText8(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(9, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText9(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(10, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText10(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(11, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText11(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(12, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText12(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(13, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText13(int index, long seed) {
       CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
       if (linked == null) {
          try {
             linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             linked = CallSiteLinkage.keep(14, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText14(int index, long seed) {
       CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
       if (cell == null) {
          try {
             cell = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             cell = CallSiteLinkage.keep(15, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText15(int index, long seed) {
       CallSiteLinkage cell = CallSiteLinkage.cells.get(16);
       if (cell == null) {
          try {
             cell = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             cell = CallSiteLinkage.keep(16, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
    private static String decryptText16(int index, long seed) {
       CallSiteLinkage cell = CallSiteLinkage.cells.get(17);
       if (cell == null) {
          try {
             cell = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
          } catch (LinkageError error) {
             cell = CallSiteLinkage.keep(17, (Object) null, error);
          }
       }

       try {
          return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
       }
    }
}
