/*
 * Wraps one file in an opaque backend handle and routes every read and write through a single
 * static ConfigAccess. That ConfigAccess must be set with setSharedBackend before any constructor
 * that opens a file or resolves a directory. Every constructor ends in the (File, boolean) form,
 * which opens the file only if it already exists. Later, load(), put and remove open or reload the
 * file on demand. Readers return their default, null, false or an empty set while no handle is
 * held. Log and toString texts come from a ten-entry encrypted table, decrypted on first use
 * through call sites that are linked lazily and cached in CallSiteLinker.cells.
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

public class YamlFileConfig implements AuthBase, ConfigReader {

    /**
     * Shared by every instance, and each call hands it this instance's handle, so instances differ
     * only in their file and handle.
     */
    private static ConfigAccess sharedBackend;

    private final File file;
    /**
     * Null means nothing is loaded, which every reader checks through isBackendReady. Only
     * loadFromFile sets it, and only a successful delete clears it.
     */
    private Object backend;

    // Encrypted and decrypted message tables
    private static String[] decryptedStrings;
    /**
     * Both tables hold ten entries, sized in the static block. Slot i of decryptedStrings caches
     * the plaintext of encryptedStrings[i].
     */
    private static String[] encryptedStrings;
    private static int decryptedTableSize;
    private static int encryptedTableSize;
    /**
     * Set in initTables and XORed there with a fixed constant to form the DES key.
     */
    private static long keySeed;

    // Constructor load flags
    private static int loadByNameFlag = 33554432 >>> 153 | 33554432 << -153;
    private static int loadInParentFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shift counts use only their low five bits: 146 mod 32 is 18, so 262144 (2^18) >>> 18 gives 1
     * while << 14 overflows to 0, leaving 1. loadByNameFlag works the same way with 2^25, and
     * loadInParentFlag is the reversed sign bit, also 1, so the shorter constructors all load.
     */
    private static int loadFileFlag = (262144 >>> 146 | 262144 << ~146 + 1) & ~0;
    /**
     * These two end up 0 and 1 and decide whether createIfMissing also opens the file.
     */
    private static int plainCreateFlag;
    private static int loadingCreateFlag;

    // Boolean results
    private static int createdResult;
    /**
     * Result fields are only tested against zero or bit 0. The static block sets created, loaded,
     * reloaded, opened, deleted, ready and contains to 1, and all the others to 0.
     */
    private static int existedResult;
    private static int loadedResult;
    private static int reloadedResult;
    private static int loadFailedResult;
    private static int openedResult;
    private static int notOpenedResult;
    private static int deleteMissingResult;
    private static int deleteFailedResult;
    private static int deletedResult;
    private static int readyResult;
    private static int notReadyResult;
    private static int containsResult;
    private static int absentResult;

    // Message table indices and keys
    private static int missingPrefixIndex;
    /**
     * Each message is a prefix and a suffix around the file path. The index picks the table entry,
     * and the key, sometimes XORed with a mask, goes with it to the call site.
     */
    private static long missingPrefixKey;
    private static int missingSuffixIndex;
    private static long missingSuffixKey;
    private static long missingSuffixMask;
    private static int loadErrorPrefixIndex;
    private static long loadErrorPrefixKey;
    private static long loadErrorPrefixMask;
    private static int loadErrorSuffixIndex;
    private static long loadErrorSuffixKey;
    private static int openErrorPrefixIndex;
    private static long openErrorPrefixKey;
    private static long openErrorPrefixMask;
    private static int openErrorSuffixIndex;
    private static long openErrorSuffixKey;
    private static long openErrorSuffixMask;
    private static int deletePrefixIndex;
    private static long deletePrefixKey;
    private static long deletePrefixMask;
    private static int deleteSuffixIndex;
    /**
     * deleteSuffixMask and describeMiddleMask both evaluate to -1, so ANDing an index with them
     * leaves it unchanged.
     */
    private static int deleteSuffixMask;
    private static long deleteSuffixKey;
    private static int describePrefixIndex;
    private static long describePrefixKey;
    private static long describePrefixMask;
    private static int describeMiddleIndex;
    private static int describeMiddleMask;
    private static long describeMiddleKey;
    /**
     * Evaluates to 125, since bits 31 and 29 to 25 reverse into bits 0 and 2 to 6. It is appended
     * as a single char at the end of toString.
     */
    private static int describeClosingChar;

    static {
        // The indices come out as 0 and 1 for the missing file, 2 and 3 for load errors, 4 and 5
        // for open errors, 6 and 7 for delete, and 8 and 9 for toString, covering every slot of
        // the tables.
        missingPrefixIndex = 0 >>> 182 | 0 << -182;
        missingPrefixKey = Long.reverse(-377931997196753386L);
        missingSuffixIndex = 262144 >>> 82 | 262144 << ~82 + 1;
        missingSuffixKey = Long.reverse(1063219883561805334L);
        missingSuffixMask = Long.reverse(-864691128455135232L);
        loadedResult = 128 >>> 231 | 128 << -231;
        reloadedResult = (1 >>> 224 | 1 << -224) & ~0;
        // 32 >>> 4 is 2 and 32 << 28 overflows to 0, so this index is 2.
        loadErrorPrefixIndex = (32 >>> 4 | 32 << -4) & ~0;
        loadErrorPrefixKey = Long.reverse(1063219883561805334L);
        loadErrorPrefixMask = Long.reverse(-864691128455135232L);
        // 196608 is 3 * 2^16 and 112 mod 32 is 16, so the right shift gives 3 and the left shift
        // 0.
        loadErrorSuffixIndex = 196608 >>> 112 | 196608 << -112;
        loadErrorSuffixKey = Long.reverse(-377931997196753386L);
        loadFailedResult = Integer.reverse(0);
        plainCreateFlag = 0 >>> 42 | 0 << -42;
        loadingCreateFlag = Integer.reverse(Integer.MIN_VALUE);
        createdResult = 16384 >>> 46 | 16384 << -46;
        existedResult = 0 >>> 168 | 0 << -168;
        openedResult = Integer.reverse(Integer.MIN_VALUE);
        openErrorPrefixIndex = 32 >>> 67 | 32 << ~67 + 1;
        openErrorPrefixKey = Long.reverse(1063219883561805334L);
        openErrorPrefixMask = Long.reverse(-864691128455135232L);
        // -1610612736 has only bits 31 and 29 set; reversed they become bits 0 and 2, giving 5.
        openErrorSuffixIndex = Integer.reverse(-1610612736);
        openErrorSuffixKey = Long.reverse(1063219883561805334L);
        openErrorSuffixMask = Long.reverse(-864691128455135232L);
        notOpenedResult = Integer.reverse(0);
        deleteMissingResult = (0 >>> 176 | 0 << -176) & ~0;
        deletePrefixIndex = Integer.reverse(1610612736);
        deletePrefixKey = Long.reverse(1063219883561805334L);
        deletePrefixMask = Long.reverse(-864691128455135232L);
        deleteSuffixIndex = 917504 >>> 241 | 917504 << -241;
        deleteSuffixMask = -1 >>> 115 | -1 << -115;
        deleteSuffixKey = Long.reverse(-377931997196753386L);
        deleteFailedResult = 0 >>> 225 | 0 << -225;
        deletedResult = 1048576 >>> 84 | 1048576 << -84;
        readyResult = Integer.reverse(Integer.MIN_VALUE);
        notReadyResult = 0 >>> 12 | 0 << ~12 + 1;
        containsResult = Integer.reverse(Integer.MIN_VALUE);
        absentResult = Integer.reverse(0);
        // 222 mod 32 is 30 and -222 mod 32 is 2, so 2 >>> 30 is 0 and 2 << 2 is 8.
        describePrefixIndex = 2 >>> 222 | 2 << -222;
        describePrefixKey = Long.reverse(1063219883561805334L);
        describePrefixMask = Long.reverse(-864691128455135232L);
        describeMiddleIndex = Integer.reverse(-1879048192);
        describeMiddleMask = (-1 >>> 237 | -1 << ~237 + 1) & ~0;
        describeMiddleKey = Long.reverse(-377931997196753386L);
        describeClosingChar = Integer.reverse(-1107296256);
        // 167772160 is 10 * 2^24, so >>> 24 gives 10. encryptedTableSize reverses bits 30 and 28
        // into bits 1 and 3, also 10.
        decryptedTableSize = (167772160 >>> 216 | 167772160 << ~216 + 1) & ~0;
        encryptedTableSize = Integer.reverse(1342177280);
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        // Must run after both arrays exist. An exception here escapes through rethrow and fails
        // class initialization.
        initTables();
    }

    /**
     * Returns true only when a file existed and was removed, and only then drops the handle. A
     * missing file or a failed delete keeps any loaded handle.
     */
    public synchronized boolean delete() {
        if (!file.exists()) {
            return deleteMissingResult != 0;
        } else if (!file.delete()) {
            // Building this message links and decrypts entries 6 and 7, so it can itself throw.
            ErrorLogger.log(linkedString0(deletePrefixIndex, deletePrefixKey ^ deletePrefixMask) + file
                    + linkedString1(deleteSuffixIndex & deleteSuffixMask, deleteSuffixKey));
            return deleteFailedResult != 0;
        }
        backend = null;
        return deletedResult != 0;
    }

    /**
     * Loads on demand, then writes only if a handle now exists, so the value is dropped silently
     * when loading fails. The checks and the write run outside the instance lock.
     */
    public void put(String key, Object value) {
        if (!isBackendReady()) {
            load();
        }
        if (isBackendReady()) {
            sharedBackend.put(backend, key, value);
        }
    }

    /**
     * Copies the resource at path to the file when the file is absent, then optionally opens it.
     * exists is read once up front, so the result reflects the state before extraction.
     */
    private synchronized boolean createIfMissing(String path, boolean load) {
        boolean exists = file.exists();
        if (!exists) {
            delete();
            try {
                FileUtils.extractResource(path, file);
            } catch (IOException e) {
                // Extraction failure becomes unchecked and skips the load step.
                throw new RuntimeException(e);
            }
        }
        if (load) {
            loadFromFile();
        }
        // createdResult is 1 and existedResult 0, so a newly extracted file gives true and an
        // existing one false.
        return !exists ? (createdResult & 1) != 0 : (existedResult & 1) != 0;
    }

    /**
     * Resolves path against parent, then opens the file only if it exists and load is true.
     */
    public YamlFileConfig(String path, File parent, boolean load) {
        this(new File(parent, path), load);
    }

    /**
     * A null from the backend is replaced by def, so callers get def both with no handle and when
     * the backend returns null.
     */
    @Nullable
    public List<?> getList(String key, @Nullable List<?> def) {
        if (isBackendReady()) {
            List<?> list = sharedBackend.getList(backend, key, def);
            if (list == null) {
                return def;
            }
            return list;
        }
        return def;
    }

    /**
     * loadFileFlag is 1, so this form always tries to open the file.
     */
    public YamlFileConfig(File file) {
        this(file, loadFileFlag != 0);
    }

    /**
     * Uses a shared empty list as the default, keeping the result non-null.
     */
    @Nonnull
    public List<String> getStringList(String key) {
        return getStringList(key, ReadOnlyList.emptyStringList);
    }

    /**
     * Links and decrypts entries 8 and 9 on first use and includes the shared backend's own
     * toString, so it can throw.
     */
    @Override
    public String toString() {
        return linkedString2(describePrefixIndex, describePrefixKey ^ describePrefixMask) + file
                + linkedString3(describeMiddleIndex & describeMiddleMask, describeMiddleKey) + sharedBackend
                + (char) describeClosingChar;
    }

    /**
     * Reports the file on disk, not whether a handle is loaded.
     */
    public synchronized boolean exists() {
        return file.exists();
    }

    /**
     * Extracts the resource if the file is missing and opens the file, since loadingCreateFlag is
     * 1. Returns true only when extraction happened.
     */
    public synchronized boolean getBooleanDefault(String path) {
        return createIfMissing(path, loadingCreateFlag != 0);
    }

    /**
     * Casts the key to String, so a key of any other type throws ClassCastException.
     */
    @Nonnull
    @Override
    public List getStringList(Object k) {
        return getStringList((String) k);
    }

    /**
     * With no handle, it fails when FileUtils.ensureFileExists returns false and otherwise opens
     * the file. With a handle, it asks the backend to reload from the file.
     */
    public synchronized boolean load() {
        try {
            if (backend == null) {
                if (!FileUtils.ensureFileExists(file)) {
                    // Thrown only to reach the catch below, which logs it with entries 0 and 1
                    // around the path.
                    throw new IOException(linkedString4(missingPrefixIndex, missingPrefixKey) + file
                            + linkedString5(missingSuffixIndex, missingSuffixKey ^ missingSuffixMask));
                }
                loadFromFile();
                // Returns true whatever loadFromFile reports, so callers such as put recheck
                // isBackendReady.
                return loadedResult != 0;
            } else {
                sharedBackend.reload(backend, file);
                return reloadedResult != 0;
            }
        } catch (IOException e) {
            ErrorLogger.log(linkedString6(loadErrorPrefixIndex, loadErrorPrefixKey ^ loadErrorPrefixMask) + file
                    + linkedString7(loadErrorSuffixIndex, loadErrorSuffixKey), e);
        }
        // Reached only after an IOException, and loadFailedResult is 0, so the result is false.
        // Other exceptions from the backend propagate.
        return loadFailedResult != 0;
    }

    /**
     * The cast changes only the static type. Elements are not checked, so a non-String element
     * fails later, where it is read as a String.
     */
    @Nullable
    public List<String> getStringList(String key, @Nullable List<String> def) {
        if (isBackendReady()) {
            List<?> list = sharedBackend.getStringList(backend, key, def);
            if (list == null) {
                return def;
            }
            return (List<String>) (Object) list;
        }
        return def;
    }

    /**
     * Builds a DES cipher in decrypt mode and fills encryptedStrings with the Base64 texts that
     * a() later decrypts.
     */
    private static void initTables() {
        try {
            keySeed = 7522888981097907056L;
            // a() forms its key from the same constant, XORed with its own argument and 0x2f.
            long seed = keySeed ^ 0x699781f52494601aL;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8));
            // Derive the 8-byte DES key from the seed, most significant byte first
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian: byte 0 is seed >>> 56, and shifting left by i * 8
            // before >>> 56 isolates byte i, so byte 7 is the low byte.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // passes is 1, so the switch only ever sees pass 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    // Fills all ten slots, matching every index the message fields use.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 62, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Lets checked crypto exceptions leave undeclared, and from the static block this
            // fails class initialization.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns a fresh empty HashSet when nothing is loaded, so each call gets its own set.
     */
    public Set<String> keys(String path) {
        return isBackendReady() ? sharedBackend.keys(backend, path) : new HashSet<>();
    }

    /**
     * Returns the general list from getListDefault, so elements are whatever types the backend
     * stores.
     */
    @Nonnull
    @Override
    public List getStringListOf(Object key) {
        return getListDefault((String) key);
    }

    /**
     * Loads on demand like put, and when loading fails the removal is skipped silently.
     */
    public void remove(String key) {
        if (!isBackendReady()) {
            load();
        }
        if (isBackendReady()) {
            sharedBackend.remove(backend, key);
        }
    }

    @Nullable
    @Override
    public List getStringListOr(Object k,
            @Nullable List v) {
        return getStringList((String) k, v);
    }

    /**
     * Works like getBooleanDefault, but leaves the file unopened since plainCreateFlag is 0.
     */
    public synchronized boolean getFlag(String path) {
        return createIfMissing(path, plainCreateFlag != 0);
    }

    /**
     * Opens the file only when it already exists and never creates it, unlike load.
     */
    public YamlFileConfig(File file, boolean load) {
        this.file = file;
        if (load) {
            loadFromFile();
        }
    }

    /**
     * Calls sharedBackend.getDirectory(), so setSharedBackend must run first or this throws
     * NullPointerException.
     */
    public YamlFileConfig(String name, boolean load) {
        this(new File(sharedBackend.getDirectory(), name), load);
    }

    @Nonnull
    public List<?> getListDefault(String key) {
        return getList(key, ReadOnlyList.emptyList);
    }

    /**
     * Replaces the handle with a newly opened one when the file exists. On any exception it logs
     * entries 4 and 5 around the path and keeps the previous handle. It also returns false for a
     * missing file.
     */
    public synchronized boolean loadFromFile() {
        if (file.exists()) {
            try {
                backend = sharedBackend.open(file);
                return openedResult != 0;
            } catch (Exception e) {
                ErrorLogger.log(
                        linkedString8(openErrorPrefixIndex, openErrorPrefixKey ^ openErrorPrefixMask)
                                        + file
                                        + linkedString9(openErrorSuffixIndex, openErrorSuffixKey ^ openErrorSuffixMask),
                        e);
            }
        }
        return notOpenedResult != 0;
    }

    public boolean containsKey(@Nonnull String key) {
        return hasFlag(key);
    }

    @Override
    public boolean containsKeyOf(@Nonnull Object obj) {
        return containsKey((String) obj);
    }

    /**
     * The cast to T is unchecked, so a wrong T fails with ClassCastException at the caller.
     */
    @Override
    public <T> T getBackend() {
        return isBackendReady() ? (T) backend : null;
    }

    public File getFile() {
        return file;
    }

    @Override
    public Object readRaw(@Nonnull Object key) {
        return getValue((String) key);
    }

    /**
     * readyResult is 1 and notReadyResult is 0, so this reduces to backend != null.
     */
    public boolean isBackendReady() {
        return backend != null ? (readyResult & 1) != 0 : (notReadyResult & 1) != 0;
    }

    /**
     * Resolves the name through sharedBackend's directory and loads, since loadByNameFlag is 1.
     */
    public YamlFileConfig(String path) {
        this(path, loadByNameFlag != 0);
    }

    /**
     * No instance keeps its own reference, so this affects every instance at once, including those
     * already built.
     */
    public static void setSharedBackend(ConfigAccess access) {
        sharedBackend = access;
    }

    /**
     * loadInParentFlag is 1, so this form loads.
     */
    public YamlFileConfig(String path, File parent) {
        this(path, parent, loadInParentFlag != 0);
    }

    // Decrypts the table entry at the given index once and caches it; looked up by name from bootstrap
    private static String a(int index, long seedExtra)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each index is decrypted once and cached without locking, so concurrent first calls may
        // both decrypt and store the same text.
        Cipher cipher;
        SecretKeyFactory factory;
        long key = seedExtra ^ 0x2fL ^ 0x699781f52494601aL;
        String cached = decryptedStrings[index];
        if (cached == null) {
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The caught exception is not attached as a cause, so only this message reaches
                // the caller.
                throw new RuntimeException(StringDecoder7.C("", (byte) 59, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted with an eight-byte zero IV and read as UTF-8.
            // Key or padding errors leave as the declared checked exceptions.
            cached = decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return cached;
    }

    /**
     * Finds a static method of this class by a one-byte name and descriptor, adapts it to the
     * requested type with asType, and wraps it in a MutableCallSite. site() then requires the
     * target type to equal (int, long) returning String.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(YamlFileConfig.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("", (byte) 10, 67),
                                    YamlFileConfig.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup or descriptor failures are reported with the site name and type, and the
            // cause is kept.
            throw new RuntimeException(StringDecoder7.F("", (byte) 10, 70)
                    + name + StringDecoder7.A("", (byte) 10, 65) + type.toString(), e);
        }
    }

    /**
     * Null both when nothing is loaded and when the backend returns null.
     */
    public Object getValue(@Nonnull String key) {
        return isBackendReady() ? sharedBackend.getValue(backend, key) : null;
    }

    @Nullable
    @Override
    public List getListOr(Object k,
            @Nullable List v) {
        return getList((String) k, v);
    }

    /**
     * False when no handle is loaded, without trying to load, and true only when the backend
     * reports the key.
     */
    public boolean hasFlag(String key) {
        if (!isBackendReady() || !sharedBackend.hasKey(backend, key)) {
            return (absentResult & 1) != 0;
        }
        return (containsResult & 1) != 0;
    }

    /**
     * The generic cast is erased, so checked exceptions escape undeclared. Callers write throw
     * rethrow(...) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each linkedString method resolves a decrypted message through a lazily bootstrapped call site
    private static String linkedString0(int encryptedLength, long key) {
        // Cell 0 holds this site, cell 1 the bootstrap handle, and cells 2 to 10 serve
        // linkedString1 to linkedString9.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                // site() wraps non-Error failures in BootstrapMethodError, a LinkageError, so
                // those are cached here too and later calls rethrow instead of relinking.
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            // Callers pass one of the ten table indices as the int. Any throwable from the target,
            // checked or not, leaves undeclared through pass.
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up the bootstrap once and caches in cell 1 either the handle or the LinkageError that
     * failure() maps a reflective exception to. All ten linkedString methods share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(YamlFileConfig.class, "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException re) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(re));
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Must equal the target type exactly, since site() compares with equals.
     */
    private static MethodType linkedStringType() {
        Class<?>[] params = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Cell 2; used for the delete message suffix, index 7.
     */
    private static String linkedString1(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3; used for the toString prefix, index 8.
     */
    private static String linkedString2(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4; used for the toString middle, index 9.
     */
    private static String linkedString3(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5; used for the missing-file prefix, index 0.
     */
    private static String linkedString4(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6; used for the missing-file suffix, index 1.
     */
    private static String linkedString5(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7; used for the load-error prefix, index 2.
     */
    private static String linkedString6(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8; used for the load-error suffix, index 3.
     */
    private static String linkedString7(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9; used for the open-error prefix, index 4.
     */
    private static String linkedString8(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10; used for the open-error suffix, index 5.
     */
    private static String linkedString9(int encryptedLength, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", linkedStringType()),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        CallSite site = (CallSite) linker.get();
        try {
            return (String) site.getTarget().invokeExact(encryptedLength, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Caches one linking outcome per cell, either a value or the LinkageError it failed with, and
     * never retries.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // The first outcome stored wins, and a thread that loses the race returns the
            // winner's.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again on every access, so one failed link keeps that
            // message unavailable.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Checks that the bootstrap result is a CallSite whose target type equals arguments[2]
         * exactly. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result then
         * passes through an identity handle for the class in arguments[2], which converts it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the last matching test picks the error
         * type, defaulting to IncompatibleClassChangeError. For example, a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException re) {
            if (re.getCause() instanceof LinkageError) {
                return (LinkageError) re.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException) {
                le = new IllegalAccessError(re.getMessage());
            }
            if (re instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(re.getMessage());
            }
            if (re instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(re.getMessage());
            }
            le.initCause(re.getCause() == null ? re : re.getCause());
            return le;
        }

        /**
         * Same erased cast as rethrow, used to pass target exceptions out of the linkedString
         * methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
