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

    @Nullable String jsonCache;
    final HashMap<String, Object> entries;
    boolean changed;

    final AccountProfile owner;

    public TimedCache(AccountProfile owner) {
        this.owner = owner;
        this.entries = new HashMap<>();
    }

    public boolean isChanged() {
        return changed;
    }

    public void put(String key, Object value) {
        synchronized (entries) {
            entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        changed = true;
    }

    public void remove(String key) {
        synchronized (entries) {
            if (entries.remove(key.toLowerCase(Locale.ENGLISH)) != null) {
                changed = true;
            }
        }
    }

    public boolean containsKey(String key) {
        synchronized (entries) {
            return entries.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }

    public <T> T getOrDefault(String key, T defaultValue) {
        synchronized (entries) {
            return (T) entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    @Nullable
    public <T> T get(String key) {
        synchronized (entries) {
            return (T) entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    public void removeExpiring(String key) {
        synchronized (entries) {
            JSONObject expiring = (JSONObject) entries.computeIfAbsent(decodeName0(TimedCache.bucketGetIndex, TimedCache.bucketGetBase), k -> new JSONObject());
            if (expiring.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that purgeExpired may go on walking the keys of the stored object
                expiring = new JSONObject(expiring, JSONObject.getNames(expiring));
                expiring.remove(key.toLowerCase(Locale.ENGLISH));
                put(decodeName1(TimedCache.writeKeyIndex, TimedCache.writeKeyBase), expiring);
            }
        }
    }

    public void putExpiring(String key, Object value, long time, TimeUnit timeUnit) {
        if (value == null) {
            throw new IllegalArgumentException(decodeName2(TimedCache.nullMessageIndex, TimedCache.nullMessageBase ^ TimedCache.nullMessageXor));
        }
        synchronized (entries) {
            JSONObject expiring = (JSONObject) entries.computeIfAbsent(decodeName3(TimedCache.bucketKeyMask, TimedCache.bucketKeyBase ^ TimedCache.bucketKeyXor), k -> new JSONObject());
            JSONObject object = new JSONObject();
            object.put(decodeName4(TimedCache.entryValueIndex, TimedCache.entryValueBase ^ TimedCache.entryValueXor), value);
            object.put(decodeName5(TimedCache.expiresWriteIndex, TimedCache.expiresWriteBase ^ TimedCache.expiresWriteXor), System.currentTimeMillis() + timeUnit.toMillis(time));
            expiring.put(key.toLowerCase(Locale.ENGLISH), object);

            put(decodeName6(TimedCache.bucketPutIndexMask & TimedCache.bucketPutIndexAll, TimedCache.bucketPutBase), expiring);
        }
    }

    @Nullable
    public <T> T getValid(String key) {
        key = key.toLowerCase(Locale.ENGLISH);
        JSONObject entry;

        synchronized (entries) {
            JSONObject expiring = get(decodeName7(TimedCache.readBucketIndex & TimedCache.readKeyMask, TimedCache.readBucketBase));
            if (expiring == null) {
                return null;
            }
            if (!expiring.has(key)) {
                return null;
            }
            entry = expiring.getJSONObject(key);
        }

        if (!entry.has(decodeName8(TimedCache.hasKeyIndex, TimedCache.hasKeyBase ^ TimedCache.hasKeyXor))
                || !entry.has(decodeName9(TimedCache.timeKeyIndex, TimedCache.timeKeyBase ^ TimedCache.timeKeyXor))) {
            removeExpiring(key);
            return null;
        }
        long expiresAt = entry.getLong(decodeName10(TimedCache.expiresKeyIndex & TimedCache.expiresKeyMask, TimedCache.expiresKeyBase));
        if (System.currentTimeMillis() >= expiresAt) {
            removeExpiring(key);
            return null;
        }
        Object value = entry.get(decodeName11(TimedCache.valueKeyIndex, TimedCache.valueKeyBase ^ TimedCache.valueKeyXor));
        if (value == null) {
            removeExpiring(key);
            return null;
        }
        return (T) value;
    }

    public void purgeExpired() {
        boolean dirty = TimedCache.removedMarker != 0;
        JSONObject expiring;
        synchronized (entries) {
            expiring = get(decodeName12(TimedCache.keysIndex, TimedCache.keysBase));
            if (expiring != null) {
                Iterator<String> iterator = expiring.keys();
                while (iterator.hasNext()) {
                    String storedKey = iterator.next();
                    if (getValid(storedKey) == null) {
                        iterator.remove();
                        dirty = TimedCache.removedFlagValue != 0;
                    }
                }
            }
        }
        if (expiring == null) {
            return;
        }
        if (expiring.isEmpty()) {
            remove(decodeName13(TimedCache.clearIndex, TimedCache.removeKeyBase ^ TimedCache.removeKeyXor));
            return;
        }
        if (dirty) {
            put(decodeName14(TimedCache.writeBucketIndexMask & TimedCache.writeBucketIndexAll, TimedCache.writeBucketBase), expiring);
        }
    }

    @Nullable
    public String toJson() {
        if (!owner.listener.enabled) {
            return jsonCache;
        }
        try {
            JSONObject root = new JSONObject();
            synchronized (entries) {
                if (entries.isEmpty()) {
                    return null;
                }
                JSONArray array = new JSONArray();
                int index = TimedCache.entryStartIndex;
                for (Map.Entry<String, Object> entry : entries.entrySet()) {
                    JSONObject object = new JSONObject();
                    object.put(decodeName15(TimedCache.serializedKeyIndex, TimedCache.serializedKeyBase ^ TimedCache.serializedKeyXor), entry.getKey());
                    object.put(decodeName16(TimedCache.serializedValueIndex, TimedCache.serializedValueBase ^ TimedCache.serializedValueXor), entry.getValue());
                    array.put(index, object);
                    ++index;
                }

                root.put(decodeName17(TimedCache.countKeyIndex, TimedCache.countKeyBase), TimedCache.initialCount);
                root.put(decodeName18(TimedCache.entriesKeyIndex, TimedCache.entriesKeyBase ^ TimedCache.entriesKeyXor), array);
            }
            this.jsonCache = root.toString();
            return jsonCache;
        } catch (Exception e) {
            LoginLogger.logWarning(decodeName19(TimedCache.errorKeyIndex, TimedCache.errorKeyBase ^ TimedCache.errorKeyXor));
            return jsonCache;
        }
    }

    public HashMap<String, Object> snapshot() {
        return (HashMap<String, Object>) entries.clone();
    }

    private static String decodeName15(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName0(int idx, long encodedBase) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(idx, encodedBase);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                MethodHandle value = MethodHandles.lookup().findStatic(TimedCache.class, "", TimedCache.bootstrapType());
                link = CallSiteLinkage.keep(1, value, null);
            } catch (ReflectiveOperationException err) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String dummy, MethodType actualType) {
        try {
            MethodHandle actualImpl = caller.findStatic(TimedCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)18, 66), TimedCache.class.getClassLoader()));
            return new MutableCallSite(actualImpl.asType(actualType));
        } catch (Exception failure) {
            throw new RuntimeException(StringDecoder7.E("", (byte)18, 69) + dummy + StringDecoder7.D("", (byte)18, 68) + actualType.toString(), failure);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }
            Object target = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                target = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                target = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                target = new NoSuchFieldError(source.getMessage());
            }
            ((Throwable) target).initCause(source.getCause() != null ? source.getCause() : source);
            return (LinkageError) target;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decodeName13(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName18(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName12(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName9(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName2(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName3(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName10(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName11(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName14(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName5(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName17(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName1(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName6(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName4(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName8(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName19(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName16(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeName7(int keyIndexOrdinal, long xorWithSeed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(TimedCache.bootstrapHandle(), MethodHandles.lookup(), "", TimedCache.stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) link.get()).getTarget();
            return (String) mh.invokeExact(keyIndexOrdinal, xorWithSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Arguments passed to the dynamically linked string lookups
    private static int readBucketIndex;
    private static int readKeyMask;
    private static long readBucketBase;
    private static int hasKeyIndex;
    private static long hasKeyBase;
    private static long hasKeyXor;
    private static int timeKeyIndex;
    private static long timeKeyBase;
    private static long timeKeyXor;
    private static int expiresKeyIndex;
    private static int expiresKeyMask;
    private static long expiresKeyBase;
    private static int valueKeyIndex;
    private static long valueKeyBase;
    private static long valueKeyXor;
    private static int nullMessageIndex;
    private static long nullMessageBase;
    private static long nullMessageXor;
    private static int bucketKeyMask;
    private static long bucketKeyBase;
    private static long bucketKeyXor;
    private static int entryValueIndex;
    private static long entryValueBase;
    private static long entryValueXor;
    private static int expiresWriteIndex;
    private static long expiresWriteBase;
    private static long expiresWriteXor;
    private static int bucketPutIndexMask;
    private static int bucketPutIndexAll;
    private static long bucketPutBase;
    private static int bucketGetIndex;
    private static long bucketGetBase;
    private static int writeKeyIndex;
    private static long writeKeyBase;
    private static int removedMarker;
    private static int keysIndex;
    private static long keysBase;
    private static int removedFlagValue;
    private static int clearIndex;
    private static long removeKeyBase;
    private static long removeKeyXor;
    private static int writeBucketIndexMask;
    private static int writeBucketIndexAll;
    private static long writeBucketBase;
    private static int entryStartIndex;
    private static int serializedKeyIndex;
    private static long serializedKeyBase;
    private static long serializedKeyXor;
    private static int serializedValueIndex;
    private static long serializedValueBase;
    private static long serializedValueXor;
    private static int countKeyIndex;
    private static long countKeyBase;
    private static int initialCount;
    private static int entriesKeyIndex;
    private static long entriesKeyBase;
    private static long entriesKeyXor;
    private static int errorKeyIndex;
    private static long errorKeyBase;
    private static long errorKeyXor;
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static long decryptKeySeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    // Looked up by name from bootstrap(); decrypts and caches encoded string i
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x6fL ^ 0xD174FC6AB4636C2DL;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)83, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << (index * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    static {
        readBucketIndex = Integer.reverse(0);
        readKeyMask = Integer.reverse(-1);
        readBucketBase = Long.reverse(8871159016198018700L);
        hasKeyIndex = 32 >>> 133 | 32 << ~133 + 1;
        hasKeyBase = Long.reverse(-8278548364828830068L);
        hasKeyXor = Long.reverse(-720575940379279360L);
        timeKeyIndex = Integer.reverse(1073741824);
        timeKeyBase = Long.reverse(-8278548364828830068L);
        timeKeyXor = Long.reverse(-720575940379279360L);
        expiresKeyIndex = Integer.reverse(-1073741824);
        expiresKeyMask = -1 >>> 85 | -1 << ~85 + 1;
        expiresKeyBase = Long.reverse(8871159016198018700L);
        valueKeyIndex = 1 >>> 30 | 1 << -30;
        valueKeyBase = Long.reverse(-8278548364828830068L);
        valueKeyXor = Long.reverse(-720575940379279360L);
        nullMessageIndex = 40960 >>> 45 | 40960 << ~45 + 1;
        nullMessageBase = Long.reverse(-8278548364828830068L);
        nullMessageXor = Long.reverse(-720575940379279360L);
        bucketKeyMask = (3072 >>> 169 | 3072 << -169) & ~0;
        bucketKeyBase = Long.reverse(-8278548364828830068L);
        bucketKeyXor = Long.reverse(-720575940379279360L);
        entryValueIndex = Integer.reverse(-536870912);
        entryValueBase = Long.reverse(-8278548364828830068L);
        entryValueXor = Long.reverse(-720575940379279360L);
        expiresWriteIndex = Integer.reverse(268435456);
        expiresWriteBase = Long.reverse(-8278548364828830068L);
        expiresWriteXor = Long.reverse(-720575940379279360L);
        bucketPutIndexMask = Integer.reverse(-1879048192);
        bucketPutIndexAll = Integer.reverse(-1);
        bucketPutBase = Long.reverse(8871159016198018700L);
        bucketGetIndex = (-1610612736 >>> 124 | -1610612736 << ~124 + 1) & ~0;
        bucketGetBase = Long.reverse(8871159016198018700L);
        writeKeyIndex = Integer.reverse(-805306368);
        writeKeyBase = Long.reverse(8871159016198018700L);
        removedMarker = 0 >>> 170 | 0 << -170;
        keysIndex = Integer.reverse(805306368);
        keysBase = Long.reverse(8871159016198018700L);
        removedFlagValue = Integer.reverse(Integer.MIN_VALUE);
        clearIndex = Integer.reverse(-1342177280);
        removeKeyBase = Long.reverse(-8278548364828830068L);
        removeKeyXor = Long.reverse(-720575940379279360L);
        writeBucketIndexMask = Integer.reverse(1879048192);
        writeBucketIndexAll = -1 >>> 193 | -1 << ~193 + 1;
        writeBucketBase = Long.reverse(8871159016198018700L);
        entryStartIndex = (0 >>> 158 | 0 << -158) & ~0;
        serializedKeyIndex = Integer.reverse(-268435456);
        serializedKeyBase = Long.reverse(-8278548364828830068L);
        serializedKeyXor = Long.reverse(-720575940379279360L);
        serializedValueIndex = (4096 >>> 232 | 4096 << -232) & ~0;
        serializedValueBase = Long.reverse(-8278548364828830068L);
        serializedValueXor = Long.reverse(-720575940379279360L);
        countKeyIndex = (8704 >>> 41 | 8704 << -41) & ~0;
        countKeyBase = Long.reverse(8871159016198018700L);
        initialCount = 0 >>> 9 | 0 << ~9 + 1;
        entriesKeyIndex = Integer.reverse(1207959552);
        entriesKeyBase = Long.reverse(-8278548364828830068L);
        entriesKeyXor = Long.reverse(-720575940379279360L);
        errorKeyIndex = Integer.reverse(-939524096);
        errorKeyBase = Long.reverse(-8278548364828830068L);
        errorKeyXor = Long.reverse(-720575940379279360L);
        decodedStringCount = 640 >>> 197 | 640 << -197;
        encodedStringCount = Integer.reverse(671088640);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            TimedCache.decryptKeySeed = 3560445485008107697L;
            long key = TimedCache.decryptKeySeed ^ 0xD174FC6AB4636C2DL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte)(key << (index * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first stage is run
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0: {
                        TimedCache.encodedStrings[0] = StringDecoder7.F("",(byte)108,70);
                        TimedCache.encodedStrings[1] = StringDecoder7.D("",(byte)108,68);
                        TimedCache.encodedStrings[2] = StringDecoder7.D("",(byte)108,68);
                        TimedCache.encodedStrings[3] = StringDecoder7.D("",(byte)108,68);
                        TimedCache.encodedStrings[4] = StringDecoder7.F("",(byte)108,70);
                        TimedCache.encodedStrings[5] = StringDecoder7.C("",(byte)108,67);
                        TimedCache.encodedStrings[6] = StringDecoder7.C("",(byte)108,67);
                        TimedCache.encodedStrings[7] = StringDecoder7.D("",(byte)108,68);
                        TimedCache.encodedStrings[8] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[9] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[10] = StringDecoder7.F("",(byte)108,70);
                        TimedCache.encodedStrings[11] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[12] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[13] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[14] = StringDecoder7.D("",(byte)108,68);
                        TimedCache.encodedStrings[15] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[16] = StringDecoder7.C("",(byte)108,67);
                        TimedCache.encodedStrings[17] = StringDecoder7.C("",(byte)108,67);
                        TimedCache.encodedStrings[18] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[19] = StringDecoder7.A("",(byte)108,65);
                        break;
                    }
                    case 1: {
                        TimedCache.encodedStrings[0] = StringDecoder7.E("",(byte)108,69);
                        TimedCache.encodedStrings[1] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[2] = StringDecoder7.F("",(byte)108,70);
                        TimedCache.encodedStrings[3] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[4] = StringDecoder7.C("",(byte)108,67);
                        TimedCache.encodedStrings[5] = StringDecoder7.F("",(byte)108,70);
                        TimedCache.encodedStrings[6] = StringDecoder7.F("",(byte)108,70);
                        TimedCache.encodedStrings[7] = StringDecoder7.D("",(byte)108,68);
                        TimedCache.encodedStrings[8] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[9] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[10] = StringDecoder7.F("",(byte)108,70);
                        TimedCache.encodedStrings[11] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[12] = StringDecoder7.D("",(byte)108,68);
                        TimedCache.encodedStrings[13] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[14] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[15] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[16] = StringDecoder7.B("",(byte)108,66);
                        TimedCache.encodedStrings[17] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[18] = StringDecoder7.A("",(byte)108,65);
                        TimedCache.encodedStrings[19] = StringDecoder7.E("",(byte)108,69);
                        break;
                    }
                    case 2: {
                        TimedCache.encodedStrings[0] = StringDecoder7.F("",(byte)108,70);
                        break;
                    }
                    case 4: {
                        TimedCache.encodedStrings[0] = StringDecoder7.A("",(byte)108,65);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

}
