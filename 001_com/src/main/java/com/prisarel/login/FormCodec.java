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

public class FormCodec {

    private static long nullKeyMessageKey;
    private static int oddLengthIndex;
    private static int prepareSecondIndex;
    private static int pairSeparatorMask;
    private static int nullKeyMessageMask;
    private static int prepareFirstMask;
    private static long prepareSecondKey;
    private static int decodedCount;
    private static long oddLengthKeyA;
    private static int keyValueSeparatorIndex;
    private static String[] decodedStrings;
    private static long valueCharsetKey;
    private static int nullValueIndex;
    private static int nullKeyMessageIndex;
    private static int startIndex;
    private static long tableKey;
    private static int prepareFirstIndex;
    private static int pairSeparatorIndex;
    private static long prepareFirstKey;
    private static int keyCharsetIndex;
    private static long oddLengthKeyB;
    private static int pairSize = Integer.reverse(1073741824);
    private static int valueCharsetMask;
    private static int compressErrorIndex;
    private static int keyValueSeparatorMask;
    private static long nullValueKeyB;
    private static long keyCharsetKeyB;
    private static long nullValueKeyA;
    private static long compressErrorKey;
    private static long keyValueSeparatorKey;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static long pairSeparatorKey;
    private static int valueCharsetIndex;
    private static long keyCharsetKeyA;

    static {
        oddLengthIndex = (0 >>> 163 | 0 << ~163 + 1) & ~0;
        oddLengthKeyA = Long.reverse(5547324072129732677L);
        oddLengthKeyB = Long.reverse(4035225266123964416L);
        startIndex = Integer.reverse(0);
        pairSeparatorIndex = (8 >>> 67 | 8 << -67) & ~0;
        pairSeparatorMask = Integer.reverse(-1);
        pairSeparatorKey = Long.reverse(8429627833646850117L);
        nullKeyMessageIndex = (2097152 >>> 244 | 2097152 << ~244 + 1) & ~0;
        nullKeyMessageMask = -1 >>> 85 | -1 << ~85 + 1;
        nullKeyMessageKey = Long.reverse(8429627833646850117L);
        keyCharsetIndex = 402653184 >>> 59 | 402653184 << -59;
        keyCharsetKeyA = Long.reverse(5547324072129732677L);
        keyCharsetKeyB = Long.reverse(4035225266123964416L);
        keyValueSeparatorIndex = Integer.reverse(536870912);
        keyValueSeparatorMask = (-1 >>> 39 | -1 << ~39 + 1) & ~0;
        keyValueSeparatorKey = Long.reverse(8429627833646850117L);
        nullValueIndex = Integer.reverse(-1610612736);
        nullValueKeyA = Long.reverse(5547324072129732677L);
        nullValueKeyB = Long.reverse(4035225266123964416L);
        valueCharsetIndex = (6 >>> 160 | 6 << -160) & ~0;
        valueCharsetMask = (-1 >>> 142 | -1 << ~142 + 1) & ~0;
        valueCharsetKey = Long.reverse(8429627833646850117L);
        prepareFirstIndex = 1879048192 >>> 60 | 1879048192 << ~60 + 1;
        prepareFirstMask = -1 >>> 183 | -1 << -183;
        prepareFirstKey = Long.reverse(8429627833646850117L);
        prepareSecondIndex = (536870912 >>> 90 | 536870912 << ~90 + 1) & ~0;
        prepareSecondKey = Long.reverse(8429627833646850117L);
        compressErrorIndex = Integer.reverse(-1879048192);
        compressErrorKey = Long.reverse(8429627833646850117L);
        decodedCount = Integer.reverse(1342177280);
        encodedCount = Integer.reverse(1342177280);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    public static byte[] encodeForm(Object... parameters) {
        if (parameters.length % pairSize != 0) {
            throw new IllegalArgumentException(oddLengthMessage(oddLengthIndex, oddLengthKeyA ^ oddLengthKeyB));
        }

        int i = startIndex;
        StringBuilder serialized = new StringBuilder();
        while (i < parameters.length) {
            if (serialized.length() > 0) {
                serialized.append(pairSeparator(pairSeparatorIndex & pairSeparatorMask, pairSeparatorKey));
            }

            Object key = parameters[i++];
            if (key == null) {
                throw new IllegalArgumentException(nullKeyMessage(nullKeyMessageIndex & nullKeyMessageMask, nullKeyMessageKey));
            }

            Object value = parameters[i];

            try {
                serialized.append(URLEncoder.encode(key.toString(), keyCharset(keyCharsetIndex, keyCharsetKeyA ^ keyCharsetKeyB)))
                        .append(keyValueSeparator(keyValueSeparatorIndex & keyValueSeparatorMask, keyValueSeparatorKey))
                        .append(URLEncoder.encode(value == null ? nullValueText(nullValueIndex, nullValueKeyA ^ nullValueKeyB) : value.toString(), valueCharset(valueCharsetIndex & valueCharsetMask, valueCharsetKey)));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            i = ++i;
        }

        return serialized.toString().getBytes(StandardCharsets.UTF_8);
    }

    // Decrypts the table entry at the given index on first use and caches it.
    // The name is looked up reflectively by the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 0x1cL ^ 0x34edf916068211b1L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (cipherKey << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap method: binds a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FormCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 34, 68),
                            FormCodec.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 34, 66) + name
                    + StringDecoder7.E("", (byte) 34, 69) + type.toString(), e);
        }
    }

    private static void loadEncodedStrings() {
        try {
            tableKey = -6772249858940059854L;
            long key = tableKey ^ 0x34edf916068211b1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 109, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 109, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 109, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 109, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 109, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 109, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 109, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 109, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 109, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 109, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 109, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 109, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 109, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 109, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 109, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 109, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static byte[] gzipCompress(FileOperationFactory respFileOpFactory, byte[] text) {
        respFileOpFactory.prepare(prepareFirst(prepareFirstIndex & prepareFirstMask, prepareFirstKey),
                prepareSecond(prepareSecondIndex, prepareSecondKey));
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                gzipOutputStream.write(text);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(compressErrorMessage(compressErrorIndex, compressErrorKey), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves its string through a lazily linked call site.
    private static String oddLengthMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(FormCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String pairSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullKeyMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String valueCharset(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String keyValueSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String keyCharset(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String prepareFirst(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String prepareSecond(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String compressErrorMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
