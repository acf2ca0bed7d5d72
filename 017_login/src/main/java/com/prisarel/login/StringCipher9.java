/*
 * Encrypts and decrypts text with a password. Each public path first tries PasswordGcmCipher and
 * falls back to a local block cipher when that throws a GeneralSecurityException. The cipher,
 * digest and key-algorithm names come from the strings table, which the static initializer builds
 * in a fixed order. initConstants fills tempInts, loadSourceParts splits the source file name into
 * tempNames, and initStringTable decodes both into strings before dropping tempNames. Every method
 * indexes tempInts by position, so the tables must be filled before any other call and must not be
 * reordered.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public final class StringCipher9 {

    /**
     * Positional constant table shared by every method here; each index is read as a fixed slot,
     * so changing an entry affects every reader of that slot.
     */
    private static int[] tempInts;

    /**
     * Pieces cut from the source file name by loadSourceParts, read only by initStringTable and
     * cleared to null once the table is built.
     */
    private static String[] tempNames;

    /**
     * The fallback is reached only on GeneralSecurityException; any other exception from
     * PasswordGcmCipher propagates. Fallback output is Base64 of the raw cipher bytes, which
     * decryptAes reverses with the same password, since both use deriveKey and the same strings
     * entry.
     */
    public static String encrypt(@NonNull String string, @NonNull String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            return PasswordGcmCipher.encryptToBase64(string, password);
        } catch (GeneralSecurityException ignored) {
        }
        Key key = deriveKey(password);
        Cipher cipher = Cipher.getInstance(strings[tempInts[9]]);
        cipher.init(tempInts[1], key);
        byte[] encryptedBytes = cipher.doFinal(string.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encryptedBytes);
    }

    /**
     * Any GeneralSecurityException from the GCM path, such as text not produced by it, triggers
     * the decryptAes attempt. If that also fails, its exception reaches the caller.
     */
    public static String decryptOrFallback(@NonNull String string, @NonNull String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            return PasswordGcmCipher.decryptFromBase64(string, password);
        } catch (GeneralSecurityException ignored) {
        }
        return decryptAes(string, password);
    }

    /**
     * Mirrors the fallback in encrypt: same derived key and transformation, but the mode comes
     * from tempInts[2] and the Base64 is decoded before doFinal.
     */
    private static String decryptAes(String string, String password) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        Key key = deriveKey(password);
        Cipher cipher = Cipher.getInstance(strings[tempInts[9]]);
        cipher.init(tempInts[2], key);
        byte[] decodedBytes = Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8));
        byte[] decryptedBytes = cipher.doFinal(decodedBytes);
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Must run first in the static initializer, because every other method, including the ones
     * that build the string table, reads these slots.
     */
    private static void initConstants() {
        tempInts = new int[33];
        tempInts[0] = (94 + 2 - 19 + 84 ^ 70 + 39 - 23 + 79) & (0x4a ^ 0x1e ^ (0x4d ^ 0x1d) ^ -StringDecoder10.decode("", (byte) 78, 65).length());
        tempInts[1] = ByteProbeE.unmask("", (byte) 78, 69).length();
        tempInts[2] = StringDecoder17.decode("", (byte) 78, 65).length();
        tempInts[3] = StringDecoder5.unshift("", (byte) 78, 70).length();
        tempInts[4] = 0xc7 ^ 0xc3;
        tempInts[5] = 0x62 ^ 0x67;
        tempInts[6] = 0xb6 ^ 0xb0;
        tempInts[7] = 0x1d ^ 0x5f ^ (0x51 ^ 0x14);
        tempInts[8] = 0x54 ^ 0x5c;
        tempInts[9] = 121 + 65 - 68 + 88 ^ 0 + 169 - 35 + 65;
        tempInts[10] = 0x37 ^ 0x3d;
        tempInts[11] = 0xa0 ^ 0xab;
        tempInts[12] = 0xb2 ^ 0xa2;
        tempInts[13] = 0x1f ^ 0x13;
        tempInts[14] = 0x8e ^ 0x83;
        tempInts[15] = -((ByteArrayDecoder.unscramble("", (byte) 78, 71)).length());
        tempInts[16] = 155 + 91 - 182 + 173 ^ 114 + 47 - 28 + 36;
        tempInts[17] = 0x9c ^ 0xb1 ^ (0x55 ^ 0x4d);
        tempInts[18] = 0x5d ^ 0x10;
        tempInts[19] = 192 + 15 - 116 + 150 ^ 32 + 96 - 23 + 57;
        tempInts[20] = 9 ^ 0x4c;
        tempInts[21] = 0xec ^ 0x85;
        tempInts[22] = 6 + 138 - -29 + 20 ^ 160 + 128 - 149 + 43;
        tempInts[23] = 0x30 ^ 0x67 ^ (0xbf ^ 0x8e);
        tempInts[24] = 143 + 76 - 32 + 10 ^ 79 + 146 - 122 + 79;
        tempInts[25] = 0x8f ^ 0x91 ^ (0x17 ^ 0x61);
        tempInts[26] = 0xb ^ 0x67;
        tempInts[27] = 162 + 37 - 168 + 220 ^ 115 + 11 - -50 + 9;
        tempInts[28] = 0x50 ^ 0x6f ^ (0x53 ^ 3);
        tempInts[29] = 0x3c ^ 0x70 ^ (0x28 ^ 0x56);
        tempInts[30] = 0x15 ^ 0x2c;
        tempInts[31] = 0x17 ^ 0x54 ^ (0x37 ^ 0x43);
        tempInts[32] = 0x1c ^ 0x20;
    }

    /**
     * The key is deterministic: the UTF-8 password is hashed and the digest is cut or zero-padded
     * by Arrays.copyOf to tempInts[12] bytes. Equal passwords therefore always give equal keys.
     */
    private static Key deriveKey(@NonNull String password) throws NoSuchAlgorithmException {
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        MessageDigest md = MessageDigest.getInstance(strings[tempInts[11]]);
        byte[] hash = md.digest(passwordBytes);
        byte[] slicedHash = Arrays.copyOf(hash, tempInts[12]);
        return new SecretKeySpec(slicedHash, strings[tempInts[13]]);
    }

    /**
     * Needs both tempInts and tempNames, so it runs after initConstants and loadSourceParts. Each
     * entry is decoded by one of two schemes and its own long key. A decode failure stores null,
     * which surfaces later when that name is looked up.
     */
    private static void initStringTable() {
        strings = new String[tempInts[14]];
        strings[tempInts[0]] = decryptWithCallerKey(tempNames[tempInts[0]], tempNames[tempInts[1]], -6233875594679597482L);
        strings[tempInts[1]] = decryptWithCallerKey(tempNames[tempInts[2]], tempNames[tempInts[3]], -3637295814029685374L);
        strings[tempInts[2]] = decryptLegacy(tempNames[tempInts[4]], tempNames[tempInts[5]], 2807179944332930794L);
        strings[tempInts[3]] = decryptWithCallerKey(tempNames[tempInts[6]], tempNames[tempInts[7]], -8697562626187241501L);
        strings[tempInts[4]] = decryptLegacy(tempNames[tempInts[8]], tempNames[tempInts[9]], -6868131793808025917L);
        strings[tempInts[5]] = decryptLegacy(tempNames[tempInts[10]], tempNames[tempInts[11]], -1411567637806094074L);
        strings[tempInts[6]] = decryptWithCallerKey(tempNames[tempInts[13]], tempNames[tempInts[14]], -4882736032363119601L);
        strings[tempInts[7]] = decryptWithCallerKey((StringDecoder21.decode("", (byte) 60, 65)), (PartStringDecoder.decode("", (byte) 60, 65)), -994658682994976253L);
        strings[tempInts[8]] = decryptWithCallerKey((ArrayStringDecoder.unscramble("", (byte) 60, 71)), (SuffixStringDecoder.unscramble("", (byte) 60, 71)), 7677805249303899351L);
        strings[tempInts[9]] = decryptWithCallerKey((StringDecoder20.convert("", (byte) 60, 67)), (StringDecoder21.decode("", (byte) 60, 65)), -3236137840933841428L);
        strings[tempInts[10]] = decryptWithCallerKey((StringDecoder20.unshift("", (byte) 60, 70)), (StringDecoder13.transform("", (byte) 60, 68)), -1353568161694589493L);
        strings[tempInts[11]] = decryptLegacy((StringDecoder8.unmask("", (byte) 60, 69)), (ByteArrayDecoder.decode("", (byte) 60, 65)), 3481604845029544997L);
        strings[tempInts[13]] = decryptLegacy((StringDecoder8.transform("", (byte) 60, 68)), (StringDecoder4.decode("", (byte) 60, 65)), 8865499347384868264L);
        // Drops the file-name pieces once they are used; nothing reads tempNames after this.
        tempNames = null;
    }

    // The XOR key is mixed with the calling class name before the Base64 text is decrypted.
    public static String decryptWithCallerKey(String encrypted, String password, long key) {
        try {
            // The key depends on who calls: the caller's class name hash is mixed into it, so
            // moving a call into another class changes the output for the same input.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTrace[tempInts[2]];
            caller.getLineNumber();
            String callerClassName = caller.getClassName();
            // Keeps the unmixed key for the digest input below, because key is XORed in place at
            // 140.
            long baseKey = key;
            int lengthFactor = encrypted.length() % tempInts[5];
            String className;
            if (callerClassName != null) {
                className = callerClassName;
                "".length();
                if (GuardStringDecoder.transform("", (byte) 36, 68).length()
                        > PaddingStringDecoder.unscramble("", (byte) 36, 71).length()) {
                    return null;
                }
            } else {
                className = "";
            }
            // The sum is XORed into the 64-bit key. Only its low 16 bits reach each char, through
            // the cast at 144.
            key ^= (lengthFactor + className.hashCode());
            char[] decryptedChars = new char[encrypted.length()];
            // idx is pre-incremented before each use, so its starting value is one below the first
            // array slot written. The same idx serves both as the XOR term and as the write
            // position.
            int idx = tempInts[15];
            for (char encryptedChar : encrypted.toCharArray()) {
                char decryptedChar = (char) ((encryptedChar ^ (++idx)) ^ key);
                decryptedChars[idx] = decryptedChar;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] standardBytes = new byte[tempInts[3]];
            standardBytes[tempInts[1]] = (byte) tempInts[16];
            standardBytes[tempInts[2]] = (byte) tempInts[17];
            new String(standardBytes, charset);
            String decryptedString = new String(decryptedChars);
            standardBytes[tempInts[0]] = (byte) tempInts[18];
            String algorithm = new String(standardBytes, charset);
            standardBytes = new byte[tempInts[3]];
            standardBytes[tempInts[2]] = (byte) tempInts[19];
            standardBytes[tempInts[0]] = (byte) tempInts[16];
            standardBytes[tempInts[1]] = (byte) tempInts[20];
            String transformation = new String(standardBytes, charset);
            // The digest input is the decimal text of the original long followed by the password.
            // For example, a key of 5 and password "ab" give "5ab". The digest is then trimmed or
            // padded to tempInts[8] bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(baseKey + password).getBytes(charset)), tempInts[8]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(tempInts[2], keySpec);
            // The character-level XOR must yield valid Base64 here; otherwise decode throws and
            // the method returns null.
            byte[] encryptedBytesXX = Base64.getDecoder().decode(decryptedString.getBytes(charset));
            return new String(cipher.doFinal(encryptedBytesXX), charset);
        } catch (Exception e) {
            // Every failure, including a bad key, bad padding or a missing algorithm, is printed
            // and turned into null rather than thrown.
            e.printStackTrace();
            return null;
        }
    }

    private static void loadSourceParts() {
        // A fresh exception's stack trace supplies the file name of the frame at tempInts[0]. If
        // that frame has no file name, the substring call throws and the class fails to
        // initialise.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement methodCallElement = stackTrace[tempInts[0]];
        String fileName = methodCallElement.getFileName();
        int startIdx = fileName.indexOf((StringDecoderA.transform("", (byte) 122, 68)));
        int endIdx = fileName.lastIndexOf((StringDecoder4.transform("", (byte) 122, 68)));
        // Takes the text after the first start delimiter, skipping tempInts[1] chars, up to the
        // last end delimiter. String.split then treats the separator as a regular expression.
        String substring = fileName.substring(startIdx + tempInts[1], endIdx);
        tempNames = substring.split((FallbackStringDecoder.unshift("", (byte) 122, 70)));
    }

    // The trailing digits of the input give the offset at which the Base64 payload starts.
    public static String decryptLegacy(String encrypted, String password, long extra) {
        try {
            byte[] transformationBytes = new byte[tempInts[8]];
            Charset charset = StandardCharsets.UTF_8;
            transformationBytes[tempInts[5]] = (byte) tempInts[21];
            transformationBytes[tempInts[3]] = (byte) tempInts[22];
            byte[] algorithmBytes = new byte[tempInts[3]];
            transformationBytes[tempInts[4]] = (byte) tempInts[23];
            algorithmBytes[tempInts[1]] = (byte) tempInts[16];
            algorithmBytes[tempInts[2]] = (byte) tempInts[17];
            transformationBytes[tempInts[6]] = (byte) tempInts[24];
            transformationBytes[tempInts[7]] = (byte) tempInts[25];
            new String(algorithmBytes, charset);
            algorithmBytes[tempInts[0]] = (byte) tempInts[18];
            String algorithm = new String(algorithmBytes, charset);
            transformationBytes[tempInts[1]] = (byte) tempInts[26];
            transformationBytes[tempInts[0]] = (byte) tempInts[27];
            transformationBytes[tempInts[2]] = (byte) tempInts[28];
            String transformation = new String(transformationBytes, charset);
            // Unlike decryptWithCallerKey, the full digest of extra followed by the password is
            // used as the key, with no trimming.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(extra + password).getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(tempInts[2], keySpec);
            String payload = encrypted;
            int encryptedLength = encrypted.length();
            char[] markerChars = new char[tempInts[2]];
            markerChars[tempInts[0]] = (char) tempInts[29];
            markerChars[tempInts[1]] = (char) tempInts[30];
            String marker = new String(markerChars);
            int markerOffset = tempInts[31];
            int longSuffix;
            // Tests a single character of the input against a value computed from the constants.
            // The result chooses whether the trailing offset has longDigits or one fewer digits.
            if (payload.charAt(encryptedLength + encryptedLength * tempInts[15])
                    == (char) (tempInts[32] / (Integer.parseInt(marker) + tempInts[1]) * tempInts[10] + tempInts[9]) + markerOffset) {
                longSuffix = tempInts[1];
                "".length();
                if (StringDecoderE.unmask("", (byte) 48, 69).length() < 0) {
                    return null;
                }
            } else {
                longSuffix = tempInts[0];
            }
            int longDigits = tempInts[2];
            int shortDigits = longDigits - tempInts[1];
            String offsetSource = payload;
            int offsetSourceLength = payload.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = longDigits;
                "".length();
                if (-(0x86 ^ 0x88 ^ (0x8f ^ 0x85)) >= 0) {
                    return null;
                }
            } else {
                suffixLength = shortDigits;
            }
            // Those last digits are parsed as a decimal offset. For example, with a width of two
            // and a text ending in "07", offsetValue is 7 and the payload starts at index 7.
            // Non-digit characters make parseInt throw, which returns null.
            String offsetString = offsetSource.substring(offsetSourceLength - suffixLength);
            int offsetValue = Integer.parseInt(offsetString);
            double factor = 25.6737373474;
            payload = payload.substring(offsetValue);
            encrypted.length();
            String middleSource = payload;
            int start = tempInts[1];
            int payloadLength = payload.length();
            int trailingLength;
            if (longSuffix != 0) {
                trailingLength = longDigits;
                "".length();
                if (StringDecoder5.unmask("", (byte) 48, 69).length() < 0) {
                    return null;
                }
            } else {
                trailingLength = shortDigits;
            }
            // After cutting at the offset, tempInts[1] leading chars and the same trailing digit
            // count are dropped again. Only the middle is treated as Base64 cipher text.
            byte[] encryptedBytesXX = middleSource.substring(start, payloadLength - trailingLength).getBytes(charset);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytesXX);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lookup table of algorithm and transformation names. It has no initializer of its own, so it
     * stays null until initStringTable assigns it during the static block.
     */
    private static String[] strings;

    static {
        // The order is required: constants, then file-name pieces, then the string table that
        // reads both.
        initConstants();
        loadSourceParts();
        initStringTable();
    }
}
