/*
 * Handles one intercepted login packet on a separate task. In online mode, or when account data is
 * missing, it disconnects the player with a message. Otherwise it either sends its own encryption
 * request, carrying the given public key and a new verify token, or kicks the player with a
 * message that contains a numeric code. A static initializer builds a shared int table and a
 * message table that all methods read. Whatever path run takes, it ends by telling ProtocolLib
 * that the delayed packet may continue.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginRequestTask implements Runnable {
   /**
    * Shared by every task; verify tokens come from this generator, not from the per-task random
    * field.
    */
   private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
   /**
    * Used as indexes, sizes and mode values everywhere in the class, so it must be filled before
    * any other static member runs.
    */
   static int[] constants;
   /**
    * Message table read through constants; filled once by initDecodedStrings.
    */
   static String[] decodedStrings;
   /**
    * Encoded pieces read by loadStringTable; set to null after decoding, so they are only
    * available during class initialization.
    */
   static String[] lookupStrings;
   /**
    * The delayed packet event; its async marker must be signalled in run's finally block, or the
    * packet stays held.
    */
   final PacketEvent event;
   final String playerName;
   final nLoginBukkit plugin;
   final Random random;
   final PublicKey publicKey;

   public LoginRequestTask(nLoginBukkit plugin, PacketEvent event, Random random, String playerName, PublicKey publicKey) {
      this.plugin = plugin;
      this.event = event;
      this.random = random;
      this.playerName = playerName;
      this.publicKey = publicKey;
   }

   /**
    * Chooses one outcome for a single login attempt: a kick, an encryption request, or nothing. In
    * each case, including exceptions, it ends by releasing the packet.
    */
   @Override
   public void run() {
        try {
            // If this returned null, the first dereference below would throw; the catch block
            // would log it and the packet would still be released.
            PlayerAccount account = SessionManager.getAccount(playerName);
            String message;
            // In online mode this task never starts its own handshake. It only kicks the player,
            // picking one of two table messages by whether the account is PREMIUM.
            if (plugin.getServer().getOnlineMode()) {
                message = account.getType() == AuthState.PREMIUM ? decodedStrings[constants[0]] : decodedStrings[constants[1]];
                kickPlayer(message);
                return;
            }

            SecurityMessageCallback accountData = account.getAccountData();
            if (accountData == null) {
                message = LoginHelper.formatMessage(MessageKey.DATA_UNAVAILABLE, this.playerName, new Object[constants[0]]);
                this.kickPlayer(message);
                return;
            }

            boolean autoLogin = accountData.isAutoLoginEnabled();
            // The handshake branch runs when the authInfo feature is on or auto-login is off; only
            // auto-login on with the feature off reaches the kick-with-code branch.
            if (FeatureFlags.authInfo.isEnabled() || !autoLogin) {
                AuthState2 cached;
                // With auto-login on, the handshake always starts, and neither the cache nor the
                // resolver is consulted. Otherwise three checks must all pass: no short-lived
                // entry or one that reports authenticated, UNREGISTERED from the resolver, and
                // account data not enabled. For example, a cached entry that is not authenticated
                // skips the handshake with no kick, and finally just releases the packet.
                if (autoLogin || ((cached = SessionCache.shortLived.getIfPresent(this.playerName)) == null || cached.isAuthenticated()) && new PageResolver(this.playerName).resolve() == AccountStatus.UNREGISTERED && !accountData.isEnabled()) {
                    // A new entry is stored before the request is sent, so a repeated attempt
                    // within the cache lifetime sees it in the check above.
                    SessionCache.shortLived.put(this.playerName, new AuthState2());
                    this.handleEncryptedLogin(accountData);
                }

            } else {
                int code;
                // Picks one of three table values: the first when the settings' isLoggedIn result
                // equals constants[1], the second when the config is enabled, and the third
                // otherwise.
                if (this.plugin.getNplugin().getSettings().isLoggedIn() == constants[1]) {
                    code = constants[0];
                } else if (this.plugin.getNplugin().getConfig().isEnabled()) {
                    code = constants[1];
                } else {
                    code = constants[2];
                }

                String kickMessage;
                // Places the code between two table strings, using a different pair for PREMIUM
                // accounts than for all others.
                if (account.getType() == AuthState.PREMIUM) {
                    kickMessage = decodedStrings[constants[2]] + code + decodedStrings[constants[3]];
                } else {
                    kickMessage = decodedStrings[constants[4]] + code + decodedStrings[constants[5]];
                }

                this.kickPlayer(kickMessage);
            }
        } catch (Exception e) {
            // Errors are logged with the player name between two table strings and are not
            // rethrown.
            MessageLogger2.logError(decodedStrings[constants[6]] + this.playerName + decodedStrings[constants[7]], e);
        } finally {
            // Releases the packet held by ProtocolLib's asynchronous manager on every path: after
            // a kick, after a handshake, with no action, or after an exception.
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(this.event);
        }

   }

   /**
    * If sending fails, the error is logged with the account's real name, and nothing is stored or
    * cancelled. On success, the token and account data are stored under the client's socket
    * address string, replacing any earlier entry for that key.
    */
   final void handleEncryptedLogin(SecurityMessageCallback accountData) {
      byte[] verifyToken;
      try {
         verifyToken = this.sendEncryptionRequest();
      } catch (Exception e) {
         MessageLogger2.logError(decodedStrings[constants[8]] + accountData.getRealname() + decodedStrings[constants[9]], e);
         return;
      }

      SessionCache.getSessions().put(this.event.getPlayer().getAddress().toString(), new PlayerData(accountData, verifyToken));
      // Holds the async marker's processing lock so that cancelling does not race ProtocolLib's
      // handling of the delayed event; the flag is true exactly when constants[1] is non-zero.
      synchronized(this.event.getAsyncMarker().getProcessingLock()) {
         this.event.setCancelled(constants[1] != 0);
      }

   }

   /**
    * Decodes one table entry whose tail holds a start offset. The secret key is the digest of the
    * decimal seed followed by key, used at full length; decryptWithClassName instead truncates its
    * digest. Returns null after printing the stack trace on any failure, such as a bad offset,
    * invalid Base64 or a wrong key.
    */
   public static String decryptText(String text, String key, long seed) {
      try {
         byte[] cipherBytes = new byte[constants[8]];
         Charset charset = StandardCharsets.UTF_8;
         cipherBytes[constants[5]] = (byte)constants[18];
         cipherBytes[constants[3]] = (byte)constants[19];
         byte[] digestBytes = new byte[constants[3]];
         cipherBytes[constants[4]] = (byte)constants[20];
         digestBytes[constants[1]] = (byte)constants[13];
         digestBytes[constants[2]] = (byte)constants[14];
         cipherBytes[constants[6]] = (byte)constants[21];
         cipherBytes[constants[7]] = (byte)constants[22];
         new String(digestBytes, charset);
         digestBytes[constants[0]] = (byte)constants[15];
         String digestName = new String(digestBytes, charset);
         cipherBytes[constants[1]] = (byte)constants[23];
         cipherBytes[constants[0]] = (byte)constants[24];
         cipherBytes[constants[2]] = (byte)constants[25];
         String cipherName = new String(cipherBytes, charset);
         // The digest name is built from the same byte table as in decryptWithClassName, but the
         // cipher name uses a different, longer byte table.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((seed + key).getBytes(charset)), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(constants[2], keySpec);
         String body = text;
         int textLength = text.length();
         char[] digitChars = new char[constants[2]];
         digitChars[constants[0]] = (char)constants[26];
         digitChars[constants[1]] = (char)constants[27];
         String digits = new String(digitChars);
         int markerOffset = constants[28];
         // a marker character selects whether the trailing start offset has two digits or one
         int twoDigits;
         if (body.charAt(textLength + textLength * constants[12]) == (char)(constants[29] / (Integer.parseInt(digits) + constants[1]) * constants[10] + constants[9]) + markerOffset) {
            twoDigits = constants[1];
         } else {
            twoDigits = constants[0];
         }

         int longSuffix = constants[2];
         int shortSuffix = longSuffix - constants[1];
         // The trailing digits hold the offset: longSuffix characters when the marker matched,
         // otherwise shortSuffix.
         String offsetText = body.substring(body.length() - (twoDigits != 0 ? longSuffix : shortSuffix));
         int start = Integer.parseInt(offsetText);
         double ratio = 25.6737373474;
         // After the cut, the trailing digits are still at the end, so the payload is read from
         // index constants[1] of the cut body up to the same tail length, then Base64-decoded and
         // decrypted.
         body = body.substring(start);
         text.length();
         byte[] payload = body.substring(constants[1], body.length() - (twoDigits != 0 ? longSuffix : shortSuffix)).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Must run after initConstants and loadStringTable, because it sizes the table from constants
    * and reads its first entries from lookupStrings. Each entry uses one of the two decoding
    * routines with its own seed; a failed decode leaves that entry null.
    */
   static void initDecodedStrings() {
      decodedStrings = new String[constants[11]];
      decodedStrings[constants[0]] = decryptWithClassName(lookupStrings[constants[0]], lookupStrings[constants[1]], 1179056247051792372L);
      decodedStrings[constants[1]] = decryptWithClassName(lookupStrings[constants[2]], lookupStrings[constants[3]], -1908058564003643870L);
      decodedStrings[constants[2]] = decryptWithClassName(lookupStrings[constants[4]], lookupStrings[constants[5]], 7201598397615507821L);
      decodedStrings[constants[3]] = decryptWithClassName(BlankText.expand("", (byte)40, 69), FrameText.expand("", (byte)40, 69), -2803806981116200075L);
      decodedStrings[constants[4]] = decryptWithClassName(MaskText.format("", (byte)40, 70), SaltText.format("", (byte)40, 70), 3242303136666023981L);
      decodedStrings[constants[5]] = decryptText(FillText.format("", (byte)40, 70), ChunkText.expand("", (byte)40, 69), 5409484443040102882L);
      decodedStrings[constants[6]] = decryptWithClassName(TokenText.build("", (byte)40, 65), PadText.generate("", (byte)40, 71), -5434582796570700890L);
      decodedStrings[constants[7]] = decryptText(ShellText.compose("", (byte)40, 67), NoiseText.expand("", (byte)40, 69), -5377333038073790688L);
      decodedStrings[constants[8]] = decryptText(SpanText.expand("", (byte)40, 69), SeedText.format("", (byte)40, 70), 8637892583020716389L);
      decodedStrings[constants[9]] = decryptWithClassName(SliceText.compose("", (byte)40, 67), DelimiterText.build("", (byte)40, 65), -2598969550972231461L);
      decodedStrings[constants[10]] = decryptText(TrailText.build("", (byte)40, 65), VoidText.expand("", (byte)40, 69), 1058869704981042846L);
      lookupStrings = null;
   }

   /**
    * Sends a login-phase disconnect packet with the message, then calls Bukkit's kickPlayer in a
    * finally block so the player is removed even if sending the packet throws.
    */
   final void kickPlayer(String message) {
        Player player = event.getPlayer();
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        PacketContainer container = new PacketContainer(PacketType.Login.Server.DISCONNECT);
        container.getChatComponents().write(constants[0], WrappedChatComponent.fromText(message));

        try {
            protocolManager.sendServerPacket(player, container);
        } finally {
            player.kickPlayer(message);
        }

   }

   /**
    * Decodes one entry in two stages: first each character is XOR-unmasked, then the result is
    * Base64-decoded and decrypted. Because the mask mixes in the class name of a chosen stack
    * frame and the text length, the output depends on which class sits in that frame when this is
    * called.
    */
   public static String decryptWithClassName(String text, String key, long seed) {
      try {
         StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
         caller.getLineNumber();
         String className = caller.getClassName();
         long originalSeed = seed;
         // the calling class name takes part in the character mask
         seed ^= text.length() % constants[5] + (className != null ? className : "").hashCode();
         char[] unmasked = new char[text.length()];
         int index = constants[12];
         char[] chars = text.toCharArray();
         int length = chars.length;

         for(int i = constants[0]; i < length; ++i) {
            char c = chars[i];
            // The position counter is advanced before each write, so it both places the character
            // and forms part of its XOR mask.
            ++index;
            unmasked[index] = (char)(c ^ index ^ seed);
         }

         Charset charset = StandardCharsets.UTF_8;
         byte[] digestBytes = new byte[constants[3]];
         digestBytes[constants[1]] = (byte)constants[13];
         digestBytes[constants[2]] = (byte)constants[14];
         new String(digestBytes, charset);
         String unmaskedText = new String(unmasked);
         digestBytes[constants[0]] = (byte)constants[15];
         String digestName = new String(digestBytes, charset);
         byte[] cipherBytes = new byte[constants[3]];
         cipherBytes[constants[2]] = (byte)constants[16];
         cipherBytes[constants[0]] = (byte)constants[13];
         cipherBytes[constants[1]] = (byte)constants[17];
         String cipherName = new String(cipherBytes, charset);
         // The key is built from originalSeed rather than the masked seed, so only the unmasking
         // step depends on the class name; the digest is truncated to constants[8] bytes.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(originalSeed).append(key))
                 .getBytes(charset)), constants[8]), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(constants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(unmaskedText.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Builds and sends an ENCRYPTION_BEGIN packet with a server id from the message table, the
    * public key and a new verify token, then returns the token so the caller can store it.
    */
   final byte[] sendEncryptionRequest() {
      String serverId = decodedStrings[constants[10]];
      byte[] verifyToken = LoginCryptoHelper.randomBytes(TOKEN_RANDOM);
      PacketContainer container = new PacketContainer(PacketType.Login.Server.ENCRYPTION_BEGIN);
      container.getStrings().write(constants[0], serverId);
      StructureModifier keyModifier = container.getSpecificModifier(PublicKey.class);
      int tokenIndex = constants[0];
      // older protocol versions carry the public key as an encoded byte array
      if (keyModifier.getFields().isEmpty()) {
         container.getByteArrays().write(constants[0], this.publicKey.getEncoded());
         // The encoded key takes the first byte-array slot, so the token moves to the next slot.
         ++tokenIndex;
      } else {
         keyModifier.write(constants[0], this.publicKey);
      }

      container.getByteArrays().write(tokenIndex, verifyToken);
      ProtocolLibrary.getProtocolManager().sendServerPacket(this.event.getPlayer(), container);
      return verifyToken;
   }

   /**
    * Every entry comes from XOR and arithmetic expressions, some using the lengths of strings
    * returned by helper text classes. It must run first, because each other static method indexes
    * this table.
    */
   static void initConstants() {
      constants = new int[30];
      constants[0] = (0x5c ^ 0x72 ^ (0xb3 ^ 0x80)) & (0x1b ^ 0x5e ^ (0xda ^ 0x82) ^ -SeedText.generate("", (byte)67, 71).length());
      constants[1] = SaltText.build("", (byte)67, 65).length();
      constants[2] = StubText.compose("", (byte)67, 67).length();
      constants[3] = ChunkText.derive("", (byte)67, 68).length();
      constants[4] = 0x1b ^ 0x1f;
      constants[5] = 0xb4 ^ 0x89 ^ (0x54 ^ 0x6c);
      constants[6] = 0xc3 ^ 0xc5;
      constants[7] = 0x4e ^ 0x49;
      constants[8] = 144 + 45 - 13 + 13 ^ 86 + 55 - 123 + 163;
      constants[9] = 0xf8 ^ 0xa8 ^ (0xf ^ 0x56);
      constants[10] = 0x75 ^ 0x59 ^ (0x92 ^ 0xb4);
      constants[11] = 68 + 133 - 71 + 47 ^ 135 + 32 - 25 + 44;
      constants[12] = -OffsetText.format("", (byte)67, 70).length();
      constants[13] = 0x79 ^ 0x3d;
      constants[14] = 1 ^ 0x42 ^ (0x18 ^ 0x6e);
      constants[15] = 0xea ^ 0xa7;
      constants[16] = 0x58 ^ 0xb;
      constants[17] = 65 + 13 - 44 + 176 ^ 59 + 5 - -57 + 30;
      constants[18] = 0x1a ^ 0x7d ^ (0x86 ^ 0x88);
      constants[19] = 0xb2 ^ 0xaa ^ (0x31 ^ 0x5e);
      constants[20] = 0x5d ^ 0x3b;
      constants[21] = 0x2b ^ 0x58;
      constants[22] = 0xd ^ 0x65;
      constants[23] = 0x1c ^ 0x1a ^ (0xec ^ 0x86);
      constants[24] = 0xda ^ 0x98;
      constants[25] = 0xf5 ^ 0x9a;
      constants[26] = 0x3c ^ 0xe;
      constants[27] = 0x33 ^ 0xa;
      constants[28] = 1 ^ 0x56 ^ (0xe5 ^ 0x85);
      constants[29] = 0x33 ^ 0xf;
   }

   /**
    * Fills lookupStrings with the pieces of a stack frame's source file name, taken from just
    * after a start marker up to the last delimiter and split on a separator.
    */
   static void loadStringTable() {
      // the encoded string table is read from this class's source file name
      String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
      lookupStrings = fileName.substring(fileName.indexOf(MarkerText.format("", (byte)31, 70)) + constants[1], fileName.lastIndexOf(DelimiterText.generate("", (byte)31, 71))).split(DelimiterText.compose("", (byte)31, 67));
   }

   static {
      // The order matters: constants feed both later steps, and the string table must be loaded
      // before it is decoded and then cleared.
      initConstants();
      loadStringTable();
      initDecodedStrings();
   }
}
