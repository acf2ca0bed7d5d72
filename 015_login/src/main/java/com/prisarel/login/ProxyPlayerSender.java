/*
 * Adapts a Velocity proxy Player to the AbstractPlayer interface by forwarding name, permission,
 * chat, action-bar, title, disconnect and plugin-message calls to the proxy's Player API.
 * Instances come from the static factory `of`, which keeps one sender per lower-cased username in
 * the shared `players` map and refreshes its player, id and timestamp when it is reused. Most
 * overrides call pruneCache before touching `this.player`. Exception texts and the channel
 * separator are obtained through the decryptLink methods, which invoke call sites built once from
 * a bootstrap handle and kept in CallSiteLinkage cells. The static initializer must fill
 * `constants` before deriving any index or key from it, and must size the string arrays before
 * initEncryptedStrings writes into them.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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
import java.time.Duration;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

/**
 * Binds AbstractPlayer's type parameter to Velocity's Player, so the inherited `player` field is a
 * live proxy connection that `of` can swap out when the same username is seen again.
 */
public class ProxyPlayerSender extends AbstractPlayer<Player> {
   static int encryptedCount;
   static long channelSeparatorKeyMask;
   static long setPasswordKey;
   static long fadeOutFactor;
   static long unsupportedChannelKey;
   static int setPasswordIndex;
   static int setPasswordMask;
   static long cipherSeed;
   static long stayFactor;
   static long unsupportedKeyMask;
   static int pathIndex;
   /**
    * Integer table filled by initConstants; the static indices, the shift amounts and the key-byte
    * length used in decryption all read from it.
    */
   static int[] constants;
   static long unsupportedKey;
   static int decryptedCount;
   static int unsupportedChannelIndex;
   static int unsupportedIndex;
   /**
    * Base64 ciphertext slots filled by initEncryptedStrings and read by decryptString19 at the
    * same index.
    */
   static String[] encryptedStrings;
   static int namespaceIndex;
   static int namespacedPartCount;
   static int channelSeparatorIndex;
   /**
    * Plaintext cache parallel to encryptedStrings; an entry stays null until decryptString19 is
    * first called for that index.
    */
   static String[] decryptedStrings;
   static long channelSeparatorKey;
   static long fadeInFactor;

