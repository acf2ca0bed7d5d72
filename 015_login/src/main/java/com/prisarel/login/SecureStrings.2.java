package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("all")
public class SecureStrings {

    private static int maskedValueA;
    private static String[] decryptedCache;
    private static int decryptedStringCount;
    public static int initialConstant;
    private static int rotatedValueA;
    private static long secretKeySeedB;
    private static long reversedLongB;
    private static int secretKeyAlgorithmIndex;
    private static long secretKeySeedA;
    private static int[] constantTable;
    private static long spareSeed;
    private static int encryptedStringCount;
    private static int rotatedValueB;
    private static int randomByteCount;
    private static long digestSaltLow;
    private static int reversedValueA;
    private static int reversedMinValue;
    private static int cipherInitMode;
    private static long reversedLongA;
    private static long digestSaltHigh;
    private static String[] encryptedStrings;
    private static int digestAlgorithmIndex;
    public static String initialString;

    static {
        CryptoKeys.initStatics();
        CryptoKeys.initialString = InitialStringDecoder.decode("", (byte) 8, 70);
        CryptoKeys.initialConstant = CryptoKeys.constantTable[0];
        CryptoKeys.rotatedValueA = CryptoKeys.constantTable[1] >>> CryptoKeys.constantTable[2]
                | CryptoKeys.constantTable[1] << (CryptoKeys.constantTable[2] ^ CryptoKeys.constantTable[3])
                + CryptoKeys.constantTable[4];
        CryptoKeys.rotatedValueB = CryptoKeys.constantTable[3] >>> CryptoKeys.constantTable[5]
                | CryptoKeys.constantTable[3] << -CryptoKeys.constantTable[5];
        CryptoKeys.reversedLongA = Long.reverse(4835794011016462035L);
        CryptoKeys.maskedValueA = (CryptoKeys.constantTable[6] >>> CryptoKeys.constantTable[0]
                | CryptoKeys.constantTable[6] << (CryptoKeys.constantTable[0] ^ CryptoKeys.constantTable[3])
                + CryptoKeys.constantTable[4]) & CryptoKeys.constantTable[3];
        CryptoKeys.randomByteCount = Integer.reverse(CryptoKeys.constantTable[7]);
        CryptoKeys.rotatedValueC = CryptoKeys.constantTable[8] >>> CryptoKeys.constantTable[9]
                | CryptoKeys.constantTable[8] << (CryptoKeys.constantTable[9] ^ CryptoKeys.constantTable[3])
                + CryptoKeys.constantTable[4];
        CryptoKeys.reversedMinValue = Integer.reverse(Integer.MIN_VALUE);
        CryptoKeys.reversedValueA = Integer.reverse(CryptoKeys.constantTable[3]);
        CryptoKeys.reversedLongB = Long.reverse(4835794011016462035L);
        CryptoKeys.secretKeyAlgorithmIndex = (CryptoKeys.constantTable[10] >>> CryptoKeys.constantTable[11]
                | CryptoKeys.constantTable[10] << (CryptoKeys.constantTable[11] ^ CryptoKeys.constantTable[3])
                + CryptoKeys.constantTable[4]) & CryptoKeys.constantTable[3];
        CryptoKeys.secretKeySeedA = Long.reverse(-8711033668113989933L);
        CryptoKeys.secretKeySeedB = Long.reverse(-4323455642275676160L);
        CryptoKeys.digestAlgorithmIndex = Integer.reverse(CryptoKeys.constantTable[12]);
        CryptoKeys.digestSaltHigh = Long.reverse(-8711033668113989933L);
        CryptoKeys.digestSaltLow = Long.reverse(-4323455642275676160L);
        CryptoKeys.cipherInitMode = Integer.reverse(CryptoKeys.constantTable[13]);
        CryptoKeys.decryptedStringCount = Integer.reverse(CryptoKeys.constantTable[7]);
        CryptoKeys.encryptedStringCount = Integer.MIN_VALUE >>> CryptoKeys.constantTable[14]
                | Integer.MIN_VALUE << (CryptoKeys.constantTable[14] ^ CryptoKeys.constantTable[3])
                + CryptoKeys.constantTable[4];
        CryptoKeys.decryptedCache = new String[CryptoKeys.decryptedStringCount];
        CryptoKeys.encryptedStrings = new String[CryptoKeys.encryptedStringCount];
        CryptoKeys.loadStrings();
    }

    public static byte[] decrypt(final PrivateKey privateKey, final byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = CryptoKeys.createDecryptCipher(privateKey);
        return cipher.doFinal(data);
    }

    public static Cipher createCipher(PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(CryptoKeys.cipherInitMode, key);
        return cipher;
    }

    public static byte[] randomBytes(final Random random) {
        byte[] bytes = new byte[CryptoKeys.randomByteCount];
        random.nextBytes(bytes);
        return bytes;
    }

    public static SecretKey createSecretKey(final PrivateKey key, final byte[] bytes) {
        return new SecretKeySpec(CryptoKeys.decryptWithPrivateKey(key, bytes), linkedStringA(CryptoKeys.secretKeyAlgorithmIndex, CryptoKeys.secretKeySeedA ^ CryptoKeys.secretKeySeedB));
    }

    private static byte[] computeDigest(String token, Key secretKey, PublicKey publicKey) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance(linkedStringB(CryptoKeys.digestAlgorithmIndex, CryptoKeys.digestSaltHigh ^ CryptoKeys.digestSaltLow));
        digest.update(token.getBytes(StandardCharsets.ISO_8859_1));
        digest.update(secretKey.getEncoded());
        digest.update(publicKey.getEncoded());
        return digest.digest();
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String decryptString(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyBits = seed ^ 0x23L ^ 0xe9a16d5166d4150fL;
        if (CryptoKeys.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoderE2.decode("", (byte)90, 70));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder20.decode("", (byte)90, 66));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder16.decode("", (byte)90, 70));
            }
            "".length();
            if (-StringDecoderG3.decode("", (byte)90, 68).length() > StringDecoder16.decode("", (byte)90, 70).length()) {
                return null;
            }
            final byte[] keyBytes = new byte[CryptoKeys.constantTable[15]];
            keyBytes[CryptoKeys.constantTable[1]] = (byte)(keyBits >>> CryptoKeys.constantTable[16]);
            int i = CryptoKeys.constantTable[4];
            while (i < CryptoKeys.constantTable[15]) {
                keyBytes[i] = (byte)(keyBits << i * CryptoKeys.constantTable[15] >>> CryptoKeys.constantTable[16]);
                ++i;
                "".length();
                if (StringDecoder15.decode("", (byte)90, 69).length() < StringDecoderH.decode("", (byte)90, 70).length()) {
                    return null;
                }
            }
            cipher.init(CryptoKeys.constantTable[17], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[CryptoKeys.constantTable[15]]));
            CryptoKeys.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CryptoKeys.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return CryptoKeys.decryptedCache[index];
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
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
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String linkedStringA(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CryptoKeys.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(reflective));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class);
    }

    private static java.lang.invoke.MethodType stringCallType() {
        return java.lang.invoke.MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkedStringB(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }
}
