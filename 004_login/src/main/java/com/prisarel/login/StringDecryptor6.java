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

/**
 * Decrypts obfuscated strings used by the plugin.
 *
 */
public class StringDecryptor6 extends BaseBootstrap {
    private static int encSize;
    private static String[] encryptedStrings19;
    private static int cacheSize;
    private static String[] decryptedCache7;
    private static long cipherKey;

    // Looked up by the name "a" from createCallSite, so the name must stay.
    private static String a(int index, long additionalKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualKey = additionalKey ^ 0x10 ^ 0x2b6411771a5d30a6L;
        if (decryptedCache7[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68));
            }

            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (actualKey >>> 56);
            for (int j = 1; j < 8; ++j) {
                desKeyData[j] = (byte) ((actualKey << j * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));

            decryptedCache7[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings19[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache7[index];
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A(
                            "", (byte) 42, 65), StringDecryptor6.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69) + name
                    + StringDecoder7.B(
                    "", (byte) 42, 66) + methodType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -7687721618082930972L;
            long actualKey = cipherKey ^ 0x2b6411771a5d30a6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (actualKey >>> 56);
            for (int j = 1; j < 8; ++j) {
                desKeyData[j] = (byte) ((actualKey << j * 8) >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));

            for (int i = 0, k = 1; i < k; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings19[0] = StringDecoder7.B(
                                "", (byte) 109, 66);
                        encryptedStrings19[1] = StringDecoder7.A(
                                "", (byte) 109, 65);
                        encryptedStrings19[2] = StringDecoder7.F(
                                "", (byte) 109, 70);
                        encryptedStrings19[3] = StringDecoder7.F(
                                "", (byte) 109, 70);
                        continue;
                    }
                    case 1: {
                        encryptedStrings19[0] = StringDecoder7.E(
                                "", (byte) 109, 69);
                        encryptedStrings19[1] = StringDecoder7.D(
                                "", (byte) 109, 68);
                        encryptedStrings19[2] = StringDecoder7.F(
                                "", (byte) 109, 70);
                        encryptedStrings19[3] = StringDecoder7.F(
                                "", (byte) 109, 70);
                        continue;
                    }
                    case 2: {
                        encryptedStrings19[0] = StringDecoder7.D(
                                "", (byte) 109, 68);
                        continue;
                    }
                    case 4: {
                        encryptedStrings19[0] = StringDecoder7.F(
                                "", (byte) 109, 70);
                        continue;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public StringDecryptor6(PluginHost plugin) {
        super(plugin, HandlerMode.STANDARD, bootstrapDecryptSite0(siteSeed, method0K ^ method0B), bootstrapDecryptSite1(method1R, method1X ^ method1B), bootstrapDecryptSite2(method2J, method2B), bootstrapDecryptSite3(method3A, method3F));
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static long method0B;
    private static int siteSeed = 0 >>> 187 | 0 << ~187 + 1;

    private static long method0K;
    private static int method1R;
    private static long method1X;
    private static long method1B;

    private static int method2J;
    private static long method2B;

    private static int method3A;
    private static long method3F;


    private static java.lang.String bootstrapDecryptSite0(int seed, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                StringDecryptor6.class,
                                "",
                                bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }


    private static java.lang.String bootstrapDecryptSite1(int seed, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static java.lang.String bootstrapDecryptSite2(int seed, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static java.lang.String bootstrapDecryptSite3(int seed, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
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

    static {
        method0K = Long.reverse(2844806527387038377L);
        encSize = 128 >>> 229 | 128 << -229;
        method0B = Long.reverse(576460752303423488L);

        method1X = Long.reverse(2844806527387038377L);
        method1B = Long.reverse(576460752303423488L);
        cacheSize = Integer.reverse(536870912);
        method1R = Integer.reverse(-2147483648);

        method2B = Long.reverse(3421267279690461865L);
        method2J = Integer.reverse(1073741824);

        method3A = Integer.reverse(-1073741824);
        method3F = Long.reverse(3421267279690461865L);

        decryptedCache7 = new String[cacheSize];
        encryptedStrings19 = new String[encSize];
        initEncryptedStrings();
    }

}
