/*
 * Routes BungeeCord players between backend servers by login state, then reports session logins
 * after a switch. onServerConnect runs for each connect attempt that is not already cancelled.
 * Unregistered players are cancelled, and players whose token has the flag pass untouched. Others
 * go to a remembered server, a random server from a configured list, or a random listed server,
 * and are disconnected when no listed name resolves. onServerSwitch updates the auth handler, then
 * dispatches a session message or hands a first-join player to the bridge, and always syncs the
 * store last. Message text comes from a Base64 cipher-text table, decrypted by index on first use
 * and cached, through call sites linked once and held per slot in CallSiteCache.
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

/**
 * Instances hold only the plugin and folder references; every other field is static and shared by
 * all instances, set once in the static block.
 */
public class ConnectionRouter implements ServiceContract   {
   private static int keyMaskAN;
   private static int keyMaskAE;
   private static int keyMaskT;
   private static int maskAz;
   private static long keyAx;
   private static int keyBa;
   /**
    * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so this is 1; onServerConnect uses
    * it to cancel unregistered players' connections.
    */
   private static int decryptedStrings = Integer.reverse(Integer.MIN_VALUE);
   private static int bungeeMode;
   private static int keyMaskAF;
   private static int keyMaskAQ;
   private static int keyMaskY;
   private static int keyMaskP;
   private static int keyMaskAP;
   private static int keyMaskH;
   private static int flagAh;
   private static int keyMaskU;
   private static int encryptedStrings;
   private static long NAMESPACE_PATTERN;
   private static int decodedStringCount;
   private static int delayTotalAj;
   private static int encodedStringCount;
   private static int keyMaskW;
   private static int stringTableSize;
   private static int keyMaskO;
   private static int keyMaskAC;
   private static int keyMaskAB;
   private static int keyMaskQ;
   private static int cipherSeed;

   private static int keyMaskG;
   /**
    * Folder giving access to the watchdog (session stores), the bridge and the modules (session
    * checker) used by both handlers.
    */
   private final BackupFolder encodedStrings;
   private static int keyBb;
   private static long keyMaskV;
   /**
    * Plugin giving the player registry, auth handler, blocked-server check and proxy server
    * lookups.
    */
   private final nLoginBungee PluginProvider;
   private static long keyMaskX;
   /**
    * Base64 cipher text per string index, filled by initStrings; a() reads it when the plaintext
    * slot is still empty.
    */
   private static String[] decodedStrings;
   private static int keyMaskAM;
   private static int decryptKey;
   private static long keyMaskF;
   private static int enabledMask;
   private static int encryptedTableSize;
   /**
    * Like decryptedStrings this is 1, while cipherSeed is 0; onServerConnect picks one by whether
    * the player already has a server.
    */
   private static int classLoader = Integer.reverse(Integer.MIN_VALUE);
   private static int keyMaskR;
   private static int keyMaskAR;
   private static int keyMaskM;
   private static long keyMaskL;
   private static int keyMaskAD;
   private static int disabledMask;
   private static long keyAy;
   /**
    * Plaintext cache parallel to decodedStrings; a slot stays null until a() first decrypts that
    * index.
    */
   private static String[] LoginPlugin;
   private static long keyMaskAG;
   private static long keyMaskAS;
   private static long keyMaskI;
   private static long keyMaskAI;
   private static int keyMaskAT;
   private static int sessionKeyAw;

   private static int delayCountAk;
   private static int keyMaskS;
   private static int keyMaskAA;
   private static int keyMaskAL;
   private static long keyMaskAO;
   private static int keyMaskZ;

