/*
 * Decrypts string constants at run time with DES, using a key built from a 64-bit value, and
 * caches each result. The static initializer sizes the plaintext and ciphertext tables held in
 * LogFilter from LogFilter.constants, and then initKeys fills the ciphertext table. decryptString
 * Base64-decodes an entry, decrypts it and stores the UTF-8 text, so later calls for that index
 * return the cached string. bootstrap links an invokedynamic call site to a static method of
 * LogFilter that it finds by name and descriptor. The class is also a java.util.logging Filter
 * that accepts every record.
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
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesStringDecryptor7 implements Filter {

    private static int decryptedCount;
    private static int shiftedMask;
    private static long seedKey;
    private static int rotatedMask;
    private static int reversedMinValue;
    private static int[] constants;
    private static int encryptedCount;
    private static int reversedMask;
    private static long reversedSeed;

    // Sets up the string tables held by LogFilter
    static {
        // This must run first, because every later statement in the block reads
        // LogFilter.constants.
        LogFilter.initConstants();
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves that bit to bit 0, so this
        // value is 1.
        LogFilter.reversedMinValue = Integer.reverse(Integer.MIN_VALUE);
        // Combines a right shift and a left shift of constants[0], then masks the result with
        // constants[2]; Java uses only the low five bits of an int shift count, so negative counts
        // wrap around.
        LogFilter.shiftedMask = (LogFilter.constants[0] >>> LogFilter.constants[1] | LogFilter.constants[0] << (LogFilter.constants[1] ^ LogFilter.constants[2]) + LogFilter.constants[3]) & LogFilter.constants[2];
        LogFilter.reversedMask = Integer.reverse(LogFilter.constants[2]);
        LogFilter.reversedSeed = Long.reverse(-2092605780823121694L);
        // This is constants[0] rotated right by constants[4] bits, because a left shift by the
        // negated count fills the bits vacated by the right shift, masked by constants[2].
        LogFilter.rotatedMask = (LogFilter.constants[0] >>> LogFilter.constants[4] | LogFilter.constants[0] << -LogFilter.constants[4]) & LogFilter.constants[2];
        // Uses the same shift-and-mask form as shiftedMask, applied to constants[5] and
        // constants[6], and sets the size of the plaintext cache.
        LogFilter.decryptedCount = (LogFilter.constants[5] >>> LogFilter.constants[6] | LogFilter.constants[5] << (LogFilter.constants[6] ^ LogFilter.constants[2]) + LogFilter.constants[3]) & LogFilter.constants[2];
        // This also evaluates to 1, so encryptedStrings has a single slot.
        LogFilter.encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        LogFilter.decryptedStrings = new String[LogFilter.decryptedCount];
        LogFilter.encryptedStrings = new String[LogFilter.encryptedCount];
        // This runs last because initKeys writes into encryptedStrings, which must already be
        // allocated.
        LogFilter.initKeys();
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // Because this always returns true, installing the filter never drops a record.
        return true;
    }

    // Decrypts and caches the string at the given index with a DES key derived from the given value
    private static String decryptString(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with two fixed values is deterministic, so the same key argument always yields the
        // same DES key.
        long key2 = key ^ 0x5eL ^ 0x17bef9912aa1eec6L;
        // A null slot means the index has not been decrypted yet; a filled slot skips all cipher
        // work.
        if (LogFilter.decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 17, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 17, 68));
            } catch (Exception e) {
                // Lookup failures are rethrown unchecked, so the caller sees no checked exception
                // for a missing algorithm.
                throw new RuntimeException(StringDecoder7.A("", (byte) 17, 65));
            }
            "".length();
            if (((4 ^ 0x44 ^ (0xdf ^ 0xc2)) & (8 ^ 0x30 ^ (0xa4 ^ 0xc1) ^ -StringDecoder7.D("", (byte) 17, 68).length())) > StringDecoder7.D("", (byte) 17, 68).length()) {
                return null;
            }
            // DESKeySpec reads the first eight bytes and throws InvalidKeyException if the array
            // is shorter.
            byte[] keyBytes = new byte[LogFilter.constants[7]];
            keyBytes[LogFilter.constants[0]] = (byte) (key2 >>> LogFilter.constants[8]);
            int index = LogFilter.constants[3];
            while (index < LogFilter.constants[7]) {
                // Byte i is the result of shifting key2 left by i*constants[7] bits and then
                // unsigned right by constants[8], so each later byte takes lower-order bits; long
                // shift counts use only the low six bits.
                keyBytes[index] = (byte) (key2 << index * LogFilter.constants[7] >>> LogFilter.constants[8]);
                index++;
                "".length();
                if (((0x81 ^ 0x97 ^ (0x2e ^ 4)) & (StringDecoder7.decrypt("", (byte) 17, 68).length() ^ (0xaf ^ 0x92) ^ -StringDecoder7.B("", (byte) 17, 66).length())) == StringDecoder7.B("", (byte) 17, 66).length()) {
                    return null;
                }
            }
            // The IV is all zero bytes, and its length matches the key array.
            cipher.init(LogFilter.constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LogFilter.constants[7]]));
            // If padding or block size is wrong, doFinal throws before the store, so the slot
            // stays null and a later call tries again.
            LogFilter.decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(LogFilter.encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return LogFilter.decryptedStrings[id];
    }

    // Bootstrap for invokedynamic call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the call site's type, and any mismatch is caught
            // below; a MutableCallSite can be given a new target later.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(LogFilter.class, StringDecoder7.C("", (byte) 60, 67), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 60, 70), LogFilter.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 60, 70) + name + StringDecoder7.F("", (byte) 60, 70) + type.toString(), e);
        }
    }

    private static void initKeys() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LogFilter.seedKey = 5118297840074469145L;
        // The same XOR constant is applied as in decryptString.
        long seed = LogFilter.seedKey ^ 0x17bef9912aa1eec6L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 111, 66));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 111, 66));
        // This builds the key the same way as decryptString, from seed instead of key2.
        byte[] keyBytes = new byte[LogFilter.constants[7]];
        keyBytes[LogFilter.constants[0]] = (byte) (seed >>> LogFilter.constants[8]);
        int index = LogFilter.constants[3];
        while (index < LogFilter.constants[7]) {
            keyBytes[index] = (byte) (seed << index * LogFilter.constants[7] >>> LogFilter.constants[8]);
            index++;
            "".length();
            if (null != null) {
                return;
            }
        }
        cipher.init(LogFilter.constants[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LogFilter.constants[7]]));
        // Positions run from constants[0] up to constants[3]; each case writes slot constants[0],
        // so a later case replaces an earlier value.
        int count = LogFilter.constants[3];
        int position = LogFilter.constants[0];
        while (position < count) {
            switch (position) {
                case 0: {
                    LogFilter.encryptedStrings[LogFilter.constants[0]] = StringDecoder7.D("", (byte) 111, 68);
                    "".length();
                    if (((25 + 11 - -64 + 27 ^ (0x12 ^ 0x32)) & (0x4c ^ 0x36 ^ (6 ^ 0x23) ^ -StringDecoder7.F("", (byte) 111, 70).length())) < 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    LogFilter.encryptedStrings[LogFilter.constants[0]] = StringDecoder7.A("", (byte) 111, 65);
                    "".length();
                    if (-StringDecoder7.A("", (byte) 111, 65).length() >= 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    LogFilter.encryptedStrings[LogFilter.constants[0]] = StringDecoder7.C("", (byte) 111, 67);
                    "".length();
                    if (StringDecoder7.D("", (byte) 111, 68).length() != StringDecoder7.B("", (byte) 111, 66).length()) {
                        return;
                    }
                    break;
                }
                case 4:
                    // Case 4 is reached only if constants[3] exceeds 4.
                    LogFilter.encryptedStrings[LogFilter.constants[0]] = StringDecoder7.C("", (byte) 111, 67);
                    break;
                default:
                    break;
            }
            position++;
            "".length();
            if (StringDecoder7.B("", (byte) 111, 66).length() < 0) {
                return;
            }
        }
        "".length();
        if ((0x80 ^ 0x84 ^ (0x37 ^ 0x6e) & ~(0 ^ 0x59)) <= StringDecoder7.D("", (byte) 111, 68).length()) {
            return;
        }
    }

}
