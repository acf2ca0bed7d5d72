/*
 * Keeps a shared queue of lowercase player names waiting to log in or register, and a repeating
 * task walks that queue to prompt each player, show a countdown and kick them on timeout.
 * sendLoginTask stores account data in the player's session and queues the name. startPrimaryTask
 * schedules a single run task while no handle exists, and run reads each queued player's session
 * to choose a Bungeecord action, a title, a timeout kick or an action-bar countdown. The static
 * initializer fills the numbers table first and then the strings table, because decryptStrings and
 * run both index through them. Since pendingLogins is a ConcurrentLinkedQueue, names can be added
 * from other threads while the task iterates.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.LoginAction;
import com.prisarel.login.MessageKey;
import com.prisarel.login.LoginHelper;
import com.prisarel.login.PlayerMessenger;
import com.prisarel.login.PlayerSession2;
import com.prisarel.login.PlayerSender;
import com.prisarel.login.TaskRunner;
import com.prisarel.login.SessionManager;
import com.prisarel.login.AccessLevel;
import com.prisarel.login.FeatureFlags;
import com.prisarel.login.AccountData;
import com.prisarel.login.NLoginLoader;
import com.prisarel.login.ActionType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginPrimaryQueueTask implements Runnable {

    /**
     * Holds names in lowercase, because sendLoginTask lowercases before adding and inLoginTask
     * lowercases before asking. The contains check in sendLoginTask keeps a second add of the same
     * name out.
     */
    public static final Queue<String> pendingLogins;
    /**
     * Filled by initNumbers and used as array indexes, sizes and constants by every other method,
     * so it must exist before anything else in the static initializer runs.
     */
    public static int[] numbers;
    /**
     * Handle returned by runTaskTimer; startPrimaryTask schedules only while this is still null.
     */
    public static TaskRunner primaryTaskHandle;
    /**
     * Filled by decryptStrings; run uses its entries as the title argument, the split separator
     * for action variants and the text wrapped around the variants placeholder.
     */
    public static String[] strings;
    /**
     * Used by run to look up the online player for each queued name through getSharedServer.
     */
    public final nLoginBukkit bukkit;
    /**
     * Set by loadEncryptedParts and read in data/key pairs by decryptStrings, which then sets it
     * to null.
     */
    public static String[] encryptedParts;

    static {
        // The order matters: loadEncryptedParts and decryptStrings both index through numbers, and
        // decryptStrings reads the parts that loadEncryptedParts produced.
        initNumbers();
        loadEncryptedParts();
        decryptStrings();
        pendingLogins = new ConcurrentLinkedQueue<>();
    }

    /**
     * Each queued name either keeps waiting (a prompt or countdown, then continue) or ends this
     * run through a return. A timeout kick or a missing account also returns early, so any names
     * after it wait for the next run.
     */
    @Override
    public void run() {
        // Skips the player and session lookups when nothing is queued.
        if (pendingLogins.isEmpty()) {
            return;
        }
        // Iteration over a ConcurrentLinkedQueue is weakly consistent, so removing names inside
        // the loop does not throw ConcurrentModificationException.
        for (String queuedName : pendingLogins) {
            String lowerName = queuedName.toLowerCase();
            PlayerSender sender = bukkit.getSharedServer()
                    .getPlayer(lowerName);
            // The session is fetched before the online check, but session.has is reached only when
            // the sender is non-null and online, because of short-circuit evaluation.
            PlayerSession2 session = SessionManager.getAccount(lowerName);
            // Only players who are online and lack LOGGED_IN are prompted; everyone else falls
            // through to the removal below the if block.
            if (sender != null
                    && sender.isOnline()
                    && !session.has(AccessLevel.LOGGED_IN)) {
                String name = sender.getName();
                // The session is refreshed before its account data, login mode and remaining time
                // are read.
                session.refresh();
                "".length();
                AccountData account = session.getAccountData();
                // A missing account kicks the player and returns without dequeuing. The name is
                // dropped on a later run, once the player is no longer online.
                if (account == null) {
                    sender.kick(LoginHelper.formatFor(MessageKey.ACCOUNT_NOT_LOADED,
                            name, new Object[numbers[0]]));
                    return;
                }
                // The login mode selects the prompt: zero sends a Bungeecord login action, and a
                // value equal to numbers[1] shows a title.
                int loginMode = session.getInt(AccessLevel.LOGIN_MODE);
                if (loginMode == 0) {
                    // The action is sent only when NLoginLoader.isBungeecord() is true.
                    // sender.original() is cast to a Bukkit Player.
                    if (NLoginLoader.isBungeecord()) {
                        Player player = (Player) sender.original();
                        LoginAction action;
                        // Registered accounts get LOGIN and unregistered ones get REGISTER.
                        if (account.isRegistered()) {
                            action = LoginAction.LOGIN;
                            "".length();
                            if ((0x5a ^ 0x5e) != (0x67 ^ 0x63)) {
                                return;
                            }
                        } else {
                            action = LoginAction.REGISTER;
                        }
                        LoginHelper.sendLoginAction(player, action);
                        "".length();
                        if (StringDecoder7.A("", (byte) 41, 65).length() == 0) {
                            return;
                        }
                    }
                } else if (loginMode == numbers[1]
                        && !session.getBoolean(AccessLevel.TITLE_SHOWN)
                        && !session.getBoolean(AccessLevel.TITLE_SUPPRESSED)) {
                    // Reached only while neither TITLE_SHOWN nor TITLE_SUPPRESSED is set in the
                    // session.
                    PlayerMessenger messenger = PlayerMessenger.of((Player) sender.original());
                    // Registered players get the login title and subtitle with
                    // strings[numbers[0]]; others get the register pair with strings[numbers[1]].
                    if (account.isRegistered()) {
                        messenger.sendTitle(LoginHelper.formatFor(MessageKey.LOGIN_TITLE,
                                name, new Object[numbers[0]]),
                                LoginHelper.formatFor(MessageKey.LOGIN_SUBTITLE,
                                name, new Object[numbers[0]]), strings[numbers[0]]);
                        "".length();
                        if ((4 ^ 0) <= 0) {
                            return;
                        }
                    } else {
                        messenger.sendTitle(LoginHelper.formatFor(MessageKey.REGISTER_TITLE,
                                name, new Object[numbers[0]]),
                                LoginHelper.formatFor(MessageKey.REGISTER_SUBTITLE,
                                name, new Object[numbers[0]]), strings[numbers[1]]);
                    }
                }
                // At zero or below, the player is kicked with the login or register timeout
                // message and removed from the queue.
                int remaining = session.getRemainingTime();
                if (remaining <= 0) {
                    String timeoutMessage;
                    if (account.isRegistered()) {
                        timeoutMessage = LoginHelper.formatFor(MessageKey.LOGIN_TIMEOUT,
                                name, new Object[numbers[0]]);
                        "".length();
                        if (null != null) {
                            return;
                        }
                    } else {
                        timeoutMessage = LoginHelper.formatFor(MessageKey.REGISTER_TIMEOUT,
                                name, new Object[numbers[0]]);
                    }
                    sender.kick(timeoutMessage);
                    // lowerName matches the stored entry because queued names are already
                    // lowercase.
                    pendingLogins.remove(lowerName);
                    "".length();
                    return;
                }
                // The countdown is shown only when both the action bar and its countdown flag are
                // enabled.
                if (FeatureFlags.ACTIONBAR_ENABLED.asBoolean()
                        && FeatureFlags.ACTIONBAR_COUNTDOWN.asBoolean()) {
                    int plural;
                    // plural holds numbers[1] unless remaining equals numbers[1]. A nonzero plural
                    // then selects the plural countdown key and the plural variants key.
                    if (remaining != numbers[1]) {
                        plural = numbers[1];
                        "".length();
                        if (StringDecoder7.C("", (byte) 41, 67).length()
                                < StringDecoder7.E("", (byte) 41, 69)
                                .length()) {
                            return;
                        }
                    } else {
                        plural = numbers[0];
                    }
                    int usePlural = plural;
                    MessageKey countdownKey;
                    if (usePlural != 0) {
                        countdownKey = MessageKey.TIME_LEFT_PLURAL;
                        "".length();
                        if (StringDecoder7.A("", (byte) 41, 65).length() <= 0) {
                            return;
                        }
                    } else {
                        countdownKey = MessageKey.TIME_LEFT_SINGULAR;
                    }
                    // The countdown message gets the remaining time as its argument, at index
                    // numbers[0].
                    Object[] args = new Object[numbers[1]];
                    args[numbers[0]] = remaining;
                    String countdown = LoginHelper.formatFor(countdownKey, name, args);
                    MessageKey variantsKey;
                    if (usePlural != 0) {
                        variantsKey = MessageKey.ACTION_VARIANTS_PLURAL;
                        "".length();
                        if (-StringDecoder7.E("", (byte) 41, 69).length()
                                >= 0) {
                            return;
                        }
                    } else {
                        variantsKey = MessageKey.ACTION_VARIANTS_SINGULAR;
                    }
                    // The variants text is formatted without the player name and then split on
                    // strings[numbers[2]].
                    String variantsText = LoginHelper.format(variantsKey, new Object[numbers[0]]);
                    String[] variants = variantsText.split(strings[numbers[2]]);
                    int variantIndex;
                    // Registered players take the variant at index numbers[0] and others take the
                    // one at numbers[1]. The split must yield enough pieces for the chosen index,
                    // or the lookup below throws.
                    if (account.isRegistered()) {
                        variantIndex = numbers[0];
                        "".length();
                        if (StringDecoder7.D("", (byte) 41, 68).length()
                                < 0) {
                            return;
                        }
                    } else {
                        variantIndex = numbers[1];
                    }
                    String variant = variants[variantIndex];
                    // The placeholder wrapping the whole variants text is replaced by the chosen variant
                    sender.sendMessage(ActionType.ACTIONBAR,
                            countdown.replace(String.valueOf(new StringBuilder().append(strings[numbers[3]]).append(variantsText)
                            .append(strings[numbers[4]])), variant));
                }
                "".length();
                if (StringDecoder7.G("", (byte) 41, 71).length() <= ((0x72 ^ 0x7b
                        ^ (0x79 ^ 0x25)) & (0xad ^ 0x97 ^ (0xcd ^ 0xa2)
                        ^ -StringDecoder7.A("", (byte) 41, 65).length()))) {
                    return;
                }
                // A player who is still waiting stays queued, and the loop moves on to the next
                // name.
                continue;
            }
            // Names whose player is offline or already logged in are dropped here, and the run
            // ends.
            pendingLogins.remove(lowerName);
            "".length();
            return;
        }
    }

    /**
     * Only stores the plugin; scheduling is done by startPrimaryTask.
     */
    public LoginPrimaryQueueTask(nLoginBukkit bukkit) {
        this.bukkit = bukkit;
    }

    /**
     * The null check keeps repeated calls from scheduling a second timer. The first argument to
     * runTaskTimer is the boolean numbers[1] != 0, followed by 1L, 1L and TimeUnit.SECONDS.
     */
    public static void startPrimaryTask(nLoginBukkit bukkit) {
        if (primaryTaskHandle == null) {
            primaryTaskHandle = (TaskRunner) bukkit.runTaskTimer(numbers[1] != 0,
                    new LoginPrimaryQueueTask(bukkit), 1L, 1L, TimeUnit.SECONDS);
        }
    }

    /**
     * ConcurrentLinkedQueue.size walks the whole queue, so the cost grows with the number of
     * waiting players.
     */
    public static int pendingLoginQueue() {
        return pendingLogins.size();
    }

    /**
     * The account data is written to the session under ACCOUNT_DATA before the name is queued.
     * Later runs then see that data when they process the name.
     */
    public static void sendLoginTask(AccountData accountData) {
        String lowercaseRealname = accountData.getRealname().toLowerCase();
        SessionManager.getAccount(lowercaseRealname)
                .update(AccessLevel.ACCOUNT_DATA, accountData);
        "".length();
        if (!pendingLogins.contains(lowercaseRealname)) {
            pendingLogins.add(lowercaseRealname);
            "".length();
        }
    }

    // Fills the constant table used throughout the class
    public static void initNumbers() {
        // Entries come either from lengths of StringDecoder7 results or from fixed integer
        // expressions.
        numbers = new int[29];
        numbers[0] = StringDecoder7.C("", (byte) 58, 67).length()
                & ~StringDecoder7.A("", (byte) 58, 65).length();
        numbers[1] = StringDecoder7.E("", (byte) 58, 69).length();
        numbers[2] = StringDecoder7.A("", (byte) 58, 65).length();
        numbers[3] = StringDecoder7.G("", (byte) 58, 71)
                .length();
        numbers[4] = 97 + 133 - 139 + 49 ^ 67 + 76 - 95 + 88;
        numbers[5] = 0x11 ^ 0x14;
        numbers[6] = 0 ^ 0x1f ^ (0x2c ^ 0x35);
        numbers[7] = 0x8b ^ 0x8c;
        numbers[8] = 0xe9 ^ 0x88 ^ (0x70 ^ 0x19);
        numbers[9] = 85 + 30 - 60 + 96 ^ 98 + 94 - 74 + 40;
        numbers[10] = -StringDecoder7.D("", (byte) 58, 68).length();
        numbers[11] = 0x84 ^ 0xbc ^ (0x3a ^ 0x46);
        numbers[12] = 0x1e ^ 0x2b;
        numbers[13] = 0x41 ^ 0x47 ^ (0xb ^ 0x40);
        numbers[14] = 0x3a ^ 0x7e ^ (0x4e ^ 0x59);
        numbers[15] = 0xf2 ^ 0xb7;
        numbers[16] = 0x46 ^ 0x2f;
        numbers[17] = 0x2e ^ 0x19 ^ (0x7f ^ 0x3f);
        numbers[18] = 0x3e ^ 0x58;
        numbers[19] = 0x25 ^ 0x56;
        numbers[20] = 0x6c ^ 4;
        numbers[21] = 0x66 ^ 0xa;
        numbers[22] = 207 + 113 - 291 + 209 ^ 163 + 41 - 196 + 164;
        numbers[23] = 180 + 235 - 184 + 21 ^ 78 + 0 - 42 + 111;
        numbers[24] = 0xb4 ^ 0x86;
        numbers[25] = 0x4f ^ 0x76;
        numbers[26] = 0xec ^ 0xc6 ^ (0x21 ^ 0x3c);
        numbers[27] = 65 + 51 - 113 + 153 ^ 14 + 105 - 13 + 54;
        numbers[28] = 0x62 ^ 0x68;
    }

    // Decrypts the embedded string table and drops the encrypted parts afterwards
    public static void decryptStrings() {
        // Five entries are produced, each from a data/key pair of encrypted parts and a long seed.
        // The calls alternate between decryptWithCaller and decryptWithDigest.
        strings = new String[numbers[5]];
        strings[numbers[0]] = decryptWithCaller(encryptedParts[numbers[0]], encryptedParts[numbers[1]], 6374498569264511768L);
        strings[numbers[1]] = decryptWithDigest(encryptedParts[numbers[2]], encryptedParts[numbers[3]], 4167587254171651133L);
        strings[numbers[2]] = decryptWithCaller(encryptedParts[numbers[4]], encryptedParts[numbers[5]], 2818769331328812078L);
        strings[numbers[3]] = decryptWithCaller(encryptedParts[numbers[6]], encryptedParts[numbers[7]], 4431444993501014881L);
        strings[numbers[4]] = decryptWithDigest(encryptedParts[numbers[8]], encryptedParts[numbers[9]], -3674780138733987211L);
        // Nulling the parts after use means a second call would fail on the null array.
        encryptedParts = null;
    }

    /**
     * Builds the digest and cipher algorithm names byte by byte from numbers, hashes the seed's
     * decimal text followed by key to form the secret key, and strips a length-coded prefix and a
     * suffix from data. It then Base64-decodes and decrypts the rest. Any exception prints its
     * stack trace and returns null, which leaves that strings entry null.
     */
    public static String decryptWithDigest(String data, String key, long seed) {
        try {
            byte[] cipherNameBytes = new byte[numbers[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[numbers[5]] = (byte) numbers[16];
            cipherNameBytes[numbers[3]] = (byte) numbers[17];
            byte[] digestNameBytes = new byte[numbers[3]];
            cipherNameBytes[numbers[4]] = (byte) numbers[18];
            digestNameBytes[numbers[1]] = (byte) numbers[11];
            digestNameBytes[numbers[2]] = (byte) numbers[12];
            cipherNameBytes[numbers[6]] = (byte) numbers[19];
            cipherNameBytes[numbers[7]] = (byte) numbers[20];
            new String(digestNameBytes, charset);
            digestNameBytes[numbers[0]] = (byte) numbers[13];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[numbers[1]] = (byte) numbers[21];
            cipherNameBytes[numbers[0]] = (byte) numbers[22];
            cipherNameBytes[numbers[2]] = (byte) numbers[23];
            String cipherName = new String(cipherNameBytes, charset);
            // The whole digest output becomes the key, unlike decryptWithCaller, which truncates
            // it with Arrays.copyOf.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode argument is taken from numbers[2].
            cipher.init(numbers[2], keySpec);
            String payload = data;
            int dataLength = data.length();
            char[] digits = new char[numbers[2]];
            digits[numbers[0]] = (char) numbers[24];
            digits[numbers[1]] = (char) numbers[25];
            String digitText = new String(digits);
            int offset = numbers[26];
            // The last character tells how long the trailing prefix-length field is
            int longSuffixFlag;
            if (payload.charAt(dataLength + dataLength * numbers[10])
                    == (char) (numbers[27] / (Integer.parseInt(digitText) + numbers[1]) * numbers[28] + numbers[9]) + offset) {
                longSuffixFlag = numbers[1];
                "".length();
                if ((5 ^ 1)
                        <= StringDecoder7.D("", (byte) 91, 68).length()) {
                    return null;
                }
            } else {
                longSuffixFlag = numbers[0];
            }
            // A nonzero flag gives a suffix of numbers[2] characters; otherwise the suffix is one
            // character shorter.
            int longSuffix = longSuffixFlag;
            int longSuffixLength = numbers[2];
            int shortSuffixLength = longSuffixLength - numbers[1];
            String s = payload;
            int length = payload.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = longSuffixLength;
                "".length();
                if ((0xc1 ^ 0xc5) != (0x2a ^ 0x2e)) {
                    return null;
                }
            } else {
                suffixLength = shortSuffixLength;
            }
            // The suffix is parsed as the count of leading characters to drop. A non-digit suffix
            // throws NumberFormatException, which the catch turns into null.
            String prefixLengthText = s.substring(length - suffixLength);
            int prefixLength = Integer.parseInt(prefixLengthText);
            double ratio = 25.6737373474;
            // After the prefix is dropped, the payload still ends with the suffix, which the
            // substring below removes using the same length.
            payload = payload.substring(prefixLength);
            data.length();
            String trimmed = payload;
            int start = numbers[1];
            int trimmedLength = payload.length();
            int endTrim;
            if (longSuffix != 0) {
                endTrim = longSuffixLength;
                "".length();
                if (((0x5c ^ 1 ^ (0x17 ^ 0x1c)) & (194 + 173 - 357 + 220 ^ 5 + 160 - 81 + 92
                        ^ -StringDecoder7.C("", (byte) 91, 67).length()))
                        != 0) {
                    return null;
                }
            } else {
                endTrim = shortSuffixLength;
            }
            // The text between index numbers[1] and the start of the suffix is the Base64 body.
            byte[] encodedBytes = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Reads the encrypted string parts from the class's source file name
    public static void loadEncryptedParts() {
        // Takes the file name from a stack frame of a fresh exception. If the class carries no
        // source file name, getFileName returns null and the static initializer fails.
        String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
        // The parts are the text between the first marker and the last marker, split on the
        // separator returned by StringDecoder7.F.
        encryptedParts = fileName.substring(fileName.indexOf(StringDecoder7.G("", (byte) 26, 71)) + numbers[1],
                fileName.lastIndexOf(StringDecoder7.C("", (byte) 26, 67)))
                .split(StringDecoder7.F("", (byte) 26, 70));
    }

    /**
     * The argument is lowercased so it matches the stored form. The check reads the shared queue
     * and does not touch the session.
     */
    public static boolean inLoginTask(String username) {
        return pendingLogins.contains(username.toLowerCase());
    }

    /**
     * Mixes the calling frame's class name into the seed, XOR-decodes each character into Base64
     * text, and decrypts that text with a key hashed from the unmixed seed and key. The result
     * therefore depends on which class calls this method. Any exception prints its stack trace and
     * returns null.
     */
    public static String decryptWithCaller(String data, String key, long seed) {
        try {
            // The frame is chosen by index numbers[2] in the current thread's stack.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[numbers[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalSeed = seed;
            long seedCopy = seed;
            int lengthMod = data.length() % numbers[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (-StringDecoder7.D("", (byte) 95, 68).length()
                        != -StringDecoder7.E("", (byte) 95, 69).length()) {
                    return null;
                }
            } else {
                className = "";
            }
            // Because + binds tighter than ^, this computes seedCopy ^ (lengthMod +
            // className.hashCode()), where the sum is an int widened to long.
            seed = seedCopy ^ lengthMod + className.hashCode();
            char[] decoded = new char[data.length()];
            // index starts at numbers[10] and is incremented before each use, so the first
            // character is XORed with numbers[10] + 1.
            int index = numbers[10];
            char[] chars = data.toCharArray();
            int length = chars.length;
            int position = numbers[0];
            while (position < length) {
                char c = chars[position];
                index++;
                // The XOR is done in long and the cast keeps only the low 16 bits as the char.
                decoded[index] = (char) (int) (c ^ index ^ seed);
                position++;
                "".length();
                if (StringDecoder7.A("", (byte) 95, 65).length()
                        > StringDecoder7.E("", (byte) 95, 69).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[numbers[3]];
            digestNameBytes[numbers[1]] = (byte) numbers[11];
            digestNameBytes[numbers[2]] = (byte) numbers[12];
            new String(digestNameBytes, charset);
            String decodedText = new String(decoded);
            digestNameBytes[numbers[0]] = (byte) numbers[13];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[numbers[3]];
            cipherNameBytes[numbers[2]] = (byte) numbers[14];
            cipherNameBytes[numbers[0]] = (byte) numbers[11];
            cipherNameBytes[numbers[1]] = (byte) numbers[15];
            String cipherName = new String(cipherNameBytes, charset);
            // The key is the seed's original decimal text followed by key, hashed and cut to
            // numbers[8] bytes; Arrays.copyOf pads with zeros if the digest is shorter.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(key)).getBytes(charset)), numbers[8]),
                    cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(numbers[2], keySpec);
            // The decoded characters must form valid Base64, or the decoder throws and the method
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
