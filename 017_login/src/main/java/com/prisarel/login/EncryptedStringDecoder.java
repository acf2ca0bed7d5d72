/*
 * Recovers the class's string constants when it loads. The static block builds an integer table,
 * slices a section out of the source file name seen in a stack trace, splits it into encoded
 * strings, then decrypts two pairs of those strings into decodedStrings. decryptPayload strips a
 * length-marked frame and decrypts Base64 text with a key digested from a long and a token.
 * decryptString first unmasks characters with a key tied to the calling class. Both return null on
 * any failure, and getLabel and defaultLabel read the decoded array.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class EncryptedStringDecoder implements Labeled3 {

    static final String defaultLabel;

    static {
        // Order matters: the other two steps index intConstants, and initDecodedStrings consumes
        // encodedStrings. The fields are declared below without initializers, so these assignments
        // are not reset when those declarations are reached.
        initIntConstants();
        loadEncodedStrings();
        initDecodedStrings();
        // Uses the second decoded slot, while getLabel returns the first.
        defaultLabel = EncryptedStringDecoder.decodedStrings[EncryptedStringDecoder.intConstants[1]];
    }

    static void loadEncodedStrings() {
        Exception exception = new Exception();
        // A fresh exception's stack trace names the source file of the running frame; which frame
        // is read comes from the table.
        String fullFileName = exception.getStackTrace()[intConstants[0]].getFileName();

        // The encoded strings are carried inside the source file name of this class
        String dataSection = fullFileName.substring(
                fullFileName.indexOf(StringDecrypter2.decodeShift127B(
                        "", (byte) (5), 67)) + intConstants[1],
                fullFileName.lastIndexOf(StringDecoder10.decodeOffset1212(
                        "", (byte) (5), 70)));

        // Each piece of the section becomes one encoded string, addressed later by table indexes.
        encodedStrings = dataSection.split(StringDecoder7.decodeShift1212Alt(
                "", (byte) (5), 70));
    }

    static void initIntConstants() {
        intConstants = new int[29];
        intConstants[0] = (0xbd ^ 0xb7) & ~(0xa8 ^ 0xa2);

        String fileDescriptor = "";
        byte initialByte = 76;
        byte terminationFlag = 67;
        // Some table entries are lengths of decoder outputs instead of literals, so they depend on
        // those decoder calls returning the expected text.
        intConstants[1] = StringDecoder10.decodeOffset127Other(fileDescriptor, initialByte, terminationFlag).length();

        String anotherFile = "";
        byte secondFileInitialByte = 76;
        byte secondFileTerminateFlag = 67;
        intConstants[2] = StringDecoder12.decodeShift127Alt(anotherFile, secondFileInitialByte, secondFileTerminateFlag).length();

        intConstants[3] = StringDecoder11.decodeOffset1212Alt("", (byte)(76), (byte)(71)).length();
        intConstants[4] = 45 + 102 - 69 + 89 ^ 75 + 64 - 111 + 147;
        intConstants[5] = 0x52 ^ 0x57;
        intConstants[6] = 0x19 ^ 0x70;
        intConstants[7] = 52 + 59 - -7 + 59 ^ 98 + 174 - 268 + 194;
        intConstants[8] = 0xa9 ^ 0xad;
        intConstants[9] = (0xa3 ^ 0xa9) ^ (0xc5 ^ 0xa9);
        intConstants[10] = 0xc8 ^ 0x8c;
        intConstants[11] = 31 + 99 - 124 + 134 ^ 169 + 111 - 120 + 25;
        intConstants[12] = (0x95 ^ 0xb1) ^ (0x60 ^ 0x42);
        intConstants[13] = 5 + 173 - 54 + 100 ^ 129 + 145 - 226 + 99;
        intConstants[14] = 0x3d ^ 0x3a;
        intConstants[15] = 0x39 ^ 0x51;
        intConstants[16] = (0x5a ^ 0x71) ^ (0x6f ^ 0x09);
        intConstants[17] = (0x11 ^ 0x4e) ^ (0x5d ^ 0x6e);
        intConstants[18] = 0x6d ^ 0x2f;
        intConstants[19] = 0xd4 ^ 0xbb;
        intConstants[20] = 0x66 ^ 0x54;
        intConstants[21] = 0x3d ^ 0x04;
        intConstants[22] = 122 + 116 - 174 + 70 ^ 40 + 171 - 146 + 112;
        // Stored negated; decryptString starts its index here and pre-increments before each
        // write, so the first character lands at this value plus one.
        intConstants[23] = -StringDecoder.decodeHighA("", (byte)(76), (byte)(71)).length();
        intConstants[24] = 0x4d ^ 0x71;
        intConstants[25] = (0x24 ^ 0x76) ^ (0x0e ^ 0x56);
        intConstants[26] = (0xf3 ^ 0x89) ^ (0x5f ^ 0x2c);
        intConstants[27] = (0x1a ^ 0x73) ^ (0xa8 ^ 0x92);
        intConstants[28] = 0x2a ^ 0x6f;
    }

    static void initDecodedStrings() {
        // The array length comes from the table, but only two slots are assigned here; any others
        // stay null.
        decodedStrings = new String[intConstants[2]];

        // Consecutive encoded strings form pairs: the first pair goes to decryptPayload and the
        // second to decryptString, each with its own fixed long key.
        decodedStrings[intConstants[0]] = decryptPayload(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]], 3428842721617727185L);
        decodedStrings[intConstants[1]] = decryptString(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]], -4579379894297756308L);

        // Released after decoding; running this method again would hit a NullPointerException on
        // the null array.
        encodedStrings = null;
    }

    static int[] intConstants;
    static String[] encodedStrings;
    static String[] decodedStrings;

    @Override
    public String getLabel() {
        // Null if decryptPayload failed during class loading.
        return decodedStrings[intConstants[0]];
    }

    /**
     * Unmasks the payload character by character, Base64-decodes it and decrypts it with a key
     * made from the digest of key followed by salt; the same arguments give different text when
     * called from another class.
     */
    public static String decryptString(String payload, String salt, long key) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Frame depth is fixed by the table, so the chosen frame shifts if another method is
            // placed between the caller and this call.
            StackTraceElement callerElement = stackTrace[intConstants[2]];
            int lineNum = callerElement.getLineNumber();
            String callerClass = callerElement.getClassName();

            long keyHash = key;
            // The remainder of the payload length joins the class hash, so payloads of different
            // lengths get different masks.
            int offset = payload.length() % intConstants[5];

            // A missing class name becomes empty; otherwise the method returns null when the
            // auxiliary decoder yields an empty string.
            if (callerClass == null) {
                callerClass = "";
            } else if (StringDecoderAux.decodeAux("", (byte) 54, 68).length() <= 0) {
                return null;
            }

            // The character mask depends on the calling class
            keyHash ^= callerClass.hashCode() + offset;

            char[] resultChars = new char[payload.length()];
            int index = intConstants[23];

            for (char c : payload.toCharArray()) {
                // XOR with the index and the long key, keeping only the low 16 bits in the char
                // cast; for example character 65 at index 2 with a key of 7 gives 65 ^ 2 ^ 7 = 68.
                resultChars[++index] = (char) (c ^ index ^ keyHash);
                // Returns null from inside the loop whenever this constant expression, which
                // includes a decoder length, is nonzero.
                if (((0x7f ^ 0x2d ^ (0x1a ^ 0x57)) & (81 + 22 - 73 + 98 ^ 25 + 17 - 35 + 152
                        ^ -StringDecoder12.decodeSecondary("", (byte) 54, 71).length())) != 0) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            // The digest name is assembled from table bytes exactly as in decryptPayload, so both
            // methods hash with the same algorithm.
            byte[] algoBytes = new byte[intConstants[3]];
            algoBytes[intConstants[1]] = (byte) intConstants[10];
            algoBytes[intConstants[2]] = (byte) intConstants[11];
            algoBytes[intConstants[0]] = (byte) intConstants[16];
            String algo = new String(algoBytes, charset);
            String payloadStage1 = new String(resultChars);
            // The name built here serves both as the key algorithm and for Cipher.getInstance.
            byte[] cipherBytes = new byte[intConstants[3]];
            cipherBytes[intConstants[2]] = (byte) intConstants[27];
            cipherBytes[intConstants[0]] = (byte) intConstants[10];
            cipherBytes[intConstants[1]] = (byte) intConstants[28];
            String upscaledHash = new String(cipherBytes, charset);

            MessageDigest digest = MessageDigest.getInstance(algo);
            // The long is concatenated as decimal text before the salt, so a negative key
            // contributes its minus sign.
            byte[] saltHash = digest.digest((key + salt).getBytes(charset));
            // Only the first intConstants[4] bytes of the digest become the key, unlike
            // decryptPayload, which uses the whole digest.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(saltHash, intConstants[4]), upscaledHash);
            Cipher cipher = Cipher.getInstance(upscaledHash);
            cipher.init(intConstants[2], secretKey);

            Base64.Decoder decoder = Base64.getDecoder();
            // The unmasked text must be valid Base64; decoding or padding errors end in the catch
            // block, which prints the trace and returns null.
            byte[] tokenBytes = decoder.decode(payloadStage1.getBytes(charset));
            byte[] decryptedBytes = cipher.doFinal(tokenBytes);
            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Strips a frame around the Base64 body: trailing digits give how many leading characters to
     * skip, a table-given number of further leading characters and the same trailing digits are
     * dropped, and the body is decrypted with the digest of scramble followed by token as key.
     */
    public static String decryptPayload(String packedData, String token, long scramble) {
        try {
            // Cipher name assembled byte by byte; both the positions and the values come from the
            // table.
            byte[] cipherBytes = new byte[intConstants[4]];
            cipherBytes[intConstants[5]] = (byte) intConstants[6];
            cipherBytes[intConstants[3]] = (byte) intConstants[7];
            cipherBytes[intConstants[8]] = (byte) intConstants[9];
            cipherBytes[intConstants[12]] = (byte) intConstants[13];
            cipherBytes[intConstants[14]] = (byte) intConstants[15];
            cipherBytes[intConstants[1]] = (byte) intConstants[17];
            cipherBytes[intConstants[0]] = (byte) intConstants[18];
            cipherBytes[intConstants[2]] = (byte) intConstants[19];
            String cipherName = new String(cipherBytes, StandardCharsets.UTF_8);

            byte[] algoBytes = new byte[intConstants[3]];
            algoBytes[intConstants[1]] = (byte) intConstants[10];
            algoBytes[intConstants[2]] = (byte) intConstants[11];
            algoBytes[intConstants[0]] = (byte) intConstants[16];
            String algo = new String(algoBytes, StandardCharsets.UTF_8);

            MessageDigest digest = MessageDigest.getInstance(algo);
            // The full digest output becomes the key, so its length is fixed by the digest
            // algorithm.
            byte[] hashedToken = digest.digest((scramble + token).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(hashedToken, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], keySpec);

            String dataToProcess = packedData;
            int packedLength = packedData.length();

            // These two characters are parsed with Integer.parseInt in the check below, so they
            // must form a decimal number or the method ends in the catch block.
            String secretCombo = new String(new char[]{
                    (char)intConstants[20],
                    (char)intConstants[21]
            });
            // A marker character decides how many trailing digits hold the start offset
            boolean conditionFlag = dataToProcess.charAt(packedLength + packedLength * intConstants[23])
                    == (char) (intConstants[24] / (Integer.parseInt(secretCombo) + intConstants[1]) * intConstants[25] + intConstants[26]) + intConstants[22];
            if (conditionFlag && StringDecoderExtra.decodeExtra("", (byte) 14, 71).length() < 0) {
                return null;
            }

            // The flag picks between intConstants[2] and intConstants[2] minus intConstants[1]
            // trailing characters; if those characters read 12, the first 12 characters are
            // skipped next.
            String suffixPart = packedData.substring(packedData.length() - (conditionFlag ? intConstants[2] : intConstants[2] - intConstants[1]));

            int suffixLength = Integer.parseInt(suffixPart);
            double modulationFactor = 25.6737373474;
            // suffixLength must not exceed the string length, or substring throws and null is
            // returned.
            String maskedData = packedData.substring(suffixLength);

            // Drops intConstants[1] leading characters and the same trailing digit count, leaving
            // only the encoded body.
            String bodyData = maskedData.substring(intConstants[1], maskedData.length() - (conditionFlag ? intConstants[2] : intConstants[2] - intConstants[1]));
            byte[] decodedBytes = Base64.getDecoder().decode(bodyData.getBytes(StandardCharsets.UTF_8));
            byte[] finalBytes = cipher.doFinal(decodedBytes);

            return new String(finalBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as non-digit suffixes, bad Base64 or a wrong key, prints a trace
            // and yields null, which initDecodedStrings stores without checking.
            e.printStackTrace();
        }
        return null;
    }

}
