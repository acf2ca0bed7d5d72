package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

public class StringDecrypter {
    private static int ctorParamCount = Integer.reverse(Integer.MIN_VALUE);
    private static int ctorArgIndex;
    private static long suffixKey;
    private static int ctorArgCount;
    private static long keySeed;
    private static long prefixKeyA;
    private static int ctorParamIndex = 0 >>> 3 | 0 << -3;
    private static int suffixIndex;
    private static long prefixKeyB;
    private static int prefixIndex;
    private static final String[] ENCRYPTED_BASE64;
    private static int cacheSize;
    private static final String[] CACHE;
    private static int encryptedCount;

    static {
        ctorArgCount = (16 >>> 196 | 16 << -196) & ~0;
        ctorArgIndex = Integer.reverse(0);
        prefixIndex = Integer.reverse(0);
        prefixKeyA = Long.reverse(8868481886420263027L);
        prefixKeyB = Long.reverse(8358680908399640576L);
        suffixIndex = (512 >>> 105 | 512 << ~105 + 1) & ~0;
        suffixKey = Long.reverse(1086261730324045939L);
        cacheSize = (1 >>> 255 | 1 << -255) & ~0;
        encryptedCount = 2097152 >>> 84 | 2097152 << -84;
        CACHE = new String[cacheSize];
        ENCRYPTED_BASE64 = new String[encryptedCount];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -3600899912785147682L;
            long dynamicKey = keySeed ^ 0x43f9b25e045eafd8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (dynamicKey >>> 56);
            int i = 1;
            while (i < 8) {
                bytes[i] = (byte) (int) (dynamicKey << i * 8 >>> 56);
                i++;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int j = 0;
            int maxCase = 1;
            while (j < maxCase) {
                switch (j) {
                    case 0 -> {
                        ENCRYPTED_BASE64[0] = StringDecoder7.B("", (byte) 21, 66);
                        ENCRYPTED_BASE64[1] = StringDecoder7.F("", (byte) 21, 70);
                    }
                    case 1 -> {
                        ENCRYPTED_BASE64[0] = StringDecoder7.E("", (byte) 21, 69);
                        ENCRYPTED_BASE64[1] = StringDecoder7.B("", (byte) 21, 66);
                    }
                    case 2 -> ENCRYPTED_BASE64[0] = StringDecoder7.D("", (byte) 21, 68);
                    case 4 -> ENCRYPTED_BASE64[0] = StringDecoder7.D("", (byte) 21, 68);
                    default -> {
                    }
                }
                ++j;
            }
        } catch (Throwable th) {
            throw throwSANE(th);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String methodName, MethodType methodType) {
        try {
            MethodHandle handle = callerLookup.findStatic(StringDecrypter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 87, 67), StringDecrypter.class.getClassLoader()));
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + methodName + StringDecoder7.A("", (byte) 87, 65) + methodType.toString(), e);
        }
    }

    public static <T> AttributeKey<T> attributeKey(String name) {
        try {
            return AttributeKey.valueOf(name);
        } catch (NoSuchMethodError e) {
            // Older Netty versions have no valueOf, fall back to the public constructor
            try {
                Class keyClass = AttributeKey.class;
                Class[] parameterTypes = new Class[ctorParamCount];
                parameterTypes[ctorParamIndex] = String.class;
                Constructor constructor = keyClass.getConstructor(parameterTypes);
                Object[] arguments = new Object[ctorArgCount];
                arguments[ctorArgIndex] = name;
                return (AttributeKey) constructor.newInstance(arguments);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(decryptViaFirstSite(prefixIndex, prefixKeyA ^ prefixKeyB) + name + decryptViaSecondSite(suffixIndex, suffixKey), ex);
            }
        }
    }

    // Looked up by name from bootstrapCallSite
    private static String a(int encryptedIndex, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dynamicKey = keySeed ^ 0x2eL ^ 0x43f9b25e045eafd8L;
        if (CACHE[encryptedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 1, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (dynamicKey >>> 56);
            int i = 1;
            while (i < 8) {
                bytes[i] = (byte) (int) (dynamicKey << i * 8 >>> 56);
                i++;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            CACHE[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_BASE64[encryptedIndex])), StandardCharsets.UTF_8);
        }
        return CACHE[encryptedIndex];
    }

    private static <K extends Throwable> RuntimeException throwSANE(Throwable throwable) throws K {
        throw (K) throwable;
    }

    private static String decryptViaFirstSite(int localCoord, long seed) {
        CallSiteFuse fuse = CallSiteFuse.CALL_SITE_CACHE.get(0);
        if (fuse == null) {
            try {
                fuse = CallSiteFuse.store(0, CallSiteFuse.build(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError propagated) {
                fuse = CallSiteFuse.store(0, null, propagated);
            }
        }
        try {
            return (String) ((CallSite) fuse.resolve()).getTarget().invokeExact(localCoord, seed);
        } catch (Throwable thrown) {
            throw CallSiteFuse.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteFuse fuse = CallSiteFuse.CALL_SITE_CACHE.get(1);
        if (fuse == null) {
            try {
                fuse = CallSiteFuse.store(1, MethodHandles.lookup().findStatic(StringDecrypter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                fuse = CallSiteFuse.store(1, null, CallSiteFuse.bootstrapSiteError(ex));
            } catch (LinkageError propagated) {
                fuse = CallSiteFuse.store(1, null, propagated);
            }
        }
        return (MethodHandle) fuse.resolve();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptViaSecondSite(int localCoord, long seed) {
        CallSiteFuse fuse = CallSiteFuse.CALL_SITE_CACHE.get(2);
        if (fuse == null) {
            try {
                fuse = CallSiteFuse.store(2, CallSiteFuse.build(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError propagated) {
                fuse = CallSiteFuse.store(2, null, propagated);
            }
        }
        try {
            return (String) ((CallSite) fuse.resolve()).getTarget().invokeExact(localCoord, seed);
        } catch (Throwable thrown) {
            throw CallSiteFuse.pass(thrown);
        }
    }

    // Caches a linked value or the linkage error raised while linking it
    private static final class CallSiteFuse {

        static final AtomicReferenceArray<CallSiteFuse> CALL_SITE_CACHE = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteFuse(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteFuse store(int index, Object value, LinkageError error) {
            CALL_SITE_CACHE.compareAndSet(index, null, new CallSiteFuse(value, error));
            return CALL_SITE_CACHE.get(index);
        }

        Object resolve() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object build(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError bootstrapSiteError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
