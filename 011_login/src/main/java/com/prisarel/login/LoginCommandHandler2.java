/*
 * Handles the login command for a player: it turns away non-player senders, locked sessions, calls
 * with no arguments and unregistered members, each with its own messages, and then checks the
 * first argument as the password against the repository's permission policy. When that check
 * returns false, performLogin fires an event and counts the attempt in the session. It then either
 * warns the player or, once the configured limit is reached, reports a lockout and logs it; when
 * the check returns true, the attempt tracker takes over. Each fixed text the class sends or logs
 * comes from an index-and-key lookup through call sites created lazily and cached in
 * CallSiteCache. The static initializer must set every index, count and key field and fill both
 * string arrays before any command is handled.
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

public class LoginCommandHandler2
extends BaseCommand {
    /**
     * Each text lookup uses an index field and a key field, and some also use a mask. The key is
     * either passed as is or XORed with its mask at the call. The index picks a slot in
     * decryptedStrings and encryptedStrings. initConstants sets these so that the fourteen slots 0
     * to 13 are each used once.
     */
    private static int argsHintIndex;
    private static int errorLogSuffixIndex;
    private static long separatorKey;
    private static int lockedArgCount;
    private static int errorLogPrefixIndex;
    /**
     * Seed XORed with a fixed constant in initEncryptedStrings to form the key that builds that
     * method's cipher.
     */
    private static long secretKeySeed = -8826910748545195989L;
    private static int errorLogArgCount;
    private static int retryLogSuffixIndex;
    private static int retryLogPrefixIndex;
    private static long errorLogMiddleMask;
    private static int timedArgCount;
    private static long retryLogPrefixKey;
    private static int argCount;
    private static long retryLogSuffixMask;
    private static long errorLogPrefixKey;
    private static long noArgsHintMask;
    private static int eventArgCount;
    private static long limitLogSuffixMask;
    /**
     * Base64 text for each slot, filled by initEncryptedStrings; a decodes the entry at its index
     * only on the first request for that index.
     */
    private static String[] encryptedStrings;
    private static long errorLogMiddleKey;
    private static int separatorIndex;
    private static long argsHintKey;
    /**
     * Cache of decoded texts with the same length as encryptedStrings (14). A null entry means the
     * slot has not been requested yet. Once an entry is set, later calls return it without
     * checking the key.
     */
    private static String[] decryptedStrings;
    private static int usageArgCount;
    private static int passwordIndex;
    private static long retryLogSuffixKey;
    private static int consolePrefixIndex;
    private static long limitLogMiddleMask;
    private static int usageLabelIndex;
    private static int limitLogSuffixIndex;
    private static long limitLogMiddleKey;
    private static int consoleArgIndex;
    private static int retryLogMiddleIndex;
    private static int notRegisteredArgCount;
    private static int attemptIncrement;
    private static int errorLogMiddleIndex;
    private static long usageLabelMask;
    private static int retryLogArgCount;
    private static long limitLogSuffixKey;
    private static int limitLogArgCount;
    private static int errorLogPrefixIndexMask;
    private static long retryLogMiddleKey;
    private static long limitLogPrefixKey;
    private static int limitLogPrefixIndex;
    private static int eventPlayerIndex;
    private static int untimedArgCount;
    private static int noArgsHintIndex;
    private static int lockedNoticeArgCount;
    private static long consolePrefixKey;
    private static int limitLogMiddleIndex;
    private static int decryptedCount;
    private static long errorLogSuffixKey;
    private static int wrongPasswordArgCount;
    private static long errorLogSuffixMask;
    private static int firstCheckFlag;
    private static int wrongPasswordNoticeArgCount;
    private static int secondCheckFlag;
    private static long noArgsHintKey;
    private static int encryptedCount;
    private static long argsHintMask;
    private static int separatorIndexMask;
    private static long limitLogPrefixMask;
    private static long usageLabelKey;
    private static int timedDurationIndex;

    static {
        // The order matters: initConsoleSlots sets argCount and consoleArgIndex, and initConstants
        // sets every other field and ends by allocating and filling the string arrays that the
        // text lookups read.
        LoginCommandHandler2.initConsoleSlots();
        LoginCommandHandler2.initConstants();
    }

    /**
     * Passes the shared handler to the base class and then runs initialize, so the base state is
     * in place before that call.
     */
    public LoginCommandHandler2(CommandHandler commandHandler) {
        super(commandHandler);
        this.initialize();
    }

    @Override
    public void processCommand(CommandSender2 sender, String label, String[] args) {
        // A sender that is not a PlayerConnection gets one message with a single argument:
        // argCount is Integer.reverse(MIN_VALUE) = 1 and consoleArgIndex is 0. The argument is the
        // console prefix, then the text for slot 1 if arguments were given or slot 2 if not, then
        // the arguments joined by the slot 3 text. For example, args {"a","b"} gives prefix +
        // slot1 + "a" + sep + "b". With no args, String.join returns "".
        if (!(sender instanceof PlayerConnection)) {
            LoginMessages2 message = LoginMessages2.argIndexB;
            Object[] messageArgs = new Object[argCount];
            messageArgs[consoleArgIndex] = LoginCommandHandler2.consolePrefixText(consolePrefixIndex, consolePrefixKey) + (args.length > 0 ? LoginCommandHandler2.argsHintText(argsHintIndex, argsHintKey ^ argsHintMask) : LoginCommandHandler2.noArgsHintText(noArgsHintIndex, noArgsHintKey ^ noArgsHintMask)) + String.join(LoginCommandHandler2.separatorText(separatorIndex & separatorIndexMask, separatorKey), args);
            MessageBundle.send(sender, message, messageArgs);
            return;
        }
        PlayerConnection player = (PlayerConnection)sender;
        // The session found for this player supplies the lock flag, the chat formatter, the member
        // and the attempt counter used further down.
        ServerConnection2 server = this.rawPayload.getSessionManager().sessionFor(player);
        // A locked session stops here, before any argument is read. The player gets two notices
        // and the FAILURE signal, with empty argument arrays because both counts are 0.
        if (server.getBoundSession().getValue(SessionFlags.LOCKED)) {
            MessageBundle.send(player, LoginMessages2.SESSION_LOCKED, new Object[lockedArgCount]);
            MessageBundle.send(player, ConsoleSender.LOCKED_NOTICE, new Object[lockedNoticeArgCount]);
            MessageBundle.send(player, ChatColor.FAILURE);
            return;
        }
        // With no arguments there is no password at args[0]. Instead the usage message is sent,
        // and its text is run through the session manager's format with the label in lower case
        // plus the slot 13 text. Locale.ENGLISH keeps the lower-casing the same whatever the
        // default locale is.
        if (args.length == 0) {
            ChatSender chatSender = server.getSessionManager();
            LoginMessages2 usageMessage = LoginMessages2.USAGE;
            MessageBundle.send(player, usageMessage, text -> chatSender.format((String)text, label.toLowerCase(Locale.ENGLISH) + LoginCommandHandler2.usageLabelText(usageLabelIndex, usageLabelKey ^ usageLabelMask)), new Object[usageArgCount]);
            return;
        }
        PermissionPolicy policy = this.rawPayload.getRepository();
        CommandSender3 member = server.getPlayer();
        // A member who is not registered gets the not-registered message and FAILURE. The password
        // check is never reached.
        if (!member.isRegistered()) {
            MessageBundle.send(player, LoginMessages2.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            MessageBundle.send(player, ChatColor.FAILURE);
            return;
        }
        // A member who is already logged in is left alone without any reply, but only while the
        // CONFIG entry is enabled; otherwise the password is checked again.
        if (member.isLoggedIn() && DecodeTables.CONFIG.isEnabled()) {
            return;
        }
        // passwordIndex is 0, so the first argument is the password and any extra arguments are
        // ignored.
        String password = args[passwordIndex];
        // A false result from the policy leads to performLogin, which counts the attempt. A true
        // result hands everything to the attempt tracker. Both flags are passed as true, because
        // firstCheckFlag and secondCheckFlag each work out to 1; for example, 32 >>> (133 & 31 =
        // 5) gives 1 and 32 << 27 overflows to 0.
        if (!policy.isAllowed(member, password)) {
            this.performLogin(member, player, server, password);
        } else {
            this.rawPayload.getAttemptTracker().checkAttempt(member, player, server, password, firstCheckFlag != 0, secondCheckFlag != 0);
        }
    }

    /**
     * Counts one more attempt for the session and reacts to it. Below PluginSettings.LIMIT the
     * player gets the wrong-password messages and a retry line is logged. At or above the limit a
     * lockout message is sent asynchronously and a limit line is logged. Any failure on that path
     * is logged with the name and host and then thrown again.
     */
    private void performLogin(CommandSender3 member, PlayerConnection player, ServerConnection2 server, String password) {
        PluginContext pluginContext = this.rawPayload;
        EventEnum eventEnum = EventEnum.WRONG_PASSWORD_EVENT;
        // The event gets one argument (eventArgCount = 1), the player at index 0. A false return
        // from fireEvent cancels the whole attempt, so the counter stays unchanged and nothing is
        // sent or logged.
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[eventPlayerIndex] = player;
        if (!pluginContext.fireEvent(eventEnum, eventArgs)) {
            return;
        }
        String name = player.getName();
        String hostName = player.getHostName();
        // The stored count is read as zero when absent and raised by attemptIncrement, which is 1
        // (2^21 rotated right by 21). The new value is saved before the limit check, so the
        // attempt that reaches the limit is already counted.
        int attempts = server.getIntOrZero(SessionDataKeys.ATTEMPTS) + attemptIncrement;
        server.putValue(SessionDataKeys.ATTEMPTS, attempts);
        // The labelled block gives two exits. The below-limit branch leaves it with break and
        // falls through to the retry log line at the end of the method. The limit branch logs the
        // limit line and returns, so it never logs the retry line.
        belowLimit: {
            try {
                // Worked case with LIMIT 3: a stored count of 1 becomes 2, and 2 < 3 gives the
                // wrong-password path. A stored count of 2 becomes 3, and 3 < 3 is false, giving
                // the lockout path.
                if (attempts < PluginSettings.LIMIT.get()) {
                    MessageBundle.send(player, LoginMessages2.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                    MessageBundle.send(player, ConsoleSender.WRONG_PASSWORD_NOTICE, new Object[wrongPasswordNoticeArgCount]);
                    MessageBundle.send(player, ChatColor.FAILURE);
                    break belowLimit;
                }
                // A non-null value from the repository selects the timed message, whose one
                // argument (index 0) is that value formatted by TimeFormatter.formatDuration. A
                // null value selects the message without a duration.
                Long lastLogin = this.rawPayload.getRepository().getLastLogin(member, name, hostName);
                if (lastLogin != null) {
                    LoginMessages2 timedMessage = LoginMessages2.TOO_MANY_ATTEMPTS_TIMED;
                    Object[] timedArgs = new Object[timedArgCount];
                    timedArgs[timedDurationIndex] = TimeFormatter.formatDuration(lastLogin);
                    player.sendAsync(MessageBundle.format(timedMessage, player, timedArgs));
                } else {
                    player.sendAsync(MessageBundle.format(LoginMessages2.TOO_MANY_ATTEMPTS, player, new Object[untimedArgCount]));
                }
            }
            catch (Throwable throwable) {
                // The error line is name and host framed by the slot 10, 11 and 12 texts. The
                // catch rethrows the same Throwable, which compiles without a throws clause
                // because the try body can only throw unchecked exceptions, and Java's precise
                // rethrow rule allows that.
                Logger3.log(LoginCommandHandler2.errorLogPrefixText(errorLogPrefixIndex & errorLogPrefixIndexMask, errorLogPrefixKey) + name + LoginCommandHandler2.errorLogMiddleText(errorLogMiddleIndex, errorLogMiddleKey ^ errorLogMiddleMask) + hostName + LoginCommandHandler2.errorLogSuffixText(errorLogSuffixIndex, errorLogSuffixKey ^ errorLogSuffixMask), new Object[errorLogArgCount]);
                throw throwable;
            }
            // The limit line is name and host framed by the slot 7, 8 and 9 texts, logged only
            // after a lockout message has been sent.
            Logger3.log(LoginCommandHandler2.limitLogPrefixText(limitLogPrefixIndex, limitLogPrefixKey ^ limitLogPrefixMask) + name + LoginCommandHandler2.limitLogMiddleText(limitLogMiddleIndex, limitLogMiddleKey ^ limitLogMiddleMask) + hostName + LoginCommandHandler2.limitLogSuffixText(limitLogSuffixIndex, limitLogSuffixKey ^ limitLogSuffixMask), new Object[limitLogArgCount]);
            return;
        }
        // The retry line is name and host framed by the slot 4, 5 and 6 texts. It is reached only
        // through the break from the below-limit branch.
        Logger3.log(LoginCommandHandler2.retryLogPrefixText(retryLogPrefixIndex, retryLogPrefixKey) + name + LoginCommandHandler2.retryLogMiddleText(retryLogMiddleIndex, retryLogMiddleKey) + hostName + LoginCommandHandler2.retryLogSuffixText(retryLogSuffixIndex, retryLogSuffixKey ^ retryLogSuffixMask), new Object[retryLogArgCount]);
    }

    /**
     * Each index comes from a constant rotated by shift amounts taken modulo 32, or from
     * Integer.reverse. For example, argsHintIndex is 262144 (2^18) >>> 18, which is 1, OR'd with
     * 2^18 << 14, which overflows to 0. Another example: limitLogPrefixIndex is
     * Integer.reverse(0xE0000000), which is 7. The counts decryptedCount and encryptedCount both
     * reverse 0x70000000 to 14, so both arrays hold slots 0 to 13. The arrays must be allocated
     * before initEncryptedStrings writes into them.
     */
    private static void initConstants() {
        consolePrefixIndex = 0 >>> 90 | 0 << -90;
        consolePrefixKey = Long.reverse(-8356632453565054559L);
        argsHintIndex = 262144 >>> 50 | 262144 << ~50 + 1;
        argsHintKey = Long.reverse(-3168485682834243167L);
        argsHintMask = Long.reverse(6341068275337658368L);
        noArgsHintIndex = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << -94;
        noArgsHintKey = Long.reverse(-3168485682834243167L);
        noArgsHintMask = Long.reverse(6341068275337658368L);
        separatorIndex = (3072 >>> 202 | 3072 << -202) & ~0;
        separatorIndexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-8356632453565054559L);
        lockedArgCount = (0 >>> 104 | 0 << -104) & ~0;
        lockedNoticeArgCount = Integer.reverse(0);
        usageArgCount = Integer.reverse(0);
        notRegisteredArgCount = Integer.reverse(0);
        passwordIndex = (0 >>> 187 | 0 << ~187 + 1) & ~0;
        firstCheckFlag = 32 >>> 133 | 32 << -133;
        secondCheckFlag = (8192 >>> 109 | 8192 << -109) & ~0;
        eventArgCount = Integer.reverse(Integer.MIN_VALUE);
        eventPlayerIndex = Integer.reverse(0);
        attemptIncrement = 2097152 >>> 53 | 2097152 << -53;
        wrongPasswordArgCount = (0 >>> 211 | 0 << -211) & ~0;
        wrongPasswordNoticeArgCount = Integer.reverse(0);
        retryLogPrefixIndex = Integer.reverse(536870912);
        retryLogPrefixKey = Long.reverse(-8356632453565054559L);
        retryLogMiddleIndex = 327680 >>> 80 | 327680 << ~80 + 1;
        retryLogMiddleKey = Long.reverse(-8356632453565054559L);
        retryLogSuffixIndex = 1536 >>> 104 | 1536 << -104;
        retryLogSuffixKey = Long.reverse(-3168485682834243167L);
        retryLogSuffixMask = Long.reverse(6341068275337658368L);
        retryLogArgCount = (0 >>> 223 | 0 << -223) & ~0;
        timedArgCount = Integer.reverse(Integer.MIN_VALUE);
        timedDurationIndex = Integer.reverse(0);
        untimedArgCount = Integer.reverse(0);
        limitLogPrefixIndex = Integer.reverse(-536870912);
        limitLogPrefixKey = Long.reverse(-3168485682834243167L);
        limitLogPrefixMask = Long.reverse(6341068275337658368L);
        limitLogMiddleIndex = Integer.reverse(268435456);
        limitLogMiddleKey = Long.reverse(-3168485682834243167L);
        limitLogMiddleMask = Long.reverse(6341068275337658368L);
        limitLogSuffixIndex = Integer.reverse(-1879048192);
        limitLogSuffixKey = Long.reverse(-3168485682834243167L);
        limitLogSuffixMask = Long.reverse(6341068275337658368L);
        limitLogArgCount = (0 >>> 32 | 0 << ~32 + 1) & ~0;
        errorLogPrefixIndex = Integer.reverse(1342177280);
        errorLogPrefixIndexMask = Integer.reverse(-1);
        errorLogPrefixKey = Long.reverse(-8356632453565054559L);
        errorLogMiddleIndex = 352 >>> 5 | 352 << ~5 + 1;
        errorLogMiddleKey = Long.reverse(-3168485682834243167L);
        errorLogMiddleMask = Long.reverse(6341068275337658368L);
        errorLogSuffixIndex = 24576 >>> 139 | 24576 << -139;
        errorLogSuffixKey = Long.reverse(-3168485682834243167L);
        errorLogSuffixMask = Long.reverse(6341068275337658368L);
        errorLogArgCount = (0 >>> 45 | 0 << -45) & ~0;
        usageLabelIndex = 26624 >>> 75 | 26624 << ~75 + 1;
        usageLabelKey = Long.reverse(-3168485682834243167L);
        usageLabelMask = Long.reverse(6341068275337658368L);
        decryptedCount = Integer.reverse(1879048192);
        encryptedCount = Integer.reverse(1879048192);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        LoginCommandHandler2.initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings through a small step loop. Because steps is 1, only step 0 runs: case
     * 0 writes slots 0 to 13 and then raises step to 1, which ends the loop. Any Throwable thrown
     * while building the cipher or decoding the entries is passed to rethrow, which throws it
     * unchanged, so a failure here fails class initialization.
     */
    private static void initEncryptedStrings() {
        int step = 0;
        try {
            int steps = 1;
            long key = 0x5E594C91794EFC0EL ^ secretKeySeed;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            // Splits the 64-bit key into 8 bytes, most significant byte first. For i = 1, the left
            // shift by 8 drops the top byte and >>> 56 keeps the next one, and so on up to i = 7,
            // which takes the lowest byte.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            while (step < steps) {
                switch (step) {
                    default: {
                        ++step;
                        continue;
                    }
                    case 2: {
                        LoginCommandHandler2.encryptedStrings[0] = StringDecoder142.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 66);
                        ++step;
                        continue;
                    }
                    case 0: {
                        LoginCommandHandler2.encryptedStrings[0] = StringDecoderC.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 68);
                        LoginCommandHandler2.encryptedStrings[1] = StringDecoder14.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 67);
                        LoginCommandHandler2.encryptedStrings[2] = StringDecoderC2.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 67);
                        LoginCommandHandler2.encryptedStrings[3] = StringDecoderB.decodeA(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 65);
                        LoginCommandHandler2.encryptedStrings[4] = StringDecoderF.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 69);
                        LoginCommandHandler2.encryptedStrings[5] = StringDecoder1.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 68);
                        LoginCommandHandler2.encryptedStrings[6] = ErrorMessages.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 67);
                        LoginCommandHandler2.encryptedStrings[7] = StringDecoder16.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 66);
                        LoginCommandHandler2.encryptedStrings[8] = StringDecoderN.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 68);
                        LoginCommandHandler2.encryptedStrings[9] = StringDecoder12.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 68);
                        LoginCommandHandler2.encryptedStrings[10] = StringDecoderN.decodeF(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 70);
                        LoginCommandHandler2.encryptedStrings[11] = StringDecoder14.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 67);
                        LoginCommandHandler2.encryptedStrings[12] = StringDecoder2.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 69);
                        LoginCommandHandler2.encryptedStrings[13] = StringCipherM.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 66);
                        ++step;
                        continue;
                    }
                    case 1: {
                        LoginCommandHandler2.encryptedStrings[0] = StringDecoderI.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 66);
                        LoginCommandHandler2.encryptedStrings[1] = StringDecoder2.decodeA(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 65);
                        LoginCommandHandler2.encryptedStrings[2] = StringDecoderI2.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 68);
                        LoginCommandHandler2.encryptedStrings[3] = StringDecoder14.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 67);
                        LoginCommandHandler2.encryptedStrings[4] = StringUnscrambler.decodeF(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 70);
                        LoginCommandHandler2.encryptedStrings[5] = ConfigDecoder.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 69);
                        LoginCommandHandler2.encryptedStrings[6] = StringDecoder1.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 69);
                        LoginCommandHandler2.encryptedStrings[7] = StringCipherM.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 68);
                        LoginCommandHandler2.encryptedStrings[8] = MessageDecoder.decodeA(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 65);
                        LoginCommandHandler2.encryptedStrings[9] = StringDecoder16.decodeF(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 70);
                        LoginCommandHandler2.encryptedStrings[10] = StringDecoderC.decodeD(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 68);
                        LoginCommandHandler2.encryptedStrings[11] = ConfigDecoder.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 67);
                        LoginCommandHandler2.encryptedStrings[12] = StringDecoder142.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 66);
                        LoginCommandHandler2.encryptedStrings[13] = StringDecoderD.decodeE(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 69);
                        ++step;
                        continue;
                    }
                    case 4: 
                }
                LoginCommandHandler2.encryptedStrings[0] = StringCipherM.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 67);
                ++step;
            }
            return;
        }
        catch (Throwable throwable) {
            throw LoginCommandHandler2.rethrow(throwable);
        }
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it. The compiler infers T as an
     * unchecked type at the call site, so callers can write throw rethrow(t) even though nothing
     * is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Sets the two fields the console branch of processCommand uses: one message argument, stored
     * at index 0.
     */
    private static void initConsoleSlots() {
        argCount = Integer.reverse(Integer.MIN_VALUE);
        consoleArgIndex = 0 >>> 151 | 0 << ~151 + 1;
    }

    /*
     * Bootstrap method for the string call sites: links each one to the static method named "a".
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(ConfigDecoder.decodeA(new String(new byte[0], StandardCharsets.UTF_8), (byte)58, 65), LoginCommandHandler2.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringCipherM.decodeB(new String(new byte[0], StandardCharsets.UTF_8), (byte)58, 66) + name + StringUnscrambler.decodeC(new String(new byte[0], StandardCharsets.UTF_8), (byte)58, 67) + type.toString(), exception);
        }
    }

    /**
     * Returns the text for one slot. The key is first XORed with 0x1A and then with the same
     * constant used in initEncryptedStrings, which gives the DES key. The cipher is built and used
     * only when the slot is still null; it Base64-decodes encryptedStrings[index], decrypts it
     * (mode 2 is Cipher.DECRYPT_MODE) and stores the UTF-8 result. If getting the cipher or key
     * factory fails, that is reported as a RuntimeException. Errors from init or doFinal escape
     * through the checked exceptions this method declares.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x1AL;
        long desKey = key ^ 0x5E594C91794EFC0EL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder1.decodeF(new String(new byte[0], StandardCharsets.UTF_8), (byte)57, 70));
            }
            // The same most-significant-first byte split as in initEncryptedStrings, applied to
            // the key derived in this method.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(desKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LoginCommandHandler2.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommandHandler2.decryptedStrings[index];
    }

    /**
     * Text for slot 0, the console prefix. The call site is kept in cell 0 of CallSiteCache. On
     * first use it is created from the bootstrap handle with the (int, long) to String type. If
     * creation fails with a LinkageError, that error is cached in the cell instead, so every later
     * call throws the same error again rather than retrying.
     */
    private static String consolePrefixText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // If two threads get here together, store keeps whichever entry was written first
                // and returns it, so both threads use the same call site.
                cache = CallSiteCache.store(0, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String. createSite has
            // already checked that the target has this type, so a mismatch fails when the site is
            // created rather than at this call.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle that every text lookup shares. A failed lookup is
     * turned into a LinkageError by toError and cached, so later calls throw that error from get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginCommandHandler2.class, "", LoginCommandHandler2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(1, null, linkageError);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Bootstrap type (Lookup, String, MethodType) returning Object, the usual shape of an
     * invokedynamic bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Type every text call site must have: an int index and a long key returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Text for slot 1, cached in cell 2. processCommand uses it for a console sender who gave
     * arguments.
     */
    private static String argsHintText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 2, cached in cell 3. It is used when the console sender gave no arguments.
     */
    private static String noArgsHintText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 3, cached in cell 4; it is the separator placed between the joined console
     * arguments.
     */
    private static String separatorText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(4, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 13, cached in cell 5, added after the lower-cased label in the usage message.
     */
    private static String usageLabelText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(5, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 10, cached in cell 6; it is the first part of the error log line in
     * performLogin.
     */
    private static String errorLogPrefixText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(6, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 11, cached in cell 7, placed between name and host in the error line.
     */
    private static String errorLogMiddleText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(7, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 12, cached in cell 8, at the end of the error line.
     */
    private static String errorLogSuffixText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(8, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 7, cached in cell 9, at the start of the limit log line.
     */
    private static String limitLogPrefixText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(9, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 8, cached in cell 10, between name and host in the limit line.
     */
    private static String limitLogMiddleText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(10, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 9, cached in cell 11, at the end of the limit line.
     */
    private static String limitLogSuffixText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(11, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 4, cached in cell 12, at the start of the retry log line.
     */
    private static String retryLogPrefixText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(12, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 5, cached in cell 13, between name and host in the retry line.
     */
    private static String retryLogMiddleText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(13, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * Text for slot 6, cached in cell 14, at the end of the retry line.
     */
    private static String retryLogSuffixText(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(14, CallSiteCache.createSite(LoginCommandHandler2.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommandHandler2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.store(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    /**
     * One entry per lazily linked value: either the value itself or the LinkageError that stopped
     * it from being created. Cell 1 holds the bootstrap handle and cells 0 and 2 to 14 hold call
     * sites, which makes 15 cells. An entry never changes once it is written.
     */
    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            // compareAndSet only writes into an empty cell, so the first stored entry wins.
            // Reading the cell back returns that winner even when this call lost the race.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        /**
         * A cached failure is thrown again on every read, so a value that failed to link never
         * turns into a usable null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Rejects a handle with fewer than two parameters or whose first parameter is not Lookup.
         * It then invokes the handle with the arguments and passes the result through an identity
         * handle typed by arguments[2]. That casts the result to the Class in arguments[2] and
         * fails if the types do not fit. Errors pass through unchanged; any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object createConstant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createSite(MethodHandle methodHandle, Object ... arguments) {
            try {
                // arguments are the lookup, the name and the expected MethodType, in that order.
                // The result must be a CallSite whose target type equals that MethodType exactly,
                // otherwise ClassCastException or WrongMethodTypeException is raised and then
                // wrapped in BootstrapMethodError.
                Object result = methodHandle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error. If the exception's cause is
         * already a LinkageError, that cause is returned. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError toError(ReflectiveOperationException reflectiveOperationException) {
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself, so the stack trace still shows where the lookup failed.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-throw technique as rethrow: it lets the text lookups throw whatever
         * invokeExact raised, without declaring it and without wrapping it.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
