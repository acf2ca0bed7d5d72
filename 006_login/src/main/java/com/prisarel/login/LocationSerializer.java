package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationSerializer {

    private static int decodeDataIndex;
    private static int encodeErrorId;
    private static int decodeErrorId;
    private static long encodeErrorKey;
    private static int encodeBufferErrorIndex;
    private static final LocationSerializer2 codec;
    private static int encryptedCount;
    private static int encodeDataErrorIndex;
    private static int encodeBufferIndex;
    private static int cacheSize;
    private static int encodeDataIndex = 0 >>> 147 | 0 << -147;
    private static long keySeed;
    private static String[] cache;
    private static int decodeBufferErrorIndex;
    private static long decodeErrorKey;
    private static int decodeBufferIndex;
    private static long decodeErrorMask;
    private static int decodeDataErrorIndex;
    private static String[] encryptedStrings;

    static {
        encodeBufferIndex = Integer.reverse(0);
        encodeDataErrorIndex = Integer.reverse(0);
        encodeBufferErrorIndex = 0 >>> 88 | 0 << ~88 + 1;
        encodeErrorId = Integer.reverse(0);
        encodeErrorKey = Long.reverse(6207196134642736467L);
        decodeDataIndex = (0 >>> 222 | 0 << -222) & ~0;
        decodeBufferIndex = (0 >>> 47 | 0 << ~47 + 1) & ~0;
        decodeDataErrorIndex = Integer.reverse(0);
        decodeBufferErrorIndex = 0 >>> 254 | 0 << ~254 + 1;
        decodeErrorId = 2048 >>> 139 | 2048 << -139;
        decodeErrorKey = Long.reverse(-5898479663729156781L);
        decodeErrorMask = Long.reverse(-576460752303423488L);
        cacheSize = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        cache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        codec = new LocationSerializer2();
    }

    // Bootstrap for the string call sites; links them to the static method a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocationSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 37, 68), LocationSerializer.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 37, 67) + string + StringDecoder7.F("", (byte) 37, 70) + type.toString(), exception);
        }
    }

    public static LocationSerializer2 getCodec() {
        return codec;
    }

    private static void initStrings() {
        try {
            keySeed = -3838349965348428683L;
            long key = keySeed ^ 0xd757d1da9510192fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            keyBytes[1] = (byte)(key << 8 >>> 56);
            keyBytes[2] = (byte)(key << 16 >>> 56);
            keyBytes[3] = (byte)(key << 24 >>> 56);
            keyBytes[4] = (byte)(key << 32 >>> 56);
            keyBytes[5] = (byte)(key << 40 >>> 56);
            keyBytes[6] = (byte)(key << 48 >>> 56);
            keyBytes[7] = (byte)(key << 56 >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 55, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 55, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String encodeLocation(Location location) {
        try {
            ByteArrayOutputStream outer = new ByteArrayOutputStream();
            String encoded;
            try {
                DataOutputStream inner = new DataOutputStream(outer);
                try {
                    codec.writeLocation(location, inner);
                    encoded = new String(Base64.getEncoder().encode(outer.toByteArray()), StandardCharsets.UTF_8);
                } catch (Throwable e) {
                    if (Collections.singletonList(inner).get(encodeDataErrorIndex) != null) {
                        inner.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(inner).get(encodeDataIndex) != null) {
                    inner.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(outer).get(encodeBufferErrorIndex) != null) {
                    outer.close();
                }
                throw e;
            }
            if (Collections.singletonList(outer).get(encodeBufferIndex) != null) {
                outer.close();
            }
            return encoded;
        } catch (IOException iOException) {
            throw new RuntimeException(encodeFailureMessage(encodeErrorId, encodeErrorKey), iOException);
        }
    }

    public static Location decodeLocation(String string) {
        try {
            if (string == null) {
                return null;
            }
            byte[] bytes = Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8));
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            Location location;
            try {
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                try {
                    location = codec.readLocation(dataInputStream);
                } catch (Throwable e) {
                    if (Collections.singletonList(dataInputStream).get(decodeDataErrorIndex) != null) {
                        dataInputStream.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(dataInputStream).get(decodeDataIndex) != null) {
                    dataInputStream.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(byteArrayInputStream).get(decodeBufferErrorIndex) != null) {
                    byteArrayInputStream.close();
                }
                throw e;
            }
            if (Collections.singletonList(byteArrayInputStream).get(decodeBufferIndex) != null) {
                byteArrayInputStream.close();
            }
            return location;
        } catch (IOException iOException) {
            throw new RuntimeException(decodeFailureMessage(decodeErrorId, decodeErrorKey ^ decodeErrorMask), iOException);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 0x1FL;
        seed ^= 0xD757D1DA9510192FL;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 58, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String encodeFailureMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LocationSerializer.class, "", bootstrapType()),
                        null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeFailureMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked call sites and handles, or the error raised while linking them.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
