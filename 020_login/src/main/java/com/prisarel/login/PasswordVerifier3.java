/*
 * Checks a password against a stored hash string, using a separator, hash-algorithm name and list
 * of candidate characters that are decrypted from a string table. The static initializer computes
 * the integer and key constants, fills the encrypted table through loadStrings, and resolves the
 * tag and candidate strings. verifyPassword2 resolves the separator and algorithm name the same
 * way when it is called. Each linked* method reaches method a through a MutableCallSite built by
 * bootstrap method c, and a decrypts one table slot and caches the result. CallSiteCache keeps one
 * built site, handle or linkage failure per slot, so later calls reuse the first stored result.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends PasswordHasher for deriveKey, which verifyPassword2 calls once per candidate character.
 */
public class PasswordVerifier3 extends PasswordHasher {
    private static long separatorKeyB;
    private static int tagIndex;
    private static int costIndex;
    private static int decryptedCount;
    private static int saltStart;
    private static int matchResult;
    private static final char[] salts;
    /**
     * Reversing 0 gives 0, so the separator is read from table slot 0.
     */
    private static int separatorIndex = Integer.reverse(0);
    private static long saltsKeyA;
    private static int pepperStart;
    private static final int loops;
    private static int noMatchResult;
    private static int diffStart;
    private static int iterationBase;
    private static long algorithmKeyB;
    private static long stringKey;
    private static long algorithmKeyA;
    private static int keyLength;
    private static int malformedResult;
    private static String[] encrypted;
    private static final String tag;
    private static long tagKeyB;
    private static int loopsValue;
    private static int hashIndex;
    private static int encryptedCount;
    private static int hashStart;
    private static int partCount;
    private static long tagKeyA;
    private static int saltEnd;
    /**
     * Every string lookup passes the XOR of its A and B keys, never either key alone.
     */
    private static long separatorKeyA = Long.reverse(-8603811463062282701L);
    private static int saltsIndex;
    private static String[] decrypted;
    private static int algorithmIndex;
    private static long saltsKeyB;

