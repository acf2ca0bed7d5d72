/*
 * Builds per-prefix settings for a player session from a FileBackedStore, and on each update fills
 * two text templates with the player's name and sends them along with mode, retry and delay
 * values. Every configuration key, default and placeholder text sits as a Base64 ciphertext in a
 * fourteen-slot table that the static initializer fills once. Method a decrypts a slot on first
 * use and keeps the plaintext per slot. Callers never call a directly: each *Literal helper lazily
 * links a MutableCallSite through bootstrap method c, keeps it or its linkage error in a
 * CallSiteLinkage cell, and invokes its target with a slot index and key.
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
 * Its static state is shared by all instances and is built before any instance exists.
 * Per-instance state is just the two templates and three numbers that build sets and update reads.
 */
public class SessionBuilder {

    // Lookup indices and keys for the encrypted string table
    private static int primaryPlaceholderIndex;
    /**
     * At each call site every index is ANDed with its mask and every key is XORed with its mask
     * before reaching a. Every index mask here comes out as -1, so the AND leaves the index
     * unchanged.
     */
    private static int primaryPlaceholderIndexMask;
    private static long primaryPlaceholderKey;
    private static int secondaryPlaceholderIndex;
    private static int secondaryPlaceholderIndexMask;
    private static long secondaryPlaceholderKey;
    private static int enabledFlag;
    private static int disabledFlag;
    private static int firstCheckIndex;
    private static long firstCheckKey;
    private static long firstCheckKeyMask;
    private static int secondCheckIndex;
    private static long secondCheckKey;
    private static long secondCheckKeyMask;
    private static int primaryPathIndex;
    private static long primaryPathKey;
    private static int primaryDefaultIndex;
    private static long primaryDefaultKey;
    private static int secondaryPathIndex;
    private static int secondaryPathIndexMask;
    private static long secondaryPathKey;
    private static int secondaryDefaultIndex;
    private static long secondaryDefaultKey;
    private static long secondaryDefaultKeyMask;
    private static int modeCheckIndex;
    private static long modeCheckKey;
    private static long modeCheckKeyMask;
    private static int modePathIndex;
    private static long modePathKey;
    private static int retriesCheckIndex;
    private static int retriesCheckIndexMask;
    private static long retriesCheckKey;
    private static int retriesPathIndex;
    private static long retriesPathKey;
    private static long retriesPathKeyMask;
    private static int delayCheckIndex;
    private static int delayCheckIndexMask;
    private static long delayCheckKey;
    private static int delayPathIndex;
    private static int delayPathIndexMask;
    private static long delayPathKey;
    /**
     * Both sizes evaluate to 14 in the static block (Integer.reverse of 0x70000000 moves bits
     * 28–30 to bits 1–3), matching slots 0 to 13 that initEncodedStrings fills.
     */
    private static int decryptedCacheSize;
    private static int encodedStringsSize;
    /**
     * Set inside initEncodedStrings rather than here, then XORed with a constant there to form the
     * key bytes.
     */
    private static long keySeed;

    /**
     * Zero shifted either way is zero, so the default mode is 0.
     */
    private static int defaultMode = (0 >>> 172 | 0 << ~172 + 1) & ~0;
    /**
     * Integer.reverse of 0x78000000 moves bits 27–30 to bits 1–4, giving 30, which the constructor
     * copies into retries.
     */
    private static int defaultRetries = Integer.reverse(2013265920);
    /**
     * Assigned in the static block to 6, then copied into delay by the constructor.
     */
    private static int defaultDelay;

    private String primaryTemplate;
    private String secondaryTemplate;
    /**
     * Unlike retries and delay, this field takes its default in its initializer; build overwrites
     * it only when the mode key is present.
     */
    private int mode = defaultMode;
    private int retries;
    private int delay;

