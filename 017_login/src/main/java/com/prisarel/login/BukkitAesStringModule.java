/*
 * Produces three strings when the class loads and passes them to the AuthHashSyncTask constructor.
 * The static block must run its steps in order: initConstants fills the integer table,
 * initFileNameParts splits the source file name into parts, and initStrings turns pairs of those
 * parts into strings and then drops the parts. Both string methods follow the same path. They hash
 * a long seed joined with a key string into a key, build a cipher whose name comes from the
 * constant table, and Base64-decode their input before running it through the cipher. On any
 * exception they print the stack trace and return null.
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

public class BukkitAesStringModule extends AuthHashSyncTask {

    /**
     * Filled by initConstants. Every array index and byte value below is read from it, so it must
     * be filled before the other two initializers run.
     */
    static int[] constants;
    /**
     * Read in pairs by initStrings and set to null straight after, so it is only usable during
     * class initialization.
     */
    static String[] fileNameParts;
    /**
     * Holds the results read by the constructor at three indices; a slot holds null when its
     * decoding call failed.
     */
    static String[] strings;

    // the string constants are decrypted from parts of the source file name
    static {
        // The order matters: initFileNameParts indexes constants, and initStrings reads both
        // constants and fileNameParts.
        initConstants();
        initFileNameParts();
        initStrings();
    }

    /**
     * Each slot takes two file name parts and a fixed long seed. The first slot goes through
     * decryptString and the other two through encryptString.
     */
    static void initStrings() {
        strings = new String[constants[3]];
        strings[constants[0]] = decryptString(fileNameParts[constants[0]], fileNameParts[constants[1]], -2361115841855498311L);
        strings[constants[1]] = encryptString(fileNameParts[constants[2]], fileNameParts[constants[3]], 4706520123073696101L);
        strings[constants[2]] = encryptString(fileNameParts[constants[4]], fileNameParts[constants[5]], -8345339752302858973L);
        // Clearing the parts means a second call to initStrings would fail with a
        // NullPointerException.
        fileNameParts = null;
    }

    public static String decryptString(final String encrypted, final String keyString, final long keyLongGlobal) {
        try {
            // The cipher and digest algorithm names are assembled byte by byte from the constant
            // table, in an interleaved order, before any key work starts.
            final byte[] cipherNameBytes = new byte[constants[6]];
            final Charset utf8 = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[7];
            cipherNameBytes[constants[3]] = (byte) constants[8];
            final byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte) constants[9];
            digestNameBytes[constants[1]] = (byte) constants[10];
            digestNameBytes[constants[2]] = (byte) constants[11];
            cipherNameBytes[constants[12]] = (byte) constants[13];
            cipherNameBytes[constants[14]] = (byte) constants[15];
            new String(digestNameBytes, utf8);
            digestNameBytes[constants[0]] = (byte) constants[16];
            final String digestName = new String(digestNameBytes, utf8);
            cipherNameBytes[constants[1]] = (byte) constants[17];
            cipherNameBytes[constants[0]] = (byte) constants[18];
            cipherNameBytes[constants[2]] = (byte) constants[19];
            final String cipherName = new String(cipherNameBytes, utf8);

            // The key material is the decimal text of the seed followed by keyString, for example
            // seed 5 and key "ab" give "5ab".
            final String key = String.valueOf(new StringBuilder().append(keyLongGlobal).append(keyString));
            final byte[] keyBytes = key.getBytes(utf8);

            final MessageDigest messageDigest = MessageDigest.getInstance(digestName);
            // The digest output is used directly as key bytes, so the key length equals the digest
            // length.
            final byte[] hash = messageDigest.digest(keyBytes);

            final SecretKeySpec secretKey = new SecretKeySpec(hash, cipherName);
            final Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKey);

            String decoded = encrypted;
            final int encryptedLength = encrypted.length();
            final char[] digitChars = new char[constants[2]];
            digitChars[constants[0]] = (char) constants[20];
            digitChars[constants[1]] = (char) constants[21];
            final String digitPair = new String(digitChars);

            final int markerOffset = constants[22];
            int wideSuffixFlag;
            // Both the character position and the expected character come from the constant table.
            // A match selects the wide suffix length, and anything else selects the narrow one.
            if (decoded.charAt(encryptedLength + encryptedLength * constants[23])
                    == (char) (constants[24] / (Integer.parseInt(digitPair) + constants[1]) * constants[25] + constants[26]) + markerOffset) {
                wideSuffixFlag = constants[1];
                "".length();
                if (PredicateStringDecoder.decodeShift127("", (byte) 74, 65).length()
                        <= ComparisonStringDecoder.decodeShift1212Alt("", (byte) 74, 71).length()) {
                    return null;
                }
            } else {
                wideSuffixFlag = constants[0];
            }
            final int wideSuffix = wideSuffixFlag;
            final int wideLength = constants[2];
            // narrowLength is wideLength minus constants[1], and the chosen length is used both
            // for the trailing offset digits and for the trim below.
            final int narrowLength = wideLength - constants[1];
            final String lengthSource = decoded;
            final int lengthSourceSize = decoded.length();
            int suffixLength;
            if (wideSuffix != 0) {
                suffixLength = wideLength;
                "".length();
                if (-BranchStringDecoder.decodeShift127Alt("", (byte) 74, 67).length()
                        > ((0xe6 ^ 0xad) & ~(0xe ^ 0x45))) {
                    return null;
                }
            } else {
                suffixLength = narrowLength;
            }

            // the trailing digits give the offset where the payload starts
            final String realLengthPart = lengthSource.substring(lengthSourceSize - suffixLength);
            final int realLengthParsed = Integer.parseInt(realLengthPart);
            double unusedFactor = 25.6737373474;
            // parseInt throws NumberFormatException when the trailing characters are not digits;
            // the catch below turns that into a null result.
            decoded = decoded.substring(realLengthParsed);
            encrypted.length();
            final String withoutLength = decoded;
            final int payloadStart = constants[1];
            final int withoutLengthSize = decoded.length();
            int payloadEndTrim;
            if (wideSuffix != 0) {
                payloadEndTrim = wideLength;
                "".length();
                if (SuffixStringDecoder.decodeShift949Alt("", (byte) 74, 69).length() == 0) {
                    return null;
                }
            } else {
                payloadEndTrim = narrowLength;
            }

            // With a 2-character suffix and a start of 1, a 10-character remainder yields the
            // characters at index 1 through 7 as Base64 text.
            final byte[] base64 = withoutLength.substring(payloadStart, withoutLengthSize - payloadEndTrim).getBytes(utf8);

            final byte[] decodedBytes = Base64.getDecoder().decode(base64);
            // A wrong key or malformed data makes doFinal throw, which also ends in a null return.
            final byte[] finalBytes = cipher.doFinal(decodedBytes);

            return new String(finalBytes, utf8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * It follows the same decoding direction as decryptString. Each character is XORed with its
     * index and a key derived from the seed, the input length and the calling class. The result is
     * then Base64-decoded and run through a cipher keyed from a digest of the seed and keyString.
     */
    public static String encryptString(final String requestString, final String keyString, final long keyLongGlobal) {
        try {
            // The stack frame at index constants[2] supplies the caller's class name, so the
            // result depends on which class calls this method.
            final StackTraceElement ste = Thread.currentThread().getStackTrace()[constants[2]];
            ste.getLineNumber();
            final String aClass = ste.getClassName();
            final long keyLong = keyLongGlobal;
            // the character key also depends on the calling class
            final long key = keyLongGlobal ^ (requestString.length() % constants[5] + (aClass != null ? aClass : "").hashCode());

            char[] vals = new char[requestString.length()];
            {
                // i is pre-incremented before each write, so the first character lands at
                // constants[23] plus one. Since vals is exactly the input length, this start value
                // must be -1 to avoid an ArrayIndexOutOfBoundsException.
                int i = constants[23];
                for (char c : requestString.toCharArray()) {
                    // Only the low 16 bits of the long XOR survive the char cast, for example 'A'
                    // (65) at index 0 with key 3 gives 66, which is 'B'.
                    vals[++i] = (char) (c ^ i ^ key);
                    "".length();
                    if (LoopStringDecoder.decodeShift1212("", (byte) 60, 70).length()
                            < -BoundStringDecoder.decodeShift949("", (byte) 60, 68).length()) {
                        return null;
                    }
                }
            }

            final Charset utf8 = StandardCharsets.UTF_8;
            final byte[] digestNameBytes = new byte[constants[3]];
            digestNameBytes[constants[1]] = (byte) constants[10];
            digestNameBytes[constants[2]] = (byte) constants[11];
            new String(digestNameBytes, utf8);
            final String encodedText = new String(vals);
            digestNameBytes[constants[0]] = (byte) constants[16];
            final String digestName = new String(digestNameBytes, utf8);
            final byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte) constants[27];
            cipherNameBytes[constants[0]] = (byte) constants[10];
            cipherNameBytes[constants[1]] = (byte) constants[28];
            final String cipherName = new String(cipherNameBytes, utf8);

            MessageDigest digest = MessageDigest.getInstance(digestName);
            byte[] compile = digest.digest(String.valueOf(new StringBuilder().append(keyLong).append(keyString)).getBytes(utf8));
            // Arrays.copyOf cuts the digest to constants[6] bytes, or pads it with zero bytes if
            // the digest is shorter.
            byte[] keyCompile = Arrays.copyOf(compile, constants[6]);
            SecretKeySpec secretKey = new SecretKeySpec(keyCompile, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKey);
            // The XOR output must itself be valid Base64; if it is not, the decoder throws and the
            // method returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(utf8))), utf8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Each entry is a fixed integer expression or the length of a decoder call's result. Several
     * entries are array indices for the other methods, and others are byte values for algorithm
     * names.
     */
    static void initConstants() {
        constants = new int[29];
        constants[0] = (36 ^ 23 ^ (53 ^ 27)) & (60 ^ 20 ^ (152 ^ 173)
                ^ -MaskStringDecoder.decodeShift1212Alt("", (byte) 22, 71).length());
        constants[1] = StringDecoder17.decodeCharsMinus949("", (byte) 22, 69).length();
        constants[2] = StringDecoder7.decodeShift1212("", (byte) 22, 71).length();
        constants[3] = StringDecoder17.decodeCharsMinus949("", (byte) 22, 69).length();
        constants[4] = (159 ^ 198) ^ (75 ^ 22);
        constants[5] = (117 + 115 - 207 + 132) ^ (114 + 36 - 126 + 128);
        constants[6] = (32 + 49 - 35 + 88) ^ (25 + 7 - (-48) + 62);
        constants[7] = 195 ^ 170;
        constants[8] = (56 + 108 - 89 + 104) ^ (73 + 155 - 122 + 90);
        constants[9] = 211 ^ 181;
        constants[10] = 44 ^ 104;
        constants[11] = (158 ^ 139) ^ (32 ^ 0);
        constants[12] = 55 ^ 49;
        constants[13] = 220 ^ 175;
        constants[14] = (117 + 68 - 77 + 50) ^ (100 + 88 - 81 + 46);
        constants[15] = 247 ^ 159;
        constants[16] = (83 ^ 105) ^ (22 ^ 97);
        constants[17] = (132 ^ 144) ^ (26 ^ 98);
        constants[18] = 245 ^ 183;
        constants[19] = (124 + 116 - 148 + 105) ^ (82 + 18 - (-36) + 34);
        constants[20] = (135 + 122 - 122 + 56) ^ (24 + 131 - 127 + 113);
        constants[21] = (81 ^ 48) ^ (5 ^ 93);
        constants[22] = 44 ^ 27;
        constants[23] = -StringDecoder8.shiftBack1212Alt("", (byte) 22, 71).length();
        constants[24] = (167 + 21 - 124 + 121) ^ (88 + 18 - 83 + 110);
        constants[25] = (87 + 85 - 103 + 79) ^ (93 + 152 - 156 + 69);
        constants[26] = 204 ^ 197;
        constants[27] = 90 ^ 9;
        constants[28] = 78 ^ 11;
    }

    static void initFileNameParts() {
        // getFileName returns null when the class carries no source file name. The substring call
        // then throws, and the class fails to initialize.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();

        // Keeps the text after the first marker, shifted by constants[1], up to the last
        // occurrence of a second marker, and splits it on a separator. All three come from decoder
        // calls.
        final String[] split = fileName.substring(fileName.indexOf(StringDecoder21.decodeShiftedMidAlt("", (byte) 97, 69)) + constants[1], fileName.lastIndexOf(StringDecoder6.unshiftBy1212("", (byte) 97, 71))).split(StringDecoder13.decodeIndexed1212("", (byte) 97, 71));
        BukkitAesStringModule.fileNameParts = split;
    }

    /**
     * The three strings pass through unchanged, including any null left by a failed decoding.
     */
    public BukkitAesStringModule(final nLoginBukkit plugin) {
        super(plugin, TaskKind.PRIMARY, strings[constants[0]], strings[constants[1]], strings[constants[2]], null);
    }
}
