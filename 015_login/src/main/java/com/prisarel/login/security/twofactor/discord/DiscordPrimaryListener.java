/*
 * Runs a Discord bot listener that links a Discord user to a game account and approves logins
 * through reactions. Text messages go to handleCommand, which matches a command word. When the
 * next token is a live key in the shared pendingCodes cache, it fires an AsyncTwoFactorAddEvent,
 * stores the Discord id on the account and drops every pending entry for that player. A reaction
 * on a message whose id is still in pendingCodes either grants an IP-keyed session at once or
 * schedules completeAuth, which forces the login and may issue a backup code. Emoji names, command
 * words, the separator and log text come from a static string table, reached through call sites
 * cached in LinkageCell; the static initializer must fill constantPool before any field derived
 * from it and must build pendingCodes last.
 */
package com.prisarel.login.security.twofactor.discord;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAddEvent;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAuthEvent;
import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;
import com.prisarel.login.nLogin;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.KeyMixer;
import com.prisarel.login.LoginLogger;
import com.prisarel.login.OnlinePlayers;
import com.prisarel.login.AuthStage;
import com.prisarel.login.AccountManager;
import com.prisarel.login.MessageKey;
import com.prisarel.login.ChatColors;
import com.prisarel.login.AccountRecord;
import com.prisarel.login.AuthAction;
import com.prisarel.login.ConfigSetting;
import com.prisarel.login.MessageService;
import com.prisarel.login.AuthFlag;
import com.prisarel.login.PlayerCache;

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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.entities.Guild;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.entities.User;
import com.prisarel.login.lib.jda.api.entities.channel.middleman.MessageChannel;
import com.prisarel.login.lib.jda.api.events.message.MessageReceivedEvent;
import com.prisarel.login.lib.jda.api.events.message.react.MessageReactionAddEvent;
import com.prisarel.login.lib.jda.api.events.session.ReadyEvent;
import com.prisarel.login.lib.jda.api.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Extends the library's ListenerAdapter, so the JDA client reaches this class through the
 * overridden onReady, onMessageReceived and onMessageReactionAdd. The two instance fields are set
 * only by the constructor; everything else is static and shared by every instance.
 */
public class DiscordPrimaryListener extends ListenerAdapter {
    public static int linkedFieldsArgCount;
    public static int sessionTimeFactor;
    public static int linkedNoticeTagIndex;
    public static int commandArgIndex;
    public static int noCommand;
    public static int missingAccountArgCount;
    /**
     * Assigned inside decodeGuide just before use; XORed with a fixed mask, it gives the long
     * whose bytes form the table-wide key.
     */
    public static long stringKeySeed;
    public static long confirmEmojiKey;
    public static int helpFooterArgCount;
    /**
     * Base64 ciphertext, one slot per table entry, filled by decodeGuide. decodeData0 reads the
     * slot with the same index it caches into, so this array and decodeGuideData must be the same
     * length; the initializer derives both counts from constantPool[44].
     */
    public static String[] encryptedText;
    public static int helpFieldsArraySize;
    public static long guildPrefixKeyB;
    /**
     * Lifetime of every pendingCodes entry in minutes. It is counted from the entry's write, so
     * reading an entry does not extend it.
     */
    public static long expiryMinutes;
    public static int codeTokenIndex;
    public static int firstCommandIndexMask;
    public static int linkedTextArgCount;
    public static int linkedFooterArgCount;
    public static int authenticatedFlag;
    public static long sessionEmojiKey;
    public static int helpTextArgCount;
    public static int readySuffixIndex;
    public static long readyPrefixKeyB;
    public static long readyPrefixKeyA;
    public static int sessionGrantedArgCount;
    public static int helpTitleArgCount;
    public static int guildUnavailableResult;
    public static long logPrefixKeyB;
    public static long guildSuffixKeyA;
    public static int codeArgCount;
    /**
     * Integers built by initConstantPool. Nearly every index, count, shift and mask in this class
     * is derived from these slots, so the array must exist before any other static field is
     * assigned.
     */
    public static int[] constantPool;
    public static int secondCommandIndex;
    public static int sessionUnitIndex;
    public static int guildPrefixIndex;
    public static int sessionKeySuffixIndexBase;
    public static long readySuffixKeyB;
    public static int linkedTitleArgCount;
    public static int decodedTextCount;
    public static int guildAvailableResult;
    public static long readyMiddleKeyB;
    public static long logPrefixKeyA;
    public static int altLogMiddleIndexBase;
    public static long readyMiddleKeyA;
    public static long secondCommandKeyA;
    public static int guildSuffixIndex;
    public static int encryptedTextCount;
    public static long secondCommandKeyB;
    public static int codeLength;
    public static int loginCountStep;
    /**
     * Maps a pending key to a player name. Two kinds of key share the cache: Discord message ids,
     * looked up when a reaction arrives, and code tokens typed after a command word. An entry
     * leaves on expiry, when it is used, or when the player's account gets linked.
     */
    public static Cache<String, String> pendingCodes;
    public static int sessionGrantedArgIndex;
    public static int guildMiddleIndex;
    public static int altLogMiddleIndexMask;
    public static long readySuffixKeyA;
    public static int secondCommand;
    public static int linkedFieldsArraySize;
    public static long sessionUnitKeyB;
    public static int commandMissingAccountArgCount;
    /**
     * Sends the embed replies; handleCommand passes it a title, text, footer and field strings
     * built from message keys.
     */
    public final DiscordTwoFactorSender codeSender;
    public static int firstCommand;
    public static int confirmEmojiIndexMask;
    public static int logMiddleIndex;
    public static long altLogMiddleKey;
    public static long separatorKeyA;
    public static int helpFieldsArgCount;
    public static long guildMiddleKey;
    public static int readyPrefixIndex;
    public static long altLogPrefixKeyA;
    public static long firstCommandKey;
    public static int commandArgCount;
    public static long altLogPrefixKeyB;
    public static int sessionKeySuffixIndexMask;
    public static long guildSuffixKeyB;
    public static int codeMessageArgIndex;
    /**
     * Shared stage holder; each success path calls setStage twice for the player, first with
     * CONFIRM and then with ISSUE_CODE.
     */
    public static final AuthStage twoFactorState;
    public static long separatorKeyB;
    public static long logMiddleKey;
    public static int altLogPrefixIndex;
    public static int confirmEmojiIndexBase;
    public static int logPrefixIndex;
    public static int separatorIndex;
    /**
     * Decrypted strings, one per table slot. A null slot means not yet decrypted, so decodeData0
     * does the work for a slot only until a value is stored there.
     */
    public static String[] decodeGuideData;
    public static int linkedNoticeArgCount;
    public static long sessionKeySuffixKey;
    public static long sessionUnitKeyA;
    /**
     * Owning plugin, used to dispatch two-factor events, reach the login controller and schedule
     * completeAuth.
     */
    public final nLogin plugin;
    public static int asyncFlag;
    public static int sessionEmojiIndex;
    public static int readyMiddleIndex;
    public static int firstCommandIndexBase;
    public static long guildPrefixKeyA;
    public static int authFlowFlag;

