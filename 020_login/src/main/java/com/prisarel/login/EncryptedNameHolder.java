package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class EncryptedNameHolder extends BaseNamedEntry {

    private static String[] decryptedStrings;
    private static long cipherKey;
    private final String knownName;
    private static long suffixKey;
    private static String[] encryptedStrings;
    private static int suffixIndex;
    private static int prefixIndex = (0 >>> 109 | 0 << -109) & ~0;
    public static final int TABLE_SIZE;
    private static int cacheSize;
    private static int prefixMask = (-1 >>> 81 | -1 << ~81 + 1) & ~0;
    private static long suffixMask;
    private static int encryptedCount;
    private static long salt = Long.reverse(-3953697989605016385L);
    private static int tableSize;

    static {
        suffixIndex = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
        suffixKey = Long.reverse(6134365175704894655L);
        suffixMask = Long.reverse(-7205759403792793600L);
        cacheSize = 2097152 >>> 116 | 2097152 << ~116 + 1;
        encryptedCount = (128 >>> 230 | 128 << -230) & ~0;
        tableSize = (4194304 >>> 182 | 4194304 << ~182 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedTable();
        TABLE_SIZE = tableSize;
    }

    // Looked up by name from the call site bootstrap; decrypts and caches one entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x39L ^ 0x993edaa266555e17L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (31 + 38), 83,
                        (byte) (29 + 18), 67, (byte) (41 + 25), (byte) (13 + 54), (byte) (43 + 4), (byte) (47 + 33),
                        (byte) (53 + 22), (byte) (34 + 33), (byte) (53 + 30), (byte) (7 + 46), (byte) (46 + 34),
                        (byte) (67 + 30), (byte) (22 + 78), (byte) (37 + 63), (byte) (41 + 64), (byte) (48 + 62),
                        (byte) (44 + 59)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04fa\u04f0\u04fc\u04fc\u04cc\u04f7\u04f2\u04ee",
                        (byte) 82, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (derivedKey << (byteIndex * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Generated
    public EncryptedNameHolder(String knownName) {
        this.knownName = knownName;
    }

    private static void initEncryptedTable() {
        try {
            cipherKey = -198908104419212118L;
            long key = cipherKey ^ 0x993edaa266555e17L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, (byte) (6 + 77), (byte) (11 + 36),
                    (byte) (14 + 53), (byte) (55 + 11), (byte) (21 + 46), (byte) (30 + 17), (byte) (48 + 32),
                    (byte) (25 + 50), (byte) (38 + 29), (byte) (45 + 38), (byte) (5 + 48), (byte) (72 + 8),
                    (byte) (65 + 32), (byte) (56 + 44), (byte) (91 + 9), (byte) (36 + 69), (byte) (16 + 94),
                    (byte) (66 + 37)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (21 + 47),
                    (byte) (54 + 15), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int limit = 1;
            for (int i = 0; i < limit; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0558\u054f\u053d\u0555\u055a\u0574\u054c\u0578\u055f\u053d\u0565\u053e\u0551\u0556\u058a\u0565\u0584\u0588\u0582\u0547\u0564\u0568\u054d\u054e\u0566\u0555\u0569\u0592\u056b\u058a\u055b\u0584\u0569\u056d\u05a0\u057d\u0592\u055b\u0573\u0592\u059c\u0599\u055f\u0599\u057e\u0583\u0578\u057f\u058d\u0565\u0581\u0579\u05a7\u05b0\u056e\u05b1\u056c\u0590\u0598\u05ac\u05b4\u05bb\u0577\u057a",
                                (byte) 72, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u052f\u0567\u055e\u054b\u054a\u0580\u0535\u0553\u0561\u0543\u0571\u054c",
                                (byte) 72, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0558\u054f\u053d\u0555\u055a\u0574\u054c\u0578\u055f\u053d\u0565\u053e\u0551\u0556\u058a\u0565\u0584\u0588\u0582\u0547\u0564\u0568\u054d\u054e\u0566\u0555\u0569\u0592\u056b\u058a\u055b\u0584\u0569\u056d\u05a0\u057d\u0592\u055b\u0573\u0592\u059c\u0599\u055f\u0599\u057e\u0583\u0578\u057f\u058d\u0565\u0581\u0579\u05a7\u05b1\u057b\u05a8\u05a7\u0594\u05a9\u05b4\u0597\u0583\u0594\u057c",
                                (byte) 72, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0565\u0570\u0576\u053c\u057d\u0559\u057a\u057a\u0556\u057e\u0563\u054c",
                                (byte) 72, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0577\u057d\u057c\u0549\u0574\u057d\u055f\u0550\u055b\u0554\u0576\u0581\u0554\u0584\u0561\u0575\u057c\u056b\u0566\u056d\u055c\u058f\u0568\u056c\u0560\u0573\u0596\u0567\u0592\u0587\u0594\u0554",
                                (byte) 72, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0159\u0164\u0149\u0182\u014a\u0145\u015e\u017a\u0181\u0181\u014a\u015d\u0185\u0147\u0180\u016e\u0169\u016b\u0198\u0193\u0185\u019b\u0162\u0163",
                                (byte) 72, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable x) {
            throw rethrow(x);
        }
    }

    @Generated
    public String getKnownName() {
        return knownName;
    }

    // Bootstrap for the string call sites; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedNameHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00dd\u00ff\u0101\u00e1\u0105\u0124\u011c\u0132\u011e\u00ed\u012b\u0121\u012f\u0129\u00f2\u0117\u0139\u0138\u0130\u0136\u0130\u0105",
                    (byte) 27, 65), EncryptedNameHolder.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u048c\u0482\u048e\u048e\u045e\u0489\u0484\u0480\u0108",
                    (byte) 27, 66) + name
                    + StringDecoder7.F("\u0511", (byte) 27, 70)
                    + type.toString(), ex);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decryptLinkedFirst(prefixIndex & prefixMask, salt) + getKnownName() + decryptLinkedSecond(suffixIndex, suffixKey ^ suffixMask);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String decryptLinkedFirst(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError thrown) {
                cell = CallSiteLinkage.keep(0, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedNameHolder.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptLinkedSecond(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError thrown) {
                cell = CallSiteLinkage.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
