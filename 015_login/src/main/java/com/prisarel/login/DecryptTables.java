/*
 * At class load, the static initializer fills keyTable, derives int and long values from it, sizes
 * encryptedStrings and decryptedCache, and has decryptStringTable store Base64 texts in
 * encryptedStrings. It then gets twelve strings, one from each decryptSiteN method, and puts them
 * into stringSet and a separate copy, extraStringSet. Each decryptSiteN links a CallSite lazily:
 * bootstrapHandle finds a static method with bootstrapType's signature, CallLinkage.site calls it
 * and checks the target type, and the result or its LinkageError is kept in one cell of
 * CallLinkage.cells. decryptString derives DES key bytes from a long, decrypts one entry of
 * encryptedStrings and caches the UTF-8 text in decryptedCache. All state is static, and keyTable
 * must be filled before any other step reads it.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Every member is static and there is no instance state; reading stringSet or extraStringSet from
 * another class triggers class initialization, so the whole sequence in the static block has
 * finished, or thrown, before either set is seen.
 */
public class DecryptTables {

    /**
     * Public and mutable; it holds the values of the site array, so it has at most as many
     * elements as that array has slots, and fewer when two slots hold equal strings, since HashSet
     * drops duplicates.
     */
    public static Set<String> stringSet;
    /**
     * A separate HashSet built from stringSet at the end of the static block; adding to or
     * removing from one set does not change the other, though both hold the same String objects.
     */
    public static Set<String> extraStringSet;

    /**
     * The private int and long fields from here down are assigned once, in the static block or,
     * for keyLong02, in decryptStringTable, and serve as array indices, sizes or key arguments for
     * the site calls; their numeric suffixes do not follow the order of assignment or use.
     */
    private static int keyInt14;
    private static int keyInt10;
    private static int keyInt02;
    private static int keyInt29;

    private static int keyInt27;
    private static long keyLong05;
    private static long keyLong16;
    private static long keyLong13;

    private static long keyLong12;
    private static long keyLong04;
    private static int keyInt06;
    private static int keyInt05;

    private static long keyLong11;
    private static int keyInt13;
    private static long keyLong02;
    private static int keyInt15;

    private static long keyLong01;
    private static long keyLong19;
    private static long keyLong08;
    private static int keyInt23;

    private static long keyLong10;
    private static long keyLong09;
    private static long keyLong07;
    private static int keyInt20;

    private static int keyInt18;
    private static int keyInt25;
    private static int keyInt12;
    private static int keyInt09;

    private static long keyLong17;
    private static int keyInt30;
    private static int keyInt26;
    private static int keyInt16;

    private static int keyInt17;
    private static int keyInt11;
    private static int keyInt03;
    private static int keyInt08;
    private static int keyInt22;
    private static int keyInt24;
    private static long keyLong15;

    /**
     * Filled by initKeyTable; most array sizes, indices, loop bounds and shift counts in this
     * class are read from it, so initKeyTable must run before any other step of the static block.
     */
    private static int[] keyTable;

