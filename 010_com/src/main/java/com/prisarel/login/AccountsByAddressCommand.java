package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AccountsByAddressCommand extends AbstractMessenger<nLogin> {
    private static String[] texts;
    private static int[] constants;
    private static String[] parts;

    static {
        // Order matters: the other two initializers index through constants, and initTexts reads
        // parts, so constants must be filled first and parts before texts.
        AccountsByAddressCommand.initConstants();
        AccountsByAddressCommand.initParts();
        AccountsByAddressCommand.initTexts();
    }

    /**
     * Fills texts[0] to texts[35] (the array length is constants[36], which is 36). An entry is
     * null whenever its decryption throws or the checked file is absent.
     */
    private static void initTexts() {
        AccountsByAddressCommand.texts = new String[AccountsByAddressCommand.constants[36]];
        // The first seven entries take their ciphertext, key and check value from parts; indices 0
        // to 19 are read, so the packed file name must split into at least 20 pieces.
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[1]] = decryptPluginData(AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[1]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[0]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[2]]);
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[0]] = decryptPluginData(AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[3]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[4]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[5]]);
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[2]] = decryptPayload(AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[6]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[7]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[8]]);
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[3]] = decryptPayload(AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[9]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[10]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[11]]);
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[4]] = decryptPluginData(AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[12]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[13]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[14]]);
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[5]] = decryptPayload(AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[15]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[16]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[17]]);
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[6]] = decryptPayload(AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[18]], AccountsByAddressCommand.parts[AccountsByAddressCommand.constants[19]], "Y2I2OWRudWxsY2I2OWQ=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[7]] = decryptPluginData("PRISAREL_OBF:Js+8Y9P9T3E=", "bRjZY", "OGUxM2FudWxsOGUxM2E=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[8]] = decryptPluginData("PRISAREL_OBF:CsYLHmSir38=", "qFmxy", "YTBjOTJudWxsYTBjOTI=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[9]] = decryptPluginData("PRISAREL_OBF:3rOA3mBRM2E=", "WppFV", "ZGY5Y2ZudWxsZGY5Y2Y=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[10]] = decryptPayload("PRISAREL_OBF:FkqiFyJbqIm+V2DbSZGs=8", "OyVAF", "ODFlNDJudWxsODFlNDI=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[11]] = decryptPluginData("PRISAREL_OBF:XmgTMGXn3xPp6TMsqbfGTu7g4vWEAA5cj4eULMESPyhN3JoKhr3hKkNXqJr74bPqaTV72/fDX8g=", "QHdLi", "ZmNkMWVudWxsZmNkMWU=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[12]] = decryptPayload("PRISAREL_OBF:FkEiVJtBz5N9HSZuYUCqmzGEuqJgWgsn/nDr1Q1auf/+5nE=3", "cQVMp", "MThiYmJudWxsMThiYmI=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[13]] = decryptPluginData("PRISAREL_OBF:PLgZAAuRMpA4dHohBvk3ug==", "pAxRG", "YjU1YjJudWxsYjU1YjI=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[14]] = decryptPayload("PRISAREL_OBF:TdXHXFgXPgqLpkmSyMIoEek=11", "oAjWY", "NTUyOWJudWxsNTUyOWI=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[15]] = decryptPluginData("PRISAREL_OBF:ghVzawIo2J0=", "aZSMe", "YmYzYzNudWxsYmYzYzM=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[16]] = decryptPayload("PRISAREL_OBF:FTqjlVbdoSec1P/mmr8dPmVYg==2", "zNbZv", "MDdiMTBudWxsMDdiMTA=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[17]] = decryptPayload("PRISAREL_OBF:FLUqbtwwrpVhTURBOFm8rdoQ==1", "jgtOm", "Y2VmOWFudWxsY2VmOWE=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[18]] = decryptPayload("PRISAREL_OBF:FAogoZmRqTy8Gog2OkJ4=8", "Hwroo", "OWQ5ZmNudWxsOWQ5ZmM=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[19]] = decryptPluginData("PRISAREL_OBF:jwylD8wWhDoyI9+1GId1yg==", "pHlhS", "YzAwOWFudWxsYzAwOWE=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[20]] = decryptPluginData("PRISAREL_OBF:VXPtPM6Jylc=", "BOutE", "MDczZjNudWxsMDczZjM=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[21]] = decryptPluginData("PRISAREL_OBF:Ii5/2E8ae2c=", "QLqkf", "MzM2YmFudWxsMzM2YmE=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[22]] = decryptPluginData("PRISAREL_OBF:Lki/d4CF+59Zkl8X4zY6JPTkVjGDUa5kwodfowWv32LhqDGr2zsz+hnno55G5uOaoa6S1E/0jhI=", "BoWiN", "ZmYxNTVudWxsZmYxNTU=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[23]] = decryptPayload("PRISAREL_OBF:FAATTbysJ5RCh8nYMKE+odsyAljqJzTE8y3eSINPcCTYIy6p7R08=8", "cRUeT", "MmJjN2VudWxsMmJjN2U=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[24]] = decryptPayload("PRISAREL_OBF:FJwdnfRe/s19hNr/32Uk8IRahQ==3", "WZqrH", "NTM1ZjJudWxsNTM1ZjI=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[25]] = decryptPayload("PRISAREL_OBF:TuTLFsdgmibJLAwdcbPOWLUUNDLzZGXUonWcMmvHYUofpvTVp64pHDbEFhYnOyBnSD9eg==14", "PFUEZ", "ZGZiNjBudWxsZGZiNjA=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[26]] = decryptPayload("PRISAREL_OBF:TdTmobyPCsiAuCYaI0E2jA8=11", "elqBa", "MjY0NzludWxsMjY0Nzk=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[27]] = decryptPluginData("PRISAREL_OBF:+Wvl34dLcNU=", "PiPKX", "YmRkMDBudWxsYmRkMDA=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[28]] = decryptPluginData("PRISAREL_OBF:xvheI3j5mjk=", "OFZbf", "ZDBmMjNudWxsZDBmMjM=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[29]] = decryptPayload("PRISAREL_OBF:TZHCikqdbANHRwgPJgXRd8cDxupu37g=19", "aBRnv", "MTkyMGFudWxsMTkyMGE=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[30]] = decryptPayload("PRISAREL_OBF:TVHsXRHRmbmFAbdnkXetX8jyok4tjRoyxigivCB4yj8PJetGhMgLDee4+mKut8Sb06Rvg8zER09fL1Ypt/rWPVIv8=13", "wkdEv", "M2FjZmVudWxsM2FjZmU=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[31]] = decryptPluginData("PRISAREL_OBF:820XiknhJmhVnb4fTfRUjVnMzSMTwLysDrAzXdJX8Wc=", "pQimX", "N2VlM2NudWxsN2VlM2M=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[32]] = decryptPluginData("PRISAREL_OBF:mmeYmD5kyNqfqI0ujtEnkQ==", "MpFNJ", "MzRmMWFudWxsMzRmMWE=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[33]] = decryptPayload("PRISAREL_OBF:Fimb9FcdMbuvSYh3RLPdj5QFZ7Iv/8MEC/7FiKTfsKXoB68D90OQQRYyrg==3", "hAjzH", "MzNiODBudWxsMzNiODA=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[34]] = decryptPluginData("PRISAREL_OBF:bdQAlmFVnok=", "yIHxJ", "OTE3NzdudWxsOTE3Nzc=");
        AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[35]] = decryptPayload("PRISAREL_OBF:FwXLFXw8uAhFS9TkrY=6", "mMEGg", "ZDU0NGFudWxsZDU0NGE=");
        // parts is released once all texts are built; any later read of it throws
        // NullPointerException.
        AccountsByAddressCommand.parts = null;
    }

    public AccountsByAddressCommand(String name) {
        super(name);
        this.setAsyncMode();
        "".length();
    }

    @Override
    protected void deliver(Nameable sender, String label, String[] args) {
        // Senders that are not an AuthPlayer get plain replies and never hear a sound. All other
        // senders continue below, where sender.getValue() is cast to Player and must be one.
        if (AccountsByAddressCommand.isZero(sender instanceof AuthPlayer ? 1 : 0)) {
            if (AccountsByAddressCommand.isZero(args.length)) {
                MessageKey key = MessageKey.USAGE;
                // constants[0] is 1, so the usage message gets exactly one placeholder value.
                Object[] replacements = new Object[AccountsByAddressCommand.constants[0]];
                replacements[AccountsByAddressCommand.constants[1]] = String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[1]]).append(label.toLowerCase()).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[0]]));
                sender.add(MessageService.format(key, replacements));
                return;
            }
            // args[0] is looked up directly first, as an address. Only when no account has that address
            // does the code fall back to the registered account of that name and look up its address.
            // Arguments after the first are ignored.
            String address = args[AccountsByAddressCommand.constants[1]];
            List<String> registry = AccountRegistry.namesByAddress(address);
            if (AccountsByAddressCommand.isNonZero(registry != null && !registry.isEmpty() ? 1 : 0)) {
                String names = String.join(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[2]], registry);
                // A joined list equal to texts[3], ignoring case, is answered with texts[4]
                // instead of the list.
                if (AccountsByAddressCommand.isNonZero(names.equalsIgnoreCase(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[3]]) ? 1 : 0)) {
                    sender.add(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[4]]);
                    return;
                }
                sender.add(String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[5]]).append(address).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[6]])));
                sender.add(String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[7]]).append(names).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[8]])));
                return;
            }
            AccountRecord AccountEntry = AccountManager.getSession(args[AccountsByAddressCommand.constants[1]]).getAccount();
            if (AccountsByAddressCommand.isZero(AccountEntry != null && AccountEntry.isRegistered() ? 1 : 0)) {
                // constants[1] is 0, so this passes an empty replacement array.
                sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[AccountsByAddressCommand.constants[1]]));
                return;
            }
            List<String> accountRegistry = AccountRegistry.namesByAddress(AccountEntry.getAddress());
            String names = String.join(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[9]], accountRegistry != null ? accountRegistry : List.of());
            if (AccountsByAddressCommand.isNonZero(names.equalsIgnoreCase(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[10]]) ? 1 : 0)) {
                sender.add(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[11]]);
                return;
            }
            sender.add(String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[12]]).append(AccountEntry.getAddress()).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[13]])));
            sender.add(String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[14]]).append(names).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[15]])));
            return;
        }
        Player player = (Player)sender.getValue();
        // Players who fail this check get no reply at all.
        if (AccountsByAddressCommand.isZero(AccountManager.isAuthed(player) ? 1 : 0)) {
            return;
        }
        // A player holding neither of the two permissions is turned away with NO_PERMISSION.
        if (AccountsByAddressCommand.isZero(sender.exists(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[16]]) ? 1 : 0) && AccountsByAddressCommand.isZero(sender.exists(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[17]]) ? 1 : 0)) {
            MessageService.send(player, MessageKey.NO_PERMISSION, new Object[AccountsByAddressCommand.constants[1]]);
            if (AccountsByAddressCommand.isNonZero(ConfigSetting.SOUNDS.isEnabled() ? 1 : 0)) {
                // The sound plays at volume 15 and pitch 1, and only when PLAY_SOUND is enabled in
                // the configuration.
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
            }
            return;
        }
        if (AccountsByAddressCommand.isZero(args.length)) {
            MessageKey key = MessageKey.USAGE;
            Object[] replacements = new Object[AccountsByAddressCommand.constants[0]];
            replacements[AccountsByAddressCommand.constants[1]] = String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[18]]).append(label.toLowerCase()).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[19]]));
            MessageService.send(player, key, replacements);
            return;
        }
        String address = args[AccountsByAddressCommand.constants[1]];
        List<String> registry = AccountRegistry.namesByAddress(address);
        if (AccountsByAddressCommand.isNonZero(registry != null && !registry.isEmpty() ? 1 : 0)) {
            String names = String.join(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[20]], registry);
            if (AccountsByAddressCommand.isNonZero(names.equalsIgnoreCase(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[21]]) ? 1 : 0)) {
                // sender wraps the same player, so this reply reaches the player like the ones
                // sent through player directly.
                sender.add(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[22]]);
                if (AccountsByAddressCommand.isNonZero(ConfigSetting.SOUNDS.isEnabled() ? 1 : 0)) {
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
                }
                return;
            }
            // The clickable line's action text is texts[25] followed by the matched player name.
            SessionFactory.of(player).sendCommand(String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[23]]).append(address).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[24]])), String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[25]]).append(address)));
            player.sendMessage(String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[26]]).append(names).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[27]])));
            return;
        }
        AccountRecord AccountEntry = AccountManager.getSession(args[AccountsByAddressCommand.constants[1]]).getAccount();
        // Unlike the branch above, an unregistered name here also plays the sound.
        if (AccountsByAddressCommand.isZero(AccountEntry != null && AccountEntry.isRegistered() ? 1 : 0)) {
            MessageService.send(player, MessageKey.NOT_REGISTERED, new Object[AccountsByAddressCommand.constants[1]]);
            if (AccountsByAddressCommand.isNonZero(ConfigSetting.SOUNDS.isEnabled() ? 1 : 0)) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
            }
            return;
        }
        List<String> accountRegistry = AccountRegistry.namesByAddress(AccountEntry.getAddress());
        String names = String.join(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[28]], accountRegistry != null ? accountRegistry : List.of());
        if (AccountsByAddressCommand.isNonZero(names.equalsIgnoreCase(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[29]]) ? 1 : 0)) {
            sender.add(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[30]]);
            if (AccountsByAddressCommand.isNonZero(ConfigSetting.SOUNDS.isEnabled() ? 1 : 0)) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
            }
            return;
        }
        // Same reply shape as the direct-match branch, but built from the account's stored address
        // rather than the typed argument.
        SessionFactory.of(player).sendCommand(String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[31]]).append(AccountEntry.getAddress()).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[32]])), String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[33]]).append(AccountEntry.getAddress())));
        player.sendMessage(String.valueOf(new StringBuilder().append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[34]]).append(names).append(AccountsByAddressCommand.texts[AccountsByAddressCommand.constants[35]])));
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    // The encrypted string parts are packed into the source file name, between '\u00e4' and '\u00fc', separated by '\u00f6'.
    private static void initParts() {
        // Frame 0 of a fresh stack trace is this method, so the file name read here is the one
        // recorded for this class. If the class carries no source file name, getFileName returns
        // null and class loading fails.
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[AccountsByAddressCommand.constants[1]];
        String fileName = stackTraceElement.getFileName();
        String packed = fileName.substring(fileName.indexOf("\u00e4") + AccountsByAddressCommand.constants[0], fileName.lastIndexOf("\u00fc"));
        AccountsByAddressCommand.parts = packed.split("\u00f6");
    }

    // Index table; entries 0 and 1 are swapped, every other entry equals its index.
    static void initConstants() {
        // 37 slots are needed so that index 36 exists; it holds the length of texts.
        AccountsByAddressCommand.constants = new int[37];
        AccountsByAddressCommand.constants[0] = 1;
        AccountsByAddressCommand.constants[1] = 0;
        AccountsByAddressCommand.constants[2] = 2;
        AccountsByAddressCommand.constants[3] = 3;
        AccountsByAddressCommand.constants[4] = 4;
        AccountsByAddressCommand.constants[5] = 5;
        AccountsByAddressCommand.constants[6] = 6;
        AccountsByAddressCommand.constants[7] = 7;
        AccountsByAddressCommand.constants[8] = 8;
        AccountsByAddressCommand.constants[9] = 9;
        AccountsByAddressCommand.constants[10] = 10;
        AccountsByAddressCommand.constants[11] = 11;
        AccountsByAddressCommand.constants[12] = 12;
        AccountsByAddressCommand.constants[13] = 13;
        AccountsByAddressCommand.constants[14] = 14;
        AccountsByAddressCommand.constants[15] = 15;
        AccountsByAddressCommand.constants[16] = 16;
        AccountsByAddressCommand.constants[17] = 17;
        AccountsByAddressCommand.constants[18] = 18;
        AccountsByAddressCommand.constants[19] = 19;
        AccountsByAddressCommand.constants[20] = 20;
        AccountsByAddressCommand.constants[21] = 21;
        AccountsByAddressCommand.constants[22] = 22;
        AccountsByAddressCommand.constants[23] = 23;
        AccountsByAddressCommand.constants[24] = 24;
        AccountsByAddressCommand.constants[25] = 25;
        AccountsByAddressCommand.constants[26] = 26;
        AccountsByAddressCommand.constants[27] = 27;
        AccountsByAddressCommand.constants[28] = 28;
        AccountsByAddressCommand.constants[29] = 29;
        AccountsByAddressCommand.constants[30] = 30;
        AccountsByAddressCommand.constants[31] = 31;
        AccountsByAddressCommand.constants[32] = 32;
        AccountsByAddressCommand.constants[33] = 33;
        AccountsByAddressCommand.constants[34] = 34;
        AccountsByAddressCommand.constants[35] = 35;
        AccountsByAddressCommand.constants[36] = 36;
    }

    public static String decryptPluginData(String encryptedPayload, String key, Object keyCheck) {
        try {
            // An empty path has no parent, so parent is null and the file below resolves against
            // the working directory.
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of keyCheck followed by key, cut to its first 8 bytes
            // (constants[8]). A null keyCheck would contribute the text "null" through
            // StringBuilder.append.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyCheck).append(key)).getBytes(StandardCharsets.UTF_8)), constants[8]), cipherName);
            File checkedFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            // Decryption happens only while that file exists; otherwise the method falls through
            // and returns null.
            if (AccountsByAddressCommand.isNonZero(checkedFile.exists() ? 1 : 0)) {
                // Only the text after the first ':' is Base64-decoded and decrypted.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedPayload.split("\\:")[constants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        "".length();
        if (((59 + 101 - -8 + 5 ^ 115 + 115 - 137 + 98) & (0x79 ^ 0x39 ^ (0x63 ^ 0x31) ^ -" ".length())) < 0) {
            return null;
        }
        return null;
    }

    public static String decryptPayload(String encryptedPayload, String key, Object keyCheck) {
        try {
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Unlike decryptPluginData, the whole digest is used as the key, without truncation.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyCheck).append(key)).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            String payload = encryptedPayload.split("\\:")[constants[0]];
            File checkedFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // Payloads starting with "T" carry a two-digit offset suffix, others a one-digit one.
            int twoDigits = payload.startsWith("T") ? 1 : 0;
            String source = payload;
            int length = payload.length();
            int digitCount;
            if (AccountsByAddressCommand.isNonZero(twoDigits)) {
                digitCount = constants[2];
                "".length();
                if (((140 + 14 - 150 + 157 ^ 84 + 44 - 123 + 163) & (0x12 ^ 0x1f ^ (0x26 ^ 0x22) ^ -" ".length()))
                        != ((0x3e ^ 0x48 ^ (0x11 ^ 0x34)) & (0x10 ^ 0x7f ^ (0x3f ^ 3) ^ -" ".length()))) {
                    return null;
                }
            } else {
                digitCount = constants[0];
            }
            String offsetText = source.substring(length - digitCount);
            // This parse runs before the file check, so a non-numeric suffix makes every call
            // return null.
            int offset = Integer.parseInt(offsetText);
            double unusedValue = 25.6737373474;
            if (AccountsByAddressCommand.isNonZero(checkedFile.exists() ? 1 : 0)) {
                payload = payload.substring(offset);
                String trimmed = payload;
                int begin = constants[0];
                int trimmedLength = payload.length();
                int suffixLength;
                if (AccountsByAddressCommand.isNonZero(twoDigits)) {
                    suffixLength = constants[2];
                    "".length();
                    if ("  ".length() <= " ".length()) {
                        return null;
                    }
                } else {
                    suffixLength = constants[0];
                }
                // The first offset characters have already been dropped. This removes one more
                // leading character and the trailing offset digits. Example: a one-digit payload
                // of 30 characters with offset 8 leaves 22 characters, and substring(1, 21) keeps
                // 20 of them for decoding.
                byte[] byArray = trimmed.substring(begin, trimmedLength - suffixLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(byArray)), StandardCharsets.UTF_8);
            }
            String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf("   ".length() ^ constants[4])));
            int begin = constants[1];
            int paddedLength = padded.length();
            int suffixLength;
            if (AccountsByAddressCommand.isZero(twoDigits)) {
                suffixLength = constants[4];
                "".length();
                if ("  ".length() != "  ".length()) {
                    return null;
                }
            } else {
                suffixLength = constants[8];
            }
            byte[] byArray = padded.substring(begin, paddedLength - suffixLength).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(byArray)), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // Any failure, such as bad Base64, wrong padding, a string too short to cut or a
            // missing algorithm, is logged and yields null rather than propagating.
            exception.printStackTrace();
            return null;
        }
    }
}
