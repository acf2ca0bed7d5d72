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

public class SignatureVerifier {
    private static long keyMaskB;
    private static int subExpKeysSlot;
    private static int verifyTokenSlot;
    private static int slotCount;
    private static long keyMaskA;
    private static long packetKeyMask;
    private static int failureResult;

    private static String[] decryptedStrings;
    private static String[] encryptedKeys;
    private static int sessionDataArrayCount;
    private static int encryptedKeyCount;
    private static int uuidSlot;

    private final SignatureData signature;
    private static long keyA;
    private static int sessionDataSlot = 0 >>> 225 | 0 << -225;
    private static int signedHeaderLength = Integer.reverse(402653184);
    private static int signedDataCount;
    private static int signedDataSlot;
    private static int fallbackStringIndex;
    private static int fallbackDataSlot;
    private final UUID uuid;

    private static int byteSize;
    private static long seedB;

    private static long lowByteMask;
    private static int byteShift;
    private static int valueArray;
    private static int lastByteIndex;

    private static long seedA;

    static {
        keyA = Long.reverse(5545221464588852931L);
        keyMaskB = Long.reverse(1729382256910270464L);
        signedDataCount = Integer.reverse(Integer.MIN_VALUE);
        signedDataSlot = 0 >>> 43 | 0 << -43;
        fallbackStringIndex = (2097152 >>> 245 | 2097152 << -245) & ~0;
        seedA = Long.reverse(6121682216892276419L);
        subExpKeysSlot = Integer.reverse(Integer.MIN_VALUE);
        fallbackDataSlot = (0 >>> 249 | 0 << -249) & ~0;
        valueArray = Integer.reverse(1073741824);
        keyMaskA = Long.reverse(5545221464588852931L);
        packetKeyMask = Long.reverse(1729382256910270464L);
        slotCount = (512 >>> 72 | 512 << ~72 + 1) & ~0;
        uuidSlot = Integer.reverse(0);
        verifyTokenSlot = Integer.reverse(Integer.MIN_VALUE);
        failureResult = Integer.reverse(0);
        byteSize = (262144 >>> 111 | 262144 << -111) & ~0;
        lastByteIndex = (-1073741823 >>> 126 | -1073741823 << ~126 + 1) & ~0;
        lowByteMask = Long.reverse(-72057594037927936L);
        byteShift = Integer.reverse(268435456);
        sessionDataArrayCount = Integer.reverse(-1073741824);
        encryptedKeyCount = 24576 >>> 13 | 24576 << -13;
        decryptedStrings = new String[sessionDataArrayCount];
        encryptedKeys = new String[encryptedKeyCount];
        recoverList(); // fills encryptedKeys
    }

    public boolean isExpired() {
        return signature.getTimestamp().isBefore(Instant.now());
    }

    private byte[] toBytes(long value) {
        byte[] bytes = new byte[byteSize];

        for (int i = lastByteIndex; i >= 0; --i) {
            bytes[i] = (byte) ((int) (value & lowByteMask));
            value >>= byteShift;
        }

        return bytes;
    }

    public boolean verifyPacket(byte[] encryptedKey, byte[] sign, long value) {
        try {
            var key = signature.getPublicKey();
            var algorithm = resolveStringA(valueArray, keyMaskA ^ packetKeyMask);
            byte[][] computedArray = new byte[slotCount][];
            computedArray[uuidSlot] = sign;
            computedArray[verifyTokenSlot] = toBytes(value);
            return RsaKeyUtil.verifySignature(algorithm, key, encryptedKey, computedArray);
        } catch (IllegalArgumentException e) {
            return failureResult != 0;
        }
    }

