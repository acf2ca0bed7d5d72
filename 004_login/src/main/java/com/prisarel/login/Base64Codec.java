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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Base64Codec {

    // decrypted messages, filled on first use
    private static String[] cache;

    private static int decodeTextIndex = Integer.reverse(0);

    private static int cacheSize;

    private static long seed;

    private static int encryptedSize;

    private static long encodeKey;

    // encrypted, Base64-encoded messages
    private static String[] encrypted;

    private static long decodeTextKey = Long.reverse(9079108874732607147L);

    private static long decodeBytesKey;

    private static int encodeTextIndex;

    private static long encodeMask;

    private static int decodeBytesIndex;

    private static int encodeIndex;

    private static long decodeTextMask = Long.reverse(-7782220156096217088L);

    private static long encodeTextKey;

    static {
        // message indices and keys, written as arithmetic
        decodeBytesIndex = Integer.reverse(Integer.MIN_VALUE);
        decodeBytesKey = Long.reverse(-1585415042880727381L);
        encodeTextIndex = (4096 >>> 171 | 4096 << -171) & ~0;
        encodeTextKey = Long.reverse(-1585415042880727381L);
        encodeIndex = Integer.reverse(-1073741824);
        encodeKey = Long.reverse(9079108874732607147L);
        encodeMask = Long.reverse(-7782220156096217088L);
        cacheSize = (2097152 >>> 243 | 2097152 << -243) & ~0;
        encryptedSize = Integer.reverse(536870912);
        cache = new String[cacheSize];
        encrypted = new String[encryptedSize];
        initEncodedStrings();
    }

    public static String decodeBase64Text(final String text) {
        if (text == null) {
            throw new IllegalArgumentException(nullTextMessage(decodeTextIndex, decodeTextKey ^ decodeTextMask));
        }
        return new String(decodeBase64(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    // links a call site to the method named by the bytes below
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Base64Codec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 37, 66), Base64Codec.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 37, 70) + name + StringDecoder7.A("", (byte) 37, 65)
                    + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            seed = -3068902048064929858L;
            long keySeed = seed ^ 0xc6c6421dd55fc957L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((keySeed << i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(key);
            c.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 101, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 101, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 101, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 101, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String encodeBase64(final byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException(nullBytesMessage(encodeIndex, encodeKey ^ encodeMask));
        }
        return new String(Base64.getEncoder().encode(bytes));
    }

    public static String encodeBase64Text(final String text) {
        if (text == null) {
            throw new IllegalArgumentException(nullEncodeTextMessage(encodeTextIndex, encodeTextKey));
        }
        return encodeBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    // decrypts and caches a message; linked by name from bootstrap
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = key ^ 0x29L ^ 0xc6c6421dd55fc957L;
        if (cache[idx] == null) {
            final Cipher c;
            final SecretKeyFactory factory;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 4, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keySeed << i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            c.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            cache[idx] = new String(c.doFinal(Base64.getDecoder().decode(encrypted[idx])),
                                StandardCharsets.UTF_8
            );
        }
        return cache[idx];
    }

    public static byte[] decodeBase64(final byte[] bytes) {
        try {
            return Base64.getDecoder().decode(bytes);
        } catch (Exception e) {
            throw new RuntimeException(decodeFailureMessage(decodeBytesIndex, decodeBytesKey),
                                                     e
            );
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nullTextMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(Base64Codec.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nullBytesMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullEncodeTextMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites and bootstrap handle, or the error that linking raised
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
