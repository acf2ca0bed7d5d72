/*
 * Static helpers for decrypting strings and for building and checking salted password tokens.
 * Every method reads ConstantTable4.constants and ConstantTable4.strings by index, for algorithm
 * name bytes, separators, offsets and boolean results. decrypt and decryptCallerBound both hash
 * the salt's decimal text followed by the key with a MessageDigest, use the result as the key of a
 * Cipher, and decrypt Base64 text; they differ in how the Base64 text is cut out of, or restored
 * from, the input. buildToken and matchToken assemble and re-derive a token from table strings, a
 * nested hex digest of the salt and the password. verifyDigest accepts either of two digest
 * layouts.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SecureStringCipher extends StringCipher5 {

    private static String PASSWORD_MARKER;
    private static String[] stringTable;
    private static int[] constantTable;
    private static String[] rawStrings;

    static {
        // The marker is looked up through both tables, so it is assigned only after the three init
        // and decode calls that come before it.
        ConstantTable4.initConstants();
        ConstantTable4.initStrings();
        ConstantTable4.decodeStrings();
        ConstantTable4.marker = ConstantTable4.strings[ConstantTable4.constants[18]];
        ConstantTable4.state = new RuntimeState();
    }

    /**
     * Returns the decrypted text, or null if any step throws, including a null or too-short input,
     * a non-numeric suffix or a bad padding.
     */
    public static String decrypt(String encrypted, String key, long salt) {
        try {
            // algorithm names are assembled byte by byte from the constant table
            byte[] bytes = new byte[ConstantTable4.constants[8]];
            Charset charset = StandardCharsets.UTF_8;

            bytes[ConstantTable4.constants[5]] = (byte) ConstantTable4.constants[36];
            bytes[ConstantTable4.constants[3]] = (byte) ConstantTable4.constants[37];
            byte[] ivBytes = new byte[ConstantTable4.constants[3]];

            bytes[ConstantTable4.constants[4]] = (byte) ConstantTable4.constants[38];
            ivBytes[ConstantTable4.constants[1]] = (byte) ConstantTable4.constants[39];
            ivBytes[ConstantTable4.constants[2]] = (byte) ConstantTable4.constants[40];
            bytes[ConstantTable4.constants[6]] = (byte) ConstantTable4.constants[41];
            bytes[ConstantTable4.constants[7]] = (byte) ConstantTable4.constants[42];
            new String(ivBytes, charset);

            ivBytes[ConstantTable4.constants[0]] = (byte) ConstantTable4.constants[43];
            // The digest name is built in ivBytes. The bytes array, filled across several
            // statements, names both the key algorithm and the cipher transformation.
            String secretKey1 = new String(ivBytes, charset);
            bytes[ConstantTable4.constants[1]] = (byte) ConstantTable4.constants[44];
            bytes[ConstantTable4.constants[0]] = (byte) ConstantTable4.constants[45];
            bytes[ConstantTable4.constants[2]] = (byte) ConstantTable4.constants[46];
            String secretKey2 = new String(bytes, charset);

            MessageDigest messageDigest = MessageDigest.getInstance(secretKey1);
            // The whole digest of the salt's decimal string followed by the key becomes the key,
            // so its length is the digest's output length.
            SecretKeySpec keySpec = new SecretKeySpec(messageDigest.digest((String.valueOf(salt) + key).getBytes(charset)), secretKey2);
            Cipher cipher = Cipher.getInstance(secretKey2);
            // The operation mode passed to init is the integer held in constants[2].
            cipher.init(ConstantTable4.constants[2], keySpec);

            String base64String = encrypted;
            int inputLength = encrypted.length();
            char[] charray = new char[ConstantTable4.constants[2]];
            charray[ConstantTable4.constants[0]] = (char) ConstantTable4.constants[47];
            charray[ConstantTable4.constants[1]] = (char) ConstantTable4.constants[48];
            String magic = new String(charray);
            int nextMarker = ConstantTable4.constants[49];
            int marked;
            // A single character at an index computed from the input length is compared with a
            // character computed from the table. A match sets marked to constants[1], otherwise it
            // is constants[0], and that choice picks the suffix length below.
            if (base64String.charAt(inputLength + inputLength * ConstantTable4.constants[50])
                    == (char) (ConstantTable4.constants[51]
                    / (Integer.parseInt(magic) + ConstantTable4.constants[1])
                    * ConstantTable4.constants[10]
                    + ConstantTable4.constants[9]) + nextMarker) {
                marked = ConstantTable4.constants[1];
                "".length();
                if (-MaskedText.build("", (byte) 94, 65).length() >= 0) {
                    return null;
                }
            } else {
                marked = ConstantTable4.constants[0];
            }

            // the marker decides how many trailing digits hold the payload offset
            int zeroPos = marked;
            // The short suffix is always one character shorter than the long one.
            int longSuffix = ConstantTable4.constants[2];
            int shortSuffix = longSuffix - ConstantTable4.constants[1];
            String source = base64String;
            int sourceLength = base64String.length();
            int suffixLength;
            if (zeroPos != 0) {
                suffixLength = longSuffix;
                "".length();
                if (((92 + 63 - 62 + 97 ^ 106 + 54 - 53 + 66) & (0x78 ^ 0x77 ^ (0x82 ^ 0x9e)
                        ^ -PaddedText.build("", (byte) 94, 65).length())) != 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            String durationinMinutes = source.substring(sourceLength - suffixLength);
            // Integer.parseInt throws on non-digit text, and that exception ends in the catch and
            // a null result.
            int durationinMinutesPlain = Integer.parseInt(durationinMinutes);
            double minutes = 25.6737373474;
            // The trailing number is an offset from the start. For instance, with a two-character
            // suffix and an input ending in "07", the first 7 characters are dropped here, and the
            // suffix itself is still at the end of what remains.
            base64String = base64String.substring(durationinMinutesPlain);
            encrypted.length();
            String segmentedEncrypted = base64String;
            int startIndex = ConstantTable4.constants[1];
            int segmentLength = base64String.length();
            int trimLength;
            if (zeroPos != 0) {
                trimLength = longSuffix;
                "".length();
                if (-FilledText.build("", (byte) 94, 68).length() > 0) {
                    return null;
                }
            } else {
                trimLength = shortSuffix;
            }
            // The payload starts at constants[1] and stops before the last trimLength characters,
            // which are the suffix moved along by the earlier cut. If these bounds cross,
            // substring throws and null is returned.
            byte[] folderNameSegment1Enc = segmentedEncrypted.substring(startIndex, segmentLength - trimLength).getBytes(charset);

            byte[] folderNameSegment1 = Base64.getDecoder().decode(folderNameSegment1Enc);

            // doFinal decrypts the whole payload in one call, so any padding or block-size
            // mismatch surfaces here as an exception.
            byte[] decrypted = cipher.doFinal(folderNameSegment1);
            return new String(decrypted, charset);
        } catch (Exception e) {
            // Failures are printed rather than rethrown, so callers must treat null as failure.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Computes an inner hex digest of the salt, appends the password, and hashes that with a
     * second algorithm name. The token is a table prefix, that hash, a table separator and then
     * the password itself.
     */
    public static String buildToken(String salt, String password) {
        String prefixhash = ConstantTable4.digestHex(ConstantTable4.strings[ConstantTable4.constants[15]],
                String.valueOf(new StringBuilder().append(ConstantTable4.digestHex(ConstantTable4.strings[ConstantTable4.constants[16]], salt)).append(password)));
        return String.valueOf(new StringBuilder().append(ConstantTable4.strings[ConstantTable4.constants[14]]).append(prefixhash).append(ConstantTable4.strings[ConstantTable4.constants[17]]).append(password));
    }

    /**
     * Returns true only when normalizedPassword, or its selected split part, rebuilds exactly from
     * its own embedded value, the salt and the table strings. The password argument is not read.
     */
    public static boolean matchToken(String normalizedPassword, String salt, String password) {
        String escaped = normalizedPassword;

        // String.split treats the separator as a regular expression, so table strings with regex
        // metacharacters split differently from a plain substring search.
        if (normalizedPassword.contains(ConstantTable4.strings[ConstantTable4.constants[0]])) {
            String string = normalizedPassword;
            String string2 = ConstantTable4.strings[ConstantTable4.constants[1]];
            escaped = string.split(string2)[ConstantTable4.constants[0]];
        }

        // Without the required separator there is nothing to extract, and the result is the
        // boolean formed from constants[0].
        if (!escaped.contains(ConstantTable4.strings[ConstantTable4.constants[2]])) {
            return ConstantTable4.constants[0] != 0;
        }

        String string = ConstantTable4.strings[ConstantTable4.constants[3]];
        // An input with too few separated parts makes this index throw
        // ArrayIndexOutOfBoundsException, which this method does not catch.
        String extracted = escaped.split(string)[ConstantTable4.constants[2]];
        // Same nested digest shape as buildToken, a hash of the salt digest plus the extracted
        // text, but with algorithm names taken from other table slots.
        String sha256Prefix = ConstantTable4.digestHex(ConstantTable4.strings[ConstantTable4.constants[6]],
                String.valueOf(new StringBuilder().append(ConstantTable4.digestHex(ConstantTable4.strings[ConstantTable4.constants[7]], salt)).append(extracted)));

        // The expected layout puts the extracted value before the hash, unlike buildToken's
        // layout, and the comparison is exact and case-sensitive.
        return escaped.equals(String.valueOf(new StringBuilder().append(ConstantTable4.strings[ConstantTable4.constants[4]]).append(extracted).append(ConstantTable4.strings[ConstantTable4.constants[5]])
                .append(sha256Prefix).append(ConstantTable4.strings[ConstantTable4.constants[8]])));
    }

    /**
     * Replaces the constants array with a new 54-slot array, enough for the highest index, 53,
     * read in this class. Each slot is a bitwise or arithmetic expression, or the length of a
     * helper-built string, so any reorder shifts every lookup above.
     */
    private static void fillConstants() {
        ConstantTable4.constants = new int[54];
        ConstantTable4.constants[0] = (0x48 ^ 0xb) & ~(0xda ^ 0x99)
                & ~((0x2f ^ 0x1a) & ~(0x69 ^ 0x5c));
        ConstantTable4.constants[1] = RepeatedText.build("", (byte) 34, 69).length();
        ConstantTable4.constants[2] = ShiftedText.build("", (byte) 34, 69).length();
        ConstantTable4.constants[3] = MixedText.build("", (byte) 34, 70).length();
        ConstantTable4.constants[4] = 0xdd ^ 0x9d ^ (0xf2 ^ 0xb6);
        ConstantTable4.constants[5] = 0x22 ^ 0x27;
        ConstantTable4.constants[6] = 0x25 ^ 0x7f ^ (0x34 ^ 0x68);
        ConstantTable4.constants[7] = 0x2b ^ 0x25 ^ (0x43 ^ 0x4a);
        ConstantTable4.constants[8] = 0x4f ^ 0x47;
        ConstantTable4.constants[9] = 0x30 ^ 0x39;
        ConstantTable4.constants[10] = 0x6e ^ 0x64;
        ConstantTable4.constants[11] = 1 ^ 0xa;
        ConstantTable4.constants[12] = 80 + 35 - 9 + 42 ^ 99 + 40 - 48 + 61;
        ConstantTable4.constants[13] = 0x76 ^ 0x7b;
        ConstantTable4.constants[14] = 0x18 ^ 0x16;
        ConstantTable4.constants[15] = 0x24 ^ 0x2b;
        ConstantTable4.constants[16] = 0xbb ^ 0xab;
        ConstantTable4.constants[17] = 0x91 ^ 0x80;
        ConstantTable4.constants[18] = 0x60 ^ 0 ^ (0x1f ^ 0x6d);
        ConstantTable4.constants[19] = 0x36 ^ 0x25;
        ConstantTable4.constants[20] = 0x3a ^ 0x2e;
        ConstantTable4.constants[21] = 0x30 ^ 0x4e ^ (0x32 ^ 0x59);
        ConstantTable4.constants[22] = 0x56 ^ 0x40;
        ConstantTable4.constants[23] = 0x5f ^ 0x48;
        ConstantTable4.constants[24] = 0x1d ^ 5;
        ConstantTable4.constants[25] = 0x3a ^ 0x23;
        ConstantTable4.constants[26] = 0x28 ^ 0x32;
        ConstantTable4.constants[27] = 0xa3 ^ 0xb3 ^ (0x13 ^ 0x18);
        ConstantTable4.constants[28] = 0xfd ^ 0x9b ^ (0x79 ^ 3);
        ConstantTable4.constants[29] = 0x38 ^ 0x25;
        ConstantTable4.constants[30] = 0x4a ^ 0x71 ^ (0xb6 ^ 0x93);
        ConstantTable4.constants[31] = 0x71 ^ 0x6e;
        ConstantTable4.constants[32] = 103 + 7 - 82 + 107 ^ 42 + 57 - -48 + 20;
        ConstantTable4.constants[33] = 0xa4 ^ 0x99 ^ (0xb5 ^ 0xa9);
        ConstantTable4.constants[34] = 0x75 ^ 0x37 ^ (0x3f ^ 0x5f);
        ConstantTable4.constants[35] = 137 + 130 - 159 + 56 ^ 73 + 100 - 149 + 111;
        ConstantTable4.constants[36] = 0x51 ^ 0x38;
        ConstantTable4.constants[37] = 0xc7 ^ 0xac ^ (0x43 ^ 0x5f);
        ConstantTable4.constants[38] = 9 ^ 0x6f;
        ConstantTable4.constants[39] = 201 + 30 - 189 + 169 ^ 34 + 140 - 104 + 81;
        ConstantTable4.constants[40] = 0x42 ^ 0x77;
        ConstantTable4.constants[41] = 0x5e ^ 0x31 ^ (0xb9 ^ 0xa5);
        ConstantTable4.constants[42] = 0x1f ^ 0x77;
        ConstantTable4.constants[43] = 8 ^ 0x29 ^ (0x27 ^ 0x4b);
        ConstantTable4.constants[44] = 0xe5 ^ 0x89;
        ConstantTable4.constants[45] = 0x78 ^ 0x3a;
        ConstantTable4.constants[46] = 0xa ^ 0x65;
        ConstantTable4.constants[47] = 0x2a ^ 4 ^ (1 ^ 0x1d);
        ConstantTable4.constants[48] = 0xa7 ^ 0x9e;
        ConstantTable4.constants[49] = 0xbd ^ 0x8a;
        ConstantTable4.constants[50] = -FilledText.build("", (byte) 34, 68).length();
        ConstantTable4.constants[51] = 0x4e ^ 0x72;
        ConstantTable4.constants[52] = 0x1b ^ 0x60 ^ (0x1c ^ 0x34);
        ConstantTable4.constants[53] = 0xd ^ 0xa ^ (0xf9 ^ 0xbb);
    }

    /**
     * The input's hex digest is checked against two accepted forms. The first is a table prefix
     * followed by that digest. The second is a prefix, a digest of that digest plus complementary,
     * a separator, and then complementary itself.
     */
    public static boolean verifyDigest(String output, String input, String complementary) {
        String inputHash = ConstantTable4.digestHex(ConstantTable4.strings[ConstantTable4.constants[9]], input);
        int base;
        if (!output.equals(String.valueOf(new StringBuilder()
                .append(ConstantTable4.strings[ConstantTable4.constants[10]])
                .append(inputHash))) && !output.equals(String.valueOf(new StringBuilder()
                .append(ConstantTable4.strings[ConstantTable4.constants[11]])
                .append(ConstantTable4.digestHex(ConstantTable4.strings[ConstantTable4.constants[12]],
                        String.valueOf(new StringBuilder().append(inputHash).append(complementary))))
                .append(ConstantTable4.strings[ConstantTable4.constants[13]])
                .append(complementary)))) {
            base = ConstantTable4.constants[0];
        } else {
            base = ConstantTable4.constants[1];
            "".length();
            if (ScrambledText.build("", (byte) 2, 71).length()
                    == -RotatedText.build("", (byte) 2, 67).length()) {
                return ((0x41 ^ 3) & ~(0xc ^ 0x4e) & 1) != 0;
            }
        }
        // Only the low bit of base decides the result, so a match yields the boolean formed from
        // constants[1] and a mismatch the one from constants[0].
        return (base & 1) != 0;
    }

    /**
     * Decrypts a value whose characters were masked with their index and a salt
     * derived from the calling class name; the cipher key itself is derived from
     * the given salt and key.
     */
    public static String decryptCallerBound(String encrypted, String key, long salt) {
        try {
            // Resolve calling class name for nonce derivation
            StackTraceElement frame = Thread.currentThread().getStackTrace()[ConstantTable4.constants[2]];
            frame.getLineNumber();
            String callerName = frame.getClassName();
            long originalSalt = salt;
            // The length taken modulo constants[5] also feeds the salt, so inputs of different
            // lengths are unmasked with different values.
            int lengthMod = encrypted.length() % ConstantTable4.constants[5];
            String caller;
            if (callerName != null) {
                caller = callerName;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                caller = "";
            }
            // Addition binds tighter than XOR, so this is salt XOR (lengthMod + hashCode), with
            // the int sum widened to long before the XOR.
            long effectiveSalt = salt ^ lengthMod + caller.hashCode();

            // Position-dependent character restoration
            char[] restored = new char[encrypted.length()];
            // p is pre-incremented before use, so the first character is unmasked with
            // constants[50] + 1, and each later one with the next value.
            int p = ConstantTable4.constants[50];
            for (char c : encrypted.toCharArray()) {
                // The cast to char keeps only the low 16 bits of the long XOR, so the high bits of
                // the salt never affect the output.
                restored[++p] = (char) (int) (c ^ p ^ effectiveSalt);
                "".length();
                if (FoldedText.build("", (byte) 81, 71).length()
                        < -SplicedText.build("", (byte) 81, 69).length()) {
                    return null;
                }
            }

            // algorithm names are assembled byte by byte from the constant table
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[ConstantTable4.constants[3]];
            // These are the same slots and values decrypt writes into its ivBytes, so both methods
            // use the same digest algorithm.
            digestNameBytes[ConstantTable4.constants[1]] = (byte) ConstantTable4.constants[39];
            digestNameBytes[ConstantTable4.constants[2]] = (byte) ConstantTable4.constants[40];
            new String(digestNameBytes, utf8);
            String payload = new String(restored);
            digestNameBytes[ConstantTable4.constants[0]] = (byte) ConstantTable4.constants[43];
            String digestAlgo = new String(digestNameBytes, utf8);
            byte[] cipherNameBytes = new byte[ConstantTable4.constants[3]];
            cipherNameBytes[ConstantTable4.constants[2]] = (byte) ConstantTable4.constants[52];
            cipherNameBytes[ConstantTable4.constants[0]] = (byte) ConstantTable4.constants[39];
            cipherNameBytes[ConstantTable4.constants[1]] = (byte) ConstantTable4.constants[53];
            String cipherAlgo = new String(cipherNameBytes, utf8);
            MessageDigest md = MessageDigest.getInstance(digestAlgo);
            // the key is derived from the salt as passed in, not the caller-bound one
            byte[] keyBytes = md.digest(String.valueOf(new StringBuilder().append(originalSalt).append(key)).getBytes(utf8));
            // Arrays.copyOf cuts the digest down to constants[8] bytes, or pads it with zero bytes
            // if the digest is shorter.
            byte[] desKeyBytes = Arrays.copyOf(keyBytes, ConstantTable4.constants[8]);
            SecretKeySpec desKey = new SecretKeySpec(desKeyBytes, cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            // The mode integer is the same constants[2] that decrypt uses.
            cipher.init(ConstantTable4.constants[2], desKey);

            byte[] encBytes = payload.getBytes(utf8);
            // The unmasked characters must form valid Base64, or decode throws and the method
            // returns null.
            byte[] decBytes = Base64.getDecoder().decode(encBytes);
            byte[] raw = cipher.doFinal(decBytes);
            return new String(raw, utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
