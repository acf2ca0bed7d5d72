/*
 * Encrypts and decrypts strings with a password, and fills a private table of messages and
 * algorithm names while the class loads. The static initializer runs initInts, then initKeys, then
 * initStrings, and all public methods read `ints`, so none can work until that sequence has
 * finished. encrypt and decrypt try PasswordGcmCipher first and fall back to
 * encryptBase64/decryptBase64 when it throws a GeneralSecurityException. The fallback builds its
 * key by hashing the password. decryptSeeded and decryptWithCaller assemble algorithm names byte
 * by byte from `ints`, hash a seed plus the password into a key, and return null on any failure.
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

public final class CipherUtil3 {

    /**
     * Messages and algorithm names built by initStrings; each slot is reached as strings[ints[k]],
     * never by a literal index.
     */
    private static String[] strings;
    /**
     * Index and constant table filled by initInts; initKeys, initStrings and every method index
     * through it, so it must be filled first.
     */
    private static int[] ints;
    /**
     * Inputs read only by initStrings, which sets the field to null once it has read them.
     */
    private static String[] keys;
    
    /**
     * Expects the Base64 ciphertext wrapped between a leading pad and trailing decimal digits. The
     * digits give how many leading characters to drop, and the last character selects whether
     * there are ints[2] digits or one fewer. The key is the full digest of the nonce followed by
     * the password.
     */
    public static String decryptSeeded(String inputData, String password, long nonce) {
        try {
            // Slots are filled out of order; the name is only read at the String construction
            // below, after every slot is set.
            byte[] cipherNameBytes = new byte[ints[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            cipherNameBytes[ints[5]] = (byte) ints[21];
            cipherNameBytes[ints[3]] = (byte) ints[22];
            byte[] digestNameBytes = new byte[ints[3]];
            cipherNameBytes[ints[4]] = (byte) ints[23];
            digestNameBytes[ints[1]] = (byte) ints[16];
            digestNameBytes[ints[2]] = (byte) ints[17];
            cipherNameBytes[ints[6]] = (byte) ints[24];
            cipherNameBytes[ints[7]] = (byte) ints[25];
            new String(digestNameBytes, utf8);
            digestNameBytes[ints[0]] = (byte) ints[18];
            String algo = new String(digestNameBytes, utf8);
            cipherNameBytes[ints[1]] = (byte) ints[26];
            cipherNameBytes[ints[0]] = (byte) ints[27];
            cipherNameBytes[ints[2]] = (byte) ints[28];
            String cipherName = new String(cipherNameBytes, utf8);
            // Key material is the digest of the decimal nonce text followed by the password in
            // UTF-8, so its length equals the digest length with no truncation.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(algo)
                    .digest(String.valueOf(new StringBuilder().append(nonce).append(password)).getBytes(utf8)), cipherName);
            Cipher instance = Cipher.getInstance(cipherName);
            // Opens the cipher in the mode given by ints[2], the same mode value that
            // decryptBase64 and decryptWithCaller pass.
            instance.init(ints[2], key);
            String data = inputData;
            int dataLength = inputData.length();
            // These two characters are parsed as an integer that feeds the check on the input's
            // last character.
            char[] offsetChars = new char[ints[2]];
            offsetChars[ints[0]] = (char) ints[29];
            offsetChars[ints[1]] = (char) ints[30];
            String offsetText = new String(offsetChars);
            int charOffset = ints[31];
            int suffixFlag;
            // The last character of the input tells whether the length suffix has one or two digits
            if (data.charAt(dataLength + dataLength * ints[15])
                    == (char) (ints[32] / (Integer.parseInt(offsetText) + ints[1]) * ints[10] + ints[9]) + charOffset) {
                suffixFlag = ints[1];
                "".length();
                if (StringDecoderB.decodeHighAlt("", (byte) 4, 71).length() < 0) {
                    return null;
                }
            } else {
                suffixFlag = ints[0];
            }
            // Holds the outcome of the last-character check so that both the digit-suffix read and
            // the later trim use the same length.
            int longSuffix = suffixFlag;
            int longSuffixLength = ints[2];
            // The short form of the suffix is one digit shorter than the long form.
            int shortSuffixLength = longSuffixLength - ints[1];
            String original = data;
            int originalLength = data.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = longSuffixLength;
                "".length();
                if (-(0x86 ^ 0x88 ^ (0x8f ^ 0x85)) >= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffixLength;
            }
            // Example: if the suffix length is 2 and the input ends in "12", prefixLength is 12
            // and the first 12 characters are dropped on the next step.
            String prefixText = original.substring(originalLength - suffixLength);
            int prefixLength = Integer.parseInt(prefixText);
            double filler = 25.6737373474;
            // From here `data` no longer holds the original text; the suffix was already read from
            // `original`, which still holds it.
            data = data.substring(prefixLength);
            inputData.length();
            String trimmed = data;
            int start = ints[1];
            int trimmedLength = data.length();
            int tailLength;
            if (longSuffix != 0) {
                tailLength = longSuffixLength;
                "".length();
                if (StringDecrypter2.decodeShift1212B("", (byte) 4, 70).length() < 0) {
                    return null;
                }
            } else {
                tailLength = shortSuffixLength;
            }
            // Example: for a trimmed length of 30 and a tail of 2, the Base64 text is characters
            // `start` through 27, so the length digits never reach the decoder.
            byte[] bytes = trimmed.substring(start, trimmedLength - tailLength).getBytes(utf8);
            return new String(instance.doFinal(Base64.getDecoder().decode(bytes)), utf8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes characters by XOR with a salt that depends on the class name of the stack frame at
     * position ints[2], then Base64-decodes and decrypts. The key uses the unmodified salt
     * argument, so only the XOR step depends on the caller.
     */
    public static String decryptWithCaller(String inputData, String password, long salt) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[ints[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long originalSalt = salt;
            long saltCopy = salt;
            // Because + binds tighter than ^, this remainder is added to the class name's hash
            // before the sum is XORed into the salt.
            int lengthMod = inputData.length() % ints[5];
            String classKey;
            if (className != null) {
                classKey = className;
                "".length();
                if (StringDecoder22.decodeWideAlt("", (byte) 46, 70).length()
                        > StringDecoder8.shiftBack1212Alt("", (byte) 46, 71).length()) {
                    return null;
                }
            } else {
                classKey = "";
            }
            // The calling class name is mixed into the character key
            salt = saltCopy ^ lengthMod + classKey.hashCode();
            char[] decoded = new char[inputData.length()];
            // The position is incremented before use, so each character is XORed with its own
            // output index and the salt; the cast to char keeps only the low 16 bits of that long
            // result.
            int position = ints[15];
            char[] chars = inputData.toCharArray();
            int count = chars.length;
            int index = ints[0];
            while (index < count) {
                char current = chars[index];
                position++;
                decoded[position] = (char) (int) (current ^ position ^ salt);
                index++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[ints[3]];
            digestNameBytes[ints[1]] = (byte) ints[16];
            digestNameBytes[ints[2]] = (byte) ints[17];
            new String(digestNameBytes, utf8);
            String encoded = new String(decoded);
            digestNameBytes[ints[0]] = (byte) ints[18];
            String digestName = new String(digestNameBytes, utf8);
            byte[] cipherNameBytes = new byte[ints[3]];
            cipherNameBytes[ints[2]] = (byte) ints[19];
            cipherNameBytes[ints[0]] = (byte) ints[16];
            cipherNameBytes[ints[1]] = (byte) ints[20];
            String cipherName = new String(cipherNameBytes, utf8);
            // Hashes the original salt, not the caller-mixed one, followed by the password, then
            // Arrays.copyOf cuts or zero-pads the digest to ints[8] bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalSalt).append(password)).getBytes(utf8)),
                    ints[8]), cipherName);
            Cipher instance = Cipher.getInstance(cipherName);
            instance.init(ints[2], secretKeySpec);
            // The XOR-decoded characters must form valid Base64; otherwise the decoder throws and
            // the catch below returns null.
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(utf8))), utf8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Tries the GCM format first. On a GeneralSecurityException it retries with the legacy
     * decryptBase64, so text from either branch of encrypt can be read back. Unchecked errors from
     * the GCM attempt are not caught and propagate.
     */
    public static String decrypt(final @NonNull String encryptedData, final @NonNull String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (encryptedData == null) {
            throw new NullPointerException(strings[ints[0]]);
        }
        if (password == null) {
            throw new NullPointerException(strings[ints[1]]);
        }
        try {
            return PasswordGcmCipher.decryptFromBase64(encryptedData, password);
        } catch (GeneralSecurityException __) {
            return decryptBase64(encryptedData, password);
        }
    }

    /**
     * Hashes the UTF-8 password with the digest named by strings[ints[11]], then copies ints[12]
     * bytes of it, zero-padding if the digest is shorter. The same password always yields the same
     * key.
     */
    private static Key deriveKey(final @NonNull String password) throws NoSuchAlgorithmException {
        if (password == null) {
            throw new NullPointerException(strings[ints[10]]);
        }
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        MessageDigest messageDigest = MessageDigest.getInstance(strings[ints[11]]);
        byte[] digest = messageDigest.digest(passwordBytes);
        byte[] keyBytes = Arrays.copyOf(digest, ints[12]);
        return new SecretKeySpec(keyBytes, strings[ints[13]]);
    }

    /**
     * Each slot's value comes from a keys pair and a fixed seed. Where a decode fails, its helper
     * returns null and that null is stored in the slot.
     */
    private static void initStrings() {
        strings = new String[ints[14]];
        strings[ints[0]] = decryptWithCaller(keys[ints[0]], keys[ints[1]], -6233875594679597482L);
        strings[ints[1]] = decryptWithCaller(keys[ints[2]], keys[ints[3]], -3637295814029685374L);
        strings[ints[2]] = decryptSeeded(keys[ints[4]], keys[ints[5]], 2807179944332930794L);
        strings[ints[3]] = decryptWithCaller(keys[ints[6]], keys[ints[7]], -8697562626187241501L);
        strings[ints[4]] = decryptSeeded(keys[ints[8]], keys[ints[9]], -6868131793808025917L);
        strings[ints[5]] = decryptSeeded(keys[ints[10]], keys[ints[11]], -1411567637806094074L);
        strings[ints[6]] = decryptWithCaller(keys[ints[13]], keys[ints[14]], -4882736032363119601L);
        strings[ints[7]] = decryptWithCaller(StringDecoderA.decodeHighAlt("", (byte) 87, 71), FallbackStringDecoder.decodeOffsetLarge("", (byte) 87, 68), -994658682994976253L);
        strings[ints[8]] = decryptWithCaller(StringDecoder7.decodeShift949("", (byte) 87, 68), StringDecoder7.decodeShift127("", (byte) 87, 67), 7677805249303899351L);
        strings[ints[9]] = decryptWithCaller(StringDecoder21.decodeShiftedLow("", (byte) 87, 67), FallbackStringDecoder.decodeOffsetLarge("", (byte) 87, 68), -3236137840933841428L);
        strings[ints[10]] = decryptWithCaller(StringDecoder19.shiftBack1212Alt("", (byte) 87, 71), CharShiftCipher.unshiftChars127("", (byte) 87, 65), -1353568161694589493L);
        strings[ints[11]] = decryptSeeded(StringDecoder.decodeHighA("", (byte) 87, 71), StringDecoder17.decodeLegacyCharsMinus127("", (byte) 87, 65), 3481604845029544997L);
        strings[ints[13]] = decryptSeeded(StringDecoder6.unshiftBy949Alt("", (byte) 87, 68), StringDecoder19.shiftBack949Alt("", (byte) 87, 69), 8865499347384868264L);
        // Clears keys after every entry is built; a second run of this method would fail on the
        // first keys access.
        keys = null;
    }

    /**
     * Only allocates the array; its length depends on ints, which must already be filled.
     */
    private static void initKeys() {
        keys = new String[ints[14] + ints[1]];
    }
    
    /**
     * Builds the 33 constants from XOR arithmetic and the lengths of helper results. Later
     * initializers and every method index through these values, so this runs first.
     */
    private static void initInts() {
        ints = new int[33];
        ints[0] = (94 + 2 - 19 + 84 ^ 70 + 39 - 23 + 79) & (0x4a ^ 0x1e ^ (0x4d ^ 0x1d)
                ^ -StringDecoder18.shiftDecode1212("", (byte) 105, 70).length());
        ints[1] = StringDecoder12.decodeShift949Alt("", (byte) 105, 69).length();
        ints[2] = StringDecoder6.unshiftBy949("", (byte) 105, 69).length();
        ints[3] = StringDecoder13.decodeIndexed127Alt("", (byte) 105, 65).length();
        ints[4] = 0xc7 ^ 0xc3;
        ints[5] = 0x62 ^ 0x67;
        ints[6] = 0xb6 ^ 0xb0;
        ints[7] = 0x1d ^ 0x5f ^ (0x51 ^ 0x14);
        ints[8] = 0x54 ^ 0x5c;
        ints[9] = 121 + 65 - 68 + 88 ^ 0 + 169 - 35 + 65;
        ints[10] = 0x37 ^ 0x3d;
        ints[11] = 0xa0 ^ 0xab;
        ints[12] = 0xb2 ^ 0xa2;
        ints[13] = 0x1f ^ 0x13;
        ints[14] = 0x8e ^ 0x83;
        ints[15] = -ByteKeyStringDecoder.decodeShifted("", (byte) 105, 70).length();
        ints[16] = 155 + 91 - 182 + 173 ^ 114 + 47 - 28 + 36;
        ints[17] = 0x9c ^ 0xb1 ^ (0x55 ^ 0x4d);
        ints[18] = 0x5d ^ 0x10;
        ints[19] = 192 + 15 - 116 + 150 ^ 32 + 96 - 23 + 57;
        ints[20] = 9 ^ 0x4c;
        ints[21] = 0xec ^ 0x85;
        ints[22] = 6 + 138 - -29 + 20 ^ 160 + 128 - 149 + 43;
        ints[23] = 0x30 ^ 0x67 ^ (0xbf ^ 0x8e);
        ints[24] = 143 + 76 - 32 + 10 ^ 79 + 146 - 122 + 79;
        ints[25] = 0x8f ^ 0x91 ^ (0x17 ^ 0x61);
        ints[26] = 0xb ^ 0x67;
        ints[27] = 162 + 37 - 168 + 220 ^ 115 + 11 - -50 + 9;
        ints[28] = 0x50 ^ 0x6f ^ (0x53 ^ 3);
        ints[29] = 0x3c ^ 0x70 ^ (0x28 ^ 0x56);
        ints[30] = 0x15 ^ 0x2c;
        ints[31] = 0x17 ^ 0x54 ^ (0x37 ^ 0x43);
        ints[32] = 0x1c ^ 0x20;
    }

    /**
     * Derives the key with deriveKey and encrypts the UTF-8 bytes with the cipher named by
     * strings[ints[9]] in mode ints[1]. The bytes are returned as standard padded Base64.
     */
    public static String encryptBase64(final @NonNull String plainText, final @NonNull String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (plainText == null) {
            throw new NullPointerException(strings[ints[7]]);
        }
        if (password == null) {
            throw new NullPointerException(strings[ints[8]]);
        }
        Key secretKey = deriveKey(password);
        Cipher cipher = Cipher.getInstance(strings[ints[9]]);
        cipher.init(ints[1], secretKey);
        byte[] encryptedBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encryptedBytes);
    }

    /**
     * Reverses encryptBase64 with the same key derivation. A malformed Base64 input raises an
     * unchecked IllegalArgumentException from the decoder, which is not caught here or in decrypt.
     */
    public static String decryptBase64(final @NonNull String base64Input, final @NonNull String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (base64Input == null) {
            throw new NullPointerException(strings[ints[4]]);
        }
        if (password == null) {
            throw new NullPointerException(strings[ints[5]]);
        }
        Key secretKey = deriveKey(password);
        Cipher cipher = Cipher.getInstance(strings[ints[6]]);
        cipher.init(ints[2], secretKey);
        byte[] decodedBytes = Base64.getDecoder().decode(base64Input);
        byte[] decryptedBytes = cipher.doFinal(decodedBytes);
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
    
    /**
     * Prefers the GCM format and falls back to encryptBase64 only on a GeneralSecurityException;
     * the two outputs differ in format, and decrypt tries them in this same order.
     */
    public static String encrypt(final @NonNull String inputData, final @NonNull String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (inputData == null) {
            throw new NullPointerException(strings[ints[2]]);
        }
        if (password == null) {
            throw new NullPointerException(strings[ints[3]]);
        }
        try {
            return PasswordGcmCipher.encryptToBase64(inputData, password);
        }
        catch (GeneralSecurityException e) {
            return encryptBase64(inputData, password);
        }
    }

    static {
        // Order matters: initKeys sizes its array from ints, and initStrings needs both ints and
        // keys.
        initInts();
        initKeys();
        initStrings();
    }
}
