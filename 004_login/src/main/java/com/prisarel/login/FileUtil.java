package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileUtil {
    private static int parentFailedResult;
    private static int dotIndex;
    private static int copyTargetErrorCloseSlot;
    private static long charsetKey;
    private static int joinIndex;
    private static int copySourceOptionCount;
    private static int extractErrorCloseSlot;
    private static int base64CloseSlot;
    private static int extractSkippedResult;
    private static int copySourceErrorCloseSlot;
    private static int extensionCount;
    private static long dotKeyRight;
    private static int overwriteDefault;
    private static int extractCloseSlot;
    private static int extractedResult;
    private static int encryptedCount;
    private static int extractSkippedCloseSlot;
    private static int oldEnoughResult;
    private static int writeErrorCloseSlot;
    private static int charsetIndexMask;
    private static int copiedResult;
    private static int existingResult;
    private static long dotKeyLeft;
    private static int linkOptionCount;
    private static int copySkippedResult;
    private static int suffixArgSlot;
    private static long joinKey;
    private static int copyTargetCloseSlot;
    private static String[] decrypted;
    private static int firstChild;
    private static int copyTargetOptionCount;
    private static long keySeed;
    private static long missingResourceKeyRight;
    private static int writeOptionCount;
    private static int charsetIndex = (0 >>> 109 | 0 << -109) & ~0;
    private static int digestErrorCloseSlot;
    private static int decryptedCount;
    private static int missingResourceIndex;
    private static int noExtensionLength;
    private static int nameStart;
    private static int digestCloseSlot;
    private static int formatArgCount;
    private static int digestOpenOptionCount;
    private static int writeCloseSlot;
    private static int firstSuffix;
    private static int tooNewResult;
    private static int base64OpenOptionCount;
    private static String[] encrypted;
    private static int base64ErrorCloseSlot;
    private static int copySourceCloseSlot;
    private static long missingResourceKeyLeft;

    static {
        charsetIndexMask = Integer.reverse(-1);
        charsetKey = Long.reverse(2520000306839113809L);
        dotIndex = (8 >>> 67 | 8 << ~67 + 1) & ~0;
        dotKeyLeft = Long.reverse(1511193990308122705L);
        dotKeyRight = Long.reverse(3891110078048108544L);
        noExtensionLength = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1;
        joinIndex = Integer.reverse(1073741824);
        joinKey = Long.reverse(2520000306839113809L);
        nameStart = (0 >>> 46 | 0 << -46) & ~0;
        extensionCount = 2097152 >>> 117 | 2097152 << -117;
        firstSuffix = Integer.reverse(0);
        formatArgCount = 1024 >>> 74 | 1024 << ~74 + 1;
        suffixArgSlot = 0 >>> 212 | 0 << -212;
        firstChild = Integer.reverse(0);
        base64OpenOptionCount = Integer.reverse(0);
        base64CloseSlot = 0 >>> 151 | 0 << ~151 + 1;
        base64ErrorCloseSlot = Integer.reverse(0);
        digestOpenOptionCount = (0 >>> 251 | 0 << ~251 + 1) & ~0;
        digestCloseSlot = Integer.reverse(0);
        digestErrorCloseSlot = (0 >>> 211 | 0 << ~211 + 1) & ~0;
        copySourceOptionCount = Integer.reverse(0);
        copyTargetOptionCount = Integer.reverse(0);
        copiedResult = (131072 >>> 145 | 131072 << -145) & ~0;
        copyTargetCloseSlot = Integer.reverse(0);
        copySourceCloseSlot = 0 >>> 121 | 0 << ~121 + 1;
        copyTargetErrorCloseSlot = 0 >>> 167 | 0 << ~167 + 1;
        copySourceErrorCloseSlot = (0 >>> 161 | 0 << ~161 + 1) & ~0;
        copySkippedResult = Integer.reverse(0);
        missingResourceIndex = 49152 >>> 206 | 49152 << -206;
        missingResourceKeyLeft = Long.reverse(1511193990308122705L);
        missingResourceKeyRight = Long.reverse(3891110078048108544L);
        extractSkippedResult = Integer.reverse(0);
        extractSkippedCloseSlot = (0 >>> 0 | 0 << ~0 + 1) & ~0;
        extractedResult = (4194304 >>> 246 | 4194304 << -246) & ~0;
        extractCloseSlot = (0 >>> 255 | 0 << -255) & ~0;
        extractErrorCloseSlot = Integer.reverse(0);
        writeOptionCount = (0 >>> 23 | 0 << ~23 + 1) & ~0;
        writeCloseSlot = Integer.reverse(0);
        writeErrorCloseSlot = (0 >>> 105 | 0 << -105) & ~0;
        overwriteDefault = 0 >>> 117 | 0 << ~117 + 1;
        existingResult = Integer.reverse(Integer.MIN_VALUE);
        parentFailedResult = Integer.reverse(0);
        linkOptionCount = 0 >>> 42 | 0 << ~42 + 1;
        oldEnoughResult = (1024 >>> 74 | 1024 << ~74 + 1) & ~0;
        tooNewResult = (0 >>> 234 | 0 << -234) & ~0;
        decryptedCount = Integer.reverse(536870912);
        encryptedCount = (1073741824 >>> 124 | 1073741824 << -124) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    public static String calculate(File file, MessageDigest digest) throws IOException {
        BufferedInputStream stream = newInputStream(file, new OpenOption[digestOpenOptionCount]);
        String result;
        try {
            result = ResourceCrypto.digestToHex(stream, digest);
        } catch (Throwable e) {
            if (Collections.singletonList(stream).get(digestErrorCloseSlot) != null) {
                stream.close();
            }
            throw e;
        }
        if (Collections.singletonList(stream).get(digestCloseSlot) != null) {
            stream.close();
        }
        return result;
    }

    public static boolean createFileIfNotExists(File file) throws IOException {
        return createFile(file, overwriteDefault != 0);
    }

    public static boolean extractFile(String path, File dest) throws IOException {
        InputStream stream = ResourceCrypto.openResource(path);
        int skipped;
        l1: {
            int extracted;
            try {
                if (stream == null) {
                    throw new IOException(site0(missingResourceIndex,
                            missingResourceKeyLeft ^ missingResourceKeyRight) + path);
                }
                if (!createFileIfNotExists(dest)) {
                    skipped = extractSkippedResult;
                    break l1;
                }
                writeToFile(stream, dest);
                extracted = extractedResult;
            } catch (Throwable e) {
                if (Collections.singletonList(stream).get(extractErrorCloseSlot) != null) {
                    stream.close();
                }
                throw e;
            }
            if (Collections.singletonList(stream).get(extractCloseSlot) != null) {
                stream.close();
            }
            return (extracted & 1) != 0;
        }
        if (Collections.singletonList(stream).get(extractSkippedCloseSlot) != null) {
            stream.close();
        }
        return (skipped & 1) != 0;
    }

    @CheckReturnValue
    public static BufferedInputStream newInputStream(File file, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    public static String getFileExtension(File file) {
        String name = file.getName();
        String[] parts = name.split(site1(dotIndex, dotKeyLeft ^ dotKeyRight));
        if (parts.length == noExtensionLength) {
            return name;
        }
        return String.join(site2(joinIndex, joinKey), Arrays.copyOfRange(parts, nameStart, parts.length - extensionCount));
    }

    @CheckReturnValue
    public static BufferedInputStream newSizedInputStream(File file, int size, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), size);
    }

    public static boolean createFile(File file, boolean force) throws IOException {
        if (!force && file.exists()) {
            return existingResult != 0;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return parentFailedResult != 0;
        }
        return file.createNewFile();
    }

    @CheckReturnValue
    public static BufferedOutputStream newOutputStream(File file, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    // Bootstrap for the string call sites: links them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 121, 65), FileUtil.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 121, 69) + methodName + StringDecoder7.B("", (byte) 121, 66)
                    + type.toString(), e);
        }
    }

    public static String toBase64(File file) throws IOException {
        InputStream stream = newInputStream(file, new OpenOption[base64OpenOptionCount]);
        String result;
        try {
            byte[] bytes = ResourceCrypto.readAll(stream);
            result = new String(Base64.getEncoder().encode(bytes));
        } catch (Throwable e) {
            if (Collections.singletonList(stream).get(base64ErrorCloseSlot) != null) {
                stream.close();
            }
            throw e;
        }
        if (Collections.singletonList(stream).get(base64CloseSlot) != null) {
            stream.close();
        }
        return result;
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            keySeed = -8499804537007431896L;
            long key = keySeed ^ 0x27ccf385b5f835d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 115, 66);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 115, 68);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 115, 66);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 115, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 115, 68);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 115, 66);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 115, 65);
                        encrypted[3] = StringDecoder7.C("",
                                (byte) 115, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 115, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 115, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static void writeToFile(InputStream in, File file) {
        try {
            BufferedOutputStream out = newOutputStream(file, new OpenOption[writeOptionCount]);
            try {
                ResourceCrypto.copy(in, out);
            } catch (Throwable e) {
                if (Collections.singletonList(out).get(writeErrorCloseSlot) != null) {
                    out.close();
                }
                throw e;
            }
            if (Collections.singletonList(out).get(writeCloseSlot) != null) {
                out.close();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts and caches an entry of the string table; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x6cL ^ 0x27ccf385b5f835d4L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 96, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (derived << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public static boolean isOlderThan(File file, long ageMillis) throws IOException {
        long created = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[linkOptionCount])
                .creationTime().toMillis();
        return System.currentTimeMillis() - created >= ageMillis ? (oldEnoughResult & 1) != 0 : (tooNewResult & 1) != 0;
    }

    public static File getClassPath(Class<?> clazz) {
        try {
            String path = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(),
                    site3(charsetIndex & charsetIndexMask, charsetKey));
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean copyFile(File from, File to) throws IOException {
        if (createFileIfNotExists(to)) {
            InputStream in = newInputStream(from, new OpenOption[copySourceOptionCount]);
            int copied;
            try {
                OutputStream out = newOutputStream(to, new OpenOption[copyTargetOptionCount]);
                try {
                    ResourceCrypto.copy(in, out);
                    copied = copiedResult;
                } catch (Throwable e) {
                    if (Collections.singletonList(out).get(copyTargetErrorCloseSlot) != null) {
                        out.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(out).get(copyTargetCloseSlot) != null) {
                    out.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(in).get(copySourceErrorCloseSlot) != null) {
                    in.close();
                }
                throw e;
            }
            if (Collections.singletonList(in).get(copySourceCloseSlot) != null) {
                in.close();
            }
            return (copied & 1) != 0;
        }
        return copySkippedResult != 0;
    }

    public static File getNextFile(File file, String pattern) {
        int suffix = firstSuffix;
        File parent = file.getParentFile();
        File next;
        do {
            Object[] args = new Object[formatArgCount];
            args[suffixArgSlot] = suffix++;
            next = new File(parent, String.format(pattern, args));
        } while (next.exists());
        return next;
    }

    public static boolean deleteAll(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                File[] children = files;
                int length = children.length;
                for (int index = firstChild; index < length; index++) {
                    deleteAll(children[index]);
                }
            }
        }
        return file.delete();
    }

    @CheckReturnValue
    public static BufferedOutputStream newSizedOutputStream(File file, int size, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), size);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site0(int number1, long number2) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(number1, number2);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(FileUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                site = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site1(int number1, long number2) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(number1, number2);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String site2(int number1, long number2) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(number1, number2);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String site3(int number1, long number2) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(number1, number2);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells
                = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 &&
                        bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError)
                return (LinkageError) failure.getCause();
            LinkageError error =
                    new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException)
                error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException)
                error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException)
                error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null
                    ? failure : failure.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable failure)
                throws T {
            throw (T) failure;
        }
    }
}
