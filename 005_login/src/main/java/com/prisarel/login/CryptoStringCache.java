/*
 * Checks a secret against a stored hash string and keeps a lazily decrypted table of the text
 * constants that the check needs. The static block fills encodedStrings through b() and then
 * resolves delimiter, hashAlgorithm and alphabet through textSite calls. Each textSite method
 * links its call site once, using the handle from bootstrapHandle, then invokes the site's target
 * with an int and a long. The site, or the LinkageError raised while linking it, is kept in a
 * CallSiteCache slot. matchesHash takes the hash apart with a regular expression built from those
 * texts, derives a key for the secret followed by each alphabet character, and compares each
 * derived key with the stored key bytes. Because the textSite targets read the tables,
 * encodedStrings must be filled before any textSite call, and the order of the static block
 * ensures this.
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

public class CryptoStringCache {

    private static final String hashAlgorithm;

    /**
     * Each (x >>> n) | (x << -n) initializer rotates x right by n mod 32 bits, as
     * Integer.rotateRight does; rotating 8 right by 1 gives 4. Each Integer.reverse or
     * Long.reverse initializer reverses the bit order. This field is the key length in bits passed
     * to PBEKeySpec in deriveKey.
     */
    private static int derivedKeyBits = (8388608 >>> 237) | (8388608 << -237);
    /**
     * Assigned once, in the static block, from textSite0.
     */
    public static final String delimiter;

    private static final int keyLength;
    /**
     * matchesHash appends these characters to the secret one at a time, so an empty array makes
     * every check return no match.
     */
    private static final char[] alphabet;

    /**
     * Base64 ciphertexts, stringCount entries long, filled by b() before any textSite call.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext cache, tableSize entries long, indexed like encodedStrings; an entry stays null
     * until a() decrypts it.
     */
    private static String[] decodedStrings;

    /**
     * Written only by b(), which XORs it with a fixed mask to get the 64 bits of DES key material.
     */
    private static long cacheKey;

    /**
     * The int fields below serve as textSite arguments or as indices, masks and results in
     * matchesHash, and the long fields are passed directly, or XORed in pairs, as the long
     * textSite argument.
     */
    private static int saltOffset = (0 >>> 214) | (0 << -214);
    private static int allOnesMask = Integer.reverse(-1);
    private static long desSeed = Long.reverse(6253607442816807054L);
    private static int errorCode = Integer.reverse(Integer.MIN_VALUE);
    private static long macSeed = Long.reverse(8703565640106356878L);
    private static long longSeedA = Long.reverse(3314649325744685056L);
    private static int zeroSeedB = (0 >>> 84) | (0 << -84);
    private static int textIndex = (1 >>> 63) | (1 << -63);
    private static long longSeedC = Long.reverse(8703565640106356878L);
    private static long longSeedD = Long.reverse(3314649325744685056L);
    private static int zeroSeed = (0 >>> 127) | (0 << -127);
    private static int maxIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int maxShift = (-2 >>> 55) | (-2 << -55);
    private static int messageSeed = (49152 >>> 206) | (49152 << -206);
    private static long longSeedE = Long.reverse(8703565640106356878L);
    private static long longKeySeedA = Long.reverse(3314649325744685056L);
    private static int shiftBase = (65536 >>> 16) | (65536 << -16);
    private static int startIndex = (0 >>> 6) | (0 << -6);
    private static int lengthOffset = Integer.reverse(536870912);
    private static long ivSeed = Long.reverse(6253607442816807054L);
    private static int groupIndex = Integer.reverse(-1610612736);
    private static long longKeySeed = Long.reverse(6253607442816807054L);
    private static int matchGroup = (1 >>> 64) | (1 << -64);
    private static int patternFlags = (-1073741824 >>> 157) | (-1073741824 << -157);
    private static long shortPattern = Long.reverse(8703565640106356878L);
    private static long errorKeyC = Long.reverse(3314649325744685056L);
    private static int maxLengthFlag = Integer.reverse(-536870912);
    private static long macKeySeed = Long.reverse(8703565640106356878L);
    private static long hashKeyB = Long.reverse(3314649325744685056L);
    private static int minLength = Integer.reverse(Integer.MIN_VALUE);
    private static int shortPrefixSeed = Integer.reverse(268435456);
    private static int reverseSeed = Integer.reverse(-1);
    private static long hashKeySeedB = Long.reverse(6253607442816807054L);
    private static int macMask = Integer.reverse(-1879048192);
    private static int macMaskB = (-1 >>> 179) | (-1 << -179);
    private static long longSeedB = Long.reverse(6253607442816807054L);
    /**
     * Integer.reverse(0) is zero, so failResult != 0 is false.
     */
    private static int failResult = Integer.reverse(0);
    private static int hashGroup = (128 >>> 71) | (128 << -71);
    private static int encodedGroup = (2097152 >>> 212) | (2097152 << -212);
    private static int saltStart = (0 >>> 104) | (0 << -104);
    private static int saltEnd = Integer.reverse(8388608);
    /**
     * Zero, so the XOR accumulator in matchesHash starts empty.
     */
    private static int checkAccumulator = Integer.reverse(0);
    /**
     * Zero, so the key comparison starts at the first derived byte.
     */
    private static int byteIndex = Integer.reverse(0);
    private static int successResult = (16777216 >>> 88) | (16777216 << -88);
    private static int noMatchResult = Integer.reverse(0);
    private static int tableSize = (3328 >>> 40) | (3328 << -40);
    private static int stringCount = Integer.reverse(-1342177280);
    private static int delimiterSeed = (40960 >>> 236) | (40960 << -236);
    private static long delimiterKeyA = Long.reverse(8703565640106356878L);
    private static long delimiterKeyB = Long.reverse(3314649325744685056L);
    private static int tableSalt = (2097152 >>> 139) | (2097152 << -139);
    private static int hashSalt = (5767168 >>> 211) | (5767168 << -211);
    private static int reverseMask = Integer.reverse(-1);
    private static long hashKeySeed = Long.reverse(6253607442816807054L);
    private static int keySeedA = (6144 >>> 73) | (6144 << -73);
    private static long keySeedB = Long.reverse(6253607442816807054L);

    static {
        // Both arrays must exist before b() writes encodedStrings.
        decodedStrings = new String[tableSize];
        encodedStrings = new String[stringCount];
        // b() must run before the textSite calls below because their targets read encodedStrings;
        // reordering these lines would make those calls read null entries.
        b();

        delimiter = textSite0(delimiterSeed, delimiterKeyA ^ delimiterKeyB);
        keyLength = tableSalt;
        hashAlgorithm = textSite1(hashSalt & reverseMask, hashKeySeed);
        // The resolved text is turned into the candidate characters used by matchesHash.
        alphabet = textSite2(keySeedA, keySeedB).toCharArray();
    }

    // Fills the table of encrypted strings.
    private static void b() {
        try {
            {
                // The fixed value is XORed with the same mask that a() applies, which gives the
                // 64-bit key value.
                cacheKey = 8146355903388619550L;
                long key = cacheKey ^ 0xb008c055d52adbffL;

                {
                    Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    SecretKeyFactory keyFactory =
                            SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                    byte[] keyBytes = new byte[8];
                    // Splits the long into 8 bytes, most significant first; 0x0102030405060708
                    // becomes {1, 2, 3, 4, 5, 6, 7, 8}, and DESKeySpec reads these 8 bytes as the
                    // key.
                    keyBytes[0] = (byte) (key >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keyBytes[j] = (byte) ((key << j * 8) >>> 56);
                    }

                    cipher.init(
                            Cipher.DECRYPT_MODE,
                            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(new byte[8])
                    );

                    // With rounds at 1 the loop runs once and takes case 0, which fills entries 0
                    // to 12 from StringDecoder7.
                    int rounds = 1;
                    for (int round = 0; round < rounds; round++) {
                        switch (round) {
                            case 0:
                                encodedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                                encodedStrings[1] = StringDecoder7.F("", (byte) 64, 70);
                                encodedStrings[2] = StringDecoder7.E("", (byte) 64, 69);
                                encodedStrings[3] = StringDecoder7.E("", (byte) 64, 69);
                                encodedStrings[4] = StringDecoder7.E("", (byte) 64, 69);
                                encodedStrings[5] = StringDecoder7.C("", (byte) 64, 67);
                                encodedStrings[6] = StringDecoder7.D("", (byte) 64, 68);
                                encodedStrings[7] = StringDecoder7.A("", (byte) 64, 65);
                                encodedStrings[8] = StringDecoder7.D("", (byte) 64, 68);
                                encodedStrings[9] = StringDecoder7.C("", (byte) 64, 67);
                                encodedStrings[10] = StringDecoder7.F("", (byte) 64, 70);
                                encodedStrings[11] = StringDecoder7.D("", (byte) 64, 68);
                                encodedStrings[12] = StringDecoder7.C("", (byte) 64, 67);
                                break;
                            case 1:
                                encodedStrings[0] = StringDecoder7.E("", (byte) 64, 69);
                                encodedStrings[1] = StringDecoder7.C("", (byte) 64, 67);
                                encodedStrings[2] = StringDecoder7.F("", (byte) 64, 70);
                                encodedStrings[3] = StringDecoder7.B("", (byte) 64, 66);
                                encodedStrings[4] = StringDecoder7.A("", (byte) 64, 65);
                                encodedStrings[5] = StringDecoder7.E("", (byte) 64, 69);
                                encodedStrings[6] = StringDecoder7.D("", (byte) 64, 68);
                                encodedStrings[7] = StringDecoder7.D("", (byte) 64, 68);
                                encodedStrings[8] = StringDecoder7.E("", (byte) 64, 69);
                                encodedStrings[9] = StringDecoder7.F("", (byte) 64, 70);
                                encodedStrings[10] = StringDecoder7.F("", (byte) 64, 70);
                                encodedStrings[11] = StringDecoder7.A("", (byte) 64, 65);
                                encodedStrings[12] = StringDecoder7.F("", (byte) 64, 70);
                                break;
                            case 2:
                                encodedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
                                break;
                            case 4:
                                encodedStrings[0] = StringDecoder7.E("", (byte) 64, 69);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original Throwable unchanged even though b() declares
            // nothing; an exception that is not an Error and escapes the static initializer
            // reaches callers as ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns true only when a key derived from the secret plus one alphabet character equals the
     * key stored in hash. A throw occurs, rather than a false result, if the hash parts are
     * missing, the iteration field is not numeric, or checkedShift rejects the iteration field.
     */
    public static boolean matchesHash(String secret, String hash) {
        // Drops a trailing suffix whose length is that of the textSite3 text; if the hash is
        // shorter, the end index falls before startIndex and substring throws
        // StringIndexOutOfBoundsException.
        String base64EncodedHash = hash.substring(
                startIndex,
                hash.length() - textSite3(lengthOffset, ivSeed).length()
        );

        // split treats the separator as a regular expression; if fewer parts than matchGroup + 1
        // come back, the next line throws ArrayIndexOutOfBoundsException.
        String[] hashSplit = base64EncodedHash.split(textSite4(groupIndex, longKeySeed));
        String stringSalt = hashSplit[matchGroup];

        // The pattern is the salt text placed between a prefix and a suffix, and it must describe
        // the whole trimmed hash, including the groups read below.
        Pattern secretPattern = Pattern.compile(
                textSite5(patternFlags, shortPattern ^ errorKeyC) +
                        stringSalt +
                        textSite6(maxLengthFlag, macKeySeed ^ hashKeyB)
        );

        // A salt text no longer than minLength replaces the pattern with a different prefix and
        // suffix around the same salt.
        if (stringSalt.length() <= minLength) {
            secretPattern = Pattern.compile(
                    textSite7(shortPrefixSeed & reverseSeed, hashKeySeedB) +
                            stringSalt +
                            textSite8(macMask & macMaskB, longSeedB)
            );
        }

        Matcher matcher = secretPattern.matcher(base64EncodedHash);
        // matches() requires the entire string to fit, so extra text before or after the hash
        // gives false.
        if (!matcher.matches()) return failResult != 0;
        // The numeric group is a shift count, not an iteration count; checkedShift turns it into
        // shiftBase times a power of two.
        int iterations = checkedShift(Integer.parseInt(matcher.group(hashGroup)));

        // The group uses the URL-safe Base64 alphabet, so '+' or '/' in it makes decode throw
        // IllegalArgumentException.
        byte[] keyBytes = Base64.getUrlDecoder().decode(matcher.group(encodedGroup));
        // The leading bytes from saltStart to saltEnd are the salt, and the bytes after them hold
        // the stored key; copyOfRange pads with zeros if the decoded array is shorter than
        // saltEnd.
        byte[] salt = Arrays.copyOfRange(keyBytes, saltStart, saltEnd);
        for (char nextChar : alphabet) {
            // Each attempt concatenates one character, so with secret "pw" and alphabet "ab" the
            // inputs are "pwa" and then "pwb".
            byte[] expectedKey = deriveKey((secret + nextChar).toCharArray(), salt, iterations);
            // deriveKey gives null only after logging a key-spec or algorithm failure, and this
            // stops the search instead of trying the remaining characters.
            if (expectedKey == null) {
                return noMatchResult != 0;
            }
            int diff = checkAccumulator;
            // The loop ORs every byte difference together instead of returning at the first
            // mismatch, so one comparison always reads all derived bytes; keyBytes must hold at
            // least salt.length + expectedKey.length bytes, or indexing throws.
            for (int i = byteIndex; i < expectedKey.length; i++) {
                diff |= keyBytes[salt.length + i] ^ expectedKey[i];
            }
            // The first character that matches ends the search.
            if (diff == 0) return successResult != 0;
        }
        return noMatchResult != 0;
    }

    /**
     * Runs the secret factory over the password characters, salt, iteration count and
     * derivedKeyBits, and returns the derived key bytes, or null when the spec or algorithm is
     * rejected.
     */
    private static byte[] deriveKey(char[] chars, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, derivedKeyBits);
        try {
            // The algorithm name comes from textSite9, so a failure to link or decrypt it
            // propagates here as the exception that textSite9 throws, not as null.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(textSite9(saltOffset & allOnesMask, desSeed));
            return factory.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException ex) {
            // Both catch blocks pass an empty argument array to Logger2.log along with the
            // exception and fall through to the null return.
            Logger2.log(textSite10(errorCode, macSeed ^ longSeedA), ex, new Object[zeroSeedB]);
        } catch (NoSuchAlgorithmException ex) {
            Logger2.log(textSite11(textIndex, longSeedC ^ longSeedD), ex, new Object[zeroSeed]);
        }
        return null;
    }

    /**
     * Rejects any i with a bit inside maxShift, then returns shiftBase shifted left by i; for
     * example, i = 10 gives shiftBase times 1024.
     */
    private static int checkedShift(int i) {
        // Java uses only the low five bits of an int shift count, so this mask test is the only
        // check on i before the shift.
        if ((i & maxShift) != 0) {
            throw new IllegalArgumentException(textSite12(messageSeed, longSeedE ^ longKeySeedA) + i);
        }
        return shiftBase << i;
    }

    // Decrypts and caches one entry of the string table; looked up by name from bootstrapCallSite.
    private static String a(int index, long secret)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the same masking as b(): the long argument from the call site, XORed with 0x74
        // and the fixed mask, is the 64-bit key value.
        long unhexdSecret = secret ^ 0x74L ^ 0xb008c055d52adbffL;
        // Decryption runs only on the first request for an index, and later calls return the
        // cached string; index must be valid in both arrays.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception ex) {
                // Any failure while obtaining the cipher or the factory becomes an unchecked
                // RuntimeException, and the caught exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 38, 67));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in b().
            keyBytes[0] = (byte) (unhexdSecret >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((unhexdSecret << j * 8) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            // The entry is decoded with the standard Base64 alphabet, decrypted with a zero IV,
            // and read as UTF-8, and the result is stored so that the next lookup skips the
            // cipher.
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decodedStrings[index];
    }

    // Bootstrap method binding each call site to the string table lookup.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, and adapts it with
            // asType to the type requested by the call site. The MutableCallSite holding it is
            // what CallSiteCache.link then checks against the expected type.
            return new MutableCallSite(lookup.findStatic(CryptoStringCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 84, 66), CryptoStringCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Reflective lookup and type errors are rethrown unchecked, with the call site's name
            // and type in the message and the original exception as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 84, 69) + name + StringDecoder7.E("", (byte) 84, 69) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that declares nothing, and
     * the RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
     * sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 caches the linked site for this call. The first call links it through
     * bootstrapHandle, and every later call reuses it or rethrows the stored linkage error.
     */
    private static String textSite0(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // CallSiteCache.store keeps whichever entry reached the slot first, so threads
                // that race here all end up using the same site.
                callSiteCache = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                // A failed link is cached too, so each later call rethrows the same error and no
                // call tries to link again.
                callSiteCache = CallSiteCache.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, so the String cast and the int
            // and long argument types must stay as they are, or WrongMethodTypeException is
            // thrown.
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            // Anything the target throws, checked or not, passes through unchanged.
            throw CallSiteCache.rethrowAs(t);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1, which each textSite call
     * shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(CryptoStringCache.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so that the slot
                // can hold them.
                callSiteCache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, which is the shape that
     * CallSiteCache.link invokes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParameterTypes);
    }

    /**
     * The (int, long)String type that every textSite call site must have; link compares the site
     * target's type with it.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] callSiteTypeParameters = {int.class, long.class};
        return MethodType.methodType(String.class, callSiteTypeParameters);
    }

    /**
     * Same lazy link-and-invoke steps as textSite0, using slot 2.
     */
    private static String textSite1(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    /**
     * Same steps, using slot 3; the text becomes the alphabet.
     */
    private static String textSite2(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    /**
     * Same steps, using slot 4; only the length of the result is used, as the suffix length in
     * matchesHash.
     */
    private static String textSite3(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(4, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    /**
     * Same steps, using slot 5; the result is the split separator.
     */
    private static String textSite4(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(5, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    /**
     * Slots 6 to 13 follow the same steps; slot N + 1 belongs to textSiteN.
     */
    private static String textSite5(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(6, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    private static String textSite6(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(7, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    private static String textSite7(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(8, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    private static String textSite8(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(9, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    /**
     * Slot 10 gives the name of the secret-key algorithm used by deriveKey.
     */
    private static String textSite9(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(10, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    private static String textSite10(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(11, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    private static String textSite11(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(12, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    /**
     * Slot 13 gives the message prefix for checkedShift's IllegalArgumentException.
     */
    private static String textSite12(int arg0, long arg1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(13, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) callSiteCache.get())
                .getTarget()
                .invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAs(t);
        }
    }

    /**
     * A write-once cell holding either a linked value or the LinkageError raised while producing
     * it.
     */
    private static final class CallSiteCache {
        /**
         * Fourteen slots: slot 0 for textSite0, slot 1 for the bootstrap handle, and slots 2 to 13
         * for textSite1 to textSite12.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int id, Object value, LinkageError error) {
            // compareAndSet installs the new entry only if the slot is empty, and the read that
            // follows returns the winning entry, which may be another thread's.
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            // A stored error is thrown again on every get, so a failed link stays failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowAs(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]; other results throw ClassCastException or WrongMethodTypeException.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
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
         * Maps a reflective failure to a LinkageError, reusing a cause that already is one.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            LinkageError error;
            if (e.getCause() instanceof LinkageError) {
                error = (LinkageError) e.getCause();
            } else {
                // IncompatibleClassChangeError is the default, and the three checks that follow
                // test disjoint exception types, so at most one of them replaces it.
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
                // The new error's cause is the original cause when one exists, and otherwise the
                // reflective exception itself.
                error.initCause(e.getCause() == null ? e : e.getCause());
            }
            return error;
        }
    }
}
