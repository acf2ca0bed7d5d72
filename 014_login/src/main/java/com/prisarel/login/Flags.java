/*
 * Keeps one value per key and per reader in a static two-dimensional table of Node objects, and
 * can export that table as nested JSON. setValue, setByKey, setResolved and setAll all end in
 * storeValue. On a key's first store, storeValue gives it a row through growTable. It then
 * converts the raw value through the reader, optionally unescapes strings, and puts a Node at the
 * reader's count. getValue reads that same slot back, and toJson walks every row and column. Error
 * and separator texts are kept encrypted in a table filled at class initialisation. They are
 * decrypted on demand through lazily linked call sites that route to a(int, long), and both the
 * links and the decrypted texts are cached.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member is static, so all callers share one value table, one pair of mode flags and one
 * message cache.
 */
public abstract class Flags {

    /**
     * Written by setFlags, and by setAll when the store holds the checked key; read only through
     * isStrict.
     */
    private static boolean strict;
    /**
     * Only setFlags writes this flag; isLenient reads it.
     */
    private static boolean lenient;

    /**
     * Rows are indexed by a key's offset and columns by a reader's count; growTable sizes each row
     * from the key's code. When a row is added the whole array is replaced, so a reference held
     * earlier does not see rows added after it was taken.
     */
    static Node[][] sections;

    /**
     * Rotating -1 by any distance gives -1, so sentinel is -1; getValue treats a key offset of -1
     * as "no row assigned yet" and returns null.
     */
    private static int sentinel = -1 >>> 27 | -1 << ~27 + 1;
    /**
     * Assigned in initDecoders, not in the static block, and used there to derive the decryption
     * key.
     */
    private static long seedKey;
    private static int bitZero;
    private static int zeroMask;
    /**
     * Each message helper takes an index into encodedStrings plus a long that reaches a(int, long)
     * as its bigMoment argument; some call sites pass a key XORed with its mask, others pass the
     * key alone.
     */
    private static long readPrefixKey;
    private static int emptyIndex;
    private static long readMiddleKey;
    private static int countA;
    private static long readSuffixKey;
    private static long readSuffixMask;
    private static int fallbackValue;
    private static int indexLimit;
    private static long nullValueKey;
    private static long nullValueMask;
    private static int noneMask;
    private static int oneBit;
    private static long nullResolvedKey;
    private static int flagQ;
    private static long storePrefixKey;
    private static int maskC;
    private static int negOne;
    private static long storeMiddleKey;
    private static int shiftA;
    private static long storeSuffixKey;
    private static long storeSuffixMask;
    private static int flagBits;
    private static int flagZ;
    private static int tokenOffset;
    private static long nullPathKey;
    private static long nullPathMask;
    private static int splitIndex;
    private static long emptyPathKey;
    private static long emptyPathMask;
    private static int maskB;
    private static int maskA;
    private static long nullDefaultKey;
    private static int nullOffset;
    private static int tagOffset;
    private static long strictCheckKey;
    private static int pathBase;
    private static long strictValueKey;
    private static long strictValueMask;
    private static int rowBase;
    private static int flagMask;
    private static int extraSlots;
    private static int copyOffset;
    private static int sectionStart;
    private static int sectionOffset;
    private static int rowInit;
    private static int newRowCount;
    private static int rowStart;
    private static int startRow;
    private static int zeroIndex;
    private static int zeroOffset;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int loopStart;
    private static int tailTrim;
    private static int lastOffset;
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Parallel to encodedStrings; an entry stays null until a(int, long) first decrypts that
     * index.
     */
    private static String[] decodedCache;
    /**
     * Filled once by initDecoders with Base64 text; a(int, long) decodes and decrypts entries from
     * it.
     */
    private static String[] encodedStrings;

