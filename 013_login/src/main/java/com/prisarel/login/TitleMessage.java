/*
 * Holds a title and subtitle shown to a player, with fade-in, stay and fade-out timings in ticks.
 * create reads both templates and any timings present from a Client under a base key prefix, and
 * display replaces a placeholder in each template with the player's name before calling showTitle.
 * The key suffixes, defaults and placeholders are kept as encrypted Base64 text: the static
 * initializer fills encodedStrings, and each decryptText method links, on first use, a call site
 * through the bootstrap c that targets a, which decrypts and caches the plain text in
 * decodedStrings. The static initializer must finish before any instance or lookup is used, since
 * the fields it sets feed both the instance defaults and every decryption.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances get their templates only through create, which writes the fields directly; the
 * no-argument constructor leaves both templates null, so a bare instance displays nothing.
 */
public class TitleMessage {

    /**
     * Null until create assigns it; display and hasFlag both treat a null title or subtitle as an
     * unconfigured message.
     */
    private String titleTemplate;
    private String subtitleTemplate;
    /**
     * Takes its default from a static field, which already holds its value because class
     * initialization, static block included, completes before any constructor runs; create
     * overwrites it only when the fade-in key exists.
     */
    private int fadeInTicks = TitleMessage.defaultFadeIn;
    /**
     * Same default pattern as fadeInTicks; display skips the title entirely when this is zero or
     * negative, so a configured stay of 0 turns the message off.
     */
    private int stayTicks = TitleMessage.defaultStay;
    /**
     * Has no initializer here and is assigned in the constructor from defaultFadeOut, so it starts
     * from its static default just as the other two timings do.
     */
    private int fadeOutTicks;

    // Indices and keys used to decode the obfuscated strings at each call site
    private static int fadeInCheckIndex;
    private static int stayReadIndex;
    private static int subtitleCheckIndex;
    private static long subtitleDefaultKey;
    private static long titlePlaceholderKey;
    private static long fadeInCheckMask;
    private static long subtitleCheckKey;
    private static int stayCheckIndexMask;
    private static long titleReadMask;
    /**
     * Default tick counts set by bit reversal in the static block; defaultFadeIn alone gets its
     * value at its declaration, and reversing 0 gives 0.
     */
    private static int defaultStay;
    private static long fadeOutCheckKey;
    private static int titleReadIndex;
    /**
     * hasFlag reads untemplatedFlags when either template is null and templatedFlags otherwise,
     * testing only bit 0 of each.
     */
    private static int untemplatedFlags;
    private static int defaultFadeOut;
    private static int titleCheckIndex;
    private static int subtitleReadIndex;
    private static long fadeOutReadKey;
    private static int templatedFlags;
    private static int subtitlePlaceholderIndex;
    private static int subtitleDefaultIndex;
    private static int defaultFadeIn = Integer.reverse(0);
    private static long fadeOutCheckMask;
    /**
     * Lengths of the two string arrays; the static block computes both from the same expression,
     * so each encoded slot has a cache slot at the same index.
     */
    private static int encodedCount;
    private static int subtitleReadIndexMask;
    private static int fadeOutReadIndex;
    private static long stayCheckKey;
    /**
     * Assigned inside initTitleStrings rather than here, where it is XORed with a fixed constant
     * to form the key.
     */
    private static long keySeed;
    private static int decodedCount;
    private static long subtitleReadKey;
    private static long titleCheckMask;
    private static int titleDefaultIndex;
    private static long subtitleCheckMask;
    private static long fadeInReadKey;
    /**
     * Base64 text that a decodes and then decrypts; indexed by the first argument passed to each
     * decryptText method.
     */
    private static String[] encodedStrings;
    private static int fadeOutCheckIndex;
    private static long titleDefaultKey;
    private static long subtitleDefaultMask;
    private static long titleReadKey;
    private static long titleCheckKey;
    private static long titlePlaceholderMask;
    private static long subtitlePlaceholderKey;
    private static long stayReadKey;
    /**
     * Per-index cache of decrypted text filled lazily by a; a null slot means that index has not
     * yet been decrypted.
     */
    private static String[] decodedStrings;
    private static int titlePlaceholderIndex;
    private static long fadeInCheckKey;
    private static int stayCheckIndex;
    private static int fadeInReadIndex;