    static {
        // Must come first. Every assignment below reads constantPool, and static initializers run
        // top to bottom, so moving this call down would make those reads hit a null array.
        initConstantPool();
        // Each string site gets a table index plus a key. Where a site has two keys, the call
        // passes their XOR. Integer.reverse and Long.reverse only reverse bit order, so each value
        // is fixed by its constant.
        readyPrefixIndex = Integer.reverse(constantPool[0]);
        readyPrefixKeyA = Long.reverse(-2271660351700618040L);
        readyPrefixKeyB = Long.reverse(-8646911284551352320L);
        readyMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
        readyMiddleKeyA = Long.reverse(-2271660351700618040L);
        readyMiddleKeyB = Long.reverse(-8646911284551352320L);
        readySuffixIndex = Integer.reverse(constantPool[1]);
        readySuffixKeyA = Long.reverse(-2271660351700618040L);
        readySuffixKeyB = Long.reverse(-8646911284551352320L);
        // Rotations written as x >>> n combined by OR with x shifted left, sometimes masked with
        // constantPool[4]. The results are table indexes or multipliers, so changing any slot they
        // read changes which string or factor is used.
        sessionEmojiIndex = constantPool[2] >>> constantPool[3] | constantPool[2]
                << (constantPool[3] ^ constantPool[4]) + constantPool[5];
        sessionEmojiKey = Long.reverse(7528172437457581256L);
        // Multiplier for the configured session duration in onMessageReactionAdd; the product is
        // added to the current time in milliseconds.
        sessionTimeFactor = constantPool[6] >>> constantPool[7] | constantPool[6]
                << (constantPool[7] ^ constantPool[4]) + constantPool[5];
        sessionKeySuffixIndexBase = (constantPool[5] >>> constantPool[8]
                | constantPool[5] << -constantPool[8]) & constantPool[4];
        sessionKeySuffixIndexMask = Integer.reverse(constantPool[4]);
        sessionKeySuffixKey = Long.reverse(7528172437457581256L);
        // Read as booleans by comparing with zero (authenticatedFlag, asyncFlag, authFlowFlag) or
        // added as a step (loginCountStep). Argument counts size the null-filled Object arrays
        // passed to MessageService.
        authenticatedFlag = Integer.reverse(Integer.MIN_VALUE);
        loginCountStep = Integer.reverse(Integer.MIN_VALUE);
        sessionGrantedArgCount = Integer.reverse(Integer.MIN_VALUE);
        sessionGrantedArgIndex = Integer.reverse(constantPool[0]);
        sessionUnitIndex = Integer.reverse(constantPool[9]);
        sessionUnitKeyA = Long.reverse(-2271660351700618040L);
        sessionUnitKeyB = Long.reverse(-8646911284551352320L);
        logPrefixIndex = (constantPool[10] >>> constantPool[11]
                | constantPool[10] << -constantPool[11]) & constantPool[4];
        logPrefixKeyA = Long.reverse(-2271660351700618040L);
        logPrefixKeyB = Long.reverse(-8646911284551352320L);
        logMiddleIndex = Integer.reverse(constantPool[12]);
        logMiddleKey = Long.reverse(7528172437457581256L);
        altLogPrefixIndex = (constantPool[13] >>> constantPool[14]
                | constantPool[13] << -constantPool[14]) & constantPool[4];
        altLogPrefixKeyA = Long.reverse(-2271660351700618040L);
        altLogPrefixKeyB = Long.reverse(-8646911284551352320L);
        altLogMiddleIndexBase = (constantPool[15] >>> constantPool[16] | constantPool[15]
                << (constantPool[16] ^ constantPool[4]) + constantPool[5])
                & constantPool[4];
        altLogMiddleIndexMask = (constantPool[4] >>> constantPool[17]
                | constantPool[4] << -constantPool[17]) & constantPool[4];
        altLogMiddleKey = Long.reverse(7528172437457581256L);
        confirmEmojiIndexBase = (constantPool[18] >>> constantPool[19]
                | constantPool[18]
                << (constantPool[19] ^ constantPool[4]) + constantPool[5])
                & constantPool[4];
        confirmEmojiIndexMask = Integer.reverse(constantPool[4]);
        confirmEmojiKey = Long.reverse(7528172437457581256L);
        asyncFlag = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = Integer.reverse(constantPool[20]);
        separatorKeyA = Long.reverse(-2271660351700618040L);
        separatorKeyB = Long.reverse(-8646911284551352320L);
        // commandArgIndex picks the command word from the split message. noCommand is the label
        // value used when nothing matches. firstCommand and secondCommand are the values that
        // reach the link logic.
        commandArgIndex = Integer.reverse(constantPool[0]);
        noCommand = Integer.reverse(constantPool[4]);
        secondCommandIndex = Integer.reverse(constantPool[21]);
        secondCommandKeyA = Long.reverse(-2271660351700618040L);
        secondCommandKeyB = Long.reverse(-8646911284551352320L);
        secondCommand = Integer.reverse(constantPool[0]);
        firstCommandIndexBase = (constantPool[22] >>> constantPool[23]
                | constantPool[22]
                << (constantPool[23] ^ constantPool[4]) + constantPool[5])
                & constantPool[4];
        firstCommandIndexMask = Integer.reverse(constantPool[4]);
        firstCommandKey = Long.reverse(7528172437457581256L);
        firstCommand = (constantPool[24] >>> constantPool[25]
                | constantPool[24] << -constantPool[25]) & constantPool[4];
        commandArgCount = (constantPool[24] >>> constantPool[26]
                | constantPool[24] << -constantPool[26]) & constantPool[4];
        // Position of the code token within the split message; it is read only when the split has
        // exactly commandArgCount parts.
        codeTokenIndex = constantPool[27] >>> constantPool[28]
                | constantPool[27] << -constantPool[28];
        // Sizes of the argument arrays for the help and link embeds. The arrays stay null-filled,
        // so the messages are formatted without any placeholder values.
        helpTitleArgCount = Integer.reverse(constantPool[0]);
        helpTextArgCount = constantPool[0] >>> constantPool[29] | constantPool[0]
                << (constantPool[29] ^ constantPool[4]) + constantPool[5];
        helpFooterArgCount = constantPool[0] >>> constantPool[30] | constantPool[0]
                << (constantPool[30] ^ constantPool[4]) + constantPool[5];
        helpFieldsArgCount = constantPool[0] >>> constantPool[31] | constantPool[0]
                << (constantPool[31] ^ constantPool[4]) + constantPool[5];
        helpFieldsArraySize = (constantPool[0] >>> constantPool[32]
                | constantPool[0] << -constantPool[32]) & constantPool[4];
        commandMissingAccountArgCount = (constantPool[0] >>> constantPool[33]
                | constantPool[0] << -constantPool[33]) & constantPool[4];
        linkedTitleArgCount = (constantPool[0] >>> constantPool[34] | constantPool[0]
                << (constantPool[34] ^ constantPool[4]) + constantPool[5])
                & constantPool[4];
        linkedTextArgCount = Integer.reverse(constantPool[0]);
        linkedFooterArgCount = constantPool[0] >>> constantPool[35] | constantPool[0]
                << (constantPool[35] ^ constantPool[4]) + constantPool[5];
        linkedFieldsArgCount = Integer.reverse(constantPool[0]);
        linkedFieldsArraySize = Integer.reverse(constantPool[0]);
        linkedNoticeArgCount = Integer.reverse(Integer.MIN_VALUE);
        linkedNoticeTagIndex = (constantPool[0] >>> constantPool[36]
                | constantPool[0] << -constantPool[36]) & constantPool[4];
        missingAccountArgCount = Integer.reverse(constantPool[0]);
        authFlowFlag = Integer.reverse(Integer.MIN_VALUE);
        // Number of characters in a generated backup code.
        codeLength = constantPool[37] >>> constantPool[38]
                | constantPool[37] << -constantPool[38];
        codeArgCount = Integer.reverse(Integer.MIN_VALUE);
        codeMessageArgIndex = Integer.reverse(constantPool[0]);
        // Index and key pairs for the three pieces that surround a guild's name and id in
        // logGuild.
        guildPrefixIndex = Integer.reverse(constantPool[39]);
        guildPrefixKeyA = Long.reverse(-2271660351700618040L);
        guildPrefixKeyB = Long.reverse(-8646911284551352320L);
        guildMiddleIndex = constantPool[40] >>> constantPool[41]
                | constantPool[40] << -constantPool[41];
        guildMiddleKey = Long.reverse(7528172437457581256L);
        guildSuffixIndex = Integer.reverse(constantPool[42]);
        guildSuffixKeyA = Long.reverse(-2271660351700618040L);
        guildSuffixKeyB = Long.reverse(-8646911284551352320L);
        // Both results go through isGuildAvailable, which reads only their lowest bit.
        guildAvailableResult = constantPool[1] >>> constantPool[43]
                | constantPool[1] << -constantPool[43];
        guildUnavailableResult = Integer.reverse(constantPool[0]);
        decodedTextCount = Integer.reverse(constantPool[44]);
        encryptedTextCount = Integer.reverse(constantPool[44]);
        // Kept as a long because CacheBuilder.expireAfterWrite takes a long duration.
        expiryMinutes = Long.reverse(-1152921504606846976L);
        // Both arrays are sized before decodeGuide runs, since it writes encryptedText by index
        // and decodeData0 later caches into the matching decodeGuideData slot.
        decodeGuideData = new String[decodedTextCount];
        encryptedText = new String[encryptedTextCount];
        // Fills encryptedText. Any failure inside is rethrown unchecked, which surfaces as an
        // ExceptionInInitializerError and leaves the class unusable.
        decodeGuide();
        // Taken before the cache is built. Reaction and command handlers use it only after class
        // setup is complete.
        twoFactorState = AuthStage.INSTANCE;
        // Built last because it reads expiryMinutes. With expireAfterWrite, an entry expires a
        // fixed time after it was stored, however often it is read.
        pendingCodes = CacheBuilder.newBuilder().expireAfterWrite(expiryMinutes, TimeUnit.MINUTES).build();
    }

