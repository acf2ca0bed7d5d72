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

public class ReportSender {

    private static int separatorCode;
    private static long oddArgXorKey;
    private static int nullArgCode;
    private static int encodedValueCode;
    private static int oddArgIndex;
    private static long nullValueXorKey;
    private static int valueSeparatorCode;
    private static String[] textPool;
    private static String[] textPoolSource;
    private static int maskSmall;
    private static long valueSeparatorXorKey;
    private static long textSite2XorKey;
    private static int gzipErrorCode;
    private static int nullValueCode;
    private static int encodeNameCode;
    private static long valueSeparatorKey;
    private static int textCount;
    private static long encodedValueKey;
    private static int startIndex;
    private static long encodingXorKey;
    private static int maskAll;
    private static long encodedValueXorKey;
    private static long nullArgKey;
    private static long textSite2Key;
    private static int textSiteCount;
    private static long oddArgKey;
    private static long encodingKey;
    private static long nullValueKey;
    private static int pairSize = (256 >>> 135 | 256 << ~135 + 1) & ~0;
    private static long textSite1Key;
    private static long cipherKeySeed;
    private static long textSite1XorKey;
    private static long textSite0Key;
    private static long separatorKey;
    private static int maskHigh;

    static {
        oddArgIndex = 0 >>> 205 | 0 << ~205 + 1;
        oddArgKey = Long.reverse(-1239921482503725093L);
        oddArgXorKey = Long.reverse(576460752303423488L);
        startIndex = (0 >>> 10 | 0 << -10) & ~0;
        separatorCode = 4 >>> 226 | 4 << -226;
        separatorKey = Long.reverse(-1816382234807148581L);
        nullArgCode = 32768 >>> 174 | 32768 << ~174 + 1;
        nullArgKey = Long.reverse(-1816382234807148581L);
        encodeNameCode = Integer.reverse(-1073741824);
        encodingKey = Long.reverse(-1239921482503725093L);
        encodingXorKey = Long.reverse(576460752303423488L);
        valueSeparatorCode = (268435456 >>> 122 | 268435456 << ~122 + 1) & ~0;
        valueSeparatorKey = Long.reverse(-1239921482503725093L);
        valueSeparatorXorKey = Long.reverse(576460752303423488L);
        nullValueCode = Integer.reverse(-1610612736);
        nullValueKey = Long.reverse(-1239921482503725093L);
        nullValueXorKey = Long.reverse(576460752303423488L);
        encodedValueCode = 6291456 >>> 116 | 6291456 << -116;
        encodedValueKey = Long.reverse(-1239921482503725093L);
        encodedValueXorKey = Long.reverse(576460752303423488L);
        maskAll = (917504 >>> 17 | 917504 << ~17 + 1) & ~0;
        maskSmall = Integer.reverse(-1);
        textSite0Key = Long.reverse(-1816382234807148581L);
        maskHigh = Integer.reverse(268435456);
        textSite1Key = Long.reverse(-1239921482503725093L);
        textSite1XorKey = Long.reverse(576460752303423488L);
        gzipErrorCode = Integer.reverse(-1879048192);
        textSite2Key = Long.reverse(-1239921482503725093L);
        textSite2XorKey = Long.reverse(576460752303423488L);
        textCount = 5242880 >>> 51 | 5242880 << -51;
        textSiteCount = Integer.reverse(1342177280);
        textPool = new String[textCount];
        textPoolSource = new String[textSiteCount];
        build();
    }

