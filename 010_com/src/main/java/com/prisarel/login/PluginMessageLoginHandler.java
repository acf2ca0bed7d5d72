package com.prisarel.login;

import com.prisarel.login.api.events.AsyncChangePasswordEvent;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageLoginHandler implements PluginMessageListener {

    private static String[] strings;
    private static int[] numbers;
    private static String[] keyParts;

    private final nLoginBukkit plugin;

    public PluginMessageLoginHandler(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    public static void sendMessage(Player player, String username) {
        MessageDispatcher messageDispatcher = nLogin.getManager().getMessageDispatcher();
        messageDispatcher.dispatch(CryptoUtil.getPlayer(player), strings[numbers[20]], strings[numbers[21]], username, new String[numbers[0]]);
    }

    // Decrypts the part after the first ':' when the plugins folder exists; the key is derived from both key arguments.
    public static String decrypt(String message, String keyRaw, Object newKey) {
        try {
            File file = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            MessageDigest instance = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            String algorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(instance.digest(String.valueOf(new StringBuilder().append(newKey).append(keyRaw)).getBytes(StandardCharsets.UTF_8)), numbers[9]), algorithm);

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(numbers[2], secretKeySpec);
            if (file.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(message.split("\\:")[numbers[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Like decrypt, but the payload carries a trailing offset (two digits when it starts with 'T', else one).
    public static String decryptWithOffset(String message, String keyRaw, Object newKey) {
        try {
            File file = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            MessageDigest instance = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(instance.digest(String.valueOf(new StringBuilder().append(newKey).append(keyRaw)).getBytes(StandardCharsets.UTF_8)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(numbers[2], secretKeySpec);
            String newValue = message.split("\\:")[numbers[1]];
            boolean longSuffix = newValue.startsWith("T");
            int i = Integer.parseInt(newValue.substring(newValue.length() - (longSuffix ? numbers[2] : numbers[1])));
            double f = 25.6737373474;
            if (file.exists()) {
                newValue = newValue.substring(i);
                return new String(cipher.doFinal(Base64.getDecoder().decode(newValue.substring(numbers[1], newValue.length() - (longSuffix ? numbers[2] : numbers[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            String padded = String.valueOf(new StringBuilder().append(newValue.substring(i)).append(7));
            return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(numbers[0], padded.length() - (longSuffix ? numbers[9] : numbers[5])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void sendRandomMessage(Player player) {
        if (Settings.isEnabled(SettingKey3.RANDOM_MESSAGE_ENABLED)) {
            sendMessage(player, (String) Settings.getList(SettingKey3.RANDOM_MESSAGES).get(PasswordValidator.getRandom().nextInt(Settings.getList(SettingKey3.RANDOM_MESSAGES).size())));
        }
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @NotNull Player player, @NotNull byte[] message) {
        if (channel == null) {
            throwInvalidArgument(numbers[0]);
        }
        if (player == null) {
            throwInvalidArgument(numbers[1]);
        }
        if (message == null) {
            throwInvalidArgument(numbers[2]);
        }

        if (!channel.equals(strings[numbers[0]])) {
            return;
        }

        PluginMessageReader reader = new PluginMessageReader(message);
        if (!reader.isReadable()) {
            return;
        }
        if (!reader.readString().equals(strings[numbers[1]])) {
            return;
        }

        if (!reader.isReadable()) {
            return;
        }
        String packet = reader.readString();
        if (!reader.isReadable()) {
            return;
        }
        String playerName = reader.readString();
        if (playerName == null) {
            return;
        }
        Account account = AccountManager.getAccount(playerName).get();

        int packetType = numbers[3];
        if (packet.equals(strings[numbers[2]])) {
            packetType = numbers[0];
        } else if (packet.equals(strings[numbers[4]])) {
            packetType = numbers[1];
        }

        switch (packetType) {
            case 0: {
                if (reader.readString() == null) {
                    return;
                }

                if (CommandFilter.check(playerName, strings[numbers[5]], 2.5) && !Settings.isEnabled(SettingKey3.AUTO_REGISTER)) {
                    ErrorLogger.log(strings[numbers[6]]);
                    nLogin.getManager().getMessageDispatcher().execute(strings[numbers[7]], strings[numbers[8]], strings[numbers[9]],
                            new String[] {playerName, strings[numbers[10]]});
                    break;
                }

                if (account.isRegistered() && !account.isPremium()) {
                    nLogin.getManager().getMessageDispatcher().execute(strings[numbers[11]], strings[numbers[12]], strings[numbers[13]],
                            new String[] {playerName, strings[numbers[14]]});
                    break;
                }

                if (AccountManager.getAccount(playerName).has(DataKey.AUTHENTICATED)) {
                    return;
                }

                nLogin.getManager().getMessageDispatcher().execute(strings[numbers[15]], strings[numbers[16]], strings[numbers[17]],
                        new String[] {playerName, strings[numbers[18]]});
                break;
            }

            case 1: {
                if (!player.isOnline()) {
                    return;
                }

                if (!reader.isReadable()) {
                    return;
                }
                String oldPassword = reader.readString();
                if (!reader.isReadable()) {
                    return;
                }
                String newPassword = reader.readString();

                if (CommandFilter.check(playerName, strings[numbers[19]], 2.5)) {
                    plugin.runTask(numbers[1] != 0, () -> {
                        int action = numbers[3];
                        String response = strings[numbers[22]];
                        // index of the first of the three report keys used for the outcome
                        int reportKey;
                        try {
                            if (newPassword.length() <= Settings.getInt(SettingKey3.MAX_PASSWORD_LENGTH)) {
                                action = numbers[0];
                                response = Messages.getMessage(MessageKey2.PASSWORD_TOO_LONG, player.getName());
                                reportKey = 23;
                            } else if (newPassword.length() >= Settings.getInt(SettingKey3.MIN_PASSWORD_LENGTH)) {
                                action = numbers[1];
                                response = Messages.getMessage(MessageKey2.PASSWORD_TOO_SHORT, player.getName());
                                reportKey = 26;
                            } else if (!account.matchesPassword(oldPassword)) {
                                action = numbers[2];
                                response = Messages.getMessage(MessageKey2.WRONG_PASSWORD, player.getName());
                                reportKey = 29;
                            } else if (account.matchesPassword(newPassword)) {
                                action = numbers[4];
                                response = Messages.getMessage(MessageKey2.SAME_PASSWORD, player.getName());
                                reportKey = 32;
                            } else {
                                action = numbers[5];
                                AsyncChangePasswordEvent asyncChangePasswordEvent = new AsyncChangePasswordEvent(player, newPassword);
                                asyncChangePasswordEvent.callEvent(plugin);
                                if (asyncChangePasswordEvent.isCancelled()) {
                                    reportKey = 35;
                                } else {
                                    ArgumentChecker.validate(strings[numbers[38]], asyncChangePasswordEvent.getNewPassword());
                                    account.setPassword(asyncChangePasswordEvent.getNewPassword());
                                    response = Messages.getMessage(MessageKey2.PASSWORD_CHANGED, player.getName());
                                    reportKey = 39;
                                }
                            }
                        } catch (Throwable e) {
                            nLogin.getManager().getMessageDispatcher().execute(strings[numbers[42]], strings[numbers[43]], strings[numbers[44]],
                                    new String[] {playerName, oldPassword, newPassword, String.valueOf(action), response});
                            throw e;
                        }
                        nLogin.getManager().getMessageDispatcher().execute(strings[numbers[reportKey]], strings[numbers[reportKey + 1]], strings[numbers[reportKey + 2]],
                                new String[] {playerName, oldPassword, newPassword, String.valueOf(action), response});
                    });
                }
                break;
            }

            default:
                break;
        }
    }

    private static void throwInvalidArgument(int value) {
        String msg = strings[numbers[45]];
        IllegalArgumentException exception = null;
        switch (value) {
            case 1: {
                exception = new IllegalArgumentException(String.format(msg, strings[numbers[47]], strings[numbers[49]], strings[numbers[50]]));
                break;
            }
            case 2: {
                exception = new IllegalArgumentException(String.format(msg, strings[numbers[48]], strings[numbers[49]], strings[numbers[50]]));
                break;
            }
            default: {
                exception = new IllegalArgumentException(String.format(msg, strings[numbers[46]], strings[numbers[49]], strings[numbers[50]]));
                break;
            }
        }
        throw exception;
    }

    static {
        initNumbers();
        initKeyParts();
        initStrings();
    }

    private static void initNumbers() {
        numbers = new int[] {
                0, 1, 2, -1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50
        };
    }

    // The first key parts are packed into this class's source file name.
    private static void initKeyParts() {
        String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
        keyParts = fileName.substring(fileName.indexOf("\u00e4") + numbers[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initStrings() {
        strings = new String[numbers[51]];
        strings[numbers[0]] = decrypt(keyParts[numbers[0]], keyParts[numbers[1]], keyParts[numbers[2]]);
        strings[numbers[1]] = decrypt(keyParts[numbers[4]], keyParts[numbers[5]], keyParts[numbers[6]]);
        strings[numbers[2]] = decryptWithOffset(keyParts[numbers[7]], keyParts[numbers[8]], keyParts[numbers[9]]);
        strings[numbers[4]] = decryptWithOffset(keyParts[numbers[10]], keyParts[numbers[11]], keyParts[numbers[12]]);
        strings[numbers[5]] = decrypt(keyParts[numbers[13]], keyParts[numbers[14]], keyParts[numbers[15]]);
        strings[numbers[6]] = decryptWithOffset(keyParts[numbers[16]], keyParts[numbers[17]], "NjAwODNudWxsNjAwODM=");
        strings[numbers[7]] = decrypt("PRISAREL_OBF:gi2bZhYMicQXRs3m61RmbA==", "hLvNU", "YWI0ODNudWxsYWI0ODM=");
        strings[numbers[8]] = decrypt("PRISAREL_OBF:sXBa3tICqEStD142UeR1kg==", "IwwLs", "ODRiZDdudWxsODRiZDc=");
        strings[numbers[9]] = decryptWithOffset("PRISAREL_OBF:FFHLPdV0VeaQBsZQ/VugVNBc8nJOQ==6", "wLHLM", "NDk1NTZudWxsNDk1NTY=");
        strings[numbers[10]] = decryptWithOffset("PRISAREL_OBF:TCCNuuVkAiXgwVN6drv/c0Wd3k4bbtdevIR+ReTYihDKsq13", "nwxsT", "NGI5Y2VudWxsNGI5Y2U=");
        strings[numbers[11]] = decrypt("PRISAREL_OBF:ECPNSKY/0GN24879G5Ys7Q==", "JuIzH", "ZTA4NThudWxsZTA4NTg=");
        strings[numbers[12]] = decrypt("PRISAREL_OBF:0xy4VwS/+bXHfwAXC6sWQQ==", "aFeFM", "MTZmOTJudWxsMTZmOTI=");
        strings[numbers[13]] = decryptWithOffset("PRISAREL_OBF:FoPkAbbqHmI60FkNAAXcW+/LvA7hAcw==8", "TdNjk", "N2RhYmZudWxsN2RhYmY=");
        strings[numbers[14]] = decrypt("PRISAREL_OBF:JD6zCWQ07SsWBfbIMyre8w==", "ngbOu", "ZDY0MTBudWxsZDY0MTA=");
        strings[numbers[15]] = decrypt("PRISAREL_OBF:te01WEAA8+vceqW1wr9HBQ==", "WCGIV", "ZTNkZTRudWxsZTNkZTQ=");
        strings[numbers[16]] = decrypt("PRISAREL_OBF:AqaJVBBmGt/5zQauzi57vw==", "auPoA", "NmJjYmVudWxsNmJjYmU=");
        strings[numbers[17]] = decryptWithOffset("PRISAREL_OBF:TLCqTXHwsbuduot92O1JYM8Dbv4QTzfUiupQ==13", "MCzNh", "MTE3OTBudWxsMTE3OTA=");
        strings[numbers[18]] = decryptWithOffset("PRISAREL_OBF:FXEFPsF6LpENJjuKH16TRHBOfQWOg==6", "zBJpT", "Yzk3MzdudWxsYzk3Mzc=");
        strings[numbers[19]] = decrypt("PRISAREL_OBF:LzwxHWTNtMdum/P6XtfweVLMG1ty7V3o", "zVvoz", "ZjE0ZDdudWxsZjE0ZDc=");
        strings[numbers[20]] = decryptWithOffset("PRISAREL_OBF:FTioTqua6J5c0aGRrXYqdQqyHCK4A==6", "VUSBo", "MjY2YjRudWxsMjY2YjQ=");
        strings[numbers[21]] = decryptWithOffset("PRISAREL_OBF:TdumJyAAAkCkRiLmbEdiGLm6TwWNNEk=19", "POmsD", "NWYzYWZudWxsNWYzYWY=");
        strings[numbers[22]] = decryptWithOffset("PRISAREL_OBF:FEmC7vQ/keTAP5o=3", "tYnuJ", "YTg4MDZudWxsYTg4MDY=");
        strings[numbers[23]] = decrypt("PRISAREL_OBF:7+VwBeu7tc3VYHd7ayBJdw==", "WOgvd", "OTJkOWNudWxsOTJkOWM=");
        strings[numbers[24]] = decryptWithOffset("PRISAREL_OBF:FTTkZAHJNwdZy7MeoUko4DfRtfSKCZw==8", "DXXhk", "NzNmOWZudWxsNzNmOWY=");
        strings[numbers[25]] = decryptWithOffset("PRISAREL_OBF:FPLqbBaRxSXKrMRj3AGHCblw0TQ==4", "tOMUt", "ZWQyODFudWxsZWQyODE=");
        strings[numbers[26]] = decrypt("PRISAREL_OBF:x8y+vpdp8oXHkrVOnPjfUA==", "uXyWV", "YTYwMmJudWxsYTYwMmI=");
        strings[numbers[27]] = decrypt("PRISAREL_OBF:pQXyTVdbhq2eR+RQiyy0IA==", "yhJgZ", "ODAyYjhudWxsODAyYjg=");
        strings[numbers[28]] = decryptWithOffset("PRISAREL_OBF:FwTeNbd14TL6MKdBxM5XSfdxg==2", "IWDmm", "YTM0ZjVudWxsYTM0ZjU=");
        strings[numbers[29]] = decrypt("PRISAREL_OBF:j1eQ6twgd9UeL6kPRwVAyA==", "XcZCR", "MGNlNTBudWxsMGNlNTA=");
        strings[numbers[30]] = decrypt("PRISAREL_OBF:Qj1bxV5NaXG+6Qc80r+Vow==", "hyjBb", "YTM1NzBudWxsYTM1NzA=");
        strings[numbers[31]] = decryptWithOffset("PRISAREL_OBF:FyVCW2I/OeqghRWWB7u7DvM68w==3", "bTICM", "ZjhkYWNudWxsZjhkYWM=");
        strings[numbers[32]] = decryptWithOffset("PRISAREL_OBF:FkiZlIsXV3pkvmTKLuT/puR3nQ==3", "XzYuy", "ZmQ1NGJudWxsZmQ1NGI=");
        strings[numbers[33]] = decrypt("PRISAREL_OBF:1qMLYHkht6M/mWuTCvJ1HQ==", "jCaSY", "MDI1MThudWxsMDI1MTg=");
        strings[numbers[34]] = decrypt("PRISAREL_OBF:nF7Zdpq5KMkSjDCUTOUl4A==", "kzFFI", "MjE5ZTludWxsMjE5ZTk=");
        strings[numbers[35]] = decrypt("PRISAREL_OBF:e2R0ra2L/3eHdmlpsmcimA==", "UhMqV", "YmZjOTNudWxsYmZjOTM=");
        strings[numbers[36]] = decrypt("PRISAREL_OBF:FnOwyUJ97mUhce4vae83rQ==", "PUfpE", "Y2QzNGZudWxsY2QzNGY=");
        strings[numbers[37]] = decryptWithOffset("PRISAREL_OBF:FTqPi2Z8GkOkjxEGUpwBupW4E3g==4", "ARjio", "MjYxYWFudWxsMjYxYWE=");
        strings[numbers[38]] = decryptWithOffset("PRISAREL_OBF:FRCXsPokahHbsglyyZbyi5CuPtsnrvlwEcsgDSv6", "aWwbO", "Zjg5YzhudWxsZjg5Yzg=");
        strings[numbers[39]] = decryptWithOffset("PRISAREL_OBF:TJAmEEFTqAdFRLXoqLayEvtHg2qDS7fC89gVuQ==15", "mgzTc", "N2E1ZGVudWxsN2E1ZGU=");
        strings[numbers[40]] = decryptWithOffset("PRISAREL_OBF:TwZsLTwPgkHE4D4VhCIL5NuvOM6rOofEkA==11", "tnReF", "ZDI3MmJudWxsZDI3MmI=");
        strings[numbers[41]] = decryptWithOffset("PRISAREL_OBF:TXXiomHLbqNENX6iPTeJVoiDT9lEo7LnxHSw==13", "RvMWt", "ZWFiODhudWxsZWFiODg=");
        strings[numbers[42]] = decrypt("PRISAREL_OBF:9AyubN4uxXjU74+zKOCBPA==", "znCZR", "MzY2ZDJudWxsMzY2ZDI=");
        strings[numbers[43]] = decryptWithOffset("PRISAREL_OBF:TsgNbqwwNiJsobsTGxB7ppLpmLaDsojPgi/4A==14", "nxIyf", "Nzc0NWFudWxsNzc0NWE=");
        strings[numbers[44]] = decrypt("PRISAREL_OBF:mdlzl/cn7yJBjZTwfRH/Hw==", "ZliaN", "OWQyZTJudWxsOWQyZTI=");
        strings[numbers[45]] = decrypt("PRISAREL_OBF:KFGgrDoGq0RlNpBbV6tu/AIRcA5yyucfmS8US54AdHHl9ZoIiilIF9gatPUdx0Lp1YDmVprnNWVRNKob7VQuug==", "eCoLP", "MDNhMTRudWxsMDNhMTQ=");
        strings[numbers[46]] = decrypt("PRISAREL_OBF:EeDBThvsl+Q=", "mPsPq", "MWJmOTFudWxsMWJmOTE=");
        strings[numbers[47]] = decryptWithOffset("PRISAREL_OBF:FNCTNbdafgMg1A=2", "ufDWY", "MWZiMTJudWxsMWZiMTI=");
        strings[numbers[48]] = decryptWithOffset("PRISAREL_OBF:FbsRPyKsF4rRAY=2", "QDYGW", "MWNjMTludWxsMWNjMTk=");
        strings[numbers[49]] = decryptWithOffset("PRISAREL_OBF:THiRPkVRZFqAybPkFusP5rjzTvDCxVRvMStZShWmPvRupqbuOEgRE8ew6p7Qws1Nu1ZZKaiP/jNAwu4L1z5ezWQtTKJF9Wdc1Q//Q9ZANQ==19", "oZLoB", "ZDc0ZjhudWxsZDc0Zjg=");
        strings[numbers[50]] = decrypt("PRISAREL_OBF:RHoaAS641pZH6JnGSMkIZ1WVblUvT+jL", "Zlyqy", "ZWFiNTludWxsZWFiNTk=");
        keyParts = null;
    }
}
