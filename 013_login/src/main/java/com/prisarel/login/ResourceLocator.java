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
import java.nio.file.attribute.FileTime;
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

public class ResourceLocator {

    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;

    public static boolean deleteRecursively(File path) {
        if (path.isDirectory()) {
            File[] children = path.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }

        return path.delete();
    }

    public static boolean extractResource(String resourceName, File dest) throws IOException {
        try (InputStream stream = EncryptedStrings2.openResource(resourceName)) {
            if (stream != null) {
                if (createIfMissing(dest)) {
                    copyStreamToFile(stream, dest);
                    return true;
                }
            } else {
                throw new IOException(linkDecrypt2(3, Long.reverse(-451611175612579850L)) + resourceName);
            }
        }

        return false;
    }

    public static boolean isOlderThan(File location, long ms) throws IOException {
        FileTime fileTime = Files.readAttributes(location.toPath(), BasicFileAttributes.class).creationTime();
        return System.currentTimeMillis() - fileTime.toMillis() >= ms;
    }

    public static File jarLocation(Class<?> mainClass) {
        try {
            String path = URLDecoder.decode(mainClass.getProtectionDomain().getCodeSource().getLocation().getPath(), linkDecrypt3(0, Long.reverse(-3045684560977985546L) ^ Long.reverse(3170534137668829184L)));
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<Path> listFilesRecursive(File path) {
        List<Path> files = new ArrayList<>();
        if (path.exists() && path.isDirectory()) {
            File[] children = path.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        files.addAll(listFilesRecursive(child));
                    } else {
                        files.add(child.toPath());
                    }
                }
            }
        }

        return files;
    }

    public static File nextFreeFile(File file, String template) {
        File retVal;
        int i = 0;

        File parent = file.getParentFile();
        do {
            retVal = new File(parent, String.format(template, i++));
        } while (retVal.exists());

        return retVal;
    }

    public static boolean createFile(File file, boolean force) throws IOException {
        if (!force && file.exists()) {
            return true;
        }

        File parent = file.getParentFile();

        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                return false;
            }
        }

        return file.createNewFile();
    }

    public static boolean createIfMissing(File file) throws IOException {
        return createFile(file, false);
    }

    @CheckReturnValue
    public static BufferedInputStream newBufferedInputStream(File file, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    @CheckReturnValue
    public static BufferedInputStream newBufferedInputStreamSized(File file, int bufferSize, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), bufferSize);
    }

    @CheckReturnValue
    public static BufferedOutputStream newBufferedOutputStream(File file, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    @CheckReturnValue
    public static BufferedOutputStream newBufferedOutputStreamSized(File file, int bufferSize, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), bufferSize);
    }

    public static String computeDigest(File file, MessageDigest digest) throws IOException {
        try (BufferedInputStream inputStream = newBufferedInputStream(file)) {
            return EncryptedStrings2.digestToHex(inputStream, digest);
        }
    }

    public static boolean copyFile(File src, File dest) throws IOException {
        if (createIfMissing(dest)) {
            try (InputStream inputStream = newBufferedInputStream(src);
                 OutputStream outputStream = newBufferedOutputStream(dest)) {
                EncryptedStrings2.copyStream(inputStream, outputStream);
            }

            return true;
        }

        return false;
    }

    public static void copyStreamToFile(InputStream input, File dest) throws IOException {
        try (OutputStream outputStream = newBufferedOutputStream(dest)) {
            EncryptedStrings2.copyStream(input, outputStream);
        }
    }

    public static String readBase64(File file) throws IOException {
        try (InputStream is = newBufferedInputStream(file)) {
            return new String(Base64.getEncoder().encode(EncryptedStrings2.readAllBytes(is)));
        }
    }

    public static String baseName(File file) {
        String name = file.getName();
        String[] tokens = name.split(linkDecrypt0(1, Long.reverse(-451611175612579850L)));
        if (tokens.length == 1) {
            return name;
        }
        return String.join(linkDecrypt1(2, Long.reverse(-451611175612579850L)), Arrays.copyOfRange(tokens, 0, tokens.length - 1));
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ResourceLocator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 19, 70), ResourceLocator.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 19, 67) + name + StringDecoder7.B("", (byte) 19, 66) + type.toString(), e);
        }
    }

    private static long cipherKeyLong;

    static {
        decryptedCache = new String[4];
        encryptedStrings = new String[4];
        ResourceLocator.initStrings();
    }

    private static void initStrings() {
        try {
            ResourceLocator.cipherKeyLong = 8070380931773488555L;
            long keyLong = ResourceLocator.cipherKeyLong ^ 0x57029d106bd6fddcL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int t = 0, e = ((0 >>> 8) | (0 >>> 16) | (0 >>> 24) | 1); t < e; t++) {
                switch (t) {
                    case 0:
                        ResourceLocator.encryptedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                        ResourceLocator.encryptedStrings[1] = StringDecoder7.D("", (byte) 6, 68);
                        ResourceLocator.encryptedStrings[2] = StringDecoder7.B("", (byte) 6, 66);
                        ResourceLocator.encryptedStrings[3] = StringDecoder7.A("", (byte) 6, 65);
                        break;
                    case 1:
                        ResourceLocator.encryptedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
                        ResourceLocator.encryptedStrings[1] = StringDecoder7.A("", (byte) 6, 65);
                        ResourceLocator.encryptedStrings[2] = StringDecoder7.D("", (byte) 6, 68);
                        ResourceLocator.encryptedStrings[3] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    case 2:
                        ResourceLocator.encryptedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                        break;
                    case 4:
                        ResourceLocator.encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Caches linked call sites and the bootstrap handle, one slot each
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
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
                final Object result = bootstrap.invokeWithArguments(arguments);

                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();

            LinkageError outError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) outError = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) outError = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) outError = new NoSuchFieldError(error.getMessage());

            outError.initCause(error.getCause() != null ? error.getCause() : error);
            return outError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            //noinspection unchecked
            throw (T) e;
        }

    }

    private static String linkDecrypt0(int i, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ResourceLocator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkDecrypt1(int i, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkDecrypt2(int i, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkDecrypt3(int i, long key) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts string #id once and caches it
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x34L ^ 0x57029d106bd6fddcL;

        if (decryptedCache[id] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 15, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[id] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[id])
            ), StandardCharsets.UTF_8);
        }

        return decryptedCache[id];
    }

}
