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

import lombok.Generated;

public class LoginAuthRequest {

    // Two UUID halves and the timestamp, each a long
    private static final int BYTE_LENGHT = 24;
    private static final long UUID_STRING_KEY = Long.reverse(4609002354319073681L);
    private static final long FALLBACK_KEY_LEFT = Long.reverse(-723259604487593583L);
    private static final long FALLBACK_KEY_RIGHT = Long.reverse(-3891110078048108544L);
    private static final long MESSAGE_KEY_LEFT = Long.reverse(-723259604487593583L);
    private static final long MESSAGE_KEY_RIGHT = Long.reverse(-3891110078048108544L);
    private static final String[] STRING_CACHE = new String[3];
    private static final String[] ENCRYPTED_STRINGS = new String[3];
    private static long keySeed;
    private final SignatureData signatureData;
    private final UUID uuid;

    // Bootstrap for the lazily linked call sites; binds them to the static decoder "a"
    private static Object c(MethodHandles.Lookup caller, String siteName, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginAuthRequest.class, new String(new byte[]{(byte) 'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0189\u01ab\u01ad\u018d\u01b1\u01d0\u01c8\u01de\u01ca\u0199\u01d7\u01cd\u01db\u01d5\u019e\u01c3\u01e5\u01e4\u01dc\u01e2\u01dc\u01b1", (byte) 113, 65), LoginAuthRequest.class.getClassLoader())).asType(type));
        } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.D("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08d6\u08b5\u08cf\u08db\u08da\u08e1\u08dd\u08dd\u08ea\u08dd\u08d4\u08de\u08e4\u0560", (byte) 113, 68) + siteName + StringDecoder7.C("\u0542", (byte) 113, 67) + type.toString(), error);
        }
    }

    // Fills the table of encrypted strings
    private static void decodeStrings() {
        try {
            keySeed = -8537412832316198993L;
            final long decryptionKeyPart2 = keySeed ^ 0x3162326573918570L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (12 + 56), (byte) (37 + 32), (byte) (14 + 69), (byte) (42 + 5), (byte) (27 + 40), (byte) (6 + 60), (byte) (11 + 56), (byte) (11 + 36), (byte) (49 + 31), 75, (byte) (52 + 15), (byte) (31 + 52), 53, (byte) (75 + 5), (byte) (72 + 25), (byte) (71 + 29), (byte) (98 + 2), (byte) (76 + 29), (byte) (33 + 77), (byte) (46 + 57)
            }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (38 + 30), 69, (byte) (10 + 73)
            }, StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte) (decryptionKeyPart2 >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (decryptionKeyPart2 << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int siteType = 1;
            for (int i = 0; i < siteType; i++) {
                switch (i) {
                    case 0:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.A("\u0149\u016a\u016c\u0164\u0181\u018c\u017e\u0185\u0173\u014f\u0160\u0193\u0169\u0170\u0194\u0192\u0157\u0198\u018d\u019c\u017f\u016b\u0168\u0169", (byte) 75, 65);
                        ENCRYPTED_STRINGS[1] = StringDecoder7.A("\u0149\u016a\u016c\u0164\u0181\u018c\u017e\u0185\u0173\u014f\u0160\u0193\u0169\u0170\u0194\u0192\u0157\u0198\u018d\u019c\u017f\u016b\u0168\u0169", (byte) 75, 65);
                        ENCRYPTED_STRINGS[2] = StringDecoder7.B("\u0167\u0149\u0164\u017e\u014b\u018c\u014f\u0189\u0184\u016b\u0166\u0172\u0170\u0191\u0192\u0156\u0187\u0189\u0169\u0192\u0197\u01a1\u0168\u0169", (byte) 75, 66);
                        break;
                    case 1:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.B("\u0149\u016a\u016c\u0164\u0181\u018c\u017e\u0185\u0173\u014f\u0163\u0189\u0165\u018e\u0173\u0157\u0195\u019a\u0193\u017b\u019c\u0191\u0168\u0169", (byte) 75, 66);
                        ENCRYPTED_STRINGS[1] = StringDecoder7.A("\u0149\u016a\u016c\u0164\u0181\u018c\u017e\u0185\u0173\u014f\u0161\u0161\u0155\u0165\u016c\u0193\u017d\u0159\u019b\u017f\u0175\u0191\u0168\u0169", (byte) 75, 65);
                        ENCRYPTED_STRINGS[2] = StringDecoder7.D("\u04e8\u04ca\u04e5\u04ff\u04cc\u050d\u04d0\u050a\u0505\u04ec\u04e6\u0506\u04e6\u04e6\u04e7\u04f2\u0510\u04ea\u04e0\u0519\u050e\u04ec\u04e9\u04ea", (byte) 75, 68);
                        break;
                    case 2:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.A("\u0169\u0141\u016b\u016d\u017f\u016e\u0174\u0162\u0187\u0167\u018a\u015d", (byte) 75, 65);
                        break;
                    case 4:
                        ENCRYPTED_STRINGS[0] = StringDecoder7.C("\u0510\u04ef\u04e9\u04ec\u050d\u04ce\u050f\u04f5\u050a\u0515\u04d8\u04e5\u04fa\u04ea\u051e\u04f2\u04fc\u04e9\u0510\u0500\u0517\u0522\u04e9\u04ea", (byte) 75, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Generated
    public LoginAuthRequest(SignatureData signatureData, UUID uuid) {
        this.signatureData = signatureData;
        this.uuid = uuid;
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(final int stringId, long key) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        key = key ^ 0x53L ^ 0x3162326573918570L;
        if (STRING_CACHE[stringId] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (65 + 3), (byte) (4 + 65), 83, (byte) (2 + 45), (byte) (26 + 41), (byte) (14 + 52), (byte) (8 + 59), (byte) (3 + 44), (byte) (71 + 9), (byte) (41 + 34), (byte) (66 + 1), (byte) (5 + 78), (byte) (9 + 44), 80, (byte) (14 + 83), (byte) (20 + 80), (byte) (43 + 57), (byte) (7 + 98), (byte) (38 + 72), (byte) (62 + 41)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (54 + 14), 69, 83
                }, StandardCharsets.UTF_8));
            } catch (Exception error) {
                throw new RuntimeException(StringDecoder7.B("\u00f0\u00fd\u00fc\u00bf\u00ff\u00fb\u00f6\u00ff\u010a\u00f9\u00c6\u0104\u0108\u0101\u0104\u010a\u00cc\u045b\u043a\u0454\u0460\u045f\u0466\u0462\u0462\u046f\u0462\u0459\u0463\u0469", (byte) 7, 66));
            }
            final byte[] decryptionKey = new byte[8];
            decryptionKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < decryptionKey.length; i++) {
                decryptionKey[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decryptionKey)), new IvParameterSpec(new byte[8]));
            STRING_CACHE[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[stringId])), StandardCharsets.UTF_8);
        }
        return STRING_CACHE[stringId];
    }

    public boolean verifySignature() {
        final byte[] signature = signatureData.getSignature();
        if (uuid != null) {
            final byte[] pubKeyBytes = signatureData.getPublicKey().getEncoded();
            final byte[] verifyCache = new byte[pubKeyBytes.length + BYTE_LENGHT];
            final ByteBuffer bb = ByteBuffer.wrap(verifyCache).order(ByteOrder.BIG_ENDIAN);
            bb.putLong(uuid.getMostSignificantBits());
            bb.putLong(uuid.getLeastSignificantBits());
            bb.putLong(signatureData.getTimestamp().toEpochMilli());
            bb.put(pubKeyBytes);
            final String algorithm = resolveUuidString(0, UUID_STRING_KEY);
            final PublicKey key = SignatureVerifier.getPublicKey();
            final byte[][] data = new byte[1][];
            data[0] = verifyCache;
            return SignatureVerifier.verify(algorithm, key, signature, data);
        }
        // Without a player id the signed payload is the expiry in epoch millis followed by the
        // PEM text of the key, in ASCII (as ProtocolLib's WrappedProfileKeyData.getSignedPayload).
        final byte[] fallbackData = (signatureData.getTimestamp().toEpochMilli() + KeyPairCrypto.encodeKey(signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
        final String algorithm = resolveFallbackString(1, FALLBACK_KEY_LEFT ^ FALLBACK_KEY_RIGHT);
        final PublicKey key = SignatureVerifier.getPublicKey();
        final byte[][] data = new byte[1][];
        data[0] = fallbackData;
        return SignatureVerifier.verify(algorithm, key, signature, data);
    }

    public boolean isTimestampPast() {
        return signatureData.getTimestamp().isBefore(Instant.now());
    }

    public boolean verify(byte[] salt, byte[] message, long nonce) {
        try {
            final PublicKey publicKey = signatureData.getPublicKey();
            final String algorithm = resolveMessageString(2, MESSAGE_KEY_LEFT ^ MESSAGE_KEY_RIGHT);
            final byte[][] data = new byte[2][];
            data[0] = message;
            data[1] = nonceBytes(nonce);
            return SignatureVerifier.verify(algorithm, publicKey, salt, data);
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    private byte[] nonceBytes(long nonce) {
        final byte[] nonceBytes = new byte[8];
        for (int i = 7; i >= 0; --i) {
            nonceBytes[i] = (byte) ((int) (nonce & 0XFFL));
            nonce >>= 8;
        }
        return nonceBytes;
    }

    static {
        decodeStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Call site linked through the bootstrap on first use
    private static String resolveUuidString(int stringId, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolvedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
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
                        .findStatic(LoginAuthRequest.class, "c", bootstrapType()), null);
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

    private static MethodType resolvedStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveFallbackString(int stringId, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", resolvedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveMessageString(int stringId, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolvedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringId, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site or the error raised while linking it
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
