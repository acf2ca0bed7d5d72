/*
 * Decodes a small table of strings at class load and uses it to build salted strings. The static
 * initializer fills intConstants7, splits this class's own source file name into sourceParts, then
 * decodes pairs of those parts (encoded text and salt) with fixed long keys through
 * decodeWithKeyAndSalt or decryptWithCaller into decodedStrings. Both routines derive a key from a
 * message digest of the key's decimal text followed by the salt, decode Base64 input and run it
 * through a javax.crypto Cipher. hash and matches then combine decodedStrings entries with
 * decodeString.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesStringCipher extends StringCipher5 {

    /**
     * Index table that stands in for literal numbers throughout the class; it is filled first in
     * the static block, so any use before initIntConstants5 runs would read null.
     */
    static int[] intConstants7;
    /**
     * Pieces of the source file name, consumed two at a time as encoded text and salt by
     * initDecodedStrings and then set to null.
     */
    static String[] sourceParts;
    /**
     * Written once during class initialisation; hash reads the entries selected by
     * intConstants7[0] to intConstants7[3], and any entry whose decoding failed holds null.
     */
    static String[] decodedStrings;
    private static final String cipherName;

    static {
        // The order is required: every later step indexes through intConstants7, and
        // initDecodedStrings reads the sourceParts produced by splitSourceName.
        initIntConstants5();
        splitSourceName();
        initDecodedStrings();
        cipherName = decodedStrings[intConstants7[4]];
    }

    /**
     * The result depends on the calling class, because its name is taken from the current thread's
     * stack trace at depth intConstants7[2]; an empty name is used when getClassName returns null.
     * The text is first unscrambled character by character, then Base64-decoded and decrypted. Any
     * exception is printed and null is returned.
     */
    public static String decryptWithCaller(String encoded, String salt, long key) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants7[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            // The remainder of the encoded length by intConstants7[5] is added to the class name's
            // hash before it is XORed into the key.
            int lengthRemainder = encoded.length() % intConstants7[5];
            String callerName;
            if (className != null) {
                callerName = className;
                if (StringDecoder6.unshift("", (byte) 116, 68).length() > (0x84 ^ 0x80)) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // the calling class name is mixed into the per-character key
            long dynamicKey = key ^ (lengthRemainder + callerName.hashCode());
            char[] transformed = new char[encoded.length()];
            // Because the loop pre-increments outIndex, this start value must be one below the
            // first slot so that each character lands inside transformed.
            int outIndex = intConstants7[24];
            char[] encodedChars = encoded.toCharArray();
            // @formatter:off
            for (char c : encodedChars) transformed[++outIndex] = (char) (c ^ outIndex ^ dynamicKey);
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[intConstants7[3]];
            digestBytes[intConstants7[1]] = (byte) intConstants7[13];
            digestBytes[intConstants7[2]] = (byte) intConstants7[14];
            new String(digestBytes, charset);
            String encodedText = new String(transformed);
            // The digest name is only read after this last byte is set, which is why it is built
            // in the next line and not earlier.
            digestBytes[intConstants7[0]] = (byte) intConstants7[17];
            String messageDigestAlgorithm = new String(digestBytes, charset);
            byte[] transformationBytes = new byte[intConstants7[3]];
            transformationBytes[intConstants7[2]] = (byte) intConstants7[27];
            transformationBytes[intConstants7[0]] = (byte) intConstants7[13];
            transformationBytes[intConstants7[1]] = (byte) intConstants7[28];
            String transformationAlgorithm = new String(transformationBytes, charset);
            // @formatter:on

            byte[] secretKeyBytes = Arrays.copyOf(MessageDigest.getInstance(messageDigestAlgorithm).digest(
                    (String.valueOf(key) + salt).getBytes(charset)), intConstants7[8]);

            // Arrays.copyOf cuts the digest to intConstants7[8] bytes, or pads it with zeros if
            // the digest is shorter, before it becomes the key.
            SecretKeySpec secretKey = new SecretKeySpec(secretKeyBytes, transformationAlgorithm);
            Cipher cipher = Cipher.getInstance(transformationAlgorithm);
            cipher.init(intConstants7[2], secretKey);

            // Malformed Base64 throws IllegalArgumentException, which ends in the catch below.
            byte[] data = Base64.getDecoder().decode(encodedText.getBytes(charset));
            return new String(cipher.doFinal(data), charset);
        } catch (Exception ex) {
            // Any failure here (digest, cipher, Base64 or stack index) makes the method return
            // null, and initDecodedStrings stores that null.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptWithCaller, the full digest is used as the key and the caller plays no part;
     * the encoded text carries its own payload offset in trailing digits, and a marker character
     * chooses how many digits that suffix has.
     */
    public static String decodeWithKeyAndSalt(String encoded, String salt, long key) {
        try {
            // @formatter:off
            byte[] transformationBytes = new byte[intConstants7[8]];
            Charset charset = StandardCharsets.UTF_8;
            transformationBytes[intConstants7[5]] = (byte) intConstants7[10];
            transformationBytes[intConstants7[3]] = (byte) intConstants7[11];
            byte[] digestBytes = new byte[intConstants7[3]];
            transformationBytes[intConstants7[4]] = (byte) intConstants7[12];
            digestBytes[intConstants7[1]] = (byte) intConstants7[13];
            digestBytes[intConstants7[2]] = (byte) intConstants7[14];
            transformationBytes[intConstants7[6]] = (byte) intConstants7[15];
            transformationBytes[intConstants7[7]] = (byte) intConstants7[16];
            new String(digestBytes, charset);
            digestBytes[intConstants7[0]] = (byte) intConstants7[17];
            String messageDigestAlgorithm = new String(digestBytes, charset);
            transformationBytes[intConstants7[1]] = (byte) intConstants7[18];
            transformationBytes[intConstants7[0]] = (byte) intConstants7[19];
            transformationBytes[intConstants7[2]] = (byte) intConstants7[20];
            String transformationAlgorithm = new String(transformationBytes, charset);
            // @formatter:on

            byte[] saltedMessageDigest = MessageDigest.getInstance(messageDigestAlgorithm).digest(
                    (String.valueOf(key) + salt).getBytes(charset));
            // The key length is the whole digest length; if the algorithm rejects that length,
            // init throws and the method returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(saltedMessageDigest, transformationAlgorithm);
            Cipher cipher = Cipher.getInstance(transformationAlgorithm);
            cipher.init(intConstants7[2], secretKeySpec);

            // the encoded text ends with the digits of its own payload offset;
            // a marker character at its start decides how many digits there are
            String remaining = encoded;
            int encodedLength = encoded.length();
            char[] digitChars = new char[intConstants7[2]];
            digitChars[intConstants7[0]] = (char) intConstants7[21];
            digitChars[intConstants7[1]] = (char) intConstants7[22];
            String digits = new String(digitChars);
            int markerOffset = intConstants7[23];
            int markerFlag;
            // The marker is compared with a character computed from the parsed digit string and
            // constants; a non-numeric digit string would throw NumberFormatException and yield
            // null.
            if (remaining.charAt(encodedLength + encodedLength * intConstants7[24])
                    == (char) (intConstants7[25] / (Integer.parseInt(digits) + intConstants7[1]) * intConstants7[26] + intConstants7[9]) + markerOffset) {
                markerFlag = intConstants7[1];
                if (KeyedStringDecoder.decode("", (byte) 62, 68).length()
                        < ((0x3d ^ 0x5c) & ~(4 ^ 0x65))) {
                    return null;
                }
            } else {
                markerFlag = intConstants7[0];
            }
            int marked = markerFlag;
            // Two suffix lengths: longSuffix is intConstants7[2] and shortSuffix is one
            // intConstants7[1] shorter; the marker picks which applies.
            int longSuffix = intConstants7[2];
            int shortSuffix = longSuffix - intConstants7[1];
            String current = remaining;
            int length = remaining.length();
            int suffixLength;
            if (marked != 0) {
                suffixLength = longSuffix;
                if (OffsetStringDecoder.decode("", (byte) 62, 68).length()
                        > KeyedStringDecoder.decode("", (byte) 62, 68).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            String offsetText = current.substring(length - suffixLength);
            // For example, with a suffix length of 2 and text ending in 17, offset is 17 and the
            // next step drops the first 17 characters.
            int offset = Integer.parseInt(offsetText);
            double filler = 25.6737373474;
            // An offset larger than the text length throws StringIndexOutOfBoundsException, which
            // leads to the null return.
            remaining = remaining.substring(offset);
            encoded.length();
            String trimmed = remaining;
            int start = intConstants7[1];
            int trimmedLength = remaining.length();
            int endTrim;
            if (marked != 0) {
                endTrim = longSuffix;
                if (StringDecoder9.decodeByOffset("", (byte) 62, 68).length()
                        == ShiftStringDecoder.decode("", (byte) 62, 70).length()) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            // The payload is taken from index intConstants7[1] up to the same suffix length from
            // the end, so the trailing offset digits never reach the Base64 decoder.
            byte[] decode = Base64.getDecoder().decode(trimmed.substring(start, trimmedLength - endTrim).getBytes(charset));
            return new String(cipher.doFinal(decode), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Layout: one table entry, then decodeString applied twice (the inner result has the salt
     * appended before the outer pass), then another entry and the salt again in plain form.
     */
    public static String hash(String input, String salt) {
        return decodedStrings[intConstants7[0]]
                + decodeString(decodedStrings[intConstants7[1]], decodeString(decodedStrings[intConstants7[2]], input) + salt)
                + decodedStrings[intConstants7[3]] + salt;
    }

    /**
     * Checks by recomputing hash and comparing; a null expected value throws NullPointerException.
     */
    public static boolean matches(String expected, String input, String salt) {
        return expected.equals(hash(input, salt));
    }

    /**
     * Fills 29 slots from constant expressions and from the lengths of strings returned by decoder
     * classes; slot 24 is the negated length of one such string.
     */
    private static void initIntConstants5() {
        intConstants7 = new int[29];
        intConstants7[0] = (0xb6 ^ 0x8a) & ~(0x20 ^ 0x1c) & ~((0x63 ^ 0x38) & ~(0x2a ^ 0x71));
        intConstants7[1] = StringDecoder8.shiftBack949Alt("", (byte) 0x1e, 68).length();
        intConstants7[2] = StringDecoder12.decodeShift949("", (byte) 0x1e, 68).length();
        intConstants7[3] = StringDecoder21.decodeShiftedLow("", (byte) 0x1e, 67).length();
        intConstants7[4] = 182 + 154 - 303 + 158 ^ 63 + 38 - -34 + 52;
        intConstants7[5] = 0xc0 ^ 0x99 ^ (0x4e ^ 0x12);
        intConstants7[6] = 0xb0 ^ 0xb8 ^ (0x1d ^ 0x13);
        intConstants7[7] = 0xaf ^ 0xa8;
        intConstants7[8] = 0x41 ^ 0x49;
        intConstants7[9] = 0xd ^ 0x75 ^ (0x36 ^ 0x47);
        intConstants7[10] = 0x76 ^ 0x4c ^ (0xdf ^ 0x8c);
        intConstants7[11] = 164 + 134 - 296 + 197 ^ 149 + 63 - 47 + 11;
        intConstants7[12] = 0x3b ^ 0x5d;
        intConstants7[13] = 130 + 26 - -4 + 41 ^ 136 + 42 - 72 + 35;
        intConstants7[14] = 0xb4 ^ 0x81;
        intConstants7[15] = 0x4e ^ 0x3d;
        intConstants7[16] = 95 + 176 - 82 + 49 ^ 13 + 30 - -88 + 3;
        intConstants7[17] = 0xa8 ^ 0x9f ^ (0xcc ^ 0xb6);
        intConstants7[18] = 222 + 233 - 382 + 173 ^ 1 + 152 - 101 + 102;
        intConstants7[19] = 0xfa ^ 0xa6 ^ (0x89 ^ 0x97);
        intConstants7[20] = 0xf4 ^ 0x9b;
        intConstants7[21] = 0x21 ^ 0x53 ^ (0x24 ^ 0x64);
        intConstants7[22] = 0x68 ^ 0x51;
        intConstants7[23] = 116 + 24 - 135 + 135 ^ 27 + 18 - 30 + 172;
        intConstants7[24] = -StringDecoderA.decodeLow("", (byte) 0x1e, 68).length();
        intConstants7[25] = 13 + 107 - 8 + 69 ^ 88 + 123 - 164 + 90;
        intConstants7[26] = 0x48 ^ 0x72 ^ (0x4e ^ 0x7e);
        intConstants7[27] = 0x52 ^ 0x2f ^ (0x2a ^ 4);
        intConstants7[28] = 13 + 157 - -4 + 74 ^ 63 + 95 - -31 + 0;
    }

    /**
     * Reads the file name from the stack trace of a new Exception and keeps the text between two
     * markers before splitting it; a missing file name makes this throw during class
     * initialisation.
     */
    private static void splitSourceName() {
        StackTraceElement caller = new Exception().getStackTrace()[intConstants7[0]];
        String fileName = caller.getFileName();
        fileName = fileName.substring(fileName.indexOf(
                StringDecoder6.unshiftBy1212("", (byte) 0x52, 71)) + intConstants7[1],
                fileName.lastIndexOf(StringDecoder19.shiftBack127Alt("", (byte) 0x52, 65)));
        sourceParts = fileName.split(StringDecoder9.decodeOffsetXLAlt("", (byte) 0x52, 71));
    }

    /**
     * Ten source parts are consumed in pairs, filling five entries of a table with
     * intConstants7[5] slots; the two routines alternate between entries.
     */
    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants7[5]];
        // @formatter:off
        decodedStrings[intConstants7[0]] = decodeWithKeyAndSalt(sourceParts[intConstants7[0]], sourceParts[intConstants7[1]], 4119594734385434235L);
        decodedStrings[intConstants7[1]] = decryptWithCaller(sourceParts[intConstants7[2]], sourceParts[intConstants7[3]], -6735390491274868750L);
        decodedStrings[intConstants7[2]] = decodeWithKeyAndSalt(sourceParts[intConstants7[4]], sourceParts[intConstants7[5]], 2421016222477319807L);
        decodedStrings[intConstants7[3]] = decryptWithCaller(sourceParts[intConstants7[6]], sourceParts[intConstants7[7]], -8963593444765887935L);
        decodedStrings[intConstants7[4]] = decryptWithCaller(sourceParts[intConstants7[8]], sourceParts[intConstants7[9]], 2957236359987260966L);
        // @formatter:on
        sourceParts = null;
    }

}
