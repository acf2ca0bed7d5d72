/*
 * Creates a login data file when it is missing and records the chosen locale in the configuration.
 * Every folder name, key and content piece it needs is an entry in an encrypted string table. The
 * static initializer sizes the table and fills it, and each string helper then links a
 * MutableCallSite once through the bootstrap c. That call site targets a, which decrypts the entry
 * and caches it. Linkage keeps each linked handle or linking error in a shared array of cells, so
 * racing threads all see one result. prepareDirectory runs createLoginFile, creates a subfolder
 * and then hands off to LoginCaller.checkLogin.
 */
package com.prisarel.login;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginChecker {

    // Index and key arguments handed to the string call sites below.
    private static long contentPrefixSeedMask;
    private static int valueKeyIndex;
    private static long suffixSeedMask;
    private static int configNameIndex;
    private static int subfolderIndex = Integer.reverse(0);
    private static int contentSuffixIndex;
    /**
     * Set to 1 in the static block, so createLoginFile stores true under the flag key.
     */
    private static int flagValue;
    private static int encryptedStringCount;
    private static int messagePrefixIndex;
    private static int appendIndex;
    private static long messageSuffixSeed;
    private static long localeKeySeed;
    private static long messageSuffixSeedMask;
    private static int messageSuffixIndex;
    private static long suffixSeed;
    /**
     * Lazily filled cache parallel to encryptedStrings; a slot stays null until a decrypts it.
     */
    private static String[] decryptedStrings;
    private static long contentPrefixSeed;
    /**
     * Set to 1 in the static block, so prepareDirectory passes true to checkLogin.
     */
    private static int loginCheckFlag;
    private static long valueKeySeed;
    private static long contentSuffixSeed;
    private static int appendIndexMask;
    private static int folderIndex;
    private static int localeKeyIndex;
    private static long folderSeed;
    private static int localeKeyIndexMask;
    private static int contentPrefixIndex;
    private static long subfolderSeed = Long.reverse(-3526222034895068407L);
    private static long presenceKeySeed;
    private static long configNameSeed;
    private static long appendSeed;
    private static int presenceKeyIndex;
    private static int decryptedStringCount;
    private static long messagePrefixSeed;
    private static long flagKeySeed;
    private static int flagKeyIndex;
    private static long subfolderSeedMask = Long.reverse(-6917529027641081856L);
    private static int suffixIndex;
    /**
     * Base64 ciphertext per index, written by initStrings and read only by a on a cache miss.
     */
    private static String[] encryptedStrings;
    private static long stringSeed;

    static {
        // Rotates 1024 right by 202, which is 10 modulo 32: 1024 >>> 10 is 1, and 1024 << 22
        // overflows to 0, so the flag is 1.
        loginCheckFlag = (1024 >>> 202 | 1024 << ~202 + 1) & ~0;
        // Reversing bit 31 moves it to bit 0, so the folder name uses table index 1;
        // subfolderIndex above is index 0.
        folderIndex = Integer.reverse(Integer.MIN_VALUE);
        folderSeed = Long.reverse(8002993011173401353L);
        // 2^30 reversed is 2^1, so the config name uses index 2.
        configNameIndex = Integer.reverse(1073741824);
        configNameSeed = Long.reverse(8002993011173401353L);
        // 1572864 is 3·2^19 and the right rotation is 19 bits, so the presence key uses index 3;
        // the left half shifts out to 0.
        presenceKeyIndex = (1572864 >>> 211 | 1572864 << -211) & ~0;
        presenceKeySeed = Long.reverse(8002993011173401353L);
        // 2^29 reversed is 2^2, so the value key uses index 4.
        valueKeyIndex = Integer.reverse(536870912);
        valueKeySeed = Long.reverse(8002993011173401353L);
        // Bits 31 and 29 reversed become bits 0 and 2, giving index 5 for the suffix.
        suffixIndex = Integer.reverse(-1610612736);
        suffixSeed = Long.reverse(-3526222034895068407L);
        suffixSeedMask = Long.reverse(-6917529027641081856L);
        // 1536 is 3·2^9 and the rotation is 8 bits right, giving 6; the mask on the next line is
        // all ones, so the AND at the call keeps 6.
        appendIndex = (1536 >>> 232 | 1536 << ~232 + 1) & ~0;
        appendIndexMask = Integer.reverse(-1);
        appendSeed = Long.reverse(8002993011173401353L);
        // 939524096 is 7·2^27 shifted right 27, so the content prefix uses index 7.
        contentPrefixIndex = 939524096 >>> 27 | 939524096 << ~27 + 1;
        contentPrefixSeed = Long.reverse(-3526222034895068407L);
        contentPrefixSeedMask = Long.reverse(-6917529027641081856L);
        // 2^28 reversed is 2^3, so the content suffix uses index 8.
        contentSuffixIndex = Integer.reverse(268435456);
        contentSuffixSeed = Long.reverse(8002993011173401353L);
        // 0x20000001 rotated right 29 gives 1 from the top bit plus 8 from the low bit, so index
        // 9.
        messagePrefixIndex = (536870913 >>> 253 | 536870913 << -253) & ~0;
        messagePrefixSeed = Long.reverse(8002993011173401353L);
        // 5·2^24 rotated right 23 gives index 10 for the message suffix.
        messageSuffixIndex = (83886080 >>> 247 | 83886080 << ~247 + 1) & ~0;
        messageSuffixSeed = Long.reverse(-3526222034895068407L);
        messageSuffixSeedMask = Long.reverse(-6917529027641081856L);
        // 11·2^25 rotated right 25 gives index 11 for the flag key.
        flagKeyIndex = (369098752 >>> 249 | 369098752 << -249) & ~0;
        flagKeySeed = Long.reverse(8002993011173401353L);
        // Bit 31 reversed is 1, which makes the stored flag true.
        flagValue = Integer.reverse(Integer.MIN_VALUE);
        // A zero rotation leaves 12, and the mask on the next line rotates -1 to -1, so the locale
        // key uses index 12; indices 0 to 12 are each used exactly once.
        localeKeyIndex = (12 >>> 0 | 12 << ~0 + 1) & ~0;
        localeKeyIndexMask = -1 >>> 18 | -1 << ~18 + 1;
        localeKeySeed = Long.reverse(8002993011173401353L);
        // 436207616 is 0x1A000000; right by 25 gives 13, and the left half shifts out to 0, so the
        // cache holds 13 slots.
        decryptedStringCount = (436207616 >>> 185 | 436207616 << ~185 + 1) & ~0;
        // Bits 31, 29 and 28 reversed become bits 0, 2 and 3, which is 13, matching the cache
        // size.
        encryptedStringCount = Integer.reverse(-1342177280);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must run after both arrays exist, since initStrings writes into encryptedStrings.
        initStrings();
    }

    // Decrypts and caches the table entry at the given index; located by name from c.
    private static String a(int signature, long dynamicKey)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // Per-call key material; a hit in the cache below returns without using it, so only the
        // key given on the first call for an index ever matters.
        final long longKey = dynamicKey ^ 5L ^ 0xfb841af56d85992eL;

        // The check and the store are not atomic, so concurrent first calls may each decrypt the
        // same slot before one of them stores.
        if (decryptedStrings[signature] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                // Cipher engines are stateful, so a fresh one is made for each cache miss rather
                // than shared.
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (39 + 29), (byte) (2 + 67), (byte) (18 + 65),
                        (byte) (15 + 32), (byte) (31 + 36), (byte) (53 + 13), (byte) (41 + 26), (byte) (16 + 31),
                        (byte) (72 + 8), (byte) (54 + 21), (byte) (36 + 31), (byte) (51 + 32), (byte) (19 + 34),
                        (byte) (71 + 9), (byte) (35 + 62), (byte) (80 + 20), (byte) (66 + 34), 105, 110,
                        (byte) (37 + 66)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (16 + 53), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any failure to obtain either engine becomes an unchecked RuntimeException that
                // carries only a message, with no cause.
                throw new RuntimeException(StringDecoder7.B("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u046c\u0457\u0470\u0465\u0469\u0479\u046a\u0473\u046b",
                        (byte) 16, 66));
            }
            // Splits longKey into 8 bytes with the most significant first; for longKey
            // 0x0102030405060708 the key is {1,2,3,4,5,6,7,8}. The left shift by i*8 drops the
            // higher bytes and >>> 56 brings byte i down.
            final byte[] key = new byte[8];
            key[0] = (byte) (longKey >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (longKey << i * 8 >>> 56 & 0xFF);
            }
            // Uses a DES key spec and a fresh 8-byte IV; a wrong key surfaces from doFinal as a
            // BadPaddingException, which a declares.
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. A null
            // slot in encryptedStrings, or an index past 12, throws here.
            decryptedStrings[signature] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[signature])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[signature];
    }

    // Bootstrap for the string call sites; located by name from bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by the name and descriptor built here, then
            // adapts it with asType to the requested type. For the site helpers that type is
            // siteType, (int,long)String.
            return new MutableCallSite(lookup.findStatic(LoginChecker.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u011f\u0141\u0143\u0123\u0147\u0166\u015e\u0174\u0160\u012f\u016d\u0163\u0171\u016b\u0134\u0159\u017b\u017a\u0172\u0178\u0172\u0147",
                            (byte) 60, 65), LoginChecker.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Wraps any lookup or adaptation failure with a message naming the requested name and
            // type, keeping the original as the cause; name is used only here.
            throw new RuntimeException(StringDecoder7.A("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04c4\u04af\u04c8\u04bd\u04c1\u04d1\u04c2\u04cb\u04c3\u014b",
                    (byte) 60, 65) + name + StringDecoder7.D("\u04a3", (byte) 60, 68)
                    + type.toString(), ex);
        }
    }

    /**
     * Fills encryptedStrings before any string helper can run; it is called only from the static
     * initializer.
     */
    private static void initStrings() {
        try {
            stringSeed = -8014939146207753997L;
            long longKey = stringSeed ^ 0xfb841af56d85992eL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {68, (byte) (58 + 11), (byte) (55 + 28),
                    (byte) (34 + 13), (byte) (7 + 60), (byte) (47 + 19), (byte) (41 + 26), (byte) (20 + 27),
                    (byte) (47 + 33), (byte) (67 + 8), 67, (byte) (35 + 48), (byte) (24 + 29), (byte) (62 + 18),
                    (byte) (95 + 2), (byte) (2 + 98), (byte) (85 + 15), (byte) (27 + 78), (byte) (64 + 46),
                    (byte) (77 + 26)}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, (byte) (32 + 51)},
                    StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte) (longKey >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (longKey << i * 8 >>> 56 & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop runs once, with i equal to 0.
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                case 0:
                    // Slots 0 to 12 line up with the indices that the static block assigns to the
                    // thirteen string helpers.
                    encryptedStrings[0] = StringDecoder7.B("\u0109\u0152\u0128\u0152\u012f\u0148\u0116\u0154\u0149\u0119\u014a\u0121",
                            (byte) 45, 66);
                    encryptedStrings[1] = StringDecoder7.D("\u04a0\u049f\u048c\u0475\u049a\u04ac\u04ae\u04ab\u049a\u04aa\u04b2\u0480\u04a0\u048c\u04be\u04af\u0482\u04c4\u0483\u04a4\u0482\u04c8\u048f\u0490",
                            (byte) 45, 68);
                    encryptedStrings[2] = StringDecoder7.B("\u0120\u0130\u0145\u0146\u0156\u0138\u012e\u0112\u0148\u0112\u012d\u013a\u013a\u015c\u014e\u0131\u0130\u0161\u0155\u012e\u0153\u012f\u012c\u012d",
                            (byte) 45, 66);
                    encryptedStrings[3] = StringDecoder7.F("\u054a\u052d\u0530\u055f\u0565\u0525\u053a\u055b\u053e\u056c\u0537\u0535\u055c\u052c\u053e\u055f\u0566\u054f\u0526\u0545\u0556\u054f\u053c\u053d",
                            (byte) 45, 70);
                    encryptedStrings[4] = StringDecoder7.D("\u049d\u0480\u0483\u04b2\u04b8\u0478\u048d\u04ae\u0491\u04bf\u048a\u0488\u04af\u047f\u0491\u04b2\u04b9\u04a2\u0479\u0498\u04a9\u04a2\u048f\u0490",
                            (byte) 45, 68);
                    encryptedStrings[5] = StringDecoder7.D("\u04b1\u0483\u0469\u048e\u04af\u0485\u048f\u04a9\u047d\u048d\u049b\u0484",
                            (byte) 45, 68);
                    encryptedStrings[6] = StringDecoder7.A("\u014e\u0120\u0106\u012b\u014c\u0122\u012c\u0146\u011a\u012a\u0138\u0121",
                            (byte) 45, 65);
                    encryptedStrings[7] = StringDecoder7.D("\u0493\u0494\u0495\u0477\u0494\u0475\u0478\u049b\u049d\u0478\u0499\u04a1\u048d\u0499\u047b\u04a2\u04a2\u0495\u04b5\u04a4\u0498\u0481\u048b\u04ba\u048a\u049b\u04b9\u04c5\u04a6\u04a1\u04ab\u04bd\u04b6\u04d1\u04a1\u04d1\u0498\u04b4\u04b4\u04ad\u0494\u04de\u04af\u04a4",
                            (byte) 45, 68);
                    encryptedStrings[8] = StringDecoder7.A("\u014e\u0120\u0106\u012b\u014c\u0122\u012c\u0146\u011a\u012a\u0138\u0121",
                            (byte) 45, 65);
                    encryptedStrings[9] = StringDecoder7.A("\u010f\u0112\u0155\u010c\u0128\u0114\u014b\u014e\u0144\u0152\u0128\u0121",
                            (byte) 45, 65);
                    encryptedStrings[10] = StringDecoder7.D("\u04a9\u0490\u0485\u0499\u0470\u04b0\u04b7\u04bb\u0489\u047c\u04bf\u047d\u047f\u047a\u04a2\u04c4\u04ad\u04b0\u0483\u04b9\u04b1\u049e\u047d\u048c\u04bd\u04b9\u04c1\u04c1\u049d\u04c6\u04b2\u04af\u04c7\u04d2\u04a2\u048a\u04c2\u048c\u04cf\u04ae\u04dc\u04b1\u0496\u04a4",
                            (byte) 45, 68);
                    encryptedStrings[11] = StringDecoder7.D("\u048e\u04a8\u0476\u0475\u04b2\u0474\u0471\u04af\u04b8\u04a7\u04aa\u049b\u04b4\u04a1\u047d\u04b4\u0482\u0480\u0494\u04c7\u0489\u04b8\u048f\u0490",
                            (byte) 45, 68);
                    encryptedStrings[12] = StringDecoder7.B("\u0122\u010e\u0154\u0145\u013f\u0138\u014b\u0121\u014d\u0119\u0145\u0137\u0138\u012e\u0119\u0150\u0157\u0152\u012e\u0125\u012e\u0146\u0128\u0122\u0165\u016a\u013f\u013a\u013d\u016d\u012f\u013a",
                            (byte) 45, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("\u014b\u010d\u0134\u013d\u0129\u0133\u0140\u0154\u0149\u012d\u014e\u0121",
                            (byte) 45, 65);
                    encryptedStrings[1] = StringDecoder7.E("\u054d\u054c\u0539\u0522\u0547\u0559\u055b\u0558\u0547\u0557\u0561\u052b\u0540\u0560\u0548\u054e\u055b\u0572\u052d\u0550\u055e\u0565\u053c\u053d",
                            (byte) 45, 69);
                    encryptedStrings[2] = StringDecoder7.E("\u0530\u0540\u0555\u0556\u0566\u0548\u053e\u0522\u0558\u0522\u053d\u055f\u0562\u053e\u0522\u053c\u055a\u0546\u056e\u0533\u0530\u0575\u053c\u053d",
                            (byte) 45, 69);
                    encryptedStrings[3] = StringDecoder7.F("\u054a\u052d\u0530\u055f\u0565\u0525\u053a\u055b\u053e\u056c\u0535\u0528\u0547\u055e\u053d\u0539\u0528\u0546\u0566\u0527\u0569\u0570\u0556\u0542\u0553\u0550\u054a\u057d\u0576\u053d\u056e\u0575",
                            (byte) 45, 70);
                    encryptedStrings[4] = StringDecoder7.C("\u049d\u0480\u0483\u04b2\u04b8\u0478\u048d\u04ae\u0491\u04bf\u048a\u0491\u049c\u0479\u048c\u04bb\u047f\u0499\u04b0\u0485\u04bf\u04a7\u04b6\u0499\u04bf\u04ce\u04a8\u04c0\u04aa\u04be\u049e\u04b5",
                            (byte) 45, 67);
                    encryptedStrings[5] = StringDecoder7.C("\u0492\u04a6\u0498\u04a6\u04a2\u049b\u04a5\u04b9\u04be\u0487\u04a9\u0484",
                            (byte) 45, 67);
                    encryptedStrings[6] = StringDecoder7.E("\u055d\u0523\u0537\u0524\u0535\u0524\u0533\u0569\u0527\u0525\u0566\u0531",
                            (byte) 45, 69);
                    encryptedStrings[7] = StringDecoder7.B("\u0130\u0131\u0132\u0114\u0131\u0112\u0115\u0138\u013a\u0115\u0136\u013e\u012a\u0136\u0118\u013f\u013f\u0132\u0152\u0141\u0135\u011e\u0128\u0157\u0127\u0138\u0156\u0162\u0143\u013e\u0148\u015a\u0141\u0174\u014f\u0133\u0152\u0155\u0148\u0146\u0152\u0143\u017d\u0150\u0139\u014d\u0155\u016e\u0172\u0176\u0143\u0156\u016e\u014f\u014c\u014d",
                            (byte) 45, 66);
                    encryptedStrings[8] = StringDecoder7.E("\u051b\u051e\u0552\u0558\u0525\u0554\u0554\u0565\u0528\u0565\u0566\u0568\u0558\u0527\u0546\u054b\u0569\u053e\u054d\u054e\u0567\u053f\u053c\u053d",
                            (byte) 45, 69);
                    encryptedStrings[9] = StringDecoder7.F("\u0559\u055e\u055e\u0564\u0524\u0519\u0551\u0548\u053d\u0545\u0544\u0531",
                            (byte) 45, 70);
                    encryptedStrings[10] = StringDecoder7.A("\u0146\u012d\u0122\u0136\u010d\u014d\u0154\u0158\u0126\u0119\u015c\u011a\u011c\u0117\u013f\u0161\u014a\u014d\u0120\u0156\u014e\u013b\u011a\u0129\u015a\u0156\u015e\u015e\u013a\u0163\u014f\u014c\u0131\u012f\u012f\u013e\u015e\u0135\u012a\u016e\u0132\u0172\u0166\u0155\u013a\u013d\u0155\u014e\u015e\u013f\u0181\u014f\u0179\u014f\u014c\u014d",
                            (byte) 45, 65);
                    encryptedStrings[11] = StringDecoder7.C("\u048e\u04a8\u0476\u0475\u04b2\u0474\u0471\u04af\u04b8\u04a7\u04ab\u047b\u0479\u049d\u04ad\u04bf\u0484\u04bd\u04c5\u04a2\u0489\u04a2\u048f\u0490",
                            (byte) 45, 67);
                    encryptedStrings[12] = StringDecoder7.E("\u0532\u051e\u0564\u0555\u054f\u0548\u055b\u0531\u055d\u0529\u0555\u0547\u0548\u053e\u0529\u0560\u0567\u0562\u053e\u0535\u053e\u0550\u0570\u0561\u0549\u0548\u0539\u052f\u0567\u057e\u054e\u0538",
                            (byte) 45, 69);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.D("\u0483\u0470\u048a\u0477\u0494\u0472\u049c\u049c\u04ad\u04b7\u04aa\u048c\u0497\u0495\u04b6\u04bb\u04b7\u049f\u04be\u04c7\u04c7\u04b8\u048f\u0490",
                            (byte) 45, 68);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("\u055a\u0523\u052c\u0550\u0525\u0552\u0548\u0524\u0552\u055c\u052b\u0524\u0558\u055a\u052e\u0566\u053c\u053e\u0571\u055d\u056d\u054f\u053c\u053d",
                            (byte) 45, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows anything unchanged, including checked exceptions. Because this runs during
            // class initialization, a non-Error throwable reaches callers wrapped in
            // ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates the login file first, so the subfolder and the login check run even when the file
     * already existed.
     */
    public static boolean prepareDirectory(BitMaskConstants2 bitMaskConstants2) {
        final File folder = bitMaskConstants2.getDataDirectory();
        // Passing null as the locale makes createLoginFile go through its full fallback chain.
        createLoginFile(bitMaskConstants2, bitMaskConstants2.getLoginFile(), null);

        // The result of mkdirs is ignored, so an existing folder or a failed creation both fall
        // through to the check.
        new File(folder, siteSubfolder(subfolderIndex, subfolderSeed ^ subfolderSeedMask)).mkdirs();
        // loginCheckFlag is 1 here, so checkLogin always receives true.
        return LoginCaller.checkLogin(bitMaskConstants2, loginCheckFlag != 0);
    }

    public static void createLoginFile(
            BitMaskConstants2 bitMaskConstants2, FileDataStore fileDataStore, LocaleResolver snapshotLocale) {
        // Does nothing at all when the file already exists, so the configuration is never
        // rewritten for an existing file.
        if (!fileDataStore.exists()) {

            LocaleResolver defaultLocale = snapshotLocale;

            if (defaultLocale == null) {
                // Looks for the named folder beside the data directory, under the same parent; a
                // missing parent makes getParentFile return null, which File treats as no parent.
                File otherFolder = new File(bitMaskConstants2.getDataDirectory().getParentFile(),
                        siteFolderName(folderIndex, folderSeed));
                if (otherFolder.exists() && otherFolder.isDirectory()) {
                    FileDataStore foreignConfig = new FileDataStore(siteConfigName(configNameIndex,
                            configNameSeed), otherFolder);
                    // The language is read only when the presence key exists; a present key with a
                    // null value leaves defaultLocale null.
                    if (foreignConfig.containsKey(sitePresenceKey(presenceKeyIndex, presenceKeySeed))) {
                        String configuredLanguage = foreignConfig.getString(siteValueKey(valueKeyIndex, valueKeySeed));
                        if (configuredLanguage != null) {
                            // Appends the suffix only when it is absent, so a value that already
                            // ends with it is not doubled.
                            if (!configuredLanguage.endsWith(siteSuffix(suffixIndex, suffixSeed ^ suffixSeedMask))) {
                                configuredLanguage += siteAppend(appendIndex & appendIndexMask, appendSeed);
                            }
                            // A null from fromName leaves the next fallback in play.
                            defaultLocale = LocaleResolver.fromName(configuredLanguage);
                        }
                    }
                }
            }

            if (defaultLocale == null) {
                ConfigEntry configEntry = EncryptedStringTable2.loadConfig();
                if (null != configEntry) {
                    // Maps each listed ConfigEntry to its LocaleResolver; any constant not listed
                    // leaves defaultLocale null, and the plain-server default below then applies.
                    switch (configEntry) {
                        case DEFAULT_PLAYER:
                            defaultLocale = LocaleResolver.FOR_DEFAULT_PLAYER;
                            break;
                        case PLAIN_SERVER:
                            defaultLocale = LocaleResolver.FOR_PLAIN_SERVER;
                            break;
                        case PLAIN_STAFF:
                            defaultLocale = LocaleResolver.FOR_PLAIN_STAFF;
                            break;
                        case CUSTOM_SERVER:
                            defaultLocale = LocaleResolver.FOR_CUSTOM_SERVER;
                            break;
                        case CUSTOM_STAFF:
                            defaultLocale = LocaleResolver.FOR_CUSTOM_STAFF;
                            break;
                    }
                }
            }

            // Last fallback, so defaultLocale is non-null from here on and fileName and code can
            // be read safely.
            if (defaultLocale == null) {
                defaultLocale = LocaleResolver.FOR_PLAIN_SERVER;
            }

            // The file content is the decrypted prefix, then the locale's fileName, then the
            // decrypted suffix.
            boolean created = fileDataStore.createWithContent(
                    siteContentPrefix(contentPrefixIndex, contentPrefixSeed ^ contentPrefixSeedMask) +
                            defaultLocale.fileName +
                            siteContentSuffix(contentSuffixIndex, contentSuffixSeed));
            // Configuration is touched only when the file was actually created; a false result
            // skips both the log and the edit.
            if (created) {
                ErrorLogger.info(siteMessagePrefix(messagePrefixIndex, messagePrefixSeed) +
                        fileDataStore.getFile().getName() +
                        siteMessageSuffix(messageSuffixIndex, messageSuffixSeed ^ messageSuffixSeedMask));

                // The edits are staged in the session and persisted only by save, so both keys are
                // written together.
                SessionTracker session = bitMaskConstants2.getConfiguration().edit();
                session.putBoolean(siteFlagKey(flagKeyIndex, flagKeySeed), flagValue != 0);
                session.putString(siteLocaleKey(localeKeyIndex & localeKeyIndexMask, localeKeySeed), defaultLocale.code);
                session.save();
            }
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked throwable escapes without a
     * throws clause. It never returns; the return type exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    // Each string site links once through the bootstrap c and then calls a(index, key).
    private static String siteSubfolder(int index, long seed) {
        // Cell 0 holds this helper's call site; prepareDirectory calls it with index 0.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Calls bootstrapHandle first; a cached bootstrap failure is rethrown from there
                // as a LinkageError, caught below and stored in this cell as well.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // BootstrapMethodError is a LinkageError, so a failed bootstrap is cached and
                // every later call rethrows the same error without linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact match of (int,long)String, which the String cast and the
            // int and long arguments provide; the target is read on every call because a
            // MutableCallSite's target can change.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows the target's exceptions unwrapped, including the checked cryptography
            // exceptions from a.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c that every call site is linked with; it is looked up once and
     * then shared.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginChecker.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception to the matching LinkageError, so the cell
                // keeps only Error types.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameters exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Both the asType in c and the type check in Linkage.site compare against this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; createLoginFile passes folderIndex, which is 1.
     */
    private static String siteFolderName(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; it is passed configNameIndex, which is 2.
     */
    private static String siteConfigName(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; it is passed presenceKeyIndex, which is 3.
     */
    private static String sitePresenceKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; it is passed valueKeyIndex, which is 4.
     */
    private static String siteValueKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; it is passed suffixIndex, which is 5, and a key XORed with a mask.
     */
    private static String siteSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; it is passed 6 after the AND with the all-ones mask.
     */
    private static String siteAppend(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; it is passed contentPrefixIndex, which is 7.
     */
    private static String siteContentPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; it is passed contentSuffixIndex, which is 8.
     */
    private static String siteContentSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; it is passed messagePrefixIndex, which is 9.
     */
    private static String siteMessagePrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; it is passed messageSuffixIndex, which is 10.
     */
    private static String siteMessageSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; it is passed flagKeyIndex, which is 11.
     */
    private static String siteFlagKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; it is passed 12 after the mask.
     */
    private static String siteLocaleKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error from linking it, once per cell.
    private static final class Linkage {
        /**
         * Fourteen cells: 0 and 2 to 13 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first result stored in a cell wins; a thread that loses the race discards
            // its own result and returns the stored one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link is replayed by throwing the same error object on every use.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with the lookup, name and type, in that order, so
                // arguments[2] is the expected type.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a result that is not a CallSite, or whose target type differs from the
                // requested one; both rejections end up as a BootstrapMethodError below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any other failure, such as the RuntimeException from c, is wrapped so the
                // caller's LinkageError catch can see it.
                throw new BootstrapMethodError(thrown);
            }
        }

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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Reuses a LinkageError cause as it is, without wrapping it.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError and is then replaced by the more specific
            // error type; a NoSuchMethodException from findStatic becomes a NoSuchMethodError.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unchecked rethrow as sneakyThrow, used by the helpers to pass on whatever
            // the target threw.
            throw (T) thrown;
        }
    }

}
