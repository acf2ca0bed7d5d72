/*
 * Decides whether a joining player must authenticate and sends the login greeting, fetching each
 * setting key and text at run time through lazily linked method handles. The static initializer
 * builds constantTable, derives the int and long fields from it, sizes both string arrays and then
 * fills encodedStrings; the order matters because each step reads what the one before it wrote.
 * Each linkedTextN method links its call site once through bootstrapHandle and _2064707146, keeps
 * the result or the linkage error in a BootstrapCell slot, and then invokes it with an int and a
 * long. _1447554265 turns an encodedStrings slot into plain text with a cipher keyed from a long
 * seed, and caches that text in decodedStrings.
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

import org.bukkit.entity.Player;

/**
 * Implements LoginMarker3 through getId and the two player hooks. All other state is static and is
 * shared by every instance.
 */
public class LoginSessionGuard implements LoginMarker3 {

    /**
     * shouldRequireAuth compares this value with the configured mode, and a match skips the random
     * check.
     */
    static int serverIdFlag;
    static int offsetIntA;
    static int thresholdA;
    static int compareValue;
    static int randomBound;
    static int falseValue;
    static int zeroFlagA;
    /**
     * Every early exit in shouldRequireAuth returns defaultFlag != 0, so this one value decides
     * the outcome whenever a guard fails.
     */
    static int defaultFlag;
    static int cipherOffsetA;
    static int offsetIntB;
    static int shiftIntA;
    static int maskIntB;
    static int indexIntA;
    /**
     * Sets the length of decodedStrings in the static block.
     */
    static int cacheSize;
    /**
     * Sets the length of encodedStrings, so every constantTable index written in
     * initEncryptedStrings must stay below it.
     */
    static int cacheIndex;
    /**
     * seedLongA, maskLongD and seedLongC are bit reversals of the same literal, and maskLongC,
     * maskLongB and maskLongE share another; the callers XOR them in pairs before passing them on.
     */
    static long seedLongA;
    static long maskLongC;
    static long maskLongD;
    static long maskLongB;
    static long seedLongB;
    static long keyLongC;
    static int[] constantTable;
    final int id;
    /**
     * Cache of plain text, indexed like encodedStrings; a null slot means the text has not been
     * produced yet.
     */
    static String[] decodedStrings;
    static int keyIntA;
    static long keyLongB;
    static long seedLongC;
    static long maskLongE;
    /**
     * Base64 text that _1447554265 runs through the cipher; initEncryptedStrings fills it.
     */
    static String[] encodedStrings;
    /**
     * Seed for the key used in initEncryptedStrings; it is XORed with the same constant that
     * _1447554265 applies to its own seed.
     */
    static long stringKeySeed;

    static {
        // Must run first, because every field below is computed from constantTable.
        initConstants();
        // The form x >>> n | x << -n rotates right by n, since Java uses only the low five bits of
        // an int shift count, which makes -n act as 32 - n; the trailing & constantTable[2] then
        // masks the rotated value.
        serverIdFlag = (constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1])
                & constantTable[2];

        keyIntA = Integer.reverse(constantTable[3]);
        keyLongB = Long.reverse(8449004915345708972L);
        // A rotate in which the left shift count is built from the table as (n ^ constantTable[2])
        // + constantTable[6] rather than -n; Java still keeps only the low five bits of that
        // count.
        offsetIntA = (constantTable[4]
                >>> constantTable[5] | constantTable[4] << (constantTable[5] ^ constantTable[2]) + constantTable[6]);
        seedLongC = Long.reverse(6143161906132015020L);
        maskLongE = Long.reverse(2305843009213693952L);
        thresholdA = Integer.reverse(constantTable[2]);
        compareValue = Integer.reverse(constantTable[2]);
        randomBound = (constantTable[7]
                >>> constantTable[8] | constantTable[7] << (constantTable[8] ^ constantTable[2]) + constantTable[6])
                & constantTable[2];
        falseValue = Integer.reverse(Integer.MIN_VALUE);
        zeroFlagA = Integer.reverse(constantTable[3]);

