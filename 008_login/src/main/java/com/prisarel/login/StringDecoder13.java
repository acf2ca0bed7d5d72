/*
 * Builds a stored password string by joining two decrypted strings with the configured salt and a
 * hash from PasswordHasher2, and checks passwords through the inherited verify. The static
 * initializer sizes two string arrays and fills the encoded one. decorate then reaches each
 * decoded string through decryptSiteA or decryptSiteB, which lazily link a MutableCallSite through
 * the bootstrap method c to the static decoder a. Decoded strings are cached per index in
 * decodedStrings, and link results or link errors are cached per slot in CallSiteCell.cells; only
 * the first stored result for a slot is kept.
 */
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

public class StringDecoder13 extends PasswordHasher2 {
    /**
     * Both operands reduce to zero, so this is 0 and the Object array passed to Settings.salt.get
     * is empty.
     */
    private static int emptyArgCount = 0 >>> 'Ç' | 0 << ~'Ç' + 1 & ~0;
    /**
     * A null entry means a has not yet decoded that index.
     */
    private static String[] decodedStrings;
    /**
     * Encoded strings filled by initEncryptedStrings; a Base64-decodes and decrypts entry i the
     * first time index i is requested.
     */
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int encodedCount;
    /**
     * keyA and shiftKey & mask become the indices 0 and 1 given to the two call sites, and keyC
     * and keyB are the long keys given with them.
     */
    private static int keyA;
    private static long keyC;
    private static long keyB;
    private static int shiftKey;
    private static int mask;
    private static long keySeed;

