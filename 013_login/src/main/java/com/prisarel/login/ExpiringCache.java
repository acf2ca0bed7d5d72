/*
 * Keeps per-account data in a HashMap with lowercased keys. One value in it is a JSON bucket whose
 * entries each hold a value and an absolute expiry time in milliseconds. put writes an entry and
 * stores the bucket again; getUnexpired reads an entry back and drops it when it is malformed,
 * expired or null; purgeExpired sweeps the bucket, then evicts it when empty or stores it back
 * when changed. store and evict set the dirty flag, which toJson checks through the owner's cache
 * before it rebuilds a JSON text of the whole map. Field names and messages come from private
 * lookup methods, each linked once to a cached decryptor over a table that the static initializer
 * fills. Every method that touches the map, except snapshot, locks on the map itself.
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ExpiringCache {

    /**
     * Account this cache belongs to; toJson reads the dirty flag through owner.cache, not through
     * this instance's own field.
     */
    final AccountRecord owner;
    /**
     * Top-level store keyed by lowercased strings. One of its values is the JSONObject bucket that
     * put, getUnexpired, remove and purgeExpired work on. The map also serves as the monitor for
     * every method here except snapshot.
     */
    final HashMap<String, Object> entries;
    /**
     * Text from the last toJson build that succeeded. It is returned unchanged when nothing is
     * dirty or a rebuild throws, and it is null until the first build.
     */
    String lastJson;
    /**
     * Set by store and by an evict that removed something; no method in this class sets it back to
     * false.
     */
    boolean dirty = false;

    // Arguments passed to the string lookups, grouped by the method that uses them.
    private static int removeBucketIndex;
    private static long removeBucketKey;
    /**
     * remove passes removeBucketKey ^ removeBucketMask. Every field ending in Mask is used like
     * this, XORed with a key or ANDed with an index, so both halves are needed to rebuild the
     * argument.
     */
    private static long removeBucketMask;
    private static int removeStoreIndex;
    private static long removeStoreKey;

    /**
     * Arguments for the lookup that supplies put's IllegalArgumentException text.
     */
    private static int nullValueMessageIndex;
    private static long nullValueMessageKey;
    private static long nullValueMessageMask;
    private static int putBucketIndex;
    private static long putBucketKey;
    private static int putValueFieldIndex;
    private static long putValueFieldKey;
    private static long putValueFieldMask;
    private static int putExpiryFieldIndex;
    private static long putExpiryFieldKey;
    private static int putStoreIndex;
    private static long putStoreKey;

    private static int getBucketIndex;
    private static long getBucketKey;
    private static int getValueCheckIndex;
    private static int getValueCheckIndexMask;
    private static long getValueCheckKey;
    private static int getExpiryCheckIndex;
    private static long getExpiryCheckKey;
    private static long getExpiryCheckMask;
    private static int getExpiryFieldIndex;
    private static long getExpiryFieldKey;
    private static long getExpiryFieldMask;
    private static int getValueFieldIndex;
    private static int getValueFieldIndexMask;
    private static long getValueFieldKey;

    /**
     * Start and changed values of purgeExpired's int flag. The initializer makes them 0 and 1, and
     * only a nonzero flag leads to a store.
     */
    private static int purgeUnchangedFlag;
    private static int purgeChangedFlag;
    private static int purgeBucketIndex;
    private static long purgeBucketKey;
    private static long purgeBucketMask;
    private static int purgeEvictIndex;
    private static long purgeEvictKey;
    private static long purgeEvictMask;
    private static int purgeStoreIndex;
    private static int purgeStoreIndexMask;
    private static long purgeStoreKey;

    /**
     * Starting array position in toJson, advanced once per map entry.
     */
    private static int jsonFirstIndex;
    /**
     * Number written under the version field of every toJson result; 0 after static init.
     */
    private static int jsonVersion;
    private static int jsonKeyFieldIndex;
    private static long jsonKeyFieldKey;
    private static long jsonKeyFieldMask;
    private static int jsonValueFieldIndex;
    private static long jsonValueFieldKey;
    private static long jsonValueFieldMask;
    private static int jsonVersionFieldIndex;
    private static long jsonVersionFieldKey;
    private static int jsonEntriesFieldIndex;
    private static long jsonEntriesFieldKey;
    private static long jsonEntriesFieldMask;
    private static int jsonErrorMessageIndex;
    private static long jsonErrorMessageKey;
    private static long jsonErrorMessageMask;

    /**
     * Both dirty flags come out as 1, so evict and store set dirty to true.
     */
    private static int evictDirtyFlag;
    /**
     * Integer.reverse moves the sign bit to bit 0, so reverse(0x80000000) is 1.
     */
    private static int storeDirtyFlag = Integer.reverse(Integer.MIN_VALUE);

    /**
     * XORed in loadEncryptedStrings with the same class-wide constant that a() uses.
     */
    private static long keySeed;
    /**
     * Sizes of the two string tables, both 20 after init. A lookup index of 20 or more would throw
     * ArrayIndexOutOfBoundsException inside the decryptor.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * encryptedStrings is filled once during class init; decryptedStrings starts all null and
     * fills one slot per first lookup.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    static {
        // Shifts use only the low five bits of the count, so 141 acts as 13 and this rotates 8192
        // (2^13) right by 13, giving 1. The left-shifted bits fall off the int, and & ~0 keeps all
        // bits.
        evictDirtyFlag = (8192 >>> 141 | 8192 << -141) & ~0;
        // Any rotation of 0 is 0, so getUnexpired's bucket lookup uses index 0.
        getBucketIndex = 0 >>> 226 | 0 << ~226 + 1;
        getBucketKey = Long.reverse(615314331695181675L);
        // reverse(MIN_VALUE) is 1. getUnexpired ANDs it with getValueCheckIndexMask, which is
        // reverse(-1) = -1, so the index stays 1.
        getValueCheckIndex = Integer.reverse(Integer.MIN_VALUE);
        getValueCheckIndexMask = Integer.reverse(-1);
        getValueCheckKey = Long.reverse(615314331695181675L);
        getExpiryCheckIndex = Integer.reverse(1073741824);
        getExpiryCheckKey = Long.reverse(-7887481764780314773L);
        getExpiryCheckMask = Long.reverse(-7349874591868649472L);
        getExpiryFieldIndex = 6291456 >>> 21 | 6291456 << ~21 + 1;
        getExpiryFieldKey = Long.reverse(-7887481764780314773L);
        getExpiryFieldMask = Long.reverse(-7349874591868649472L);
        getValueFieldIndex = (4 >>> 0 | 4 << ~0 + 1) & ~0;
        getValueFieldIndexMask = -1 >>> 101 | -1 << -101;
        getValueFieldKey = Long.reverse(615314331695181675L);
        // 1280 is 5·2^8; 104 & 31 is 8, so the rotate gives 5 and the left part overflows to 0.
        nullValueMessageIndex = 1280 >>> 104 | 1280 << -104;
        nullValueMessageKey = Long.reverse(-7887481764780314773L);
        nullValueMessageMask = Long.reverse(-7349874591868649472L);
        // 3072 is 3·2^10. Rotating right by 9 gives 6, and the left-shifted part (3·2^33) wraps to
        // 0, so put's bucket lookup uses index 6.
        putBucketIndex = 3072 >>> 9 | 3072 << -9;
        putBucketKey = Long.reverse(615314331695181675L);
        putValueFieldIndex = (14336 >>> 203 | 14336 << -203) & ~0;
        putValueFieldKey = Long.reverse(-7887481764780314773L);
        putValueFieldMask = Long.reverse(-7349874591868649472L);
        putExpiryFieldIndex = Integer.reverse(268435456);
        putExpiryFieldKey = Long.reverse(615314331695181675L);
        putStoreIndex = 75497472 >>> 55 | 75497472 << -55;
        putStoreKey = Long.reverse(615314331695181675L);
        removeBucketIndex = Integer.reverse(1342177280);
        removeBucketKey = Long.reverse(-7887481764780314773L);
        removeBucketMask = Long.reverse(-7349874591868649472L);
        removeStoreIndex = Integer.reverse(-805306368);
        removeStoreKey = Long.reverse(615314331695181675L);
        purgeUnchangedFlag = Integer.reverse(0);
        purgeBucketIndex = Integer.reverse(805306368);
        purgeBucketKey = Long.reverse(-7887481764780314773L);
        purgeBucketMask = Long.reverse(-7349874591868649472L);
        // 97 & 31 is 1, so 2 rotates to 1, and a changed purge is nonzero.
        purgeChangedFlag = 2 >>> 97 | 2 << -97;
        purgeEvictIndex = Integer.reverse(-1342177280);
        purgeEvictKey = Long.reverse(-7887481764780314773L);
        purgeEvictMask = Long.reverse(-7349874591868649472L);
        purgeStoreIndex = Integer.reverse(1879048192);
        purgeStoreIndexMask = Integer.reverse(-1);
        purgeStoreKey = Long.reverse(615314331695181675L);
        jsonFirstIndex = (0 >>> 130 | 0 << ~130 + 1) & ~0;
        jsonKeyFieldIndex = -268435456 >>> 60 | -268435456 << -60;
        jsonKeyFieldKey = Long.reverse(-7887481764780314773L);
        jsonKeyFieldMask = Long.reverse(-7349874591868649472L);
        jsonValueFieldIndex = (16384 >>> 42 | 16384 << ~42 + 1) & ~0;
        jsonValueFieldKey = Long.reverse(-7887481764780314773L);
        jsonValueFieldMask = Long.reverse(-7349874591868649472L);
        jsonVersionFieldIndex = Integer.reverse(-2013265920);
        jsonVersionFieldKey = Long.reverse(615314331695181675L);
        jsonVersion = (0 >>> 31 | 0 << ~31 + 1) & ~0;
        jsonEntriesFieldIndex = Integer.reverse(1207959552);
        jsonEntriesFieldKey = Long.reverse(-7887481764780314773L);
        jsonEntriesFieldMask = Long.reverse(-7349874591868649472L);
        jsonErrorMessageIndex = 2432 >>> 199 | 2432 << ~199 + 1;
        jsonErrorMessageKey = Long.reverse(-7887481764780314773L);
        jsonErrorMessageMask = Long.reverse(-7349874591868649472L);
        // 655360 is 10·2^16. A rotation count of 143 acts as 15, which gives 20.
        decryptedCount = (655360 >>> 143 | 655360 << ~143 + 1) & ~0;
        // 671088640 has bits 29 and 27 set. Reversing moves them to bits 2 and 4, which gives 20.
        encryptedCount = Integer.reverse(671088640);
        // The tables must exist before loadEncryptedStrings writes into encryptedStrings and
        // before any lookup reads decryptedStrings, so this comes before the call below.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, once every index and key field above is set. A throwable raised here leaves
        // the class unable to initialize.
        loadEncryptedStrings();
    }

    /**
     * Starts with an empty map and dirty false; nothing is read from owner here.
     */
    public ExpiringCache(AccountRecord owner) {
        this.owner = owner;
        this.entries = new HashMap<>();
    }

    /**
     * Adds or replaces one expiring entry inside the shared bucket. The entry holds the value and
     * now plus the duration in milliseconds, and the bucket is then stored again, which marks the
     * cache dirty.
     */
    public void put(String key, Object value, long duration, TimeUnit unit) {
        if (value == null) {
            // Null values are refused at once, so put itself never stores a null value.
            // getUnexpired still guards against a missing or null one.
            throw new IllegalArgumentException(decodeNullValueMessage(nullValueMessageIndex, nullValueMessageKey ^ nullValueMessageMask));
        }
        synchronized (entries) {
            // Creates the bucket on first use. The cast assumes that whatever is stored under that
            // key is a JSONObject; any other type throws ClassCastException.
            JSONObject bucket = (JSONObject) entries.computeIfAbsent(decodePutBucket(putBucketIndex, putBucketKey), k -> new JSONObject());
            JSONObject entry = new JSONObject();
            entry.put(decodePutValueField(putValueFieldIndex, putValueFieldKey ^ putValueFieldMask), value);
            // Expiry is an absolute wall-clock time: put(k, v, 5, MINUTES) at t = 1000 ms stores
            // 301000. A negative duration gives a time already past. TimeUnit.toMillis saturates
            // at Long.MAX_VALUE, and adding the current time to that wraps to a negative number.
            entry.put(decodePutExpiryField(putExpiryFieldIndex, putExpiryFieldKey), System.currentTimeMillis() + unit.toMillis(duration));
            // Keys are lowercased with Locale.ENGLISH, so Foo and FOO share one entry and a later
            // put replaces the earlier one. The fixed locale keeps this mapping the same under any
            // default locale, for example Turkish dotless i.
            bucket.put(key.toLowerCase(Locale.ENGLISH), entry);
            // The bucket is stored again even when it was already in the map, because that store
            // is what sets dirty.
            store(decodePutStore(putStoreIndex, putStoreKey), bucket);
        }
    }

    /**
     * Returns the value stored for key while it has not expired, and null otherwise. A missing
     * bucket or key returns null at once; a malformed, expired or null entry is also removed from
     * the bucket before null is returned.
     */
    @Nullable
    public <T> T getUnexpired(String key) {
        // Lowercased the same way as in put, so lookups match however the caller writes the key.
        String loweredKey = key.toLowerCase(Locale.ENGLISH);
        JSONObject entry;
        synchronized (entries) {
            // peek locks the monitor already held here again. Java monitors are reentrant, so this
            // does not block.
            JSONObject bucket = (JSONObject) peek(decodeGetBucket(getBucketIndex, getBucketKey));
            if (bucket == null) {
                return null;
            }
            if (!bucket.has(loweredKey)) {
                return null;
            }
            // Only the entry reference is taken under the lock; the checks below run on it after
            // the lock is released.
            entry = bucket.getJSONObject(loweredKey);
        }
        // An entry lacking either field is treated as corrupt and removed rather than returned.
        if (!entry.has(decodeGetValueCheck(getValueCheckIndex & getValueCheckIndexMask, getValueCheckKey))
                || !entry.has(decodeGetExpiryCheck(getExpiryCheckIndex, getExpiryCheckKey ^ getExpiryCheckMask))) {
            remove(loweredKey);
            return null;
        }
        long expiresAt = entry.getLong(decodeGetExpiryField(getExpiryFieldIndex, getExpiryFieldKey ^ getExpiryFieldMask));
        // Because of >=, an entry expires at exactly its stored millisecond: stored 301000 and
        // read at 301000 returns null and removes it.
        if (System.currentTimeMillis() >= expiresAt) {
            remove(loweredKey);
            return null;
        }
        // The value is fetched separately from the has() check above, so a null here still leads
        // to removal.
        Object value = entry.get(decodeGetValueField(getValueFieldIndex & getValueFieldIndexMask, getValueFieldKey));
        if (value == null) {
            remove(loweredKey);
            return null;
        }
        // Unchecked cast: a type mismatch is not caught here but shows up as ClassCastException
        // where the caller uses the result.
        return (T) value;
    }

    /**
     * Tests the top-level map only. Keys inside the expiring bucket are not seen here;
     * getUnexpired covers those.
     */
    public boolean contains(String key) {
        synchronized (entries) {
            return entries.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

    public void evict(String key) {
        synchronized (entries) {
            // dirty is set only when a non-null value was actually removed. Evicting an absent
            // key, or one mapped to null, leaves the flag as it was.
            if (entries.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                dirty = evictDirtyFlag != 0;
            }
        }
    }

    /**
     * Walks every key of the bucket and drops those that getUnexpired rejects. An emptied bucket
     * is evicted; a changed one is stored back.
     */
    public void purgeExpired() {
        int changed = purgeUnchangedFlag;
        JSONObject bucket;
        synchronized (entries) {
            // The same reentrant lock applies as in getUnexpired; a missing bucket ends the sweep
            // with nothing changed.
            bucket = (JSONObject) peek(decodePurgeBucket(purgeBucketIndex, purgeBucketKey ^ purgeBucketMask));
            if (bucket == null) {
                return;
            }
            Iterator<String> keys = bucket.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getUnexpired both tests the entry and, for a dead one, calls remove, which
                // stores a pruned copy. The iterator still walks the original bucket, and
                // keys.remove then takes the key out of that original too.
                if (getUnexpired(key) == null) {
                    keys.remove();
                    changed = purgeChangedFlag;
                }
            }
        }
        // Runs after the lock is released. For example, {a: expired, b: live} ends with the pruned
        // {b} stored under purgeExpired's key, while {a: expired} alone ends with that key
        // evicted. An untouched bucket is neither stored nor evicted.
        if (bucket.isEmpty()) {
            evict(decodePurgeEvict(purgeEvictIndex, purgeEvictKey ^ purgeEvictMask));
        } else if (changed != 0) {
            store(decodePurgeStore(purgeStoreIndex & purgeStoreIndexMask, purgeStoreKey), bucket);
        }
    }

    /**
     * Returns def only when the lowercased key is absent; a key mapped to null returns null, as
     * HashMap.getOrDefault does. The cast is unchecked.
     */
    public <T> T getOrDefault(String key, T def) {
        synchronized (entries) {
            return (T) entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), def);
        }
    }

    /**
     * Reads the value without removing it or checking expiry. Null means the key is absent or
     * mapped to null, and the cast is unchecked.
     */
    @Nullable
    public <T> T peek(String key) {
        synchronized (entries) {
            return (T) entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Takes one entry out of the expiring bucket by storing an edited copy in its place. When the
     * key is absent nothing else happens, but computeIfAbsent will already have added an empty
     * bucket if none existed, and it does so without setting dirty.
     */
    public void remove(String key) {
        synchronized (entries) {
            JSONObject bucket = (JSONObject) entries.computeIfAbsent(decodeRemoveBucket(removeBucketIndex, removeBucketKey ^ removeBucketMask), k -> new JSONObject());
            if (bucket.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that purgeExpired may go on walking the keys of the stored object
                bucket = new JSONObject(bucket, JSONObject.getNames(bucket));
                bucket.remove(key.toLowerCase(Locale.ENGLISH));
                // store marks the cache dirty only when an entry was actually taken out.
                store(decodeRemoveStore(removeStoreIndex, removeStoreKey), bucket);
            }
        }
    }

    /**
     * Puts any value, null included, under the lowercased key and replaces what was there.
     */
    public void store(String key, Object value) {
        synchronized (entries) {
            entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        // storeDirtyFlag is 1, so this always sets dirty to true, even when the same object is
        // stored again. The write happens after the lock is released.
        dirty = storeDirtyFlag != 0;
    }

    /**
     * HashMap.clone is shallow: the map is new, but its values, the bucket included, are the same
     * live objects. The copy is taken without locking entries.
     */
    public HashMap<String, Object> snapshot() {
        return (HashMap<String, Object>) entries.clone();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Serializes the whole top-level map as a version number plus an array of key/value objects,
     * but only while owner.cache.dirty is set; otherwise it returns the previous text. dirty is
     * not reset here, so every call made while it is set rebuilds the text.
     */
    @Nullable
    public String toJson() {
        if (owner.cache.dirty) {
            try {
                JSONObject root = new JSONObject();
                synchronized (entries) {
                    if (entries.isEmpty()) {
                        // An empty map returns null at once and leaves lastJson untouched, so a
                        // later call with dirty unset can still return older text.
                        return null;
                    }
                    JSONArray array = new JSONArray();
                    int idx = jsonFirstIndex;
                    for (Map.Entry<String, Object> entry : entries.entrySet()) {
                        JSONObject e = new JSONObject();
                        e.put(decodeJsonKeyField(jsonKeyFieldIndex, jsonKeyFieldKey ^ jsonKeyFieldMask), entry.getKey());
                        e.put(decodeJsonValueField(jsonValueFieldIndex, jsonValueFieldKey ^ jsonValueFieldMask), entry.getValue());
                        // idx runs 0, 1, 2 and so on, so the array is dense and follows the map's
                        // iteration order, which HashMap does not fix.
                        array.put(idx++, e);
                    }
                    root.put(decodeJsonVersionField(jsonVersionFieldIndex, jsonVersionFieldKey), jsonVersion);
                    root.put(decodeJsonEntriesField(jsonEntriesFieldIndex, jsonEntriesFieldKey ^ jsonEntriesFieldMask), array);
                }
                // Assigned only after the whole root is built, so a failure part way through
                // leaves the previous lastJson in place.
                lastJson = root.toString();
            } catch (Exception e) {
                // The exception is logged and swallowed; the caller gets the previous text, or
                // null if no build ever succeeded.
                Logger2.severe(decodeJsonErrorMessage(jsonErrorMessageIndex, jsonErrorMessageKey ^ jsonErrorMessageMask));
            }
        }
        return lastJson;
    }

    // Fills the table of encrypted strings that the lookups decrypt on demand.
    private static void loadEncryptedStrings() {
        try {
            // keySeed is XORed with the same constant that a() uses to form the eight-byte key
            // below.
            keySeed = -2956710290473856695L;
            long key = keySeed ^ 0x5704d8e4d03930d7L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Packs the long big-endian: byte 0 is bits 63 to 56 and byte i is (key << 8i) >>> 56.
            // For example, 0x0102030405060708 becomes bytes 1 to 8.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            int n;
            // With n = 1 the loop body runs once, with i = 0, so the case 0 branch fills all
            // twenty slots.
            n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 3, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 3, 65);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original throwable, checked or not; the throw keyword here only
            // satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // keyMask is XORed with 89 and the shared constant. The key matters only on the first call
        // for an index, because later calls return the cached text whatever keyMask they pass.
        long key = (keyMask ^ 89L) ^ 0x5704d8e4d03930d7L;
        // The null test and the store below are not under a lock, so concurrent first calls for
        // the same index may each do the decryption.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                // The checked exceptions from key and cipher setup are declared instead, and they
                // reach callers through invokeExact in the lookup methods.
                throw new RuntimeException(StringDecoder7.D("", (byte) 20, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Same big-endian packing as in loadEncryptedStrings.
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // The Base64 text is decoded, decrypted and read as UTF-8. If this throws, the slot
            // stays null and the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor and adapts it with asType
            // to the type the caller asked for. The result is wrapped in a MutableCallSite, which
            // site() later checks.
            return new MutableCallSite(lookup.findStatic(ExpiringCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 49, 67),
                            ExpiringCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + name
                    + StringDecoder7.D("", (byte) 49, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Type erasure lets a checked Throwable escape without a throws clause. The declared
     * RuntimeException return lets callers write throw rethrow(t), although the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves slot 0 on first use by building a call site through the bootstrap handle, or by
     * caching the LinkageError so that every later call rethrows it without retrying. keep() uses
     * compare-and-set, so when two threads race, both go on with whichever linkage was stored
     * first.
     */
    private static String decodeRemoveBucket(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // The (String) cast and the (int, long) arguments give the call exactly the type
            // (int,long)String, which invokeExact requires; site() has already checked that the
            // target has this type.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the decryptor, checked ones included, are rethrown unchanged.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cached in slot 1 and shared by every lookup method. A ReflectiveOperationException is turned
     * into the matching LinkageError by failure() and cached like any other error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ExpiringCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the shape of bootstrap() and of the three
     * arguments the lookups pass to site().
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Builds (int, long)String, the type every lookup call site must expose; it matches a()'s
     * parameters.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same scheme as decodeRemoveBucket, on slot 2; remove uses it for the key under which the
     * edited copy is stored.
     */
    private static String decodeRemoveStore(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3; supplies the message of the exception put throws for a null value.
     */
    private static String decodeNullValueMessage(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4; gives put the key of the bucket it creates or reuses.
     */
    private static String decodePutBucket(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5; the field name under which put records the value.
     */
    private static String decodePutValueField(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6; the field name under which put records the expiry time.
     */
    private static String decodePutExpiryField(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7; the key under which put stores the updated bucket.
     */
    private static String decodePutStore(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8; the key under which getUnexpired looks for the bucket.
     */
    private static String decodeGetBucket(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9; the field whose presence getUnexpired requires for the value.
     */
    private static String decodeGetValueCheck(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10; the field whose presence getUnexpired requires for the expiry.
     */
    private static String decodeGetExpiryCheck(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11; the field getUnexpired reads as the expiry time in milliseconds.
     */
    private static String decodeGetExpiryField(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12; the field getUnexpired reads as the value it returns.
     */
    private static String decodeGetValueField(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13; the key of the bucket that purgeExpired sweeps.
     */
    private static String decodePurgeBucket(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 14; the key that purgeExpired evicts once the bucket is empty.
     */
    private static String decodePurgeEvict(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 15; the key under which purgeExpired stores a changed bucket.
     */
    private static String decodePurgeStore(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 16; the field name each toJson array element uses for the map key.
     */
    private static String decodeJsonKeyField(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 17; the field name each toJson array element uses for the map value.
     */
    private static String decodeJsonValueField(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 18; the root field that carries jsonVersion.
     */
    private static String decodeJsonVersionField(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 19; the root field that carries the array of entries.
     */
    private static String decodeJsonEntriesField(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 20; the text logged when a toJson build throws.
     */
    private static String decodeJsonErrorMessage(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Holds, for one slot in cells, either the resolved object or the LinkageError raised while
     * resolving it; a slot never changes once it is set.
     */
    private static final class CallLinkage {
        /**
         * 21 slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 20 serve the twenty
         * lookup methods.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(21);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first compareAndSet for a slot succeeds. Later callers drop their own result
         * and return the stored one, so every thread sees one value or one error.
         */
        static CallLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallLinkage(value, error));
            return cells.get(id);
        }

        /**
         * Throws the same cached error instance on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, and checking the target against it ensures the
         * later invokeExact matches. Errors pass through unchanged; anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object created = bootstrap.invokeWithArguments(arguments);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. The result passes
         * through identity over the class in arguments[2], so a value of another type raises
         * ClassCastException, which is then wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the error type is chosen from the
         * exception's class, IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling
         * back to IncompatibleClassChangeError, and the original cause is chained, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * The same erasure trick as rethrow: the throwable leaves as it is, and the
         * RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
