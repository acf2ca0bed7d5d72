/*
 * Builds lookup tables in CryptoStrings3's static fields at class load and turns encoded strings
 * back into plain text. The static initializer fills the integer table, then the key parts, then
 * the string table. It then copies three table entries into named constants. Almost every index,
 * array size and byte value below is read from CryptoStrings3.intTable, so that table must be
 * filled before anything else runs. decrypt builds a digest name and a cipher name from table
 * bytes and hashes the seed and salt into a key. It then strips a numeric framing from the input,
 * Base64-decodes the rest and deciphers it.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher6 {

    private static String[] partsTable;
    private static String secondValue;
    private static String firstValue;
    private static int[] indexValues;
    private static String[] stringValues;

    static {
        // The three calls must run in this order: the key parts and string table are indexed
        // through intTable, and the string table is built from the key parts.
        CryptoStrings3.initConstants();
        CryptoStrings3.initKeyParts();
        CryptoStrings3.initEncryptedStrings();
        // These reads need initEncryptedStrings to have run, since they take entries of
        // stringTable and that method is where the table is allocated and filled.
        CryptoStrings3.firstConstant = CryptoStrings3.stringTable[CryptoStrings3.intTable[22]];
        CryptoStrings3.secondConstant = CryptoStrings3.stringTable[CryptoStrings3.intTable[23]];
        CryptoStrings3.thirdConstant = CryptoStrings3.stringTable[CryptoStrings3.intTable[24]];
    }

    /**
     * Fills 44 slots that later code uses as array indices, array sizes, byte values and a cipher
     * mode. Changing any slot moves every lookup that goes through it. Some slots take the length
     * of a string returned by another decoder class, so those classes must load and work before
     * this runs.
     */
    private static void initConstants() {
        CryptoStrings3.intTable = new int[44];
        // Besides constants, this slot folds in the negated length of a decoded string, the same
        // term that slot 26 stores alone.
        CryptoStrings3.intTable[0] = (0x57 ^ 0x49 ^ (0x78 ^ 0x6a)) & (149 + 101 - 229 + 136 ^ 6 + 13 - -86 + 40
                ^ -ConstantProbeB.unshiftCharsByOffset127("\u009f", (byte)98, 67).length());
        CryptoStrings3.intTable[1] = 0xc2 ^ 0xc4;
        CryptoStrings3.intTable[2] = StringDecoderC.decodeHigh("\u04dc", (byte)98, 70).length();
        CryptoStrings3.intTable[3] = ByteStringDecoderI.decodeChars127("\u009f\u00a0", (byte)98, 67).length();
        CryptoStrings3.intTable[4] = StringDecoderC.decodeLowAlt("\u03d5\u03d6\u03d7", (byte)98, 69).length();
        CryptoStrings3.intTable[5] = 0xa4 ^ 0xa0;
        CryptoStrings3.intTable[6] = 0xa5 ^ 0xa0;
        CryptoStrings3.intTable[7] = 0xd8 ^ 0xac ^ (0xaa ^ 0xa5);
        CryptoStrings3.intTable[8] = 0xbd ^ 0xc0;
        CryptoStrings3.intTable[9] = 78 + 108 - 103 + 81 ^ 3 + 108 - -12 + 40;
        CryptoStrings3.intTable[10] = 0x4a ^ 0x42;
        CryptoStrings3.intTable[11] = 0x9c ^ 0x95;
        CryptoStrings3.intTable[12] = 3 + 58 - -3 + 72 ^ 38 + 117 - 27 + 2;
        CryptoStrings3.intTable[13] = 7 + 107 - 34 + 82 ^ 15 + 58 - 29 + 125;
        CryptoStrings3.intTable[14] = 0x9b ^ 0x91 ^ (0x58 ^ 0x5e);
        CryptoStrings3.intTable[15] = 83 + 36 - 39 + 81 ^ 74 + 135 - 76 + 39;
        CryptoStrings3.intTable[16] = 0xb3 ^ 0xbd;
        CryptoStrings3.intTable[17] = 0x4a ^ 0x45;
        CryptoStrings3.intTable[18] = 0x58 ^ 0x72 ^ (0x50 ^ 0x6a);
        CryptoStrings3.intTable[19] = ByteLengthHelper.decodeWithOffset949("\u03d5\u03d6\u03d7", (byte)98, 68).length()
                ^ (0x78 ^ 0x6a);
        CryptoStrings3.intTable[20] = 0x14 ^ 6;
        CryptoStrings3.intTable[21] = 0x89 ^ 0x9a;
        CryptoStrings3.intTable[22] = 0x10 ^ 4;
        CryptoStrings3.intTable[23] = 0x18 ^ 0x7b ^ (9 ^ 0x7f);
        CryptoStrings3.intTable[24] = 25 + 105 - 78 + 77 ^ 108 + 150 - 211 + 104;
        CryptoStrings3.intTable[25] = 0x9a ^ 0x8d;
        // The negation makes this slot a non-positive number. decrypt multiplies the input length
        // by it when it picks the check character.
        CryptoStrings3.intTable[26] = -ConstantProbeB.unshiftCharsByOffset127("\u009f", (byte)98, 67).length();
        CryptoStrings3.intTable[27] = 0xc2 ^ 0x86;
        CryptoStrings3.intTable[28] = 0x50 ^ 0x65;
        CryptoStrings3.intTable[29] = 0x13 ^ 0x30 ^ (0xdb ^ 0xb5);
        CryptoStrings3.intTable[30] = 0x70 ^ 0xb ^ (0x82 ^ 0xaa);
        CryptoStrings3.intTable[31] = 0 ^ 0x45;
        CryptoStrings3.intTable[32] = 0x93 ^ 0xb3 ^ (0x5a ^ 0x13);
        CryptoStrings3.intTable[33] = 0x39 ^ 0x1d ^ (0x4f ^ 0x1c);
        CryptoStrings3.intTable[34] = 0x17 ^ 0x71;
        CryptoStrings3.intTable[35] = 203 + 120 - 174 + 57 ^ 8 + 15 - -60 + 106;
        CryptoStrings3.intTable[36] = 0x72 ^ 0x1a;
        CryptoStrings3.intTable[37] = 0xd6 ^ 0x88 ^ (0xe ^ 0x3c);
        CryptoStrings3.intTable[38] = 145 + 142 - 115 + 30 ^ 128 + 11 - 136 + 133;
        CryptoStrings3.intTable[39] = 150 + 103 - 14 + 9 ^ 61 + 91 - 50 + 49;
        CryptoStrings3.intTable[40] = 0x7d ^ 0x4f;
        CryptoStrings3.intTable[41] = 0xff ^ 0xc6;
        CryptoStrings3.intTable[42] = 0xa6 ^ 0xc0 ^ (0xfd ^ 0xac);
        CryptoStrings3.intTable[43] = 0x9d ^ 0x92 ^ (0x47 ^ 0x74);
    }

    /**
     * Allocates the string table with intTable[25] slots and fills it one slot at a time. Each
     * slot is set by decryptString or decryptStringByCaller from two string arguments and a long
     * seed. The slot order does not matter, but every index must be below intTable[25] or the
     * store throws during class loading.
     */
    private static void initEncryptedStrings() {
        CryptoStrings3.stringTable = new String[CryptoStrings3.intTable[25]];
        // The early slots take both arguments from keyParts, so initKeyParts must have filled
        // keyParts up to the highest index used here.
        CryptoStrings3.stringTable[CryptoStrings3.intTable[0]] = CryptoStrings3.decryptString(CryptoStrings3.keyParts[CryptoStrings3.intTable[0]], CryptoStrings3.keyParts[CryptoStrings3.intTable[2]], 6611652900268746244L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[2]] = CryptoStrings3.decryptString(CryptoStrings3.keyParts[CryptoStrings3.intTable[3]], CryptoStrings3.keyParts[CryptoStrings3.intTable[4]], -5812378033753727650L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[3]] = CryptoStrings3.decryptString(CryptoStrings3.keyParts[CryptoStrings3.intTable[5]], CryptoStrings3.keyParts[CryptoStrings3.intTable[6]], -4114949971452580574L);
        // Uses decryptStringByCaller rather than decryptString. Slots that use this variant get
        // their result from that method's own logic, which is not defined in this document.
        CryptoStrings3.stringTable[CryptoStrings3.intTable[4]] = CryptoStrings3.decryptStringByCaller(CryptoStrings3.keyParts[CryptoStrings3.intTable[1]], CryptoStrings3.keyParts[CryptoStrings3.intTable[9]], -7686108494938303791L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[5]] = CryptoStrings3.decryptStringByCaller(CryptoStrings3.keyParts[CryptoStrings3.intTable[10]], CryptoStrings3.keyParts[CryptoStrings3.intTable[11]], 7519101268035253549L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[6]] = CryptoStrings3.decryptString(CryptoStrings3.keyParts[CryptoStrings3.intTable[12]], CryptoStrings3.keyParts[CryptoStrings3.intTable[13]], 6093095621090090779L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[1]] = CryptoStrings3.decryptString(CryptoStrings3.keyParts[CryptoStrings3.intTable[14]], CryptoStrings3.keyParts[CryptoStrings3.intTable[15]], 2480581091173686412L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[9]] = CryptoStrings3.decryptString(CryptoStrings3.keyParts[CryptoStrings3.intTable[16]], CryptoStrings3.keyParts[CryptoStrings3.intTable[17]], 291629586715091737L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[10]] = CryptoStrings3.decryptStringByCaller(CryptoStrings3.keyParts[CryptoStrings3.intTable[18]], CryptoStrings3.keyParts[CryptoStrings3.intTable[19]], -8660711960316799877L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[11]] = CryptoStrings3.decryptStringByCaller(CryptoStrings3.keyParts[CryptoStrings3.intTable[20]], CryptoStrings3.keyParts[CryptoStrings3.intTable[21]], -8458739482720025506L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[12]] = CryptoStrings3.decryptString(CryptoStrings3.keyParts[CryptoStrings3.intTable[22]], CryptoStrings3.keyParts[CryptoStrings3.intTable[23]], 4932146227889960377L);
        // From here on, at least one argument is a string decoded inline by another helper class
        // instead of a keyParts entry.
        CryptoStrings3.stringTable[CryptoStrings3.intTable[13]] = CryptoStrings3.decryptStringByCaller(CryptoStrings3.keyParts[CryptoStrings3.intTable[24]], ConstantProbeC.decodeShiftedMid("\u0419\u03f8\u041b\u0411\u040a", (byte)106, 68), -150708364287830406L);
        // Both arguments are produced by helper decoders, each called with a string, a byte and an
        // int.
        CryptoStrings3.stringTable[CryptoStrings3.intTable[14]] = CryptoStrings3.decryptStringByCaller(ByteProbeI.decryptShift1212Copy("\ucbb3\ucb89\ucba3\ucb89\ucb92\ucbb2\ucbaf\ucb93\ucbb2\ucb48\ucba8\ucb88\ucba8\ucbb3\ucb8f\ucbc5\ucba3\ucb92\ucb9e\ucb9f\ucb90\ucb98\ucb60\ucb62", (byte)106, 71), ByteProbeH.decodeBase("\u00e2\u00e7\u00ce\u00ec\u00c5", (byte)106, 65), -9216510783584264926L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[15]] = CryptoStrings3.decryptStringByCaller(ByteStringDecoderJ.decodeCharsMinus127("\ube6f\ube71\ube26\ube2c\ube39\ube77\ube1c\ube39\ube7f\ube31\ube2b\ube7f", (byte)106, 67), ByteProbeA.unshiftBy1212("\u0533\u0515\u0500\u0505\u0529", (byte)106, 71), -5131515342509545914L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[16]] = CryptoStrings3.decryptStringByCaller(ByteProbeE.shiftBack949Alt("\uc5cf\uc5f4\uc5db\uc5d1\uc5f9\uc5db\uc5df\uc5fa\uc607\uc5fa\uc60c\uc5f2\uc610\uc5fe\uc5ce\uc603\uc5f0\uc5f8\uc601\uc5df\uc5cb\uc5da\uc624\uc624", (byte)106, 69), ByteProbeE.shiftBack1212("\u052d\u04fe\u0532\u0539\u0530", (byte)106, 70), -6172359873289119243L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[17]] = CryptoStrings3.decryptString(ByteProbeC.unshiftOffset949Alt("\u0409\u0423\u0403\u041f\u042c\u0421\u040d\u040e\u0415\u0416\u0434\u0418\u042c\u042d\u0413\u040e\u041b\u042e\u040e\u0435\u03ff\u0416\u0417\u0415\u0412\u0441\u0447\u0429\u0415\u044a\u0427\u040c\u0426\u040a\u044b\u043a\u0427\u0428\u042d\u0410\u0431\u044a\u0438\u0410\u0424\u044d\u0453\u0431\u044f\u043d\u044d\u044b\u0439\u045a\u043f\u044d\u045c\u0437\u0444\u0436\u0444\u0443\u0425\u0465\u043a\u0465\u043a\u043e\u0441\u042b\u0455\u0427\u0452\u0448\u0437\u0477\u0475\u0447\u0444\u0449\u0476\u0456\u045f\u044a\u045e\u046c\u044e\u0460\u0471\u045a\u0443\u0445\u0461\u0484\u048b\u0445\u0478\u0470\u0485\u0465\u044b\u045b\u0458\u0459\u044e\u0453", (byte)106, 68), StringDecoderI.decodeShift949Alt("\u041c\u0423\u0402\u041e\u0433", (byte)106, 69), 3234615067674353986L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[18]] = CryptoStrings3.decryptString(StringDecoderI.decodeShift1212Alt("\u0502\u0536\u0537\u0505\u050d\u0513\u053a\u0536\u050e\u051f\u050c\u0518\u0517\u0510\u0513\u0508\u04ff", (byte)106, 71), ArrayCipher.shiftBack127Alt("\u00f6\u00eb\u00d0\u00ca\u00c8", (byte)106, 65), -8017177083346292525L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[19]] = CryptoStrings3.decryptStringByCaller(ArrayCipher.shiftBack1212Alt("\u33fd\u33e4\u33c2\u3401\u33ed\u33c7\u341e\u33f3\u33d2\u33de\u33de\u340e", (byte)106, 71), ByteProbeA.unshiftBy1212Alt("\u0515\u0526\u0518\u050a\u0503", (byte)106, 70), 4589662024393618676L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[20]] = CryptoStrings3.decryptStringByCaller(ByteProbeC.unshiftOffset949Alt("\u9231\u91d5\u91f2\u91dd\u91e1\u9232\u91c5\u91f6\u91ca\u91ce\u91d6\u923e", (byte)106, 68), StringDecoderC.decodeLow("\u041f\u041c\u0409\u0432\u0423", (byte)106, 68), -3277865169137281587L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[21]] = CryptoStrings3.decryptStringByCaller(ByteLengthHelper.decodeWithOffset1212Alt("\u1a42\u1a67\u1a41\u1a9c\u1a87\u1a67\u1a75\u1a9f\u1a4a\u1a78\u1a6b\u1a50\u1a93\u1aa1\u1a82\u1a79\u1a7a\u1a81\u1a82\u1a86\u1a69\u1a89\u1a99\u1a99", (byte)106, 71), ByteStringDecoderC.decodeShift127("\u00e3\u00ec\u00d0\u00d4\u00f1", (byte)106, 67), 5953478992474459755L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[22]] = CryptoStrings3.decryptString(StringDecoderD.decodeOffsetLargeAlt("\u03fb\u0429\u042e\u0423\u0424\u03e9\u0406\u03f0\u03ee\u042d\u0416\u042d\u03f9\u03f8\u040b\u0413\u03f4\u0434\u042c\u0442\u042b\u043a\u0413\u0410\u043d\u03fd\u0439\u0407\u040a\u044a\u041b\u0440\u041a\u0409\u040b\u042c\u040e\u040e", (byte)106, 69), ByteArrayDecoder.decodeOffsetLargeAlt("\u03f9\u042b\u041c\u0408\u03fd", (byte)106, 69), 1122198952875978000L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[23]] = CryptoStrings3.decryptStringByCaller(ByteStringDecoderJ.decodeLegacyCharsMinus1212("\u407a\u4073\u4089\u4093\u407b\u4050\u407b\u404e\u405e\u4089\u4068\u408c\u4083\u4090\u4061\u4091\u4050\u4076\u4071\u4084\u408f\u4079\u40a9\u40a9", (byte)106, 71), ByteStringDecoderI.decodeChars1212("\u0516\u050f\u0505\u050c\u0534", (byte)106, 71), 1546737366319685755L);
        CryptoStrings3.stringTable[CryptoStrings3.intTable[24]] = CryptoStrings3.decryptStringByCaller(ArrayCipher.shiftBack127Alt("\u7f28\u7f5f\u7f55\u7f74\u7f58\u7f3e\u7f29\u7f2a\u7f33\u7f55\u7f73\u7f67\u7f88\u7f75\u7f38\u7f37\u7f51\u7f5b\u7f5a\u7f43\u7f68\u7f5a\u7f54\u7f8a\u7f56\u7f55\u7f86\u7f6d\u7f7a\u7f95\u7f96\u7f58\u7f79\u7f88\u7f7b\u7f92\u7f64\u7f6b\u7f89\u7f95\u7f96\u7f92\u7f7b\u7f9a\u7f7f\u7faa\u7f8c\u7f3c\u7f48\u7f84\u7fab\u7f72\u7f9f\u7f8b\u7fa4\u7fa0\u7f9a\u7fb6\u7f92\u7f9d\u7f94\u7fbb\u7f99\u7fa9\u7f7e\u7f5a\u7fac\u7f7d\u7f68\u7f61\u7f7f\u7f61\u7f60\u7f5e\u7f75\u7fb3\u7f7b\u7f58\u7f62\u7f56\u7fba\u7f7e\u7f5d\u7f87\u7fc5\u7f55\u7f60\u7f6c\u7f5d\u7f79\u7fd5\u7f7d\u7f85\u7f87\u7f7a\u7f6c\u7f90\u7fa1\u7f74\u7f83\u7f6a\u7fa5\u7f6a\u7f6b\u7fa2\u7fb6\u7f69\u7fa7\u7f81\u7f70\u7f7c\u7fb7\u7fc3\u7f7e\u7fac\u7fc3\u7f7e\u7f76\u7f96\u7f80\u7f97\u7fd2\u7fa2\u7fa7\u7f9e\u7fbe\u7fba\u7fa9", (byte)106, 65), ByteProbeG.decodeOffset1212Alt("\u0525\u0500\u0501\u0533\u0539", (byte)106, 71), -5320536177311242986L);
        // Clearing keyParts has to come last. Any later read of keyParts, here or elsewhere, would
        // hit null.
        CryptoStrings3.keyParts = null;
    }

    /**
     * Returns the deciphered UTF-8 text, or null when a guard trips or any step throws. The seed
     * and salt must match the ones used when the text was encoded, because together they are the
     * only source of the key.
     */
    public static String decrypt(String encrypted, String salt, long seed) {
        try {
            byte[] algorithmBytes = new byte[CryptoStrings3.intTable[10]];
            Charset charset  = StandardCharsets.UTF_8;
            algorithmBytes[CryptoStrings3.intTable[6]] = (byte)CryptoStrings3.intTable[32];
            algorithmBytes[CryptoStrings3.intTable[4]] = (byte)CryptoStrings3.intTable[33];
            // digestBytes holds the digest algorithm name. It has intTable[4] slots, filled at
            // intTable[2], intTable[3] and intTable[0].
            byte[] digestBytes = new byte[CryptoStrings3.intTable[4]];
            algorithmBytes[CryptoStrings3.intTable[5]] = (byte)CryptoStrings3.intTable[34];
            digestBytes[CryptoStrings3.intTable[2]] = (byte)CryptoStrings3.intTable[27];
            digestBytes[CryptoStrings3.intTable[3]] = (byte)CryptoStrings3.intTable[28];
            algorithmBytes[CryptoStrings3.intTable[1]] = (byte)CryptoStrings3.intTable[35];
            algorithmBytes[CryptoStrings3.intTable[9]] = (byte)CryptoStrings3.intTable[36];
            new String(digestBytes, charset );
            digestBytes[CryptoStrings3.intTable[0]] = (byte)CryptoStrings3.intTable[29];
            String digestName = new String(digestBytes, charset);
            algorithmBytes[CryptoStrings3.intTable[2]] = (byte)CryptoStrings3.intTable[37];
            algorithmBytes[CryptoStrings3.intTable[0]] = (byte)CryptoStrings3.intTable[38];
            algorithmBytes[CryptoStrings3.intTable[3]] = (byte)CryptoStrings3.intTable[39];
            String cipherName = new String(algorithmBytes, charset);
            // seed + salt concatenates the decimal seed with the salt, so seed 42 and salt "ab"
            // hash the text "42ab". The whole digest output becomes the key, so its length has to
            // be a key size the named cipher accepts, or init throws.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(seed + salt).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is the value in intTable[3], the same slot that later gives the full
            // suffix length.
            cipher.init(CryptoStrings3.intTable[3], secretKeySpec);
            String data = encrypted;
            int check = encrypted.length();
            char[] digitChars = new char[CryptoStrings3.intTable[3]];
            digitChars[CryptoStrings3.intTable[0]] = (char)CryptoStrings3.intTable[40];
            digitChars[CryptoStrings3.intTable[2]] = (char)CryptoStrings3.intTable[41];
            String digits = new String(digitChars);
            int offset = CryptoStrings3.intTable[42];
            // Picks the character at index length + length * intTable[26] and compares it with a
            // value computed from table entries plus offset. check becomes intTable[2] on a match
            // and intTable[0] otherwise, and that choice decides how long the numeric suffix is
            // below.
            check = data.charAt(check + check * CryptoStrings3.intTable[26]) == (char)(CryptoStrings3.intTable[43] / (Integer.parseInt(digits) + CryptoStrings3.intTable[2]) * CryptoStrings3.intTable[12] + CryptoStrings3.intTable[11]) + offset ? CryptoStrings3.intTable[2] : CryptoStrings3.intTable[0];
            if (check != 0) {
                "".length();
                // When check is nonzero, this returns null only if the two decoded strings have
                // the same length. Otherwise decoding goes on.
                if (Base64Decoder.decodeShift1212A("\u04dc\u04dd\u04de", (byte)6, 71).length() == ByteProbeB.unshiftChars1212("\u04dc", (byte)6, 70).length()) {
                    return null;
                }
            }
            // The input ends with a run of decimal digits. The full run is intTable[3] characters
            // long, and the short run is one table step shorter.
            int suffixLength = CryptoStrings3.intTable[3];
            int shortSuffixLength = suffixLength - CryptoStrings3.intTable[2];
            String source = data;
            int position = data.length();
            if (check != 0) {
                "".length();
                // With a nonzero check, the method returns null only when this constant expression
                // is not positive. Otherwise it keeps the full suffix length.
                if ((167 + 96 - 189 + 113 ^ 19 + 3 - -85 + 83) <= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffixLength;
            }
            // The suffix is taken from the whole input, before any prefix is removed. Non-digit
            // characters here make parseInt throw, which ends in null.
            String prefixDigits = source.substring(position - suffixLength);
            position = Integer.parseInt(prefixDigits);
            double filler = 25.6737373474;
            // The parsed number is how many leading characters to drop. Take a two-character
            // suffix and the input "PQRZbody03": "03" gives 3, and data becomes "Zbody03". A
            // number larger than the input length throws StringIndexOutOfBoundsException, which is
            // caught below.
            data = data.substring(position);
            encrypted.length();
            source = data;
            // start skips intTable[2] characters at the front of what remains.
            int start = CryptoStrings3.intTable[2];
            position = data.length();
            // This repeats the earlier suffix-length choice. With a nonzero check, it returns null
            // only if the negated decoded length is not negative. Otherwise it leaves the length
            // as it was.
            if (check != 0) {
                "".length();
                if (-ShiftedStringDecoder.decodeShifted("\u04dc\u04dd\u04de", (byte)6, 70).length() >= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffixLength;
            }
            // Takes the text between the skipped head and the digit suffix. Continuing the example
            // with start 1, "Zbody03" has length 7, and substring(1, 5) gives "body". That text is
            // the Base64 input.
            byte[] encoded = source.substring(start, position - suffixLength).getBytes(charset );
            // Invalid Base64, or a wrong key caught by a padding check, throws and ends in null
            // rather than a wrong string. Any output the cipher does return is read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset );
        }
        catch (Exception e) {
            // Any failure (unknown algorithm, bad number, index out of range, Base64 or cipher
            // error) is printed to standard error, and the caller only ever sees null.
            e.printStackTrace();
            return null;
        }
    }

}