   static {
      // Each value is either a bit reversal or a shift pair of a literal; Java takes int shift
      // distances mod 32, so 0 shifted any way stays 0 and cipherSeed is 0.
      cipherSeed = (0 >>> 53 | 0 << -53) & ~0;
      encryptedStrings = (0 >>> 181 | 0 << ~181 + 1) & ~0;
      decryptKey = -1 >>> 233 | -1 << ~233 + 1;
      keyMaskF = Long.reverse(7709423288468919996L);
      keyMaskG = Integer.reverse(0);
      keyMaskH = Integer.reverse(Integer.MIN_VALUE);
      keyMaskI = Long.reverse(7709423288468919996L);
      enabledMask = Integer.reverse(1073741824);
      disabledMask = -1 >>> 41 | -1 << ~41 + 1;
      keyMaskL = Long.reverse(7709423288468919996L);
      keyMaskM = 1610612736 >>> 29 | 1610612736 << ~29 + 1;
      bungeeMode = Integer.reverse(0);
      keyMaskO = Integer.reverse(Integer.MIN_VALUE);
      keyMaskP = Integer.reverse(1073741824);
      keyMaskQ = 0 >>> 17 | 0 << ~17 + 1;
      keyMaskR = Integer.reverse(0);
      keyMaskS = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
      keyMaskT = (100663296 >>> 89 | 100663296 << ~89 + 1) & ~0;
      keyMaskU = Integer.reverse(-1);
      keyMaskV = Long.reverse(7709423288468919996L);
      keyMaskW = 8388608 >>> 149 | 8388608 << ~149 + 1;
      keyMaskX = Long.reverse(7709423288468919996L);
      keyMaskY = Integer.reverse(-1073741824);
      keyMaskZ = Integer.reverse(0);
      keyMaskAA = Integer.reverse(Integer.MIN_VALUE);
      keyMaskAB = Integer.reverse(1073741824);
      keyMaskAC = Integer.reverse(0);
      keyMaskAD = 128 >>> 39 | 128 << -39;
      keyMaskAE = (20971520 >>> 246 | 20971520 << ~246 + 1) & ~0;
      keyMaskAF = -1 >>> 162 | -1 << -162;
      keyMaskAG = Long.reverse(7709423288468919996L);
      flagAh = Integer.reverse(1610612736);
      keyMaskAI = Long.reverse(7709423288468919996L);
      // Both shifts are by 0, so this is 2 | 2 = 2, the value passed to dispatch in
      // onServerSwitch.
      delayTotalAj = (2 >>> 0 | 2 << -0) & ~0;
      // Distances 68 and -68 reduce to 4 and 28: 96 >>> 4 is 6 and 96 << 28 drops both set bits,
      // so this is 6, the session-message argument count.
      delayCountAk = (96 >>> 68 | 96 << -68) & ~0;
      keyMaskAL = Integer.reverse(0);
      keyMaskAM = 7340032 >>> 244 | 7340032 << -244;
      keyMaskAN = Integer.reverse(-1);
      keyMaskAO = Long.reverse(7709423288468919996L);
      keyMaskAP = (131072 >>> 241 | 131072 << ~241 + 1) & ~0;
      keyMaskAQ = (2048 >>> 42 | 2048 << -42) & ~0;
      keyMaskAR = Integer.reverse(268435456);
      keyMaskAS = Long.reverse(7709423288468919996L);
      keyMaskAT = 25165824 >>> 247 | 25165824 << -247;
      decodedStringCount = (262144 >>> 50 | 262144 << ~50 + 1) & ~0;
      encodedStringCount = 65536 >>> 110 | 65536 << -110;
      sessionKeyAw = -1879048192 >>> 188 | -1879048192 << ~188 + 1;
      keyAx = Long.reverse(7565308100393064124L);
      keyAy = Long.reverse(144115188075855872L);
      maskAz = Integer.reverse(-1610612736);
      keyBa = 2097152 >>> 85 | 2097152 << ~85 + 1;
      keyBb = Integer.reverse(0);
      // 1342177280 has bits 30 and 28 set; reversed they become bits 1 and 3, so both tables get
      // 10 slots, matching indices 0–9 in initStrings.
      stringTableSize = Integer.reverse(1342177280);
      encryptedTableSize = Integer.reverse(1342177280);
      LoginPlugin = new String[stringTableSize];
      decodedStrings = new String[encryptedTableSize];
      // Must run after both arrays are allocated, since initStrings writes into decodedStrings.
      initStrings();
   }

   /**
    * Handles a completed server switch for a registered player.
    */
   @EventHandler
   public void onServerSwitch(ServerSwitchEvent event) {
      ProxiedPlayer player = event.getPlayer();
      LoginPlayer loginPlayer = this.PluginProvider.getPlayerRegistry().get(player);
      // Unregistered players get no handler update, message or sync.
      if (!loginPlayer.isRegistered()) {
         return;
      }

      // The store is read before update so the token check below and the final sync use the same
      // store object.
      SessionStore store = this.encodedStrings.getWatchdog().getStored(loginPlayer);
      this.PluginProvider.getAuthHandler().update(loginPlayer);
      // A token with AuthState.keyMaskF set leads to a session-login message built from six
      // arguments whose slot indices come from the static constants.
      if (store.getToken().has(AuthState.keyMaskF)) {
         Object[] args = new Object[delayCountAk];
         args[keyMaskAL] = loginMessageArgument(keyMaskAM & keyMaskAN, keyMaskAO);
         // Passes the SESSION login type as its ordinal, not the enum value.
         args[keyMaskAP] = LoginType.SESSION.ordinal();
         args[keyMaskAQ] = loginMessageDetail(keyMaskAR, keyMaskAS);
         args[keyMaskAT] = decodedStringCount != 0;
         args[encodedStringCount] = loginMessageExtra(sessionKeyAw, keyAx ^ keyAy);
         args[maskAz] = keyBa != 0;
         // delayTotalAj is 2 here; the meaning of that value rests with the auth handler.
         this.PluginProvider
            .getAuthHandler()
            .dispatch(
               loginPlayer,
               delayTotalAj,
               args
            );
      } else if (event.getFrom() == null) {
         this.encodedStrings.getBridge().process(loginPlayer);
      }

      // Runs for every registered player after either branch, so the handler always ends with the
      // store's state.
      this.PluginProvider.getAuthHandler().sync(loginPlayer, store);
   }

