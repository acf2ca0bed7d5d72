/*
 * Turns a plain text into a derived string by joining a key, a separator-like value and nested
 * digestToString results inherited from CipherBase. Every string those joins need, other than the
 * input, comes from one of four lazily linked call sites of type (int, long) to String, each given
 * an index and a long key. Class initialisation must run first: it builds the int table, the
 * per-site indices and keys, and the Base64 entry table. Each call site is linked on first use,
 * and the outcome, whether success or LinkageError, is stored once in a shared atomic array so
 * that concurrent first callers all get the same result. decodeEntry has the same (int, long) to
 * String shape and decrypts table entries on demand, keeping each result in a cache.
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

/**
 * All state is static, so every caller shares the index, key and cache fields set up by the static
 * initialiser.
 */
public final class EncryptedStrings3 extends CipherBase {
    static int decodedCacheSize;
    static long site0KeyB;
    static final String CONSTANT_TEXT;
    static long site3KeyB;
    /**
     * Base64 cipher text that decodeEntry reads by index; decodeEntry does not change it.
     */
    static String[] encodedTable;
    /**
     * Filled by initConstants before anything else reads it, since every other initialiser step
     * indexes into it.
     */
    static int[] constants;
    static int encodedTableSize;
    static int site3Index;
    /**
     * Holds decrypted text at the same index as encodedTable; a null slot means that entry has not
     * been decrypted yet.
     */
    static String[] decodedCache;
    static long site3KeyA;
    static long site1KeyB;
    static int site2Index;
    static long tableKeySeed;
    static int site0Index;
    static long site0KeyA;
    static int site1Index;
    static long site1KeyA;
    static long site2Key;

