/*
 * Recovers plain text from encoded strings by Base64-decoding them and running a javax.crypto
 * Cipher whose key is a digest of a seed's decimal text joined to a key string. decryptWithCaller
 * first unmasks each character with its position and a seed mixed with a calling class's name.
 * decryptWithKey first cuts a prefix and suffix whose sizes come from digits at the end of the
 * input. loadSourceParts must run before initStringTable, which reads five data and key pairs from
 * AesStringCipher.sourceParts into AesStringCipher.decodedStrings and then clears sourceParts.
 * Algorithm and digest names are assembled at run time from AesStringCipher.intConstants7.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecryptor26 extends StringCipher5 {

    private static String[] stringTable;
    private static int[] intTable;
    private static String separator;
    private static String[] stringParts;

    public static String decryptWithCaller(String encoded, String key, long seed) {
        try {
            // The class name of the stack frame at index intConstants7[2] feeds the seed, so the
            // same input unmasks differently depending on which class occupies that frame.
            final StackTraceElement caller = Thread.currentThread().getStackTrace()[AesStringCipher.intConstants7[2]];
            caller.getLineNumber();
            final String callerClass = caller.getClassName();
            final long originalSeed = seed;
            // The input length modulo intConstants7[5] also goes into the seed, so inputs of
            // different lengths get different masks.
            final int lenMod = encoded.length() % AesStringCipher.intConstants7[5];

            String callerPart = "";
            if (callerClass != null) {
                callerPart = callerClass;
                if (CallerGuardDecoder.decode("", (byte) 85, 70).length() > (0x84 ^ 0x80)) {
                    return null;
                }
            }
            // the caller's class name changes the character mask
            seed = originalSeed ^ (lenMod + callerPart.hashCode());

            final char[] result = new char[encoded.length()];
            // Because index is incremented before each write, the first character lands at
            // intConstants7[24] + 1, so that entry must be -1 for result to fill from position 0
            // without going out of bounds.
            int index = AesStringCipher.intConstants7[24];

            for (final char ch : encoded.toCharArray()) {
                index++;
                // The XOR is done in long and the cast keeps the low 16 bits: 'A' (65) at index 0
                // with seed low bits 3 gives 66, 'B'.
                result[index] = (char)(ch ^ index ^ seed);
                if (-(0xba ^ 0xbe) >= 0) {
                    return null;
                }
            }

            final Charset utf8 = StandardCharsets.UTF_8;
            // Entries of these byte arrays that are never assigned stay zero and become part of
            // the assembled names.
            final byte[] digestNameBytes = new byte[AesStringCipher.intConstants7[3]];
            digestNameBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[13];
            digestNameBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[14];
            final byte[] transformationBytes = new byte[AesStringCipher.intConstants7[3]];
            new String(digestNameBytes, utf8);
            final String encodedBase64 = new String(result);
            digestNameBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[17];
            transformationBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[27];
            transformationBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[13];
            transformationBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[28];
            final String transformation = new String(transformationBytes, utf8);

            // The key digest uses the seed as passed in, not the mixed one: seed 12 with key "ab"
            // digests the text "12ab".
            final byte[] hashedKeyBytes = MessageDigest.getInstance(new String(digestNameBytes, utf8)).digest(String.valueOf(originalSeed + key).getBytes(utf8));
            // Only the first intConstants7[8] bytes of the digest become the key, and
            // Arrays.copyOf pads with zeros if the digest is shorter.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(hashedKeyBytes, AesStringCipher.intConstants7[8]), transformation);
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(AesStringCipher.intConstants7[2], keySpec);
            // The unmasked characters are read as Base64 text; decoding, cipher and UTF-8 steps
            // all run inside the try.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBase64.getBytes(utf8))), utf8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds its result from AesStringCipher.decodedStrings entries 0 to 3 around nested digestHex
     * calls on first and second, ending with second itself, so initStringTable must already have
     * filled that array.
     */
    public static String combineStrings(final String first, final String second) {
        return AesStringCipher.decodedStrings[AesStringCipher.intConstants7[0]]
                + AesStringCipher.digestHex(AesStringCipher.decodedStrings[AesStringCipher.intConstants7[1]], AesStringCipher.digestHex(AesStringCipher.decodedStrings[AesStringCipher.intConstants7[2]], first) + second)
                + AesStringCipher.decodedStrings[AesStringCipher.intConstants7[3]] + second;
    }

    /**
     * Frame 0 of a fresh Exception's stack trace is this method, so the file name is this class's
     * source file name; if it is unavailable getFileName returns null and substring throws.
     */
    private static void loadSourceParts() {
        final StackTraceElement[] st = new Exception().getStackTrace();
        final String fileName = st[AesStringCipher.intConstants7[0]].getFileName();
        // Keeps the text after the first marker (skipping intConstants7[1] extra characters) up to
        // the last marker, then splits it on a third marker into the parts initStringTable reads.
        AesStringCipher.sourceParts = fileName
                .substring(fileName.indexOf(StringDecoder21.decodeShiftedHigh("", (byte) 77, 70)) + AesStringCipher.intConstants7[1],
                        fileName.lastIndexOf(StringDecoder17.decodeCharsMinus127("", (byte) 77, 67)))
                .split(StringDecoder19.shiftBack949("", (byte) 77, 68));
    }

    /**
     * Each of the five entries takes an adjacent data and key pair from sourceParts, alternating
     * between the key-based and caller-based routines, and an entry can be null since both return
     * null on failure.
     */
    private static void initStringTable() {
        AesStringCipher.decodedStrings = new String[AesStringCipher.intConstants7[5]];
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[0]] = AesStringCipher.decryptWithKey(AesStringCipher.sourceParts[AesStringCipher.intConstants7[0]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[1]], 4119594734385434235L);
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[1]] = AesStringCipher.decryptWithCaller(AesStringCipher.sourceParts[AesStringCipher.intConstants7[2]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[3]], -6735390491274868750L);
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[2]] = AesStringCipher.decryptWithKey(AesStringCipher.sourceParts[AesStringCipher.intConstants7[4]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[5]], 2421016222477319807L);
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[3]] = AesStringCipher.decryptWithCaller(AesStringCipher.sourceParts[AesStringCipher.intConstants7[6]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[7]], -8963593444765887935L);
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[4]] = AesStringCipher.decryptWithCaller(AesStringCipher.sourceParts[AesStringCipher.intConstants7[8]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[9]], 2957236359987260966L);
        // Clearing sourceParts means a second call fails with a NullPointerException unless
        // loadSourceParts runs again first.
        AesStringCipher.sourceParts = null;
    }

    public static String decryptWithKey(String data, String key, long seed) {
        try {
            final byte[] algNameBytes = new byte[AesStringCipher.intConstants7[8]];
            final Charset utf8 = StandardCharsets.UTF_8;
            algNameBytes[AesStringCipher.intConstants7[5]] = (byte) AesStringCipher.intConstants7[10];
            algNameBytes[AesStringCipher.intConstants7[3]] = (byte) AesStringCipher.intConstants7[11];
            algNameBytes[AesStringCipher.intConstants7[4]] = (byte) AesStringCipher.intConstants7[12];
            final byte[] digestNameBytes = new byte[AesStringCipher.intConstants7[3]];
            digestNameBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[13];
            digestNameBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[14];
            algNameBytes[AesStringCipher.intConstants7[6]] = (byte) AesStringCipher.intConstants7[15];
            algNameBytes[AesStringCipher.intConstants7[7]] = (byte) AesStringCipher.intConstants7[16];
            new String(digestNameBytes, utf8);
            digestNameBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[17];
            final String digestName = new String(digestNameBytes, utf8);
            algNameBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[18];
            algNameBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[19];
            algNameBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[20];
            final String algName = new String(algNameBytes, utf8);
            // The whole digest is the key here, unlike the caller-based routine, which truncates
            // it.
            final byte[] keyBytes = String.valueOf(seed + key).getBytes(utf8);
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(keyBytes), algName);
            final Cipher cipher = Cipher.getInstance(algName);
            cipher.init(AesStringCipher.intConstants7[2], keySpec);
            String text = data;
            final int textLen = data.length();
            final char[] chars = new char[AesStringCipher.intConstants7[2]];
            chars[AesStringCipher.intConstants7[0]] = (char) AesStringCipher.intConstants7[21];
            chars[AesStringCipher.intConstants7[1]] = (char) AesStringCipher.intConstants7[22];
            // The two characters form a decimal number that Integer.parseInt reads in the check
            // below, and a non-numeric result ends in the null return.
            final String numText = new String(chars);
            final int checkOffset = AesStringCipher.intConstants7[23];
            // decides whether the trailing offset has one or two digits
            int flag;
            // With intConstants7[24] at -1, textLen + textLen * -1 is 0, so this compares the
            // first character of the text.
            if (text.charAt(textLen + textLen * AesStringCipher.intConstants7[24]) == (char)(AesStringCipher.intConstants7[25] / (Integer.parseInt(numText) + AesStringCipher.intConstants7[1]) * AesStringCipher.intConstants7[26] + AesStringCipher.intConstants7[9]) + checkOffset) {
                flag = AesStringCipher.intConstants7[1];
                if (FlagGuardDecoder.decode("", (byte) 35, 67).length() < ((0x3d ^ 0x5c) & ~(4 ^ 0x65))) {
                    return null;
                }
            } else {
                flag = AesStringCipher.intConstants7[0];
            }
            final int flagValue = flag;
            final int two = AesStringCipher.intConstants7[2];
            final int one = two - AesStringCipher.intConstants7[1];
            final String textCopy = text;
            final int length = text.length();
            int cut;
            // The flag picks how many trailing characters hold the cut length: two when set,
            // otherwise one.
            if (flagValue != 0) {
                cut = two;
                if (CutGuardDecoder.decode("", (byte) 35, 67).length() > StringDecoder19.decodeShifted("", (byte) 35, 70).length()) {
                    return null;
                }
            } else {
                cut = one;
            }
            final String tailText = textCopy.substring(length - cut);
            // A tail that is not a number throws NumberFormatException, which the catch turns into
            // null.
            final int tailLen = Integer.parseInt(tailText);
            final double unusedValue = 25.6737373474;
            // Drops the first tailLen characters: with a two-digit tail of 12, text starting
            // "abcdefghijklXYZ" keeps "XYZ" plus the rest, trailing digits included.
            text = text.substring(tailLen);
            data.length();
            final String body = text;
            final int start = AesStringCipher.intConstants7[1];
            final int bodyLength = text.length();
            int end;
            if (flagValue != 0) {
                end = two;
                if (EndGuardDecoder.decode("", (byte) 35, 65).length() == FlagGuardDecoder.decodeAlt("", (byte) 35, 71).length()) {
                    return null;
                }
            } else {
                end = one;
            }
            // The final cut removes intConstants7[1] leading characters and the trailing one or
            // two digits, leaving only the Base64 body.
            final byte[] bodyBytes = body.substring(start, bodyLength - end).getBytes(utf8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bodyBytes)), utf8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
