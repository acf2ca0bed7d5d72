/*
 * Holds a static license flag and a small table of strings, which the class rebuilds when it loads
 * by decrypting fragments of its own recorded source-file name. Class loading runs initConstants
 * first because every later step indexes intConstants. Then initParts fills parts, initStrings
 * decrypts parts into strings and discards it, and valid starts false. checkLicense(Plugin,
 * String) builds a URL from those strings and fetches the reply through the static
 * checkLicense(String). It stores whether the reply matches the expected text in the static flag
 * that isValid reads and setValid overwrites.
 */
package com.prisarel.login.license;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.plugin.Plugin;

public class License {

    /**
     * Index table used throughout the class. Its entries evaluate to 0, 1, 5000 and -1, and from
     * index 4 upward each entry is its index minus 2 (index 8 holds 6, index 16 holds 14).
     */
    private static int[] intConstants;
    private static String[] strings;

    /**
     * Fragments split out of the source-file name. initStrings needs at least 15 of them, and it
     * sets the array to null once they are decrypted.
     */
    private static String[] parts;

    /**
     * The flag is static, so one result is shared by every License instance and by every caller of
     * isValid.
     */
    private static boolean valid;

    static {
        initConstants();
        initParts();
        initStrings();
        // intConstants[0] is 83 & ~83 (192 ^ 147 on the left, 213 ^ 134 ^ -1 on the right), which
        // is 0. The flag therefore starts false until checkLicense or setValid changes it.
        valid = intConstants[0] != 0;
    }

