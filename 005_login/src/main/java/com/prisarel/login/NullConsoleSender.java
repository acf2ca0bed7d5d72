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

public class NullConsoleSender implements Plugin2 {

    public static final NullConsoleSender INSTANCE;
    private static int nameIndex = Integer.reverse(0);
    private static long keyB = Long.reverse(7996711953773117382L);
    private static long keyD = Long.reverse(8791026472627208192L);
    private static String[] encoded;
    private static String[] decoded;
    private static int enabled = (524288 >>> 19 | 524288 << ~19 + 1) & ~0;
    private static int verbose = Integer.reverse(Integer.MIN_VALUE);
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encodedSize = 1048576 >>> 116 | 1048576 << ~116 + 1;
    private static long seedKey;

    static {
        decoded = new String[cacheSize];
        encoded = new String[encodedSize];
        initTables();
        INSTANCE = new NullConsoleSender();
    }

    // Resolved by name through the call-site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long dynamicKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long staticKey = dynamicKey ^ 0x5eL ^ 0x710c9eff2b70575cL;

        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 100, 70));
            }

            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (staticKey >>> (8 * (8 - 1)));

            for (int i = 1; i < 8; ++i)
                keyAsBytes[i] = (byte) (staticKey << i * 8 >>> (8 * (8 - 1)));

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    @Generated
    private NullConsoleSender() {}

    @Override
    public boolean isEnabled(String playerName) {
        return enabled != 0;
    }

    private static void initTables() {
        try {
            seedKey = 7204673030014918518L;
            long initKey = (seedKey ^ 0x710c9eff2b70575cL);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyAsBytes = new byte[8];
            keyAsBytes[0] = (byte) (initKey >>> 56);

            for (int i = 1; i < 8; ++i)
                keyAsBytes[i] = (byte) (initKey << i * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0, encodedCount = 1; i < encodedCount; i++) {
                switch (i) {
                    case 0:
                        encoded[0] = StringDecoder7.F("", (byte) 74, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("", (byte) 74, 70);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.A("", (byte) 74, 65);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("", (byte) 74, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public <T> T resolve() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void print(String message) {
        System.out.println(Formatter.replacePattern(message, verbose != 0));
    }

    @Override
    public String getName() {
        return linkSite(nameIndex, (keyB ^ keyD));
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(NullConsoleSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 75, 66),
                            NullConsoleSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 75, 67) + name
                    + StringDecoder7.B("", (byte) 75, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NullConsoleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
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
    private static String linkSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {

            throw (T) error;

        }
    }
}
