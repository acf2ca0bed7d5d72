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

public abstract class FileScanner extends ConfigLoader {

    private static int noFilesKey = (0 >>> 143 | 0 << -143) & ~0;
    private static int errorSuffixKey;
    private static long errorSuffixSeedB;
    private static long stringKeySeed;
    private static int logArgCount;
    private static long errorMiddleSeedB;
    private static long errorMiddleSeedA;
    private static int emptyArgCount;
    private static int errorPrefixKey;
    private static long noFilesSeedA = Long.reverse(-5450204422465531168L);
    private static int encryptedCount;

    private final String directoryName;

    private static long errorSuffixSeedA;
    private static int decodedCount;
    private static int firstIndex;
    private static String[] decodedStrings;
    private static long errorPrefixSeed;
    private static int errorMiddleKey;
    private static String[] encryptedStrings;
    private static long noFilesSeedB = Long.reverse(-5332261958806667264L);

    static {
        emptyArgCount = Integer.reverse(0);
        firstIndex = Integer.reverse(0);
        errorPrefixKey = 8388608 >>> 247 | 8388608 << ~247 + 1;
        errorPrefixSeed = Long.reverse(170287912492847840L);
        errorMiddleKey = (32768 >>> 238 | 32768 << -238) & ~0;
        errorMiddleSeedA = Long.reverse(-5450204422465531168L);
        errorMiddleSeedB = Long.reverse(-5332261958806667264L);
        errorSuffixKey = Integer.reverse(-1073741824);
        errorSuffixSeedA = Long.reverse(-5450204422465531168L);
        errorSuffixSeedB = Long.reverse(-5332261958806667264L);
        logArgCount = (0 >>> 75 | 0 << -75) & ~0;
        decodedCount = Integer.reverse(536870912);
        encryptedCount = 134217728 >>> 217 | 134217728 << ~217 + 1;
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    // Decrypts the string stored at the given index and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6dL ^ 0xc6fd36062aea0ef6L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 98, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadStrings() {
        try {
            stringKeySeed = 525713489711282733L;
            long key = stringKeySeed ^ 0xc6fd36062aea0ef6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 70, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 70, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 70, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 70, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Links a dynamic call site to the string decoder method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileScanner.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 61, 66), FileScanner.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 61, 65) + name + StringDecoder7.B("", (byte) 61, 66) + type.toString(),
                    e);
        }
    }

    public FileScanner(PluginContext context, CallSiteFactory factory, String directoryName, boolean shouldLoad) {
        super(context, factory, shouldLoad);
        this.directoryName = directoryName;
    }

    protected abstract void processFile(File file);

    @Override
    protected void scanDirectory(CommandSender2 commandSender) {
        File directory = new File(getBaseDirectory(), directoryName);
        if (!directory.isDirectory()) {
            return;
        }

        File[] files = directory.listFiles();
        if (files == null) {
            if (commandSender != null) {
                MessageBundle.send(commandSender,
                        siteDecodeA(noFilesKey, noFilesSeedA ^ noFilesSeedB), new Object[emptyArgCount]);
            }
            return;
        }

        totalFiles = files.length;
        for (File file : files) {
            try {
                processFile(file);
            } catch (Exception ex) {
                Logger3.error(siteDecodeB(errorPrefixKey, errorPrefixSeed) + owner.getName()
                        + siteDecodeC(errorMiddleKey, errorMiddleSeedA ^ errorMiddleSeedB)
                        + file.getName() + siteDecodeD(errorSuffixKey, errorSuffixSeedA ^ errorSuffixSeedB),
                        ex, new Object[logArgCount]);
            } finally {
                processedFiles += 1L;
            }
        }

        finishScan(commandSender);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteDecodeA(int in, long dc) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(in, dc);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileScanner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arr = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arr);
    }

    private static MethodType decodeType() {
        Class<?>[] arr = { int.class, long.class };
        return MethodType.methodType(String.class, arr);
    }

    private static String siteDecodeB(int in, long dc) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(in, dc);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteDecodeC(int in, long dc) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(in, dc);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteDecodeD(int in, long dc) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cache = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(in, dc);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
