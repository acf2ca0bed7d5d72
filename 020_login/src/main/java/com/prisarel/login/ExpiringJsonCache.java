/*
 * Keeps a per-Account map of named values whose keys the public accessors lowercase, with a dirty
 * flag that writes set and a JSON snapshot built by toJson. Timed values live inside one
 * JSONObject held as a map value: put wraps each value with an absolute expiry in milliseconds,
 * getUnexpired checks that wrapper and drops stale or malformed entries through removeEntry, and
 * removeExpired sweeps every key the same way. Every JSON field name, root key and message comes
 * from a 20-slot string table, fetched through the decryptSiteN methods. Each of those links a
 * call site on first use, and method a deciphers one slot and caches it in decodedStrings.
 * CallSiteCache keeps each linked site, or the LinkageError that linking raised, in its own slot
 * of an atomic array.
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

/**
 * All instance state is guarded by the monitor of entries. Java monitors are reentrant, so
 * removeExpired can call getUnexpired, removeEntry and store while it already holds that lock.
 */
public class ExpiringJsonCache {
    private static int removeDirtyFlag;
    /**
     * 268435456 is 2^28, so >>> 28 gives 1. The shift << (~28 + 1) is << -28, which Java masks to
     * << 4, and that pushes the bit past bit 31 to give 0. So the value is 1, and store always
     * sets dirty to true.
     */
    private static int storeDirtyFlag = 268435456 >>> 28 | 268435456 << ~28 + 1;
    /**
     * Each ...Index field below selects one slot of the string table. The matching ...Key, xor'd
     * with the ...Mask where there is one, is the key passed with it. The derived indices are 0
     * through 19, and each slot is used by exactly one call.
     */
    private static int lookupRootIndex;
    private static long lookupRootKey;
    private static long lookupRootMask;
    private static int firstRequiredIndex;
    private static long firstRequiredKey;
    private static long firstRequiredMask;
    private static int secondRequiredIndex;
    private static long secondRequiredKey;
    private static long secondRequiredMask;
    private static int expiryReadIndex;
    private static long expiryReadKey;
    private static long expiryReadMask;
    private static int valueReadIndex;
    private static int valueReadIndexMask;
    private static long valueReadKey;
    private static int nullValueMessageIndex;
    private static long nullValueMessageKey;
    private static int putRootIndex;
    private static int putRootIndexMask;
    private static long putRootKey;
    private static int valueFieldIndex;
    private static long valueFieldKey;
    private static long valueFieldMask;
    private static int expiryFieldIndex;
    private static long expiryFieldKey;
    private static long expiryFieldMask;
    private static int putStoreIndex;
    private static long putStoreKey;
    private static long putStoreMask;
    private static int entryRootIndex;
    private static long entryRootKey;
    private static long entryRootMask;
    private static int entryStoreIndex;
    private static long entryStoreKey;
    private static int unchangedFlag;
    private static int expiredRootIndex;
    private static long expiredRootKey;
    private static long expiredRootMask;
    private static int changedFlag;
    private static int clearRootIndex;
    private static long clearRootKey;
    private static int prunedRootIndex;
    private static int prunedRootIndexMask;
    private static long prunedRootKey;
    private static int firstEntryIndex;
    private static int keyFieldIndex;
    private static int keyFieldIndexMask;
    private static long keyFieldKey;
    private static int valueEntryIndex;
    private static long valueEntryKey;
    private static int headerFieldIndex;
    private static long headerFieldKey;
    private static int headerValue;
    private static int arrayFieldIndex;
    private static int arrayFieldIndexMask;
    private static long arrayFieldKey;
    private static int errorMessageIndex;
    private static long errorMessageKey;
    private static long errorMessageMask;
    private static int errorArgCount;
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Filled lazily by method a, one slot at a time; a null slot means that string has not been
     * deciphered yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertext for each slot, filled once by the static initializer and read by method a.
     */
    private static String[] encodedStrings;
    private static long cipherKey;

