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

/**
 * CipherLoginRecord whose four string arguments are decrypted through lazily linked call sites.
 */
public class LoginStringDecryptor extends CipherLoginRecord {

    private static int intKeyC = (16384 >>> 45 | 16384 << ~45 + 1) & ~0;
    private static long longKeyF = Long.reverse(-4008171574692707684L);
    private static int encodedStringCount2 = (134217728 >>> 153 | 134217728 << ~153 + 1) & ~0;
    private static long longKeyG = Long.reverse(-720575940379279360L);
    private static long longKeyB = Long.reverse(-720575940379279360L);
    private static long longKeyC = Long.reverse(-4008171574692707684L);
    private static long desKeySeed2;
    private static long longKeyD = Long.reverse(-720575940379279360L);
    private static long longKeyE = Long.reverse(4494624521782788764L);
    private static int intKeyA = Integer.reverse(0);
    private static int intKeyB = Integer.reverse(Integer.MIN_VALUE);
    private static long longKeyA = Long.reverse(-4008171574692707684L);
    private static int decodedStringCount = (128 >>> 165 | 128 << -165) & ~0;
    private static String[] decodedCache2 = new String[decodedStringCount];
    private static String[] encodedStrings3 = new String[encodedStringCount2];
    private static int intKeyE = Integer.reverse(-1073741824);
    private static int intKeyD = -1 >>> 63 | -1 << -63;

    static {
        initKeys();
    }

    private static void initKeys() {
        try {
            desKeySeed2 = 4125853362660312595L;
            long key = desKeySeed2 ^ 0xc696316685a59d65L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0x0:
                        encodedStrings3[0x0] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings3[0x1] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings3[0x2] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings3[0x3] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    case 0x1:
                        encodedStrings3[0x0] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings3[0x1] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings3[0x2] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings3[0x3] = StringDecoder7.A("", (byte) 10, 65);
                        break;
                    case 0x2:
                        encodedStrings3[0x0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 0x4:
                        encodedStrings3[0x0] = StringDecoder7.D("", (byte) 10, 68);
                        break;

                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Bootstrap method for the decode call sites; finds the static method {@code a} by name
     * and adapts it to the requested method type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginStringDecryptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 95, 70),
                            LoginStringDecryptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67) + name + StringDecoder7.E("", (byte) 95, 69) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap(), so it keeps the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 111L ^ 0xc696316685a59d65L;
        if (LoginStringDecryptor.decodedCache2[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 51, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LoginStringDecryptor.decodedCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginStringDecryptor.encodedStrings3[index])), StandardCharsets.UTF_8);

        }
        return LoginStringDecryptor.decodedCache2[index];
    }


    public LoginStringDecryptor(AuthContext authContext, ConfigSource classLoaderSource) {
        super(authContext, classLoaderSource, decodeSite0(intKeyA, longKeyA ^ longKeyB), decodeSite1(intKeyB, longKeyC ^ longKeyD), decodeSite2(intKeyC & intKeyD, longKeyE), decodeSite3(intKeyE, longKeyF ^ longKeyG));
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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
                linked = Linkage.keep(1, (MethodHandles.lookup().findStatic(LoginStringDecryptor.class, "", bootstrapType())), null);
            } catch (ReflectiveOperationException failure) {
                linked = Linkage.keep(1, null, Linkage.failure(failure));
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

    private static String decodeSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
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

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                Object made = bootstrap.invokeWithArguments(arguments);
                Class<?> type = (Class<?>) arguments[2];
                return MethodHandles.identity(type).invoke(made);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) e2 = new NoSuchFieldError(e.getMessage());
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
