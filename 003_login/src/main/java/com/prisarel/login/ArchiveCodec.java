package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ArchiveCodec {

    private static int cacheSize;
    private static long emptyListSalt;
    private static int deflateErrorIndex;
    private static String[] decryptedStrings;
    private static String[] encodedStrings;
    // Indices and keys handed to the string decryptor through the call sites
    private static int emptyListIndex = 0 >>> 4 | 0 << ~4 + 1;
    private static int inflateErrorIndex;
    private static long baseKey;
    private static long inflateErrorSalt;
    private static long emptyListKey = Long.reverse(-1297430854343482925L);
    private static long deflateErrorKey;
    private static long inflateErrorKey;
    private static int encodedCount;

    static {
        emptyListSalt = Long.reverse(-1008806316530991104L);
        deflateErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        deflateErrorKey = Long.reverse(2305448847552913875L);
        inflateErrorIndex = Integer.reverse(1073741824);
        inflateErrorKey = Long.reverse(-1297430854343482925L);
        inflateErrorSalt = Long.reverse(-1008806316530991104L);
        cacheSize = 12582912 >>> 22 | 12582912 << -22;
        encodedCount = 3072 >>> 138 | 3072 << ~138 + 1;
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            baseKey = -3781444338369069129L;
            long key = baseKey ^ 0x1b00d23e0ba94688L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 107, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Inflates the given data in memory.
     *
     * @param data the data to decompress
     */
    public static byte[] inflate(byte[] data) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try (InflaterOutputStream inflaterOut = new InflaterOutputStream(outputStream)) {
                inflaterOut.write(data);
                inflaterOut.flush();
            }

            return outputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(callSiteDecodeA(inflateErrorIndex, inflateErrorKey ^ inflateErrorSalt), e);
        }
    }

    // Links the call sites to the string decryptor method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite values = new MutableCallSite(
                    lookup.findStatic(ArchiveCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 57, 68),
                                    ArchiveCodec.class.getClassLoader())).asType(type));
            return values;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70) + name
                    + StringDecoder7.F("", (byte) 57, 70) + type.toString(), e);
        }
    }

    /**
     * Zips a file into a ZIP archive.
     *
     * @param file        file to archive
     * @param destination file to save
     */
    public static void zipFileOrFolder(File file, File destination) {
        try (ZipFile zipFile = new ZipFile(destination)) {
            if (file.isDirectory()) {
                zipFile.addFolder(file);
            } else {
                zipFile.addFile(file);
            }
        }
    }

    /**
     * Zips a list of files into a ZIP file.
     *
     * @param files       the files to zip
     * @param destination the destination file
     */
    public static void zipFiles(List<File> files, File destination) {
        if (files.isEmpty()) {
            throw new IllegalArgumentException(callSiteDecodeB(emptyListIndex, emptyListKey ^ emptyListSalt));
        }
        try (ZipFile zipFile = new ZipFile(destination)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    zipFile.addFolder(file);
                } else {
                    zipFile.addFile(file);
                }
            }
        }
    }

    /**
     * Unzips a ZIP file to a directory.
     *
     * @param archive the file to unzip
     * @param dir     the destination directory
     */
    public static void unzipFile(File archive, File dir) {
        try (ZipFile zipFile = new ZipFile(archive)) {
            zipFile.extractAll(dir.toString());
        }
    }

    /**
     * Compresses the given data in memory.
     *
     * @param data the data to compress
     */
    public static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try (DeflaterOutputStream deflaterOut = new DeflaterOutputStream(outputStream)) {
                deflaterOut.write(data);
            }

            return outputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(callSiteDecodeC(deflateErrorIndex, deflateErrorKey), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap
    private static String a(int id, long contentKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        contentKey ^= 0x4fL;
        contentKey ^= 0x1b00d23e0ba94688L;

        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 52, 67));
            }

            byte[] key = new byte[8];
            key[0] = (byte) ((int) (contentKey >>> 56));

            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((int) (contentKey << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(
                    new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[id];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSiteDecodeA(int param1, long param2) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ArchiveCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] bootstrapArgs = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapArgs);
    }

    private static MethodType decodeType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSiteDecodeB(int param1, long param2) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSiteDecodeC(int param1, long param2) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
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
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error caught) {
                throw caught;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error caught) {
                throw caught;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
