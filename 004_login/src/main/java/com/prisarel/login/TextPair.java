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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.Getter;

@AllArgsConstructor
public class TextPair {
    @Getter private final String text;

    @Nullable
    @Getter private final String suffix;

    private static long keySeed;
    private static String[] cache;
    private static String[] encoded;
    private static int cacheSize;
    private static int encodedSize;
    private static int prefixIndex = (0 >>> 149 | 0 << -149) & ~0;
    private static long prefixKey;
    private static long prefixKeyMask;
    private static int middleIndex;
    private static long middleKey;
    private static int tailIndex;
    private static long tailKey;
    private static long tailKeyMask;

    static {
        prefixKey = Long.reverse(-6467685623129828189L);
        prefixKeyMask = Long.reverse(-6485183463413514240L);
        middleIndex = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
        middleKey = Long.reverse(17497840283686051L);
        tailIndex = 4194304 >>> 213 | 4194304 << -213;
        tailKey = Long.reverse(-6467685623129828189L);
        tailKeyMask = Long.reverse(-6485183463413514240L);
        cacheSize = Integer.reverse(-1073741824);
        encodedSize = Integer.reverse(-1073741824);
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        initStrings();
    }

    // Decrypts the string at the given index once and caches it; the bootstrap method finds it by the name "a".
    private static String a(int stringIndex, long time) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long b = time ^ 0x65L ^ 0x9515f02e2248060cL;
        String value = cache[stringIndex];
        if (value != null) {
            return value;
        }
        final Cipher cipher;
        try {
            final String transformation = new String(new byte[]{  }, StandardCharsets.UTF_8);
            cipher = Cipher.getInstance(transformation);
        } catch (Exception e) {
            throw new RuntimeException(DecoderThree.decode("",(byte)(34+17), 69));
        }
        final SecretKeyFactory keyFactory;
        try {
            final String algorithm = new String(new byte[]{  }, StandardCharsets.UTF_8);
            keyFactory = SecretKeyFactory.getInstance(algorithm);
        } catch (Exception e) {
            throw new RuntimeException(DecoderThree.decode("",(byte)(34+17), 69));
        }
        final byte[] key = new byte[8];
        key[0] = (byte) (b >>> 56);
        for (int i = 1; i < key.length; i++) {
            key[i] = (byte) ((b << (i * 8)) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        value = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[stringIndex])), StandardCharsets.UTF_8);
        cache[stringIndex] = value;
        return value;
    }

    private static void initStrings() {
        try {
            keySeed = -4240052915540820891L;
            final long k = keySeed ^ 0x9515f02e2248060cL;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            byte[] key;
            cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) ((k << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encoded[0] = StringDecoderC.decode("", (byte)(52+34), 66);
                        encoded[1] = StringDecoderNine.decode("", (byte)(52+34), 68);
                        encoded[2] = DecoderSix.decode("", (byte)(52+34), 67);
                        break;
                    case 1:
                        encoded[0] = ButtonTable.decode("", (byte)(52+34), 69);
                        encoded[1] = ConfigTable.decode("", (byte)(52+34), 68);
                        encoded[2] = DesStringDecoderD.decode("", (byte)(52+34), 69);
                        break;
                    case 2:
                        encoded[0] = EncodedTextE.decode("", (byte)(52+34), 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoderC.decodeAlternate("", (byte)(52+34), 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Generated
    public String toString() {
        return prefixSite(prefixIndex, prefixKey ^ prefixKeyMask) + getText() + middleSite(middleIndex, middleKey) + getSuffix() + tailSite(tailIndex, tailKey ^ tailKeyMask);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) { try { return new MutableCallSite(lookup.findStatic(TextPair.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(ExceptionMessageDecoder.decodeDescriptor("",(byte)(4+31), 67), TextPair.class.getClassLoader())).asType(type)); } catch (Exception e) { throw new RuntimeException(ExceptionMessageDecoder.decodeMessagePart("",(byte)(4+31), 66) + name + EncodedTextE.decodeMessagePart("",(byte)(4+31), 67) + type.toString(), e); } }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<CallSiteCache>(4);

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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(TextPair.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, args);
    }

    private static String prefixSite(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType stringSiteType() {
        Class<?>[] args = {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, args);
    }

    private static String middleSite(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String tailSite(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
