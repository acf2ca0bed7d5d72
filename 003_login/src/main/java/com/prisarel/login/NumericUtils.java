/*
 * Gives null- and error-tolerant parsing of boxed numbers, a percentage helper, a character-set
 * membership test and a byte-count formatter that picks a unit suffix by logarithm. The format
 * pattern, unit suffixes and other texts are kept as Base64 ciphertext and decrypted on demand
 * with a DES key derived from a per-call long token. Each lookup goes through a private
 * linkedStringN method, which builds a MutableCallSite once through the bootstrap method c and
 * caches it, so later calls skip linking. The static initializer has a required order: allocate
 * both string arrays, fill the ciphertext array, then decrypt the constants and precompute the
 * unit powers that formatting reads.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NumericUtils {
    /**
     * ANDed with fifthUnitIndexMask to give the string index for the name stored at fifthUnitSlot.
     */
    private static int fifthUnitIndex;
    // decrypted strings, filled lazily by a(int, long)
    private static String[] decryptedStrings;
    /**
     * log10 of unitBase, set once in the static block; dividing log10(bytes) by it gives the
     * logarithm of bytes in base unitBase.
     */
    private static final double unitLog;
    /**
     * Passed to the decryptor as it stands, with no mask XORed in, unlike the key and mask pairs.
     */
    private static long fifthUnitKey;
    private static long separatorKeyMask;
    /**
     * XORed with formatKey to form the token passed to the decryptor; a() XORs further constants
     * into the token before building the DES key, so the token alone is not the key.
     */
    private static long formatKeyMask;
    /**
     * unitPowers[k] holds powerBase raised to k; its length equals units.length, so any index that
     * is valid for units is valid here.
     */
    private static final double[] unitPowers;
    /**
     * Unit suffixes in order of increasing power; its length caps digitGroups in
     * humanReadableByteCountSI and sizes unitPowers.
     */
    private static final String[] units;
    /**
     * Only bit 0 is read, by isDelimiter, to produce its false result.
     */
    private static int falseBit;
    /**
     * Built from the same bit pattern as unitBase, so both hold the same double and the
     * log-derived index matches the divisor.
     */
    private static double powerBase;
    /**
     * Length of encryptedStrings; every index passed to the decryptor must be below both this and
     * stringCount.
     */
    private static int encryptedCount;
    private static double percentScale;
    private static int secondUnitIndex;
    private static double unitBase;
    private static long firstUnitKey;
    private static long delimiterKey;
    private static int trueBit;
    private static long separatorKey;
    private static long formatKey;
    private static long firstUnitKeyMask;
    private static int thirdUnitSlot;
    private static long secondUnitKey;
    private static int notFound;
    private static long zeroBytesKeyMask;
    private static final String spareText;
    private static long delimiterKeyMask;
    private static int firstUnitIndex;
    private static int spareLabelIndex;
    private static long secondUnitKeyMask;
    private static int fifthUnitIndexMask;
    private static int unitCount;
    private static int firstPower;
    /**
     * The pattern is decrypted once in the static block; the same instance formats every call of
     * humanReadableByteCountSI.
     */
    private static final DecimalFormat numberFormat;
    private static long spareTextKey;
    private static int separatorIndex;
    // encrypted strings, Base64 encoded
    private static String[] encryptedStrings;
    private static int formatIndex;
    private static int fourthUnitSlot;
    private static int fifthUnitSlot;
    private static long keySeed;
    /**
     * Length of the decryptedStrings cache that a() fills.
     */
    private static int stringCount;
    private static final String spareLabel;
    private static int spareTextIndex;
    private static int zeroBytesIndex;
    private static int fourthUnitIndex;
    private static int thirdUnitIndex;
    private static long spareLabelKey;
    private static int secondUnitSlot;
    private static long thirdUnitKeyMask;
    /**
     * Set in its declaration, which runs before the static block because static initializers
     * execute in source order.
     */
    private static int delimiterIndex = Integer.reverse(0);
    private static long thirdUnitKey;
    private static int firstUnitSlot;
    private static long fourthUnitKey;
    private static long zeroBytesKey;

    static {
        // Each constant comes from bit reversal or a pair of opposite shifts; Java uses only the
        // low five bits of an int shift count, so each pair is a rotation. None of these
        // assignments reads another field, so only their placement before the allocations below
        // matters.
        delimiterKey = Long.reverse(2605413700820747602L);
        delimiterKeyMask = Long.reverse(-5908722711110090752L);
        notFound = Integer.reverse(-1);
        trueBit = Integer.reverse(Integer.MIN_VALUE);
        falseBit = Integer.reverse(0);
        percentScale = Double.longBitsToDouble(Long.reverse(39426L));
        zeroBytesIndex = (134217728 >>> 155 | 134217728 << -155) & ~0;
        zeroBytesKey = Long.reverse(2605413700820747602L);
        zeroBytesKeyMask = Long.reverse(-5908722711110090752L);
        separatorIndex = Integer.reverse(1073741824);
        separatorKey = Long.reverse(2605413700820747602L);
        separatorKeyMask = Long.reverse(-5908722711110090752L);
        stringCount = Integer.reverse(-805306368);
        encryptedCount = (360448 >>> 239 | 360448 << -239) & ~0;
        spareTextIndex = 1536 >>> 201 | 1536 << -201;
        spareTextKey = Long.reverse(-8491455781020154542L);
        spareLabelIndex = (64 >>> 132 | 64 << ~132 + 1) & ~0;
        spareLabelKey = Long.reverse(-8491455781020154542L);
        formatIndex = 1342177280 >>> 252 | 1342177280 << ~252 + 1;
        formatKey = Long.reverse(2605413700820747602L);
        formatKeyMask = Long.reverse(-5908722711110090752L);
        unitCount = (80 >>> 196 | 80 << ~196 + 1) & ~0;
        firstUnitSlot = Integer.reverse(0);
        firstUnitIndex = Integer.reverse(1610612736);
        firstUnitKey = Long.reverse(2605413700820747602L);
        firstUnitKeyMask = Long.reverse(-5908722711110090752L);
        secondUnitSlot = Integer.reverse(Integer.MIN_VALUE);
        secondUnitIndex = Integer.reverse(-536870912);
        secondUnitKey = Long.reverse(2605413700820747602L);
        secondUnitKeyMask = Long.reverse(-5908722711110090752L);
        thirdUnitSlot = 4 >>> 97 | 4 << ~97 + 1;
        thirdUnitIndex = Integer.reverse(268435456);
        thirdUnitKey = Long.reverse(2605413700820747602L);
        thirdUnitKeyMask = Long.reverse(-5908722711110090752L);
        fourthUnitSlot = Integer.reverse(-1073741824);
        fourthUnitIndex = Integer.reverse(-1879048192);
        fourthUnitKey = Long.reverse(-8491455781020154542L);
        fifthUnitSlot = Integer.reverse(536870912);
        fifthUnitIndex = 167772160 >>> 248 | 167772160 << ~248 + 1;
        fifthUnitIndexMask = Integer.reverse(-1);
        fifthUnitKey = Long.reverse(-8491455781020154542L);
        unitBase = Double.longBitsToDouble(Long.reverse(2306L));
        firstPower = 0 >>> 221 | 0 << -221;
        powerBase = Double.longBitsToDouble(Long.reverse(2306L));
        // Both arrays must exist before the first decryption: a() reads decryptedStrings and
        // encryptedStrings at the same index, and a null array there throws and fails class
        // initialization.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before every linkedString call below; an entry that is still null at decryption
        // time makes Base64 decoding throw.
        loadEncryptedStrings();
        spareText = linkedString0(spareTextIndex, spareTextKey);
        spareLabel = linkedString1(spareLabelIndex, spareLabelKey);
        // The key and mask are XORed here; DecimalFormat throws IllegalArgumentException on a
        // malformed pattern, which would fail class initialization.
        numberFormat = new DecimalFormat(linkedString2(formatIndex, formatKey ^ formatKeyMask));
        // Slot fields choose the array position and index fields choose the ciphertext entry, so
        // the two orders are independent.
        String[] names = new String[unitCount];
        names[firstUnitSlot] = linkedString3(firstUnitIndex, firstUnitKey ^ firstUnitKeyMask);
        names[secondUnitSlot] = linkedString4(secondUnitIndex, secondUnitKey ^ secondUnitKeyMask);
        names[thirdUnitSlot] = linkedString5(thirdUnitIndex, thirdUnitKey ^ thirdUnitKeyMask);
        names[fourthUnitSlot] = linkedString6(fourthUnitIndex, fourthUnitKey);
        names[fifthUnitSlot] = linkedString7(fifthUnitIndex & fifthUnitIndexMask, fifthUnitKey);
        units = names;
        // Taken once so humanReadableByteCountSI needs a single log10 per call.
        unitLog = Math.log10(unitBase);
        // one power of the unit base per unit suffix
        unitPowers = new double[units.length];
        // unitPowers[0] is powerBase to the power 0, which is 1, so counts in the lowest range are
        // shown undivided; unitPowers[2] is powerBase squared.
        for (int power = firstPower; power < unitPowers.length; power++) {
            unitPowers[power] = Math.pow(powerBase, power);
        }
    }

    /**
     * Looks up a decrypted character set (cached after the first call) and tests whether c occurs
     * in it; indexOf gives -1 when absent, and the index is compared with notFound. The result
     * comes from bit 0 of trueBit or falseBit.
     */
    public static boolean isDelimiter(char c) {
        if ((linkedString8(delimiterIndex, delimiterKey ^ delimiterKeyMask).indexOf(c) > notFound)) {
            return (trueBit & 1) != 0;
        } else {
            return (falseBit & 1) != 0;
        }
    }

    /**
     * Derives a DES key from keySeed, initializes a cipher with it, then fills encryptedStrings
     * with Base64 texts produced by StringDecoder7 routines.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 5378100938669167652L;
            long key = keySeed ^ 0xcc3e7493e5afb7b3L;
            // The transformation name is assembled from bytes at run time; getInstance throws if
            // no provider supports it, and the catch below rethrows that unchanged.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (46 + 23),
                    (byte) (37 + 46), (byte) (22 + 25), (byte) (46 + 21), (byte) (54 + 12), (byte) (58 + 9),
                    (byte) (10 + 37), 80, (byte) (54 + 21), (byte) (3 + 64), (byte) (60 + 23), (byte) (51 + 2),
                    (byte) (49 + 31), (byte) (75 + 22), (byte) (2 + 98), (byte) (67 + 33), (byte) (30 + 75),
                    (byte) (109 + 1), (byte) (79 + 24)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (65 + 18)},
                    StandardCharsets.UTF_8));
            // Big-endian split of the 64-bit key: byte 0 is the top 8 bits, byte i is the i-th
            // byte from the top. For example, 0x0102030405060708 gives bytes 01 through 08.
            // DESKeySpec reads these 8 bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With ciphers at 1 the loop body runs once, for i = 0, so case 0 supplies entries 0
            // through 10.
            int ciphers = 1;
            for (int i = 0; i < ciphers; i++) {
                switch (i) {
                    case 0:
                        // Each entry uses its own StringDecoder7 routine with its own byte and int
                        // arguments; a() later Base64-decodes and decrypts the entry at the same
                        // index.
                        encryptedStrings[0] = StringDecoder7.C("\u04a1\u04be\u049d\u0496\u0482\u049d\u0481\u04a4\u04b6\u04ab\u04a3\u04a9\u04d1\u04b0\u0490\u04d1\u04ae\u04a7\u04b0\u04c7\u04ae\u04a1\u049e\u049f",
                                (byte) 50, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0526\u0541\u0563\u0569\u0526\u053b\u0556\u054b\u054b\u0540\u055f\u0536",
                                (byte) 50, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u0560\u0533\u0527\u0569\u052a\u053e\u0545\u0538\u0541\u056b\u0541\u0536",
                                (byte) 50, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u04a1\u04be\u049d\u0496\u0482\u049d\u0481\u04a4\u04b6\u04ab\u04a3\u04a9\u04d1\u04b0\u0490\u04d1\u04ae\u04a7\u04b0\u04c7\u04ae\u04a1\u049e\u049f",
                                (byte) 50, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0483\u049e\u04c0\u04c6\u0483\u0498\u04b3\u04a8\u04a8\u049d\u04bc\u0493",
                                (byte) 50, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0527\u0560\u053c\u0538\u0561\u055f\u056b\u0527\u0562\u053f\u054d\u0536",
                                (byte) 50, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u0496\u047b\u049c\u0485\u04a4\u0495\u04c9\u04c7\u04be\u04a9\u0485\u0493",
                                (byte) 50, 67);
                        encryptedStrings[7] = StringDecoder7.B("\u014e\u014c\u012c\u0136\u015f\u012d\u015f\u0155\u0139\u0159\u0121\u012b",
                                (byte) 50, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0540\u0566\u0523\u0556\u0562\u052b\u0538\u056b\u056e\u0529\u0539\u0536",
                                (byte) 50, 69);
                        encryptedStrings[9] = StringDecoder7.B("\u0157\u014f\u0138\u014c\u0129\u014f\u012b\u014c\u0153\u0124\u0154\u012b",
                                (byte) 50, 66);
                        encryptedStrings[10] = StringDecoder7.D("\u047a\u0480\u04a7\u04c2\u0480\u0491\u04a6\u0496\u04ab\u04a8\u04ae\u0493",
                                (byte) 50, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04a1\u04be\u049d\u0496\u0482\u049d\u0481\u04a4\u04b6\u04ab\u04a2\u0488\u049d\u04ad\u04d1\u049b\u04b3\u04b4\u04a5\u04c0\u04ad\u04b1\u049e\u049f",
                                (byte) 50, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0483\u0481\u0478\u04b3\u04b3\u04c0\u0484\u04aa\u048c\u0487\u04c8\u0493",
                                (byte) 50, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u0568\u055f\u0558\u0566\u0549\u0529\u052d\u0539\u055f\u0526\u055b\u0536",
                                (byte) 50, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u04a1\u04be\u049d\u0496\u0482\u049d\u0481\u04a4\u04b6\u04ab\u04a5\u04bd\u04a1\u04c3\u049d\u04c3\u04d0\u04aa\u048d\u04c5\u04a1\u04c7\u049e\u049f",
                                (byte) 50, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u015b\u012f\u0127\u0158\u011d\u014b\u012d\u011f\u014f\u0166\u0125\u012b",
                                (byte) 50, 66);
                        encryptedStrings[5] = StringDecoder7.C("\u049b\u04c1\u04a2\u0492\u04a0\u04c6\u04b4\u04a6\u04a0\u04a5\u0484\u04bd\u04c8\u04d0\u04a8\u048e\u04a0\u04c7\u049e\u04d2\u0497\u04d7\u049e\u049f",
                                (byte) 50, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u012a\u015d\u011d\u0152\u0148\u014c\u011e\u0123\u012d\u0164\u0150\u012b",
                                (byte) 50, 66);
                        encryptedStrings[7] = StringDecoder7.A("\u014e\u0136\u015c\u0150\u013b\u011d\u0152\u012d\u0132\u011b\u0164\u012b",
                                (byte) 50, 65);
                        encryptedStrings[8] = StringDecoder7.E("\u0554\u0553\u0557\u055c\u0541\u0558\u053f\u053c\u052f\u0558\u056f\u0536",
                                (byte) 50, 69);
                        encryptedStrings[9] = StringDecoder7.B("\u0130\u015b\u0114\u012f\u015a\u0155\u0143\u0130\u0124\u015f\u0136\u012b",
                                (byte) 50, 66);
                        encryptedStrings[10] = StringDecoder7.B("\u0149\u0132\u0135\u0133\u0151\u0159\u0130\u0144\u0160\u012e\u013e\u012b",
                                (byte) 50, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0541\u055e\u0522\u053e\u055d\u0537\u0524\u0520\u0545\u0543\u056b\u055b\u0541\u054e\u0569\u056e\u0535\u056d\u0563\u0571\u054b\u056a\u0541\u0542",
                                (byte) 50, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u051f\u053b\u0520\u0538\u0535\u054d\u054a\u0568\u0564\u0563\u052d\u055d\u0531\u0543\u0562\u0553\u056e\u0558\u056d\u053a\u055c\u0573\u0548\u053b\u0557\u0581\u053c\u0539\u0539\u0572\u053b\u0543",
                                (byte) 50, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked ones included, leave undeclared; inside class
            // initialization a non-Error surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Integer.valueOf accepts an optional sign and decimal digits only. Spaces, an empty string,
     * or a value outside int range throw NumberFormatException, which maps to defaultValue.
     * Example: "2147483648" returns defaultValue; "-12" returns -12.
     */
    public static Integer parseIntOrDefault(String s, Integer defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }

    }

    /**
     * Delegates with a null default, so null, unparsable and out-of-range input all yield null:
     * "32768" gives null, "-32768" gives -32768.
     */
    @Nullable
    public static Short parseShortOrNull(String s) {
        return parseShortOrDefault(s, null);
    }

    // Target of every linked string call site; looked up by name in the bootstrap method c
    private static String a(int index, long token) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's token with two fixed constants. A token other than the one used to
        // encrypt the entry yields a different DES key, and decryption then throws or returns
        // different text.
        long key = token ^ 0x75L ^ 0xcc3e7493e5afb7b3L;
        // The cache is checked first, so the token matters only on the first call for an index;
        // later calls return the cached text whatever token they pass. An index outside the array
        // throws ArrayIndexOutOfBoundsException here, before any cipher work. The method is not
        // synchronized: two first calls may both decrypt, and the later store wins.
        if (decryptedStrings[index] == null) {
            Cipher cip;
            SecretKeyFactory skf;
            try {
                // Cipher and key factory names are assembled from bytes; a lookup failure becomes
                // an unchecked RuntimeException with a decoded message.
                cip = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (13 + 56), (byte) (62 + 21),
                        (byte) (34 + 13), (byte) (27 + 40), (byte) (26 + 40), 67, (byte) (25 + 22), (byte) (27 + 53),
                        (byte) (14 + 61), (byte) (54 + 13), (byte) (42 + 41), (byte) (29 + 24), (byte) (61 + 19),
                        (byte) (93 + 4), (byte) (71 + 29), (byte) (85 + 15), 105, (byte) (35 + 75), (byte) (24 + 79)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (34 + 35), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07e6\u07df\u0804\u0804\u07f6\u0809\u07ec\u0802",
                        (byte) 40, 67));
            }

            // Same big-endian split as in loadEncryptedStrings, so equal long keys give equal DES
            // keys.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            IvParameterSpec ivParams = new IvParameterSpec(new byte[8]);
            cip.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), ivParams);
            // Base64 text becomes ciphertext bytes, then plaintext decoded as UTF-8; storing it
            // makes later calls skip decryption.
            decryptedStrings[index] = new String(cip.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * (Lookup, String, MethodType)Object, the exact type that c must have for the findStatic
     * lookup in bootstrapHandle to succeed.
     */
    private static MethodType bootstrapType() {
        MethodType bootstrapMethodType = MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
        return bootstrapMethodType;
    }

    /**
     * (int, long)String: the type each call site must end with; site() compares the target type
     * with it, and invokeExact in the linkedString methods needs it to match exactly.
     */
    private static MethodType stringSiteType() {
        MethodType siteType = MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
        return siteType;
    }

    // Bootstrap method: binds a call site to the string decryption method a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target's name is built from a byte array and its type from a descriptor string
        // resolved with this class's loader. asType adapts the handle to the requested type and
        // throws WrongMethodTypeException if it cannot. The name argument appears only in the
        // error message, so every site gets the same target.
        try {
            return new MutableCallSite(lookup.findStatic(NumericUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163",
                    (byte) 74, 65), NumericUtils.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u084c\u0845\u086a\u086a\u085c\u086f\u0852\u0868\u04e6",
                    (byte) 74, 67) + name + StringDecoder7.C("\u04cd", (byte) 74, 67)
                    + type.toString(), ex);
        }
    }

    /**
     * Short.valueOf parses an int, then rejects values outside -32768 to 32767; "40000" and "1.0"
     * both return defaultValue.
     */
    public static Short parseShortOrDefault(String s, Short defaultValue) {
        if (s == null) return defaultValue;

        try {
            return Short.valueOf(s);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Gives null for null or unparsable input; "NaN", "Infinity" and hexadecimal floating forms
     * parse instead of falling back.
     */
    @Nullable
    public static Double parseDoubleOrNull(String s) {
        return parseDoubleOrDefault(s, null);
    }

    /**
     * Double.valueOf trims surrounding whitespace and accepts exponents and a trailing d or f
     * suffix. Overflow becomes Infinity rather than an exception, so "1e400" returns Infinity, not
     * defaultValue.
     */
    public static Double parseDoubleOrDefault(String s, Double defaultValue) {
        if (s == null) return defaultValue;

        try {
            return Double.valueOf(s);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Null, unparsable and out-of-int-range input all yield null.
     */
    @Nullable
    public static Integer parseIntOrNull(String s) {
        return parseIntOrDefault(s, null);
    }

    /**
     * required * percentScale is a double, so the division is floating point. total 0 gives
     * Infinity, -Infinity, or NaN when required is also 0, and never ArithmeticException. Example:
     * required 1, total 4 gives 0.25 * percentScale.
     */
    public static double percentage(long required, long total) {
        return (required * percentScale) / total;
    }

    public static String humanReadableByteCountSI(long bytes) {
        // Zero and negative counts return a fixed decrypted text; this also keeps log10 away from
        // 0, which gives -Infinity, and from negatives, which give NaN.
        if (bytes <= 0L) return linkedString9(zeroBytesIndex, zeroBytesKey ^ zeroBytesKeyMask);
        // digitGroups is floor(log base unitBase of bytes), capped at the last unit. A value in
        // [unitBase^k, unitBase^(k+1)) gives k. It must stay below units.length for both array lookups.
        int digitGroups = Math.min((int) (Math.log10(bytes) / unitLog), units.length - 1);
        // Example with a base B above 1.5: bytes = 1.5 * B^2 gives a logarithm of 2 plus
        // log_B(1.5), which lies between 2 and 3, so digitGroups is 2 and result is 1.5.
        double result = (bytes / unitPowers[digitGroups]);
        // The output is the formatted number, then a decrypted separator text, then the suffix for
        // that power.
        String text = numberFormat.format(result) + linkedString10(separatorIndex, separatorKey ^ separatorKeyMask) + units[digitGroups];
        return text;
    }

    /**
     * Long.valueOf: "9223372036854775808" overflows and returns defaultValue, and a literal suffix
     * as in "5L" is rejected as well.
     */
    public static Long parseLongOrDefault(String s, Long defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        try {
            return Long.valueOf(s);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Null, unparsable and out-of-long-range input all yield null.
     */
    @Nullable
    public static Long parseLongOrNull(String s) {
        return parseLongOrDefault(s, null);
    }

    /**
     * At a throw rethrow(x) site T is inferred as RuntimeException, so the compiler sees no
     * checked exception while the original Throwable is thrown unchanged at run time. The return
     * type lets callers write throw and end the branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of cells caches either the linked call site or the LinkageError from linking; a
     * stored error is rethrown by get() on every later call, so a failed link is never retried.
     * The site comes from running c through site() with a lookup, a name and the (int, long)String
     * type.
     */
    private static String linkedString0(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(0, null, ignored);
            }
        }
        try {
            // invokeExact needs the String cast and the int and long arguments to match the site
            // type exactly. Any Throwable from the target, checked ones included, is rethrown
            // unchanged by pass.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 1 caches the handle to c. A ReflectiveOperationException from findStatic is turned into
     * a LinkageError by failure() and cached, so after a failed lookup every linkedString call
     * that reaches this method throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NumericUtils.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ignored) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ignored));
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(1, null, ignored);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Same scheme as linkedString0, in slot 2; called only from the static block for spareLabel.
     */
    private static String linkedString1(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(2, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Same scheme in slot 3; called only from the static block for the number format pattern.
     */
    private static String linkedString2(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(3, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Same scheme in slot 4; called only for the unit name at firstUnitSlot.
     */
    private static String linkedString3(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(4, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Same scheme in slot 5; called only for the unit name at secondUnitSlot.
     */
    private static String linkedString4(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(5, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Same scheme in slot 6; called only for the unit name at thirdUnitSlot.
     */
    private static String linkedString5(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(6, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Same scheme in slot 7; called only for the unit name at fourthUnitSlot.
     */
    private static String linkedString6(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(7, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Same scheme in slot 8; called only for the unit name at fifthUnitSlot.
     */
    private static String linkedString7(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(8, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 9, used by isDelimiter on every call; it passes the same name as linkedString0 but
     * links its own call site in its own slot.
     */
    private static String linkedString8(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(9, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 10, used by humanReadableByteCountSI for the text returned for counts of zero or less.
     */
    private static String linkedString9(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(10, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 11, used by humanReadableByteCountSI for the text between the number and the unit
     * suffix.
     */
    private static String linkedString10(int p0, long p1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError ignored) {
                link = CallSiteLinkage.keep(11, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ignored) {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * An immutable record per slot, holding either a linked object or the LinkageError from
     * linking it. The twelve slots are indexed by the fixed numbers in the linkedString methods
     * and bootstrapHandle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets the first stored record win; a thread that loses the race gets
            // the winner's record, so every caller sees one outcome per slot.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown as the same instance on every call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                // bootstrapArgs are the lookup, the name and the requested type. The result must
                // be a CallSite whose target type equals the type at index 2; otherwise the
                // ClassCastException or WrongMethodTypeException thrown below is wrapped in
                // BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                // Rejects a bootstrap with fewer than two parameters or a first parameter that is
                // not Lookup. It then casts the bootstrap's result through an identity handle for
                // the class at bootstrapArgs[2], so a wrong type ends as BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned as is. Otherwise the default is
            // IncompatibleClassChangeError; the three exception types checked below extend
            // ReflectiveOperationException separately, so at most one replaces the default.
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError jump = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                jump = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                jump = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                jump = new NoSuchFieldError(ex.getMessage());
            }
            // The cause points at the underlying cause when present, otherwise at ex itself.
            jump.initCause(ex.getCause() == null ? ex : ex.getCause());
            return jump;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow; the linkedString methods use it to
         * pass any Throwable from a call site through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
