/*
 * Handles a login-related command by checking who sent it and which authentication commands apply
 * to that sender's session, then redirecting to or listing those commands. execute rejects
 * non-player senders and already-authenticated players. It then collects each CommandInfo whose
 * lookup on the session is non-null and branches on how many it found: none, exactly one
 * (forwarded to that mode's command) or several (each rendered from a template line). All literal
 * text comes from the encryptedStrings table. Each decodeStringN call lazily links a
 * MutableCallSite, through CallSiteCache and bootstrap, to the method a, which decrypts one slot
 * and caches the plaintext in decryptedCache.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractCommand and overrides only execute; the many static int and long fields hold the
 * slot indices, masks and key halves used to fetch each piece of text from the string table.
 */
public class LocalizedCommandHandler extends AbstractCommand {

    private static int formatNameIndex;

    private static int loginFormatPrefixMask;

    private static long usageMiddleKey;

    private static long usageSuffixKey;

    private static int usageSuffixIndex;

    private static long modeArgKey;

    private static int badLineIndex;

    private static int invalidEntryIndex;

    private static int endSearchIndex;

    /**
     * Evaluates to 0: shifting 0 any way gives 0, and & ~0 keeps every bit.
     */
    private static int notPlayerArgCount = (0 >>> 98 | 0 << -98) & ~0;

    private static int registerFormatSuffixIndex;

    private static int defaultSuffixIndex;

    private static long startSearchKey;

    private static long startMarkerKey;

    private static int defaultPrefixIndex;

    private static int endMarkerIndex;

    private static int noModeArgIndex;

    private static int startSearchIndex;

    private static int prefixStart;

    private static int usagePrefixIndex;

    private static int usageArgIndex;

    private static int formatArgCount;

    private static long badLineKey;

    private static int registerArgCount;

    /**
     * Integer.reverse(0) is 0, so this starts at 0.
     */
    private static int authenticatedArgCount = Integer.reverse(0);

    private static long registerFormatPrefixKey;

    private static long registerFormatSuffixKeyMask;

    private static int startOffset;

    private static int suffixOffset;

    private static long invalidModeKey;

    private static int invalidModeIndex;

    private static int badLineSuffixIndex;

    /**
     * Per-slot plaintext cache filled by a; a null entry means that slot has not been decrypted
     * yet.
     */
    private static String[] decryptedCache;

    private static long defaultSuffixKey;

    private static int linesArgCount;

    private static long registerFormatMiddleKey;

    private static int copySourceStart;

    private static int keyNameIndex;

    private static long badLineSuffixKey;

    private static int minLineLength;

    private static long loginFormatPrefixKey;

    private static int badLineMiddleIndex;

    private static int defaultPrefixMask;

    private static int loginFormatSuffixIndex;

    private static int loginFormatSuffixMask;

    private static int modeArgStringIndex;

    private static long badLineMiddleKey;

    private static int registerFormatMiddleIndex;

    private static int extraArgCount;

    private static int minMarkerGap;

    private static long registerFormatMiddleKeyMask;

    private static long endSearchKey;

    private static int registerFormatPrefixIndex;

    private static int startSearchMask;

    private static long endSearchKeyMask;

    private static int formatCommandIndex;

    private static int noModeArgCount;

    private static long invalidEntryKey;

    private static long badLineSuffixKeyMask;

    private static long modeArgKeyMask;

    private static int singleModeIndex;

    private static int usagePrefixMask;

    /**
     * Key halves such as noModeKey and noModeKeyMask are XORed together at the call site, and only
     * the combined value reaches the decoder.
     */
    private static long noModeKeyMask;

    private static int decryptedCount;

    private static int copyTargetStart;

    private static long defaultPrefixKey;

    private static int modeArgIndex;

    private static int endMarkerMask;

    /**
     * Base64 text for each slot, written by initStrings and read by a when that slot is first
     * decrypted.
     */
    private static String[] encryptedStrings;

    private static int encryptedCount;

    private static long invalidEntryKeyMask;

    private static long registerFormatSuffixKey;

    private static long loginFormatSuffixKey;

    private static int prefixTrim;

    private static int startMarkerIndex;

    private static long defaultSuffixKeyMask;

    private static long usagePrefixKey;

    private static int usageArgCount;

    private static int firstModeIndex = Integer.reverse(0);