    /**
     * Holds the plaintext for each slot; a slot stays null until a first decrypts it, and is then
     * returned unchanged for that slot.
     */
    private static String[] decryptedCache;
    /**
     * Holds one Base64 ciphertext per slot, written once by initEncodedStrings and only read
     * afterwards.
     */
    private static String[] encodedStrings;

    static {
        // For an int, shift counts use only their low five bits, so >>> 91 acts as >>> 27 and <<
        // -91 as << 5. Together they rotate right by 27: 0x30000000 has bits 28 and 29 set, which
        // land on bits 1 and 2, giving 6.
        defaultDelay = (805306368 >>> 91 | 805306368 << -91) & ~0;
        // Integer.reverse(0) is 0, so the primary placeholder uses slot 0. The secondary one
        // rotates 2^25 right by 25 to land on slot 1.
        primaryPlaceholderIndex = Integer.reverse(0);
        primaryPlaceholderIndexMask = Integer.reverse(-1);
        primaryPlaceholderKey = Long.reverse(6011587282517055357L);
        secondaryPlaceholderIndex = (33554432 >>> 217 | 33554432 << ~217 + 1) & ~0;
        secondaryPlaceholderIndexMask = Integer.reverse(-1);
        secondaryPlaceholderKey = Long.reverse(6011587282517055357L);
        enabledFlag = 67108864 >>> 58 | 67108864 << -58;
        disabledFlag = 0 >>> 177 | 0 << -177;
        // Worked through the same way, the slots are: required checks 2 and 3, primary path 4 and
        // default 5, secondary path 6 and default 7, mode key 8 and 9, retries keys 10 and 11,
        // delay keys 12 and 13. For example, reversing 2^30 gives 2^1 = 2.
        firstCheckIndex = Integer.reverse(1073741824);
        firstCheckKey = Long.reverse(-617711368972314755L);
        firstCheckKeyMask = Long.reverse(-6629298651489370112L);
        secondCheckIndex = 805306368 >>> 188 | 805306368 << -188;
        secondCheckKey = Long.reverse(-617711368972314755L);
        secondCheckKeyMask = Long.reverse(-6629298651489370112L);
        primaryPathIndex = Integer.reverse(536870912);
        primaryPathKey = Long.reverse(6011587282517055357L);
        primaryDefaultIndex = Integer.reverse(-1610612736);
        primaryDefaultKey = Long.reverse(6011587282517055357L);
        secondaryPathIndex = Integer.reverse(1610612736);
        secondaryPathIndexMask = -1 >>> 93 | -1 << -93;
        secondaryPathKey = Long.reverse(6011587282517055357L);
        secondaryDefaultIndex = (112 >>> 132 | 112 << -132) & ~0;
        secondaryDefaultKey = Long.reverse(-617711368972314755L);
        secondaryDefaultKeyMask = Long.reverse(-6629298651489370112L);
        modeCheckIndex = Integer.reverse(268435456);
        modeCheckKey = Long.reverse(-617711368972314755L);
        modeCheckKeyMask = Long.reverse(-6629298651489370112L);
        modePathIndex = 36864 >>> 108 | 36864 << -108;
        modePathKey = Long.reverse(6011587282517055357L);
        retriesCheckIndex = Integer.reverse(1342177280);
        retriesCheckIndexMask = (-1 >>> 204 | -1 << -204) & ~0;
        retriesCheckKey = Long.reverse(6011587282517055357L);
        retriesPathIndex = (184549376 >>> 152 | 184549376 << ~152 + 1) & ~0;
        retriesPathKey = Long.reverse(-617711368972314755L);
        retriesPathKeyMask = Long.reverse(-6629298651489370112L);
        delayCheckIndex = Integer.reverse(805306368);
        delayCheckIndexMask = Integer.reverse(-1);
        delayCheckKey = Long.reverse(6011587282517055357L);
        delayPathIndex = Integer.reverse(-1342177280);
        delayPathIndexMask = Integer.reverse(-1);
        delayPathKey = Long.reverse(6011587282517055357L);
        decryptedCacheSize = Integer.reverse(1879048192);
        encodedStringsSize = Integer.reverse(1879048192);
        // Both arrays must exist before initEncodedStrings runs, because it writes straight into
        // encodedStrings; calling it earlier would fail on a null array.
        decryptedCache = new String[decryptedCacheSize];
        encodedStrings = new String[encodedStringsSize];
        initEncodedStrings();
    }

