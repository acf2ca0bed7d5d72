/*
 * Provides null-tolerant Base64 conversion between strings and bytes, alongside a static table of
 * encrypted strings that are decrypted lazily into a cache. Class initialization first fills the
 * int constants table. It then derives keys and array sizes from that table by bit rotation and
 * reversal, allocates both string arrays and runs initTables. When a Base64 step fails, the log
 * message comes from a call site that is linked once per slot and cached in CallSiteLinker.cells.
 * Several constants and every table string come from StringDecoder7, so their values are fixed
 * only at run time.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringCipher {

    /**
     * Twelve ints set by initConstants that act as array indices, shift counts, lengths and the
     * cipher mode for the rest of the class.
     */
    static int[] constants;
    /**
     * Per-index cache of decrypted strings, sized cacheSizeA; a null entry means that index has
     * not been decrypted yet.
     */
    static String[] decodedCache;
    /**
     * Base64 text of encrypted strings, sized cacheSizeB and written by initTables; decodeCached
     * reads its input from here.
     */
    static String[] encodedValues;
    /**
     * Set by initTables and XORed with a fixed mask to form the key bytes.
     */
    static long seedLong;
    /**
     * keyA & keyB is the index argument base64Decode passes when building its failure message.
     */
    static int keyA;
    static int keyB;
    static long longKeyA;
    static long longKeyB;
    /**
     * Index argument for the encode failure message.
     */
    static int keyC;
    static int cacheSizeA;
    static int cacheSizeB;

    /**
     * Holds the outcome of one lazy link step, either a value or the LinkageError it failed with,
     * so a failure is rethrown on every later use rather than retried.
     */
    private static final class CallSiteLinker {
        /**
         * Slot 0 holds the decode-message call site, slot 1 the bootstrap handle and slot 2 the
         * encode-message call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value2, LinkageError error2) {
            this.value = value2;
            this.error = error2;
        }

        /**
         * Stores a result only if the slot is still empty and then returns whatever the slot
         * holds, so threads that race here all use the first stored result.
         */
        static CallSiteLinker keep(int index, Object value2, LinkageError error2) {
            cells.compareAndSet(index, null, new CallSiteLinker(value2, error2));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle and accepts the result only if it is a CallSite whose
         * target type equals args[2], the requested MethodType. The WrongMethodTypeException or
         * ClassCastException raised otherwise is caught below and wrapped in BootstrapMethodError,
         * while Errors pass through unchanged.
         */
        static Object site(MethodHandle b, Object... args) {
            try {
                Object result = b.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    CallSite site = (CallSite) result;
                    if (site.getTarget().type().equals(args[2])) {
                        return result;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable2) {
                throw new BootstrapMethodError(throwable2);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first, then converts its
         * result through an identity handle of the class in args[2], so a result of the wrong type
         * fails.
         */
        static Object constant(MethodHandle b, Object... args) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(b.invokeWithArguments(args));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable2) {
                throw new BootstrapMethodError(throwable2);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: for example,
         * NoSuchMethodException becomes NoSuchMethodError, and any other type becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException rex) {
            if (rex.getCause() instanceof LinkageError) {
                return (LinkageError) rex.getCause();
            }
            LinkageError bme = new IncompatibleClassChangeError(rex.getMessage());
            if (rex instanceof IllegalAccessException) {
                bme = new IllegalAccessError(rex.getMessage());
            }
            if (rex instanceof NoSuchMethodException) {
                bme = new NoSuchMethodError(rex.getMessage());
            }
            if (rex instanceof NoSuchFieldException) {
                bme = new NoSuchFieldError(rex.getMessage());
            }
            bme.initCause(rex.getCause() != null ? rex.getCause() : rex);
            return bme;
        }

        /**
         * Throws any Throwable without declaring it, relying on generic erasure; the
         * RuntimeException return type only lets callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

    static {
        // Must run first because every following line reads constants.
        initConstants();
        // Each of these expressions rotates a constant right; Java masks int shift distances to
        // five bits, so the negated left shift acts as 32 minus the count.
        keyA = (constants[0] >>> constants[1]) | (constants[0] << (-constants[1]));
        keyB = (constants[2] >>> constants[3]) | (constants[2] << (-constants[3]));
        // longKeyA and longKeyB come from the same bit-reversed literal.
        longKeyA = Long.reverse(1963753206469424240L);
        keyC = (constants[4] >>> constants[5]) | (constants[4] << (-constants[5]));
        longKeyB = Long.reverse(1963753206469424240L);
        cacheSizeA = Integer.reverse(constants[6]);
        cacheSizeB = ((constants[7] >>> constants[8]) | (constants[7] << (-constants[8]))) & constants[2];
        // Both arrays must exist before initTables writes into encodedValues.
        decodedCache = new String[cacheSizeA];
        encodedValues = new String[cacheSizeB];
        initTables();
    }

    /**
     * Returns null for null input or for text base64Decode rejects; otherwise the decoded bytes
     * are read as UTF-8.
     */
    @Nullable
    public static String decodeString(String str) {
        byte[] decoded;
        if (str == null || (decoded = base64Decode(str.getBytes(StandardCharsets.UTF_8))) == null) {
            return null;
        } else {
            return new String(decoded, StandardCharsets.UTF_8);
        }
    }

    /**
     * UTF-8 encodes the string, then Base64-encodes it; for example "hi" becomes "aGk=", and null
     * input gives null.
     */
    @Nullable
    public static String encodeString(String str) {
        String result;
        if (str != null) {
            result = base64Encode(str.getBytes(StandardCharsets.UTF_8));
            "".length();
            if (-StringDecoder7.C("", (byte) 94, 67).length()
                    < -StringDecoder7.D("", (byte) 94, 68).length()) {
                return null;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Uses the basic decoder, so characters outside the standard alphabet, line breaks included,
     * make it throw; that failure is logged and turned into null.
     */
    @Nullable
    public static byte[] base64Decode(byte[] bytes) {
        byte[] decode;
        if (bytes != null) {
            try {
                decode = Base64.getDecoder().decode(bytes);
            } catch (Exception e) {
                // If linking the message call site fails, that error escapes this catch block
                // instead of null being returned.
                LoginLogger.logException(decodeErrorMessage(keyA & keyB, longKeyA), e);
                decode = null;
            }
        } else {
            decode = null;
        }
        return decode;
    }

    /**
     * Encodes with padding, so the bytes of "hi" give "aGk="; new String uses the platform default
     * charset, and Base64 output holds only ASCII characters.
     */
    @Nullable
    public static String base64Encode(byte[] bytes) {
        String str;
        if (bytes != null) {
            try {
                str = new String(Base64.getEncoder().encode(bytes));
            } catch (Exception e) {
                LoginLogger.logException(encodeErrorMessage(keyC, longKeyB), e);
                str = null;
            }
        } else {
            str = null;
        }
        return str;
    }

    /**
     * Sets up a cipher keyed from seedLong and fills encodedValues through a switch that stores
     * StringDecoder7 strings in slots constants[0] and constants[7]. Any exception is rethrown
     * unchecked, which aborts class initialization.
     */
    static void initTables() {
        try {
            seedLong = 1022075569755718314L;
            long l = seedLong ^ 0x9abf13b93e27d1cdL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 82, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 82, 65));
            // The first key byte takes the top bits of l via the shift by constants[10]; each
            // later byte first shifts l left by index times constants[9].
            byte[] bytes = new byte[constants[9]];
            bytes[constants[0]] = (byte) ((int) (l >>> constants[10]));
            int index = constants[7];
            while (index < constants[9]) {
                bytes[index] = (byte) ((int) ((l << (index * constants[9])) >>> constants[10]));
                index++;
                "".length();
                if (((0x52 ^ 0x66) & ~(0x63 ^ 0x57)) >= (0x8e ^ 0x8a)) {
                    return;
                }
            }
            // The cipher mode comes from constants[11] and the IV length from constants[9], so
            // changing initConstants changes this setup.
            cipher.init(constants[11], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constants[9]]));
            // step runs from constants[0] up to constants[7], and each value selects one case. A
            // value with no case, such as 3, stores nothing, and later cases overwrite slots
            // written by earlier ones.
            int count = constants[7];
            int step = constants[0];
            while (step < count) {
                switch (step) {
                    case 0: {
                        encodedValues[constants[0]] = StringDecoder7.A("", (byte) 82, 65);
                        encodedValues[constants[7]] = StringDecoder7.A("", (byte) 82, 65);
                        "".length();
                        if ((84 + 27 - 1 + 58 ^ 69 + 28 - 38 + 113) != (0xa2 ^ 0x81 ^ (0xa6 ^ 0x81))) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedValues[constants[0]] = StringDecoder7.F("", (byte) 82, 70);
                        encodedValues[constants[7]] = StringDecoder7.B("", (byte) 82, 66);
                        "".length();
                        if (StringDecoder7.C("", (byte) 82, 67).length()
                                < -StringDecoder7.C("", (byte) 82, 67).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedValues[constants[0]] = StringDecoder7.B("", (byte) 82, 66);
                        "".length();
                        if (StringDecoder7.B("", (byte) 82, 66).length() > (0x17 ^ 0x13)) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encodedValues[constants[0]] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (((0x67 ^ 0x6f) & ~(0xf ^ 7)) != 0) {
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decrypts a table entry once and caches the result
    private static String decodeCached(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Applies the same mask initTables uses, plus an XOR with 0x72, then lays out the key
        // bytes the same way.
        long l = key ^ 0x72L ^ 0x9abf13b93e27d1cdL;
        // Only the first call for an index decrypts. Later calls return the cached string whatever
        // key they pass, and the check is unsynchronized.
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 13, 65));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 13, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 13, 70));
            }
            "".length();
            if (StringDecoder7.B("", (byte) 13, 66).length() != StringDecoder7.B("", (byte) 13, 66).length()) {
                return null;
            }
            byte[] bytes = new byte[constants[9]];
            bytes[constants[0]] = (byte) ((int) (l >>> constants[10]));
            int index = constants[7];
            while (index < constants[9]) {
                bytes[index] = (byte) ((int) ((l << (index * constants[9])) >>> constants[10]));
                index++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            cipher.init(constants[11], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constants[9]]));
            // Base64-decodes the table entry, decrypts it and caches the UTF-8 text; checked
            // cipher exceptions propagate to the caller as declared.
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    /**
     * Lets initTables throw checked exceptions from a method with no throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Several slots depend on lengths of StringDecoder7 results, so they are computed at run time.
     */
    static void initConstants() {
        constants = new int[12];
        constants[0] = (0xae ^ 0xb2 ^ (0x4a ^ 3)) & (0 ^ 0x2f ^ (3 ^ 0x79)
                ^ -StringDecoder7.F("", (byte) 76, 70).length());
        constants[1] = 0xd ^ 0x26 ^ (0 ^ 0x37);
        constants[2] = -StringDecoder7.D("", (byte) 76, 68).length();
        constants[3] = (0xed ^ 0x8d) + (34 + 92 - 3 + 12) - (58 + 224 - 160 + 108) + (67 + 16 - 23 + 78);
        constants[4] = ~0x689c & 0x6c9c;
        constants[5] = 0x43 ^ 0x49;
        constants[6] = -(~0x44c8 & 0x46ff) & (~0x6881 & 0x40006ab7);
        constants[7] = StringDecoder7.F("", (byte) 76, 70).length();
        constants[8] = 166 + 23 - 55 + 89;
        constants[9] = 0x93 ^ 0x9b;
        constants[10] = 0 ^ 0x46 ^ (0x5f ^ 0x21);
        constants[11] = StringDecoder7.A("", (byte) 76, 65).length();
    }

    // Links a mutable call site to a static method of this class
    static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // The method name and descriptor both come from StringDecoder7, and asType adapts the
            // found handle to the requested type, so a mismatch fails here.
            return new MutableCallSite(lookup.findStatic(StringCipher.class, StringDecoder7.F("", (byte) 0, 70), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0, 65), StringCipher.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68) + str + StringDecoder7.D("", (byte) 0, 68) + methodType.toString(), e);
        }
    }

    /**
     * Looks up a static method of this class with the bootstrap signature once and caches it in
     * slot 1; a lookup failure is stored and rethrown on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker ref = CallSiteLinker.cells.get(1);
        if (ref == null) {
            try {
                ref = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringCipher.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException rex) {
                ref = CallSiteLinker.keep(1, (Object) null, CallSiteLinker.failure(rex));
            } catch (LinkageError error) {
                ref = CallSiteLinker.keep(1, (Object) null, error);
            }
        }
        return (MethodHandle) ref.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, matching the arguments site passes, with
     * args[2] as the requested type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * (int, long) returning String, the same shape as decodeCached and as the invokeExact calls
     * below.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameterTypes = new Class[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Links the slot 0 call site on first use, then invokes its current target with the index and
     * key.
     */
    private static String decodeErrorMessage(int index, long key) {
        CallSiteLinker ref = CallSiteLinker.cells.get(0);
        if (ref == null) {
            try {
                ref = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                ref = CallSiteLinker.keep(0, (Object) null, error);
            }
        }
        try {
            // invokeExact needs an exact descriptor match: the String cast and the int and long
            // arguments give (int, long)String, and any other static types would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Works like decodeErrorMessage but caches in slot 2, so the two messages link and fail
     * independently.
     */
    private static String encodeErrorMessage(int index, long key) {
        CallSiteLinker ref = CallSiteLinker.cells.get(2);
        if (ref == null) {
            try {
                ref = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError) null);
            } catch (LinkageError error) {
                ref = CallSiteLinker.keep(2, (Object) null, error);
            }
        }
        try {
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
}
