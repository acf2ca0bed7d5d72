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

public class StringDecryptor6 extends AbstractAuthStepHandler {

    private static long line6Key;
    private static int defaultResult;
    private static int line7Index;
    private static int notLoggedInResult;
    private static long seed;
    private static int line7IndexMask;
    private static long line7Key;
    private static long line5Key;
    private static long line3KeyMask;
    private static long line1Key;
    private static int line2IndexMask;
    private static String[] encryptedStrings;
    private static int enabledFlag;
    private static long line4Key;
    private static long excludeKey;
    private static int encryptedCount;
    private static int excludedResult;
    private static int line2Index;
    private static int cacheSize;
    private static long line5KeyMask;
    private static long nameKey;
    private static long secondCheckKey;
    private static int secondCheckIndex;
    private static int firstCheckIndex;
    private static int inactiveResult;
    private static int line3Index;
    private static int line5Index;
    private static int line4IndexMask;
    /**
     * Rotating 0 gives 0, so the handler name comes from entry 0.
     */
    private static int nameIndex = (0 >>> 99 | 0 << ~99 + 1);
    private static String[] decryptedCache;
    private static long line1KeyMask;
    private static int line4Index;
    private static long line3Key;
    private static int line1Index;
    private static long line2Key;
    private static int matchResult;
    private static int line6Index;
    private static long firstCheckKey;
    private static int excludeIndex;

    public StringDecryptor6(AuthState2 machine) {
        // Class initialization finishes before any constructor runs, so the entry at nameIndex is
        // already loaded when this call is made.
        super(machine, StringDecryptor6.decryptSite10(nameIndex, nameKey));
    }

    static {
        nameKey = Long.reverse(-7726896951284141194L);
        // Integer.reverse(0) is 0, so the not-logged-in, excluded and inactive exits of
        // shouldHandle all return false.
        notLoggedInResult = Integer.reverse(0);
        excludeIndex = Integer.reverse(Integer.MIN_VALUE);
        excludeKey = Long.reverse(-7726896951284141194L);
        excludedResult = Integer.reverse(0);
        inactiveResult = Integer.reverse(0);
        firstCheckIndex = Integer.reverse(1073741824);
        firstCheckKey = Long.reverse(-7726896951284141194L);
        secondCheckIndex = Integer.reverse(-1073741824);
        secondCheckKey = Long.reverse(-7726896951284141194L);
        defaultResult = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        // Shift distances are taken mod 32, so this rotates right by 27. 134217728 is 2^27, so the
        // right shift gives 1, the left shift by 5 overflows to 0, and matchResult is 1.
        matchResult = 134217728 >>> 91 | 134217728 << ~91 + 1;
        // This rotates right by 3 (131 mod 32): 32 becomes 4, and the left shift by 29 pushes the
        // bit out, so line1Index is 4. Every index set here must stay below cacheSize.
        line1Index = 32 >>> 131 | 32 << ~131 + 1;
        line1Key = Long.reverse(-3691671685160176778L);
        line1KeyMask = Long.reverse(6341068275337658368L);
        line2Index = (327680 >>> 176 | 327680 << -176) & ~0;
        // Rotating -1 leaves every bit set, so masking line2Index with this value changes nothing.
        line2IndexMask = (-1 >>> 244 | -1 << -244) & ~0;
        line2Key = Long.reverse(-7726896951284141194L);
        line3Index = Integer.reverse(1610612736);
        line3Key = Long.reverse(-3691671685160176778L);
        line3KeyMask = Long.reverse(6341068275337658368L);
        line4Index = (229376 >>> 47 | 229376 << -47) & ~0;
        line4IndexMask = -1 >>> 117 | -1 << ~117 + 1;
        line4Key = Long.reverse(-7726896951284141194L);
        line5Index = 67108864 >>> 23 | 67108864 << ~23 + 1;
        line5Key = Long.reverse(-3691671685160176778L);
        line5KeyMask = Long.reverse(6341068275337658368L);
        line6Index = Integer.reverse(-1879048192);
        line6Key = Long.reverse(-7726896951284141194L);
        line7Index = (1280 >>> 167 | 1280 << -167) & ~0;
        line7IndexMask = Integer.reverse(-1);
        line7Key = Long.reverse(-7726896951284141194L);
        // The reverse of 0 is 0, and enabledFlag is assigned nowhere else, so isEnabled4 returns
        // false.
        enabledFlag = Integer.reverse(0);
        cacheSize = Integer.reverse(-805306368);
        encryptedCount = Integer.reverse(-805306368);
        // Both arrays must exist before loadStrings runs, because it writes into encryptedStrings
        // and a() reads decryptedCache. Reversing -805306368 (bits 31, 30 and 28 set) gives bits
        // 0, 1 and 3, which is 11, so indexes 0 to 10 are valid.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        StringDecryptor6.loadStrings();
    }

