/*
 * Imports stored login records by reading JSON text from a database column and handing each record
 * to the RecordLoaderBase import hooks. loadData picks the connection: when the config section has
 * a certain key it builds pooled settings from port, host, database, user and password values, and
 * otherwise it uses a file in the data folder. readResult parses one row and reads a name and a
 * value. If neither known prefix is present it prepends one chosen by the value's length, rejects
 * any other length, and passes the result, an extra field and up to two optional longs to
 * importEntry. Each string constant comes from a *Site method that lazily links a MutableCallSite,
 * through the bootstrap c, to a(int, long), which decrypts entries of the table filled by init()
 * and caches them in decrypted.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.io.File;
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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses RecordLoaderBase by overriding loadData and readResult; the constructor supplies an
 * error code and two labels. All string tables, indices and keys are static and shared by every
 * instance.
 */
public class JsonDatabaseStorage extends RecordLoaderBase {
    /**
     * The static int and long fields below come in groups, one group per string site: an index
     * into the string tables, a key, and sometimes a mask that is ANDed with the index or XORed
     * with the key at the call. The combined pair is what a(int, long) receives. Most of them get
     * their values in the static initializer.
     */
    private static int defaultPasswordIndex;
    private static long firstSecretKey;
    private static long defaultUserKey;
    private static int userIndex;
    private static long longPrefixKeyMask;
    private static long keySeed;
    private static int secondLabelIndexMask;
    private static int nameIndex;
    private static int decryptedCount;
    private static int nameIndexMask;
    private static long secondSecretKey;
    private static long secondSecretCheckKeyMask;
    private static long databaseKey;
    private static long secondSecretCheckKey;
    private static long remoteKeyMask;
    private static long prefixKeyMask;
    private static int defaultDatabaseIndex;
    private static long defaultDatabaseKeyMask;
    private static long passwordKey;
    private static int altPrefixIndex;
    private static int hashIndex;
    private static int secondLabelIndex;
    /**
     * Java uses only the low five bits of an int shift count, so `x >>> n | x << -n` is a right
     * rotation of x by n; `~n + 1` equals -n. The `& ~0` leaves the result unchanged.
     */
    private static int firstLabelIndex = (0 >>> 227 | 0 << ~227 + 1) & ~0;
    private static long defaultPasswordKeyMask;
    private static long columnKey;
    private static int hostIndexMask;
    private static int remoteIndex;
    private static int extraIndex;
    /**
     * Same rotate form. Rotating -1 by any amount gives -1 because every bit is set, so ANDing
     * firstLabelIndex with this mask leaves it as is.
     */
    private static int firstLabelIndexMask = -1 >>> 22 | -1 << ~22 + 1;
    private static int longPrefixIndex;
    private static int portIndex;
    private static int secondSecretIndex;
    private static int firstSecretCheckIndex;
    private static long fileKeyMask;
    private static long portKey;
    private static int databaseIndex;
    private static int defaultUserIndexMask;
    private static int encryptedCount;
    private static int defaultPort;
    private static long defaultDatabaseKey;
    private static long userKey;
    private static long portKeyMask;
    private static long defaultHostKey;
    private static int prefixIndex;
    private static int fileIndex;
    private static long longPrefixKey;
    private static int passwordIndex;
    private static long firstSecretCheckKey;
    private static int defaultUserIndex;
    private static int hostIndex;
    /**
     * encrypted holds Base64 text per slot, filled by init(). decrypted caches the plaintext at
     * the same slot and stays null until a(int, long) first decrypts it, so any index passed to a
     * must be valid for both arrays.
     */
    private static String[] encrypted;
    private static String[] decrypted;
    private static long shortPrefixKey;
    private static long databaseKeyMask;
    private static int mediumPrefixIndex;
    private static long remoteKey;
    private static long secondSecretKeyMask;
    private static int columnIndex;
    private static long prefixKey;
    private static int shortPrefixIndex;
    private static long fileKey;
    private static long hostKey;
    private static long extraKey;
    private static long secondLabelKey;
    private static long hashKeyMask;
    private static int shortPrefixIndexMask;
    private static int secondSecretCheckIndex;
    private static long altPrefixKey;
    /**
     * Long.reverse reverses the bit order of its argument. The key fields set in the static block
     * are built the same way, and the call sites may XOR them with a mask before they reach a(int,
     * long).
     */
    private static long firstLabelKey = Long.reverse(3517670860616187504L);
    private static long nameKey;
    private static int firstSecretIndex;
    private static int firstSecretIndexMask;
    private static long defaultHostKeyMask;
    private static long hashKey;
    private static int altPrefixIndexMask;
    private static long mediumPrefixKey;
    private static long firstSecretCheckKeyMask;
    private static int defaultHostIndex;
    private static long defaultPasswordKey;

