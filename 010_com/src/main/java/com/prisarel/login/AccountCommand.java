/*
 * Lets a player save their current location under one of three accepted sub-command keys, and
 * replies with usage, error or confirmation text. The command name, description, alias, usage
 * lines, accepted keys and replies all come from the static messages array. The static initializer
 * fills that array before any instance exists: it builds intTable, pulls parts out of a
 * stack-trace file name, then decrypts each entry. Both decrypt helpers build a key by digesting
 * the secret joined with the hash. They return plaintext only when a named folder exists under the
 * working directory.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Depends on the static initializer having filled messages, because the constructor and execute
 * index it directly and a null entry would be passed on unchecked.
 */
public class AccountCommand extends BaseCommand {

    /**
     * Entries 0, 1 and 2 supply the name, description and single alias handed to BaseCommand; the
     * two false flags are forwarded unchanged.
     */
    public AccountCommand(nLoginBukkit plugin) {
        super(plugin, AccountCommand.messages[0], AccountCommand.messages[1],
                Arrays.asList(AccountCommand.messages[2]), false, false);
    }

    /**
     * Needs exactly two arguments and reads the sub-command from args[1]; args[0] is never
     * examined.
     */
    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // check if the sender is a player
        if (!(sender instanceof TimedMessageSender)) {
            // The instanceof test against TimedMessageSender is what counts as being a player
            // here, and any other sender only gets the player-only message.
            sender.sendMessage(Messages.translate(MessageKey.PLAYER_ONLY, new Object[0]));
            return;
        }
        // show the usage when the argument count is wrong
        if (args.length != 2) {
            // The usage lines embed the lowercased command name, so the syntax shown follows
            // whatever name entry 0 decrypted to.
            String lbl = getName().toLowerCase();
            // send the messages
            sender.sendMessage(AccountCommand.messages[3]);
            // Each varying line picks between two adjacent entries by comparing language with
            // LoginMode.PRIMARY, the lower index being the PRIMARY text.
            sender.sendMessage(AccountCommand.messages[4] + lbl + AccountCommand.messages[5] +
                    (language == LoginMode.PRIMARY ? AccountCommand.messages[6] : AccountCommand.messages[7]));
            sender.sendMessage(AccountCommand.messages[8] + lbl + AccountCommand.messages[9] +
                    (language == LoginMode.PRIMARY ? AccountCommand.messages[10] : AccountCommand.messages[11]));
            sender.sendMessage(AccountCommand.messages[12] + lbl + AccountCommand.messages[13] +
                    (language == LoginMode.PRIMARY ? AccountCommand.messages[14] : AccountCommand.messages[15]));
            // Closing usage line, sent after the three syntax lines and before returning without
            // touching any location.
            sender.sendMessage(AccountCommand.messages[16]);
            return;
        }
        // get the sub-command
        String subCommand = args[1].toLowerCase();
        // Matching is case-insensitive only from this side: subCommand is lowercased, so entries
        // 17 to 19 can match only if they are lowercase themselves.
        if (!subCommand.equals(AccountCommand.messages[17]) && !subCommand.equals(AccountCommand.messages[18])
                && !subCommand.equals(AccountCommand.messages[19])) {
            // send the message (unknown subcommand)
            sender.sendMessage(
                    language == LoginMode.PRIMARY ? AccountCommand.messages[20] : AccountCommand.messages[21]);
            // Returning here keeps unknown keys from ever being written to the location manager.
            return;
        }
        // store the player's current location under the sub-command's key
        plugin.getManagement().getLocationManager().setLocation(
                AccountCommand.messages[22] + subCommand, MessageBroadcaster.fromLocation(
                        sender.unwrap(Player.class).getLocation())).save();
        // The location was saved under entry 22 followed by the sub-command, with save() called
        // before this confirmation. unwrap(Player.class) relies on the earlier sender check having
        // passed.
        sender.sendMessage(
                language == LoginMode.PRIMARY ? AccountCommand.messages[23] : AccountCommand.messages[24]);
    }

    /**
     * new Exception() is created only for its stack trace, and frame 0 is this method, so the file
     * name read is the one recorded for this class. If "ä" or "ü" is absent, substring throws and
     * class initialisation fails. The text between them split on "ö" becomes parts, and
     * initMessages reads indices 0 to 20 of it.
     */
    private static void loadParts() {

        // The encrypted parts are stored in the source file name of this class
        String source = new Exception().getStackTrace()[0].getFileName();

        int start = source.indexOf("ä");
        int end = source.lastIndexOf("ü");

        // sub the string
        source = source.substring(start + 1, end);

        // Split into parts
        parts = source.split("ö");
    }

    /**
     * Every entry takes a payload, a hash and a secret. Entries 0 to 5 take all three arguments
     * from parts and entry 6 takes two, while the rest use literals. The helper chosen per entry
     * has to match how its payload is laid out, since only decryptWithSuffix strips an offset and
     * trailing digits.
     */
    private static void initMessages() {
        // add 25 messages
        messages = new String[25];
        messages[0] = decrypt(parts[0], parts[1], parts[2]);
        messages[1] = decryptWithSuffix(parts[3], parts[4], parts[5]);
        messages[2] = decrypt(parts[6], parts[7], parts[8]);
        messages[3] = decryptWithSuffix(parts[9], parts[10], parts[11]);
        messages[4] = decrypt(parts[12], parts[13], parts[14]);
        messages[5] = decryptWithSuffix(parts[15], parts[16], parts[17]);
        messages[6] = decrypt(parts[18], parts[19], "NjI4ODFudWxsNjI4ODE=");
        messages[7] = decryptWithSuffix(
                "PRISAREL_OBF:FVPRZwZtAVWU1Se9XN812A6WLAK6P3AEWN+/c+Q7CEN8/MSmys=6", "vTOAX",
                "ODEzZWFudWxsODEzZWE=");
        messages[8] = decrypt("PRISAREL_OBF:VUQ4i6F9OD0zv9oo25i8mD7zztrQRjCD", "icglh", "Y2U1NmJudWxsY2U1NmI=");
        messages[9] = decrypt("PRISAREL_OBF:iY3u5PRlxPt0pjFSTnz+MA==", "sYONi", "ZjVjY2ZudWxsZjVjY2Y=");
        messages[10] = decryptWithSuffix("PRISAREL_OBF:FRsHcQtrhYJMN3NfzO4jOD+ffxZ7LYSsaS4S3", "GEZvq",
                "OGQwNDZudWxsOGQwNDY=");
        messages[11] = decrypt("PRISAREL_OBF:yAqNxWAcXmywpWuBHGsKmclmwZHTGWRe", "gYAMG", "YjkyZjludWxsYjkyZjk=");
        messages[12] = decryptWithSuffix("PRISAREL_OBF:FC3j/mhWJWlU5DiqhisPN8mVt6HdG0WpcO1", "eLjCf",
                "N2Y4ZjRudWxsN2Y4ZjQ=");
        messages[13] = decrypt("PRISAREL_OBF:E2ZtVIXRcMvqhOUKa4bnYw==", "cRpYj", "ZWVjOTNudWxsZWVjOTM=");
        messages[14] = decryptWithSuffix("PRISAREL_OBF:FHAZACENJuv0pFSCMO3WB4Zk6wKr/1TYgpyyMBeeA6Wp/aN850lXA=9",
                "BXYFR", "NzhhZGZudWxsNzhhZGY=");
        messages[15] = decrypt("PRISAREL_OBF:TwCl0B/eS0avndVg8jHYR866quL+RNM+", "SrKcY", "OTBlZmNudWxsOTBlZmM=");
        messages[16] = decryptWithSuffix("PRISAREL_OBF:TLbVRVyFwwZNZuTbdHPF5XqrzL/mMHQ=19", "TBJpN",
                "OWVmNjVudWxsOWVmNjU=");
        messages[17] = decryptWithSuffix("PRISAREL_OBF:FgZgoVNCAgpPHnLLObE+I=9", "MjRWf", "NjdhYjBudWxsNjdhYjA=");
        messages[18] = decryptWithSuffix("PRISAREL_OBF:FXXVEEHNBAEr4XR4=4", "bRLAL", "MTc5OWVudWxsMTc5OWU=");
        messages[19] = decrypt("PRISAREL_OBF:Ofwhdsqzvoo=", "CIojc", "MWE2M2NudWxsMWE2M2M=");
        messages[20] = decryptWithSuffix(
                "PRISAREL_OBF:TPZuLHXAyoEAFETYG+PW+TuiYTG0EHPtu+v78tbIvf+DnI4YiQ+XbZHtjSWu4zGKibBKw==14", "JJeRh",
                "NTM0ZjJudWxsNTM0ZjI=");
        messages[21] = decrypt("PRISAREL_OBF:O15fs5ztZQQO98pVmViF6Ie1ABWAJ8+OTQUG6Wb3s0iGcf14nhb8zQ==", "BoiYv",
                "OTYzZTVudWxsOTYzZTU=");
        messages[22] = decrypt("PRISAREL_OBF:ctbOxfHUXfw=", "TurOh", "MzZlMGVudWxsMzZlMGU=");
        messages[23] = decrypt("PRISAREL_OBF:8R1LAf5WORlMDNxNpYxulOOImFCd9YuVTkAB3caRmSCUKQZMLz9hQA==", "IlrTa",
                "NWNhMjRudWxsNWNhMjQ=");
        messages[24] = decryptWithSuffix(
                "PRISAREL_OBF:FCCTATHRbV9HW0x0BnPrm5Wg8hxHz640BImr8R4lfU/wfXfBPH+0=8", "QDYIk", "MzU2YjVudWxsMzU2YjU=");
        // parts is dropped once every entry is built; nothing later reads it.
        parts = null;
    }

    private static String[] messages;
    private static String[] parts;

    static {

        // Order matters: both decrypt helpers index intTable, and initMessages indexes parts, so
        // each must be filled before the next call.
        initIntTable();
        loadParts();
        initMessages();
    }
    /**
     * Fills 26 ints that the helpers use as split indices, character counts, key length and cipher
     * mode; entries 1, 2 and 3 are the lengths of one, two and three spaces.
     */
    private static void initIntTable() {
        intTable = new int[26];
        intTable[0] =(0x93^0xa4)&~(0xba^0x8d);
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0xf5^0xb4^(0x2d^0x68);
        intTable[5] = 125 + 48 - 110 + 85 ^ 35 + 35 - 22 + 97;
        intTable[6] = 170 + 139 - 161 + 35 ^ 102 + 130 - 107 + 52;
        intTable[7] = 0x71 ^ 7 ^ (0x78 ^ 9);
        intTable[8] = 115 + 66 - 177 + 124 ^ 106 + 5 - 57 + 82;
        intTable[9] = 0x77 ^ 0x7e;
        intTable[10] = 0x23 ^ 0x29;
        intTable[11] = 5 ^ 0x1e ^ (0xd7 ^ 0xc7);
        intTable[12] = (0xfc^0x82)&~(0xc6^0xb4);
        intTable[13] = 0x3e ^ 0x33;
        intTable[14] = 0x7e ^ 0x70;
        intTable[15] = 0xc2 ^ 0xb2 ^ 112 + 66 - 165 + 114;
        intTable[16] = 0x75 ^ 0x65;
        intTable[17] = 0x26^0x51^(0x5a^0x3c);
        intTable[18] = 0xb8 ^ 0xc1 ^ (0x21 ^ 0x4a);
        intTable[19] = (0xb0^0xc3)&~(0x14^0x74);
        intTable[20] = 0xfa ^ 0xb3 ^ (0xe ^ 0x53);
        intTable[21] = 0x95 ^ 0x80;
        intTable[22] = "   ".length() ^ (0x4b ^ 0x5e);
        intTable[23] = 0xa5 ^ 0xb6 ^ (0x68 ^ 0x6c);
        intTable[24] = 0x6b ^ 0x73;
        intTable[25] = 0x4d ^ 0x54;
    }
    private static int[] intTable;
    /**
     * The whole digest becomes the key, and the payload carries its own offset. One trailing digit
     * is used, or two when the payload starts with "T". For example, a T-payload ending in 19
     * skips 19 characters, then one more, and loses its last two before Base64 decoding.
     */
    public static String decryptWithSuffix(String input, String hash, Object secret) {
        try {
            // Parent of the empty path (null)
            File jarLocation = new File("").getParentFile();
            // Make secret key
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest
                            .getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8))
                            .digest(String.valueOf(String.valueOf(secret) + hash).getBytes(StandardCharsets.UTF_8)),
                            new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            // Initialize cipher with the key
            Cipher c = Cipher.getInstance(new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            // intTable[2] is 2, the value of Cipher.DECRYPT_MODE, so the cipher only decrypts.
            c.init(intTable[2], key);
            // Remove the prefix
            input = input.split("\\:")[intTable[1]];
            // Folder that must exist for a correct decryption
            File keyLocation = new File(jarLocation,
                    new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // The trailing digits give the start of the payload
            int start;
            boolean t = input.startsWith("T");
            // If the trailing characters are not digits, parseInt throws and the catch returns
            // null.
            start = Integer.parseInt(input.substring(input.length() - (t ? intTable[2] : intTable[1])));
            // Because jarLocation is null, the folder name is resolved against the process working
            // directory.
            if (keyLocation.exists()) {
                // The folder was found
                input = input.substring(start);
                // After skipping start characters, one leading character and the trailing digit
                // characters are cut off before Base64 decoding and decryption.
                return new String(c.doFinal(Base64.getDecoder().decode((input.substring(intTable[1], input.length() - (t ? intTable[2] : intTable[1])).getBytes(StandardCharsets.UTF_8)))), StandardCharsets.UTF_8);
            } else {
                // The folder was not found: decrypt a corrupted payload
                String x = input.substring(start);
                // Appends a computed number and then trims by table-driven counts instead of the
                // digit length, so the bytes decrypted here differ from those in the folder
                // branch.
                x += "   ".length() ^ intTable[4];
                x = x.substring(0, x.length() - (t ? intTable[8] : intTable[4]));
                return new String(c.doFinal(Base64.getDecoder().decode(x.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Decryption failed
            e.printStackTrace();
            // Any failure, such as bad Base64, wrong padding or an unknown algorithm, prints the
            // trace and yields null, which becomes that messages entry.
            return null;
        }
    }

    /**
     * Unlike decryptWithSuffix, the payload after the first colon is decoded whole with no offset
     * or suffix, and nothing is decrypted when the folder is missing.
     */
    public static String decrypt(String input, String hash, Object secret) {
        try {
            // Parent of the empty path (null)
            File jarLocation = new File("").getParentFile();
            // Make secret key hash
            MessageDigest sha = MessageDigest
                    .getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            byte[] key = sha.digest(String.valueOf(String.valueOf(secret) + hash).getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf truncates or zero-pads the digest to intTable[8] bytes. That count
            // must be a key length the cipher accepts, or init throws and null is returned.
            key = Arrays.copyOf(key, intTable[8]);
            // Make secret key from hash
            SecretKeySpec secretKey = new SecretKeySpec(key,
                    new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            // Folder that must exist for a decryption
            File keyLocation = new File(jarLocation,
                    new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher c = Cipher.getInstance(new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            c.init(intTable[2], secretKey);
            // Only this branch returns plaintext; without the folder control falls through to the
            // final null.
            if (keyLocation.exists()) {
                // If the folder was found then try to decrypt
                return new String(c.doFinal(Base64.getDecoder().decode((input.split("\\:")[intTable[1]].getBytes(StandardCharsets.UTF_8)))),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Errors of decryption
            e.printStackTrace();
            return null;
        }
        // Reached when the folder is absent, so the caller receives null without any exception
        // being printed.
        return null;
    }
}
