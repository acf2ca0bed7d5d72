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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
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

class TempResourceLoader {

    private static long copyFailedSuffixKeyHigh;
    private static int decodedCacheSize;
    private static int formatArgCount;
    private static long copyFailedSuffixKeyLow;
    private static String[] decoded;
    private static long suffixKeyLow;
    private static long replaceTargetKeyLow;
    private static String[] encoded;
    private static long copyFailedMessageKey;
    private static long replaceTargetKeyHigh;
    private static long suffixKeyHigh;
    private static int replaceTargetIndex;
    private static int prefixIndex = Integer.reverse(0);
    private static int encodedTableSize;
    private static long prefixKey = Long.reverse(-4034613648051314020L);
    private static long replacementKeyHigh;
    private static int formatArgSlot;
    private static long createFailedMessageKeyHigh;
    private static long nullPathMessageKey;
    private static int createFailedMessageIndex;
    private static long resourcePathKeyHigh;
    private static long replacementKeyLow;
    private static long resourcePathKeyLow;
    private static int replacementIndex;
    private static int nullPathMessageMask;
    private static int suffixIndex;
    private static long createFailedMessageKeyLow;
    private static long seed;
    private static int copyFailedMessageIndex;
    private static int resourcePathIndex;
    private static int attributeCount;
    private static int nullPathMessageIndex;
    private static int copyFailedSuffixIndex;

    static {
        replaceTargetIndex = (2097152 >>> 213 | 2097152 << ~213 + 1) & ~0;
        replaceTargetKeyHigh = Long.reverse(-3746383271899602276L);
        replaceTargetKeyLow = Long.reverse(288230376151711744L);
        replacementIndex = Integer.reverse(1073741824);
        replacementKeyHigh = Long.reverse(-3746383271899602276L);
        replacementKeyLow = Long.reverse(288230376151711744L);
        suffixIndex = Integer.reverse(-1073741824);
        suffixKeyHigh = Long.reverse(-3746383271899602276L);
        suffixKeyLow = Long.reverse(288230376151711744L);
        attributeCount = Integer.reverse(0);
        nullPathMessageIndex = 256 >>> 70 | 256 << ~70 + 1;
        nullPathMessageMask = Integer.reverse(-1);
        nullPathMessageKey = Long.reverse(-4034613648051314020L);
        createFailedMessageIndex = 20971520 >>> 22 | 20971520 << ~22 + 1;
        createFailedMessageKeyHigh = Long.reverse(-3746383271899602276L);
        createFailedMessageKeyLow = Long.reverse(288230376151711744L);
        resourcePathIndex = 3072 >>> 41 | 3072 << -41;
        resourcePathKeyHigh = Long.reverse(-3746383271899602276L);
        resourcePathKeyLow = Long.reverse(288230376151711744L);
        formatArgCount = (268435456 >>> 188 | 268435456 << ~188 + 1) & ~0;
        formatArgSlot = (0 >>> 239 | 0 << -239) & ~0;
        copyFailedMessageIndex = 1835008 >>> 50 | 1835008 << ~50 + 1;
        copyFailedMessageKey = Long.reverse(-4034613648051314020L);
        copyFailedSuffixIndex = (32 >>> 2 | 32 << -2) & ~0;
        copyFailedSuffixKeyHigh = Long.reverse(-3746383271899602276L);
        copyFailedSuffixKeyLow = Long.reverse(288230376151711744L);
        decodedCacheSize = Integer.reverse(-1879048192);
        encodedTableSize = 18 >>> 161 | 18 << ~161 + 1;
        decoded = new String[decodedCacheSize];
        encoded = new String[encodedTableSize];
        loadEncodedTable();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncodedTable() {
        try {
            seed = 4127179308008751155L;
            long key = seed ^ 0xd3c2641fa3b6d346L;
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
                        encoded[0] = StringDecoder7.F("", (byte) 32, 70);
                        encoded[1] = StringDecoder7.F("", (byte) 32, 70);
                        encoded[2] = StringDecoder7.A("", (byte) 32, 65);
                        encoded[3] = StringDecoder7.E("", (byte) 32, 69);
                        encoded[4] = StringDecoder7.D("", (byte) 32, 68);
                        encoded[5] = StringDecoder7.E("", (byte) 32, 69);
                        encoded[6] = StringDecoder7.A("", (byte) 32, 65);
                        encoded[7] = StringDecoder7.E("", (byte) 32, 69);
                        encoded[8] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.D("", (byte) 32, 68);
                        encoded[1] = StringDecoder7.F("", (byte) 32, 70);
                        encoded[2] = StringDecoder7.E("", (byte) 32, 69);
                        encoded[3] = StringDecoder7.E("", (byte) 32, 69);
                        encoded[4] = StringDecoder7.B("", (byte) 32, 66);
                        encoded[5] = StringDecoder7.B("", (byte) 32, 66);
                        encoded[6] = StringDecoder7.E("", (byte) 32, 69);
                        encoded[7] = StringDecoder7.E("", (byte) 32, 69);
                        encoded[8] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static ManagedFile createTempFileWith(String prefix, boolean hiddenPrefix) {
        if (hiddenPrefix) {
            prefix = prefixString(prefixIndex, prefixKey) + prefix;
        }

        Path path = null;
        try {
            path = Files.createTempFile(prefix.replace(replaceTargetString(replaceTargetIndex, replaceTargetKeyHigh ^ replaceTargetKeyLow),
                    replacementString(replacementIndex, replacementKeyHigh ^ replacementKeyLow)),
                    suffixString(suffixIndex, suffixKeyHigh ^ suffixKeyLow), new FileAttribute[attributeCount]);
            if (path == null) {
                throw new IllegalStateException(nullPathMessage(nullPathMessageIndex & nullPathMessageMask, nullPathMessageKey) + prefix);
            }
        } catch (IOException e) {
            throw new IllegalStateException(createFailedMessage(createFailedMessageIndex, createFailedMessageKeyHigh ^ createFailedMessageKeyLow) + prefix, e);
        }

        File file = path.toFile();
        try {
            String format = resourcePathFormat(resourcePathIndex, resourcePathKeyHigh ^ resourcePathKeyLow);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[formatArgSlot] = prefix;
            FileUtils.copyResourceToFile(String.format(format, formatArgs), file);
        } catch (IOException e) {
            throw new RuntimeException(copyFailedMessage(copyFailedMessageIndex, copyFailedMessageKey) + prefix
                    + copyFailedSuffix(copyFailedSuffixIndex, copyFailedSuffixKeyHigh ^ copyFailedSuffixKeyLow), e);
        }

        ManagedFile managedTempFile = new ManagedFile(file);
        file.deleteOnExit();
        return managedTempFile;
    }

    // Decrypts and caches the string in the given slot; bound by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x20L ^ 0xd3c2641fa3b6d346L;

        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 80, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return decoded[index];
    }

    // Bootstrap method: links each call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TempResourceLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 100, 66), TempResourceLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 100, 70) + name + StringDecoder7.A("", (byte) 100, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String prefixString(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(TempResourceLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decoderType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String replaceTargetString(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String replacementString(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String suffixString(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String nullPathMessage(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String createFailedMessage(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String resourcePathFormat(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String copyFailedMessage(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String copyFailedSuffix(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCell.cells.compareAndSet(n, null, new CallSiteCell(o, linkageError));
            return CallSiteCell.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(methodHandle.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
