package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PermissionCache {

    public static final int PENDING = Integer.reverse(-1073741824);

    public static final int DENIED = Integer.reverse(1073741824);

    public static final int ALLOWED = Integer.reverse(Integer.MIN_VALUE);

    public static final int UNKNOWN = Integer.reverse(0);

    // Encrypted string table and its lazily decrypted counterpart
    private static final String[] encryptedStrings = new String[4];
    private static final String[] decryptedStrings = new String[4];
    private static long keySeed;

    static {
        loadEncryptedStrings();
    }

    private static final int PREFIX_INDEX = 0;
    private static final long PREFIX_SEED = Long.reverse(-1358073353247543430L);
    private static final int NAME_INDEX = 2;
    private static final long NAME_SEED = Long.reverse(7721183495531376506L) ^ Long.reverse(-8791026472627208192L);
    private static final int VALUE_INDEX = 3;
    private static final long VALUE_SEED = Long.reverse(-1358073353247543430L);
    private static final int KEY_INDEX = 1;
    private static final long KEY_SEED = Long.reverse(-1358073353247543430L);

    private static final int MISSING_VALUE = 0 >>> 205 | 0 << -205;
    private static final int PENDING_MARKER = Integer.reverse(-1073741824);
    private static final int RESOLVED_VALUE = Integer.reverse(Integer.MIN_VALUE);
    private static final int CACHE_FLAG = Integer.reverse(Integer.MIN_VALUE);
    private static final int EVENT_ID = Integer.reverse(0);

    private static final Cache<String, Integer> permissionCache = Caffeine.newBuilder()
            .expireAfterWrite(45L, TimeUnit.SECONDS)
            .build();

    // Decrypts the string table entry at the given index, caching the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long a2 = seed ^ 0x61L ^ 0x67169be9eda79799L;
        if (decryptedStrings[index] == null) {
            Cipher rcipher;
            SecretKeyFactory data;
            try {
                rcipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                data = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            }catch (Exception e){
                throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (a2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (a2 << (i * 8) >>> 56);
            }
            rcipher.init(Cipher.DECRYPT_MODE,
                    data.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            decryptedStrings[index] = new String(rcipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static boolean cachePermission(CallSiteStrings pluginInstance, String permission, int value) {
        EventTimer timer = pluginInstance.getTimer();
        if (timer != null) {
            timer.record(EVENT_ID, json -> {
                json.put(jsonPermissionKey(NAME_INDEX, NAME_SEED), permission);
                json.put(jsonValueKey(VALUE_INDEX, VALUE_SEED), value);
            });
        }

        permissionCache.put(storeKeyPrefix(KEY_INDEX, KEY_SEED) + permission, value);

        return CACHE_FLAG != 0;
    }

    @Nullable
    public static Integer getCachedPermission(CallSiteStrings pluginInstance, String permission) {
        Integer cached = permissionCache.getIfPresent(lookupKeyPrefix(PREFIX_INDEX, PREFIX_SEED) + permission);
        if (cached == null) {
            return MISSING_VALUE;
        }
        if (cached == PENDING_MARKER) {
            if (!cachePermission(pluginInstance, permission, RESOLVED_VALUE)) {
                return null;
            }
        }
        return cached;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String m, java.lang.invoke.MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(PermissionCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 43, 65),
                            PermissionCache.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 43, 68) + m
                    + StringDecoder7.E("", (byte) 43, 69) + mt.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 6842519317341594838L;
            long key = keySeed ^ 0x67169be9eda79799L;
            Cipher rcipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            SecretKeyFactory data = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            rcipher.init(Cipher.DECRYPT_MODE,
                    data.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String jsonPermissionKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", identityType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PermissionCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType identityType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String jsonValueKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", identityType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String storeKeyPrefix(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", identityType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String lookupKeyPrefix(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", identityType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
