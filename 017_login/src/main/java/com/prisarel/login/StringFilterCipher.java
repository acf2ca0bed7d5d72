/*
 * Filters a list of completion candidates by a prefix taken from the argument array, ignoring
 * case. A static initializer fills a table of integer constants, cuts cipher text and passwords
 * out of this class's own source file name, and decrypts the two null-check messages with
 * decryptAes. decryptAes hashes a long seed joined to a password into a key, strips length-encoded
 * framing from the data, and Base64-decodes and runs the cipher on what is left. All later
 * indexing reads the constants table, so it must be filled first.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class StringFilterCipher {

    /**
     * Shared index and value table; every array size, index and byte literal below is read from
     * here, so changing an entry changes every place that uses it.
     */
    private static int[] constants;
    /**
     * Segments cut from the source file name; filled once, then cleared to null when decryption
     * ends.
     */
    private static String[] fileNameParts;
    /**
     * Messages used by filterByLastArg; an entry is null if its decryptAes call failed.
     */
    private static String[] decodedStrings;

    static {
        // Order matters: the other two steps index constants, and initDecodedStrings reads
        // fileNameParts, which it then clears.
        StringFilterCipher.initConstants();
        StringFilterCipher.initFileNameParts();
        StringFilterCipher.initDecodedStrings();
    }

    private static void initDecodedStrings() {
        StringFilterCipher.decodedStrings = new String[StringFilterCipher.constants[2]];
        // Each message is decrypted from a pair of adjacent file-name segments (data, then
        // password) with its own seed.
        StringFilterCipher.decodedStrings[StringFilterCipher.constants[0]] = StringFilterCipher.decryptAes(StringFilterCipher.fileNameParts[StringFilterCipher.constants[0]], StringFilterCipher.fileNameParts[StringFilterCipher.constants[1]], -6676584300887642012L);
        StringFilterCipher.decodedStrings[StringFilterCipher.constants[1]] = StringFilterCipher.decryptAes(StringFilterCipher.fileNameParts[StringFilterCipher.constants[2]], StringFilterCipher.fileNameParts[StringFilterCipher.constants[3]], 8063878418791785925L);
        // Once cleared, a second call of this method would throw NullPointerException, so it may
        // run only once.
        StringFilterCipher.fileNameParts = null;
    }

    public static List<String> filterByLastArg(@NonNull List<String> completion, @NonNull String[] args) {
        if (completion == null) {
            // Null messages from the table can themselves be null if decryption failed.
            throw new NullPointerException(StringFilterCipher.decodedStrings[StringFilterCipher.constants[0]]);
        }
        if (args == null) {
            throw new NullPointerException(StringFilterCipher.decodedStrings[StringFilterCipher.constants[1]]);
        }
        // With no arguments, nothing is filtered and the same list object is returned.
        if (args.length == 0) {
            return completion;
        }
        // Picks the argument counted back from the end by constants[1] and lower-cases it once so
        // each candidate check only lowers the candidate.
        String filter = args[args.length - StringFilterCipher.constants[1]].toLowerCase();
        // An empty prefix matches everything, so the input list itself is returned, not a copy.
        if (filter.isEmpty()) {
            return completion;
        }
        // Otherwise a new list holds the candidates in their original order; duplicates are kept.
        return completion.stream().filter(name -> StringFilterCipher.startsWithIgnoreCase(filter, name)).collect(Collectors.toList());
    }

    private static boolean startsWithIgnoreCase(String filter, String name) {
        // Only the candidate is lowered here; the caller must pass a filter that is already lower
        // case.
        return name.toLowerCase().startsWith(filter);
    }

    // The encrypted strings are stored in the source file name of this class
    private static void initFileNameParts() {
        // The stack trace entry gives the file name recorded for this class; if it is unavailable,
        // getFileName returns null and the next line throws, failing class initialization.
        String fileName = new Exception().getStackTrace()[StringFilterCipher.constants[0]].getFileName();
        // Keeps the text after the first start marker (skipping constants[1] characters) up to the
        // last end marker, then splits it on a third marker, which split treats as a regular
        // expression.
        StringFilterCipher.fileNameParts = fileName.substring(fileName.indexOf(StringDecoder13.decodeIndexedAlt("\u05a0", (byte) 21, 70)) + StringFilterCipher.constants[1], fileName.lastIndexOf(StringDecoder22.decodeMidAlt("\u04b1", (byte) 21, 68))).split(StringDecoder12.decodeShift1212("\u05b2", (byte) 21, 70));
    }

    private static void initConstants() {
        StringFilterCipher.constants = new int[27];
        StringFilterCipher.constants[0] = (0xb7 ^ 0xa5) & ~(0x55 ^ 0x47);
        StringFilterCipher.constants[1] = StringDecoder7.decodeShift949Alt("\u03d5", (byte) 77, 69).length();
        StringFilterCipher.constants[2] = StringDecoderB.decodeLowAlt("\u03d5\u03d6", (byte) 77, 69).length();
        StringFilterCipher.constants[3] = LookupStringDecoder.shiftBack949("\u03d5\u03d6\u03d7", (byte) 77, 69).length();
        StringFilterCipher.constants[4] = 136 + 29 - 85 + 111 ^ 23 + 133 - 146 + 173;
        StringFilterCipher.constants[5] = 0x22 ^ 0x31 ^ (0x4c ^ 0x5a);
        StringFilterCipher.constants[6] = 0xae ^ 0xc7;
        StringFilterCipher.constants[7] = 0x42 ^ 0x35;
        StringFilterCipher.constants[8] = 94 + 54 - 75 + 95 ^ 169 + 48 - 99 + 54;
        StringFilterCipher.constants[9] = 0x68 ^ 0xe;
        StringFilterCipher.constants[10] = 0xe2 ^ 0xa6;
        StringFilterCipher.constants[11] = 10 + 65 - -65 + 49 ^ 18 + 43 - 49 + 124;
        StringFilterCipher.constants[12] = 0x96 ^ 0x90;
        StringFilterCipher.constants[13] = 143 + 40 - 82 + 142 ^ 53 + 123 - 55 + 7;
        StringFilterCipher.constants[14] = 0x3d ^ 0x3a;
        StringFilterCipher.constants[15] = 0x50 ^ 0x38;
        StringFilterCipher.constants[16] = 0xcc ^ 0xb4 ^ (1 ^ 0x34);
        StringFilterCipher.constants[17] = 0xae ^ 0xc2;
        StringFilterCipher.constants[18] = 0x85 ^ 0xc7;
        StringFilterCipher.constants[19] = 0x18 ^ 0x77;
        StringFilterCipher.constants[20] = 0x53 ^ 0x61;
        StringFilterCipher.constants[21] = 5 ^ 0x3c;
        StringFilterCipher.constants[22] = 0x64 ^ 0x53;
        // The only entry negated: the negative length of a decoded string, used in the character
        // index below.
        StringFilterCipher.constants[23] = -ByteLengthHelper.decodeWithOffset1212("\u04dc", (byte) 77, 70).length();
        StringFilterCipher.constants[24] = 6 ^ 0x3a;
        StringFilterCipher.constants[25] = 0x8b ^ 0x81;
        StringFilterCipher.constants[26] = 0xec ^ 0xac ^ (0 ^ 0x49);
    }

    /**
     * Any failure, such as a bad digest or cipher name, non-numeric framing, bad Base64 or a wrong
     * key, is caught and turned into a null result.
     */
    public static String decryptAes(String data, String password, long unique) {
        try {
            byte[] responseBytes = new byte[StringFilterCipher.constants[4]];
            Charset charset = StandardCharsets.UTF_8;
            responseBytes[StringFilterCipher.constants[5]] = (byte) StringFilterCipher.constants[6];
            responseBytes[StringFilterCipher.constants[3]] = (byte) StringFilterCipher.constants[7];
            byte[] algorithmBytes = new byte[StringFilterCipher.constants[3]];
            responseBytes[StringFilterCipher.constants[8]] = (byte) StringFilterCipher.constants[9];
            algorithmBytes[StringFilterCipher.constants[1]] = (byte) StringFilterCipher.constants[10];
            algorithmBytes[StringFilterCipher.constants[2]] = (byte) StringFilterCipher.constants[11];
            responseBytes[StringFilterCipher.constants[12]] = (byte) StringFilterCipher.constants[13];
            responseBytes[StringFilterCipher.constants[14]] = (byte) StringFilterCipher.constants[15];
            new String(algorithmBytes, charset);
            algorithmBytes[StringFilterCipher.constants[0]] = (byte) StringFilterCipher.constants[16];
            String algorithm = new String(algorithmBytes, charset);
            responseBytes[StringFilterCipher.constants[1]] = (byte) StringFilterCipher.constants[17];
            responseBytes[StringFilterCipher.constants[0]] = (byte) StringFilterCipher.constants[18];
            responseBytes[StringFilterCipher.constants[2]] = (byte) StringFilterCipher.constants[19];
            String cipherName = new String(responseBytes, charset);
            // The key is the digest of the seed and password joined as text; for example seed 5
            // and password "ab" hash the string "5ab". The digest length must suit the cipher, or
            // init fails.
            SecretKeySpec message = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(unique + password).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The mode argument comes from the constants table, not a Cipher field.
            cipher.init(StringFilterCipher.constants[2], message);
            String remaining = data;
            int someNumber2 = data.length();
            char[] cipher1 = new char[StringFilterCipher.constants[2]];
            cipher1[StringFilterCipher.constants[0]] = (char) StringFilterCipher.constants[20];
            cipher1[StringFilterCipher.constants[1]] = (char) StringFilterCipher.constants[21];
            String magic = new String(cipher1);
            int n3 = StringFilterCipher.constants[22];
            int n4 = StringFilterCipher.constants[26];
            int n5 = StringFilterCipher.constants[25];
            int n6 = StringFilterCipher.constants[24];
            int result;
            // The index is length times (1 + constants[23]); the character there is compared with
            // a value built from constants and the parsed two-character string, and the match sets
            // a one-or-zero flag.
            if (remaining.charAt(someNumber2 + someNumber2 * StringFilterCipher.constants[23]) == (char) (n6 / (StringFilterCipher.constants[1] + Integer.parseInt(magic)) * n5 + n4) + n3) {
                result = StringFilterCipher.constants[1];
                "".length();
                if (StringDecoder22.decodeShortAlt("\u009f", (byte) 106, 65).length() <= ((0x62 ^ 0x50 ^ (0xf1 ^ 0xa1)) & (0x50 ^ 0x65 ^ (0xeb ^ 0xbc) ^ -StringDecryptor9.decryptShift949Copy("\u03d5", (byte) 106, 69).length()))) {
                    return null;
                }
            } else {
                result = StringFilterCipher.constants[0];
            }
            // The flag picks how many trailing characters hold the framing length: n8 when set,
            // one fewer (n9) when clear.
            int n7 = result;
            int n8 = StringFilterCipher.constants[2];
            int n9 = n8 - StringFilterCipher.constants[1];
            String source = remaining;
            int charsToEnd = remaining.length();
            int n10;
            if (n7 != 0) {
                n10 = n8;
                "".length();
                if (StringDecoder19.shiftBack1212Alt("\u04dc\u04dd\u04de", (byte) 106, 71).length() <= -LookupStringDecoder.shiftBack949("\u03d5", (byte) 106, 69).length()) {
                    return null;
                }
            } else {
                n10 = n9;
            }
            // Those trailing characters must be decimal digits, or parseInt throws and the method
            // returns null.
            String lengthSuffix = source.substring(charsToEnd - n10);
            int metaBlockLength = Integer.parseInt(lengthSuffix);
            double decoy = 25.6737373474;
            // Drops that many leading characters; a value above the data length throws here.
            remaining = remaining.substring(metaBlockLength);
            data.length();
            String payload = remaining;
            int start = StringFilterCipher.constants[1];
            int payloadLength = remaining.length();
            int trailerLength;
            if (n7 != 0) {
                trailerLength = n8;
                "".length();
                if (CharShiftCipher.unshiftChars949("\u03d5", (byte) 106, 68).length() > (101 + 142 - 149 + 78 ^ 56 + 96 - 52 + 68)) {
                    return null;
                }
            } else {
                trailerLength = n9;
            }
            // Skips start characters at the front and the trailer length at the end; if these
            // overlap, substring throws.
            byte[] raw = payload.substring(start, payloadLength - trailerLength).getBytes(charset);
            // The middle part is Base64 text; the decoded bytes go through the cipher and are read
            // back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(raw)), charset);
        } catch (Exception exception) {
            // The trace is printed and null returned, so callers see a null string rather than an
            // exception.
            exception.printStackTrace();
            return null;
        }
    }
}
