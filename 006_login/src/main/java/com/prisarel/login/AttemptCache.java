/*
 * Keeps a per-account map from lower-cased keys to values, one of which is a nested JSON object
 * holding entries that each carry a value and an expiry time in epoch milliseconds. put writes
 * such an entry, getUnexpired reads it back and drops it when it is stale or malformed, and
 * removeExpired sweeps all of them. toJson flattens the whole map into an array of key/value
 * objects whenever the owner's config is marked dirty. Every method except copy locks on the map
 * itself. The map keys, JSON field names and messages come from static accessors that link a
 * method-handle call site on first use, reaching a decoder that caches each string by index, so
 * the static initializer must fill the string table before any accessor runs.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AttemptCache {

    /**
     * Every method that touches it lower-cases keys with Locale.ENGLISH first, so "Foo" and "FOO"
     * share one slot. All reads and writes here synchronize on this map, and getUnexpired relies
     * on that lock being re-entrant when removeExpired calls it while already holding it.
     */
    final HashMap<String, Object> cache;
    /**
     * Only owner.config.dirty is read, by toJson, to decide whether to rebuild the serialized
     * form.
     */
    final Account owner;
    /**
     * Last string built by toJson; returned unchanged while the owner's config is not dirty or
     * when serialization throws.
     */
    String json;

    /**
     * Set to true by putEntry and by delete when a key was actually removed; nothing in this class
     * sets it back to false.
     */
    boolean dirty;

    /**
     * Flag constants worked out in the static block. The two dirty flags and changedFlag come out
     * as 1, and unchangedFlag, firstEntryIndex and headerValue as 0.
     */
    private static int deleteDirtyFlag;
    private static int putDirtyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int unchangedFlag;
    private static int changedFlag;
    private static int firstEntryIndex;
    private static int headerValue;

    /**
     * Each group of index, optional mask and seed, with an optional salt, is the argument pair
     * passed to one string accessor. The index is ANDed with its mask, and the seed is XORed with
     * its salt where a salt exists.
     */
    private static int lookupExtrasKeyIndex;
    private static long lookupExtrasKeySeed;
    private static long lookupExtrasKeySalt;
    private static int lookupFirstFieldIndex;
    private static long lookupFirstFieldSeed;
    private static long lookupFirstFieldSalt;
    private static int lookupSecondFieldIndex;
    private static long lookupSecondFieldSeed;
    private static int lookupExpireFieldIndex;
    private static int lookupExpireFieldMask;
    private static long lookupExpireFieldSeed;
    private static int lookupValueFieldIndex;
    private static int lookupValueFieldMask;
    private static long lookupValueFieldSeed;

    private static int nullValueMessageIndex;
    private static int nullValueMessageMask;
    private static long nullValueMessageSeed;
    private static int putExtrasKeyIndex;
    private static int putExtrasKeyMask;
    private static long putExtrasKeySeed;
    private static int putValueFieldIndex;
    private static long putValueFieldSeed;
    private static int putExpireFieldIndex;
    private static long putExpireFieldSeed;
    private static long putExpireFieldSalt;
    private static int putStoreKeyIndex;
    private static int putStoreKeyMask;
    private static long putStoreKeySeed;

    private static int removeExtrasKeyIndex;
    private static long removeExtrasKeySeed;
    private static int removeStoreKeyIndex;
    private static long removeStoreKeySeed;
    private static long removeStoreKeySalt;

    private static int expiredExtrasKeyIndex;
    private static int expiredExtrasKeyMask;
    private static long expiredExtrasKeySeed;
    private static int expiredDeleteKeyIndex;
    private static long expiredDeleteKeySeed;
    private static long expiredDeleteKeySalt;
    private static int expiredStoreKeyIndex;
    private static long expiredStoreKeySeed;
    private static long expiredStoreKeySalt;

    private static int entryKeyFieldIndex;
    private static long entryKeyFieldSeed;
    private static long entryKeyFieldSalt;
    private static int entryValueFieldIndex;
    private static long entryValueFieldSeed;
    private static long entryValueFieldSalt;
    private static int headerFieldIndex;
    private static long headerFieldSeed;
    private static long headerFieldSalt;
    private static int entriesFieldIndex;
    private static int entriesFieldMask;
    private static long entriesFieldSeed;
    private static int serializeErrorIndex;
    private static long serializeErrorSeed;
    private static long serializeErrorSalt;

    /**
     * Seed for the key built in initStringTables; the two arrays are the cache of decoded strings
     * and the Base64 cipher texts, matched by index.
     */
    private static long stringSeed;
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // A pattern like x >>> n | x << -n rotates x right by n, because Java masks int shift
        // distances to their low five bits. Here 4 >>> 2 is 1 and 4 << 30 overflows to 0, so
        // deleteDirtyFlag is 1, and & ~0 keeps it unchanged.
        deleteDirtyFlag = (4 >>> 2 | 4 << -2) & ~0;
        lookupExtrasKeyIndex = Integer.reverse(0);
        lookupExtrasKeySeed = Long.reverse(8547384697409790398L);
        lookupExtrasKeySalt = Long.reverse(-7638104968020361216L);
        lookupFirstFieldIndex = (512 >>> 169 | 512 << -169) & ~0;
        lookupFirstFieldSeed = Long.reverse(8547384697409790398L);
        lookupFirstFieldSalt = Long.reverse(-7638104968020361216L);
        lookupSecondFieldIndex = Integer.reverse(1073741824);
        lookupSecondFieldSeed = Long.reverse(-2261254408279400002L);
        lookupExpireFieldIndex = Integer.reverse(-1073741824);
        // Integer.reverse(-1) is still -1, so every mask of this form leaves the index it is ANDed
        // with unchanged.
        lookupExpireFieldMask = Integer.reverse(-1);
        lookupExpireFieldSeed = Long.reverse(-2261254408279400002L);
        lookupValueFieldIndex = (2 >>> 223 | 2 << ~223 + 1) & ~0;
        lookupValueFieldMask = Integer.reverse(-1);
        lookupValueFieldSeed = Long.reverse(-2261254408279400002L);
        nullValueMessageIndex = (83886080 >>> 56 | 83886080 << ~56 + 1) & ~0;
        nullValueMessageMask = Integer.reverse(-1);
        nullValueMessageSeed = Long.reverse(-2261254408279400002L);
        putExtrasKeyIndex = (192 >>> 101 | 192 << ~101 + 1) & ~0;
        putExtrasKeyMask = -1 >>> 165 | -1 << ~165 + 1;
        putExtrasKeySeed = Long.reverse(-2261254408279400002L);
        putValueFieldIndex = Integer.reverse(-536870912);
        putValueFieldSeed = Long.reverse(-2261254408279400002L);
        putExpireFieldIndex = Integer.reverse(268435456);
        putExpireFieldSeed = Long.reverse(8547384697409790398L);
        putExpireFieldSalt = Long.reverse(-7638104968020361216L);
        putStoreKeyIndex = 589824 >>> 16 | 589824 << ~16 + 1;
        putStoreKeyMask = Integer.reverse(-1);
        putStoreKeySeed = Long.reverse(-2261254408279400002L);
        removeExtrasKeyIndex = 2621440 >>> 50 | 2621440 << ~50 + 1;
        removeExtrasKeySeed = Long.reverse(-2261254408279400002L);
        removeStoreKeyIndex = -1342177280 >>> 28 | -1342177280 << ~28 + 1;
        removeStoreKeySeed = Long.reverse(8547384697409790398L);
        removeStoreKeySalt = Long.reverse(-7638104968020361216L);
        // Integer.reverse(0) is 0, so removeExpired starts from "nothing changed".
        unchangedFlag = Integer.reverse(0);
        expiredExtrasKeyIndex = 96 >>> 99 | 96 << -99;
        expiredExtrasKeyMask = Integer.reverse(-1);
        expiredExtrasKeySeed = Long.reverse(-2261254408279400002L);
        // Reversing Integer.MIN_VALUE moves its single sign bit to bit 0, giving 1, the value that
        // marks a removal during the sweep.
        changedFlag = Integer.reverse(Integer.MIN_VALUE);
        expiredDeleteKeyIndex = Integer.reverse(-1342177280);
        expiredDeleteKeySeed = Long.reverse(8547384697409790398L);
        expiredDeleteKeySalt = Long.reverse(-7638104968020361216L);
        expiredStoreKeyIndex = Integer.reverse(1879048192);
        expiredStoreKeySeed = Long.reverse(8547384697409790398L);
        expiredStoreKeySalt = Long.reverse(-7638104968020361216L);
        // 0, the first slot toJson writes into its array.
        firstEntryIndex = Integer.reverse(0);
        entryKeyFieldIndex = 2013265920 >>> 187 | 2013265920 << ~187 + 1;
        entryKeyFieldSeed = Long.reverse(8547384697409790398L);
        entryKeyFieldSalt = Long.reverse(-7638104968020361216L);
        entryValueFieldIndex = Integer.reverse(134217728);
        entryValueFieldSeed = Long.reverse(8547384697409790398L);
        entryValueFieldSalt = Long.reverse(-7638104968020361216L);
        headerFieldIndex = Integer.reverse(-2013265920);
        headerFieldSeed = Long.reverse(8547384697409790398L);
        headerFieldSalt = Long.reverse(-7638104968020361216L);
        // 0, written as the header value of every serialized document.
        headerValue = Integer.reverse(0);
        entriesFieldIndex = (36864 >>> 139 | 36864 << -139) & ~0;
        entriesFieldMask = Integer.reverse(-1);
        entriesFieldSeed = Long.reverse(-2261254408279400002L);
        serializeErrorIndex = Integer.reverse(-939524096);
        serializeErrorSeed = Long.reverse(8547384697409790398L);
        serializeErrorSalt = Long.reverse(-7638104968020361216L);
        decodedStringCount = 1342177280 >>> 218 | 1342177280 << -218;
        encodedStringCount = 640 >>> 101 | 640 << -101;
        // Both arrays must exist before initStringTables writes into encodedStrings and before any
        // accessor reads decodedStrings.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last in class initialization, so all index and seed fields above are already set
        // when strings become available.
        initStringTables();
    }

    /**
     * The map starts empty; toJson returns null for an empty map, and the lookups return null
     * until put or putEntry fills it.
     */
    public AttemptCache(Account account) {
        this.owner = account;
        this.cache = new HashMap<>();
    }

    /**
     * expire is converted through timeUnit into an absolute deadline; a zero or negative expire
     * gives a deadline at or before now, which getUnexpired treats as already expired.
     */
    public void put(String key, Object object, long expire, TimeUnit timeUnit) {
        // A null value is refused up front, because getUnexpired treats a missing value as an
        // invalid entry and deletes it.
        if (object == null) {
            throw new IllegalArgumentException(nullValueMessage(nullValueMessageIndex & nullValueMessageMask, nullValueMessageSeed));
        }

        synchronized (cache) {
            // Creates the nested object on first use. It is mutated in place, so readers holding
            // the same reference see the new entry at once.
            JSONObject extras = (JSONObject) cache.computeIfAbsent(putExtrasKey(putExtrasKeyIndex & putExtrasKeyMask, putExtrasKeySeed), k -> new JSONObject());
            JSONObject cacheDetails = new JSONObject();
            cacheDetails.put(putValueField(putValueFieldIndex, putValueFieldSeed), object);
            // Example: expire = 5 with TimeUnit.MINUTES adds 300000 ms to the current time, and
            // getUnexpired drops the entry once currentTimeMillis reaches that sum.
            cacheDetails.put(putExpireField(putExpireFieldIndex, putExpireFieldSeed ^ putExpireFieldSalt), System.currentTimeMillis() + timeUnit.toMillis(expire));
            // A repeated key replaces the earlier value and deadline.
            extras.put(key.toLowerCase(Locale.ENGLISH), cacheDetails);
            // Storing the object again through putEntry is what sets the dirty flag; the in-place
            // edit alone would not.
            putEntry(putStoreKey(putStoreKeyIndex & putStoreKeyMask, putStoreKeySeed), extras);
        }
    }

    /**
     * Walks every nested entry and keeps only those getUnexpired still accepts, then either drops
     * the nested object entirely or writes the trimmed one back.
     */
    public void removeExpired() {
        // Becomes changedFlag (1) as soon as one entry is removed; it decides whether a write-back
        // is needed.
        int changed = unchangedFlag;
        JSONObject extras;
        synchronized (cache) {
            // With no nested object there is nothing to sweep and no write happens.
            extras = (JSONObject) getRaw(expiredExtrasKey(expiredExtrasKeyIndex & expiredExtrasKeyMask, expiredExtrasKeySeed));
            if (extras == null) {
                return;
            }
            // getUnexpired takes the same lock again from this thread, which Java monitors allow.
            // On a stale entry it calls removeEntry, and that stores a copy rather than editing
            // this object, so this iterator stays valid.
            for (Iterator<String> iterator = extras.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                Object object = getUnexpired(key);
                if (object == null) {
                    // Removes the key from the object this loop walks, the one later stored or
                    // deleted below.
                    iterator.remove();
                    changed = changedFlag;
                }
            }
        }

        // An empty result deletes the map key instead of keeping an empty object, including when
        // the object was already empty before the sweep.
        if (extras.isEmpty()) {
            delete(expiredDeleteKey(expiredDeleteKeyIndex, expiredDeleteKeySeed ^ expiredDeleteKeySalt));
        } else if (changed != 0) {
            // Puts back the trimmed original, replacing any copy that removeEntry stored during
            // the loop.
            putEntry(expiredStoreKey(expiredStoreKeyIndex, expiredStoreKeySeed ^ expiredStoreKeySalt), extras);
        }
    }

    /**
     * Raw write into the map without expiry handling; a null object is stored as is, since HashMap
     * accepts null values.
     */
    public void putEntry(String key, Object object) {
        synchronized (cache) {
            cache.put(key.toLowerCase(Locale.ENGLISH), object);
        }
        // putDirtyFlag is 1, so this always marks the cache dirty, even when the stored value is
        // unchanged.
        dirty = putDirtyFlag != 0;
    }

    @Nullable
    public String toJson() {
        // Only the owner's config flag gates a rebuild; when it is false the last cached string,
        // or null if none was ever built, comes back.
        if (owner.config.dirty) {
            try {
                JSONObject jsonObject = new JSONObject();
                synchronized (cache) {
                    // An empty map returns null from inside the lock and leaves json as it was.
                    if (cache.isEmpty()) {
                        return null;
                    }
                    JSONArray cacheDetailsArray = new JSONArray();
                    // Entries go out in HashMap iteration order, which is not the insertion order,
                    // at consecutive indexes starting at 0.
                    int index = firstEntryIndex;
                    for (Map.Entry<String, Object> entry : cache.entrySet()) {
                        JSONObject entryObject = new JSONObject();
                        entryObject.put(entryKeyField(entryKeyFieldIndex, entryKeyFieldSeed ^ entryKeyFieldSalt), entry.getKey());
                        entryObject.put(entryValueField(entryValueFieldIndex, entryValueFieldSeed ^ entryValueFieldSalt), entry.getValue());
                        // Values are put as they are, so the nested JSON object is embedded and
                        // serialized with everything else.
                        cacheDetailsArray.put(index, entryObject);
                        index++;
                    }
                    // The fixed header value 0 sits beside the array, under a field name from its
                    // own accessor.
                    jsonObject.put(headerField(headerFieldIndex, headerFieldSeed ^ headerFieldSalt), headerValue);
                    jsonObject.put(entriesField(entriesFieldIndex & entriesFieldMask, entriesFieldSeed), cacheDetailsArray);
                }
                // Runs outside the lock; the JSONObject built above no longer refers to the map
                // itself.
                json = jsonObject.toString();
            } catch (Exception e) {
                // Any failure while building or serializing only logs, and the previous json
                // string stays the return value.
                ErrorLogger.log(serializeError(serializeErrorIndex, serializeErrorSeed ^ serializeErrorSalt));
            }
        }
        return json;
    }

    /**
     * Removing a key that is absent does nothing, and the dirty flag is left as it was.
     */
    public void delete(String key) {
        synchronized (cache) {
            if (cache.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                // deleteDirtyFlag is 1, so a real removal marks the cache dirty.
                dirty = deleteDirtyFlag != 0;
            }
        }
    }

    /**
     * Returns the stored value only while its deadline lies in the future. Any lookup of a
     * malformed, expired or valueless entry removes that entry as a side effect, so even a plain
     * read can write to the map.
     */
    @Nullable
    public <T> T getUnexpired(String key) {
        // Lower-cased once here, so the nested lookups and removeEntry all see the same form.
        key = key.toLowerCase(Locale.ENGLISH);
        JSONObject cacheDetails;
        synchronized (cache) {
            // The nested object and the entry are fetched under the lock, but the checks below run
            // after it is released.
            JSONObject extras = (JSONObject) getRaw(lookupExtrasKey(lookupExtrasKeyIndex, lookupExtrasKeySeed ^ lookupExtrasKeySalt));
            if (extras == null) {
                return null;
            }
            if (!extras.has(key)) {
                return null;
            }
            cacheDetails = extras.getJSONObject(key);
        }
        // The entry is dropped unless both of these fields are present; a missing field alone is
        // enough to remove it.
        if (!(cacheDetails.has(lookupFirstField(lookupFirstFieldIndex, lookupFirstFieldSeed ^ lookupFirstFieldSalt)) &&
                cacheDetails.has(lookupSecondField(lookupSecondFieldIndex, lookupSecondFieldSeed)))) {
            removeEntry(key);
            return null;
        }
        // getLong is used, so the deadline must be numeric; a value JSONObject cannot turn into a
        // long throws instead of returning null.
        long expire = cacheDetails.getLong(lookupExpireField(lookupExpireFieldIndex & lookupExpireFieldMask, lookupExpireFieldSeed));
        // >= means an entry whose deadline equals the current millisecond already counts as
        // expired.
        if (System.currentTimeMillis() >= expire) {
            removeEntry(key);
            return null;
        }
        // Entries written by put never hold null, because put refuses it, so this branch only
        // catches entries placed some other way.
        Object value = cacheDetails.get(lookupValueField(lookupValueFieldIndex & lookupValueFieldMask, lookupValueFieldSeed));
        if (value == null) {
            removeEntry(key);
            return null;
        }
        // Unchecked cast: a wrong T only fails with ClassCastException where the caller uses the
        // result.
        return (T) value;
    }

    /**
     * Replaces the nested object with a copy that lacks the key, rather than editing the stored
     * object, and stores it back through putEntry so the cache is marked dirty.
     */
    public void removeEntry(String key) {
        synchronized (cache) {
            // An absent nested object is created empty here, so removing from a cache that never
            // had one still leaves an empty object in the map.
            JSONObject extras = (JSONObject) cache.computeIfAbsent(removeExtrasKey(removeExtrasKeyIndex, removeExtrasKeySeed), k -> new JSONObject());
            if (extras.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that removeExpired may go on walking the keys of the stored object
                extras = new JSONObject(extras, JSONObject.getNames(extras));
                extras.remove(key.toLowerCase(Locale.ENGLISH));
                // Only runs when the key existed, so removing an absent key neither writes nor
                // marks the cache dirty.
                putEntry(removeStoreKey(removeStoreKeyIndex, removeStoreKeySeed ^ removeStoreKeySalt), extras);
            }
        }
    }

    /**
     * Lower-cases the key and returns whatever is stored under it, unchecked-cast to the caller's
     * type; an absent key gives null.
     */
    @Nullable
    public <T> T getRaw(String key) {
        synchronized (cache) {
            return (T) cache.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Lower-cases the key first, so the check matches whatever put, putEntry and delete stored.
     */
    public boolean containsKey(String key) {
        synchronized (cache) {
            return cache.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * HashMap semantics apply: the default comes back only when the key is absent, and a key
     * mapped to null still yields null.
     */
    public <T> T getOrDefault(String key, T defaultValue) {
        synchronized (cache) {
            return (T) cache.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    /**
     * HashMap.clone is shallow, so values such as the nested JSON object are shared with the live
     * map.
     */
    public HashMap<String, Object> copy() {
        return (HashMap<String, Object>) cache.clone();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Prepares the encoded string table during class initialization. Any Throwable is rethrown
     * unchanged through rethrow, which makes loading this class fail.
     */
    private static void initStringTables() {
        try {
            stringSeed = 9044949771417450862L;
            // The seed is XORed with a constant, and the result's eight bytes become the cipher
            // key below.
            long intKey = stringSeed ^ 0x5b767e7a9f51354L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Big-endian split: byte i is (intKey << 8i) >>> 56. For intKey 0x0102030405060708
            // this gives the bytes 1 to 8 in order.
            byte[] key = new byte[8];
            key[0] = (byte) (intKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (intKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of key, which is why the array has exactly
            // that length; the IV is a fresh eight-byte array.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int batch = 0;
            // Each pass takes the switch case matching the batch number and fills encodedStrings
            // slots for that case.
            while (batch < 1) {
                switch (batch) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 63, 0x45);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 63, 0x44);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 63, 0x45);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 63, 0x45);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 63, 0x42);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 63, 0x42);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 63, 0x45);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 63, 0x43);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 63, 0x43);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 63, 0x44);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 63, 0x41);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 63, 0x43);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 63, 0x46);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 63, 0x46);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 63, 0x42);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 63, 0x46);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 63, 0x45);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 63, 0x41);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 63, 0x41);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 63, 0x42);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 63, 0x43);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 63, 0x46);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 63, 0x44);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 63, 0x43);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 63, 0x41);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 63, 0x45);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 63, 0x43);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 63, 0x45);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 63, 0x44);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 63, 0x43);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 63, 0x46);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 63, 0x41);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 63, 0x41);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 63, 0x43);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 63, 0x46);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 63, 0x44);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 63, 0x45);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 63, 0x44);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 63, 0x41);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 63, 0x41);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 63, 0x46);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 63, 0x44);
                        break;
                }
                batch++;
            }
        } catch (Throwable thrown) {
            // rethrow declares a checked type parameter but throws the original object, so checked
            // crypto exceptions leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Resolved by name ("a") from the call-site bootstrap, so the name must stay.
    private static String a(int idx, long intKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs run before the cache check, so the key derivation is the same on every call.
        // The two steps are order-independent, since XOR is associative.
        intKey ^= 0x69L;
        intKey ^= 0x5b767e7a9f51354L;
        // Each index is decoded at most once per success; later calls return the cached string
        // without touching the cipher.
        if (decodedStrings[idx] != null) {
            return decodedStrings[idx];
        }
        Cipher cipher;
        SecretKeyFactory skf;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A failed cipher or key-factory lookup becomes an unchecked RuntimeException.
            throw new RuntimeException(StringDecoder7.E("", (byte) 113, 0x45));
        }
        // Same big-endian split as in initStringTables, giving the eight bytes DESKeySpec needs.
        byte[] key = new byte[8];
        int keyIndex = 0;
        key[keyIndex++] = (byte) (intKey >>> 56);
        for (int i = 1; i < 8; i++) {
            key[keyIndex++] = (byte) (intKey << i * 8 >>> 56);
        }
        // A new Cipher is built and initialized on every cache miss, so concurrent misses do not
        // share cipher state.
        cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        // Base64 text is decoded, then decrypted and read as UTF-8. The result is stored before it
        // is returned, so racing callers may each store an equal string. A bad Base64 string
        // throws IllegalArgumentException and a bad index throws ArrayIndexOutOfBoundsException.
        return (decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8));
    }

    /**
     * Follows the invokedynamic bootstrap shape (lookup, name, type). It finds the static decoder,
     * adapts it with asType to the requested call-site type and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String callSiteName, final MethodType callSiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(AttemptCache.class, new String(new byte[]{
                    97
            }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 53, 0x45), AttemptCache.class.getClassLoader())
            ).asType(callSiteType));
        } catch (Exception e) {
            // Lookup or adaptation failures are wrapped with the call-site name and type in the
            // message, keeping the original as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 53, 0x46) + callSiteName + StringDecoder7.E("", (byte) 53, 0x45) + callSiteType.toString(), e);
        }
    }

    /**
     * Relies on generic erasure: the cast to T is not checked, so any Throwable escapes as is. The
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    // Each accessor below links its own call site once and returns the decrypted string.
    private static String entryKeyField(int index, long key) {
        // Cell 0 caches this accessor's linked call site, or the LinkageError from linking it, for
        // all later calls.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Linking calls the bootstrap handle with a lookup, a name and the
                // (int,long)String type; site rejects a result whose target type differs.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is remembered, so every later call rethrows the same error instead
                // of linking again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // The (String) cast and the int and long arguments form the exact symbolic type that
            // invokeExact needs. Dropping the cast would make it expect an Object return and throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any failure from the target, checked or not, to the caller unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by every accessor, found once and reused.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // The lookup uses bootstrapType, so it matches a static method taking (Lookup,
                // String, MethodType) and returning Object.
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AttemptCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError subclass so they
                // can be cached and rethrown like linkage errors.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get throws the cached error if lookup failed; otherwise it returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * The standard bootstrap signature: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type every accessor uses: an int index and a long key in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as entryKeyField, with cell 2; toJson uses the result as the value
     * field of each array entry.
     */
    private static String entryValueField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the field name under which toJson writes the header value.
     */
    private static String headerField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the field name under which toJson writes the entry array.
     */
    private static String entriesField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the message toJson logs when serialization fails.
     */
    private static String serializeError(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the map key removeEntry reads the nested object from.
     */
    private static String removeExtrasKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the map key removeEntry stores the trimmed copy under.
     */
    private static String removeStoreKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the map key removeExpired reads the nested object from.
     */
    private static String expiredExtrasKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the map key removeExpired deletes when the sweep leaves nothing.
     */
    private static String expiredDeleteKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the map key removeExpired writes the trimmed object back to.
     */
    private static String expiredStoreKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the map key getUnexpired reads the nested object from.
     */
    private static String lookupExtrasKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cells 12 and 13 supply the two field names getUnexpired requires before it trusts an entry.
     */
    private static String lookupFirstField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lookupSecondField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the field getUnexpired reads the deadline from.
     */
    private static String lookupExpireField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the field getUnexpired reads the stored value from.
     */
    private static String lookupValueField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the message of the IllegalArgumentException that put throws for a null
     * value.
     */
    private static String nullValueMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the map key put reads or creates the nested object under.
     */
    private static String putExtrasKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cells 18 and 19 supply the value and deadline field names put writes into each entry.
     */
    private static String putValueField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String putExpireField(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the map key put stores the nested object under.
     */
    private static String putStoreKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, in one of the
     * shared cells.
     */
    private static final class CallSiteLinker {
        /**
         * 0x15 is 21 cells, covering indexes 0 to 20 as used by the accessors and bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(0x15);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first thread to store wins. Reading the cell back
            // hands every racing thread that same holder, even if its own result was discarded.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the recorded error on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with the given arguments, where arguments[2] is the expected
         * MethodType, and accepts only a CallSite whose target has exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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

        /**
         * Treats arguments[2] as a Class and runs the bootstrap result through an identity handle
         * of that class, which casts or unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects handles that cannot accept a Lookup as their first of at least two
                // parameters.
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
         * Maps reflective exceptions to linkage errors: a LinkageError cause is returned as is,
         * otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The cause is the wrapped exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure-based rethrow as the outer rethrow, letting accessors pass checked
         * throwables from invokeExact without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
