/*
 * Supplies lookup tables and a cached DES string lookup. The static initializer first calls
 * PremiumLoginListener2.initConstants, then derives a set of int and long static fields of that
 * class from its constants array. It then allocates the decryptedCache2 and encryptedStrings
 * arrays at sizes taken from two of those values, and calls initCipherTables. decryptString29
 * turns a long argument into a DES key, decrypts the Base64 entry of encryptedStrings at the given
 * index with a zero IV, and stores the UTF-8 result in decryptedCache2 at the same index.
 * bootstrap links invokedynamic call sites to a static method of PremiumLoginListener2 that is
 * looked up by name at runtime. Both static methods read arrays that the initializer allocates, so
 * class initialization must finish before either of them runs.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member except the constructor is static, so the tables are shared by all instances rather
 * than held per object.
 */
public class DesStringDecryptor3 extends DesStringCipher3 implements EventRegistrar6 {
    private static int constantInt01;
    private static long constantLong01;
    private static long constantLong02;
    private static long constantLong03;
    private static int constantInt02;
    private static int constantInt15;
    private static int constantInt04;
    private static int constantInt05;
    private static long constantLong04;
    private static int constantInt06;
    private static long constantLong17;
    private static int constantInt07;
    private static long constantLong06;
    private static int constantInt08;
    private static int constantInt09;
    private static int constantInt10;
    private static int constantInt11;
    private static int constantInt12;
    private static long desKeySeed;
    private static long constantLong07;
    private static int constantInt16;
    private static int constantInt14;
    private static long constantLong09;
    private static int constantInt13;
    private static int constantInt03;
    private static int constantInt17;
    private static int constantInt20;
    private static int constantInt18;
    private static int constantInt19;
    private static int constantInt21;
    private static long constantLong10;
    private static long constantLong08;
    private static long constantLong11;
    private static int constantInt22;
    private static String[] encryptedStrings;
    private static long constantLong12;
    private static long constantLong13;
    private static long constantLong14;
    private static int constantInt23;
    private static long constantLong15;
    private static long constantLong16;
    private static long constantLong24;
    private static long constantLong18;
    private static int constantInt24;
    private static int constantInt25;
    private static long constantLong19;
    private static int constantInt26;
    private static long constantLong20;
    private static int constantInt27;
    private static long constantLong21;
    private static long constantLong22;
    private static String[] decryptedCache2;

