/*
 * Decrypts strings by index on demand and caches each plaintext after its first use, deriving the
 * cipher key from the long passed with the index. The static initializer builds a table of integer
 * constants first, then sets seeds and array sizes, and then loads the encrypted strings, so every
 * later step depends on that order. Three private call-site methods link lazily through a
 * bootstrap method handle that is found by reflection. Each linked site, or its linkage failure,
 * is kept in a shared atomic array, so it is resolved once and then reused. joinWith and decorate
 * combine the strings returned by those call sites with the caller's input.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

public final class StringDecryptor4 extends StringDecryptor6 {
    private static long offsetA;
    private static long offsetB;
    private static int sentinel;
    private static long offsetC;
    private static String[] decryptedCache;
    private static String[] encryptedStrings9;
    private static int cacheSize;
    private static int shiftAmount;
    private static int[] constants26;
    private static long seedC2;
    private static final String label;
    private static long seedA2;
    private static int rotation;
    private static int encryptedCount;
    private static long seedB2;
    private static int mask;

    /**
     * Fills the 13-entry table that the class indexes for array lengths, shift counts, loop bounds
     * and the cipher mode. Several entries are lengths of strings returned by StringDecoder7, so
     * the table must be filled before any of it is read.
     */
    private static void initConstants15() {
        constants26 = new int[13];
        constants26[0] = (56 + 72 - 104 + 112 ^ 4 + 105 - 1 + 74) & (152 + 9 - 90 + 98 ^ 9 + 61 - -19 + 62 ^ -StringDecoder7.B("\u0109", (byte)53, 66).length());
        constants26[1] = -(~0x106c & 0x14fd) & (~0x6869 & 0x40006cf9);
        constants26[2] = ~0x10f9 & 0x13f9;
        constants26[3] = 0x4f ^ 0x27;
        constants26[4] = -StringDecoder7.E("\u0511", (byte)53, 69).length();
        constants26[5] = StringDecoder7.C("\u0474", (byte)53, 67).length();
        constants26[6] = -(~0x3e2a & 0x7ffb) & (~0x407 & 0x200045d7);
        constants26[7] = -(~0x5460 & 0x5efd) & (~0x7002 & 0x7e9e);
        constants26[8] = 132 + 78 - 176 + 102;
        constants26[9] = 0xA9 ^ 0xA1;
        constants26[10] = 0x52 ^ 0x6A;
        constants26[11] = StringDecoder7.C("\u0474\u0475", (byte)53, 67).length();
        constants26[12] = StringDecoder7.B("\u0109\u010a\u010b", (byte)53, 66).length();
    }

    /**
     * Returns the cached plaintext for index i and decrypts only when the slot is still null.
     * Because the key comes from l, passing a different l for the same i yields another key, which
     * gives different output or a cipher exception.
     */
    private static String decryptString11(final int i, final long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // n is the only key material, because every key byte below is cut from it.
        long n = l ^ 0x14L ^ 0xEE2AD25C77C46908L;
        // There is no lock here, so concurrent first calls may each decrypt. Both then store the
        // same plaintext, because the inputs are the same.
        if (StringDecryptor4.decryptedCache[i] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.C("\u052e\u0530\u053f\u051c\u0531\u0531\u0533\u0520\u0542\u053e\u0537\u0548\u052b\u0547\u0559\u055d\u055e\u0564\u056a\u0564", (byte)103, 67));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.C("\u052e\u0530\u053f", (byte)103, 67));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0513\u0508\u0524\u0514\u04f6\u0527\u050c\u051f\u051d\u051a\u0528\u050c\u0528\u0523\u0507", (byte)103, 66));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // The key array's length is also the multiplier in the shift below, so byte j takes
            // the j-th slice of n. Byte 0 is set on its own because its shift needs no left step.
            final byte[] array = new byte[StringDecryptor4.constants26[9]];
            array[StringDecryptor4.constants26[0]] = (byte)(n >>> StringDecryptor4.constants26[10]);
            int j = StringDecryptor4.constants26[5];
            while (j < StringDecryptor4.constants26[9]) {
                array[j] = (byte)(n << j * StringDecryptor4.constants26[9] >>> StringDecryptor4.constants26[10]);
                ++j;
                "".length();
                if (StringDecoder7.C("\u050a", (byte)103, 67).length() == (0xA8 ^ 0xAC)) {
                    return null;
                }
            }
            // The key is a DESKeySpec built from the bytes above, and the IV is all zeros with the
            // same length as the key array. The cipher mode comes from the constants table.
            instance.init(StringDecryptor4.constants26[11], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[StringDecryptor4.constants26[9]]));
            // The stored text is Base64 decoded, decrypted and read as UTF-8. Storing the result
            // lets later calls for i skip the cipher work.
            StringDecryptor4.decryptedCache[i] = new String(instance.doFinal(Base64.getDecoder().decode(StringDecryptor4.encryptedStrings9[i])), StandardCharsets.UTF_8);
        }
        return StringDecryptor4.decryptedCache[i];
    }

    /**
     * Builds array, then the callSite2 result, then digestToString of the callSite0 result applied
     * to digestToString(callSite1 result, delimiter) followed by array. Each call site receives an
     * int and a long taken from the static seeds, and it links on first use.
     */
    public static String joinWith(final String delimiter, final String array) {
        return String.valueOf(new StringBuilder().append(array).append(callSite2(StringDecryptor4.mask, StringDecryptor4.seedA2 ^ StringDecryptor4.seedB2)).append(StringDecryptor4.digestToString(callSite0(StringDecryptor4.sentinel, StringDecryptor4.offsetB ^ StringDecryptor4.offsetD), String.valueOf(new StringBuilder().append(StringDecryptor4.digestToString(callSite1(StringDecryptor4.rotation, StringDecryptor4.offsetA), delimiter)).append(array)))));
    }

    /**
     * The same input serves both as the delimiter and, after deriveKey, as the second argument of
     * joinWith.
     */
    public static String decorate(final String input) {
        return StringDecryptor4.joinWith(input, StringDecryptor4.deriveKey(input));
    }

    static {
        // Must run first, because every assignment below that reads constants26 would otherwise
        // see a null array.
        StringDecryptor4.initConstants15();
        label = StringDecoder7.D("\u04bc\u04b4\u04a6", (byte)62, 68);
        // Integer.reverse and Long.reverse flip bit order, so each field holds the bit-reversed
        // literal rather than the literal itself.
        StringDecryptor4.mask = Integer.reverse(StringDecryptor4.constants26[0]);
        StringDecryptor4.seedA2 = Long.reverse(1011086667178257904L);
        StringDecryptor4.seedB2 = Long.reverse(2882303761517117440L);
        StringDecryptor4.sentinel = Integer.reverse(Integer.MIN_VALUE);
        StringDecryptor4.offsetB = Long.reverse(1011086667178257904L);
        StringDecryptor4.offsetD = Long.reverse(2882303761517117440L);
        StringDecryptor4.rotation = Integer.reverse(StringDecryptor4.constants26[1]);
        StringDecryptor4.offsetA = Long.reverse(2740468924088528368L);
        // Combines a right shift and a left shift of the same table entry, ORs them, and then
        // masks the result with another entry to produce the value.
        StringDecryptor4.shiftAmount = (StringDecryptor4.constants26[2] >>> StringDecryptor4.constants26[3] | StringDecryptor4.constants26[2] << (StringDecryptor4.constants26[3] ^ StringDecryptor4.constants26[4]) + StringDecryptor4.constants26[5]) & StringDecryptor4.constants26[4];
        StringDecryptor4.seedC2 = Long.reverse(1011086667178257904L);
        StringDecryptor4.offsetC = Long.reverse(2882303761517117440L);
        StringDecryptor4.cacheSize = Integer.reverse(StringDecryptor4.constants26[6]);
        // Uses the same shift-and-mask pattern as shiftAmount, and the result sizes the
        // encrypted-string array.
        StringDecryptor4.encryptedCount = (StringDecryptor4.constants26[7] >>> StringDecryptor4.constants26[8] | StringDecryptor4.constants26[7] << (StringDecryptor4.constants26[8] ^ StringDecryptor4.constants26[4]) + StringDecryptor4.constants26[5]) & StringDecryptor4.constants26[4];
        // Both arrays are created before loadEncryptedStrings runs, so it can fill them.
        // decryptString11 indexes both with the same i, which must therefore be below both sizes.
        StringDecryptor4.decryptedCache = new String[StringDecryptor4.cacheSize];
        StringDecryptor4.encryptedStrings9 = new String[StringDecryptor4.encryptedCount];
        StringDecryptor4.loadEncryptedStrings();
    }

    /**
     * On the first call this links the site through the bootstrap handle and keeps either the site
     * or the LinkageError in cell 0. Later calls reuse that stored site, or rethrow the stored
     * error without retrying.
     */
    private static String callSite0(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-696491902", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Anything the target throws is rethrown as it is, including checked exceptions,
            // without being wrapped.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle. ReflectiveOperationException is first converted to a
     * LinkageError, so a lookup failure is cached and rethrown like any other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "_1623562080", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the three arguments that site passes: the lookup, the name string and the call-site
     * type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * site checks the linked target's type against this (int, long) to String type, and
     * invokeExact relies on that match.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like callSite0 but uses cell 2 and its own name string.
     */
    private static String callSite1(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2039358498", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Works like callSite0 but uses cell 3 and its own name string.
     */
    private static String callSite2(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-771683447", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and bootstrap handle, each kept once per cell together with any linkage failure
    private static final class CallLinkage {
        /**
         * Cells 0, 2 and 3 hold call sites, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill the cell. Returning the cell's content
         * means every racing thread uses that one result, even if its own attempt produced
         * something else.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on every access, so a site that failed to link never
         * turns into a null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType. A bootstrap that returns something other than a
         * CallSite, or a target of another type, is rejected. Errors pass through unchanged, and
         * other throwables are wrapped in BootstrapMethodError.
         */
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

        /**
         * Prefers a LinkageError that is already the cause. Otherwise it maps the exception kind
         * to the matching error, for example NoSuchMethodException to NoSuchMethodError, and keeps
         * the original cause, or the exception itself, as the cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any Throwable be thrown without being declared. The method never
         * returns, and its return type exists so that callers can write throw pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
