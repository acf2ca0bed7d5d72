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
    private static long cipherKey;

    private static long emptyListKeyBase = Long.reverse(-5315116873385644124L);
    private static long emptyListKeyMask = Long.reverse(-8214565720323784704L);
    private static int inflateMessageIndex = Integer.reverse(1073741824);
    private static int inflateIndexMask = Integer.reverse(-1);
    private static long inflateMessageKey = Long.reverse(4052370351544987556L);
    private static long deflateKeyBase = Long.reverse(-5315116873385644124L);
    private static long deflateKeyMask = Long.reverse(-8214565720323784704L);
    private static int cacheLength = Integer.reverse(-1073741824);
    private static String[] decryptedCache = new String[cacheLength];
    private static int encodedLength = 1610612736 >>> 189 | 1610612736 << -189;
    private static String[] encryptedStrings = new String[encodedLength];
    private static int messageIndex = 0 >>> 22 | 0 << ~22 + 1;
    private static int errorCode = Integer.reverse(Integer.MIN_VALUE);

    private static void initStrings() {
        try {
            cipherKey = 2735818450409045101L;
            long key = cipherKey ^ 0xf44177318b2e256cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> (7 + 1 - 1) * 8);

            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) (key << i * 8 >>> (7 + 1 - 1) * 8);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int i = 1;

            for (int count = 0; count < i; ++count) {
                switch (count) {
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    }
                    default:
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static {
        initStrings();
    }

    // Resolved by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 113L ^ 0xf44177318b2e256cL;
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 35, 67));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> (7 + 1 - 1) * 8);

            for (int j = 1; j < 8; ++j) {
                keyData[j] = (byte) (key << j * 8 >>> (7 + 1 - 1) * 8);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedCache[i];
    }

    public static byte[] inflate(byte[] data) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try (InflaterOutputStream inflater = new InflaterOutputStream(output)) {
                inflater.write(data);
                inflater.flush();
            }

            return output.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(linkString0(inflateMessageIndex & inflateIndexMask, inflateMessageKey), e);
        }
    }

    public static void zipFiles(List<File> files, File destination) {
        if (files.isEmpty()) {
            throw new IllegalArgumentException(linkString1(messageIndex, emptyListKeyBase ^ emptyListKeyMask));
        } else {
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
    }

    public static void addToZip(File f, File destination) {
        try (ZipFile zipFile = new ZipFile(destination)) {
            if (f.isDirectory()) {
                zipFile.addFolder(f);
            } else {
                zipFile.addFile(f);
            }
        }
    }

    public static void unzip(File src, File destination) {
        try (ZipFile zipFile = new ZipFile(src)) {
            zipFile.extractAll(destination.toString());
        }
    }

    public static byte[] deflate(byte[] input) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try (DeflaterOutputStream deflater = new DeflaterOutputStream(output)) {
                deflater.write(input);
            }

            return output.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(linkString2(errorCode, deflateKeyBase ^ deflateKeyMask), e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ZipWriter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 15, 69), ZipWriter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69) + name + StringDecoder7.C("", (byte) 15, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkString0(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(ZipWriter.bootstrapHandle(), MethodHandles.lookup(), "", ZipWriter.stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cached.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ZipWriter.class, "", ZipWriter.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    private static String linkString1(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(ZipWriter.bootstrapHandle(), MethodHandles.lookup(), "", ZipWriter.stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cached.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkString2(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(ZipWriter.bootstrapHandle(), MethodHandles.lookup(), "", ZipWriter.stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cached.get();
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds each linked call site or method handle, or the error from linking it, once per slot.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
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

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
