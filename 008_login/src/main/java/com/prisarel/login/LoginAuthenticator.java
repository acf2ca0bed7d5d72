/*
 * Checks a password against a stored credential string, and builds such strings, using literals
 * that are kept as Base64 cipher text in a ten-slot table and decrypted only when first needed.
 * The static block works out slot numbers, part indices and keys, fills the encrypted table, then
 * decrypts slot 9 straight away. Each decodeX helper links a MutableCallSite once, through
 * bootstrapHandle() and c(), and invokes its target with a slot and key; that target decrypts and
 * caches the slot via a(). CallSiteLinkage keeps each link result or link error in an atomic
 * array, so threads that race all see the first one stored.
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
 * hash(...) is not declared in this class, so it comes from BaseLoginModule or one of its
 * supertypes.
 */
public final class LoginAuthenticator extends BaseLoginModule {

    private static int secondArgIndex;
    private static int bootstrapSlot;
    /**
     * Length of encryptedStrings; works out to 10 in the static block, so slots run from 0 to 9.
     */
    private static int encryptedStringCount;
    private static int fourthArgIndex;
    private static int argCountErrorSlot;
    private static int threePartCount;
    /**
     * Base64 cipher texts indexed by slot; a() decodes and decrypts an entry the first time it is
     * asked for.
     */
    private static String[] encryptedStrings;
    private static int transformSlot;
    private static final String BOOTSTRAP_TEXT;
    private static long bootstrapKey;
    /**
     * Length of decryptedCache; also works out to 10, so every slot in encryptedStrings has a
     * cache cell.
     */
    private static int stringCacheSize;
    private static long separatorKeyB;
    private static long partKeyB;
    private static long separatorKeyA;
    private static long argCountErrorKey;
    private static long prefixKey;
    private static int secondSlot;
    private static long splitKeyB;
    private static int combineSlot;
    private static long transformKeyA;
    private static int hashSlot;
    private static int combineMask;
    private static long combineKey;
    private static int bootstrapMaskKey;
    private static int passwordPartIndex;
    /**
     * Reversing 0 gives 0, so the separator text is slot 0; this is set before the static block
     * runs.
     */
    private static int separatorSlot = Integer.reverse(0);
    private static int secondMismatchDefault;
    private static int prefixSlot;
    private static long hashKey;
    private static long decryptKey;
    private static int secondMask;
    private static long partKeyA;
    private static int partCountFour;
    private static int splitPieceIndex;
    /**
     * Plain text per slot; null means the slot has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int lengthMismatchDefault;
    private static int splitSlot;
    private static long transformKeyB;
    private static long keyMask;
    private static int partSlot;
    private static long splitKeyA;

    static {
        // The A and B keys of each pair are only ever used XORed together at the call, and that
        // result is the key handed to a().
        separatorKeyA = Long.reverse(-4395644377248605539L);
        separatorKeyB = Long.reverse(720575940379279360L);
        // Shift distances on an int are taken mod 32, so >>>178 is >>>18 and the << term shifts by
        // 14. 262144 is 2^18, so the right shift gives 1 and the left shift pushes the bit past
        // bit 31 to 0: the split pattern is slot 1.
        splitSlot = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
        splitKeyA = Long.reverse(-4395644377248605539L);
        splitKeyB = Long.reverse(720575940379279360L);
        // Zero rotated is zero, so checkCredentials keeps the first piece of the outer split.
        splitPieceIndex = (0 >>> 114 | 0 << ~114 + 1) & ~0;
        // Reversing 2^30 moves the bit to position 1, giving slot 2.
        partSlot = Integer.reverse(1073741824);
        partKeyA = Long.reverse(-4395644377248605539L);
        partKeyB = Long.reverse(720575940379279360L);
        // -1073741824 has only bits 31 and 30 set; reversing them gives 3, the first credential
        // length that is accepted.
        threePartCount = Integer.reverse(-1073741824);
        // 128>>>5 is 4, and 128<<27 overflows to 0, so the second accepted length is 4. These two
        // values match the 3 and 4 cases of the switch in checkCredentials.
        partCountFour = (128 >>> 5 | 128 << -5) & ~0;
        // Zero, so a part count that is not accepted returns false.
        lengthMismatchDefault = (0 >>> 134 | 0 << -134) & ~0;
        // 8192 is 2^13 and the shift works out to >>>13, giving part index 1.
        secondArgIndex = 8192 >>> 173 | 8192 << ~173 + 1;
        // 24576 is 3*2^13, so >>>13 gives slot 3; secondMask below is -1, so ANDing with it keeps
        // 3.
        secondSlot = 24576 >>> 77 | 24576 << ~77 + 1;
        secondMask = Integer.reverse(-1);
        keyMask = Long.reverse(-3963298813021037923L);
        // Zero, so a marker part that does not match returns false.
        secondMismatchDefault = Integer.reverse(0);
        // 2^30>>>29 is 2 and the <<3 term overflows to 0, so the stored digest is part index 2.
        passwordPartIndex = (1073741824 >>> 125 | 1073741824 << ~125 + 1) & ~0;
        // Reversing 2^29 gives 4, the slot of the first hash parameter.
        hashSlot = Integer.reverse(536870912);
        hashKey = Long.reverse(-3963298813021037923L);
        // Same reversal as the three-part count, giving 3, the index of the extra part in a
        // four-part string.
        fourthArgIndex = Integer.reverse(-1073741824);
        // 81920 is 5*2^14; >>>14 gives slot 5, the parameter for the second hashing round.
        combineSlot = (81920 >>> 46 | 81920 << -46) & ~0;
        combineMask = Integer.reverse(-1);
        combineKey = Long.reverse(-3963298813021037923L);
        // 0x60000000 has bits 30 and 29 set; reversed, that is 6, the slot of the error message
        // text.
        argCountErrorSlot = Integer.reverse(1610612736);
        argCountErrorKey = Long.reverse(-3963298813021037923L);
        // 234881024 is 7*2^25; >>>25 gives slot 7, the prefix that transform() emits.
        transformSlot = (234881024 >>> 185 | 234881024 << ~185 + 1) & ~0;
        transformKeyA = Long.reverse(-4395644377248605539L);
        transformKeyB = Long.reverse(720575940379279360L);
        // 1>>>29 is 0 and 1<<3 is 8, so the hash parameter for transform() is slot 8.
        prefixSlot = 1 >>> 189 | 1 << -189;
        prefixKey = Long.reverse(-3963298813021037923L);
        stringCacheSize = 1310720 >>> 81 | 1310720 << -81;
        encryptedStringCount = 20480 >>> 107 | 20480 << -107;
        // 2359296 is 9*2^18; >>>18 gives slot 9, and the mask below rotates to -1 so the slot
        // stays 9.
        bootstrapSlot = (2359296 >>> 178 | 2359296 << ~178 + 1) & ~0;
        bootstrapMaskKey = (-1 >>> 75 | -1 << -75) & ~0;
        bootstrapKey = Long.reverse(-3963298813021037923L);
        // Both arrays have to exist before initEncryptedStrings() writes to them and before a()
        // reads them.
        decryptedCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        // Comes last because decrypting slot 9 needs the filled table. It also links cell 0 during
        // class init, so a failure here stops the class from initialising.
        BOOTSTRAP_TEXT = decodeBootstrapText(bootstrapSlot & bootstrapMaskKey, bootstrapKey);
    }

    /**
     * Returns the slot-7 text followed by hash(...) of text with the slot-8 text as its first
     * argument.
     */
    public static String transform(String text) {
        return transformPrefix(transformSlot, transformKeyA ^ transformKeyB)
                + hash(prefixDecode(prefixSlot, prefixKey), text);
    }

