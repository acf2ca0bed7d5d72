package com.prisarel.login;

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

import lombok.Generated;

public class JsonTypeAdapter<T> implements JsonConverter<T> {
    private static String[] stringCache;
    private final Class<T> valueType;
    public static JsonTypeAdapter<String> STRING_ADAPTER;
    private final Class<?> type;
    public static JsonTypeAdapter<Integer> INTEGER_ADAPTER;
    private static long key;
    private static long key1;
    private static int cacheSize;
    public static JsonTypeAdapter<Long> LONG_ADAPTER;
    private static long key2;
    private static int toJsonSiteIndex;
    public static JsonTypeAdapter<Boolean> BOOLEAN_ADAPTER;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int fromJsonSiteIndex;

    static {
        key1 = Long.reverse(-1346153092239468042L);
        toJsonSiteIndex = 0 >>> 171 | 0 << (-171);
        fromJsonSiteIndex = Integer.reverse(Integer.MIN_VALUE);
        key2 = Long.reverse(-1346153092239468042L);
        encryptedCount = Integer.reverse(1073741824);
        cacheSize = (2097152 >>> 84 | 2097152 << (-84)) & (-1);
        stringCache = new String[encryptedCount];
        encryptedStrings = new String[cacheSize];
        initEncryptedStrings();
        STRING_ADAPTER = new JsonTypeAdapter<>(String.class, String.class);
        INTEGER_ADAPTER = new JsonTypeAdapter<>(Integer.TYPE, Integer.class);
        BOOLEAN_ADAPTER = new JsonTypeAdapter<>(Boolean.TYPE, Boolean.class);
        LONG_ADAPTER = new JsonTypeAdapter<>(Long.TYPE, Long.class);
    }

    @Override
    @Generated
    public Class<?> getType() {
        return this.type;
    }

    @Override
    public JSONObject toJson(@Nonnull Object object) {
        JSONObject json = new JSONObject();
        json.put(toJsonSite(toJsonSiteIndex, key1), object);
        return json;
    }

    @Override
    public T fromJson(@Nonnull JSONObject json) {
        return (T) json.get(fromJsonSite(fromJsonSiteIndex, key2));
    }

    @Generated
    public Class<T> getValueType() {
        return this.valueType;
    }

    // Looked up by the name "a" from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte enc = (byte) 0x29;
        long decryptionKey = key ^ (long) enc ^ 0x4818d81943168be8l;
        if (stringCache[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            stringCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            key = 8042201641790835358L;
            long key1 = key ^ 0x4818d81943168be8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] key2 = new byte[8];
            key2[0] = (byte)(key1 >>> 56L);
            int i;
            for (i = 1; i < 8; ++i) {
                key2[i] = (byte)(key1 << i * 8 >>> 56L);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));

            for (i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                       encryptedStrings[0] = StringDecoder7.B("", (byte) 20, 66);
                       encryptedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    case 1:
                       encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                       encryptedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 2:
                       encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        break;
                    case 4:
                       encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JsonTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 56, 69), JsonTypeAdapter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 56, 68) + name + StringDecoder7.A("", (byte) 56, 65) + type.toString(), e);
        }
    }

    @Generated
    public JsonTypeAdapter(Class<?> type, Class<T> valueType) {
        this.type = type;
        this.valueType = valueType;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String toJsonSite(int id, long initKey) {
        JsonTypeAdapter.CallLinkage linked = JsonTypeAdapter.CallLinkage.of.get(0);
        if (linked == null) {
            try {
                linked = JsonTypeAdapter.CallLinkage.keep(0, JsonTypeAdapter.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = JsonTypeAdapter.CallLinkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, initKey);
        } catch (Throwable thrown) {
            throw JsonTypeAdapter.CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        JsonTypeAdapter.CallLinkage linked = JsonTypeAdapter.CallLinkage.of.get(1);
        if (linked == null) {
            try {
                linked = JsonTypeAdapter.CallLinkage.keep(1, MethodHandles.lookup().findStatic(JsonTypeAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = JsonTypeAdapter.CallLinkage.keep(1, null, JsonTypeAdapter.CallLinkage.failure(exception));
            } catch (LinkageError error) {
                linked = JsonTypeAdapter.CallLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String fromJsonSite(int id, long initKey) {
        JsonTypeAdapter.CallLinkage linked = JsonTypeAdapter.CallLinkage.of.get(2);
        if (linked == null) {
            try {
                linked = JsonTypeAdapter.CallLinkage.keep(2, JsonTypeAdapter.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = JsonTypeAdapter.CallLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, initKey);
        } catch (Throwable thrown) {
            throw JsonTypeAdapter.CallLinkage.pass(thrown);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<JsonTypeAdapter.CallLinkage> of = new AtomicReferenceArray<>(3);
        final Object obj;
        final LinkageError err;

        CallLinkage(Object obj, LinkageError err) {
            this.obj = obj;
            this.err = err;
        }

        static JsonTypeAdapter.CallLinkage keep(int idx, Object obj, LinkageError err) {
            of.compareAndSet(idx, null, new JsonTypeAdapter.CallLinkage(obj, err));
            return of.get(idx);
        }

        Object get() {
            if (this.err != null) {
                throw this.err;
            } else {
                return this.obj;
            }
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object obj = handle.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callsite = (CallSite)obj;
                if (!callsite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                error = (LinkageError)exception.getCause();
            } else {
                error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
            }

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