   /**
    * Neither argument is checked; a null here fails on the first event.
    */
   public ConnectionRouter(nLoginBungee plugin, BackupFolder folder) {
      this.PluginProvider = plugin;
      this.encodedStrings = folder;
   }

   /**
    * Case-insensitive match against the same configured list that onServerConnect uses as fallback
    * targets; an empty list never matches. keyBb is 0, so an empty argument array is passed.
    */
   private boolean isListed(String serverName) {
      return ConfigValues.decryptedStrings.asList(new Object[keyBb]).stream().anyMatch(entry -> entry.equalsIgnoreCase(serverName));
   }

   /**
    * Decides where a connecting player may go, possibly replacing the target or cancelling the
    * event.
    */
   @EventHandler(priority = 32)
   public void onServerConnect(ServerConnectEvent event) {
      // An event another handler already cancelled is left alone, so no target is chosen for it.
      if (event.isCancelled()) {
         return;
      }

      ProxiedPlayer player = event.getPlayer();
      LoginPlayer loginPlayer = this.PluginProvider.getPlayerRegistry().get(player);
      if (!loginPlayer.isRegistered()) {
         // decryptedStrings is 1, so this always cancels.
         event.setCancelled(decryptedStrings != 0);
      } else {
         SessionStore store = this.encodedStrings.getWatchdog().getStored(loginPlayer);
         // A token carrying this flag means the player keeps the requested target unchanged.
         if (store.getToken().has(AuthState.keyMaskF)) {
            return;
         }

         String name = event.getTarget().getName();
         // classLoader is 1 and cipherSeed is 0, so this branch runs only when the player is not
         // yet on any server, i.e. on the first connection.
         if ((player.getServer() == null ? classLoader : cipherSeed) != 0) {
            AuthSession session = store.getSession();
            // The checker receives address, UUID, online mode and the stored session; only an
            // accepted session reaches the redirect options below.
            if (this.encodedStrings
               .getModules()
               .getSessionChecker()
               .check((InetSocketAddress)player.getSocketAddress(), player.getUniqueId(), player.getPendingConnection().isOnlineMode(), session)) {
               // The remembered server is used only when it is non-null, not blocked and known to
               // the proxy; any other case falls through to the next option.
               if (ConfigValues.encryptedStrings.asBoolean()) {
                  String storedServer = (String) session.getData().get(serverDataKey(encryptedStrings & decryptKey, keyMaskF));
                  if (storedServer != null && !this.PluginProvider.isBlockedServer(storedServer)) {
                     ServerInfo serverInfo = this.PluginProvider.getProxyServer().getServerInfo(storedServer);
                     if (serverInfo != null) {
                        event.setTarget(serverInfo);
                        return;
                     }
                  }
               }

               // Names the proxy doesn't know are dropped by the filter, so the list can be empty
               // even when the configured list is not.
               if (ConfigValues.keyMaskG.asBoolean()) {
                  List servers = ConfigValues.keyMaskH
                     .asList(new Object[keyMaskG])
                     .stream()
                     .map(serverName -> this.PluginProvider.getProxyServer().getServerInfo(serverName))
                     .filter(Objects::nonNull)
                     .collect(Collectors.toList());
                  // With no resolvable server the player is disconnected without cancelling the
                  // event, unlike the branch below.
                  if (servers.isEmpty()) {
                     String message = store.useAlternateMessages()
                        ? noServerMessageAlt(keyMaskH, keyMaskI)
                        : noServerMessage(enabledMask & disabledMask, keyMaskL);
                     // Format arguments are the requested name, the resolved (empty) list and the
                     // raw configured names, in that order.
                     Object[] args = new Object[keyMaskM];
                     args[bungeeMode] = name;
                     args[keyMaskO] = servers;
                     args[keyMaskP] = ConfigValues.keyMaskH.asList(new Object[keyMaskQ]);
                     player.disconnect(
                        TextComponent.fromLegacyText(
                           String.format(
                              message,
                              args
                           )
                        )
                     );
                  } else {
                     // nextInt(size) picks a uniform index in [0, size); e.g. with 3 servers it
                     // returns 0, 1 or 2.
                     event.setTarget((ServerInfo) servers.get(RandomSource.getRandom().nextInt(servers.size())));
                  }

                  // Either outcome ends here, so the listed-server routing below is skipped.
                  return;
               }

               // An accepted session keeps an unlisted target; a listed target continues to the
               // routing below.
               if (!this.isListed(name)) {
                  return;
               }
            }

            if (ConfigValues.keyMaskC.asBoolean()) {
               // The original target is stored only when it is not itself in the list, so a listed
               // server is never recorded as the place to return to.
               if (!this.isListed(name)) {
                  store.set(SessionKeys.keyMaskY, (Object) name);
               }

               // The same list isListed checks; unresolvable names are dropped.
               List servers = ConfigValues.decryptedStrings
                  .asList(new Object[keyMaskR])
                  .stream()
                  .map(serverName -> this.PluginProvider.getProxyServer().getServerInfo(serverName))
                  .filter(Objects::nonNull)
                  .collect(Collectors.toList());
               if (servers.isEmpty()) {
                  // keyMaskS works out to 1, so the event is cancelled before the player is
                  // disconnected.
                  event.setCancelled(keyMaskS != 0);
                  String message = store.useAlternateMessages()
                     ? noAuthServerMessageAlt(keyMaskT & keyMaskU, keyMaskV)
                     : noAuthServerMessage(keyMaskW, keyMaskX);
                  Object[] args = new Object[keyMaskY];
                  args[keyMaskZ] = name;
                  args[keyMaskAA] = servers;
                  args[keyMaskAB] = ConfigValues.decryptedStrings.asList(new Object[keyMaskAC]);
                  player.disconnect(
                     TextComponent.fromLegacyText(
                        String.format(message, args)
                     )
                  );
                  return;
               }

               // Replaces the requested target with a random resolvable listed server.
               event.setTarget((ServerInfo) servers.get(RandomSource.getRandom().nextInt(servers.size())));
            }
         } else if (!this.isListed(name)) {
            event.setCancelled(keyMaskAD != 0);
            player.sendMessage(
               TextComponent.fromLegacyText(
                  store.useAlternateMessages() ? blockedServerMessageAlt(keyMaskAE & keyMaskAF, keyMaskAG) : blockedServerMessage(flagAh, keyMaskAI)
               )
            );
         }
      }
   }

