package com.prisarel.login;

import com.comphenix.protocol.wrappers.WrappedProfilePublicKey;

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
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProfileKeyVerifier {

    private static int decodedCount;
    private static int payloadArraySize;
    private final WrappedProfilePublicKey.WrappedProfileKeyData profileKeyData;
    private static long payloadKeyMask;
    private static int signatureStartIndex;
    private static int payloadKeyIndex;
    // Length of the UUID and expiry time written before the encoded key
    private static int frontSize = 6291456 >>> 242 | 6291456 << -242;
    private static long desKeySeed;
    private static long payloadKeySeed;
    public static int startIndex;
    private static int fallbackResult;
    private final UUID uuid;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static long verifyKeySeed;
    private static long signatureKeyMask;
    private static String[] encodedStrings;
    private static int signatureArraySize;
    private static int payloadIndex;
    public static int signatureIndex = Integer.reverse(0);
    private static long signatureKeySeed = Long.reverse(9022594998806049002L);

    static {
        signatureKeyMask = Long.reverse(7349874591868649472L);
        signatureArraySize = (33554432 >>> 121 | 33554432 << ~121 + 1) & ~0;
        signatureStartIndex = Integer.reverse(0);
        payloadKeyIndex = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;
        payloadKeySeed = Long.reverse(9022594998806049002L);
        payloadKeyMask = Long.reverse(7349874591868649472L);
        payloadArraySize = Integer.reverse(Integer.MIN_VALUE);
        payloadIndex = (0 >>> 157 | 0 << ~157 + 1) & ~0;
        startIndex = 8388608 >>> 182 | 8388608 << -182;
        verifyKeySeed = Long.reverse(1960950783089111274L);
        fallbackResult = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        decodedCount = (201326592 >>> 186 | 201326592 << -186) & ~0;
        encodedCount = (12 >>> 34 | 12 << -34) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    public ProfileKeyVerifier(WrappedProfilePublicKey.WrappedProfileKeyData profileKeyData, UUID uuid) {
        this.profileKeyData = profileKeyData;
        this.uuid = uuid;
    }

    // Bootstrap method: binds a call site to the static string decoder
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileKeyVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 58, 70), ProfileKeyVerifier.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 58, 65) + name + StringDecoder7.C("", (byte) 58, 67)
                    + methodType.toString(), exception);
        }
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = 6273285585097288894L;
            long keySeed = desKeySeed ^ 0x35842d7084dd228eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keySeed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 37, 66);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 37, 66);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 37, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 37, 70);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 37, 70);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 37, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 37, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 37, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x66L ^ 0x35842d7084dd228eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 114, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public boolean verifyParts(byte[] signature, byte[]... parts) {
        try {
            PublicKey key = profileKeyData.getKey();
            return SignatureUtil.verify(partsAlgorithm(startIndex, verifyKeySeed), key, signature, parts);
        } catch (IllegalArgumentException illegalArgumentException) {
            return fallbackResult != 0;
        }
    }

    public boolean verifySignature() {
        byte[] signature = profileKeyData.getSignature();
        if (uuid != null) {
            byte[] encoded = profileKeyData.getKey().getEncoded();
            byte[] payload = new byte[encoded.length + frontSize];
            ByteBuffer byteBuffer = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(uuid.getMostSignificantBits());
            byteBuffer.putLong(uuid.getLeastSignificantBits());
            byteBuffer.putLong(profileKeyData.getExpireTime().toEpochMilli());
            byteBuffer.put(encoded);
            String algorithm = keyAlgorithm(signatureIndex, signatureKeySeed ^ signatureKeyMask);
            PublicKey key = SignatureUtil.getPublicKey();
            byte[][] data = new byte[signatureArraySize][];
            data[signatureStartIndex] = payload;
            return SignatureUtil.verify(algorithm, key, signature, data);
        }
        byte[] bytes = profileKeyData.getSignedPayload().getBytes(StandardCharsets.US_ASCII);
        String algorithm = payloadAlgorithm(payloadKeyIndex, payloadKeySeed ^ payloadKeyMask);
        PublicKey key = SignatureUtil.getPublicKey();
        byte[][] data = new byte[payloadArraySize][];
        data[payloadIndex] = bytes;
        return SignatureUtil.verify(algorithm, key, signature, data);
    }

    public boolean isExpired() {
        return profileKeyData.isExpired();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves a decoded string through a lazily bootstrapped call site
    private static String partsAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(ProfileKeyVerifier.class, "", bootstrapType()),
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String keyAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String payloadAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    @SuppressWarnings("unused")
	private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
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
            } catch (Error e) {
                throw e;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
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
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

}
