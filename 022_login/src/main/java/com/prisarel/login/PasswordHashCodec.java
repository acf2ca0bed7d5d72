/*
 * Verifies passwords against stored hash strings and builds new salted hashes, using fixed strings
 * (separators, scheme and algorithm names, messages) that are decrypted at first use. The static
 * initializer sets index and key fields, fills the Base64 table through initStrings, then resolves
 * one string so the lookup chain runs during class loading. Each linkedStringN method links a call
 * site through createHandle and bootstrap, and the site's target is the method a, which
 * DES-decrypts one table entry and caches it in stringCache. verifyHash, computeHash and
 * hashPassword combine those strings with digest results, so encodedStrings must be filled before
 * any of them run.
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
 * All members are static and the class is final, so its state lives only in the static fields set
 * up by the initializer below.
 */
public final class PasswordHashCodec extends CryptoStrings {

    /**
     * Each resolved string is named by an int index paired with either one long or two longs XORed
     * together at the call site; the int fields without a key partner are segment positions,
     * counts, masks or result flags read by verifyHash.
     */
    private static int digestSegment;
    private static int saltPartIndex;
    private static long saltDelimiterKeyA;
    private static long legacyPrefixKey;
    private static long innerAlgorithmKeyB;
    /**
     * Holds decrypted strings by index; an entry stays null until a first decrypts it, and after
     * that the cached text is returned without touching the cipher again.
     */
    private static String[] stringCache;
    private static long outerAlgorithmKey;
    private static long preloadKeyB;
    private static int altSeparatorIndex;
    private static int schemeIndex;
    private static int plainAlgorithmIndex;
    private static int fourPartMask;
    private static int threePartCount;
    private static int saltSegment;
    private static int outerAlgorithmMask;
    private static long altSeparatorKey;
    private static long schemeKeyB;
    private static long saltedAlgorithmKeyA;
    private static int saltLength;
    private static int legacyInfixIndex;
    private static long saltDelimiterKeyB;
    private static long preloadKeyA;
    private static int fourPartAlgorithmIndex;
    private static long separatorKeyB;
    private static long stringSeed;
    private static int hashDelimiterIndex;
    private static long schemeKeyA;
    private static int legacyPrefixMask;
    private static long separatorKeyA;
    private static int preloadIndex;
    private static int schemeSegment;
    private static long hashPrefixKey;
    private static long legacyInfixKeyA;
    private static long hashDelimiterKeyB;
    private static int separatorIndex = Integer.reverse(0);
    private static int fourPartCount;
    private static int invalidFormatResult;
    private static long hashDelimiterKeyA;
    private static int innerAlgorithmIndex;
    private static int cacheSize;
    /**
     * Holds the Base64 ciphertexts that a decrypts; initStrings fills it, and a reads from it by
     * the same index used for stringCache.
     */
    private static String[] encodedStrings;
    private static int legacyPrefixIndex;
    private static long saltedAlgorithmKeyB;
    private static long fourPartAlgorithmKey;
    private static int schemeMismatchResult;
    /**
     * Assigned once, at the end of the static initializer, so resolving it forces the whole lookup
     * chain to run while the class loads.
     */
    private static final String preloadedString;
    private static long decryptAlgorithmKey;
    private static int decryptAlgorithmIndex;
    private static int encodedCount;
    private static long legacyInfixKeyB;
    private static long lengthMessageKeyB;
    private static int saltedPartCount;
    private static int lengthMessageIndex;
    private static long plainAlgorithmKey;
    private static long innerAlgorithmKeyA;
    private static int outerAlgorithmIndex;
    private static int hashPrefixIndex;
    private static long lengthMessageKeyA;
    private static int saltedAlgorithmIndex;
    private static int legacyPartIndex;
    private static int saltDelimiterIndex;

