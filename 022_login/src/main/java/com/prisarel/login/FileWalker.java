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
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Cleanup;

public class FileWalker {

    private static long masterKey;

    private static int siteKeyA = Integer.reverse(-1073741824);
    private static long cipherKeyF = Long.reverse(7407293131966862904L);
    private static long cipherKeyG = Long.reverse(720575940379279360L);

    private static int charsetSiteKey = Integer.reverse(0);
    private static long cipherKeyA = Long.reverse(7407293131966862904L);
    private static long cipherKeyB = Long.reverse(720575940379279360L);

    private static int splitSiteKey = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
    private static long cipherKeyC = Long.reverse(7407293131966862904L);
    private static long cipherKeyD = Long.reverse(720575940379279360L);

    private static int joinSiteKey = (1048576 >>> 83 | 1048576 << -83) & ~0;
    private static int joinSiteMask = -1 >>> 173 | -1 << ~173 + 1;
    private static long cipherKeyE = Long.reverse(7839638696194430520L);

    private static String[] decryptedStrings = new String[4];
    private static String[] encryptedStrings = new String[4];

    private static final int cipherWorkFactor = 80;
    private static final String CIPHER_ALGORITHM = new String(new byte[]{}, StandardCharsets.UTF_8);
    private static final String KEY_FACTORY_ALGORITHM = new String(new byte[]{}, StandardCharsets.UTF_8);

    static {
        initStringPools();
    }

    // Resolved by name from the bootstrap method, so it has to be called "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveKey = key ^ cipherWorkFactor ^ 0xca7fcdaf56c9c4e0L;
        if (decryptedStrings[index] == null) {
            Cipher decryptor;
            SecretKeyFactory keyFactory;
            try {
                decryptor = Cipher.getInstance(CIPHER_ALGORITHM);
                keyFactory = SecretKeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            } catch (Exception error) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 104, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((effectiveKey << (i * 8)) >>> 56);
            }
            decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(decryptor.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStringPools() {
        try {
            masterKey = 2047669320397345638L;
            long key = masterKey ^ 0xca7fcdaf56c9c4e0L;
            Cipher decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public static boolean copyFileIfMissing(File source, File target) throws IOException {
        if (!ensureFileExists(target)) {
            return false;
        }

        @Cleanup InputStream in = openInput(source);
        @Cleanup OutputStream out = openOutput(target);
        ResourceUtils.copyStream(in, out);
        return true;
    }

    public static boolean isOlderThan(File file, long ms) throws IOException {
        long creationTime = Files.readAttributes(file.toPath(), BasicFileAttributes.class)
                .creationTime().toMillis();
        return System.currentTimeMillis() - creationTime >= ms;
    }

    public static boolean ensureFileExists(File file) throws IOException {
        return createFileIfAbsent(file, false);
    }

    @CheckReturnValue
    public static BufferedOutputStream openOutputBuffered(File file, int bufferSize, OpenOption... opts) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), opts), bufferSize);
    }

    public static boolean createFileIfAbsent(File file, boolean overwrite) throws IOException {
        if (overwrite || !file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                if (!parent.mkdirs()) {
                    return false;
                }
            }
            return file.createNewFile();
        }
        return true;
    }

    public static String getFileNameStem(File file) {
        String raw = file.getName();
        String[] parts = raw.split(decodeSiteC(splitSiteKey, cipherKeyC ^ cipherKeyD));
        if (parts.length == 1) {
            return raw;
        }
        return String.join(decodeSiteD(joinSiteKey & joinSiteMask, cipherKeyE), Arrays.copyOfRange(parts, 0, parts.length - 1));
    }

    // Picks the first name in the file's directory that the numbered pattern does not yet use.
    public static File uniqueFileName(File file, String pattern) {
        int number = 0;
        File parent = file.getParentFile();

        File candidate;
        do {
            candidate = new File(parent, String.format(pattern, number++));
        } while (candidate.exists());
        return candidate;
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String nameDesc, MethodType targetType) {
        try {
            MethodHandle h = lookup.findStatic(FileWalker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 17, 65), FileWalker.class.getClassLoader()));
            return new MutableCallSite(h.asType(targetType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68) + nameDesc + StringDecoder7.F("", (byte) 17, 70) + targetType.toString(), ex);
        }
    }

    // Each decodeSite method links its own call site once and then reuses it.
    private static String decodeSiteA(int seed, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.slots.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.publish(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.publish(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(seed, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    public static boolean extractResourceTo(String resourcePath, File destFile) throws IOException {
        @Cleanup InputStream in = ResourceUtils.getUtf8Stream(resourcePath);
        if (in == null) {
            throw new IOException(decodeSiteA(siteKeyA, cipherKeyF ^ cipherKeyG) + resourcePath);
        }
        if (ensureFileExists(destFile)) {
            copyStreamToFile(in, destFile);
            return true;
        }
        return false;
    }

    private static String decodeSiteB(int seed, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.slots.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.publish(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.publish(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(seed, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    public static String computeDigest(File sourceFile, MessageDigest digest) throws IOException {
        @Cleanup BufferedInputStream in = openInput(sourceFile);
        return ResourceUtils.digestStream(in, digest);
    }

    public static String readBase64(File file) throws IOException {
        @Cleanup InputStream in = openInput(file);
        byte[] bytes = ResourceUtils.readAllBytes(in);
        return new String(Base64.getEncoder().encode(bytes));
    }

    private static String decodeSiteC(int seed, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.slots.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.publish(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.publish(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(seed, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    public static void copyStreamToFile(InputStream source, File destFile) throws IOException {
        @Cleanup BufferedOutputStream out = openOutput(destFile);
        ResourceUtils.copyStream(source, out);
    }

    private static String decodeSiteD(int seed, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.slots.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.publish(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.publish(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(seed, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.slots.get(1);
        if (link == null) {
            try {
                java.lang.invoke.MethodHandle handle = java.lang.invoke.MethodHandles
                        .lookup()
                        .findStatic(FileWalker.class, "", bootstrapType());
                link = CallSiteLinkage.publish(1, handle, null);
            } catch (java.lang.ReflectiveOperationException failure) {
                link = CallSiteLinkage.publish(1, null, CallSiteLinkage.linkageFailure(failure));
            } catch (java.lang.LinkageError error) {
                link = CallSiteLinkage.publish(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) link.value();
    }

    private static MethodType decodeSiteType() {
        java.lang.Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = {
                java.lang.invoke.MethodHandles.Lookup.class,
                java.lang.String.class,
                java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(
                java.lang.Object.class,
                parameters);
    }

    @CheckReturnValue
    public static BufferedOutputStream openOutput(File file, OpenOption... opts) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), opts));
    }

    @CheckReturnValue
    public static BufferedInputStream openInput(File file, OpenOption... opts) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), opts));
    }

    public static File getCodeSourceFile(Class<?> clazz) {
        try {
            String path = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), decodeSiteB(charsetSiteKey, cipherKeyA ^ cipherKeyB));
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @CheckReturnValue
    public static BufferedInputStream openInputBuffered(File file, int bufferSize, OpenOption... opts) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), opts), bufferSize);
    }

    public static List<Path> listFilesRecursive(File directory) {
        List<Path> list = new ArrayList<>();
        if (!directory.exists()) {
            return list;
        }

        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        list.addAll(listFilesRecursive(file));
                    } else {
                        list.add(file.toPath());
                    }
                }
            }
        }
        return list;
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> slots = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage publish(int slot, Object value, LinkageError error) {
            slots.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return slots.get(slot);
        }

        Object value() {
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

        static LinkageError linkageFailure(ReflectiveOperationException thrown) {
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