   static {
      // Must run first, because every assignment below indexes into `constants` and would throw
      // NullPointerException if the table were still unset.
      initConstants();
      // `x >>> n | x << -n` is a 32-bit right rotation of constants[0] by constants[1] bits, since
      // Java masks int shift counts to their low five bits.
      setPasswordIndex = constants[0] >>> constants[1] | constants[0] << -constants[1];
      setPasswordMask = Integer.reverse(constants[2]);
      // The long keys are stored bit-reversed in the source, and Long.reverse restores them when
      // the class loads.
      setPasswordKey = Long.reverse(-3122236893320953997L);
      fadeInFactor = Long.reverse(5476377146882523136L);
      stayFactor = Long.reverse(5476377146882523136L);
      fadeOutFactor = Long.reverse(5476377146882523136L);
      // Combines a right shift with a left shift whose count is derived from other table entries,
      // then masks the result with constants[2].
      channelSeparatorIndex = (constants[3] >>> constants[4]
            | constants[3] << (constants[4] ^ constants[2]) + constants[3]) & constants[2];
      channelSeparatorKey = Long.reverse(-4851619150231224461L);
      channelSeparatorKeyMask = Long.reverse(7493989779944505344L);
      namespacedPartCount = (constants[5] >>> constants[6] | constants[5] << -constants[6]) & constants[2];
      namespaceIndex = constants[0] >>> constants[7]
            | constants[0] << (constants[7] ^ constants[2]) + constants[3];
      pathIndex = (constants[8] >>> constants[9] | constants[8] << -constants[9]) & constants[2];
      unsupportedChannelIndex = (constants[10] >>> constants[11] | constants[10] << -constants[11]) & constants[2];
      unsupportedChannelKey = Long.reverse(-3122236893320953997L);
      unsupportedIndex = constants[12] >>> constants[13]
            | constants[12] << (constants[13] ^ constants[2]) + constants[3];
      unsupportedKey = Long.reverse(-4851619150231224461L);
      unsupportedKeyMask = Long.reverse(7493989779944505344L);
      decryptedCount = constants[14] >>> constants[15] | constants[14] << -constants[15];
      encryptedCount = Integer.reverse(constants[10]);
      // Both arrays are sized from derived counts and must exist before initEncryptedStrings and
      // decryptString19 index into them.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   @Override
   public boolean isRegistered() {
      // Reports whether the proxy connection is still active rather than any stored registration
      // state.
      return this.player.isActive();
   }

   @Override
   public String getName() {
      // pruneCache runs ahead of the player access here, as it does in the other overrides.
      pruneCache();
      return this.player.getUsername();
   }

   @Override
   public int getAttempts() {
      pruneCache();
      // Returns the player's ping, which Velocity reports in milliseconds as a long, truncated to
      // int.
      return (int) this.player.getPing();
   }

   @Override
   public void sendMessage(String message) {
      pruneCache();
      // Hands the text to the proxy as if the player had typed it, rather than displaying it to
      // the player.
      this.player.spoofChatInput(message);
   }

   @Override
   public void send(MessageType messageType, String message) {
      pruneCache();
      // Only CHAT and ACTION_BAR produce output; any other message type is silently ignored.
      switch (messageType) {
         case CHAT:
            this.player.sendMessage(Component.text(message));
            "".length();
            if (StringDecoder7.B("", (byte) 50, 66).length() <= 0) {
               return;
            }
            break;
         case ACTION_BAR:
            this.player.sendActionBar(Component.text(message));
            break;
         default:
            break;
      }
   }

   @Override
   public void setIp(String ip) {
      pruneCache();
      // Disconnects the player and shows the argument as the disconnect reason.
      this.player.disconnect(Component.text(ip));
   }

   @Override
   public void setPassword(String password) {
      pruneCache();
      // Password changes are not supported for proxy players: this override throws, with its
      // message text taken from decryptLink1.
      throw new UnsupportedOperationException(decryptLink1(setPasswordIndex & setPasswordMask, setPasswordKey));
   }

   @Override
   public boolean exists(String permission) {
      pruneCache();
      // Permission checks are delegated to the proxy's permission provider for this player.
      return this.player.hasPermission(permission);
   }

   @Override
   public <T> void set(T song) {
      pruneCache();
      // The argument must be an adventure Component; any other type fails the cast with
      // ClassCastException.
      this.player.sendMessage((Component) song);
   }

   @Override
   public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      pruneCache();
      // Each int timing is multiplied by its long factor, so the product is computed in long
      // arithmetic before it becomes a millisecond Duration.
      this.player
         .showTitle(
            Title.title(
               Component.text(title),
               Component.text(subtitle),
               Title.Times.of(Duration.ofMillis(fadeIn * fadeInFactor), Duration.ofMillis(stay * stayFactor), Duration.ofMillis(fadeOut * fadeOutFactor))
            )
         );
   }

