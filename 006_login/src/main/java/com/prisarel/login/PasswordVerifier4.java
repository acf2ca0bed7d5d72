/*
 * Checks a password against a stored record of delimiter-separated parts. checkPassword splits the
 * record and returns early on a wrong part count, a header mismatch or an unparsable iteration
 * count. Otherwise it compares the stored bytes from hexToBytes with the bytes from the inherited
 * deriveKeyBytes, which is fed the password, the salt and the iteration count. Every literal text
 * it uses comes from a decryptSite method. Each of these lazily links a MutableCallSite to method
 * a and keeps it in its own slot of CallSiteCache.cells. Method a decrypts a Base64 entry of
 * encryptedStrings with a key built from its long argument and memoizes the result, so
 * encryptedStrings must be filled before any site is called.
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

public class PasswordVerifier4 extends PasswordHasher {
    /**
     * Set last in the static initializer from decryptSite0, after encryptedStrings has been
     * filled.
     */
    private static final String label;
    private static int HEX_SHIFT;
    private static int HASH_INDEX;
    private static int CACHE_SIZE;
    private static int INVALID_ITERATIONS_RESULT;
    private static int ITERATIONS_INDEX;
    private static int DERIVATION_ID;
    private static long MAC_NAME_KEY;
    private static int SALT_INDEX;
    private static int HEX_RADIX;
    private static long KEY_SEED;
    private static long DERIVATION_KEY;
    private static int HEADER_INDEX;
    private static int LOG_SUFFIX_ID;
    private static int HEX_BASE;
    private static int HEADER_MISMATCH_RESULT;
    private static long MAC_NAME_MASK;
    private static int MAC_NAME_ID;
    /**
     * Initialized at its declaration, which runs before the static block because field
     * initializers and static blocks execute in textual order; checkPassword passes it with
     * DELIMITER_KEY to decryptSite1.
     */
    private static int DELIMITER_INDEX = 0 >>> 160 | 0 << ~160 + 1;
    private static long LOG_SUFFIX_MASK;
    private static int LOGGED_PART_INDEX;
    private static int LABEL_MASK;
    /**
     * Plaintexts indexed like encryptedStrings; a null slot means method a has not yet decrypted
     * that entry, and an index at or past CACHE_SIZE throws ArrayIndexOutOfBoundsException.
     */
    private static String[] decryptedCache;
    private static int BYTE_DIVISOR;
    private static int LOOP_START;
    private static int TABLE_SIZE;
    private static long LOG_SUFFIX_KEY;
    private static int LABEL_ID;
    /**
     * Base64 ciphertexts read by method a, sized by TABLE_SIZE and filled by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int PAIR_DIVISOR;
    private static long LOG_PREFIX_KEY;
    private static int LOW_OFFSET;
    private static int PART_COUNT_MISMATCH_RESULT;
    private static int PART_COUNT;
    private static long DERIVATION_MASK;
    private static long LABEL_KEY;
    private static long LOG_PREFIX_MASK;
    private static int LOG_PREFIX_ID;
    private static int HEADER_ID;
    private static long DELIMITER_KEY = Long.reverse(-8357337775695728759L);
    private static long HEADER_KEY;
    private static long HEADER_MASK;

    static {
        // Each value here is computed with shifts, Integer.reverse or Long.reverse; the key fields
        // are XORed with their matching mask fields only at the calls in checkPassword.
        PART_COUNT = Integer.reverse(536870912);
        PART_COUNT_MISMATCH_RESULT = 0 >>> 47 | 0 << -47;
        HEADER_INDEX = Integer.reverse(0);
        HEADER_ID = (4096 >>> 172 | 4096 << -172) & ~0;
        HEADER_KEY = Long.reverse(-8213222587619872887L);
        HEADER_MASK = Long.reverse(144115188075855872L);
        HEADER_MISMATCH_RESULT = (0 >>> 243 | 0 << -243) & ~0;
        ITERATIONS_INDEX = (536870912 >>> 61 | 536870912 << -61) & ~0;
        LOG_PREFIX_ID = (2097152 >>> 20 | 2097152 << ~20 + 1) & ~0;
        LOG_PREFIX_KEY = Long.reverse(-8213222587619872887L);
        LOG_PREFIX_MASK = Long.reverse(144115188075855872L);
        LOGGED_PART_INDEX = Integer.reverse(Integer.MIN_VALUE);
        LOG_SUFFIX_ID = (6291456 >>> 117 | 6291456 << ~117 + 1) & ~0;
        LOG_SUFFIX_KEY = Long.reverse(-8213222587619872887L);
        LOG_SUFFIX_MASK = Long.reverse(144115188075855872L);
        INVALID_ITERATIONS_RESULT = Integer.reverse(0);
        SALT_INDEX = (32 >>> 100 | 32 << -100) & ~0;
        HASH_INDEX = 6291456 >>> 213 | 6291456 << ~213 + 1;
        DERIVATION_ID = Integer.reverse(536870912);
        DERIVATION_KEY = Long.reverse(-8213222587619872887L);
        DERIVATION_MASK = Long.reverse(144115188075855872L);
        MAC_NAME_ID = Integer.reverse(-1610612736);
        MAC_NAME_KEY = Long.reverse(-8213222587619872887L);
        MAC_NAME_MASK = Long.reverse(144115188075855872L);
        PAIR_DIVISOR = Integer.reverse(1073741824);
        LOOP_START = 0 >>> 29 | 0 << -29;
        BYTE_DIVISOR = (64 >>> 101 | 64 << ~101 + 1) & ~0;
        HEX_BASE = Integer.reverse(134217728);
        HEX_SHIFT = Integer.reverse(536870912);
        LOW_OFFSET = Integer.reverse(Integer.MIN_VALUE);
        HEX_RADIX = Integer.reverse(134217728);
        CACHE_SIZE = Integer.reverse(-536870912);
        TABLE_SIZE = (114688 >>> 110 | 114688 << -110) & ~0;
        LABEL_ID = Integer.reverse(1610612736);
        LABEL_MASK = (-1 >>> 239 | -1 << -239) & ~0;
        LABEL_KEY = Long.reverse(-8357337775695728759L);
        // Both arrays must exist before initEncryptedStrings writes into them and before any site
        // call reads them, so these lines must stay ahead of the two below.
        decryptedCache = new String[CACHE_SIZE];
        encryptedStrings = new String[TABLE_SIZE];
        initEncryptedStrings();
        // First use of any call site: it links slot 0 of CallSiteCache.cells and runs method a,
        // which needs the table filled on the line above.
        label = decryptSite0(LABEL_ID & LABEL_MASK, LABEL_KEY);
    }

    /**
     * Fills encryptedStrings from StringDecoder7 results inside a switch driven by a counted loop.
     * Any Throwable leaves through rethrow unchanged, and because this runs during static
     * initialization a non-Error surfaces as ExceptionInInitializerError.
     */
    private static void initEncryptedStrings() {
        try {
            KEY_SEED = -7928642333080084367L;
            // Method a XORs its seed with the same constant, plus an extra 0x40.
            long seed = KEY_SEED ^ 0xd3b0ce5d32564234L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit seed into eight big-endian bytes: byte i is (seed << 8i) >>> 56
            // truncated to a byte, so 0x0102030405060708L gives 01, 02 and so on up to 08.
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (seed << index * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes as the key, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With rounds at 1, the loop body runs once, with round 0, whose case writes entries 0
            // through 6.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 42, 68);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 42, 67);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 42, 67);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 42, 68);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 42, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 42, 69);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 42, 68);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 42, 70);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 42, 67);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 42, 68);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 42, 66);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 42, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 42, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 42, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // The unchecked cast inside rethrow is erased, so the original Throwable propagates
            // without wrapping.
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches the string at the given index; bootstrapCallSite looks this method up by its name.
    private static String a(final int index, long S) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed is the caller's S XORed with 0x40 and a fixed constant, so each site's key
        // argument selects the key used for its entry.
        long seed = S ^ 0x40L ^ 0xd3b0ce5d32564234L;
        // Decryption runs only on the first call for an index; the check is not synchronized, so
        // concurrent first calls may each decrypt and store the same value.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (final Exception x) {
                // Failure to obtain either engine becomes an unchecked RuntimeException whose
                // message is the text from StringDecoder7.A.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 88, 65));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            // Key bytes, DESKeySpec and the zero IV are built the same way as in
            // initEncryptedStrings, so a given S always yields the same key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed text, and cipher
            // failures surface as the declared BadPaddingException or IllegalBlockSizeException;
            // the plaintext bytes are read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Steps through the string two characters at a time. It adds Character.digit of character i,
     * shifted left by HEX_SHIFT, to the digit of the character LOW_OFFSET further on, and stores
     * the sum at i / BYTE_DIVISOR in an array of length len / PAIR_DIVISOR. Character.digit gives
     * -1 for a character outside the radix, and that -1 then takes part in the sum.
     */
    private static byte[] hexToBytes(final String string) {
        final int len = string.length();
        final byte[] data = new byte[len / PasswordVerifier4.PAIR_DIVISOR];
        int i = PasswordVerifier4.LOOP_START;

        while (i < len) {
            data[i / PasswordVerifier4.BYTE_DIVISOR] = (byte) ((Character.digit(string.charAt(i), PasswordVerifier4.HEX_BASE) << PasswordVerifier4.HEX_SHIFT) + Character.digit(string.charAt(i + PasswordVerifier4.LOW_OFFSET), PasswordVerifier4.HEX_RADIX));
            i += 2;
        }
        return data;
    }

    // The stored value holds a header, the iteration count, the salt and the hex hash, split by a delimiter.
    public static boolean checkPassword(final String password, final String storedPassword) {
        // String.split treats its argument as a regular expression and drops trailing empty
        // strings, so a record ending in delimiters yields fewer parts; a null storedPassword
        // throws NullPointerException here.
        final String[] parts = storedPassword.split(decryptSite1(DELIMITER_INDEX, DELIMITER_KEY));
        // The three early exits return a static field compared with zero, each field set in the
        // static initializer.
        if (parts.length != PART_COUNT) {
            return PART_COUNT_MISMATCH_RESULT != 0;
        }
        // The header match ignores case; the expected text comes from decryptSite2 with HEADER_KEY
        // XORed by HEADER_MASK.
        if (!parts[HEADER_INDEX].equalsIgnoreCase(decryptSite2(HEADER_ID, HEADER_KEY ^ HEADER_MASK))) {
            return HEADER_MISMATCH_RESULT != 0;
        }
        // A null from SecureValues.parseInteger is the only case treated as a bad iteration count.
        final Integer iterations = SecureValues.parseInteger(parts[ITERATIONS_INDEX]);
        if (iterations == null) {
            // Only this failure path logs: the part at LOGGED_PART_INDEX is placed between the
            // texts from decryptSite3 and decryptSite4.
            Logger2.log(decryptSite3(LOG_PREFIX_ID, LOG_PREFIX_KEY ^ LOG_PREFIX_MASK) + parts[LOGGED_PART_INDEX] + decryptSite4(LOG_SUFFIX_ID, LOG_SUFFIX_KEY ^ LOG_SUFFIX_MASK));
            return INVALID_ITERATIONS_RESULT != 0;
        }
        // salt.getBytes() uses the platform default charset, so the bytes for a non-ASCII salt
        // depend on that charset.
        final String salt = parts[SALT_INDEX];
        // The result is whatever constantTimeEquals reports for the stored bytes against
        // deriveKeyBytes. deriveKeyBytes gets the decryptSite5 text, the password characters, the
        // salt bytes, the iteration count and the bit length that getMacLengthBits gives for the
        // decryptSite6 text. A null password throws NullPointerException at toCharArray.
        return PasswordHasher.constantTimeEquals(hexToBytes(parts[HASH_INDEX]),
                deriveKeyBytes(decryptSite5(DERIVATION_ID, DERIVATION_KEY ^ DERIVATION_MASK), password.toCharArray(), salt.getBytes(), iterations.intValue(), getMacLengthBits(decryptSite6(MAC_NAME_ID, MAC_NAME_KEY ^ MAC_NAME_MASK))));
    }

    /**
     * Builds the site target: it finds method a using a descriptor from StringDecoder7.E, adapts
     * it with asType to the requested type and wraps it in a MutableCallSite. A lookup failure
     * becomes a RuntimeException naming the site and type with the cause kept, and
     * CallSiteCache.site then wraps that in BootstrapMethodError.
     */
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordVerifier4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 77, 69), PasswordVerifier4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 77, 70) + name + StringDecoder7.A("",
                    (byte) 77, 65) + type.toString(), e);
        }
    }

    /**
     * Throws t as it is: T is inferred as an unchecked type at the call and the cast is erased, so
     * checked throwables escape undeclared; the return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 stores either the linked call site or the LinkageError from linking, and later calls
     * rethrow that same error instead of retrying; invokeExact requires the exact static types
     * (int, long) to String, which siteType supplies.
     */
    private static String decryptSite0(int stringID, long seedKey) {
        CallSiteCache cache0 = CallSiteCache.cells.get(0);
        if (cache0 == null) {
            try {
                // CallSiteCache.site turns any non-Error failure into BootstrapMethodError, a
                // LinkageError, so every linking failure reaches the catch below.
                cache0 = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache0 = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // Exceptions from method a, including its checked crypto exceptions, leave unchanged
            // through CallSiteCache.pass.
            return (String) ((CallSite) cache0.get()).getTarget().invokeExact(stringID, seedKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all site methods; reflective failures are turned
     * into a LinkageError by CallSiteCache.failure so they are cached like linking errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache1 = CallSiteCache.cells.get(1);
        if (cache1 == null) {
            try {
                cache1 = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache1 = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache1 = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache1.get();
    }

    /**
     * Matches the parameter and return types of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types0;
        types0 = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types0);
    }

    /**
     * Matches method a's (int, long) to String, and CallSiteCache.site checks that a linked target
     * has exactly this type.
     */
    private static MethodType siteType() {
        Class<?>[] types1 = {int.class, long.class};
        return MethodType.methodType(String.class, types1);
    }

    /**
     * Same lazy linking as decryptSite0, on slot 2; checkPassword splits the stored record on its
     * result.
     */
    private static String decryptSite1(int stringID, long seedKey) {
        CallSiteCache cache2 = CallSiteCache.cells.get(2);
        if (cache2 == null) {
            try {
                cache2 = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache2 = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache2.get()).getTarget().invokeExact(stringID, seedKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern on slot 3; checkPassword compares its result with the first part of the record.
     */
    private static String decryptSite2(int stringID, long seedKey) {
        CallSiteCache cache3 = CallSiteCache.cells.get(3);
        if (cache3 == null) {
            try {
                cache3 = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache3 = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache3.get()).getTarget().invokeExact(stringID, seedKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4; its result opens the log line for a bad iteration count.
     */
    private static String decryptSite3(int stringID, long seedKey) {
        CallSiteCache cache4 = CallSiteCache.cells.get(4);
        if (cache4 == null) {
            try {
                cache4 = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache4 = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache4.get()).getTarget().invokeExact(stringID, seedKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5; its result closes that log line.
     */
    private static String decryptSite4(int stringID, long seedKey) {
        CallSiteCache cache5 = CallSiteCache.cells.get(5);
        if (cache5 == null) {
            try {
                cache5 = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache5 = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache5.get()).getTarget().invokeExact(stringID, seedKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 6; its result is the first argument to deriveKeyBytes.
     */
    private static String decryptSite5(int stringID, long seedKey) {
        CallSiteCache cache6 = CallSiteCache.cells.get(6);
        if (cache6 == null) {
            try {
                cache6 = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache6 = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache6.get()).getTarget().invokeExact(stringID, seedKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7; its result goes to getMacLengthBits, which sets the derived length.
     */
    private static String decryptSite6(int stringID, long seedKey) {
        CallSiteCache cache7 = CallSiteCache.cells.get(7);
        if (cache7 == null) {
            try {
                cache7 = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache7 = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache7.get()).getTarget().invokeExact(stringID, seedKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds one linking outcome per slot, eight slots in all: 0 and 2 through 7 for call sites and
     * 1 for the bootstrap handle. Each slot is written at most once, through keep.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;

        static {
            cells = new AtomicReferenceArray<>(8);
        }

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int key, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, so when threads race, every caller
            // gets back the first stored entry, not necessarily its own.
            cells.compareAndSet(key, null, new CallSiteCache(value, error));
            return cells.get(key);
        }

        /**
         * Rethrows the cached error on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the name and the type, and the result must be a CallSite whose
         * target type equals args[2]. Errors propagate as they are, and any other throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned
         * directly. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else maps to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError error;

            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            error = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original cause when present, else the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used after invoking a call site target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