    static {
        // Int shifts use the distance mod 32, so in each rotate expression both distances
        // collapse; for example (1 >>> 224 | 1 << ~224 + 1) shifts by 0 both ways and yields 1.
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and yields 1.
        bitZero = Integer.reverse(0);
        zeroMask = (-1 >>> 74 | -1 << ~74 + 1) & ~0;
        readPrefixKey = Long.reverse(-5990012698254537879L);
        emptyIndex = Integer.reverse(Integer.MIN_VALUE);
        readMiddleKey = Long.reverse(-5990012698254537879L);
        countA = (67108864 >>> 153 | 67108864 << ~153 + 1) & ~0;
        readSuffixKey = Long.reverse(-7431164579013096599L);
        readSuffixMask = Long.reverse(3746994889972252672L);
        // -1 rotated by any amount stays -1, so this equals sentinel; storeValue and growTable
        // compare key.offset with it to detect a key without a row.
        fallbackValue = -1 >>> 255 | -1 << ~255 + 1;
        indexLimit = Integer.reverse(-1073741824);
        nullValueKey = Long.reverse(-7431164579013096599L);
        nullValueMask = Long.reverse(3746994889972252672L);
        noneMask = Integer.reverse(536870912);
        oneBit = Integer.reverse(-1);
        nullResolvedKey = Long.reverse(-5990012698254537879L);
        flagQ = 163840 >>> 175 | 163840 << ~175 + 1;
        storePrefixKey = Long.reverse(-5990012698254537879L);
        maskC = (1536 >>> 136 | 1536 << ~136 + 1) & ~0;
        negOne = Integer.reverse(-1);
        storeMiddleKey = Long.reverse(-5990012698254537879L);
        shiftA = -2147483645 >>> 191 | -2147483645 << -191;
        storeSuffixKey = Long.reverse(-7431164579013096599L);
        storeSuffixMask = Long.reverse(3746994889972252672L);
        // 262144 is 2^18; >>> 114 shifts by 18 giving 1, and << (~114 + 1) shifts by 14, pushing
        // the bit past 31 to give 0. flagBits is therefore 1, and setValue always stores with
        // passthrough on.
        flagBits = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
        // >>> 30 gives 1, and << -30 shifts left by 2, taking 2^30 to 2^32, which truncates to 0.
        // flagZ is 1, so setByKey also stores with passthrough on.
        flagZ = 1073741824 >>> 30 | 1073741824 << -30;
        tokenOffset = (2 >>> 126 | 2 << ~126 + 1) & ~0;
        nullPathKey = Long.reverse(-7431164579013096599L);
        nullPathMask = Long.reverse(3746994889972252672L);
        splitIndex = Integer.reverse(-1879048192);
        emptyPathKey = Long.reverse(-7431164579013096599L);
        emptyPathMask = Long.reverse(3746994889972252672L);
        maskB = Integer.reverse(1342177280);
        maskA = -1 >>> 59 | -1 << ~59 + 1;
        nullDefaultKey = Long.reverse(-5990012698254537879L);
        nullOffset = (0 >>> 231 | 0 << ~231 + 1) & ~0;
        tagOffset = Integer.reverse(-805306368);
        strictCheckKey = Long.reverse(-5990012698254537879L);
        pathBase = (786432 >>> 176 | 786432 << ~176 + 1) & ~0;
        strictValueKey = Long.reverse(-7431164579013096599L);
        strictValueMask = Long.reverse(3746994889972252672L);
        rowBase = Integer.reverse(0);
        flagMask = Integer.reverse(Integer.MIN_VALUE);
        // Both extraSlots and sectionOffset come out as 1. growTable therefore adds exactly one
        // row per new key and gives that key the last index of the grown array.
        extraSlots = Integer.reverse(Integer.MIN_VALUE);
        copyOffset = (0 >>> 139 | 0 << ~139 + 1) & ~0;
        sectionStart = Integer.reverse(0);
        sectionOffset = Integer.reverse(Integer.MIN_VALUE);
        rowInit = Integer.reverse(0);
        newRowCount = (1 >>> 224 | 1 << ~224 + 1) & ~0;
        rowStart = Integer.reverse(0);
        startRow = 0 >>> 218 | 0 << ~218 + 1;
        zeroIndex = 0 >>> 48 | 0 << ~48 + 1;
        zeroOffset = 0 >>> 175 | 0 << ~175 + 1;
        separatorIndex = 13312 >>> 170 | 13312 << ~170 + 1;
        separatorKey = Long.reverse(-7431164579013096599L);
        separatorMask = Long.reverse(3746994889972252672L);
        loopStart = 0 >>> 191 | 0 << ~191 + 1;
        // tailTrim and lastOffset are 1, so toJson treats every path segment except the last as a
        // nested object and uses the last segment as the leaf key.
        tailTrim = Integer.reverse(Integer.MIN_VALUE);
        lastOffset = Integer.reverse(Integer.MIN_VALUE);
        // 3670016 is 7 * 2^19; >>> 18 (242 mod 32) gives 14, and << 14 moves every set bit above
        // bit 31, giving 0. decodedCount is therefore 14.
        decodedCount = (3670016 >>> 242 | 3670016 << ~242 + 1) & ~0;
        // Reversing 0x70000000 moves bits 28 to 30 onto bits 3 to 1, giving 14, which matches
        // entries 0 to 13 written by initDecoders.
        encodedCount = Integer.reverse(1879048192);
        // Both arrays must exist before initDecoders runs, because it writes into encodedStrings
        // and a(int, long) later reads decodedCache.
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Any failure here is rethrown unchanged. From a static initializer, a non-Error then
        // surfaces as ExceptionInInitializerError, and the class cannot be used afterwards.
        initDecoders();
    }

