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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class StringDecoder5 implements ActionHandler {
    private static int firstChar;
    private static String[] decodedCache;
    private static int siteIndex;
    private static int minLength;
    private static int trueFlags;
    private static int argCount;
    private static int decodedCacheSize;
    private static long siteKeyA;
    private static int arrayLength;
    private static int randomBound;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static int zeroIndex;
    private static int firstCharIndex;
    private static int falseFlags;
    private static int threshold;
    private static long seed;
    private static long siteKeyB;
    private final PluginContext context;
    private static int flagBit;
    private static int excludedId = 0x2400 >>> 10 | 0x2400 << -10;
    private static final int flagMask;
    private static int lastCharOffset;

    private static int lastChar;

    static {
        threshold = 2;
        trueFlags = 1;
        falseFlags = 0;
        argCount = 0;
        arrayLength = 1;
        zeroIndex = 0;
        randomBound = 100;
        minLength = 2;
        firstCharIndex = 0;
        firstChar = 91;
        lastCharOffset = 1;
        lastChar = 93;
        siteIndex = 0;
        siteKeyA = 0x1fb60e7bba0f4d57L;
        siteKeyB = 0x34L;
        decodedCacheSize = 1;
        encodedCount = 1;
        flagBit = 2;

        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];

        initEncodedStrings();

        flagMask = flagBit;
    }

    // Decrypts the encoded string at the given index once (DES, key derived from base) and caches it.
    private static String a(int id, long base) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long merged = 0xf7f78b75787f743eL;
        base ^= 0x34L;
        long key = base ^ merged;

        if (decodedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                },
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                },
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 57,
                        65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(2,
                    secretKey,
                    new IvParameterSpec(new byte[8]));
            decodedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
                    StandardCharsets.UTF_8);
        }

        return decodedCache[id];
    }

    // Bootstrap that links a call site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String descriptor, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(
                    StringDecoder5.class,
                    new String(new byte[]{
                            0x61
                    },
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) 123,
                            69),
                    StringDecoder5.class.getClassLoader())
            ).asType(type);
            return new MutableCallSite(target);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 123,
                    67) + descriptor + StringDecoder7.D("",
                    (byte) 123,
                    68) + type.toString(), e);
        }
    }

    @Override
    public boolean isEnabledFor(PluginHost host, AuthPlayer player, ServerConnection2 connection) {
        return (!host.getConfiguration().isEnabled() && host.getPlatform().getId() != excludedId && RandomStrings.getRandom().nextInt(randomBound) <= threshold) ? (trueFlags & 1) != 0 : (falseFlags & 1) != 0;
    }

    @Override
    public StringCipher3[] resolveCallbacks(PluginHost host, AuthPlayer player, ServerConnection2 connection, Messenger2 sink) {
        Messages.handle(player, LogLevel.NOTICE, text -> {
            // Text wrapped in brackets is sent together with the decrypted string
            if (text.trim().length() > minLength
                    && text.charAt(firstCharIndex) == firstChar
                    && text.charAt(text.length() - lastCharOffset) == lastChar) {
                sink.sendMessage(text, linkedDecrypt(siteIndex, siteKeyA ^ siteKeyB));
            } else {
                sink.sendPlainTitle(text);
            }
        }, new Object[argCount]);
        Callback[] callbacks = new Callback[arrayLength];
        callbacks[zeroIndex] = Callback.DEFAULT;
        return StringCipher3.resolveAll(player, callbacks);
    }

    private static void initEncodedStrings() {
        long key;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] keyBytes;
        try {
            seed = 2285029785502436695L;
            key = seed ^ 0xf7f78b75787f743eL;
            cipher = Cipher.getInstance(new String(new byte[]{
            },
                    StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
            },
                    StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (key << (8 * i) >>> 56);
        }

        SecretKey secretKey = null;
        try {
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(2,
                    secretKey,
                    new IvParameterSpec(new byte[8]));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

        for (int i = 0, count = 1; i < count; ++i) {
            switch (i) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.A("",
                            (byte) 90,
                            65);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.F("",
                            (byte) 90,
                            70);
                    break;
                }
                case 2: {
                    encodedStrings[0] = StringDecoder7.F("",
                            (byte) 90,
                            70);
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.B("",
                            (byte) 90,
                            66);
                }
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedDecrypt(int id, long base) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{
                        },
                                StandardCharsets.UTF_8),
                        decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(id, base);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                StringDecoder5.class,
                                new String(new byte[]{
                                },
                                        StandardCharsets.UTF_8),
                                bootstrapType()),
                        null);
            } catch (java.lang.ReflectiveOperationException error) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (java.lang.LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, params);
    }

    // Caches linked call sites and method handles, or the error raised while linking them.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object out;
            try {
                out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
            return out;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(t.getMessage());
            if (t instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(t.getMessage());
            }
            if (t instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(t.getMessage());
            }
            if (t instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(t.getMessage());
            }
            error.initCause(t.getCause() == null ? t : t.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
