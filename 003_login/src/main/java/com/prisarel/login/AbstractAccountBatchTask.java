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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractAccountBatchTask extends AbstractAuthHandler {
    private static int entryPrefixIndex = Integer.reverse(0);
    private static long errorEntrySuffixMask;
    private static int encryptedSize;
    private static int errorEntrySuffixIndex;
    private static String[] decryptedStrings;
    private static int errorStartIndex;
    private static int errorMiddleIndex;
    private final String firstArg;
    private static long keySeed;
    private static long entryPrefixKey = Long.reverse(-6525681977405430952L);
    private static long errorEntrySuffixKey;
    private static int errorMiddleIndexMask;
    private static long entrySuffixMask;
    private final String secondArg;
    private static long errorEndKey;
    private static int entrySuffixIndex;
    private static long errorEndMask;
    private static long entryPrefixMask = Long.reverse(-7205759403792793600L);
    private static int errorEndIndex;
    private static int argumentCount;
    private static long errorNullKey;
    private static long errorMiddleKey;
    private static long entrySuffixKey;
    private static String[] encryptedStrings;
    private static long errorStartKey;
    private static int errorNullIndex;
    private static int cacheSize;
    private static int errorNullIndexMask;

    static {
        entrySuffixIndex = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1) & ~0;
        entrySuffixKey = Long.reverse(-6525681977405430952L);
        entrySuffixMask = Long.reverse(-7205759403792793600L);
        errorStartIndex = 256 >>> 71 | 256 << -71;
        errorStartKey = Long.reverse(4138841940207903576L);
        errorMiddleIndex = Integer.reverse(-1073741824);
        errorMiddleIndexMask = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
        errorMiddleKey = Long.reverse(4138841940207903576L);
        errorNullIndex = Integer.reverse(536870912);
        errorNullIndexMask = Integer.reverse(-1);
        errorNullKey = Long.reverse(4138841940207903576L);
        errorEntrySuffixIndex = 655360 >>> 49 | 655360 << ~49 + 1;
        errorEntrySuffixKey = Long.reverse(-6525681977405430952L);
        errorEntrySuffixMask = Long.reverse(-7205759403792793600L);
        errorEndIndex = 48 >>> 227 | 48 << ~227 + 1;
        errorEndKey = Long.reverse(-6525681977405430952L);
        errorEndMask = Long.reverse(-7205759403792793600L);
        argumentCount = Integer.reverse(0);
        cacheSize = Integer.reverse(-536870912);
        encryptedSize = Integer.reverse(-536870912);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        loadEncryptedStrings();
    }

    @Override
    protected void process(CommandSender3 sender) {
        ConfigSource configSource = new ConfigSource(firstArg, getOwner());
        Set<String> set = configSource.getKeys(secondArg);
        total = set.size();
        for (String str : set) {
            try {
                handleEntry(configSource, str, secondArg + entryPrefixSite(entryPrefixIndex, entryPrefixKey ^ entryPrefixMask) + str
                        + entrySuffixSite(entrySuffixIndex, entrySuffixKey ^ entrySuffixMask));
            } catch (Exception ex) {
                ErrorLogger.error(errorStartSite(errorStartIndex, errorStartKey) + configFile.getName()
                        + errorMiddleSite(errorMiddleIndex & errorMiddleIndexMask, errorMiddleKey)
                        + (str == null ? errorNullSite(errorNullIndex & errorNullIndexMask, errorNullKey)
                                : str + errorEntrySuffixSite(errorEntrySuffixIndex, errorEntrySuffixKey ^ errorEntrySuffixMask))
                        + errorEndSite(errorEndIndex, errorEndKey ^ errorEndMask), ex,
                        new Object[argumentCount]);
            } finally {
                processed += 1L;
            }
        }
        set.clear();
        complete(sender);
    }

    protected abstract void handleEntry(ConfigSource source, String entry, String path);

    // Fills the table of encrypted string pieces that are decrypted on demand by a(int, long).
    private static void loadEncryptedStrings() {
        try {
            keySeed = 1928994018985250469L;
            long key = keySeed ^ 0xb104c5e659b27e80L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int batches = 1;
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 13, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public AbstractAccountBatchTask(ClassNameInfoAlt classNameInfo, TableSpecKey tableSpecKey, String firstArg,
            String secondArg) {
        super(classNameInfo, tableSpecKey);
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    // Bootstrap for the string call sites: links them to the static decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractAccountBatchTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 43, 67),
                            AbstractAccountBatchTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 43, 67) + name
                    + StringDecoder7.E("", (byte) 43, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string piece at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x39L ^ 0xb104c5e659b27e80L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 110, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String entryPrefixSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractAccountBatchTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String entrySuffixSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorStartSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorMiddleSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorNullSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorEntrySuffixSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String errorEndSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
