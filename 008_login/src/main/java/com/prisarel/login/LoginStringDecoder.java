/*
 * Archives the files of a data folder into a timestamped file inside a backup folder, reports the
 * outcome to an optional sender, and exposes a busy flag while that runs. Every text it uses
 * (file-name pieces, folder name, messages) starts as Base64 ciphertext in encryptedStrings and is
 * decrypted on first use. Each text accessor lazily links a MutableCallSite through the bootstrap
 * c, caches it in Linkage.cells, and invokes its target with an index and a key, which reaches
 * a(int, long). That method derives a DES key from the key argument, decrypts one slot and caches
 * the plaintext in decryptedStrings.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and the class holds no instance state; static initialization must finish
 * filling encryptedStrings before backupFiles can resolve any text.
 */
public class LoginStringDecoder {

    /**
     * Integer.reverse(0) is 0, so formatDate always receives false.
     */
    private static int dateFlag = Integer.reverse(0);

    /**
     * The index fields evaluate to the pooled slots 0 through 14, one per accessor, in declaration
     * order. For example, dateReplacementIndex rotates 512 right by 9 bits (41 & 31) to give 1,
     * and timeReplacementIndex reverses 1 << 29 into 1 << 2, giving 4.
     */
    private static int dateTargetIndex = Integer.reverse(0);
    /**
     * Each Key and Mask pair is XORed at the call site, so the accessor receives the combined
     * value, not either field alone; a() then XORs it again with two constants before using it as
     * key material.
     */
    private static long dateTargetKey = Long.reverse(-510249529567788411L);
    private static long dateTargetMask = Long.reverse(8358680908399640576L);
    private static int dateReplacementIndex = 512 >>> 41 | 512 << ~41 + 1;
    private static long dateReplacementKey = Long.reverse(-510249529567788411L);
    private static long dateReplacementMask = Long.reverse(8358680908399640576L);
    private static int infixIndex = Integer.reverse(1073741824);
    /**
     * Rotating -1 by any distance leaves -1, so this mask and the others built that way keep every
     * bit, and ANDing an index with them leaves it unchanged.
     */
    private static int infixMask = (-1 >>> 94 | -1 << -94) & ~0;
    private static long infixKey = Long.reverse(-8292469685664005499L);
    private static int timeTargetIndex = -1073741824 >>> 30 | -1073741824 << -30;
    private static int timeTargetMask = Integer.reverse(-1);
    private static long timeTargetKey = Long.reverse(-8292469685664005499L);
    private static int timeReplacementIndex = Integer.reverse(536870912);
    private static long timeReplacementKey = Long.reverse(-8292469685664005499L);
    private static int suffixIndex = 640 >>> 167 | 640 << ~167 + 1;
    private static int suffixMask = -1 >>> 99 | -1 << -99;
    private static long suffixKey = Long.reverse(-8292469685664005499L);
    /**
     * Integer.reverse(MIN_VALUE) is 1, so backupFiles sets busy to true. The busyWhenEmpty,
     * busyAfterSuccess, busyAfterFailure and busyAfterError fields are all 0, so each exit taken
     * after that point sets busy back to false.
     */
    private static int busyStart = Integer.reverse(Integer.MIN_VALUE);
    private static int folderNameIndex = (100663296 >>> 88 | 100663296 << ~88 + 1) & ~0;
    private static long folderNameKey = Long.reverse(-8292469685664005499L);
    private static int mkdirsErrorPrefixIndex = Integer.reverse(-536870912);
    private static long mkdirsErrorPrefixKey = Long.reverse(-510249529567788411L);
    private static long mkdirsErrorPrefixMask = Long.reverse(8358680908399640576L);
    private static int mkdirsErrorSuffixIndex = 2097152 >>> 114 | 2097152 << ~114 + 1;
    private static long mkdirsErrorSuffixKey = Long.reverse(-510249529567788411L);
    private static long mkdirsErrorSuffixMask = Long.reverse(8358680908399640576L);
    private static int busyWhenEmpty = (0 >>> 81 | 0 << ~81 + 1) & ~0;
    /**
     * Float bits taken from a reversed int; passed with soundPitch to SoundEffects.play on
     * success.
     */
    private static float soundVolume = Float.intBitsToFloat(Integer.reverse(3714));
    private static float soundPitch = Float.intBitsToFloat(Integer.reverse(514));
    private static int forcedSuccessIndex = 301989888 >>> 185 | 301989888 << -185;
    private static long forcedSuccessKey = Long.reverse(-510249529567788411L);
    private static long forcedSuccessMask = Long.reverse(8358680908399640576L);
    private static int successIndex = 81920 >>> 109 | 81920 << -109;
    private static long successKey = Long.reverse(-510249529567788411L);
    private static long successMask = Long.reverse(8358680908399640576L);
    private static int busyAfterSuccess = Integer.reverse(0);
    private static int failureLogIndex = Integer.reverse(-805306368);
    private static long failureLogKey = Long.reverse(-8292469685664005499L);
    private static int forcedFailureIndex = Integer.reverse(805306368);
    private static int forcedFailureMask = -1 >>> 11 | -1 << -11;
    private static long forcedFailureKey = Long.reverse(-8292469685664005499L);
    private static int failureIndex = Integer.reverse(-1342177280);
    private static long failureKey = Long.reverse(-8292469685664005499L);
    private static int busyAfterFailure = Integer.reverse(0);
    private static int busyAfterError = Integer.reverse(0);
    private static int excludedPartIndex = Integer.reverse(1879048192);
    private static int excludedPartMask = -1 >>> 244 | -1 << ~244 + 1;
    private static long excludedPartKey = Long.reverse(-8292469685664005499L);
    /**
     * keepFlag rotates 1024 right by 10 to give 1, and dropFlag is 0. The filter therefore keeps
     * paths that lack the excluded part and drops paths that contain it.
     */
    private static int keepFlag = (1024 >>> 42 | 1024 << -42) & ~0;
    private static int dropFlag = 0 >>> 56 | 0 << -56;
    /**
     * Reversing 0xF0000000 gives 15, so both pools have fifteen slots, matching indices 0 to 14.
     */
    private static int decryptedStringCount = Integer.reverse(-268435456);
    private static int encryptedStringCount = Integer.reverse(-268435456);