    static {
        // Order matters here: the scalar fields come first, then both arrays are allocated, and
        // only after that does initTitleStrings write into encodedStrings, which would still be
        // null if it ran earlier.
        defaultStay = Integer.reverse(2013265920);
        defaultFadeOut = Integer.reverse(1610612736);
        // Expressions of the form x >>> n | x << ~n + 1 rotate x right by n, because ~n + 1 equals
        // -n and Java uses only the low five bits of an int shift distance; rotating 0 by any
        // amount leaves 0.
        titlePlaceholderIndex = 0 >>> 124 | 0 << ~124 + 1;
        titlePlaceholderKey = Long.reverse(-6611820368852693036L);
        titlePlaceholderMask = Long.reverse(-2017612633061982208L);
        subtitlePlaceholderIndex = Integer.reverse(Integer.MIN_VALUE);
        subtitlePlaceholderKey = Long.reverse(4629164301064064980L);
        templatedFlags = Integer.reverse(Integer.MIN_VALUE);
        // Masking with ~0, which has all bits set, leaves the rotated value unchanged.
        untemplatedFlags = (0 >>> 15 | 0 << ~15 + 1) & ~0;
        // Worked example: 175 acts as 175 & 31 = 15, so 65536, which is bit 16, rotates right by
        // 15 to bit 1, giving 2.
        titleCheckIndex = 65536 >>> 175 | 65536 << ~175 + 1;
        // Long.reverse reverses all 64 bits; create passes this key XORed with titleCheckMask, and
        // a then XORs in two more constants before splitting the result into key bytes.
        titleCheckKey = Long.reverse(-6611820368852693036L);
        titleCheckMask = Long.reverse(-2017612633061982208L);
        subtitleCheckIndex = Integer.reverse(-1073741824);
        subtitleCheckKey = Long.reverse(-6611820368852693036L);
        subtitleCheckMask = Long.reverse(-2017612633061982208L);
        // Written with << -13 instead of << ~13 + 1; both shift by -13, so this is the same right
        // rotation by 13.
        titleReadIndex = (32768 >>> 13 | 32768 << -13) & ~0;
        titleReadKey = Long.reverse(-6611820368852693036L);
        titleReadMask = Long.reverse(-2017612633061982208L);
        titleDefaultIndex = 10 >>> 225 | 10 << ~225 + 1;
        titleDefaultKey = Long.reverse(4629164301064064980L);
        subtitleReadIndex = Integer.reverse(1610612736);
        // -1 has every bit set, so rotating it still gives -1, and the index & mask taken in
        // create leaves subtitleReadIndex unchanged.
        subtitleReadIndexMask = (-1 >>> 43 | -1 << -43) & ~0;
        subtitleReadKey = Long.reverse(4629164301064064980L);
        subtitleDefaultIndex = (458752 >>> 240 | 458752 << ~240 + 1) & ~0;
        subtitleDefaultKey = Long.reverse(-6611820368852693036L);
        subtitleDefaultMask = Long.reverse(-2017612633061982208L);
        fadeInCheckIndex = (33554432 >>> 214 | 33554432 << ~214 + 1) & ~0;
        fadeInCheckKey = Long.reverse(-6611820368852693036L);
        fadeInCheckMask = Long.reverse(-2017612633061982208L);
        fadeInReadIndex = Integer.reverse(-1879048192);
        fadeInReadKey = Long.reverse(4629164301064064980L);
        stayCheckIndex = 40 >>> 226 | 40 << ~226 + 1;
        // Also all ones for the same reason, so stayCheckIndex reaches decryptText10 unchanged.
        stayCheckIndexMask = (-1 >>> 44 | -1 << ~44 + 1) & ~0;
        stayCheckKey = Long.reverse(4629164301064064980L);
        stayReadIndex = (88 >>> 3 | 88 << ~3 + 1) & ~0;
        stayReadKey = Long.reverse(4629164301064064980L);
        fadeOutCheckIndex = Integer.reverse(805306368);
        fadeOutCheckKey = Long.reverse(-6611820368852693036L);
        fadeOutCheckMask = Long.reverse(-2017612633061982208L);
        fadeOutReadIndex = Integer.reverse(-1342177280);
        fadeOutReadKey = Long.reverse(4629164301064064980L);
        // Both counts use the same reversed constant, keeping the cache exactly as long as the
        // encoded array.
        decodedCount = Integer.reverse(1879048192);
        encodedCount = Integer.reverse(1879048192);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Any failure leaves through rethrow; a non-Error throwable escaping class initialization
        // becomes ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        initTitleStrings();
    }