    // Fills the table of Base64 cipher texts that a() decrypts on demand
    private static void initEncryptedStrings() {
        try {
            // The key is XORed with the same 64-bit constant that a() uses, so both derive DES key
            // bytes in the same way.
            decryptKey = -5090504664834506941L;
            long longValue = decryptKey ^ 0xb94aefdd0b38313cL;
            Cipher instance = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (37 + 32),
                    (byte) (75 + 8), (byte) (31 + 16), (byte) (20 + 47), (byte) (45 + 21), (byte) (47 + 20),
                    (byte) (9 + 38), (byte) (29 + 51), (byte) (63 + 12), 67, 83, (byte) (8 + 45), (byte) (8 + 72),
                    (byte) (39 + 58), (byte) (74 + 26), (byte) (18 + 82), (byte) (12 + 93), (byte) (21 + 89),
                    (byte) (71 + 32)}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (34 + 34),
                    (byte) (62 + 7), 83}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            // Unpacks the 64-bit value big-endian. For byte i, shifting left by 8*i drops the
            // higher bytes and >>>56 keeps the top one; for example, byte 1 holds bits 55 to 48.
            bs[0] = (byte) (int) (longValue >>> 56);
            for (int index = 1; index < 8; index++) {
                bs[index] = (byte) (int) (longValue << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Slot numbers match the fields set in the static block: 0 separator, 1
                        // split pattern, 2 part delimiter, 3 marker, 4 and 5 hash parameters, 6
                        // error text, 7 and 8 transform(), 9 bootstrap text.
                        encryptedStrings[0] = StringDecoder7.F(
                                        "\u059c\u0568\u05a3\u0591\u0568\u0582\u0581\u057f\u0592\u0582\u0572\u057c",
                                        (byte) 120, 70);
                        encryptedStrings[1] = StringDecoder7.E(
                                        "\u059c\u0568\u05a3\u0591\u0568\u0582\u0581\u057f\u0592\u0582\u0572\u057c",
                                        (byte) 120, 69);
                        encryptedStrings[2] = StringDecoder7.F(
                                        "\u05a6\u0597\u0579\u05a2\u0599\u057a\u05ae\u0566\u05b0\u0591\u0593\u057c",
                                        (byte) 120, 70);
                        encryptedStrings[3] = StringDecoder7.F(
                                        "\u056a\u058c\u0569\u056b\u0583\u0583\u0570\u057c\u0594\u0591\u05b5\u057c",
                                        (byte) 120, 70);
                        encryptedStrings[4] = StringDecoder7.E(
                                        "\u056a\u058c\u0569\u056b\u0583\u0583\u0570\u057c\u0594\u0591\u05b5\u057c",
                                        (byte) 120, 69);
                        encryptedStrings[5] = StringDecoder7.B(
                                        "\u01a5\u01c7\u01a4\u01a6\u01be\u01be\u01ab\u01b7\u01cf\u01cc\u01f0\u01b7",
                                        (byte) 120, 66);
                        encryptedStrings[6] = StringDecoder7.E(
                                        "\u0587\u05ad\u0581\u05aa\u057b\u0588\u05a3\u0595\u05af\u056e\u056d\u05a7"
                                                + "\u05b1\u059a\u05ab\u05b1\u059d\u05aa\u058d\u05a8\u059c\u0596\u05b8"
                                                + "\u0593\u059e\u05b9\u0587\u05c9\u05b9\u0598\u0597\u059d\u05ae\u05c6"
                                                + "\u05ce\u059d\u058c\u05a4\u05ae\u05a7\u05b0\u05a4\u05a4\u05ae\u0596"
                                                + "\u05ba\u05a4\u05cf\u05d5\u05d5\u05ab\u05d6\u05ce\u05aa\u05a7\u05a8",
                                        (byte) 120, 69);
                        encryptedStrings[7] = StringDecoder7.B(
                                        "\u01b8\u01e3\u01b3\u01c0\u01cc\u01d5\u01a6\u01a1\u01e5\u01ef\u01ba\u01b7",
                                        (byte) 120, 66);
                        encryptedStrings[8] = StringDecoder7.E(
                                        "\u056a\u058c\u0569\u056b\u0583\u0583\u0570\u057c\u0594\u0591\u05b5\u057c",
                                        (byte) 120, 69);
                        encryptedStrings[9] = StringDecoder7.A(
                                        "\u01a5\u01c7\u01a4\u01a6\u01be\u01be\u01ab\u01b7\u01cf\u01cc\u01f0\u01b7",
                                        (byte) 120, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u059c\u058b\u057c\u0598\u057c\u0564\u058e\u05a7\u0574\u05b1\u0576\u057c",
                                        (byte) 120, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u05a5\u05a2\u0561\u05a6\u058d\u0568\u059c\u057d\u0571\u058f\u0593\u057c",
                                        (byte) 120, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u0589\u0573\u0588\u0559\u0570\u0574\u0597\u0554\u059f\u0599\u0580\u0565",
                                        (byte) 120, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0568\u0573\u0552\u056f\u056d\u0558\u0579\u0596\u0594\u0568\u056c\u0565",
                                        (byte) 120, 68);
                        encryptedStrings[4] = StringDecoder7.D("\u058b\u056b\u0578\u0578\u0564\u0577\u059a\u0594\u059b\u056e\u055b\u0565",
                                        (byte) 120, 68);
                        encryptedStrings[5] = StringDecoder7.B("\u01c6\u01e2\u01c5\u01ea\u019e\u01c2\u01a4\u01b9\u01ad\u01da\u01ce\u01b7",
                                        (byte) 120, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u01c2\u01e8\u01bc\u01e5\u01b6\u01c3\u01de\u01d0\u01ea\u01a9\u01a8\u01e2"
                                        + "\u01ec\u01d5\u01e6\u01ec\u01d8\u01e5\u01c8\u01e3\u01d7\u01d1\u01f3\u01ce"
                                        + "\u01d9\u01f4\u01c2\u0204\u01f4\u01d3\u01d2\u01d8\u01e9\u0201\u0209\u01d8"
                                        + "\u01c7\u01df\u01e9\u01e2\u01eb\u01df\u01e0\u01cf\u01de\u0201\u020d\u01ec"
                                        + "\u01e7\u0205\u01f0\u01d1\u01f6\u020b\u0206\u020b\u021c\u01ec\u01e1\u0217"
                                        + "\u01ed\u01ee\u0207\u01f4", (byte) 120,
                                        66);
                        encryptedStrings[7] = StringDecoder7.A("\u01d3\u01e9\u01bb\u01a5\u01d8\u01d8\u01be\u01c8\u01d9\u01be\u01ce\u01b7", (byte) 120,
                                        65);
                        encryptedStrings[8] = StringDecoder7.B("\u01a4\u01ca\u01c7\u01eb\u01ca\u01bd\u01ab\u01d7\u01ed\u01c8\u01a9\u01b7", (byte) 120,
                                        66);
                        encryptedStrings[9] = StringDecoder7.E("\u057f\u05a4\u056d\u0588\u05a7\u0564\u056f\u0572\u05a3\u05ab\u058b\u057c", (byte) 120,
                                        69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u05a0\u057b\u05b0\u058c\u05a0\u0589\u057b\u0584"
                                + "\u0581\u0571\u0570\u0595\u05a1\u0598\u059c\u058f" +
                                "\u0575\u05ad\u059c\u05a8\u057f\u059a\u0587\u0588", (byte) 120, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u055e\u0593\u0579\u0573\u0582\u054d\u0591\u0578"
                                + "\u0569\u0551\u0596\u0576\u055a\u057d\u05a4\u0576" +
                                "\u0596\u055d\u0567\u059d\u0596\u0563\u0580\u05a4"
                                + "\u0586\u057d\u05a0\u05a2\u05b2\u0594\u05a7\u058b", (byte) 120, 67);
                        break;
                }
            }
        } catch (Throwable th) {
            // rethrow lets any failure, checked or not, leave this method unchanged and without
            // being declared.
            throw rethrow(th);
        }
    }

    // Decrypts the string at the given slot once and caches it; looked up by name from c()
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the key reaches the DES key. It is XORed with 0x50 and then with the same constant
        // as in initEncryptedStrings(), which makes the bytes match what the table was built for.
        long longValue = key ^ 0x50L ^ 0xb94aefdd0b38313cL;
        // The cache is keyed by slot alone, so whatever was decrypted first for a slot is returned
        // from then on, whatever key later callers pass.
        if (decryptedCache[slot] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (46 + 23),
                        (byte) (68 + 15), (byte) (10 + 37), 67, (byte) (59 + 7), (byte) (45 + 22),
                        (byte) (23 + 24), (byte) (69 + 11), (byte) (56 + 19), (byte) (66 + 1), (byte) (17
                        + 66), (byte) (17 + 36), (byte) (11 + 69), (byte) (62 + 35), (byte) (14 + 86),
                        (byte) (10 + 90), (byte) (7 + 98), (byte) (19 + 91), 103},
                        StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (46 + 22), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be looked up, that becomes an unchecked
                // RuntimeException whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D(
                        "\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1"
                                + "\u04d4\u04da\u049c\u0831\u0823\u0804\u082f\u082b\u0832\u0831\u081b"
                                + "\u0839\u080b\u0820\u0839", (byte) 56, 68));
            }
            // Same big-endian unpacking of the key into eight bytes as in initEncryptedStrings().
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (longValue >>> 56);
            for (int index = 1; index < 8; index++) {
                bs[index] = (byte) (int) (longValue << index * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The Base64 is decoded first, then decrypted. A wrong key or corrupt text shows up as
            // the checked BadPaddingException or IllegalBlockSizeException declared above.
            decryptedCache[slot] = new String(instance.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedCache[slot];
    }

    /**
     * A null mcrypt throws NullPointerException at the contains call; password is only hashed,
     * never checked here.
     */
    public static boolean checkCredentials(String password, String mcrypt) {
        // If the slot-0 text appears anywhere, only the first piece of a split on the slot-1
        // pattern is kept.
        if (mcrypt.contains(decodeSeparator(separatorSlot, separatorKeyA ^ separatorKeyB))) {
            // String.split treats its argument as a regular expression, so the slot-1 text is a
            // pattern, not a literal.
            String[] split = mcrypt.split(decodeSplit(splitSlot, splitKeyA ^ splitKeyB));
            mcrypt = split[splitPieceIndex];
        }
        // split drops trailing empty pieces, so a delimiter at the end does not add a part to the
        // count.
        String[] split2 = mcrypt
                .split(decodePart(partSlot, partKeyA ^ partKeyB));
        // Only three-part and four-part strings go on; any other count returns false instead of
        // throwing.
        if (split2.length != threePartCount && split2.length != partCountFour) {
            return lengthMismatchDefault != 0;
        } else if (!split2[secondArgIndex].equalsIgnoreCase(decodeSecond(secondSlot & secondMask, keyMask))) {
            return secondMismatchDefault != 0;
        } else {
            // Part 2 holds the expected digest, and the password is hashed with the slot-4
            // parameter.
            String str2 = split2[passwordPartIndex];
            String hashed = hash(decodeHash(hashSlot, hashKey), password);
            switch (split2.length) {
                case 3:
                    // With three parts, the single hash of the password has to equal part 2
                    // exactly.
                    return str2.equals(hashed);
                case 4:
                    // With four parts, for example [p0, p1, d, s], the stored d has to equal
                    // hash(slot-5 text, hash(slot-4 text, password) + s).
                    String str4 = split2[fourthArgIndex];
                    return str2
                            .equals(
                                    hash(decodeCombine(combineSlot & combineMask, combineKey),
                                            hashed + str4));
                default:
                    throw new IllegalArgumentException(decodeArgCount(argCountErrorSlot, argCountErrorKey) + split2.length);
            }
        }
    }

    // Bootstrap for the string call sites; looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup obj, String str, MethodType methodType) {
        try {
            // The name str is used only in the error message. c() looks up a static method of this
            // class by a one-byte name and a descriptor built by StringDecoder7.F, adapts it with
            // asType to methodType, and wraps it in a call site whose target is fixed here.
            return new MutableCallSite(obj.findStatic(LoginAuthenticator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                    .fromMethodDescriptorString(StringDecoder7.F(
                            "\u0504\u0526\u0528\u0508\u052c\u054b\u0543\u0559\u0545\u0514\u0552"
                                    + "\u0548\u0556\u0550\u0519\u053e\u0560\u055f"
                                    + "\u0557\u055d\u0557\u052c", (byte) 32, 70),
                            LoginAuthenticator.class.getClassLoader())).asType(methodType));
        } catch (Exception exc) {
            // Any lookup or type failure becomes a RuntimeException whose message contains the
            // site name and the requested type, with the cause kept.
            throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487"
                    + "\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07e9\u07db\u07bc\u07e7\u07e3"
                    + "\u07ea\u07e9\u07d3\u07f1\u07c3\u07d8\u07f1\u046c", (byte) 32, 68) + str
                    + StringDecoder7.C("\u044f", (byte) 32, 67)
                    + methodType.toString(), exc);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable be thrown without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeBootstrapText(int slot, long key) {
        // Cell 0 holds either the linked call site or the LinkageError from trying, so a failed
        // link fails again in the same way on every later call without retrying.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The call site is asked for type (int, long) String, and CallSiteLinkage.site
                // rejects any target of a different type.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly: (int, long) arguments
            // and a String cast result. Anything thrown, including checked decryption errors, goes
            // out unchanged through pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c(), shared by every decodeX helper, so the reflective lookup
        // runs only once.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginAuthenticator.class,
                                "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError so it can be cached and
                // rethrown like the other link errors.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Must match c()'s parameters exactly, because findStatic looks up by name and type.
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        // The shape of every decryption call site: a slot and a key in, a String out.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per cell.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: 0 is the bootstrap text, 1 is the bootstrap handle, and 2 to 10 belong to
         * the nine other decodeX helpers, one each.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result wins. The method returns what
            // is actually in the cell, which may be another thread's result rather than this one.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached link failure is thrown again here, not stored as a value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with (lookup, name, type). The result must be a CallSite
                // whose target type equals arguments[2], the requested MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as they are. Any other Throwable is wrapped in
                // BootstrapMethodError, which is a LinkageError, so callers can cache it.
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError that is already the cause is reused directly.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for access,
            // method and field lookup failures, and only one of those classes can match.
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The cause becomes the underlying cause when there is one, otherwise the reflective
            // exception itself.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same unchecked-cast throw as rethrow; callers write throw pass(t) so the compiler
            // sees the method end.
            throw (T) t;
        }
    }

    private static String transformPrefix(int slot, long key) {
        // Cell 2; it works like decodeBootstrapText. The site name only appears in c()'s error
        // text, so the slot argument alone picks the string.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String prefixDecode(int slot, long key) {
        // Cell 3, linked and invoked the same way; transform() passes slot 8 here.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSeparator(int slot, long key) {
        // Cell 4, used by checkCredentials with slot 0 to test for the outer separator.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSplit(int slot, long key) {
        // Cell 5, used with slot 1 to get the regex for the outer split.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodePart(int slot, long key) {
        // Cell 6, used with slot 2 to get the regex that splits the credential into parts.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSecond(int slot, long key) {
        // Cell 7, used with slot 3 for the marker that part 1 is compared against.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeHash(int slot, long key) {
        // Cell 8, used with slot 4 for the parameter of the first hash of the password.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeCombine(int slot, long key) {
        // Cell 9, used with slot 5 for the parameter of the second hashing round in four-part
        // strings.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeArgCount(int slot, long key) {
        // Cell 10, used with slot 6 for the message prefix of the part-count exception.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
