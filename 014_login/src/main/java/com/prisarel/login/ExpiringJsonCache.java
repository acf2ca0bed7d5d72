/*
 * Holds a per-profile map from lower-cased names to arbitrary values, with every map access done
 * while locking on that map, plus a changed flag that callers can poll. Time-limited values live
 * inside a JSON container stored in the same map, each as a small record holding a value and an
 * absolute expiry in milliseconds. get checks the expiry lazily, and pruneExpired sweeps the rest.
 * toJson turns the whole map into an array of key/value records. Field names and messages come
 * from siteNameN lookups, which link on first use to the decryptor a and cache each link in
 * CallSiteLinkage cells.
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

/**
 * Each instance belongs to one AuthPlayer. Every read and write of the map happens inside a
 * synchronized block on cache, so map access from different threads is serialized. changed and
 * lastJson are written outside that lock.
 */
public class ExpiringJsonCache {
    /**
     * put, peek, get, getOrDefault, contains and remove all lower-case the name with
     * Locale.ENGLISH first, which makes those calls case-insensitive. The map is also the lock
     * object for every synchronized block in the class.
     */
    final HashMap<String, Object> cache;
    /**
     * Only toJson reads this, to check whether the profile's proxy holder is enabled.
     */
    final AuthPlayer profile;
    /**
     * Set by put, and by remove when a non-null mapping was actually removed. Nothing in this
     * class sets it back.
     */
    boolean changed;
    /**
     * Holds the last string that toJson built. It is returned again when the build is skipped or
     * fails, and stays null until the first successful build.
     */
    String lastJson;

    // Arguments handed to the siteNameN string lookups.
    private static final int cipherKey = 0 >>> 51 | 0 << -51;

    /**
     * Combined with cipherKey by a bitwise AND to form the index that get passes to siteName0.
     */
    private static final int cipherMask = Integer.reverse(-1);

    /**
     * Each group of siteIndexN, siteMaskN, siteSeedN and siteSaltN feeds the siteNameN call with
     * the same number. The index, ANDed with the mask where one exists, picks a slot of the string
     * tables. The seed, XORed with the salt where one exists, becomes key material inside a.
     */
    private static long siteSeed0 = Long.reverse(6651449469631464646L);

    private static int siteIndex1 = 8388608 >>> 23 | 8388608 << ~23 + 1;

    private static long siteSeed1 = Long.reverse(6651449469631464646L);

    private static int siteIndex2 = Integer.reverse(1073741824);

    private static long siteSeed2 = Long.reverse(6651449469631464646L);

    private static int siteIndex3 = 3072 >>> 138 | 3072 << ~138 + 1;

    private static int siteMask3 = (-1 >>> 48 | -1 << -48) & ~0;

    private static long siteSeed3 = Long.reverse(6651449469631464646L);

    private static int siteIndex4 = Integer.reverse(536870912);

    private static int siteMask4 = (-1 >>> 13 | -1 << ~13 + 1) & ~0;

    private static long siteSeed4 = Long.reverse(6651449469631464646L);

    private static int siteIndex5 = 201326592 >>> 24 | 201326592 << -24;

    /**
     * Groups 5, 6, 11, 13, 15 and 16 XOR a salt into the seed at the call site, so a receives seed
     * ^ salt rather than the seed field alone.
     */
    private static long siteSeed5 = Long.reverse(-1419001062616464186L);

    private static long siteSalt5 = Long.reverse(-5764607523034234880L);

    private static int siteIndex6 = (106496 >>> 173 | 106496 << ~173 + 1) & ~0;

    private static long siteSeed6 = Long.reverse(-1419001062616464186L);

    private static long siteSalt6 = Long.reverse(-5764607523034234880L);

    private static int siteIndex7 = Integer.reverse(1879048192);

    private static long siteSeed7 = Long.reverse(6651449469631464646L);

    private static int siteIndex8 = Integer.reverse(-268435456);

