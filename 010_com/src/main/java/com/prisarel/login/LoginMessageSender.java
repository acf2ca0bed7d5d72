/*
 * Sends login notices to a player's linked Twitter account, Discord channel or Discord webhook,
 * and reads and writes the per-player fields that hold those links. Every template, lookup key and
 * placeholder is held in the static strings table, which the static initializer fills once by
 * decrypting values with decryptFromFile and decryptWithKey. sendJoinMessages picks the first
 * enabled linked channel, marks the player as notified, shows the in-game lines and then calls
 * notifyPlayer. notifyPlayer and notifyPlayerWithFlag store a freshly read value in the player's
 * field for that channel before sending it out. broadcastMessages builds the multi-line channel
 * message from list templates. All account access goes through AccountManager.getPlayerData keyed
 * by player name.
 */
package com.prisarel.login;

import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

import twitter4j.TwitterException;

public class LoginMessageSender {

    /**
     * Clears the field for the given channel by storing null under the name passed as example,
     * which is used only as the player name.
     */
    public static void sendMessageWithoutPlayer(MessageType type, String example) {
        setAccountField(type, example, null);
    }

    /**
     * Sends the template variant chosen by a false flag; notifyPlayerWithFlag below differs only
     * by passing true.
     */
    public static void notifyPlayer(MessageType type, String playerName, LoginPlayer player) {
        sendFormattedMessages(type, playerName, player, false);
    }

    public static void notifyPlayerWithFlag(MessageType type, String playerName, LoginPlayer player) {
        sendFormattedMessages(type, playerName, player, true);
    }

