/*
 * Stores configuration values in a static two-level table, with one row per LabeledCode and one
 * slot per property index from getCount, each slot a PendingRequest holding the property, its key
 * and its normalized payload. setAllPaths and setPath look up a value in a ConfigSection by trying
 * the property's paths in order, fall back to the property's default, and pass the result to
 * setValueChecked, which creates the key's row on first write. getValue reads a payload back by
 * the same row and slot, and toJson rebuilds a nested JSON view grouped by each entry's label.
 * Error messages and a path separator come from a string table that is decrypted lazily and
 * cached. The strict and verbose flags are shared static state, and strict can also be set from
 * the root section.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class ConfigTree {

    private static int zero = Integer.reverse(0);
    private static int emptyIndex = Integer.reverse(-1);
    private static boolean strictMode;
    private static boolean verbose;
    /**
     * Rows are indexed by LabeledCode.offset and columns by ConfigAccessor.getCount(); it stays
     * null until the first write, and getValue and toJson both handle that case.
     */
    static PendingRequest[][] cacheTable;
    private static int mask = -1 >>> 55 | -1 << -55;
    private static int emptyLen;
    private static int gapSize;
    private static int shiftAt;
    private static int growStep;
    private static int copyOffset;
    private static int copySrc;
    private static int rootLength;
    private static int sentinelK;
    private static int arrayIndexE;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int maskL;
    private static int mirrorN;
    private static int maskF;
    private static int maskI;
    private static int maskV;
    private static int maskQ;
    private static int maskAb;
    private static int offsetT;
    private static int cursorBase;
    private static int depthFlag;
    private static int maskR;
    private static int maskH;
    private static int startIndex;
    private static int splitIndex;
    private static int tokenIndex;
    private static int startDepth;
    private static int tailOffset;
    private static int depthTail;
    private static int maxSplit;
    private static int countAl;
    private static int flagAp;
    private static int flagY;
    private static int offsetAa;
    private static int offsetAg;
    private static int stringCount;
    private static int stringTotal;
    private static int loopStart;
    private static long keyD;
    private static long keyG;
    private static long keyHigh;
    private static long keyM;
    private static long keyO;
    private static long keyP;
    private static long keyS;
    private static long keyU;
    private static long keyW;
    private static long keyMid;
    private static long keyAc;
    private static long sizeStep;
    private static long keyAf;
    private static long keyAh;
    private static long keyAk;
    private static long keyAm;
    private static long keyLow;
    private static long keyTail;
    private static long keyBc;
    private static long keyC;
    private static int rootStart;
    private static int nodeStart;

    static {
        // Every constant below is computed once at class load, and the later methods use them as
        // indexes, sentinels, flags and decryption keys.
        keyD = Long.reverse(-6207323956913409122L);
        arrayIndexE = Integer.reverse(Integer.MIN_VALUE);
        maskF = Integer.reverse(-1);
        keyG = Long.reverse(-6207323956913409122L);
        maskH = Integer.reverse(1073741824);
        maskI = Integer.reverse(-1);
        keyHigh = Long.reverse(-6207323956913409122L);
        sentinelK = Integer.reverse(-1);
        maskL = (50331648 >>> 120 | 50331648 << ~120 + 1) & ~0;
        keyM = Long.reverse(-6207323956913409122L);
        mirrorN = (1 >>> 158 | 1 << ~158 + 1) & ~0;
        keyO = Long.reverse(-8369051778051247202L);
        keyP = Long.reverse(2449958197289549824L);
        maskQ = (1342177280 >>> 252 | 1342177280 << ~252 + 1) & ~0;
        maskR = Integer.reverse(-1);
        keyS = Long.reverse(-6207323956913409122L);
        offsetT = Integer.reverse(1610612736);
        keyU = Long.reverse(-6207323956913409122L);
        maskV = Integer.reverse(-536870912);
        keyW = Long.reverse(-8369051778051247202L);
        keyMid = Long.reverse(2449958197289549824L);
        flagY = Integer.reverse(Integer.MIN_VALUE);
        depthFlag = Integer.reverse(Integer.MIN_VALUE);
        offsetAa = Integer.reverse(268435456);
        maskAb = (-1 >>> 169 | -1 << ~169 + 1) & ~0;
        keyAc = Long.reverse(-6207323956913409122L);
        cursorBase = Integer.reverse(-1879048192);
        sizeStep = Long.reverse(-8369051778051247202L);
        keyAf = Long.reverse(2449958197289549824L);
        offsetAg = Integer.reverse(1342177280);
        keyAh = Long.reverse(-6207323956913409122L);
        startIndex = Integer.reverse(0);
        maxSplit = (11 >>> 32 | 11 << ~32 + 1) & ~0;
        keyAk = Long.reverse(-6207323956913409122L);
        countAl = Integer.reverse(805306368);
        keyAm = Long.reverse(-8369051778051247202L);
        keyLow = Long.reverse(2449958197289549824L);
        rootStart = Integer.reverse(0);
        flagAp = (131072 >>> 145 | 131072 << ~145 + 1) & ~0;
        growStep = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        copyOffset = Integer.reverse(0);
        copySrc = 0 >>> 167 | 0 << ~167 + 1;
        shiftAt = Integer.reverse(Integer.MIN_VALUE);
        gapSize = Integer.reverse(0);
        rootLength = Integer.reverse(Integer.MIN_VALUE);
        emptyLen = Integer.reverse(0);
        loopStart = 0 >>> 228 | 0 << ~228 + 1;
        nodeStart = Integer.reverse(0);
        splitIndex = (0 >>> 153 | 0 << -153) & ~0;
        tokenIndex = (26 >>> 161 | 26 << -161) & ~0;
        keyTail = Long.reverse(-8369051778051247202L);
        keyBc = Long.reverse(2449958197289549824L);
        startDepth = Integer.reverse(0);
        depthTail = 33554432 >>> 25 | 33554432 << -25;
        tailOffset = Integer.reverse(Integer.MIN_VALUE);
        stringTotal = (14 >>> 160 | 14 << ~160 + 1) & ~0;
        stringCount = Integer.reverse(1879048192);
        // Both string tables must exist before initStrings runs, because it writes into
        // encodedStrings and decode later caches results in decodedStrings.
        decodedStrings = new String[stringTotal];
        encodedStrings = new String[stringCount];
        initStrings();
    }

    // Appends a new row to the cache table and stores its index in the key.
    private static synchronized void expandCache(LabeledCode key) {
        // The first call allocates rootLength rows and puts the key's row at emptyLen. Later calls
        // copy the existing rows into an array that is growStep longer, because a Java array
        // cannot grow in place. In both cases the new row gets key.code slots, so key.code limits
        // which property indexes the key can hold.
        if (cacheTable != null) {
            PendingRequest[][] grown = new PendingRequest[cacheTable.length + growStep][];
            System.arraycopy(cacheTable, copyOffset, grown, copySrc, cacheTable.length);

            // The key records where its row lives, and getValue and setValueChecked use that
            // offset to find the row.
            int idx = grown.length - shiftAt;
            key.offset = idx;
            grown[idx] = new PendingRequest[key.code];
            cacheTable = grown;
        } else {
            key.offset = gapSize;
            cacheTable = new PendingRequest[rootLength][];
            cacheTable[emptyLen] = new PendingRequest[key.code];
        }
    }

    /**
     * Both flags are plain static fields with no synchronization, so every caller in the process
     * sees the same values.
     */
    public static void setFlags(boolean strictEnabled, boolean verboseEnabled) {
        strictMode = strictEnabled;
        verbose = verboseEnabled;
    }

    // Decrypts and caches the string stored at the given index.
    private static String a(int code, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XOR-mixed with fixed constants before it is split into DES key
        // bytes, so callers pass an already-combined value, such as keyTail ^ keyBc.
        k ^= 0x44L ^ 0xd52eaf402c111c32L;
        if (decodedStrings[code] == null) {
            Cipher decryptor;
            SecretKeyFactory keyFactory;
            try {
                decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)28, 68));
            }
            // The long is split into its 8 bytes, most significant first: byte i is (k << 8*i) >>>
            // 56, so byte 0 holds the top 8 bits and byte 7 the lowest.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (k >>> 56);
            for (int bit = 1; bit < 8; bit++)
            {
                rawKey[bit] = (byte) (k << bit * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is all zero bytes.
            decryptor.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted, then read as UTF-8. Caching the
            // result means each index goes through the cipher only once.
            decodedStrings[code] = new String(decryptor.doFinal(Base64.getDecoder().decode(encodedStrings[code])), StandardCharsets.UTF_8);
        }

        return decodedStrings[code];
    }

    // Calls the string decryptor without checked exceptions.
    private static String decode(int code, long k) {
        // Turns the checked crypto exceptions thrown by a into unchecked ones, so the
        // message-building expressions elsewhere can call it inline.
        try {
            return a(code, k);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    /**
     * Builds one JSON object per distinct label, nests each entry under the levels of its first
     * path, and puts the payload at the last level. When the flag is true, entries whose property
     * is a SkipMarker are left out.
     */
    public static JSONObject toJson(boolean removeEnabledFieldForConsistentNaming) {
        JSONObject root = new JSONObject();
        // With no writes yet there are no rows, so the result is an empty object.
        if (cacheTable == null) return root;
        Map<String, JSONObject> map = new HashMap<>();
        PendingRequest[][] table = cacheTable;
        int rows = table.length;
        for (int row = loopStart; row < rows; row++) {
            PendingRequest[] line = table[row];
            int columns = line.length;
            for (int column = nodeStart; column < columns; column++) {
                PendingRequest entry = line[column];
                if (entry == null) continue;
                ConfigAccessor property = entry.request;
                // A filtered entry is skipped before its label object is created, so a label whose
                // entries are all filtered does not appear in the result.
                if (removeEnabledFieldForConsistentNaming && property instanceof SkipMarker) {
                    continue;
                }
                String fileName = entry.options.label;
                // computeIfAbsent both caches the label's object and attaches it to root, so each
                // label is added to root exactly once.
                JSONObject fileObject = map.computeIfAbsent(fileName, s -> {
                    JSONObject data = new JSONObject();
                    root.put(fileName, data);
                    return data;
                });
                // The path is split with a separator taken from the string table, and each
                // resulting piece becomes one level of JSON nesting.
                String[] levels = property.getSource().getPaths()[splitIndex].split(decode(tokenIndex, keyTail ^ keyBc));
                JSONObject parent = fileObject;
                String nestedKey = fileName;
                for (int startIndex = startDepth; startIndex < levels.length - depthTail; startIndex++) {
                    JSONObject current = parent;
                    int level = startIndex;
                    // Intermediate objects are keyed by the label and every level so far, joined
                    // with a NUL character. This keeps a level reached from different parents
                    // distinct, and lets entries that share leading levels reuse the same nested
                    // object.
                    nestedKey = nestedKey + '\0' + levels[startIndex];
                    parent = map.computeIfAbsent(nestedKey, s -> {
                        JSONObject data = new JSONObject();
                        current.put(levels[level], data);
                        return data;
                    });
                }
                // A null payload is written as JSONObject.NULL, so the key still shows up in the
                // JSON output.
                parent.put(levels[levels.length - tailOffset], entry.payload != null ? entry.payload : JSONObject.NULL);
            }
        }
        return root;
    }

    /**
     * Returns null when the key has never been written, because its offset still holds the
     * emptyIndex sentinel, and also when the property's slot in the row is empty.
     */
    @Nullable
    public static Object getValue(ConfigAccessor property, LabeledCode key) {
        int offset = key.offset;
        if (offset != emptyIndex) {
            PendingRequest[] line = cacheTable[offset];
            int index = property.getCount();
            // An index past the row, which was sized by key.code, raises an
            // ArrayIndexOutOfBoundsException whose message includes the property, the index and
            // the row length, instead of the bare array error.
            if (index >= line.length) {
                throw new ArrayIndexOutOfBoundsException(decode(zero & mask, keyD) + property + decode(arrayIndexE & maskF, keyG) + index + decode(maskH & maskI, keyHigh) + line.length);
            }

            PendingRequest request = line[index];
            if (request != null) {
                return request.payload;
            }
        }
        return null;
    }

    /**
     * Same as setValueChecked, with the isRequired decision taken from the flagY constant.
     */
    public static void setValue(ConfigAccessor property, LabeledCode key, Object payload) {
        setValueChecked(property, key, payload, flagY != 0);
    }

    /**
     * Fills encodedStrings with the values that a later decrypts on demand. Any failure is
     * rethrown unchecked, so it surfaces as a class initialization error.
     */
    private static void initStrings() {
        try {
            keyC = 8777206152596610001L;
            long k = keyC ^ 0xd52eaf402c111c32L;

            Cipher decryptor;
            SecretKeyFactory keyFactory;
            decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (k >>> 56);
            for (int bit = 1; bit < 8; bit++)
            {
                rawKey[bit] = (byte) (k << bit * 8 >>> 56);
            }
            decryptor.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int key = 1;

            for (int i = 0; i < key; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 2, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 2, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 2, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 2, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Normalizes and validates the payload, then stores it as a new PendingRequest in the slot
     * chosen by property.getCount(), replacing whatever was there.
     */
    public static void setValueChecked(ConfigAccessor property, LabeledCode key, Object payload, boolean isRequired) {
        // The row is created before the payload checks, so a key gets its row even when this first
        // write is rejected.
        if (key.offset == sentinelK) {
            expandCache(key);
        }

        // Null is refused both before and after passThrough, because getValue uses null to mean
        // "never set".
        if (payload == null)
            throw new IllegalArgumentException(decode(maskL, keyM));

        Object normalized = property.passThrough(property, payload);
        if (normalized == null)
            throw new IllegalArgumentException(decode(mirrorN, keyO ^ keyP));

        if (isRequired) {
            if (normalized instanceof String) {
                normalized = MessageFormatter.replaceMarkersAlt((String) normalized);
            } else if (normalized instanceof List) {
                // The list is copied before its elements are rewritten, so the caller's list is
                // left unchanged. Non-string elements are kept as they are, and the result is
                // wrapped with ReadOnlyList.
                List<Object> list = new ArrayList<>((List) normalized);
                if (!list.isEmpty()) {
                    list.replaceAll(obj -> {
                        if (obj instanceof String) {
                            obj = MessageFormatter.replaceMarkersAlt((String) obj);
                        }
                        return obj;
                    });
                }

                normalized = ReadOnlyList.wrap(list);
            }
        }

        // The property index must fit inside the key.code slots given to this row when it was
        // created.
        PendingRequest[] line = cacheTable[key.offset];
        int index = property.getCount();
        if (index >= line.length) {
            throw new ArrayIndexOutOfBoundsException(decode(maskQ & maskR, keyS) + property + decode(offsetT, keyU) + index + decode(maskV, keyW ^ keyMid) + line.length);
        }

        line[index] = new PendingRequest(property, key, normalized);
    }

    /**
     * Sets strictMode from the section first when the section has that entry, and then stores
     * every property in array order under the same key.
     */
    public static void setAllPaths(ConfigAccessor[] properties, LabeledCode key, ConfigSection root) {
        // The flag is only overwritten when the section has this entry; otherwise the existing
        // strictMode value stays.
        if (root.hasFlag(decode(maxSplit, keyAk))) {
            strictMode = root.getBoolean(decode(countAl, keyAm ^ keyLow));
        }

        int length = properties.length;
        for (int i = rootStart; i < length; i++) {
            setPath(properties[i], key, root, flagAp != 0);
        }
    }

    /**
     * Its signature fits an invokedynamic bootstrap. It looks up a static method of this class by
     * name and descriptor, adapts it to the call site's type, and wraps it in a MutableCallSite.
     * Any lookup failure becomes a RuntimeException that includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ConfigTree.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)122, 68), ConfigTree.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)122, 70) + name + StringDecoder7.F("", (byte)122, 70) + type.toString(), e);
        }
    }

    /**
     * Writes under the key the property reports for itself, not a caller-supplied one.
     */
    public static void setCurrent(ConfigAccessor property, Object payload) {
        setValueChecked(property, property.getKey(), payload, depthFlag != 0);
    }

    /**
     * Tries the paths from index onward and returns the first non-null value that fits the
     * default. A value fits when the default is null, when the default is Iterable, or when the
     * found value's class is the default's class or a subclass of it. Example: default Integer 5
     * and paths a, b, where a holds "x" and b holds 7. "x" is skipped because String is not an
     * Integer, so 7 is returned. If no path fits, the default is returned.
     */
    private static Object resolvePath(String[] parts, Object value, ConfigSection root, int index) {
        while (index < parts.length) {
            Object obj = root.get(parts[index++]);
            if (obj != null && (value == null || value instanceof Iterable || value.getClass().isAssignableFrom(obj.getClass()))) {
                return obj;
            }
        }
        return value;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    /**
     * Checks that the property has a non-empty path list and a default value, each failure with
     * its own message. It then resolves the value from the start index and stores it, so a missing
     * config entry stores the default instead of leaving the slot empty.
     */
    public static void setPath(ConfigAccessor property, LabeledCode key, ConfigSection root, boolean isRequired) {
        String[] segments = property.getSource().getPaths();
        if (segments == null) {
            throw new IllegalArgumentException(decode(offsetAa & maskAb, keyAc));
        }

        if (segments.length == 0) {
            throw new IllegalArgumentException(decode(cursorBase, sizeStep ^ keyAf));
        }

        Object defaultValue = property.getDefaultValue();
        if (defaultValue == null) {
            throw new IllegalArgumentException(decode(offsetAg, keyAh) + property);
        }

        // The default value is never null at this point, so resolvePath only accepts values whose
        // class fits the default's.
        setValueChecked(property, key, resolvePath(segments, defaultValue, root, startIndex), isRequired);
    }

    /**
     * The cast to the type variable is erased at runtime, so a checked exception passes out
     * unchanged without being declared. The RuntimeException return type only lets callers write
     * "throw rethrow(...)"; the method itself always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
