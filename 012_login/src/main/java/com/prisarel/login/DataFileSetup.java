package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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

public class DataFileSetup implements SetupStep {
    private static int nameIndex = 0 >>> 168 | 0 << ~168 + 1;
    private static int argumentCount;
    private static int suffixIndex;
    private static long suffixMask;
    public static final DataFileSetup INSTANCE;
    private static long fileNameKey;
    private static String[] decoded;
    private static int fileNameIndex;
    private static int debugPrefixIndex;
    private static long keySeed;
    private static int debugSuffixIndex;
    private static int encodedSize;
    private static long prefixKey;
    private static String[] encoded;
    private static int availableResult;
    private static int setupFlag;
    private static long suffixKey;
    private static int prefixIndex;
    private static int decodedSize;
    private static int indexMask;
    private static long debugSuffixMask;
    private static long nameKey = Long.reverse(8287016226616695077L);
    private static long debugSuffixKey;
    private static long debugPrefixKey;
    private static int unavailableResult;

    static {
        fileNameIndex = 1 >>> 224 | 1 << -224;
        fileNameKey = Long.reverse(8287016226616695077L);
        debugPrefixIndex = Integer.reverse(1073741824);
        indexMask = Integer.reverse(-1);
        debugPrefixKey = Long.reverse(8287016226616695077L);
        debugSuffixIndex = Integer.reverse(-1073741824);
        debugSuffixKey = Long.reverse(-3242198819451774683L);
        debugSuffixMask = Long.reverse(-6917529027641081856L);
        prefixIndex = (512 >>> 231 | 512 << ~231 + 1) & ~0;
        prefixKey = Long.reverse(8287016226616695077L);
        suffixIndex = (80 >>> 36 | 80 << -36) & ~0;
        suffixKey = Long.reverse(-3242198819451774683L);
        suffixMask = Long.reverse(-6917529027641081856L);
        argumentCount = (0 >>> 122 | 0 << -122) & ~0;
        setupFlag = Integer.reverse(Integer.MIN_VALUE);
        availableResult = Integer.reverse(Integer.MIN_VALUE);
        unavailableResult = 0 >>> 77 | 0 << ~77 + 1;
        decodedSize = 3145728 >>> 211 | 3145728 << ~211 + 1;
        encodedSize = Integer.reverse(1610612736);
        decoded = new String[decodedSize];
        encoded = new String[encodedSize];
        loadCipherTexts();
        INSTANCE = new DataFileSetup();
    }

    @Override
    public String getId() {
        return lookupName(nameIndex, nameKey);
    }