    @Override
    public void process(BitMaskConstants2 machine, AccountRecord2 api, ConnectionContext context) {
        // The seven lines go out in this fixed order, using entries 4 through 10. Where an index
        // is masked, the mask has every bit set, so the index passes unchanged.
        api.sendRaw(StringDecryptor6.decryptSite0(line1Index, line1Key ^ line1KeyMask));
        api.sendRaw(StringDecryptor6.decryptSite1(line2Index & line2IndexMask, line2Key));
        api.sendRaw(StringDecryptor6.decryptSite2(line3Index, line3Key ^ line3KeyMask));
        api.sendRaw(StringDecryptor6.decryptSite3(line4Index & line4IndexMask, line4Key));
        api.sendRaw(StringDecryptor6.decryptSite4(line5Index, line5Key ^ line5KeyMask));
        api.sendRaw(StringDecryptor6.decryptSite5(line6Index, line6Key));
        api.sendRaw(StringDecryptor6.decryptSite6(line7Index & line7IndexMask, line7Key));
    }

    @Override
    public boolean shouldHandle(BitMaskConstants2 stateHolder, AccountRecord2 api, ConnectionContext context) {
        // The checks run in a fixed order: login status, then exclusion, then tracker activity,
        // then the match test. Every exit except the match clears the tracker first.
        if (!(stateHolder.getSession().getStatus() == AuthStatus5.LOGGED_IN)) {
            stateHolder.getTracker().clear();
            return notLoggedInResult != 0;
        }
        PlayerProfileRegistry profile = stateHolder.getProfile();
        if (profile.has(StringDecryptor6.decryptSite7(excludeIndex, excludeKey))) {
            stateHolder.getTracker().clear();
            return excludedResult != 0;
        }
        if (!stateHolder.getTracker().isActive()) {
            stateHolder.getTracker().clear();
            return inactiveResult != 0;
        }
        // matchResult is 1, so this branch returns true. It is also the only path that leaves the
        // tracker's state in place.
        if (Messages.isAvailable() && (profile.has(StringDecryptor6.decryptSite8(firstCheckIndex, firstCheckKey)) || profile.has(StringDecryptor6.decryptSite9(secondCheckIndex, secondCheckKey)))) {
            return matchResult != 0;
        }
        stateHolder.getTracker().clear();
        // defaultResult is a rotation of 0, which is 0, so this falls through to false.
        return defaultResult != 0;
    }

    @Override
    public boolean isEnabled4() {
        return enabledFlag != 0;
    }

