/*
 * Checks a password against a stored string by splitting the string into four parts, reading a
 * cost from part 2 and a Base64 salt from part 3, then deriving a key for the password with each
 * alphabet character appended and comparing it with the salt bytes after the first 256. The
 * separator, derivation name, alphabet and label are held encrypted in encodedStrings and
 * decrypted on first use by a(int, long), reached through method-handle call sites built by the
 * bootstrap method c. CallSiteCache keeps each linked site, or the linkage error it raised, in one
 * of five cells. The static block must allocate the string arrays and run initStrings before any
 * of these decodes.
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

public class PasswordVerifier2 extends PasswordHasher2 {
    private static int saltPartIndex;
    private static String[] encodedStrings;
    private static int expectedParts;
    private static int noMatchResult;
    private static String[] decodedStrings;
    private static long separatorKeyMask;
    private static int matchResult;
    private static int alphabetStart;
    /**
     * The pattern x >>> n | x << -n rotates x right by n, because Java masks int shift distances
     * to their low five bits; with x = 0 every term is 0, so the separator lives in slot 0.
     */
    private static int separatorIndex = 0 >>> 101 | 0 << ~101 + 1;
    private static final int presetConstant;
    private static long labelKeyMask;
    private static int diffStart;
    private static int saltStart;
    private static int costBase;
    private static int presetValue;
    private static int labelIndex;
    private static int alphabetIndex;
    private static long derivationNameKey;
    private static int keyLength;
    private static int initialDiff;
    private static int costPartIndex;
    /**
     * Characters are tried one at a time as a suffix to the password in verifyPassword.
     */
    private static final char[] alphabet;
    private static final String decryptedLabel;
    private static long stringKeySeed;
    private static int lengthMismatchResult;
    private static int derivationNameIndex;
    private static int saltEnd;
    private static int encodedStringCount;
    private static long alphabetKey;
    /**
     * Field initializers and static blocks run in textual order, so this key and separatorIndex
     * are set before the static block runs.
     */
    private static long separatorKey = Long.reverse(-1199392335444114286L);
    private static long labelKey;
    private static int decodedStringCount;

    // constant values are kept in their shifted/reversed form
    static {
        separatorKeyMask = Long.reverse(1008806316530991104L);
        // Worked rotation: 98 & 31 = 2 gives 16 >>> 2 = 4, and -98 & 31 = 30 pushes 16 << 30 past
        // bit 31 to 0, so a stored string must have 4 parts.
        expectedParts = (16 >>> 98 | 16 << -98) & ~0;
        lengthMismatchResult = Integer.reverse(0);
        // 222 & 31 = 30, and 2^30 rotated right by 30 is 1, so the work factor in verifyPassword
        // is 1 << cost.
        costBase = 1073741824 >>> 222 | 1073741824 << -222;
        // Integer.reverse mirrors the bit order: bit 30 moves to bit 1, giving 2; on the next line
        // bits 31 and 30 move to bits 0 and 1, giving 3.
        costPartIndex = Integer.reverse(1073741824);
        saltPartIndex = Integer.reverse(-1073741824);
        saltStart = 0 >>> 228 | 0 << ~228 + 1;
        // 196 & 31 = 4, so 4096 >>> 4 = 256 while the left term overflows to 0: the first 256 salt
        // bytes form the derivation salt.
        saltEnd = 4096 >>> 196 | 4096 << ~196 + 1;
        alphabetStart = Integer.reverse(0);
        derivationNameIndex = (256 >>> 8 | 256 << -8) & ~0;
        derivationNameKey = Long.reverse(-2208198651975105390L);
        keyLength = 16 >>> 58 | 16 << -58;
        initialDiff = (0 >>> 68 | 0 << ~68 + 1) & ~0;
        diffStart = (0 >>> 233 | 0 << -233) & ~0;
        // Reversing Integer.MIN_VALUE yields 1, so a match returns true; the no-match and
        // length-mismatch values are 0 and return false.
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        noMatchResult = (0 >>> 238 | 0 << ~238 + 1) & ~0;
        // Both counts reverse to 4, one slot for each decoded constant at indices 0 to 3.
        decodedStringCount = Integer.reverse(536870912);
        encodedStringCount = Integer.reverse(536870912);
        labelIndex = 4194304 >>> 21 | 4194304 << -21;
        labelKey = Long.reverse(-1199392335444114286L);
        labelKeyMask = Long.reverse(1008806316530991104L);
        presetValue = (33554432 >>> 111 | 33554432 << -111) & ~0;
        alphabetIndex = (3 >>> 64 | 3 << ~64 + 1) & ~0;
        alphabetKey = Long.reverse(-2208198651975105390L);
        // Both arrays must exist before initStrings fills encodedStrings and before any decode,
        // because a() reads and caches by index.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
        // labelIndex is 2, and the masked key here equals the separator's masked key.
        decryptedLabel = linkDecodeA(labelIndex, labelKey ^ labelKeyMask);
        presetConstant = presetValue;
        // A shift distance of 64 masks to 0, so alphabetIndex keeps its value 3.
        alphabet = linkDecodeB(alphabetIndex, alphabetKey).toCharArray();
    }

    /**
     * A null storedString throws NullPointerException at the split, and a non-numeric cost part
     * throws NumberFormatException.
     */
    public static boolean verifyPassword(String password, String storedString) {
        // String.split treats the decoded separator as a regular expression.
        String[] splittedSNumber = storedString.split(linkDecodeC(separatorIndex, separatorKey ^ separatorKeyMask));
        // Any count other than four parts returns false before any key is derived.
        if (splittedSNumber.length != expectedParts)
            return lengthMismatchResult != 0;
        // The shift distance is masked too: a cost of "10" gives 1024, but "33" gives 2.
        int worker = costBase << Integer.parseInt(splittedSNumber[costPartIndex]);
        // This uses the URL-safe alphabet; illegal characters throw IllegalArgumentException.
        byte[] salt = Base64.getUrlDecoder().decode(splittedSNumber[saltPartIndex]);
        // copyOfRange pads with zero bytes when the salt is shorter, so preshared is 256 bytes
        // long. The loop below still reads salt[256 + i], which throws
        // ArrayIndexOutOfBoundsException if the decoded salt lacks those trailing bytes.
        byte[] preshared = Arrays.copyOfRange(salt, saltStart, saltEnd);
        char[] characters = alphabet;
        int length = characters.length;
        for (int index = alphabetStart; index < length; index++) {
            char c = characters[index];
            // The derivation algorithm name comes from slot 1. The same preshared salt, work
            // factor and key length are used for each candidate character.
            byte[] derivated = deriveKey(linkDecodeDerivation(derivationNameIndex, derivationNameKey), (password + c).toCharArray(), preshared, worker, keyLength);
            int invalidByte = initialDiff;
            // Differences are ORed together rather than returned on the first mismatch, so the
            // result is 0 only when every compared byte is equal.
            for (int i = diffStart; i < derivated.length; ++i)
                invalidByte |= salt[preshared.length + i] ^ derivated[i];
            // The first alphabet character that reproduces the stored bytes returns true; an empty
            // alphabet falls through to false.
            if (invalidByte == 0) return matchResult != 0;
        }
        return noMatchResult != 0;
    }

    // looked up by name from the bootstrap method c
    private static String a(int number, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is unmasked with two constants before its eight bytes become the cipher
        // key.
        key = key ^ 0x70 ^ 0x237468cf4cb90db5L;
        // Each slot is decrypted at most once by a successful call; later calls return the cached
        // string.
        if (decodedStrings[number] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // If the cipher or key factory lookup fails, the checked exception becomes a
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04e2\u04da\u04b0\u04d7\u04be\u04e2\u04dd\u04e1", (byte) 69, 66));
            }
            byte[] bytes = new byte[8];
            // The top byte comes first, and each later byte is shifted to the top and taken,
            // giving big-endian order: 0x0102030405060708 yields bytes 01 through 08.
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                bytes[i] = (byte) ((key << (i * 8)) >>> 56);
            // The IV is eight zero bytes, and DESKeySpec reads the first eight bytes of the array.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // encodedStrings[number] must already be set by initStrings; a null slot fails in the
            // Base64 decoder.
            decodedStrings[number] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[number])), StandardCharsets.UTF_8);
        }
        return decodedStrings[number];
    }

    // bootstrap method, looked up by name; links each call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordVerifier2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0530\u0552\u0554\u0534\u0558\u0577\u056f\u0585\u0571\u0540\u057e\u0574\u0582\u057c\u0545\u056a\u058c\u058b\u0583\u0589\u0583\u0558", (byte) 76, 70), PasswordVerifier2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04f0\u04e8\u04be\u04e5\u04cc\u04f0\u04eb\u04ef\u016a", (byte) 76, 65) + name + StringDecoder7.F("\u0542", (byte) 76, 70) + type.toString(), e);
        }
    }

    /**
     * Fills encodedStrings from StringDecoder7 results. Any throwable, checked or not, is rethrown
     * unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            stringKeySeed = 5269459853413669623L;
            long code = stringKeySeed ^ 0x237468cf4cb90db5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (code >>> 56);
            for (int i = 1; i < 8; ++i)
                bytes[i] = (byte) ((code << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With totalStrings at 1 the loop runs once with i = 0, so the case 0 branch sets all
            // four encoded slots.
            int totalStrings = 1;
            for (int i = 0; i < totalStrings; ++i) {
                switch(i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u0558\u0594\u0559\u0566\u0567\u057b\u055e\u0579\u05a0\u0576\u0571\u056a", (byte) 102, 69);
                        encodedStrings[1] = StringDecoder7.A("\u0184\u01bc\u01b6\u0197\u0196\u017b\u01b9\u01c5\u01c0\u01ce\u0197\u01ae\u01ba\u01c2\u018a\u0191\u01c8\u0193\u01d6\u01ab\u01b8\u01c7\u019e\u019f", (byte) 102, 65);
                        encodedStrings[2] = StringDecoder7.A("\u0184\u01bc\u01b6\u0197\u0196\u017b\u01b9\u01c5\u01c0\u01ce\u0197\u01ae\u01ba\u01c2\u018a\u0191\u01c8\u0193\u01d6\u01ab\u01b8\u01c7\u019e\u019f", (byte) 102, 65);
                        encodedStrings[3] = StringDecoder7.E("\u056d\u0597\u057b\u059f\u058f\u0592\u057a\u0599\u055e\u05a2\u0599\u0564\u0565\u057c\u0599\u058a\u057c\u057c\u0589\u059f\u059e\u056a\u0563\u059c\u0565\u05ab\u056d\u0583\u05b5\u0593\u058a\u0575\u059a\u05b0\u0596\u05b5\u059a\u05c1\u05bc\u0596\u05ad\u0594\u05bc\u059a\u05bb\u05b0\u0593\u0597\u0595\u05ab\u058d\u05bb\u05a8\u058b\u05cc\u059c\u05bc\u05b2\u05b6\u05d7\u05c7\u05b7\u0596\u05a5\u05a3\u05ce\u05cf\u05aa\u059b\u05b7\u05be\u05be\u05c3\u05b1\u05d0\u05b0\u05e6\u05e3\u05b9\u05d3\u05dc\u05e1\u05e6\u05e9\u05ed\u05de\u05b5\u05b6", (byte) 102, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u059c\u0554\u0553\u058c\u0557\u059f\u0582\u0594\u058c\u0574\u057d\u056a", (byte) 102, 70);
                        encodedStrings[1] = StringDecoder7.F("\u055b\u0593\u058d\u056e\u056d\u0552\u0590\u059c\u0597\u05a5\u056e\u055e\u0565\u05a1\u0581\u057a\u0585\u0576\u05aa\u0587\u0580\u0578\u0575\u0576", (byte) 102, 70);
                        encodedStrings[2] = StringDecoder7.D("\u0520\u0558\u0552\u0533\u0532\u0517\u0555\u0561\u055c\u056a\u0534\u0537\u0568\u0529\u0559\u052c\u053e\u056a\u0563\u053f\u0530\u053d\u053a\u053b", (byte) 102, 68);
                        encodedStrings[3] = StringDecoder7.F("\u056d\u0597\u057b\u059f\u058f\u0592\u057a\u0599\u055e\u05a2\u0599\u0564\u0565\u057c\u0599\u058a\u057c\u057c\u0589\u059f\u059e\u056a\u0563\u059c\u0565\u05ab\u056d\u0583\u05b5\u0593\u058a\u0575\u059a\u05b0\u0596\u05b5\u059a\u05c1\u05bc\u0596\u05ad\u0594\u05bc\u059a\u05bb\u05b0\u0593\u0597\u0595\u05ab\u058d\u05bb\u05a8\u058b\u05cc\u059c\u05bc\u05b2\u05b6\u05d7\u05c7\u05b7\u0596\u05a5\u05a3\u05ce\u05cf\u05aa\u059b\u05b7\u05be\u05be\u05c3\u05b1\u05cf\u05d7\u05c6\u05d4\u05bf\u05c7\u05c7\u05bf\u05dd\u05c5\u05d0\u05de\u05b5\u05b6", (byte) 102, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0573\u0588\u057a\u0591\u056b\u0591\u0590\u0579\u0560\u057c\u055f\u05a0\u0570\u0580\u0575\u057a\u05a8\u0589\u0579\u0589\u058a\u0588\u0575\u0576", (byte) 102, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u01c0\u0193\u0185\u0198\u01c2\u01c7\u01a4\u01aa\u01c3\u01a3\u0196\u0193", (byte) 102, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so a checked throwable escapes without a throws
     * clause; the RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this path's call site, created on first use. A LinkageError is stored so that
     * each later call rethrows the same error. invokeExact needs the exact (int, long) to String
     * shape, which the casts and argument types supply.
     */
    private static String linkDecodeA(int p1, long p2) {
        CallSiteCache ref = CallSiteCache.cells.get(0);
        if (ref == null) {
            try {
                ref = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()), null);
            } catch (LinkageError e) {
                ref = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Cell 1 caches the handle to c, shared by all four decode paths; reflective failures are
     * turned into LinkageErrors by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache ref = CallSiteCache.cells.get(1);
        if (ref == null) {
            try {
                ref = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier2.class, "c", createCallSiteType()), null);
            } catch (ReflectiveOperationException e) {
                ref = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                ref = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) ref.get();
    }
    /**
     * This shape must match c's parameters, or findStatic throws NoSuchMethodException.
     */
    private static MethodType createCallSiteType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }
    /**
     * The shape each call site target must have, which site() checks against the bootstrap result.
     */
    private static MethodType decodeStringType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }
    /**
     * Same as linkDecodeA but with cell 2; each path keeps its own cell and therefore links its
     * own call site.
     */
    private static String linkDecodeB(int p1, long p2) {
        CallSiteCache ref = CallSiteCache.cells.get(2);
        if (ref == null) {
            try {
                ref = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeStringType()), null);
            } catch (LinkageError e) {
                ref = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Uses cell 3 and decodes the split separator.
     */
    private static String linkDecodeC(int p1, long p2) {
        CallSiteCache ref = CallSiteCache.cells.get(3);
        if (ref == null) {
            try {
                ref = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()), null);
            } catch (LinkageError e) {
                ref = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
    /**
     * Uses cell 4 and decodes the derivation algorithm name.
     */
    private static String linkDecodeDerivation(int p1, long p2) {
        CallSiteCache ref = CallSiteCache.cells.get(4);
        if (ref == null) {
            try {
                ref = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeStringType()), null);
            } catch (LinkageError e) {
                ref = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }


    /**
     * Each of the five cells holds either a linked value or the LinkageError raised while linking
     * it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        static CallSiteCache keep(int index, Object value, LinkageError err) {
            // compareAndSet only replaces null, so when threads race the first stored entry wins
            // and every caller receives that entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, err));
            return cells.get(index);
        }
        static LinkageError failure(ReflectiveOperationException src) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // matching error subclass, with IncompatibleClassChangeError as the default.
            if (src.getCause() instanceof LinkageError)
                return (LinkageError) src.getCause();
            LinkageError err = new IncompatibleClassChangeError(src.getMessage());
            if (src instanceof IllegalAccessException)
                err = new IllegalAccessError(src.getMessage());
            if (src instanceof NoSuchMethodException)
                err = new NoSuchMethodError(src.getMessage());
            if (src instanceof NoSuchFieldException)
                err = new NoSuchFieldError(src.getMessage());
            err.initCause(src.getCause() == null ? src : src.getCause());
            return err;
        }
        /**
         * args are the lookup, name and type. Errors propagate unchanged, and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Uses the same unchecked-cast rethrow as rethrow, so target exceptions reach the caller
         * unwrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * A stored error is thrown on every access, not only the first.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }
    }

}
