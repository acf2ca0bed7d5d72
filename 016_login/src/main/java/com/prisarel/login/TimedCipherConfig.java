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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Fields are set once at construction and are mutable through the chained setters; getDefault
 * hands out clones of the static defaultInstance.
 */
public class TimedCipherConfig implements Cloneable {

    TimeUnit timeUnit;

    private static int defaultTimeout;

    private static String[] encryptedStrings;

    private static long labelKeyMask;

    private static int addressIndexBits;

    static TimedCipherConfig defaultInstance;

    String address;

    private static long addressKey;

    private static int encryptedCount;

    /**
     * Initialized before the static block runs, so decryptedStrings gets this length:
     * Integer.reverse(1 << 30) moves bit 30 to bit 1, giving 2.
     */
    private static int cacheSize = Integer.reverse(1073741824);

    private static int addressIndexMask;

    private static int labelIndex;

    String label;

    private static long stringSeed;

    private static String[] decryptedStrings;

    int timeout;

    private static long labelKey;

    static {
        // Same value as cacheSize (2), so both string arrays have the same length and the same
        // indexes.
        encryptedCount = Integer.reverse(1073741824);
        labelIndex = Integer.reverse(0);
        labelKey = Long.reverse(-4347553489652105053L);
        labelKeyMask = Long.reverse(-8214565720323784704L);
        // The shift counts are masked to 5 bits. 241 & 31 = 17, so 131072 >>> 17 = 1. (~241 + 1) &
        // 31 = 15, so 131072 << 15 = 2^32, which overflows to 0. The result is 1.
        addressIndexBits = (131072 >>> 241 | 131072 << ~241 + 1) & ~0;
        // Reversing all ones gives -1, so the AND in the constructor call leaves index 1
        // unchanged.
        addressIndexMask = Integer.reverse(-1);
        addressKey = Long.reverse(5596394487581950115L);
        // 0xC0000000 has bits 31 and 30 set; reversed, they become bits 0 and 1, giving 3. It is
        // used with MILLISECONDS.
        defaultTimeout = Integer.reverse(-1073741824);
        // Both arrays must exist before initStrings fills them, and both must be filled before the
        // decrypt calls below read them.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // Slot 0 becomes the label and slot 1 the address.
        defaultInstance = new TimedCipherConfig(linkedDecrypt0(labelIndex, labelKey ^ labelKeyMask),
            linkedDecrypt1(addressIndexBits & addressIndexMask, addressKey), TimeUnit.MILLISECONDS, defaultTimeout);
    }

    public TimedCipherConfig setAddress(String address) {
        this.address = address;
        return this;
    }

