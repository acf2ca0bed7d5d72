/*
 * Decrypts, on demand, a fixed table of strings for this plugin task and builds a call site for
 * one of its static methods. The static initializer runs first. It fills an integer table, derives
 * many int and long fields from it, sizes two string arrays, and then calls initStrings to store
 * Base64 ciphertext in encryptedStrings. decryptString later turns one entry into plain text with
 * a DES-keyed cipher and caches it in decryptedStrings under the same index. The transformation,
 * factory and method names all come from StringDecoder7 calls at run time, not from literals here.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Its only instance method, handle, throws, so every instance fails as soon as the task is run.
 */
public class StringCipher2 extends AbstractPluginTask {

    private static int stringCount;
    private static int encodedCount;
    private static int slotSigma;
    private static int slotMu;
    private static long seedDelta;
    private static long seedRho;
    private static long seedNu;
    private static int slotKappa;
    private static long seedLambda;
    private static int slotEta;
    private static int slotDelta;
    private static int slotPi;
    private static long seedEta;
    private static long seedKappa;
    private static long seedIota;
    private static int slotBeta;
    private static int slotNu;
    private static int slotTau;
    private static long seedMu;
    private static int slotEpsilon;
    private static int slotXi;
    private static long seedSigma;
    /**
     * This is shared by all static code here and holds array sizes, indices, shift counts and the
     * cipher mode, so it must be filled before any other static field is computed.
     */
    private static int[] constants;
    private static long seedZeta;
    private static long seedAlpha;
    private static long seedOmicron;
    /**
     * This is set in initStrings and XORed with a fixed mask to form the 64-bit value the DES key
     * bytes are cut from.
     */
    private static long keySeed;
    private String text;
    private static long seedTheta;
    private static long seedPi;
    private static int slotLambda;
    /**
     * Entries hold Base64 text, and decryptString reads the entry at the same index it uses in
     * decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int slotIota;
    private static int slotGamma;
    private static int slotAlpha;
    private static int slotTheta;
    private static long seedEpsilon;

    static {
        // This must run first, because every assignment below and both array sizes read from
        // constants.
        initConstants();
        // Integer.reverse mirrors the 32 bits, so bit 0 becomes bit 31, and slotZeta gets the same
        // value because it reverses the same entry.
        slotAlpha = Integer.reverse(constants[0]);
        slotBeta = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[1];
        // The six Long.reverse literals used below come in only two or three distinct values, so
        // several seeds are equal; seedAlpha, seedTheta, seedIota, seedKappa, seedRho and
        // seedSigma all reverse 4891613985352730178L.
        seedAlpha = Long.reverse(4891613985352730178L);
        slotGamma = (constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[1]) + constants[5])
                & constants[1];
        seedBeta = Long.reverse(-6493485872639883710L);
        seedGamma = Long.reverse(-1873497444986126336L);
        slotDelta = Integer.reverse(constants[6]);
        seedDelta = Long.reverse(-6493485872639883710L);
        seedEpsilon = Long.reverse(-1873497444986126336L);
        slotEpsilon = constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[1]) + constants[5];
        slotZeta = Integer.reverse(constants[0]);
        // Reversing Integer.MIN_VALUE (only bit 31 set) moves that bit to bit 0, so slotEta is 1.
        slotEta = Integer.reverse(Integer.MIN_VALUE);
        slotTheta = constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[1]) + constants[5];
        seedZeta = Long.reverse(-6493485872639883710L);
        seedEta = Long.reverse(-1873497444986126336L);
        slotIota = constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[1]) + constants[5];
        slotKappa = Integer.reverse(constants[1]);
        seedTheta = Long.reverse(4891613985352730178L);
        slotLambda = constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[1]) + constants[5];
        slotMu = Integer.reverse(constants[1]);
        seedIota = Long.reverse(4891613985352730178L);
        // The form x >>> n | x << -n rotates x right by n mod 32, since Java uses only the low
        // five bits of an int shift count.
        slotNu = constants[15] >>> constants[16] | constants[15] << -constants[16];
        slotXi = Integer.reverse(constants[1]);
        seedKappa = Long.reverse(4891613985352730178L);
        slotOmicron = Integer.reverse(constants[17]);
        seedLambda = Long.reverse(-6493485872639883710L);
        seedMu = Long.reverse(-1873497444986126336L);
        slotPi = Integer.reverse(constants[18]);
        seedNu = Long.reverse(-6493485872639883710L);
        seedXi = Long.reverse(-1873497444986126336L);
        slotRho = Integer.reverse(constants[19]);
        seedOmicron = Long.reverse(-6493485872639883710L);
        seedPi = Long.reverse(-1873497444986126336L);
        slotSigma = (constants[20] >>> constants[21] | constants[20] << -constants[21]) & constants[1];
        seedRho = Long.reverse(4891613985352730178L);
        slotTau = Integer.reverse(constants[22]);
        seedSigma = Long.reverse(4891613985352730178L);
        // Masking with constants[1] after the rotation bounds stringCount, which becomes the
        // length of decryptedStrings.
        stringCount = (constants[23] >>> constants[24] | constants[23] << (constants[24] ^ constants[1]) + constants[5])
                & constants[1];
        // Worked through: constants[25] is 0xC0000000 and constants[26] is 252, so this is a
        // rotation right by 28 bits, giving 0xC, or 12, which covers indices 0 to 11 that
        // initStrings writes.
        encodedCount = constants[25] >>> constants[26] | constants[25] << -constants[26];
        // Both arrays are sized before initStrings runs, since it writes into encryptedStrings
        // directly.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encodedCount];
        try {
            // The class can only finish loading if the cipher and key factory lookups and key
            // setup in initStrings succeed.
            initStrings();
        } catch (GeneralSecurityException e) {
            // A checked security failure here aborts class loading, and the JVM then reports later
            // uses of the class as NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    // Fills the table of obfuscated integer constants used throughout this class.
    private static void initConstants() {
        // Entries built from StringDecoder7 lengths are known only once those calls run. The
        // others are plain bit arithmetic: entry 0 is 0x41 & ~0x41 = 0, entry 27 is 140 ^ 132 = 8,
        // and entry 28 is 12 ^ 52 = 56.
        constants = new int[]{(0x22 ^ 0x63) & ~(0xd8 ^ 0x99),
                              -StringDecoder7.B("\u0167", (byte) 100, 66).length(),
                              64 + 3 - 16 + 98,
                              -(~0x1903 & 0x5d5f) & (~0x38a4 & 0x107cff),
                              0x58 ^ 0x6c,
                              StringDecoder7.D("\u0501", (byte) 100, 68).length(),
                              -(~0x1b0a & 0x7bff) & (~0x1708 & 0x400077fc),
                              ~0x7c2c & 0x8007c2c,
                              0x4f ^ 0x33 ^ (0x42 ^ 0x44),
                              ~0x4115 & 0x304115,
                              131 + 2 - -24 + 95 ^ 12 + 14 - -96 + 46,
                              ~0x65a & 0xe5a,
                              44 + 65 - -43 + 17,
                              ~0x1abd & 0x1bfd,
                              0xfe ^ 0xa7 ^ (0x79 ^ 0x66),
                              -(~0x2a & 0x297f) & (~0x4221 & 0x30006b75),
                              0x72 ^ 0x39 ^ (0x6d ^ 0x7d),
                              -(~0x13b9 & 0x200013b9),
                              -(~0x1600 & 0x5fdb) & (~0x1000 & 0x100059da),
                              -(~0x5d27 & 0x70005d27),
                              ~0x3110 & 0x503110,
                              0x18 ^ 0x56 ^ (0x29 ^ 0x34),
                              -(-(~0x8d7 & 0x3bf7) & (~0x48c0 & 0x30007bdf)),
                              ~0x3358 & 0x3f58,
                              2 ^ 0x2a,
                              -(-(~0x580 & 0x6dbb) & (~0x15c0 & 0x40007dfa)),
                              (0x8e ^ 0x9e) + (0x4e ^ 0x7f) - -(0x1f ^ 0x63) + (0xb7 ^ 0x88),
                              18 + 104 - 61 + 79 ^ 122 + 13 - 13 + 10,
                              0x6d ^ 0x61 ^ (0xa1 ^ 0x95),
                              StringDecoder7.C("\u0501\u0502", (byte) 100, 67).length(),
                              StringDecoder7.A("\u0167\u0168\u0169", (byte) 100, 65).length(),
                              0x41 ^ 0x45,
                              0xeb ^ 0x9d ^ (3 ^ 0x70),
                              0x8e ^ 0x88,
                              0x7c ^ 0x7b,
                              0x72 ^ 0x36 ^ (0x6d ^ 0x20),
                              0xde ^ 0xb1 ^ (0x6f ^ 0xa),
                              0x2d ^ 0x26};
    }

    /**
     * The Lookup, String and MethodType parameters match the shape the JVM requires of an
     * invokedynamic bootstrap method.
     */
    private static Object bootstrap(MethodHandles.Lookup lo, String name, MethodType type) {
        try {
            // It looks up a static method of this class by a decoded name and descriptor, resolves
            // the descriptor with this class's loader, and uses asType to adapt it to the type the
            // call site asks for.
            return new MutableCallSite(lo.findStatic(StringCipher2.class, StringDecoder7.E("\u04fd\u0505\u0509\u0506\u0509\u050e\u0509\u050b\u050a\u0509", (byte) 20, 69), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f8\u051a\u051c\u04fc\u0520\u053f\u0537\u054d\u0539\u0508\u0546\u053c\u054a\u0544\u050d\u0532\u0554\u0553\u054b\u0551\u054b\u0520", (byte) 20, 70), StringCipher2.class.getClassLoader()))
                                  .asType(type));
        } catch (Exception e) {
            // Every failure, including a missing method or a bad descriptor, is rethrown unchecked
            // with the requested name and type added to the message.
            throw new RuntimeException(StringDecoder7.D("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07c7\u07bb\u07c4\u07c4\u07a1\u07c9\u07ae\u07cd\u0444", (byte) 20, 68) + name + StringDecoder7.A("\u00e1", (byte) 20, 65) +
                                       type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int counter, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
                                                                InvalidKeySpecException, BadPaddingException,
                                                                IllegalBlockSizeException {
        // The caller's seed is mixed with 0x67 and the same mask initStrings uses, so a different
        // seed gives different key bytes.
        long key = seed ^ 0x67L ^ 0xf28a594a628ece2fL;
        // The seed matters only on the first call for an index; once an entry is cached, later
        // calls return it whatever seed they pass.
        if (decryptedStrings[counter] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory are fetched again on every cache miss, and any lookup
                // failure becomes a RuntimeException, not one of the declared checked exceptions.
                cipher = Cipher.getInstance(StringDecoder7.D("\u043e\u0440\u044f\u042c\u0441\u0441\u0443\u0430\u0452\u044e\u0447\u0458\u043b\u0457\u0469\u046d\u046e\u0474\u047a\u0474", (byte) 23, 68));
                factory = SecretKeyFactory.getInstance(StringDecoder7.D("\u043e\u0440\u044f", (byte) 23, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07d0\u07c4\u07cd\u07cd\u07aa\u07d2\u07b7\u07d6", (byte) 23, 68));
            }
            "".length();
            if (-StringDecoder7.E("\u04f3\u04f4\u04f5", (byte) 23, 69).length() >= 0) {
                return null;
            }
            // constants[27] is 8, the key length DESKeySpec reads, so the key is eight bytes taken
            // from the 64-bit key.
            byte[] keyBytes = new byte[constants[27]];
            // constants[28] is 56, so this keeps the top byte of the key; for example
            // 0x1122334455667788L gives 0x11.
            keyBytes[constants[0]] = (byte) (int) (key >>> constants[28]);
            int i = constants[5];
            while (i < constants[27]) {
                // Shifting left by i * 8 and then right by 56 picks the i-th byte counting from
                // the most significant; for i = 1 and the value above, this gives 0x22.
                keyBytes[i] = (byte) (int) (key << i * constants[27] >>> constants[28]);
                i++;
                "".length();
                if ((0x85 ^ 0x81) < 0) {
                    return null;
                }
            }
            // The IV is eight zero bytes, so each decryption starts from a fixed, all-zero IV,
            // with the mode taken from constants[29].
            cipher.init(constants[29], factory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[constants[27]]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8. Bad
            // padding or length throws, and nothing is cached in that case.
            decryptedStrings[counter] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[counter])), StandardCharsets.UTF_8);
        }
        // This returns the cached text, which is the same String instance on every later call for
        // this index.
        return decryptedStrings[counter];
    }

    // Derives the DES key and fills the table of encrypted strings.
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                                       InvalidKeySpecException, NoSuchPaddingException {
        // This seed fixes the key used to set up the cipher here; the decryption itself later uses
        // the key decryptString derives from its own seed argument.
        keySeed = 4783406563345909669L;
        // Same XOR mask as in decryptString, without the extra 0x67 term.
        long key = keySeed ^ 0xf28a594a628ece2fL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u0501\u0503\u0512\u04ef\u0504\u0504\u0506\u04f3\u0515\u0511\u050a\u051b\u04fe\u051a\u052c\u0530\u0531\u0537\u053d\u0537", (byte) 88, 67));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0173\u0175\u0184", (byte) 88, 65));
        // Key bytes are built exactly as in decryptString: byte 0 from the top eight bits, then
        // each later byte shifted down from the next eight.
        byte[] keyBytes = new byte[constants[27]];
        keyBytes[constants[0]] = (byte) (int) (key >>> constants[28]);
        int i = constants[5];
        while (i < constants[27]) {
            keyBytes[i] = (byte) (int) (key << i * constants[27] >>> constants[28]);
            i++;
            "".length();
            if (null != null) {
                return;
            }
        }
        // Initializing here makes a bad key or mode fail at class load, not at first use, though
        // this cipher is never used to decrypt anything.
        cipher.init(constants[29], factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[27]]));
        // The pass count comes from a StringDecoder7 length, and each pass runs the case matching
        // its index.
        int limit = constants[5];
        int index = constants[0];
        while (index < limit) {
            // Later passes overwrite entries written by earlier ones, so the table's final
            // contents depend on the last case that runs, and indices other than 0, 1, 2 and 4
            // change nothing.
            switch (index) {
                case 0:
                    {
                        // Case 0 writes twelve entries, at indices read from constants; from the
                        // literal arithmetic these include 4 through 11.
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u0562\u0564\u0568\u0579\u0571\u056f\u0587\u057f\u0581\u0552\u0570\u0597\u0553\u0577\u0554\u0568\u057d\u0576\u0592\u058b\u0591\u056a\u0567\u0568", (byte) 88, 69);
                        encryptedStrings[constants[5]] = StringDecoder7.D("\u0527\u0536\u0504\u050e\u0537\u0509\u0513\u0506\u052d\u053c\u0536\u0505", (byte) 88, 68);
                        encryptedStrings[constants[29]] = StringDecoder7.C("\u0527\u0536\u0504\u050e\u0537\u0509\u0513\u0506\u052d\u053c\u0536\u0505", (byte) 88, 67);
                        encryptedStrings[constants[30]] = StringDecoder7.B("\u01a2\u017b\u0169\u0182\u018b\u019f\u01a0\u018a\u0185\u0170\u017e\u0177", (byte) 88, 66);
                        encryptedStrings[constants[31]] = StringDecoder7.E("\u054c\u057b\u056e\u0542\u0562\u056b\u057b\u0586\u058d\u0585\u0563\u055c", (byte) 88, 69);
                        encryptedStrings[constants[32]] = StringDecoder7.C("\u0507\u0538\u0507\u0512\u04f3\u052c\u0525\u0515\u04f8\u0518\u04f7\u0505", (byte) 88, 67);
                        encryptedStrings[constants[33]] = StringDecoder7.B("\u0167\u0196\u0189\u015d\u017d\u0186\u0196\u01a1\u01a8\u01a0\u017e\u0177", (byte) 88, 66);
                        encryptedStrings[constants[34]] = StringDecoder7.B("\u019e\u0183\u019d\u01a6\u0199\u0197\u01a6\u01a7\u01a8\u019a\u0169\u0191\u0190\u0189\u01aa\u0187\u01a6\u0193\u01b3\u01a3\u01bb\u01ab\u0182\u0183", (byte) 88, 66);
                        encryptedStrings[constants[27]] = StringDecoder7.B("\u0171\u019c\u01ab\u017f\u018a\u01a2\u0185\u019e\u01a9\u016f\u0192\u0177", (byte) 88, 66);
                        encryptedStrings[constants[35]] = StringDecoder7.B("\u0165\u0169\u0199\u017d\u01ad\u015f\u0181\u019d\u0181\u01a4\u016d\u0177", (byte) 88, 66);
                        encryptedStrings[constants[36]] = StringDecoder7.B("\u01a9\u0195\u0188\u0196\u0189\u0183\u019e\u0189\u01ac\u01b2\u017a\u0177", (byte) 88, 66);
                        encryptedStrings[constants[37]] = StringDecoder7.D("\u051e\u0500\u04f6\u0529\u0539\u0530\u0519\u0538\u050b\u052f\u0514\u0511\u053c\u04f5\u0512\u0542\u053b\u0526\u0514\u0513\u0545\u0523\u0503\u053e\u0537\u0541\u0546\u051b\u0522\u051f\u0527\u052c\u0531\u052c\u0557\u0529\u0536\u0531\u0533\u0558\u053e\u051b\u051f\u0525", (byte) 88, 68);
                        "".length();
                        if ((0x45 ^ 0x4f ^ (0x92 ^ 0x9c)) < ((44 + 72 - 3 + 72 ^ 148 + 165 - 184 + 46) & (0x84 ^ 0x83
                                ^ (0x4c ^ 0x5d) ^ -StringDecoder7.F("\u0534", (byte) 88, 70).length()))) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        // Case 1 replaces the same twelve slots as case 0, each with a different
                        // ciphertext.
                        encryptedStrings[constants[0]] = StringDecoder7.F("\u0562\u0564\u0568\u0579\u0571\u056f\u0587\u057f\u0581\u0552\u056f\u0578\u0577\u0556\u054d\u056f\u0597\u059d\u0570\u0591\u0580\u0590\u0567\u0568", (byte) 88, 70);
                        encryptedStrings[constants[5]] = StringDecoder7.E("\u0568\u058a\u057f\u057d\u058b\u0560\u0570\u054d\u058b\u0560\u0567\u055c", (byte) 88, 69);
                        encryptedStrings[constants[29]] = StringDecoder7.D("\u0500\u0501\u04ea\u0532\u0518\u04f3\u052b\u050f\u051c\u0534\u052a\u0505", (byte) 88, 68);
                        encryptedStrings[constants[30]] = StringDecoder7.A("\u0186\u0179\u0162\u017a\u0174\u0166\u01a4\u0184\u01a0\u01a5\u017e\u0177", (byte) 88, 65);
                        encryptedStrings[constants[31]] = StringDecoder7.F("\u054c\u057c\u056f\u055c\u054f\u0561\u0553\u0553\u056c\u0573\u0589\u055c", (byte) 88, 70);
                        encryptedStrings[constants[32]] = StringDecoder7.F("\u057f\u056d\u0564\u058d\u0571\u0590\u0549\u0591\u0568\u0555\u0585\u055c", (byte) 88, 70);
                        encryptedStrings[constants[33]] = StringDecoder7.C("\u0500\u0512\u0506\u0530\u051a\u051c\u052f\u050c\u0514\u04f8\u051c\u0505", (byte) 88, 67);
                        encryptedStrings[constants[34]] = StringDecoder7.D("\u052c\u0511\u052b\u0534\u0527\u0525\u0534\u0535\u0536\u0528\u04f9\u053e\u04fd\u0535\u0545\u0504\u050e\u0543\u053f\u053f\u0515\u0536\u054d\u0547\u0519\u052d\u050e\u052a\u0541\u0510\u053c\u054f", (byte) 88, 68);
                        encryptedStrings[constants[27]] = StringDecoder7.D("\u0530\u0532\u0516\u0533\u050d\u0524\u0532\u0527\u052c\u0529\u053e\u0505", (byte) 88, 68);
                        encryptedStrings[constants[35]] = StringDecoder7.A("\u0176\u0160\u019c\u015d\u0184\u0197\u0160\u018c\u0162\u01ab\u0181\u01a5\u018e\u01a8\u0188\u0181\u01a3\u0172\u0191\u01aa\u019a\u01bb\u0182\u0183", (byte) 88, 65);
                        encryptedStrings[constants[36]] = StringDecoder7.F("\u0559\u0588\u0577\u054e\u0551\u054f\u0567\u0594\u0571\u0571\u0577\u055c", (byte) 88, 70);
                        encryptedStrings[constants[37]] = StringDecoder7.C("\u051e\u0500\u04f6\u0529\u0539\u0530\u0519\u0538\u050b\u052f\u0514\u0511\u053c\u04f5\u0512\u0542\u053b\u0526\u0514\u0513\u0545\u0523\u0503\u053e\u0537\u0541\u0546\u051b\u0522\u051f\u0527\u052c\u0556\u0516\u0516\u0521\u0533\u052b\u052c\u054a\u0516\u0553\u051f\u0525", (byte) 88, 67);
                        "".length();
                        if ((84 + 126 - 183 + 104 ^ 13 + 0 - -78 + 43) <= 0) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        // Case 2 replaces only entry 0 and leaves the others from earlier passes.
                        encryptedStrings[constants[0]] = StringDecoder7.A("\u0189\u0163\u019a\u01a9\u019c\u019f\u0196\u0188\u01ad\u017a\u017b\u01a2\u0187\u0185\u0171\u0175\u0192\u01a2\u0195\u018d\u017c\u01ab\u0182\u0183", (byte) 88, 65);
                        "".length();
                        if (StringDecoder7.A("\u014f\u0150", (byte) 88, 65)
                                .length() <= -StringDecoder7.E("\u0534", (byte) 88, 69).length()) {
                            return;
                        }
                        break;
                    }
                case 4:
                    // Like case 2, case 4 rewrites only entry 0, and it has no braces around its
                    // body.
                    encryptedStrings[constants[0]] = StringDecoder7.D("\u04ee\u052b\u0516\u052e\u0509\u04f5\u0525\u04fc\u050a\u0534\u04fc\u04ff\u051b\u04f5\u0543\u052f\u0532\u0534\u051a\u0531\u0527\u0523\u0510\u0511", (byte) 88, 68);
                    break;
                default:
                    break;
            }
            index++;
            "".length();
            if (((75 + 87 - 73 + 67 ^ 109 + 133 - 170 + 91) & (67 + 84 - 147 + 130 ^ 78 + 61 - 110 + 156
                    ^ -StringDecoder7.F("\u0534", (byte) 88, 70).length())) != 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.F("\u0534", (byte) 88, 70).length()
                == ((0xbc ^ 0x99) & ~(0xba ^ 0x9f))) {
            return;
        }
    }

    /**
     * It ignores context and throws AbstractMethodError on every call.
     */
    protected void handle(TaskContext context) {
        throw new AbstractMethodError();
    }
}
