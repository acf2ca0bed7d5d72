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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class RecordQuery {
    private static long SEED_LONG_B = Long.reverse(-5883702538799622188L);
    private static int MAX_PORT = 65535;
    private static long SEED_LONG_O = Long.reverse(-5883702538799622188L);
    private static long SEED_LONG_Q = Long.reverse(5933742883420559316L);
    private static long SITE_LONG_R = Long.reverse(-288230376151711744L);
    private static int SPLIT_INDEX = 5;
    private static long SEED_LONG_V = Long.reverse(5933742883420559316L);
    private static long SEED_LONG_W = Long.reverse(-288230376151711744L);
    private static int ERR_INDEX_U = 6;
    private static int HOST_INDEX = 3;
    private static long SEED_LONG_K = Long.reverse(5933742883420559316L);
    private static long SEED_LONG_L = Long.reverse(-288230376151711744L);
    private static int MASK_N = -1;
    private static int MASK_M = 4;
    private final String username;
    private final String password;
    private final Properties properties;
    private static int PORT_INDEX = 1;
    private static int HOST_ZERO_INDEX = 0;
    private final String host;
    private static int TABLE_SIZE_Z = 7;

    private static long SEED_LONG_F = Long.reverse(-288230376151711744L);

    private static long DES_KEY_SEED = 3164644377843145290L;
    private static int SPLIT_LIMIT = 1;
    private static int PORT_SHIFT_D = 1;
    private static long SEED_LONG_E = Long.reverse(5933742883420559316L);
    // Encrypted strings table
    private static int TABLE_SIZE_AA = 7;

    private static int ZERO_INT = 0;
    private static int PAD_INT = 2;
    private static long KEY_LONG_H = Long.reverse(5933742883420559316L);
    private final int port;
    // Cache for decrypted strings
    private static String[] decryptedCache = new String[TABLE_SIZE_Z];
    private final String name;
    private static int ERR_INDEX_X = 1;
    private static long SEED_LONG_E_2 = Long.reverse(-288230376151711744L);

    // Encrypted strings (Base64)
    private static String[] encryptedStrings = new String[TABLE_SIZE_AA];

    static {
        initStrings();
    }

    public static RecordQuery parse(
            String input, String name, String username, String password, Properties properties, int defaultPort) {
        String[] split = input.split(decodeSeparator(SPLIT_INDEX, SEED_LONG_Q ^ SITE_LONG_R));
        int port;
        try {
            port = split.length > SPLIT_LIMIT
                    ? Integer.parseInt(split[PORT_INDEX])
                    : defaultPort;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(decodePortError(ERR_INDEX_U, SEED_LONG_V ^ SEED_LONG_W) + split[ERR_INDEX_X]);
        }
        return create(
                split.length > 0 ? split[HOST_ZERO_INDEX] : input, port, name, username, password, properties);
    }

    private RecordQuery(
            String host, int port, String name, String username, String password, Properties properties) {
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException(decodeHostError(ZERO_INT, SEED_LONG_B));
        } else if (port <= 0 || port > MAX_PORT) {
            throw new IllegalArgumentException(decodePortRangeError(PORT_SHIFT_D, SEED_LONG_E ^ SEED_LONG_E_2) + port);
        } else if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException(decodeNameError(PAD_INT, KEY_LONG_H ^ SEED_LONG_F));
        } else if (username == null) {
            throw new IllegalArgumentException(decodeUsernameError(HOST_INDEX, SEED_LONG_K ^ SEED_LONG_L));
        } else if (password == null) {
            throw new IllegalArgumentException(decodePasswordError(MASK_N & MASK_M, SEED_LONG_O));
        }
        this.host = host;
        this.port = port;
        this.name = name;
        this.username = username;
        this.password = password;
        this.properties = properties;
    }

    public static RecordQuery create(
            String host, int port, String name, String username, String password, Properties properties) {
        return new RecordQuery(host, port, name, username, password, properties);
    }

    // Method to initialize encrypted strings
    private static void initStrings() {
        try {
            // Decryption key
            long desKeySeed = DES_KEY_SEED;
            long keyLong = desKeySeed ^ 0xfd41f874fc1f4378L; // XOR with fixed value

            // Initialize cipher
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // Generate key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            // Initialize decryption
            IvParameterSpec iv = new IvParameterSpec(new byte[8]); // 8-byte Initialization Vector
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // Fill the encrypted strings table
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] =
                                StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[1] =
                                StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[2] =
                                StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[3] =
                                StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[4] =
                                StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[5] =
                                StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[6] =
                                StringDecoder7.C("", (byte) 87, 67);
                        break;
                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[1] =
                                StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[2] =
                                StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[3] =
                                StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[4] =
                                StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[5] =
                                StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[6] =
                                StringDecoder7.D("", (byte) 87, 68);
                        break;
                    case 2:
                        encryptedStrings[0] =
                                StringDecoder7.C("", (byte) 87, 67);
                        break;
                    case 4:
                        encryptedStrings[0] =
                                StringDecoder7.B("", (byte) 87, 66);
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow0(e);
        }
    }

    // Bootstrap that links a call site to the string decryption method
    private static Object bootstrapStatic(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                            RecordQuery.class,
                            new String(new byte[] {97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("", (byte) 27, 68), RecordQuery.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 27, 65) + name
                    + StringDecoder7.A("", (byte) 27, 65) + type.toString(), e);
        }
    }

    // Method to decrypt and return a string at the specified index
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    InvalidKeySpecException,
                    BadPaddingException,
                    IllegalBlockSizeException {
        long desKeySeed = seed;
        desKeySeed ^= 63;
        long keyLong = desKeySeed ^ 0xfd41f874fc1f4378L; // XOR with fixed value

        // Check if already decrypted
        if (decryptedCache[index] == null) {
            // Initialize cipher (only if needed)
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 105, 70));
            }

            // Generate key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            // Initialize decryption
            IvParameterSpec iv = new IvParameterSpec(new byte[8]); // 8-byte Initialization Vector
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // Decrypt and store
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow0(Throwable t) throws T {
        throw (T) t;
    }

    // Resolves an encrypted string through a lazily linked call site
    private static String decodeSeparator(int idx, long seed) {
        CallSiteLinkage linksite = CallSiteLinkage.cells.get(0);
        if (linksite == null) {
            try {
                linksite = CallSiteLinkage.keep(
                        0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linksite = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linksite.get())
                    .getTarget()
                    .invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linkh = CallSiteLinkage.cells.get(1);
        if (linkh == null) {
            try {
                linkh = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(RecordQuery.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException err) {
                linkh = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                linkh = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linkh.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decodeType() {
        Class<?>[] types = new Class[] {int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    private static String decodePortError(int idx, long seed) {
        CallSiteLinkage linksite = CallSiteLinkage.cells.get(2);
        if (linksite == null) {
            try {
                linksite = CallSiteLinkage.keep(
                        2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linksite = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linksite.get())
                    .getTarget()
                    .invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeUsernameError(int idx, long seed) {
        CallSiteLinkage linksite = CallSiteLinkage.cells.get(3);
        if (linksite == null) {
            try {
                linksite = CallSiteLinkage.keep(
                        3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linksite = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linksite.get())
                    .getTarget()
                    .invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodePasswordError(int idx, long seed) {
        CallSiteLinkage linksite = CallSiteLinkage.cells.get(4);
        if (linksite == null) {
            try {
                linksite = CallSiteLinkage.keep(
                        4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linksite = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linksite.get())
                    .getTarget()
                    .invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeNameError(int idx, long seed) {
        CallSiteLinkage linksite = CallSiteLinkage.cells.get(5);
        if (linksite == null) {
            try {
                linksite = CallSiteLinkage.keep(
                        5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linksite = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linksite.get())
                    .getTarget()
                    .invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodePortRangeError(int idx, long seed) {
        CallSiteLinkage linksite = CallSiteLinkage.cells.get(6);
        if (linksite == null) {
            try {
                linksite = CallSiteLinkage.keep(
                        6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linksite = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linksite.get())
                    .getTarget()
                    .invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeHostError(int idx, long seed) {
        CallSiteLinkage linksite = CallSiteLinkage.cells.get(7);
        if (linksite == null) {
            try {
                linksite = CallSiteLinkage.keep(
                        7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linksite = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linksite.get())
                    .getTarget()
                    .invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static CallSiteLinkage keep(int idx, Object v, LinkageError e) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(v, e));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                Object ret = mh.invokeWithArguments(args);
                if ((ret instanceof CallSite)) {
                    if (((CallSite) ret).getTarget().type().equals(args[2])) {
                        return ret;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2
                        || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if ((e.getCause() instanceof LinkageError)) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if ((e instanceof IllegalAccessException)) {
                err = new IllegalAccessError(e.getMessage());
            }
            if ((e instanceof NoSuchMethodException)) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if ((e instanceof NoSuchFieldException)) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
