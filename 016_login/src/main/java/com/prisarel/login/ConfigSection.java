/*
 * Wraps one file on disk and the object a shared static DataAccessor loads from it, answering key
 * lookups, list reads and field writes against that object. Reads return null, an empty key set or
 * the caller's default until the object is loaded, while writes first try to create and load the
 * file. The synchronized file methods move data: loadFromFile reads through the backend,
 * reloadFile either creates-and-loads or saves, deleteFile removes the file and drops the object,
 * and ensure and reloadFlagged extract a bundled resource when the file is absent. Constant flags
 * and message text come from static state set up once at class initialisation: integer fields
 * computed by bit rotation and reversal, and a ten-entry string table decrypted lazily through
 * method-handle call sites cached in Linkage.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigSection implements ConfigAccessor<String>, ValueSupplier3 {

    /**
     * Shared by every instance and every static path. It must be set through setBackend before a
     * name-only constructor resolves its directory, and before any read, write, load or save runs,
     * since each of those dereferences it.
     */
    private static DataAccessor backend;
    private final File file;
    /**
     * The loaded object. It is null until loadFromFile succeeds, and null again after a successful
     * deleteFile; isLoaded reduces to testing it for null.
     */
    private Object value;
    /**
     * Ten Base64 entries written by initDecryptor. Entry i is decrypted only on first request
     * through a, and is then served from decryptedCache[i].
     */
    private static String[] encodedStrings;
    private static String[] decryptedCache;

    private static int maskZ;
    private static int loadedFlagA;
    private static int deleteResultA;
    private static int deleteCodeA;
    private static long keyLongA;
    private static int loadedFlagB;
    private static int createdResult;
    private static int reloadFlag;
    private static long keyLongB;
    private static int saveResultA;
    private static long keyLowA;
    private static long keyMaskA;
    private static long keyLongE;
    private static int fileDefaultFlag;
    private static int reloadResult;
    private static int containsFlagC;
    private static int deleteCodeB;
    private static long keyLongF;
    private static int keyCodeB;
    private static long keyLongC;
    private static int ensureFlagA;
    private static int keyCodeA;
    private static long keyLongD;
    private static int fileLoadFlag;
    private static long keyLongK;
    private static int keyMaskC;
    private static long keyMaskB;
    private static int deleteResultB;
    private static int keyCodeD;
    private static int keyCodeF;
    private static int deleteResultC;
    private static long keyLongI;
    private static int maskY;
    private static long keyLongH;
    private static int existsFlagA;
    private static long keyLongG;
    private static int ensureDefault;
    private static int fileDefaultTrue;
    private static long keyLongJ;
    private static int cacheSize;
    private static long seedLong;
    private static int reloadResultB;
    /**
     * Shift distances on int use only the low five bits. 232 & 31 = 8 gives 256 >>> 8 = 1. ~232 +
     * 1 = -232, whose low five bits are 24, and 256 << 24 = 2^32 wraps to 0. The field is
     * therefore 1, so the one-argument name constructor loads the file.
     */
    private static int PluginProvider = (256 >>> 232 | 256 << ~232 + 1) & ~0;
    private static int containsFlagB;
    private static int keyCodeE;
    private static int keyCodeC;
    private static int maskG;
    private static int containsFlagA;
    private static int stringsSize;

    static {
        // Each int flag here is a fixed constant. Integer.reverse(Integer.MIN_VALUE) moves the
        // sign bit to bit 0 and yields 1, and Integer.reverse(0) yields 0. Rotations work as at
        // PluginProvider: 67108864 is 2^26 and 90 & 31 = 26, so the right shift gives 1 and the
        // left shift by 6 overflows to 0.
        fileDefaultFlag = (67108864 >>> 90 | 67108864 << -90) & ~0;
        fileDefaultTrue = Integer.reverse(Integer.MIN_VALUE);
        fileLoadFlag = 0 >>> 37 | 0 << -37;
        keyLowA = Long.reverse(202904228535443654L);
        ensureDefault = Integer.reverse(Integer.MIN_VALUE);
        keyMaskA = Long.reverse(-2102938780678250298L);
        keyMaskB = Long.reverse(-2305843009213693952L);
        reloadResultB = Integer.reverse(Integer.MIN_VALUE);
        saveResultA = Integer.reverse(Integer.MIN_VALUE);
        // Reversal turns one high bit into a small index. 1073741824 is 2^30, and bit 30 reversed
        // lands on bit 1, giving 2. The same rule gives keyCodeC = 4 from 2^29 and keyCodeD = 8
        // from 2^28. These ints are the table indices passed to the decodeSite methods.
        keyCodeA = Integer.reverse(1073741824);
        keyLongB = Long.reverse(-2102938780678250298L);
        keyLongK = Long.reverse(-2305843009213693952L);
        keyCodeB = Integer.reverse(-1073741824);
        // Reversing -1 keeps every bit set. Masking keyCodeB with it therefore leaves 3
        // (0xC0000000 reversed) unchanged.
        keyMaskC = Integer.reverse(-1);
        keyLongA = Long.reverse(202904228535443654L);
        deleteCodeB = Integer.reverse(0);
        // reloadFlag is 0, so reloadFlagged extracts a missing file but does not load it. ensure
        // uses ensureFlagA, which is 1, and does load.
        reloadFlag = 0 >>> 40 | 0 << -40;
        ensureFlagA = Integer.reverse(Integer.MIN_VALUE);
        createdResult = Integer.reverse(Integer.MIN_VALUE);
        containsFlagA = (0 >>> 76 | 0 << ~76 + 1) & ~0;
        reloadResult = Integer.reverse(Integer.MIN_VALUE);
        keyCodeC = Integer.reverse(536870912);
        keyLongC = Long.reverse(202904228535443654L);
        // 83886080 is 5 * 2^24. 248 & 31 = 24 gives 5, and the left shift by 8 overflows to 0, so
        // maskY is 5. maskY & maskZ, with maskZ = -1, stays 5.
        maskY = (83886080 >>> 248 | 83886080 << -248) & ~0;
        maskZ = Integer.reverse(-1);
        keyLongD = Long.reverse(202904228535443654L);
        existsFlagA = Integer.reverse(0);
        deleteResultA = (0 >>> 3 | 0 << -3) & ~0;
        // 1610612736 has bits 29 and 30 set. Reversed they become bits 2 and 1, giving 6.
        deleteCodeA = Integer.reverse(1610612736);
        keyLongH = Long.reverse(-2102938780678250298L);
        keyLongG = Long.reverse(-2305843009213693952L);
        // -2147483645 is 0x80000003. The right shift by 223 & 31 = 31 leaves only the sign bit, as
        // 1. The left shift by 1 drops the sign bit and gives 6, so maskG is 7.
        maskG = (-2147483645 >>> 223 | -2147483645 << -223) & ~0;
        keyLongE = Long.reverse(202904228535443654L);
        deleteResultB = Integer.reverse(0);
        deleteResultC = Integer.reverse(Integer.MIN_VALUE);
        // loadedFlagB works out to 1 and loadedFlagA below to 0. These two values are what make
        // isLoaded mean value != null.
        loadedFlagB = 4096 >>> 76 | 4096 << ~76 + 1;
        loadedFlagA = 0 >>> 162 | 0 << -162;
        containsFlagB = (4194304 >>> 182 | 4194304 << -182) & ~0;
        containsFlagC = Integer.reverse(0);
        keyCodeD = Integer.reverse(268435456);
        keyLongF = Long.reverse(-2102938780678250298L);
        keyLongI = Long.reverse(-2305843009213693952L);
        // 73728 is 9 * 2^13 and 141 & 31 = 13, giving 9. Likewise 256000 is 125 * 2^11 and 203 &
        // 31 = 11, giving 125, the char code toString appends.
        keyCodeE = 73728 >>> 141 | 73728 << -141;
        keyLongJ = Long.reverse(202904228535443654L);
        keyCodeF = 256000 >>> 203 | 256000 << -203;
        // 1342177280 has bits 28 and 30 set, which reverse to bits 3 and 1. Both arrays therefore
        // have length 10, matching encodedStrings[0] through [9] and the indices 0 to 9 that the
        // decodeSite callers pass.
        cacheSize = Integer.reverse(1342177280);
        stringsSize = Integer.reverse(1342177280);
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[stringsSize];
        // Must run after the arrays exist, because it writes into encodedStrings. A failure leaves
        // this block through rethrow and fails class initialisation.
        initDecryptor();
    }

    /**
     * Replaces the shared backend for every instance, including ones already built. Objects loaded
     * through the previous backend stay in their value fields.
     */
    public static void setBackend(DataAccessor b) {
        backend = b;
    }

    /**
     * Resolves name under backend.getStorageFile(), so setBackend must come first. PluginProvider
     * is 1, so the file is loaded when present.
     */
    public ConfigSection(String name) {
        this(name, PluginProvider != 0);
    }

    public ConfigSection(String name, boolean loadFile) {
        this(new File(backend.getStorageFile(), name), loadFile);
    }

    /**
     * fileDefaultTrue is 1, so the file is read if it exists.
     */
    public ConfigSection(File file) {
        this(file, fileDefaultTrue != 0);
    }

    /**
     * fileDefaultFlag is 1 too, so this also loads by default.
     */
    public ConfigSection(String name, File dir) {
        this(name, dir, fileDefaultFlag != 0);
    }

    public ConfigSection(String name, File dir, boolean loadFile) {
        this(new File(dir, name), loadFile);
    }

    /**
     * loadFromFile logs read errors instead of throwing. A constructed section may still be
     * unloaded, so callers should check isLoaded rather than assume content.
     */
    public ConfigSection(File file, boolean loadFile) {
        this.file = file;
        if (loadFile) {
            loadFromFile();
        }
    }

    public boolean isLoaded() {
        // loadedFlagB has bit 0 set and loadedFlagA has it clear. The result is true exactly when
        // value is non-null.
        return value != null ? (loadedFlagB & 1) != 0 : (loadedFlagA & 1) != 0;
    }

    public File getFile() {
        return file;
    }

    @Override
    public <T> T supply() {
        // Unchecked cast: T is not verified here. A mismatch surfaces as ClassCastException where
        // the caller assigns the result.
        return (T) (isLoaded() ? value : null);
    }

    @Override
    public Object getAny(@Nonnull String key) {
        // Calls backend.readField only when loaded. An unloaded section yields null without
        // touching the backend.
        return isLoaded() ? backend.readField(value, key) : null;
    }

    @Override
    @Nonnull
    public List<String> getRequired(String key) {
        // Falls back to ReadOnlyList.defaultList instead of null. This is what lets this method be
        // non-null while getListOr may return null.
        return getListOr(key, ReadOnlyList.defaultList);
    }

    @Override
    @Nullable
    public List<String> getListOr(String key, @Nullable List<String> defaultValue) {
        if (isLoaded()) {
            // The default goes to the backend and is also returned if the backend gives null. The
            // caller's default therefore wins in both the unloaded case and the null-result case.
            List<String> list = backend.readStringList(value, key, defaultValue);
            if (list != null) {
                return list;
            }
        }

        return defaultValue;
    }

    @Override
    @Nonnull
    public List<?> getIntList(String key) {
        // Same fallback pattern as getRequired, but through getStringListOr with
        // ReadOnlyList.defaultFlag.
        return getStringListOr(key, ReadOnlyList.defaultFlag);
    }

    @Override
    @Nullable
    public List<?> getStringListOr(String key, @Nullable List<?> defaultValue) {
        if (isLoaded()) {
            // Reads through backend.writeList. Like getListOr, it returns the default when
            // unloaded or when this call yields null.
            List<?> list = backend.writeList(value, key, defaultValue);
            if (list != null) {
                return list;
            }
        }

        return defaultValue;
    }

    @Override
    public boolean hasKey(@Nonnull String key) {
        return containsKey(key);
    }

    public boolean containsKey(String key) {
        // containsFlagB is 1 and containsFlagC is 0. The result is true only when the section is
        // loaded and backend.hasField reports the key, so an unloaded section reports every key
        // absent.
        return isLoaded() && backend.hasField(value, key) ? (containsFlagB & 1) != 0 : (containsFlagC & 1) != 0;
    }

    public Set<String> getKeys(String node) {
        // Returns a new empty HashSet when unloaded, so callers can modify what they receive
        // either way.
        return isLoaded() ? backend.readKeys(value, node) : new HashSet<>();
    }

    public void setField(String key, Object obj) {
        // With value null, reloadFile creates the file if needed and loads it. The second isLoaded
        // check is needed because that load can fail, in which case the write is dropped without
        // any error.
        if (!isLoaded()) {
            reloadFile();
        }
        if (isLoaded()) {
            // Changes only the in-memory object. Nothing reaches disk until reloadFile runs while
            // loaded, which saves through backend.save2.
            backend.writeField(value, key, obj);
        }
    }

    public void removeField(String key) {
        if (!isLoaded()) {
            // Same load-then-recheck sequence as setField. A removal on a section that cannot be
            // loaded does nothing.
            reloadFile();
        }
        if (isLoaded()) {
            backend.removeField(value, key);
        }
    }

    /**
     * Two modes keyed on value: unloaded means create the file if missing and load it, loaded
     * means write value back. Example: after setField on a loaded section, calling this persists
     * the change. Returns true from either path, even when the inner load failed, and false when
     * an IOException is caught.
     */
    public synchronized boolean reloadFile() {
        try {
            if (value == null) {
                // createFile returning false aborts before any load. The exception message joins
                // table entries 0 and 1 around the path.
                if (!FileUtils.createFile(file)) {
                    throw new IOException(decodeSite2(fileLoadFlag, keyLowA) + file + decodeSite3(ensureDefault, keyMaskA ^ keyMaskB));
                }

                loadFromFile();
                // reloadResultB is 1; the boolean from loadFromFile is not consulted.
                return reloadResultB != 0;
            }

            backend.save2(value, file);
            return saveResultA != 0;
        } catch (IOException e) {
            // Entries 2 and 3 frame the path in the log message. deleteCodeB is 0, so this path
            // reports failure.
            Logger2.error(decodeSite4(keyCodeA, keyLongB ^ keyLongK) + file + decodeSite5(keyCodeB & keyMaskC, keyLongA), e);
            return deleteCodeB != 0;
        }
    }

    /**
     * Returns true (reloadResult is 1) only when the file exists and backend.load2 succeeds. A
     * missing file or any exception returns false (existsFlagA is 0) and leaves value as it was,
     * so an earlier loaded object survives a failed reload.
     */
    public synchronized boolean loadFromFile() {
        if (file.exists()) {
            try {
                value = backend.load2(file);
                return reloadResult != 0;
            } catch (Exception e) {
                // Entries 4 and 5 frame the path. Catching Exception here keeps the constructors
                // from throwing on unreadable files.
                Logger2.error(decodeSite6(keyCodeC, keyLongC) + file + decodeSite7(maskY & maskZ, keyLongD), e);
            }
        }

        return existsFlagA != 0;
    }

    public synchronized boolean deleteFile() {
        // A missing file returns false (deleteResultA is 0) without clearing value.
        if (!file.exists()) {
            return deleteResultA != 0;
        }

        // A failed delete logs with entries 6 and 7 and returns false, keeping value loaded.
        if (!file.delete()) {
            Logger2.warn(decodeSite8(deleteCodeA, keyLongH ^ keyLongG) + file + decodeSite9(maskG, keyLongE));
            return deleteResultB != 0;
        }

        // Only a successful delete clears value, so isLoaded turns false and the next setField
        // recreates the file.
        value = null;
        return deleteResultC != 0;
    }

    public synchronized boolean fileExists() {
        return file.exists();
    }

    /**
     * Ensure that if the file doesn't exist this read the fallback and create the file.
     */
    public synchronized boolean ensure(String intValue) {
        return loadOrCreate(intValue, ensureFlagA != 0);
    }

    /**
     * Ensure that if the file doesn't exist this read the fallback and create the file.
     */
    public synchronized boolean reloadFlagged(String fallbackResource) {
        return loadOrCreate(fallbackResource, reloadFlag != 0);
    }

    /**
     * Records existence once before acting, so the result says whether this call created the file.
     * It is true (createdResult is 1) when the file was missing and false (containsFlagA is 0)
     * when it already existed.
     */
    private synchronized boolean loadOrCreate(String fallbackResource, boolean reloadFlagged) {
        boolean exists = file.exists();
        if (!exists) {
            // The file is known to be absent here, so deleteFile returns at its first check and
            // leaves value unchanged.
            deleteFile();
            try {
                FileUtils.extractResource(fallbackResource, file);
            } catch (IOException e) {
                // A failed extraction is rethrown unchecked. Unlike the logged failures of the
                // other file methods, callers see it as an exception.
                throw new RuntimeException(e);
            }
        }

        if (reloadFlagged) {
            // Loads whether the file was just extracted or already existed. With the flag false,
            // the section keeps whatever state it had.
            loadFromFile();
        }

        return !exists ? (createdResult & 1) != 0 : (containsFlagA & 1) != 0;
    }

    @Override
    public String toString() {
        // Places table entries 8 and 9 around the file path and the backend's own text, then
        // appends the character with code 125 taken from keyCodeF.
        return decodeSite0(keyCodeD, keyLongF ^ keyLongI) + file + decodeSite1(keyCodeE, keyLongJ) + backend + (char) keyCodeF;
    }

    /**
     * Decrypts and caches an entry of the string table; resolved by name from the call-site bootstrap.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with two constants to form the 64-bit cipher key. The same
        // folding constant appears in initDecryptor.
        long longKey = key ^ 7L ^ 0xf0e3baacec713f06L;
        // On a cache miss the cipher is built from scratch. Once the entry is set, later calls
        // return it without any cipher work.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (45 + 24), (byte) (14 + 69),
                        (byte) (33 + 14), (byte) (45 + 22), (byte) (52 + 14), (byte) (62 + 5), (byte) (18 + 29),
                        (byte) (40 + 40), (byte) (65 + 10), 67, 83, (byte) (30 + 23), (byte) (70 + 10),
                        (byte) (24 + 73), (byte) (46 + 54), (byte) (15 + 85), (byte) (60 + 45), (byte) (73 + 37),
                        (byte) (52 + 51)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception xx) {
                throw new RuntimeException(StringDecoder7.E("\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08cb\u08e3\u08df\u08dd\u08da\u08de\u08d3\u08ca",
                        (byte) 77, 69));
            }
            // Splits longKey into eight bytes, most significant first. Byte 0 is bits 63..56. For
            // j = 2, the left shift by 16 drops the top two bytes, so >>> 56 leaves bits 47..40.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (longKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (longKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec takes the
            // eight bytes built above.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry before decryption and reads the plaintext as UTF-8.
            // The index must be one that initDecryptor filled, or the decoder receives null.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Call-site bootstrap; resolved by name and links each site to the string table lookup.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class from a name built from bytes and a descriptor
            // produced by StringDecoder7. It adapts that method with asType to the requested site
            // type and wraps it in a MutableCallSite whose target the decodeSite methods invoke.
            return new MutableCallSite(lookup.findStatic(ConfigSection.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0117\u0139\u013b\u011b\u013f\u015e\u0156\u016c\u0158\u0127\u0165\u015b\u0169\u0163\u012c\u0151\u0173\u0172\u016a\u0170\u016a\u013f",
                    (byte) 56, 66), ConfigSection.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The site name and type are used only here, in the failure message.
            throw new RuntimeException(StringDecoder7.B("\u0152\u015f\u015e\u0121\u0161\u015d\u0158\u0161\u016c\u015b\u0128\u0166\u016a\u0163\u0166\u016c\u012e\u04b1\u04c9\u04c5\u04c3\u04c0\u04c4\u04b9\u04b0\u0142",
                    (byte) 56, 66) + name + StringDecoder7.A("\u0129", (byte) 56, 65)
                    + type.toString(), e);
        }
    }

    private static void initDecryptor() {
        try {
            seedLong = 7135358242447362887L;
            // Derives the table key from the fixed seed with the same folding constant that a
            // uses. It builds the key bytes in the same most-significant-first order.
            long longKey = seedLong ^ 0xf0e3baacec713f06L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (60 + 9),
                    (byte) (51 + 32), (byte) (38 + 9), (byte) (63 + 4), (byte) (59 + 7), 67, 47, (byte) (8 + 72),
                    (byte) (46 + 29), (byte) (51 + 16), (byte) (37 + 46), (byte) (27 + 26), (byte) (17 + 63),
                    (byte) (42 + 55), (byte) (99 + 1), (byte) (65 + 35), (byte) (31 + 74), (byte) (8 + 102),
                    (byte) (52 + 51)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2),
                    (byte) (66 + 3), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (longKey >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) (longKey << keyIndex * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Fills the encrypted string table; only the first round runs.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u058f\u055e\u058f\u056d\u0597\u058f\u057b\u0580\u0570\u0576\u059b\u0594\u05a7\u0569\u0584\u05ac\u0564\u059f\u0585\u058c\u059c\u0585\u05ad\u05a7\u058b\u05ac\u05a1\u0570\u058e\u05af\u0585\u0590\u0575\u05ba\u058b\u058a\u05aa\u05a2\u05c4\u0595\u05bb\u059d\u05a5\u0585\u059e\u05c0\u058a\u05b9\u0586\u0599\u0589\u05aa\u05b2\u05ab\u0598\u0599",
                                (byte) 105, 70);
                        encodedStrings[1] = StringDecoder7.A("\u01bc\u01cb\u019f\u01bc\u01ae\u0186\u01a1\u01cb\u01d2\u01aa\u01ca\u0199",
                                (byte) 105, 65);
                        encodedStrings[2] = StringDecoder7.B("\u019d\u01a2\u0185\u01a1\u01b8\u01cb\u0189\u01bc\u01c7\u018c\u01b4\u01c1\u01af\u018e\u01a8\u01a7\u01b9\u01b0\u01d0\u01cf\u01ab\u01c9\u01ab\u01d1\u01ad\u01c0\u01c2\u01d6\u01a6\u01be\u01b2\u01a7\u01be\u01df\u01be\u01ed\u01da\u01a7\u01ae\u01e3\u01e0\u01e2\u01ee\u01b9",
                                (byte) 105, 66);
                        encodedStrings[3] = StringDecoder7.F("\u0590\u059f\u0573\u0590\u0582\u055a\u0575\u059f\u05a6\u057e\u059e\u056d",
                                (byte) 105, 70);
                        encodedStrings[4] = StringDecoder7.E("\u0555\u058c\u0574\u0559\u055d\u056f\u059c\u059e\u057c\u057a\u0585\u0589\u0565\u0585\u0565\u058c\u05a6\u058f\u05a0\u056d\u0569\u05a1\u0578\u0579",
                                (byte) 105, 69);
                        encodedStrings[5] = StringDecoder7.F("\u0577\u055e\u059d\u057a\u056c\u0577\u0564\u0571\u0561\u0590\u0563\u0574\u0578\u05ab\u0597\u0597\u05aa\u0583\u05ab\u0585\u058e\u05a4\u0573\u0585\u0582\u0570\u058e\u0583\u05b8\u05b5\u05b4\u05a8\u05ac\u058e\u057e\u05c0\u057a\u059a\u05a2\u05b0\u0584\u05be\u0583\u058d",
                                (byte) 105, 70);
                        encodedStrings[6] = StringDecoder7.C("\u0521\u0523\u0553\u0536\u054b\u0559\u0566\u0545\u053f\u052e\u052f\u0554\u056e\u0543\u055f\u0556\u0533\u052c\u0558\u0545\u0545\u0546\u0543\u0544",
                                (byte) 105, 67);
                        encodedStrings[7] = StringDecoder7.F("\u0577\u055e\u059d\u057a\u056c\u0577\u0564\u0571\u0561\u0590\u0564\u0566\u05a9\u0566\u0599\u057a\u0583\u05a7\u0562\u0588\u05ab\u05a1\u0578\u0579",
                                (byte) 105, 70);
                        encodedStrings[8] = StringDecoder7.C("\u0547\u0548\u0546\u055d\u055f\u052a\u0546\u0566\u054b\u055b\u0567\u0574\u054f\u052c\u0545\u0564\u056d\u0564\u0574\u0553\u056f\u057c\u0543\u0544",
                                (byte) 105, 67);
                        encodedStrings[9] = StringDecoder7.C("\u0538\u0538\u056c\u0558\u054d\u0545\u052f\u0567\u054d\u053f\u053b\u0544\u0534\u0542\u0569\u054c\u054a\u0576\u054d\u053b\u0574\u057c\u0543\u0544",
                                (byte) 105, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u01bb\u018a\u01bb\u0199\u01c3\u01bb\u01a7\u01ac\u019c\u01a2\u01c7\u01c0\u01d3\u0195\u01b0\u01d8\u0190\u01cb\u01b1\u01b8\u01c8\u01b1\u01d9\u01d3\u01b7\u01d8\u01cd\u019c\u01ba\u01db\u01b1\u01bc\u01a1\u01e6\u01b7\u01b6\u01d6\u01ce\u01f0\u01c1\u01e7\u01c9\u01d0\u01b5\u01bf\u01b0\u01d3\u01ca\u01f1\u01d8\u01ed\u01c8\u01d6\u01ed\u01c4\u01c5",
                                (byte) 105, 66);
                        encodedStrings[1] = StringDecoder7.C("\u0558\u0532\u0545\u0525\u0529\u0549\u053f\u0545\u0567\u055e\u0561\u0538",
                                (byte) 105, 67);
                        encodedStrings[2] = StringDecoder7.E("\u0571\u0576\u0559\u0575\u058c\u059f\u055d\u0590\u059b\u0560\u0588\u0595\u0583\u0562\u057c\u057b\u058d\u0584\u05a4\u05a3\u057f\u059d\u057f\u05a5\u0581\u0594\u0596\u05aa\u057a\u0592\u0586\u057b\u05b5\u057c\u05be\u058f\u05a2\u05b0\u0576\u05c4\u05bb\u0596\u05be\u058d",
                                (byte) 105, 69);
                        encodedStrings[3] = StringDecoder7.E("\u059d\u056c\u055d\u057c\u0578\u058d\u05a2\u05a5\u0598\u0565\u0574\u056d",
                                (byte) 105, 69);
                        encodedStrings[4] = StringDecoder7.B("\u0181\u01b8\u01a0\u0185\u0189\u019b\u01c8\u01ca\u01a8\u01a6\u01b2\u01c8\u01b7\u01c4\u01cf\u01c2\u01d3\u01dc\u01db\u01b8\u01d3\u01a7\u01a4\u01a5",
                                (byte) 105, 66);
                        encodedStrings[5] = StringDecoder7.E("\u0577\u055e\u059d\u057a\u056c\u0577\u0564\u0571\u0561\u0590\u0563\u0574\u0578\u05ab\u0597\u0597\u05aa\u0583\u05ab\u0585\u058e\u05a4\u0573\u0585\u0582\u0570\u058e\u0583\u05b8\u05b5\u05b4\u05a8\u05bd\u0577\u05b7\u0596\u05b0\u05b9\u05b7\u05af\u059c\u058f\u0594\u058d",
                                (byte) 105, 69);
                        encodedStrings[6] = StringDecoder7.D("\u0521\u0523\u0553\u0536\u054b\u0559\u0566\u0545\u053f\u052e\u052f\u0561\u0542\u0552\u054e\u0532\u0569\u057b\u0549\u054c\u0569\u0574\u054e\u0576\u056c\u0577\u0564\u0554\u0585\u0555\u053f\u0577",
                                (byte) 105, 68);
                        encodedStrings[7] = StringDecoder7.B("\u01a3\u018a\u01c9\u01a6\u0198\u01a3\u0190\u019d\u018d\u01bc\u0192\u01cf\u0195\u01d6\u0193\u01a8\u01b2\u01b1\u01b2\u01a5\u01cb\u01aa\u01aa\u01cb\u01e2\u0195\u01a3\u01bd\u019d\u01b4\u01a4\u01e3",
                                (byte) 105, 66);
                        encodedStrings[8] = StringDecoder7.A("\u01a8\u01a9\u01a7\u01be\u01c0\u018b\u01a7\u01c7\u01ac\u01bc\u01c8\u01ad\u01be\u0189\u01c7\u0198\u01c7\u0196\u0195\u0193\u01db\u01c9\u01c9\u01bf\u01c3\u01bd\u01bd\u01d1\u01c5\u01bf\u01a5\u01e4",
                                (byte) 105, 65);
                        encodedStrings[9] = StringDecoder7.A("\u0199\u0199\u01cd\u01b9\u01ae\u01a6\u0190\u01c8\u01ae\u01a0\u019e\u018e\u0196\u01d4\u01a7\u0193\u01cc\u01b9\u01b8\u01d8\u01bd\u01cd\u01a4\u01a5",
                                (byte) 105, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u01a6\u019f\u0199\u01ac\u0187\u01c1\u01c1\u01bd\u01a3\u01cf\u01c7\u0187\u01c4\u01b4\u01d9\u01c3\u0196\u01dc\u0195\u019a\u019a\u01b7\u01a4\u01a5",
                                (byte) 105, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u0520\u056a\u055b\u055d\u055e\u055a\u056c\u054c\u0564\u0530\u0525\u0553\u0545\u0551\u0541\u0557\u054e\u0554\u0567\u052e\u054f\u056b\u056e\u057b\u054d\u0550\u0583\u0536\u0542\u0554\u0557\u0546",
                                (byte) 105, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes any failure, checked or not, through rethrow unchanged. The JVM then reports
            // it as class initialisation failing.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original object is thrown. With T inferred as
        // RuntimeException, the compiler accepts checked exceptions without a throws clause, and
        // the declared return lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static String decodeSite0(int index, long key) {
        // Cell 0 caches the linked site for this method. The first call bootstraps through c, and
        // later calls reuse the stored CallSite.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep stores only the first result and both use it.
                // A LinkageError is stored as well, so every later call rethrows it instead of
                // retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types int and long returning String, exactly matching
            // siteType, which the cast and argument types provide. Any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows the target's exception as it is, so checked exceptions from a reach the
            // caller undeclared.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c. All ten decodeSite methods share it, so c is looked up once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ConfigSection.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts reflective lookup failures into the matching LinkageError before
                // storing, since a cell keeps only LinkageError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameters and Object return exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decodeSite call site must have, (int, long)String, matching a's parameters.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodeSite0, using cell 2. Sites 1 to 9 use cells 2 to 10 because cell 1
     * holds the bootstrap handle; toString passes index 9 here.
     */
    private static String decodeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; reloadFile passes index 0 (fileLoadFlag) for the start of its exception message.
     */
    private static String decodeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; reloadFile passes index 1 (ensureDefault) for the end of its exception message.
     */
    private static String decodeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; reloadFile's log message uses index 2 (keyCodeA).
     */
    private static String decodeSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; reloadFile's log message ends with index 3 (keyCodeB & keyMaskC).
     */
    private static String decodeSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; loadFromFile's log message starts with index 4 (keyCodeC).
     */
    private static String decodeSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; loadFromFile's log message ends with index 5 (maskY & maskZ).
     */
    private static String decodeSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; deleteFile's warning starts with index 6 (deleteCodeA).
     */
    private static String decodeSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the last cell; deleteFile's warning ends with index 7 (maskG).
     */
    private static String decodeSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily linked call sites and handles, each kept once per cell together with any linkage error.
     */
    private static final class Linkage {
        /**
         * Eleven cells: 0 and 2 to 10 for the decodeSite methods, 1 for the bootstrap handle. Each
         * cell is written at most once, through compareAndSet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell. The first writer wins, and the value
            // read back may come from another thread.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access, making a linking failure permanent for
            // that cell.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments are lookup, name and type, so arguments[2] is the expected site type.
                // The bootstrap result must be a CallSite whose target has exactly that type.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first. Its
                // result is then cast to the class in arguments[2] through an identity handle.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as it is. Otherwise the exception type
            // selects IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for anything else.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original exception's cause when one exists, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow: checked throwables leave undeclared.
            throw (T) thrown;
        }
    }
}
