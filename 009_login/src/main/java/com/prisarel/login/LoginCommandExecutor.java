/*
 * Handles the login command: it rejects senders that are not player sessions, stops locked players
 * or players whose auth mode is unavailable, prints usage when no argument is given, and otherwise
 * checks the first argument as the password. A correct password goes to the login handler; a wrong
 * one goes to handleWrongPassword, which raises the per-player failure counter and then either
 * warns the player or kicks them, with a possible ban. Fixed text for usage and log lines comes
 * from the decodeString methods, which link through LinkageCell and the bootstrap c to the
 * decryptor a. The decryptor reads the encryptedStrings table filled by initDecryptedStrings and
 * caches plaintext in counter. Index and key fields are computed once in the static block before
 * any of this runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A command executor built on AbstractLoginPlugin; it reaches the rest of the plugin only through
 * the inherited pluginContext and the static helpers it calls.
 */
public class LoginCommandExecutor extends AbstractLoginPlugin {

    // Decrypted string cache, filled lazily by a(int, long)
    private static String[] counter;
    // Base64 encoded, DES encrypted strings
    private static String[] encryptedStrings;
    /**
     * Set inside initDecryptedStrings and XORed with a fixed constant to make the key for the
     * table-loading cipher.
     */
    private static long AES_KEY;

    /**
     * The pattern x >>> n | x << -n (or << ~n + 1, which equals -n) rotates x right by n mod 32;
     * here 64 rotated right by 6 gives 1, so the non-player message gets a one-element argument
     * array.
     */
    private static int usageArgCount = 64 >>> 6 | 64 << ~6 + 1;
    /**
     * Each *Index field picks a slot in counter/encryptedStrings, each *Key is passed as the key
     * to a(int, long), and a *KeyMask is XORed into its key at the call site while a *Mask is
     * ANDed into its index.
     */
    private static int usageArgIndex;
    private static int usagePrefixIndex;
    private static int usagePrefixMask;
    private static long usagePrefixKey;
    private static int argsPresentIndex;
    private static long argsPresentKey;
    private static long argsPresentKeyMask;
    private static int noArgsIndex;
    private static long noArgsKey;
    private static long noArgsKeyMask;
    private static int argSeparatorIndex;
    private static long argSeparatorKey;
    private static long argSeparatorKeyMask;
    private static int lockedMessageArgCount;
    private static int lockedTitleArgCount;
    private static int usageMessageArgCount;
    private static int unavailableMessageArgCount;
    private static int premiumFlagDefault;
    private static int passwordArgIndex;
    private static int loginFlagPrimary;
    private static int loginFlagSecondary;
    private static int eventArgCount;
    private static int eventPlayerIndex;
    /**
     * Added to the stored invalid-password count on each wrong attempt; the static block sets it
     * to Integer.reverse(MIN_VALUE), which is 1.
     */
    private static int attemptIncrement;
    private static int wrongPasswordMessageArgCount;
    private static int wrongPasswordTitleArgCount;
    private static int attemptLogPrefixIndex;
    private static long attemptLogPrefixKey;
    private static int attemptLogAddressIndex;
    private static long attemptLogAddressKey;
    private static long attemptLogAddressKeyMask;
    private static int attemptLogSuffixIndex;
    private static int attemptLogSuffixMask;
    private static long attemptLogSuffixKey;
    private static int attemptLogArgCount;
    private static int banMessageArgCount;
    private static int banTimeArgIndex;
    private static int kickMessageArgCount;
    private static int kickLogPrefixIndex;
    private static long kickLogPrefixKey;
    private static long kickLogPrefixKeyMask;
    private static int kickLogAddressIndex;
    private static int kickLogAddressMask;
    private static long kickLogAddressKey;
    private static int kickLogSuffixIndex;
    private static long kickLogSuffixKey;
    private static int kickLogArgCount;
    private static int errorLogPrefixIndex;
    private static long errorLogPrefixKey;
    private static long errorLogPrefixKeyMask;
    private static int errorLogAddressIndex;
    private static long errorLogAddressKey;
    private static long errorLogAddressKeyMask;
    private static int errorLogSuffixIndex;
    private static int errorLogSuffixMask;
    private static long errorLogSuffixKey;
    private static int errorLogArgCount;
    private static int usageSuffixIndex;
    private static long usageSuffixKey;
    /**
     * Size of the counter cache; the static block computes 14, matching the index range 0..13 used
     * by the decode calls.
     */
    private static int stringCount;
    private static int encryptedStringCount;

