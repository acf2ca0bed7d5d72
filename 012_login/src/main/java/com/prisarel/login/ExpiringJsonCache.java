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

import lombok.Getter;

/**
 * A thread-safe in-memory store. Values added through {@link #putWithExpiry} are kept in a nested
 * {@link JSONObject}, each wrapped together with its expiration timestamp in milliseconds.
 */
public class ExpiringJsonCache {

    private static int removedDirtyFlag;
    private static int validLookupIndex;
    private static long validLookupKey;
    private static long validLookupKeyMask;
    private static int validHasFirstIndex;
    private static long validHasFirstKey;
    private static int validHasSecondIndex;
    private static long validHasSecondKey;
    private static long validHasSecondKeyMask;
    private static int expiryFieldIndex;
    private static long expiryFieldKey;
    private static long expiryFieldKeyMask;
    private static int valueFieldIndex;
    private static long valueFieldKey;
    private static long valueFieldKeyMask;
    private static int nullValueMessageIndex;
    private static long nullValueMessageKey;
    private static int putLookupIndex;
    private static long putLookupKey;
    private static long putLookupKeyMask;
    private static int putValueFieldIndex;
    private static int putValueFieldIndexMask;
    private static long putValueFieldKey;
    private static int putExpiryFieldIndex;
    private static long putExpiryFieldKey;
    private static long putExpiryFieldKeyMask;
    private static int putSaveIndex;
    private static long putSaveKey;
    private static long putSaveKeyMask;
    private static int removeStoredLookupIndex;
    private static long removeStoredLookupKey;
    private static long removeStoredLookupKeyMask;
    private static int removeStoredSaveIndex;
    private static long removeStoredSaveKey;
    private static long removeStoredSaveKeyMask;
    private static int pruneUnchanged;
    private static int pruneLookupIndex;
    private static long pruneLookupKey;
    private static int pruneChanged;
    private static int pruneRemoveIndex;
    private static long pruneRemoveKey;
    private static long pruneRemoveKeyMask;
    private static int pruneSaveIndex;
    private static long pruneSaveKey;
    private static long pruneSaveKeyMask;
    private static int serializeStartIndex;
    private static int entryNameIndex;
    private static long entryNameKey;
    private static int entryValueIndex;
    private static long entryValueKey;
    private static long entryValueKeyMask;
    private static int headerFieldIndex;
    private static long headerFieldKey;
    private static long headerFieldKeyMask;
    private static int headerFieldValue;
    private static int entriesFieldIndex;
    private static int entriesFieldIndexMask;
    private static long entriesFieldKey;
    private static int serializeErrorIndex;
    private static long serializeErrorKey;
    private static long serializeErrorKeyMask;
    private static int serializeErrorArgCount;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decoded;
    private static String[] encoded;
    private static int savedDirtyFlag = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
    private static long cipherSeed;

    @Getter
    boolean dirty;

