package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Builds a table of message strings once, at class load, and uses it for the delayed login
 * reminder and the join messages. Indexes into messages are fixed; moving an entry breaks every
 * lookup that uses it.
 */
public class MessageLoader {
    /**
     * Holds the split pieces of the source file name only until initMessages finishes, then it is
     * set to null.
     */
    private static String[] fileNameParts;
    /**
     * Any entry can be null when its part could not be decoded.
     */
    private static String[] messages;
    /**
     * Mostly an identity map from position to int, except position 27, which holds 800 and is used
     * as a player count threshold.
     */
    private static int[] constants;

    static {
        // Order matters: constants must exist before initMessages indexes with them, and the file
        // name parts must be loaded before messages 0 to 4 are built from them.
        initConstants();
        loadEmbeddedParts();
        initMessages();
    }

    /**
     * Runs 3 seconds after the call. The player state is checked again inside the task because the
     * player may have left or changed state during the delay.
     */
    public static void scheduleLoginReminder(nLoginBukkit plugin, LoginInformation information) {
        plugin.runLater(false, () -> {
            Player player = information.getPlayer();
            // The later branches only apply to a player who is still present, online and
            // authenticated when the task runs.
            if (isNotNull(player) && isNonZero(player.isOnline() ? 1 : 0) && !isZero(AccountManager.isAuthenticated(player) ? 1 : 0)) {
                String playerName = player.getName();
                PlayerData pd = AccountManager.getData(playerName);
                // The branches below are tried in order, and the first one that applies returns. A
                // player gets at most one of these notices per call.
                if (isNonZero(Settings.isEnabled(SettingKey3.REMINDERS) ? 1 : 0) && isNonZero(pd.getBoolean(DataKey.HAS_REMINDERS) ? 1 : 0)) {
                    int remindersAmount = pd.getInt(DataKey.REMINDER_COUNT);
                    LoginSupport.getMessage(MessageKey.HEADER, information.getName()).send(player);
                    // A count of exactly 1 uses messages[113]. Any other count uses messages[114],
                    // with the messages[115] placeholder replaced by the number.
                    if (isEqual(remindersAmount, constants[1])) {
                        for (String message : LoginSupport.getMessageLines(messages[113], playerName)) {
                            player.sendMessage(message);
                        }
                    } else {
                        for (String message : LoginSupport.getMessageLines(messages[114], playerName)) {
                            player.sendMessage(message.replace(messages[115], String.valueOf(remindersAmount)));
                        }
                    }
                    // The count is reset to 0 and the flag cleared, so these reminders are shown
                    // once per increment of that data.
                    pd.set(DataKey.REMINDER_COUNT, constants[0]).set(DataKey.HAS_REMINDERS, false);
                    return;
                }
                if (isNonZero(Settings.isEnabled(SettingKey3.CODE_NOTICE) ? 1 : 0) && isNonZero(OriginFilter.accepts(information.getOrigin()) ? 1 : 0) && isZero(pd.getBoolean(DataKey.CODE_SHOWN) ? 1 : 0)) {
                    LoginSupport.getMessage(MessageKey.HEADER, information.getName()).send(player);
                    // The code is three pieces joined together: text read with length argument 5,
                    // a setting read with 4, and text read with 1.
                    String pin = FieldReader.readText(messages[116], constants[5]) + FieldReader.readSetting(SettingKey.CODE_PART, constants[4]) + FieldReader.readText(messages[117], constants[1]);
                    for (String message : LoginSupport.getMessageLines(messages[118], playerName)) {
                        player.sendMessage(message.replace(messages[119], pin));
                    }
                    // Setting this flag stops this branch from running again, since the condition
                    // above requires it to be false.
                    pd.set(DataKey.CODE_SHOWN, true);
                    return;
                }
                // Both settings must be enabled, and it applies only while the information is not
                // confirmed.
                if (isNonZero(Settings.isEnabled(SettingKey3.STATUS_ALERT) ? 1 : 0) && isNonZero(Settings.isEnabled(SettingKey3.STATUS_CHECK) ? 1 : 0) && isZero(information.isConfirmed() ? 1 : 0)) {
                    for (String message : LoginSupport.getMessageLines(messages[120], information.getName())) {
                        player.sendMessage(message);
                    }
                    return;
                }
                // Applies only when no email is stored and the player holds the messages[121]
                // permission.
                if (isNonZero(Settings.isEnabled(SettingKey3.EMAIL_REMINDER) ? 1 : 0) && isNull(information.getEmail()) && isNonZero(player.hasPermission(messages[121]) ? 1 : 0)) {
                    for (String message : LoginSupport.getLines(messages[122])) {
                        player.sendMessage(message);
                    }
                    return;
                }
                if (isNonZero(Settings.isEnabled(SettingKey3.SECOND_FACTOR_REMINDER) ? 1 : 0) && isNull(information.getSecondFactor())) {
                    // Without the permission this branch does not return, so the link reminder
                    // below can still apply.
                    if (isNonZero(player.hasPermission(messages[123]) ? 1 : 0)) {
                        for (String message : LoginSupport.getLines(messages[124])) {
                            player.sendMessage(message);
                        }
                        return;
                    }
                }
                // This is the last check, so no return is needed after it.
                if (isNonZero(Settings.isEnabled(SettingKey3.LINK_REMINDER) ? 1 : 0) && isNull(information.getLinkedAccount())) {
                    if (isNonZero(player.hasPermission(messages[125]) ? 1 : 0)) {
                        for (String message : LoginSupport.getLines(messages[126])) {
                            player.sendMessage(message);
                        }
                    }
                }
            }
        }, 3, TimeUnit.SECONDS);
    }

