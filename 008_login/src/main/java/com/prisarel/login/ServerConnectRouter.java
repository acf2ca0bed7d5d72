/*
 * Routes a BungeeCord player's server connections by login state. Players whose record is not
 * ready are refused, unauthenticated players are steered to or kept on the configured auth
 * servers, and players for whom onPlayerConnect returns true may be sent to a remembered or pinned
 * server. A second handler reacts to finished server switches: it prepares the plugin's event
 * registry, sends a payload for authenticated players, queues first-time unauthenticated joiners
 * in the player cache, and then updates the registry. Player-facing texts and one lookup key come
 * from the decryptSite methods. Each of these lazily links a MutableCallSite through
 * CallSiteLinker and calls it with an int and a long from static fields. Those fields and both
 * string arrays are set once in the static initializer.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;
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

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.event.EventHandler;

public class ServerConnectRouter implements PluginListener {
   /**
    * All static int and long fields below are assigned once in the static initializer and serve as
    * fixed flags, array lengths, indexes and key arguments; their values come from bit reversals
    * and rotations rather than literals.
    */
   private static int cancelWhenEmpty;
   private static int emptyArgCount;
   private static int allMask;
   private static int maskA;
   private static long keyLongA;
   private static int emptyArgCountB;
   private static long keyLongB;
   private static int flagSecond;
   /**
    * Source of per-player login state: the scheduler that maps a player to a PluginContext, the
    * player listener and the player cache.
    */
   private final AccountManager3 serverService;
   private static int outArrayLen;
   private static int outIndexName;
   private static int emptyArgCountC;
   private static int outArrayLenB;
   private static int keyIntA;
   private static int outIndexZero;
   private static int flagOnline;
   private static int outIndexList;
   private static int flagOnlineAlt;
   private static int flagCancelNo;
   private static int bundleSize;
   private static int maskB;
   private static int emptyArgCountD;
   private static int flagSwitchSet;
   private static int flagCancel;
   private static int maskC;
   /**
    * Holds each decoded pool string after its first use, indexed like encryptedStrings; a null
    * slot means not yet decoded. Allocated with cacheSize, which evaluates to 10.
    */
   private static String[] decryptedCache;
   private static int keyIntB;
   private static int switchIndex;
   private static int cacheSize;
   private static long keyLongC;
   private static int emptyArgCountE;
   private static long keyLongD;
   private static int outIndexMsg;
   private static int outIndexZeroB;
   private static int maskD;
   private static int outIndexExtra;
   private static int flagZeroAny;
   /**
    * Base64 text of the DES-encoded pool, filled by initEncryptedStrings; its length is
    * bundleSize, which evaluates to 10.
    */
   private static String[] encryptedStrings;
   private static long keyLongE;
   private static long desKeyValue;
   private static long keyLongF;
   private static int keyIntC;
   private static int maskE;
   private static int outIndexQ;
   private static long keyLongG;
   /**
    * Gives access to the player manager, proxy server lookup, the excluded-server check and the
    * event registry.
    */
   private final nLoginBungee plugin;
   private static int maskF;
   private static long keyLongH;
   private static long keyLongI;
   private static long keyLongJ;
   private static int outIndexP;
   private static int initialMarker;
   private static long keyLongK;
   private static long keyLongL;
   private static int secondArgIndex;
   private static int maskG;
   private static long keyLongM;
   private static int keyIntF;
   private static long keyLongN;
   private static int keyIntG;
   private static int outIndexS;
   private static int maskH;
   private static int keyIntH;

   // Looked up by name from the bootstrap method; decrypts a pooled string once and caches it.
   private static String a(int index, long seedValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is mixed with two constants; the last constant is the same one
      // initEncryptedStrings XORs with desKeyValue to derive its key.
      long keyValue = seedValue ^ 73L ^ 0x14c860f73a627d68L;
      // Only a null slot triggers work, so each index is decoded once and later calls return the
      // cached string.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)6, 65));
         }

         // Splits the 64-bit key big-endian into 8 bytes: byte j is the value shifted left by 8*j
         // and then right by 56, so 0x0102030405060708 becomes 01, 02, …, 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyValue >>> 56));

         for (int j = 1; j < 8; ++j) {
            keyBytes[j] = (byte)((int)(keyValue << j * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same key and input
         // always yield the same text.
         cipher.init(
            2,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8])
         );
         // Base64-decodes the pooled entry, decrypts it and reads the bytes as UTF-8; a wrong key
         // or bad padding surfaces to the caller as BadPaddingException or
         // IllegalBlockSizeException.
         decryptedCache[index] = new String(
               cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decryptedCache[index];
   }

   /**
    * Runs for every connect attempt, including the first after joining the proxy; events already
    * cancelled by other listeners are left untouched.
    */
   @EventHandler(
      priority = 32
   )
   public void onServerConnect(ServerConnectEvent event) {
      if (!event.isCancelled()) {
         ProxiedPlayer player = event.getPlayer();
         PlatformPlayer user = this.plugin.getPlayerManager().getPlayer(player);
         // A player whose record is not ready is refused any server: flagCancel evaluates to 1, so
         // the event is cancelled.
         if (!user.isReady()) {
            event.setCancelled(flagCancel != 0);
         } else {
            PluginContext plugin2 = this.serverService.getScheduler2().getState(user);
            // Authenticated players keep their chosen target; only unauthenticated ones are routed
            // below.
            if (!plugin2.getActiveModules().has(AuthStatus2.AUTHENTICATED)) {
               String target = event.getTarget().getName();
               // flagOnline is 1 and flagOnlineAlt is 0, so this branch runs only when the player
               // has no current server, that is on the first connection; later switches take the
               // else-if.
               if ((player.getServer() == null ? flagOnline : flagOnlineAlt) != 0) {
                  Account2 account = plugin2.getAccount();
                  // When onPlayerConnect returns true, the player may be routed to a remembered or
                  // pinned server; when it returns false, control skips to the auth-server
                  // redirect.
                  if (this.serverService.getContext().getPlayerListener().onPlayerConnect(
                     user, plugin2, account, player.getUniqueId(), player.getPendingConnection().isOnlineMode(), (InetSocketAddress)player.getSocketAddress()
                  )) {
                     if (RouteConfig.REMEMBER_LAST_SERVER.isEnabled()) {
                        // Reads the stored last server from the account under a key produced by
                        // decryptSite0; maskF & allMask is 0 & -1 = 0.
                        String lastServer = (String)account.getEventSink().get(decryptSite0(maskF & allMask, keyLongM));
                        // The remembered server is used only when it is set, not excluded by the
                        // plugin, not in LAST_SERVER_EXCLUDED and still known to the proxy;
                        // otherwise the next rule is tried.
                        if (lastServer != null
                           && !this.plugin.isExcludedServer(lastServer)
                           && !RouteConfig.LAST_SERVER_EXCLUDED.resolve(new Object[emptyArgCount]).contains(lastServer)) {
                           ServerInfo server = this.plugin.getProxyServer().getServerInfo(lastServer);
                           if (server != null) {
                              event.setTarget(server);
                              // Returning here keeps the remembered server and skips every later
                              // rule.
                              return;
                           }
                        }
                     }

                     if (RouteConfig.REDIRECT_AFTER_LOGIN.isEnabled()) {
                        // Resolves the configured target names to ServerInfo and drops names the
                        // proxy does not know, so the list may be shorter than the configuration.
                        List<ServerInfo> pinnedServers = RouteConfig.LOGIN_TARGET_SERVERS.resolve(new Object[emptyArgCountB])
                           .stream()
                           .map(name -> this.plugin.getProxyServer().getServerInfo(name))
                           .filter(Objects::nonNull)
                           .collect(Collectors.toList());
                        // With no usable target the player is disconnected; the message depends on
                        // whether the account is registered and is formatted with the requested
                        // target, the empty list and the configured names.
                        if (pinnedServers.isEmpty()) {
                           String message = plugin2.isRegistered()
                              ? decryptSite1(maskC, keyLongB ^ keyLongD)
                              : decryptSite2(keyIntB, keyLongG);
                           player.disconnect(
                              TextComponent.fromLegacyText(
                                 String.format(message, target, pinnedServers, RouteConfig.LOGIN_TARGET_SERVERS.resolve(new Object[emptyArgCountD]))
                              )
                           );
                           return;
                        }

                        // Picks one known target uniformly at random; nextInt(size) lies in
                        // 0..size-1, e.g. 0, 1 or 2 for three servers.
                        event.setTarget(pinnedServers.get(RandomUtil.getRandom().nextInt(pinnedServers.size())));
                        return;
                     }

                     // Without redirect, a requested server that is not an auth server is kept as
                     // is; a requested auth server falls through to the auth-server redirect
                     // below.
                     if (!this.isListedName(target)) {
                        return;
                     }
                  }

                  // Reached on a first connection when onPlayerConnect returned false, or when it
                  // returned true but the target is an auth server.
                  if (RouteConfig.AUTH_SERVER_REDIRECT.isEnabled()) {
                     // Stores the originally requested server under PLAYER_NAME_KEY before the
                     // player is sent to an auth server; auth server names themselves are not
                     // stored.
                     if (!this.isListedName(target)) {
                        plugin2.set(ConfigKeys.PLAYER_NAME_KEY, (Object)target);
                     }

                     List<ServerInfo> lobbyServers = RouteConfig.AUTH_SERVERS
                        .resolve(new Object[outIndexS])
                        .stream()
                        .map(name -> this.plugin.getProxyServer().getServerInfo(name))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                     if (lobbyServers.isEmpty()) {
                        // cancelWhenEmpty evaluates to 1, so the connection is cancelled before
                        // the disconnect message is sent.
                        event.setCancelled(cancelWhenEmpty != 0);
                        String message = plugin2.isRegistered()
                           ? decryptSite3(secondArgIndex, keyLongF ^ keyLongL)
                           : decryptSite4(keyIntH, keyLongE);
                        player.disconnect(
                           TextComponent.fromLegacyText(
                              String.format(message, target, lobbyServers, RouteConfig.AUTH_SERVERS.resolve(new Object[emptyArgCountC]))
                           )
                        );
                        return;
                     }

                     // Replaces the target with a random known auth server.
                     event.setTarget(lobbyServers.get(RandomUtil.getRandom().nextInt(lobbyServers.size())));
                  }
               } else if (!this.isListedName(target)) {
                  event.setCancelled(flagCancelNo != 0);
                  player.sendMessage(
                     TextComponent.fromLegacyText(
                        plugin2.isRegistered() ? decryptSite5(maskE, keyLongH ^ keyLongC) : decryptSite6(maskA & maskH, keyLongJ)
                     )
                  );
               }
            }
         }
      }
   }

   /**
    * Tests whether a server name appears in AUTH_SERVERS, ignoring case, so "Lobby" matches a
    * configured "lobby"; an empty list yields false.
    */
   private boolean isListedName(String serverName) {
      return RouteConfig.AUTH_SERVERS.resolve(new Object[emptyArgCountE]).stream().anyMatch(listed -> listed.equalsIgnoreCase(serverName));
   }

   /**
    * Runs after a player has moved to a new server; players whose record is not ready are ignored.
    */
   @EventHandler
   public void onServerSwitch(ServerSwitchEvent event) {
      ProxiedPlayer player = event.getPlayer();
      PlatformPlayer user = this.plugin.getPlayerManager().getPlayer(player);
      if (user.isReady()) {
         PluginContext loginInstance = this.serverService.getScheduler2().getState(user);
         // prepare is called before any send, so the registry is set up for this player first.
         this.plugin.getEventRegistry().prepare(user);
         if (loginInstance.getActiveModules().has(AuthStatus2.AUTHENTICATED)) {
            // For an authenticated player, sends a payload at switchIndex, which evaluates to 2:
            // two pooled strings, the SESSION ordinal, true, a third pooled string and true again
            // (flagSwitchSet and flagSecond both evaluate to 1).
            this.plugin
               .getEventRegistry()
               .send(
                  user,
                  switchIndex,
                  new Object[]{
                     decryptSite7(keyIntA, keyLongI ^ keyLongK),
                     LoginType.SESSION.ordinal(),
                     decryptSite8(initialMarker & maskD, keyLongN),
                     flagSwitchSet != 0,
                     decryptSite9(maskB, keyLongA),
                     flagSecond != 0
                  }
               );
         } else if (event.getFrom() == null) {
            this.serverService.getPlayerCache().add(user);
         }

         // Always runs for ready players, after the send or cache step, and hands the registry the
         // current login state.
         this.plugin.getEventRegistry().update(user, loginInstance);
      }
   }

   public ServerConnectRouter(nLoginBungee plugin, AccountManager3 serverService) {
      this.plugin = plugin;
      this.serverService = serverService;
   }

   /**
    * Builds a MutableCallSite around a static method of this class, found by a name and descriptor
    * built at runtime and adapted with asType to the type the linker asks for. Any lookup or
    * adaptation failure becomes a RuntimeException that carries the requested name, the type and
    * the original cause.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               ServerConnectRouter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                  StringDecoder7.A("", (byte)118, 65), ServerConnectRouter.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)118, 69) + name + StringDecoder7.A("", (byte)118, 65) + type.toString(), e);
      }
   }

   private static void initEncryptedStrings() {
      // Fixes the seed before deriving the key; XOR with the same constant used in a() gives the
      // 64-bit DES key.
      desKeyValue = 9085494284834709425L;
      long keyValue = desKeyValue ^ 0x14c860f73a627d68L;

      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Same big-endian byte split as in a().
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyValue >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyValue << i * 8 >>> 56));
         }

         cipher.init(
            2,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8])
         );
         // loopCount is 1, so the loop body runs once with loop 0 and fills slots 0 to 9.
         int loopCount = 1;

         for (int loop = 0; loop < loopCount; loop++) {
            switch (loop) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)4, 68);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)4, 67);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)4, 65);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)4, 65);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)4, 67);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)4, 70);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)4, 69);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)4, 67);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)4, 65);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)4, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)4, 67);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)4, 69);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)4, 65);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)4, 66);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)4, 70);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)4, 69);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)4, 66);
                  encryptedStrings[7] = StringDecoder7.B("", (byte)4, 66);
                  encryptedStrings[8] = StringDecoder7.F("", (byte)4, 70);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)4, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)4, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)4, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged through rethrow; because this runs
         // from the static initializer, it aborts class initialization.
         throw rethrow(thrown);
      }
   }

   /**
    * Throws the given throwable as the unchecked type T, so checked exceptions pass without being
    * declared or wrapped; the RuntimeException return type lets callers write throw rethrow(x) and
    * satisfy the compiler's flow analysis.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * Returns the pooled string selected by its arguments through call site cell 0 and links the
    * site on first use. The int argument evaluates to the pool index (0 here), and the long is the
    * key seed. A LinkageError raised while linking is kept in the cell, so every later call
    * rethrows it instead of linking again.
    */
   private static String decryptSite0(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      // Linking runs without a lock; if two threads race, keep stores only the first result and
      // both use it.
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               0,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call-site type to be exactly (int,long)String; site() checks this
         // before the site is stored.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         // pass rethrows anything the target throws without wrapping.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Returns the bootstrap handle, stored in cell 1 and shared by all decryptSite methods; it is
    * looked up with the (Lookup,String,MethodType)Object type from bootstrapMethodType.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     ServerConnectRouter.class, "", bootstrapMethodType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted to the matching LinkageError, so they can
            // be cached and rethrown like linkage errors.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Shape every call-site bootstrap must have: lookup, name and requested type in, and the call
    * site out as Object.
    */
   private static MethodType bootstrapMethodType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int,long)String type that every decryptSite call site must expose for invokeExact to
    * succeed.
    */
   private static MethodType decryptMethodType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Like decryptSite0 but uses cell 2; called for the registered-player disconnect message when
    * no login target is known, with index maskC = 1.
    */
   private static String decryptSite1(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               2,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 3; the unregistered variant of the message above, called with keyIntB, which evaluates
    * to 2.
    */
   private static String decryptSite2(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               3,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 4; the registered-player message when no auth server is known, called with
    * secondArgIndex, which evaluates to 3 (196608 rotated right by 16).
    */
   private static String decryptSite3(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               4,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 5; the unregistered variant, called with keyIntH, which evaluates to 4.
    */
   private static String decryptSite4(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               5,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 6; the message to a registered player refused a non-auth server, with index maskE, which
    * evaluates to 5.
    */
   private static String decryptSite5(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               6,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 7; the unregistered variant, called with maskA & maskH, that is 6 & -1 = 6.
    */
   private static String decryptSite6(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               7,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 8; the first string of the switch payload, called with keyIntA, which evaluates to 7.
    */
   private static String decryptSite7(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               8,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 9; the third element of the switch payload, called with initialMarker & maskD = 8 & -1 =
    * 8.
    */
   private static String decryptSite8(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               9,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 10; the fifth element of the switch payload, called with maskB, which evaluates to 9.
    */
   private static String decryptSite9(int methodKey, long listDigest) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               10,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  decryptMethodType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(methodKey, listDigest);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      // Java masks int shift distances to their low 5 bits, so 128 >>> 39 is 128 >>> 7 = 1, and
      // 128 << -39 is 128 << 25 = 2^32, which overflows to 0; flagOnline is therefore 1, and & ~0
      // leaves it unchanged.
      flagOnline = (128 >>> 39 | 128 << -39) & ~0;
      flagOnlineAlt = Integer.reverse(0);
      maskF = Integer.reverse(0);
      // Integer.reverse(-1) is -1 and Integer.reverse(0) is 0, so allMask has all bits set and
      // maskF is zero.
      allMask = Integer.reverse(-1);
      keyLongM = Long.reverse(2303685777450887294L);
      emptyArgCount = (0 >>> 48 | 0 << -48) & ~0;
      emptyArgCountB = Integer.reverse(0);
      // Reversing Integer.MIN_VALUE, a lone top bit, moves that bit to position 0 and gives 1; the
      // same holds for maskC, cancelWhenEmpty and flagSwitchSet.
      flagCancel = Integer.reverse(Integer.MIN_VALUE);
      maskC = Integer.reverse(Integer.MIN_VALUE);
      keyLongB = Long.reverse(-8216722952086591362L);
      keyLongD = Long.reverse(-7926335344172072960L);
      // Reversing 1073741824 (bit 30) gives bit 1, which is 2.
      keyIntB = Integer.reverse(1073741824);
      keyLongG = Long.reverse(2303685777450887294L);
      outArrayLenB = Integer.reverse(-1073741824);
      outIndexZeroB = (0 >>> 231 | 0 << -231) & ~0;
      outIndexP = (268435456 >>> 220 | 268435456 << ~220 + 1) & ~0;
      outIndexQ = 16384 >>> 13 | 16384 << -13;
      emptyArgCountD = Integer.reverse(0);
      outIndexS = (0 >>> 255 | 0 << -255) & ~0;
      cancelWhenEmpty = Integer.reverse(Integer.MIN_VALUE);
      secondArgIndex = (196608 >>> 48 | 196608 << -48) & ~0;
      keyLongF = Long.reverse(-8216722952086591362L);
      keyLongL = Long.reverse(-7926335344172072960L);
      keyIntH = Integer.reverse(536870912);
      keyLongE = Long.reverse(2303685777450887294L);
      outArrayLen = Integer.reverse(-1073741824);
      outIndexName = (0 >>> 69 | 0 << ~69 + 1) & ~0;
      outIndexMsg = 262144 >>> 82 | 262144 << ~82 + 1;
      outIndexExtra = 4194304 >>> 53 | 4194304 << -53;
      emptyArgCountC = Integer.reverse(0);
      flagCancelNo = (32 >>> 69 | 32 << ~69 + 1) & ~0;
      maskE = Integer.reverse(-1610612736);
      keyLongH = Long.reverse(-8216722952086591362L);
      keyLongC = Long.reverse(-7926335344172072960L);
      maskA = Integer.reverse(1610612736);
      maskH = Integer.reverse(-1);
      keyLongJ = Long.reverse(2303685777450887294L);
      switchIndex = Integer.reverse(1073741824);
      keyIntF = 196608 >>> 207 | 196608 << ~207 + 1;
      outIndexZero = 0 >>> 28 | 0 << ~28 + 1;
      keyIntA = Integer.reverse(-536870912);
      keyLongI = Long.reverse(-8216722952086591362L);
      keyLongK = Long.reverse(-7926335344172072960L);
      keyIntC = Integer.reverse(Integer.MIN_VALUE);
      keyIntG = Integer.reverse(1073741824);
      initialMarker = 64 >>> 99 | 64 << ~99 + 1;
      maskD = Integer.reverse(-1);
      keyLongN = Long.reverse(2303685777450887294L);
      flagZeroAny = Integer.reverse(-1073741824);
      flagSwitchSet = Integer.reverse(Integer.MIN_VALUE);
      maskG = Integer.reverse(536870912);
      maskB = Integer.reverse(-1879048192);
      keyLongA = Long.reverse(2303685777450887294L);
      outIndexList = 81920 >>> 238 | 81920 << ~238 + 1;
      flagSecond = (33554432 >>> 57 | 33554432 << ~57 + 1) & ~0;
      emptyArgCountE = Integer.reverse(0);
      // 1342177280 has bits 30 and 28 set; reversed, they become bits 1 and 3, so cacheSize is 10.
      cacheSize = Integer.reverse(1342177280);
      // Rotating right by 22 (118 masked to 5 bits) turns 41943040 into 10; the left-shift part
      // overflows to 0, so bundleSize is also 10.
      bundleSize = 41943040 >>> 118 | 41943040 << -118;
      // Both arrays must exist before initEncryptedStrings fills them, which is why that call
      // comes last.
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[bundleSize];
      initEncryptedStrings();
   }

   // Lazily links the call sites used by the decryptSite methods and remembers linkage failures.
   private static final class CallSiteLinker {
      /**
       * Eleven cells: 0 and 2 to 10 hold call sites for the decryptSite methods, and 1 holds the
       * shared bootstrap handle; a null cell has not been linked yet.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Stores a result only if the cell is still empty, then returns whatever the cell holds, so
       * concurrent linkers agree on the first stored value or error.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows a cached linkage error on every call; otherwise returns the stored site or
       * handle.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type, and accepts the result only if it is a
       * CallSite whose target has exactly the requested type in arguments[2]. Other Throwables
       * become BootstrapMethodError, while Errors pass through unchanged.
       */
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

      /**
       * Variant for constant bootstraps: it requires at least two parameters with Lookup first,
       * then passes the bootstrap result through the identity handle of the class in arguments[2],
       * which checks and converts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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

      /**
       * Maps a reflective failure to a LinkageError. An existing LinkageError cause is reused;
       * otherwise the error kind follows the exception type, with IncompatibleClassChangeError as
       * the fallback, and its cause is the original cause or, if there is none, the exception
       * itself.
       */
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

      /**
       * Same unchecked rethrow as the outer rethrow, used when a call-site target fails.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