   // Fills the table of encrypted string entries
   private static void initStrings() {
      try {
         // The stored value is XORed with a fixed constant to form the 64-bit key split into bytes
         // below.
         NAMESPACE_PATTERN = 4425360777703767830L;

         long key = NAMESPACE_PATTERN ^ 0x5b7acb3fcdbcc32bL;
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;

         cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Bytes are taken big-endian: byte 0 is bits 63–56, and for i = 1 the shift left by 8
         // then >>> 56 yields bits 55–48.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first 8 key bytes.
         cipher.init(
            2,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8])
         );
         // With rounds set to 1 the loop body runs once with round 0, so case 0 fills slots 0–9.
         byte rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
               case 0:
                  decodedStrings[0] = StringDecoder7.B("", (byte)56, 66);
                  decodedStrings[1] = StringDecoder7.F("", (byte)56, 70);
                  decodedStrings[2] = StringDecoder7.F("", (byte)56, 70);
                  decodedStrings[3] = StringDecoder7.B("", (byte)56, 66);
                  decodedStrings[4] = StringDecoder7.D("", (byte)56, 68);
                  decodedStrings[5] = StringDecoder7.E("", (byte)56, 69);
                  decodedStrings[6] = StringDecoder7.C("", (byte)56, 67);
                  decodedStrings[7] = StringDecoder7.E("", (byte)56, 69);
                  decodedStrings[8] = StringDecoder7.D("", (byte)56, 68);
                  decodedStrings[9] = StringDecoder7.D("", (byte)56, 68);
                  break;
               case 1:
                  decodedStrings[0] = StringDecoder7.A("", (byte)56, 65);
                  decodedStrings[1] = StringDecoder7.F("", (byte)56, 70);
                  decodedStrings[2] = StringDecoder7.B("", (byte)56, 66);
                  decodedStrings[3] = StringDecoder7.A("", (byte)56, 65);
                  decodedStrings[4] = StringDecoder7.B("", (byte)56, 66);
                  decodedStrings[5] = StringDecoder7.B("", (byte)56, 66);
                  decodedStrings[6] = StringDecoder7.A("", (byte)56, 65);
                  decodedStrings[7] = StringDecoder7.D("", (byte)56, 68);
                  decodedStrings[8] = StringDecoder7.A("", (byte)56, 65);
                  decodedStrings[9] = StringDecoder7.D("", (byte)56, 68);
                  break;
               case 2:
                  decodedStrings[0] = StringDecoder7.F("", (byte)56, 70);
               case 3:
               default:
                  break;
               case 4:
                  decodedStrings[0] = StringDecoder7.B("", (byte)56, 66);
            }
         }
      } catch (Throwable thrown) {
         // rethrow passes any failure on unchanged, so an error here aborts initialization of the
         // class.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns a MutableCallSite whose target is a static method of this class found by name and a
    * descriptor, adapted by asType to the requested type; lookup failures become a
    * RuntimeException that includes the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ConnectionRouter.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)9, 66), ConnectionRouter.class.getClassLoader()))
            .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)9, 68) + name + StringDecoder7.C("", (byte)9, 67) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with 64L and the same constant initStrings uses before splitting it
      // into bytes.
      long derivedKey = key ^ 64L ^ 0x5b7acb3fcdbcc32bL;
      // Only the first request for an index decrypts; later calls return the cached plaintext.
      if (LoginPlugin[index] == null) {
         Object cipher = null;
         Object keyFactory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)16, 70));
         }

         byte[] keyBytes = new byte[8];
         // Same big-endian split as initStrings: byte i holds bits 63-8i down to 56-8i.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << 8 * i >>> 56));
         }

         ((Cipher)cipher)
            .init(
               2,
               ((SecretKeyFactory)keyFactory).generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8])
            );
         // The index must be 0–9; the Base64 text at that slot is decoded, decrypted and read as
         // UTF-8 into the matching cache slot.
         LoginPlugin[index] = new String(((Cipher)cipher).doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
      }

      return LoginPlugin[index];
   }

   /**
    * T is erased, so the cast is unchecked and the original throwable propagates as is; the
    * RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this accessor's call site; linking happens on the first call, and a LinkageError
    * is stored so later calls rethrow it without relinking.
    */
   private static String loginMessageArgument(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target to be exactly (int, long) String, which link has already
         // checked.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle used as bootstrap by every accessor; reflective failures are stored
    * as the matching LinkageError.
    */
   private static MethodHandle lookupHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               1, MethodHandles.lookup().findStatic(ConnectionRouter.class, "", lookupType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
    */
   private static MethodType lookupType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Matches a(int, long), which returns String.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking as loginMessageArgument but in cell 2; each accessor owns its own cell.
    */
   private static String loginMessageDetail(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking scheme, cell 3.
    */
   private static String loginMessageExtra(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking scheme, cell 4; its result is the key for the remembered server in session data.
    */
   private static String serverDataKey(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking scheme, cell 5; format text for the no-server disconnect when alternate messages
    * are on.
    */
   private static String noServerMessageAlt(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking scheme, cell 6.
    */
   private static String noServerMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking scheme, cell 7.
    */
   private static String noAuthServerMessageAlt(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking scheme, cell 8.
    */
   private static String noAuthServerMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking scheme, cell 9.
    */
   private static String blockedServerMessageAlt(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking scheme, cell 10, the last of the 11 cells.
    */
   private static String blockedServerMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Holds each linked call site or its linkage failure, one slot per call
   private static final class CallSiteCache {
      /**
       * Eleven slots: 0 and 2–10 for the string accessors, 1 for the shared bootstrap handle.
       */
      static final AtomicReferenceArray<ConnectionRouter.CallSiteCache> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ConnectionRouter.CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs only into an empty slot, so when threads race every caller gets
         // the first stored entry, success or failure alike.
         cells.compareAndSet(cell, null, new ConnectionRouter.CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored failure is thrown again on every use; a slot is never retried.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with lookup, name and type, and accepts only a CallSite whose target
       * type equals arguments[2], the requested MethodType.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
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

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup; its result is passed through
       * an identity handle for the Class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         // A LinkageError cause is returned as is; otherwise the exception type selects the error,
         // defaulting to IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            // The cause is set to the original cause if there is one, otherwise the exception
            // itself.
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, for failures from a linked call site.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
