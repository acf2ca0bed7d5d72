package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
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

public class SpawnTypeAdapter implements JsonConverter<SpawnType> {

    private static long keyHigh = Long.reverse(-9171505521096830343L);
    private static long keyLow = Long.reverse(-6341068275337658368L);
    private static int siteSeedA = Integer.reverse(Integer.MIN_VALUE);
    private static long siteSeedB = Long.reverse(2934170277275062905L);
    private static int scratch = Integer.reverse(0);
    private static long cipherKey;
    private static String[] strings;
    private static String[] decryptedStrings;
    private static int stringCount;
    private static int stringSlots;

    static {
        stringSlots = (67108864 >>> 153 | 67108864 << ~153 + 1) & ~0;
        stringCount = (1 >>> 191 | 1 << -191) & ~0;
        decryptedStrings = new String[stringSlots];
        strings = new String[stringCount];
        initStrings();
    }

    // Resolved by name from the bootstrap method, so the name has to stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x15L ^ 0x6b6abfc0469ef788L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 106, 66));
            }
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int kindex = 1; kindex < 8; kindex++) {
                k[kindex] = (byte) (key << kindex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup
                            .findStatic(SpawnTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.C("",
                                                    (byte) 73, 67),
                                            SpawnTypeAdapter.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 73, 70) + name + StringDecoder7.A("", (byte) 73, 65)
                    + type.toString(), e);
        }
    }

    // Holds, per slot, either the linked value or the linkage error that occurred.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    public static final SpawnTypeAdapter INSTANCE = new SpawnTypeAdapter();

    @Override
    public SpawnType fromJson(@Nonnull JSONObject json) {
        return json.getEnum(SpawnType.class, decryptSite(siteSeedA, siteSeedB));
    }

    @Override
    public JSONObject serialize(@Nonnull SpawnType type) {
        JSONObject json = new JSONObject();
        json.put(serializeSite(scratch, keyHigh ^ keyLow), type);
        return json;
    }

    @Override
    public Class<?> getType() {
        return SpawnType.class;
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            cipherKey = -7040605076655563519L;
            long key = cipherKey ^ 0x6b6abfc0469ef788L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int kindex = 1; kindex < 8; kindex++) {
                k[kindex] = (byte) (key << kindex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                case 0:
                    strings[0] = StringDecoder7.D("",
                            (byte) 53, 68);
                    strings[1] = StringDecoder7.B("",
                            (byte) 53, 66);
                    break;
                case 1:
                    strings[0] = StringDecoder7.D("",
                            (byte) 53, 68);
                    strings[1] = StringDecoder7.E("",
                            (byte) 53, 69);
                    break;
                case 2:
                    strings[0] = StringDecoder7.F("",
                            (byte) 53, 70);
                    break;
                case 4:
                    strings[0] = StringDecoder7.F("",
                            (byte) 53, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite(int a, long b) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SpawnTypeAdapter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String serializeSite(int a, long b) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