    static {
        removedDirtyFlag = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1) & ~0;
        validLookupIndex = Integer.reverse(0);
        validLookupKey = Long.reverse(624337550310841134L);
        validLookupKeyMask = Long.reverse(-7782220156096217088L);
        validHasFirstIndex = Integer.reverse(Integer.MIN_VALUE);
        validHasFirstKey = Long.reverse(-7157882605785375954L);
        validHasSecondIndex = 1048576 >>> 147 | 1048576 << -147;
        validHasSecondKey = Long.reverse(624337550310841134L);
        validHasSecondKeyMask = Long.reverse(-7782220156096217088L);
        expiryFieldIndex = Integer.reverse(-1073741824);
        expiryFieldKey = Long.reverse(624337550310841134L);
        expiryFieldKeyMask = Long.reverse(-7782220156096217088L);
        valueFieldIndex = Integer.reverse(536870912);
        valueFieldKey = Long.reverse(624337550310841134L);
        valueFieldKeyMask = Long.reverse(-7782220156096217088L);
        nullValueMessageIndex = 20480 >>> 76 | 20480 << -76;
        nullValueMessageKey = Long.reverse(-7157882605785375954L);
        putLookupIndex = Integer.reverse(1610612736);
        putLookupKey = Long.reverse(624337550310841134L);
        putLookupKeyMask = Long.reverse(-7782220156096217088L);
        putValueFieldIndex = 28 >>> 66 | 28 << -66;
        putValueFieldIndexMask = Integer.reverse(-1);
        putValueFieldKey = Long.reverse(-7157882605785375954L);
        putExpiryFieldIndex = Integer.reverse(268435456);
        putExpiryFieldKey = Long.reverse(624337550310841134L);
        putExpiryFieldKeyMask = Long.reverse(-7782220156096217088L);
        putSaveIndex = Integer.reverse(-1879048192);
        putSaveKey = Long.reverse(624337550310841134L);
        putSaveKeyMask = Long.reverse(-7782220156096217088L);
        removeStoredLookupIndex = Integer.reverse(1342177280);
        removeStoredLookupKey = Long.reverse(624337550310841134L);
        removeStoredLookupKeyMask = Long.reverse(-7782220156096217088L);
        removeStoredSaveIndex = Integer.reverse(-805306368);
        removeStoredSaveKey = Long.reverse(624337550310841134L);
        removeStoredSaveKeyMask = Long.reverse(-7782220156096217088L);
        pruneUnchanged = (0 >>> 199 | 0 << ~199 + 1) & ~0;
        pruneLookupIndex = (1572864 >>> 145 | 1572864 << -145) & ~0;
        pruneLookupKey = Long.reverse(-7157882605785375954L);
        pruneChanged = Integer.reverse(Integer.MIN_VALUE);
        pruneRemoveIndex = Integer.reverse(-1342177280);
        pruneRemoveKey = Long.reverse(624337550310841134L);
        pruneRemoveKeyMask = Long.reverse(-7782220156096217088L);
        pruneSaveIndex = (917504 >>> 240 | 917504 << ~240 + 1) & ~0;
        pruneSaveKey = Long.reverse(624337550310841134L);
        pruneSaveKeyMask = Long.reverse(-7782220156096217088L);
        serializeStartIndex = Integer.reverse(0);
        entryNameIndex = Integer.reverse(-268435456);
        entryNameKey = Long.reverse(-7157882605785375954L);
        entryValueIndex = Integer.reverse(134217728);
        entryValueKey = Long.reverse(624337550310841134L);
        entryValueKeyMask = Long.reverse(-7782220156096217088L);
        headerFieldIndex = (34 >>> 33 | 34 << -33) & ~0;
        headerFieldKey = Long.reverse(624337550310841134L);
        headerFieldKeyMask = Long.reverse(-7782220156096217088L);
        headerFieldValue = 0 >>> 161 | 0 << ~161 + 1;
        entriesFieldIndex = Integer.reverse(1207959552);
        entriesFieldIndexMask = Integer.reverse(-1);
        entriesFieldKey = Long.reverse(-7157882605785375954L);
        serializeErrorIndex = Integer.reverse(-939524096);
        serializeErrorKey = Long.reverse(624337550310841134L);
        serializeErrorKeyMask = Long.reverse(-7782220156096217088L);
        serializeErrorArgCount = Integer.reverse(0);
        decodedCount = Integer.reverse(671088640);
        encodedCount = Integer.reverse(671088640);
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        initCipher();
    }

    /**
     * Fills the table of encrypted strings.
     */
    private static void initCipher() {
        try {
            cipherSeed = 8419739321206592784L;
            long key = cipherSeed ^ 0x8923581ba853a8c2L;
            Cipher desCipher;
            SecretKeyFactory keyFactory;

            desCipher = Cipher.getInstance("");
            keyFactory = SecretKeyFactory.getInstance("");

            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec desSpec = new DESKeySpec(desKey);
            SecretKey desSecretKey = keyFactory.generateSecret(desSpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(2, desSecretKey, iv);

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encoded[0] = StringDecoder7.B("", (byte) 102, 66);
                        encoded[1] = StringDecoder7.F("", (byte) 102, 70);
                        encoded[2] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[3] = StringDecoder7.D("", (byte) 102, 68);
                        encoded[4] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[5] = StringDecoder7.D("", (byte) 102, 68);
                        encoded[6] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[7] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[8] = StringDecoder7.F("", (byte) 102, 70);
                        encoded[9] = StringDecoder7.B("", (byte) 102, 66);
                        encoded[10] = StringDecoder7.B("", (byte) 102, 66);
                        encoded[11] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[12] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[13] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[14] = StringDecoder7.D("", (byte) 102, 68);
                        encoded[15] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[16] = StringDecoder7.D("", (byte) 102, 68);
                        encoded[17] = StringDecoder7.E("", (byte) 102, 69);
                        encoded[18] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[19] = StringDecoder7.A("", (byte) 102, 65);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[1] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[2] = StringDecoder7.E("", (byte) 102, 69);
                        encoded[3] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[4] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[5] = StringDecoder7.E("", (byte) 102, 69);
                        encoded[6] = StringDecoder7.D("", (byte) 102, 68);
                        encoded[7] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[8] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[9] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[10] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[11] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[12] = StringDecoder7.D("", (byte) 102, 68);
                        encoded[13] = StringDecoder7.D("", (byte) 102, 68);
                        encoded[14] = StringDecoder7.A("", (byte) 102, 65);
                        encoded[15] = StringDecoder7.C("", (byte) 102, 67);
                        encoded[16] = StringDecoder7.F("", (byte) 102, 70);
                        encoded[17] = StringDecoder7.D("", (byte) 102, 68);
                        encoded[18] = StringDecoder7.E("", (byte) 102, 69);
                        encoded[19] = StringDecoder7.C("", (byte) 102, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.F("", (byte) 102, 70);
                        break;

                    case 4:
                        encoded[0] = StringDecoder7.C("", (byte) 102, 67);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts and caches the string at the given index. Looked up by name from {@link #findBootstrap}.
     */
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyPart ^ 0x29L ^ 0x8923581ba853a8c2L;
        if (decoded[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;

            try {
                desCipher = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 93, 70));
            }

            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int process = 1; process < 8; process++) {
                desKey[process] = (byte) (key << (process * 8) >>> 56);
            }
            DESKeySpec desSpec = new DESKeySpec(desKey);
            SecretKey desSecretKey = keyFactory.generateSecret(desSpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(2, desSecretKey, iv);

            decoded[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Backing map of stored values, guarded by synchronizing on itself.
     */
    final HashMap<String, Object> entries;

    /**
     * Owning session associated with this cache.
     */
    final AccountSession owner;

    /**
     * The last JSON string produced by {@link #serialize()}; returned again when no new one is built.
     */
    String lastJson;

    private static Object findBootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ExpiringJsonCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 96, 68), ExpiringJsonCache.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69) + name + StringDecoder7.B("", (byte) 96, 66) + type.toString(), e);
        }
    }

    public ExpiringJsonCache(AccountSession owner) {
        this.owner = owner;
        entries = new HashMap<>();
    }

    /**
     * Returns whether the specified key exists in the cache.
     * Note: This method does not check if the entry is expired.
     */
    public boolean contains(String key) {
        synchronized (entries) {
            return entries.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Returns the value even if it has expired or is invalid.
     * This is not recommended for normal use.
     * If you are unsure, use {@link #getIfValid(String)} instead.
     *
     * @param key the cache key
     *
     * @param <T> the expected type
     *
     * @return the raw cached value or null
     */
    @Nullable
    public <T> T getRaw(String key) {
        synchronized (entries) {
            return (T) entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Returns the cached object if it exists and has not expired; otherwise returns null.
     *
     * <p>If the entry is expired or incomplete, {@link #removeStored(String)} is called with the key
     * and {@code null} is returned.</p>
     *
     * @param key the cache key
     *
     * @param <T> the expected type
     *
     * @return the non-expired cached value, or null if none
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getIfValid(String key) {
        key = key.toLowerCase(Locale.ENGLISH);
        JSONObject value;
        synchronized (entries) {
            JSONObject cacheEntry = getRaw(siteString5(validLookupIndex, validLookupKey ^ validLookupKeyMask));
            if (cacheEntry == null) {
                return null;
            }
            if (!cacheEntry.has(key)) {
                return null;
            }
            value = cacheEntry.getJSONObject(key);
        }

        if (!value.has(siteString6(validHasFirstIndex, validHasFirstKey)) || !value.has(siteString7(validHasSecondIndex, validHasSecondKey ^ validHasSecondKeyMask))) {
            removeStored(key);
            return null;
        }

        long expireAt = value.getLong(siteString8(expiryFieldIndex, expiryFieldKey ^ expiryFieldKeyMask));
        if (System.currentTimeMillis() >= expireAt) {
            removeStored(key);
            return null;
        }

        Object object = value.get(siteString9(valueFieldIndex, valueFieldKey ^ valueFieldKeyMask));
        if (object == null) {
            removeStored(key);
            return null;
        }
        return (T) object;
    }

    /**
     * Returns the cached value for the given key, or a default value if the key is not present.
     * <p>
     * This does not check for expiration.
     *
     * @param key the cache key
     * @param defaultValue the value to return if the key is absent
     * @param <T> the expected type
     * @return the cached value if present, otherwise the default value
     */
    public <T> T getOrFallback(String key, T defaultValue) {
        synchronized (entries) {
            return (T) entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    /**
     * Stores a value in the cache with an expiration timeout.
     *
     * <p>The cache wraps the value in a {@link JSONObject} together with its expiration time.</p>
     *
     * @param key the cache key
     * @param value the value to store
     * @param timeout the duration until expiration
     * @param unit the time unit for the timeout
     * @throws IllegalArgumentException if the value is null
     */
    public void putWithExpiry(String key, Object value, long timeout, TimeUnit unit) {
        if (value == null) {
            throw new IllegalArgumentException(siteString15(nullValueMessageIndex, nullValueMessageKey));
        }

        synchronized (entries) {
            JSONObject cacheEntry = (JSONObject) entries.computeIfAbsent(siteString16(putLookupIndex, putLookupKey ^ putLookupKeyMask),
                    k -> new JSONObject());

            JSONObject jsonValue = new JSONObject();
            jsonValue.put(siteString17(putValueFieldIndex & putValueFieldIndexMask, putValueFieldKey), value);
            jsonValue.put(siteString18(putExpiryFieldIndex, putExpiryFieldKey ^ putExpiryFieldKeyMask), System.currentTimeMillis() + unit.toMillis(timeout));

            cacheEntry.put(key.toLowerCase(Locale.ENGLISH), jsonValue);
            putAndSave(siteString19(putSaveIndex, putSaveKey ^ putSaveKeyMask), cacheEntry);
        }
    }

    /**
     * Stores a key-value pair and marks the cache as changed.
     *
     * @param key   The storage key.
     * @param value The value to store.
     */
    public void putAndSave(String key, Object value) {
        synchronized (entries) {
            entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        dirty = savedDirtyFlag != 0;
    }

    /**
     * Removes the value stored under the given key from the cache.
     * <p>
     * This method does not check for expiration. The entry is removed regardless of whether
     * it has expired.
     *
     * @param key the cache key to remove
     */
    public void removeKey(String key) {
        synchronized (entries) {
            if (entries.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                dirty = removedDirtyFlag != 0;
            }
        }
    }

    /**
     * Removes a key from the nested expiring store and saves the store again if something was removed.
     */
    public void removeStored(String key) {
        synchronized (entries) {
            JSONObject cacheEntry = (JSONObject) entries.computeIfAbsent(siteString3(removeStoredLookupIndex, removeStoredLookupKey ^ removeStoredLookupKeyMask), k -> new JSONObject());
            if (cacheEntry.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that pruneInvalid may go on walking the keys of the stored object
                cacheEntry = new JSONObject(cacheEntry, JSONObject.getNames(cacheEntry));
                cacheEntry.remove(key.toLowerCase(Locale.ENGLISH));
                putAndSave(siteString4(removeStoredSaveIndex, removeStoredSaveKey ^ removeStoredSaveKeyMask), cacheEntry);
            }
        }
    }

    /**
     * Removes every nested entry for which {@link #getIfValid(String)} returns null. If the nested
     * store ends up empty it is removed, otherwise it is saved again when anything was removed.
     */
    public void pruneInvalid() {
        int modified = pruneUnchanged;
        JSONObject cacheEntry;
        synchronized (entries) {
            cacheEntry = (JSONObject) getRaw(siteString0(pruneLookupIndex, pruneLookupKey));
            if (cacheEntry == null) return;

            for (Iterator<String> it = cacheEntry.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = getIfValid(key);

                if (value == null) {
                    it.remove();
                    modified = pruneChanged;
                }
            }
        }

        if (cacheEntry.isEmpty()) {
            removeKey(siteString1(pruneRemoveIndex, pruneRemoveKey ^ pruneRemoveKeyMask));
        } else if (modified != 0) {
            putAndSave(siteString2(pruneSaveIndex, pruneSaveKey ^ pruneSaveKeyMask), cacheEntry);
        }
    }

    /**
     * Create a snapshot of the current data (shallow copy only!)
     *
     * @return cloned copy
     */
    public HashMap<String, Object> snapshot() {
        return ((HashMap<String, Object>) entries.clone());
    }

    /**
     * Converts the internal data into a JSON string when the owner has pending changes.
     *
     * @return Serialized JSON representation, null if the cache is empty, or the last result otherwise.
     */
    @Nullable
    public String serialize() {
        if (owner.mode.dirty) {
            try {
                JSONObject cacheObject = new JSONObject();
                synchronized (entries) {
                    if (entries.isEmpty()) return null;
                    JSONArray entries = new JSONArray();
                    int n = serializeStartIndex;
                    for (Map.Entry<String, Object> entry : this.entries.entrySet()) {
                        JSONObject jsonEntry = new JSONObject();
                        jsonEntry.put(siteString10(entryNameIndex, entryNameKey), entry.getKey());
                        jsonEntry.put(siteString11(entryValueIndex, entryValueKey ^ entryValueKeyMask), entry.getValue());
                        entries.put(n++, jsonEntry);
                    }
                    cacheObject.put(siteString12(headerFieldIndex, headerFieldKey ^ headerFieldKeyMask), headerFieldValue);
                    cacheObject.put(siteString13(entriesFieldIndex & entriesFieldIndexMask, entriesFieldKey), entries);
                }
                return (lastJson = cacheObject.toString());
            } catch (Exception exception) {
                PluginLogger.log(siteString14(serializeErrorIndex, serializeErrorKey ^ serializeErrorKeyMask), new Object[serializeErrorArgCount]);
            }
        }
        return lastJson;
    }


    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ExpiringJsonCache.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, (Class[]) parameters);
    }

    private static MethodType siteStringType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, (Class[]) parameters);
    }

    private static String siteString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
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

    private static String siteString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily resolved call sites and bootstrap handles, one cell per site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