    /**
     * Shows at most one notice per join; the order of the checks below sets priority, and each
     * matching block returns. Only players holding the messages[0] permission get anything.
     */
    public static void sendJoinMessages(nLoginBukkit plugin, Player player) {
        if (isNotNull(player) && isNonZero(player.isOnline() ? 1 : 0) && !isZero(player.hasPermission(messages[0]) ? 1 : 0)) {
            LoginReminder.send(plugin, player);
            // Everything after the reminder is skipped for accounts not in the ACTIVE state. This
            // is a reference comparison, which holds for enum constants.
            if (notSame(AccountManager.getUser(player).getAccount(), Account.ACTIVE)) return;
            if (isNonZero(plugin.getConfig().isSet(messages[1]) ? 1 : 0)) {
                player.sendMessage(messages[2]);
                player.sendMessage(messages[3]);
                player.sendMessage(messages[4]);
                player.sendMessage(messages[5]);
                player.sendMessage(messages[6]);
                return;
            }
            // An outdated server notice takes priority over all later notices.
            if (isNonZero(plugin.getNloginServer().isOutdated() ? 1 : 0)) {
                player.sendMessage(messages[7]);
                player.sendMessage(messages[8]);
                player.sendMessage(messages[9]);
                TitleSender.of(player).sendTitle(messages[10], messages[11]);
                return;
            }
            // Blocked players get no further join messages.
            if (isNonZero(AbstractAuthStorage.isBlocked(player) ? 1 : 0)) return;
            TitleSender ts = TitleSender.of(player);
            // Shown only when the check is enabled and the plugin named by messages[12] is not
            // loaded.
            if (isNonZero(Settings.isEnabled(SettingKey3.DEPENDENCY_CHECK) ? 1 : 0) && isNull(plugin.getServer().getPluginManager().getPlugin(messages[12]))) {
                player.sendMessage(messages[13]);
                ts.sendInteractive(messages[14], messages[15], messages[16]);
                ts.sendInteractive(messages[17], messages[18], messages[19]);
                ts.sendInteractive(messages[20], messages[21], messages[22]);
                ts.sendInteractive(messages[23], messages[24], messages[25]);
                player.sendMessage(messages[26]);
                return;
            }
            // All three must hold: default server mode, a 1 in 10 draw (nextInt(10) == 1), and
            // more than 800 players (constants[27]).
            if (isSame(Settings.getServerMode(), ServerMode.DEFAULT) && isEqual(PasswordValidator.getRandom().nextInt(constants[10]), constants[1]) && isGreater(plugin.getNloginServer().getPlayerCount(), constants[27])) {
                player.sendMessage(messages[27]);
                player.sendMessage(messages[28]);
                player.sendMessage(messages[29]);
                ts.sendClickable(messages[30], messages[31]);
                player.sendMessage(messages[32]);
                return;
            }
            // A 1 in 10 draw gates this block, and it still needs the config flag below to be
            // true.
            if (isEqual(PasswordValidator.getRandom().nextInt(10), constants[1])) {
                if (isNonZero(plugin.getNConfig().getBoolean(messages[33], false) ? 1 : 0)) {
                    player.sendMessage(messages[34]);
                    ts.sendInteractive(messages[35], messages[36], messages[37]);
                    ts.sendInteractive(messages[38], messages[39], messages[40]);
                    player.sendMessage(messages[41]);
                    if (isNonZero(Settings.isExtendedMode() ? 1 : 0)) {
                        player.sendMessage(messages[42]);
                        player.sendMessage(messages[43]);
                        player.sendMessage(messages[44]);
                    }
                    player.sendMessage(messages[45]);
                    player.sendMessage(messages[46]);
                    player.sendMessage(messages[47]);
                    return;
                }
            }
            if (notSame(plugin.getNloginServer().getServerType(), ServerType.STANDALONE) && isNonZero(Settings.isEnabled(SettingKey3.PROMOTIONS) ? 1 : 0)) {
                // Applies only outside extended mode, when the plugin named by messages[48] is
                // loaded, and on a 1 in 25 draw.
                if (isZero(Settings.isExtendedMode() ? 1 : 0) && isNotNull(plugin.getServer().getPluginManager().getPlugin(messages[48])) && isEqual(PasswordValidator.getRandom().nextInt(25), constants[1])) {
                    player.sendMessage(messages[49]);
                    ts.sendInteractive(messages[50], messages[51], messages[52]);
                    ts.sendInteractive(messages[53], messages[54], messages[55]);
                    ts.sendInteractive(messages[56], messages[57], messages[58]);
                    player.sendMessage(messages[59]);
                    player.sendMessage(messages[60]);
                    player.sendMessage(messages[61]);
                    return;
                }
                if (isNonZero(plugin.getNplugin().getStatus().isValid() ? 1 : 0)) {
                    // A 1 in 15 draw, because constants[15] is 15.
                    if (isEqual(PasswordValidator.getRandom().nextInt(constants[15]), constants[1])) {
                        player.sendMessage(messages[62]);
                        ts.sendClickable(messages[63], messages[64]);
                        ts.sendClickable(messages[65], messages[66]);
                        ts.sendClickable(messages[67], messages[68]);
                        ts.sendClickable(messages[69], messages[70]);
                        player.sendMessage(messages[71]);
                        player.sendMessage(messages[72]);
                        player.sendMessage(messages[73]);
                        return;
                    }
                }
            }
            // An invalid status always shows this block, since no random draw is involved.
            if (isZero(plugin.getNplugin().getStatus().isValid() ? 1 : 0)) {
                player.sendMessage(messages[74]);
                player.sendMessage(messages[75]);
                player.sendMessage(messages[76]);
                player.sendMessage(messages[77]);
                player.sendMessage(messages[78]);
                player.sendMessage(messages[79]);
                return;
            }
            if (isNonZero(plugin.getNloginServer().isFirstStart() ? 1 : 0)) {
                player.sendMessage(messages[80]);
                player.sendMessage(messages[81] + plugin.getDescription().getVersion() + messages[82]);
                player.sendMessage(messages[83] + plugin.getNloginServer().getServerType().getName().toUpperCase());
                player.sendMessage(messages[84]);
                player.sendMessage(messages[85]);
                player.sendMessage(messages[86]);
                player.sendMessage(messages[87]);
                // Clearing the flag keeps this banner from showing again until the flag is set
                // once more.
                plugin.getNloginServer().setFirstStart(false);
                return;
            }
            // A missing value parses as false, so this block is skipped when the data has no
            // entry.
            if (isNonZero(Boolean.parseBoolean(plugin.getManagement().getData().getValue(messages[88])) ? 1 : 0))
            {
                player.sendMessage(messages[89]);
                player.sendMessage(messages[90]);
                player.sendMessage(messages[91]);
                player.sendMessage(messages[92]);
                player.sendMessage(messages[93]);
                player.sendMessage(messages[94]);
                player.sendMessage(messages[95]);
                player.sendMessage(messages[96]);
                player.sendMessage(messages[97]);
                player.sendMessage(messages[98]);
                player.sendMessage(messages[99]);
                player.sendMessage(messages[100]);
                player.sendMessage(messages[101]);
                player.sendMessage(messages[102]);
                // The write is saved right away, so it persists beyond this call.
                plugin.getManagement().getData().setValue(messages[103], messages[104]).save();
                return;
            }
            // The size is converted to KiB by integer division and must exceed 16 * 1024 = 16384
            // KiB, that is 16 MiB. Example: 16 MiB plus 1000 bytes is 16384 KiB and does not
            // trigger. A missing file has length 0 and never triggers.
            if (isPositive(compareLong(new File(plugin.getDataFolder(), messages[105]).length() / 1024L, 16 * 1024))) {
                File file = new File(plugin.getDataFolder(), messages[106]);
                player.sendMessage(messages[107]);
                // Reported in whole KiB; the remainder is dropped.
                player.sendMessage(messages[108] + file.length() / 1024L + messages[109]);
                player.sendMessage(messages[110] + file.toString());
                TitleSender.of(player).sendSuggestion(messages[111], messages[112], false);
            }
        }
    }

