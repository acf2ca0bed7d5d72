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

public class DatabaseTypeSerializer implements JsonConverter<DatabaseType> {
    private static int initialIndex = 0 >>> 227 | 0 << -227;
    private static int cacheOffset;
    private static String[] decryptedCache;
    public static final DatabaseTypeSerializer INSTANCE;
    private static long keyHigh;
    private static long keyLow;
    private static String[] encryptedNames;
    private static int nameCount;
    private static long initKey;
    private static int cacheSize;
    private static long seedKey = Long.reverse(-2739592039581360645L);

    static {
        cacheOffset = Integer.reverse(Integer.MIN_VALUE);
        keyLow = Long.reverse(142711721935756795L);
        keyHigh = Long.reverse(-2882303761517117440L);
        cacheSize = (67108864 >>> 121 | 67108864 << -121) & ~0;
        nameCount = Integer.reverse(1073741824);
        decryptedCache = new String[cacheSize];
        encryptedNames = new String[nameCount];
        initEncryptedNames();
        INSTANCE = new DatabaseTypeSerializer();
    }

    @Override
    public JSONObject serialize(@Nonnull DatabaseType enumValue) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(linkSerializeKey(initialIndex, seedKey), enumValue);
        return jsonObject;
    }

    @Override
    public Class<?> getValueClass() {
        return DatabaseType.class;
    }

    @Override
    public DatabaseType deserialize(@Nonnull JSONObject jsonObject) {
        return jsonObject.getEnum(DatabaseType.class, linkDeserializeKey(cacheOffset, keyLow ^ keyHigh));
    }

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int cacheSlot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = seed ^ 0x1BL ^ 0xc19992423455d8b1L;
        if (decryptedCache[cacheSlot] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66));
            }

            byte[] key = new byte[8];
            long shifted = decryptionKey;
            key[0] = (byte) (shifted >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (shifted << (i * 8) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedCache[cacheSlot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedNames[cacheSlot])), StandardCharsets.UTF_8);
        }

        return decryptedCache[cacheSlot];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {

        try {
            return new MutableCallSite(lookup.findStatic(DatabaseTypeSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 53, 68), DatabaseTypeSerializer.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 53, 65) + name + StringDecoder7.A("", (byte) 53, 65) + type.toString(), ex);
        }
    }

    private static void initEncryptedNames() {
        try {
            initKey = -2325050616449015936L;
            long seed = initKey ^ 0xc19992423455d8b1L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            long shifted = seed;
            key[0] = (byte) (shifted >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (shifted << (i * 8) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int nameIndex = 1;
            for (int i = 0; i < nameIndex; i++) {
                switch (i) {
                    case 0:
                        encryptedNames[0] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedNames[1] = StringDecoder7.D("", (byte) 114, 68);
                        break;
                    case 1:
                        encryptedNames[0] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedNames[1] = StringDecoder7.D("", (byte) 114, 68);
                        break;
                    case 2:
                        encryptedNames[0] = StringDecoder7.B("", (byte) 114, 66);
                        break;
                    case 4:
                        encryptedNames[0] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkSerializeKey(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        Object result;
        try {
            result = ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
        return (String) result;
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkDeserializeKey(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        Object result;
        try {
            result = ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
        return (String) result;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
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
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            throw (T) thrown;
        }
    }
}
