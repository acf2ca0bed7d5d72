/*
 * Handles the login phase through ProtocolLib. It registers a packet listener and can reject a
 * connecting player with a login DISCONNECT packet, then close that player's socket. Its texts are
 * stored encrypted: the static initializer builds a constant table, takes the encrypted pieces
 * from the recorded source file name, and decrypts them once into messages. decryptString mixes
 * the caller's class name into its key, so it yields the intended text only for the expected
 * caller.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.server.TemporaryPlayerFactory;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class LoginPacketGuard extends StringCipher20 {
   /**
    * Decrypted texts built by initMessages. Slot 0 is written into the packet handed to
    * sendDisconnect.
    */
   static String[] messages;
   /**
    * Cipher text and key pieces split from the file name. The array is set to null once messages
    * are built.
    */
   static String[] rawParts;
   /**
    * Small integers used as array indexes, the loop start and byte values. This table must be
    * filled before the other initializers read it.
    */
   static int[] constants;

   /**
    * The listener is given both this guard and the plugin, so its packet handling stays tied to
    * this instance.
    */
   public void registerPacketListener(Plugin plugin) {
      ProtocolLibrary.getProtocolManager().addPacketListener(new LoginPacketListener5(this, plugin));
   }

   /**
    * Turns the legacy-formatted message into JSON chat and sends it as a login DISCONNECT. It then
    * closes the raw socket behind the temporary login-phase player.
    */
   static void sendDisconnect(Player player, String message, PacketContainer container) {
      try {
         PacketContainer disconnect = new PacketContainer(PacketType.Login.Server.DISCONNECT);
         // writeDefaults fills every field, so the packet is complete with only the reason set.
         disconnect.getModifier().writeDefaults();
         disconnect.getChatComponents().write(constants[0], WrappedChatComponent.fromJson(ComponentSerializer.toString(TextComponent.fromLegacyText(message))));
         ProtocolLibrary.getProtocolManager().sendServerPacket(player, disconnect);
         TemporaryPlayerFactory.getInjectorFromPlayer(player).getSocket().close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // This runs whether or not the sending above succeeded: string field 0 of the given packet
      // becomes messages[0].
      container.getStrings().write(constants[0], messages[constants[0]]);
   }

   public LoginPacketGuard(String first, String second) {
      super(first, second);
   }

   /**
    * Decrypts rawParts[0] using rawParts[1] as the key part. rawParts is then nulled, so this can
    * run only once per class load.
    */
   static void initMessages() {
      messages = new String[constants[1]];
      messages[constants[0]] = decryptString(rawParts[constants[0]], rawParts[constants[1]], 8494268158714099885L);
      rawParts = null;
   }

   /**
    * Values 0 to 3 and -1 serve as positions and the loop start. The larger values are used as
    * single bytes by decryptString.
    */
   static void initConstants() {
      constants = new int[12];
      constants[0] = 0;
      constants[1] = 1;
      constants[2] = 2;
      constants[3] = 5;
      constants[4] = -1;
      constants[5] = 3;
      constants[6] = 68;
      constants[7] = 53;
      constants[8] = 77;
      constants[9] = 83;
      constants[10] = 69;
      constants[11] = 8;
   }

   // The encrypted parts are embedded in the source file name.
   static void initRawParts() {
      // Frame 0 of a fresh stack trace is this method itself, so the name read is the source file
      // recorded for this class.
      String fileName = (new Exception()).getStackTrace()[constants[0]].getFileName();
      // Takes the text starting one character past the first prefix marker and ending before the
      // last suffix marker. It then splits that text on the separator.
      rawParts = fileName.substring(fileName.indexOf(PrefixText.build("", (byte)61, 71)) + constants[1], fileName.lastIndexOf(SuffixText.build("", (byte)61, 69)))
         .split(SeparatorText.build("", (byte)61, 71));
   }

   // Decrypts a string whose key depends on the seed, the key part and the calling class.
   public static String decryptString(String encoded, String keyPart, long seed) {
      try {
         // Index 2 skips getStackTrace and decryptString, so this element is the direct caller.
         StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
         caller.getLineNumber();
         String callerClass = caller.getClassName();
         // The seed is XORed with the caller class's hash plus the text length modulo 5. For
         // example, a 12-character text adds 2 to the hash first.
         long mixedSeed = seed ^ (long)(encoded.length() % constants[3] + (callerClass != null ? callerClass : "").hashCode());
         char[] chars = new char[encoded.length()];
         // Starting at -1 makes the pre-increment write position 0 first.
         int index = constants[4];

         for(char c : encoded.toCharArray()) {
            // Each char is XORed with its position and the low 16 bits of the mixed seed. This
            // yields the Base64 text decoded below.
            chars[++index] = (char) (c ^ index ^ mixedSeed);
         }

         Charset charset = StandardCharsets.UTF_8;
         // The digest and cipher names are assembled byte by byte from the constant table.
         byte[] digestName = new byte[constants[5]];
         digestName[constants[1]] = (byte)constants[6];
         digestName[constants[2]] = (byte)constants[7];
         new String(digestName, charset);
         String encrypted = new String(chars);
         digestName[constants[0]] = (byte)constants[8];
         String digestAlgorithm = new String(digestName, charset);
         byte[] cipherName = new byte[constants[5]];
         cipherName[constants[2]] = (byte)constants[9];
         cipherName[constants[0]] = (byte)constants[6];
         cipherName[constants[1]] = (byte)constants[10];
         String cipherAlgorithm = new String(cipherName, charset);
         // The key is the digest of the decimal seed followed by keyPart, cut to its first 8
         // bytes.
         SecretKeySpec key = new SecretKeySpec(
            Arrays.copyOf(
               MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)),
               constants[11]
            ),
            cipherAlgorithm
         );
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         // Mode value 2 is Cipher.DECRYPT_MODE.
         cipher.init(constants[2], key);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      // Order matters: the later two steps read constants, and initMessages consumes rawParts.
      initConstants();
      initRawParts();
      initMessages();
   }
}
