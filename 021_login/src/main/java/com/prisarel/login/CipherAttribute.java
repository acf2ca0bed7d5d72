package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import lombok.Getter;

public class CipherAttribute {

    private static long keySeed;
    public static final AttributeKey<CipherAttribute> attributeKey;
    private static String[] decodedStrings = new String[1<<19>>>147];
    private static String[] keyB = new String[1<<13>>>205];
    private static int siteIndex = 0;
    private static long siteKey = Long.reverse(5227709218080703108L);
    @Getter
    private final String name;
    @Getter
    private final int position;
    @Getter
    private final Object payload;

    static {
        initEncryptedStrings();
        attributeKey = NettyCompat.createAttributeKey(resolveSite(siteIndex, siteKey));
    }

    public CipherAttribute(int position, String name, Object payload) {
        this.position = position;
        this.name = name;
        this.payload = payload;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherAttribute.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 35, 68), CipherAttribute.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 35, 68) + methodName + StringDecoder7.D("", (byte) 35, 68) + mt.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 2396545195529285901L;
            long keyC = keySeed ^ 0x31e880b2c72eae9L;
            Cipher cipherA = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactoryA = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyDec = new byte[8];

            keyDec[0] = (byte) (keyC >>> 56);
            for (int i = 1; i < 8; i++) {
                keyDec[i] = (byte) ((keyC << i * 8) >>> 56);
            }

            cipherA.init(Cipher.DECRYPT_MODE, keyFactoryA.generateSecret(new DESKeySpec(keyDec)), new IvParameterSpec(new byte[8]));

            for (int counter = 0, max = 1; counter < max; counter++) {
                switch (counter) {
                    case 0:
                        keyB[0] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    case 1:
                        keyB[0] = StringDecoder7.B("", (byte) 75, 66);
                        break;
                    case 2:
                        keyB[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    case 4:
                        keyB[0] = StringDecoder7.D("", (byte) 75, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Named "a" because the bootstrap method looks it up by that name.
    private static String a(int stringId, long keyId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherCfg = keyId ^ 0x1fL ^ 0x31e880b2c72eae9L;
        long keyC = cipherCfg;
        if (decodedStrings[stringId] == null) {
            Cipher cipherA = null;
            SecretKeyFactory keyFactoryA = null;
            try {
                cipherA = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactoryA = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70));
            }

            byte[] keyDec = new byte[8];

            keyDec[0] = (byte) (keyC >>> 56);
            for (int i = 1; i < 8; i++) {
                keyDec[i] = (byte) ((keyC << i * 8) >>> 56);
            }

            cipherA.init(Cipher.DECRYPT_MODE, keyFactoryA.generateSecret(new DESKeySpec(keyDec)), new IvParameterSpec(new byte[8]));
            decodedStrings[stringId] = new String(cipherA.doFinal(Base64.getDecoder().decode(keyB[stringId])), StandardCharsets.UTF_8);
        }

        return decodedStrings[stringId];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveSite(int stringId, long keyId) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);

        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                linkage = CallSiteLinkage.keep(0, null, bootstrapError);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringId, keyId);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);

        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CipherAttribute.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionError) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectionError));
            } catch (LinkageError bootstrapError) {
                linkage = CallSiteLinkage.keep(1, null, bootstrapError);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                        Object.class,
                        new Class[] {
                                MethodHandles.Lookup.class,
                                String.class,
                                MethodType.class
                        }
        );
    }

    private static MethodType siteType() {
        return MethodType.methodType(
                        String.class,
                        new Class[] {
                                int.class,
                                long.class
                        }
        );
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable source) {
                throw new BootstrapMethodError(source);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable source) {
                throw new BootstrapMethodError(source);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectionError) {
            if (reflectionError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionError.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(reflectionError.getMessage());
            if (reflectionError instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectionError.getMessage());
            }
            error.initCause(reflectionError.getCause() == null ? reflectionError : reflectionError.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
