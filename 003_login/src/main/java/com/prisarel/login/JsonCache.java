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

import lombok.Generated;

public class JsonCache {

    final AccountRecord owner;
    final HashMap<String, Object> entries;
    boolean dirty;
    String json;

    // Seed of the key used to decrypt the string table
    private static long stringKeySeed;

    // Index and key parts handed to the encrypted string call sites
    private static int validCacheIndex;
    private static long validCacheKey;
    private static int validValueIndex;
    private static long validValueKey;
    private static long validValueMask;
    private static int validExpiryIndex;
    private static int validExpiryIndexMask;
    private static long validExpiryKey;
    private static int expiryIndex;
    private static long expiryKey;
    private static long expiryMask;
    private static int valueIndex;
    private static int valueIndexMask;
    private static long valueKey;
    private static int nullValueIndex;
    private static int nullValueIndexMask;
    private static long nullValueKey;
    private static int ttlCacheIndex;
    private static long ttlCacheKey;
    private static long ttlCacheMask;
    private static int ttlValueIndex;
    private static long ttlValueKey;
    private static long ttlValueMask;
    private static int ttlExpiryIndex;
    private static long ttlExpiryKey;
    private static long ttlExpiryMask;
    private static int ttlStoreIndex;
    private static long ttlStoreKey;
    private static long ttlStoreMask;
    private static int removeCacheIndex;
    private static long removeCacheKey;
    private static long removeCacheMask;
    private static int removeStoreIndex;
    private static long removeStoreKey;
    private static int purgeCacheIndex;
    private static long purgeCacheKey;
    private static long purgeCacheMask;
    private static int purgeRemoveIndex;
    private static long purgeRemoveKey;
    private static int purgeStoreIndex;
    private static long purgeStoreKey;
    private static long purgeStoreMask;
    private static int entryNameIndex;
    private static long entryNameKey;
    private static long entryNameMask;
    private static int entryValueIndex;
    private static long entryValueKey;
    private static long entryValueMask;
    private static int formatIndex;
    private static long formatKey;
    private static long formatMask;
    private static int entriesIndex;
    private static long entriesKey;
    private static long entriesMask;
    private static int failureIndex;
    private static int failureIndexMask;
    private static long failureKey;

    static {
        validCacheIndex = (0 >>> 180 | 0 << ~180 + 1) & ~0;
        validCacheKey = Long.reverse(-6200312913908022266L);
        validValueIndex = Integer.reverse(Integer.MIN_VALUE);
        validValueKey = Long.reverse(2158367994491618310L);
        validValueMask = Long.reverse(-5476377146882523136L);
        validExpiryIndex = Integer.reverse(1073741824);
        validExpiryIndexMask = Integer.reverse(-1);
        validExpiryKey = Long.reverse(-6200312913908022266L);
        expiryIndex = 196608 >>> 240 | 196608 << ~240 + 1;
        expiryKey = Long.reverse(2158367994491618310L);
        expiryMask = Long.reverse(-5476377146882523136L);
        valueIndex = 524288 >>> 241 | 524288 << ~241 + 1;
        valueIndexMask = Integer.reverse(-1);
        valueKey = Long.reverse(-6200312913908022266L);
        nullValueIndex = Integer.reverse(-1610612736);
        nullValueIndexMask = Integer.reverse(-1);
        nullValueKey = Long.reverse(-6200312913908022266L);
        ttlCacheIndex = 6 >>> 96 | 6 << -96;
        ttlCacheKey = Long.reverse(2158367994491618310L);
        ttlCacheMask = Long.reverse(-5476377146882523136L);
        ttlValueIndex = 114688 >>> 110 | 114688 << ~110 + 1;
        ttlValueKey = Long.reverse(2158367994491618310L);
        ttlValueMask = Long.reverse(-5476377146882523136L);
        ttlExpiryIndex = Integer.reverse(268435456);
        ttlExpiryKey = Long.reverse(2158367994491618310L);
        ttlExpiryMask = Long.reverse(-5476377146882523136L);
        ttlStoreIndex = Integer.reverse(-1879048192);
        ttlStoreKey = Long.reverse(2158367994491618310L);
        ttlStoreMask = Long.reverse(-5476377146882523136L);
        removeCacheIndex = Integer.reverse(1342177280);
        removeCacheKey = Long.reverse(2158367994491618310L);
        removeCacheMask = Long.reverse(-5476377146882523136L);
        removeStoreIndex = Integer.reverse(-805306368);
        removeStoreKey = Long.reverse(-6200312913908022266L);
        purgeCacheIndex = 805306368 >>> 218 | 805306368 << ~218 + 1;
        purgeCacheKey = Long.reverse(2158367994491618310L);
        purgeCacheMask = Long.reverse(-5476377146882523136L);
        purgeRemoveIndex = Integer.reverse(-1342177280);
        purgeRemoveKey = Long.reverse(-6200312913908022266L);
        purgeStoreIndex = (57344 >>> 204 | 57344 << ~204 + 1) & ~0;
        purgeStoreKey = Long.reverse(2158367994491618310L);
        purgeStoreMask = Long.reverse(-5476377146882523136L);
        entryNameIndex = -2147483641 >>> 63 | -2147483641 << -63;
        entryNameKey = Long.reverse(2158367994491618310L);
        entryNameMask = Long.reverse(-5476377146882523136L);
        entryValueIndex = Integer.reverse(134217728);
        entryValueKey = Long.reverse(2158367994491618310L);
        entryValueMask = Long.reverse(-5476377146882523136L);
        formatIndex = 34 >>> 225 | 34 << -225;
        formatKey = Long.reverse(2158367994491618310L);
        formatMask = Long.reverse(-5476377146882523136L);
        entriesIndex = (37748736 >>> 245 | 37748736 << ~245 + 1) & ~0;
        entriesKey = Long.reverse(2158367994491618310L);
        entriesMask = Long.reverse(-5476377146882523136L);
        failureIndex = Integer.reverse(-939524096);
        failureIndexMask = (-1 >>> 61 | -1 << -61) & ~0;
        failureKey = Long.reverse(-6200312913908022266L);
    }

