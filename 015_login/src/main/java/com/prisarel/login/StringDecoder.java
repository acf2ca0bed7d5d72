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

public class StringDecoder {

    static int notFound;

    static int propertyMask;

    static int prefixMask;

    static int decryptedCount;

    static int prefixIndex;

    static String[] decrypted;

    static String[] encrypted;

    static int separatorIndex;

    static int prefixedBegin;

    static int prefixedEnd;

    static long prefixKey;

    static int[] constants;

    static long separatorKey;

    static int encryptedCount;

    static long masterKey;

    static int propertyIndex;

    static long propertyKey;

    static int plainBegin;

    static int separatorMask;

    // Derives the call-site arguments and table sizes from the constant table.
    static {
        initConstants();
        prefixIndex = Integer.reverse(constants[0]);
        prefixMask = constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[1]) + constants[3];
        prefixKey = Long.reverse(2695319882754532007L);
        prefixedBegin = constants[4] >>> constants[5] | constants[4] << -constants[5];
        prefixedEnd = Integer.reverse(constants[6]);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorMask = (constants[1] >>> constants[7] | constants[1] << (constants[7] ^ constants[1]) + constants[3])
                & constants[1];
        separatorKey = Long.reverse(2695319882754532007L);
        notFound = (constants[1] >>> constants[8] | constants[1] << (constants[8] ^ constants[1]) + constants[3])
                & constants[1];
        plainBegin = constants[0] >>> constants[9] | constants[0] << (constants[9] ^ constants[1]) + constants[3];
        propertyIndex = Integer.reverse(constants[10]);
        propertyMask = Integer.reverse(constants[1]);
        propertyKey = Long.reverse(2695319882754532007L);
        decryptedCount = constants[11] >>> constants[12] | constants[11] << -constants[12];
        encryptedCount = Integer.reverse(constants[6]);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initEncryptedStrings();
    }

    static void initConstants() {
        constants = new int[16];
        constants[0] = (0x65 ^ 0x37) & ~(0x4f ^ 0x1d);
        constants[1] = -StringDecoder7.C("", (byte) 16, 67).length();
        constants[2] = 59 + 56 - 43 + 66;
        constants[3] = StringDecoder7.E("", (byte) 16, 69).length();
        constants[4] = 0x74 ^ 0x54;
        constants[5] = 0xe6 ^ 0xc2;
        constants[6] = -(-(~0x603 & 0x7e7f) & (~0x580 & 0x40007dfb));
        constants[7] = (0xf ^ 0x7c) + (66 + 95 - 120 + 104) - (104 + 42 - 65 + 62) + (0xa4 ^ 0xc3);
        constants[8] = 0xc3 ^ 0xba;
        constants[9] = 0x15 ^ 0x61;
        constants[10] = ~0x21fb & 0x400021fb;
        constants[11] = -(~0x1002 & 0x55f7) & (~0x3803 & 0x37df7);
        constants[12] = 0x39 ^ 0x29;
        constants[13] = 7 + 150 - -24 + 3 ^ 174 + 47 - 121 + 76;
        constants[14] = 0x5a ^ 0x62;
        constants[15] = StringDecoder7.A("", (byte) 16, 65).length();
    }

    /**
     * Parses the numeric part of the system property returned by {@link #getSystemProperty()}.
     *
     * @return the int value
     */
    public static int readPropertyInt() {
        String value = getSystemProperty();
        if (value.startsWith(decodePrefix(prefixIndex & prefixMask, prefixKey))) {
            value = value.substring(prefixedBegin, prefixedEnd);
            "".length();
            if (((0x37 ^ 0x2c) & ~(0x2f ^ 0x34)) > 0) {
                return (0x6d ^ 0x71) & ~(3 ^ 0x1f);
            }
        } else {
            int end = value.indexOf(decodeSeparator(separatorIndex & separatorMask, separatorKey));
            if (end != notFound) {
                value = value.substring(plainBegin, end);
            }
        }
        return Integer.parseInt(value);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long keyLong) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLongMixed = keyLong ^ 0x50L ^ 0x232929b43fb5a325L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("",
                        (byte) 88, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("",
                        (byte) 88, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 88, 68));
            }
            "".length();
            if (null != null) {
                return null;
            }
            byte[] key = new byte[constants[13]];
            key[constants[0]] = (byte) (int) (keyLongMixed >>> constants[14]);
            int i = constants[3];
            while (i < constants[13]) {
                key[i] = (byte) (int) (keyLongMixed << i * constants[13] >>> constants[14]);
                i++;
                "".length();
                if (((0xb5 ^ 0xaf ^ (0x24 ^ 0x16)) & (0xec ^ 0x94 ^ (0x7a ^ 0x2a)
                        ^ -StringDecoder7.E("", (byte) 88, 69)
                        .length())) != 0) {
                    return null;
                }
            }
            cipher.init(constants[15], secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[constants[13]]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    static void initEncryptedStrings() {
        try {
            masterKey = -1925986047493282060L;
            long keyLong = masterKey ^ 0x232929b43fb5a325L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("",
                    (byte) 45, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("",
                    (byte) 45, 68));
            byte[] key = new byte[constants[13]];
            key[constants[0]] = (byte) (int) (keyLong >>> constants[14]);
            int i = constants[3];
            while (i < constants[13]) {
                key[i] = (byte) (int) (keyLong << i * constants[13] >>> constants[14]);
                i++;
                "".length();
                if (StringDecoder7.A("", (byte) 45, 65).length()
                        >= StringDecoder7.D("", (byte) 45, 68)
                        .length()) {
                    return;
                }
            }
            cipher.init(constants[15], secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[constants[13]]));
            int count = constants[3];
            int index = constants[0];
            while (index < count) {
                switch (index) {
                    case 0:
                        {
                            encrypted[constants[0]] = StringDecoder7.C("",
                                    (byte) 45, 67);
                            encrypted[constants[3]] = StringDecoder7.F("",
                                    (byte) 45, 70);
                            encrypted[constants[15]] = StringDecoder7.F("",
                                    (byte) 45, 70);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encrypted[constants[0]] = StringDecoder7.E("",
                                    (byte) 45, 69);
                            encrypted[constants[3]] = StringDecoder7.A("",
                                    (byte) 45, 65);
                            encrypted[constants[15]] = StringDecoder7.F("",
                                    (byte) 45, 70);
                            "".length();
                            if (-(0x4f ^ 0x4b) > 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encrypted[constants[0]] = StringDecoder7.C("",
                                    (byte) 45, 67);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encrypted[constants[0]] = StringDecoder7.E("",
                                (byte) 45, 69);
                        break;
                    default:
                        break;
                }
                index++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.B("", (byte) 45, 66).length()
                    == StringDecoder7.D("", (byte) 45, 68).length()) {
                return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(StringDecoder.class,
                    StringDecoder7.B("",
                            (byte) 16, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 16, 68), StringDecoder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 16, 68) + name
                    + StringDecoder7.A("", (byte) 16, 65) + type.toString(), e);
        }
    }

    public static String getSystemProperty() {
        return System.getProperty(decodePropertyName(propertyIndex & propertyMask, propertyKey));
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
                        null);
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
                        .findStatic(StringDecoder.class, "", bootstrapType()),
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
                        null);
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

    private static String decodePropertyName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
                        null);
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

    // Lazily linked call sites and bootstrap handles, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
