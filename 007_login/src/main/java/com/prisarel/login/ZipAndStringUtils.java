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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ZipAndStringUtils {
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long desKey;
    private static int inflateCallId;
    private static int emptyListIndex = (0 >>> 170 | 0 << -170) & ~0;
    private static long inflateMask;
    private static int deflateCallId;
    private static String[] decodedCache;
    private static long deflateKey;
    private static long emptyListMessageKey = Long.reverse(1149684794704076381L);
    private static int decodedCount;
    private static long inflateKey;

    static {
        deflateCallId = 2097152 >>> 21 | 2097152 << -21;
        deflateKey = Long.reverse(1149684794704076381L);
        inflateCallId = (2048 >>> 74 | 2048 << -74) & ~0;
        inflateKey = Long.reverse(2734951863538490973L);
        inflateMask = Long.reverse(3026418949592973312L);
        encodedCount = Integer.reverse(-1073741824);
        decodedCount = Integer.reverse(-1073741824);
        decodedCache = new String[encodedCount];
        encodedStrings = new String[decodedCount];
        ZipAndStringUtils.initStrings();
    }

    public static void addFilesToZip(List<File> list, File file) throws IOException {
        if (list.isEmpty()) throw new IllegalArgumentException(ZipAndStringUtils.decryptSite(emptyListIndex, emptyListMessageKey));
        try (ZipFile zip = new ZipFile(file)) {
            for (File entry : list) {
                if (entry.isDirectory()) {
                    zip.addFolder(entry);
                    continue;
                }
                zip.addFile(entry);
            }
        }
    }

    public static void addToZip(File toZip, File zipFile) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            if (toZip.isDirectory()) {
                zip.addFolder(toZip);
            } else {
                zip.addFile(toZip);
            }
        }
    }

    // Bootstrap for the call sites below: links each one to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ZipAndStringUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 44, 65), ZipAndStringUtils.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 44, 67) + name + StringDecoder7.B("", (byte) 44, 66) + type.toString(), exception);
        }
    }

    public static byte[] deflate(byte[] buf) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream)) {
                deflaterOutputStream.write(buf);
            }
            return byteArrayOutputStream.toByteArray();
        }
        catch (IOException iOException) {
            throw new RuntimeException(ZipAndStringUtils.deflateSite(deflateCallId, deflateKey), iOException);
        }
    }

    public static void extractZip(File zipFile, File destination) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            zip.extractAll(destination.toString());
        }
    }

    public static byte[] inflate(byte[] buf) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(byteArrayOutputStream)) {
                inflaterOutputStream.write(buf);
                inflaterOutputStream.flush();
            }
            return byteArrayOutputStream.toByteArray();
        }
        catch (IOException iOException) {
            throw new RuntimeException(ZipAndStringUtils.inflateSite(inflateCallId, inflateKey ^ inflateMask), iOException);
        }
    }

    // Decrypts and caches the string at the given index; the name is looked up by bootstrap.
    private static String a(int encodedIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x54;
        k ^= 0x1CB33C09E52121F2L;
        if (decodedCache[encodedIndex] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 36, 70));
            }
            byte[] arrby = new byte[8];
            arrby[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte)((k << i * 8 >>> 56));
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(arrby));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            byte[] arrby2 = Base64.getDecoder().decode(encodedStrings[encodedIndex]);
            decodedCache[encodedIndex] = new String(cipher.doFinal(arrby2), StandardCharsets.UTF_8);
        }
        return decodedCache[encodedIndex];
    }

    private static void initStrings() {
        try {
            desKey = -5010113833532837980L;
            long k = desKey ^ 0x1CB33C09E52121F2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((k << i * 8 >>> 56));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            int n2 = 0;
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 45, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 45, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++n2;
            }
        } catch (Throwable throwable) {
            throw ZipAndStringUtils.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite(int callId, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(ZipAndStringUtils.bootstrapHandle(), MethodHandles.lookup(), "", ZipAndStringUtils.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ZipAndStringUtils.class, "", ZipAndStringUtils.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptType() {
        Class<?>[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static String deflateSite(int callId, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(ZipAndStringUtils.bootstrapHandle(), MethodHandles.lookup(), "", ZipAndStringUtils.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String inflateSite(int callId, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(ZipAndStringUtils.bootstrapHandle(), MethodHandles.lookup(), "", ZipAndStringUtils.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(callId, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle methodHandle, Object ... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
