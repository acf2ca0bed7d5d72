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

public class JsonValueCodec<T> implements JsonAdapter<T> {

    public static JsonValueCodec<String> stringType;
    public static JsonValueCodec<Integer> intType;
    public static JsonValueCodec<Boolean> booleanType;
    public static JsonValueCodec<Long> longType;

    private final Class<?> rawType;
    private final Class<T> valueType;

    // Seeds handed to the lazily linked key lookups
    private static long putSeedHigh;
    private static long putSeedLow;
    private static int putSeedIndex = (0 >>> 254 | 0 << -254) & ~0;
    private static long keyMaterial;
    private static long lookupSeedHigh;
    private static long lookupSeedLow;
    private static int getSeedIndex;

    private static int cacheSize;
    private static int tableSize;
    private static String[] decryptedCache;
    private static String[] encodedStrings;

    static {
        putSeedHigh = Long.reverse(4318186968829814431L);
        putSeedLow = Long.reverse(-2017612633061982208L);
        getSeedIndex = 4194304 >>> 86 | 4194304 << -86;
        lookupSeedHigh = Long.reverse(4318186968829814431L);
        lookupSeedLow = Long.reverse(-2017612633061982208L);
        cacheSize = Integer.reverse(1073741824);
        tableSize = Integer.reverse(1073741824);
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[tableSize];
        initCiphers();
        stringType = new JsonValueCodec<>(String.class, String.class);
        intType = new JsonValueCodec<>(int.class, Integer.class);
        booleanType = new JsonValueCodec<>(boolean.class, Boolean.class);
        longType = new JsonValueCodec<>(long.class, Long.class);
    }

    public JsonValueCodec(Class<?> rawType, Class<T> valueType) {
        this.rawType = rawType;
        this.valueType = valueType;
    }

    @Override
    public JSONObject toJson(@Nonnull Object value) {
        JSONObject object = new JSONObject();
        object.put(putKeySite(putSeedIndex, putSeedHigh ^ putSeedLow), value);
        return object;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T fromJson(@Nonnull JSONObject object) {
        return (T) object.get(getKeySite(getSeedIndex, lookupSeedHigh ^ lookupSeedLow));
    }

    @Override
    public Class<?> getType() {
        return rawType;
    }

    public Class<T> getValueType() {
        return valueType;
    }

    // Links a call site to the static string decryption method "a"
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            JsonValueCodec.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 91, 69),
                                    JsonValueCodec.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69) + name
                    + StringDecoder7.C("", (byte) 91, 67) + type.toString(), e);
        }
    }

    private static void initCiphers() {

        keyMaterial = -475609719724918820L;

        try {
            long keyQueue = keyMaterial ^ 0x25496C3D3CE4E306L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];

            key[0] = (byte) (keyQueue >>> 56);

            for (int ki = 1; ki < 8; ki++) {
                key[ki] = (byte) ((keyQueue << ki * 8) >>> 56);
            }

            DESKeySpec dks = new DESKeySpec(key);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(dks), iv);

            int limit = 1;

            for (int i = 0; i < limit; i++) {
                switch (i) {
                    case 0: {

                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 85, 68);

                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 85, 67);

                        break;
                    }
                    case 1: {

                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 85, 70);

                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 85, 68);

                        break;
                    }
                    case 2: {

                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 85, 65);

                        break;
                    }
                    case 4: {

                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 85, 66);

                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String putKeySite(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(JsonValueCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                java.lang.String.class,
                MethodType.class
        });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{
                int.class,
                long.class,
        });
    }

    private static String getKeySite(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; found by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyQueue = key ^ 0x27L ^ 0x25496C3D3CE4E306L;
        Cipher cipher;
        SecretKeyFactory factory;

        if (decryptedCache[index] == null) {

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 75, 67));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (keyQueue >>> 56);

            for (int ki = 1; ki < 8; ki++) {
                keyBytes[ki] = (byte) ((keyQueue << ki * 8) >>> 56);
            }

            DESKeySpec dks = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(dks), iv);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @SuppressWarnings("unused")
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteLinker(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());

            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