    private static int siteMask8 = (-1 >>> 176 | -1 << ~176 + 1) & ~0;

    private static long siteSeed8 = Long.reverse(6651449469631464646L);

    private static int siteIndex9 = Integer.reverse(134217728);

    private static int siteMask9 = -1 >>> 227 | -1 << -227;

    private static long siteSeed9 = Long.reverse(6651449469631464646L);

    private static int siteIndex10 = Integer.reverse(-2013265920);

    private static long siteSeed10 = Long.reverse(6651449469631464646L);

    private static int siteIndex11 = Integer.reverse(1207959552);

    private static long siteSeed11 = Long.reverse(-1419001062616464186L);

    private static long siteSalt11 = Long.reverse(-5764607523034234880L);

    private static int siteIndex12 = (1610612738 >>> 61 | 1610612738 << ~61 + 1) & ~0;

    private static int siteMask12 = (-1 >>> 245 | -1 << -245) & ~0;

    private static long siteSeed12 = Long.reverse(6651449469631464646L);

    private static int siteIndex13 = Integer.reverse(1342177280);

    private static long siteSeed13 = Long.reverse(-1419001062616464186L);

    private static long siteSalt13 = Long.reverse(-5764607523034234880L);

    private static int siteIndex14 = Integer.reverse(-805306368);

    private static long siteSeed14 = Long.reverse(6651449469631464646L);

    private static int siteIndex15 = Integer.reverse(-1610612736);

    private static long siteSeed15 = Long.reverse(-1419001062616464186L);

    private static long siteSalt15 = Long.reverse(-5764607523034234880L);

    private static int siteIndex16 = (24 >>> 98 | 24 << -98) & ~0;

    private static long siteSeed16 = Long.reverse(-1419001062616464186L);

    private static long siteSalt16 = Long.reverse(-5764607523034234880L);

    private static int siteIndex17 = 58720256 >>> 87 | 58720256 << ~87 + 1;

    private static long siteSeed17 = Long.reverse(6651449469631464646L);

    private static int siteIndex18 = 1048576 >>> 113 | 1048576 << -113;

    private static long siteSeed18 = Long.reverse(6651449469631464646L);

    private static int siteIndex19 = Integer.reverse(-1879048192);

    private static int siteMask19 = Integer.reverse(-1);

    private static long siteSeed19 = Long.reverse(6651449469631464646L);

    /**
     * Sets the starting value of pruneExpired's local changed flag through a nonzero test.
     */
    private static int noChanges = Integer.reverse(0);

    /**
     * Tested when pruneExpired drops a key, and the result becomes its local changed flag.
     */
    private static int someChanges = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Written by toJson under its own field, next to the record array.
     */
    private static int formatVersion = 0 >>> 56 | 0 << ~56 + 1;

    /**
     * Drives the changed flag in remove whenever a mapping was present.
     */
    private static int dirty = 32768 >>> 47 | 32768 << -47;

    /**
     * put derives changed from this field on every call, whether or not the stored value differed.
     */
    private static int nonZero = Integer.reverse(-2147483648);

    /**
     * Assigned at the start of initStrings, then XORed with a constant there to form the key bytes
     * for the first cipher.
     */
    private static long singleArgCompletions;

    /**
     * Length of decryptedStrings, the per-index result table that a fills.
     */
    private static int stringCount = Integer.reverse(671088640);

    /**
     * Length of encryptedStrings. The static block assigns it before either array is created.
     */
    private static int encryptedCount;

    /**
     * Decrypted results by index. A slot stays null until a first decodes it, and is reused after
     * that.
     */
    private static final String[] decryptedStrings;

    /**
     * Base64 cipher texts by index, filled by initStrings and read by a.
     */
    private static final String[] encryptedStrings;

    static {
        // Set before the arrays are allocated, because encryptedStrings takes its length from it.
        encryptedCount = 5 >>> 190 | 5 << -190;

        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, after both arrays exist, because initStrings writes into encryptedStrings.
        initStrings();
    }

