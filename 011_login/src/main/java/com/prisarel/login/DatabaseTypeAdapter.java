package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeAdapter implements JsonAdapter<DatabaseType> {
    private static int typeKeyIndex = (0 >>> 201 | 0 << -201) & ~0;
    private static int typeKeyMask;
    private static long enumKeySeed;
    private static int stringCount;
    private static long typeKeySeed;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int enumMask;
    private static long stringKey;
    private static int enumIndex;
    private static String[] encodedStrings;
    public static final DatabaseTypeAdapter instance;

    static {
        typeKeyMask = (-1 >>> 196 | -1 << ~196 + 1) & ~0;
        typeKeySeed = Long.reverse(4527980666255043538L);
        enumIndex = Integer.reverse(Integer.MIN_VALUE);
        enumMask = Integer.reverse(-1);
        enumKeySeed = Long.reverse(4527980666255043538L);
        stringCount = (536870912 >>> 124 | 536870912 << ~124 + 1) & ~0;
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        instance = new DatabaseTypeAdapter();
    }

    @Override
    public JSONObject serialize(@Nonnull DatabaseType type) {
        JSONObject json = new JSONObject();

        json.put(decodeTypeKey((typeKeyIndex & typeKeyMask), typeKeySeed), type);
        return json;
    }

    @Override
    public DatabaseType fromJson(@Nonnull JSONObject json) {
        return json.getEnum(DatabaseType.class, decodeEnumKey((enumIndex & enumMask), enumKeySeed));
    }

    @Override
    public Class<?> getType() {
        return DatabaseType.class;
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseTypeAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 4, 65),
                            DatabaseTypeAdapter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69) + name
                    + StringDecoder7.A("", (byte) 4, 65) + type.toString(), e);
        }
    }

    // Looked up by this name from the bootstrap method.
    private static String a(int stringIndex, long sSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = sSeed ^ 61 ^ 0xcd7ebcea680e021aL;
        if (decodedStrings[stringIndex] == null) {
            String algorithm = new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8);
            String algorithm2 = new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8);
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(algorithm);
                factory = SecretKeyFactory.getInstance(algorithm2);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 32, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(
                    cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8
            );
        }
        return decodedStrings[stringIndex];
    }

    private static String decodeTypeKey(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeAdapter.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, (Object)null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static final class CallSiteCell {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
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
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            //noinspection unchecked
            throw (T) thrown;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};

        return MethodType.methodType(Object.class, parameters);
    }

    private static String decodeEnumKey(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static void initStrings() {
        try {
            stringKey = 5465100139930151745L;
            String algorithm;
            String algorithm2;
            Cipher cipher;
            SecretKeyFactory factory;
            byte[] keyBytes;

            long key = stringKey ^ 0xcd7ebcea680e021aL;
            byte[] bytes = new byte[] {};
            algorithm = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);

            bytes = new byte[] {};
            algorithm2 = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
            cipher = Cipher.getInstance(algorithm);
            factory = SecretKeyFactory.getInstance(algorithm2);
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // Only the first slot is ever filled; the other cases are never reached.
            for (int si = 0; si < 1; si++) {
                switch (si) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        //noinspection unchecked
        throw (T) thrown;
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};

        return MethodType.methodType(String.class, parameters);
    }
}