    public static byte[] gzipCompress(ReportSchedulerTask task, byte[] bytes) {
        task.put(textSite0(maskAll & maskSmall, textSite0Key), textSite1(maskHigh, textSite1Key ^ textSite1XorKey));
        try {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(compressed)) {
                gzipOutputStream.write(bytes);
            }
            return compressed.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(textSite2(gzipErrorCode, textSite2Key ^ textSite2XorKey), e);
        }
    }

    // Resolved reflectively by the bootstrap method; decrypts and caches a pooled string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long resolvedKey = key ^ 0x10L ^ 0xa41e9895df239961L;
        if (textPool[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 36, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (resolvedKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((resolvedKey << i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            textPool[index] = new String(cipher.doFinal(Base64.getDecoder().decode(textPoolSource[index])), StandardCharsets.UTF_8);
        }
        return textPool[index];
    }

    // Fills the pool of encrypted strings.
    private static void build() {
        try {
            cipherKeySeed = -2595551520378891401L;
            long resolvedKeyA = cipherKeySeed ^ 0xa41e9895df239961L;
            Cipher cipherA = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactoryA = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytesA = new byte[8];
            keyBytesA[0] = (byte) (resolvedKeyA >>> 56);
            for (int i = 1; i < keyBytesA.length; i++) {
                keyBytesA[i] = (byte) ((resolvedKeyA << i * 8) >>> 56);
            }
            cipherA.init(2, secretKeyFactoryA.generateSecret(new DESKeySpec(keyBytesA)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        textPoolSource[0] = StringDecoder7.A("", (byte) 16, 65);
                        textPoolSource[1] = StringDecoder7.B("", (byte) 16, 66);
                        textPoolSource[2] = StringDecoder7.D("", (byte) 16, 68);
                        textPoolSource[3] = StringDecoder7.D("", (byte) 16, 68);
                        textPoolSource[4] = StringDecoder7.B("", (byte) 16, 66);
                        textPoolSource[5] = StringDecoder7.C("", (byte) 16, 67);
                        textPoolSource[6] = StringDecoder7.C("", (byte) 16, 67);
                        textPoolSource[7] = StringDecoder7.D("", (byte) 16, 68);
                        textPoolSource[8] = StringDecoder7.C("", (byte) 16, 67);
                        textPoolSource[9] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    case 1:
                        textPoolSource[0] = StringDecoder7.F("", (byte) 16, 70);
                        textPoolSource[1] = StringDecoder7.A("", (byte) 16, 65);
                        textPoolSource[2] = StringDecoder7.D("", (byte) 16, 68);
                        textPoolSource[3] = StringDecoder7.D("", (byte) 16, 68);
                        textPoolSource[4] = StringDecoder7.C("", (byte) 16, 67);
                        textPoolSource[5] = StringDecoder7.C("", (byte) 16, 67);
                        textPoolSource[6] = StringDecoder7.E("", (byte) 16, 69);
                        textPoolSource[7] = StringDecoder7.F("", (byte) 16, 70);
                        textPoolSource[8] = StringDecoder7.D("", (byte) 16, 68);
                        textPoolSource[9] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    case 2:
                        textPoolSource[0] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    default:
                        break;
                    case 4:
                        textPoolSource[0] = StringDecoder7.D("", (byte) 16, 68);
                        break;
                }
            }
        } catch (Throwable T) {
            throw rethrow(T);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lk, String name, MethodType type) {
        try {
            return new MutableCallSite(lk.findStatic(ReportSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 121, 68), ReportSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69) + name + StringDecoder7.C("", (byte) 121, 67) + type.toString(), e);
        }
    }

    // Encodes the arguments as URL-encoded key/value pairs.
    public static byte[] encodeForm(Object... args) {
        if (args.length % pairSize != 0) {
            throw new IllegalArgumentException(textSite3(oddArgIndex, oddArgKey ^ oddArgXorKey));
        }
        StringBuilder builder = new StringBuilder();
        for (int i = startIndex; i < args.length; i++) {
            if (builder.length() > 0) {
                builder.append(textSite4(separatorCode, separatorKey));
            }

            Object key = args[i++];

            if (key == null) {
                throw new IllegalArgumentException(textSite5(nullArgCode, nullArgKey));
            }
            Object value = args[i];
            try {
                builder.append(URLEncoder.encode(key.toString(), textSite9(encodeNameCode, encodingKey ^ encodingXorKey)))
                        .append(textSite8(valueSeparatorCode, valueSeparatorKey ^ valueSeparatorXorKey))
                        .append(URLEncoder.encode(value == null ? textSite6(nullValueCode, nullValueKey ^ nullValueXorKey) : value.toString(), textSite7(encodedValueCode, encodedValueKey ^ encodedValueXorKey)));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site on first use and returns the decrypted text.
    private static String textSite0(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ReportSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textSite1(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String textSite2(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String textSite3(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String textSite4(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String textSite5(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String textSite6(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String textSite7(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String textSite8(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String textSite9(int code, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked call site, or the error its linking raised.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);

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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError) source.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }
}
