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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthSession {
    private final String name;

    private final Collection<SessionInfo> entries;

    AuthSession(String str, Collection<SessionInfo> collection) {
        this.name = str;
        this.entries = collection;
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public String getName() {
        return this.name;
    }

    public Collection<SessionInfo> getEntries() {
        return this.entries;
    }

    public boolean hasMinEntries(int i) {
        return this.entries.size() >= i ? (enoughEntries & 1) != 0 : (fallbackWithoutEntries & 1) != 0;
    }

    public boolean matchesId(@Nullable Long l) {
        return l != null && !isEmpty() && this.entries.stream()
                .anyMatch(sessionInfo -> sessionInfo.timestamp == l.longValue()
                        ? (matchedValue & 1) != 0 : (unmatchedValue & 1) != 0)
                ? (allowedOnMatch & 1) != 0 : (allowedOnNoMatch & 1) != 0;
    }

    public boolean isAllowedFor(@Nullable Long l, int i) {
        return this.entries.size() >= i && !matchesId(l) ? (allowedWhenSufficientUnmatched & 1) != 0 : (allowedOtherwise & 1) != 0;
    }

    @Override
    public String toString() {
        return invokeSite0(seedA, seedB) + getName() + invokeSite1(seedC, seedD) + getEntries() + invokeSite2(maskA & maskB, seedE);
    }

    private static int enoughEntries = Integer.reverse(Integer.MIN_VALUE);
    private static int fallbackWithoutEntries = 0 >>> 29 | 0 << ~29 + 1;
    private static int allowedWhenSufficientUnmatched = 67108864 >>> 250 | 67108864 << -250;
    private static int allowedOtherwise = Integer.reverse(0);
    private static int allowedOnMatch = Integer.reverse(Integer.MIN_VALUE);
    private static int allowedOnNoMatch = 0 >>> 173 | 0 << -173;
    private static int matchedValue = 128 >>> 71 | 128 << ~71 + 1;
    private static int unmatchedValue = (0 >>> 139 | 0 << -139) & ~0;
    private static int seedA = 0 >>> 87 | 0 << ~87 + 1;
    private static long seedB = Long.reverse(-7026623104812603988L);
    private static int seedC = Integer.reverse(Integer.MIN_VALUE);
    private static long seedD = Long.reverse(-7026623104812603988L);
    private static int maskA = (8 >>> 2 | 8 << ~2 + 1) & ~0;
    private static int maskB = -1 >>> 162 | -1 << ~162 + 1;
    private static long seedE = Long.reverse(-7026623104812603988L);
    private static int cacheSize = Integer.reverse(-1073741824);
    private static int encryptedSize = (48 >>> 4 | 48 << ~4 + 1) & ~0;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long keySeed;

    private static void initStrings() {
        try {
            keySeed = 3865751851355225647L;
            long decryptingKey1 = keySeed ^ 0xD3100D9ADA836850L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes2 = new byte[8];
            bytes2[0] = (byte) (decryptingKey1 >>> 56);
            for (int i = 1; i < bytes2.length; i++) {
                bytes2[i] = (byte) (decryptingKey1 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(bytes2)), new IvParameterSpec(new byte[8]));
            for (int i2 = 0; i2 < 1; i2++) {
                switch (i2) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 37, 65);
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

    // Decrypts the string at the given index and caches the result; looked up by name from bootstrap.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptingKey2 = j ^ 0x56L ^ 0xD3100D9ADA836850L;
        if (decryptedCache[i] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 19, 66));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (decryptingKey2 >>> 56);
            for (int i2 = 1; i2 < bytes.length; i2++) {
                bytes[i2] = (byte) (decryptingKey2 << i2 * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    // Bootstrap for the dynamic call sites: binds them to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 7, 66),
                            AuthSession.class.getClassLoader())).asType(methodType));
        } catch (Exception e2) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 7, 67) + str
                    + StringDecoder7.E("", (byte) 7, 69) + methodType.toString(), e2);
        }
    }

    private static String invokeSite0(int value0, long value1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                siteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value0, value1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(AuthSession.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    private static MethodType siteType() {
        return MethodType.methodType(
                String.class,
                new Class[]{int.class, long.class}
        );
    }

    private static String invokeSite1(int value0, long value1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                siteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value0, value1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String invokeSite2(int value0, long value1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                siteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(value0, value1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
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
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());

            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    static {
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

}
