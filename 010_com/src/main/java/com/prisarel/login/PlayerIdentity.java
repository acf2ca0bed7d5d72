/*
 * Resolves a player name to an id string and uses it to decide whether a player counts as premium.
 * In offline mode, resolveId derives a name-based UUID from a decrypted prefix plus the name. In
 * online mode, it sends a GET to a decrypted address plus the lower-cased name and returns the
 * response. Both strings are decrypted once at class load, in the order the static block shows.
 */
package com.prisarel.login;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerIdentity {
   /**
    * Slot 0 is the offline-mode prefix and slot 1 the online-mode request prefix.
    */
   private static String[] strings;
   private static String[] splitParts;
   private static int[] intConstants;

   private static void initStrings() {
      // intConstants[1] is 0 and intConstants[0] is 1. So slot 0 comes from segments 0-2 via
      // decryptData, and slot 1 from segments 3-5 via decryptWithSuffix.
      strings = new String[intConstants[2]];
      strings[intConstants[1]] = decryptData(splitParts[intConstants[1]], splitParts[intConstants[0]], splitParts[intConstants[2]]);
      strings[intConstants[0]] = decryptWithSuffix(splitParts[intConstants[3]], splitParts[intConstants[4]], splitParts[intConstants[5]]);
      splitParts = null;
   }

   // The encrypted string table is carried in the class's source file name
   private static void initSplitParts() {
      // intConstants[1] is 0, so frame 0 is this method and its file name is this class's.
      String fileName = (new Exception()).getStackTrace()[intConstants[1]].getFileName();
      splitParts = fileName.substring(fileName.indexOf("ä") + intConstants[0], fileName.lastIndexOf("ü")).split("ö");
   }

   private static void initIntConstants() {
      // Slots 2-5 hold their own index, but slot 0 is 1 and slot 1 is 0: -' ' is -32, which is
      // even, so & 1 gives 0. Slot 6 is -18 ^ -26 = 8.
      intConstants = new int[7];
      intConstants[0] = " ".length();
      intConstants[1] = (-' ' & 1) & ('4' ^ 0 ^ "  ".length() ^ -1);
      intConstants[2] = "  ".length();
      intConstants[3] = "   ".length();
      intConstants[4] = 4;
      intConstants[5] = 5;
      intConstants[6] = -18 ^ -26;
   }

   private static boolean isZero(int n) {
      return n == 0;
   }

   public static boolean isPremiumPlayer(Player player) {
      String id = resolveId(player.getName());
      // && binds tighter than ||. The result is true when the server is in online mode and no id
      // was resolved, or when the id equals the player's UUID string. resolveId runs first on
      // every call, so in online mode each check makes a request.
      return Bukkit.getServer().getOnlineMode() && !isNotNull(id)
         || isNotNull(player.getUniqueId().toString())
            && isNotNull(id)
            && id.equals(player.getUniqueId().toString());
   }

   /**
    * Uses the same key derivation as decryptWithSuffix, but cuts the key to intConstants[6] = 8
    * bytes and decodes the payload after the first ':' as it is. Returns null when the directory
    * is absent or anything throws.
    */
   public static String decryptData(String encodedKey, String encodedIv, Object secret) {
      try {
         File parentDir = new File("");
         parentDir = parentDir.getParentFile();
         String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(secret).append(encodedIv)).getBytes(StandardCharsets.UTF_8)), intConstants[6]), cipherName);
         File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(intConstants[2], keySpec);
         if (pluginsDir.exists()) {
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedKey.split("\\:")[intConstants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return null;
   }

   static {
      initIntConstants();
      initSplitParts();
      initStrings();
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   /**
    * The trailing one or two characters give the offset, two when the payload starts with "T". The
    * encoded data starts one character after the offset and ends before those digits.
    */
   public static String decryptWithSuffix(String encodedKey, String encodedIv, Object secret) {
      try {
         File parentDir = new File("");
         parentDir = parentDir.getParentFile();
         String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(secret).append(encodedIv)).getBytes(StandardCharsets.UTF_8)), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(intConstants[2], keySpec);
         String payload = encodedKey.split("\\:")[intConstants[0]];
         File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         boolean startsWithT = payload.startsWith("T");
         // The trailing digits of the payload hold the offset of the encoded data
         int offset = Integer.parseInt(payload.substring(payload.length() - (startsWithT ? intConstants[2] : intConstants[0])));
         if (pluginsDir.exists()) {
            payload = payload.substring(offset);
            return new String(
               cipher.doFinal(
                  Base64.getDecoder()
                     .decode(
                        payload
                           .substring(
                              intConstants[0],
                              payload.length() - (startsWithT ? intConstants[2] : intConstants[0])
                           )
                           .getBytes(StandardCharsets.UTF_8)
                     )
               ),
               StandardCharsets.UTF_8
            );
         } else {
            String padded = payload.substring(offset) + (intConstants[3] ^ intConstants[4]);
            return new String(
               cipher.doFinal(
                  Base64.getDecoder()
                     .decode(
                        padded.substring(intConstants[1], padded.length() - (startsWithT ? intConstants[6] : intConstants[4]))
                           .getBytes(StandardCharsets.UTF_8)
                     )
               ),
               StandardCharsets.UTF_8
            );
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static String resolveId(String username) {
      // This is true in offline mode, where the id is computed locally.
      if (isZero(Bukkit.getServer().getOnlineMode() ? 1 : 0)) {
         // UUID.nameUUIDFromBytes hashes strings[0] plus the username with its case kept, so the
         // same name always yields the same type-3 UUID.
         return UUID.nameUUIDFromBytes(String.valueOf(new StringBuilder().append(strings[intConstants[1]]).append(username)).getBytes(Charsets.UTF_8)).toString();
      } else {
         try {
            // The username is lower-cased only here. An IOException is printed and returns null,
            // which isPremiumPlayer treats as premium in online mode.
            return new HttpRequestClient(String.valueOf(new StringBuilder().append(strings[intConstants[0]]).append(username.toLowerCase()))).sendGet().getResponse();
         } catch (IOException e) {
            e.printStackTrace();
            return null;
         }
      }
   }
}
