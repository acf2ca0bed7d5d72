package com.prisarel.login;

import com.comphenix.protocol.wrappers.WrappedProfilePublicKey;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProfileKeyVerifier {

    private final WrappedProfilePublicKey.WrappedProfileKeyData profileKeyData;
    private final UUID profileId;

    private static int zeroIndexC;
    private static int indexB;
    private static long xorKeyHighA;
    private static long xorKeyLowA;
    private static long xorKeyLowC;
    private static int arrayLengthB;
    private static long xorKeyHighB;
    private static int stringCount;
    private static int ivOffsetA;
    private static long xorKeyHighC;
    private static String[] encodedStrings;
    private static int zeroIndexB;
    private static String[] decodedStrings;
    private static int cacheSize;
    private static long cipherKeySeed;
    private static int zeroIndex;
    private static int arrayLength;
    private static int headerSize = Integer.reverse(402653184);
    private static long xorKeyLowB;
    private static int returnOnError;

    static {
        zeroIndex = Integer.reverse(0);
        indexB = Integer.reverse(0x40000000);
        xorKeyHighA = Long.reverse(-7256669461719263312L);
        xorKeyLowA = Long.reverse(-3602879701896396800L);
        xorKeyHighB = Long.reverse(-7256669461719263312L);
        xorKeyLowC = Long.reverse(-3602879701896396800L);
        xorKeyHighC = Long.reverse(-7256669461719263312L);
        arrayLengthB = 512 >>> 233 | 512 << ~233 + 1;
        zeroIndexC = Integer.reverse(0);
        xorKeyLowB = Long.reverse(-3602879701896396800L);
        arrayLength = (131072 >>> 241 | 131072 << -241) & ~0;
        zeroIndexB = 0 >>> 217 | 0 << ~217 + 1;
        ivOffsetA = 65536 >>> 112 | 65536 << ~112 + 1;
        returnOnError = 0 >>> 113 | 0 << ~113 + 1;
        cacheSize = Integer.reverse(-1073741824);
        stringCount = 24576 >>> 13 | 24576 << -13;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[stringCount];
        initStrings();
    }

    public ProfileKeyVerifier(WrappedProfilePublicKey.WrappedProfileKeyData profileKeyData, UUID uuid) {
        this.profileKeyData = profileKeyData;
        this.profileId = uuid;
    }

    public boolean isKeyExpired() {
        return this.profileKeyData.isExpired();
    }

    public boolean verifyPayload(byte[] payload, byte[]... diff) {
        try {
            PublicKey publicKey = this.profileKeyData.getKey();
            return CryptoUtils.verify(linkDecryptC(indexB, xorKeyHighA ^ xorKeyLowA), publicKey, payload, diff);
        } catch (IllegalArgumentException e) {
            return returnOnError != 0;
        }
    }

    public boolean verifyProfileKey() {
        byte[] signature = this.profileKeyData.getSignature();
        if (this.profileId != null) {
            byte[] key = this.profileKeyData.getKey().getEncoded();
            byte[] signablePayload = new byte[headerSize + key.length];
            ByteBuffer byteBuffer = ByteBuffer.wrap(signablePayload).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(this.profileId.getMostSignificantBits());
            byteBuffer.putLong(this.profileId.getLeastSignificantBits());
            byteBuffer.putLong(this.profileKeyData.getExpireTime().toEpochMilli());
            byteBuffer.put(key);
            String signature0 = linkDecryptA(zeroIndex, xorKeyHighB ^ xorKeyLowB);
            PublicKey publicKey = CryptoUtils.getPublicKey();
            byte[][] payloads = new byte[arrayLength][];
            payloads[zeroIndexB] = signablePayload;
            return CryptoUtils.verify(signature0, publicKey, signature, payloads);
        } else {
            byte[] signablePayload = this.profileKeyData.getSignedPayload().getBytes(StandardCharsets.US_ASCII);
            String signature0 = linkDecryptB(ivOffsetA, xorKeyHighC ^ xorKeyLowC);
            PublicKey publicKey = CryptoUtils.getPublicKey();
            byte[][] payloads = new byte[arrayLengthB][];
            payloads[zeroIndexC] = signablePayload;
            return CryptoUtils.verify(signature0, publicKey, signature, payloads);
        }
    }

    private static void initStrings() {
        try {
            cipherKeySeed = 1002670553255170777L;
            long cipherKey = cipherKeySeed ^ 0x293545769DCA4267L;
            Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));

            SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(
                    new byte[]{
                    }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                keyBytes[i] = (byte)(cipherKey << shift >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 59, 66);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 59, 67);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 59, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 59, 68);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 59, 67);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 59, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 59, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 59, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileKeyVerifier.class,
                    new String(
                            new byte[]{
                                    97
                            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 14, 65), ProfileKeyVerifier.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 14, 69) + name + StringDecoder7.A("", (byte) 14, 65) + type.toString(), ex);
        }
    }

    // Resolved by name ("a") from bootstrap, so the name must stay as it is.
    private static String a(int stringId, long keyMask)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = keyMask ^ 0x73L ^ 0x293545769DCA4267L;
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));

                factory = javax.crypto.SecretKeyFactory.getInstance(new String(
                        new byte[]{
                        }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 70, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                int shift = i * 8;
                keyBytes[i] = (byte)(cipherKey << shift >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[stringId]);
            decodedStrings[stringId] = new String(cipher.doFinal(encrypted),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[stringId];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x0) throws T {
        throw (T) x0;
    }

    private static String linkDecryptA(int index, long key) {
        ProfileKeyVerifier.CallSiteLinker executor = ProfileKeyVerifier.CallSiteLinker.cells.get(0);
        if (executor == null) {
            try {
                executor = ProfileKeyVerifier.CallSiteLinker.keep(0, ProfileKeyVerifier.CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                executor = ProfileKeyVerifier.CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) executor.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw ProfileKeyVerifier.CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        ProfileKeyVerifier.CallSiteLinker callsite = ProfileKeyVerifier.CallSiteLinker.cells.get(1);
        if (callsite == null) {
            try {
                callsite = ProfileKeyVerifier.CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ProfileKeyVerifier.class,
                        "", bootstrapType()), null);
            } catch (java.lang.NoSuchMethodException
                     | java.lang.IllegalAccessException e) {
                callsite = ProfileKeyVerifier.CallSiteLinker.keep(1, null, ProfileKeyVerifier.CallSiteLinker.failure(e));
            } catch (java.lang.LinkageError e) {
                callsite = ProfileKeyVerifier.CallSiteLinker.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) callsite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] paramTypes = {int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    private static String linkDecryptB(int index, long key) {
        ProfileKeyVerifier.CallSiteLinker executor = ProfileKeyVerifier.CallSiteLinker.cells.get(2);
        if (executor == null) {
            try {
                executor = ProfileKeyVerifier.CallSiteLinker.keep(2, ProfileKeyVerifier.CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                executor = ProfileKeyVerifier.CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) executor.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw ProfileKeyVerifier.CallSiteLinker.pass(e);
        }
    }

    private static String linkDecryptC(int index, long key) {
        ProfileKeyVerifier.CallSiteLinker executor = ProfileKeyVerifier.CallSiteLinker.cells.get(3);
        if (executor == null) {
            try {
                executor = ProfileKeyVerifier.CallSiteLinker.keep(3, ProfileKeyVerifier.CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                executor = ProfileKeyVerifier.CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) executor.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw ProfileKeyVerifier.CallSiteLinker.pass(e);
        }
    }

    private static final class CallSiteLinker {

        static final java.util.concurrent.atomic.AtomicReferenceArray<ProfileKeyVerifier.CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);

        final Object value;
        final java.lang.LinkageError error;

        CallSiteLinker(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ProfileKeyVerifier.CallSiteLinker keep(int index, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new ProfileKeyVerifier.CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bound, Object... staticArguments) {
            try {
                Object result = bound.invokeWithArguments(staticArguments);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((java.lang.invoke.CallSite) result).getTarget();
                Object declaredType = staticArguments[2];
                if (!target.type().equals(declaredType)) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bound, Object... staticArguments) {
            try {
                MethodType declaredType = bound.type();
                if (declaredType.parameterCount() < 2 || declaredType.parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                Class<?> resultType = (Class<?>) (staticArguments[2]);
                Object value = bound.invokeWithArguments(staticArguments);
                return java.lang.invoke.MethodHandles.identity(resultType).invoke(value);
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException reflectiveError) {
            if (reflectiveError.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) reflectiveError.getCause();
            }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(reflectiveError.getMessage());
            }
            error.initCause(reflectiveError.getCause() != null ? reflectiveError.getCause() : reflectiveError);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