    static {
        // Static initializers run in textual order, so the inline initializers of firstLabelIndex,
        // firstLabelIndexMask and firstLabelKey have already run. Every field assigned here is set
        // before init() and before any site method can read it, because constructors and outside
        // static calls wait for this block to finish.
        secondLabelIndex = 2097152 >>> 149 | 2097152 << -149;
        // Rotating -1 gives -1, and Integer.reverse(-1) is also -1. So each int mask field
        // assigned in this block leaves its index unchanged when ANDed with it.
        secondLabelIndexMask = -1 >>> 255 | -1 << -255;
        secondLabelKey = Long.reverse(3517670860616187504L);
        remoteIndex = (256 >>> 135 | 256 << -135) & ~0;
        remoteKey = Long.reverse(-9164465690059129232L);
        remoteKeyMask = Long.reverse(-5764607523034234880L);
        portIndex = (192 >>> 6 | 192 << ~6 + 1) & ~0;
        portKey = Long.reverse(-9164465690059129232L);
        portKeyMask = Long.reverse(-5764607523034234880L);
        // defaultPort is the second argument to section.getInt in loadData, paired with the port
        // key.
        defaultPort = 423168 >>> 199 | 423168 << ~199 + 1;
        hostIndex = (16 >>> 130 | 16 << -130) & ~0;
        hostIndexMask = (-1 >>> 127 | -1 << ~127 + 1) & ~0;
        hostKey = Long.reverse(3517670860616187504L);
        defaultHostIndex = Integer.reverse(-1610612736);
        defaultHostKey = Long.reverse(-9164465690059129232L);
        defaultHostKeyMask = Long.reverse(-5764607523034234880L);
        databaseIndex = 3072 >>> 41 | 3072 << -41;
        databaseKey = Long.reverse(-9164465690059129232L);
        databaseKeyMask = Long.reverse(-5764607523034234880L);
        defaultDatabaseIndex = 112 >>> 100 | 112 << -100;
        defaultDatabaseKey = Long.reverse(-9164465690059129232L);
        defaultDatabaseKeyMask = Long.reverse(-5764607523034234880L);
        userIndex = Integer.reverse(268435456);
        userKey = Long.reverse(3517670860616187504L);
        defaultUserIndex = (72 >>> 3 | 72 << ~3 + 1) & ~0;
        defaultUserIndexMask = (-1 >>> 47 | -1 << ~47 + 1) & ~0;
        defaultUserKey = Long.reverse(3517670860616187504L);
        passwordIndex = -1610612736 >>> 60 | -1610612736 << -60;
        passwordKey = Long.reverse(3517670860616187504L);
        defaultPasswordIndex = Integer.reverse(-805306368);
        defaultPasswordKey = Long.reverse(-9164465690059129232L);
        defaultPasswordKeyMask = Long.reverse(-5764607523034234880L);
        fileIndex = Integer.reverse(805306368);
        fileKey = Long.reverse(-9164465690059129232L);
        fileKeyMask = Long.reverse(-5764607523034234880L);
        columnIndex = Integer.reverse(-1342177280);
        columnKey = Long.reverse(3517670860616187504L);
        nameIndex = 7168 >>> 201 | 7168 << ~201 + 1;
        nameIndexMask = (-1 >>> 53 | -1 << -53) & ~0;
        nameKey = Long.reverse(3517670860616187504L);
        hashIndex = 122880 >>> 77 | 122880 << -77;
        hashKey = Long.reverse(-9164465690059129232L);
        hashKeyMask = Long.reverse(-5764607523034234880L);
        prefixIndex = Integer.reverse(134217728);
        prefixKey = Long.reverse(-9164465690059129232L);
        prefixKeyMask = Long.reverse(-5764607523034234880L);
        altPrefixIndex = (2228224 >>> 17 | 2228224 << ~17 + 1) & ~0;
        altPrefixIndexMask = Integer.reverse(-1);
        altPrefixKey = Long.reverse(3517670860616187504L);
        shortPrefixIndex = 4718592 >>> 178 | 4718592 << ~178 + 1;
        shortPrefixIndexMask = Integer.reverse(-1);
        shortPrefixKey = Long.reverse(3517670860616187504L);
        mediumPrefixIndex = 19922944 >>> 148 | 19922944 << -148;
        mediumPrefixKey = Long.reverse(3517670860616187504L);
        longPrefixIndex = 81920 >>> 140 | 81920 << -140;
        longPrefixKey = Long.reverse(-9164465690059129232L);
        longPrefixKeyMask = Long.reverse(-5764607523034234880L);
        extraIndex = 5505024 >>> 242 | 5505024 << -242;
        extraKey = Long.reverse(3517670860616187504L);
        firstSecretCheckIndex = Integer.reverse(1744830464);
        firstSecretCheckKey = Long.reverse(-9164465690059129232L);
        firstSecretCheckKeyMask = Long.reverse(-5764607523034234880L);
        firstSecretIndex = -2147483637 >>> 223 | -2147483637 << ~223 + 1;
        firstSecretIndexMask = Integer.reverse(-1);
        firstSecretKey = Long.reverse(3517670860616187504L);
        secondSecretCheckIndex = Integer.reverse(402653184);
        secondSecretCheckKey = Long.reverse(-9164465690059129232L);
        secondSecretCheckKeyMask = Long.reverse(-5764607523034234880L);
        secondSecretIndex = (1600 >>> 70 | 1600 << ~70 + 1) & ~0;
        secondSecretKey = Long.reverse(-9164465690059129232L);
        secondSecretKeyMask = Long.reverse(-5764607523034234880L);
        // Both array lengths come from these counts. The arrays are allocated before init()
        // because init writes into encrypted.
        decryptedCount = (106496 >>> 108 | 106496 << ~108 + 1) & ~0;
        encryptedCount = 104 >>> 162 | 104 << -162;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // init() runs last, once every index, key and both arrays exist.
        init();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on first use.
    private static void init() {
        try {
            // keySeed is kept statically. The key derived from it goes through the same eight-byte
            // split that a(int, long) uses.
            keySeed = 1043889281235585793L;
            long key = keySeed ^ 0xf8f392bd8dd48c08L;
            // The transformation and key-factory names are built from byte arrays decoded as UTF-8
            // at run time. If the provider lacks them, getInstance throws a checked exception that
            // reaches the catch below.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (8 + 61),
                    (byte) (7 + 76), (byte) (5 + 42), (byte) (9 + 58), (byte) (52 + 14), 67, (byte) (26 + 21),
                    (byte) (50 + 30), (byte) (22 + 53), (byte) (62 + 5), (byte) (57 + 26), (byte) (46 + 7),
                    (byte) (34 + 46), (byte) (4 + 93), (byte) (4 + 96), (byte) (73 + 27), (byte) (14 + 91), 110,
                    (byte) (70 + 33)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (16 + 53),
                    (byte) (47 + 36)}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first. Shifting left by i*8
            // brings byte i to the top, and >>> 56 brings it down to the low eight bits. For key
            // 0x0102030405060708 this yields 01, 02, …, 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (((key << (i * 8)) >>> 56));
            }
            // DESKeySpec takes the first eight bytes as key material. The factory turns it into a
            // SecretKey, which is used with an eight-byte IV to put the cipher in decrypt mode.
            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // size bounds how many idx values, counting up from 0, are run through the switch
            // below.
            int size = 01;
            for (int idx = 0; idx < size; idx++) {
                // Each case writes a fixed group of slots in encrypted. An idx with no matching
                // case falls to default and writes nothing.
                switch (idx) {
                    case 00:
                        // Each slot stores the string returned by a StringDecoder7 call. a(int,
                        // long) later Base64-decodes it and decrypts the bytes, so the stored text
                        // must survive both steps or the failure surfaces at first use of that
                        // slot.
                        encrypted[0] = StringDecoder7.B("\u011f\u0126\u00f0\u010c\u0126\u0138\u0127\u011a\u00f8\u011a\u010f\u012c\u00fe\u00f8\u00f8\u00fe\u010d\u011f\u013a\u0104\u0142\u0111\u010e\u010f",
                                (byte) 30, 66);
                        encrypted[1] = StringDecoder7.D("\u045b\u047d\u0486\u045f\u045d\u046a\u0477\u0469\u046e\u044d\u0480\u047f\u047d\u0480\u048b\u0491\u0487\u0458\u0476\u0492\u0473\u0475\u0462\u0463",
                                (byte) 30, 68);
                        encrypted[2] = StringDecoder7.C("\u0482\u0454\u0453\u0461\u0449\u0484\u044c\u0479\u046d\u0481\u048b\u046c\u0469\u0476\u048e\u0454\u0477\u0450\u0496\u0493\u0496\u0475\u0462\u0463",
                                (byte) 30, 67);
                        encrypted[3] = StringDecoder7.A("\u00f0\u0131\u0117\u0124\u0100\u0130\u0112\u010c\u0118\u010e\u013a\u00fd\u0130\u0114\u0114\u0138\u00fe\u0146\u0100\u0114\u0102\u0137\u010e\u010f",
                                (byte) 30, 65);
                        encrypted[4] = StringDecoder7.A("\u011c\u0136\u0122\u0128\u0106\u0128\u0137\u010c\u0113\u010a\u00fd\u0131\u011f\u0111\u00fd\u011d\u010f\u0144\u0133\u0107\u0137\u0147\u010e\u010f",
                                (byte) 30, 65);
                        encrypted[5] = StringDecoder7.F("\u0511\u0528\u0528\u054e\u0510\u0555\u0555\u0522\u0515\u0513\u0556\u055e\u0537\u0552\u051a\u0550\u0519\u0561\u0552\u0536\u0535\u0566\u052d\u052e",
                                (byte) 30, 70);
                        encrypted[6] = StringDecoder7.C("\u0477\u0457\u0446\u0464\u045e\u0481\u044e\u045a\u048e\u047f\u0460\u048b\u044c\u0468\u044d\u046c\u048b\u046e\u046c\u0498\u045b\u0475\u0462\u0463",
                                (byte) 30, 67);
                        encrypted[7] = StringDecoder7.D("\u0450\u0476\u0459\u0464\u0463\u0486\u0489\u044f\u0466\u046a\u048c\u0457",
                                (byte) 30, 68);
                        encrypted[8] = StringDecoder7.F("\u052a\u0553\u050d\u0514\u050d\u0518\u052b\u054d\u0529\u051a\u0529\u051b\u0540\u0558\u055e\u0542\u0563\u055d\u0543\u0521\u0553\u0540\u052d\u052e",
                                (byte) 30, 70);
                        encrypted[9] = StringDecoder7.D("\u045a\u047b\u0477\u0474\u0483\u048e\u0464\u047f\u0490\u0491\u0449\u0457",
                                (byte) 30, 68);
                        encrypted[10] = StringDecoder7.B("\u0102\u00f1\u0135\u00f7\u0134\u012a\u0119\u0108\u0125\u0138\u00fd\u0127\u0112\u0112\u0113\u0138\u0125\u0131\u00fe\u0127\u0100\u0147\u010e\u010f",
                                (byte) 30, 66);
                        encrypted[11] = StringDecoder7.F("\u0541\u0531\u0507\u0520\u0532\u0538\u0544\u0513\u0545\u0526\u0525\u0522",
                                (byte) 30, 70);
                        encrypted[12] = StringDecoder7.D("\u0465\u0457\u0448\u045d\u0476\u048a\u0468\u0482\u048c\u0447\u0463\u0493\u046c\u0462\u0469\u0490\u0464\u048c\u0479\u0496\u0498\u049b\u0462\u0463",
                                (byte) 30, 68);
                        encrypted[13] = StringDecoder7.D("\u047f\u0453\u0440\u0455\u048a\u0488\u0484\u0461\u046e\u046a\u0480\u0457",
                                (byte) 30, 68);
                        encrypted[14] = StringDecoder7.C("\u0479\u0481\u0466\u0458\u0481\u0487\u048f\u0449\u0463\u047d\u0472\u0457",
                                (byte) 30, 67);
                        encrypted[15] = StringDecoder7.D("\u0482\u0441\u0452\u0474\u0442\u0481\u0462\u046e\u0480\u044b\u044d\u0457",
                                (byte) 30, 68);
                        encrypted[16] = StringDecoder7.F("\u0549\u050c\u0547\u0513\u054e\u0523\u0543\u0556\u055a\u0539\u0525\u0522",
                                (byte) 30, 70);
                        encrypted[17] = StringDecoder7.C("\u0481\u0458\u0454\u0475\u047d\u047f\u046c\u047c\u0446\u0487\u0466\u0457",
                                (byte) 30, 67);
                        encrypted[18] = StringDecoder7.A("\u0132\u0128\u0121\u010c\u0107\u012e\u0107\u012e\u011b\u0138\u011e\u0103",
                                (byte) 30, 65);
                        encrypted[19] = StringDecoder7.C("\u0473\u045d\u0464\u0456\u0489\u0457\u044b\u0479\u0464\u046c\u0463\u0465\u0463\u0494\u0452\u0482\u0491\u0482\u0487\u0492\u044e\u0465\u0462\u0463",
                                (byte) 30, 67);
                        encrypted[20] = StringDecoder7.C("\u047d\u0442\u0453\u0482\u0488\u047b\u0464\u0465\u0461\u046f\u046e\u0449\u048f\u048b\u048f\u0456\u0499\u047a\u0457\u0452\u046a\u0465\u0462\u0463",
                                (byte) 30, 67);
                        encrypted[21] = StringDecoder7.B("\u0104\u0132\u0104\u0123\u0117\u00f0\u0114\u00f8\u00f7\u0133\u011e\u0103",
                                (byte) 30, 66);
                        encrypted[22] = StringDecoder7.D("\u0462\u0440\u045f\u0475\u045c\u048e\u046c\u0448\u0447\u045a\u048c\u0457",
                                (byte) 30, 68);
                        encrypted[23] = StringDecoder7.F("\u052d\u050b\u052a\u0540\u0527\u0559\u0537\u0513\u0512\u0525\u0557\u0522",
                                (byte) 30, 70);
                        encrypted[24] = StringDecoder7.C("\u0460\u0464\u0466\u046a\u0475\u0448\u0464\u0448\u048d\u0488\u045e\u046b\u0482\u045d\u0481\u0463\u0463\u048c\u0478\u0489\u0456\u0475\u0462\u0463",
                                (byte) 30, 67);
                        encrypted[25] = StringDecoder7.B("\u010c\u0110\u0112\u0116\u0121\u00f4\u0110\u00f4\u0139\u0134\u010a\u0117\u012e\u0109\u012d\u010f\u010f\u0138\u0124\u0135\u0102\u0121\u010e\u010f",
                                (byte) 30, 66);
                        // The break stops the next case's assignments from running as well.
                        break;
                    case 01:
                        encrypted[0] = StringDecoder7.E("\u053e\u0545\u050f\u052b\u0545\u0557\u0546\u0539\u0517\u0539\u052f\u052b\u0559\u053c\u051e\u0536\u0559\u053b\u0540\u055b\u0546\u0540\u052d\u052e",
                                (byte) 30, 69);
                        encrypted[1] = StringDecoder7.C("\u045b\u047d\u0486\u045f\u045d\u046a\u0477\u0469\u046e\u044d\u0481\u046c\u0493\u044b\u0495\u046d\u0497\u0497\u0455\u0497\u0484\u048b\u0462\u0463",
                                (byte) 30, 67);
                        encrypted[2] = StringDecoder7.A("\u012e\u0100\u00ff\u010d\u00f5\u0130\u00f8\u0125\u0119\u012d\u0136\u013c\u0109\u012e\u0113\u0141\u0132\u013d\u0123\u010f\u0123\u0137\u010e\u010f",
                                (byte) 30, 65);
                        encrypted[3] = StringDecoder7.D("\u0444\u0485\u046b\u0478\u0454\u0484\u0466\u0460\u046c\u0462\u048e\u044a\u044f\u047d\u046d\u0483\u0489\u0489\u0498\u0470\u0465\u048b\u0462\u0463",
                                (byte) 30, 68);
                        encrypted[4] = StringDecoder7.A("\u011c\u0136\u0122\u0128\u0106\u0128\u0137\u010c\u0113\u010a\u00fe\u011b\u0108\u0135\u0133\u00ff\u0131\u0116\u011d\u013e\u013d\u0147\u010e\u010f",
                                (byte) 30, 65);
                        encrypted[5] = StringDecoder7.F("\u0511\u0528\u0528\u054e\u0510\u0555\u0555\u0522\u0515\u0513\u0553\u0558\u0533\u0519\u0539\u0543\u0558\u0524\u0551\u055a\u0543\u0530\u052d\u052e",
                                (byte) 30, 70);
                        encrypted[6] = StringDecoder7.F("\u0542\u0522\u0511\u052f\u0529\u054c\u0519\u0525\u0559\u054a\u052a\u0532\u053c\u054f\u0550\u0522\u0562\u054c\u0555\u0534\u0533\u0530\u052d\u052e",
                                (byte) 30, 70);
                        encrypted[7] = StringDecoder7.C("\u047e\u047f\u047a\u0444\u0464\u048b\u0484\u047d\u0489\u0469\u046c\u0491\u044a\u044c\u0468\u0485\u0497\u0491\u0493\u049b\u046d\u048b\u0462\u0463",
                                (byte) 30, 67);
                        encrypted[8] = StringDecoder7.A("\u010b\u0134\u00ee\u00f5\u00ee\u00f9\u010c\u012e\u010a\u00fb\u010d\u012b\u0129\u0115\u0114\u013d\u010e\u0146\u013f\u0142\u0134\u0147\u010e\u010f",
                                (byte) 30, 65);
                        encrypted[9] = StringDecoder7.F("\u0552\u0506\u0511\u0535\u0542\u0537\u0542\u0558\u0511\u0536\u0539\u0522",
                                (byte) 30, 70);
                        encrypted[10] = StringDecoder7.A("\u0102\u00f1\u0135\u00f7\u0134\u012a\u0119\u0108\u0125\u0138\u00f4\u012b\u010f\u0142\u0135\u00fd\u0100\u0137\u0106\u0118\u0143\u0147\u010e\u010f",
                                (byte) 30, 65);
                        encrypted[11] = StringDecoder7.D("\u0484\u0459\u0469\u0455\u0484\u0486\u0480\u047b\u048f\u0471\u046e\u0457",
                                (byte) 30, 68);
                        encrypted[12] = StringDecoder7.B("\u0111\u0103\u00f4\u0109\u0122\u0136\u0114\u012e\u0138\u00f3\u0110\u012a\u012c\u0134\u010f\u011f\u0133\u012d\u011a\u0125\u0127\u0111\u010e\u010f",
                                (byte) 30, 66);
                        encrypted[13] = StringDecoder7.C("\u045c\u0465\u046a\u044b\u0445\u047f\u047a\u044b\u048f\u044b\u0466\u0457",
                                (byte) 30, 67);
                        encrypted[14] = StringDecoder7.A("\u0127\u0114\u0108\u0134\u00f3\u0101\u010c\u0107\u0136\u010f\u0128\u011d\u0111\u011e\u011a\u0137\u0116\u0126\u0134\u011a\u0134\u0147\u010e\u010f",
                                (byte) 30, 65);
                        encrypted[15] = StringDecoder7.F("\u0531\u0543\u052d\u0511\u0509\u054b\u0539\u0534\u055b\u0536\u0552\u053d\u0547\u052c\u0532\u054b\u0532\u0545\u0534\u0543\u0524\u0556\u052d\u052e",
                                (byte) 30, 70);
                        encrypted[16] = StringDecoder7.D("\u0469\u0479\u045e\u0474\u0444\u0489\u0482\u0460\u048e\u044a\u0462\u0457",
                                (byte) 30, 68);
                        encrypted[17] = StringDecoder7.F("\u0532\u050e\u0546\u0552\u050f\u0549\u0544\u0545\u0516\u0531\u052d\u0522",
                                (byte) 30, 70);
                        encrypted[18] = StringDecoder7.B("\u0114\u0125\u0113\u00f5\u00f4\u00f5\u011a\u0117\u00fc\u012e\u012a\u00fc\u013e\u0130\u011e\u012d\u012f\u0114\u0120\u012f\u0123\u0147\u010e\u010f",
                                (byte) 30, 66);
                        encrypted[19] = StringDecoder7.D("\u0473\u045d\u0464\u0456\u0489\u0457\u044b\u0479\u0464\u046c\u0465\u045f\u0460\u0463\u0474\u0482\u0450\u0450\u0470\u0492\u0478\u049b\u0462\u0463",
                                (byte) 30, 68);
                        encrypted[20] = StringDecoder7.A("\u0129\u00ee\u00ff\u012e\u0134\u0127\u0110\u0111\u010d\u011b\u011d\u011b\u0115\u0119\u010a\u00fd\u011a\u0103\u011d\u0142\u00fa\u0121\u010e\u010f",
                                (byte) 30, 65);
                        encrypted[21] = StringDecoder7.B("\u010b\u010c\u0112\u0116\u0130\u0122\u010c\u0133\u0111\u013a\u0128\u0103",
                                (byte) 30, 66);
                        encrypted[22] = StringDecoder7.D("\u045d\u0488\u0457\u044a\u0461\u047c\u044d\u044e\u0467\u047b\u048d\u046d\u0495\u0467\u0470\u0475\u0489\u0497\u0485\u046f\u0474\u049b\u0462\u0463",
                                (byte) 30, 68);
                        encrypted[23] = StringDecoder7.B("\u0131\u012e\u011f\u00f2\u0107\u00f9\u0116\u0127\u011c\u00f5\u010c\u011a\u0100\u0120\u013e\u013f\u00fd\u0119\u0138\u0138\u0145\u0111\u010e\u010f",
                                (byte) 30, 66);
                        encrypted[24] = StringDecoder7.B("\u010c\u0110\u0112\u0116\u0121\u00f4\u0110\u00f4\u0139\u0134\u010c\u00fd\u00fa\u0136\u0102\u010e\u012d\u0112\u00fe\u0114\u00ff\u0137\u010e\u010f",
                                (byte) 30, 66);
                        encrypted[25] = StringDecoder7.C("\u0460\u0464\u0466\u046a\u0475\u0448\u0464\u0448\u048d\u0488\u0460\u048d\u044e\u046b\u0453\u046a\u0481\u0485\u0468\u0486\u048b\u048b\u0462\u0463",
                                (byte) 30, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u0120\u0126\u0133\u012e\u0114\u00f9\u0126\u010c\u012b\u013a\u010d\u0114\u00f9\u013f\u0142\u0130\u010e\u0141\u013a\u0115\u0144\u0111\u010e\u010f",
                                (byte) 30, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("\u053c\u054f\u0512\u0545\u0526\u0548\u0548\u0532\u0543\u054b\u054b\u0550\u0555\u054d\u0533\u0537\u053d\u0560\u0537\u054f\u0519\u0530\u052d\u052e",
                                (byte) 30, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Turns one result row into an imported entry. It parses the JSON held in one column,
     * normalises the value read under the hash key, and then passes name, value and the extra
     * field to importEntry.
     */
    @Override
    protected void readResult(ResultSet rs) {
        try {
            // The column label comes from columnSite. If the column text is not a JSON object, the
            // JSONObject constructor fails and the catch below rethrows that failure.
            JSONObject json = new JSONObject(rs.getString(columnSite(columnIndex, columnKey)));
            // currentName is an inherited field. It is set before validation so that rejectEntry
            // and importEntry both receive the name of this row.
            currentName = json.getString(nameSite(nameIndex & nameIndexMask, nameKey));
            // h may be replaced below by a prefixed copy; whatever h holds at the end is what gets
            // imported.
            String h = json.getString(hashSite(hashIndex, hashKey ^ hashKeyMask));
            // Values without a known prefix get one chosen by their length.
            if (!h.startsWith(prefixSite(prefixIndex, prefixKey ^ prefixKeyMask))
                    && !h.startsWith(altPrefixSite(altPrefixIndex & altPrefixIndexMask, altPrefixKey))) {
                // Worked cases: a 64-character value with neither accepted prefix becomes the
                // medium prefix followed by the value. A 40-character value reaches default and
                // goes to rejectEntry with null as the third argument. Lengths count UTF-16 chars
                // via String.length.
                switch (h.length()) {
                    case 32: {
                        h = shortPrefixSite(shortPrefixIndex & shortPrefixIndexMask, shortPrefixKey) + h;
                        break;
                    }
                    case 64: {
                        h = mediumPrefixSite(mediumPrefixIndex, mediumPrefixKey) + h;
                        break;
                    }
                    case 128: {
                        h = longPrefixSite(longPrefixIndex, longPrefixKey ^ longPrefixKeyMask) + h;
                        break;
                    }
                    default: {
                        rejectEntry(currentName, h, null);
                        // Returning here skips the extra field and both secrets, so a rejected row
                        // never reaches importEntry.
                        return;
                    }
                }
            }
            // This read happens only after h passed the prefix or length check.
            String s = json.getString(extraSite(extraIndex, extraKey));
            // null marks a field absent from the JSON. Each variable is set only when its presence
            // key is found.
            Long firstSecret = null;
            Long secondSecret = null;
            // The presence test and the read use separate sites, each with its own index and key
            // pair. getLong is reached only after has returned true.
            if (json.has(firstSecretCheckSite(firstSecretCheckIndex, firstSecretCheckKey ^ firstSecretCheckKeyMask))) {
                firstSecret = json.getLong(firstSecretSite(firstSecretIndex & firstSecretIndexMask, firstSecretKey));
            }
            if (json.has(secondSecretCheckSite(secondSecretCheckIndex, secondSecretCheckKey ^ secondSecretCheckKeyMask))) {
                secondSecret = json.getLong(secondSecretSite(secondSecretIndex, secondSecretKey ^ secondSecretKeyMask));
            }
            // A lambda can capture only effectively final locals, and firstSecret and secondSecret
            // may be reassigned above, so final copies are taken.
            final Long finalFirstSecret = firstSecret;
            final Long finalSecondSecret = secondSecret;
            // importEntry receives a callback. The callback calls entry.apply only when the first
            // secret exists and passes the second as is, which may still be null.
            importEntry(currentName, h, s, null, entry -> {
                if (finalFirstSecret != null) {
                    entry.apply(finalFirstSecret, finalSecondSecret);
                }
            });
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sets connectionFactory from a config section. A key's presence selects a networked database
     * described by five settings; its absence selects a file inside the data folder.
     */
    @Override
    protected void loadData(ConfigSource section) {
        // Only the key's presence is tested here; its value is not read.
        if (section.has(remoteSite(remoteIndex, remoteKey ^ remoteKeyMask))) {
            // Each getter gets a second argument taken from the static defaults: defaultPort here,
            // and the default* sites for the string settings below.
            int port = section.getInt(portSite(portIndex, portKey ^ portKeyMask), defaultPort);
            String host = section.getString(hostSite(hostIndex & hostIndexMask, hostKey),
                    defaultHostSite(defaultHostIndex, defaultHostKey ^ defaultHostKeyMask));
            String database = section.getString(databaseSite(databaseIndex, databaseKey ^ databaseKeyMask),
                    defaultDatabaseSite(defaultDatabaseIndex, defaultDatabaseKey ^ defaultDatabaseKeyMask));
            String user = section.getString(userSite(userIndex, userKey),
                    defaultUserSite(defaultUserIndex & defaultUserIndexMask, defaultUserKey));
            String password = section.getString(passwordSite(passwordIndex, passwordKey),
                    defaultPasswordSite(defaultPasswordIndex, defaultPasswordKey ^ defaultPasswordKeyMask));
            // ConnectionInfo.create receives the five settings plus an empty Properties object,
            // and PooledConnectionSettings.forDefaults pairs the result with the plugin.
            connectionFactory = PooledConnectionSettings.forDefaults(plugin,
                    ConnectionInfo.create(host, port, database, user, password, new Properties()));
        } else {
            // File(parent, child) resolves the name from fileSite against dataFolder(). Building
            // the File object does not require the file to exist.
            File file = new File(dataFolder(), fileSite(fileIndex, fileKey ^ fileKeyMask));
            connectionFactory = JdbcConnectionProvider.create(plugin, file, new Properties());
        }
    }

    // Bootstrap that links every string site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class whose name and descriptor are built at run time,
        // resolving the descriptor with this class's loader. asType adapts the handle to the
        // requested type, which Linkage.site then checks equals decryptType(). A MutableCallSite
        // is returned so its target could be swapped later.
        try {
            return new MutableCallSite(lookup.findStatic(JsonDatabaseStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u043d\u045f\u0461\u0441\u0465\u0484\u047c\u0492\u047e\u044d\u048b\u0481\u048f\u0489\u0452\u0477\u0499\u0498\u0490\u0496\u0490\u0465",
                    (byte) 32, 68), JsonDatabaseStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message carries the
            // name and type; name is used only here. Linkage.site wraps that exception in
            // BootstrapMethodError, which the calling site method caches, so the same failure
            // repeats on every later call to that site.
            throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07e9\u07c2\u07dc\u07e5\u07d2\u07dd\u07cf\u07f6\u07e5\u07e5\u046a",
                    (byte) 32, 68) + name + StringDecoder7.E("\u0516", (byte) 32, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Returns the plaintext for slot index. On the first request it decrypts encrypted[index] with
     * a DES key derived from key; afterwards it returns the cached string. The key is used only on
     * a miss, so once a slot is cached, later calls return the same string whatever key they pass.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds key with two constants. All 64 bits of the result feed the eight key bytes below.
        long mixedKey = key ^ 0xdL ^ 0xf8f392bd8dd48c08L;
        // A slot is decrypted once and then reused. An index outside either array throws
        // ArrayIndexOutOfBoundsException.
        if (JsonDatabaseStorage.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained on each miss, so no cipher
                // state is shared between slots.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (17 + 52), (byte) (24 + 59),
                        (byte) (19 + 28), (byte) (22 + 45), (byte) (53 + 13), (byte) (13 + 54), (byte) (25 + 22),
                        (byte) (10 + 70), (byte) (60 + 15), 67, (byte) (35 + 48), (byte) (47 + 6), (byte) (2 + 78),
                        (byte) (38 + 59), (byte) (26 + 74), 100, (byte) (48 + 57), (byte) (78 + 32), (byte) (28 + 75)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (24 + 45), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u087f\u0858\u0872\u087b\u0868\u0873\u0865\u088c\u087b\u087b",
                        (byte) 82, 67));
            }
            // Same most-significant-first split as in init: byte i holds bits 63−8i down to 56−8i
            // of mixedKey.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to ciphertext, doFinal decrypts it, and the bytes are
            // read as UTF-8. The crypto failures declared on this method propagate to the caller
            // and leave the slot null.
            JsonDatabaseStorage.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return JsonDatabaseStorage.decrypted[index];
    }

    /**
     * Passes the JSON_IMPORT error code and two labels to RecordLoaderBase. The labels come from
     * sites 25 and 26. Class initialization has finished before any constructor runs, so the
     * tables are filled by then.
     */
    public JsonDatabaseStorage(PluginContext context) {
        super(context, LoginErrorCode.JSON_IMPORT,
                firstLabelSite(firstLabelIndex & firstLabelIndexMask, firstLabelKey),
                secondLabelSite(secondLabelIndex & secondLabelIndexMask, secondLabelKey));
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown as is, even a checked
     * one. The RuntimeException return type lets callers write `throw rethrow(x)` so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each *Site method follows this pattern. It reads its own slot in Linkage.cells; on first use
     * it builds a call site through bootstrapHandle and Linkage.site and stores it with keep, or
     * stores the LinkageError if linking fails. It then invokes the site's target with (index,
     * key). Slot 0 yields the column label used by readResult.
     */
    private static String columnSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep installs with compare-and-set, so when two threads link at once, both
                // continue with whichever Linkage was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact call type. The int and long arguments plus the
            // (String) cast make it (int, long)String, matching decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Failures from the target, including the checked crypto exceptions of a(int, long),
            // are rethrown unchanged by Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to c that every site method shares. A ReflectiveOperationException
     * from findStatic is converted by Linkage.failure into the matching LinkageError, so it can be
     * stored and rethrown like any other link failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(JsonDatabaseStorage.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must equal c's signature, (Lookup, String, MethodType)Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String is the type of a(int, long), of each site's target, and of every
     * invokeExact call in the site methods.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; its string is the JSON key whose value becomes currentName in readResult.
     */
    private static String nameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Slot 3; the JSON key for the value h that readResult checks and may prefix.
     */
    private static String hashSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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
     * Slot 4; the first accepted prefix, tested with startsWith against h.
     */
    private static String prefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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
     * Slot 5; the second accepted prefix. A value starting with either accepted prefix is kept as
     * read.
     */
    private static String altPrefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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
     * Slot 6; the string prepended to 32-character values.
     */
    private static String shortPrefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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
     * Slot 7; the string prepended to 64-character values.
     */
    private static String mediumPrefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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
     * Slot 8; the string prepended to 128-character values.
     */
    private static String longPrefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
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
     * Slot 9; the JSON key for the third string passed to importEntry.
     */
    private static String extraSite(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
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
     * Slot 10; the key whose presence decides whether the first secret is read.
     */
    private static String firstSecretCheckSite(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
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
     * Slot 11; the key read with getLong for the first secret.
     */
    private static String firstSecretSite(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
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
     * Slot 12; the presence check for the second secret.
     */
    private static String secondSecretCheckSite(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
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
     * Slot 13; the key read with getLong for the second secret.
     */
    private static String secondSecretSite(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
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
     * Slot 14; when its key is present in the section, loadData takes the networked branch. It
     * passes the same name argument as columnSite, but c uses the name only in its error message,
     * so the separate slot is what gives this site its own call site.
     */
    private static String remoteSite(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
     * Slot 15; the key for the port, read as an int.
     */
    private static String portSite(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

    /**
     * Slot 16; the key for the host setting.
     */
    private static String hostSite(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 17; the fallback host passed to section.getString.
     */
    private static String defaultHostSite(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 18; the key for the database name.
     */
    private static String databaseSite(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 19; the fallback database name.
     */
    private static String defaultDatabaseSite(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 20; the key for the user setting.
     */
    private static String userSite(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 21; the fallback user.
     */
    private static String defaultUserSite(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 22; the key for the password setting.
     */
    private static String passwordSite(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 23; the fallback password.
     */
    private static String defaultPasswordSite(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 24; the file name resolved inside the data folder when no networked key is present.
     */
    private static String fileSite(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 25; the first label handed to the RecordLoaderBase constructor.
     */
    private static String firstLabelSite(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 26; the second label for the base constructor. It is the highest slot, so cells needs
     * at least 27 entries.
     */
    private static String secondLabelSite(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable outcome of one lazy link: either a value (a CallSite or a MethodHandle) or the
     * LinkageError raised while producing it. Once stored in cells it is never replaced.
     */
    private static final class Linkage {
        /**
         * One slot per cached link: 0 and 2 through 26 for the site methods, and 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot. Reading the slot back returns the
         * winner, so a caller that loses a race drops its own result.
         */
        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        /**
         * A stored error is thrown on every call, so a site that failed to link fails the same way
         * each time without retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks the result: it must be a
         * CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged; any other throwable, including the two check exceptions, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only factories with at least two parameters whose first is a Lookup. It invokes
         * the factory and passes the result through an identity handle of type args[2], which
         * casts it to that class. Other factory shapes get a BootstrapMethodError.
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() >= 2
                        && factory.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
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
         * Maps a ReflectiveOperationException to a LinkageError. If the cause is already one, it
         * is returned; otherwise the exception kind picks IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError, with IncompatibleClassChangeError for any other kind.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    result = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(error.getMessage());
                }

                // The new error's cause is the original cause when there is one, else the
                // exception itself, so the underlying stack trace is kept.
                result.initCause(error.getCause() == null ? error : error.getCause());
                return result;
            }
        }

        /**
         * The same erased-cast rethrow as the outer rethrow: the throwable leaves unchanged, and
         * the return type lets callers write `throw pass(x)`.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