    // The constants are written as bit rotations and reversals of other values.
    static {
        // Shift distances on an int use only their low five bits, so a shift by 172 acts as a
        // shift by 12; the paired >>> and << form a rotation.
        separatorKeyB = Long.reverse(-6773413839565225984L);
        // Integer.reverse mirrors the bit order: 536870912 is bit 29 alone, which moves to bit 2,
        // so a stored hash must split into 4 parts.
        partCount = Integer.reverse(536870912);
        // Any rotation of 0 is 0, so a malformed stored hash makes verifyPassword2 return false.
        malformedResult = (0 >>> 172 | 0 << -172) & ~0;
        // Bit 31 reversed becomes bit 0, so the iteration base is 1.
        iterationBase = Integer.reverse(Integer.MIN_VALUE);
        // 8388608 is bit 23, and rotating it right by 22 gives 2, so the cost is read from the
        // third part.
        costIndex = 8388608 >>> 22 | 8388608 << -22;
        // -1073741824 has only bits 31 and 30 set, which reverse to bits 0 and 1, giving 3, the
        // last part.
        hashIndex = Integer.reverse(-1073741824);
        saltStart = Integer.reverse(0);
        // ~151 + 1 equals -151, so this is a right rotation by 151, which is 23 modulo 32; bit 31
        // moves to bit 8, giving 256.
        saltEnd = (Integer.MIN_VALUE >>> 151 | Integer.MIN_VALUE << ~151 + 1) & ~0;
        pepperStart = Integer.reverse(0);
        algorithmIndex = Integer.reverse(Integer.MIN_VALUE);
        algorithmKeyA = Long.reverse(-8603811463062282701L);
        algorithmKeyB = Long.reverse(-6773413839565225984L);
        keyLength = Integer.reverse(2097152);
        diffStart = Integer.reverse(0);
        hashStart = (0 >>> 241 | 0 << ~241 + 1) & ~0;
        // 2097152 is bit 21, and 245 modulo 32 is 21, so the rotation gives 1 and a match returns
        // true.
        matchResult = 2097152 >>> 245 | 2097152 << ~245 + 1;
        noMatchResult = Integer.reverse(0);
        // Bit 12 rotated right by 170, which is 10 modulo 32, gives 4 slots in the decrypted
        // cache.
        decryptedCount = 4096 >>> 170 | 4096 << -170;
        encryptedCount = Integer.reverse(536870912);
        loopsValue = (16384 >>> 36 | 16384 << ~36 + 1) & ~0;
        tagIndex = (Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254) & ~0;
        tagKeyA = Long.reverse(-8603811463062282701L);
        tagKeyB = Long.reverse(-6773413839565225984L);
        saltsIndex = Integer.reverse(-1073741824);
        saltsKeyA = Long.reverse(-8603811463062282701L);
        saltsKeyB = Long.reverse(-6773413839565225984L);
        // Both tables must exist before loadStrings writes encrypted and before a reads or fills
        // decrypted.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must run before linkedTag and linkedSalts, because a decrypts entries from encrypted.
        loadStrings();
        loops = loopsValue;
        tag = linkedTag(tagIndex, tagKeyA ^ tagKeyB);
        // The string in slot 3 becomes the characters that verifyPassword2 appends to the
        // password, one at a time.
        salts = linkedSalts(saltsIndex, saltsKeyA ^ saltsKeyB).toCharArray();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants before it becomes the cipher key.
        long mixedKey = key ^ 0x45L ^ 0x72544339af9ac93bL;
        // Decryption runs only while the slot is still null; later calls return the cached string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (58 + 11),
                        (byte) (33 + 50), (byte) (31 + 16), (byte) (20 + 47), (byte) (43 + 23), (byte) (23 + 44),
                        (byte) (3 + 44), (byte) (22 + 58), (byte) (59 + 16), (byte) (12 + 55), (byte) (46 + 37),
                        (byte) (5 + 48), (byte) (75 + 5), 97, (byte) (78 + 22), 100, (byte) (56 + 49), (byte) (78 + 32),
                        (byte) (26 + 77)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is turned into an unchecked exception, so
                // callers declare nothing for it.
                throw new RuntimeException(StringDecoder7.B("\u00ea\u00f7\u00f6\u00b9\u00f9\u00f5\u00f0\u00f9\u0104\u00f3\u00c0\u00fe\u0102\u00fb\u00fe\u0104\u00c6\u0453\u0452\u0456\u045c\u0455\u0450\u0452\u0451\u0468",
                        (byte) 4, 66));
            }
            // Splits the 64-bit key into eight bytes, most significant first: byte i is moved to
            // the top by << i*8 and then brought down by >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is an 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is standard Base64 text; the decrypted bytes are read as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Fills the encrypted table with the Base64 text that a later decrypts slot by slot.
     */
    private static void loadStrings() {
        try {
            stringKey = -3713009307932387055L;
            long key = stringKey ^ 0x72544339af9ac93bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (11 + 58), 83,
                    (byte) (11 + 36), (byte) (22 + 45), (byte) (62 + 4), (byte) (31 + 36), (byte) (19 + 28),
                    (byte) (76 + 4), (byte) (32 + 43), (byte) (22 + 45), (byte) (65 + 18), (byte) (2 + 51), 80,
                    (byte) (18 + 79), (byte) (75 + 25), (byte) (86 + 14), (byte) (101 + 4), (byte) (69 + 41),
                    (byte) (40 + 63)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (31 + 38),
                    (byte) (35 + 48)}, StandardCharsets.UTF_8));
            // Splits the key into big-endian bytes in the same way as a does.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, only step 0 runs.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Slots line up with the index fields: 0 is the separator, 1 the algorithm
                        // name, 2 the tag and 3 the candidate characters.
                        encrypted[0] = StringDecoder7.D("\u0574\u05a1\u057a\u05a3\u057b\u0566\u059d\u056d\u058d\u05a3\u0582\u0577",
                                (byte) 126, 68);
                        encrypted[1] = StringDecoder7.E("\u0571\u0584\u0583\u05b7\u05a4\u0591\u0583\u05a5\u0591\u0595\u0595\u058d\u05ac\u0592\u0589\u05ba\u058d\u05ac\u05ae\u0580\u05a2\u05c6\u058d\u058e",
                                (byte) 126, 69);
                        encrypted[2] = StringDecoder7.F("\u0571\u0584\u0583\u05b7\u05a4\u0591\u0583\u05a5\u0591\u0595\u0595\u058d\u05ac\u0592\u0589\u05ba\u058d\u05ac\u05ae\u0580\u05a2\u05c6\u058d\u058e",
                                (byte) 126, 70);
                        encrypted[3] = StringDecoder7.C("\u05a7\u05a5\u0563\u05a4\u0598\u056d\u0577\u05aa\u0588\u05af\u0581\u05a1\u056d\u05a1\u056f\u0583\u0597\u058b\u05a4\u0593\u05ab\u059c\u059b\u05a9\u0597\u05b4\u058d\u05b0\u057e\u05b8\u05a0\u05b8\u0597\u05c9\u0594\u05b5\u0596\u0598\u05bb\u05cb\u05b0\u05b0\u05c9\u05a8\u05c6\u05bd\u058c\u058e\u05cd\u05c1\u05b2\u05d6\u05a4\u058f\u05aa\u0595\u059e\u05b3\u05cc\u05d9\u05d9\u05b4\u05b7\u05e2\u05a2\u05d9\u05d4\u05a7\u05ea\u05ad\u05b8\u05bc\u05ce\u05e0\u05df\u05bb\u05cf\u05af\u05cf\u05c5\u05b1\u05cc\u05ed\u05d8\u05ae\u05c5\u05c2\u05c3",
                                (byte) 126, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("\u05a9\u057e\u05ab\u0593\u0588\u058e\u0595\u058b\u059b\u0573\u0589\u0582",
                                (byte) 126, 69);
                        encrypted[1] = StringDecoder7.D("\u0566\u0579\u0578\u05ac\u0599\u0586\u0578\u059a\u0586\u058a\u058c\u0581\u05ad\u0585\u05af\u0589\u05a1\u0587\u0595\u05b1\u0590\u05ab\u0582\u0583",
                                (byte) 126, 68);
                        encrypted[2] = StringDecoder7.D("\u0566\u0579\u0578\u05ac\u0599\u0586\u0578\u059a\u0586\u058a\u058c\u0594\u0586\u0586\u0589\u0594\u05ae\u05b1\u056c\u0585\u05b1\u05ab\u0582\u0583",
                                (byte) 126, 68);
                        encrypted[3] = StringDecoder7.B("\u01f3\u01f1\u01af\u01f0\u01e4\u01b9\u01c3\u01f6\u01d4\u01fb\u01cd\u01ed\u01b9\u01ed\u01bb\u01cf\u01e3\u01d7\u01f0\u01df\u01f7\u01e8\u01e7\u01f5\u01e3\u0200\u01d9\u01fc\u01ca\u0204\u01ec\u0204\u01e3\u0215\u01e0\u0201\u01e2\u01e4\u0207\u0217\u01fc\u01fc\u0215\u01f4\u0212\u0209\u01d8\u01da\u0219\u020d\u01fe\u0222\u01f0\u01db\u01f6\u01e1\u01ea\u01ff\u0218\u0225\u0225\u0200\u0203\u022e\u01ee\u0225\u0220\u01f3\u0236\u01f9\u0204\u0208\u021a\u022c\u0229\u021d\u0220\u01fc\u023a\u021e\u0244\u020e\u0211\u0224\u01fa\u0247\u020e\u020f",
                                (byte) 126, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("\u01d0\u01ab\u01b2\u01bf\u01b6\u01ef\u01ef\u01b9\u01f3\u01eb\u01db\u01ec\u01ec\u01cf\u01ed\u01db\u01d4\u01ef\u01e0\u01d8\u0204\u01db\u020b\u01db\u020d\u01c9\u01fd\u01fc\u01dd\u01fb\u01ca\u01df",
                                (byte) 126, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("\u01c4\u01c9\u01c9\u01cd\u01d8\u01e7\u01eb\u01d5\u01fc\u01bb\u01be\u01d4\u01f9\u01ca\u01ff\u01f9\u0202\u01d1\u01df\u01e6\u01d1\u01e1\u01ce\u01cf",
                                (byte) 126, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, so a failure here escapes the static initializer
            // as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Checks a password against a stored hash, trying each salt character appended to the password.
    public static boolean verifyPassword2(String password, String storedHash) {
        // String.split treats the separator as a regular expression. The separator is resolved
        // through the call site cached in slot 3.
        String[] parts = storedHash.split(linkedSeparator(separatorIndex, separatorKeyA ^ separatorKeyB));
        if (parts.length != partCount) {
            return malformedResult != 0;
        }
        // With a base of 1, a cost field of "12" gives 1 << 12 = 4096 iterations. A non-numeric
        // field throws NumberFormatException.
        int iterations = iterationBase << Integer.parseInt(parts[costIndex]);
        // The hash field uses the URL-safe Base64 alphabet, and invalid text throws
        // IllegalArgumentException.
        byte[] decoded = Base64.getUrlDecoder().decode(parts[hashIndex]);
        // If the decoded bytes are shorter than saltEnd, copyOfRange pads the salt with zero
        // bytes.
        byte[] salt = Arrays.copyOfRange(decoded, saltStart, saltEnd);
        char[] chars = salts;
        int length = chars.length;
        // Tries each candidate character in turn. With no candidates the loop is skipped and the
        // result is false.
        for (int index = pepperStart; index < length; index++) {
            char pepper = chars[index];
            byte[] hash = deriveKey(linkedHashName(algorithmIndex, algorithmKeyA ^ algorithmKeyB),
                    (password + pepper).toCharArray(), salt, iterations, keyLength);
            int diff = diffStart;
            for (int offset = hashStart; offset < hash.length; offset++) {
                // The stored hash follows the salt in the decoded bytes. ORing every XOR keeps the
                // loop going to the last byte rather than stopping at the first mismatch, and diff
                // stays 0 only if every byte matches.
                diff |= decoded[salt.length + offset] ^ hash[offset];
            }
            if (diff == 0) {
                return matchResult != 0;
            }
        }
        return noMatchResult != 0;
    }

    // Bootstrap method, looked up by name from bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, then asType adapts it to
            // the (int, long) -> String type expected by invokeExact.
            return new MutableCallSite(lookup.findStatic(PasswordVerifier3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04c7\u04e9\u04eb\u04cb\u04ef\u050e\u0506\u051c\u0508\u04d7\u0515\u050b\u0519\u0513\u04dc\u0501\u0523\u0522\u051a\u0520\u051a\u04ef",
                    (byte) 78, 68), PasswordVerifier3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u086b\u086a\u086e\u0874\u086d\u0868\u086a\u0869\u0880\u04f3",
                    (byte) 78, 68) + s
                    + StringDecoder7.D("\u04d9", (byte) 78, 68)
                    + type.toString(), e);
        }
    }

    /**
     * T is erased, so the cast does not check the type, and a checked throwable leaves without
     * being wrapped. The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call builds the call site; a LinkageError is stored too, so later
     * calls rethrow that same error through get().
     */
    private static String linkedTag(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type, which siteType supplies and
            // site verifies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c. A ReflectiveOperationException is converted by failure so that
     * it can be stored as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PasswordVerifier3.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature: Lookup, String, MethodType returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every linked call site target must have: (int, long) returning String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkedTag, cached in cell 2.
     */
    private static String linkedSalts(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3. It passes the same name as linkedTag, which does not matter because c ignores the
     * name when it builds the target.
     */
    private static String linkedSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the algorithm name passed to deriveKey.
     */
    private static String linkedHashName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable entry per cell: either a value or a linkage error to rethrow.
     */
    private static final class CallSiteCache {
        /**
         * Cells: 0 tag site, 1 bootstrap handle, 2 candidate site, 3 separator site, 4
         * algorithm-name site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry is stored first, and returning cells.get lets
            // threads that race here share that entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Expects arguments as lookup, name and type, so arguments[2] is the type the target must
         * match exactly.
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

        /**
         * If the cause is already a LinkageError it is reused; otherwise the reflective exception
         * is mapped to the matching error, or IncompatibleClassChangeError by default.
         */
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
            // Keeps the underlying cause if there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows without wrapping, in the same way as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
