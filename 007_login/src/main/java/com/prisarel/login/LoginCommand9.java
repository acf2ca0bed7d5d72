/*
 * Handles a login command: it checks the argument count, resolves a session through the account
 * service, and turns away players who still need to register and passwords outside the configured
 * length bounds. It then verifies the credentials while holding the session's lock and, on
 * success, sends confirmation, notice and timing messages and writes a log line. Every fixed text
 * it sends or logs is fetched by index through one of thirteen stringSite methods, which link a
 * MutableCallSite on first use via the bootstrap c and then call a(int, long). That method
 * decrypts the Base64 entry for the index from encryptedMessages with a DESKeySpec key derived
 * from the passed key, and caches the plain text in decryptedMessages. The static block must run
 * first, because it sets every index, count and flag and fills encryptedMessages; CallSiteCell
 * keeps each linked site, or its linkage error, in a shared atomic array so each slot settles on
 * one outcome.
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each int field is set once during class initialization to a small index, count or flag, and
 * nothing assigns any field afterwards; every long except cipherKey is a key or mask that the
 * constructor or execute passes to a string site.
 */
public class LoginCommand9 extends BaseCommand {
    private static int failedArgCount;
    private static int logSuffixMask;
    private static int elapsedPrecision;
    private static int logArgCount;
    private static int encryptedCount;
    private static int expectedArgCount;
    private static int logSuffixIndex;
    private static int noticeIndex;
    private static long secondaryTextKey;
    private static int passwordArgIndex;
    private static int decryptedCacheSize;
    /**
     * Holds one encoded entry per text index, 13 slots in all, filled by initializeStrings; a(int,
     * long) Base64-decodes and decrypts an entry on demand.
     */
    private static String[] encryptedMessages;
    private static long elapsedPrefixKeyMask;
    private static long primaryTextKey;
    private static int logMiddleIndex;
    private static int unregisteredNameIndex;
    private static int objectArraySize;
    private static int elapsedArgCount;
    private static int hasNoArgFlag;
    private static int noticeArgCount;
    private static int tooLongArgCount;
    private static long cipherKey;
    private static int secondaryTextMask;
    /**
     * Parallel cache to encryptedMessages: a null slot means that index has not been decrypted
     * yet, and a filled slot is returned as is.
     */
    private static String[] decryptedMessages;
    private static long usagePrefixKey;
    private static int elapsedPrefixIndex;
    private static int allowMultiFlag;
    private static int tooShortArgCount;
    private static long logMiddleKeyMask;
    private static long logMiddleKey;
    private static int successSuffixMask;
    private static int elapsedSuffixMask;
    private static long usageSuffixKey;
    private static int logPrefixMask;
    private static int unregisteredArgCount;
    private static long successPrefixKey;
    private static int successArgCount;
    private static int successSuffixIndex;
    private static int usageArgIndex;
    private static int elapsedSuffixIndex;
    private static long logSenderKey;
    private static long usagePrefixKeyMask;
    private static int successPrefixIndex;
    private static int usageSuffixIndex;
    private static int secondaryFlag;
    private static long elapsedPrefixKey;
    private static long logSuffixKey;
    private static long successSuffixKey;
    /**
     * Reversing zero gives 0, which the constructor uses as the index of its first text.
     */
    private static int reversedZero = Integer.reverse(0);
    private static int aliasCount;
    private static long noticeKey;
    private static int logPrefixIndex;
    private static int lengthArgIndex;
    private static long logPrefixKey;
    private static int secondaryTextIndex;
    private static int logSenderIndex;
    private static int usageSuffixMask;
    private static int usagePrefixIndex;
    private static long elapsedSuffixKey;