    private static int usageMiddleIndex;

    private static int noModeStringIndex;

    private static int loginFormatPrefixIndex;

    private static long startMarkerKeyMask;

    private static long noModeKey;

    private static long endMarkerKey;

    /**
     * Assigned in initStrings before its key is derived, and XORed there with the same constant
     * that a applies to each call key.
     */
    private static long stringKeySeed;

    // Constants are stored in obfuscated form; string slots index into the encrypted table below.
    static {
        // Expressions of the form x >>> n | x << -n, with ~n + 1 equal to -n, rotate x right by n
        // mod 32. Integer.reverse and Long.reverse flip bit order, so every value here is fixed
        // once, when the class loads.
        noModeArgCount = 64 >>> 6 | 64 << ~6 + 1;
        noModeArgIndex = Integer.reverse(0);
        noModeStringIndex = Integer.reverse(0);
        noModeKey = Long.reverse(2834856607660798860L);
        noModeKeyMask = Long.reverse(7205759403792793600L);
        singleModeIndex = 0 >>> 72 | 0 << ~72 + 1;
        registerArgCount = (256 >>> 200 | 256 << ~200 + 1) & ~0;
        usageArgCount = 64 >>> 70 | 64 << -70;
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = 2 >>> 129 | 2 << -129;
        usagePrefixMask = Integer.reverse(-1);
        usagePrefixKey = Long.reverse(4852469240722781068L);
        usageMiddleIndex = (524288 >>> 114 | 524288 << ~114 + 1) & ~0;
        usageMiddleKey = Long.reverse(4852469240722781068L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixKey = Long.reverse(4852469240722781068L);
        invalidModeIndex = 512 >>> 39 | 512 << ~39 + 1;
        invalidModeKey = Long.reverse(4852469240722781068L);
        extraArgCount = Integer.reverse(Integer.MIN_VALUE);
        modeArgIndex = 0 >>> 68 | 0 << -68;
        modeArgStringIndex = Integer.reverse(-1610612736);
        modeArgKey = Long.reverse(2834856607660798860L);
        modeArgKeyMask = Long.reverse(7205759403792793600L);
        copySourceStart = 0 >>> 251 | 0 << ~251 + 1;
        copyTargetStart = (4096 >>> 108 | 4096 << -108) & ~0;
        linesArgCount = Integer.reverse(0);
        minLineLength = Integer.reverse(-1073741824);
        startMarkerIndex = 96 >>> 132 | 96 << ~132 + 1;
        startMarkerKey = Long.reverse(2834856607660798860L);
        startMarkerKeyMask = Long.reverse(7205759403792793600L);
        endMarkerIndex = Integer.reverse(-536870912);
        endMarkerMask = -1 >>> 165 | -1 << ~165 + 1;
        endMarkerKey = Long.reverse(4852469240722781068L);
        startSearchIndex = (4194304 >>> 147 | 4194304 << ~147 + 1) & ~0;
        startSearchMask = -1 >>> 183 | -1 << -183;
        startSearchKey = Long.reverse(4852469240722781068L);
        startOffset = 268435456 >>> 28 | 268435456 << -28;
        endSearchIndex = (73728 >>> 141 | 73728 << ~141 + 1) & ~0;
        endSearchKey = Long.reverse(2834856607660798860L);
        endSearchKeyMask = Long.reverse(7205759403792793600L);
        minMarkerGap = 134217728 >>> 187 | 134217728 << -187;
        badLineIndex = Integer.reverse(1342177280);
        badLineKey = Long.reverse(4852469240722781068L);
        keyNameIndex = (0 >>> 55 | 0 << -55) & ~0;
        badLineMiddleIndex = Integer.reverse(-805306368);
        badLineMiddleKey = Long.reverse(4852469240722781068L);
        badLineSuffixIndex = Integer.reverse(805306368);
        badLineSuffixKey = Long.reverse(2834856607660798860L);
        badLineSuffixKeyMask = Long.reverse(7205759403792793600L);
        defaultPrefixIndex = Integer.reverse(-1342177280);
        defaultPrefixMask = Integer.reverse(-1);
        defaultPrefixKey = Long.reverse(4852469240722781068L);
        prefixStart = Integer.reverse(0);
        prefixTrim = 536870912 >>> 253 | 536870912 << ~253 + 1;
        defaultSuffixIndex = Integer.reverse(1879048192);
        defaultSuffixKey = Long.reverse(2834856607660798860L);
        defaultSuffixKeyMask = Long.reverse(7205759403792793600L);
        suffixOffset = (32 >>> 133 | 32 << ~133 + 1) & ~0;
        loginFormatPrefixIndex = (-268435456 >>> 28 | -268435456 << -28) & ~0;
        loginFormatPrefixMask = (-1 >>> 82 | -1 << -82) & ~0;
        loginFormatPrefixKey = Long.reverse(4852469240722781068L);
        loginFormatSuffixIndex = Integer.reverse(134217728);
        loginFormatSuffixMask = Integer.reverse(-1);
        loginFormatSuffixKey = Long.reverse(4852469240722781068L);
        registerFormatPrefixIndex = (557056 >>> 143 | 557056 << ~143 + 1) & ~0;
        registerFormatPrefixKey = Long.reverse(4852469240722781068L);
        registerFormatMiddleIndex = (18 >>> 128 | 18 << -128) & ~0;
        registerFormatMiddleKey = Long.reverse(2834856607660798860L);
        registerFormatMiddleKeyMask = Long.reverse(7205759403792793600L);
        registerFormatSuffixIndex = 622592 >>> 207 | 622592 << ~207 + 1;
        registerFormatSuffixKey = Long.reverse(2834856607660798860L);
        registerFormatSuffixKeyMask = Long.reverse(7205759403792793600L);
        invalidEntryIndex = (1342177280 >>> 250 | 1342177280 << -250) & ~0;
        invalidEntryKey = Long.reverse(2834856607660798860L);
        invalidEntryKeyMask = Long.reverse(7205759403792793600L);
        formatArgCount = Integer.reverse(1073741824);
        formatNameIndex = Integer.reverse(0);
        formatCommandIndex = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(-1476395008) gives 21: the input is 0xA8000000, whose set bits 31, 29
        // and 27 reverse to bits 0, 2 and 4, and 1 + 4 + 16 = 21. That matches slots 0 through 20
        // written by initStrings.
        decryptedCount = Integer.reverse(-1476395008);
        encryptedCount = Integer.reverse(-1476395008);
        // Both arrays share one length, so slot i of decryptedCache caches the plaintext of slot i
        // of encryptedStrings.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, because initStrings writes straight into
        // encryptedStrings.
        initStrings();
    }

    /**
     * Passes the mode to AbstractCommand; plugin, used by execute, is reached through that
     * superclass.
     */
    public LocalizedCommandHandler(AuthMode2 mode) {
        super(mode);
    }

    /**
     * Decides the reply from the sender's type, its authentication state and the number of command
     * modes that apply to its session, returning early on each terminal case.
     */
    @Override
    protected void execute(CommandSender3 sender, String label, String[] args) {
        // Any sender that is not a LoginPlayer gets one message and nothing else runs.
        if (!(sender instanceof LoginPlayer)) {
            LoginMessages.send(sender, MessageKeys.keyMaskX, new Object[0]);
            return;
        }

        LoginPlayer player = (LoginPlayer) sender;
        SessionRegistryHolder registry = plugin.getSessionRegistry();
        // An already-authenticated player gets three messages, one for each of
        // MessageKeys.keyMaskC, DataFileKind.AUTHENTICATED and AuthState2.AUTHENTICATED, and the
        // command stops.
        if (registry.isAuthenticated(player)) {
            LoginMessages.send(player, MessageKeys.keyMaskC, new Object[0]);
            LoginMessages.send(player, DataFileKind.AUTHENTICATED);
            LoginMessages.send(player, AuthState2.AUTHENTICATED);
            return;
        }

        // The player is known to be unauthenticated here; requireEntry supplies the session that
        // every CommandInfo is tested against.
        LoginSession2 session = registry.requireEntry(player).getSession();
        List<CommandInfo> infos = new ArrayList<>();
        // Keeps each CommandInfo, in values() order, whose lookup on this session returns
        // non-null, so infos may be empty or hold several modes.
        for (CommandInfo mode : CommandInfo.values()) {
            if (mode.lookup(session) != null) {
                infos.add(mode);
            }
        }

        // The branch taken depends only on how many modes apply: 0, exactly 1, or more.
        switch (infos.size()) {
            case 0:
                // With no applicable mode, the keyMaskAB message gets one decoded argument, built
                // from noModeStringIndex and the XOR of the noMode key halves.
                LoginMessages.send(sender, MessageKeys.keyMaskAB,
                        new Object[] {decodeString0(noModeStringIndex, noModeKey ^ noModeKeyMask)});
                break;
            case 1:
                // Exactly one mode applies; m names the AuthMode2 whose command will receive the
                // forwarded arguments.
                CommandInfo info = infos.get(0);
                AuthMode2 m;
                switch (info) {
                    case LOGIN:
                        m = AuthMode2.LOGIN;
                        break;

                    case REGISTER:
                        m = AuthMode2.REGISTER;
                        // REGISTER goes ahead only when exactly one argument was given; any other
                        // count, including zero, falls through to the usage message.
                        if (args.length == 1) {
                            break;
                        }

                        // The usage text joins three decoded pieces around the command label and
                        // the mode name, then the method returns without dispatching.
                        LoginMessages.send(sender, MessageKeys.keyMaskV,
                                new Object[] {decodeString1(usagePrefixIndex & usagePrefixMask, usagePrefixKey) + label
                                        + decodeString2(usageMiddleIndex, usageMiddleKey) + info.getName()
                                        + decodeString3(usageSuffixIndex, usageSuffixKey)});
                        return;
                    default:
                        // Only LOGIN and REGISTER are handled, so any other single mode raises
                        // IllegalStateException naming the collected list.
                        throw new IllegalStateException(decodeString4(invalidModeIndex, invalidModeKey) + infos);
                }

                // Builds the forwarded argument array with one extra leading entry; for args
                // ["pw"], params has length 2, with the decoded string at index 0 and "pw" at
                // index 1.
                String[] params = new String[args.length + 1];
                params[0] = decodeString5(modeArgStringIndex, modeArgKey ^ modeArgKeyMask);
                System.arraycopy(args, 0, params, 1, args.length);

                // Hands the player, m's own command name and the rebuilt arguments to that mode's
                // dispatcher.
                m.dispatch(player, m.getCommandName(), params);
                break;
            default:
                // With two or more modes, each line of the keyMaskAL text is either expanded into
                // one entry per mode through this logger or sent to the player unchanged.
                MessageLogger logger = MessageLogger.forPlayer(plugin, player);
                for (String message : LoginMessages.lines(MessageKeys.keyMaskAL, player, new Object[0])) {
                    // A line counts as a template only if it is longer than 3 characters and
                    // contains both decoded marker strings; every other line drops through to
                    // sendObject.
                    if (message.length() > 3
                            && message.contains(decodeString6(startMarkerIndex, startMarkerKey ^ startMarkerKeyMask))
                            && message.contains(decodeString7(endMarkerIndex & endMarkerMask, endMarkerKey))) {
                        // indexOf returns -1 when the search text is absent, which makes start 0.
                        // If it is found at index 4, start is 5.
                        int start = message.indexOf(decodeString8(startSearchIndex & startSearchMask, startSearchKey)) + 1;
                        // end is the last occurrence of the closing search text, so inner
                        // occurrences stay part of the middle.
                        int end = message.lastIndexOf(decodeString9(endSearchIndex, endSearchKey ^ endSearchKeyMask));
                        // The text between start and end must be at least two characters long; for
                        // example, start 5 with end 10 passes because 10 - 5 = 5.
                        if (end - start > 1) {
                            // The decoded default prefix is used unless start > 0, in which case
                            // everything before the character at start - 1 becomes the prefix
                            // (start 5 gives substring(0, 4)).
                            String prefix = decodeString13(defaultPrefixIndex & defaultPrefixMask, defaultPrefixKey);
                            if (start > 0) {
                                prefix = message.substring(0, start - 1);
                            }

                            String suffix = decodeString14(defaultSuffixIndex, defaultSuffixKey ^ defaultSuffixKeyMask);
                            // The decoded default suffix is used when end is the final index;
                            // otherwise the suffix is message.substring(end), which keeps the
                            // character at end.
                            if (end + 1 != message.length()) {
                                suffix = message.substring(end);
                            }
                            // Reassembles the line around the middle text; this string serves as
                            // the format pattern for every entry below.
                            String addedMessage = prefix + message.substring(start, end) + suffix;
                            // Logs one line per applicable mode, in the order those modes were
                            // collected.
                            infos.forEach(entry -> {
                                String command;
                                String formatted;
                                switch (entry) {
                                    case LOGIN:
                                        // LOGIN uses the login handler's label wrapped in two
                                        // decoded pieces and leaves out the mode name.
                                        command = AuthMode2.LOGIN.getHandler().getLabel();
                                        formatted = decodeString15(loginFormatPrefixIndex & loginFormatPrefixMask,
                                                loginFormatPrefixKey) + command
                                                + decodeString16(loginFormatSuffixIndex & loginFormatSuffixMask,
                                                        loginFormatSuffixKey);
                                        break;

                                    case REGISTER:
                                        // REGISTER uses the register handler's label, then a
                                        // decoded middle, the entry name and a decoded suffix.
                                        command = AuthMode2.REGISTER.getHandler().getLabel();
                                        formatted = decodeString17(registerFormatPrefixIndex, registerFormatPrefixKey)
                                                + command
                                                + decodeString18(registerFormatMiddleIndex,
                                                        registerFormatMiddleKey ^ registerFormatMiddleKeyMask)
                                                + entry.getName()
                                                + decodeString19(registerFormatSuffixIndex,
                                                        registerFormatSuffixKey ^ registerFormatSuffixKeyMask);
                                        break;
                                    default:
                                        // Only LOGIN and REGISTER are expected here; any other
                                        // entry raises IllegalStateException with the entry
                                        // appended.
                                        throw new IllegalStateException(
                                                decodeString20(invalidEntryIndex, invalidEntryKey ^ invalidEntryKeyMask)
                                                        + entry);
                                }
                                // Fills the pattern with the formatted entry name and the command
                                // label, and passes the built command text alongside it.
                                logger.logMessage(
                                        CountFormatter.format(addedMessage,
                                                new Object[] {CountFormatter.formatValue(entry.getName()), command}),
                                        formatted);
                            });
                            // Skips sendObject, so the raw template line itself is never sent to
                            // the player.
                            continue;
                        } else {
                            // A line that holds both markers with too little text between them
                            // raises IllegalArgumentException; the message names the first key of
                            // keyMaskAL's bundle and the offending line.
                            throw new IllegalArgumentException(decodeString10(badLineIndex, badLineKey)
                                    + MessageKeys.keyMaskAL.getBundle().getKeys()[0]
                                    + decodeString11(badLineMiddleIndex, badLineMiddleKey) + message
                                    + decodeString12(badLineSuffixIndex, badLineSuffixKey ^ badLineSuffixKeyMask));
                        }
                    }

                    // Every line that is not a template is sent to the player as is.
                    player.sendObject(message);
                }
                break;
        }
    }

    /**
     * Fills encryptedStrings; it runs once, from the static initializer, before any decodeStringN
     * call can reach a.
     */
    private static void initStrings() {
        try {
            stringKeySeed = 3588897234151205604L;
            // Uses the same XOR constant that a applies to its call keys.
            long seed = stringKeySeed ^ 0x4ED01F143D815FA7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the 64-bit seed into 8 big-endian bytes: byte 0 is bits 63 to 56, and byte i
            // is (seed << 8i) >>> 56, the i-th byte counted from the top.
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) ((seed >>> 56));
            for (int i = 1; i < 8; i++) {
                keySpec[i] = (byte) ((seed << i * 8) >>> 56);
            }
            // Decrypt mode with an all-zero 8-byte IV, matching the setup in a.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));

            // With variantCount 1, the loop runs only for variant 0, which writes every slot from
            // 0 to 20.
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any failure on unchanged, so a problem here surfaces as an error
            // while the class initializes.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string in the given slot; the DES key is derived from the passed key.
    private static String a(int index, long cacheKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call key goes through two XORs, first with 38 and then with the seed constant,
        // before its bytes become the DES key, so the key passed in is not used directly.
        cacheKey ^= 38L;
        cacheKey ^= 0x4ED01F143D815FA7L;
        Cipher cipher;
        SecretKeyFactory factory;
        // A slot is decrypted only on first use; later calls return the cached string, even if
        // they pass a different key.
        if (decryptedCache[index] == null) {
            try {
                // Any failure to get the cipher or key factory is turned into a RuntimeException
                // with a decoded message.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 55, 67));
            }
            // Same big-endian byte split as initStrings: byte i is bits 63 - 8i down to 56 - 8i of
            // the adjusted key.
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) ((cacheKey >>> 56));
            for (int i = 1; i < 8; i++) {
                keySpec[i] = (byte) ((cacheKey << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8; a bad key or bad
            // padding throws one of the declared checked exceptions, and nothing is cached.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without being declared. Returning
     * RuntimeException lets callers write throw rethrow(t) so the compiler treats that path as
     * ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links each string call site to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Wraps the looked-up handle in a MutableCallSite after asType adapts it to the
            // requested methodType. CallSiteCache.site later checks that the target type matches
            // exactly.
            return new MutableCallSite(
                    lookup.findStatic(LocalizedCommandHandler.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 117, 70),
                                    LocalizedCommandHandler.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and method type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 117, 69) + name
                    + StringDecoder7.D("", (byte) 117, 68) + methodType.toString(), e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so each of the 22
     * cells is linked at most once and later callers see the same outcome.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet stores a result only if the cell is still empty, and the stored cell is
         * then read back. When threads race, all of them use the first result stored.
         */
        static CallSiteCache keep(int i, Object object, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteCache(object, linkageError));
            return cells.get(i);
        }

        /**
         * A cell that recorded a link failure throws that same error on every call, so a failed
         * link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle methodHandle, Object... args) {
            try {
                Object result = methodHandle.invokeWithArguments(args);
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

        /**
         * Requires a handle with at least two parameters whose first is MethodHandles.Lookup, and
         * returns the value it produces cast through identity on the class given in args[2].
         */
        static Object constant(MethodHandle methodHandle, Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = methodHandle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError, preferring a cause that is already a
         * LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it in order,
            // so NoSuchMethodException gives NoSuchMethodError and IllegalAccessException gives
            // IllegalAccessError.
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
            // The cause is the original exception's cause when there is one, otherwise the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow pattern as rethrow, used after invokeExact so callers need no
         * throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Cell 0 serves decodeString0, cell 1 holds the bootstrap handle, and cells 2 to 21 serve
         * decodeString1 to decodeString20.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(22);
    }

    /**
     * Links cell 0 on first use through bootstrapHandle, then invokes the linked target with
     * (index, key) to get the decrypted string.
     */
    private static String decodeString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from linking is stored, not propagated, so every later call
                // rethrows it through get.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static type (int, long) to String, which holds because
            // bootstrap adapts the target to stringType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Resolves the bootstrap method handle once and keeps it, or the matching LinkageError, in
     * cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache localCache = CallSiteCache.cells.get(1);
        if (localCache == null) {
            try {
                MethodHandle localHandle = MethodHandles.lookup().findStatic(
                        LocalizedCommandHandler.class,
                        "",
                        bootstrapType());
                localCache = CallSiteCache.keep(1, localHandle, null);
            } catch (ReflectiveOperationException err) {
                // A reflective lookup failure is stored as the LinkageError chosen by failure, so
                // callers see an Error instead of a checked exception.
                localCache = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
            } catch (LinkageError err) {
                localCache = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) localCache.get();
    }
    /**
     * Signature of a bootstrap method: a Lookup, a name and a MethodType in, an Object out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    /**
     * Call-site type for every string slot: an int index and a long key in, a String out.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[] {Integer.TYPE, Long.TYPE});
    }
    /**
     * Same lazy link and invoke as decodeString0, using cell 2.
     */
    private static String decodeString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 3.
     */
    private static String decodeString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 4.
     */
    private static String decodeString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 5.
     */
    private static String decodeString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 6.
     */
    private static String decodeString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 7.
     */
    private static String decodeString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 8.
     */
    private static String decodeString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 9.
     */
    private static String decodeString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 10.
     */
    private static String decodeString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 11.
     */
    private static String decodeString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 12.
     */
    private static String decodeString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 13.
     */
    private static String decodeString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 14.
     */
    private static String decodeString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 15.
     */
    private static String decodeString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 16.
     */
    private static String decodeString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 17.
     */
    private static String decodeString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 18.
     */
    private static String decodeString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 19.
     */
    private static String decodeString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 20.
     */
    private static String decodeString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as decodeString0, using cell 21, the last slot in cells.
     */
    private static String decodeString20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