    private static void loadStrings() {
        try {
            seed = 7984624057229321011L;
            long l2 = seed ^ 0xb165a040974066ddL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (21 + 48), (byte) (44 + 39), (byte) (8 + 39), (byte) (29 + 38), (byte) (32 + 34), 67, (byte) (28 + 19), (byte) (79 + 1), (byte) (22 + 53), (byte) (23 + 44), (byte) (81 + 2), (byte) (23 + 30), (byte) (7 + 73), 97, (byte) (41 + 59), (byte) (90 + 10), (byte) (79 + 26), (byte) (47 + 63), (byte) (6 + 97)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (67 + 2), 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            int n = 1;
            while (n < 8) {
                // This is the same big-endian key split that a() uses.
                byArray[n] = (byte) (l2 << 8 * n >>> 56);
                ++n;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, matching the mode a() uses.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = (StringDecoder7.A("\u01c1\u01b9\u01c9\u01a5\u01e2\u01d3\u01bf\u01a7\u01dd\u01e0\u01c0\u01b5", (byte) 119, 65));
                        encryptedStrings[1] = (StringDecoder7.E("\u0587\u057f\u058f\u056b\u05a8\u0599\u0585\u056d\u05a3\u05a6\u0586\u057b", (byte) 119, 69));
                        encryptedStrings[2] = (StringDecoder7.E("\u0562\u0566\u056d\u0561\u0580\u0571\u0564\u056e\u057c\u05b2\u0589\u0595\u05a8\u0581\u0574\u0598\u0596\u05af\u058e\u058b\u05af\u0599\u0586\u0587", (byte) 119, 69));
                        encryptedStrings[3] = (StringDecoder7.A("\u01c1\u01b7\u01b7\u01b2\u01b5\u01e7\u01c9\u01aa\u01c3\u01c1\u01cf\u01b1\u01aa\u01e7\u01b0\u01ad\u01c7\u01e0\u01ca\u01d2\u01e7\u01e9\u01c0\u01c1", (byte) 119, 65));
                        encryptedStrings[4] = (StringDecoder7.F("\u059d\u058d\u0580\u05a8\u059c\u05a2\u05a3\u0585\u0590\u05a7\u056d\u057b", (byte) 119, 70));
                        encryptedStrings[5] = (StringDecoder7.C("\u0567\u0564\u0584\u0589\u0580\u0562\u0599\u0562\u0577\u0599\u0569\u0597\u058a\u056b\u056d\u058e\u058f\u0571\u055c\u055f\u057f\u0579\u05a1\u058a\u0597\u05a2\u0583\u0560\u056a\u059a\u05a9\u0591\u058f\u0582\u05b1\u05b7\u05ab\u058e\u058f\u057a\u058a\u05ba\u05b4\u05a7\u05b9\u05ba\u057a\u0598\u05b7\u058e\u05c6\u057e\u05bc\u05b0\u05a3\u059d\u05bd\u059b\u05bd\u05a5\u058c\u058f\u059d\u05ce\u05ab\u0591\u05b4\u05cd\u0593\u0590\u05b0\u05b3\u05a5\u05db\u0594\u05a2", (byte) 119, 67));
                        encryptedStrings[6] = (StringDecoder7.A("\u01d6\u01b3\u01a3\u01a3\u01ca\u01b9\u01ea\u01ec\u01a9\u01e8\u01c9\u01b0\u01c1\u01dc\u01f4\u01ae\u01c0\u01f4\u01c8\u01d4\u01cd\u01c5\u01cc\u01f3\u01eb\u01bf\u01d8\u01da\u01ec\u01d2\u01d6\u01d3\u01f4\u01de\u01d5\u0201\u01d6\u01d7\u01c2\u01cb\u01c4\u020d\u01e3\u01cd\u01dc\u01f0\u01df\u0206\u01ee\u01e5\u01f4\u01eb\u01d1\u0210\u01fa\u01f7\u01e7\u021b\u021a\u021f\u0216\u020d\u01dc\u0213\u0201\u01e0\u0214\u01e8\u020b\u0221\u0203\u0223\u021c\u0224\u0204\u01f5", (byte) 119, 65));
                        encryptedStrings[7] = (StringDecoder7.F("\u059d\u058d\u0580\u05a8\u059c\u05a2\u05a3\u0585\u0590\u05a7\u056d\u057b", (byte) 119, 70));
                        encryptedStrings[8] = (StringDecoder7.B("\u019e\u01a0\u01a0\u01d6\u01c0\u01a4\u01c2\u01a5\u01eb\u01ad\u01b9\u01ee\u01a4\u01bf\u01d5\u01c4\u01e5\u01ae\u01af\u01d4\u01ba\u01f7\u01e4\u01d3\u01d7\u01cc\u01cf\u01be\u01e1\u01d5\u01f0\u01db\u01f4\u01ef\u01d5\u01e1\u01c5\u01e6\u01f9\u01fd\u01ff\u01fd\u0210\u01e6\u01e0\u0211\u0205\u01e0\u01d4\u01cf\u01d5\u01ea\u021b\u01e5\u0206\u0215\u01f1\u021e\u0217\u01d7\u0218\u01f4\u0217\u01fe\u01e4\u01f0\u01f9\u022a\u01f9\u0224\u0225\u022d\u0202\u01ee\u0207\u0224\u0227\u0206\u0205\u0214\u022b\u022a\u022b\u020e\u01f4\u0218\u022a\u0230\u021e\u01f9\u0233\u023e\u01fe\u020e\u0230\u0204\u021b\u0201\u021f\u023d\u021f\u0229\u0206\u022a\u023a\u0228\u020f\u0215", (byte) 119, 66));
                        encryptedStrings[9] = (StringDecoder7.D("\u0580\u0567\u0584\u058a\u055f\u054f\u0579\u0550\u0595\u058a\u059e\u0589\u0593\u055a\u059d\u058a\u0582\u059a\u0563\u05a2\u0579\u0574\u05a8\u05a8\u0584\u0569\u0568\u0584\u05b0\u05ac\u0586\u05a7\u056c\u056d\u057e\u05aa\u058b\u05a7\u05b3\u05ab\u05b7\u05aa\u05b5\u0597\u05af\u05af\u05c2\u05ab\u05b2\u05bb\u058f\u0594\u05be\u057f\u059a\u059d\u05b8\u0586\u05cb\u05a3\u05a8\u05af\u05cd\u05ca", (byte) 119, 68));
                        encryptedStrings[10] = (StringDecoder7.B("\u01d7\u01c7\u01ba\u01e2\u01d6\u01dc\u01dd\u01bf\u01ca\u01e1\u01a7\u01b5", (byte) 119, 66));
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = (StringDecoder7.C("\u0549\u0561\u0576\u0593\u0555\u0582\u0568\u0593\u0566\u059d\u0578\u056d\u0569\u059a\u058e\u057e\u055d\u058e\u057e\u0596\u05a5\u0580\u056d\u056e", (byte) 119, 67));
                        encryptedStrings[1] = (StringDecoder7.D("\u0567\u0589\u0596\u0585\u056f\u056e\u0554\u0588\u0571\u0572\u058f\u0562", (byte) 119, 68));
                        encryptedStrings[2] = (StringDecoder7.E("\u0562\u0566\u056d\u0561\u0580\u0571\u0564\u056e\u057c\u05b2\u0587\u058c\u05b6\u0591\u0574\u058c\u05a6\u05b6\u0574\u0593\u05c0\u05bf\u0586\u0587", (byte) 119, 69));
                        encryptedStrings[3] = (StringDecoder7.D("\u056e\u0564\u0564\u055f\u0562\u0594\u0576\u0557\u0570\u056e\u057b\u056c\u0572\u057b\u0560\u0595\u056f\u0561\u056d\u0581\u0599\u0570\u056d\u056e", (byte) 119, 68));
                        encryptedStrings[4] = (StringDecoder7.E("\u055e\u05ac\u0589\u0588\u0570\u056d\u0582\u05a2\u05a9\u056f\u0592\u057b", (byte) 119, 69));
                        encryptedStrings[5] = (StringDecoder7.B("\u01ba\u01b7\u01d7\u01dc\u01d3\u01b5\u01ec\u01b5\u01ca\u01ec\u01bc\u01ea\u01dd\u01be\u01c0\u01e1\u01e2\u01c4\u01af\u01b2\u01d2\u01cc\u01f4\u01dd\u01ea\u01f5\u01d6\u01b3\u01bd\u01ed\u01fc\u01e4\u01e2\u01d5\u0204\u020a\u01fe\u01e1\u01e2\u01cd\u01dd\u020d\u0207\u01fa\u020c\u020d\u01cd\u01eb\u020a\u01e1\u0219\u01d1\u020f\u0203\u01f6\u01f0\u0210\u01ee\u0210\u01f8\u01df\u01e2\u01f0\u0221\u01ef\u0224\u0224\u0214\u01ff\u01e8\u01ec\u0219\u01e7\u0224\u0208\u01f5", (byte) 119, 66));
                        encryptedStrings[6] = (StringDecoder7.A("\u01d6\u01b3\u01a3\u01a3\u01ca\u01b9\u01ea\u01ec\u01a9\u01e8\u01c9\u01b0\u01c1\u01dc\u01f4\u01ae\u01c0\u01f4\u01c8\u01d4\u01cd\u01c5\u01cc\u01f3\u01eb\u01bf\u01d8\u01da\u01ec\u01d2\u01d6\u01d3\u01f4\u01de\u01d5\u0201\u01d6\u01d7\u01c2\u01cb\u01c4\u020d\u01e3\u01cd\u01dc\u01f0\u01df\u0206\u01ee\u01e5\u01f4\u01eb\u01d1\u0210\u01fa\u01f7\u01e7\u021b\u021a\u021f\u0216\u020d\u01dc\u0213\u021a\u01df\u0216\u0214\u0212\u01fc\u01e9\u020e\u01e8\u01ed\u022a\u01f5", (byte) 119, 65));
                        encryptedStrings[7] = (StringDecoder7.C("\u058a\u0594\u0591\u054e\u0587\u0550\u0592\u0562\u058b\u0595\u057d\u0562", (byte) 119, 67));
                        encryptedStrings[8] = (StringDecoder7.C("\u054b\u054d\u054d\u0583\u056d\u0551\u056f\u0552\u0598\u055a\u0566\u059b\u0551\u056c\u0582\u0571\u0592\u055b\u055c\u0581\u0567\u05a4\u0591\u0580\u0584\u0579\u057c\u056b\u058e\u0582\u059d\u0588\u05a1\u059c\u0582\u058e\u0572\u0593\u05a6\u05aa\u05ac\u05aa\u05bd\u0593\u058d\u05be\u05b2\u058d\u0581\u057c\u0582\u0597\u05c8\u0592\u05b3\u05c2\u059e\u05cb\u05c4\u0584\u05c5\u05a1\u05c4\u05ab\u0591\u059d\u05a6\u05d7\u05a6\u05d1\u05d2\u05da\u05af\u059b\u05b4\u05d1\u05d4\u05b3\u05b2\u05c1\u05d8\u05d7\u05d8\u05bb\u05a1\u05c5\u05d7\u05dd\u05cb\u05a6\u05e0\u05eb\u05ab\u05bb\u05dd\u05b1\u05ee\u05cd\u05cd\u05c4\u05ea\u05ed\u05ce\u05fb\u05d7\u05fd\u05e7\u05c2", (byte) 119, 67));
                        encryptedStrings[9] = (StringDecoder7.C("\u0580\u0567\u0584\u058a\u055f\u054f\u0579\u0550\u0595\u058a\u059e\u0589\u0593\u055a\u059d\u058a\u0582\u059a\u0563\u05a2\u0579\u0574\u05a8\u05a8\u0584\u0569\u0568\u0584\u05b0\u05ac\u0586\u05a7\u056c\u056d\u057e\u05aa\u058b\u05a7\u05b3\u05ab\u05b7\u05aa\u05b5\u0597\u05af\u05af\u05c2\u05ab\u05b2\u05bb\u058f\u0594\u05be\u057f\u059e\u05a6\u058a\u0597\u05a6\u059a\u05c3\u05cc\u05a9\u05bb\u05ae\u05be\u05a3\u05c9\u05d1\u05a9\u05d7\u05d4\u05c3\u05cc\u05b1\u05a2", (byte) 119, 67));
                        encryptedStrings[10] = (StringDecoder7.E("\u0562\u0595\u057c\u0581\u0581\u05a9\u05ac\u0583\u05a8\u059e\u0592\u057b", (byte) 119, 69));
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = (StringDecoder7.C("\u0587\u0582\u054d\u058a\u0594\u0579\u058d\u0597\u0594\u058f\u0579\u059e\u055b\u0591\u05a1\u058c\u0559\u0580\u0580\u059e\u057b\u0570\u056d\u056e", (byte) 119, 67));
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = (StringDecoder7.E("\u0599\u0565\u05a8\u05ae\u0598\u0591\u05a2\u058b\u0588\u0594\u05ac\u05a2\u0575\u0592\u056c\u05ad\u0597\u0593\u05ab\u05c0\u05b2\u0578\u05b3\u057c\u0590\u0594\u0580\u0584\u05c2\u0580\u05b4\u05a0", (byte) 119, 69));
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure here propagates out of the static initializer, so the class fails to
            // initialize.
            throw StringDecryptor6.rethrow(throwable);
        }
    }

    // Bootstrap for the call sites: binds each one to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u014f\u0171\u0173\u0153\u0177\u0196\u018e\u01a4\u0190\u015f\u019d\u0193\u01a1\u019b\u0164\u0189\u01ab\u01aa\u01a2\u01a8\u01a2\u0177",
                    (byte) 84, 66), StringDecryptor6.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u087a\u0878\u086d\u0889\u0882\u087b\u0871\u0892\u087d\u086b\u0885\u0882\u0862\u0891\u088d\u050b",
                    (byte) 84, 67) + s + StringDecoder7.B("\u0161", (byte) 84, 66)
                    + type.toString(), e);
        }
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with two fixed values before use. The same 64-bit constant
        // also appears in loadStrings' seed step.
        long derivedKey = key ^ 0x1aL ^ 0xb165a040974066ddL;
        // There is no lock around this check. Concurrent first calls may each decrypt the entry,
        // and each stores a string built from the same input.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (67 + 2), (byte) (5 + 78),
                        (byte) (37 + 10), (byte) (47 + 20), (byte) (5 + 61), (byte) (32 + 35), (byte) (18 + 29),
                        (byte) (62 + 18), (byte) (56 + 19), 67, (byte) (3 + 80), (byte) (15 + 38), (byte) (55 + 25),
                        (byte) (47 + 50), (byte) (61 + 39), (byte) (40 + 60), (byte) (38 + 67), 110, (byte) (91 + 12)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (56 + 27)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // a() does not declare the exceptions thrown when the cipher or key factory is
                // missing, so those failures surface here as an unchecked exception.
                throw new RuntimeException(StringDecoder7.D("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08d4\u08d2\u08c7\u08e3\u08dc\u08d5\u08cb\u08ec\u08d7\u08c5\u08df\u08dc\u08bc\u08eb\u08e7",
                        (byte) 114, 68));
            }
            byte[] keyBytes = new byte[8];
            // This is a big-endian split: keyBytes[0] is the top byte and each later byte is the
            // next lower one. For example, 0x0102030405060708L gives bytes 1 through 8. Shifting
            // left and then using >>> 56 isolates one byte with no sign bits spilling in.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (derivedKey << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // If Base64 decoding or doFinal throws, the slot stays null and the next call tries
            // again. An index of 11 or more throws ArrayIndexOutOfBoundsException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public void onEvent(BitMaskConstants2 stateHolder, AccountRecord2 api, ConnectionContext context, LoginState state) {
        // The tracker is cleared before delegating, so the base handling runs with it empty.
        stateHolder.getTracker().clear();
        super.onEvent(stateHolder, api, context, state);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The generic cast is erased, so the original throwable leaves unchanged, checked or not,
        // without being declared. The RuntimeException return type lets callers write "throw
        // rethrow(t)", so the compiler treats the path as ending there.
        throw (T) t;
    }

    private static String decryptSite0(int id, long seed) {
        // The first call links the site through the bootstrap handle. Later calls reuse the cached
        // site or rethrow the cached failure.
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The name argument is used only in the bootstrap's error message; every site
                // binds to the same target.
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(0, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(0, (Object) null, failure);
            }
        }
        try {
            // invokeExact matches only when the call's static shape is exactly (int, long)
            // returning String. The String cast and the int and long arguments make up that shape,
            // so changing any of them throws WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle, and slot 0 and slots 2 to 11 hold one call site each.
        // Slot numbers must stay unique and below the array length of 12.
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptor6.class, "c", StringDecryptor6.bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException thrown) {
                // Reflective lookup failures are turned into LinkageErrors so they are cached and
                // rethrown like any other linking failure.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown));
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(2, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(2, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(3, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(3, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(4, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(4, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(5, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(5, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(6, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(6, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(7, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(7, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(8, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(8, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(9, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(9, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite9(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(10, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(10, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite10(int id, long seed) {
        CallSiteCache cache = StringDecryptor6.CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                Object call = CallSiteCache.site(StringDecryptor6.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringDecryptor6.decryptType());
                cache = CallSiteCache.keep(11, call, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(11, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        /**
         * Twelve slots: one for each decryptSite method plus one for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            // Only the first writer for a slot wins. A thread that loses the race drops its own
            // entry and reads back the winner's, so every caller of one site shares one call site
            // or one failure.
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            // A stored LinkageError is thrown again on every later call, so a site whose linking
            // failed once keeps failing rather than linking again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args holds the lookup, the name and the type in that order, so args[2] is the
                // requested type. A target of any other type would break the invokeExact calls in
                // the decryptSite methods.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup;
                // anything else is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] converts the bootstrap's result to
                // that class. A mismatch throws and is wrapped in BootstrapMethodError below.
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is reused as it stands.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // This is the default mapping; the checks below replace it for the three specific
            // reflective exception types.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // This chains the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * This uses the same undeclared-throw pattern as rethrow, so a cached LinkageError or a
         * target's own exception reaches the caller as it was thrown.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
