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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FormPayloadBuilder {

    // Index and key parts used to look up the encrypted string table entries.
    private static int valueCharsetIndex;
    private static long nullValueKey;
    private static int separatorIndexMask;
    private static String[] stringCache;
    private static int cacheSize;
    private static long assignKey;
    private static long headerValueKey;
    private static int pairSize = (1024 >>> 9 | 1024 << -9) & ~0;
    private static long valueCharsetMask;
    private static int separatorIndexBits;
    private static long valueCharsetKey;
    private static long separatorKey;
    private static long gzipErrorKey;
    private static long nullKeyErrorKey;
    private static long stringKeySeed;
    private static int assignIndex;
    private static int startIndex;
    private static int gzipErrorIndex;
    private static String[] stringTable;
    private static long headerNameMask;
    private static long oddLengthErrorKey;
    private static int oddLengthErrorIndex = Integer.reverse(0);
    private static int nullValueIndex;
    private static long keyCharsetKey;
    private static int nullKeyErrorIndexMask;
    private static int tableSize;
    private static int headerValueIndex;
    private static long headerNameKey;
    private static long nullValueMask;
    private static int nullKeyErrorIndexBits;
    private static long oddLengthErrorMask;
    private static long headerValueMask;
    private static int keyCharsetIndex;
    private static int headerNameIndex;
    private static long assignMask;

    static {
        oddLengthErrorKey = Long.reverse(8355308023847190315L);
        oddLengthErrorMask = Long.reverse(8358680908399640576L);
        startIndex = Integer.reverse(0);
        separatorIndexBits = Integer.reverse(Integer.MIN_VALUE);
        separatorIndexMask = (-1 >>> 33 | -1 << ~33 + 1) & ~0;
        separatorKey = Long.reverse(573087867750973227L);
        nullKeyErrorIndexBits = (32768 >>> 14 | 32768 << ~14 + 1) & ~0;
        nullKeyErrorIndexMask = Integer.reverse(-1);
        nullKeyErrorKey = Long.reverse(573087867750973227L);
        keyCharsetIndex = 24 >>> 163 | 24 << ~163 + 1;
        keyCharsetKey = Long.reverse(573087867750973227L);
        assignIndex = Integer.reverse(536870912);
        assignKey = Long.reverse(8355308023847190315L);
        assignMask = Long.reverse(8358680908399640576L);
        nullValueIndex = Integer.reverse(-1610612736);
        nullValueKey = Long.reverse(8355308023847190315L);
        nullValueMask = Long.reverse(8358680908399640576L);
        valueCharsetIndex = (6 >>> 160 | 6 << -160) & ~0;
        valueCharsetKey = Long.reverse(8355308023847190315L);
        valueCharsetMask = Long.reverse(8358680908399640576L);
        headerNameIndex = 28 >>> 162 | 28 << ~162 + 1;
        headerNameKey = Long.reverse(8355308023847190315L);
        headerNameMask = Long.reverse(8358680908399640576L);
        headerValueIndex = Integer.reverse(268435456);
        headerValueKey = Long.reverse(8355308023847190315L);
        headerValueMask = Long.reverse(8358680908399640576L);
        gzipErrorIndex = Integer.reverse(-1879048192);
        gzipErrorKey = Long.reverse(573087867750973227L);
        cacheSize = Integer.reverse(1342177280);
        tableSize = Integer.reverse(1342177280);
        stringCache = new String[cacheSize];
        stringTable = new String[tableSize];
        loadStringTable();
    }

    public static byte[] gzip(HttpRequest request, byte[] bytes) {
        request.setHeader(decodeText0(headerNameIndex, headerNameKey ^ headerNameMask), decodeText1(headerValueIndex, headerValueKey ^ headerValueMask));
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try (GZIPOutputStream os = new GZIPOutputStream(stream)) {
                os.write(bytes);
            }
            return stream.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(decodeText2(gzipErrorIndex, gzipErrorKey), ex);
        }
    }

    private static void loadStringTable() {
        try {
            stringKeySeed = -3098610166403158066L;
            long key = stringKeySeed ^ 0xb865079b0402735L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int chunks = 1;
            for (int chunk = 0; chunk < chunks; chunk++) {
                switch (chunk) {
                    case 0:
                        stringTable[0] = StringDecoder7.E("", (byte) 37, 69);
                        stringTable[1] = StringDecoder7.B("", (byte) 37, 66);
                        stringTable[2] = StringDecoder7.A("", (byte) 37, 65);
                        stringTable[3] = StringDecoder7.D("", (byte) 37, 68);
                        stringTable[4] = StringDecoder7.C("", (byte) 37, 67);
                        stringTable[5] = StringDecoder7.E("", (byte) 37, 69);
                        stringTable[6] = StringDecoder7.C("", (byte) 37, 67);
                        stringTable[7] = StringDecoder7.B("", (byte) 37, 66);
                        stringTable[8] = StringDecoder7.C("", (byte) 37, 67);
                        stringTable[9] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.B("", (byte) 37, 66);
                        stringTable[1] = StringDecoder7.A("", (byte) 37, 65);
                        stringTable[2] = StringDecoder7.A("", (byte) 37, 65);
                        stringTable[3] = StringDecoder7.B("", (byte) 37, 66);
                        stringTable[4] = StringDecoder7.B("", (byte) 37, 66);
                        stringTable[5] = StringDecoder7.C("", (byte) 37, 67);
                        stringTable[6] = StringDecoder7.A("", (byte) 37, 65);
                        stringTable[7] = StringDecoder7.C("", (byte) 37, 67);
                        stringTable[8] = StringDecoder7.B("", (byte) 37, 66);
                        stringTable[9] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.D("", (byte) 37, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public static byte[] encodeForm(Object... data) {
        if (data.length % pairSize != 0) {
            throw new IllegalArgumentException(decodeText3(oddLengthErrorIndex, oddLengthErrorKey ^ oddLengthErrorMask));
        }
        StringBuilder builder = new StringBuilder();
        for (int i = startIndex; i < data.length; ) {
            if (builder.length() > Integer.reverse(0)) {
                builder.append(decodeText4(separatorIndexBits & separatorIndexMask, separatorKey));
            }
            Object key = data[i++];
            if (key == null) {
                throw new IllegalArgumentException(decodeText5(nullKeyErrorIndexBits & nullKeyErrorIndexMask, nullKeyErrorKey));
            }
            Object value = data[i];
            try {
                builder.append(URLEncoder.encode(key.toString(), decodeText9(keyCharsetIndex, keyCharsetKey)))
                        .append(decodeText8(assignIndex, assignKey ^ assignMask))
                        .append(URLEncoder.encode(value == null ? decodeText6(nullValueIndex, nullValueKey ^ nullValueMask) : value.toString(),
                                decodeText7(valueCharsetIndex, valueCharsetKey ^ valueCharsetMask)));
                ++i;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string-table entry.
    private static String a(int off, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x2eL ^ 0xb865079b0402735L;
        if (stringCache[off] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i += 1) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            stringCache[off] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[off])), StandardCharsets.UTF_8);
        }
        return stringCache[off];
    }

    // Links a call site to the string decryptor above.
    private static Object bootstrap(MethodHandles.Lookup caller, String mName, MethodType mt) {
        try {
            return new MutableCallSite(
                caller.findStatic(
                    FormPayloadBuilder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 119, 66), FormPayloadBuilder.class.getClassLoader())
                ).asType(mt)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 119, 70) + mName + StringDecoder7.B("", (byte) 119, 66) + mt.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage p = CallSiteLinkage.cells.get(1);

        if (p == null) {
            try {
                p = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FormPayloadBuilder.class, "", MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class})), (LinkageError) null);
            } catch (ReflectiveOperationException ex) {
                p = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                p = CallSiteLinkage.keep(1, (Object) null, ex);
            }
        }

        return (MethodHandle) p.get();
    }

    private static String decodeText0(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(0);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(0, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(0, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText1(int n, long key) {
        CallSiteLinkage anchor = CallSiteLinkage.cells.get(2);

        MethodHandle accessor;

        if (anchor == null) {
            try {
                anchor = CallSiteLinkage.keep(2, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                anchor = CallSiteLinkage.keep(2, (Object) null, ex);
            }
        }

        try {
            accessor = ((CallSite) anchor.get()).getTarget();
            return (String) accessor.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText2(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(3);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(3, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(3, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText3(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(4);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(4, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(4, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText4(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(5);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(5, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(5, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText5(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(6);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(6, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(6, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText6(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(7);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(7, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(7, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText7(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(8);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(8, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(8, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText8(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(9);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(9, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(9, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String decodeText9(int n, long key) {
        CallSiteLinkage st = CallSiteLinkage.cells.get(10);

        MethodHandle access;

        if (st == null) {
            try {
                st = CallSiteLinkage.keep(10, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, new Class[]{int.class, long.class})), (LinkageError) null);
            } catch (LinkageError ex) {
                st = CallSiteLinkage.keep(10, (Object) null, ex);
            }
        }

        try {
            access = ((CallSite) st.get()).getTarget();
            return (String) access.invokeExact(n, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);

                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                Object callSite = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(callSite);
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            String message1 = ex.getMessage();
            LinkageError error;

            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            error = new IncompatibleClassChangeError(message1);

            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(message1);
            }

            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(message1);
            }

            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(message1);
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
