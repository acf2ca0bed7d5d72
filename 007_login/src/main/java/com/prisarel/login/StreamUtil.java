package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StreamUtil {

    private static final int initFlag;
    private static int seedInt;
    private static int startIndex;
    private static int decodedCount;
    private static long seedLong;
    private static long keySeed;
    private static int parentFlag;
    private static int copyBufferSize;
    private static int signOffset;
    private static int encodedCount;
    private static int eofMarker;
    private static int byteMask;
    private static int parentPathPrefix;
    private static int defaultBufferSize;
    private static int digestOffset;
    private static int digestBufferSize;
    private static int unsignedOffset;
    private static String[] decodedStrings;
    private static int flagValue;
    private static int zeroIndex;
    private static long seedMask;
    private static String[] encodedStrings;
    private static int writeOffset;
    private static int zeroIndexAlt;
    private static int hexRadix;
    private static int readOffset;
    private static int inJarPathPrefix;

    static {
        defaultBufferSize = (67108864 >>> 142) | (67108864 << (~142 + 1));
        zeroIndex = (0 >>> 125) | (0 << (-125));
        zeroIndexAlt = ((0 >>> 75) | (0 << (-75))) & ~0;
        copyBufferSize = ((8 >>> 55) | (8 << (~55 + 1))) & ~0;
        readOffset = ((0 >>> 195) | (0 << (~195 + 1))) & ~0;
        eofMarker = ((-1 >>> 129) | (-1 << (~129 + 1))) & ~0;
        writeOffset = ((0 >>> 119) | (0 << (~119 + 1))) & ~0;
        digestBufferSize = Integer.reverse(262144);
        digestOffset = ((0 >>> 95) | (0 << (~95 + 1))) & ~0;
        startIndex = (0 >>> 103) | (0 << (~103 + 1));
        byteMask = ((-33554431 >>> 217) | (-33554431 << (-217))) & ~0;
        unsignedOffset = ((536870912 >>> 245) | (536870912 << (~245 + 1))) & ~0;
        hexRadix = (33554432 >>> 149) | (33554432 << (-149));
        signOffset = Integer.reverse(-2147483648);
        parentFlag = ((0 >>> 58) | (0 << (~58 + 1))) & ~0;
        seedInt = Integer.reverse(0);
        seedLong = Long.reverse(-1890006465747622508L);
        seedMask = Long.reverse(-6773413839565225984L);
        parentPathPrefix = Integer.reverse(-201326592);
        inJarPathPrefix = Integer.reverse(-201326592);
        decodedCount = ((8192 >>> 173) | (8192 << (-173))) & ~0;
        encodedCount = (8192 >>> 173) | (8192 << (-173));
        flagValue = Integer.reverse(524288);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        StreamUtil.initStrings();
        initFlag = flagValue;
    }

    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);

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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initStrings() {
        try {
            keySeed = 3001604656932234151L;
            long key = keySeed ^ 0x26008bbc51150478L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 24, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static String invokeDecrypt(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(StreamUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StreamUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 109, 69), StreamUtil.class.getClassLoader())).asType(type));
        } catch (Exception throwable) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65) + name + StringDecoder7.B("", (byte) 109, 66) + type.toString(), throwable);
        }
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (seed ^ 0x45L ^ 0x26008bbc51150478L);
        SecretKeyFactory keyFactory;
        Cipher cipher;
        if (StreamUtil.decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception throwable) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 64, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) ((key << (byteIndex * 8)) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            StreamUtil.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StreamUtil.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return StreamUtil.decodedStrings[index];
    }

    @CheckReturnValue
    public static ByteArrayInputStream base64Stream(byte[] bytes) {
        return new ByteArrayInputStream(Base64.getDecoder().decode(bytes));
    }

    public static String digestHex(InputStream stream, MessageDigest digest) throws IOException {
        byte[] buffer = new byte[digestBufferSize];
        int read;
        while ((read = stream.read(buffer)) > 0) {
            digest.update(buffer, digestOffset, read);
        }
        byte[] digestResult = digest.digest();
        StringBuilder builder = new StringBuilder();
        byte[] digestBytes = digestResult;
        int length = digestBytes.length;
        for (int index = startIndex; index < length; index++) {
            builder.append(Integer.toString((digestBytes[index] & byteMask) + unsignedOffset, hexRadix).substring(signOffset));
        }
        return builder.toString();
    }

    @CheckReturnValue
    public static ByteArrayInputStream stringStream(String str) {
        return charsetStream(str, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static byte[] readBytes(InputStream stream, int size) throws IOException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        byte[] result;
        try {
            copyStreamSized(stream, bytesOut, size);
            result = bytesOut.toByteArray();
        } catch (Throwable throwable) {
            if (Collections.singletonList(bytesOut).get(StreamUtil.zeroIndexAlt) != null) {
                bytesOut.close();
            }
            throw throwable;
        }
        if (Collections.singletonList(bytesOut).get(StreamUtil.zeroIndex) != null) {
            bytesOut.close();
        }
        return result;
    }

    public static void copyStreamSized(InputStream stream, OutputStream output, int size) throws IOException {
        byte[] buffer = new byte[size];
        int read;
        while ((read = stream.read(buffer, StreamUtil.readOffset, size)) != StreamUtil.eofMarker) {
            output.write(buffer, StreamUtil.writeOffset, read);
        }
        output.flush();
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String str) {
        return findResource(str, parentFlag != 0);
    }

    @CheckReturnValue
    public static byte[] readAllBytes(InputStream stream) throws IOException {
        return readBytes(stream, defaultBufferSize);
    }

    public static void copyStream(InputStream stream, OutputStream output) throws IOException {
        copyStreamSized(stream, output, copyBufferSize);
    }

    public static byte[] writeBytes(Consumer<DataOutputWriter> consumer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        consumer.accept(new DataOutputWriter(new DataOutputStream(out)));
        return out.toByteArray();
    }

    @CheckReturnValue
    public static ByteArrayInputStream charsetStream(String str, Charset charset) {
        return base64Stream(str.getBytes(charset));
    }

    @CheckReturnValue
    @Nullable
    public static InputStream findResource(String str, boolean fromParent) {
        ClassLoader classLoader = StreamUtil.class.getClassLoader();
        if (!(classLoader instanceof MemClassLoader)) {
            throw new IllegalArgumentException(StreamUtil.invokeDecrypt(StreamUtil.seedInt, seedLong ^ seedMask) + classLoader.getClass().getCanonicalName());
        }
        MemClassLoader loader = (MemClassLoader) classLoader;
        InputStream stream = fromParent ? loader.getParentLoader().getResourceAsStream(str) : loader.getInJarResourceAsStream(str);
        if (stream == null) {
            stream = fromParent ? loader.getParentLoader().getResourceAsStream((char) parentPathPrefix + str) : loader.getInJarResourceAsStream((char) inJarPathPrefix + str);
        }
        return stream;
    }
}
