/*
 * Checks a value against a stored four-part record by rebuilding a salted string around that value
 * and the record's third part, hashing it, and comparing the lowercase hex result with the
 * record's fourth part. The literal pieces used along the way (delimiter, prefixes, digest
 * algorithm name and siteString) come from a six-slot table of Base64 ciphertexts that a decrypts
 * with a DES key and caches per slot. Each piece is fetched through a linkedStringN method that on
 * first use links a MutableCallSite via the bootstrap c, whose target is a. Linkage outcomes are
 * kept in an atomic array of cells. The static block fills the table before siteString is
 * resolved.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so the first use of the class runs the static block, which already
 * decrypts the slot behind siteString.
 */
public class PasswordHashChecker {
    /**
     * Base64 text for slots 0 to 5, written by initEncryptedStrings and read only by a; any index
     * passed to a must stay below six.
     */
    private static final String[] encryptedStrings = new String[6];
    /**
     * Filled lazily by a with the same indexing; a null slot means not decrypted yet, so a failed
     * decryption leaves it null and the next call tries again.
     */
    private static final String[] decryptedCache = new String[6];
    public static final String siteString;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * The form x >>> n | x << -n rotates an int right by n mod 32; rotating 0 gives 0 and & ~0
     * changes nothing, so the delimiter comes from slot 0 once ANDed with hashSplitMaskAll.
     */
    private static final int splitDelimiterMask = (0 >>> 104 | 0 << -104) & ~0;
    /**
     * Rotating -1 keeps every bit set, so the AND at the split leaves the other operand as it is.
     */
    private static final int hashSplitMaskAll = (-1 >>> 112 | -1 << -112) & ~0;
    /**
     * Integer.reverse moves bit 30 to bit 1, giving 2, the index of the section that goes into the
     * digest input.
     */
    private static final int hashPartIndexZero = Integer.reverse(1073741824);
    /**
     * 203 mod 32 is 11 and 6144 is 3 shifted left by 11, so the rotation yields 3, the index of
     * the expected digest.
     */
    private static final int hashPartIndexOne = 6144 >>> 203 | 6144 << -203;
    /**
     * Reversing 0 gives 0, so the early return in verifyHash evaluates 0 != 0, which is false.
     */
    private static final int hashMismatchResult = Integer.reverse(0);
    /**
     * Bit 29 reversed becomes bit 2, so exactly 4 sections are required.
     */
    private static final int splitCountExpected = Integer.reverse(536870912);
    /**
     * Reversing the sign bit gives 1; ANDed with hashSplitMask, which is -1, it selects slot 1 for
     * the first piece of the digest input.
     */
    private static final int hashPrefixMask = Integer.reverse(-2147483648);
    private static final int hashSplitMask = -1 >>> 64 | -1 << -64;

    private static final long splitDelimiterKey = Long.reverse(-5673235831408855591L);
    private static final long hashSaltLong = Long.reverse(-5673235831408855591L);
    private static final long desKeyLong = Long.reverse(-5673235831408855591L);
    private static final long keyMaskLong = Long.reverse(-8411424404850117159L);
    private static final long hashKeyPartTwoLong = Long.reverse(-8411424404850117159L);
    /**
     * 182 mod 32 is 22 and 8388608 is bit 23, so this rotates to 2: slot 2 supplies the piece
     * between buffer and seed.
     */
    private static final int desSaltIndex = 8388608 >>> 182 | 8388608 << -182;
    private static final long digestSaltLong = Long.reverse(4179340454199820288L);
    private static final long hashKeyPartLong = Long.reverse(4179340454199820288L);
    /**
     * Key material for the cipher built in initEncryptedStrings, XORed there with the same
     * constant that a applies.
     */
    private static final long desSeedLong = -7228598856467275055L;

    /**
     * 71 mod 32 is 7 and 512 is bit 9, giving 4: slot 4 names the digest algorithm for digestHex.
     */
    private static final int hexLengthOffset = 512 >>> 71 | 512 << -71;

