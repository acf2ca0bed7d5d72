/*
 * Keeps a map for one owner from lowercased string keys to values. One of those values is a nested
 * JSONObject of timed entries, and each entry pairs a value with an absolute expiry time in
 * milliseconds. putTimed writes these entries; getValid reads them and, through removeEntry, drops
 * any that are expired or incomplete; pruneExpired sweeps the whole nested map. putRaw, get,
 * getOrDefault, remove and containsKey work on the top level, and putRaw and remove set the dirty
 * flag. Every method except snapshot touches the map only while holding its monitor, which is
 * reentrant, so these methods can call each other while locked. Field names and messages come from
 * the decodeString methods, which link a MutableCallSite to the static method a on first use; a
 * decrypts one entry of a table filled during class initialization and caches it.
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

import lombok.Getter;

public class TimedJsonCache {
    /**
     * Read only in toJson, through owner.data.dirty, to decide whether to rebuild the JSON text.
     */
    final AccountRecord owner;
    /**
     * Holds both the top-level values and the nested timed map. The map object also serves as the
     * lock for every method except snapshot, so replacing this reference would break that locking.
     */
    final HashMap<String, Object> cache;
    /**
     * Last text built by toJson. It is null until a build succeeds and is returned unchanged when
     * the owner's flag is off or a build throws.
     */
    String lastJson;
    /**
     * Set to true by putRaw and by any remove that deletes a mapping, and never set back to false
     * in this class. Lombok generates the isDirty getter from the annotation.
     */
    @Getter
    boolean dirty;

    public TimedJsonCache(AccountRecord owner) {
        this.owner = owner;
        this.cache = new HashMap<>();
    }

    /**
     * HashMap.clone is a shallow copy, so the returned map is separate from the cache but shares
     * its value objects, including the nested JSONObject. This method clones without taking the
     * lock the other methods hold.
     */
    public HashMap<String, Object> snapshot() {
        return (HashMap<String, Object>) cache.clone();
    }

    /**
     * Stores a value with an absolute deadline in the nested map. The deadline is the current time
     * in milliseconds plus unit.toMillis(time), so 5 MINUTES becomes now + 300000.
     * TimeUnit.toMillis caps overflow at Long.MAX_VALUE, but adding the current time to a value
     * near that cap wraps to a negative deadline, which getValid treats as already expired. The
     * key is stored lowercased, as getValid lowercases its key before lookup.
     */
    public void putTimed(String key, Object value, long time, TimeUnit unit) {
        // Rejects a null value before any state changes, so a failed call leaves the cache and the
        // dirty flag as they were.
        if (value == null) {
            throw new IllegalArgumentException(decodeString0(keyQ, keyR));
        }
        // The whole read, modify and store sequence runs under the lock, so no other method sees
        // the nested map with the new entry but without its putRaw.
        synchronized (cache) {
            // computeIfAbsent puts a new empty JSONObject straight into the cache when the key is
            // absent. It does not set dirty; the putRaw below does.
            JSONObject userMap = (JSONObject) cache.computeIfAbsent(
                    decodeString1(keyS, keyT ^ keyU),
                    k -> new JSONObject());
            // Each timed entry is a small object with two fields: the value and the absolute
            // deadline.
            JSONObject cacheItem = new JSONObject();
            cacheItem.put(decodeString2(keyV, keyW ^ keyX), value);
            cacheItem.put(decodeString3(keyY, keyZ ^ keyAa), System.currentTimeMillis() + unit.toMillis(time));
            // Changes the nested map in place, so a JSONObject already handed out by get or shared
            // by an earlier snapshot sees the new entry as well.
            userMap.put(key.toLowerCase(Locale.ENGLISH), cacheItem);
            // Stores the nested map under the key from decodeString4. Going through putRaw also
            // sets dirty to true, which plain mutation of the JSONObject would not do.
            putRaw(decodeString4(keyAb, keyAc ^ keyAd), userMap);
        }
    }

    @Nullable
    public String toJson() {
        // The owner's flag decides whether the text is rebuilt. When that flag is false, the
        // stored lastJson is returned even if this cache has changed since it was built.
        if (owner.data.dirty) {
            try {
                JSONObject object = new JSONObject();
                synchronized (cache) {
                    // An empty cache returns null directly and leaves lastJson alone, so a later
                    // call with the owner's flag off can still return older text.
                    if (cache.isEmpty()) {
                        return null;
                    }
                    JSONArray array = new JSONArray();
                    // keyAu works out to 0, since rotating 0 by any distance gives 0. The array
                    // therefore fills indices 0 to n-1 with no gaps.
                    int count = keyAu;
                    // HashMap iteration order is unspecified, so the order of elements in the
                    // array can differ between builds with the same contents.
                    for (Map.Entry<String, Object> entry : cache.entrySet()) {
                        // Each map entry becomes one object with two fields, its key and its
                        // value. The value is put as is, so a nested JSONObject is serialized
                        // inside it.
                        JSONObject usernameObject = new JSONObject();
                        usernameObject.put(decodeString5(keyAv, keyAw ^ keyAx), entry.getKey());
                        usernameObject.put(decodeString6(keyAy, keyAz ^ keyBa), entry.getValue());
                        array.put(count++, usernameObject);
                    }
                    // keyBe works out to 0 (0 rotated by 72), so this field always holds the
                    // number 0.
                    object.put(decodeString7(keyBb, keyBc ^ keyBd), keyBe);
                    object.put(decodeString8(keyBf, keyBg ^ keyBh), array);
                }
                // lastJson is assigned only after the whole object has been built. A failure part
                // way through leaves the previous text in place.
                lastJson = object.toString();
            } catch (Exception ignored) {
                // Any exception is logged and swallowed, and the method then returns the previous
                // lastJson. keyBl works out to 0, so the log call gets an empty argument array.
                Logger2.log(decodeString9(keyBi, keyBj ^ keyBk), new Object[keyBl]);
            }
        }
        return lastJson;
    }

    @Nullable
    public <T> T getValid(String key) {
        // Lowercased once, so the lookup here and any removeEntry call below use the same form.
        // With Locale.ENGLISH the result does not depend on the default locale.
        String lowerKey = key.toLowerCase(Locale.ENGLISH);
        JSONObject object;
        synchronized (cache) {
            // get returns an unchecked generic value. If something other than a JSONObject is
            // stored under this key, the cast inserted for this assignment throws
            // ClassCastException.
            JSONObject usernameMap = get(decodeString10(keyC2 & keyD, keyE));
            if (usernameMap == null)
                return null;
            if (!usernameMap.has(lowerKey))
                return null;
            // Only the reference is taken under the lock. The checks below run on this entry
            // object after the lock has been released.
            object = usernameMap.getJSONObject(lowerKey);
        }
        // An entry needs both a value and an expiry time; otherwise it is removed and yields null
        if (object.has(decodeString11(keyF, keyG ^ keyH))
                && object.has(decodeString12(keyI & keyJ, keyK))) {
            // getLong reads the absolute deadline that putTimed stored as current millis plus the
            // duration.
            long time = object.getLong(decodeString13(keyL, keyM));
            // The deadline counts as expired. For example, an entry stored at 1000 with 5 seconds
            // has a deadline of 6000: it is returned at 5999 and removed at 6000.
            if (System.currentTimeMillis() >= time) {
                // Expiry is lazy. An entry stays in the nested map until a read or pruneExpired
                // finds it, and at that point removeEntry stores a copy without it.
                removeEntry(lowerKey);
                return null;
            }
            Object value = object.get(decodeString14(keyN, keyO ^ keyP));
            // A present but null value is treated like a damaged entry: it is removed and the
            // caller gets null, the same result as a missing key.
            if (value == null) {
                removeEntry(lowerKey);
                return null;
            }
            // Unchecked cast. A wrong T shows up as ClassCastException where the caller assigns
            // the result, not here.
            return (T) value;
        } else {
            removeEntry(lowerKey);
            return null;
        }
    }

    /**
     * Looks only at the top level. Timed entries are not searched, and no expiry applies here.
     */
    public <T> T getOrDefault(String key, T defaultValue) {
        synchronized (cache) {
            return (T) cache.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    /**
     * The key is stored lowercased, as get, remove and containsKey lowercase their argument.
     */
    public void putRaw(String key, Object value) {
        synchronized (cache) {
            // Lowercasing makes keys that differ only in case overwrite one another. For example,
            // "Name" and "NAME" share one slot.
            cache.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        // dirtyFlag works out to 1, because Integer.reverse moves the single high bit of MIN_VALUE
        // to bit 0. So every putRaw sets dirty to true, even if the value stored is the same.
        dirty = dirtyFlag != 0;
    }

    public void remove(String key) {
        synchronized (cache) {
            // dirty is only touched when a mapping was actually removed. keyB works out to 1 (256
            // rotated right by 8), so the flag becomes true.
            if (cache.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                dirty = keyB != 0;
            }
        }
    }

    public void pruneExpired() {
        // keyAk works out to 0 because Integer.reverse(0) is 0, so changed starts out false.
        boolean changed = keyAk != 0;
        JSONObject map;
        synchronized (cache) {
            // If nothing is stored under this key, the method returns early and the cache is left
            // as it is.
            map = (JSONObject) get(decodeString15(keyAl, keyAm));
            if (map == null) return;
            // The iterator walks the key set of the local map instance. removeEntry, reached
            // through getValid, stores a copy and leaves this instance to the iterator.
            Iterator<String> iterator = map.keys();
            while (iterator.hasNext()) {
                // getValid may itself call removeEntry while this loop walks the keys of the
                // nested map. removeEntry stores a changed copy, so only this map is changed
                // through the iterator.
                if (getValid(iterator.next()) == null) {
                    // Drops the key from the instance being walked. A copy stored by removeEntry
                    // is replaced by this instance at the end of the method.
                    iterator.remove();
                    // keyAn works out to 1 (the reverse of MIN_VALUE), so changed becomes true
                    // after the first removal.
                    changed = keyAn != 0;
                }
            }
        }
        // Runs after the lock has been released. remove and putRaw each take the lock again for
        // their own write.
        if (map.isEmpty()) {
            // When every entry has expired, the whole nested map is taken out of the top level
            // instead of storing an empty object.
            remove(decodeString16(keyAo & keyAp, keyAq));
        } else if (changed) {
            // Stores the pruned instance back through putRaw. This replaces any copies removeEntry
            // stored during the loop and sets dirty to true.
            putRaw(decodeString17(keyAr, keyAs ^ keyAt), map);
        }
    }

    @Nullable
    public <T> T get(String key) {
        synchronized (cache) {
            // Unchecked generic return. A null result means either no mapping or a mapping to
            // null; containsKey tells the two apart.
            return (T) cache.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    public void removeEntry(String key) {
        synchronized (cache) {
            // If nothing is stored under this key, computeIfAbsent inserts an empty JSONObject
            // without setting dirty. The has check below then fails, so nothing else changes.
            JSONObject userMap = (JSONObject) cache.computeIfAbsent(decodeString18(keyAe, keyAf ^ keyAg), k -> new JSONObject());
            if (userMap.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that pruneExpired may go on walking the keys of the stored object
                userMap = new JSONObject(userMap, JSONObject.getNames(userMap));
                userMap.remove(key.toLowerCase(Locale.ENGLISH));
                // Replaces the stored nested map with the copy that lacks the key, and sets dirty
                // through putRaw.
                putRaw(decodeString19(keyAh & keyAi, keyAj), userMap);
            }
        }
    }

    /**
     * The key is lowercased, as in get and putRaw.
     */
    public boolean containsKey(String key) {
        synchronized (cache) {
            return cache.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Number of decrypted slots. It is set to 20 in the static block and sizes decryptedCache.
     */
    static private int decryptedCount;
    /**
     * One slot per table index, filled lazily by a. A null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    private static int encryptedCount;
    /**
     * Base64 text for each index, filled by initTables and read by a.
     */
    private static String[] encryptedTable;
    /**
     * Assigned in initTables and used there as the source of a DES key.
     */
    private static long desSeed;

    // Bootstrap for the string call sites; links them to the static method "a" (looked up by name)
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // The site starts out pointing at a, adapted with asType to the requested
            // (int,long)String type. CallSiteLinker.site checks that type again.
            return new MutableCallSite(
                    lookup.findStatic(TimedJsonCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0135\u0157\u0159\u0139\u015d\u017c\u0174\u018a\u0176\u0145\u0183\u0179\u0187\u0181\u014a\u016f\u0191\u0190\u0188\u018e\u0188\u015d", (byte) 71, 66), TimedJsonCache.class.getClassLoader()))
                            .asType(type)
            );
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type.
            throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04e4\u04ba\u04d8\u04d5\u04df\u04dd\u04e1\u04da\u04df\u04ec\u04bc\u04cc\u04ca\u04d3\u0166", (byte) 71, 66) + methodName + StringDecoder7.E("\u053d", (byte) 71, 69) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedTable and must run after encryptedTable has been allocated, which the static
     * block guarantees by calling it last.
     */
    private static void initTables() {
        try {
            desSeed = -808128226457389116L;
            // Derives a 64-bit value from desSeed; its eight bytes become the DES key spec below.
            long key = desSeed ^ 0x323715700bc86eb8L;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (28 + 41), 83, (byte) (39 + 8), (byte) (18 + 49), (byte) (26 + 40), (byte) (26 + 41), (byte) (44 + 3), 80, (byte) (26 + 49), (byte) (47 + 20), (byte) (66 + 17), (byte) (15 + 38), (byte) (56 + 24), (byte) (45 + 52), (byte) (72 + 28), (byte) (82 + 18), (byte) (8 + 97), (byte) (104 + 6), (byte) (63 + 40)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69, (byte) (62 + 21)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split into bytes most significant first. keyBytes[i] is (key << 8i) >>>
            // 56, so 0x0102030405060708 gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (key << (i2 * 8) >>> 56);
            }
            // Any failure in this cipher setup throws before any table entry is written, and the
            // catch below rethrows it, so class initialization fails.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table variant is filled in; the loop runs once
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        // Each slot receives the string returned by a StringDecoder7 call. a later
                        // Base64-decodes and decrypts the slot with that index.
                        encryptedTable[0] = StringDecoder7.F("\u0525\u052b\u0521\u0506\u050e\u0542\u0537\u0554\u0550\u0510\u0556\u052c\u0529\u052c\u0511\u054c\u0530\u0531\u055b\u0562\u0525\u0564\u052b\u052c", (byte) 28, 70);
                        encryptedTable[1] = StringDecoder7.C("\u043a\u0481\u0482\u0442\u0458\u0477\u0450\u0445\u0473\u043d\u045c\u0451", (byte) 28, 67);
                        encryptedTable[2] = StringDecoder7.C("\u043e\u047d\u0481\u045f\u0482\u0461\u0477\u0484\u0472\u0463\u045b\u0461\u0478\u0447\u0485\u0449\u045e\u046f\u045d\u044f\u0475\u0485\u045c\u045d", (byte) 28, 67);
                        encryptedTable[3] = StringDecoder7.B("\u00ec\u012b\u012f\u010d\u0130\u010f\u0125\u0132\u0120\u0111\u0109\u010f\u0126\u00f5\u0133\u00f7\u010c\u011d\u010b\u00fd\u0123\u0133\u010a\u010b", (byte) 28, 66);
                        encryptedTable[4] = StringDecoder7.A("\u00e8\u012f\u0130\u00f0\u0106\u0125\u00fe\u00f3\u0121\u00eb\u010a\u00ff", (byte) 28, 65);
                        encryptedTable[5] = StringDecoder7.B("\u00f8\u00ed\u0112\u010e\u00fc\u0110\u00ee\u012d\u0106\u010c\u00f5\u0134\u00f7\u0128\u011c\u0127\u00f7\u0129\u013d\u0120\u013c\u013e\u0101\u011c\u0135\u0144\u0141\u0109\u014d\u011b\u011c\u0120", (byte) 28, 66);
                        encryptedTable[6] = StringDecoder7.F("\u0525\u052b\u0521\u0506\u050e\u0542\u0537\u0554\u0550\u0510\u0556\u052c\u0529\u052c\u0511\u054c\u0530\u0531\u055b\u0562\u0525\u0564\u052b\u052c", (byte) 28, 70);
                        encryptedTable[7] = StringDecoder7.B("\u00e8\u012f\u0130\u00f0\u0106\u0125\u00fe\u00f3\u0121\u00eb\u010a\u00ff", (byte) 28, 66);
                        encryptedTable[8] = StringDecoder7.D("\u043e\u047d\u0481\u045f\u0482\u0461\u0477\u0484\u0472\u0463\u045b\u0461\u0478\u0447\u0485\u0449\u045e\u046f\u045d\u044f\u0475\u0485\u045c\u045d", (byte) 28, 68);
                        encryptedTable[9] = StringDecoder7.F("\u0525\u052b\u0521\u0506\u050e\u0542\u0537\u0554\u0550\u0510\u0556\u052c\u0529\u052c\u0511\u054c\u0530\u0531\u055b\u0562\u0525\u0564\u052b\u052c", (byte) 28, 70);
                        encryptedTable[10] = StringDecoder7.F("\u0525\u052b\u0521\u0506\u050e\u0542\u0537\u0554\u0550\u0510\u0556\u052c\u0529\u052c\u0511\u054c\u0530\u0531\u055b\u0562\u0525\u0564\u052b\u052c", (byte) 28, 70);
                        encryptedTable[11] = StringDecoder7.E("\u0525\u052b\u0521\u0506\u050e\u0542\u0537\u0554\u0550\u0510\u0556\u052c\u0529\u052c\u0511\u054c\u0530\u0531\u055b\u0562\u0525\u0564\u052b\u052c", (byte) 28, 69);
                        encryptedTable[12] = StringDecoder7.F("\u0525\u052b\u0521\u0506\u050e\u0542\u0537\u0554\u0550\u0510\u0556\u052c\u0529\u052c\u0511\u054c\u0530\u0531\u055b\u0562\u0525\u0564\u052b\u052c", (byte) 28, 70);
                        encryptedTable[13] = StringDecoder7.B("\u0104\u010a\u0100\u00e5\u00ed\u0121\u0116\u0133\u012f\u00ef\u0135\u010b\u0108\u010b\u00f0\u012b\u010f\u0110\u013a\u0141\u0104\u0143\u010a\u010b", (byte) 28, 66);
                        encryptedTable[14] = StringDecoder7.B("\u0104\u010a\u0100\u00e5\u00ed\u0121\u0116\u0133\u012f\u00ef\u0135\u010b\u0108\u010b\u00f0\u012b\u010f\u0110\u013a\u0141\u0104\u0143\u010a\u010b", (byte) 28, 66);
                        encryptedTable[15] = StringDecoder7.E("\u0510\u0532\u051d\u050c\u0553\u0521\u0527\u0510\u0551\u0547\u054d\u0520", (byte) 28, 69);
                        encryptedTable[16] = StringDecoder7.E("\u0509\u0550\u0551\u0511\u0527\u0546\u051f\u0514\u0542\u050c\u052b\u0520", (byte) 28, 69);
                        encryptedTable[17] = StringDecoder7.C("\u0451\u0476\u043f\u0480\u0440\u0481\u0465\u043b\u047f\u047c\u044b\u0451", (byte) 28, 67);
                        encryptedTable[18] = StringDecoder7.D("\u0477\u045f\u0472\u045a\u0470\u0467\u0465\u047c\u0461\u0477\u046c\u0457\u0487\u0465\u0468\u0489\u0463\u045c\u0473\u048f\u0448\u0485\u045c\u045d", (byte) 28, 68);
                        encryptedTable[19] = StringDecoder7.A("\u010e\u00e8\u00fc\u00f1\u0126\u0116\u012d\u0118\u0105\u00f3\u0105\u012c\u0111\u0125\u013c\u0129\u012c\u010e\u0120\u011d\u0136\u0114\u012f\u0145\u0147\u013c\u0126\u010b\u012d\u0126\u0128\u0117\u0138\u0127\u0141\u011c\u0144\u0120\u0127\u0114\u010e\u0134\u015a\u0138\u0139\u012f\u0130\u014a\u0148\u0155\u0140\u0135\u0134\u013d\u012a\u012b", (byte) 28, 65);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.F("\u0525\u052b\u0521\u0506\u050e\u0542\u0537\u0554\u0550\u0510\u0557\u0512\u053b\u0549\u0518\u0555\u054e\u052a\u052c\u0536\u053c\u0564\u052b\u052c", (byte) 28, 70);
                        encryptedTable[1] = StringDecoder7.D("\u0483\u045d\u0442\u047e\u0482\u0483\u0451\u047a\u048b\u0456\u0460\u0451", (byte) 28, 68);
                        encryptedTable[2] = StringDecoder7.E("\u050d\u054c\u0550\u052e\u0551\u0530\u0546\u0553\u0541\u0532\u052a\u0558\u053e\u052d\u0559\u0548\u0536\u0518\u052c\u0558\u051c\u053e\u052b\u052c", (byte) 28, 69);
                        encryptedTable[3] = StringDecoder7.B("\u00ec\u012b\u012f\u010d\u0130\u010f\u0125\u0132\u0120\u0111\u0106\u00f1\u0126\u0138\u0130\u0110\u0130\u00fe\u011b\u011c\u0124\u010d\u010a\u010b", (byte) 28, 66);
                        encryptedTable[4] = StringDecoder7.E("\u0507\u0521\u0546\u054f\u051e\u0555\u0540\u0513\u0554\u054a\u0537\u0520", (byte) 28, 69);
                        encryptedTable[5] = StringDecoder7.D("\u044a\u043f\u0464\u0460\u044e\u0462\u0440\u047f\u0458\u045e\u0447\u0486\u0449\u047a\u046e\u0479\u0449\u047b\u048f\u0472\u048e\u0492\u0480\u0470\u047b\u048b\u046f\u0497\u0498\u046f\u046d\u0475\u049c\u04a2\u0491\u04a5\u049e\u0485\u0475\u047c\u0465\u047d\u0467\u0471", (byte) 28, 68);
                        encryptedTable[6] = StringDecoder7.D("\u0456\u045c\u0452\u0437\u043f\u0473\u0468\u0485\u0481\u0441\u0486\u0481\u0445\u0484\u048a\u044b\u0462\u0483\u0481\u0474\u045f\u0485\u045c\u045d", (byte) 28, 68);
                        encryptedTable[7] = StringDecoder7.A("\u012d\u00fa\u0131\u010b\u0134\u00f3\u0100\u0124\u00f5\u0129\u011a\u00ff", (byte) 28, 65);
                        encryptedTable[8] = StringDecoder7.D("\u043e\u047d\u0481\u045f\u0482\u0461\u0477\u0484\u0472\u0463\u045b\u0478\u047f\u0467\u0478\u0465\u0465\u0494\u048a\u047e\u0452\u045f\u045c\u045d", (byte) 28, 68);
                        encryptedTable[9] = StringDecoder7.C("\u0456\u045c\u0452\u0437\u043f\u0473\u0468\u0485\u0481\u0441\u0488\u045a\u0478\u0484\u0484\u044a\u0467\u0467\u0485\u0473\u046c\u045f\u045c\u045d", (byte) 28, 67);
                        encryptedTable[10] = StringDecoder7.A("\u0104\u010a\u0100\u00e5\u00ed\u0121\u0116\u0133\u012f\u00ef\u0134\u0133\u011d\u010a\u011f\u00ff\u0108\u011c\u010b\u0139\u00fe\u0143\u010a\u010b", (byte) 28, 65);
                        encryptedTable[11] = StringDecoder7.A("\u0104\u010a\u0100\u00e5\u00ed\u0121\u0116\u0133\u012f\u00ef\u0135\u0114\u0116\u011e\u0116\u0116\u0136\u0132\u00f4\u00f5\u011f\u0143\u010a\u010b", (byte) 28, 65);
                        encryptedTable[12] = StringDecoder7.B("\u0104\u010a\u0100\u00e5\u00ed\u0121\u0116\u0133\u012f\u00ef\u0134\u00f8\u012e\u0105\u0117\u012b\u0110\u0122\u010a\u010b\u00fc\u0133\u010a\u010b", (byte) 28, 66);
                        encryptedTable[13] = StringDecoder7.A("\u0104\u010a\u0100\u00e5\u00ed\u0121\u0116\u0133\u012f\u00ef\u0137\u0112\u0136\u010d\u0127\u0127\u0128\u0121\u0118\u0113\u0103\u0133\u010a\u010b", (byte) 28, 65);
                        encryptedTable[14] = StringDecoder7.A("\u0104\u010a\u0100\u00e5\u00ed\u0121\u0116\u0133\u012f\u00ef\u0135\u0117\u0112\u011e\u00f7\u0129\u0120\u0101\u012e\u00ff\u0124\u0133\u010a\u010b", (byte) 28, 65);
                        encryptedTable[15] = StringDecoder7.E("\u054b\u054d\u052c\u0528\u052c\u052c\u0522\u0537\u0530\u054d\u0559\u0520", (byte) 28, 69);
                        encryptedTable[16] = StringDecoder7.A("\u00fd\u00ea\u0127\u0109\u0123\u011e\u0102\u0114\u0129\u0108\u010d\u00f1\u0133\u00fd\u0135\u00f5\u00fa\u012e\u0141\u011a\u0113\u011d\u010a\u010b", (byte) 28, 65);
                        encryptedTable[17] = StringDecoder7.A("\u0111\u00e3\u0102\u00f3\u0104\u00f4\u00fe\u012f\u00ef\u0135\u00f9\u0124\u0136\u0115\u0127\u012b\u0135\u0131\u0111\u0135\u013d\u010d\u010a\u010b", (byte) 28, 65);
                        encryptedTable[18] = StringDecoder7.D("\u0477\u045f\u0472\u045a\u0470\u0467\u0465\u047c\u0461\u0477\u0474\u0488\u048f\u047a\u0471\u0462\u047e\u046e\u0467\u0482\u0468\u045f\u045c\u045d", (byte) 28, 68);
                        encryptedTable[19] = StringDecoder7.B("\u010e\u00e8\u00fc\u00f1\u0126\u0116\u012d\u0118\u0105\u00f3\u0105\u012c\u0111\u0125\u013c\u0129\u012c\u010e\u0120\u011d\u0136\u0114\u012f\u0145\u0147\u013c\u0126\u010b\u012d\u0126\u0128\u0117\u0138\u0127\u0141\u011c\u0144\u0120\u0127\u0114\u010e\u0134\u0158\u0128\u0159\u0139\u0133\u015e\u014c\u0119\u015a\u0122\u0133\u0163\u012a\u012b", (byte) 28, 66);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.E("\u052b\u053e\u052e\u054e\u0510\u0551\u0538\u0517\u0516\u052b\u0525\u054e\u054d\u053e\u0554\u0541\u051a\u054c\u0561\u0538\u0545\u0555\u0526\u0521\u051b\u055c\u052a\u0557\u0568\u056c\u055e\u0568", (byte) 28, 69);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.E("\u051c\u0552\u0510\u0543\u052d\u0514\u0525\u0527\u0552\u0548\u0536\u0547\u0528\u0546\u051b\u053c\u054b\u054c\u0561\u0523\u0561\u0564\u052b\u052c", (byte) 28, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked exceptions included. Inside the
            // static initializer this makes class initialization fail.
            throw rethrow(thrown);
        }

    }

    /**
     * The call site infers T as RuntimeException, so any throwable passes through without a throws
     * clause. The RuntimeException return type lets callers write throw rethrow(t). The method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Target of the string call sites, looked up by the name "a"
    private static String a(int idx, long key0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Works out a DES key from the caller's key0. The same key0 always gives the same eight
        // key bytes.
        long key = (key0 ^ 15) ^ 0x323715700bc86eb8L;
        // Only the first call for an index decrypts. Later calls return the cached string for that
        // index whatever key0 they pass.
        if (decryptedCache[idx] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                // A new Cipher and key factory are created for each decryption instead of being
                // shared, since Cipher objects keep state between calls.
                c = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (28 + 41), 83, (byte) (39 + 8), (byte) (18 + 49), (byte) (26 + 40), (byte) (26 + 41), (byte) (44 + 3), 80, (byte) (26 + 49), (byte) (47 + 20), (byte) (66 + 17), (byte) (15 + 38), (byte) (56 + 24), (byte) (45 + 52), (byte) (72 + 28), (byte) (82 + 18), (byte) (8 + 97), (byte) (104 + 6), (byte) (63 + 40)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69, (byte) (62 + 21)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers see no checked exception from this step.
                throw new RuntimeException(StringDecoder7.D("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07bc\u0792\u07b0\u07ad\u07b7\u07b5\u07b9\u07b2\u07b7\u07c4\u0794\u07a4\u07a2\u07ab", (byte) 16, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in initTables.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, and reads the plain bytes as UTF-8. A
            // bad key or damaged entry throws BadPaddingException or IllegalBlockSizeException,
            // and nothing is cached.
            decryptedCache[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedTable[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * Returns the string for a table index. On first use it links a call site and stores it in
     * cell 0 of CallSiteLinker.cells; later calls reuse it. The index and key pass straight to a.
     */
    private static String decodeString0(int index, long key) {
        // A null cell means this site has not been linked yet. The cell's content never changes
        // after the first store.
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                // Calls the bootstrap c with a lookup, a name and the (int,long)String type. c
                // uses the name only in its error message.
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // keep stores the site or the linkage error in cell 0. If another thread stored first,
            // that thread's result is used instead.
            before = CallSiteLinker.keep(0, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            // invokeExact needs the target type to be exactly (int,long)String. The String cast
            // and the int and long arguments make the call match that type.
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            // Passes on any throwable from linking or decryption unchanged, checked ones included.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up the bootstrap method c once and keeps it in cell 1, so each decodeString method
     * links through the same handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (before == null) {
            Object handleOrError;
            LinkageError invalidBootstrap;
            try {
                // The lookup needs a static c with the bootstrapType signature. A mismatch throws
                // NoSuchMethodException, which failure turns into NoSuchMethodError.
                handleOrError = MethodHandles.lookup().findStatic(TimedJsonCache.class, "c", TimedJsonCache.bootstrapType());
                invalidBootstrap = null;
            } catch (ReflectiveOperationException missing) {
                handleOrError = null;
                invalidBootstrap = CallSiteLinker.failure(missing);
            } catch (LinkageError invalid) {
                handleOrError = null;
                invalidBootstrap = invalid;
            }
            before = CallSiteLinker.keep(1, handleOrError, invalidBootstrap);
        }
        // get throws the stored error on each call, so a failed lookup fails every later decode in
        // the same way.
        return (MethodHandle) before.get();
    }

    private static MethodType bootstrapType() {
        // These parameter types match both c's declaration and the arguments passed in site.
        Class<?>[] bootstrapArguments = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapArguments);
    }

    private static MethodType stringSiteType() {
        Class<?>[] siteArguments = new Class<?>[]{int.class, long.class};
        // Every decode site has this type, (int,long)String, matching the parameters and return
        // value of a.
        return MethodType.methodType(String.class, siteArguments);
    }

    /**
     * Same steps as decodeString0, using cell 2.
     */
    private static String decodeString1(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(2);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                // The name differs from decodeString0's only in the text c puts into its error
                // message.
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // keep stores into cell 2, so this site is linked apart from every other decodeString
            // method.
            before = CallSiteLinker.keep(2, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 3.
     */
    private static String decodeString2(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(3);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // A failed link stays in cell 3 and is thrown on every later call.
            before = CallSiteLinker.keep(3, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 4.
     */
    private static String decodeString3(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(4);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 4; a second thread linking at the same time gets the site stored
            // first.
            before = CallSiteLinker.keep(4, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 5.
     */
    private static String decodeString4(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(5);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 5.
            before = CallSiteLinker.keep(5, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 6.
     */
    private static String decodeString5(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(6);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 6.
            before = CallSiteLinker.keep(6, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 7.
     */
    private static String decodeString6(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(7);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 7.
            before = CallSiteLinker.keep(7, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 8.
     */
    private static String decodeString7(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(8);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 8.
            before = CallSiteLinker.keep(8, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 9.
     */
    private static String decodeString8(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(9);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 9.
            before = CallSiteLinker.keep(9, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 10. toJson uses it for its failure log message.
     */
    private static String decodeString9(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(10);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 10.
            before = CallSiteLinker.keep(10, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 11.
     */
    private static String decodeString10(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(11);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 11.
            before = CallSiteLinker.keep(11, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 12.
     */
    private static String decodeString11(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(12);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 12.
            before = CallSiteLinker.keep(12, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 13.
     */
    private static String decodeString12(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(13);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 13.
            before = CallSiteLinker.keep(13, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 14.
     */
    private static String decodeString13(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(14);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 14.
            before = CallSiteLinker.keep(14, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 15.
     */
    private static String decodeString14(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(15);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 15.
            before = CallSiteLinker.keep(15, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 16.
     */
    private static String decodeString15(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(16);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 16.
            before = CallSiteLinker.keep(16, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 17.
     */
    private static String decodeString16(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(17);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 17.
            before = CallSiteLinker.keep(17, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 18.
     */
    private static String decodeString17(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(18);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 18.
            before = CallSiteLinker.keep(18, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 19.
     */
    private static String decodeString18(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(19);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 19.
            before = CallSiteLinker.keep(19, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same steps as decodeString0, using cell 20, the last cell of the array.
     */
    private static String decodeString19(int index, long key) {
        CallSiteLinker before = (CallSiteLinker) CallSiteLinker.cells.get(20);
        if (before == null) {
            Object siteOrError;
            LinkageError invalidBootstrap;
            try {
                siteOrError = CallSiteLinker.site(TimedJsonCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", TimedJsonCache.stringSiteType());
                invalidBootstrap = null;
            } catch (LinkageError invalid) {
                siteOrError = null;
                invalidBootstrap = invalid;
            }
            // Stores into cell 20.
            before = CallSiteLinker.keep(20, siteOrError, invalidBootstrap);
        }
        try {
            String string;
            string = (String) ((CallSite) before.get()).getTarget().invokeExact(index, key);

            return string;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds the result of one linking step, either a value or the LinkageError that stopped it, so
     * every later call sees the same outcome.
     */
    private static final class CallSiteLinker {
        /**
         * Cell 0 is used by decodeString0, cell 1 by bootstrapHandle, and cells 2 to 20 by
         * decodeString1 to decodeString19, so exactly 21 cells are needed.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds when the cell is still null, so the first result stored
            // wins. Reading the cell back returns that winner even to a thread whose own store
            // failed.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each call instead of linking again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // Runs the bootstrap with the lookup, name and type in that order.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                // The site's target must have exactly the requested type. Because c adapts its
                // handle with asType, this check passes for sites that c creates.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors, including the ones thrown just above, pass through unchanged. Any other
                // throwable is wrapped in a BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError that keep can store. A nested
         * LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it with the
            // matching error for access, missing-method and missing-field failures.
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
            // The new error's cause is the inner cause if there is one, and otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Passes a throwable on unchanged. T is inferred as RuntimeException, so checked
         * throwables need no throws clause, and callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * These constants are computed in the static block below. Most of them are passed in pairs or
     * combined with XOR or AND to the decodeString methods.
     */
    private static final int dirtyFlag;
    private static final int keyB;
    private static final int keyC2;
    private static final int keyD;
    private static final long keyE;
    private static final int keyF;
    private static final long keyG;
    private static final long keyH;
    private static final int keyI;
    private static final int keyJ;
    private static final long keyK;
    private static final int keyL;
    private static final long keyM;
    private static final int keyN;
    private static final long keyO;
    private static final long keyP;
    private static final int keyQ;
    private static final long keyR;
    private static final int keyS;
    private static final long keyT;
    private static final long keyU;
    private static final int keyV;
    private static final long keyW;
    private static final long keyX;
    private static final int keyY;
    private static final long keyZ;
    private static final long keyAa;
    private static final int keyAb;
    private static final long keyAc;
    private static final long keyAd;
    private static final int keyAe;
    private static final long keyAf;
    private static final long keyAg;
    private static final int keyAh;
    private static final int keyAi;
    private static final long keyAj;
    private static final int keyAk;
    private static final int keyAl;
    private static final long keyAm;
    private static final int keyAn;
    private static final int keyAo;
    private static final int keyAp;
    private static final long keyAq;
    private static final int keyAr;
    private static final long keyAs;
    private static final long keyAt;
    private static final int keyAu;

    private static final int keyAv;
    private static final long keyAw;
    private static final long keyAx;
    private static final int keyAy;
    private static final long keyAz;
    private static final long keyBa;
    private static final int keyBb;
    private static final long keyBc;
    private static final long keyBd;
    private static final int keyBe;
    private static final int keyBf;
    private static final long keyBg;
    private static final long keyBh;
    private static final int keyBi;
    private static final long keyBj;
    private static final long keyBk;
    private static final int keyBl;

    static {
        // Integer.reverse(Integer.MIN_VALUE) is 1, so putRaw sets dirty to true.
        dirtyFlag = Integer.reverse(Integer.MIN_VALUE);
        // x >>> n | x << -n rotates x right by n. Java uses only the low five bits of an int shift
        // distance, so 72 acts as 8 and -72 acts as 24, and 256 becomes 1.
        keyB = 256 >>> 72 | 256 << -72;
        // ~n + 1 is the two's complement of n, so it equals -n, and this is the same rotation.
        // Rotating 0 always gives 0.
        keyC2 = 0 >>> 160 | 0 << ~160 + 1;
        keyD = -1 >>> 130 | -1 << -130;
        keyE = Long.reverse(-3175512146132921553L);
        keyF = Integer.reverse(Integer.MIN_VALUE);
        keyG = Long.reverse(2589095376901313327L);
        keyH = Long.reverse(-1152921504606846976L);
        keyI = 4194304 >>> 213 | 4194304 << -213;
        keyJ = -1 >>> 244 | -1 << -244;
        keyK = Long.reverse(-3175512146132921553L);
        keyL = 768 >>> 136 | 768 << ~136 + 1;
        keyM = Long.reverse(-3175512146132921553L);
        keyN = 2 >>> 191 | 2 << -191;
        keyO = Long.reverse(2589095376901313327L);
        keyP = Long.reverse(-1152921504606846976L);
        keyQ = 2560 >>> 201 | 2560 << -201;
        keyR = Long.reverse(-3175512146132921553L);
        keyS = 1572864 >>> 18 | 1572864 << ~18 + 1;
        keyT = Long.reverse(2589095376901313327L);
        keyU = Long.reverse(-1152921504606846976L);
        keyV = Integer.reverse(-536870912);
        keyW = Long.reverse(2589095376901313327L);
        keyX = Long.reverse(-1152921504606846976L);
        keyY = Integer.reverse(268435456);
        keyZ = Long.reverse(2589095376901313327L);
        keyAa = Long.reverse(-1152921504606846976L);
        keyAb = -1879048192 >>> 92 | -1879048192 << -92;
        keyAc = Long.reverse(2589095376901313327L);
        keyAd = Long.reverse(-1152921504606846976L);
        keyAe = Integer.reverse(1342177280);
        keyAf = Long.reverse(2589095376901313327L);
        keyAg = Long.reverse(-1152921504606846976L);
        keyAh = 1610612737 >>> 93 | 1610612737 << ~93 + 1;
        keyAi = Integer.reverse(-1);
        keyAj = Long.reverse(-3175512146132921553L);
        // Reversing 0 gives 0, so pruneExpired starts with changed set to false.
        keyAk = Integer.reverse(0);
        keyAl = 100663296 >>> 87 | 100663296 << ~87 + 1;
        keyAm = Long.reverse(-3175512146132921553L);
        // Evaluates to 1, so pruneExpired sets changed to true after its first removal.
        keyAn = Integer.reverse(Integer.MIN_VALUE);
        keyAo = Integer.reverse(-1342177280);
        keyAp = -1 >>> 170 | -1 << ~170 + 1;
        keyAq = Long.reverse(-3175512146132921553L);
        keyAr = -2147483645 >>> 158 | -2147483645 << ~158 + 1;
        keyAs = Long.reverse(2589095376901313327L);
        keyAt = Long.reverse(-1152921504606846976L);
        // Rotating 0 gives 0, so toJson starts filling its array at index 0.
        keyAu = 0 >>> 141 | 0 << -141;
        keyAv = 983040 >>> 208 | 983040 << ~208 + 1;
        keyAw = Long.reverse(2589095376901313327L);
        keyAx = Long.reverse(-1152921504606846976L);
        keyAy = Integer.reverse(134217728);
        keyAz = Long.reverse(2589095376901313327L);
        keyBa = Long.reverse(-1152921504606846976L);
        keyBb = Integer.reverse(-2013265920);
        keyBc = Long.reverse(2589095376901313327L);
        keyBd = Long.reverse(-1152921504606846976L);
        keyBe = 0 >>> 72 | 0 << -72;
        keyBf = Integer.reverse(1207959552);
        keyBg = Long.reverse(2589095376901313327L);
        keyBh = Long.reverse(-1152921504606846976L);
        keyBi = 2432 >>> 7 | 2432 << -7;
        keyBj = Long.reverse(2589095376901313327L);
        keyBk = Long.reverse(-1152921504606846976L);
        // Evaluates to 0, so toJson logs a failure with an empty argument array.
        keyBl = 0 >>> 27 | 0 << ~27 + 1;

        // 671088640 is 0x28000000, with bits 29 and 27 set. Reversing moves them to bits 2 and 4,
        // giving 20 slots, one for each index 0 to 19 that initTables fills.
        decryptedCount = Integer.reverse(671088640);
        encryptedCount = Integer.reverse(671088640);
        // Both arrays must exist before initTables runs, since it writes encryptedTable and a
        // later reads and writes decryptedCache.
        decryptedCache = new String[decryptedCount];
        encryptedTable = new String[encryptedCount];
        // Called last in the static block. Class initialization finishes before any instance
        // method runs, so each decode finds the table filled.
        initTables();
    }
}