    // --- BootstrapMethod: invokedynamic desteği için ---
    // Looked up by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            var invoker = caller.findStatic(SignatureVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0117\u0139\u013b\u011b\u013f\u015e\u0156\u016c\u0158\u0127\u0165\u015b\u0169\u0163\u012c\u0151\u0173\u0172\u016a\u0170\u016a\u013f", (byte) 56, 66), SignatureVerifier.class.getClassLoader()));
            return new MutableCallSite(invoker.asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u082b\u080a\u0824\u0830\u082f\u0836\u0832\u0832\u083f\u0832\u0829\u0833\u0839\u04b5", (byte) 56, 68) + name + StringDecoder7.D("\u0497", (byte) 56, 68) + type.toString(), e);
        }
    }

    // Looked up by name in c(); decrypts and caches the string at index n
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int i = 0;
        long n3 = n2 ^ 0x18L ^ 0x85df6dbd9c5d7c22L;
        var str3 = n3;
        if (decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), 69, (byte) (19 + 64), (byte) (41 + 6), (byte) (38 + 29), (byte) (8 + 58), (byte) (63 + 4), (byte) (8 + 39), (byte) (44 + 36), (byte) (45 + 30), (byte) (31 + 36), (byte) (27 + 56), (byte) (44 + 9), (byte) (79 + 1), (byte) (36 + 61), (byte) (69 + 31), (byte) (90 + 10), (byte) (44 + 61), (byte) (40 + 70), 103}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (71 + 12)}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u04b1\u0490\u04aa\u04b6\u04b5\u04bc\u04b8\u04b8\u04c5\u04b8\u04af\u04b9\u04bf", (byte) 50, 66));
            }
            final byte[] key = new byte[8];
            for (key[0] = (byte)(str3 >>> 56); i < 7; ++i) {
                key[i + 1] = (byte)(str3 << (i + 1) * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedKeys[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    @Generated
    public SignatureVerifier(SignatureData signature, UUID uuid) {
        this.signature = signature;
        this.uuid = uuid;
    }

    private static void recoverList() {
        // Ana statik alanı ayarla
        seedB = -4361439700311265486L;

        final long n = seedB ^ 0x85df6dbd9c5d7c22L;
        try {
            final Cipher instance = Cipher.getInstance(new String(new byte[]{
                    (byte) (56 + 12), (byte) (14 + 55), (byte) (27 + 56), 47,
                    (byte) (54 + 13), (byte) (35 + 31), (byte) (26 + 41), (byte) (10 + 37),
                    (byte) (61 + 19), (byte) (31 + 44), (byte) (17 + 50), (byte) (10 + 73),
                    (byte) (12 + 41), 80, (byte) (63 + 34), (byte) (92 + 8),
                    (byte) (58 + 42), (byte) (7 + 98), (byte) (35 + 75), (byte) (90 + 13)
            }, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{
                    68, (byte) (17 + 52), (byte) (37 + 46)
            }, StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            var count = 1;
            for (var i = 0; i < count; i++) {
                switch (i) {
                    case 0: encryptedKeys[0] = StringDecoder7.E("\u0574\u0544\u0588\u0587\u0546\u0568\u058f\u0583\u0569\u0566\u0571\u0584\u058b\u0594\u0582\u058d\u0594\u057a\u0558\u056a\u0568\u059b\u0562\u0563", (byte) 83, 69);
                        encryptedKeys[1] = StringDecoder7.C("\u0513\u04e3\u0527\u0526\u04e5\u0507\u052e\u0522\u0508\u0505\u0510\u0523\u052a\u0533\u0521\u052c\u0533\u0519\u04f7\u0509\u0507\u053a\u0501\u0502", (byte) 83, 67);
                        encryptedKeys[2] = StringDecoder7.A("\u017f\u015f\u0181\u016b\u015b\u0192\u015c\u0164\u0158\u01a2\u0189\u017d\u0182\u0185\u019f\u01a2\u0189\u01a4\u017a\u017d\u019b\u01a1\u0178\u0179", (byte) 83, 65);
                        break;
                    case 1: encryptedKeys[0] = StringDecoder7.F("\u0574\u0544\u0588\u0587\u0546\u0568\u058f\u0583\u0569\u0566\u056f\u0550\u056d\u0573\u0562\u0596\u056d\u0586\u056a\u0577\u0569\u058b\u0562\u0563", (byte) 83, 70);
                        encryptedKeys[1] = StringDecoder7.B("\u018a\u015a\u019e\u019d\u015c\u017e\u01a5\u0199\u017f\u017c\u0184\u0196\u017c\u0198\u0166\u01a9\u01a4\u017f\u0162\u01ac\u0186\u017b\u0178\u0179", (byte) 83, 66);
                        encryptedKeys[2] = StringDecoder7.F("\u0569\u0549\u056b\u0555\u0545\u057c\u0546\u054e\u0542\u058c\u0573\u056d\u0583\u0573\u0563\u054d\u0550\u0576\u057b\u057a\u0598\u0565\u0562\u0563", (byte) 83, 70);
                        break;
                    case 2: encryptedKeys[0] = StringDecoder7.B("\u0154\u0151\u016d\u019e\u016f\u018d\u015d\u01a4\u017e\u0159\u0161\u01a7\u0184\u019e\u019c\u0186\u019c\u0177\u0178\u0170\u017d\u01a1\u0178\u0179", (byte) 83, 66);
                        break;
                    case 4: encryptedKeys[0] = StringDecoder7.E("\u0570\u0565\u057c\u0589\u054b\u0564\u058c\u0584\u0548\u056a\u056c\u0553\u0546\u0572\u057f\u056c\u0550\u058a\u056e\u0586\u0573\u059b\u0562\u0563", (byte) 83, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean verifySignature() {
        var sign = signature.getSignature();
        if (uuid != null) {
            var publicKeyBytes = signature.getPublicKey().getEncoded();
            byte[] dataToSign = new byte[publicKeyBytes.length + signedHeaderLength];
            ByteBuffer b = ByteBuffer.wrap(dataToSign).order(ByteOrder.BIG_ENDIAN);

            b.putLong(uuid.getMostSignificantBits());
            b.putLong(uuid.getLeastSignificantBits());
            b.putLong(signature.getTimestamp().toEpochMilli());
            b.put(publicKeyBytes);

            var algorithm = resolveStringB(sessionDataSlot, keyA ^ keyMaskB);
            var key = RsaKeyUtil.getPublicKey();
            byte[][] computedArray = new byte[signedDataCount][];
            computedArray[signedDataSlot] = dataToSign;
            return RsaKeyUtil.verifySignature(algorithm, key, sign, computedArray);
        } else {
            var data = (signature.getTimestamp().toEpochMilli() + RsaKeyUtil.keyToString(signature.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
            var algorithm = resolveStringC(fallbackStringIndex, seedA);
            var key = RsaKeyUtil.getPublicKey();
            byte[][] computedData = new byte[subExpKeysSlot][];
            computedData[fallbackDataSlot] = data;
            return RsaKeyUtil.verifySignature(algorithm, key, sign, computedData);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveStringA(int id, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallSiteCell.keep(0, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(SignatureVerifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflective));
            } catch (LinkageError linkage) {
                cell = CallSiteCell.keep(1, null, linkage);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String resolveStringB(int id, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallSiteCell.keep(2, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveStringC(int id, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkage) {
                cell = CallSiteCell.keep(3, null, linkage);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, hash);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        private static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);

        private final Object value;
        private final LinkageError error;

        private CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCell keep(final int n, final Object value, final LinkageError error) {
            CallSiteCell.cells.compareAndSet(n, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(n);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0 >>> 115) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        private static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