    static {
        // This call must come first because each assignment below reads
        // PremiumLoginListener2.constants, which would otherwise not be filled yet.
        PremiumLoginListener2.initConstants();
        // Integer.reverse mirrors the bit order, so bit 0 moves to bit 31 and bit 31 moves to bit
        // 0, and the same for the bits between.
        PremiumLoginListener2.constantInt07 = Integer.reverse(PremiumLoginListener2.constants[0]);
        PremiumLoginListener2.constantLong07 = Long.reverse(4698084686924572991L);
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1.
        PremiumLoginListener2.constantInt31 = Integer.reverse(Integer.MIN_VALUE);
        PremiumLoginListener2.constantLong12 = Long.reverse(-5678208854537049793L);
        // -1152921504606846976L is 0xF000000000000000, with only the top four bits set, so
        // Long.reverse gives 0xF, which is 15.
        PremiumLoginListener2.constantLong15 = Long.reverse(-1152921504606846976L);
        // The low part is a right shift by constants[1], and the high part is a left shift whose
        // distance is derived from constants[1], constants[2] and constants[3]. Java uses only the
        // low five bits of an int shift distance, so any derived distance is reduced modulo 32.
        PremiumLoginListener2.constantInt06 = PremiumLoginListener2.constants[0] >>> PremiumLoginListener2.constants[1] | PremiumLoginListener2.constants[0] << (PremiumLoginListener2.constants[1] ^ PremiumLoginListener2.constants[2]) + PremiumLoginListener2.constants[3];
        PremiumLoginListener2.constantInt03 = Integer.reverse(PremiumLoginListener2.constants[0]);
        PremiumLoginListener2.constantInt17 = Integer.reverse(PremiumLoginListener2.constants[4]);
        PremiumLoginListener2.constantLong19 = Long.reverse(-5678208854537049793L);
        PremiumLoginListener2.constantLong04 = Long.reverse(-1152921504606846976L);
        // x >>> n | x << -n rotates x right by n bits, because a shift by -n acts as a shift by 32
        // - n. For example, x = 1 and n = 1 gives 0 | (1 << 31), which is Integer.MIN_VALUE.
        PremiumLoginListener2.constantInt14 = PremiumLoginListener2.constants[5] >>> PremiumLoginListener2.constants[6] | PremiumLoginListener2.constants[5] << - PremiumLoginListener2.constants[6];
        PremiumLoginListener2.constantLong03 = Long.reverse(-5678208854537049793L);
        PremiumLoginListener2.constantLong18 = Long.reverse(-1152921504606846976L);
        // This is the same rotation as above, but the result is then masked with constants[2], so
        // only the bits set in that mask survive.
        PremiumLoginListener2.constantInt04 = (PremiumLoginListener2.constants[7] >>> PremiumLoginListener2.constants[8] | PremiumLoginListener2.constants[7] << - PremiumLoginListener2.constants[8]) & PremiumLoginListener2.constants[2];
        PremiumLoginListener2.constantLong14 = Long.reverse(4698084686924572991L);
        PremiumLoginListener2.constantInt11 = PremiumLoginListener2.constants[9] >>> PremiumLoginListener2.constants[10] | PremiumLoginListener2.constants[9] << (PremiumLoginListener2.constants[10] ^ PremiumLoginListener2.constants[2]) + PremiumLoginListener2.constants[3];
        PremiumLoginListener2.constantLong02 = Long.reverse(-5678208854537049793L);
        PremiumLoginListener2.constantLong16 = Long.reverse(-1152921504606846976L);
        PremiumLoginListener2.constantInt28 = Integer.reverse(PremiumLoginListener2.constants[11]);
        PremiumLoginListener2.constantLong21 = Long.reverse(-5678208854537049793L);
        PremiumLoginListener2.constantLong17 = Long.reverse(-1152921504606846976L);
        PremiumLoginListener2.constantInt24 = PremiumLoginListener2.constants[0] >>> PremiumLoginListener2.constants[12] | PremiumLoginListener2.constants[0] << - PremiumLoginListener2.constants[12];
        PremiumLoginListener2.constantInt30 = Integer.reverse(PremiumLoginListener2.constants[4]);
        PremiumLoginListener2.constantInt27 = (PremiumLoginListener2.constants[13] >>> PremiumLoginListener2.constants[14] | PremiumLoginListener2.constants[13] << (PremiumLoginListener2.constants[14] ^ PremiumLoginListener2.constants[2]) + PremiumLoginListener2.constants[3]) & PremiumLoginListener2.constants[2];
        PremiumLoginListener2.constantInt13 = Integer.reverse(PremiumLoginListener2.constants[0]);
        PremiumLoginListener2.constantInt26 = Integer.reverse(PremiumLoginListener2.constants[15]);
        PremiumLoginListener2.constantLong06 = Long.reverse(-5678208854537049793L);
        PremiumLoginListener2.constantLong10 = Long.reverse(-1152921504606846976L);
        PremiumLoginListener2.constantInt08 = (PremiumLoginListener2.constants[16] >>> PremiumLoginListener2.constants[17] | PremiumLoginListener2.constants[16] << - PremiumLoginListener2.constants[17]) & PremiumLoginListener2.constants[2];
        PremiumLoginListener2.constantInt29 = Integer.reverse(PremiumLoginListener2.constants[2]);
        PremiumLoginListener2.constantLong23 = Long.reverse(4698084686924572991L);
        PremiumLoginListener2.constantInt05 = Integer.reverse(PremiumLoginListener2.constants[18]);
        PremiumLoginListener2.constantLong20 = Long.reverse(4698084686924572991L);
        PremiumLoginListener2.constantInt21 = (PremiumLoginListener2.constants[19] >>> PremiumLoginListener2.constants[20] | PremiumLoginListener2.constants[19] << (PremiumLoginListener2.constants[20] ^ PremiumLoginListener2.constants[2]) + PremiumLoginListener2.constants[3]) & PremiumLoginListener2.constants[2];
        PremiumLoginListener2.constantInt10 = Integer.reverse(PremiumLoginListener2.constants[0]);
        PremiumLoginListener2.constantInt12 = Integer.reverse(PremiumLoginListener2.constants[21]);
        PremiumLoginListener2.constantLong08 = Long.reverse(-5678208854537049793L);
        PremiumLoginListener2.constantLong01 = Long.reverse(-1152921504606846976L);
        PremiumLoginListener2.constantInt09 = Integer.reverse(Integer.MIN_VALUE);
        PremiumLoginListener2.constantInt15 = Integer.reverse(PremiumLoginListener2.constants[22]);
        PremiumLoginListener2.constantInt22 = Integer.reverse(PremiumLoginListener2.constants[2]);
        PremiumLoginListener2.constantLong11 = Long.reverse(4698084686924572991L);
        PremiumLoginListener2.constantInt16 = PremiumLoginListener2.constants[23] >>> PremiumLoginListener2.constants[24] | PremiumLoginListener2.constants[23] << (PremiumLoginListener2.constants[24] ^ PremiumLoginListener2.constants[2]) + PremiumLoginListener2.constants[3];
        PremiumLoginListener2.constantInt20 = Integer.reverse(PremiumLoginListener2.constants[0]);
        PremiumLoginListener2.constantInt19 = Integer.reverse(PremiumLoginListener2.constants[25]);
        PremiumLoginListener2.constantInt25 = Integer.reverse(PremiumLoginListener2.constants[2]);
        PremiumLoginListener2.constantLong05 = Long.reverse(4698084686924572991L);
        PremiumLoginListener2.constantInt01 = PremiumLoginListener2.constants[26] >>> PremiumLoginListener2.constants[27] | PremiumLoginListener2.constants[26] << - PremiumLoginListener2.constants[27];
        PremiumLoginListener2.constantInt18 = Integer.reverse(PremiumLoginListener2.constants[28]);
        PremiumLoginListener2.constantLong13 = Long.reverse(-5678208854537049793L);
        PremiumLoginListener2.constantLong09 = Long.reverse(-1152921504606846976L);
        PremiumLoginListener2.constantInt23 = Integer.reverse(PremiumLoginListener2.constants[29]);
        PremiumLoginListener2.constantLong24 = Long.reverse(-5678208854537049793L);
        PremiumLoginListener2.constantLong22 = Long.reverse(-1152921504606846976L);
        // constantInt32 becomes the length of decryptedCache2 two lines down, so it must be
        // computed before that allocation.
        PremiumLoginListener2.constantInt32 = PremiumLoginListener2.constants[30] >>> PremiumLoginListener2.constants[31] | PremiumLoginListener2.constants[30] << - PremiumLoginListener2.constants[31];
        PremiumLoginListener2.constantInt02 = (PremiumLoginListener2.constants[32] >>> PremiumLoginListener2.constants[33] | PremiumLoginListener2.constants[32] << (PremiumLoginListener2.constants[33] ^ PremiumLoginListener2.constants[2]) + PremiumLoginListener2.constants[3]) & PremiumLoginListener2.constants[2];
        // Every cacheIndex passed to decryptString29 must be below this length, or the null check
        // there throws ArrayIndexOutOfBoundsException.
        PremiumLoginListener2.decryptedCache2 = new String[PremiumLoginListener2.constantInt32];
        // The slot indexes in initDecryptTables come from entries of constants, and each one must
        // be below this length.
        PremiumLoginListener2.encryptedStrings = new String[PremiumLoginListener2.constantInt02];
        // This runs last, after both arrays exist, so that any table setup it does can rely on
        // their being allocated.
        PremiumLoginListener2.initCipherTables();
    }

