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

public class ArchiveStringCodec {
    private static int mask;
    private static int zeroValue = (0 >>> 67) | (0 << (~67 + 1));
    private static long desKey;
    private static int highBit;
    private static long keyPartB;
    private static long keyPartA;
    private static int encodedCount;
    private static int shiftAmount;
    private static int allOnes;
    private static int decodedCount;

    private static String[] decodedStrings;
    private static long seedOne;
    private static long seedTwo;
    private static String[] encodedStrings;

    static {
        allOnes = Integer.reverse(-1);
        seedTwo = Long.reverse(4660312854572016742L);
        shiftAmount = (16 >>> 4) | (16 << (~4 + 1));
        mask = Integer.reverse(-1);
        seedOne = Long.reverse(4660312854572016742L);
        highBit = Integer.reverse(1 << 30);
        keyPartA = Long.reverse(-6148326251117173658L);
        keyPartB = Long.reverse(-1585267068834414592L);
        decodedCount = ((3 << 24) >>> 88 | (3 << 24) << (~88 + 1)) & ~0;
        encodedCount = ((3 << 15) >>> 207 | (3 << 15) << (~207 + 1)) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        initStrings();
    }

    public static byte[] deflate(byte[] bytes) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DeflaterOutputStream dos = new DeflaterOutputStream(out)) {
                dos.write(bytes);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(deflateErrorMessage(shiftAmount & mask, seedOne), e);
        }
    }

    public static byte[] inflate(byte[] bytes) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InflaterOutputStream ios = new InflaterOutputStream(out)) {
                ios.write(bytes);
                ios.flush();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(inflateErrorMessage(highBit, keyPartA ^ keyPartB), e);
        }
    }

    public static void addFilesToArchive(List<File> files, File destination) {
        if (files.isEmpty()) {
            throw new IllegalArgumentException(emptyListMessage(zeroValue & allOnes, seedTwo));
        }
        try (ZipFile zipFile = new ZipFile(destination)) {
            zipFile.addFiles(files);
        }
    }

    public static void addToArchive(File base, File output) {
        try (ZipFile file = new ZipFile(output)) {
            if (base.isDirectory()) {
                file.addFolder(base);
            } else {
                file.addFile(base);
            }
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int i, long r) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long k = r ^ 0x57L ^ 0x8a424d9be95023d8L;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 20, 69));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int n = 1; n < 8; n += 1) {
                key[n] = (byte) ((k << n * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    public static void extractArchive(File src, File dest) {
        try (ZipFile file = new ZipFile(src)) {
            file.extractAll(dest.toString());
        }
    }

    // Bootstrap that binds a call site to the string decryption method "a".
    @SuppressWarnings("unused")
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(ArchiveStringCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 61, 68), ArchiveStringCodec.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 61, 68) + name + StringDecoder7.B("", (byte) 61, 66) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            desKey = 7360517252854265173L;
            final long key = desKey ^ 0x8a424d9be95023d8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n += 1) {
                keyBytes[n] = (byte) ((key << n * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int stringNum = 1;
            for (int i = 0; i < stringNum; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 83, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 83, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 83, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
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
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(cause.getMessage());
            }
            wrapped.initCause(cause.getCause() == null ? cause : cause.getCause());
            return wrapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String deflateErrorMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteCache.pass(cause);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ArchiveStringCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String inflateErrorMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteCache.pass(cause);
        }
    }

    private static String emptyListMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteCache.pass(cause);
        }
    }
}
