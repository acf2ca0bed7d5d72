/*
 * Checks a password against a stored hash string and, in its static initializer, builds the table
 * of text it needs. verifyPassword strips a trailing part of the hash string, splits it, and
 * builds a regular expression to pull out a round count and a URL-safe Base64 payload. The payload
 * holds a salt followed by the expected key. For each character in alphabetChars it derives a key
 * from the password plus that character and compares it byte by byte with the expected key. Text
 * used as patterns, messages and the algorithm name comes from the siteString methods, which link
 * lazily and cache their links in CallSiteLinkage.cells.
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

/** Internal helper class for verifying passwords against stored hashes. */
public class PasswordVerifier {

    /**
     * Static fields initialize in source order before the static block at the end runs, so each
     * value here is fixed before any siteString call or verifyPassword call reads it.
     */
    private static int errorTextIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long keyLongSeedG = Long.reverse(1448209486637542766L);
    private static long keyLongSeedD = Long.reverse(6196953087261802496L);
    private static int emptyArgCount = (0 >>> 185 | 0 << ~185 + 1) & ~0;
    private static int typeIndexA = Integer.reverse(1073741824);
    private static long keyLongSeedC = Long.reverse(1448209486637542766L);
    private static long keyLongSeedE = Long.reverse(6196953087261802496L);
    private static int emptyArrayLength = Integer.reverse(0);
    private static int emptyByteCount = Integer.reverse(Integer.MIN_VALUE);
    private static int bitMaskA = Integer.reverse(-4194305);
    private static int messageSeedB = Integer.reverse(-1073741824);
    private static long keyLongSeedJ = Long.reverse(4762858812382227822L);
    private static int shiftBase = (131072 >>> 177 | 131072 << -177) & ~0;
    private static int substringStart = Integer.reverse(0);
    private static int emptyTextIndex = (4096 >>> 138 | 4096 << ~138 + 1) & ~0;
    private static int invertMask = -1 >>> 200 | -1 << ~200 + 1;
    private static long cipherSeedB = Long.reverse(4762858812382227822L);
    private static int splitPatternSeed = (1073741825 >>> 126 | 1073741825 << ~126 + 1) & ~0;
    private static long splitSeed = Long.reverse(1448209486637542766L);
    private static long keyLongSeedK = Long.reverse(6196953087261802496L);
    private static int firstSplitIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int patternPrefixSeed = Integer.reverse(1610612736);
    private static long patternSeedB = Long.reverse(4762858812382227822L);
    private static int patternLengthSeed = (1792 >>> 8 | 1792 << -8) & ~0;
    private static long patternSeedC = Long.reverse(1448209486637542766L);
    private static long keyLongSeedL = Long.reverse(6196953087261802496L);
    private static int shortLengthLimit = (8388608 >>> 247 | 8388608 << -247) & ~0;
    private static int shortPatternSeed = (536870912 >>> 218 | 536870912 << ~218 + 1) & ~0;
    private static long keyLongSeedI = Long.reverse(1448209486637542766L);
    private static long keyLongSeedM = Long.reverse(6196953087261802496L);
    private static int patternSuffixSeed = Integer.reverse(-1879048192);
    private static long keyLongSeedH = Long.reverse(1448209486637542766L);
    private static long keyLongSeedF = Long.reverse(6196953087261802496L);
    private static int noMatchFlag = (0 >>> 206 | 0 << ~206 + 1) & ~0;
    private static int matchGroupIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int groupIndex = (4 >>> 161 | 4 << ~161 + 1) & ~0;
    private static int copyStartIndex = Integer.reverse(0);
    private static int copyEndIndex = (65536 >>> 232 | 65536 << ~232 + 1) & ~0;
    private static int loopStartIndex = 0 >>> 153 | 0 << ~153 + 1;
    private static int initialAccumulator = 0 >>> 214 | 0 << ~214 + 1;
    private static int innerLoopStart = Integer.reverse(0);
    private static int matchTrueFlag = 65536 >>> 176 | 65536 << -176;
    private static int noMatchResult = Integer.reverse(0);
    private static int derivedKeyBits = (33554432 >>> 207 | 33554432 << ~207 + 1) & ~0;
    private static int tableLength = 52 >>> 34 | 52 << ~34 + 1;
    private static int tableLengthB = 26624 >>> 11 | 26624 << -11;
    private static int lookupSeedA = Integer.reverse(1342177280);
    private static int lookupSeedB = Integer.reverse(-1);
    private static long cipherSeedD = Long.reverse(4762858812382227822L);
    private static int constantIndexA = (512 >>> 159 | 512 << -159) & ~0;
    private static int textSeedB = Integer.reverse(-805306368);
    private static long cipherSeedC = Long.reverse(4762858812382227822L);
    private static int prefixSeedA = -1073741824 >>> 188 | -1073741824 << -188;
    private static int bitMaskB = -1 >>> 161 | -1 << -161;
    private static long cipherSeedE = Long.reverse(4762858812382227822L);