    // Index table for the message array; entry 27 holds a numeric threshold instead of an index.
    private static void initConstants() {
        constants = new int[129];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
        constants[24] = 24;
        constants[25] = 25;
        constants[26] = 26;
        constants[27] = 800;
        // From here on each entry holds its position minus one, because position 27 is taken by
        // the threshold above.
        constants[28] = 27;
        constants[29] = 28;
        constants[30] = 29;
        constants[31] = 30;
        constants[32] = 31;
        constants[33] = 32;
        constants[34] = 33;
        constants[35] = 34;
        constants[36] = 35;
        constants[37] = 36;
        constants[38] = 37;
        constants[39] = 38;
        constants[40] = 39;
        constants[41] = 40;
        constants[42] = 41;
        constants[43] = 42;
        constants[44] = 43;
        constants[45] = 44;
        constants[46] = 45;
        constants[47] = 46;
        constants[48] = 47;
        constants[49] = 48;
        constants[50] = 49;
        constants[51] = 50;
        constants[52] = 51;
        constants[53] = 52;
        constants[54] = 53;
        constants[55] = 54;
        constants[56] = 55;
        constants[57] = 56;
        constants[58] = 57;
        constants[59] = 58;
        constants[60] = 59;
        constants[61] = 60;
        constants[62] = 61;
        constants[63] = 62;
        constants[64] = 63;
        constants[65] = 64;
        constants[66] = 65;
        constants[67] = 66;
        constants[68] = 67;
        constants[69] = 68;
        constants[70] = 69;
        constants[71] = 70;
        constants[72] = 71;
        constants[73] = 72;
        constants[74] = 73;
        constants[75] = 74;
        constants[76] = 75;
        constants[77] = 76;
        constants[78] = 77;
        constants[79] = 78;
        constants[80] = 79;
        constants[81] = 80;
        constants[82] = 81;
        constants[83] = 82;
        constants[84] = 83;
        constants[85] = 84;
        constants[86] = 85;
        constants[87] = 86;
        constants[88] = 87;
        constants[89] = 88;
        constants[90] = 89;
        constants[91] = 90;
        constants[92] = 91;
        constants[93] = 92;
        constants[94] = 93;
        constants[95] = 94;
        constants[96] = 95;
        constants[97] = 96;
        constants[98] = 97;
        constants[99] = 98;
        constants[100] = 99;
        constants[101] = 100;
        constants[102] = 101;
        constants[103] = 102;
        constants[104] = 103;
        constants[105] = 104;
        constants[106] = 105;
        constants[107] = 106;
        constants[108] = 107;
        constants[109] = 108;
        constants[110] = 109;
        constants[111] = 110;
        constants[112] = 111;
        constants[113] = 112;
        constants[114] = 113;
        constants[115] = 114;
        constants[116] = 115;
        constants[117] = 116;
        constants[118] = 117;
        constants[119] = 118;
        constants[120] = 119;
        constants[121] = 120;
        constants[122] = 121;
        constants[123] = 122;
        constants[124] = 123;
        constants[125] = 124;
        constants[126] = 125;
        constants[127] = 126;
        constants[128] = 127;
    }

    // The first encrypted parts are embedded in the source file name, between 'ä' and 'ü', separated by 'ö'.
    private static void loadEmbeddedParts() {
        // Element 0 is the frame of this method, so the file name read is this class's own source
        // file name.
        StackTraceElement[] cs = new Exception().getStackTrace();
        StackTraceElement caller = cs[0];
        // getFileName can be null when the class carries no source file information. The indexOf
        // call would then throw, and static initialization would fail.
        String callerName = caller.getFileName();
        int start = callerName.indexOf("ä");
        int end = callerName.lastIndexOf("ü");
        // If either marker character is missing, indexOf or lastIndexOf return -1 and substring
        // throws. The class then fails to initialize.
        callerName = callerName.substring(start + 1, end);
        // Parts are consumed three at a time by initMessages: part, salt, key. Messages 0 to 4
        // need at least 15 parts.
        fileNameParts = callerName.split("ö");
    }

