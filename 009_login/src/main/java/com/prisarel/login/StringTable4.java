package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringTable4 {

    private static int cacheSize;
    private static long keyHigh;
    private static long seedKey;
    private static int readerCloseIndex;
    private static int readerErrorIndex;
    private static int streamCloseIndex;
    private static int strictMode;
    private static long keyLow;
    private static int streamErrorIndex;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int streamNullIndex;
    private static int lookupIndex = (0 >>> 110 | 0 << ~110 + 1) & ~0;
    private static int encryptedCount;

    static {
        keyLow = Long.reverse(-5794771350059518938L);
        keyHigh = Long.reverse(-2161727821137838080L);
        strictMode = Integer.reverse(Integer.MIN_VALUE);
        readerCloseIndex = 0 >>> 25 | 0 << ~25 + 1;
        streamCloseIndex = Integer.reverse(0);
        readerErrorIndex = (0 >>> 163 | 0 << ~163 + 1) & ~0;
        streamNullIndex = Integer.reverse(0);
        streamErrorIndex = (0 >>> 177 | 0 << -177) & ~0;
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    @Nullable
    public static ConfigLine loadConfigLine() {
        try {
            InputStream config = ResourceOpener.locateResource(decryptViaSite(lookupIndex, keyLow ^ keyHigh),
                    StringTable4.strictMode != 0);
            load: {
                ConfigLine line;
                try {
                    if (config == null) {
                        break load;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(config, StandardCharsets.UTF_8));
                    try {
                        line = ConfigLine.parse(reader.readLine());
                    } catch (Throwable e) {
                        if (Collections.singletonList(reader).get(readerErrorIndex) != null) {
                            reader.close();
                        }
                        throw e;
                    }
                    if (Collections.singletonList(reader).get(readerCloseIndex) != null) {
                        reader.close();
                    }
                } catch (Throwable e) {
                    if (Collections.singletonList(config).get(streamErrorIndex) != null) {
                        config.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(config).get(streamCloseIndex) != null) {
                    config.close();
                }
                return line;
            }
            if (Collections.singletonList(config).get(streamNullIndex) != null) {
                config.close();
            }
            return null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Looked up by the name "a" from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x47L ^ 0x1300da393b0124b1L;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 95, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int b = 1; b < keyBytes.length; b++) {
                keyBytes[b] = (byte) ((derivedKey << (b * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64
                    .getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            seedKey = 7218963151510514165L;
            long key1 = seedKey ^ 0x1300da393b0124b1L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key1 >>> 56);
            for (int b = 1; b < keyBytes.length; b++) {
                keyBytes[b] = (byte) ((key1 << (b * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68); break;
                    case 1: encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69); break;
                    case 2: encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69); break;
                    case 4: encryptedStrings[0] = StringDecoder7.B("", (byte) 30, 66); break;
                    default: break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Links the call site to the static method named "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringTable4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 122, 65),
                            StringTable4.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65) + name
                    + StringDecoder7.F("", (byte) 122, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptViaSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup().findStatic(StringTable4.class, "", bootstrapType()),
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

    // Caches a linked call site or bootstrap handle, or the error that linking raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