    public JsonCache(AccountRecord session) {
        this.owner = session;
        this.entries = new HashMap<>();
    }

    @Generated
    public boolean isDirty() {
        return this.dirty;
    }

    public HashMap<String, Object> snapshot() {
        return (HashMap<String, Object>) this.entries.clone();
    }

    @Nullable
    public <T> T getValid(String key) {
        String pk = key.toLowerCase(Locale.ENGLISH);

        JSONObject jsonObject;
        synchronized (entries) {
            JSONObject obj = getRaw(decodeSite2(validCacheIndex, validCacheKey));
            if (obj == null) return null;
            if (!obj.has(pk)) return null;
            jsonObject = obj.getJSONObject(pk);
        }
        if (!jsonObject.has(decodeSite3(validValueIndex, validValueKey ^ validValueMask))
                || !jsonObject.has(decodeSite4(validExpiryIndex & validExpiryIndexMask, validExpiryKey))) {
            removePersisted(pk);
            return null;
        }
        long expires = jsonObject.getLong(decodeSite5(expiryIndex, expiryKey ^ expiryMask));
        if (System.currentTimeMillis() >= expires) {
            removePersisted(pk);
            return null;
        }
        Object object = jsonObject.get(decodeSite6(valueIndex & valueIndexMask, valueKey));
        if (object == null) {
            removePersisted(pk);
            return null;
        }
        return (T) object;
    }

