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

public class StringResolver {

    /*
     * Decrypts the entry at the given index with DES, using a key built from the
     * seed value, and caches the result for later calls.
     */
    private static String decrypt(int stringName, long key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        // The caller's seed is mixed with fixed values, so the same index decrypts correctly only
        // with the matching seed.
        long k = key ^ 0x15L ^ 0x9d9dd7c554feadc2L;

        // Each index is decrypted once, and later calls return the cached string. The index must
        // be valid for cachedStrings and cachedLabels.
        if (StringStore.cachedStrings[stringName] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(AuthTexts.decode("\u0145\u0147\u0156\u0133\u0148\u0148\u014a\u0137\u0159\u0155\u014e\u015f\u0142\u015e\u0170\u0174\u0175\u017b\u0181\u017b",
                        (byte) 65, 65));
                keyFactory = SecretKeyFactory.getInstance(AuthTexts.decodeAlternate("\u0541\u0543\u0552",
                        (byte) 65, 69));
            } catch (Exception e) {
                // Lookup failures are rethrown unchecked, so callers only handle key and padding
                // errors.
                throw new RuntimeException(AuthTexts.decode("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04b8\u04dc\u04d3\u04db\u04db\u04cb\u04d1\u04df\u04bd\u04c1",
                        (byte) 65, 65));
            }
            "".length();
            if (TextCodec.decode("\u051d\u051e", (byte) 65, 69).length()
                    > (0x3a ^ 0x1b ^ (0xa9 ^ 0x8c))) {
                return null;
            }

            byte[] keyBytes = new byte[StringStore.constants[141]];
            keyBytes[StringStore.constants[0]] = (byte) (k >>> StringStore.constants[142]);

            int i = StringStore.constants[3];
            while (i < StringStore.constants[141]) {
                // Each key byte comes from k shifted left by its position times the key length,
                // then shifted right.
                keyBytes[i] = (byte) (k << i * StringStore.constants[141] >>> StringStore.constants[142]);
                i++;
                "".length();
                if (StringCodec.decode("\u0121\u0122\u0123", (byte) 65, 65).length()
                        <= -StringCodec.decodeAlternate("\u0121", (byte) 65, 66).length()) {
                    return null;
                }
            }

            // The IV is all zero bytes and has the same length as the key.
            desCipher.init(StringStore.constants[143], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[StringStore.constants[141]]));

            // The stored entry is Base64 text, and the decrypted bytes are read as UTF-8.
            StringStore.cachedStrings[stringName] = new String(desCipher.doFinal(Base64.getDecoder()
                    .decode(StringStore.cachedLabels[stringName])), StandardCharsets.UTF_8);
        }
        return StringStore.cachedStrings[stringName];
    }
}
