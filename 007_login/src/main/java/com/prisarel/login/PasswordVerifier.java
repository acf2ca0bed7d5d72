/*
 * Checks a plain password against a stored credential string by splitting it on a separator,
 * building a hash input from fixed text pieces, the password and the stored salt, digesting it to
 * lowercase hex and comparing that with the stored hash part. The fixed pieces and the digest
 * algorithm name are held as Base64 text in encryptedStrings, decrypted with a DES key by a(...)
 * and cached in decryptedStrings. Each *Site method reaches a(...) through a MutableCallSite made
 * by the bootstrap method c; the site is linked on first use and kept in its own slot of
 * Linkage.cells. Class initialization must fill encryptedStrings through loadStrings before any
 * site runs, and it also builds the digit table that toHex reads.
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

/**
 * Verifies stored passwords.
 *
 * The stored value is split into four parts; the third holds the salt and the fourth the hash.
 *
 * The hash input is prefix + password + middle + salt + suffix + password.
 */
public class PasswordVerifier {
    private static int fifteenChar;
    private static int twelveSlot;
    private static int digestOffset;
    private static int fourChar;
    private static int nineSlot;
    private static int encryptedCacheSize;
    private static int partCount;
    private static int thirteenSlot;
    private static int sevenSlot;
    private static int hexWidth;
    private static int lowDigitOffset;
    private static int fourSlot;
    private static int hexStart;
    private static int suffixIndex;
    private static long separatorKey;
    private static int sixSlot;
    private static int highNibbleMask;
    private static int sevenChar;
    private static int lowDigitStride;
    private static int threeChar;
    private static int fourteenSlot;
    private static int tenChar;
    private static long prefixKey;
    private static int tenSlot;
    private static int identifierIndex;
    private static int nineChar;
    private static int fourteenChar;
    /**
     * Maps a nibble value, used as the index, to its digit character; it is filled in the static
     * block and read only by toHex.
     */
    private static final char[] hexDigits;
    private static int eightChar;
    /**
     * Base64 text for each string index, written by loadStrings; a(...) decrypts the entry with
     * the same index, so an entry left null there would fail on decode.
     */
    private static String[] encryptedStrings;
    private static int nibbleShift;
    private static int twoChar;
    private static int twelveChar;
    private static int saltPart;
    private static int infixIndex;
    private static int elevenSlot;
    /**
     * Lazily filled cache of plain strings, where null means the index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long algorithmKey;
    /**
     * Resolved through identifierSite during class initialization, so callers only ever see the
     * decrypted value.
     */
    public static final String IDENTIFIER;
    private static int elevenChar;
    private static int prefixIndex;
    private static int fiveChar;
    private static long suffixKey;
    private static long stringSeed;
    private static long infixKey;
    private static int sixChar;
    private static int lowNibbleMask;
    private static int oneSlot;
    private static int zeroChar;
    private static int hashPart;
    private static int eightSlot;
    /**
     * This initializer runs before the static block because static initializers run in textual
     * order, so separatorIndex is ready before anything reads it.
     */
    private static int separatorIndex = (0 >>> 207 | 0 << -207) & ~0;
    private static int twoSlot;
    private static int threeSlot;
    private static int oneChar;
    private static long identifierKey;
    private static int thirteenChar;
    private static int zeroSlot;
    private static int algorithmIndex;
    private static int fiveSlot;
    private static int plainCacheSize;
    private static int highDigitStride;
    private static int fifteenSlot;
    /**
     * verifyHashMatch returns mismatchFlag != 0 when the stored value has the wrong number of
     * parts.
     */
    private static int mismatchFlag;
    private static int charTableLength;

