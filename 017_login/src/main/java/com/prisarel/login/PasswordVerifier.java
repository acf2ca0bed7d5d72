/*
 * Checks a password against a stored BCrypt hash and hashes passwords with a supplied BCrypt
 * hasher. The static initializer first fills a table of integer constants. It then splits the
 * source file name, taken from a stack trace, into parts. Last, it passes those parts to
 * decryptString to produce the string that matchesStoredPrefix compares with a slice of the stored
 * hash. The order matters: initFileNameParts and decodeStrings index intConstants, and
 * decodeStrings reads fileNameParts before clearing it.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PasswordVerifier {

    /**
     * Indices and byte values read throughout the class; they must be filled before any other
     * static method runs.
     */
    static int[] intConstants;
    static String[] decodedStrings;
    /**
     * Pieces of the source file name, held only between initFileNameParts and decodeStrings, which
     * sets the field to null.
     */
    static String[] fileNameParts;

    static {
        initIntConstants();
        initFileNameParts();
        decodeStrings();
    }

    /**
     * Hashes the UTF-8 bytes of the password at the given cost and turns the resulting BCrypt
     * bytes back into a String as UTF-8.
     */
    protected static String hashPassword(BCrypt.Hasher hasher, int cost, String password) {
        byte[] bs = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(bs, StandardCharsets.UTF_8);
    }

    /**
     * When the stored hash passes matchesStoredPrefix, the result is the BCrypt verifier's verdict
     * on the UTF-8 bytes of both strings; otherwise it is a fixed value taken from intConstants[0]
     * and the password is never read. A null hash throws NullPointerException inside
     * matchesStoredPrefix.
     */
    public static boolean verifyPassword(String password, String hash) {
        return matchesStoredPrefix(hash)
                ? BCrypt.verifyer()
                .verify(password.getBytes(StandardCharsets.UTF_8), hash.getBytes(StandardCharsets.UTF_8))
                .verified : intConstants[0] != 0;
    }

    static void decodeStrings() {
        decodedStrings = new String[intConstants[3]];
        decodedStrings[intConstants[0]] = decryptString(
                fileNameParts[intConstants[0]], fileNameParts[intConstants[3]], -5980607053894995183L);
        // Calling decodeStrings again after this would throw NullPointerException, since it reads
        // fileNameParts.
        fileNameParts = null;
    }

    static void initFileNameParts() {
        // Takes the file name recorded in one stack frame of a freshly created Exception; the
        // frame index comes from intConstants[0].
        final String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text between two decoded marker strings, with the start shifted by
        // intConstants[3], and splits it on a third decoded separator; a missing marker makes
        // indexOf or lastIndexOf return -1, and substring may then throw.
        fileNameParts = fileName.substring(fileName.indexOf(StringDecoderA.decodeBase("", (byte) 107, 65)) + intConstants[3], fileName.lastIndexOf(StringDecoder7.decodeShift949("", (byte) 107, 68))).split(CharShiftCipher.unshiftChars127("", (byte) 107, 65));
    }

    /**
     * Undoes two stages: each char is XORed with its position and with a seed mixed from the
     * caller's class name and the input length; the result is then Base64-decoded and decrypted
     * with a key derived from the original seed and the key string. Any exception is printed and
     * null is returned.
     */
    public static String decryptString(String string, String key, long seed) {
        try {
            // The class name found in this stack frame feeds the seed, so the same input decodes
            // differently when called from another class.
            StackTraceElement element = Thread.currentThread().getStackTrace()[intConstants[2]];
            element.getLineNumber();
            String className = element.getClassName();
            long keySeed = seed;
            long mixSeed = seed;
            int lengthMod = string.length() % intConstants[4];
            String callerName;
            if (className != null) {
                callerName = className;
                "".length();
                if ((ConstantProbeC.decodeShiftedHigh("", (byte) 70, 70).length() & ~StringDecoder11.decodeOffset949("", (byte) 70, 68).length()) != 0) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // the caller's class name is mixed into the XOR seed
            seed = mixSeed ^ lengthMod + callerName.hashCode();
            // Because + binds tighter than ^, the seed above is mixSeed ^ (lengthMod + hashCode),
            // and only its low 16 bits survive the cast to char below.
            char[] decodedChars = new char[string.length()];
            int index = intConstants[5];
            for (char ch : string.toCharArray()) {
                // index starts at intConstants[5] and is pre-incremented, so the position XORed
                // into each char is the same as the slot it is written to.
                decodedChars[++index] = (char) (ch ^ index ^ seed);
                "".length();
                if (null != null) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[intConstants[6]];
            digestNameBytes[intConstants[3]] = (byte) intConstants[7];
            digestNameBytes[intConstants[2]] = (byte) intConstants[8];
            new String(digestNameBytes, charset);
            string = new String(decodedChars);
            digestNameBytes[intConstants[0]] = (byte) intConstants[9];
            // The digest and cipher names are assembled byte by byte from intConstants at run
            // time.
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[intConstants[6]];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[10];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[7];
            cipherNameBytes[intConstants[3]] = (byte) intConstants[11];
            String cipherName = new String(cipherNameBytes, charset);
            // key is the truncated digest of the seed followed by the key string
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(key)).getBytes(charset)), intConstants[12]),
                    cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode value is read from intConstants[2], the same slot that gave the
            // stack frame index above.
            cipher.init(intConstants[2], secretKeySpec);
            // The XOR-decoded text is read as Base64, decrypted, and the plaintext bytes are read
            // as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the 13-slot table; some slots are lengths of strings returned by helper decoders and
     * the rest are XOR and arithmetic expressions, so every later decode depends on those helpers
     * during static initialization.
     */
    static void initIntConstants() {
        intConstants = new int[13];
        intConstants[0] =
                (0x7e ^
                        0x1b ^
                        107 + 3 - 72 + 89) &
                        (80 + 98 - 60 + 20 ^
                                41 + 79 - 60 + 84 ^
                                -StringDecoder13.decodeIndexedAlt("", (byte) 17, 70).length());
        intConstants[1] =
                0x2b ^
                        0x17;
        intConstants[2] =
                LookupStringDecoder.shiftBack1212("", (byte) 17, 70).length();
        intConstants[3] =
                StringDecoderA.decodeBaseAlt("", (byte) 17, 67).length();
        intConstants[4] =
                0xbf ^
                        0xaf ^
                        (0x7a ^
                                0x6f);
        intConstants[5] =
                -StringDecoder12.decodeShift1212("", (byte) 17, 70).length();
        intConstants[6] =
                FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 17, 71).length();
        intConstants[7] =
                0x20 ^
                        0x64;
        intConstants[8] =
                0x72 ^
                        0x47;
        intConstants[9] =
                0xaa ^
                        0x8c ^
                        (0x32 ^
                                0x59);
        intConstants[10] =
                0x48 ^
                        0x1b;
        intConstants[11] =
                0x16 ^
                        0x53;
        intConstants[12] =
                0x11 ^
                        0x19;
    }

    /**
     * The test passes only when s has length intConstants[1] and its substring from
     * intConstants[0] to intConstants[2] equals the decoded string; the result is then the low bit
     * of intConstants[3], otherwise the low bit of intConstants[0].
     */
    static boolean matchesStoredPrefix(String s) {
        int flag;
        if (s.length() == intConstants[1] && s.substring(intConstants[0], intConstants[2])
                .equals(decodedStrings[intConstants[0]])) {
            flag = intConstants[3];
            "".length();
            if (null != null) return ((0xab ^
                    0x95) &
                    ~(0x16 ^
                            0x28) &
                    1) != 0;
        } else {
            flag = intConstants[0];
        }
        return (flag & 1) != 0;
    }
}