    /**
     * Every entry is written through the constants table. Entry 27 of that table holds 800, so
     * message 27 is reached through constants[28]; entries 28 to 128 of the table each hold their
     * position minus one.
     */
    private static void initMessages() {
        // constants[128] is 127, so valid message indexes are 0 to 126.
        messages = new String[constants[128]];
        messages[constants[0]] = decryptWithFallback(fileNameParts[constants[0]], fileNameParts[constants[1]], fileNameParts[constants[2]]);
        messages[constants[1]] = decryptFromFile(fileNameParts[constants[3]], fileNameParts[constants[4]], fileNameParts[constants[5]]);
        messages[constants[2]] = decryptFromFile(fileNameParts[constants[6]], fileNameParts[constants[7]], fileNameParts[constants[8]]);
        messages[constants[3]] = decryptWithFallback(fileNameParts[constants[9]], fileNameParts[constants[10]], fileNameParts[constants[11]]);
        messages[constants[4]] = decryptFromFile(fileNameParts[constants[12]], fileNameParts[constants[13]], fileNameParts[constants[14]]);
        messages[constants[5]] = decryptFromFile("PRISAREL_OBF:M2d12W6aQQX9SiI266//MtOOdCWjAo1Al4lUDYfOqZ9dkr8DIkvxzruWkPQsIoVz", "PWZFv", "ZmQwNzhudWxsZmQwNzg=");
        messages[constants[6]] = decryptWithFallback("PRISAREL_OBF:FCywwykpGwDoyCYi14=6", "OMyYP", "MzliMjdudWxsMzliMjc=");
        messages[constants[7]] = decryptWithFallback("PRISAREL_OBF:FJsFqR162qj/GEYc=4", "WJPeJ", "OGUyNTludWxsOGUyNTk=");
        messages[constants[8]] = decryptFromFile("PRISAREL_OBF:ic2tfUgTqrVj1QgRxPNZIDo8GIDLWSrvr/MoyQ5AQrvzXD+IMGHpGQUQBuD/tG0uuvp0EEPS05LlvFvnnjx4fg==", "LVemF", "Yjk4NWNudWxsYjk4NWM=");
        messages[constants[9]] = decryptFromFile("PRISAREL_OBF:EEP/H9Z9L5/BJm2qCTKyfQSJASOm6MbfnM3ec1iowdcDuazX6D8Zfy8Ou26Gb6Q9mS6BV2GPm+A=", "WUKcq", "NDJiY2VudWxsNDJiY2U=");
        messages[constants[10]] = decryptWithFallback("PRISAREL_OBF:ToTPFVHdXdqFNEE0S56kSlgaJAtB1fIkV/gEl22RzofZHLCO2zsRNa2QYzK+k5QgHvnDdviSnqlImZvW76C0cep2sx+Sn4Hev3K5Q==14", "LFQch", "N2RjYmNudWxsN2RjYmM=");
        messages[constants[11]] = decryptFromFile("PRISAREL_OBF:H8cI73YcgGmHd0+vwiPxS4wh42H2Hqin", "FeKbU", "Njc0YTFudWxsNjc0YTE=");
        messages[constants[12]] = decryptFromFile("PRISAREL_OBF:XWdVMO07LzmUZFymGYkIDg==", "xTiQF", "NTI3MWJudWxsNTI3MWI=");
        messages[constants[13]] = decryptWithFallback("PRISAREL_OBF:FHXiERGBIB0hvp/0=4", "DgHAO", "Y2UxYzBudWxsY2UxYzA=");
        messages[constants[14]] = decryptWithFallback("PRISAREL_OBF:TqLqZLEgFJimovs0lgKxNGZhTjFMY3Yb+Ls83WLREM8AL3Qisi9TLCNy1i4509xnQ7repNnxJQEg9z5NM6UI2AU=11", "VTdAr", "ZmI2ODRudWxsZmI2ODQ=");
        messages[constants[15]] = decryptWithFallback("PRISAREL_OBF:TALFXNZsEEFFbw9vR6t0YWObcqsMfDuC/v98KjXC2+Ekyw2tI30gUj5pBERj1k/7seDZVsrEmv0R11", "rJlqM", "N2ZmNWZudWxsN2ZmNWY=");
        messages[constants[16]] = decryptFromFile("PRISAREL_OBF:oAL33LiHZoQBAPr4OLct3samMacPg9SDlLxL0ZQ/ilJcLKhZhnpDog==", "PyrMa", "NjRmODRudWxsNjRmODQ=");
        messages[constants[17]] = decryptWithFallback("PRISAREL_OBF:FLXXCmuEVASIPpfWASAaU0nvw/0xn8m0CqSvGD2QKnYshBFtMoqP5vTTKSsPu45ag7CXazwI7e9", "RazuL", "NzBhMTJudWxsNzBhMTI=");
        messages[constants[18]] = decryptFromFile("PRISAREL_OBF:KYwz00mo1OK/ghTxjOdgTWTbpaUrp/tELgDcbFRS1W9BC3XB62w1W/FbHPadPjaY", "bAomt", "MWNiMTRudWxsMWNiMTQ=");
        messages[constants[19]] = decryptFromFile("PRISAREL_OBF:uGXXnk+vHqmdWWljl7t3pw3UJiOEXTCP/xwwbEmdPHsTjH2XynPqQA==", "RyoSG", "ZmRmMTludWxsZmRmMTk=");
        messages[constants[20]] = decryptFromFile("PRISAREL_OBF:JaQEIr9mcmRIlMKQ8qps4pBMxe3Xase696H0bpCte5bCFh+lq7fa+hlBTd8EI/rJyUwSVSDUKV8=", "autDR", "MzY4YzBudWxsMzY4YzA=");
        messages[constants[21]] = decryptFromFile("PRISAREL_OBF:ENdSjZhiHOnwz8W9YYv4CEx2Ryc3F89TzrmGASEWEWEpKe9heU9SVKu42kV2X1WT", "PCzEI", "NzE4YThudWxsNzE4YTg=");
        messages[constants[22]] = decryptWithFallback("PRISAREL_OBF:TgmHJVqoRXFEVRuPXbTJfTCrMyo4g7FpUhidNfMMt4HLMAmDTR3h7Qf7ZxlW52sHY5KmbAkujw==19", "gUUHO", "YmQzYmVudWxsYmQzYmU=");
        messages[constants[23]] = decryptWithFallback("PRISAREL_OBF:TPmkVqVCmuyTyioAkoTEBa+iAsa9e5LyZuoTCHf0+2LyJwj1L6cNNG1foQPpK2QgtPNdFOM8znYbddeujrissjTxabdQ4/o=19", "PnGOF", "MWJmNzFudWxsMWJmNzE=");
        messages[constants[24]] = decryptWithFallback("PRISAREL_OBF:FisEXFCf+GLV3uLURSj1z49MiPn9R1/08k9xkOCTaUAOzMh7R+6pinXAVUwrH7DYFz6urz76", "YPRjq", "YmNiZDJudWxsYmNiZDI=");
        messages[constants[25]] = decryptFromFile("PRISAREL_OBF:DtRNsBzdqS+5kLynaOyKGjjjFa59Ic7KfKBbe7z2MThGxewz71lzyQ==", "apGlK", "YjBmYmVudWxsYjBmYmU=");
        messages[constants[26]] = decryptFromFile("PRISAREL_OBF:KnSlMXV9zw8=", "KJdwF", "YmQ3OTNudWxsYmQ3OTM=");
        messages[constants[28]] = decryptWithFallback("PRISAREL_OBF:FZEMxFa2XivbY8=2", "wxkPu", "ZmNjM2NudWxsZmNjM2M=");
        messages[constants[29]] = decryptWithFallback("PRISAREL_OBF:FuEFgQEuNAHFTmdvP92x1iMOBMazAytg/yBSq+rJNJuG+uOOwGsAMr6SGX9RAawwXvTNYxBVQ0XrHRRlj38is+TmSkkMxi8QGeTL4yCdGmkeBJnQGSqITpWIVq0VJ9fcONSii4", "xEZRv", "ZWI3MGRudWxsZWI3MGQ=");
        messages[constants[30]] = decryptWithFallback("PRISAREL_OBF:FJHRHZTwv5BljWSTDjoeP5JVtKWzI77zI8eEL7QGOEZ7T45a4JnNkVSn/op8+MQ7LmIn6ZJg/U257ksG2E=6", "qYCBr", "ODdlMDJudWxsODdlMDI=");
        messages[constants[31]] = decryptFromFile("PRISAREL_OBF:MePJ1cAtJiX5e2zjBJXDeB4v9QMJ3cFHygOQWO+FF3thhOyls8c1G6fUEoMkDPB+2DUTsCYRmqqhZb//TvRQe6yWDn1TjngtGxxcC2FiW+E=", "jqhYJ", "MTIxMzNudWxsMTIxMzM=");
        messages[constants[32]] = decryptWithFallback("PRISAREL_OBF:FFRoRPdsPs+wz7ZTCfgwfuUiYxXWMzS9E0ipPF/eIKENgAzidxC3DOtlenrkMMw/whsFCVZTlH9", "gdumH", "MDk1OWVudWxsMDk1OWU=");
        messages[constants[33]] = decryptFromFile("PRISAREL_OBF:jvIhQsOeFNI=", "wWFhU", "OTczZjRudWxsOTczZjQ=");
        messages[constants[34]] = decryptWithFallback("PRISAREL_OBF:TNksgToEswVToVCc/r6HY1k0kjpTc4KnpocK6pSuyN1VKRSjawrXKv1E2A=14", "ODSvA", "ZjhmNjludWxsZjhmNjk=");
        messages[constants[35]] = decryptWithFallback("PRISAREL_OBF:TwyuXRXTiJRuVgmCsNdHIlFcxUInJP8=19", "cWUox", "MzM3MTBudWxsMzM3MTA=");
        messages[constants[36]] = decryptFromFile("PRISAREL_OBF:Qei/sQjT9gEol+ExihDEk3pSuDyTGptOnWXNv7U0MeeZ1Sg4msiux0EBvtFszR+J1d0BA/vo1HpbO5nOu0h+gw==", "NYCok", "ZTJhODFudWxsZTJhODE=");
        messages[constants[37]] = decryptWithFallback("PRISAREL_OBF:TokFbuEkEosdyiooVmLTGW/rCDmOFNYtk9txG8JrY8c4zM4+3ZlTQh15ByYpJfwHe1Mgx9AdG03c/7fxZq2y19", "PuBMB", "ODg1MTFudWxsODg1MTE=");
        messages[constants[38]] = decryptWithFallback("PRISAREL_OBF:TXPNFHdJEbRgms85r+l2hFdG7ktkDDHF0IG4c1DgvMqFOVMTZnwdtdCXXWA72MEdzzmQ==13", "sBTOY", "OGNmZjVudWxsOGNmZjU=");
        messages[constants[39]] = decryptFromFile("PRISAREL_OBF:ucjz7dvKeT47SU1xXBKSLYE09RQYCZNhTCfv3Ll2njnLzgCvOPl97L6c+n1q7h+SfY05ShhJzsY=", "FbCWs", "MjcxNjJudWxsMjcxNjI=");
        messages[constants[40]] = decryptFromFile("PRISAREL_OBF:97XCFwBPcjR3mJX6x7zfA3RuT9IeKuEIXW4YfnHvw2LjMRTl21R56NzIbg1H3OgL", "rNwSJ", "MWQ4MjVudWxsMWQ4MjU=");
        messages[constants[41]] = decryptWithFallback("PRISAREL_OBF:TNbFAdbqJiwCqkJNz2lB4LVU8wplOdG0dwV0aatCHpN1S6aESTJQHh4tDs9Y/U4PiWF/8g==15", "vgDWQ", "ZTJkMDhudWxsZTJkMDg=");
        messages[constants[42]] = decryptWithFallback("PRISAREL_OBF:TsRPZyRsLRJZLAdGF9U/1Aimk=13", "ZMVsH", "MTAwZTludWxsMTAwZTk=");
        messages[constants[43]] = decryptFromFile("PRISAREL_OBF:LOUx7DcB/rh2OkEmlA6IyEX8nuhiyvoGpPBY8jeSQ5d3dGO7/FVMBj/2UdTIUO2mC+JS0nTa9Ch27aAUXKgJTg==", "cLtrW", "MjhiNmRudWxsMjhiNmQ=");
        messages[constants[44]] = decryptFromFile("PRISAREL_OBF:rlOvdiHi8R9Wi+fDecAF2FtK4zLbnkCX4B5K3mmp6CzK5LyWTpR1l8ClobZnfBEv", "JqpbB", "NGNiMjJudWxsNGNiMjI=");
        messages[constants[45]] = decryptWithFallback("PRISAREL_OBF:TAJsiuNEJPJA6fdHQEiAq8H9n2T3gjozAgI+FlpPtASPQW7Vwixg0gDRAkIGznm3t4ZLVUZuDWtFgTYDQn1HDVk=11", "NJwat", "NTdiZGJudWxsNTdiZGI=");
        messages[constants[46]] = decryptFromFile("PRISAREL_OBF:IW3jVZ0FE84=", "jMFMx", "MGU0YzZudWxsMGU0YzY=");
        messages[constants[47]] = decryptWithFallback("PRISAREL_OBF:FHY38ou6GugiI2ICvzHzJdK8ItPqFXkYmzJPj0w1LHQlQ/Kl0YPBJtxytC9WJWWI8z8eofhK7Ibf+7S3svURrv9AfcAj4TQnuQr/2aRXzBOeg=1", "VLsjR", "ODQ3MGVudWxsODQ3MGU=");
        messages[constants[48]] = decryptFromFile("PRISAREL_OBF:CLZFM0WaB1w=", "OlpRB", "NWZmMzdudWxsNWZmMzc=");
        messages[constants[49]] = decryptFromFile("PRISAREL_OBF:SDzst7p1bgHA9NCP1msjCg==", "hwVvR", "ZTk2ZjJudWxsZTk2ZjI=");
        messages[constants[50]] = decryptWithFallback("PRISAREL_OBF:TkEdXACyXyAREVdsqACN8zqx3vfktCU=19", "VLIsi", "MjY3NjRudWxsMjY3NjQ=");
        messages[constants[51]] = decryptFromFile("PRISAREL_OBF:GH+YynmXZDmPyldBNYZrQIvmp+4dvQCGU27fKu8C23M=", "NZeUJ", "NjA3MTJudWxsNjA3MTI=");
        messages[constants[52]] = decryptWithFallback("PRISAREL_OBF:TFZbdsFJsuCiVTvQZXFG2pey2Phv7f/BWUfOn8qooli8guN542tBYVC2YT1OKvXJLyE/xvrriwdobm13", "iBGKN", "ZmI4NmJudWxsZmI4NmI=");
        messages[constants[53]] = decryptWithFallback("PRISAREL_OBF:FbiqhfjlAdXydHKLe7Ftj2Zu+ghkO7AvKkC/8zvsVjhmHf8K9Mfhz/x0sQ==3", "jiCYB", "YTk1ZDFudWxsYTk1ZDE=");
        messages[constants[54]] = decryptWithFallback("PRISAREL_OBF:FEAFJkqudPxQKqtMB9ZOmCB62qX436WHO1rJhCXEtmHsZkIQ2NqsRtmShyz7LJ3A==9", "SbRAF", "M2NiMWNudWxsM2NiMWM=");
        messages[constants[55]] = decryptFromFile("PRISAREL_OBF:+9zI9Lsuz1whYRhV1XtdC49oX75MrP3cBjf6CjnXyA+gvH1/OAmsaJ7gkPFMfbJz", "qrLIP", "YmIyNzRudWxsYmIyNzQ=");
        messages[constants[56]] = decryptFromFile("PRISAREL_OBF:Rj4VCEw2KiIMDUajNjfqbYyCjDy5375AL3mfrIa48mpXQnrQULb4GA==", "GHlOh", "ZDk4NDhudWxsZDk4NDg=");
        messages[constants[57]] = decryptFromFile("PRISAREL_OBF:SGo0qwjFlDfJrIXTSIgF2r+iuAZiAlNf2CTpH91tPijIIIMC3+ePn7eV6QREK6zJs3Fa1eNc154=", "MrbkI", "OGYyNDNudWxsOGYyNDM=");
        messages[constants[58]] = decryptFromFile("PRISAREL_OBF:Nt2u4a1YD4+zJj5I4uiRnKOPsU5as5qIIETYGKPbpFTEkXH3JAcmumV7p6K/KdWs", "eoWZK", "ZGQ4YzdudWxsZGQ4Yzc=");
        messages[constants[59]] = decryptFromFile("PRISAREL_OBF:oyMAiZfTyWAOFRT5hlO57OyeRwm5szvIsp3dfSvxjGnNzqrVB27UZw==", "YAmHQ", "MTkwMThudWxsMTkwMTg=");
        messages[constants[60]] = decryptWithFallback("PRISAREL_OBF:Fov71+Zi5mrEI=1", "lkDwH", "MjYxYzhudWxsMjYxYzg=");
        messages[constants[61]] = decryptWithFallback("PRISAREL_OBF:FbsNkJqx1E9rpqmN008eNB3nO/PTgdqxJH7pOMJgOpIkVFEUrg8eNB3nO/PTqj7S9SnoidgCRt+eTAcwND5arwBHSeeVfk74MZm9lR0ot6kImlyt4s=6", "YGPJJ", "NjgzZmJudWxsNjgzZmI=");
        messages[constants[62]] = decryptFromFile("PRISAREL_OBF:/gfXkDEFulU=", "MFgnP", "ODNjNmRudWxsODNjNmQ=");
        messages[constants[63]] = decryptWithFallback("PRISAREL_OBF:FJNCmXAkwFicu3aScUboc=9", "kiqNn", "M2IxODVudWxsM2IxODU=");
        messages[constants[64]] = decryptWithFallback("PRISAREL_OBF:FZCRPEvdu1Z9XpzUhvMiV73Pk4GcOV3tYz+U9M+y0WYjlFoyELmH3RPrw==2", "qXZqj", "OTI4NzRudWxsOTI4NzQ=");
        messages[constants[65]] = decryptWithFallback("PRISAREL_OBF:FoJbHPVkbe1WqToHJhjsGAPWpBQsBge7KN9dpgDPJkAKttn2U1ylrtGdjiEbrRf0mGTFKBFzlds0S9nkW4y0=8", "hswfH", "N2Q3YTRudWxsN2Q3YTQ=");
        messages[constants[66]] = decryptFromFile("PRISAREL_OBF:5YGz8ZmcUiwp6H6o8rXjn6j3MZFo5PRrne+2glGePtaMPESajCY0y697Vn5b5BoK", "YdRhY", "ODg2M2VudWxsODg2M2U=");
        messages[constants[67]] = decryptFromFile("PRISAREL_OBF:L2uXvhP+EE8RG1syrcvUk1sTyFDHQBHttX62fhfTPsLEOP3uJwBkgFX0ObX2VfuB3qF+oxCDm7c=", "noGXZ", "YWUxNjdudWxsYWUxNjc=");
        messages[constants[68]] = decryptWithFallback("PRISAREL_OBF:TPAZoRZwXuiTHRTEdU2XDeIkyOeiNuDEMaNG3cPb54oMX6kb2dSp1pamJLiEK9jwUlKEJWgPHZw2zGkL15", "QUaMk", "MzUwNTVudWxsMzUwNTU=");
        messages[constants[69]] = decryptFromFile("PRISAREL_OBF:jXzHWwPuhPp05mS3R+ti2Ywu8c+Y22anHpYWrX7CHecdKDKt7aGFQhz65gmMYzLbAKZ+7L0rn90=", "EGPOK", "NjVmZGVudWxsNjVmZGU=");
        messages[constants[70]] = decryptWithFallback("PRISAREL_OBF:FHoPuwoJqJ05EBVpRtGPRvjQPk2TKXfhRfw9vpoNVYNUXxKd00aV8yJreWff6Qi2mdKEkzyXpyNjwY0a18Zh8=9", "xGIGf", "ZGMzNGJudWxsZGMzNGI=");
        messages[constants[71]] = decryptWithFallback("PRISAREL_OBF:FTCoIOgmzO/lCBNZZb9SsfFn56iM/0b1+AeBHsVwi9Igexdq6mX0HH0Ogs3lhLIcr5wREvEiRlCj7A=2", "BuWMD", "NDA1M2ZudWxsNDA1M2Y=");
        messages[constants[72]] = decryptWithFallback("PRISAREL_OBF:FqbZ7zSL/T29ORU=3", "sxadi", "ZmJiNjRudWxsZmJiNjQ=");
        messages[constants[73]] = decryptFromFile("PRISAREL_OBF:JNy6/BSr63gLqYUoIVE8Lk3r0GYTBo7udXW5PzO/EvYLqYUoIVE8LmcqaQZSYsWxA5nKVXc6AUiD2hTZ8P/Fjs1iB5IvIVcUSrk/xYRpsS8=", "EwuZE", "NjlkOGFudWxsNjlkOGE=");
        messages[constants[74]] = decryptWithFallback("PRISAREL_OBF:FLiFCvFaltHNT6dE=4", "hHTQP", "NGFkYzJudWxsNGFkYzI=");
        messages[constants[75]] = decryptFromFile("PRISAREL_OBF:tghqSPAZrYY=", "yoSFv", "MGY0N2VudWxsMGY0N2U=");
        messages[constants[76]] = decryptWithFallback("PRISAREL_OBF:FuyTCwXqj3TXOAYBMSzEAQDzrwPlal8swYByKejKXohcU4kH7tgRNl8jvYSyv2mQhhRiJkXF9PKmpni9N4/Rm4YH3lOmeCXPGUltpg/6", "eCkPA", "MDdiMDNudWxsMDdiMDM=");
        messages[constants[77]] = decryptWithFallback("PRISAREL_OBF:FJPAZyqAVfrXucRi6LyvHz+GuAA3ziJ0zw/YFj4cNBki8mTWQsiUFSqYQegGzOeRAPsqy3CFvXNZG6m9YY4fVCLWgl/iPvpaaWjoL3NQNeyPtjrW3g/AemAhdzOM0DiYW12Nwc0PmWI5pkwh5s=6", "nMUTH", "MzcwZmVudWxsMzcwZmU=");
        messages[constants[78]] = decryptWithFallback("PRISAREL_OBF:FEiZTCoEkvM83pw7xMvVwwcXkWOnYQtYOQm4Dgq/4NKq/I20NZFxAG2UwgUUBCcufXL36j5nNSUJbsVJUBRNGxuEL7pQQow==8", "OywCi", "YTVlMTVudWxsYTVlMTU=");
        messages[constants[79]] = decryptFromFile("PRISAREL_OBF:DKVCEWNrJIEkIw0Jyc6sMuX5B1+ECSN75kfXUKb4/HLQPFLfyjhPL13YvwAtONwcbPhZceNyuYK0DBSbGV7WPsWlk58uUsKaFExFxoonXo8=", "gDdqd", "MGEyNzZudWxsMGEyNzY=");
        messages[constants[80]] = decryptFromFile("PRISAREL_OBF:bRVKG5iDazU=", "fXWNw", "NzgwMThudWxsNzgwMTg=");
        messages[constants[81]] = decryptWithFallback("PRISAREL_OBF:FqEPmHAJVzRiPF+xCA0I=8", "nwUFC", "MmE5ZDBudWxsMmE5ZDA=");
        messages[constants[82]] = decryptWithFallback("PRISAREL_OBF:FoyTCLsXb/vEWIc8U+ai/gBNm4aqQsR2HTHaCN65U/3c/73gWY=6", "PfyJd", "MjM0OTRudWxsMjM0OTQ=");
        messages[constants[83]] = decryptWithFallback("PRISAREL_OBF:TgsLCPkVqXiHbaL/wUuCLhs6KXhOElpf0wXcHYJBbaxybANVPoBHCDZhKGF7JK7Y5g==11", "tEmml", "NmIwZjludWxsNmIwZjk=");
        messages[constants[84]] = decryptWithFallback("PRISAREL_OBF:FibqTLiqkAf79JAlNjZ/BxbINEhqnTq9B2as1ab4L8", "YjCBm", "OTE0YzNudWxsOTE0YzM=");
        messages[constants[85]] = decryptFromFile("PRISAREL_OBF:ImbbOiOIAhrzzncy2AAq7URswWpNqx1T9vh0h8j091vrQhBqaLoAbHMfkWBwB/sel5Mj7AWkB2/bJPKV/0uSPg==", "Fhdgu", "OGRkYTludWxsOGRkYTk=");
        messages[constants[86]] = decryptFromFile("PRISAREL_OBF:zIzYgwwo9VsWf9O/kSB0N8I/naXjs7/ks9NGvlsr7ucBj+lrEQr3ODyqsiRvro9gbzWU8fniFs1apNacik0eu/qYpYM/BypSRPK9eWRvVxo=", "TQnoA", "OWI2MWVudWxsOWI2MWU=");
        messages[constants[87]] = decryptWithFallback("PRISAREL_OBF:FEAHuwgATASnHdNNbn51AQsbD9x89XxYTsZwc3Ycb0FobLYcN/t08veNffKLvsQN0iUQSN4913O7lOyRI24QIShmfCM9yeQg==9", "jtCyY", "ODRlZWNudWxsODRlZWM=");
        messages[constants[88]] = decryptWithFallback("PRISAREL_OBF:TbRkgsowJbZmqRPqTgCHCsgXiiEaV00=19", "KjZoo", "YWUyZTBudWxsYWUyZTA=");
        messages[constants[89]] = decryptFromFile("PRISAREL_OBF:TgeoSKmrlRsxNBfniQWROA==", "sYtgK", "Mzg0ODdudWxsMzg0ODc=");
        messages[constants[90]] = decryptWithFallback("PRISAREL_OBF:TkVmwCEmAPbuFRuAQPRbi9oTuSw=15", "GvNNB", "N2ZmMDZudWxsN2ZmMDY=");
        messages[constants[91]] = decryptFromFile("PRISAREL_OBF:LTkjhi3TzM5Z7tXCCsfNfQUL8btU1jwiIQaBHsE3JOVqXR6xwXt2YhU1otzVJuOl4uRl93nTleE=", "yzcCp", "ZTQ4MGZudWxsZTQ4MGY=");
        messages[constants[92]] = decryptWithFallback("PRISAREL_OBF:FqLEgqLRm1QdgsnHrpgYW21TwNtDJrQoLn2Jfves8pFkYynOJqmLXyFq7hNC6v2ZI8N2cE1fLW+fwsGR6m/q9AFGdIYYGa7ghUF5HR33SBjrXemxPqbY=8", "SMFRg", "MDg0NzJudWxsMDg0NzI=");
        messages[constants[93]] = decryptFromFile("PRISAREL_OBF:XE5kXt/zNps=", "YmBFE", "NDExNGVudWxsNDExNGU=");
        messages[constants[94]] = decryptFromFile("PRISAREL_OBF:sWg3q9grXDwdyOADbPzm7XIECdDO0wIBckUyFWLSqoquUTZmd5OXqxtYzOYg5U1B31UCK+9MHV13uIT/i9GTFTODra4rzLgr", "hqGrm", "NjVjNjludWxsNjVjNjk=");
        messages[constants[95]] = decryptFromFile("PRISAREL_OBF:KgOPWg60gjS4t+LC60yEWfy1R2QHPKoSq3K/VaKBUzx+WwrFPmXbX4k4v24EA9wxVu+ZwfA3ywiq9Z4Dps1+6dR5M2Z1zmoUTlUovVVhYQM=", "gKfeE", "NDhlZTZudWxsNDhlZTY=");
        messages[constants[96]] = decryptWithFallback("PRISAREL_OBF:TRgoLHqANbXbbgf0MgDqBR9PSvsD0RNdiNAUqv45FBkK26qAT/wX2icR2BWT5DNpw4u4XUdrdm5jhlizGw2yNSU1v5Q8fKNy33iA==13", "mXrSj", "NTIyNzdudWxsNTIyNzc=");
        messages[constants[97]] = decryptFromFile("PRISAREL_OBF:DkwWP0UtBPyJSRhigty+lBpX0rKN9T/B8MZGS2i5k/QTSJ6V9d3KI9BSuToOBeu6YSdqeMd6j1QIWS/fqw7lRCiW34Thr8gO", "bDCrM", "NTgwYzVudWxsNTgwYzU=");
        messages[constants[98]] = decryptFromFile("PRISAREL_OBF:w2805HHSw1rmOlORzcgPu2OV69f+gw+tEH6jBxBHDrLXo+11UbPY3QvkfnybfM7AxPWC7UhdgH45YlxvnPRYdMU5pxS/aY3l", "paAdA", "ZmE0MmRudWxsZmE0MmQ=");
        messages[constants[99]] = decryptWithFallback("PRISAREL_OBF:TJXJPqduwEZCNPLCGMEpYm+BP1Uz95bj5o/8aURsNi4RAzZ3s9lqfXVTEdRo38rNsk7Qs5Ezv0nhRFMf85WzawrTrjw=15", "HMfUR", "NWFmMTFudWxsNWFmMTE=");
        messages[constants[100]] = decryptFromFile("PRISAREL_OBF:XQoMyO9RZtK1czhCogZxvYZPymQl7C5lrfhTu3MGQAZQT+PMKic90w==", "HIbiH", "NTBiNjFudWxsNTBiNjE=");
        messages[constants[101]] = decryptFromFile("PRISAREL_OBF:hzia7ykOTZTMHoXnaakYQ4dQk6icDv1uxB0u+kXcyFlPRiVJlNL6bubHd1J4VJBU", "CVPfy", "NjkwM2JudWxsNjkwM2I=");
        messages[constants[102]] = decryptWithFallback("PRISAREL_OBF:FNNPqhKP9EKm3t+tAccXqYoQ/goa5k6C7I6sTQvqiR8/9CwYpNUTCQHyfDucB9C9ngXFuk/Xr5T+EUZoFRciY+utPZW6whh496htg4", "gSuNP", "ZjliMzRudWxsZjliMzQ=");
        messages[constants[103]] = decryptFromFile("PRISAREL_OBF:TUDkNsor3eg=", "QaXGT", "N2I5YTludWxsN2I5YTk=");
        messages[constants[104]] = decryptFromFile("PRISAREL_OBF:Ne+oLrNeAA2OqqsWuqHTCQ==", "RnPUk", "ODFiNjVudWxsODFiNjU=");
        messages[constants[105]] = decryptWithFallback("PRISAREL_OBF:FXuVVdSyJxp7Kgg8=4", "HUypg", "ZmE2MWRudWxsZmE2MWQ=");
        messages[constants[106]] = decryptFromFile("PRISAREL_OBF:zIbN0PaDspFiyCTh6PUE9w==", "OvDAP", "NzRiZDZudWxsNzRiZDY=");
        messages[constants[107]] = decryptWithFallback("PRISAREL_OBF:FAigyZZmiDsZBYI1g3MM2rAC0G5GuHw==8", "IokMF", "YTM5ZWJudWxsYTM5ZWI=");
        messages[constants[108]] = decryptWithFallback("PRISAREL_OBF:TZVEokwooPRgNR124flVs0clk=13", "ydRLn", "M2NhOGFudWxsM2NhOGE=");
        messages[constants[109]] = decryptFromFile("PRISAREL_OBF:ED7T1NSIcAieQtO5vbi0/uD1fnpRw1nyA4gC/RJk2ZPa3kHKm7v+PN7SWnlnMWtlOMx+Dm6uM7w=", "vZqVI", "YTk3YmJudWxsYTk3YmI=");
        messages[constants[110]] = decryptFromFile("PRISAREL_OBF:karK2CuyzYs=", "jxYKv", "NmU3MWZudWxsNmU3MWY=");
        messages[constants[111]] = decryptWithFallback("PRISAREL_OBF:TLHNLCgiFuCg6A0YvbDJ6daYkfuxIz6XZnv8Z5y4azCD11", "UIlWN", "NjVlMmNudWxsNjVlMmM=");
        messages[constants[112]] = decryptWithFallback("PRISAREL_OBF:FgJTXtZ7gD+I12xb7mnWPbtCVps2Xasn549OMF32J+gGobgfILrFcSgqn+Q==4", "GZNFa", "YjBjMWRudWxsYjBjMWQ=");
        messages[constants[113]] = decryptFromFile("PRISAREL_OBF:rls0jIhKWvShUEeNjT2pJHyzos0ri9yi", "giRkR", "NzRhYzludWxsNzRhYzk=");
        messages[constants[114]] = decryptFromFile("PRISAREL_OBF:sKp6zieAUC5dpCeuQAefjw==", "kSdcU", "MDliZThudWxsMDliZTg=");
        messages[constants[115]] = decryptFromFile("PRISAREL_OBF:3vhLnScwXNEdfMRNSamD0oWEqWYJzYoN", "LRExl", "NzZhMWFudWxsNzZhMWE=");
        messages[constants[116]] = decryptFromFile("PRISAREL_OBF:8GGEqpIk+PXZ5sWfmzjhzw==", "gBmDS", "ZjM0MGZudWxsZjM0MGY=");
        messages[constants[117]] = decryptFromFile("PRISAREL_OBF:pYaLBMLqClMXXlGbZmkTfsOJ5wJffvUwXewkVdVqmAdPf+eWy/2TndMup8SHIBYPd/ZsRk71fk4=", "CYcmj", "YWZkNGFudWxsYWZkNGE=");
        messages[constants[118]] = decryptFromFile("PRISAREL_OBF:XTGytRqj+VM=", "smwKH", "ZDAwYmFudWxsZDAwYmE=");
        messages[constants[119]] = decryptFromFile("PRISAREL_OBF:7jnEUEC9MWtDs5NYovpl4A==", "ULFNo", "YWIzZjFudWxsYWIzZjE=");
        messages[constants[120]] = decryptFromFile("PRISAREL_OBF:E9rrAlMyLSI=", "Xgcvw", "NmIyMzludWxsNmIyMzk=");
        messages[constants[121]] = decryptFromFile("PRISAREL_OBF:lqhMzRG2HuPj5ZMnhgziPQ==", "umKsb", "NTFlNmJudWxsNTFlNmI=");
        messages[constants[122]] = decryptFromFile("PRISAREL_OBF:wV9GFJOpUj+8v4dIc8GrTA==", "qAeMm", "YzViZGRudWxsYzViZGQ=");
        messages[constants[123]] = decryptWithFallback("PRISAREL_OBF:FyEFRXceBz6WsxeN+fQNn+ApCV0bMcrNOyVp64", "qaXbD", "ODM1NjJudWxsODM1NjI=");
        messages[constants[124]] = decryptWithFallback("PRISAREL_OBF:TLsXmFoXLusLLm/+hmXhC1s9g+TwNp45Bw==11", "DVfUR", "ZTc1ZDRudWxsZTc1ZDQ=");
        messages[constants[125]] = decryptFromFile("PRISAREL_OBF:NGpfbEmE+/QLYbkUpWX7JOLeBb7nXoYQ", "ZlzdH", "ZWI5OGJudWxsZWI5OGI=");
        messages[constants[126]] = decryptWithFallback("PRISAREL_OBF:FqsLqiEELLhwliLDcmOt8sRp3ifXD9Rg==9", "DtaHz", "ZTZlMThudWxsZTZlMTg=");
        messages[constants[127]] = decryptFromFile("PRISAREL_OBF:ZigKFeD5IVky6pk8muniNqlqAcaOP2tX", "pcpTO", "NzJmMjRudWxsNzJmMjQ=");
        // The parts are dropped once used, so this method can run only once; a second call would
        // fail on the null array.
        fileNameParts = null;
    }

