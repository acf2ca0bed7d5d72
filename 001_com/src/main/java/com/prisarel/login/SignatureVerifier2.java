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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SignatureVerifier2 {
    private final UUID signerId;
    private static int sizeLimit;
    private static int failureResult;
    private static int count;
    private static long messageLookupKey;
    private static int signerDataCount;
    private static int arraySize;
    private static int keyDataIndex;
    private static long keyLookupKey;
    private static int messageDataCount;
    private static int signerLookupIndex;
    private static long mask;
    private static int keyLookupBits;
    private static long signerKeyHigh;
    private static String[] encryptedStrings;
    private static int keyLength;
    private static int messageLookupMask;
    private static int shift;
    private static int messageDataIndex;
    private static long stringKey;
    private static int messageLookupBits;
    private static int headerLength = Integer.reverse(402653184);
    private static int nonceDataIndex;
    private final SignatureData signature;
    private static int keyLookupMask;
    private static String[] decryptedCache;
    private static int keyDataCount;
    private static int signerDataIndex;
    private static long signerKeyMask;

    static {
        signerLookupIndex = Integer.reverse(0);
        signerKeyHigh = Long.reverse(-7431841548927103639L);
        signerKeyMask = Long.reverse(1585267068834414592L);
        signerDataCount = (2 >>> 129 | 2 << -129) & ~0;
        signerDataIndex = Integer.reverse(0);
        keyLookupBits = Integer.reverse(Integer.MIN_VALUE);
        keyLookupMask = (-1 >>> 32 | -1 << ~32 + 1) & ~0;
        keyLookupKey = Long.reverse(-8152417489306382999L);
        keyDataCount = (33554432 >>> 25 | 33554432 << -25) & ~0;
        keyDataIndex = (0 >>> 48 | 0 << ~48 + 1) & ~0;
        messageLookupBits = 256 >>> 103 | 256 << ~103 + 1;
        messageLookupMask = (-1 >>> 189 | -1 << -189) & ~0;
        messageLookupKey = Long.reverse(-8152417489306382999L);
        messageDataCount = (32 >>> 164 | 32 << -164) & ~0;
        messageDataIndex = (0 >>> 25 | 0 << -25) & ~0;
        nonceDataIndex = Integer.reverse(Integer.MIN_VALUE);
        failureResult = (0 >>> 143 | 0 << ~143 + 1) & ~0;
        keyLength = Integer.reverse(268435456);
        sizeLimit = Integer.reverse(-536870912);
        mask = Long.reverse(-72057594037927936L);
        shift = Integer.reverse(268435456);
        count = Integer.reverse(-1073741824);
        arraySize = 3072 >>> 234 | 3072 << -234;
        decryptedCache = new String[count];
        encryptedStrings = new String[arraySize];
        initStrings();
    }

    public boolean isExpired() {
        Instant now = Instant.now();
        return signature.getTimestamp().isBefore(now);
    }

    // Looked up reflectively by name and descriptor from the bootstrap method.
    private static String a(int key, long encKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = encKey ^ 0x68L ^ 0x66c34a386716b598L;
        if (decryptedCache[key] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) ((decryptionKey << (i * 8)) >>> 56);
            }
            SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedCache[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8);
        }
        return decryptedCache[key];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SignatureVerifier2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 33, 69),
                            SignatureVerifier2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 33, 69) + name
                    + StringDecoder7.A("", (byte) 33, 65) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            stringKey = -7588446052578804967L;
            long decryptionKey = stringKey ^ 0x66c34a386716b598L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) ((decryptionKey << (i * 8)) >>> 56);
            }
            SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int groupCount = 1;
            for (int group = 0; group < groupCount; ++group) {
                int index = group;
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Big-endian encoding of the value.
    private byte[] toBytes(long l) {
        byte[] array = new byte[keyLength];
        for (int i = sizeLimit; i >= 0; --i) {
            array[i] = (byte) (int) (l & mask);
            l >>= shift;
        }
        return array;
    }

    @Generated
    public SignatureVerifier2(SignatureData signature, UUID signerId) {
        this.signature = signature;
        this.signerId = signerId;
    }

    public boolean verifySignature() {
        byte[] signatureBytes = signature.getSignature();
        if (signerId != null) {
            byte[] publicKeyBytes = signature.getPublicKey().getEncoded();
            byte[] dataBytes = new byte[16 + 8 + publicKeyBytes.length];
            ByteBuffer b = ByteBuffer.wrap(dataBytes).order(ByteOrder.BIG_ENDIAN);
            b.putLong(signerId.getMostSignificantBits());
            b.putLong(signerId.getLeastSignificantBits());
            b.putLong(signature.getTimestamp().toEpochMilli());
            b.put(publicKeyBytes);
            String algorithm = decodeForSigner(signerLookupIndex, signerKeyHigh ^ signerKeyMask);
            PublicKey publicKey = RsaKeyCodec.getPublicKey();
            byte[][] data = new byte[1][];
            data[0] = dataBytes;
            return RsaKeyCodec.verifySignature(algorithm, publicKey, signatureBytes, data);
        } else {
            byte[] dataBytes2 = (signature.getTimestamp().toEpochMilli() + RsaKeyCodec.encodeKey(signature.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
            String algorithm = decodeForKey(keyLookupBits & keyLookupMask, keyLookupKey);
            PublicKey publicKey2 = RsaKeyCodec.getPublicKey();
            byte[][] data2 = new byte[1][];
            data2[0] = dataBytes2;
            return RsaKeyCodec.verifySignature(algorithm, publicKey2, signatureBytes, data2);
        }
    }

    public boolean verify(byte[] signatureBytes, byte[] data, long nonce) {
        try {
            PublicKey publicKey = signature.getPublicKey();
            String algorithm = decodeForMessage(messageLookupBits & messageLookupMask, messageLookupKey);
            byte[][] dataBytes = new byte[2][];
            dataBytes[0] = data;
            dataBytes[1] = toBytes(nonce);
            return RsaKeyCodec.verifySignature(algorithm, publicKey, signatureBytes, dataBytes);
        } catch (IllegalArgumentException e) {
            return failureResult != 0;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SignatureVerifier2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(thrown));
            } catch (LinkageError thrown) {
                linker = CallSiteLinker.keep(1, null, thrown);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] {
                                             MethodHandles.Lookup.class, String.class, MethodType.class
                                            };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decoderType() {
        Class<?>[] types = new Class<?>[] {
                                             int.class, long.class
                                            };
        return MethodType.methodType(String.class, types);
    }

    private static String decodeForSigner(int index, long s) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError thrown) {
                linker = CallSiteLinker.keep(0, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, s);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeForKey(int index, long s) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError thrown) {
                linker = CallSiteLinker.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, s);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeForMessage(int index, long s) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError thrown) {
                linker = CallSiteLinker.keep(3, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, s);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