    /**
     * Returns silently when either template is missing, the stay time is not positive, the player
     * is null or offline, or the title setting is off; the field checks run before the player is
     * touched, so a null player is never dereferenced.
     */
    public void display(PlayerSession player) {
        if (titleTemplate == null || subtitleTemplate == null || stayTicks <= 0) return;
        if (player == null || !player.isOnline() || !PluginSettings.titleSetting.isEnabled()) return;
        String name = player.getName();
        // Each decryptText call yields a placeholder string, and String.replace swaps every
        // literal occurrence of it for the player's name; a template without the placeholder
        // passes through unchanged. Title and subtitle use separate call sites with differently
        // built arguments.
        String title = titleTemplate.replace(decryptText0(titlePlaceholderIndex, titlePlaceholderKey ^ titlePlaceholderMask), name);
        String subtitle = subtitleTemplate.replace(decryptText1(subtitlePlaceholderIndex, subtitlePlaceholderKey), name);
        // Timings go out as stored, so any timing create did not override keeps the static default
        // captured at construction.
        player.showTitle(title, subtitle, fadeInTicks, stayTicks, fadeOutTicks);
    }

    /**
     * Picks one of two static bit sets by whether both templates are present and reports bit 0; a
     * message missing either template always reads untemplatedFlags.
     */
    public boolean hasFlag() {
        return titleTemplate != null && subtitleTemplate != null
                ? (templatedFlags & 1) != 0
                : (untemplatedFlags & 1) != 0;
    }