    public static void sendJoinMessages(LoginPlayer player) {
        // The Bukkit player supplies the name used for account lookups, the address put into the
        // messages and the target of each in-game line.
        Player bukkitPlayer = player.getPlayer();
        String playerName = bukkitPlayer.getName();
        // The template store opened here serves all three branches, and each branch reads its own
        // list key from it.
        SecureFileStore messenger = new SecureFileStore(strings[2]);
        // The branches are checked in order Twitter, Discord, webhook, and only the first whose
        // setting is on and whose link is non-null runs, so a player linked to several channels is
        // notified on one only.
        if (Settings.isEnabled(SettingKey3.TWITTER) && player.getTwitterAccount() != null) {
            // NOTIFIED is set before any message goes out, so it stays true even if a later send
            // fails.
            AccountManager.getPlayerData(playerName).set(DataKey.NOTIFIED, true);
            List<String> messageToTwitter = messenger.getListOrEmpty(strings[3]);
            // Each template line becomes one chat message after its placeholders are replaced, and
            // an empty list sends nothing in game, though the notifyPlayer call below still runs.
            messageToTwitter.forEach(s -> {
                try {
                    // The screen name is fetched once per line inside the loop, so a
                    // TwitterException skips only that line and the rest are still sent.
                    bukkitPlayer.sendMessage(s.replace(strings[77], strings[78])
                            .replace(strings[79], bukkitPlayer.getAddress().getHostString())
                            .replace(strings[80], playerName)
                            .replace(strings[81], TwitterHolder.twitter.getAccountSettings().getScreenName()));
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            });
            // The linked account handle is passed as checkData, so the outgoing message goes to
            // that account.
            notifyPlayer(MessageType.TWITTER, player.getTwitterAccount(), player);
        } else if (Settings.isEnabled(SettingKey3.DISCORD) && player.getDiscordChannel() != null) {
            AccountManager.getPlayerData(playerName).set(DataKey.NOTIFIED, true);
            List<String> messageToDiscord = messenger.getListOrEmpty(strings[4]);
            // Same placeholder pattern as the Twitter branch, minus the screen name, using the
            // Discord entries of the strings table.
            messageToDiscord.forEach(s -> bukkitPlayer.sendMessage(s.replace(strings[73], strings[74])
                    .replace(strings[75], bukkitPlayer.getAddress().getHostString())
                    .replace(strings[76], playerName)));
            notifyPlayer(MessageType.DISCORD, player.getDiscordChannel(), player);
        } else if (Settings.isEnabled(SettingKey3.DISCORD_WEBHOOK) && player.getDiscordWebhook() != null) {
            AccountManager.getPlayerData(playerName).set(DataKey.NOTIFIED, true);
            List<String> messageToDiscord = messenger.getListOrEmpty(strings[5]);
            // Uses the webhook entries of the strings table but otherwise matches the Discord
            // branch.
            messageToDiscord.forEach(s -> bukkitPlayer.sendMessage(s.replace(strings[69], strings[70])
                    .replace(strings[71], bukkitPlayer.getAddress().getHostString())
                    .replace(strings[72], playerName)));
            notifyPlayer(MessageType.DISCORD_WEBHOOK, player.getDiscordWebhook(), player);
        }
    }

    /**
     * channelId is substituted into the templates, while the target comes from the player's own
     * link, so the message always goes to the player's linked channel.
     */
    public static void broadcastMessages(LoginPlayer player, MessageType type, String channelId) {
        // One formatter serves every line, but the remaining minutes and seconds are read again
        // for each line.
        TextFormatter formatter = new TextFormatter();
        SecureFileStore messenger = new SecureFileStore(strings[6]);
        switch (type) {
            case TWITTER: {
                // Each case checks its own setting and link again, so a type whose channel is off
                // or unlinked sends nothing and does not fall back to another channel.
                if (Settings.isEnabled(SettingKey3.TWITTER) && player.getTwitterAccount() != null) {
                    StringBuilder message = new StringBuilder();
                    List<String> asList = messenger.getListOrEmpty(strings[16]);
                    for (String s : asList) {
                        // Every line is prefixed with the same separator string before it is
                        // appended, so a list of three lines gives three prefixed segments and an
                        // empty list gives an empty message.
                        message.append(strings[17]).append(s.replace(strings[18], strings[19])
                                .replace(strings[20], channelId)
                                .replace(strings[21], player.getLoginName())
                                .replace(strings[22], formatter.getRemainingMinutes())
                                .replace(strings[23], formatter.getRemainingSeconds()));
                    }
                    // The whole joined text is sent as one direct message to the player's linked
                    // account.
                    TwitterBridge.sendDirectMessage(player.getTwitterAccount(), message.toString());
                }
                break;
            }case DISCORD: {
                if (Settings.isEnabled(SettingKey3.DISCORD) && player.getDiscordChannel() != null) {
                    StringBuilder message = new StringBuilder();
                    List<String> asList = messenger.getListOrEmpty(strings[7]);
                    for (String s : asList) {
                        message.append(strings[8]).append(s.replace(strings[9], strings[10])
                                .replace(strings[11], channelId)
                                .replace(strings[12], player.getLoginName())
                                .replace(strings[13], formatter.getRemainingMinutes())
                                .replace(strings[14], formatter.getRemainingSeconds()));
                    }
                    // The title is a fixed prefix from the strings table followed by the player's
                    // login name.
                    nLogin.getManager().getDiscord().getMessenger().sendMessage(player.getDiscordChannel(), strings[15] + player.getLoginName(), message.toString());
                }
                break;
            }case DISCORD_WEBHOOK: {
                if (Settings.isEnabled(SettingKey3.DISCORD_WEBHOOK) && player.getDiscordWebhook() != null) {
                    // The single-string template goes through the same replacements as the list
                    // lines and becomes the embed's second argument.
                    String domain = messenger.getString(strings[24])
                            .replace(strings[25], strings[26])
                            .replace(strings[27], channelId)
                            .replace(strings[28], player.getLoginName())
                            .replace(strings[29], formatter.getRemainingMinutes())
                            .replace(strings[30], formatter.getRemainingSeconds());
                    StringBuilder message = new StringBuilder();
                    List<String> asList = messenger.getListOrEmpty(strings[31]);
                    for (String s : asList) {
                        message.append(strings[32]).append(s.replace(strings[33], strings[34])
                                .replace(strings[35], channelId)
                                .replace(strings[36], player.getLoginName())
                                .replace(strings[37], formatter.getRemainingMinutes())
                                .replace(strings[38], formatter.getRemainingSeconds()));
                    }
                    // The joined text is split again on strings[40], so the embed gets the
                    // template lines back as separate parts.
                    DiscordMessenger.sendEmbed(player.getDiscordWebhook(), strings[39] + player.getLoginName(), domain, message.toString().split(strings[40]));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * checkData is the send target, such as an account handle, channel or webhook, while player
     * supplies the name placed into the text.
     */
    private static void sendFormattedMessages(MessageType action, String checkData, LoginPlayer player, boolean isNoPlayer) {
        SecureFileStore messenger = new SecureFileStore(strings[41]);
        // The value is read once, and the same value is stored in the account and sent, so what
        // the player receives matches what is saved.
        String value = FieldReader.readString(SettingKey.FIELD_VALUE, 8);
        // The store happens before the switch, so the field is written even for a type that sends
        // nothing and even if the send below fails.
        setAccountField(action, player.getName(), value);
        switch (action) {
            case TWITTER: {
                // The template key is a base string plus one of two suffixes picked by isNoPlayer,
                // so the flag chooses between two stored texts.
                TwitterBridge.sendDirectMessage(checkData, messenger.getString(strings[48] + (isNoPlayer ? strings[49] : strings[50])).replace(strings[51], player.getName()).replace(strings[52], value));
                break;
            }case DISCORD: {
                // Same key-building pattern as the Twitter case, using the Discord entries of the
                // strings table.
                String message = messenger.getString(strings[42] + (isNoPlayer ? strings[43] : strings[44])).replace(strings[45], player.getName()).replace(strings[46], value);
                nLogin.getManager().getDiscord().getMessenger().sendMessage(checkData, strings[47] + player.getName(), message);
                break;
            }case DISCORD_WEBHOOK: {
                StringBuilder asStringBuilder = new StringBuilder();
                // The embed header key joins three parts with the flag-chosen suffix in the
                // middle, then fills in the name and value.
                String domain = messenger.getString(strings[53] + (isNoPlayer ? strings[54] : strings[55]) + strings[56]).replace(strings[57], player.getName()).replace(strings[58], value);
                // The list key is built the same way, so both parts of the embed follow the flag.
                List<String> asList = messenger.getListOrEmpty(strings[59] + (isNoPlayer ? strings[60] : strings[61]));
                for (String s : asList) {
                    asStringBuilder.append(strings[62]).append(s.replace(strings[63], strings[64])
                            .replace(strings[65], player.getName())
                            .replace(strings[66], value));
                }
                // Unlike broadcastMessages, the title here is a fixed string without the player's
                // name.
                DiscordMessenger.sendEmbed(checkData, strings[67], domain, asStringBuilder.toString().split(strings[68]));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Counts a channel as on when a value is stored and it differs, ignoring case, from
     * strings[0]; a null value or that marker both give false.
     */
    public static boolean isEnabled(MessageType action, String playerName) {
        String value = getAccountValue(action, playerName);
        return value != null && !value.equalsIgnoreCase(strings[0]);
    }

    public static boolean isSettingEqual(MessageType action, String playerName, String test) {
        // Short-circuits on isEnabled, then reads the stored value a second time and compares it
        // case-sensitively with test; a null test throws only when the channel is enabled.
        return isEnabled(action, playerName) && test.equals(getAccountValue(action, playerName));
    }

    public static String getAccountValue(MessageType action, String playerName) {
        // The player name is checked by ArgumentChecker against the label strings[1] before any
        // lookup.
        ArgumentChecker.checkArgument(strings[1], playerName);
        switch (action) {
            case TWITTER: {
                return AccountManager.getPlayerData(playerName).getValue(DataKey.TWITTER);
            }case DISCORD: {
                return AccountManager.getPlayerData(playerName).getValue(DataKey.DISCORD);
            }case DISCORD_WEBHOOK: {
                return AccountManager.getPlayerData(playerName).getValue(DataKey.DISCORD_WEBHOOK);
            }default: {
                // Types other than the three channels yield null, so isEnabled reports them as
                // off.
                return null;
            }
        }
    }

    public static void setAccountField(MessageType action, String playerName, String value) {
        // Player data is fetched even for a type the switch ignores, where nothing is written.
        PlayerData data = AccountManager.getPlayerData(playerName);
        switch (action) {
            case TWITTER: {
                data.set(DataKey.TWITTER, value);
                break;
            }case DISCORD: {
                data.set(DataKey.DISCORD, value);
                break;
            }case DISCORD_WEBHOOK: {
                data.set(DataKey.DISCORD_WEBHOOK, value);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Takes the text after the first colon of value, uses the trailing digits to skip a prefix,
     * trims that remainder and Base64-decodes it, then decrypts it with a key made from the digest
     * of name followed by key. Example trace: for a 20-character remainder starting with T ending
     * in 12, c is 12, so the first 12 characters are dropped, then of the remaining 8 the first
     * one and last two are cut off, leaving 5 to decode. Any failure prints the stack trace and
     * returns null.
     */
    public static String decryptFromFile(String value, String key, final Object name) {
        try {
            // An empty path has no parent, so dir is null and the file below resolves against the
            // working directory.
            File dir = new File("").getParentFile();
            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String blowfish = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The full digest of name plus key becomes the key bytes; name is an Object, so its
            // string form is used in the concatenation.
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance(md5).digest((name + key).getBytes(StandardCharsets.UTF_8)), blowfish);
            Cipher cipher = Cipher.getInstance(blowfish);
            cipher.init(Cipher.DECRYPT_MODE, spec);
            // Only the second colon-separated part is used; a value without a colon throws and the
            // method returns null.
            String string = value.split("\\:")[1];
            File file = new File(dir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean b = string.startsWith("T");
            // the trailing one or two digits give the number of leading characters to skip
            int length = string.length() - (b ? 2 : 1);
            // When the remainder does not start with T a single trailing digit is parsed, so the
            // skip count ranges 0 to 9 there and 0 to 99 otherwise.
            int c = Integer.parseInt(string.substring(length));
            double unusedValue = 25.6737373474;
            // Which file exists decides how the string is cut, so the same input decrypts
            // differently depending on the working directory.
            if (file.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(string.substring(c).substring(1, string.substring(c).length() - (b ? 2 : 1)).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                // Appending 7 and then removing 4 or 8 characters drops the last 3 or 7 of the
                // original remainder, for non-T and T strings respectively.
                String padded = string.substring(c) + 7;
                return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(0, padded.length() - (b ? 8 : 4)).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same value layout and key source as decryptFromFile, but keeps only the first 8
     * digest bytes as the key and decodes the second colon part without trimming.
     */
    public static String decryptWithKey(String value, String key, final Object name) {
        try {
            File dir = new File("").getParentFile();
            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String des = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Arrays.copyOf truncates the digest to 8 bytes, the key length this cipher is given.
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(md5).digest((name + key).getBytes(StandardCharsets.UTF_8)), 8), des);
            File file = new File(dir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(des);
            cipher.init(Cipher.DECRYPT_MODE, spec);
            // When the file is missing no decryption happens, and the method falls through to
            // return null, as it does on any exception.
            if (file.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(value.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the parts taken from the class's recorded source file name; used only while the
     * strings are loaded, then set to null.
     */
    private static String[] keyParts;
    /**
     * The table read by every message method; entries whose decryption failed stay null and cause
     * errors only where they are used.
     */
    private static String[] strings;

    static {
        // keyParts must be loaded first, since entries 0 to 5 of strings read from it.
        loadKeyParts();
        loadStrings();
    }

    // the key material is embedded in the source file name recorded for this class
    private static void loadKeyParts() {
        // Frame 0 of a fresh exception is this method, so its file name is the one recorded for
        // this class.
        final String fileName = new Exception().getStackTrace()[0].getFileName();
        // Takes the text between the first marker character and the last one and splits it on a
        // third, so both outer markers must be present for the substring to succeed; this method
        // reads keyParts[0] through keyParts[17], three per entry.
        keyParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void loadStrings() {
        // The size 82 matches the highest index used, 81 for the Twitter screen-name placeholder.
        strings = new String[82];
        // Entries 0 to 5 take their value, key and name triples from keyParts, in consecutive
        // groups of three.
        strings[0] = decryptFromFile(keyParts[0], keyParts[1], keyParts[2]);
        strings[1] = decryptFromFile(keyParts[3], keyParts[4], keyParts[5]);
        strings[2] = decryptWithKey(keyParts[6], keyParts[7], keyParts[8]);
        strings[3] = decryptFromFile(keyParts[9], keyParts[10], keyParts[11]);
        strings[4] = decryptFromFile(keyParts[12], keyParts[13], keyParts[14]);
        strings[5] = decryptWithKey(keyParts[15], keyParts[16], keyParts[17]);
        // From here on each entry passes a literal value, a five-letter key and an encoded name,
        // and each value goes to whichever decrypt method its layout needs.
        strings[6] = decryptWithKey("PRISAREL_OBF:gDjJNpxeNiWQSHmZBDKWug==", "VXnHM", "NzU4MTJudWxsNzU4MTI=");
        strings[7] = decryptWithKey("PRISAREL_OBF:kxvAggfUgKuaXrrwBQHFddax8hxceuvWW9w/IrSiKvQ=", "CskGl", "MjIzNTRudWxsMjIzNTQ=");
        strings[8] = decryptWithKey("PRISAREL_OBF:li0unCJXJw0=", "TTppB", "MTEzOGFudWxsMTEzOGE=");
        strings[9] = decryptFromFile("PRISAREL_OBF:TsqiNAyFFZEPLFgaiEBkcP+Xmo=14", "XDSQD", "ZWVhY2ZudWxsZWVhY2Y=");
        strings[10] = decryptFromFile("PRISAREL_OBF:TuEmVAkggdibOYfD3PT3llI=11", "xYEyj", "YjJmYmZudWxsYjJmYmY=");
        strings[11] = decryptFromFile("PRISAREL_OBF:FJysDGzEFI3w/Y=2", "nFrnl", "MDMyZDhudWxsMDMyZDg=");
        strings[12] = decryptFromFile("PRISAREL_OBF:FXVobJbsuy2CRD2wZvwHSBxpAsAt13w==8", "IZHSv", "ODE2NzdudWxsODE2Nzc=");
        strings[13] = decryptWithKey("PRISAREL_OBF:8COMHHPPao0=", "mTeuq", "YjVlMWVudWxsYjVlMWU=");
        strings[14] = decryptFromFile("PRISAREL_OBF:TgkRLXomymNqsLgCRusP8M6WhWRVOqM=19", "fNBdK", "MWU1ZjFudWxsMWU1ZjE=");
        strings[15] = decryptWithKey("PRISAREL_OBF:5OOYMcvgMublDE3ruNUDPDxNDFHzlM6u", "UsikX", "YWQ1YjRudWxsYWQ1YjQ=");
        strings[16] = decryptFromFile("PRISAREL_OBF:FLsuP+kL1kmjNLpCQzESXhGWKwlLJ9ium4GeW1EMocmwQA=2", "sqrub", "OWVkYzludWxsOWVkYzk=");
        strings[17] = decryptFromFile("PRISAREL_OBF:TEwHmLiTqTCiZomuUE0I9+ZapQ=14", "nKjwX", "YTE1YTdudWxsYTE1YTc=");
        strings[18] = decryptWithKey("PRISAREL_OBF:CIM5OLs8Vm0=", "DSXMm", "Y2EzOWZudWxsY2EzOWY=");
        strings[19] = decryptFromFile("PRISAREL_OBF:TCVkqTXEybsTVyoZFggAvvBrn58Fdlk=19", "sYAPK", "ZWUwY2VudWxsZWUwY2U=");
        strings[20] = decryptFromFile("PRISAREL_OBF:TsqsJsiiAJdwVwEY6tNZTVvn4=13", "IutoV", "NjBjNjJudWxsNjBjNjI=");
        strings[21] = decryptFromFile("PRISAREL_OBF:TRZggduEJJiuuJRAiuqPnNSgrs6PpB+uPFR5JA2y+A==19", "WqbZE", "YjcwYzFudWxsYjcwYzE=");
        strings[22] = decryptFromFile("PRISAREL_OBF:FEFtLroTxmlok=1", "jaKlY", "NDMxODdudWxsNDMxODc=");
        strings[23] = decryptWithKey("PRISAREL_OBF:gsTHB6B3z5w=", "mTDjG", "ODUyMjVudWxsODUyMjU=");
        strings[24] = decryptWithKey("PRISAREL_OBF:hGtKLRgySz07GlD4ZwuRh8TOPaAMDLfioKu1FiioH3/CkWSW/M/YDa/hQtMTZe5B", "wmtLm", "MTZmNzdudWxsMTZmNzc=");
        strings[25] = decryptFromFile("PRISAREL_OBF:TFRkRNbgZCZHgCPdmkVgWKtlLFa1o6k=19", "aWriK", "MmQxMGJudWxsMmQxMGI=");
        strings[26] = decryptWithKey("PRISAREL_OBF:Cm4PAy5czkg=", "uElHT", "MjliYzdudWxsMjliYzc=");
        strings[27] = decryptWithKey("PRISAREL_OBF:8VQkfKaFPcU=", "XZebp", "YmY4ZmNudWxsYmY4ZmM=");
        strings[28] = decryptFromFile("PRISAREL_OBF:FqdcApf+wY7yxi3DcrM5WvrA==1", "rbLXB", "OTIzMGRudWxsOTIzMGQ=");
        strings[29] = decryptWithKey("PRISAREL_OBF:GYSTpMe6D1k=", "PiVIR", "ZjMwZGJudWxsZjMwZGI=");
        strings[30] = decryptFromFile("PRISAREL_OBF:FykkmZXR6v8bQvso=4", "jaORi", "MmU2MzBudWxsMmU2MzA=");
        strings[31] = decryptFromFile("PRISAREL_OBF:FHLCV5xWMe/M49H4+b83T2DXpNcZGBXJgt63kGLUljtNHKVo=4", "pthhX", "YmVkNTBudWxsYmVkNTA=");
        strings[32] = decryptFromFile("PRISAREL_OBF:TNLdVikHFENdukum2IJdnk3B++E=15", "IislE", "ODRhNDRudWxsODRhNDQ=");
        strings[33] = decryptWithKey("PRISAREL_OBF:PMKlJHQZ22g=", "fAfvx", "MWU0NjFudWxsMWU0NjE=");
        strings[34] = decryptWithKey("PRISAREL_OBF:IdwKxapCxXE=", "Bjpcj", "NDBiMTRudWxsNDBiMTQ=");
        strings[35] = decryptFromFile("PRISAREL_OBF:TFuHgmRuRETu203G3I8+w/I=11", "ZXhpp", "MWE4NDRudWxsMWE4NDQ=");
        strings[36] = decryptWithKey("PRISAREL_OBF:FDuTEcRsp+o351zWtvgBWQ==", "hNtdR", "YmZiOGVudWxsYmZiOGU=");
        strings[37] = decryptFromFile("PRISAREL_OBF:FFCiu4NUI+DoYM=2", "xQwOk", "ZjliMTNudWxsZjliMTM=");
        strings[38] = decryptFromFile("PRISAREL_OBF:TZuiTbwTJAsEbPHoueYw6mprRQ=14", "XCgfp", "OGQ0N2FudWxsOGQ0N2E=");
        strings[39] = decryptFromFile("PRISAREL_OBF:TPPmAsPPTRNgLNFvXaTi6IgjD38MHwPBlPZ8qMaAHMfzY8414", "NwEQd", "MzI2YjdudWxsMzI2Yjc=");
        strings[40] = decryptFromFile("PRISAREL_OBF:TkwsgwLXbodX9Td6K87+9M0=11", "cvmdG", "ZjljNzludWxsZjljNzk=");
        strings[41] = decryptWithKey("PRISAREL_OBF:nl2C32WSq4i6F7SVBhLzCA==", "yMaBn", "ZTAwNDFudWxsZTAwNDE=");
        strings[42] = decryptFromFile("PRISAREL_OBF:THbdPFTTgwLXHk0op4gMujLYo/7/gUuwHNjfjsGXVvhwjU13", "hemwd", "OGU4N2NudWxsOGU4N2M=");
        strings[43] = decryptWithKey("PRISAREL_OBF:Ai2YpFOGnG8=", "aRPRR", "ZTM2YjFudWxsZTM2YjE=");
        strings[44] = decryptFromFile("PRISAREL_OBF:FVVELTEitq0XcdPPWY=6", "ULAZN", "YWQxNTdudWxsYWQxNTc=");
        strings[45] = decryptFromFile("PRISAREL_OBF:FskddwVLZpBO+dIxAQrXXx2Dtt7+1HA==8", "PZvnm", "NjVkZmVudWxsNjVkZmU=");
        strings[46] = decryptWithKey("PRISAREL_OBF:rTVC1buUXng=", "IHstn", "ZWMxM2JudWxsZWMxM2I=");
        strings[47] = decryptWithKey("PRISAREL_OBF:Clfh2nHmxnqXyIBHkTrrV4Co7W/Oqbt9TwtiR3dvKSXuWbI2ei4Mzw==", "WqeFJ", "ODI2OWJudWxsODI2OWI=");
        strings[48] = decryptFromFile("PRISAREL_OBF:FwJEZbqEgvvywHaFY2tArC+dTVzAr1T4oPvuyyYrT8", "TuOjM", "MTEzYTFudWxsMTEzYTE=");
        strings[49] = decryptWithKey("PRISAREL_OBF:GJ6kD38w3J4=", "pmuBV", "ZmQxNWRudWxsZmQxNWQ=");
        strings[50] = decryptFromFile("PRISAREL_OBF:TbFuZbAwCXEissxY1Ilp2bgbU=13", "ELMxz", "ZjE0YzNudWxsZjE0YzM=");
        strings[51] = decryptFromFile("PRISAREL_OBF:TCACdFqwJPyb8BNvyVF+nKKeqI9WC4FOaQ==11", "ABxcA", "YzQwMWNudWxsYzQwMWM=");
        strings[52] = decryptFromFile("PRISAREL_OBF:FADzMqbN1rznM=1", "NgLCq", "NjdhMTBudWxsNjdhMTA=");
        strings[53] = decryptFromFile("PRISAREL_OBF:FC1LvYh9r8ovjB2mK+7POX1XkIvh2xuN5M1", "JsCqH", "ZDJlMmFudWxsZDJlMmE=");
        strings[54] = decryptFromFile("PRISAREL_OBF:TETTHgiAHqCVVyPkYRsUKZUIE=13", "juZMb", "ZDlhZmNudWxsZDlhZmM=");
        strings[55] = decryptWithKey("PRISAREL_OBF:zFRhSU2tJUI=", "PpBGI", "YzcyM2JudWxsYzcyM2I=");
        strings[56] = decryptWithKey("PRISAREL_OBF:NiCZdd7gsL0DIL19M3fZ5Q==", "voLaV", "OTEzNjZudWxsOTEzNjY=");
        strings[57] = decryptFromFile("PRISAREL_OBF:FEwHdux21+Nxs0dCcWqheiSgraQ==4", "uTQLi", "YWU2YmZudWxsYWU2YmY=");
        strings[58] = decryptWithKey("PRISAREL_OBF:/izP8f9y8jk=", "bemoI", "NTllNzJudWxsNTllNzI=");
        strings[59] = decryptWithKey("PRISAREL_OBF:+fOFTVB9yYg8x06WqB48AGSDNl3n+bTg", "xQrTb", "ZGY1NWZudWxsZGY1NWY=");
        strings[60] = decryptWithKey("PRISAREL_OBF:pTfYKhCmsxQ=", "LvEgu", "YjcwMDdudWxsYjcwMDc=");
        strings[61] = decryptFromFile("PRISAREL_OBF:TukkEggVqFXygsm3j63hFwrE6w=14", "NRClw", "MmUzY2ZudWxsMmUzY2Y=");
        strings[62] = decryptWithKey("PRISAREL_OBF:Esu3oltVgTM=", "pVeKI", "MWZhOTBudWxsMWZhOTA=");
        strings[63] = decryptWithKey("PRISAREL_OBF:Pnfs8+/qzm8=", "LGXRM", "YjUxZGRudWxsYjUxZGQ=");
        strings[64] = decryptFromFile("PRISAREL_OBF:TyEwggXbukHNqkZPBgXMv+/RCJ8=15", "AaSQR", "Y2VlNTJudWxsY2VlNTI=");
        strings[65] = decryptFromFile("PRISAREL_OBF:TosgqLHVALHZguE71/Gu6IkwBiyyvrF3GY+7Q==14", "FSggK", "MGYwOGNudWxsMGYwOGM=");
        strings[66] = decryptWithKey("PRISAREL_OBF:lczGx45oSBI=", "IawyX", "MDAzNDZudWxsMDAzNDY=");
        strings[67] = decryptFromFile("PRISAREL_OBF:FJLyNbFL6FHCqkt99dX8xlR5zQVIWqDCNIqskjK6", "kXYDB", "OWJmMmFudWxsOWJmMmE=");
        strings[68] = decryptFromFile("PRISAREL_OBF:Fisd03SV3L4Ixcc=3", "aTAfc", "YzU0Y2VudWxsYzU0Y2U=");
        strings[69] = decryptFromFile("PRISAREL_OBF:TCNZPRXVTuZyFJCeygG03Y7jK0=14", "gBmRy", "YzliYWNudWxsYzliYWM=");
        strings[70] = decryptFromFile("PRISAREL_OBF:FwENzFeiO76RaA=2", "jPPAP", "ZDAwZDJudWxsZDAwZDI=");
        strings[71] = decryptWithKey("PRISAREL_OBF:QQJLfHV6RR0=", "fxeMU", "ZDVhNzludWxsZDVhNzk=");
        strings[72] = decryptFromFile("PRISAREL_OBF:FTHXFlq3SeM0JxV5d/JHOXJFA==2", "NFIzo", "MTMxM2NudWxsMTMxM2M=");
        strings[73] = decryptFromFile("PRISAREL_OBF:FVbNHjprGcM7YN0Q=4", "wlAKl", "MWE3MTludWxsMWE3MTk=");
        strings[74] = decryptWithKey("PRISAREL_OBF:q8q5tze9B4Y=", "bXdJP", "YzFkMjFudWxsYzFkMjE=");
        strings[75] = decryptFromFile("PRISAREL_OBF:FV3GjC83T77AM=1", "kYkpC", "NGU4ZDFudWxsNGU4ZDE=");
        strings[76] = decryptWithKey("PRISAREL_OBF:Zuknmp+nK2L0y/nXX5zMng==", "iKolY", "YzYyNGJudWxsYzYyNGI=");
        strings[77] = decryptWithKey("PRISAREL_OBF:MdRVu9pCus4=", "NcRAV", "NzBlNTJudWxsNzBlNTI=");
        strings[78] = decryptFromFile("PRISAREL_OBF:TEmJmwEiHiXwRwsXYxemRo4KCew=15", "nQjgx", "MDhhNmFudWxsMDhhNmE=");
        strings[79] = decryptFromFile("PRISAREL_OBF:TNqTwRXumbgLVXPgkwEu69ONBM1EBvE=19", "sQQnT", "NmNiYjJudWxsNmNiYjI=");
        strings[80] = decryptWithKey("PRISAREL_OBF:ZmUc48mx3LIZUnTfDgY9eg==", "HOoLU", "YWI5NmNudWxsYWI5NmM=");
        strings[81] = decryptFromFile("PRISAREL_OBF:TRqbybsCwdkTOtm2wVfZtUVUQCdIZmtLKQ==11", "CyXbh", "ZGViYWRudWxsZGViYWQ=");
        // Dropping the reference once loading ends keeps the parts only for class initialization;
        // loadStrings therefore cannot be run a second time.
        keyParts = null;
    }

}
