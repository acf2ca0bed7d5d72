package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads stored account rows (name, hash blob, linked flag, UUID) and hands each to the loader.
 * runQuery picks the embedded or one of three remote backends from a config key.
 */
public class DataStore extends AbstractAccountLoader {
    private static int stringId46 = 0 >>> 97 | 0 << -97;
    private static int stringId34;
    private static long stringMix9;
    private static long stringKey3;
    private static long stringMix22;
    private static long stringKey46;
    private static int stringId8;
    private static long stringKey1;
    private static long stringMix40;
    private static int stringMask25;
    private static long stringMix2;
    private static long stringSeed;
    private static int stringMask27;
    private static int stringId47;
    private static int propertyPartCount;
    private static int stringId12;
    private static long stringKey27;
    private static int stringId41;
    private static long stringMix14;
    private static int stringId22;
    private static int stringId35;
    private static int stringId26;
    private static int stringId15;
    private static long stringKey15;
    private static int stringMask41;
    private static int stringId10;
    private static long stringMix32;
    private static int stringId43;
    private static int stringId36;
    private static long stringKey41;
    private static long stringKey33;
    private static long stringKey2;
    private static long stringMix24;
    private static long stringMix45;
    private static long stringKey14;
    private static int stringId19;
    private static int thirdDriverIndex;
    private static long stringKey19;
    private static int stringMask15;
    private static long stringKey11;
    private static int stringId2;
    private static int firstRemoteStorageIndex;
    private static int stringId32;
    private static int stringId16;
    private static long stringKey39;
    private static int stringMask43;
    private static long stringKey30;
    private static long stringKey37;
    private static int stringMask20;
    private static int stringId27;
    private static int secondRemoteStorageIndex;
    private static long stringKey35;
    private static long stringMix28;
    private static int databaseConfigOption;
    private static int stringId7;
    private static int stringId25;
    private static int stringId42;
    private static long stringKey34;
    private static long stringMix8;
    private static int secondDriverIndex;
    private static long stringMix0;
    private static int stringMask7;
    private static int stringId21;
    private static int logArgumentCount;
    private static int stringId30;
    private static long stringKey21;
    private static int stringId28;
    private static int stringId0;
    private static String[] decryptedStrings;
    private static int stringId45;
    private static int stringId38;
    private static long stringKey28;
    private static int stringId18;
    private static long stringMix31;
    private static int stringId40;
    private static long stringMix44;
    private static int stringId4;
    private static long stringKey26;
    private static int stringId33;
    private static long stringMix4;
    private static int defaultPort;
    private static long stringKey32;
    private static int encryptedStringCount;
    private static String[] encryptedStrings;
    private static long stringMix29;
    private static long stringKey8;
    private static long stringKey13;
    private static int stringId13;
    private static long stringKey47;
    private static int stringId44;
    private static long stringMix3;
    private static int stringId20;
    private static long stringKey4;
    private static int defaultConfigOption;
    private static long stringKey42;
    private static int databaseConfigFlag;
    private static int embeddedStorageIndex;
    private static long stringMix19;
    private static int stringId3;
    private static long stringMix16;
    private static int stringMask26;
    private static long stringMix10;
    private static long stringMix1;
    private static long stringKey45;
    private static long stringKey17;
    private static int stringId23;
    private static long stringKey44;
    private static long stringKey25;
    private static int stringId14;
    private static int stringId17;
    private static int thirdRemoteStorageIndex;
    private static int defaultConfigFlag;
    private static int unmatchedStorageIndex;
    private static long stringKey0;
    private static int stringId9;
    private static long stringKey29;
    private static long stringKey43;
    private static int stringId31;
    private static long stringKey22;
    private static int stringId37;
    private static int stringId39;
    private static int stringMask11;
    private static int stringMask46 = -1 >>> 67 | -1 << ~67 + 1;
    private static long stringKey16;
    private static long stringKey9;
    private static int stringId29;
    private static long stringKey6;
    private static long stringKey36;
    private static int unmatchedDriverIndex;
    private static int propertyNameIndex;
    private static long stringKey40;
    private static long stringKey38;
    private static int stringId6;
    private static long stringKey24;
    private static int stringMask13;
    private static int stringId24;
    private static int stringMask36;
    private static long stringKey7;
    private static int firstDriverIndex;
    private static long stringKey12;
    private static long stringKey5;
    private static long stringKey23;
    private static int decryptedStringCount;
    private static long stringMix39;
    private static long stringMix33;
    private static int stringId11;
    private static int stringId1;
    private static long stringKey20;
    private static long stringMix23;
    private static long stringKey10;
    private static long stringKey31;
    private static int stringId5;
    private static long stringKey18;
    private static int propertyValueIndex;

