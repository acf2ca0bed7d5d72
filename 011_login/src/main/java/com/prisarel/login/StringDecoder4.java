/*
 * Builds statement text plus a parameter array for SqlQuery. Caller text and the even entries of a
 * name/value argument list are placed between fixed fragments, and the odd entries are returned as
 * parameters. Each fragment comes from a table of 23 strings that the static initializer fills. a
 * Base64-decodes and decrypts an entry on first request and caches the result in decodedStrings.
 * The two builders reach the fragments only through the linkString methods. Each of those lazily
 * binds a MutableCallSite via the bootstrap method c, keeps it in its own CallSiteLink slot, and
 * invokes the bound target with a string id and a 64-bit key.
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

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("ALL")
public class StringDecoder4 {
    private static int argIndexB;
    private static int groupSize;
    private static int loopStartB;
    private static int maskD;
    private static int arrayStart;
    private static long objIndexA;
    private static long keyM;
    private static int loopStartA;
    /**
     * Evaluates to 2: shifts use the low five bits, so this is 4096 (2^12) rotated right by 11,
     * and the left-shift half overflows to 0. formatMessageIndexed requires args.length to be a
     * multiple of it.
     */
    private static int rawPayload = 4096 >>> 171 | 4096 << -171;
    private static int sizeB;
    private static long keyG;
    private static int codeD;
    private static int seedP;
    /**
     * Integer.reverse(0) is 0; formatMessageIndexed passes it as the string id for its error
     * message.
     */
    private static int encodedStrings = Integer.reverse(0);
    private static int replaceSeedB;
    private static long jsonCodeA;
    private static long arrayLenB;
    private static long codeA;
    private static long charOffsetA;
    private static long packetConfig;
    private static int arrayLenA;
    private static long arrayLenC;
    private static int divisorA;
    private static long keyN;
    private static long seedC;
    private static int maskH;
    private static int pendingPackets;
    private static int maskE;
    private static int indexD;
    private static int maskF;
    private static int codeI;
    private static int seedI;
    private static long keyH;
    private static long keyD;
    private static long keyE;
    private static long seedN;
    private static int expectedByte;
    private static long keyI;
    private static long codeC;
    private static int seedT;
    private static int divisorD;
    private static int maskG;
    private static int maskI;
    private static int codeG;
    private static long maskB;
    private static long xorKeyA;
    private static long keyC;
    private static int seedQ;
    /**
     * Integer.reverse(1 << 30) moves the single set bit to position 1, giving 2: each offset unit
     * in formatMessageIndexed covers two argument entries.
     */
    private static int seedK = Integer.reverse(1073741824);
    private static int loopStartC;
    private static int codeE;
    private static long keyJ;
    private static long keyK;
    private static int indexE;
    /**
     * Cache of plain fragments indexed by string id. An entry stays null until a decodes it, and
     * from then on it is returned as is.
     */
    private static String[] decodedStrings;
    private static long expectedChar;
    private static long expectedChar2;
    /**
     * Source text for each string id, filled once by initStrings and Base64-decoded by a on first
     * use of that id.
     */
    private static String[] encryptedStrings;
    private static int loopStartD;
    private static int divisorC;
    private static long keyB;
    private static int expectedIndexA;
    private static long maskC;
    private static long keyF;
    private static int codeH;
    private static long keyO;
    private static int seedL;
    private static long checkIndexA;
    private static long replaceSeedA;
    private static int errorSeedB;
    private static long keyQ;
    private static int indexC;
    private static int seedG;
    private static int codeJ;
    private static long errorArgCount;
    private static int divisorB;
    private static long keyL;
    private static int codeF;
    private static long codeB;
    private static int sizeA;
    private static long keyP;
    private static long seedR = Long.reverse(3391967378013316804L);
    private static int arrayStart2;

    static {
        // Each int line is either Integer.reverse or the idiom x >>> n | x << -n (also written ~n
        // + 1), which is a rotate right by n mod 32. For example, 256 rotated right by 200 mod 32
        // = 8 gives expectedIndexA = 1. The trailing & ~0 on some lines leaves the value
        // unchanged.
        expectedIndexA = 256 >>> 200 | 256 << ~200 + 1;
        expectedChar = Long.reverse(6562501515682145988L);
        expectedChar2 = Long.reverse(8358680908399640576L);
        indexD = Integer.reverse(1073741824);
        divisorB = -1 >>> 89 | -1 << -89;
        maskB = Long.reverse(3391967378013316804L);
        seedT = 0 >>> 18 | 0 << ~18 + 1;
        arrayLenA = (1572864 >>> 51 | 1572864 << ~51 + 1) & ~0;
        objIndexA = Long.reverse(3391967378013316804L);
        indexE = 32 >>> 35 | 32 << -35;
        replaceSeedB = -1 >>> 254 | -1 << ~254 + 1;
        charOffsetA = Long.reverse(3391967378013316804L);
        maskF = Integer.reverse(-1610612736);
        replaceSeedA = Long.reverse(6562501515682145988L);
        jsonCodeA = Long.reverse(8358680908399640576L);
        seedP = 98304 >>> 14 | 98304 << -14;
        pendingPackets = (-1 >>> 242 | -1 << ~242 + 1) & ~0;
        arrayLenB = Long.reverse(3391967378013316804L);
        argIndexB = (939524096 >>> 59 | 939524096 << -59) & ~0;
        indexC = -1 >>> 63 | -1 << -63;
        maskC = Long.reverse(3391967378013316804L);
        seedL = Integer.reverse(268435456);
        codeA = Long.reverse(3391967378013316804L);
        seedI = 536870913 >>> 253 | 536870913 << -253;
        seedC = Long.reverse(6562501515682145988L);
        checkIndexA = Long.reverse(8358680908399640576L);
        expectedByte = 327680 >>> 111 | 327680 << -111;
        codeB = Long.reverse(6562501515682145988L);
        seedN = Long.reverse(8358680908399640576L);
        errorSeedB = Integer.reverse(-805306368);
        arrayLenC = Long.reverse(6562501515682145988L);
        codeC = Long.reverse(8358680908399640576L);
        seedG = 1572864 >>> 81 | 1572864 << -81;
        errorArgCount = Long.reverse(6562501515682145988L);
        xorKeyA = Long.reverse(8358680908399640576L);
        // 32768 (2^15) rotated right by 14 gives 2, so formatMessageIndexed allocates one
        // parameter slot per pair of arguments.
        groupSize = 32768 >>> 14 | 32768 << ~14 + 1;
        arrayStart = (0 >>> 27 | 0 << -27) & ~0;
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so the parameter
        // loop in formatMessageIndexed starts at the first odd index.
        loopStartB = Integer.reverse(Integer.MIN_VALUE);
        // 1024 rotated right by 9 (233 mod 32) gives 2, the pair size that formatMessage checks
        // args.length against.
        divisorA = 1024 >>> 233 | 1024 << -233;
        codeF = Integer.reverse(-1342177280);
        keyD = Long.reverse(6562501515682145988L);
        keyE = Long.reverse(8358680908399640576L);
        maskE = 7168 >>> 73 | 7168 << -73;
        maskG = -1 >>> 44 | -1 << ~44 + 1;
        keyB = Long.reverse(3391967378013316804L);
        codeG = Integer.reverse(-268435456);
        keyC = Long.reverse(3391967378013316804L);
        loopStartC = Integer.reverse(0);
        codeH = Integer.reverse(134217728);
        keyF = Long.reverse(6562501515682145988L);
        keyG = Long.reverse(8358680908399640576L);
        codeD = (4352 >>> 72 | 4352 << ~72 + 1) & ~0;
        keyH = Long.reverse(6562501515682145988L);
        keyI = Long.reverse(8358680908399640576L);
        codeI = Integer.reverse(1207959552);
        keyJ = Long.reverse(6562501515682145988L);
        keyK = Long.reverse(8358680908399640576L);
        codeE = Integer.reverse(-939524096);
        keyL = Long.reverse(6562501515682145988L);
        keyM = Long.reverse(8358680908399640576L);
        loopStartD = 0 >>> 12 | 0 << ~12 + 1;
        // Integer.reverse(1 << 30) gives 2, so formatMessage writes one placeholder fragment per
        // name/value pair.
        divisorC = Integer.reverse(1073741824);
        codeJ = Integer.reverse(671088640);
        keyN = Long.reverse(6562501515682145988L);
        keyO = Long.reverse(8358680908399640576L);
        seedQ = 43008 >>> 203 | 43008 << ~203 + 1;
        maskD = -1 >>> 154 | -1 << -154;
        keyP = Long.reverse(3391967378013316804L);
        maskH = 45056 >>> 75 | 45056 << -75;
        maskI = -1 >>> 9 | -1 << -9;
        keyQ = Long.reverse(3391967378013316804L);
        // 2048 (2^11) rotated right by 10 gives 2, sizing formatMessage's parameter array to half
        // the argument count.
        divisorD = (2048 >>> 10 | 2048 << ~10 + 1) & ~0;
        arrayStart2 = Integer.reverse(0);
        // Evaluates to 1, the first odd index, where formatMessage starts copying values.
        loopStartA = Integer.reverse(Integer.MIN_VALUE);
        // 753664 is 23 * 2^15; rotating right by 15 (143 mod 32) leaves 23, the number of string
        // ids.
        sizeA = 753664 >>> 143 | 753664 << -143;
        // -402653184 is 0xE8000000, whose set bits 31, 30, 29 and 27 reverse to bits 0, 1, 2 and
        // 4: 1 + 2 + 4 + 16 = 23.
        sizeB = Integer.reverse(-402653184);
        // Both tables must exist before initStrings runs, because it writes into encryptedStrings
        // and a later reads and fills decodedStrings.
        decodedStrings = new String[sizeA];
        encryptedStrings = new String[sizeB];
        // Runs last, after every constant above is set. An exception here is rethrown unwrapped by
        // rethrow and aborts class initialization.
        initStrings();
    }

    /**
     * Returns a statement of the form fragment, message, fragment, then the even entries separated
     * and wrapped by fragments, then one placeholder fragment per pair, then a closing fragment.
     * For args = {"a", 1, "b", 2} it writes a and b into the text and returns parameters {1, 2}.
     * With empty args only the fixed fragments and message are written and the parameter array is
     * empty.
     */
    @CheckReturnValue
    public static SqlQuery formatMessage(String message, Object... args) {
        // divisorA is 2, so an odd number of arguments (for example three) throws before any text
        // is built. The message is fragment id 13 (codeF reverses 0xB0000000 to 13) fetched
        // through call-site slot 0.
        if (args.length % divisorA != 0) {
            throw new IllegalArgumentException(linkString0(codeF, keyD ^ keyE));
        }

        // even entries are written into the statement, odd entries become its parameters
        StringBuilder sql = new StringBuilder();
        // Each fragment call passes an id and a key; the key is usually the XOR of two constants
        // and is transformed again inside a before use.
        sql.append(linkString2(maskE & maskG, keyB)).append(message).append(linkString1(codeG, keyC));
        // loopStartC is 0, so this visits indices 0, 2, 4 and so on, which are the name entries.
        for ( int i = StringDecoder4.loopStartC; i < args.length; i += 2) {
            // Adds the separator fragment before every name but the first, so n names get n - 1
            // separators.
            if (i != 0)
                sql.append(linkString3(codeH, keyF ^ keyG));

            // args[i] is appended through StringBuilder.append(Object), so it goes into the text
            // via its string form, while only odd entries are bound as parameters.
            sql.append(linkString5(codeD, keyH ^ keyI)).append(args[i]).append(linkString4(codeI, keyJ ^ keyK));
        }
        // The fragment that ends the name list and opens the placeholder list.
        sql.append(linkString6(codeE, keyL ^ keyM));
        // Runs args.length / 2 times, so the placeholder count always equals the number of values
        // copied into parameters below.
        for (int i = StringDecoder4.loopStartD; i < args.length / divisorC; i++) {
            if (i != 0)
                sql.append(linkString7(codeJ, keyN ^ keyO));

            // maskD is all ones, so seedQ & maskD is just seedQ.
            sql.append(linkString8(seedQ & maskD, keyP));
        }
        // maskI is -1 rotated, which is still all ones, so the id passed here is maskH unchanged.
        sql.append(linkString9(maskH & maskI, keyQ));

        // Length args.length / 2, exactly the number of odd indices below args.length, which is
        // even after the check above.
        Object[] parameters = new Object[args.length / divisorD];
        int parIndex = StringDecoder4.arrayStart2;
        // loopStartA is 1 and parIndex starts at 0, so args[1], args[3], and so on land in
        // parameters[0], parameters[1], and so on.
        for ( int i = StringDecoder4.loopStartA; i < args.length; i += 2) {
            parameters[parIndex++] = args[i];
        }

        return new SqlQuery(sql.toString(), parameters);
    }

    /**
     * Fills encryptedStrings for ids 0 to 22. It also builds and initializes a Cipher from the key
     * in packetConfig; that Cipher is not used by the shown code after init. Any failure, checked
     * or not, leaves through rethrow without wrapping.
     */
    private static void initStrings() {
        try {
            packetConfig = 2550809835558750426L;
            // The same 64-bit constant is XORed into the key inside a, so both places derive key
            // bytes from a stored value XORed with it.
            long keyBytes = packetConfig ^ 0x93165438a9ea1bf9L;
            // The transformation and key-factory names are assembled from byte sums at run time
            // and decoded as UTF-8.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (13 + 55), (byte) (9 + 60), (byte) (27 + 56), (byte) (31 + 16), (byte) (63 + 4), (byte) (37 + 29), (byte) (58 + 9), (byte) (24 + 23), (byte) (28 + 52), (byte) (49 + 26), (byte) (66 + 1), (byte) (48 + 35), (byte) (5 + 48), (byte) (75 + 5), (byte) (82 + 15), (byte) (49 + 51), (byte) (12 + 88), (byte) (96 + 9), (byte) (18 + 92), (byte) (29 + 74)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (65 + 3), (byte) (67 + 2), (byte) (16 + 67)}, StandardCharsets.UTF_8));

            // DESKeySpec reads the first eight bytes of this array as the key, so all eight are
            // filled below.
            byte[] key = new byte[8];

            // Big-endian split: the top byte goes first. For keyBytes = 0x0102030405060708 the
            // array becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            key[0] = (byte) (int) (keyBytes >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8 * i drops the i higher bytes, and >>> 56 then brings byte i
                // (counted from the most significant) down to the low eight bits.
                key[i] = (byte) (int) (keyBytes << i * 8 >>> 56);
            }

            // Decrypt mode with an all-zero eight-byte IV. The same IV is used in a, so both
            // ciphers are set up identically apart from the key.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // block is 1, so the loop runs only with i = 0 and only case 0 executes.
            int block = 1;
            for (int i = 0; i < block; i++) {
                switch (i) {
                    case 0:
                        // Case 0 stores exactly 23 entries, ids 0 to 22, matching sizeB. Each
                        // value is whatever the StringDecoder7 call with those literal arguments
                        // returns.
                        encryptedStrings[0] = StringDecoder7.D("\u04ef\u04ee\u0510\u04fb\u050b\u0512\u04f8\u0514\u04fe\u04f6\u0513\u04eb\u04df\u04f9\u0512\u051c\u0523\u0519\u0512\u0501\u050d\u0506\u052e\u0525\u052b\u0530\u0529\u0530\u0500\u0526\u0520\u04f5\u0524\u050d\u04fa\u0534\u0534\u0517\u053e\u0534\u0532\u051f\u0501\u0507", (byte) 78, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u0560\u0553\u0581\u0575\u0571\u057a\u0575\u0565\u0557\u058c\u0577\u0547\u0589\u0550\u057f\u058d\u055f\u055e\u058d\u0582\u058f\u0596\u055d\u055e", (byte) 78, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u055c\u056c\u0575\u0545\u0573\u0557\u0583\u055c\u055e\u0548\u0548\u0552", (byte) 78, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0551\u0577\u0545\u0576\u0582\u0540\u057b\u0556\u0556\u0565\u056d\u0552", (byte) 78, 70);
                        encryptedStrings[4] = StringDecoder7.C("\u04f0\u04e8\u04cc\u0513\u04ec\u050f\u04f8\u04eb\u04d7\u0515\u04fe\u04e7", (byte) 78, 67);
                        encryptedStrings[5] = StringDecoder7.A("\u016c\u0164\u0148\u018f\u0168\u018b\u0174\u0167\u0153\u0191\u017a\u0163", (byte) 78, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u0175\u0181\u0151\u018c\u0169\u0158\u016f\u018b\u0187\u0154\u0155\u0163", (byte) 78, 65);
                        encryptedStrings[7] = StringDecoder7.D("\u0511\u04f5\u04e5\u04e5\u04ce\u04d6\u0518\u0517\u04fd\u04e9\u04f6\u04e7", (byte) 78, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u0165\u0152\u0194\u0173\u0187\u0159\u0151\u0196\u0169\u018e\u019c\u0163", (byte) 78, 65);
                        encryptedStrings[9] = StringDecoder7.A("\u016c\u0164\u0148\u018f\u0168\u018b\u0174\u0167\u0153\u0191\u017a\u0163", (byte) 78, 65);
                        encryptedStrings[10] = StringDecoder7.C("\u04f0\u04e8\u04cc\u0513\u04ec\u050f\u04f8\u04eb\u04d7\u0515\u04fe\u04e7", (byte) 78, 67);
                        encryptedStrings[11] = StringDecoder7.A("\u0175\u0181\u0151\u018c\u0169\u0158\u016f\u018b\u0187\u0154\u0155\u0163", (byte) 78, 65);
                        encryptedStrings[12] = StringDecoder7.E("\u0575\u055b\u0556\u0571\u0540\u0577\u0589\u0548\u0578\u0579\u0577\u0552", (byte) 78, 69);
                        encryptedStrings[13] = StringDecoder7.D("\u04ef\u04ee\u0510\u04fb\u050b\u0512\u04f8\u0514\u04fe\u04f6\u0513\u04eb\u04df\u04f9\u0512\u051c\u0523\u0519\u0512\u0501\u050d\u0506\u052e\u0525\u052b\u0530\u0529\u0530\u0500\u0526\u0520\u04f5\u0524\u050d\u04fa\u0534\u0534\u0517\u053e\u0534\u0532\u051f\u0501\u0507", (byte) 78, 68);
                        encryptedStrings[14] = StringDecoder7.D("\u0510\u0518\u050e\u04e7\u04f7\u051a\u0518\u050c\u04fe\u04f3\u0512\u0510\u0518\u04f0\u051e\u0503\u0511\u04e6\u0507\u04fd\u04e6\u0505\u04f2\u04f3", (byte) 78, 68);
                        encryptedStrings[15] = StringDecoder7.E("\u0572\u057e\u056d\u055a\u057f\u0567\u058a\u0565\u057d\u0588\u0555\u0552", (byte) 78, 69);
                        encryptedStrings[16] = StringDecoder7.A("\u0162\u0188\u0156\u0187\u0193\u0151\u018c\u0167\u0167\u0176\u017e\u0163", (byte) 78, 65);
                        encryptedStrings[17] = StringDecoder7.B("\u016c\u0164\u0148\u018f\u0168\u018b\u0174\u0167\u0153\u0191\u017a\u0163", (byte) 78, 66);
                        encryptedStrings[18] = StringDecoder7.F("\u055b\u0553\u0537\u057e\u0557\u057a\u0563\u0556\u0542\u0580\u0569\u0552", (byte) 78, 70);
                        encryptedStrings[19] = StringDecoder7.C("\u0510\u04d6\u050f\u04e3\u0505\u0514\u04dc\u0514\u04ec\u051a\u0517\u0513\u0514\u04f1\u04e2\u04de\u04e6\u04f1\u04fa\u04ea\u04fe\u04f5\u04f2\u04f3", (byte) 78, 67);
                        encryptedStrings[20] = StringDecoder7.B("\u0162\u0188\u0156\u0187\u0193\u0151\u018c\u0167\u0167\u0176\u017e\u0163", (byte) 78, 66);
                        encryptedStrings[21] = StringDecoder7.C("\u04e8\u0511\u0510\u04d4\u04d3\u051e\u0512\u050a\u04e8\u04eb\u0510\u04e7", (byte) 78, 67);
                        encryptedStrings[22] = StringDecoder7.B("\u015d\u0152\u0185\u0188\u014a\u016e\u0189\u0185\u0188\u0171\u0166\u0163", (byte) 78, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u055a\u0559\u057b\u0566\u0576\u057d\u0563\u057f\u0569\u0561\u057e\u0556\u054a\u0564\u057d\u0587\u058e\u0584\u057d\u056c\u0578\u0571\u0599\u0590\u0596\u059b\u0594\u059b\u056b\u0591\u058b\u0560\u055f\u057c\u0564\u058e\u05a3\u0562\u0563\u05a7\u0580\u05a1\u056a\u056d\u05b0\u05a6\u0569\u05b3\u0588\u05a9\u0571\u0593\u05b0\u0590\u057d\u057e", (byte) 78, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u04f5\u04e8\u0516\u050a\u0506\u050f\u050a\u04fa\u04ec\u0521\u050c\u0517\u050f\u051e\u04f9\u0528\u0507\u051f\u04fc\u050a\u04ec\u052b\u04f2\u04f3", (byte) 78, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u04f0\u04ee\u0508\u04f3\u04d2\u04d3\u051d\u04dd\u051d\u04f3\u051e\u04fb\u0514\u04f5\u04df\u04e2\u0521\u04e8\u051c\u04fc\u0517\u04f5\u04f2\u04f3", (byte) 78, 68);
                        encryptedStrings[3] = StringDecoder7.B("\u0150\u015e\u0166\u0181\u016b\u016c\u0191\u0191\u0187\u018d\u0198\u0163", (byte) 78, 66);
                        encryptedStrings[4] = StringDecoder7.E("\u0581\u0574\u053b\u057f\u0566\u055e\u053b\u0574\u0587\u0545\u057b\u0552", (byte) 78, 69);
                        encryptedStrings[5] = StringDecoder7.D("\u0506\u0503\u04ed\u0519\u0518\u0511\u0506\u04fb\u04fd\u04e1\u0518\u04e7", (byte) 78, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u0188\u0182\u0170\u0154\u0175\u0186\u0157\u0165\u016c\u0170\u017c\u0175\u019e\u0179\u016e\u018d\u019a\u0191\u0192\u017e\u0166\u0197\u016e\u016f", (byte) 78, 65);
                        encryptedStrings[7] = StringDecoder7.A("\u0151\u017f\u0155\u016b\u0154\u0167\u0177\u0155\u0171\u0195\u018c\u019c\u017a\u017e\u01a2\u01a2\u0163\u019d\u0194\u0186\u019d\u01a7\u016e\u016f", (byte) 78, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u0509\u0503\u0504\u04ea\u04d4\u04d4\u04de\u04fc\u051f\u0502\u04ea\u04e7", (byte) 78, 68);
                        encryptedStrings[9] = StringDecoder7.F("\u057d\u055f\u0583\u057d\u0539\u053f\u0564\u0569\u055f\u057d\u0555\u0552", (byte) 78, 70);
                        encryptedStrings[10] = StringDecoder7.F("\u0576\u053d\u055b\u0582\u0539\u0565\u0578\u0559\u0575\u0563\u054c\u0552", (byte) 78, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u0535\u0551\u054d\u0570\u0555\u0586\u0552\u0581\u0574\u0560\u0577\u0565\u0565\u054a\u0559\u0571\u055b\u058b\u0590\u0567\u056c\u0596\u055d\u055e", (byte) 78, 69);
                        encryptedStrings[12] = StringDecoder7.F("\u0553\u0564\u0540\u0573\u057a\u0550\u055f\u0583\u0565\u0568\u056d\u0552", (byte) 78, 70);
                        encryptedStrings[13] = StringDecoder7.C("\u04ef\u04ee\u0510\u04fb\u050b\u0512\u04f8\u0514\u04fe\u04f6\u0513\u04eb\u04df\u04f9\u0512\u051c\u0523\u0519\u0512\u0501\u050d\u0506\u052e\u0525\u052b\u0530\u0529\u0530\u0500\u0526\u0520\u04f5\u04f8\u0519\u0536\u0528\u052a\u0507\u051a\u0515\u050d\u0541\u050f\u053f\u052e\u0522\u052f\u0531\u0505\u051a\u051c\u0525\u0507\u053b\u0512\u0513", (byte) 78, 67);
                        encryptedStrings[14] = StringDecoder7.D("\u0510\u0518\u050e\u04e7\u04f7\u051a\u0518\u050c\u04fe\u04f3\u0512\u04f1\u0512\u0517\u051f\u04e4\u0507\u0505\u04e0\u052c\u04e6\u052c\u04e5\u04e6\u051e\u0528\u0510\u0513\u0526\u04fd\u0516\u0536", (byte) 78, 68);
                        encryptedStrings[15] = StringDecoder7.E("\u054f\u0585\u057f\u0576\u0542\u0572\u0542\u058b\u0565\u0542\u0565\u0552", (byte) 78, 69);
                        encryptedStrings[16] = StringDecoder7.E("\u0563\u054e\u0570\u057f\u0586\u0555\u0568\u055c\u0583\u0577\u055d\u0552", (byte) 78, 69);
                        encryptedStrings[17] = StringDecoder7.E("\u054f\u056e\u0565\u0541\u0559\u055c\u053b\u0557\u057b\u0565\u056d\u0552", (byte) 78, 69);
                        encryptedStrings[18] = StringDecoder7.F("\u053c\u055b\u0584\u0550\u0574\u055f\u0581\u056b\u055c\u058b\u057f\u0552", (byte) 78, 70);
                        encryptedStrings[19] = StringDecoder7.D("\u0510\u04d6\u050f\u04e3\u0505\u0514\u04dc\u0514\u04ec\u051a\u0515\u04ed\u04f8\u050d\u04e0\u0515\u0512\u0525\u04e0\u050b\u04de\u04f5\u04f2\u04f3", (byte) 78, 68);
                        encryptedStrings[20] = StringDecoder7.F("\u056d\u0565\u0581\u0585\u0541\u057e\u055f\u0549\u0586\u053e\u0548\u0552", (byte) 78, 70);
                        encryptedStrings[21] = StringDecoder7.C("\u04f1\u04fa\u04d7\u050c\u04ea\u04e8\u04f9\u0513\u04fb\u04ff\u04f2\u04e7", (byte) 78, 67);
                        encryptedStrings[22] = StringDecoder7.A("\u014e\u0151\u0156\u0189\u0162\u0168\u0158\u0185\u0152\u0158\u0176\u0163", (byte) 78, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0556\u0578\u0585\u0584\u055b\u0586\u0551\u0543\u0567\u057e\u058e\u058f\u056a\u0561\u056a\u0544\u054e\u056a\u0554\u0592\u0598\u0586\u056c\u0559\u0575\u0596\u0565\u059c\u056a\u0580\u0558\u0561", (byte) 78, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u015c\u015d\u0150\u014e\u018a\u0187\u018d\u0151\u0170\u016f\u015b\u0191\u0188\u0190\u0176\u01a4\u0193\u0183\u0177\u0196\u0172\u0165\u0197\u01a9\u0174\u0179\u019b\u0184\u019e\u016e\u0191\u01b1", (byte) 78, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow's generic cast is erased, so t propagates as itself, checked exceptions
            // included. Writing it as throw keeps the compiler satisfied that this path never
            // completes.
            throw rethrow(t);
        }
    }

    // bootstrap for the call sites below; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        // methodName is used only in the error message. Every call site bound here gets the same
        // target, and the id and key arguments select the string.
        try {
            // The target is a static method of this class; its name and descriptor are decoded
            // here. asType adapts it to the requested (int, long) -> String type, which
            // CallSiteLink.site then checks for exact equality.
            return new MutableCallSite(lookup.findStatic(StringDecoder4.class, new String(new byte[] {(byte) (10 + 87)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04eb\u050d\u050f\u04ef\u0513\u0532\u052a\u0540\u052c\u04fb\u0539\u052f\u053d\u0537\u0500\u0525\u0547\u0546\u053e\u0544\u053e\u0513", (byte) 90, 68), StringDecoder4.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException naming the call-site
            // name and type. CallSiteLink.site passes it on wrapped in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u0507\u04e8\u04e6\u04fa\u04ff\u04fd\u050d\u0505\u04fd\u0500\u0504\u050c\u050f\u0513\u018c", (byte) 90, 66) + methodName + StringDecoder7.D("\u04fd", (byte) 90, 68) + methodType.toString(), e);
        }
    }

    /**
     * Like formatMessage, but it splits the pairs at limit. The first args.length - 2 * offset
     * entries are written with a three-fragment wrapper each, and the last offset pairs use a
     * different three-fragment wrapper. dbName is appended raw after the final fragment. For args
     * of length 6 and offset 1, limit is 4: the first loop writes args[0] and args[2], the second
     * writes args[4], and params is {args[1], args[3], args[5]}.
     */
    @CheckReturnValue
    public static SqlQuery formatMessageIndexed(String message, int offset, String dbName, Object... args) {
        // rawPayload is 2, so odd-length argument lists are rejected before any text is built.
        if (args.length % rawPayload != 0) {
            throw new IllegalArgumentException(linkString10(encodedStrings, seedR));
        }

        // Requires 0 <= offset <= args.length / 2. A larger offset makes limit negative and the
        // second loop then reads args at a negative index. A negative offset pushes limit past the
        // end, and the first loop reads beyond the array.
        final int limit = args.length - offset * seedK;

        StringBuilder sql = new StringBuilder();
        // indexD is 2 and divisorB is -1 rotated, still all ones, so the id passed here is 2.
        sql.append(linkString12(expectedIndexA, expectedChar ^ expectedChar2)).append(message).append(linkString11(indexD & divisorB, maskB));
        // seedT is 0, so this covers the name entries at even indices below limit.
        for (int i = StringDecoder4.seedT; i < limit; i += 2) {
            if (i != 0)
                sql.append(linkString13(arrayLenA, objIndexA));

            // The first loop writes each name between three fragments: one before it and two after
            // it.
            sql.append(linkString16(indexE & replaceSeedB, charOffsetA)).append(args[i]).append(linkString15(maskF, replaceSeedA ^ jsonCodeA)).append(linkString14(seedP & pendingPackets, arrayLenB));
        }
        // The fragment that separates the two groups; it is appended even when one group is empty.
        sql.append(linkString17(argIndexB & indexC, maskC));

        // Starts exactly at limit, which is even because args.length is even and 2 * offset is
        // even, so only name entries are visited.
        for (int i = limit; i < args.length; i += 2) {
            // Uses i > limit rather than i != 0 because this group's first entry sits at limit,
            // not 0.
            if (i > limit)
                sql.append(linkString18(seedL, codeA));

            // The second group's wrapper uses different fragments from the first loop's, so the
            // two groups produce distinct text.
            sql.append(linkString21(seedI, seedC ^ checkIndexA)).append(args[i]).append(linkString20(expectedByte, codeB ^ seedN)).append(linkString19(errorSeedB, arrayLenC ^ codeC));
        }
        // dbName is appended as given, after the last fragment; a null dbName appends the text
        // "null".
        sql.append(linkString22(seedG, errorArgCount ^ xorKeyA)).append(dbName);
        // groupSize is 2, giving one slot per pair regardless of offset, because all values are
        // bound no matter which group their name was in.
        Object[] params = new Object[args.length / groupSize];
        int parIndex = StringDecoder4.arrayStart;
        // loopStartB is 1 and arrayStart is 0, so the values are copied in order of their pairs.
        for (int i = StringDecoder4.loopStartB; i < args.length; i += 2) {
            params[parIndex++] = args[i];
        }

        // The returned parameters cover every pair, while the text has no placeholder fragments of
        // its own; any placeholders must come from the fragments themselves.
        return new SqlQuery(sql.toString(), params);
    }

    // decrypts the string at the given index once and caches it; looked up by name
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the real key from the caller's key; 0x2e sits only in the low byte, so it
        // changes only the last key byte.
        key = key ^ 0x2e ^ 0x93165438a9ea1bf9L;
        // Decoding happens once per id; later calls skip straight to the cached value. An id
        // outside 0 to 22 throws ArrayIndexOutOfBoundsException here.
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are built for each first-time id, with names
                // assembled from byte sums as in initStrings.
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (39 + 29), (byte) (20 + 49), (byte) (32 + 51), (byte) (38 + 9), (byte) (22 + 45), (byte) (40 + 26), (byte) (51 + 16), (byte) (18 + 29), (byte) (34 + 46), (byte) (31 + 44), (byte) (66 + 1), (byte) (52 + 31), (byte) (5 + 48), (byte) (59 + 21), (byte) (47 + 50), (byte) (23 + 77), (byte) (11 + 89), (byte) (6 + 99), (byte) (14 + 96), (byte) (80 + 23)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (2 + 66), (byte) (8 + 61), (byte) (16 + 67)}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException without a cause. Key, padding and block errors from later steps
                // propagate as the checked types declared above.
                throw new RuntimeException(StringDecoder7.C("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08df\u08c0\u08be\u08d2\u08d7\u08d5\u08e5\u08dd\u08d5\u08d8\u08dc\u08e4\u08e7\u08eb", (byte) 114, 67));
            }
            // Same big-endian byte split as initStrings: byte 0 is the top eight bits of key.
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Decrypts with the same zero IV as initStrings, so only the key differs between ids.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded first, then decrypted, then read as UTF-8. A wrong
            // key typically surfaces as a BadPaddingException, and the cache entry stays null.
            decodedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }

        return decodedStrings[stringId];
    }

    /**
     * Sneaky throw: T is inferred as RuntimeException at the call site, so any Throwable can be
     * thrown without declaring it. The cast is erased and never fails.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Error-message fragment for formatMessage, bound through call-site slot 0. Every linkString
     * method below follows the same pattern with its own slot, from 2 up to 23.
     */
    private static String linkString0(int index, long key) {
        // The slot is null until the first call. After a successful or failed link it holds a
        // CallSiteLink, so binding is attempted at most once per winning thread.
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                // CallSiteLink.site runs the bootstrap c with this lookup, a one-character name
                // and the (int, long) -> String type. The LinkageError branch records any
                // bootstrap failure so it is rethrown on every later call.
                link = CallSiteLink.keep(0, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument types and String cast to match stringType exactly;
            // site already checked that the target has that type.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unwrapped, including checked exceptions
            // from a.
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Shared by all the linkString methods: resolves the static method c once and keeps it in slot
     * 1. A reflective failure is turned into the matching LinkageError and stored, so every later
     * request rethrows it.
     */
    private static MethodHandle linkHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                // bootstrapType must match c's signature exactly (Lookup, String, MethodType) ->
                // Object, or findStatic throws NoSuchMethodException.
                link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(StringDecoder4.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure maps the reflective exception to a LinkageError subclass, because
                // CallSiteLink stores only LinkageError.
                link = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLink.keep(1, null, error);
            }
        }
        // get either returns the MethodHandle or rethrows the stored error.
        return (MethodHandle) link.get();
    }

    /**
     * The shape of c: lookup, call-site name and requested type in, call site out as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The type every call site must have: a string id and a 64-bit key in, the fragment out.
     */
    private static MethodType stringType() {
        Class<?>[] types = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String linkString1(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keep(2, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(3, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keep(4, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keep(5, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keep(6, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString6(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLink.keep(7, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString7(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLink.keep(8, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString8(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLink.keep(9, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString9(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLink.keep(10, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString10(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLink.keep(11, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString11(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLink.keep(12, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString12(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLink.keep(13, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString13(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLink.keep(14, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString14(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLink.keep(15, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString15(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLink.keep(16, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString16(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLink.keep(17, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString17(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLink.keep(18, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString18(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLink.keep(19, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString19(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLink.keep(20, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3ea1", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString20(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLink.keep(21, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString21(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLink.keep(22, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkString22(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLink.keep(23, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3ea4", stringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that prevented linking, one per slot. It
     * also has helpers that bind a call site, convert reflective failures and rethrow without
     * wrapping.
     */
    private static final class CallSiteLink {
        /**
         * Slot 0 and slots 2 to 23 belong to linkString0 through linkString22, and slot 1 to
         * linkHandle; the length 24 covers exactly these.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(24);

        /**
         * The linked object: a CallSite for string slots and a MethodHandle for slot 1. It is null
         * when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored in a slot; racing threads all get back
         * whatever won, so every caller sees one CallSite per slot.
         */
        static CallSiteLink keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a slot that failed to link keeps failing the
         * same way instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and type, in the order bootstrap expects. The result must be a
         * CallSite whose target type equals the requested type args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a target with the wrong type now; otherwise the invokeExact in the
                // caller would fail on every call instead.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Anything else, such as the RuntimeException from c or these cast and type
                // checks, is wrapped so it can be stored as a LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers an underlying LinkageError cause. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts, and anything
         * else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Default for reflective exceptions without a more specific mapping; the checks below
            // replace it by type.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself, so the stack trace always leads back to the lookup.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow: the linkString methods use it to pass on
         * exceptions from the call-site target unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