    public TimedCipherConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Decrypts the encrypted string at the given index and caches it.
     * Bound by name from the call site bootstrap {@code c}.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two fixed constants, so the same index and key always
        // yield the same DES key.
        long mixedKey = key ^ 0x71L ^ 0x8e458cbb3068580cL;
        // A slot is decrypted only on its first read; later calls return the cached String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (32 + 37),
                    (byte) (54 + 29), (byte) (36 + 11), (byte) (36 + 31), (byte) (46 + 20), 67, (byte) (22 + 25),
                    (byte) (29 + 51), (byte) (63 + 12), 67, (byte) (61 + 22), (byte) (26 + 27), (byte) (50 + 30),
                    (byte) (80 + 17), (byte) (55 + 45), (byte) (86 + 14), (byte) (2 + 103), (byte) (37 + 73),
                    (byte) (14 + 89)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (61 + 8), (byte) (22 + 61)},
                    StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failing to obtain the cipher or key factory is fatal here, since no string can
                // be produced without them.
                throw new RuntimeException(StringDecoder7.F(
                    "\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08d2\u08ac\u08c0\u08d8\u08d6\u08e4\u08d0\u08d3",
                    (byte) 75, 70));
            }
            // Spread the 64-bit key over the 8 DES key bytes, most significant first
            byte[] keyBytes = new byte[8];
            // Byte i takes bits 63-8i down to 56-8i. For example, 0x0102030405060708 gives the
            // bytes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (mixedKey << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A null or malformed Base64 slot throws here, and the cache slot stays null.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Object.clone copies the three reference and int fields, so setters called on the result
     * leave defaultInstance unchanged.
     */
    public static TimedCipherConfig getDefault() {
        try {
            return (TimedCipherConfig) defaultInstance.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public TimedCipherConfig setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public TimedCipherConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public TimedCipherConfig(String label, String address, TimeUnit timeUnit, int timeout) {
        this.label = label;
        this.address = address;
        this.timeUnit = timeUnit;
        this.timeout = timeout;
    }

    /**
     * Runs inside the static initializer, so anything it throws aborts class initialization.
     */
    private static void initStrings() {
        try {
            stringSeed = -4250444817747257917L;
            long seed = stringSeed ^ 0x8e458cbb3068580cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (58 + 11),
                (byte) (45 + 38), (byte) (44 + 3), (byte) (31 + 36), (byte) (46 + 20), (byte) (21 + 46),
                (byte) (12 + 35), (byte) (6 + 74), (byte) (31 + 44), (byte) (33 + 34), (byte) (13 + 70),
                (byte) (46 + 7), (byte) (71 + 9), (byte) (64 + 33), 100, (byte) (78 + 22), 105, (byte) (102 + 8),
                (byte) (70 + 33)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (29 + 40),
                (byte) (79 + 4)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D(
                            "\u0559\u058c\u059c\u056f\u059a\u0568\u058e\u059d\u059d\u055a\u0592\u0564\u0557\u0579\u058f\u055e\u05a6\u05a3\u05a1\u056b\u05ab\u05a5\u05aa\u05a3\u05aa\u05a8\u058d\u0583\u05ac\u0581\u05a9\u05ae\u0575\u05ab\u0593\u058e\u0585\u05bd\u059f\u05bf\u058b\u05a1\u05b8\u05ad\u05b9\u059f\u05a8\u05b9\u05be\u05a1\u0598\u05cc\u05ca\u05cf\u05ce\u05b9\u05d1\u05c8\u05cd\u05bc\u05d6\u05ad\u05d0\u05d1\u05b7\u05b7\u05ce\u05b0\u05c5\u05b3\u05db\u05b9\u05b3\u05d0\u05cd\u05a8",
                            (byte) 121, 68);
                        encryptedStrings[1] = StringDecoder7.B(
                            "\u01e3\u01da\u01df\u01e2\u01a4\u01c7\u01e4\u01a8\u01d1\u01df\u01e6\u01ac\u01ca\u01ca\u01c0\u01cb\u01c7\u01ea\u01fb\u01fc\u01b5\u01d7\u01c4\u01c5",
                            (byte) 121, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A(
                            "\u01aa\u01dd\u01ed\u01c0\u01eb\u01b9\u01df\u01ee\u01ee\u01ab\u01e3\u01b5\u01a8\u01ca\u01e0\u01af\u01f7\u01f4\u01f2\u01bc\u01fc\u01f6\u01fb\u01f4\u01fb\u01f9\u01de\u01d4\u01fd\u01d2\u01fa\u01ff\u01c6\u01fc\u01e4\u01df\u01d6\u020e\u01f0\u0210\u01dc\u01f2\u0209\u01fe\u020a\u01f0\u01f9\u020a\u020f\u01f2\u01e9\u021d\u021b\u0220\u021f\u020a\u0222\u0219\u021e\u020d\u0227\u01fe\u0221\u0222\u0218\u01e8\u01eb\u021a\u01eb\u0229\u021d\u0223\u021a\u0231\u0210\u01f9",
                            (byte) 121, 65);
                        encryptedStrings[1] = StringDecoder7.F(
                            "\u05a7\u059e\u05a3\u05a6\u0568\u058b\u05a8\u056c\u0595\u05a3\u05ac\u05b5\u05b8\u05ab\u05a8\u05b3\u05a8\u057a\u057b\u05b6\u0579\u0598\u05c3\u0599\u057e\u05ba\u05bd\u059a\u0588\u059c\u0582\u05a0",
                            (byte) 121, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A(
                            "\u01c1\u01b7\u01e9\u01b5\u01cf\u01de\u01eb\u01eb\u01af\u01eb\u01c0\u01f1\u01b2\u01ae\u01b7\u01d3\u01b9\u01c3\u01ed\u01d5\u01d6\u01d7\u01c4\u01c5",
                            (byte) 121, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E(
                            "\u058b\u0599\u058e\u059c\u05a9\u0570\u05b2\u0590\u0581\u058f\u0575\u05ac\u05b5\u05a6\u05ad\u0586\u05b9\u0588\u0596\u05af\u05aa\u05c1\u0588\u0589",
                            (byte) 121, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap that binds a call site to the string decryptor {@code a}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TimedCipherConfig.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.D(
                    "\u03f8\u041a\u041c\u03fc\u0420\u043f\u0437\u044d\u0439\u0408\u0446\u043c\u044a\u0444\u040d\u0432\u0454\u0453\u044b\u0451\u044b\u0420",
                    (byte) 9, 68), TimedCipherConfig.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A(
                "\u00f4\u0101\u0100\u00c3\u0103\u00ff\u00fa\u0103\u010e\u00fd\u00ca\u0108\u010c\u0105\u0108\u010e\u00d0\u045c\u0436\u044a\u0462\u0460\u046e\u045a\u045d\u00e4",
                (byte) 9, 65) + name
                + StringDecoder7.F("\u04ff", (byte) 9, 70)
                + methodType.toString(), exception);
        }
    }

    /**
     * Throws through an unchecked type parameter, so checked exceptions escape without being
     * declared. The return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the linked call site for the label string. A linkage failure is cached too and
     * rethrown on every later call.
     */
    private static String linkedDecrypt0(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires exactly (int, long)String. Changing the argument types or
            // dropping the cast throws WrongMethodTypeException.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to bootstrap method c, which both decrypt call sites share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(TimedCipherConfig.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Converted to a LinkageError so the failure can be stored and rethrown like the
                // other cells.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkedDecrypt0, but it uses cell 2 for the address string.
     */
    private static String linkedDecrypt1(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {

        /**
         * One cell per cached link: 0 and 2 are call sites, and 1 is the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a cell wins. Threads that race here all return that winner,
         * even if they computed their own value.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Either a value or an error is returned, never both; a stored error is thrown on each
         * call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Arguments are lookup, name and type. The target type must equal the requested type at
         * index 2.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage Error. A LinkageError cause is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the wrapped exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
