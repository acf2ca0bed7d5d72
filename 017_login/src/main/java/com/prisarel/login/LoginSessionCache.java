/*
 * Keeps per-name login state in static tables held by AccountManager: a map from lowercased name
 * to AuthSession, a set of names already confirmed as authenticated, and a cache of long values
 * that expires two hours after each write. The static initializer fills AccountManager's constant,
 * file-part and message tables first, because the null checks throw with text taken from those
 * messages. authenticate and authenticatePlayer check the authenticated set first and fall back to
 * the session's access level only on a miss, remembering success but not failure. forgetPlayer
 * clears that remembered success again. decrypt turns encoded text, a key and a seed into plain
 * text through a character XOR, a key derived from a digest, and a cipher.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import org.bukkit.entity.Player;

public class LoginSessionCache {
   private static int[] lookupStrings;
   private static String[] convertLookupStringsToArray;
   public static Cache<String, Long> timestampCache;
   static Set<String> authenticatedNames;
   public static String key;
   private static HashMap<String, AuthSession> sessions;
   private static String[] cipherKeys;

   static {
      // The constant table is filled first because every later step, including the header bytes
      // below, indexes into it.
      AccountManager.initConstants();
      AccountManager.initFileParts();
      AccountManager.initMessages();
      // Entries expire two hours after they are written, whether or not they are read in between.
      AccountManager.lastSeen = CacheBuilder.newBuilder()
              .expireAfterWrite(2L, TimeUnit.HOURS)
              .build();
      AccountManager.accounts = new HashMap<>();
      // header text assembled byte by byte from the constant table
      byte[] headerBytes = new byte[AccountManager.constants[8]];
      headerBytes[AccountManager.constants[0]] = (byte)AccountManager.constants[9];
      headerBytes[AccountManager.constants[1]] = (byte)AccountManager.constants[10];
      headerBytes[AccountManager.constants[2]] = (byte)AccountManager.constants[11];
      headerBytes[AccountManager.constants[3]] = (byte)AccountManager.constants[12];
      headerBytes[AccountManager.constants[4]] = (byte)AccountManager.constants[12];
      headerBytes[AccountManager.constants[5]] = (byte)AccountManager.constants[13];
      headerBytes[AccountManager.constants[6]] = (byte)AccountManager.constants[14];
      headerBytes[AccountManager.constants[7]] = (byte)AccountManager.constants[15];
      headerBytes[AccountManager.constants[16]] = (byte)AccountManager.constants[17];
      headerBytes[AccountManager.constants[18]] = (byte)AccountManager.constants[19];
      headerBytes[AccountManager.constants[20]] = (byte)AccountManager.constants[21];
      headerBytes[AccountManager.constants[22]] = (byte)AccountManager.constants[23];
      headerBytes[AccountManager.constants[24]] = (byte)AccountManager.constants[25];
      headerBytes[AccountManager.constants[26]] = (byte)AccountManager.constants[27];
      headerBytes[AccountManager.constants[28]] = (byte)AccountManager.constants[29];
      headerBytes[AccountManager.constants[30]] = (byte)AccountManager.constants[31];
      // No charset is passed, so the header bytes are read with the platform default charset.
      AccountManager.HEADER = new String(headerBytes);
      AccountManager.authenticated = new HashSet<>();
   }

   private static void initStringTable() {
      // The array size and every slot index come from the constant table, and each message is
      // decoded from a pair of file parts.
      AccountManager.messages = new String[AccountManager.constants[16]];
      AccountManager.messages[AccountManager.constants[0]] = AccountManager.decryptWithCaller(AccountManager.fileParts[AccountManager.constants[0]], AccountManager.fileParts[AccountManager.constants[1]], -8627826865242182183L);
      AccountManager.messages[AccountManager.constants[1]] = AccountManager.decryptMessage(AccountManager.fileParts[AccountManager.constants[2]], AccountManager.fileParts[AccountManager.constants[3]], 7872209772672192611L);
      AccountManager.messages[AccountManager.constants[2]] = AccountManager.decryptWithCaller(AccountManager.fileParts[AccountManager.constants[4]], AccountManager.fileParts[AccountManager.constants[5]], -1097205770408093327L);
      AccountManager.messages[AccountManager.constants[3]] = AccountManager.decryptMessage(AccountManager.fileParts[AccountManager.constants[6]], AccountManager.fileParts[AccountManager.constants[7]], 6977346383390506224L);
      AccountManager.messages[AccountManager.constants[4]] = AccountManager.decryptWithCaller(AccountManager.fileParts[AccountManager.constants[16]], AccountManager.fileParts[AccountManager.constants[18]], -703481039203067726L);
      AccountManager.messages[AccountManager.constants[5]] = AccountManager.decryptMessage(AccountManager.fileParts[AccountManager.constants[20]], AccountManager.fileParts[AccountManager.constants[22]], -3002222663609200140L);
      AccountManager.messages[AccountManager.constants[6]] = AccountManager.decryptMessage(AccountManager.fileParts[AccountManager.constants[24]], AccountManager.fileParts[AccountManager.constants[26]], 6522321044924721761L);
      AccountManager.messages[AccountManager.constants[7]] = AccountManager.decryptMessage(Base64Decoder.decodeShift127B("", (byte)89, 67), ByteLengthHelper.decodeWithOffset1212Alt("", (byte)89, 71), 4233687299719838725L);
      // Once the parts are released, a second call would throw a NullPointerException at its first
      // lookup.
      AccountManager.fileParts = null;
   }

   public static AuthSession getEntryFor(@NonNull PlayerSender sender) {
      if (sender == null) {
         throw new NullPointerException(AccountManager.messages[AccountManager.constants[2]]);
      } else {
         // The name is passed through with its original casing; no lowercasing happens on this
         // path.
         return AccountManager.getAccount(sender.getName());
      }
   }

   public static void forgetPlayer(@NonNull String name) {
      if (name == null) {
         throw new NullPointerException(AccountManager.messages[AccountManager.constants[0]]);
      } else {
         // Lowercasing makes the reset, the set removal and the cache invalidation all use the
         // same key, so "Steve" and "steve" clear the same entry.
         String lowerName = name.toLowerCase();
         AccountManager.getAccount(lowerName).reset();
         // Removing the name forces the next authenticate call to check the session's level again
         // instead of returning the remembered answer.
         AccountManager.authenticated.remove(lowerName);
         SessionCache.longLived.invalidate(lowerName);
      }
   }

   public static void removeEntry(@NonNull String name) {
      if (name == null) {
         throw new NullPointerException(AccountManager.messages[AccountManager.constants[5]]);
      } else {
         // Only the session map is touched, so a name still in the authenticated set keeps passing
         // authenticate until forgetPlayer clears it.
         AccountManager.accounts.remove(name.toLowerCase());
      }
   }

   public static boolean authenticate(@NonNull String name) {
      if (name == null) {
         throw new NullPointerException(AccountManager.messages[AccountManager.constants[7]]);
      } else {
         String lowerName = name.toLowerCase();
         // On a hit, the result comes from the set alone and the session is never consulted.
         if (AccountManager.authenticated.contains(lowerName)) {
            return AccountManager.constants[1] != 0;
         } else {
            AuthSession session = AccountManager.getAccount(lowerName);
            // Only a session at the AUTHENTICATED level is remembered, so a failing name is
            // checked again on every call.
            if (!session.hasLevel(AccessLevel.AUTHENTICATED)) {
               return AccountManager.constants[0] != 0;
            } else {
               AccountManager.authenticated.add(lowerName);
               return AccountManager.constants[1] != 0;
            }
         }
      }
   }

   private static void initFileParts() {
      // the encrypted string parts are carried in the source file name
      String fileName = (new Exception()).getStackTrace()[AccountManager.constants[0]].getFileName();
      AccountManager.fileParts = fileName.substring(fileName.indexOf(ByteProbeG.decodeOffset127("", (byte)55, 67)) + AccountManager.constants[1], fileName.lastIndexOf(CharCountCodec.decodeOffset127("", (byte)55, 65))).split(ByteStringDecoderJ.decodeLegacyCharsMinus949("", (byte)55, 68));
   }

   public static AuthSession getOrCreateEntry(@NonNull String name) {
      if (name == null) {
         throw new NullPointerException(AccountManager.messages[AccountManager.constants[1]]);
      } else {
         // The lookup key is lowercased, but a new AuthSession receives the caller's casing, so
         // the first call with "Steve" stores "Steve" under "steve".
         AuthSession session = AccountManager.accounts.get(name.toLowerCase());
         if (session == null) {
            AccountManager.accounts.put(name.toLowerCase(), session = new AuthSession(name));
         }

         return session;
      }
   }

   /**
    * The output depends on the class name of the calling frame, so the same input gives different
    * results from different classes. Any exception ends in a printed stack trace and a null
    * result.
    */
   public static String decrypt(String encrypted, String key, long seed) {
      try {
         StackTraceElement caller = Thread.currentThread().getStackTrace()[AccountManager.constants[2]];
         caller.getLineNumber();
         String callerClass = caller.getClassName();
         long keySeed = seed;
         long baseSeed = seed;
         // The input length modulo a constant is mixed into the XOR seed, so inputs of different
         // lengths use different character keys.
         int lengthMod = encrypted.length() % AccountManager.constants[5];
         String seedSalt;
         if (callerClass != null) {
            seedSalt = callerClass;
            // guard that aborts when two decoder results have equal length
            if (KeyStringDecoder.decodeWideB("", (byte)16, 68).length() == CharCountCodec.decodeOffset1212Other("", (byte)16, 71).length()) {
               return null;
            }
         } else {
            seedSalt = "";
         }

         // the character key depends on the calling class name
         seed = baseSeed ^ (long)(lengthMod + seedSalt.hashCode());
         char[] decoded = new char[encrypted.length()];
         // index is incremented before each use, so character n is written to slot constants[32] +
         // n + 1 and XORed with that slot number and with seed, and the cast keeps only the low 16
         // bits.
         int index = AccountManager.constants[32];
         char[] chars = encrypted.toCharArray();
         int length = chars.length;

         for(int position = AccountManager.constants[0]; position < length; ++position) {
            char ch = chars[position];
            ++index;
            decoded[index] = (char)(int)((long)ch ^ (long)index ^ seed);
            if (((0x20 ^ 0x55 ^ (0x43 ^ 0x20)) & (0x6b ^ 0x5c ^ (0xa7 ^ 0x86) ^ -StringDecoderD.decodeOffsetSmallAlt("", (byte)16, 67).length())) != 0) {
               return null;
            }
         }

         // The digest and cipher names are built from constant-table bytes. nameBytes is reused,
         // and its first byte is set only after the discarded string has been built.
         Charset charset = StandardCharsets.UTF_8;
         byte[] nameBytes = new byte[AccountManager.constants[3]];
         nameBytes[AccountManager.constants[1]] = (byte)AccountManager.constants[17];
         nameBytes[AccountManager.constants[2]] = (byte)AccountManager.constants[33];
         new String(nameBytes, charset);
         String base64Text = new String(decoded);
         nameBytes[AccountManager.constants[0]] = (byte)AccountManager.constants[12];
         String digestAlgorithm = new String(nameBytes, charset);
         byte[] cipherNameBytes = new byte[AccountManager.constants[3]];
         cipherNameBytes[AccountManager.constants[2]] = (byte)AccountManager.constants[10];
         cipherNameBytes[AccountManager.constants[0]] = (byte)AccountManager.constants[17];
         cipherNameBytes[AccountManager.constants[1]] = (byte)AccountManager.constants[34];
         String cipherAlgorithm = new String(cipherNameBytes, charset);
         // The digest input is the decimal keySeed followed by key, so a seed of 42 and a key of
         // "abc" hash the text "42abc". Only the first constants[16] bytes of the digest become
         // the cipher key.
         byte[] digest = MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf((new StringBuilder()).append(keySeed).append(key)).getBytes(charset));
         SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digest, AccountManager.constants[16]), cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         // The mode comes from the constant table, and the cipher runs on the Base64-decoded
         // output of the XOR step.
         cipher.init(AccountManager.constants[2], secretKey);
         return new String(cipher.doFinal(Base64.getDecoder().decode(base64Text.getBytes(charset))), charset);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   public static Set<Map.Entry<String, AuthSession>> entries() {
      // The result is the map's live entry set, so removals through it change the accounts map,
      // and adding accounts while iterating it throws ConcurrentModificationException.
      return AccountManager.accounts.entrySet();
   }




   public static AuthSession getEntryFor(@NonNull Player player) {
      if (player == null) {
         throw new NullPointerException(AccountManager.messages[AccountManager.constants[3]]);
      } else {
         // As with the sender overload, the player's name is used without lowercasing.
         return AccountManager.getAccount(player.getName());
      }
   }

   public static boolean authenticatePlayer(@NonNull Player player) {
      if (player == null) {
         throw new NullPointerException(AccountManager.messages[AccountManager.constants[6]]);
      } else {
         // This lowercased name serves as the key for both the set and the session lookup.
         String lowerName = player.getName().toLowerCase();
         if (AccountManager.authenticated.contains(lowerName)) {
            return AccountManager.constants[1] != 0;
         } else {
            AuthSession session = AccountManager.getAccount(lowerName);
            // A player who may bypass skips the level check but is still added to the set, so they
            // count as authenticated until forgetPlayer removes them.
            if (!BypassChecker.canBypass(player) && !session.hasLevel(AccessLevel.AUTHENTICATED)) {
               return AccountManager.constants[0] != 0;
            } else {
               AccountManager.authenticated.add(lowerName);
               return AccountManager.constants[1] != 0;
            }
         }
      }
   }

}
