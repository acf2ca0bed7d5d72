package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Chat listener that cancels incoming chat packets by the rules in onPacketReceiving; the strings
 * it compares against are decrypted once, during class initialization.
 */
public class ChatPacketFilter extends PacketAdapter {

   private static int[] intConstants;
   private static String[] encodedParts;
   private static String[] messages;

   private static boolean isNonZero(int arg) {
      return arg != 0;
   }

   private static void initIntConstants() {
      // In this class index 0 holds 1 and index 1 holds 0. Every intConstants[0] and
      // intConstants[1] below relies on that swap.
      intConstants = new int[21];
      intConstants[0] = 1;
      intConstants[1] = 0;
      intConstants[2] = 2;
      intConstants[3] = 3;
      intConstants[4] = 4;
      intConstants[5] = 5;
      intConstants[6] = 6;
      intConstants[7] = 7;
      intConstants[8] = 8;
      intConstants[9] = 9;
      intConstants[10] = 10;
      intConstants[11] = 11;
      intConstants[12] = 12;
      intConstants[13] = 13;
      intConstants[14] = 14;
      intConstants[15] = 15;
      intConstants[16] = 16;
      intConstants[17] = 17;
      intConstants[18] = 18;
      intConstants[19] = 19;
      intConstants[20] = 20;
   }

   // The encoded string table is carried in the source file name of this class.
   private static void loadEncodedParts() {
      // Frame 0 is this method, so getFileName gives this class's source file name. If none is
      // recorded it is null and class initialization fails.
      String encodedData = (new Exception()).getStackTrace()[intConstants[1]].getFileName();
      // The table lies between the first "ä" and the last "ü" and is split on "ö". With no "ü" the
      // substring call throws.
      int startIndex = encodedData.indexOf("ä") + intConstants[0];
      int endIndex = encodedData.lastIndexOf("ü");
      encodedParts = encodedData.substring(startIndex, endIndex).split("ö");
   }

   private static boolean isZero(int arg) {
      return arg == 0;
   }

