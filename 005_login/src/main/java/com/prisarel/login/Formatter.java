/*
 * Converts and removes formatting codes in text: swapping the '&' and '§' prefixes, expanding
 * '#'-prefixed six-character sequences into a '§'-separated run, stripping codes by regular
 * expression, and upper-casing the first visible character. The regex patterns, replacement
 * strings and accepted-character sets are not literals; each is a numbered table slot. Class
 * initialization fills the Base64 ciphertext table, and the static block then asks for slots
 * through the linkedText helpers. Each helper lazily links a call site to a(int, long), which
 * decrypts a slot with DES and caches the text. Linking results and failures are memoized per
 * helper in CallSiteLinker cells, so later calls reuse them.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Formatter {

    public static final char sectionChar;
    public static final char ampersandChar;
    /**
     * Decoded from table slots 7 and 8 during class initialization.
     */
    public static final String encodedLabelA;
    public static final String encodedLabelB;
    public static final char hashChar;

    /**
     * Compiled in the static block from slots 12, 9, 11 and 10 in declaration order. The useBridge
     * flag picks formatPattern over plainPatternB in stripCodes and formatLinks, and stripPattern
     * over plainPattern in replacePattern.
     */
    private static final Pattern formatPattern;
    private static final Pattern plainPattern;
    private static final Pattern plainPatternB;
    private static final Pattern stripPattern;

    /**
     * Only assigned in initTables, where it is XORed into the local DES key.
     */
    private static long decryptionKey;
    /**
     * Parallel by slot id 0 to 12: encodedBlobs holds Base64 ciphertext and decodedCache holds the
     * text once a(int, long) has run for that id. These initializers must stay above the static
     * block, because initTables writes into encodedBlobs and would hit a null array otherwise.
     */
    private static String[] decodedCache = new String[13];
    private static String[] encodedBlobs = new String[13];

    static {
        // Must run before any linkedText call below, since each ends in a(int, long), which
        // Base64-decodes encodedBlobs[id]; an unfilled slot would fail there.
        initTables();
        // These casts yield '§', '&' and '#'.
        sectionChar = (char) 167;
        ampersandChar = (char) 38;
        // Each helper passes a slot id and a key; the id selects the table entry and the key is
        // folded with constants in a(int, long) to form the DES key.
        encodedLabelA = linkedText0(7, Long.reverse(-8704467099297592198L) ^ Long.reverse(864691128455135232L));
        encodedLabelB = linkedText1(8, Long.reverse(-8416236723145880454L));
        hashChar = (char) 35;
        // Patterns are compiled once here; a decryption or regex syntax failure aborts class
        // initialization and leaves Formatter unusable.
        plainPattern = Pattern.compile(linkedText2(9, Long.reverse(-8416236723145880454L)));
        stripPattern = Pattern.compile(linkedText3(10, Long.reverse(-8704467099297592198L) ^ Long.reverse(864691128455135232L)));
        plainPatternB = Pattern.compile(linkedText4(11, Long.reverse(-8704467099297592198L) ^ Long.reverse(864691128455135232L)));
        formatPattern = Pattern.compile(linkedText5(12, Long.reverse(-8416236723145880454L)));
    }

    /**
     * Two passes: replacePattern with plainPattern, then stripCodes with plainPatternB; null or
     * empty input is returned unchanged by both.
     */
    public static String stripColors(String text) {
        return stripFormatting(cleanText(text));
    }

    /**
     * Every match is replaced by the slot-1 text; Matcher.replaceAll treats '$' and '\' in that
     * replacement as group references and escapes.
     */
    public static String stripCodes(String text, boolean useBridge) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Pattern pattern = useBridge ? formatPattern : plainPatternB;
        return pattern.matcher(text).replaceAll(linkedText6(1, Long.reverse(-8416236723145880454L)));
    }

    /**
     * With headerCase true the passes use stripPattern then formatPattern, otherwise plainPattern
     * then plainPatternB.
     */
    public static String normalizeText(String value, boolean headerCase) {
        String step = replacePattern(value, headerCase);
        return stripCodes(step, headerCase);
    }

    /**
     * Rewrites the prefix character from into to on a char copy; bridge enables '#' plus
     * six-character forms and mode enables single-character codes taken from the slot-4 set.
     */
    private static String applyEscapes(String text, char from, char to, boolean mode, boolean bridge) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        char[] chars = text.toCharArray();
        // The bound stops at the second-to-last index so chars[i + 1] always exists; a trailing
        // lone prefix is left as is.
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] != from) {
                continue;
            }
            char next = chars[i + 1];
            // The length test requires index i + 7 to exist: for "&#a1b2c3" (length 8) at i = 0, 8
            // > 7 holds and j runs 2 through 7. When the text is too short, control falls through
            // to the else-if branch with next equal to '#'.
            if (bridge && next == '#' && chars.length > i + 7) {
                // a hex color only counts when all six following characters are accepted
                boolean matched = true;
                for (int j = i + 2; j <= i + 7; j++) {
                    char current = chars[j];
                    if (linkedText7(3, Long.reverse(-8416236723145880454L)).indexOf(current) == -1) {
                        matched = false;
                        break;
                    }
                }
                // Only the prefix is rewritten; the six characters keep their case, and i += 7
                // plus the loop's i++ resumes after the last of them.
                if (matched) {
                    chars[i] = to;
                    i += 7;
                }
            } else if (mode && linkedText8(4, Long.reverse(-8416236723145880454L)).indexOf(next) > -1) {
                chars[i] = to;
                i++;
                chars[i] = Character.toLowerCase(chars[i]);
            }
        }
        return new String(chars);
    }

    public static String replacePattern(String text, boolean useBridge) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Each match is replaced by the slot-0 text, with the usual '$' and '\' handling of
        // Matcher.replaceAll.
        return (useBridge ? stripPattern : plainPattern)
                .matcher(text)
                .replaceAll(linkedText9(0, Long.reverse(-8416236723145880454L)));
    }

    public static String cleanText(String text) {
        // Always uses plainPattern.
        return replacePattern(text, false);
    }

    // Bootstrap for the linked call sites; binds them to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the static method a in this class, with its type parsed from an encoded
            // descriptor via this class's loader, then adapts it with asType to the type the
            // caller asked for.
            return new MutableCallSite(
                    lookup.findStatic(
                            Formatter.class,
                            "a",
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("\u0485\u04a7\u04a9\u0489\u04ad\u04cc\u04c4\u04da\u04c6\u0495\u04d3\u04c9\u04d7\u04d1\u049a\u04bf\u04e1\u04e0\u04d8\u04de\u04d8\u04ad",
                                            (byte) 56, 67),
                                    Formatter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // The name argument is used only here, in the failure message along with the requested
            // type; the original exception becomes the cause.
            throw new RuntimeException(StringDecoder7.C("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u0834\u082a\u0836\u0830\u0833\u0830\u0829\u0836\u082a\u082b\u0841\u082e\u0833\u0839\u04b6",
                    (byte) 56, 67) + name + StringDecoder7.A("\u0129", (byte) 56, 65)
                    + type.toString(), ex);
        }
    }

    /**
     * Derives the DES key the same way as a(int, long) and initializes a cipher in decrypt mode,
     * then fills encodedBlobs. With limit 1 the loop runs only i = 0, so case 0 supplies every
     * slot 0 through 12.
     */
    private static void initTables() {
        try {
            decryptionKey = 6787860156725185761L;
            long base64Key = decryptionKey ^ 0x6166bb9008b3a2baL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] rawKey = new byte[8];
            // Big-endian split: byte i is taken by shifting left 8 * i bits and then unsigned
            // right 56. For 0x0102030405060708, i = 1 gives 0x0203040506070800, and >>> 56 yields
            // 0x02.
            rawKey[0] = (byte) (base64Key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (base64Key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int limit = 1;
            for (int i = 0; i < limit; i++) {
                switch (i) {
                    case 0:
                    encodedBlobs[0] = StringDecoder7.E("\u054d\u053c\u0577\u0580\u0540\u0548\u0559\u0587\u057c\u0557\u054d\u0553",
                            (byte) 79, 69);
                    encodedBlobs[1] = StringDecoder7.B("\u015f\u014e\u0189\u0192\u0152\u015a\u016b\u0199\u018e\u0169\u015f\u0165",
                            (byte) 79, 66);
                    encodedBlobs[2] = StringDecoder7.C("\u050c\u0512\u04d3\u0511\u04d9\u04eb\u0514\u04f2\u0513\u04e2\u0513\u04ea",
                            (byte) 79, 67);
                    encodedBlobs[3] = StringDecoder7.A("\u0167\u0168\u0190\u0195\u0154\u0174\u0184\u0169\u017d\u018d\u0196\u0158\u0175\u0161\u01a5\u01a3\u0164\u0170\u0187\u0165\u0185\u0168\u0184\u016d\u01a1\u0167\u0188\u017b\u01af\u0183\u01ae\u01af",
                            (byte) 79, 65);
                    encodedBlobs[4] = StringDecoder7.D("\u04ec\u04ed\u0515\u051a\u04d9\u04f9\u0509\u04ee\u0502\u0512\u051b\u04dd\u04fa\u04e6\u052a\u0528\u04e9\u04f5\u050c\u04ea\u050a\u04f0\u0502\u04f2\u04e9\u0500\u04ff\u04ff\u0530\u0520\u0503\u04f3\u0530\u04f3\u053c\u04f5\u04f6\u0512\u04fe\u052a\u0518\u051e\u0521\u0525\u0548\u0502\u051c\u0507\u052a\u0516\u0520\u053b\u0506\u0518\u0515\u0516",
                            (byte) 79, 68);
                    encodedBlobs[5] = StringDecoder7.D("\u04ec\u04ed\u0515\u051a\u04d9\u04f9\u0509\u04ee\u0502\u0512\u051b\u04dd\u04fa\u04e6\u052a\u0528\u04e9\u04f5\u050c\u04ea\u050a\u04f0\u0502\u04f2\u04e9\u0500\u04ff\u04ff\u0530\u0520\u0503\u04f3\u0530\u04f3\u053c\u04f5\u04f6\u0512\u04fe\u052a\u0518\u051e\u0521\u0525\u0548\u0502\u051c\u0507\u052a\u0516\u0520\u053b\u0506\u0518\u0515\u0516",
                            (byte) 79, 68);
                    encodedBlobs[6] = StringDecoder7.F("\u0555\u0556\u057e\u0583\u0542\u0562\u0572\u0557\u056b\u057b\u0584\u0546\u0563\u054f\u0593\u0591\u0552\u055e\u0575\u0553\u0573\u0556\u0572\u055b\u058f\u0555\u0576\u0569\u059d\u0571\u059c\u059d",
                            (byte) 79, 70);
                    encodedBlobs[7] = StringDecoder7.A("\u0167\u0168\u0190\u0195\u0154\u0174\u0184\u0169\u017d\u018d\u0196\u0158\u0175\u0161\u01a5\u01a3\u0164\u0170\u0187\u0165\u0185\u0168\u0184\u016d\u01a1\u0167\u0188\u017b\u01af\u0183\u01ae\u01af",
                            (byte) 79, 65);
                    encodedBlobs[8] = StringDecoder7.B("\u0167\u0168\u0190\u0195\u0154\u0174\u0184\u0169\u017d\u018d\u0196\u0158\u0175\u0161\u01a5\u01a3\u0164\u0170\u0187\u0165\u0185\u016b\u017d\u016d\u0164\u017b\u017a\u017a\u01ab\u019b\u017e\u016e\u01ab\u016e\u01b7\u0170\u0171\u018d\u0179\u01a5\u0193\u0199\u019c\u01a0\u01c3\u017d\u0197\u0182\u01a5\u0191\u019b\u01b6\u0181\u0193\u0190\u0191",
                            (byte) 79, 66);
                    encodedBlobs[9] = StringDecoder7.C("\u04fa\u0516\u04ee\u04d9\u051f\u050e\u04f2\u04fd\u04ed\u04ee\u0513\u0505\u0518\u051f\u04fa\u0505\u04f6\u04ff\u04fa\u050b\u0517\u04e9\u0528\u052a\u052d\u04ed\u050f\u04f1\u052d\u0529\u050e\u0519\u04f5\u0519\u0517\u053d\u04fd\u04fc\u052e\u04f9\u0532\u0535\u0524\u053a\u0505\u0534\u0547\u0533\u0502\u0523\u0507\u0544\u0526\u0518\u0515\u0516",
                            (byte) 79, 67);
                    encodedBlobs[10] = StringDecoder7.F("\u0581\u0579\u0538\u0563\u0541\u0578\u0556\u055f\u0558\u0577\u0561\u054f\u0563\u057f\u0565\u0549\u058e\u054c\u0560\u0594\u0562\u0557\u056b\u0587\u0558\u056a\u0587\u0574\u0577\u0594\u057a\u0571\u056d\u0597\u057f\u05a0\u05a1\u057c\u0569\u0562\u0596\u05a1\u05a0\u0573",
                            (byte) 79, 70);
                    encodedBlobs[11] = StringDecoder7.C("\u04ee\u04ef\u04cf\u04f2\u04fd\u0509\u04ec\u0500\u04f1\u04ff\u04fa\u04f7\u0527\u0519\u04f1\u051f\u04e7\u051e\u051d\u0521\u04e1\u052c\u050e\u0500\u052b\u0515\u0520\u04ee\u052e\u050c\u0516\u0532",
                            (byte) 79, 67);
                    encodedBlobs[12] = StringDecoder7.B(
                        "\u0188\u018b\u0170\u016d\u0152\u0197\u016e\u0196\u0178\u018d\u0178\u017d\u0170\u018b\u0180\u0190\u019c\u017b\u0166\u0197\u0195\u019c\u0196\u0180\u01a0\u0198\u01ab\u01a5\u01a8\u01a0\u01b3\u01b2",
                        (byte) 79,
                        66
                    );
                break;
                    case 1:
                    encodedBlobs[0] = StringDecoder7.D("\u04d8\u050d\u051c\u0506\u04ef\u0511\u04e1\u04fc\u04f9\u04e4\u04dc\u04ea",
                            (byte) 79, 68);
                    encodedBlobs[1] = StringDecoder7.E("\u0550\u0560\u055e\u057b\u057a\u0560\u055c\u057a\u0560\u058a\u0578\u0553",
                            (byte) 79, 69);
                    encodedBlobs[2] = StringDecoder7.A("\u014d\u016b\u0193\u0151\u016f\u0159\u0199\u016d\u017f\u0168\u0170\u0165",
                            (byte) 79, 65);
                    encodedBlobs[3] = StringDecoder7.A("\u0167\u0168\u0190\u0195\u0154\u0174\u0184\u0169\u017d\u018d\u0196\u0158\u0175\u0161\u01a5\u01a3\u0164\u0170\u0187\u0165\u0185\u0162\u01a4\u0180\u0183\u0177\u0170\u016e\u0181\u018f\u01a9\u01a6\u01b0\u017f\u01b7\u0178\u01b3\u017b\u0174\u0174\u0177\u0191\u01ba\u0185",
                            (byte) 79, 65);
                    encodedBlobs[4] = StringDecoder7.E("\u0555\u0556\u057e\u0583\u0542\u0562\u0572\u0557\u056b\u057b\u0584\u0546\u0563\u054f\u0593\u0591\u0552\u055e\u0575\u0553\u0573\u0559\u056b\u055b\u0552\u0569\u0568\u0568\u0599\u0589\u056c\u055c\u0599\u055c\u05a5\u055e\u055f\u057b\u0567\u0593\u0581\u0587\u058a\u05a0\u0585\u0589\u0581\u05a7\u058c\u059e\u05b1\u0586\u05b1\u05a7\u057e\u057f",
                            (byte) 79, 69);
                    encodedBlobs[5] = StringDecoder7.A(
                        "\u0167\u0168\u0190\u0195\u0154\u0174\u0184\u0169\u017d\u018d\u0196\u0158\u0175\u0161\u01a5\u01a3\u0164\u0170\u0187\u0165\u0185\u016b\u017d\u016d\u0164\u017b\u017a\u017a\u01ab\u019b\u017e\u016e\u01ab\u016e\u01b7\u0170\u0171\u018d\u0179\u01a5\u0193\u0199\u019c\u01a9\u01b5\u019c\u0183\u01c6\u019b\u01a7\u0191\u01a1\u019d\u01a3\u0190\u0191",
                        (byte) 79,
                        65
                    );
                    encodedBlobs[6] = StringDecoder7.E("\u0555\u0556\u057e\u0583\u0542\u0562\u0572\u0557\u056b\u057b\u0584\u0546\u0563\u054f\u0593\u0591\u0552\u055e\u0575\u0553\u0573\u0553\u0594\u0569\u0565\u0570\u0589\u0598\u0597\u056e\u05a1\u055c\u0595\u0582\u0590\u057c\u0598\u0560\u058a\u0586\u0564\u059b\u059c\u0573",
                        (byte) 79, 69);
                    encodedBlobs[7] = StringDecoder7.C(
                        "\u04ec\u04ed\u0515\u051a\u04d9\u04f9\u0509\u04ee\u0502\u0512\u051b\u04dd\u04fa\u04e6\u052a\u0528\u04e9\u04f5\u050c\u04ea\u050a\u04ec\u0528\u04fd\u0500\u050b\u0528\u0533\u0528\u0504\u04f1\u0523\u0517\u04ee\u0506\u051f\u0537\u0515\u0540\u0512\u0524\u0519\u04fc\u050a",
                        (byte) 79,
                        67
                    );
                    encodedBlobs[8] = StringDecoder7.F(
                        "\u0555\u0556\u057e\u0583\u0542\u0562\u0572\u0557\u056b\u057b\u0584\u0546\u0563\u054f\u0593\u0591\u0552\u055e\u0575\u0553\u0573\u0559\u056b\u055b\u0552\u0569\u0568\u0568\u0599\u0589\u056c\u055c\u0599\u055c\u05a5\u055e\u055f\u057b\u0567\u0593\u0581\u0587\u058a\u058a\u05ac\u0582\u05ac\u0590\u0593\u05a4\u0597\u058a\u0595\u05b7\u057e\u057f",
                        (byte) 79, 70);
                    encodedBlobs[9] = StringDecoder7.D(
                        "\u04fa\u0516\u04ee\u04d9\u051f\u050e\u04f2\u04fd\u04ed\u04ee\u0513\u0505\u0518\u051f\u04fa\u0505\u04f6\u04ff\u04fa\u050b\u0517\u04e9\u0528\u052a\u052d\u04ed\u050f\u04f1\u052d\u0529\u050e\u0519\u04f5\u0519\u0517\u053d\u04fd\u04fc\u052e\u04f9\u0532\u0535\u0521\u0500\u0539\u0534\u0541\u051e\u0544\u0545\u0522\u0543\u053f\u053e\u0515\u0516",
                        (byte) 79, 68);
                    encodedBlobs[10] = StringDecoder7.F(
                        "\u0581\u0579\u0538\u0563\u0541\u0578\u0556\u055f\u0558\u0577\u0561\u054f\u0563\u057f\u0565\u0549\u058e\u054c\u0560\u0594\u0562\u0557\u056b\u0587\u0558\u056a\u0587\u0574\u0577\u0594\u057a\u0571\u0578\u059b\u057b\u05a4\u0572\u0581\u0567\u0585\u05a7\u0568\u0560\u057b\u057d\u05ab\u0583\u05a8\u057e\u05b1\u0573\u05b8\u0595\u05b7\u057e\u057f",
                        (byte) 79, 70);
                    encodedBlobs[11] = StringDecoder7.E(
                        "\u0557\u0558\u0538\u055b\u0566\u0572\u0555\u0569\u055a\u0568\u0563\u0560\u0590\u0582\u055a\u0588\u0550\u0587\u0586\u058a\u054a\u0593\u0571\u0596\u059b\u0555\u0575\u059c\u0591\u059e\u057a\u0555\u0576\u0595\u0586\u057e\u05a9\u0574\u0582\u05a7\u0599\u0579\u0569\u0573",
                        (byte) 79, 69);
                    encodedBlobs[12] = StringDecoder7.C(
                        "\u050d\u0510\u04f5\u04f2\u04d7\u051c\u04f3\u051b\u04fd\u0512\u04fd\u0502\u04f5\u0510\u0505\u0515\u0521\u0500\u04eb\u051c\u051a\u0524\u04e3\u04ee\u0502\u052b\u0510\u052d\u0500\u04f7\u04f9\u0505\u052b\u050e\u052b\u0510\u0536\u050d\u04f7\u050f\u0534\u0519\u0537\u050a",
                        (byte) 79,
                        67
                    );
                break;
                    case 2:
                    encodedBlobs[0] = StringDecoder7.B("\u0169\u016b\u0178\u0172\u0190\u0164\u019b\u0169\u016a\u0169\u0193\u0189\u0182\u0155\u0192\u01a1\u0186\u0190\u019f\u019d\u0179\u0199\u0170\u0171",
                            (byte) 79, 66);
                break;
                    case 4:
                    encodedBlobs[0] = StringDecoder7.E("\u057d\u0557\u055a\u0586\u057f\u0546\u055f\u0561\u057f\u0584\u0587\u0567\u0549\u055d\u058b\u054d\u057d\u0551\u056f\u054f\u0576\u0571\u055e\u055f",
                            (byte) 79, 69);
                break;
                    default:
                break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged; an unchecked exception
            // leaving a static initializer is wrapped by the JVM in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decrypts slot id on first request and caches it. The key is decryptKey XOR 0x30 XOR the
     * constant initTables also uses, split into eight bytes. The ciphertext is Base64-decoded,
     * decrypted with DES/CBC/PKCS5Padding and read as UTF-8. An id outside 0 to 12 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(int id, long decryptKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long base64Key = decryptKey ^ 0x30L ^ 0x6166bb9008b3a2baL;
        // Once a slot is cached it is returned without looking at decryptKey, so a later call with
        // the same id and another key gets the first result.
        if (decodedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                factory = SecretKeyFactory.getInstance("DES");
            } catch (Exception ex) {
                // Only the algorithm lookups are converted to RuntimeException; checked exceptions
                // from init and doFinal propagate through the throws clause.
                throw new RuntimeException(StringDecoder7.C("\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u083d\u0833\u083f\u0839\u083c\u0839\u0832\u083f\u0833\u0834\u084a\u0837\u083c\u0842",
                        (byte) 59, 67));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (base64Key >>> 56);
            for (int index = 1; index < 8; index++) {
                // index << 3 equals index * 8, the same byte extraction as in initTables.
                rawKey[index] = (byte) (base64Key << (index << 3) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // doFinal strips the PKCS5 padding; a wrong key typically fails the padding check with
            // BadPaddingException.
            decodedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedBlobs[id])), StandardCharsets.UTF_8);
        }
        return decodedCache[id];
    }

    public static String replaceLegacyA(String text) {
        // '§' to '&', with both '#' sequences and single-character codes.
        return applyEscapes(text, '\u00a7', '&', true, true);
    }

    public static String replaceLegacyB(String text) {
        // '&' to '§', with both '#' sequences and single-character codes.
        return applyEscapes(text, '&', '\u00a7', true, true);
    }

    public static String replaceTabs(String text) {
        // '&' to '§' for '#' sequences only, since mode is false.
        return applyEscapes(text, '&', '\u00a7', false, true);
    }

    /**
     * Rewrites each match of the chosen pattern; text without matches comes back unchanged.
     */
    public static String formatLinks(String text, boolean useBridge) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Pattern pattern = useBridge ? formatPattern : plainPatternB;
        Matcher matcher = pattern.matcher(text);
        StringBuffer out = new StringBuffer(text.length() + 32);
        while (matcher.find()) {
            // Locale.ROOT keeps lower-casing independent of the default locale. Group 1 must be
            // present with at least six characters, or charAt throws; characters past the sixth
            // are dropped.
            String normalized = matcher.group(1).toLowerCase(Locale.ROOT);
            // Example: group "A1B2C3" becomes the slot-2 prefix followed by "a§1§b§2§c§3".
            // appendReplacement copies the text before the match and interprets '$' and '\' in the
            // replacement.
            matcher.appendReplacement(
                    out,
                    linkedText10(2, Long.reverse(-8704467099297592198L) ^ Long.reverse(864691128455135232L))
                            + normalized.charAt(0) + (char) 167 + normalized.charAt(1) + (char) 167
                            + normalized.charAt(2) + (char) 167 + normalized.charAt(3) + (char) 167
                            + normalized.charAt(4) + (char) 167 + normalized.charAt(5));
        }
        // appendTail copies whatever follows the last match.
        return matcher.appendTail(out).toString();
    }

    public static String replacePrefixed(String text) {
        // '&' to '§' for single-character codes only; '#' sequences are not treated specially.
        return applyEscapes(text, '&', '\u00a7', true, false);
    }

    // Upper-cases the first visible character, skipping spaces and color codes.
    public static String capitalizeFirst(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        char[] chars = text.toCharArray();
        scan:
        for (int i = 0; i < chars.length; i++) {
            // A space breaks only the switch, so the scan moves to the next character.
            switch (chars[i]) {
                case ' ':
                    break;
                case '#': {
                    // The six characters after '#' must exist, that is chars.length >= i + 7;
                    // otherwise the '#' is passed over as an ordinary skipped character.
                    int end = i + 7;
                    if (chars.length < end) {
                        break;
                    }
                    // The first of the six that is not in the slot-6 set is upper-cased and ends
                    // the scan. If all six are in the set, i += 6 skips them: for "#a1b2c3hi", i
                    // becomes 6, the loop moves to 7, and the default case yields "#a1b2c3Hi".
                    for (int j = i + 1; j < end; j++) {
                        char current = chars[j];
                        if (linkedText11(6, Long.reverse(-8704467099297592198L) ^ Long.reverse(864691128455135232L))
                                .indexOf(current) == -1) {
                            chars[j] = Character.toUpperCase(chars[j]);
                            break scan;
                        }
                    }
                    i += 6;
                    break;
                }
                case '&':
                case '\u00a7': {
                    // A prefix as the last character has no code after it, so nothing changes
                    // there.
                    if (chars.length < i + 2) {
                        break;
                    }
                    char code = chars[i + 1];
                    // A '#' after the prefix is left for the next iteration, where the '#' case
                    // checks the six characters that follow it.
                    if (code == '#') {
                        break;
                    }
                    // A code in the slot-5 set is skipped together with its prefix; any other code
                    // character is upper-cased, so "&x" with x outside the set becomes "&X".
                    if (linkedText12(5, Long.reverse(-8704467099297592198L) ^ Long.reverse(864691128455135232L))
                            .indexOf(code) > -1) {
                        i++;
                        break;
                    }
                    chars[i + 1] = Character.toUpperCase(code);
                    break scan;
                }
                default:
                    chars[i] = Character.toUpperCase(chars[i]);
                    break scan;
            }
        }
        return new String(chars);
    }

    public static String stripFormatting(String text) {
        // Always uses plainPatternB.
        return stripCodes(text, false);
    }

    /**
     * G is inferred as RuntimeException at the call site and the cast is unchecked, so the
     * throwable is thrown as is, checked or not; the return type lets callers write throw.
     */
    private static <G extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws G {
        throw (G) thrown;
    }

    @SuppressWarnings("ALL")
    private static final class CallSiteLinker {

        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 13 hold the call sites of
         * linkedText0 to linkedText12.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win, and reading the cell back hands that winner to
         * every racing thread, errors included.
         */
        static CallSiteLinker store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * info is (lookup, name, type), passed to the bootstrap. The result must be a CallSite
         * whose target type equals info[2]; Errors pass through and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object link(MethodHandle mh, Object... info) {
            try {
                Object result = mh.invokeWithArguments(info);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) result).getTarget().type().equals(info[2]))) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters and Lookup first; the result is passed
         * through the identity of class info[2], which casts it to that class.
         */
        static Object linkConstant(MethodHandle mh, Object... info) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) info[2]).invoke(mh.invokeWithArguments(info));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IncompatibleClassChangeError is the
         * default, replaced by the matching error for access, method or field failures. The cause
         * is set to e's cause, or to e when it has none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ex = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(e.getMessage());
            }
            ex.initCause(e.getCause() == null ? e : e.getCause());
            return ex;
        }

        /**
         * Same unchecked-cast rethrow as sneakyThrow, used by the linkedText helpers.
         */
        static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
            throw (E) t;
        }
    }

    /**
     * Resolves c once and caches it in cell 1; a lookup failure is cached as a LinkageError and
     * rethrown on each later call.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(Formatter.class, "c", lookupType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType lookupType() {
        // Must match the signature of c exactly, or findStatic throws NoSuchMethodException.
        Class<?>[] parameterTypes = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType textType() {
        // Matches a(int, long) and the exact type every invokeExact call below uses.
        Class<?>[] parameterTypes = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Cell 0. The first call links a call site through c; later calls reuse it. The name string
     * reaches only c's failure message.
     */
    private static String linkedText0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(0, CallSiteLinker.link(Formatter.linkHandle(), MethodHandles.lookup(), "\u3e80", Formatter.textType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(0, null, e);
            }
        }

        try {
            // invokeExact needs the call's static type (int, long)String to match the target
            // exactly, hence the (String) cast. Any throwable, checked or not, is rethrown
            // unchanged.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 2; used for encodedLabelB.
     */
    private static String linkedText1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                2,
                                CallSiteLinker.link(Formatter.linkHandle(), MethodHandles.lookup(), "\u3e83", Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 3; used to compile plainPattern.
     */
    private static String linkedText2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                3,
                                CallSiteLinker.link(Formatter.linkHandle(), MethodHandles.lookup(), "\u3e86", Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 4; used to compile stripPattern.
     */
    private static String linkedText3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                4,
                                CallSiteLinker.link(Formatter.linkHandle(), MethodHandles.lookup(), "\u3e89", Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 5; used to compile plainPatternB.
     */
    private static String linkedText4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                5,
                                CallSiteLinker.link(Formatter.linkHandle(), MethodHandles.lookup(), "\u3e8c", Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 6; used to compile formatPattern.
     */
    private static String linkedText5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                6,
                                CallSiteLinker.link(Formatter.linkHandle(), MethodHandles.lookup(), "\u3e8f", Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 7; supplies the replacement text in stripCodes.
     */
    private static String linkedText6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                7,
                                CallSiteLinker.link(
                                        Formatter.linkHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 8; supplies the accepted-character set for '#' sequences in
     * applyEscapes, evaluated once per checked character.
     */
    private static String linkedText7(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                8,
                                CallSiteLinker.link(
                                        Formatter.linkHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 9; supplies the single-character code set in applyEscapes.
     */
    private static String linkedText8(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                9,
                                CallSiteLinker.link(
                                        Formatter.linkHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e83",
                                        Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 10; supplies the replacement text in replacePattern.
     */
    private static String linkedText9(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                10,
                                CallSiteLinker.link(
                                        Formatter.linkHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 11; supplies the prefix that formatLinks puts before each
     * expanded sequence.
     */
    private static String linkedText10(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                11,
                                CallSiteLinker.link(
                                        Formatter.linkHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 12; supplies the set that capitalizeFirst checks the six
     * characters after '#' against.
     */
    private static String linkedText11(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                12,
                                CallSiteLinker.link(
                                        Formatter.linkHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e83",
                                        Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Same as linkedText0 on cell 13; supplies the code set that capitalizeFirst skips after '&'
     * or '§'.
     */
    private static String linkedText12(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                13,
                                CallSiteLinker.link(
                                        Formatter.linkHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        Formatter.textType()),
                                null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.store(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }
}
