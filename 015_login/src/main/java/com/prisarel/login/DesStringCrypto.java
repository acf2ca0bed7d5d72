/*
 * Derives a DES key from a fixed 64-bit seed that it stores in MessageCipher.seedKey. It then sets
 * up a javax.crypto Cipher with that key and a zero IV, and fills slots of
 * MessageCipher.encryptedValues in a stepped switch. A bootstrap method binds a MutableCallSite to
 * a static method of MessageCipher. initConstants fills MessageCipher.constants, which
 * initDesCipher reads for its array sizes, shift counts, loop bounds and indices, so initConstants
 * must run first or those reads throw a NullPointerException.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringCrypto {
    private static int tempInt1;
    private static long tempLong1;
    private static int tempInt2;
    private static long tempLong2;
    private static int tempInt3;
    private static int tempInt4;
    private static int tempT;
    private static int[] constants;
    private static int tempInt5;
    private static long tempLong3;
    private static int tempInt6;
    private static int tempInt7;
    private static int tempInt8;
    private static int tempS;
    private static String[] names;
    private static int tempInt9;
    private static long tempLong4;
    private static int tempInt10;

    /**
     * Each call writes the same fixed seed into MessageCipher.seedKey before deriving the key, so
     * each call builds the same key. Any failure from the JCA lookups or the key spec propagates
     * as one of the declared checked exceptions.
     */
    private static void initDesCipher()
    throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        MessageCipher.seedKey = -8323536698600090004L;
        // XORing the seed with a fixed mask yields the 64 bits that are split into the key bytes.
        long sharedSetL = MessageCipher.seedKey ^ 0x6E33A5E01FAF0E19L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 78, 70));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 78, 68));
        // Key bytes are cut from the seed, most significant byte first
        byte[] keyBytes = new byte[MessageCipher.constants[18]];
        keyBytes[MessageCipher.constants[6]] = (byte) (sharedSetL >>> MessageCipher.constants[19]);
        for (int i = MessageCipher.constants[5]; i < MessageCipher.constants[18]; i++) {
            // Shifting left by i*8 first brings byte i to the top, and >>> 56 then drops the rest;
            // with i = 1 this keeps bits 55 to 48.
            keyBytes[i] = (byte) (sharedSetL << i * MessageCipher.constants[18] >>> MessageCipher.constants[19]);
            "".length();
            if (-StringDecoder7.A("", (byte) 78, 65).length() >= 0) {
                return;
            }
        }
        // The IV is eight zero bytes, so the cipher's starting state depends only on the seed. The
        // cipher mode is the int held in constants[20].
        cipher.init(MessageCipher.constants[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[MessageCipher.constants[18]]));
        int stepCount = MessageCipher.constants[5];
        int step = MessageCipher.constants[6];
        // step counts up from constants[6] to just below constants[5]; a value with no case, such
        // as 3, writes nothing in that round.
        while (step < stepCount) {
            switch (step) {
                case 0: {
                    // The cases write the slots at constants[6], [5] and [20]. A later step
                    // replaces what an earlier one stored in the same slot, so only the last write
                    // to each slot survives.
                    MessageCipher.encryptedValues[MessageCipher.constants[6]] = StringDecoder7.F("", (byte) 78, 70);
                    MessageCipher.encryptedValues[MessageCipher.constants[5]] = StringDecoder7.C("", (byte) 78, 67);
                    MessageCipher.encryptedValues[MessageCipher.constants[20]] = StringDecoder7.B("", (byte) 78, 66);
                    "".length();
                    if (-(0x96 ^ 0xB9 ^ (0x72 ^ 0x59)) >= 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    MessageCipher.encryptedValues[MessageCipher.constants[6]] = StringDecoder7.A("", (byte) 78, 65);
                    MessageCipher.encryptedValues[MessageCipher.constants[5]] = StringDecoder7.C("", (byte) 78, 67);
                    MessageCipher.encryptedValues[MessageCipher.constants[20]] = StringDecoder7.E("", (byte) 78, 69);
                    "".length();
                    if ((0x47 ^ 0x42) <= 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    MessageCipher.encryptedValues[MessageCipher.constants[6]] = StringDecoder7.C("", (byte) 78, 67);
                    "".length();
                    if (((0xF8 ^ 0xC3) & ~(0x26 ^ 0x1D)) != 0) {
                        return;
                    }
                    break;
                }
                // This is the last case, so it cannot fall through even without a break.
                case 4: {
                    MessageCipher.encryptedValues[MessageCipher.constants[6]] = StringDecoder7.B("", (byte) 78, 66);
                }
            }
            ++step;
            "".length();
            if (-StringDecoder7.A("", (byte) 78, 65).length() >= 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.B("", (byte) 78, 66).length() != StringDecoder7.E("", (byte) 78, 69).length()) {
            return;
        }
    }

    /**
     * Its parameters match those the JVM passes to a bootstrap method. It looks up a static method
     * of MessageCipher by name and descriptor through MessageCipher's class loader, and returns a
     * MutableCallSite whose target is that handle converted by asType to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String dummy, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageCipher.class, StringDecoder7.D("", (byte) 109, 68), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 109, 65), MessageCipher.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or conversion error is wrapped in an unchecked exception whose message
            // joins the call-site name and the requested type.
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.E("", (byte) 109, 69)).append(dummy).append(StringDecoder7.E("", (byte) 109, 69)).append(methodType.toString()).toString(), e);
        }
    }

    /**
     * Replaces MessageCipher.constants with a new 21-slot array, filled from constant expressions
     * or from the lengths of StringDecoder7 results.
     */
    private static void initConstants() {
        MessageCipher.constants = new int[21];
        MessageCipher.constants[0] = ~0x7150 & 0x73FC;
        MessageCipher.constants[1] = 141 ^ 184 ^ (101 ^ 64);
        MessageCipher.constants[2] = ~0x3B2 & 0x103B2;
        MessageCipher.constants[3] = 87 + 55 - -75 + 19;
        MessageCipher.constants[4] = -StringDecoder7.A("", (byte) 76, 65).length();
        MessageCipher.constants[5] = StringDecoder7.D("", (byte) 76, 68).length();
        MessageCipher.constants[6] = (82 + 29 - 94 + 170 ^ 96 + 28 - -9 + 4) & (74 + 75 - 70 + 168 ^ 179 + 20 - 112 + 110 ^ -StringDecoder7.C("", (byte) 76, 67).length());
        MessageCipher.constants[7] = 81 + 20 - 42 + 77 + (3 ^ 0x1C) - (0xED ^ 0x8D) + (48 + 129 - 171 + 143);
        MessageCipher.constants[8] = -(~0xA81 & 0x6B99) & (~0x1E08 & 0xFF1F);
        MessageCipher.constants[9] = 82 + 81 - 150 + 130;
        MessageCipher.constants[10] = 85 + 96 - 117 + 81 + ((0xAC ^ 0x99) & ~(0x92 ^ 0xA7)) - -(0x8C ^ 0xAC) + (0x5C ^ 0x41);
        MessageCipher.constants[11] = 62 + 52 - -2 + 70 ^ 67 + 133 - 121 + 55;
        MessageCipher.constants[12] = -(~0x1D58 & 0x3F7F) & (~0x4480 & 0x354066A6);
        MessageCipher.constants[13] = ~0x44A3 & 0x45A3;
        MessageCipher.constants[14] = 0x48 ^ 0x60;
        MessageCipher.constants[15] = 0x41 ^ 0x59;
        MessageCipher.constants[16] = (0x3B ^ 0x4B) + (0x66 ^ 0x49) - (0x7E ^ 0x4E) + (0xA7 ^ 0x93);
        MessageCipher.constants[17] = -(-(~0x14 & 0x77FC) & (~0x810 & 0x40007FF7));
        // + binds tighter than ^, so this is 0x68 ^ 0x1F ^ 127 = 0x77 ^ 0x7F = 8, which is the key
        // and IV length.
        MessageCipher.constants[18] = 0x68 ^ 0x1F ^ 94 + 46 - 103 + 90;
        // 0x43 ^ 0x7B = 56, the shift that moves a long's top byte into the low eight bits.
        MessageCipher.constants[19] = 0xE2 ^ 0xA1 ^ (0x31 ^ 0x4A);
        MessageCipher.constants[20] = StringDecoder7.D("", (byte) 76, 68).length();
    }
}