    static {
        // Key for text 0 in the constructor; secondaryTextKey and several other keys below are
        // built from the same reversed constant.
        primaryTextKey = Long.reverse(-2510030079322057709L);
        // x >>> n | x << -n rotates x right by n, and Java masks int shift counts to five bits, so
        // 133 acts as 5 and -133 as 27; 32 rotated right by 5 gives 1, and 32 << 27 overflows to
        // 0, so this index is 1.
        secondaryTextIndex = 32 >>> 133 | 32 << -133;
        // Rotating -1 leaves all bits set and & ~0 keeps them, so the mask is -1 and
        // secondaryTextIndex & secondaryTextMask stays 1.
        secondaryTextMask = (-1 >>> 44 | -1 << -44) & ~0;
        secondaryTextKey = Long.reverse(-2510030079322057709L);
        // Reversing 0 gives 0, so the constructor passes false for both flags that read
        // hasNoArgFlag and secondaryFlag.
        hasNoArgFlag = Integer.reverse(0);
        secondaryFlag = (0 >>> 247 | 0 << ~247 + 1) & ~0;
        // aliasCount is 0, so the constructor hands BaseCommand an empty alias array.
        aliasCount = (0 >>> 208 | 0 << -208) & ~0;
        // 24 rotated right by 3 (99 & 31) gives 3, so execute accepts exactly three arguments.
        expectedArgCount = (24 >>> 99 | 24 << -99) & ~0;
        // 16384 is 2^14 and the shift 46 & 31 is 14, giving 1: the usage message gets a one-slot
        // argument array.
        objectArraySize = (16384 >>> 46 | 16384 << -46) & ~0;
        usageArgIndex = Integer.reverse(0);
        // ~132 + 1 equals -132, the same count as the other form; 32 rotated right by 4 gives 2,
        // the index of the usage prefix.
        usagePrefixIndex = (32 >>> 132 | 32 << ~132 + 1) & ~0;
        usagePrefixKey = Long.reverse(-2942375643549625325L);
        usagePrefixKeyMask = Long.reverse(720575940379279360L);
        // 1536 is 3 * 2^9 and 169 & 31 is 9, giving 3; usageSuffixMask is the reverse of -1, which
        // is -1, so the usage suffix index stays 3.
        usageSuffixIndex = 1536 >>> 169 | 1536 << ~169 + 1;
        usageSuffixMask = Integer.reverse(-1);
        usageSuffixKey = Long.reverse(-2510030079322057709L);
        // 2^24 rotated right by 24 (120 & 31) is 1, so args[1] is the extra argument handed to
        // authenticate.
        lengthArgIndex = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
        // Reversing MIN_VALUE moves bit 31 to bit 0, giving 1, so allowMultiFlag != 0 passes true.
        allowMultiFlag = Integer.reverse(Integer.MIN_VALUE);
        // 2 rotated right by 1 is 1, so the not-registered message has one argument slot, which
        // unregisteredNameIndex (0) fills with the player name.
        unregisteredArgCount = (2 >>> 1 | 2 << ~1 + 1) & ~0;
        unregisteredNameIndex = (0 >>> 80 | 0 << -80) & ~0;
        // 8 rotated right by 2 (162 & 31) is 2, so the password is the third argument.
        passwordArgIndex = (8 >>> 162 | 8 << -162) & ~0;
        tooShortArgCount = 0 >>> 110 | 0 << -110;
        tooLongArgCount = Integer.reverse(0);
        failedArgCount = (0 >>> 60 | 0 << -60) & ~0;
        // 128 rotated right by 5 (69 & 31) gives text index 4; the suffix below is 5 * 2^24
        // rotated by 24, which is 5.
        successPrefixIndex = 128 >>> 69 | 128 << -69;
        successPrefixKey = Long.reverse(-2510030079322057709L);
        successSuffixIndex = 83886080 >>> 88 | 83886080 << ~88 + 1;
        successSuffixMask = Integer.reverse(-1);
        successSuffixKey = Long.reverse(-2510030079322057709L);
        successArgCount = Integer.reverse(0);
        // 0x60000000 has bits 30 and 29 set, and reversing moves them to bits 1 and 2, giving
        // index 6.
        noticeIndex = Integer.reverse(1610612736);
        noticeKey = Long.reverse(-2510030079322057709L);
        noticeArgCount = 0 >>> 63 | 0 << ~63 + 1;
        // 0xE0000000 reverses to bits 0, 1 and 2, giving 7; the next lines reverse bit 30 to 2 for
        // the precision and bit 28 to 8 for the elapsed suffix index.
        elapsedPrefixIndex = Integer.reverse(-536870912);
        elapsedPrefixKey = Long.reverse(-2942375643549625325L);
        elapsedPrefixKeyMask = Long.reverse(720575940379279360L);
        elapsedPrecision = Integer.reverse(1073741824);
        elapsedSuffixIndex = Integer.reverse(268435456);
        elapsedSuffixMask = Integer.reverse(-1);
        elapsedSuffixKey = Long.reverse(-2510030079322057709L);
        elapsedArgCount = Integer.reverse(0);
        // The shift 64 masks to 0 for an int, so 9 passes through unchanged as the log prefix
        // index.
        logPrefixIndex = 9 >>> 64 | 9 << -64;
        logPrefixMask = Integer.reverse(-1);
        logPrefixKey = Long.reverse(-2510030079322057709L);
        // 0x50000000 reverses to 10; below, 0xD0000000 reverses to 11 and 384 (12 * 32) rotated
        // right by 5 gives 12, so the four log texts use indices 9 to 12.
        logMiddleIndex = Integer.reverse(1342177280);
        logMiddleKey = Long.reverse(-2942375643549625325L);
        logMiddleKeyMask = Long.reverse(720575940379279360L);
        logSenderIndex = Integer.reverse(-805306368);
        logSenderKey = Long.reverse(-2510030079322057709L);
        logSuffixIndex = (384 >>> 165 | 384 << ~165 + 1) & ~0;
        logSuffixMask = -1 >>> 207 | -1 << ~207 + 1;
        logSuffixKey = Long.reverse(-2510030079322057709L);
        logArgCount = Integer.reverse(0);
        // 3328 is 13 * 256 and 136 & 31 is 8, giving 13; encryptedCount reverses 0xB0000000 to
        // bits 0, 2 and 3, also 13, so both tables cover indices 0 to 12.
        decryptedCacheSize = (3328 >>> 136 | 3328 << -136) & ~0;
        encryptedCount = Integer.reverse(-1342177280);
        decryptedMessages = new String[decryptedCacheSize];
        encryptedMessages = new String[encryptedCount];
        // Must come after both arrays are allocated, since it writes into encryptedMessages.
        initializeStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initializeStrings() {
        try {
            // The key here is cipherKey XORed with the same constant that a(int, long) folds into
            // each key it receives.
            cipherKey = -4023563499800537877L;
            long key = cipherKey ^ 0x4551d42d9ffa9e59L;
            // The transformation and key factory names are assembled at run time from byte arrays
            // decoded as UTF-8.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (21 + 48),
                    (byte) (14 + 69), (byte) (22 + 25), (byte) (34 + 33), (byte) (19 + 47), (byte) (40 + 27),
                    (byte) (24 + 23), (byte) (76 + 4), (byte) (25 + 50), (byte) (26 + 41), (byte) (20 + 63),
                    (byte) (41 + 12), (byte) (36 + 44), (byte) (76 + 21), (byte) (10 + 90), (byte) (43 + 57), 105,
                    (byte) (105 + 5), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64),
                    (byte) (5 + 64), 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // (key << 8i) >>> 56 moves byte i, counted from the top, into the low byte; for
                // 0x0102030405060708 and i = 3 the left shift leaves 0x0405060708000000, and >>>
                // 56 yields 0x04.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, DESKeySpec reads the first eight bytes of keyBytes,
            // and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1 the loop body runs for round 0 only, so case 0 fills slots 0 to
            // 12.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot is set from a StringDecoder7 call on an encoded literal; the
                        // result is the Base64 text that a(int, long) later decrypts for that
                        // index.
                        encryptedMessages[0] = StringDecoder7.E("\u0581\u058c\u0584\u0560\u057d\u0586\u058a\u0581\u0581\u05b1\u0592\u05ac\u05a0\u0577\u05b0\u0586\u0572\u0593\u05a9\u05ae\u05b1\u05ae\u0585\u0586",
                                (byte) 118, 69);
                        encryptedMessages[1] = StringDecoder7.C("\u056e\u057a\u058d\u057c\u0581\u056d\u058d\u0581\u0554\u054b\u058b\u055a\u0574\u057d\u056a\u056a\u059b\u057d\u059b\u055e\u059b\u05a5\u0580\u05a4\u0562\u0588\u059d\u0583\u0597\u058c\u059b\u057c\u0581\u059b\u05a5\u05a5\u0586\u0593\u0573\u0595\u0584\u05b5\u0586\u057f",
                                (byte) 118, 67);
                        encryptedMessages[2] = StringDecoder7.E("\u0562\u05a2\u057d\u0566\u0589\u0570\u05a1\u0586\u059e\u05a0\u0581\u05a2\u057f\u0586\u0583\u05a8\u0584\u05a7\u058a\u05bc\u05bd\u0588\u0585\u0586",
                                (byte) 118, 69);
                        encryptedMessages[3] = StringDecoder7.F("\u0567\u0594\u059d\u0569\u0582\u0578\u058c\u056e\u057f\u0591\u05a5\u0570\u05b8\u0572\u05aa\u058a\u05a5\u0575\u05b6\u05b9\u05bb\u058b\u05af\u058a\u0583\u05bb\u05c1\u0582\u0592\u0580\u059e\u05c4",
                                (byte) 118, 70);
                        encryptedMessages[4] = StringDecoder7.F("\u05a2\u0589\u0596\u057e\u05ac\u0562\u0563\u05af\u056a\u05a0\u059f\u058a\u0598\u0586\u05ad\u0587\u0579\u057c\u0579\u0596\u05b3\u0597\u057b\u058a\u05b3\u0594\u059d\u0594\u05b9\u05b7\u05be\u05a3\u05ca\u05c7\u05c7\u0585\u05a1\u05b0\u059e\u059a\u0592\u058b\u05b4\u058c\u05a1\u05c1\u0590\u05b1\u05bc\u05bd\u05c7\u05aa\u05c9\u05b9\u0593\u05bf\u05d2\u05b6\u05e1\u05e3\u05b0\u05c0\u05c1\u05be\u05ca\u05da\u05a7\u05a9\u05c1\u05c4\u05da\u05e1\u05ac\u05b0\u05ef\u05ba",
                                (byte) 118, 70);
                        encryptedMessages[5] = StringDecoder7.B("\u019a\u01d6\u01b3\u01b7\u01b4\u01c2\u01e8\u01d7\u01cc\u01a4\u01ca\u01b3",
                                (byte) 118, 66);
                        encryptedMessages[6] = StringDecoder7.F("\u05a9\u05a0\u05a7\u0567\u0587\u05a3\u059f\u05a3\u0593\u056b\u059f\u057a",
                                (byte) 118, 70);
                        encryptedMessages[7] = StringDecoder7.A("\u01c1\u01b9\u01d0\u01c5\u01d0\u01bd\u01ea\u01e5\u01d4\u01e5\u01b9\u01d9\u01cb\u01e0\u01c6\u01ee\u01bd\u01c6\u01b4\u01d0\u01f7\u01d2\u01f7\u01f4\u01f8\u01f9\u01f5\u01cc\u01bd\u01ed\u01d0\u01f0\u01f8\u01d3\u01d8\u0208\u01de\u01e1\u0208\u01d7\u01e8\u01e5\u01ea\u01d3",
                                (byte) 118, 65);
                        encryptedMessages[8] = StringDecoder7.D("\u058e\u0570\u057a\u054b\u0589\u0594\u054f\u0595\u0558\u0565\u0566\u055f",
                                (byte) 118, 68);
                        encryptedMessages[9] = StringDecoder7.D("\u056e\u0584\u054a\u054d\u0572\u0563\u058b\u054d\u056c\u0572\u0590\u055f",
                                (byte) 118, 68);
                        encryptedMessages[10] = StringDecoder7.C("\u0571\u058d\u058d\u057d\u054f\u054c\u0563\u0561\u0596\u058c\u0557\u0598\u0596\u0565\u059f\u058c\u0578\u058d\u057e\u055b\u0598\u05a3\u056a\u056b",
                                (byte) 118, 67);
                        encryptedMessages[11] = StringDecoder7.A("\u01a3\u01e1\u019f\u01d1\u01da\u01c5\u01b9\u01e4\u01a6\u01ce\u01ab\u01e1\u01e6\u01c1\u01df\u01ab\u01c8\u01b3\u01ec\u01c2\u01c3\u01d8\u01f1\u01f0\u01d5\u01b6\u01eb\u01c8\u01f6\u01fa\u0200\u01df",
                                (byte) 118, 65);
                        encryptedMessages[12] = StringDecoder7.A("\u019e\u01d3\u01d0\u01a3\u01a4\u01bd\u01a5\u01a7\u01bf\u01ed\u01be\u01b3",
                                (byte) 118, 65);
                        break;
                    case 1:
                        encryptedMessages[0] = StringDecoder7.D("\u0566\u0571\u0569\u0545\u0562\u056b\u056f\u0566\u0566\u0596\u0578\u0594\u057d\u057a\u0588\u059b\u0580\u0593\u055e\u0591\u05a3\u056d\u056a\u056b",
                                (byte) 118, 68);
                        encryptedMessages[1] = StringDecoder7.F("\u0589\u0595\u05a8\u0597\u059c\u0588\u05a8\u059c\u056f\u0566\u05a6\u0575\u058f\u0598\u0585\u0585\u05b6\u0598\u05b6\u0579\u05b6\u05c0\u059b\u05bf\u057d\u05a3\u05b8\u059e\u05b2\u05a7\u05b6\u0597\u0597\u05b4\u05bb\u05a2\u058c\u05af\u05d1\u05c1\u05ab\u05bd\u05ae\u05c3\u05d7\u05a6\u05d9\u05d8\u05d9\u05ca\u05a8\u05ba\u05d9\u05ce\u05a5\u05a6",
                                (byte) 118, 70);
                        encryptedMessages[2] = StringDecoder7.D("\u0547\u0587\u0562\u054b\u056e\u0555\u0586\u056b\u0583\u0585\u0569\u0574\u057b\u058c\u0573\u056b\u0569\u0598\u0554\u0561\u0574\u0593\u056a\u056b",
                                (byte) 118, 68);
                        encryptedMessages[3] = StringDecoder7.C("\u054c\u0579\u0582\u054e\u0567\u055d\u0571\u0553\u0564\u0576\u058a\u0555\u059d\u0557\u058f\u056f\u058a\u055a\u059b\u059e\u05a0\u0573\u0565\u055d\u0597\u05a7\u05a1\u0579\u0569\u05a3\u059a\u0599",
                                (byte) 118, 67);
                        encryptedMessages[4] = StringDecoder7.D("\u0587\u056e\u057b\u0563\u0591\u0547\u0548\u0594\u054f\u0585\u0584\u056f\u057d\u056b\u0592\u056c\u055e\u0561\u055e\u057b\u0598\u057c\u0560\u056f\u0598\u0579\u0582\u0579\u059e\u059c\u05a3\u0588\u05af\u05ac\u05ac\u056a\u0586\u0595\u0583\u057f\u0577\u0570\u0599\u0571\u0586\u05a6\u0575\u0596\u05a1\u05a2\u05ac\u058f\u05ae\u059e\u0578\u05a4\u05b7\u059b\u05c6\u05c8\u0595\u05a5\u05a6\u05a3\u058c\u058f\u05d3\u05a4\u058e\u05a1\u05d1\u0592\u05d9\u05c7\u05ca\u05d9\u05d0\u05cb\u05ac\u05d6\u05df\u05d9\u05c1\u05cc\u05e5\u05ad\u05aa\u05ab",
                                (byte) 118, 68);
                        encryptedMessages[5] = StringDecoder7.A("\u01d0\u01c0\u01a2\u01d8\u01c6\u01b2\u01c0\u01e6\u01ec\u01ac\u01e3\u01e7\u01e4\u01d0\u01bc\u01f4\u01bf\u01df\u01c8\u01b6\u01c9\u01f7\u01be\u01bf",
                                (byte) 118, 65);
                        encryptedMessages[6] = StringDecoder7.D("\u056e\u0581\u058d\u0572\u057c\u0596\u057e\u0591\u0563\u058e\u0572\u055f",
                                (byte) 118, 68);
                        encryptedMessages[7] = StringDecoder7.F("\u0588\u0580\u0597\u058c\u0597\u0584\u05b1\u05ac\u059b\u05ac\u0580\u05a0\u0592\u05a7\u058d\u05b5\u0584\u058d\u057b\u0597\u05be\u0599\u05be\u05bb\u05bf\u05c0\u05bc\u0593\u0584\u05b4\u0597\u05b7\u05bf\u059f\u05a4\u0587\u058e\u05b9\u05ba\u05a5\u058b\u05c6\u0595\u05cb\u05b2\u05d5\u05ba\u0595\u05d0\u059a\u05cc\u05ce\u05b2\u05de\u05a5\u05a6",
                                (byte) 118, 70);
                        encryptedMessages[8] = StringDecoder7.B("\u01a2\u01b6\u01d3\u01e5\u019f\u01a7\u01a8\u01ec\u01bd\u01cb\u01ee\u01e4\u01b8\u01d2\u01c0\u01bf\u01c8\u01ce\u01e6\u01d5\u01c6\u01c1\u01be\u01bf",
                                (byte) 118, 66);
                        encryptedMessages[9] = StringDecoder7.E("\u059a\u058c\u05a2\u057d\u05a5\u05ab\u0599\u058f\u05a9\u05a9\u0585\u057a",
                                (byte) 118, 69);
                        encryptedMessages[10] = StringDecoder7.D("\u0571\u058d\u058d\u057d\u054f\u054c\u0563\u0561\u0596\u058c\u0558\u0557\u0589\u0573\u057c\u0594\u056d\u0561\u055c\u056d\u0556\u05a3\u056a\u056b",
                                (byte) 118, 68);
                        encryptedMessages[11] = StringDecoder7.D("\u054f\u058d\u054b\u057d\u0586\u0571\u0565\u0590\u0552\u057a\u0557\u058d\u0592\u056d\u058b\u0557\u0574\u055f\u0598\u056e\u056f\u0592\u0564\u0583\u059f\u0598\u0562\u05ab\u059e\u05a4\u059c\u05af",
                                (byte) 118, 68);
                        encryptedMessages[12] = StringDecoder7.B("\u01ba\u01b1\u01d4\u01d6\u01d3\u01e9\u01c4\u01e1\u01db\u01a5\u01a9\u01b3",
                                (byte) 118, 66);
                        break;
                    case 2:
                        encryptedMessages[0] = StringDecoder7.B("\u019b\u01a4\u019e\u01b2\u01a5\u01d7\u01d5\u01e8\u01e6\u01c1\u01dd\u01ed\u01d9\u01ca\u01a9\u01dd\u01dd\u01c7\u01f3\u01f0\u01c3\u01cc\u01fb\u01f6\u01f0\u01dc\u01b0\u01c9\u0200\u01d5\u01d1\u01b9",
                                (byte) 118, 66);
                        break;
                    case 4:
                        encryptedMessages[0] = StringDecoder7.E("\u05a6\u057c\u056c\u0582\u0590\u05a1\u05ab\u05a2\u05a8\u0581\u0572\u056c\u0584\u0592\u0593\u0595\u0598\u0597\u057d\u0599\u0571\u05be\u0585\u0586",
                                (byte) 118, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave the static block unchanged, so a
            // failure here stops the class from initializing.
            throw rethrow(thrown);
        }
    }

    public LoginCommand9(PluginContext2 pluginContext) {
        // Fetches texts 0 and 1 through their string sites, which links those sites and decrypts
        // both entries while the command is being built.
        super(pluginContext, stringSite0(reversedZero, primaryTextKey),
                stringSite1(secondaryTextIndex & secondaryTextMask, secondaryTextKey), hasNoArgFlag != 0,
                secondaryFlag != 0, new String[aliasCount]);
    }

    // Decrypts the string at the given index on first use and caches it; looked up by name from c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call's key is the caller's key XOR 0x50 XOR a fixed constant; callers pass
        // different keys, some already XORed with a mask, so the derived key depends on the text
        // being fetched.
        long derivedKey = key ^ 0x50L ^ 0x4551d42d9ffa9e59L;
        // Only the first call for an index decrypts; later calls return the cached text and ignore
        // the key. The index must lie in 0 to 12, or the array access throws.
        if (decryptedMessages[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are created on each cache miss, so no Cipher
                // instance is shared between calls.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (58 + 11),
                        (byte) (28 + 55), (byte) (12 + 35), 67, (byte) (2 + 64), (byte) (3 + 64), (byte) (10 + 37),
                        (byte) (75 + 5), (byte) (19 + 56), (byte) (16 + 51), (byte) (30 + 53), (byte) (9 + 44),
                        (byte) (53 + 27), 97, (byte) (21 + 79), (byte) (60 + 40), (byte) (76 + 29), (byte) (20 + 90),
                        (byte) (41 + 62)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (25 + 44), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only a failure to look up the algorithms is wrapped here; errors from init or
                // doFinal are declared and reach the caller unchanged.
                throw new RuntimeException(StringDecoder7.B("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u04ab\u04a4\u048e\u049b\u04a6\u049c\u049f\u048e\u04ac",
                        (byte) 42, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; malformed
            // Base64 makes the decoder throw IllegalArgumentException.
            decryptedMessages[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedMessages[index])), StandardCharsets.UTF_8);
        }
        return decryptedMessages[index];
    }

    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // Any count other than three shows the usage text and stops before any account work.
        if (args.length != expectedArgCount) {
            MessageKey2 usageKey = MessageKey2.USAGE;
            Object[] usageArgs = new Object[objectArraySize];
            // The usage line is text 2, then the command name lowercased with Locale.ENGLISH so
            // the result does not depend on the default locale, then text 3; the prefix key is
            // XORed with its mask before it reaches a.
            usageArgs[usageArgIndex] = stringSite2(usagePrefixIndex, usagePrefixKey ^ usagePrefixKeyMask)
                    + this.getName2().toLowerCase(Locale.ENGLISH)
                    + stringSite3(usageSuffixIndex & usageSuffixMask, LoginCommand9.usageSuffixKey);
            MessageSender2.send(sender, usageKey, usageArgs);
            return;
        }
        // Started before authenticate, so the time reported on success covers the lookup, the
        // checks and the credential verification.
        Stopwatch stopwatch = new Stopwatch();
        // Passes the sender, the default permission, the whole argument array, args[1] and true; a
        // null session ends the command without any message sent from this method.
        PlayerSession session = this.plugin.getAccounts()
                .authenticate(sender, super.defaultPermission, args, args[lengthArgIndex], allowMultiFlag != 0);
        if (session == null) {
            return;
        }
        // The registration check runs before the password length checks, so an unregistered player
        // gets only the not-registered message and the failure result.
        if (session.needsRegistration()) {
            MessageKey2 notRegisteredKey = MessageKey2.NOT_REGISTERED;
            Object[] nameArgs = new Object[unregisteredArgCount];
            nameArgs[unregisteredNameIndex] = session.getPlayerName();
            MessageSender2.send(sender, notRegisteredKey, nameArgs);
            MessageSender2.send(sender, MessageResult.FAILURE);
            return;
        }
        // The length checks below run before the player lookup, so a password outside the bounds
        // never reaches the credential check.
        String password = args[LoginCommand9.passwordArgIndex];
        // A password passes only when its length is between PASSWORD_MIN_LENGTH and
        // PASSWORD_MAX_LENGTH. A length equal to either bound is accepted.
        if (password.length() < PluginSettings.PASSWORD_MIN_LENGTH.value()) {
            // tooShortArgCount and tooLongArgCount are both 0, so these messages get empty
            // argument arrays.
            MessageSender2.send(sender, MessageKey2.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            MessageSender2.send(sender, MessageResult.FAILURE);
            return;
        }
        if (password.length() > PluginSettings.PASSWORD_MAX_LENGTH.value()) {
            MessageSender2.send(sender, MessageKey2.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            MessageSender2.send(sender, MessageResult.FAILURE);
            return;
        }
        // findPlayer may return null; the address then stays null and is passed as null to
        // authenticate.
        PlayerSender player = this.plugin.getPlayerManager().findPlayer(session.getPlayerName());
        String playerName = session.getPlayerName();
        String address = null;
        if (player != null) {
            address = player.getHostAddress2();
        }
        // Holding session.lock serializes the credential check and the success output for one
        // session across threads.
        synchronized (session.lock) {
            // On a false result only OPERATION_FAILED is sent, with an empty argument array;
            // returning releases the lock.
            if (!this.plugin.getAccounts().authenticate(session, playerName, password, null, address)) {
                MessageSender2.send(sender, MessageKey2.OPERATION_FAILED, new Object[failedArgCount]);
                return;
            }
            // Texts 4 and 5 wrap the player name in the confirmation message.
            MessageSender2.send(sender, stringSite4(successPrefixIndex, successPrefixKey) + playerName
                    + stringSite5(successSuffixIndex & successSuffixMask, successSuffixKey),
                    new Object[successArgCount]);
            // Text 6 is sent as a separate message with no arguments.
            MessageSender2.send(sender, stringSite6(noticeIndex, noticeKey), new Object[noticeArgCount]);
            // Texts 7 and 8 wrap the elapsed time in milliseconds, formatted with precision 2;
            // text 7's key is XORed with its mask first.
            MessageSender2.send(sender, stringSite7(elapsedPrefixIndex, elapsedPrefixKey ^ elapsedPrefixKeyMask)
                    + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision)
                    + stringSite8(elapsedSuffixIndex & elapsedSuffixMask, elapsedSuffixKey),
                    new Object[elapsedArgCount]);
            // Texts 9 to 12 wrap the player name, the session's IP and the sender's name in one
            // log line; text 10's key is XORed with its mask first.
            PluginLogger.log(stringSite9(logPrefixIndex & logPrefixMask, logPrefixKey) + playerName
                    + stringSite10(logMiddleIndex, logMiddleKey ^ logMiddleKeyMask) + session.getIp()
                    + stringSite11(logSenderIndex, logSenderKey) + sender.getName()
                    + stringSite12(logSuffixIndex & logSuffixMask, logSuffixKey), new Object[logArgCount]);
            return;
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted with asType to the requested type and wrapped in a
        // MutableCallSite, so every string site ends in the same decrypting method; name takes no
        // part in the lookup and appears only in the error text.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand9.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139",
                    (byte) 53, 65), LoginCommand9.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message joins decoded text, the
            // site name, a separator and the type, with the original exception kept as cause.
            throw new RuntimeException(StringDecoder7.D("\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u082c\u0825\u080f\u081c\u0827\u081d\u0820\u080f\u082d\u04a8",
                    (byte) 53, 68) + name
                    + StringDecoder7.F("\u052b", (byte) 53, 70)
                    + type.toString(), e);
        }
    }

