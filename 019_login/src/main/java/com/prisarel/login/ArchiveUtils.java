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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ArchiveUtils {

    private static int encryptedBits;
    private static long inflateKeyHigh;
    private static String[] decryptedCache;
    private static long cipherKey;
    private static int encryptedCount;
    private static int inflateOp;
    private static int listOp = 0 >>> 101 | 0 << ~101 + 1;
    private static long decryptKeyLow = Long.reverse(-465990004567300635L);
    private static long inflateKeyLow;
    private static int deflateOpA;
    private static long decryptKeyHigh = Long.reverse(-432345564227567616L);
    private static String[] encryptedStrings;
    private static long deflateKey;
    private static int deflateOpB;

    static {
        deflateOpA = Integer.reverse(Integer.MIN_VALUE);
        deflateOpB = Integer.reverse(-1);
        deflateKey = Long.reverse(254585935811978725L);
        inflateOp = Integer.reverse(0x40000000);
        inflateKeyLow = Long.reverse(-465990004567300635L);
        inflateKeyHigh = Long.reverse(-432345564227567616L);
        encryptedBits = (384 >>> 199 | 384 << -199) & ~0;
        encryptedCount = 98304 >>> 15 | 98304 << -15;
        decryptedCache = new String[encryptedBits];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @SneakyThrows
    public static void extractArchive(File archive, File destination) {
        try (ZipFile zip = new ZipFile(archive)) {
            zip.extractAll(destination.toString());
        }
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(ArchiveUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 51, 70), ArchiveUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 51, 70) + name + StringDecoder7.A("", (byte) 51, 65) + type.toString(), e);
        }
    }

    public static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
                deflater.write(data);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(linkDecryptA(deflateOpA & deflateOpB, deflateKey), e);
        }
    }

    @SneakyThrows
    public static void createArchive(File source, File target) {
        try (ZipFile zip = new ZipFile(target)) {
            if (source.isDirectory()) {
                zip.addFolder(source);
            } else {
                zip.addFile(source);
            }
        }
    }

    private static void initStrings() {
        try {
            cipherKey = -6366885689075822177L;
            long key = cipherKey ^ 0x553ac276eae13d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 48, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SneakyThrows
    public static void createArchiveFromList(List<File> files, File target) {
        if (files.isEmpty()) {
            throw new IllegalArgumentException(linkDecryptB(listOp, decryptKeyLow ^ decryptKeyHigh));
        }

        try (ZipFile zip = new ZipFile(target)) {
            for (File entry : files) {
                if (entry.isDirectory()) {
                    zip.addFolder(entry);
                } else {
                    zip.addFile(entry);
                }
            }
        }
    }

    public static byte[] inflate(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InflaterOutputStream inflater = new InflaterOutputStream(out)) {
                inflater.write(data);
                inflater.flush();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(linkDecryptC(inflateOp, inflateKeyLow ^ inflateKeyHigh), e);
        }
    }

    // Resolved by name ("a") from bootstrapStatic, so the name must stay.
    private static String a(int index, long seed)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed;
        long key = keyBits ^ 0x5fL ^ 0x553ac276eae13d4L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 116, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkDecryptA(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error0) {
                cache = LinkageCache.keep(0, null, error0);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, MethodHandles.lookup()
                    .findStatic(ArchiveUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(e));
            } catch (LinkageError error1) {
                cache = LinkageCache.keep(1, null, error1);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    private static String linkDecryptB(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error2) {
                cache = LinkageCache.keep(2, null, error2);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String linkDecryptC(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error3) {
                cache = LinkageCache.keep(3, null, error3);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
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
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