    /**
     * The public accessors lowercase keys with Locale.ENGLISH, so lookups ignore ASCII case
     * whatever the default locale is. put and removeEntry, however, insert their root key through
     * computeIfAbsent without lowercasing it.
     */
    final HashMap<String, Object> entries;
    /**
     * Read only by toJson, which checks config.enabled before building a snapshot.
     */
    final Account settings;
    /**
     * Set true by store and by remove of a key with a non-null value; nothing in this class sets
     * it back to false. Lombok generates isDirty() for it.
     */
    @Getter
    boolean dirty;
    /**
     * The last successful toJson result, starting as null. It is handed back unchanged when the
     * config is disabled or when serialising fails.
     */
    String lastJson;

    static {
        // Integer.reverse moves the top bit of Integer.MIN_VALUE to bit 0, giving 1, so remove
        // sets dirty to true.
        removeDirtyFlag = Integer.reverse(Integer.MIN_VALUE);
        // Shifting 0 either way leaves 0, so the lookup root in getUnexpired reads slot 0.
        lookupRootIndex = 0 >>> 207 | 0 << ~207 + 1;
        // Long.reverse only flips the bit order of the literal; the key and mask pairs are xor'd
        // together at the call sites, not here.
        lookupRootKey = Long.reverse(-5337488592943089465L);
        lookupRootMask = Long.reverse(8214565720323784704L);
        // Worked out as 1, the slot of the first field getUnexpired requires.
        firstRequiredIndex = Integer.reverse(Integer.MIN_VALUE);
        firstRequiredKey = Long.reverse(-5337488592943089465L);
        firstRequiredMask = Long.reverse(8214565720323784704L);
        // 1073741824 is bit 30; reversed it becomes bit 1, giving 2.
        secondRequiredIndex = Integer.reverse(1073741824);
        secondRequiredKey = Long.reverse(-5337488592943089465L);
        secondRequiredMask = Long.reverse(8214565720323784704L);
        // -1073741824 has bits 31 and 30 set; reversed they become bits 0 and 1, giving 3.
        expiryReadIndex = Integer.reverse(-1073741824);
        expiryReadKey = Long.reverse(-5337488592943089465L);
        expiryReadMask = Long.reverse(8214565720323784704L);
        // 524288 is 2^19. A shift of 241 masks to 17, so >>> gives 4, while << -241 masks to << 15
        // and overflows to 0. The mask on the next line rotates -1 and stays -1, so the value slot
        // is 4.
        valueReadIndex = (524288 >>> 241 | 524288 << ~241 + 1) & ~0;
        valueReadIndexMask = -1 >>> 135 | -1 << -135;
        valueReadKey = Long.reverse(-4040451900260386617L);
        // 0x50000000 >>> 28 (60 masked to five bits) gives 5, and << 4 overflows to 0, so the
        // null-value message is slot 5.
        nullValueMessageIndex = 1342177280 >>> 60 | 1342177280 << ~60 + 1;
        nullValueMessageKey = Long.reverse(-4040451900260386617L);
        // 0x60000000 reversed gives 6; the mask on the next line works out to -1, so the AND in
        // put keeps 6.
        putRootIndex = Integer.reverse(1610612736);
        putRootIndexMask = (-1 >>> 131 | -1 << ~131 + 1) & ~0;
        putRootKey = Long.reverse(-4040451900260386617L);
        // 0xE0000000 reversed sets bits 0 to 2, giving 7, the slot of the value field written by
        // put; the expiry field on the line below is slot 8.
        valueFieldIndex = Integer.reverse(-536870912);
        valueFieldKey = Long.reverse(-5337488592943089465L);
        valueFieldMask = Long.reverse(8214565720323784704L);
        expiryFieldIndex = Integer.reverse(268435456);
        expiryFieldKey = Long.reverse(-5337488592943089465L);
        expiryFieldMask = Long.reverse(8214565720323784704L);
        // 0x90000000 reversed gives bits 0 and 3, which is 9.
        putStoreIndex = Integer.reverse(-1879048192);
        putStoreKey = Long.reverse(-5337488592943089465L);
        putStoreMask = Long.reverse(8214565720323784704L);
        // 5120 >>> 9 (41 masked) gives 10, and the left shift overflows to 0, so removeEntry reads
        // its root from slot 10.
        entryRootIndex = (5120 >>> 41 | 5120 << ~41 + 1) & ~0;
        entryRootKey = Long.reverse(-5337488592943089465L);
        entryRootMask = Long.reverse(8214565720323784704L);
        // 0xD0000000 reversed gives 1 + 2 + 8 = 11, the name under which removeEntry stores its
        // copy.
        entryStoreIndex = Integer.reverse(-805306368);
        entryStoreKey = Long.reverse(-4040451900260386617L);
        // 0, the starting value of removeExpired's changed marker; changedFlag below is 1.
        unchangedFlag = Integer.reverse(0);
        // 0x30000000 reversed gives 12, the root name removeExpired reads.
        expiredRootIndex = Integer.reverse(805306368);
        expiredRootKey = Long.reverse(-5337488592943089465L);
        expiredRootMask = Long.reverse(8214565720323784704L);
        changedFlag = Integer.reverse(Integer.MIN_VALUE);
        // 1664 >>> 7 (167 masked) gives 13, and the left shift overflows, so an emptied root is
        // removed under slot 13.
        clearRootIndex = (1664 >>> 167 | 1664 << ~167 + 1) & ~0;
        clearRootKey = Long.reverse(-4040451900260386617L);
        // 0x70000000 reversed gives 14; the mask below rotates -1 and stays -1.
        prunedRootIndex = Integer.reverse(1879048192);
        prunedRootIndexMask = -1 >>> 15 | -1 << -15;
        prunedRootKey = Long.reverse(-4040451900260386617L);
        // 0, so toJson fills its array from position 0.
        firstEntryIndex = 0 >>> 134 | 0 << -134;
        // 0x3C0000 >>> 18 (50 masked) gives 15, the slot of the key field in each toJson element.
        keyFieldIndex = (3932160 >>> 50 | 3932160 << -50) & ~0;
        keyFieldIndexMask = -1 >>> 213 | -1 << -213;
        keyFieldKey = Long.reverse(-4040451900260386617L);
        // 0x08000000 reversed gives 16, the slot of the value field in each toJson element.
        valueEntryIndex = Integer.reverse(134217728);
        valueEntryKey = Long.reverse(-4040451900260386617L);
        // 0x88000000 >>> 27 (219 masked) gives 17, and << 5 overflows to 0. The header value set
        // on the following lines is 0, and the array field is slot 18.
        headerFieldIndex = (-2013265920 >>> 219 | -2013265920 << ~219 + 1) & ~0;
        headerFieldKey = Long.reverse(-4040451900260386617L);
        headerValue = Integer.reverse(0);
        arrayFieldIndex = Integer.reverse(1207959552);
        arrayFieldIndexMask = Integer.reverse(-1);
        arrayFieldKey = Long.reverse(-4040451900260386617L);
        // 0x09800000 >>> 23 gives bits 4, 1 and 0, which is 19, the slot of toJson's error
        // message.
        errorMessageIndex = (159383552 >>> 23 | 159383552 << -23) & ~0;
        errorMessageKey = Long.reverse(-5337488592943089465L);
        errorMessageMask = Long.reverse(8214565720323784704L);
        // 0, so the logger in toJson gets an empty argument array.
        errorArgCount = 0 >>> 18 | 0 << ~18 + 1;
        // 0x14000000 >>> 24 (216 masked) gives 0x14 = 20. The encoded count below gives 4 | 16 =
        // 20 as well, so both tables have 20 slots.
        decodedCount = (335544320 >>> 216 | 335544320 << -216) & ~0;
        encodedCount = (1073741825 >>> 28 | 1073741825 << ~28 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Fills the encoded string table; only the first round is run.
        try {
            cipherKey = -2081024668814886995L;
            // The same constant is xor'd into the key again inside method a.
            long key = cipherKey ^ 0x46c10a8792c61bd0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first. For a key of
            // 0x0102030405060708, byte p is (key << 8p) >>> 56, so the bytes are 01 up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (key << 8 * position >>> 56);
                ++position;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the first 8 bytes, and the IV is 8
            // zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            int round = 0;
            while (round < rounds) {
                switch (round) {
                    case 0: {
                        // Slots 0 to 19 are each filled from a StringDecoder7 call.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 61, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 61, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 61, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 61, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 61, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 61, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 61, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 61, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 61, 68);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 61, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 61, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 61, 68);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 61, 65);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 61, 70);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 61, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 61, 68);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 61, 66);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 61, 67);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 61, 68);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 61, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                    }
                }
                ++round;
            }
        } catch (Throwable throwable) {
            // sneakyThrow lets a checked exception leave the initializer undeclared. The JVM wraps
            // any non-Error throwable in an ExceptionInInitializerError, and later uses of the
            // class then fail with NoClassDefFoundError.
            throw ExpiringJsonCache.sneakyThrow(throwable);
        }
    }

    /**
     * entries starts empty, dirty starts false and lastJson starts null; nothing is loaded here.
     */
    public ExpiringJsonCache(Account account) {
        this.settings = account;
        this.entries = new HashMap();
    }

    /**
     * Uses containsKey, so a key stored with a null value still counts as present. A null string
     * throws NullPointerException from toLowerCase.
     */
    public boolean contains(String string) {
        HashMap<String, Object> hashMap = this.entries;
        HashMap<String, Object> map = this.entries;
        synchronized (hashMap) {
            // Returns from inside the synchronized block, so the monitor is released on exit.
            return map.containsKey(string.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * HashMap.getOrDefault returns defaultValue only when the key is absent; a key mapped to null
     * yields null. The unchecked cast means a type mismatch shows up as a ClassCastException at
     * the caller's assignment.
     */
    public <T> T getOrDefault(String string, T defaultValue) {
        HashMap<String, Object> hashMap = this.entries;
        HashMap<String, Object> map = this.entries;
        synchronized (hashMap) {
            return (T) map.getOrDefault(string.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    /**
     * Returns null both for a missing key and for a key stored with null; use contains to tell
     * these apart.
     */
    @Nullable
    public <T> T get(String string) {
        HashMap<String, Object> hashMap = this.entries;
        HashMap<String, Object> map = this.entries;
        synchronized (hashMap) {
            return (T) map.get(string.toLowerCase(Locale.ENGLISH));
        }
    }

    // Looked up by name from the call-site bootstrap; decodes and caches one string of the table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes the two xor layers applied to keys before they are used to build the DES key.
        key ^= 0x4eL;
        key ^= 0x46c10a8792c61bd0L;
        // Each slot is deciphered at most once per successful call; later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("", (byte) 32, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (key << 8 * position >>> 56);
                ++position;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted and read as UTF-8. A wrong key surfaces
            // as BadPaddingException, which this method declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Removes the lowercased key.
     */
    public void remove(String string) {
        HashMap<String, Object> hashMap = this.entries;
        HashMap<String, Object> map = this.entries;
        synchronized (hashMap) {
            // HashMap.remove returns the old value. A key that was mapped to null is still
            // removed, but dirty is left unchanged.
            if (map.remove(string.toLowerCase(Locale.ENGLISH)) != null) {
                this.dirty = removeDirtyFlag != 0;
            }
        }
    }

    /**
     * Sweeps the timed-value object, dropping every key that getUnexpired rejects. It then removes
     * the whole object if it is empty, or stores it again if anything was dropped.
     */
    public void removeExpired() {
        int changed = unchangedFlag;
        HashMap<String, Object> hashMap = this.entries;
        JSONObject cacheObject;
        synchronized (hashMap) {
            // Reads the object under slot 12 through get. A value that is not a JSONObject throws
            // ClassCastException.
            cacheObject = (JSONObject) this.get(ExpiringJsonCache.decryptSite0(expiredRootIndex, expiredRootKey ^ expiredRootMask));
            if (cacheObject == null) {
                return;
            }
            Iterator iterator = cacheObject.keys();
            while (iterator.hasNext()) {
                // getUnexpired takes the same monitor again, which is allowed because it is
                // reentrant. For a stale or malformed key it calls removeEntry, which stores a
                // copy instead of changing the object being iterated here.
                if (this.getUnexpired((String) iterator.next()) != null) continue;
                // Removes the key from the object being walked, through its own iterator, so the
                // walk can go on.
                iterator.remove();
                changed = changedFlag;
            }
        }
        // Runs after the lock is released. An object that had no keys from the start is also
        // removed here.
        if (cacheObject.isEmpty()) {
            this.remove(ExpiringJsonCache.decryptSite1(clearRootIndex, clearRootKey));
        } else if (changed != 0) {
            // Calls store, which sets dirty; when nothing was dropped the map is left as it was.
            this.store(ExpiringJsonCache.decryptSite2(prunedRootIndex & prunedRootIndexMask, prunedRootKey), cacheObject);
        }
    }

    /**
     * Drops one timed key by storing a copy without that key, leaving the object other code may be
     * iterating untouched.
     */
    public void removeEntry(String string) {
        HashMap<String, Object> hashMap = this.entries;
        HashMap<String, Object> map = this.entries;
        synchronized (hashMap) {
            // If the root is missing, an empty JSONObject is inserted under the slot-10 name
            // without lowercasing the key and without setting dirty.
            JSONObject cacheObject = (JSONObject) map.computeIfAbsent(ExpiringJsonCache.decryptSite3(entryRootIndex, entryRootKey ^ entryRootMask), k -> new JSONObject());
            // When the key is not present, nothing is stored and dirty is not set.
            if (cacheObject.has(string.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that removeExpired may go on walking the keys of the stored object
                cacheObject = new JSONObject(cacheObject, JSONObject.getNames(cacheObject));
                cacheObject.remove(string.toLowerCase(Locale.ENGLISH));
                // store puts the copy under the lowercased slot-11 name and sets dirty.
                this.store(ExpiringJsonCache.decryptSite4(entryStoreIndex, entryStoreKey), cacheObject);
            }
        }
    }

    /**
     * Stores object under the lowercased key inside the timed-value object, wrapped with its
     * expiry time.
     */
    public void put(String key, Object object, long expireTime, TimeUnit timeUnit) {
        if (object == null) {
            // A null value is rejected before the lock is taken, with the message from slot 5.
            throw new IllegalArgumentException(ExpiringJsonCache.decryptSite5(nullValueMessageIndex, nullValueMessageKey));
        }
        HashMap<String, Object> dataMap = this.entries;
        HashMap<String, Object> map = this.entries;
        synchronized (dataMap) {
            // Creates the root object on first use. It is placed under the slot-6 name without
            // lowercasing that name.
            JSONObject userObject = (JSONObject) map.computeIfAbsent(ExpiringJsonCache.decryptSite6(putRootIndex & putRootIndexMask, putRootKey), k -> new JSONObject());
            JSONObject holder = new JSONObject();
            holder.put(ExpiringJsonCache.decryptSite7(valueFieldIndex, valueFieldKey ^ valueFieldMask), object);
            // Computes the absolute expiry in epoch milliseconds. For example, 30 with
            // TimeUnit.MINUTES gives now + 1,800,000. A zero or negative time gives an expiry at
            // or before now, so the entry counts as expired at once. TimeUnit.toMillis caps at
            // Long.MAX_VALUE, and adding the current time to that wraps to a negative value, which
            // also counts as expired.
            holder.put(ExpiringJsonCache.decryptSite8(expiryFieldIndex, expiryFieldKey ^ expiryFieldMask), System.currentTimeMillis() + timeUnit.toMillis(expireTime));
            // Replaces any earlier wrapper for the same key.
            userObject.put(key.toLowerCase(Locale.ENGLISH), holder);
            // The root object is already in the map. This store re-puts it under the slot-9 name
            // and sets dirty.
            this.store(ExpiringJsonCache.decryptSite9(putStoreIndex, putStoreKey ^ putStoreMask), userObject);
        }
    }

    /**
     * Returns the wrapped value for key, or null when the key is absent, the wrapper lacks either
     * required field, the expiry has passed, or the value is null. In each of the last three cases
     * it first calls removeEntry.
     */
    @Nullable
    public <T> T getUnexpired(String key) {
        // Lowercased once; removeEntry lowercases it again, which changes nothing.
        String lowerKey = key.toLowerCase(Locale.ENGLISH);
        JSONObject entry;
        HashMap<String, Object> hashMap = this.entries;
        synchronized (hashMap) {
            JSONObject cacheObject = (JSONObject) this.get(ExpiringJsonCache.decryptSite10(lookupRootIndex, lookupRootKey ^ lookupRootMask));
            if (cacheObject == null) {
                return null;
            }
            if (!cacheObject.has(lowerKey)) {
                return null;
            }
            // Only the lookup is done under the lock. The checks below run on the wrapper object
            // after the lock is released.
            entry = cacheObject.getJSONObject(lowerKey);
        }
        // Both fields must be present before the expiry and the value are read.
        if (!entry.has(ExpiringJsonCache.decryptSite11(firstRequiredIndex, firstRequiredKey ^ firstRequiredMask)) || !entry.has(ExpiringJsonCache.decryptSite12(secondRequiredIndex, secondRequiredKey ^ secondRequiredMask))) {
            this.removeEntry(lowerKey);
            return null;
        }
        long expiresAt = entry.getLong(ExpiringJsonCache.decryptSite13(expiryReadIndex, expiryReadKey ^ expiryReadMask));
        // Uses >=, so an entry whose expiry equals the current millisecond is already treated as
        // gone.
        if (System.currentTimeMillis() >= expiresAt) {
            this.removeEntry(lowerKey);
            return null;
        }
        Object value = entry.get(ExpiringJsonCache.decryptSite14(valueReadIndex & valueReadIndexMask, valueReadKey));
        if (value == null) {
            this.removeEntry(lowerKey);
            return null;
        }
        return (T) value;
    }

    /**
     * HashMap.clone is shallow. The copy is taken without the lock, and its values, including the
     * timed-value JSONObject, are the same objects the cache holds.
     */
    public HashMap<String, Object> copy() {
        return (HashMap) this.entries.clone();
    }

    /**
     * Puts the value under the lowercased key and always marks the cache dirty.
     */
    public void store(String key, Object value) {
        HashMap<String, Object> hashMap = this.entries;
        HashMap<String, Object> map = this.entries;
        synchronized (hashMap) {
            map.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        // Set after the lock is released. It becomes true even if the value is the same one that
        // was already stored.
        this.dirty = storeDirtyFlag != 0;
    }

    /**
     * Serialises the whole map as an array of key/value objects plus a header field, and caches
     * the text in lastJson.
     */
    @Nullable
    public String toJson() {
        // When the config is disabled, no new snapshot is built and the previous text, possibly
        // null, is returned.
        if (!this.settings.config.enabled) {
            return this.lastJson;
        }
        try {
            JSONObject root = new JSONObject();
            HashMap<String, Object> hashMap = this.entries;
            HashMap<String, Object> map = this.entries;
            synchronized (hashMap) {
                if (map.isEmpty()) {
                    // An empty map gives null and leaves lastJson untouched, so a later disabled
                    // call still returns the older text.
                    return null;
                }
                JSONArray array = new JSONArray();
                int index = firstEntryIndex;
                Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    // Order follows HashMap iteration order, not insertion or key order.
                    Map.Entry entry = iterator.next();
                    JSONObject entryObject = new JSONObject();
                    entryObject.put(ExpiringJsonCache.decryptSite15(keyFieldIndex & keyFieldIndexMask, keyFieldKey), entry.getKey());
                    entryObject.put(ExpiringJsonCache.decryptSite16(valueEntryIndex, valueEntryKey), entry.getValue());
                    // Starting at 0 and counting up fills consecutive array positions with no
                    // gaps.
                    array.put(index, entryObject);
                    ++index;
                }
                root.put(ExpiringJsonCache.decryptSite17(headerFieldIndex, headerFieldKey), headerValue);
                root.put(ExpiringJsonCache.decryptSite18(arrayFieldIndex & arrayFieldIndexMask, arrayFieldKey), array);
            }
            // Updated only after every entry has been serialised, so a failure leaves the previous
            // snapshot in place.
            this.lastJson = root.toString();
            return this.lastJson;
        } catch (Exception exception) {
            // Any exception is logged with the slot-19 message and an empty argument array, and
            // the previous snapshot is returned.
            Logger2.error(ExpiringJsonCache.decryptSite19(errorMessageIndex, errorMessageKey ^ errorMessageMask), new Object[errorArgCount]);
            return this.lastJson;
        }
    }

    // Call-site bootstrap: links each decryptSite call to the static decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class whose name is given as UTF-8 bytes and whose
        // descriptor is built from a StringDecoder7 string. asType adapts it to the requested
        // type, and the result is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(ExpiringJsonCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 88, 65),
                            ExpiringJsonCache.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // Any lookup failure is rethrown unchecked, with the site name and type in the message
            // and the cause attached.
            throw new RuntimeException(StringDecoder7.F("", (byte) 88, 70) + name
                    + StringDecoder7.A("", (byte) 88, 65) + type.toString(), exception);
        }
    }

    /**
     * The generic throws clause lets a checked throwable escape without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Used by removeExpired to name its root (slot 12); it caches its call site in cell 0.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // Links on first use by invoking the bootstrap handle with this class's lookup, an
                // empty name and the (int,long)String type. site checks that the returned target
                // has exactly that type.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                // A LinkageError is stored in the cell, so every later call rethrows the same
                // error without trying to link again.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int,long)String; the String
            // cast and the int and long arguments supply that.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Shared by all 20 sites; the handle is resolved once and cached in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                // Looks up a static method of this class with the type from bootstrapType.
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ExpiringJsonCache.class, "", ExpiringJsonCache.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is turned into the matching LinkageError and cached, so
                // every site that needs the handle fails the same way.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the same shape as the bootstrap method declared above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int,long)String, matching method a and every decryptSite method.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType((Class<?>) String.class, (Class<?>[]) parameters);
    }

    /**
     * Names the root that removeExpired removes once it is empty (slot 13); cell 2. Site N uses
     * cell N + 1, because cell 1 holds the bootstrap handle.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Names the root under which removeExpired stores the pruned object (slot 14); cell 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Names removeEntry's root (slot 10); cell 4.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Names the entry under which removeEntry stores its copy (slot 11); cell 5.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Supplies put's message for a null value (slot 5); cell 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Names put's root object (slot 6); cell 7.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Names the value field in put's wrapper (slot 7); cell 8.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Names the expiry field in put's wrapper (slot 8); cell 9.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Names the entry put stores back (slot 9); cell 10.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Names the root getUnexpired reads (slot 0); cell 11.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * First field that getUnexpired requires (slot 1); cell 12.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Second field that getUnexpired requires (slot 2); cell 13.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Field getUnexpired reads the expiry from (slot 3); cell 14.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Field getUnexpired reads the value from (slot 4); cell 15.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Key field of each toJson array element (slot 15); cell 16.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Value field of each toJson array element (slot 16); cell 17.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Header field of the toJson root (slot 17); cell 18.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Array field of the toJson root (slot 18); cell 19.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Message logged when toJson fails (slot 19); cell 20, the last of the 21 cells.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteCache callSiteCache = (CallSiteCache) CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(ExpiringJsonCache.bootstrapHandle(), MethodHandles.lookup(), "", ExpiringJsonCache.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * An immutable record for one cell, holding either a linked value or the LinkageError raised
     * while linking it.
     */
    private static final class CallSiteCache {
        /**
         * 21 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 20 hold the 20 call
         * sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(21);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a record only if the cell is still empty. A thread that loses a
         * race gets the winner's record, so all threads share one call site per cell.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap method handle with the given arguments and checks its result.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments((Object[]) arguments);
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested MethodType; otherwise a ClassCastException or WrongMethodTypeException
                // is raised.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap that takes a Lookup first and at least two arguments. The result is
         * passed through an identity handle for the class in arguments[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments((Object[]) arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as it is; otherwise the error is IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by exception type, and IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause when there is one, else the exception itself.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Same generic rethrow as sneakyThrow, used by the decryptSite methods to pass on whatever
         * the call-site target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