   /**
    * Accepts either a Player or a username String and returns null for any other type. The Player
    * path always stores the given player, while the String path re-resolves the name only when no
    * sender is cached or the cached connection is inactive.
    */
   public static ProxyPlayerSender of(ProxyServer proxyServer, Object player) {
      if (!(player instanceof String)) {
         if (!(player instanceof Player)) {
            return null;
         } else {
            Player proxyPlayer = (Player) player;
            // Keys are lower-cased, so "Steve" and "steve" share one map entry and one sender.
            String name = proxyPlayer.getUsername().toLowerCase();
            ProxyPlayerSender sender = (ProxyPlayerSender) players.get(name);
            // The id is the player object's hashCode; casting to Object does not change which
            // hashCode implementation runs.
            int slot = ((Object) proxyPlayer).hashCode();
            long access = System.currentTimeMillis();
            if (sender == null) {
               // A newly created sender is stored so that later lookups by either a Player or a
               // name reuse it.
               players.put(name, sender = new ProxyPlayerSender(proxyPlayer, slot, access));
               "".length();
               "".length();
               if ((0 ^ 0x34 ^ (0x53 ^ 0x63)) <= StringDecoder7.C("", (byte) 104, 67).length()) {
                  return null;
               }
            } else {
               // Reuse overwrites the timestamp, player and id, so a sender from an earlier
               // session is bound to the new connection.
               sender.timestamp = access;
               sender.player = proxyPlayer;
               sender.id = slot;
            }

            return sender;
         }
      } else {
         String name = ((String) player).toLowerCase();
         ProxyPlayerSender sender = (ProxyPlayerSender) players.get(name);
         // A cached sender whose connection is still active is returned unchanged, without
         // querying the proxy.
         if (sender == null || !sender.player.isActive()) {
            Optional<Player> optionalPlayer = proxyServer.getPlayer(name);
            if (!optionalPlayer.isPresent()) {
               // An unknown or offline name yields null; an inactive cached sender is left in the
               // map.
               return null;
            }

            Player proxyPlayer = optionalPlayer.get();
            // Optional.hashCode equals the hashCode of its present value, so this id matches what
            // the Player path would compute.
            int slot = optionalPlayer.hashCode();
            long access = System.currentTimeMillis();
            if (sender == null) {
               players.put(name, sender = new ProxyPlayerSender(proxyPlayer, slot, access));
               "".length();
               "".length();
               if ((0x58 ^ 0x5c) <= 0) {
                  return null;
               }
            } else {
               sender.timestamp = access;
               sender.player = proxyPlayer;
               sender.id = slot;
            }
         }

         return sender;
      }
   }

   /**
    * Its (Object, Object[]) shape lets getSender use it as the PlayerPacketSender; every call
    * throws with text from decryptLink0.
    */
   private static void throwUnsupported(Object instance, Object[] args) {
      throw new UnsupportedOperationException(decryptLink0(unsupportedIndex, unsupportedKey ^ unsupportedKeyMask));
   }

   @Override
   public void dispatch(PlatformPlugin<?> plugin, DataChannel target, String channelPath, byte[] buf) {
      pruneCache();
      // Splits the path with the separator regex from decryptLink2; the number of parts decides
      // whether the channel is namespaced or legacy.
      String[] channelParts = channelPath.split(decryptLink2(channelSeparatorIndex, channelSeparatorKey ^ channelSeparatorKeyMask));
      ChannelIdentifier identifier;
      // Any path that does not split into exactly namespacedPartCount parts becomes a legacy
      // identifier built from the raw path.
      if (channelParts.length != namespacedPartCount) {
         identifier = new LegacyChannelIdentifier(channelPath);
         "".length();
         if (null != null) {
            return;
         }
      } else {
         // namespaceIndex and pathIndex pick which split parts form the namespace and the name of
         // the Minecraft channel.
         identifier = MinecraftChannelIdentifier.create(channelParts[namespaceIndex], channelParts[pathIndex]);
      }
      switch (target) {
         case PLAYER:
            // PLAYER delivers the payload to the client; SERVER delivers it to the backend server
            // the player is connected to.
            this.player.sendPluginMessage(identifier, buf);
            "".length();
            "".length();
            if (StringDecoder7.B("", (byte) 5, 66).length() > StringDecoder7.A("", (byte) 5, 65).length()) {
               return;
            }
            break;
         case SERVER:
            // ifPresent makes this a no-op while the player has no backend server connection.
            this.player.getCurrentServer().ifPresent(connection -> sendToConnection(identifier, buf, connection));
            "".length();
            if (((0x78 ^ 0x2e) & ~(0xfd ^ 0xab)) != 0) {
               return;
            }
            break;
         default:
            // Any other target throws, with the target's name appended to the message.
            throw new UnsupportedOperationException(decryptLink3(unsupportedChannelIndex, unsupportedChannelKey) + target);
      }
   }