    /**
     * Unlike the private key fields above, these have package access, so other classes in the
     * package can read or overwrite them after initialization.
     */
    static int keyInt01;
    static long keyLong03;
    static int keyInt04;
    static int keyInt07;
    static long keyLong06;
    /**
     * A null slot means the entry has not been decrypted yet; decryptString fills a slot on its
     * first successful call for that index and returns the stored String from then on.
     */
    static String[] decryptedCache;
    static long keyLong14;
    static int keyInt19;
    static int keyInt21;
    /**
     * Filled by decryptStringTable and read by decryptString through Base64 decoding; its length,
     * keyInt17, is set apart from decryptedCache's length, keyInt24, yet decryptString indexes
     * both arrays with one index.
     */
    static String[] encryptedStrings;
    static long keyLong18;
    static int keyInt28;
    /**
     * Assigned once in the static block from a StringDecoder7 call; no method in this class reads
     * it.
     */
    public static final String emptyText;
    /**
     * Every slot is a constant expression except slots 2, 3, 8, 42 and 43, which take the length
     * of a StringDecoder7 result, so those calls run here at class load and changing what they
     * return changes indices and sizes across the class.
     */
    private static void initKeyTable() {
        // Length 51 matches the highest index written below, 50; any read of keyTable at index 51
        // or more elsewhere throws ArrayIndexOutOfBoundsException.
        DecryptTables.keyTable = new int[51];
        DecryptTables.keyTable[0] = -(~0x5C56 & 0x5FFE) & (~0x4010 & 0x73B7);
        DecryptTables.keyTable[1] = 33 + 150 - -8 + 33 + (81 + 50 - 2 + 22) - (32 + 3 - 0 + 155) + (0xBC ^ 0x8D);
        DecryptTables.keyTable[2] = -StringDecoder7.A("\u009F", (byte) 0, 65).length();
        DecryptTables.keyTable[3] = StringDecoder7.C("\u03D5", (byte) 0, 67).length();
        DecryptTables.keyTable[4] = -(~0x1010 & 0x39F7) & (~0x5019 & 0x1879FF);
        DecryptTables.keyTable[5] = 90 + 17 - -59 + 11;
        DecryptTables.keyTable[6] = ~0x71B5 & 0x30071B5;
        DecryptTables.keyTable[7] = 0xD ^ 0x27 ^ (0xBF ^ 0xA3);
        DecryptTables.keyTable[8] = (0x7C ^ 0x32 ^ (0xF2 ^ 0xA2))
                & (0x4E ^ 0x6 ^ (0x35 ^ 0x63) ^ -StringDecoder7.B("\u009F", (byte) 0, 66).length());
        DecryptTables.keyTable[9] = ~0x2F4D & 0x102F4D;
        DecryptTables.keyTable[10] = 190 + 118 - 111 + 3 + (34 + 117 - 92 + 89) - (152 + 0 - 5 + 39) + (0x46 ^ 0x14);
        DecryptTables.keyTable[11] = -(~0x250 & 0x7FFF) & (~1 & 0x40007DAF);
        DecryptTables.keyTable[12] = ~0xC0 & 0x600C0;
        DecryptTables.keyTable[13] = 0xE0 ^ 0xB1;
        DecryptTables.keyTable[14] = -(~0x706A & 0x4000706A);
        DecryptTables.keyTable[15] = ~0x459E & 0x2000459E;
        DecryptTables.keyTable[16] = ~0x3626 & 0x3E26;
        DecryptTables.keyTable[17] = 35 + 113 - 54 + 36 + (0x7E ^ 0x15) - (0x60 ^ 0xF) + (0x7E ^ 0x75);
        DecryptTables.keyTable[18] = -(~0x4042 & 0x60004042);
        DecryptTables.keyTable[19] = ~0x4E95 & 0x4FD5;
        DecryptTables.keyTable[20] = 0x5A ^ 0x3C;
        DecryptTables.keyTable[21] = 0xCA ^ 0xB3;
        DecryptTables.keyTable[22] = ~0x6D98 & 0x60006D98;
        DecryptTables.keyTable[23] = -(~0x1140 & 0x5FD8) & (~0x2000 & 0xE6E97);
        DecryptTables.keyTable[24] = (0x11 ^ 0x40) + (71 + 139 - 200 + 138) - (139 + 153 - 81 + 11) + (48 + 190 - 64 + 60);
        DecryptTables.keyTable[25] = -(~0x81 & 0x7DC7) & (~0xA2 & 0x77DE7);
        DecryptTables.keyTable[26] = 109 + 134 - 139 + 38 + (0x67 ^ 0x7A) - (0x45 ^ 0x74) + (0xB8 ^ 0x8E);
        DecryptTables.keyTable[27] = ~0xC5E & 0x2C5E;
        DecryptTables.keyTable[28] = 123 + 41 - -3 + 3;
        DecryptTables.keyTable[29] = -(~0x4908 & 0x5BFB) & (~0x405 & 0x100016F7);
        DecryptTables.keyTable[30] = -(~0x427F & 0x7000427F);
        DecryptTables.keyTable[31] = -(~0x416 & 0x6E3F) & (~0x441 & 0x4EE69);
        DecryptTables.keyTable[32] = 0x4A ^ 0x40 ^ (0x64 ^ 0x61);
        DecryptTables.keyTable[33] = -(~0x4193 & 0x5BB7) & (~0x2418 & 0x50003E3B);
        DecryptTables.keyTable[34] = -(~0xA0 & 0x30F7) & (~0x4500 & 0x507556);
        DecryptTables.keyTable[35] = 153 + 186 - 196 + 62 + (5 + 186 - 45 + 91) - (~0x6280 & 0x63E5) + (90 + 99 - 160 + 129);
        DecryptTables.keyTable[36] = -(~0x12A & 0x7D3E) & (~0x104 & 0x7FD7);
        DecryptTables.keyTable[37] = ~0x4E52 & 0x60004E53;
        DecryptTables.keyTable[38] = 71 + 23 - -55 + 8;
        DecryptTables.keyTable[39] = (0xDC ^ 0xA8) + (16 + 119 - 19 + 23) - (0x63 ^ 0x18) + (0xD1 ^ 0x97);
        DecryptTables.keyTable[40] = (83 + 18 - -21 + 28) ^ (147 + 46 - 56 + 21);
        DecryptTables.keyTable[41] = 0x52 ^ 0x3E ^ (0x5D ^ 0x9);
        DecryptTables.keyTable[42] = StringDecoder7.D("\u03D5\u03D6", (byte) 0, 68).length();
        DecryptTables.keyTable[43] = StringDecoder7.B("\u009F\u00A0\u00A1", (byte) 0, 66).length();
        DecryptTables.keyTable[44] = 0x9B ^ 0x9F;
        DecryptTables.keyTable[45] = 0x1E ^ 0x30 ^ (0x13 ^ 0x38);
        DecryptTables.keyTable[46] = 0x3F ^ 0x57 ^ (0xF0 ^ 0x9E);
        DecryptTables.keyTable[47] = 0xAF ^ 0xA8;
        DecryptTables.keyTable[48] = 0x16 ^ 0x25 ^ (0x25 ^ 0x1F);
        DecryptTables.keyTable[49] = 0xA7 ^ 0xAD;
        DecryptTables.keyTable[50] = 0xC1 ^ 0xBD ^ (0xF2 ^ 0x85);
    }

