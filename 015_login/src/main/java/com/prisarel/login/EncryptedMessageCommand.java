/*
 * Holds a command whose texts are kept as Base64 ciphertext and decrypted on first use. The static
 * block fills a numeric table, derives every index and key argument from it, sizes the two string
 * arrays and lets initCipher fill the ciphertext array. Each resolveString method links a
 * MutableCallSite once, through a bootstrap method, to a static decoding method of this class,
 * then calls it with an index and a key. decodeString decrypts the Base64 text at that index with
 * a DES key built from the key argument and caches the result. execute sends the decoded texts to
 * the sender, using SessionFactory calls when the sender is an AuthPlayer.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Subclass of BukkitCommandBase in which the command name, the alias and each message are fetched
 * at run time through a resolveString method with an index and a key argument, not written as
 * literals.
 */
public class EncryptedMessageCommand extends BukkitCommandBase {

    /**
     * Filled once by initKeyTable before anything else in the static block; array sizes, slot
     * positions, shift counts and the cipher mode below are read from it, so changing one slot
     * changes every place that reads it.
     */
    private static int[] keyTable;
    /**
     * Index arguments for the resolveString calls, plus the two array sizes intKey29 and intKey30,
     * each derived from keyTable in the static block and read only after that block has assigned
     * it.
     */
    private static int intKey01;
    private static int intKey02;
    private static int intKey03;
    private static int intKey04;
    private static int intKey05;
    private static int intKey06;
    private static int intKey07;
    private static int intKey08;
    private static int intKey09;
    private static int intKey10;
    private static int intKey11;
    private static int intKey12;
    private static int intKey13;
    private static int intKey14;
    private static int intKey15;
    private static int intKey16;
    private static int intKey17;
    private static int intKey18;
    private static int intKey19;
    private static int intKey20;
    private static int intKey21;
    private static int intKey22;
    private static int intKey23;
    private static int intKey24;
    private static int intKey25;
    private static int intKey26;
    private static int intKey27;
    private static int intKey28;
    private static int intKey29;
    private static int intKey30;
    /**
     * Key arguments for the resolveString calls, set in the static block except longKey29, which
     * initCipher assigns; most are used in XOR pairs, and the static block shows which pairs give
     * the same value.
     */
    private static long longKey01;
    private static long longKey02;
    private static long longKey03;
    private static long longKey04;
    private static long longKey05;
    private static long longKey06;
    private static long longKey07;
    private static long longKey08;
    private static long longKey09;
    private static long longKey10;
    private static long longKey11;
    private static long longKey12;
    private static long longKey13;
    private static long longKey14;
    private static long longKey28;
    private static long longKey29;
    private static long longKey15;
    private static long longKey16;
    private static long longKey17;
    private static long longKey18;
    private static long longKey19;
    private static long longKey20;
    private static long longKey21;
    private static long longKey22;
    private static long longKey23;
    private static long longKey24;
    private static long longKey25;
    private static long longKey26;
    private static long longKey27;
    /**
     * Cache of decrypted texts indexed like encodedStrings; a null slot means that index has not
     * been decoded yet, so a text is decrypted at most once unless two first calls overlap.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts read by decodeString, written by the switch in initCipher; an index only
     * decodes if some step of that switch stored a text in its slot.
     */
    private static String[] encodedStrings;

    public EncryptedMessageCommand(nLogin login) {
        // Both boolean flags come from Integer.reverse(keyTable[0]), so they are equal;
        // Arrays.asList gives a fixed-size list backed by the alias array, so adding to or
        // removing from it throws UnsupportedOperationException.
        super(login, resolveString0(intKey01, longKey01 ^ longKey02),
                null, Arrays.asList(buildAliases()),
                intKey05 != 0, intKey06 != 0);
    }

    // Builds the list handed to the base command next to the name.
    private static String[] buildAliases() {
        // Slots other than intKey03 stay null; intKey03 must be below intKey02, or this throws
        // ArrayIndexOutOfBoundsException while the command is being constructed.
        String[] aliases = new String[intKey02];
        aliases[intKey03] = resolveString1(intKey04, longKey03 ^ longKey04);
        return aliases;
    }

