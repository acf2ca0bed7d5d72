/*
 * Checks a plain password against a stored hash string. It strips a suffix, splits out the hash
 * part and matches the string with a regular expression to get an iteration count and a URL-safe
 * Base64 payload. The payload is the salt followed by the expected hash; the check reruns a
 * PBEKeySpec key derivation once per candidate extra character and compares bytes. All literal
 * text comes from an encrypted table. The static initializer fills it, method a decrypts an entry
 * with DES on first use and caches it, and each access goes through a stringSite method that
 * lazily builds and memoizes a call site in CallSiteLinker.cells.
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

public class PasswordVerifier {

    /**
     * Per-index plaintext cache written by a; a null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts read by a, indexed the same way as decryptedCache; filled by
     * loadEncryptedStrings before any lookup.
     */
    private static String[] encryptedStrings;
    public static final String algorithmNameA;
    private static final String algorithmNameB;
    /**
     * Characters that matchesPassword appends, one at a time, to the supplied password before
     * deriving a hash.
     */
    private static final char[] saltChars;
    private static final int fixedValue;

    /**
     * Derived key length in bits passed to PBEKeySpec; it fixes how many hash bytes
     * matchesPassword compares.
     */
    private static int keyLength = Integer.reverse(2097152);

    /**
     * Assigned in loadEncryptedStrings and XORed with a constant there to form that method's
     * 64-bit DES key.
     */
    private static long stringKeySeed;

    /**
     * Each Index/Key pair, sometimes with a Mask, is one argument pair for a stringSite call: Mask
     * values are XORed into the key and IndexMask values ANDed into the index before the call. The
     * remaining ints are offsets, regex group numbers, lengths and result flags used by
     * matchesPassword and checkedShift.
     */
    private static int kdfNameIndex;
    private static long kdfNameKey;
    private static int invalidKeySpecIndex;
    private static long invalidKeySpecKey;
    private static int noSuchAlgorithmIndex;
    private static long noSuchAlgorithmKey;
    private static long noSuchAlgorithmMask;
    private static int emptyHashLength;
    private static int invalidShiftBits;
    private static int shiftErrorIndex;
    private static long shiftErrorKey;
    private static int shiftBase;
    private static int hashStart;
    private static int suffixIndex;
    private static int suffixIndexMask;
    private static long suffixKey;
    private static int separatorIndex;
    private static int separatorIndexMask;
    private static long separatorKey;
    private static int hashPartIndex;
    private static int patternPrefixIndex;
    private static long patternPrefixKey;
    private static long patternPrefixMask;
    private static int patternSuffixIndex;
    private static long patternSuffixKey;
    private static long patternSuffixMask;
    private static int shortHashLength;
    private static int shortPatternPrefixIndex;
    private static int shortPatternPrefixIndexMask;
    private static long shortPatternPrefixKey;
    private static int shortPatternSuffixIndex;
    private static int shortPatternSuffixIndexMask;
    private static long shortPatternSuffixKey;
    /**
     * Result flags become booleans by comparison with zero, so the returned value depends on these
     * fields, not on a literal.
     */
    private static int noMatchResult;
    private static int shiftGroup;
    private static int hashGroup;
    private static int saltStart;
    private static int saltEnd;
    private static int firstPepperIndex;
    private static int initialDiff;
    private static int firstByteIndex;
    private static int matchResult;
    private static int noPepperMatchResult;
    private static int decryptedCacheSize;
    private static int encryptedStringCount;
    private static int fixedValueSource;
    private static int algorithmNameBIndex;
    private static long algorithmNameBKey;
    private static int algorithmNameAIndex;
    private static long algorithmNameAKey;
    private static long algorithmNameAMask;
    private static int saltCharsIndex;
    private static long saltCharsKey;
    private static long saltCharsMask;

    static {
        // The numeric fields must be set first, because the arrays below are sized from them and
        // the decrypting lookups read them as indices and keys.
        kdfNameIndex = Integer.reverse(0);
        kdfNameKey = Long.reverse(8920001670358785165L);
        invalidKeySpecIndex = 16384 >>> 174 | 16384 << ~174 + 1;
        invalidKeySpecKey = Long.reverse(8920001670358785165L);
        noSuchAlgorithmIndex = Integer.reverse(1073741824);
        noSuchAlgorithmKey = Long.reverse(561320761959144589L);
        noSuchAlgorithmMask = Long.reverse(8935141660703064064L);
        emptyHashLength = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;
        invalidShiftBits = Integer.reverse(-4194305);
        shiftErrorIndex = Integer.reverse(-1073741824);
        shiftErrorKey = Long.reverse(8920001670358785165L);
        shiftBase = Integer.reverse(Integer.MIN_VALUE);
        hashStart = 0 >>> 57 | 0 << ~57 + 1;
        suffixIndex = 1024 >>> 168 | 1024 << -168;
        suffixIndexMask = Integer.reverse(-1);
        suffixKey = Long.reverse(8920001670358785165L);
        separatorIndex = Integer.reverse(-1610612736);
        separatorIndexMask = -1 >>> 86 | -1 << -86;
        separatorKey = Long.reverse(8920001670358785165L);
        hashPartIndex = 256 >>> 168 | 256 << -168;
        patternPrefixIndex = Integer.reverse(1610612736);
        patternPrefixKey = Long.reverse(561320761959144589L);
        patternPrefixMask = Long.reverse(8935141660703064064L);
        patternSuffixIndex = (14336 >>> 43 | 14336 << ~43 + 1) & ~0;
        patternSuffixKey = Long.reverse(561320761959144589L);
        patternSuffixMask = Long.reverse(8935141660703064064L);
        shortHashLength = Integer.reverse(Integer.MIN_VALUE);
        shortPatternPrefixIndex = (536870912 >>> 122 | 536870912 << ~122 + 1) & ~0;
        shortPatternPrefixIndexMask = Integer.reverse(-1);
        shortPatternPrefixKey = Long.reverse(8920001670358785165L);
        shortPatternSuffixIndex = Integer.reverse(-1879048192);
        shortPatternSuffixIndexMask = Integer.reverse(-1);
        shortPatternSuffixKey = Long.reverse(8920001670358785165L);
        noMatchResult = Integer.reverse(0);
        shiftGroup = Integer.reverse(Integer.MIN_VALUE);
        hashGroup = Integer.reverse(1073741824);
        saltStart = Integer.reverse(0);
        saltEnd = (1 >>> 88 | 1 << ~88 + 1) & ~0;
        firstPepperIndex = 0 >>> 91 | 0 << ~91 + 1;
        initialDiff = 0 >>> 43 | 0 << ~43 + 1;
        firstByteIndex = Integer.reverse(0);
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        noPepperMatchResult = 0 >>> 164 | 0 << ~164 + 1;
        decryptedCacheSize = 27262976 >>> 21 | 27262976 << -21;
        encryptedStringCount = Integer.reverse(-1342177280);
        fixedValueSource = Integer.reverse(2097152);
        algorithmNameBIndex = 1310720 >>> 113 | 1310720 << ~113 + 1;
        algorithmNameBKey = Long.reverse(8920001670358785165L);
        algorithmNameAIndex = Integer.reverse(-805306368);
        algorithmNameAKey = Long.reverse(561320761959144589L);
        algorithmNameAMask = Long.reverse(8935141660703064064L);
        saltCharsIndex = (48 >>> 66 | 48 << ~66 + 1) & ~0;
        saltCharsKey = Long.reverse(561320761959144589L);
        saltCharsMask = Long.reverse(8935141660703064064L);

        // Any index later passed to a must be below both array lengths, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // This has to run before the first stringSite call below, since a reads encryptedStrings
        // on a cache miss.
        loadEncryptedStrings();

        fixedValue = fixedValueSource;
        // Each constant is decrypted once here; later lookups of the same index are served from
        // decryptedCache.
        algorithmNameB = stringSite0(algorithmNameBIndex, algorithmNameBKey);
        algorithmNameA = stringSite1(algorithmNameAIndex, algorithmNameAKey ^ algorithmNameAMask);

        // The decrypted text becomes the candidate array that matchesPassword walks from
        // firstPepperIndex to its end.
        saltChars = stringSite2(saltCharsIndex, saltCharsKey ^ saltCharsMask).toCharArray();
    }

    /**
     * Verifies a password
     *
     * @param password The user's password
     * @param hashed password hash
     * @return password verification result
     */
    public static boolean matchesPassword(String password, String hashed) {
        // Only the length of the decrypted suffix is used: that many trailing characters are
        // dropped without checking their content. A null hashed throws NullPointerException, and
        // one shorter than the suffix throws StringIndexOutOfBoundsException.
        String saltAndPassword = hashed.substring(hashStart, hashed.length() - stringSite4(suffixIndex & suffixIndexMask, suffixKey).length());
        // String.split takes a regular expression, so the decrypted separator is read as a
        // pattern. The array must have an element at hashPartIndex or
        // ArrayIndexOutOfBoundsException is thrown.
        String hash = saltAndPassword.split(stringSite5(separatorIndex & separatorIndexMask, separatorKey))[hashPartIndex];

        // The extracted hash piece is placed between a decrypted prefix and suffix to build the
        // pattern that the whole salt-and-hash text must satisfy.
        Pattern p = Pattern.compile(stringSite6(patternPrefixIndex, patternPrefixKey ^ patternPrefixMask) + hash + stringSite7(patternSuffixIndex, patternSuffixKey ^ patternSuffixMask));
        // Pieces no longer than shortHashLength switch to a second prefix/suffix pair, replacing
        // the pattern built above.
        if (hash.length() <= shortHashLength) {
            p = Pattern.compile(stringSite8(shortPatternPrefixIndex & shortPatternPrefixIndexMask, shortPatternPrefixKey) + hash + stringSite9(shortPatternSuffixIndex & shortPatternSuffixIndexMask, shortPatternSuffixKey));
        }
        Matcher m = p.matcher(saltAndPassword);
        // matches() requires the entire string to fit the pattern; a partial match counts as
        // failure.
        if (!m.matches()) {
            return noMatchResult != 0;
        }

        // The shift group must hold decimal digits or parseInt throws NumberFormatException;
        // checkedShift turns the shift into the iteration count.
        int iterations = checkedShift(Integer.parseInt(m.group(shiftGroup)));
        // Decoded with the URL-safe alphabet ('-' and '_'); a malformed group throws
        // IllegalArgumentException. The bytes are the salt followed by the stored hash.
        byte[] hashBytes = Base64.getUrlDecoder().decode(m.group(hashGroup));
        // Takes salt bytes from saltStart up to saltEnd exclusive; if the payload is shorter,
        // copyOfRange pads the copy with zero bytes.
        byte[] saltBytes = Arrays.copyOfRange(hashBytes, saltStart, saltEnd);

        // try every extra character appended to the password
        char[] candidates = saltChars;
        // Candidates are tried in array order, and the first one whose derived hash equals the
        // stored bytes ends the search with a match.
        int length = candidates.length;
        for (int index = firstPepperIndex; index < length; index++) {
            char addSalt = candidates[index];
            byte[] newHashBytes = deriveHash((password + addSalt).toCharArray(), saltBytes, iterations);
            // A null result means the derivation failed and was logged in deriveHash; the
            // remaining candidates are then skipped.
            if (newHashBytes == null) {
                return noPepperMatchResult != 0;
            }
            // Differences are OR-accumulated over all bytes without an early exit, so diff stays
            // zero only if each byte matches. For example, 0x3A against 0x3A adds 0, while 0x3A
            // against 0x3B sets bit 0 and the candidate fails.
            int diff = initialDiff;
            for (int i = firstByteIndex; i < newHashBytes.length; i++) {
                // Stored hash bytes start right after the salt. A payload shorter than salt plus
                // derived length throws ArrayIndexOutOfBoundsException, and any bytes beyond that
                // length are not compared.
                diff |= hashBytes[saltBytes.length + i] ^ newHashBytes[i];
            }
            if (diff == 0) {
                return matchResult != 0;
            }
        }
        // Reached only when no candidate character produced a matching hash.
        return noPepperMatchResult != 0;
    }

    /**
     * Any bit set in both shift and invalidShiftBits rejects the value with an exception whose
     * message ends in the shift. Otherwise the result is shiftBase times two to the power shift; a
     * shift of 4, for example, returns shiftBase * 16.
     */
    private static int checkedShift(int shift) {
        if ((shift & invalidShiftBits) != 0) {
            throw new IllegalArgumentException(stringSite3(shiftErrorIndex, shiftErrorKey) + shift);
        }
        return shiftBase << shift;
    }

    // Decrypts the stored string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the 64-bit DES key material for
        // this index.
        long desKey = key ^ 0x3eL ^ 0x2c1445ab62e0c97fL;
        // This check has no locking, so two threads may decrypt the same index at once; both store
        // the same text, so the cached value does not change.
        if (decryptedCache[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory decryptKeyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                decryptKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 48, 68));
            }
            byte[] keyBytes = new byte[8];
            // The 64-bit value is split most significant byte first, so 0x0102030405060708 becomes
            // bytes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) (desKey >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << 8 * i >>> 8 * 7);
            }
            // Decryption uses an all-zero 8-byte IV, so each ciphertext must have been produced
            // with the same key and IV.
            decryptCipher.init(Cipher.DECRYPT_MODE, decryptKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Ciphertext uses the standard Base64 alphabet, unlike the URL-safe payload in
            // matchesPassword, and the plaintext is read as UTF-8.
            decryptedCache[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Derives keyLength bits from the password characters, salt and iteration count. It returns
     * null after logging if the key spec or algorithm is rejected; other exceptions propagate to
     * the caller.
     */
    private static byte[] deriveHash(char[] password, byte[] salt, int iterations) {
        PBEKeySpec keySpec = new PBEKeySpec(password, salt, iterations, keyLength);

        try {
            // The key-derivation algorithm name is itself looked up from the encrypted table
            // through stringSiteA.
            return SecretKeyFactory.getInstance(stringSiteA(kdfNameIndex, kdfNameKey)).generateSecret(keySpec).getEncoded();
        } catch (InvalidKeySpecException e) {
            Logger2.log(stringSiteB(invalidKeySpecIndex, invalidKeySpecKey), e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(stringSiteC(noSuchAlgorithmIndex, noSuchAlgorithmKey ^ noSuchAlgorithmMask), e);
        }
        return null;
    }

    /**
     * Looks up a static method of this class by a name and a descriptor built from StringDecoder7,
     * adapts it with asType to the requested type t, and wraps it in a MutableCallSite. The name n
     * is used only in the error message.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            final MethodHandle h = l.findStatic(PasswordVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 90, 68), PasswordVerifier.class.getClassLoader()));

            return new MutableCallSite(h.asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + n + StringDecoder7.C("", (byte) 90, 67) + t.toString(), e);
        }
    }

    // Fills the table of encrypted strings used by the decryption method.
    private static void loadEncryptedStrings() {
        try {
            // The seed is XORed with the same constant that a uses, and the resulting key bytes
            // are built in the same big-endian order.
            stringKeySeed = -5676218117170375712L;
            long key = stringKeySeed ^ 0x2c1445ab62e0c97fL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory decryptKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << 8 * i >>> 8 * 7);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            decryptCipher.init(Cipher.DECRYPT_MODE, decryptKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // This branch fills indices 0 through 12, so encryptedStrings needs at
                        // least 13 slots.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 46, 68);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 46, 69);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 46, 69);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, is rethrown unchanged, so class initialization fails
            // with the original exception.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Because T is erased, the cast is never checked and a checked exception escapes without a
     * throws clause. The RuntimeException return type lets callers write "throw
     * rethrowUnchecked(t)" so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 memoizes this site's call site. On the first call the site is built through
     * bootstrapHandle; a LinkageError is stored so later calls rethrow it instead of retrying.
     * invokeExact needs the cast and the (int, long) arguments to match stringSiteType exactly.
     */
    private static String stringSite0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(0, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Cell 1 memoizes the bootstrap handle shared by all stringSite methods. A failed reflective
     * lookup is converted with toLinkageError and stored, so each later call rethrows the same
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(PasswordVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape matches bootstrapStatic and the argument
     * order that createCallSite passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The (int, long) to String type matches a and the invokeExact calls; createCallSite rejects a
     * site whose target differs.
     */
    private static MethodType stringSiteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same pattern as stringSite0 using cell 2; it serves algorithmNameA during static
     * initialization.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(2, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 3; it supplies the text behind saltChars.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(3, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 4; it supplies the prefix of the checkedShift error message.
     */
    private static String stringSite3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(4, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 5; matchesPassword uses only the length of its result.
     */
    private static String stringSite4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(5, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 6; it supplies the split separator.
     */
    private static String stringSite5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(6, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 7; it supplies the main pattern prefix.
     */
    private static String stringSite6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(7, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 8; it supplies the main pattern suffix.
     */
    private static String stringSite7(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(8, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 9; it supplies the prefix for short hash pieces.
     */
    private static String stringSite8(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(9, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 10; it supplies the suffix for short hash pieces.
     */
    private static String stringSite9(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(10, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 11; it supplies the key-derivation algorithm name.
     */
    private static String stringSiteA(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(11, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 12; it supplies the log message for a rejected key spec.
     */
    private static String stringSiteB(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(12, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * Same pattern using cell 13, the last of the 14 cells.
     */
    private static String stringSiteC(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(13, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.sneakyRethrow(t);
        }
    }

    /**
     * An immutable record holding either a linked value or the LinkageError raised while linking
     * it. cells has one slot per lazily linked item, numbered 0 to 13 by the methods above.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; every racing caller gets back that
         * winner's record, so all threads share one call site or one error.
         */
        static CallSiteLinker store(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteLinker(value, error));
            return cells.get(key);
        }

        /**
         * A stored error is thrown again on each call, so a failed link never yields a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] must be the expected MethodType. The result must be a CallSite whose target has
         * exactly that type. Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. Its result is
         * passed through an identity handle for the class in args[2], which casts it to that type
         * or fails.
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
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
         * A cause that is already a LinkageError is returned as is. Otherwise the later checks
         * override the IncompatibleClassChangeError default, so a NoSuchMethodException yields
         * NoSuchMethodError. The new error's cause is the original cause, or the exception itself
         * when there is none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                out = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(exception.getMessage());
            }
            out.initCause(exception.getCause() == null ? exception : exception.getCause());
            return out;
        }

        /**
         * Same erased-generic rethrow as rethrowUnchecked; it lets the stringSite methods pass on
         * the target's exceptions unwrapped.
         */
        static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

}
