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

public final class StringCipherUtil {

    private static int cipherSeedInt = Integer.reverse(0);
    private static long cipherSeedLong;
    private static String[] cipherTexts;
    private static String[] decryptedCache;
    private static int cipherTextCount;
    private static int cipherTableSize;
    private static long cipherKey;

    private static int decodeSeedInt;
    private static long decodeSeedLong;
    private static long decodeSeedLong2;
    private static int encodeStringSeedInt;
    private static long encodeStringSeedLong;
    private static long encodeStringSeedLong2;
    private static int encodeBytesSeedInt;
    private static int encodeBytesSeedMask;
    private static long encodeBytesSeedLong;

    static {
        cipherSeedLong = Long.reverse(8765801184988552923L);
        decodeSeedInt = Integer.reverse(Integer.MIN_VALUE);
        decodeSeedLong = Long.reverse(-7519215067583160613L);
        decodeSeedLong2 = Long.reverse(-1297036692682702848L);
        encodeStringSeedInt = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1;
        encodeStringSeedLong = Long.reverse(-7519215067583160613L);
        encodeStringSeedLong2 = Long.reverse(-1297036692682702848L);
        encodeBytesSeedInt = Integer.reverse(-1073741824);
        encodeBytesSeedMask = Integer.reverse(-1);
        encodeBytesSeedLong = Long.reverse(8765801184988552923L);
        cipherTableSize = Integer.reverse(536870912);
        cipherTextCount = (2 >>> 127 | 2 << -127) & ~0;
        decryptedCache = new String[cipherTableSize];
        cipherTexts = new String[cipherTextCount];
        initCipherTable();
    }

    private static void initCipherTable() {
        try {

            cipherKey = -2631492719963904535L;
            long maskedKey = cipherKey ^ 0x470dd66c6397fa9dL;

            Cipher desCipher = Cipher.getInstance(new String(
                    new byte[]{},
                    StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{},
                    StandardCharsets.UTF_8));

            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (maskedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) ((maskedKey << (i * 8)) >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            for (int method = 1, i = 0; i < method; i++) {
                switch (i) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.E("", (byte) 4, 69);
                        cipherTexts[1] = StringDecoder7.F("", (byte) 4, 70);
                        cipherTexts[2] = StringDecoder7.C("", (byte) 4, 67);
                        cipherTexts[3] = StringDecoder7.A("", (byte) 4, 65);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 4, 68);
                        cipherTexts[1] = StringDecoder7.B("", (byte) 4, 66);
                        cipherTexts[2] = StringDecoder7.D("", (byte) 4, 68);
                        cipherTexts[3] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 4, 68);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 4, 67);
                }
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites; it links them to the decryptor found by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipherUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 1, 67), StringCipherUtil.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 1, 66) + name
                    + StringDecoder7.E("", (byte) 1, 69)
                    + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long keyXor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long maskedKey = keyXor ^ 0x77L ^ 0x470dd66c6397fa9dL;

        if (decryptedCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;

            try {
                desCipher = Cipher.getInstance(new String(
                        new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 52, 69));
            }

            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (maskedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) ((maskedKey << (i * 8)) >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes));

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] decrypted = desCipher.doFinal(
                    Base64.getDecoder().decode(cipherTexts[index]));

            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static String decodeString(String n) {
        if (n == null) {
            throw new IllegalArgumentException(linkedString3(cipherSeedInt, cipherSeedLong));
        }
        byte[] text = n.getBytes(StandardCharsets.UTF_8);
        byte[] result = decodeBase64(text);
        return new String(result, StandardCharsets.UTF_8);
    }

    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException(
                    linkedString2(encodeBytesSeedInt & encodeBytesSeedMask, encodeBytesSeedLong));
        }
        return new String(Base64.getEncoder().encode(bytes));
    }

    public static String encodeString(String n) {
        if (n == null) {
            throw new IllegalArgumentException(
                    linkedString1(encodeStringSeedInt, encodeStringSeedLong ^ encodeStringSeedLong2));
        }
        return encodeBase64(n.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decodeBase64(byte[] bytes) {
        try {
            return Base64.getDecoder().decode(bytes);
        } catch (Exception exception) {
            throw new RuntimeException(
                    linkedString0(decodeSeedInt, decodeSeedLong ^ decodeSeedLong2), exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int seedInt, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(seedInt, seedLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringCipherUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class,
                                                                   String.class,
                                                                   MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String linkedString1(int seedInt, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(seedInt, seedLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString2(int seedInt, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(seedInt, seedLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString3(int seedInt, long seedLong) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(seedInt, seedLong);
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

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
