/*
 * Assembles SqlStatement objects from a caller's prefix, optional suffix and a flat array of
 * alternating entries. The even-position entries are written into the statement text between fixed
 * text pieces, and the odd-position entries are collected into a separate argument array. Each
 * fixed piece is fetched by table index through a textSite method. On first use, that method links
 * a MutableCallSite via the bootstrap c and caches it in a Linkage cell. The site's target a
 * decrypts the matching cipherTexts entry with a key derived from the passed long and keeps the
 * plaintext in decodedCache. The class initialiser fills cipherTexts before any formatter can run,
 * and the stored links, errors and decrypted texts are shared by all callers for the life of the
 * class.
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

public class SqlStatementFormatter {
    /**
     * Width of one pair in queryArgs: the even-position entry is written into the text and the
     * odd-position entry after it becomes a statement argument.
     */
    private static final int pairLength = 2;

    // Keys handed to the text sites; some sites pass the single key, others the two split halves XORed together.
    private static final long siteKey = Long.reverse(7353343373147695237L);
    /**
     * Each key is the bit-reversed form of its literal, fixed at class initialisation; the two
     * halves appear in this class only XORed together, never alone.
     */
    private static final long splitKeyLeft = Long.reverse(-1725913475631224699L);
    private static final long splitKeyRight = Long.reverse(-8214565720323784704L);

    /**
     * Assigned by initTextTables during class initialisation and mixed into the key for the cipher
     * set up there; it reads zero before that runs.
     */
    private static long tableKeySeed;

    /**
     * Splits queryArgs into leading pairs and the final valuesCount pairs, writes each group's
     * even entries between text pieces from table indexes 0 to 12, then appends suffix. For
     * example, 6 entries with valuesCount 1 give columnsEndIndex 4: entries 0 and 2 go in the
     * first group, entry 4 in the second, and entries 1, 3 and 5 become the three arguments.
     */
    @CheckReturnValue
    public static SqlStatement formatIndexed(String prefix, int valuesCount, String suffix, Object... queryArgs) {
        // An odd length would leave a trailing entry without its partner, so it is rejected before
        // any text is built; a null array fails here with NullPointerException.
        if (queryArgs.length % pairLength != 0) {
            throw new IllegalArgumentException(textSite0(0, splitKeyLeft ^ splitKeyRight));
        }

        // Index where the trailing valuesCount pairs begin; it is always even because both terms
        // are. If valuesCount exceeds the pair count, this is negative, the first loop is skipped
        // and the second reads a negative index, throwing ArrayIndexOutOfBoundsException. A
        // negative valuesCount pushes the first loop past the end in the same way.
        int columnsEndIndex = queryArgs.length - valuesCount * 2;
        StringBuilder builder = new StringBuilder();
        // StringBuilder.append(String) writes a null prefix as the four letters null rather than
        // failing.
        builder.append(textSite2(1, siteKey)).append(prefix).append(textSite1(2, splitKeyLeft ^ splitKeyRight));
        // Stepping by 2 keeps i on the even entry of each pair, up to but not including the
        // trailing group.
        for (int i = 0; i < columnsEndIndex; i += 2) {
            if (i != 0) {
                // The separator goes before every leading pair except the first, so one pair gets
                // none and three pairs get two.
                builder.append(textSite3(3, siteKey));
            }
            // The entry goes through StringBuilder.append(Object), i.e. its toString(), or null
            // for a null entry; the pieces from indexes 5 and 6 follow it back to back.
            builder.append(textSite6(4, siteKey)).append(queryArgs[i]).append(textSite5(5, siteKey)).append(textSite4(6, siteKey));
        }

        // The piece between the two groups is written even when either group is empty.
        builder.append(textSite7(7, siteKey));
        for (int i = columnsEndIndex; i < queryArgs.length; i += 2) {
            // Compares against columnsEndIndex rather than zero because this loop starts there, so
            // every trailing pair but the first gets a separator.
            if (i > columnsEndIndex) {
                builder.append(textSite8(8, siteKey));
            }
            // Trailing pairs use their own pieces from indexes 9, 10 and 11, so the two groups can
            // be framed differently.
            builder.append(textSite11(9, siteKey)).append(queryArgs[i]).append(textSite10(10, splitKeyLeft ^ splitKeyRight)).append(textSite9(11, splitKeyLeft ^ splitKeyRight));
        }

        // Closing piece, then suffix appended as given, with the same null handling as prefix.
        builder.append(textSite12(12, siteKey)).append(suffix);
        // Every odd entry from both groups is collected in order; the array has one slot per pair,
        // so j ends equal to its length, and an empty queryArgs yields an empty array.
        Object[] normalizedArgs = new Object[queryArgs.length / 2];
        int j = 0;
        for (int i = 1; i < queryArgs.length; i += 2) {
            normalizedArgs[j++] = queryArgs[i];
        }
        return new SqlStatement(builder.toString(), normalizedArgs);
    }

    /**
     * Like formatIndexed, but with one group and no suffix. Each even entry is written between
     * pieces from indexes 17 and 18, then the index-21 piece is repeated once per pair with
     * index-20 separators. For 4 entries, it writes two names and one separator, then two repeated
     * pieces with one separator, and returns entries 1 and 3 as arguments.
     */
    @CheckReturnValue
    public static SqlStatement formatKeyed(String prefix, Object... queryArgs) {
        // Same odd-length rejection as formatIndexed, but written with the literal 2 and using
        // error text from table index 13.
        if (queryArgs.length % 2 != 0) {
            throw new IllegalArgumentException(textSite13(13, siteKey));
        }

        StringBuilder builder = new StringBuilder();
        builder.append(textSite15(14, siteKey)).append(prefix).append(textSite14(15, splitKeyLeft ^ splitKeyRight));
        // Writes each even entry, with the index-16 separator before all but the first.
        for (int i = 0; i < queryArgs.length; i += 2) {
            if (i != 0) {
                builder.append(textSite16(16, siteKey));
            }
            // As in formatIndexed, each entry is appended through its toString(), or null for a
            // null entry.
            builder.append(textSite18(17, splitKeyLeft ^ splitKeyRight)).append(queryArgs[i]).append(textSite17(18, splitKeyLeft ^ splitKeyRight));
        }

        builder.append(textSite19(19, siteKey));
        // Runs queryArgs.length / 2 times and reads no entry; it only repeats a piece, so the
        // number of pieces equals the number of arguments built below.
        for (int i = 0; i < queryArgs.length / 2; ++i) {
            if (i != 0) {
                builder.append(textSite20(20, siteKey));
            }
            // With zero pairs this never runs, leaving only the opening, middle and closing pieces
            // around prefix.
            builder.append(textSite21(21, siteKey));
        }

        // Closing piece; unlike formatIndexed, nothing is appended after it.
        builder.append(textSite22(22, siteKey));
        // The odd entries become the arguments in pair order, one for each piece repeated above.
        Object[] normalizedArgs = new Object[queryArgs.length / 2];
        int j = 0;
        for (int i = 1; i < queryArgs.length; i += 2) {
            normalizedArgs[j++] = queryArgs[i];
        }
        return new SqlStatement(builder.toString(), normalizedArgs);
    }

    /**
     * One encrypted entry per table index 0 to 22, the exact range the formatters request; a reads
     * them as Base64 text.
     */
    private static final String[] cipherTexts = new String[23];
    /**
     * Same length as cipherTexts so both are indexed alike; a null slot means that index has not
     * been decrypted yet.
     */
    private static final String[] decodedCache = new String[cipherTexts.length];

    static {
        // This block must stay after the two array initialisers, because static initialisers run
        // in source order; placed earlier, initTextTables would store into a null array. A failure
        // inside stops class initialisation, after which any use of the class fails with
        // NoClassDefFoundError.
        initTextTables();
    }

    // Fills the encrypted text table; only the first pass of the loop runs.
    private static void initTextTables() {
        try {
            // The seed is XORed with the same constant that a mixes into its own keys.
            tableKeySeed = -6838980151375941609L;
            long edgeKey = tableKeySeed ^ 0x5c8a8053d2fc187cL;
            // The cipher and key factory are named by the byte arrays; both lookups throw checked
            // exceptions that the catch at the end passes on unchanged.
            Cipher outerCipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (64 + 5),
                    (byte) (48 + 35), (byte) (12 + 35), (byte) (41 + 26), (byte) (40 + 26), 67, (byte) (37 + 10),
                    (byte) (70 + 10), (byte) (68 + 7), (byte) (57 + 10), (byte) (8 + 75), (byte) (50 + 3),
                    (byte) (5 + 75), (byte) (41 + 56), (byte) (98 + 2), 100, (byte) (97 + 8), (byte) (78 + 32),
                    (byte) (25 + 78)}, StandardCharsets.UTF_8));
            SecretKeyFactory odf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (47 + 22), 83},
                    StandardCharsets.UTF_8));
            // Splits edgeKey into 8 bytes, most significant first. Byte 0 is the top 8 bits; for i
            // = 1, the left shift by 8 drops the top byte, so the unsigned shift by 56 leaves the
            // second. DESKeySpec needs at least 8 bytes, exactly what this supplies.
            byte[] rawKeyOuter = new byte[8];
            rawKeyOuter[0] = (byte) (edgeKey >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKeyOuter[i] = (byte) (edgeKey << (i * 8) >>> 56);
            }
            // Key setup happens before any slot is assigned, so a failing lookup or key leaves
            // every cipherTexts slot null.
            outerCipher.init(Cipher.DECRYPT_MODE, odf.generateSecret(new DESKeySpec(rawKeyOuter)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    // Assigns slots 0 to 22 in order; the index assigned here is the one a later
                    // reads for the matching formatter call, so an entry and its index must stay
                    // paired.
                    case 0:
                        cipherTexts[0] = StringDecoder7.D("\u043a\u0432\u041c\u0424\u0412\u0425\u0418\u0414\u042a\u0458\u0446\u0437\u043e\u0429\u045f\u042d\u0459\u0454\u0423\u043c\u0439\u0451\u0444\u043b\u042a\u0441\u0457\u0440\u044e\u0457\u0451\u042c\u0444\u046d\u0473\u044f\u0433\u0448\u0476\u0463\u0470\u0479\u046e\u0441",
                                (byte) 12, 68);
                        cipherTexts[1] = StringDecoder7.E("\u0539\u053a\u0502\u0541\u051c\u0530\u0544\u0501\u0521\u053d\u054c\u053a\u052b\u053f\u054e\u0508\u0540\u0522\u052b\u0526\u0541\u0554\u051b\u051c",
                                (byte) 12, 69);
                        cipherTexts[2] = StringDecoder7.C("\u042f\u040e\u042b\u042e\u042b\u0420\u0455\u0438\u0416\u044a\u0446\u0421",
                                (byte) 12, 67);
                        cipherTexts[3] = StringDecoder7.E("\u0501\u050b\u051f\u04ff\u0531\u053b\u0506\u0502\u0536\u0544\u051f\u0510",
                                (byte) 12, 69);
                        cipherTexts[4] = StringDecoder7.F("\u052b\u04fb\u050e\u0519\u0523\u0517\u0511\u053d\u0529\u0535\u051b\u0510",
                                (byte) 12, 70);
                        cipherTexts[5] = StringDecoder7.D("\u043c\u040c\u041f\u042a\u0434\u0428\u0422\u044e\u043a\u0446\u042c\u0421",
                                (byte) 12, 68);
                        cipherTexts[6] = StringDecoder7.D("\u040f\u0424\u0444\u0456\u0429\u0429\u0444\u044c\u0433\u043a\u044a\u0421",
                                (byte) 12, 68);
                        cipherTexts[7] = StringDecoder7.A("\u00c9\u0105\u00cb\u0111\u00ce\u00d4\u0115\u00d3\u00d2\u00eb\u0104\u00df",
                                (byte) 12, 65);
                        cipherTexts[8] = StringDecoder7.E("\u052f\u0532\u0540\u053c\u0515\u0514\u0539\u0512\u0520\u053c\u0523\u0510",
                                (byte) 12, 69);
                        cipherTexts[9] = StringDecoder7.D("\u043c\u040c\u041f\u042a\u0434\u0428\u0422\u044e\u043a\u0446\u042c\u0421",
                                (byte) 12, 68);
                        cipherTexts[10] = StringDecoder7.E("\u052b\u04fb\u050e\u0519\u0523\u0517\u0511\u053d\u0529\u0535\u051b\u0510",
                                (byte) 12, 69);
                        cipherTexts[11] = StringDecoder7.D("\u040f\u0424\u0444\u0456\u0429\u0429\u0444\u044c\u0433\u043a\u044a\u0421",
                                (byte) 12, 68);
                        cipherTexts[12] = StringDecoder7.F("\u0514\u04f4\u0517\u04fb\u051c\u0525\u0512\u0525\u0548\u054a\u0539\u0510",
                                (byte) 12, 70);
                        cipherTexts[13] = StringDecoder7.F("\u0529\u0521\u050b\u0513\u0501\u0514\u0507\u0503\u0519\u0547\u0535\u0526\u052d\u0518\u054e\u051c\u0548\u0543\u0512\u052b\u0528\u0540\u0533\u052a\u0519\u0530\u0546\u052f\u053d\u0546\u0540\u051b\u0533\u055c\u0562\u053e\u0522\u0537\u0565\u0552\u055f\u0568\u055d\u0530",
                                (byte) 12, 70);
                        cipherTexts[14] = StringDecoder7.F("\u052a\u053d\u051a\u04fd\u0510\u0512\u0522\u0500\u0527\u054b\u0524\u0506\u0546\u0525\u054c\u051e\u0543\u0525\u050e\u0527\u0544\u0554\u051b\u051c",
                                (byte) 12, 70);
                        cipherTexts[15] = StringDecoder7.D("\u0409\u0442\u0432\u0440\u0447\u0429\u0410\u042a\u042b\u0447\u041b\u0421",
                                (byte) 12, 68);
                        cipherTexts[16] = StringDecoder7.D("\u0412\u041c\u0430\u0410\u0442\u044c\u0417\u0413\u0447\u0455\u0430\u0421",
                                (byte) 12, 68);
                        cipherTexts[17] = StringDecoder7.D("\u043c\u040c\u041f\u042a\u0434\u0428\u0422\u044e\u043a\u0446\u042c\u0421",
                                (byte) 12, 68);
                        cipherTexts[18] = StringDecoder7.D("\u043c\u040c\u041f\u042a\u0434\u0428\u0422\u044e\u043a\u0446\u042c\u0421",
                                (byte) 12, 68);
                        cipherTexts[19] = StringDecoder7.E("\u051e\u0534\u0521\u0522\u053d\u0542\u051c\u053f\u0512\u0502\u053c\u0504\u0509\u052e\u0541\u0510\u051d\u053c\u0533\u0529\u052f\u0554\u051b\u051c",
                                (byte) 12, 69);
                        cipherTexts[20] = StringDecoder7.B("\u00d0\u00da\u00ee\u00ce\u0100\u010a\u00d5\u00d1\u0105\u0113\u00ee\u00df",
                                (byte) 12, 66);
                        cipherTexts[21] = StringDecoder7.E("\u051b\u0523\u052c\u04f6\u0502\u053e\u0514\u0542\u0541\u053c\u0535\u0510",
                                (byte) 12, 69);
                        cipherTexts[22] = StringDecoder7.E("\u0530\u0513\u0539\u0541\u0545\u052e\u0526\u0525\u0513\u0540\u051b\u0510",
                                (byte) 12, 69);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.F("\u0529\u0521\u050b\u0513\u0501\u0514\u0507\u0503\u0519\u0547\u0535\u0526\u052d\u0518\u054e\u051c\u0548\u0543\u0512\u052b\u0528\u0540\u0533\u052a\u0519\u0530\u0546\u052f\u053d\u0546\u0540\u051b\u0550\u054a\u053a\u053c\u0544\u0520\u0558\u0533\u0555\u0527\u052a\u0530",
                                (byte) 12, 70);
                        cipherTexts[1] = StringDecoder7.C("\u044a\u044b\u0413\u0452\u042d\u0441\u0455\u0412\u0432\u044e\u045d\u041c\u043e\u0460\u044e\u042a\u0452\u0423\u0430\u044f\u0434\u043f\u042c\u042d",
                                (byte) 12, 67);
                        cipherTexts[2] = StringDecoder7.A("\u0106\u00cd\u00ce\u00de\u00fc\u00e3\u00ee\u00e2\u00d5\u0114\u0117\u00e3\u010c\u00e8\u00f9\u00f9\u011e\u0102\u00ed\u00dc\u010c\u00fd\u00ea\u00eb",
                                (byte) 12, 65);
                        cipherTexts[3] = StringDecoder7.D("\u040e\u0423\u0455\u042d\u040f\u0415\u0411\u0435\u0427\u0425\u0438\u0421",
                                (byte) 12, 68);
                        cipherTexts[4] = StringDecoder7.E("\u0542\u052b\u0541\u0539\u0525\u053c\u051e\u0520\u0549\u0502\u051b\u0510",
                                (byte) 12, 69);
                        cipherTexts[5] = StringDecoder7.A("\u0104\u00cf\u00fc\u010e\u00d3\u00d0\u00e4\u00ff\u00f8\u00ea\u00f2\u00df",
                                (byte) 12, 65);
                        cipherTexts[6] = StringDecoder7.A("\u00f9\u0109\u0113\u00f3\u0101\u00ee\u00ec\u0117\u00d0\u00f0\u010c\u00df",
                                (byte) 12, 65);
                        cipherTexts[7] = StringDecoder7.E("\u050f\u04ff\u052b\u0514\u051f\u0504\u051d\u04ff\u04ff\u0509\u0540\u0521\u0538\u0504\u0506\u0529\u0541\u0541\u052c\u050a\u0551\u0544\u051b\u051c",
                                (byte) 12, 69);
                        cipherTexts[8] = StringDecoder7.C("\u041d\u0442\u0422\u044c\u0421\u0454\u0428\u0438\u0446\u0437\u0417\u0421",
                                (byte) 12, 67);
                        cipherTexts[9] = StringDecoder7.C("\u040b\u041c\u0443\u0446\u041e\u0440\u0445\u0416\u042f\u0454\u0446\u0421",
                                (byte) 12, 67);
                        cipherTexts[10] = StringDecoder7.F("\u053a\u0519\u0544\u053c\u04f7\u0538\u0519\u0501\u053d\u053f\u0541\u0510",
                                (byte) 12, 70);
                        cipherTexts[11] = StringDecoder7.B("\u00ee\u0106\u00dc\u00e6\u0107\u00d1\u0113\u00e8\u00ec\u00e8\u00d3\u00f4\u0106\u0118\u010f\u010f\u00fa\u00e1\u0117\u00ef\u011c\u00fd\u00ea\u00eb",
                                (byte) 12, 66);
                        cipherTexts[12] = StringDecoder7.C("\u0448\u040e\u041c\u0451\u042e\u0409\u0411\u0413\u0449\u044e\u044e\u0421",
                                (byte) 12, 67);
                        cipherTexts[13] = StringDecoder7.E("\u0529\u0521\u050b\u0513\u0501\u0514\u0507\u0503\u0519\u0547\u0535\u0526\u052d\u0518\u054e\u051c\u0548\u0543\u0512\u052b\u0528\u0540\u0533\u052a\u0519\u0530\u0546\u052f\u053d\u0546\u0540\u051b\u0534\u053e\u054c\u0545\u0550\u053d\u0541\u055c\u0524\u0563\u055d\u0530",
                                (byte) 12, 69);
                        cipherTexts[14] = StringDecoder7.F("\u052a\u053d\u051a\u04fd\u0510\u0512\u0522\u0500\u0527\u054b\u0525\u0526\u051a\u0537\u052a\u052a\u054b\u0524\u050c\u0552\u0541\u0552\u0524\u0522\u0528\u052f\u051b\u0524\u0557\u052e\u055f\u0559",
                                (byte) 12, 70);
                        cipherTexts[15] = StringDecoder7.D("\u041c\u042b\u0451\u0447\u041e\u0416\u0455\u044b\u0424\u044d\u0456\u0421",
                                (byte) 12, 68);
                        cipherTexts[16] = StringDecoder7.C("\u041d\u040e\u0428\u0431\u043e\u0431\u0438\u0418\u0450\u0445\u0428\u0421",
                                (byte) 12, 67);
                        cipherTexts[17] = StringDecoder7.C("\u0452\u0452\u043e\u040b\u0413\u0431\u0428\u0422\u0442\u042d\u044e\u0421",
                                (byte) 12, 67);
                        cipherTexts[18] = StringDecoder7.D("\u0433\u0433\u042c\u0414\u0429\u044c\u044d\u0454\u0430\u0437\u044a\u0421",
                                (byte) 12, 68);
                        cipherTexts[19] = StringDecoder7.D("\u042f\u0445\u0432\u0433\u044e\u0453\u042d\u0450\u0423\u0413\u044b\u042e\u0434\u042e\u0456\u044f\u0461\u043e\u044d\u0465\u0464\u042f\u042c\u042d",
                                (byte) 12, 68);
                        cipherTexts[20] = StringDecoder7.C("\u0442\u0440\u042e\u0445\u0451\u0458\u044a\u0459\u0449\u0457\u0438\u0421",
                                (byte) 12, 67);
                        cipherTexts[21] = StringDecoder7.F("\u053d\u0516\u0542\u052c\u0531\u0546\u0539\u0516\u0546\u0549\u0517\u0510",
                                (byte) 12, 70);
                        cipherTexts[22] = StringDecoder7.C("\u0426\u0443\u0425\u041e\u0457\u0411\u0418\u042b\u0412\u043c\u0417\u0421",
                                (byte) 12, 67);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.D("\u041b\u043f\u043e\u044c\u040e\u040d\u0430\u0419\u0450\u044e\u043b\u043d\u0417\u045b\u0412\u0421\u045f\u0437\u042d\u0438\u0445\u045e\u045b\u0465\u0424\u045b\u045a\u045b\u0442\u0469\u044c\u046b",
                                (byte) 12, 68);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.F("\u0533\u04fd\u0540\u050f\u04fe\u0532\u0535\u0526\u053d\u0502\u0533\u052a\u052b\u0546\u054b\u0524\u0528\u0521\u0533\u0548\u052d\u0536\u0534\u054d\u0528\u054a\u0532\u0517\u0538\u054e\u0532\u055a",
                                (byte) 12, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it,
            // so class initialisation fails with the real cause.
            throw rethrow(undeclared);
        }
    }

    // Decrypts the table entry at the given index once and caches it; the text sites are bound to this method by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derived on every call, even on a cache hit. In the formatters, each index is always
        // paired with one key, for example index 0 with splitKeyLeft ^ splitKeyRight and index 13
        // with siteKey.
        long alpha = key ^ 0x71L ^ 0x5c8a8053d2fc187cL;
        // Only an empty slot is decrypted, so once an index is cached the key passed on later
        // calls has no effect. The check and the store are plain array accesses, so two first
        // calls racing on one index may both decrypt it.
        if (decodedCache[index] == null) {
            Cipher c;
            SecretKeyFactory df;
            try {
                // A fresh cipher and key factory are looked up on every cache miss. A lookup
                // failure is replaced by a RuntimeException with fixed text that does not carry
                // the original exception.
                c = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (8 + 61), (byte) (18 + 65),
                        (byte) (2 + 45), (byte) (53 + 14), (byte) (29 + 37), 67, (byte) (28 + 19), (byte) (31 + 49),
                        (byte) (42 + 33), (byte) (55 + 12), (byte) (61 + 22), (byte) (21 + 32), (byte) (10 + 70),
                        (byte) (65 + 32), 100, (byte) (45 + 55), (byte) (38 + 67), (byte) (41 + 69), (byte) (100 + 3)},
                        StandardCharsets.UTF_8));
                df = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (44 + 24), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception n) {
                // This unchecked exception escapes through the call site and the textSite method's
                // Linkage.pass unchanged.
                throw new RuntimeException(StringDecoder7.C("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07b7\u07c7\u07c6\u07bb\u07c5\u07bd\u07bf\u07ce\u07bd\u07cd",
                        (byte) 20, 67));
            }
            // Same most-significant-first byte split as in initTextTables, applied to alpha.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (alpha >>> 56);
            for (int i = 1; i < 8; ++i) {
                rawKey[i] = (byte) (alpha << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, df.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal and read as UTF-8. A wrong key
            // or damaged entry surfaces as BadPaddingException or IllegalBlockSizeException,
            // malformed Base64 as IllegalArgumentException, and a null slot as
            // NullPointerException.
            decodedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Bootstrap for the text sites; looked up by name and binds each site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is adapted with asType to the requested type, so the site's target type
            // equals it, which Linkage.site checks. The name argument does not choose the target;
            // it only appears in the failure message.
            return new MutableCallSite(lookup.findStatic(SqlStatementFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0107\u0129\u012b\u010b\u012f\u014e\u0146\u015c\u0148\u0117\u0155\u014b\u0159\u0153\u011c\u0141\u0163\u0162\u015a\u0160\u015a\u012f",
                    (byte) 48, 66), SqlStatementFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or conversion failure becomes a RuntimeException naming the requested site
            // and type, with the original as cause; Linkage.site then wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u04a5\u04b5\u04b4\u04a9\u04b3\u04ab\u04ad\u04bc\u04ab\u04bb\u0134",
                    (byte) 48, 66) + name + StringDecoder7.F("\u0526", (byte) 48, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Throws its argument as is while the compiler treats it as unchecked. T is inferred as
     * RuntimeException at the call, and the unchecked cast does not touch the object. It never
     * returns; the return type only lets callers write throw rethrow(x) to end a path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches one text piece through a lazily linked call site in cell 0. The first call links it
     * through bootstrapHandle and c with this site's name and the (int, long) String type. A
     * LinkageError from linking is stored in place of the site, so later calls rethrow that same
     * error without retrying. Each other textSite repeats this with cell number one above its
     * suffix, since cell 1 holds the bootstrap handle.
     */
    private static String textSite0(int index, long key) {
        // A non-null cell skips linking entirely, so after the first call only the stored site or
        // error is used.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.keep keeps whichever result reached the cell first, so threads racing
                // here all end up with one call site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's symbolic type to be exactly (int, long) String,
            // which the String cast and primitive arguments give, matching the target that c
            // adapts. Checked exceptions from a leave through Linkage.pass unwrapped even though
            // this method declares none.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle for c once and keeps it in cell 1 for every textSite. A missing or
     * inaccessible c is turned by Linkage.failure into the matching LinkageError and stored, which
     * the calling textSite also stores in its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlStatementFormatter.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error instead of returning when resolution failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Shape of c, (Lookup, String, MethodType) returning Object; findStatic only succeeds if this
     * matches c's declaration exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape, used both as the type requested from c and as the type
     * Linkage.site compares with the site's target.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as textSite0, using cell 2.
     */
    private static String textSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String textSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String textSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String textSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

    private static String textSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    private static String textSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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
     * Same linking pattern, using cell 8; its piece sits between the two groups in formatIndexed.
     */
    private static String textSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    private static String textSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

    private static String textSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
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

    private static String textSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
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

    private static String textSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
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

    private static String textSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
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
     * Uses the same site name as textSite0 but its own cell 14, so it links and caches a separate
     * call site.
     */
    private static String textSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String textSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String textSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String textSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String textSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    private static String textSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    private static String textSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

    private static String textSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    private static String textSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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
     * Last site, using cell 23, the highest slot of the 24-cell array.
     */
    private static String textSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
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

    // Holds each linked call site, or the error raised while linking it, once per cell.
    private static final class Linkage {
        /**
         * Slots 0 and 2 to 23 hold one textSite each, and slot 1 holds the bootstrap handle; an
         * empty slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
        /**
         * Each keep call in this class passes null for either the value or the error, so a cell
         * holds one or the other.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so the first stored Linkage wins and a
         * racing thread's own result is discarded; reading the cell back returns the winner.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * An error stored at link time is thrown again on every access rather than relinking.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that it produced a CallSite
         * whose target type equals arguments[2]. Errors pass through unchanged. Any other failure,
         * including c's RuntimeException and the ClassCastException or WrongMethodTypeException
         * raised here, becomes a BootstrapMethodError, which callers store as the cell's permanent
         * error.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Without this check a mismatched target would only fail later, at invokeExact,
                // with the site already stored.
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
         * Rejects a bootstrap with fewer than two parameters or a non-Lookup first parameter, then
         * calls it. The result is passed through an identity handle of the Class in arguments[2],
         * which casts it to that class; a cast failure is wrapped as BootstrapMethodError.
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
         * Turns a reflective lookup failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise, IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException get the matching error, and anything else gets
         * IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when present, else the exception itself, so
            // the reflective detail stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow; the textSite methods use it so
         * exceptions from the target keep their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
