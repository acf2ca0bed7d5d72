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

public class SignatureVerifier {

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private static int headerLength = 6 >>> 94 | 6 << ~94 + 1;
    private static long keySeed;

    private static int uuidKeyIndex;
    private static long textIndex;
    private static int hashSlotCount;
    private static int hashSlot;
    private static int hashSiteIndex;
    private static long fallbackKey;
    private static long fallbackKeyMask;
    private static int signatureSlotCount;
    private static int signatureSlot;
    private static int verifyKeyIndex;
    private static int verifyKeyMask;
    private static long encFlag;
    private static int primaryCount;
    private static int primarySlot;
    private static int timestampSlot;
    private static int fallbackResult;
    private static int longByteCount;
    private static int lastByteIndex;
    private static long byteMask;
    private static int byteShift;
    private static int decryptedStringCount;
    private static int encryptedStringCount;

    // Rotated and reversed constants resolved at class load
    static {
        uuidKeyIndex = (0 >>> 127 | 0 << ~127 + 1) & ~0;
        textIndex = Long.reverse(-1813427520044734846L);
        hashSlotCount = 134217728 >>> 59 | 134217728 << ~59 + 1;
        hashSlot = Integer.reverse(0);
        hashSiteIndex = 4 >>> 130 | 4 << ~130 + 1;
        fallbackKey = Long.reverse(-7289804666927257982L);
        fallbackKeyMask = Long.reverse(8935141660703064064L);
        signatureSlotCount = 2 >>> 97 | 2 << -97;
        signatureSlot = Integer.reverse(0);
        verifyKeyIndex = Integer.reverse(1073741824);
        verifyKeyMask = -1 >>> 123 | -1 << ~123 + 1;
        encFlag = Long.reverse(-1813427520044734846L);
        primaryCount = Integer.reverse(1073741824);
        primarySlot = Integer.reverse(0);
        timestampSlot = (2097152 >>> 21 | 2097152 << ~21 + 1) & ~0;
        fallbackResult = Integer.reverse(0);
        longByteCount = Integer.reverse(268435456);
        lastByteIndex = 7 >>> 192 | 7 << -192;
        byteMask = Long.reverse(-72057594037927936L);
        byteShift = Integer.reverse(268435456);
        decryptedStringCount = Integer.reverse(-1073741824);
        encryptedStringCount = (6 >>> 97 | 6 << -97) & ~0;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 4712748260561169241L;
            long key = keySeed ^ 0xfe77909e0b4eed9fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (49 + 20),
                    (byte) (79 + 4), (byte) (33 + 14), 67, 66, (byte) (44 + 23), (byte) (21 + 26), (byte) (15 + 65),
                    (byte) (49 + 26), (byte) (40 + 27), (byte) (32 + 51), (byte) (2 + 51), (byte) (6 + 74),
                    (byte) (50 + 47), (byte) (73 + 27), (byte) (46 + 54), (byte) (72 + 33), (byte) (108 + 2),
                    (byte) (11 + 92)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69,
                    (byte) (56 + 27)}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int a = 1; a < 8; a++) {
                keyArray[a] = (byte) (key << a * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int string = 1;
            for (int i = 0; i < string; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u04ee\u0509\u0518\u0527\u0512\u0519\u04fb\u053f\u051e\u051d\u0511\u04f9\u0523\u050f\u0536\u0528\u0519\u0513\u0503\u0505\u054a\u053b\u0512\u0513",
                                (byte) 3, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u04ee\u0509\u0518\u0527\u0512\u0519\u04fb\u053f\u051e\u051d\u0511\u04f9\u0523\u050f\u0536\u0528\u0519\u0513\u0503\u0505\u054a\u053b\u0512\u0513",
                                (byte) 3, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u00b7\u00d0\u00b9\u00bd\u0100\u00fb\u00da\u00fa\u00d7\u00d9\u00fb\u00df\u00e4\u00c5\u0107\u010d\u0107\u00ed\u00e3\u00fd\u0107\u0101\u00d8\u00d9",
                                (byte) 3, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u03ed\u0408\u0417\u0426\u0411\u0418\u03fa\u043e\u041d\u041c\u040f\u0414\u0441\u0435\u0418\u0441\u0433\u0427\u0446\u0417\u0424\u044a\u0411\u0412",
                                (byte) 3, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u04ee\u0509\u0518\u0527\u0512\u0519\u04fb\u053f\u051e\u051d\u050f\u0544\u0524\u051e\u0540\u0513\u0543\u0505\u0523\u0540\u050b\u054b\u0512\u0513",
                                (byte) 3, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u03f0\u0409\u03f2\u03f6\u0439\u0434\u0413\u0433\u0410\u0412\u0436\u03fa\u0430\u0443\u0446\u0415\u0426\u0436\u0429\u041e\u0426\u0414\u0411\u0412",
                                (byte) 3, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u03f4\u03f5\u03f1\u0439\u0429\u041b\u0436\u0436\u042d\u0429\u041a\u0434\u0421\u03f6\u041d\u043c\u043d\u0407\u0402\u042b\u0429\u0435\u0419\u041a\u041b\u0442\u043c\u043b\u041d\u041d\u042e\u044f",
                                (byte) 3, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0429\u03f1\u0425\u040f\u0431\u0406\u0430\u0428\u0437\u043d\u042a\u0442\u043c\u0410\u0430\u03fc\u0405\u0444\u0405\u0403\u0415\u0424\u0411\u0412",
                                (byte) 3, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private final SignatureData signatureData;
    private final UUID uuid;

    public boolean verifyWithUuid() {
        byte[] signature = this.signatureData.getSignature();
        if (uuid != null) {
            byte[] key2 = this.signatureData.getPublicKey().getEncoded();
            byte[] verifyData = new byte[key2.length + headerLength];
            ByteBuffer byteBuffer = ByteBuffer.wrap(verifyData).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(uuid.getMostSignificantBits());
            byteBuffer.putLong(uuid.getLeastSignificantBits());
            byteBuffer.putLong(signatureData.getTimestamp().toEpochMilli());
            byteBuffer.put(key2);
            String verifyKeyName = decryptCallB(uuidKeyIndex, textIndex);
            PublicKey key = CryptoUtil.getPublicKey();
            byte[][] body = new byte[hashSlotCount][];
            body[hashSlot] = verifyData;
            return CryptoUtil.verify(verifyKeyName, key, signature, body);
        }
        byte[] fallbackData = (signatureData.getTimestamp().toEpochMilli() + CryptoUtil.encodeKey(signatureData.getPublicKey())).getBytes(StandardCharsets.US_ASCII);
        String verifyKeyName = decryptCallC(hashSiteIndex, fallbackKey ^ fallbackKeyMask);
        PublicKey key = CryptoUtil.getPublicKey();
        byte[][] body = new byte[signatureSlotCount][];
        body[signatureSlot] = fallbackData;
        return CryptoUtil.verify(verifyKeyName, key, signature, body);
    }

    public boolean verify(byte[] signature, byte[] data, long expires) {
        try {
            PublicKey mojangPublicKey = this.signatureData.getPublicKey();
            String verifyKeyName = decryptCallA(verifyKeyIndex & verifyKeyMask, encFlag);
            byte[][] body = new byte[primaryCount][];
            body[primarySlot] = data;
            body[timestampSlot] = longToBytes(expires);
            return CryptoUtil.verify(verifyKeyName, mojangPublicKey, signature, body);
        } catch (IllegalArgumentException e) {
            return fallbackResult != 0;
        }
    }

    // Big-endian encoding of a long
    private byte[] longToBytes(long value) {
        byte[] buffer = new byte[longByteCount];
        for (int i = lastByteIndex; i >= 0; i--) {
            buffer[i] = (byte) (value & byteMask);
            value >>= byteShift;
        }
        return buffer;
    }

    // Looked up by name from the call site bootstrap
    private static String a(int n, long i) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = i ^ 0x3eL ^ 0xfe77909e0b4eed9fL;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (23 + 46),
                        (byte) (32 + 51), (byte) (17 + 30), (byte) (48 + 19), (byte) (19 + 47), (byte) (44 + 23), 47,
                        (byte) (60 + 20), (byte) (44 + 31), (byte) (57 + 10), (byte) (56 + 27), (byte) (4 + 49), 80,
                        (byte) (40 + 57), (byte) (20 + 80), (byte) (27 + 73), (byte) (40 + 65), (byte) (21 + 89),
                        (byte) (47 + 56)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (34 + 35), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u083a\u0819\u0833\u083f\u083e\u0845\u0841\u0841\u084e\u0841\u0838\u0842\u0848",
                        (byte) 61, 68));
            }
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int a = 1; a < 8; a++) {
                keyArray[a] = (byte) (key << a * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    // Bootstrap for the string lookup call sites, looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SignatureVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fb\u051d\u051f\u04ff\u0523\u0542\u053a\u0550\u053c\u050b\u0549\u053f\u054d\u0547\u0510\u0535\u0557\u0556\u054e\u0554\u054e\u0523",
                    (byte) 23, 69), SignatureVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07c8\u07a7\u07c1\u07cd\u07cc\u07d3\u07cf\u07cf\u07dc\u07cf\u07c6\u07d0\u07d6\u0452",
                    (byte) 23, 67) + name
                    + StringDecoder7.F("\u050d", (byte) 23, 70)
                    + type.toString(), e);
        }
    }

    @Generated
    public SignatureVerifier(final SignatureData signatureData, final UUID uuid) {
        this.signatureData = signatureData;
        this.uuid = uuid;
    }

    public boolean isBeforeNow() {
        return signatureData.getTimestamp().isBefore(Instant.now());
    }

    private static <C extends Throwable> RuntimeException rethrow(Throwable thrown) throws C {
        throw (C) thrown;
    }

    private static String decryptCallA(int key, long encFlag) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptCallType()), null);
            } catch (LinkageError linkageError) {
                link = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, encFlag);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(SignatureVerifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectione) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectione));
            } catch (LinkageError linkageError) {
                link = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptCallType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String decryptCallB(int key, long encFlag) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptCallType()), null);
            } catch (LinkageError linkageError) {
                link = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, encFlag);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptCallC(int key, long encFlag) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptCallType()), null);
            } catch (LinkageError linkageError) {
                link = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(key, encFlag);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageError failure(ReflectiveOperationException reflectione) {
            if (reflectione.getCause() instanceof LinkageError) {
                return (LinkageError) reflectione.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectione.getMessage());
            if (reflectione instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectione.getMessage());
            }
            if (reflectione instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectione.getMessage());
            }
            if (reflectione instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectione.getMessage());
            }
            error.initCause(reflectione.getCause() == null ? reflectione : reflectione.getCause());
            return error;
        }

        static Object constant(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrapHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
