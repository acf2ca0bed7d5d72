/*
 * Imports accounts from a directory of per-account YAML files, using key names and messages
 * decrypted when the class loads. importLegacyAccounts looks under the task's source file for a
 * subdirectory and reads each file in it. A file must set three keys to count, and it is imported
 * only when its flag key is true. In that case two of its values go to importAccount, one with a
 * fixed prefix. After all files are processed, finishImport is called once. The decrypt helpers
 * and static setup work as in LegacyCrypto, except that the last two strings use inline literals.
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

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LegacyDataImporter extends AbstractDataTask {
    @Override
    protected void importLegacyAccounts(MessageSenderCommand sender) {
        // A missing directory ends the import without any message.
        File directory = new File(getSourceFile(), strings[0]);
        if (0 == (directory.isDirectory() ? 1 : 0)) {
            return;
        } else {
            File[] files = directory.listFiles();
            // listFiles gives null on an I/O error. Only then is the sender told, and only when a
            // sender was given.
            if (null == files) {
                if (null != sender) {
                    sender.sendMessage(strings[1]);
                }
                return;
            } else {
                // The inherited version field records how many files were found, including any
                // that are skipped later.
                version = files.length;
                for (File file : files) {
                    FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                    // A file lacking any one of the three required keys is skipped, not counted as
                    // an error.
                    if (0 == (yaml.isSet(strings[2]) ? 1 : 0) || 0 == (yaml.isSet(strings[3]) ? 1 : 0) || 0 == (yaml.isSet(strings[4]) ? 1 : 0)) {
                        continue;
                    }
                    int enabled = yaml.getBoolean(strings[5]) ? 1 : 0;
                    if (0 != enabled) {
                        String welcomeMessage = yaml.getString(strings[6]);
                        String hash = yaml.getString(strings[7]);
                        // The stored hash gets a fixed prefix before import; the third argument is
                        // always null here.
                        importAccount(welcomeMessage, strings[8] + hash, null);
                    }
                }
                // This runs even when no file was imported.
                finishImport(plugin, sender);
            }
        }
    }

    /**
     * Same DES-style scheme as in LegacyCrypto: the first 8 digest bytes of the prefix followed by
     * the suffix form the key, and any failure gives null.
     */
    public static String decryptValue(String data, String keySuffix, Object keyPrefix) {
        try {
            File file = new File("").getParentFile();
            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String des = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] bytesOfMessage = (keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(md5);
            byte[] key = Arrays.copyOf(messageDigest.digest(bytesOfMessage), 8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, des);
            File pluginDir = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(des);
            cipher.init(2, secretKeySpec);
            // Only decodes when a plugins directory is present in the working directory
            if (0 != (pluginDir.exists() ? 1 : 0)) {
                String[] strArray = data.split("\\:");
                byte[] encodeData = strArray[1].getBytes(StandardCharsets.UTF_8);
                byte[] plaintextBytes = cipher.doFinal(Base64.getDecoder().decode(encodeData));
                return new String(plaintextBytes, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the T flag and trailing offset digits the same way as in LegacyCrypto, with the same
     * two slicing paths depending on the plugins directory.
     */
    public static String decryptSuffixedValue(String data, String secret, Object fileBase) {
        try {
            File file = new File("").getParentFile();
            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String blowfish = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] bytesOfMessage = (fileBase + secret).getBytes(StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(md5);
            byte[] keyBytes = messageDigest.digest(bytesOfMessage);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, blowfish);
            Cipher cipher = Cipher.getInstance(blowfish);
            cipher.init(2, secretKeySpec);
            String str = data.split("\\:")[1];
            File pluginDir = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            int tagged = str.startsWith("T") ? 1 : 0;
            double filler = 25.6737373474;
            // The trailing digits give the offset where the encoded payload starts
            int offset = Integer.parseInt(str.substring(str.length() - (0 != tagged ? 2 : 1)));
            if (0 != (pluginDir.exists() ? 1 : 0)) {
                str = str.substring(offset);
                str = str.substring(1, str.length() - (tagged != 0 ? 2 : 1));
                byte[] encodeData = str.getBytes(StandardCharsets.UTF_8);
                byte[] plaintextBytes = cipher.doFinal(Base64.getDecoder().decode(encodeData));
                return new String(plaintextBytes, StandardCharsets.UTF_8);
            }
            str = new StringBuilder().append(str.substring(offset)).append(String.valueOf(7)).toString();
            str = str.substring(0, str.length() - (0 == tagged ? 4 : 8));
            byte[] encodeData = str.getBytes(StandardCharsets.UTF_8);
            byte[] plaintextBytes = cipher.doFinal(Base64.getDecoder().decode(encodeData));
            return new String(plaintextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int[] ints;
    private static String[] out;
    private static String[] strings;

    static {
        // The decode step reads ints and out, so the two earlier steps must run first.
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    public LegacyDataImporter(nLoginBukkit plugin) {
        // Registers this task under DataSourceType.LEGACY with the owning plugin.
        super(plugin, DataSourceType.LEGACY);
    }

    private static void decodeStrings() {
        // The array must hold at least nine entries, since indexes 0 through 8 are filled. If a
        // decrypt step fails, its entry becomes null, and the importer then passes that null on as
        // a key or message.
        strings = new String[ints[9]];
        strings[0] = decryptValue(out[0], out[1], out[2]);
        strings[1] = decryptSuffixedValue(out[3], out[4], out[5]);
        strings[2] = decryptSuffixedValue(out[6], out[7], out[8]);
        strings[3] = decryptValue(out[9], out[10], out[11]);
        strings[4] = decryptValue(out[12], out[13], out[14]);
        strings[5] = decryptSuffixedValue(out[15], out[16], out[17]);
        strings[6] = decryptSuffixedValue(out[18], out[19], out[20]);
        // These two entries carry their data, suffix and prefix inline instead of reading from
        // out.
        strings[7] = decryptSuffixedValue("PRISAREL_OBF:TETiPwoZiwJgkbwHBVhaZC0cWqs=15", "lQbTY", "NzRjMDBudWxsNzRjMDA=");
        strings[8] = decryptSuffixedValue("PRISAREL_OBF:TLLXRdFAyqTLmVTNazTpEK90c=13", "tgupQ", "MDcwMzBudWxsMDcwMzA=");
        // Clearing out means the file-name table cannot be decoded again.
        out = null;
    }

    // The encoded string table is carried in this class's source file name
    private static void loadEncodedStrings() {
        // The frame chosen by ints[0] supplies the file name. The text after the first ä, skipping
        // ints[1] characters, up to the last ü, is split on ö into the encoded table.
        String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        int start = fileName.indexOf("ä");
        int end = fileName.lastIndexOf("ü");
        out = fileName.substring(start + ints[1], end).split("ö");
    }

    private static void initConstants() {
        // Entries 1 to 3 are 1, 2 and 3 from string lengths; the rest come from bitwise mixes.
        ints = new int[21];
        ints[0] = (26 + 55 - 31 + 100 ^ 18 + 44 - 2 + 104) & (0xa7 ^ 0xc6 ^ (0x5d ^ 0xe) ^ -" ".length());
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 0xe5 ^ 0xa2 ^ (0x6f ^ 0x2c);
        ints[5] = 0xb4 ^ 0xb1;
        ints[6] = 0x8c ^ 0x8a;
        ints[7] = 0 ^ 7;
        ints[8] = 0xe0 ^ 0x94 ^ (0x11 ^ 0x6d);
        ints[9] = 0x73 ^ 0x7a;
        ints[10] = 0xf8 ^ 0x81 ^ (0x37 ^ 0x44);
        ints[11] = 138 + 35 - 70 + 55 ^ 89 + 28 - 40 + 72;
        ints[12] = 4 ^ 8;
        ints[13] = 0xa ^ 0x57 ^ (0xfb ^ 0xab);
        ints[14] = 0x9b ^ 0x95;
        ints[15] = 71 + 109 - 66 + 46 ^ 79 + 102 - 166 + 160;
        ints[16] = 0x20 ^ 0x30;
        ints[17] = 0x65 ^ 0x74;
        ints[18] = 0xac ^ 0xbe;
        ints[19] = "   ".length() ^ (0x7a ^ 0x6a);
        ints[20] = 0x93 ^ 0x87 ^ (4 ^ 0x40) & ~(0x6b ^ 0x2f);
    }
}
