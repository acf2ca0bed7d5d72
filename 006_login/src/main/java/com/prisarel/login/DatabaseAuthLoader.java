/*
 * Loads stored accounts from a database into the login system, keeping its configuration keys,
 * defaults and messages in an encrypted table that is decrypted one entry at a time on first use.
 * The static initializer fills the table of encoded entries. Each resolveStringN method links one
 * call site, once, through the bootstrap method c, which targets the decryptor a. It keeps that
 * link in its own CallSiteCache cell and then invokes it with a table index and a long key.
 * processQuery picks a server-backed pooled source or a local file source from the configuration,
 * and processRow turns each JSON row into an imported user after normalising its hash prefix.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseAuthLoader extends DatabaseQueryTask {

    /**
     * The int fields in this list are small table indices or masks, each set once in the static
     * block by bit reversal or rotation. Some calls pass them alone and others pass two of them
     * combined with &, so the expression at each call site evaluates to the index that resolver
     * needs.
     */
    private static int intConst01;
    private static int intConst02;
    /**
     * The long fields are keys handed to the decryptor a, either directly or as the XOR of two
     * fields; a then mixes them further with its own mask.
     */
    private static long longConst01;
    /**
     * Rotates to 1 in the static block; the constructor ANDs it with shiftC (-1) to ask for table
     * entry 1.
     */
    private static int keyI;
    private static long longConst02;
    private static long longConst03;
    private static long longConst04;
    private static int intConst03;
    private static int intConst04;
    private static int intConst05;
    private static int intConst06;
    /**
     * Per-index cache of decrypted text; a slot stays null until a decrypts that index, then
     * always returns the stored string.
     */
    private static String[] decryptedStrings12;
    /**
     * Computes to 29 in the static block, one slot for each index 0 through 28 that the resolvers
     * request.
     */
    private static int decryptedSize;
    private static long longConst05;
    private static int intConst07;
    private static long longConst06;
    private static long longConst07;
    private static long longConst08;
    private static int intConst08;
    private static int intConst09;
    private static long longConst09;
    private static int intConst10;
    private static long longConst10;
    private static long longConst11;
    private static long longConst12;
    private static int intConst11;
    private static long longConst13;
    private static int intConst12;
    private static long longConst14;
    private static int intConst13;
    private static long longConst15;
    private static long longConst16;
    private static int intConst14;
    private static long longConst17;
    /**
     * Seeds the key that the static block derives for its own cipher setup.
     */
    private static long resultBlocked;
    private static int intConst15;
    private static long longConst18;
    /**
     * Integer.reverse moves bit 30 to bit 1, giving 2, which is the index processQuery requests
     * first.
     */
    private static int timeout;
    private static long longConst19;
    private static int intConst16;
    private static long longConst20;
    private static int intConst17;
    private static long longConst21;
    private static long longConst22;
    private static int intConst18;
    private static int intConst19;
    private static int shiftC;
    private static int cooldown;
    private static long keyF;
    private static long longConst23;
    private static long longConst24;
    private static long longConst25;
    private static long longConst26;
    private static int intConst20;
    private static int intConst21;
    private static int intConst22;
    /**
     * Encoded entries, one per index, which a base64-decodes and decrypts; filled once by the
     * static block before any resolver runs.
     */
    private static String[] encryptedStrings14;
    private static long longConst27;
    private static int intConst23;
    private static long longConst28;

    /**
     * Integer.reverse(0) is 0, so the constructor's keyPartOne & cooldown selects entry 0.
     */
    private static int keyPartOne = Integer.reverse(0);

    private static int intConst24;
    private static int intConst25;
    private static long longConst29;
    private static long longConst30;
    private static int intConst26;
    private static int intConst27;
    private static long longConst31;
    private static int intConst28;
    private static int intConst29;
    private static long longConst32;
    /**
     * Same value as decryptedSize (29), so both tables share indices 0 to 28.
     */
    private static int encryptedSize;
    private static long longConst33;
    private static int intConst30;
    private static long longConst34;
    private static long longConst35;
    private static int intConst31;
    private static long longConst36;
    private static int intConst32;
    private static long longConst37;
    private static long longConst38;
    private static int intConst33;
    private static int intConst34;
    /**
     * Key passed with entry 0 in the constructor; it is reversed from a fixed long in the static
     * block.
     */
    private static long shiftA;
    private static int intConst35;
    private static int intConst36;

    // Decrypts and caches the string at the given index; the bootstrap method looks this method up by name.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with a fixed mask first, so the long passed in is never used
        // as the cipher key unchanged.
        key ^= (0x49L
                ^ 0x19b08131ec262c76L);
        // Only an empty slot triggers decryption. Two threads can both decrypt the same slot on
        // first use, but each writes an equal string, so the cache stays consistent.
        if (decryptedStrings12[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            // The transformation and key-factory names are built from byte arrays; a lookup
            // failure is wrapped in a RuntimeException carrying a decoded message.
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (56 + 12), (byte) (24 + 45), (byte) (38 + 45), (byte) (46 + 1), (byte) (27 + 40), (byte) (39 + 27), (byte) (48 + 19), (byte) (18 + 29), (byte) 80, (byte) (48 + 27), (byte) (13 + 54), (byte) 83, (byte) (37 + 16), (byte) (14 + 66), (byte) (95 + 2), (byte) (53 + 47), (byte) (14 + 86), (byte) (72 + 33), (byte) (87 + 23), (byte) (36 + 67) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (47 + 21), (byte) (6 + 63), (byte) 83 }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u080a\u07e8\u0803\u0801\u07fa\u0803\u0804\u0800\u07df\u080f", (byte) 42, 68));
            }
            // The eight key bytes are the long in big-endian order: shifting left by index*8 drops
            // the higher bytes and >>> 56 keeps the next one. For 0x0102030405060708, index 1
            // gives 0x02 and index 7 gives 0x08.
            byte[] keys = new byte[8];
            keys[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; ++index) {
                keys[index] = (byte) (key << index * 8 >>> 56);
            }
            // DESKeySpec reads the eight bytes just built, and the eight-byte IV array is left
            // zero-filled.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            // An index outside 0..28 throws ArrayIndexOutOfBoundsException here. A ciphertext that
            // fails to decrypt raises the declared BadPaddingException or
            // IllegalBlockSizeException, and in that case nothing is cached.
            decryptedStrings12[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings14[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings12[id];
    }

    static {
        // Every value set here is fixed arithmetic. Integer.reverse mirrors the 32 bits, and x >>>
        // n | x << -n rotates x right by n modulo 32; for example, reversing -1 leaves -1, so
        // cooldown is -1.
        cooldown = Integer.reverse(-1);
        shiftA = Long.reverse(2846404939425548454L);
        // Shift counts are taken modulo 32: 159 becomes 31 and -159 becomes 1. MIN_VALUE >>> 31 is
        // 1 and MIN_VALUE << 1 overflows to 0, so keyI is 1.
        keyI = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
        shiftC = Integer.reverse(-1);
        keyF = Long.reverse(2846404939425548454L);
        timeout = Integer.reverse(1073741824);
        // Rotating -1 by any amount leaves -1, so ANDing with intConst03 later keeps the other
        // operand unchanged.
        intConst03 = -1 >>> 107 | -1 << -107;
        longConst21 = Long.reverse(2846404939425548454L);
        // 0xC0000000 reversed is 3, the index processQuery uses for the port key.
        intConst23 = Integer.reverse(-1073741824);
        longConst13 = Long.reverse(-5368160780898236250L);
        longConst33 = Long.reverse(-7926335344172072960L);
        intConst09 = Integer.reverse(1462763520);
        // 8192 is 2^13; rotating right by 11 gives 4, and the left-shift half overflows to 0.
        intConst16 = 8192 >>> 11 | 8192 << -11;
        longConst35 = Long.reverse(-5368160780898236250L);
        longConst22 = Long.reverse(-7926335344172072960L);
        intConst19 = Integer.reverse(-1610612736);
        longConst16 = Long.reverse(2846404939425548454L);
        intConst12 = Integer.reverse(1610612736);
        // ~195 + 1 equals -195, so this is the same rotation of -1 written another way and also
        // yields -1.
        intConst24 = -1 >>> 195 | -1 << ~195 + 1;
        longConst26 = Long.reverse(2846404939425548454L);
        // 129 mod 32 is 1, so 14 rotates to 7, and the left half shifts 14's low zero bit into bit
        // 31, contributing 0.
        intConst30 = 14 >>> 129 | 14 << -129;
        intConst11 = Integer.reverse(-1);
        longConst02 = Long.reverse(2846404939425548454L);
        intConst29 = Integer.reverse(268435456);
        longConst20 = Long.reverse(2846404939425548454L);
        intConst10 = Integer.reverse(-1879048192);
        longConst24 = Long.reverse(-5368160780898236250L);
        longConst17 = Long.reverse(-7926335344172072960L);
        // 41943040 is 2^25 + 2^23; rotating right by 22 (182 mod 32) gives 10, the table-name key
        // index.
        intConst35 = 41943040 >>> 182 | 41943040 << ~182 + 1;
        longConst10 = Long.reverse(-5368160780898236250L);
        longConst05 = Long.reverse(-7926335344172072960L);
        intConst06 = Integer.reverse(-805306368);
        intConst31 = Integer.reverse(-1);
        longConst25 = Long.reverse(2846404939425548454L);
        // 98304 is 2^16 + 2^15; rotating right by 13 gives 12, and & ~0 leaves it unchanged. This
        // is the index for the local database file name.
        intConst20 = (98304 >>> 141 | 98304 << ~141 + 1) & ~0;
        intConst01 = (-1 >>> 57 | -1 << ~57 + 1) & ~0;
        longConst04 = Long.reverse(2846404939425548454L);
        intConst36 = Integer.reverse(-1342177280);
        longConst23 = Long.reverse(-5368160780898236250L);
        longConst01 = Long.reverse(-7926335344172072960L);
        intConst15 = Integer.reverse(1879048192);
        longConst28 = Long.reverse(2846404939425548454L);
        intConst05 = Integer.reverse(-268435456);
        longConst30 = Long.reverse(2846404939425548454L);
        intConst21 = Integer.reverse(134217728);
        longConst18 = Long.reverse(-5368160780898236250L);
        longConst29 = Long.reverse(-7926335344172072960L);
        intConst27 = (139264 >>> 45 | 139264 << ~45 + 1) & ~0;
        intConst33 = Integer.reverse(-1);
        longConst36 = Long.reverse(2846404939425548454L);
        // 1207959552 is 2^30 + 2^27; rotating right by 26 (58 mod 32) gives 18, the index of the
        // 32-character hash prefix.
        intConst02 = (1207959552 >>> 58 | 1207959552 << -58) & ~0;
        longConst14 = Long.reverse(2846404939425548454L);
        intConst14 = Integer.reverse(-939524096);
        intConst08 = Integer.reverse(-1);
        longConst27 = Long.reverse(2846404939425548454L);
        intConst32 = Integer.reverse(671088640);
        intConst07 = Integer.reverse(-1);
        longConst11 = Long.reverse(2846404939425548454L);
        intConst18 = (43008 >>> 139 | 43008 << ~139 + 1) & ~0;
        longConst08 = Long.reverse(-5368160780898236250L);
        longConst06 = Long.reverse(-7926335344172072960L);
        intConst34 = Integer.reverse(1744830464);
        longConst15 = Long.reverse(-5368160780898236250L);
        longConst34 = Long.reverse(-7926335344172072960L);
        intConst25 = Integer.reverse(-402653184);
        longConst12 = Long.reverse(2846404939425548454L);
        intConst13 = Integer.reverse(402653184);
        longConst32 = Long.reverse(-5368160780898236250L);
        longConst07 = Long.reverse(-7926335344172072960L);
        // 838860800 is 2^29 + 2^28 + 2^25; rotating right by 25 (249 mod 32) gives 25, used for
        // the registration-time presence check.
        intConst26 = 838860800 >>> 249 | 838860800 << ~249 + 1;
        longConst38 = Long.reverse(-5368160780898236250L);
        longConst19 = Long.reverse(-7926335344172072960L);
        intConst17 = Integer.reverse(1476395008);
        intConst28 = -1 >>> 195 | -1 << ~195 + 1;
        longConst31 = Long.reverse(2846404939425548454L);
        intConst04 = Integer.reverse(-671088640);
        longConst03 = Long.reverse(2846404939425548454L);
        intConst22 = Integer.reverse(939524096);
        longConst37 = Long.reverse(-5368160780898236250L);
        longConst09 = Long.reverse(-7926335344172072960L);
        // -1207959552 is 0xB8000000; its top bits 10111 reversed give 29.
        decryptedSize = Integer.reverse(-1207959552);
        encryptedSize = Integer.reverse(-1207959552);
        // Both arrays must exist before any entry is stored or any resolver runs, since a indexes
        // them directly.
        decryptedStrings12 = new String[decryptedSize];
        encryptedStrings14 = new String[encryptedSize];
        // Fills the table of encrypted strings; only the first case is ever reached.
        try {
            // The key for this setup comes from this field XORed with the same mask a uses as its
            // second term; its bytes are expanded exactly as in a.
            resultBlocked = 7282609375698354605L;
            long key = resultBlocked ^ (0x19b08131ec262c76L);
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (35 + 33), (byte) (45 + 24), (byte) (33 + 50), (byte) (11 + 36), (byte) (48 + 19), (byte) (40 + 26), (byte) (64 + 3), (byte) (6 + 41), (byte) (14 + 66), (byte) (41 + 34), (byte) (64 + 3), (byte) (20 + 63), (byte) (41 + 12), (byte) 80, (byte) 97, (byte) (35 + 65), (byte) (25 + 75), (byte) (15 + 90), (byte) (72 + 38), (byte) (70 + 33) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) 68, (byte) 69, (byte) (47 + 36) }, StandardCharsets.UTF_8));
            byte[] keys = new byte[8];
            keys[0] = (byte) (key >>> 56);
            for (int index2 = 1; index2 < 8; ++index2) {
                keys[index2] = (byte) (key << index2 * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            // index1 drives the switch below; each case writes a whole set of entries into the
            // same 29 slots.
            int sLen = 1;
            for (int index1 = 0; index1 < sLen; ++index1) {
                switch (index1) {
                    case 0: {
                        // Each entry comes from one of StringDecoder7's decoders, given an escaped
                        // string, a byte and a small selector code. The results are base64 text
                        // that a later decodes and decrypts.
                        encryptedStrings14[0] = StringDecoder7.F("\u0519\u0532\u0549\u0562\u0543\u055e\u053d\u0544\u0566\u056d\u0528\u054a\u054a\u056d\u0567\u0575\u0552\u0564\u0567\u054d\u0575\u057a\u0541\u0542", (byte) 50, 70);
                        encryptedStrings14[1] = StringDecoder7.E("\u0541\u0553\u0534\u0544\u055c\u0560\u0561\u056b\u0547\u053a\u0549\u053b\u056a\u056a\u0554\u0570\u0562\u0568\u056a\u0550\u0543\u056a\u0541\u0542", (byte) 50, 69);
                        encryptedStrings14[2] = StringDecoder7.E("\u055a\u0555\u0546\u0558\u0546\u053f\u0566\u052a\u053c\u056d\u0529\u056e\u0547\u0570\u0560\u0563\u0551\u054e\u0559\u0544\u056c\u0544\u0541\u0542", (byte) 50, 69);
                        encryptedStrings14[3] = StringDecoder7.A("\u014b\u014d\u011d\u014b\u015d\u0155\u0122\u0144\u0161\u0159\u0121\u013a\u0143\u0156\u0126\u0146\u0144\u014b\u0124\u0170\u0130\u016f\u0136\u0137", (byte) 50, 65);
                        encryptedStrings14[4] = StringDecoder7.F("\u0556\u0550\u0537\u0564\u056a\u055c\u0556\u0560\u053b\u0539\u052e\u053a\u0574\u0561\u0547\u0547\u0561\u0541\u052b\u0545\u056a\u0554\u0541\u0542", (byte) 50, 70);
                        encryptedStrings14[5] = StringDecoder7.C("\u049e\u0481\u0499\u0497\u049e\u04a2\u04b9\u049e\u048a\u04cb\u04c2\u0499\u04cc\u04c7\u04bc\u04ab\u04a9\u04a2\u04b3\u0492\u04ca\u04b1\u049e\u049f", (byte) 50, 67);
                        encryptedStrings14[6] = StringDecoder7.F("\u0566\u055c\u0534\u053d\u053b\u0564\u054c\u0567\u0564\u053f\u0545\u052b\u054d\u0571\u054f\u052f\u0567\u0543\u0543\u0563\u055c\u057a\u0541\u0542", (byte) 50, 70);
                        encryptedStrings14[7] = StringDecoder7.A("\u0114\u014b\u013d\u0138\u014b\u0157\u0154\u011b\u0144\u0163\u012e\u012b", (byte) 50, 65);
                        encryptedStrings14[8] = StringDecoder7.E("\u0545\u0523\u055b\u055b\u051d\u0566\u056d\u0529\u056b\u0522\u0529\u0532\u053e\u0553\u0545\u0542\u0551\u054a\u0536\u0568\u052d\u0554\u0541\u0542", (byte) 50, 69);
                        encryptedStrings14[9] = StringDecoder7.D("\u047b\u04c2\u04c3\u04a5\u04b3\u04a3\u0486\u04b6\u04b6\u04c3\u04b8\u0493", (byte) 50, 68);
                        encryptedStrings14[10] = StringDecoder7.D("\u049d\u04ad\u0496\u049d\u04b5\u04aa\u049d\u04c1\u0483\u049e\u04af\u04c3\u04cd\u04d1\u04d2\u04c3\u04a9\u048b\u04d0\u04d4\u04b8\u04d7\u049e\u049f", (byte) 50, 68);
                        encryptedStrings14[11] = StringDecoder7.F("\u0552\u0561\u0569\u051c\u0543\u0529\u055a\u0537\u0561\u053c\u053d\u0536", (byte) 50, 70);
                        encryptedStrings14[12] = StringDecoder7.B("\u0145\u0145\u011c\u0150\u014b\u012f\u0130\u0134\u011f\u015a\u0160\u0163\u0164\u015f\u0161\u0145\u0146\u0148\u012b\u0169\u013a\u0149\u0136\u0137", (byte) 50, 66);
                        encryptedStrings14[13] = StringDecoder7.C("\u04bd\u04bf\u04ba\u0495\u0482\u04c4\u04a7\u04b6\u04b8\u04b5\u04a2\u0493", (byte) 50, 67);
                        encryptedStrings14[14] = StringDecoder7.E("\u055c\u055e\u0533\u052a\u0521\u0547\u0563\u0544\u0544\u053e\u0549\u0536", (byte) 50, 69);
                        encryptedStrings14[15] = StringDecoder7.F("\u0548\u0566\u054a\u055c\u0535\u051e\u053c\u0537\u053d\u056c\u055f\u0536", (byte) 50, 70);
                        encryptedStrings14[16] = StringDecoder7.B("\u0113\u0134\u011b\u0116\u015d\u0162\u011f\u015b\u0140\u015a\u0121\u012b", (byte) 50, 66);
                        encryptedStrings14[17] = StringDecoder7.F("\u052f\u0534\u053f\u0541\u0534\u0535\u056c\u056c\u056f\u0567\u0545\u0536", (byte) 50, 70);
                        encryptedStrings14[18] = StringDecoder7.D("\u04a5\u048f\u04a1\u04b7\u0482\u04bb\u0495\u04c6\u04bc\u04ca\u04c4\u0493", (byte) 50, 68);
                        encryptedStrings14[19] = StringDecoder7.A("\u011c\u0134\u014f\u0133\u0155\u0156\u0137\u0152\u0132\u015e\u0139\u0122\u013e\u0152\u0160\u012b\u0168\u0135\u0161\u0162\u012d\u0139\u0136\u0137", (byte) 50, 65);
                        encryptedStrings14[20] = StringDecoder7.A("\u0136\u0115\u014b\u015e\u014a\u012e\u012d\u0121\u012c\u0162\u015a\u013c\u013f\u013b\u016b\u0148\u016c\u0128\u016b\u014a\u0122\u015f\u0136\u0137", (byte) 50, 65);
                        encryptedStrings14[21] = StringDecoder7.D("\u04ad\u0480\u04c6\u04b3\u04bb\u04bd\u04c4\u04c2\u0495\u04cc\u049e\u0493", (byte) 50, 68);
                        encryptedStrings14[22] = StringDecoder7.A("\u014b\u013e\u0159\u0147\u014b\u012b\u013d\u013b\u0144\u012d\u0137\u0154\u0148\u0158\u0153\u015c\u013c\u015c\u014a\u016a\u0151\u016c\u0148\u013e\u0163\u0175\u012f\u0143\u0166\u014f\u0179\u015a\u0154\u0176\u017e\u0174\u013f\u013f\u0155\u0170\u0158\u0155\u0153\u0163\u0151\u0184\u0185\u0158\u0167\u016e\u0161\u018c\u0184\u0169\u0156\u0157", (byte) 50, 65);
                        encryptedStrings14[23] = StringDecoder7.F("\u0535\u0546\u0568\u0554\u055e\u055e\u0558\u0549\u054e\u0549\u055b\u0536", (byte) 50, 70);
                        encryptedStrings14[24] = StringDecoder7.E("\u0523\u0521\u0534\u055c\u0562\u0538\u0549\u0568\u0568\u056f\u055f\u0536", (byte) 50, 69);
                        encryptedStrings14[25] = StringDecoder7.F("\u0551\u053d\u0568\u0536\u0521\u0554\u0540\u0568\u055a\u052f\u0541\u0536", (byte) 50, 70);
                        encryptedStrings14[26] = StringDecoder7.F("\u0551\u053d\u0568\u0536\u0521\u0554\u0540\u0568\u055a\u052f\u0541\u0536", (byte) 50, 70);
                        encryptedStrings14[27] = StringDecoder7.D("\u04b8\u04b2\u0496\u04b4\u0487\u047b\u04a4\u04ca\u04c8\u048c\u04c7\u04a9\u04ca\u04c1\u04bb\u04d1\u049d\u048e\u04be\u04c7\u04b3\u04b1\u049e\u049f", (byte) 50, 68);
                        encryptedStrings14[28] = StringDecoder7.F("\u055b\u0555\u0539\u0557\u052a\u051e\u0547\u056d\u056b\u052f\u056a\u054c\u056d\u0564\u055e\u0574\u0540\u0531\u0561\u056a\u0556\u0554\u0541\u0542", (byte) 50, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings14[0] = StringDecoder7.B("\u010e\u0127\u013e\u0157\u0138\u0153\u0132\u0139\u015b\u0162\u011e\u013a\u0143\u0129\u013a\u0149\u0136\u015b\u016d\u0167\u013e\u016f\u0136\u0137", (byte) 50, 66);
                        encryptedStrings14[1] = StringDecoder7.F("\u0541\u0553\u0534\u0544\u055c\u0560\u0561\u056b\u0547\u053a\u054c\u054b\u053f\u052a\u054e\u0561\u0563\u0565\u0539\u0551\u0564\u0544\u0541\u0542", (byte) 50, 70);
                        encryptedStrings14[2] = StringDecoder7.E("\u055a\u0555\u0546\u0558\u0546\u053f\u0566\u052a\u053c\u056d\u052a\u052e\u056d\u0572\u0562\u056d\u0537\u0537\u0577\u0555\u055a\u0544\u0541\u0542", (byte) 50, 69);
                        encryptedStrings14[3] = StringDecoder7.D("\u04b3\u04b5\u0485\u04b3\u04c5\u04bd\u048a\u04ac\u04c9\u04c1\u0489\u04a8\u04c8\u04cd\u048d\u04ad\u04bf\u04be\u04b5\u04a1\u04b1\u04c7\u049e\u049f", (byte) 50, 68);
                        encryptedStrings14[4] = StringDecoder7.F("\u0556\u0550\u0537\u0564\u056a\u055c\u0556\u0560\u053b\u0539\u052e\u055f\u054b\u0531\u0554\u054a\u0555\u0562\u054a\u0563\u0535\u056a\u0541\u0542", (byte) 50, 70);
                        encryptedStrings14[5] = StringDecoder7.A("\u0136\u0119\u0131\u012f\u0136\u013a\u0151\u0136\u0122\u0163\u0159\u0163\u0136\u0153\u013f\u015e\u0137\u0137\u0145\u0146\u0171\u015f\u0136\u0137", (byte) 50, 65);
                        encryptedStrings14[6] = StringDecoder7.B("\u015b\u0151\u0129\u0132\u0130\u0159\u0141\u015c\u0159\u0134\u013c\u015b\u013a\u0120\u0121\u0135\u016b\u0147\u013c\u0145\u0138\u0149\u0136\u0137", (byte) 50, 66);
                        encryptedStrings14[7] = StringDecoder7.B("\u014c\u014e\u0118\u014b\u0138\u0137\u0138\u013c\u014e\u0158\u0133\u013e\u0156\u0141\u0169\u0162\u016a\u0139\u0160\u0140\u0169\u015f\u0136\u0137", (byte) 50, 66);
                        encryptedStrings14[8] = StringDecoder7.D("\u04a2\u0480\u04b8\u04b8\u047a\u04c3\u04ca\u0486\u04c8\u047f\u0487\u04a6\u04a8\u04b2\u049e\u0489\u04a8\u04c2\u04d0\u0492\u04c9\u04a1\u049e\u049f", (byte) 50, 68);
                        encryptedStrings14[9] = StringDecoder7.E("\u0559\u0542\u053c\u051c\u0540\u0523\u0567\u0528\u0557\u0559\u053a\u0540\u0566\u0551\u052b\u055f\u0567\u052e\u0556\u0551\u0569\u057a\u0541\u0542", (byte) 50, 69);
                        encryptedStrings14[10] = StringDecoder7.A("\u0135\u0145\u012e\u0135\u014d\u0142\u0135\u0159\u011b\u0136\u014f\u011f\u013e\u016a\u013f\u0162\u0143\u013a\u012d\u013c\u013c\u016f\u0136\u0137", (byte) 50, 65);
                        encryptedStrings14[11] = StringDecoder7.A("\u0115\u010f\u013e\u0151\u013e\u012d\u0141\u015e\u0156\u0144\u0132\u012b", (byte) 50, 65);
                        encryptedStrings14[12] = StringDecoder7.D("\u04ad\u04ad\u0484\u04b8\u04b3\u0497\u0498\u049c\u0487\u04c2\u04c9\u04bd\u04a0\u04b0\u04b0\u04a6\u048d\u04b0\u04d0\u04c0\u04a3\u04d7\u049e\u049f", (byte) 50, 68);
                        encryptedStrings14[13] = StringDecoder7.C("\u04b2\u04be\u04b4\u0493\u04c6\u0497\u04b2\u04c4\u04c1\u04be\u048d\u0493", (byte) 50, 67);
                        encryptedStrings14[14] = StringDecoder7.C("\u047b\u0493\u04b1\u04a0\u04a3\u0497\u04a8\u0498\u04b5\u0496\u048a\u04c3\u048a\u04af\u04c5\u04b4\u04a8\u04c5\u04ce\u04a6\u04d5\u04b1\u049e\u049f", (byte) 50, 67);
                        encryptedStrings14[15] = StringDecoder7.A("\u0113\u013c\u0153\u0153\u0158\u013e\u012d\u0156\u011c\u0153\u0125\u012b", (byte) 50, 65);
                        encryptedStrings14[16] = StringDecoder7.D("\u047d\u0481\u0496\u04b2\u04b8\u04b4\u04bb\u04ab\u0483\u0496\u0485\u0493", (byte) 50, 68);
                        encryptedStrings14[17] = StringDecoder7.D("\u049b\u04bb\u04ba\u04b9\u047f\u04aa\u0495\u04b7\u0485\u04a9\u049e\u0493", (byte) 50, 68);
                        encryptedStrings14[18] = StringDecoder7.B("\u012f\u0152\u013c\u0149\u011e\u014b\u015c\u014e\u013a\u011c\u0146\u012b", (byte) 50, 66);
                        encryptedStrings14[19] = StringDecoder7.F("\u0527\u053f\u055a\u053e\u0560\u0561\u0542\u055d\u053d\u0569\u0543\u0541\u055c\u0573\u054e\u0528\u0572\u0545\u0561\u055a\u054c\u0544\u0541\u0542", (byte) 50, 70);
                        encryptedStrings14[20] = StringDecoder7.B("\u0136\u0115\u014b\u015e\u014a\u012e\u012d\u0121\u012c\u0162\u015a\u0122\u0144\u0148\u0129\u0164\u014c\u0168\u0157\u0164\u0162\u015f\u0136\u0137", (byte) 50, 66);
                        encryptedStrings14[21] = StringDecoder7.D("\u0494\u04c3\u0497\u04bd\u04ba\u049f\u04bb\u04cc\u04b6\u04bb\u04a6\u0493", (byte) 50, 68);
                        encryptedStrings14[22] = StringDecoder7.B("\u014b\u013e\u0159\u0147\u014b\u012b\u013d\u013b\u0144\u012d\u0137\u0154\u0148\u0158\u0153\u015c\u013c\u015c\u014a\u016a\u0151\u016c\u0148\u013e\u0163\u0175\u012f\u0143\u0166\u014f\u0179\u015a\u0154\u0176\u017e\u0174\u013f\u013f\u0155\u0170\u0158\u0155\u0152\u016f\u0181\u013b\u0147\u017d\u0183\u0163\u0189\u016b\u0183\u018f\u0156\u0157", (byte) 50, 66);
                        encryptedStrings14[23] = StringDecoder7.A("\u0127\u012c\u0115\u015b\u011c\u0152\u015e\u0119\u0165\u0131\u013a\u012b", (byte) 50, 65);
                        encryptedStrings14[24] = StringDecoder7.B("\u0148\u0151\u014b\u012c\u0128\u013e\u013d\u014d\u011f\u015f\u0142\u012b", (byte) 50, 66);
                        encryptedStrings14[25] = StringDecoder7.D("\u048e\u04b9\u04c5\u04b5\u0493\u04a3\u04a7\u0497\u0495\u04ad\u04b6\u049e\u049c\u049e\u04a4\u04a6\u04af\u04c5\u04cb\u04b4\u04aa\u04d7\u049e\u049f", (byte) 50, 68);
                        encryptedStrings14[26] = StringDecoder7.C("\u04be\u04b1\u0494\u04b7\u0490\u04a3\u04a3\u04c1\u04a0\u0496\u04a9\u04bb\u0482\u04a7\u0484\u049c\u04c9\u04a5\u04bf\u04ab\u04ce\u04d7\u049e\u049f", (byte) 50, 67);
                        encryptedStrings14[27] = StringDecoder7.A("\u0150\u014a\u012e\u014c\u011f\u0113\u013c\u0162\u0160\u0124\u015f\u0121\u0161\u0136\u016b\u014a\u016a\u016c\u0140\u015d\u012d\u016f\u0136\u0137", (byte) 50, 65);
                        encryptedStrings14[28] = StringDecoder7.B("\u0150\u014a\u012e\u014c\u011f\u0113\u013c\u0162\u0160\u0124\u015c\u0162\u0165\u0135\u0141\u012b\u013b\u015a\u013b\u0169\u0128\u015f\u0136\u0137", (byte) 50, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings14[0] = StringDecoder7.D("\u04a1\u04b3\u04b5\u04bc\u0483\u04a8\u0486\u049a\u04bf\u048d\u04b9\u04a5\u04ac\u048a\u04a6\u04d4\u04d3\u04c4\u04b6\u04d1\u04b4\u04c7\u049e\u049f", (byte) 50, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings14[0] = StringDecoder7.E("\u0537\u055d\u0541\u054b\u053d\u056d\u055d\u0562\u0561\u0559\u053b\u056a\u053d\u0548\u0555\u054f\u0530\u0543\u0559\u0530\u0553\u0558\u0535\u057f\u0560\u0558\u057e\u053b\u0577\u0563\u057d\u055b", (byte) 50, 69);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure is rethrown unchanged; escaping a static initializer makes class
            // initialization fail, and later uses of the class then raise NoClassDefFoundError.
            throw rethrow(throwable);
        }
    }

    // Bootstrap method: links each call site to the static string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // The target is looked up by name in this class with a method type parsed from a decoded
        // descriptor and this class's loader. It is adapted with asType to the exact type the call
        // site asks for and then wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(caller.findStatic(DatabaseAuthLoader.class, new String(new byte[] {
                    (byte) 97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00c3\u00e5\u00e7\u00c7\u00eb\u010a\u0102\u0118\u0104\u00d3\u0111\u0107\u0115\u010f\u00d8\u00fd\u011f\u011e\u0116\u011c\u0116\u00eb", (byte) 14, 66), DatabaseAuthLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // The message includes the requested name and type. CallSiteCache.link then wraps this
            // RuntimeException in a BootstrapMethodError, and the resolver stores that error in
            // its cell.
            throw new RuntimeException(StringDecoder7.C("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u07b6\u0794\u07af\u07ad\u07a6\u07af\u07b0\u07ac\u078b\u07bb\u0434", (byte) 14, 67) + name + StringDecoder7.A("\u00d5", (byte) 14, 65) + type.toString(), ex);
        }
    }

    /**
     * Returns table entry id decrypted with key, using cache cell 0 for its linked call site;
     * processQuery passes id 2 (timeout & intConst03 = 2 & -1).
     */
    private static String resolveString0(int id, long key)
    {
        // A null cell means no link attempt has happened yet; after the first attempt the cell
        // always holds a success or an error.
        CallSiteCache ce = CallSiteCache.cache.get(0);
        if (ce == null) {
            try {
                // The name argument only reaches c's error message, so call sites that share a
                // name, such as this one and resolveString11, still get separate cells.
                ce = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()), null);
            } catch (LinkageError err) {
                // Storing the LinkageError means every later call rethrows the same error through
                // ce.get() instead of retrying the link.
                ce = CallSiteCache.store(0, null, err);
            }
        }
        try {
            // invokeExact needs the static types (int, long) returning String to match the target
            // exactly. resolverType and c's asType guarantee that match.
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            // Checked exceptions from a, such as BadPaddingException, pass through unwrapped even
            // though this method declares none.
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Returns the handle for c, cached in cell 1 and shared by all resolvers; a reflective failure
     * is converted to a LinkageError and cached like a successful lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache ce = CallSiteCache.cache.get(1);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(1, MethodHandles.lookup().findStatic(
                                DatabaseAuthLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // NoSuchMethodException and IllegalAccessException become the matching
                // LinkageError subtype, which later calls rethrow from the cell.
                ce = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(err));
            } catch (LinkageError err2) {
                ce = CallSiteCache.store(1, null, err2);
            }
        }
        // Throws the stored error if the lookup failed, so a resolver's link call never receives a
        // null handle.
        return (MethodHandle) ce.get();
    }

    /**
     * Must match c's parameter and return types exactly, because findStatic fails on any mismatch.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{
                MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * Each linked call site must report this type, since CallSiteCache.link compares the target
     * type to it and each resolver invokes with it.
     */
    private static MethodType resolverType() {
        return MethodType.methodType(String.class, new Class[]{
                int.class, long.class
        });
    }

    /**
     * Same pattern as resolveString0, using cell 2; processQuery asks it for entry 3, the port
     * key.
     */
    private static String resolveString1(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(2);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 3; processQuery passes intConst16, which rotates to 4, for the hostname key.
     */
    private static String resolveString2(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(3);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 4; gives the hostname default from entry 5 (0xA0000000 reversed).
     */
    private static String resolveString3(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(4);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 5; 0x60000000 reversed is 6, and & -1 keeps it, giving the user key.
     */
    private static String resolveString4(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(5);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 6; 14 rotated right by 1 is 7, giving the user default.
     */
    private static String resolveString5(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(6);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 7; 0x10000000 reversed is 8, giving the password key.
     */
    private static String resolveString6(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(7);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 8; 0x90000000 reversed is 9, giving the password default.
     */
    private static String resolveString7(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(8);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 9; receives index 10 for the table-name key.
     */
    private static String resolveString8(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(9);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 10; 0xD0000000 reversed is 11, giving the table-name default.
     */
    private static String resolveString9(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(10);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 11; processQuery asks it for entry 12, the local file name.
     */
    private static String resolveString10(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(11);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 12; processRow asks it for entry 13 (0xB0000000 reversed), the column that holds
     * the JSON.
     */
    private static String resolveString11(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(12);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 13; 0x70000000 reversed is 14, the JSON field stored in keyH.
     */
    private static String resolveString12(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(13);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 14; 0xF0000000 reversed is 15, the hash field.
     */
    private static String resolveString13(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(14);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 15; 0x08000000 reversed is 16, the first accepted hash prefix.
     */
    private static String resolveString14(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(15);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 16; 139264 rotated right by 13 is 17, the second accepted prefix.
     */
    private static String resolveString15(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(16);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 17; gives entry 18, the prefix for 32-character hashes.
     */
    private static String resolveString16(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(17);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 18; 0xC8000000 reversed is 19, the prefix for 64-character hashes.
     */
    private static String resolveString17(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(18);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 19; 0x28000000 reversed is 20, the prefix for 128-character hashes.
     */
    private static String resolveString18(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(19);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 20; 43008 rotated right by 11 is 21, the warning's opening text.
     */
    private static String resolveString19(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(20);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 21; 0x68000000 reversed is 22, the text placed before the length.
     */
    private static String resolveString20(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(21);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 22; 0xE8000000 reversed is 23, the text placed before the hash.
     */
    private static String resolveString21(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(22);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 23; 0x18000000 reversed is 24, the site field.
     */
    private static String resolveString22(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(23);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 24; receives 25 for the registration-time presence check.
     */
    private static String resolveString23(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(24);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(24, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 25; 0x58000000 reversed is 26, the field read for the registration time.
     */
    private static String resolveString24(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(25);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(25, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 26; 0xD8000000 reversed is 27, the last-login presence check.
     */
    private static String resolveString25(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(26);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 27; 0x38000000 reversed is 28, the last entry, read as the last-login time.
     */
    private static String resolveString26(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(27);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(27, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 28; the constructor asks it for entry 0.
     */
    private static String resolveString27(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(28);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(28, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * Uses cell 29, the last of the cache's 30 cells; the constructor asks it for entry 1.
     */
    private static String resolveString28(int id, long key)
    {
        CallSiteCache ce = CallSiteCache.cache.get(29);
        if (ce == null) {
            try {
                ce = CallSiteCache.store(
                        29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", resolverType()), null);
            } catch (LinkageError err) {
                ce = CallSiteCache.store(29, null, err);
            }
        }
        try {
            return (String) ((CallSite) ce.get()).getTarget().invokeExact(id, key);
        } catch (final Throwable e) {
            throw CallSiteCache.sneakyThrow(e);
        }
    }

    /**
     * T is inferred as RuntimeException at each call site and the cast is erased, so the original
     * throwable propagates as is. The declared return type lets callers write throw rethrow(t) to
     * end the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T
    {
        throw (T) t;
    }

    /**
     * Holds one immutable link result, either a value or a LinkageError, in a fixed cell of a
     * shared 30-slot table. Cell 1 is the bootstrap handle, and cells 0 and 2 to 29 are the
     * resolvers' call sites.
     */
    private static final class CallSiteCache {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(30);

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int cell, Object value, LinkageError error) {
            // Only the first writer to an empty cell succeeds. Racing threads each read back
            // whatever won, so all callers share one result per cell.
            CallSiteCache.cache.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) CallSiteCache.cache.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a failed link stays failed for the
            // rest of the class's life.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are the lookup, the name and the expected MethodType. The result must be a CallSite
         * whose target type equals args[2], otherwise ClassCastException or
         * WrongMethodTypeException is raised.
         */
        static Object link(MethodHandle bsm, Object... args) {
            try {
                Object e = bsm.invokeWithArguments(args);
                if (!(e instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) e).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return e;
                }
            } catch (Error err) {
                // Errors, including LinkageErrors, pass through unchanged; any other throwable,
                // such as c's RuntimeException, is wrapped in BootstrapMethodError.
                throw err;
            } catch (Throwable err1) {
                throw new BootstrapMethodError(err1);
            }
        }

        static Object linkConstant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable err1) {
                throw new BootstrapMethodError(err1);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise a subtype is chosen by exception
         * class, with IncompatibleClassChangeError as the fallback, and the new error's cause is
         * the original cause or, if that is null, the exception itself.
         */
        static LinkageError toLinkageError(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            } else {
                Object le = new IncompatibleClassChangeError(err.getMessage());
                if (err instanceof IllegalAccessException) {
                    le = new IllegalAccessError(err.getMessage());
                }
                if (err instanceof NoSuchMethodException) {
                    le = new NoSuchMethodError(err.getMessage());
                }
                if (err instanceof NoSuchFieldException) {
                    le = new NoSuchFieldError(err.getMessage());
                }
                ((LinkageError) le).initCause(err.getCause() == null ? err : err.getCause());
                return (LinkageError) le;
            }
        }

        /**
         * Same erased-cast technique as rethrow, letting resolvers propagate checked exceptions
         * from the decryptor without declaring them.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
        {
            throw (T) t;
        }
    }

    @Override
    protected void processQuery(FileStore cfg) {
        // The configuration flag read under entry 2 chooses between the server-backed branch and
        // the local file branch.
        if (cfg.getBoolean(resolveString0(timeout & intConst03, longConst21))) {
            // The port falls back to intConst09 when the configuration has no value under the
            // entry 3 key.
            int port = cfg.getInt(resolveString1(intConst23, longConst13 ^ longConst33), intConst09);
            // Each connection setting is read under one decrypted key, with a decrypted default;
            // the id expressions yield 4 and 5 here, 6 and 7 for the user, 8 and 9 for the
            // password, and 10 and 11 for the table name.
            String hostname = cfg.getString(resolveString2(intConst16, longConst35 ^ longConst22), resolveString3(intConst19, longConst16));
            String auth = cfg.getString(resolveString4(intConst12 & intConst24, longConst26), resolveString5(intConst30 & intConst11, longConst02));
            String pass = cfg.getString(resolveString6(intConst29, longConst20), resolveString7(intConst10, longConst24 ^ longConst17));
            String tableName = cfg.getString(resolveString8(intConst35, longConst10 ^ longConst05), resolveString9(intConst06 & intConst31, longConst25));
            // The endpoint gets a fresh, empty Properties object, and the resulting source is
            // assigned to the inherited encodedStrings field.
            encodedStrings = PooledDataSource.createWithoutConsumer(this.sink, ServerEndpoint.create(hostname, port, auth, pass, tableName, new Properties()));
        } else {
            // The local file name is entry 12 (intConst20 & intConst01 = 12 & -1), resolved
            // against the plugin's data folder.
            File databaseFile = new File(this.getDataFolder(), resolveString10(intConst20 & intConst01, longConst04));
            encodedStrings = DatabaseConnector.create(this.sink, databaseFile, new Properties());
        }
    }

    @Override
    protected void processRow(ResultSet rs) {
        try {
            // Each row holds one JSON document in the column named by entry 13; a missing column
            // or malformed JSON throws and is rethrown unchanged below.
            JSONObject obj = new JSONObject(rs.getString(resolveString11(intConst36, longConst23 ^ longConst01)));

            // The value is stored on the instance before validation, so it is set even for rows
            // that are later skipped.
            this.keyH = obj.getString(resolveString12(intConst15, longConst28));
            String hash = obj.getString(resolveString13(intConst05, longConst30));
            // Hashes without a known prefix get one chosen by their length.
            if (!hash.startsWith(resolveString14(intConst21, longConst18 ^ longConst29)) && !hash.startsWith(resolveString15(intConst27 & intConst33, longConst36))) {
                // The hash length picks the prefix: 32, 64 and 128 characters map to entries 18,
                // 19 and 20. A 64-character hash, for example, becomes entry 19 followed by the
                // hash.
                int length = hash.length();
                switch (length) {
                    case 32:
                        hash = resolveString16(intConst02, longConst14) + hash;
                        break;
                    case 64:
                        hash = resolveString17(intConst14 & intConst08, longConst27) + hash;
                        break;
                    case 128:
                        hash = resolveString18(intConst32 & intConst07, longConst11) + hash;
                        break;
                    default:
                        // Any other length logs a warning built from the owner's name, the length
                        // and the hash, and the early return skips importing this row.
                        ErrorLogger.warn(resolveString19(intConst18, longConst08 ^ longConst06) + this.sessionOwner.getName()
                                + resolveString20(intConst34, longConst15 ^ longConst34) + length + resolveString21(intConst25, longConst12) + hash);
                        return;
                }
            }

            String site = obj.getString(resolveString22(intConst13, longConst32 ^ longConst07));
            final Long registeredLong;
            final Long lastAuthLong;
            // Both timestamps are optional; when a presence check fails, the matching variable
            // stays null.
            if (obj.has(resolveString23(intConst26, longConst38 ^ longConst19))) {
                registeredLong = obj.getLong(resolveString24(intConst17 & intConst28, longConst31));
            } else {
                registeredLong = null;
            }

            if (obj.has(resolveString25(intConst04, longConst03))) {
                lastAuthLong = obj.getLong(resolveString26(intConst22, longConst37 ^ longConst09));
            } else {
                lastAuthLong = null;
            }

            // The callback sets timestamps only when a registration time exists; the last-login
            // value may still be null when passed.
            this.importUser(this.keyH, hash, site, null, dados -> {
                if (registeredLong != null) {
                    dados.setTimestamps(registeredLong, lastAuthLong);
                }
            });

        } catch (Throwable throwable) {
            // SQL and JSON failures leave unchanged through the erased cast, although this method
            // declares no checked exceptions.
            throw rethrow(throwable);
        }
    }

    public DatabaseAuthLoader(CacheEventBridge InjectUtil) {
        // The two strings passed to the superclass are entries 0 and 1: keyPartOne & cooldown is 0
        // & -1 = 0, and keyI & shiftC is 1 & -1 = 1. Both are decrypted with their own long keys.
        super(InjectUtil, BootstrapSupplier.DEFAULT, resolveString27(keyPartOne & cooldown, shiftA), resolveString28(keyI & shiftC, keyF));
    }
}
