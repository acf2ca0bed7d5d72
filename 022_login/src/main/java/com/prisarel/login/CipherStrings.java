/*
 * Keeps a table of Base64 text that is DES-decrypted on first use and cached, and exposes one
 * decrypted value as bootstrapText along with a few constants derived from bit arithmetic. Static
 * initialization runs in textual order: the counts and arrays are set up first, then initStrings
 * fills the encrypted slot, and only then is bootstrapText computed. Decryption is reached
 * indirectly. linkString looks up the bootstrap method c by reflection and invokes it to get a
 * call site whose target is a, then invokes that target. CallSiteLinkage caches the bootstrap
 * handle and the call site, or the linkage error, in a two-slot atomic array, so each is resolved
 * only once.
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

public class CipherStrings {

    /**
     * This is a rotate right by 200, and int shifts use only the low five bits, so the shift is 8.
     * Then 256 >>> 8 = 1, and 256 << 24 overflows to 0, which gives a count of 1.
     */
    private static int decryptedCount = (256 >>> 200 | 256 << ~200 + 1) & ~0;
    /**
     * The same rotate pattern: 135 & 31 = 7, so 128 >>> 7 = 1 and 128 << 25 = 0, which gives 1.
     */
    private static int encryptedCount = (128 >>> 135 | 128 << -135) & ~0;
    /**
     * Rotating zero gives 0, the only valid slot index because both arrays have length 1.
     */
    private static int stringIndex = 0 >>> 65 | 0 << ~65 + 1;
    private static long keyHighBits = Long.reverse(158585119703951280L);
    private static long keyLow = Long.reverse(-1729382256910270464L);
    /**
     * Reversing the bits of 0x60000000 moves bits 29 and 30 to bits 2 and 1, so keyHigh is 6.
     */
    private static int keyHigh = Integer.reverse(0x60000000);

    private static long keySeed = 0;

    /**
     * 188 & 31 = 28, so 2^28 >>> 28 = 1, and the left shift by 4 overflows to 0, which gives 1.
     */
    private static int flagsB = (268435456 >>> 188 | 268435456 << -188);

    /**
     * Both arrays must be declared after the counts, because static fields are initialized in
     * source order and the counts would still be 0 otherwise.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    static {
        initStrings();
    }

    /**
     * Must follow the static block so that encryptedStrings[0] is filled before linkString
     * decrypts it; a then derives its key from this XOR of the two reversed longs.
     */
    public static final String bootstrapText = linkString(stringIndex, keyHighBits ^ keyLow);
    public static final int limitHigh = keyHigh;
    public static final int limitLow = flagsB;
    /**
     * Records the wall-clock time at which this class was initialized.
     */
    public static final long loadTime = System.currentTimeMillis();


    private static void initStrings() {
        try {
            // The fixed seed XORed with the constant on the next line gives the 64-bit DES key
            // material.
            keySeed = 1001973396320734272L;
            long keyBits = keySeed ^ 0x23d5fc7d3b1868e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (61 + 8),
                    (byte) (51 + 32), (byte) (34 + 13), (byte) (21 + 46), (byte) (4 + 62), (byte) (31 + 36),
                    (byte) (44 + 3), 80, (byte) (23 + 52), (byte) (25 + 42), (byte) (3 + 80), (byte) (47 + 6),
                    (byte) (35 + 45), (byte) (48 + 49), (byte) (39 + 61), 100, (byte) (28 + 77), (byte) (52 + 58),
                    (byte) (16 + 87)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first: each shift left by i*8
            // followed by >>> 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop runs once and fills slot 0 with the text that a later
            // Base64-decodes and decrypts.
            int count = 1;
            for(int index = 0; index < count; ++index) {
                switch(index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04e3\u04d2\u04a2\u04d4\u04db\u04a7\u04d6\u04a8\u04cd\u04e2\u04e4\u04b7",
                                (byte) 62, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0169\u0164\u0168\u0178\u0134\u0170\u0174\u017c\u012e\u0158\u013a\u0169\u017d\u016b\u0156\u014b\u0142\u0182\u015b\u0176\u0164\u0151\u014e\u014f",
                                (byte) 62, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u055e\u0552\u0572\u0568\u0568\u0549\u054d\u056f\u053a\u0572\u0578\u057b\u0580\u0532\u055c\u0583\u0577\u0557\u055e\u056f\u0543\u0570\u0578\u0543\u056c\u0578\u0543\u0583\u058e\u0547\u057a\u057b",
                                (byte) 62, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0154\u0156\u0162\u014a\u0177\u0130\u013a\u0168\u012e\u0154\u0170\u0167\u017e\u0182\u0150\u013d\u0157\u0160\u0171\u0142\u0184\u0177\u014e\u014f",
                                (byte) 62, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Exceptions escaping a static initializer surface as ExceptionInInitializerError, and
            // rethrow lets checked ones escape without being declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap method that links call sites to {@link #a(int, long)}.
     */
    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up static method is adapted with asType to the requested type and wrapped
            // in a MutableCallSite; name is used only in the error message below.
            return new MutableCallSite(lookup.findStatic(CipherStrings.class, new String(new byte[]{(byte)(0xc3 >> 1)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04e5\u0507\u0509\u04e9\u050d\u052c\u0524\u053a\u0526\u04f5\u0533\u0529\u0537\u0531\u04fa\u051f\u0541\u0540\u0538\u053e\u0538\u050d",
                    (byte) 88, 67), CipherStrings.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u0192\u019f\u019e\u0161\u01a1\u019d\u0198\u01a1\u01ac\u019b\u0168\u01a6\u01aa\u01a3\u01a6\u01ac\u016e\u04f1\u04d4\u04f3\u0506\u04e7\u0503\u04fd\u04e2\u0508\u0509\u0184",
                    (byte) 88, 66) + name + StringDecoder7.A("\u0169", (byte) 88, 65) + type.toString(), exception);
        }
    }

    /**
     * Decrypts the string at the given index once and caches the result.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 23 and the same constant that initStrings uses, so a
        // caller passing keyHighBits ^ keyLow gets the key bits for the cached entry.
        long keyBits = key ^ 23L ^ 0x23d5fc7d3b1868e2L;
        // Decryption happens only on the first call per index; later calls return the cached
        // string. Only index 0 exists here, and any other index throws
        // ArrayIndexOutOfBoundsException.
        if(decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), 69, (byte) (76 + 7),
                        (byte) (30 + 17), (byte) (31 + 36), (byte) (11 + 55), (byte) (37 + 30), (byte) (5 + 42),
                        (byte) (11 + 69), (byte) (40 + 35), (byte) (31 + 36), (byte) (66 + 17), (byte) (10 + 43),
                        (byte) (67 + 13), (byte) (70 + 27), (byte) (17 + 83), 100, (byte) (19 + 86), (byte) (108 + 2),
                        (byte) (42 + 61)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException; the crypto exceptions declared by a can still come from init
                // and doFinal.
                throw new RuntimeException(StringDecoder7.F("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08c9\u08ac\u08cb\u08de\u08bf\u08db\u08d5\u08ba\u08e0\u08e1",
                        (byte) 75, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8 before being cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Call site linkage manager.
     *
     * It will wrap around the usual static call to {@link CallSite} bootstrap
     * method resolution and caches the resolved instance.
     */
    private static final class CallSiteLinkage {

        /**
         * Cache storage.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =  new AtomicReferenceArray<>(2);

        /**
         * The resolved value.
         */
        final Object value;

        /**
         * The linkage error, if resolution failed.
         */
        final LinkageError error;

        /**
         * Create new linkage.
         *
         * @param value the resolved value.
         * @param error linkage error status.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a linkage into the given cell unless one is already there.
         *
         * The result will be cached into {@link CallSiteLinkage#cells}
         * so only an atomic reference read is needed.
         *
         * @param cellIndex the index into cell storage.
         * @param callsite the resolved value.
         * @param error linkage error status.
         */
        static CallSiteLinkage keep(int cellIndex, Object callsite, LinkageError error) {
            // compareAndSet keeps the first stored linkage, so concurrent resolvers all read back
            // the same cell value, including a cached error.
            cells.compareAndSet(cellIndex, null, new CallSiteLinkage(callsite, error));
            return cells.get(cellIndex);
        }

        /**
         * Returns the resolved value, or throws the stored linkage error.
         */
        Object get() {
            // A failed resolution is remembered, so every later use rethrows the same error
            // instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }


        /**
         * Invokes the bootstrap method and checks the resulting call site.
         *
         * @param bootstrap the bootstrap method.
         * @param lookup the lookup instance.
         * @param name the method name.
         * @param type the method type.
         * @return the resolved instance.
         */
        static Object site(MethodHandle bootstrap, Object lookup, String name, Object type) {
            try {
                // The result must be a CallSite whose target type exactly equals the requested
                // type; Errors propagate unchanged and anything else becomes BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(lookup, name, type);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Resolve the condy method.
         *
         * @param bootstrap the bootstrap method.
         * @param lookup the lookup instance.
         * @param name the method name.
         * @param type the method type.
         * @return the resolved instance.
         */
        static Object constant(MethodHandle bootstrap, Object lookup, String name, Object type) {
            try {
                // The bootstrap must take at least two parameters with Lookup first; the identity
                // handle then casts or unboxes the result to the requested class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) !=
                    MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(lookup, name, type);
                return MethodHandles.identity(((Class<?>)type)).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Generate a linkage error.
         *
         * This method will do the exception conversion and cause extraction.
         *
         * @param exception reflection exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is. Otherwise the default
            // IncompatibleClassChangeError is replaced by the error matching the exception kind,
            // and the cause is set to the exception's own cause when present.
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

        /**
         * Rethrow the throwable.
         *
         * This method never returns normally.
         *
         * @param throwable the target throwable object.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked-cast rethrow as the outer rethrow, used for failures from the invoked
            // target.
            throw (T) throwable;
        }

    }

    private static String linkString(int ordinal, long x0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a fixed name and decryptType; any LinkageError is cached
                // in slot 0 so it is rethrown on later calls.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkBootstrap(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
             // invokeExact needs an exact match with decryptType: an int and a long in, and the
             // result cast to String; otherwise it throws WrongMethodTypeException.
             return (String) ((CallSite)linked.get()).getTarget().invokeExact(ordinal, x0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkBootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // A ReflectiveOperationException from findStatic is converted by failure into a
                // LinkageError and cached like a direct LinkageError.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameter types match the signature of c, so findStatic can resolve it.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // Matches the signature of a, which the call site's target must have exactly.
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
}
