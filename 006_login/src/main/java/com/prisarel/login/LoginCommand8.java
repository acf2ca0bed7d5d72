/*
 * Runs the login command for an auth plugin. execute turns away senders that are not players,
 * players already logged in, calls with no argument, unregistered accounts and, when configured,
 * restricted accounts; it then checks the typed password, passes a match to the data store and
 * sends a mismatch to handleWrongPassword. That method counts failures in the player's AuthState,
 * warns below the configured maximum, and otherwise kicks the player, optionally tracking and
 * blocking failures per nickname in the account's AttemptCache. Every literal message piece comes
 * from a decryptStringN call. Each such call links once, through a Linkage cell and bootstrap, to
 * a, which DES-decrypts an entry of encryptedStrings and caches it in decryptedCache. The static
 * initializer must set all numeric fields and allocate both arrays before initStrings fills the
 * encrypted table.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instance state comes only from BaseCommand2 (the plugin reference). Everything declared here is
 * static and shared by all instances: the numeric fields, both string tables and the Linkage
 * cells.
 */
public class LoginCommand8 extends BaseCommand2 {

    public LoginCommand8(CommandContext2 context) {
        super(context);
        register();
    }

    // Logs the player in with the password given as first argument
    @Override
    public void execute(CommandSender3 sender, String alias, String[] args) {
        // Only Player2 senders can log in. Anyone else gets NOT_A_PLAYER with one argument that
        // echoes the attempted command.
        if (!(sender instanceof Player2)) {
            // intValue40 is 4096 rotated right by 236 mod 32 = 12, which gives 1, so the array has
            // a single slot, filled at index intValue23 (0 rotated stays 0).
            Object[] messageArgs = new Object[intValue40];
            // The echo is a decrypted prefix, then one of two decrypted pieces chosen by whether
            // any arguments were given, then all arguments joined with a decrypted separator. An
            // empty args array joins to nothing.
            messageArgs[intValue23] = decryptString0(intValue07, longValue20 ^ longValue24)
                    + (args.length > 0 ? decryptString1(intValue02, longValue32 ^ longValue02) : decryptString2(intValue10, longValue29 ^ longValue13))
                    + String.join(decryptString3(intValue43 & intValue21, longValue04), args);
            LanguageMessages.broadcastMessage(sender, LangMessage.NOT_A_PLAYER, messageArgs);
            return;
        }

        Player2 player = (Player2) sender;
        // The AuthState is read once and reused for the logged-in check, the account settings and
        // the failure counter.
        AuthState authState = plugin.getStorageProvider().getState(player);
        // A player who is already logged in gets a chat message, an on-screen notification and
        // error feedback, and the password is never checked.
        if (authState.getStatus().is(AuthStatus.LOGGED_IN)) {
            LanguageMessages.broadcastMessage(player, LangMessage.ALREADY_LOGGED_IN, new Object[intValue05]);
            LanguageMessages.showNotification(player, DisplayType.ALREADY_LOGGED_IN);
            LanguageMessages.sendMessage(player, FeedbackType.ERROR);
            return;
        }

        // With no argument the usage line is sent through the Messenger2 built here, and the
        // lambda adds the suggested command to each dispatched string.
        if (args.length == 0) {
            Messenger2 messenger = Messenger2.create(plugin, player);
            // Lower-casing with Locale.ENGLISH keeps the alias the same on servers whose default
            // locale changes case rules, such as the Turkish dotted and dotless i.
            LanguageMessages.dispatchMessage(player, LangMessage.LOGIN_USAGE, (s) -> messenger.sendCommandLine(s, alias.toLowerCase(Locale.ENGLISH) + decryptString4(intValue11, longValue14 ^ longValue17)), new Object[intValue01]);
            return;
        }

        AccountManager2 accountManager = plugin.getConfigStore();
        Account account = authState.getSettings();

        // An unregistered account stops here, before any password comparison, so the failure
        // counter is not touched.
        if (!account.isRegistered()) {
            LanguageMessages.broadcastMessage(player, LangMessage.NOT_REGISTERED, new Object[intValue18]);
            LanguageMessages.sendMessage(player, FeedbackType.ERROR);
            return;
        }

        // Restricted accounts are dropped silently when SKIP_RESTRICTED is on. No message is sent
        // and no attempt is counted.
        if (account.isRestricted() && PluginSettings.SKIP_RESTRICTED.asBoolean()) {
            return;
        }

        // intValue37 is 0 rotated, which is 0. Arguments after the first are ignored.
        String typedPassword = args[intValue37];
        if (accountManager.checkPassword(account, typedPassword)) {
            // The last argument is intValue45 != 0. That flag is fixed when the class initializes
            // and does not depend on the call.
            plugin.getDataStore().handleLogin(account, player, authState, typedPassword, intValue45 != 0);
            return;
        }

        // Every mismatch goes through the event, counter and kick logic below.
        handleWrongPassword(account, player, authState, typedPassword);
    }

