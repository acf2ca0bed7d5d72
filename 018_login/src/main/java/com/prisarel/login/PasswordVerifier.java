/*
 * Checks a password against a stored record: verifyPassword splits the record with a decoded
 * separator, takes one part as salt and one as the expected digest, digests the password wrapped
 * around the salt with three more decoded strings, and compares the hex text of that digest with
 * the stored part. Each decoded string comes from a decode method that invokes a call site built
 * by a bootstrap handle of bootstrapStatic's shape; bootstrapStatic binds a call site to a, which
 * DES-decrypts a Base64 entry of encodedStrings and caches the text in decodedStrings. Call sites,
 * that handle and any linkage failure are kept in CallSiteCache slots on first use. Class
 * initialisation must load encodedStrings before any decode, and it builds the hex table last.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordVerifier {
    /**
     * The int and long fields are assigned only while the class initialises, in their declarations
     * or the static block; afterwards they are only read, by toHex, verifyPassword and the decode
     * calls.
     */
    private static int hexChar12;
    private static int lowNibbleOffset;
    private static int hexChar11;
    /**
     * Cache of decrypted texts written by a on first request for an index; a null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int hexChar1;
    private static int hexSlot1;
    private static int hashPartIndex;
    private static int hexChar9;
    private static int hexSlot4;
    private static int saltPartIndex;
    /**
     * Sixteen slot and character pairs fill this table at the end of the static block; toHex looks
     * up one character per masked nibble, so the stored hash must use exactly these characters,
     * letter case included, to compare equal.
     */
    private static final char[] HEX_DIGITS;
    private static long decodedConstantKey;
    private static int hexSlot5;
    private static int hexChar8;
    private static int hexChar10;
    private static int expectedPartCount;
    private static int nibbleMask;
    private static int hexChar6;
    private static int hexSlot6;
    private static int hexChar2;
    private static int hexSlot11;
    /**
     * Base64 ciphertexts written by loadEncodedStrings; a reads the entry at the same index it
     * caches in decodedStrings.
     */
    private static String[] encodedStrings;
    /**
     * Turned into the boolean that verifyPassword returns when the record splits into the wrong
     * number of parts.
     */
    private static int mismatchResult;
    private static int hexChar13;
    private static int decodedConstantIndex;
    private static int hexChar5;
    private static int hexChar7;
    private static int hexTableSize;
    private static int digestAlgorithmIndex;
    private static int hexSlot3;
    private static int encodedStringCount;
    private static int zeroOffset;
    private static int hexSlot13;
    private static long digestKey;
    private static int suffixStringMask;
    private static int hexChar14;
    private static int hexChar3;
    private static int highNibbleShift;
    private static int middleStringIndex;
    /**
     * Field initialisers run in textual order before the static block, so this and separatorKey
     * are set before the block assigns separatorKeyMask.
     */
    private static int separatorIndex = 0 >>> 240 | 0 << -240;
    private static int hexCharsPerByte;
    private static int middleStringMask;
    private static long prefixStringKey;
    /**
     * Decoded through call-site slot 0 during class initialisation, so a failure to decrypt it
     * makes the class fail to initialise.
     */
    public static final String DECODED_CONSTANT;
    private static int suffixStringIndex;
    private static int hexSlot12;
    private static int hexSlot10;
    private static int lowNibbleMask;
    private static long separatorKeyMask;
    private static int hexSlot0;
    private static long suffixStringKey;
    private static int hexChar0;
    private static int hexChar15;
    private static int hexSlot8;
    /**
     * Combined with separatorKeyMask by XOR each time verifyPassword decodes the separator.
     */
    private static long separatorKey = Long.reverse(-1925052245430941732L);
    private static long middleStringKey;
    private static int hexSlot9;
    private static int hexSlot2;
    private static int hexSlot15;
    private static int startIndex;
    private static int decodedConstantMask;
    private static int highNibbleIndexStep;
    private static int decodedStringCount;
    private static int lowNibbleIndexStep;
    private static long stringKeySeed;
    private static int hexChar4;
    private static int hexSlot14;
    private static int prefixStringIndex;
    private static int hexSlot7;
    private static int digestAlgorithmMask;

    static {
        // Order matters in this block: the scalar constants come first because the array sizes,
        // loadEncodedStrings, DECODED_CONSTANT and the hex table all read them.
        separatorKeyMask = Long.reverse(-7349874591868649472L);
        expectedPartCount = 131072 >>> 239 | 131072 << ~239 + 1;
        mismatchResult = (0 >>> 220 | 0 << -220) & ~0;
        saltPartIndex = Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254;
        hashPartIndex = (393216 >>> 49 | 393216 << -49) & ~0;
        prefixStringIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixStringKey = Long.reverse(9171817236409960412L);
        middleStringIndex = Integer.reverse(1073741824);
        middleStringMask = (-1 >>> 110 | -1 << ~110 + 1) & ~0;
        middleStringKey = Long.reverse(9171817236409960412L);
        suffixStringIndex = (6 >>> 161 | 6 << -161) & ~0;
        suffixStringMask = (-1 >>> 155 | -1 << -155) & ~0;
        suffixStringKey = Long.reverse(9171817236409960412L);
        digestAlgorithmIndex = Integer.reverse(536870912);
        digestAlgorithmMask = (-1 >>> 224 | -1 << -224) & ~0;
        digestKey = Long.reverse(9171817236409960412L);
        zeroOffset = (0 >>> 23 | 0 << ~23 + 1) & ~0;
        hexCharsPerByte = 65536 >>> 239 | 65536 << -239;
        startIndex = Integer.reverse(0);
        highNibbleIndexStep = (524288 >>> 82 | 524288 << -82) & ~0;
        highNibbleShift = Integer.reverse(536870912);
        nibbleMask = Integer.reverse(-268435456);
        lowNibbleIndexStep = 8388608 >>> 22 | 8388608 << -22;
        lowNibbleOffset = Integer.reverse(Integer.MIN_VALUE);
        lowNibbleMask = 491520 >>> 143 | 491520 << ~143 + 1;
        decodedStringCount = 96 >>> 228 | 96 << -228;
        encodedStringCount = -1073741824 >>> 189 | -1073741824 << -189;
        decodedConstantIndex = Integer.reverse(-1610612736);
        decodedConstantMask = (-1 >>> 144 | -1 << ~144 + 1) & ~0;
        decodedConstantKey = Long.reverse(9171817236409960412L);
        hexTableSize = Integer.reverse(134217728);
        hexSlot0 = Integer.reverse(0);
        hexChar0 = Integer.reverse(201326592);
        hexSlot1 = Integer.reverse(Integer.MIN_VALUE);
        hexChar1 = (6422528 >>> 145 | 6422528 << -145) & ~0;
        hexSlot2 = (536870912 >>> 252 | 536870912 << ~252 + 1) & ~0;
        hexChar2 = Integer.reverse(1275068416);
        hexSlot3 = 786432 >>> 114 | 786432 << ~114 + 1;
        hexChar3 = Integer.reverse(-872415232);
        hexSlot4 = (8388608 >>> 21 | 8388608 << ~21 + 1) & ~0;
        hexChar4 = (3328 >>> 198 | 3328 << ~198 + 1) & ~0;
        hexSlot5 = Integer.reverse(-1610612736);
        hexChar5 = Integer.reverse(-1409286144);
        hexSlot6 = (12582912 >>> 245 | 12582912 << ~245 + 1) & ~0;
        hexChar6 = Integer.reverse(1811939328);
        hexSlot7 = Integer.reverse(-536870912);
        hexChar7 = Integer.reverse(-335544320);
        hexSlot8 = 64 >>> 99 | 64 << ~99 + 1;
        hexChar8 = Integer.reverse(469762048);
        hexSlot9 = (18 >>> 33 | 18 << ~33 + 1) & ~0;
        hexChar9 = Integer.reverse(-1677721600);
        hexSlot10 = 327680 >>> 79 | 327680 << -79;
        hexChar10 = (97 >>> 224 | 97 << -224) & ~0;
        hexSlot11 = Integer.reverse(-805306368);
        hexChar11 = (392 >>> 66 | 392 << ~66 + 1) & ~0;
        hexSlot12 = 6 >>> 159 | 6 << ~159 + 1;
        hexChar12 = (6336 >>> 198 | 6336 << ~198 + 1) & ~0;
        hexSlot13 = (109051904 >>> 151 | 109051904 << -151) & ~0;
        hexChar13 = (838860800 >>> 55 | 838860800 << -55) & ~0;
        hexSlot14 = 234881024 >>> 216 | 234881024 << -216;
        hexChar14 = Integer.reverse(-1509949440);
        hexSlot15 = 15728640 >>> 20 | 15728640 << ~20 + 1;
        hexChar15 = Integer.reverse(1711276032);
        // Both arrays must exist before loadEncodedStrings writes encodedStrings and before any
        // decode reads or fills decodedStrings.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
        // Runs only after loadEncodedStrings, since a reads encodedStrings; this first decode also
        // creates the bootstrap handle in cell 1 and the call site in cell 0.
        DECODED_CONSTANT = decodeString(decodedConstantIndex & decodedConstantMask, decodedConstantKey);
        // If two slot values were equal, the later assignment would overwrite the earlier
        // character, and an unset slot would stay the zero char.
        char[] hexTable = new char[hexTableSize];
        hexTable[hexSlot0] = (char) hexChar0;
        hexTable[hexSlot1] = (char) hexChar1;
        hexTable[hexSlot2] = (char) hexChar2;
        hexTable[hexSlot3] = (char) hexChar3;
        hexTable[hexSlot4] = (char) hexChar4;
        hexTable[hexSlot5] = (char) hexChar5;
        hexTable[hexSlot6] = (char) hexChar6;
        hexTable[hexSlot7] = (char) hexChar7;
        hexTable[hexSlot8] = (char) hexChar8;
        hexTable[hexSlot9] = (char) hexChar9;
        hexTable[hexSlot10] = (char) hexChar10;
        hexTable[hexSlot11] = (char) hexChar11;
        hexTable[hexSlot12] = (char) hexChar12;
        hexTable[hexSlot13] = (char) hexChar13;
        hexTable[hexSlot14] = (char) hexChar14;
        hexTable[hexSlot15] = (char) hexChar15;
        HEX_DIGITS = hexTable;
    }

    /**
     * Produces the hex form of a digest of input0; the algorithm name is decoded through call-site
     * slot 2 on every call, and a fresh MessageDigest is made each time, so no digest state is
     * shared between calls.
     */
    private static String hashString(String input0) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(
                    decodeDigestAlgorithm(digestAlgorithmIndex & digestAlgorithmMask, digestKey));
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name is rethrown unchecked, so verifyPassword throws rather
            // than returning false.
            throw new RuntimeException(e);
        }

        byte[] inputBytes = input0.getBytes(StandardCharsets.UTF_8);
        // Only the bytes from zeroOffset to the end are digested, so the offset must lie between
        // zero and the input length or update throws.
        digest.update(inputBytes, zeroOffset, inputBytes.length - zeroOffset);
        byte[] bytes = digest.digest();
        return toHex(bytes);
    }

    /**
     * Fills encodedStrings during class initialisation; the DES cipher set up here comes from
     * stringKeySeed the same way a builds its key from its seed.
     */
    private static void loadEncodedStrings() {
        try {
            stringKeySeed = 4315187888027013799L;
            long strDec = stringKeySeed ^ 0xf2d59bad5e50fa35L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            // The key takes the eight bytes of strDec from most to least significant: byte i is
            // bits 63-8i down to 56-8i.
            desKey[0] = (byte) (int) (strDec >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (int) (strDec << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)),
                    new IvParameterSpec(new byte[8]));

            // a single pass, so only the first table is ever loaded
            int strLen = 1;
            for (int pstrIdx = 0; pstrIdx < strLen; pstrIdx++) {
                switch (pstrIdx) {
                    case 0:
                        // Case 0 writes slots 0 to 5, so encodedStringCount must be at least six
                        // or this throws ArrayIndexOutOfBoundsException.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked ones included, escapes through rethrow; during class
            // initialisation it surfaces wrapped as ExceptionInInitializerError unless it is an
            // Error.
            throw rethrow(throwable);
        }
    }

    /**
     * Writes two table characters per byte, the high nibble at x * highNibbleIndexStep and the low
     * nibble at x * lowNibbleIndexStep + lowNibbleOffset; the array of bytes.length *
     * hexCharsPerByte must cover both positions of the last byte. An empty input gives an empty
     * string.
     */
    private static String toHex(byte... bytes) {
        char[] chars = new char[bytes.length * hexCharsPerByte];

        for (int x = startIndex; x < bytes.length; x++) {
            // bytes[x] is sign-extended before the shift, so the mask after it is what keeps the
            // index of a negative byte inside HEX_DIGITS.
            chars[x * highNibbleIndexStep] = HEX_DIGITS[bytes[x] >> highNibbleShift & nibbleMask];
            chars[x * lowNibbleIndexStep + lowNibbleOffset] = HEX_DIGITS[bytes[x] & lowNibbleMask];
        }

        return new String(chars);
    }

    /**
     * Has the (Lookup, String, MethodType)Object shape that bootstrapType describes; asType adapts
     * the found handle to the requested type, which CallSiteCache.site then checks.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup caller, String plain, MethodType type) {
        try {
            // links the call site to the decryption method named "a"
            return new MutableCallSite(
                    caller.findStatic(
                            PasswordVerifier.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 108, 65),
                                    PasswordVerifier.class.getClassLoader()
                            )
                    )
                            .asType(type)
            );
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message carries the
            // requested name and type.
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 108, 65)
                            + plain
                            + StringDecoder7.C("", (byte) 108, 67)
                            + type.toString(), e
            );
        }
    }

    /**
     * Decrypts encodedStrings[index] once and returns the cached text afterwards; index must be
     * valid for both arrays and its encoded entry non-null, otherwise the Base64 decode fails.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the seed on every call, but it is only used when the slot is
        // still empty.
        long strDec = seed ^ 0x59L ^ 0xf2d59bad5e50fa35L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // exception with a fixed message, without the original cause.
                throw new RuntimeException(
                        StringDecoder7.A("", (byte) 120, 65));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (int) (strDec >>> 56);

            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (int) (strDec << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)),
                    new IvParameterSpec(new byte[8]));
            // The result is stored before returning, so later calls with the same index skip
            // decryption even if given a different seed.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // storedHash is split into parts; one holds the salt and one the expected digest
    public static boolean verifyPassword(String password, String storedHash) {
        // The stored record must not be null, or split throws NullPointerException; split treats
        // the decoded separator as a regular expression and drops trailing empty parts.
        String[] parts = storedHash.split(decodeSeparator(separatorIndex, separatorKey ^ separatorKeyMask));
        if (parts.length != expectedPartCount) {
            // A wrong part count never throws; the method answers with the fixed mismatchResult
            // flag instead.
            return mismatchResult != 0;
        } else {
            // Indexing cannot go out of range here only if saltPartIndex and hashPartIndex are
            // below expectedPartCount.
            String dbhash = parts[saltPartIndex];
            // MessageDigest.isEqual returns false for arrays of different length, so an
            // expected-digest part with extra characters never matches.
            boolean matches =
                    MessageDigest.isEqual(
                            parts[hashPartIndex].getBytes(StandardCharsets.UTF_8),
                            hashString(
                                    decodePrefix(prefixStringIndex, prefixStringKey)
                                            + password
                                            + decodeMiddle(middleStringIndex & middleStringMask, middleStringKey)
                                            + dbhash
                                            + decodeSuffix(suffixStringIndex & suffixStringMask, suffixStringKey)
                                            + password
                            ).getBytes(StandardCharsets.UTF_8)
                    );
            return matches;
        }
    }

    /**
     * The unchecked generic cast lets a checked Throwable leave the calling method without being
     * declared; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds either its call site or the LinkageError from building it; once stored, every
     * later call gets the same site or rethrows that same error.
     */
    private static String decodeString(int id, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type, which is why the String cast and
            // primitive arguments are required.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by every decode slot; a lookup failure is turned
     * into a LinkageError and rethrown on each later use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                                .findStatic(PasswordVerifier.class, new String(), bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * Matches bootstrapStatic's parameters and Object result; a mismatch would make findStatic
     * fail.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType methodType = MethodType.methodType(Object.class, paramTypes);
        return methodType;
    }

    /**
     * The (int, long)String type of a and of every decode call; CallSiteCache.site rejects a site
     * whose target type differs.
     */
    private static MethodType decodeType() {
        Class<?>[] params = new Class<?>[]{Integer.TYPE, Long.TYPE};
        MethodType type = MethodType.methodType(String.class, params);
        return type;
    }

    /**
     * Same pattern as decodeString, with its own cell 2, so each decode method links its call site
     * independently.
     */
    private static String decodeDigestAlgorithm(int id, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 3; verifyPassword calls it on every check, but only the first call builds the call
     * site.
     */
    private static String decodeSeparator(int id, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 4 for the text placed before the password.
     */
    private static String decodePrefix(int id, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 5 for the text placed between the password and the salt.
     */
    private static String decodeMiddle(int id, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 6 for the text placed between the salt and the second copy of the password.
     */
    private static String decodeSuffix(int id, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(), decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * One immutable cell per slot 0 to 6, holding a value or a LinkageError; slot numbers are
     * fixed by the callers above, and the array's length of seven bounds them.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            // compareAndSet keeps the first stored cell; a thread that loses the race gets the
            // winner's cell, so all callers see one value or one error per slot.
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * bootstrapArgs[2] must be the requested MethodType; Errors pass through as they are, any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                Object site = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take a Lookup first and at least two parameters; its result is passed
         * through an identity handle of the class in bootstrapArgs[2].
         */
        static Object constant(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) bootstrapArgs[2])
                            .invoke(bootstrap.invokeWithArguments(bootstrapArgs));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Keeps a LinkageError cause as it is; otherwise the most specific matching error is
         * chosen, so NoSuchMethodException gives NoSuchMethodError and any unmatched exception
         * stays an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                // The underlying cause is attached, or the reflective exception itself when it has
                // none.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
