/*
 * Converts between an AccountType and a JSON object holding it under a single key, where the key
 * text is decrypted at run time from a stored Base64 string. The static block sizes two string
 * arrays, fills the encrypted one through initStrings and only then creates INSTANCE. serialize
 * reads the key at index 1 and deserialize writes it at index 0, each through a lazily linked call
 * site whose target is the caching decryptor a. Linkage keeps, in three atomic cells, the
 * bootstrap handle and one call site per direction, or the LinkageError that linking raised. Each
 * cell is therefore linked once, and a failed link is rethrown on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountTypeCodec implements JsonConverter<AccountType> {
    private static long keySeed;
    /**
     * Index of the write-key string: shifting zero leaves 0.
     */
    private static int writeIndex = (0 >>> 222 | 0 << -222) & ~0;
    public static final AccountTypeCodec INSTANCE;
    private static long readKey;
    private static long writeKeyMask;
    private static int encryptedCount;
    /**
     * Cache parallel to encryptedStrings. A slot stays null until a decrypts it, and a failed
     * decryption leaves it null, so the next call tries again.
     */
    private static String[] decryptedStrings;
    private static int decryptedCount;
    /**
     * Base64 ciphertexts stored by initStrings. Each slot is decrypted by a with whatever key the
     * caller passes.
     */
    private static String[] encryptedStrings;
    private static int readIndex;
    /**
     * XORed with writeKeyMask in deserialize to form the key that a receives for the write index.
     */
    private static long writeKeyPart = Long.reverse(7196376995172028107L);

    static {
        writeKeyMask = Long.reverse(-2017612633061982208L);
        // Rotates 2^28 right by 124 & 31 = 28 bits. The right shift gives 1 and the left shift by
        // 4 overflows to 0, so readIndex is 1.
        readIndex = 268435456 >>> 124 | 268435456 << ~124 + 1;
        readKey = Long.reverse(-8656293693172117813L);
        // Integer.reverse moves bit 30 to bit 1, giving 2, so both arrays have slots for indexes 0
        // and 1.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must follow the array allocation, because initStrings stores into encryptedStrings.
        initStrings();
        INSTANCE = new AccountTypeCodec();
    }

    @Override
    public AccountType serialize(@Nonnull JSONObject object) {
        // Reads the enum stored under the key decrypted from slot 1 (readIndex). The first call
        // also links call-site cell 0.
        return object.getEnum(AccountType.class, resolveReadKey(readIndex, readKey));
    }

    @Override
    public JSONObject deserialize(@Nonnull AccountType type) {
        JSONObject object = new JSONObject();
        // Stores the constant under the key decrypted from slot 0, with writeKeyPart ^
        // writeKeyMask passed as the key argument to a.
        object.put(resolveWriteKey(writeIndex, writeKeyPart ^ writeKeyMask), type);
        return object;
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants to get the 64-bit value that the
        // cipher key bytes are cut from.
        long cipherKey = key ^ 0x27L ^ 0x12377964e1181b54L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (10 + 59),
                        (byte) (58 + 25), (byte) (44 + 3), (byte) (35 + 32), (byte) (16 + 50), 67, (byte) (18 + 29),
                        (byte) (59 + 21), (byte) (23 + 52), (byte) (9 + 58), (byte) (52 + 31), (byte) (28 + 25),
                        (byte) (37 + 43), (byte) (16 + 81), (byte) (10 + 90), (byte) (45 + 55), (byte) (101 + 4),
                        (byte) (105 + 5), (byte) (47 + 56)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (33 + 50)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u085f\u0863\u0864\u0875\u087d\u086d\u0880\u087b",
                        (byte) 83, 67));
            }
            // Splits the 64-bit value into 8 big-endian bytes: shifting left by 8*i and then right
            // by 56 isolates byte i, so 0x0102030405060708 yields 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (cipherKey << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the secret key is built from a DESKeySpec over
            // the 8 bytes above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before caching. A
            // wrong key surfaces to the caller as a BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links call sites to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds static a by name, with its descriptor decoded at run time, and wraps it in a
            // MutableCallSite. asType adapts it to the requested type, which Linkage.site then
            // checks against decryptType.
            return new MutableCallSite(lookup.findStatic(AccountTypeCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0404\u0426\u0428\u0408\u042c\u044b\u0443\u0459\u0445\u0414\u0452\u0448\u0456\u0450\u0419\u043e\u0460\u045f\u0457\u045d\u0457\u042c",
                    (byte) 13, 67), AccountTypeCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("\u00fc\u0109\u0108\u00cb\u010b\u0107\u0102\u010b\u0116\u0105\u00d2\u0110\u0114\u010d\u0110\u0116\u00d8\u044a\u044e\u044f\u0460\u0468\u0458\u046b\u0466\u00ec",
                    (byte) 13, 65) + name + StringDecoder7.D("\u0416", (byte) 13, 68)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // The seed is XORed with the same second constant that a uses when deriving its key.
            keySeed = -3210608295709148218L;
            long key = keySeed ^ 0x12377964e1181b54L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (29 + 40),
                    (byte) (69 + 14), (byte) (40 + 7), 67, (byte) (6 + 60), (byte) (40 + 27), (byte) (17 + 30),
                    (byte) (3 + 77), (byte) (56 + 19), (byte) (25 + 42), (byte) (71 + 12), (byte) (8 + 45),
                    (byte) (78 + 2), 97, (byte) (12 + 88), (byte) (20 + 80), (byte) (22 + 83), (byte) (38 + 72),
                    (byte) (52 + 51)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29), 69, 83},
                    StandardCharsets.UTF_8));
            // Same big-endian byte split as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, at step 0.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Step 0 fills both slots from the same encoded text. readIndex and
                        // writeIndex then reach those slots with different keys.
                        encryptedStrings[0] = StringDecoder7.B("\u0105\u0112\u0118\u0112\u011c\u0128\u00fe\u010b\u0126\u0130\u0142\u0115",
                                (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u0105\u0112\u0118\u0112\u011c\u0128\u00fe\u010b\u0126\u0130\u0142\u0115",
                                (byte) 39, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u012f\u0119\u0106\u0102\u0102\u0136\u0107\u0129\u0141\u010c\u013b\u0125\u0149\u013e\u0131\u0156\u0116\u0142\u0133\u0117\u0128\u0149\u0120\u0121",
                                (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u0120\u0126\u0115\u0138\u0141\u0139\u0135\u013e\u0139\u0124\u010d\u0108\u0120\u0130\u012e\u0148\u0121\u0116\u0153\u0124\u0114\u0149\u0120\u0121",
                                (byte) 39, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00fe\u0136\u0116\u0101\u010a\u0105\u0127\u0103\u012c\u0140\u0142\u0132\u0112\u011d\u0111\u013e\u012a\u0111\u0135\u0136\u0110\u0149\u0120\u0121",
                                (byte) 39, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u054e\u0556\u055f\u054a\u0548\u0559\u052c\u0557\u0516\u054d\u054f\u053a\u0528\u0562\u0561\u056b\u0541\u053b\u054a\u0546\u0561\u055f\u0536\u0537",
                                (byte) 39, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked or not. Thrown from the static block, it
            // aborts class initialization.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Class<?> getValueType() {
        // The enum class this converter handles.
        return AccountType.class;
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without being declared. The
     * RuntimeException return type only lets callers write throw sneakyThrow(t), since the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveReadKey(int index, long key) {
        // Cell 0 holds the read-key call site. A null cell means no thread has linked it yet.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Runs bootstrap c with a lookup, a name and the type (int, long) to String. keep
                // stores only the first result, so racing threads share one site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached, so each later call rethrows the same error from get
                // without trying again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) argument types and the String cast to match
            // decryptType, or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows a's checked exceptions as they are.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap c, which both key resolvers share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountTypeCodec.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so they can be
                // cached like linking errors.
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveWriteKey(int index, long key) {
        // Cell 2 is the write-key counterpart of cell 0, linked and used the same way.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    // Holds a linked call site or handle, or the error that linking raised
    private static final class Linkage {
        /**
         * Cell 0 holds the read-key site, cell 1 the bootstrap handle and cell 2 the write-key
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell. Reading the cell back returns
            // whichever Linkage won, so a losing thread drops its own.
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
                // arguments[2] is the MethodType that the resolvers pass, so a site with a
                // different target type is rejected before any invokeExact.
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
                // Needs a bootstrap with at least two parameters and a Lookup first. arguments[2]
                // must be a Class, and identity(...).invoke converts the bootstrap result to that
                // type, throwing if it does not fit.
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
            // A LinkageError already stored as the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below replace it for
            // access, method and field failures. The original cause, or the exception itself,
            // becomes the cause.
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