    /**
     * At throw rethrow(x) the compiler infers T as RuntimeException, and the erased cast lets the
     * original throwable, even a checked one, escape unwrapped; the return type exists only so
     * callers can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0; cell 1 holds the shared bootstrap handle, and stringSite1 to stringSite12 use
     * cells 2 to 13.
     */
    private static String stringSite0(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The lookup, the site name and stringSiteType are the bootstrap's arguments; a
                // LinkageError raised while linking is stored in the cell, so every later call
                // rethrows it instead of retrying.
                linked = CallSiteCell.keep(0, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (int, long) String; the int and long
            // arguments and the String cast supply that. Whatever a throws passes through
            // unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap c once and keeps it in cell 1 for all thirteen string sites.
     */
    private static MethodHandle linkHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand9.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError and stored,
                // so later callers get the same error.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // get() rethrows any stored error rather than returning null.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, because findStatic looks the method up by name and type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site targets, and the type a(int, long) has after asType.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, in cell 2; the constructor's second text comes through here.
     */
    private static String stringSite1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 3, used for the usage prefix; it passes the same name as stringSite0 but links its own
     * site in its own cell.
     */
    private static String stringSite2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4, used for the usage suffix.
     */
    private static String stringSite3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 5, used for the confirmation prefix.
     */
    private static String stringSite4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 6, used for the confirmation suffix.
     */
    private static String stringSite5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 7, used for the notice message.
     */
    private static String stringSite6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 8, used for the text before the elapsed time.
     */
    private static String stringSite7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9, used for the text after the elapsed time.
     */
    private static String stringSite8(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10, used for the start of the log line.
     */
    private static String stringSite9(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 11, used for the text between the player name and the IP in the log line.
     */
    private static String stringSite10(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 12, used for the text before the sender's name in the log line.
     */
    private static String stringSite11(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 13, the last of the fourteen, used for the end of the log line.
     */
    private static String stringSite12(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call site or the error that occurred while linking it
    private static final class CallSiteCell {
        /**
         * Fourteen cells: thirteen string sites and the bootstrap handle; a null cell means that
         * slot has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(14);
        /**
         * Each caller of keep supplies either a value with a null error or a null value with an
         * error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            // The same stored error instance is thrown on every call.
            if (error != null) {
                throw error;
            }
            return value;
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
         * Same mechanism as rethrow: the throwable leaves unchanged, and the return type lets
         * callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with the lookup, the site name and the requested type.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite raises ClassCastException, which the catch below
                // wraps.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target type must equal the requested type in arguments[2], or
                // WrongMethodTypeException is raised and wrapped.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as they are; every other throwable, including the
                // RuntimeException from c, is wrapped in BootstrapMethodError, a LinkageError that
                // the string sites catch and store.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError; the checks below replace it with the
            // error that matches the reflective exception's kind.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the new cell only if the slot is still null; when another
            // thread got there first, its cell is returned and this value is dropped, so every
            // caller shares one outcome per slot.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }
    }
}