   /**
    * Returns null when decryption throws or when the relative path built below does not exist.
    */
   public static String decryptAes(String input, String word, Object key) {
      try {
         String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipher = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         // The key is the digest of key followed by word, cut to its first 8 bytes
         // (intConstants[8] is 8).
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(key).append(word)).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipher);
         File x = new File("");
         // An empty path has no parent, so x becomes null and the next File resolves against the
         // working directory.
         x = x.getParentFile();
         x = new File(x, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipherInstance = Cipher.getInstance(cipher);
         // Opmode 2 is Cipher.DECRYPT_MODE.
         cipherInstance.init(intConstants[2], keySpec);
         if (isNonZero(x.exists() ? intConstants[0] : intConstants[1])) {
            // Only the text after the first ':' is decoded. Input with no ':' throws, and the
            // method returns null.
            String decodedText = input.split("\\:")[intConstants[0]];
            byte[] decodedBytes = Base64.getDecoder().decode(decodedText.getBytes(StandardCharsets.UTF_8));
            return new String(cipherInstance.doFinal(decodedBytes), StandardCharsets.UTF_8);
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      return null;
   }

   private static void initMessages() {
      // Seven entries take consecutive (input, word, key) triples from parts 0 to 20, so the table
      // must hold at least 21 parts. The eighth entry uses an inline triple.
      messages = new String[intConstants[8]];
      messages[intConstants[1]] = decryptAes(encodedParts[intConstants[1]], encodedParts[intConstants[0]], encodedParts[intConstants[2]]);
      messages[intConstants[0]] = decryptAes(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
      messages[intConstants[2]] = decryptAes(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
      messages[intConstants[3]] = decryptAes(encodedParts[intConstants[9]], encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
      messages[intConstants[4]] = decryptAes(encodedParts[intConstants[12]], encodedParts[intConstants[13]], encodedParts[intConstants[14]]);
    messages[intConstants[5]] = decryptAes(encodedParts[intConstants[15]], encodedParts[intConstants[16]], encodedParts[intConstants[17]]);
    messages[intConstants[6]] = decryptPayload(encodedParts[intConstants[18]], encodedParts[intConstants[19]], encodedParts[intConstants[20]]);

    messages[intConstants[7]] = decryptAes("PRISAREL_OBF:zCfQndU2Y/wQyCy8yrmduB7Y1NcK690Q3fTje0YmJ2oEYRxPgLspw5q0DlYOeJeVtch2dBRTCjCGmnLKa9u4iwGllwL2UmN0okb+5zQH/oCAfMBdXuVJJhn68RUAFANp", "dJjPq", "NzNiYmRudWxsNzNiYmQ=");

      // Released once every entry is built, so the table cannot be decrypted again.
      encodedParts = null;
   }

   static {
      // Order matters: the loaders index intConstants, and initMessages reads encodedParts.
      initIntConstants();
      loadEncodedParts();
      initMessages();
   }

   private static boolean isNull(Object arg) {
      return arg == null;
   }

   public static String decryptPayload(String input, String word, Object key) {
      try {
         File x = new File("");
         x = x.getParentFile();
         String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipher = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(key).append(word)).getBytes(StandardCharsets.UTF_8)), cipher);
         Cipher cipherInstance = Cipher.getInstance(cipher);
         cipherInstance.init(intConstants[2], keySpec);
         String firstPart = input.split("\\:")[intConstants[0]];
         x = new File(x, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         double k = 25.6737373474;

         boolean tFound = firstPart.startsWith("T");

         // the trailing digits give the offset at which the payload starts
         String lastChar = firstPart.substring(firstPart.length() - (tFound ? intConstants[2] : intConstants[0]));
         int startIndex = Integer.parseInt(lastChar);

         if (isNonZero(x.exists() ? intConstants[0] : intConstants[1])) {
            // After the offset is skipped, the first character and the trailing offset digits are
            // dropped before Base64 decoding.
            firstPart = firstPart.substring(startIndex);
            byte[] decodedBytes = Base64.getDecoder().decode(firstPart.substring(intConstants[0], firstPart.length() - (tFound ? intConstants[2] : intConstants[0])).getBytes(StandardCharsets.UTF_8));
            return new String(cipherInstance.doFinal(decodedBytes), StandardCharsets.UTF_8);
         } else {
            firstPart = firstPart.substring(startIndex) + (intConstants[3] ^ intConstants[4]);
            byte[] decodedBytes = Base64.getDecoder().decode(firstPart.substring(intConstants[1], firstPart.length() - (tFound ? intConstants[8] : intConstants[4])).getBytes(StandardCharsets.UTF_8));
            return new String(cipherInstance.doFinal(decodedBytes), StandardCharsets.UTF_8);
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      return null;
   }

   public ChatPacketFilter(nLoginBukkit plugin) {
      // LOWEST priority lets this listener see chat packets before listeners of higher priority.
      super(plugin, ListenerPriority.LOWEST, new PacketType[]{PacketType.Play.Client.CHAT});
   }

   public void onPacketReceiving(PacketEvent event) {
      // Packets already cancelled are left untouched.
      if (!isNonZero(event.isCancelled() ? intConstants[0] : intConstants[1])) {
         PacketContainer packetContainer = event.getPacket();
         Player player = event.getPlayer();
         if (!isNull(player)) {
            // The first string field of the chat packet is the message text.
            String message = (String)packetContainer.getStrings().read(intConstants[1]);
            if (!isNull(message)) {
               String name = player.getName();
               UserLookup.getAccount(name);
               boolean verifiedName = UserLookup.isVerifiedName(name);
               String lowerCaseMessage;
               // Every messages entry must be non-null here, because startsWith and contains throw
               // on a null argument.
               if (isNonZero(message.startsWith(messages[intConstants[1]]) ? intConstants[0] : intConstants[1])) {
                  lowerCaseMessage = message.toLowerCase();
                  // When isVerifiedName is false, only messages that CommandChecker allows get
                  // through.
                  if (isZero(verifiedName ? intConstants[0] : intConstants[1]) && isZero(CommandChecker.isAllowedCommand(lowerCaseMessage) ? intConstants[0] : intConstants[1])) {
                     event.setCancelled(intConstants[0] != 0);
                  } else if ((isNonZero(lowerCaseMessage.startsWith(messages[intConstants[0]]) ? intConstants[0] : intConstants[1]) && !isZero(lowerCaseMessage.contains(messages[intConstants[2]]) ? intConstants[0] : intConstants[1])) || (isNonZero(lowerCaseMessage.startsWith(messages[intConstants[3]]) ? intConstants[0] : intConstants[1]) && (isNonZero(lowerCaseMessage.contains(messages[intConstants[4]]) ? intConstants[0] : intConstants[1])))) {
                     event.setCancelled(intConstants[0] != 0);
                     Messages.sendTranslated(player, MessageKey.COMMAND_BLOCKED, new Object[intConstants[1]]);
                  } else if ((isNonZero(LoginStateChecker.isConfigEnabled(MessageKeys.COMMAND_FILTER) ? intConstants[0] : intConstants[1]) && (!isZero(lowerCaseMessage.startsWith(messages[intConstants[5]]) ? intConstants[0] : intConstants[1]) || (isNonZero(lowerCaseMessage.startsWith(messages[intConstants[6]]) ? intConstants[0] : intConstants[1])))) ) {
                     event.setCancelled(intConstants[0] != 0);
                     player.sendMessage(messages[intConstants[7]]);
                  }

               } else if (isZero(verifiedName ? intConstants[0] : intConstants[1])) {
                  event.setCancelled(intConstants[0] != 0);
               }
            }
         }
      }
   }
}
