/*
 * Keeps a per-Account map of lowercased string keys to values, guarded by the monitor of that map.
 * One entry holds a nested JSONObject of expiring values. put wraps each value with an absolute
 * expiry in milliseconds, getTimed returns it until that moment and drops it afterwards, and
 * cleanup sweeps every nested key through getTimed. toJson turns the top-level map into a JSON
 * document of key/value objects when the plugin's settings enable it. The JSON field names and
 * message texts come from a static string table: it is filled at class load, each entry is
 * decrypted on first use, and it is reached through call sites that the nested CallSiteLinkage
 * helper links lazily.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Instances share the static tables and call sites. Each instance owns its own entries map,
 * cachedJson and modified flag.
 */
public class TimedCache {

    private static long storeKeyCSeed;
    private static long presenceKeyBSeed;
    private static long expiryKeyBSeed;
    private static long nullMessageSeed;
    private static long presenceKeyASeed;
    private static int saveFlag;
    private static long entriesKeyMask;
    private static int nullMessageIndex;
    private static long valueKeyBMask;
    private static long entryFieldValueSeed;
    private static int changedFlag;
    private static long valueKeyASeed;
    /**
     * Last document produced by toJson. It is returned unchanged when the plugin is disabled or
     * when building a new document throws, and it stays null until a build succeeds.
     */
    String cachedJson;
    private static int logArgCount;
    private static long cacheMapKeyAMask;
    private static int storeKeyIndex;
    private static int valueKeyBIndex;
    /**
     * Read by store to set modified. Its own initializer runs before the static block below
     * because Java runs static initializers in textual order.
     */
    private static int addFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int storeKeyBIndex;
    private static int tableSize;
    private static long entryKeyMask;
    private static int cacheMapKeyAIndex;
    private static int entryFieldValueIndex;
    private static long valueKeyAMask;
    private static int cleanupInitialFlag;
    private static long entryFieldKeyMask;
    private static long valueKeyBSeed;
    private static int storeKeyEIndex;
    private static long storeKeyBSeed;
    private static int valueKeyAIndex;
    private static int logMessageIndex;
    private static int entryKeyIndex;
    private static long storeKeySeed;
    private static int saveFlagKeyIndex;
    private static long storeKeyMask;
    private static long expiryKeyASeed;
    private static long saveFlagKeySeed;
    private static int storeKeyBIndexMask;
    private static int expiryKeyAIndex;
    private static long entryKeySeed;
    private static int entryFieldKeyIndex;
    /**
     * Lombok generates isModified() for this field. It is assigned only in store and remove; put,
     * removeKey and cleanup reach it through those two.
     */
    @Getter boolean modified;
    private static int tableSizeB;
    /**
     * Plaintext for each table index, filled lazily by a(). A null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int presenceKeyBIndexMask;
    private static int expiryKeyBIndex;
    private static int storeKeyCIndex;
    private static int cleanupChangedFlag;
    private static long encodedSeedA;
    private static int presenceKeyBIndex;
    private static long expiryKeyBMask;
    private static int storeKeyDIndex;
    private static long logMessageSeed;
    /**
     * Top-level store, and the monitor for every access in this class. The timed-value JSONObject
     * lives inside it, so holding this lock also serializes changes this class makes to that
     * nested object.
     */
    final HashMap<String, Object> entries;
    /**
     * Base64 ciphertext for each index, written by __initTables during class initialization and
     * read by a().
     */
    private static String[] encryptedTable;
    private static long expiryKeyAMask;
    private static int cacheMapKeyBIndex;
    private static int presenceKeyAIndex;
    private static long cacheMapKeyASeed;
    private static long entryFieldKeySeed;
    private static int entriesKeyIndex;
    private static long entriesKeySeed;
    private static int firstEntryIndex;
    private static long storeKeyESeed;
    private static int cacheMapKeyBIndexMask;
    private static long cacheMapKeyBSeed;
    private static int entryFieldValueIndexMask;
    private static long storeKeyDSeed;
    private static int storeKeyDIndexMask;
    private static long storeKeyCMask;
    /**
     * Consulted only for settings.enabled in toJson.
     */
    final Account plugin;
    private static long nullMessageMask;

    /**
     * XORed into the seed in both __initTables and a() before the seed's eight bytes become a DES
     * key.
     */
    private static final long SECRET_KEY = 0x9193faa319c75299L;