    /**
     * 219 mod 32 is 27 and 402653184 is 3 times 2 to the 27, giving 3: slot 3 supplies the piece
     * after seed.
     */
    private static final int byteMask = (402653184 >>> 219 | 402653184 << -219) & ~0;
    private static final int digestStartIndex = (0 >>> 87 | 0 << -87) & ~0;
    /**
     * Through defaultLength these evaluate to plain hex-encoding numbers: hexShift, hexShiftC and
     * hexLengthOffset2 are 2, hexMaskInit is 4, hexMaskB and hexMaskShift are 15, hexPairBase is 0
     * and defaultLength is 1.
     */
    private static final int hexShift = 1024 >>> 137 | 1024 << -137;
    private static final int hexMaskInit = (2048 >>> 73 | 2048 << -73) & ~0;
    private static final int hexLengthOffset2 = Integer.reverse(1073741824);
    private static final int hexMaskB = (15728640 >>> 212 | 15728640 << ~212 + 1) & ~0;
    private static final int hexShiftC = Integer.reverse(1073741824);
    private static final int hexMaskShift = (491520 >>> 239 | 491520 << -239) & ~0;
    private static final int hexPairBase = (0 >>> 124 | 0 << -124) & ~0;
    private static final int defaultLength = Integer.reverse(Integer.MIN_VALUE);

    /**
     * 216 mod 32 is 24 and 83886080 is 5 times 2 to the 24, so siteString comes from slot 5.
     */
    private static final int siteStringIndex = 83886080 >>> 216 | 83886080 << ~216 + 1;
    private static final long siteStringKey = Long.reverse(-5673235831408855591L);

    static {
        // Must run before the next line, because linkedString0 reaches a, which Base64-decodes
        // encryptedStrings[5], still null until now; both lines rely on every field above being
        // set, which textual order guarantees.
        initEncryptedStrings();
        siteString = linkedString0(siteStringIndex, siteStringKey);
    }

    // The stored value must have four parts: the third goes into the digest input, the fourth is the expected digest.
    public static boolean verifyHash(String buffer, String input) {
        // String.split treats the decrypted delimiter as a regular expression and drops trailing
        // empty strings, so a record ending in delimiters can yield fewer sections and be
        // rejected.
        String delimiter = linkedString2(splitDelimiterMask & hashSplitMaskAll, splitDelimiterKey);
        String[] sections = input.split(delimiter);
        // Any count other than four returns false before any hashing; a null input throws
        // NullPointerException at the split instead.
        if (sections.length != splitCountExpected) {
            return hashMismatchResult != 0;
        }

        String seed = sections[hashPartIndexZero];
        String encrypted = sections[hashPartIndexOne];
        // The digest input is slot 1, buffer, slot 2, seed, slot 3 and buffer again, so buffer
        // appears twice and any change to this order changes every digest.
        String key = linkedString3(hashPrefixMask & hashSplitMask, hashSaltLong) + buffer + linkedString4(desSaltIndex, hashKeyPartTwoLong ^ hashKeyPartLong) + seed + linkedString5(byteMask, desKeyLong) + buffer;

        String hashed = digestHex(key);
        // MessageDigest.isEqual does not stop at the first differing byte; the stored hex must
        // match the lowercase output exactly in case and length.
        return MessageDigest.isEqual(encrypted.getBytes(StandardCharsets.UTF_8), hashed.getBytes(StandardCharsets.UTF_8));
    }

