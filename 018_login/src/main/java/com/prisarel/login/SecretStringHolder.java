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

public abstract class SecretStringHolder extends BaseTask {
    private static int entrySuffixIndex;
    private static long entryInfixKey;
    private static int errorTailIndex;
    private static int errorNullIndex;
    private static int encryptedSecretCount;
    private final String prefix;
    private final String path;
    private static String[] secrets;
    private static int entryInfixIndex = Integer.reverse(0);
    private static int errorMiddleIndex;
    private static long errorHeadKey;
    private static long errorMiddleKey;
    private static long errorTailKey;
    private static int errorEntryIndex;
    private static long errorNullKey;
    private static long errorEntryKey;
    private static long errorHeadMask;
    private static int errorHeadIndex;
    private static String[] encryptedSecrets;
    private static long entrySuffixKey;
    private static long cipherSeed;
    private static int secretCacheSize;
    private static long errorEntryMask;

    static {
        entryInfixKey = Long.reverse(7375840686532801918L);
        entrySuffixIndex = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1;
        entrySuffixKey = Long.reverse(7375840686532801918L);
        errorHeadIndex = (16 >>> 67 | 16 << ~67 + 1) & ~0;
        errorHeadKey = Long.reverse(-2135761726473685634L);
        errorHeadMask = Long.reverse(-8935141660703064064L);
        errorMiddleIndex = Integer.reverse(-1073741824);
        errorMiddleKey = Long.reverse(7375840686532801918L);
        errorNullIndex = 4096 >>> 10 | 4096 << ~10 + 1;
        errorNullKey = Long.reverse(7375840686532801918L);
        errorEntryIndex = Integer.reverse(-1610612736);
        errorEntryKey = Long.reverse(-2135761726473685634L);
        errorEntryMask = Long.reverse(-8935141660703064064L);
        errorTailIndex = Integer.reverse(1610612736);
        errorTailKey = Long.reverse(7375840686532801918L);
        secretCacheSize = 896 >>> 103 | 896 << ~103 + 1;
        encryptedSecretCount = Integer.reverse(-536870912);
        secrets = new String[secretCacheSize];
        encryptedSecrets = new String[encryptedSecretCount];
        initSecrets();
    }

    private static void initSecrets() {
        try {
            cipherSeed = 9127834446630894151L;
            final long key = cipherSeed ^ 0xb2e1ca52f854bb79L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedSecrets[0] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedSecrets[1] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedSecrets[2] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedSecrets[3] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedSecrets[4] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedSecrets[5] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedSecrets[6] = StringDecoder7.B("", (byte) 103, 66);
                        break;
                    case 1:
                        encryptedSecrets[0] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedSecrets[1] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedSecrets[2] = StringDecoder7.B("", (byte) 103, 66);
                        encryptedSecrets[3] = StringDecoder7.F("", (byte) 103, 70);
                        encryptedSecrets[4] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedSecrets[5] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedSecrets[6] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    case 2:
                        encryptedSecrets[0] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    case 4:
                        encryptedSecrets[0] = StringDecoder7.B("", (byte) 103, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the static decoder method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecretStringHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 125, 68), SecretStringHolder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69) + name
                    + StringDecoder7.E("", (byte) 125, 69) + type.toString(), e);
        }
    }

    public SecretStringHolder(final CommandSenderInfo sender, final ConstantsHolder constants, final String path, final String prefix) {
        super(sender, constants);
        this.path = path;
        this.prefix = prefix;
    }

    @Override
    protected void execute(final MessageTarget target) {
        final LoginFileStore store = new LoginFileStore(this.path, this.getContext());
        final Set keys = store.getKeys(this.prefix);
        this.total = keys.size();
        for (final String key : (Set<String>) keys) {
            try {
                this.process(store, key, this.prefix + entryInfix(entryInfixIndex, entryInfixKey) + key + entrySuffix(entrySuffixIndex, entrySuffixKey));
            }
            catch (Exception ex) {
                Logger2.log(errorHead(errorHeadIndex, errorHeadKey ^ errorHeadMask) + this.owner.getName() + errorMiddle(errorMiddleIndex, errorMiddleKey)
                        + ((key == null) ? errorNull(errorNullIndex, errorNullKey) : (key + errorEntry(errorEntryIndex, errorEntryKey ^ errorEntryMask))) + errorTail(errorTailIndex, errorTailKey), ex);
            }
            finally {
                this.processed += 1L;
            }
        }
        keys.clear();
        this.complete(target);
    }

    protected abstract void process(final LoginFileStore p0, final String p1, final String p2);

    // Looked up by name from the bootstrap; decrypts and caches the string at the given index.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x21L ^ 0xb2e1ca52f854bb79L;
        if (secrets[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 23, 67));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            secrets[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedSecrets[index])), StandardCharsets.UTF_8);
        }
        return secrets[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String entryInfix(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SecretStringHolder.class, "", bootstrapType()),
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
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String entrySuffix(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorHead(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorMiddle(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorNull(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorEntry(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorTail(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches a linked call site or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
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

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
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

        static LinkageError failure(final ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
