package com.prisarel.login;

import java.io.File;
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

public abstract class DirectoryScanner extends ListenerRegistrar {
    private static int indexMask;
    private static long messageKey;
    private static long errorMiddleKey;
    private static int errorPrefixIndex;
    private static int cipherCount;
    private static int errorSuffixIndex;
    private static String[] plainStrings;
    private static int startIndex;
    private static int messageIndex = (0 >>> 234 | 0 << -234) & ~0;
    private static int messageArgCount;
    private static long errorPrefixSalt;
    private static long errorSuffixKey;
    private static String[] cipherStrings;
    private static long errorPrefixKey;
    private static long seed;
    private static int errorArgCount;
    private static long errorMiddleSalt;
    private static int plainCount;
    private static int errorMiddleIndex;
    private static long errorSuffixSalt;
    private final String folderName;

    static {
        indexMask = Integer.reverse(-1);
        messageKey = Long.reverse(7552723453059474003L);
        messageArgCount = Integer.reverse(0);
        startIndex = Integer.reverse(0);
        errorPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        errorPrefixKey = Long.reverse(-6426449790298545581L);
        errorPrefixSalt = Long.reverse(-3602879701896396800L);
        errorMiddleIndex = Integer.reverse(1073741824);
        errorMiddleKey = Long.reverse(-6426449790298545581L);
        errorMiddleSalt = Long.reverse(-3602879701896396800L);
        errorSuffixIndex = (-1073741824 >>> 158 | -1073741824 << ~158 + 1) & ~0;
        errorSuffixKey = Long.reverse(-6426449790298545581L);
        errorSuffixSalt = Long.reverse(-3602879701896396800L);
        errorArgCount = Integer.reverse(0);
        plainCount = Integer.reverse(536870912);
        cipherCount = Integer.reverse(536870912);
        plainStrings = new String[plainCount];
        cipherStrings = new String[cipherCount];
        initStrings();
    }

    public DirectoryScanner(PluginContext pluginContext, ServerContext serverContext, String folderName, boolean includeProxyPlayers) {
        super(pluginContext, serverContext, includeProxyPlayers);
        this.folderName = folderName;
    }

    protected abstract void processFile(File file);

    @Override
    protected void scanFiles(CommandSender3 sender) {
        File dir = new File(baseDirectory(), folderName);
        if (!dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            if (sender != null) {
                MessageSender.sendFormatted(sender, resolveMessage(messageIndex & indexMask, messageKey), new Object[messageArgCount]);
            }
            return;
        }

        total = files.length;
        File[] entries = files;
        int length = entries.length;
        for (int index = DirectoryScanner.startIndex; index < length; index++) {
            File f = entries[index];
            try {
                processFile(f);
            } catch (Exception ex) {
                Logger2.error(resolveErrorPrefix(errorPrefixIndex, errorPrefixKey ^ errorPrefixSalt) + source.getName()
                        + resolveErrorMiddle(errorMiddleIndex, errorMiddleKey ^ errorMiddleSalt) + f.getName()
                        + resolveErrorSuffix(errorSuffixIndex, errorSuffixKey ^ errorSuffixSalt), ex, new Object[errorArgCount]);
            } finally {
                processed += 1L;
            }
        }

        finish(sender);
    }

    // Decrypts the cached string at the given slot on first use.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x73L ^ 0x114dbbbc2b1c7c16L;
        if (plainStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 60, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            plainStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherStrings[index])), StandardCharsets.UTF_8);
        }
        return plainStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            seed = -3871694526190646427L;
            long key = seed ^ 0x114dbbbc2b1c7c16L;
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
                        cipherStrings[0] = StringDecoder7.C("",
                                (byte) 99, 67);
                        cipherStrings[1] = StringDecoder7.B("",
                                (byte) 99, 66);
                        cipherStrings[2] = StringDecoder7.E("",
                                (byte) 99, 69);
                        cipherStrings[3] = StringDecoder7.F("",
                                (byte) 99, 70);
                        break;
                    case 1:
                        cipherStrings[0] = StringDecoder7.B("",
                                (byte) 99, 66);
                        cipherStrings[1] = StringDecoder7.B("",
                                (byte) 99, 66);
                        cipherStrings[2] = StringDecoder7.D("",
                                (byte) 99, 68);
                        cipherStrings[3] = StringDecoder7.B("",
                                (byte) 99, 66);
                        break;
                    case 2:
                        cipherStrings[0] = StringDecoder7.C("",
                                (byte) 99, 67);
                        break;
                    case 4:
                        cipherStrings[0] = StringDecoder7.C("",
                                (byte) 99, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object linkSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DirectoryScanner.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 118, 65),
                    DirectoryScanner.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 118, 67) + name + StringDecoder7.F("", (byte) 118, 70)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        .findStatic(DirectoryScanner.class, "", bootstrapType()),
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

    private static String resolveErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String resolveErrorMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String resolveErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily linked call sites and handles, one cell each.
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
