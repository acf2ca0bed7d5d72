/*
 * Runs a Discord bot listener that links Discord accounts to players and answers login
 * confirmation reactions. A typed command carrying a code is looked up in the shared pendingCodes
 * cache, which maps codes and message ids to player names. On a hit the account is linked through
 * an AsyncTwoFactorAddEvent, every cache entry for that player is dropped and the player is told.
 * A reaction on a private message is looked up by message id in the same cache and handled by one
 * of two emote branches. Every label, config key and log fragment comes from stringTable, which
 * the static initializer fills by decrypting packed data.
 */
package com.prisarel.login.security.twofactor.discord;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;
import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAddEvent;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAuthEvent;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.MessageKey;
import com.prisarel.login.TwoFactorType2;
import com.prisarel.login.AuthManager;
import com.prisarel.login.CodeType;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.EncryptedFileConfig;
import com.prisarel.login.CodeGenerator;
import com.prisarel.login.OnlinePlayers;
import com.prisarel.login.SessionManager;
import com.prisarel.login.AccessLevel;
import com.prisarel.login.FeatureFlags;
import com.prisarel.login.AccountData;
import com.prisarel.login.ErrorLogger;
import com.prisarel.login.AuthMode3;
import com.prisarel.login.StringDecryptor28;
import com.prisarel.login.SessionStore;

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

import lombok.RequiredArgsConstructor;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Message;
import net.dv8tion.jda.api.entities.MessageChannel;
import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.ReadyEvent;
import net.dv8tion.jda.api.events.message.MessageReceivedEvent;
import net.dv8tion.jda.api.events.message.priv.react.PrivateMessageReactionAddEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Lombok builds a constructor taking only the final instance fields, plugin and sender; static
 * fields, including the static final accountStore, are not constructor parameters.
 */
@RequiredArgsConstructor
public class DiscordPrimaryListener extends ListenerAdapter {
    /**
     * Index table used by nearly every line of the class. It must be filled before sourceParts or
     * stringTable are built, because both read it. It is public and mutable, so changing an entry
     * changes every lookup that uses it.
     */
    public static int[] intConstants;
    /**
     * Decrypted strings indexed through intConstants, sized by intConstants[29]. A slot whose
     * decryption threw stays null, because both decryptors return null on failure.
     */
    public static String[] stringTable;
    public static final TwoFactorType2 accountStore;
    /**
     * Shared between both event handlers: keys are link codes or private message ids, values are
     * player names. Entries expire 15 minutes after they are written, so a code that is never used
     * disappears on its own.
     */
    public static Cache<String, String> pendingCodes;
    public final nLoginBukkit plugin;
    /**
     * Holds pieces split from a stack frame's file name only while the string table is built;
     * initStringTable sets it to null when it finishes.
     */
    public static String[] sourceParts;
    public final DiscordMessageSender sender;

    static {
        // Order matters: initSourceParts and initStringTable both index intConstants, and
        // initStringTable also reads sourceParts, so the three calls cannot be reordered.
        initIntConstants();
        initSourceParts();
        initStringTable();
        accountStore = TwoFactorType2.INSTANCE;
        pendingCodes = CacheBuilder.newBuilder()
                .expireAfterWrite(15, TimeUnit.MINUTES)
                .build();
    }

    @Override
    public void onMessageReceived(MessageReceivedEvent event) {
        // Skips messages from bot accounts, which covers this bot's own embed replies, so they are
        // not parsed as commands.
        if (event.getAuthor().isBot()) return;
        JDA jda = event.getJDA();
        Message message = event.getMessage();
        MessageChannel channel = event.getChannel();
        User author = event.getAuthor();
        processMessage(message, channel, author);
    }