    static {
        // Integer.reverse mirrors the bit order, so reverse(0) is 0 and reverse(Integer.MIN_VALUE)
        // is 1; for example reverse(1073741824), which is bit 30 set, gives bit 1, that is 2.
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = Integer.reverse(0);
        // -1 rotated by any amount stays -1, so this mask leaves usagePrefixIndex unchanged when
        // ANDed: 0 & -1 is 0.
        usagePrefixMask = -1 >>> 98 | -1 << -98;
        usagePrefixKey = Long.reverse(-7924996774441041354L);
        // Index fields resolve to distinct slots: the non-player text uses 0 to 3, the attempt log
        // 4 to 6, the kick log 7 to 9, the error log 10 to 12 and the usage suffix 13.
        argsPresentIndex = Integer.reverse(Integer.MIN_VALUE);
        argsPresentKey = Long.reverse(2739527143172293174L);
        argsPresentKeyMask = Long.reverse(-5476377146882523136L);
        noArgsIndex = Integer.reverse(1073741824);
        noArgsKey = Long.reverse(2739527143172293174L);
        noArgsKeyMask = Long.reverse(-5476377146882523136L);
        argSeparatorIndex = Integer.reverse(-1073741824);
        argSeparatorKey = Long.reverse(2739527143172293174L);
        argSeparatorKeyMask = Long.reverse(-5476377146882523136L);
        lockedMessageArgCount = 0 >>> 154 | 0 << -154;
        lockedTitleArgCount = (0 >>> 220 | 0 << ~220 + 1) & ~0;
        usageMessageArgCount = Integer.reverse(0);
        unavailableMessageArgCount = Integer.reverse(0);
        premiumFlagDefault = (0 >>> 245 | 0 << ~245 + 1) & ~0;
        passwordArgIndex = 0 >>> 135 | 0 << -135;
        // 2097152 is 2^21 and 149 mod 32 is 21, so the rotation yields 1; both login flags are
        // therefore non-zero and completeLogin receives true, true.
        loginFlagPrimary = 2097152 >>> 149 | 2097152 << -149;
        loginFlagSecondary = Integer.reverse(Integer.MIN_VALUE);
        eventArgCount = Integer.reverse(Integer.MIN_VALUE);
        eventPlayerIndex = (0 >>> 77 | 0 << -77) & ~0;
        attemptIncrement = Integer.reverse(Integer.MIN_VALUE);
        wrongPasswordMessageArgCount = Integer.reverse(0);
        wrongPasswordTitleArgCount = (0 >>> 164 | 0 << -164) & ~0;
        // 32768 is 2^15 rotated right by 237 mod 32 = 13, giving 4, the first slot of the
        // attempt-log text.
        attemptLogPrefixIndex = 32768 >>> 237 | 32768 << ~237 + 1;
        attemptLogPrefixKey = Long.reverse(-7924996774441041354L);
        attemptLogAddressIndex = Integer.reverse(-1610612736);
        attemptLogAddressKey = Long.reverse(2739527143172293174L);
        attemptLogAddressKeyMask = Long.reverse(-5476377146882523136L);
        attemptLogSuffixIndex = Integer.reverse(1610612736);
        attemptLogSuffixMask = Integer.reverse(-1);
        attemptLogSuffixKey = Long.reverse(-7924996774441041354L);
        attemptLogArgCount = 0 >>> 180 | 0 << ~180 + 1;
        // 2^24 rotated right by 248 mod 32 = 24 gives 1, so the ban message carries one argument,
        // the formatted remaining time, at index 0.
        banMessageArgCount = 16777216 >>> 248 | 16777216 << -248;
        banTimeArgIndex = 0 >>> 215 | 0 << -215;
        kickMessageArgCount = 0 >>> 30 | 0 << -30;
        // 224 is binary 11100000; rotated right by 5 it becomes 7, the kick-log prefix slot.
        kickLogPrefixIndex = (224 >>> 5 | 224 << -5) & ~0;
        kickLogPrefixKey = Long.reverse(2739527143172293174L);
        kickLogPrefixKeyMask = Long.reverse(-5476377146882523136L);
        kickLogAddressIndex = 256 >>> 229 | 256 << -229;
        kickLogAddressMask = -1 >>> 184 | -1 << -184;
        kickLogAddressKey = Long.reverse(-7924996774441041354L);
        // 1207959552 has bits 30 and 27 set; rotated right by 187 mod 32 = 27 they land on bits 3
        // and 0, giving 9.
        kickLogSuffixIndex = (1207959552 >>> 187 | 1207959552 << ~187 + 1) & ~0;
        kickLogSuffixKey = Long.reverse(-7924996774441041354L);
        kickLogArgCount = Integer.reverse(0);
        errorLogPrefixIndex = Integer.reverse(1342177280);
        errorLogPrefixKey = Long.reverse(2739527143172293174L);
        errorLogPrefixKeyMask = Long.reverse(-5476377146882523136L);
        errorLogAddressIndex = Integer.reverse(-805306368);
        errorLogAddressKey = Long.reverse(2739527143172293174L);
        errorLogAddressKeyMask = Long.reverse(-5476377146882523136L);
        errorLogSuffixIndex = Integer.reverse(805306368);
        errorLogSuffixMask = (-1 >>> 190 | -1 << ~190 + 1) & ~0;
        errorLogSuffixKey = Long.reverse(-7924996774441041354L);
        errorLogArgCount = (0 >>> 136 | 0 << -136) & ~0;
        usageSuffixIndex = Integer.reverse(-1342177280);
        usageSuffixKey = Long.reverse(-7924996774441041354L);
        // 458752 is 7·2^16 rotated right by 239 mod 32 = 15, giving 14; the next line gives 896 =
        // 7·2^7 rotated right by 6, also 14, so both tables have the same length.
        stringCount = 458752 >>> 239 | 458752 << -239;
        encryptedStringCount = 896 >>> 230 | 896 << ~230 + 1;
        // Both arrays must exist before initDecryptedStrings writes into encryptedStrings and
        // before any decode call reads counter.
        counter = new String[stringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Runs last in the static block so the tables are sized first; a failure here propagates
        // out of class initialization.
        initDecryptedStrings();
    }

    // Decryption of encrypted strings; looked up by name from the call site bootstrap
    private static String a(int index,
            long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is folded with two fixed constants, so each call site's key (already
        // XORed with its mask) yields its own 64-bit DES key value.
        long lKey = key ^ 0x2dL ^ 0xfea170695798c04fL;
        // A slot is decrypted only while it is still null; later calls for the same index return
        // the stored plaintext without touching the cipher.
        if (counter[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation and key-factory names are built from byte arrays at run time;
                // any lookup failure is turned into an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] { 68, (byte) (2 + 67), (byte) (39 + 44),
                        (byte) (28 + 19), (byte) (43 + 24), 66, (byte) (51 + 16), (byte) (17 + 30), (byte) (42 + 38),
                        (byte) (15 + 60), (byte) (54 + 13), (byte) (43 + 40), (byte) (33 + 20), (byte) (38 + 42),
                        (byte) (73 + 24), (byte) (77 + 23), (byte) (8 + 92), (byte) (62 + 43), (byte) (94 + 16),
                        (byte) (70 + 33) }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (36 + 47) },
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0487\u0498\u0499\u04a7\u0476\u0495\u04ab\u04aa",
                        (byte) 39,
                        66));
            }
            // Splits lKey into eight bytes, most significant first: byte i is lKey shifted left by
            // 8·i so that byte reaches the top, then shifted unsigned right by 56; DESKeySpec
            // needs at least these eight bytes.
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (lKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (lKey << i * 8 >>> 56);
            }
            // Cipher and key factory are created anew on each cache miss, so no cipher state is
            // shared between calls.
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8;
            // a padding or block-size error escapes as a checked exception that the callers
            // rethrow unchecked.
            counter[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return counter[index];
    }

    /**
     * Calls register() as the last step of construction, after the superclass constructor has
     * received the command handler.
     */
    public LoginCommandExecutor(CommandHandler commandHandler) {
        super(commandHandler);
        register();
    }

    /**
     * The checks run in a fixed order and each failing one returns early: sender type, lock flag,
     * argument count, auth-mode availability, the premium check, then the password itself.
     */
    @Override
    public void handleCommand(CommandSender2 sender,
            String label,
            String[] args) {
        // Non-player senders get NOT_A_PLAYER with one argument: decoded text 0, then text 1 if
        // arguments were given or text 2 if not, then all arguments joined by text 3.
        if (!(sender instanceof PlayerSession6)) {
            Messages message = Messages.NOT_A_PLAYER;
            Object[] messageArgs = new Object[usageArgCount];
            messageArgs[usageArgIndex] = decodeString0(usagePrefixIndex & usagePrefixMask, usagePrefixKey)
                    + (args.length > 0 ? decodeString1(argsPresentIndex, argsPresentKey ^ argsPresentKeyMask)
                            : decodeString2(noArgsIndex, noArgsKey ^ noArgsKeyMask))
                    + String.join(decodeString3(argSeparatorIndex, argSeparatorKey ^ argSeparatorKeyMask), args);
            MessageSender.sendMessage(sender, message, messageArgs);
            return;
        }

        PlayerSession6 player = (PlayerSession6) sender;
        // Per-player state (flags, messages, auth mode, failure count) all comes from this one
        // cache object, so every later step sees the same record.
        PlayerDataCache cache = pluginContext.getCacheManager().getCache(player);
        // A locked player receives a message, a title and a FAILURE result, and the password is
        // never checked.
        if (cache.getFlags().has(AuthFlags.LOCKED)) {
            MessageSender.sendMessage(player,
                    Messages.LOGIN_BLOCKED,
                    new Object[lockedMessageArgCount]);
            MessageSender.sendTitle(player,
                    TitleType.LOGIN_BLOCKED,
                    new Object[lockedTitleArgCount]);
            MessageSender.sendResult(player,
                    ActionResult.FAILURE);
            return;
        }

        // With no arguments there is no password to read, so the usage message is sent; the lambda
        // formats each text with the label lower-cased under Locale.ENGLISH plus decoded text 13,
        // which keeps the case mapping independent of the server locale.
        if (args.length == 0) {
            MessageBundle messages = cache.getMessages();
            MessageSender.sendMapped(player, Messages.USAGE,
                    text -> messages.format(text,
                            label.toLowerCase(Locale.ENGLISH) + decodeString4(usageSuffixIndex, usageSuffixKey)),
                    new Object[usageMessageArgCount]);
            return;
        }

        RecordStore recordStore = pluginContext.getRecordStore();
        AuthMode authSession = cache.getAuthMode();
        // An auth mode that reports itself unavailable ends the command with a message and a
        // FAILURE result.
        if (!authSession.isAvailable()) {
            MessageSender.sendMessage(player,
                    Messages.LOGIN_UNAVAILABLE,
                    new Object[unavailableMessageArgCount]);
            MessageSender.sendResult(player,
                    ActionResult.FAILURE);
            return;
        }

        boolean premium = authSession.isPremium();
        // For premium sessions while the bridge is active, the command returns silently until the
        // cache flag PREMIUM_CHECKED is set; premiumFlagDefault is 0, so an absent flag counts as
        // false.
        if (premium
                && ServerBridge.instance.isActive()
                && !cache.getFlag(ChatQueueKey.PREMIUM_CHECKED,
                        premiumFlagDefault != 0)) {
            return;
        }

        // passwordArgIndex is 0, so only the first argument is used; any further arguments are
        // ignored.
        String password = args[passwordArgIndex];
        if (!recordStore.checkPassword(authSession, password)) {
            handleWrongPassword(authSession, player, cache, password);
            return;
        }

        // Reached only after every check passed; the password is handed on together with the two
        // flags, both true as computed in the static block.
        pluginContext.getLoginHandler().completeLogin(authSession,
                player,
                cache,
                password,
                loginFlagPrimary != 0,
                loginFlagSecondary != 0);
    }

    /**
     * Raises the failure counter, then either warns the player (below the limit) or applies the
     * penalty and kicks them, writing one log line for whichever path was taken.
     */
    private void handleWrongPassword(AuthMode authSession,
            PlayerSession6 player,
            PlayerDataCache cache,
            String wrongPassword) {
        LoginPlugin plugin = this.pluginContext;
        EventEnum eventType = EventEnum.WRONG_PASSWORD_EVENT;
        // The event gets a one-element array holding the player; a false return from callEvent
        // ends handling before the counter changes.
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[eventPlayerIndex] = player;
        if (!plugin.callEvent(eventType, eventArgs)) {
            return;
        }

        String playerName = player.getName();
        String realAddress = player.getAddress();

        // Reads the stored count, adds 1 and writes it back, so the counter grows across attempts;
        // e.g. with MAX_ATTEMPTS at 3, the first and second wrong passwords warn and the third
        // reaches the penalty branch.
        int totalInvalidPasswords = cache.getInt(ChatQueueKey.INVALID_PASSWORDS) + attemptIncrement;
        cache.set(ChatQueueKey.INVALID_PASSWORDS,
                totalInvalidPasswords);

        // The attempt is logged on every path out of this block
        attemptHandled: {
            try {
                // The comparison is strict, so the attempt that brings the count up to the limit
                // is the one that is penalized.
                if (totalInvalidPasswords < PluginSettings.MAX_ATTEMPTS.asInt()) {
                    MessageSender.sendMessage(player,
                            Messages.WRONG_PASSWORD,
                            new Object[wrongPasswordMessageArgCount]);
                    MessageSender.sendTitle(player,
                            TitleType.WRONG_PASSWORD,
                            new Object[wrongPasswordTitleArgCount]);
                    MessageSender.sendResult(player,
                            ActionResult.FAILURE);
                    // Leaves the labeled block, skipping the penalty code and the kick log, and
                    // falls through to the attempt log after the block.
                    break attemptHandled;
                }
                // applyPenalty returns the remaining ban time, or null when no ban applies; the
                // two cases pick different kick messages.
                Long banTimeLeft = this.pluginContext.getRecordStore().applyPenalty(authSession,
                        playerName,
                        realAddress);
                if (banTimeLeft != null) {
                    Messages message = Messages.KICK_BANNED;
                    Object[] messageArgs = new Object[banMessageArgCount];
                    // The remaining time goes through NumberFormatter and fills the single
                    // ban-message argument.
                    messageArgs[banTimeArgIndex] = NumberFormatter.format(banTimeLeft);
                    player.kick(MessageSender.formatMessage(message,
                            player,
                            messageArgs));
                } else {
                    player.kick(MessageSender.formatMessage(Messages.KICK_WRONG_PASSWORD,
                            player,
                            new Object[kickMessageArgCount]));
                }
            } catch (Throwable e) {
                // On any failure during warning, penalty or kick, an error line with name and
                // address (texts 10 to 12) is written and the same throwable is rethrown, so the
                // kick log is skipped.
                Logger2.log(decodeString5(errorLogPrefixIndex, errorLogPrefixKey ^ errorLogPrefixKeyMask) + playerName
                        + decodeString6(errorLogAddressIndex, errorLogAddressKey ^ errorLogAddressKeyMask) + realAddress
                        + decodeString7(errorLogSuffixIndex & errorLogSuffixMask, errorLogSuffixKey),
                        new Object[errorLogArgCount]);
                throw e;
            }
            // Written only after a kick, from texts 7 to 9; the return below keeps the attempt log
            // from also being written.
            Logger2.log(decodeString8(kickLogPrefixIndex, kickLogPrefixKey ^ kickLogPrefixKeyMask) + playerName
                    + decodeString9(kickLogAddressIndex & kickLogAddressMask, kickLogAddressKey) + realAddress
                    + decodeString10(kickLogSuffixIndex, kickLogSuffixKey),
                    new Object[kickLogArgCount]);
            return;
        }

        // Reached only through the break above, so warned attempts are logged with texts 4 to 6.
        Logger2.log(decodeString11(attemptLogPrefixIndex, attemptLogPrefixKey) + playerName
                + decodeString12(attemptLogAddressIndex, attemptLogAddressKey ^ attemptLogAddressKeyMask) + realAddress
                + decodeString13(attemptLogSuffixIndex & attemptLogSuffixMask, attemptLogSuffixKey),
                new Object[attemptLogArgCount]);
    }

    // Fills the encrypted string table; the loop only runs case 0
    private static void initDecryptedStrings() {
        try {
            // Sets AES_KEY, then derives the cipher key as in a(int, long) but without the extra
            // 0x2d term.
            AES_KEY = 7801020362736738404L;
            long lKey = AES_KEY ^ 0xfea170695798c04fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (50 + 18), (byte) (58 + 11),
                    (byte) (35 + 48), (byte) (15 + 32), (byte) (65 + 2), (byte) (6 + 60), (byte) (54 + 13), 47,
                    (byte) (38 + 42), (byte) (49 + 26), (byte) (11 + 56), (byte) (21 + 62), (byte) (20 + 33),
                    (byte) (20 + 60), (byte) (82 + 15), (byte) (90 + 10), (byte) (5 + 95), (byte) (21 + 84), 110,
                    (byte) (44 + 59) }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (39 + 30), 83 },
                    StandardCharsets.UTF_8));
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (lKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (lKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int configI = 0; configI < passes; configI++) {
                switch (configI) {
                    case 0:
                        // Each entry i is the Base64 ciphertext that a(i, key) later decrypts into
                        // counter[i]; the StringDecoder7 variant letter and the trailing argument
                        // differ per entry.
                        encryptedStrings[0] = StringDecoder7.D("\u04e3\u0504\u04e8\u04cd\u0503\u04e5\u04ef\u050a\u04f3\u04ec\u04ce\u051a\u050e\u04fa\u050f\u04f0\u04f3\u051d\u0518\u0512\u051a\u0512\u0514\u0508\u0528\u04f3\u050d\u04f8\u04e9\u0523\u04eb\u0523",
                                (byte) 76, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u0179\u016b\u018f\u0185\u018a\u0171\u018f\u0176\u0164\u0195\u016e\u015f",
                                (byte) 76, 65);
                        encryptedStrings[2] = StringDecoder7.D("\u04cc\u0502\u0505\u04ff\u04d5\u04e8\u0518\u050e\u0503\u04d9\u04fc\u04e1",
                                (byte) 76, 68);
                        encryptedStrings[3] = StringDecoder7.F("\u056a\u055c\u0580\u0576\u057b\u0562\u0580\u0567\u0555\u0586\u055f\u0550",
                                (byte) 76, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u04dd\u04dc\u04d0\u0501\u04d3\u0514\u0519\u050c\u04e4\u04ea\u050e\u04e1",
                                (byte) 76, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u053d\u0542\u056d\u054f\u0584\u0559\u0587\u053f\u0571\u0540\u0579\u0550",
                                (byte) 76, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u04db\u04fb\u0507\u04d2\u0511\u04d2\u04ce\u04f8\u0507\u04db\u04fb\u04da\u04ff\u04ea\u0511\u04d7\u04db\u0503\u04e2\u04e4\u04de\u04ef\u0522\u04e1\u04e1\u050b\u04e3\u04fa\u04ee\u0529\u04fd\u052c\u0501\u052d\u050b\u04f1\u0506\u0511\u0503\u0522\u0528\u04f1\u0525\u0512\u0510\u0536\u053b\u051d\u04fc\u0511\u0537\u0531\u051c\u0535\u050c\u050d",
                                (byte) 76, 67);
                        encryptedStrings[7] = StringDecoder7.C("\u04dd\u04dc\u04d0\u0501\u04d3\u0514\u0519\u050c\u04e4\u04ea\u050e\u04e1",
                                (byte) 76, 67);
                        encryptedStrings[8] = StringDecoder7.C("\u04ce\u04d3\u04fe\u04e0\u0515\u04ea\u0518\u04d0\u0502\u04d1\u050a\u04e1",
                                (byte) 76, 67);
                        encryptedStrings[9] = StringDecoder7.E("\u054a\u056a\u0576\u0541\u0580\u0541\u053d\u0567\u0576\u054a\u056a\u0549\u056e\u0559\u0580\u0546\u054a\u0572\u0551\u0553\u054d\u055e\u0591\u0550\u0550\u057a\u0552\u0569\u055d\u0598\u056c\u059b\u0570\u059c\u057a\u0560\u0575\u0580\u0572\u0591\u0597\u0560\u0594\u0581\u057f\u05a5\u05aa\u058c\u056b\u0580\u05a6\u05a0\u058b\u05a4\u057b\u057c",
                                (byte) 76, 69);
                        encryptedStrings[10] = StringDecoder7.A("\u015b\u015a\u014e\u017f\u0151\u0192\u0197\u018a\u0162\u0168\u018c\u015f",
                                (byte) 76, 65);
                        encryptedStrings[11] = StringDecoder7.D("\u04ce\u04d3\u04fe\u04e0\u0515\u04ea\u0518\u04d0\u0502\u04d1\u050a\u04e1",
                                (byte) 76, 68);
                        encryptedStrings[12] = StringDecoder7.C("\u04db\u04fb\u0507\u04d2\u0511\u04d2\u04ce\u04f8\u0507\u04db\u04fb\u04da\u04ff\u04ea\u0511\u04d7\u04db\u0503\u04e2\u04e4\u04de\u04ef\u0522\u04e1\u04e1\u050b\u04e3\u04fa\u04ee\u0529\u04fd\u052c\u0501\u052d\u050b\u04f1\u0506\u0511\u0503\u0522\u0528\u04f1\u0525\u0512\u0510\u0536\u053b\u051d\u04fc\u0511\u0537\u0531\u051c\u0535\u050c\u050d",
                                (byte) 76, 67);
                        encryptedStrings[13] = StringDecoder7.B("\u0179\u016b\u018f\u0185\u018a\u0171\u018f\u0176\u0164\u0195\u016e\u015f",
                                (byte) 76, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04e3\u0504\u04e8\u04cd\u0503\u04e5\u04ef\u050a\u04f3\u04ec\u04ce\u051a\u050e\u04fa\u050f\u04f0\u04f3\u051d\u0518\u0512\u051a\u04ff\u04e4\u0505\u04f2\u04e9\u04e2\u051c\u051e\u04ea\u051a\u051c",
                                (byte) 76, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u054b\u057d\u0535\u057f\u0565\u0556\u0540\u0551\u0573\u057e\u055f\u0550",
                                (byte) 76, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u016f\u016b\u0181\u015e\u016c\u0195\u018c\u0193\u0181\u0167\u017a\u015f",
                                (byte) 76, 66);
                        encryptedStrings[3] = StringDecoder7.E("\u055f\u057e\u0564\u0563\u055b\u0571\u0579\u0540\u0543\u0556\u0581\u0550",
                                (byte) 76, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u04ea\u04ed\u04ed\u04f6\u04fe\u04ef\u04ef\u0516\u04f9\u050c\u050d\u04ed\u050d\u04f8\u0518\u04ff\u04ee\u0502\u04ec\u0511\u04f3\u04ff\u04ec\u04ed",
                                (byte) 76, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u055b\u0540\u057d\u0570\u0537\u0584\u0553\u0583\u053f\u0585\u0579\u0550",
                                (byte) 76, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u0159\u0179\u0185\u0150\u018f\u0150\u014c\u0176\u0185\u0159\u0179\u0158\u017d\u0168\u018f\u0155\u0159\u0181\u0160\u0162\u015c\u016d\u01a0\u015f\u015f\u0189\u0161\u0178\u016c\u01a7\u017b\u01aa\u017f\u01ab\u0189\u016f\u0184\u018f\u0181\u01a0\u01a6\u016f\u019b\u018b\u01bc\u017d\u019f\u01b9\u01ae\u01a1\u0179\u01bc\u0197\u0181\u01b0\u017e\u0181\u01ca\u01ab\u01bc\u01b8\u018a\u01a6\u0199",
                                (byte) 76, 65);
                        encryptedStrings[7] = StringDecoder7.B("\u015c\u0147\u0186\u0172\u0170\u0182\u0169\u018b\u0158\u0157\u0172\u015f",
                                (byte) 76, 66);
                        encryptedStrings[8] = StringDecoder7.C("\u04e4\u050f\u04fe\u0510\u050b\u0514\u0518\u04f2\u04fb\u04f8\u04e4\u04e1",
                                (byte) 76, 67);
                        encryptedStrings[9] = StringDecoder7.C("\u04db\u04fb\u0507\u04d2\u0511\u04d2\u04ce\u04f8\u0507\u04db\u04fb\u04da\u04ff\u04ea\u0511\u04d7\u04db\u0503\u04e2\u04e4\u04de\u04ef\u0522\u04e1\u04e1\u050b\u04e3\u04fa\u04ee\u0529\u04fd\u052c\u0501\u052d\u050b\u04f1\u0506\u0511\u0503\u0522\u0528\u04f1\u051c\u04fc\u0518\u0528\u051a\u0532\u052c\u052e\u0514\u051e\u0500\u051e\u0532\u0505\u051c\u04fd\u052b\u053f\u0500\u0527\u0551\u0547",
                                (byte) 76, 67);
                        encryptedStrings[10] = StringDecoder7.E("\u054c\u057e\u0563\u0574\u0578\u0550\u0562\u0563\u053b\u0583\u057f\u057f\u0584\u0557\u0548\u0560\u0571\u0572\u057e\u0587\u056d\u056e\u055b\u055c",
                                (byte) 76, 69);
                        encryptedStrings[11] = StringDecoder7.B("\u0147\u014a\u0165\u0164\u017c\u0191\u018b\u0185\u0188\u0197\u018c\u015f",
                                (byte) 76, 66);
                        encryptedStrings[12] = StringDecoder7.D("\u04db\u04fb\u0507\u04d2\u0511\u04d2\u04ce\u04f8\u0507\u04db\u04fb\u04da\u04ff\u04ea\u0511\u04d7\u04db\u0503\u04e2\u04e4\u04de\u04ef\u0522\u04e1\u04e1\u050b\u04e3\u04fa\u04ee\u0529\u04fd\u052c\u0501\u052d\u050b\u04f1\u0506\u0511\u0503\u0522\u0528\u04f1\u0524\u051e\u04fb\u0512\u053f\u04f9\u0522\u052c\u0512\u0534\u053e\u0522\u051d\u0528\u0509\u0516\u052c\u0548\u054e\u051d\u0542\u053d",
                                (byte) 76, 68);
                        encryptedStrings[13] = StringDecoder7.A("\u014a\u015f\u0181\u0152\u016e\u0193\u0171\u0151\u016a\u0174\u0155\u015f",
                                (byte) 76, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0187\u0192\u015c\u018a\u0180\u017e\u0197\u0153\u0158\u0191\u016a\u0171\u019c\u016d\u0199\u018e\u0156\u0199\u0193\u019f\u016e\u016d\u016a\u016b",
                                (byte) 76, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0558\u057c\u054e\u0572\u0573\u0562\u055e\u0587\u0541\u055c\u057b\u056c\u056e\u057e\u058c\u057d\u058c\u0593\u0584\u056d\u0574\u0565\u054f\u0595\u0567\u0565\u0553\u058f\u0566\u0588\u0556\u0579",
                                (byte) 76, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves unchanged through rethrow, so the class fails to
            // initialize instead of running with an incomplete table.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap of the string call sites, linking them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandExecutor.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd",
                            (byte) 72, 67), LoginCommandExecutor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException that names the requested
            // call name and type and keeps the original as its cause.
            throw new RuntimeException(StringDecoder7.C("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u0847\u0858\u0859\u0867\u0836\u0855\u086b\u086a\u04e0",
                    (byte) 72, 67) + name + StringDecoder7.F("\u053e", (byte) 72, 70)
                    + type.toString(), e);
        }
    }

    /**
     * The type parameter is inferred as an unchecked type at each call site, so a checked
     * Throwable can be thrown without a throws clause; the RuntimeException return lets callers
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // String decryption methods
    private static String decodeString0(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(0);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String; LinkageCell.site has
            // already checked this when linking.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            // Rethrows whatever a threw, including its checked crypto exceptions, without
            // wrapping.
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Slot 1 caches the handle to c, shared by every decodeString method; a failed lookup is
     * converted to a LinkageError and cached, so each later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cached = LinkageCell.cells.get(1);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(1, MethodHandles.lookup()
                        .findStatic(LoginCommandExecutor.class,
                                "c",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cached = LinkageCell.keep(1,
                        null,
                        LinkageCell.failure(e));
            } catch (LinkageError e) {
                cached = LinkageCell.keep(1,
                        null,
                        e);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every decode call site must have, matching the invokeExact calls and the signature
     * of a.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking scheme as decodeString0, using slot 2; each decodeStringN uses slot N + 1, so
     * the fifteen slots 0 to 14 hold fourteen call sites plus the bootstrap handle.
     */
    private static String decodeString1(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(2);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString2(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(3);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString3(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(4);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString4(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(5);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString5(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(6);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString6(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(7);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString7(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(8);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString8(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(9);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString9(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(10);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString10(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(11);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString11(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(12);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString12(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(13);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String decodeString13(int index, long key) {
        LinkageCell cached = LinkageCell.cells.get(14);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    // Lazily linked call sites and handles, one slot each
    private static final class LinkageCell {
        /**
         * Fifteen slots; once a slot is set it never changes, so linking is attempted at most
         * until one cell is stored per slot.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(15);

        /**
         * Exactly one of value and error is meaningful: keep receives either a linked object with
         * null error or null with the failure.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value,
                LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only the first cell offered for a slot; threads that link at the
         * same time all get back that stored cell, so every caller uses one call site per slot.
         */
        static LinkageCell keep(int slot,
                Object value,
                LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown on every call, so a slot that failed to link keeps failing
         * instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type); the result must be a CallSite whose
         * target type equals args[2], otherwise the later invokeExact would fail with a less
         * direct error.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, invokes it, and
         * passes the result through an identity handle of the class in args[2], which casts the
         * value to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the error type follows the
         * exception: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for any other kind, with the original cause, or the
         * exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decode methods to pass errors
         * from the call-site target straight up.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
