/*
 * Wraps a string value, and its toString returns that value between a prefix and a suffix that are
 * decrypted on demand from a small static table. The static block sizes the two arrays and then
 * calls initialize, which fills the encrypted table. Method a derives an 8-byte DES key from its
 * long argument, Base64-decodes the table entry, decrypts it and stores the plaintext by index.
 * bootstrap points an invokedynamic call site at a, and sneakyThrow lets checked crypto exceptions
 * escape without being declared.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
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

import lombok.Getter;

@Getter
public class EncryptedStrings extends ComponentFactory {

    private static int suffixIndex;
    private final String value;
    /**
     * Holds the plaintext for each table index once a has decrypted it, so one id indexes both
     * this array and encryptedStrings.
     */
    private static String[] decryptedCache;
    private static long suffixKey;
    private static long prefixKeyHigh;
    private static int suffixMask;
    private static String[] encryptedStrings;
    private static long keySeed;
    private static int prefixIndex = Integer.reverse(0);
    private static long prefixKeyLow;
    private static int cacheSize;
    private static int tableSize;

    static {
        // toString passes prefixKeyHigh ^ prefixKeyLow as the key argument for the prefix.
        prefixKeyHigh = Long.reverse(-6544492726624898600L);
        prefixKeyLow = Long.reverse(-5764607523034234880L);
        // Integer.reverse moves bit 31 to bit 0, so suffixIndex is 1. suffixMask reverses -1 to
        // -1, so suffixIndex & suffixMask stays 1, and prefixIndex reverses 0 to 0.
        suffixIndex = Integer.reverse(Integer.MIN_VALUE);
        suffixMask = Integer.reverse(-1);
        suffixKey = Long.reverse(1525957805623030232L);
        // Rotates 64 right by 5. Shift distances are taken mod 32, so 229 acts as 5 and ~229 + 1 =
        // -229 acts as 27. 64 >>> 5 = 2 and 64 << 27 overflows to 0, which gives 2.
        cacheSize = 64 >>> 229 | 64 << ~229 + 1;
        // The same rotation with distance 15: 65536 >>> 15 = 2, 65536 << 17 overflows to 0, and &
        // ~0 changes nothing. The table therefore has slots 0 and 1 only.
        tableSize = (65536 >>> 207 | 65536 << ~207 + 1) & ~0;
        // Both arrays have to exist before initialize runs, because initialize writes into
        // encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initialize();
    }

    private static void initialize() {
        try {
            keySeed = 1985144365295776933L;
            long lookupKey = keySeed ^ 0x3f8353db5acdebb2L;
            Cipher cypher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the long into 8 bytes, most significant first: byte i is the long shifted
            // left by 8*i and then down by 56. For example, 0x0102030405060708L gives
            // {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte) (lookupKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (lookupKey << (i * 8) >>> 56);
            }
            cypher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // 0x1 << 0 is 1, so the loop runs once with i = 0, and the case 0 branch fills both
            // table slots.
            int value = 0x1 << 0;
            for (int i = 0; i < value; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 82, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 82, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 82, 65);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 82, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 82, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 82, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Rethrows the original throwable, so a failure here makes class initialization fail.
            throw sneakyThrow(e);
        }
    }

    EncryptedStrings(String value) {
        this.value = value;
    }

    // Resolved by name ("a") from bootstrap, so the name has to stay.
    private static String a(int id, long line) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key depends on the line argument, so each caller supplies the key material for
        // its entry.
        long localKey = line ^ 13L ^ 0x3f8353db5acdebb2L;

        String result;
        // The cache is keyed by id alone. Once a slot is filled, later calls with that id return
        // the stored string whatever line is passed.
        if ((result = decryptedCache[id]) == null) {
            Cipher cypher;
            SecretKeyFactory keyFactory;
            try {
                cypher = Cipher.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 50, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (localKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (localKey << (i * 8) >>> 56);
            }
            cypher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it with an all-zero 8-byte IV and reads the bytes
            // as UTF-8.
            result = new String(cypher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])),
                    StandardCharsets.UTF_8);
            decryptedCache[id] = result;
        }

        return result;
    }

    @Override
    public String toString() {
        try {
            // Slot 0 supplies the prefix and slot 1 the suffix around the wrapped value.
            return a(prefixIndex, prefixKeyHigh ^ prefixKeyLow) + getValue() + a(suffixIndex & suffixMask, suffixKey);
        } catch (GeneralSecurityException e) {
            throw sneakyThrow(e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String call, MethodType paramMethodType) {
        try {
            // Targets the static method a and adapts it with asType to the type that the call site
            // requests.
            return new MutableCallSite(lookup.findStatic(EncryptedStrings.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 26, 65),
                            EncryptedStrings.class.getClassLoader())).asType(paramMethodType));
        } catch (Exception e) {
            // The error message carries the call name and the requested type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 26,
                            70) + call +
                            StringDecoder7.B("", (byte) 26,
                                    66) +
                            paramMethodType.toString(),
                    e);
        }
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