    @Override
    public void onReady(ReadyEvent event) {
        // Logs the bot's tag and the number of guilds it sees, joining fixed fragments from
        // stringTable around the two values.
        ErrorLogger.logIfEnabled(String.valueOf(new StringBuilder()
                .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[0]])
                .append(event.getJDA().getSelfUser().getAsTag())
                .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[1]])
                .append(event.getJDA().getGuilds().size())
                .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[2]])
        ));

        JDA jda = event.getJDA();
        // Logs name and id for each guild, skipping those JDA reports as unavailable at ready
        // time.
        jda.getGuilds().stream()
                .filter(g -> !jda.isUnavailable(g.getIdLong()))
                .forEach(
                        g -> ErrorLogger.logIfEnabled(String.valueOf(new StringBuilder()
                                .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[26]])
                                .append(g.getName())
                                .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[27]])
                                .append(g.getId())
                                .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[28]])))
                );
    }

    /**
     * Parses a command from the displayed message text and, when the code is valid, links the
     * sender's Discord id to the player the code was issued for. Any malformed or unknown code
     * gets a configurable embed reply instead.
     */
    public final void processMessage(Message message, MessageChannel channel, User author) {
        String msg = message.getContentDisplay();
        // Splits on a separator taken from stringTable; only the first token, lowercased, is the
        // label, and the optional second token is the code.
        String[] args = msg.split(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[12]]);
        String label = args[0].toLowerCase();
        // n starts at a sentinel from intConstants and changes only when one of the two labels
        // matches exactly.
        int n = DiscordPrimaryListener.intConstants[13];
        // A switch on the string's hashCode followed by equals, as Java compiles a string switch;
        // the hash only narrows the case and equals confirms it. A null table entry makes equals
        // return false, so that label never matches.
        switch (label.hashCode()) {
            case 33798043: {
                if (!label.equals(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[15]])) break;
                n = 1;
                break;
            }
            case 1919567825: {
                if (!label.equals(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[14]]))
                    break;
                n = 0 & 1;
            }
        }
        // Cases 0 and 1 share one body, so both labels run the same link flow.
        switch (n) {
            case 0:
            case 1: {
                // The code is read only when the message splits into exactly intConstants[2]
                // tokens; fewer or extra words leave it null and lead to the help embed.
                String code = args.length == DiscordPrimaryListener.intConstants[2] ? args[DiscordPrimaryListener.intConstants[1]] : null;
                EncryptedFileConfig cfg = this.plugin.getNConfig();
                String player;
                // Checked in order with short-circuit: the cache is queried only for a code of the
                // expected length, and player is assigned only by that final lookup.
                if (code == null || code.length() != DiscordPrimaryListener.intConstants[16] || (player = pendingCodes.getIfPresent(code)) == null) {
                    // Title, description and lines come from the plugin config, with stringTable
                    // values as defaults for title and description; the embed lists the config
                    // string list as extra lines.
                    String title = cfg.getString(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[17]],
                            DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[18]]);
                    String description = cfg.getString(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[19]],
                            DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[20]]);
                    List<String> lines = new ArrayList<>(cfg.getStringList(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[21]]));
                    this.sender.sendEmbed(channel, title, description, lines.toArray(new String[DiscordPrimaryListener.intConstants[0]]));
                    break;
                }
                AccountData account = AccountData.of(player);
                // The code mapped to a name that has no stored account; the reply is the formatted
                // NOT_REGISTERED message passed through stripPattern, sent asynchronously by JDA's
                // queue().
                if (account == null) {
                    channel.sendMessage(StringDecryptor28.stripPattern(
                            AuthManager.formatMessage(MessageKey.NOT_REGISTERED, player, new Object[DiscordPrimaryListener.intConstants[0]]))).queue();
                    break;
                }
                // The event carries the account's stored real name and the author's Discord id.
                // The value stored later is read back from the event with getAccount() after it is
                // called, not taken from author.getId().
                AsyncTwoFactorAddEvent addEvt = new AsyncTwoFactorAddEvent(TwoFactorType.DISCORD, account.getRealname(), author.getId());
                addEvt.callEvt();
                String title = cfg.getString(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[22]],
                        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[16]]);
                String description = cfg.getString(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[23]],
                        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[24]]);
                List<String> lines = new ArrayList<>(cfg.getStringList(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[25]]));
                this.sender.sendEmbed(channel, title, description, lines.toArray(new String[DiscordPrimaryListener.intConstants[0]]));
                // Writes the linked value into the account and then calls isUpToDate() on the
                // result.
                account.setEmail2(addEvt.getAccount()).isUpToDate();
                // The used code is removed first; the loop below then clears any other codes still
                // pending for the same name.
                pendingCodes.invalidate(code);
                // drop every other pending code issued for the same player
                for (Map.Entry<String, String> entry : pendingCodes.asMap().entrySet()) {
                    if (entry.getValue().equalsIgnoreCase(player)) {
                        pendingCodes.invalidate(entry.getKey());
                    }
                }
                accountStore.setMode(player, AuthMode3.ACCEPT);
                accountStore.setMode(player, AuthMode3.DENY);
                // The link is already stored at this point; an offline player simply gets no chat
                // notice.
                Player playerInstance = Bukkit.getPlayer(player);
                if (playerInstance == null) break;
                AuthManager.sendFormatted(playerInstance, MessageKey.DISCORD_LINKED,
                        new Object[]{author.getAsTag()});
                break;
            }
        }
    }

    /**
     * Decrypts a packed string into plain text. The cipher and hash algorithm names are assembled
     * from intConstants into byte arrays, and the key is the digest of input2 followed by input.
     * The trailing characters of encryptedData give the length of a prefix to discard. The
     * remaining text, minus its first character and the trailer, is Base64 decoded and run through
     * the cipher. Any exception is printed and null is returned.
     */
    public static String decryptWithLongKey(String encryptedData, String input, long input2) {
        try {
            byte[] keyBytes = new byte[DiscordPrimaryListener.intConstants[9]];
            Charset utf8 = StandardCharsets.UTF_8;
            keyBytes[DiscordPrimaryListener.intConstants[6]] = (byte) DiscordPrimaryListener.intConstants[35];
            keyBytes[DiscordPrimaryListener.intConstants[3]] = (byte) DiscordPrimaryListener.intConstants[36];
            byte[] algoBytes = new byte[DiscordPrimaryListener.intConstants[3]];
            keyBytes[DiscordPrimaryListener.intConstants[5]] = (byte) DiscordPrimaryListener.intConstants[37];
            algoBytes[DiscordPrimaryListener.intConstants[1]] = (byte) DiscordPrimaryListener.intConstants[30];
            algoBytes[DiscordPrimaryListener.intConstants[2]] = (byte) DiscordPrimaryListener.intConstants[31];
            keyBytes[DiscordPrimaryListener.intConstants[7]] = (byte) DiscordPrimaryListener.intConstants[38];
            keyBytes[DiscordPrimaryListener.intConstants[8]] = (byte) DiscordPrimaryListener.intConstants[39];
            new String(algoBytes, utf8);
            algoBytes[DiscordPrimaryListener.intConstants[0]] = (byte) DiscordPrimaryListener.intConstants[32];
            String hashAlgo = new String(algoBytes, utf8);
            keyBytes[DiscordPrimaryListener.intConstants[1]] = (byte) DiscordPrimaryListener.intConstants[40];
            keyBytes[DiscordPrimaryListener.intConstants[0]] = (byte) DiscordPrimaryListener.intConstants[41];
            keyBytes[DiscordPrimaryListener.intConstants[2]] = (byte) DiscordPrimaryListener.intConstants[42];
            String keyAlgo = new String(keyBytes, utf8);
            // Unlike decryptWithClassKey, the whole digest is used as key material without
            // truncation, and the long comes before the string when concatenating.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgo)
                    .digest(String.valueOf(new StringBuilder().append(input2).append(input)).getBytes(utf8)), keyAlgo);
            Cipher cipher = Cipher.getInstance(keyAlgo);
            // The cipher mode is an opmode number taken from intConstants rather than a Cipher
            // constant.
            cipher.init(DiscordPrimaryListener.intConstants[2], keySpec);
            String suffix = encryptedData;
            int len = encryptedData.length();
            char[] mask = new char[DiscordPrimaryListener.intConstants[2]];
            mask[DiscordPrimaryListener.intConstants[0]] = (char) DiscordPrimaryListener.intConstants[43];
            mask[DiscordPrimaryListener.intConstants[1]] = (char) DiscordPrimaryListener.intConstants[44];
            int prefixLen = Integer.parseInt(new String(mask));
            int expectedSuffix = len + len * DiscordPrimaryListener.intConstants[13];
            int char3 = suffix.charAt(expectedSuffix);
            char check = (char) (DiscordPrimaryListener.intConstants[46] / (prefixLen + DiscordPrimaryListener.intConstants[1]) * DiscordPrimaryListener.intConstants[11] + DiscordPrimaryListener.intConstants[10]);
            int rem = DiscordPrimaryListener.intConstants[45];
            // the first character decides whether the trailing offset has one or two digits
            int flag45 = char3 == check + rem ? DiscordPrimaryListener.intConstants[1] : DiscordPrimaryListener.intConstants[0];
            // flag20 is the trailer width. For a two-character trailer such as "07", parseInt
            // gives 7 and the first seven characters are dropped before the payload is cut out.
            int flag20 = flag45 != 0 ? DiscordPrimaryListener.intConstants[2] : DiscordPrimaryListener.intConstants[2] - DiscordPrimaryListener.intConstants[1];
            int suffixLen = suffix.length();
            int targetLen = suffixLen - flag20;
            String payload = suffix.substring(targetLen);
            int offset = Integer.parseInt(payload);
            // The payload starts one character after the offset and stops before the trailer, so
            // both the marker character and the digits are excluded from the Base64 text.
            suffix = suffix.substring(offset);
            payload = suffix.substring(DiscordPrimaryListener.intConstants[1], suffix.length() - flag20);
            byte[] raw = payload.getBytes(utf8);
            byte[] decoded = Base64.getDecoder().decode(raw);
            byte[] plain = cipher.doFinal(decoded);
            return new String(plain, utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles a reaction on a private message that the cache knows by message id; reactions from
     * bots, unknown users or untracked messages do nothing.
     */
    @Override
    public void onPrivateMessageReactionAdd(PrivateMessageReactionAddEvent event) {
        User author = event.getUser();
        if (author == null || author.isBot()) return;
        String eventId = event.getMessageId();
        String account = pendingCodes.getIfPresent(eventId);
        if (account == null) return;
        SessionStore session = SessionManager.getAccount(account);
        // The session's VERIFIED flag is read before either branch runs and captured for the
        // scheduled task, so a later change to the session does not affect that task.
        AuthMode3 decision = session.isSet(AccessLevel.VERIFIED) ? AuthMode3.ACCEPT
                : AuthMode3.DENY;
        String emoteName = event.getReaction().getReactionEmote().getName();
        // The first emote branch removes the pending entry and, for an online player, marks the
        // session authenticated. It also records an expiry time for the player's IP.
        if (emoteName.equals(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[3]])) {
            pendingCodes.invalidate(eventId);
            accountStore.setMode(account, AuthMode3.ACCEPT);
            accountStore.setMode(account, AuthMode3.DENY);
            Player player = Bukkit.getServer().getPlayer(account);
            if (player != null) {
                // The configured timeout is scaled by intConstants[4] and added to the current
                // time in milliseconds, giving the expiry stored in lastSeen.
                int confirmTimeout = FeatureFlags.INSTANCE.getTimeout() * DiscordPrimaryListener.intConstants[4];
                String ip = player.getAddress().getAddress().getHostAddress();
                // lastSeen is keyed by the player's IP followed by a fixed stringTable suffix, not
                // by player name.
                SessionManager.lastSeen.put(String.valueOf(new StringBuilder().append(ip)
                        .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[5]])), System.currentTimeMillis() + (long) confirmTimeout);
                // put returns the store, so the AUTHENTICATED flag and the ATTEMPTS increment are
                // chained; ATTEMPTS grows by one on each confirmation.
                session.put(AccessLevel.AUTHENTICATED, Boolean.valueOf(true))
                        .put(AccessLevel.ATTEMPTS, Integer.valueOf(session.get(AccessLevel.ATTEMPTS) + 1));
                // The chat message shows the configured timeout followed by a stringTable suffix.
                OnlinePlayers.send(player,
                        AuthManager.getMessage(MessageKey.DISCORD_CONFIRMED, new Object[]{
                                String.valueOf(new StringBuilder()
                                        .append(FeatureFlags.INSTANCE.getTimeout())
                                        .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[6]]))}));
                // Picks one of two log templates depending on AuthManager.isCurrentStateDefault();
                // both contain the account name and the IP.
                String logMessage = AuthManager.isCurrentStateDefault() ? String.valueOf(new StringBuilder()
                        .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[7]])
                        .append(account)
                        .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[8]])
                        .append(ip)) : String.valueOf(new StringBuilder()
                        .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[9]])
                        .append(account)
                        .append(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[10]])
                        .append(ip));
                ErrorLogger.logTagged(logMessage);
            }
        } else if (emoteName.equals(DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[11]])) {
            // The second emote branch does its player work inside plugin.runTask, so the player
            // and the account are looked up again there, when the task runs.
            this.plugin.runTask(true, () -> {
                Player player = Bukkit.getServer().getPlayer(account);
                if (player == null) return;
                AccountData data = AccountData.of(account);
                if (data == null) {
                    AuthManager.sendFormatted(player, MessageKey.NOT_REGISTERED, new Object[DiscordPrimaryListener.intConstants[0]]);
                    return;
                }
                // Fires the auth event with the stored Discord value, then marks the account
                // logged in whether or not the session was verified.
                new AsyncTwoFactorAuthEvent(TwoFactorType.DISCORD, player, data.getDiscord()).callEvt();
                plugin.getLoginManagement().setLoggedIn(data, true);
                // For a session that was not VERIFIED when the reaction arrived, a numeric code of
                // length intConstants[7] is generated, loaded into the account and sent to the
                // player.
                if (decision == AuthMode3.DENY) {
                    String passw = CodeGenerator.generate(CodeType.NUMERIC, DiscordPrimaryListener.intConstants[7]);
                    data.loadAccount(passw);
                    AuthManager.sendFormatted(player, MessageKey.DISCORD_DENIED, new Object[]{passw});
                }
            });
            // These run right after scheduling, not after the task finishes, so the cache entry is
            // gone even if the task later finds the player offline.
            pendingCodes.invalidate(eventId);
            accountStore.setMode(account, AuthMode3.ACCEPT);
            accountStore.setMode(account, AuthMode3.DENY);
        }
    }

    /**
     * Decrypts a string in two stages. Each character is first XORed with its index and a key that
     * mixes rawKey, the input length and a stack frame's class name. The result is then Base64
     * decoded and run through a cipher whose key is a truncated digest of the original rawKey
     * followed by key. Any exception is printed and null is returned.
     */
    public static String decryptWithClassKey(String input, String key, long rawKey) {
        try {
            // The class name of the frame picked by intConstants[2] enters the key, so the output
            // depends on where in the call stack this runs, not only on its arguments.
            StackTraceElement stackElement = Thread.currentThread().getStackTrace()[DiscordPrimaryListener.intConstants[2]];
            String className = stackElement.getClassName();
            // The unmodified long is kept because the digest below uses the original value, while
            // the XOR stage uses the altered one.
            long originalKey = rawKey;
            int intKey = input.length() % DiscordPrimaryListener.intConstants[6];
            // the calling class name is mixed into the per-character key
            rawKey ^= intKey + (className != null ? className : "").hashCode();
            char[] encrypted = new char[input.length()];
            int offset = DiscordPrimaryListener.intConstants[13];
            for (char c : input.toCharArray()) {
                // offset is pre-incremented, so the first character is written at intConstants[13]
                // plus one, and each character's own index also enters its XOR.
                encrypted[++offset] = (char) (c ^ offset ^ rawKey);
            }
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] algorithmBytes = new byte[DiscordPrimaryListener.intConstants[3]];
            algorithmBytes[DiscordPrimaryListener.intConstants[1]] = (byte) DiscordPrimaryListener.intConstants[30];
            algorithmBytes[DiscordPrimaryListener.intConstants[2]] = (byte) DiscordPrimaryListener.intConstants[31];
            new String(algorithmBytes, utf8);
            String encryptedStr = new String(encrypted);
            algorithmBytes[DiscordPrimaryListener.intConstants[0]] = (byte) DiscordPrimaryListener.intConstants[32];
            String cipherAlgorithm = new String(algorithmBytes, utf8);
            algorithmBytes = new byte[DiscordPrimaryListener.intConstants[3]];
            algorithmBytes[DiscordPrimaryListener.intConstants[2]] = (byte) DiscordPrimaryListener.intConstants[33];
            algorithmBytes[DiscordPrimaryListener.intConstants[0]] = (byte) DiscordPrimaryListener.intConstants[30];
            algorithmBytes[DiscordPrimaryListener.intConstants[1]] = (byte) DiscordPrimaryListener.intConstants[34];
            String keyAlgorithm = new String(algorithmBytes, utf8);
            // The digest is cut or padded to intConstants[9] bytes by Arrays.copyOf before it
            // becomes the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(cipherAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalKey).append(key)).getBytes(utf8)), DiscordPrimaryListener.intConstants[9]), keyAlgorithm);
            Cipher cipher = Cipher.getInstance(keyAlgorithm);
            cipher.init(DiscordPrimaryListener.intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStr.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all 47 slots from fixed arithmetic and the lengths of StringDecoder7 results. Every
     * index read elsewhere in the class must be assigned here, since unassigned slots stay zero.
     */
    public static void initIntConstants() {
        intConstants = new int[47];
        DiscordPrimaryListener.intConstants[0] = (0xba ^ 0x9f) & ~(0x5d ^ 0x78);
        DiscordPrimaryListener.intConstants[1] = StringDecoder7.A("", (byte) 23, 65).length();
        DiscordPrimaryListener.intConstants[2] = StringDecoder7.A("", (byte) 23, 65).length();
        DiscordPrimaryListener.intConstants[3] = StringDecoder7.C("", (byte) 23, 67).length();
        DiscordPrimaryListener.intConstants[4] = -(~0xa68 & 0x1bfe) & (~2 & 0xfbf7);
        DiscordPrimaryListener.intConstants[5] = 0xc7 ^ 0xc3;
        DiscordPrimaryListener.intConstants[6] = 132 + 88 - 116 + 31 ^ 97 + 56 - 143 + 120;
        DiscordPrimaryListener.intConstants[7] = 0x65 ^ 0x42 ^ (0xa ^ 0x2b);
        DiscordPrimaryListener.intConstants[8] = 0xa9 ^ 0xae;
        DiscordPrimaryListener.intConstants[9] = 0x9d ^ 0x95;
        DiscordPrimaryListener.intConstants[10] = 0xb ^ 2;
        DiscordPrimaryListener.intConstants[11] = 0x51 ^ 0x5b;
        DiscordPrimaryListener.intConstants[12] = 84 + 12 - 34 + 101 ^ 64 + 130 - 161 + 135;
        DiscordPrimaryListener.intConstants[13] = -StringDecoder7.C("", (byte) 23, 67).length();
        DiscordPrimaryListener.intConstants[14] = 86 + 155 - 163 + 79 ^ 106 + 101 - 67 + 5;
        DiscordPrimaryListener.intConstants[15] = 0x2e ^ 0x76 ^ (0xc ^ 0x59);
        DiscordPrimaryListener.intConstants[16] = 151 + 147 - 279 + 156 ^ 65 + 27 - -68 + 27;
        DiscordPrimaryListener.intConstants[17] = 125 + 78 - 139 + 113 ^ 163 + 17 - 13 + 24;
        DiscordPrimaryListener.intConstants[18] = 0x9b ^ 0x94;
        DiscordPrimaryListener.intConstants[19] = 0x65 ^ 0x57 ^ (0x2b ^ 9);
        DiscordPrimaryListener.intConstants[20] = 0x40 ^ 0x51;
        DiscordPrimaryListener.intConstants[21] = 0x60 ^ 0x72;
        DiscordPrimaryListener.intConstants[22] = 0x28 ^ 0x3b;
        DiscordPrimaryListener.intConstants[23] = 0xa6 ^ 0xb3;
        DiscordPrimaryListener.intConstants[24] = 0x34 ^ 0x22;
        DiscordPrimaryListener.intConstants[25] = 17 + 40 - -17 + 65 ^ 89 + 10 - 74 + 131;
        DiscordPrimaryListener.intConstants[26] = 0x4c ^ 0x54;
        DiscordPrimaryListener.intConstants[27] = 0x56 ^ 0x4f;
        DiscordPrimaryListener.intConstants[28] = 0x8a ^ 0x90;
        DiscordPrimaryListener.intConstants[29] = StringDecoder7.G("", (byte) 23, 71).length() ^ (0x5f ^ 0x46);
        DiscordPrimaryListener.intConstants[30] = 0x22 ^ 0x15 ^ (0xd6 ^ 0xa5);
        DiscordPrimaryListener.intConstants[31] = 7 + 57 - -69 + 28 ^ 92 + 5 - 32 + 83;
        DiscordPrimaryListener.intConstants[32] = 0x6b ^ 0x26;
        DiscordPrimaryListener.intConstants[33] = 0x7b ^ 0x28;
        DiscordPrimaryListener.intConstants[34] = 51 + 80 - 11 + 10 ^ 60 + 48 - 94 + 185;
        DiscordPrimaryListener.intConstants[35] = 219 + 144 - 209 + 99 ^ 12 + 34 - 25 + 127;
        DiscordPrimaryListener.intConstants[36] = 0xed ^ 0xbf ^ (0xa0 ^ 0x85);
        DiscordPrimaryListener.intConstants[37] = 0xac ^ 0xb9 ^ (0x13 ^ 0x60);
        DiscordPrimaryListener.intConstants[38] = 0xae ^ 0x93 ^ (0xf8 ^ 0xb6);
        DiscordPrimaryListener.intConstants[39] = 83 + 85 - 92 + 133 ^ 131 + 40 - 89 + 103;
        DiscordPrimaryListener.intConstants[40] = 0x37 ^ 0x25 ^ (0x5e ^ 0x20);
        DiscordPrimaryListener.intConstants[41] = 0x9e ^ 0xc0 ^ (0xae ^ 0xb2);
        DiscordPrimaryListener.intConstants[42] = 0xb ^ 0x64;
        DiscordPrimaryListener.intConstants[43] = 0x99 ^ 0xab;
        DiscordPrimaryListener.intConstants[44] = 89 + 5 - -43 + 1 ^ 157 + 112 - 131 + 41;
        DiscordPrimaryListener.intConstants[45] = 113 + 21 - -2 + 20 ^ 90 + 2 - 31 + 110;
        DiscordPrimaryListener.intConstants[46] = 107 + 110 - 160 + 126 ^ 113 + 97 - 107 + 36;
    }

    public static void initSourceParts() {
        // Takes the file name of a stack frame from a new exception, chosen by intConstants[0], as
        // the raw text for sourceParts.
        String fileName = new Exception().getStackTrace()[DiscordPrimaryListener.intConstants[0]].getFileName();
        // Keeps only the text between the first and the last occurrence of a StringDecoder7
        // delimiter, then splits it on that same delimiter.
        int b = fileName.indexOf(StringDecoder7.A("", (byte) 101, 65)) + DiscordPrimaryListener.intConstants[1];
        fileName = fileName.substring(b, fileName.lastIndexOf(StringDecoder7.A("", (byte) 101, 65)));
        DiscordPrimaryListener.sourceParts = fileName.split(StringDecoder7.A("", (byte) 101, 65));
    }

    /**
     * Fills stringTable slot by slot, each with one of the two decryptors and its own long key.
     * Ciphertext and key come from sourceParts for the earlier slots and from StringDecoder7 for
     * the rest. The calls depend on both other tables already being filled, and they must stay in
     * this class because decryptWithClassKey mixes in a stack frame's class name.
     */
    public static void initStringTable() {
        DiscordPrimaryListener.stringTable = new String[DiscordPrimaryListener.intConstants[29]];
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[0]] = DiscordPrimaryListener.decryptWithClassKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[0]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[1]], 2061191145716096656L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[1]] = DiscordPrimaryListener.decryptWithClassKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[2]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[3]], -6056747031682747687L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[2]] = DiscordPrimaryListener.decryptWithClassKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[5]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[6]], 828915709735249022L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[3]] = DiscordPrimaryListener.decryptWithLongKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[7]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[8]], -328248905600065827L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[5]] = DiscordPrimaryListener.decryptWithClassKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[9]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[10]], -8848901904286905196L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[6]] = DiscordPrimaryListener.decryptWithLongKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[11]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[12]], 4122283956425497122L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[7]] = DiscordPrimaryListener.decryptWithClassKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[14]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[15]], -1620493140065420353L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[8]] = DiscordPrimaryListener.decryptWithClassKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[17]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[18]], 7777173329084500229L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[9]] = DiscordPrimaryListener.decryptWithClassKey(DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[19]], DiscordPrimaryListener.sourceParts[DiscordPrimaryListener.intConstants[20]], 1373812580954587837L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[10]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.G("", (byte) 120, 71), StringDecoder7.A("", (byte) 120, 65), 6851680700137418247L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[11]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.D("", (byte) 120, 68), StringDecoder7.E("", (byte) 120, 69), 8072330577139508513L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[12]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.A("", (byte) 120, 65), StringDecoder7.G("", (byte) 120, 71), -4171902843742990360L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[14]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.E("", (byte) 120, 69), StringDecoder7.C("", (byte) 120, 67), -916072997119206301L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[15]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.C("", (byte) 120, 67), StringDecoder7.D("", (byte) 120, 68), 369947131095135680L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[17]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.D("", (byte) 120, 68), StringDecoder7.G("", (byte) 120, 71), -6173870831983315655L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[18]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.C("", (byte) 120, 67), StringDecoder7.C("", (byte) 120, 67), -3462533480436002462L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[19]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.F("", (byte) 120, 70), StringDecoder7.G("", (byte) 120, 71), 6108308783318818136L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[20]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.A("", (byte) 120, 65), StringDecoder7.F("", (byte) 120, 70), 8694030801529122213L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[21]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.E("", (byte) 120, 69), StringDecoder7.D("", (byte) 120, 68), -8930696991481330146L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[22]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.E("", (byte) 120, 69), StringDecoder7.C("", (byte) 120, 67), -328636237939586712L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[16]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.D("", (byte) 120, 68), StringDecoder7.A("", (byte) 120, 65), -1106977722099426079L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[23]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.F("", (byte) 120, 70), StringDecoder7.G("", (byte) 120, 71), -5730475010757885587L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[24]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.G("", (byte) 120, 71), StringDecoder7.A("", (byte) 120, 65), -516979674171468844L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[25]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.D("", (byte) 120, 68), StringDecoder7.A("", (byte) 120, 65), 4332036908676749920L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[26]] = DiscordPrimaryListener.decryptWithLongKey(StringDecoder7.E("", (byte) 120, 69), StringDecoder7.A("", (byte) 120, 65), -6010040529125040450L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[27]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.F("", (byte) 120, 70), StringDecoder7.C("", (byte) 120, 67), -5130178675175607898L);
        DiscordPrimaryListener.stringTable[DiscordPrimaryListener.intConstants[28]] = DiscordPrimaryListener.decryptWithClassKey(StringDecoder7.C("", (byte) 120, 67), StringDecoder7.D("", (byte) 120, 68), -8509295374465897222L);
        // Frees the pieces once every slot is built; calling this method again would fail on the
        // null array.
        DiscordPrimaryListener.sourceParts = null;
    }
}
