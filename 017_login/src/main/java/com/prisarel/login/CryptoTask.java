/*
 * Decrypts the text an auth hash sync task needs and passes it to the parent constructor. initInts
 * fills a number table in AesStringDecryptor, loadFileParts cuts encrypted pieces out of a stack
 * frame's source file name, and initStrings12 runs decrypt on pairs of those pieces and stores the
 * results. These must run in that order, since each reads arrays that the one before it writes.
 * The constructor then reads three decoded strings, so all three steps must be done before any
 * instance is made.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoTask extends AuthHashSyncTask {
    private static int[] counters;
    private static String[] texts;
    private static String[] fileParts;

    /**
     * Must run first: every other method here uses AesStringDecryptor.numbers as array indexes,
     * array sizes, byte values and a cipher mode.
     */
    private static void initInts() {
        // Build key numbers
        AesStringDecryptor.numbers = new int[13];
        AesStringDecryptor.numbers[0] = (0x21 ^ 0x66 ^ (0x78 ^ 9)) & (0xb5 ^ 0xa3 ^ (0x7d ^ 0x5d)
                ^ -StringDecrypter2.decodeShift127A("", (byte) 75, 65).length());
        AesStringDecryptor.numbers[1] = StringDecoder15.decodeWithOffset1212Alt("", (byte)75,71).length();
        AesStringDecryptor.numbers[2] = StringDecoder.decodeWideB("", (byte)75,68).length();
        AesStringDecryptor.numbers[3] = StringDecoder6.unshiftBy949Alt("", (byte)75,68).length();
        AesStringDecryptor.numbers[4] = 0x98 ^ 0xbc ^ (0x67 ^ 0x47);
        AesStringDecryptor.numbers[5] = 165 ^ 160;
        AesStringDecryptor.numbers[6] = -StringDecoder19.shiftBack127Alt("", (byte)75,65).length();
        AesStringDecryptor.numbers[7] = 0x24 ^ 0x41 ^ (0xba ^ 0x9b);
        AesStringDecryptor.numbers[8] = 0x11 ^ 0x7c ^ (0x62 ^ 0x3a);
        AesStringDecryptor.numbers[9] = 87 + 67 - -24 + 30 ^ 154 + 131 - 198 + 70;
        AesStringDecryptor.numbers[10] = 166 + 159 - 294 + 170 ^ 83 + 92 - 92 + 71;
        AesStringDecryptor.numbers[11] = 0xdc ^ 0x99;
        AesStringDecryptor.numbers[12] = 25 + 57 - 25 + 75 ^ 81 + 40 - 31 + 50;
    }

    /**
     * Needs numbers and encodedParts to be set already. Each slot gets decrypt of two adjacent
     * parts plus a fixed long.
     */
    private static void initStrings12() {
        // Decrypt texts
        AesStringDecryptor.decodedStrings = new String[AesStringDecryptor.numbers[3]];
        AesStringDecryptor.decodedStrings[AesStringDecryptor.numbers[0]] = AesStringDecryptor.decrypt(
                AesStringDecryptor.encodedParts[AesStringDecryptor.numbers[0]],
                AesStringDecryptor.encodedParts[AesStringDecryptor.numbers[1]], 4556816984726176782L);
        AesStringDecryptor.decodedStrings[AesStringDecryptor.numbers[1]] = AesStringDecryptor.decrypt(
                AesStringDecryptor.encodedParts[AesStringDecryptor.numbers[2]],
                AesStringDecryptor.encodedParts[AesStringDecryptor.numbers[3]], -2786849699630035190L);
        AesStringDecryptor.decodedStrings[AesStringDecryptor.numbers[2]] = AesStringDecryptor.decrypt(
                AesStringDecryptor.encodedParts[AesStringDecryptor.numbers[4]],
                AesStringDecryptor.encodedParts[AesStringDecryptor.numbers[5]], 7130400556360634083L);
        // The parts are dropped once used, so a second call would fail reading a null array.
        AesStringDecryptor.encodedParts = null;
    }
    /**
     * Returns the plaintext, or prints the stack trace and returns null if any step throws. The
     * salt depends on the calling frame's class name, so moving a call into another class changes
     * the key stream and gives wrong text or an exception.
     */
    public static String decrypt(String salt1, String salt2, long salt3) {
        try {
            // Gen source
            StackTraceElement caller = Thread.currentThread().getStackTrace()[AesStringDecryptor.numbers[2]];
            caller.getLineNumber();

            // Use hash
            String source = caller.getClassName();
            String s;
            if (source != null) {
                s = source;
                if (((0xf ^ 0x34) & ~(0xb0 ^ 0x8b))
                        == -StringDecoderA.decodeLow("", (byte) 98, 68).length()) {
                    return null;
                }
            } else {
                s = "";
            }
            // By precedence this is salt3 XOR (salt1's length mod numbers[5], plus the class name
            // hash).
            long salt = salt3 ^ salt1.length() % AesStringDecryptor.numbers[5] + s.hashCode();
    
            // Decrypt0
            char[] data = new char[salt1.length()];
            int shift = AesStringDecryptor.numbers[6];
            char[] chars = salt1.toCharArray();
            for (int i = AesStringDecryptor.numbers[0]; i < chars.length; i++) {
                // Because of the pre-increment, the first slot written is numbers[6]+1. Each char
                // is XORed with its slot index and the low 16 bits of salt.
                data[++shift] = (char) (chars[i] ^ shift ^ salt);
                if (((167 + 135 - 114 + 23 ^ 33 + 63 - -45 + 5) & (0xf8 ^ 0x80 ^ (0x82 ^ 0xbb)
                        ^ -StringDecoder18.shiftDecode949("", (byte) 98, 68).length())) != 0) {
                    return null;
                }
            }

            // Decrypt1
            Charset charset = StandardCharsets.UTF_8;
            // Builds algorithm names from byte values in the table. mac names the digest, and
            // transform names both the key algorithm and the cipher.
            byte[] b = new byte[AesStringDecryptor.numbers[3]];
            b[AesStringDecryptor.numbers[1]] = (byte) AesStringDecryptor.numbers[7];
            b[AesStringDecryptor.numbers[2]] = (byte) AesStringDecryptor.numbers[8];
            new String(b, charset);
            String encrypted = new String(data);
            b[AesStringDecryptor.numbers[0]] = (byte) AesStringDecryptor.numbers[9];
            String mac = new String(b, charset);
            b = new byte[AesStringDecryptor.numbers[3]];
            b[AesStringDecryptor.numbers[2]] = (byte) AesStringDecryptor.numbers[10];
            b[AesStringDecryptor.numbers[0]] = (byte) AesStringDecryptor.numbers[7];
            b[AesStringDecryptor.numbers[1]] = (byte) AesStringDecryptor.numbers[11];
            String transform = new String(b, charset);

            // Add salt
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(mac)
                    .digest(String.valueOf(salt3 + salt2).getBytes(charset)), AesStringDecryptor.numbers[12]),
                    transform);
            Cipher c = Cipher.getInstance(transform);
            // The cipher mode constant comes from the same table that supplies array indexes
            // elsewhere.
            c.init(AesStringDecryptor.numbers[2], keySpec);

            // Decrypt
            byte[] bytes = Base64.getDecoder().decode(encrypted.getBytes(charset));

            // Get result string
            return new String(c.doFinal(bytes), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads decodedStrings directly, so it throws if the init steps have not run.
     */
    public CryptoTask(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.HASH_SYNC,
                AesStringDecryptor.decodedStrings[AesStringDecryptor.numbers[0]],
                AesStringDecryptor.decodedStrings[AesStringDecryptor.numbers[1]],
                AesStringDecryptor.decodedStrings[AesStringDecryptor.numbers[2]], null);
    }

    /**
     * Relies on the file name of a stack frame, so renaming the source file changes the parts.
     * Keeps the text after the first marker (offset by numbers[1]) up to the last marker, then
     * splits it on a third pattern.
     */
    private static void loadFileParts() {
        // Gen fileName
        String fileName = new Exception().getStackTrace()[AesStringDecryptor.numbers[0]].getFileName();

        // Init split
        AesStringDecryptor.encodedParts = fileName
                .substring(fileName.indexOf(StringDecoderA.decodeHigh("", (byte)103,70))+AesStringDecryptor.numbers[1],
                        fileName.lastIndexOf(StringDecrypter2.decodeShift949A("", (byte)103,69)))
                .split(StringDecoder18.shiftDecode949("", (byte)103,68));
    }
}
