package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class StringCipher3 {

    private static long keySeed;
    private static int cacheSize;
    private static String[] decryptedCache;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static int base = Integer.reverse(0);
    private static int mask = Integer.reverse(~0);
    private static long key = Long.reverse(1684298896783308629L);
    private static int offset = Integer.reverse(0);

    static {
        cacheSize = (32768 >>> 239 | 32768 << ~239 + 1) & ~(0);
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initialize();
    }

    private final KeyValuePair settings;

    @Generated
    public AuthMode getContext() { return context; }

    private final AuthMode context;

    private static void initialize() {
        try {
            keySeed = -6129510709535704359L;
            long tempKey = keySeed ^ 0x76bbf5d8719cf038L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(tempKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((tempKey << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for ( int i = 0; i < 1; i++) {
                switch (i) {
                    case 2: encodedStrings[0] = StringDecoder7.D("", (byte) 9, 68); break;
                    case 1: encodedStrings[0] = StringDecoder7.E("", (byte)9, 69); break;
                    case 0: encodedStrings[0] = StringDecoder7.E("", (byte)9, 69); break;
                    case 4: encodedStrings[0] = StringDecoder7.A("", (byte) 9, 65); break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(StringCipher3.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 103, 65), StringCipher3.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70) + name + StringDecoder7.A("", (byte) 103, 65) + type.toString(), e);
        }
    }

    // Looked up reflectively by its name from bootstrap(), so the name must stay "a".
    private static String a(int index, long encodedValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long tempKey = encodedValue;
        tempKey ^= '1';
        tempKey ^= 0x76bbf5d8719cf038L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 32, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(tempKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((tempKey << i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static StringCipher3[] resolveAll(AuthPlayer input, AuthMode... authModes) {
        if (authModes.length == 0)
            throw new IllegalArgumentException(linkedDecrypt((base & mask), key));
        StringCipher3[] keyedPairs = new StringCipher3[authModes.length];
        for (int i = offset; i < keyedPairs.length; i++) {
            keyedPairs[i] = authModes[i].resolve(input);
        }
        return keyedPairs;
    }

    @Generated
    public KeyValuePair getSettings() { return settings; }

    @Generated
    public StringCipher3(AuthMode context, KeyValuePair settings) {
        this.context = context;
        this.settings = settings;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static String linkedDecrypt(int index, long encodedValue) {
        StringCipher3.Linkage linked = (StringCipher3.Linkage)StringCipher3.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = StringCipher3.Linkage.keep(0, StringCipher3.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = StringCipher3.Linkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, encodedValue);
        } catch (Throwable thrown) {
            throw StringCipher3.Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        StringCipher3.Linkage linked = (StringCipher3.Linkage)StringCipher3.Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = StringCipher3.Linkage.keep(1, MethodHandles.lookup().findStatic(StringCipher3.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = StringCipher3.Linkage.keep(1, (Object)null, StringCipher3.Linkage.failure(error));
            } catch (LinkageError error) {
                linked = StringCipher3.Linkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
}