    /**
     * Fires WRONG_PASSWORD_EVENT, raises the stored attempt count and then either warns or kicks.
     * Each path ends with exactly one log line, and an exception is logged before it propagates.
     */
    private void handleWrongPassword(Account account, Player2 player, AuthState authState, String typedPassword) {
        // trigger WRONG_PASSWORD_EVENT event
        Object[] eventArgs = new Object[intValue29];
        eventArgs[intValue14] = player;
        // If fireEvent returns false, nothing is counted, sent or logged.
        if (!plugin.fireEvent(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) {
            return;
        }

        String playerName = player.getName();
        String playerNickname = player.getNickname();
        // intValue06 is 2^25 rotated right by 121 mod 32 = 25, which is 1. So each wrong password
        // adds one; a stored count of 2 becomes 3.
        int failedAttempts = authState.getInt(MessageKey.LOGIN_ATTEMPTS) + intValue06;
        // The new count is stored before the limit check, so it stays raised even when the player
        // is then kicked.
        authState.setValue(MessageKey.LOGIN_ATTEMPTS, failedAttempts);

        // each outcome writes its own log line exactly once
        attempts:
        {
            try {
                // A count below MAX_LOGIN_ATTEMPTS only warns. With a maximum of 3, the first and
                // second failures warn and the third kicks.
                if (failedAttempts < PluginSettings.MAX_LOGIN_ATTEMPTS.asInt()) {
                    LanguageMessages.broadcastMessage(player, LangMessage.WRONG_PASSWORD, new Object[intValue46]);
                    LanguageMessages.showNotification(player, DisplayType.WRONG_PASSWORD);
                    LanguageMessages.sendMessage(player, FeedbackType.ERROR);
                    // Leaving the labeled block skips the kick and the kick log and falls through
                    // to the final log line.
                    break attempts;
                }
                // Per-nickname tracking runs only when the player's nickname differs from the one
                // stored on the account and TRACK_FAILED_ATTEMPTS is on. A matching nickname goes
                // straight to the kick.
                if (!playerNickname.equals(account.getNickname()) && PluginSettings.TRACK_FAILED_ATTEMPTS.asBoolean()) {
                    AttemptCache attemptCache = account.getAttemptCache();
                    // The cache key is a decrypted prefix plus the nickname. A stored value that
                    // is not an Integer throws ClassCastException here, which the catch logs and
                    // rethrows.
                    Integer ipAttempts = (Integer) attemptCache.getUnexpired(decryptString5(intValue33, longValue11 ^ longValue15) + playerNickname);
                    // A missing or expired counter starts from intValue19, which is
                    // Integer.reverse(0) = 0.
                    if (ipAttempts == null) {
                        ipAttempts = intValue19;
                    }
                    // intValue36 rotates 16384 = 2^14 right by 14 to 1. intValue16 reverses
                    // 0xC0000000 to 3, so the third tracked failure triggers the block branch.
                    ipAttempts += intValue36;
                    if (ipAttempts >= intValue16) {
                        int blockMinutes = PluginSettings.BLOCK_MINUTES.asInt();
                        // The stored value is an absolute expiry time. blockMinutes is promoted to
                        // long by multiplying with the long longValue30, so large minute settings
                        // do not overflow int, and the entry itself expires after blockMinutes
                        // minutes.
                        attemptCache.put(decryptString6(intValue17, longValue10) + playerNickname, System.currentTimeMillis() + blockMinutes * longValue30, blockMinutes, TimeUnit.MINUTES);
                        // Once the block entry is written, the entry under a second prefix plus
                        // nickname is removed. The next count after the block then starts again
                        // from zero.
                        attemptCache.removeEntry(decryptString7(intValue32 & intValue41, longValue23) + playerNickname);
                        Logger2.warn(LanguageMessages.isTrackingEnabled() ? decryptString8(intValue39 & intValue24, longValue08) + playerName + decryptString9(intValue27, longValue05 ^ longValue21) + playerNickname + decryptString10(intValue31, longValue34 ^ longValue01) : decryptString11(intValue30, longValue38) + playerName + decryptString12(intValue26 & intValue35, longValue39) + playerNickname + decryptString13(intValue42, longValue28));
                    } else {
                        // Below the threshold, the raised counter is written back with a lifetime
                        // of longValue31 minutes, after which getUnexpired returns null and
                        // counting restarts.
                        attemptCache.put(decryptString14(intValue04, longValue35) + playerNickname, ipAttempts, longValue31, TimeUnit.MINUTES);
                    }
                }

                // This point is reached for every count at or above the maximum, whether or not
                // tracking ran. The kick message has a single argument, the player.
                Object[] kickArgs = new Object[intValue03];
                kickArgs[intValue47] = player;
                player.kick(LanguageMessages.getMessageString(LangMessage.TOO_MANY_ATTEMPTS, kickArgs));
            } catch (Throwable e) {
                Logger2.info(decryptString15(intValue12, longValue19 ^ longValue16) + playerName + decryptString16(intValue28, longValue26) + playerNickname + decryptString17(intValue34, longValue12 ^ longValue37));
                throw e;
            }
            // The kick path logs here and returns, so it never reaches the below-maximum log line
            // after the block.
            Logger2.info(decryptString18(intValue38 & intValue44, longValue06) + playerName + decryptString19(intValue08, longValue07 ^ longValue25) + playerNickname + decryptString20(intValue25, longValue27));
            return;
        }

        // Reached only through break attempts, that is when the count was still below the maximum.
        Logger2.info(decryptString21(intValue20, longValue09 ^ longValue03) + playerName + decryptString22(intValue13, longValue36) + playerNickname + decryptString23(intValue15, longValue22 ^ longValue33));
    }

    /**
     * Each int and long field below is assigned once during class initialization and then only
     * read. They serve as array sizes, indexes, increments, thresholds, and the index and key-seed
     * pairs passed to the decryptStringN methods.
     */
    private static int intValue01;
    private static int intValue02;
    private static int intValue03;
    private static long longValue01;
    private static long longValue02;
    private static long longValue03;
    private static long longValue04;
    private static long longValue05;
    private static long longValue06;
    private static long longValue07;
    private static int intValue04;
    private static long longValue08;
    private static int intValue05;
    private static int intValue06;
    /**
     * Decrypted results indexed like encryptedStrings. An entry stays null until a decrypts it,
     * and is reused on every later call.
     */
    private static String[] decryptedCache;
    private static int intValue07;
    private static int intValue08;
    private static int intValue09;
    private static int intValue10;
    private static long longValue09;
    private static long longValue10;
    private static int intValue11;
    private static int intValue12;
    private static long longValue11;
    private static long longValue12;
    private static long longValue13;
    private static int intValue13;
    private static int intValue14;
    private static int intValue15;
    private static int intValue16;
    private static long longValue14;
    private static long longValue15;
    private static int intValue17;
    private static long longValue16;
    private static long longValue17;
    private static int intValue18;
    private static int intValue19;
    private static long longValue18;
    private static long longValue19;
    private static int intValue20;
    private static int intValue21;
    private static long longValue20;
    private static int intValue22;
    private static long longValue21;
    private static int intValue23;
    private static int intValue24;
    private static long longValue22;
    private static long longValue23;
    /**
     * Base64 ciphertexts filled by initStrings and read by a with the same index.
     */
    private static String[] encryptedStrings;
    private static int intValue25;
    private static int intValue26;
    private static int intValue27;
    private static long longValue24;
    private static long longValue25;
    private static int intValue28;
    private static long longValue26;
    private static int intValue29;
    private static int intValue30;
    private static int intValue31;
    private static int intValue32;
    private static int intValue33;
    private static long longValue27;
    private static long longValue28;
    private static int intValue34;
    private static int intValue35;
    private static long longValue29;
    private static long longValue30;
    private static long longValue31;
    private static int intValue36;
    private static long longValue32;
    private static int intValue37;
    private static long longValue33;
    private static long longValue34;
    private static long longValue35;
    private static long longValue36;
    private static long longValue37;
    private static int intValue38;
    private static int intValue39;
    /**
     * This initializer runs before the static block because field initializers and static blocks
     * execute in source order. intValue40 is therefore set before any code reads it.
     */
    private static int intValue40 = (4096 >>> 236 | 4096 << -236) & ~0;
    private static int intValue41;
    private static int intValue42;
    private static int intValue43;
    private static int intValue44;
    private static int intValue45;
    private static long longValue38;
    private static int intValue46;
    private static int intValue47;
    private static long longValue39;

    static {
        // The form x >>> n | x << -n is a rotate right by n. Java uses only the low five bits of
        // an int shift distance, so -119 acts as 9 and 119 acts as 23.
        intValue23 = 0 >>> 119 | 0 << -119;
        // Integer.reverse mirrors the 32 bits. 0 stays 0, and 0x40000000 becomes 2.
        intValue07 = Integer.reverse(0);
        longValue20 = Long.reverse(5338655491552552837L);
        longValue24 = Long.reverse(-8502796096475496448L);
        // ~30 + 1 is -30 in two's complement, so this shift pair is the same rotate as writing <<
        // -30.
        intValue02 = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
        longValue32 = Long.reverse(5338655491552552837L);
        longValue02 = Long.reverse(-8502796096475496448L);
        intValue10 = Integer.reverse(1073741824);
        longValue29 = Long.reverse(5338655491552552837L);
        longValue13 = Long.reverse(-8502796096475496448L);
        intValue43 = Integer.reverse(-1073741824);
        intValue21 = Integer.reverse(-1);
        longValue04 = Long.reverse(-4605292485681502331L);
        // & ~0 masks with all ones and leaves the value unchanged.
        intValue05 = (0 >>> 126 | 0 << -126) & ~0;
        intValue01 = (0 >>> 81 | 0 << -81) & ~0;
        intValue18 = Integer.reverse(0);
        intValue37 = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        intValue45 = Integer.reverse(Integer.MIN_VALUE);
        intValue29 = 128 >>> 39 | 128 << -39;
        intValue14 = (0 >>> 59 | 0 << ~59 + 1) & ~0;
        intValue06 = 33554432 >>> 121 | 33554432 << ~121 + 1;
        intValue46 = 0 >>> 249 | 0 << -249;
        intValue20 = (4096 >>> 202 | 4096 << -202) & ~0;
        longValue09 = Long.reverse(5338655491552552837L);
        longValue03 = Long.reverse(-8502796096475496448L);
        intValue13 = Integer.reverse(-1610612736);
        longValue36 = Long.reverse(-4605292485681502331L);
        intValue15 = (25165824 >>> 246 | 25165824 << ~246 + 1) & ~0;
        longValue22 = Long.reverse(5338655491552552837L);
        longValue33 = Long.reverse(-8502796096475496448L);
        intValue33 = Integer.reverse(-536870912);
        longValue11 = Long.reverse(5338655491552552837L);
        longValue15 = Long.reverse(-8502796096475496448L);
        intValue19 = Integer.reverse(0);
        intValue36 = 16384 >>> 14 | 16384 << -14;
        intValue16 = Integer.reverse(-1073741824);
        intValue17 = Integer.reverse(268435456);
        longValue10 = Long.reverse(-4605292485681502331L);
        longValue30 = Long.reverse(456833887201394688L);
        intValue32 = Integer.reverse(-1879048192);
        intValue41 = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
        longValue23 = Long.reverse(-4605292485681502331L);
        intValue39 = Integer.reverse(1342177280);
        intValue24 = Integer.reverse(-1);
        longValue08 = Long.reverse(-4605292485681502331L);
        intValue27 = Integer.reverse(-805306368);
        longValue05 = Long.reverse(5338655491552552837L);
        longValue21 = Long.reverse(-8502796096475496448L);
        intValue31 = Integer.reverse(805306368);
        longValue34 = Long.reverse(5338655491552552837L);
        longValue01 = Long.reverse(-8502796096475496448L);
        intValue30 = Integer.reverse(-1342177280);
        longValue38 = Long.reverse(-4605292485681502331L);
        intValue26 = Integer.reverse(1879048192);
        intValue35 = Integer.reverse(-1);
        longValue39 = Long.reverse(-4605292485681502331L);
        intValue42 = (-536870911 >>> 29 | -536870911 << -29) & ~0;
        longValue28 = Long.reverse(-4605292485681502331L);
        intValue04 = 1024 >>> 38 | 1024 << ~38 + 1;
        longValue35 = Long.reverse(-4605292485681502331L);
        longValue31 = Long.reverse(2882303761517117440L);
        intValue03 = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        intValue47 = Integer.reverse(0);
        intValue38 = Integer.reverse(-2013265920);
        intValue44 = Integer.reverse(-1);
        longValue06 = Long.reverse(-4605292485681502331L);
        intValue08 = (576 >>> 5 | 576 << ~5 + 1) & ~0;
        longValue07 = Long.reverse(5338655491552552837L);
        longValue25 = Long.reverse(-8502796096475496448L);
        intValue25 = 79691776 >>> 86 | 79691776 << -86;
        longValue27 = Long.reverse(-4605292485681502331L);
        intValue12 = Integer.reverse(671088640);
        longValue19 = Long.reverse(5338655491552552837L);
        longValue16 = Long.reverse(-8502796096475496448L);
        intValue28 = 10752 >>> 9 | 10752 << -9;
        longValue26 = Long.reverse(-4605292485681502331L);
        intValue34 = 1441792 >>> 208 | 1441792 << -208;
        longValue12 = Long.reverse(5338655491552552837L);
        longValue37 = Long.reverse(-8502796096475496448L);
        intValue11 = Integer.reverse(-402653184);
        longValue14 = Long.reverse(5338655491552552837L);
        longValue17 = Long.reverse(-8502796096475496448L);
        intValue09 = 12582912 >>> 147 | 12582912 << -147;
        intValue22 = Integer.reverse(402653184);
        // Both arrays must exist before initStrings runs; otherwise its first store would throw
        // NullPointerException during class initialization. Each size rotates or reverses to 24,
        // matching indexes 0 to 23.
        decryptedCache = new String[intValue09];
        encryptedStrings = new String[intValue22];
        initStrings();
    }

    /**
     * Fills encryptedStrings during class initialization. Any failure is rethrown unchecked, and
     * since it escapes a static initializer the JVM wraps it in ExceptionInInitializerError and
     * the class can no longer be used.
     */
    private static void initStrings() {
        try {
            longValue18 = -6780815638975911854L;
            // longValue18 is assigned here rather than in the static block, and the key is its
            // value XORed with the same constant that a uses.
            long decryptKey = longValue18 ^ 0xE6830F956C8ABA4BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian into the 8 bytes DESKeySpec needs. For
            // 0x0102030405060708L, i = 1 shifts left 8 and then right 56, giving 0x02, and the
            // loop yields 01 to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (decryptKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each pass runs the branch for its part number. With parts at 1 only part 0 runs, and
            // it writes all 24 slots.
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // rethrow lets a checked throwable leave this method without a throws clause.
            throw rethrow(th);
        }
    }

    // Resolved by name from bootstrap()
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key mixes the caller's seed with 0x51 and the shared constant. A wrong seed
        // yields a different DES key, and doFinal then usually fails with BadPaddingException.
        long k = keySeed ^ 0x51L ^ 0xE6830F956C8ABA4BL;
        // Only the first call for an index decrypts. Two threads racing on the same index both
        // decrypt and store the same deterministic result.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A lookup failure is replaced by a RuntimeException whose message comes from
            // StringDecoder7 and which carries no cause.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",  (byte) 106, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initStrings: byte i is bits 63 − 8i down to 56 − 8i of
            // k.
            keyBytes[0] = (byte) (int) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (k << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded first, then the DES plaintext is read as UTF-8. A null
            // encryptedStrings entry would make decode throw NullPointerException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The unchecked cast to T erases at run time, so the original throwable leaves as is. The
     * RuntimeException return type lets callers write throw rethrow(th) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Builds the call site that every decryptStringN uses. It finds a static method of this class
     * by a name built from a byte array and a descriptor from StringDecoder7, then adapts it with
     * asType to the type requested by the caller.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // MutableCallSite takes the adapted handle as its initial target, so its type equals
            // the requested type, which Linkage.site checks.
            return new MutableCallSite(lookup.findStatic(LoginCommand8.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("",  (byte) 91, 65), LoginCommand8.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Reflection failures become a RuntimeException whose message holds the requested name
            // and type and whose cause is the original exception.
            throw new RuntimeException(StringDecoder7.C("",  (byte) 91, 67) + name + StringDecoder7.F("",  (byte) 91, 70) + type.toString(), e);
        }
    }

    /**
     * The (Lookup, String, MethodType) → Object shape that bootstrapHandle looks up and that
     * Linkage.site invokes with three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] pc = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, pc);
    }

    /**
     * The first call creates and memoizes a call site in cell 0, and every call then invokes its
     * target. decryptString1 to decryptString23 repeat this with cells 2 to 24.
     */
    private static String decryptString0(int index, long keySeed) {
        // A non-null cell holds either the call site or a stored LinkageError, so linking is
        // attempted at most once per cell, successful or not.
        Linkage r1 = Linkage.cells.get(0);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                // The arguments reach bootstrap as lookup, name and type. decryptType supplies
                // (int, long)String, which Linkage.site compares with the target's type.
                r1 = Linkage.keep(0, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                // A linkage failure is stored, and each later call for this slot throws the same
                // error from get.
                r1 = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static call shape to be exactly (int, long)String. Changing
            // the argument types or dropping the String cast would throw WrongMethodTypeException.
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            // The throwable, including checked ones from a, propagates unchanged without a throws
            // clause.
            throw Linkage.pass(th);
        }
    }

    /**
     * Finds and memoizes the bootstrap method handle in cell 1. All 24 decryptStringN methods
     * share it, so the reflective lookup happens at most once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage r2 = Linkage.cells.get(1);
        if (r2 == null) {
            try {
                MethodType bt = bootstrapType();
                // The lookup must match bootstrapType exactly. Any other signature raises
                // NoSuchMethodException.
                MethodHandle h = MethodHandles.lookup().findStatic(LoginCommand8.class, "", bt);
                r2 = Linkage.keep(1, h, null);
            } catch (IllegalAccessException e) {
                // Reflective exceptions are turned into the matching LinkageError by
                // Linkage.failure and stored, so every later call rethrows it.
                r2 = Linkage.keep(1, null, Linkage.failure(e));
            } catch (NoSuchMethodException e2) {
                r2 = Linkage.keep(1, null, Linkage.failure(e2));
            } catch (LinkageError e3) {
                r2 = Linkage.keep(1, null, e3);
            }
        }
        // get either returns the handle or throws the stored failure.
        return (MethodHandle) r2.get();
    }

    /**
     * The (int, long)String type shared by a, the call sites and each invokeExact.
     */
    private static MethodType decryptType() {
        Class<?>[] pc = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, pc);
    }

    private static String decryptString1(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(2);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(2, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decryptString2(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(3);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(3, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 4. Provides the separator String.join places between arguments.
     */
    private static String decryptString3(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(4);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(4, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 5. Its result follows the lower-cased alias in the usage command line.
     */
    private static String decryptString4(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(5);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(5, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 6. Prefix of the attempt-counter key that is read.
     */
    private static String decryptString5(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(6);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(6, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 7. Prefix of the block entry key that receives the expiry time.
     */
    private static String decryptString6(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(7);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(7, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 8. Prefix of the key that is removed once a block is written.
     */
    private static String decryptString7(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(8);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(8, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 9. First piece of the block warning when LanguageMessages.isTrackingEnabled() is true.
     */
    private static String decryptString8(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(9);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(9, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 10. Piece placed between name and nickname in that warning.
     */
    private static String decryptString9(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(10);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(10, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 11. Closing piece of the tracking-enabled warning.
     */
    private static String decryptString10(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(11);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(11, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 12. First piece of the warning used when tracking is disabled.
     */
    private static String decryptString11(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(12);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(12, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 13. Middle piece of the tracking-disabled warning.
     */
    private static String decryptString12(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(13);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(13, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 14. Closing piece of the tracking-disabled warning.
     */
    private static String decryptString13(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(14);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(14, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 15. Prefix of the key used to write back a counter below the threshold.
     */
    private static String decryptString14(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(15);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(15, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 16. First piece of the log line written when the attempt block throws.
     */
    private static String decryptString15(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(16);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(16, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 17. Middle piece of the exception log line.
     */
    private static String decryptString16(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(17);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(17, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 18. Closing piece of the exception log line.
     */
    private static String decryptString17(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(18);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(18, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 19. First piece of the log line after a kick.
     */
    private static String decryptString18(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(19);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(19, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 20. Middle piece of the kick log line.
     */
    private static String decryptString19(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(20);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(20, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 21. Closing piece of the kick log line.
     */
    private static String decryptString20(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(21);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(21, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 22. First piece of the log line for a failure below the maximum.
     */
    private static String decryptString21(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(22);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(22, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 23. Middle piece of that log line.
     */
    private static String decryptString22(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(23);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(23, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 24, the last of the 25 cells. Closing piece of the below-maximum log line.
     */
    private static String decryptString23(int index, long keySeed) {
        Linkage r1 = Linkage.cells.get(24);
        if (r1 == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodType dt = decryptType();
                r1 = Linkage.keep(24, Linkage.site(bs, MethodHandles.lookup(), "", dt), null);
            } catch (LinkageError e) {
                r1 = Linkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) r1.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * A memoized linking result: either a value (call site or handle) or the LinkageError raised
     * while producing it, stored in a fixed cell shared across threads.
     */
    private static final class Linkage {
        /**
         * 25 cells: 0 and 2 to 24 for the decryptStringN call sites, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError failure;

        Linkage(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        /**
         * compareAndSet writes only into an empty cell, and reading back returns whichever Linkage
         * won. Racing threads all use the first stored result, even if they computed different
         * ones.
         */
        static Linkage keep(int cell, Object value, LinkageError failure) {
            cells.compareAndSet(cell, null, new Linkage(value, failure));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown on every call, so a slot that failed once never retries.
         */
        Object get() {
            if (failure != null) {
                throw failure;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals args[2]. Anything else becomes ClassCastException or
         * WrongMethodTypeException, wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed by the decryptStringN caller, so a site adapted
                // to another type is rejected before any invokeExact.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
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
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It
         * invokes it and passes the result through identity of the class in args[2], so invoke
         * converts or casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned directly; otherwise the default IncompatibleClassChangeError is replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the type matches.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            Throwable inner = cause.getCause();
            if (inner instanceof LinkageError) {
                return (LinkageError) inner;
            }
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                failure = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the inner throwable when there is one, otherwise the reflective
            // exception itself.
            failure.initCause(inner == null ? cause : inner);
            return failure;
        }

        /**
         * Same unchecked rethrow as rethrow. The throwable leaves unchanged, and the return type
         * allows throw Linkage.pass(th).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