    /**
     * Scheduled from onMessageReactionAdd after a confirm reaction. Does nothing if the player is
     * offline and warns if no account is cached. Otherwise it fires the Discord auth event, forces
     * the login and, for ISSUE_CODE, creates and sends a new backup code.
     */
    public final void completeAuth(String name, AuthAction action) {
        // Exact-name lookup, so a player who left between the reaction and this task is skipped
        // without a message.
        Player player = Bukkit.getServer().getPlayerExact(name);
        if (player != null) {
            // Reads the account from the in-memory session for this name; null means no record is
            // loaded, and the player is told so instead of being logged in.
            AccountRecord account = AccountManager.getSession(name).getAccount();
            if (account == null) {
                // missingAccountArgCount null entries are passed, so no placeholder receives a
                // value.
                MessageService.send(player, MessageKey.ACCOUNT_NOT_FOUND, new Object[missingAccountArgCount]);
                return;
            }

            // Fired before the login is forced. Listeners get the player and the Discord id
            // already stored on the account.
            plugin.dispatchEvent(new AsyncTwoFactorAuthEvent(TwoFactorType.DISCORD, player, account.getContacts().getDiscord()));
            "".length();

            // Logs the account in without a password check; the boolean argument is authFlowFlag
            // compared with zero.
            plugin.getController().forceLogin(account, authFlowFlag != 0);
            if (action == AuthAction.ISSUE_CODE) {
                // Random string of codeLength characters from ChatColors.CODE_CHARS. It is set on
                // the account before the message is sent, so the code shown is the one the account
                // holds.
                String key = KeyMixer.generate(ChatColors.CODE_CHARS, codeLength);
                account.setBackupCode(key);
                "".length();
                // codeMessageArgIndex must be below codeArgCount, or the store throws
                // ArrayIndexOutOfBoundsException before anything is sent.
                Object[] args = new Object[codeArgCount];
                args[codeMessageArgIndex] = key;
                MessageService.send(player, MessageKey.BACKUP_CODE, args);
            }
        }
    }

