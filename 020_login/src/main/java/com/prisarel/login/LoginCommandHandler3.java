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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command handler built with CommandKind.EMAIL. execute checks the value in args[1] and stores it,
 * verify compares a later args[1] with the stored value, and tabComplete suggests endings after
 * the last '@'. Every literal text is fetched at run time by an (id, key) pair, and every count or
 * index comes from a bit expression in the static block.
 */
public class LoginCommandHandler3 extends BaseModule {
    private static int sameValueArgsSize;
    private static int fifthSuggestionId;
    private static long executeUsageFourthKey;
    private static long firstSuggestionKey;
    private static long splitPatternKey;
    private static int fourthSuggestionIndex;
    private static int executeUsageThirdId;
    private static long fourthSuggestionKey;
    private static int fifthSuggestionIndex;
    private static int prefixStart;
    private static long eighthSuggestionKey;
    private static long fifthSuggestionKey;
    private static int messageArrayLength;
    private static int splitPatternMask;
    private static int notFoundValue;
    private static int verifyPendingValue;
    /**
     * Evaluates to 2: 1 >>> 255 shifts by 31 and gives 0, and 1 << -255 shifts by 1 and gives 2.
     * execute needs exactly this many arguments.
     */
    private static int executeArgCount = 1 >>> 255 | 1 << -255;
    private static int mismatchArgsSize;
    private static int sameValueValueIndex;
    private static int whitelistPartIndex;
    private static long thirdSuggestionKey;
    private static int seventhSuggestionId;
    private static int whitelistQuerySize;
    private static int executeValueIndex;
    private static int verifyUsageIndex;
    private static int blacklistedArgsSize;
    private static int emptyCount;
    private static long verifyUsageSecondKey;
    private static String[] encryptedMessages;
    private static long secondSuggestionKey;
    private static int fourthSuggestionId;
    private static int verifyUsageFourthId;
    private static int executeUsageSecondId;
    private static int blockedFlag;
    private static int eighthSuggestionIndex;
    private static int executeUsageIndex;
    private static int eighthSuggestionMask;
    private static long executeUsageSecondKey;
    private static int verifiedArgsSize;
    private static long seventhSuggestionKey;
    private static int storedNameIndex;
    private static final List<String> commandNames;
    private static int executeUsageArgIndex;
    private static long verifyUsageFourthKey;
    private static int defaultAllowedFlag;
    private static int missingNameIndex;
    private static long executeUsageFourthMask;
    private static long executeUsageSecondMask;
    private static int pendingValue;
    private static int verifyPendingArgsSize;
    private static int whitelistPrefixId;
    private static int atChar;
    private static int executeUsageFirstId;
    private static long sixthSuggestionMask;
    private static int thirdSuggestionIndex;
    private static int blacklistQuerySize;
    private static long executeUsageFirstKey;
    private static long sixthSuggestionKey;
    private static int verifyUsageThirdId;
    private static int sixthSuggestionId;
    private static int verifyPendingIndex;
    private static long executeUsageThirdKey;
    private static long verifyUsageFirstMask;
    private static int mismatchNameIndex;
    private static int firstSuggestionId;
    private static long fifthSuggestionMask;
    private static int whitelistPrefixMask;
    private static int verifyUsageSecondId;
    private static int missingArgsSize;
    private static int encryptedSize;
    private static int defaultPrefixStart;
    private static int expectedPartCount;
    private static long whitelistPrefixKey;
    private static long fourthSuggestionMask;
    private static int reservedArgsSize;
    private static int verifyUsageArgIndex;
    private static int storedArgsSize;
    private static int verifyArgCount;
    private static int hashSetArgsSize;
    private static int blacklistEmptyCount;
    /**
     * Evaluates to 1: 128 >>> 167 shifts by 7 and gives 1, and 128 << 25 overflows to 0. It is the
     * length of the usage placeholder array.
     */
    private static int executeUsageSize = (128 >>> 167 | 128 << ~167 + 1) & ~0;
    private static int hashSetNameIndex;
    private static int allowedFlag;
    private static int decryptedSize;
    private static int verifyUsageSize;
    private static int secondSuggestionId;
    private static int notWhitelistedArgsSize;
    private static long verifyUsageFirstKey;
    private static long verifyUsageSecondMask;
    private static long verifyUsageThirdKey;
    private static int sixthSuggestionIndex;
    private static long keySeedLong;
    private static int executeUsageFourthId;
    private static int limitArgsSize;
    private static int maxLengthLimit;
    private static int seventhSuggestionIndex;
    private static int verifyValueIndex;
    private static int completeArgCount;
    private static int storedValueIndex;
    private static int pendingIndex;
    private static int verifyUsageFirstId;
    private static int eighthSuggestionId;
    private static int limitNameIndex;
    private static int pendingArgsSize;
    private static int firstSuggestionMask;
    private static int blacklistPartIndex;
    private static int thirdSuggestionId;
    private static int sameValueNameIndex;
    private static int firstArgIndex;
    private static int splitPatternId;
    private static int secondSuggestionIndex;
    private static int defaultBlockedFlag;
    private static String[] decryptedMessages;
    private static int firstSuggestionIndex;
    private static long verifyUsageThirdMask;
    private static int invalidArgsSize;