    static {
        // The static field initializers above run before this block. Each value below is fixed
        // arithmetic. "x >>> n | x << -n" (~n + 1 equals -n) rotates x right by n mod 32, and "&
        // ~0" changes nothing.
        stringKey46 = Long.reverse(-6453726581134559850L);
        // Worked example: 8 rotated right by 195 gives 1. 195 mod 32 = 3, so 8 >>> 3 = 1, and 8 <<
        // 29 overflows to 0.
        stringId47 = (8 >>> 195 | 8 << ~195 + 1) & ~0;
        stringKey47 = Long.reverse(-6453726581134559850L);
        stringId2 = Integer.reverse(1073741824);
        stringKey2 = Long.reverse(-8759569590348253802L);
        // Every stringMix is Long.reverse(1L << 61), which is 4 (bit 61 moves to bit 2). So key ^
        // mix at the call sites flips only bit 2 of the key.
        stringMix2 = Long.reverse(2305843009213693952L);
        defaultConfigFlag = 0 >>> 115 | 0 << ~115 + 1;
        defaultConfigOption = 268435456 >>> 124 | 268435456 << -124;
        stringId18 = Integer.reverse(-1073741824);
        stringKey18 = Long.reverse(-6453726581134559850L);
        stringId19 = 536870912 >>> 91 | 536870912 << -91;
        stringKey19 = Long.reverse(-8759569590348253802L);
        stringMix19 = Long.reverse(2305843009213693952L);
        stringId20 = (167772160 >>> 153 | 167772160 << ~153 + 1) & ~0;
        stringMask20 = -1 >>> 209 | -1 << -209;
        stringKey20 = Long.reverse(-6453726581134559850L);
        stringId21 = Integer.reverse(1610612736);
        stringKey21 = Long.reverse(-6453726581134559850L);
        stringId22 = 917504 >>> 209 | 917504 << -209;
        stringKey22 = Long.reverse(-8759569590348253802L);
        stringMix22 = Long.reverse(2305843009213693952L);
        databaseConfigFlag = Integer.reverse(0);
        databaseConfigOption = Integer.reverse(Integer.MIN_VALUE);
        // The storage indices are unmatched -1, embedded 0 (line 220), and first, second and third
        // remote 1, 2 and 3 (lines 224, 228, 232, reversing MIN_VALUE, 1 << 30 and 0xC0000000).
        // They must stay equal to the case labels of the second switch in runQuery.
        unmatchedStorageIndex = Integer.reverse(-1);
        stringId24 = Integer.reverse(268435456);
        stringKey24 = Long.reverse(-8759569590348253802L);
        stringMix24 = Long.reverse(2305843009213693952L);
        embeddedStorageIndex = Integer.reverse(0);
        stringId25 = 36 >>> 226 | 36 << -226;
        // Every stringMask is -1, whether from Integer.reverse(-1) or from -1 rotated, so id &
        // mask at the call sites leaves the id unchanged.
        stringMask25 = Integer.reverse(-1);
        stringKey25 = Long.reverse(-6453726581134559850L);
        firstRemoteStorageIndex = Integer.reverse(Integer.MIN_VALUE);
        stringId26 = Integer.reverse(1342177280);
        stringMask26 = Integer.reverse(-1);
        stringKey26 = Long.reverse(-6453726581134559850L);
        secondRemoteStorageIndex = Integer.reverse(1073741824);
        stringId23 = Integer.reverse(-805306368);
        stringKey23 = Long.reverse(-8759569590348253802L);
        stringMix23 = Long.reverse(2305843009213693952L);
        thirdRemoteStorageIndex = Integer.reverse(-1073741824);
        stringId27 = 6291456 >>> 179 | 6291456 << -179;
        stringMask27 = Integer.reverse(-1);
        stringKey27 = Long.reverse(-6453726581134559850L);
        stringId28 = 3407872 >>> 82 | 3407872 << -82;
        stringKey28 = Long.reverse(-8759569590348253802L);
        stringMix28 = Long.reverse(2305843009213693952L);
        stringId29 = 56 >>> 130 | 56 << -130;
        stringKey29 = Long.reverse(-8759569590348253802L);
        stringMix29 = Long.reverse(2305843009213693952L);
        stringId30 = Integer.reverse(-268435456);
        stringKey30 = Long.reverse(-6453726581134559850L);
        stringId31 = (67108864 >>> 214 | 67108864 << ~214 + 1) & ~0;
        stringKey31 = Long.reverse(-8759569590348253802L);
        stringMix31 = Long.reverse(2305843009213693952L);
        stringId32 = Integer.reverse(-2013265920);
        stringKey32 = Long.reverse(-8759569590348253802L);
        stringMix32 = Long.reverse(2305843009213693952L);
        stringId33 = Integer.reverse(1207959552);
        stringKey33 = Long.reverse(-8759569590348253802L);
        stringMix33 = Long.reverse(2305843009213693952L);
        stringId34 = Integer.reverse(-939524096);
        stringKey34 = Long.reverse(-6453726581134559850L);
        stringId35 = 163840 >>> 141 | 163840 << -141;
        stringKey35 = Long.reverse(-6453726581134559850L);
        stringId36 = (672 >>> 165 | 672 << ~165 + 1) & ~0;
        stringMask36 = (-1 >>> 116 | -1 << ~116 + 1) & ~0;
        stringKey36 = Long.reverse(-6453726581134559850L);
        stringId37 = (1441792 >>> 176 | 1441792 << ~176 + 1) & ~0;
        stringKey37 = Long.reverse(-6453726581134559850L);
        stringId38 = 188416 >>> 13 | 188416 << ~13 + 1;
        stringKey38 = Long.reverse(-6453726581134559850L);
        stringId39 = Integer.reverse(402653184);
        stringKey39 = Long.reverse(-8759569590348253802L);
        stringMix39 = Long.reverse(2305843009213693952L);
        defaultPort = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        stringId40 = (26214400 >>> 244 | 26214400 << -244) & ~0;
        stringKey40 = Long.reverse(-8759569590348253802L);
        stringMix40 = Long.reverse(2305843009213693952L);
        // The driver indices are unmatched -1, then first 0, second 1 and third 2 (lines 275, 279,
        // 282). They must match the case labels of the driver switch in runQuery.
        unmatchedDriverIndex = Integer.reverse(-1);
        stringId43 = 26624 >>> 74 | 26624 << -74;
        stringMask43 = (-1 >>> 46 | -1 << -46) & ~0;
        stringKey43 = Long.reverse(-6453726581134559850L);
        firstDriverIndex = Integer.reverse(0);
        stringId44 = Integer.reverse(-671088640);
        stringKey44 = Long.reverse(-8759569590348253802L);
        stringMix44 = Long.reverse(2305843009213693952L);
        secondDriverIndex = Integer.reverse(Integer.MIN_VALUE);
        stringId42 = 1835008 >>> 112 | 1835008 << -112;
        stringKey42 = Long.reverse(-6453726581134559850L);
        thirdDriverIndex = Integer.reverse(1073741824);
        stringId45 = 58 >>> 97 | 58 << ~97 + 1;
        stringKey45 = Long.reverse(-8759569590348253802L);
        stringMix45 = Long.reverse(2305843009213693952L);
        stringId3 = (480 >>> 132 | 480 << -132) & ~0;
        stringKey3 = Long.reverse(-8759569590348253802L);
        stringMix3 = Long.reverse(2305843009213693952L);
        stringId4 = Integer.reverse(-134217728);
        stringKey4 = Long.reverse(-8759569590348253802L);
        stringMix4 = Long.reverse(2305843009213693952L);
        stringId5 = Integer.reverse(67108864);
        stringKey5 = Long.reverse(-6453726581134559850L);
        stringId6 = Integer.reverse(-2080374784);
        stringKey6 = Long.reverse(-6453726581134559850L);
        logArgumentCount = Integer.reverse(0);
        stringId7 = Integer.reverse(1140850688);
        stringMask7 = Integer.reverse(-1);
        stringKey7 = Long.reverse(-6453726581134559850L);
        stringId8 = Integer.reverse(-1006632960);
        stringKey8 = Long.reverse(-8759569590348253802L);
        stringMix8 = Long.reverse(2305843009213693952L);
        stringId10 = 4608 >>> 7 | 4608 << -7;
        stringKey10 = Long.reverse(-8759569590348253802L);
        stringMix10 = Long.reverse(2305843009213693952L);
        stringId11 = Integer.reverse(-1543503872);
        stringMask11 = Integer.reverse(-1);
        stringKey11 = Long.reverse(-6453726581134559850L);
        stringId12 = Integer.reverse(1677721600);
        stringKey12 = Long.reverse(-6453726581134559850L);
        stringId9 = 939524097 >>> 155 | 939524097 << ~155 + 1;
        stringKey9 = Long.reverse(-8759569590348253802L);
        stringMix9 = Long.reverse(2305843009213693952L);
        stringId13 = (5120 >>> 135 | 5120 << -135) & ~0;
        stringMask13 = (-1 >>> 59 | -1 << ~59 + 1) & ~0;
        stringKey13 = Long.reverse(-6453726581134559850L);
        stringId14 = 536870917 >>> 253 | 536870917 << -253;
        stringKey14 = Long.reverse(-8759569590348253802L);
        stringMix14 = Long.reverse(2305843009213693952L);
        stringId15 = (43008 >>> 234 | 43008 << ~234 + 1) & ~0;
        stringMask15 = (-1 >>> 237 | -1 << ~237 + 1) & ~0;
        stringKey15 = Long.reverse(-6453726581134559850L);
        stringId16 = (704512 >>> 174 | 704512 << -174) & ~0;
        stringKey16 = Long.reverse(-8759569590348253802L);
        stringMix16 = Long.reverse(2305843009213693952L);
        stringId17 = (22 >>> 127 | 22 << -127) & ~0;
        stringKey17 = Long.reverse(-6453726581134559850L);
        stringId0 = (737280 >>> 206 | 737280 << -206) & ~0;
        stringKey0 = Long.reverse(-8759569590348253802L);
        stringMix0 = Long.reverse(2305843009213693952L);
        stringId1 = Integer.reverse(1946157056);
        stringKey1 = Long.reverse(-8759569590348253802L);
        stringMix1 = Long.reverse(2305843009213693952L);
        stringId41 = Integer.reverse(-201326592);
        stringMask41 = Integer.reverse(-1);
        stringKey41 = Long.reverse(-6453726581134559850L);
        propertyPartCount = (256 >>> 135 | 256 << ~135 + 1) & ~0;
        propertyNameIndex = Integer.reverse(0);
        propertyValueIndex = 32768 >>> 175 | 32768 << ~175 + 1;
        // Both tables hold 48 entries. 393216 (3 << 17) rotated right by 13 is 48. 12 rotated
        // right by 62 (62 mod 32 = 30, the same as a left shift by 2) is also 48. initStrings2
        // writes indices 0–47, so both counts must stay equal to that.
        decryptedStringCount = (393216 >>> 13 | 393216 << ~13 + 1) & ~0;
        encryptedStringCount = 12 >>> 62 | 12 << ~62 + 1;
        // Both arrays must exist before initStrings2 runs, because it writes straight into
        // encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // An exception thrown from here surfaces as ExceptionInInitializerError. Later uses of the
        // class then fail with NoClassDefFoundError for the rest of the JVM's life.
        initStrings2();
    }