    private static void initConstants() {
        intConstants = new int[17];
        intConstants[0] = (92 + 58 - 32 + 74 ^ 137 + 81 - 145 + 74) & (41 + 144 - 169 + 197 ^ 25 + 30 - 14 + 93 ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = ~0x2c41 & 0x3fc9;
        intConstants[3] = -" ".length();
        intConstants[4] = "  ".length();
        intConstants[5] = "   ".length();
        intConstants[6] = 0x3e ^ 0x13 ^ (0x5f ^ 0x76);
        intConstants[7] = "   ".length() ^ (0x6d ^ 0x6b);
        intConstants[8] = 0x3b ^ 0x3d;
        intConstants[9] = 0x8f ^ 0x88;
        intConstants[10] = 0xb6 ^ 0xbe;
        intConstants[11] = 0x17 ^ 0x6e ^ (0xd ^ 0x7d);
        intConstants[12] = 201 + 70 - 195 + 127 ^ 90 + 55 - -37 + 11;
        intConstants[13] = 0xf3 ^ 0x9d ^ (0x49 ^ 0x2c);
        intConstants[14] = 0x4e ^ 0x42;
        intConstants[15] = 66 + 28 - 45 + 155 ^ 14 + 51 - -86 + 42;
        intConstants[16] = 0xbc ^ 0xb2;
    }
    private static boolean isZero(int integer) {
        return integer == 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }
    private static boolean notEqual(int int1, int int2) {
        return int1 != int2;
    }
    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    /**
     * Derives the key by hashing String.valueOf(object + key) with a digest named by a Base64
     * literal, and decrypts with a cipher also named by a Base64 literal. Any exception, including
     * one from a malformed entry, is printed and the method returns null.
     */
    public static String decryptEntry(String entry, String key, Object object) {
        try {
            File pluginsFolder = new File("").getParentFile();
            String keyDesName = new String(java.util.Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String desName = new String(java.util.Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(keyDesName);
            SecretKeySpec keySpec = new SecretKeySpec((md.digest(String.valueOf(object + key).getBytes(StandardCharsets.UTF_8))), desName);
            Cipher cipher = Cipher.getInstance(desName);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // Keeps only the text after the first colon. An entry without a colon throws here, so
            // the method returns null.
            entry = entry.split("\\:")[intConstants[1]];
            // new File("").getParentFile() is null, so this names a directory relative to the
            // working directory. Whether that directory exists picks the trimming branch below.
            File spigotDir = new File(pluginsFolder, new String(java.util.Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            boolean oldStyle = entry.startsWith("T");
            // The trailing digit, or the last two characters when the text starts with T, give the
            // offset of the payload.
            int l = Integer.parseInt(entry.substring(entry.length() - (isNonZero(oldStyle ? 1 : 0) ? intConstants[4] : intConstants[1])));
            double d = 25.6737373474;
            // Example with the directory present: "abcXYZW3" ends in 3, so substring(3) gives
            // "XYZW3". The second substring then drops the leading character and the trailing
            // digit, leaving "YZW".
            if (isNonZero(spigotDir.exists() ? 1 : 0)) {
                entry = entry.substring(l);
                entry = entry.substring(intConstants[1], entry.length() - (isNonZero(oldStyle ? 1 : 0) ? intConstants[4] : intConstants[1]));
            } else {
                entry = String.valueOf(entry.substring(l) + ("   ".length() ^ intConstants[6]));
                entry = entry.substring(intConstants[0], entry.length() - (isZero(oldStyle ? 1 : 0) ? intConstants[6] : intConstants[10]));
            }
            byte[] bytes = entry.getBytes(StandardCharsets.UTF_8);
            // Base64-decodes and then decrypts. Invalid Base64, bad padding or a wrong key all end
            // in the catch.
            String bytesString = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            return bytesString;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole response body one character at a time until end of stream (intConstants[3]
     * is -1). On any failure, including a timeout or an error status that makes getInputStream
     * throw, it returns strings[2] instead.
     */
    private static String checkLicense(String url) {
        HttpURLConnection urlConnection = null;
        String str;

        try {
            BufferedReader br;
            int b;
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Sends one request header whose name and value are strings[0] and strings[1].
            urlConnection.setRequestProperty(strings[intConstants[0]], strings[intConstants[1]]);
            // Both the connect and the read timeout are 5000 milliseconds.
            urlConnection.setConnectTimeout(intConstants[2]);
            urlConnection.setReadTimeout(intConstants[2]);
            InputStream iS = urlConnection.getInputStream();
            br = new BufferedReader(new InputStreamReader(iS, StandardCharsets.UTF_8));
            StringBuilder sB = new StringBuilder();
            while (notEqual((b = br.read()), intConstants[3])) {
                sB.append((char) b);
            }

            str = String.valueOf(sB);
        } catch (Exception exception) {
            str = strings[intConstants[4]];
        } finally {
            // Disconnecting in finally releases the connection on both the success and the failure
            // path.
            if (isNotNull(urlConnection)) {
                urlConnection.disconnect();
            }
        }

        return str;
    }

    /**
     * The URL is strings[3], then the plugin name, then strings[4], then the key. The reply is
     * compared with strings[5] ignoring case, and the result is both stored in the static flag and
     * returned.
     */
    public boolean checkLicense(Plugin plugin, String key) {
        String response = checkLicense(String.valueOf(strings[intConstants[5]] + plugin.getName() + strings[intConstants[6]] + key));
        return valid = response.equalsIgnoreCase(strings[intConstants[7]]);
    }

    public static void setValid(boolean valid) {
        License.valid = valid;
    }

    public static boolean isValid() {
        return valid;
    }

    /**
     * Stack frame 0 is this method, so getFileName returns the source-file name recorded for this
     * class. The text between the first ä and the last ü is split on ö. A name without those
     * markers makes substring throw while the class is loading.
     */
    private static void initParts() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String elementName = stackTrace[intConstants[0]].getFileName();
        elementName = elementName.substring(elementName.indexOf('ä') + intConstants[1], elementName.lastIndexOf('ü'));
        License.parts = elementName.split("ö");
    }

    /**
     * Decrypts parts in groups of three: entry, key, and the value hashed in front of the key.
     * Slots 0 and 2 use decryptKeyed, slots 1, 3 and 4 use decryptEntry, and slot 5 comes from
     * literals.
     */
    private static void initStrings() {
        strings = new String[intConstants[8]];
        strings[intConstants[0]] = decryptKeyed(parts[intConstants[0]], parts[intConstants[1]], parts[intConstants[4]]);
        strings[intConstants[1]] = decryptEntry(parts[intConstants[5]], parts[intConstants[6]], parts[intConstants[7]]);
        strings[intConstants[4]] = decryptKeyed(parts[intConstants[8]], parts[intConstants[9]], parts[intConstants[10]]);
        strings[intConstants[5]] = decryptEntry(parts[intConstants[11]], parts[intConstants[12]], parts[intConstants[13]]);
        strings[intConstants[6]] = decryptEntry(parts[intConstants[14]], parts[intConstants[15]], parts[intConstants[16]]);
        strings[intConstants[7]] = decryptKeyed("PRISAREL_OBF:qAPuhOGhHqA=", "qqSvO", "ODE4N2ZudWxsODE4N2Y=");
        parts = null;
    }

    /**
     * Hashes the same way as decryptEntry, but cuts the digest to its first 8 bytes and uses a
     * different cipher. When the directory is absent it returns null without trying to decrypt.
     */
    public static String decryptKeyed(String entry, String key, Object encryptedString) {
        try {
            File pluginsFolder = new File("").getParentFile();
            String entryCipher = new String(java.util.Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String desName = new String(java.util.Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(entryCipher);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(md.digest(String.valueOf(encryptedString + key).getBytes(StandardCharsets.UTF_8)), intConstants[10]), desName);
            File spigotDir = new File(pluginsFolder, new String(java.util.Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(desName);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            if (isNonZero(spigotDir.exists() ? 1 : 0)) {
                byte[] bytes = entry.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8);
                String bytesString = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
                return bytesString;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }
}
