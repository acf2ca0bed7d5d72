/*
 * Recovers plain strings from encrypted parts kept in the source file name and uses them to
 * produce hex digests. initIntConstants fills the index and byte table, initEncryptedParts
 * extracts the parts, and initDecryptedStrings decrypts them pair by pair with one of two
 * decryptors before discarding them. Both decryptors Base64-decode and decrypt with a key hashed
 * from a seed and key text, and return null on any error. digestHex then reads the decrypted
 * strings as null-check messages and as pieces of its format pattern, so the table and strings
 * must be filled before it runs.
 */
package com.prisarel.login;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class DigestStringDecryptor {

    /**
     * Sizes, indices, character codes and the key length used throughout the class; every other
     * method reads it, so it must be filled first.
     */
    private static int[] intConstants;
    /**
     * Pairs of encrypted text and key text, cleared once decrypted.
     */
    private static String[] encryptedParts;
    /**
     * Null-check messages and format pieces read by digestHex.
     */
    private static String[] decryptedStrings;

    // Key is a digest of seed + key text; the payload sits between a leading marker and a trailing offset of one or two digits.
    public static String decryptAesPayload(String input, String keyText, long keySeed) {
        try {
            // The cipher name fills intConstants[8] slots in scattered order and is read only
            // after its last byte is set below.
            byte[] cipherNameBytes = new byte[intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[intConstants[5]] = (byte) intConstants[9];
            cipherNameBytes[intConstants[3]] = (byte) intConstants[10];
            byte[] digestNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[4]] = (byte) intConstants[11];
            digestNameBytes[intConstants[1]] = (byte) intConstants[12];
            digestNameBytes[intConstants[2]] = (byte) intConstants[13];
            cipherNameBytes[intConstants[6]] = (byte) intConstants[14];
            cipherNameBytes[intConstants[7]] = (byte) intConstants[15];
            new String(digestNameBytes, charset);
            digestNameBytes[intConstants[0]] = (byte) intConstants[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[intConstants[1]] = (byte) intConstants[17];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[18];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[19];
            String cipherName = new String(cipherNameBytes, charset);
            // Adding the long to the key text concatenates its decimal form, so seed 42 with key
            // text "ab" hashes "42ab"; the whole digest becomes the key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest((keySeed + keyText).getBytes(charset)), cipherName);
            Cipher instance = Cipher.getInstance(cipherName);
            instance.init(intConstants[2], secretKeySpec);
            String remaining = input;
            int inputLength = input.length();
            // If these two table characters do not parse as a number, parseInt throws and the
            // catch returns null.
            char[] digitChars = new char[intConstants[2]];
            digitChars[intConstants[0]] = (char) intConstants[20];
            digitChars[intConstants[1]] = (char) intConstants[21];
            String digitText = new String(digitChars);
            int charOffset = intConstants[22];
            int twoDigitFlag;
            // The marker index is inputLength × (1 + intConstants[23]). A match sets the flag to
            // intConstants[1], a mismatch to intConstants[0], and a non-zero flag selects the
            // longer suffix.
            if (remaining.charAt(inputLength + inputLength * intConstants[23])
                    == (char) (intConstants[24] / (Integer.parseInt(digitText) + intConstants[1]) * intConstants[25]
                    + intConstants[26]) + charOffset) {
                twoDigitFlag = intConstants[1];
                "".length();
                if (-DecoyStrings.generate("", (byte) 30, 71).length() >= 0) {
                    return null;
                }
            } else {
                twoDigitFlag = intConstants[0];
            }
            int twoDigits = intConstants[2];
            int oneDigit = twoDigits - intConstants[1];
            int suffixLength;
            if (twoDigitFlag != 0) {
                suffixLength = twoDigits;
                "".length();
                if (FillerStrings.build("", (byte) 30, 65).length() == MaskStrings.fold("", (byte) 30, 70).length()) {
                    return null;
                }
            } else {
                suffixLength = oneDigit;
            }
            // The trailing digits count how many leading characters to drop; with the
            // two-character suffix "07" the first seven characters go.
            String offsetText = remaining.substring(inputLength - suffixLength);
            int offset = Integer.parseInt(offsetText);
            double decoyValue = 25.6737373474;
            remaining = remaining.substring(offset);
            input.length();
            int start = intConstants[1];
            int remainingLength = remaining.length();
            int trailingLength;
            if (twoDigitFlag != 0) {
                trailingLength = twoDigits;
                "".length();
                if (-(0x1b ^ 0x1e) >= 0) {
                    return null;
                }
            } else {
                trailingLength = oneDigit;
            }
            // The rest loses intConstants[1] characters at the front and the suffix width at the
            // end; what is left must be Base64 or the catch returns null.
            byte[] payload = remaining.substring(start, remainingLength - trailingLength).getBytes(charset);
            return new String(instance.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The calling class name scrambles the characters; the key itself comes from the unmodified seed.
    public static String decryptWithCallerKey(String encrypted, String keyText, long keySeed) {
        try {
            // The class at stack depth intConstants[2] salts the mask, so the result depends on
            // which class made the call.
            StackTraceElement callerStackTrace = Thread.currentThread().getStackTrace()[intConstants[2]];
            callerStackTrace.getLineNumber();
            String callerClassName = callerStackTrace.getClassName();
            long originalSeed = keySeed;
            // The length remainder modulo intConstants[5] joins the class hash in the mask seed.
            int lengthRemainder = encrypted.length() % intConstants[5];
            String className;
            if (callerClassName != null) {
                className = callerClassName;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                className = "";
            }
            // Precedence makes this originalSeed XOR (remainder + hash); regrouping changes every
            // decoded character.
            keySeed = originalSeed ^ lengthRemainder + className.hashCode();
            char[] decoded = new char[encrypted.length()];
            // index starts one below the first slot written, since it is incremented before each
            // store.
            int index = intConstants[23];
            char[] charArray = encrypted.toCharArray();
            int count = charArray.length;
            int position = intConstants[0];
            while (position < count) {
                int c = charArray[position];
                index++;
                // Only the low 16 bits of keySeed survive the char cast; if those bits are zero,
                // the character stored at index 5 is the input XOR 5.
                decoded[index] = (char) (int) (c ^ index ^ keySeed);
                position++;
                "".length();
                if (ScrambleStrings.generate("", (byte) 104, 71).length() <= 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[intConstants[3]];
            digestNameBytes[intConstants[1]] = (byte) intConstants[12];
            digestNameBytes[intConstants[2]] = (byte) intConstants[13];
            new String(digestNameBytes, charset);
            String decodedText = new String(decoded);
            digestNameBytes[intConstants[0]] = (byte) intConstants[16];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[27];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[12];
            cipherNameBytes[intConstants[1]] = (byte) intConstants[28];
            String cipherName = new String(cipherNameBytes, charset);
            // The digest is cut or zero-padded to intConstants[8] bytes, whereas decryptAesPayload
            // keys with the whole digest.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest((originalSeed + keyText).getBytes(charset)), intConstants[8]), cipherName);
            Cipher instance = Cipher.getInstance(cipherName);
            instance.init(intConstants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The encrypted parts are packed into this class's source file name.
    private static void initEncryptedParts() {
        // The frame at index intConstants[0] of a fresh exception supplies the file name; the
        // parts are the text after one decoded marker and before the last occurrence of another,
        // split on a third.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        encryptedParts = fileName.substring(fileName.indexOf(NoiseStrings.compose("", (byte) 0x77, 67)) + intConstants[1], fileName.lastIndexOf(PaddingStrings.derive("", (byte) 0x77, 68))).split(MaskStrings.expand("", (byte) 0x77, 69));
    }

    private static void initIntConstants() {
        intConstants = new int[29];
        intConstants[0] = 0;
        // Several entries are lengths of strings decoded at run time, so the table depends on
        // those decoders.
        intConstants[1] = ShiftStrings.build("", (byte) 0b110001, 0b1000001).length();
        intConstants[2] = ShiftStrings.generate("", (byte) 0b110001, 0b1000111).length();
        intConstants[3] = TokenStrings.build("", (byte) 0b110001, 0b1000001).length();
        intConstants[4] = 0x46 ^ 9 ^ (0xc8 ^ 0x83);
        intConstants[5] = 0xaf ^ 0xbd ^ (0x69 ^ 0x7e);
        intConstants[6] = 0xe ^ 8;
        intConstants[7] = 0x61 ^ 0x2a ^ (0x8b ^ 0xc7);
        intConstants[8] = 0xbd ^ 0xa6 ^ (0x30 ^ 0x23);
        intConstants[9] = 0x2c ^ 0x57 ^ (0x58 ^ 0x4a);
        intConstants[10] = 0xc4 ^ 0xac ^ (0x19 ^ 6);
        intConstants[11] = 0xed ^ 0x8b;
        intConstants[12] = 0xb8 ^ 0xa5 ^ (0xca ^ 0x93);
        intConstants[13] = 23 + 20 - -55 + 56 ^ 113 + 89 - 125 + 98;
        intConstants[14] = 0x69 ^ 0x47 ^ (0x79 ^ 0x24);
        intConstants[15] = 0x17 ^ 0x7f;
        intConstants[16] = 197 + 128 - 170 + 71 ^ 121 + 8 - 88 + 134;
        intConstants[17] = 0x3f ^ 0x53;
        intConstants[18] = 0xa ^ 0x48;
        intConstants[19] = 0 ^ 0x2b ^ (0xcf ^ 0x8b);
        intConstants[20] = 0xbf ^ 0x8d;
        intConstants[21] = 0x57 ^ 0x6e;
        intConstants[22] = 0xb9 ^ 0x8e;
        // Stored negated; decryptWithCallerKey starts its index here and decryptAesPayload uses it
        // to scale the input length to the marker index.
        intConstants[23] = -VariantStrings.generate("", (byte) 0b110001, 0b1000111).length();
        intConstants[24] = 0x6c ^ 0x50;
        intConstants[25] = 0xcb ^ 0xc1;
        intConstants[26] = 4 ^ 0xd;
        intConstants[27] = 0x96 ^ 0xc5;
        intConstants[28] = 0x63 ^ 0x3c ^ (0x97 ^ 0x8d);
    }

    private static void initDecryptedStrings() {
        // Each slot is filled from a consecutive pair of parts, text then key text; the slots at
        // intConstants[0] and [3] use decryptAesPayload, the other two decryptWithCallerKey.
        decryptedStrings = new String[intConstants[4]];
        decryptedStrings[intConstants[0]] = decryptAesPayload(encryptedParts[intConstants[0]], encryptedParts[intConstants[1]], 3948563766785775884L);
        decryptedStrings[intConstants[1]] = decryptWithCallerKey(encryptedParts[intConstants[2]], encryptedParts[intConstants[3]], 4542007794232133635L);
        decryptedStrings[intConstants[2]] = decryptWithCallerKey(encryptedParts[intConstants[4]], encryptedParts[intConstants[5]], 530617224776270942L);
        decryptedStrings[intConstants[3]] = decryptAesPayload(encryptedParts[intConstants[6]], encryptedParts[intConstants[7]], 1897737146959103437L);
        // Clearing the parts means a second call would index a null array.
        encryptedParts = null;
    }

    protected static String digestHex(@NonNull String algorithm, @NonNull String str) {
        // Null arguments throw NullPointerException with decrypted messages, so decryptedStrings
        // must already be filled.
        if (algorithm == null) {
            throw new NullPointerException(decryptedStrings[intConstants[0]]);
        }
        if (str == null) {
            throw new NullPointerException(decryptedStrings[intConstants[1]]);
        }
        try {
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            instance.reset();
            // getBytes here uses the platform default charset, not the UTF-8 the decryptors use.
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            // The pattern is the string at intConstants[2], then the width digest.length <<
            // intConstants[1], then the string at intConstants[3]; a 32-byte digest shifted by one
            // gives 64. The BigInteger takes signum intConstants[1], and a positive signum reads
            // the bytes as an unsigned magnitude.
            return String.format(decryptedStrings[intConstants[2]] + (digest.length << intConstants[1]) + decryptedStrings[intConstants[3]], new BigInteger(intConstants[1], digest));
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked RuntimeException wrapping the
            // original exception.
            throw new RuntimeException(e);
        }
    }

}