    /**
     * Slots stay null until a() decrypts them; after that, a() returns a non-null slot as is on
     * every later call.
     */
    private static String[] decryptedStrings = new String[decryptedStringCount];
    /**
     * Filled once by initStrings from StringDecoder7 results; a() Base64-decodes each entry before
     * decrypting it.
     */
    private static String[] encryptedStrings = new String[encryptedStringCount];

    /**
     * Set in initStrings and XORed there with the same constant that a() uses.
     */
    private static long stringSeed;

    /**
     * Defaults to false until the first backupFiles call; only isBusy reads it.
     */
    private static boolean busy;

    static {
        // Static field initializers run in textual order before this block, so both arrays already
        // exist when initStrings writes into encryptedStrings. Moving the block above them would
        // write into a null array.
        initStrings();
    }

    // Looked up by name from c(); decrypts and caches one pooled string.
    private static String a(int stringIndex, long timeBudget) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs amount to one: the key material is the caller's value ^ 46 ^
        // 0x4dc0081bf3e5ac68.
        timeBudget ^= 46L;
        timeBudget ^= 0x4dc0081bf3e5ac68L;
        // The cache is checked before any cipher work, so each slot is decrypted at most once. An
        // index outside 0 to 14 fails here with ArrayIndexOutOfBoundsException.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cc;
            SecretKeyFactory db;
            try {
                // A fresh cipher and key factory are created for each decryption from names built
                // at run time. A lookup failure becomes a RuntimeException instead of one of the
                // declared exceptions.
                cc = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (56 + 13), (byte) (4 + 79),
                        (byte) (24 + 23), (byte) (16 + 51), (byte) (7 + 59), (byte) (41 + 26), (byte) (42 + 5),
                        (byte) (19 + 61), (byte) (22 + 53), (byte) (34 + 33), (byte) (38 + 45), (byte) (6 + 47),
                        (byte) (22 + 58), (byte) (20 + 77), (byte) (5 + 95), 100, (byte) (53 + 52), 110,
                        (byte) (32 + 71)}, StandardCharsets.UTF_8));
                db = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (56 + 27)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04a4\u04bb\u04bf\u04af\u04d0\u04c7\u04a5\u04c7\u04c3\u04d0\u04c2\u04c8\u04b8", (byte) 58, 66));
            }
            // Splits the 64-bit value big-endian into eight bytes: shifting left by 8*i and then
            // unsigned right by 56 isolates byte i, so 0x0102030405060708 yields {1, 2, 3, 4, 5,
            // 6, 7, 8}.
            byte[] key = {(byte) (timeBudget >>> 56), (byte) (timeBudget << 8 >>> 56), (byte) (timeBudget << 16 >>> 56),
                    (byte) (timeBudget << 24 >>> 56), (byte) (timeBudget << 32 >>> 56),
                    (byte) (timeBudget << 40 >>> 56), (byte) (timeBudget << 48 >>> 56),
                    (byte) (timeBudget << 56 >>> 56)};

            // DESKeySpec reads the first eight bytes of the array. The IV is eight zero bytes, the
            // same as in initStrings. Key or parameter problems surface as the InvalidKeyException
            // or InvalidAlgorithmParameterException that a() declares.
            cc.init(Cipher.DECRYPT_MODE, db.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            // The text is decoded from Base64, decrypted and read as UTF-8. If doFinal throws
            // BadPaddingException or IllegalBlockSizeException, the slot stays null, so the next
            // call tries again.
            decryptedStrings[stringIndex] = new String(cc.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
            return decryptedStrings[stringIndex];
        } else {
            return decryptedStrings[stringIndex];
        }
    }

    // Bootstrap looked up by name; links every call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found handle to the requested type, so the site's target type equals
        // type and passes the check in Linkage.site. name plays no part in the lookup; it appears
        // only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(LoginStringDecoder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163",
                    (byte) 74, 65), LoginStringDecoder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure becomes a RuntimeException that names the requested
            // name and type. Linkage.site wraps it in BootstrapMethodError, which the accessor
            // then caches.
            throw new RuntimeException(StringDecoder7.A("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04c4\u04db\u04df\u04cf\u04f0\u04e7\u04c5\u04e7\u04e3\u04f0\u04e2\u04e8\u04d8\u016b",
                    (byte) 74, 65) + name + StringDecoder7.C("\u04cd", (byte) 74, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Runs once from the static block and only loads ciphertexts; no slot is decrypted here,
     * because that happens lazily in a().
     */
    private static void initStrings() {
        try {
            stringSeed = -6826697437858703585L;
            // Same constant as in a(), but without the extra XOR with 46.
            long key = stringSeed ^ 0x4dc0081bf3e5ac68L;
            Cipher cc = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (59 + 10),
                    (byte) (25 + 58), (byte) (41 + 6), (byte) (10 + 57), 66, (byte) (55 + 12), (byte) (39 + 8),
                    (byte) (27 + 53), (byte) (41 + 34), (byte) (54 + 13), (byte) (51 + 32), (byte) (30 + 23),
                    (byte) (33 + 47), (byte) (22 + 75), (byte) (54 + 46), (byte) (35 + 65), (byte) (61 + 44),
                    (byte) (100 + 10), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory db = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55),
                    (byte) (48 + 35)}, StandardCharsets.UTF_8));

            // Same big-endian byte split as in a().
            byte[] k = {(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56),
                    (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56),
                    (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56),
                    (byte) (key << 56 >>> 56)};

            cc.init(Cipher.DECRYPT_MODE, db.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            // With passes set to 1, the loop body runs once, for pass 0, and case 0 fills all
            // fifteen slots.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot takes whatever StringDecoder7 returns for the given text and
                        // arguments. Slots 6 and 14 are filled from identical arguments.
                        encryptedStrings[0] = StringDecoder7.D("\u053c\u0553\u0530\u050d\u0514\u052a\u0510\u0558\u0514\u0544\u0533\u0520", (byte) 97, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u0511\u054e\u0552\u0514\u0533\u0526\u0538\u0551\u0542\u0515\u051a\u0520", (byte) 97, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0526\u051c\u053e\u0543\u0551\u0549\u052f\u0537\u0548\u0533\u0551\u0520", (byte) 97, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u0187\u01b7\u01a9\u01a7\u017c\u01af\u0180\u01c1\u01be\u018f\u01a4\u0189", (byte) 97, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0556\u0593\u0597\u0559\u0578\u056b\u057d\u0596\u0587\u055a\u055f\u0565", (byte) 97, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u054e\u0549\u052b\u052a\u0531\u054e\u054e\u054b\u0549\u052c\u0512\u0520", (byte) 97, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0526\u051a\u051b\u0543\u0530\u0511\u0514\u0514\u0552\u0535\u051a\u0520", (byte) 97, 67);
                        encryptedStrings[7] = StringDecoder7.F("\u055f\u058e\u056c\u0566\u0562\u059a\u0597\u059a\u0586\u055e\u056b\u059a\u059e\u0596\u0593\u0571\u0581\u0597\u0587\u05a4\u0560\u0586\u0599\u057e\u058a\u05ab\u05a8\u05a0\u05b3\u05a2\u05a2\u05aa", (byte) 97, 70);
                        encryptedStrings[8] = StringDecoder7.B("\u017a\u019c\u01b5\u0187\u0197\u018b\u01ab\u01ae\u01c3\u01af\u01bd\u017f\u019a\u01a3\u01bf\u01c4\u01bb\u01a2\u01c4\u019a\u01b6\u01bd\u0194\u0195", (byte) 97, 66);
                        encryptedStrings[9] = StringDecoder7.F("\u0596\u0571\u058e\u0553\u0576\u057c\u0584\u056b\u056c\u056f\u057a\u055b\u0578\u0570\u058f\u0590\u057c\u0582\u0599\u057b\u05a0\u057e\u0580\u05aa\u059e\u059e\u0578\u0587\u057a\u05a8\u0570\u059d\u0588\u05b3\u0580\u0588\u05b2\u05a7\u05ac\u0578\u057c\u057f\u05bc\u0597\u05b5\u0590\u05a2\u05ad\u05a7\u05be\u059d\u05c1\u0597\u05c9\u0590\u0591", (byte) 97, 70);
                        encryptedStrings[10] = StringDecoder7.E("\u0596\u0571\u058e\u0553\u0576\u057c\u0584\u056b\u056c\u056f\u0579\u059e\u05a3\u0583\u0574\u05a4\u0564\u0571\u0583\u0577\u0585\u0596\u0594\u0585\u0578\u059f\u059a\u05b1\u05ad\u05aa\u05a4\u058c\u0590\u0589\u05a2\u0588\u058e\u05ad\u0590\u058f\u059c\u0594\u0591\u0590\u05a3\u05bb\u0596\u05b9\u0581\u05c5\u05b4\u05c4\u05c7\u05b9\u0590\u0591", (byte) 97, 69);
                        encryptedStrings[11] = StringDecoder7.A("\u0176\u01ae\u017b\u016f\u01ab\u019c\u017a\u0189\u0192\u0199\u019f\u0184\u01b0\u0196\u01a9\u01c2\u01bd\u01b8\u0196\u01ba\u019f\u01c0\u01c7\u01a1\u01d1\u01cf\u01a2\u0187\u01cd\u01ae\u01cf\u01d1\u01d9\u01ca\u01a6\u01b7\u01a8\u01ba\u0198\u01ab\u01a2\u01e1\u01c3\u01d8\u01e0\u01d8\u01e0\u01b4\u01d3\u01dd\u01a9\u01e1\u01da\u01c2\u01c5\u01c6\u01e5\u01c9\u01eb\u01cc\u01f1\u01e5\u01c3\u01b7\u01ef\u01b4\u01e8\u01ee\u01d8\u01da\u01dd\u01fa\u01f4\u01bc\u01ce\u0204\u01dc\u01fb\u01c7\u01e1\u0202\u01d9\u01cb\u0204\u01ee\u020d\u01d4\u01d5", (byte) 97, 65);
                        encryptedStrings[12] = StringDecoder7.E("\u056e\u0598\u058a\u056e\u0559\u0557\u0566\u0572\u0577\u058e\u0598\u056f\u058c\u05a0\u056f\u0579\u059c\u0563\u0599\u05a4\u05a5\u0565\u056c\u057d\u0567\u0581\u0562\u058e\u05a6\u0590\u05ad\u05b5\u0584\u0595\u05a8\u0571\u058c\u0575\u05a8\u05b0\u0576\u05b7\u05a0\u057d\u05c3\u05b1\u058e\u058f\u0597\u05b9\u05a1\u0583\u0593\u0593\u0590\u0591", (byte) 97, 69);
                        encryptedStrings[13] = StringDecoder7.D("\u0529\u0553\u0545\u0529\u0514\u0512\u0521\u052d\u0532\u0549\u0552\u0552\u0530\u051a\u0531\u0520\u0561\u0530\u0537\u055f\u0546\u0550\u051d\u0544\u0555\u053c\u0544\u053a\u0567\u0569\u0541\u0570\u056b\u053a\u056f\u056f\u0570\u0541\u054e\u0533\u056b\u0545\u054d\u0568\u054b\u0548\u055b\u0561\u0581\u054d\u0559\u0555\u0582\u054e\u054b\u054c", (byte) 97, 68);
                        encryptedStrings[14] = StringDecoder7.C("\u0526\u051a\u051b\u0543\u0530\u0511\u0514\u0514\u0552\u0535\u051a\u0520", (byte) 97, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0510\u0525\u0513\u0553\u050f\u0529\u052e\u0526\u0548\u0548\u0549\u0520", (byte) 97, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0571\u056b\u0596\u0569\u059a\u058b\u059c\u0559\u0559\u0577\u059a\u0565", (byte) 97, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u054e\u0589\u0566\u0593\u0564\u0567\u059a\u054f\u058e\u059e\u058a\u0565", (byte) 97, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u056f\u0592\u0575\u0556\u0589\u0566\u0571\u0597\u0592\u056c\u0580\u0565", (byte) 97, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u018a\u01a5\u0194\u018d\u0174\u01ac\u01a1\u01bb\u0191\u01a2\u01ae\u0189", (byte) 97, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u052b\u0550\u050c\u0532\u051d\u0527\u0553\u052d\u0529\u0555\u0527\u0520", (byte) 97, 67);
                        encryptedStrings[6] = StringDecoder7.E("\u0564\u0550\u0567\u0551\u0565\u0578\u056b\u055d\u0573\u0567\u057b\u0574\u057e\u058b\u0583\u0584\u05a3\u0561\u0582\u0581\u057a\u05a9\u0570\u0571", (byte) 97, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u0183\u01b2\u0190\u018a\u0186\u01be\u01bb\u01be\u01aa\u0182\u018f\u01be\u01c2\u01ba\u01b7\u0195\u01a5\u01bb\u01ab\u01c8\u0184\u01af\u01c7\u01c3\u01a7\u019c\u01a8\u01a4\u0188\u01ab\u01d1\u01da", (byte) 97, 66);
                        encryptedStrings[8] = StringDecoder7.F("\u0556\u0578\u0591\u0563\u0573\u0567\u0587\u058a\u059f\u058b\u0596\u0557\u0598\u0597\u05a1\u056f\u058e\u059f\u059c\u055b\u05a0\u0573\u0570\u0571", (byte) 97, 70);
                        encryptedStrings[9] = StringDecoder7.F("\u0596\u0571\u058e\u0553\u0576\u057c\u0584\u056b\u056c\u056f\u057a\u055b\u0578\u0570\u058f\u0590\u057c\u0582\u0599\u057b\u05a0\u057e\u0580\u05aa\u059e\u059e\u0578\u0587\u057a\u05a8\u0570\u059d\u0588\u05b3\u0580\u0588\u05b2\u05a7\u05ac\u0578\u057c\u057f\u05bc\u05ab\u05bb\u05ab\u0595\u05b0\u058f\u05b7\u05ba\u05a3\u0589\u0593\u0590\u0591", (byte) 97, 70);
                        encryptedStrings[10] = StringDecoder7.D("\u0551\u052c\u0549\u050e\u0531\u0537\u053f\u0526\u0527\u052a\u0534\u0559\u055e\u053e\u052f\u055f\u051f\u052c\u053e\u0532\u0540\u0551\u054f\u0540\u0533\u055a\u0555\u056c\u0568\u0565\u055f\u0547\u054b\u0544\u055d\u0543\u0549\u0568\u054b\u054a\u0557\u054f\u054d\u0554\u054e\u0566\u056d\u056c\u054e\u057e\u057a\u054d\u0586\u055e\u054b\u054c", (byte) 97, 68);
                        encryptedStrings[11] = StringDecoder7.F("\u0552\u058a\u0557\u054b\u0587\u0578\u0556\u0565\u056e\u0575\u057b\u0560\u058c\u0572\u0585\u059e\u0599\u0594\u0572\u0596\u057b\u059c\u05a3\u057d\u05ad\u05ab\u057e\u0563\u05a9\u058a\u05ab\u05ad\u05b5\u05a6\u0582\u0593\u0584\u0596\u0574\u0587\u057e\u05bd\u059f\u05b4\u05bc\u05b4\u05bc\u0590\u05af\u05b9\u0585\u05bd\u05b6\u059e\u05a1\u05a2\u05c1\u05a5\u05c7\u05a8\u05cd\u05c1\u059f\u0593\u05cb\u0590\u05c4\u05ca\u05b4\u05b6\u05b9\u05d6\u05d0\u0598\u05a9\u05bb\u05bb\u05d4\u05da\u05b4\u05d9\u059e\u05d0\u05a6\u05b9\u05c6\u05be\u05e4\u05da\u05e0\u05dd\u05e7\u05bc\u05c1\u05df\u05ea", (byte) 97, 70);
                        encryptedStrings[12] = StringDecoder7.F("\u056e\u0598\u058a\u056e\u0559\u0557\u0566\u0572\u0577\u058e\u0598\u056f\u058c\u05a0\u056f\u0579\u059c\u0563\u0599\u05a4\u05a5\u0565\u056c\u057d\u0567\u0581\u0562\u058e\u05a6\u0590\u05ad\u05b5\u0584\u0595\u05a8\u0571\u058c\u0575\u05a8\u05b0\u0576\u05b7\u05a1\u059c\u057f\u0583\u05b9\u05c6\u057c\u05c7\u05b9\u05aa\u058a\u0593\u0590\u0591", (byte) 97, 70);
                        encryptedStrings[13] = StringDecoder7.F("\u056e\u0598\u058a\u056e\u0559\u0557\u0566\u0572\u0577\u058e\u0597\u0597\u0575\u055f\u0576\u0565\u05a6\u0575\u057c\u05a4\u058b\u0595\u0562\u0589\u059a\u0581\u0589\u057f\u05ac\u05ae\u0586\u05b5\u05b0\u057f\u05b4\u05b4\u05b5\u0586\u0593\u0578\u05b0\u058a\u0592\u057a\u05c2\u05bd\u057d\u05b0\u05b3\u0598\u05bc\u059f\u05a4\u05b9\u0590\u0591", (byte) 97, 70);
                        encryptedStrings[14] = StringDecoder7.C("\u0545\u0527\u050b\u0513\u054c\u054c\u0523\u0545\u052f\u0525\u052d\u0549\u052f\u054f\u0558\u051f\u052b\u051a\u0544\u0532\u053f\u052e\u052b\u052c", (byte) 97, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u056c\u0560\u056e\u0578\u0590\u0568\u0571\u056d\u0597\u055c\u058f\u0577\u057f\u0582\u0593\u05a4\u058f\u05a5\u0594\u0574\u059d\u05a9\u0570\u0571", (byte) 97, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0552\u051a\u0544\u052a\u054f\u054e\u0535\u0556\u0547\u0538\u0512\u0534\u055a\u0554\u055f\u055b\u053b\u053a\u054f\u0551\u053d\u055c\u0520\u055b\u0552\u053d\u0558\u0561\u054d\u053b\u053a\u056e", (byte) 97, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any failure out unchanged without a throws clause. From the static
            // block, a non-Error surfaces as ExceptionInInitializerError, and the class cannot be
            // used afterwards.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the archive name first, then marks busy, ensures the backup folder exists, collects
     * files and archives them. sender may be null, in which case nothing is played or sent; force
     * only selects which message text is sent.
     */
    public static void backupFiles(AccountManager3 dataHolder, Messenger2 sender, boolean force) {
        RelativeTimeFormatter formatter = new RelativeTimeFormatter();
        // The name is the date text with each occurrence of pooled string 0 replaced by string 1,
        // then string 2, then the time text with string 3 replaced by string 4, then string 5. A
        // failure here happens before busy is set and escapes the method.
        String fileName = TimeFormats.formatDate(formatter, dateFlag != 0)
                .replace(dateTarget(dateTargetIndex, dateTargetKey ^ dateTargetMask),
                        dateReplacement(dateReplacementIndex, dateReplacementKey ^ dateReplacementMask))
                + fileNameInfix(infixIndex & infixMask, infixKey)
                + TimeFormats.formatTime(formatter)
                .replace(timeTarget(timeTargetIndex & timeTargetMask, timeTargetKey),
                        timeReplacement(timeReplacementIndex, timeReplacementKey))
                + fileNameSuffix(suffixIndex & suffixMask, suffixKey);
        // Set only after the name is built, so a decryption failure above leaves busy unchanged.
        busy = busyStart != 0;
        try {
            try {
                // The folder is pooled string 6 under the data folder. It is created with its
                // parents when absent, and a failed mkdirs becomes an IOException that the catch
                // below handles.
                File folder = new File(dataHolder.getDataFolder(), backupFolderName(folderNameIndex, folderNameKey));
                if (!folder.exists() && !folder.mkdirs()) {
                    throw new IOException(mkdirsErrorPrefix(mkdirsErrorPrefixIndex, mkdirsErrorPrefixKey ^ mkdirsErrorPrefixMask) + folder
                            + mkdirsErrorSuffix(mkdirsErrorSuffixIndex, mkdirsErrorSuffixKey ^ mkdirsErrorSuffixMask));
                }
                // Each path's full text is tested with contains against pooled string 14, which is
                // decrypted on the first path and cached after that. keepFlag and dropFlag make
                // matching paths dropped and the rest kept.
                List<File> files = FileWalker.listFiles(dataHolder.getDataFolder())
                        .stream()
                        .filter(path -> !path.toString().contains(excludedPathPart(excludedPartIndex & excludedPartMask, excludedPartKey))
                                ? (keepFlag & 1) != 0
                                : (dropFlag & 1) != 0)
                        .map(Path::toFile).collect(Collectors.toList());
                // With nothing to archive, busy is cleared and the method returns with no archive,
                // sound or message, even when a sender is given.
                if (files.isEmpty()) {
                    busy = busyWhenEmpty != 0;
                    return;
                }
                // The archive goes into the backup folder under the name built above; any
                // exception it throws is handled by the catch below.
                FileArchiver.archive(files, new File(folder, fileName));
                if (sender != null) {
                    SoundEffects.play(sender, SoundType.SUCCESS, soundVolume, soundPitch);
                    // force picks pooled string 9, otherwise string 10.
                    sender.sendMessage(force ? forcedSuccessMessage(forcedSuccessIndex, forcedSuccessKey ^ forcedSuccessMask)
                            : successMessage(successIndex, successKey ^ successMask));
                }
            } catch (Exception e) {
                // Any Exception from the folder, walk, archive or messaging step is logged with
                // pooled string 11 and reported to the sender (string 12 when forced, 13
                // otherwise). The call then ends with busy cleared instead of propagating the
                // exception.
                PluginLogger.error(failureLogMessage(failureLogIndex, failureLogKey), e);
                if (sender != null) {
                    sender.sendMessage(force ? forcedFailureMessage(forcedFailureIndex & forcedFailureMask, forcedFailureKey)
                            : failureMessage(failureIndex, failureKey));
                }
                busy = busyAfterFailure != 0;
                return;
            }
        } catch (Throwable e) {
            // Reached by Errors from the inner try, or by anything thrown while the inner catch
            // logs or sends messages. busy is cleared and the throwable is rethrown; since e is
            // effectively final, precise rethrow lets the method omit a throws clause.
            busy = busyAfterError != 0;
            throw e;
        }
        // Only the success path falls through to here.
        busy = busyAfterSuccess != 0;
    }

    /**
     * True from just after the archive name is built until backupFiles returns or throws; false
     * before any call.
     */
    public static boolean isBusy() {
        return busy;
    }

    /**
     * The cast to the type variable is erased, so the throwable is thrown unchanged and escapes
     * checked-exception rules. The RuntimeException return type only lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Cell 0 holds this accessor's call site. The first call builds it through bootstrapHandle and
     * stores either the site or the LinkageError, so a link failure is rethrown on every later
     * call rather than retried.
     */
    private static String dateTarget(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Cells 0 and 10 pass the same name text; c does not use the name for the lookup,
                // so both still link to a().
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The int and long arguments and
            // the String cast match siteType, and any mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever a() throws, including its checked cipher exceptions, propagates unchanged
            // through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, which each accessor uses only on its first link.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginStringDecoder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError so it can be
                // cached like the errors in the other cells.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If finding c failed, this throws the cached error, and the accessor's LinkageError catch
        // then caches that failure in its own cell as well.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature exactly (Lookup, String, MethodType returning Object), which
     * findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Used both as the requested site type and as the type the site's target must equal in
     * Linkage.site.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; backupFiles calls it with index 1.
     */
    private static String dateReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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
     * Cell 3; backupFiles calls it with index 2.
     */
    private static String fileNameInfix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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
     * Cell 4; backupFiles calls it with index 3.
     */
    private static String timeTarget(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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
     * Cell 5; backupFiles calls it with index 4.
     */
    private static String timeReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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
     * Cell 6; backupFiles calls it with index 5.
     */
    private static String fileNameSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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
     * Cell 7; backupFiles calls it with index 6.
     */
    private static String backupFolderName(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; backupFiles calls it with index 7.
     */
    private static String mkdirsErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; backupFiles calls it with index 8.
     */
    private static String mkdirsErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; called once per walked path with index 14, but it links and decrypts only on the
     * first call.
     */
    private static String excludedPathPart(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; backupFiles calls it with index 9.
     */
    private static String forcedSuccessMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; backupFiles calls it with index 10.
     */
    private static String successMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; backupFiles calls it with index 11.
     */
    private static String failureLogMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; backupFiles calls it with index 12.
     */
    private static String forcedFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; backupFiles calls it with index 13.
     */
    private static String failureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class Linkage {
        /**
         * Sixteen slots: cell 1 holds the handle to c, and cells 0 and 2 to 15 each hold one call
         * site. Each slot is written once and never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever Linkage was stored first. A thread that loses the race
            // reads the winner back, so all callers share one site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown as the same LinkageError instance each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the requested
                // MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite, or whose target type differs from the requested
                // type, is rejected.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as is, and any other throwable from the bootstrap is wrapped
                // in BootstrapMethodError, a LinkageError that the accessors cache.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception kind picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default, and the message is kept.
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
            // The cause is set to the original cause when there is one, else to the exception
            // itself; initCause succeeds because each error was built with a message only.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow method, so call-site failures keep
            // their own type.
            throw (T) thrown;
        }
    }

}