    /**
     * Overwrites both flags; a later setAll can still replace strict from the store.
     */
    public static void setFlags(boolean setStrict, boolean setLenient) {
        strict = setStrict;
        lenient = setLenient;
    }

    /**
     * Fills encodedStrings with Base64 text produced by the StringDecoder7 helpers; those entries
     * are only decrypted later, per index, by a(int, long).
     */
    private static void initDecoders() {
        try {
            seedKey = -7579085245613540583L;
            // The same XOR constant is applied again in a(int, long) when the per-message key is
            // derived.
            long bigMoment = seedKey ^ 0x550769efa922c8b6L;
            Cipher ecipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (49 + 20),
                    (byte) (9 + 74), 47, (byte) (14 + 53), (byte) (58 + 8), (byte) (22 + 45), (byte) (44 + 3),
                    (byte) (15 + 65), (byte) (72 + 3), (byte) (18 + 49), (byte) (73 + 10), (byte) (2 + 51),
                    (byte) (18 + 62), (byte) (34 + 63), (byte) (97 + 3), 100, (byte) (3 + 102), (byte) (103 + 7),
                    (byte) (81 + 22)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (22 + 46), 69,
                    (byte) (32 + 51)}, StandardCharsets.UTF_8));
            // Splits the long big-endian into 8 bytes. b[i] shifts the long left by i*8 and keeps
            // the top byte, so 0x0102030405060708 becomes the bytes 01, 02, ..., 08.
            byte[] b = new byte[8];
            b[0] = (byte) (bigMoment >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (bigMoment << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            ecipher.init(2, factory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // Fills the encrypted message table; only the first variant runs.
            int variants = 1;
            for (int i = 0; i < variants; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u00b3\u00ed\u00fc\u00f1\u00fd\u00c1\u00dd\u00bd\u00d3\u00da\u00c0\u00f4\u0105\u00c0\u00c4\u00e3\u00c7\u00fc\u00e6\u00ff\u00e5\u00ff\u00d6\u00d7",
                                (byte) 2, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0524\u04f2\u052d\u0517\u0512\u050b\u04fc\u0535\u0540\u0514\u0515\u0511\u0520\u0503\u0524\u04fd\u053f\u053f\u0507\u0525\u0515\u0545\u053a\u0549\u0530\u0550\u0547\u052b\u0532\u054c\u0541\u0537",
                                (byte) 2, 70);
                        encodedStrings[2] = StringDecoder7.E("\u0511\u0511\u04f9\u0509\u050a\u053c\u0530\u04fc\u050d\u051a\u0511\u0506",
                                (byte) 2, 69);
                        encodedStrings[3] = StringDecoder7.C("\u03f1\u0422\u0423\u0414\u0439\u0422\u0417\u0418\u03fb\u0438\u03f0\u0418\u03f9\u0412\u0438\u040e\u041f\u0446\u0443\u0405\u0446\u0429\u0447\u040a\u0442\u0415\u0448\u0407\u0427\u040e\u0432\u0450",
                                (byte) 2, 67);
                        encodedStrings[4] = StringDecoder7.F("\u0518\u0533\u0515\u0534\u0506\u04fc\u051e\u053b\u0518\u0518\u0522\u050d\u053e\u0515\u051c\u0516\u0530\u0508\u0523\u0508\u053c\u0504\u0524\u0547\u050c\u051e\u0543\u0532\u0533\u050d\u0541\u051e\u0545\u0538\u0548\u052d\u0513\u0539\u0514\u0514\u0527\u0556\u051e\u0543\u0554\u055d\u0525\u053f\u0541\u0546\u0537\u054b\u053e\u0555\u056e\u0568\u055c\u056a\u053d\u053f\u054b\u0546\u0540\u0569",
                                (byte) 2, 70);
                        encodedStrings[5] = StringDecoder7.F("\u04ee\u0528\u0537\u052c\u0538\u04fc\u0518\u04f8\u050e\u0515\u04fb\u052f\u0540\u04fb\u04ff\u051e\u0502\u0537\u0521\u053a\u0520\u053a\u0511\u0512",
                                (byte) 2, 70);
                        encodedStrings[6] = StringDecoder7.E("\u0524\u04f2\u052d\u0517\u0512\u050b\u04fc\u0535\u0540\u0514\u0515\u0511\u0520\u0503\u0524\u04fd\u053f\u053f\u0507\u0525\u0515\u0545\u053a\u0549\u0530\u0550\u0547\u052b\u0532\u054c\u0541\u0537",
                                (byte) 2, 69);
                        encodedStrings[7] = StringDecoder7.E("\u0511\u0511\u04f9\u0509\u050a\u053c\u0530\u04fc\u050d\u051a\u0511\u0506",
                                (byte) 2, 69);
                        encodedStrings[8] = StringDecoder7.E("\u050c\u04f0\u0504\u050b\u0523\u0519\u0530\u053d\u04fb\u050a\u0531\u052f\u052f\u04ff\u0513\u0510\u0533\u0530\u0504\u053a\u0502\u053c\u0519\u053c\u054e\u0541\u052d\u051e\u051f\u0533\u0540\u0516",
                                (byte) 2, 69);
                        encodedStrings[9] = StringDecoder7.C("\u0409\u03ed\u0401\u0408\u0420\u0416\u042d\u043a\u03f8\u0407\u042f\u041f\u0438\u0430\u0420\u0441\u0433\u0433\u0415\u043b\u0406\u041a\u0416\u0414\u041c\u044e\u0436\u0405\u041b\u0429\u044c\u040d",
                                (byte) 2, 67);
                        encodedStrings[10] = StringDecoder7.A("\u00d5\u00c7\u00ed\u00f1\u00ee\u00fa\u00d3\u00be\u0103\u00e1\u00de\u00b9\u00fe\u00db\u00f2\u00c3\u00c6\u00e0\u00c6\u00e5\u00c6\u00e1\u00fb\u00e6\u010e\u00e6\u0110\u00f1\u00ce\u00e1\u0112\u010b\u00f0\u00ed\u011a\u00de\u00ed\u00f3\u00d9\u0116\u0116\u0112\u0114\u00eb",
                                (byte) 2, 65);
                        encodedStrings[11] = StringDecoder7.C("\u03f2\u042e\u040e\u0422\u0429\u0436\u0411\u041b\u043c\u043a\u0412\u0403",
                                (byte) 2, 67);
                        encodedStrings[12] = StringDecoder7.F("\u04f5\u0531\u0511\u0525\u052c\u0539\u0514\u051e\u053f\u053d\u0515\u0506",
                                (byte) 2, 70);
                        encodedStrings[13] = StringDecoder7.E("\u04f0\u04f8\u0524\u050c\u0506\u0508\u0531\u050b\u0534\u04fc\u0533\u0506",
                                (byte) 2, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u00b3\u00ed\u00fc\u00f1\u00fd\u00c1\u00dd\u00bd\u00d3\u00da\u00be\u00fb\u00f9\u00db\u00fa\u00f4\u0104\u00bf\u00ef\u00cf\u0110\u00e9\u00d6\u00d7",
                                (byte) 2, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0524\u04f2\u052d\u0517\u0512\u050b\u04fc\u0535\u0540\u0514\u0515\u0511\u0520\u0503\u0524\u04fd\u053f\u053f\u0507\u0525\u0515\u053c\u0517\u0527\u051b\u054a\u0549\u051e\u0526\u0542\u054a\u0508",
                                (byte) 2, 70);
                        encodedStrings[2] = StringDecoder7.D("\u0403\u041e\u0432\u0423\u0427\u0434\u0417\u043a\u0419\u040c\u042c\u0403",
                                (byte) 2, 68);
                        encodedStrings[3] = StringDecoder7.F("\u04f4\u0525\u0526\u0517\u053c\u0525\u051a\u051b\u04fe\u053b\u04f3\u051b\u04fc\u0515\u053b\u0511\u0522\u0549\u0546\u0508\u0549\u052a\u052e\u054f\u0525\u0528\u054d\u051c\u050c\u050c\u052d\u0550\u0557\u050a\u0538\u0513\u0512\u0546\u0526\u0528\u0511\u055c\u052d\u0526",
                                (byte) 2, 70);
                        encodedStrings[4] = StringDecoder7.C("\u0415\u0430\u0412\u0431\u0403\u03f9\u041b\u0438\u0415\u0415\u041f\u040a\u043b\u0412\u0419\u0413\u042d\u0405\u0420\u0405\u0439\u0401\u0421\u0444\u0409\u041b\u0440\u042f\u0430\u040a\u043e\u041b\u0442\u0435\u0445\u042a\u0410\u0436\u0411\u0411\u0424\u0453\u041b\u0440\u0451\u045a\u0422\u043c\u043e\u0443\u0434\u0448\u043b\u0448\u0459\u0443\u0449\u042b\u0425\u0465\u042e\u0463\u0462\u0447",
                                (byte) 2, 67);
                        encodedStrings[5] = StringDecoder7.A("\u00b3\u00ed\u00fc\u00f1\u00fd\u00c1\u00dd\u00bd\u00d3\u00da\u00c0\u0107\u00df\u00c9\u00df\u00d3\u00c5\u00fc\u00fb\u00fe\u010c\u00d9\u00d6\u00d7",
                                (byte) 2, 65);
                        encodedStrings[6] = StringDecoder7.F("\u0524\u04f2\u052d\u0517\u0512\u050b\u04fc\u0535\u0540\u0514\u0515\u0511\u0520\u0503\u0524\u04fd\u053f\u053f\u0507\u0525\u0515\u0547\u051a\u0548\u053f\u0543\u0541\u051f\u0546\u0530\u052c\u052a",
                                (byte) 2, 70);
                        encodedStrings[7] = StringDecoder7.E("\u0529\u052c\u0537\u0518\u0505\u04fa\u0517\u0536\u052c\u051f\u053f\u0506",
                                (byte) 2, 69);
                        encodedStrings[8] = StringDecoder7.E("\u050c\u04f0\u0504\u050b\u0523\u0519\u0530\u053d\u04fb\u050a\u0531\u052f\u052f\u04ff\u0513\u0510\u0533\u0530\u0504\u053a\u0502\u053e\u053e\u053e\u0501\u0508\u0509\u053a\u050e\u0555\u0540\u0551",
                                (byte) 2, 69);
                        encodedStrings[9] = StringDecoder7.E("\u050c\u04f0\u0504\u050b\u0523\u0519\u0530\u053d\u04fb\u050a\u0532\u0522\u053b\u0533\u0523\u0544\u0536\u0536\u0518\u053e\u0509\u0521\u0515\u0525\u0549\u054f\u0545\u0542\u050b\u051d\u0530\u054e",
                                (byte) 2, 69);
                        encodedStrings[10] = StringDecoder7.E("\u0510\u0502\u0528\u052c\u0529\u0535\u050e\u04f9\u053e\u051c\u0519\u04f4\u0539\u0516\u052d\u04fe\u0501\u051b\u0501\u0520\u0501\u051c\u0536\u0521\u0549\u0521\u054b\u052c\u0509\u051c\u054d\u0546\u0512\u0534\u0518\u0536\u0547\u0553\u0517\u0549\u054b\u0534\u053f\u0557\u053c\u0564\u055d\u0558\u0540\u0540\u0546\u0539\u055c\u0534\u0531\u0532",
                                (byte) 2, 69);
                        encodedStrings[11] = StringDecoder7.F("\u0521\u0513\u04f2\u0535\u0527\u04ee\u051e\u0527\u0510\u0514\u0501\u0541\u0514\u051a\u0522\u04ff\u0514\u051f\u0527\u051a\u0528\u0524\u0511\u0512",
                                (byte) 2, 70);
                        encodedStrings[12] = StringDecoder7.B("\u00ae\u00dc\u00b5\u00c8\u00fa\u00f0\u00ca\u00ba\u00d6\u00db\u00f5\u00f0\u00c5\u00f8\u00e9\u0100\u00e6\u010c\u00e8\u00fd\u0100\u010f\u00d6\u00d7",
                                (byte) 2, 66);
                        encodedStrings[13] = StringDecoder7.A("\u00e4\u00cb\u00b0\u00bf\u00dc\u00fb\u00cc\u0102\u00fb\u00e4\u00de\u00cb",
                                (byte) 2, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0427\u03f1\u040c\u03e9\u0432\u040f\u042f\u0431\u03fc\u03fb\u042b\u0416\u043c\u03fd\u040f\u043d\u041b\u03fb\u0438\u0420\u0400\u0447\u040e\u040f",
                                (byte) 2, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0410\u0420\u0415\u042a\u0427\u0409\u0403\u03f8\u0431\u041d\u0413\u0438\u03fa\u0436\u0431\u040f\u040d\u0433\u0405\u0422\u0404\u0411\u040e\u040f",
                                (byte) 2, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows checked exceptions without wrapping them, so the original type
            // reaches the class initialiser.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds one JSON object per distinct key text and nests each value under the segments of its
     * reader's first token; null node values are written as JSONObject.NULL, so the key still
     * appears. With no stored keys it returns an empty object. When defaultValueAlternative is
     * true, nodes whose reader is a ReferenceValue are left out.
     */
    public static JSONObject toJson(boolean defaultValueAlternative) {
        JSONObject jsonObject = new JSONObject();
        if (sections != null) {
            // Caches the objects already created. Top-level objects are keyed by group, and
            // intermediate objects by the group plus a NUL-joined segment prefix, so ("a", "bc")
            // and ("ab", "c") stay distinct.
            Map<String, JSONObject> paths = new HashMap<>();
            Node[][] table = sections;
            int length = table.length;
            // startRow and zeroIndex are 0, so every row and column is visited; empty slots are
            // null and are skipped below.
            for (int row = startRow; row < length; row++) {
                Node[] nodeArray = table[row];
                int rowLength = nodeArray.length;
                for (int column = zeroIndex; column < rowLength; column++) {
                    Node node = nodeArray[column];
                    if (node != null) {
                        ValueReader2 context = node.reader;
                        // Only this column is skipped; the later columns in that row are still
                        // written.
                        if (defaultValueAlternative && context instanceof ReferenceValue) {
                            continue;
                        }
                        String group = node.key.text;
                        // The mapping function also attaches the new object to the result, so each
                        // group is added to jsonObject exactly once.
                        JSONObject defaultValueJsonObject = paths.computeIfAbsent(group, key -> {
                            JSONObject defaultValueJsonObj = new JSONObject();
                            jsonObject.put(group, defaultValueJsonObj);
                            return defaultValueJsonObj;
                        });
                        // Only token 0 decides the JSON layout. String.split treats the decrypted
                        // separator text as a regular expression.
                        String[] path = context.getSourceType().getTokens()[zeroOffset]
                                .split(separatorText(separatorIndex, separatorKey ^ separatorMask));
                        JSONObject previous = defaultValueJsonObject;
                        for (int i = loopStart; i < path.length - tailTrim; i++) {
                            final JSONObject parent = previous;
                            final String part = path[i];
                            // Intermediate objects are cached by group plus the path up to this
                            // segment, so a repeated path reuses the object created for it earlier.
                            previous = paths.computeIfAbsent(group + "\0" + String.join("\0", Arrays.copyOf(path, i + 1)), key -> {
                                JSONObject defaultValueJsonObject1 = new JSONObject();
                                parent.put(part, defaultValueJsonObject1);
                                return defaultValueJsonObject1;
                            });
                        }
                        // Nodes are visited row by row, so when two nodes resolve to the same
                        // group and path, the later one overwrites the earlier value.
                        previous.put(path[path.length - lastOffset], node.value != null ? node.value : JSONObject.NULL);
                    }
                }
            }
        }
        return jsonObject;
    }

    // Bootstrap for the message lookups; binds them to the decoding method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Flags.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0511\u0533\u0535\u0515\u0539\u0558\u0550\u0566\u0552\u0521\u055f\u0555\u0563\u055d\u0526\u054b\u056d\u056c\u0564\u056a\u0564\u0539",
                    (byte) 45, 69), Flags.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Wraps any lookup or descriptor failure, appending the requested name and type to the
            // message.
            throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04a4\u047e\u0492\u04aa\u04a8\u04b6\u04a2\u04a5\u012c",
                    (byte) 45, 66) + name + StringDecoder7.D("\u0476", (byte) 45, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Stores a value under the given key with passthrough on, because flagBits is 1.
     */
    public static void setValue(ValueReader2 reader, TextCode key, Object value) {
        storeValue(reader, key, value, flagBits != 0);
    }

    /**
     * Checks the reader's token array and its raw default, then stores the first type-compatible
     * store value found by resolveChain. The default is stored if no token yields one.
     */
    public static void setResolved(ValueReader2 reader, TextCode key, FileBackedStore store, boolean passthrough) {
        String[] path = reader.getSourceType().getTokens();
        if (path == null) {
            throw new IllegalArgumentException(nullPathText(tokenOffset, nullPathKey ^ nullPathMask));
        }
        if (path.length == 0) {
            throw new IllegalArgumentException(emptyPathText(splitIndex, emptyPathKey ^ emptyPathMask));
        }
        Object raw = reader.getRaw();
        if (raw == null) {
            // The reader itself is appended to the message so the failing reader can be
            // identified.
            throw new IllegalArgumentException(nullDefaultText(maskB & maskA, nullDefaultKey) + reader);
        }
        // Resolution starts at token 0, because nullOffset evaluates to 0.
        Object resolved = resolveChain(path, raw, store, nullOffset);
        storeValue(reader, key, resolved, passthrough);
    }

    @Nullable
    public static Object getValue(ValueReader2 reader, TextCode key) {
        // A key that was never stored keeps offset -1. It returns null here without touching
        // sections, which may itself still be null.
        int offset = key.offset;
        if (offset != sentinel) {
            Node[] bucket = sections[offset];
            int count = reader.getCount();
            // A count inside the row but never written gives null, while a count at or past the
            // row length throws with the reader, count and row length in the message.
            if (count < bucket.length) {
                Node node = bucket[count];
                if (node != null) {
                    return node.value;
                }
            } else {
                throw new ArrayIndexOutOfBoundsException(readBoundsPrefixText(bitZero & zeroMask, readPrefixKey)
                        + reader + readBoundsMiddleText(emptyIndex, readMiddleKey)
                        + count + readBoundsSuffixText(countA, readSuffixKey ^ readSuffixMask) + bucket.length);
            }
        }
        return null;
    }

    /**
     * Walks the tokens recursively from index i, so the depth equals the number of tokens left.
     * Example: tokens [p, q] with default Integer 5, where the store maps p to "x" and q to 7. "x"
     * is rejected because Integer is not assignable from String, so the result is 7. If neither
     * token gives a value, the result is 5.
     */
    private static Object resolveChain(String[] path, Object o, FileBackedStore store, int i) {
        if (i < path.length) {
            Object currentValue = store.getRawValue(path[i++]);
            // A candidate is accepted when the default is null or Iterable, or when the default's
            // runtime class is a supertype of the candidate's class; null candidates are always
            // skipped.
            if (currentValue == null || (!(o == null || o instanceof Iterable)) && !o.getClass().isAssignableFrom(currentValue.getClass())) {
                return resolveChain(path, o, store, i);
            }
            return currentValue;
        }
        return o;
    }

    public static boolean isStrict() {
        return strict;
    }

    /**
     * strict is updated from the store before any reader is processed. Each reader is then
     * resolved against the same key and store with passthrough on (flagMask is 1). A reader that
     * throws stops the loop, and the readers before it stay stored.
     */
    public static void setAll(ValueReader2[] readers, TextCode key, FileBackedStore store) {
        if (store.containsKey(strictCheckText(tagOffset, strictCheckKey))) {
            strict = store.getBooleanValue(strictValueText(pathBase, strictValueKey ^ strictValueMask));
        }
        int length = readers.length;
        for (int index = rowBase; index < length; index++) {
            setResolved(readers[index], key, store, flagMask != 0);
        }
    }

    /**
     * Uses the reader's own source as the key, with passthrough on because flagZ is 1.
     */
    public static void setByKey(ValueReader2 reader, Object raw) {
        storeValue(reader, reader.getSource(), raw, flagZ != 0);
    }

    public static boolean isLenient() {
        return lenient;
    }

    /**
     * Never stores a null value. Both the raw input and the reader's converted result are rejected
     * when null, so getValue returns null only for slots never written.
     */
    public static void storeValue(ValueReader2 reader, TextCode key, Object raw, boolean passthrough) {
        // This check is not locked; growTable checks again under its lock, so racing first stores
        // of one key still get a single row.
        if (key.offset == fallbackValue) {
            growTable(key);
        }

        if (raw == null) {
            throw new IllegalArgumentException(nullValueText(indexLimit, nullValueKey ^ nullValueMask));
        }

        // The reader converts the raw input first; the null check and the unescaping below apply
        // to its result, not to raw.
        Object resolved = reader.passThrough(reader, raw);
        if (resolved == null) {
            throw new IllegalArgumentException(nullResolvedText(noneMask & oneBit, nullResolvedKey));
        }

        // With passthrough on, a String is unescaped through StringCipher.unescapeOther. A List is
        // copied, its String elements are unescaped, other elements are kept as they are, and the
        // copy is wrapped read-only, so the caller's list is not changed. Other types pass through
        // untouched.
        if (passthrough) {
            if (resolved instanceof String) {
                resolved = StringCipher.unescapeOther((String) resolved);
            } else if (resolved instanceof List) {
                List<?> originalList = (List<?>) resolved;
                List<Object> list = new ArrayList<>(originalList);
                if (!list.isEmpty()) {
                    list.replaceAll(o -> o instanceof String ? StringCipher.unescapeOther((String) o) : o);
                }
                resolved = ReadOnlyListView.wrap(list);
            }
        }

        // The row length was fixed from the key's code when growTable created it; the reader's
        // count must be below it.
        Node[] bucket = sections[key.offset];
        int count = reader.getCount();
        if (count < bucket.length) {
            // Replaces any earlier Node in this slot, so the last store for a key and reader wins.
            bucket[count] = new Node(reader, key, resolved);
        } else {
            throw new ArrayIndexOutOfBoundsException(storeBoundsPrefixText(flagQ, storePrefixKey) + reader
                    + storeBoundsMiddleText(maskC & negOne, storeMiddleKey) + count
                    + storeBoundsSuffixText(shiftA, storeSuffixKey ^ storeSuffixMask) + bucket.length);
        }
    }

    // Decrypts the message at the given index once and caches it.
    private static String a(int index, long bigMoment) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the per-message key from the caller's long and the same XOR constant used in
        // initDecoders. Only the first call for an index decrypts; later calls return the cached
        // text whatever long they pass.
        long key = bigMoment ^ 0x2cL ^ 0x550769efa922c8b6L;
        // This check is not locked, so concurrent first calls may each decrypt and write the same
        // entry.
        if (decodedCache[index] == null) {
            Cipher ecipher;
            SecretKeyFactory factory;
            try {
                ecipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (37 + 32),
                        (byte) (31 + 52), 47, (byte) (18 + 49), (byte) (41 + 25), (byte) (8 + 59), (byte) (36 + 11), 80,
                        (byte) (42 + 33), (byte) (35 + 32), (byte) (12 + 71), (byte) (36 + 17), (byte) (68 + 12),
                        (byte) (17 + 80), (byte) (19 + 81), (byte) (4 + 96), (byte) (20 + 85), (byte) (98 + 12),
                        (byte) (65 + 38)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (36 + 32), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u04aa\u0484\u0498\u04b0\u04ae\u04bc\u04a8\u04ab",
                        (byte) 48, 66));
            }

            // The same big-endian byte layout as in initDecoders.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            ecipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8. If decryption
            // throws, nothing is cached and the next call tries again.
            decodedCache[index] = new String(ecipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Locked so that two threads cannot both give a row to one key or lose each other's rows when
     * the array is replaced.
     */
    private static synchronized void growTable(TextCode info) {
        // Another thread may have assigned the row between storeValue's check and taking the lock.
        if (info.offset != fallbackValue) {
            return;
        }
        if (sections != null) {
            Node[][] nodes = sections;
            // Example: with 3 rows, the new array has 4, rows 0 to 2 are copied, and the key gets
            // offset 4 - 1 = 3.
            Node[][] paths = new Node[nodes.length + extraSlots][];
            System.arraycopy(nodes, copyOffset, paths, sectionStart, nodes.length);
            int offset = paths.length - sectionOffset;
            info.offset = offset;
            // The row gets one slot per reader count the key allows, so a code of 0 makes every
            // store for that key throw the bounds exception.
            paths[offset] = new Node[info.code];
            sections = paths;
        } else {
            // The first key ever stored gets row 0 of a new one-row table.
            info.offset = rowInit;
            Node[][] nodes = new Node[newRowCount][];
            nodes[rowStart] = new Node[info.code];
            sections = nodes;
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown without being declared.
     * The RuntimeException return type lets callers write throw sneakyThrow(x); the method never
     * actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links a call site on first use and keeps it in cell 0. It then calls the site's target with
     * (index, key), which reaches a(int, long). The other text helpers follow the same steps, each
     * with its own cell.
     */
    private static String separatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // When threads race, Linkage.keep keeps the first Linkage stored, and every thread then
        // uses that one.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                // The LinkageError is cached, so each later call rethrows that same error instead
                // of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type; Linkage.site has already
            // checked the target against decoderType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions declared by a(int, long), such as BadPaddingException, propagate
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches a handle to c in cell 1. ReflectiveOperationException is turned into a LinkageError
     * through Linkage.failure so the failure can be cached like any other.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(Flags.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's parameters (Lookup, String, MethodType) and its Object return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type of a, which every text helper requests.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the message setResolved throws when a reader has no token array.
     */
    private static String nullPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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
     * Cell 3; supplies the message setResolved throws for an empty token array.
     */
    private static String emptyPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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
     * Cell 4; supplies the prefix of the message for a reader without a raw default.
     */
    private static String nullDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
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
     * Cell 5; with cells 6 and 7, builds getValue's out-of-range message.
     */
    private static String readBoundsPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

    private static String readBoundsMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

    private static String readBoundsSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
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
     * Cell 8; supplies the store key whose presence lets setAll replace strict.
     */
    private static String strictCheckText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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
     * Cell 9; supplies the key whose boolean value setAll reads into strict.
     */
    private static String strictValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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
     * Cell 10; supplies the message storeValue throws for null raw input.
     */
    private static String nullValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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
     * Cell 11; supplies the message storeValue throws when the reader's conversion returns null.
     */
    private static String nullResolvedText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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
     * Cell 12; with cells 13 and 14, builds storeValue's out-of-range message.
     */
    private static String storeBoundsPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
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

    private static String storeBoundsMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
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

    private static String storeBoundsSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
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
     * Holds either a linked value or the LinkageError from linking it, never replaced once set.
     * There are 15 cells: cell 1 holds the bootstrap handle, and each of the other 14 serves one
     * text helper.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and reading the cell back returns
         * whichever Linkage won.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the MethodType the call
         * site's target must match exactly.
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

        /**
         * Rejects a bootstrap whose first parameter is not Lookup or that has fewer than two
         * parameters. It then invokes the bootstrap and passes the result through an identity
         * handle of the class in arguments[2], which converts the result to that type or fails.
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
         * Returns the cause when it already is a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their matching
         * Error types, and anything else to IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow: it rethrows whatever the call site threw, unwrapped, and never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