    static {
        // Each value comes from Integer.reverse, Long.reverse or a shift pair; Java keeps only the
        // low five bits of an int shift distance, so x >>> 43 | x << ~43 + 1 shifts right by 11
        // and left by 21, which is a rotate right by 11, and & ~0 masks with all ones and changes
        // nothing.
        separatorKey = Long.reverse(-1971167657863808242L);
        partCount = Integer.reverse(536870912);
        mismatchFlag = Integer.reverse(0);
        saltPart = 4096 >>> 43 | 4096 << ~43 + 1;
        hashPart = (24 >>> 131 | 24 << ~131 + 1) & ~0;
        prefixIndex = Integer.reverse(Integer.MIN_VALUE);
        // The separator, prefix, infix, suffix, algorithm and identifier keys all reverse the same
        // literal, so every a(...) call derives the same DES key and only the index chooses which
        // string comes back.
        prefixKey = Long.reverse(-1971167657863808242L);
        infixIndex = Integer.reverse(1073741824);
        infixKey = Long.reverse(-1971167657863808242L);
        suffixIndex = 192 >>> 38 | 192 << ~38 + 1;
        suffixKey = Long.reverse(-1971167657863808242L);
        algorithmIndex = Integer.reverse(536870912);
        algorithmKey = Long.reverse(-1971167657863808242L);
        digestOffset = Integer.reverse(0);
        hexWidth = Integer.reverse(1073741824);
        hexStart = (0 >>> 19 | 0 << ~19 + 1) & ~0;
        highDigitStride = 32768 >>> 14 | 32768 << ~14 + 1;
        nibbleShift = Integer.reverse(536870912);
        highNibbleMask = Integer.reverse(-268435456);
        lowDigitStride = (8 >>> 34 | 8 << -34) & ~0;
        lowDigitOffset = Integer.reverse(Integer.MIN_VALUE);
        lowNibbleMask = Integer.reverse(-268435456);
        plainCacheSize = (24576 >>> 12 | 24576 << -12) & ~0;
        encryptedCacheSize = (805306368 >>> 123 | 805306368 << -123) & ~0;
        identifierIndex = Integer.reverse(-1610612736);
        identifierKey = Long.reverse(-1971167657863808242L);
        charTableLength = (134217728 >>> 23 | 134217728 << -23) & ~0;
        zeroSlot = 0 >>> 199 | 0 << ~199 + 1;
        zeroChar = Integer.reverse(201326592);
        oneSlot = 8388608 >>> 247 | 8388608 << -247;
        oneChar = Integer.reverse(-1946157056);
        twoSlot = (2048 >>> 234 | 2048 << ~234 + 1) & ~0;
        twoChar = 52428800 >>> 180 | 52428800 << -180;
        threeSlot = (6 >>> 129 | 6 << -129) & ~0;
        threeChar = (53477376 >>> 244 | 53477376 << -244) & ~0;
        fourSlot = Integer.reverse(536870912);
        fourChar = (832 >>> 4 | 832 << -4) & ~0;
        fiveSlot = Integer.reverse(-1610612736);
        fiveChar = (1342177283 >>> 60 | 1342177283 << ~60 + 1) & ~0;
        sixSlot = 196608 >>> 207 | 196608 << ~207 + 1;
        sixChar = (226492416 >>> 54 | 226492416 << -54) & ~0;
        sevenSlot = Integer.reverse(-536870912);
        sevenChar = Integer.reverse(-335544320);
        eightSlot = Integer.reverse(268435456);
        eightChar = Integer.reverse(469762048);
        nineSlot = (73728 >>> 45 | 73728 << -45) & ~0;
        nineChar = Integer.reverse(-1677721600);
        tenSlot = (335544320 >>> 217 | 335544320 << ~217 + 1) & ~0;
        tenChar = Integer.reverse(-2046820352);
        elevenSlot = (88 >>> 195 | 88 << ~195 + 1) & ~0;
        elevenChar = (50176 >>> 201 | 50176 << -201) & ~0;
        twelveSlot = Integer.reverse(805306368);
        twelveChar = Integer.reverse(-973078528);
        thirteenSlot = Integer.reverse(-1342177280);
        thirteenChar = (209715200 >>> 149 | 209715200 << -149) & ~0;
        fourteenSlot = Integer.reverse(1879048192);
        fourteenChar = Integer.reverse(-1509949440);
        fifteenSlot = (15728640 >>> 180 | 15728640 << -180) & ~0;
        fifteenChar = 53477376 >>> 19 | 53477376 << -19;
        decryptedStrings = new String[plainCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        // This must run before IDENTIFIER is resolved, because that resolution decrypts from
        // encryptedStrings. The same first site call also links bootstrap cell 1 and identifier
        // cell 0.
        loadStrings();
        IDENTIFIER = identifierSite(identifierIndex, identifierKey);
        // lowercase hexadecimal digit table
        char[] digits = new char[charTableLength];
        // Each *Slot gives a nibble value and each *Char the digit stored at that position. The
        // table is filled in a local array and assigned to the final field only once it is
        // complete.
        digits[zeroSlot] = (char) zeroChar;
        digits[oneSlot] = (char) oneChar;
        digits[twoSlot] = (char) twoChar;
        digits[threeSlot] = (char) threeChar;
        digits[fourSlot] = (char) fourChar;
        digits[fiveSlot] = (char) fiveChar;
        digits[sixSlot] = (char) sixChar;
        digits[sevenSlot] = (char) sevenChar;
        digits[eightSlot] = (char) eightChar;
        digits[nineSlot] = (char) nineChar;
        digits[tenSlot] = (char) tenChar;
        digits[elevenSlot] = (char) elevenChar;
        digits[twelveSlot] = (char) twelveChar;
        digits[thirteenSlot] = (char) thirteenChar;
        digits[fourteenSlot] = (char) fourteenChar;
        digits[fifteenSlot] = (char) fifteenChar;
        hexDigits = digits;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Combines the caller's key with two constants by XOR; because every caller passes the
        // same key, desKey comes out the same on each call.
        long desKey = key ^ 0x4fL ^ 0xef0f8700eb9cd5dbL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string with no cipher work.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher transformation and key factory names are built from byte arrays at
                // run time, and a failed lookup of either becomes a RuntimeException whose message
                // comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (24 + 45), (byte) (66 + 17),
                        (byte) (31 + 16), (byte) (27 + 40), (byte) (11 + 55), (byte) (61 + 6), (byte) (3 + 44),
                        (byte) (30 + 50), (byte) (17 + 58), (byte) (10 + 57), (byte) (27 + 56), (byte) (39 + 14), 80,
                        (byte) (5 + 92), (byte) (86 + 14), (byte) (61 + 39), (byte) (43 + 62), (byte) (35 + 75),
                        (byte) (101 + 2)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0834\u082a\u0849\u084c\u083c\u0841\u0839\u0839\u0847\u084d\u0848\u083e",
                        (byte) 62, 67));
            }
            // Splits desKey big-endian into eight bytes, where byte i is (desKey << 8i) >>> 56.
            // For example, 0x0102030405060708 gives the bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, which matches the 8-byte
            // DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the result as UTF-8 and caches
            // it. A bad index, a null entry or a wrong key throws here instead of returning.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Looks up the digest algorithm name through algorithmSite and creates a fresh MessageDigest
     * on every call, so calls share no digest state.
     */
    private static String hash(String input) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithmSite(algorithmIndex, algorithmKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] inputBytes = input.getBytes(StandardCharsets.UTF_8);
        // Digests the bytes from digestOffset to the end of the UTF-8 encoding of the input.
        digest.update(inputBytes, digestOffset, inputBytes.length - digestOffset);
        return toHex(digest.digest());
    }

    /**
     * Fills encryptedStrings from StringDecoder7 results, and any Throwable is passed on unchanged
     * through rethrow.
     */
    private static void loadStrings() {
        try {
            stringSeed = 8133380112528745832L;
            long key = stringSeed ^ 0xef0f8700eb9cd5dbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (48 + 21),
                    (byte) (63 + 20), (byte) (5 + 42), (byte) (20 + 47), (byte) (16 + 50), (byte) (17 + 50),
                    (byte) (43 + 4), (byte) (13 + 67), (byte) (70 + 5), (byte) (56 + 11), (byte) (32 + 51),
                    (byte) (26 + 27), 80, (byte) (96 + 1), (byte) (66 + 34), (byte) (53 + 47), (byte) (23 + 82), 110,
                    (byte) (41 + 62)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (16 + 67)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // The loop runs once with pass 0, so these six StringDecoder7 results at
                        // indices 0 to 5 are what a(...) later decrypts.
                        encryptedStrings[0] = StringDecoder7.D("\u0550\u053a\u0546\u053a\u0557\u053a\u0565\u053c\u0535\u0563\u055b\u0532",
                                (byte) 103, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u0198\u01a8\u0198\u0193\u017c\u0196\u01c8\u018d\u01aa\u01a5\u01c9\u01b1\u01ad\u01c2\u0192\u01be\u01cc\u01a1\u01d3\u01d6\u01b0\u01b3\u01a0\u01a1",
                                (byte) 103, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u01b1\u01c5\u0182\u0188\u019e\u01cc\u0196\u01c0\u01b6\u01a5\u01ab\u0183\u01be\u01af\u01b4\u018c\u0196\u01ac\u01aa\u01da\u01cf\u01c9\u01a0\u01a1",
                                (byte) 103, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u0536\u0516\u0544\u0555\u0522\u053d\u0523\u053a\u0543\u0561\u054b\u053f\u0538\u0566\u0544\u054f\u0572\u054b\u054f\u0534\u0562\u0566\u053d\u053e",
                                (byte) 103, 67);
                        encryptedStrings[4] = StringDecoder7.B("\u017c\u01af\u01ba\u019f\u01a1\u01a7\u019e\u0188\u019e\u0187\u019c\u0195",
                                (byte) 103, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0555\u0589\u059d\u0592\u057c\u0596\u0581\u0593\u05a4\u05a6\u0591\u0562\u0568\u0571\u057b\u05a3\u0562\u0583\u05ae\u05ab\u05aa\u059f\u0576\u0577",
                                (byte) 103, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u01be\u01c5\u01c3\u01a2\u01c0\u0194\u01b6\u01bf\u01b6\u01ce\u01ce\u0195",
                                (byte) 103, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u0535\u0545\u0535\u0530\u0519\u0533\u0565\u052a\u0547\u0542\u0566\u0520\u052f\u053e\u0543\u0562\u0540\u0542\u052e\u0541\u0570\u0540\u0555\u0532\u0531\u0536\u054e\u0549\u0550\u0555\u055a\u0573",
                                (byte) 103, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u0587\u059b\u0558\u055e\u0574\u05a2\u056c\u0596\u058c\u057b\u0581\u05a2\u0598\u0581\u05a8\u0587\u05ad\u0579\u059e\u059b\u05a4\u0589\u0576\u0577",
                                (byte) 103, 70);
                        encryptedStrings[3] = StringDecoder7.C("\u0536\u0516\u0544\u0555\u0522\u053d\u0523\u053a\u0543\u0561\u054c\u0557\u054d\u052a\u0562\u0530\u056e\u0541\u0533\u0548\u0558\u0566\u0573\u0546\u0576\u052e\u053d\u0574\u053b\u0536\u0578\u056d",
                                (byte) 103, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u058e\u0554\u056f\u058b\u055b\u059a\u057c\u0591\u05a4\u058e\u057f\u0560\u0573\u05a1\u0560\u05a1\u057d\u057a\u057c\u05ab\u05a4\u05af\u0576\u0577",
                                (byte) 103, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u017f\u01b3\u01c7\u01bc\u01a6\u01c0\u01ab\u01bd\u01ce\u01d0\u01ba\u01a6\u01a9\u01cc\u0191\u01a5\u018f\u01a8\u01c1\u0198\u01d4\u01b3\u01a0\u01a1",
                                (byte) 103, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0564\u0542\u0534\u0550\u0558\u0537\u0551\u053c\u053b\u0540\u0524\u0565\u052a\u0563\u056c\u0570\u0572\u0570\u0544\u052d\u0573\u0576\u053d\u053e",
                                (byte) 103, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u059d\u0588\u0568\u0557\u055e\u0592\u0599\u0563\u057d\u05a0\u0596\u05a3\u05a5\u0566\u05a0\u056b\u05ad\u056a\u0567\u059f\u05a2\u0589\u0576\u0577",
                                (byte) 103, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // An Error from here leaves class initialization as it is; any other throwable,
            // checked ones included, reaches the JVM, which reports it as
            // ExceptionInInitializerError, and the class then cannot be used.
            throw rethrow(thrown);
        }
    }

    /**
     * Writes two characters per byte into a buffer of bytes.length * hexWidth: the high digit goes
     * at index * highDigitStride and the low digit at index * lowDigitStride + lowDigitOffset.
     */
    private static String toHex(byte... bytes) {
        char[] chars = new char[bytes.length * hexWidth];
        for (int index = hexStart; index < bytes.length; index++) {
            // A byte is sign-extended before the shift, so it is the mask applied after the shift
            // that keeps the table index inside hexDigits for negative bytes.
            chars[index * highDigitStride] = hexDigits[bytes[index] >> nibbleShift & highNibbleMask];
            chars[index * lowDigitStride + lowDigitOffset] = hexDigits[bytes[index] & lowNibbleMask];
        }
        return new String(chars);
    }

    // Bootstrap method for the string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name built from a byte array and a
            // descriptor from StringDecoder7, then adapts it with asType to the requested type.
            // The name parameter is used only in the failure message.
            return new MutableCallSite(lookup.findStatic(PasswordVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0512\u0534\u0536\u0516\u053a\u0559\u0551\u0567\u0553\u0522\u0560\u0556\u0564\u055e\u0527\u054c\u056e\u056d\u0565\u056b\u0565\u053a",
                    (byte) 103, 68), PasswordVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message joins a decoded prefix, the requested name, one decoded
            // separator and the requested type, and it keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0512\u0508\u0527\u052a\u051a\u051f\u0517\u0517\u0525\u052b\u0526\u051c\u01a4",
                    (byte) 103, 65) + name + StringDecoder7.F("\u055d", (byte) 103, 70)
                    + type.toString(), e);
        }
    }

    /**
     * A null storedPassword throws NullPointerException at the split. A null password is joined
     * into the input as the text "null", because string concatenation does that.
     */
    public static boolean verifyHashMatch(String password, String storedPassword) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings, so a stored value that ends in separators can yield fewer parts than it seems
        // to have.
        String[] split = storedPassword.split(separatorSite(separatorIndex, separatorKey));
        // A wrong part count returns at once, without hashing.
        if (split.length != partCount) {
            return mismatchFlag != 0;
        }
        String salt = split[saltPart];
        // The password appears twice, once after the prefix and once after the suffix, and the
        // salt sits between the infix and the suffix; changing this order changes every computed
        // hash.
        String computed = hash(prefixSite(prefixIndex, prefixKey) + password
                + infixSite(infixIndex, infixKey) + salt + suffixSite(suffixIndex, suffixKey) + password);
        // MessageDigest.isEqual does not stop at the first differing byte. The comparison is on
        // text bytes, so a stored hash written in uppercase hex never matches the lowercase output
        // of toHex.
        return MessageDigest.isEqual(split[hashPart].getBytes(StandardCharsets.UTF_8),
                computed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The unchecked cast lets any throwable, checked ones included, leave without a throws clause.
     * The method never returns; its return type only lets a caller write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links the site and stores either the site or the LinkageError,
     * so later calls reuse the same site or rethrow the same error.
     */
    private static String identifierSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.keep uses compareAndSet, so when two threads race both use whichever
                // Linkage was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long)String; the target was checked against
            // decryptType() when it was linked, and anything a(...) throws is passed through
            // unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches a MethodHandle to c in cell 1. If the lookup fails, the ReflectiveOperationException
     * is turned into the matching LinkageError by Linkage.failure, so every later call throws the
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordVerifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This must match the signature of c exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This is both the type requested from c and the type that Linkage.site checks the linked
     * target against.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 and works the same way as identifierSite.
     */
    private static String algorithmSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and works the same way as identifierSite.
     */
    private static String separatorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4. The name string passed to c differs from other sites but is used only in c's
     * error message.
     */
    private static String prefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5 and works the same way as identifierSite.
     */
    private static String infixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6, the last of the seven cells; cells 0 to 6 each belong to exactly one method
     * here.
     */
    private static String suffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so a failure is
     * remembered and replayed.
     */
    private static final class Linkage {
        /**
         * One cell per lazily linked item; a null cell means no link has been tried yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first non-null value stored in a cell wins, and the method returns whatever the cell
         * holds, which may come from another thread.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2]; Errors pass through and any other throwable is wrapped
         * in BootstrapMethodError.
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
         * Reuses a LinkageError cause when one is present, and otherwise maps the exception to the
         * matching error; for example, NoSuchMethodException becomes NoSuchMethodError with that
         * exception as its cause, and unmatched kinds become IncompatibleClassChangeError.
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
            // Sets the underlying cause when there is one, and otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchanged without wrapping it, so errors from a(...) reach
         * callers of the *Site methods as they were thrown.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