    /**
     * Bootstrap for invokedynamic sites. It finds a static method on DecryptTables by a
     * decoded name and descriptor, then adapts it to the site's type with asType. A
     * MutableCallSite lets the target be swapped later. A missing method, a bad descriptor or a
     * type that cannot be adapted is rethrown as a RuntimeException naming the site and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        try {
            // asType adapts the found handle to callSiteType; if the parameters cannot be
            // converted it throws WrongMethodTypeException, which the catch below wraps like a
            // failed lookup.
            return new MutableCallSite(lookup.findStatic(DecryptTables.class, StringDecoder7.C("\u0461\u046A\u0469\u0466\u046C\u046E\u046A\u0468\u0469", (byte) 41, 67), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u050D\u052F\u0531\u0511\u0535\u0554\u054C\u0562\u054E\u051D\u055B\u0551\u055F\u0559\u0522\u0547\u0569\u0568\u0560\u0566\u0560\u0535", (byte) 41, 70), DecryptTables.class.getClassLoader())).asType(callSiteType));
        } catch (final Exception e) {
            // The catch takes Exception, not Throwable, so an Error raised while linking passes
            // through unwrapped; the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("\u0493\u04A0\u049F\u0462\u04A2\u049E\u0499\u04A2\u04AD\u049C\u0469\u04A7\u04AB\u04A4\u04A7\u04AD\u046F\u07FB\u0800\u0808\u07D8\u080C\u07FF\u080C\u0810\u07DC\u0484", (byte) 41, 68) + callSiteName + StringDecoder7.B("\u010B", (byte) 41, 66) + callSiteType.toString(), e);
        }
    }
    // Sets up the DES cipher from the seed and fills the encrypted string table.
    private static void decryptStringTable() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // keyLong02 is set here rather than in the static block, and its XOR with the constant
        // below gives the long from which keyData is cut.
        DecryptTables.keyLong02 = -1431624873783811541L;
        long key = DecryptTables.keyLong02 ^ 0x8ff07591a9e13007L;
        final Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0508\u050A\u0519\u04F6\u050B\u050B\u050D\u04FA\u051C\u0518\u0511\u0522\u0505\u0521\u0533\u0537\u0538\u053E\u0544\u053E", (byte) 8, 69));
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u00D3\u00D5\u00E4", (byte) 8, 65));
        final byte[] keyData = new byte[DecryptTables.keyTable[40]];
        // The first byte goes to index keyTable[8] and the loop starts at keyTable[3]; each loop
        // byte shifts the key left by i * keyTable[40] and then logically right by keyTable[41],
        // so byte i keeps a different slice of the long.
        keyData[DecryptTables.keyTable[8]] = (byte) (key >>> DecryptTables.keyTable[41]);
        for(int i = DecryptTables.keyTable[3]; i < DecryptTables.keyTable[40]; ++i) {
            keyData[i] = (byte) ((key << (i * DecryptTables.keyTable[40])) >>> DecryptTables.keyTable[41]);
        }
        // DESKeySpec needs at least eight bytes in keyData or it throws InvalidKeyException, so
        // keyTable[40] sets both the key length and the length of the new IV array.
        cipher.init(DecryptTables.keyTable[42], keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[DecryptTables.keyTable[40]]));
        // The loop runs initKeyTableKeyInt from keyTable[8] up to but not including keyTable[3],
        // and each value picks one case; if the range is empty, the switch never runs and
        // encryptedStrings stays all null.
        int encryptedStringIndex = DecryptTables.keyTable[3];
        int initKeyTableKeyInt = DecryptTables.keyTable[8];

        while (initKeyTableKeyInt < encryptedStringIndex) {
            switch (initKeyTableKeyInt) {
                case 0: {
                    // Each case writes texts into slots whose indices come from keyTable; a later
                    // case overwrites any slot an earlier one wrote, so if cases 0 and 1 both run,
                    // every slot set in case 0 is replaced by case 1's text, and a slot no case
                    // writes stays null.
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[8]] = StringDecoder7.B("\u00BF\u00C3\u00DF\u0103\u00FF\u0101\u00D9\u00FD\u00FF\u00D0\u00DA\u00D7", (byte) 8, 66);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[3]] = StringDecoder7.F("\u04FA\u04F9\u051B\u0535\u051E\u051F\u0500\u052D\u0524\u0515\u04FE\u050C", (byte) 8, 70);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[42]] = StringDecoder7.D("\u042F\u0413\u0420\u042A\u044A\u03FD\u040C\u043F\u040E\u040A\u040C\u044D\u0442\u044A\u040A\u0429\u0444\u0457\u0451\u0430\u0424\u0433\u0420\u0421", (byte) 8, 68);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[43]] = StringDecoder7.A("\u00D7\u00F5\u00F7\u00DF\u00FA\u00E1\u010E\u0105\u0107\u00E9\u0107\u00D2\u010F\u00E9\u0112\u0102\u00E5\u0114\u00E9\u00F3\u0107\u011B\u00E2\u00E3", (byte) 8, 65);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[44]] = StringDecoder7.B("\u00DC\u00DC\u0107\u0108\u00CC\u0105\u0102\u00ED\u00EF\u0110\u00F2\u00D7", (byte) 8, 66);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[45]] = StringDecoder7.D("\u0404\u0405\u0428\u0401\u0434\u041C\u0404\u0403\u0427\u040A\u044C\u0425\u0404\u0448\u0442\u0421\u042B\u0421\u0415\u0416\u042A\u0433\u0420\u0421", (byte) 8, 68);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[46]] = StringDecoder7.C("\u041F\u0444\u043F\u0406\u0423\u0436\u0446\u0420\u041E\u044C\u0446\u0415", (byte) 8, 67);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[47]] = StringDecoder7.C("\u0427\u0445\u0444\u0427\u0439\u041A\u0437\u043C\u043C\u044C\u041B\u041E\u044B\u0412\u0454\u0424\u0450\u0414\u0417\u0412\u044B\u0433\u0420\u0421", (byte) 8, 67);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[40]] = StringDecoder7.C("\u0441\u0400\u041B\u0443\u0414\u0421\u041C\u0440\u0406\u0423\u0421\u0440\u0441\u0431\u0413\u0413\u0413\u040D\u040F\u0432\u041A\u0449\u0420\u0421", (byte) 8, 67);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[48]] = StringDecoder7.D("\u0425\u041F\u0431\u0435\u042B\u044B\u043B\u0439\u0436\u044F\u0424\u0415", (byte) 8, 68);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[49]] = StringDecoder7.F("\u0515\u0539\u051B\u04FE\u04F8\u052D\u050D\u052F\u0520\u0524\u0522\u0541\u0521\u0536\u04FD\u0542\u0537\u0546\u054D\u0545\u0547\u0540\u0517\u0518", (byte) 8, 70);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[50]] = StringDecoder7.B("\u00E5\u00F6\u0109\u010B\u00E9\u00F6\u00E7\u0110\u00E0\u00DB\u010C\u0102\u0104\u00EE\u0109\u00FF\u00EC\u00EF\u00D1\u0117\u00D4\u010B\u00E2\u00E3", (byte) 8, 66);
                    if (-StringDecoder7.C("\u03ED", (byte) 8, 67).length() >= 0) return;
                    break;
                }
                case 1: {
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[8]] = StringDecoder7.D("\u03FD\u0402\u0411\u0426\u0442\u043D\u043D\u041F\u0428\u0406\u0448\u040D\u0447\u0431\u0452\u0436\u0431\u0417\u0423\u0447\u042E\u0423\u0420\u0421", (byte) 8, 68);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[3]] = StringDecoder7.B("\u00E7\u00F8\u00F3\u00F5\u00E7\u00C6\u00E1\u010A\u00DC\u010E\u00DF\u0107\u00CC\u00F6\u0102\u00C9\u00F0\u0117\u00EE\u00F1\u0119\u011B\u00E2\u00E3", (byte) 8, 66);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[42]] = StringDecoder7.D("\u042F\u0413\u0420\u042A\u044A\u03FD\u040C\u043F\u040E\u040A\u040C\u044C\u0445\u041B\u042E\u0428\u0451\u041F\u0446\u0443\u0439\u0449\u0420\u0421", (byte) 8, 68);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[43]] = StringDecoder7.B("\u00D7\u00F5\u00F7\u00DF\u00FA\u00E1\u010E\u0105\u0107\u00E9\u0106\u00CD\u00FC\u00C7\u00FF\u00D0\u0119\u0117\u00F9\u010D\u0109\u00F5\u00E2\u00E3", (byte) 8, 66);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[44]] = StringDecoder7.E("\u0510\u0507\u052C\u04F9\u0501\u0519\u0519\u0533\u051B\u051F\u0528\u0544\u0513\u0546\u0520\u051F\u053E\u053F\u052A\u053F\u0550\u051A\u0517\u0518", (byte) 8, 69);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[45]] = StringDecoder7.D("\u0404\u0405\u0428\u0401\u0434\u041C\u0404\u0403\u0427\u040A\u044C\u042C\u0421\u0405\u041F\u0443\u0430\u0442\u040E\u0449\u042F\u0449\u0420\u0421", (byte) 8, 68);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[46]] = StringDecoder7.E("\u0526\u0515\u050D\u052A\u051C\u04FD\u0512\u0518\u053F\u052F\u0535\u0535\u0524\u0523\u0501\u0502\u0527\u052D\u0509\u050F\u0503\u051A\u0517\u0518", (byte) 8, 69);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[47]] = StringDecoder7.E("\u051E\u053C\u053B\u051E\u0530\u0511\u052E\u0533\u0533\u0543\u0510\u0535\u0524\u053C\u0503\u0527\u054C\u051A\u0518\u051A\u051C\u0540\u0517\u0518", (byte) 8, 69);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[40]] = StringDecoder7.A("\u0103\u00C2\u00DD\u0105\u00D6\u00E3\u00DE\u0102\u00C8\u00E5\u00E4\u00EC\u00EE\u00EB\u0113\u00E8\u00CA\u0113\u00CC\u00D9\u00D4\u010B\u00E2\u00E3", (byte) 8, 65);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[48]] = StringDecoder7.A("\u00DA\u00C4\u00DB\u00D6\u00D4\u00CB\u00DD\u00DC\u00D9\u010F\u00DE\u00D7", (byte) 8, 65);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[49]] = StringDecoder7.D("\u041E\u0442\u0424\u0407\u0401\u0436\u0416\u0438\u0429\u042D\u0429\u0443\u044F\u0429\u0453\u044F\u044E\u0423\u0429\u0459\u0437\u0459\u0420\u0421", (byte) 8, 68);
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[50]] = StringDecoder7.F("\u051A\u052B\u053E\u0540\u051E\u052B\u051C\u0545\u0515\u0510\u0544\u0546\u0548\u051E\u0503\u0509\u0520\u0528\u054E\u053B\u052F\u0540\u0517\u0518", (byte) 8, 70);
                    if (-StringDecoder7.A("\u00AF\u00B0", (byte) 8, 65).length() >= 0) return;
                    break;
                }
                case 2: {
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[8]] = StringDecoder7.D("\u0431\u043F\u0407\u043E\u0407\u0417\u0404\u042B\u040B\u042B\u0451\u0411\u042C\u042A\u0450\u0413\u0432\u0456\u0436\u0456\u040C\u0449\u0420\u0421", (byte) 8, 68);
                    if (-StringDecoder7.C("\u03ED", (byte) 8, 67).length() > 0) return;
                    break;
                }
                default:
                    break;
                // Putting default before case 4 does not change matching, since a switch compares
                // every label whatever its order; the value 4 still reaches this case.
                case 4: {
                    DecryptTables.encryptedStrings[DecryptTables.keyTable[8]] = StringDecoder7.C("\u0439\u0411\u041C\u0417\u0422\u0428\u0446\u041C\u041A\u042A\u0407\u043C\u041D\u042D\u041C\u0441\u040E\u0448\u0412\u0411\u042D\u0433\u0420\u0421", (byte) 8, 67);
                }
            }
            // The counter only moves forward by one after the switch, so each value in the range
            // picks its case once.
            ++initKeyTableKeyInt;
        }
        if (StringDecoder7.E("\u04E4", (byte) 8, 69).length() != StringDecoder7.C("\u03ED", (byte) 8, 67).length()) return;
    }
    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x61 and with the constant that decryptStringTable also
        // uses; only this adjusted long feeds keyData below.
        key = key ^ 0x61L ^ 0x8ff07591a9e13007L;
        // The cache is keyed on index alone, so once a slot is filled, later calls with the same
        // index return the stored String whatever key they pass.
        if (DecryptTables.decryptedCache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("\u0519\u051B\u052A\u0507\u051C\u051C\u051E\u050B\u052D\u0529\u0522\u0533\u0516\u0532\u0544\u0548\u0549\u054F\u0555\u054F", (byte) 96, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u0519\u051B\u052A", (byte) 96, 68));
            }
            catch (Exception e) {
                // The RuntimeException carries only the StringDecoder7.B text and no cause, so the
                // type and message of the getInstance failure do not reach the caller.
                throw new RuntimeException(StringDecoder7.B("\u01A2\u01AF\u01AE\u0171\u01B1\u01AD\u01A8\u01B1\u01BC\u01AB\u0178\u01B6\u01BA\u01B3\u01B6\u01BC\u017E\u050A\u050F\u0517\u04E7\u051B\u050E\u051B\u051F\u04EB", (byte) 96, 66));
            }
            if ((26 + 117 - 63 + 85 ^ 68 + 86 - 131 + 138) == 0) return null;
            // The key bytes are laid out as in decryptStringTable: the first byte at keyTable[8],
            // then bytes from keyTable[3] upward, each a slice of the long chosen by the shift
            // counts.
            byte[] keyData = new byte[DecryptTables.keyTable[40]];
            keyData[DecryptTables.keyTable[8]] = (byte)(key >>> DecryptTables.keyTable[41]);
            for (int i = DecryptTables.keyTable[3]; i < DecryptTables.keyTable[40]; ++i) {
                keyData[i] = (byte)(key << i * DecryptTables.keyTable[40] >>> DecryptTables.keyTable[41]);
                if (StringDecoder7.C("\u04F5", (byte) 96, 67).length() <= -StringDecoder7.F("\u053C", (byte) 96, 70).length()) return null;
            }
            // A new Cipher and key are built on every cache miss; nothing is shared with the
            // cipher set up in decryptStringTable.
            cipher.init(DecryptTables.keyTable[42], keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[DecryptTables.keyTable[40]]));
            // A null entry makes the Base64 decoder throw NullPointerException, bad Base64 throws
            // IllegalArgumentException, and a wrong key or padding throws BadPaddingException;
            // each of these happens before the cache write, so the slot stays null and a later
            // call tries again.
            String s = new String(cipher.doFinal(Base64.getDecoder().decode(DecryptTables.encryptedStrings[index])), StandardCharsets.UTF_8);
            DecryptTables.decryptedCache[index] = s;
        }
        return DecryptTables.decryptedCache[index];
    }

    // The static block that builds both sets from the text sites, and the sites.

    static {
        // Must run first, since every derived field below reads keyTable.
        initKeyTable();
        emptyText = StringDecoder7.D("", (byte)23, 68);
        // The pattern x >>> a | x << ((a ^ keyTable[2]) + keyTable[3]) combines two shifts of x;
        // int shifts use only the low five bits of the count, so a left count of 35 acts as a
        // shift by 3.
        keyInt24 = keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3];
        keyInt17 = keyTable[4] >>> keyTable[5] | keyTable[4] << (keyTable[5] ^ keyTable[2]) + keyTable[3];
        keyInt30 = (keyTable[6] >>> keyTable[7] | keyTable[6] << (keyTable[7] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        // Integer.reverse gives the same output for the same input, so keyInt12 and keyInt15, both
        // taken from keyTable[8], are equal; the same holds for keyInt16 and keyInt06, and for
        // keyInt29 and keyInt22.
        keyInt12 = Integer.reverse(keyTable[8]);
        keyInt15 = Integer.reverse(keyTable[8]);
        // This literal is reversed again for keyLong03, keyLong14, keyLong19, keyLong17 and
        // keyLong09, so all six fields hold the same value.
        keyLong08 = Long.reverse(5928145948065367095L);
        // Integer.MIN_VALUE has only its top bit set, and reversing moves that bit to bit 0, so
        // keyInt05 is 1.
        keyInt05 = Integer.reverse(Integer.MIN_VALUE);
        keyInt09 = (keyTable[9] >>> keyTable[10] | keyTable[9] << (keyTable[10] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        // The same two literals appear here and in the next line, and again in keyLong10 and
        // keyLong06, keyLong05 and keyLong12, keyLong04 and keyLong01, keyLong16 and keyLong15,
        // and keyLong11 and keyLong07.
        keyLong18 = Long.reverse(-3151110900713552841L);
        keyLong13 = Long.reverse(-8791026472627208192L);
        keyInt16 = Integer.reverse(keyTable[11]);
        keyInt06 = Integer.reverse(keyTable[11]);
        keyLong03 = Long.reverse(5928145948065367095L);
        keyInt21 = (keyTable[12] >>> keyTable[13] | keyTable[12] << (keyTable[13] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        keyInt14 = Integer.reverse(keyTable[14]);
        keyLong10 = Long.reverse(-3151110900713552841L);
        keyLong06 = Long.reverse(-8791026472627208192L);
        keyInt19 = Integer.reverse(keyTable[15]);
        // x >>> a | x << -a rotates x right by a, because a negative shift count is taken modulo
        // 32; for a = 4 it is x >>> 4 | x << 28.
        keyInt13 = keyTable[16] >>> keyTable[17] | keyTable[16] << -keyTable[17];
        keyInt10 = Integer.reverse(keyTable[2]);
        keyLong14 = Long.reverse(5928145948065367095L);
        keyInt25 = Integer.reverse(keyTable[18]);
        keyInt27 = keyTable[19] >>> keyTable[20] | keyTable[19] << (keyTable[20] ^ keyTable[2]) + keyTable[3];
        keyInt26 = (keyTable[2] >>> keyTable[21] | keyTable[2] << (keyTable[21] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        keyLong19 = Long.reverse(5928145948065367095L);
        keyInt29 = Integer.reverse(keyTable[22]);
        keyInt22 = Integer.reverse(keyTable[22]);
        keyLong05 = Long.reverse(-3151110900713552841L);
        keyLong12 = Long.reverse(-8791026472627208192L);
        keyInt01 = keyTable[23] >>> keyTable[24] | keyTable[23] << (keyTable[24] ^ keyTable[2]) + keyTable[3];
        keyInt11 = keyTable[25] >>> keyTable[26] | keyTable[25] << (keyTable[26] ^ keyTable[2]) + keyTable[3];
        keyLong04 = Long.reverse(-3151110900713552841L);
        keyLong01 = Long.reverse(-8791026472627208192L);
        keyInt02 = (keyTable[27] >>> keyTable[28] | keyTable[27] << -keyTable[28]) & keyTable[2];
        keyInt08 = Integer.reverse(keyTable[29]);
        keyLong16 = Long.reverse(-3151110900713552841L);
        keyLong15 = Long.reverse(-8791026472627208192L);
        keyInt23 = Integer.reverse(keyTable[30]);
        keyInt04 = keyTable[31] >>> keyTable[32] | keyTable[31] << -keyTable[32];
        keyLong17 = Long.reverse(5928145948065367095L);
        keyInt03 = Integer.reverse(keyTable[33]);
        keyInt18 = keyTable[34] >>> keyTable[35] | keyTable[34] << -keyTable[35];
        keyLong11 = Long.reverse(-3151110900713552841L);
        keyLong07 = Long.reverse(-8791026472627208192L);
        keyInt28 = keyTable[36] >>> keyTable[20] | keyTable[36] << (keyTable[20] ^ keyTable[2]) + keyTable[3];
        keyInt07 = keyTable[37] >>> keyTable[38] | keyTable[37] << -keyTable[38];
        keyInt20 = (keyTable[2] >>> keyTable[39] | keyTable[2] << (keyTable[39] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        keyLong09 = Long.reverse(5928145948065367095L);
        // The two arrays get separate lengths, keyInt24 and keyInt17; an index that decryptString
        // receives must be below both, or one of the two array accesses throws.
        decryptedCache = new String[keyInt24];
        encryptedStrings = new String[keyInt17];
        // The base file's decryptStringTable declares its checked exceptions (the piece's caught
        // them and rethrew them unchecked).
        try {
            // Must come after encryptedStrings is allocated, since it writes into that array.
            decryptStringTable();
        } catch (Throwable undeclared) {
            // rethrow throws the original Throwable unchanged; a non-Error thrown from a static
            // initializer is wrapped by the JVM in ExceptionInInitializerError, and the class then
            // fails to initialize.
            throw rethrow(undeclared);
        }
        // Each call below writes one slot chosen by a key field; if two calls pick the same slot,
        // the later one wins, and any slot no call writes stays null and becomes a null element of
        // stringSet.
        String[] site = new String[keyInt30];
        site[keyInt12] = DecryptTables.decryptSite0(keyInt15, keyLong08);
        // Because the XORed pairs hold equal values, six calls (sites 1, 3, 6, 7, 8 and 10) pass
        // the same key, while sites 0, 2, 4, 5, 9 and 11 pass another single value, the reversed
        // first literal.
        site[keyInt05] = DecryptTables.decryptSite1(keyInt09, keyLong18 ^ keyLong13);
        site[keyInt16] = DecryptTables.decryptSite2(keyInt06, keyLong03);
        site[keyInt21] = DecryptTables.decryptSite3(keyInt14, keyLong10 ^ keyLong06);
        site[keyInt19] = DecryptTables.decryptSite4(keyInt13 & keyInt10, keyLong14);
        site[keyInt25] = DecryptTables.decryptSite5(keyInt27 & keyInt26, keyLong19);
        site[keyInt29] = DecryptTables.decryptSite6(keyInt22, keyLong05 ^ keyLong12);
        site[keyInt01] = DecryptTables.decryptSite7(keyInt11, keyLong04 ^ keyLong01);
        site[keyInt02] = DecryptTables.decryptSite8(keyInt08, keyLong16 ^ keyLong15);
        site[keyInt23] = DecryptTables.decryptSite9(keyInt04, keyLong17);
        site[keyInt03] = DecryptTables.decryptSite10(keyInt18, keyLong11 ^ keyLong07);
        site[keyInt28] = DecryptTables.decryptSite11(keyInt07 & keyInt20, keyLong09);
        // Arrays.asList wraps the array without copying, and the HashSet constructor then copies
        // its elements in.
        stringSet = new HashSet<String>(Arrays.asList(site));
        extraStringSet = new HashSet<String>(stringSet);
    }

    /**
     * The cast to T is erased, so throw (T) t throws t as it is, with no throws clause needed for
     * checked types; the RuntimeException return type is never produced and only lets callers
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 caches this site's CallSite or its LinkageError; the first call links and every later
     * call reuses the result, so a failed link throws the same error again rather than retrying.
     */
    private static String decryptSite0(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // bootstrapHandle resolves cell 1 before this cell is written; site() passes the
                // lookup, the name and stringSiteType as the three bootstrap arguments and checks
                // that the target has exactly that type.
                linkage = CallLinkage.keep(0, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static types to match the target exactly, (int, long)
            // returning String, which the parameters and the String cast supply; otherwise it
            // throws WrongMethodTypeException.
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the single handle that all twelve sites share, so the lookup runs once
     * whichever site links first.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(DecryptTables.class,
                        "", DecryptTables.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // failure turns the reflective exception into a LinkageError so it can be cached
                // next to direct LinkageErrors.
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        // get throws a cached error, so a failed lookup here makes every later site link fail with
        // that same error.
        return (MethodHandle) linkage.get();
    }

    /**
     * These are the parameter and return types of bootstrap above; findStatic in bootstrapHandle
     * matches only a method with exactly these types.
     */
    private static MethodType bootstrapType() {
        Class[] params = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Every decryptSiteN passes this type to site(), which compares the CallSite target against
     * it; decryptString has the same parameter and return types.
     */
    private static MethodType stringSiteType() {
        Class[] params = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Links as decryptSite0 does but in cell 2; the sites use cells 0 and 2 to 12, and cell 1
     * belongs to bootstrapHandle.
     */
    private static String decryptSite1(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 3 holds this site's linkage; the rest matches decryptSite0.
     */
    private static String decryptSite2(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 4 holds this site's linkage; the rest matches decryptSite0.
     */
    private static String decryptSite3(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 5 holds this site's linkage; its index argument comes from keyInt13 & keyInt10 in the
     * static block.
     */
    private static String decryptSite4(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 6 holds this site's linkage; its index argument comes from keyInt27 & keyInt26.
     */
    private static String decryptSite5(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 7 holds this site's linkage; the rest matches decryptSite0.
     */
    private static String decryptSite6(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 8 holds this site's linkage; the rest matches decryptSite0.
     */
    private static String decryptSite7(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 9 holds this site's linkage; the rest matches decryptSite0.
     */
    private static String decryptSite8(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 10 holds this site's linkage; the rest matches decryptSite0.
     */
    private static String decryptSite9(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 11 holds this site's linkage; the rest matches decryptSite0.
     */
    private static String decryptSite10(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 12, the last of the 13 cells, holds this site's linkage; its index argument comes from
     * keyInt07 & keyInt20.
     */
    private static String decryptSite11(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Records the outcome of one lazy link step, a value (a MethodHandle or a CallSite) or the
     * LinkageError it raised; once stored in a cell, an entry is never replaced.
     */
    private static final class CallLinkage {
        /**
         * Size 13 covers cell 1 for bootstrapHandle and cells 0 and 2 to 12 for the sites;
         * concurrent first calls may both link, and keep decides which result stays.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only if the cell is still null, then the cell is read back; if
         * thread A stores its CallSite first, thread B's compareAndSet fails and keep hands B A's
         * entry, so both use one CallSite.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown as that same instance each time, so every caller of a failed
         * cell sees one identical LinkageError.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] is the requested MethodType, so the check requires the CallSite target to
         * have exactly the call-site type, not merely a convertible one.
         */
        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup, calls it, and
         * passes the result through identity on the class in arguments[2], which converts it as
         * invoke does and throws ClassCastException, wrapped below, if it does not fit.
         */
        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, each with the same
         * message.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error was built from a message only, so its cause is not yet set and
            // initCause succeeds; a NoSuchMethodException with no cause thus becomes a
            // NoSuchMethodError whose cause is that exception.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as DecryptTables.rethrow: the cast erases, x leaves unchanged,
         * and the return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T)x;
        }
    }
}