        defaultFlag = (constantTable[3]
                >>> constantTable[9] | constantTable[3] << -constantTable[9]) & constantTable[2];
        cipherOffsetA = Integer.reverse(constantTable[10]);
        seedLongA = Long.reverse(6143161906132015020L);
        maskLongC = Long.reverse(2305843009213693952L);
        offsetIntB = (constantTable[11]
                >>> constantTable[12] | constantTable[11] << -constantTable[12]);

        maskLongD = Long.reverse(6143161906132015020L);
        maskLongB = Long.reverse(2305843009213693952L);
        shiftIntA = (constantTable[13]
                >>> constantTable[14] | constantTable[13] << -constantTable[14]);
        maskIntB = (constantTable[2]
                >>> constantTable[15] | constantTable[2] << -constantTable[15]) & constantTable[2];
        seedLongB = Long.reverse(8449004915345708972L);
        indexIntA = Integer.reverse(constantTable[16]);
        keyLongC = Long.reverse(8449004915345708972L);
        cacheSize = (constantTable[17]
                >>> constantTable[18] | constantTable[17] << -constantTable[18]) & constantTable[2];

        cacheIndex = (constantTable[19]
                >>> constantTable[20] | constantTable[19] << (constantTable[20] ^ constantTable[2]) + constantTable[6])
                & constantTable[2];

        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encodedStrings and _1447554265 later reads both.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[cacheIndex];
        initEncryptedStrings();
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Fills the 27 entries from bit expressions and from the lengths of StringDecoder7 results.
     * The static block and the key-building loops read these entries by index, so moving or
     * resizing one changes every value derived from it.
     */
    static void initConstants() {
        constantTable = new int[27];
        constantTable[0] = -(~0x131 & 0x617b) & (~0x896 & 0x268df);
        constantTable[1] = StringDecoder7.B("\u0187\u0188\u0189", (byte) 116, 66).length()
                ^ (0x67 ^ 0x75);
        constantTable[2] = -StringDecoder7.C("\u0531", (byte) 116, 67).length();
        constantTable[3] = ((0xfc ^ 0xc0) & ~(0x85 ^ 0xb9));
        constantTable[4] = ~0x4023 & 0x4123;
        constantTable[5] = (0x23 ^ 0x4b);
        constantTable[6] = StringDecoder7.F("\u0550", (byte) 116, 70).length();
        constantTable[7] = ((0x52 ^ 0x4b));
        constantTable[8] = (0x20 ^ 0x1e);
        constantTable[9] = (0xb2 ^ 0xbc ^ (0xa1 ^ 0x84));
        constantTable[10] = ~0x131a & 0x4000131a;
        constantTable[11] = -(~0x61e4 & 0x77ee) & (~0x40c6 & 0x6056cf);
        constantTable[12] = (0x1d ^ 0x7a ^ (0xbe ^ 0xac));
        constantTable[13] = -(~0x4401 & 0x6c7d) & (~0x180 & 0x69fb);
        constantTable[14] = (0x42 ^ 0x12 ^ (0xec ^ 0xb0));
        constantTable[15] = 76 + 65 - 18 + 14 + (0x38 ^ 0x73) - (0x61 ^ 0x5f)
                + StringDecoder7.B("\u0187", (byte) 116, 66).length();
        constantTable[16] = -(~0x589 & 0x60000589);
        constantTable[17] = -(~0x4211 & 0x73b3) & (~0xc08 & 0x3003da9);
        constantTable[18] = 34 + 61 - -41 + 111;
        constantTable[19] = ~0x15d & 0x615d;
        constantTable[20] = (0x8c ^ 0xa0);
        constantTable[21] = (0x9a ^ 0x92);
        constantTable[22] = (2 ^ 0x3a);
        constantTable[23] = StringDecoder7.C("\u0531\u0532", (byte) 116, 67).length();
        constantTable[24] = StringDecoder7.B("\u0187\u0188\u0189", (byte) 116, 66).length();
        constantTable[25] = ((0x46) ^ 0x7 ^ (0x51 ^ 0x14));
        constantTable[26] = ((0xba ^ 0xbd)) ^ StringDecoder7.A("\u0187\u0188", (byte) 116, 65).length();

    }

