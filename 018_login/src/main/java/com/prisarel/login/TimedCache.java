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

public class TimedCache {
    private static String[] strings;
    private static int errorMessageIndex;
    private static int setChangedFlag = (1048576 >>> 212 | 1048576 << -212) & ~0;
    private static long expiresFieldKey;
    private static int hasExpiresIndex;
    private static int putStoreIndex;
    private static long purgeEvictKeyMask;
    private static long nullValueKeyMask;
    private static long entriesFieldKey;
    private static int entryKeyFieldIndex;
    private static int purgeUnchanged;
    private static int entriesFieldIndex;
    private static long expiresFieldKeyMask;
    private static int removeCacheIndex;
    private static int evictChangedFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long removeStoreKey;
    private static long purgeStoreKey;
    private static long purgeEvictKey;
    private static int decryptedCount;
    private static long entryKeyFieldKey;
    private static long removeStoreKeyMask;
    private static int purgeStoreIndex;
    private static long putCacheKey;
    private static long putCacheKeyMask;
    private static int expiresIndex;
    private static long valueFieldKey;
    private static int hasExpiresIndexMask;
    private static int expiresFieldIndex;
    private static int startIndex;
    private static long purgeCacheKeyMask;
    private static long cacheLookupKey;
    private static long errorMessageKeyMask;
    private static long hasValueKeyMask;
    private static long expiresKey;
    private static int purgeCacheIndex;
    private static int nullValueIndex;
    private static long purgeCacheKey;
    private static long hasExpiresKey;
    private static long purgeStoreKeyMask;
    private static int valueFieldIndexMask;
    private static int versionFieldIndex;
    private static int removeStoreIndex;
    private static int valueIndex;
    private static long valueKeyMask;
    private static long removeCacheKeyMask;
    private static int cacheLookupIndex = Integer.reverse(0);
    private static int entryValueFieldIndex;
    private static long versionFieldKey;
    private static int putStoreIndexMask;
    private static int purgeEvictIndex;
    private static long seed;
    private static int expiresIndexMask;
    private static int formatVersion;
    private static int hasValueIndex;
    private static long hasValueKey;
    private static long putStoreKey;
    private static int valueFieldIndex;
    private static long removeCacheKey;
    private static int purgeChanged;
    private static long errorMessageKey;
    private static long valueKey;
    private static int putCacheIndex;
    private static long entryValueFieldKey;
    private static long entriesFieldKeyMask;
    private static long nullValueKey;
    private static long cacheLookupKeyMask;
    private static String[] decryptedStrings;
    private static int stringCount;