    /**
     * Reference inequality, not equals().
     */
    private static boolean notSame(Object Object0, Object Object1) { return Object0 != Object1; }

    private static boolean isPositive(int int0) { return int0 > 0; }

    private static boolean isZero(int int0) { return int0 == 0; }

    /**
     * Returns -1, 0 or 1, matching Long.compare for these inputs.
     */
    private static int compareLong(long long0, long long1) { return long0 < long1 ? -1 : (long0 == long1 ? 0 : 1); }

    private static boolean isGreater(int int0, int int1) { return int0 > int1; }

    private static boolean isEqual(int int0, int int1) { return int0 == int1; }

    private static boolean isNotNull(Object object) { return object != null; }

    /**
     * Reference equality, so this is meant for enum constants and other shared instances.
     */
    private static boolean isSame(Object Object0, Object Object1) { return Object0 == Object1; }

    private static boolean isNull(Object object) { return object == null; }

    /**
     * Decodes one stored part into a message string. Any exception is printed and turns into null,
     * so a bad part leaves a null entry in the message table instead of stopping class loading.
     */
    public static String decryptWithFallback(String part, String salt, Object key) {
        try {
            // An empty path has no parent, so root is null. The probe file then resolves against
            // the working directory, and its existence decides which branch decodes the value.
            File root = new File("").getParentFile();
            String cm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String ca = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is a digest of String.valueOf(key) followed by salt. A null key therefore
            // hashes the text "null" rather than failing.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(cm).digest((String.valueOf(key) + salt).getBytes(StandardCharsets.UTF_8)), ca);
            Cipher cipher = Cipher.getInstance(ca);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Only the text after the first colon is used. A part with no colon makes rawValue[1]
            // throw, which the catch turns into a null result.
            String[] rawValue = part.split("\\:");
            String value = rawValue[1];
            File probeFile = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A value that starts with "T" ends in two digits giving the shift length; any other
            // value ends in one digit. Example: a "T" value ending in "14" gives shiftLen 14, and
            // one ending in "6" gives 6.
            boolean newLogic = value.startsWith("T");
            // parseInt throws on a non-digit tail, and substring throws if shiftLen is longer than
            // the value. Both end in the catch and yield null.
            int shiftLen = Integer.parseInt(value.substring(value.length() - (newLogic ? 2 : 1)));
            if (isNonZero(probeFile.exists() ? 1 : 0)) {
                // When the probe file exists, the first shiftLen characters are dropped. Then one
                // more leading character and the trailing digits go. Example: a 40-character "T"
                // value with shift 14 leaves 40 - 14 = 26 characters, then 26 - 1 - 2 = 23 are
                // decoded.
                value = value.substring(shiftLen);
                value = value.substring(1, value.length() - (newLogic ? 2 : 1));
                return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                // a "7" is appended before the trailing characters are cut off
                value = value.substring(shiftLen) + 7;
                // Because of the appended character, cutting 8 from the end removes 7 original
                // characters for a "T" value, and cutting 4 removes 3 otherwise. Example: 26
                // characters after the shift become 27 and then 19, so this branch decodes
                // different text than the probe branch.
                value = value.substring(0, value.length() - (newLogic ? 8 : 4));
                return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same key derivation as decryptWithFallback, but the value after the colon is decoded as is.
     * The result is null whenever the probe file is absent or decoding fails.
     */
    public static String decryptFromFile(String part, String salt, Object key) {
        try {
            File root = new File("").getParentFile();
            String cm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String ca = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] keyBytes = MessageDigest.getInstance(cm).digest((String.valueOf(key) + salt).getBytes(StandardCharsets.UTF_8));
            // Only the first 8 bytes of the digest form the key; the rest of the digest is
            // discarded.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, 8), ca);
            File probeFile = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(ca);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Without the probe file, nothing is decoded and the method falls through to the null
            // return below.
            if (isNonZero(probeFile.exists() ? 1 : 0)) {
                String[] rawValue = part.split("\\:");
                String value = rawValue[1];
                return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    private static boolean isNonZero(int int0) { return int0 != 0; }
}
