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
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings({"StringOperationCanBeSimplified", "IOStreamConstructor"})
public class FileIoUtils {

    @CheckReturnValue
    public static BufferedInputStream openBufferedInput(File file, int bufferSize, OpenOption... opts)
            throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), opts), bufferSize);
    }

    /**
     * A method used for reading a file content into base64 String
     *
     * @param f file you're reading
     * @return return base64 string of specific file
     * @throws IOException if reading process will fail
     */
    public static String readFileAsBase64(File f) throws IOException {
        try (InputStream is = openBufferedInput(f, new OpenOption[0])) {
            byte[] output = ResourceUtils.readAllBytes(is);
            return new String(Base64.getEncoder().encode(output));
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static boolean copyFile(File source, File target) throws IOException {
        if (createFileIfAbsent(target)) {
            try (InputStream in = openBufferedInput(source);
                 OutputStream out = openBufferedOutput(target)
            ) {
                ResourceUtils.copyStreamDefault(in, out);
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static boolean isOlderThan(File file, long timeInMillis) throws IOException {
        BasicFileAttributes attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        long messageDownloadedTime = attr.creationTime().toMillis();
        return System.currentTimeMillis() - messageDownloadedTime >= timeInMillis;
    }

    public static String digestFile(File file, MessageDigest digest) throws IOException {
        try (BufferedInputStream is = openBufferedInput(file)) {
            return ResourceUtils.digestHex(is, digest);
        }
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput(File file, OpenOption... opts) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), opts));
    }

    public static void copyStreamToFile(InputStream input, File output) {
        try (OutputStream outputStream = openBufferedOutput(output)) {
            ResourceUtils.copyStreamDefault(input, outputStream);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static File getClassLocation(Class<?> clazz) {
        try {
            String classPath = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), linkString0(xorMaskA & xorMaskB, splitSeed));
            return new File(classPath);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A method used for exporting internal resources into external files
     *
     * @param resourcePath resource path in jar
     * @param resourceFile resource file which should be exported out of archive
     * @return {@code true} if resource extraction was successful, {@code false} otherwise.
     */
    public static boolean extractResource(String resourcePath, File resourceFile) throws IOException {
        try (InputStream is = ResourceUtils.openResource(resourcePath)) {
            if (is == null) {
                throw new IOException(linkString1(negativeIntMask, keyMaskB ^ keyMaskC) + resourcePath);
            }

            if (!createFileIfAbsent(resourceFile)) {
                return false;
            }

            copyStreamToFile(is, resourceFile);
            return true;
        }
    }

    /**
     * Deletes the given file. If it is a directory, everything inside it is deleted first.
     *
     * @param file A file that will be removed. If it is a directory, it will loop through all the files inside it.
     * @return <tt>true</tt> if and only if the deletion was successful;
     * <tt>false</tt> otherwise
     */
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

    @CheckReturnValue
    public static BufferedInputStream openBufferedInput(File file, OpenOption... opts) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), opts));
    }

    public static boolean createFileIfAbsent(File file) throws IOException {
        return createFileOrSkip(file, false);
    }

    /**
     * A method used for finding the first available file name in the parent directory of the given file. The
     * format receives a counter that starts at 0 and grows until a name that does not exist yet is found.
     */
    public static File nextAvailableFile(File dataFolder, String format) {
        int id = 0;
        File file;
        File parent = dataFolder.getParentFile();
        do {
            file = new File(parent, String.format(format, id++));
        } while (file.exists());
        return file;
    }

    private static int resourceKey = 0x34;
    private static String[] cache;
    private static String[] encryptedStrings;
    private static long key;

    static {
        cache = new String[4];
        encryptedStrings = new String[cache.length];
        initStrings();
    }

    private static void initStrings() {
        try {
            key = -321044239345292013L;
            long mask = key ^ 0x90b3254fbdf67edL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArr[i] = (byte) (mask << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[8]));

            for (int p = 1, i = 0; i < p; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = (StringDecoder7.A("", (byte) 22, 65));
                        encryptedStrings[1] = (StringDecoder7.C("", (byte) 22, 67));
                        encryptedStrings[2] = (StringDecoder7.A("", (byte) 22, 65));
                        encryptedStrings[3] = (StringDecoder7.A("", (byte) 22, 65));
                        break;
                    case 1:
                        encryptedStrings[0] = (StringDecoder7.B("", (byte) 22, 66));
                        encryptedStrings[1] = (StringDecoder7.E("", (byte) 22, 69));
                        encryptedStrings[2] = (StringDecoder7.B("", (byte) 22, 66));
                        encryptedStrings[3] = (StringDecoder7.F("", (byte) 22, 70));
                        break;
                    case 2:
                        encryptedStrings[0] = (StringDecoder7.B("", (byte) 22, 66));
                        break;
                    case 4:
                        encryptedStrings[0] = (StringDecoder7.D("", (byte) 22, 68));
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileIoUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 100, 68), FileIoUtils.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 100, 70) + name + StringDecoder7.B("", (byte) 100, 66) + type.toString(), e);
        }
    }

    /**
     * @param file              file which you want to create
     * @param overwriteIfExists if {@code false}, an already existing file is accepted as it is
     * @return {@code true} if the file already existed (and {@code overwriteIfExists} is {@code false}) or was
     * created, {@code false} otherwise.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted"})
    public static boolean createFileOrSkip(File file, boolean overwriteIfExists) throws IOException {
        if (!overwriteIfExists && file.exists()) {
            return true;
        }

        File parentDir = file.getParentFile();

        return parentDir == null || parentDir.exists() || parentDir.mkdirs() ?
                file.createNewFile() : false;
    }

    public static String stripExtension(File file) {
        String fileName = file.getName();
        String[] split = fileName.split(linkString2(splitPattern, keyMaskD ^ keyMaskA));
        if (split.length == singlePartCount) {
            return fileName;
        }
        return String.join(linkString3(joinDelimiterSeed, joinSeed), Arrays.copyOfRange(split, splitStartIndex, split.length - trimLength));
    }

    // Looked up by this exact name from bootstrap, so it must stay "a".
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mask ^ resourceKey ^ 0x90b3254fbdf67edL;

        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
            }

            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArr[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[8]));
            cache[index] = (new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8));
        }

        return cache[index];
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput(File target, int size, OpenOption... opt)
            throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(target.toPath(), opt), size);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkString0(int id, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(FileIoUtils.class, "", linkHandleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkHandleType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType linkStringType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String linkString1(int id, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString2(int id, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString3(int id, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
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

        static Linkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object r = bootstrap.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static int singlePartCount = 1;
    private static int joinDelimiterSeed = 2;
    private static int splitStartIndex;
    private static int trimLength = 1;
    private static int negativeIntMask = Integer.reverse(-1073741824);
    private static int splitPattern = 1;
    private static int xorMaskA;
    private static int xorMaskB = -1;
    private static long splitSeed = Long.reverse(-1966167338967969313L);
    private static long joinSeed = Long.reverse(-1966167338967969313L);
    private static long keyMaskA = Long.reverse(3170534137668829184L);
    private static long keyMaskB = Long.reverse(-3983779972029951521L);
    private static long keyMaskC = Long.reverse(3170534137668829184L);
    private static long keyMaskD = Long.reverse(-3983779972029951521L);
}