    static {
        cacheLookupKey = Long.reverse(-5530813511309377166L);
        cacheLookupKeyMask = Long.reverse(-3891110078048108544L);
        hasValueIndex = Integer.reverse(Integer.MIN_VALUE);
        hasValueKey = Long.reverse(-5530813511309377166L);
        hasValueKeyMask = Long.reverse(-3891110078048108544L);
        hasExpiresIndex = (65536 >>> 79 | 65536 << ~79 + 1) & ~0;
        hasExpiresIndexMask = Integer.reverse(-1);
        hasExpiresKey = Long.reverse(8736590108200354162L);
        expiresIndex = Integer.reverse(-1073741824);
        expiresIndexMask = -1 >>> 149 | -1 << ~149 + 1;
        expiresKey = Long.reverse(8736590108200354162L);
        valueIndex = 64 >>> 132 | 64 << ~132 + 1;
        valueKey = Long.reverse(-5530813511309377166L);
        valueKeyMask = Long.reverse(-3891110078048108544L);
        nullValueIndex = Integer.reverse(-1610612736);
        nullValueKey = Long.reverse(-5530813511309377166L);
        nullValueKeyMask = Long.reverse(-3891110078048108544L);
        putCacheIndex = Integer.reverse(1610612736);
        putCacheKey = Long.reverse(-5530813511309377166L);
        putCacheKeyMask = Long.reverse(-3891110078048108544L);
        valueFieldIndex = Integer.reverse(-536870912);
        valueFieldIndexMask = (-1 >>> 143 | -1 << ~143 + 1) & ~0;
        valueFieldKey = Long.reverse(8736590108200354162L);
        expiresFieldIndex = (128 >>> 164 | 128 << ~164 + 1) & ~0;
        expiresFieldKey = Long.reverse(-5530813511309377166L);
        expiresFieldKeyMask = Long.reverse(-3891110078048108544L);
        putStoreIndex = (9437184 >>> 148 | 9437184 << -148) & ~0;
        putStoreIndexMask = Integer.reverse(-1);
        putStoreKey = Long.reverse(8736590108200354162L);
        removeCacheIndex = Integer.reverse(1342177280);
        removeCacheKey = Long.reverse(-5530813511309377166L);
        removeCacheKeyMask = Long.reverse(-3891110078048108544L);
        removeStoreIndex = (-2147483643 >>> 63 | -2147483643 << -63) & ~0;
        removeStoreKey = Long.reverse(-5530813511309377166L);
        removeStoreKeyMask = Long.reverse(-3891110078048108544L);
        purgeUnchanged = Integer.reverse(0);
        purgeCacheIndex = 96 >>> 163 | 96 << -163;
        purgeCacheKey = Long.reverse(-5530813511309377166L);
        purgeCacheKeyMask = Long.reverse(-3891110078048108544L);
        purgeChanged = Integer.reverse(Integer.MIN_VALUE);
        purgeEvictIndex = (212992 >>> 238 | 212992 << -238) & ~0;
        purgeEvictKey = Long.reverse(-5530813511309377166L);
        purgeEvictKeyMask = Long.reverse(-3891110078048108544L);
        purgeStoreIndex = Integer.reverse(1879048192);
        purgeStoreKey = Long.reverse(-5530813511309377166L);
        purgeStoreKeyMask = Long.reverse(-3891110078048108544L);
        startIndex = (0 >>> 174 | 0 << -174) & ~0;
        entryKeyFieldIndex = Integer.reverse(-268435456);
        entryKeyFieldKey = Long.reverse(8736590108200354162L);
        entryValueFieldIndex = Integer.reverse(134217728);
        entryValueFieldKey = Long.reverse(8736590108200354162L);
        versionFieldIndex = Integer.reverse(-2013265920);
        versionFieldKey = Long.reverse(8736590108200354162L);
        formatVersion = Integer.reverse(0);
        entriesFieldIndex = Integer.reverse(1207959552);
        entriesFieldKey = Long.reverse(-5530813511309377166L);
        entriesFieldKeyMask = Long.reverse(-3891110078048108544L);
        errorMessageIndex = (152 >>> 227 | 152 << -227) & ~0;
        errorMessageKey = Long.reverse(-5530813511309377166L);
        errorMessageKeyMask = Long.reverse(-3891110078048108544L);
        decryptedCount = 2621440 >>> 177 | 2621440 << -177;
        stringCount = Integer.reverse(671088640);
        decryptedStrings = new String[decryptedCount];
        strings = new String[stringCount];
        initStrings();
    }

    String json;
    final HashMap<String, Object> entries;
    boolean changed;
    final BedrockLinkState plugin;

    public TimedCache(BedrockLinkState plugin) {
        this.plugin = plugin;
        this.entries = new HashMap<>();
    }

