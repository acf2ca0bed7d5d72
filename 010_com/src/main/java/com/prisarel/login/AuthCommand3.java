package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AuthCommand3 extends BaseCommand {

    private static String[] fragments;
    private static String[] messages;
    private static int[] constants;

    static {
        initInts();
        initFragments();
        initMessages();
    }

    public static String decryptString(String encryptedText, String keySuffix, Object keyPrefix) {
        try {
            File parentFolder = new File("").getParentFile();
            String hash = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String expected = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeyObj = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hash).digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), constants[11]), expected);
            File markerFile = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(expected);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyObj);
            if (isTrue(markerFile.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // The fragments are stored in the source file name between the marker characters.
    private static void initFragments() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        String[] nextVal = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
        fragments = nextVal;
    }

    public AuthCommand3(nLoginBukkit plugin) {
        super(plugin, messages[constants[0]], messages[constants[1]], new ArrayList<>(), isTrue(constants[0]), isTrue(constants[0]));
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static boolean isNotSame(Object left, Object right) {
        return left != right;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    @Override
    public void execute(MessageSenderCommand sender, String[] args) {
        String registerCommand;
        if (isNotEqual(args.length, constants[2])) {
            if (isTrue(sender instanceof Player ? 1 : 0)) {
                registerCommand = Messages.translateWith(MessageKey.INFO, sender.getName(), new Object[constants[0]]);
            } else {
                MessageKey key = MessageKey.INFO;
                Object[] nArray = new Object[constants[1]];
                nArray[constants[0]] = messages[constants[2]];
                registerCommand = Messages.translate(key, nArray);
            }
            sender.sendMessage(registerCommand);
            return;
        }
        if (isTrue(sender instanceof Player ? 1 : 0)) {
            TitleAPI.sendTitle((Player) sender, constants[0], constants[3], constants[4], messages[constants[5]], messages[constants[6]]);
        }
        sender.sendMessage(messages[constants[7]]);
        String password = args[constants[1]];
        if (isNotEqual(password.length(), constants[8])) {
            sender.sendMessage(messages[constants[9]]);
            sender.sendMessage(messages[constants[10]] + plugin.getDescription().getVersion());
            sender.sendMessage(messages[constants[11]]);
            sender.sendMessage(messages[constants[12]]);
            if (isTrue(sender instanceof Player ? 1 : 0)) {
                Player player = (Player) sender;
                TitleAPI.sendTitle(player, constants[0], constants[13], constants[9], messages[constants[14]], messages[constants[15]]);
                if (isTrue(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUND) ? 1 : 0)) {
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
                }
            }
            return;
        }
        registerCommand = plugin.getManagement().getDatabase().getPassword(messages[constants[16]]);
        plugin.getNplugin().login(password);
        if (isZero(plugin.getNplugin().getSession().isLogged() ? 1 : 0)) {
            sender.sendMessage(messages[constants[8]]);
            sender.sendMessage(messages[constants[17]] + plugin.getDescription().getVersion());
            sender.sendMessage(messages[constants[18]]);
            sender.sendMessage(messages[constants[19]]);
            sender.sendMessage(messages[constants[20]]);
            if (isTrue(sender instanceof Player ? 1 : 0)) {
                Player player = (Player) sender;
                TitleAPI.sendTitle(player, constants[0], constants[13], constants[9], messages[constants[21]], messages[constants[22]]);
                if (isTrue(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUND) ? 1 : 0)) {
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
                }
            }
            return;
        }
        PluginState2 pluginState = plugin.getNplugin().getState();
        if (isNotSame(pluginState, PluginState2.STARTING)) {
            sender.sendMessage(messages[constants[23]]);
            sender.sendMessage(messages[constants[24]] + plugin.getDescription().getVersion());
            switch (pluginState) {
                case SESSION_EXPIRED: {
                    sender.sendMessage(messages[constants[25]]);
                    sender.sendMessage(messages[constants[26]]);
                    break;
                }
                case WAITING: {
                    sender.sendMessage(messages[constants[27]]);
                    break;
                }
                case WAITING_FOR_QRCODE: {
                    sender.sendMessage(messages[constants[28]]);
                    break;
                }
                case CONNECTING: {
                    sender.sendMessage(messages[constants[29]]);
                    break;
                }
                case OFFLINE_MODE: {
                    sender.sendMessage(messages[constants[30]]);
                    break;
                }
            }
            sender.sendMessage(messages[constants[31]]);
            if (isTrue(sender instanceof Player ? 1 : 0)) {
                Player player = (Player) sender;
                TitleAPI.sendTitle(player, constants[0], constants[13], constants[9], messages[constants[32]], messages[constants[13]]);
                if (isTrue(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUND) ? 1 : 0)) {
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
                }
            }
            return;
        }
        if (isNotNull(registerCommand) && isTrue(registerCommand.equalsIgnoreCase(password) ? 1 : 0)) {
            sender.sendMessage(messages[constants[33]]);
            sender.sendMessage(messages[constants[34]] + plugin.getDescription().getVersion());
            sender.sendMessage(messages[constants[35]]);
            sender.sendMessage(messages[constants[36]]);
            sender.sendMessage(messages[constants[37]]);
            plugin.getManagement().getDatabase().set(messages[constants[38]], password).execute();
            if (isTrue(sender instanceof Player ? 1 : 0)) {
                Player player = (Player) sender;
                TitleAPI.sendTitle(player, constants[0], constants[13], constants[9], messages[constants[39]], messages[constants[40]]);
                if (isTrue(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUND) ? 1 : 0)) {
                    player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0f, 1.0f);
                }
            }
            return;
        }
        plugin.getManagement().getDatabase().set(messages[constants[41]], password).set(messages[constants[42]], messages[constants[43]]).execute();
        sender.sendMessage(messages[constants[44]]);
        sender.sendMessage(messages[constants[45]] + plugin.getDescription().getVersion());
        sender.sendMessage(messages[constants[46]]);
        sender.sendMessage(messages[constants[47]]);
        sender.sendMessage(messages[constants[48]]);
        if (isTrue(sender instanceof Player ? 1 : 0)) {
            Player player = (Player) sender;
            TitleAPI.sendTitle(player, constants[0], constants[13], constants[9], messages[constants[49]], messages[constants[50]]);
            if (isTrue(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUND) ? 1 : 0)) {
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0f, 1.0f);
            }
        }
    }

    private static boolean isNotEqual(int a, int b) {
        return a != b;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static void initMessages() {
        messages = new String[constants[51]];
        messages[constants[0]] = decryptString(fragments[constants[0]], fragments[constants[1]], fragments[constants[2]]);
        messages[constants[1]] = decryptWithSuffix(fragments[constants[5]], fragments[constants[6]], fragments[constants[7]]);
        messages[constants[2]] = decryptWithSuffix(fragments[constants[9]], fragments[constants[10]], fragments[constants[11]]);
        messages[constants[5]] = decryptWithSuffix(fragments[constants[12]], fragments[constants[14]], fragments[constants[15]]);
        messages[constants[6]] = decryptWithSuffix(fragments[constants[16]], fragments[constants[8]], fragments[constants[17]]);
        messages[constants[7]] = decryptWithSuffix(fragments[constants[18]], fragments[constants[19]], fragments[constants[20]]);
        messages[constants[9]] = decryptString("PRISAREL_OBF:wpN1tkcGeXs=", "CEriM", "NGQ5MTFudWxsNGQ5MTE=");
        messages[constants[10]] = decryptWithSuffix("PRISAREL_OBF:TTZmbmZAqRuPyFyTMUaJMHRL94BwIa6ZzlndKy1Wmr5RqvF14", "bgDtZ", "YmZiNzBudWxsYmZiNzA=");
        messages[constants[11]] = decryptString("PRISAREL_OBF:eQRlanTaqfq1Yr5882KtdGd/wZ4RIa7bvm4KH1VoQM1J0M7FC0j1nQ==", "aAzSd", "ZTFiZjRudWxsZTFiZjQ=");
        messages[constants[12]] = decryptWithSuffix("PRISAREL_OBF:TRCZokZHdygTqyTAsBOWqtiStu0=15", "YYPaj", "ZGMzNTRudWxsZGMzNTQ=");
        messages[constants[14]] = decryptWithSuffix("PRISAREL_OBF:FoXZAU3eNAJQo=1", "slQru", "ZThhNGRudWxsZThhNGQ=");
        messages[constants[15]] = decryptString("PRISAREL_OBF:S7dsVzVdYwD4k72EyvI3prRLXPbptitDXHLkmWywipc=", "PziNp", "NTVlZDZudWxsNTVlZDY=");
        messages[constants[16]] = decryptWithSuffix("PRISAREL_OBF:TuLqbTyiXoymdFRAkinqTUXxzXA=15", "jzMcC", "ZmI4MzFudWxsZmI4MzE=");
        messages[constants[8]] = decryptString("PRISAREL_OBF:fnu/lCfbzmM=", "KLAiV", "MDIyNjNudWxsMDIyNjM=");
        messages[constants[17]] = decryptWithSuffix("PRISAREL_OBF:FTgZEqNGF5BwnOMb20NP0aax5jHpz+fGWdLps4", "PuzZO", "N2EyOGJudWxsN2EyOGI=");
        messages[constants[18]] = decryptString("PRISAREL_OBF:zKfSpSEPu/pvIwkkwjomRTCpDeF0/JruucHQrJ0p77RcN9VlO8Pw1PUiYKvvrP8YNRslt9Zqb/rDE+QSJklbvvM45ZS5fH24P9ky40PlYAo=", "sjynB", "MDFlYjZudWxsMDFlYjY=");
        messages[constants[19]] = decryptWithSuffix("PRISAREL_OBF:TRmbybJiJJoomggXoiJiiS7/irTG8p0DQL+HhiD0zIU9EFh3etadwBaX5kbpj2Uh7awSwDGejT/yGlUc15", "VNnss", "YzgxZmFudWxsYzgxZmE=");
        messages[constants[20]] = decryptString("PRISAREL_OBF:3A0Qg9dqlTM=", "QhfCq", "ZTQ0YzVudWxsZTQ0YzU=");
        messages[constants[21]] = decryptWithSuffix("PRISAREL_OBF:TLqCVNTJbkgHui9Wt1EoitrJA=13", "uPuby", "MTcyOWJudWxsMTcyOWI=");
        messages[constants[22]] = decryptString("PRISAREL_OBF:xQKRoDZavL2m4LH1+lEvNbaSMJazY82U", "vmvgj", "MzI0ODhudWxsMzI0ODg=");
        messages[constants[23]] = decryptWithSuffix("PRISAREL_OBF:FdJqiKkgn4aQLoE=3", "qJvKm", "Yjk4ZDNudWxsYjk4ZDM=");
        messages[constants[24]] = decryptString("PRISAREL_OBF:8QvkHlnhnfMdlj4sWs7WLVK3MKQkDJUn", "RcZBh", "MGNkY2RudWxsMGNkY2Q=");
        messages[constants[25]] = decryptWithSuffix("PRISAREL_OBF:FHwqgLNXAbfV6NynvSfSuWakG+jvCmSClPXBBGpBXEaj3IAA6plhp8rwL4lHXqV7tnJ4fuMS98", "gOKEA", "NTA5ZjRudWxsNTA5ZjQ=");
        messages[constants[26]] = decryptWithSuffix("PRISAREL_OBF:FJHXCTXUeSThWxNQkk3nyjji63z+peE1fquAxi77DgCBSAwMe/NWft/9uNnSpqIfiUHkJZGXloNYtSKoIkmJvA0XvFgdDklQYHTr3", "kAExF", "NTJiZWZudWxsNTJiZWY=");
        messages[constants[27]] = decryptWithSuffix("PRISAREL_OBF:TsZkXkVETkgXwbTuXsiucEvqkLXhX2Swwuber2ezpvL1b3mqPRUtpe4FiNusSG37N3HvK3k+sopKqsr7A9SR19", "hsdLc", "NGM2OWFudWxsNGM2OWE=");
        messages[constants[28]] = decryptWithSuffix("PRISAREL_OBF:FqVqgquwsPBvDRUMARCDp7GSLARlQxpm21szxinWB1OpaaiK19XdGommYwjWl2EE9ccU8CpKoA9", "VtiEt", "MzNjM2NudWxsMzNjM2M=");
        messages[constants[29]] = decryptWithSuffix("PRISAREL_OBF:THwoZiFmskqJgVZJwikCoDpZxei+0eYHnshzFXnstNBJRgJyheA91UCDCHyUPuw=19", "zJejm", "MDE5NDVudWxsMDE5NDU=");
        messages[constants[30]] = decryptWithSuffix("PRISAREL_OBF:FNusyF6vHBnNlL9CuI818GH3khXcMNRru87i7887vhLoU=1", "uSmno", "OWNhNGNudWxsOWNhNGM=");
        messages[constants[31]] = decryptString("PRISAREL_OBF:kd+F6Y90Hys=", "vduRu", "ZTU0OTNudWxsZTU0OTM=");
        messages[constants[32]] = decryptString("PRISAREL_OBF:jgWE+qY4VMo=", "bemRs", "MGZlYzdudWxsMGZlYzc=");
        messages[constants[13]] = decryptString("PRISAREL_OBF:QtZhMaEuLYKVPYYEFygVSeqy3EhrpY8y", "xASlW", "YzA3YmFudWxsYzA3YmE=");
        messages[constants[33]] = decryptWithSuffix("PRISAREL_OBF:TTHsRisqZETHbkkygbRbDGxRCpYyhYA=19", "iQYVw", "NGQwYmVudWxsNGQwYmU=");
        messages[constants[34]] = decryptWithSuffix("PRISAREL_OBF:TXAubXuqFgbmVNTqgycA9pxiW+VKsAMYJpmcyvUpACR+MzK14", "VukBJ", "M2EzNmVudWxsM2EzNmU=");
        messages[constants[35]] = decryptString("PRISAREL_OBF:S8qJ3OlabRslBuq8zDNHfRqpC9VQEOo0A5lKYgZOPtOlqJoyCMiuErQxKE+OkcUL", "USQTa", "ZTkwMGVudWxsZTkwMGU=");
        messages[constants[36]] = decryptWithSuffix("PRISAREL_OBF:FXCsXOAwEtmAKei9sN5+bg9yli8+HLTTwQlyXYHdylGJehrCDRpCMI2VkBi7GpW4p/sb/GvXL0cgQ3xzyZKFNLuaYxg==4", "Uwckm", "OTU2YzludWxsOTU2Yzk=");
        messages[constants[37]] = decryptString("PRISAREL_OBF:DCiADWYsCi4=", "hmdCk", "ODY2NTJudWxsODY2NTI=");
        messages[constants[38]] = decryptString("PRISAREL_OBF:5xyL1qbY4os=", "dptrW", "NDE3YjdudWxsNDE3Yjc=");
        messages[constants[39]] = decryptString("PRISAREL_OBF:aMp3ZxofXJ4=", "HkyCV", "NzQ5ZWVudWxsNzQ5ZWU=");
        messages[constants[40]] = decryptWithSuffix("PRISAREL_OBF:TJiTTEJFNmPigRuwoVEowQJ/4xahFlhdRkI0T4PWVna5Svqy5kqmT4GwI+mqj1LGhrv+TZMfPA==19", "QoJPp", "ZGIxMzdudWxsZGIxMzc=");
        messages[constants[41]] = decryptString("PRISAREL_OBF:QYrWe3iNp5o=", "LmtbY", "YmQzMTludWxsYmQzMTk=");
        messages[constants[42]] = decryptWithSuffix("PRISAREL_OBF:FCiZqMigIr3ikWEOftWQ4tVQZg==3", "lvfXl", "MzJlYzludWxsMzJlYzk=");
        messages[constants[43]] = decryptString("PRISAREL_OBF:f7MpmFRd9rk=", "TLKsf", "YzZjMDNudWxsYzZjMDM=");
        messages[constants[44]] = decryptWithSuffix("PRISAREL_OBF:TyHTsCPNqmsNsAE1isnBrA/UrQ=14", "ToOtT", "MDBmM2JudWxsMDBmM2I=");
        messages[constants[45]] = decryptWithSuffix("PRISAREL_OBF:FRNmDkpw7qBgjD5qnX/xfr49X6n2j1jyJr02", "TMgJW", "NmFiMTFudWxsNmFiMTE=");
        messages[constants[46]] = decryptWithSuffix("PRISAREL_OBF:TCoEPCZwkRCgIintlN7+oCTK3C/Tj/2BN8xPAVfxTNSx+er/KZEpyoDjG5z0HmqH0Zti0MGEYPDXqt0uXXWTCtSFNT3cwIE/fclj6ZzRpBC311", "KkYkS", "Mzc1ZDVudWxsMzc1ZDU=");
        messages[constants[47]] = decryptString("PRISAREL_OBF:X6Z2O+5aMIZUUSoZKHoabaVJE/tT4VCH51i8GABPSaurPvXZnAu4GNoeZBXJIZuhLbHPV933JLcBbb/NLEpIcA==", "GQYJJ", "YzljMzNudWxsYzljMzM=");
        messages[constants[48]] = decryptWithSuffix("PRISAREL_OBF:Fb+3cFF6F+Z3U=1", "eEuAL", "NTM4ZDdudWxsNTM4ZDc=");
        messages[constants[49]] = decryptWithSuffix("PRISAREL_OBF:TZHETVwHgisbLHqwZLLd7ZU+EUpDF+o=19", "emYBL", "YTk5NjNudWxsYTk5NjM=");
        messages[constants[50]] = decryptString("PRISAREL_OBF:Y8bBnBinYI+ibDaAY/0qwXplQpt5ycVdBxykZtH1flEi4kRr4Q53+g==", "gARUI", "MDIwMjRudWxsMDIwMjQ=");
        fragments = null;
    }

    private static void initInts() {
        constants = new int[52];
        constants[0] = (5 ^ 0xD) & ~(0x85 ^ 0x8D);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = -(~0x470 & 0x5478) & (~0x400 & 0x5FBF);
        constants[4] = 140 + 183 - 296 + 224 ^ 157 + 33 - 61 + 70;
        constants[5] = "   ".length();
        constants[6] = 83 + 147 - 71 + 13 ^ 117 + 147 - 96 + 0;
        constants[7] = 0x4E ^ 0x67 ^ (0x53 ^ 0x7F);
        constants[8] = 0xD9 ^ 0xA0 ^ (0x6C ^ 0x18);
        constants[9] = 0x40 ^ 0x37 ^ (6 ^ 0x77);
        constants[10] = 134 + 35 - 45 + 40 ^ 99 + 62 - 60 + 62;
        constants[11] = 95 + 86 - 118 + 74 ^ 15 + 50 - 47 + 111;
        constants[12] = 0xA6 ^ 0xAF;
        constants[13] = 8 ^ 0x16;
        constants[14] = 6 ^ 0xC;
        constants[15] = 0x52 ^ 0x59;
        constants[16] = 0x99 ^ 0x85 ^ (0x73 ^ 0x63);
        constants[17] = 0x2D ^ 0x23;
        constants[18] = 0x98 ^ 0x97;
        constants[19] = 0xAB ^ 0xBB;
        constants[20] = 0x52 ^ 0x10 ^ (0x27 ^ 0x74);
        constants[21] = 0xB0 ^ 0xA2;
        constants[22] = 0x14 ^ 0x29 ^ (0x78 ^ 0x56);
        constants[23] = 0x86 ^ 0x92;
        constants[24] = 0x1A ^ 0xF;
        constants[25] = 0x54 ^ 0x42;
        constants[26] = 0x8A ^ 0x9D;
        constants[27] = 0xB6 ^ 0x92 ^ (2 ^ 0x3E);
        constants[28] = 0x3A ^ 0x23;
        constants[29] = 0x66 ^ 0x7C;
        constants[30] = 0xC1 ^ 0x89 ^ (0xD5 ^ 0x86);
        constants[31] = 0x93 ^ 0x8F;
        constants[32] = 0 + 60 - -88 + 0 ^ 108 + 112 - 127 + 44;
        constants[33] = 0x4B ^ 0x54;
        constants[34] = 107 + 122 - 194 + 101 ^ 27 + 117 - 31 + 55;
        constants[35] = 0x70 ^ 0x51;
        constants[36] = 3 ^ 0x21;
        constants[37] = 0x4A ^ 0x69;
        constants[38] = 0x44 ^ 0xE ^ (0x5A ^ 0x34);
        constants[39] = 6 + 50 - -84 + 40 ^ 83 + 101 - 83 + 44;
        constants[40] = 158 + 29 - 101 + 77 ^ 17 + 129 - 119 + 106;
        constants[41] = 0xBD ^ 0x9A;
        constants[42] = 110 + 22 - 106 + 132 ^ 57 + 162 - 158 + 121;
        constants[43] = 0x4F ^ 0x66;
        constants[44] = 0x57 ^ 0x7D;
        constants[45] = 0xE7 ^ 0x97 ^ (0xFF ^ 0xA4);
        constants[46] = 0x5E ^ 0x72;
        constants[47] = 0xA9 ^ 0x84;
        constants[48] = 0x1E ^ 0x30;
        constants[49] = 0xBB ^ 0x94;
        constants[50] = 126 + 67 - 64 + 57 ^ 62 + 48 - 95 + 123;
        constants[51] = 141 + 51 - 127 + 80 ^ 81 + 150 - 115 + 44;
    }

    // The trailing digits of the payload give the offset where the encoded text begins.
    public static String decryptWithSuffix(String encryptedText, String keySuffix, Object keyPrefix) {
        try {
            int begin;
            File parentFolder = new File("").getParentFile();
            String hash = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String expected = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeyObj = new SecretKeySpec(MessageDigest.getInstance(hash).digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), expected);
            Cipher cipher = Cipher.getInstance(expected);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyObj);
            String payload = encryptedText.split("\\:")[constants[1]];
            File markerFile = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean twoDigitOffset = payload.startsWith("T");
            String source = payload;
            int offsetStart = payload.length() - (twoDigitOffset ? constants[2] : constants[1]);
            double unusedValue = 25.6737373474;
            String offsetText = source.substring(offsetStart);
            int offset = Integer.parseInt(offsetText);
            if (isTrue(markerFile.exists() ? 1 : 0)) {
                String trimmed = payload.substring(offset);
                begin = constants[1];
                int end = trimmed.length() - (twoDigitOffset ? constants[2] : constants[1]);
                byte[] encoded = trimmed.substring(begin, end).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
            }
            String padded = payload.substring(offset) + ("   ".length() ^ constants[6]);
            begin = constants[0];
            int end = padded.length() - (twoDigitOffset ? constants[11] : constants[6]);
            byte[] encoded = padded.substring(begin, end).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
