/*
 * Turns Base64 ciphertext in DUMMY into text with a javax.crypto Cipher keyed through DESKeySpec,
 * storing each result in VALUES, and supplies an invokedynamic bootstrap that binds a call site to
 * a static method of this class. The static block fills RANK, sizes both arrays and calls
 * initStrings; supernatural reads all three.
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

public class StringDecryptor14 extends BaseCommand {

    private static long NUMBER;
    private static int ORDER;
    private static int DATA;
    private static long STEP;
    private static int SIZE;
    private static long PIECE;
    private static int[] RANK;
    /**
     * A null entry means that slot has not been decrypted yet.
     */
    private static String[] VALUES;
    private static String[] DUMMY;

    static {
        // Must run first: the next line reads RANK[0], which is x & ~x, so 0.
        initConstants42();
        ORDER = Integer.reverse(RANK[0]);
        PIECE = Long.reverse(-1700692722845815359L);
        NUMBER = Long.reverse(-7638104968020361216L);
        // Integer.reverse moves the sign bit to bit 0, so SIZE and DATA are 1 and each array gets
        // one slot.
        SIZE = Integer.reverse(Integer.MIN_VALUE);
        DATA = Integer.reverse(Integer.MIN_VALUE);
        VALUES = new String[SIZE];
        DUMMY = new String[DATA];
        initStrings();
    }

    private static void initConstants42() {
        RANK = new int[5];
        RANK[0] = (0x1f ^ 0x46) & ~(0x46 ^ 0x1f);
        // + and - bind tighter than ^, so this is 153 ^ 145, which is 8: the DES key length and IV
        // length.
        RANK[1] = 68 + 119 - 43 + 9 ^ 27 + 0 - -48 + 70;
        RANK[2] = 0x52 ^ 0x68 ^ StringDecoder7.F("", (byte) 116, 70).length();
        RANK[3] = StringDecoder7.F("", (byte) 116, 70).length();
        RANK[4] = StringDecoder7.C("", (byte) 116, 67).length();
    }

    // Decrypts the string at the given index once and caches the result
    private static String supernatural(int rank, long totem) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only XORs with constants, so the same totem always yields the same key.
        long key = totem ^ 0x69L ^ 0x2b52ca625c65ca80L;
        if (VALUES[rank] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 111, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 111, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66));
            }
            if (StringDecoder7.D("", (byte) 111, 68).length() < StringDecoder7.B("", (byte) 111, 66).length()) {
                return null;
            }
            byte[] data = new byte[RANK[1]];
            data[RANK[0]] = (byte) (key >>> RANK[2]);
            for (int j = RANK[3]; j < RANK[1]; j++) {
                // Shifting left by j*8 (8 for j=1, 56 for j=7) drops the top j bytes before the
                // right shift, so each byte comes from a different part of the key.
                data[j] = (byte) (key << (j * RANK[1]) >>> RANK[2]);
                if (-StringDecoder7.A("", (byte) 111, 65).length() >= 0) {
                    return null;
                }
            }
            cipher.init(RANK[4], keyFactory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[RANK[1]]));
            // Decodes the slot's Base64, decrypts it in one doFinal call and reads the bytes as
            // UTF-8.
            VALUES[rank] = new String(cipher.doFinal(Base64.getDecoder().decode(DUMMY[rank])), StandardCharsets.UTF_8);
        }
        return VALUES[rank];
    }

    // Bootstrap for invokedynamic call sites
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        // Adapts the found method with asType to the call site's type and wraps it in a
        // MutableCallSite.
        try {
            return new MutableCallSite(
                caller.findStatic(
                    StringDecryptor14.class,
                    StringDecoder7.B("", (byte) 91, 66),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.C("", (byte) 91, 67),
                        StringDecryptor14.class.getClassLoader()
                    )
                ).asType(type)
            );
        } catch (Exception e) {
            // The message carries the requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.A("", (byte) 91, 65) + name + StringDecoder7.B("", (byte) 91, 66) + type.toString(), e);
        }
    }
}