    public void purgeExpired() {
        int modified = purgeUnchanged;
        JSONObject cache;
        synchronized (TimedCache.this.entries) {
            cache = (JSONObject) TimedCache.this.get(stringSite17(purgeCacheIndex, purgeCacheKey ^ purgeCacheKeyMask));
            if (cache == null) {
                return;
            }
            Iterator<String> keys = cache.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object entry = TimedCache.this.getUnexpired(key);
                if (entry != null) {
                    continue;
                }
                keys.remove();
                modified = purgeChanged;
            }
        }
        if (cache.isEmpty()) {
            TimedCache.this.evict(stringSite18(purgeEvictIndex, purgeEvictKey ^ purgeEvictKeyMask));
        } else if (modified != 0) {
            TimedCache.this.set(stringSite19(purgeStoreIndex, purgeStoreKey ^ purgeStoreKeyMask), cache);
        }
    }

    public void put(String key, Object value, long time, TimeUnit unit) {
        if (value == null) {
            throw new IllegalArgumentException(stringSite0(nullValueIndex, nullValueKey ^ nullValueKeyMask));
        }
        synchronized (TimedCache.this.entries) {
            JSONObject cache = (JSONObject) TimedCache.this.entries.computeIfAbsent(
                    stringSite1(putCacheIndex, putCacheKey ^ putCacheKeyMask), k -> new JSONObject());
            JSONObject entry = new JSONObject();
            entry.put(stringSite2(valueFieldIndex & valueFieldIndexMask, valueFieldKey), value);
            entry.put(stringSite3(expiresFieldIndex, expiresFieldKey ^ expiresFieldKeyMask),
                    System.currentTimeMillis() + unit.toMillis(time));
            cache.put(key.toLowerCase(Locale.ENGLISH), entry);
            TimedCache.this.set(stringSite4(putStoreIndex & putStoreIndexMask, putStoreKey), cache);
        }
    }

    public boolean contains(String string) {
        synchronized (TimedCache.this.entries) {
            return TimedCache.this.entries.containsKey(string.toLowerCase(Locale.ENGLISH));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String key, T defaultValue) {
        synchronized (TimedCache.this.entries) {
            return (T) entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(String key) {
        synchronized (TimedCache.this.entries) {
            return (T) entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getUnexpired(String key) {
        String string = key.toLowerCase(Locale.ENGLISH);
        JSONObject entry;
        synchronized (TimedCache.this.entries) {
            JSONObject cache = (JSONObject) TimedCache.this.get(stringSite10(cacheLookupIndex, cacheLookupKey ^ cacheLookupKeyMask));
            if (cache == null) {
                return null;
            }
            if (!cache.has(string)) {
                return null;
            }
            entry = cache.getJSONObject(string);
        }
        boolean hasValue = entry.has(stringSite11(hasValueIndex, hasValueKey ^ hasValueKeyMask));
        boolean hasExpires = hasValue && entry.has(stringSite12(hasExpiresIndex & hasExpiresIndexMask, hasExpiresKey));
        if (!hasValue || !hasExpires) {
            this.remove(string);
            return null;
        }
        long expires = entry.getLong(stringSite13(expiresIndex & expiresIndexMask, expiresKey));
        long now = System.currentTimeMillis();
        if (now >= expires) {
            this.remove(string);
            return null;
        }
        Object value = entry.get(stringSite14(valueIndex, valueKey ^ valueKeyMask));
        if (value == null) {
            this.remove(string);
            return null;
        }
        return (T) value;
    }

    public void set(String key, Object value) {
        synchronized (TimedCache.this.entries) {
            TimedCache.this.entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        changed = setChangedFlag != 0;
    }

    public void evict(String key) {
        synchronized (TimedCache.this.entries) {
            if (TimedCache.this.entries.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                changed = evictChangedFlag != 0;
            }
        }
    }

    public void remove(String key) {
        synchronized (TimedCache.this.entries) {
            JSONObject cache = (JSONObject) TimedCache.this.entries.computeIfAbsent(
                    stringSite15(removeCacheIndex, removeCacheKey ^ removeCacheKeyMask), k -> new JSONObject());
            if (cache.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that purgeExpired may go on walking the keys of the stored object
                cache = new JSONObject(cache, JSONObject.getNames(cache));
                cache.remove(key.toLowerCase(Locale.ENGLISH));
                TimedCache.this.set(stringSite16(removeStoreIndex, removeStoreKey ^ removeStoreKeyMask), cache);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, Object> copy() {
        return (HashMap<String, Object>) this.entries.clone();
    }

    public boolean isChanged() {
        return this.changed;
    }

    @Nullable
    public String toJson() {
        if (plugin.core.pluginEnabled) {
            try {
                JSONObject toDatabase = new JSONObject();
                synchronized (TimedCache.this.entries) {
                    if (TimedCache.this.entries.isEmpty()) return null;
                    JSONArray entriesArray = new JSONArray();
                    int index = startIndex;
                    for (Map.Entry<String, Object> entry : this.entries.entrySet()) {
                        JSONObject entryJson = new JSONObject();
                        entryJson.put(stringSite5(entryKeyFieldIndex, entryKeyFieldKey), entry.getKey());
                        entryJson.put(stringSite6(entryValueFieldIndex, entryValueFieldKey), entry.getValue());
                        entriesArray.put(index++, entryJson);
                    }
                    toDatabase.put(stringSite7(versionFieldIndex, versionFieldKey), formatVersion);
                    toDatabase.put(stringSite8(entriesFieldIndex, entriesFieldKey ^ entriesFieldKeyMask), entriesArray);
                }
                return json = toDatabase.toString();
            } catch (Exception ex) {
                Logger2.warn(stringSite9(errorMessageIndex, errorMessageKey ^ errorMessageKeyMask));
            }
        }
        return json;
    }

    private static final class Linker {
        static final AtomicReferenceArray<Linker> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        Linker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linker keep(int token, Object value, LinkageError error) {
            cells.compareAndSet(token, null, new Linker(value, error));
            return cells.get(token);
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable fail) {
                throw new BootstrapMethodError(fail);
            }
        }

        Object get() {
            if (this.error != null) throw error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error bme) {
                throw bme;
            } catch (Throwable site) {
                throw new BootstrapMethodError(site);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                failure = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                failure = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                failure = new NoSuchFieldError(error.getMessage());
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            TimedCache.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 109, 65),
                                    TimedCache.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69) +
                    name +
                    StringDecoder7.A("", (byte) 109, 65) +
                    methodType.toString(), ex);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
        });
    }

    private static MethodHandle bootstrapHandle() {
        Linker cell = Linker.cells.get(1);
        if (cell == null) {
            try {
                cell = Linker.keep(1, MethodHandles.lookup().findStatic(
                        TimedCache.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = Linker.keep(1, null, Linker.failure(ex));
            } catch (LinkageError err) {
                cell = Linker.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String stringSite0(int id, long key) {
        Linker cell = Linker.cells.get(0);
        if (cell == null) {
            try {
                cell = Linker.keep(0, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite1(int id, long key) {
        Linker cell = Linker.cells.get(2);
        if (cell == null) {
            try {
                cell = Linker.keep(2, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite2(int id, long key) {
        Linker cell = Linker.cells.get(3);
        if (cell == null) {
            try {
                cell = Linker.keep(3, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite3(int id, long key) {
        Linker cell = Linker.cells.get(4);
        if (cell == null) {
            try {
                cell = Linker.keep(4, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite4(int id, long key) {
        Linker cell = Linker.cells.get(5);
        if (cell == null) {
            try {
                cell = Linker.keep(5, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite5(int id, long key) {
        Linker cell = Linker.cells.get(6);
        if (cell == null) {
            try {
                cell = Linker.keep(6, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite6(int id, long key) {
        Linker cell = Linker.cells.get(7);
        if (cell == null) {
            try {
                cell = Linker.keep(7, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite7(int id, long key) {
        Linker cell = Linker.cells.get(8);
        if (cell == null) {
            try {
                cell = Linker.keep(8, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite8(int id, long key) {
        Linker cell = Linker.cells.get(9);
        if (cell == null) {
            try {
                cell = Linker.keep(9, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite9(int id, long key) {
        Linker cell = Linker.cells.get(10);
        if (cell == null) {
            try {
                cell = Linker.keep(10, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite10(int id, long key) {
        Linker cell = Linker.cells.get(11);
        if (cell == null) {
            try {
                cell = Linker.keep(11, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite11(int id, long key) {
        Linker cell = Linker.cells.get(12);
        if (cell == null) {
            try {
                cell = Linker.keep(12, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite12(int id, long key) {
        Linker cell = Linker.cells.get(13);
        if (cell == null) {
            try {
                cell = Linker.keep(13, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite13(int id, long key) {
        Linker cell = Linker.cells.get(14);
        if (cell == null) {
            try {
                cell = Linker.keep(14, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite14(int id, long key) {
        Linker cell = Linker.cells.get(15);
        if (cell == null) {
            try {
                cell = Linker.keep(15, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite15(int id, long key) {
        Linker cell = Linker.cells.get(16);
        if (cell == null) {
            try {
                cell = Linker.keep(16, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite16(int id, long key) {
        Linker cell = Linker.cells.get(17);
        if (cell == null) {
            try {
                cell = Linker.keep(17, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite17(int id, long key) {
        Linker cell = Linker.cells.get(18);
        if (cell == null) {
            try {
                cell = Linker.keep(18, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite18(int id, long key) {
        Linker cell = Linker.cells.get(19);
        if (cell == null) {
            try {
                cell = Linker.keep(19, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    private static String stringSite19(int id, long key) {
        Linker cell = Linker.cells.get(20);
        if (cell == null) {
            try {
                cell = Linker.keep(20, Linker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = Linker.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable err) {
            throw Linker.pass(err);
        }
    }

    // Resolved by name from the bootstrap method, so the name has to stay "a".
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x53L ^ 0xeb62928f853f777cL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            seed = 5657258751109463245L;
            long key = seed ^ 0xeb62928f853f777cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int round = 0; round < count; round++) {
                switch (round) {
                    case 0:
                        strings[0] = StringDecoder7.E("", (byte) 64, 69);
                        strings[1] = StringDecoder7.B("", (byte) 64, 66);
                        strings[2] = StringDecoder7.E("", (byte) 64, 69);
                        strings[3] = StringDecoder7.E("", (byte) 64, 69);
                        strings[4] = StringDecoder7.E("", (byte) 64, 69);
                        strings[5] = StringDecoder7.A("", (byte) 64, 65);
                        strings[6] = StringDecoder7.A("", (byte) 64, 65);
                        strings[7] = StringDecoder7.D("", (byte) 64, 68);
                        strings[8] = StringDecoder7.F("", (byte) 64, 70);
                        strings[9] = StringDecoder7.C("", (byte) 64, 67);
                        strings[10] = StringDecoder7.E("", (byte) 64, 69);
                        strings[11] = StringDecoder7.F("", (byte) 64, 70);
                        strings[12] = StringDecoder7.C("", (byte) 64, 67);
                        strings[13] = StringDecoder7.B("", (byte) 64, 66);
                        strings[14] = StringDecoder7.F("", (byte) 64, 70);
                        strings[15] = StringDecoder7.E("", (byte) 64, 69);
                        strings[16] = StringDecoder7.E("", (byte) 64, 69);
                        strings[17] = StringDecoder7.F("", (byte) 64, 70);
                        strings[18] = StringDecoder7.D("", (byte) 64, 68);
                        strings[19] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.D("", (byte) 64, 68);
                        strings[1] = StringDecoder7.D("", (byte) 64, 68);
                        strings[2] = StringDecoder7.B("", (byte) 64, 66);
                        strings[3] = StringDecoder7.B("", (byte) 64, 66);
                        strings[4] = StringDecoder7.C("", (byte) 64, 67);
                        strings[5] = StringDecoder7.C("", (byte) 64, 67);
                        strings[6] = StringDecoder7.E("", (byte) 64, 69);
                        strings[7] = StringDecoder7.D("", (byte) 64, 68);
                        strings[8] = StringDecoder7.C("", (byte) 64, 67);
                        strings[9] = StringDecoder7.D("", (byte) 64, 68);
                        strings[10] = StringDecoder7.B("", (byte) 64, 66);
                        strings[11] = StringDecoder7.A("", (byte) 64, 65);
                        strings[12] = StringDecoder7.F("", (byte) 64, 70);
                        strings[13] = StringDecoder7.D("", (byte) 64, 68);
                        strings[14] = StringDecoder7.C("", (byte) 64, 67);
                        strings[15] = StringDecoder7.C("", (byte) 64, 67);
                        strings[16] = StringDecoder7.B("", (byte) 64, 66);
                        strings[17] = StringDecoder7.B("", (byte) 64, 66);
                        strings[18] = StringDecoder7.C("", (byte) 64, 67);
                        strings[19] = StringDecoder7.A("", (byte) 64, 65);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