    static {
        // Must come first because every later line reads constants.
        initConstants();
        CONSTANT_TEXT = StringDecoder7.A("", (byte) 44, 65);
        site3Index = Integer.reverse(constants[0]);
        // Long.reverse mirrors the bit order, so the stored key is the bit-reversed literal; sites
        // 0, 1 and 3 use the same two literals and so pass the same XOR key.
        site3KeyA = Long.reverse(1011086667178257904L);
        site3KeyB = Long.reverse(2882303761517117440L);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1KeyA = Long.reverse(1011086667178257904L);
        site1KeyB = Long.reverse(2882303761517117440L);
        site2Index = Integer.reverse(constants[1]);
        site2Key = Long.reverse(2740468924088528368L);
        // The + binds tighter than <<, so the left shift distance is (constants[3] ^ constants[4])
        // + constants[5]. Int shifts use only the low five bits of the distance, so constants[3] =
        // 104 shifts right by 8.
        site0Index = (constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[4]) + constants[5])
                & constants[4];
        site0KeyA = Long.reverse(1011086667178257904L);
        site0KeyB = Long.reverse(2882303761517117440L);
        decodedCacheSize = Integer.reverse(constants[6]);
        encodedTableSize = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[4]) + constants[5])
                & constants[4];
        // Both arrays are allocated before initTables runs, because it writes into encodedTable by
        // index.
        decodedCache = new String[decodedCacheSize];
        encodedTable = new String[encodedTableSize];
        initTables();
    }

    /**
     * Computes the key from the input first, then hands the same key to assemble, so both parts of
     * the result share one key.
     */
    public static String decorate(String plainText) {
        String skey = deriveKey(plainText);
        return assemble(plainText, skey);
    }

    /**
     * The key string comes from call site 0, with the XOR of its two stored longs as the long
     * argument; that string and the input then go to digestToString.
     */
    public static String deriveKey(String plainText) {
        String skey = callSite0(site0Index, site0KeyA ^ site0KeyB);
        return digestToString(skey, plainText);
    }

    /**
     * The result begins with skey itself, followed by the value from site 3. It ends with a digest
     * keyed by the value from site 1, taken over the site-2 digest of the input with skey
     * appended.
     */
    public static String assemble(String plainText, String skey) {
        return skey + callSite3(site3Index, site3KeyA ^ site3KeyB) + digestToString(callSite1(site1Index, site1KeyA ^ site1KeyB),
            digestToString(callSite2(site2Index, site2Key), plainText) + skey);
    }

    /**
     * Returns the cached text for index i and decrypts it only on a cache miss; i must lie inside
     * both decodedCache and encodedTable, or the array access throws.
     */
    private static String decodeEntry(int i, long k) throws InvalidKeySpecException, InvalidKeyException,
        InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's long mixed by XOR with two fixed values, so the same k always
        // yields the same DES key.
        long derivedKey = k ^ 0x14L ^ 0xee2ad25c77c46908L;
        if (decodedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 54, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 54, 70));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // DES key from the bytes of the derived long, most significant first
            byte[] keyBytes = new byte[constants[9]];
            keyBytes[constants[0]] = (byte) (derivedKey >>> constants[10]);
            int j = constants[5];
            while (j < constants[9]) {
                // With constants[9] = 8 and constants[10] = 56, index j shifts left by 8j and then
                // right by 56; for j = 3 this keeps bits 39 to 32.
                keyBytes[j] = (byte) (derivedKey << j * constants[9] >>> constants[10]);
                j++;
                "".length();
                if (StringDecoder7.decodeSecond("", (byte) 54, 66).length() == (0xa8 ^ 0xac)) {
                    return null;
                }
            }
            // The IV is eight zero bytes, so equal cipher text under the same key always decrypts
            // to the same text.
            cipher.init(constants[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(
                new byte[constants[9]]));
            String encodedCipherText = encodedTable[i];
            byte[] cipherBytes = Base64.getDecoder().decode(encodedCipherText);
            byte[] plainBytes = cipher.doFinal(cipherBytes);
            // Decrypted bytes are read as UTF-8 and stored, so later calls with this index skip
            // the cipher.
            decodedCache[i] = new String(plainBytes, StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }

    /**
     * Called once from the static initialiser after encodedTable has been allocated; any Throwable
     * it meets is passed on unchanged through rethrow.
     */
    static void initTables() {
        try {
            tableKeySeed = 1131760587011264624L;
            // Builds its DES key the same way decodeEntry does, but from the fixed seed instead of
            // a caller-supplied long.
            long derivedKey = tableKeySeed ^ 0xee2ad25c77c46908L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 92, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 92, 69));
            byte[] keyBytes = new byte[constants[9]];
            keyBytes[constants[0]] = (byte) (derivedKey >>> constants[10]);
            int i = constants[5];
            while (i < constants[9]) {
                keyBytes[i] = (byte) (derivedKey << i * constants[9] >>> constants[10]);
                i++;
                "".length();
                if (StringDecoder7.C("", (byte) 92, 67).length()
                    == StringDecoder7.D("", (byte) 92, 68).length()) {
                    return;
                }
            }
            cipher.init(constants[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[9]]));
            // The loop runs pass from constants[0] up to but not including constants[5], and each
            // pass takes one switch case.
            int passCount = constants[5];
            int pass = constants[0];
            // fills the encoded table; entries are decoded lazily by decodeEntry
            while (pass < passCount) {
                switch (pass) {
                    case 0: {
                        encodedTable[constants[0]] = StringDecoder7.E("", (byte) 92, 69);
                        encodedTable[constants[5]] = StringDecoder7.decodeFifth("", (byte) 92, 69);
                        encodedTable[constants[11]] = StringDecoder7.C("", (byte) 92, 67);
                        encodedTable[constants[12]] = StringDecoder7.F("", (byte) 92, 70);
                        "".length();
                        if (-StringDecoder7.C("", (byte) 92, 67).length() > 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        // Writes the same slots that pass 0 wrote, so the values from the last
                        // pass that runs are the ones kept.
                        encodedTable[constants[0]] = StringDecoder7.E("", (byte) 92, 69);
                        encodedTable[constants[5]] = StringDecoder7.F("", (byte) 92, 70);
                        encodedTable[constants[11]] = StringDecoder7.D("", (byte) 92, 68);
                        encodedTable[constants[12]] = StringDecoder7.C("", (byte) 92, 67);
                        "".length();
                        if (-StringDecoder7.E("", (byte) 92, 69).length()
                            >= (StringDecoder7.A("", (byte) 92, 65).length()
                            & ~StringDecoder7.C("", (byte) 92, 67).length())) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedTable[constants[0]] = StringDecoder7.C("", (byte) 92, 67);
                        "".length();
                        if (StringDecoder7.C("", (byte) 92, 67).length()
                            < StringDecoder7.B("", (byte) 92, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encodedTable[constants[0]] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    default:
                        break;
                }
                pass++;
                "".length();
                if (StringDecoder7.D("", (byte) 92, 68).length()
                    < -StringDecoder7.D("", (byte) 92, 68).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.F("", (byte) 92, 70).length()
                <= StringDecoder7.C("", (byte) 92, 67).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow lets any checked exception leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Binds a static method of this class, whose name and descriptor are decoded strings, into a
     * MutableCallSite. asType adapts the handle to the requested type; any failure is wrapped with
     * the name and type in its message.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings3.class, StringDecoder7.A("",
                (byte) 63, 65), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 63, 65), EncryptedStrings3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                StringDecoder7.A("", (byte) 63, 65) + name + StringDecoder7.E("", (byte) 63, 69) + type.toString(),
                e);
        }
    }

    /**
     * Fills the 13 entries once; some come from plain integer arithmetic and others from lengths
     * of strings returned by StringDecoder7.
     */
    static void initConstants() {
        constants = new int[13];
        constants[0] = (56 + 72 - 104 + 112 ^ 4 + 105 - 1 + 74) & (152 + 9 - 90 + 98 ^ 9 + 61 - -19 + 62
            ^ -StringDecoder7.C("", (byte) 30, 67).length());
        constants[1] = -(~0x106c & 0x14fd) & (~0x6869 & 0x40006cf9);
        constants[2] = ~0x10f9 & 0x13f9;
        constants[3] = 0x4f ^ 0x27;
        constants[4] = -StringDecoder7.decodeSecond("", (byte) 30, 66).length();
        constants[5] = StringDecoder7.E("", (byte) 30, 69).length();
        constants[6] = -(~0x3e2a & 0x7ffb) & (~0x407 & 0x200045d7);
        constants[7] = -(~0x5460 & 0x5efd) & (~0x7002 & 0x7e9e);
        // Sums to 136; used as a shift distance, only its low five bits count, which gives 8.
        constants[8] = 132 + 78 - 176 + 102;
        constants[9] = 0xa9 ^ 0xa1;
        constants[10] = 0x52 ^ 0x6a;
        constants[11] = StringDecoder7.F("", (byte) 30, 70).length();
        constants[12] = StringDecoder7.B("", (byte) 30, 66).length();
    }

    /**
     * Erasure turns the cast to T into a no-op, so a checked Throwable is thrown as if unchecked;
     * the RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches the linked call site; after a failed link, every later call throws the same
     * stored LinkageError from cell.get().
     */
    private static String callSite0(int i, long k) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null)
            try {
                cell =
                    CallSiteCell.keep(0, CallSiteCell.site(EncryptedStrings3.bootstrapHandle(), MethodHandles.lookup(), "",
                        EncryptedStrings3.decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which site()
            // checks when linking.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, k);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 1 caches a handle of bootstrapType shape. Reflective failures become LinkageErrors
     * through failure, so callers only ever see LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null)
            try {
                cell =
                    CallSiteCell.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings3.class, "",
                        EncryptedStrings3.bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(cause));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same lazy link as callSite0, but uses slot 2.
     */
    private static String callSite1(int i, long k) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null)
            try {
                cell =
                    CallSiteCell.keep(2, CallSiteCell.site(EncryptedStrings3.bootstrapHandle(), MethodHandles.lookup(), "",
                        EncryptedStrings3.decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, k);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Same lazy link as callSite0, but uses slot 3.
     */
    private static String callSite2(int i, long k) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null)
            try {
                cell =
                    CallSiteCell.keep(3, CallSiteCell.site(EncryptedStrings3.bootstrapHandle(), MethodHandles.lookup(), "",
                        EncryptedStrings3.decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, k);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Same lazy link as callSite0, but uses slot 4.
     */
    private static String callSite3(int i, long k) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null)
            try {
                cell =
                    CallSiteCell.keep(4, CallSiteCell.site(EncryptedStrings3.bootstrapHandle(), MethodHandles.lookup(), "",
                        EncryptedStrings3.decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, k);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Holds either a linked value or the error from linking, so a link is tried once per slot and
     * its outcome is reused.
     */
    private static final class CallSiteCell {
        /**
         * Five slots: 0, 2, 3 and 4 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when two threads race the first one to
         * write wins. Both then return whatever cell the slot holds.
         */
        static CallSiteCell keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteCell(value, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). It rejects a result that is not a
         * CallSite, or whose target type differs from args[2]. Errors pass through; other
         * throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Needs at least two parameters, the first of type Lookup. The bootstrap result goes
         * through an identity handle for the class in args[2], so a value of the wrong type fails
         * there.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if ((handle.type().parameterCount() < 2) || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns a LinkageError found as the direct cause. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            Object chain = cause.getCause();
            if (chain == null)
                chain = cause;
            // The cause of the new error is the original cause when there is one, and otherwise
            // the reflective exception itself.
            error.initCause((Throwable) chain);
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; it lets the call-site methods rethrow
         * anything invokeExact throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
