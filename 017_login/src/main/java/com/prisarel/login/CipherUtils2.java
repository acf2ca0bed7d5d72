/*
 * Encrypts and decrypts strings for the login module. Keys come from hashing a key string and
 * cutting the digest to a fixed length; cipher output travels as Base64 text. The fallback methods
 * try PasswordGcmCipher first and switch to StringCipher19's plain encrypt or decrypt on a
 * GeneralSecurityException. The static initializer fills StringCipher19's constants, key-part and
 * string tables, which every method here reads for null-check messages, algorithm names, lengths
 * and modes. decryptFromCaller unmasks its input with a salt mixed with the calling class name,
 * then decrypts it with a key built from the salt and a password.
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

public final class CipherUtils2 {
    private static String[] cachedStrings;
    private static int[] cachedInts;
    private static String[] tempStrings;

    static {
        // The order matters: initStrings indexes both constants and keyParts, so both tables must
        // exist before it runs.
        StringCipher19.initConstants();
        StringCipher19.initKeyParts();
        StringCipher19.initStrings();
    }

    /**
     * Sizes the string table from constants[14] and fills each slot from decryptString or
     * decodeString, given two key parts and a fixed long. Later slots get their two parts from
     * decoder helpers instead of keyParts. keyParts must be set on entry, because slots 0 to 6
     * read it and the method clears it at the end.
     */
    private static void initStrings() {
        StringCipher19.strings = new String[StringCipher19.constants[14]];
        StringCipher19.strings[StringCipher19.constants[0]] = StringCipher19.decryptString(
                StringCipher19.keyParts[StringCipher19.constants[0]],
                StringCipher19.keyParts[StringCipher19.constants[1]],
                -6233875594679597482L);
        StringCipher19.strings[StringCipher19.constants[1]] = StringCipher19.decryptString(
                StringCipher19.keyParts[StringCipher19.constants[2]],
                StringCipher19.keyParts[StringCipher19.constants[3]],
                -3637295814029685374L);
        StringCipher19.strings[StringCipher19.constants[2]] = StringCipher19.decodeString(
                StringCipher19.keyParts[StringCipher19.constants[4]],
                StringCipher19.keyParts[StringCipher19.constants[5]],
                2807179944332930794L);
        StringCipher19.strings[StringCipher19.constants[3]] = StringCipher19.decryptString(
                StringCipher19.keyParts[StringCipher19.constants[6]],
                StringCipher19.keyParts[StringCipher19.constants[7]],
                -8697562626187241501L);
        StringCipher19.strings[StringCipher19.constants[4]] = StringCipher19.decodeString(
                StringCipher19.keyParts[StringCipher19.constants[8]],
                StringCipher19.keyParts[StringCipher19.constants[9]],
                -6868131793808025917L);
        StringCipher19.strings[StringCipher19.constants[5]] = StringCipher19.decodeString(
                StringCipher19.keyParts[StringCipher19.constants[10]],
                StringCipher19.keyParts[StringCipher19.constants[11]],
                -1411567637806094074L);
        StringCipher19.strings[StringCipher19.constants[6]] = StringCipher19.decryptString(
                StringCipher19.keyParts[StringCipher19.constants[13]],
                StringCipher19.keyParts[StringCipher19.constants[14]],
                -4882736032363119601L);
        StringCipher19.strings[StringCipher19.constants[7]] = StringCipher19.decryptString(
                LabelDecoder.decodeLabel("", (byte) 108, 70),
                TextUnmasker.unmask("", (byte) 108, 71),
                -994658682994976253L);
        StringCipher19.strings[StringCipher19.constants[8]] = StringCipher19.decryptString(
                StringDecoderD.decodeInline("", (byte) 108, 67),
                SymbolDecoder.decodeSymbol("", (byte) 108, 70),
                7677805249303899351L);
        StringCipher19.strings[StringCipher19.constants[9]] = StringCipher19.decryptString(
                TokenDecoder.decodeToken("", (byte) 108, 65),
                EntryDecoder.decodeEntry("", (byte) 108, 68),
                -3236137840933841428L);
        StringCipher19.strings[StringCipher19.constants[10]] = StringCipher19.decryptString(
                EntryDecoder.decodeItem("", (byte) 108, 70),
                FieldDecoder.decodeField("", (byte) 108, 70),
                -1353568161694589493L);
        StringCipher19.strings[StringCipher19.constants[11]] = StringCipher19.decodeString(
                NameDecoder.decodeName("", (byte) 108, 69),
                ValueDecoder.decodeValue("", (byte) 108, 69),
                3481604845029544997L);
        StringCipher19.strings[StringCipher19.constants[13]] = StringCipher19.decodeString(
                FieldDecoder.decodeField("", (byte) 108, 70),
                StringDecoderD.decodeOffset949("", (byte) 108, 69),
                8865499347384868264L);
        // Drops the key-part table once every slot that reads it has been filled.
        StringCipher19.keyParts = null;
    }

    /**
     * Hashes the key's UTF-8 bytes with the digest named at strings[11]. Arrays.copyOf then cuts
     * the digest to constants[12] bytes, or pads it with zeros if it is shorter. For example, a
     * 32-byte digest cut to 16 keeps bytes 0 to 15. The result is wrapped as a key for the
     * algorithm named at strings[13].
     */
    private static Key deriveKey(@NonNull String key) throws NoSuchAlgorithmException {
        // A null key fails here with the message at strings[10], before any hashing.
        if (key == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[10]]);
        } else {
            byte[] rawKey = key.getBytes(StandardCharsets.UTF_8);
            byte[] digest = MessageDigest.getInstance(StringCipher19.strings[StringCipher19.constants[11]])
                    .digest(rawKey);
            byte[] sliced = Arrays.copyOf(digest, StringCipher19.constants[12]);
            return new SecretKeySpec(sliced, StringCipher19.strings[StringCipher19.constants[13]]);
        }
    }

    /**
     * Returns null rather than throwing on any failure. The result depends on the calling class as
     * well as on the arguments.
     */
    public static String decryptFromCaller(String encrypted, String pwd, long salt) {
        try {
            // Reads the caller's class name from the stack frame at depth constants[2]. Wrapping
            // this method in another helper would shift which frame is read, and the same input
            // would then unmask differently.
            StackTraceElement el = Thread.currentThread().getStackTrace()[StringCipher19.constants[2]];
            el.getLineNumber();
            String callerClass = el.getClassName();
            long originalSalt = salt;
            long secret = salt;
            // extra is the input length modulo constants[5], so inputs of different lengths get
            // different salts.
            int extra = encrypted.length() % StringCipher19.constants[5];
            String source;
            if (callerClass != null) {
                source = callerClass;
                "".length();
                if (ArrayStringDecoder.decodeMid("", (byte) 102, 69).length()
                        > TokenDecoder.decodeSegment("", (byte) 102, 70).length()) {
                    return null;
                }
            } else {
                source = "";
            }

            // The salt is mixed with the calling class name before unmasking the input
            salt = secret ^ extra + source.hashCode();
            // Because + binds tighter than ^, the salt above is secret ^ (extra + hashCode). For
            // example, extra 3 and hash 10 give secret ^ 13.
            char[] decoded = new char[encrypted.length()];
            // position is incremented before each write, so the first character lands at index
            // constants[15] + 1, and index and position then advance together.
            int position = StringCipher19.constants[15];
            char[] chars = encrypted.toCharArray();
            int length = chars.length;
            int index = StringCipher19.constants[0];
            while (index < length) {
                char value = chars[index];
                position++;
                // XORs each character with its position and the salt. The cast keeps only the low
                // 16 bits, so the salt's upper bits have no effect. For example, 'A' (65) at
                // position 0 with salt 1 becomes 64.
                decoded[position] = (char) (int) (value ^ position ^ salt);
                index++;
                "".length();
                if (null != null) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[StringCipher19.constants[3]];
            digestName[StringCipher19.constants[1]] = (byte) StringCipher19.constants[16];
            digestName[StringCipher19.constants[2]] = (byte) StringCipher19.constants[17];
            new String(digestName, charset);
            String encoded = new String(decoded);
            // The digest name is complete only after this slot is set, and digestAlgorithm is
            // built from the full array.
            digestName[StringCipher19.constants[0]] = (byte) StringCipher19.constants[18];
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[StringCipher19.constants[3]];
            cipherName[StringCipher19.constants[2]] = (byte) StringCipher19.constants[19];
            cipherName[StringCipher19.constants[0]] = (byte) StringCipher19.constants[16];
            cipherName[StringCipher19.constants[1]] = (byte) StringCipher19.constants[20];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key is the digest of originalSalt's decimal text followed by pwd, cut to
            // constants[8] bytes. For example, salt 42 and pwd "x" hash the text "42x". It uses
            // the unmixed salt, so only the unmasking step depends on the caller.
            SecretKeySpec k = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSalt).append(pwd)).getBytes(charset)),
                    StringCipher19.constants[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Uses the same mode constant, constants[2], that decrypt passes to its cipher.
            cipher.init(StringCipher19.constants[2], k);
            // Treats the unmasked characters as Base64 text, decodes them, decrypts them and reads
            // the plaintext as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception ex) {
            // Every exception, including a bad key, bad padding or invalid Base64, ends here, so
            // callers must check for null.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Inverse of encrypt when both get the same key and the cipher names at strings[6] and
     * strings[9] match. Each null argument raises an NPE with its own message from the string
     * table.
     */
    public static String decrypt(@NonNull String encrypted, @NonNull String key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (encrypted == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[4]]);
        } else if (key == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[5]]);
        } else {
            Key secretKey = StringCipher19.deriveKey(key);
            Cipher cipher = Cipher.getInstance(StringCipher19.strings[StringCipher19.constants[6]]);
            cipher.init(StringCipher19.constants[2], secretKey);
            // Invalid Base64 throws IllegalArgumentException, which is unchecked and not among the
            // declared exceptions.
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            String decrypted = new String(decryptedBytes, StandardCharsets.UTF_8);
            return decrypted;
        }
    }

    /**
     * Tries PasswordGcmCipher first. Only a GeneralSecurityException triggers the fallback, and
     * exceptions thrown by the fallback itself propagate. The two paths produce different
     * ciphertext, which is why decryptWithFallback tries them in the same order.
     */
    public static String encryptWithFallback(@NonNull String plainText, @NonNull String key) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (plainText == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[2]]);
        } else if (key == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[3]]);
        } else {
            try {
                return PasswordGcmCipher.encryptToBase64(plainText, key);
            } catch (GeneralSecurityException ex) {
                return StringCipher19.encrypt(plainText, key);
            }
        }
    }

    /**
     * Builds keyParts from the source file name of this method's own stack frame. It takes the
     * text after the first start marker (offset by constants[1]) and before the last end marker,
     * then splits it on a decoded separator. It therefore depends on the file name being recorded
     * in the stack trace.
     */
    private static void initFileParts() {
        StackTraceElement[] stacktrace = (new Exception()).getStackTrace();
        StackTraceElement element = stacktrace[StringCipher19.constants[0]];
        String filePath = element.getFileName();
        String startMarker = ByteStringDecoder.decryptShift127("", (byte) 63, 69);
        int start = filePath.indexOf(startMarker) + StringCipher19.constants[1];
        String endMarker = StringDecoderD.decodeOffset949("", (byte) 63, 69);
        int end = filePath.lastIndexOf(endMarker);
        StringCipher19.keyParts = filePath.substring(start, end).split(ArrayStringDecoder.decodeMid("",
                (byte) 63, 69));
    }

    /**
     * Bad padding and AEAD tag failures are GeneralSecurityException subclasses, so input that
     * fails GCM decryption is retried with StringCipher19.decrypt. Either form written by
     * encryptWithFallback can therefore be read back.
     */
    public static String decryptWithFallback(@NonNull String encrypted, @NonNull String key) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (encrypted == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[0]]);
        } else if (key == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[1]]);
        } else {
            try {
                return PasswordGcmCipher.decryptFromBase64(encrypted, key);
            } catch (GeneralSecurityException ex) {
                return StringCipher19.decrypt(encrypted, key);
            }
        }
    }

    /**
     * Encrypts the UTF-8 bytes with the key from deriveKey and the cipher named at strings[9], in
     * mode constants[1]. The ciphertext comes back as Base64 text, the form decrypt expects.
     */
    public static String encrypt(@NonNull String plainText, @NonNull String key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (plainText == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[7]]);
        } else if (key == null) {
            throw new NullPointerException(StringCipher19.strings[StringCipher19.constants[8]]);
        } else {
            Key secretKey = StringCipher19.deriveKey(key);
            Cipher cipher = Cipher.getInstance(StringCipher19.strings[StringCipher19.constants[9]]);
            cipher.init(StringCipher19.constants[1], secretKey);
            byte[] plainTextBytes = plainText.getBytes(StandardCharsets.UTF_8);
            byte[] encryptedBytes = cipher.doFinal(plainTextBytes);
            String encrypted = Base64.getEncoder().encodeToString(encryptedBytes);
            return encrypted;
        }
    }
}
