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

public class DesStringVault extends PasswordHashAuthenticator {

    private static long thirdKey;
    private static int secondMask;
    private static int secondIndex;
    private static long seedKey;
    private static int thirdIndex;
    private static long secondKey;
    private static int indexMask;
    private static String[] decryptedStrings;
    private static long fourthKey;
    private static long firstKey;
    private static int decryptedCount;
    private static int firstIndex = 0 >>> 15 | 0 << -15;
    private static int encryptedCount;
    private static int fourthIndex;
    private static String[] encryptedStrings;

    static {
        indexMask = Integer.reverse(-1);
        firstKey = Long.reverse(-5423960949103789929L);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondMask = Integer.reverse(-1);
        secondKey = Long.reverse(-5423960949103789929L);
        thirdIndex = 128 >>> 134 | 128 << -134;
        thirdKey = Long.reverse(-5423960949103789929L);
        fourthIndex = Integer.reverse(-1073741824);
        fourthKey = Long.reverse(-5423960949103789929L);
        decryptedCount = Integer.reverse(536870912);
        encryptedCount = Integer.reverse(536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public DesStringVault(PluginContext context) {
        super(context, TableType.DES_VAULT, lookupString0(firstIndex & indexMask, firstKey),
                lookupString1(secondIndex & secondMask, secondKey), lookupString2(thirdIndex, thirdKey),
                lookupString3(fourthIndex, fourthKey));
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = j ^ 0x66L ^ 0x57021232242e2ecbL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66));
            }

            byte[] b = new byte[8];
            b[0] = (byte) (derivedKey >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                b[i2] = (byte) (derivedKey << (i2 * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            seedKey = -1648378449970307765L;
            long key = seedKey ^ 0x57021232242e2ecbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                b[i2] = (byte) (key << (i2 * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j2 = 0; j2 < i; j2++) {
                switch (j2) {
                    case 0:
                        encryptedStrings[0x0] = StringDecoder7.B("", (byte) 0x28, 0x42);
                        encryptedStrings[0x1] = StringDecoder7.F("", (byte) 0x28, 0x46);
                        encryptedStrings[0x2] = StringDecoder7.F("", (byte) 0x28, 0x46);
                        encryptedStrings[0x3] = StringDecoder7.D("", (byte) 0x28, 0x44);
                        break;
                    case 1:
                        encryptedStrings[0x0] = StringDecoder7.F("", (byte) 0x28, 0x46);
                        encryptedStrings[0x1] = StringDecoder7.E("", (byte) 0x28, 0x45);
                        encryptedStrings[0x2] = StringDecoder7.C("", (byte) 0x28, 0x43);
                        encryptedStrings[0x3] = StringDecoder7.B("", (byte) 0x28, 0x42);
                        break;
                    case 2:
                        encryptedStrings[0x0] = StringDecoder7.E("", (byte) 0x28, 0x45);
                        break;
                    case 4:
                        encryptedStrings[0x0] = StringDecoder7.B("", (byte) 0x28, 0x42);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Links a call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(DesStringVault.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 112, 69),
                            DesStringVault.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69)
                    + name
                    + StringDecoder7.B("", (byte) 112, 66)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupString0(int k, long j64) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get())
                    .getTarget()
                    .invokeExact(k, j64);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(DesStringVault.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupString1(int k, long j64) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get())
                    .getTarget()
                    .invokeExact(k, j64);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupString2(int k, long j64) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get())
                    .getTarget()
                    .invokeExact(k, j64);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupString3(int k, long j64) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get())
                    .getTarget()
                    .invokeExact(k, j64);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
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
            } catch (Error error) {
                throw error;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError converted;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            converted = new IncompatibleClassChangeError(error.getMessage());

            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }

            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