    @Override
    public void execute(TaskContext context) {
        LoginPlugin plugin = LoginPlugin.instance;
        Platform platform = plugin.getPlatform();
        File file = new File(((ServerPlatform) platform)
                .getDataFolder(), lookupFileName(fileNameIndex, fileNameKey));
        if (file.exists()) {
            return;
        }
        MessageSender.info(Environment.isDebugEnabled()
                ? lookupDebugPrefix(DataFileSetup.debugPrefixIndex
                & DataFileSetup.indexMask, debugPrefixKey) + plugin.getName()
                + lookupDebugSuffix(debugSuffixIndex, debugSuffixKey ^ debugSuffixMask)
                : lookupPrefix(prefixIndex, prefixKey) + plugin.getName()
                + lookupSuffix(suffixIndex, suffixKey ^ suffixMask), new Object[argumentCount]);
        platform.setup(null, setupFlag != 0);
        try {
            FileIo.createFile(file);
            return;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Bootstrap for the string lookups; resolved by name through bootstrapMethodHandle().
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DataFileSetup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 50, 67), DataFileSetup.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 50, 70) + s + StringDecoder7.C("", (byte) 50, 67)
                    + type.toString(), e);
        }
    }

    @Override
    public boolean isApplicable(TaskContext context) {
        Platform platform = LoginPlugin.instance.getPlatform();
        return platform != null && platform.isAvailable()
                ? (availableResult & 1) != 0 : (unavailableResult & 1) != 0;
    }

    // Decrypts and caches an entry; looked up by name from c().
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 5L ^ 0xec988c11b592fb60L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 105, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static void loadCipherTexts() {
        try {
            keySeed = -6585592238130691893L;
            long key = keySeed ^ 0xec988c11b592fb60L;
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
                        encoded[0] = StringDecoder7.E("",
                                (byte) 75, 69);
                        encoded[1] = StringDecoder7.A("",
                                (byte) 75, 65);
                        encoded[2] = StringDecoder7.C("",
                                (byte) 75, 67);
                        encoded[3] = StringDecoder7.E("",
                                (byte) 75, 69);
                        encoded[4] = StringDecoder7.C("",
                                (byte) 75, 67);
                        encoded[5] = StringDecoder7.C("",
                                (byte) 75, 67);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A("",
                                (byte) 75, 65);
                        encoded[1] = StringDecoder7.C("",
                                (byte) 75, 67);
                        encoded[2] = StringDecoder7.F("",
                                (byte) 75, 70);
                        encoded[3] = StringDecoder7.E("",
                                (byte) 75, 69);
                        encoded[4] = StringDecoder7.E("",
                                (byte) 75, 69);
                        encoded[5] = StringDecoder7.A("",
                                (byte) 75, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 75, 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("",
                                (byte) 75, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupName(int p0, long p1) {
        CIDCache linked = CIDCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CIDCache.storeIfAbsent(0, CIDCache.linkInvocation(bootstrapMethodHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CIDCache.storeIfAbsent(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CIDCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapMethodHandle() {
        CIDCache linked = CIDCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CIDCache.storeIfAbsent(1,
                        MethodHandles.lookup()
                        .findStatic(DataFileSetup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CIDCache.storeIfAbsent(1, null, CIDCache.failure(error));
            } catch (LinkageError error) {
                linked = CIDCache.storeIfAbsent(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupFileName(int p0, long p1) {
        CIDCache linked = CIDCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CIDCache.storeIfAbsent(2, CIDCache.linkInvocation(bootstrapMethodHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CIDCache.storeIfAbsent(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CIDCache.pass(thrown);
        }
    }

    private static String lookupDebugPrefix(int p0, long p1) {
        CIDCache linked = CIDCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CIDCache.storeIfAbsent(3, CIDCache.linkInvocation(bootstrapMethodHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CIDCache.storeIfAbsent(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CIDCache.pass(thrown);
        }
    }

    private static String lookupDebugSuffix(int p0, long p1) {
        CIDCache linked = CIDCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CIDCache.storeIfAbsent(4, CIDCache.linkInvocation(bootstrapMethodHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CIDCache.storeIfAbsent(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CIDCache.pass(thrown);
        }
    }

    private static String lookupPrefix(int p0, long p1) {
        CIDCache linked = CIDCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CIDCache.storeIfAbsent(5, CIDCache.linkInvocation(bootstrapMethodHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CIDCache.storeIfAbsent(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CIDCache.pass(thrown);
        }
    }

    private static String lookupSuffix(int p0, long p1) {
        CIDCache linked = CIDCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CIDCache.storeIfAbsent(6, CIDCache.linkInvocation(bootstrapMethodHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CIDCache.storeIfAbsent(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CIDCache.pass(thrown);
        }
    }

    // Caches linked call sites (or the linkage error) per lookup slot.
    private static final class CIDCache {
        static final AtomicReferenceArray<CIDCache> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CIDCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CIDCache storeIfAbsent(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CIDCache(value, error));
            return cells.get(site);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError cause;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            Throwable original = e.getCause();
            error.initCause(original != null ? original : e);
            return error;
        }

        static Object linkInvocation(MethodHandle boot, Object ... args) {
            try {
                CallSite callSite;
                Object result = boot.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    callSite = (CallSite)result;
                } else {
                    throw new ClassCastException();
                }
                MethodHandle target = callSite.getTarget();
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object invokeConstant(MethodHandle boot, Object ... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(boot.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