    /**
     * Handles reactions on the bot's approval messages. The message id must still be a
     * pendingCodes key. The emoji name then chooses between granting a session directly and
     * scheduling completeAuth.
     */
    public void onMessageReactionAdd(MessageReactionAddEvent event) {
        User author = event.getUser();
        // Reactions with no resolvable user, and reactions from bots, are ignored.
        if (author != null && !author.isBot()) {
            String messageId = event.getMessageId();
            // A miss means the id was never registered, has expired or was already used, and the
            // reaction is ignored.
            String name = pendingCodes.getIfPresent(messageId);
            if (name == null) {
                return;
            }

            PlayerCache cache = AccountManager.getSession(name);
            AuthAction action;
            // The CODE_ISSUED flag in the player's cache selects CONFIRM; otherwise ISSUE_CODE,
            // the only action for which completeAuth creates a backup code.
            if (cache.isSet(AuthFlag.CODE_ISSUED)) {
                action = AuthAction.CONFIRM;
                "".length();
                if (((105 + 138 - 143 + 46 ^ 92 + 29 - 111 + 145) & (0xea ^ 0xae ^ (6 ^ 0x4b)
                        ^ -StringDecoder7.C("", (byte) 79, 67).length())) != 0) {
                    return;
                }
            } else {
                action = AuthAction.ISSUE_CODE;
            }

            // Copied into a final local so the scheduled lambda can capture it.
            final AuthAction auth = action;
            // Compared by name with two table strings. Any other emoji leaves the entry in place,
            // so the user can still react correctly until it expires.
            String emoji = event.getReaction().getEmoji().getName();
            if (emoji.equals(linkedString0(sessionEmojiIndex, sessionEmojiKey))) {
                // Removed before any other work, so a later reaction on the same message finds no
                // entry.
                pendingCodes.invalidate(messageId);
                // Same two-step stage update, in the same order, as the confirm branch and the
                // link path in handleCommand.
                twoFactorState.setStage(name, AuthAction.CONFIRM);
                twoFactorState.setStage(name, AuthAction.ISSUE_CODE);

                Player player = Bukkit.getServer().getPlayerExact(name);
                if (player != null) {
                    // Delay equals configured duration times sessionTimeFactor. With example
                    // values of 10 and 2, the stored expiry would be the current time plus 20 ms.
                    int delay = ConfigSetting.SESSION_DURATION.asInt() * sessionTimeFactor;
                    // The session entry is keyed by this address joined with a table suffix, not
                    // by the player's name.
                    String ip = player.getAddress().getAddress().getHostAddress();
                    AccountManager.sessionExpiries.put(ip + linkedString1(sessionKeySuffixIndexBase & sessionKeySuffixIndexMask, sessionKeySuffixKey),
                            System.currentTimeMillis() + delay);

                    // Marks the cached player as authenticated and adds loginCountStep to the
                    // current LOGIN_COUNT; each store call returns the cache, so the two writes
                    // chain.
                    cache.store(AuthFlag.AUTHENTICATED, authenticatedFlag != 0)
                         .store(AuthFlag.LOGIN_COUNT, cache.getInt(AuthFlag.LOGIN_COUNT) + loginCountStep);
                    "".length();
                    // The slot at sessionGrantedArgIndex gets the configured duration followed by
                    // a unit string from the table.
                    Object[] args = new Object[sessionGrantedArgCount];
                    args[sessionGrantedArgIndex] = ConfigSetting.SESSION_DURATION.asInt()
                            + linkedString2(sessionUnitIndex, sessionUnitKeyA ^ sessionUnitKeyB);
                    // Formatted for this player's name, then passed with the player to
                    // OnlinePlayers.broadcast.
                    OnlinePlayers.broadcast(player, MessageService.format(MessageKey.SESSION_GRANTED, name, args));
                    String message;
                    // Two log formats, chosen by MessageService.isEnabled(). Both put the name and
                    // the IP between pieces from the table.
                    if (MessageService.isEnabled()) {
                        message = linkedString4(logPrefixIndex, logPrefixKeyA ^ logPrefixKeyB) + name
                                + linkedString3(logMiddleIndex, logMiddleKey) + ip;
                        "".length();
                        if (StringDecoder7.B("", (byte) 79, 66).length() <= 0) {
                            return;
                        }
                    } else {
                        message = linkedString6(altLogPrefixIndex, altLogPrefixKeyA ^ altLogPrefixKeyB) + name
                                + linkedString5(altLogMiddleIndexBase & altLogMiddleIndexMask, altLogMiddleKey) + ip;
                    }
                    // Logged for both formats once the session entry and flags are written.
                    LoginLogger.logTagged(message);
                }
                "".length();
                if (null != null) {
                    return;
                }
            } else if (emoji.equals(linkedString7(confirmEmojiIndexBase & confirmEmojiIndexMask, confirmEmojiKey))) {
                // completeAuth runs through the plugin scheduler in the mode set by asyncFlag.
                // Name and action are captured now, so a later change to CODE_ISSUED does not
                // alter what the task does.
                plugin.getScheduler().schedule(asyncFlag != 0, () -> completeAuth(name, auth));
                "".length();
                // Removed right after scheduling, before the task itself runs.
                pendingCodes.invalidate(messageId);
                twoFactorState.setStage(name, AuthAction.CONFIRM);
                twoFactorState.setStage(name, AuthAction.ISSUE_CODE);
            }
        }
    }

