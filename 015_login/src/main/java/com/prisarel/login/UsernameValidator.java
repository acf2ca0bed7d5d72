/*
 * Decides whether a username is acceptable: null, empty or input starting with a prefix read from
 * the string table is rejected, then a configured allowed-characters string is searched for up to
 * three tokens, and the first token whose PatternFilters rule also accepts the username sets the
 * result. The strings it compares against are kept as Base64 text in encodedStrings and produced
 * on first use by _790681868, which reads them through a Cipher and caches them in decodedCache.
 * The stringSiteN methods reach that text through a MutableCallSite, linked once per method and
 * cached in CallSiteLinkage.cells. Class initialisation has a required order: fill constants, size
 * both tables, fill encodedStrings, and only then compile PATTERN, because each step reads what
 * the one before it produced.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Validate usernames
 */
public class UsernameValidator {

    /**
     * Compiled once, as the last step of the static initializer, from the table entry chosen by
     * patternIndex and patternKey. Any failure to produce that text therefore surfaces while the
     * class is initialising, not on first use.
     */
    public static final Pattern PATTERN;

    /**
     * Holds the 49 ints filled by initConstants. Nearly every other static value is derived from
     * these by reversal or rotation, so this array must be filled before any of them is computed.
     */
    private static int[] constants;

    /**
     * The index selects a slot in the string tables. The two keys are XORed together at the call
     * in isValid to form the single long key that the string site expects.
     */
    private static int prefixIndex;
    private static long prefixKeyA;
    private static long prefixKeyB;

    private static int containsAIndex;
    private static long containsAKeyA;
    private static long containsAKeyB;

    private static int containsBIndex;
    private static long containsBKeyA;
    private static long containsBKeyB;

    private static int containsCIndex;
    /**
     * Unlike the A and B pairs, this key is passed to stringSite4 as it stands, with no XOR
     * partner.
     */
    private static long containsCKey;

    /**
     * Returned by isValid for null, empty or prefixed usernames. It is
     * Integer.reverse(constants[0]), and reversing 0 gives 0, so those inputs produce false.
     */
    private static int emptyResult;

    /**
     * Result flags for the branches in isValid. matchIndexA and matchIndexB are tested against
     * zero, while matchIndexC and matchIndexElse are tested by their lowest bit only.
     */
    private static int matchIndexA;
    private static int matchIndexB;
    private static int matchIndexC;
    private static int matchIndexElse;

    /**
     * Both table sizes trace to 16. decodedCount rotates 0x40000000 right by 250; shift counts use
     * the low five bits, so 250 acts as 26 and leaves bit 4, which is 16. encodedCount reverses
     * 0x08000000 (bit 27) into bit 4, which is also 16.
     */
    private static int decodedCount;
    private static int encodedCount;

    private static int patternIndex;
    private static long patternKey;

    /**
     * Set inside initEncodedStrings and XORed with a fixed mask there to form the long from which
     * the key bytes are built.
     */
    private static long keySeed;

    /**
     * Lazily filled by _790681868 using the same indexes as encodedStrings. A null slot means that
     * entry has not been produced yet.
     */
    private static String[] decodedCache;
    /**
     * Base64 text written once by initEncodedStrings at the indexes held in constants[0], [6],
     * [36], [37] and [38] through [48].
     */
    private static String[] encodedStrings;

    // Values assigned during class initialisation but never read.
    private static int firstSpareFlag;
    private static int secondSpareFlag;
    private static int thirdSpareFlag;
    private static int fourthSpareFlag;
    private static int fifthSpareFlag;
    private static int sixthSpareFlag;
    private static int seventhSpareFlag;
    private static int eighthSpareFlag;
    private static int ninthSpareFlag;
    private static int tenthSpareFlag;
    private static int eleventhSpareFlag;
    private static int firstSpareIndex;
    private static long firstSpareKeyA;
    private static long firstSpareKeyB;
    private static int secondSpareIndex;
    private static long secondSpareKey;
    private static int thirdSpareIndex;
    private static long thirdSpareKey;
    private static int fourthSpareIndex;
    private static long fourthSpareKeyA;
    private static long fourthSpareKeyB;
    private static int fifthSpareIndex;
    private static long fifthSpareKeyA;
    private static long fifthSpareKeyB;
    private static int sixthSpareIndex;
    private static long sixthSpareKey;
    private static int seventhSpareIndex;
    private static long seventhSpareKey;
    private static int eighthSpareIndex;
    private static long eighthSpareKey;
    private static int ninthSpareIndex;
    private static long ninthSpareKeyA;
    private static long ninthSpareKeyB;
    private static int tenthSpareIndex;
    private static long tenthSpareKey;
    private static int eleventhSpareIndex;
    private static long eleventhSpareKeyA;
    private static long eleventhSpareKeyB;

