package com.prisarel.login.bukkit;

import com.prisarel.login.loader.MemClassLoader;
import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.StringDecoderH;
import com.prisarel.login.LoginPlatform;
import com.prisarel.login.LoginPlugin;
import com.prisarel.login.AuthService;
import com.prisarel.login.LoginPlugin2;
import com.prisarel.login.StringDecoderA;
import com.prisarel.login.DescriptorDecoder;
import com.prisarel.login.BukkitLoginBridge;
import com.prisarel.login.ResourceDecoder;
import com.prisarel.login.NLoginBridge;
import com.prisarel.login.NLoginPlugin;
import com.prisarel.login.BukkitCompat;
import com.prisarel.login.FileFlags;
import com.prisarel.login.StringDecryptor3;
import com.prisarel.login.StringDecoderI;
import com.prisarel.login.StringDecoderD;
import com.prisarel.login.StringDecoderA3;
import com.prisarel.login.StringDecoderE;
import com.prisarel.login.StringDecoderF;
import com.prisarel.login.StringDecoderG;
import com.prisarel.login.StringDecoder6;
import com.prisarel.login.StringDecoderG2;
import com.prisarel.login.LegacyPluginCleaner;
import com.prisarel.login.StringDecoderM;
import com.prisarel.login.ConfigStrings;
import com.prisarel.login.StringDecoderA4;
import com.prisarel.login.StringDecoderF3;
import com.prisarel.login.StringDecoderE2;
import com.prisarel.login.CipherErrorFactory;
import com.prisarel.login.StringDecoderN;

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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends NLoginPlugin implements LoginPlatform {
    private static long thirdArgKey;
    private static int filterIndex;
    private AuthService serverHook;
    private static int filterIndexMask;
    private static long secondArgMask;
    private static int thirdArgIndex;
    private static long fifthArgKey;
    private static long firstArgKey;
    private static int decryptedCount;
    private static int fifthArgIndex;
    private static long sixthArgKey;
    private static int resultBitsA;
    private static long thirdArgMask;
    private static int seventhArgIndex;
    private static long fifthArgMask;
    private static int resultBitsB;
    private static long probeClassMask;
    private static long seventhArgKey;
    private static int nameIndex = Integer.reverse(0);
    private static int probeClassIndex;
    private static int fourthArgIndexMask;
    private static int firstArgIndex;
    private static int flagBitsA;
    private static int flagBitsB;
    private static long secondArgKey;
    private static long nameMask;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long filterKey;
    private static int flagBitsC;
    private static long probeClassKey;
    private static long nameKey = Long.reverse(3018651380898772046L);
    private boolean onlineMode;
    private static int fourthArgIndex;
    private static long seventhArgMask;
    private static int sixthArgIndex;
    private static int secondArgIndex;
    private static int encryptedCount;
    private static long keySeed;
    private static long fourthArgKey;
    private static long sixthArgMask;

    // Indices and keys of the encrypted string table, stored in encoded form
    static {
        nameMask = Long.reverse(-3891110078048108544L);
        firstArgIndex = Integer.reverse(Integer.MIN_VALUE);
        firstArgKey = Long.reverse(-2025380201756183474L);
        secondArgIndex = Integer.reverse(1073741824);
        secondArgKey = Long.reverse(3018651380898772046L);
        secondArgMask = Long.reverse(-3891110078048108544L);
        thirdArgIndex = Integer.reverse(-1073741824);
        thirdArgKey = Long.reverse(3018651380898772046L);
        thirdArgMask = Long.reverse(-3891110078048108544L);
        fourthArgIndex = Integer.reverse(536870912);
        fourthArgIndexMask = Integer.reverse(-1);
        fourthArgKey = Long.reverse(-2025380201756183474L);
        fifthArgIndex = Integer.reverse(-1610612736);
        fifthArgKey = Long.reverse(3018651380898772046L);
        fifthArgMask = Long.reverse(-3891110078048108544L);
        sixthArgIndex = Integer.reverse(1610612736);
        sixthArgKey = Long.reverse(3018651380898772046L);
        sixthArgMask = Long.reverse(-3891110078048108544L);
        seventhArgIndex = 3584 >>> 169 | 3584 << ~169 + 1;
        seventhArgKey = Long.reverse(3018651380898772046L);
        seventhArgMask = Long.reverse(-3891110078048108544L);
        probeClassIndex = Integer.reverse(268435456);
        probeClassKey = Long.reverse(3018651380898772046L);
        probeClassMask = Long.reverse(-3891110078048108544L);
        filterIndex = Integer.reverse(-1879048192);
        filterIndexMask = Integer.reverse(-1);
        filterKey = Long.reverse(-2025380201756183474L);
        flagBitsA = 16384 >>> 78 | 16384 << -78;
        flagBitsC = (0 >>> 51 | 0 << -51) & ~0;
        resultBitsB = (0 >>> 13 | 0 << ~13 + 1) & ~0;
        flagBitsB = 1073741824 >>> 126 | 1073741824 << ~126 + 1;
        resultBitsA = Integer.reverse(0);
        decryptedCount = 160 >>> 132 | 160 << ~132 + 1;
        encryptedCount = Integer.reverse(1342177280);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Fills the table of Base64 ciphertexts that a(int, long) decrypts on demand
    private static void loadEncryptedStrings() {
        try {
            keySeed = 8227351803451549588L;
            long key = keySeed ^ 0xd725210c3b055999L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), 69, (byte) (43 + 40),
                    (byte) (30 + 17), (byte) (64 + 3), (byte) (7 + 59), 67, (byte) (20 + 27), (byte) (12 + 68),
                    (byte) (52 + 23), (byte) (22 + 45), (byte) (54 + 29), (byte) (35 + 18), (byte) (72 + 8),
                    (byte) (27 + 70), (byte) (34 + 66), (byte) (11 + 89), (byte) (68 + 37), (byte) (30 + 80),
                    (byte) (20 + 83)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0584\u0579\u0564\u0577\u0542\u057f\u0584\u0587\u054d\u0547\u055a\u0557",
                                (byte) 83, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0568\u0559\u0545\u057f\u0547\u056a\u056a\u054e\u0546\u058b\u056a\u0584\u0589\u0550\u0577\u0589\u056a\u0589\u0573\u0551\u058b\u059e\u059f\u059f\u057b\u059e\u0571\u057c\u057e\u0584\u0566\u059e",
                                (byte) 83, 69);
                        encryptedStrings[2] = StringDecoder7.C("\u0521\u04da\u0516\u0518\u0528\u051b\u04f9\u04f7\u052b\u0505\u0528\u051e\u04ff\u0527\u04eb\u04f3\u04e9\u0521\u050a\u04f4\u0518\u0515\u0532\u0514\u0519\u04fb\u050d\u0535\u0532\u050c\u0504\u052f\u0518\u0505\u0515\u0547\u0534\u053b\u051b\u0524\u053e\u0509\u0507\u050a\u054b\u0533\u054f\u0532\u0534\u0516\u055a\u050c\u0546\u0555\u0548\u0539\u054d\u0528\u055b\u054f\u053b\u051a\u054d\u0546\u051d\u0538\u0521\u0527\u055d\u055b\u056e\u0565\u056a\u0541\u0552\u056d\u055f\u054b\u0535\u056c\u056b\u054a\u0562\u054a\u054d\u057a\u0534\u0556\u054b\u0555\u053d\u0559\u0560\u057b\u0543\u055b",
                                (byte) 83, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u0577\u0551\u0575\u055f\u0584\u055f\u054a\u056f\u0584\u0568\u0591\u0551\u0551\u0582\u0573\u0553\u058e\u0590\u0575\u056b\u056e\u0588\u056c\u059a\u056d\u055d\u055c\u056c\u0599\u059d\u0577\u059d\u0572\u057f\u059d\u0561\u0575\u058b\u058f\u05a4\u05b1\u0568\u056d\u058c\u05ad\u056d\u0573\u05b8\u05ab\u0597\u0586\u0573\u05a8\u05b3\u058a\u058d\u05b5\u05b3\u05b7\u05b6\u058c\u0580\u0597\u05a2\u05b2\u05a6\u0592\u0584\u05bc\u0595\u0584\u05ad\u058b\u059e\u059d\u05bf\u05c3\u05af\u05a0\u05c3\u05aa\u05d3\u05d4\u05c4\u05b8\u05cc\u05ca\u0596\u05cc\u05b8\u05da\u05d2\u05a2\u05ce\u05e3\u05d4",
                                (byte) 83, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u0169\u0177\u0194\u0178\u0161\u01a3\u017e\u0171\u019f\u0199\u01a1\u01a0\u018a\u0175\u0198\u019c\u01a9\u0186\u018f\u016f\u0188\u0181\u017d\u01a0\u0192\u01ae\u0185\u0177\u018a\u0196\u0190\u01b4\u01b0\u01bd\u019f\u0195\u0190\u017d\u01b0\u01c3\u017e\u019c\u017a\u0189\u018a\u0198\u01be\u01c1\u018c\u01c6\u01ba\u01cc\u01c8\u01cb\u0194\u0190\u01c8\u01aa\u018e\u01c1\u01c7\u01db\u01ba\u01dd\u01bb\u01df\u01ba\u01b7\u01c1\u01ac\u01be\u01b6\u01c5\u01b9\u01c1\u01c7\u01e4\u01e7\u01ed\u01b6\u01da\u01aa\u01bc\u01ae\u01aa\u01c2\u01bf\u01a7\u01d6\u01f5\u01d4\u01f7\u01f2\u01eb\u01fa\u01e6",
                                (byte) 83, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0570\u0544\u0589\u0545\u0569\u054c\u0560\u0548\u058e\u056e\u0593\u0588\u058b\u056b\u058c\u058a\u0569\u056f\u0556\u058a\u0587\u0594\u055a\u059f\u056f\u057e\u0575\u0579\u05a3\u05a2\u058f\u0590\u0588\u0565\u0588\u059d\u0595\u05aa\u0599\u05a4\u059f\u05a6\u059b\u0593\u0581\u05a1\u05ae\u05aa\u05a5\u05a6\u05ab\u05a3\u05b6\u05b3\u0577\u0577\u059b\u05a2\u0581\u0575\u05bf\u05b4\u059d\u05a0\u05b3\u05c5\u059a\u05c1\u05b5\u05a5\u05a8\u05b9\u05cd\u05ca\u05c2\u05b3\u05c8\u05a0\u05b0\u05b8\u05ab\u05a4\u05b6\u0591\u05ae\u05ae\u05df\u05ca\u0597\u05aa\u05dc\u05a1\u05c4\u05ae\u05b8\u05e3",
                                (byte) 83, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u04e3\u04fc\u04fb\u0512\u051d\u0519\u050a\u04ed\u04fa\u04e6\u052c\u051f\u0504\u0513\u050b\u0500\u052b\u0516\u0502\u0515\u050c\u050f\u0532\u0511\u0539\u04ff\u0512\u051d\u04fc\u0535\u051a\u053a\u0528\u0533\u051d\u0501\u051c\u0522\u052b\u053c\u053b\u0541\u051a\u051d\u0544\u0546\u052f\u0524\u050e\u0557\u0555\u0557\u0527\u0558\u0554\u055c\u0534\u051a\u051e\u0532\u052e\u052d\u0525\u053f\u054f\u055c\u0525\u0567\u0527\u0556\u0543\u056a\u055d\u0540\u0540\u055f\u0574\u0571\u0555\u052f\u0574\u0570\u0538\u0562\u0570\u0555\u057c\u053a\u055a\u053a\u0557\u057b\u0571\u0578\u0583\u0558",
                                (byte) 83, 68);
                        encryptedStrings[7] = StringDecoder7.D("\u0525\u0500\u0526\u051b\u0504\u04f4\u0507\u04fb\u04e7\u050d\u052d\u050c\u0513\u04ed\u04f2\u052a\u0524\u04f6\u04ef\u0514\u0533\u052e\u0515\u0513\u050c\u0513\u0542\u0531\u0512\u0524\u0538\u0501\u0541\u0535\u0513\u051e\u0504\u0518\u0542\u0536\u054f\u050a\u0511\u0526\u053f\u0551\u0531\u054d\u050f\u0536\u054b\u0546\u0545\u051c\u0514\u051d\u053d\u053d\u055c\u0537\u0521\u051c\u0564\u0552\u0530\u0560\u055d\u0545\u0544\u0540\u0566\u0565\u0562\u0563\u052f\u0553\u0540\u0531\u0542\u0562\u0547\u0561\u0579\u056a\u0543\u053c\u0545\u055e\u057e\u0568\u0557\u0534\u0550\u0570\u0553\u0563",
                                (byte) 83, 68);
                        encryptedStrings[8] = StringDecoder7.C("\u0506\u04f7\u0514\u051d\u04fc\u0506\u0520\u0503\u051b\u0526\u04ec\u0503\u04ee\u0500\u050c\u0533\u0501\u052d\u0525\u04f5\u0506\u0536\u051e\u0526\u0539\u052e\u052f\u0533\u051b\u0520\u0540\u0535\u051a\u0505\u053c\u052b\u0537\u0528\u050a\u054a\u053a\u051d\u0525\u0516",
                                (byte) 83, 67);
                        encryptedStrings[9] = StringDecoder7.D("\u0506\u04f7\u0514\u051d\u04fc\u0506\u0520\u0503\u051b\u0526\u04ed\u0530\u0506\u0527\u04fd\u052f\u0518\u0533\u050b\u0522\u053c\u0514\u0501\u0502",
                                (byte) 83, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u018e\u016f\u018d\u017a\u016f\u015b\u0199\u017b\u0175\u01a5\u0187\u0177\u0192\u0174\u0167\u019a\u0187\u01af\u01af\u01ae\u0192\u01b1\u0178\u0179",
                                (byte) 83, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0507\u04f8\u04e4\u051e\u04e6\u0509\u0509\u04ed\u04e5\u052a\u0509\u0523\u0528\u04ef\u0516\u0528\u0509\u0528\u0512\u04f0\u052a\u04fb\u0534\u0529\u051b\u0520\u052f\u0543\u0514\u04fa\u0540\u051c",
                                (byte) 83, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u0198\u0151\u018d\u018f\u019f\u0192\u0170\u016e\u01a2\u017c\u019f\u0195\u0176\u019e\u0162\u016a\u0160\u0198\u0181\u016b\u018f\u018c\u01a9\u018b\u0190\u0172\u0184\u01ac\u01a9\u0183\u017b\u01a6\u018f\u017c\u018c\u01be\u01ab\u01b2\u0192\u019b\u01b5\u0180\u017e\u0181\u01c2\u01aa\u01c6\u01a9\u01ab\u018d\u01d1\u0183\u01bd\u01cc\u01bf\u01b0\u01c4\u019f\u01d2\u01c6\u01b2\u0191\u01c4\u01bd\u0194\u01af\u0198\u019e\u01d4\u01d2\u01e5\u01dc\u01e1\u01b8\u01c9\u01e4\u01d6\u01c2\u01ac\u01e3\u01e2\u01c1\u01d9\u01c1\u01c4\u01a9\u01d1\u01b1\u01d6\u01ed\u01ed\u01b0\u01e9\u01ed\u01b6\u01f3",
                                (byte) 83, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u0516\u04f0\u0514\u04fe\u0523\u04fe\u04e9\u050e\u0523\u0507\u0530\u04f0\u04f0\u0521\u0512\u04f2\u052d\u052f\u0514\u050a\u050d\u0527\u050b\u0539\u050c\u04fc\u04fb\u050b\u0538\u053c\u0516\u053c\u0511\u051e\u053c\u0500\u0514\u052a\u052e\u0543\u0550\u0507\u050c\u052b\u054c\u050c\u0512\u0557\u054a\u0536\u0525\u0512\u0547\u0552\u0529\u052c\u0554\u0552\u0556\u0555\u052b\u051f\u0536\u0541\u0551\u0545\u0531\u0523\u055b\u0534\u0523\u054c\u052a\u053d\u053c\u055e\u0562\u054e\u053f\u0562\u0549\u0572\u0573\u0563\u0557\u056c\u053d\u0574\u0559\u0568\u054d\u0560\u0576\u056c\u0560\u055c",
                                (byte) 83, 67);
                        encryptedStrings[4] = StringDecoder7.E("\u0553\u0561\u057e\u0562\u054b\u058d\u0568\u055b\u0589\u0583\u058b\u058a\u0574\u055f\u0582\u0586\u0593\u0570\u0579\u0559\u0572\u056b\u0567\u058a\u057c\u0598\u056f\u0561\u0574\u0580\u057a\u059e\u059a\u05a7\u0589\u057f\u057a\u0567\u059a\u05ad\u0568\u0586\u0564\u0573\u0574\u0582\u05a8\u05ab\u0576\u05b0\u05a4\u05b6\u05b2\u05b5\u057e\u057a\u05b2\u0594\u0578\u05ab\u05b1\u05c5\u05a4\u05c7\u05a5\u05c9\u05a4\u05a1\u05ab\u0596\u05a8\u05a0\u05af\u05a3\u05ab\u05b1\u05ce\u05d1\u05d7\u05a0\u05c4\u0594\u05a6\u0598\u0594\u05b3\u05da\u05a7\u05d6\u05da\u05cc\u059f\u05e3\u05a3\u059d\u05be",
                                (byte) 83, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u0570\u0544\u0589\u0545\u0569\u054c\u0560\u0548\u058e\u056e\u0593\u0588\u058b\u056b\u058c\u058a\u0569\u056f\u0556\u058a\u0587\u0594\u055a\u059f\u056f\u057e\u0575\u0579\u05a3\u05a2\u058f\u0590\u0588\u0565\u0588\u059d\u0595\u05aa\u0599\u05a4\u059f\u05a6\u059b\u0593\u0581\u05a1\u05ae\u05aa\u05a5\u05a6\u05ab\u05a3\u05b6\u05b3\u0577\u0577\u059b\u05a2\u0581\u0575\u05bf\u05b4\u059d\u05a0\u05b3\u05c5\u059a\u05c1\u05b5\u05a5\u05a8\u05b9\u05cd\u05ca\u05c2\u05b3\u05c8\u05a0\u05b0\u05b8\u05ab\u05a4\u05b6\u0591\u05ae\u05a6\u059a\u059a\u05ca\u05d2\u05d7\u05c2\u05b8\u05b4\u05da\u05a2",
                                (byte) 83, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u015a\u0173\u0172\u0189\u0194\u0190\u0181\u0164\u0171\u015d\u01a3\u0196\u017b\u018a\u0182\u0177\u01a2\u018d\u0179\u018c\u0183\u0186\u01a9\u0188\u01b0\u0176\u0189\u0194\u0173\u01ac\u0191\u01b1\u019f\u01aa\u0194\u0178\u0193\u0199\u01a2\u01b3\u01b2\u01b8\u0191\u0194\u01bb\u01bd\u01a6\u019b\u0185\u01ce\u01cc\u01ce\u019e\u01cf\u01cb\u01d3\u01ab\u0191\u0195\u01a9\u01a5\u01a4\u019c\u01b6\u01c6\u01d3\u019c\u01de\u019e\u01cd\u01ba\u01e1\u01d4\u01b7\u01b7\u01d6\u01eb\u01e8\u01cc\u01a6\u01eb\u01e7\u01af\u01d9\u01e7\u01cd\u01b3\u01e5\u01d1\u01c2\u01cf\u01c8\u01d9\u01ed\u01f0\u01fb",
                                (byte) 83, 65);
                        encryptedStrings[7] = StringDecoder7.D("\u0525\u0500\u0526\u051b\u0504\u04f4\u0507\u04fb\u04e7\u050d\u052d\u050c\u0513\u04ed\u04f2\u052a\u0524\u04f6\u04ef\u0514\u0533\u052e\u0515\u0513\u050c\u0513\u0542\u0531\u0512\u0524\u0538\u0501\u0541\u0535\u0513\u051e\u0504\u0518\u0542\u0536\u054f\u050a\u0511\u0526\u053f\u0551\u0531\u054d\u050f\u0536\u054b\u0546\u0545\u051c\u0514\u051d\u053d\u053d\u055c\u0537\u0521\u051c\u0564\u0552\u0530\u0560\u055d\u0545\u0544\u0540\u0566\u0565\u0562\u0563\u052f\u0553\u0540\u0531\u0542\u0562\u0547\u0561\u0579\u056a\u0543\u0535\u0571\u054a\u053e\u0576\u0550\u057d\u0543\u055b\u0570\u055b",
                                (byte) 83, 68);
                        encryptedStrings[8] = StringDecoder7.F("\u0567\u0558\u0575\u057e\u055d\u0567\u0581\u0564\u057c\u0587\u054d\u0564\u054f\u0561\u056d\u0594\u0562\u058e\u0586\u0556\u0567\u0597\u057f\u0587\u059a\u058f\u0590\u0594\u057c\u0581\u05a1\u0596\u0568\u0594\u0562\u0580\u0595\u058a\u0597\u059f\u0585\u0569\u059c\u0577",
                                (byte) 83, 70);
                        encryptedStrings[9] = StringDecoder7.C("\u0506\u04f7\u0514\u051d\u04fc\u0506\u0520\u0503\u051b\u0526\u04ee\u0524\u051e\u04f0\u0511\u0520\u0513\u050d\u04f0\u04f6\u050d\u052a\u0501\u0502",
                                (byte) 83, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04fc\u04f9\u0513\u0512\u04e1\u0507\u0515\u052a\u04fb\u0520\u052b\u04f6",
                                (byte) 83, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u04f5\u0503\u0528\u04ff\u04ea\u0509\u0516\u052f\u050f\u04f0\u04e8\u04ef\u0510\u0503\u0536\u04f1\u0505\u0521\u0530\u0509\u052a\u0504\u0501\u0502",
                                (byte) 83, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public nLoginBukkit(BukkitLoader loader) {
        super(loader, nameSite(nameIndex, nameKey ^ nameMask),
                new ResourceDecoder(firstArgSite(firstArgIndex, firstArgKey),
                        secondArgSite(secondArgIndex, secondArgKey ^ secondArgMask),
                        thirdArgSite(thirdArgIndex, thirdArgKey ^ thirdArgMask),
                        fourthArgSite(fourthArgIndex & fourthArgIndexMask, fourthArgKey),
                        fifthArgSite(fifthArgIndex, fifthArgKey ^ fifthArgMask),
                        sixthArgSite(sixthArgIndex, sixthArgKey ^ sixthArgMask),
                        seventhArgSite(seventhArgIndex, seventhArgKey ^ seventhArgMask)));
    }

    @Generated
    public AuthService getServerHook() {
        return serverHook;
    }

    @Override
    protected void beforeEnable() {
        if (onlineMode) {
            serverHook = new AuthService(this);
        }
        NLoginBridge bridge = onlineMode
                ? new BukkitLoginBridge(this)
                : new LegacyPluginCleaner(this);
        setContext(new LoginPlugin2(bridge, this, onlineMode));
        super.beforeEnable();
    }

    @Override
    public boolean callEvent(Object aEvent) {
        getMessages().getPluginManager().callEvent((Event) aEvent);
        return aEvent instanceof Cancellable && ((Cancellable) aEvent).isCancelled()
                ? (resultBitsA & 1) != 0
                : (flagBitsB & 1) != 0;
    }

    // Decrypts entry index of the string table once and caches the result; looked up by name as "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x53L ^ 0xd725210c3b055999L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (37 + 32), (byte) (70 + 13),
                        (byte) (27 + 20), (byte) (5 + 62), (byte) (6 + 60), (byte) (23 + 44), (byte) (42 + 5),
                        (byte) (42 + 38), (byte) (37 + 38), (byte) (44 + 23), (byte) (79 + 4), (byte) (46 + 7),
                        (byte) (6 + 74), (byte) (56 + 41), (byte) (63 + 37), (byte) (27 + 73), (byte) (80 + 25),
                        (byte) (39 + 71), (byte) (11 + 92)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u0156\u016a\u0161\u0162\u0161\u016d\u0129\u0169\u0148\u016c\u0165\u0168\u016e\u0143\u0177\u016e\u016f\u016e\u017a",
                        (byte) 50, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method of the string call sites; looked up by name as "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(nLoginBukkit.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d",
                    (byte) 81, 70), nLoginBukkit.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u0194\u01a8\u019f\u01a0\u019f\u01ab\u0167\u01a7\u0186\u01aa\u01a3\u01a6\u01ac\u0181\u01b5\u01ac\u01ad\u01ac\u01b8\u017f",
                    (byte) 81, 65) + name + StringDecoder7.D("\u04e2", (byte) 81, 68)
                    + type.toString(), e);
        }
    }

    public LoginPlugin2 getLoginContext() {
        return (LoginPlugin2) super.getContext();
    }

    @Override
    protected void beforeDisable() {
        try {
            MemClassLoader loader = getHandle().getServer();
            ClassLoader parentLoader = loader.getParentLoader();
            (parentLoader.getParent() != null ? parentLoader.getParent() : ClassLoader.getSystemClassLoader())
                    .loadClass(probeClassSite(probeClassIndex, probeClassKey ^ probeClassMask));
            loader.configureFilter(Collections.singleton(filterSite(filterIndex & filterIndexMask, filterKey)));
        } catch (ClassNotFoundException e) {
            // class not present: the loader filter stays unchanged
        }
        onlineMode = !StringDecryptor3.probeFlagR
                && (BukkitCompat.isLegacyMode()
                || BukkitCompat.isFeatureEnabled()) ? (flagBitsA & 1) != 0 : (flagBitsC & 1) != 0;
        if (onlineMode) {
            applyFlags(resultBitsB);
        }
        super.beforeDisable();
    }

    @Override
    public Class<?> getPlayerClass() {
        return Player.class;
    }

    @Override
    protected LoginPlugin[] getListeners() {
        return FileFlags.values();
    }

    @Generated
    public boolean isOnlineMode() {
        return onlineMode;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstArgSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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

    private static String secondArgSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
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

    private static String thirdArgSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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

    private static String fourthArgSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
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

    private static String fifthArgSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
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

    private static String sixthArgSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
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

    private static String seventhArgSite(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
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

    private static String probeClassSite(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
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

    private static String filterSite(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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

    // Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown on every use
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