   @Override
   public PlayerPacketSender getSender() {
      pruneCache();
      // The sender lambda is created on the first call and reused afterwards.
      if (extras == null) {
         extras = ProxyPlayerSender::throwUnsupported;
      }

      return extras;
   }

   @Override
   public String getHost() {
      pruneCache();
      // Returns the textual IP of the player's remote socket address, without a port.
      return this.player.getRemoteAddress().getAddress().getHostAddress();
   }

   @Override
   public UUID getUniqueId() {
      pruneCache();
      return this.player.getUniqueId();
   }

   @Override
   public String getNameKey() {
      pruneCache();
      // Returns the client's locale as a BCP 47 language tag, taken from the settings the client
      // reported.
      return this.player.getPlayerSettings().getLocale().toLanguageTag();
   }

   /**
    * Package-private; callers obtain instances through `of` so that they land in the shared map.
    */
   ProxyPlayerSender(Player subject, int slot, long access) {
      super(subject, slot, access);
   }

   static void sendToConnection(ChannelIdentifier identifier, byte[] buf, ServerConnection connection) {
      connection.sendPluginMessage(identifier, buf);
      "".length();
   }

   // Decrypts the string table entry at the given index once and caches it
   private static String decryptString19(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with fixed masks into the seed whose bytes form the DES key.
      long seed = key ^ 0x16L ^ 0x83C8918CF5189C9BL;
      // Decryption runs once per index; later calls return the cached plaintext.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 111, 68));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 111, 65));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66));
         }

         "".length();
         if ((0x86 ^ 0xc2 ^ (0xdb ^ 0x9b)) == (StringDecoder7.E("", (byte) 111, 69).length()
               & (StringDecoder7.C("", (byte) 111, 67).length() ^ -StringDecoder7.A("", (byte) 111, 65).length()))) {
            return null;
         }

         // The key array has constants[16] bytes: the first comes from the seed shifted right by
         // constants[17], and each later byte from the seed shifted left by position times
         // constants[16] and then right by constants[17].
         byte[] keyBytes = new byte[constants[16]];
         keyBytes[constants[0]] = (byte) (seed >>> constants[17]);
         int position = constants[3];

         while (position < constants[16]) {
            keyBytes[position] = (byte) (seed << position * constants[16] >>> constants[17]);
            position++;
            "".length();
            if (StringDecoder7.C("", (byte) 111, 67).length() < 0) {
               return null;
            }
         }