    static {
        // Must come first, because every assignment below indexes the constants array.
        initConstants();
        firstSpareFlag = Integer.reverse(constants[0]);
        secondSpareFlag = Integer.reverse(constants[0]);
        firstSpareIndex = Integer.reverse(constants[0]);
        firstSpareKeyA = Long.reverse(2060053963074003596L);
        firstSpareKeyB = Long.reverse(-6485183463413514240L);
        secondSpareIndex = Integer.reverse(Integer.MIN_VALUE);
        secondSpareKey = Long.reverse(-5001590252642934132L);
        thirdSpareFlag = Integer.reverse(constants[1]);
        thirdSpareIndex = (constants[2] >>> constants[3] | constants[2] << -constants[3]) & constants[2];
        thirdSpareKey = Long.reverse(-5001590252642934132L);
        fourthSpareFlag = Integer.reverse(Integer.MIN_VALUE);
        fifthSpareFlag = Integer.reverse(Integer.MIN_VALUE);
        fourthSpareIndex = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[6]) & constants[2];
        fourthSpareKeyA = Long.reverse(2060053963074003596L);
        fourthSpareKeyB = Long.reverse(-6485183463413514240L);
        fifthSpareIndex = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[6]) & constants[2];
        fifthSpareKeyA = Long.reverse(2060053963074003596L);
        fifthSpareKeyB = Long.reverse(-6485183463413514240L);
        sixthSpareFlag = (constants[0] >>> constants[9] | constants[0] << -constants[9]) & constants[2];
        seventhSpareFlag = constants[0] >>> constants[0] | constants[0] << -constants[0];
        eighthSpareFlag = constants[10] >>> constants[11] | constants[10] << -constants[11];
        sixthSpareIndex = Integer.reverse(constants[2]);
        sixthSpareKey = Long.reverse(-5001590252642934132L);
        ninthSpareFlag = Integer.reverse(constants[12]);
        seventhSpareIndex = constants[2] >>> constants[13] | constants[2] << (constants[13] ^ constants[2]) + constants[6];
        seventhSpareKey = Long.reverse(-5001590252642934132L);
        tenthSpareFlag = Integer.reverse(constants[14]);
        eighthSpareIndex = Integer.reverse(constants[2]);
        eighthSpareKey = Long.reverse(-5001590252642934132L);
        ninthSpareIndex = (constants[15] >>> constants[16] | constants[15] << -constants[16]) & constants[2];
        ninthSpareKeyA = Long.reverse(2060053963074003596L);
        ninthSpareKeyB = Long.reverse(-6485183463413514240L);
        eleventhSpareFlag = Integer.reverse(constants[17]);
        tenthSpareIndex = Integer.reverse(constants[2]);
        tenthSpareKey = Long.reverse(-5001590252642934132L);
        eleventhSpareIndex = Integer.reverse(constants[18]);
        eleventhSpareKeyA = Long.reverse(2060053963074003596L);
        eleventhSpareKeyB = Long.reverse(-6485183463413514240L);
        // The live indexes start here. Each is either Integer.reverse of a constant or the
        // rotate-right idiom x >>> n | x << -n. Java keeps only the low five bits of an int shift
        // count, so that idiom rotates by n mod 32; for example, n = 61 rotates right by 29.
        prefixIndex = Integer.reverse(constants[19]);
        prefixKeyA = Long.reverse(2060053963074003596L);
        prefixKeyB = Long.reverse(-6485183463413514240L);
        containsAIndex = Integer.reverse(constants[20]);
        containsAKeyA = Long.reverse(2060053963074003596L);
        containsAKeyB = Long.reverse(-6485183463413514240L);
        // The trailing & constants[2] masks the rotated value, so only the bits set in
        // constants[2] survive into the index.
        matchIndexA = (constants[21] >>> constants[22] | constants[21] << -constants[22]) & constants[2];
        containsBIndex = (constants[23] >>> constants[24] | constants[23] << -constants[24]) & constants[2];
        containsBKeyA = Long.reverse(2060053963074003596L);
        containsBKeyB = Long.reverse(-6485183463413514240L);
        matchIndexB = (constants[25] >>> constants[26] | constants[25] << -constants[26]) & constants[2];
        containsCIndex = Integer.reverse(constants[27]);
        containsCKey = Long.reverse(-5001590252642934132L);
        matchIndexC = (constants[21] >>> constants[28] | constants[21] << -constants[28]) & constants[2];
        // constants[0] is 0, and rotating zero by any amount gives 0, so matchIndexElse is 0 and
        // the final else branch of isValid returns false.
        matchIndexElse = constants[0] >>> constants[29] | constants[0] << -constants[29];
        // Integer.reverse(0) is 0, which makes the rejection path in isValid return false.
        emptyResult = Integer.reverse(constants[0]);
        decodedCount = constants[1] >>> constants[30] | constants[1] << -constants[30];
        encodedCount = Integer.reverse(constants[31]);
        patternIndex = (constants[32] >>> constants[33] | constants[32] << (constants[33] ^ constants[2]) + constants[6]) & constants[2];
        patternKey = Long.reverse(-5001590252642934132L);
        // Both arrays are allocated here, before initEncodedStrings writes encodedStrings and
        // before any string site reads either table.
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // initEncodedStrings declares checked crypto exceptions. They are wrapped so that class
        // loading stops with the original cause attached.
        try {
            initEncodedStrings();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // Comes last because stringSite0 ends up reading encodedStrings and decodedCache, which
        // are ready only after the lines above.
        PATTERN = Pattern.compile(stringSite0(patternIndex, patternKey));
    }


    /**
     * If the specified username is valid
     * According all rules
     *
     * @param username the username
     *
     * @return true if the username is a valid username
     */
    public static boolean isValid(String username) {
        // Null or empty input, or input beginning with the decoded prefix, skips every rule and
        // falls through to emptyResult at the end.
        if (username != null && !username.isEmpty()
                && !username.startsWith(stringSite1(prefixIndex, prefixKeyA ^ prefixKeyB))) {
            // The configured string acts as a switch. Each branch below applies only when its
            // decoded token appears in it and its PatternFilters rule accepts the username.
            String allowedChars = Config2.ALLOWED_CHARS.asString();
            // Order matters: a username accepted by PRIMARY returns here, so SECONDARY and
            // TERTIARY are never consulted for it.
            if (allowedChars.contains(stringSite2(containsAIndex, containsAKeyA ^ containsAKeyB))
                    && PatternFilters.PRIMARY.matches(username)) {
                return matchIndexA != 0;
            }
            // Reached only when the first token is absent or PRIMARY rejects the username.
            if (allowedChars.contains(stringSite3(containsBIndex, containsBKeyA ^ containsBKeyB))
                    && PatternFilters.SECONDARY.matches(username)) {
                return matchIndexB != 0;
            }
            int result;
            // The third token is looked up with containsCKey as it stands. Only this branch, and
            // the else branch, feed the low-bit test at the end.
            if (allowedChars.contains(stringSite4(containsCIndex, containsCKey))
                    && PatternFilters.TERTIARY.matches(username)) {
                result = matchIndexC;
                "".length();
                if (-StringDecoder7.E("\u053a", (byte) 94, 69).length() >= 0) {
                    return ((0x24 ^ 0x73 ^ (0x60 ^ 0x13)) & (0x49 ^ 0x6a ^ (0x8a ^ 0x8d)
                            ^ -StringDecoder7.F("\u053a", (byte) 94, 70).length()) & 1) != 0;
                }
            } else {
                // matchIndexElse is 0, so a username that fails all three rules returns false.
                result = matchIndexElse;
            }
            // Only bit 0 of result matters, so any even value of matchIndexC also yields false.
            return (result & 1) != 0;
        }
        // Reached for null, for empty input, and for input starting with the prefix.
        return emptyResult != 0;
    }

    /**
     * Builds a long key from keySeed, expands it into eight key bytes, initialises a Cipher, and
     * then fills encodedStrings through the step loop. The exceptions it declares are wrapped by
     * the static initializer.
     */
    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 3550689133331704120L;
        // XORs the seed with a fixed mask. _790681868 derives its own key the same way, from its
        // key argument, 0x65 and the same mask.
        long key = keySeed ^ 0xc4309a91c6a1f4dcL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u00d7\u00d9\u00e8\u00c5\u00da\u00da\u00dc\u00c9\u00eb\u00e7\u00e0\u00f1\u00d4\u00f0\u0102\u0106\u0107\u010d\u0113\u010d",
                (byte) 10, 65));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u050a\u050c\u051b",
                (byte) 10, 70));
        // constants[34] is 0xa7 ^ 0xaf = 8, and constants[35] is (109 + 81 - 120 + 57) ^ (0x2a ^
        // 0x6d) = 127 ^ 71 = 56. Byte 0 is therefore key >>> 56, the top byte.
        byte[] oldKeyBytes = new byte[constants[34]];
        oldKeyBytes[constants[0]] = (byte) (key >>> constants[35]);
        int i = constants[6];
        while (i < constants[34]) {
            // Shifting left by 8·i and then right by 56 isolates byte i, counting from the top, so
            // the array holds the long in big-endian order. For i = 1 it keeps bits 55 to 48.
            oldKeyBytes[i] = (byte) (key << i * constants[34] >>> constants[35]);
            i++;
            "".length();
            if ((0xd ^ 8) == 0) {
                return;
            }
        }
        // DESKeySpec reads the first eight bytes of the array. The IV is a fresh array of eight
        // zero bytes, since new byte arrays start at zero.
        cipher.init(constants[36], keyFactory.generateSecret(new DESKeySpec(oldKeyBytes)),
                new IvParameterSpec(new byte[constants[34]]));
        // step runs from constants[0], which is 0, up to but not including constants[6]. Each step
        // executes one case, and later cases overwrite slots written by earlier ones.
        int limit = constants[6];
        int step = constants[0];
        while (step < limit) {
            switch (step) {
                case 0:
                    {
                        // Writes all sixteen slots. Indexes 4 to 15 come from constants[38]
                        // through [48] plus [34]; for example, constants[38] = (0x98 ^ 0x95) ^
                        // (0x8d ^ 0x84) = 0x0d ^ 0x09 = 4, and constants[48] = 149 ^ 154 = 15.
                        encodedStrings[constants[0]] = StringDecoder7.B("\u00e6\u00ea\u00d7\u00ed\u00dc\u00d0\u00cd\u00df\u00ff\u00fd\u00e2\u00db",
                                (byte) 10, 66);
                        encodedStrings[constants[6]] = StringDecoder7.E("\u0535\u0528\u0516\u0514\u051e\u050f\u0537\u0506\u050f\u0549\u0537\u050e",
                                (byte) 10, 69);
                        encodedStrings[constants[36]] = StringDecoder7.A("\u0102\u00f5\u00e3\u00e1\u00eb\u00dc\u0104\u00d3\u00dc\u0116\u0104\u00db",
                                (byte) 10, 65);
                        encodedStrings[constants[37]] = StringDecoder7.E("\u04f5\u0520\u051d\u0502\u053e\u0510\u053d\u04fc\u0522\u0539\u051e\u050a\u054a\u0521\u0519\u0517\u052f\u0526\u0508\u0511\u054e\u052c\u0519\u051a",
                                (byte) 10, 69);
                        encodedStrings[constants[38]] = StringDecoder7.D("\u0424\u041a\u0409\u0443\u0419\u043a\u040c\u0434\u0422\u0422\u043e\u0429\u044f\u0415\u0425\u0428\u0426\u0416\u0428\u044d\u0455\u0454\u0434\u043f\u043d\u0463\u0435\u044f\u0457\u0442\u044a\u043f",
                                (byte) 10, 68);
                        encodedStrings[constants[39]] = StringDecoder7.C("\u0402\u042d\u042a\u040f\u044b\u041d\u044a\u0409\u042f\u0446\u042a\u0425\u044c\u044b\u0442\u042a\u0438\u043b\u0456\u0434\u0437\u0436\u045e\u045f\u0458\u0456\u0462\u0461\u041a\u0422\u0468\u045e",
                                (byte) 10, 67);
                        encodedStrings[constants[40]] = StringDecoder7.C("\u0424\u041a\u0409\u0443\u0419\u043a\u040c\u0434\u0422\u0422\u043e\u0429\u044f\u0415\u0425\u0428\u0426\u0416\u0428\u044d\u0455\u0454\u0434\u043f\u043d\u0463\u0435\u044f\u0457\u0442\u044a\u043f",
                                (byte) 10, 67);
                        encodedStrings[constants[41]] = StringDecoder7.B("\u00ff\u00e3\u0107\u00e6\u00f0\u0103\u0107\u0105\u00e2\u00ea\u00df\u00c9\u00ed\u00fa\u00d5\u00d6\u0105\u00d6\u00f4\u00f5\u010d\u00f7\u00f0\u00f4\u0119\u0111\u00f9\u0121\u0116\u0111\u012b\u0120\u00fa\u00f8\u00e7\u0120\u0125\u00ee\u0128\u0101\u0124\u010e\u012c\u00fb",
                                (byte) 10, 66);
                        encodedStrings[constants[34]] = StringDecoder7.E("\u053d\u052e\u052e\u051e\u051f\u0540\u04fb\u0539\u0542\u0530\u0516\u0505\u0525\u0517\u0524\u0500\u0509\u0524\u051c\u0526\u054f\u051c\u0519\u051a",
                                (byte) 10, 69);
                        encodedStrings[constants[42]] = StringDecoder7.D("\u043f\u0419\u0425\u042e\u0438\u041e\u0443\u0447\u041e\u042f\u040d\u041b",
                                (byte) 10, 68);
                        encodedStrings[constants[43]] = StringDecoder7.E("\u04f5\u0520\u051d\u0502\u053e\u0510\u053d\u04fc\u0522\u0539\u0520\u052b\u053d\u0534\u053b\u051a\u0541\u0508\u051e\u0551\u0541\u0534\u0555\u0524\u0532\u052a\u0553\u0545\u0515\u0535\u0547\u0516\u0557\u0536\u0539\u052b\u0534\u0552\u055e\u0559\u0546\u055c\u0542\u0541\u0559\u056b\u056b\u0545\u052b\u055e\u055e\u0547\u052b\u054c\u0539\u053a",
                                (byte) 10, 69);
                        encodedStrings[constants[44]] = StringDecoder7.E("\u050c\u052f\u053c\u0539\u052d\u0518\u053c\u053a\u0535\u0542\u0508\u0538\u054b\u0526\u052a\u052d\u050b\u0550\u0523\u054c\u050c\u0530\u0544\u0532\u0525\u0522\u054b\u0532\u0545\u0512\u052e\u053a",
                                (byte) 10, 69);
                        encodedStrings[constants[45]] = StringDecoder7.F("\u051f\u0515\u053f\u052b\u052c\u051f\u0520\u0527\u0513\u0504\u053b\u050e",
                                (byte) 10, 70);
                        encodedStrings[constants[46]] = StringDecoder7.B("\u00e9\u0107\u00fd\u00c1\u010c\u00f9\u010e\u0100\u0113\u0110\u0108\u00db",
                                (byte) 10, 66);
                        encodedStrings[constants[47]] = StringDecoder7.D("\u0424\u0435\u0428\u0442\u0409\u042e\u043a\u0405\u0445\u0411\u0450\u041b",
                                (byte) 10, 68);
                        encodedStrings[constants[48]] = StringDecoder7.B("\u00db\u00ff\u00c7\u00db\u00ee\u00ce\u0113\u0111\u0100\u00cf\u00d6\u0106\u00d8\u00e9\u00ef\u00db\u00e9\u0108\u0113\u00ea\u00fa\u010f\u00e6\u00e7",
                                (byte) 10, 66);
                        "".length();
                        if (StringDecoder7.B("\u00b3", (byte) 10, 66).length()
                                <= ((0x62 ^ 0x1c ^ (0xc5 ^ 0x9a)) & (102 + 66 - 37 + 30 ^ 94 + 6 - -15 + 13
                                ^ -StringDecoder7.B("\u00b3", (byte) 10, 66)
                                .length()))) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        // Rewrites the same sixteen slots that case 0 fills, replacing the text
                        // stored there if both cases run.
                        encodedStrings[constants[0]] = StringDecoder7.E("\u050d\u0518\u0513\u0530\u0533\u04fd\u053b\u0513\u0516\u053d\u0525\u050e",
                                (byte) 10, 69);
                        encodedStrings[constants[6]] = StringDecoder7.C("\u043b\u041f\u0420\u0409\u0441\u0428\u042a\u0423\u0435\u0420\u0450\u041b",
                                (byte) 10, 67);
                        encodedStrings[constants[36]] = StringDecoder7.E("\u050f\u051b\u0536\u04fb\u0544\u0530\u0526\u053c\u050f\u0547\u0521\u050e",
                                (byte) 10, 69);
                        encodedStrings[constants[37]] = StringDecoder7.A("\u00c2\u00ed\u00ea\u00cf\u010b\u00dd\u010a\u00c9\u00ef\u0106\u00eb\u00f0\u010b\u00e2\u00da\u00e6\u010e\u00ee\u00d0\u00dd\u00ec\u0120\u00f3\u011e\u0101\u00ed\u00e1\u0122\u00e5\u00e8\u0100\u00e4",
                                (byte) 10, 65);
                        encodedStrings[constants[38]] = StringDecoder7.C("\u0424\u041a\u0409\u0443\u0419\u043a\u040c\u0434\u0422\u0422\u043e\u0429\u044f\u0415\u0425\u0428\u0426\u0416\u0428\u044d\u0455\u045a\u0441\u044b\u0464\u0458\u0452\u045f\u0458\u043e\u043c\u0421",
                                (byte) 10, 67);
                        encodedStrings[constants[39]] = StringDecoder7.A("\u00c2\u00ed\u00ea\u00cf\u010b\u00dd\u010a\u00c9\u00ef\u0106\u00ea\u00e5\u010c\u010b\u0102\u00ea\u00f8\u00fb\u0116\u00f4\u00f7\u00ec\u00f8\u011e\u0117\u011a\u00ff\u00f0\u00e5\u00e1\u011c\u0125",
                                (byte) 10, 65);
                        encodedStrings[constants[40]] = StringDecoder7.E("\u0517\u050d\u04fc\u0536\u050c\u052d\u04ff\u0527\u0515\u0515\u0531\u051c\u0542\u0508\u0518\u051b\u0519\u0509\u051b\u0540\u0548\u054d\u0534\u0546\u0557\u0555\u0523\u0511\u0530\u0531\u055a\u0546",
                                (byte) 10, 69);
                        encodedStrings[constants[41]] = StringDecoder7.A("\u00ff\u00e3\u0107\u00e6\u00f0\u0103\u0107\u0105\u00e2\u00ea\u00df\u00c9\u00ed\u00fa\u00d5\u00d6\u0105\u00d6\u00f4\u00f5\u010d\u00f7\u00f0\u00f4\u0119\u0111\u00f9\u0121\u0116\u0111\u012b\u0120\u00e6\u0116\u0103\u00ee\u00ec\u011d\u0104\u0131\u012f\u0132\u0116\u00fb",
                                (byte) 10, 65);
                        encodedStrings[constants[34]] = StringDecoder7.C("\u044a\u043b\u043b\u042b\u042c\u044d\u0408\u0446\u044f\u043d\u0424\u0429\u0440\u0444\u0426\u0449\u0444\u0436\u0419\u0437\u0419\u045f\u0426\u0427",
                                (byte) 10, 67);
                        encodedStrings[constants[42]] = StringDecoder7.E("\u052b\u052a\u0519\u0501\u0524\u051d\u0545\u0530\u04f9\u0510\u0504\u050e",
                                (byte) 10, 69);
                        encodedStrings[constants[43]] = StringDecoder7.D("\u0402\u042d\u042a\u040f\u044b\u041d\u044a\u0409\u042f\u0446\u042d\u0438\u044a\u0441\u0448\u0427\u044e\u0415\u042b\u045e\u044e\u0441\u0462\u0431\u043f\u0437\u0460\u0452\u0422\u0442\u0454\u0423\u0464\u0443\u0446\u0438\u0441\u045f\u046b\u0466\u0453\u0469\u0450\u046f\u0468\u0466\u0443\u0478\u044d\u047b\u0434\u045f\u0479\u046f\u0446\u0447",
                                (byte) 10, 68);
                        encodedStrings[constants[44]] = StringDecoder7.A("\u00d9\u00fc\u0109\u0106\u00fa\u00e5\u0109\u0107\u0102\u010f\u00d5\u0105\u0118\u00f3\u00f7\u00fa\u00d8\u011d\u00f0\u0119\u00d9\u00ff\u00ec\u00f6\u00fc\u0112\u00fe\u0115\u0116\u0126\u00f2\u00fd",
                                (byte) 10, 65);
                        encodedStrings[constants[45]] = StringDecoder7.C("\u041c\u0417\u0437\u041d\u0448\u0444\u0430\u0423\u0450\u0413\u0440\u041b",
                                (byte) 10, 67);
                        encodedStrings[constants[46]] = StringDecoder7.B("\u00f4\u00e7\u00cd\u00e8\u0106\u00eb\u00f3\u010e\u00e9\u0110\u0110\u00db",
                                (byte) 10, 66);
                        encodedStrings[constants[47]] = StringDecoder7.B("\u0109\u0108\u00d8\u00c6\u00ea\u0108\u0102\u00ef\u00d3\u0100\u0100\u00db",
                                (byte) 10, 66);
                        encodedStrings[constants[48]] = StringDecoder7.A("\u00db\u00ff\u00c7\u00db\u00ee\u00ce\u0113\u0111\u0100\u00cf\u00c8\u00f2\u0106\u00d8\u010a\u00ea\u0110\u0111\u0109\u0116\u011d\u00d3\u0101\u0104\u00f4\u0105\u00f1\u00e1\u0103\u0128\u00e7\u00ff",
                                (byte) 10, 65);
                        "".length();
                        if (StringDecoder7.F("\u04e6", (byte) 10, 70).length()
                                <= -StringDecoder7.F("\u04e6", (byte) 10,
                                70).length()) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        // Replaces only slot constants[0] and leaves the other slots as earlier
                        // steps left them.
                        encodedStrings[constants[0]] = StringDecoder7.D("\u0448\u041a\u040d\u0444\u043f\u0403\u0440\u0446\u0424\u044f\u0443\u0410\u0436\u0447\u041a\u042d\u042b\u042e\u0450\u044b\u041f\u0429\u0426\u0427",
                                (byte) 10, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                // There is no case 3, so step 3 reaches default and changes nothing.
                case 4:
                    encodedStrings[constants[0]] = StringDecoder7.A("\u00e9\u00e4\u00d6\u00fc\u010b\u00fb\u0100\u00e7\u00e7\u00e5\u00f2\u00db",
                            (byte) 10, 65);
                    break;
                default:
                    break;
            }
            // Advances to the next case. The loop ends when step reaches limit.
            step++;
            "".length();
            if (((0x65 ^ 5) & ~(0x69 ^ 9)) != 0) {
                return;
            }
        }
        "".length();
        if (((0x1f ^ 0x3c) & ~(0xa3 ^ 0x80)) != 0) {
            return;
        }
    }

    /**
     * Each value is either a constant integer expression or the length of a StringDecoder7 result.
     * Later code uses these values as array sizes, table indexes, shift and rotation counts, and
     * the cipher mode.
     */
    private static void initConstants() {
        // Forty-nine slots, matching indexes 0 to 48, each of which is assigned below.
        constants = new int[49];
        // 0x11 ^ 0x42 is 0x53 and 0x6d ^ 0x3e is also 0x53, so the value is 0x53 & ~0x53 = 0. This
        // is the zero used as a base index throughout.
        constants[0] = (0x11 ^ 0x42) & ~(0x6d ^ 0x3e);
        // ~0x6666 & 0x40006666 clears every bit shared with 0x6666, leaving 0x40000000.
        constants[1] = ~0x6666 & 0x40006666;
        constants[2] = -StringDecoder7.E("\u0553",
                (byte) 119, 69).length();
        constants[3] = 192 + 2 - 9 + 19;
        constants[4] = (0x92 ^ 0xbb) + (0x4a ^ 0x4f) - (0x23 ^ 9)
                + (78 + 51 - 1 + 60);
        constants[5] = 151 + 13 - 52 + 118;
        constants[6] = StringDecoder7.F("\u0553",
                (byte) 119, 70).length();
        constants[7] = -(~0x614 & 0x1ffd) & (~0x602 & 0x5fea);
        constants[8] = 173 + 73 - 176 + 166;
        constants[9] = 6 ^ 0x62 ^ (0x9b ^ 0x88);
        constants[10] = -(~0x400 & 0x35e9) & (~0x4400 & 0x7fe8);
        constants[11] = 0x2a ^ 0x4e ^ (0x18 ^ 0x55);
        constants[12] = ~0x7ac2 & 0x60007ac2;
        constants[13] = 81 + 180 - 182 + 137;
        constants[14] = -(~0x723c & 0x2000723c);
        constants[15] = 0x12 ^ 0x76 ^ (0xb7 ^ 0x93);
        constants[16] = 0xd4 ^ 0xb7;
        constants[17] = -(-(~0x20c0 & 0x7edc) & (~0 & 0x70005e1b));
        constants[18] = ~0x7347 & 0x50007347;
        constants[19] = -(-(~0x2062 & 0x7e7e)
                & (~0x2160 & 0x30007f7b));
        constants[20] = -(~0x2002 & 0x3f5a) & (~0x4008 & 0x30005f5f);
        constants[21] = -(~0xc2 & 0x3fea) & (~0x88 & 0x20003faf);
        constants[22] = 0x60 ^ 0x5d;
        constants[23] = -(~0x4048 & 0x6dfd) & (~0x1249 & 0x37ffd);
        constants[24] = 0xa ^ 0x28 ^ (0xab ^ 0xa7);
        constants[25] = -(~0xd00 & 0x4f5b) & (~0x2484 & 0x67de);
        constants[26] = 0xa6 ^ 0x8e;
        constants[27] = ~0x6e00 & 0x70006e00;
        constants[28] = 132 + 14 - 131 + 174;
        constants[29] = 92 + 171 - 152 + 100 + (0xe4 ^ 0x8d)
                - (0xde ^ 0x91) + (0x7d ^ 0x78);
        // 86 + 185 - 34 + 13 = 250. As a rotation count it acts as 250 mod 32 = 26.
        constants[30] = 86 + 185 - 34 + 13;
        // Masking 0x08005622 with ~0x5622 leaves 0x08000000, only bit 27.
        constants[31] = ~0x5622 & 0x8005622;
        constants[32] = ~0x13b0 & 0x1e013b0;
        constants[33] = 144 + 41 - 134 + 155 + (71 + 122 - 84 + 72)
                - (209 + 40 - 5 + 9) + (0x4a ^ 0x25);
        // 0xa7 ^ 0xaf = 8: the length of both the key byte array and the IV.
        constants[34] = 0xa7 ^ 0xaf;
        // (109 + 81 - 120 + 57) ^ (0x2a ^ 0x6d) = 127 ^ 71 = 56: the right shift that isolates one
        // byte of a long.
        constants[35] = 109 + 81 - 120 + 57 ^ (0x2a ^ 0x6d);
        constants[36] = StringDecoder7.E("\u0553\u0554",
                (byte) 119, 69).length();
        constants[37] = StringDecoder7.A("\u018d\u018e\u018f",
                (byte) 119, 65).length();
        // 0x0d ^ 0x09 = 4: the first of the table indexes computed directly in this method.
        constants[38] = 0x98 ^ 0x95 ^ (0x8d ^ 0x84);
        constants[39] = 0x67 ^ 0x16 ^ (0x1d ^ 0x69);
        constants[40] = 0x2e ^ 0x6c ^ (0x37 ^ 0x73);
        constants[41] = 6 + 52 - -93 + 1 ^ 41 + 154 - 61 + 25;
        constants[42] = 0x1e ^ 0x17;
        constants[43] = 0xcf ^ 0xba ^ 114 + 99 - 138 + 52;
        constants[44] = 0xac ^ 0xa7;
        constants[45] = 0xcc ^ 0xc0;
        constants[46] = 0x6a ^ 4 ^ (0x25 ^ 0x46);
        constants[47] = 0xe ^ 0x77 ^ (0xdc ^ 0xab);
        constants[48] = 61 + 110 - 154 + 132 ^ 122 + 37 - 51 + 46;
    }

    /**
     * Returns table entry index, producing it only on the first request. The text is
     * Base64-decoded, run through a freshly initialised Cipher, and stored in decodedCache.
     * Without synchronisation, two threads may both compute one entry, and the later write
     * replaces the earlier.
     */
    private static String _790681868(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument from isValid is already the XOR of two reversed longs. Here it is XORed
        // again with 0x65 and the mask that initEncodedStrings also uses.
        long derivedKey = key ^ 0x65L ^ 0xc4309a91c6a1f4dcL; // reconstruct encryption key
        // Once a slot holds text, every later call returns it at once without touching the cipher.
        if (decodedCache[index] == null) { // not decoded yet
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("\u0534\u0536\u0545\u0522\u0537\u0537\u0539\u0526\u0548\u0544\u053d\u054e\u0531\u054d\u055f\u0563\u0564\u056a\u0570\u056a",
                        (byte) 52, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u0495\u0497\u04a6",
                        (byte) 52, 67));
            } catch (Exception e) {
                // A failure to obtain the Cipher or the key factory is rethrown unchecked, so the
                // string sites need not declare it.
                throw new RuntimeException(StringDecoder7.D("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u081b\u082a\u082d\u082a\u081c\u0827\u0830\u0820\u0826\u0834\u0800\u0831\u0814\u0827",
                        (byte) 52, 68));
            }
            "".length();
            if ((0xa8 ^ 0xad) == 0) {
                return null;
            }
            // Uses the same eight-byte big-endian layout as initEncodedStrings, so equal longs
            // give identical key bytes in both places.
            byte[] oldKeyBytes = new byte[constants[34]];
            oldKeyBytes[constants[0]] = (byte) (derivedKey >>> constants[35]);
            int i = constants[6];
            while (i < constants[34]) {
                oldKeyBytes[i] = (byte) (derivedKey << i * constants[34] >>> constants[35]);
                i++;
                "".length();
                if (StringDecoder7.B("\u0107\u0108", (byte) 52, 66).length()
                        < StringDecoder7.E("\u0510\u0511", (byte) 52, 69).length()) {
                    return null;
                }
            }
            cipher.init(constants[36], keyFactory.generateSecret(new DESKeySpec(oldKeyBytes)),
                    new IvParameterSpec(new byte[constants[34]]));
            // A malformed Base64 entry raises IllegalArgumentException from the decoder, while the
            // cipher's padding and block-size exceptions propagate as declared. The bytes are read
            // as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Acts as the bootstrap. It looks up a static method of this class by a name and descriptor
     * taken from StringDecoder7, adapts it to the requested type with asType, and wraps it in a
     * MutableCallSite. The spelled name is used only in the failure message.
     */
    private static Object _1604965517(MethodHandles.Lookup lookup, String spelled, MethodType requested) {
        try {
            return new MutableCallSite(lookup.findStatic(UsernameValidator.class,
                    StringDecoder7.A("\u011a\u011d\u0115\u011c\u011f\u0119\u0121\u0120\u0123",
                    (byte) 50, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0516\u0538\u053a\u051a\u053e\u055d\u0555\u056b\u0557\u0526\u0564\u055a\u0568\u0562\u052b\u0550\u0572\u0571\u0569\u056f\u0569\u053e",
                    (byte) 50, 70), UsernameValidator.class.getClassLoader()))
                    .asType(requested));
        } catch (Exception e) {
            // The message combines fixed text, the spelled name and the requested type, and the
            // original exception is kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("\u04ae\u04bb\u04ba\u047d\u04bd\u04b9\u04b4\u04bd\u04c8\u04b7\u0484\u04c2\u04c6\u04bf\u04c2\u04c8\u048a\u0815\u0824\u0827\u0824\u0816\u0821\u082a\u081a\u0820\u082e\u07fa\u082b\u080e\u0821\u04a4",
                    (byte) 50, 68)).append(spelled)
                    .append(StringDecoder7.B("\u011d", (byte) 50, 66))
                    .append(requested.toString())), e);
        }
    }

    /**
     * The first call links a call site and stores it in cell 0, and later calls reuse it. A
     * LinkageError is stored too, so every later call rethrows that same error instead of
     * retrying.
     */
    private static String stringSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The quoted number serves only as the name argument passed to the bootstrap,
                // which uses it solely in error text.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1509241808", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's type to be exactly (int, long)String. The String
            // cast and the primitive parameter types make it match stringSiteType; any mismatch
            // would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked exceptions included, without wrapping
            // it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves _1604965517 once and caches it in cell 1. A reflective failure is converted by
     * failure into a LinkageError, so it can be cached and rethrown like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UsernameValidator.class, "_1604965517", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Matches the parameters of _1604965517, which findStatic needs in order to resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type that site checks against and that invokeExact relies on.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works the same way as stringSite0 but uses cell 2, so this site links, caches and fails
     * independently of the others.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-117065984", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 3.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1089192856", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 4.
     */
    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "795539376", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 5.
     */
    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-915354930", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds one link result, either a value or a LinkageError. The six shared cells are 0 and 2 to
     * 5 for the string sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell. When two threads link at the same
            // moment, the first stored result wins and both return it.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached error on every call, so a site that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args holds the lookup, the name and the expected type. The result must be a CallSite
         * whose target type equals args[2]. Errors pass through unchanged, and any other throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. The
         * bootstrap's result is passed through an identity handle for the class in args[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause as it stands when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their matching
         * Error types, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error points at the cause when one exists, or else at the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so the throwable is rethrown as it is without a compiler check.
         * The RuntimeException return type lets callers write throw pass(...) to satisfy flow
         * analysis.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