    /**
     * Bootstrap method for invokedynamic call sites: links to a static method of
     * PremiumLoginListener2 whose name and descriptor are decoded at runtime.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic throws when the decoded name or descriptor has no matching static method,
            // or when the lookup has no access to it. The catch below turns either case into a
            // RuntimeException.
            MethodHandle handle = lookup.findStatic(PremiumLoginListener2.class,
                    StringDecoder7.F("", (byte) 87, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 87, 67),
                            PremiumLoginListener2.class.getClassLoader()));
            // asType adapts the found handle to the exact type the call site expects. A
            // MutableCallSite allows its target to be replaced later without relinking.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // The message joins two decoded strings with the requested name and type, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 87, 67) + name
                    + StringDecoder7.F("", (byte) 87, 70) + type.toString(),
                    e);
        }
    }

    /**
     * Builds a DES cipher from a fixed seed and then writes decoded strings into slots of
     * PremiumLoginListener2.encryptedStrings. Each lookup or key exception is declared rather than
     * caught here.
     */
    private static void initDecryptTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // The seed is stored in a static field before use, so it stays readable after this method
        // returns.
        PremiumLoginListener2.desKeySeed = -245750634810225523L;
        // XOR with the fixed mask yields the 64-bit value whose bits are spread into the key bytes
        // below. decryptString29 XORs its own argument with the same mask.
        long desKeyLong = PremiumLoginListener2.desKeySeed ^ 0x30a97aed061d775eL;