    @Nullable
    public <T> T getRaw(String key) {
        synchronized (entries) {
            return (T) entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    public void storeWithTtl(String key, Object value, long ttl, TimeUnit unit) {
        if (value == null) {
            throw new IllegalArgumentException(decodeSite10(nullValueIndex & nullValueIndexMask, nullValueKey));
        }
        synchronized (entries) {
            JSONObject obj = (JSONObject) entries.computeIfAbsent(decodeSite11(ttlCacheIndex, ttlCacheKey ^ ttlCacheMask),
                    k -> new JSONObject());
            JSONObject wrapper = new JSONObject();
            wrapper.put(decodeSite12(ttlValueIndex, ttlValueKey ^ ttlValueMask), value);
            wrapper.put(decodeSite13(ttlExpiryIndex, ttlExpiryKey ^ ttlExpiryMask),
                    System.currentTimeMillis() + unit.toMillis(ttl));
            obj.put(key.toLowerCase(Locale.ENGLISH), wrapper);
            store(decodeSite14(ttlStoreIndex, ttlStoreKey ^ ttlStoreMask), obj);
        }
    }

    public void store(String key, Object value) {
        synchronized (entries) {
            entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        dirty = true;
    }

    public void removePersisted(String key) {
        synchronized (entries) {
            JSONObject obj = (JSONObject) entries.computeIfAbsent(
                    decodeSite0(removeCacheIndex, removeCacheKey ^ removeCacheMask), k -> new JSONObject());
            if (obj.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that purgeExpired may go on walking the keys of the stored object
                obj = new JSONObject(obj, JSONObject.getNames(obj));
                obj.remove(key.toLowerCase(Locale.ENGLISH));
                store(decodeSite1(removeStoreIndex, removeStoreKey), obj);
            }
        }
    }

    public boolean has(String key) {
        synchronized (entries) {
            return entries.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

        public <T> T getOrDefault(String key, T defaultValue) {
        synchronized (entries) {
            return (T) entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    public void removeKey(String key) {
        synchronized (entries) {
            Object removed = entries.remove(key.toLowerCase(Locale.ENGLISH));
            if (removed != null) {
                dirty = true;
            }
        }
    }

    public void purgeExpired() {
        boolean removed = false;

        JSONObject obj;
        synchronized (entries) {
            obj = getRaw(decodeSite7(purgeCacheIndex, purgeCacheKey ^ purgeCacheMask));
            if (obj == null) return;
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                if (getValid(it.next()) == null) {
                    it.remove();
                    removed = true;
                }
            }
        }
        if (obj.isEmpty()) {
            removeKey(decodeSite8(purgeRemoveIndex, purgeRemoveKey));
        } else if (removed) {
            store(decodeSite9(purgeStoreIndex, purgeStoreKey ^ purgeStoreMask), obj);
        }
    }

    @Nullable
    public String toJson() {
        if (owner.session.dirty) {
            try {
                JSONObject config = new JSONObject();
                synchronized (entries) {
                    if (entries.isEmpty()) {
                        return null;
                    }
                    JSONArray array = new JSONArray();
                    int i = 0;
                    for (Map.Entry<String, Object> entry : entries.entrySet()) {
                        JSONObject entryObject = new JSONObject();
                        entryObject.put(decodeSite15(entryNameIndex, entryNameKey ^ entryNameMask), entry.getKey());
                        entryObject.put(decodeSite16(entryValueIndex, entryValueKey ^ entryValueMask), entry.getValue());
                        array.put(i++, entryObject);
                    }
                    config.put(decodeSite17(formatIndex, formatKey ^ formatMask), 0);
                    config.put(decodeSite18(entriesIndex, entriesKey ^ entriesMask), array);
                }
                return json = config.toString();
            } catch (Exception e) {
                Logger2.error(decodeSite19(failureIndex & failureIndexMask, failureKey), new Object[0]);
            }
        }
        return this.json;
    }


    private static String[] decryptedCache = new String[80 >> 2];

    private static String[] encryptedStrings = new String[20];

    static {
        initStrings();
    }

    private static void initStrings() {
        try {
            stringKeySeed = 6927517431536037816L;
            long keyDyn = stringKeySeed ^ 0x5e7f1217fd1d8d42L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyDyn >>> 56);
            for (int ki = 1; ki < 8; ki++) {
                key[ki] = (byte) (keyDyn << (ki * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));

            int version = 1;
            for (int chunk = 0; chunk < version; chunk++) {
                switch (chunk) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("",(byte) 126,70);
                        encryptedStrings[1] = StringDecoder7.D("",(byte) 126,68);
                        encryptedStrings[2] = StringDecoder7.C("",(byte) 126,67);
                        encryptedStrings[3] = StringDecoder7.F("",(byte) 126,70);
                        encryptedStrings[4] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[5] = StringDecoder7.D("",(byte) 126,68);
                        encryptedStrings[6] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[7] = StringDecoder7.E("",(byte) 126,69);
                        encryptedStrings[8] = StringDecoder7.F("",(byte) 126,70);
                        encryptedStrings[9] = StringDecoder7.F("",(byte) 126,70);
                        encryptedStrings[10] = StringDecoder7.A("",(byte) 126,65);
                        encryptedStrings[11] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[12] = StringDecoder7.C("",(byte) 126,67);
                        encryptedStrings[13] = StringDecoder7.D("",(byte) 126,68);
                        encryptedStrings[14] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[15] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[16] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[17] = StringDecoder7.C("",(byte) 126,67);
                        encryptedStrings[18] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[19] = StringDecoder7.B("",(byte) 126,66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("",(byte) 126,68);
                        encryptedStrings[1] = StringDecoder7.D("",(byte) 126,68);
                        encryptedStrings[2] = StringDecoder7.F("",(byte) 126,70);
                        encryptedStrings[3] = StringDecoder7.E("",(byte) 126,69);
                        encryptedStrings[4] = StringDecoder7.C("",(byte) 126,67);
                        encryptedStrings[5] = StringDecoder7.E("",(byte) 126,69);
                        encryptedStrings[6] = StringDecoder7.C("",(byte) 126,67);
                        encryptedStrings[7] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[8] = StringDecoder7.B("",(byte) 126,66);
                        encryptedStrings[9] = StringDecoder7.D("",(byte) 126,68);
                        encryptedStrings[10] = StringDecoder7.A("",(byte) 126,65);
                        encryptedStrings[11] = StringDecoder7.D("",(byte) 126,68);
                        encryptedStrings[12] = StringDecoder7.C("",(byte) 126,67);
                        encryptedStrings[13] = StringDecoder7.F("",(byte) 126,70);
                        encryptedStrings[14] = StringDecoder7.A("",(byte) 126,65);
                        encryptedStrings[15] = StringDecoder7.E("",(byte) 126,69);
                        encryptedStrings[16] = StringDecoder7.E("",(byte) 126,69);
                        encryptedStrings[17] = StringDecoder7.C("",(byte) 126,67);
                        encryptedStrings[18] = StringDecoder7.A("",(byte) 126,65);
                        encryptedStrings[19] = StringDecoder7.E("",(byte) 126,69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("",(byte) 126,67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("",(byte) 126,65);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                0,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(0, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    // Bootstrap of the string call sites; links them to the decryptor a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JsonCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 99, 69),
                            JsonCache.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68) + name
                    + StringDecoder7.A("", (byte) 99, 65) + type.toString(), e);
        }
    }

private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                1,
                MethodHandles.lookup().findStatic(
                    JsonCache.class,
                    "",
                    bootstrapType()
                ),
                null
            );
        } catch (ReflectiveOperationException reflective) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflective));
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(1, null, failure);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType bootstrapType() {
    return MethodType.methodType(
        Object.class,
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class
    );
}

private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, int.class, long.class);
}

private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<CallSiteLinkage>(21);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
        cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
        return cells.get(index);
    }

    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
        try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return made;
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
        }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2])
                .invoke(bootstrap.invokeWithArguments(args));
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
        }
    }

    static LinkageError failure(ReflectiveOperationException reflective) {
        if (reflective.getCause() instanceof LinkageError) {
            return (LinkageError) reflective.getCause();
        }
        LinkageError linkage = new IncompatibleClassChangeError(reflective.getMessage());
        if (reflective instanceof IllegalAccessException) {
            linkage = new IllegalAccessError(reflective.getMessage());
        }
        if (reflective instanceof NoSuchMethodException) {
            linkage = new NoSuchMethodError(reflective.getMessage());
        }
        if (reflective instanceof NoSuchFieldException) {
            linkage = new NoSuchFieldError(reflective.getMessage());
        }
        linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
        return linkage;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

    private static String decodeSite1(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                2,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(2, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite2(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                3,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(3, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite3(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                4,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(4, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite4(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                5,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(5, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite5(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                6,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(6, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite6(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                7,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(7, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite7(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                8,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(8, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite8(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                9,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(9, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite9(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                10,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(10, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite10(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                11,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(11, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite11(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                12,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(12, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite12(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                13,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(13, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite13(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                14,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(14, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite14(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                15,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(15, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite15(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                16,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(16, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite16(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                17,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(17, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite17(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                18,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(18, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite18(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                19,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(19, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String decodeSite19(int mask, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(
                20,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null
            );
        } catch (LinkageError failure) {
            linked = CallSiteLinkage.keep(20, null, failure);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable thrown) {
        throw CallSiteLinkage.pass(thrown);
    }
}

    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long kd = salt ^ 0x2dL ^ 0x5e7f1217fd1d8d42L;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] key;
        if (decryptedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",(byte) 108,68));
            }
            key = new byte[8];
            key[0] = (byte) (kd >>> 56);
            for (int ki = 1; ki < 8; ki++) {
                key[ki] = (byte) (kd << (ki * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder()
                                    .decode(encryptedStrings[index])
                    ),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedCache[index];
    }
}
