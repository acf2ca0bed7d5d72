package com.prisarel.login;

import com.comphenix.protocol.wrappers.WrappedProfilePublicKey;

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
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PacketMetadata {
    private static String[] decryptedCache;
    private static int maskH;
    private static String[] encryptedStrings;
    private static long keySeed;
    private final UUID playerId;
    private final WrappedProfilePublicKey.WrappedProfileKeyData profileKey;
    private static int headerLength;
    private static int failOpen;
    private static long seedM;
    private static int seedL;
    private static int seedA;
    private static long seedD;
    private static long seedI;
    private static int indexF;
    private static int offsetG;
    private static int offsetK;
    private static int lengthJ;
    private static int encryptedCount;
    private static int cacheSize;
    private static int lengthE;

    /**
     * Constructs a new PacketMetadata.
     *
     * @param profileKey The profile key data
     * @param playerId The player's UUID
     */
    public PacketMetadata(WrappedProfilePublicKey.WrappedProfileKeyData profileKey, UUID playerId) {
        this.profileKey = profileKey;
        this.playerId = playerId;
    }

    /**
     * Verifies the signature of the profile key data.
     *
     * @return {@code true} if the signature is valid, {@code false} otherwise.
     */
    public boolean verifySignature() {
        byte[] signature = profileKey.getSignature();
        if (playerId != null) {
            byte[] encodedPublicKey = profileKey.getKey().getEncoded();
            byte[] sigData = new byte[headerLength + encodedPublicKey.length];
            ByteBuffer buffer = ByteBuffer.wrap(sigData).order(ByteOrder.BIG_ENDIAN);

            buffer.putLong(playerId.getMostSignificantBits());
            buffer.putLong(playerId.getLeastSignificantBits());
            buffer.putLong(profileKey.getExpireTime().toEpochMilli());
            buffer.put(encodedPublicKey);

            byte[][] signedData = new byte[lengthE][];
            signedData[indexF] = sigData;
            return KeyCrypto.verify(stringSiteA(seedA, seedD), KeyCrypto.getServerPublicKey(), signature, signedData);
        }

        byte[] signablePayload = profileKey.getSignedPayload().getBytes(StandardCharsets.US_ASCII);
        byte[][] signedPayload = new byte[lengthJ][];
        signedPayload[offsetK] = signablePayload;
        return KeyCrypto.verify(stringSiteB(offsetG & maskH, seedI), KeyCrypto.getServerPublicKey(), signature, signedPayload);
    }

    /**
     * Checks if the profile key data is expired.
     *
     * @return {@code true} if the profile key is expired, {@code false} otherwise.
     */
    public boolean isExpired() {
        return profileKey.isExpired();
    }

    /**
     * Verifies a signature against the profile's own public key.
     *
     * @param data The signature
     * @param payloadData The signed payload parts
     * @return {@code true} if the signature is valid, {@code false} otherwise.
     */
    public boolean verifyPayload(byte[] data, byte[]... payloadData) {
        try {
            PublicKey key = profileKey.getKey();
            return KeyCrypto.verify(stringSiteC(seedL, seedM), key, data, payloadData);
        } catch (IllegalArgumentException e) {
            return failOpen != 0;
        }
    }

    static {
        seedA = 0x00000000;
        seedD = Long.reverse(-2118655713742262438L);

        headerLength = 0x00000018;
        lengthE = 0x00000001;
        indexF = 0x00000000;

        offsetG = 0x00000001;
        maskH = 0xFFFFFFFF;
        seedI = Long.reverse(-2118655713742262438L);
        lengthJ = 0x00000001;
        offsetK = 0x00000000;
        seedL = 0x00000002;
        seedM = Long.reverse(-2118655713742262438L);
        failOpen = 0x00000000;
        cacheSize = 0x00000003;
        encryptedCount = 0x00000003;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }


    private static void initStrings() {
        try {
            keySeed = 6554515086195595601L;
            long keyBits = keySeed ^ 0xa63ff437b89a1261L;

            String algo = new String(new byte[] {}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(algo);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x4F, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 0x4F, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0x4F, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x4F, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0x4F, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0x4F, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x4F, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x4F, 66);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSiteA(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0x00000000, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0x00000000, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSiteB(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0x00000002, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0x00000002, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String stringSiteC(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0x00000003, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0x00000003, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(PacketMetadata.class, new String(new byte[] {0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x79, 68), PacketMetadata.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x79, 69) + name + StringDecoder7.F("", (byte) 0x79, 70) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0x00000001, MethodHandles.lookup().findStatic(PacketMetadata.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(0x00000001, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0x00000001, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] params = new Class<?>[] {
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, params);
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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

    // Looked up by name from the call-site bootstrap; decrypts and caches an entry of encryptedStrings.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x16L ^ 0xa63ff437b89a1261L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0xc, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }
}
