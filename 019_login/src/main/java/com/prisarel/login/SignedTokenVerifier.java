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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SignedTokenVerifier {

    private static final int HEADER_SIZE;
    private static final int HEADER_COUNT;
    private static final int UUID_SHIFT;
    private static final int MINUS_ONE_VALUE;
    private static final int ZERO_INDEX;
    private static final int KEY_COUNT;
    private static long KEY_SEED;
    private static final int TYPE_INDEX;
    private static final int PAIR_COUNT;
    private static final int ZERO_PAIR_INDEX;
    private static final int TIME_INDEX;
    private static final long SEED_A;
    private static final int FIRST_INDEX;
    private static final int STRING_COUNT;
    private static final long SEED_E;
    private static final int SEED_INDEX;
    private static final long SEED_B;
    private static final long SEED_C;
    private static final long SEED_D;
    private static final String[] DECODED_STRINGS;
    private static final int TIME_BUFFER_LENGTH;
    private static final int TIME_LAST_INDEX;
    private static final int TIME_SHIFT;
    private static final int ENCODED_COUNT;
    private static final int FAIL_FLAG;
    private static final String[] ENCODED_STRINGS;
    private static final long TIME_MASK;
    private final SignatureData signatureData;
    private final UUID uuid;

    static {
        HEADER_SIZE = 3072 >>> 71 | 3072 << ~71 + 1;
        HEADER_COUNT = 1048576 >>> 20 | 1048576 << ~20 + 1;
        UUID_SHIFT = 1024 >>> 138 | 1024 << ~138 + 1;
        SEED_INDEX = Integer.reverse(0);
        SEED_A = Long.reverse(3755531781959339517L);
        SEED_B = Long.reverse(1152921504606846976L);
        MINUS_ONE_VALUE = Integer.reverse(-1);
        FIRST_INDEX = Integer.reverse(0);
        SEED_C = Long.reverse(3755531781959339517L);
        SEED_D = Long.reverse(1152921504606846976L);
        KEY_COUNT = Integer.reverse(Integer.MIN_VALUE);
        SEED_E = Long.reverse(2602610277352492541L);
        STRING_COUNT = 3145728 >>> 20 | 3145728 << ~20 + 1;
        TYPE_INDEX = Integer.reverse(1073741824);
        PAIR_COUNT = Integer.reverse(1073741824);
        ZERO_PAIR_INDEX = Integer.reverse(0);
        TIME_INDEX = 2097152 >>> 117 | 2097152 << ~117 + 1;
        ZERO_INDEX = 0 >>> 96 | 0 << -96;
        FAIL_FLAG = 0 >>> 39 | 0 << ~39 + 1;
        TIME_BUFFER_LENGTH = 16384 >>> 171 | 16384 << -171;
        ENCODED_COUNT = 3 >>> 192 | 3 << -192;
        DECODED_STRINGS = new String[STRING_COUNT];
        ENCODED_STRINGS = new String[ENCODED_COUNT];
        TIME_MASK = Long.reverse(-72057594037927936L);
        TIME_SHIFT = 4194304 >>> 179 | 4194304 << -179;
        TIME_LAST_INDEX = 1835008 >>> 114 | 1835008 << -114;
        initStrings();
    }

    private static void initStrings() {
        try {
            KEY_SEED = -4633633987394635732L;
            long keyBits = KEY_SEED ^ 0x647DEFFFF90977E2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int index = 0; index < length; index++) {
                switch (index) {
                    case 0:
                        ENCODED_STRINGS[0] = StringDecoder7.D("", (byte) 86, 68);
                        ENCODED_STRINGS[1] = StringDecoder7.F("", (byte) 86, 70);
                        ENCODED_STRINGS[2] = StringDecoder7.D("", (byte) 86, 68);
                        break;
                    case 1:
                        ENCODED_STRINGS[0] = StringDecoder7.D("", (byte) 86, 68);
                        ENCODED_STRINGS[1] = StringDecoder7.C("", (byte) 86, 67);
                        ENCODED_STRINGS[2] = StringDecoder7.E("", (byte) 86, 69);
                        break;
                    case 2:
                        ENCODED_STRINGS[0] = StringDecoder7.B("", (byte) 86, 66);
                        break;
                    case 4:
                        ENCODED_STRINGS[0] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean verifyWithUuid() {
        byte[] signature = this.signatureData.getSignature();
        if (this.uuid != null) {
            byte[] encodedKey = this.signatureData.getPublicKey().getEncoded();
            byte[] payload = new byte[encodedKey.length + HEADER_SIZE];
            ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN);
            buffer.putLong(this.uuid.getMostSignificantBits());
            buffer.putLong(this.uuid.getLeastSignificantBits());
            buffer.putLong(this.signatureData.getTimestamp().toEpochMilli());
            buffer.put(encodedKey);
            String text = resolveUuidString(SEED_INDEX, SEED_A ^ SEED_B);
            PublicKey key = SignatureCrypto.getPublicKey();
            byte[][] data = new byte[HEADER_COUNT][];
            data[FIRST_INDEX] = payload;
            return SignatureCrypto.verifySignature(text, key, signature, data);
        }
        byte[] signedPayload = (this.signatureData.getTimestamp().toEpochMilli() + SignatureCrypto.encodeKey(this.signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
        String text = resolveKeyString(UUID_SHIFT & MINUS_ONE_VALUE, SEED_E);
        PublicKey key = SignatureCrypto.getPublicKey();
        byte[][] data = new byte[KEY_COUNT][];
        data[ZERO_INDEX] = signedPayload;
        return SignatureCrypto.verifySignature(text, key, signature, data);
    }

    public boolean isTimestampPast() {
        return this.signatureData.getTimestamp().isBefore(Instant.now());
    }

    private byte[] longToBytes(long value) {
        byte[] bytes = new byte[TIME_BUFFER_LENGTH];
        int index = TIME_LAST_INDEX;
        while (index >= 0) {
            bytes[index] = (byte) (value & TIME_MASK);
            value >>= TIME_SHIFT;
            --index;
        }
        return bytes;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SignedTokenVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 30, 65), SignedTokenVerifier.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69) + name + StringDecoder7.A("", (byte) 30, 65) + type.toString(), exception);
        }
    }

    public boolean verify(byte[] signature, byte[] data, long value) {
        try {
            PublicKey publicKey = this.signatureData.getPublicKey();
            String text = resolveDataString(TYPE_INDEX, SEED_C ^ SEED_D);
            byte[][] parts = new byte[PAIR_COUNT][];
            parts[ZERO_PAIR_INDEX] = data;
            parts[TIME_INDEX] = longToBytes(value);
            return SignatureCrypto.verifySignature(text, publicKey, signature, parts);
        } catch (IllegalArgumentException exception) {
            return FAIL_FLAG != 0;
        }
    }

    // Decrypts and caches an encoded string; found by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed = (seed ^ (long) 8);
        long keyBits = seed ^ 0x647DEFFFF90977E2L;
        if (DECODED_STRINGS[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 63, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DECODED_STRINGS[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(ENCODED_STRINGS[index])),
                    StandardCharsets.UTF_8
            );
        }
        return DECODED_STRINGS[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveUuidString(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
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
                        .findStatic(SignedTokenVerifier.class, "", bootstrapType()),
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

    private static MethodType resolverType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveKeyString(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveDataString(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds one linked value or linkage failure per cell, set once.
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
