/*
 * Handles a command that reports the names an AccountRegistry holds for a player argument,
 * replying in plain text to non-player senders and with a clickable line plus a name list to
 * verified in-game players. At class load the static block fills an index table, cuts ciphertext
 * pieces out of this class's recorded source file name, and decrypts every message fragment and
 * permission name into the texts array that execute reads from. Lookup first builds a registry
 * from the raw argument, and otherwise finds the registered account and rebuilds the registry from
 * its stored name. Failure replies for players can add a bass note when the sound option is
 * enabled.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginCommand extends AbstractCommand<nLoginBukkit> {
    /**
     * Decrypted strings, written once by initTexts and only read afterwards; a slot stays null if
     * its decryption failed or returned null.
     */
    private static String[] texts;
    /**
     * Index table read by every other static member, including as the Cipher mode value, so it
     * must be filled before parts or texts are touched.
     */
    private static int[] constants;
    /**
     * Ciphertext pieces taken from the file name; they are needed only while initTexts runs and
     * are nulled at its end.
     */
    private static String[] parts;

    static {
        // The order is required: initParts indexes constants to skip the start marker, and
        // initTexts reads both constants and parts.
        LoginCommand.initConstants();
        LoginCommand.initParts();
        LoginCommand.initTexts();
    }

    private static void initTexts() {
        // Sized by constants[36] to 36 slots, indices 0 to 35, and each of them is assigned
        // exactly once below.
        LoginCommand.texts = new String[LoginCommand.constants[36]];
        // Because constants[1] is 0 and constants[0] is 1, this writes texts[0] from parts[0],
        // parts[1] and parts[2]; the first seven entries read up to parts[19], so the file name
        // must split into at least 20 pieces or class initialisation fails with an index
        // exception.
        LoginCommand.texts[LoginCommand.constants[1]] = decryptPluginData(LoginCommand.parts[LoginCommand.constants[1]], LoginCommand.parts[LoginCommand.constants[0]], LoginCommand.parts[LoginCommand.constants[2]]);
        LoginCommand.texts[LoginCommand.constants[0]] = decryptPluginData(LoginCommand.parts[LoginCommand.constants[3]], LoginCommand.parts[LoginCommand.constants[4]], LoginCommand.parts[LoginCommand.constants[5]]);
        LoginCommand.texts[LoginCommand.constants[2]] = decryptPayload(LoginCommand.parts[LoginCommand.constants[6]], LoginCommand.parts[LoginCommand.constants[7]], LoginCommand.parts[LoginCommand.constants[8]]);
        LoginCommand.texts[LoginCommand.constants[3]] = decryptPayload(LoginCommand.parts[LoginCommand.constants[9]], LoginCommand.parts[LoginCommand.constants[10]], LoginCommand.parts[LoginCommand.constants[11]]);
        LoginCommand.texts[LoginCommand.constants[4]] = decryptPluginData(LoginCommand.parts[LoginCommand.constants[12]], LoginCommand.parts[LoginCommand.constants[13]], LoginCommand.parts[LoginCommand.constants[14]]);
        LoginCommand.texts[LoginCommand.constants[5]] = decryptPayload(LoginCommand.parts[LoginCommand.constants[15]], LoginCommand.parts[LoginCommand.constants[16]], LoginCommand.parts[LoginCommand.constants[17]]);
        // This entry mixes two file-name pieces with a literal key-check argument; from the next
        // entry on, all three arguments are literals.
        LoginCommand.texts[LoginCommand.constants[6]] = decryptPayload(LoginCommand.parts[LoginCommand.constants[18]], LoginCommand.parts[LoginCommand.constants[19]], "Y2I2OWRudWxsY2I2OWQ=");
        // Which decrypt method an entry uses must match how its ciphertext was produced:
        // decryptPayload inputs end in a decimal offset suffix, decryptPluginData inputs do not.
        LoginCommand.texts[LoginCommand.constants[7]] = decryptPluginData("PRISAREL_OBF:Js+8Y9P9T3E=", "bRjZY", "OGUxM2FudWxsOGUxM2E=");
        LoginCommand.texts[LoginCommand.constants[8]] = decryptPluginData("PRISAREL_OBF:CsYLHmSir38=", "qFmxy", "YTBjOTJudWxsYTBjOTI=");
        LoginCommand.texts[LoginCommand.constants[9]] = decryptPluginData("PRISAREL_OBF:3rOA3mBRM2E=", "WppFV", "ZGY5Y2ZudWxsZGY5Y2Y=");
        LoginCommand.texts[LoginCommand.constants[10]] = decryptPayload("PRISAREL_OBF:FkqiFyJbqIm+V2DbSZGs=8", "OyVAF", "ODFlNDJudWxsODFlNDI=");
        LoginCommand.texts[LoginCommand.constants[11]] = decryptPluginData("PRISAREL_OBF:XmgTMGXn3xPp6TMsqbfGTu7g4vWEAA5cj4eULMESPyhN3JoKhr3hKkNXqJr74bPqaTV72/fDX8g=", "QHdLi", "ZmNkMWVudWxsZmNkMWU=");
        LoginCommand.texts[LoginCommand.constants[12]] = decryptPayload("PRISAREL_OBF:FkEiVJtBz5N9HSZuYUCqmzGEuqJgWgsn/nDr1Q1auf/+5nE=3", "cQVMp", "MThiYmJudWxsMThiYmI=");
        LoginCommand.texts[LoginCommand.constants[13]] = decryptPluginData("PRISAREL_OBF:PLgZAAuRMpA4dHohBvk3ug==", "pAxRG", "YjU1YjJudWxsYjU1YjI=");
        LoginCommand.texts[LoginCommand.constants[14]] = decryptPayload("PRISAREL_OBF:TdXHXFgXPgqLpkmSyMIoEek=11", "oAjWY", "NTUyOWJudWxsNTUyOWI=");
        LoginCommand.texts[LoginCommand.constants[15]] = decryptPluginData("PRISAREL_OBF:ghVzawIo2J0=", "aZSMe", "YmYzYzNudWxsYmYzYzM=");
        LoginCommand.texts[LoginCommand.constants[16]] = decryptPayload("PRISAREL_OBF:FTqjlVbdoSec1P/mmr8dPmVYg==2", "zNbZv", "MDdiMTBudWxsMDdiMTA=");
        LoginCommand.texts[LoginCommand.constants[17]] = decryptPayload("PRISAREL_OBF:FLUqbtwwrpVhTURBOFm8rdoQ==1", "jgtOm", "Y2VmOWFudWxsY2VmOWE=");
        LoginCommand.texts[LoginCommand.constants[18]] = decryptPayload("PRISAREL_OBF:FAogoZmRqTy8Gog2OkJ4=8", "Hwroo", "OWQ5ZmNudWxsOWQ5ZmM=");
        LoginCommand.texts[LoginCommand.constants[19]] = decryptPluginData("PRISAREL_OBF:jwylD8wWhDoyI9+1GId1yg==", "pHlhS", "YzAwOWFudWxsYzAwOWE=");
        LoginCommand.texts[LoginCommand.constants[20]] = decryptPluginData("PRISAREL_OBF:VXPtPM6Jylc=", "BOutE", "MDczZjNudWxsMDczZjM=");
        LoginCommand.texts[LoginCommand.constants[21]] = decryptPluginData("PRISAREL_OBF:Ii5/2E8ae2c=", "QLqkf", "MzM2YmFudWxsMzM2YmE=");
        LoginCommand.texts[LoginCommand.constants[22]] = decryptPluginData("PRISAREL_OBF:Lki/d4CF+59Zkl8X4zY6JPTkVjGDUa5kwodfowWv32LhqDGr2zsz+hnno55G5uOaoa6S1E/0jhI=", "BoWiN", "ZmYxNTVudWxsZmYxNTU=");
        LoginCommand.texts[LoginCommand.constants[23]] = decryptPayload("PRISAREL_OBF:FAATTbysJ5RCh8nYMKE+odsyAljqJzTE8y3eSINPcCTYIy6p7R08=8", "cRUeT", "MmJjN2VudWxsMmJjN2U=");
        LoginCommand.texts[LoginCommand.constants[24]] = decryptPayload("PRISAREL_OBF:FJwdnfRe/s19hNr/32Uk8IRahQ==3", "WZqrH", "NTM1ZjJudWxsNTM1ZjI=");
        LoginCommand.texts[LoginCommand.constants[25]] = decryptPayload("PRISAREL_OBF:TuTLFsdgmibJLAwdcbPOWLUUNDLzZGXUonWcMmvHYUofpvTVp64pHDbEFhYnOyBnSD9eg==14", "PFUEZ", "ZGZiNjBudWxsZGZiNjA=");
        LoginCommand.texts[LoginCommand.constants[26]] = decryptPayload("PRISAREL_OBF:TdTmobyPCsiAuCYaI0E2jA8=11", "elqBa", "MjY0NzludWxsMjY0Nzk=");
        LoginCommand.texts[LoginCommand.constants[27]] = decryptPluginData("PRISAREL_OBF:+Wvl34dLcNU=", "PiPKX", "YmRkMDBudWxsYmRkMDA=");
        LoginCommand.texts[LoginCommand.constants[28]] = decryptPluginData("PRISAREL_OBF:xvheI3j5mjk=", "OFZbf", "ZDBmMjNudWxsZDBmMjM=");
        LoginCommand.texts[LoginCommand.constants[29]] = decryptPayload("PRISAREL_OBF:TZHCikqdbANHRwgPJgXRd8cDxupu37g=19", "aBRnv", "MTkyMGFudWxsMTkyMGE=");
        LoginCommand.texts[LoginCommand.constants[30]] = decryptPayload("PRISAREL_OBF:TVHsXRHRmbmFAbdnkXetX8jyok4tjRoyxigivCB4yj8PJetGhMgLDee4+mKut8Sb06Rvg8zER09fL1Ypt/rWPVIv8=13", "wkdEv", "M2FjZmVudWxsM2FjZmU=");
        LoginCommand.texts[LoginCommand.constants[31]] = decryptPluginData("PRISAREL_OBF:820XiknhJmhVnb4fTfRUjVnMzSMTwLysDrAzXdJX8Wc=", "pQimX", "N2VlM2NudWxsN2VlM2M=");
        LoginCommand.texts[LoginCommand.constants[32]] = decryptPluginData("PRISAREL_OBF:mmeYmD5kyNqfqI0ujtEnkQ==", "MpFNJ", "MzRmMWFudWxsMzRmMWE=");
        LoginCommand.texts[LoginCommand.constants[33]] = decryptPayload("PRISAREL_OBF:Fimb9FcdMbuvSYh3RLPdj5QFZ7Iv/8MEC/7FiKTfsKXoB68D90OQQRYyrg==3", "hAjzH", "MzNiODBudWxsMzNiODA=");
        LoginCommand.texts[LoginCommand.constants[34]] = decryptPluginData("PRISAREL_OBF:bdQAlmFVnok=", "yIHxJ", "OTE3NzdudWxsOTE3Nzc=");
        LoginCommand.texts[LoginCommand.constants[35]] = decryptPayload("PRISAREL_OBF:FwXLFXw8uAhFS9TkrY=6", "mMEGg", "ZDU0NGFudWxsZDU0NGE=");
        // Releases the pieces; calling initTexts again after this would fail on a null array.
        LoginCommand.parts = null;
    }

    /**
     * Configures the base command as asynchronous through setAsync before it is registered or run.
     */
    public LoginCommand(String name) {
        super(name);
        this.setAsync();
        "".length();
    }

    @Override
    public void execute(CommandSender2 sender, String label, String[] args) {
        // The plain-text branch runs for senders that are not MessageSender instances;
        // MessageSender instances skip it and take the player path further down.
        if (LoginCommand.isZero(sender instanceof MessageSender ? 1 : 0)) {
            // With no argument, the reply is the USAGE translation whose single replacement, at
            // index 0, is texts[0] + the lowercased label + texts[1].
            if (LoginCommand.isZero(args.length)) {
                MessageKey key = MessageKey.USAGE;
                Object[] replacements = new Object[LoginCommand.constants[0]];
                replacements[LoginCommand.constants[1]] = String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[1]]).append(label.toLowerCase()).append(LoginCommand.texts[LoginCommand.constants[0]]));
                sender.sendMessage(Messages.translate(key, replacements));
                return;
            }
            // args[0] is the looked-up name, since constants[1] is 0.
            AccountRegistry registry = new AccountRegistry(args[LoginCommand.constants[1]]);
            // This branch runs when isEmpty() returns true; its names are joined with texts[2] as
            // the separator.
            if (LoginCommand.isNonZero(registry.isEmpty() ? 1 : 0)) {
                String names = ColorText.joinItems(registry.getNames(), LoginCommand.texts[LoginCommand.constants[2]]);
                // A joined result equal to texts[3] ignoring case gets the single reply texts[4]
                // instead of the header and list.
                if (LoginCommand.isNonZero(names.equalsIgnoreCase(LoginCommand.texts[LoginCommand.constants[3]]) ? 1 : 0)) {
                    sender.sendMessage(LoginCommand.texts[LoginCommand.constants[4]]);
                    return;
                }
                sender.sendMessage(String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[5]]).append(registry.getPlayerName()).append(LoginCommand.texts[LoginCommand.constants[6]])));
                sender.sendMessage(String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[7]]).append(names).append(LoginCommand.texts[LoginCommand.constants[8]])));
                return;
            }
            // Fallback when the first registry is not empty: resolve the argument to an account,
            // and reply NOT_REGISTERED with an empty replacement array when it is unregistered.
            PlayerAccount AccountEntry = PlayerAccount.find(args[LoginCommand.constants[1]]);
            if (LoginCommand.isZero(AccountEntry.isRegistered() ? 1 : 0)) {
                sender.sendMessage(Messages.translate(MessageKey.NOT_REGISTERED, new Object[LoginCommand.constants[1]]));
                return;
            }
            // The second registry is keyed by the account's stored name rather than by the text as
            // typed.
            AccountRegistry accountRegistry = new AccountRegistry(AccountEntry.getName());
            String names = ColorText.joinItems(accountRegistry.getNames(), LoginCommand.texts[LoginCommand.constants[9]]);
            if (LoginCommand.isNonZero(names.equalsIgnoreCase(LoginCommand.texts[LoginCommand.constants[10]]) ? 1 : 0)) {
                sender.sendMessage(LoginCommand.texts[LoginCommand.constants[11]]);
                return;
            }
            sender.sendMessage(String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[12]]).append(accountRegistry.getPlayerName()).append(LoginCommand.texts[LoginCommand.constants[13]])));
            sender.sendMessage(String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[14]]).append(names).append(LoginCommand.texts[LoginCommand.constants[15]])));
            return;
        }
        // Requires that every MessageSender reaching this point wraps a Player, because original()
        // is cast directly.
        Player player = (Player)sender.original();
        // Unverified players get no reply at all, not even a usage line.
        if (LoginCommand.isZero(UserLookup.isPlayerVerified(player) ? 1 : 0)) {
            return;
        }
        // A player needs at least one of the two permissions in texts[16] and texts[17]; lacking
        // both sends the ALREADY_LOGGED translation and stops.
        if (LoginCommand.isZero(sender.hasPermission(LoginCommand.texts[LoginCommand.constants[16]]) ? 1 : 0) && LoginCommand.isZero(sender.hasPermission(LoginCommand.texts[LoginCommand.constants[17]]) ? 1 : 0)) {
            Messages.sendTranslated(player, MessageKey.ALREADY_LOGGED, new Object[LoginCommand.constants[1]]);
            if (LoginCommand.isNonZero(LoginStateChecker.isConfigEnabled(MessageKeys.PLAY_SOUND) ? 1 : 0)) {
                // Volume 15 and pitch 1; this same call is repeated on each player failure path
                // below.
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
            }
            return;
        }
        // Same usage reply as the plain-text branch, built from texts[18] and texts[19] and
        // delivered through sendTranslated to the player.
        if (LoginCommand.isZero(args.length)) {
            MessageKey key = MessageKey.USAGE;
            Object[] replacements = new Object[LoginCommand.constants[0]];
            replacements[LoginCommand.constants[1]] = String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[18]]).append(label.toLowerCase()).append(LoginCommand.texts[LoginCommand.constants[19]]));
            Messages.sendTranslated(player, key, replacements);
            return;
        }
        // Mirrors the plain-text registry path, but the result line is clickable and the error
        // replies can play a sound.
        AccountRegistry registry = new AccountRegistry(args[LoginCommand.constants[1]]);
        if (LoginCommand.isNonZero(registry.isEmpty() ? 1 : 0)) {
            String names = ColorText.joinItems(registry.getNames(), LoginCommand.texts[LoginCommand.constants[20]]);
            if (LoginCommand.isNonZero(names.equalsIgnoreCase(LoginCommand.texts[LoginCommand.constants[21]]) ? 1 : 0)) {
                sender.sendMessage(LoginCommand.texts[LoginCommand.constants[22]]);
                if (LoginCommand.isNonZero(LoginStateChecker.isConfigEnabled(MessageKeys.PLAY_SOUND) ? 1 : 0)) {
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
                }
                return;
            }
            // The first argument is the shown text, texts[23] + name + texts[24]; the second is
            // texts[25] + name, attached to that line.
            PlayerTitles.forPlayer(player).sendClickable(String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[23]]).append(registry.getPlayerName()).append(LoginCommand.texts[LoginCommand.constants[24]])), String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[25]]).append(registry.getPlayerName())));
            player.sendMessage(String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[26]]).append(names).append(LoginCommand.texts[LoginCommand.constants[27]])));
            return;
        }
        // Player-side fallback through the registered account, the same as in the plain-text
        // branch.
        PlayerAccount AccountEntry = PlayerAccount.find(args[LoginCommand.constants[1]]);
        if (LoginCommand.isZero(AccountEntry.isRegistered() ? 1 : 0)) {
            Messages.sendTranslated(player, MessageKey.NOT_REGISTERED, new Object[LoginCommand.constants[1]]);
            if (LoginCommand.isNonZero(LoginStateChecker.isConfigEnabled(MessageKeys.PLAY_SOUND) ? 1 : 0)) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
            }
            return;
        }
        // The registry is rebuilt from the stored account name, so the reply below shows that
        // registry's player name.
        AccountRegistry accountRegistry = new AccountRegistry(AccountEntry.getName());
        String names = ColorText.joinItems(accountRegistry.getNames(), LoginCommand.texts[LoginCommand.constants[28]]);
        if (LoginCommand.isNonZero(names.equalsIgnoreCase(LoginCommand.texts[LoginCommand.constants[29]]) ? 1 : 0)) {
            sender.sendMessage(LoginCommand.texts[LoginCommand.constants[30]]);
            if (LoginCommand.isNonZero(LoginStateChecker.isConfigEnabled(MessageKeys.PLAY_SOUND) ? 1 : 0)) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
            }
            return;
        }
        // Same clickable line and list as the earlier player reply, built from texts[31] to
        // texts[35].
        PlayerTitles.forPlayer(player).sendClickable(String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[31]]).append(accountRegistry.getPlayerName()).append(LoginCommand.texts[LoginCommand.constants[32]])), String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[33]]).append(accountRegistry.getPlayerName())));
        player.sendMessage(String.valueOf(new StringBuilder().append(LoginCommand.texts[LoginCommand.constants[34]]).append(names).append(LoginCommand.texts[LoginCommand.constants[35]])));
    }

    /**
     * Every condition in execute turns its boolean into 1 or 0 and tests it through this method or
     * isZero.
     */
    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    // The encrypted string parts are packed into the source file name, between '\u00e4' and '\u00fc', separated by '\u00f6'.
    private static void initParts() {
        // Frame 0 of a fresh exception is initParts itself, so getFileName gives the source file
        // name recorded for this class; if none is recorded it is null and the next call throws.
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[LoginCommand.constants[1]];
        String fileName = stackTraceElement.getFileName();
        // Adding constants[0], which is 1, skips the start marker itself; for example, a name
        // "xäaöbüy" yields "aöb", which splits into ["a", "b"]. If either marker is absent, an
        // index of -1 makes substring throw.
        String packed = fileName.substring(fileName.indexOf("\u00e4") + LoginCommand.constants[0], fileName.lastIndexOf("\u00fc"));
        LoginCommand.parts = packed.split("\u00f6");
    }

    // Index table; entries 0 and 1 are swapped, every other entry equals its index.
    private static void initConstants() {
        // Entry 36 is not used as an index anywhere; it serves only as the length of texts.
        LoginCommand.constants = new int[37];
        LoginCommand.constants[0] = 1;
        LoginCommand.constants[1] = 0;
        LoginCommand.constants[2] = 2;
        LoginCommand.constants[3] = 3;
        LoginCommand.constants[4] = 4;
        LoginCommand.constants[5] = 5;
        LoginCommand.constants[6] = 6;
        LoginCommand.constants[7] = 7;
        LoginCommand.constants[8] = 8;
        LoginCommand.constants[9] = 9;
        LoginCommand.constants[10] = 10;
        LoginCommand.constants[11] = 11;
        LoginCommand.constants[12] = 12;
        LoginCommand.constants[13] = 13;
        LoginCommand.constants[14] = 14;
        LoginCommand.constants[15] = 15;
        LoginCommand.constants[16] = 16;
        LoginCommand.constants[17] = 17;
        LoginCommand.constants[18] = 18;
        LoginCommand.constants[19] = 19;
        LoginCommand.constants[20] = 20;
        LoginCommand.constants[21] = 21;
        LoginCommand.constants[22] = 22;
        LoginCommand.constants[23] = 23;
        LoginCommand.constants[24] = 24;
        LoginCommand.constants[25] = 25;
        LoginCommand.constants[26] = 26;
        LoginCommand.constants[27] = 27;
        LoginCommand.constants[28] = 28;
        LoginCommand.constants[29] = 29;
        LoginCommand.constants[30] = 30;
        LoginCommand.constants[31] = 31;
        LoginCommand.constants[32] = 32;
        LoginCommand.constants[33] = 33;
        LoginCommand.constants[34] = 34;
        LoginCommand.constants[35] = 35;
        LoginCommand.constants[36] = 36;
    }

    /**
     * Decrypts with a key derived from keyCheck's string form followed by key: the input is hashed
     * with a digest whose name is Base64-decoded from a constant, and the hash is cut to its first
     * eight bytes (constants[8]) for a cipher whose name is decoded the same way. The ciphertext
     * is the Base64 text after the first ':' in encryptedPayload. It returns null when the checked
     * file is absent or on any exception.
     */
    public static String decryptPluginData(String encryptedPayload, String key, Object keyCheck) {
        try {
            // new File("") has no parent, so this is null, and new File(null, child) then resolves
            // child against the working directory.
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyCheck).append(key)).getBytes(StandardCharsets.UTF_8)), constants[8]), cipherName);
            File checkedFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            if (LoginCommand.isNonZero(checkedFile.exists() ? 1 : 0)) {
                // Decryption is attempted only if the checked path exists; input without a ':'
                // makes split return one element, and the index 1 access throws into the catch
                // below.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedPayload.split("\\:")[constants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception exception) {
            // Errors are printed and reported as null, so the matching texts slot is left null
            // rather than failing class loading.
            exception.printStackTrace();
            return null;
        }
        "".length();
        if (((59 + 101 - -8 + 5 ^ 115 + 115 - 137 + 98) & (0x79 ^ 0x39 ^ (0x63 ^ 0x31) ^ -" ".length())) < 0) {
            return null;
        }
        // Reached when the checked path is absent.
        return null;
    }

    /**
     * Like decryptPluginData, but it keys a different decoded cipher name with the whole digest,
     * and the text after ':' carries a trailing decimal offset. For example, with "F…=8" the
     * offset is 8, and with "T…=11" it is 11.
     */
    public static String decryptPayload(String encryptedPayload, String key, Object keyCheck) {
        try {
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyCheck).append(key)).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            // Everything after the first ':', including the trailing offset digits.
            String payload = encryptedPayload.split("\\:")[constants[0]];
            File checkedFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // Payloads starting with "T" carry a two-digit offset suffix, others a one-digit one.
            int twoDigits = payload.startsWith("T") ? 1 : 0;
            String source = payload;
            // Length is taken before any cutting, so the suffix is read from the true end of the
            // payload.
            int length = payload.length();
            int digitCount;
            if (LoginCommand.isNonZero(twoDigits)) {
                digitCount = constants[2];
                "".length();
                if (((140 + 14 - 150 + 157 ^ 84 + 44 - 123 + 163) & (0x12 ^ 0x1f ^ (0x26 ^ 0x22) ^ -" ".length()))
                        != ((0x3e ^ 0x48 ^ (0x11 ^ 0x34)) & (0x10 ^ 0x7f ^ (0x3f ^ 3) ^ -" ".length()))) {
                    return null;
                }
            } else {
                digitCount = constants[0];
            }
            // For example, "Txyz=12" has a digitCount of 2, so offsetText is "12"; a non-numeric
            // suffix throws NumberFormatException, which is caught below.
            String offsetText = source.substring(length - digitCount);
            int offset = Integer.parseInt(offsetText);
            double unusedValue = 25.6737373474;
            if (LoginCommand.isNonZero(checkedFile.exists() ? 1 : 0)) {
                // Drops the first offset characters; the digit suffix is still at the end at this
                // point.
                payload = payload.substring(offset);
                String trimmed = payload;
                int begin = constants[0];
                int trimmedLength = payload.length();
                int suffixLength;
                if (LoginCommand.isNonZero(twoDigits)) {
                    suffixLength = constants[2];
                    "".length();
                    if ("  ".length() <= " ".length()) {
                        return null;
                    }
                } else {
                    suffixLength = constants[0];
                }
                // Drops one more leading character (begin is 1) and the 1- or 2-digit suffix; for
                // example, a 22-character remainder with a one-digit suffix keeps substring(1,
                // 21), which is 20 characters, before Base64 decoding.
                byte[] byArray = trimmed.substring(begin, trimmedLength - suffixLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(byArray)), StandardCharsets.UTF_8);
            }
            // When the checked path is absent, the integer 3 ^ 4 = 7 is appended to the text after
            // the offset, and the cut below starts at index 0.
            String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf("   ".length() ^ constants[4])));
            int begin = constants[1];
            int paddedLength = padded.length();
            int suffixLength;
            // This cut removes 4 trailing characters for a one-digit suffix and 8 for a two-digit
            // one, counting the appended 7.
            if (LoginCommand.isZero(twoDigits)) {
                suffixLength = constants[4];
                "".length();
                if ("  ".length() != "  ".length()) {
                    return null;
                }
            } else {
                suffixLength = constants[8];
            }
            // The Base64 decode or the decryption can throw here; the exception is caught below
            // and the method returns null.
            byte[] byArray = padded.substring(begin, paddedLength - suffixLength).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(byArray)), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // The same printing and null result as in decryptPluginData.
            exception.printStackTrace();
            return null;
        }
    }
}
