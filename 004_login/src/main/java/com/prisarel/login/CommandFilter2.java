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

import lombok.Generated;

public final class CommandFilter2 implements ArgumentFilter {
    private static int notFound;
    private static String[] decryptedCache;
    private static long stringKey;
    private final CommandAliasCache whitelist;
    private static final String tag;
    private static String[] encryptedStrings;
    private static long tagKeyPart1;
    private static long separatorKeyPart2;
    private static long markerLengthKeyPart1;
    private static int defaultResult;
    private static int minParts;
    private static int encryptedStringsCount;
    private static int commandPartIndex;
    private static long markerLengthKeyPart2;
    private static int separatorIndex;
    private static long markerKeyPart1;
    private static long markerKeyPart2;
    private static long tagKeyPart2;
    private static int cacheSize;
    private static long separatorKeyPart1;
    private static int tagIndex;
    private static int markerLengthIndex;
    private static int markerIndex = 0 >>> 100 | 0 << ~100 + 1;
    private static int minRemaining;

    static {
        markerKeyPart1 = Long.reverse(-8321667664908956669L);
        markerKeyPart2 = Long.reverse(-2449958197289549824L);
        notFound = Integer.reverse(-1);
        markerLengthIndex = Integer.reverse(Integer.MIN_VALUE);
        markerLengthKeyPart1 = Long.reverse(-8321667664908956669L);
        markerLengthKeyPart2 = Long.reverse(-2449958197289549824L);
        minRemaining = (512 >>> 137 | 512 << -137) & ~0;
        separatorIndex = Integer.reverse(1073741824);
        separatorKeyPart1 = Long.reverse(-8321667664908956669L);
        separatorKeyPart2 = Long.reverse(-2449958197289549824L);
        minParts = Integer.reverse(Integer.MIN_VALUE);
        commandPartIndex = 0 >>> 232 | 0 << -232;
        defaultResult = (0 >>> 36 | 0 << -36) & ~0;
        cacheSize = (8388608 >>> 53 | 8388608 << ~53 + 1) & ~0;
        encryptedStringsCount = Integer.reverse(536870912);
        tagIndex = (100663296 >>> 217 | 100663296 << -217) & ~0;
        tagKeyPart1 = Long.reverse(-8321667664908956669L);
        tagKeyPart2 = Long.reverse(-2449958197289549824L);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedStringsCount];
        loadEncryptedStrings();
        tag = decryptTag(tagIndex, tagKeyPart1 ^ tagKeyPart2);
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x7bL ^ 0xd962ba548dbf68bdL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 121, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandFilter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 123, 67), CommandFilter2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 123, 70) + name + StringDecoder7.D("", (byte) 123, 68)
                    + type.toString(), e);
        }
    }

    @Override
    public boolean filter(String addressData, String message, Object... objects) {
        int index = message.indexOf(decryptMarker(markerIndex, markerKeyPart1 ^ markerKeyPart2));
        if (index > notFound) {
            int startIndex = index + decryptLength(markerLengthIndex, markerLengthKeyPart1 ^ markerLengthKeyPart2).length();
            if (message.length() - startIndex > minRemaining) {
                String[] parts = message.substring(startIndex).split(decryptSplit(separatorIndex, separatorKeyPart1 ^ separatorKeyPart2));
                if (parts.length > minParts) {
                    String commandName = parts[commandPartIndex].toLowerCase(Locale.ENGLISH);
                    return whitelist.getAllowedNames().stream().anyMatch(commandName::equals);
                }
            }
        }
        return defaultResult != 0;
    }

    @Generated
    CommandFilter2(CommandAliasCache whitelist) {
        this.whitelist = whitelist;
    }

    private static void loadEncryptedStrings() {
        try {
            stringKey = -4597334700434996943L;
            long desKey = stringKey ^ 0xd962ba548dbf68bdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int enc = 0; enc < count; enc++) {
                switch (enc) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 89, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 89, 66);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 89, 66);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 89, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 89, 70);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 89, 69);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 89, 66);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 89, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 89, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 89, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptTag(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CommandFilter2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType stringType() {
        Class<?>[] paramTypes = {int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    private static String decryptMarker(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLength(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSplit(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds resolved call sites and method handles, one per cell index
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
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
