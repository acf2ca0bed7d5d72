/*
 * Decrypts string constants stored in encoded form and runs plugin startup. A static initializer
 * fills the shared LoginBootstrap2.intConstants table, splits encoded strings out of the class's
 * source file name into LoginBootstrap2.encodedStrings, and then decrypts four of them into
 * LoginBootstrap2.decodedStrings. That order matters because each step reads what the one before
 * it stored. Both decryption routines derive a key by digesting the seed's decimal text followed
 * by a key string. One strips a numeric offset suffix before Base64 decoding; the other first XORs
 * each character with its position and a seed mixed with the caller's class name. startPlugin then
 * logs a decoded message, schedules a recurring check, requests login for online players and
 * reports three metrics entries.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class StringDecryptor3 {
   private static String[] cachedStrings;
   private static String[] cachedKeys;
   public static boolean enabled;

   /**
    * Decrypts a Base64 payload with a key derived from the seed and key string.
    */
   public static String decryptAes(String encryptedText, String keyString, long seed) {
      try {
         // Build the algorithm names from the constant table
         byte[] algorithmBytes = new byte[LoginBootstrap2.intConstants[8]];
         // Every index and byte below is read from intConstants, so initIndexes must have run
         // first. Otherwise the array access throws, and the catch turns that into a null result.
         Charset utf8 = StandardCharsets.UTF_8;
         algorithmBytes[LoginBootstrap2.intConstants[5]] = (byte) LoginBootstrap2.intConstants[9];
         algorithmBytes[LoginBootstrap2.intConstants[3]] = (byte) LoginBootstrap2.intConstants[10];
         byte[] digestNameBytes = new byte[LoginBootstrap2.intConstants[3]];
         algorithmBytes[LoginBootstrap2.intConstants[4]] = (byte) LoginBootstrap2.intConstants[11];
         digestNameBytes[LoginBootstrap2.intConstants[1]] = (byte) LoginBootstrap2.intConstants[12];
         digestNameBytes[LoginBootstrap2.intConstants[2]] = (byte) LoginBootstrap2.intConstants[13];
         algorithmBytes[LoginBootstrap2.intConstants[6]] = (byte) LoginBootstrap2.intConstants[14];
         algorithmBytes[LoginBootstrap2.intConstants[7]] = (byte) LoginBootstrap2.intConstants[15];
         new String(digestNameBytes, utf8);
         digestNameBytes[LoginBootstrap2.intConstants[0]] = (byte) LoginBootstrap2.intConstants[16];
         // The digest name is only read after its last byte is set on the line above, so this
         // string holds all three bytes.
         String digestName = new String(digestNameBytes, utf8);
         algorithmBytes[LoginBootstrap2.intConstants[1]] = (byte) LoginBootstrap2.intConstants[17];
         algorithmBytes[LoginBootstrap2.intConstants[0]] = (byte) LoginBootstrap2.intConstants[18];
         algorithmBytes[LoginBootstrap2.intConstants[2]] = (byte) LoginBootstrap2.intConstants[19];
         String algorithm = new String(algorithmBytes, utf8);

         // Derive the key from the seed and the key string
         MessageDigest digest = MessageDigest.getInstance(digestName);
         // The key is the digest of the seed's decimal digits followed by keyString. With seed
         // 6989125086438569364 and key "k", the hashed text is "6989125086438569364k". The whole
         // digest is used as the key, unlike decryptWithCaller, which resizes it.
         byte[] keyBytes = digest.digest((seed + keyString).getBytes(utf8));
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(LoginBootstrap2.intConstants[2], secretKey);

         String text = encryptedText;
         int length = encryptedText.length();
         char[] digitChars = new char[LoginBootstrap2.intConstants[2]];
         digitChars[LoginBootstrap2.intConstants[0]] = (char) LoginBootstrap2.intConstants[20];
         digitChars[LoginBootstrap2.intConstants[1]] = (char) LoginBootstrap2.intConstants[21];
         String digitString = new String(digitChars);
         int charOffset = LoginBootstrap2.intConstants[22];
         int marker;
         // The probed index is length * (1 + intConstants[23]). The character there is compared
         // with a value computed from constants, and the outcome picks which suffix length the
         // text carries.
         if (text.charAt(length + length * LoginBootstrap2.intConstants[23])
                 == (char) (LoginBootstrap2.intConstants[24]
                 / (Integer.parseInt(digitString) + LoginBootstrap2.intConstants[1])
                 * LoginBootstrap2.intConstants[25] + LoginBootstrap2.intConstants[26]) + charOffset) {
            marker = LoginBootstrap2.intConstants[1];
            "".length();
            if (((0x60 ^ 0x49) & ~(0x70 ^ 0x59)) != 0) {
               return null;
            }
         } else {
            marker = LoginBootstrap2.intConstants[0];
         }
         int hasMarker = marker;
         int longSuffix = LoginBootstrap2.intConstants[2];
         // Two suffix widths differ by intConstants[1]; hasMarker chooses the longer one and
         // otherwise the shorter one.
         int shortSuffix = longSuffix - LoginBootstrap2.intConstants[1];
         String source = text;
         int sourceLength = text.length();
         int suffixLength;
         if (hasMarker != 0) {
            suffixLength = longSuffix;
            "".length();
            if (StringDecoder20.decode("\u009f\u00a0\u00a1", (byte) 72, 65).length()
                    <= -TextDecoder.decode("\u04dc", (byte) 72, 71).length()) {
               return null;
            }
         } else {
            suffixLength = shortSuffix;
         }

         // The start offset of the payload is written at the end of the text
         String offsetString = source.substring(sourceLength - suffixLength);
         int offset = Integer.parseInt(offsetString);
         double filler = 25.6737373474;
         // Everything before the parsed offset is discarded, so the offset counts from the start
         // of the original text.
         text = text.substring(offset);
         encryptedText.length();
         String trimmed = text;
         int start = LoginBootstrap2.intConstants[1];
         int trimmedLength = text.length();
         int endTrim;
         if (hasMarker != 0) {
            endTrim = longSuffix;
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            endTrim = shortSuffix;
         }
         // From what remains, the first intConstants[1] characters and the last endTrim characters
         // are dropped. endTrim is the same suffix width chosen earlier. The middle part is the
         // Base64 body.
         byte[] firstDecode = trimmed.substring(start, trimmedLength - endTrim).getBytes(utf8);

         // The body is Base64-decoded, decrypted with the cipher set up above, and the plaintext
         // bytes are read as UTF-8.
         return new String(cipher.doFinal(Base64.getDecoder().decode(firstDecode)), utf8);
      } catch (Exception e) {
         e.printStackTrace();
         // Any failure returns null after printing the stack trace, so callers can receive null
         // entries. Failures include a non-digit suffix, an out-of-range index, bad Base64, an
         // unknown algorithm name or a padding error.
         return null;
      }
   }

   private static void initSourceInfo() {
      // Read the encoded strings from the source file name of this class
      StackTraceElement[] stackTrace = new Exception().getStackTrace();
      // The file name comes from this frame's source attribute. If that attribute is absent,
      // getFileName returns null and the next line throws during class initialization.
      String filename = stackTrace[LoginBootstrap2.intConstants[0]].getFileName();

      // The encoded list sits between the first occurrence of one delimiter, skipping
      // intConstants[1] characters past it, and the last occurrence of another delimiter.
      int arrayStart = filename.indexOf(StringDecryptorAlt.decode("\u0163", (byte) 9, 65)) + LoginBootstrap2.intConstants[1];
      int arrayEnd = filename.lastIndexOf(StringCipherUtils.decode("\u05b8", (byte) 9, 71));
      String arrayString = filename.substring(arrayStart, arrayEnd);

      // String.split treats its argument as a regular expression, and it drops trailing empty
      // entries. The entries must appear in the pairs that initStrings reads by index.
      LoginBootstrap2.encodedStrings = arrayString.split(StringDecoder14.decode("\u0175", (byte) 9, 67));
   }

   /**
    * Login a player using the login management system
    */
   private static void loginPlayer(nLoginBukkit plugin, Player player) {
      plugin.getLoginManagement().requestLogin(player);
   }

   public static void startPlugin(nLoginBukkit plugin) {
      // This reads slot intConstants[0], which initStrings filled. If that decryption failed, the
      // logged value is null.
      MessageLogger2.logIfEnabled(LoginBootstrap2.decodedStrings[LoginBootstrap2.intConstants[0]]);

      // Start periodic task, once a minute
      Timer authCheckTimer = new Timer();
      // The first run starts immediately, then repeats every 60000 ms. new Timer() uses a
      // non-daemon thread, and no reference to it is kept here.
      authCheckTimer.scheduleAtFixedRate(new AuthCheckTask(plugin), 0L, 60000L);

      // Request login for all online players
      OnlinePlayers.getPlayers().forEach(player -> LoginBootstrap2.requestPlayerLogin(plugin, (Player) player));

      LoginSession5.registerAll(plugin);

      StartupHooks.register(plugin);

      // Send metrics
      plugin.getMetrics().addData(
         LoginBootstrap2.decodedStrings[LoginBootstrap2.intConstants[1]],
         String.valueOf(BuildNumber.get())
      ).addData(
         LoginBootstrap2.decodedStrings[LoginBootstrap2.intConstants[2]],
         AuthManager.getPrefix()
      ).addData(
         LoginBootstrap2.decodedStrings[LoginBootstrap2.intConstants[3]],
         NLoginLoader.getPlatform().name().toLowerCase()
      );
      "".length();
   }

   private static void initStrings() {
      // Decrypt all strings
      LoginBootstrap2.decodedStrings = new String[LoginBootstrap2.intConstants[4]];

      // Each slot pairs two consecutive encodedStrings entries as payload and key, with its own
      // seed. Slots alternate between the caller-bound routine and the suffix-offset routine. This
      // call's XOR key depends on the calling frame, so moving it into another class changes the
      // result.
      LoginBootstrap2.decodedStrings[LoginBootstrap2.intConstants[0]] = LoginBootstrap2.decryptWithCaller(
         LoginBootstrap2.encodedStrings[LoginBootstrap2.intConstants[0]],
         LoginBootstrap2.encodedStrings[LoginBootstrap2.intConstants[1]],
         1977318899898098331L
      );

      LoginBootstrap2.decodedStrings[LoginBootstrap2.intConstants[1]] = LoginBootstrap2.decryptAes(
         LoginBootstrap2.encodedStrings[LoginBootstrap2.intConstants[2]],
         LoginBootstrap2.encodedStrings[LoginBootstrap2.intConstants[3]],
         6989125086438569364L
      );

      LoginBootstrap2.decodedStrings[LoginBootstrap2.intConstants[2]] = LoginBootstrap2.decryptAes(
         LoginBootstrap2.encodedStrings[LoginBootstrap2.intConstants[4]],
         LoginBootstrap2.encodedStrings[LoginBootstrap2.intConstants[5]],
         -358870610234202394L
      );

      // A failed decryption leaves null in its slot rather than stopping initialization. After
      // this last call the encoded array is released.
      LoginBootstrap2.decodedStrings[LoginBootstrap2.intConstants[3]] = LoginBootstrap2.decryptWithCaller(
         LoginBootstrap2.encodedStrings[LoginBootstrap2.intConstants[6]],
         LoginBootstrap2.encodedStrings[LoginBootstrap2.intConstants[7]],
         3231779308019032546L
      );

      // Clear encoded strings after decryption
      LoginBootstrap2.encodedStrings = null;
   }

   private static void initIndexes() {
      // Twenty-nine entries are built from XOR arithmetic or from lengths of decoded strings.
      // Every other routine indexes this table, so it must be filled before anything else runs.
      LoginBootstrap2.intConstants = new int[29];
      LoginBootstrap2.intConstants[0] = (0x97 ^ 0x88) & ~(0xaa ^ 0xb5);
      LoginBootstrap2.intConstants[1] = StringDecoder20.decode("\u009f", (byte) 75, 65).length();
      LoginBootstrap2.intConstants[2] = StringDecryptor2.decode("\u009f\u00a0", (byte) 75, 65).length();
      LoginBootstrap2.intConstants[3] = StringDecoder18.decode("\u009f\u00a0\u00a1", (byte) 75, 67).length();
      LoginBootstrap2.intConstants[4] = 0x25 ^ 0x21;
      LoginBootstrap2.intConstants[5] = 0x91 ^ 0x94;
      LoginBootstrap2.intConstants[6] = 0x95 ^ 0x93;
      LoginBootstrap2.intConstants[7] = 0x2a ^ 0x2d;
      LoginBootstrap2.intConstants[8] = 0x55 ^ 0x5d;
      LoginBootstrap2.intConstants[9] = 0xc7 ^ 0xae;
      LoginBootstrap2.intConstants[10] = 73 + 160 - 96 + 64 ^ 70 + 67 - 110 + 163;
      LoginBootstrap2.intConstants[11] = 0xea ^ 0xaf ^ (0x33 ^ 0x10);
      LoginBootstrap2.intConstants[12] = 0xa2 ^ 0xa4 ^ (0x66 ^ 0x24);
      LoginBootstrap2.intConstants[13] = 0xc3 ^ 0xad ^ (0xf2 ^ 0xa9);
      LoginBootstrap2.intConstants[14] = 0x6c ^ 0x1f;
      LoginBootstrap2.intConstants[15] = 0x16 ^ 0x7e;
      LoginBootstrap2.intConstants[16] = 0xd1 ^ 0x9c;
      LoginBootstrap2.intConstants[17] = 0x6a ^ 6;
      LoginBootstrap2.intConstants[18] = 2 + 34 - -26 + 153 ^ 13 + 120 - 61 + 77;
      LoginBootstrap2.intConstants[19] = 0x5a ^ 0x63 ^ (0xd5 ^ 0x83);
      LoginBootstrap2.intConstants[20] = 3 + 149 - -7 + 26 ^ 117 + 46 - 158 + 134;
      LoginBootstrap2.intConstants[21] = 0x22 ^ 0x1b;
      LoginBootstrap2.intConstants[22] = 0xac ^ 0xc7 ^ (0xe6 ^ 0xba);
      // This entry is the negated length of a decoded string. decryptWithCaller uses it as the
      // loop's starting index and decryptAes uses it as a multiplier.
      LoginBootstrap2.intConstants[23] = -CharDecoder.decode("\u03d5", (byte) 75, 69).length();
      LoginBootstrap2.intConstants[24] = 0x6d ^ 0x51;
      LoginBootstrap2.intConstants[25] = 0xa3 ^ 0x85 ^ (0xee ^ 0xc2);
      LoginBootstrap2.intConstants[26] = 0xff ^ 0x8e ^ (0x4b ^ 0x33);
      LoginBootstrap2.intConstants[27] = 7 ^ 0x54;
      LoginBootstrap2.intConstants[28] = 6 ^ 0x27 ^ (0xfb ^ 0x9f);
   }

   /**
    * XOR-decodes the text with the seed mixed with the caller's class name, then decrypts it
    */
   public static String decryptWithCaller(String encryptedText, String keyString, long seed) {
      try {
         StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
         // Frame intConstants[2] of Thread.getStackTrace is taken as the caller, and its class
         // name becomes part of the XOR key.
         StackTraceElement caller = stackTrace[LoginBootstrap2.intConstants[2]];
         caller.getLineNumber();
         String callerClass = caller.getClassName();
         long originalSeed = seed;
         long baseSeed = seed;
         // The remainder of the text length modulo intConstants[5] also feeds the XOR seed.
         int lengthMod = encryptedText.length() % LoginBootstrap2.intConstants[5];
         String className;
         if (callerClass != null) {
            className = callerClass;
            "".length();
            if ((0x70 ^ 0x74) != (0x9f ^ 0x9b)) {
               return null;
            }
         } else {
            className = "";
         }
         // Because + binds tighter than ^, this computes baseSeed ^ (lengthMod + hashCode). For
         // example, lengthMod 3 and hashCode 100 give baseSeed ^ 103.
         long adjustedSeed = baseSeed ^ lengthMod + className.hashCode();

         // XOR decrypt
         char[] xorDecrypted = new char[encryptedText.length()];
         // The loop writes positions intConstants[23]+1 through intConstants[23]+n into an array
         // of n characters. It only stays in range when that entry is -1.
         int index = LoginBootstrap2.intConstants[23];
         for (char c : encryptedText.toCharArray()) {
            // The char cast keeps only the low 16 bits of c ^ index ^ adjustedSeed, so only the
            // seed's low 16 bits affect the output.
            xorDecrypted[++index] = (char) (int) (c ^ index ^ adjustedSeed);
            "".length();
            if (-(36 + 135 - 53 + 52 ^ 6 + 91 - -16 + 62) >= 0) {
               return null;
            }
         }

         // Build the algorithm names from the constant table
         Charset utf8 = StandardCharsets.UTF_8;
         byte[] digestNameBytes = new byte[LoginBootstrap2.intConstants[3]];
         digestNameBytes[LoginBootstrap2.intConstants[1]] = (byte) LoginBootstrap2.intConstants[12];
         digestNameBytes[LoginBootstrap2.intConstants[2]] = (byte) LoginBootstrap2.intConstants[13];
         new String(digestNameBytes, utf8);
         String xorText = new String(xorDecrypted);
         digestNameBytes[LoginBootstrap2.intConstants[0]] = (byte) LoginBootstrap2.intConstants[16];
         String digestName = new String(digestNameBytes, utf8);
         byte[] algorithmBytes = new byte[LoginBootstrap2.intConstants[3]];
         algorithmBytes[LoginBootstrap2.intConstants[2]] = (byte) LoginBootstrap2.intConstants[27];
         algorithmBytes[LoginBootstrap2.intConstants[0]] = (byte) LoginBootstrap2.intConstants[12];
         algorithmBytes[LoginBootstrap2.intConstants[1]] = (byte) LoginBootstrap2.intConstants[28];
         String algorithm = new String(algorithmBytes, utf8);

         // Decrypt with a key derived from the original seed and the key string
         MessageDigest digest = MessageDigest.getInstance(digestName);
         // The key uses the unadjusted seed, not adjustedSeed. The caller's class name therefore
         // changes only the XOR step, not the cipher key.
         byte[] keyBytes = digest.digest((originalSeed + keyString).getBytes(utf8));
         // Arrays.copyOf truncates the digest to intConstants[8] bytes, or pads it with zero bytes
         // if the digest is shorter.
         keyBytes = Arrays.copyOf(keyBytes, LoginBootstrap2.intConstants[8]);
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(LoginBootstrap2.intConstants[2], secretKey);
         // The XOR output must be valid Base64, or decode throws an IllegalArgumentException and
         // the method returns null.
         byte[] decoded = Base64.getDecoder().decode(xorText.getBytes(utf8));
         return new String(cipher.doFinal(decoded), utf8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      // Constants first, then the encoded list, then decryption, since each step indexes data the
      // earlier one set.
      LoginBootstrap2.initIndexes();
      LoginBootstrap2.initSourceInfo();
      LoginBootstrap2.initStrings();
   }
}
