package com.prisarel.login;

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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class SessionGroup {

    // Decrypts and caches an entry of the encoded string table; resolved by name from bootstrapSite
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed = seed ^ 0x52L ^ 0x90aa979cc61498e8L;
        if (decodedCache[index] == null) {
            Cipher descipher;
            SecretKeyFactory skf;
            try {
                descipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 12, 67));
            }
            byte[] keyBytesA = new byte[8];
            keyBytesA[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytesA[i] = (byte) (seed << (i * 8) >>> 56);
            }
            DESKeySpec keyA = new DESKeySpec(keyBytesA);
            SecretKey keyObjectA = skf.generateSecret(keyA);
            descipher.init(Cipher.DECRYPT_MODE, keyObjectA, new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(descipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Getter
    private final String name;
    @Getter
    private final Collection<Session> sessions;

    public boolean isEmpty() {
        return sessions.isEmpty();
    }

    @Override
    @Generated
    public String toString() {
        return decodeLabel(labelMaskA & labelMaskB, labelSeed) + getName() + decodeTag(tagIdA, tagKeyA ^ tagKeyB)
                + getSessions() + decodeValue(valueIdB, valueKeyA ^ valueKeyB);
    }

    public boolean matchesIdAndCount(@Nullable Long loginId, int count) {
        if (sessions.size() >= count && !containsLoginId(loginId)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean reachesCount(int count) {
        return sessions.size() >= count;
    }

    public boolean containsLoginId(@Nullable Long loginId) {
        return loginId != null && !isEmpty() && sessions.stream().anyMatch(session -> session.accessibleFlag == loginId.longValue());
    }

    private static int groupAllowWhenLarge = Integer.reverse(Integer.MIN_VALUE);
    private static int groupDenyWhenLarge = (0 >>> 34 | 0 << ~34 + 1) & ~0;
    private static int idMatchAllowed = Integer.reverse(Integer.MIN_VALUE);
    private static int idMatchDenied = Integer.reverse(0);
    private static int labelMaskA = Integer.reverse(0);
    private static int labelMaskB = Integer.reverse(-1);

    private static long labelSeed = Long.reverse(-6378608668395928695L);
    private static int tagIdA = Integer.reverse(Integer.MIN_VALUE);
    private static long tagKeyA = Long.reverse(-1334577085740973175L);
    private static long tagKeyB = Long.reverse(5332261958806667264L);
    private static int valueIdB = Integer.reverse(1073741824);

    private static long valueKeyA = Long.reverse(-1334577085740973175L);
    private static long valueKeyB = Long.reverse(5332261958806667264L);
    private static int matchedAllowed = (256 >>> 8 | 256 << -8) & ~0;
    private static int matchedDenied = Integer.reverse(0);
    private static int sizeAllowed = 4194304 >>> 22 | 4194304 << -22;
    private static int sizeDenied = 0 >>> 7 | 0 << ~7 + 1;

    private static long keySeed;
    private static int cacheCapacity = 12582912 >>> 118 | 12582912 << -118;
    private static int tableCapacity = 12582912 >>> 246 | 12582912 << -246;
    private static String[] decodedCache = new String[cacheCapacity];
    private static String[] encodedTable = new String[tableCapacity];

    static {
        initTables();
    }

    private static void initTables() {
        try {
            keySeed = -7944049608546230601L;
            long saltedSeed = keySeed ^ 0x90aa979cc61498e8L;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (saltedSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (saltedSeed << (i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyMaterial);
            SecretKey key = keyFactory.generateSecret(spec);
            decoder.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            int loopBound = 1;
            for (int step = 0; step < loopBound; step++) {
                switch (step) {
                    case 0: {
                        encodedTable[0] = StringDecoder7.D("", (byte) 65, 68);
                        encodedTable[1] = StringDecoder7.A("", (byte) 65, 65);
                        encodedTable[2] = StringDecoder7.F("", (byte) 65, 70);
                    }
                    break;
                    case 1: {
                        encodedTable[0] = StringDecoder7.B("", (byte) 65, 66);
                        encodedTable[1] = StringDecoder7.D("", (byte) 65, 68);
                        encodedTable[2] = StringDecoder7.F("", (byte) 65, 70);
                    }
                    break;
                    case 2: {
                        encodedTable[0] = StringDecoder7.D("", (byte) 65, 68);
                    }
                    break;
                    case 3:
                        break;
                    case 4: {
                        encodedTable[0] = StringDecoder7.F("", (byte) 65, 70);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrapSite(MethodHandles.Lookup callerClass, String name, MethodType type) {
        try {
            return new MutableCallSite(callerClass.findStatic(SessionGroup.class, new String(new byte[]{97}, StandardCharsets.US_ASCII), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 46, 65), SessionGroup.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 46, 67) + name + StringDecoder7.C("", (byte) 46, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeLabel(int siteId, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SessionGroup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decodeType() {
        Class<?>[] args = {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, args);
    }

    private static String decodeTag(int siteId, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeValue(int siteId, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(siteId, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private final static class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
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
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle siteTarget = ((CallSite) value).getTarget();
                if (!siteTarget.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return ((LinkageError) exception.getCause());
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