    static {
        // Assigns every index, seed and mask that the instance methods pass to the decode methods.
        // A call passes an index and a seed, sometimes with the seed XORed with a mask or the
        // index ANDed with one. a() receives the combined values unchanged.
        changedFlag = Integer.reverse(Integer.MIN_VALUE);
        storeKeyIndex = 0 >>> 242 | 0 << ~242 + 1;
        storeKeySeed = Long.reverse(2508462303519427883L);
        storeKeyMask = Long.reverse(2017612633061982208L);
        presenceKeyAIndex = Integer.reverse(Integer.MIN_VALUE);
        presenceKeyASeed = Long.reverse(4526074936581410091L);
        presenceKeyBIndex = 67108864 >>> 89 | 67108864 << ~89 + 1;
        presenceKeyBIndexMask = -1 >>> 211 | -1 << ~211 + 1;
        presenceKeyBSeed = Long.reverse(4526074936581410091L);
        expiryKeyAIndex = Integer.reverse(-1073741824);
        expiryKeyASeed = Long.reverse(2508462303519427883L);
        expiryKeyAMask = Long.reverse(2017612633061982208L);
        valueKeyAIndex = (2 >>> 63 | 2 << ~63 + 1) & ~0;
        valueKeyASeed = Long.reverse(2508462303519427883L);
        valueKeyAMask = Long.reverse(2017612633061982208L);
        nullMessageIndex = (10 >>> 225 | 10 << ~225 + 1) & ~0;
        nullMessageSeed = Long.reverse(2508462303519427883L);
        nullMessageMask = Long.reverse(2017612633061982208L);
        cacheMapKeyAIndex = Integer.reverse(1610612736);
        cacheMapKeyASeed = Long.reverse(2508462303519427883L);
        cacheMapKeyAMask = Long.reverse(2017612633061982208L);
        valueKeyBIndex = 3670016 >>> 19 | 3670016 << -19;
        valueKeyBSeed = Long.reverse(2508462303519427883L);
        valueKeyBMask = Long.reverse(2017612633061982208L);
        expiryKeyBIndex = Integer.reverse(268435456);
        expiryKeyBSeed = Long.reverse(2508462303519427883L);
        expiryKeyBMask = Long.reverse(2017612633061982208L);
        storeKeyDIndex = Integer.reverse(-1879048192);
        storeKeyDIndexMask = Integer.reverse(-1);
        storeKeyDSeed = Long.reverse(4526074936581410091L);
        cacheMapKeyBIndex = Integer.reverse(1342177280);
        cacheMapKeyBIndexMask = Integer.reverse(-1);
        cacheMapKeyBSeed = Long.reverse(4526074936581410091L);
        storeKeyEIndex = Integer.reverse(-805306368);
        storeKeyESeed = Long.reverse(4526074936581410091L);
        cleanupInitialFlag = (0 >>> 191 | 0 << ~191 + 1) & ~0;
        storeKeyBIndex = 768 >>> 70 | 768 << ~70 + 1;
        storeKeyBIndexMask = Integer.reverse(-1);
        storeKeyBSeed = Long.reverse(4526074936581410091L);
        cleanupChangedFlag = Integer.reverse(Integer.MIN_VALUE);
        entryKeyIndex = Integer.reverse(-1342177280);
        entryKeySeed = Long.reverse(2508462303519427883L);
        entryKeyMask = Long.reverse(2017612633061982208L);
        storeKeyCIndex = 458752 >>> 143 | 458752 << ~143 + 1;
        storeKeyCSeed = Long.reverse(2508462303519427883L);
        storeKeyCMask = Long.reverse(2017612633061982208L);
        firstEntryIndex = 0 >>> 203 | 0 << ~203 + 1;
        entryFieldKeyIndex = (125829120 >>> 247 | 125829120 << -247) & ~0;
        entryFieldKeySeed = Long.reverse(2508462303519427883L);
        entryFieldKeyMask = Long.reverse(2017612633061982208L);
        entryFieldValueIndex = 4194304 >>> 82 | 4194304 << -82;
        entryFieldValueIndexMask = -1 >>> 79 | -1 << -79;
        entryFieldValueSeed = Long.reverse(4526074936581410091L);
        saveFlagKeyIndex = Integer.reverse(-2013265920);
        saveFlagKeySeed = Long.reverse(4526074936581410091L);
        saveFlag = (0 >>> 249 | 0 << -249) & ~0;
        entriesKeyIndex = Integer.reverse(1207959552);
        entriesKeySeed = Long.reverse(2508462303519427883L);
        entriesKeyMask = Long.reverse(2017612633061982208L);
        logMessageIndex = (2432 >>> 199 | 2432 << -199) & ~0;
        logMessageSeed = Long.reverse(4526074936581410091L);
        logArgCount = Integer.reverse(0);
        tableSize = Integer.reverse(671088640);
        tableSizeB = Integer.reverse(671088640);
        // Both arrays must exist before __initTables runs, because it writes into encryptedTable.
        // Moving the allocations after that call would make it fail with NullPointerException
        // during class initialization.
        decryptedCache = new String[tableSize];
        encryptedTable = new String[tableSizeB];
        __initTables();
    }

    /**
     * Each instance starts with an empty map. plugin is kept only for toJson's enabled check.
     */
    public TimedCache(Account plugin) {
        this.plugin = plugin;
        entries = new HashMap<>();
    }

