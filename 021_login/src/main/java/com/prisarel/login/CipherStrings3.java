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

import lombok.Generated;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@RequiredArgsConstructor
public class CipherStrings3 {

    private static final long keySeed;

    private static final int cacheSize = (5120 >>> 234 | 5120 << -234) & ~0;
    private static final int encodedSize = (81920 >>> 238 | 81920 << ~238 + 1) & ~0;
    private static final String[] encoded = new String[encodedSize];
    private static final String[] cache = new String[cacheSize];

    static {
        keySeed = 5278986260505474282L;
        initTables();
    }

    private static final int targetIndex = Integer.reverse(0);
    private static final long targetKey = Long.reverse(-3950472732032023918L);
    private static final int replacementIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final long replacementKey = Long.reverse(6281705621353742994L);
    private static final long replacementMask = Long.reverse(-7061644215716937728L);
    private static final int openingIndex = Integer.reverse(1073741824);
    private static final long openingKey = Long.reverse(6281705621353742994L);
    private static final long openingMask = Long.reverse(-7061644215716937728L);
    private static final int separatorIndex = Integer.reverse(-1073741824);
    private static final long separatorKey = Long.reverse(-3950472732032023918L);
    private static final int closingIndex = (8388608 >>> 149 | 8388608 << -149) & ~0;
    private static final long closingKey = Long.reverse(6281705621353742994L);
    private static final long closingMask = Long.reverse(-7061644215716937728L);

    public static CipherStrings3 create(String tail, String head) {
        return new CipherStrings3(head.replace(string0(targetIndex, targetKey), string1(replacementIndex, replacementKey ^ replacementMask)), tail);
    }

    @Override
    @Generated
    public String toString() {
        return string2(openingIndex, openingKey ^ openingMask) + getHead() + string3(separatorIndex, separatorKey) + getTail() + string4(closingIndex, closingKey ^ closingMask);
    }

    @SneakyThrows
    private static void initTables() {
        long seed = keySeed ^ 0xDB233E18E7C5E9C5L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] key = new byte[8];
        key[0] = (byte) (seed >>> 56);
        for (int i = 1; i < 8; i++) {
            key[i] = (byte) ((seed << (i << 3)) >>> 56);
        }
        cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

        for (int i = 0; i < 1; i++) {
            switch (i) {
                case 0:
                    encoded[0] = StringDecoder7.E("", (byte) 79, 69);
                    encoded[1] = StringDecoder7.A("", (byte) 79, 65);
                    encoded[2] = StringDecoder7.C("", (byte) 79, 67);
                    encoded[3] = StringDecoder7.B("", (byte) 79, 66);
                    encoded[4] = StringDecoder7.F("", (byte) 79, 70);
                    break;
                case 1:
                    encoded[0] = StringDecoder7.A("", (byte) 79, 65);
                    encoded[1] = StringDecoder7.E("", (byte) 79, 69);
                    encoded[2] = StringDecoder7.B("", (byte) 79, 66);
                    encoded[3] = StringDecoder7.C("", (byte) 79, 67);
                    encoded[4] = StringDecoder7.D("", (byte) 79, 68);
                    break;
                case 2:
                    encoded[0] = StringDecoder7.C("", (byte) 79, 67);
                    break;
                case 4:
                    encoded[0] = StringDecoder7.E("", (byte) 79, 69);
                    break;
            }
        }
    }

    // Decrypts the table entry at the given position once and caches the result.
    private static String a(int position, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = k ^ 0x79L ^ 0xDB233E18E7C5E9C5L;
        if (cache[position] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 118, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((seed << (i << 3)) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            cache[position] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[position])), StandardCharsets.UTF_8);
        }
        return cache[position];
    }

    @Getter
    private final String head, tail;

    private static String string0(int i, long k) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string1(int i, long k) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string2(int i, long k) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string3(int i, long k) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String string4(int i, long k) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Bootstrap for the string call sites: links them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherStrings3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 9, 66), CipherStrings3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 9, 68) + s
                    + StringDecoder7.B("", (byte) 9, 66)
                    + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CipherStrings3.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
