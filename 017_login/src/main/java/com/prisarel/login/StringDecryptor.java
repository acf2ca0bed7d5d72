/*
 * Recovers the class's text constants at class-load time and checks passwords against stored
 * hashes. The static block fills an int table, splits encoded pieces out of a stack frame's file
 * name, and decrypts them into string constants that later fields and methods read by index.
 * decryptString hashes a tag and version string into a key, strips a numeric prefix count and a
 * trailing suffix from the input, then Base64-decodes and decrypts the rest. verifyHash parses a
 * stored hash, derives a key for the password with each alphabet character appended, and compares
 * bytes. The order of the static steps matters because each step reads what the one before it
 * filled.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor {

    /**
     * Set once in the static block from stringConstants, so it is only valid after initStrings has
     * run.
     */
    private static final String hashAlgorithm;
    public static final String cipherTransform;

    /**
     * Indexes and byte values shared by every method. It must be filled before any other static
     * step, because each one indexes it.
     */
    private static int[] ints;
    private static String[] stringConstants;
    /**
     * Holds the encoded pieces split from the file name only between loadFileParts and the end of
     * initStrings.
     */
    private static String[] rawStrings;

    static {
        // The ints table must come first, loadFileParts second and initStrings last. Each step
        // indexes the arrays the previous one produced.
        initIntConstants();
        loadFileParts();
        initStrings();

        hashAlgorithm = stringConstants[ints[11]];
        cipherTransform = stringConstants[ints[10]];
    }

    /**
     * Static initializers run in source order, so this field and those below are set only after
     * the static block has filled stringConstants and ints.
     */
    private static final char[] alphabet = stringConstants[ints[12]].toCharArray();
    private static final Pattern hashPattern = Pattern.compile(stringConstants[ints[13]]);

    public static final int iterationCount = ints[6];
    /**
     * PBEKeySpec reads this as a length in bits, so the derived key has keyLength / 8 bytes.
     */
    private static final int keyLength = ints[3];

    /**
     * The key is the digest of tag + version as UTF-8 text. For example, tag 5 and version "ab"
     * hash the string "5ab". A failure at any step ends in null rather than an exception.
     */
    public static String decryptString(String ciphertextWithIv, String version, long tag) {
        try {
            // The cipher and digest algorithm names are built byte by byte from ints entries, so
            // they never appear as literals in the source.
            byte[] cipherNameBytes = new byte[ints[12]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[ints[9]] = (byte) ints[22];
            cipherNameBytes[ints[5]] = (byte) ints[23];
            byte[] digestNameBytes = new byte[ints[5]];
            cipherNameBytes[ints[8]] = (byte) ints[24];
            digestNameBytes[ints[2]] = (byte) ints[25];
            digestNameBytes[ints[4]] = (byte) ints[26];
            cipherNameBytes[ints[10]] = (byte) ints[27];
            cipherNameBytes[ints[11]] = (byte) ints[28];
            new String(digestNameBytes, charset);
            digestNameBytes[ints[1]] = (byte) ints[29];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[ints[2]] = (byte) ints[30];
            cipherNameBytes[ints[1]] = (byte) ints[31];
            cipherNameBytes[ints[4]] = (byte) ints[32];
            String cipherName = new String(cipherNameBytes, charset);

            // The raw digest bytes become the key directly, so the key length equals the digest's
            // output length.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest((tag + version).getBytes(charset)), cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);

            // The cipher mode comes from ints[4] and must match the mode the ciphertext was
            // produced with.
            cipher.init(ints[4], key);

            String ivPlusEncryptedMessage = ciphertextWithIv;

            int keyOffset = ciphertextWithIv.length();
            char[] ch = new char[ints[4]];

            ch[ints[1]] = (char) ints[33];
            ch[ints[2]] = (char) ints[34];

            String val = new String(ch);

            int charOffset = ints[35];
            int flag;
            // Compares one character, at an index computed from the input length and ints[36],
            // with a character derived from constants. A match selects the long suffix, and
            // otherwise the suffix is one character shorter.
            if (ivPlusEncryptedMessage.charAt(keyOffset + keyOffset * ints[36])
                    == (char) (ints[37] / (Integer.parseInt(val) + ints[2]) * ints[14] + ints[13]) + charOffset) {
                flag = ints[2];
                "".length();
                if (-TextCodec.decode("\u009f", (byte) 49, 65).length()
                        == CharCodec.reveal("\u03d5", (byte) 49, 69).length()) {
                    return null;
                }
            } else {
                flag = ints[1];
            }
            int longSuffix = flag;
            int longSuffixLength = ints[4];
            int shortSuffixLength = longSuffixLength - ints[2];
            String source = ivPlusEncryptedMessage;
            int sourceLength = ivPlusEncryptedMessage.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = longSuffixLength;
                "".length();
                if ((0xaf ^ 0xab) <= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffixLength;
            }
            // the numeric suffix tells how many leading characters to skip
            String offsetText = source.substring(sourceLength - suffixLength);
            // A suffix that is not all digits throws NumberFormatException, which the catch below
            // turns into null.
            int offset = Integer.parseInt(offsetText);
            double filler = 25.6737373474;
            // Drops the first offset characters. An offset larger than the text length throws and
            // also yields null.
            ivPlusEncryptedMessage = ivPlusEncryptedMessage.substring(offset);
            ciphertextWithIv.length();
            String trimmed = ivPlusEncryptedMessage;
            int start = ints[2];
            int trimmedLength = ivPlusEncryptedMessage.length();
            int endTrim;
            if (longSuffix != 0) {
                endTrim = longSuffixLength;
                "".length();
                if (StringCodec.decrypt("\u009f\u00a0", (byte) 49, 67).length()
                        > (0x2f ^ 0x5d ^ (0x25 ^ 0x53))) {
                    return null;
                }
            } else {
                endTrim = shortSuffixLength;
            }
            // The suffix is still at the end after the leading cut, so it is trimmed here along
            // with start leading characters. For example, 20 characters with suffix "05" of length
            // 2 leave 15 after the cut, and the payload runs from start to index 13.
            byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);

            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void loadFileParts() {
        // The stack trace of a fresh exception gives the file name recorded for the chosen frame,
        // and that name carries the encoded data.
        StackTraceElement[] stack = new Exception().getStackTrace();
        String line = stack[ints[1]].getFileName();

        // Keeps the text after the first start marker, skipping ints[2] characters, up to the last
        // end marker, then splits it into pieces. A missing marker makes indexOf or lastIndexOf
        // return -1 and the substring call throw.
        rawStrings = line.substring(line.indexOf(SymbolCodec.reveal("\u0499", (byte) 44, 69)) + ints[2],
                line.lastIndexOf(GlyphCodec.unmask("\u05b8", (byte) 44, 70)))
                .split(CharCodec.unmask("\u05b2", (byte) 44, 70));
    }

    /**
     * Both caught failures are logged and end in null rather than an exception.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        // The SecretKeyFactory algorithm name is a decrypted constant, so this fails if
        // initStrings left that entry null.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            return SecretKeyFactory
                    .getInstance(stringConstants[ints[2]])
                    .generateSecret(spec)
                    .getEncoded();
        } catch (InvalidKeySpecException ex) {
            ex.printStackTrace();
            ConsoleLogger.logSevere(stringConstants[ints[4]] + ex.getMessage());
            "".length();
            if (LetterCodec.reveal("\u03d5\u03d6", (byte) 27, 69).length() <= 0) {
                return null;
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            ConsoleLogger.logSevere(stringConstants[ints[5]] + ex.getMessage());
        }
        return null;
    }

    /**
     * The stored hash must match hashPattern in full. One capture group is parsed as an integer
     * and passed to powerOfTwo to get the iteration count. Another is URL-safe Base64 holding the
     * salt followed by the derived key.
     */
    public static boolean verifyHash(String password, String hashed) {
        Matcher matcher = hashPattern.matcher(hashed);
        if (matcher.matches()) {
            int iter = powerOfTwo(Integer.parseInt(matcher.group(ints[2])));
            byte[] hash = Base64.getUrlDecoder().decode(matcher.group(ints[4]));
            // The salt occupies the leading bytes of the decoded value. The stored key bytes start
            // right after it, at salt.length.
            byte[] salt = Arrays.copyOfRange(hash, ints[1], ints[7]);
            // Each alphabet character is appended to the password in turn, and a match with any
            // one of them accepts the password.
            for (int index = ints[1]; index < alphabet.length; index++) {
                char end = alphabet[index];
                char[] passwordWithHash = (password + end).toCharArray();
                byte[] keyBytes = deriveKey(passwordWithHash, salt, iter);
                // A key derivation failure ends the whole check, so later alphabet characters are
                // not tried.
                if (keyBytes == null) {
                    return ints[1] != 0;
                }
                int diff = ints[1];
                for (int i = ints[1]; i < keyBytes.length; i++) {
                    // ORing the XOR of every byte pair compares the full length with no early
                    // exit, and diff stays zero only if all bytes agree.
                    diff |= hash[salt.length + i] ^ keyBytes[i];
                    "".length();
                    if (WordCodec.decrypt("\u009f", (byte) 77, 67).length() < 0) {
                        return ((12 + 146 - 75 + 69 ^ 29 + 137 - 52 + 30) & (0xc2 ^ 0xa6 ^ (0x6e ^ 2)
                                ^ -LetterCodec.decode("\u009f", (byte) 77, 65).length()) & 1)
                                != 0;
                    }
                }
                // A zero diff means this candidate matched, so the method returns at once.
                if (diff == 0) {
                    return ints[2] != 0;
                }
                "".length();
                if (TokenCodec.reveal("\u03d5", (byte) 77, 69).length() == 0) {
                    return ((0xc3 ^ 0x8e ^ (0x48 ^ 0x56)) & (0x20 ^ 0x7e ^ (0xf ^ 2)
                            ^ -LetterCodec.restore("\u04dc", (byte) 77, 71).length()) & 1)
                            != 0;
                }
            }
        }
        return ints[1] != 0;
    }

    private static void initIntConstants() {
        // Forty slots, one for each index 0 to 39 used elsewhere. Several entries come from
        // lengths returned by codec calls rather than from literals.
        ints = new int[40];
        ints[0] = -(-(~0x3e0 & 0x1fff) & (~0x6060 & 0x7e7f));
        ints[1] = ByteCodec.decode("\u009f\u00a0", (byte) 11, 65).length()
                & (RuneCodec.decrypt("\u009f\u00a0", (byte) 11, 67).length()
                ^ -SymbolCodec.unscramble("\u03d5", (byte) 11, 68).length());
        ints[2] = SignCodec.reveal("\u03d5", (byte) 11, 69).length();
        ints[3] = -(~0x2004 & 0x3397) & (~0x484c & 0x5fde);
        ints[4] = PhraseCodec.unscramble("\u03d5\u03d6", (byte) 11, 68).length();
        ints[5] = TextCodec.unmask("\u04dc\u04dd\u04de", (byte) 11, 70).length();
        ints[6] = -(~0x1880 & 0x79d7) & (~0x1029 & 0x737f);
        ints[7] = -(~0x1900 & 0x795a) & (~0x226 & 0x637f);
        ints[8] = 80 + 52 - 4 + 23 ^ 0 + 77 - -65 + 5;
        ints[9] = 128 + 67 - 162 + 104 ^ 136 + 133 - 172 + 43;
        ints[10] = 0x6e ^ 0x76 ^ (0x3d ^ 0x23);
        ints[11] = 53 + 39 - 21 + 68 ^ 77 + 130 - 77 + 10;
        ints[12] = 0x1d ^ 0x15;
        ints[13] = 0x69 ^ 0x60;
        ints[14] = 0x23 ^ 0x40 ^ (0xf8 ^ 0x91);
        ints[15] = 0x10 ^ 0x1b;
        ints[16] = 0xbc ^ 0xb0;
        ints[17] = 0xce ^ 0xc3;
        ints[18] = 0x34 ^ 0x3a;
        ints[19] = 0xd ^ 2;
        ints[20] = 0x26 ^ 0x36;
        ints[21] = 0xd1 ^ 0xc0;
        ints[22] = 0xe4 ^ 0x8d;
        ints[23] = 0x7a ^ 0xd;
        ints[24] = 192 + 16 - 147 + 153 ^ 28 + 155 - 139 + 132;
        ints[25] = 0xfc ^ 0xb8;
        ints[26] = 0x4d ^ 0x78;
        ints[27] = 0x98 ^ 0xbc ^ (0xd9 ^ 0x8e);
        ints[28] = 0x28 ^ 0x59 ^ (0xc ^ 0x15);
        ints[29] = 33 + 67 - 2 + 127 ^ 20 + 122 - 68 + 98;
        ints[30] = 0xdb ^ 0xb7;
        ints[31] = 0x2f ^ 0x6e
                ^ LabelCodec.reveal("\u03d5\u03d6\u03d7", (byte) 11, 69).length();
        ints[32] = 1 ^ 0x39 ^ (0x7b ^ 0x2c);
        ints[33] = 0x3d ^ 0x30 ^ (0x72 ^ 0x4d);
        ints[34] = 0xfa ^ 0xc3;
        ints[35] = 0x1b ^ 0x6e ^ (0xfd ^ 0xbf);
        ints[36] = -NameCodec.reveal("\u03d5", (byte) 11, 69).length();
        ints[37] = 0xa3 ^ 0x9f;
        ints[38] = 0x85 ^ 0xa0 ^ (0x46 ^ 0x30);
        ints[39] = 1 ^ 0x44;
    }

    private static void initStrings() {
        // Each entry pairs a ciphertext piece with the piece after it as the version string, plus
        // a fixed tag. The order of the pieces in the file name must match these index pairs.
        stringConstants = new String[ints[14]];
        stringConstants[ints[1]] = decryptString(rawStrings[ints[1]], rawStrings[ints[2]], -5478062988379816052L);
        stringConstants[ints[2]] = decryptString(rawStrings[ints[4]], rawStrings[ints[5]], 4770658066693349155L);
        stringConstants[ints[4]] = decryptString(rawStrings[ints[8]], rawStrings[ints[9]], 1301289717563374233L);
        stringConstants[ints[5]] = decryptString(rawStrings[ints[10]], rawStrings[ints[11]], 8575964630610571954L);
        stringConstants[ints[8]] = decryptString(rawStrings[ints[12]], rawStrings[ints[13]], 4793056181101563972L);
        stringConstants[ints[9]] = decryptString(rawStrings[ints[14]], rawStrings[ints[15]], 2569228694869523526L);
        // These four entries go through decryptWithCallerKey instead of decryptString.
        stringConstants[ints[10]] = decryptWithCallerKey(rawStrings[ints[16]], rawStrings[ints[17]], -5169641860157757721L);
        stringConstants[ints[11]] = decryptWithCallerKey(rawStrings[ints[18]], rawStrings[ints[19]], -6458403062393585315L);
        stringConstants[ints[12]] = decryptWithCallerKey(rawStrings[ints[20]], rawStrings[ints[21]], 4619680648130755520L);
        stringConstants[ints[13]] = decryptWithCallerKey(
                MessageCodec.decrypt("\ub43f\ub45f\ub477\ub417\ub482\ub473\ub44e\ub47a\ub460\ub427\ub46a\ub488\ub478\ub450\ub466\ub450\ub46e\ub46c\ub454\ub425\ub42f\ub41b\ub463\ub48a\ub430\ub467\ub462\ub48e\ub46d\ub47c\ub486\ub42e\ub44d\ub47c\ub494\ub48f\ub49d\ub474\ub497\ub483\ub47b\ub47a\ub47f\ub459",
                        (byte) 68, 67),
                RuneCodec.decrypt("\u00c7\u00cd\u00d0\u00f7\u00f5", (byte) 68, 67),
                -5701173751633321424L);
        // Only the static block reads rawStrings, and it runs once per class load.
        rawStrings = null; // no longer needed
    }

}
