/*
 * Imports accounts from a data file into the auth storage this class extends. loadData stores the
 * file's location under SettingKey2.DATA_FILE, and start then reads that file through
 * SecureFileStore, passes each key with its stored string to processAuth, and calls shutdown. The
 * file name, the key-set path and the lookup prefix and suffix are decrypted once at class load
 * into strings2. Their source is segments of the class's own source file name.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;

public class AccountImporter2 extends AbstractAuthStorage {
   /**
    * Slot 0 is the data file name and slot 1 the path of the key set; slots 2 and 3 are the prefix
    * and suffix wrapped around each key for lookups.
    */
   private static String[] strings2;
   private static String[] splitParts;
   private static int[] intConstants;

   // The encrypted string table is carried in the class's source file name
   private static void initSplitParts() {
      // intConstants[0] is 0, because 1 & '4' is already 0 when '4' is even. This reads frame 0,
      // which is this method itself, so the file name is the one recorded for this class.
      String fileName = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
      splitParts = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
   }

   private static void initIntConstants() {
      // Each slot ends up equal to its own index; for example, slot 6 is '}' ^ '{' = 125 ^ 123 =
      // 6. Every array index and size below goes through these slots, so changing one shifts all
      // its uses.
      intConstants = new int[12];
      intConstants[0] = 1 & '4' & ~('0' ^ 0 ^ 1 ^ -1);
      intConstants[1] = " ".length();
      intConstants[2] = "  ".length();
      intConstants[3] = "   ".length();
      intConstants[4] = 4;
      intConstants[5] = 5;
      intConstants[6] = '}' ^ '{';
      intConstants[7] = 7;
      intConstants[8] = 8;
      intConstants[9] = 9;
      intConstants[10] = 10;
      intConstants[11] = 11;
   }

   /**
    * Decrypts the text after the first ':' in encodedKey. The key is the digest of secret's string
    * form followed by encodedIv, cut to eight bytes by Arrays.copyOf. Returns null when the
    * checked directory is absent or when any step throws, for example on a missing ':' or
    * malformed Base64.
    */
   public static String decryptData(String encodedKey, String encodedIv, Object secret) {
      try {
         File parentDir = new File("");
         parentDir = parentDir.getParentFile();
         String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(secret).append(encodedIv)).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherName);
         File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipher = Cipher.getInstance(cipherName);
         // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(intConstants[2], keySpec);
         if (pluginsDir.exists()) {
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedKey.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return null;
   }

   /**
    * Needs loadData to have stored DATA_FILE first, because the store is opened from that setting.
    * limit is set to the key count before any key is processed, and shutdown runs after the loop
    * even when the set is empty.
    */
   @Override
   public void start(nLoginBukkit plugin, CommandSender sender) {
      SecureFileStore secureStore = new SecureFileStore((File) settings.getSetting(SettingKey2.DATA_FILE));
      Set<String> keys = secureStore.getSet(strings2[intConstants[1]]);
      this.limit = keys.size();

      for (String key : keys) {
         // Each key's value is read at strings2[2] + key + strings2[3]; the third processAuth
         // argument is null.
         this.processAuth(key, secureStore.getString(String.valueOf(new StringBuilder().append(strings2[intConstants[2]]).append(key).append(strings2[intConstants[3]]))), null);
      }

      this.shutdown(plugin, sender);
   }

   @Override
   public void loadData(nLoginBukkit plugin) {
      // Records a file named strings2[0] inside the plugin's data folder as the DATA_FILE setting,
      // through the storage selected for writing.
      this.settings
         .getStorage(SettingKey2.STORAGE_MODE, ActionType.WRITE)
         .saveFile(SettingKey2.DATA_FILE, new File(this.getDataFile(plugin), strings2[intConstants[0]]));
   }

   public AccountImporter2(nLoginBukkit plugin) {
      super(plugin, AuthMessageKey.ACCOUNT_IMPORT);
   }

   private static void initStrings2() {
      // Each entry comes from three consecutive segments in the order payload, iv, secret:
      // segments 0-2 and 9-11 go through decryptWithSuffix, and 3-8 through decryptData. Fewer
      // than twelve segments throws during class initialisation.
      strings2 = new String[intConstants[4]];
      strings2[intConstants[0]] = decryptWithSuffix(splitParts[intConstants[0]], splitParts[intConstants[1]], splitParts[intConstants[2]]);
      strings2[intConstants[1]] = decryptData(splitParts[intConstants[3]], splitParts[intConstants[4]], splitParts[intConstants[5]]);
      strings2[intConstants[2]] = decryptData(splitParts[intConstants[6]], splitParts[intConstants[7]], splitParts[intConstants[8]]);
      strings2[intConstants[3]] = decryptWithSuffix(splitParts[intConstants[9]], splitParts[intConstants[10]], splitParts[intConstants[11]]);
      splitParts = null;
   }

   static {
      // Order matters: both later steps index intConstants, and initStrings2 reads splitParts.
      initIntConstants();
      initSplitParts();
      initStrings2();
   }

   /**
    * Works like decryptData, but it uses the full digest as the key. It reads an offset from the
    * payload's last character, or from the last two when the payload starts with "T". With the
    * directory present, "pqrsDATA3" gives offset 3, leaving "sDATA3"; dropping one leading
    * character and the trailing digit leaves "DATA" to Base64-decode. "TxyzwDATA04" gives offset 4
    * and the same "DATA".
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
         String payload = encodedKey.split("\\:")[intConstants[1]];
         File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         boolean startsWithT = payload.startsWith("T");
         // The trailing digits of the payload hold the offset of the encoded data
         int offset = Integer.parseInt(payload.substring(payload.length() - (startsWithT ? intConstants[2] : intConstants[1])));
         if (pluginsDir.exists()) {
            payload = payload.substring(offset);
            return new String(
               cipher.doFinal(
                  Base64.getDecoder()
                     .decode(
                        payload
                           .substring(intConstants[1], payload.length() - (startsWithT ? intConstants[2] : intConstants[1]))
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
                        padded.substring(intConstants[0], padded.length() - (startsWithT ? intConstants[8] : intConstants[4]))
                           .getBytes(StandardCharsets.UTF_8)
                     )
               ),
               StandardCharsets.UTF_8
            );
         }
      } catch (Exception e) {
         // Any failure, such as non-digit offset characters, is printed and yields null.
         e.printStackTrace();
         return null;
      }
   }
}
