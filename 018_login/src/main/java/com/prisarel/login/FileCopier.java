/*
 * Cleans up a plugin folder in two ways: it deletes files older than an age limit, walking
 * directories recursively, and it deletes other jars whose embedded YAML descriptor declares the
 * same name as the running plugin. Log texts and lookup keys are kept as Base64 ciphertext. The
 * static initializer fills that ciphertext, and each entry is decrypted on first use with a key
 * built from a per-call seed, then cached by index. Each decryptPart helper reaches the decryptor
 * through a MutableCallSite that a bootstrap method builds once. The site, or the LinkageError
 * raised while building it, is stored in a shared AtomicReferenceArray so that later calls reuse
 * it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and is fixed by the static initializer, so the class needs no instance. The
 * initializer must finish, with every index, seed and encoded slot set, before any public method
 * can decrypt a message or key.
 */
public class FileCopier {

    /**
     * The factors are multiplied left to right, 30*24*60*60 = 2,592,000, as an int that stays in
     * range; multiplying by 1000L then widens to long, so the result 2,592,000,000 does not
     * overflow int arithmetic.
     */
    private static final long THIRTY_DAYS_MS = 30 * 24 * 60 * 60 * 1000L;
    /**
     * One shared parser, created after initStrings, that readJarYaml uses for every jar
     * descriptor.
     */
    private static final Yaml yaml;

    /**
     * Age limit passed to FileUtils3.isOlderThan by deleteIfExpired; it is set once in the static
     * initializer.
     */
    private static long maxFileAge;
    /**
     * Each message or key uses an Index (its slot in encodedStrings and decodedStrings) and a Seed
     * (used to derive the decryption key), and some also use a Mask. An int Mask is ANDed with the
     * index; every int mask here works out to -1, so index & mask equals index. A long SeedMask is
     * XORed with the seed before use.
     */
    private static int expiredPrefixIndex;
    private static int expiredPrefixMask;
    private static long expiredPrefixSeed;
    private static int expiredSuffixIndex;
    private static long expiredSuffixSeed;
    private static long expiredSuffixSeedMask;
    private static int entryNameIndex;
    private static int entryNameMask;
    private static long entryNameSeed;
    private static int altEntryNameIndex;
    private static int altEntryNameMask;
    private static long altEntryNameSeed;
    private static int fileSuffixIndex;
    private static long fileSuffixSeed;
    private static int nameKeyIndex;
    private static long nameKeySeed;
    private static int duplicatePrefixIndex;
    private static long duplicatePrefixSeed;
    private static long duplicatePrefixSeedMask;
    private static int duplicateSuffixIndex;
    private static long duplicateSuffixSeed;
    private static int readErrorPrefixIndex;
    private static long readErrorPrefixSeed;
    private static long readErrorPrefixSeedMask;
    private static int readErrorMiddleIndex;
    private static int readErrorMiddleMask;
    private static long readErrorMiddleSeed;
    private static int readErrorSuffixIndex;
    private static int readErrorSuffixMask;
    private static long readErrorSuffixSeed;
    private static int scanErrorIndex;
    private static int scanErrorMask;
    private static long scanErrorSeed;
    /**
     * Both counts are computed to 12, one slot for each of the twelve index fields. The indices
     * take the values 0 through 11, each used once.
     */
    private static int decodedStringCount;
    private static int encodedStringCount;
    /**
     * Base64 ciphertext per slot, filled by initStrings; a decodes slot k when asked for index k.
     */
    private static String[] encodedStrings;
    /**
     * Lazy cache of plaintext per slot; a null entry means the slot has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Seed assigned in initStrings; it is XORed with a constant to build the key that initStrings
     * prepares.
     */
    private static long keySeed;

