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

public class EncryptedStringTable extends BatchDispatcher {
    private static int firstTextIndex;
    private static int valueSuffixIndex;
    private static long secondTextKeyB;
    private static int secondTextIndex;
    private static long secondTextKeyA;
    private static String[] decrypted;
    private static long nameKeyA;
    private static long labelKeyB;
    private static final String FIRST_TEXT;
    private static final String SECOND_TEXT;
    private static int labelIndex;
    private static long firstTextKeyB;
    private static long typeSuffixKeyB;
    private static long seed;
    private static long nameKeyB;
    private static int typeSuffixIndex;
    private static int decryptedSize;
    private static int nameIndex = Integer.reverse(0);
    private static String[] encrypted;
    private static long labelKeyA;
    private static long typeSuffixKeyA;
    private static int encryptedSize;
    private static long valueSuffixKey;
    private static long firstTextKeyA;

    static {
        nameKeyA = Long.reverse(-4815167642298853428L);
        nameKeyB = Long.reverse(3746994889972252672L);
        labelIndex = Integer.reverse(Integer.MIN_VALUE);
        labelKeyA = Long.reverse(-4815167642298853428L);
        labelKeyB = Long.reverse(3746994889972252672L);
        typeSuffixIndex = Integer.reverse(1073741824);
        typeSuffixKeyA = Long.reverse(-4815167642298853428L);
        typeSuffixKeyB = Long.reverse(3746994889972252672L);
        valueSuffixIndex = 1572864 >>> 147 | 1572864 << -147;
        valueSuffixKey = Long.reverse(-8562162532271106100L);
        decryptedSize = (49152 >>> 173 | 49152 << ~173 + 1) & ~0;
        encryptedSize = Integer.reverse(1610612736);
        firstTextIndex = 131072 >>> 175 | 131072 << ~175 + 1;
        firstTextKeyA = Long.reverse(-4815167642298853428L);
        firstTextKeyB = Long.reverse(3746994889972252672L);
        secondTextIndex = Integer.reverse(-1610612736);
        secondTextKeyA = Long.reverse(-4815167642298853428L);
        secondTextKeyB = Long.reverse(3746994889972252672L);
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initStrings();
        FIRST_TEXT = firstTextSite(firstTextIndex, firstTextKeyA ^ firstTextKeyB);
        SECOND_TEXT = secondTextSite(secondTextIndex, secondTextKeyA ^ secondTextKeyB);
    }

    // Bootstrap for the string call sites: links them to the static decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 62, 67), EncryptedStringTable.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 62, 69) + name
                    + StringDecoder7.D("", (byte) 62, 68)
                    + type.toString(), e);
        }
    }

    // Fills the table of Base64 encoded, DES encrypted strings.
    private static void initStrings() {
        try {
            seed = 3740885253114868925L;
            long key = seed ^ 0xfc77ec3ad3ae5923L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 40, 67);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 40, 70);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 40, 68);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 40, 65);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 40, 68);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 40, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 40, 65);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 40, 65);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 40, 68);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 40, 65);
                        encrypted[4] = StringDecoder7.B("",
                                (byte) 40, 66);
                        encrypted[5] = StringDecoder7.F("",
                                (byte) 40, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 40, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 40, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public EncryptedStringTable(PluginContext context) {
        super(context,
                EntryCategory.MAIN, nameSite(nameIndex, nameKeyA ^ nameKeyB), labelSite(labelIndex, labelKeyA ^ labelKeyB));
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x2cL ^ 0xfc77ec3ad3ae5923L;
        if (EncryptedStringTable.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 5, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            EncryptedStringTable.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return EncryptedStringTable.decrypted[index];
    }

    @Override
    protected void load(ConfigSection config, String name, String path) {
        String type = config.getString(path + typeSuffixSite(typeSuffixIndex, typeSuffixKeyA ^ typeSuffixKeyB));
        if (type != null) {
            String value = config.getString(path + valueSuffixSite(valueSuffixIndex, valueSuffixKey));
            register(name, EntryKind.valueOf(type.toUpperCase(Locale.ENGLISH)).resolve(value),
                    null, null);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstTextSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                        .findStatic(EncryptedStringTable.class, "", bootstrapType()),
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondTextSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String nameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String labelSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String typeSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String valueSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error that linking it raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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