         // The same length constants[16] sizes the IV array, and the cipher mode comes from
         // constants[18].
         cipher.init(constants[18], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[16]]));
         // Base64-decodes the stored ciphertext, decrypts it, reads the bytes as UTF-8 and caches
         // the resulting string.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Derives a DES key from cipherSeed in the same way as decryptString19, then fills
    * encryptedStrings in a loop that steps from constants[0] up to constants[3]. Later switch
    * cases overwrite slots written by earlier ones.
    */
   static void initEncryptedStrings() {
      try {
         cipherSeed = -3531878470493022915L;
         long seed = cipherSeed ^ 0x83C8918CF5189C9BL;
         Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 100, 70));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 100, 65));
         byte[] keyBytes = new byte[constants[16]];
         keyBytes[constants[0]] = (byte) (seed >>> constants[17]);
         int position = constants[3];
         while (position < constants[16]) {
            keyBytes[position] = (byte) (seed << position * constants[16] >>> constants[17]);
            position++;
            "".length();
            if ((0xed ^ 0x93 ^ (0xd3 ^ 0xa9)) < 0) {
               return;
            }
         }
         cipher.init(constants[18], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[16]]));
         int end = constants[3];
         int step = constants[0];
         while (step < end) {
            switch (step) {
               case 0:
                  encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[constants[3]] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[constants[18]] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[constants[19]] = StringDecoder7.C("", (byte) 100, 67);
                  "".length();
                  if (StringDecoder7.D("", (byte) 100, 68).length() <= 0) {
                     return;
                  }
                  break;
               case 1:
                  encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[constants[3]] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[constants[18]] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[constants[19]] = StringDecoder7.A("", (byte) 100, 65);
                  "".length();
                  if (((0x4c ^ 0xd) & ~(0xe8 ^ 0xa9)) != 0) {
                     return;
                  }
                  break;
               case 2:
                  encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 100, 70);
                  "".length();
                  if (StringDecoder7.B("", (byte) 100, 66).length() < 0) {
                     return;
                  }
                  break;
               case 4:
                  encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 100, 67);
                  break;
               default:
                  break;
            }
            step++;
            "".length();
            if (-StringDecoder7.D("", (byte) 100, 68).length() > 0) {
               return;
            }
         }
         "".length();
         if (StringDecoder7.D("", (byte) 100, 68).length() < 0) {
            return;
         }
      } catch (Throwable thrown) {
         // Lets any failure, checked exceptions included, leave the static initializer without
         // being wrapped.
         throw rethrow(thrown);
      }
   }

   /**
    * Fills all twenty slots, some from literal arithmetic and some from the lengths of
    * StringDecoder7 results, so its output depends on StringDecoder7 returning consistent strings.
    */
   static void initConstants() {
      constants = new int[20];
      constants[0] = (123 + 23 - 74 + 84 ^ 111 + 107 - 193 + 171) & (162 + 20 - 29 + 48 ^ 106 + 84 - 188 + 143
            ^ -StringDecoder7.F("", (byte) 119, 70).length());
      constants[1] = 128 + 18 - 102 + 110 ^ 106 + 157 - 116 + 44;
      constants[2] = -StringDecoder7.D("", (byte) 119, 68).length();
      constants[3] = StringDecoder7.A("", (byte) 119, 65).length();
      constants[4] = 0xfe ^ 0xbe ^ (0x37 ^ 0x17);
      constants[5] = -(~0x1402 & 0x1f3f) & (~0x3441 & 0x10003f7d);
      constants[6] = 0x6c ^ 0x17 ^ (0x5d ^ 0x1d);
      constants[7] = 0xe5 ^ 0x8b;
      constants[8] = -(~0x85 & 0xcff) & (~0x1202 & 0x4001e7b);
      constants[9] = 0x80 ^ 0xad ^ (0x2b ^ 0x5c);
      constants[10] = ~0xf11 & 0x20000f11;
      constants[11] = 235 + 175 - 219 + 61;
      constants[12] = -(~0 & 0x7fffffff);
      constants[13] = (0x3a ^ 0xe) + (0x4c ^ 9) - (0x52 ^ 0x71) + (0x69 ^ 0x40);
      constants[14] = ~0x36e5 & 0x76e5;
      constants[15] = 25 + 32 - -91 + 20 ^ 59 + 9 - -32 + 32;
      constants[16] = 0x9c ^ 0x94;
      constants[17] = 60 + 49 - 57 + 93 ^ 98 + 124 - 108 + 55;
      constants[18] = StringDecoder7.A("", (byte) 119, 65).length();
      constants[19] = StringDecoder7.D("", (byte) 119, 68).length();
   }

   /**
    * The unchecked cast to T is erased, so any Throwable, checked ones included, is thrown as is;
    * the RuntimeException return type lets callers write `throw rethrow(x)` to satisfy flow
    * analysis.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   @Override
   public String getIp() {
      pruneCache();
      // Returns the username, not an address; getHost supplies the address.
      return this.player.getUsername();
   }

   /**
    * Cell 0 caches either the built call site or the LinkageError raised while building it, so
    * after a failed first link each later call rethrows the same error without retrying.
    */
   private static String decryptLink0(int index, long key) {
      CallSiteLinkage cache = CallSiteLinkage.cells.get(0);
      if (cache == null) {
         try {
            cache = CallSiteLinkage.keep(0, CallSiteLinkage.site(link0(), MethodHandles.lookup(), "", desc()), null);
         } catch (LinkageError error) {
            cache = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type; the String cast and the int and
         // long arguments supply it, and site has already checked the target type.
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme as decryptLink0, cached in cell 2.
    */
   private static String decryptLink1(int index, long key) {
      CallSiteLinkage cache = CallSiteLinkage.cells.get(2);
      if (cache == null) {
         try {
            cache = CallSiteLinkage.keep(2, CallSiteLinkage.site(link0(), MethodHandles.lookup(), "", desc()), null);
         } catch (LinkageError error) {
            cache = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme as decryptLink0, cached in cell 3.
    */
   private static String decryptLink2(int index, long key) {
      CallSiteLinkage cache = CallSiteLinkage.cells.get(3);
      if (cache == null) {
         try {
            cache = CallSiteLinkage.keep(3, CallSiteLinkage.site(link0(), MethodHandles.lookup(), "", desc()), null);
         } catch (LinkageError error) {
            cache = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme as decryptLink0, cached in cell 4.
    */
   private static String decryptLink3(int index, long key) {
      CallSiteLinkage cache = CallSiteLinkage.cells.get(4);
      if (cache == null) {
         try {
            cache = CallSiteLinkage.keep(4, CallSiteLinkage.site(link0(), MethodHandles.lookup(), "", desc()), null);
         } catch (LinkageError error) {
            cache = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves a static method of this class by name and descriptor, adapts it to the requested
    * type and wraps it in a MutableCallSite; any failure is rethrown as a RuntimeException
    * carrying the name and the type.
    */
   static Object bootstrap9(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle handle = lookup.findStatic(
            ProxyPlayerSender.class, StringDecoder7.C("", (byte) 74, 67), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 74, 70), ProxyPlayerSender.class.getClassLoader())
         );
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 74, 69) + name + StringDecoder7.F("", (byte) 74, 70) + type.toString(), e);
      }
   }

   /**
    * The (int, long)String type shared by the four decryptLink methods, passed to the bootstrap as
    * the requested call-site type.
    */
   private static MethodType desc() {
      Class<?>[] params = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   /**
    * Looks up the bootstrap handle once and keeps it in cell 1; a reflective failure is converted
    * to a LinkageError so later calls rethrow it instead of repeating the lookup.
    */
   private static MethodHandle link0() {
      CallSiteLinkage cache = CallSiteLinkage.cells.get(1);
      if (cache == null) {
         try {
            cache = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProxyPlayerSender.class, "", bootstrapDesc()), null);
         } catch (ReflectiveOperationException error) {
            cache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            cache = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle) cache.get();
   }

   /**
    * (Lookup, String, MethodType)Object, the same shape as bootstrap9's signature.
    */
   private static MethodType bootstrapDesc() {
      Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   /**
    * A write-once slot that holds either a linked value or the LinkageError that prevented
    * linking.
    */
   private static final class CallSiteLinkage {
      /**
       * Cells 0, 2, 3 and 4 hold the call sites of the decryptLink methods; cell 1 holds the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<ProxyPlayerSender.CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ProxyPlayerSender.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null lets the first writer win; reading the cell back gives every
         // racing caller the same stored entry, even one whose own entry was discarded.
         cells.compareAndSet(cell, null, new ProxyPlayerSender.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A stored error is rethrown on each access, so a failed link fails the same way every
            // time.
            throw error;
         } else {
            return value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals arguments[2]. Errors pass through unchanged, and any other Throwable is
       * wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError subtype, for example
       * NoSuchMethodException to NoSuchMethodError, and falls back to
       * IncompatibleClassChangeError; an existing LinkageError cause is returned directly.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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

            // The cause becomes the exception's own cause when it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast rethrow as the outer rethrow, so the decryptLink methods can propagate
       * any failure from invokeExact as is.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
