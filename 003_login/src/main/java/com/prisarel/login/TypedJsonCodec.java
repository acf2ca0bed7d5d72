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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A fixed-type JSON codec that stores or reads its value under a single encrypted key.
 */
@RequiredArgsConstructor
public class TypedJsonCodec<T> implements IdentityConverter<T> {

    public static TypedJsonCodec<String> STRING_CODEC = new TypedJsonCodec<>(String.class, String.class);
    public static TypedJsonCodec<Integer> INTEGER_CODEC = new TypedJsonCodec<>(int.class, Integer.class);
    public static TypedJsonCodec<Boolean> BOOLEAN_CODEC = new TypedJsonCodec<>(boolean.class, Boolean.class);
    public static TypedJsonCodec<Long> LONG_CODEC = new TypedJsonCodec<>(long.class, Long.class);

    // Index and seed of the encrypted key written by encodeJson
    private static int encodeIndex = Integer.reverse(0);
    private static long encodeSeed = Long.reverse(-2738824582589343312L);
    // Index and seed of the encrypted key read by deserialize
    private static int decodeIndex;
    private static long decodeSeed;
    private static long cipherSeed;
    private static int cacheSize;
    private static int poolSize;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private final Class<?> rawType;
    @Getter
    private final Class<T> valueType;

    static {
        decodeIndex = Integer.reverse(Integer.MIN_VALUE);
        decodeSeed = Long.reverse(-2738824582589343312L);
        cacheSize = Integer.reverse(1073741824);
        poolSize = (16384 >>> 237 | 16384 << -237) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[poolSize];
        initEncryptedStrings();
    }

    @Override
    public JSONObject encodeJson(@Nonnull Object obj) {
        JSONObject json = new JSONObject();
        json.put(callSite0(encodeIndex, encodeSeed), obj);
        return json;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deserialize(@Nonnull JSONObject json) {
        return (T) json.get(callSite1(decodeIndex, decodeSeed));
    }

    @Override
    public Class<?> getTargetClass() {
        return rawType;
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 980066361168216048L;
            long key = cipherSeed ^ 0xd932aa6149157383L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] pKey = new byte[8];
            pKey[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                pKey[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(pKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 119, 69);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 119, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 119, 65);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 119, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 119, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 119, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable $t) {
            throw rethrowUnchecked($t);
        }
    }

    // Looked up reflectively by the name "a" from bootstrap, so the name must stay.
    private static java.lang.String a(int param0, long param1) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long $key = param1 ^ 0x6bL ^ 0xd932aa6149157383L;
        if (decryptedStrings[param0] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new java.lang.String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory =
                        SecretKeyFactory.getInstance(new java.lang.String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 96, 67));
            }
            byte[] pKey = new byte[8];
            pKey[0] = (byte) (int) ($key >>> 56);
            for (int i = 1; i < 8; i++) pKey[i] = (byte) (int) ($key << i * 8 >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(pKey)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[param0] = new java.lang.String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[param0])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[param0];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(
                    TypedJsonCodec.class,
                    new java.lang.String(new byte[] {97},
                    StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 116, 68),
                    TypedJsonCodec.class.getClassLoader())
            ).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 116, 69) + invokedName +
                    StringDecoder7.F("", (byte) 116, 70) + invokedType.toString(),
                    e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable $t) throws T {
        throw (T) $t;
    }

    private static String callSite0(int $line, long $$id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    0,
                    CallSiteLinkage.createSite(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "", pt0()
                    ), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return  (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(
                $line, $$id
            );
        } catch (Throwable $t) {
            throw CallSiteLinkage.rethrow($t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1, MethodHandles.lookup().findStatic(
                                TypedJsonCodec.class, "", pt2()
                ), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    private static MethodType pt2() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, java.lang.String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType pt0() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    private static String callSite1(int $line, long $$id) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                    2,
                    CallSiteLinkage.createSite(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "", pt0()
                    ), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return  (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(
                $line, $$id
            );
        } catch (Throwable $t) {
            throw CallSiteLinkage.rethrow($t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object createSite(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object createConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 ||
                        bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
