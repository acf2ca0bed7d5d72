/*
 * Handles a login command: senders that are not players have the command re-dispatched under a
 * rebuilt name, and players whose session state allows an attempt have their password checked
 * against a SecurityMessageCallback. A wrong password raises a cancellable
 * AsyncWrongPasswordEvent, counts attempts in the player's PlayerSession2, and once a configured
 * maximum is reached may record per-address failure counts and a block expiry in
 * SessionManager.lastSeen. A correct password from an address that differs from the stored one may
 * start a two-factor request or an account-list challenge before the login is handed to the
 * plugin's login management. Every message and key string comes from a static strings table, which
 * the static initializer fills by running initInts, initParts and initStrings in that order,
 * because each one reads arrays the one before it built.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.AsyncWrongPasswordEvent;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRequestEvent;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AuthCommand extends AbstractMessageProvider {

    /**
     * Calls register() right after the superclass constructor, so creating an instance is enough
     * to make the command active.
     */
    public AuthCommand(String command) {
        super(command);
        register();
    }

    /**
     * Runs the command on the server as the wrapped sender, with strings[15] as prefix and the
     * args joined by strings[16]; onMessagesLoaded schedules it through plugin.runTask(false, ...)
     * rather than calling it directly.
     */
    private void dispatchAs(CommandSender3 sender, String[] args) {
        plugin.getServer()
                .dispatchCommand((CommandSender) sender.original(),
                        strings[15] + String.join(strings[16], args));
    }

    /**
     * Called after a failed password check. If a listener cancels AsyncWrongPasswordEvent, nothing
     * is counted and even the final log line is skipped.
     */
    private void onWrongPassword(SecurityMessageCallback callback, String password) {
        Player player = callback.getPlayer();
        AsyncWrongPasswordEvent event = new AsyncWrongPasswordEvent(player);
        event.callEvent(plugin);
        if (event.isCancelled()) {
            return;
        }

        String name = player.getName(), ip = player.getAddress().getAddress().getHostAddress();
        PlayerSession2 account = SessionManager.getAccount(name);
        // The counter is stored before the threshold check, so with a MAX_ATTEMPTS of 3 the first
        // two failures (1, 2) only play a sound and the third (3) takes the else branch.
        int attempts = account.getValue(AccessLevel.ATTEMPTS) + 1;
        account.setValue(AccessLevel.ATTEMPTS, attempts);
        if (attempts < FeatureFlags.MAX_ATTEMPTS.getValue()) {
            if (FeatureFlags.PLAY_SOUND.isEnabled()) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15, 1);
            }
        } else {
            if (FeatureFlags.IP_BLOCKING.isEnabled()) {
                // Per-address failures are cached under ip + strings[4], starting from zeroValue()
                // when absent, so the first lookup yields 0 + 1 = 1.
                long failedLogins = SessionManager.lastSeen.get(ip + strings[4], AuthCommand::zeroValue) + 1;
                // compareLong(...) > 0 means failedLogins is above 2, so only the third and later
                // counted failures reach the blocking branch; lower counts are written back in the
                // else branch.
                if (compareLong(failedLogins, 2L) > 0) {
                    SessionManager.lastSeen.invalidate(ip + strings[5]);
                    // No block is set when the failing address equals the address stored in the
                    // callback.
                    if (!ip.equals(callback.getAddress())) {
                        // The block length is BLOCK_DURATION times ints[6], computed in 32-bit int
                        // arithmetic before being added to the long timestamp.
                        int blockTimes = FeatureFlags.BLOCK_DURATION.getValue() * ints[6];
                        // Stores an absolute expiry time rather than a duration.
                        SessionManager.lastSeen.put(ip + strings[6], System.currentTimeMillis() + blockTimes);

                        // LOCK_PENDING is set before the asynchronous two-factor handling is
                        // queued.
                        account.setValue(AccessLevel.LOCK_PENDING, true);
                        plugin.runTask(true, () -> handleTwoFactor(callback, ip));
                        account.setValue(AccessLevel.FAILED_COUNT, account.getValue(AccessLevel.FAILED_COUNT) + 1);

                        MessageLogger2.logTagged(LoginHelper.isCurrentStateDefault()
                                ? strings[7] + name + strings[8] + ip
                                : strings[9] + name + strings[10] + ip);
                    }
                } else {
                    SessionManager.lastSeen.put(ip, failedLogins);
                }
            }
            // Resetting ATTEMPTS after the maximum restarts the count, so with a maximum of 3 the
            // next failure counts as 1 again.
            account.setValue(AccessLevel.ATTEMPTS, 0);
            OnlinePlayers.sendToPlayer(player,
                    LoginHelper.formatMessage(MessageKey.ALREADY_ONLINE, name)
            );
        }

        // Logged on every failure that was not cancelled, including those below the maximum.
        MessageLogger2.logIfEnabled(LoginHelper.isCurrentStateDefault() ? strings[11] + name + strings[12] + ip : strings[13] + name + strings[14] + ip);
    }

    /**
     * Runs for each use of the command. The checks go in a fixed order: null sender, non-player
     * sender, session flags, missing arguments, missing or disabled callback, password, address
     * change, and finally the hand-off to login management; any failing check returns early.
     */
    @Override
    public void onMessagesLoaded(CommandSender3 sender, String command, String[] args) {
        // The sender is concatenated into the log text, so a null sender is logged as "null"
        // rather than throwing.
        if (sender == null || sender.original() == null) {
            MessageLogger2.logIfEnabled(strings[0] + sender);
            return;
        }

        // Non-players are not authenticated here; their command is passed on via dispatchAs on a
        // scheduled task.
        if (!(sender instanceof PlayerSender)) {
            plugin.runTask(false, () -> dispatchAs(sender, args));
            return;
        }

        Player player = (Player) sender.original();
        String name = player.getName();
        PlayerSession2 account = SessionManager.getAccount(player);
        // Returns when the session has no AUTHENTICATED value or it is set; the REGISTERED and
        // BLOCKED checks below also end the command early.
        if (!account.hasValue(AccessLevel.AUTHENTICATED) || account.isSet(AccessLevel.AUTHENTICATED)) {
            return;
        } else if (account.isSet(AccessLevel.REGISTERED)) {
            LoginHelper.sendFormatted(player, MessageKey.LOGIN_SUCCESS);
            if (FeatureFlags.PLAY_SOUND.isEnabled()) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15, 1);
            }
            LoginHelper.runPlayerAction(player, LoginAction.ACCEPT);
            return;
        } else if(account.hasValue(AccessLevel.BLOCKED)) {
            return;
        }

        // With no arguments, the player gets a title and detail message plus a suggestion built
        // from the lowercased command and strings[1].
        if (args.length == 0) {
            PlayerMessenger.forPlayer(player)
                    .sendWithDetail(
                            LoginHelper.formatMessage(MessageKey.ACCOUNT_TITLE, name),
                            LoginHelper.formatMessage(MessageKey.ACCOUNT_DETAIL, name),
                            command.toLowerCase() + strings[1]
                    );
            return;
        }

        SecurityMessageCallback callback = account.getCallback();
        // A session without a callback is treated as not registered.
        if (callback == null) {
            LoginHelper.sendFormatted(player, MessageKey.NOT_REGISTERED);
            return;
        } else if (!callback.isEnabled()) {
            if (FeatureFlags.PLAY_SOUND.isEnabled()) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15, 1);
            }
            LoginHelper.sendFormatted(player, MessageKey.ACCOUNT_DISABLED);
            return;
        }

        // Only the first argument is used as the password; extra arguments are ignored.
        String password = args[0];
        if (!callback.checkPassword(password)) {
            LoginHelper.sendFormatted(player, MessageKey.WRONG_PASSWORD);
            LoginHelper.runPlayerAction(player, LoginAction.REJECT);
            // The wrong-password message and REJECT action are sent first, then the failure is
            // counted.
            onWrongPassword(callback, password);
            return;
        }

        String ip = callback.getAddress();
        // The checks below apply only when a stored address exists and differs from the player's
        // current host address; a null stored address goes straight to the final step.
        if (ip != null && !ip.equals(player.getAddress().getAddress().getHostAddress())) {
            // Types are tried in values() order. The first one that is enabled, required and
            // returns non-null data fires the event, gets processed and ends the command, so at
            // most one request is made per attempt.
            for (TwoFactorType2 twoFactorType : TwoFactorType2.values()) {
                if (twoFactorType.isEnabled() && twoFactorType.isRequired(callback)) {
                    String data = twoFactorType.createRequest(callback);
                    if (data != null) {
                        new AsyncTwoFactorRequestEvent(TwoFactorType.convert(twoFactorType), player, data).callEvt();
                        twoFactorType.process(plugin, callback);
                        return;
                    }
                }
            }

            if (FeatureFlags.LIST_ACCOUNTS.isEnabled()) {
                LinkedHashMap<String, ?> properties = callback.getProperties();
                int accountsNumber = properties.size();
                // An empty property map skips the list challenge and falls through to the normal
                // login.
                if (accountsNumber != 0) {
                    // The limit is stored doubled, so a LIST_LIMIT of 5 is stored as 10.
                    account.setValue(AccessLevel.LIST_SIZE_LIMIT, FeatureFlags.LIST_LIMIT.getValue() * 2);

                    String[] accountNames = properties.keySet().toArray(new String[0]);
                    List<String> accounts = new ArrayList<>();
                    // Draws one name when the map has one entry and two otherwise; a duplicate
                    // draw decrements i so the loop retries, keeping the names distinct.
                    for (int i = 0, iteration = (accountsNumber == 1 ? 1 : 2); i < iteration; ++i) {
                        String otherAccount = accountNames[CodeGenerator.nextIndex(accountNames.length - 1)];
                        if (!accounts.contains(otherAccount)) {
                            accounts.add(otherAccount);
                        } else {
                            --i;
                        }
                    }

                    // Both chosen names are saved in the session, but only the last one is passed
                    // to the ACCOUNT_LIST message.
                    account.setValue(AccessLevel.ACCOUNT_NAMES, accounts);
                    String lastAccount = accounts.get(accounts.size() - 1);
                    LoginHelper.sendLines(player, MessageKey.ACCOUNT_LIST, lastAccount);
                    return;
                }
            }
        }

        // A password starting with strings[2] gets strings[3] as a reply and is not processed
        // further.
        if (password.startsWith(strings[2])) {
            sender.sendMessage(strings[3]);
        } else {
            // Reached only when no earlier check returned, which includes every login from an
            // unchanged or unknown address.
            plugin.getLoginManagement().process(callback, password, true, true);
        }
    }

    /**
     * Filled once by the static block; every message, prefix and cache-key suffix above is read
     * from it by index.
     */
    static String[] strings;
    /**
     * Holds the pieces split from a stack frame's file name; initStrings sets it to null after
     * use.
     */
    static String[] parts;
    /**
     * initInts must run first, because initParts and initStrings index into this array.
     */
    static int[] ints;
    static {
        initInts();initParts();initStrings();
    }

    /**
     * Used as the loader in the lastSeen lookup, giving 0 for an address with no failures yet.
     */
    static Long zeroValue() {
        return 0L;
    }

    /**
     * Gives the callback and address to every TwoFactorType2 value without checking isEnabled;
     * runs on the task queued when an address is blocked.
     */
    final void handleTwoFactor(SecurityMessageCallback callback, String ip) {
        for (TwoFactorType2 twoFactorType : TwoFactorType2.values()) {
            twoFactorType.handle(plugin, callback, ip);
        }
    }

    /**
     * Returns -1, 0 or 1 like Long.compare, e.g. compareLong(3, 2) returns 1.
     */
    static int compareLong(long x, long y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    /**
     * Takes the file name of the stack frame at depth ints[0], keeps the text between two decoded
     * markers (skipping ints[1] characters after the first marker) and splits it with a decoded
     * separator.
     */
    static void initParts() {
        String fileName = (new Exception()).getStackTrace()[ints[0]].getFileName();
        parts = fileName.substring(fileName.indexOf(StringDecoder4.decode("", (byte)35, 68)) + ints[1], fileName.lastIndexOf(StringDecoder6.decode("", (byte)35, 68))).split(StringDecoderA.unwrap("", (byte)35, 69));
    }

    /**
     * Decrypts Base64 cipher text with a key derived by a digest. The class name of the stack
     * frame at depth ints[2] is mixed into the xor mask, so the result depends on which class
     * calls at that depth. Any exception is printed and yields null.
     */
    public static String decryptCaller(String cipherText, String encryptionKey, long hashcode) {
        try {
            StackTraceElement stackFrame = Thread.currentThread().getStackTrace()[ints[2]];
            String callerClass = stackFrame.getClassName();
            // the key is derived from the original seed, the xor mask from the caller-adjusted one
            long keySeed = hashcode;

            // The mask adds the text length modulo ints[5] to the caller class's hash code; a null
            // class name counts as an empty string.
            hashcode ^= cipherText.length() % ints[5] + (callerClass != null ? callerClass : "").hashCode();
            StringBuilder cipherTemp = new StringBuilder(cipherText.length());
            for (char ch : cipherText.toCharArray()) {
                // The char is widened to long for the xor and cast back, so only the low 16 bits
                // of the mask and position affect each char.
                cipherTemp.append((char) (ch ^ cipherTemp.length() ^ hashcode));
            }
            cipherText = cipherTemp.toString();

            // The digest and cipher names are built from bytes taken from ints at positions given
            // by other ints entries, then read as UTF-8.
            byte[] cipherStringArr = new byte[ints[3]];
            cipherStringArr[ints[1]] = (byte)ints[27];
            cipherStringArr[ints[2]] = (byte)ints[28];
            cipherStringArr[ints[0]] = (byte)ints[31];
            String hashAlgorithm = new String(cipherStringArr, StandardCharsets.UTF_8);
            cipherStringArr = new byte[ints[3]];
            cipherStringArr[ints[2]] = (byte)ints[40];
            cipherStringArr[ints[0]] = (byte)ints[27];
            cipherStringArr[ints[1]] = (byte)ints[41];
            String algorithm = new String(cipherStringArr, StandardCharsets.UTF_8);

            // The key is the digest of the unmodified seed joined with the key string, truncated
            // to ints[9] bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(keySeed + encryptionKey).getBytes(StandardCharsets.UTF_8)), ints[9]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // ints[2] is passed as the cipher mode value for Cipher.init.
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptCaller without the caller dependence. The full digest of seed plus key is
     * used as the key, and the payload sits inside the text framed by a numeric offset suffix. Any
     * exception is printed and yields null.
     */
    public static String decryptKeyed(String cipherText, String encryptionKey, long hashcode) {
        try {
            byte[] cipherStringArr = new byte[ints[9]];
            cipherStringArr[ints[5]] = (byte)ints[24];
            cipherStringArr[ints[3]] = (byte)ints[25];
            cipherStringArr[ints[4]] = (byte)ints[26];
            cipherStringArr[ints[7]] = (byte)ints[29];
            cipherStringArr[ints[8]] = (byte)ints[30];
            cipherStringArr[ints[1]] = (byte)ints[32];
            cipherStringArr[ints[0]] = (byte)ints[33];
            cipherStringArr[ints[2]] = (byte)ints[34];
            String algorithm = new String(cipherStringArr, StandardCharsets.UTF_8);
            byte[] cipherStringArr2 = new byte[ints[3]];
            cipherStringArr2[ints[1]] = (byte)ints[27];
            cipherStringArr2[ints[2]] = (byte)ints[28];
            cipherStringArr2[ints[0]] = (byte)ints[31];
            String hashAlgorithm = new String(cipherStringArr2, StandardCharsets.UTF_8);

            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(hashcode + encryptionKey).getBytes(StandardCharsets.UTF_8)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(ints[2], secretKeySpec);

            String text = cipherText;
            int length = text.length();
            char[] digits = new char[ints[2]];
            digits[ints[0]] = (char)ints[35];
            digits[ints[1]] = (char)ints[36];
            String offsetBase = new String(digits);
            // a marker as first char means the trailing offset has two digits instead of one
            boolean longSuffix = text.charAt(length + length * ints[38])
                    == (char)(ints[39] / (Integer.parseInt(offsetBase) + ints[1]) * ints[11] + ints[10]) + ints[37];
            // The suffix has ints[2] digits when the marker matched, otherwise one fewer.
            int suffixLength = longSuffix ? ints[2] : ints[2] - ints[1];
            // The trailing digits give the index where the payload starts, and everything before
            // it is dropped.
            text = text.substring(Integer.parseInt(text.substring(length - suffixLength)));
            // After that cut, the first ints[1] characters and the trailing suffix are removed
            // before Base64 decoding.
            byte[] plainTextBytes = text.substring(ints[1], text.length() - suffixLength).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(plainTextBytes)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the 42 integer constants from arithmetic expressions and decoded string lengths;
     * array sizes, indices and byte values in the other initializers all come from here.
     */
    static void initInts() {
        ints = new int[42];
        ints[0] = (0xba ^ 0x85) & ~(0xe ^ 0x31);
        ints[1] = StringDecoder6.unscramble("", (byte)101, 65).length();
        ints[2] = StringDecoder7.decode("", (byte)101, 68).length();
        ints[3] = StringDecoder12.decode("", (byte)101, 68).length();
        ints[4] = 35 + 47 - 69 + 131 ^ 121 + 92 - 89 + 24;
        ints[5] = 0x94 ^ 0x91;
        ints[6] = -(~0x4362 & 0x47fb) & (~0 & 0xeef8);
        ints[7] = 0x8c ^ 0xad ^ (0xe ^ 0x29);
        ints[8] = 0xb4 ^ 0xc0 ^ (0x69 ^ 0x1a);
        ints[9] = 0x60 ^ 0x68;
        ints[10] = 45 + 152 - 144 + 109 ^ 106 + 34 - 38 + 69;
        ints[11] = 44 + 109 - 105 + 80 ^ 29 + 120 - 83 + 72;
        ints[12] = 11 + 66 - -32 + 21 ^ 115 + 67 - 103 + 58;
        ints[13] = 0x3c ^ 0x30;
        ints[14] = 0x83 ^ 0x8e;
        ints[15] = 0xb ^ 5;
        ints[16] = 0xa2 ^ 0xad;
        ints[17] = 0x62 ^ 0x5c ^ (0x21 ^ 0xf);
        ints[18] = 0x58 ^ 0x49;
        ints[19] = 0x56 ^ 0x79 ^ (0x8b ^ 0xb6);
        ints[20] = 9 ^ 0x1a;
        ints[21] = 0x2a ^ 0x3e;
        ints[22] = 125 + 48 - 132 + 112 ^ 52 + 43 - 7 + 52;
        ints[23] = 0xe6 ^ 0xc4 ^ (0x43 ^ 0x77);
        ints[24] = 0x62 ^ 0x5f ^ (0xc ^ 0x58);
        ints[25] = 0xb7 ^ 0xc0;
        ints[26] = 0 ^ 0x66;
        ints[27] = 0xc3 ^ 0xbd ^ (0xa5 ^ 0x9f);
        ints[28] = 0xf2 ^ 0xc7;
        ints[29] = 130 + 83 - 97 + 90 ^ 108 + 92 - 104 + 93;
        ints[30] = 0x92 ^ 0x95 ^ (0xd9 ^ 0xb6);
        ints[31] = 65 + 92 - -42 + 15 ^ 37 + 105 - 46 + 59;
        ints[32] = 102 + 174 - 93 + 26 ^ 26 + 99 - -9 + 55;
        ints[33] = 0x36 ^ 0x74;
        ints[34] = 0x7d ^ 0xd ^ (0x6d ^ 0x72);
        ints[35] = 0x1a ^ 0x28;
        ints[36] = 0xff ^ 0xc6;
        ints[37] = 0x56 ^ 0x61;
        ints[38] = -StringScrambler.decipher("", (byte)101, 67).length();
        ints[39] = 0x28 ^ 0x6d ^ (0x1f ^ 0x66);
        ints[40] = 0x3d ^ 0x6e;
        ints[41] = 0x2a ^ 0x6f;
    }

    /**
     * Sizes strings by ints[18] and decrypts each entry from a text/key pair with a fixed seed.
     * Entries 0 to 10 take their pairs from parts, and the later ones from decoded literals. A
     * failed decryption leaves that entry null.
     */
    static void initStrings() {
        strings = new String[ints[18]];
        strings[0] = decryptCaller(parts[ints[0]], parts[ints[1]], 1655280638653281475L);
        strings[1] = decryptKeyed(parts[ints[2]], parts[ints[3]], -6213751493595114851L);
        strings[2] = decryptCaller(parts[ints[4]], parts[ints[5]], -4379975888748833087L);
        strings[3] = decryptKeyed(parts[ints[7]], parts[ints[8]], 3222304745569124437L);
        strings[4] = decryptKeyed(parts[ints[9]], parts[ints[10]], -1631608052380271825L);
        strings[5] = decryptKeyed(parts[ints[11]], parts[ints[12]], -7914763241871921538L);
        strings[6] = decryptCaller(parts[ints[13]], parts[ints[14]], 3740795178703355588L);
        strings[7] = decryptCaller(parts[ints[15]], parts[ints[16]], -3198128562651969643L);
        strings[8] = decryptCaller(parts[ints[17]], parts[ints[18]], -5094343284740862582L);
        strings[9] = decryptCaller(parts[ints[19]], parts[ints[20]], 4748945877840772218L);
        strings[10] = decryptCaller(parts[ints[21]], parts[ints[22]], 6086826805964448493L);
        strings[11] = decryptKeyed(parts[ints[23]], StringDecoder4.reveal("", (byte)63, 71), -8338054199090934754L);
        strings[12] = decryptCaller(StringDecoder15.unscramble("", (byte)63, 65), StringDecoderA.unwrap("", (byte)63, 69), 2309563816816337310L);
        strings[13] = decryptKeyed(StringDecoder19.decipher("", (byte)63, 67), CharShiftCipher.decipher("", (byte)63, 67), 3628841381303415541L);
        strings[14] = decryptCaller(StringDecoder5.decode("", (byte)63, 68), StringDecoder22.decode("", (byte)63, 68), 245619776454898059L);
        strings[15] = decryptCaller(StringDecoder18.unscramble("", (byte)63, 65), ShiftDecoder.decodeRight("", (byte)63, 68), -7124526004216637365L);
        strings[16] = decryptCaller(StringDecoder15.unmask("", (byte)63, 70), StringDecoder15.unmask("", (byte)63, 70), 2559523385600908235L);
        // parts is only needed during class initialization; once it is null, a second call to
        // initStrings would fail on the array access.
        parts = null;
    }
}
