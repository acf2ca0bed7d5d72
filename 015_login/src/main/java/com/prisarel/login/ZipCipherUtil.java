/*
 * Zips and unzips files with the bundled zip4j library, and also holds a per-index string
 * decryptor and an invokedynamic bootstrap. The static initializer derives keys and table sizes
 * from the constants array, allocates the two string arrays and then calls loadEncodedStrings.
 * decryptString decrypts an entry with DES on first use and keeps the text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import java.io.File;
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

public class ZipCipherUtil {
    private static int keyB;
    private static int keyA;
    private static int cacheSize;
    /**
     * Base64 text of encrypted entries, read by index in decryptString.
     */
    private static String[] encodedStrings;
    private static long longKeyA;
    private static long longKeyB;
    /**
     * Decrypted text per index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedCache;
    private static int[] constants;
    private static int encodedCount;

    static {
        ZipCipherUtil.initConstants();
        ZipCipherUtil.keyA = Integer.reverse(ZipCipherUtil.constants[0]);
        ZipCipherUtil.keyB = Integer.reverse(ZipCipherUtil.constants[1]);
        ZipCipherUtil.longKeyA = Long.reverse(3932465758168005018L);
        ZipCipherUtil.cacheSize = (ZipCipherUtil.constants[2] >>> ZipCipherUtil.constants[3] | ZipCipherUtil.constants[2] << (ZipCipherUtil.constants[3] ^ ZipCipherUtil.constants[1]) + ZipCipherUtil.constants[4]) & ZipCipherUtil.constants[1];
        ZipCipherUtil.encodedCount = (ZipCipherUtil.constants[5] >>> ZipCipherUtil.constants[6] | ZipCipherUtil.constants[5] << -ZipCipherUtil.constants[6]) & ZipCipherUtil.constants[1];
        // Both arrays are allocated before loadEncodedStrings runs, so it has storage to fill;
        // their sizes come from the two derived counts.
        ZipCipherUtil.decodedCache = new String[ZipCipherUtil.cacheSize];
        ZipCipherUtil.encodedStrings = new String[ZipCipherUtil.encodedCount];
        ZipCipherUtil.loadEncodedStrings();
    }

    /**
     * Fills the ten slots that the static initializer and decryptString read, some of them from
     * lengths returned by StringDecoder7.
     */
    private static void initConstants() {
        ZipCipherUtil.constants = new int[10];
        ZipCipherUtil.constants[0] = (1 + 124 - 8 + 26 ^ 87 + 49 - 25 + 35) & (0x6D ^ 0x9 ^ (0x2A ^ 0x53) ^ -StringDecoder7.E("", (byte)59, 69).length());
        ZipCipherUtil.constants[1] = -StringDecoder7.B("", (byte)59, 66).length();
        ZipCipherUtil.constants[2] = 0x7B ^ 0x34 ^ (0x0 ^ 0xF);
        ZipCipherUtil.constants[3] = 0xF3 ^ 0xB5;
        ZipCipherUtil.constants[4] = StringDecoder7.E("", (byte)59, 69).length();
        ZipCipherUtil.constants[5] = ~0x57bc & 0x457bc;
        ZipCipherUtil.constants[6] = 0xB8 ^ 0xB1 ^ (0x95 ^ 0xAE);
        ZipCipherUtil.constants[7] = 0x78 ^ 0x70;
        ZipCipherUtil.constants[8] = 0xD2 ^ 0xA9 ^ (0xD6 ^ 0x95);
        ZipCipherUtil.constants[9] = StringDecoder7.F("", (byte)59, 70).length();
    }

    // Decrypts the encoded string at the given index with a DES key derived from the seed, caching the result.
    private static String decryptString(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed values before key bytes are cut from it. The cache
        // check below uses only the index, so a later call with a different seed still returns the
        // first text.
        final long mixedSeed = seed ^ 0x44L ^ 0xc9c10cb8df366d67L;
        if (ZipCipherUtil.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and the key factory use the same algorithm name; if either lookup
                // fails, a RuntimeException replaces the checked exception.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 15, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 15, 67));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69));
            }
            "".length();
            if ((0xAE ^ 0xAA) < (0x4C ^ 0x48)) {
                return null;
            }
            // The key has constants[7] bytes. The loop fills positions from constants[4] to the
            // end, taking each byte from the mixed seed shifted left by pos times constants[7] and
            // then right by constants[8].
            final byte[] key = new byte[ZipCipherUtil.constants[7]];
            key[ZipCipherUtil.constants[0]] = (byte) (mixedSeed >>> ZipCipherUtil.constants[8]);
            int pos = ZipCipherUtil.constants[4];
            while (pos < ZipCipherUtil.constants[7]) {
                key[pos] = (byte) (mixedSeed << pos * ZipCipherUtil.constants[7] >>> ZipCipherUtil.constants[8]);
                ++pos;
                "".length();
                if (-StringDecoder7.E("", (byte) 15, 69).length() > 0) {
                    return null;
                }
            }
            // constants[9] selects the cipher mode, and the IV is a zero-filled array the same
            // length as the key.
            cipher.init(ZipCipherUtil.constants[9], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[ZipCipherUtil.constants[7]]));
            // An out-of-range index, bad Base64 or bad padding throws before the slot is set, so
            // the slot stays null and the next call retries.
            ZipCipherUtil.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ZipCipherUtil.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ZipCipherUtil.decodedCache[index];
    }

    /**
     * Adds source to the archive at destination, using addFolder for a directory and its contents
     * and addFile for a single file.
     */
    public static void zip(final File source, final File destination) {
        final ZipFile zipFile = new ZipFile(destination);
        if (source.isDirectory()) {
            zipFile.addFolder(source);
            "".length();
            if (StringDecoder7.E("", (byte)13, 69).length() < 0) {
                return;
            }
        }
        else {
            zipFile.addFile(source);
        }
    }

    /**
     * Extracts every entry of the source archive into the destination path.
     */
    public static void unzip(final File source, final File destination) {
        new ZipFile(source).extractAll(destination.toString());
    }

    /**
     * Invokedynamic bootstrap: returns a MutableCallSite targeting a static method of this class,
     * found by name and descriptor strings from StringDecoder7 and adapted to the call site's
     * type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ZipCipherUtil.class, StringDecoder7.B("", (byte)91, 66), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)91, 70), ZipCipherUtil.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // Lookup or adaptation failures are rethrown unchecked, with the requested name and
            // type in the message and the original exception as the cause.
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.E("", (byte)91, 69)).append(name).append(StringDecoder7.B("", (byte)91, 66)).append(type.toString()).toString(), ex);
        }
    }
}