        // The algorithm names for the cipher and the key factory are decoded at runtime. An
        // unknown name throws NoSuchAlgorithmException or NoSuchPaddingException, both of which
        // are declared.
        Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 80, 68));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 80, 70));

        // DESKeySpec reads the first eight bytes of this array and throws InvalidKeyException when
        // it has fewer than eight.
        byte[] desKeyBytes = new byte[PremiumLoginListener2.constants[34]];

        // Spreads the seed across the DES key bytes
        desKeyBytes[PremiumLoginListener2.constants[0]] = (byte) (desKeyLong >>> PremiumLoginListener2.constants[35]);
        // Slot 0 is set above this loop, so the loop starts at constants[3] and fills the
        // remaining slots.
        for (int i = PremiumLoginListener2.constants[3]; i < PremiumLoginListener2.constants[34]; i++) {
            // Shifting left by i times the array length discards the higher bits, and shifting
            // right by constants[35] brings the next bits down. The byte cast then keeps only the
            // low eight bits of the result.
            desKeyBytes[i] = (byte) (desKeyLong << i * PremiumLoginListener2.constants[34] >>> PremiumLoginListener2.constants[35]);
            "".length();
            if ((0xea ^ 0x85 ^ (0xf8 ^ 0x93)) == 0) {
                return;
            }
        }

        SecretKey desKey = keyFactory.generateSecret(new DESKeySpec(desKeyBytes));
        // The IV is a new zero-filled array with the same length as the key array. decryptString29
        // builds the same IV, so both cipher setups differ only in their key.
        cipher.init(PremiumLoginListener2.constants[36], desKey, new IvParameterSpec(new byte[PremiumLoginListener2.constants[34]]));

        // The loop runs constants[3] times. Only cases 0, 1, 2 and 4 assign anything, so later
        // iterations overwrite the slots that earlier ones filled.
        int size = PremiumLoginListener2.constants[3];

        for (int i = PremiumLoginListener2.constants[0]; i < size; i++) {
            switch (i) {
                case 0:
                    // Case 0 fills fifteen slots, each indexed through an entry of constants
                    // rather than a literal.
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[0]] = StringDecoder7.D("", (byte) 80, 68);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[3]] = StringDecoder7.F("", (byte) 80, 70);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[36]] = StringDecoder7.decodeFoxtrot("", (byte) 80, 70);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[37]] = StringDecoder7.A("", (byte) 80, 65);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[31]] = StringDecoder7.C("", (byte) 80, 67);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[38]] = StringDecoder7.F("", (byte) 80, 70);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[39]] = StringDecoder7.B("", (byte) 80, 66);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[40]] = StringDecoder7.B("", (byte) 80, 66);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[34]] = StringDecoder7.E("", (byte) 80, 69);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[8]] = StringDecoder7.F("", (byte) 80, 70);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[41]] = StringDecoder7.F("", (byte) 80, 70);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[1]] = StringDecoder7.A("", (byte) 80, 65);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[42]] = StringDecoder7.A("", (byte) 80, 65);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[43]] = StringDecoder7.E("", (byte) 80, 69);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[44]] = StringDecoder7.E("", (byte) 80, 69);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 1:
                    // When the loop reaches this case, it replaces every slot that case 0 set,
                    // because it writes the same fifteen indexes.
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[0]] = StringDecoder7.C("", (byte) 80, 67);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[3]] = StringDecoder7.D("", (byte) 80, 68);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[36]] = StringDecoder7.B("", (byte) 80, 66);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[37]] = StringDecoder7.F("", (byte) 80, 70);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[31]] = StringDecoder7.C("", (byte) 80, 67);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[38]] = StringDecoder7.decodeEcho("", (byte) 80, 69);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[39]] = StringDecoder7.B("", (byte) 80, 66);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[40]] = StringDecoder7.A("", (byte) 80, 65);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[34]] = StringDecoder7.F("", (byte) 80, 70);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[8]] = StringDecoder7.C("", (byte) 80, 67);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[41]] = StringDecoder7.C("", (byte) 80, 67);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[1]] = StringDecoder7.C("", (byte) 80, 67);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[42]] = StringDecoder7.A("", (byte) 80, 65);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[43]] = StringDecoder7.F("", (byte) 80, 70);
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[44]] = StringDecoder7.F("", (byte) 80, 70);
                    "".length();
                    if (StringDecoder7.D("", (byte) 80, 68).length() < 0) {
                        return;
                    }
                    break;
                case 2:
                    // Only slot constants[0] is replaced here, so the other fourteen keep the
                    // values from case 1.
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[0]] = StringDecoder7.F("", (byte) 80, 70);
                    "".length();
                    if (StringDecoder7.D("", (byte) 80, 68).length()
                            < StringDecoder7.C("", (byte) 80, 67).length()) {
                        return;
                    }
                    break;
                case 4:
                    // This case sets slot constants[0] only when the loop runs at least five
                    // times, that is, when constants[3] is greater than 4.
                    PremiumLoginListener2.encryptedStrings[PremiumLoginListener2.constants[0]] = StringDecoder7.B("", (byte) 80, 66);
                    break;
                default:
                    break;
            }
            "".length();
            if (((0x16 ^ 0x4d) & ~(0xfa ^ 0xa1)) < 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.decodeDelta("", (byte) 80, 68).length()
                > StringDecoder7.F("", (byte) 80, 70).length()) {
            return;
        }
    }

    /**
     * Returns the plain text for cacheIndex and decrypts it only on the first request for that
     * index. Later calls return the cached string whatever args they pass, so only the args of the
     * first call affect the result.
     */
    private static String decryptString29(int cacheIndex, long args) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // For example, args = 0 gives 0xf ^ 0x30a97aed061d775e = 0x30a97aed061d7751, because XOR
        // with 0xf flips only the low four bits.
        long xorValue = args ^ 0xfL ^ 0x30a97aed061d775eL;

        // A hit skips all cipher work. The check and the later store are not synchronized, so two
        // threads on a first call may both decrypt the slot, and the later write stays.
        if (PremiumLoginListener2.decryptedCache2[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            // A new Cipher and SecretKeyFactory are created on each cache miss, so no cipher state
            // is shared between calls.
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 79, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 79, 70));
            } catch (Exception ex) {
                // A failed lookup is rethrown as an unchecked RuntimeException with a decoded
                // message, which is why neither lookup exception appears in the throws clause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 79, 69));
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 79, 67).length() >= 0) {
                return null;
            }

            // The key bytes are built as in initDecryptTables, but from the per-call value instead
            // of the fixed seed.
            byte[] keyBytes = new byte[PremiumLoginListener2.constants[34]];
            // Spreads the per-call value across the DES key bytes
            keyBytes[PremiumLoginListener2.constants[0]] = (byte) (xorValue >>> PremiumLoginListener2.constants[35]);
            for (int i = PremiumLoginListener2.constants[3]; i < PremiumLoginListener2.constants[34]; i++) {
                keyBytes[i] = (byte) (xorValue << i * PremiumLoginListener2.constants[34] >>> PremiumLoginListener2.constants[35]);
                "".length();
                if (null != null) {
                    return null;
                }
            }

            // A key array shorter than eight bytes fails in the DESKeySpec constructor with
            // InvalidKeyException.
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // This uses the same mode constant and the same zero IV length as initDecryptTables.
            cipher.init(PremiumLoginListener2.constants[36], key, new IvParameterSpec(new byte[PremiumLoginListener2.constants[34]]));

            // The entry is Base64-decoded, decrypted in one doFinal call, and read as UTF-8. The
            // cache is written only after doFinal succeeds, so a failure leaves the slot null and
            // the next call tries again.
            PremiumLoginListener2.decryptedCache2[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(PremiumLoginListener2.encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        // Returns the cached reference, so repeated calls for one index give the identical String
        // object.
        return PremiumLoginListener2.decryptedCache2[cacheIndex];
    }

    /**
     * Both arguments go unchanged to DesStringCipher3, because this class declares no instance
     * fields of its own.
     */
    public DesStringDecryptor3(String value, String desKey) {
        super(value, desKey);
    }
}
