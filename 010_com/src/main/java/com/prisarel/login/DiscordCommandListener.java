/*
 * Runs a Discord bot listener that answers direct commands for a Minecraft login plugin. When the
 * class loads, it fills a fixed table of strings by decrypting pieces taken from its own recorded
 * source file name and from inline constants. Every message text, format pattern and command
 * keyword used later comes from that table. When the bot is ready, it logs its own name and its
 * guilds. For each message not sent by a bot, it either replies with heap-usage figures or checks
 * a code against a shared cache of codes mapped to player names, then logs that player's account
 * out.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.dv8tion.jda.core.entities.ChannelType;
import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.events.ReadyEvent;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DiscordCommandListener
        extends ListenerAdapter {
    private final nLoginBukkit plugin;
    /**
     * Filled once by decryptStrings at class load, with fixed indices. An entry is null when its
     * decryption threw an exception, or when it came from decodeShortKeyString and the required
     * folder was absent at load time.
     */
    private static String[] strings;
    /**
     * Raw pieces split from the file name, read only during static initialisation and set to null
     * at the end of decryptStrings.
     */
    private static String[] encryptedParts;
    /**
     * Maps a 20-character code to a player name. Each entry expires 15 minutes after it is
     * written. The field is public and static, so entries can be added from outside this class;
     * onMessageReceived only reads and invalidates them.
     */
    public static Cache<String, String> codeCache;

    static {
        // The order is required: loadEncryptedParts must fill encryptedParts before decryptStrings
        // reads its first 25 pieces, and decryptStrings then clears the array.
        loadEncryptedParts();
        decryptStrings();
        codeCache = CacheBuilder.newBuilder().expireAfterWrite(15L, TimeUnit.MINUTES).build();
    }

    public DiscordCommandListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    private static void decryptStrings() {
        // Indices 0 to 9 serve formatSize, 10 to 12 and 45 to 47 serve onReady, and 13 to 44 serve
        // onMessageReceived.
        strings = new String[48];
        // Entries 0 to 7 take ciphertext, salt and seed as consecutive triples from the file-name
        // pieces 0 to 23. Entry 8 takes only its ciphertext from piece 24, with an inline salt and
        // seed.
        strings[0] = decodeOffsetString(encryptedParts[0], encryptedParts[1], encryptedParts[2]);
        strings[1] = decodeShortKeyString(encryptedParts[3], encryptedParts[4], encryptedParts[5]);
        strings[2] = decodeOffsetString(encryptedParts[6], encryptedParts[7], encryptedParts[8]);
        strings[3] = decodeShortKeyString(encryptedParts[9], encryptedParts[10], encryptedParts[11]);
        strings[4] = decodeOffsetString(encryptedParts[12], encryptedParts[13], encryptedParts[14]);
        strings[5] = decodeOffsetString(encryptedParts[15], encryptedParts[16], encryptedParts[17]);
        strings[6] = decodeOffsetString(encryptedParts[18], encryptedParts[19], encryptedParts[20]);
        strings[7] = decodeOffsetString(encryptedParts[21], encryptedParts[22], encryptedParts[23]);
        strings[8] = decodeShortKeyString(encryptedParts[24], "vgxdM", "NGI5MDhudWxsNGI5MDg=");
        strings[9] = decodeOffsetString("PRISAREL_OBF:FbNWRzkhz8sUs=1", "OzueD", "ZjAzYjZudWxsZjAzYjY=");
        strings[10] = decodeShortKeyString("PRISAREL_OBF:vaNpre6LIpbRGSodiKMXwXcUKrVzoD9aETINPQNWAotMyvjA1ZE2iP7pLbUlrtiQ", "FeEmW",
                "NmZjYjBudWxsNmZjYjA=");
        strings[11] = decodeShortKeyString("PRISAREL_OBF:BmtnEuprTEc=", "TSHlh", "Zjc0NjZudWxsZjc0NjY=");
        strings[12] = decodeShortKeyString("PRISAREL_OBF:5IyTjezQ32jloW02EUaf6Q==", "yjfAd", "YWQ4ODhudWxsYWQ4ODg=");
        strings[13] = decodeOffsetString("PRISAREL_OBF:FZXmFRP3FRO6kSFxMDUo1UzHgEjK1i1kL/t9XRC4oU3tuBJn5VJGgZKhx3d8TKa4tJbTChbi01sM44dSdHgvq0xaCB2+Q==6",
                "wLuFM", "NDRkNzFudWxsNDRkNzE=");
        strings[14] = decodeShortKeyString("PRISAREL_OBF:Whn+zjhL+JE=", "VzgRO", "NjIwNjhudWxsNjIwNjg=");
        strings[15] = decodeShortKeyString("PRISAREL_OBF:EYNeUUAQkOw=", "NHAYl", "NmFmZDNudWxsNmFmZDM=");
        strings[16] = decodeShortKeyString("PRISAREL_OBF:ImUCQFHNDaQ=", "Lhunw", "MWFhNWNudWxsMWFhNWM=");
        strings[17] = decodeOffsetString("PRISAREL_OBF:TZqgygAbVEZA1urYRKeysDE=11", "JSrEI", "MjFlM2RudWxsMjFlM2Q=");
        strings[18] = decodeShortKeyString("PRISAREL_OBF:gPNlXSv0fTY=", "jyAru", "YjNjNDBudWxsYjNjNDA=");
        strings[19] = decodeShortKeyString("PRISAREL_OBF:IdM5busXJqS4i1zdTaWxQNn85vjMuju/AQp+/c6jXGs=", "ZasOm", "MGQxNTZudWxsMGQxNTY=");
        strings[20] = decodeOffsetString("PRISAREL_OBF:FPwNukEHbuO/FYnY6WohnUhvF8bEYiSD+YJLPP/d+QugxQF/0woZtnkUxr9cp8XwPtnsVkwSAKuI04=2",
                "UhPWP", "YTMxMGJudWxsYTMxMGI=");
        strings[21] = decodeShortKeyString("PRISAREL_OBF:oaX8W7bmzQj0QGF0IKb4PdX+wiXkKFmt", "ymuME", "YWYzZDFudWxsYWYzZDE=");
        strings[22] = decodeShortKeyString("PRISAREL_OBF:VkMtBCUtcn4CQzsHJ4geE8TnTBvFwG8t", "jtoCO", "MDE4YTdudWxsMDE4YTc=");
        strings[23] = decodeShortKeyString("PRISAREL_OBF:Jcg2xgtZeC+mtQTAbMUDIklX6mcoeWf3", "neRRo", "MjQyMGVudWxsMjQyMGU=");
        strings[24] = decodeShortKeyString("PRISAREL_OBF:l/Ja0JJ6lQsdFG2Vf1wnVrfGj7vYSGPc9CGmJ1Tod42YW87hPW11rQ==", "uZpxN",
                "YmY2MWJudWxsYmY2MWI=");
        strings[25] = decodeShortKeyString("PRISAREL_OBF:b0GLrbspvEvuFJ0CkjvfEg==", "JHyIb", "ZjFjYTNudWxsZjFjYTM=");
        strings[26] = decodeShortKeyString("PRISAREL_OBF:xH0nxmY1eG0=", "PboLI", "NGRhMDdudWxsNGRhMDc=");
        strings[27] = decodeShortKeyString("PRISAREL_OBF:kKl9AlOdKwE=", "thAyQ", "NjE2MzZudWxsNjE2MzY=");
        strings[28] = decodeOffsetString("PRISAREL_OBF:TmNFEmqyRdigNwLqRSAHZdWsa/JeFO0ObHaw5Q==15", "yzmMT", "MjVkYzdudWxsMjVkYzc=");
        strings[29] = decodeShortKeyString("PRISAREL_OBF:t9es9jBJTS0=", "dMRsD", "OGY3NGJudWxsOGY3NGI=");
        strings[30] = decodeShortKeyString("PRISAREL_OBF:jeGYYGSJH3jvGOrbmGwEProeNQJE5+g+uuM1aGHoTOw=", "nwGCf", "Y2NkNjhudWxsY2NkNjg=");
        strings[31] = decodeOffsetString("PRISAREL_OBF:TZdgbAFwqiwiCdy9oLC3hgk/WgQyGWte9h0taPQYewIWirjts1Vu1A1kqAn11RmdQKoB6pZnPdiYLcg14",
                "joFjF", "MTc5YTdudWxsMTc5YTc=");
        strings[32] = decodeOffsetString("PRISAREL_OBF:FqyPkuiLqHYY3AkrAUk/1QnnrIXWlwCeZ66GWA/rFOKpb0h3G5IU=8", "oSnbM",
                "MTEzMzVudWxsMTEzMzU=");
        strings[33] = decodeOffsetString("PRISAREL_OBF:FoCRkBkbKS5dxINawY74JBgQ8N4/s3klGREwnP06HreOvHdE=4", "SXoJt",
                "ZTM4YjNudWxsZTM4YjM=");
        strings[34] = decodeOffsetString("PRISAREL_OBF:FmHRXiyFEIIPqVhe9eLT2eMI69UpwLj/0MMrzHHua80HSwI/Fs0/hzG908bYZMhG+y3b60gyBP3TLXD54wU4X3Eh8Aw==4",
                "zGtDe", "Y2M4ODZudWxsY2M4ODY=");
        strings[35] = decodeShortKeyString("PRISAREL_OBF:qCy/18QFlMOWUqHSChORBQCWYhTX/2gHz3b+IhOUN28=", "VOTIh", "MDlmZjdudWxsMDlmZjc=");
        strings[36] = decodeOffsetString("PRISAREL_OBF:FiiXRRmEsfaKecap+gtUT4a11v+DuqZL82mmmSMTZjTuJ84C00M4=8", "ZUhuV",
                "NGFlNzVudWxsNGFlNzU=");
        strings[37] = decodeShortKeyString("PRISAREL_OBF:s/yH1IV+za1V8/UbGYJU4/xYQSJOjKck5EoeK6GxScL7cudIIFP3Jg==", "TDGCn",
                "MzM0ODNudWxsMzM0ODM=");
        strings[38] = decodeOffsetString("PRISAREL_OBF:TLodNkiFZNuVsZsr9VgMbv79VhWe30gbloHcR8fGnVVzmUnLKzn0ZoCyQ=13", "gKHOp",
                "ZWMxZDVudWxsZWMxZDU=");
        strings[39] = decodeOffsetString("PRISAREL_OBF:TiRLsuNbCkFHstivi+eUxYq7AENmiWEJUhphRuDOTqJz11", "GQYjn", "Nzc4NjdudWxsNzc4Njc=");
        strings[40] = decodeOffsetString("PRISAREL_OBF:TgCsimTwmAbNiLppVufsXNo1Q/ZaV7XA7shbPCU1Sr4FPZ7fvhA3hrCv4=13", "QlVFX",
                "YjcxMjBudWxsYjcxMjA=");
        strings[41] = decodeShortKeyString("PRISAREL_OBF:OlemQ/9+AYP/1vaNfXqGrmG3NTAxDoLMZ+lAY+6ybuunCkJfFasnMw==", "XZuSq",
                "YzFmNmZudWxsYzFmNmY=");
        strings[42] = decodeOffsetString("PRISAREL_OBF:TuRqEygNXLdJuTkTiZZJFIb7qDMUWW1/pp8LHv+PTBERmIJkbRo6Jzc0HRsz5pM=19", "EKPnG",
                "YmJjNzNudWxsYmJjNzM=");
        strings[43] = decodeOffsetString("PRISAREL_OBF:FRwn/USFDSDIzLtqGJKLZeGJoOKlxJiRAOC2", "HhBrG", "ODYyOGNudWxsODYyOGM=");
        strings[44] = decodeShortKeyString("PRISAREL_OBF:Z99ca4hdaqsHFKuub4KkVtvlWXSbrACJuQg2g4y0gowu3Sa4P+Vey3ah62o27aoRL+GWangQrgBhdayZIrVhF2M8AfsBbdumUmBzWbyhYwITx+wdUM9BjxH/NMjzAPQy",
                "KSBYJ", "NGFhZTZudWxsNGFhZTY=");
        strings[45] = decodeOffsetString("PRISAREL_OBF:FmbA74qy8LK96zU=3", "IbeoW", "ZWU5MWRudWxsZWU5MWQ=");
        strings[46] = decodeOffsetString("PRISAREL_OBF:TuRCsACsyTTuEsVRZQsT+3Alcyo=15", "bYLtr", "ZjAyOTVudWxsZjAyOTU=");
        strings[47] = decodeOffsetString("PRISAREL_OBF:FRFZVRCp+6QiZqTfyo=6", "grmww", "OTgzMjFudWxsOTgzMjE=");
        // Any later read of encryptedParts would throw NullPointerException, so nothing after
        // static initialisation may use it.
        encryptedParts = null;
    }

    /**
     * Builds the key as the full digest of String.valueOf(keySeed) followed by salt. It decrypts
     * the Base64 text that remains after trimming the payload, which is the part after the first
     * colon. The trim is driven by a numeric offset stored in the payload's last one or two
     * characters.
     */
    public static String decodeOffsetString(String encoded, String salt, Object keySeed) {
        try {
            // getParentFile of an empty path is null, so the folder built below resolves relative
            // to the working directory.
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest((String.valueOf(keySeed) + salt).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Input without a colon throws ArrayIndexOutOfBoundsException, which is caught below
            // and turns the result into null.
            String payload = encoded.split("\\:")[1];
            File requiredFolder = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = payload.startsWith("T");
            // the trailing digits give the offset where the encrypted data begins
            String offsetText = payload.substring(payload.length() - (startsWithT ? 2 : 1));
            // For a payload ending in "=1" that does not start with T, the offset is 1. For one
            // starting with T and ending in "11", the two trailing digits give 11.
            int offset = Integer.parseInt(offsetText);
            if (requiredFolder.exists()) {
                // With the folder present, offset plus one leading characters are dropped,
                // together with the trailing offset digits. For example, with offset 1, "FAAAA=1"
                // becomes "AAAA=1" and then "AAA=".
                payload = payload.substring(offset);
                byte[] data = payload.substring(1, payload.length() - (startsWithT ? 2 : 1))
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            // without the folder the payload is cut differently before decryption
            String padded = payload.substring(offset) + Integer.valueOf(3 ^ 4);
            byte[] data = padded.substring(0, padded.length() - (startsWithT ? 8 : 4))
                    .getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Bad Base64, bad padding, an unknown algorithm or an unparsable offset all end here,
            // and the caller stores null in its slot.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Logs the bot's user name and guild count, then one line per guild with its name and id.
     * Guilds reported as unavailable are skipped.
     */
    public void onReady(ReadyEvent event) {
        ConsoleLogger.logDebug(strings[10] + event.getJDA().getSelfUser().getName() + strings[11]
                + event.getJDA().getGuilds().size() + strings[12]);
        event.getJDA().getGuilds().stream().filter(Guild::isAvailable).forEach(guild -> ConsoleLogger.logDebug(
                strings[45] + guild.getName() + strings[46] + guild.getId() + strings[47]));
    }

    /**
     * Returns a pair of formatted number and unit label. Sizes below 2^20 are formatted undivided;
     * below 2^30 they are divided by 2^20, below 2^40 by 2^30, and below 2^50 by 2^40. Anything
     * larger gets the fixed pair from strings[8] and strings[9]. For example, 3·2^30 bytes fails
     * the first two checks and yields size/2^30 = 3.0 with strings[4] and strings[5].
     */
    public String[] formatSize(double size) {
        if (size < 1048576.0) {
            return new String[]{String.format(strings[0], size), strings[1]};
        }
        if (size < Math.pow(2.0, 20.0) * 1024.0) {
            return new String[]{String.format(strings[2], size / Math.pow(2.0, 20.0)), strings[3]};
        }
        if (size < Math.pow(2.0, 30.0) * 1024.0) {
            return new String[]{String.format(strings[4], size / Math.pow(2.0, 30.0)), strings[5]};
        }
        if (size < Math.pow(2.0, 40.0) * 1024.0) {
            return new String[]{String.format(strings[6], size / Math.pow(2.0, 40.0)), strings[7]};
        }
        return new String[]{strings[8], strings[9]};
    }

    /**
     * Uses the same key derivation as decodeOffsetString, truncated to 8 bytes, and decrypts
     * everything after the first colon as one Base64 block.
     */
    public static String decodeShortKeyString(String encoded, String salt, Object keySeed) {
        try {
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // only the first 8 bytes of the digest are used as key
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest((String.valueOf(keySeed) + salt).getBytes(StandardCharsets.UTF_8)), 8), cipherName);
            File requiredFolder = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            if (requiredFolder.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encoded.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // Reached only when the folder is absent, so every entry built by this method is null in
        // that case.
        return null;
    }

    // the encrypted parts are stored in the source file name between marker characters
    private static void loadEncryptedParts() {
        // The top frame is this method, so this yields the file name recorded for the class. The
        // pieces lie between the first ä and the last ü and are separated by ö. If the markers are
        // missing, substring throws and class initialisation fails.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encryptedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    public void onMessageReceived(MessageReceivedEvent event) {
        // Skipping all bot authors also skips this bot's own embeds, so its replies never trigger
        // it again.
        if (event.getAuthor().isBot()) {
            return;
        }
        String text = event.getMessage().getContentDisplay();
        // Private messages are still handled below; only messages from other channel types are
        // logged, with their channel type and text.
        if (event.getMessage().getChannelType() != ChannelType.PRIVATE) {
            ConsoleLogger.logDebug(strings[13] + event.getChannelType().name() + strings[14] + text + strings[15]);
        }
        // The first command is matched ignoring case. The second is a prefix check against the
        // lowercased text, so strings[28] only matches when it contains no upper-case letters.
        if (text.equalsIgnoreCase(strings[16])) {
            Runtime runtime = Runtime.getRuntime();
            String maxUnit = formatSize(runtime.maxMemory())[1];
            String usedUnit = formatSize(runtime.totalMemory() - runtime.freeMemory())[1];
            // The unit and value come from separate formatSize calls on the same size. parseInt
            // needs the text before the separator to be plain digits, otherwise
            // NumberFormatException escapes the handler.
            int maxValue = Integer.parseInt(formatSize(runtime.maxMemory())[0].split(strings[17])[0]);
            int usedValue = Integer.parseInt(formatSize(runtime.totalMemory() - runtime.freeMemory())[0]
                    .split(strings[18])[0]);
            // The arithmetic stays in long until the cast. For example, 512 MiB used of 2048 MiB
            // maximum gives 25.
            int percentage = (int) ((runtime.totalMemory() - runtime.freeMemory()) * 100 / runtime.maxMemory());
            DefaultSender.sendEmbed(event.getChannel(), strings[19], strings[20], new String[]{
                    strings[21],
                    strings[22] + PluginInfo.buildInfo,
                    strings[23] + plugin.getDescription().getVersion(),
                    strings[24] + percentage + strings[25] + usedValue + usedUnit + strings[26] + maxValue + maxUnit
                            + strings[27]});
        } else if (text.toLowerCase().startsWith(strings[28])) {
            // Exactly two parts are required, a keyword and a code. Any other count gets the usage
            // reply carrying the author's id.
            String[] split = text.split(strings[29]);
            if (split.length != 2) {
                DefaultSender.sendEmbed(event.getChannel(), strings[30], strings[31],
                        new String[]{strings[32] + event.getAuthor().getId()});
                return;
            }
            String code = split[1];
            String playerName;
            // An unknown, expired or wrong-length code gets the same reply. The player name is
            // taken from the cache only after the length check passes.
            if (code == null || code.length() != 20 || (playerName = codeCache.getIfPresent(code)) == null) {
                DefaultSender.sendEmbed(event.getChannel(), strings[33], strings[34],
                        new String[]{strings[35] + event.getAuthor().getId()});
                return;
            }
            // The reply text depends only on whether the cached account has a session. Both
            // branches then fall through to the same logout steps.
            Account account = Account.hasCachedAccount(playerName);
            if (account.getSession() != null) {
                DefaultSender.sendEmbed(event.getChannel(), strings[36], strings[37],
                        new String[]{strings[38], strings[39] + event.getAuthor().getId()});
            } else {
                DefaultSender.sendEmbed(event.getChannel(), strings[40], strings[41],
                        new String[]{strings[42], strings[43] + event.getAuthor().getId()});
            }
            // The account entry keyed by the Discord author's id is removed and the account logged
            // out. The code is then invalidated so the same code cannot be used a second time.
            account.removeEntry(event.getAuthor().getId()).logout();
            codeCache.invalidate(code);
            AccountCache.getAccount(playerName).getAccount(AttemptKey.verifiedNames);
            Player player = Bukkit.getPlayer(playerName);
            // Only an online player receives the notice with the author's tag; an offline player
            // is not told.
            if (player != null) {
                player.sendMessage(strings[44] + event.getAuthor().getAsTag());
            }
        }
    }
}