    // Looked up by name from the bootstrap method c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before being split into the eight DES key
        // bytes below.
        long adjustedKey = key ^ 108L ^ 0x9718902d8c1abd3L;
        if (decodedStrings[index] == null) {
            Cipher CipherInstance;
            SecretKeyFactory SecretKeyFactoryInstance;
            try {
                CipherInstance = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), 69, (byte) (26 + 57),
                        (byte) (34 + 13), (byte) (52 + 15), (byte) (53 + 13), (byte) (52 + 15), (byte) (17 + 30),
                        (byte) (31 + 49), (byte) (74 + 1), (byte) (32 + 35), (byte) (40 + 43), (byte) (10 + 43),
                        (byte) (16 + 64), (byte) (89 + 8), (byte) (86 + 14), (byte) (66 + 34), (byte) (53 + 52),
                        (byte) (78 + 32), 103}, StandardCharsets.UTF_8));
                SecretKeyFactoryInstance = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (8 + 60), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so a declares only the exceptions of generateSecret, init and
                // doFinal.
                throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04e1\u04ce\u04ad\u04df\u04de\u04d4\u04d8\u04da\u04db\u04d7\u04dc\u04d6\u04cd", (byte) 68, 66));
            }
            // Splits the long most significant byte first: byte i is (adjustedKey << 8*i) >>> 56.
            // For example, for i = 1 the left shift drops the top byte and the unsigned right
            // shift leaves the second byte in the low eight bits.
            byte[] CombinedBytes = new byte[8];
            CombinedBytes[0] = (byte) (int) (adjustedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                CombinedBytes[i] = (byte) (int) (adjustedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the stored text is Base64-decoded before doFinal, and
            // the plaintext is read as UTF-8.
            CipherInstance.init(2, SecretKeyFactoryInstance.generateSecret(new DESKeySpec(CombinedBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(CipherInstance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    static {
        // Both terms are zero, so keyA is 0, the index decryptSiteA passes to a.
        int k = 0 >>> 23 | 0 << ~23 + 1 & ~0;
        keyA = k;
        long l = 92011315060618123L;
        keyC = Long.reverse(l);
        int m = Integer.MIN_VALUE;
        // Reversing MIN_VALUE moves bit 31 to bit 0, giving 1; with mask = reverse(-1) = -1,
        // shiftKey & mask is 1, the index decryptSiteB passes to a.
        shiftKey = Integer.reverse(m);
        int n = -1;
        mask = Integer.reverse(n);
        keyB = Long.reverse(92011315060618123L);
        // Reversing 1073741824 (bit 30 set) gives 2 (bit 1 set), so both arrays hold two strings,
        // matching the slots 0 and 1 written by case 0.
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after the arrays are allocated, because it writes into encodedStrings.
        initEncryptedStrings();
    }

    public static boolean matches(String password, String hash) {
        return verify(password, hash);
    }

    public static String decorate(String password) {
        String salt = Settings.salt.get(new Object[emptyArgCount]);
        int hashType = Settings.hashType.getInt();
        String dec = decryptSiteA(keyA, keyC);
        String dec2 = decryptSiteB(shiftKey & mask, keyB);
        String hashed = PasswordHasher2.hash(salt, hashType, password);
        // Result layout: first decoded string, salt, second decoded string, then the hash.
        return dec + salt + dec2 + hashed;
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -3329143441488125204L;
            long decrypted = keySeed ^ 0x9718902d8c1abd3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (16 + 53),
                    (byte) (55 + 28), (byte) (20 + 27), (byte) (14 + 53), (byte) (62 + 4), (byte) (33 + 34),
                    (byte) (36 + 11), 80, (byte) (36 + 39), (byte) (13 + 54), (byte) (16 + 67), (byte) (6 + 47),
                    (byte) (32 + 48), (byte) (71 + 26), (byte) (13 + 87), (byte) (85 + 15), 105, (byte) (19 + 91),
                    (byte) (76 + 27)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (decrypted >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (decrypted << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first case is reached; the others are never selected
            int stringCount = 1;
            for (int index = 0; index < stringCount; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u04d3\u04d8\u0499\u0492\u04bc\u04aa\u04ad\u04e1\u04a0\u04d3\u04dd\u04d4\u04cf\u04df\u04d3\u04e0\u04bf\u04b8\u04c3\u04b9\u04e7\u04dc\u04b3\u04b4", (byte) 57, 67);
                        encodedStrings[1] = StringDecoder7.A("\u0123\u0168\u0138\u0168\u0146\u0169\u012f\u012e\u013a\u014c\u015e\u0139", (byte) 57, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0568\u056d\u052e\u0527\u0551\u053f\u0542\u0576\u0535\u0568\u0574\u0553\u0551\u056e\u0544\u0551\u053d\u0573\u055e\u057a\u055b\u0571\u0548\u0549", (byte) 57, 70);
                        encodedStrings[1] = StringDecoder7.D("\u04d5\u0498\u04cc\u04aa\u04c6\u04ca\u04b3\u04d4\u04b4\u04e0\u04b7\u04a8", (byte) 57, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0149\u0156\u013f\u016b\u0137\u013f\u0129\u0147\u0173\u0130\u013c\u013d\u0151\u0145\u012e\u0179\u0168\u0171\u0170\u017b\u0134\u014c\u0138\u0159\u0170\u0160\u017d\u0158\u0167\u0141\u0185\u0183", (byte) 57, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u04ab\u04b5\u04b9\u04d1\u04af\u04b0\u04ac\u0492\u049c\u04b4\u049d\u04a1\u04c1\u04b2\u04af\u04b7\u04a3\u04b7\u04cc\u04ed\u04ad\u04c6\u04b3\u04b4", (byte) 57, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, leaves unwrapped through rethrow,
            // so loading the class fails.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so x is thrown unchanged whether checked or not. The declared
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Bootstrap method, looked up by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // Parses the target type from a descriptor string against this class's loader and
            // finds the static method of that type by name. asType then adapts it to invokedType
            // and throws if the types cannot be converted.
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0515\u0537\u0539\u0519\u053d\u055c\u0554\u056a\u0556\u0525\u0563\u0559\u0567\u0561\u052a\u054f\u0571\u0570\u0568\u056e\u0568\u053d", (byte) 49, 70), StringDecoder13.class.getClassLoader());
            MethodHandle methodHandle = caller.findStatic(StringDecoder13.class, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType);
            methodHandle = methodHandle.asType(invokedType);
            return new MutableCallSite(methodHandle);
        } catch (Exception e) {
            // Wraps any lookup failure, with the invoked name and type appended to the message.
            throw new RuntimeException(StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u04bb\u04a8\u0487\u04b9\u04b8\u04ae\u04b2\u04b4\u04b5\u04b1\u04b6\u04b0\u04a7\u0139", (byte) 49, 65) + invokedName + StringDecoder7.B("\u011b", (byte) 49, 66) + invokedType.toString(), e);
        }
    }

    private static String decryptSiteA(int i, long j) {
        // Cell 0 caches this site. On first use it is linked by running the bootstrap handle from
        // cell 1 with a lookup, a name argument and the (int, long) to String type.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                // A link failure is stored too, so every later call rethrows the same error from
                // get instead of retrying.
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs exactly (int, long)String, which holds because site checked the
            // target type against stringIntLongType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            // Passes any throwable from the target, such as a crypto exception from a, to the
            // caller unchanged.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c. A reflective failure is first turned into the matching
        // LinkageError by failure and then stored.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(StringDecoder13.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature of Lookup, String and MethodType returning Object, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteB(int i, long j) {
        // Same linking as decryptSiteA, but it uses cell 2 and its own name argument; both sites
        // share the bootstrap handle in cell 1.
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, in one of three
     * slots: 0 and 2 for the two call sites, 1 for the bootstrap handle.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores a cell only while the slot is empty. A thread that loses a race
            // gets the winner's cell from the following get, so all callers share one result.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every call, not only the first.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with lookup, name and type, and accepts only a CallSite whose target
         * type equals the requested type in arguments[2]. Errors propagate as they are, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first. Its result
                // goes through an identity handle for the class in arguments[2], which converts
                // the result to that type or throws.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the message is kept and the
            // error class is chosen by exception type, defaulting to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause becomes the original's cause when present, or else the exception
                // itself, so the trace leads back to the lookup failure.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Uses the same erased-cast throw as rethrow, so the call sites can let checked exceptions
         * escape.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