    /**
     * Builds a decrypting Cipher keyed from keySeed, then fills encodedStrings through
     * StringDecoder7 helpers whose outputs are the Base64 text that a later decrypts; it runs
     * once, from the static initializer.
     */
    private static void initTitleStrings() {
        try {
            keySeed = 3167134258302581797L;
            // Uses the same fixed XOR constant as a, but without the extra 0x27 term that a mixes
            // in.
            long key = keySeed ^ 0xa5935a73e2efa43bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (10 + 59),
                    (byte) (10 + 73), (byte) (14 + 33), (byte) (60 + 7), 66, (byte) (36 + 31), 47, (byte) (68 + 12),
                    (byte) (63 + 12), (byte) (29 + 38), (byte) (26 + 57), (byte) (30 + 23), (byte) (19 + 61),
                    (byte) (12 + 85), (byte) (52 + 48), (byte) (74 + 26), (byte) (56 + 49), (byte) (41 + 69),
                    (byte) (83 + 20)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50),
                    (byte) (8 + 61), 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian into eight bytes: byte 0 is the top eight bits, and
            // for byte i the left shift by 8 * i discards the higher bytes before >>> 56 keeps the
            // next one; for i = 1, shifting by 8 drops byte 0 and the top of what remains is the
            // second-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the first eight bytes of keyBytes,
            // and the IV is a fixed eight-byte block.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot receives the decoder output for one encrypted string; the slot
                        // number is the index that a later decrypts and caches under, so slots
                        // must line up with the index fields set in the static block.
                        encodedStrings[0] = StringDecoder7.D("\u0505\u0509\u051d\u0534\u0541\u0509\u0519\u053a\u0542\u0503\u0544\u050b",
                                (byte) 90, 68);
                        encodedStrings[1] = StringDecoder7.B("\u0175\u0179\u018d\u01a4\u01b1\u0179\u0189\u01aa\u01b2\u0173\u01b4\u017b",
                                (byte) 90, 66);
                        encodedStrings[2] = StringDecoder7.B("\u0184\u0163\u0165\u0181\u01af\u01aa\u01ac\u01ad\u01a2\u019d\u0196\u017b",
                                (byte) 90, 66);
                        encodedStrings[3] = StringDecoder7.E("\u0557\u0560\u0569\u058a\u0586\u055d\u0592\u0554\u0554\u0576\u0563\u056c\u0583\u0598\u0567\u0566\u0589\u059f\u0553\u057a\u058b\u05a2\u0569\u056a",
                                (byte) 90, 69);
                        encodedStrings[4] = StringDecoder7.B("\u0184\u0163\u0165\u0181\u01af\u01aa\u01ac\u01ad\u01a2\u019d\u0196\u017b",
                                (byte) 90, 66);
                        encodedStrings[5] = StringDecoder7.D("\u04f8\u0535\u04f8\u0516\u0500\u04f8\u0517\u052c\u0500\u0546\u053c\u050b",
                                (byte) 90, 68);
                        encodedStrings[6] = StringDecoder7.C("\u0504\u050d\u0516\u0537\u0533\u050a\u053f\u0501\u0501\u0523\u0510\u0519\u0530\u0545\u0514\u0513\u0536\u054c\u0500\u0527\u0538\u054f\u0516\u0517",
                                (byte) 90, 67);
                        encodedStrings[7] = StringDecoder7.B("\u0168\u01a5\u0168\u0186\u0170\u0168\u0187\u019c\u0170\u01b6\u01ac\u017b",
                                (byte) 90, 66);
                        encodedStrings[8] = StringDecoder7.D("\u0535\u0536\u050a\u0513\u04f6\u04f3\u050c\u051d\u0543\u0503\u0546\u053c\u051d\u051d\u054b\u053b\u0549\u052e\u054a\u0543\u0523\u0529\u0516\u0517",
                                (byte) 90, 68);
                        encodedStrings[9] = StringDecoder7.A("\u01a5\u01a6\u017a\u0183\u0166\u0163\u017c\u018d\u01b3\u0173\u01b6\u01ac\u018d\u018d\u01bb\u01ab\u01b9\u019e\u01ba\u01b3\u0193\u0199\u0186\u0187",
                                (byte) 90, 65);
                        encodedStrings[10] = StringDecoder7.B("\u01a5\u01a6\u017a\u0183\u0166\u0163\u017c\u018d\u01b3\u0173\u01b4\u018f\u0186\u0187\u0179\u018c\u0172\u01ab\u0199\u0192\u01bc\u0189\u0186\u0187",
                                (byte) 90, 66);
                        encodedStrings[11] = StringDecoder7.A("\u01a5\u01a6\u017a\u0183\u0166\u0163\u017c\u018d\u01b3\u0173\u01b4\u018f\u0186\u0187\u0179\u018c\u0172\u01ab\u0199\u0192\u01bc\u0189\u0186\u0187",
                                (byte) 90, 65);
                        encodedStrings[12] = StringDecoder7.B("\u01a5\u01a6\u017a\u0183\u0166\u0163\u017c\u018d\u01b3\u0173\u01b4\u01b5\u018d\u0177\u019b\u0171\u0172\u01b7\u01ac\u01c0\u0188\u01af\u0186\u0187",
                                (byte) 90, 66);
                        encodedStrings[13] = StringDecoder7.C("\u0535\u0536\u050a\u0513\u04f6\u04f3\u050c\u051d\u0543\u0503\u0544\u0545\u051d\u0507\u052b\u0501\u0502\u0547\u053c\u0550\u0518\u053f\u0516\u0517",
                                (byte) 90, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0581\u0559\u058b\u057e\u0551\u0590\u0552\u0577\u0554\u056f\u0589\u0568\u0590\u0590\u057a\u058a\u0597\u059e\u0574\u059c\u056d\u057c\u0569\u056a",
                                (byte) 90, 69);
                        encodedStrings[1] = StringDecoder7.F("\u0590\u0587\u0549\u0573\u0572\u056f\u0553\u0560\u0576\u0576\u0596\u056b\u0572\u057b\u058a\u0569\u056b\u0576\u0573\u055b\u0563\u056c\u0569\u056a",
                                (byte) 90, 70);
                        encodedStrings[2] = StringDecoder7.C("\u04f6\u0513\u0516\u052a\u052b\u0541\u0541\u0522\u04fa\u053a\u0542\u04fe\u0527\u0544\u051f\u0506\u053d\u0544\u0518\u0541\u0508\u054f\u0516\u0517",
                                (byte) 90, 67);
                        encodedStrings[3] = StringDecoder7.C("\u0504\u050d\u0516\u0537\u0533\u050a\u053f\u0501\u0501\u0523\u0511\u051f\u0544\u04fb\u053c\u0541\u0507\u050a\u0504\u052e\u052f\u054f\u0516\u0517",
                                (byte) 90, 67);
                        encodedStrings[4] = StringDecoder7.B("\u0197\u0167\u0197\u016e\u0185\u019c\u01a7\u018d\u01b1\u01a5\u018d\u017f\u0173\u018e\u01a5\u0178\u017a\u01b8\u01ab\u0177\u0190\u0199\u0186\u0187",
                                (byte) 90, 66);
                        encodedStrings[5] = StringDecoder7.D("\u052b\u04fd\u0539\u053c\u0530\u0539\u051e\u053c\u0534\u0505\u0501\u050b",
                                (byte) 90, 68);
                        encodedStrings[6] = StringDecoder7.B("\u0174\u017d\u0186\u01a7\u01a3\u017a\u01af\u0171\u0171\u0193\u0180\u016d\u01a6\u0171\u01b2\u01b3\u018d\u018a\u0177\u0189\u01b9\u0189\u0186\u0187",
                                (byte) 90, 66);
                        encodedStrings[7] = StringDecoder7.D("\u050e\u0536\u050a\u0527\u0520\u050d\u0513\u0540\u0521\u053c\u0526\u050b",
                                (byte) 90, 68);
                        encodedStrings[8] = StringDecoder7.C("\u0535\u0536\u050a\u0513\u04f6\u04f3\u050c\u051d\u0543\u0503\u0544\u0513\u0513\u053b\u051d\u0537\u0523\u0535\u0525\u050a\u0520\u0520\u0550\u0505\u054e\u0536\u0555\u0524\u0543\u052b\u052a\u0533",
                                (byte) 90, 67);
                        encodedStrings[9] = StringDecoder7.D("\u0535\u0536\u050a\u0513\u04f6\u04f3\u050c\u051d\u0543\u0503\u0544\u0527\u0515\u051d\u04fc\u0503\u0507\u0543\u053d\u0526\u0529\u053c\u053e\u053e\u0547\u0510\u052a\u054b\u0537\u0531\u0519\u0547",
                                (byte) 90, 68);
                        encodedStrings[10] = StringDecoder7.B("\u01a5\u01a6\u017a\u0183\u0166\u0163\u017c\u018d\u01b3\u0173\u01b4\u01ac\u0192\u01b6\u017a\u019c\u01bd\u01a8\u01bc\u01b5\u01bf\u0173\u019a\u0190\u01a4\u0185\u0193\u01be\u01be\u0185\u0192\u0181",
                                (byte) 90, 66);
                        encodedStrings[11] = StringDecoder7.F("\u0588\u0589\u055d\u0566\u0549\u0546\u055f\u0570\u0596\u0556\u0598\u0589\u0571\u0576\u0571\u055b\u056f\u0591\u05a1\u0571\u0597\u057c\u0569\u056a",
                                (byte) 90, 70);
                        encodedStrings[12] = StringDecoder7.F("\u0588\u0589\u055d\u0566\u0549\u0546\u055f\u0570\u0596\u0556\u059a\u0571\u0573\u0595\u058b\u0577\u056c\u0559\u0574\u0580\u057f\u059a\u0595\u057d\u0575\u05a7\u0576\u05a1\u0573\u059c\u05a9\u056b",
                                (byte) 90, 70);
                        encodedStrings[13] = StringDecoder7.A("\u01a5\u01a6\u017a\u0183\u0166\u0163\u017c\u018d\u01b3\u0173\u01b5\u016f\u0189\u0198\u01b9\u0190\u01b3\u019d\u01ae\u0177\u01ba\u0199\u0174\u018d\u01a3\u01a3\u01c4\u01c3\u01a1\u019c\u01a8\u01a7",
                                (byte) 90, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u057a\u056f\u054b\u0584\u0590\u0568\u0560\u0572\u0552\u0554\u0597\u056c\u0569\u0596\u0572\u0550\u0576\u0588\u056a\u057c\u058d\u0592\u0569\u056a",
                                (byte) 90, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0194\u0165\u0169\u0182\u016e\u01a5\u017d\u0190\u01ae\u01aa\u01ab\u0185\u01ad\u01a3\u0196\u018d\u01ba\u0188\u0191\u01b6\u019e\u0199\u0186\u0187",
                                (byte) 90, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unwrapped through rethrow instead of being
            // declared or wrapped here.
            throw rethrow(thrown);
        }
    }