    @Nullable
    public String toJson() {
        // When disabled, no new document is built and the previous cachedJson, possibly null, is
        // returned.
        if (plugin.settings.enabled) {
            try {
                JSONObject doc = new JSONObject();
                // The lock covers reading the map and copying its entries into the document.
                // doc.toString() runs after the lock is released.
                synchronized (entries) {
                    // An empty map returns null and leaves cachedJson as it was, so a later
                    // disabled call or a later failure still returns the older document.
                    if (entries.isEmpty()) {
                        return null;
                    }

                    // Array slots are numbered upward from firstEntryIndex in HashMap iteration
                    // order, which does not follow insertion order.
                    int i = firstEntryIndex;
                    JSONArray entriesArray = new JSONArray();
                    for (Map.Entry<String, Object> entry : entries.entrySet()) {
                        JSONObject entryObj = new JSONObject();
                        // Each entry becomes an object with two fields named from the string
                        // table: one holds the map key and the other holds the value object as it
                        // is.
                        entryObj.put(decodeEntryFieldKey(entryFieldKeyIndex, entryFieldKeySeed ^ entryFieldKeyMask), entry.getKey());
                        entryObj.put(decodeEntryFieldValue(entryFieldValueIndex & entryFieldValueIndexMask, entryFieldValueSeed), entry.getValue());
                        entriesArray.put(i++, entryObj);
                    }

                    // The document holds saveFlag and the entries array under two more names from
                    // the table.
                    doc.put(decodeSaveFlagKey(saveFlagKeyIndex, saveFlagKeySeed), saveFlag);
                    doc.put(decodeEntriesKey(entriesKeyIndex, entriesKeySeed ^ entriesKeyMask), entriesArray);
                }
                // Only a successful build replaces cachedJson.
                return (cachedJson = doc.toString());
            } catch (Exception e) {
                // Any exception while building is logged with a message from the table and an
                // argument array sized by logArgCount. The method then falls through and returns
                // the previous cachedJson.
                Logger.log(decodeLogMessage(logMessageIndex, logMessageSeed), new Object[logArgCount]);
            }
        }
        return cachedJson;
    }

    /**
     * Returns the timed value for key, or null if absent, malformed or expired. Null, malformed
     * and expired values also trigger removeKey(key).
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getTimed(String key) {
        // Locale.ENGLISH keeps lowercasing independent of the default locale; for example, a
        // Turkish locale would otherwise map 'I' to a dotless i. put lowercases its key the same
        // way, so values written through put can be found here.
        key = key.toLowerCase(Locale.ENGLISH);
        JSONObject obj;
        synchronized (entries) {
            // The nested map is fetched through getRaw, which lowercases the decoded key and takes
            // the same monitor again. A missing nested map or a missing key returns null without
            // removing anything.
            JSONObject cachedMap = getRaw(decodeStoreKey(storeKeyIndex, storeKeySeed ^ storeKeyMask));
            if (cachedMap == null) return null;
            if (!cachedMap.has(key)) return null;

            // Only the lookup runs under the lock. The checks below read obj afterwards, and
            // removeKey takes the lock again on its own.
            obj = cachedMap.getJSONObject(key);
        }
        // Both required fields must be present. Without them the entry counts as malformed and is
        // dropped.
        if (!obj.has(decodePresenceKeyA(presenceKeyAIndex, presenceKeyASeed))
                || !obj.has(decodePresenceKeyB(presenceKeyBIndex & presenceKeyBIndexMask, presenceKeyBSeed))) {
            removeKey(key);
            return null;
        }

        // put records currentTimeMillis() plus the duration. For an expiry of 6000, a read at 5999
        // passes and a read at 6000 removes the key, because the test is >=.
        long expiration = obj.getLong(decodeExpiryKeyA(expiryKeyAIndex, expiryKeyASeed ^ expiryKeyAMask));
        if (System.currentTimeMillis() >= expiration) {
            removeKey(key);
            return null;
        }

        // A null value is handled the same way as an expired one.
        Object value = obj.get(decodeValueKeyA(valueKeyAIndex, valueKeyASeed ^ valueKeyAMask));
        if (value == null) {
            removeKey(key);
            return null;
        }
        // The cast to T is unchecked, so a type mismatch surfaces as ClassCastException where the
        // caller uses the result.
        return (T) value;
    }

    @Nullable
    public <T> T getRaw(String key) {
        // Returns whatever store last put under the lowercased key, or null if there is none.
        // Because the cast is unchecked, a wrong T fails only at the caller.
        synchronized (entries) {
            //noinspection unchecked
            return (T) entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * The default is returned only when the lowercased key has no mapping. A key that store mapped
     * to null yields null.
     */
    public <T> T getOrDefault(String key, T defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        synchronized (entries) {
            //noinspection unchecked
            return (T) entries.getOrDefault(key, defaultValue);
        }
    }

