/*
 * Encodes bytes or UTF-8 text to Base64 and decodes it back, all through java.util.Base64. Null
 * inputs and decoding failures raise exceptions whose messages come from message(). message()
 * decrypts an entry of encodedTable with a DES key built from a long and keeps the plaintext in
 * decodedCache. The static block must run first: it sets the index and key fields, allocates both
 * arrays and then calls initTables, which fills encodedTable from StringDecoder7 calls.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Base64Codec {

    /**
     * Assigned only in initTables; decryptEntry gets its key as a parameter instead of reading
     * this field.
     */
    private static long desKey;
    /**
     * Each entry is Base64 text of a ciphertext, and decodedCache holds its plaintext at the same
     * index.
     */
    private static final String[] encodedTable;
    private static final String[] decodedCache;
    private static int cacheSize;
    private static int tableSize;
    private static int bytesNullIndex;
    private static long bytesNullKey;
    private static long bytesNullMask;
    private static int textNullIndex;
    private static long textNullKey;
    private static int decodeFailIndex;
    private static long decodeFailKey;
    private static long decodeFailMask;
    /**
     * Evaluates to 0, because both shifted operands are zero.
     */
    private static int encodedNullIndex = 0 >>> 79 | 0 << ~79 + 1;
    private static long encodedNullKey;

    static {
        encodedNullKey = Long.reverse(4710637050614593680L);
        // The form x >>> n | x << -n rotates x right by n mod 32 bits, since an int shift uses
        // only the low five bits of its count.
        decodeFailIndex = 8 >>> 131 | 8 << ~131 + 1;
        decodeFailKey = Long.reverse(-7971499500060723056L);
        decodeFailMask = Long.reverse(-3458764513820540928L);
        textNullIndex = 4096 >>> 11 | 4096 << -11;
        textNullKey = Long.reverse(4710637050614593680L);
        bytesNullIndex = Integer.reverse(-1073741824);
        bytesNullKey = Long.reverse(-7971499500060723056L);
        bytesNullMask = Long.reverse(-3458764513820540928L);
        // The sizes must be set before the arrays are allocated, and the arrays must exist before
        // initTables writes into encodedTable.
        cacheSize = Integer.reverse(536870912);
        tableSize = Integer.reverse(536870912);
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        initTables();
    }

    public static String encodeBase64(byte[] data) {
        if (data == null) {
            // The key is XORed with its mask here, while the text and encoded null paths pass
            // their keys unmasked.
            throw new IllegalArgumentException(message(bytesNullIndex, bytesNullKey ^ bytesNullMask));
        }

        byte[] encode = Base64.getEncoder().encode(data);
        // Base64 output is pure ASCII, so these bytes give the same characters under any
        // ASCII-compatible default charset.
        return new String(encode);
    }

    public static String encodeUtf8Base64(String text) {
        if (text == null) throw new IllegalArgumentException(message(textNullIndex, textNullKey));

        // The result cannot be null, so the null check in encodeBase64 never fires on this path.
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return encodeBase64(data);
    }

    public static byte[] decodeBase64(byte[] encoded) {
        try {
            // A null array and malformed Base64 both throw; either is wrapped below with the
            // original as its cause.
            return Base64.getDecoder().decode(encoded);
        } catch (Exception ex) {
            throw new RuntimeException(message(decodeFailIndex, decodeFailKey ^ decodeFailMask), ex);
        }
    }

    public static String decodeBase64String(String encoded) {
        if (encoded == null) {
            throw new IllegalArgumentException(message(encodedNullIndex, encodedNullKey));
        }

        // Takes the input's UTF-8 bytes, decodes them and reads the result as UTF-8, so a Base64
        // string of UTF-8 text gives that text back.
        byte[] raw = decodeBase64(encoded.getBytes(StandardCharsets.UTF_8));
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static void initTables() {
        try {
            desKey = 656599486471207561L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // Each byte of the key is one byte of keyMaterial, most significant first. For
            // example, 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            long keyMaterial = desKey ^ 0x5402c3e439549f8L;
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 moves byte i to the top, and >>> 56 brings it down to the
                // low eight bits.
                keyBytes[i] = (byte) (keyMaterial << (i * 8) >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );

            // Only the first pass runs; the later cases are never reached.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedTable[0] = StringDecoder7.A("", (byte) 94, 65);
                        encodedTable[1] = StringDecoder7.F("", (byte) 94, 70);
                        encodedTable[2] = StringDecoder7.C("", (byte) 94, 67);
                        encodedTable[3] = StringDecoder7.B("", (byte) 94, 66);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.A("", (byte) 94, 65);
                        encodedTable[1] = StringDecoder7.B("", (byte) 94, 66);
                        encodedTable[2] = StringDecoder7.E("", (byte) 94, 69);
                        encodedTable[3] = StringDecoder7.D("", (byte) 94, 68);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.A("", (byte) 94, 65);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unwrapped.
            throw rethrow(thrown);
        }
    }

    private static String decryptEntry(int index, long desKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Differs from the initTables derivation by the extra XOR with 0xB.
        long keyMaterial = desKey ^ 0xBL ^ 0x5402c3e439549f8L;

        // Lazy cache: only the first request for an index does the cipher work, and later calls
        // return the stored string.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 2, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMaterial << (i * 8) >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            // Reads encodedTable at the same index as the cache, so the two arrays must stay
            // aligned.
            byte[] raw = Base64.getDecoder().decode(encodedTable[index]);
            byte[] llave = cipher.doFinal(raw);
            decodedCache[index] = new String(llave, StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    // Looks up a message from the encrypted table, passing cipher errors on unchanged.
    private static String message(int index, long key) {
        try {
            return decryptEntry(index, key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