    /**
     * Fills all 51 slots from constant expressions, some of them combined with lengths of
     * StringDecoder7 results, so those slots depend on what that class returns for the given
     * arguments; it must run before any intKey or longKey field is derived.
     */
    private static void initKeyTable() {
        keyTable = new int[51];
        // The two parenthesised parts are ANDed, and the right part folds in the negated length of
        // a StringDecoder7 result, so this slot cannot be read from the constants alone.
        keyTable[0] = (0xc8 ^ 0x86 ^ (0x29 ^ 0x2c)) & (0xae ^ 0xbd ^ (0x10 ^ 0x48)
                ^ -StringDecoder7.D("\u048f", (byte) 62, 68).length());
        // Addition and subtraction bind tighter than ^, so each side is summed first: 160 + 123 -
        // 142 + 64 = 205 and 134 + 86 - 132 + 53 = 141, and 205 ^ 141 = 0xCD ^ 0x8D = 0x40 = 64.
        keyTable[1] = 160 + 123 - 142 + 64 ^ 134 + 86 - 132 + 53;
        keyTable[2] = (0x28 ^ 0x7f) + (11 + 94 - -63 + 22) - (27 + 33 - -67 + 17) + (0x71 ^ 0x30);
        // Negative length of a StringDecoder7 result; several intKey values are masked with this
        // slot, so their values follow whatever that call returns.
        keyTable[3] = -StringDecoder7.A("\u011b", (byte) 62, 65).length();
        keyTable[4] = StringDecoder7.E("\u051a", (byte) 62, 69).length();
        keyTable[5] = 0xef ^ 0x97;
        keyTable[6] = -(~0x1a2 & 0x79b2) & (~0x4d0 & 0x7edf);
        keyTable[7] = 49 + 115 - -39 + 21 ^ 26 + 64 - 12 + 59;
        keyTable[8] = -(~0x506 & 0x4fff) & (~0x504 & 0x40004ffc);
        keyTable[9] = -(~0x180c & 0x4000180c);
        keyTable[10] = -(~0x3040 & 0x74e7) & (~0x3041 & 0x200074e7);
        // The minus of a negative literal adds it: 15 + 128 + 1 + 16 = 160.
        keyTable[11] = 15 + 128 - -1 + 16;
        keyTable[12] = 0xd3 ^ 0x8b ^ (9 ^ 0x34);
        keyTable[13] = -(~0x703 & 0x178f) & (~0x6760 & 0xc0077eb);
        keyTable[14] = 0x7e ^ 0x36 ^ (0xdf ^ 0x8e);
        keyTable[15] = -(~0x32d7 & 0x200032d7);
        keyTable[16] = ~0x2c5d & 0x10002c5d;
        keyTable[17] = -(~0x31ef & 0x700031ef);
        keyTable[18] = 119 + 76 - 186 + 147;
        keyTable[19] = ~0x3422 & 0x50003422;
        keyTable[20] = -(~0x4c48 & 0x30004c48);
        keyTable[21] = ~0x42d0 & 0x4ed0;
        keyTable[22] = 0x54 ^ 0x2a ^ (0x1f ^ 9);
        keyTable[23] = -(-(~0x984 & 0x6fe6) & (~0x1104 & 0x50007765));
        keyTable[24] = -(~0x1000 & 0x197b) & (~0x4605 & 0xe4f7f);
        keyTable[25] = 0x12 ^ 0x2b ^ (0x7c ^ 0x15);
        keyTable[26] = -(~0x1329 & 0x10001329);
        keyTable[27] = ~0x110d & 0x800110d;
        keyTable[28] = -(~0x1332 & 0x78001332);
        keyTable[29] = ~0x832 & 0x48000832;
        keyTable[30] = -(~0x436 & 0x7dbf) & (~0x413 & 0x7ffb);
        keyTable[31] = (0x2d ^ 3) + (25 + 51 - 24 + 95) - (46 + 30 - -61 + 37) + (33 + 48 - 18 + 83);
        keyTable[32] = -(-(~0x402 & 0xfbf) & (~0x4443 & 0x38004fff));
        // Traced: 0x2c ^ 0x16 = 0x3a, 0x43 ^ 0x71 = 0x32 and 0x3a ^ 0x32 = 8, the length of the
        // DES key and of the IV built in initCipher and decodeString.
        keyTable[33] = 0x2c ^ 0x16 ^ (0x43 ^ 0x71);
        // 0x26 ^ 0x1e = 0x38 = 56, the unsigned shift that leaves only the top byte of a 64-bit
        // key value.
        keyTable[34] = 0x26 ^ 0x1e;
        // Passed as the mode argument to Cipher.init and also used as a slot index, so its value
        // depends on the length StringDecoder7.A returns here.
        keyTable[35] = StringDecoder7.A("\u011b\u011c", (byte) 62, 65).length();
        keyTable[36] = StringDecoder7.D("\u048f\u0490\u0491", (byte) 62, 68).length();
        keyTable[37] = 52 + 84 - 14 + 6 ^ 21 + 13 - 7 + 105;
        keyTable[38] = 0x7a ^ 0x4c ^ (0xbb ^ 0x88);
        keyTable[39] = 0xbf ^ 0xa7 ^ (0x23 ^ 0x3d);
        keyTable[40] = 0xaf ^ 0xa8;
        keyTable[41] = 0x8b ^ 0x82;
        keyTable[42] = 0xd1 ^ 0x8b ^ (0x50 ^ 0);
        keyTable[43] = 0xbc ^ 0xb7;
        keyTable[44] = 0x99 ^ 0x95;
        keyTable[45] = 0x26 ^ 0x2b;
        keyTable[46] = 0xce ^ 0x9f ^ (0x7b ^ 0x24);
        keyTable[47] = 0x23 ^ 0x69 ^ (0x2f ^ 0x6a);
        keyTable[48] = 0xef ^ 0xaf ^ (0xe6 ^ 0xb6);
        keyTable[49] = 65 + 4 - 51 + 129 ^ 70 + 82 - 143 + 121;
        keyTable[50] = 0xe3 ^ 0x84 ^ (0xfe ^ 0x8b);
    }