    static {
        // Each "x >>> n | x << -n" (or "<< ~n + 1", which is the same as -n) rotates x right by n
        // & 31, and "& ~0" changes nothing. Integer.reverse mirrors the bit order. Examples: 64
        // rotated right by 38 & 31 = 6 gives 1, and Integer.reverse(Integer.MIN_VALUE) gives 1.
        executeUsageIndex = Integer.reverse(0);
        executeUsageFirstId = Integer.reverse(0);
        executeUsageFirstKey = Long.reverse(3620251996883016809L);
        // Gives 1. The execute usage ids come out as 0, 1, 2 and 3.
        executeUsageSecondId = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1) & ~0;
        executeUsageSecondKey = Long.reverse(-8629538989564732311L);
        executeUsageSecondMask = Long.reverse(-5044031582654955520L);
        executeUsageArgIndex = Integer.reverse(0);
        executeUsageThirdId = Integer.reverse(1073741824);
        executeUsageThirdKey = Long.reverse(3620251996883016809L);
        executeUsageFourthId = Integer.reverse(-1073741824);
        executeUsageFourthKey = Long.reverse(-8629538989564732311L);
        executeUsageFourthMask = Long.reverse(-5044031582654955520L);
        // Gives 1, so the value is read from args[1]. The name/value placeholder pair built below
        // is 2 long, with indices 0 and 1.
        executeValueIndex = 64 >>> 38 | 64 << -38;
        sameValueArgsSize = 32768 >>> 46 | 32768 << ~46 + 1;
        sameValueNameIndex = Integer.reverse(0);
        sameValueValueIndex = Integer.reverse(Integer.MIN_VALUE);
        pendingArgsSize = (32768 >>> 175 | 32768 << ~175 + 1) & ~0;
        pendingIndex = (0 >>> 12 | 0 << -12) & ~0;
        // 0xE0000001 rotated right by 29 gives 15. The same 15 is produced by
        // Integer.reverse(0xF0000000) for verifyPendingValue.
        pendingValue = (-536870911 >>> 93 | -536870911 << -93) & ~0;
        hashSetArgsSize = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
        hashSetNameIndex = Integer.reverse(0);
        // Gives 4, the id of the text passed to String.split in execute.
        splitPatternId = (268435456 >>> 218 | 268435456 << -218) & ~0;
        splitPatternMask = Integer.reverse(-1);
        splitPatternKey = Long.reverse(3620251996883016809L);
        // Integer.reverse(0x7F000000) gives 254, so execute accepts at most 253 characters.
        maxLengthLimit = Integer.reverse(2130706432);
        // Gives 2. The split must yield exactly two parts, and whitelistPartIndex and
        // blacklistPartIndex both evaluate to 1, so both lists are tested against the second part.
        expectedPartCount = (65536 >>> 79 | 65536 << -79) & ~0;
        invalidArgsSize = Integer.reverse(0);
        whitelistQuerySize = Integer.reverse(0);
        whitelistPartIndex = 524288 >>> 19 | 524288 << ~19 + 1;
        notWhitelistedArgsSize = 0 >>> 25 | 0 << ~25 + 1;
        blacklistQuerySize = 0 >>> 172 | 0 << -172;
        blacklistPartIndex = Integer.reverse(Integer.MIN_VALUE);
        blacklistedArgsSize = (0 >>> 26 | 0 << -26) & ~0;
        reservedArgsSize = Integer.reverse(0);
        limitArgsSize = Integer.reverse(Integer.MIN_VALUE);
        limitNameIndex = 0 >>> 62 | 0 << ~62 + 1;
        storedArgsSize = Integer.reverse(1073741824);
        storedNameIndex = Integer.reverse(0);
        storedValueIndex = (32768 >>> 143 | 32768 << -143) & ~0;
        // Gives 2, matching executeArgCount. The verify usage ids come out as 5, 6, 7 and 8.
        verifyArgCount = 4 >>> 1 | 4 << ~1 + 1;
        verifyUsageSize = Integer.reverse(Integer.MIN_VALUE);
        verifyUsageIndex = Integer.reverse(0);
        verifyUsageFirstId = (1342177280 >>> 188 | 1342177280 << -188) & ~0;
        verifyUsageFirstKey = Long.reverse(-8629538989564732311L);
        verifyUsageFirstMask = Long.reverse(-5044031582654955520L);
        verifyUsageSecondId = Integer.reverse(1610612736);
        verifyUsageSecondKey = Long.reverse(-8629538989564732311L);
        verifyUsageSecondMask = Long.reverse(-5044031582654955520L);
        verifyUsageArgIndex = Integer.reverse(0);
        verifyUsageThirdId = (28 >>> 162 | 28 << ~162 + 1) & ~0;
        verifyUsageThirdKey = Long.reverse(-8629538989564732311L);
        verifyUsageThirdMask = Long.reverse(-5044031582654955520L);
        verifyUsageFourthId = 134217728 >>> 184 | 134217728 << ~184 + 1;
        verifyUsageFourthKey = Long.reverse(3620251996883016809L);
        missingArgsSize = (1 >>> 96 | 1 << ~96 + 1) & ~0;
        missingNameIndex = 0 >>> 176 | 0 << -176;
        verifyValueIndex = Integer.reverse(Integer.MIN_VALUE);
        mismatchArgsSize = Integer.reverse(Integer.MIN_VALUE);
        mismatchNameIndex = (0 >>> 183 | 0 << -183) & ~0;
        verifyPendingArgsSize = Integer.reverse(Integer.MIN_VALUE);
        verifyPendingIndex = (0 >>> 243 | 0 << -243) & ~0;
        verifyPendingValue = Integer.reverse(-268435456);
        verifiedArgsSize = Integer.reverse(0);
        // completeArgCount and firstArgIndex give 2 and 1, so completion only works on args[1] of
        // a two-argument line.
        completeArgCount = (8192 >>> 44 | 8192 << -44) & ~0;
        firstArgIndex = 32768 >>> 15 | 32768 << -15;
        // Integer.reverse(1 << 25) gives 64, the code point of '@'. notFoundValue is -1, which is
        // what lastIndexOf returns on a miss.
        atChar = Integer.reverse(33554432);
        notFoundValue = Integer.reverse(-1);
        emptyCount = Integer.reverse(0);
        blacklistEmptyCount = 0 >>> 62 | 0 << ~62 + 1;
        defaultPrefixStart = Integer.reverse(0);
        // defaultAllowedFlag and allowedFlag give 1, and the blocked flags give 0. The completion
        // filters therefore keep entries that are not blacklisted and drop the rest.
        defaultAllowedFlag = 524288 >>> 19 | 524288 << -19;
        defaultBlockedFlag = Integer.reverse(0);
        prefixStart = 0 >>> 70 | 0 << ~70 + 1;
        allowedFlag = Integer.reverse(Integer.MIN_VALUE);
        blockedFlag = Integer.reverse(0);
        // Integer.reverse(0x90000000) gives 9, the id of the prefix added to whitelist
        // suggestions.
        whitelistPrefixId = Integer.reverse(-1879048192);
        whitelistPrefixMask = Integer.reverse(-1);
        whitelistPrefixKey = Long.reverse(3620251996883016809L);
        // Integer.reverse(0x48000000) gives 18. The ids used in this class are 0–3 for execute
        // usage, 4 for the split text, 5–8 for verify usage, 9 for the whitelist prefix and 10–17
        // for suggestions, which together fill all 18 slots.
        decryptedSize = Integer.reverse(1207959552);
        encryptedSize = Integer.reverse(1207959552);
        messageArrayLength = Integer.reverse(268435456);
        firstSuggestionIndex = 0 >>> 184 | 0 << ~184 + 1;
        firstSuggestionId = (5120 >>> 105 | 5120 << -105) & ~0;
        firstSuggestionMask = Integer.reverse(-1);
        firstSuggestionKey = Long.reverse(3620251996883016809L);
        secondSuggestionIndex = (256 >>> 200 | 256 << -200) & ~0;
        secondSuggestionId = (90112 >>> 237 | 90112 << -237) & ~0;
        secondSuggestionKey = Long.reverse(3620251996883016809L);
        thirdSuggestionIndex = (8388608 >>> 182 | 8388608 << -182) & ~0;
        thirdSuggestionId = Integer.reverse(805306368);
        thirdSuggestionKey = Long.reverse(3620251996883016809L);
        fourthSuggestionIndex = Integer.reverse(-1073741824);
        fourthSuggestionId = Integer.reverse(-1342177280);
        fourthSuggestionKey = Long.reverse(-8629538989564732311L);
        fourthSuggestionMask = Long.reverse(-5044031582654955520L);
        fifthSuggestionIndex = 524288 >>> 209 | 524288 << ~209 + 1;
        fifthSuggestionId = Integer.reverse(1879048192);
        fifthSuggestionKey = Long.reverse(-8629538989564732311L);
        fifthSuggestionMask = Long.reverse(-5044031582654955520L);
        sixthSuggestionIndex = Integer.reverse(-1610612736);
        sixthSuggestionId = Integer.reverse(-268435456);
        sixthSuggestionKey = Long.reverse(-8629538989564732311L);
        sixthSuggestionMask = Long.reverse(-5044031582654955520L);
        seventhSuggestionIndex = Integer.reverse(1610612736);
        seventhSuggestionId = Integer.reverse(134217728);
        seventhSuggestionKey = Long.reverse(3620251996883016809L);
        eighthSuggestionIndex = (917504 >>> 177 | 917504 << -177) & ~0;
        eighthSuggestionId = 4352 >>> 40 | 4352 << -40;
        eighthSuggestionMask = -1 >>> 3 | -1 << -3;
        eighthSuggestionKey = Long.reverse(3620251996883016809L);
        // Both arrays must exist before initMessageTable fills them and before any decodeSite
        // call, because the decoding method reads encryptedMessages and caches into
        // decryptedMessages by id.
        decryptedMessages = new String[decryptedSize];
        encryptedMessages = new String[encryptedSize];
        initMessageTable();
        // Eight slots, indices 0 to 7. Each is written exactly once below, with ids 10 to 17.
        String[] suggestions = new String[messageArrayLength];
        suggestions[firstSuggestionIndex] = decodeSite0(firstSuggestionId & firstSuggestionMask, firstSuggestionKey);
        suggestions[secondSuggestionIndex] = decodeSite1(secondSuggestionId, secondSuggestionKey);
        suggestions[thirdSuggestionIndex] = decodeSite2(thirdSuggestionId, thirdSuggestionKey);
        // Some sites pass key ^ mask. The decoder only sees the combined value, so a key and its
        // mask have to be changed together.
        suggestions[fourthSuggestionIndex] = decodeSite3(fourthSuggestionId, fourthSuggestionKey ^ fourthSuggestionMask);
        suggestions[fifthSuggestionIndex] = decodeSite4(fifthSuggestionId, fifthSuggestionKey ^ fifthSuggestionMask);
        suggestions[sixthSuggestionIndex] = decodeSite5(sixthSuggestionId, sixthSuggestionKey ^ sixthSuggestionMask);
        suggestions[seventhSuggestionIndex] = decodeSite6(seventhSuggestionId, seventhSuggestionKey);
        suggestions[eighthSuggestionIndex] = decodeSite7(eighthSuggestionId & eighthSuggestionMask, eighthSuggestionKey);
        // Arrays.asList gives a fixed-size view over the array, so add or remove on commandNames
        // throws UnsupportedOperationException.
        commandNames = Arrays.asList(suggestions);
    }

    /**
     * Fills encryptedMessages[0..17] with the encoded forms later read by id. Any exception,
     * checked ones included, leaves through rethrow unchanged and fails class initialization.
     */
    private static void initMessageTable() {
        try {
            keySeedLong = -7621715676685812719L;
            long keyMask = keySeedLong ^ 0xa77f1ed56e250b4eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (22 + 47), (byte) (78 + 5),
                    (byte) (10 + 37), (byte) (63 + 4), (byte) (40 + 26), (byte) (41 + 26), (byte) (33 + 14),
                    (byte) (39 + 41), (byte) (20 + 55), (byte) (52 + 15), (byte) (57 + 26), (byte) (3 + 50),
                    (byte) (34 + 46), 97, (byte) (9 + 91), (byte) (67 + 33), (byte) (80 + 25), (byte) (16 + 94),
                    (byte) (29 + 74)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (30 + 39),
                    (byte) (60 + 23)}, StandardCharsets.UTF_8));
            // Splits keyMask into 8 bytes, most significant first, in the same way as the key
            // derivation in the decoding method.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMask >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (keyMask << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int loopCount = 1;
            for (int load = 0; load < loopCount; load++) {
                switch (load) {
                    case 0:
                        encryptedMessages[0] = StringDecoder7.E("\u053c\u04fd\u0520\u0543\u0537\u0542\u04ff\u0509\u0527\u0502\u0542\u0511",
                                (byte) 13, 69);
                        encryptedMessages[1] = StringDecoder7.D("\u0431\u041f\u041f\u0450\u0427\u0454\u041b\u0434\u043c\u045c\u0437\u0424",
                                (byte) 13, 68);
                        encryptedMessages[2] = StringDecoder7.A("\u00f1\u00e8\u010d\u00d4\u00cd\u00c9\u00ef\u00ef\u00e7\u00db\u00f4\u00e1",
                                (byte) 13, 65);
                        encryptedMessages[3] = StringDecoder7.E("\u0534\u0501\u0544\u04fb\u050f\u0515\u0541\u0500\u0532\u0516\u0520\u0511",
                                (byte) 13, 69);
                        encryptedMessages[4] = StringDecoder7.A("\u0113\u0109\u00f5\u0109\u00df\u00f7\u00e3\u0108\u00f0\u011b\u00f0\u00e1",
                                (byte) 13, 65);
                        encryptedMessages[5] = StringDecoder7.C("\u044f\u0410\u0433\u0456\u044a\u0455\u0412\u041c\u043a\u0415\u0455\u0424",
                                (byte) 13, 67);
                        encryptedMessages[6] = StringDecoder7.C("\u0431\u041f\u041f\u0450\u0427\u0454\u041b\u0434\u043c\u045c\u0437\u0424",
                                (byte) 13, 67);
                        encryptedMessages[7] = StringDecoder7.C("\u0434\u042b\u0450\u0417\u0410\u040c\u0432\u0432\u042a\u041e\u0437\u0424",
                                (byte) 13, 67);
                        encryptedMessages[8] = StringDecoder7.B("\u0104\u00d1\u0114\u00cb\u00df\u00e5\u0111\u00d0\u0102\u00e6\u00f0\u00e1",
                                (byte) 13, 66);
                        encryptedMessages[9] = StringDecoder7.C("\u0456\u044c\u0438\u044c\u0422\u043a\u0426\u044b\u0433\u045e\u0433\u0424",
                                (byte) 13, 67);
                        encryptedMessages[10] = StringDecoder7.F("\u0539\u0514\u0521\u051f\u0544\u04fd\u0535\u0531\u0506\u0535\u0548\u0543\u050a\u054f\u0519\u0510\u0546\u053d\u0511\u0531\u0524\u051f\u051c\u051d",
                                (byte) 13, 70);
                        encryptedMessages[11] = StringDecoder7.B("\u00da\u00d1\u00e4\u00ed\u00e5\u00d6\u0111\u0114\u00f6\u00f4\u00e6\u00db\u010f\u0119\u010b\u00f1\u00ec\u0102\u010d\u010d\u0125\u00ef\u00ec\u00ed",
                                (byte) 13, 66);
                        encryptedMessages[12] = StringDecoder7.B("\u00e8\u010f\u00ef\u00f4\u00de\u010d\u0119\u0112\u00e4\u00d7\u011d\u00f0\u0106\u0108\u00da\u00ea\u011e\u00e1\u0112\u00db\u00fc\u0125\u00ec\u00ed",
                                (byte) 13, 66);
                        encryptedMessages[13] = StringDecoder7.D("\u042b\u042f\u0422\u042f\u0422\u0431\u0423\u045b\u041d\u0458\u043d\u045a\u042f\u0456\u042d\u0445\u0442\u0422\u043b\u0468\u0456\u0432\u042f\u0430",
                                (byte) 13, 68);
                        encryptedMessages[14] = StringDecoder7.D("\u044d\u0428\u0424\u0432\u044c\u0424\u044f\u043c\u042d\u044b\u0435\u0432\u044e\u0453\u044f\u0422\u0445\u043b\u0447\u0421\u0442\u0432\u042f\u0430",
                                (byte) 13, 68);
                        encryptedMessages[15] = StringDecoder7.A("\u010f\u00e3\u00ec\u0108\u010d\u00e4\u010a\u00ef\u00e5\u00d2\u00d3\u00f0\u0116\u010e\u011e\u00e9\u010f\u0103\u0118\u00e2\u0111\u0125\u00ec\u00ed",
                                (byte) 13, 65);
                        encryptedMessages[16] = StringDecoder7.C("\u0456\u044c\u042d\u0456\u044a\u044c\u0433\u042b\u0425\u0426\u0450\u041f\u042e\u044f\u043e\u0463\u0466\u0435\u044f\u0424\u0421\u0442\u042f\u0430",
                                (byte) 13, 67);
                        encryptedMessages[17] = StringDecoder7.F("\u0514\u051d\u053e\u0521\u0530\u0510\u053f\u0523\u052a\u0537\u0520\u0548\u052b\u050b\u052b\u0551\u052b\u054d\u0513\u0529\u052c\u0545\u051c\u051d",
                                (byte) 13, 70);
                        break;
                    case 1:
                        encryptedMessages[0] = StringDecoder7.F("\u0519\u0511\u0510\u0536\u0501\u0510\u0525\u0512\u051e\u0545\u052c\u0511",
                                (byte) 13, 70);
                        encryptedMessages[1] = StringDecoder7.A("\u00dd\u00ef\u010e\u00c7\u00ee\u00e2\u0110\u010b\u00e8\u0113\u00e4\u00e1",
                                (byte) 13, 65);
                        encryptedMessages[2] = StringDecoder7.E("\u0515\u0502\u0504\u053b\u0520\u051f\u0519\u0520\u0534\u0520\u0524\u0511",
                                (byte) 13, 69);
                        encryptedMessages[3] = StringDecoder7.D("\u0413\u0430\u0424\u0447\u042c\u0432\u0450\u042f\u0454\u043f\u043b\u0424",
                                (byte) 13, 68);
                        encryptedMessages[4] = StringDecoder7.B("\u00e5\u00fe\u010e\u00d0\u00d2\u010e\u00e8\u00fa\u00e5\u00f2\u0116\u00e1",
                                (byte) 13, 66);
                        encryptedMessages[5] = StringDecoder7.E("\u053e\u053b\u0522\u0522\u0543\u0548\u0505\u053d\u0527\u04fd\u0536\u0511",
                                (byte) 13, 69);
                        encryptedMessages[6] = StringDecoder7.F("\u04fd\u0501\u0501\u04fe\u052f\u051a\u0530\u053c\u052a\u0507\u0514\u0511",
                                (byte) 13, 70);
                        encryptedMessages[7] = StringDecoder7.E("\u053f\u04fa\u0501\u051e\u0502\u051f\u0547\u0519\u0507\u052c\u052c\u0511",
                                (byte) 13, 69);
                        encryptedMessages[8] = StringDecoder7.E("\u0540\u0510\u0542\u0517\u051c\u051f\u0521\u0513\u0517\u04fd\u0503\u0511",
                                (byte) 13, 69);
                        encryptedMessages[9] = StringDecoder7.F("\u050b\u04f9\u0535\u052e\u0506\u051b\u04fe\u0535\u053d\u051b\u0542\u0511",
                                (byte) 13, 70);
                        encryptedMessages[10] = StringDecoder7.D("\u044c\u0427\u0434\u0432\u0457\u0410\u0448\u0444\u0419\u0448\u045b\u0440\u0432\u0459\u0455\u0462\u0423\u0461\u0451\u0460\u0441\u0432\u042f\u0430",
                                (byte) 13, 68);
                        encryptedMessages[11] = StringDecoder7.C("\u041d\u0414\u0427\u0430\u0428\u0419\u0454\u0457\u0439\u0437\u0427\u043e\u0437\u0438\u041e\u045f\u0434\u0439\u0468\u045f\u0453\u0432\u042f\u0430",
                                (byte) 13, 67);
                        encryptedMessages[12] = StringDecoder7.D("\u042b\u0452\u0432\u0437\u0421\u0450\u045c\u0455\u0427\u041a\u0460\u0430\u044b\u044b\u042e\u042d\u0444\u0443\u0451\u0461\u0449\u0426\u0449\u0424\u046c\u0467\u0421\u044a\u042f\u043d\u0464\u0455",
                                (byte) 13, 68);
                        encryptedMessages[13] = StringDecoder7.E("\u0518\u051c\u050f\u051c\u050f\u051e\u0510\u0548\u050a\u0545\u0529\u0544\u0526\u0549\u0551\u0547\u050f\u0549\u050d\u0510\u051f\u0555\u051c\u051d",
                                (byte) 13, 69);
                        encryptedMessages[14] = StringDecoder7.B("\u010a\u00e5\u00e1\u00ef\u0109\u00e1\u010c\u00f9\u00ea\u0108\u00f0\u011d\u00e8\u00f9\u00f1\u00f5\u00d9\u00f8\u00dc\u00fa\u0125\u00ef\u00ec\u00ed",
                                (byte) 13, 66);
                        encryptedMessages[15] = StringDecoder7.A("\u010f\u00e3\u00ec\u0108\u010d\u00e4\u010a\u00ef\u00e5\u00d2\u00d5\u00fa\u00f1\u011b\u00df\u0115\u0110\u00fe\u0100\u00ff\u010e\u0125\u00ec\u00ed",
                                (byte) 13, 65);
                        encryptedMessages[16] = StringDecoder7.D("\u0456\u044c\u042d\u0456\u044a\u044c\u0433\u042b\u0425\u0426\u044f\u044c\u0453\u0443\u0422\u0422\u0459\u043a\u0422\u045c\u0446\u0468\u042f\u0430",
                                (byte) 13, 68);
                        encryptedMessages[17] = StringDecoder7.E("\u0514\u051d\u053e\u0521\u0530\u0510\u053f\u0523\u052a\u0537\u0520\u0523\u0525\u052f\u051e\u051b\u0525\u0542\u052f\u0521\u0554\u052f\u051c\u051d",
                                (byte) 13, 69);
                        break;
                    case 2:
                        encryptedMessages[0] = StringDecoder7.D("\u040c\u042d\u044b\u0451\u042a\u0419\u0412\u042a\u0428\u043e\u0433\u0424",
                                (byte) 13, 68);
                        break;
                    case 4:
                        encryptedMessages[0] = StringDecoder7.D("\u0414\u0416\u0434\u0429\u0439\u0426\u040d\u0449\u0416\u0416\u0448\u0437\u042e\u042f\u045d\u0443\u042e\u041f\u0441\u0447\u0457\u0432\u042f\u0430",
                                (byte) 13, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow always throws. The "throw" only tells the compiler that this path ends.
            throw rethrow(throwable);
        }
    }

    @Override
    protected List<String> tabComplete(CommandSender2 commandSender, String alias, String[] args) {
        // Completion only applies when the line has exactly two arguments. It reads the second
        // one, and any other shape falls through to the base class.
        if (args.length == completeArgCount) {
            String partialType = args[firstArgIndex];
            if (!partialType.isEmpty()) {
                // The last '@' is used. For "a@b@c", pos is 3 and the typed suffix is "@c".
                int pos = partialType.lastIndexOf(atChar);
                if (pos != notFoundValue) {
                    List<String> whitelist = MessageFormatter.whitelistPatterns.getList(new Object[emptyCount]);
                    List<String> blacklist = MessageFormatter.blacklistPatterns.getList(new Object[blacklistEmptyCount]);
                    // If the whitelist has entries, suggestions come from it with the prefix for
                    // id 9 added. Otherwise they come from commandNames.
                    if (!whitelist.isEmpty()) {
                        // Only the candidate is lowercased; the typed suffix from pos onward is
                        // compared as typed. Both filters see the entry after the prefix has been
                        // added. Example: with "bob@ex" (pos 3), a kept candidate "@example" is
                        // returned as "bob@example".
                        return whitelist.stream()
                                .map(s -> decodeSite8(whitelistPrefixId & whitelistPrefixMask, whitelistPrefixKey) + s)
                                .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(partialType.substring(pos)))
                                .filter(s -> !blacklist.contains(s) ? (allowedFlag & 1) != 0 : (blockedFlag & 1) != 0)
                                .map(s -> partialType.substring(prefixStart, pos) + s)
                                .collect(Collectors.toList());
                    }
                    return commandNames.stream()
                            .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(partialType.substring(pos)))
                            .filter(s -> !blacklist.contains(s) ? (defaultAllowedFlag & 1) != 0 : (defaultBlockedFlag & 1) != 0)
                            .map(s -> partialType.substring(defaultPrefixStart, pos) + s)
                            .collect(Collectors.toList());
                }
            }
        }
        // Reached on any other argument count, an empty argument, or one without '@'.
        return super.tabComplete(commandSender, alias, args);
    }

    /**
     * Bootstrap for the string call sites: binds them to {@code a(int, long)}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by the byte-array name and the decoded
        // descriptor. The MutableCallSite target is adapted with asType to the requested type,
        // which Linkage.site then checks exactly.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04af\u04d1\u04d3\u04b3\u04d7\u04f6\u04ee\u0504\u04f0\u04bf\u04fd\u04f3\u0501\u04fb\u04c4\u04e9\u050b\u050a\u0502\u0508\u0502\u04d7",
                    (byte) 70, 67), LoginCommandHandler3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // name and type only feed this message. That is why several sites can share one name.
            throw new RuntimeException(StringDecoder7.E("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08d6\u08d3\u08c6\u08dc\u08df\u08d5\u08ca\u08ad\u08b6\u08c2\u08d3\u08c4\u08e0\u08dc\u055b",
                    (byte) 70, 69) + name + StringDecoder7.E("\u053c", (byte) 70, 69)
                    + type.toString(), e);
        }
    }

    @Override
    protected void execute(AuthPlayer authPlayer, Account account, ServerConnection2 server, LoginHandler loginHandler,
                           String alias, String[] args) {
        // Anything other than two arguments gets the usage text. It is built from ids 0 to 3, with
        // the alias, args[0] and the current name between them, and goes in a one-slot placeholder
        // array.
        if (args.length != executeArgCount) {
            Object[] placeholders = new Object[executeUsageSize];
            placeholders[executeUsageIndex] = decodeSite9(executeUsageFirstId, executeUsageFirstKey)
                    + alias.toLowerCase(Locale.ENGLISH)
                    + decodeSite10(executeUsageSecondId, executeUsageSecondKey ^ executeUsageSecondMask)
                    + args[executeUsageArgIndex].toLowerCase(Locale.ENGLISH)
                    + decodeSite11(executeUsageThirdId, executeUsageThirdKey)
                    + ContextHolder.getName()
                    + decodeSite12(executeUsageFourthId, executeUsageFourthKey ^ executeUsageFourthMask);
            Messages.sendToSender(authPlayer, MessageKey2.USAGE, placeholders);
            return;
        }
        // Lowercased once here. Every later check and the stored value use this lowercased form.
        String password = args[executeValueIndex].toLowerCase(Locale.ENGLISH);
        String occIP = ContextHolder.getLinkedValue(account);
        // Both checks below apply only when a linked value exists and the account matches LOGIN.
        if (occIP != null && ContextHolder.matches(account, ListenerKindEnum.LOGIN)) {
            // The comparison ignores case. The reply carries the name at index 0 and the linked
            // value at index 1.
            if (occIP.equalsIgnoreCase(password)) {
                Object[] placeholders = new Object[sameValueArgsSize];
                placeholders[sameValueNameIndex] = ContextHolder.getName();
                placeholders[sameValueValueIndex] = occIP;
                Messages.sendToSender(authPlayer, MessageKey2.ALREADY_LOGGED_IN, placeholders);
                return;
            }
            if (ContextHolder.isPending(account)) {
                Object[] placeholders = new Object[pendingArgsSize];
                placeholders[pendingIndex] = pendingValue;
                Messages.sendToSender(authPlayer, MessageKey2.PENDING_CONFIRMATION, placeholders);
                return;
            }
        }
        // An account that already has a hash is refused before any pattern or list check is made.
        if (account.getData().getHash() != null) {
            Object[] placeholders = new Object[hashSetArgsSize];
            placeholders[hashSetNameIndex] = ContextHolder.getName();
            Messages.sendToSender(authPlayer, MessageKey2.ALREADY_REGISTERED, placeholders);
            return;
        }
        // The split text is used as a regular expression. String.split drops trailing empty parts,
        // so a value ending in the separator yields one part and fails the two-part test.
        String[] parts = password.split(decodeSite13(splitPatternId & splitPatternMask, splitPatternKey));
        // Both conditions must hold. A value that is too long or splits into a count other than
        // two goes straight to WRONG_PASSWORD.
        if (password.length() < maxLengthLimit && parts.length == expectedPartCount) {
            List<String> whitelist = MessageFormatter.whitelistPatterns.getList(new Object[whitelistQuerySize]);
            // An empty whitelist allows everything. A non-empty one requires the second part to be
            // in it.
            if (!whitelist.isEmpty() && !whitelist.contains(parts[whitelistPartIndex].toLowerCase(Locale.ENGLISH))) {
                Messages.sendToSender(authPlayer, MessageKey2.COMMAND_BLOCKED, new Object[notWhitelistedArgsSize]);
                return;
            }

            // An empty blacklist blocks nothing. The whitelist is always tested first, so a part
            // in both lists is refused here.
            List<String> blacklist = MessageFormatter.blacklistPatterns.getList(new Object[blacklistQuerySize]);
            if (!blacklist.isEmpty() && blacklist.contains(parts[blacklistPartIndex].toLowerCase(Locale.ENGLISH))) {
                Messages.sendToSender(authPlayer, MessageKey2.COMMAND_BLOCKED, new Object[blacklistedArgsSize]);
                return;
            }

            // A value equal to the configured loginAlias, ignoring case, is refused.
            if (onCommand.getPlugin().getConfig().getCommands().loginAlias.equalsIgnoreCase(password)) {
                Messages.sendToSender(authPlayer, MessageKey2.NAME_TAKEN, new Object[reservedArgsSize]);
                return;
            }

            int maxAttempts = MessageFormatter.limits.maxAttempts();
            // A limit of 0 or less turns the check off. Once the count reaches the limit, the
            // request is refused.
            if (maxAttempts > 0 && ContextHolder.countAttempts(onCommand, password) >= maxAttempts) {
                Object[] placeholders = new Object[limitArgsSize];
                placeholders[limitNameIndex] = ContextHolder.getName();
                Messages.sendToSender(authPlayer, MessageKey2.SESSION_LIMIT, placeholders);
                return;
            }

            // Storing happens only after every check above has passed. No earlier return changes
            // the stored state.
            ContextHolder.clear(account);
            ContextHolder.store(account, password);
            loginHandler.onFailure(account, authPlayer, password);
            Object[] placeholders = new Object[storedArgsSize];
            placeholders[storedNameIndex] = ContextHolder.getName();
            placeholders[storedValueIndex] = password;
            Messages.sendToSender(authPlayer, MessageKey2.ALREADY_LOGGED_IN, placeholders);
            return;
        }
        // Reached when the length limit or the two-part rule fails.
        Messages.sendToSender(authPlayer, MessageKey2.WRONG_PASSWORD, new Object[invalidArgsSize]);
    }

    /**
     * The command kind is fixed to EMAIL for this handler.
     */
    public LoginCommandHandler3(PluginInstance plugin) {
        super(plugin, CommandKind.EMAIL);
    }

    @Override
    protected void verify(AuthPlayer authPlayer, Account account, LoginHandler loginHandler, String alias, String[] args) {
        // Needs exactly two arguments. The usage text uses ids 5 to 8, joined in the same way as
        // in execute.
        if (args.length != verifyArgCount) {
            Object[] placeholders = new Object[verifyUsageSize];
            placeholders[verifyUsageIndex] = decodeSite14(verifyUsageFirstId, verifyUsageFirstKey ^ verifyUsageFirstMask)
                    + alias.toLowerCase(Locale.ENGLISH)
                    + decodeSite15(verifyUsageSecondId, verifyUsageSecondKey ^ verifyUsageSecondMask)
                    + args[verifyUsageArgIndex].toLowerCase(Locale.ENGLISH)
                    + decodeSite16(verifyUsageThirdId, verifyUsageThirdKey ^ verifyUsageThirdMask)
                    + ContextHolder.getName()
                    + decodeSite17(verifyUsageFourthId, verifyUsageFourthKey);
            Messages.sendToSender(authPlayer, MessageKey2.USAGE, placeholders);
            return;
        }
        // Nothing stored means execute has not completed for this account.
        String current = ContextHolder.getStoredPassword(account);
        if (current == null) {
            Object[] placeholders = new Object[missingArgsSize];
            placeholders[missingNameIndex] = ContextHolder.getName();
            Messages.sendToSender(authPlayer, MessageKey2.NOT_REGISTERED, placeholders);
            return;
        }
        // args[1] is not lowercased here. equalsIgnoreCase still matches it against the lowercased
        // stored value.
        if (!current.equalsIgnoreCase(args[verifyValueIndex])) {
            Object[] placeholders = new Object[mismatchArgsSize];
            placeholders[mismatchNameIndex] = ContextHolder.getName();
            Messages.sendToSender(authPlayer, MessageKey2.WRONG_PASSWORD, placeholders);
            return;
        }
        // Only a REGISTER match that is also pending blocks this step, and it replies with the
        // placeholder 15.
        if (ContextHolder.matches(account, ListenerKindEnum.REGISTER) && ContextHolder.isPending(account)) {
            Object[] placeholders = new Object[verifyPendingArgsSize];
            placeholders[verifyPendingIndex] = verifyPendingValue;
            Messages.sendToSender(authPlayer, MessageKey2.PENDING_CONFIRMATION, placeholders);
            return;
        }
        // Reached only when a stored value exists, it matches, and nothing is pending.
        loginHandler.onCancel(account, authPlayer);
        Messages.sendToSender(authPlayer, MessageKey2.LOGGED_IN, new Object[verifiedArgsSize]);
    }

    /**
     * Returns the text for slot index, decoding it on first use. index must lie in 0..17, since
     * both arrays are 18 long. The seed must be the exact value the call site passes, including
     * any mask XOR, or the decryption fails.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // 0x5d and the fixed constant are folded in here, so callers pass only their own key.
        long keySeed = seed ^ 0x5dL ^ 0xa77f1ed56e250b4eL;
        // Each slot is decoded once and then served from decryptedMessages. Two threads that reach
        // the same empty slot together each decode it and store the same text.
        if (decryptedMessages[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (35 + 34), 83,
                        (byte) (26 + 21), (byte) (64 + 3), (byte) (60 + 6), (byte) (2 + 65), (byte) (24 + 23),
                        (byte) (27 + 53), (byte) (64 + 11), 67, (byte) (35 + 48), (byte) (15 + 38), (byte) (13 + 67),
                        (byte) (96 + 1), (byte) (72 + 28), (byte) (79 + 21), (byte) (85 + 20), (byte) (18 + 92),
                        (byte) (26 + 77)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (31 + 38), (byte) (9 + 74)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07ec\u07e9\u07dc\u07f2\u07f5\u07eb\u07e0\u07c3\u07cc\u07d8\u07e9\u07da\u07f6\u07f2",
                        (byte) 33, 68));
            }
            // Big-endian split of keySeed into the 8-byte DES key. For example, 0x0102030405060708
            // becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (keySeed << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored form is Base64. It is decoded, decrypted, and then read as UTF-8.
            decryptedMessages[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedMessages[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedMessages[index];
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it or declaring it. The
     * generic T is inferred as unchecked at the call sites.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each decodeSite method links its own call site once through c and then decodes the string with the given id and key.
    private static String decodeSite0(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows the same error
                // without retrying. Errors that are not LinkageError are not cached and propagate
                // directly.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape. The int and long parameters and
            // the String cast supply it; changing any of them throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, including the decoding method's
            // checked exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves c once and caches it in cell 1. A resolution failure is cached too and is thrown
     * again by every site that asks later.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommandHandler3.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be stored in a Linkage.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameters and return type exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decodeSite call site is linked and invoked with.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite2(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite3(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite4(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite5(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite6(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite7(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite8(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite9(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite10(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite11(int id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite12(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite13(int id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite14(int id, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite15(int id, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite16(int id, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite17(int id, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches linked call sites and method handles, or the error raised while linking them.
     */
    private static final class Linkage {
        /**
         * 19 cells: 18 call sites plus the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. A caller that loses the race gets the winner's entry, so all
         * threads end up with the same site or the same error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown on each access. Otherwise the cached value is returned.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type). The result must be a CallSite whose target type
         * equals the type, and index 2 is that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Non-Error failures, including these two checks, reach the caller wrapped in
                // BootstrapMethodError. Errors pass through unchanged.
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

        /**
         * Requires a handle whose first parameter is a Lookup, with at least two parameters. The
         * bootstrap result is passed through an identity handle of the class in arguments[2],
         * which casts it to that class.
         */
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
         * A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks that follow replace it by
            // exception type, and the last match wins.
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
            // The cause is the original cause if there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow. Callers write "throw pass(...)" so the compiler sees
         * the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
