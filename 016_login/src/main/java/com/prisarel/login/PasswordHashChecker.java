/*
 * Checks a password against a stored hash string by parsing the hash, deriving key bytes from the
 * password and the stored salt, and comparing them with the key bytes stored after that salt. The
 * class's string constants are held as Base64 ciphertexts in ENCRYPTED_TABLE, filled by the static
 * initializer, and are decrypted on demand by a(int, long), which caches each result in
 * decryptedCache. Each stringSiteN method reaches a(int, long) through a lazily linked call site
 * whose link, or link failure, is kept in one slot of CallSiteLinkage.cells. checkPassword, the
 * only public method, uses these strings for the split pattern, the regex pieces and the key
 * factory algorithm. It then tries each character of ALPHABET appended to the password until one
 * derives matching bytes.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class PasswordHashChecker {
    /**
     * Characters appended one at a time to the password in checkPassword; their order is the order
     * in which candidates are tried.
     */
    private static final char[] ALPHABET;
    private static int LENGTH_LIMIT = (1048576 >>> 148 | 1048576 << -148) & ~0;
    private static int MASK_BITS_A = Integer.reverse(-1);
    private static long MASK_LONG_AB = Long.reverse(8979629528299587898L);
    public static final String PREFIX;
    private static long MASK_LONG_BD = Long.reverse(8979629528299587898L);
    private static int INDEX_PREFIX = (1280 >>> 71 | 1280 << -71) & ~0;
    private static int RANGE_END = Integer.reverse(8388608);
    private static int DIGEST_SIZE = 256 >>> 8 | 256 << -8;
    private static int INVALID_BITS = -257 >>> 95 | -257 << -95;
    private static int RANGE_START = Integer.reverse(0);
    private static int SHIFT_BASE = 2048 >>> 11 | 2048 << ~11 + 1;
    private static long SEED_LONG_C;
    private static int SUFFIX_OFFSET = Integer.reverse(536870912);
    private static long KEY_LONG_AX = Long.reverse(-7161271536196269766L);
    private static long KEY_LONG_Q = Long.reverse(8979629528299587898L);
    private static int SALT_LENGTH = 8192 >>> 236 | 8192 << ~236 + 1;
    private static int ERROR_FLAG = 2048 >>> 43 | 2048 << ~43 + 1;
    private static int ZERO_FLAG = 268435456 >>> 252 | 268435456 << -252;
    private static int MISMATCH_FLAG = Integer.reverse(0);
    private static int ERROR_MASK = (24576 >>> 205 | 24576 << -205) & ~0;
    private static long KEY_LONG_AH = Long.reverse(-7161271536196269766L);
    private static int VERSION_COUNT = Integer.reverse(2097152);
    private static final int CACHE_SIZE;
    private static int START_INDEX = (0 >>> 254 | 0 << ~254 + 1) & ~0;
    private static long KEY_LONG_H = Long.reverse(-7161271536196269766L);
    /**
     * One slot per table index, filled lazily by a(int, long); a non-null slot is returned as is
     * on every later call.
     */
    private static String[] decryptedCache;
    private static int SEPARATOR_INDEX = Integer.reverse(1610612736);
    /**
     * Passed to PBEKeySpec as its fourth argument, which is the requested key length in bits, not
     * the iteration count.
     */
    private static int ITERATION_COUNT = 131072 >>> 71 | 131072 << -71;
    private static long KEY_LONG_BB = Long.reverse(-2305843009213693952L);
    /**
     * Holds Base64 text that a(int, long) decodes and decrypts; the index written in
     * loadEncryptedTable is the index later passed through a stringSite call.
     */
    private static String[] ENCRYPTED_TABLE;
    private static long KEY_LONG_AE = Long.reverse(-7161271536196269766L);
    private static int TABLE_SIZE = 416 >>> 197 | 416 << -197;
    private static int PATTERN_LIMIT = 2621440 >>> 83 | 2621440 << -83;
    private static long KEY_LONG_AI = Long.reverse(-2305843009213693952L);
    private static long KEY_LONG_AF = Long.reverse(-2305843009213693952L);
    private static long KEY_LONG_X = Long.reverse(-7161271536196269766L);
    private static int OK_FLAG = Integer.reverse(Integer.MIN_VALUE);
    private static long KEY_LONG_Y = Long.reverse(-2305843009213693952L);
    private static int GROUP_SALT_INDEX = 9437184 >>> 244 | 9437184 << ~244 + 1;
    private static int FLAG_G = Integer.reverse(1073741824);
    private static int MASK_Z = (1792 >>> 8 | 1792 << -8) & ~0;
    private static int MASK_AD = (Integer.MIN_VALUE >>> 252 | Integer.MIN_VALUE << -252) & ~0;
    private static int KEY_BITS_BC = 6144 >>> 169 | 6144 << ~169 + 1;
    private static int ALGO_MASK_B = Integer.reverse(0);
    private static long KEY_LONG_D = Long.reverse(8979629528299587898L);
    private static int ALGO_MASK_C = Integer.reverse(-1);
    private static int DIFF_ACCUM = Integer.reverse(0);
    private static int START_OFFSET = Integer.reverse(0);
    private static long KEY_LONG_I = Long.reverse(-2305843009213693952L);
    private static int SALT_INDEX = (704 >>> 134 | 704 << ~134 + 1) & ~0;
    private static long KEY_LONG_AY = Long.reverse(-2305843009213693952L);
    private static int PATTERN_MASK = -1 >>> 66 | -1 << ~66 + 1;
    private static int LOOP_START = Integer.reverse(0);
    private static long KEY_LONG_F = Long.reverse(8979629528299587898L);
    private static long KEY_LONG_T = Long.reverse(8979629528299587898L);
    private static long KEY_LONG_BA = Long.reverse(-7161271536196269766L);
    private static long KEY_LONG_M = Long.reverse(8979629528299587898L);
    private static int MATCH_FLAG = Integer.reverse(0);
    private static int TABLE_LENGTH = 26 >>> 225 | 26 << ~225 + 1;
    private static int SPLIT_INDEX = Integer.reverse(Integer.MIN_VALUE);
    private static final String SUFFIX;

    static {
        // Field initializers run in textual order before this block, so TABLE_LENGTH, TABLE_SIZE
        // and the key fields already hold their values. Both arrays must be allocated and the
        // table loaded before PREFIX, SUFFIX and ALPHABET are set, because those calls reach
        // a(int, long), which reads both arrays.
        decryptedCache = new String[TABLE_LENGTH];
        ENCRYPTED_TABLE = new String[TABLE_SIZE];
        loadEncryptedTable();
        CACHE_SIZE = VERSION_COUNT;
        // The long argument is XORed into the key inside a(int, long), so each index must stay
        // paired with the key value it was produced for.
        PREFIX = stringSite0(INDEX_PREFIX, KEY_LONG_AX ^ KEY_LONG_AY);
        SUFFIX = stringSite1(SALT_INDEX, KEY_LONG_BA ^ KEY_LONG_BB);
        ALPHABET = stringSite2(KEY_BITS_BC, MASK_LONG_BD).toCharArray();
    }

    // links each string call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The call site starts with a handle adapted by asType to the requested type, so the
        // caller's invokeExact must use exactly that type; an incompatible type makes asType
        // throw, and the catch below reports it.
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHashChecker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 23, 67),
                            PasswordHashChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked with the requested name and
            // type in the message and the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70) + name
                    + StringDecoder7.D("", (byte) 23, 68) + type.toString(), e);
        }
    }

    /**
     * Any failure is rethrown unchanged through rethrow; because this runs from the static
     * initializer, the JVM wraps anything that is not an Error in ExceptionInInitializerError.
     */
    private static void loadEncryptedTable() {
        try {
            SEED_LONG_C = 6670929577804593465L;
            long key = SEED_LONG_C ^ 0xc2e93a828b5178d7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight key bytes, most significant first: shifting left by i*8
            // moves byte i to the top and >>> 56 brings it down, so 0x1122334455667788L yields
            // 0x11, 0x22, and so on up to 0x88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int idx = 1;
            // Only the switch cases whose labels are below idx are reached, and a later case would
            // overwrite indexes that an earlier one set.
            for (int i = 0; i < idx; i++) {
                switch (i) {
                    case 0: {
                        // Each entry comes from a StringDecoder7 call; its position must match the
                        // index that a stringSite call later hands to a(int, long).
                        ENCRYPTED_TABLE[0] = StringDecoder7.E("", (byte) 86, 69);
                        ENCRYPTED_TABLE[1] = StringDecoder7.A("", (byte) 86, 65);
                        ENCRYPTED_TABLE[2] = StringDecoder7.E("", (byte) 86, 69);
                        ENCRYPTED_TABLE[3] = StringDecoder7.F("", (byte) 86, 70);
                        ENCRYPTED_TABLE[4] = StringDecoder7.B("", (byte) 86, 66);
                        ENCRYPTED_TABLE[5] = StringDecoder7.E("", (byte) 86, 69);
                        ENCRYPTED_TABLE[6] = StringDecoder7.D("", (byte) 86, 68);
                        ENCRYPTED_TABLE[7] = StringDecoder7.B("", (byte) 86, 66);
                        ENCRYPTED_TABLE[8] = StringDecoder7.D("", (byte) 86, 68);
                        ENCRYPTED_TABLE[9] = StringDecoder7.A("", (byte) 86, 65);
                        ENCRYPTED_TABLE[10] = StringDecoder7.D("", (byte) 86, 68);
                        ENCRYPTED_TABLE[11] = StringDecoder7.C("", (byte) 86, 67);
                        ENCRYPTED_TABLE[12] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    }
                    case 1: {
                        ENCRYPTED_TABLE[0] = StringDecoder7.B("", (byte) 86, 66);
                        ENCRYPTED_TABLE[1] = StringDecoder7.A("", (byte) 86, 65);
                        ENCRYPTED_TABLE[2] = StringDecoder7.E("", (byte) 86, 69);
                        ENCRYPTED_TABLE[3] = StringDecoder7.D("", (byte) 86, 68);
                        ENCRYPTED_TABLE[4] = StringDecoder7.F("", (byte) 86, 70);
                        ENCRYPTED_TABLE[5] = StringDecoder7.D("", (byte) 86, 68);
                        ENCRYPTED_TABLE[6] = StringDecoder7.E("", (byte) 86, 69);
                        ENCRYPTED_TABLE[7] = StringDecoder7.F("", (byte) 86, 70);
                        ENCRYPTED_TABLE[8] = StringDecoder7.B("", (byte) 86, 66);
                        ENCRYPTED_TABLE[9] = StringDecoder7.A("", (byte) 86, 65);
                        ENCRYPTED_TABLE[10] = StringDecoder7.E("", (byte) 86, 69);
                        ENCRYPTED_TABLE[11] = StringDecoder7.F("", (byte) 86, 70);
                        ENCRYPTED_TABLE[12] = StringDecoder7.D("", (byte) 86, 68);
                        break;
                    }
                    case 2: {
                        ENCRYPTED_TABLE[0] = StringDecoder7.D("", (byte) 86, 68);
                        break;
                    }
                    case 4: {
                        ENCRYPTED_TABLE[0] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave this method without being declared; its
            // RuntimeException return type only lets the throw statement compile.
            throw rethrow(t);
        }
    }

    /**
     * Turns the cost value parsed from the hash into a round count. A value with any INVALID_BITS
     * bit set is rejected with IllegalArgumentException naming the value; otherwise the result is
     * SHIFT_BASE << val, so a value of 10 gives 1024 times SHIFT_BASE and each step up doubles it.
     */
    private static int shiftChecked(int val) {
        if ((val & INVALID_BITS) != 0) {
            throw new IllegalArgumentException(stringSite3(ERROR_MASK, KEY_LONG_M) + val);
        }
        return SHIFT_BASE << val;
    }

    /**
     * MATCH_FLAG and MISMATCH_FLAG are Integer.reverse(0), which is 0, so those paths return
     * false; OK_FLAG is Integer.reverse(Integer.MIN_VALUE), which is 1, so only a full byte match
     * returns true. A null hash throws NullPointerException at the first line.
     */
    public static boolean checkPassword(String password, String hash) {
        // Removes the first START_OFFSET characters and as many trailing characters as the
        // decrypted stringSite4 text is long; a hash too short for both throws
        // StringIndexOutOfBoundsException.
        String encrypted = hash.substring(START_OFFSET, hash.length() - stringSite4(SUFFIX_OFFSET, KEY_LONG_Q).length());
        // split treats its argument as a regex. The token at SPLIT_INDEX becomes the middle of the
        // pattern below, and a hash with too few tokens throws ArrayIndexOutOfBoundsException.
        String salt = encrypted.split(stringSite5(PATTERN_LIMIT & PATTERN_MASK, KEY_LONG_T))[SPLIT_INDEX];

        // a short first token selects the alternative pattern
        Pattern pattern = Pattern.compile(stringSite6(SEPARATOR_INDEX, KEY_LONG_X ^ KEY_LONG_Y) + salt + stringSite7(MASK_Z & MASK_BITS_A, MASK_LONG_AB));
        // The test is inclusive, so a token exactly LENGTH_LIMIT characters long also takes the
        // alternative pattern.
        if (salt.length() <= LENGTH_LIMIT) {
            pattern = Pattern.compile(stringSite8(MASK_AD, KEY_LONG_AE ^ KEY_LONG_AF) + salt + stringSite9(GROUP_SALT_INDEX, KEY_LONG_AH ^ KEY_LONG_AI));
        }

        // matches() requires the whole stripped string to fit the pattern, not just a prefix of
        // it.
        Matcher matcher = pattern.matcher(encrypted);
        if (!matcher.matches()) {
            return MATCH_FLAG != 0;
        }

        // Group numbers ZERO_FLAG and SALT_LENGTH must name capturing groups in both patterns; a
        // non-numeric cost group throws NumberFormatException.
        int rounds = shiftChecked(Integer.parseInt(matcher.group(ZERO_FLAG)));
        // Uses the URL-safe Base64 alphabet with '-' and '_'; characters outside it throw
        // IllegalArgumentException.
        byte[] loadedSalt = Base64.getUrlDecoder().decode(matcher.group(SALT_LENGTH));
        // copyOfRange pads with zero bytes if RANGE_END passes the decoded length. The bytes from
        // saltBytes.length onward are treated as the stored key bytes.
        byte[] saltBytes = Arrays.copyOfRange(loadedSalt, RANGE_START, RANGE_END);

        char[] alphabet = ALPHABET;
        for (int i = LOOP_START, l = alphabet.length; i < l; i++) {
            char c = alphabet[i];

            // diff is reset for each candidate so that mismatches from one character do not carry
            // into the next.
            int diff = DIFF_ACCUM;
            // String concatenation turns a null password into the text "null" rather than
            // throwing.
            char[] passwdChars = (password + c).toCharArray();
            byte[] pbk = deriveKey(passwdChars, saltBytes, rounds);
            // A failed derivation ends the whole check at once instead of moving on to the next
            // character.
            if (pbk == null) {
                return MISMATCH_FLAG != 0;
            }
            // ORs the XOR of every byte pair into diff without stopping at the first difference,
            // so diff is zero only if all pbk.length bytes agree. For example, a stored 0x5A
            // against a derived 0x5B adds 0x01. Stored bytes past pbk.length are ignored, and
            // loadedSalt must hold at least saltBytes.length + pbk.length bytes or indexing
            // throws.
            for (int j = START_INDEX; j < pbk.length; j++) {
                diff |= loadedSalt[saltBytes.length + j] ^ pbk[j];
            }

            if (diff == 0) {
                return OK_FLAG != 0;
            }
        }

        // Reached when every character of ALPHABET has been tried without a match.
        return MISMATCH_FLAG != 0;
    }

    /**
     * Returns the encoded derived key, or null after logging if the spec or algorithm is rejected.
     * A new SecretKeyFactory is obtained on each call, and checkPassword makes one call per
     * alphabet character.
     */
    private static byte[] deriveKey(char[] c, byte[] saltBytes, int rounds) {
        // PBEKeySpec takes the iteration count third and the key length in bits fourth, so rounds
        // sets the work and ITERATION_COUNT sets the requested length.
        PBEKeySpec spec = new PBEKeySpec(c, saltBytes, rounds, ITERATION_COUNT);

        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance(stringSite10(ALGO_MASK_B & ALGO_MASK_C, KEY_LONG_D));
            return skf.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            LoginLogger.logException(stringSite11(ERROR_FLAG, KEY_LONG_F), e);
        } catch (NoSuchAlgorithmException e) {
            LoginLogger.logException(stringSite12(FLAG_G, KEY_LONG_H ^ KEY_LONG_I), e);
        }
        return null;
    }

    /**
     * Decrypts ENCRYPTED_TABLE[index] on first use and caches the UTF-8 text. Later calls with the
     * same index return the cached string without using runtimeSeed, so only the seed given on the
     * first call for an index decides its text. An index outside the arrays throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(int index, long runtimeSeed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two fixed values to form the key, then split into eight bytes the
        // same way as in loadEncryptedTable.
        long key = runtimeSeed ^ 7L ^ 0xc2e93a828b5178d7L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("", (byte) 94, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Uses the standard Base64 decoder here, unlike the URL-safe one in checkPassword. A
            // wrong key or corrupt data makes doFinal throw one of the declared checked
            // exceptions.
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_TABLE[index]));
            decryptedCache[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Throws any Throwable, checked or not, without wrapping; the generic cast is unchecked, so
     * the original object reaches the caller.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use through the bootstrap handle, or records the LinkageError so that
     * every later call rethrows the same error. Each stringSite method owns one slot: slot 1
     * belongs to bootstrapHandle, and stringSite1 through stringSite12 use slots 2 through 13,
     * filling all 14.
     */
    private static String stringSite0(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static call type (int, long) returning String exactly, so the
            // String cast is part of the signature; dropping it would change the type and throw
            // WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            // Rethrows whatever the target throws, including the decryptor's checked exceptions,
            // without wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Caches the bootstrap method handle in slot 1, so the reflective lookup runs at most once
        // per successful link.
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordHashChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so that the same
                // sticky-error path as the call sites applies.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameters of bootstrap exactly, or findStatic fails to find it.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        // Must equal the type each stringSite passes to invokeExact, since site() compares the
        // linked target against it.
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String stringSite1(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                // Same linking pattern as stringSite0, in slot 2.
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite2(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                // Same pattern, slot 3; ALPHABET is built from this site during static
                // initialization.
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite3(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                // Slot 4 supplies the message prefix used by shiftChecked.
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite4(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                // Slot 5 supplies the text whose length is cut from the end of the hash.
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite5(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                // Slot 6 supplies the split pattern applied to the stripped hash.
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite6(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                // Slots 7 and 8 supply the text around the token in the default pattern.
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite7(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite8(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                // Slots 9 and 10 supply the text around the token in the alternative pattern.
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite9(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite10(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                // Slot 11 supplies the key factory algorithm name for deriveKey.
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite11(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                // Slots 12 and 13 supply the two log messages in deriveKey.
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite12(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds one result per slot: either a linked value or the LinkageError from linking it, never
     * replaced once set.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, so when threads race the losers
            // receive the winner's entry and every caller shares one link.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown on every access, so a failed link is never retried.
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. A result that is not a CallSite, or
         * whose target type differs from args[2], raises an exception inside the try, so it is
         * reported as BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                // Requires the factory to take at least two parameters with a Lookup first, which
                // is the shape of a bootstrap method.
                if (factory.type().parameterCount() < 2 ||
                        factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the factory's result through an identity handle for the class in args[2],
                // so invoke converts it to that type or throws, which is then wrapped.
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned directly; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException each map to their Error form and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            // The cause is the exception's own cause when present, or the exception itself.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, available to the nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
