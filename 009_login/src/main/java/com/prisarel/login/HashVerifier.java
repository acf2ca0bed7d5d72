/*
 * Checks a plain password against a stored hash string: it parses a salt, an iteration exponent
 * and the stored key bytes out of the hash, then re-derives a key with PBEKeySpec once for each
 * candidate pepper character. Every literal text it needs (separator, regex parts, algorithm name,
 * log and error messages) comes from an encrypted table that initStrings fills and a(int, long)
 * decrypts on first use. Each text is reached through its own call site, kept in a CallSiteCache
 * cell. The static initializer must run in its written order: indexes and keys first, then the
 * arrays and initStrings, then the final fields, which already read through that decrypt path.
 * After class initialization, matches reads only static state.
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

/**
 * Implements matches for FallbackStringSupport and has no instance fields, so a single instance
 * can serve every caller once the class has initialized.
 */
public class HashVerifier implements FallbackStringSupport {
    /**
     * Integer.reverse(0) is 0, so matches keeps the hash from its first character and trims only
     * the end.
     */
    private static int hashStart = Integer.reverse(0);
    private static int publicValueIndex;
    private static int diffStart;
    private static int saltEnd;
    private static int patternSuffixIndex;
    private static int dataGroup;
    private static long pepperCharsKey;
    private static long noAlgorithmMessageKey;
    private static long shortPatternSuffixKey;
    private static long patternPrefixKey;
    private static int shiftMask;
    private static int pepperCharsIndex;
    private static long publicValueKey;
    private static int pepperStart;
    private static int shortSaltLength;
    private static int algorithmIndex;
    private static long pepperCharsKeyMask;
    private static int shortPatternPrefixIndex;
    private static int algorithmIndexMask;
    private static int noAlgorithmArgCount;
    private static int reservedValueSource;
    private static long invalidSpecMessageKey;
    private static int emptyKeyLength;
    private static long patternPrefixKeyMask;
    private static int noMatchResult;
    private static int shiftErrorIndex;
    private static int privateValueIndex;
    private static int saltStart;
    private static final String privateValue;
    private static int compareStart;
    private static int iterationsGroup;
    private static int matchResult;
    private static int shiftBase;
    private static int keyLength;
    private static long patternSuffixKey;
    private static int saltPartIndex;
    private static int mismatchResult;
    private static long stringKeySeed;
    private static int patternPrefixIndex;
    private static int invalidSpecMessageIndex;
    private static long privateValueKey;
    private static int separatorIndex;
    private static long suffixKeyMask;
    private static int suffixIndex = Integer.reverse(0);
    private static long separatorKey;
    private static int noAlgorithmMessageIndex;
    private static int encodedStringCount;
    private static long noAlgorithmMessageKeyMask;
    /**
     * Cache of decrypted texts that a(int, long) fills lazily; a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long shiftErrorKey;
    private static long publicValueKeyMask;
    private static int shortPatternSuffixIndex;
    /**
     * Characters that matches appends, one at a time, to the password before deriving; an empty
     * array makes every check return the mismatch result.
     */
    private static final char[] pepperChars;
    /**
     * Base64 ciphertexts written by initStrings and read by a(int, long) at the same index; both
     * arrays are sized from the same reversed constant.
     */
    private static String[] encodedStrings;
    private static long invalidSpecMessageKeyMask;
    private static int invalidSpecArgCount;
    private static int separatorIndexMask;
    private static long patternSuffixKeyMask;
    public static final String publicValue;
    private static final int reservedValue;
    private static long shortPatternPrefixKey;
    private static int decodedStringCount;
    private static long suffixKey = Long.reverse(-1117018811389196434L);
    private static long algorithmKey;