    public void put(String key, Object value, long time, TimeUnit timeUnit) {
        // Null values are rejected before the lock is taken, so nothing changes on this path.
        if (value == null) {
            throw new IllegalArgumentException(decodeNullMessage(nullMessageIndex, nullMessageSeed ^ nullMessageMask));
        }

        synchronized (entries) {
            // computeIfAbsent creates the nested map on first use and inserts it into entries
            // directly. The cast fails with ClassCastException if store has put something other
            // than a JSONObject under that key.
            JSONObject cachedMap = (JSONObject) entries.computeIfAbsent(decodeCacheMapKeyA(cacheMapKeyAIndex, cacheMapKeyASeed ^ cacheMapKeyAMask),
                    newKey -> new JSONObject());
            JSONObject value3 = new JSONObject();
            value3.put(decodeValueKeyB(valueKeyBIndex, valueKeyBSeed ^ valueKeyBMask), value);
            // The expiry is absolute. With time 5 and TimeUnit.SECONDS at currentTimeMillis()
            // 1000, the stored value is 1000 + 5000 = 6000. A time of 0 stores the current moment,
            // which getTimed already treats as expired.
            value3.put(decodeExpiryKeyB(expiryKeyBIndex, expiryKeyBSeed ^ expiryKeyBMask), System.currentTimeMillis() + timeUnit.toMillis(time));
            // The key is lowercased, matching getTimed's lookup.
            cachedMap.put(key.toLowerCase(Locale.ENGLISH), value3);
            // The nested map was changed in place. Storing it again is what sets modified, and
            // store re-enters the monitor this thread already holds. A second put with the same
            // key replaces the earlier value and expiry.
            store(decodeStoreKeyD(storeKeyDIndex & storeKeyDIndexMask, storeKeyDSeed), cachedMap);
        }
    }

    public void remove(String key) {
        synchronized (entries) {
            // HashMap.remove returns null both for an absent key and for a key mapped to null, so
            // in either case modified keeps its value.
            Object removed = entries.remove(key.toLowerCase(Locale.ENGLISH));
            if (removed != null) {
                modified = changedFlag != 0;
            }
        }
    }

    /**
     * Removes one timed value by its key, lowercased as put stores it.
     */
    public void removeKey(String key) {
        synchronized (entries) {
            // If the nested map does not exist yet, computeIfAbsent inserts an empty one into
            // entries without going through store, so modified is not touched on that path.
            JSONObject cachedMap = (JSONObject) entries.computeIfAbsent(decodeCacheMapKeyB(cacheMapKeyBIndex & cacheMapKeyBIndexMask, cacheMapKeyBSeed),
                    newKey -> new JSONObject());
            // The nested map is changed in place, so anyone holding it sees the removal at once.
            // store, and with it the modified update, runs only when the key was actually there.
            if (cachedMap.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                store(decodeStoreKeyE(storeKeyEIndex, storeKeyESeed), cachedMap);
            }
        }
    }

