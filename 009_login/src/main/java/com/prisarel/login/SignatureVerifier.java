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
public class SignatureVerifier {

    private static int headerLength = Integer.reverse(402653184); // 24
    private static int timestampByteLength = 65536 >>> 13 | 65536 << -13; // 8
    private static int timestampArrayIndex = (4194304 >>> 118 | 4194304 << -118) << 0;
    private static int timestampLastIndex = 896 >>> 39 | 896 << -39 & 0xFFFFFFFF;
    private static int byteShift = (16384 >>> 43 | 16384 << -43) << 0;

    private final SignatureData signatureData;

    private final UUID uuid;

    public boolean verify(byte[] salt, byte[] sig, long timestamp) {
        try {
            PublicKey publicKey = signatureData.getPublicKey();
            String decoded = decodeSiteA(methodOffset, verifyKeyPart ^ verifyKeyMask);
            byte[][] data = new byte[messageArrayLength][];
            data[messageIndex] = sig;
            data[timestampArrayIndex] = longToBytes(timestamp);
            return CryptoUtil.verifySignature(decoded, publicKey, salt, data);
        } catch (IllegalArgumentException e) {
            return fallbackResult != 0;
        }
    }

    public boolean verifyPayload() {
        byte[] signature = signatureData.getSignature();
        if (uuid == null) {
            byte[] signedPayload = (signatureData.getTimestamp().toEpochMilli() + CryptoUtil.encodeKey(signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
            String decoded = decodeSiteC(plainIndex, plainKeyPart ^ plainKeyMask);
            PublicKey verifierKey = CryptoUtil.getPublicKey();
            byte[][] data = new byte[signatureArrayLength][];
            data[signatureIndex] = signedPayload;
            return CryptoUtil.verifySignature(decoded, verifierKey, signature, data);
        }
        byte[] publicKey = signatureData.getPublicKey().getEncoded();

        byte[] payload = new byte[headerLength + publicKey.length];
        ByteBuffer buf = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN);

        buf.putLong(uuid.getMostSignificantBits());
        buf.putLong(uuid.getLeastSignificantBits());
        buf.putLong(signatureData.getTimestamp().toEpochMilli());
        buf.put(publicKey);
        String decoded = decodeSiteB(payloadIndex, payloadKey);
        PublicKey verifierKey = CryptoUtil.getPublicKey();
        byte[][] data = new byte[chainArrayLength][];
        data[dataIndex] = payload;
        return CryptoUtil.verifySignature(decoded, verifierKey, signature, data);
    }

    public boolean isExpired() {
        return signatureData.getTimestamp().isBefore(Instant.now());
    }

    private byte[] longToBytes(long l) {
        byte[] result = new byte[timestampByteLength];
        for (int i = timestampLastIndex; i >= 0; i--) {
            result[i] = (byte) (l & 0xFF);
            l >>= byteShift;
        }
        return result;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int obj, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 11L;key ^= 0x8302E85C780DD98AL;
        if (decodedStrings[obj] == null) {
            Cipher decryptCipher;
            SecretKeyFactory factory;
            try {
                String transformation = new String(new byte[]{},StandardCharsets.UTF_8);

                decryptCipher = Cipher.getInstance(transformation);
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",(byte) 89,68));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (8 * i) >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decodedStrings[obj] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[obj])), StandardCharsets.UTF_8);
        }
        return decodedStrings[obj];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String M, MethodType cs) {
        try {
            return new MutableCallSite(lookup.findStatic(SignatureVerifier.class,new String(new byte[]{97},StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte) 99,68), SignatureVerifier.class.getClassLoader())).asType(cs));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",(byte) 99,68) + M + StringDecoder7.C("",(byte) 99,67) + cs.toString(), e);
        }
    }

    private static String decodeSiteA(int index, long key) {
        Linkage state = Linkage.cells.get(0);
        if (state == null) {
            try {
                state = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                state = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage state = Linkage.cells.get(1);
        if (state == null) {
            try {
                state = Linkage.keep(1, MethodHandles.lookup().findStatic(SignatureVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                state = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                state = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) state.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decodeSiteB(int index, long key) {
        Linkage state = Linkage.cells.get(2);
        if (state == null) {
            try {
                state = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                state = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeSiteC(int index, long key) {
        Linkage state = Linkage.cells.get(3);
        if (state == null) {
            try {
                state = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                state = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                link = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(reason.getMessage());
            }
            link.initCause(reason.getCause() == null ? reason : reason.getCause());
            return link;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static long desKey = -2094949422106627381L;

    private static void initEncodedStrings() {
        try {
            long key = desKey;key ^= 0x8302E85C780DD98AL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (8 * i) >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Only the first stage runs
            for (int i = 0, j = i + 0; j < i + 1; j++) {
                switch (j) {
                    default:
                        continue;
                    case 4+0*0:
                        encodedStrings[0 + 0] = StringDecoder7.F("",(byte) 114,70);
                        continue;
                    case 2:
                        encodedStrings[0 + 0] = StringDecoder7.C("", (byte) 114, 67);
                        continue;
                    case 0+0:
                        encodedStrings[0 + 0] = StringDecoder7.F("",(byte) 114 ,70);
                        encodedStrings[0 + 1] = StringDecoder7.E("",(byte) 114 ,69);
                        encodedStrings[0 + 2] = StringDecoder7.B("",(byte) 114, 66);
                        continue;
                    case 1:
                        encodedStrings[0 + 0] = StringDecoder7.D("",(byte) 114 , 68);
                        encodedStrings[0 + 1] = StringDecoder7.C("",(byte) 114 ,67);
                        encodedStrings[0 + 2] = StringDecoder7.B("",(byte) 114 , 66);
                        continue;
                }
            }
        } catch (Throwable e1) {
            throw rethrow(e1);
        }
    }

    private static int chainArrayLength = 16384 >>> 142 | 16384 << ~142 + 1;
    private static int dataIndex = 0 >>> 122 | 0 << -122 & ~(0 + 0);
    private static long payloadKey = Long.reverse(237906852509955911L);
    private static int signatureArrayLength = Integer.reverse(Integer.MIN_VALUE);
    private static int signatureIndex = 0 >>> 85 | 0 << -85;
    private static int payloadIndex = 0 >>> 211 | 0 << -211 << 0;
    private static int plainIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long plainKeyPart = Long.reverse(-3220857661310585017L);
    private static long verifyKeyPart = Long.reverse(-3220857661310585017L);
    private static long plainKeyMask = Long.reverse(-3458764513820540928L);
    private static long verifyKeyMask = Long.reverse(-3458764513820540928L);
    private static int messageArrayLength = Integer.reverse(1073741824);
    private static int messageIndex = 0 >>> 52 << 0 | 0 << -52;


    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static int methodOffset = Integer.reverse(1073741824);

    private static int decodedStringCount = Integer.reverse(-1073741824);
    private static int encodedStringCount = 786432 >>> 146 | 786432 << -146;

    static {
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    private static int fallbackResult = Integer.reverse(0);

}