    // Fills the table of encrypted strings that decodeData0 decrypts on demand.
    public static void decodeGuide() {
        try {
            // Fixed seed; the XOR below turns it into the long whose bytes build the DES key.
            stringKeySeed = 1381990889425903111L;
            long keyLong = stringKeySeed ^ 0x6074399b3e268e8fL;
            // Algorithm names come from StringDecoder7. An unknown name makes getInstance throw,
            // which the catch at the end rethrows.
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 92, 68));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 92, 66));

            // Byte 0 takes keyLong shifted right by constantPool[46]. Each later byte i first
            // shifts keyLong left by i times constantPool[45], and the byte cast keeps the low
            // eight bits. DESKeySpec reads the first eight bytes of the array.
            byte[] keyBytes = new byte[constantPool[45]];
            keyBytes[constantPool[0]] = (byte) (keyLong >>> constantPool[46]);
            int i = constantPool[5];
            while (i < constantPool[45]) {
                keyBytes[i] = (byte) (keyLong << i * constantPool[45] >>> constantPool[46]);
                i++;
                "".length();
                if (StringDecoder7.F("", (byte) 92, 70).length()
                        > StringDecoder7.B("", (byte) 92, 66).length()) {
                    return;
                }
            }

            cipher.init(constantPool[47], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantPool[45]]));

            // Index runs from constantPool[0] up to constantPool[5]. Each switch case assigns
            // slots of encryptedText; where two passes write the same slot, the later pass decides
            // its content.
            int count = constantPool[5];
            int index = constantPool[0];
            while (index < count) {
                switch (index) {
                // Fills the main set of slots. Their indexes come from constantPool, so those
                // slots must lie within encryptedTextCount.
                case 0: {
                    encryptedText[constantPool[0]] = StringDecoder7.F("", (byte) 92, 70);
                    encryptedText[constantPool[5]] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedText[constantPool[47]] = StringDecoder7.A("", (byte) 92, 65);
                    encryptedText[constantPool[48]] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedText[constantPool[25]] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedText[constantPool[38]] = StringDecoder7.D("", (byte) 92, 68);
                    encryptedText[constantPool[49]] = StringDecoder7.A("", (byte) 92, 65);
                    encryptedText[constantPool[50]] = StringDecoder7.D("", (byte) 92, 68);
                    encryptedText[constantPool[45]] = StringDecoder7.D("", (byte) 92, 68);
                    encryptedText[constantPool[51]] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedText[constantPool[52]] = StringDecoder7.A("", (byte) 92, 65);
                    encryptedText[constantPool[23]] = StringDecoder7.E("", (byte) 92, 69);
                    encryptedText[constantPool[53]] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedText[constantPool[54]] = StringDecoder7.F("", (byte) 92, 70);
                    encryptedText[constantPool[55]] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedText[constantPool[56]] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedText[constantPool[24]] = StringDecoder7.D("", (byte) 92, 68);
                    "".length();
                    if ((112 + 108 - 129 + 64 ^ 48 + 128 - 87 + 69) <= 0) {
                        return;
                    }
                    break;
                }
                // Writes the same slots as case 0 with other values, so whenever both passes run,
                // this one decides their content.
                case 1: {
                    encryptedText[constantPool[0]] = StringDecoder7.E("", (byte) 92, 69);
                    encryptedText[constantPool[5]] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedText[constantPool[47]] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedText[constantPool[48]] = StringDecoder7.E("", (byte) 92, 69);
                    encryptedText[constantPool[25]] = StringDecoder7.F("", (byte) 92, 70);
                    encryptedText[constantPool[38]] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedText[constantPool[49]] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedText[constantPool[50]] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedText[constantPool[45]] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedText[constantPool[51]] = StringDecoder7.A("", (byte) 92, 65);
                    encryptedText[constantPool[52]] = StringDecoder7.D("", (byte) 92, 68);
                    encryptedText[constantPool[23]] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedText[constantPool[53]] = StringDecoder7.A("", (byte) 92, 65);
                    encryptedText[constantPool[54]] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedText[constantPool[55]] = StringDecoder7.F("", (byte) 92, 70);
                    encryptedText[constantPool[56]] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedText[constantPool[24]] = StringDecoder7.F("", (byte) 92, 70);
                    "".length();
                    if (-(0x52 ^ 0x56) >= 0) {
                        return;
                    }
                    break;
                }
                // Rewrites only slot constantPool[0], overriding whatever an earlier pass put
                // there.
                case 2: {
                    encryptedText[constantPool[0]] = StringDecoder7.B("", (byte) 92, 66);
                    "".length();
                    if ((0x68 ^ 0x55 ^ (0x73 ^ 0x4a)) == 0) {
                        return;
                    }
                    break;
                }
                // Also rewrites slot constantPool[0] only; index values without a case leave the
                // table untouched.
                case 4:
                    encryptedText[constantPool[0]] = StringDecoder7.B("", (byte) 92, 66);
                    break;
                default:
                    break;
                }
                index++;
                "".length();
                if (((0xe1 ^ 0xb4) & ~(0xc9 ^ 0x9c)) != 0) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable throwable) {
            // Passes any failure on unchanged without declaring it; inside the static initializer
            // it becomes an ExceptionInInitializerError.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Parses a Discord message as a command. The text is split on a table separator, and the first
     * token is lowercased and matched against two table command words. Either match runs the same
     * link logic, which needs a live pendingCodes key as its argument; otherwise a help embed is
     * sent.
     */
    public final void handleCommand(Message message, MessageChannel messageChannel, User author) {
        String[] args = message.getContentDisplay().split(linkedString8(separatorIndex, separatorKeyA ^ separatorKeyB));
        // Lowercased, so the command word matches regardless of how it was typed.
        String label = args[commandArgIndex].toLowerCase();
        // Stays noCommand when no word matches. The second switch then handles only label values
        // equal to its cases.
        int labelType = noCommand;

        // Matches by hash code first and then confirms with equals, because two different words
        // can share a hash code.
        switch (label.hashCode()) {
        case 33798043: {
            if (label.equals(linkedString9(firstCommandIndexBase & firstCommandIndexMask, firstCommandKey))) {
                labelType = firstCommand;
            }
            break;
        }

        case 1919567825: {
            if (label.equals(linkedString10(secondCommandIndex, secondCommandKeyA ^ secondCommandKeyB))) {
                labelType = secondCommand;
                "".length();
                if (StringDecoder7.E("", (byte) 23, 69).length()
                        != StringDecoder7.B("", (byte) 23, 66).length()) {
                    return;
                }
            }
            break;
        }
        }

        switch (labelType) {
        case 0:
        case 1: {
            String argument;
            // The code token is read only when the split produced exactly commandArgCount parts.
            // Any other count leaves argument null and leads to the help embed.
            if (args.length != commandArgCount) {
                argument = null;
                "".length();
                if (StringDecoder7.E("", (byte) 23, 69).length() <= 0) {
                    return;
                }
            } else {
                argument = args[codeTokenIndex];
            }
            String name;
            // The code must still be live in pendingCodes. A missing, expired or already used code
            // falls through to the help embed.
            if (argument != null && (name = pendingCodes.getIfPresent(argument)) != null) {
                AccountRecord account = AccountManager.getSession(name).getAccount();
                if (account == null) {
                    // stripColor removes the game's color codes before the text goes to the
                    // Discord channel.
                    messageChannel.sendMessage(net.md_5.bungee.api.ChatColor.stripColor(MessageService.format(MessageKey.ACCOUNT_NOT_FOUND,
                            name, new Object[commandMissingAccountArgCount]))).queue();
                    return;
                }

                String id = author.getId();
                // Carries the account name and the author's Discord id. After dispatch, setDiscord
                // stores the value read back from the event with getAccount, not the id itself.
                AsyncTwoFactorAddEvent event = new AsyncTwoFactorAddEvent(TwoFactorType.DISCORD, account.getName(), id);
                plugin.dispatchEvent(event);
                "".length();

                String title = MessageService.format(MessageKey.LINKED_TITLE, name, new Object[linkedTitleArgCount]);
                String successText = MessageService.format(MessageKey.LINKED_TEXT, name, new Object[linkedTextArgCount]);
                String failureText = MessageService.format(MessageKey.LINKED_FOOTER, name, new Object[linkedFooterArgCount]);
                List<String> reactions = MessageService.formatList(MessageKey.LINKED_FIELDS, name, new Object[linkedFieldsArgCount]);
                // If linkedFieldsArraySize is smaller than the list, toArray allocates a larger
                // array, so every field is still sent.
                codeSender.sendEmbedToChannel(messageChannel, title, successText, failureText, reactions.toArray(new String[linkedFieldsArraySize]));
                account.setDiscord(event.getAccount());

                // Persists the new Discord link on the account.
                account.save();
                "".length();
                // The used code goes first. The loop then removes every other entry whose value
                // matches the name, ignoring case, including pending reaction message ids for this
                // player.
                pendingCodes.invalidate(argument);
                // asMap is a concurrent view of the cache, so invalidating entries during this
                // loop does not throw ConcurrentModificationException.
                Set<Map.Entry<String, String>> removalEntrySet = pendingCodes.asMap().entrySet();
                for (Map.Entry<String, String> entry : removalEntrySet) {
                    if (entry.getValue().equalsIgnoreCase(name)) {
                        pendingCodes.invalidate(entry.getKey());
                    }
                    "".length();
                    if (null != null) {
                        return;
                    }
                }

                // Same two-step stage update as the reaction paths.
                twoFactorState.setStage(name, AuthAction.CONFIRM);
                twoFactorState.setStage(name, AuthAction.ISSUE_CODE);

                // Bukkit.getPlayer, unlike the getPlayerExact calls elsewhere, may also match a
                // player by a partial name.
                Player player = Bukkit.getPlayer(name);
                if (player != null) {
                    Object[] messageArgs = new Object[linkedNoticeArgCount];
                    // The author's Discord tag fills slot linkedNoticeTagIndex of the
                    // ACCOUNT_LINKED message.
                    messageArgs[linkedNoticeTagIndex] = author.getAsTag();
                    MessageService.send(player, MessageKey.ACCOUNT_LINKED, messageArgs);
                }
                break;
            }

            // Help embed, formatted with a null name because no account is known on this path.
            String title = MessageService.format(MessageKey.LINK_HELP_TITLE, null, new Object[helpTitleArgCount]);
            String successText = MessageService.format(MessageKey.LINK_HELP_TEXT, null, new Object[helpTextArgCount]);
            String failureText = MessageService.format(MessageKey.LINK_HELP_FOOTER, null, new Object[helpFooterArgCount]);
            List<String> reactions = MessageService.formatList(MessageKey.LINK_HELP_FIELDS, null, new Object[helpFieldsArgCount]);
            codeSender.sendEmbedToChannel(messageChannel, title, successText, failureText, reactions.toArray(new String[helpFieldsArraySize]));
            break;
        }
        }
    }

    /**
     * Every message from a non-bot author goes to handleCommand. Bot authors, this bot included,
     * are skipped, so its own replies are never parsed.
     */
    public void onMessageReceived(MessageReceivedEvent event) {
        if (event.getAuthor().isBot()) {
            return;
        }

        handleCommand(event.getMessage(), event.getChannel(), event.getAuthor());
    }

    /**
     * Keeps the plugin and sender; all other state is static and set up when the class loads.
     */
    public DiscordPrimaryListener(nLogin plugin, DiscordTwoFactorSender codeSender) {
        this.plugin = plugin;
        this.codeSender = codeSender;
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String decodeData0(int offsetIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives this slot's key from the caller's long XORed with 0x11 and the same mask
        // decodeGuide uses.
        long l = key ^ 0x11L ^ 0x6074399b3e268e8fL;
        // Only the first request for a slot decrypts; later requests return the stored string
        // without touching the cipher.
        if (decodeGuideData[offsetIndex] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(StringDecoder7.A("", (byte) 110, 65));
                f = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 110, 69));
            } catch (Exception e) {
                // Failure to get the cipher or key factory becomes a RuntimeException with a
                // message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("", (byte) 110, 69));
            }
            "".length();
            if (((0x5b ^ 0x11 ^ StringDecoder7.E("", (byte) 110, 69).length())
                    & (226 + 63 - 206 + 158 ^ 60 + 123 - 85 + 86
                    ^ -StringDecoder7.B("", (byte) 110, 66).length()))
                    != ((0xc9 ^ 0x96 ^ (0xda ^ 0xb7)) & (0x2b ^ 0x42 ^ (0x1b ^ 0x40)
                    ^ -StringDecoder7.C("", (byte) 110, 67).length()))) {
                return null;
            }

            // Same byte layout as in decodeGuide, but built from l, so each call's key affects all
            // eight key bytes.
            byte[] key2 = new byte[constantPool[45]];
            key2[constantPool[0]] = (byte) (l >>> constantPool[46]);
            int i = constantPool[5];
            while (i < constantPool[45]) {
                key2[i] = (byte) (l << i * constantPool[45] >>> constantPool[46]);
                i++;
                "".length();
                if (StringDecoder7.E("", (byte) 110, 69).length()
                        > StringDecoder7.F("", (byte) 110, 70).length()) {
                    return null;
                }
            }

            c.init(constantPool[47], f.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[constantPool[45]]));
            // Base64 text is decoded to bytes, decrypted and read as UTF-8; the string is stored,
            // so later calls for this slot skip the cipher.
            decodeGuideData[offsetIndex] = new String(c.doFinal(Base64.getDecoder().decode(encryptedText[offsetIndex])), StandardCharsets.UTF_8);
        }

        return decodeGuideData[offsetIndex];
    }

    /**
     * Writes one log line per guild: a table prefix, the guild name, a table middle piece, the
     * numeric id and a table suffix.
     */
    public static void logGuild(Guild guild) {
        LoginLogger.logMessage(linkedString13(guildPrefixIndex, guildPrefixKeyA ^ guildPrefixKeyB) + guild.getName()
                + linkedString12(guildMiddleIndex, guildMiddleKey) + guild.getId()
                + linkedString11(guildSuffixIndex, guildSuffixKeyA ^ guildSuffixKeyB));
    }

    /**
     * Bootstrap with the (Lookup, String, MethodType) shape. It finds a static method of this
     * class by a name and descriptor from StringDecoder7, adapts it to the requested type with
     * asType and wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose
     * message includes the requested name and type.
     */
    public static Object bootstrapCallSite(MethodHandles.Lookup lookup, String type, MethodType args) {
        // Its class loader resolves the types named in the method descriptor.
        Class<?> c = DiscordPrimaryListener.class;

        try {
            return new MutableCallSite(lookup.findStatic(c, StringDecoder7.A("", (byte) 106, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 106, 67), c.getClassLoader())).asType(args));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 106, 67) + type
                    + StringDecoder7.E("", (byte) 106, 69) + args.toString(), e);
        }
    }

    /**
     * Filter used by onReady. Picks guildAvailableResult when JDA does not report the guild as
     * unavailable, and guildUnavailableResult otherwise.
     */
    public static boolean isGuildAvailable(JDA jda, Guild guild) {
        int result;
        if (!jda.isUnavailable(guild.getIdLong())) {
            result = guildAvailableResult;
            "".length();
            if (null != null) {
                return ((0xf3 ^ 0xc5 ^ (0xfa ^ 0x8f)) & (5 ^ 0x21 ^ (0xc2 ^ 0xa5)
                        ^ -StringDecoder7.C("", (byte) 4, 67).length()) & 1) != 0;
            }
        } else {
            result = guildUnavailableResult;
        }
        // Only bit 0 counts: an odd value reads as true and an even one as false.
        return (result & 1) != 0;
    }

    /**
     * Runs once the JDA session is ready. Logs the bot's tag and the number of guilds it sees,
     * then one line per guild that passes isGuildAvailable.
     */
    public void onReady(ReadyEvent event) {
        LoginLogger.logMessage(linkedString16(readyPrefixIndex, readyPrefixKeyA ^ readyPrefixKeyB) + event.getJDA().getSelfUser().getAsTag()
                + linkedString15(readyMiddleIndex, readyMiddleKeyA ^ readyMiddleKeyB) + event.getJDA().getGuilds().size()
                + linkedString14(readySuffixIndex, readySuffixKeyA ^ readySuffixKeyB));
        JDA jda = event.getJDA();
        // The guild list is read again here, and the count logged above includes guilds the filter
        // may leave out.
        jda.getGuilds().stream().filter(guild -> isGuildAvailable(jda, guild)).forEach(DiscordPrimaryListener::logGuild);
    }

    /**
     * Fills 57 slots from constant arithmetic and StringDecoder7 string lengths. Slots are read by
     * index throughout the class, so reordering or resizing them changes every derived field.
     */
    public static void initConstantPool() {
        // A new array on each call. Calling this again after class setup would replace the pool
        // without recomputing the fields already derived from it.
        constantPool = new int[57];
        constantPool[0] = (0x8e ^ 0x96 ^ (0xd5 ^ 0x9f)) & (0x25 ^ 0x35 ^ (0x4d ^ 0xf)
                ^ -StringDecoder7.A("", (byte) 64, 65).length());
        constantPool[1] = -(~0x70a3 & 0x7dfb) & (~0x7220 & 0x40007f77);
        constantPool[2] = ~0x1e69 & 0x1fe9;
        constantPool[3] = (0x54 ^ 0x23) + (0x7c ^ 0x27) - (186 + 7 - 78 + 75) + (98 + 106 - 202 + 145);
        // Some slots come from StringDecoder7 output lengths rather than literals, so they change
        // if that class's output changes.
        constantPool[4] = -StringDecoder7.D("", (byte) 64, 68).length();
        constantPool[5] = StringDecoder7.F("", (byte) 64, 70).length();
        constantPool[6] = ~0x230f & 0x1f7cf;
        constantPool[7] = 94 + 112 - 89 + 12;
        constantPool[8] = 152 + 146 - 277 + 137;
        constantPool[9] = -(~0x133f & 0x6000133f);
        constantPool[10] = -(~0x2027 & 0x7e2f) & (~0x2058 & 0x187e5f);
        constantPool[11] = 148 + 66 - 79 + 17 + (0x49 ^ 0x72) - (0x2e ^ 0x7a) + (0xf7 ^ 0x84);
        constantPool[12] = -(~0x2738 & 0x20002738);
        constantPool[13] = -(~0x208e & 0x7ebf) & (~0x20c6 & 0x407ef6);
        constantPool[14] = 180 + 131 - 180 + 80;
        constantPool[15] = ~0x42c2 & 0x942c2;
        constantPool[16] = 0x23 ^ 0x61 ^ (0x71 ^ 0x43);
        constantPool[17] = 0x5d ^ 0x42 ^ (0x7d ^ 0x3d);
        constantPool[18] = ~0x2c6b & 0x1402c6b;
        constantPool[19] = 0x58 ^ 0x4d;
        constantPool[20] = -(~0x988 & 0x30000988);
        constantPool[21] = ~0x6c88 & 0x30006c88;
        constantPool[22] = -(~0x4803 & 0x5fdf) & (~4 & 0x7fdf);
        constantPool[23] = 140 + 122 - 176 + 56 ^ 61 + 116 - 172 + 128;
        constantPool[24] = 0x63 ^ 0x73;
        constantPool[25] = 0xa0 ^ 0xc3 ^ (0x11 ^ 0x76);
        constantPool[26] = 0x39 ^ 0x14 ^ (0xc ^ 2);
        constantPool[27] = ~0x5eb4 & 0x1005eb4;
        constantPool[28] = 0x9d ^ 0x85;
        constantPool[29] = (3 ^ 0x7b) + (59 + 124 - 72 + 62) - (0x25 ^ 0x44) + (0xbd ^ 0xbb);
        constantPool[30] = 0xbb ^ 0x81 ^ (0x62 ^ 0x49);
        constantPool[31] = 136 + 30 - 39 + 51 ^ 31 + 37 - -69 + 27;
        constantPool[32] = (0xea ^ 0xc5) + (22 + 27 - -90 + 3) - (31 + 84 - 25 + 38) + (0x5a ^ 0x38);
        constantPool[33] = (0x7a ^ 0x48) + (0xe7 ^ 0xc1) - -(0xf ^ 0x28) + (0xf2 ^ 0xc0);
        constantPool[34] = 9 ^ 0x1c ^ (0xb3 ^ 0x90);
        constantPool[35] = 6 + 12 - -109 + 123;
        constantPool[36] = (0x49 ^ 0x11) + (0x58 ^ 0x73) - (0x21 ^ 0x68) + (125 + 90 - 83 + 17);
        constantPool[37] = 175 + 65 - 161 + 113;
        constantPool[38] = 0x6a ^ 0x6f;
        constantPool[39] = -(~0x240 & 0x6bf0) & (~0x410 & 0x70006dbf);
        constantPool[40] = -(~0x2505 & 0x7dfd) & (~0x2600 & 0x3c07ef7);
        constantPool[41] = (0xe2 ^ 0xb1) + (3 ^ 0x47) - (0xf8 ^ 0x86) + (7 + 118 - 86 + 150);
        constantPool[42] = -(~0x800 & 0x7bcb) & (~0x405 & 0x80077cf);
        constantPool[43] = 52 + 68 - 6 + 24 + (0x1f ^ 0x47) - (0x1a ^ 0xc) + (0x66 ^ 0x54);
        constantPool[44] = -(~0x5154 & 0x78005154);
        constantPool[45] = 0x60 ^ 0x68;
        constantPool[46] = 0x92 ^ 0xaa;
        constantPool[47] = StringDecoder7.F("", (byte) 64, 70).length();
        constantPool[48] = StringDecoder7.D("", (byte) 64, 68).length();
        constantPool[49] = 156 + 44 - 122 + 86 ^ 104 + 143 - 170 + 85;
        constantPool[50] = 0x11 ^ 0xc ^ (0xdc ^ 0xc6);
        constantPool[51] = 0x6e ^ 0x67;
        constantPool[52] = 15 + 86 - -33 + 10 ^ 129 + 3 - 34 + 56;
        constantPool[53] = 0x34 ^ 0x10 ^ (0xb3 ^ 0x9b);
        constantPool[54] = 38 + 13 - 14 + 98 ^ 86 + 50 - 109 + 111;
        constantPool[55] = 7 + 11 - -70 + 70 ^ 69 + 52 - 110 + 133;
        constantPool[56] = 0x6a ^ 0x65;
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through unchanged. The RuntimeException return type lets callers write throw
     * rethrowUnchecked(t) so the compiler treats the branch as ended.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds this method's call site. On first use it builds a site of type (int, long)
     * returning String through bootstrapHandle and stores it. A LinkageError is stored too, so
     * later calls rethrow it instead of retrying. Each call then invokes the site's target with
     * index and key.
     */
    private static String linkedString0(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) returning String type; the String cast and
            // the argument types make this call match it.
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Any failure from the target is rethrown unchanged, checked or not.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that every linkedString method shares. It looks up a
     * static method of this class with the bootstrapType signature. LinkageCell.failure turns
     * reflective failures into matching LinkageErrors, which are cached like any other error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DiscordPrimaryListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkageCell.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape a bootstrap method takes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clazz = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clazz);
    }

    /**
     * (int, long) returning String. LinkageCell.site checks that the built site's target has
     * exactly this type.
     */
    private static MethodType stringCallType() {
        Class<?>[] clazz = {int.class, long.class};
        return MethodType.methodType(String.class, clazz);
    }

    /**
     * Same lazy link-then-invoke scheme as linkedString0, using cell 2. It gives the suffix joined
     * to the IP in session keys.
     */
    private static String linkedString1(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 3. It gives the unit text appended to the session duration.
     */
    private static String linkedString2(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 4. It gives the piece between name and IP in the first log format.
     */
    private static String linkedString3(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 5. It gives the prefix of the first log format.
     */
    private static String linkedString4(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(5,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 6. It gives the piece between name and IP in the second log format.
     */
    private static String linkedString5(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(6,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 7. It gives the prefix of the second log format.
     */
    private static String linkedString6(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(7);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(7,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 8. It gives the emoji name that schedules completeAuth.
     */
    private static String linkedString7(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(8);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(8,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 9. It gives the separator handleCommand splits messages on.
     */
    private static String linkedString8(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(9);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(9,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 10. It gives the command word behind firstCommand.
     */
    private static String linkedString9(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(10);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(10,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 11. It gives the command word behind secondCommand.
     */
    private static String linkedString10(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(11);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(11,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 12. It gives the suffix of each guild log line.
     */
    private static String linkedString11(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(12);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(12,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 13. It gives the piece between guild name and id.
     */
    private static String linkedString12(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(13);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(13,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 14. It gives the prefix of each guild log line.
     */
    private static String linkedString13(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(14);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(14,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 15. It gives the suffix of the ready log line.
     */
    private static String linkedString14(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(15);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(15,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 16. It gives the piece between the bot tag and the guild count.
     */
    private static String linkedString15(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(16);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(16,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same scheme, using cell 17. It gives the prefix of the ready log line.
     */
    private static String linkedString16(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(17);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(17,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, in one of 18 slots of
     * cells. Slot 1 holds the bootstrap handle; slots 0 and 2 to 17 hold the seventeen string call
     * sites.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the slot is still null, so if two threads link at once,
         * the first stored cell wins. Both return cells.get and so use that same cell.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            LinkageCell linkageCell = new LinkageCell(value, error);
            cells.compareAndSet(cell, null, linkageCell);
            return cells.get(cell);
        }

        /**
         * Rethrows a stored linking error on every call, so a failed link fails the same way each
         * time it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals arguments[2], the requested type. Errors pass through
         * unchanged; other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object result = methodHandle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }

            // The cause is the original exception's own cause when one exists, otherwise the
            // exception itself.
            linkageError.initCause((reflectiveOperationException.getCause() == null) ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used by the linkedString methods for
         * failures from their call sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
