/*
 * Handles a login-entry command: it turns away senders that are not LoginSession3 and players the
 * SessionManager marks exempt, then collects each AuthMode3 whose state for the player's event
 * sink is non-null and branches on how many there are. With none it sends a notice, with one it
 * forwards to the REGISTER or LOGIN stage with a fixed first argument prepended, and with several
 * it rewrites each marked line of the mode-selection message into one command-bound line per mode.
 * Every literal text comes from encryptedStrings, decrypted on first use by a with a DESKeySpec
 * key and cached in decryptedStrings. The texts are reached through accessor methods that each
 * link a MutableCallSite once via the bootstrap c and keep it in a Linkage cell. The static block
 * must size both string arrays before initEncryptedStrings fills them, because a reads
 * encryptedStrings by index.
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

public class LoginCommand6 extends AbstractCommand2 {

    public LoginCommand6(LoginStage stage) {
        super(stage);
    }

    // Array sizes, indexes and string lookup keys used by the command logic below
    private static int playerOnlyArgCount = 0 >>> 115 | 0 << -115;
    /**
     * Integer.reverse(0) is 0, so ALREADY_EXEMPT is sent with an empty argument array, as
     * PLAYERS_ONLY is.
     */
    private static int exemptArgCount = Integer.reverse(0);
    private static int modeStartIndex;
    private static int noModesArgCount;
    private static int noModesArgIndex;
    private static int noModesStringIndex;
    private static int noModesStringMask;
    private static long noModesStringKey;
    private static int singleModeIndex;
    private static int loginArgCount;
    private static int usageArgCount;
    private static int usageArgIndex;
    private static int usagePrefixIndex;
    private static long usagePrefixKey;
    private static long usagePrefixKeyMask;
    private static int usageSeparatorIndex;
    private static long usageSeparatorKey;
    private static int usageSuffixIndex;
    private static long usageSuffixKey;
    private static int unexpectedModesIndex;
    private static long unexpectedModesKey;
    private static long unexpectedModesKeyMask;
    private static int forwardedExtraArgs;
    private static int forwardedSlot;
    private static int forwardedArgIndex;
    private static long forwardedArgKey;
    private static long forwardedArgKeyMask;
    private static int copySourceStart;
    private static int copyTargetStart;
    private static int selectionArgCount;
    private static int minLineLength;
    private static int openCheckIndex;
    private static long openCheckKey;
    private static int closeCheckIndex;
    private static long closeCheckKey;
    private static long closeCheckKeyMask;
    private static int openSearchIndex;
    private static long openSearchKey;
    private static long openSearchKeyMask;
    private static int openMarkerLength;
    private static int closeSearchIndex;
    private static long closeSearchKey;
    private static long closeSearchKeyMask;
    private static int minContentLength;
    private static int invalidPrefixIndex;
    private static int invalidPrefixMask;
    private static long invalidPrefixKey;
    private static int selectionKeyIndex;
    private static int invalidMiddleIndex;
    private static int invalidMiddleMask;
    private static long invalidMiddleKey;
    private static int invalidSuffixIndex;
    private static long invalidSuffixKey;
    private static long invalidSuffixKeyMask;
    private static int leftDefaultIndex;
    private static int leftDefaultMask;
    private static long leftDefaultKey;
    private static int leftStart;
    private static int leftEndOffset;
    private static int rightDefaultIndex;
    private static long rightDefaultKey;
    private static long rightDefaultKeyMask;
    private static int rightEndOffset;
    private static int registerPrefixIndex;
    private static long registerPrefixKey;
    private static long registerPrefixKeyMask;
    private static int registerSuffixIndex;
    private static long registerSuffixKey;
    private static long registerSuffixKeyMask;
    private static int loginPrefixIndex;
    private static long loginPrefixKey;
    private static long loginPrefixKeyMask;
    private static int loginSeparatorIndex;
    private static int loginSeparatorMask;
    private static long loginSeparatorKey;
    private static int loginSuffixIndex;
    private static long loginSuffixKey;
    private static int unexpectedModeIndex;
    private static long unexpectedModeKey;
    private static int formatArgCount;
    private static int formatModeIndex;
    private static int formatCommandIndex;
    private static int stringCacheSize;
    private static int encryptedStringCount;
    /**
     * Cache of decrypted texts, one slot per encrypted string; a null slot means a has not yet
     * decrypted that index, or its last attempt threw.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 cipher texts written by initEncryptedStrings; slot i here is decrypted into slot i of
     * decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned inside initEncryptedStrings, where the key bytes for that method's cipher are
     * derived from it.
     */
    private static long keySeed;

    static {
        // The shift expressions below take their distances mod 32 for int, so most of them reduce
        // to a single shift that yields a small index or count; the worked values are given where
        // the code uses them.
        modeStartIndex = Integer.reverse(0);
        // 95 mod 32 is 31 and -95 mod 32 is 1, so this is MIN_VALUE >>> 31 | MIN_VALUE << 1 = 1 |
        // 0 = 1: the no-modes message gets one argument.
        noModesArgCount = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
        noModesArgIndex = Integer.reverse(0);
        noModesStringIndex = Integer.reverse(0);
        // Rotating all ones leaves -1, so masking noModesStringIndex with it keeps the index 0
        // unchanged.
        noModesStringMask = (-1 >>> 180 | -1 << -180) & ~0;
        noModesStringKey = Long.reverse(5718464527687707618L);
        singleModeIndex = Integer.reverse(0);
        // Reversing the bits of Integer.MIN_VALUE gives 1, so the LOGIN path accepts exactly one
        // user argument.
        loginArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = (0 >>> 131 | 0 << -131) & ~0;
        usagePrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        usagePrefixKey = Long.reverse(-4513713825698059294L);
        usagePrefixKeyMask = Long.reverse(-8214565720323784704L);
        usageSeparatorIndex = 8192 >>> 44 | 8192 << -44;
        usageSeparatorKey = Long.reverse(5718464527687707618L);
        usageSuffixIndex = 1610612736 >>> 61 | 1610612736 << -61;
        usageSuffixKey = Long.reverse(5718464527687707618L);
        unexpectedModesIndex = Integer.reverse(536870912);
        unexpectedModesKey = Long.reverse(-4513713825698059294L);
        unexpectedModesKeyMask = Long.reverse(-8214565720323784704L);
        // ~2 + 1 is -2, a shift of 30; 4 << 30 overflows to 0 and 4 >>> 2 is 1, so the forwarded
        // array is one slot longer than args.
        forwardedExtraArgs = (4 >>> 2 | 4 << ~2 + 1) & ~0;
        forwardedSlot = Integer.reverse(0);
        forwardedArgIndex = (-1610612736 >>> 221 | -1610612736 << ~221 + 1) & ~0;
        forwardedArgKey = Long.reverse(-4513713825698059294L);
        forwardedArgKeyMask = Long.reverse(-8214565720323784704L);
        copySourceStart = Integer.reverse(0);
        // 103 mod 32 is 7 and -103 mod 32 is 25: 128 >>> 7 = 1 and 128 << 25 overflows to 0, so
        // user arguments are copied from index 1 onward, after forwardedSlot 0.
        copyTargetStart = 128 >>> 103 | 128 << ~103 + 1;
        selectionArgCount = 0 >>> 83 | 0 << ~83 + 1;
        // -1073741824 is 0xC0000000, whose reversed bits are 3, so only lines longer than three
        // characters are examined for markers.
        minLineLength = Integer.reverse(-1073741824);
        openCheckIndex = (201326592 >>> 217 | 201326592 << -217) & ~0;
        openCheckKey = Long.reverse(5718464527687707618L);
        closeCheckIndex = 896 >>> 103 | 896 << ~103 + 1;
        closeCheckKey = Long.reverse(-4513713825698059294L);
        closeCheckKeyMask = Long.reverse(-8214565720323784704L);
        openSearchIndex = Integer.reverse(268435456);
        openSearchKey = Long.reverse(-4513713825698059294L);
        openSearchKeyMask = Long.reverse(-8214565720323784704L);
        // 8192 is 2^13, so this is 1 and the left shift of 19 overflows to 0: openTag points one
        // character past the start of the open marker.
        openMarkerLength = (8192 >>> 13 | 8192 << -13) & ~0;
        closeSearchIndex = 576 >>> 6 | 576 << ~6 + 1;
        closeSearchKey = Long.reverse(-4513713825698059294L);
        closeSearchKeyMask = Long.reverse(-8214565720323784704L);
        // Reverses to 1: a line whose close marker sits at most one position after openTag is
        // rejected.
        minContentLength = Integer.reverse(Integer.MIN_VALUE);
        invalidPrefixIndex = Integer.reverse(1342177280);
        invalidPrefixMask = Integer.reverse(-1);
        invalidPrefixKey = Long.reverse(5718464527687707618L);
        selectionKeyIndex = Integer.reverse(0);
        invalidMiddleIndex = Integer.reverse(-805306368);
        invalidMiddleMask = -1 >>> 230 | -1 << ~230 + 1;
        invalidMiddleKey = Long.reverse(5718464527687707618L);
        invalidSuffixIndex = Integer.reverse(805306368);
        invalidSuffixKey = Long.reverse(-4513713825698059294L);
        invalidSuffixKeyMask = Long.reverse(-8214565720323784704L);
        leftDefaultIndex = 218103808 >>> 248 | 218103808 << -248;
        leftDefaultMask = -1 >>> 250 | -1 << -250;
        leftDefaultKey = Long.reverse(5718464527687707618L);
        leftStart = Integer.reverse(0);
        // Also 1: left stops one character before openTag, which drops the single open-marker
        // character.
        leftEndOffset = Integer.reverse(Integer.MIN_VALUE);
        rightDefaultIndex = (112 >>> 67 | 112 << ~67 + 1) & ~0;
        rightDefaultKey = Long.reverse(-4513713825698059294L);
        rightDefaultKeyMask = Long.reverse(-8214565720323784704L);
        // 1: right starts one character past closedTag, which drops the close-marker character.
        rightEndOffset = Integer.reverse(Integer.MIN_VALUE);
        registerPrefixIndex = Integer.reverse(-268435456);
        registerPrefixKey = Long.reverse(-4513713825698059294L);
        registerPrefixKeyMask = Long.reverse(-8214565720323784704L);
        registerSuffixIndex = Integer.reverse(134217728);
        registerSuffixKey = Long.reverse(-4513713825698059294L);
        registerSuffixKeyMask = Long.reverse(-8214565720323784704L);
        loginPrefixIndex = 34 >>> 193 | 34 << ~193 + 1;
        loginPrefixKey = Long.reverse(-4513713825698059294L);
        loginPrefixKeyMask = Long.reverse(-8214565720323784704L);
        loginSeparatorIndex = Integer.reverse(1207959552);
        loginSeparatorMask = -1 >>> 53 | -1 << ~53 + 1;
        loginSeparatorKey = Long.reverse(5718464527687707618L);
        loginSuffixIndex = Integer.reverse(-939524096);
        loginSuffixKey = Long.reverse(5718464527687707618L);
        unexpectedModeIndex = (655360 >>> 175 | 655360 << ~175 + 1) & ~0;
        unexpectedModeKey = Long.reverse(5718464527687707618L);
        // 74 mod 32 is 10: 2048 >>> 10 = 2 and 2048 << 22 overflows to 0, so each mode line is
        // formatted with two placeholder values.
        formatArgCount = (2048 >>> 74 | 2048 << ~74 + 1) & ~0;
        formatModeIndex = (0 >>> 96 | 0 << -96) & ~0;
        // 143 mod 32 is 15, so 32768 >>> 15 = 1 while the left shift of 17 overflows to 0; the
        // command name goes in slot 1, after the mode name in slot 0.
        formatCommandIndex = (32768 >>> 143 | 32768 << ~143 + 1) & ~0;
        // 0x50000001 >>> 28 is 5 and 0x50000001 << 4 keeps only 0x10 = 16 after truncation, so 5 |
        // 16 gives a cache of 21 strings; the 21 string accessors use indexes 0 to 20 once each.
        stringCacheSize = 1342177281 >>> 156 | 1342177281 << ~156 + 1;
        // -1476395008 is 0xA8000000; its reversed bits are 0x15 = 21, the same as the cache size,
        // so indexes line up between the two arrays.
        encryptedStringCount = Integer.reverse(-1476395008);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Runs last because it writes into encryptedStrings, which the line above must already
        // have allocated.
        initEncryptedStrings();
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call for an index uses key; later calls return the cached text whatever
        // key is passed. The caller's key is XORed with 0x71 and a fixed 64-bit constant to give
        // the value whose eight bytes become the cipher key.
        long derivedKey = key ^ 0x71L ^ 0xecde0a6c67f23037L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Both the cipher transformation and the key-factory algorithm names are built
                // from byte arrays; any failure to obtain either is rethrown as a
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (65 + 4), (byte) (40 + 43),
                        (byte) (46 + 1), (byte) (36 + 31), (byte) (62 + 4), (byte) (66 + 1), (byte) (10 + 37),
                        (byte) (46 + 34), (byte) (2 + 73), 67, (byte) (81 + 2), (byte) (22 + 31), 80, (byte) (4 + 93),
                        (byte) (19 + 81), (byte) (44 + 56), (byte) (86 + 19), (byte) (33 + 77), (byte) (56 + 47)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (15 + 54), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08db\u08d9\u08e1\u08dd\u08d0\u08d2\u08b3\u08e1\u08d5\u08c9\u08e3\u08b8\u08d7",
                        (byte) 77, 69));
            }
            // Splits derivedKey into eight bytes, most significant first: shifting left by 8*i
            // clears the higher bytes and the unsigned shift right by 56 leaves byte i, so i = 1
            // yields bits 48 to 55.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array, and DESKeySpec
            // takes the eight bytes built above.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is written only after Base64 decoding and doFinal succeed, so a padding or
            // block-size failure leaves it null and the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected void onCommand(Messenger2 creator, String cmd, String[] args) {
        // Only LoginSession3 senders can log in; anyone else gets PLAYERS_ONLY and the command
        // ends.
        if (!(creator instanceof LoginSession3)) {
            MessageDispatcher.sendMessage(creator, EventTypes.PLAYERS_ONLY, new Object[playerOnlyArgCount]);
            return;
        }

        LoginSession3 player = (LoginSession3) creator;
        SessionManager sessionManager = plugin.getSessionManager();
        // Exempt players get three separate notices, a message, a locale entry and a level alert,
        // and no mode lookup happens.
        if (sessionManager.isExempt(player)) {
            MessageDispatcher.sendMessage(player, EventTypes.ALREADY_EXEMPT, new Object[exemptArgCount]);
            MessageDispatcher.sendLocale(player, LocaleFileKind.EXEMPT_NOTICE);
            MessageDispatcher.sendLevel(player, MessageLevel.EXEMPT_ALERT);
            return;
        }

        // AuthMode3 states are read against the event sink of the player's session, not against
        // the player itself.
        PlayerSession2 playerSession = sessionManager.requireSession(player).getEventSink();
        List<AuthMode3> availableModes = new ArrayList<>();
        AuthMode3[] modes = AuthMode3.values();
        int length = modes.length;
        // modeStartIndex is 0, so every AuthMode3 value is checked in declaration order;
        // availableModes keeps that order, which also fixes the order of the selection lines sent
        // later.
        for (int i = modeStartIndex; i < length; i++) {
            AuthMode3 authMode = modes[i];
            if (authMode.getState(playerSession) != null) {
                availableModes.add(authMode);
            }
        }

        // The branch depends only on how many modes report a state: none, exactly one, or two and
        // more.
        switch (availableModes.size()) {
            case 0: {
                EventTypes noModes = EventTypes.NO_MODES_AVAILABLE;
                Object[] noModesArgs = new Object[noModesArgCount];
                // The single argument is the text at cache index 0, since the mask is -1.
                noModesArgs[noModesArgIndex] = noModesArgument(noModesStringIndex & noModesStringMask, noModesStringKey);
                MessageDispatcher.sendMessage(creator, noModes, noModesArgs);
                break;
            }
            case 1: {
                // singleModeIndex is 0, the only entry in the list.
                AuthMode3 authMode = availableModes.get(singleModeIndex);
                LoginStage loginStage;

                switch (authMode) {
                    case REGISTER:
                        loginStage = LoginStage.REGISTER;
                        break;
                    case LOGIN:
                        loginStage = LoginStage.LOGIN;

                        // LOGIN needs exactly one argument; any other count sends INVALID_USAGE
                        // with one hint built as prefix, the typed label cmd, separator, mode
                        // name, suffix. REGISTER has no count check and forwards whatever it got.
                        if (args.length != loginArgCount) {
                            EventTypes usage = EventTypes.INVALID_USAGE;
                            Object[] usageArgs = new Object[usageArgCount];
                            usageArgs[usageArgIndex] = usagePrefix(usagePrefixIndex, usagePrefixKey ^ usagePrefixKeyMask)
                                    + cmd
                                    + usageSeparator(usageSeparatorIndex, usageSeparatorKey)
                                    + authMode.getName()
                                    + usageSuffix(usageSuffixIndex, usageSuffixKey);
                            MessageDispatcher.sendMessage(creator, usage, usageArgs);
                            return;
                        }

                        break;
                    default:
                        // Reached for any AuthMode3 other than REGISTER or LOGIN; the message ends
                        // with the whole availableModes list.
                        throw new IllegalStateException(unexpectedModesText(unexpectedModesIndex,
                                unexpectedModesKey ^ unexpectedModesKeyMask) + availableModes);
                }

                // Example: args {"pw"} gives dirArgs of length 2 with a fixed text at 0 and "pw"
                // at 1; arraycopy copies args.length elements starting at target index 1, which
                // fills the array exactly.
                String[] dirArgs = new String[args.length + forwardedExtraArgs];
                dirArgs[forwardedSlot] = forwardedFirstArgument(forwardedArgIndex, forwardedArgKey ^ forwardedArgKeyMask);
                System.arraycopy(args, copySourceStart, dirArgs, copyTargetStart, args.length);

                // The stage runs under its own label from getLabel, not the label the player
                // typed.
                loginStage.execute(player, loginStage.getLabel(), dirArgs);
                break;
            }
            default: {
                // Two or more modes: one MessageSender is created for the player and reused for
                // every line produced below.
                MessageSender messageSender = MessageSender.create(plugin, player);
                for (String rawMessage : MessageDispatcher.getMessageLines(EventTypes.MODE_SELECTION, player,
                        new Object[selectionArgCount])) {
                    // A line is treated as a template only when it is longer than three characters
                    // and contains both markers; otherwise it goes to sendRaw unchanged. The
                    // contains checks use cache indexes 6 and 7, the searches below use 8 and 9.
                    if (rawMessage.length() > minLineLength
                            && rawMessage.contains(openMarkerCheck(openCheckIndex, openCheckKey))
                            && rawMessage.contains(closeMarkerCheck(closeCheckIndex, closeCheckKey ^ closeCheckKeyMask))) {

                        // openTag is the first open-marker position plus 1; if the searched text
                        // is absent indexOf gives -1 and openTag becomes 0. closedTag is the
                        // position of the last close marker.
                        int openTag = rawMessage.indexOf(openMarkerSearch(openSearchIndex,
                                openSearchKey ^ openSearchKeyMask)) + openMarkerLength;
                        int closedTag = rawMessage.lastIndexOf(closeMarkerSearch(closeSearchIndex,
                                closeSearchKey ^ closeSearchKeyMask));

                        // At least two characters must lie between the markers: openTag 3 with
                        // closedTag 4 gives 1 and throws, naming the MODE_SELECTION key at index 0
                        // and the offending line.
                        if (closedTag - openTag <= minContentLength) {
                            throw new IllegalArgumentException(invalidLinePrefix(invalidPrefixIndex & invalidPrefixMask,
                                    invalidPrefixKey)
                                    + EventTypes.MODE_SELECTION.getEntry().getKeys()[selectionKeyIndex]
                                    + invalidLineMiddle(invalidMiddleIndex & invalidMiddleMask, invalidMiddleKey)
                                    + rawMessage
                                    + invalidLineSuffix(invalidSuffixIndex, invalidSuffixKey ^ invalidSuffixKeyMask));
                        }

                        // left defaults to a fixed text; when openTag > 0 it becomes the text
                        // before the open marker, so a marker at 2 gives openTag 3 and left =
                        // characters 0 and 1.
                        String left = defaultLeftText(leftDefaultIndex & leftDefaultMask, leftDefaultKey);
                        if (openTag > 0) {
                            left = rawMessage.substring(leftStart, openTag - leftEndOffset);
                        }

                        String right = defaultRightText(rightDefaultIndex, rightDefaultKey ^ rightDefaultKeyMask);
                        // right keeps its default when closedTag is the last index. Otherwise it
                        // is the tail after closedTag, with the character at closedTag left
                        // out.
                        if (closedTag + rightEndOffset != rawMessage.length()) {
                            right = rawMessage.substring(closedTag + rightEndOffset);
                        }

                        // Rebuilds the line as left, then the text strictly between the markers,
                        // then right; a 9-character line with markers at 2 and 6 yields characters
                        // 0-1, 3-5 and 7-8.
                        StringBuilder builder = new StringBuilder();
                        builder.append(left);
                        builder.append(rawMessage.substring(openTag, closedTag));
                        builder.append(right);

                        String modifiedMessage = builder.toString();

                        // Each template line is sent once per available mode, so two modes turn
                        // one line into two messages, in availableModes order.
                        availableModes.forEach(mode -> {
                            String targetStageName;
                            String targetCmd;

                            switch (mode) {
                                case REGISTER:
                                    // The REGISTER target is prefix + register command name +
                                    // suffix, with no mode name.
                                    targetStageName = LoginStage.REGISTER.getInfo().getCommandName();
                                    targetCmd = registerCommandPrefix(registerPrefixIndex,
                                            registerPrefixKey ^ registerPrefixKeyMask) + targetStageName
                                            + registerCommandSuffix(registerSuffixIndex,
                                            registerSuffixKey ^ registerSuffixKeyMask);
                                    break;
                                case LOGIN:
                                    // The LOGIN target adds a separator and the mode name after
                                    // the login command name, before the suffix.
                                    targetStageName = LoginStage.LOGIN.getInfo().getCommandName();
                                    targetCmd = loginCommandPrefix(loginPrefixIndex, loginPrefixKey ^ loginPrefixKeyMask)
                                            + targetStageName
                                            + loginCommandSeparator(loginSeparatorIndex & loginSeparatorMask,
                                            loginSeparatorKey)
                                            + mode.getName()
                                            + loginCommandSuffix(loginSuffixIndex, loginSuffixKey);
                                    break;
                                default:
                                    throw new IllegalStateException(unexpectedModeText(unexpectedModeIndex,
                                            unexpectedModeKey) + mode);
                            }

                            // Slot 0 gets the capitalized mode name and slot 1 the stage's command
                            // name; formatPlaceholders fills them into modifiedMessage, and
                            // runCommand sends that text paired with targetCmd.
                            Object[] formattedArgs = new Object[formatArgCount];
                            formattedArgs[formatModeIndex] = TextFormatter.capitalize(mode.getName());
                            formattedArgs[formatCommandIndex] = targetStageName;

                            messageSender.runCommand(TextFormatter.formatPlaceholders(modifiedMessage, formattedArgs),
                                    targetCmd);
                        });
                    } else {
                        // Non-template lines, and lines too short to hold both markers, are sent
                        // exactly as the dispatcher returned them.
                        player.sendRaw(rawMessage);
                    }
                }
                break;
            }
        }
    }

    /**
     * Fills all 21 slots of encryptedStrings from inline data through StringDecoder7 calls; a
     * decrypts those slots later, one at a time, on demand.
     */
    private static void initEncryptedStrings() {
        try {
            // Derives eight key bytes from keySeed in the same way a derives them from its key,
            // without the 0x71 term.
            keySeed = 5176604703463062147L;
            long derivedKey = keySeed ^ 0xecde0a6c67f23037L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (65 + 3), (byte) (53 + 16),
                    (byte) (55 + 28), (byte) (13 + 34), (byte) (34 + 33), (byte) (55 + 11), (byte) (59 + 8),
                    (byte) (18 + 29), (byte) (7 + 73), (byte) (56 + 19), 67, (byte) (82 + 1), (byte) (19 + 34), 80,
                    (byte) (64 + 33), (byte) (24 + 76), (byte) (80 + 20), (byte) (97 + 8), (byte) (76 + 34),
                    (byte) (21 + 82)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (7 + 61),
                    (byte) (38 + 31), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // passes is 1, so the loop body runs once with pass 0, and case 0 writes every slot
            // from 0 to 20.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot takes the result of one StringDecoder7 call on the inline text
                        // and the two trailing values; slots 1 and 15 are given identical input.
                        encryptedStrings[0] = StringDecoder7.D("\u052b\u0511\u0551\u0515\u0530\u0538\u052b\u053c\u055e\u0541\u0523\u0529",
                                (byte) 100, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u055a\u0559\u0533\u0536\u0515\u0515\u055d\u053b\u055b\u053f\u0538\u0529",
                                (byte) 100, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u01a0\u0193\u0174\u01a3\u019b\u01b9\u019d\u01b5\u0185\u0199\u01b4\u018f",
                                (byte) 100, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u0178\u0193\u0191\u019b\u0194\u019e\u01b5\u01c1\u01b0\u01a7\u01a2\u018f",
                                (byte) 100, 66);
                        encryptedStrings[4] = StringDecoder7.E("\u0591\u0596\u0584\u0571\u057d\u0573\u0576\u056a\u055c\u058e\u0582\u056c\u056d\u0598\u0572\u05a4\u0564\u0568\u0577\u0585\u0578\u059e\u0568\u059c\u05b2\u0564\u059f\u0591\u05b2\u05a2\u057f\u05a8",
                                (byte) 100, 69);
                        encryptedStrings[5] = StringDecoder7.D("\u0523\u0518\u0558\u0513\u0539\u0550\u0557\u0521\u0552\u0552\u0540\u0529",
                                (byte) 100, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u0194\u01c2\u01c1\u01ba\u017c\u0183\u01c4\u01bb\u01c0\u01bc\u01b4\u018f",
                                (byte) 100, 66);
                        encryptedStrings[7] = StringDecoder7.F("\u0590\u0597\u0592\u0572\u055d\u0598\u0590\u058d\u058c\u055c\u055e\u0568",
                                (byte) 100, 70);
                        encryptedStrings[8] = StringDecoder7.C("\u052e\u055c\u055b\u0554\u0516\u051d\u055e\u0555\u055a\u0556\u054e\u0529",
                                (byte) 100, 67);
                        encryptedStrings[9] = StringDecoder7.A("\u01b7\u01be\u01b9\u0199\u0184\u01bf\u01b7\u01b4\u01b3\u0183\u0185\u018f",
                                (byte) 100, 65);
                        encryptedStrings[10] = StringDecoder7.D("\u0556\u0511\u0537\u0530\u0529\u0536\u0518\u051d\u053e\u0544\u054f\u0532\u051e\u0545\u053e\u0536\u056b\u055e\u0566\u0529\u052c\u054c\u055c\u0559\u0564\u055f\u056b\u0542\u0528\u054b\u0530\u0566",
                                (byte) 100, 68);
                        encryptedStrings[11] = StringDecoder7.D("\u051a\u0524\u0537\u0516\u0527\u0536\u0559\u055a\u0533\u0541\u0544\u052d\u0556\u0555\u0551\u0549\u0558\u055b\u053e\u0560\u053e\u0547\u0534\u0535",
                                (byte) 100, 68);
                        encryptedStrings[12] = StringDecoder7.B("\u0195\u01bc\u01aa\u017d\u01b8\u01b4\u0186\u01bf\u01ba\u0180\u019a\u018f",
                                (byte) 100, 66);
                        encryptedStrings[13] = StringDecoder7.C("\u0549\u0526\u0517\u054f\u055c\u0519\u0538\u0535\u054c\u052f\u0530\u0529",
                                (byte) 100, 67);
                        encryptedStrings[14] = StringDecoder7.F("\u0588\u0565\u0556\u058e\u059b\u0558\u0577\u0574\u058b\u056e\u056f\u0568",
                                (byte) 100, 70);
                        encryptedStrings[15] = StringDecoder7.C("\u055a\u0559\u0533\u0536\u0515\u0515\u055d\u053b\u055b\u053f\u0538\u0529",
                                (byte) 100, 67);
                        encryptedStrings[16] = StringDecoder7.C("\u0544\u0534\u0555\u0548\u0528\u051e\u0554\u0557\u0555\u0522\u0542\u054f\u0547\u051e\u0545\u0535\u0547\u0560\u0562\u054b\u054b\u056d\u0534\u0535",
                                (byte) 100, 67);
                        encryptedStrings[17] = StringDecoder7.E("\u0599\u0598\u0572\u0575\u0554\u0554\u059c\u057a\u059a\u057e\u0577\u0568",
                                (byte) 100, 69);
                        encryptedStrings[18] = StringDecoder7.C("\u0544\u0534\u0555\u0548\u0528\u051e\u0554\u0557\u0555\u0522\u0542\u0523\u054e\u051f\u0558\u0565\u053b\u053a\u055f\u054c\u054c\u056d\u0534\u0535",
                                (byte) 100, 67);
                        encryptedStrings[19] = StringDecoder7.D("\u0512\u052d\u052b\u0535\u052e\u0538\u054f\u055b\u054a\u0541\u053c\u0529",
                                (byte) 100, 68);
                        encryptedStrings[20] = StringDecoder7.C("\u0552\u0557\u0545\u0532\u053e\u0534\u0537\u052b\u051d\u054f\u0543\u052d\u052e\u0559\u0533\u0565\u0525\u0529\u0538\u0546\u0539\u055f\u0529\u055d\u0573\u0525\u0560\u0552\u0573\u0563\u0540\u0569",
                                (byte) 100, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0581\u0582\u0599\u056f\u0586\u0550\u058c\u0596\u0589\u0570\u055e\u0568",
                                (byte) 100, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u0548\u0554\u050e\u054e\u052d\u0547\u0553\u0556\u0557\u051e\u052c\u0529",
                                (byte) 100, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u01af\u01af\u017a\u01ba\u01b1\u01a0\u01bc\u01be\u01a2\u017f\u01c8\u018f",
                                (byte) 100, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0527\u0556\u053c\u0513\u055e\u053f\u053d\u053b\u0557\u053d\u0556\u0529",
                                (byte) 100, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0552\u0557\u0545\u0532\u053e\u0534\u0537\u052b\u051d\u054f\u0543\u052d\u052e\u0559\u0533\u0565\u0525\u0529\u0538\u0546\u0539\u056c\u0544\u0528\u0562\u054c\u054e\u0555\u0555\u0532\u0572\u056e",
                                (byte) 100, 67);
                        encryptedStrings[5] = StringDecoder7.E("\u0590\u056e\u0569\u057b\u056e\u057e\u057c\u056f\u057c\u0578\u059f\u059e\u0570\u057a\u0578\u05a1\u0597\u059f\u059c\u0595\u0581\u0586\u0573\u0574",
                                (byte) 100, 69);
                        encryptedStrings[6] = StringDecoder7.D("\u0536\u0532\u055b\u053d\u0519\u0516\u054d\u055b\u0540\u0523\u0562\u0529",
                                (byte) 100, 68);
                        encryptedStrings[7] = StringDecoder7.C("\u0548\u0529\u0529\u0536\u0518\u055b\u0553\u053c\u0538\u055f\u0530\u0529",
                                (byte) 100, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u0595\u0555\u059c\u0597\u055a\u0599\u0567\u058f\u0558\u055b\u0573\u0568",
                                (byte) 100, 70);
                        encryptedStrings[9] = StringDecoder7.F("\u0573\u056d\u055b\u0595\u0567\u055c\u0575\u0591\u059e\u05a2\u056f\u0568",
                                (byte) 100, 70);
                        encryptedStrings[10] = StringDecoder7.C("\u0556\u0511\u0537\u0530\u0529\u0536\u0518\u051d\u053e\u0544\u054f\u0532\u051e\u0545\u053e\u0536\u056b\u055e\u0566\u0529\u052c\u054e\u0560\u0531\u054d\u0540\u0561\u0556\u054a\u0543\u0538\u0538\u0544\u0533\u0575\u0571\u0550\u054f\u0581\u0537\u0560\u0572\u057a\u0549",
                                (byte) 100, 67);
                        encryptedStrings[11] = StringDecoder7.F("\u0559\u0563\u0576\u0555\u0566\u0575\u0598\u0599\u0572\u0580\u058b\u0593\u0572\u0585\u05a0\u0583\u0597\u057b\u0579\u05ab\u0588\u0586\u0573\u0574",
                                (byte) 100, 70);
                        encryptedStrings[12] = StringDecoder7.A("\u017b\u019f\u01ac\u0183\u019c\u01a4\u0196\u01c1\u01bc\u019c\u01b4\u018f",
                                (byte) 100, 65);
                        encryptedStrings[13] = StringDecoder7.A("\u01ac\u0197\u01c0\u01c0\u019f\u01b0\u01b0\u0192\u01c9\u017f\u01bc\u018f",
                                (byte) 100, 65);
                        encryptedStrings[14] = StringDecoder7.C("\u0526\u0559\u055a\u0517\u0515\u0533\u055a\u0531\u0550\u055b\u0530\u0529",
                                (byte) 100, 67);
                        encryptedStrings[15] = StringDecoder7.C("\u0518\u0533\u052d\u0518\u0530\u052d\u0541\u051d\u053d\u053a\u055e\u0529",
                                (byte) 100, 67);
                        encryptedStrings[16] = StringDecoder7.D("\u0544\u0534\u0555\u0548\u0528\u051e\u0554\u0557\u0555\u0522\u0541\u053d\u0553\u051d\u0541\u0548\u0552\u055a\u051e\u055b\u054e\u0547\u0534\u0535",
                                (byte) 100, 68);
                        encryptedStrings[17] = StringDecoder7.D("\u054c\u0556\u0531\u055a\u054e\u0516\u0538\u055f\u051a\u0555\u0523\u0529",
                                (byte) 100, 68);
                        encryptedStrings[18] = StringDecoder7.D("\u0544\u0534\u0555\u0548\u0528\u051e\u0554\u0557\u0555\u0522\u0543\u054d\u051d\u0546\u053b\u0527\u0546\u0534\u0554\u056c\u052c\u055d\u0534\u0535",
                                (byte) 100, 68);
                        encryptedStrings[19] = StringDecoder7.B("\u01a8\u0180\u0195\u01c4\u01ac\u01b8\u019a\u01c0\u01c2\u0183\u0189\u018f",
                                (byte) 100, 66);
                        encryptedStrings[20] = StringDecoder7.E("\u0591\u0596\u0584\u0571\u057d\u0573\u0576\u056a\u055c\u058e\u0582\u056c\u056d\u0598\u0572\u05a4\u0564\u0568\u0577\u0585\u0578\u05a3\u0581\u05a7\u0585\u059c\u0565\u0594\u0583\u0589\u05aa\u0594",
                                (byte) 100, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u01b5\u01a2\u01be\u01bf\u017e\u01af\u018f\u0184\u019f\u019b\u019e\u018f",
                                (byte) 100, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0528\u0524\u0527\u055a\u051e\u051a\u0533\u0555\u0559\u0553\u054f\u0539\u0556\u0525\u0541\u0545\u053b\u0564\u055e\u054d\u056b\u0537\u0534\u0535",
                                (byte) 100, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves through rethrow without being wrapped here.
            throw rethrow(throwable);
        }
    }

    // Bootstrap that binds each string call site to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String callsite, MethodType type) {
        // Looks up a static method of this class by a name and descriptor built at run time,
        // adapts it with asType to the type the caller asks for and wraps it in a MutableCallSite.
        // Only type shapes the result; callsite appears only in the failure message, so accessors
        // that pass the same site name still get separate sites.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0504\u0526\u0528\u0508\u052c\u054b\u0543\u0559\u0545\u0514\u0552\u0548\u0556\u0550\u0519\u053e\u0560\u055f\u0557\u055d\u0557\u052c",
                    (byte) 32, 70), LoginCommand6.class.getClassLoader()))
                    .asType(type));
        } catch (Exception invalidDescriptorException) {
            // The failure message appends the site name and requested type and keeps the original
            // exception as cause.
            throw new RuntimeException(StringDecoder7.B("\u0122\u012f\u012e\u00f1\u0131\u012d\u0128\u0131\u013c\u012b\u00f8\u0136\u013a\u0133\u0136\u013c\u00fe\u0491\u048f\u0497\u0493\u0486\u0488\u0469\u0497\u048b\u047f\u0499\u046e\u048d\u0117",
                    (byte) 32, 66) + callsite + StringDecoder7.F("\u0516", (byte) 32, 70)
                    + type.toString(), invalidDescriptorException);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown as is while the
     * compiler treats it as unchecked; the RuntimeException return type only lets callers write
     * throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Linkage cell 0 holds this accessor's call site; the first call links it through
     * bootstrapHandle, and a LinkageError from linking is stored so that every later call rethrows
     * the same error from get.
     */
    private static String noModesArgument(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments follow c's parameter order: a lookup, a site name and the (int,
                // long)String type, which Linkage.site then checks against the target.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call types to match exactly: the int and long arguments
            // and the (String) cast give (int, long)String. Exceptions from a leave unchanged
            // through Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 1 holds the handle for c, shared by every string accessor; a
     * ReflectiveOperationException becomes the matching LinkageError through Linkage.failure and
     * is cached like any other error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand6.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, matching c's declaration; findStatic fails if the two
     * differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the shape of a; every accessor's site is checked against it and invoked
     * with it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, cache index 1: the text placed before the typed label in the LOGIN usage hint.
     */
    private static String usagePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 3, cache index 2 (8192 >>> 12): the text placed between the typed label and the mode
     * name in the usage hint.
     */
    private static String usageSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 4, cache index 3 (0x60000000 >>> 29): the closing text of the usage hint.
     */
    private static String usageSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 5, cache index 4 (reversed 0x20000000): the message text for a single mode that is
     * neither REGISTER nor LOGIN.
     */
    private static String unexpectedModesText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 6, cache index 5 (0xA0000000 >>> 29): the fixed first argument placed in slot 0 of the
     * forwarded array.
     */
    private static String forwardedFirstArgument(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 7, cache index 6: the open marker a line must contain before it is treated as a
     * template.
     */
    private static String openMarkerCheck(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 8, cache index 7 (896 >>> 7): the close marker a line must contain before it is treated
     * as a template.
     */
    private static String closeMarkerCheck(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 9, cache index 8: the text whose first position, plus one, gives openTag.
     */
    private static String openMarkerSearch(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 10, cache index 9 (576 >>> 6): the text whose last position gives closedTag.
     */
    private static String closeMarkerSearch(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 11, cache index 10: the start of the error raised when the text between the markers is
     * too short.
     */
    private static String invalidLinePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 12, cache index 11: the text placed between the message key and the offending line in
     * that error.
     */
    private static String invalidLineMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 13, cache index 12: the end of that error message.
     */
    private static String invalidLineSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 14, cache index 13: the left text kept when openTag is 0.
     */
    private static String defaultLeftText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 15, cache index 14: the right text kept when the close marker is the last character.
     */
    private static String defaultRightText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 16, cache index 15: the text placed before the register command name in REGISTER
     * targets.
     */
    private static String registerCommandPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 17, cache index 16: the text placed after the register command name.
     */
    private static String registerCommandSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 18, cache index 17 (34 >>> 1): the text placed before the login command name in LOGIN
     * targets.
     */
    private static String loginCommandPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 19, cache index 18: the text placed between the login command name and the mode name.
     */
    private static String loginCommandSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 20, cache index 19: the closing text of LOGIN targets.
     */
    private static String loginCommandSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    /**
     * Cell 21, cache index 20: the message text for a mode with no target command inside the
     * selection loop.
     */
    private static String unexpectedModeText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable bootstrapDispatchException) {
            throw Linkage.pass(bootstrapDispatchException);
        }
    }

    // Links each call site once and remembers the result or the linkage error
    private static final class Linkage {
        /**
         * 22 cells: cell 1 holds the bootstrap handle and cells 0 and 2 to 21 hold one string site
         * each; a null cell means not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        /**
         * Callers in this class set exactly one of value and error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only while the cell is still null, so when two threads link at
         * once the first stored result wins and both return it.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments; the result must be a CallSite whose target
         * type equals arguments[2]. Errors pass through as they are and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or without a leading Lookup, then
         * passes its result through identity for the class in arguments[2], which casts the value
         * to that class or fails.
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
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their matching errors, and anything else to IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, used by the accessors so exceptions from their call
         * sites leave without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