    /**
     * Assigns longKey29, builds a cipher with the same DES key derivation as decodeString, then
     * runs the stepped switch that writes the Base64 ciphertexts into encodedStrings; it needs
     * encodedStrings to exist already, which is why the static block allocates it first.
     */
    private static void initCipher()
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // longKey29 gets its value only here; the comment in decodeString explains how a caller's
        // key argument relates to it.
        longKey29 = 6526424237293824088L;
        final long keyValue = longKey29 ^ 0xb689dc2f56069f62L;
        // Cipher.getInstance and SecretKeyFactory.getInstance throw NoSuchAlgorithmException or
        // NoSuchPaddingException if the decoded names are not known to the installed providers;
        // these reach the static block as checked exceptions.
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u03fc\u03fe\u040d\u03ea\u03ff\u03ff\u0401\u03ee\u0410\u040c\u0405\u0416\u03f9\u0415\u0427\u042b\u042c\u0432\u0438\u0432", (byte) 1, 67));
        SecretKeyFactory keyFactory =
                SecretKeyFactory.getInstance(StringDecoder7.C("\u03fc\u03fe\u040d", (byte) 1, 67));
        // Spread the long seed over the eight DES key bytes
        byte[] keyBytes = new byte[keyTable[33]];
        // With keyTable[34] = 56, this keeps the most significant byte of keyValue; the cast to
        // byte loses nothing because only eight bits remain after the shift.
        keyBytes[keyTable[0]] = (byte) ((int) (keyValue >>> keyTable[34]));
        for (int i = keyTable[4]; i < keyTable[33]; i++) {
            // Multiplication binds tighter than <<, so for i = 2 the value is shifted left by 16
            // and then right by 56, leaving the third byte from the top in slot 2.
            keyBytes[i] = (byte) ((int) (keyValue << i * keyTable[33] >>> keyTable[34]));
            "".length();
            if (StringDecoder7.F("\u04dd\u04de", (byte) 1, 70).length() < 0) {
                return;
            }
        }
        // DESKeySpec reads the first eight bytes of keyBytes and throws InvalidKeyException if
        // fewer are given, which is why the array has keyTable[33] = 8 slots; the IV has the same
        // length.
        cipher.init(keyTable[35], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[keyTable[33]]));
        // Runs steps from keyTable[0] up to but not including keyTable[4]; a slot written by a
        // later step replaces what an earlier step stored there, so the final contents depend on
        // which steps run.
        for (int step = keyTable[0], steps = keyTable[4]; step < steps; step++) {
            switch (step) {
                case 0: {
                    // Each statement stores one Base64 ciphertext at a keyTable-derived position;
                    // every position must be below encodedStrings.length (intKey30), or class
                    // initialisation fails with ArrayIndexOutOfBoundsException.
                    encodedStrings[keyTable[0]] =
                            StringDecoder7.C("\u0411\u0408\u0430\u03f0\u0411\u03fe\u0420\u03f0\u0409\u0433\u0403\u0400", (byte) 1, 67);
                    encodedStrings[keyTable[4]] = StringDecoder7.F("\u0517\u0516\u04f3\u0519\u04f8\u0530\u0515\u0519\u0508\u050e\u0532\u0505", (byte) 1, 70);
                    encodedStrings[keyTable[35]] =
                            StringDecoder7.E("\u0507\u0536\u0505\u0516\u0532\u0518\u0519\u050e\u0530\u052d\u053e\u0505", (byte) 1, 69);
                    encodedStrings[keyTable[36]] = StringDecoder7.E("\u0537\u0525\u0511\u0535\u0522\u0508\u04f5\u0527\u04f4\u0536\u04fc\u051f\u051d\u050c\u0519\u0515\u04fd\u0500\u0549\u0501\u0547\u053b\u0514\u0506\u053a\u050f\u052f\u0527\u0525\u051e\u050e\u054d\u052a\u050f\u0556\u0511\u052e\u0549\u0533\u0555\u052c\u0537\u0512\u055b\u0542\u0515\u055f\u0530\u052f\u0538\u0567\u0566\u053d\u0569\u0530\u0531",
                            (byte) 1, 69);
                    encodedStrings[keyTable[37]] =
                            StringDecoder7.D("\u0422\u040f\u0424\u0412\u03ec\u0429\u0423\u0413\u0425\u0434\u0406\u03f4\u042e\u03fc\u041b\u041e\u0409\u03fc\u0415\u03fc\u0446\u0415\u0432\u0435\u0426\u041d\u0414\u0443\u0449\u043f\u040c\u0428",
                                    (byte) 1, 68);
                    encodedStrings[keyTable[38]] =
                            StringDecoder7.D("\u0429\u040f\u042b\u03ec\u03ec\u0401\u0431\u042a\u0406\u040a\u040f\u0430\u042a\u0410\u0431\u0438\u043c\u0432\u0441\u0438\u03fe\u0414\u0448\u0406\u0403\u043a\u0425\u0424\u0422\u0428\u0424\u041b\u044b\u040f\u0428\u042e\u0428\u042b\u0411\u042f\u0444\u0439\u0445\u0420",
                                    (byte) 1, 68);
                    encodedStrings[keyTable[39]] = StringDecoder7.F("\u052a\u0531\u0513\u0525\u0505\u052b\u0525\u052f\u0509\u0511\u053a\u052d\u0517\u0514\u0530\u0520\u0531\u0531\u0529\u0523\u0514\u0549\u0510\u0511",
                            (byte) 1, 70);
                    encodedStrings[keyTable[40]] =
                            StringDecoder7.E("\u052e\u0514\u0530\u04f1\u04f1\u0506\u0536\u052f\u050b\u050f\u0515\u053e\u051c\u04fc\u0514\u0545\u0539\u053c\u04ff\u0537\u0523\u0538\u0545\u0543\u050a\u054a\u053f\u0531\u052a\u0525\u0543\u051e\u0521\u0556\u0547\u0534\u0550\u052d\u053b\u054a\u055b\u054a\u0549\u0556\u0554\u0560\u053d\u0537\u0520\u0530\u0561\u0547\u0547\u056c\u0527\u0546\u052c\u052c\u0526\u0568\u052c\u052b\u0564\u0571\u0566\u0530\u0557\u0552\u0572\u0579\u0533\u0550\u0538\u0569\u0548\u0545",
                                    (byte) 1, 69);
                    encodedStrings[keyTable[33]] =
                            StringDecoder7.E("\u0527\u0514\u0529\u0517\u04f1\u052e\u0528\u0518\u052a\u0539\u050b\u04f9\u0533\u0501\u0520\u0523\u050e\u0501\u051a\u0501\u054b\u051b\u0525\u054d\u054f\u050f\u054a\u0546\u0547\u0544\u050b\u0529\u0544\u0534\u052b\u0539\u054a\u0528\u0528\u052d\u055d\u0551\u053c\u0525",
                                    (byte) 1, 69);
                    encodedStrings[keyTable[41]] = StringDecoder7.A("\u00db\u00ba\u00f6\u00b7\u00d1\u00f7\u00ec\u00ce\u00bf\u00de\u00f7\u00ce\u00ce\u0107\u00bf\u00e8\u00c2\u010c\u0109\u00c4\u00c0\u00ea\u00e5\u00cf\u00d1\u00fd\u00dc\u0107\u0116\u00e6\u0110\u00f1\u00e7\u00d2\u00d5\u010a\u0109\u00de\u00fa\u00db\u0117\u010c\u0116\u00e9",
                            (byte) 1, 65);
                    encodedStrings[keyTable[42]] =
                            StringDecoder7.C("\u03fd\u041f\u042e\u03f0\u042d\u0434\u0431\u0407\u0429\u0426\u0427\u0432\u03f6\u0436\u03fc\u03ff\u041f\u041b\u0414\u043f\u0446\u040e\u0430\u0443\u0444\u0446\u0403\u0419\u0444\u0422\u044e\u0439\u0411\u0426\u044b\u0424\u0414\u0434\u0429\u0431\u0438\u0458\u041b\u0457\u042a\u0446\u043d\u0432\u045a\u042d\u043a\u0436\u0442\u041e\u043a\u0461\u046a\u0464\u0467\u043a\u0438\u0438\u0466\u0464\u046f\u043f\u046d\u0440\u0445\u0441\u0441\u0477\u0446\u0478\u0447\u0440",
                                    (byte) 1, 67);
                    encodedStrings[keyTable[43]] = StringDecoder7.F("\u0502\u04f3\u0515\u052d\u04f9\u050b\u04fa\u050e\u052c\u04f1\u050c\u053c\u0519\u0522\u0545\u0541\u0511\u0537\u053b\u0531\u053b\u0501\u0541\u0546\u0540\u053c\u0508\u053d\u0552\u0554\u052b\u051f\u0542\u0547\u054a\u0550\u0554\u052a\u055b\u0557\u054c\u0559\u0560\u052d\u055d\u053b\u0561\u0550\u052e\u0522\u0528\u0546\u0565\u0533\u0530\u0531",
                            (byte) 1, 70);
                    encodedStrings[keyTable[44]] =
                            StringDecoder7.C("\u0422\u040f\u0424\u0412\u03ec\u0429\u0423\u0413\u0425\u0434\u0406\u040d\u0413\u0427\u040c\u041a\u042d\u0416\u0422\u041b\u0442\u0427\u0431\u043a\u041e\u0422\u0442\u0427\u0422\u0440\u0419\u0445\u0446\u0444\u0412\u0430\u0456\u0413\u0427\u0412\u0459\u042a\u0412\u0420",
                                    (byte) 1, 67);
                    encodedStrings[keyTable[45]] = StringDecoder7.D("\u0432\u0420\u040c\u0430\u041d\u0403\u03f0\u0422\u03ef\u0431\u03f7\u041a\u0418\u0407\u0414\u0410\u03f8\u03fb\u0444\u03fc\u0442\u0436\u040f\u0401\u0435\u040a\u042a\u0422\u0420\u0419\u0409\u0448\u0425\u040a\u0451\u040c\u0429\u0444\u042e\u0450\u0427\u0432\u040d\u0456\u043d\u0410\u045a\u042b\u042a\u0433\u0462\u0461\u0438\u0464\u042b\u042c",
                            (byte) 1, 68);
                    encodedStrings[keyTable[46]] =
                            StringDecoder7.C("\u0429\u040f\u042b\u03ec\u03ec\u0401\u0431\u042a\u0406\u040a\u040f\u0430\u042a\u0410\u0431\u0438\u043c\u0432\u0441\u0438\u03fe\u0414\u0448\u0406\u0403\u043a\u0425\u0424\u0422\u0428\u0424\u041b\u044b\u040f\u0428\u042e\u0428\u042b\u0411\u042f\u0444\u0439\u0445\u0420",
                                    (byte) 1, 67);
                    encodedStrings[keyTable[47]] = StringDecoder7.B("\u00f2\u00d8\u00f4\u00b5\u00b5\u00ca\u00fa\u00f3\u00cf\u00d3\u00d9\u0102\u00e0\u00c0\u00d8\u0109\u00fd\u0100\u00c3\u00fb\u00e7\u00fc\u0109\u0107\u00ce\u010e\u0103\u00f5\u00ee\u00e9\u0107\u00e2\u00e5\u011a\u010b\u00f8\u0114\u00f1\u00ff\u010e\u011f\u010e\u010d\u011a\u0118\u0124\u0101\u00fb\u00e4\u00f4\u0125\u010b\u010b\u0130\u00eb\u010a\u00f0\u00f0\u00ea\u012c\u00f0\u00ef\u0128\u0135\u012a\u00f4\u011b\u0116\u0136\u013d\u00f7\u0114\u00fc\u012d\u010c\u0109",
                            (byte) 1, 66);
                    encodedStrings[keyTable[48]] =
                            StringDecoder7.B("\u00db\u00ba\u00f6\u00b7\u00d1\u00f7\u00ec\u00ce\u00bf\u00de\u00f7\u00ce\u00ce\u0107\u00bf\u00e8\u00c2\u010c\u0109\u00c4\u00c0\u00ea\u00e5\u00cf\u00d1\u00fd\u00dc\u0107\u0116\u00e6\u0110\u00f1\u00e7\u00d2\u00d5\u010a\u0109\u00de\u00fa\u00db\u0117\u010c\u0116\u00e9",
                                    (byte) 1, 66);
                    encodedStrings[keyTable[49]] = StringDecoder7.D("\u03fd\u03ee\u0410\u0428\u03f4\u0406\u03f5\u0409\u0427\u03ec\u0407\u0437\u0414\u041d\u0440\u043c\u040c\u0432\u0436\u042c\u0436\u03fc\u043c\u0441\u043b\u0437\u0403\u0438\u044d\u044f\u0426\u041a\u043d\u0442\u0445\u044b\u044f\u0425\u0456\u0452\u0447\u0454\u045b\u0428\u0458\u0436\u045c\u044b\u0429\u041d\u0423\u0441\u0460\u042e\u042b\u042c",
                            (byte) 1, 68);
                    encodedStrings[keyTable[50]] =
                            StringDecoder7.A("\u00cb\u00fa\u00c9\u00da\u00f6\u00dc\u00dd\u00d2\u00f4\u00f1\u0102\u00c9", (byte) 1, 65);
                    "".length();
                    if (StringDecoder7.F("\u04dd\u04de", (byte) 1, 70).length() <= ((0x42
                            ^ 5 ^ (0x78 ^ 6)) & (37 + 105 - 50 + 36 ^ 4 + 26 - -7 + 148
                            ^ -StringDecoder7.B("\u00a1", (byte) 1, 66).length()))) {
                        return;
                    }
                    break;
                }
                case 1: {
                    // Rewrites most of the slots that step 0 filled, with different texts in
                    // several of them; the value decodeString later reads is whichever step wrote
                    // last.
                    encodedStrings[keyTable[0]] = StringDecoder7.B("\u00b0\u00da\u00ec\u00ba\u00fc\u00cf\u00cc\u00ec\u00ea\u00b9\u00d2\u00dd\u00f8\u00dc\u00f7\u00d6\u00f4\u0101\u0101\u00c3\u0109\u00fd\u00d4\u00d5", (byte) 1, 66);
                    encodedStrings[keyTable[4]] = StringDecoder7.A("\u00f6\u00ef\u00b4\u00c5\u00b9\u00cc\u00d9\u00b3\u00bc\u0100\u00dc\u0104\u00be\u0100\u00f2\u00c5\u00d9\u00c4\u010d\u0109\u010f\u00e7\u00d4\u00d5", (byte) 1, 65);
                    encodedStrings[keyTable[35]] = StringDecoder7.A("\u00b4\u00cb\u00c6\u00fd\u00d2\u00b6\u00fb\u00f0\u00dd\u00d3\u00c3\u00c9", (byte) 1, 65);
                    encodedStrings[keyTable[36]] =
                            StringDecoder7.C("\u0432\u0420\u040c\u0430\u041d\u0403\u03f0\u0422\u03ef\u0431\u03f7\u041a\u0418\u0407\u0414\u0410\u03f8\u03fb\u0444\u03fc\u0442\u0436\u040f\u0401\u0435\u040a\u042a\u0422\u0420\u0419\u0409\u0448\u0425\u040a\u0451\u040c\u0429\u0444\u042e\u0450\u0427\u0432\u041a\u0424\u0431\u0437\u044a\u0441\u043e\u0457\u0423\u0462\u041f\u0464\u042b\u042c",
                                    (byte) 1, 67);
                    encodedStrings[keyTable[37]] = StringDecoder7.E("\u0527\u0514\u0529\u0517\u04f1\u052e\u0528\u0518\u052a\u0539\u050b\u04f9\u0533\u0501\u0520\u0523\u050e\u0501\u051a\u0501\u054b\u0513\u0515\u0539\u053e\u0517\u0539\u052d\u0530\u050d\u052c\u0544\u054d\u052a\u0552\u0522\u0549\u053b\u0538\u0533\u052d\u0551\u0556\u0525",
                            (byte) 1, 69);
                    encodedStrings[keyTable[38]] =
                            StringDecoder7.F("\u052e\u0514\u0530\u04f1\u04f1\u0506\u0536\u052f\u050b\u050f\u0514\u0535\u052f\u0515\u0536\u053d\u0541\u0537\u0546\u053d\u0503\u0519\u054d\u050b\u0508\u053f\u052a\u0529\u0527\u052d\u0529\u0520\u0551\u0537\u0543\u0550\u052a\u0547\u053b\u0514\u051a\u053d\u055e\u0525",
                                    (byte) 1, 70);
                    encodedStrings[keyTable[39]] = StringDecoder7.F("\u052a\u0531\u0513\u0525\u0505\u052b\u0525\u052f\u0509\u0511\u053a\u0520\u052b\u0530\u053e\u0512\u0525\u0516\u0502\u0521\u0506\u0513\u0510\u0511",
                            (byte) 1, 70);
                    encodedStrings[keyTable[40]] =
                            StringDecoder7.D("\u0429\u040f\u042b\u03ec\u03ec\u0401\u0431\u042a\u0406\u040a\u0410\u0439\u0417\u03f7\u040f\u0440\u0434\u0437\u03fa\u0432\u041e\u0433\u0440\u043e\u0405\u0445\u043a\u042c\u0425\u0420\u043e\u0419\u041c\u0451\u0442\u042f\u044b\u0428\u0436\u0445\u0456\u0445\u0444\u0451\u044f\u045b\u0438\u0432\u041b\u042b\u045c\u0442\u0442\u0467\u0422\u0441\u0427\u0427\u0421\u0463\u0427\u0426\u045f\u046c\u0460\u0471\u0441\u042c\u0476\u044f\u044b\u0435\u0465\u0450\u0475\u0440",
                                    (byte) 1, 68);
                    encodedStrings[keyTable[33]] = StringDecoder7.A("\u00eb\u00d8\u00ed\u00db\u00b5\u00f2\u00ec\u00dc\u00ee\u00fd\u00cf\u00bd\u00f7\u00c5\u00e4\u00e7\u00d2\u00c5\u00de\u00c5\u010f\u00df\u00e9\u0111\u0113\u00d3\u010e\u010a\u010b\u0108\u00cf\u00ed\u00e4\u0105\u00fa\u0106\u00dd\u00e9\u00df\u00f0\u00f0\u00d5\u0100\u00f9\u00f6\u0111\u0109\u00f1\u0107\u0128\u0106\u011c\u0122\u012d\u00f4\u00f5",
                            (byte) 1, 65);
                    encodedStrings[keyTable[41]] = StringDecoder7.A("\u00db\u00ba\u00f6\u00b7\u00d1\u00f7\u00ec\u00ce\u00bf\u00de\u00f7\u00ce\u00ce\u0107\u00bf\u00e8\u00c2\u010c\u0109\u00c4\u00c0\u00ea\u00e5\u00cf\u00d1\u00fd\u00dc\u0107\u0116\u00e6\u0110\u00f1\u00fa\u0112\u0111\u00f5\u00fc\u00e8\u00e9\u00ed\u0112\u00f4\u0122\u00e9",
                            (byte) 1, 65);
                    encodedStrings[keyTable[42]] =
                            StringDecoder7.C("\u03fd\u041f\u042e\u03f0\u042d\u0434\u0431\u0407\u0429\u0426\u0427\u0432\u03f6\u0436\u03fc\u03ff\u041f\u041b\u0414\u043f\u0446\u040e\u0430\u0443\u0444\u0446\u0403\u0419\u0444\u0422\u044e\u0439\u0411\u0426\u044b\u0424\u0414\u0434\u0429\u0431\u0438\u0458\u041b\u0457\u042a\u0446\u043d\u0432\u045a\u042d\u043a\u0436\u0442\u041e\u043a\u0461\u046a\u0464\u0467\u043a\u0438\u0438\u0466\u0464\u0443\u0452\u0429\u0442\u0453\u0466\u0469\u0431\u0472\u0467\u0479\u0440",
                                    (byte) 1, 67);
                    encodedStrings[keyTable[43]] =
                            StringDecoder7.A("\u00c6\u00b7\u00d9\u00f1\u00bd\u00cf\u00be\u00d2\u00f0\u00b5\u00d0\u0100\u00dd\u00e6\u0109\u0105\u00d5\u00fb\u00ff\u00f5\u00ff\u00c5\u0105\u010a\u0104\u0100\u00cc\u0101\u0116\u0118\u00ef\u00e3\u0106\u010b\u010e\u0114\u0118\u00ee\u011f\u011b\u0110\u011d\u0125\u011d\u0120\u00d9\u00f9\u00e7\u0126\u00f8\u0102\u0125\u011c\u011d\u00f4\u00f5",
                                    (byte) 1, 65);
                    encodedStrings[keyTable[44]] = StringDecoder7.C("\u0422\u040f\u0424\u0412\u03ec\u0429\u0423\u0413\u0425\u0434\u0406\u040d\u0413\u0427\u040c\u041a\u042d\u0416\u0422\u041b\u0442\u0427\u0431\u043a\u041e\u0422\u0442\u0427\u0422\u0440\u0419\u0445\u0450\u042b\u0426\u0412\u0446\u044e\u0444\u0453\u0423\u0447\u0449\u041a\u0426\u0430\u045c\u045e\u0439\u0440\u0430\u045b\u041b\u0464\u042b\u042c",
                            (byte) 1, 67);
                    encodedStrings[keyTable[45]] = StringDecoder7.E("\u0537\u0525\u0511\u0535\u0522\u0508\u04f5\u0527\u04f4\u0536\u04fc\u051f\u051d\u050c\u0519\u0515\u04fd\u0500\u0549\u0501\u0547\u053b\u0514\u0506\u053a\u050f\u052f\u0527\u0525\u051e\u050e\u054d\u052a\u050f\u0556\u0511\u052e\u0549\u0533\u0555\u052c\u0537\u051f\u054e\u054b\u051f\u0538\u0563\u0554\u0523\u0557\u054a\u0543\u0559\u0530\u0531",
                            (byte) 1, 69);
                    encodedStrings[keyTable[46]] = StringDecoder7.C("\u0429\u040f\u042b\u03ec\u03ec\u0401\u0431\u042a\u0406\u040a\u040f\u0430\u042a\u0410\u0431\u0438\u043c\u0432\u0441\u0438\u03fe\u0414\u0448\u0406\u0403\u043a\u0425\u0424\u0422\u0428\u0424\u041b\u041e\u044c\u0440\u044e\u0443\u0428\u042c\u0431\u0421\u0443\u0449\u0420", (byte) 1, 67);
                    encodedStrings[keyTable[47]] =
                            StringDecoder7.F("\u052e\u0514\u0530\u04f1\u04f1\u0506\u0536\u052f\u050b\u050f\u0515\u053e\u051c\u04fc\u0514\u0545\u0539\u053c\u04ff\u0537\u0523\u0538\u0545\u0543\u050a\u054a\u053f\u0531\u052a\u0525\u0543\u051e\u0521\u0556\u0547\u0534\u0550\u052d\u053b\u054a\u055b\u054a\u0549\u0556\u0554\u0560\u053d\u0537\u0520\u0530\u0561\u0547\u0547\u056c\u0527\u0546\u052c\u052c\u0526\u0568\u052c\u052b\u0564\u0571\u0571\u054e\u0574\u056a\u054c\u0576\u0533\u054f\u0571\u054d\u0560\u0545",
                                    (byte) 1, 70);
                    encodedStrings[keyTable[48]] =
                            StringDecoder7.E("\u0517\u04f6\u0532\u04f3\u050d\u0533\u0528\u050a\u04fb\u051a\u0533\u050a\u050a\u0543\u04fb\u0524\u04fe\u0548\u0545\u0500\u04fc\u0526\u0521\u050b\u050d\u0539\u0518\u0543\u0552\u0522\u054c\u052d\u0508\u0529\u050f\u0559\u0542\u053b\u0546\u052a\u0519\u0551\u0517\u0525",
                                    (byte) 1, 69);
                    encodedStrings[keyTable[49]] =
                            StringDecoder7.F("\u0502\u04f3\u0515\u052d\u04f9\u050b\u04fa\u050e\u052c\u04f1\u050c\u053c\u0519\u0522\u0545\u0541\u0511\u0537\u053b\u0531\u053b\u0501\u0541\u0546\u0540\u053c\u0508\u053d\u0552\u0554\u052b\u051f\u0542\u0547\u054a\u0550\u0554\u052a\u055b\u0557\u054c\u0559\u055e\u0549\u055a\u0561\u0533\u0552\u055a\u0556\u0552\u055a\u0564\u0533\u0530\u0531",
                                    (byte) 1, 70);
                    encodedStrings[keyTable[50]] =
                            StringDecoder7.E("\u0527\u0503\u04f2\u04ef\u0515\u04f3\u0516\u0517\u051b\u052a\u0536\u0505", (byte) 1, 69);
                    "".length();
                    if (StringDecoder7.D("\u03d8\u03d9\u03da", (byte) 1, 68).length() == 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    // Step 2 replaces only slot keyTable[0] and leaves the others as the earlier
                    // steps set them.
                    encodedStrings[keyTable[0]] =
                            StringDecoder7.B("\u00e6\u00fb\u00ee\u00d3\u00cc\u00cc\u00ed\u00e0\u00fd\u00df\u00e3\u00b7\u0105\u00e1\u00c2\u00d8\u00c7\u0102\u00e4\u00c4\u00db\u00e7\u00d4\u00d5",
                                    (byte) 1, 66);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 4:
                    // Step 4 also writes slot keyTable[0]; it only runs if the loop range reaches
                    // 4.
                    encodedStrings[keyTable[0]] =
                            StringDecoder7.D("\u0420\u041d\u0404\u03fe\u0427\u0427\u03ee\u03f2\u0403\u042d\u0426\u0427\u0427\u0418\u03f1\u042e\u042c\u0435\u03f5\u0444\u041b\u0444\u040b\u040c",
                                    (byte) 1, 68);
                    break;
                default:
                    break;
            }
            "".length();
            if (((0x5b ^ 0x79) & ~(0x84 ^ 0xa6)) != 0) {
                return;
            }
        }
        "".length();
        if ((0x56 ^ 0x52) < (0x9a ^ 0x9e)) {
            return;
        }
    }

    @Override
    public void execute(Nameable sender, String[] args) {
        // The first text goes to every sender, whatever its type, before the branch below.
        sender.add(resolveString2(intKey07, longKey05 ^ longKey06));
        // AuthPlayer senders get their texts through SessionFactory calls; any other sender gets
        // plain lines through add.
        if (sender instanceof AuthPlayer) {
            // getValue is cast to Player, so the value an AuthPlayer wraps must be a Player, or a
            // ClassCastException is thrown before anything is appended.
            SessionFactory title = SessionFactory.of((Player) ((AuthPlayer) sender).getValue());
            // SessionFactory receives these calls in the order written. Moving a call changes the
            // order in which its pair of texts is handed over.
            title.append(
                    resolveString3(intKey08 & intKey09, longKey07),
                    resolveString4(intKey10, longKey08 ^ longKey09));
            // This is the only appendAction call; it sits second among the five calls, between the
            // first and second append.
            title.appendAction(
                    resolveString5(intKey11, longKey10 ^ longKey11),
                    resolveString6(intKey12, longKey12));
            title.append(
                    resolveString7(intKey13 & intKey14, longKey13),
                    resolveString8(intKey15, longKey14 ^ longKey15));
            title.append(
                    resolveString9(intKey16, longKey16 ^ longKey17),
                    resolveString10(intKey17 & intKey18, longKey18));
            title.append(
                    resolveString11(intKey19, longKey19),
                    resolveString12(intKey20, longKey20));
            "".length();
            if (StringDecoder7.B("\u0179\u017a", (byte) 109, 66).length()
                    >= (0x28 ^ 0x7d ^ (0xf6 ^ 0xa7))) {
                return;
            }
        } else {
            // For senders that are not AuthPlayers, the five texts are added one after another in
            // the order written, each decoded on first use and cached afterwards.
            sender.add(resolveString13(intKey21, longKey21));
            sender.add(resolveString14(intKey22, longKey22 ^ longKey23));
            sender.add(resolveString15(intKey23, longKey24));
            sender.add(resolveString16(intKey24 & intKey25, longKey25));
            sender.add(resolveString17(intKey26, longKey26 ^ longKey27));
        }
        // When reached, this text is added after the texts of whichever branch ran.
        sender.add(resolveString18(intKey27 & intKey28, longKey28));
    }

    static {
        // Must run first: every intKey and longKey assignment below reads keyTable, and a slot
        // read before this call would throw NullPointerException because the array would not exist
        // yet.
        initKeyTable();

        // intKey01, intKey05 and intKey06 all equal Integer.reverse(keyTable[0]), so the command
        // name's index and both constructor flags come from the same slot.
        intKey01 = Integer.reverse(keyTable[0]);
        // Every pair assigned from these two constants gives the same XOR: longKey01 ^ 02, 03 ^
        // 04, 05 ^ 06, 08 ^ 09, 10 ^ 11, 14 ^ 15, 16 ^ 17, 22 ^ 23 and 26 ^ 27, because each pair
        // repeats the same two literals.
        longKey01 = Long.reverse(1880154677616658778L);
        longKey02 = Long.reverse(5332261958806667264L);
        // Combines an unsigned right shift and a left shift of keyTable[1], ORs them and masks
        // with keyTable[3]; + binds tighter than <<, so the left shift count is (keyTable[2] ^
        // keyTable[3]) + keyTable[4].
        intKey02 = ((keyTable[1] >>> keyTable[2] | keyTable[1] << (keyTable[2] ^ keyTable[3]) + keyTable[4]) & keyTable[3]);
        intKey03 = (keyTable[0] >>> keyTable[5] | keyTable[0] << (keyTable[5] ^ keyTable[3]) + keyTable[4]);
        intKey04 = ((keyTable[6] >>> keyTable[7] | keyTable[6] << -keyTable[7]) & keyTable[3]);
        longKey03 = Long.reverse(1880154677616658778L);
        longKey04 = Long.reverse(5332261958806667264L);
        intKey05 = Integer.reverse(keyTable[0]);
        intKey06 = Integer.reverse(keyTable[0]);
        intKey07 = Integer.reverse(keyTable[8]);
        longKey05 = Long.reverse(1880154677616658778L);
        longKey06 = Long.reverse(5332261958806667264L);
        intKey08 = Integer.reverse(keyTable[9]);
        intKey09 = Integer.reverse(keyTable[3]);
        // longKey07, 12, 13, 18, 19, 20, 21, 24, 25 and 28 all come from this one constant, so
        // every call that takes one of them alone as its key passes the same value.
        longKey07 = Long.reverse(5771264755664767322L);
        intKey10 = Integer.reverse(keyTable[10]);
        longKey08 = Long.reverse(1880154677616658778L);
        longKey09 = Long.reverse(5332261958806667264L);
        intKey11 = ((keyTable[11] >>> keyTable[12] | keyTable[11] << (keyTable[12] ^ keyTable[3]) + keyTable[4]) & keyTable[3]);
        longKey10 = Long.reverse(1880154677616658778L);
        longKey11 = Long.reverse(5332261958806667264L);
        intKey12 = ((keyTable[13] >>> keyTable[14] | keyTable[13] << -keyTable[14]) & keyTable[3]);
        longKey12 = Long.reverse(5771264755664767322L);
        intKey13 = Integer.reverse(keyTable[15]);
        intKey14 = Integer.reverse(keyTable[3]);
        longKey13 = Long.reverse(5771264755664767322L);
        intKey15 = Integer.reverse(keyTable[16]);
        longKey14 = Long.reverse(1880154677616658778L);
        longKey15 = Long.reverse(5332261958806667264L);
        intKey16 = ((keyTable[17] >>> keyTable[18] | keyTable[17] << (keyTable[18] ^ keyTable[3]) + keyTable[4]) & keyTable[3]);
        longKey16 = Long.reverse(1880154677616658778L);
        longKey17 = Long.reverse(5332261958806667264L);
        intKey17 = Integer.reverse(keyTable[19]);
        // Same shift-and-OR pattern as the masked ones, applied to keyTable[3] itself and without
        // a final mask.
        intKey18 = (keyTable[3] >>> keyTable[12] | keyTable[3] << (keyTable[12] ^ keyTable[3]) + keyTable[4]);
        longKey18 = Long.reverse(5771264755664767322L);
        intKey19 = Integer.reverse(keyTable[20]);
        longKey19 = Long.reverse(5771264755664767322L);
        intKey20 = (keyTable[21] >>> keyTable[22] | keyTable[21] << (keyTable[22] ^ keyTable[3]) + keyTable[4]);
        longKey20 = Long.reverse(5771264755664767322L);
        intKey21 = Integer.reverse(keyTable[23]);
        longKey21 = Long.reverse(5771264755664767322L);
        intKey22 = ((keyTable[24] >>> keyTable[25] | keyTable[24] << -keyTable[25]) & keyTable[3]);
        longKey22 = Long.reverse(1880154677616658778L);
        longKey23 = Long.reverse(5332261958806667264L);
        intKey23 = Integer.reverse(keyTable[26]);
        longKey24 = Long.reverse(5771264755664767322L);
        intKey24 = Integer.reverse(keyTable[27]);
        intKey25 = Integer.reverse(keyTable[3]);
        longKey25 = Long.reverse(5771264755664767322L);
        intKey26 = Integer.reverse(keyTable[28]);
        longKey26 = Long.reverse(1880154677616658778L);
        longKey27 = Long.reverse(5332261958806667264L);
        intKey27 = Integer.reverse(keyTable[29]);
        intKey28 = Integer.reverse(keyTable[3]);
        longKey28 = Long.reverse(5771264755664767322L);
        // Becomes the length of decodedStrings, so every index passed to decodeString must be
        // below it.
        intKey29 = (keyTable[30] >>> keyTable[31] | keyTable[30] << (keyTable[31] ^ keyTable[3]) + keyTable[4]);
        // Becomes the length of encodedStrings; it must exceed every keyTable position that
        // initCipher writes to.
        intKey30 = Integer.reverse(keyTable[32]);

        // Both arrays must exist before initCipher runs, because it stores into encodedStrings;
        // decodeString indexes both with the same index.
        decodedStrings = new String[intKey29];
        encodedStrings = new String[intKey30];
        // Rethrows the checked crypto failures unchanged
        try {
            initCipher();
        } catch (GeneralSecurityException e) {
            // pass throws the original exception object; since it is not an Error, the JVM reports
            // the failed class initialisation as an ExceptionInInitializerError wrapping it, and
            // any later use of the class fails with NoClassDefFoundError.
            throw BootstrapLinkage.pass(e);
        }
    }

    // Bootstrap that links each string call site to the decoding method.
    private static Object _678839761(MethodHandles.Lookup lookup, String expectedMember, MethodType expectedType) {
        // Looks up a static method of this class by a decoded name and descriptor, resolving the
        // descriptor's types with this class's loader, and adapts it with asType to the type the
        // caller expects; expectedMember is only used in the failure message.
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedMessageCommand.class,
                    StringDecoder7.E("\u0516\u0522\u0524\u051f\u0524\u0527\u0526\u0526\u0528\u0528", (byte) 45, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0511\u0533\u0535\u0515\u0539\u0558\u0550\u0566\u0552\u0521\u055f\u0555\u0563\u055d\u0526\u054b\u056d\u056c\u0564\u056a\u0564\u0539", (byte) 45, 69),
                            EncryptedMessageCommand.class.getClassLoader())).asType(expectedType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped here with the member name and type
            // appended; BootstrapLinkage.site then wraps this RuntimeException in a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u0808\u07e1\u080a\u0817\u07fa\u0803\u0812\u07fc\u081e\u080e\u081b\u0817\u081b\u07ed\u0495", (byte) 45, 68) + expectedMember + StringDecoder7.E("\u0523", (byte) 45, 69) + expectedType.toString(), e);
        }
    }

    /**
     * Returns the cached text for index if present; otherwise builds a fresh cipher and DES key
     * from key, Base64-decodes encodedStrings[index], decrypts it with doFinal and stores the
     * UTF-8 result before returning it. Wrong keys or padding surface as the declared checked
     * exceptions, which reach callers through BootstrapLinkage.pass.
     */
    private static String decodeString(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This key equals the one built in initCipher exactly when key == longKey29 ^ 0x52,
        // because both sides are then XORed with the same 64-bit constant.
        final long keyValue = key ^ 0x52L ^ 0xb689dc2f56069f62L;
        // The check and the store are not synchronised, so two threads reaching an empty slot at
        // once may both decrypt and both store their result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are created on each cache miss rather than shared, so
                // calls do not share cipher state; a failed lookup is rethrown as an unchecked
                // RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.D("\u0510\u0512\u0521\u04fe\u0513\u0513\u0515\u0502\u0524\u0520\u0519\u052a\u050d\u0529\u053b\u053f\u0540\u0546\u054c\u0546",
                        (byte) 93, 68));
                keyFactory = SecretKeyFactory.getInstance(
                        StringDecoder7.F("\u055d\u055f\u056e", (byte) 93, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u019c\u01a9\u01a8\u016b\u01ab\u01a7\u01a2\u01ab\u01b6\u01a5\u0172\u01b0\u01b4\u01ad\u01b0\u01b6\u0178\u0505\u04de\u0507\u0514\u04f7\u0500\u050f\u04f9\u051b\u050b\u0518\u0514\u0518\u04ea", (byte) 93, 65));
            }
            "".length();
            if (StringDecoder7.C("\u04ec\u04ed\u04ee", (byte) 93, 67).length()
                    < StringDecoder7.A("\u0159\u015a", (byte) 93, 65).length()) {
                return null;
            }
            // Same byte spreading as in initCipher: top byte at keyTable[0], then each later byte
            // from a left shift of i * 8 followed by the 56-bit unsigned shift.
            byte[] keyBytes = new byte[keyTable[33]];
            keyBytes[keyTable[0]] = (byte) ((int) (keyValue >>> keyTable[34]));
            for (int i = keyTable[4]; i < keyTable[33]; i++) {
                keyBytes[i] = (byte) ((int) (keyValue << i * keyTable[33] >>> keyTable[34]));
                "".length();
                if ((0x27 ^ 0x22) <= 0) {
                    return null;
                }
            }
            // The mode and IV length match initCipher, so for a given key value both build the
            // same cipher setup.
            cipher.init(keyTable[35], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[keyTable[33]]));
            // encodedStrings[index] must be non-null valid Base64; a null slot throws
            // NullPointerException, bad Base64 throws IllegalArgumentException and a mismatched
            // key typically ends in BadPaddingException.
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Links cell 0 the first time it is called and afterwards reuses the stored call site; if
     * linking failed, the stored LinkageError is thrown again on each later call instead of being
     * retried.
     */
    private static String resolveString0(int index, long key) {
        // A null cell means no outcome has been stored yet; keep stores only the first one, so
        // racing callers all end up using the same call site or error.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The string argument is the member name handed to the bootstrap method, which
                // only uses it in its error message; stringSiteType fixes the site's type to (int,
                // long) String.
                linked = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1554020666", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(0, null, error);
            }
        }
        // invokeExact needs the call's type to match (int, long) String exactly; the String cast
        // and the int and long arguments produce that type, and changing either gives a
        // WrongMethodTypeException.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Looks up the bootstrap method once and keeps the handle in cell 1; every resolveString
     * method calls this while linking its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The name passed here must stay equal to the bootstrap method's name in this
                // class, and its parameters must match bootstrapType, or the lookup fails with a
                // NoSuchMethodException.
                linked = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedMessageCommand.class, "_678839761", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError by failure so it
                // can be stored and rethrown on each later call.
                linked = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(1, null, error);
            }
        }
        // Returns the stored handle or throws the stored error.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter list of the bootstrap method
     * below.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type that each string call site must have; BootstrapLinkage.site checks the linked
     * target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as resolveString0, using cell 2 and its own member name.
     */
    private static String resolveString1(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(2, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1831511762", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(2, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Same linking pattern, cell 3; this one supplies the text sent first to every sender in
     * execute.
     */
    private static String resolveString2(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(3, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1689550939", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(3, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 4, used for the first text of the first SessionFactory append call.
     */
    private static String resolveString3(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(4, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1283437430", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(4, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 5, paired with cell 4 in the same append call.
     */
    private static String resolveString4(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(5, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-115758030", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(5, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 6, first text of the appendAction call.
     */
    private static String resolveString5(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(6, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-752033191", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(6, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 7, second text of the appendAction call.
     */
    private static String resolveString6(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(7, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "392393890", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(7, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 8, first text of the second append call.
     */
    private static String resolveString7(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(8, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1783233279", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(8, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 9, second text of the second append call.
     */
    private static String resolveString8(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(9, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1517429064", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(9, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 10, first text of the third append call.
     */
    private static String resolveString9(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(10, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1405472320", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(10, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 11, second text of the third append call.
     */
    private static String resolveString10(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(11, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1875048703", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(11, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 12, first text of the last append call.
     */
    private static String resolveString11(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(12, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1132582794", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(12, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 13, second text of the last append call.
     */
    private static String resolveString12(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(13, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "114281163", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(13, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 14, first of the five lines added for senders that are not AuthPlayers.
     */
    private static String resolveString13(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(14, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1839219252", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(14, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 15, second of those five lines.
     */
    private static String resolveString14(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(15, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-790626814", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(15, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 16, third of those five lines.
     */
    private static String resolveString15(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(16, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1273621382", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(16, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 17, fourth of those five lines.
     */
    private static String resolveString16(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(17, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-140013173", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(17, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 18, last of those five lines.
     */
    private static String resolveString17(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(18, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "286194363", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(18, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }

    /**
     * Cell 19, the highest index in cells, used for the text added at the end of execute.
     */
    private static String resolveString18(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(19, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1172826345", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(19, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); }
        catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
    }
    /**
     * Holds the outcome of one linking attempt: either a value (a call site or a method handle) or
     * the LinkageError the attempt raised.
     */
    private static final class BootstrapLinkage {
        /**
         * Twenty cells: cell 0 for resolveString0, cell 1 for the bootstrap handle and cells 2 to
         * 19 for resolveString1 to resolveString18, so adding a resolve method means growing this
         * array.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static BootstrapLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores if the cell is still empty, and the cell is read back
            // afterwards, so a losing racer gets the winner's outcome rather than its own.
            cells.compareAndSet(cell, null, new BootstrapLinkage(value, error));
            return cells.get(cell);
        }
        /**
         * Throws the stored error each time it is called, so a failed link stays failed for the
         * life of the class.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Calls the bootstrap method with (lookup, name, type), then rejects a result that is not
         * a CallSite or whose target type differs from the requested type in arguments[2]; Errors
         * propagate unchanged, and any other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }
        /**
         * Here arguments[2] must be a Class: the bootstrap's result is passed through an identity
         * handle of that class, which casts it, so a result of the wrong type ends as a
         * BootstrapMethodError; bootstraps with fewer than two parameters or no leading Lookup are
         * rejected first.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }
        /**
         * Maps a reflective failure to a LinkageError: an existing LinkageError cause is returned
         * as is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * get their matching errors, and any other case gets IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        /**
         * The cast to T is unchecked and erased, so the original throwable, checked or not, is
         * thrown unchanged without being declared; the RuntimeException return type only lets
         * callers write throw pass(e), and the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

}
