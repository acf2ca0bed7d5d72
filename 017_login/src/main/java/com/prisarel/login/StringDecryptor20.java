/*
 * Decrypts a small table of strings when the class loads and offers reflection helpers that find a
 * class by name with fallbacks and test whether a method is declared. The static initializer runs
 * three steps in a fixed order. First it fills the integer table, because every index and byte
 * used later comes from it. Then it splits this class's own source file name into encrypted texts
 * and keys. Last it decrypts each text into decryptedStrings and drops the split parts. findClass
 * uses the decrypted strings as its null-argument messages, isClassAvailable builds on findClass,
 * and decryptString hashes a seed plus key text into a key and decodes Base64 input trimmed of a
 * numeric offset suffix.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class StringDecryptor20 {

    /**
     * Split pieces of the source file name, held only between parseFileName and
     * initDecryptedStrings, which sets it back to null.
     */
    static String[] fileNameParts;
    /**
     * Texts produced by initDecryptedStrings and read by findClass as exception messages.
     */
    static String[] decryptedStrings;

    /**
     * Table of 27 ints used as indexes, array sizes, byte values and flags throughout; it must be
     * filled before any other static method of this class runs.
     */
    static int[] intConstants;

    static {
        // The order matters: parseFileName and initDecryptedStrings both index intConstants, and
        // initDecryptedStrings reads fileNameParts, so swapping these calls would hit a null
        // array.
        initConstants();
        parseFileName();
        initDecryptedStrings();
    }

    /**
     * Tries name first, then each alternative in array order, and returns the first class that
     * Class.forName resolves, or null when none loads; a null name or a null array throws
     * NullPointerException carrying one of the decrypted messages.
     */
    @Nullable
    public static Class<?> findClass(@NonNull String name, @NonNull String... alternatives) {
        if (name == null) {
            throw new NullPointerException(decryptedStrings[intConstants[1]]);
        }
        if (alternatives == null) {
            throw new NullPointerException(decryptedStrings[intConstants[0]]);
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException classNotFoundException) {
            String[] candidates = alternatives;
            int length = candidates.length;
            int i = intConstants[1];
            // Each ClassNotFoundException moves on to the next alternative; running past the last
            // one falls through to return null.
            while (i < length) {
                String variant = candidates[i];
                try {
                    return Class.forName(variant);
                } catch (ClassNotFoundException notFound) {
                    i++;
                    "".length();
                    if (((0x9f ^ 0x8d ^ (0xd7 ^ 0xc1)) & (9 ^ 0xf
                            ^ SeparatorCipher.deobfuscate("\u04dc\u04dd", (byte) 94, 71).length()
                            ^ -LookupGuardCipher.reveal("\u04dc", (byte) 94, 70).length()) & ((184
                            + 59 - 178 + 133 ^ 111 + 22 - 91 + 88) & (0x45 ^ 0x51 ^ (0xdf ^ 0x8f)
                            ^ -LookupGuardCipher.unscramble("\u03d5", (byte) 94, 68).length())
                            ^ -LookupMaskCipher.deobfuscate("\u04dc", (byte) 94, 71).length()))
                            >= LookupBoundCipher.deobfuscate("\u04dc", (byte) 94, 71).length()) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Reports whether clazz itself declares methodName with exactly these parameter types;
     * getDeclaredMethod does not see inherited methods, so they count as absent. The found and
     * missing cases return the non-zero test of intConstants[0] and intConstants[1] respectively.
     */
    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            clazz.getDeclaredMethod(methodName, parameterTypes);
            "".length();
            return intConstants[0] != 0;
        } catch (NoSuchMethodException noSuchMethodException) {
            return intConstants[1] != 0;
        }
    }

    /**
     * Same check as the overload above, but the parameter types are a Class array sized by
     * intConstants[1].
     */
    public static boolean hasMethod(Class<?> clazz, String methodName) {
        try {
            clazz.getDeclaredMethod(methodName, new Class[intConstants[1]]);
            "".length();
            return intConstants[0] != 0;
        } catch (NoSuchMethodException noSuchMethodException) {
            return intConstants[1] != 0;
        }
    }

    /**
     * Decrypts two entries, each from a pair of file-name parts used as cipher text and key with
     * its own fixed seed; the parts must exist at the indexes named in intConstants, or indexing
     * fails during class loading.
     */
    static void initDecryptedStrings() {
        decryptedStrings = new String[intConstants[2]];
        decryptedStrings[intConstants[1]] = StringDecryptor20.decryptString(fileNameParts[intConstants[1]], fileNameParts[intConstants[0]], -1460124705993237108L);
        decryptedStrings[intConstants[0]] = StringDecryptor20.decryptString(fileNameParts[intConstants[2]], fileNameParts[intConstants[3]], 4617245197012443478L);
        // Clearing the parts lets them be collected, and a second call would then fail on the null
        // array.
        fileNameParts = null;
    }

    // The encrypted texts and their keys are carried in the source file name of this class
    static void parseFileName() {
        // Takes a stack frame of a fresh exception inside this class and reads its recorded source
        // file name; if the class carries no source file name, getFileName returns null and the
        // next statement throws.
        String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
        // Keeps the text between a start marker (skipping intConstants[0] characters after it) and
        // the last end marker, then splits it on a separator; the markers and separator come from
        // helper cipher classes.
        StringDecryptor20.fileNameParts = fileName.substring(fileName.indexOf(StartMarkerCipher.unscramble("\u0499", (byte) 85,
                68)) + intConstants[0],
                fileName.lastIndexOf(EndMarkerCipher.unscramble("\u04b1", (byte) 85, 68)))
                .split(SeparatorCipher.deobfuscate("\u05b2", (byte) 85, 71));
    }

    /**
     * Fills the table once; some entries are lengths of strings returned by helper cipher classes,
     * the rest come from XOR and arithmetic on literals.
     */
    static void initConstants() {
        intConstants = new int[27];
        StringDecryptor20.intConstants[0] = UnitLengthCipher.reveal("\u04dc", (byte) 107, 70).length();
        StringDecryptor20.intConstants[1] = (89 + 75 - 144 + 186 ^ 61 + 60 - 33 + 63) & (89 + 140 - 196 + 214 ^ 20 + 106 - 24 + 72
                ^ -ZeroMaskCipher.decode("\u009f", (byte) 107, 67).length());
        StringDecryptor20.intConstants[2] = PairLengthCipher.decrypt("\u009f\u00a0", (byte) 107, 65).length();
        StringDecryptor20.intConstants[3] = TripleLengthCipher.reveal("\u04dc\u04dd\u04de", (byte) 107, 70).length();
        StringDecryptor20.intConstants[4] = 0xe ^ 6;
        StringDecryptor20.intConstants[5] = 0x18 ^ 0x1d;
        StringDecryptor20.intConstants[6] = 164 + 57 - 208 + 188 ^ 102 + 125 - 130 + 63;
        StringDecryptor20.intConstants[7] = 0xdd ^ 0xaa;
        StringDecryptor20.intConstants[8] = 0x7b ^ 0x1d ^ (0x17 ^ 0x75);
        StringDecryptor20.intConstants[9] = 0x3f ^ 0x34 ^ (0xd2 ^ 0xbf);
        StringDecryptor20.intConstants[10] = 0xe1 ^ 0xb6 ^ (0xb9 ^ 0xaa);
        StringDecryptor20.intConstants[11] = 0x96 ^ 0xa3;
        StringDecryptor20.intConstants[12] = 0x57 ^ 0x51;
        StringDecryptor20.intConstants[13] = 0x43 ^ 0x30;
        StringDecryptor20.intConstants[14] = OffsetCipher.unmask("\u03d5", (byte) 107, 69).length() ^ (0x3e ^ 0x38);
        StringDecryptor20.intConstants[15] = 0x39 ^ 0x51;
        StringDecryptor20.intConstants[16] = 173 + 176 - 332 + 211 ^ 44 + 141 - 88 + 72;
        StringDecryptor20.intConstants[17] = 156 + 32 - 5 + 11 ^ 109 + 54 - 52 + 63;
        StringDecryptor20.intConstants[18] = 0x83 ^ 0x87 ^ (0xe3 ^ 0xa5);
        StringDecryptor20.intConstants[19] = 0xc9 ^ 0xa6;
        StringDecryptor20.intConstants[20] = 0x2b ^ 0x3d ^ (0xc ^ 0x28);
        StringDecryptor20.intConstants[21] = 0x35 ^ 0xc;
        StringDecryptor20.intConstants[22] = 0x44 ^ 0x6c ^ (0x72 ^ 0x6d);
        StringDecryptor20.intConstants[23] = -NegationCipher.unscramble("\u03d5", (byte) 107, 68).length();
        StringDecryptor20.intConstants[24] = 0x46 ^ 0x7a;
        StringDecryptor20.intConstants[25] = 11 + 168 - 146 + 139 ^ 94 + 109 - 127 + 90;
        StringDecryptor20.intConstants[26] = 0x59 ^ 0x50;
    }

    public static String decryptString(String cipherText, String key, long seed) {
        try {
            // The cipher and digest algorithm names are assembled byte by byte at table indexes,
            // then turned into strings with UTF-8.
            byte[] cipherNameBytes = new byte[intConstants[4]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[intConstants[5]] = (byte) intConstants[6];
            cipherNameBytes[intConstants[3]] = (byte) intConstants[7];
            byte[] digestNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[8]] = (byte) intConstants[9];
            digestNameBytes[intConstants[0]] = (byte) intConstants[10];
            digestNameBytes[intConstants[2]] = (byte) intConstants[11];
            cipherNameBytes[intConstants[12]] = (byte) intConstants[13];
            cipherNameBytes[intConstants[14]] = (byte) intConstants[15];
            // This string is discarded; the digest name is built only after its last byte is set
            // at the next step.
            new String(digestNameBytes, charset);
            digestNameBytes[intConstants[1]] = (byte) intConstants[16];
            String digestAlgorithm = new String(digestNameBytes, charset);
            cipherNameBytes[intConstants[0]] = (byte) intConstants[17];
            cipherNameBytes[intConstants[1]] = (byte) intConstants[18];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[19];
            String algorithm = new String(cipherNameBytes, charset);
            // The key is the digest of the seed followed by the key text
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // The cipher mode passed to init is the value in intConstants[2].
            cipher.init(intConstants[2], secretKeySpec);
            String payload = cipherText;
            int cipherLength = cipherText.length();
            // Two characters from the table form a number string that feeds the formula for the
            // expected marker character.
            char[] digitChars = new char[intConstants[2]];
            digitChars[intConstants[1]] = (char) intConstants[20];
            digitChars[intConstants[0]] = (char) intConstants[21];
            String digitString = new String(digitChars);
            int charOffset = intConstants[22];
            int hasMarker;
            // The first character decides whether the offset suffix is one or two characters long
            if (payload.charAt(cipherLength + cipherLength * intConstants[23])
                    == (char) (intConstants[24] / (Integer.parseInt(digitString) + intConstants[0]) * intConstants[25] + intConstants[26]) + charOffset) {
                hasMarker = intConstants[0];
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                hasMarker = intConstants[1];
            }
            int markerFlag = hasMarker;
            // The two possible suffix sizes are suffixLength and one less; markerFlag picks which
            // one applies to both the offset read and the final trim.
            int suffixLength = intConstants[2];
            int shortSuffixLength = suffixLength - intConstants[0];
            String s = payload;
            int length = payload.length();
            int suffixSize;
            if (markerFlag != 0) {
                suffixSize = suffixLength;
                "".length();
                if (-PairLengthCipher.decrypt("\u009f", (byte) 102, 65).length()
                        != -SuffixGuardCipher.unscramble("\u03d5", (byte) 102, 68).length()) {
                    return null;
                }
            } else {
                suffixSize = shortSuffixLength;
            }
            // The last suffixSize characters are parsed as a decimal offset; a non-numeric tail
            // makes parseInt throw, which the catch below turns into null.
            String offsetText = s.substring(length - suffixSize);
            int offset = Integer.parseInt(offsetText);
            double padding = 25.6737373474;
            // Everything before the offset is dropped; an offset past the end throws and also ends
            // in null.
            payload = payload.substring(offset);
            cipherText.length();
            String trimmed = payload;
            int start = intConstants[0];
            int trimmedLength = payload.length();
            int endTrim;
            if (markerFlag != 0) {
                endTrim = suffixLength;
                "".length();
                if (PayloadGuardCipher.decrypt("\u009f", (byte) 102, 65).length()
                        == PresenceMaskCipher.deobfuscate("\u04dc\u04dd", (byte) 102, 71)
                        .length()) {
                    return null;
                }
            } else {
                endTrim = shortSuffixLength;
            }
            // For example, a 20-character input ending in "07" with a two-character suffix gives
            // offset 7, leaves 13 characters, and cuts their last two. The Base64 text is taken
            // from index intConstants[0] up to that cut.
            byte[] encodedBytes = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            // The decrypted bytes are read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), charset);
        } catch (Exception e) {
            // Any failure, such as bad Base64, a wrong key or an unknown algorithm, prints the
            // trace and returns null, so callers get null rather than an exception.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns findClass into a boolean: the result is the low bit of intConstants[0] when some class
     * loads, and of intConstants[1] otherwise.
     */
    public static boolean isClassAvailable(String className, String... fallbacks) {
        int i;
        if (findClass(className, fallbacks) != null) {
            i = intConstants[0];
            "".length();
            if ((0x7a ^ 0x1f ^ (0x2c ^ 0x4d)) == 0) {
                return ((PresenceGuardCipher.decode("\u009f", (byte) 105, 67).length()
                        ^ (0x87 ^ 0xa5)) & (0x90 ^ 0xc0 ^ (0x78 ^ 0xb)
                        ^ -PresenceMaskCipher.unscramble("\u03d5", (byte) 105, 68).length())
                        & 1) != 0;
            }
        } else {
            i = intConstants[1];
        }
        return (i & 1) != 0;
    }
}
