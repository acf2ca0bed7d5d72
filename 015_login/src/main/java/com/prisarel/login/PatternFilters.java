/*
 * Stores Base64 ciphertexts and turns them back into text on demand, and provides an invokedynamic
 * bootstrap that links call sites to static methods of this enum. initConstants fills a shared int
 * table that the other methods read for array sizes, indices, shift counts and the cipher mode, so
 * it has to run first. initEncryptedStrings derives eight key bytes from a fixed long and fills
 * the ciphertext table. decrypt builds key bytes the same way from its seed, decrypts one entry
 * and caches the plaintext by index. Algorithm names, method names and descriptors all come from
 * StringDecoder7 at run time.
 */
package com.prisarel.login;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Declares no constants, so it is never instantiated and only holds the static tables and methods
 * below.
 */
enum PatternFilters {
    ;
    private String[] labels;
    /**
     * Plaintext cache with one slot per index of encryptedStrings; a null slot means that entry
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; decrypt reads them by the same index it
     * caches under.
     */
    private static String[] encryptedStrings;
    /**
     * Set by initEncryptedStrings and XORed there with a fixed mask to give the 64-bit value its
     * key bytes are taken from.
     */
    private static long key;
    private static int spareInt1;
    private static long spareLong1;
    private static long spareLong2;
    private static int spareInt2;
    private static int spareInt3;
    private static int spareInt4;
    private static int spareInt5;
    private static long spareLong3;
    private static long spareLong4;
    private static int spareInt6;
    private static int spareInt7;
    private static long spareLong5;
    private static long spareLong6;
    private static int spareInt8;
    private static long spareLong7;
    private static int spareInt9;
    private static long spareLong8;
    private static int spareInt10;
    private static long spareLong9;
    private static int spareInt11;
    private static int spareInt12;
    private static long spareLong10;
    private static int spareInt13;
    private static int spareInt14;
    private static int spareInt15;
    private static int spareInt16;
    /**
     * Shared table filled by initConstants; entries 0, 5 and 20 are 0, 8 and 56, used as the first
     * index, the key and IV length in bytes (also bits per byte), and the shift that isolates a
     * long's top byte.
     */
    private static int[] constants;

