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

class TempFileWriter {
    private static int replacementIndex;
    private static long extractFailureKey;
    private static int decodedCount;
    private static long nullPathKey;
    private static long prefixMask;
    private static int prefixIndex = (0 >>> 236 | 0 << ~236 + 1) & ~0;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long replaceTargetMask;
    private static int nullPathIndex;
    private static long extractSuffixKey;
    private static long createFailureMask;
    private static int attributeCount;
    private static int encodedCount;
    private static int formatIndex;
    private static long formatKey;
    private static long replacementKey;
    private static int formatArgCount;
    private static long replaceTargetKey;
    private static long createFailureKey;
    private static long prefixKey = Long.reverse(8264982167301953825L);
    private static long suffixMask;
    private static long extractFailureMask;
    private static long suffixKey;
    private static int replaceTargetIndex;
    private static long keySeed;
    private static int nullPathIndexMask;
    private static int createFailureIndex;
    private static int formatArgIndex;
    private static int extractSuffixIndex;
    private static long extractSuffixMask;
    private static int extractFailureIndex;
    private static long formatMask;
    private static int suffixIndex;

    static {
        prefixMask = Long.reverse(8935141660703064064L);
        replaceTargetIndex = (512 >>> 201 | 512 << -201) & ~0;
        replaceTargetKey = Long.reverse(8264982167301953825L);
        replaceTargetMask = Long.reverse(8935141660703064064L);
        replacementIndex = 536870912 >>> 220 | 536870912 << -220;
        replacementKey = Long.reverse(1059222763509160225L);
        suffixIndex = Integer.reverse(-1073741824);
        suffixKey = Long.reverse(8264982167301953825L);
        suffixMask = Long.reverse(8935141660703064064L);
        attributeCount = Integer.reverse(0);
        nullPathIndex = 32768 >>> 13 | 32768 << -13;
        nullPathIndexMask = -1 >>> 254 | -1 << ~254 + 1;
        nullPathKey = Long.reverse(1059222763509160225L);
        createFailureIndex = 640 >>> 231 | 640 << -231;
        createFailureKey = Long.reverse(8264982167301953825L);
        createFailureMask = Long.reverse(8935141660703064064L);
        formatIndex = Integer.reverse(1610612736);
        formatKey = Long.reverse(8264982167301953825L);
        formatMask = Long.reverse(8935141660703064064L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIndex = Integer.reverse(0);
        extractFailureIndex = -2147483645 >>> 159 | -2147483645 << ~159 + 1;
        extractFailureKey = Long.reverse(8264982167301953825L);
        extractFailureMask = Long.reverse(8935141660703064064L);
        extractSuffixIndex = 67108864 >>> 119 | 67108864 << -119;
        extractSuffixKey = Long.reverse(8264982167301953825L);
        extractSuffixMask = Long.reverse(8935141660703064064L);
        decodedCount = Integer.reverse(-1879048192);
        encodedCount = 576 >>> 102 | 576 << ~102 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Bootstrap for the string call sites: binds them to the static decoder "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TempFileWriter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 94, 67), TempFileWriter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 94, 69) + name + StringDecoder7.A("", (byte) 94, 65)
                    + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -8892041682162758322L;
            long key = keySeed ^ 0x8b335fa9161739b0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int pos = 0; pos < count; pos++) {
                switch (pos) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 73, 66);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 73, 65);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 73, 65);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 73, 65);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 73, 68);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 73, 69);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 73, 66);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 73, 68);
                        encodedStrings[8] = StringDecoder7.B("",
                                (byte) 73, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 73, 66);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 73, 68);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 73, 67);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 73, 68);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 73, 70);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 73, 68);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 73, 66);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 73, 67);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 73, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 73, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 73, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static ConfigSource createTempFile(String fileName, boolean addPrefix) {
        if (addPrefix) {
            fileName = decodeText0(prefixIndex, prefixKey ^ prefixMask) + fileName;
        }
        Path output;
        try {
            output = Files.createTempFile(fileName.replace(decodeText1(replaceTargetIndex, replaceTargetKey ^ replaceTargetMask),
                    decodeText2(replacementIndex, replacementKey)), decodeText3(suffixIndex, suffixKey ^ suffixMask),
                    new FileAttribute[attributeCount]);
            if (output == null) {
                throw new IllegalStateException(decodeText4(nullPathIndex & nullPathIndexMask, nullPathKey) + fileName);
            }
        } catch (IOException e) {
            throw new IllegalStateException(decodeText5(createFailureIndex, createFailureKey ^ createFailureMask) + fileName,
                    e);
        }
        File file = output.toFile();
        try {
            String format = decodeText6(formatIndex, formatKey ^ formatMask);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[formatArgIndex] = fileName;
            FileUtils.extractResource(String.format(format, formatArgs), file);
        } catch (IOException e) {
            throw new RuntimeException(decodeText7(extractFailureIndex, extractFailureKey ^ extractFailureMask) + fileName
                    + decodeText8(extractSuffixIndex, extractSuffixKey ^ extractSuffixMask), e);
        }
        ConfigSource source = new ConfigSource(file);
        file.deleteOnExit();
        return source;
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x3eL ^ 0x8b335fa9161739b0L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 69, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        .findStatic(TempFileWriter.class, "", bootstrapType()), null);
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

    private static String decodeText1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeText2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeText3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeText4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeText5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String decodeText6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeText7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeText8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per slot (including linkage failures).
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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
