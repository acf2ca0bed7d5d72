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

public class FileUtils {
    private static long seed;
    private static long charsetKey = Long.reverse(-5111797539638625037L);
    private static long charsetMask = Long.reverse(-1008806316530991104L);
    private static long separatorKey = Long.reverse(5408611189898853619L);
    private static long joinerKey = Long.reverse(-5111797539638625037L);
    private static long joinerMask = Long.reverse(-1008806316530991104L);
    private static long errorKey = Long.reverse(-5111797539638625037L);
    private static long errorMask = Long.reverse(-1008806316530991104L);
    private static String[] decryptedStrings = new String[4];
    private static String[] encryptedStrings = new String[4];

    static {
        initStrings();
    }

    private static void initStrings() {
        try {
            seed = -3513378935218048867L;
            long key = seed ^ 0xb56a5cd5d508bce0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static File locateClassFile(Class<?> classHint) {
        try {
            String path = URLDecoder.decode(classHint.getProtectionDomain().getCodeSource().getLocation().getPath(),
                    resolveCharset(0, charsetKey ^ charsetMask));
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<Path> listFilesRecursive(File input) {
        List<Path> entries = new ArrayList<>();
        if (input.exists() && input.isDirectory()) {
            File[] files = input.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        entries.addAll(listFilesRecursive(file));
                    } else {
                        entries.add(file.toPath());
                    }
                }
            }
        }
        return entries;
    }

    /**
     * Extracts a file from the classpath to the specified target path.
     *
     * @param resour The name of the resource to be extracted.
     * @param target The target file to which the resource will be extracted.
     * @throws IOException If an I/O error occurs while extracting the file.
     */
    public static boolean extractResource(final String resour, final File target) throws IOException {
        try (InputStream resource = ResourceCodec.openResource(resour)) {
            if (resource == null) {
                throw new IOException(resolveErrorPrefix(3, errorKey ^ errorMask) + resour);
            }
            if (!FileUtils.ensureFileExists(target)) {
                return false;
            }
            FileUtils.copyStreamToFile(resource, target);
            return true;
        }
    }

    public static boolean isCreatedBefore(File file, long duration) throws IOException {
        final BasicFileAttributes attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        final long creationTime = attr.creationTime().toMillis();
        final long currentTime = System.currentTimeMillis();
        return (currentTime - creationTime) >= duration;
    }

    /**
     * Copies the contents of an input stream to a target file.
     *
     * @param in The input stream from which to copy.
     * @param target The target file to which the contents will be copied.
     * @throws IOException If an I/O error occurs during the copy process.
     */
    public static void copyStreamToFile(InputStream in, File target) throws IOException {
        try (BufferedOutputStream result = openOutputStream(target)) {
            ResourceCodec.copyStream(in, result);
        }
    }

    public static String computeDigest(File file, MessageDigest digest) throws IOException {
        try (InputStream is = openInputStream(file)) {
            return ResourceCodec.digestHex(is, digest);
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    public static String readBase64(File file) throws IOException {
        try (InputStream stream = openInputStream(file)) {
            return new String(Base64.getEncoder().encode(ResourceCodec.readAllBytes(stream)));
        }
    }

    /**
     * Ensures that the specified file exists, creating necessary directories
     * and the file itself if they do not already exist.
     *
     * @param file The file to be checked or created.
     * @return {@code true} if the file already existed or was created, {@code false} otherwise.
     * @throws IOException if an I/O error occurs, such as a failure to create a file or directory.
     */
    public static boolean ensureFileExists(File file) throws IOException {
        return createFile(file, false);
    }

    /**
     * Creates a buffered output stream for the specified file.
     *
     * @param file    The file to be opened for writing.
     * @param options The options specifying how the file is opened.
     * @return A BufferedOutputStream for the specified file.
     * @throws IOException if an I/O error occurs.
     */
    @CheckReturnValue
    public static BufferedOutputStream openOutputStream(File file, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    /**
     * Creates a buffered input stream for the specified file.
     *
     * @param file    The file to be opened for reading.
     * @param options The options specifying how the file is opened.
     * @return A BufferedInputStream for the specified file.
     * @throws IOException if an I/O error occurs.
     */
    @CheckReturnValue
    public static BufferedInputStream openInputStream(File file, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    /**
     * Creates a buffered output stream for the specified file with a custom buffer size.
     *
     * @param file    The file to be opened for writing.
     * @param bufSize The size of the buffer used by the BufferedOutputStream.
     * @param options The options specifying how the file is opened.
     * @return A BufferedOutputStream for the specified file.
     * @throws IOException if an I/O error occurs.
     */
    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutputStream(File file, int bufSize, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), bufSize);
    }

    /**
     * Creates a buffered input stream for the specified file with a custom buffer size.
     *
     * @param file    The file to be opened for reading.
     * @param bufSize The size of the buffer used by the BufferedInputStream.
     * @param options The options specifying how the file is opened.
     * @return A BufferedInputStream for the specified file.
     * @throws IOException if an I/O error occurs.
     */
    @CheckReturnValue
    public static BufferedInputStream openBufferedInputStream(File file, int bufSize, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), bufSize);
    }

    /**
     * Generates a unique filename based on a given pattern and counter.
     *
     * @param sibling A file whose parent directory will hold the new file.
     * @param fileNamePattern The pattern for the filename, including a placeholder for the counter.
     * @return The unique File object.
     */
    public static File createUniqueFile(File sibling, String fileNamePattern) {
        int counter = 0;
        File file;
        do {
            file = new File(sibling.getParentFile(), String.format(fileNamePattern, counter++));
        } while (file.exists());
        return file;
    }

    /**
     * Removes the extension from a given file.
     *
     * @param file The file from which to remove the extension.
     * @return The filename without the extension, or the original filename if it does not contain an extension.
     */
    public static String removeExtension(File file) {
        String name = file.getName();
        String[] parts = name.split(resolveSeparator(1, separatorKey));
        if (parts.length == 1) {
            return name;
        }
        return String.join(resolveJoiner(2, joinerKey ^ joinerMask),
                Arrays.copyOfRange(parts, 0,
                        parts.length - 1));
    }

    public static boolean copyFile(File source, File target) throws IOException {
        if (!FileUtils.ensureFileExists(target)) {
            return false;
        }
        try (InputStream in = openInputStream(source)) {
            try (OutputStream out = openOutputStream(target)) {
                ResourceCodec.copyStream(in, out);
                return true;
            }
        }
    }

    /**
     * Creates a file and its parent directories if they do not exist.
     *
     * @param file The file to be created.
     * @param force Whether to attempt creation even if the file already exists.
     * @return true if the file was created, or already exists and {@code force} is false; false otherwise.
     * @throws IOException if an I/O error occurs.
     */
    public static boolean createFile(File file, boolean force) throws IOException {
        if (!force && file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        return file.createNewFile();
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x4fL ^ 0xb56a5cd5d508bce0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 93, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derived << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 94, 66), FileUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 94, 67) + name + StringDecoder7.D("", (byte) 94, 68)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each resolver decodes a string through its own lazily linked call site.
    private static String resolveErrorPrefix(int index, long key) {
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
                        MethodHandles.lookup().findStatic(FileUtils.class, "", bootstrapType()),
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

    private static String resolveCharset(int index, long key) {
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

    private static String resolveSeparator(int index, long key) {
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

    private static String resolveJoiner(int index, long key) {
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
