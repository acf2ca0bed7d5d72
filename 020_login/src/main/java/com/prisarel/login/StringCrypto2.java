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

import lombok.Generated;

class StringCrypto2 {

    private static int encryptedCount = Integer.reverse(268435456);
    private static int stringCount = Integer.reverse(268435456);

    private static long desKeySeed;
    private static int keyMaskA = 0 >>> 231 | 0 << ~231 + 1;
    private static int keyMaskB = (-1 >>> 142 | -1 << -142) & ~0;
    private static long longKeyA = Long.reverse(-6195979897253770835L);
    private static int intKeyA = Integer.reverse(Integer.MIN_VALUE);
    private static long longKeyB = Long.reverse(-6195979897253770835L);
    private static int intKeyB = Integer.reverse(-1);
    private static long longKeyC = Long.reverse(-6195979897253770835L);
    private static int intKeyC = Integer.reverse(1073741824);
    private static long longKeyD = Long.reverse(289203566159743405L);
    private static int intKeyD = 12 >>> 34 | 12 << -34;
    private static long longKeyE = Long.reverse(-5908722711110090752L);
    private static int intKeyE = (512 >>> 231 | 512 << -231) & ~0;
    private static long longKeyF = Long.reverse(-6195979897253770835L);
    private static int intKeyF = Integer.reverse(-1);
    private static long longKeyG = Long.reverse(-6195979897253770835L);
    private static int intKeyG = 10 >>> 193 | 10 << ~193 + 1;
    private static long longKeyH = Long.reverse(-6195979897253770835L);
    private static int intKeyH = Integer.reverse(1610612736);
    private static long longKeyI = Long.reverse(289203566159743405L);
    private static int intKeyI = -1 >>> 231 | -1 << ~231 + 1;
    private static long longKeyJ = Long.reverse(-5908722711110090752L);
    private static int intKeyJ = (112 >>> 68 | 112 << -68) & ~0;

    private static String[] decryptedCache = new String[stringCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    
    static {
        initEncryptedStrings();
    }

    final LoginContext context;
    final String firstLabel;
    final String secondLabel;
    final String thirdLabel;
    final String fourthLabel;
    final int numericCode;
    final String sixthLabel;

    // Named "a" because bootstrapCallSite looks this method up by that name.
    private static String a(int index, long encryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long fullKey = encryptionKey ^ 0x75L ^ 0x2b21642ec11d351L;
        
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 9, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (fullKey >>> 56);
            
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (int) (fullKey << byteIndex * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -5363121753143984096L;
            long fullKey = desKeySeed ^ 0x2b21642ec11d351L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (fullKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (int) (fullKey << byteIndex * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 39, 70);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 39, 69);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(StringCrypto2.class,
                            new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 108, 65),
                                    StringCrypto2.class.getClassLoader()))
                            .asType(type));
        } catch (Exception cause) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 108, 67)
                            + name
                            + StringDecoder7.F("", (byte) 108, 70)
                            + type.toString(),
                    cause);
        }
    }

    @Generated
    public static EncryptedStringConfig createBuilder() {
        return new EncryptedStringConfig();
    }

    @Override
    @Generated
    public String toString() {
        return decryptSite0(keyMaskA & keyMaskB, longKeyA) +
                context +
                decryptSite1(intKeyA & intKeyB, longKeyB) +
                firstLabel +
                decryptSite2(intKeyC, longKeyC) +
                secondLabel +
                decryptSite3(intKeyD, longKeyD ^ longKeyE) +
                thirdLabel +
                decryptSite4(intKeyE & intKeyF, longKeyF) +
                fourthLabel +
                decryptSite5(intKeyG, longKeyG) +
                numericCode +
                decryptSite6(intKeyH & intKeyI, longKeyH) +
                sixthLabel +
                decryptSite7(intKeyJ, longKeyI ^ longKeyJ);
    }

    @java.lang.SuppressWarnings("all")
    @lombok.Generated
    StringCrypto2(final LoginContext context, final String firstLabel, final String secondLabel, final String thirdLabel, final String fourthLabel, final int numericCode, final String sixthLabel) {
        this.context = context;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.numericCode = numericCode;
        this.sixthLabel = sixthLabel;
    }

    private static String decryptSite0(int intKey, long longKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intKey, longKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCrypto2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int intKey, long longKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intKey, longKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int intKey, long longKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intKey, longKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int intKey, long longKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intKey, longKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int intKey, long longKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intKey, longKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int intKey, long longKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intKey, longKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int intKey, long longKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intKey, longKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int intKey, long longKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intKey, longKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