    // Decrypts the string at the given index once and caches the result.
    private static String decrypt(int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XOR masks are fixed, so a given seed always yields the same 64-bit value and
        // therefore the same key bytes.
        final long obfuscatedNumber = seed ^ 0x57L ^ 0x84f76789fb68da49L;
        // Cipher setup and decryption happen only when the cache slot is empty; later calls for
        // the same index return the stored string directly.
        if (PatternFilters.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte)51, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)51, 67));
            }
            catch (final Exception e) {
                // A failed lookup of either algorithm is rethrown as an unchecked exception whose
                // message comes from the decoder.
                throw new RuntimeException(StringDecoder7.C("", (byte)51, 67));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // Key bytes are laid out big-endian: byte 0 holds the top eight bits of the 64-bit
            // value.
            final byte[] byteArray = new byte[PatternFilters.constants[5]];
            byteArray[PatternFilters.constants[0]] = (byte)(obfuscatedNumber >>> PatternFilters.constants[20]);
            int n = PatternFilters.constants[7];
            while (n < PatternFilters.constants[5]) {
                // Shifting left by n*8 drops the n higher bytes, and the unsigned shift by 56
                // keeps the next one; for n = 1 and value 0x1122334455667788 this gives 0x22.
                byteArray[n] = (byte)(obfuscatedNumber << n * PatternFilters.constants[5] >>> PatternFilters.constants[20]);
                n++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // Uses the mode held in constants[21], a key built from the eight bytes via
            // DESKeySpec, and a fresh all-zero eight-byte IV, so every entry is processed with the
            // same IV.
            cipher.init(PatternFilters.constants[21], keyFactory.generateSecret(new DESKeySpec(byteArray)), new IvParameterSpec(new byte[PatternFilters.constants[5]]));
            // The stored text is Base64-decoded, run through the cipher and read as UTF-8.
            // Malformed Base64 makes the decoder throw IllegalArgumentException, and bad padding
            // raises BadPaddingException; in both cases the slot stays null.
            PatternFilters.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PatternFilters.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PatternFilters.decryptedStrings[index];
    }

    /**
     * Must run before decrypt, initEncryptedStrings or anything else that indexes constants,
     * because those read sizes and indices from this table. Entries 3, 7, 21 and 22 depend on
     * StringDecoder7 output lengths, so they are only known at run time.
     */
    private static void initConstants() {
        (PatternFilters.constants = new int[26])[0] = 0;
        PatternFilters.constants[1] = 32;
        PatternFilters.constants[2] = 229;
        PatternFilters.constants[3] = -StringDecoder7.F("", (byte)33, 70).length();
        PatternFilters.constants[4] = -536870912;
        PatternFilters.constants[5] = 8;
        PatternFilters.constants[6] = 67;
        PatternFilters.constants[7] = StringDecoder7.C("", (byte)33, 67).length();
        PatternFilters.constants[8] = 88;
        PatternFilters.constants[9] = 33554432;
        PatternFilters.constants[10] = 248;
        PatternFilters.constants[11] = -1073741824;
        PatternFilters.constants[12] = 536870912;
        PatternFilters.constants[13] = -1610612736;
        PatternFilters.constants[14] = 65536;
        PatternFilters.constants[15] = 207;
        PatternFilters.constants[16] = -2147483647;
        PatternFilters.constants[17] = 94;
        PatternFilters.constants[18] = 18;
        PatternFilters.constants[19] = 1073741824;
        PatternFilters.constants[20] = 56;
        PatternFilters.constants[21] = StringDecoder7.F("", (byte)33, 70).length();
        PatternFilters.constants[22] = StringDecoder7.A("", (byte)33, 65).length();
        PatternFilters.constants[23] = 4;
        PatternFilters.constants[24] = 5;
        PatternFilters.constants[25] = 6;
    }

    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        PatternFilters.key = 8183275206819874795L;
        // Uses the same 64-bit mask as decrypt, but without the extra 0x57.
        final long obfuscatedNumber = PatternFilters.key ^ 0x84f76789fb68da49L;
        final Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)75, 69));
        final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)75, 68));
        // Same byte extraction as in decrypt, so these key bytes equal the ones decrypt builds
        // from any seed whose XOR with 0x57 equals key.
        final byte[] byteArray = new byte[PatternFilters.constants[5]];
        byteArray[PatternFilters.constants[0]] = (byte)(obfuscatedNumber >>> PatternFilters.constants[20]);
        int n = PatternFilters.constants[7];
        while (n < PatternFilters.constants[5]) {
            byteArray[n] = (byte)(obfuscatedNumber << n * PatternFilters.constants[5] >>> PatternFilters.constants[20]);
            n++;
            "".length();
            // If the two decoded lengths satisfy this equality, the method returns before the
            // cipher is initialised and before any ciphertext slot is filled.
            if (-StringDecoder7.F("", (byte)75, 70).length() == StringDecoder7.A("", (byte)75, 65).length()) {
                return;
            }
        }
        cipher.init(PatternFilters.constants[21], secretKeyFactory.generateSecret(new DESKeySpec(byteArray)), new IvParameterSpec(new byte[PatternFilters.constants[5]]));
        // Runs steps 0 to constants[7]-1. A later step overwrites what an earlier step put in the
        // same slot, and steps without a case (3, and those above 4) change nothing.
        // encryptedStrings must already have at least seven slots, because index constants[25] is
        // 6.
        final int count = PatternFilters.constants[7];
        int step = PatternFilters.constants[0];
        while (step < count) {
            switch (step) {
                case 0: {
                    PatternFilters.encryptedStrings[PatternFilters.constants[0]] = StringDecoder7.E("", (byte)75, 69);
                    PatternFilters.encryptedStrings[PatternFilters.constants[7]] = StringDecoder7.C("", (byte)75, 67);
                    PatternFilters.encryptedStrings[PatternFilters.constants[21]] = StringDecoder7.E("", (byte)75, 69);
                    PatternFilters.encryptedStrings[PatternFilters.constants[22]] = StringDecoder7.D("", (byte)75, 68);
                    PatternFilters.encryptedStrings[PatternFilters.constants[23]] = StringDecoder7.C("", (byte)75, 67);
                    PatternFilters.encryptedStrings[PatternFilters.constants[24]] = StringDecoder7.D("", (byte)75, 68);
                    PatternFilters.encryptedStrings[PatternFilters.constants[25]] = StringDecoder7.E("", (byte)75, 69);
                    "".length();
                    // If these two lengths differ, the method returns after step 0, with only that
                    // step's seven slots filled.
                    if (StringDecoder7.B("", (byte)75, 66).length() != StringDecoder7.A("", (byte)75, 65).length()) {
                        return;
                    }
                    break;
                }
                case 1: {
                    PatternFilters.encryptedStrings[PatternFilters.constants[0]] = StringDecoder7.F("", (byte)75, 70);
                    PatternFilters.encryptedStrings[PatternFilters.constants[7]] = StringDecoder7.D("", (byte)75, 68);
                    PatternFilters.encryptedStrings[PatternFilters.constants[21]] = StringDecoder7.B("", (byte)75, 66);
                    PatternFilters.encryptedStrings[PatternFilters.constants[22]] = StringDecoder7.D("", (byte)75, 68);
                    PatternFilters.encryptedStrings[PatternFilters.constants[23]] = StringDecoder7.D("", (byte)75, 68);
                    PatternFilters.encryptedStrings[PatternFilters.constants[24]] = StringDecoder7.F("", (byte)75, 70);
                    PatternFilters.encryptedStrings[PatternFilters.constants[25]] = StringDecoder7.F("", (byte)75, 70);
                    "".length();
                    // An empty decoded string here ends the method after step 1, leaving that
                    // step's values in place.
                    if (StringDecoder7.B("", (byte)75, 66).length() == 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    PatternFilters.encryptedStrings[PatternFilters.constants[0]] = StringDecoder7.E("", (byte)75, 69);
                    "".length();
                    // An empty decoded string here ends the method after step 2, with slot 0
                    // already replaced.
                    if (StringDecoder7.D("", (byte)75, 68).length() == 0) {
                        return;
                    }
                    break;
                }
                case 4: {
                    PatternFilters.encryptedStrings[PatternFilters.constants[0]] = StringDecoder7.D("", (byte)75, 68);
                    break;
                }
                default:
                    break;
            }
            step++;
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (-(29 ^ 197 ^ (12 ^ 38)) > 0) {
            return;
        }
    }

    // Binds an invokedynamic call site to a static method of this class.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // The target's name and descriptor are both decoded at run time. The descriptor is
            // parsed with this class's loader, and asType adapts the found handle to the call
            // site's type, throwing if the two are not convertible.
            return new MutableCallSite(lookup.findStatic(PatternFilters.class, StringDecoder7.B("", (byte)1, 66), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)1, 66), (PatternFilters.class.getClassLoader()))).asType(methodType));
        }
        catch (final Exception e) {
            // Any lookup, parsing or adaptation failure is rethrown with the requested name s and
            // the call-site type in the message, and with the cause attached.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte)1, 67)).append(s).append(StringDecoder7.A("", (byte)1, 65)).append(methodType.toString())), e);
        }
    }
}