    /**
     * These four finals are assigned only in the static block, after initEncryptedTable has run.
     */
    private static final String nameText;
    private static final int constantIndexB;
    public static final String statusText;
    private static final char[] alphabetChars;

    /**
     * Holds decoded text by index and is filled lazily by a. It is sized from tableLength, which
     * is declared above, so that length is already set when this array is created.
     */
    private static String[] decryptedTextCache = new String[tableLength];

    /**
     * Bootstrap method with the Lookup, name and MethodType shape. It returns a MutableCallSite
     * whose target is the static method of this class found by name and descriptor.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor string is parsed against this class's loader, so any type it names
            // must be visible to that loader.
            MethodHandle handle = lookup.findStatic(PasswordVerifier.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType
                            .fromMethodDescriptorString(StringDecoder7.D(
                                    "",
                                    (byte) 4,
                                    68), PasswordVerifier.class.getClassLoader()));
            // asType adapts the found handle to the type the caller asked for.
            // CallSiteLinkage.site later rejects the site if its target type differs from that
            // request.
            CallSite site = new MutableCallSite(handle.asType(type));

            return site;
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type
            // appended, so the message shows which link failed.
            throw new RuntimeException(StringDecoder7.F(
                    "",
                    (byte) 4,
                    70) + name + StringDecoder7.E(
                            "",
                            (byte) 4,
                            69) + type.toString(),
                    e);
        }
    }

    /**
     * Filled by initEncryptedTable and read by a. Entries are Base64 text that a decodes and
     * decrypts.
     */
    private static String[] encryptedTextTable = new String[tableLengthB];

    // Named "a" because bootstrapCallSite looks this method up by that name.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed constants, so a given (index, seed) pair always yields
        // the same key. That means a cached entry can be reused no matter which seed a later call
        // passes.
        long key = seed ^ 0x6aL ^ 0x718cbf35b9be5645L;