    // Bootstrap for the string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Resolves a static method of this class by a name built from one byte and a
            // descriptor decoded at run time, then adapts it with asType to the call site's (int,
            // long) to String shape.
            MethodHandle cached = caller.findStatic(
                    PasswordHashChecker.class,
                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u012b\u014d\u014f\u012f\u0153\u0172\u016a\u0180\u016c\u013b\u0179\u016f\u017d\u0177\u0140\u0165\u0187\u0186\u017e\u0184\u017e\u0153", (byte) 66, 65),
                            PasswordHashChecker.class.getClassLoader()
                    )
            );
            // site() checks that this call site's target type equals the requested type before the
            // call site is kept.
            return new MutableCallSite(cached.asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException naming the requested name
            // and type; site() wraps it in BootstrapMethodError, so the caller stores it as a
            // LinkageError.
            throw new RuntimeException(
                    StringDecoder7.E(
                            "\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08cb\u08c6\u08a5\u08d2\u08d2\u08d7\u08cc\u08d4\u08dd\u08be\u0553",
                            (byte) 66,
                            69
                    ) + name + StringDecoder7.F(
                            "\u0538",
                            (byte) 66,
                            70
                    ) + type.toString(),
                    e
            );
        }
    }

    // Decrypts and caches an entry of the string table; looked up by name from the bootstrap.
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call keyPart is XORed with two fixed values; because the cache is keyed only by
        // index, only the key from the call that first fills a slot has any effect.
        long key = keyPart ^ 92L ^ 0xb5567c0e95038bcL;
        // Decryption happens once per index; later calls return the cached string without touching
        // the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // If either engine is unavailable the call fails with a RuntimeException and the
                // slot stays empty.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u046c\u0467\u0446\u0473\u0473\u0478\u046d\u0475\u047e\u045f", (byte) 16, 65));
            }

            // Splits the 64-bit key big-endian: byte 0 is the top 8 bits, and for i from 1
            // shifting left by 8i then unsigned right by 56 isolates byte i; 0x0102030405060708
            // gives bytes 1 to 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            // DESKeySpec reads the first 8 bytes, and DES ignores the low bit of each byte.
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // Malformed Base64 throws IllegalArgumentException and a wrong key can surface as
            // BadPaddingException; both leave the slot null.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Hashes the UTF-8 bytes of input with the algorithm named in slot 4 and returns lowercase
     * hex; a missing algorithm is rethrown unchecked.
     */
    private static String digestHex(String input) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(linkedString1(hexLengthOffset, keyMaskLong ^ digestSaltLong));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // A new MessageDigest is made per call, so no state carries between verifications.
        digest.update(input.getBytes(StandardCharsets.UTF_8));
        return toHexString(digest.digest());
    }

    /**
     * Two characters per byte, high nibble first: for byte -89, -89 >> 4 is -6 and -6 & 15 is 10,
     * giving 'a', then -89 & 15 is 7, giving "a7"; the mask drops the sign-extension bits.
     */
    private static String toHexString(byte... hash) {
        // Output length is twice the input; an empty array yields an empty string.
        char[] chars = new char[hash.length * hexLengthOffset2];
        for (int i = hexPairBase; i < hash.length; i++) {
            chars[i * hexShift] = HEX_DIGITS[hash[i] >> hexMaskInit & hexMaskShift];
            chars[i * hexShiftC + defaultLength] = HEX_DIGITS[hash[i] & hexMaskB];
        }
        return new String(chars);
    }

    // Fills the encrypted string table; the cipher set up here is not used afterwards.
    private static void initEncryptedStrings() {
        try {
            // Same key layout as in a, with desSeedLong XORed with the shared constant.
            long keyPart = desSeedLong ^ 0xb5567c0e95038bcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyPart >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (keyPart << (i * 8) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // With decryptedStart at 1 the loop body runs once, for i equal to 0, so the case 0
            // group fills slots 0 to 5.
            int decryptedStart = 1;
            for (int i = 0; i < decryptedStart; i++) {
                switch (i) {
                case 0:
                    // Each slot receives the result of a StringDecoder7 call on an encoded
                    // literal; a later treats these results as Base64 text.
                    encryptedStrings[0] = StringDecoder7.F("\u058c\u0581\u0583\u055b\u058b\u056a\u054a\u058f\u056b\u0572\u0570\u055d", (byte) 89, 70);
                    encryptedStrings[1] = StringDecoder7.D("\u050b\u052d\u04f2\u0538\u0533\u0539\u052a\u0519\u052a\u0517\u053d\u051f\u0539\u053b\u053b\u0522\u04fb\u0525\u053a\u0534\u052a\u0526\u0513\u0514", (byte) 89, 68);
                    encryptedStrings[2] = StringDecoder7.A("\u0195\u01a9\u0166\u018d\u017a\u017b\u01a9\u018c\u016d\u01a4\u0185\u016c\u0185\u0170\u0195\u01b4\u01b1\u01bb\u0188\u01ac\u01b3\u01bd\u0184\u0185", (byte) 89, 65);
                    encryptedStrings[3] = StringDecoder7.F("\u0544\u055b\u0550\u0590\u0581\u0581\u0571\u054d\u058f\u0572\u056c\u0557\u0578\u0578\u0552\u0571\u0558\u055e\u055d\u055f\u056d\u057b\u0568\u0569", (byte) 89, 70);
                    encryptedStrings[4] = StringDecoder7.C("\u050a\u04f0\u0516\u050e\u0530\u053f\u051e\u04ff\u051e\u051c\u04fe\u0508", (byte) 89, 67);
                    encryptedStrings[5] = StringDecoder7.E("\u0587\u0581\u057e\u0550\u055a\u055f\u055d\u0589\u0576\u0574\u0584\u0559\u0562\u0599\u0593\u0579\u057d\u055b\u056c\u055a\u057a\u057b\u0568\u0569", (byte) 89, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("\u0193\u0196\u0194\u015f\u018d\u0198\u0186\u0169\u0172\u017e\u019e\u0179", (byte) 89, 65);
                    encryptedStrings[1] = StringDecoder7.E("\u0560\u0582\u0547\u058d\u0588\u058e\u057f\u056e\u057f\u056c\u0593\u0598\u0589\u058a\u0564\u0567\u0577\u0574\u0597\u0560\u0578\u0591\u0598\u059f\u0597\u0576\u059e\u0597\u0593\u05a4\u0566\u058c", (byte) 89, 69);
                    encryptedStrings[2] = StringDecoder7.D("\u0524\u0538\u04f5\u051c\u0509\u050a\u0538\u051b\u04fc\u0533\u0515\u0503\u0502\u0535\u0538\u0523\u0513\u0507\u0514\u054a\u0545\u0516\u0513\u0514", (byte) 89, 68);
                    encryptedStrings[3] = StringDecoder7.F("\u0544\u055b\u0550\u0590\u0581\u0581\u0571\u054d\u058f\u0572\u056e\u0592\u0579\u0573\u0570\u055d\u057a\u059e\u0576\u055c\u0577\u057a\u0584\u0564\u0593\u0573\u0560\u05a0\u057d\u0585\u058a\u0577", (byte) 89, 70);
                    encryptedStrings[4] = StringDecoder7.E("\u057a\u0583\u0548\u0566\u0568\u056a\u0573\u0586\u058c\u0571\u056b\u056a\u056f\u055b\u0590\u0557\u057d\u0551\u0598\u0590\u0583\u05a1\u0568\u0569", (byte) 89, 69);
                    encryptedStrings[5] = StringDecoder7.A("\u01a3\u019d\u019a\u016c\u0176\u017b\u0179\u01a5\u0192\u0190\u019e\u01a8\u018c\u0172\u018e\u0193\u01a5\u01b0\u0196\u01b4\u017b\u01ad\u0184\u0185", (byte) 89, 65);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.C("\u0506\u0514\u052a\u0505\u053e\u0535\u0539\u053f\u051d\u0514\u0541\u0501\u0505\u0541\u0514\u0516\u0503\u0548\u0529\u0547\u0521\u053c\u0513\u0514", (byte) 89, 67);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("\u0549\u055e\u058e\u058e\u055b\u0545\u0584\u056d\u058a\u0595\u0555\u0550\u0572\u0585\u0575\u0571\u057d\u0596\u059b\u057b\u055d\u055b\u0564\u0579\u0566\u055f\u055f\u0567\u0564\u0599\u05a7\u058b", (byte) 89, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            // Any failure leaves through rethrowUnchecked; during class initialisation a non-Error
            // throwable surfaces as ExceptionInInitializerError.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The cast to type parameter T is erased, so checked exceptions pass through without being
     * declared or wrapped; the RuntimeException return type only lets callers write throw, and the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The first call links cell 0 by running c through site(); success or a LinkageError is
     * stored, so later calls reuse the call site or rethrow the same error without relinking.
     */
    private static String linkedString0(int p, long h) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                // Only LinkageError is stored; any other Error propagates and leaves the cell
                // empty, so the next call links again.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            // invokeExact needs the exact (int, long) to String type; p and h are declared int and
            // long and the result is cast to String, matching what site() verified.
            return (String) site.getTarget().invokeExact(p, h);
        } catch (Throwable t) {
            // Checked throwables from a, such as BadPaddingException, escape unwrapped through
            // pass.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle to c shared by all six string sites; reflective failures become the
     * matching LinkageError through failure() so they are stored alike.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                PasswordHashChecker.class,
                                "c",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(
                        1,
                        null,
                        CallSiteLinkage.failure(reflectiveOperationException)
                );
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        // get() rethrows a stored error on every call.
        return (MethodHandle) linkage.get();
    }

    /**
     * Must match c's parameters (Lookup, String, MethodType) and Object result, or findStatic
     * throws NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class[] params = new Class[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The type every string call site must have; site() compares the bootstrap result's target
     * type with it.
     */
    private static MethodType stringSiteType() {
        Class[] stringSiteParams = new Class[]{
                Integer.TYPE,
                Long.TYPE
        };
        return MethodType.methodType(String.class, stringSiteParams);
    }

    /**
     * Same pattern as linkedString0 on cell 2; digestHex uses it for the algorithm name.
     */
    private static String linkedString1(int p, long h) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(p, h);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3, used by verifyHash for the delimiter.
     */
    private static String linkedString2(int p, long h) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(p, h);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4; the name argument differs from cell 0, but c uses the name only in its error
     * message.
     */
    private static String linkedString3(int p, long h) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(p, h);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5, used for the piece between buffer and seed.
     */
    private static String linkedString4(int p, long h) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e86",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(p, h);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6 is the last index of the seven-cell array, so another site would need a larger array.
     */
    private static String linkedString5(int p, long h) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(p, h);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One lazily linked cell per call site, plus one for the bootstrap handle.
    private static final class CallSiteLinkage {
        /**
         * Index 1 holds the bootstrap handle; indices 0 and 2 to 6 hold call sites.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        /**
         * get() checks error first, so when error is set, value is never returned.
         */
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(
                int index,
                Object value,
                LinkageError error
        ) {
            // compareAndSet from null makes the first stored outcome win when threads race; the
            // loser's result is discarded and every caller gets the stored cell.
            cells.compareAndSet(
                    index,
                    null,
                    new CallSiteLinkage(value, error)
            );
            return cells.get(index);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args[2] must be the requested MethodType; a non-CallSite result or a mismatching target
         * type is rejected, Errors pass unchanged and other throwables, including c's
         * RuntimeException, are wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then passes the
         * bootstrap's result through an identity handle for the class in args[2], which converts
         * it to that class or fails inside BootstrapMethodError.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                } else if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            LinkageError failure;
            if (e.getCause() instanceof LinkageError) {
                failure = (LinkageError) e.getCause();
            } else {
                LinkageError wrapped = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    wrapped = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    wrapped = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    wrapped = new NoSuchFieldError(e.getMessage());
                }

                // The cause is the exception's own cause when present, else the exception itself,
                // so the reflective detail stays attached.
                wrapped.initCause(e.getCause() == null ? e : e.getCause());
                failure = wrapped;
            }

            return failure;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used for throwables from invoking a call
         * site target.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