    /**
     * The map starts empty and changed starts false. The profile is kept only for the check in
     * toJson.
     */
    public ExpiringJsonCache(AuthPlayer profile) {
        this.profile = profile;
        cache = new HashMap<>();
    }

    /**
     * Plain read of the raw map value under the lock, with no expiry check. The cast to T is
     * unchecked, so a wrong T fails only where the caller uses the result.
     */
    @Nullable
    public <T> T peek(String name) {
        synchronized(cache) {
            return (T)cache.get(name.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Finds the shared container, reads the record for the name, and returns the record's value
     * only while its stored expiry lies in the future. A record missing a required field, already
     * expired, or holding a null value is dropped through removeEntry, and null is returned.
     * Example: with an expiry of 6000, a call at 5999 returns the value and a call at 6000 removes
     * the record.
     */
    @Nullable
    public <T> T get(String name) {
        JSONObject infoJson;
        name = name.toLowerCase(Locale.ENGLISH);
        synchronized(cache) {
            // peek takes the same lock again. Java monitors are reentrant, so this nested call
            // does not block.
            JSONObject all = (JSONObject)peek(siteName0(cipherKey & cipherMask, siteSeed0));
            if (all == null) {
                return null;
            }
            if (!all.has(name)) {
                return null;
            }
            // Only the record lookup happens under the lock. The field checks below run on the
            // record object the container holds.
            infoJson = all.getJSONObject(name);
        }
        // Both fields must be present. Otherwise the record is treated as broken and removed
        // rather than read.
        if (!infoJson.has(siteName1(siteIndex1, siteSeed1)) || !infoJson.has(siteName2(siteIndex2, siteSeed2))) {
            this.removeEntry(name);
            return null;
        }
        // The stored expiry is an absolute wall-clock time in milliseconds. Changing the system
        // clock therefore changes when entries expire.
        long expirationTime = infoJson.getLong(siteName3(siteIndex3 & siteMask3, siteSeed3));
        if (System.currentTimeMillis() >= expirationTime) {
            this.removeEntry(name);
            return null;
        }
        // The value is returned as stored, and the cast to T is unchecked.
        T value = (T)infoJson.get(siteName4(siteIndex4 & siteMask4, siteSeed4));
        if (value == null) {
            this.removeEntry(name);
            return null;
        }
        return value;
    }

    /**
     * HashMap.clone makes a shallow copy. The JSON container and all other values are the same
     * objects as in the live map.
     */
    public HashMap<String, Object> snapshot() {
        return (HashMap)this.cache.clone();
    }

    /**
     * Stores the value under the name with an absolute expiry of now plus ttl in milliseconds.
     * Example: ttl 2 with TimeUnit.MINUTES at time 10000 stores 10000 + 120000 = 130000. A later
     * call for the same name replaces the earlier record.
     */
    public void putWithExpiry(String name, Object value, long ttl, TimeUnit unit) {
        // Null values are rejected up front, because get treats a stored null as a broken record
        // and removes it.
        if (value == null) {
            throw new IllegalArgumentException(siteName15(siteIndex15, siteSeed15 ^ siteSalt15));
        }
        synchronized(cache) {
            // The container is fetched, or created if missing, and is stored again through put at
            // the end of this block, which lower-cases that key and sets changed.
            JSONObject all = (JSONObject) cache.computeIfAbsent(siteName16(siteIndex16, siteSeed16 ^ siteSalt16), k -> new JSONObject());
            JSONObject infoJson = new JSONObject();
            infoJson.put(siteName17(siteIndex17, siteSeed17), value);
            infoJson.put(siteName18(siteIndex18, siteSeed18), System.currentTimeMillis() + unit.toMillis(ttl));
            // Records are keyed by the lower-cased name, which matches the lower-casing done in
            // get and removeEntry.
            all.put(name.toLowerCase(Locale.ENGLISH), infoJson);
            put(siteName19(siteIndex19 & siteMask19, siteSeed19), all);
        }
    }

    /**
     * Replaces any earlier value for the lower-cased name. changed is set after the lock is
     * released.
     */
    public void put(String name, Object obj) {
        synchronized(cache) {
            cache.put(name.toLowerCase(Locale.ENGLISH), obj);
        }
        changed = (nonZero != 0);
    }

    /**
     * HashMap.getOrDefault returns defaultValue only when the key is absent. A key mapped to null
     * returns null.
     */
    public <T> T getOrDefault(String name, T defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        synchronized(cache) {
            return (T)cache.getOrDefault(name, defaultValue);
        }
    }

    /**
     * Looks only at top-level keys, never at the records inside the time-limited container.
     */
    public boolean contains(String name) {
        synchronized(cache) {
            return cache.containsKey(name.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * True once put, or a remove that found a mapping, has run on this instance.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * changed is raised only when a non-null mapping existed. Removing an absent name, or a name
     * mapped to null, leaves the flag alone.
     */
    public void remove(String name) {
        name = name.toLowerCase(Locale.ENGLISH);
        synchronized(cache) {
            if (cache.remove(name) != null) {
                changed = dirty != 0;
            }
        }
    }

    /**
     * Drops one time-limited record by storing, through put, a copy of the container that lacks
     * the name. An absent name changes nothing, except that computeIfAbsent inserts an empty
     * container if none was stored.
     */
    public void removeEntry(String name) {
        synchronized(cache) {
            JSONObject all = (JSONObject) cache.computeIfAbsent(siteName13(siteIndex13, siteSeed13 ^ siteSalt13), k -> new JSONObject());
            if (all.has(name.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that pruneExpired may go on walking the keys of the stored object
                all = new JSONObject(all, JSONObject.getNames(all));
                // The name is lower-cased here because this method does not lower-case its
                // parameter up front.
                all.remove(name.toLowerCase(Locale.ENGLISH));
                // put replaces the stored container with the trimmed copy and sets changed.
                put(siteName14(siteIndex14, siteSeed14), all);
            }
        }
    }

    /**
     * Calls get on every key of the container. For a failing record, get removes it through
     * removeEntry, which stores a trimmed copy. kit.remove then drops the same key from the object
     * being walked, and that object is what gets stored at the end. When nothing is left, a map
     * entry is removed instead. The walked object is stored back only when some key was dropped.
     */
    public void pruneExpired() {
        boolean changedFlag = noChanges != 0;
        JSONObject all;
        synchronized(cache) {
            // The lock is held for the whole walk, so get and removeEntry re-enter it while other
            // threads' locked calls wait.
            all = (JSONObject) peek(siteName5(siteIndex5, siteSeed5 ^ siteSalt5));
            if (all == null) {
                return;
            }
            Iterator<String> kit = all.keys();
            while(kit.hasNext()) {
                String key = kit.next();
                // get lower-cases the key before checking it. Null means the record was missing a
                // field, had expired, or held null, and has already been trimmed from the stored
                // copy.
                if (get(key) == null) {
                    kit.remove();
                    changedFlag = someChanges != 0;
                }
            }
        }
        // This runs after the lock is released. The object tested is the one walked above, with
        // the dropped keys gone.
        if (all.isEmpty()) {
            remove(siteName6(siteIndex6, siteSeed6 ^ siteSalt6));
        } else if (changedFlag) put(siteName7(siteIndex7, siteSeed7), all);
    }

    /**
     * Builds a JSON object holding formatVersion and an array of key/value records, one per map
     * entry. It caches the text in lastJson and returns it. An empty map returns null and leaves
     * lastJson unchanged. A disabled proxy holder, or any failure while building, returns the
     * previous lastJson.
     */
    @Nullable
    public String toJson() {
        if (profile.proxyHolder.enabled) {
            try {
                JSONObject json = new JSONObject();
                synchronized(cache) {
                    if (cache.isEmpty()) return null;
                    // pos numbers the records from 0, so the array follows the HashMap's iteration
                    // order, which is unsorted.
                    int pos = 0;
                    JSONArray infoCache = new JSONArray();
                    for (Map.Entry<String, Object> entry : cache.entrySet()) {
                        JSONObject jsonToImm = new JSONObject();
                        // Each map entry becomes its own two-field object pairing the key with the
                        // raw value.
                        jsonToImm.put(siteName8(siteIndex8 & siteMask8, siteSeed8), entry.getKey());
                        jsonToImm.put(siteName9(siteIndex9 & siteMask9, siteSeed9), entry.getValue());
                        infoCache.put(pos++, jsonToImm);
                    }
                    json.put(siteName10(siteIndex10, siteSeed10), formatVersion);
                    json.put(siteName11(siteIndex11, siteSeed11 ^ siteSalt11), infoCache);
                }
                // The text is stored before it is returned, so later calls that skip or fail the
                // build can return it.
                return lastJson = json.toString();
            } catch (Exception e) {
                // Any failure is logged with a fixed message, and the method then falls through to
                // return the last good text.
                ErrorLogger.log(siteName12(siteIndex12 & siteMask12, siteSeed12));
            }
        }
        return lastJson;
    }

    // Fills the encrypted string table; only the first round is run.
    private static void initStrings() {
        // Any throwable leaves unchanged through rethrow, and it fails the static initialization
        // of the class.
        try {
            singleArgCompletions = 7142739231357366839L;
            long seed = singleArgCompletions ^ 0x50f4cfed9b547281L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit seed into eight bytes, most significant first. Byte j is taken by
            // shifting left 8j bits and then right 56. Example: seed 0x0102030405060708 gives the
            // block 01 02 03 04 05 06 07 08.
            byte[] block = new byte[8];
            block[0] = (byte) (seed >>> 56);
            int j = 1;
            while (j < 8) {
                block[j] = (byte) (seed << j * 8 >>> 56);
                j++;
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(block)), new IvParameterSpec(new byte[8]));
            int n = 0;
            int count = 1;
            while (n < count) {
                switch (n) {
                case 0:
                    // Each slot index here is the index that a later receives from a siteNameN
                    // call.
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 84, 68);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 84, 70);
                    encryptedStrings[7] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[8] = StringDecoder7.D("", (byte) 84, 68);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 84, 68);
                    encryptedStrings[10] = StringDecoder7.E("", (byte) 84, 69);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[12] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[13] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[14] = StringDecoder7.D("", (byte) 84, 68);
                    encryptedStrings[15] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[16] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[17] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[18] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[19] = StringDecoder7.C("", (byte) 84, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 84, 68);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[3] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 84, 70);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 84, 68);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 84, 70);
                    encryptedStrings[9] = StringDecoder7.E("", (byte) 84, 69);
                    encryptedStrings[10] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[12] = StringDecoder7.E("", (byte) 84, 69);
                    encryptedStrings[13] = StringDecoder7.F("", (byte) 84, 70);
                    encryptedStrings[14] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[15] = StringDecoder7.E("", (byte) 84, 69);
                    encryptedStrings[16] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[17] = StringDecoder7.C("", (byte) 84, 67);
                    encryptedStrings[18] = StringDecoder7.A("", (byte) 84, 65);
                    encryptedStrings[19] = StringDecoder7.B("", (byte) 84, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                    break;
                }
                n++;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name from the call site bootstrap; decrypts and caches one string.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0xd and with the same constant initStrings uses. It is then split
        // into eight key bytes exactly as initStrings does.
        long key = seed ^ 0xdL ^ 0x50f4cfed9b547281L;
        // Decryption runs once per index, and later calls return the stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or the key factory becomes an unchecked exception
                // with a fixed message.
                throw new RuntimeException(StringDecoder7.E("", (byte) '\u0079', 69));
            }
            byte[] block = new byte[8];
            block[0] = (byte) (key >>> 56);
            int j = 1;
            while (j < 8) {
                block[j] = (byte) (key << j * 8 >>> 56);
                j++;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(block)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. It is decoded, decrypted, and read back as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Binds a string call site to the decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found static method is adapted with asType to the call-site type the caller
            // asked for, then wrapped in a MutableCallSite. CallSiteLinkage.site checks that
            // adapted type afterwards.
            return new MutableCallSite(lookup.findStatic(ExpiringJsonCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 4, 68),
                            ExpiringJsonCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.D("", (byte) 4, 68) + name
                    + StringDecoder7.E("", (byte) 4, 69) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Remembers one linking attempt per slot: either the linked object or the LinkageError it
     * failed with. A failure is therefore rethrown on every later use instead of linking again.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot 0 and slots 2 to 20 hold the siteNameN call sites, and slot 1 holds the bootstrap
         * method handle, which makes 21 cells.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(21);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. compareAndSet fills only an empty cell, and the cell is read
         * again so a thread that lost the race gets the winner's result.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error rather than a new one, so every caller sees the same failure.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. The result is accepted only if it is a
         * CallSite whose target type equals the type in arguments[2]. Errors pass through
         * unchanged. Any other throwable is wrapped in BootstrapMethodError, a LinkageError, which
         * the siteNameN callers catch and store.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. An existing LinkageError cause is
         * returned as is. Otherwise, access, missing-method and missing-field cases get their own
         * error types, anything else becomes IncompatibleClassChangeError, and the original cause
         * is attached. Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError
         * caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-cast step as rethrow, so a throwable from invokeExact leaves
         * siteNameN unchanged even when it is checked.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

    /**
     * Links cell 0 on the first call, then invokes its target. invokeExact demands exactly (int,
     * long) returning String, the type siteType supplies at link time. A failed link is stored, so
     * every later call throws the same LinkageError.
     */
    private static String siteName0(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null)
            try {
                // The bootstrap receives this class's own Lookup, so it can find private static
                // methods.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method once into cell 1 and shares it across all siteNameN links. A
     * lookup failure is converted by failure and stored, so each later use throws it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ExpiringJsonCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        return (MethodHandle)linkage.get();
    }

    /**
     * Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long) returning String. Every string call site must have this type for
     * invokeExact in siteNameN to succeed.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as siteName0, but uses cell 2. Each siteNameN uses cell N+1 and so links its own
     * call site. get uses this one to check the first required record field.
     */
    private static String siteName1(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3. get uses it for the second required record field.
     */
    private static String siteName2(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4. Names the field get reads the expiry from.
     */
    private static String siteName3(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5. Names the field get reads the value from.
     */
    private static String siteName4(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6. Names the container entry that pruneExpired walks.
     */
    private static String siteName5(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7. Names the entry that pruneExpired removes once nothing is left.
     */
    private static String siteName6(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8. Names the entry that pruneExpired stores back after dropping keys.
     */
    private static String siteName7(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9. Names the key field of each toJson record.
     */
    private static String siteName8(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10. Names the value field of each toJson record.
     */
    private static String siteName9(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11. Names the field that holds formatVersion in the toJson output.
     */
    private static String siteName10(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12. Names the field that holds the record array in the toJson output.
     */
    private static String siteName11(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13. Supplies the message logged when toJson fails.
     */
    private static String siteName12(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14. Names the container entry that removeEntry fetches or creates.
     */
    private static String siteName13(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15. Names the entry that removeEntry stores the trimmed copy under.
     */
    private static String siteName14(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16. Supplies the message of the exception putWithExpiry throws for a null value.
     */
    private static String siteName15(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17. Names the container entry that putWithExpiry fetches or creates.
     */
    private static String siteName16(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18. Names the value field of a new record in putWithExpiry.
     */
    private static String siteName17(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19. Names the expiry field of a new record in putWithExpiry.
     */
    private static String siteName18(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20. Names the entry that putWithExpiry stores the container under.
     */
    private static String siteName19(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
