/*
 * Runs a changelog command that lists each entry of nLogin.CHANGELOG together with the plugin
 * version, in two forms. For a TimedMessageSender it casts to a Bukkit Player and sends clickable
 * lines through PlayerMessenger, then may play a sound. For any other sender it sends plain text
 * lines. Every piece of message text and the command name and alias come from decodedStrings. The
 * static initializer fills that array by running each encrypted entry through decryptString or
 * decryptOffsetString. Its order is fixed: intConstants first, then the pieces cut from the source
 * file name, then decryption, then stringParts is cleared.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class ChangelogCommand extends BaseCommand {

    private static String[] stringParts;
    private static int[] intConstants;
    private static String[] decodedStrings;

    private static boolean isLessThan(int index, int limit) {
        return index < limit;
    }

    public ChangelogCommand(nLoginBukkit bukkit) {
        // The command name is decodedStrings at slot intConstants[0] and the single alias comes
        // from aliasList. The last flag is true because intConstants[1] is 1.
        super(bukkit, decodedStrings[intConstants[0]], null, aliasList(), intConstants[0] != 0, intConstants[1] != 0);
    }

    private static List<String> aliasList() {
        // The array has intConstants[1] (1) slot, filled with the decrypted alias held at
        // decodedStrings[intConstants[1]].
        String[] aliases = new String[intConstants[1]];
        aliases[intConstants[0]] = decodedStrings[intConstants[1]];
        return Arrays.asList(aliases);
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    static {
        // All four helpers and execute index through this table, so it must be fully filled before
        // initStringParts and initDecodedStrings run. Slots 1, 2 and 3 are the lengths of one, two
        // and three spaces, giving 1, 2 and 3.
        intConstants = new int[26];
        intConstants[0] = 0x20 ^ 0xa ^ (0x4f ^ 0x65);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x8d ^ 0xb8 ^ (0x5a ^ 0x6b);
        intConstants[5] = "  ".length() ^ (0x2c ^ 0x2b);
        intConstants[6] = " ".length() ^ (0x62 ^ 0x65);
        intConstants[7] = 79 + 76 - 1 + 2 ^ 80 + 45 - 10 + 40;
        intConstants[8] = 0x42 ^ 0x4a;
        intConstants[9] = 115 + 131 - 151 + 57 ^ 83 + 74 - 41 + 29;
        intConstants[10] = 0x7c ^ 0x76;
        intConstants[11] = 0x1e ^ 0x15;
        intConstants[12] = 0x64 ^ 0x68;
        intConstants[13] = 0x6b ^ 0x7e ^ (0x7a ^ 0x62);
        intConstants[14] = 0x15 ^ 0x1b;
        intConstants[15] = 0x7a ^ 0x30 ^ (0x58 ^ 0x1d);
        intConstants[16] = 0x8b ^ 0x9b;
        intConstants[17] = 0x33 ^ 0x3b ^ (0x44 ^ 0x5d);
        intConstants[18] = 0x62 ^ 0x5a ^ (0x20 ^ 0xa);
        intConstants[19] = 0xbb ^ 0xa8;
        intConstants[20] = 158 + 58 - 190 + 155 ^ 136 + 5 - 31 + 51;
        intConstants[21] = 0xb1 ^ 0xa4;
        intConstants[22] = 0x13 ^ 5;
        intConstants[23] = 0x77 ^ 0x60;
        intConstants[24] = 0x7f ^ 0x67;
        intConstants[25] = 0xb2 ^ 0xab;
        initStringParts();
        initDecodedStrings();
    }

    // The encrypted parts of the first strings are carried in the class's source file name, between marker characters.
    private static void initStringParts() {
        String className = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // The "+ intConstants[1]" skips the opening "ä" marker, and each "ö" splits the slice into
        // the triples that initDecodedStrings consumes three at a time.
        stringParts = className.substring(className.indexOf("ä") + intConstants[1], className.lastIndexOf("ü")).split("ö");
    }

    @Override
    public void execute(MessageSenderCommand sender, String[] args) {
        // Only a TimedMessageSender takes the player branch, because that branch casts
        // sender.original() to Player and needs a PlayerMessenger for clickable text.
        if (isNonZero(sender instanceof TimedMessageSender ? 1 : 0)) {
            Player player = (Player) sender.original();
            PlayerMessenger messenger = PlayerMessenger.forPlayer(player);
            sender.sendMessage(decodedStrings[intConstants[2]]);
            // The version shown is read from the plugin description on each run and joined to a
            // decrypted prefix, with a decrypted string as the click action.
            messenger.sendClickable(decodedStrings[intConstants[3]] + plugin.getDescription().getVersion(), decodedStrings[intConstants[4]]);
            sender.sendMessage(decodedStrings[intConstants[5]]);
            String[] versions = nLogin.CHANGELOG;
            int count = versions.length;
            int index = intConstants[0];
            while (ChangelogCommand.isLessThan(index, count)) {
                String version = versions[index];
                // An entry that contains the decrypted separator is split on another decrypted
                // string. Part 0 goes into the visible text and part 1 is wrapped into the click
                // action. An entry without the separator is shown whole with a fixed action.
                if (isNonZero(version.contains(decodedStrings[intConstants[6]]) ? 1 : 0)) {
                    messenger.sendClickable(decodedStrings[intConstants[7]] + version.split(decodedStrings[intConstants[8]])[intConstants[0]] + decodedStrings[intConstants[9]], decodedStrings[intConstants[10]] + version.split(decodedStrings[intConstants[11]])[intConstants[1]] + decodedStrings[intConstants[12]]);
                } else {
                    messenger.sendClickable(decodedStrings[intConstants[13]] + version + decodedStrings[intConstants[14]], decodedStrings[intConstants[15]]);
                }
                ++index;
            }
            sender.sendMessage(decodedStrings[intConstants[16]]);
            // The sound only plays when the PLAY_SOUNDS setting is on, at volume 15 and pitch 1,
            // after all changelog lines have been sent.
            if (isNonZero(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUNDS) ? 1 : 0)) {
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0f, 1.0f);
            }
        } else {
            String text;
            // Console and other non-player senders get the same header, version and footer as
            // plain messages, with no clickable parts and no sound.
            sender.sendMessage(decodedStrings[intConstants[17]]);
            sender.sendMessage(decodedStrings[intConstants[18]] + plugin.getDescription().getVersion());
            sender.sendMessage(decodedStrings[intConstants[19]]);
            String[] versions = nLogin.CHANGELOG;
            int count = versions.length;
            int index = intConstants[0];
            while (ChangelogCommand.isLessThan(index, count)) {
                String version = versions[index];
                StringBuilder column = new StringBuilder().append(decodedStrings[intConstants[20]]);
                // As in the player branch, an entry holding the separator keeps only the text
                // before it, here split on decrypted slot 22. The line is then wrapped in
                // decrypted prefix and suffix strings.
                if (isNonZero(version.contains(decodedStrings[intConstants[21]]) ? 1 : 0)) {
                    text = version.split(decodedStrings[intConstants[22]])[intConstants[0]];
                } else {
                    text = version;
                }
                sender.sendMessage(column.append(text).append(decodedStrings[intConstants[23]]).toString());
                ++index;
            }
            sender.sendMessage(decodedStrings[intConstants[24]]);
        }
    }

    private static void initDecodedStrings() {
        // The array is sized by intConstants[25], and each later call fills the slot named by
        // intConstants[0] to [24] with one decrypted string.
        decodedStrings = new String[intConstants[25]];
        // The first seven entries read their triples from stringParts: payload, extension, then
        // version. Each is routed to the decryptor that matches its payload format.
        decodedStrings[intConstants[0]] = decryptString(ChangelogCommand.stringParts[intConstants[0]], ChangelogCommand.stringParts[intConstants[1]], (Object)ChangelogCommand.stringParts[intConstants[2]]);
        decodedStrings[intConstants[1]] = ChangelogCommand.decryptOffsetString(ChangelogCommand.stringParts[intConstants[3]], ChangelogCommand.stringParts[intConstants[4]], (Object)ChangelogCommand.stringParts[intConstants[5]]);
        decodedStrings[intConstants[2]] = ChangelogCommand.decryptString(ChangelogCommand.stringParts[intConstants[6]], ChangelogCommand.stringParts[intConstants[7]], (Object)ChangelogCommand.stringParts[intConstants[8]]);
        decodedStrings[intConstants[3]] = ChangelogCommand.decryptString(ChangelogCommand.stringParts[intConstants[9]], ChangelogCommand.stringParts[intConstants[10]], (Object)ChangelogCommand.stringParts[intConstants[11]]);
        decodedStrings[intConstants[4]] = ChangelogCommand.decryptString(ChangelogCommand.stringParts[intConstants[12]], ChangelogCommand.stringParts[intConstants[13]], (Object)ChangelogCommand.stringParts[intConstants[14]]);
        decodedStrings[intConstants[5]] = ChangelogCommand.decryptString(ChangelogCommand.stringParts[intConstants[15]], ChangelogCommand.stringParts[intConstants[16]], (Object)ChangelogCommand.stringParts[intConstants[17]]);
        decodedStrings[intConstants[6]] = ChangelogCommand.decryptOffsetString(ChangelogCommand.stringParts[intConstants[18]], ChangelogCommand.stringParts[intConstants[19]], (Object)ChangelogCommand.stringParts[intConstants[20]]);
        // From here on the triples are written inline. Entries whose payload ends in digits go to
        // decryptOffsetString, and plain Base64 payloads go to decryptString.
        decodedStrings[intConstants[7]] = ChangelogCommand.decryptOffsetString("PRISAREL_OBF:FiPiiRLkPw8WsdIHC/NObDUsRpqZAdng==9", "EWLta", (Object)"NDI5ZjRudWxsNDI5ZjQ=");
        decodedStrings[intConstants[8]] = ChangelogCommand.decryptOffsetString("PRISAREL_OBF:TVqbggPJoEibmHqLB9/qONSzWeQ=15", "lvptr", (Object)"MzJjNDFudWxsMzJjNDE=");
        decodedStrings[intConstants[9]] = ChangelogCommand.decryptString("PRISAREL_OBF:jDwp4EJJ5QU=", "wBJLM", (Object)"MTU0MjNudWxsMTU0MjM=");
        decodedStrings[intConstants[10]] = ChangelogCommand.decryptString("PRISAREL_OBF:loeqil71VOY=", "DTadV", (Object)"YTBmNzJudWxsYTBmNzI=");
        decodedStrings[intConstants[11]] = ChangelogCommand.decryptString("PRISAREL_OBF:gXCJY+OCl60=", "kvXWo", (Object)"ODE1ZjJudWxsODE1ZjI=");
        decodedStrings[intConstants[12]] = ChangelogCommand.decryptString("PRISAREL_OBF:bWPkdwPv4vI=", "qOzIT", (Object)"NWIwYWFudWxsNWIwYWE=");
        decodedStrings[intConstants[13]] = ChangelogCommand.decryptOffsetString("PRISAREL_OBF:TRZqdkdwZFiwddEIbFvBZwqA44Fpel1L03nQw==14", "zNnZC", (Object)"MTI0YTVudWxsMTI0YTU=");
        decodedStrings[intConstants[14]] = ChangelogCommand.decryptOffsetString("PRISAREL_OBF:TRoidAbbAiHRwQ4JJoyYnNM=11", "LqYTj", (Object)"MWMzZDVudWxsMWMzZDU=");
        decodedStrings[intConstants[15]] = ChangelogCommand.decryptString("PRISAREL_OBF:WcTIfBrNIWLvwLmCzkWLmx22y5aw0XSVJJS3fHaTl0uOBXpHSgGkuGIqliOs7XjNp28tA1WIQNg=", "DTuUn", (Object)"MmM4N2FudWxsMmM4N2E=");
        decodedStrings[intConstants[16]] = ChangelogCommand.decryptOffsetString("PRISAREL_OBF:TEuXgqLuPRXJVHN1DQs82QE178=14", "nOGsy", (Object)"N2ZlYjdudWxsN2ZlYjc=");
        decodedStrings[intConstants[17]] = ChangelogCommand.decryptString("PRISAREL_OBF:cxyyE20iO/I=", "ToLqS", (Object)"ODQzMTVudWxsODQzMTU=");
        decodedStrings[intConstants[18]] = ChangelogCommand.decryptOffsetString("PRISAREL_OBF:FmigPZHwTHdtU3NxstMF7Rkj7cuWGAO66ocy+jbinKnRB8ry2L2bY=9", "oxLQA", (Object)"ZWIwZTFudWxsZWIwZTE=");
        decodedStrings[intConstants[19]] = ChangelogCommand.decryptOffsetString("PRISAREL_OBF:THiCyiJssiZFFscqWoP68R8BU=13", "NIkYf", (Object)"ZTY3YzBudWxsZTY3YzA=");
        decodedStrings[intConstants[20]] = ChangelogCommand.decryptString("PRISAREL_OBF:Te47tEOltzZFCfFAjnREAw==", "rFKwr", (Object)"ZmQyMjBudWxsZmQyMjA=");
        decodedStrings[intConstants[21]] = ChangelogCommand.decryptString("PRISAREL_OBF:HSrMHT1/VeI=", "kRXSr", (Object)"NGYxNzFudWxsNGYxNzE=");
        decodedStrings[intConstants[22]] = ChangelogCommand.decryptOffsetString("PRISAREL_OBF:FTLPkiiyLxWU5DE/UsOM=8", "HWtEO", (Object)"MDEwOTdudWxsMDEwOTc=");
        decodedStrings[intConstants[23]] = ChangelogCommand.decryptString("PRISAREL_OBF:zpZlWbbExSw=", "eLYNN", (Object)"NDFmMWFudWxsNDFmMWE=");
        decodedStrings[intConstants[24]] = ChangelogCommand.decryptString("PRISAREL_OBF:OnnrvBIl3GA=", "HwoWK", (Object)"N2QyZmVudWxsN2QyZmU=");
        // Once its pieces are consumed stringParts is set to null, so only decodedStrings keeps
        // the decrypted results.
        stringParts = null;
    }

    // The payload ends with digits giving its start offset; how it is trimmed depends on whether the looked-up directory exists.
    public static String decryptOffsetString(String algorithm, String obfuscated, Object multiUse) {
        try {
            File currentDir = new File("").getParentFile();
            String[] parts = algorithm.split("\\:");
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] hashedKey = digest.digest(String.valueOf(multiUse + obfuscated).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(hashedKey, cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(ChangelogCommand.intConstants[2], secretKey);
            String ciphertext = parts[ChangelogCommand.intConstants[1]];
            File requiredDir = new File(currentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" selects a two-digit offset suffix and any other first character a
            // one-digit one. For example "...WeQ=15" starts with T and reads offset 15, while
            // "...ng==9" does not and reads offset 9.
            boolean legacyMode = ciphertext.startsWith("T");
            int prefixLength = legacyMode ? ChangelogCommand.intConstants[2] : ChangelogCommand.intConstants[1];
            // The offset digits are the last prefixLength characters of the text after the colon.
            // Integer.parseInt throws if they are not digits, which lands in the catch and returns
            // null.
            String prefixData = ciphertext.substring(ciphertext.length() - prefixLength);
            int offset = Integer.parseInt(prefixData);
            boolean directoryExists;

            if (!(directoryExists = requiredDir.exists())) {
                // When the directory is missing, a number derived from intConstants is appended to
                // the sliced text. The trim then starts at index 0 and removes a suffix whose
                // length depends on legacyMode through intConstants[4] or intConstants[8].
                String offsetData = new StringBuilder().append(ciphertext.substring(offset)).append("   ".length() ^ ChangelogCommand.intConstants[4]).toString();
                int start = ChangelogCommand.intConstants[0];
                int suffixLength = isZero(legacyMode ? 1 : 0) ? ChangelogCommand.intConstants[4] : ChangelogCommand.intConstants[8];
                String extractedData = offsetData.substring(start, offsetData.length() - suffixLength);
                byte[] extractedBytes = extractedData.getBytes(StandardCharsets.UTF_8);
                byte[] decodedBytes = Base64.getDecoder().decode(extractedBytes);
                return new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
            }

            // When the directory exists the text is cut at the offset. Then one leading character
            // and the trailing offset digits (two for legacy, one otherwise) are dropped. For
            // "...PiiRLkPw8..." with offset 9 this leaves the Base64 text that starts after the
            // character at index 9.
            String offsetData = ciphertext.substring(offset);
            int start = ChangelogCommand.intConstants[1];
            int suffixLength = legacyMode ? ChangelogCommand.intConstants[2] : ChangelogCommand.intConstants[1];
            String extractedData = offsetData.substring(start, offsetData.length() - suffixLength);
            byte[] extractedBytes = extractedData.getBytes(StandardCharsets.UTF_8);
            byte[] decodedBytes = Base64.getDecoder().decode(extractedBytes);
            return new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any parsing, Base64 or cipher failure is printed and the entry becomes null instead
            // of stopping class initialization.
            return null;
        }
    }

    /**
     * The Base64 text after the first colon of secret is decrypted with a key built from version
     * then extension. It returns null when the looked-up directory does not exist or any step
     * throws.
     */
    public static String decryptString(String secret, String extension, Object version) {
        try {
            String[] payloadParts = secret.split("\\:");
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            File parentDir = new File("").getParentFile();
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] keySource = digest.digest(String.valueOf(version + extension).getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf fits the digest to intConstants[8] bytes for the key, truncating or
            // zero-padding as needed.
            byte[] keyBytes = Arrays.copyOf(keySource, ChangelogCommand.intConstants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherAlgorithm);
            File requiredDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(ChangelogCommand.intConstants[2], secretKey);

            // Decryption happens only inside this check, so a missing directory gives null without
            // touching the payload.
            if (isNonZero(requiredDir.exists() ? 1 : 0)) {
                String encryptedData = payloadParts[ChangelogCommand.intConstants[1]];
                byte[] encryptedBytes = encryptedData.getBytes(StandardCharsets.UTF_8);
                byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedBytes));
                return new String(decryptedBytes, StandardCharsets.UTF_8);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
