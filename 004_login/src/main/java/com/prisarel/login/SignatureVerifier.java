package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.util.crypto.SignatureData;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SignatureVerifier {

    public boolean verifySignature() {
        byte[] signatureBytes = this.signatureData.getSignature();
        if (this.uuid != null) {
            byte[] pubKeyBytes = this.signatureData.getPublicKey().getEncoded();
            byte[] sigBytes = new byte[headerSize + pubKeyBytes.length];
            ByteBuffer buffer = ByteBuffer.wrap(sigBytes).order(ByteOrder.BIG_ENDIAN);
            buffer.putLong(this.uuid.getMostSignificantBits());
            buffer.putLong(this.uuid.getLeastSignificantBits());
            buffer.putLong(this.signatureData.getTimestamp().toEpochMilli());
            buffer.put(pubKeyBytes);
            String algorithm = boundKeyAlgorithm(siteSeedA, (siteMaskHighA ^ siteMaskLowA));
            PublicKey key = CryptoHelper.getPublicKey();
            byte[][] signedData = new byte[signatureSlotCount][];
            signedData[signatureSlotIndex] = sigBytes;
            return CryptoHelper.verifySignature(algorithm, key, signatureBytes, signedData);

        } else {
            byte[] sigBytes = (this.signatureData.getTimestamp().toEpochMilli() + CryptoHelper.encodeKey(this.signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
            String algorithm = unboundKeyAlgorithm(siteSeedB, (siteMaskHighB ^ siteMaskLowB));
            PublicKey key = CryptoHelper.getPublicKey();
            byte[][] signedData = new byte[keySlotCount][];
            signedData[keySlotIndex] = sigBytes;
            return CryptoHelper.verifySignature(algorithm, key, signatureBytes, signedData);
        }
    }

    public boolean isTimestampPast() {
        return this.signatureData.getTimestamp().isBefore(Instant.now());
    }

    private byte[] toBytes(long value) {
        byte[] bytes = new byte[longByteCount];
        for (int i = lastByteIndex; i >= (dataSlotIndex ^ dataSlotIndex); i--) {
            bytes[i] = (byte)(value & byteMask);
            value >>= byteShift;
        }
        return bytes;
    }

    public boolean verify(byte[] signature, byte[] buf, long val) {
        try {
            PublicKey publicKey = this.signatureData.getPublicKey();
            String algorithm = messageAlgorithm((maskA & maskB), siteMaskC);
            byte[][] signedData = new byte[dataSlotCount][];
            signedData[certSlotIndex] = buf;
            signedData[dataSlotIndex] = toBytes(val);
            return CryptoHelper.verifySignature(algorithm, publicKey, signature, signedData);
        } catch (IllegalArgumentException e) {
            return (strictFlag & 1) != 0;
        }
    }

    private final SignatureData signatureData;
    private final UUID uuid;
    private static int headerSize = 24;
    private static int signatureSlotCount = 1;
    private static int signatureSlotIndex = 1 << 1 ^ 1 << 1;
    private static int keySlotCount = 1;
    private static int keySlotIndex = 0 >>> 31;
    private static int dataSlotCount = 2;
    private static int dataSlotIndex = 1;
    private static int certSlotIndex = 1 << 1 ^ 1 << 1;
    private static int strictFlag = 1 << 1 ^ 1 << 1;
    private static int longByteCount = 8;
    private static int lastByteIndex = longByteCount - 1;
    private static int byteShift = Byte.SIZE;
    private static long byteMask = (1L << byteShift) - 1;
    private static int siteSeedA = 0;
    private static int siteSeedB = 1;
    private static long siteMaskHighA = Long.reverse(5929765478166007957L);
    private static long siteMaskHighB = Long.reverse(5929765478166007957L);
    private static long siteMaskLowA = Long.reverse(6485183463413514240L);
    private static long siteMaskLowB = Long.reverse(6485183463413514240L);
    private static long siteMaskC = Long.reverse(597503519359340693L);
    private static int maskA = 2;
    private static int maskB = -1;

    @Generated
    public SignatureVerifier(SignatureData signatureData, UUID uuid) {
        this.signatureData = signatureData;
        this.uuid = uuid;
    }

    // Bootstrap method: binds each call site to the string decryptor below
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite site = new MutableCallSite(
                    lookup.findStatic(
                            SignatureVerifier.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 11, 70),
                                    SignatureVerifier.class.getClassLoader()
                            )
                    ).asType(type)
            );
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 11, 69) + name
                    + StringDecoder7.A("", (byte) 11, 65) + type.toString(), e);
        }
    }


    private static int encryptedCacheSize;
    private static int decryptedCacheSize;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    static {
        encryptedCacheSize = 3;
        decryptedCacheSize = 3;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        initCipher();
    }


    private static void initCipher() {
        try {
            keySeed = -6266284995963039158l;
            long decryptionKey = keySeed ^ 0x3ae73f1981dcec04l;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int c = 1; c < 8; c++) {
                keyBytes[c] = (byte) (decryptionKey << c * 8 >>> 56);
            }

            DESKeySpec dks = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(dks);

            byte[] iv = new byte[8];
            IvParameterSpec iv1 = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv1);

            int methodLimit = 1;
            for (int i = 0; i < methodLimit; i++)
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 53, 67);
                    }
                    break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 53, 69);
                    }
                    break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 53, 70);
                    }
                    break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                    }
                    break;
                    default:
                        break;
                }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // String table decryptor; the bootstrap method looks it up by this name
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = seed ^ 0x5aL ^ 0x3ae73f1981dcec04l;

        if (decryptedStrings[id] != null) {
            return decryptedStrings[id];
        }

        Cipher cipher = null;
        SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69));
        }

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (decryptionKey >>> 56);
        for (int c = 1; c < 8; c++) {
            keyBytes[c] = (byte) (decryptionKey << c * 8 >>> 56);
        }

        DESKeySpec dks = new DESKeySpec(keyBytes);
        SecretKey secretKey = secretKeyFactory.generateSecret(dks);

        byte[] iv = new byte[8];
        IvParameterSpec iv1 = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv1);

        String result = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        decryptedStrings[id] = result;
        return result;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String boundKeyAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SignatureVerifier.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptorType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String unboundKeyAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the dynamic call sites and the bootstrap handle
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
}
