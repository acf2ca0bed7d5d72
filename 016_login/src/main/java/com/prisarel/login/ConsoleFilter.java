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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ConsoleFilter implements ArgumentFilter {
    private static int stringCount;
    private static long markerKey;
    private static long seed;
    private static long separatorKey;
    private static int cachedIndex;
    private static long cachedKey;
    private static String[] encrypted;
    private static int argCount = Integer.reverse(1073741824);
    private final ProfileCache provider;
    private static int separatorIndex;
    private static int commandPrefix;
    private static int defaultResult;
    private static int cacheSize;
    private static final String CACHED_TEXT;
    private static int markerIndex = Integer.reverse(0);
    private static int indexMask;
    private static int commandArgIndex;
    private static int commandPartIndex;
    private static String[] decrypted;
    private static long markerMask;

    static {
        markerKey = Long.reverse(5942620422789523338L);
        markerMask = Long.reverse(-1585267068834414592L);
        commandPrefix = (1540096 >>> 143 | 1540096 << -143) & ~0;
        commandArgIndex = 8 >>> 99 | 8 << ~99 + 1;
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKey = Long.reverse(-5154249059051378806L);
        commandPartIndex = 0 >>> 182 | 0 << -182;
        defaultResult = (0 >>> 202 | 0 << ~202 + 1) & ~0;
        cacheSize = Integer.reverse(-1073741824);
        stringCount = 50331648 >>> 216 | 50331648 << -216;
        cachedIndex = 4194304 >>> 21 | 4194304 << -21;
        indexMask = Integer.reverse(-1);
        cachedKey = Long.reverse(-5154249059051378806L);
        decrypted = new String[cacheSize];
        encrypted = new String[stringCount];
        initStrings();
        CACHED_TEXT = decodeCached(cachedIndex & indexMask, cachedKey);
    }

    // Links the dynamic call sites to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConsoleFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 24, 70), ConsoleFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 24, 70) + name
                    + StringDecoder7.E("", (byte) 24, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int key, long iv) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = iv ^ 0x57L ^ 0xf8e6fa9bdb5a8e7cL;
        if (decrypted[key] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 46, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[key])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[key];
    }

    private static void initStrings() {
        try {
            seed = 5901856124960120394L;
            long derivedKey = seed ^ 0xf8e6fa9bdb5a8e7cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 124, 67);
                        encrypted[1] = StringDecoder7.D("", (byte) 124, 68);
                        encrypted[2] = StringDecoder7.D("", (byte) 124, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("", (byte) 124, 66);
                        encrypted[1] = StringDecoder7.E("", (byte) 124, 69);
                        encrypted[2] = StringDecoder7.A("", (byte) 124, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 124, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 124, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw $throw(t);
        }
    }

    @Override
    public boolean filter(String source, String message, Object... args) {
        if (args.length == argCount && message.contains(decodeMarker(markerIndex, markerKey ^ markerMask))) {
            String command = ((char) commandPrefix + (String) args[commandArgIndex])
                    .split(decodeSeparator(separatorIndex, separatorKey))[commandPartIndex]
                    .toLowerCase(Locale.ENGLISH);
            return provider.getLabels().stream().anyMatch(command::equals);
        }
        return defaultResult != 0;
    }

    ConsoleFilter(ProfileCache provider) {
        this.provider = provider;
    }

    private static <T extends Throwable> RuntimeException $throw(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeCached(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ConsoleFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeMarker(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