    static {
        // Each index and key here comes from Integer/Long.reverse or from a shift pair, so the
        // number written is not the value used; all of them must be set before initStrings and the
        // text accessors below read them.
        suffixKeyMask = Long.reverse(2161727821137838080L);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorIndexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-1261133999465052306L);
        // x >>> n | x << (~n + 1) is a rotate right by n, because ~n + 1 equals -n and an int
        // shift uses only the low five bits of the count; the same holds for the -n forms.
        saltPartIndex = 268435456 >>> 92 | 268435456 << ~92 + 1;
        patternPrefixIndex = (2048 >>> 10 | 2048 << -10) & ~0;
        patternPrefixKey = Long.reverse(-1117018811389196434L);
        patternPrefixKeyMask = Long.reverse(2161727821137838080L);
        patternSuffixIndex = (1536 >>> 41 | 1536 << ~41 + 1) & ~0;
        patternSuffixKey = Long.reverse(-1117018811389196434L);
        patternSuffixKeyMask = Long.reverse(2161727821137838080L);
        shortSaltLength = 4194304 >>> 246 | 4194304 << ~246 + 1;
        shortPatternPrefixIndex = 268435456 >>> 218 | 268435456 << -218;
        shortPatternPrefixKey = Long.reverse(-1261133999465052306L);
        shortPatternSuffixIndex = Integer.reverse(-1610612736);
        shortPatternSuffixKey = Long.reverse(-1261133999465052306L);
        noMatchResult = Integer.reverse(0);
        iterationsGroup = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;
        dataGroup = (64 >>> 101 | 64 << -101) & ~0;
        saltStart = Integer.reverse(0);
        saltEnd = 33554432 >>> 113 | 33554432 << ~113 + 1;
        pepperStart = Integer.reverse(0);
        diffStart = Integer.reverse(0);
        compareStart = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1, so matches reports
        // true only through this value; noMatchResult and mismatchResult both come out 0, i.e.
        // false.
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        mismatchResult = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        keyLength = Integer.reverse(2097152);
        algorithmIndex = (196608 >>> 15 | 196608 << -15) & ~0;
        algorithmIndexMask = -1 >>> 170 | -1 << -170;
        algorithmKey = Long.reverse(-1261133999465052306L);
        invalidSpecMessageIndex = Integer.reverse(-536870912);
        invalidSpecMessageKey = Long.reverse(-1117018811389196434L);
        invalidSpecMessageKeyMask = Long.reverse(2161727821137838080L);
        invalidSpecArgCount = Integer.reverse(0);
        noAlgorithmMessageIndex = (512 >>> 102 | 512 << -102) & ~0;
        noAlgorithmMessageKey = Long.reverse(-1117018811389196434L);
        noAlgorithmMessageKeyMask = Long.reverse(2161727821137838080L);
        noAlgorithmArgCount = Integer.reverse(0);
        emptyKeyLength = 1073741824 >>> 190 | 1073741824 << -190;
        shiftMask = Integer.reverse(-4194305);
        shiftErrorIndex = Integer.reverse(-1879048192);
        shiftErrorKey = Long.reverse(-1261133999465052306L);
        // Also 1, so checkedShift returns 1 shifted left by the checked value.
        shiftBase = Integer.reverse(Integer.MIN_VALUE);
        decodedStringCount = Integer.reverse(-1342177280);
        encodedStringCount = Integer.reverse(-1342177280);
        privateValueIndex = (80 >>> 67 | 80 << ~67 + 1) & ~0;
        privateValueKey = Long.reverse(-1261133999465052306L);
        publicValueIndex = 46137344 >>> 118 | 46137344 << -118;
        publicValueKey = Long.reverse(-1117018811389196434L);
        publicValueKeyMask = Long.reverse(2161727821137838080L);
        reservedValueSource = Integer.reverse(2097152);
        pepperCharsIndex = Integer.reverse(805306368);
        pepperCharsKey = Long.reverse(-1117018811389196434L);
        pepperCharsKeyMask = Long.reverse(2161727821137838080L);
        // Both arrays must exist before initStrings writes encodedStrings and before any accessor
        // reaches a(int, long) through its call site.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
        // These final fields are read through the call-site accessors, which link on first use.
        // Where a mask field exists it is xored into the key before the call, and a(int, long)
        // then mixes the key with its own constants.
        privateValue = privateValueText(privateValueIndex, privateValueKey);
        publicValue = publicValueText(publicValueIndex, publicValueKey ^ publicValueKeyMask);
        reservedValue = reservedValueSource;
        pepperChars = pepperCharsText(pepperCharsIndex, pepperCharsKey ^ pepperCharsKeyMask).toCharArray();
    }

    @Override
    public boolean matches(String unhashedPassword, String hashedPassword) {
        // Cuts off as many trailing characters as the suffix text has, without checking that the
        // hash really ends with it; a hash shorter than the suffix makes substring throw.
        String content = hashedPassword.substring(hashStart,
                hashedPassword.length() - suffixText(HashVerifier.suffixIndex, suffixKey ^ suffixKeyMask).length());
        // String.split treats the separator text as a regex; if there are fewer parts than
        // saltPartIndex + 1, this throws ArrayIndexOutOfBoundsException.
        String b64Salt = content.split(separatorText(separatorIndex & separatorIndexMask, separatorKey))[saltPartIndex];
        // The salt is pasted into the regex unquoted, so the full pattern only matches content
        // that is built around this same salt.
        Pattern pattern = Pattern.compile(patternPrefixText(patternPrefixIndex, patternPrefixKey ^ patternPrefixKeyMask)
                + b64Salt + patternSuffixText(patternSuffixIndex, patternSuffixKey ^ patternSuffixKeyMask));
        // Salts no longer than shortSaltLength switch to the short prefix and suffix pair, and the
        // pattern compiled above is discarded.
        if (b64Salt.length() <= shortSaltLength) {
            pattern = Pattern.compile(shortPatternPrefixText(shortPatternPrefixIndex, shortPatternPrefixKey) + b64Salt
                    + shortPatternSuffixText(HashVerifier.shortPatternSuffixIndex, shortPatternSuffixKey));
        }
        Matcher matcher = pattern.matcher(content);
        // A hash that does not fit the pattern returns noMatchResult (false) rather than throwing.
        if (!matcher.matches()) {
            return noMatchResult != 0;
        }
        // The captured number is an exponent that checkedShift turns into the iteration count;
        // Integer.parseInt throws NumberFormatException if the group is not a decimal int.
        int iterations = checkedShift(Integer.parseInt(matcher.group(iterationsGroup)));
        // The group is url-safe Base64 of the salt bytes followed directly by the stored key; an
        // illegal character makes decode throw IllegalArgumentException.
        byte[] data = Base64.getUrlDecoder().decode(matcher.group(dataGroup));
        // copyOfRange pads with zero bytes when saltEnd runs past the end of data, so a short blob
        // still gives a salt of full length.
        byte[] salt = Arrays.copyOfRange(data, saltStart, saltEnd);
        char[] chars = HashVerifier.pepperChars;
        int length = chars.length;
        // try every candidate character appended to the password
        for (int i = HashVerifier.pepperStart; i < length; i++) {
            char pepper = chars[i];
            // Each candidate is the password plus one pepper character: password "abc" with pepper
            // 'x' gives "abcx". The salt and iteration count stay the same for every candidate.
            byte[] derived = deriveKey((unhashedPassword + pepper).toCharArray(), salt, iterations);
            // A derivation failure ends the whole check with false instead of trying the remaining
            // peppers.
            if (derived == null) {
                return mismatchResult != 0;
            }
            // The stored key starts at offset salt.length. Xors are OR-ed into diff, so the loop
            // always runs the full derived length and diff stays 0 only if every byte is equal:
            // stored 0x3C and derived 0x3D give diff 1. Data shorter than salt.length +
            // derived.length throws ArrayIndexOutOfBoundsException.
            int diff = HashVerifier.diffStart;
            for (int index = HashVerifier.compareStart; index < derived.length; index++) {
                diff |= data[salt.length + index] ^ derived[index];
            }
            if (diff == 0) {
                return matchResult != 0;
            }
        }
        return mismatchResult != 0;
    }

    /**
     * Fills encodedStrings with the Base64 ciphertexts that a(int, long) later decrypts by index;
     * it runs once, from the static initializer.
     */
    private static void initStrings() {
        try {
            stringKeySeed = 8566952415049416207L;
            long keySeed = stringKeySeed ^ 0x9fb56a20eff4cd57L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Splits the seed into eight key bytes, most significant first: key[0] is bits 63..56,
            // and key[i] shifts left by 8 * i and keeps the top byte.
            key[0] = (byte) (int) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with a zero-filled eight-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so only case 0 runs; it writes each of the 13 slots once, and those are
            // the entries a(int, long) later decodes.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encodedStrings[8] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encodedStrings[9] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encodedStrings[10] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encodedStrings[11] = StringDecoder7.A("",
                                (byte) 28, 65);
                        encodedStrings[12] = StringDecoder7.C("",
                                (byte) 28, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 28, 67);
                        encodedStrings[3] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encodedStrings[6] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encodedStrings[7] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encodedStrings[9] = StringDecoder7.B("",
                                (byte) 28, 66);
                        encodedStrings[10] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encodedStrings[12] = StringDecoder7.A("",
                                (byte) 28, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 28, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 28, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any failure on unchanged; during class initialization the JVM wraps a
            // non-Error in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Derives key bytes from a PBEKeySpec with the given iteration count (the parameter named
     * shift) and keyLength bits, using the factory named by algorithmText. On an invalid spec or
     * an unknown algorithm it logs through Logger2 and returns null, which matches treats as a
     * mismatch.
     */
    private static byte[] deriveKey(char[] unhashedPassword, byte[] salt, int shift) {
        PBEKeySpec spec = new PBEKeySpec(unhashedPassword, salt, shift, keyLength);
        try {
            return SecretKeyFactory.getInstance(algorithmText(algorithmIndex & algorithmIndexMask, algorithmKey))
                    .generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // invalidSpecArgCount is Integer.reverse(0), which is 0, so the logger gets an empty
            // argument array; the noAlgorithm branch does the same.
            Logger2.log(invalidSpecMessageText(invalidSpecMessageIndex, invalidSpecMessageKey ^ invalidSpecMessageKeyMask),
                    e, new Object[invalidSpecArgCount]);
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(noAlgorithmMessageText(noAlgorithmMessageIndex, noAlgorithmMessageKey ^ noAlgorithmMessageKeyMask),
                    e, new Object[noAlgorithmArgCount]);
        }
        return null;
    }

    // bootstrap for the string call sites, linking them to the decrypting method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType kind) {
        // Makes a MutableCallSite whose target is found by name and descriptor in this class and
        // adapted with asType to kind, so invokeExact at the caller sees the exact type. Any
        // lookup or adaptation failure becomes a RuntimeException that carries the requested name
        // and type.
        try {
            return new MutableCallSite(lookup.findStatic(HashVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 94, 70), HashVerifier.class.getClassLoader()))
                    .asType(kind));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 94, 68) + name + StringDecoder7.D("", (byte) 94, 68) + kind.toString(),
                    e);
        }
    }

    // decrypts the encoded string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key bytes come from the key argument mixed with two constants, cut into bytes
        // most significant first, as in initStrings.
        long seed = key ^ 0x78L ^ 0x9fb56a20eff4cd57L;
        // Decryption runs only while the slot is null. Without a lock, two threads may both
        // decrypt one index, but each stores an equal string because the input is the same.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException; later cipher errors leave through the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 37, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (seed << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The ciphertext is standard Base64 (not url-safe), and the plaintext bytes are read
            // as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Rejects any value that has a bit of shiftMask set, putting the value in the message;
     * otherwise it returns shiftBase shifted left by it.
     */
    private static int checkedShift(int shift) {
        if ((shift & shiftMask) != 0) {
            throw new IllegalArgumentException(shiftErrorText(shiftErrorIndex, shiftErrorKey) + shift);
        }
        return shiftBase << shift;
    }

    /**
     * Throws the given throwable unchecked. The cast to T is erased, so a checked exception passes
     * without being declared; the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String privateValueText(int index, long key) {
        // Each text accessor owns one CallSiteCache cell, this one 0. The first call links a call
        // site through bootstrapHandle and site, and later calls reuse it. A LinkageError stored
        // at link time is thrown again on every later call instead of relinking.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long)String type from decryptType, which site
            // has checked, so the argument types and the String cast here must stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to this class's bootstrap method, found by findStatic with
        // bootstrapType. Any ReflectiveOperationException is mapped by failure to a LinkageError
        // and kept, so every text accessor then fails the same way.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(HashVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType)Object, which is the shape that bootstrap has.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // (int, long)String; site compares the linked target type against this and throws
        // WrongMethodTypeException on any difference.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String publicValueText(int index, long key) {
        // Same linking scheme as privateValueText, in cell 2; this accessor is used while static
        // initialization is still running.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String pepperCharsText(int index, long key) {
        // Cell 3; its result becomes pepperChars, so a failure here aborts class initialization.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String suffixText(int index, long key) {
        // Cell 4; matches calls this on every check, and only the length of the returned text is
        // used.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String separatorText(int index, long key) {
        // Cell 5; the returned text is the separator pattern that matches passes to String.split.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String patternPrefixText(int index, long key) {
        // Cells 6 and 7 give the two halves that matches places around the salt for normal-length
        // salts.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String patternSuffixText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String shortPatternPrefixText(int index, long key) {
        // Cells 8 and 9 give the halves used instead when the salt is no longer than
        // shortSaltLength.
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String shortPatternSuffixText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String algorithmText(int index, long key) {
        // Cell 10; the returned text names the SecretKeyFactory algorithm, and deriveKey looks it
        // up again on every call.
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invalidSpecMessageText(int index, long key) {
        // Cells 11 and 12 give the log messages for the two failure branches of deriveKey.
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String noAlgorithmMessageText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String shiftErrorText(int index, long key) {
        // Cell 13; the returned text starts the IllegalArgumentException message from
        // checkedShift.
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Per cell, holds either a linked value or the LinkageError from linking it. All threads share
     * it through an AtomicReferenceArray of 14 cells: cell 1 for the bootstrap handle, and 0 and 2
     * to 13 for texts.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first result land; a thread that loses the race gets the
            // winner's entry back, so all callers agree on one value or one error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every call, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap as (lookup, name, type), so arguments[2] must be the MethodType.
         * The result must be a CallSite whose target type equals it. Errors pass through as they
         * are, and any other throwable becomes a BootstrapMethodError.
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
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as it is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts and anything else to IncompatibleClassChangeError, with the
         * cause, or the exception itself, attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as HashVerifier.rethrow, used for failures that invokeExact
         * raises in the accessors.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
