/*
 * Keeps static key and string tables for a login class built on PasswordLogin. The static
 * initializer fills constants13 first, derives int and long keys from it by bit reversal and
 * rotation, sizes the decoded and encoded string arrays, and then fills the encoded strings.
 * initTables builds a DES cipher from a seed whose bytes are spread into an 8-byte key, then
 * writes strings from StringDecoder7 into encodedStrings. bootstrap12 links invokedynamic call
 * sites to a static method of CipherStrings4 found by a name and descriptor decoded at run time.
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

public class DesStringTable3 extends PasswordLogin {
    private static int[] constants13;
    private static long longKeyF;
    private static int decodedCount;
    private static int intKeyE;
    private static String[] decodedStrings;
    private static long longKeyE;
    private static long longKeyC;
    private static int intKeyC;
    private static int encodedCount;
    private static long longKeyB;
    private static long longKeyG;
    private static String[] encodedStrings;
    private static long longKeyH;
    private static long longKeyD;
    private static int intKeyB;

    // invokedynamic bootstrap: links the call site to a static method of CipherStrings4
    private static Object bootstrap12(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherStrings4.class, StringDecoder7.C("\u0473\u047c\u0474\u0475\u0477\u0479\u047a\u0481\u047e\u0483", (byte) 47, 67), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u046a\u048c\u048e\u046e\u0492\u04b1\u04a9\u04bf\u04ab\u047a\u04b8\u04ae\u04bc\u04b6\u047f\u04a4\u04c6\u04c5\u04bd\u04c3\u04bd\u0492", (byte) 47, 68), CipherStrings4.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any failure in lookup or adaptation is rethrown unchecked, with the requested name
            // and type added to the message and the cause kept.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("\u0140\u014d\u014c\u010f\u014f\u014b\u0146\u014f\u015a\u0149\u0116\u0154\u0158\u0151\u0154\u015a\u011c\u0496\u04b8\u0490\u04a3\u04b1\u04ac\u04b3\u04aa\u04b4\u04b4\u04bc\u049c\u0134", (byte) 47, 66)).append(name).append(StringDecoder7.F("\u0525", (byte) 47, 70)).append(type.toString())), exception);
        }
    }

    static {
        // Must run first, because every later statement here reads constants13.
        CipherStrings4.initConstants17();
        // Integer.reverse and Long.reverse flip bit order, so each key is the mirror image of its
        // stored literal or constant.
        CipherStrings4.intKeyB = Integer.reverse(CipherStrings4.constants13[0]);
        CipherStrings4.longKeyF = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyE = Long.reverse(-5476377146882523136L);
        // x >>> n | x << -n is a right rotation by n, since Java masks int shift counts to their
        // low 5 bits; with constants13[2] = 0x96 ^ 0x8b = 29, this rotates constants13[1] right by
        // 29.
        CipherStrings4.intKeyE = CipherStrings4.constants13[1] >>> CipherStrings4.constants13[2] | CipherStrings4.constants13[1] << -CipherStrings4.constants13[2];
        // Same literal as longKeyF and longKeyD, so these three keys are equal; longKeyE, longKeyH
        // and longKeyA also share one literal.
        CipherStrings4.longKeyG = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyH = Long.reverse(-5476377146882523136L);
        CipherStrings4.intKeyC = Integer.reverse(CipherStrings4.constants13[3]);
        CipherStrings4.intKeyA = Integer.reverse(CipherStrings4.constants13[4]);
        CipherStrings4.longKeyC = Long.reverse(602838811055439536L);
        CipherStrings4.intKeyD = Integer.reverse(CipherStrings4.constants13[5]);
        CipherStrings4.longKeyD = Long.reverse(-4873538335827083600L);
        CipherStrings4.longKeyA = Long.reverse(-5476377146882523136L);
        CipherStrings4.decodedCount = Integer.reverse(CipherStrings4.constants13[1]);
        // Shift counts are masked too: constants13[7] = 0xea ^ 0x83 = 105, and 105 & 31 = 9, so
        // the right shift is by 9.
        CipherStrings4.encodedCount = CipherStrings4.constants13[6] >>> CipherStrings4.constants13[7] | CipherStrings4.constants13[6] << (CipherStrings4.constants13[7] ^ CipherStrings4.constants13[4]) + CipherStrings4.constants13[8];
        // The counts must be set before the arrays are allocated, and the arrays must exist before
        // initEncodedStrings writes into them.
        CipherStrings4.decodedStrings = new String[CipherStrings4.decodedCount];
        CipherStrings4.encodedStrings = new String[CipherStrings4.encodedCount];
        CipherStrings4.initEncodedStrings();
    }

    /**
     * The declared exceptions come from getInstance, DESKeySpec, generateSecret and Cipher.init.
     */
    private static void initTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        CipherStrings4.longKeyB = 971901922471426621L;
        // The seed is the new longKeyB XORed with a fixed mask, so changing longKeyB changes the
        // derived DES key.
        long keySeed = CipherStrings4.longKeyB ^ 0x34b989744fef619eL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u056e\u0570\u057f\u055c\u0571\u0571\u0573\u0560\u0582\u057e\u0577\u0588\u056b\u0587\u0599\u059d\u059e\u05a4\u05aa\u05a4", (byte) 110, 70));
        // Produces the SecretKey that cipher.init receives from the DESKeySpec.
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u056e\u0570\u057f", (byte) 110, 70));
        // Spread the seed over the DES key bytes
        byte[] keyBytes = new byte[CipherStrings4.constants13[9]];
        // constants13[10] = 0x23 ^ 0x5f ^ (0xcf ^ 0x8b) = 56, so an unsigned shift by 56 keeps
        // only the seed's top byte.
        keyBytes[CipherStrings4.constants13[0]] = (byte)(keySeed >>> CipherStrings4.constants13[10]);
        int index = CipherStrings4.constants13[8];
        while (index < CipherStrings4.constants13[9]) {
            // Shifting left by index * 8 and then unsigned right by 56 takes byte number index of
            // the seed, counted from the most significant end; for index 2 that is bits 47 to 40.
            // constants13[9] = 0x60 ^ 0xc ^ (0x1d ^ 0x79) = 8, the DES key length.
            keyBytes[index] = (byte)(keySeed << index * CipherStrings4.constants13[9] >>> CipherStrings4.constants13[10]);
            ++index;
            "".length();
            if (-StringDecoder7.C("\u051f", (byte) 110, 67).length() == ((0x41 ^ 0x62) & ~(0x1c ^ 0x3f))) return;
        }
        // The mode comes from constants13[11]; the IV is a new 8-byte array, so Java fills it with
        // zero bytes.
        cipher.init(CipherStrings4.constants13[11], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[CipherStrings4.constants13[9]]));
        int limit = CipherStrings4.constants13[8];
        int step = CipherStrings4.constants13[0];
        // Runs step from constants13[0] up to, but not including, constants13[8]. Each case
        // overwrites slots set by earlier steps, so the values held when the loop ends come from
        // the last step that ran.
        while (step < limit) {
            switch (step) {
                case 0: {
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[0]] = StringDecoder7.A("\u01d0\u01b3\u01c0\u01ab\u01c4\u01d2\u0196\u0191\u01c5\u01ba\u01af\u0198\u01e0\u01bd\u01d9\u01d1\u01e4\u01ba\u01a0\u01e3\u01b2\u01d7\u01ae\u01af", (byte) 110, 65);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[8]] = StringDecoder7.B("\u01c2\u018c\u01c3\u0197\u01a3\u018f\u01d7\u0194\u01d6\u01d0\u019d\u01a3", (byte) 110, 66);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[11]] = StringDecoder7.F("\u05a1\u0590\u0582\u055c\u0570\u0570\u0584\u05a3\u0577\u0598\u0597\u0572", (byte) 110, 70);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[12]] = StringDecoder7.C("\u0549\u0532\u055b\u0567\u0555\u0534\u053e\u0570\u055b\u0573\u0580\u0547", (byte) 110, 67);
                    "".length();
                    if (StringDecoder7.E("\u054a", (byte) 110, 69).length() < StringDecoder7.F("\u054a", (byte) 110, 70).length()) return;
                    break;
                }
                case 1: {
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[0]] = StringDecoder7.C("\u0574\u0557\u0564\u054f\u0568\u0576\u053a\u0535\u0569\u055e\u0552\u0550\u0558\u057e\u057c\u055e\u0584\u0557\u0540\u057e\u0561\u0555\u0552\u0553", (byte) 110, 67);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[8]] = StringDecoder7.C("\u0558\u0568\u0576\u056b\u054d\u055d\u0539\u0536\u057c\u053c\u053e\u0561\u0582\u057d\u0538\u0573\u0573\u057c\u0555\u0588\u057a\u058b\u0552\u0553", (byte) 110, 67);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[11]] = StringDecoder7.F("\u059d\u0577\u0574\u056e\u0582\u0588\u057d\u0595\u056b\u057f\u0575\u0582\u0583\u0598\u058b\u05a5\u05b2\u0570\u05b1\u0588\u058f\u05a6\u057d\u057e", (byte) 110, 70);
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[12]] = StringDecoder7.B("\u01c1\u01d1\u01b3\u0194\u01d2\u01da\u01c3\u0192\u01ae\u01db\u01ae\u01a3", (byte) 110, 66);
                    "".length();
                    if ((0x5c ^ 0x58) < -StringDecoder7.E("\u054a", (byte) 110, 69).length()) return;
                    break;
                }
                case 2: {
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[0]] = StringDecoder7.F("\u0572\u0561\u059d\u0587\u0561\u0594\u0563\u05a0\u0578\u0585\u05a2\u0599\u0583\u05af\u057b\u058b\u0586\u05a0\u059e\u058d\u058d\u0596\u05a8\u05b3\u05ba\u05b8\u0588\u0594\u05ac\u059b\u058b\u05bb", (byte) 110, 70);
                    "".length();
                    if ((23 + 71 - -13 + 30 ^ 96 + 55 - 99 + 89) <= -StringDecoder7.E("\u054a", (byte) 110, 69).length()) return;
                    break;
                }
                // The last case has no break; nothing follows it, so nothing falls through.
                case 4: {
                    CipherStrings4.encodedStrings[CipherStrings4.constants13[0]] = StringDecoder7.A("\u01ae\u01bf\u01b7\u01d8\u01c9\u01c2\u01b9\u01a5\u01cd\u01cb\u01b6\u01d2\u01d4\u01d9\u019c\u01e4\u01c4\u01c5\u01c3\u01d0\u01a0\u01c1\u01ae\u01af", (byte) 110, 65);
                }
            }
            ++step;
            "".length();
            if ((0x98 ^ 0x9c) < -StringDecoder7.C("\u051f", (byte) 110, 67).length()) return;
        }
        "".length();
        if ((0x54 ^ 0x50) == 0) return;
    }

    private static void initConstants36() {
        // Holds 13 entries, indices 0 to 12, and every one is read by the static initializer or
        // initTables.
        CipherStrings4.constants13 = new int[13];
        CipherStrings4.constants13[0] = (47 + 39 - -5 + 36 ^ (0xb ^ 0x3a)) & (0x4d ^ 0x13 ^ (0x95 ^ 0x85) ^ -StringDecoder7.C("\u0468", (byte) 49, 67).length());
        CipherStrings4.constants13[1] = -(~0x5056 & 0x7edf) & (~0x5056 & 0x20007ede);
        CipherStrings4.constants13[2] = 0x96 ^ 0x8b;
        CipherStrings4.constants13[3] = ~0x21c & 0x4000021c;
        CipherStrings4.constants13[4] = -StringDecoder7.B("\u0101", (byte) 49, 66).length();
        CipherStrings4.constants13[5] = -(~0x528d & 0x4000528d);
        CipherStrings4.constants13[6] = -(~10304 & 16120) & (~16648 & 24511);
        CipherStrings4.constants13[7] = 0xea ^ 0x83;
        CipherStrings4.constants13[8] = StringDecoder7.D("\u0468", (byte) 49, 68).length();
        CipherStrings4.constants13[9] = 0x60 ^ 0xc ^ (0x1d ^ 0x79);
        CipherStrings4.constants13[10] = 0x23 ^ 0x5f ^ (0xcf ^ 0x8b);
        CipherStrings4.constants13[11] = StringDecoder7.C("\u0468\u0469", (byte) 49, 67).length();
        CipherStrings4.constants13[12] = StringDecoder7.C("\u0468\u0469\u046a", (byte) 49, 67).length();
    }
}