    // Fills the encrypted string table; only the first pass is executed.
    private static void initStrings2() {
        try {
            stringSeed = 7615129179981608545L;
            long key = stringSeed ^ 0x6a5d899e2244a029L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (21 + 48),
                    (byte) (69 + 14), (byte) (22 + 25), (byte) (56 + 11), (byte) (12 + 54), (byte) (41 + 26),
                    (byte) (7 + 40), (byte) (34 + 46), (byte) (26 + 49), 67, (byte) (35 + 48), (byte) (19 + 34),
                    (byte) (24 + 56), (byte) (65 + 32), (byte) (54 + 46), 100, (byte) (20 + 85), (byte) (24 + 86),
                    (byte) (17 + 86)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (20 + 48), 69,
                    (byte) (47 + 36)}, StandardCharsets.UTF_8));

            // Splits the 64-bit key into eight bytes, most significant first. For example,
            // 0x1122334455667788 gives 11 22 33 44 55 66 77 88, and DESKeySpec reads exactly these
            // eight bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                // Shifting left by i * 8 moves byte i to the top, and >>> 56 brings it down
                // without sign; the byte cast keeps the low eight bits.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;

            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    // This case fills every slot from 0 to 47. A slot left null would make a()
                    // fail when it Base64-decodes that entry.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0434\u045b\u0455\u046f\u0457\u0486\u0468\u0472\u0457\u0467\u045d\u0466\u0445\u0486\u0461\u0484\u0451\u047d\u0465\u0472\u047f\u046f\u045c\u045d",
                                (byte) 28, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u00e8\u0121\u0130\u011b\u0125\u00ee\u010b\u0109\u010e\u0108\u012f\u010a\u0130\u011c\u012b\u0130\u013d\u0109\u0130\u0103\u011a\u00f7\u0142\u011a\u00fe\u011a\u010a\u0124\u011c\u0128\u0104\u014f",
                                (byte) 28, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u0544\u054f\u0533\u051d\u053e\u054d\u0543\u0545\u0537\u055a\u053b\u0520",
                                (byte) 28, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u052c\u050a\u0526\u0533\u0546\u0549\u0529\u0516\u0536\u0518\u055c\u051c\u053d\u0510\u053a\u0528\u0554\u0550\u0558\u0544\u051d\u0564\u052b\u052c",
                                (byte) 28, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u0470\u0451\u045e\u045b\u047b\u0465\u047c\u0478\u0444\u0458\u0460\u0451",
                                (byte) 28, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u051b\u050f\u053f\u054b\u0513\u0534\u0532\u050e\u052a\u052b\u0512\u054e\u050f\u052d\u0560\u0531\u055d\u054c\u051b\u055b\u055e\u0554\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u011e\u00fc\u00e4\u00f3\u0120\u00ec\u00fe\u0123\u012b\u010b\u0112\u010d\u0130\u00fd\u0116\u0132\u0132\u0118\u010e\u013a\u0115\u0133\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[7] = StringDecoder7.B("\u0123\u012e\u0112\u00fc\u011d\u012c\u0122\u0124\u0116\u0139\u011a\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[8] = StringDecoder7.B("\u011e\u00ff\u010c\u0109\u0129\u0113\u012a\u0126\u00f2\u0106\u010e\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[9] = StringDecoder7.D("\u0463\u0482\u043e\u0482\u0461\u0473\u0443\u0446\u0453\u0444\u0454\u0451",
                                (byte) 28, 68);
                        encryptedStrings[10] = StringDecoder7.C("\u0459\u047d\u046d\u045a\u0487\u0471\u0460\u0460\u0488\u045d\u0458\u0451",
                                (byte) 28, 67);
                        encryptedStrings[11] = StringDecoder7.A("\u0124\u0132\u0125\u0133\u011f\u0112\u00fe\u0138\u00ea\u00f8\u012f\u0104\u0119\u0107\u012f\u00fa\u0118\u010e\u00f9\u0113\u0117\u011d\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[12] = StringDecoder7.B("\u010c\u011d\u011c\u0122\u0100\u0126\u00f5\u0115\u0112\u0107\u010a\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[13] = StringDecoder7.F("\u054b\u0544\u054d\u0506\u052c\u0554\u0521\u052b\u0511\u054e\u0545\u0554\u054a\u053b\u051e\u0512\u0562\u054a\u0553\u051d\u0522\u053e\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[14] = StringDecoder7.A("\u011e\u011b\u00ee\u010a\u0124\u011d\u0131\u00ff\u0101\u0125\u00f9\u00ff",
                                (byte) 28, 65);
                        encryptedStrings[15] = StringDecoder7.C("\u045d\u043b\u0457\u0464\u0477\u047a\u045a\u0447\u0467\u0449\u048a\u048d\u048c\u0486\u047b\u0481\u046c\u047b\u0465\u0464\u0480\u0482\u0456\u0492\u0462\u0488\u0488\u045a\u047c\u0476\u046d\u048f",
                                (byte) 28, 67);
                        encryptedStrings[16] = StringDecoder7.C("\u0479\u0454\u0464\u0459\u0458\u0464\u0485\u0452\u0482\u044b\u046c\u0480\u0449\u0464\u0491\u0443\u0468\u0489\u0484\u0488\u048c\u045f\u045c\u045d",
                                (byte) 28, 67);
                        encryptedStrings[17] = StringDecoder7.C("\u045d\u043b\u0457\u0464\u0477\u047a\u045a\u0447\u0467\u0449\u048a\u0475\u0461\u0441\u0461\u045e\u0460\u0484\u0475\u044e\u046b\u0453\u046b\u0499\u0491\u0475\u0486\u0469\u047e\u049d\u0471\u0458",
                                (byte) 28, 67);
                        encryptedStrings[18] = StringDecoder7.E("\u0503\u0541\u0510\u0520\u0535\u050e\u0512\u0511\u052b\u0555\u0549\u0520",
                                (byte) 28, 69);
                        encryptedStrings[19] = StringDecoder7.C("\u045d\u043b\u0457\u0464\u0477\u047a\u045a\u0447\u0467\u0449\u048c\u0479\u0480\u044e\u045a\u045c\u045d\u044a\u0491\u044e\u0481\u0480\u0485\u046d\u0451\u049c\u0494\u0476\u047f\u045c\u0495\u04a0",
                                (byte) 28, 67);
                        encryptedStrings[20] = StringDecoder7.C("\u047a\u0482\u0440\u0475\u043e\u0483\u047e\u046a\u0456\u0479\u0480\u0467\u0477\u047c\u0463\u0483\u0466\u047b\u048a\u0464\u048e\u0485\u045c\u045d",
                                (byte) 28, 67);
                        encryptedStrings[21] = StringDecoder7.E("\u052c\u050a\u0526\u0533\u0546\u0549\u0529\u0516\u0536\u0518\u0559\u0532\u0547\u0555\u0529\u0553\u051e\u0519\u0543\u0524\u0545\u054f\u055e\u0566\u0542\u0554\u0561\u0554\u0547\u0539\u056c\u054b",
                                (byte) 28, 69);
                        encryptedStrings[22] = StringDecoder7.A("\u0100\u00e3\u011f\u0103\u012d\u010c\u0108\u00f2\u012a\u00eb\u0102\u0134\u0126\u0114\u011b\u010b\u013e\u00f7\u010e\u013d\u0101\u0143\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[23] = StringDecoder7.D("\u045a\u044c\u047b\u0458\u0487\u047c\u047a\u0443\u0444\u0475\u0454\u047b\u045f\u048c\u044d\u0464\u045d\u0494\u047d\u046a\u0455\u045f\u045c\u045d",
                                (byte) 28, 68);
                        encryptedStrings[24] = StringDecoder7.C("\u045d\u043b\u0457\u0464\u0477\u047a\u045a\u0447\u0467\u0449\u048a\u0477\u0447\u045f\u045c\u045d\u0488\u0489\u046a\u0482\u048e\u046f\u045c\u045d",
                                (byte) 28, 67);
                        encryptedStrings[25] = StringDecoder7.D("\u044a\u046b\u0443\u0479\u0456\u0487\u0475\u0455\u0453\u047e\u044b\u0451",
                                (byte) 28, 68);
                        encryptedStrings[26] = StringDecoder7.F("\u0532\u0551\u050d\u0551\u0530\u0542\u0512\u0515\u0522\u0513\u0523\u0520",
                                (byte) 28, 70);
                        encryptedStrings[27] = StringDecoder7.C("\u0459\u047d\u046d\u045a\u0487\u0471\u0460\u0460\u0488\u045d\u0458\u0451",
                                (byte) 28, 67);
                        encryptedStrings[28] = StringDecoder7.F("\u0545\u0553\u0546\u0554\u0540\u0533\u051f\u0559\u050b\u0519\u0550\u0525\u053a\u0528\u0550\u051b\u0539\u052f\u051a\u0534\u0538\u053e\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[29] = StringDecoder7.E("\u0519\u0525\u0552\u050f\u054c\u0556\u0523\u0523\u0553\u054a\u053b\u0527\u055b\u054c\u0535\u055e\u052c\u0556\u0521\u0521\u053e\u0539\u0566\u0542\u0547\u0529\u0563\u0549\u0545\u0569\u052c\u055c\u0529\u056f\u056d\u0547\u0572\u0562\u055f\u0579\u0556\u0573\u0532\u0540",
                                (byte) 28, 69);
                        encryptedStrings[30] = StringDecoder7.D("\u043b\u047d\u044c\u0452\u0438\u0464\u047a\u0483\u0479\u048b\u0458\u0451",
                                (byte) 28, 68);
                        encryptedStrings[31] = StringDecoder7.F("\u0549\u0551\u050f\u0544\u050d\u0552\u054d\u0539\u0525\u0548\u054f\u0536\u0546\u054b\u0532\u0552\u0535\u054a\u0559\u0533\u055d\u0554\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[32] = StringDecoder7.E("\u0530\u050d\u0541\u0541\u0523\u0556\u0549\u0529\u0513\u0512\u0533\u0520",
                                (byte) 28, 69);
                        encryptedStrings[33] = StringDecoder7.D("\u043b\u0443\u0464\u0472\u0479\u0453\u0458\u0448\u047c\u0449\u0480\u047d\u0445\u047a\u0459\u048c\u0482\u048e\u046e\u0493\u0483\u0467\u0490\u048b\u0478\u0499\u0495\u0453\u0494\u0498\u0490\u0460\u04a0\u046e\u045a\u046f\u0476\u046f\u0493\u0467\u04a1\u0463\u04a8\u04a2\u0481\u048a\u048b\u0480\u047c\u049f\u04a7\u046d\u049f\u04a3\u0495\u046b\u04aa\u04a4\u04bb\u04ba\u048f\u04b8\u0488\u0494",
                                (byte) 28, 68);
                        encryptedStrings[34] = StringDecoder7.A("\u00f0\u010b\u0113\u0123\u0120\u0122\u00fe\u0106\u0126\u00f7\u0124\u00ff",
                                (byte) 28, 65);
                        encryptedStrings[35] = StringDecoder7.D("\u0442\u045d\u0465\u0475\u0472\u0474\u0450\u0458\u0478\u0449\u0476\u0451",
                                (byte) 28, 68);
                        encryptedStrings[36] = StringDecoder7.F("\u0511\u052c\u0534\u0544\u0541\u0543\u051f\u0527\u0547\u0518\u0545\u0520",
                                (byte) 28, 70);
                        encryptedStrings[37] = StringDecoder7.E("\u0511\u052c\u0534\u0544\u0541\u0543\u051f\u0527\u0547\u0518\u0545\u0520",
                                (byte) 28, 69);
                        encryptedStrings[38] = StringDecoder7.C("\u0442\u045d\u0465\u0475\u0472\u0474\u0450\u0458\u0478\u0449\u0476\u0451",
                                (byte) 28, 67);
                        encryptedStrings[39] = StringDecoder7.A("\u0121\u00ff\u011f\u0134\u011d\u00ef\u00ff\u0125\u0119\u00f3\u0119\u011c\u0138\u0110\u013e\u00fc\u013b\u00fa\u010c\u012e\u0131\u0133\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[40] = StringDecoder7.C("\u0438\u0461\u0441\u0455\u045f\u045d\u0486\u0483\u0464\u0485\u0454\u0446\u0446\u047e\u0458\u045a\u0463\u048a\u0468\u0453\u0485\u048e\u048b\u0453\u0459\u044d\u047d\u0474\u046b\u045f\u048b\u045c\u047d\u0499\u046c\u0482\u0480\u0499\u04a9\u048a\u0499\u049b\u0484\u0497\u046d\u048c\u049e\u048c\u0488\u046b\u047c\u046c\u04aa\u04b5\u047c\u047d",
                                (byte) 28, 67);
                        encryptedStrings[41] = StringDecoder7.A("\u012a\u012c\u00ed\u011c\u00ee\u012a\u010c\u012b\u0132\u00eb\u0134\u00ff",
                                (byte) 28, 65);
                        encryptedStrings[42] = StringDecoder7.F("\u0549\u0540\u054f\u054e\u0534\u0550\u0520\u052a\u0518\u0547\u0559\u0526\u0515\u0549\u051d\u0537\u0538\u053e\u055f\u0521\u0524\u0534\u053c\u0557\u0523\u0559\u0523\u054c\u056e\u052d\u0562\u0571\u0569\u053a\u0562\u0569\u0551\u056e\u054a\u0555\u0531\u0558\u0543\u0556\u0554\u056c\u0548\u0576\u0571\u054f\u055c\u0542\u055d\u0584\u054b\u054c",
                                (byte) 28, 70);
                        encryptedStrings[43] = StringDecoder7.C("\u0477\u0464\u0471\u0464\u045d\u0446\u0468\u048a\u0466\u0466\u045c\u0451",
                                (byte) 28, 67);
                        encryptedStrings[44] = StringDecoder7.C("\u043a\u0476\u045e\u0471\u0442\u0475\u0476\u0466\u0485\u048a\u0443\u0451",
                                (byte) 28, 67);
                        encryptedStrings[45] = StringDecoder7.B("\u00e6\u010b\u00fc\u011b\u0107\u010d\u00ec\u0111\u00f1\u0135\u012e\u0139\u00f2\u0129\u0111\u0135\u0117\u011b\u0122\u00f5\u0104\u011d\u010a\u010b",
                                (byte) 28, 66);
                        encryptedStrings[46] = StringDecoder7.D("\u047c\u0464\u0455\u0452\u045f\u0462\u0442\u0451\u0462\u048c\u0477\u0447\u0489\u0448\u0461\u044d\u046a\u0450\u048c\u046e\u0480\u046f\u0480\u0486\u048b\u049b\u0478\u0490\u046a\u0487\u046d\u04a1\u046d\u0481\u0460\u0491\u047f\u0461\u0487\u049e\u0465\u047d\u04a9\u0498\u0483\u046d\u04a1\u047b\u046d\u04b2\u04b2\u047d\u04b5\u048f\u047c\u047d",
                                (byte) 28, 68);
                        encryptedStrings[47] = StringDecoder7.D("\u047f\u0460\u0471\u0472\u0440\u0476\u0485\u0457\u0485\u0478\u0486\u0451",
                                (byte) 28, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0434\u045b\u0455\u046f\u0457\u0486\u0468\u0472\u0457\u0467\u045c\u0444\u0440\u0481\u0486\u044e\u0463\u047b\u0493\u0488\u0473\u045f\u045c\u045d",
                                (byte) 28, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u043a\u0473\u0482\u046d\u0477\u0440\u045d\u045b\u0460\u045a\u0481\u045c\u0482\u046e\u047d\u0482\u048f\u045b\u0482\u0455\u046c\u044e\u0486\u048a\u049b\u0494\u0467\u048f\u046e\u045b\u0497\u0473\u048d\u0499\u048e\u047c\u0461\u047a\u0498\u0491\u0473\u0494\u0480\u0471",
                                (byte) 28, 67);
                        encryptedStrings[2] = StringDecoder7.F("\u0551\u0510\u054d\u0513\u0555\u052e\u0552\u0522\u0513\u052d\u0545\u051b\u052f\u0518\u0547\u053f\u054f\u0542\u0563\u055a\u0565\u053e\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u052c\u050a\u0526\u0533\u0546\u0549\u0529\u0516\u0536\u0518\u0559\u0554\u0519\u055b\u0559\u054f\u0550\u055e\u051b\u0539\u0534\u0554\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u0472\u0470\u0483\u043e\u0476\u0450\u0452\u0442\u0480\u048c\u045c\u0451",
                                (byte) 28, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u044c\u0440\u0470\u047c\u0444\u0465\u0463\u043f\u045b\u045c\u0446\u0468\u047a\u0490\u0463\u0449\u0480\u045d\u0469\u046c\u044e\u045f\u045c\u045d",
                                (byte) 28, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0470\u044e\u0436\u0445\u0472\u043e\u0450\u0475\u047d\u045d\u0464\u045a\u0460\u0483\u0450\u0443\u045e\u045e\u046d\u0485\u0460\u0485\u045c\u045d",
                                (byte) 28, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u00e2\u0124\u00fd\u0125\u0111\u0109\u0126\u0126\u00ef\u010d\u0136\u00f5\u012e\u0117\u013a\u010b\u0128\u0109\u0121\u0110\u0143\u010d\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[8] = StringDecoder7.E("\u050a\u051b\u054c\u0552\u0507\u054e\u0555\u0518\u0552\u052d\u052f\u0520",
                                (byte) 28, 69);
                        encryptedStrings[9] = StringDecoder7.F("\u0511\u0521\u0520\u052a\u053f\u0531\u0551\u0514\u0552\u0536\u0533\u0520",
                                (byte) 28, 70);
                        encryptedStrings[10] = StringDecoder7.D("\u045a\u0459\u043c\u046d\u0476\u0460\u047f\u0472\u0460\u0485\u0459\u0448\u046e\u046d\u045e\u0466\u045a\u046e\u0484\u048c\u0476\u0495\u045c\u045d",
                                (byte) 28, 68);
                        encryptedStrings[11] = StringDecoder7.C("\u0476\u0484\u0477\u0485\u0471\u0464\u0450\u048a\u043c\u044a\u047f\u046c\u048a\u0485\u045d\u045f\u045d\u044e\u044c\u046c\u0451\u046f\u045c\u045d",
                                (byte) 28, 67);
                        encryptedStrings[12] = StringDecoder7.A("\u010d\u011d\u0128\u00ff\u0100\u010b\u011e\u0125\u0131\u012d\u0138\u00ff",
                                (byte) 28, 65);
                        encryptedStrings[13] = StringDecoder7.C("\u047c\u0475\u047e\u0437\u045d\u0485\u0452\u045c\u0442\u047f\u0476\u0480\u0440\u0464\u0462\u0464\u044c\u047c\u0474\u048d\u0492\u045f\u045c\u045d",
                                (byte) 28, 67);
                        encryptedStrings[14] = StringDecoder7.B("\u011d\u010d\u00fa\u0105\u00eb\u012c\u0136\u0110\u012c\u012e\u0128\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[15] = StringDecoder7.F("\u052c\u050a\u0526\u0533\u0546\u0549\u0529\u0516\u0536\u0518\u0559\u055c\u055b\u0555\u054a\u0550\u053b\u054a\u0534\u0533\u054f\u0542\u0541\u0535\u0535\u0529\u054b\u0565\u053a\u054e\u0562\u0569",
                                (byte) 28, 70);
                        encryptedStrings[16] = StringDecoder7.D("\u0479\u0454\u0464\u0459\u0458\u0464\u0485\u0452\u0482\u044b\u046c\u048d\u046e\u0464\u045e\u046f\u0463\u0473\u0495\u0487\u045f\u0495\u045c\u045d",
                                (byte) 28, 68);
                        encryptedStrings[17] = StringDecoder7.E("\u052c\u050a\u0526\u0533\u0546\u0549\u0529\u0516\u0536\u0518\u0559\u0544\u0530\u0510\u0530\u052d\u052f\u0553\u0544\u051d\u053a\u0520\u055e\u0566\u0522\u055a\u0559\u055e\u0569\u056a\u0538\u052d",
                                (byte) 28, 69);
                        encryptedStrings[18] = StringDecoder7.A("\u012f\u0132\u00fe\u0134\u0133\u00fe\u00ff\u0115\u00f0\u00f1\u0133\u0136\u013d\u012d\u00f0\u012c\u0133\u00fe\u0141\u011b\u0111\u011d\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[19] = StringDecoder7.B("\u010b\u00e9\u0105\u0112\u0125\u0128\u0108\u00f5\u0115\u00f7\u013a\u0127\u012e\u00fc\u0108\u010a\u010b\u00f8\u013f\u00fc\u012f\u0126\u0132\u00fe\u0127\u013c\u0103\u0124\u011c\u0147\u0147\u014a",
                                (byte) 28, 66);
                        encryptedStrings[20] = StringDecoder7.F("\u0549\u0551\u050f\u0544\u050d\u0552\u054d\u0539\u0525\u0548\u054d\u052a\u0515\u052a\u051d\u055d\u051a\u052c\u0531\u053a\u052d\u0564\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[21] = StringDecoder7.E("\u052c\u050a\u0526\u0533\u0546\u0549\u0529\u0516\u0536\u0518\u0559\u0532\u0547\u0555\u0529\u0553\u051e\u0519\u0543\u0524\u0545\u053f\u053c\u055c\u0564\u053a\u055c\u0539\u056e\u053f\u0543\u0528",
                                (byte) 28, 69);
                        encryptedStrings[22] = StringDecoder7.D("\u0452\u0435\u0471\u0455\u047f\u045e\u045a\u0444\u047c\u043d\u0454\u044b\u0464\u0462\u0447\u046e\u0484\u047e\u0495\u0473\u046e\u0485\u045c\u045d",
                                (byte) 28, 68);
                        encryptedStrings[23] = StringDecoder7.F("\u0529\u051b\u054a\u0527\u0556\u054b\u0549\u0512\u0513\u0544\u0526\u0559\u055e\u054b\u053b\u0533\u051b\u0519\u0539\u0543\u052f\u0546\u0566\u055a\u0555\u055f\u055c\u0567\u0560\u0546\u054a\u0542",
                                (byte) 28, 70);
                        encryptedStrings[24] = StringDecoder7.B("\u010b\u00e9\u0105\u0112\u0125\u0128\u0108\u00f5\u0115\u00f7\u013a\u0136\u0138\u00f4\u0118\u0120\u0118\u010c\u013a\u013a\u011f\u010f\u0132\u0110\u0137\u013e\u0121\u011b\u0138\u0129\u0146\u013b",
                                (byte) 28, 66);
                        encryptedStrings[25] = StringDecoder7.A("\u00e7\u00ec\u00fc\u0105\u00fe\u0136\u0128\u0100\u0127\u0127\u0130\u00ff",
                                (byte) 28, 65);
                        encryptedStrings[26] = StringDecoder7.D("\u046e\u0473\u043a\u0460\u0483\u0457\u047a\u0454\u0459\u044a\u0458\u0451",
                                (byte) 28, 68);
                        encryptedStrings[27] = StringDecoder7.F("\u054e\u053d\u0526\u0552\u0524\u0532\u0531\u0558\u052d\u0536\u051a\u051c\u051b\u055c\u0527\u054f\u051d\u053a\u0533\u054e\u0523\u0554\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[28] = StringDecoder7.A("\u0124\u0132\u0125\u0133\u011f\u0112\u00fe\u0138\u00ea\u00f8\u012c\u010b\u0137\u00f7\u012b\u013e\u013f\u0100\u0135\u010c\u0101\u0143\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[29] = StringDecoder7.F("\u0519\u0525\u0552\u050f\u054c\u0556\u0523\u0523\u0553\u054a\u053b\u0527\u055b\u054c\u0535\u055e\u052c\u0556\u0521\u0521\u053e\u0539\u0566\u0542\u0547\u0529\u0563\u0549\u0545\u0569\u052c\u055c\u0540\u0524\u055c\u056b\u056b\u0550\u0569\u0542\u0557\u0551\u0536\u0540",
                                (byte) 28, 70);
                        encryptedStrings[30] = StringDecoder7.F("\u051b\u051a\u0541\u0527\u050f\u0515\u052b\u0520\u0516\u0545\u0512\u0520",
                                (byte) 28, 70);
                        encryptedStrings[31] = StringDecoder7.F("\u0549\u0551\u050f\u0544\u050d\u0552\u054d\u0539\u0525\u0548\u0550\u0539\u055d\u054c\u0516\u053d\u051c\u051b\u054b\u0537\u0556\u052e\u052b\u052c",
                                (byte) 28, 70);
                        encryptedStrings[32] = StringDecoder7.F("\u0544\u0553\u0523\u052d\u0530\u052a\u050e\u0522\u0511\u0545\u0512\u0520",
                                (byte) 28, 70);
                        encryptedStrings[33] = StringDecoder7.F("\u050a\u0512\u0533\u0541\u0548\u0522\u0527\u0517\u054b\u0518\u054f\u054c\u0514\u0549\u0528\u055b\u0551\u055d\u053d\u0562\u0552\u0536\u055f\u055a\u0547\u0568\u0564\u0522\u0563\u0567\u055f\u052f\u056f\u053d\u0529\u053e\u0545\u053e\u0562\u0536\u0570\u0532\u0577\u0571\u0550\u0559\u055a\u054f\u054b\u056e\u0576\u053c\u056e\u0566\u0583\u057e\u0566\u0549\u055a\u0561\u0559\u0565\u054c\u0561",
                                (byte) 28, 70);
                        encryptedStrings[34] = StringDecoder7.F("\u0503\u0547\u052b\u0553\u0526\u0540\u054b\u0529\u0549\u0510\u0549\u0520",
                                (byte) 28, 70);
                        encryptedStrings[35] = StringDecoder7.B("\u00e9\u012c\u010b\u0109\u012e\u0104\u011f\u00f4\u0112\u012b\u0102\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[36] = StringDecoder7.C("\u047f\u0463\u043e\u0450\u0452\u0442\u0469\u045a\u0474\u046a\u0476\u0451",
                                (byte) 28, 67);
                        encryptedStrings[37] = StringDecoder7.B("\u0131\u00f1\u0127\u010f\u0133\u0112\u0133\u00f6\u00f2\u00ef\u0128\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[38] = StringDecoder7.D("\u0434\u0478\u0475\u0465\u0487\u0463\u0488\u0444\u0455\u0469\u047a\u0451",
                                (byte) 28, 68);
                        encryptedStrings[39] = StringDecoder7.E("\u0542\u0520\u0540\u0555\u053e\u0510\u0520\u0546\u053a\u0514\u0537\u054b\u0550\u053e\u051c\u0537\u055c\u0533\u0535\u0541\u055e\u053e\u052b\u052c",
                                (byte) 28, 69);
                        encryptedStrings[40] = StringDecoder7.E("\u0507\u0530\u0510\u0524\u052e\u052c\u0555\u0552\u0533\u0554\u0523\u0515\u0515\u054d\u0527\u0529\u0532\u0559\u0537\u0522\u0554\u055d\u055a\u0522\u0528\u051c\u054c\u0543\u053a\u052e\u055a\u052b\u054c\u0568\u053b\u0551\u054f\u0568\u0578\u0559\u0568\u056a\u0553\u0574\u0539\u0534\u055b\u0573\u0554\u0561\u0571\u057f\u0557\u0584\u054b\u054c",
                                (byte) 28, 69);
                        encryptedStrings[41] = StringDecoder7.B("\u00e7\u00e7\u0112\u012b\u0131\u00ee\u012d\u0136\u010f\u010e\u0112\u00ff",
                                (byte) 28, 66);
                        encryptedStrings[42] = StringDecoder7.E("\u0549\u0540\u054f\u054e\u0534\u0550\u0520\u052a\u0518\u0547\u0559\u0526\u0515\u0549\u051d\u0537\u0538\u053e\u055f\u0521\u0524\u0534\u053c\u0557\u0523\u0559\u0523\u054c\u056e\u052d\u0562\u0571\u0569\u053a\u0562\u0569\u0551\u056e\u054a\u0555\u0531\u0558\u0544\u0568\u0550\u0550\u0575\u0548\u0561\u057b\u0539\u056f\u0584\u0574\u054b\u054c",
                                (byte) 28, 69);
                        encryptedStrings[43] = StringDecoder7.A("\u0109\u010b\u00e4\u0106\u0107\u00eb\u0126\u00f1\u012f\u0106\u0125\u012c\u0130\u00ef\u0116\u00fe\u0108\u0129\u0119\u0122\u011a\u010d\u010a\u010b",
                                (byte) 28, 65);
                        encryptedStrings[44] = StringDecoder7.D("\u0461\u043f\u044f\u0458\u0451\u0440\u0485\u0473\u047a\u0461\u046c\u044b\u047c\u0485\u048b\u045f\u0472\u044d\u0490\u045e\u0448\u0495\u045c\u045d",
                                (byte) 28, 68);
                        encryptedStrings[45] = StringDecoder7.E("\u0507\u052c\u051d\u053c\u0528\u052e\u050d\u0532\u0512\u0556\u054d\u052b\u054a\u0552\u0539\u053d\u0552\u053f\u0542\u0523\u0545\u0561\u0553\u0522\u0555\u0542\u0529\u0562\u055b\u0543\u0538\u0563",
                                (byte) 28, 69);
                        encryptedStrings[46] = StringDecoder7.A("\u012a\u0112\u0103\u0100\u010d\u0110\u00f0\u00ff\u0110\u013a\u0125\u00f5\u0137\u00f6\u010f\u00fb\u0118\u00fe\u013a\u011c\u012e\u011d\u012e\u0134\u0139\u0149\u0126\u013e\u0118\u0135\u011b\u014f\u011b\u012f\u010e\u013f\u012d\u010f\u0135\u014c\u0113\u012b\u0155\u012b\u0154\u015b\u0136\u014d\u0118\u011a\u0152\u012e\u014c\u0163\u012a\u012b",
                                (byte) 28, 65);
                        encryptedStrings[47] = StringDecoder7.F("\u0511\u0522\u0513\u052a\u0512\u0544\u0523\u0530\u052c\u054a\u051a\u0520",
                                (byte) 28, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u043e\u044b\u043a\u043f\u045a\u0446\u0484\u047c\u0456\u043d\u047c\u046a\u044b\u047d\u0462\u0448\u0471\u048d\u048b\u046e\u044e\u0485\u045c\u045d",
                                (byte) 28, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u046f\u0460\u0481\u0479\u0470\u0457\u0442\u047d\u0485\u0445\u0476\u0489\u048c\u047e\u045c\u0482\u044f\u0490\u0494\u044b\u0485\u046f\u045c\u045d",
                                (byte) 28, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the cipher setup leave this method unwrapped,
            // even though it declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Uses a single read call and throws IllegalArgumentException unless that one call returns
     * exactly length bytes. It therefore relies on a stream such as ByteArrayInputStream that
     * hands over all available bytes at once. A length of 0 returns an empty array. At end of
     * stream with length > 0, read returns -1 and the check throws. A negative length throws
     * NegativeArraySizeException.
     */
    public static byte[] readFully(InputStream stream, int length) throws IOException {
        byte[] buffer = new byte[length];
        int read = stream.read(buffer);
        if (read != length) {
            throw new IllegalArgumentException(lookupString0(stringId0, stringKey0 ^ stringMix0)
                    + length + lookupString1(stringId1, stringKey1 ^ stringMix1) + read);
        } else {
            return buffer;
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every stringMix is 4, so a caller that passed key ^ mix has that bit flipped back here.
        // Mixed and unmixed call sites using the same stringKey therefore end up with different
        // DES keys.
        long desKey = key ^ 4L ^ 0x6a5d899e2244a029L;
        // The cache is keyed by index alone. The first key used for an index fixes the string, and
        // later calls return it whatever key they pass. There is no lock: two threads missing the
        // cache at once both decrypt and both store, and with equal keys they store equal strings.
        // index must lie in 0–47, the size of both tables.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (64 + 5), 83,
                        (byte) (32 + 15), (byte) (49 + 18), (byte) (27 + 39), (byte) (61 + 6), (byte) (45 + 2),
                        (byte) (18 + 62), (byte) (40 + 35), (byte) (49 + 18), (byte) (46 + 37), (byte) (51 + 2),
                        (byte) (44 + 36), (byte) (86 + 11), 100, (byte) (92 + 8), (byte) (89 + 16), (byte) (82 + 28),
                        (byte) (98 + 5)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (42 + 27), (byte) (15 + 68)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException, and the original exception is not kept as its cause.
                throw new RuntimeException(StringDecoder7.B("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04ce\u04d5\u04d5\u04b9\u04c7\u04d1\u04c6\u04d2\u04b1\u04b7\u04e0",
                        (byte) 63, 66));
            }

            // The key bytes are split the same way as in initStrings2, most significant byte
            // first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }

            // 2 is Cipher.DECRYPT_MODE. A new Cipher is created for each string not yet cached, so
            // no Cipher instance is shared between threads.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, then read as UTF-8. If init or doFinal
            // throws, the checked exception reaches the caller, nothing is cached, and the next
            // call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    protected ConfigFile createQuery(String tableName) {
        // defaultConfigFlag is 0, so the flag passed is false. defaultConfigOption is 2^28 rotated
        // right by 28, which is 1, so copy defaults is on.
        ConfigFile config = new ConfigFile(tableName,
                new File(this.dataFolder() + File.separator + lookupString2(stringId2, stringKey2 ^ stringMix2)), defaultConfigFlag != 0);
        config.setCopyDefaults(defaultConfigOption != 0);
        return config;
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // tableName is an instance field set before the blob is parsed, so the error below names
        // the row being parsed. After processRow returns it keeps the last row's value.
        this.tableName = rs.getString(lookupString3(stringId3, stringKey3 ^ stringMix3));
        byte[] data = rs.getBytes(lookupString4(stringId4, stringKey4 ^ stringMix4));
        // An empty blob is skipped without a message. No account is added, and tableName keeps the
        // value just read.
        if (data.length == 0) {
            return;
        }

        String storedHash;
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data))) {
            // The blob starts with an eight-byte big-endian long format id. Math.toIntExact throws
            // ArithmeticException when the id is outside int range. That exception is not an
            // IOException, so it leaves processRow without the row name attached.
            int formatId = Math.toIntExact(stream.readLong());
            DataFormat format = DataFormat.fromId(formatId);
            // An unknown id only logs a warning and skips the row. logArgumentCount is 0, so the
            // warning gets an empty argument array.
            if (format == null) {
                Logger2.warn(lookupString5(stringId5, stringKey5)
                        + this.onCommand.getName() + lookupString6(stringId6, stringKey6) + formatId, new Object[logArgumentCount]);
                return;
            }

            // Branches on the position of the constant in the DataFormat declaration, not on
            // formatId. Reordering or inserting constants in DataFormat therefore moves rows into
            // other branches, and an ordinal above 9 reaches the default and throws.
            switch (format.ordinal()) {
                case 0:
                case 1:
                case 2:
                case 5:
                    // After the 8-byte id, available() is the number of bytes left, so the rest of
                    // the blob is read as UTF-8. A blob of exactly 8 bytes gives an empty hash.
                    storedHash = new String(readFully(stream, stream.available()), StandardCharsets.UTF_8);
                    break;
                case 3:
                case 4: {
                    String payload = new String(readFully(stream, stream.available()), StandardCharsets.UTF_8);
                    storedHash = lookupString7(stringId7 & stringMask7, stringKey7) + format.label
                            + lookupString8(stringId8, stringKey8 ^ stringMix8) + payload;
                    break;
                }
                case 6:
                case 9: {
                    // Re-reads the whole buffer, including the format prefix.
                    stream.reset();
                    // The buffer is never marked, so reset() returns the ByteArrayInputStream to
                    // offset 0 and available() counts every byte, including the 8-byte id. The
                    // encoding has no '=' padding, so 10 bytes give 14 characters instead of 16.
                    String encoded = Base64.getEncoder().withoutPadding().encodeToString(readFully(stream, stream.available()));
                    storedHash = lookupString9(stringId9, stringKey9 ^ stringMix9) + encoded;
                    break;
                }
                case 7:
                case 8: {
                    // readUTF reads a two-byte length followed by modified UTF-8. A truncated or
                    // malformed value raises EOFException or UTFDataFormatException; both are
                    // IOExceptions and are turned into the IllegalArgumentException below.
                    String first = stream.readUTF();
                    String second = stream.readUTF();
                    storedHash = lookupString10(stringId10, stringKey10 ^ stringMix10) + format.label
                            + lookupString11(stringId11 & stringMask11, stringKey11) + first + lookupString12(stringId12, stringKey12) + second;
                    break;
                }
                default:
                    throw new UnsupportedOperationException(lookupString13(stringId13 & stringMask13, stringKey13)
                            + format + lookupString14(stringId14, stringKey14 ^ stringMix14));
            }
        } catch (IOException e) {
            // Any IOException while decoding becomes an IllegalArgumentException naming the row,
            // including a blob shorter than the 8-byte id. The original exception is not attached
            // as the cause.
            throw new IllegalArgumentException(lookupString15(stringId15 & stringMask15, stringKey15) + this.tableName);
        }

        // The flag and UUID are read only after the blob decoded, so a row that failed decoding
        // never reaches either add method. Linked rows pass null for the two extra fields.
        boolean linked = rs.getBoolean(lookupString16(stringId16, stringKey16 ^ stringMix16));
        UUID uuid = UuidUtils.parseUuid(rs.getString(lookupString17(stringId17, stringKey17)));
        if (linked) {
            this.addLinkedAccount(this.tableName, storedHash, (String) null, uuid, (UUID) null);
        } else {
            this.addAccount(this.tableName, storedHash, null, uuid);
        }

    }

    @Override
    protected void runQuery(ConfigFile config) {
        // Uses Locale.ROOT so that matching does not depend on the default locale; a Turkish
        // locale, for instance, would lower-case 'I' to a dotless i. The second argument is the
        // fallback when the key is missing.
        String storageType = config.getString(lookupString18(stringId18, stringKey18), lookupString19(stringId19, stringKey19 ^ stringMix19)).toLowerCase(Locale.ROOT);
        // dataDir is used only by the embedded case.
        File dataDir = new File(this.dataFolder(), lookupString20(stringId20 & stringMask20, stringKey20));
        ConfigFile databaseConfig = new ConfigFile(lookupString21(stringId21, stringKey21),
                new File(this.dataFolder() + File.separator + lookupString22(stringId22, stringKey22 ^ stringMix22)), databaseConfigFlag != 0);
        // databaseConfigFlag is 0 and databaseConfigOption is 1, which gives the same flag and
        // copy-defaults settings as createQuery.
        databaseConfig.setCopyDefaults(databaseConfigOption != 0);
        String typeKey = storageType;
        int storageIndex = unmatchedStorageIndex;
        // A String switch done in two steps: hashCode picks the case and equals confirms it, so
        // another name with a colliding hash still stays unmatched. Hash 3274 appears only here
        // and leads to the embedded store.
        switch (typeKey.hashCode()) {
            case -2105481388:
                if (typeKey.equals(lookupString23(stringId23, stringKey23 ^ stringMix23))) {
                    storageIndex = thirdRemoteStorageIndex;
                }
                break;
            case 3274:
                if (typeKey.equals(lookupString24(stringId24, stringKey24 ^ stringMix24))) {
                    storageIndex = embeddedStorageIndex;
                }
                break;
            case 104382626:
                if (typeKey.equals(lookupString25(stringId25 & stringMask25, stringKey25))) {
                    storageIndex = firstRemoteStorageIndex;
                }
                break;
            case 839186932:
                if (typeKey.equals(lookupString26(stringId26 & stringMask26, stringKey26))) {
                    storageIndex = secondRemoteStorageIndex;
                }
                break;
            default:
                break;
        }

        // The case numbers equal the index constants from the static block. When nothing matched,
        // storageIndex is -1, which goes to the default and throws with the configured type in the
        // message.
        switch (storageIndex) {
            case 0:
                // The embedded store gets a file under dataDir and an empty Properties. None of
                // the host, user or port keys are read on this path.
                this.database = MysqlConnector.create(this.plugin, ConfigSource.LOCAL,
                        new File(dataDir, lookupString27(stringId27 & stringMask27, stringKey27) + File.separator + lookupString28(stringId28, stringKey28 ^ stringMix28)),
                        new Properties(), lookupString29(stringId29, stringKey29 ^ stringMix29), null);
                break;
            case 1:
            case 2:
            case 3: {
                String host = config.getString(lookupString30(stringId30, stringKey30), lookupString31(stringId31, stringKey31 ^ stringMix31));
                String user = config.getString(lookupString32(stringId32, stringKey32 ^ stringMix32), lookupString33(stringId33, stringKey33 ^ stringMix33));
                String password = config.getString(lookupString34(stringId34, stringKey34), lookupString35(stringId35, stringKey35));
                String databaseName = config.getString(lookupString36(stringId36 & stringMask36, stringKey36), lookupString37(stringId37, stringKey37));
                // The property lines come from the second config file. Host, user, password,
                // database name and port all come from config.
                List propertyLines = databaseConfig.getStringList(lookupString38(stringId38, stringKey38));
                // defaultPort is 0. Unless config holds a positive port, host is used unchanged; a
                // port of 3306 is appended after the looked-up separator.
                int port = config.getInt(lookupString39(stringId39, stringKey39 ^ stringMix39), defaultPort);
                if (port > 0) {
                    host = host + lookupString40(stringId40, stringKey40 ^ stringMix40) + port;
                }

                Properties properties = new Properties();
                propertyLines.forEach((Consumer<String>) line -> {
                    // String.split treats the looked-up separator as a regular expression.
                    // propertyPartCount is 2 (256 rotated right by 7), propertyNameIndex is 0 and
                    // propertyValueIndex is 1 (32768 rotated right by 15). Only lines that split
                    // into exactly two parts are kept. A value that itself contains the separator
                    // is dropped, and so is an empty value, because split discards the trailing
                    // empty part. When a name repeats, the later line wins.
                    String[] parts = line.split(lookupString41(stringId41 & stringMask41, stringKey41));
                    if (parts.length == propertyPartCount) {
                        properties.setProperty(parts[propertyNameIndex], parts[propertyValueIndex]);
                    }
                });
                String driverKey = storageType;
                int driverIndex = unmatchedDriverIndex;
                // This switch must accept the same three names as the first one. The pairs are
                // hash 104382626 → storage 1 → driver 0, 839186932 → 2 → 1, and -2105481388 → 3 →
                // 2. A name that reached case 1–3 but matches nothing here keeps driverIndex -1
                // and returns with this.database left as it was.
                switch (driverKey.hashCode()) {
                    case -2105481388:
                        if (driverKey.equals(lookupString42(stringId42, stringKey42))) {
                            driverIndex = thirdDriverIndex;
                        }
                        break;
                    case 104382626:
                        if (driverKey.equals(lookupString43(stringId43 & stringMask43, stringKey43))) {
                            driverIndex = firstDriverIndex;
                        }
                        break;
                    case 839186932:
                        if (driverKey.equals(lookupString44(stringId44, stringKey44 ^ stringMix44))) {
                            driverIndex = secondDriverIndex;
                        }
                        break;
                    default:
                        break;
                }

                // Every branch returns, and that matters: the enclosing case 1–3 block has no
                // break, so leaving this switch normally would fall into the outer default and
                // throw.
                switch (driverIndex) {
                    case 0:
                        this.database = SessionStore.connect(this.plugin,
                                EndpointConfig.parse(host, databaseName, user, password, properties, ConfigDefaults.SESSION.driver()));
                        return;
                    case 1:
                        this.database = MysqlProviderFactory.connect(this.plugin,
                                EndpointConfig.parse(host, databaseName, user, password, properties, ConfigDefaults.MYSQL.driver()));
                        return;
                    case 2:
                        this.database = PoolConfig.connect(this.plugin,
                                EndpointConfig.parse(host, databaseName, user, password, properties, ConfigDefaults.POOL.driver()));
                        return;
                    default:
                        return;
                }
            }
            default:
                throw new UnsupportedOperationException(lookupString45(stringId45, stringKey45 ^ stringMix45) + storageType);
        }

    }

    // Bootstrap for the string lookup call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic uses a fixed name and descriptor, so the name argument appears only in the
        // error message below. Every lookupString site gets the same target, adapted by asType to
        // the type it asked for. Because the call site is a MutableCallSite and callers read
        // getTarget() on each call, a replaced target takes effect at the next lookup.
        try {
            return new MutableCallSite(lookup.findStatic(DataStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00f9\u011b\u011d\u00fd\u0121\u0140\u0138\u014e\u013a\u0109\u0147\u013d\u014b\u0145\u010e\u0133\u0155\u0154\u014c\u0152\u014c\u0121",
                    (byte) 41, 65), DataStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the failure is kept as the
            // cause.
            throw new RuntimeException(StringDecoder7.B("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u04a2\u04a9\u04a9\u048d\u049b\u04a5\u049a\u04a6\u0485\u048b\u04b4\u0127",
                    (byte) 41, 66) + name
                    + StringDecoder7.D("\u046a", (byte) 41, 68)
                    + type.toString(), e);
        }
    }

    public DataStore(PluginHost host) {
        // Both lookups run during construction, so linking and decrypting these strings happens
        // here, and a linkage failure escapes the constructor.
        super(host, SqlTableNames.DEFAULT, lookupString46(stringId46 & stringMask46, stringKey46), lookupString47(stringId47, stringKey47));
    }

    /**
     * The generic cast is erased, so any throwable, checked ones included, is thrown unchanged.
     * The RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees
     * the path end; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupString0(int id, long key) {
        // Cell 0 belongs to this method and cell 1 to linkHandle. lookupStringN for N ≥ 1 uses
        // cell N + 1, up to cell 48 for lookupString47.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Concurrent first calls may each build a site, but keep installs only the first
                // one and returns whichever is stored, so all callers share one site. A
                // LinkageError is stored the same way, so every later call throws that error again
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type (int, long) → String, including the (String)
            // cast. linkType1 supplies that type and site() checks it. Changing either side raises
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Whatever the target throws is rethrown unwrapped, checked exceptions included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle is resolved once into cell 1. A reflective failure is converted by
     * failure() into the matching LinkageError and cached like a failed site.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DataStore.class, "c", linkType0()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the signature of c, (Lookup, String, MethodType) → Object, exactly, or findStatic
     * fails with NoSuchMethodException.
     */
    private static MethodType linkType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the types the lookup methods use with invokeExact, (int, long) → String.
     */
    private static MethodType linkType1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupString1(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString2(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString3(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString4(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString5(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString6(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString7(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString8(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString9(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString10(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString11(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e95", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString12(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e98", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString13(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9e", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString14(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea1", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString15(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea4", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString16(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea7", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString17(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eaa", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString18(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString19(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString20(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString21(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString22(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString23(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e98", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString24(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString25(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString26(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e95", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString27(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString28(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9e", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString29(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea1", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString30(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea4", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString31(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea7", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString32(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eaa", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString33(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ead", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString34(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eb0", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString35(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eb3", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString36(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eb6", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString37(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eb9", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString38(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ebc", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString39(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ebf", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString40(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ec2", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString41(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString42(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ecb", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString43(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ec5", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString44(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ec8", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString45(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ece", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString46(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString47(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per cell.
    private static final class CallSiteLinkage {
        /**
         * There are 49 cells: one for the bootstrap handle in linkHandle plus one for each of
         * lookupString0 through lookupString47.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(49);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the new instance only into an empty cell. A thread that loses
            // the race discards its own instance and gets the winner from the get that follows.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown on every call, and it is the same LinkageError instance each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments must be (lookup, name, type), and arguments[2] is compared with the target's
         * type. A bootstrap that returns a site of another type is therefore rejected here rather
         * than at invokeExact. Errors pass through unchanged; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // ClassCastException and WrongMethodTypeException are not Errors, so the catch
                    // below wraps both in BootstrapMethodError.
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only bootstraps with at least two parameters whose first is a Lookup.
         * arguments[2] is the expected class, and the result passes through an identity handle of
         * that class, so a value of another type fails there and is wrapped as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
         * IncompatibleClassChangeError for anything else. The three checked types are disjoint, so
         * at most one override applies.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
                // itself. Each error here was built with a message only, so initCause succeeds.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Works like rethrow: the erased cast throws any throwable unchanged and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