    static {
        // Integer.reverse and Long.reverse mirror the bit order, so each field holds the reversed
        // form of the literal shown.
        maxFileAge = Long.reverse(5486945274691584L);
        // Index 0; reverse(0) is 0 and reverse(-1) is -1, so the mask below keeps every bit.
        expiredPrefixIndex = Integer.reverse(0);
        expiredPrefixMask = Integer.reverse(-1);
        expiredPrefixSeed = Long.reverse(3588051710169319204L);
        // Reversing MIN_VALUE (only bit 31 set) moves that bit to bit 0, which gives index 1.
        expiredSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        expiredSuffixSeed = Long.reverse(129287196348778276L);
        expiredSuffixSeedMask = Long.reverse(3458764513820540928L);
        // 1073741824 is 1<<30 and reverses to 1<<1, so index 2; the alternate entry name below
        // reverses 0xC0000000 to 3.
        entryNameIndex = Integer.reverse(1073741824);
        entryNameMask = Integer.reverse(-1);
        entryNameSeed = Long.reverse(3588051710169319204L);
        altEntryNameIndex = Integer.reverse(-1073741824);
        altEntryNameMask = Integer.reverse(-1);
        altEntryNameSeed = Long.reverse(3588051710169319204L);
        // 536870912 is 1<<29 and reverses to 1<<2, so index 4.
        fileSuffixIndex = Integer.reverse(536870912);
        fileSuffixSeed = Long.reverse(3588051710169319204L);
        // This rotates right, because shift counts use only their low five bits. 248 & 31 is 24,
        // so 0x05000000 >>> 24 is 5, and -248 & 31 is 8, which shifts the value out of range and
        // leaves 0. The index is therefore 5, and & ~0 changes nothing.
        nameKeyIndex = (83886080 >>> 248 | 83886080 << -248) & ~0;
        nameKeySeed = Long.reverse(3588051710169319204L);
        // Shifts bind tighter than |, and ~65 + 1 is -65. 65 & 31 is 1, so 12 >>> 1 is 6; -65 & 31
        // is 31, so 12 << 31 is 0. The index is therefore 6.
        duplicatePrefixIndex = 12 >>> 65 | 12 << ~65 + 1;
        duplicatePrefixSeed = Long.reverse(129287196348778276L);
        duplicatePrefixSeedMask = Long.reverse(3458764513820540928L);
        // 0xE0000000 reverses to 7, and 1<<28 on the next index reverses to 1<<3, which is 8.
        duplicateSuffixIndex = Integer.reverse(-536870912);
        duplicateSuffixSeed = Long.reverse(3588051710169319204L);
        readErrorPrefixIndex = Integer.reverse(268435456);
        readErrorPrefixSeed = Long.reverse(129287196348778276L);
        readErrorPrefixSeedMask = Long.reverse(3458764513820540928L);
        // 102 & 31 is 6, so 576 >>> 6 is 9; -102 & 31 is 26, which pushes 576's set bits past bit
        // 31 and leaves 0. The index is therefore 9.
        readErrorMiddleIndex = (576 >>> 102 | 576 << -102) & ~0;
        readErrorMiddleMask = Integer.reverse(-1);
        readErrorMiddleSeed = Long.reverse(3588051710169319204L);
        // 0x50000000 has bits 30 and 28 set, which reverse to bits 1 and 3, so the index is 10.
        // Rotating -1 on the next line leaves -1.
        readErrorSuffixIndex = Integer.reverse(1342177280);
        readErrorSuffixMask = -1 >>> 58 | -1 << ~58 + 1;
        readErrorSuffixSeed = Long.reverse(3588051710169319204L);
        // 0xD0000000 has bits 31, 30 and 28 set, which reverse to bits 0, 1 and 3, so the index is
        // 11.
        scanErrorIndex = Integer.reverse(-805306368);
        scanErrorMask = (-1 >>> 158 | -1 << -158) & ~0;
        scanErrorSeed = Long.reverse(3588051710169319204L);
        // 0x30000000 reverses to 12, the decrypted-cache size.
        decodedStringCount = Integer.reverse(805306368);
        // 178 & 31 is 18, so 3145728 (3<<20) >>> 18 is 12; -178 & 31 is 14, which shifts 3<<20 to
        // bits 34 and 35 and drops them. The encoded slot count is therefore also 12.
        encodedStringCount = 3145728 >>> 178 | 3145728 << ~178 + 1;
        // Both arrays must be allocated before initStrings writes into encodedStrings and before a
        // reads either array.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // A failure here escapes the static initializer, so the class fails to initialize and yaml
        // is never set.
        initStrings();
        yaml = new Yaml();
    }

