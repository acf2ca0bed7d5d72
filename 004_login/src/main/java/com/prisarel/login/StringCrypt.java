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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCrypt {

    public static final int kindA;
    public static final int kindB;
    public static final String decodedLabel;
    public static final long startTime;

    private static int flagA;
    private static int flagD;
    private static int flagE;
    private static int flagB;
    private static int flagC;
    private static long seed;
    private static int cacheSize;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long key;

    static {
        cacheSize = 0x1 | 0;
        flagA = 536870912 >> 221 | 536870912 << -221;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[flagA];
        flagD = Integer.reverse(1073741824);
        flagE = 1572864 >>> 210 | 1572864 << -210;
        flagB = 0 >> 152 | 0 << -152;
        flagC = -1 >> 185 | -1 << -185;
        seed = Long.reverse(1264741839862623840L);

        initEncryptedStrings();

        kindA = flagD;
        kindB = flagE;
        decodedLabel = linkString(flagB & flagC, seed);
        startTime = System.currentTimeMillis();
    }

    private static void initEncryptedStrings() {
        key = 466027475154153903L;

        try {
            long key2 = key ^ 0x60dd4c8d27cad9e7L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            byte[] key3 = new byte[8];
            key3[0] = (byte) (key2 >>> 56);
            for (int shiftAmount = 1; shiftAmount < key3.length; shiftAmount++) {
                key3[shiftAmount] = (byte) (key2 << shiftAmount * 8 >>> 56);
            }
            SecretKey desSecretKey = skf.generateSecret(new DESKeySpec(key3));
            desCipher.init(2, desSecretKey, new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i2 = 0; i2 < i; i2++) {
                switch (i2) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                            (byte) 55, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                            (byte) 55, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                            (byte) 55, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                            (byte) 55, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Found by name through bootstrapSite, so the name has to stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key2 = (key ^ 39) ^ 0x60dd4c8d27cad9e7L;
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory skf;
            try {
                desCipher = Cipher.getInstance(new String(new byte[] {
                }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                    (byte) 119, 68));
            }
            byte[] key3 = new byte[8];
            key3[0] = (byte) (key2 >>> 56);
            for (int shiftAmount = 1; shiftAmount < key3.length; shiftAmount++) {
                key3[shiftAmount] = (byte) (key2 << shiftAmount * 8 >>> 56);
            }
            SecretKey desSecretKey = skf.generateSecret(new DESKeySpec(key3));
            desCipher.init(2, desSecretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrapSite(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            MethodHandle mh = lookup.findStatic(StringCrypt.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                (byte) 51, 70), StringCrypt.class.getClassLoader()));
            return new MutableCallSite(mh.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                (byte) 51, 70) + str +
                StringDecoder7.D("", (byte) 51, 68) +
                methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    // Links the call site on first use, then invokes it the way an invokedynamic instruction would.
    private static String linkString(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError e3) {
                callSiteCache = CallSiteCache.keep(0, null, e3);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            LinkageError linkageError = null;
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringCrypt.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkageError = CallSiteCache.failure(e);
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            } catch (LinkageError e2) {
                linkageError = e2;
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArr = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArr);
    }

    private static MethodType decryptType() {
        Class<?>[] clsArr = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArr);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object callSite, LinkageError linkageError) {
            value = callSite;
            error = linkageError;
        }

        static CallSiteCache keep(int index, Object callSite, LinkageError linkageError) {
            cells.compareAndSet(index, null, new CallSiteCache(callSite, linkageError));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle methodHandle, Object... args) {
            try {
                Object callSite = methodHandle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) callSite).getTarget().type().equals(args[2])) {
                    return callSite;
                }
                throw new WrongMethodTypeException();
            } catch (Error th) {
                throw th;
            } catch (Throwable th2) {
                throw new BootstrapMethodError(th2);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error th) {
                throw th;
            } catch (Throwable th2) {
                throw new BootstrapMethodError(th2);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException
                    : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
