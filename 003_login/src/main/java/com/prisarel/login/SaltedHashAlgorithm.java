/*
 * Turns a password into stored hashes for an account name: hashCredentials digests the password
 * with a suffix salt and, when one is set, an optional salt, then passes both to addAccount and
 * increments loginState. The optional hash is discarded when it equals a marker string, which a
 * produces by DES-decrypting a Base64 entry and caching the result per index. The static block
 * sizes both string arrays and fills the encrypted entry before a can be called.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

public class SaltedHashAlgorithm extends AbstractBatchProcessor {

    /**
     * Shifting 0 either way stays 0, so the marker is read from index 0.
     */
    private static int defaultMarker = 0 >>> 42 | 0 << -42;
    /**
     * saltKey ^ cipherKey is the seed passed to a.
     */
    private static long saltKey = Long.reverse(4474927065403951828L);
    private static long cipherKey = Long.reverse(-4179340454199820288L);
    private final String optionalSalt;
    private final String suffixSalt;
    /**
     * decryptedStrings caches results by index; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKeySeed;
    /**
     * 2 >>> 1 is 1 and 2 << -1 shifts by 31, pushing the bit out, so this is 1.
     */
    private static int cacheSize = (2 >>> 1 | 2 << -1) & ~0;
    /**
     * 524288 is bit 19; the shifts become >>>19, giving 1, and <<13, overflowing to 0, so this is
     * 1.
     */
    private static int encryptedCount = (524288 >>> 51 | 524288 << -51) & ~0;

    // Bootstrap that binds a call site to the static string decoder "a".
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted to the requested type with asType, and any lookup failure is
        // wrapped in a RuntimeException that names the call site and type.
        try {
            return new MutableCallSite(lookup.findStatic(SaltedHashAlgorithm.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)18, 66), SaltedHashAlgorithm.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte)18, 68) + name + StringDecoder7.E("", (byte)18, 69) + type.toString(), ex);
        }
    }

    public SaltedHashAlgorithm(PluginContext context, PluginInfo pluginInfo, String key, String label, String suffixSalt, String optionalSalt) {
        super(context, pluginInfo, key, label);
        this.suffixSalt = suffixSalt;
        this.optionalSalt = optionalSalt;
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // initStrings derives its key with the same second constant, but from its own seed.
        long keySeed = seed ^ 99L ^ 0x3ccae6ec420be853L;
        // Decryption runs once per index; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)98, 67));
            }

            // The key is the eight bytes of keySeed in big-endian order: key[j] shifts byte j to
            // the top and then down by 56.
            byte[] key = new byte[8];
            key[0] = (byte)((int)(keySeed >>> 56));

            for(int j = 1; j < 8; ++j) {
                key[j] = (byte)((int)(keySeed << j * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the plaintext bytes are
            // read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    protected void hashCredentials(ManagedFile managedFile, String name, String password) {
        // The suffix salt is appended after the password before digesting.
        String hash = managedFile.digest(password + this.suffixSalt);
        String optionalHash = null;
        // Without an optional salt, optionalHash stays null.
        if (this.optionalSalt != null) {
            optionalHash = managedFile.digest(password + this.optionalSalt);
            String marker;
            try {
                marker = a(defaultMarker, saltKey ^ cipherKey);
            } catch (Exception ex) {
                // rethrow lets the checked crypto exceptions from a propagate unchanged.
                throw rethrow(ex);
            }
            // a hash equal to the decoded marker is treated as absent
            if (marker.equals(optionalHash)) {
                optionalHash = null;
            }
        }

        this.addAccount(name, hash, optionalHash, null);
        ++this.loginState;
    }

    private static void initStrings() {
        try {
            // The same XOR step as in a turns this seed into the DES key source.
            cipherKeySeed = 3121263437561485436L;
            long key = cipherKeySeed ^ 0x3ccae6ec420be853L;

            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)((int)(key << j * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The bound is 1, so only i = 0 runs and case 0 fills encryptedStrings[0], the slot a
            // reads.
            for(int i = 0; i < (0 + 1L); ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)45, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)45, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)45, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)45, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // A failure here escapes the static block, so the class fails to initialize.
            throw rethrow(ex);
        }
    }

    // Rethrows any throwable without wrapping it or declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the return type only
        // lets callers write throw rethrow(ex).
        throw (T) thrown;
    }

    static {
        // Both arrays must exist before initStrings writes encryptedStrings[0], hence this order.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }
}