    /**
     * Target of every linked call site. It turns a slot index and a key into plaintext, decrypting
     * on first request and serving from decryptedCache afterwards. Checked crypto failures
     * propagate to the *Literal helper, which rethrows them unchanged.
     */
    private static String a(int code, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // Key material is the caller's key XORed with two constants; only these 64 bits feed the
        // key bytes below.
        long keyBits = key ^ 0x25L ^ 0x568e6943f39832b6L;
        // A cache hit skips all cipher work. The key is then ignored, so a later call for the same
        // slot returns the first result whatever key it passes.
        if (decryptedCache[code] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The cipher transformation and key-factory algorithm names are assembled from
                // byte arrays at run time and read as UTF-8.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (8 + 61), (byte) (62 + 21),
                        (byte) (30 + 17), 67, (byte) (8 + 58), (byte) (40 + 27), (byte) (5 + 42), (byte) (4 + 76),
                        (byte) (7 + 68), (byte) (47 + 20), (byte) (4 + 79), (byte) (13 + 40), (byte) (12 + 68),
                        (byte) (57 + 40), 100, (byte) (20 + 80), (byte) (36 + 69), (byte) (25 + 85), (byte) (67 + 36)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (7 + 61), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or provider becomes an unchecked RuntimeException, so the
                // call fails before any slot is cached.
                throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08c6\u08c2\u08b9\u08d4\u08ce\u08c8\u08cd\u08d9\u08aa\u08d6",
                        (byte) 66, 70));
            }
            // DES key: the long's 8 bytes, big-endian
            byte[] desBytes = new byte[8];
            // For kb = 0 the shift is 56, so desBytes[0] gets the top byte; for kb = 7 the shift
            // is 0 and the byte cast keeps only the low eight bits.
            for (int kb = 0; kb < 8; kb++)
                desBytes[kb] = (byte) (keyBits >>> ((7 - kb) * 8));
            // DESKeySpec takes these eight bytes as the key; the IV is a fresh array of eight zero
            // bytes on every initialization.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(desBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached. A padding or
            // block-size failure throws before the store, so the slot stays null and a later call
            // tries again.
            decryptedCache[code] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[code])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[code];
    }

    /**
     * New instances start with retries 30 and delay 6 from the static defaults, and mode 0 from
     * the field initializer. Templates stay null until build sets them.
     */
    public SessionBuilder() {
        retries = defaultRetries;
        delay = defaultDelay;
    }

    /**
     * Builds settings from keys formed by joining prefix with decrypted key names. When either
     * required key is missing it returns the shared AuthAction.emptySession instead of a new
     * instance. The order of checks means no template is read unless both required keys exist.
     */
    public static SessionBuilder build(String prefix, FileBackedStore cfg) {
        // Require both primary and secondary template keys
        if (!cfg.containsKey(prefix + firstCheckLiteral(firstCheckIndex, firstCheckKey ^ firstCheckKeyMask)))
            return AuthAction.emptySession;
        if (!cfg.containsKey(prefix + secondCheckLiteral(secondCheckIndex, secondCheckKey ^ secondCheckKeyMask)))
            return AuthAction.emptySession;

        SessionBuilder session = new SessionBuilder();
        // Each template is read with a decrypted fallback value and passed through
        // StringCipher.unescapeOther before it is stored.
        session.primaryTemplate = StringCipher
                .unescapeOther(cfg.getString(prefix + primaryPathLiteral(primaryPathIndex, primaryPathKey),
                        primaryDefaultLiteral(primaryDefaultIndex, primaryDefaultKey)));
        session.secondaryTemplate = StringCipher
                .unescapeOther(cfg.getString(
                        prefix + secondaryPathLiteral(secondaryPathIndex & secondaryPathIndexMask, secondaryPathKey),
                        secondaryDefaultLiteral(secondaryDefaultIndex, secondaryDefaultKey ^ secondaryDefaultKeyMask)));

        // Each override is read with getInt only after its own presence check. An absent key keeps
        // the default, so a store with just the two required keys yields mode 0, retries 30 and
        // delay 6.
        if (cfg.containsKey(prefix + modeCheckLiteral(modeCheckIndex, modeCheckKey ^ modeCheckKeyMask)))
            session.mode = cfg.getInt(prefix + modePathLiteral(modePathIndex, modePathKey));
        if (cfg.containsKey(prefix + retriesCheckLiteral(retriesCheckIndex & retriesCheckIndexMask, retriesCheckKey)))
            session.retries = cfg.getInt(prefix + retriesPathLiteral(retriesPathIndex, retriesPathKey ^ retriesPathKeyMask));
        if (cfg.containsKey(prefix + delayCheckLiteral(delayCheckIndex & delayCheckIndexMask, delayCheckKey)))
            session.delay = cfg.getInt(prefix + delayPathLiteral(delayPathIndex & delayPathIndexMask, delayPathKey));

        return session;
    }

    /**
     * enabledFlag evaluates to 1 (2^26 rotated right by 26) and disabledFlag to 0. The result is
     * therefore true exactly when both templates are non-null.
     */
    public boolean isEnabled() {
        return primaryTemplate != null && secondaryTemplate != null ? (enabledFlag & 1) != 0 : (disabledFlag & 1) != 0;
    }

    /**
     * Fills every slot of encodedStrings by calling StringDecoder7 helpers with literal arguments.
     * Any throwable is rethrown unchanged, and while the class is initializing that surfaces as an
     * initialization failure for the class.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = -4689666157294209297L;
            // Derives 64 key bits from keySeed and the same constant that a uses.
            long keyBits = keySeed ^ 0x568e6943f39832b6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (19 + 50),
                    (byte) (68 + 15), (byte) (9 + 38), 67, (byte) (51 + 15), (byte) (35 + 32), (byte) (27 + 20),
                    (byte) (14 + 66), (byte) (47 + 28), (byte) (14 + 53), (byte) (32 + 51), (byte) (18 + 35),
                    (byte) (36 + 44), (byte) (68 + 29), (byte) (24 + 76), (byte) (50 + 50), (byte) (20 + 85),
                    (byte) (49 + 61), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (5 + 78)},
                    StandardCharsets.UTF_8));
            byte[] desBytes = new byte[8];
            // Byte 0 is the top byte. For kb = 1, shifting left by 8 drops the top byte and >>> 56
            // then takes bits 48–55, so each pass isolates the next byte in big-endian order.
            desBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int kb = 1; kb < 8; kb++) {
                desBytes[kb] = (byte) (int) (keyBits << kb * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(desBytes)),
                    new IvParameterSpec(new byte[8]));
            // With variants set to 1 the loop runs once, taking case 0, which writes slots 0
            // through 13.
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u053d\u0521\u0520\u0533\u0507\u0504\u0509\u053d\u0542\u0542\u054e\u0515",
                                (byte) 17, 69);
                        encodedStrings[1] = StringDecoder7.B("\u0111\u00f5\u00f4\u0107\u00db\u00d8\u00dd\u0111\u0116\u0116\u0122\u00e9",
                                (byte) 17, 66);
                        encodedStrings[2] = StringDecoder7.E("\u053a\u0505\u0518\u054a\u0522\u0523\u0547\u0537\u0508\u0546\u051c\u0515",
                                (byte) 17, 69);
                        encodedStrings[3] = StringDecoder7.F("\u0533\u0543\u0538\u0538\u053e\u052c\u0548\u0505\u0529\u0540\u0525\u0542\u0529\u0505\u0543\u0529\u0544\u0526\u0540\u050b\u0510\u0559\u0520\u0521",
                                (byte) 17, 70);
                        encodedStrings[4] = StringDecoder7.F("\u053a\u0505\u0518\u054a\u0522\u0523\u0547\u0537\u0508\u0546\u051c\u0515",
                                (byte) 17, 70);
                        encodedStrings[5] = StringDecoder7.A("\u010c\u0114\u00eb\u00fb\u0111\u00f7\u00de\u0122\u00f7\u0122\u00df\u00e9",
                                (byte) 17, 65);
                        encodedStrings[6] = StringDecoder7.D("\u044e\u045e\u0453\u0453\u0459\u0447\u0463\u0420\u0444\u045b\u0440\u045d\u0444\u0420\u045e\u0444\u045f\u0441\u045b\u0426\u042b\u0474\u043b\u043c",
                                (byte) 17, 68);
                        encodedStrings[7] = StringDecoder7.C("\u0453\u045b\u0432\u0442\u0458\u043e\u0425\u0469\u043e\u0469\u0426\u0430",
                                (byte) 17, 67);
                        encodedStrings[8] = StringDecoder7.A("\u0106\u010a\u00db\u00fa\u00ff\u010c\u00f9\u00d7\u011b\u0117\u011d\u0124\u0119\u00f0\u0111\u00e5\u0120\u00e9\u0120\u0118\u0125\u0107\u00f4\u00f5",
                                (byte) 17, 65);
                        encodedStrings[9] = StringDecoder7.F("\u0532\u0536\u0507\u0526\u052b\u0538\u0525\u0503\u0547\u0543\u0549\u0550\u0545\u051c\u053d\u0511\u054c\u0515\u054c\u0544\u0551\u0533\u0520\u0521",
                                (byte) 17, 70);
                        encodedStrings[10] = StringDecoder7.C("\u044d\u0451\u0422\u0441\u0446\u0453\u0440\u041e\u0462\u045e\u0463\u0427\u042a\u043f\u044f\u043c\u044e\u0468\u044e\u0445\u042b\u044e\u043b\u043c",
                                (byte) 17, 67);
                        encodedStrings[11] = StringDecoder7.C("\u044d\u0451\u0422\u0441\u0446\u0453\u0440\u041e\u0462\u045e\u0463\u0427\u042a\u043f\u044f\u043c\u044e\u0468\u044e\u0445\u042b\u044e\u043b\u043c",
                                (byte) 17, 67);
                        encodedStrings[12] = StringDecoder7.F("\u0532\u0536\u0507\u0526\u052b\u0538\u0525\u0503\u0547\u0543\u0547\u050d\u050b\u0550\u0522\u0552\u0535\u054f\u0538\u0554\u0548\u0549\u0520\u0521",
                                (byte) 17, 70);
                        encodedStrings[13] = StringDecoder7.F("\u0532\u0536\u0507\u0526\u052b\u0538\u0525\u0503\u0547\u0543\u0547\u050d\u050b\u0550\u0522\u0552\u0535\u054f\u0538\u0554\u0548\u0549\u0520\u0521",
                                (byte) 17, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0515\u0542\u0510\u051a\u053b\u050a\u054c\u0541\u0521\u051b\u0526\u0548\u0504\u053c\u050a\u052d\u0532\u0530\u0512\u0535\u0516\u0559\u0520\u0521",
                                (byte) 17, 69);
                        encodedStrings[1] = StringDecoder7.D("\u0434\u0458\u045a\u044c\u0434\u043f\u0425\u0461\u044a\u045e\u044a\u0467\u046b\u0456\u0439\u0441\u044d\u042d\u043f\u0467\u0467\u044e\u043b\u043c",
                                (byte) 17, 68);
                        encodedStrings[2] = StringDecoder7.C("\u0419\u0439\u0454\u042c\u041e\u041d\u0422\u0454\u0439\u0463\u043d\u043e\u0443\u045b\u042c\u045a\u044e\u044d\u044e\u042c\u046b\u0464\u043b\u043c",
                                (byte) 17, 67);
                        encodedStrings[3] = StringDecoder7.B("\u0107\u0117\u010c\u010c\u0112\u0100\u011c\u00d9\u00fd\u0114\u00f8\u00e1\u00de\u0123\u0111\u012a\u00fb\u011b\u010d\u010a\u00ff\u011d\u00f4\u00f5",
                                (byte) 17, 66);
                        encodedStrings[4] = StringDecoder7.E("\u0531\u0528\u0515\u0545\u051d\u0546\u0541\u052d\u051e\u054c\u053e\u0531\u0526\u054c\u051e\u0550\u0524\u050e\u052a\u053a\u0523\u0559\u0520\u0521",
                                (byte) 17, 69);
                        encodedStrings[5] = StringDecoder7.B("\u00e8\u00f5\u00e4\u00cf\u00d4\u00ed\u010f\u010c\u00f4\u0119\u010e\u00e9",
                                (byte) 17, 66);
                        encodedStrings[6] = StringDecoder7.A("\u0107\u0117\u010c\u010c\u0112\u0100\u011c\u00d9\u00fd\u0114\u00f8\u011b\u0126\u0126\u0114\u011d\u00ff\u00e7\u012a\u0107\u00eb\u00f7\u00f4\u00f5",
                                (byte) 17, 65);
                        encodedStrings[7] = StringDecoder7.D("\u045f\u0451\u041b\u0457\u0433\u043f\u0445\u0436\u043d\u0420\u0426\u0430",
                                (byte) 17, 68);
                        encodedStrings[8] = StringDecoder7.C("\u044d\u0451\u0422\u0441\u0446\u0453\u0440\u041e\u0462\u045e\u0462\u046c\u043e\u046a\u043b\u0441\u0466\u0440\u045d\u0454\u0456\u0454\u0450\u046e\u0458\u044e\u0479\u0467\u046a\u0436\u0450\u047f",
                                (byte) 17, 67);
                        encodedStrings[9] = StringDecoder7.A("\u0106\u010a\u00db\u00fa\u00ff\u010c\u00f9\u00d7\u011b\u0117\u011a\u00dc\u00fc\u00ef\u00f2\u0102\u0115\u00fc\u0121\u00f6\u0116\u0124\u0130\u0102\u0100\u0134\u0126\u0132\u0106\u0128\u0130\u0108",
                                (byte) 17, 65);
                        encodedStrings[10] = StringDecoder7.F("\u0532\u0536\u0507\u0526\u052b\u0538\u0525\u0503\u0547\u0543\u0549\u054a\u0547\u0532\u0555\u0514\u053e\u0555\u0524\u0535\u0548\u054d\u055c\u054c\u0538\u0547\u052e\u053a\u0551\u0544\u055a\u0551",
                                (byte) 17, 70);
                        encodedStrings[11] = StringDecoder7.B("\u0106\u010a\u00db\u00fa\u00ff\u010c\u00f9\u00d7\u011b\u0117\u011b\u00ee\u00f3\u00f9\u0123\u0104\u0122\u00e5\u012d\u012a\u0119\u012d\u00f4\u00f5",
                                (byte) 17, 66);
                        encodedStrings[12] = StringDecoder7.D("\u044d\u0451\u0422\u0441\u0446\u0453\u0440\u041e\u0462\u045e\u0461\u043f\u0464\u0420\u043e\u0467\u0440\u044d\u0463\u044f\u0463\u0474\u044f\u0458\u046a\u0432\u0469\u047a\u0466\u0479\u0467\u047c",
                                (byte) 17, 68);
                        encodedStrings[13] = StringDecoder7.D("\u044d\u0451\u0422\u0441\u0446\u0453\u0440\u041e\u0462\u045e\u0464\u0461\u0442\u042c\u046f\u044f\u0444\u045c\u043f\u0440\u043e\u044f\u042f\u0448\u044e\u0430\u0479\u044f\u0433\u0434\u043a\u044b",
                                (byte) 17, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0514\u0545\u0513\u04fb\u054b\u0515\u0545\u0520\u0545\u050d\u052c\u0529\u050c\u0526\u0550\u0527\u0530\u0542\u0542\u0545\u0547\u0533\u0520\u0521",
                                (byte) 17, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u00e7\u00cd\u00da\u010f\u011c\u00f0\u010d\u0111\u00d8\u00e3\u00f0\u00ef\u0110\u0127\u0111\u00ff\u0125\u0117\u0125\u0109\u00ed\u00f7\u00f4\u00f5",
                                (byte) 17, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets checked exceptions leave this method without a throws clause; the throw
            // keyword keeps the compiler's flow analysis satisfied.
            throw rethrow(e);
        }
    }

    // Bootstrap: links each call site to the string decryption method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType converts a's handle to the requested type and throws if the two are
            // incompatible; that exception is caught below along with lookup failures.
            return new MutableCallSite(
                    lookup.findStatic(
                            SessionBuilder.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D(
                                            "\u0497\u04b9\u04bb\u049b\u04bf\u04de\u04d6\u04ec\u04d8\u04a7\u04e5\u04db\u04e9\u04e3\u04ac\u04d1\u04f3\u04f2\u04ea\u04f0\u04ea\u04bf",
                                            (byte) 62, 68),
                                    SessionBuilder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.D("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0837\u0833\u082a\u0845\u083f\u0839\u083e\u084a\u081b\u0847\u04c4",
                    (byte) 62, 68) + name + StringDecoder7.E("\u0534", (byte) 62, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Sends both templates, with this instance's mode, retries and delay, to the given online
     * session. It silently does nothing when the settings are disabled, the session is absent or
     * offline, or LoginSettings.current is inactive.
     */
    public void update(PlayerSession session) {
        // A zero or negative retries value, set from the store by build, disables sending just as
        // missing templates do.
        if (primaryTemplate == null || secondaryTemplate == null || retries <= 0)
            return; // disabled
        if (session == null || !session.isOnline() || !LoginSettings.current.isActive())
            return;
        String playerName = session.getName();
        // String.replace swaps every literal occurrence of the slot-0 placeholder, not just the
        // first. A template without the placeholder passes through unchanged.
        String p = primaryTemplate.replace(
                primaryPlaceholderLiteral(primaryPlaceholderIndex & primaryPlaceholderIndexMask, primaryPlaceholderKey),
                playerName);
        // The secondary template uses the slot-1 placeholder, so the two templates can mark the
        // player's name differently.
        String s = secondaryTemplate.replace(
                secondaryPlaceholderLiteral(secondaryPlaceholderIndex & secondaryPlaceholderIndexMask,
                        secondaryPlaceholderKey),
                playerName);
        session.sendPacket(p, s, mode, retries, delay);
    }

    /**
     * Generic unchecked throw: T is erased, so the cast does nothing at run time and any throwable
     * leaves unchanged. The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable _e) throws T {
        throw (T) _e;
    }

    /**
     * Slot-2 key name for build's first presence check, linked through cell 0. The first call
     * links the call site and keeps it; every later call reuses the kept site or rethrows the kept
     * error.
     */
    private static String firstCheckLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(0);
        if (c == null) {
            try {
                // The name string goes to the bootstrap, which only uses it in an error message.
                // The bootstrap handle comes from cell 1, so linking any literal may first link
                // that handle.
                c = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", literalType()), null);
            } catch (LinkageError e) {
                // A linkage failure is stored like a success, so every later call rethrows the
                // same error without trying to link again.
                c = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) String. The
            // String cast and the argument types here match literalType, and changing any of them
            // would throw WrongMethodTypeException.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            // Whatever a throws, including its checked crypto exceptions, leaves through pass
            // unchanged.
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Keeps a handle to bootstrap c in cell 1, shared by every *Literal helper, so c is looked up
     * at most once successfully.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage c = CallSiteLinkage.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(SessionBuilder.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError before it is
                // stored, so get can throw it without a throws clause.
                c = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e2) {
                c = CallSiteLinkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * Matches c's parameter list (Lookup, String, MethodType) returning Object; findStatic fails
     * if these differ.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class,
                String.class, MethodType.class });
    }

    /**
     * The call-site type for every literal: slot index as int, key as long, result as String.
     */
    private static MethodType literalType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Slot-3 key name for build's second required check, linked through cell 2.
     */
    private static String secondCheckLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-4 key name for the primary template path, linked through cell 3.
     */
    private static String primaryPathLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-5 fallback text used when the primary template key is missing, linked through cell 4.
     */
    private static String primaryDefaultLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-6 key name for the secondary template path, linked through cell 5.
     */
    private static String secondaryPathLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-7 fallback text for the secondary template, linked through cell 6.
     */
    private static String secondaryDefaultLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-8 key name whose presence lets build override mode, linked through cell 7.
     */
    private static String modeCheckLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e92", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-9 key name from which build reads mode with getInt, linked through cell 8.
     */
    private static String modePathLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e95", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-10 key name whose presence lets build override retries, linked through cell 9.
     */
    private static String retriesCheckLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(9);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e98", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-11 key name from which build reads retries, linked through cell 10.
     */
    private static String retriesPathLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(10);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e9b", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-12 key name whose presence lets build override delay, linked through cell 11.
     */
    private static String delayCheckLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(11);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e9e", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-13 key name from which build reads delay, linked through cell 12.
     */
    private static String delayPathLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(12);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ea1", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-0 placeholder that update replaces in the primary template, linked through cell 13. It
     * passes the same name string as firstCheckLiteral but owns its own cell and call site.
     */
    private static String primaryPlaceholderLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(13);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Slot-1 placeholder for the secondary template, linked through cell 14. It shares a name
     * string with secondCheckLiteral, which does not affect its target.
     */
    private static String secondaryPlaceholderLiteral(int code, long key) {
        CallSiteLinkage c = CallSiteLinkage.cells.get(14);
        if (c == null) {
            try {
                c = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", literalType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    /**
     * Immutable holder for one link result: either a value (a call site or method handle) or the
     * LinkageError that linking produced.
     */
    private static final class CallSiteLinkage {
        /**
         * Fifteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2–14 hold one call
         * site for each *Literal helper.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a result only if the cell is still empty and then returns whatever the cell
         * holds. When threads race, each of them ends up using the first result stored.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        /**
         * Throws the stored error rather than returning; the value is returned only when linking
         * succeeded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (value instanceof CallSite) {
                    // args[2] is the requested MethodType. A mismatch here would otherwise only
                    // appear later as a failed invokeExact.
                    if (!((CallSite) value).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return value;
                }
                // A non-CallSite result, a type mismatch or any other non-Error throwable becomes
                // a BootstrapMethodError. That is a LinkageError, so the *Literal helpers catch
                // and store it.
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
         * identity handle of the class in args[2], which converts it to that type. A bootstrap of
         * any other shape yields BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError. A cause that is
         * already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for
            // access, missing-method and missing-field failures.
            LinkageError _e = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                _e = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                _e = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                _e = new NoSuchFieldError(e.getMessage());
            }
            // The original exception, or its cause when it has one, becomes the cause of the new
            // error so the failure chain is kept.
            _e.initCause(e.getCause() == null ? e : e.getCause());
            return _e;
        }

        /**
         * Same erased-generic throw as rethrow: it lets the checked exceptions from invokeExact
         * leave the *Literal helpers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable _e) throws T {
            throw (T) _e;
        }
    }
}
