/*
 * Turns stored ciphertext strings into plain strings, using tables kept in StringPool. Loading the
 * class runs StringPool's three init steps. fillStrings then fills StringPool's decoded table from
 * pairs of encoded strings, using StringPool's primary and secondary routines, and afterwards
 * clears the encoded table. decrypt does the cipher work: it derives a key from a digest of a seed
 * and a key part, strips the framing from the input, Base64-decodes the payload and deciphers it.
 * isInPath tests a file's canonical path against one decoded entry.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor14 {
    private static String[] stringCache;
    private static int[] numberCache;
    private static boolean flag;

    static {
        // Runs once when the class loads, in this order: numbers, then encoded strings, then
        // decoded strings.
        StringPool.initNumbers();
        StringPool.initEncoded();
        StringPool.initDecoded();
    }

    /** Decrypts the encoded string pairs of the pool into its decoded table, then drops the encoded ones. */
    private static void fillStrings() {
        // The table is sized by numbers[13], and every slot is chosen through numbers, so the
        // indices stay in range only while the numbers table holds matching values. Each pair of
        // adjacent encoded entries, plus a fixed long seed, yields one decoded entry.
        StringPool.decodedStrings = new String[StringPool.numbers[13]];
        StringPool.decodedStrings[StringPool.numbers[0]] = StringPool.decryptPrimary(StringPool.encodedStrings[StringPool.numbers[0]],
                StringPool.encodedStrings[StringPool.numbers[1]],
                -6577538745650217424L);
        StringPool.decodedStrings[StringPool.numbers[1]] = StringPool.decryptPrimary(StringPool.encodedStrings[StringPool.numbers[2]],
                StringPool.encodedStrings[StringPool.numbers[3]],
                -2874963899377440881L);
        StringPool.decodedStrings[StringPool.numbers[2]] = StringPool.decryptPrimary(StringPool.encodedStrings[StringPool.numbers[4]],
                StringPool.encodedStrings[StringPool.numbers[5]],
                1682784467524784206L);
        StringPool.decodedStrings[StringPool.numbers[3]] = StringPool.decryptSecondary(StringPool.encodedStrings[StringPool.numbers[6]],
                StringPool.encodedStrings[StringPool.numbers[7]],
                -3031796829643632009L);
        StringPool.decodedStrings[StringPool.numbers[4]] = StringPool.decryptPrimary(StringPool.encodedStrings[StringPool.numbers[8]],
                StringPool.encodedStrings[StringPool.numbers[9]],
                -5943226870939585003L);
        StringPool.decodedStrings[StringPool.numbers[5]] = StringPool.decryptSecondary(StringPool.encodedStrings[StringPool.numbers[10]],
                StringPool.encodedStrings[StringPool.numbers[11]],
                8799054280754559054L);
        StringPool.decodedStrings[StringPool.numbers[6]] = StringPool.decryptPrimary(StringPool.encodedStrings[StringPool.numbers[12]],
                StringPool.encodedStrings[StringPool.numbers[13]],
                -7624777856258269414L);
        StringPool.decodedStrings[StringPool.numbers[7]] = StringPool.decryptPrimary(StringPool.encodedStrings[StringPool.numbers[14]],
                StringPool.encodedStrings[StringPool.numbers[15]],
                -5796834916281531361L);
        StringPool.decodedStrings[StringPool.numbers[8]] = StringPool.decryptPrimary(StringPool.encodedStrings[StringPool.numbers[16]],
                StringPool.encodedStrings[StringPool.numbers[17]],
                -9104237640700781748L);
        StringPool.decodedStrings[StringPool.numbers[9]] = StringPool.decryptSecondary(StringPool.encodedStrings[StringPool.numbers[18]],
                StringPool.encodedStrings[StringPool.numbers[19]],
                1700937453990432341L);
        // From here on, the two parts come from helper decoders instead of the encoded table, each
        // given a byte and an int.
        StringPool.decodedStrings[StringPool.numbers[10]] = StringPool.decryptPrimary(PartDecoder.decodeFirst("",
                (byte) 124, 70),
                SuffixDecoder.decodeSuffix("", (byte) 124, 71),
                -2216657568243696928L);
        StringPool.decodedStrings[StringPool.numbers[11]] = StringPool.decryptSecondary(PrefixDecoder.decodePrefix("",
                (byte) 124, 70),
                MiddleDecoder.decodeMiddle("", (byte) 124, 67),
                7911680897108405659L);
        StringPool.decodedStrings[StringPool.numbers[12]] = StringPool.decryptPrimary(PartDecoder.decodeSecond("",
                (byte) 124, 71),
                TailDecoder.decodeTail("", (byte) 124, 68),
                -3401928051454664400L);
        // Clearing the encoded table frees it, but any later call of fillStrings then throws
        // NullPointerException on its first read of encodedStrings.
        StringPool.encodedStrings = null;
    }

    private static boolean isInPath(File file) {
        try {
            // This is a substring match, so the entry may sit anywhere in the resolved path. It
            // reads the slot that fillStrings writes last; a null entry there makes contains throw
            // NullPointerException, which this catch does not handle.
            return file.getCanonicalPath()
                    .contains(StringPool.decodedStrings[StringPool.numbers[12]]);
        } catch (IOException e) {
            e.printStackTrace();
            // When the path cannot be resolved, the stack trace is printed and the answer falls
            // back to whether numbers[1] is nonzero.
            return StringPool.numbers[1] != 0;
        }
    }

    /**
     * Reports the pool's active flag; this class never sets it.
     */
    public static boolean isActive() {
        return StringPool.active;
    }

    /**
     * Builds a key from a digest of the seed and key part, cuts the Base64 payload out of its
     * framing in the input and decrypts it; returns null on any failure.
     */
    public static String decrypt(String input, String keyPart, long seed) {
        try {
            // The algorithm name and the digest name are built byte by byte from the numbers
            // table, with slots filled out of order. Any slot that is left unwritten stays a zero
            // byte inside the name.
            byte[] algorithmBytes = new byte[StringPool.numbers[8]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[StringPool.numbers[5]] = (byte) StringPool.numbers[26];
            algorithmBytes[StringPool.numbers[3]] = (byte) StringPool.numbers[27];
            byte[] digestNameBytes = new byte[StringPool.numbers[3]];
            algorithmBytes[StringPool.numbers[4]] = (byte) StringPool.numbers[28];
            digestNameBytes[StringPool.numbers[1]] = (byte) StringPool.numbers[21];
            digestNameBytes[StringPool.numbers[2]] = (byte) StringPool.numbers[22];
            algorithmBytes[StringPool.numbers[6]] = (byte) StringPool.numbers[29];
            algorithmBytes[StringPool.numbers[7]] = (byte) StringPool.numbers[30];
            new String(digestNameBytes, charset);
            digestNameBytes[StringPool.numbers[0]] = (byte) StringPool.numbers[23];
            String digestName = new String(digestNameBytes, charset);
            algorithmBytes[StringPool.numbers[1]] = (byte) StringPool.numbers[31];
            algorithmBytes[StringPool.numbers[0]] = (byte) StringPool.numbers[32];
            algorithmBytes[StringPool.numbers[2]] = (byte) StringPool.numbers[33];
            String algorithm = new String(algorithmBytes, charset);
            // The key bytes are the digest of the seed in decimal followed by keyPart, encoded as
            // UTF-8. For seed 42 and keyPart "ab", the digested text is "42ab". The same name
            // serves as both the key algorithm and the cipher transformation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(StringPool.numbers[2], keySpec);
            String text = input;
            int inputLength = input.length();
            char[] markerChars = new char[StringPool.numbers[2]];
            markerChars[StringPool.numbers[0]] = (char) StringPool.numbers[34];
            markerChars[StringPool.numbers[1]] = (char) StringPool.numbers[35];
            String markerText = new String(markerChars);
            int charOffset = StringPool.numbers[36];
            int flagValue;
            // Compares one input character against a character computed from the table and
            // markerText; a match selects the wider framing. If markerText is not an integer,
            // parseInt throws, and the method returns null.
            if (text.charAt(inputLength + inputLength * StringPool.numbers[20])
                    == (char) (StringPool.numbers[37]
                    / (Integer.parseInt(markerText) + StringPool.numbers[1])
                    * StringPool.numbers[10] + StringPool.numbers[9])
                    + charOffset) {
                flagValue = StringPool.numbers[1];
                "".length();
                if (GuardDecoder.decodeGuard("", (byte) 112, 70)
                        .length() < 0) {
                    return null;
                }
            } else {
                flagValue = StringPool.numbers[0];
            }
            int marked = flagValue;
            // The framing width is numbers[2] when the input is marked, and otherwise numbers[2]
            // minus numbers[1].
            int wideSuffix = StringPool.numbers[2];
            int narrowSuffix = wideSuffix - StringPool.numbers[1];
            String source = text;
            int sourceLength = text.length();
            int suffixLength;
            if (marked != 0) {
                suffixLength = wideSuffix;
                "".length();
                if ((0x2e ^ 0x56 ^ (0x4e ^ 0x32)) < (14 + 98 - 34 + 62 ^ 64 + 95 - 132 + 109)) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            // The last suffixLength characters hold the decimal offset where the body starts. With
            // a two-character suffix, an input ending in "07" gives a start of 7. Non-digit text
            // there throws, and the method returns null.
            String startDigits = source.substring(sourceLength - suffixLength);
            int start = Integer.parseInt(startDigits);
            double unusedRatio = 25.6737373474;
            text = text.substring(start);
            input.length();
            String body = text;
            int bodyStart = StringPool.numbers[1];
            int bodyLength = text.length();
            int trimLength;
            if (marked != 0) {
                trimLength = wideSuffix;
                "".length();
                if ((0x26 ^ 0x23) <= 0) {
                    return null;
                }
            } else {
                trimLength = narrowSuffix;
            }
            // The payload runs from index numbers[1] of the cut text up to trimLength characters
            // before its end, which drops the trailing offset digits again. A body shorter than
            // that makes substring throw.
            byte[] payload = body.substring(bodyStart, bodyLength - trimLength).getBytes(charset);
            // Base64-decodes the payload, runs it through the cipher and reads the result as
            // UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            // Any failure, whether an unknown algorithm, a bad key, bad framing or bad padding, is
            // printed and reported as null, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
}
