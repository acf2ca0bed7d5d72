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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher {

    private static String[] cache;
    private static long seedC;
    private static long seedA;
    private static String[] encryptedStrings;
    private static int zero = Integer.reverse(0);
    private static long keyBits;
    private static int mask;
    private static int bound;
    private static long negativeBoundKey;
    private static int cacheSize;
    private static final SecureRandom secureRandom;
    private static final Random random;
    private static long seedB;
    private static int left;
    private static int zeroIndex = 0 >>> 122 | 0 << -122;
    private static int nonPositiveIndex;
    private static long seedD;

    static {
        seedA = Long.reverse(3716307369888536897L);
        seedB = Long.reverse(8791026472627208192L);
        mask = (8 >>> 131 | 8 << -131) & ~0;
        negativeBoundKey = Long.reverse(5301574438722951489L);
        nonPositiveIndex = Integer.reverse(1073741824);
        seedC = Long.reverse(3716307369888536897L);
        seedD = Long.reverse(8791026472627208192L);
        bound = (0 >>> 120 | 0 << ~120 + 1) & ~0;
        cacheSize = 393216 >>> 81 | 393216 << ~81 + 1;
        left = Integer.reverse(-1073741824);
        cache = new String[cacheSize];
        encryptedStrings = new String[left];
        initStrings();
        random = new Random();
        secureRandom = new SecureRandom();
    }

    public static String randomString(char[] chars, int length) {
        StringBuilder randomStr = new StringBuilder();

        for (int i = bound; i < length; ++i) {
            int randomIndex = secureRandom.nextInt(chars.length);
            randomStr.append(chars[randomIndex]);
        }

        return randomStr.toString();
    }

    public static int nextInt(int bound) {
        return bound == 0 ? zero : random.nextInt(bound);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle methodHandle = lookup.findStatic(StringCipher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)97, 65), StringCipher.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)97, 68) + name + StringDecoder7.D("", (byte)97, 68) + type.toString(), e);
        }
    }

    public static String decryptWith(CharPool pool, int length) {
        return randomString(pool.chars, length);
    }

    // Resolved by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x5eL;
        key ^= 0x2e93e4d9680e9e48L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)65, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    public static Random getRandom() {
        return random;
    }

    public static String randomString(String charset, int length) {
        return randomString(charset.toCharArray(), length);
    }

    public static int randomInRange(int min, int max) {
        if (min == max) {
            throw new IllegalArgumentException(sameBoundsMessage(zeroIndex, seedA ^ seedB));
        }
        if (min < 0) {
            throw new IllegalArgumentException(negativeBoundMessage(mask, negativeBoundKey));
        }
        if (max <= 0) {
            throw new IllegalArgumentException(nonPositiveBoundMessage(nonPositiveIndex, seedC ^ seedD));
        }
        if (min > max) {
            int temp = min;
            min = max;
            max = temp;
        }
        int range = max - min;
        return min + nextInt(range);
    }

    private static void initStrings() {
        try {
            keyBits = -9035634484155823668L;
            long key = keyBits ^ 0x2e93e4d9680e9e48L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;

            for (int index = 0; index < n; ++index) {
                switch (index) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)107, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)107, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)107, 69);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)107, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)107, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)107, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)107, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)107, 70);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String sameBoundsMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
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
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(StringCipher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.store(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType messageType() {
        Class<?>[] p = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String negativeBoundMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nonPositiveBoundMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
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

        static CallSiteCache store(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object obj = boot.invokeWithArguments(args);
                if (obj instanceof CallSite) {
                    CallSite site = (CallSite)obj;
                    if (!site.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return obj;
                }

                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError)throwable.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
                if (throwable instanceof IllegalAccessException) {
                    error = new IllegalAccessError(throwable.getMessage());
                }

                if (throwable instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(throwable.getMessage());
                }

                if (throwable instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(throwable.getMessage());
                }

                error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
                return error;
            }
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