    /**
     * Keys are stored lowercased. modified becomes true after every call, even if the value
     * is unchanged.
     */
    public void store(String key, Object value) {
        // The key is lowercased under the lock. modified is assigned after the monitor is
        // released.
        synchronized (entries) {
            entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        modified = addFlag != 0;
    }

    public boolean contains(String key) {
        synchronized (entries) {
            // Checks only the top-level map, not the nested timed values. A key mapped to null
            // counts as present.
            return entries.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

    public HashMap<String, Object> snapshot() {
        synchronized (entries) {
            // HashMap.clone is shallow. The copy has its own key-to-value table, but nested
            // JSONObjects such as the timed-value map are shared with this cache, so changing
            // those objects changes the cache too.
            return (HashMap<String, Object>) entries.clone();
        }
    }

    public void cleanup() {
        // requiresSaving starts at cleanupInitialFlag and becomes cleanupChangedFlag once any key
        // is dropped. It is tested against zero after the sweep.
        int requiresSaving = cleanupInitialFlag;
        JSONObject cachedMap;
        synchronized (entries) {
            cachedMap = (JSONObject) getRaw(decodeStoreKeyB(storeKeyBIndex & storeKeyBIndexMask, storeKeyBSeed));
            // If there is no nested map, there is nothing to sweep.
            if (cachedMap == null) return;

            List<String> keyList = new ArrayList<>();
            cachedMap.keys().forEachRemaining(keyList::add);
            Iterator<String> keys = keyList.iterator();
            while (keys.hasNext()) {
                // getTimed and the methods it calls synchronize on entries again. This is allowed
                // because the monitor is already held by this thread. Their removeKey calls change
                // cachedMap, so this iteration runs over a copy of its keys.
                String key = keys.next();
                if (getTimed(key) == null) {
                    // Also drops keys that getTimed did not find, such as ones not in lowercase.
                    cachedMap.remove(key);
                    requiresSaving = cleanupChangedFlag;
                }
            }

            // This check runs while the lock is still held.
            if (cachedMap.isEmpty()) {
                // An emptied nested map is removed from entries through remove rather than stored
                // back. remove assigns modified only if a mapping existed.
                remove(decodeEntryKey(entryKeyIndex, entryKeySeed ^ entryKeyMask));
            } else if (requiresSaving != 0) {
                // Otherwise the map is stored back only when at least one key was dropped, which
                // also sets modified through store.
                store(decodeStoreKeyC(storeKeyCIndex, storeKeyCSeed ^ storeKeyCMask), cachedMap);
            }
        }
    }

    private static void __initTables() {
        try {
            encodedSeedA = -3119906380855905468L;
            // The seed is kept XOR-masked in encodedSeedA and unmasked here with SECRET_KEY.
            long seedA = encodedSeedA ^ SECRET_KEY;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (36 + 33),
                    (byte) (59 + 24), (byte) (29 + 18), (byte) (18 + 49), (byte) (24 + 42), (byte) (4 + 63),
                    (byte) (35 + 12), (byte) (75 + 5), (byte) (53 + 22), (byte) (30 + 37), (byte) (55 + 28),
                    (byte) (31 + 22), (byte) (73 + 7), (byte) (43 + 54), 100, 100, (byte) (28 + 77), (byte) (40 + 70),
                    (byte) (69 + 34)}, StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (56 + 27)},
                    StandardCharsets.UTF_8));
            // The 64-bit seed is split big-endian into eight key bytes. rawKey[0] is bits 63 to
            // 56, and shifting left by 8*sh before the unsigned shift right by 56 isolates byte
            // sh. For example, seed 0x0102030405060708 gives bytes 01 through 08.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(seedA >>> 56);
            for (int sh = 1; sh < 8; sh ++) {
                rawKey[sh] = (byte)(seedA << (8 * sh) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int blockCount = 1;
            // Fills encryptedTable slots with the strings returned by StringDecoder7 before any
            // decode method can reach a().
            for (int block = 0; block < blockCount; block++) {
                switch (block) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.E("\u0574\u0539\u0564\u0551\u0573\u0555\u053e\u0573\u0555\u055c\u054d\u055c\u0581\u0567\u0571\u0585\u0587\u0589\u0588\u057f\u054d\u058c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedTable[1] = StringDecoder7.D("\u04ee\u04e9\u04fa\u04bc\u04d9\u04e0\u04d4\u04f1\u04f2\u0500\u04bb\u04c9",
                                (byte) 68, 68);
                        encryptedTable[2] = StringDecoder7.B("\u0171\u0159\u0181\u0183\u0172\u0143\u0174\u0166\u015e\u015b\u0161\u0153\u0180\u0169\u0140\u0162\u0189\u0187\u017d\u0149\u0168\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[3] = StringDecoder7.B("\u0171\u0159\u0181\u0183\u0172\u0143\u0174\u0166\u015e\u015b\u0161\u0153\u0180\u0169\u0140\u0162\u0189\u0187\u017d\u0149\u0168\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[4] = StringDecoder7.D("\u04ee\u04e9\u04fa\u04bc\u04d9\u04e0\u04d4\u04f1\u04f2\u0500\u04bb\u04c9",
                                (byte) 68, 68);
                        encryptedTable[5] = StringDecoder7.B("\u0171\u0179\u0182\u016e\u0157\u0165\u0158\u0154\u0167\u0160\u0181\u0162\u0175\u0169\u0145\u017a\u0178\u0184\u015b\u014e\u014e\u018b\u0152\u0153\u016e\u0155\u0185\u0167\u0154\u0179\u0156\u0157",
                                (byte) 68, 66);
                        encryptedTable[6] = StringDecoder7.B("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0154\u0163\u0188\u016e\u0178\u018c\u018e\u0190\u018f\u0186\u0154\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[7] = StringDecoder7.E("\u056d\u0568\u0579\u053b\u0558\u055f\u0553\u0570\u0571\u057f\u053a\u0548",
                                (byte) 68, 69);
                        encryptedTable[8] = StringDecoder7.F("\u056a\u0552\u057a\u057c\u056b\u053c\u056d\u055f\u0557\u0554\u055a\u054c\u0579\u0562\u0539\u055b\u0582\u0580\u0576\u0542\u0561\u058c\u0553\u0554",
                                (byte) 68, 70);
                        encryptedTable[9] = StringDecoder7.E("\u0574\u0539\u0564\u0551\u0573\u0555\u053e\u0573\u0555\u055c\u054d\u055c\u0581\u0567\u0571\u0585\u0587\u0589\u0588\u057f\u054d\u058c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedTable[10] = StringDecoder7.E("\u0574\u0539\u0564\u0551\u0573\u0555\u053e\u0573\u0555\u055c\u054d\u055c\u0581\u0567\u0571\u0585\u0587\u0589\u0588\u057f\u054d\u058c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedTable[11] = StringDecoder7.B("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0154\u0163\u0188\u016e\u0178\u018c\u018e\u0190\u018f\u0186\u0154\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[12] = StringDecoder7.B("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0154\u0163\u0188\u016e\u0178\u018c\u018e\u0190\u018f\u0186\u0154\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[13] = StringDecoder7.E("\u0574\u0539\u0564\u0551\u0573\u0555\u053e\u0573\u0555\u055c\u054d\u055c\u0581\u0567\u0571\u0585\u0587\u0589\u0588\u057f\u054d\u058c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedTable[14] = StringDecoder7.A("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0154\u0163\u0188\u016e\u0178\u018c\u018e\u0190\u018f\u0186\u0154\u0193\u015a\u015b",
                                (byte) 68, 65);
                        encryptedTable[15] = StringDecoder7.B("\u0154\u014b\u015f\u0143\u0171\u015d\u0171\u017b\u0182\u0161\u0162\u014f",
                                (byte) 68, 66);
                        encryptedTable[16] = StringDecoder7.D("\u04ee\u04e9\u04fa\u04bc\u04d9\u04e0\u04d4\u04f1\u04f2\u0500\u04bb\u04c9",
                                (byte) 68, 68);
                        encryptedTable[17] = StringDecoder7.D("\u04ca\u04f5\u04cc\u04d0\u04b7\u04db\u04bb\u04d7\u04d3\u04f3\u04fa\u04c9",
                                (byte) 68, 68);
                        encryptedTable[18] = StringDecoder7.B("\u0139\u0159\u0178\u013b\u0180\u0159\u0156\u0145\u0147\u0162\u015d\u0161\u0167\u0158\u015a\u015b\u0142\u0179\u016c\u0185\u0187\u016d\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[19] = StringDecoder7.C("\u04ce\u04ec\u04bb\u04f0\u04f0\u04ff\u04cd\u04e1\u04c0\u04ee\u04ba\u04be\u04bc\u04d6\u0507\u04f1\u04dc\u04d8\u04d5\u04fe\u0501\u04db\u04cd\u04d0\u04dc\u04eb\u050d\u04fd\u04d1\u04e0\u0502\u0510\u04d4\u04da\u04f4\u0516\u04dd\u04e9\u0514\u0510\u04f1\u04ff\u04ef\u050d\u04dc\u04fa\u0509\u04db\u0516\u0502\u04e5\u0509\u04e5\u052d\u04f4\u04f5",
                                (byte) 68, 67);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.B("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0154\u0186\u0147\u014b\u0168\u0147\u0148\u0159\u0172\u0194\u0170\u015d\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[1] = StringDecoder7.F("\u0538\u0557\u056b\u0553\u0551\u057e\u056c\u056c\u055d\u0558\u055b\u0548",
                                (byte) 68, 70);
                        encryptedTable[2] = StringDecoder7.A("\u0171\u0159\u0181\u0183\u0172\u0143\u0174\u0166\u015e\u015b\u015f\u015d\u0146\u015b\u0159\u0163\u014c\u017a\u0191\u015b\u017c\u015d\u015a\u015b",
                                (byte) 68, 65);
                        encryptedTable[3] = StringDecoder7.B("\u0171\u0159\u0181\u0183\u0172\u0143\u0174\u0166\u015e\u015b\u015e\u015c\u0164\u0181\u0182\u017e\u018f\u0162\u0187\u018b\u0189\u0183\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[4] = StringDecoder7.F("\u056b\u0543\u0543\u057b\u056e\u054f\u057e\u0561\u0538\u0573\u057d\u0548",
                                (byte) 68, 70);
                        encryptedTable[5] = StringDecoder7.C("\u04eb\u04f3\u04fc\u04e8\u04d1\u04df\u04d2\u04ce\u04e1\u04da\u04fb\u04dc\u04ef\u04e3\u04bf\u04f4\u04f2\u04fe\u04d5\u04c8\u04c8\u0508\u050c\u0505\u050f\u04f1\u0502\u0506\u04e0\u050d\u04ca\u050c\u04f7\u0513\u050a\u04dd\u0506\u050c\u04df\u050c\u04f4\u04fa\u04db\u04e9",
                                (byte) 68, 67);
                        encryptedTable[6] = StringDecoder7.B("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0154\u0185\u015d\u018c\u0184\u016d\u0188\u0165\u0163\u0152\u014c\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[7] = StringDecoder7.A("\u015e\u017b\u0159\u0152\u0177\u015d\u0164\u0187\u0176\u0174\u0168\u0157\u016c\u0144\u0169\u016a\u017a\u0172\u0144\u0164\u018f\u015d\u015a\u015b",
                                (byte) 68, 65);
                        encryptedTable[8] = StringDecoder7.C("\u04eb\u04d3\u04fb\u04fd\u04ec\u04bd\u04ee\u04e0\u04d8\u04d5\u04db\u04d9\u04e0\u04d4\u04fa\u04f2\u04d5\u04fd\u04e6\u0505\u04e3\u04e7\u04d4\u04d5",
                                (byte) 68, 67);
                        encryptedTable[9] = StringDecoder7.A("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0153\u0167\u017d\u018b\u015a\u017e\u0168\u017a\u0168\u014d\u017e\u015d\u015a\u015b",
                                (byte) 68, 65);
                        encryptedTable[10] = StringDecoder7.C("\u04f5\u04ba\u04e5\u04d2\u04f4\u04d6\u04bf\u04f4\u04d6\u04dd\u04cc\u04ce\u04df\u04d6\u0508\u04bf\u0502\u04ec\u04e8\u04dd\u04ec\u050d\u04d4\u04d5",
                                (byte) 68, 67);
                        encryptedTable[11] = StringDecoder7.B("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0155\u0166\u0164\u0183\u0162\u014c\u016c\u0169\u0185\u018b\u0160\u0193\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[12] = StringDecoder7.A("\u017b\u0140\u016b\u0158\u017a\u015c\u0145\u017a\u015c\u0163\u0152\u0156\u0146\u018c\u018d\u017c\u0180\u018e\u016b\u016d\u0185\u016d\u015a\u015b",
                                (byte) 68, 65);
                        encryptedTable[13] = StringDecoder7.E("\u0574\u0539\u0564\u0551\u0573\u0555\u053e\u0573\u0555\u055c\u054e\u0562\u0544\u055e\u057c\u0566\u0562\u0585\u055d\u0569\u058a\u0566\u0553\u0554",
                                (byte) 68, 69);
                        encryptedTable[14] = StringDecoder7.C("\u04f5\u04ba\u04e5\u04d2\u04f4\u04d6\u04bf\u04f4\u04d6\u04dd\u04cf\u04f1\u04f1\u0503\u04f1\u04d6\u04e1\u04e8\u0502\u04f5\u04cc\u04fd\u04d4\u04d5",
                                (byte) 68, 67);
                        encryptedTable[15] = StringDecoder7.C("\u04d5\u04b6\u04f6\u04b5\u04d4\u04d3\u04b2\u04e9\u04f8\u04db\u04f6\u04c9",
                                (byte) 68, 67);
                        encryptedTable[16] = StringDecoder7.A("\u0161\u016d\u0134\u0150\u0143\u013d\u015f\u0182\u0180\u0147\u0164\u0174\u0188\u018a\u016b\u017d\u0150\u0148\u0167\u017c\u0184\u016d\u015a\u015b",
                                (byte) 68, 65);
                        encryptedTable[17] = StringDecoder7.E("\u0569\u056a\u0569\u0554\u055a\u0548\u053c\u0551\u0575\u056f\u0543\u0558\u054d\u0555\u0582\u055b\u0549\u0549\u053d\u0559\u0545\u058c\u0553\u0554",
                                (byte) 68, 69);
                        encryptedTable[18] = StringDecoder7.B("\u0139\u0159\u0178\u013b\u0180\u0159\u0156\u0145\u0147\u0162\u015a\u018c\u0159\u0162\u015f\u016c\u018e\u018a\u0181\u018d\u0146\u016d\u015a\u015b",
                                (byte) 68, 66);
                        encryptedTable[19] = StringDecoder7.C("\u04ce\u04ec\u04bb\u04f0\u04f0\u04ff\u04cd\u04e1\u04c0\u04ee\u04ba\u04be\u04bc\u04d6\u0507\u04f1\u04dc\u04d8\u04d5\u04fe\u0501\u04db\u04cd\u04d0\u04dc\u04eb\u050d\u04fd\u04d1\u04e0\u0502\u0510\u04d4\u04da\u04f4\u0516\u04dd\u04e9\u0514\u0510\u04f1\u04ff\u04ee\u051e\u0511\u04fa\u04e6\u0522\u04f4\u0524\u0520\u0527\u0525\u051d\u04f4\u04f5",
                                (byte) 68, 67);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.A("\u013c\u0149\u0152\u016f\u013a\u0185\u015f\u0151\u015b\u0148\u0141\u0154\u0182\u016c\u0161\u0190\u0164\u016a\u015c\u0145\u014d\u016d\u015a\u015b",
                                (byte) 68, 65);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.F("\u0531\u0531\u0536\u0539\u0569\u0546\u054b\u0558\u0576\u054f\u0542\u0548",
                                (byte) 68, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrow without wrapping. It therefore
            // propagates out of the static initializer, and class initialization fails, with
            // ExceptionInInitializerError unless the failure is an Error.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable, checked ones included,
     * is thrown without being declared. The return type lets callers write throw rethrow(...) so
     * the compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one entry of the string table.
    private static String a(int index, long seedB) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is unmasked with a fixed constant and SECRET_KEY. Only the first call for an
        // index uses it; later calls return the cached string whatever seed they pass.
        long seed = seedB ^ 0x38L ^ SECRET_KEY;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory desKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (65 + 4), 83,
                        (byte) (38 + 9), (byte) (45 + 22), (byte) (54 + 12), (byte) (62 + 5), (byte) (27 + 20),
                        (byte) (36 + 44), (byte) (8 + 67), (byte) (55 + 12), 83, (byte) (50 + 3), (byte) (68 + 12),
                        (byte) (96 + 1), (byte) (3 + 97), (byte) (99 + 1), (byte) (46 + 59), (byte) (3 + 107),
                        (byte) (28 + 75)}, StandardCharsets.UTF_8));
                desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain the cipher or the key factory is reported as a
                // RuntimeException whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u04fb\u0512\u051f\u0501\u0504\u0506\u051c\u0526\u0508\u0520",
                        (byte) 100, 66));
            }
            // Same big-endian split of the seed into eight key bytes as in __initTables.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte)(seed >>> 56);
            for (int sh = 1; sh < 8; sh ++) {
                rawKey[sh] = (byte)(seed << (8 * sh) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // encryptedTable[index] must already have been filled by __initTables. It is
            // Base64-decoded and decrypted, and the resulting bytes are read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Holds one lazily linked result per slot: slot 1 is the bootstrap handle, and slots 0 and 2
     * through 20 hold the call sites of the decode methods. A linking failure is stored too, so
     * later uses throw it again instead of retrying.
     */
    private static final class CallSiteLinkage {
        /**
         * Twenty-one slots: one for each of the twenty decode methods plus the bootstrap slot.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the cell only while the slot is still empty, and the slot is then
         * read back. When two threads link at once, both use the first stored result and the other
         * cell is discarded.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored LinkageError, the same instance on every call, or returns the linked
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals args[2], the requested type. That check is what
         * lets the later invokeExact match. Errors pass through unchanged, and any other Throwable
         * is wrapped in BootstrapMethodError, which the decode methods catch as a LinkageError and
         * store.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError. A LinkageError cause is
         * returned as it is. Otherwise the result starts as IncompatibleClassChangeError and
         * becomes IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching
         * exception type. Its cause is the original cause when there is one, else the exception
         * itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return error;
        }

        /**
         * Same undeclared rethrow as the outer rethrow. The decode methods use it so that
         * exceptions from invokeExact keep their original type.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ignored) throws T {
            throw (T) ignored;
        }
    }

    // Bootstrap method, looked up by name; binds every call site to the static decryptor.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // The name argument appears only in the error message, so every call site gets the same
        // target whatever name string it passes. asType adapts the handle found to the requested
        // type, which for these callers is stringSiteType().
        try {
            return new MutableCallSite(caller.findStatic(TimedCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0539\u055b\u055d\u053d\u0561\u0580\u0578\u058e\u057a\u0549\u0587\u057d\u058b\u0585\u054e\u0573\u0595\u0594\u058c\u0592\u058c\u0561",
                    (byte) 85, 70), TimedCache.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // A failed lookup or type adaptation becomes a RuntimeException naming the site and
            // its type. Since that is not an Error, site() wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08c5\u08dc\u08e9\u08cb\u08ce\u08d0\u08e6\u08f0\u08d2\u08ea\u0566",
                    (byte) 85, 70) + name + StringDecoder7.D("\u04ee", (byte) 85, 68)
                    + type.toString(), ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Looks up c once and stores either the handle or the LinkageError from the lookup in slot
        // 1. Every later call reuses that result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(TimedCache.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's signature exactly; otherwise findStatic fails and the failure is stored
        // in slot 1 for good.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        // (int, long) to String, the shape of every decode method and of a(). The invokeExact
        // calls in the decode methods depend on this exact type.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Links slot 0 on first use through site() and the bootstrap handle, then invokes the call
     * site's target with the index and seed. Each decode method below repeats this pattern in its
     * own slot. A LinkageError during linking is stored in the slot and thrown again by get() on
     * every call.
     */
    private static String decodeStoreKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) String type, so the cast to String and the
            // primitive argument types must stay as written. Exceptions from the target, including
            // checked ones from a(), leave through pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 2. getTimed uses the result as the first field that an entry must contain.
     */
    private static String decodePresenceKeyA(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 3. getTimed uses the result as the second field that an entry must contain.
     */
    private static String decodePresenceKeyB(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 4. getTimed reads the expiry time from the field with this name.
     */
    private static String decodeExpiryKeyA(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e89", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 5. getTimed reads the stored value from the field with this name.
     */
    private static String decodeValueKeyA(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8c", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 6. cleanup fetches the nested map under this key.
     */
    private static String decodeStoreKeyB(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 7. cleanup removes the top-level entry under this key when the nested map ends up
     * empty.
     */
    private static String decodeEntryKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 8. cleanup stores the swept nested map back under this key.
     */
    private static String decodeStoreKeyC(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 9. Supplies the message of the IllegalArgumentException that put throws for a null
     * value.
     */
    private static String decodeNullMessage(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 10. put finds or creates the nested map under this key.
     */
    private static String decodeCacheMapKeyA(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 11. put writes the value under this field name.
     */
    private static String decodeValueKeyB(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 12. put writes the absolute expiry under this field name.
     */
    private static String decodeExpiryKeyB(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e89", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 13. put stores the updated nested map under this key.
     */
    private static String decodeStoreKeyD(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8c", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 14. toJson names the field that holds each entry's key with this result.
     */
    private static String decodeEntryFieldKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 15. toJson names the field that holds each entry's value with this result.
     */
    private static String decodeEntryFieldValue(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 16. toJson writes saveFlag into the document under this name.
     */
    private static String decodeSaveFlagKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 17. toJson writes the entries array into the document under this name.
     */
    private static String decodeEntriesKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e89", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 18. Supplies the message that toJson logs when building the document throws.
     */
    private static String decodeLogMessage(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8c", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 19. removeKey finds or creates the nested map under this key.
     */
    private static String decodeCacheMapKeyB(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Slot 20. removeKey stores the nested map back under this key after removing an entry.
     */
    private static String decodeStoreKeyE(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }
}
