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

public class StringSiteTable2 {

    public static final int VALUE_MINUS_ONE;
    public static final int VALUE_ZERO;
    public static final int VALUE_ONE;
    public static final int VALUE_TWO;
    public static final int VALUE_THREE;
    public static final int VALUE_FOUR;
    public static final int VALUE_FIVE;
    public static final int VALUE_SIX;
    public static final int VALUE_SEVEN;
    public static final String FIRST_DECRYPTED;
    public static final String SECOND_DECRYPTED;
    public static final String THIRD_DECRYPTED;

    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static long desKeySeed;
    private static long firstKeyPart;
    private static long secondKeyPart;
    private static long thirdKeyPart;
    private static long seedMaskA;
    private static int encryptedCount;
    private static int minusOneValue;
    private static int zeroValue;
    private static int oneValue;
    private static int twoValue;
    private static int threeValue;
    private static int fourValue;
    private static int fiveValue;
    private static int sixValue;
    private static int sevenValue;
    private static int firstIndex;
    private static int firstIndexMask;
    private static int secondIndex;
    private static int secondIndexMask;
    private static int thirdIndex;
    private static int cacheLength = (100663296 >>> 57 | 100663296 << ~57 + 1) & ~0;

    static {
        encryptedCount = 786432 >>> 18 | 786432 << -18;
        twoValue = 268435456 >>> 187 | 268435456 << ~187 + 1;
        fourValue = Integer.reverse(536870912);
        sevenValue = 58720256 >>> 151 | 58720256 << -151;
        firstIndex = (0 >>> 2 | 0 << ~2 + 1) & ~0;
        firstIndexMask = (-1 >>> 116 | -1 << -116) & ~0;
        seedMaskA = Long.reverse(7484618989154237421L);
        minusOneValue = (-1 >>> 150 | -1 << ~150 + 1) & ~0;
        sixValue = 48 >>> 131 | 48 << -131;
        threeValue = (1610612736 >>> 253 | 1610612736 << -253) & ~0;
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondIndexMask = Integer.reverse(-1);
        thirdKeyPart = Long.reverse(7484618989154237421L);
        zeroValue = (0 >>> 225 | 0 << -225) & ~0;
        thirdIndex = (16384 >>> 13 | 16384 << ~13 + 1) & ~0;
        firstKeyPart = Long.reverse(-1018177107321259027L);
        secondKeyPart = Long.reverse(-7638104968020361216L);
        fiveValue = (41943040 >>> 23 | 41943040 << -23) & ~0;
        oneValue = (8388608 >>> 87 | 8388608 << -87) & ~0;
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        VALUE_TWO = twoValue;
        VALUE_FOUR = fourValue;
        VALUE_SEVEN = sevenValue;
        FIRST_DECRYPTED = linkString0(firstIndex & firstIndexMask, seedMaskA);
        VALUE_MINUS_ONE = minusOneValue;
        VALUE_SIX = sixValue;
        VALUE_THREE = threeValue;
        SECOND_DECRYPTED = linkString1(secondIndex & secondIndexMask, thirdKeyPart);
        VALUE_ZERO = zeroValue;
        THIRD_DECRYPTED = linkString2(thirdIndex, firstKeyPart ^ secondKeyPart);
        VALUE_FIVE = fiveValue;
        VALUE_ONE = oneValue;
    }

    private static Object bootstrap(MethodHandles.Lookup requestedLookup, String requestedName, MethodType requestedType) {
        try {
            MethodType handleType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 37, 66),
                    StringSiteTable2.class.getClassLoader());
            MethodHandle method = requestedLookup.findStatic(StringSiteTable2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), handleType);
            return new MutableCallSite(method.asType(requestedType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 37, 65) + requestedName + StringDecoder7.A("", (byte) 37, 65) + requestedType.toString(), ex);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long callSiteSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = callSiteSeed ^ 105L ^ 0x32c87d634f720f14L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                String cipherName = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(cipherName);
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int keyByteIndex = 1; keyByteIndex < 8; ++keyByteIndex) {
                keyBytes[keyByteIndex] = (byte) (seed << keyByteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void loadEncryptedStrings() {
        try {
            desKeySeed = -5197587190272656497L;
            long seed = desKeySeed ^ 0x32c87d634f720f14L;
            String cipherName = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherName);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) (seed << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int branchKey = 1;
            for (int index = 0; index < branchKey; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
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
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle ref = MethodHandles.lookup().findStatic(StringSiteTable2.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, ref, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    private static String linkString0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                Object site = CallSiteLinkage.site(bootstrap, caller, "", stringType());
                linkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkString1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                Object site = CallSiteLinkage.site(bootstrap, caller, "", stringType());
                linkage = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String linkString2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                Object site = CallSiteLinkage.site(bootstrap, caller, "", stringType());
                linkage = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }
}