    /**
     * Deletes the file if it is older than the configured age; directories are walked recursively.
     */
    public static void deleteIfExpired(PluginFacade<?> plugin, File file) throws IOException {
        // For a directory only its contents are checked; the directory itself is never deleted
        // here, even when empty.
        if (file.isDirectory()) {
            deleteExpiredChildren(plugin, file);
        } else if (FileUtils3.isOlderThan(file, maxFileAge)) {
            // Logging is gated on the debug flag, so the message strings are decrypted only when
            // debugging is on.
            if (ArchiveUtils.isDebugEnabled()) {
                Logger2.info(decryptPart0(expiredPrefixIndex & expiredPrefixMask, expiredPrefixSeed) + file
                        + decryptPart1(expiredSuffixIndex, expiredSuffixSeed ^ expiredSuffixSeedMask));
            }
            // delete returns false rather than throwing; deleteOnExit then asks the JVM to remove
            // the file at shutdown instead.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    /**
     * Helper to deleteIfExpired that applies the same age check to each entry of a directory, so
     * nesting of any depth is handled by mutual recursion.
     */
    private static void deleteExpiredChildren(PluginFacade<?> plugin, File file) throws IOException {
        File[] files = file.listFiles();
        // listFiles returns null when the path cannot be listed, for example on an I/O error; that
        // case is treated like an empty directory.
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteIfExpired(plugin, f);
        }
    }

    /**
     * Returns the YAML document stored at entry path program inside the jar, or null when program
     * is null or the entry is absent. Any failure is rethrown unchanged through sneakyThrow, so
     * callers may receive a checked IOException that the signature does not declare.
     */
    @Nullable
    public static Map<String, Object> readJarYaml(File file, String program) {
        try {
            if (program != null) {
                // try-with-resources closes the entry stream first and then the jar, including
                // when parsing throws.
                try (JarFile jarFile = new JarFile(file)) {
                    JarEntry entry = jarFile.getJarEntry(program);
                    if (entry != null) {
                        try (InputStream in = jarFile.getInputStream(entry)) {
                            // If the top-level YAML value is not a Map, this cast throws
                            // ClassCastException, which the outer catch rethrows.
                            return (Map<String, Object>) yaml.load(in);
                        }
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Deletes the other jars in the folder whose descriptor declares the same name as this plugin.
     */
    public static void removeDuplicates(PluginFacade<?> plugin, File file) {
        // The mode chooses which descriptor entry path is read from the other jars: slot 2 under
        // CacheMode.ALTERNATE, and slot 3 otherwise.
        String program = plugin.getSettings().getMode() == CacheMode.ALTERNATE
                ? decryptPart2(entryNameIndex & entryNameMask, entryNameSeed)
                : decryptPart3(altEntryNameIndex & altEntryNameMask, altEntryNameSeed);
        // The running plugin's own jar is recognised by file name, so it is never read or deleted
        // even though its descriptor would match.
        String myPluginName = plugin.getHost().getFile().getName();
        try {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (!f.isDirectory()) {
                    String name = f.getName();
                    // Only plain files whose name ends with the decrypted suffix in slot 4 are
                    // opened as jars.
                    if (!myPluginName.equals(name) && name.endsWith(decryptPart4(fileSuffixIndex, fileSuffixSeed))) {
                        try {
                            // A jar that cannot be read or parsed throws here and lands in the
                            // inner catch, so one bad file does not stop the scan of the rest.
                            Map<String, Object> map = readJarYaml(f, program);
                            if (map != null) {
                                // The value under the key in slot 5 is cast to String; a
                                // non-string value throws ClassCastException, which the inner
                                // catch handles.
                                String value = (String) map.get(decryptPart5(nameKeyIndex, nameKeySeed));
                                // Calling equals on the plugin's name handles a missing key,
                                // because equals(null) is false and the jar is kept.
                                if (plugin.getName2().equals(value)) {
                                    if (!f.delete()) {
                                        if (ArchiveUtils.isDebugEnabled()) {
                                            Logger2.warn(decryptPart6(duplicatePrefixIndex, duplicatePrefixSeed ^ duplicatePrefixSeedMask) + name
                                                    + decryptPart7(duplicateSuffixIndex, duplicateSuffixSeed));
                                        }
                                        // A locked or undeletable duplicate is queued for removal
                                        // at JVM exit.
                                        f.deleteOnExit();
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // Per-file failures are reported only in debug mode, built from slots
                            // 8, 9 and 10 around the exception message and file name.
                            if (ArchiveUtils.isDebugEnabled()) {
                                Logger2.warn(decryptPart8(readErrorPrefixIndex, readErrorPrefixSeed ^ readErrorPrefixSeedMask) + e.getMessage()
                                        + decryptPart9(readErrorMiddleIndex & readErrorMiddleMask, readErrorMiddleSeed) + name
                                        + decryptPart10(readErrorSuffixIndex & readErrorSuffixMask, readErrorSuffixSeed));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Reached only for failures outside the per-file try, such as listing the folder;
            // these are always printed and warned with slot 11.
            e.printStackTrace();
            Logger2.warn(decryptPart11(scanErrorIndex & scanErrorMask, scanErrorSeed));
        }
    }

    /**
     * Decodes an encrypted string from the strings array.
     *
     * @param index the index of the encrypted string in the strings array
     * @param seed  the seed used for decryption
     * @return the decrypted string
     * @throws InvalidAlgorithmParameterException if a cryptographic parameter is invalid
     * @throws InvalidKeyException                if a cryptographic key is invalid
     * @throws InvalidKeySpecException            if a key specification is invalid
     * @throws BadPaddingException                if padding is incorrect during decryption
     * @throws IllegalBlockSizeException          if the block size is incorrect during decryption
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's seed XORed with two constants, so each index has its own key and
        // a wrong seed gives a wrong key.
        long key = seed ^ 0xcL ^ 0xeb16faa3a9a184d5L;

        // Decryption happens once per slot; later calls return the cached plaintext. An index
        // outside 0–11 throws ArrayIndexOutOfBoundsException here.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and factory names are built from byte arrays at run time; the
                // key factory must accept the DESKeySpec used below.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (42 + 27),
                        (byte) (24 + 59), (byte) (21 + 26), (byte) (41 + 26), (byte) (63 + 3), (byte) (9 + 58),
                        (byte) (44 + 3), (byte) (2 + 78), 75, (byte) (26 + 41), (byte) (6 + 77), (byte) (3 + 50),
                        (byte) (3 + 77), 97, (byte) (20 + 80), (byte) (93 + 7), (byte) (98 + 7), (byte) (14 + 96),
                        (byte) (94 + 9)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (42 + 27), 83},
                        StandardCharsets.UTF_8));

            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory is turned into an unchecked
                // RuntimeException whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0466\u0469\u0456\u0476\u0459\u0472\u0467\u0479\u0474\u0467",
                        (byte) 14, 66));
            }

            // The 64-bit key is split into 8 bytes, most significant first; for example
            // 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            // Shifting left by 8*i bytes discards the i higher bytes, and >>> 56 then keeps the
            // next byte down as the top byte.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            // A fresh all-zero 8-byte IV is used for every decryption, so the same ciphertext and
            // key always give the same plaintext.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The slot must hold valid Base64, or the decoder throws IllegalArgumentException
            // before decryption starts.
            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            // A seed that does not match the slot usually fails padding in doFinal with
            // BadPaddingException and leaves the cache entry null.
            decodedStrings[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Initializes the strings array with encrypted strings.
     */
    private static void initStrings() {
        try {
            // This key is derived the same way as in a, but without the extra 0xc XOR.
            keySeed = 2657130534526440320L;
            long key = keySeed ^ 0xeb16faa3a9a184d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (42 + 27),
                    (byte) (67 + 16), (byte) (36 + 11), (byte) (31 + 36), 66, (byte) (56 + 11), (byte) (42 + 5),
                    (byte) (36 + 44), 75, (byte) (55 + 12), (byte) (64 + 19), (byte) (42 + 11), (byte) (62 + 18),
                    (byte) (60 + 37), (byte) (3 + 97), (byte) (47 + 53), (byte) (88 + 17), (byte) (92 + 18),
                    (byte) (95 + 8)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), 69,
                    (byte) (63 + 20)}, StandardCharsets.UTF_8));
            // The key bytes are laid out most significant first, exactly as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only one group is loaded, so only case 0 runs.
            int groups = 1;
            // The switch selects which literal set fills slots 0–11 for each group number.
            for (int group = 0; group < groups; group++) {
                switch (group) {
                    case 0:
                        // Each slot k is produced by a StringDecoder7 helper from a literal, the
                        // byte 115 and a selector. The result must be the Base64 ciphertext that a
                        // decrypts for the index field equal to k.
                        encodedStrings[0] = StringDecoder7.A("\u01cc\u01b7\u01b9\u01ae\u01bb\u019e\u01d4\u01d8\u01c7\u01c4\u01bf\u01b2\u01b5\u01ec\u01d6\u01e1\u01c2\u01e7\u01ea\u01df\u01e1\u01df\u01ce\u01ca\u01ee\u01c7\u01b0\u01e9\u01f2\u01cc\u01f6\u01c6",
                                (byte) 115, 65);
                        encodedStrings[1] = StringDecoder7.C("\u0586\u0547\u0548\u055b\u0587\u0548\u0587\u0568\u058b\u0547\u0550\u0556",
                                (byte) 115, 67);
                        encodedStrings[2] = StringDecoder7.B("\u01b6\u01c0\u01cb\u01b6\u01c1\u01de\u019d\u01e5\u01b7\u01d5\u01e6\u01ca\u01ea\u01e1\u01c1\u01a5\u01bd\u01db\u01c6\u01ca\u01eb\u01e1\u01b8\u01b9",
                                (byte) 115, 66);
                        encodedStrings[3] = StringDecoder7.F("\u059e\u05a6\u0585\u058b\u05a8\u05a1\u05a2\u05ae\u056d\u057b\u058a\u056c\u058b\u0590\u05ac\u05aa\u0576\u056b\u0591\u0586\u05a5\u05ab\u0582\u0583",
                                (byte) 115, 70);
                        encodedStrings[4] = StringDecoder7.D("\u055a\u0551\u0572\u0586\u0562\u0583\u057d\u058a\u055a\u0560\u0569\u0556",
                                (byte) 115, 68);
                        encodedStrings[5] = StringDecoder7.A("\u01d9\u01be\u01b9\u01cf\u01bd\u01da\u01d8\u01d9\u01e0\u01e1\u01c8\u01ad",
                                (byte) 115, 65);
                        encodedStrings[6] = StringDecoder7.C("\u0575\u0546\u0548\u0580\u0584\u054c\u0581\u054d\u0562\u055b\u056f\u0573\u0569\u0571\u054e\u0563\u058c\u0592\u0583\u058d\u0569\u0594\u059c\u0575\u057f\u058b\u0578\u0595\u057a\u0594\u0597\u057a\u05a1\u057f\u059d\u0598\u0569\u05a2\u0583\u0578\u0599\u058b\u0599\u059c\u0593\u05a2\u0573\u05a8\u057f\u05a6\u0577\u0587\u0586\u05a8\u05a5\u057c\u0591\u059a\u0573\u05c1\u0599\u05b7\u05ae\u05a0\u05a0\u05a8\u05c7\u05c7\u0586\u059b\u05c2\u058a\u05ce\u05be\u05bf\u05d3\u05d1\u05d3\u05cb\u05a0\u05a4\u0593\u05c2\u0599\u05b9\u05dd\u05c9\u05ab\u05b4\u05ce\u05b5\u05bb\u05b5\u05cd\u05b6\u05d5\u059d\u05b1\u05e7\u05dd\u05d3\u05ca\u05e3\u05ca\u05cc\u05bf\u05c5\u05d1\u05e0\u05e7\u05d4\u05d0\u05d0\u05cb\u05e5\u05db\u05d9\u05c4\u05c1\u05c2",
                                (byte) 115, 67);
                        encodedStrings[7] = StringDecoder7.E("\u0582\u0597\u0566\u0576\u058d\u05ab\u058d\u05a4\u058a\u058e\u05a8\u0577",
                                (byte) 115, 69);
                        encodedStrings[8] = StringDecoder7.F("\u0596\u0567\u0569\u05a1\u05a5\u056d\u05a2\u056e\u0583\u057c\u0590\u0594\u058a\u0592\u056f\u0584\u05ad\u05b3\u05a4\u05ae\u058a\u05b5\u05bd\u0596\u05a0\u05ac\u0599\u05b6\u059b\u05b5\u05b8\u059b\u05c2\u05a0\u05be\u05b9\u058a\u05c3\u05a4\u0599\u05ba\u05ac\u05ba\u05bd\u05b4\u05c3\u0594\u05c9\u05a0\u05c7\u0598\u05a8\u05a7\u05ba\u05b7\u0596\u05b4\u05e0\u05e1\u05d2\u05d0\u05b7\u05ae\u05dd",
                                (byte) 115, 70);
                        encodedStrings[9] = StringDecoder7.A("\u01b1\u01d9\u019f\u01d9\u01d3\u01d6\u01b0\u01e4\u01e4\u01dd\u01d7\u01b3\u01c5\u01bc\u01a7\u01b5\u01c8\u01df\u01b0\u01ce\u01dc\u01ae\u01dd\u01ae\u01d5\u01ae\u01ae\u01b1\u01d1\u01d8\u01ea\u01d4",
                                (byte) 115, 65);
                        encodedStrings[10] = StringDecoder7.D("\u0561\u0576\u0545\u0555\u056c\u058a\u056c\u0583\u0569\u056d\u0587\u0556",
                                (byte) 115, 68);
                        encodedStrings[11] = StringDecoder7.E("\u0596\u0567\u0569\u05a1\u05a5\u056d\u05a2\u056e\u0583\u057c\u0590\u0594\u058a\u0592\u056f\u0584\u05ad\u05b3\u05a4\u05ae\u058a\u05b5\u05bd\u0596\u05a0\u05ac\u0599\u05b6\u059b\u05b5\u05b8\u059b\u05c2\u05a0\u05be\u05b9\u058a\u05c3\u05a4\u0599\u05ba\u05ac\u05ba\u05bd\u05b4\u05c3\u0594\u05c9\u05a0\u05c7\u0598\u05a8\u05a7\u05b7\u05c8\u05b0\u05cf\u05cf\u05d2\u05ba\u05db\u05ce\u05a0\u05df",
                                (byte) 115, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0575\u0560\u0562\u0557\u0564\u0547\u057d\u0581\u0570\u056d\u0568\u055b\u055e\u0595\u057f\u058a\u056b\u0590\u0593\u0588\u058a\u0587\u0559\u0569\u057b\u055e\u057d\u058f\u0562\u057b\u057a\u0599",
                                (byte) 115, 67);
                        encodedStrings[1] = StringDecoder7.E("\u05a8\u0589\u05a9\u0578\u057e\u059d\u058d\u05b0\u05ae\u056d\u059c\u0577",
                                (byte) 115, 69);
                        encodedStrings[2] = StringDecoder7.E("\u0580\u058a\u0595\u0580\u058b\u05a8\u0567\u05af\u0581\u059f\u05b0\u056b\u0570\u0581\u0576\u0575\u058e\u05a6\u0587\u05b0\u05b1\u05ab\u0582\u0583",
                                (byte) 115, 69);
                        encodedStrings[3] = StringDecoder7.A("\u01d4\u01dc\u01bb\u01c1\u01de\u01d7\u01d8\u01e4\u01a3\u01b1\u01c3\u01c9\u01b2\u01bd\u01df\u01a4\u01cd\u01f0\u01bd\u01ea\u01ce\u01e1\u01b8\u01b9",
                                (byte) 115, 65);
                        encodedStrings[4] = StringDecoder7.A("\u01ad\u0197\u01da\u01c2\u01cf\u01ba\u01c2\u01af\u01ba\u019d\u01e6\u01ad",
                                (byte) 115, 65);
                        encodedStrings[5] = StringDecoder7.F("\u057c\u0561\u059b\u0597\u0598\u05a5\u0579\u0569\u0582\u057d\u0593\u0590\u05ad\u0594\u05a3\u05b5\u0583\u058b\u0586\u0584\u0586\u05ab\u0582\u0583",
                                (byte) 115, 70);
                        encodedStrings[6] = StringDecoder7.A("\u01cc\u019d\u019f\u01d7\u01db\u01a3\u01d8\u01a4\u01b9\u01b2\u01c6\u01ca\u01c0\u01c8\u01a5\u01ba\u01e3\u01e9\u01da\u01e4\u01c0\u01eb\u01f3\u01cc\u01d6\u01e2\u01cf\u01ec\u01d1\u01eb\u01ee\u01d1\u01f8\u01d6\u01f4\u01ef\u01c0\u01f9\u01da\u01cf\u01f0\u01e2\u01f0\u01f3\u01ea\u01f9\u01ca\u01ff\u01d6\u01fd\u01ce\u01de\u01dd\u01ff\u01fc\u01d3\u01e8\u01f1\u01ca\u0218\u01f0\u020e\u0205\u01f7\u01f7\u01ff\u021e\u021e\u01dd\u01f2\u0219\u01e1\u0225\u0215\u0216\u022a\u0228\u022a\u0222\u01f7\u01fb\u01ea\u0219\u01f0\u0210\u0234\u0220\u0202\u020b\u0225\u020c\u0212\u020c\u0224\u020d\u022c\u01f4\u0208\u023e\u0234\u022a\u0221\u023a\u0221\u0223\u0216\u021e\u0215\u0232\u0246\u0227\u0246\u022b\u0222\u021b\u0251\u0222\u021b\u0218\u0219",
                                (byte) 115, 65);
                        encodedStrings[7] = StringDecoder7.F("\u059c\u05a5\u0578\u05a6\u056b\u05a8\u056b\u056c\u05b1\u05ae\u057e\u0577",
                                (byte) 115, 70);
                        encodedStrings[8] = StringDecoder7.E("\u0596\u0567\u0569\u05a1\u05a5\u056d\u05a2\u056e\u0583\u057c\u0590\u0594\u058a\u0592\u056f\u0584\u05ad\u05b3\u05a4\u05ae\u058a\u05b5\u05bd\u0596\u05a0\u05ac\u0599\u05b6\u059b\u05b5\u05b8\u059b\u05c2\u05a0\u05be\u05b9\u058a\u05c3\u05a4\u0599\u05ba\u05ac\u05ba\u05bd\u05b4\u05c3\u0594\u05c9\u05a0\u05c7\u0598\u05a8\u05a7\u05b5\u05af\u05d3\u05dd\u05e1\u0598\u05b9\u05ad\u05d8\u05c4\u05b3",
                                (byte) 115, 69);
                        encodedStrings[9] = StringDecoder7.D("\u055a\u0582\u0548\u0582\u057c\u057f\u0559\u058d\u058d\u0586\u0580\u055c\u056e\u0565\u0550\u055e\u0571\u0588\u0559\u0577\u0585\u0559\u0590\u0578\u0551\u056a\u0553\u0578\u059e\u059d\u0579\u057d\u0594\u0562\u05a8\u059e\u05aa\u0588\u0580\u0569\u05aa\u0590\u057d\u0576",
                                (byte) 115, 68);
                        encodedStrings[10] = StringDecoder7.C("\u0539\u0576\u0587\u0548\u0557\u0580\u0575\u0580\u0561\u0548\u057b\u0556",
                                (byte) 115, 67);
                        encodedStrings[11] = StringDecoder7.F("\u0596\u0567\u0569\u05a1\u05a5\u056d\u05a2\u056e\u0583\u057c\u0590\u0594\u058a\u0592\u056f\u0584\u05ad\u05b3\u05a4\u05ae\u058a\u05b5\u05bd\u0596\u05a0\u05ac\u0599\u05b6\u059b\u05b5\u05b8\u059b\u05c2\u05a0\u05be\u05b9\u058a\u05c3\u05a4\u0599\u05ba\u05ac\u05ba\u05bd\u05b4\u05c3\u0594\u05c9\u05a0\u05c7\u0598\u05a8\u05a7\u05b8\u05aa\u05af\u05a0\u05b4\u0598\u05be\u05c0\u05b1\u05c3\u05d5",
                                (byte) 115, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u057b\u0566\u059e\u05a7\u05ac\u058c\u0569\u057f\u05a2\u056b\u0572\u056f\u0574\u05a7\u05a6\u05a8\u0582\u05aa\u05ab\u058a\u058e\u05ab\u0582\u0583",
                                (byte) 115, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0560\u057b\u0589\u0568\u0566\u0544\u0547\u056e\u0565\u055c\u055a\u055f\u058a\u055e\u0593\u0591\u0551\u0558\u0575\u057a\u054d\u057a\u0572\u059e\u056d\u059c\u055c\u056b\u058f\u0581\u0573\u0579",
                                (byte) 115, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged; raised from the static initializer,
            // the class fails to initialize and later uses fail with NoClassDefFoundError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Bootstrap method in the standard (Lookup, name, MethodType) shape. It finds a static method
     * of this class by a name built from bytes and a descriptor decoded at run time, adapts it to
     * the requested type, and wraps it in a MutableCallSite. bsmName is used only in the error
     * message.
     */
    private static Object c(MethodHandles.Lookup lookup, String bsmName, MethodType type) {
        try {
            // asType converts the found handle to the caller's (int, long) to String type; if the
            // two types are incompatible, the failure is rethrown below.
            return new MutableCallSite(lookup.findStatic(FileCopier.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0501\u0523\u0525\u0505\u0529\u0548\u0540\u0556\u0542\u0511\u054f\u0545\u0553\u054d\u0516\u053b\u055d\u055c\u0554\u055a\u0554\u0529",
                            (byte) 29, 69), FileCopier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message appends bsmName and the requested type to a decoded prefix and keeps the
            // original exception as the cause.
            throw new RuntimeException(StringDecoder7.B("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u0484\u0487\u0474\u0494\u0477\u0490\u0485\u0497\u0492\u0485\u010e",
                    (byte) 29, 66) + bsmName
                    + StringDecoder7.C("\u0446", (byte) 29, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked generic cast lets a checked throwable leave without a throws clause. It never
     * returns; the RuntimeException return type only lets callers write throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each decryptPart helper owns one cell of CallSiteLinkage.cells (this one cell 0, while cell
     * 1 holds the bootstrap handle, and parts 1–11 use cells 2–12). Each helper links once and
     * then calls the site's target with the given index and seed.
     */
    private static String decryptPart0(int index, long seed) {
        // The fast path reads the cell without locking; the AtomicReferenceArray makes a stored
        // link visible to other threads.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // On first use, this builds the site by calling the bootstrap handle with this
                // class's lookup, a one-character name and the (int, long) to String type.
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                // A link failure is stored as well, so every later call fails with the same
                // LinkageError instead of retrying.
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to match exactly, with an int and a long in and the
            // result cast to String, or it throws WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Exceptions from the target, including the checked ones a declares, propagate
            // unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Lazily resolves a handle to c and caches it in cell 1; every decryptPart helper shares this
     * handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(FileCopier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is converted into the matching LinkageError before it is
                // stored.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        // get rethrows the stored error if resolution failed, so a broken bootstrap fails every
        // decrypt call the same way.
        return (MethodHandle) link.get();
    }

    /**
     * Type of c: (Lookup, String, MethodType) to Object, which must match c's declaration exactly
     * for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * Call-site type shared by all decryptPart helpers, which site checks against the built
     * target.
     */
    private static MethodType stringSiteType() {
        Class<?>[] paramTypes = {int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Same pattern as decryptPart0, using cell 2.
     */
    private static String decryptPart1(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String decryptPart2(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart3(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String decryptPart4(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart5(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart6(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart7(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart8(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart9(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart10(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart11(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds one resolved value, or the error raised while resolving it, per cell. Cells start null
     * and are set at most once through compareAndSet.
     */
    private static final class CallSiteLinkage {
        /**
         * Thirteen cells: one for the bootstrap handle and twelve for the decrypt call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        /**
         * Exactly one of value and error is meaningful: callers store either a value with a null
         * error, or a null value with the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // If two threads link at once, only the first store wins; reading the cell back makes
            // the loser return the winner's link, so all callers share one site.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access instead of being returned.
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals the requested type args[2]; otherwise it fails with
         * ClassCastException or WrongMethodTypeException, wrapped as BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object link = bootstrap.invokeWithArguments(args);
                if (!(link instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) link).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return link;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Invokes a bootstrap that must take a Lookup first and at least two parameters. The
         * result is passed through an identity handle of type args[2], which converts it to that
         * class or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped inside the reflective exception is returned as is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by the closer subtype for
            // access, missing-method or missing-field failures.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the original nested cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow; it lets decrypt helpers rethrow the target's
         * checked exceptions as they are.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
