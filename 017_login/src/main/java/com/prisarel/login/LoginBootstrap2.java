/*
 * Plugin startup helper: when the class loads it recovers four text constants, and on start it
 * logs one, runs an authentication check every minute, asks each online player to log in,
 * registers session and chat handlers, and adds three metrics charts. The static block must run
 * its three initializers in order, because the encoded string list reads intConstants and the
 * decoders consume that list and then discard it. Both decryptors hash a long seed joined with a
 * key string into a cipher key, and they return null on any failure, which then leaves a null in
 * decodedStrings.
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

public class LoginBootstrap2 {

    public static boolean enabled = false;

    /**
     * Decrypted texts, looked up by table entries: the line logged at start and the three chart
     * names.
     */
    static String[] decodedStrings;

    /**
     * Encoded data and key strings in pairs, set back to null once initDecodedStrings has used
     * them.
     */
    static String[] encodedStrings;

    /**
     * Derives the key by digesting the decimal seed followed by pass, then strips the framing from
     * data: a trailing number gives where the payload starts, a layout check decides how many
     * trailing characters hold that number, and the rest is Base64-decoded and decrypted as UTF-8.
     */
    public static String decryptAesPayload(String data, String pass, long seed) {
        try {
            // The cipher and digest names are built byte by byte from intConstants, with the
            // writes interleaved, so every slot must be set before the new String call that reads
            // that array.
            byte[] b1 = new byte[intConstants[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            b1[intConstants[5]] = (byte) intConstants[9];
            b1[intConstants[3]] = (byte) intConstants[10];
            byte[] b2 = new byte[intConstants[3]];
            b1[intConstants[4]] = (byte) intConstants[11];
            b2[intConstants[1]] = (byte) intConstants[12];
            b2[intConstants[2]] = (byte) intConstants[13];
            b1[intConstants[6]] = (byte) intConstants[14];
            b1[intConstants[7]] = (byte) intConstants[15];
            new String(b2, utf8);
            b2[intConstants[0]] = (byte) intConstants[16];
            String algorithm = new String(b2, utf8);
            b1[intConstants[1]] = (byte) intConstants[17];
            b1[intConstants[0]] = (byte) intConstants[18];
            b1[intConstants[2]] = (byte) intConstants[19];
            String cipherTransformation = new String(b1, utf8);
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // seed + pass is string concatenation here, so a seed of 5 and a pass of "k" digest
            // the text "5k".
            SecretKeySpec secretKey = new SecretKeySpec(md.digest(String.valueOf(seed + pass).getBytes(utf8)), cipherTransformation);
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(intConstants[2], secretKey);
            String encrypted = data;
            String size = new String(new char[]{(char) intConstants[20], (char) intConstants[21]});
            // Picks between two suffix layouts by comparing one character of the data with a value
            // computed from the table; size is a two-character numeric string parsed as an int.
            boolean old = encrypted.charAt(encrypted.length() + encrypted.length() * intConstants[23]) == intConstants[22] + (char) ((intConstants[24] / (Integer.parseInt(size) + intConstants[1])) * intConstants[25] + intConstants[26]);
            // the trailing digits give the offset at which the Base64 payload starts
            int suffixLength = old ? intConstants[2] : intConstants[2] - intConstants[1];
            // Discards everything before the offset that is parsed from the last suffixLength
            // characters; a non-numeric suffix throws and sends the method to the catch block.
            encrypted = encrypted.substring(Integer.parseInt(encrypted.substring(encrypted.length() - suffixLength)));
            // Skips the first intConstants[1] characters and the trailing suffix before decoding
            // the Base64 text.
            byte[] input = Base64.getDecoder().decode(encrypted.substring(intConstants[1], encrypted.length() - suffixLength).getBytes(utf8));
            return new String(cipher.doFinal(input), utf8);
        } catch (Exception e) {
            // Any failure, such as a malformed number, bad Base64 or a wrong key, prints the trace
            // and returns null instead of throwing.
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters: intConstants feeds the other two steps, and initDecodedStrings needs
        // encodedStrings before it sets that field to null.
        initIntConstants();
        initEncodedStrings();
        initDecodedStrings();
    }

    public static void start(nLoginBukkit plugin) {
        MessageLogger2.logIfEnabled(decodedStrings[intConstants[0]]);
        // Runs AuthCheckTask at once and then every 60000 ms on a new Timer thread, separate from
        // the server thread.
        new Timer().scheduleAtFixedRate(new AuthCheckTask(plugin), 0, 60000);
        // Sends a login request to each player online at this moment, including those who joined
        // before start ran.
        OnlinePlayers.getAll().forEach(player -> requestPlayerLogin(plugin, (Player) player));
        LoginSession5.registerAll(plugin);
        ChatEventRegistrar.enable(plugin);
        // Adds three charts in a chain, each under a decoded name: the build number, the login
        // prefix, and the platform name in lower case.
        plugin.getMetrics().addChart(decodedStrings[intConstants[1]], String.valueOf(BuildNumber.getBuildNumber())).addChart(decodedStrings[intConstants[2]], LoginHelper.getPrefix()).addChart(decodedStrings[intConstants[3]], NLoginLoader.getPlatform().name().toLowerCase());
    }

    static void initEncodedStrings() {
        // Reads the source file name recorded for the frame at index intConstants[0] of a fresh
        // stack trace, keeps the text between two decoded delimiters and splits it on a third to
        // get the encoded parts.
        String originFile = new Exception().getStackTrace()[intConstants[0]].getFileName();
        encodedStrings = originFile.substring(originFile.indexOf(StringDecoder14.decodeOffset949Alt("\u0499", (byte) 112, 68)) + intConstants[1], originFile.lastIndexOf(StringDecoder9.decodeOffsetXL("\u05b8", (byte) 112, 70))).split(StringDecoder9.decodeOffsetXL("\u05b2", (byte) 112, 70));
    }
    static void initDecodedStrings() {
        // The array is sized by intConstants[4]; four slots are filled, alternating the two
        // decryptors with separate seeds, and each call takes a data string and the key string
        // that follows it.
        decodedStrings = new String[intConstants[4]];
        decodedStrings[intConstants[0]] = decryptClassKeyed(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]], 1977318899898098331L);
        decodedStrings[intConstants[1]] = decryptAesPayload(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]], 6989125086438569364L);
        decodedStrings[intConstants[2]] = decryptAesPayload(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]], -358870610234202394L);
        decodedStrings[intConstants[3]] = decryptClassKeyed(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]], 3231779308019032546L);
        // Releases the encoded parts after use, so a second call to this method throws
        // NullPointerException.
        encodedStrings = null;
    }

    static void requestPlayerLogin(nLoginBukkit plugin, Player player) {
        plugin.getLoginManagement().requestLogin(player);
    }
    /**
     * Reverses a per-character XOR whose key mixes seedBase, the caller's class name and the data
     * length. It then Base64-decodes the text and decrypts it with a key cut to intConstants[8]
     * bytes from a digest of the decimal seedBase followed by externalKey. The same input gives a
     * different result when the call comes from a different class.
     */
    public static String decryptClassKeyed(String encryptedData, String externalKey, long seedBase) {
        try {
            // Treats the frame at index intConstants[2] as the caller, so the result depends on
            // this method being called directly rather than through another helper.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
            caller.getLineNumber();
            String unique = caller.getClassName();
            // the calling class name is mixed into the character key
            long combinedSeed = seedBase ^ (encryptedData.length() % intConstants[5] + (unique != null ? unique : "").hashCode());
            char[] decryptedChars = new char[encryptedData.length()];
            // key starts at the non-positive intConstants[23] and is incremented before each use,
            // so it serves both as the write index and as a per-position XOR term.
            int key = intConstants[23];
            char[] interval = encryptedData.toCharArray();
            int length = interval.length;
            for (int i = intConstants[0]; i < length; i++) {
                char element = interval[i];
                // The XOR is computed as a long and cast to char, which keeps only its low 16
                // bits.
                decryptedChars[++key] = (char) (element ^ key ^ combinedSeed);
            }
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] b2 = new byte[intConstants[3]];
            b2[intConstants[1]] = (byte) intConstants[12];
            b2[intConstants[2]] = (byte) intConstants[13];
            new String(b2, utf8);
            String encrypted = new String(decryptedChars);
            b2[intConstants[0]] = (byte) intConstants[16];
            String algorithm = new String(b2, utf8);
            byte[] b1 = new byte[intConstants[3]];
            b1[intConstants[2]] = (byte) intConstants[27];
            b1[intConstants[0]] = (byte) intConstants[12];
            b1[intConstants[1]] = (byte) intConstants[28];
            String cipherAlgorithm = new String(b1, utf8);
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // Arrays.copyOf cuts the digest down to intConstants[8] bytes, or pads it with zeros
            // if the digest is shorter.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(md.digest(String.valueOf(seedBase + externalKey).getBytes(utf8)), intConstants[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intConstants[2], secretKey);
            byte[] input = Base64.getDecoder().decode(encrypted.getBytes(utf8));
            String decrypted = new String(cipher.doFinal(input), utf8);
            return decrypted;
        } catch (Exception e) {
            // As in decryptAesPayload, a failure prints the trace and yields null.
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void initIntConstants() {
        // Holds 29 entries used as array indexes, byte values for the algorithm names and lengths;
        // several come from the lengths of decoded strings, and every other initializer reads this
        // table.
        intConstants = new int[0x1D];
        intConstants[0] = (0x97 ^ 0x88) & ~(0xAA ^ 0xB5);
        intConstants[1] = StringDecoder13.decodeIndexed127("\u009F", (byte) 0x1A, 67).length();
        intConstants[2] = StringDecoder22.decodeMidAlt("\u03D5\u03D6", (byte) 0x1A, 68).length();
        intConstants[3] = StringDecoder6.unshiftBy127Alt("\u009F\u00A0\u00A1", (byte) 0x1A, 65).length();
        intConstants[4] = 0x25 ^ 0x21;
        intConstants[5] = 0x91 ^ 0x94;
        intConstants[6] = 0x95 ^ 0x93;
        intConstants[7] = 0x2A ^ 0x2D;
        intConstants[8] = 0x55 ^ 0x5D;
        intConstants[9] = 0xC7 ^ 0xAE;
        intConstants[10] = 73 + 160 - 96 + 64 ^ 70 + 67 - 110 + 163;
        intConstants[11] = (0xEA ^ 0xAF) ^ (0x33 ^ 0x10);
        intConstants[12] = (0xA2 ^ 0xA4) ^ (0x66 ^ 0x24);
        intConstants[13] = (0xC3 ^ 0xAD) ^ (0xF2 ^ 0xA9);
        intConstants[14] = 0x6C ^ 0x1F;
        intConstants[15] = 0x16 ^ 0x7E;
        intConstants[16] = 0xD1 ^ 0x9C;
        intConstants[17] = 0x6A ^ 0x06;
        intConstants[18] = 2 + 34 - -26 + 153 ^ 13 + 120 - 61 + 77;
        intConstants[19] = (0x5A ^ 0x63) ^ (0xD5 ^ 0x83);
        intConstants[20] = 3 + 149 - -7 + 26 ^ 117 + 46 - 158 + 134;
        intConstants[21] = 0x22 ^ 0x1B;
        intConstants[22] = (0xAC ^ 0xC7) ^ (0xE6 ^ 0xBA);
        // A negated length, so this entry is zero or negative; decryptClassKeyed starts its key
        // counter from it.
        intConstants[23] = -StringDecoder2.decodeShift1212A("\u04DC", (byte) 0x1A, 71).length();
        intConstants[24] = 0x6D ^ 0x51;
        intConstants[25] = (0xA3 ^ 0x85) ^ (0xEE ^ 0xC2);
        intConstants[26] = (0xFF ^ 0x8E) ^ (0x4B ^ 0x33);
        intConstants[27] = 7 ^ 0x54;
        intConstants[28] = (6 ^ 0x27) ^ (0xFB ^ 0x9F);
    }
    /**
     * Declared without an initializer, so its place after the static block does not reset the
     * values set there.
     */
    static int[] intConstants;
}
