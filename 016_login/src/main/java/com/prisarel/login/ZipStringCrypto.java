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

public class ZipStringCrypto {

    private static int messageId = Integer.reverse(0);
    private static long xorSeed = Long.reverse(-371542694825216877L);
    private static long tableSeed;
    private static int deflateLevelBits = 8 >>> 163 | 8 << ~163 + 1;
    private static long messageKey = Long.reverse(204918057478206611L);
    private static long xorMask = Long.reverse(-576460752303423488L);
    private static int kindMask = Integer.reverse(1073741824);
    private static int flagMask = Integer.reverse(-1);
    private static long seedValue = Long.reverse(204918057478206611L);
    private static int cacheSize = (786432 >>> 178 | 786432 << ~178 + 1) & ~0;
    private static int encryptedSize = (12582912 >>> 22 | 12582912 << -22) & ~0;
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedSize];

    public static void addToArchive(File fileToAdd, File zipFile) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            if (fileToAdd.isDirectory()) {
                zip.addFolder(fileToAdd);
            } else {
                zip.addFile(fileToAdd);
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // Looked up by name from bootstrap; the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l1 = key ^ 0x1fL ^ 0xe7dabc5d23542839L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 61, 69));
            }

            // Key bytes are the big-endian bytes of the derived long
            byte[] buffer = new byte[8];
            buffer[0] = (byte) (int) (l1 >>> 56);
            for (int i = 1; i < 8; i++) {
                buffer[i] = (byte) (int) (l1 << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static byte[] inflate(byte[] data) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InflaterOutputStream inflater = new InflaterOutputStream(output);
            Throwable failure = null;
            try {
                inflater.write(data);
                inflater.flush();
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                if (inflater != null) {
                    if (failure != null) {
                        try {
                            inflater.close();
                        } catch (Throwable e) {
                            failure.addSuppressed(e);
                        }
                    } else {
                        inflater.close();
                    }
                }
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(linkedDecryptA(kindMask & flagMask, seedValue), e);
        }
    }

    static {
        initStringTable();
    }

    private static void initStringTable() {
        try {
            tableSeed = -3950589135453938849L;
            long l1 = tableSeed ^ 0xe7dabc5d23542839L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] buffer = new byte[8];
            buffer[0] = (byte) (int) (l1 >>> 56);
            for (int i = 1; i < 8; i++) {
                buffer[i] = (byte) (int) (l1 << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));

            int steps = 1;
            for (int step = 0; step < steps; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ZipStringCrypto.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 121, 68), ZipStringCrypto.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66) + name + StringDecoder7.E("", (byte) 121, 69) + type.toString(), e);
        }
    }

    public static void extractArchive(File zipFile, File outputDir) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            zip.extractAll(outputDir.toString());
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(output);
            Throwable failure = null;
            try {
                deflater.write(data);
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                if (deflater != null) {
                    if (failure != null) {
                        try {
                            deflater.close();
                        } catch (Throwable e) {
                            failure.addSuppressed(e);
                        }
                    } else {
                        deflater.close();
                    }
                }
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(linkedDecryptB(deflateLevelBits, xorSeed ^ xorMask), e);
        }
    }

    public static void addFilesToArchive(List<File> filesToAdd, File zipFile) {
        if (filesToAdd.isEmpty()) {
            throw new IllegalArgumentException(linkedDecryptC(messageId, messageKey));
        } else {
            try (ZipFile zip = new ZipFile(zipFile)) {
                zip.addFiles(filesToAdd);
            } catch (IOException e) {
                throw rethrow(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedDecryptA(int value, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ZipStringCrypto.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static String linkedDecryptB(int value, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedDecryptC(int value, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(slot, null, linkage);
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError error;
            if (cause.getCause() instanceof LinkageError) {
                error = (LinkageError) cause.getCause();
            } else {
                error = new IncompatibleClassChangeError(cause.getMessage());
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
            }

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }

    }
}
