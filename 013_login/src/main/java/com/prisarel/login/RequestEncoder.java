package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RequestEncoder {
    private static int decodeCacheSize = (-2147483646 >>> 62 | -2147483646 << ~62 + 1) & ~0;
    private static int encodedTableSize = Integer.reverse(1342177280);
    private static int pairSize = (8388608 >>> 22 | 8388608 << -22) & ~0;

    private static int pairErrorCode = Integer.reverse(0);
    private static long pairErrorKey = Long.reverse(-8510702678883017707L);
    private static long pairErrorSalt = Long.reverse(-4611686018427387904L);
    private static int firstIndex = Integer.reverse(0);
    private static int separatorCode = Integer.reverse(Integer.MIN_VALUE);
    private static long separatorKey = Long.reverse(5324355376399146005L);
    private static int nullCode = Integer.reverse(1073741824);
    private static long nullKey = Long.reverse(-8510702678883017707L);
    private static long nullSalt = Long.reverse(-4611686018427387904L);
    private static int charsetCode = (768 >>> 8 | 768 << ~8 + 1) & ~0;
    private static long charsetKey = Long.reverse(-8510702678883017707L);
    private static long charsetSalt = Long.reverse(-4611686018427387904L);
    private static int equalsCode = 1073741824 >>> 28 | 1073741824 << ~28 + 1;
    private static long equalsKey = Long.reverse(-8510702678883017707L);
    private static long equalsSalt = Long.reverse(-4611686018427387904L);
    private static int nullValueCode = Integer.reverse(-1610612736);
    private static int nullValueMask = Integer.reverse(-1);
    private static long nullValueKey = Long.reverse(5324355376399146005L);
    private static int utfCode = Integer.reverse(1610612736);
    private static long utfKey = Long.reverse(5324355376399146005L);
    private static int gzipCode = Integer.reverse(-536870912);
    private static long gzipKey = Long.reverse(-8510702678883017707L);
    private static long gzipSalt = Long.reverse(-4611686018427387904L);
    private static int gzipTypeCode = (2 >>> 158 | 2 << ~158 + 1) & ~0;
    private static long gzipTypeKey = Long.reverse(-8510702678883017707L);
    private static long gzipTypeSalt = Long.reverse(-4611686018427387904L);
    private static int gzipErrorCode = Integer.reverse(-1879048192);
    private static long gzipErrorKey = Long.reverse(-8510702678883017707L);
    private static long gzipErrorSalt = Long.reverse(-4611686018427387904L);

    private static long decryptKey;
    private static String[] decodedCache = new String[decodeCacheSize];
    private static String[] encodedTable = new String[encodedTableSize];

    static {
        initStringTable();
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 3L ^ 0x96f66fdda71c69c1L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 2, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] encrypted = Base64.getDecoder().decode(encodedTable[index]);
            decodedCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    public static byte[] gzipCompress(CipherSession session, byte[] bytes) {
        session.put(decodeSite0(gzipCode, gzipKey ^ gzipSalt), decodeSite1(gzipTypeCode, gzipTypeKey ^ gzipTypeSalt));
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try (GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream)) {
                gzipStream.write(bytes);
            }
            return outputStream.toByteArray();
        } catch (IOException exception) {
            throw new RuntimeException(decodeSite2(gzipErrorCode, gzipErrorKey ^ gzipErrorSalt), exception);
        }
    }

    private static void initStringTable() {
        decryptKey = -6324623796886583407L;
        long mixedKey = decryptKey ^ 0x96f66fdda71c69c1L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedTable[0] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[1] = StringDecoder7.A("", (byte) 19, 65);
                        encodedTable[2] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[3] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[4] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[5] = StringDecoder7.D("", (byte) 19, 68);
                        encodedTable[6] = StringDecoder7.D("", (byte) 19, 68);
                        encodedTable[7] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[8] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[9] = StringDecoder7.B("", (byte) 19, 66);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[1] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[2] = StringDecoder7.E("", (byte) 19, 69);
                        encodedTable[3] = StringDecoder7.F("", (byte) 19, 70);
                        encodedTable[4] = StringDecoder7.C("", (byte) 19, 67);
                        encodedTable[5] = StringDecoder7.D("", (byte) 19, 68);
                        encodedTable[6] = StringDecoder7.B("", (byte) 19, 66);
                        encodedTable[7] = StringDecoder7.D("", (byte) 19, 68);
                        encodedTable[8] = StringDecoder7.A("", (byte) 19, 65);
                        encodedTable[9] = StringDecoder7.D("", (byte) 19, 68);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.A("", (byte) 19, 65);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.A("", (byte) 19, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            CallSite callSite = new MutableCallSite(lookup.findStatic(RequestEncoder.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 88, 67), RequestEncoder.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 88, 67) + name + StringDecoder7.A("", (byte) 88, 65) + type.toString(), exception);
        }
    }

    public static byte[] formEncode(Object... pairs) {
        if (pairs.length % pairSize != 0) {
            throw new IllegalArgumentException(decodeSite3(pairErrorCode, pairErrorKey ^ pairErrorSalt));
        }

        StringBuilder joined = new StringBuilder();

        int leftIndex = firstIndex;
        while (leftIndex < pairs.length) {
            if (joined.length() > 0) {
                joined.append(decodeSite4(separatorCode, separatorKey));
            }

            Object left = pairs[leftIndex++];
            if (left == null) {
                throw new IllegalArgumentException(decodeSite5(nullCode, nullKey ^ nullSalt));
            }

            Object right = pairs[leftIndex];

            try {
                joined.append(URLEncoder.encode(left.toString(), decodeSite9(charsetCode, charsetKey ^ charsetSalt)))
                        .append(decodeSite8(equalsCode, equalsKey ^ equalsSalt))
                        .append(URLEncoder.encode(right == null
                                ? decodeSite6(nullValueCode & nullValueMask, nullValueKey)
                                : right.toString(), decodeSite7(utfCode, utfKey)));
                leftIndex++;
            } catch (UnsupportedEncodingException exception) {
                throw new RuntimeException(exception);
            }
        }

        return joined.toString().getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSite0(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(RequestEncoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeSite4(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeSite5(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeSite6(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeSite7(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeSite8(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decodeSite9(int p0, long p1) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static final class CallLinkage {
        private static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(11);
        private final Object value;
        private final LinkageError error;

        private CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