    static {
        // Every key below is built from reversed literals, and most strings use an A/B pair XORed
        // together at the call site, so changing one half of a pair alone changes the key passed
        // to a.
        separatorKeyA = Long.reverse(3369805560710828538L);
        separatorKeyB = Long.reverse(-8935141660703064064L);
        threePartCount = Integer.reverse(-1073741824);
        fourPartCount = 2 >>> 127 | 2 << ~127 + 1;
        invalidFormatResult = 0 >>> 239 | 0 << ~239 + 1;
        schemeSegment = (33554432 >>> 57 | 33554432 << -57) & ~0;
        schemeIndex = 8192 >>> 237 | 8192 << ~237 + 1;
        schemeKeyA = Long.reverse(3369805560710828538L);
        schemeKeyB = Long.reverse(-8935141660703064064L);
        schemeMismatchResult = 0 >>> 14 | 0 << ~14 + 1;
        plainAlgorithmIndex = Integer.reverse(1073741824);
        plainAlgorithmKey = Long.reverse(-6141796852295659014L);
        digestSegment = Integer.reverse(1073741824);
        altSeparatorIndex = (6 >>> 225 | 6 << -225) & ~0;
        altSeparatorKey = Long.reverse(-6141796852295659014L);
        saltedPartCount = Integer.reverse(1073741824);
        saltPartIndex = Integer.reverse(Integer.MIN_VALUE);
        saltedAlgorithmIndex = Integer.reverse(536870912);
        saltedAlgorithmKeyA = Long.reverse(3369805560710828538L);
        saltedAlgorithmKeyB = Long.reverse(-8935141660703064064L);
        saltDelimiterIndex = Integer.reverse(-1610612736);
        saltDelimiterKeyA = Long.reverse(3369805560710828538L);
        saltDelimiterKeyB = Long.reverse(-8935141660703064064L);
        legacyPartIndex = 0 >>> 41 | 0 << -41;
        legacyPrefixIndex = Integer.reverse(1610612736);
        legacyPrefixMask = Integer.reverse(-1);
        legacyPrefixKey = Long.reverse(-6141796852295659014L);
        legacyInfixIndex = Integer.reverse(-536870912);
        legacyInfixKeyA = Long.reverse(3369805560710828538L);
        legacyInfixKeyB = Long.reverse(-8935141660703064064L);
        saltSegment = Integer.reverse(-1073741824);
        fourPartAlgorithmIndex = Integer.reverse(268435456);
        fourPartMask = (-1 >>> 192 | -1 << -192) & ~0;
        fourPartAlgorithmKey = Long.reverse(-6141796852295659014L);
        lengthMessageIndex = 37748736 >>> 150 | 37748736 << ~150 + 1;
        lengthMessageKeyA = Long.reverse(3369805560710828538L);
        lengthMessageKeyB = Long.reverse(-8935141660703064064L);
        saltLength = 393216 >>> 142 | 393216 << ~142 + 1;
        hashPrefixIndex = (1342177280 >>> 251 | 1342177280 << ~251 + 1) & ~0;
        hashPrefixKey = Long.reverse(-6141796852295659014L);
        outerAlgorithmIndex = Integer.reverse(-805306368);
        outerAlgorithmMask = (-1 >>> 162 | -1 << ~162 + 1) & ~0;
        outerAlgorithmKey = Long.reverse(-6141796852295659014L);
        innerAlgorithmIndex = (12582912 >>> 148 | 12582912 << -148) & ~0;
        innerAlgorithmKeyA = Long.reverse(3369805560710828538L);
        innerAlgorithmKeyB = Long.reverse(-8935141660703064064L);
        hashDelimiterIndex = Integer.reverse(-1342177280);
        hashDelimiterKeyA = Long.reverse(3369805560710828538L);
        hashDelimiterKeyB = Long.reverse(-8935141660703064064L);
        decryptAlgorithmIndex = 896 >>> 230 | 896 << ~230 + 1;
        decryptAlgorithmKey = Long.reverse(-6141796852295659014L);
        cacheSize = Integer.reverse(134217728);
        encodedCount = (1 >>> 124 | 1 << -124) & ~0;
        preloadIndex = Integer.reverse(-268435456);
        preloadKeyA = Long.reverse(3369805560710828538L);
        preloadKeyB = Long.reverse(-8935141660703064064L);
        // Both arrays must exist before initStrings writes into encodedStrings and before any
        // lookup reads stringCache; moving these lines after initStrings would cause a
        // NullPointerException during class loading.
        stringCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run before the preload on the next line, because a decodes encodedStrings and would
        // find null entries otherwise.
        initStrings();
        // Runs the first lookup during class loading, so any cipher or linkage failure shows up as
        // an error in the static initializer rather than at the first verify call.
        preloadedString = linkedString0(preloadIndex, preloadKeyA ^ preloadKeyB);
    }

