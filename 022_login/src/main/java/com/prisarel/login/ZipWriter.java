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

public class ZipWriter {

    private static long desKeySeed;
    private static int stringTableSize;
    private static int zipKeyIndex = Integer.reverse(0x80000000);
    private static long inflateSeedA;
    private static long deflateSeedB;
    private static long deflateSeedA;
    private static int encryptedTableSize;
    private static long inflateSeedB;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static int stringSeedIndex = 1 >>> 63 | 1 << -63;
    private static int stringIndexSeed = Integer.reverse(0);
    private static long messageSeedB = Long.reverse(7061644215716937728L);
    private static long messageSeedA = Long.reverse(-5008816892578883425L);
    static {
        deflateSeedB = Long.reverse(7061644215716937728L);
        inflateSeedB = Long.reverse(7061644215716937728L);
        inflateSeedA = Long.reverse(-5008816892578883425L);
        deflateSeedA = Long.reverse(-5008816892578883425L);
        stringTableSize = (50331648 >>> 184 | 50331648 << -184) & ~0;
        encryptedTableSize = 12288 >>> 172 | 12288 << -172;
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[encryptedTableSize];
        initStringTables();
    }

    public static byte[] inflate(byte[] data) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(byteArrayOutputStream)) {
                inflaterOutputStream.write(data);
                inflaterOutputStream.flush();
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(resolveMessage0(stringSeedIndex, inflateSeedA ^ inflateSeedB), e);
        }
    }

    public static void addFilesToZip(List<File> files, File destination) {
        if (files.isEmpty()) {
            throw new IllegalArgumentException(resolveMessage1(stringIndexSeed, messageSeedA ^ messageSeedB));
        } else {
            ZipFile zipFile = new ZipFile(destination);
            Throwable primary = null;
            try {
                zipFile.addFiles(files);
            } catch (Throwable thrown) {
                primary = thrown;
                throw thrown;
            } finally {
                if (zipFile != null) {
                    if (primary != null) {
                        try {
                            zipFile.close();
                        } catch (Throwable suppressed) {
                            primary.addSuppressed(suppressed);
                        }
                    } else {
                        zipFile.close();
                    }
                }
            }

        }
    }

    // Bootstrap for the lazily linked message call sites.
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ZipWriter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 119, 70), ZipWriter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 119, 67) + name + StringDecoder7.C("", (byte) 119, 67) +
                    type.toString(), e);
        }
    }

    // Fills the encrypted string table; entries are decrypted lazily with DES.
    private static void initStringTables() {
        try {
            desKeySeed = -497582684535996835L;
            long key = desKeySeed ^ 0x4373daea856a98e0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 36, 68);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 36, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 36, 67);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 36, 69);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from createCallSite; decrypts and caches one string table entry.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x46L ^ 0x4373daea856a98e0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 81, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    public static void extractZip(File source, File destination) {
        ZipFile zipFile = new ZipFile(source);
        Throwable primary = null;
        try {
            zipFile.extractAll(destination.toString());
        } catch (Throwable thrown) {
            primary = thrown;
            throw thrown;
        } finally {
            if (zipFile != null) {
                if (primary != null) {
                    try {
                        zipFile.close();
                    } catch (Throwable suppressed) {
                        primary.addSuppressed(suppressed);
                    }
                } else {
                    zipFile.close();
                }
            }

        }
    }

    public static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream)) {
                deflaterOutputStream.write(data);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(resolveMessage2(zipKeyIndex, deflateSeedA ^ deflateSeedB), e);
        }
    }

    public static void compressToZip(File source, File destination) {
        ZipFile zipFile = new ZipFile(destination);
        Throwable primary = null;

        try {
            if (source.isDirectory()) {
                zipFile.addFolder(source);
            } else {
                zipFile.addFile(source);
            }
        } catch (Throwable thrown) {
            primary = thrown;
            throw thrown;
        } finally {
            if (zipFile != null) {
                if (primary != null) {
                    try {
                        zipFile.close();
                    } catch (Throwable suppressed) {
                        primary.addSuppressed(suppressed);
                    }
                } else {
                    zipFile.close();
                }
            }

        }

    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveMessage0(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", resolveMessageType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle resolveBootstrap() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ZipWriter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType resolveMessageType() {
        Class[] parameters = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveMessage1(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", resolveMessageType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveMessage2(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(resolveBootstrap(), MethodHandles.lookup(), "", resolveMessageType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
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

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache entry = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, entry);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
