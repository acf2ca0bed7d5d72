package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileCopier {

    // Resolved by its name "a" from the bootstrap method, so the name has to stay.
    private static String a(int cacheIndex, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = keyPart ^ 0x3fL ^ 0xe0f9c7e4045bbaeeL;
        if (decryptedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 3, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((k << i * 8) >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);
            decryptedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[cacheIndex];
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileCopier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 14, 68),
                            FileCopier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 14, 69) + name
                    + StringDecoder7.E("", (byte) 14, 69) + type.toString(), e);
        }
    }

    private static String[] strings;
    private static long emptyListKey;
    private static int inflateErrorIndex;
    private static long deflateErrorKey;
    private static String[] decryptedStrings;
    private static int cacheSize;
    private static int emptyListIndex = (0 >>> 113 | 0 << ~113 + 1) & ~0;
    private static long keySeed;
    private static int deflateErrorIndex;
    private static long inflateErrorKey;
    private static int stringCount;

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(FileCopier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptType() {
        Class[] classes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    @SuppressWarnings("unused")
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(i, null, new Linkage(value, error));
            return Linkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                e2 = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                e2 = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                e2 = new NoSuchFieldError(e.getMessage());
            }
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        emptyListKey = Long.reverse(-6069486109535283947L);
        deflateErrorIndex = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        deflateErrorKey = Long.reverse(-6069486109535283947L);
        inflateErrorIndex = Integer.reverse(1073741824);
        inflateErrorKey = Long.reverse(-6069486109535283947L);
        cacheSize = (6144 >>> 43 | 6144 << ~43 + 1) & ~0;
        stringCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[cacheSize];
        strings = new String[stringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = -6292971314636708886L;
            long k = keySeed ^ 0xe0f9c7e4045bbaeeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((k << i * 8) >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);
            int groupCount = 1;
            for (int i = 0; i < groupCount; ++i) {
                switch (i) {
                    case 0:
                        strings[0] = StringDecoder7.C("", (byte) 115, 67);
                        strings[1] = StringDecoder7.A("", (byte) 115, 65);
                        strings[2] = StringDecoder7.F("", (byte) 115, 70);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.E("", (byte) 115, 69);
                        strings[1] = StringDecoder7.A("", (byte) 115, 65);
                        strings[2] = StringDecoder7.C("", (byte) 115, 67);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.D("", (byte) 115, 68);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.A("", (byte) 115, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SneakyThrows
    public static void extractArchive(File archiveFile, File targetDir) {
        try (ZipFile zipFile = new ZipFile(archiveFile)) {
            zipFile.extractAll(targetDir.toString());
        }
    }

    @SneakyThrows
    public static void compressFiles(List<File> files, File archiveFile) {
        if (files.isEmpty()) {
            throw new IllegalArgumentException(decryptSite1(emptyListIndex, emptyListKey));
        }
        try (ZipFile zipFile = new ZipFile(archiveFile)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    zipFile.addFolder(file);
                } else {
                    zipFile.addFile(file);
                }
            }
        }
    }

    @SneakyThrows
    public static void addToArchive(File driver, File driverZip) {
        try (ZipFile zipFile = new ZipFile(driverZip)) {
            if (driver.isDirectory()) {
                zipFile.addFolder(driver);
            } else {
                zipFile.addFile(driver);
            }
        }
    }

    public static byte[] inflate(byte[] bytes) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            try (InflaterOutputStream inflaterStream = new InflaterOutputStream(outStream)) {
                inflaterStream.write(bytes);
                inflaterStream.flush();
            }
            return outStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(decryptSite0(inflateErrorIndex, inflateErrorKey), e);
        }
    }

    public static byte[] deflate(byte[] bytes) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflaterStream = new DeflaterOutputStream(outStream)) {
                deflaterStream.write(bytes);
            }
            return outStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(decryptSite2(deflateErrorIndex, deflateErrorKey), e);
        }
    }

}