    /**
     * Sets only fadeOutTicks; the templates stay null and the other two timings come from their
     * field initializers.
     */
    public TitleMessage() {
        fadeOutTicks = defaultFadeOut;
    }

    // Decrypts the encoded string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with 0x27 and a fixed constant to form the key; index and
        // seed must be passed as the pair that matches the stored ciphertext, otherwise decryption
        // typically fails with BadPaddingException or yields garbled text.
        long key = seed ^ 0x27L ^ 0xa5935a73e2efa43bL;
        // After the first successful decryption of an index, later calls return the cached string
        // without building a cipher at all.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (62 + 7), (byte) (68 + 15),
                        (byte) (45 + 2), (byte) (65 + 2), 66, (byte) (5 + 62), 47, (byte) (56 + 24), (byte) (74 + 1),
                        (byte) (29 + 38), (byte) (23 + 60), (byte) (30 + 23), (byte) (43 + 37), (byte) (31 + 66),
                        (byte) (62 + 38), (byte) (42 + 58), (byte) (67 + 38), (byte) (10 + 100), (byte) (69 + 34)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (48 + 21), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a fixed decoded message.
                throw new RuntimeException(StringDecoder7.A("\u0192\u019f\u019e\u0161\u01a1\u019d\u0198\u01a1\u01ac\u019b\u0168\u01a6\u01aa\u01a3\u01a6\u01ac\u016e\u04f7\u04f3\u04ea\u0505\u04ff\u04f9\u04fe\u050a\u04db\u0507",
                        (byte) 88, 65));
            }
            // Same big-endian key layout as in initTitleStrings: byte 0 from the top eight bits,
            // byte i from shifting left by 8 * i and then right by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Same mode, key type and IV as initTitleStrings, so the two differ only in the seed
            // that feeds the key.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding happens before decryption and the plaintext bytes are read as UTF-8;
            // malformed Base64 in a slot makes the decoder throw IllegalArgumentException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is looked up by fixed name and descriptor and then adapted with asType to
            // the requested type, which CallLinkage.site compares against the type it passed in;
            // name is used only in the failure message.
            return new MutableCallSite(lookup.findStatic(TitleMessage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04ea\u050c\u050e\u04ee\u0512\u0531\u0529\u053f\u052b\u04fa\u0538\u052e\u053c\u0536\u04ff\u0524\u0546\u0545\u053d\u0543\u053d\u0512",
                    (byte) 6, 69), TitleMessage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException carrying the site name, its method type
            // and the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u0453\u044f\u0446\u0461\u045b\u0455\u045a\u0466\u0437\u0463\u00e0",
                    (byte) 6, 65) + name + StringDecoder7.E("\u04fc", (byte) 6, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Returns Component2.fallback unless both the title key and the subtitle key exist under base;
     * otherwise reads both templates, each with a decoded default, passes them through
     * TextFormatter.stripCodesAmpersand, and overrides each timing only when its own key exists.
     * For example, if only the stay key is present, fadeInTicks and fadeOutTicks keep their
     * defaults while stayTicks takes the configured integer.
     */
    public static TitleMessage create(String base, Client reader) {
        // Keys are formed by plain string concatenation, so base must already end with whatever
        // separator the Client's key paths use.
        if (!reader.hasKey(base + decryptText2(titleCheckIndex, titleCheckKey ^ titleCheckMask))
                || !reader.hasKey(base + decryptText3(subtitleCheckIndex, subtitleCheckKey ^ subtitleCheckMask))) {
            return Component2.fallback;
        }

        TitleMessage msg = new TitleMessage();
        msg.titleTemplate = TextFormatter.stripCodesAmpersand(
                reader.readString(base + decryptText4(titleReadIndex, titleReadKey ^ titleReadMask),
                        decryptText5(titleDefaultIndex, titleDefaultKey)));
        msg.subtitleTemplate = TextFormatter.stripCodesAmpersand(
                reader.readString(base + decryptText6(subtitleReadIndex & subtitleReadIndexMask, subtitleReadKey),
                        decryptText7(subtitleDefaultIndex, subtitleDefaultKey ^ subtitleDefaultMask)));
        // Each timing has its own existence check and read call site, so a missing key leaves the
        // default in place instead of calling readInt for a value that is absent.
        if (reader.hasKey(base + decryptText8(fadeInCheckIndex, fadeInCheckKey ^ fadeInCheckMask))) {
            msg.fadeInTicks = reader.readInt(base + decryptText9(fadeInReadIndex, fadeInReadKey));
        }
        if (reader.hasKey(base + decryptText10(stayCheckIndex & stayCheckIndexMask, stayCheckKey))) {
            msg.stayTicks = reader.readInt(base + decryptText11(stayReadIndex, stayReadKey));
        }
        if (reader.hasKey(base + decryptText12(fadeOutCheckIndex, fadeOutCheckKey ^ fadeOutCheckMask))) {
            msg.fadeOutTicks = reader.readInt(base + decryptText13(fadeOutReadIndex, fadeOutReadKey));
        }
        return msg;
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown without wrapping
     * even when it is checked; the RuntimeException return type lets callers write throw
     * rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Caches, per slot, either the linked object or the LinkageError that linking produced, so
     * later calls repeat the same outcome instead of linking again. Slot 1 holds the bootstrap
     * MethodHandle; slots 0 and 2 to 14 hold the CallSite for decryptText0 through decryptText13.
     */
    private static final class CallLinkage {
        /**
         * Fifteen slots, matching indices 0 to 14 used by bootstrapHandle and the decryptText
         * methods.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        /**
         * Non-null exactly when linking failed, in which case value is null.
         */
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, so when two threads race the first
         * stored entry wins, and the re-read makes both return that same entry.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way
         * instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name and type, then checks it returned a CallSite whose
         * target has exactly the requested type, args[2]; Errors pass through unchanged and any
         * other throwable, including the two checks here, becomes a BootstrapMethodError, which
         * the decryptText methods then cache as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure onto a LinkageError: a cause that already is one is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become the like-named errors and anything else
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError with the same message and that exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked-cast throw as rethrow, letting the decryptText methods pass on whatever
         * the call site target throws, including checked cipher exceptions from a, without
         * wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves c once with the exact bootstrapType signature and stores the handle or the failure
     * in slot 1; a ReflectiveOperationException is first mapped through failure, while a
     * LinkageError is stored as thrown.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(TitleMessage.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(exception));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Serves the title placeholder for display. Links slot 0 on first use, then invokes the call
     * site target with exactly (int, long) returning String; a LinkageError from linking is cached
     * and rethrown by get on this and every later call.
     */
    private static String decryptText0(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        String result;
        try {
            // invokeExact needs the target type to match (int, long) String exactly, which
            // siteType supplies at link time and site verifies; a cached link failure is rethrown
            // by get before the cast.
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the subtitle placeholder for display, linking slot 2 the same way as decryptText0.
     */
    private static String decryptText1(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the suffix create checks for the title key, using slot 3.
     */
    private static String decryptText2(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the suffix create checks for the subtitle key, using slot 4.
     */
    private static String decryptText3(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the suffix create reads the title template from, using slot 5.
     */
    private static String decryptText4(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the default title template create falls back to when the key has no string, using
     * slot 6.
     */
    private static String decryptText5(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the suffix create reads the subtitle template from, using slot 7.
     */
    private static String decryptText6(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E8C", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the default subtitle template create falls back to, using slot 8.
     */
    private static String decryptText7(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E8F", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the fade-in existence check in create, using slot 9.
     */
    private static String decryptText8(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the fade-in read key in create, using slot 10; it runs only after decryptText8's key
     * was found.
     */
    private static String decryptText9(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the stay existence check in create, using slot 11.
     */
    private static String decryptText10(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the stay read key in create, using slot 12.
     */
    private static String decryptText11(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E9B", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the fade-out existence check in create, using slot 13.
     */
    private static String decryptText12(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3E9E", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }
    /**
     * Serves the fade-out read key in create, using slot 14, the last slot in CallLinkage.cells.
     */
    private static String decryptText13(int encryptedValue, long cryptKey) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3EA1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        String result;
        try {
            result = (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedValue, cryptKey);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }

    /**
     * Must match c's parameter and return types exactly, because findStatic fails when the type
     * differs.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The (int, long) to String shape of every decryptText call; c adapts the target to it with
     * asType, and site rejects a linked target of any other type.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

}
