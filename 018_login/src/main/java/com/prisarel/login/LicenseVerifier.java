/*
 * Checks a license by recomputing a checksum and comparing it with a value stored in the license
 * JSON. verify reads that value under a key name that decryptString recovers from
 * encryptedStrings, which the static block fills through loadStrings before any instance exists.
 * The checksum input joins the instance's prefix bytes, the supplied content, a tail of the
 * license text and the suffix bytes, in that order.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LicenseVerifier {

    @Getter
    private final String prefix;
    @Getter
    private final String suffix;

    /**
     * XORed with stringKeyMask in verify to form the key passed to decryptString.
     */
    private static long stringKey = Long.reverse(-8480721478983718409L);
    private static long stringKeyMask = Long.reverse(-7061644215716937728L);
    private static long keySeed;
    /**
     * Caches each decrypted entry by index; both arrays have one slot, so only index 0 is valid.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[1];
        encryptedStrings = new String[1];
        loadStrings();
    }

    public boolean verify(JSONObject licenseObject, String licensePart, byte[] content) {
        String expectedLicense;
        try {
            // A decryption failure is rethrown unchecked through sneakyThrow instead of yielding
            // false.
            expectedLicense = licenseObject.getString(decryptString(0, stringKey ^ stringKeyMask));
        } catch (GeneralSecurityException e) {
            throw sneakyThrow(e);
        }

        // the checksum covers prefix, content, the license tail (after its first 80 chars, led by '{') and suffix
        String appended = '{' + licensePart.substring(80);
        // A licensePart shorter than 80 characters makes the substring above throw
        // StringIndexOutOfBoundsException.
        byte[] appendedBytes = appended.getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = prefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffixBytes = suffix.getBytes(StandardCharsets.UTF_8);
        // Sized as the sum of the four parts, e.g. 3 prefix, 10 content, 5 tail and 2 suffix bytes
        // give 20; each copy below starts at the total of the earlier lengths.
        byte[] bytes = new byte[prefixBytes.length + content.length + appendedBytes.length + suffixBytes.length];

        System.arraycopy(prefixBytes, 0, bytes, 0, prefixBytes.length);
        System.arraycopy(content, 0, bytes, prefixBytes.length, content.length);
        System.arraycopy(appendedBytes, 0, bytes, prefixBytes.length + content.length, appendedBytes.length);
        System.arraycopy(suffixBytes, 0, bytes, prefixBytes.length + content.length + appendedBytes.length, suffixBytes.length);

        // The computed string must match the stored one exactly, since equals is case-sensitive.
        String calculatedLicense = Checksum.DEFAULT.compute(bytes);
        return calculatedLicense.equals(expectedLicense);
    }

    /**
     * Runs once from the static initializer; because count is 1, only case 0 executes and fills
     * encryptedStrings[0].
     */
    private static void loadStrings() {
        try {
            keySeed = -1182647458640530863L;
            long key = keySeed ^ 0xf399e8c3e61ce9a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // spread the 64-bit key over the 8 DES key bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i, e.g. i=1
                // keeps key bits 55 to 48.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure escapes the static initializer, so the class fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // verify passes stringKey ^ stringKeyMask, which is mixed here with two more constants.
        long cipherKey = key ^ 0x79L ^ 0xf399e8c3e61ce9a5L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (cipherKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, decoded to bytes, decrypted, and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Casting to T lets a checked Throwable leave methods that do not declare it; the return type
     * only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
