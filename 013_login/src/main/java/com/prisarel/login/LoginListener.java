/*
 * Routes players on a BungeeCord proxy according to their login state. It keeps players who are
 * not logged in on configured auth servers, and sends logged-in players a session message when
 * they switch servers. The two event handlers read player and session state from the plugin's
 * registry and from AuthConfig, and they take message texts and a data key from the linkedSiteN
 * methods. Each linkedSiteN method builds its call site on first use and caches it, or the linkage
 * failure, in LinkageCache. The static block fixes the integer settings and must fill
 * encryptedStrings before any text is decrypted and cached in decryptedStrings.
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

public class LoginListener implements PacketHandler {
   /**
    * Supplies the player registry, messenger, proxy server and restricted-server check.
    */
   private final nLoginBungee plugin;
   /**
    * Supplies sessions, the first-join handler and the auto-login security service.
    */
   private final AuthConfig services;

   public LoginListener(nLoginBungee plugin, AuthConfig services) {
      this.plugin = plugin;
      this.services = services;
   }

   /**
    * Skips players whose registry entry is not ready yet and clears their messenger state. It then
    * either announces a resumed session or, on the very first backend connection, runs first-join
    * handling. It ends by syncing the messenger with the session.
    */
   @EventHandler
   public void onServerSwitch(ServerSwitchEvent event) {
      ProxiedPlayer proxiedPlayer = event.getPlayer();
      Player2 player = this.plugin.playerRegistry().getPlayer(proxiedPlayer);
      if (!player.isReady()) {
         return;
      }
      PlayerSession3 session = this.services.sessions().getSession(player);
      // The reset comes before both the send and the sync, so the message sent below lands in
      // freshly cleared state.
      this.plugin.messenger().reset(player);
      if (session.state().is(LoginState.LOGGED_IN)) {
         // Sends message id 2 (switchMsgId is Integer.reverse(1 << 30) = 2) with six arguments:
         // three resolved texts, the SESSION ordinal, and two booleans. Both booleans are true,
         // because boolFlagA and boolFlagB are Integer.reverse(MIN_VALUE) = 1.
         this.plugin.messenger().send(player, switchMsgId, new Object[]{linkedSite0(key0Int, key0Long), LoginType.SESSION.ordinal(), linkedSite1(key1Int, key1Long ^ keyMask1), boolFlagA != 0, linkedSite2(key2Int & key2Mask, key2Long), boolFlagB != 0});
      } else if (event.getFrom() == null) {
         // first backend server after joining the proxy
         this.services.joinHandler().handleFirstJoin(player);
      }
      // Runs on every path after the ready check, whether the player is logged in, is joining for
      // the first time, or is neither.
      this.plugin.messenger().sync(player, session);
   }

   /**
    * Cancelled events are left untouched. The remaining events fall into four outcomes: not ready
    * (cancel), logged in (allow), no current backend (auto-login and redirect), and already on a
    * backend (confine to auth servers).
    */
   @EventHandler(priority=32)
   public void onServerConnect(ServerConnectEvent event) {
      if (event.isCancelled()) {
         return;
      }

      ProxiedPlayer proxiedPlayer = event.getPlayer();
      Player2 player = this.plugin.playerRegistry().getPlayer(proxiedPlayer);
      if (!player.isReady()) {
         // rejectFlag is 1, so this always cancels the connection for players who are not yet
         // ready.
         event.setCancelled(rejectFlag != 0);
         return;
      }

      PlayerSession3 session = this.services.sessions().getSession(player);
      // A logged-in player may connect anywhere, and the requested target is kept unchanged.
      if (session.state().is(LoginState.LOGGED_IN)) {
         return;
      }

      String target = event.getTarget().getName();

      // the player is not connected to any backend server yet
      boolean authRedirect = ((proxiedPlayer.getServer() == null ? noServerFlag : hasServerFlag) != 0);

      // noServerFlag is 1 and hasServerFlag is 0, so authRedirect is exactly "getServer() ==
      // null".
      if (authRedirect) {
         AuthSession authSession = session.authSession();
         // Auto-login is tried with the player's UUID, the online-mode flag and the socket
         // address. If it fails, control skips to the forced-auth step below.
         if (this.services.security().autoLogin().attempt(player, session, authSession, proxiedPlayer.getUniqueId(), proxiedPlayer.getPendingConnection().isOnlineMode(), (InetSocketAddress)proxiedPlayer.getSocketAddress())) {
            String target2;
            // Restores the stored last server only when the option is on, a value is stored, the
            // server is not restricted, it is not blacklisted, and the proxy knows it. If any
            // check fails, the code falls back to lobby selection.
            if (Config.RESTORE_LAST_SERVER.asBoolean() && (target2 = (String)authSession.data().get(linkedSite3(key3Int, key3Long))) != null && !this.plugin.isRestricted(target2) && !Config.LAST_SERVER_BLACKLIST.asStringList(new Object[argLenF]).contains(target2)) {
               ServerInfo targetServer = this.plugin.getProxyServer().getServerInfo(target2);
               if (Objects.nonNull(targetServer)) {
                  event.setTarget(targetServer);
                  return;
               }
            }

            if (Config.USE_LOBBY_SERVERS.asBoolean()) {
               // Unknown lobby names are dropped silently, so a list that names only missing
               // servers ends up empty.
               List<ServerInfo> servers = Config.LOBBY_SERVERS.asStringList(new Object[argLenG]).stream().map(key -> this.plugin.getProxyServer().getServerInfo(key)).filter(Objects::nonNull).collect(Collectors.toList());
               // With no usable lobby the player is disconnected. The format arguments are the
               // requested target, the empty resolved list and the raw configured names.
               if (servers.isEmpty()) {
                  String message = session.usesAlternateMessages() ? linkedSite4(key4IntA & key4IntB, key4Long) : linkedSite5(key5Int, key5Long);
                  proxiedPlayer.disconnect(TextComponent.fromLegacyText(String.format(message, target, servers, Config.LOBBY_SERVERS.asStringList(new Object[argLenQ]))));
                  return;
               }
               // Picks a lobby uniformly at random. For example, with three resolved lobbies,
               // nextInt(3) yields index 0, 1 or 2.
               event.setTarget((ServerInfo)servers.get(RandomSource.current().nextInt(servers.size())));
               return;
            }

            // If lobbies are disabled and the target is not an auth server, the original target is
            // kept. If the target is an auth server, control falls through to forced-auth routing.
            if (!isKnownName(target)) {
               return;
            }
         }

         // When this option is off, a player without login keeps the requested target.
         if (Config.FORCE_AUTH_SERVER.asBoolean()) {
            // Remembers a non-auth target under TARGET_SERVER so it can be read back from the
            // session later. Auth-server targets are not stored.
            if (!isKnownName(target)) {
               session.set(AuthPermission.TARGET_SERVER, (Object)target);
            }
            // Auth servers are resolved the same way as lobbies: names that the proxy does not
            // know are filtered out.
            List<ServerInfo> servers = Config.AUTH_SERVERS.asStringList(new Object[argLenR]).stream().map(key -> this.plugin.getProxyServer().getServerInfo(key)).filter(Objects::nonNull).collect(Collectors.toList());
            // cancelEmptyFlag is 1, so the connection is cancelled as well as the player being
            // disconnected.
            if (servers.isEmpty()) {
               event.setCancelled(cancelEmptyFlag != 0);
               String message = session.usesAlternateMessages() ? linkedSite6(key6Int, key6LongA ^ key6LongB) : linkedSite7(key7Int, key7LongA ^ key7LongB);
               proxiedPlayer.disconnect(TextComponent.fromLegacyText(String.format(message, target, servers, Config.AUTH_SERVERS.asStringList(new Object[argLenAd]))));
               return;
            }
            // The player is sent to a random resolved auth server, whatever target was requested.
            event.setTarget((ServerInfo)servers.get(RandomSource.current().nextInt(servers.size())));
         }
      } else if (!isKnownName(target)) {
         // Reached when a player who is already on a backend and not logged in asks for a non-auth
         // server. For example, moving from an auth server to any other server is cancelled
         // (cancelUnknownFlag is 1) and a message is shown.
         event.setCancelled(cancelUnknownFlag != 0);
         proxiedPlayer.sendMessage(TextComponent.fromLegacyText(session.usesAlternateMessages() ? linkedSite8(key8Int, key8Long) : linkedSite9(key9Int, key9Long)));
      }
   }

   // whether the server is one of the configured auth servers
   private boolean isKnownName(String target) {
      // The comparison ignores case, so a target of "Auth" matches a configured "auth". The
      // argument array has length knownNameCount, which is 0.
      return Config.AUTH_SERVERS.asStringList(new Object[knownNameCount]).stream().anyMatch(s -> s.equalsIgnoreCase(target));
   }

   /**
    * Each "x >>> n | x << ~n + 1" equals Integer.rotateRight(x, n), since ~n + 1 is -n and shift
    * distances are taken mod 32. Here 223 mod 32 = 31, so MIN_VALUE rotated right by 31 gives 1.
    * The mask &~0 keeps every bit.
    */
   private static int rejectFlag = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1) & ~0;
   private static int cancelUnknownFlag;
   private static int cancelEmptyFlag;
   private static int noServerFlag;
   private static int hasServerFlag;
   /**
    * Sizes of decryptedStrings and encryptedStrings. Both equal 10, and slot indexes passed to a
    * must stay below this.
    */
   private static int decryptCount;
   private static int encryptedCount;
   /**
    * Message id passed to the messenger in onServerSwitch.
    */
   private static int switchMsgId;
   private static int boolFlagA;
   private static int boolFlagB;
   /**
    * The argLen and knownNameCount fields size the Object arrays passed to asStringList. All of
    * them are 0.
    */
   private static int knownNameCount;
   private static int argLenR;
   private static int argLenAd;
   private static int argLenF;
   private static int argLenG;
   private static int argLenQ;
   private static int key0Int;
   private static int key1Int;
   private static int key2Int;
   private static int key2Mask;
   private static int key3Int;
   private static int key4IntA;
   private static int key4IntB;
   private static int key5Int;
   private static int key6Int;
   private static int key7Int;
   private static int key8Int;
   private static int key9Int;
   /**
    * Set in initEncryptedStrings and XORed with a fixed constant to form the 64-bit key source.
    */
   private static long keySeed;
   private static long key1Long;
   private static long key2Long;
   private static long key3Long;
   private static long key6LongA;
   private static long key6LongB;
   private static long key7LongA;
   private static long key7LongB;
   private static long key8Long;
   private static long key9Long;
   private static long key0Long;
   private static long key5Long;
   private static long keyMask1;
   private static long key4Long;
   /**
    * Base64 ciphertexts filled once by initEncryptedStrings, indexed by slot.
    */
   private static String[] encryptedStrings;
   /**
    * Per-slot cache of decoded texts. An entry stays null until method a succeeds for that slot.
    */
   private static String[] decryptedStrings;

   static {
      // 2097152 is 1 << 21, and 245 mod 32 = 21, so the rotation yields 1. This makes authRedirect
      // true when the player has no server.
      noServerFlag = 2097152 >>> 245 | 2097152 << ~245 + 1;
      hasServerFlag = Integer.reverse(0);
      key3Int = Integer.reverse(0);
      key3Long = Long.reverse(-8407767300655089112L);
      argLenF = Integer.reverse(0);
      argLenG = 0 >>> 85 | 0 << ~85 + 1;
      key4IntA = 16 >>> 68 | 16 << ~68 + 1;
      // Integer.reverse(-1) is -1, so key4IntA & key4IntB equals key4IntA.
      key4IntB = Integer.reverse(-1);
      key4Long = Long.reverse(-8407767300655089112L);
      key5Int = (8192 >>> 76 | 8192 << ~76 + 1) & ~0;
      key5Long = Long.reverse(-8407767300655089112L);
      argLenQ = 0 >>> 247 | 0 << -247;
      argLenR = Integer.reverse(0);
      // 1 << 15 rotated right by 47 mod 32 = 15 gives 1.
      cancelEmptyFlag = (32768 >>> 47 | 32768 << -47) & ~0;
      key6Int = 192 >>> 134 | 192 << ~134 + 1;
      key6LongA = Long.reverse(8165479328068336168L);
      key6LongB = Long.reverse(-432345564227567616L);
      key7Int = Integer.reverse(536870912);
      key7LongA = Long.reverse(8165479328068336168L);
      key7LongB = Long.reverse(-432345564227567616L);
      argLenAd = Integer.reverse(0);
      // 1 << 7 rotated right by 39 mod 32 = 7 gives 1.
      cancelUnknownFlag = 128 >>> 39 | 128 << ~39 + 1;
      key8Int = Integer.reverse(-1610612736);
      key8Long = Long.reverse(-8407767300655089112L);
      key9Int = (100663296 >>> 152 | 100663296 << ~152 + 1) & ~0;
      key9Long = Long.reverse(-8407767300655089112L);
      switchMsgId = Integer.reverse(1073741824);
      key0Int = 939524096 >>> 219 | 939524096 << ~219 + 1;
      key0Long = Long.reverse(-8407767300655089112L);
      key1Int = (512 >>> 38 | 512 << ~38 + 1) & ~0;
      key1Long = Long.reverse(8165479328068336168L);
      keyMask1 = Long.reverse(-432345564227567616L);
      // Integer.reverse moves bit 31 to bit 0, so this is 1.
      boolFlagA = Integer.reverse(Integer.MIN_VALUE);
      key2Int = 18 >>> 225 | 18 << -225;
      // Rotating -1 by any distance leaves -1, so key2Int & key2Mask equals key2Int.
      key2Mask = (-1 >>> 119 | -1 << -119) & ~0;
      key2Long = Long.reverse(-8407767300655089112L);
      boolFlagB = Integer.reverse(Integer.MIN_VALUE);
      knownNameCount = Integer.reverse(0);
      // 1342177280 is 0x50000000, with bits 30 and 28 set. Reversed, these become bits 1 and 3,
      // giving 2 + 8 = 10.
      decryptCount = Integer.reverse(1342177280);
      encryptedCount = Integer.reverse(1342177280);
      // The arrays are allocated before initEncryptedStrings runs, because it writes into
      // encryptedStrings.
      decryptedStrings = new String[decryptCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   /**
    * Fills the ten ciphertext slots. Any failure is rethrown unchanged, which aborts class
    * initialization.
    */
   private static void initEncryptedStrings() {
      try {
         keySeed = 1468017682681531022L;
         long key = keySeed ^ 0x9750b1704da75ccaL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Splits the 64-bit key big-endian into 8 bytes. Byte i is (key << 8i) >>> 56, so for i =
         // 1 the second-highest byte ends up in the low 8 bits.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)(key << index * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, one DES block.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds fixed at 1, the switch only takes case 0, which writes slots 0 through 9,
         // matching encryptedCount.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)59, 69);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)59, 69);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)59, 70);
                  encryptedStrings[7] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[8] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)59, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)59, 69);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)59, 67);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)59, 68);
                  encryptedStrings[7] = StringDecoder7.B("", (byte)59, 66);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)59, 65);
                  encryptedStrings[9] = StringDecoder7.A("", (byte)59, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)59, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)59, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }

   // Decrypts the string of the given slot on first use and caches it.
   private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 0x5f and the same constant as in initEncryptedStrings to
      // give the DES key material.
      long derivedKey = key ^ 0x5fL ^ 0x9750b1704da75ccaL;
      // Decryption happens only when the slot is empty. Later calls return the cached text without
      // touching the cipher.
      if (decryptedStrings[slot] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)68, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(derivedKey >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)(derivedKey << index * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The text is Base64-decoded, decrypted, then read as UTF-8. If doFinal throws, the slot
         // stays null and the next call tries again.
         decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[slot];
   }

   /**
    * The unchecked cast to T lets any Throwable, including checked ones, escape without a throws
    * clause. The RuntimeException return type lets callers write "throw rethrow(t)" so the
    * compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   /**
    * Builds a MutableCallSite whose target is a static method of this class. That method is found
    * by a name and a descriptor, then adapted with asType to the requested call-site type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)22, 70), LoginListener.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup failures are wrapped with the requested name and type appended to the message,
         // keeping the original exception as the cause.
         throw new RuntimeException(StringDecoder7.E("", (byte)22, 69) + name + StringDecoder7.C("", (byte)22, 67) + type.toString(), e);
      }
   }

   /**
    * Resolves a text through the call site cached in cell 0. The slot layout is: cell 1 holds the
    * shared bootstrap handle, and cells 2 to 10 belong to linkedSite1 through linkedSite9.
    */
   private static String linkedSite0(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(0);
      if (linked == null) {
         try {
            // On first use, the bootstrap is invoked with this class's lookup, a name and
            // siteType(). keep stores the result only if no other thread stored one first.
            linked = LinkageCache.keep(0, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A linkage error is cached like a success, so every later call rethrows the same
            // error without retrying.
            linked = LinkageCache.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long)String shape. The String cast and the primitive
         // arguments supply it, and site() has already checked that the target has this type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Shared by all linkedSiteN methods. The bootstrap handle is resolved once into cell 1 with
    * type bootstrapType().
    */
   private static MethodHandle linkedHandle() {
      LinkageCache linked = LinkageCache.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(LoginListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are first converted to the matching LinkageError, so that get()
            // can rethrow them unchecked.
            linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCache.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType) returning Object, which is the standard bootstrap-method shape
    * and matches bootstrap above.
    */
   private static MethodType bootstrapType() {
      Class<?>[] slotTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, slotTypes);
   }

   /**
    * (int, long) returning String. Every call site must produce exactly this type.
    */
   private static MethodType siteType() {
      Class<?>[] slotTypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, slotTypes);
   }

   private static String linkedSite1(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(2, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String linkedSite2(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(3, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String linkedSite3(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(4, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String linkedSite4(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(5, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String linkedSite5(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(6, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String linkedSite6(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(7);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(7, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String linkedSite7(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(8);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(8, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String linkedSite8(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(9);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(9, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(9, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String linkedSite9(int keyIndex, long k1) {
      LinkageCache linked = LinkageCache.cells.get(10);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(10, LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(10, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyIndex, k1);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   // Lazily resolved call sites and handles, cached per slot together with any linkage failure.
   private static final class LinkageCache {
      /**
       * Eleven cells, one for each linkedSiteN method plus one for the bootstrap handle. A cell is
       * written at most once, through keep.
       */
      static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(11);
      /**
       * Either value or error is set. get() prefers error.
       */
      final Object value;
      final LinkageError error;

      LinkageCache(Object v, LinkageError e) {
         this.value = v;
         this.error = e;
      }

      static LinkageCache keep(int index, Object v, LinkageError e) {
         // compareAndSet from null ensures that the first stored entry wins. Reading the cell back
         // returns that winner even to threads that lost the race.
         cells.compareAndSet(index, null, new LinkageCache(v, e));
         return cells.get(index);
      }

      /**
       * Rethrows a cached failure on every access, so a failed link stays failed for the life of
       * the class.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * args must be (lookup, name, type), because args[2] is compared with the target's type.
       */
      static Object site(MethodHandle bootstrap, Object ... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) throw new ClassCastException();
            // A target whose type differs from the requested one is rejected here rather than
            // failing later inside invokeExact.
            if (!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return site;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Checks that the handle takes at least two parameters with a Lookup first, invokes it, and
       * then converts the result to the class in args[2].
       */
      static Object constant(MethodHandle bootstrap, Object ... args) {
         try {
            if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
            if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            Object result = bootstrap.invokeWithArguments(args);
            // identity(Class).invoke applies the usual invoke conversions, so a result of the
            // wrong type fails with an exception instead of being returned.
            return MethodHandles.identity((Class)args[2]).invoke(result);
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * If the cause is already a LinkageError it is reused. Otherwise the exception maps to the
       * closest error type, with IncompatibleClassChangeError as the fallback.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         }
         LinkageError wrapped = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            wrapped = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            wrapped = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            wrapped = new NoSuchFieldError(e.getMessage());
         }
         // The underlying cause is kept where there is one. Otherwise the reflective exception
         // itself becomes the cause.
         wrapped.initCause(e.getCause() == null ? e : e.getCause());
         return wrapped;
      }

      /**
       * Works like rethrow: it rethrows t unchecked, and its return type lets callers write "throw
       * pass(t)".
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