        // Each index is decrypted only once. Later calls return the cached String even if they
        // pass a different seed.
        if (decryptedTextCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A failure to get either the cipher or the key factory becomes an unchecked
                // RuntimeException, so callers only see the declared checked exceptions from init
                // and doFinal.
                cipher = Cipher
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A(
                        "",
                        (byte) 32,
                        65));
            }

            // Splits the 64-bit key into 8 bytes, most significant first. For example, key
            // 0x1122334455667788 gives 0x11, then (key << 8) >>> 56 = 0x22, and so on, ending with
            // 0x88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; pos++)
                keyBytes[pos] = (byte) (key << (pos * 8) >>> 56);

            // The IV is all zero bytes, sized to match the 8-byte key. So the same ciphertext at
            // an index always decrypts to the same text.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[keyBytes.length]));

            // The stored entry is Base64-decoded, decrypted, then read as UTF-8. A bad entry or
            // wrong key surfaces as BadPaddingException or IllegalBlockSizeException from doFinal.
            decryptedTextCache[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(encryptedTextTable[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedTextCache[index];
    }

    /**
     * Source of the key that initEncryptedTable derives. It must be initialized before the static
     * block calls that method, which its position above the block ensures.
     */
    private static long cipherKeyLong = 8553891326767700008L;

    /**
     * Builds the DES decryption setup the same way a does, then fills encryptedTextTable. It must
     * run before any siteString call, because those calls decode entries from this table.
     */
    private static void initEncryptedTable() {
        // Unlike a, this key is derived from the field only, with no per-call seed.
        long key = cipherKeyLong ^ 0x718cbf35b9be5645L;
        try {
            Cipher cipher = Cipher
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // Same most-significant-first byte split as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << (k * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[keyBytes.length]));

            // len2 is 1, so the loop body runs once, with i equal to 0.
            for (int i = 0,
                    len2 = 1; i < len2; i++) {
                switch (i) {
                    case 0:
                        // Each entry's text comes from a StringDecoder7 call with the same byte
                        // argument and a letter-specific final argument. The index here is the
                        // index later passed to a.
                        encryptedTextTable[0] = StringDecoder7.C(
                                "",
                                (byte) 105,
                                67);
                        encryptedTextTable[1] = StringDecoder7.C(
                                "",
                                (byte) 105,
                                67);
                        encryptedTextTable[2] = StringDecoder7.E(
                                "",
                                (byte) 105,
                                69);
                        encryptedTextTable[3] = StringDecoder7.D(
                                "",
                                (byte) 105,
                                68);
                        encryptedTextTable[4] = StringDecoder7.A(
                                "",
                                (byte) 105,
                                65);
                        encryptedTextTable[5] = StringDecoder7.D(
                                "",
                                (byte) 105,
                                68);
                        encryptedTextTable[6] = StringDecoder7.E(
                                "",
                                (byte) 105,
                                69);
                        encryptedTextTable[7] = StringDecoder7.F(
                                "",
                                (byte) 105,
                                70);
                        encryptedTextTable[8] = StringDecoder7.C(
                                "",
                                (byte) 105,
                                67);
                        encryptedTextTable[9] = StringDecoder7.C(
                                "",
                                (byte) 105,
                                67);
                        encryptedTextTable[10] = StringDecoder7.E(
                                "",
                                (byte) 105,
                                69);
                        encryptedTextTable[11] = StringDecoder7.C(
                                "",
                                (byte) 105,
                                67);
                        encryptedTextTable[12] = StringDecoder7.D(
                                "",
                                (byte) 105,
                                68);
                        break;
                    case 1:
                        encryptedTextTable[0] = StringDecoder7.C(
                                "",
                                (byte) 105,
                                67);
                        encryptedTextTable[1] = StringDecoder7.B(
                                "",
                                (byte) 105,
                                66);
                        encryptedTextTable[2] = StringDecoder7.A(
                                "",
                                (byte) 105,
                                65);
                        encryptedTextTable[3] = StringDecoder7.D(
                                "",
                                (byte) 105,
                                68);
                        encryptedTextTable[4] = StringDecoder7.A(
                                "",
                                (byte) 105,
                                65);
                        encryptedTextTable[5] = StringDecoder7.F(
                                "",
                                (byte) 105,
                                70);
                        encryptedTextTable[6] = StringDecoder7.A(
                                "",
                                (byte) 105,
                                65);
                        encryptedTextTable[7] = StringDecoder7.E(
                                "",
                                (byte) 105,
                                69);
                        encryptedTextTable[8] = StringDecoder7.F(
                                "",
                                (byte) 105,
                                70);
                        encryptedTextTable[9] = StringDecoder7.C(
                                "",
                                (byte) 105,
                                67);
                        encryptedTextTable[10] = StringDecoder7.F(
                                "",
                                (byte) 105,
                                70);
                        encryptedTextTable[11] = StringDecoder7.B(
                                "",
                                (byte) 105,
                                66);
                        encryptedTextTable[12] = StringDecoder7.D(
                                "",
                                (byte) 105,
                                68);
                        break;
                    case 2:
                        encryptedTextTable[0] = StringDecoder7.B(
                                "",
                                (byte) 105,
                                66);
                        break;
                    case 4:
                        encryptedTextTable[0] = StringDecoder7.A(
                                "",
                                (byte) 105,
                                65);
                        break;
                }
            }
        } catch (Throwable san) {
            // rethrow lets any Throwable, checked or not, leave a method that declares none. The
            // throw keyword here only satisfies the compiler's flow analysis.
            throw rethrow(san);
        }
    }

    /**
     * Verify a {@code password} against a stored hash {@code hashData}.
     *
     * @param password the password
     * @param hashData the hash
     * @return {@code true} if the password matches the provided hash, otherwise {@code false}
     */
    public static boolean verifyPassword(String password, String hashData) {
        // Drops a trailing part whose length equals the length of a decoded string, keeping
        // characters from substringStart on. A null hashData throws NullPointerException, and a
        // hash shorter than that part throws StringIndexOutOfBoundsException.
        String hashSpecific = hashData.substring(substringStart, hashData.length()
                - siteString3(PasswordVerifier.emptyTextIndex & invertMask, cipherSeedB).length());
        // split treats the decoded text as a regular expression. If fewer segments come back than
        // firstSplitIndex needs, the next line throws ArrayIndexOutOfBoundsException.
        String[] segments = hashSpecific.split(siteString4(splitPatternSeed, splitSeed ^ keyLongSeedK));
        String base64Encoded = segments[firstSplitIndex];

        // The selected segment is placed between a decoded prefix and suffix to form the full
        // pattern. Its characters go into the regex as they are, so any regex metacharacters in it
        // take effect.
        Pattern pattern = Pattern.compile(siteString5(patternPrefixSeed, patternSeedB) + base64Encoded + siteString6(patternLengthSeed, patternSeedC ^ keyLongSeedL));
        // Segments no longer than shortLengthLimit get a different prefix and suffix. The pattern
        // built just above is then replaced before any use.
        if (base64Encoded.length() <= shortLengthLimit) {
            pattern = Pattern.compile(siteString7(shortPatternSeed, keyLongSeedI ^ keyLongSeedM) + base64Encoded + siteString8(patternSuffixSeed, keyLongSeedH ^ keyLongSeedF));
        }
        // matches requires the whole remaining hash string to fit the pattern, not just a part of
        // it. Any mismatch returns early, before any key derivation.
        Matcher matcher = pattern.matcher(hashSpecific);
        if (!matcher.matches())
            return noMatchFlag != 0;

        // The captured group must be decimal digits, or parseInt throws NumberFormatException.
        // checkedShift then turns it into an iteration count.
        int rounds = checkedShift(Integer.parseInt(matcher.group(matchGroupIndex)));
        // The URL-safe decoder rejects standard Base64 characters such as '+' and '/' with
        // IllegalArgumentException.
        byte[] hashBytes = Base64.getUrlDecoder().decode(matcher.group(groupIndex));
        // The first bytes of the decoded payload are the salt. If the payload is shorter than
        // copyEndIndex, copyOfRange pads the salt with zero bytes.
        byte[] salt = Arrays.copyOfRange(hashBytes, copyStartIndex, copyEndIndex);
        final char[] charMap = PasswordVerifier.alphabetChars;
        // Each character of alphabetChars is tried in turn. The first one whose derived key
        // matches ends the search with a match.
        for (int i = loopStartIndex, length = charMap.length; i < length; i++) {
            char c = charMap[i];
            // Derives a key from the password with one candidate character appended, using the
            // stored salt and round count.
            byte[] credential = deriveKeyBytes((password + c).toCharArray(), salt, rounds);
            // A null key means derivation failed and was logged. The method stops here rather than
            // trying the remaining characters.
            if (credential == null) {
                return noMatchResult != 0;
            }

            // Every byte is compared before the result is checked, so the loop does the same work
            // whether the first byte or the last one differs.
            int accumulator = initialAccumulator;
            for (int k = innerLoopStart; k < credential.length; k++) {
                // The expected key starts right after the salt in the decoded payload. If the
                // payload is shorter than salt length plus key length, this throws
                // ArrayIndexOutOfBoundsException.
                accumulator |= hashBytes[salt.length + k] ^ credential[k];
            }
            // The accumulator stays zero only if every XOR is zero. For example, 0x5A against 0x5A
            // adds 0, but 0x5A against 0x5B leaves bit 0x01 set, and that bit stays set for the
            // rest of the loop.
            if (accumulator == 0) {
                return matchTrueFlag != 0;
            }
        }
        // Reached when no candidate character produced a matching key, or when alphabetChars is
        // empty.
        return noMatchResult != 0;
    }

    /**
     * Rejects any input with a bit set in bitMaskA and then shifts shiftBase left by it. For
     * example, log2 = 3 returns shiftBase shifted left three places, that is, multiplied by 8.
     */
    private static int checkedShift(int log2) {
        // This mask test is the only range check before the shift. Values it lets through are used
        // as the shift distance unchanged.
        if ((log2 & bitMaskA) != 0) {
            throw new IllegalArgumentException(siteString9(messageSeedB, keyLongSeedJ) + log2);
        }
        // Java uses only the low five bits of an int shift distance, so any value that passes the
        // mask is reduced to 0 through 31.
        return shiftBase << log2;
    }

    /**
     * Runs a password-based key derivation and returns the encoded key bytes. On a key-spec or
     * algorithm-lookup failure it logs and returns null.
     */
    private static byte[] deriveKeyBytes(char[] text, byte[] salt, int iterations) {
        // PBEKeySpec throws IllegalArgumentException for an empty salt or a non-positive iteration
        // count or key length. That exception is not caught here and goes to the caller.
        PBEKeySpec spec = new PBEKeySpec(text, salt, iterations, derivedKeyBits);
        try {
            // The algorithm name is decoded at call time, so each call repeats the factory lookup.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(siteString10(pbkdfNameIndex, pbkdfNameSeed));
            return factory.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // Logged with an empty argument array. Execution then falls through to the null
            // return.
            Logger2.log(siteString11(errorTextIndex, keyLongSeedG ^ keyLongSeedD), e, new Object[emptyArgCount]);
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(siteString12(typeIndexA, keyLongSeedC ^ keyLongSeedE), e, new Object[emptyArrayLength]);
        }
        // Null is the only failure signal. verifyPassword treats it as "no match".
        return null;
    }

    private static int pbkdfNameIndex = Integer.reverse(0);
    private static long pbkdfNameSeed = Long.reverse(4762858812382227822L);

    /**
     * Throws the given Throwable unchanged while declaring only the type parameter T, which
     * callers infer as unchecked. The RuntimeException return type lets callers write throw
     * rethrow(x).
     */
    @SuppressWarnings("all")
    final private static <T extends Throwable> RuntimeException rethrow(Throwable ex)
            throws T {
        // The cast to T is erased at run time, so it never fails and the original exception object
        // is what propagates.
        throw (T) ex;
    }

    /**
     * Calls decoded-text call site 0 with the given id and seed and returns its String. On first
     * use it links that site through lookupHandle and stores the link in cell 0.
     */
    final private static String siteString0(int siteId, long siteSeed) {
        // Cell numbers are fixed per method: siteString0 uses 0, lookupHandle uses 1, and
        // siteString1 through siteString12 use 2 through 13. That accounts for all 14 cells.
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(0);
        if (linkage0 == null) {
            try {
                // keep stores only the first result for a cell, so if two threads link at once,
                // both then use the same CallSite.
                linkage0 = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                // A failed link is cached too. Every later call rethrows the same LinkageError
                // instead of retrying.
                linkage0 = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape. The site was checked
            // against stringIntType when linked, so the call type matches.
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            // Whatever the target throws, checked or not, propagates unchanged through pass.
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * Finds and caches, in cell 1, the static bootstrap method of this class with the
     * bootstrapType shape. Every siteString method links through this one handle.
     */
    final private static MethodHandle lookupHandle() {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(1);
        if (linkage0 == null) {
            try {
                // findStatic needs both the name and the exact type to match, or it throws a
                // ReflectiveOperationException.
                linkage0 = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(PasswordVerifier.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is turned into a LinkageError so the cached
                // failure can be rethrown by get like any other link failure.
                linkage0 = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get throws the cached error if lookup failed. Otherwise it returns the handle.
        return (MethodHandle) linkage0.get();
    }

    /**
     * The shape (Lookup, String, MethodType) to Object, which matches bootstrapCallSite.
     */
    final private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class,
                        MethodType.class });
    }

    /**
     * The shape every decoded-text call site must have: (int, long) to String.
     */
    final private static MethodType stringIntType() {
        return MethodType.methodType(String.class,
                new Class<?>[] { int.class, long.class });
    }

    /**
     * Same lazy link-then-invoke pattern as siteString0, using cell 2.
     */
    final private static String siteString1(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(2);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString2(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(3);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString3(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(4);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString4(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(5);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString5(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(6);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString6(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(7);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString7(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(8);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString8(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(9);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString9(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(10);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString10(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(11);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    final private static String siteString11(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(12);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * Same pattern as siteString0, using cell 13, the last cell in the array.
     */
    final private static String siteString12(int siteId, long siteSeed) {
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(13);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(lookupHandle(),
                                MethodHandles.lookup(), "",
                                stringIntType()),
                        null);
            } catch (LinkageError error) {
                linkage0 = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(siteId, siteSeed);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, one per cell, so each
     * link attempt happens only until a result is stored.
     */
    final private static class CallSiteLinkage {
        /**
         * Set only when error is null.
         */
        final Object value;
        final LinkageError error;

        /**
         * Fourteen slots, one per fixed cell number used above. The atomic array lets
         * unsynchronized threads publish results without locks.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(
                14
        );

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only when the cell is still empty. Reading the cell afterwards
         * returns the winner's entry even when this call lost the race.
         */
        static CallSiteLinkage keep(int cell, Object value,
                LinkageError error) {
            // A losing thread's value or error is discarded.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Gives the cached value, or rethrows the cached error, so a failed link fails the same
         * way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args must be (Lookup, name, MethodType), because args[2] is compared with the target's
         * type. Any Error passes through unchanged, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,
                Object... args) {
            try {
                // invokeWithArguments adapts the argument array to the bootstrap handle's
                // parameter types.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The result is accepted only if the target type equals the requested type
                // exactly.
                if (!(((CallSite) site).getTarget().type()
                        .equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Variant that returns the bootstrap's result as a value rather than a CallSite. It
         * requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters.
         */
        static Object constant(MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap
                        .type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in args[2] casts the result to that type. A mismatch
                // becomes a ClassCastException, which is then wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        (Object) bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype. A LinkageError cause is
         * returned as it is.
         */
        static LinkageError failure(
                ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for access,
            // missing-method and missing-field failures.
            LinkageError le = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                le = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(error.getMessage());
            }
            // The original cause, or the exception itself if it has none, is kept as the cause for
            // diagnosis.
            le.initCause(error.getCause() == null ? error : error.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as rethrow, scoped to the linkage code.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable cause) throws T {
            throw (T) cause;
        }
    }

    static {
        // Must come first: the decoded-text calls below read entries that this call fills.
        initEncryptedTable();
        // Each of these calls links its own call site on first use. A failure here aborts class
        // initialization, and later uses of the class then throw NoClassDefFoundError.
        nameText = siteString0(lookupSeedA & lookupSeedB, cipherSeedD);
        constantIndexB = constantIndexA;
        statusText = siteString1(textSeedB, cipherSeedC);
        // The characters of this decoded string are the candidates verifyPassword appends to the
        // password, tried in this order.
        alphabetChars = siteString2(prefixSeedA & bitMaskB, cipherSeedE).toCharArray();
    }
}
