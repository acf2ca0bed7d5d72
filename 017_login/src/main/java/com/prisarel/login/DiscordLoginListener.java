/*
 * Runs the Discord side of account linking and login handling for a Bukkit server as a JDA
 * listener. A Discord user links an account by sending a command with a 20-character code, and
 * acts on a login by reacting to a private message. Both the code and the message id are keys in
 * the shared pendingCodes cache, whose value is the player name that both paths then look up.
 * Every message text, emote, separator and config key the handlers compare against or print comes
 * from stringTable. The static initializer fills stringTable by decrypting stored strings when the
 * class loads, before any handler can run.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;
import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAddEvent;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAuthEvent;
import com.prisarel.login.security.twofactor.discord.DiscordMessageSender;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.Message;
import net.dv8tion.jda.api.entities.MessageChannel;
import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.ReadyEvent;
import net.dv8tion.jda.api.events.message.MessageReceivedEvent;
import net.dv8tion.jda.api.events.message.priv.react.PrivateMessageReactionAddEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DiscordLoginListener extends ListenerAdapter {

    /**
     * Shared by all instances and set to AccountStore.DEFAULT in the static block. Each handler
     * branch that acts on a found pending entry calls clearAuthMode on it for both NORMAL and
     * PENDING_CODE.
     */
    private static AccountStore accountStore;

    /**
     * Public static cache shared with other code. Keys are either Discord message ids (read in
     * onPrivateMessageReactionAdd) or link codes (read in processMessage), and values are player
     * names passed to Bukkit getPlayer. Entries expire 15 minutes after they are written, so a
     * late reaction finds nothing and returns, and a late code gets the failure embed.
     */
    public static Cache<String, String> pendingCodes;

    /**
     * Sends the success and failure embeds in processMessage.
     */
    private DiscordMessageSender sender;
    /**
     * Supplies the config, task scheduling and login management used by the handlers.
     */
    private Plugin plugin;

    /**
     * XOR with true negates the unavailability check, so onReady reports only guilds that JDA does
     * not mark as unavailable.
     */
    private static boolean lambdaOnReadyGuildFilter(JDA jda, Guild guild) {
        return jda.isUnavailable(guild.getIdLong()) ^ true;
    }

    /**
     * Eighteen slots, all left null by initSourceParts; initStringTable reads the first nine pairs
     * as inputs and then drops the array.
     */
    private static String[] sourceParts;
    /**
     * Index table used in place of literal numbers throughout the class; every other static
     * initializer indexes into it, so it has to be filled first.
     */
    private static int[] intConstants;
    /**
     * Texts decrypted once at class load; handlers read them by index, and a slot whose decryption
     * failed holds null.
     */
    private static String[] stringTable;

    static {
        // Order matters: the two calls after this index into intConstants, and initStringTable
        // reads sourceParts.
        initIntConstants();
        initSourceParts();
        initStringTable();
        accountStore = AccountStore.DEFAULT;
        pendingCodes = CacheBuilder.newBuilder()
                .expireAfterWrite(15L, TimeUnit.MINUTES)
                .build();
    }

    private static void initSourceParts() {
        sourceParts = new String[18];
    }

    /**
     * Entries 0 to 29 are small indexes and sizes used elsewhere: [4] = 60 multiplies the premium
     * limit, [16] = 20 is the link-code length, [13] = -1 starts a counter, and [29] = 27 sizes
     * stringTable. Entries 30 to 46 are read only by the two decryption methods.
     */
    private static void initIntConstants() {
        intConstants = new int[47];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 60;
        intConstants[5] = 4;
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 7;
        intConstants[9] = 8;
        intConstants[10] = 9;
        intConstants[11] = 10;
        intConstants[12] = 11;
        intConstants[13] = -1;
        intConstants[14] = 12;
        intConstants[15] = 13;
        intConstants[16] = 20;
        intConstants[17] = 14;
        intConstants[18] = 15;
        intConstants[19] = 16;
        intConstants[20] = 17;
        intConstants[21] = 18;
        intConstants[22] = 19;
        intConstants[23] = 21;
        intConstants[24] = 22;
        intConstants[25] = 23;
        intConstants[26] = 24;
        intConstants[27] = 25;
        intConstants[28] = 26;
        intConstants[29] = 27;
        intConstants[30] = 442318252;
        intConstants[31] = 1261448732;
        intConstants[32] = 474781038;
        intConstants[33] = 1458507732;
        intConstants[34] = 390528377;
        intConstants[35] = 313723913;
        intConstants[36] = -683447503;
        intConstants[37] = -1475449545;
        intConstants[38] = 616244522;
        intConstants[39] = 1637929852;
        intConstants[40] = 746250039;
        intConstants[41] = -453994300;
        intConstants[42] = -447134665;
        intConstants[43] = 567176669;
        intConstants[44] = 1053059264;
        intConstants[45] = -516214555;
        intConstants[46] = 1241707736;
    }

    public DiscordLoginListener(DiscordMessageSender sender, Plugin plugin) {
        this.sender = sender;
        this.plugin = plugin;
    }

    /**
     * Decrypts one stored string. The key is a digest of the seed joined as text with keyText, and
     * the ciphertext is a Base64 section cut out of data using an offset written at its end. On
     * any failure, including null or too-short data, it prints the stack trace and returns null.
     */
    public static String decryptWithKeyAndOffset(String data, String keyText, long seedValue) {
        try {
            // The digest algorithm name and the transformation are built from table bytes rather
            // than literals; one transformation string names both the key spec and the cipher.
            byte[] transformationBytes = new byte[intConstants[9]];
            Charset charset = StandardCharsets.UTF_8;
            transformationBytes[intConstants[6]] = (byte) intConstants[35];
            transformationBytes[intConstants[3]] = (byte) intConstants[36];
            byte[] algorithmBytes = new byte[intConstants[3]];
            transformationBytes[intConstants[5]] = (byte) intConstants[37];
            algorithmBytes[intConstants[1]] = (byte) intConstants[30];
            algorithmBytes[intConstants[2]] = (byte) intConstants[31];
            transformationBytes[intConstants[7]] = (byte) intConstants[38];
            transformationBytes[intConstants[8]] = (byte) intConstants[39];
            new String(algorithmBytes, charset);
            algorithmBytes[intConstants[0]] = (byte) intConstants[32];
            String algorithmValue = new String(algorithmBytes, charset);
            transformationBytes[intConstants[1]] = (byte) intConstants[40];
            transformationBytes[intConstants[0]] = (byte) intConstants[41];
            transformationBytes[intConstants[2]] = (byte) intConstants[42];
            String transformation = new String(transformationBytes, charset);

            // The whole digest becomes the key. The long and keyText are concatenated as text
            // first, so seed 5 with key "ab" hashes the string "5ab".
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance(algorithmValue).digest(String.valueOf(seedValue + keyText).getBytes(charset)),
                    transformation
            );

            Cipher cipher = Cipher.getInstance(transformation);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], keySpec);

            String working = data;

            int dataLength = data.length();
            char[] chars = new char[intConstants[2]];
            chars[intConstants[0]] = (char) intConstants[43];
            chars[intConstants[1]] = (char) intConstants[44];
            String digits = new String(chars);
            int expectedOffset = intConstants[45];
            // the first character tells whether the trailing offset has one or two digits
            boolean lengthMatches = working.charAt(dataLength + dataLength * intConstants[13]) == (char) (intConstants[46] / (Integer.parseInt(digits) + intConstants[1]) * intConstants[11] + intConstants[10]) + expectedOffset;
            // The index read above is dataLength + dataLength * -1, which is 0 for any length, so
            // an empty string throws and ends in the null return. Mode 1 selects a two-character
            // offset suffix and mode 0 a one-character suffix.
            int mode = (lengthMatches ? intConstants[1] : intConstants[0]);

            int sizeA = intConstants[2];
            int sizeB = sizeA - intConstants[1];

            // sizeA is 2 and sizeB is 1, so the suffix is two characters in mode 1 and one in mode
            // 0.
            int suffixLen = mode != 0 ? sizeA : sizeB;

            String str = working;
            String segment = str.substring(str.length() - suffixLen);

            // Example: in mode 1, data ending in "12" gives offset 12, so the next step drops the
            // first 12 characters. A non-numeric suffix throws NumberFormatException and ends in
            // the null return.
            int offset = Integer.parseInt(segment);

            double ratio = 25.6737373474;

            working = working.substring(offset);
            data.length();

            String payload = working;
            int startIdx = intConstants[1];
            int payloadLen = working.length();

            int endTrim = mode != 0 ? sizeA : sizeB;
            // Removes one leading character and the trailing suffix from the remainder; the suffix
            // is the same digits that gave the offset. Continuing the example, a 30-character
            // remainder keeps indexes 1 through 27, which are Base64-decoded and then decrypted.
            byte[] payloadBytes = payload.substring(startIdx, payloadLen - endTrim).getBytes(charset);
            String decoded = new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), charset);
            return decoded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts in two stages. First, a character pass XORs each character with its position and
     * with a seed mixed from the caller's class name. The result is then Base64-decoded and
     * block-decrypted with the first 8 digest bytes of the original seed joined with algorithm. On
     * any failure it prints the stack trace and returns null.
     */
    public static String decryptWithClassKey(String data, String algorithm, long seed) {
        try {
            // the calling class name is mixed into the character key
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long callerSeed = seed;
            long seedBase = seed;
            // shift is the data length modulo 5, so a 23-character string gives 3.
            int shift = data.length() % intConstants[6];
            String callerKey = (className != null ? className : "");
            // Java binds + before ^, so this computes seedBase ^ (shift + hashCode). With shift 3
            // and hash h the seed becomes seedBase ^ (h + 3). callerSeed keeps the unmixed value
            // for the cipher key.
            seed = seedBase ^ shift + callerKey.hashCode();
            char[] out = new char[data.length()];
            // outIndex starts at -1 and is incremented before each write, so it equals index. For
            // example, the character at position 4 is XORed with 4 and the mixed seed, and the
            // cast keeps the low 16 bits.
            int outIndex = intConstants[13];
            char[] chars = data.toCharArray();
            int length = chars.length;
            int index = intConstants[0];
            while (index < length) {
                char ch = chars[index];
                outIndex++;
                out[outIndex] = (char) (ch ^ outIndex ^ seed);
                index++;
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] algorithmBytes = new byte[intConstants[3]];
            algorithmBytes[intConstants[1]] = (byte) intConstants[30];
            algorithmBytes[intConstants[2]] = (byte) intConstants[31];
            String encoded = new String(algorithmBytes, charset);
            // The XORed characters are the Base64 text that gets decoded below.
            encoded = new String(out);
            algorithmBytes[intConstants[0]] = (byte) intConstants[32];
            String algorithmValue = new String(algorithmBytes, charset);

            // A three-byte transformation name assembled from the table, different from the one in
            // decryptWithKeyAndOffset.
            byte[] transformationBytes = new byte[intConstants[3]];
            transformationBytes[intConstants[2]] = (byte) intConstants[33];
            transformationBytes[intConstants[0]] = (byte) intConstants[30];
            transformationBytes[intConstants[1]] = (byte) intConstants[34];
            String transformation = new String(transformationBytes, charset);

            // Only the first 8 digest bytes (intConstants[9]) form the key, whereas
            // decryptWithKeyAndOffset uses the whole digest.
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(algorithmValue).digest(String.valueOf(callerSeed + algorithm).getBytes(charset)), intConstants[9]),
                    transformation
            );

            Cipher cipher = Cipher.getInstance(transformation);
            // Mode 2 is Cipher.DECRYPT_MODE here as well.
            cipher.init(intConstants[2], keySpec);

            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))),
                    charset
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills all 27 slots of stringTable, each from one of the two decrypt methods with its own
     * fixed seed. Slot numbers go through intConstants, so the slots are not written in numeric
     * order: for example, stringTable[intConstants[16]] is slot 20 and is written after slot 19.
     * The first nine calls read sourceParts pairs; the rest take their inputs from static helper
     * methods.
     */
    private static void initStringTable() {
        stringTable = new String[intConstants[29]];
        stringTable[intConstants[0]] = decryptWithClassKey(sourceParts[intConstants[0]], sourceParts[intConstants[1]], 2061191145716096656L);
        stringTable[intConstants[1]] = decryptWithClassKey(sourceParts[intConstants[2]], sourceParts[intConstants[3]], -6056747031682747687L);
        stringTable[intConstants[2]] = decryptWithClassKey(sourceParts[intConstants[5]], sourceParts[intConstants[6]], 828915709735249022L);
        stringTable[intConstants[3]] = decryptWithKeyAndOffset(sourceParts[intConstants[7]], sourceParts[intConstants[8]], -328248905600065827L);
        stringTable[intConstants[5]] = decryptWithClassKey(sourceParts[intConstants[9]], sourceParts[intConstants[10]], -8848901904286905196L);
        stringTable[intConstants[6]] = decryptWithKeyAndOffset(sourceParts[intConstants[11]], sourceParts[intConstants[12]], 4122283956425497122L);
        stringTable[intConstants[7]] = decryptWithClassKey(sourceParts[intConstants[14]], sourceParts[intConstants[15]], -1620493140065420353L);
        stringTable[intConstants[8]] = decryptWithClassKey(sourceParts[intConstants[17]], sourceParts[intConstants[18]], 7777173329084500229L);
        stringTable[intConstants[9]] = decryptWithClassKey(sourceParts[intConstants[19]], sourceParts[intConstants[20]], 1373812580954587837L);
        stringTable[intConstants[10]] = decryptWithKeyAndOffset(StringDecoderI.shiftDecode1212Alt("", (byte) 34, 71), CharsetHelper.decodeIndexed127Alt("", (byte) 34, 65), 6851680700137418247L);
        stringTable[intConstants[11]] = decryptWithKeyAndOffset(ByteArrayDecoder.decodeOffsetXL("", (byte) 34, 70), ByteProbeE.decodeShift1212("", (byte) 34, 70), 8072330577139508513L);
        stringTable[intConstants[12]] = decryptWithClassKey(StringDecoderI.shiftDecode1212Alt("", (byte) 34, 71), ByteStringDecoder2.decodeOffset127("", (byte) 34, 67), -4171902843742990360L);
        stringTable[intConstants[14]] = decryptWithClassKey(ByteStringDecoderJ.decodeLegacyCharsMinus127("", (byte) 34, 65), ByteProbeE.decodeShift127Alt("", (byte) 34, 65), -916072997119206301L);
        stringTable[intConstants[15]] = decryptWithClassKey(ConstantProbeB.unshiftCharsBy949("", (byte) 34, 69), ByteStringDecoder.decryptShift127Copy("", (byte) 34, 67), 369947131095135680L);
        stringTable[intConstants[17]] = decryptWithClassKey(ByteProbeC.unshiftOffset127Alt("", (byte) 34, 65), ByteArrayDecoder.decodeOffsetLarge("", (byte) 34, 68), -6173870831983315655L);
        stringTable[intConstants[18]] = decryptWithClassKey(KeyStringDecoder.decodeAsciiA("", (byte) 34, 67), StringDecoderD.decodeOffsetSmall("", (byte) 34, 65), -3462533480436002462L);
        stringTable[intConstants[19]] = decryptWithClassKey(ByteStringDecoder2.decodeOffset127Alt("", (byte) 34, 65), ByteProbeD.decodeShift949("", (byte) 34, 68), 6108308783318818136L);
        stringTable[intConstants[20]] = decryptWithKeyAndOffset(ByteLengthHelper.decodeWithOffset1212Alt("", (byte) 34, 71), ConstantProbeJ.shiftBack949("", (byte) 34, 69), 8694030801529122213L);
        stringTable[intConstants[21]] = decryptWithKeyAndOffset(ByteProbeI.decodeShift1212Copy("", (byte) 34, 71), CharsetHelper.decodeIndexed1212("", (byte) 34, 71), -8930696991481330146L);
        stringTable[intConstants[22]] = decryptWithClassKey(ShiftDecoderPlaceholder.decodeShiftHigh("", (byte) 34, 70), ArrayCipher.shiftBack1212("", (byte) 34, 70), -328636237939586712L);
        stringTable[intConstants[16]] = decryptWithKeyAndOffset(StringDecoderD.decodeOffsetXLAlt("", (byte) 34, 71), ShiftDecoderPlaceholder.decodeShiftMid("", (byte) 34, 69), -1106977722099426079L);
        stringTable[intConstants[23]] = decryptWithKeyAndOffset(ByteProbeD.decodeShift1212("", (byte) 34, 70), CharsetHelper.decodeIndexed949("", (byte) 34, 69), -5730475010757885587L);
        stringTable[intConstants[24]] = decryptWithKeyAndOffset(ByteStringDecoderJ.decodeLegacyCharsMinus127Copy("", (byte) 34, 67), ArrayCipher.shiftBack127("", (byte) 34, 67), -516979674171468844L);
        stringTable[intConstants[25]] = decryptWithKeyAndOffset(ByteArrayDecoder.decodeOffsetXLAlt("", (byte) 34, 71), StringDecoderC.decodeHigh("", (byte) 34, 70), 4332036908676749920L);
        stringTable[intConstants[26]] = decryptWithKeyAndOffset(ByteStringDecoderJ.decodeLegacyCharsMinus1212("", (byte) 34, 71), ByteStringDecoderJ.decodeLegacyCharsMinus949("", (byte) 34, 68), -6010040529125040450L);
        stringTable[intConstants[27]] = decryptWithClassKey(CharCountCodec.decodeOffset1212Other("", (byte) 34, 71), ByteProbeE.decodeShift127("", (byte) 34, 67), -5130178675175607898L);
        stringTable[intConstants[28]] = decryptWithClassKey(ByteStringDecoder2.decodeOffset1212Alt("", (byte) 34, 70), ByteProbeI.decodeShift1212Copy("", (byte) 34, 71), -8509295374465897222L);
        // sourceParts is read only by this method, so it is released once the table is built.
        sourceParts = null;
    }

    @Override
    public void onReady(ReadyEvent e) {
        // Logs the bot's tag and the guild count between table strings; these go through
        // logIfEnabled, so output depends on that logger.
        ErrorLogger.logIfEnabled(
                stringTable[intConstants[0]] + e.getJDA().getSelfUser().getAsTag()
                        + stringTable[intConstants[1]] +
                        e.getJDA().getGuilds().size() +
                        stringTable[intConstants[2]]
        );

        JDA jda = e.getJDA();
        List<Guild> guilds = jda.getGuilds();
        // One log line per available guild, giving its name and id.
        guilds.stream()
                .filter(guild -> lambdaOnReadyGuildFilter(jda, guild))
                .forEach(guild -> {
                    ErrorLogger.logIfEnabled(
                            stringTable[intConstants[26]] + guild.getName()
                                    + stringTable[intConstants[27]] + guild.getId()
                                    + stringTable[intConstants[28]]
                    );
                });
    }

    @Override
    public void onPrivateMessageReactionAdd(PrivateMessageReactionAddEvent e) {
        User user = e.getUser();
        // Ignores reactions with no resolved user and reactions from bots, including the bot's
        // own.
        if (user == null || user.isBot()) {
            return;
        }

        String messageId = e.getMessageId();
        String userId = pendingCodes.getIfPresent(messageId);
        if (userId == null) {
            return;
        }

        AccountSession session = AccountManager.getAccount(userId);
        // Evaluated before branching and captured by the scheduled task. A session without the
        // ENABLED flag counts as PENDING_CODE, which later triggers a new password.
        AuthMode authMode = session.hasFlag(AccountMode.ENABLED) ? AuthMode.NORMAL : AuthMode.PENDING_CODE;
        String emote = e.getReaction().getReactionEmote().getName();
        if (emote.equals(stringTable[intConstants[3]])) {
            pendingCodes.invalidate(messageId);
            accountStore.clearAuthMode(userId, AuthMode.NORMAL);
            accountStore.clearAuthMode(userId, AuthMode.PENDING_CODE);

            Player player = Bukkit.getServer().getPlayer(userId);
            if (player != null) {
                // PREMIUM_LIMIT times 60. For a limit of 5, 300 is added to the current time and
                // stored under the player's address plus the slot 4 suffix.
                int timeout = ConfigOption.PREMIUM_LIMIT.getInt() * intConstants[4];
                String ip = player.getAddress().getAddress().getHostAddress();
                AccountManager.lastSeen.put(ip + stringTable[intConstants[5]],
                        System.currentTimeMillis() + timeout);
                // Marks the session authenticated and raises its ATTEMPTS count by one, for
                // example from 2 to 3.
                session.set(AccountMode.AUTHENTICATED, true).set(AccountMode.ATTEMPTS,
                        session.getCount(AccountMode.ATTEMPTS) + 1);
                PlayerMessages.send(player,
                        AuthManager.format(LangMessage.AUTH_INFO, ConfigOption.PREMIUM_LIMIT.getInt() + stringTable[intConstants[6]]));

                String log;
                // The two log variants differ only in their table strings, chosen by the current
                // AuthManager state.
                if (AuthManager.isCurrentStateDefault()) {
                    log = stringTable[intConstants[7]] + userId + stringTable[intConstants[8]] + ip;
                } else {
                    log = stringTable[intConstants[9]] + userId + stringTable[intConstants[10]] + ip;
                }
                ErrorLogger.logTagged(log);
            }
        } else if (emote.equals(stringTable[intConstants[11]])) {
            // The work is handed to plugin.runTask, and the cache entry and auth modes are cleared
            // straight after scheduling without waiting. The task may therefore run after they are
            // gone; it looks the player up again and does nothing if the player has left.
            plugin.runTask(true, () -> {
                Player player = Bukkit.getServer().getPlayer(userId);
                if (player != null) {
                    Account account = Account.find(userId);
                    if (account == null) {
                        AuthManager.send(player, LangMessage.ACCOUNT_NOT_FOUND);
                        return;
                    }
                    // Fires the two-factor auth event with the account's Discord value before
                    // logging the account in through login management.
                    new AsyncTwoFactorAuthEvent(TwoFactorType.DISCORD, player, account.getDiscord()).callEvt();
                    plugin.getLoginManagement().authenticate(account, true);
                    if (authMode == AuthMode.PENDING_CODE) {
                        // Runs only when authMode was PENDING_CODE: a new six-character password
                        // from CharacterSet.DEFAULT replaces the old one and is sent to the
                        // player.
                        String password = RandomString.generate(CharacterSet.DEFAULT, intConstants[7]);
                        account.setPassword(password);
                        AuthManager.send(player, LangMessage.NEW_PASSWORD, password);
                    }
                }
            });
            pendingCodes.invalidate(messageId);
            accountStore.clearAuthMode(userId, AuthMode.NORMAL);
            accountStore.clearAuthMode(userId, AuthMode.PENDING_CODE);
        }
    }

    @Override
    public void onMessageReceived(MessageReceivedEvent e) {
        // Only messages from non-bot authors reach processMessage, from whatever channel the event
        // came through.
        if (!e.getAuthor().isBot()) {
            e.getJDA();
            processMessage(e.getMessage(), e.getChannel(), e.getAuthor());
        }
    }

    private void processMessage(Message message, MessageChannel channel, User user) {
        // Splits on the slot 11 separator. split always returns at least one element, so args[0]
        // exists even for an empty message.
        String[] args = message.getContentDisplay().split(stringTable[intConstants[12]]);
        String command = args[intConstants[0]].toLowerCase();
        if (command.equals(stringTable[intConstants[14]]) || command.equals(stringTable[intConstants[15]])) {
            // A code is taken only when there are exactly two tokens; any other count leaves it
            // null.
            String code = args.length != intConstants[2] ? null : args[intConstants[1]];
            Config config = plugin.getNConfig();
            String userId;
            // Short-circuiting assigns userId only when the code is non-null and exactly 20
            // characters long. Any failed check, including an unknown or expired code, sends the
            // failure embed.
            if (code == null || code.length() != intConstants[16] || (userId = pendingCodes.getIfPresent(code)) == null) {
                // Title, description and footer are read from the config by keys held in the
                // table; each getString is given a second table string, and the footer list is
                // copied into an array for sendEmbed.
                String title = config.getString(stringTable[intConstants[17]], stringTable[intConstants[18]]);
                String description = config.getString(stringTable[intConstants[19]], stringTable[intConstants[20]]);
                List<String> footer = new ArrayList<>(config.getStringList(stringTable[intConstants[21]]));
                sender.sendEmbed(channel, title, description, footer.toArray(new String[0]));
            } else {
                Account account = Account.find(userId);
                if (account == null) {
                    channel.sendMessage(
                            TextFormatter.stripPattern(AuthManager.formatMessage(LangMessage.ACCOUNT_NOT_FOUND, userId)))
                            .queue();
                    return;
                }
                String discordId = user.getId();
                // Fires the two-factor add event with the account's real name and the sender's
                // Discord id. The value the event returns from getAccount afterwards is what
                // setEmail receives below.
                AsyncTwoFactorAddEvent event = new AsyncTwoFactorAddEvent(TwoFactorType.DISCORD,
                        account.getRealname(), discordId);
                event.callEvt();

                String title = config.getString(stringTable[intConstants[22]], stringTable[intConstants[16]]);
                String description = config.getString(stringTable[intConstants[23]], stringTable[intConstants[24]]);
                List<String> footer = new ArrayList<>(config.getStringList(stringTable[intConstants[25]]));
                sender.sendEmbed(channel, title, description, footer.toArray(new String[0]));

                account.setEmail(event.getAccount()).isUpToDate();
                // Drops the used code, then every remaining entry whose value matches the player
                // name ignoring case. Because the cache is shared, this also removes that player's
                // tracked reaction messages.
                pendingCodes.invalidate(code);
                for (Map.Entry<String, String> entry : pendingCodes.asMap().entrySet()) {
                    if (entry.getValue().equalsIgnoreCase(userId)) {
                        pendingCodes.invalidate(entry.getKey());
                    }
                }
                // Same clearing of both auth modes as the reaction branches.
                accountStore.clearAuthMode(userId, AuthMode.NORMAL);
                accountStore.clearAuthMode(userId, AuthMode.PENDING_CODE);
                // The in-game notice goes only to an online player; the Discord side has already
                // received its embed.
                Player player = Bukkit.getPlayer(userId);
                if (player != null) {
                    AuthManager.send(player, LangMessage.DISCORD_LINKED, user.getAsTag());
                }
            }
        }
    }
}
