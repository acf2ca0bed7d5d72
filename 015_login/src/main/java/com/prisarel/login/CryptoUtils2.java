/*
 * Provides stream helpers (copying with a set buffer size, hashing a stream into a text digest,
 * reading a stream fully into a byte array) and a one-slot string table that is decrypted with DES
 * from Base64 text on first use. The static initializer fills constantTable, derives the other
 * static numbers from it, allocates both string arrays, then runs initStringTables; that order
 * matters because every derived field and the arrays read constantTable. decryptString reads
 * encodedStrings and caches its result in decodedStrings at the same index. bootstrapCallSite
 * resolves a static method of this class by a name and descriptor from StringDecoder7 and wraps it
 * in a MutableCallSite.
 */
package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtils2 {

    private static int ENCODED_CACHE_SIZE;
    private static int hashBufferSize;
    private static final int firstConstant;
    private static int keyShiftA;
    private static int zeroIndexA;
    private static int keyShiftB;
    private static long longKeyB;
    private static int oneValue;
    /**
     * Plaintext cache; a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int keyShiftD;
    /**
     * Base64 ciphertext, indexed in step with decodedStrings and filled by initStringTables.
     */
    private static String[] encodedStrings;
    private static int updateOffset;
    private static long longKeyA;
    private static int byteMask;
    private static int hexByteFlag;
    private static int zeroOffset;
    private static int startIndex;
    /**
     * Must be filled before any field derived from it is computed, so initConstantTable runs first
     * in the static block.
     */
    private static int[] constantTable;
    private static int zeroIndexC;
    private static int DECODED_CACHE_SIZE;
    private static int copyBufferSize;
    private static int hexRadix;
    private static int hexPrefixLength;
    /**
     * Set only inside initStringTables; XORed there with a fixed mask to form the DES key
     * material.
     */
    private static long KEY_SEED;

    static {
        initConstantTable();
        firstConstant = constantTable[0];
        keyShiftB = Integer.reverse(constantTable[1]);
        // The pattern x >>> n | x << -n rotates x right by n bits, because Java uses only the low
        // five bits of an int shift count. The form (n ^ 255) + 1 gives the same count for n below
        // 256: for n = 31 it yields 225, whose low five bits are 1. Here x is constantTable[2] =
        // 0, so the result is 0 whatever the shift.
        zeroIndexC = constantTable[2] >>> constantTable[3] | constantTable[2] << (constantTable[3] ^ constantTable[4]) + constantTable[5];
        // Rotating 0 still gives 0, so zeroIndexA is 0, the only valid index into a singleton
        // list.
        zeroIndexA = (constantTable[2] >>> constantTable[6] | constantTable[2] << -constantTable[6]) & constantTable[4];
        copyBufferSize = constantTable[7] >>> constantTable[8] | constantTable[7] << -constantTable[8];
        zeroOffset = (constantTable[2] >>> constantTable[9] | constantTable[2] << -constantTable[9]) & constantTable[4];
        keyShiftA = constantTable[4] >>> constantTable[10] | constantTable[4] << (constantTable[10] ^ constantTable[4]) + constantTable[5];
        keyShiftD = Integer.reverse(constantTable[2]);
        hashBufferSize = constantTable[11] >>> constantTable[6] | constantTable[11] << -constantTable[6];
        updateOffset = constantTable[2] >>> constantTable[12] | constantTable[2] << (constantTable[12] ^ constantTable[4]) + constantTable[5];
        startIndex = Integer.reverse(constantTable[2]);
        byteMask = (constantTable[13] >>> constantTable[14] | constantTable[13] << (constantTable[14] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        hexByteFlag = Integer.reverse(constantTable[15]);
        hexRadix = (constantTable[16] >>> constantTable[17] | constantTable[16] << (constantTable[17] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        hexPrefixLength = (constantTable[18] >>> constantTable[19] | constantTable[18] << (constantTable[19] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        oneValue = (constantTable[2] >>> constantTable[20] | constantTable[2] << (constantTable[20] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        longKeyA = Long.reverse(5365389369602818344L);
        longKeyB = Long.reverse(-5044031582654955520L);
        // Integer.reverse moves the lone top bit of MIN_VALUE to bit 0, so both sizes are 1 and
        // each array has exactly one slot.
        DECODED_CACHE_SIZE = Integer.reverse(Integer.MIN_VALUE);
        ENCODED_CACHE_SIZE = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[DECODED_CACHE_SIZE];
        encodedStrings = new String[ENCODED_CACHE_SIZE];
        // checked exceptions cannot leave a static initializer directly
        try {
            initStringTables();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static void initConstantTable() {
        constantTable = new int[24];
        constantTable[0] = 703737496;
        constantTable[1] = -1153957867;
        constantTable[2] = 0;
        constantTable[3] = 31;
        constantTable[4] = 255;
        constantTable[5] = 1;
        constantTable[6] = 17;
        constantTable[7] = 2063;
        constantTable[8] = 17;
        constantTable[9] = 15;
        constantTable[10] = 27;
        constantTable[11] = 4266;
        constantTable[12] = 16;
        constantTable[13] = 362;
        constantTable[14] = 30;
        constantTable[15] = 509150341;
        constantTable[16] = 4;
        constantTable[17] = 31;
        constantTable[18] = 9;
        constantTable[19] = 30;
        constantTable[20] = 7;
        constantTable[21] = 8;
        constantTable[22] = 56;
        // Entries 21 and 22 (8 and 56) drive DES key-byte extraction; entry 23 makes both
        // cipher.init calls use decrypt mode.
        constantTable[23] = Cipher.DECRYPT_MODE;
    }

    /**
     * Delegates to EmbeddedResources.copyStream with the size derived in the static block.
     */
    public static void copyStream(InputStream src, OutputStream dest) throws IOException {
        EmbeddedResources.copyStream(src, dest, copyBufferSize);
    }

    public static String digestToHex(InputStream src, MessageDigest hasher) throws IOException {
        byte[] buffer = new byte[hashBufferSize];

        int read;
        // The loop ends on the first read that returns zero or less, so end of stream (-1)
        // finishes hashing.
        while((read = src.read(buffer)) > 0) {
            // updateOffset is 0, because it rotates constantTable[2], which is 0, so each chunk is
            // hashed from the start of the buffer.
            hasher.update(buffer, updateOffset, read);
            "".length();
            if (StringDecoder7.B("", (byte) 93, 66).length()
                    == -StringDecoder7.D("", (byte) 93, 68).length()) {
                return null;
            }
        }

        // digest() completes the hash and resets the MessageDigest, so the same instance can be
        // reused afterwards.
        byte[] digest = hasher.digest();
        StringBuilder builder = new StringBuilder();
        byte[] bytes = digest;
        int length = bytes.length;

        // startIndex is Integer.reverse(0) = 0, so every digest byte is formatted.
        for(int index = startIndex; index < length; ++index) {
            byte value = bytes[index];
            // Each byte is masked, offset by hexByteFlag, rendered in base hexRadix, and its first
            // hexPrefixLength characters are dropped before being appended.
            builder.append(Integer.toString((value & byteMask) + hexByteFlag, hexRadix).substring(hexPrefixLength));
            "".length();
            if (StringDecoder7.D("", (byte) 93, 68).length() > (0x9a ^ 0x9e)) {
                return null;
            }
        }

        return builder.toString();
    }

    @CheckReturnValue
    public static byte[] readAllBytes(InputStream src, int bufferSize) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] result;
        try {
            EmbeddedResources.copyStream(src, output, bufferSize);
            result = output.toByteArray();
        } catch (Throwable e) {
            // The singleton list holds only output, which was just created, so get(0) is non-null
            // and close always runs.
            if (Collections.singletonList(output).get(zeroIndexA) != null) {
                output.close();
            }
            // Precise rethrow lets the method declare only IOException even though Throwable is
            // caught.
            throw e;
        }
        if (Collections.singletonList(output).get(zeroIndexC) != null) {
            output.close();
        }

        return result;
    }

    /**
     * Returns the cached plaintext for index, decrypting it only on the first call; index must be
     * 0, the array's only slot. The key is seed ^ 0x5d ^ a fixed mask, so passing KEY_SEED ^ 0x5d
     * reproduces the key built in initStringTables.
     */
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x5dL ^ 0x681a2a77d25fa0afL;
        if(decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte)114, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)114, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)114, 66));
            }
            "".length();
            if (-(0x30 ^ 0x35) >= 0) {
                return null;
            }

            // DES key bytes are taken from the key, most significant byte first
            byte[] keyBytes = new byte[constantTable[21]];
            keyBytes[constantTable[2]] = (byte)((int)(key >>> constantTable[22]));

            for (int i = constantTable[5]; i < constantTable[21]; ++i) {
                // Shifting left by 8 * i discards the i higher bytes, and >>> 56 keeps the next
                // one. For i = 1, bits 48 to 55 of key become keyBytes[1].
                keyBytes[i] = (byte)((int)(key << i * constantTable[21] >>> constantTable[22]));
                "".length();
                if (((0xb3 ^ 0x9e) & ~(0x72 ^ 0x5f)) < 0) {
                    return null;
                }
            }

            // The IV is a fresh 8-byte array, so it is zero-filled.
            cipher.init(constantTable[23], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[21]]));
            // encodedStrings[index] must already be set by initStringTables, or Base64 decoding of
            // a null string fails.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Has the standard invokedynamic bootstrap shape (Lookup, name, type). asType adapts the found
     * handle to the call site's type, and MutableCallSite lets its target be replaced later. Any
     * lookup or adaptation failure is rethrown with the requested name and type in the message.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(com.prisarel.login.CryptoUtils2.class, StringDecoder7.F("", (byte) 24, 70), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 24, 65), com.prisarel.login.CryptoUtils2.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 24, 68) + name + StringDecoder7.E("", (byte) 24, 69) + type.toString(), e);
        }
    }

    /**
     * Sets KEY_SEED, builds a DES key from it in the same byte order as decryptString, initialises
     * a decrypt cipher and loads the Base64 text into encodedStrings.
     */
    private static void initStringTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        KEY_SEED = 1477931670736580178L;
        long key = KEY_SEED ^ 0x681a2a77d25fa0afL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte)83, 68));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)83, 65));
        byte[] keyBytes = new byte[constantTable[21]];
        keyBytes[constantTable[2]] = (byte)((int)(key >>> constantTable[22]));

        for (int i = constantTable[5]; i < constantTable[21]; ++i) {
            keyBytes[i] = (byte)((int)(key << i * constantTable[21] >>> constantTable[22]));
            "".length();
            if (-StringDecoder7.F("", (byte) 83, 70).length()
                    >= StringDecoder7.C("", (byte) 83, 67).length()) {
                return;
            }
        }

        cipher.init(constantTable[23], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[21]]));
        // constantTable[5] is 1, so the loop runs once with entry 0.
        int entryCount = constantTable[5];

        for (int entry = constantTable[2]; entry < entryCount; ++entry) {
            switch (entry) {
                case 0:
                    // Slot 0 is the only array slot; decryptString later decodes it on demand.
                    encodedStrings[constantTable[2]] = StringDecoder7.F("", (byte)83, 70);
                    "".length();
                    if (((0x55 ^ 0x51 ^ (0x5c ^ 0x39)) & (0xb2 ^ 0xac ^ 90 + 20 - 33 + 50
                            ^ -StringDecoder7.D("", (byte) 83, 68).length())) > 0) {
                        return;
                    }
                    break;
                case 1:
                    encodedStrings[constantTable[2]] = StringDecoder7.F("", (byte)83, 70);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 2:
                    encodedStrings[constantTable[2]] = StringDecoder7.C("", (byte)83, 67);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 4:
                    encodedStrings[constantTable[2]] = StringDecoder7.F("", (byte)83, 70);
                    break;
                default:
                    break;
            }
            "".length();
            if (StringDecoder7.F("", (byte) 83, 70).length() < 0) {
                return;
            }
        }
        "".length();
        if ((0x49 ^ 0x1d ^ (0x58 ^ 8)) < 0) {
            return;
        }
    }

}