    // decrypts and caches the string at the given slot
    private static String _1447554265(int cacheIdx, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with a fixed constant before it becomes key material, so
        // callers never pass the raw key.
        seed ^= 0x4 ^ 0x1878796e33954f99L;
        // The key is built and the cipher run only on the first request for a slot. If doFinal
        // throws, the slot stays null and the next call tries again.
        if (decodedStrings[cacheIdx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B(
                        "\u0137\u0139\u0148\u0125\u013a\u013a\u013c\u0129\u014b\u0147\u0140\u0151\u0134\u0150\u0162\u0166\u0167\u016d\u0173\u016d",
                        (byte) 58, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u053a\u053c\u054b",
                        (byte) 58, 69));
            } catch (Exception e) {
                // A missing cipher or key-factory algorithm becomes an unchecked exception, so
                // callers only handle the failures declared in the throws clause.
                throw new RuntimeException(StringDecoder7.D(
                        "\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u0829\u082f\u0809\u082a\u081b\u080d\u0840\u0840\u0831\u0818\u0827\u0840",
                        (byte) 58, 68));
            }
            // The key array has constantTable[21] bytes. Byte 0 takes the high bits of seed from
            // shifting right by constantTable[22].
            byte[] keyBytes = new byte[constantTable[21]];
            keyBytes[constantTable[3]] = (byte) (seed >>> constantTable[22]);
            for (int i = constantTable[6]; i < constantTable[21]; i++) {
                // Each later byte shifts seed left by i * constantTable[21] before the same right
                // shift, so byte i takes the next slice of seed. Java keeps only the low six bits
                // of a long shift count, which bounds how far these slices reach.
                keyBytes[i] = (byte) ((seed << i * constantTable[21]) >>> constantTable[22]);
            }
            // The mode comes from constantTable[23]. The IV is a fresh array of constantTable[21]
            // bytes, so the same seed always yields the same key and output.
            cipher.init(constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constantTable[21]]));
            // Base64-decodes the stored text, runs it through the cipher and reads the bytes as
            // UTF-8 before caching them.
            decodedStrings[cacheIdx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cacheIdx])),
                    StandardCharsets.UTF_8);

        }
        return decodedStrings[cacheIdx];
    }

    // bootstrap method, looked up by name in bootstrapHandle()
    static Object _2064707146(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSessionGuard.class,
                            StringDecoder7.A("\u010c\u0111\u0115\u0116\u011a\u0119\u011a\u011a\u0119\u011e\u011e",
                                    (byte) 48, 65),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("\u0514\u0536\u0538\u0518\u053c\u055b\u0553\u0569\u0555\u0524\u0562\u0558\u0566\u0560\u0529\u054e\u0570\u056f\u0567\u056d\u0567\u053c",
                                                    (byte) 48, 69),
                                    LoginSessionGuard.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The error message appends the requested name and type, and the original exception
            // stays attached as the cause.
            throw new RuntimeException(StringDecoder7.C("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u080b\u0811\u07eb\u080c\u07fd\u07ef\u0822\u0822\u0813\u07fa\u0809\u0822\u049c",
                            (byte) 48, 67) + name + StringDecoder7.D("\u047f", (byte) 48, 68)
                    + methodType.toString(), e);
        }
    }

    static void initEncryptedStrings() {
        try {
            // The key derivation below mirrors _1447554265, so both paths produce the same key
            // from the same seed.
            stringKeySeed = 3885389547431199402L;
            long seed = (stringKeySeed ^ 0x1878796e33954f99L);
            Cipher cipher = Cipher
                    .getInstance(StringDecoder7.D("\u041a\u041c\u042b\u0408\u041d\u041d\u041f\u040c\u042e\u042a\u0423\u0434\u0417\u0433\u0445\u0449\u044a\u0450\u0456\u0450",
                            (byte) 11, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance(StringDecoder7.D("\u041a\u041c\u042b", (byte) 11, 68));
            byte[] keyBytes = new byte[constantTable[21]];
            keyBytes[constantTable[3]] = (byte) (seed >>> constantTable[22]);
            // The loop rebuilds the key bytes the same way _1447554265 does; the length check
            // inside can end initialization before the cipher is set up.
            for (int i = constantTable[6]; i < constantTable[21]; i++) {
                keyBytes[i] = (byte) ((seed << i * constantTable[21]) >>> constantTable[22]);
                if (StringDecoder7.B("\u00b5\u00b6\u00b7", (byte) 11, 66).length()
                        != StringDecoder7.D("\u03f6\u03f7\u03f8", (byte) 11, 68).length()) {
                    return;
                }
            }
            cipher.init(constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constantTable[21]]));
            // j runs from constantTable[3] up to constantTable[6], and the switch writes a
            // different set of encodedStrings slots for each j. A later case can overwrite a slot
            // that an earlier case filled.
            for (int i = (constantTable[6]), j = constantTable[3]; j < i; j++) {
                switch(j) {
                    case 2: {
                        encodedStrings[constantTable[3]] = StringDecoder7.B(
                                "\u00da\u00fa\u0109\u010e\u0112\u00ed\u00ea\u010f\u00e9\u00e4\u00f8\u00dd", (byte) 11, 66);
                        if (-StringDecoder7.F("\u04e7", (byte) 11, 70).length()
                                < -StringDecoder7.F("\u04e7", (byte) 11, 70).length()) {
                            return;
                        }
                        break;
                    }
                    // Fills six slots at the constantTable indices 3, 6, 23, 24, 25 and 26; each
                    // index must be below cacheIndex or the write throws
                    // ArrayIndexOutOfBoundsException.
                    case 1: {
                        encodedStrings[constantTable[3]] = StringDecoder7.D(
                                "\u0438\u0439\u041e\u0424\u0450\u0420\u0431\u0412\u0458\u0431\u0451\u042e\u042a\u041b\u042f\u042c\u043a\u041b\u045e\u043f\u0437\u043c\u0429\u042a", (byte) 11, 68);
                        encodedStrings[constantTable[6]] = StringDecoder7.A(
                                "\u0102\u0105\u010a\u00cc\u0103\u00e7\u00d0\u010d\u00ed\u010f\u0100\u0107\u0118\u011a\u0105\u00e7\u0116\u00ed\u010b\u011d\u011b\u0111\u00e8\u00e9", (byte) 11, 65);
                        encodedStrings[constantTable[23]] = StringDecoder7.F(
                                "\u0529\u052a\u050f\u0515\u0541\u0511\u0522\u0503\u0549\u0522\u0542\u0506\u054a\u052b\u054f\u0521\u054c\u0526\u0531\u0531\u054b\u052d\u051a\u051b", (byte) 11, 70);
                        encodedStrings[constantTable[24]] = StringDecoder7.C(
                                "\u044d\u0449\u040d\u0440\u040b\u0431\u043d\u0425\u0450\u044d\u0457\u041e", (byte) 11, 67);
                        encodedStrings[constantTable[25]] = StringDecoder7.D(
                                "\u0447\u040e\u040e\u0445\u040a\u040f\u0452\u0420\u0423\u0422\u0457\u041e", (byte) 11, 68);
                        encodedStrings[constantTable[26]] = StringDecoder7.F(
                                "\u0530\u0511\u0512\u0522\u050f\u053c\u053e\u0546\u0513\u0506\u051c\u0547\u0524\u0545\u0542\u0544\u053f\u054f\u052e\u0554\u051f\u051d\u051a\u051b", (byte) 11, 70);
                        if ((0x56 ^ 0x52) <= StringDecoder7.B("\u00b5\u00b6", (byte) 11, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 0: {
                        encodedStrings[constantTable[3]] = StringDecoder7.D(
                                "\u0438\u0439\u041e\u0424\u0450\u0420\u0431\u0412\u0458\u0431\u0451\u044a\u045a\u0416\u044d\u0437\u0435\u044e\u0434\u0442\u045c\u043c\u0429\u042a", (byte) 11, 68);
                        encodedStrings[constantTable[6]] = StringDecoder7.C(
                                "\u0443\u0446\u044b\u040d\u0444\u0428\u0411\u044e\u042e\u0450\u0439\u0419\u0417\u0436\u0450\u042d\u0454\u0457\u041d\u0461\u044e\u042c\u0429\u042a", (byte) 11, 67);
                        encodedStrings[constantTable[23]] = StringDecoder7.C(
                                "\u0438\u0439\u041e\u0424\u0450\u0420\u0431\u0412\u0458\u0431\u0451\u044a\u045a\u0416\u044d\u0437\u0435\u044e\u0434\u0442\u045c\u043c\u0429\u042a", (byte) 11, 67);
                        encodedStrings[constantTable[24]] = StringDecoder7.E(
                                "\u051a\u053d\u0518\u051c\u0533\u051c\u0543\u0512\u0543\u0524\u051a\u050f", (byte) 11, 69);
                        encodedStrings[constantTable[25]] = StringDecoder7.C(
                                "\u0447\u0428\u0443\u040e\u040d\u0421\u042a\u042a\u0433\u0450\u0421\u041e", (byte) 11, 67);
                        encodedStrings[constantTable[26]] = StringDecoder7.C(
                                "\u043f\u0420\u0421\u0431\u041e\u044b\u044d\u0455\u0422\u0415\u042c\u0417\u0430\u0459\u044f\u0450\u0430\u044f\u044d\u0420\u041d\u0462\u0429\u042a", (byte) 11, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[constantTable[3]] = StringDecoder7.E(
                                "\u052f\u052b\u0520\u053b\u0510\u053f\u0526\u0519\u0503\u0502\u0523\u0506\u051f\u0525\u053d\u050c\u0545\u0543\u054d\u052d\u053e\u0535\u052b\u0554\u052b\u0551\u0539\u0553\u055c\u053e\u051b\u0531", (byte) 11, 69);
                        break;
                    }
                }
                // Checked after each pass, so a zero length ends initialization partway and leaves
                // any remaining slots null.
                if (StringDecoder7.F("\u04e7\u04e8", (byte) 11, 70).length() == 0) {
                    return;
                }
            }
            if (StringDecoder7.F("\u04e7\u04e8\u04e9", (byte) 11, 70).length()
                    == ((0x31 ^ 0x3c) & ~(0x7e ^ 0x73))) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the cipher calls escape unwrapped, even though
            // this method declares none.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onPlayerLogin(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
        // The cast assumes the plugin is a LoginPluginImpl; any other nLogin implementation fails
        // here with ClassCastException.
        PluginCore data = ((LoginPluginImpl) plugin).getPluginSettings().getData();
        String s = ConstantTable.prepare(ByteCodec
                .format(data.getPrefixedValue(
                        linkedText2(cipherOffsetA,seedLongA ^ maskLongC)))
                .replace(
                        linkedText0(offsetIntB,maskLongD ^ maskLongB),
                        linkedText1(shiftIntA & maskIntB,seedLongB)));
        String prefixedValue = data.getPrefixedValue(linkedText3(indexIntA,keyLongC));
        // Null and empty are treated the same, and both fall back to the chat message.
        if (prefixedValue != null && !prefixedValue.isEmpty()) {
            TitleSender.of(player).sendPrefixed(s, ByteCodec.format(prefixedValue));
        } else {
            authPlayer.sendMessage(s);
        }
    }

    @Override
    public boolean shouldRequireAuth(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
        if (!Config2.option.isEnabled()) {
            return defaultFlag != 0;
        }
        if (!playerCache.isActive()) {
            return defaultFlag != 0;
        }
        UpdateSource pluginSettings = ((LoginPluginImpl) plugin).getPluginSettings();
        // The mode is compared with the value rotated from the table in the static block, not with
        // a literal.
        if (pluginSettings.getSettings().getMode() == serverIdFlag) {
            return defaultFlag != 0;
        }
        PluginCore data = pluginSettings.getData();
        String s = data.getPrefixedValue(linkedText4(keyIntA,keyLongB));
        if (s == null || s.isEmpty()) {
            return defaultFlag != 0;
        }
        // Falls back to thresholdA when parsing fails. As a worked case, with a bound of 100 and a
        // parsed value of 30, draws 0 through 29 give true and 30 through 99 give false. A parsed
        // value at or below 0 makes every draw false, because nextInt never returns a negative
        // number, and a value at or above the bound makes every draw true.
        int parseInteger = IntMath.parseInteger(data.getPrefixedValue(linkedText5(offsetIntA,seedLongC ^ maskLongE))
                , thresholdA);
        // If the parsed value equals compareValue the result is true, because falseValue is 1.
        // Otherwise a draw from nextInt(randomBound) at or above the parsed value gives false,
        // because zeroFlagA is 0, and any other draw gives true. The & 1 turns the chosen int into
        // the boolean.
        return ((parseInteger == compareValue ? falseValue
                : KeyMixer.random().nextInt(randomBound) >= parseInteger ? zeroFlagA : falseValue) & 1) != 0;
    }

    /**
     * Only the id is per instance; everything else lives in static fields set when the class
     * loads.
     */
    public LoginSessionGuard(int id) {
        this.id = id;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked ones included, is thrown as is.
     * The RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0. On the first call it links a site with the name argument and the (int, long) ->
     * String type. A LinkageError is stored in the slot, so every later call rethrows the same
     * error instead of linking again.
     */
    private static String linkedText0(int data0, long data1) {
        BootstrapCell bootstrapCell = BootstrapCell.cells.get(0);
        if (bootstrapCell == null) {
            try {
                // keep uses compareAndSet, so if two threads race, the first cell stored wins and
                // both threads go on with that cell.
                bootstrapCell = BootstrapCell.keep(0,BootstrapCell.site(bootstrapHandle(),MethodHandles.lookup(),"88541522", textType()),null);
            } catch (LinkageError e) {
                bootstrapCell = BootstrapCell.keep(0,null, e);
            }
        }
        try {
            // invokeExact needs the exact call type (int, long) -> String; dropping the String
            // cast or widening an argument makes it throw WrongMethodTypeException.
            return (String) ((CallSite)bootstrapCell.get()).getTarget().invokeExact(data0, data1);
        } catch (Throwable throwable) {
            // Rethrows whatever the target throws, checked exceptions included, without wrapping
            // it.
            throw BootstrapCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the handle to _2064707146, which every linkedTextN method shares. A failed
     * lookup is turned into a LinkageError by failure and stored, so all links then fail the same
     * way.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapCell bootstrapCell = BootstrapCell.cells.get(1);
        if (bootstrapCell == null) {
            try {
                bootstrapCell = BootstrapCell.keep(1,MethodHandles.lookup().findStatic(LoginSessionGuard.class, "_2064707146", bootstrapType()),null);
            } catch (ReflectiveOperationException e) {
                bootstrapCell = BootstrapCell.keep(1,null, BootstrapCell.failure(e));
            } catch (LinkageError e) {
                bootstrapCell = BootstrapCell.keep(1,null,e);
            }
        }
        return (MethodHandle) bootstrapCell.get();
    }

    /**
     * Must match the parameters of _2064707146 exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] methodArgs = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, methodArgs);
    }

    /**
     * The type every linked site must have; site compares the target type against it.
     */
    private static MethodType textType() {
        Class<?>[] methodArgs = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, methodArgs);
    }

    /**
     * Same lazy linking as linkedText0, using slot 2 and its own name argument.
     */
    private static String linkedText1(int data0, long data1) {
        BootstrapCell bootstrapCell = BootstrapCell.cells.get(2);
        if (bootstrapCell == null) {
            try {
                bootstrapCell = BootstrapCell.keep(2,BootstrapCell.site(bootstrapHandle(),MethodHandles.lookup(),"-1314245639", textType()),null);
            } catch (LinkageError e) {
                bootstrapCell = BootstrapCell.keep(2,null,e);
            }
        }
        try {
            return (String) ((CallSite)bootstrapCell.get()).getTarget().invokeExact(data0, data1);
        } catch (Throwable throwable) {
            throw BootstrapCell.pass(throwable);
        }
    }

    /**
     * Same lazy linking, slot 3; onPlayerLogin uses it for the key of the message setting.
     */
    private static String linkedText2(int data0, long data1) {
        BootstrapCell bootstrapCell = BootstrapCell.cells.get(3);
        if (bootstrapCell == null) {
            try {
                bootstrapCell = BootstrapCell.keep(3,BootstrapCell.site(bootstrapHandle(),MethodHandles.lookup(),"1293340816", textType()),null);
            } catch (LinkageError e) {
                bootstrapCell = BootstrapCell.keep(3,null,e);
            }
        }
        try {
            return (String) ((CallSite)bootstrapCell.get()).getTarget().invokeExact(data0, data1);
        } catch (Throwable throwable) {
            throw BootstrapCell.pass(throwable);
        }
    }

    /**
     * Same lazy linking, slot 4; onPlayerLogin uses it for the key that chooses between
     * TitleSender and chat.
     */
    private static String linkedText3(int data0, long data1) {
        BootstrapCell bootstrapCell = BootstrapCell.cells.get(4);
        if (bootstrapCell == null) {
            try {
                bootstrapCell = BootstrapCell.keep(4,BootstrapCell.site(bootstrapHandle(),MethodHandles.lookup(),"755882316", textType()),null);
            } catch (LinkageError e) {
                bootstrapCell = BootstrapCell.keep(4,null,e);
            }
        }
        try {
            return (String) ((CallSite)bootstrapCell.get()).getTarget().invokeExact(data0, data1);
        } catch (Throwable throwable) {
            throw BootstrapCell.pass(throwable);
        }
    }

    /**
     * Same lazy linking, slot 5; shouldRequireAuth uses its result as the key whose absence
     * returns defaultFlag != 0.
     */
    private static String linkedText4(int data0, long data1) {
        BootstrapCell bootstrapCell = BootstrapCell.cells.get(5);
        if (bootstrapCell == null) {
            try {
                bootstrapCell = BootstrapCell.keep(5,BootstrapCell.site(bootstrapHandle(),MethodHandles.lookup(),"1665348529", textType()),null);
            } catch (LinkageError e) {
                bootstrapCell = BootstrapCell.keep(5,null,e);
            }
        }
        try {
            return (String) ((CallSite)bootstrapCell.get()).getTarget().invokeExact(data0, data1);
        } catch (Throwable throwable) {
            throw BootstrapCell.pass(throwable);
        }
    }

    /**
     * Same lazy linking, slot 6; shouldRequireAuth uses it for the key of the value it parses.
     */
    private static String linkedText5(int data0, long data1) {
        BootstrapCell bootstrapCell = BootstrapCell.cells.get(6);
        if (bootstrapCell == null) {
            try {
                bootstrapCell = BootstrapCell.keep(6,BootstrapCell.site(bootstrapHandle(),MethodHandles.lookup(),"-925000745", textType()),null);
            } catch (LinkageError e) {
                bootstrapCell = BootstrapCell.keep(6,null,e);
            }
        }
        try {
            return (String) ((CallSite)bootstrapCell.get()).getTarget().invokeExact(data0, data1);
        } catch (Throwable throwable) {
            throw BootstrapCell.pass(throwable);
        }
    }

    // holds the first linkage result (or its error) for each call site slot
    private static final class BootstrapCell {
        /**
         * Seven slots: 0 and 2 to 6 hold call sites, and 1 holds the bootstrap handle. A slot,
         * once set, is never replaced.
         */
        static final AtomicReferenceArray<BootstrapCell> cells = new AtomicReferenceArray<>(7);
        final Object value;
        /**
         * Only one of value and error is meaningful; get throws error when it is set.
         */
        final LinkageError error;

        BootstrapCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns the stored cell, not necessarily the one just made, so a caller that loses the
         * race still sees a consistent result.
         */
        static BootstrapCell keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new BootstrapCell(value, error));
            return cells.get(key);
        }

        /**
         * arguments[2] is the requested MethodType, as the callers pass lookup, name and type. A
         * result that is not a CallSite, or whose target type differs, is rejected. Errors pass
         * through, and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Demands a bootstrap whose first parameter is a Lookup and which has at least two
         * parameters. The result goes through identity of the Class in arguments[2], so a value of
         * the wrong type fails that invoke and becomes BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception kind maps to the
         * matching error, with IncompatibleClassChangeError as the default, and the cause is set
         * to the original cause or to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                Throwable cause = thrown.getCause() == null ? thrown : thrown.getCause();
                error.initCause(cause);
                return error;
            }
        }

        /**
         * Never returns; like rethrow, it lets a checked throwable escape, and the return type
         * exists so callers can write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