    // Resolved by name from bootstrap(); decrypts and caches one entry of the string table.
    private static String a(int stringIndex, long stringSeed) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The parameter shadows the static field of the same name; the key seed mixes the caller's
        // value with two fixed constants, so the same index with a different long yields a
        // different DES key.
        long keySeed = stringSeed ^ (long) 0x21
                ^ (long) 0xb8a8e6b1cbd6ad59L;
        // Only the first request for an index decrypts; if two threads race here, both compute the
        // same text and the later write replaces an equal string.
        if (stringCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory turns into an unchecked exception
                // with a decoded message, so callers of the public methods see a RuntimeException.
                throw new RuntimeException(StringDecoder7.E(
                        "",
                        (byte) 120, 69));
            }
            // Splits the 64-bit seed into 8 bytes in big-endian order: byte 0 is the top byte and
            // each loop step shifts the wanted byte to the top before taking it, so
            // 0x1122334455667788 gives 11, 22, 33, 44, 55, 66, 77, 88.
            byte[] passwordBytes = new byte[8];
            passwordBytes[0] = (byte) (keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                passwordBytes[index] = (byte) (keySeed << (index * 8) >>> 56);
            }
            // A fresh zero-filled 8-byte IV is used on each call, so the output for an index
            // depends only on the derived key and that entry's Base64 text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(passwordBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted in one doFinal call and read back as
            // UTF-8; a bad key or corrupt entry throws BadPaddingException or
            // IllegalBlockSizeException, which a declares.
            stringCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])),
                    StandardCharsets.UTF_8);
        }
        return stringCache[stringIndex];
    }

    /**
     * Despite the name, returns digest of the token under a resolved first argument; the same
     * token always gives the same result, and nothing here reverses anything.
     */
    public static String decrypt(String token) {
        String secret = linkedString1(decryptAlgorithmIndex, decryptAlgorithmKey);
        return digest(secret, token);
    }

    /**
     * A null storedHash throws NullPointerException at the split; an unrecognised segment count or
     * scheme returns the stored result flags, and a count of 3 or 4 leads to one of the
     * comparisons in the switch.
     */
    public static boolean verifyHash(String plainPassword, String storedHash) {
        // String.split treats the resolved separator as a regular expression and drops trailing
        // empty segments, so a stored hash ending in separators has fewer parts than it seems.
        String[] hashSegments = storedHash.split(linkedString2(separatorIndex, separatorKeyA ^ separatorKeyB));
        if (hashSegments.length != threePartCount && hashSegments.length != fourPartCount) {
            // The flag field is zero, since shifting zero in any direction stays zero, so a wrong
            // segment count returns false rather than throwing.
            return invalidFormatResult != 0;
        }

        String storedAlgo = hashSegments[schemeSegment];
        // The scheme comparison ignores case; a mismatch returns the zero flag, which means false.
        if (!storedAlgo.equalsIgnoreCase(linkedString3(schemeIndex, schemeKeyA ^ schemeKeyB))) {
            return schemeMismatchResult != 0;
        }

        // The plain digest of the candidate password is computed once here and reused by each
        // branch below, whether salted, legacy or four-part.
        String passwordHash = digest(linkedString4(plainAlgorithmIndex, plainAlgorithmKey), plainPassword);

        // Read before the switch, so the stored hash must have more segments than this index or
        // the read throws ArrayIndexOutOfBoundsException.
        String digest = hashSegments[digestSegment];

        // The switch uses literal case labels 3 and 4, while the guard above compares against the
        // count fields; the default branch throws if those two ever disagree.
        switch (hashSegments.length) {
            case 3: {
                // Splits the whole stored hash again on a second separator, so three-part hashes
                // can carry a salt inside their text.
                String[] segments = storedHash.split(linkedString5(altSeparatorIndex, altSeparatorKey));
                // When the second split yields exactly the salted part count, the salt is taken
                // from that split and the digest segment from the first split must equal the
                // recomputed hash plus delimiter plus salt.
                if (segments.length == saltedPartCount) {
                    String storedSalt = segments[saltPartIndex];

                    // The salted digest is computed over passwordHash followed by the salt text,
                    // so for passwordHash H and salt s the input is H + s with no separator
                    // between them.
                    String algorithm = digest(linkedString6(saltedAlgorithmIndex, saltedAlgorithmKeyA ^ saltedAlgorithmKeyB), passwordHash + storedSalt);
                    String expectedHash = algorithm + linkedString7(saltDelimiterIndex, saltDelimiterKeyA ^ saltDelimiterKeyB) + storedSalt;
                    return digest.equals(expectedHash);
                } else if (segments.length > 0) {
                    String hash = segments[legacyPartIndex];

                    // Rebuilds the legacy form as a resolved prefix, the stored scheme text as
                    // written, a resolved infix and the plain digest, then compares it with the
                    // first part of the second split.
                    String mask = linkedString8(legacyPrefixIndex & legacyPrefixMask, legacyPrefixKey) + storedAlgo + linkedString9(legacyInfixIndex, legacyInfixKeyA ^ legacyInfixKeyB) + passwordHash;
                    return hash.equals(mask);
                }
                // Reached only when the second split produced no parts at all; the stored digest
                // segment is then compared directly with the unsalted digest.
                return digest.equals(passwordHash);
            }
            case 4: {
                // Four-part hashes keep the salt in its own segment of the first split, and the
                // result is the resolved digest of passwordHash + salt compared with the digest
                // segment.
                String storedSalt = hashSegments[saltSegment];
                return digest.equals(digest(linkedString10(fourPartAlgorithmIndex & fourPartMask, fourPartAlgorithmKey), passwordHash + storedSalt));
            }
            default:
                // The message is a resolved prefix followed by the segment count, so a stored hash
                // with an unexpected count reports that count.
                throw new IllegalArgumentException(linkedString11(lengthMessageIndex, lengthMessageKeyA ^ lengthMessageKeyB) + hashSegments.length);
        }
    }

    /**
     * Hashes twice: inner digest of the password, then outer digest of that result concatenated
     * with the salt; with password p and salt s the result is prefix + outer(inner(p) + s) +
     * delimiter + s, so the salt travels in clear text at the end.
     */
    public static String computeHash(String plainPassword, String salt) {
        return linkedString12(hashPrefixIndex, hashPrefixKey) + digest(linkedString13(outerAlgorithmIndex & outerAlgorithmMask, outerAlgorithmKey),
                digest(linkedString14(innerAlgorithmIndex, innerAlgorithmKeyA ^ innerAlgorithmKeyB),
                        plainPassword) + salt) + linkedString15(hashDelimiterIndex, hashDelimiterKeyA ^ hashDelimiterKeyB) + salt;
    }

    /**
     * Each call draws a new random salt of saltLength characters, so hashing one password twice
     * gives two different strings; verification relies on the salt being stored inside the
     * returned text.
     */
    public static String hashPassword(String plainPassword) {
        String salt = RandomSource.randomString(CharSource.NAMESPACE_PATTERN, saltLength);
        return computeHash(plainPassword, salt);
    }

    // Binds each linked call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookupContext, String bootstrapToken, MethodType callSiteType) {
        // Builds the method type of the decoder from a decoded descriptor string and the class's
        // own loader; a failure here is wrapped in a RuntimeException whose message includes the
        // requested name and call-site type.
        MethodType decoderDescriptor;
        try {
            decoderDescriptor = MethodType.fromMethodDescriptorString(StringDecoder7.D(
                            "",
                            (byte) 83, 68),
                    PasswordHashCodec.class.getClassLoader());
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(
                    "",
                    (byte) 83, 68) + bootstrapToken
                    + StringDecoder7.F("", (byte) 83, 70) + callSiteType.toString(), e);
        }

        try {
            // Finds the static decoder by a one-byte name in this class through the supplied
            // lookup, so the caller's Lookup must have private access to PasswordHashCodec.
            MethodHandle decoderHandle = lookupContext.findStatic(PasswordHashCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), decoderDescriptor);
            // asType adapts the decoder to the exact call-site type, and the MutableCallSite wraps
            // it; CallSiteCache.site then checks that the target type matches what it asked for.
            return new MutableCallSite(decoderHandle.asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(
                    "",
                    (byte) 83, 68) + bootstrapToken
                    + StringDecoder7.F("", (byte) 83, 70) + callSiteType.toString(), e);
        }
    }

    /**
     * Must run before any string lookup, because a only decrypts what this method placed in
     * encodedStrings; any exception, checked or not, propagates unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            // This assignment sets the static seed field once during class loading; a ignores it
            // and uses its own parameter of the same name.
            stringSeed = 6883877433585419124L;
            long keySeed = stringSeed ^ (long) 0xb8a8e6b1cbd6ad59L;
            Cipher cipher = Cipher.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
            byte[] passwordBytes = new byte[8];
            passwordBytes[0] = (byte) (keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                passwordBytes[index] = (byte) (keySeed << (index * 8) >>> 56);
            }
            // The cipher is set up here as in a, with a key from this method's own seed and a
            // zero-filled IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(passwordBytes)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int symbol = 0; symbol < caseCount; symbol++) {
                switch (symbol) {
                    case 0:
                        // Case 0 writes indexes 0 through 15, so encodedStrings must have at least
                        // 16 slots or class loading fails with ArrayIndexOutOfBoundsException.
                        encodedStrings[0] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[1] = StringDecoder7.E(
                                "",
                                (byte) 14, 69);
                        encodedStrings[2] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[3] = StringDecoder7.F(
                                "",
                                (byte) 14, 70);
                        encodedStrings[4] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[5] = StringDecoder7.F(
                                "",
                                (byte) 14, 70);
                        encodedStrings[6] = StringDecoder7.C(
                                "",
                                (byte) 14, 67);
                        encodedStrings[7] = StringDecoder7.E(
                                "",
                                (byte) 14, 69);
                        encodedStrings[8] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[9] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[10] = StringDecoder7.E(
                                "",
                                (byte) 14, 69);
                        encodedStrings[11] = StringDecoder7.F(
                                "",
                                (byte) 14, 70);
                        encodedStrings[12] = StringDecoder7.F(
                                "",
                                (byte) 14, 70);
                        encodedStrings[13] = StringDecoder7.B(
                                "",
                                (byte) 14, 66);
                        encodedStrings[14] = StringDecoder7.E(
                                "",
                                (byte) 14, 69);
                        encodedStrings[15] = StringDecoder7.D(
                                "",
                                (byte) 14, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C(
                                "",
                                (byte) 14, 67);
                        encodedStrings[1] = StringDecoder7.E(
                                "",
                                (byte) 14, 69);
                        encodedStrings[2] = StringDecoder7.C(
                                "",
                                (byte) 14, 67);
                        encodedStrings[3] = StringDecoder7.F(
                                "",
                                (byte) 14, 70);
                        encodedStrings[4] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[5] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[6] = StringDecoder7.E(
                                "",
                                (byte) 14, 69);
                        encodedStrings[7] = StringDecoder7.E(
                                "",
                                (byte) 14, 69);
                        encodedStrings[8] = StringDecoder7.D(
                                "",
                                (byte) 14, 68);
                        encodedStrings[9] = StringDecoder7.C(
                                "",
                                (byte) 14, 67);
                        encodedStrings[10] = StringDecoder7.C(
                                "",
                                (byte) 14, 67);
                        encodedStrings[11] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[12] = StringDecoder7.D(
                                "",
                                (byte) 14, 68);
                        encodedStrings[13] = StringDecoder7.C(
                                "",
                                (byte) 14, 67);
                        encodedStrings[14] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        encodedStrings[15] = StringDecoder7.C(
                                "",
                                (byte) 14, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A(
                                "",
                                (byte) 14, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E(
                                "",
                                (byte) 14, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Whatever initStrings throws reaches the static initializer as the same object, which
            // then fails class loading with ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so checked exceptions pass through undeclared;
     * the RuntimeException return type lets callers write throw rethrow(x), so the compiler sees
     * the path end.
     */
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Every linkedStringN follows the same pattern: look up its cache cell, link the call site on
     * first use, cache either the site or the linkage error, then invoke the site's current target
     * with the index and key.
     */
    private static String linkedString0(int mask, long salt) {
        // Cell 0 belongs to this method; cell 1 holds the bootstrap handle, and linkedString1
        // through linkedString15 use cells 2 through 16.
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                // The call site is built from the bootstrap handle, a fresh lookup, a name and the
                // (int, long) to String type; site checks that the returned target has exactly
                // that type.
                cell = CallSiteCache.keep(0, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                // A linkage failure is cached too, so later calls get the same error from
                // cell.get() without retrying the bootstrap.
                cell = CallSiteCache.keep(0, null, bootstrapError);
            }
        }
        try {
            // invokeExact needs the call's static types to match the target exactly: an int and a
            // long in, cast to String out; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            // Errors thrown by the target, including the checked cipher exceptions declared by a,
            // are rethrown unchanged through pass.
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Looks up the bootstrap method once and shares the handle through cell 1; reflective failures
     * become matching LinkageErrors through failure, and these are cached and rethrown by get().
     */
    private static MethodHandle createHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(PasswordHashCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException bootstrapError) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(bootstrapError));
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(1, null, bootstrapError);
            }
        }
        // On a cached failure get() throws the stored LinkageError, so every linkedStringN that is
        // not yet linked fails the same way.
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the bootstrap signature: a Lookup, a String and a MethodType in, an Object out,
     * which site expects to be a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Every resolved string is fetched with this (int, long) to String shape, which matches the
     * parameters of a.
     */
    private static MethodType stringIntType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Resolves the first argument that decrypt passes to digest.
     */
    private static String linkedString1(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(2, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the regular expression used for the first split in verifyHash.
     */
    private static String linkedString2(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(3, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the scheme name that verifyHash compares, ignoring case, with the first segment.
     */
    private static String linkedString3(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(4, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the algorithm used for the unsalted password digest in verifyHash.
     */
    private static String linkedString4(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(5, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the second separator used to re-split three-part hashes.
     */
    private static String linkedString5(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(6, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the algorithm for the salted three-part comparison.
     */
    private static String linkedString6(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(7, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the delimiter placed between the salted digest and the salt in the three-part
     * expected hash.
     */
    private static String linkedString7(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(8, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the prefix of the rebuilt legacy form; the index is masked before the call.
     */
    private static String linkedString8(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(9, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the infix placed between the stored scheme and the plain digest in the legacy form.
     */
    private static String linkedString9(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(10, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the algorithm for the four-part salted digest; the index is masked before the call.
     */
    private static String linkedString10(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(11, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the start of the exception message for an unexpected segment count.
     */
    private static String linkedString11(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(12, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the prefix that computeHash puts in front of every new hash.
     */
    private static String linkedString12(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(13, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the outer algorithm in computeHash, which digests the inner result plus the salt.
     */
    private static String linkedString13(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(14, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the inner algorithm in computeHash, which digests the plain password.
     */
    private static String linkedString14(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(15, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Resolves the delimiter that computeHash places before the trailing salt.
     */
    private static String linkedString15(int mask, long salt) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(createHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCache.keep(16, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, salt);
        } catch (Throwable runtimeError) {
            throw CallSiteCache.pass(runtimeError);
        }
    }

    /**
     * Holds one linked result per slot as either a value or a LinkageError, never replaced once
     * set, so every thread sees the first outcome stored for a slot.
     */
    private static final class CallSiteCache {
        /**
         * There are 17 slots: slot 1 for the bootstrap handle, and slots 0 and 2 through 16 for
         * the sixteen linkedString methods.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the method then returns whatever the
         * slot holds, so if two threads race, both get the winner's entry, which may differ from
         * the one this call built.
         */
        static CallSiteCache keep(int stringIndex, Object callSite, LinkageError error) {
            cells.compareAndSet(stringIndex, null, new CallSiteCache(callSite, error));
            return cells.get(stringIndex);
        }

        /**
         * Rethrows the cached linkage error on each call rather than returning null, so a failed
         * link never looks like a missing value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args must be the lookup, the name and the expected MethodType in that order, because
         * args[2] is compared with the target's type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested type, so invokeExact
                // in the callers never meets a type mismatch from a wrongly built site.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is; otherwise the exception
         * type picks the error subclass, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            // These checks run in order and a later match replaces the earlier choice, so each
            // reflective exception type maps to one error subclass.
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause of the new error is the reflective exception's own cause when present,
            // otherwise the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Works like rethrow: the erased cast lets any Throwable leave callers that declare no
         * checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable pending) throws T {
            throw (T) pending;
        }
    }
}
