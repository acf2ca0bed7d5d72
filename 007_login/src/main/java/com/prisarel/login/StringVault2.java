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

public class StringVault2 extends AbstractPlugin {

    private static int DECODED_LENGTH;
    private static int ENCRYPTED_LENGTH;

    private static String[] encryptedStrings;
    private static String[] decodedCache;

    private static long desKey;

    private static int siteSeedA = (0 >>> 216 | 0 << -216) & ~0;
    private static long siteSeedB = Long.reverse(2270814289379764193L);
    private static int siteMaskA, siteMaskB, siteFlagA;
    private static long siteKeyA, siteKeyB, siteFlagB;

    static {
        siteKeyA = Long.reverse(4323455642275676160L);
        siteMaskA = Integer.reverse(Integer.MIN_VALUE);
        siteMaskB = Integer.reverse(-1);
        siteKeyB = Long.reverse(2559044665531475937L);
        siteFlagA = Integer.reverse(1073741824);
        siteFlagB = Long.reverse(2559044665531475937L);
        DECODED_LENGTH = 24 >>> 35 | 24 << -35;
        ENCRYPTED_LENGTH = Integer.reverse(-1073741824);
        decodedCache = new String[DECODED_LENGTH];
        encryptedStrings = new String[ENCRYPTED_LENGTH];

        initEncryptedStrings();
    }

    public StringVault2(PluginContext2 context) {
        super(
                context,
                ConfigHolder.DEFAULT,
                resolve0(siteSeedA, siteSeedB ^ siteKeyA),
                resolve1(siteMaskA & siteMaskB, siteKeyB),
                resolve2(siteFlagA, siteFlagB),
                null
        );
    }

    private static void initEncryptedStrings() {
        try {
            desKey = -8654446542516534792L;
            long key = desKey ^ 0xE5A84AD37DACC83CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyData[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)),
                    new IvParameterSpec(new byte[8])
            );
            int state = 1;
            for (int i = 0; i < state; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 40, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 40, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        break;
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    // Bootstrap that links call sites to the string lookup method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mhType) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    StringVault2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 4, 65),
                            StringVault2.class.getClassLoader())
            ).asType(mhType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70) + name
                    + StringDecoder7.D("", (byte) 4, 68) + mhType.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long desKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = desKey ^ 0x3CL ^ 0xE5A84AD37DACC83CL;
        String decoded = decodedCache[index];
        if (decoded == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 52, 68));
            }
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyData[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)),
                    new IvParameterSpec(new byte[8])
            );
            decoded = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decodedCache[index] = decoded;
        }
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws E {
        throw (E) ex;
    }

    private static String resolve0(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(getFactory(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle getFactory() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringVault2.class, "", getFactoryMT()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType getFactoryMT() {
        Class<?>[] arrayOfClass = new Class[3];
        arrayOfClass[0] = MethodHandles.Lookup.class;
        arrayOfClass[1] = String.class;
        arrayOfClass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodType getMethodType() {
        Class<?>[] arrayOfClass = new Class[2];
        arrayOfClass[0] = int.class;
        arrayOfClass[1] = long.class;
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static String resolve1(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(getFactory(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolve2(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(getFactory(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }


    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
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
            return error;
        }

        static <E extends Throwable> RuntimeException pass(Throwable throwable) throws E {
            throw (E) throwable;
        }
    }
}
