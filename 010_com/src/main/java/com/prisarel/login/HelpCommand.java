/*
 * Implements a help command whose texts are kept as ciphertext and turned into strings once, when
 * the class loads. The static block must run initIntConstants first, because initStringParts and
 * initStrings take every index from intConstants. initStrings then fills decodedStrings through
 * decryptValue and decryptLocal, reading its inputs from stringParts or from literals. The
 * constructor and execute only read decodedStrings, choosing the command name, one alias and the
 * help lines by index. Whether decryption yields text depends on a plugins folder existing under
 * the working directory.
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

public class HelpCommand extends BaseCommand {

    static {
        initIntConstants();
        initStringParts();
        initStrings();
    }

    private static boolean toBool(int a) {
        return a != 0;
    }

    private static boolean isFalse(int a) {
        return a == 0;
    }

    public HelpCommand(nLoginBukkit bridge) {
        // Name and single alias come from decodedStrings; both boolean arguments are
        // toBool(intConstants[0]), so they always share one value.
        super(bridge, decodedStrings[intConstants[0]], null, Arrays.asList(decodedStrings[intConstants[1]]), toBool(intConstants[0]), toBool(intConstants[0]));
    }

    @Override
    public void execute(MessageSenderCommand sender, String[] args) {
        // The header goes to every kind of sender before the branch, and the closing line is sent
        // the same way after it.
        sender.sendMessage(decodedStrings[intConstants[2]]);
        // MessageSender senders get four entries through TitleMessage, three strings each; any
        // other sender gets four plain lines instead. The cast assumes original() yields a Player
        // for such senders.
        if (sender instanceof MessageSender) {
            Player player = (Player) sender.original();
            TitleMessage message = TitleMessage.forPlayer(player);
            message.sendNickMessage(decodedStrings[intConstants[3]], decodedStrings[intConstants[4]], decodedStrings[intConstants[5]]);
            message.sendNickMessage(decodedStrings[intConstants[6]], decodedStrings[intConstants[7]], decodedStrings[intConstants[8]]);
            message.sendNickMessage(decodedStrings[intConstants[9]], decodedStrings[intConstants[10]], decodedStrings[intConstants[11]]);
            message.sendNickMessage(decodedStrings[intConstants[12]], decodedStrings[intConstants[13]], decodedStrings[intConstants[14]]);
        } else {
            sender.sendMessage(decodedStrings[intConstants[15]]);
            sender.sendMessage(decodedStrings[intConstants[16]]);
            sender.sendMessage(decodedStrings[intConstants[17]]);
            sender.sendMessage(decodedStrings[intConstants[18]]);
        }
        sender.sendMessage(decodedStrings[intConstants[19]]);
    }

    private static int[] intConstants;

    private static void initIntConstants() {
        intConstants = new int[21];
        // Every entry is used only as an index into stringParts or decodedStrings; this one
        // evaluates to 0, and intConstants[20] sizes decodedStrings.
        intConstants[0] = (37 + 151 - 77 + 52 ^ 108 + 100 - 104 + 64) & (0x45 ^ 0x39 ^ (0x7f ^ 8) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x2a ^ 0x1e ^ (0x5c ^ 0x6c);
        intConstants[5] = 171 + 106 - 241 + 151 ^ 21 + 144 - -14 + 11;
        intConstants[6] = 0x3f ^ 0x20 ^ (0x7b ^ 0x62);
        intConstants[7] = 0x4b ^ 0x4c;
        intConstants[8] = 0x90 ^ 0x98;
        intConstants[9] = 0x59 ^ 0x50;
        intConstants[10] = 0x2f ^ 0x25;
        intConstants[11] = 0x24 ^ 0x2f;
        intConstants[12] = 0x52 ^ 0x60 ^ (0x1a ^ 0x24);
        intConstants[13] = 0xa ^ 7;
        intConstants[14] = 1 ^ 0xf;
        intConstants[15] = 0x5c ^ 0x1b ^ (0x27 ^ 0x6f);
        intConstants[16] = 0x2f ^ 0x3f;
        intConstants[17] = 16 + 3 - -36 + 108 ^ 162 + 73 - 93 + 36;
        intConstants[18] = 3 ^ 0x11;
        intConstants[19] = 6 ^ 0x31 ^ (0x15 ^ 0x31);
        intConstants[20] = 0x9b ^ 0xba ^ (0x22 ^ 0x17);
    }

    private static String[] stringParts;

    private static void initStringParts() {
        // intConstants[0] is 0, so this reads the frame of this very method and gets the class's
        // recorded source file name. The pieces are the text between the first ä and the last ü,
        // split on ö. If either marker is absent, the substring bounds are invalid and class
        // loading fails.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        stringParts = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static String[] decodedStrings;

    private static void initStrings() {
        decodedStrings = new String[intConstants[20]];
        decodedStrings[intConstants[0]] = decryptValue(stringParts[intConstants[0]], stringParts[intConstants[1]], stringParts[intConstants[2]]);
        decodedStrings[intConstants[1]] = decryptValue(stringParts[intConstants[3]], stringParts[intConstants[4]], stringParts[intConstants[5]]);
        decodedStrings[intConstants[2]] = decryptValue(stringParts[intConstants[6]], stringParts[intConstants[7]], stringParts[intConstants[8]]);
        decodedStrings[intConstants[3]] = decryptLocal(stringParts[intConstants[9]], stringParts[intConstants[10]], stringParts[intConstants[11]]);
        decodedStrings[intConstants[4]] = decryptValue(stringParts[intConstants[12]], stringParts[intConstants[13]], stringParts[intConstants[14]]);
        decodedStrings[intConstants[5]] = decryptValue(stringParts[intConstants[15]], stringParts[intConstants[16]], stringParts[intConstants[17]]);
        // From here on the key and source arguments are literals; this entry alone still takes its
        // ciphertext from stringParts.
        decodedStrings[intConstants[6]] = decryptValue(stringParts[intConstants[18]], "lrVpB", "YWQ5ZDhudWxsYWQ5ZDg=");
        decodedStrings[intConstants[7]] = decryptValue("PRISAREL_OBF:vY8w8YKD0BJB/CxCHSzFJTIcJp56bFepipVS48rhwoutAqhLJmZ8gD0c+7gi51lGGo9wlwZEw6o=", "gqjpO", "NmFlMWRudWxsNmFlMWQ=");
        decodedStrings[intConstants[8]] = decryptValue("PRISAREL_OBF:u0UEBNzeQ7QajdvOo8dpDSjXj92mGbOVY+siCUGssVo=", "ALlcF", "OTE1NmNudWxsOTE1NmM=");
        decodedStrings[intConstants[9]] = decryptLocal("PRISAREL_OBF:FgVZltrltfOo+sAdtLIJDxoss+wU8FY7LRn0LEXSI5m4by3MSeX92TPE9SR8BFJjWr4s3", "xkfuu", "ZWI2NjVudWxsZWI2NjU=");
        decodedStrings[intConstants[10]] = decryptValue("PRISAREL_OBF:8ZNdJlp/N2nqxHjusaNLVVMqWb5b0PGl4sfAsY1MJqo5Afvjs97/ozJjepwKlpNODrWUz+bvMayyEKrasJH9pZbnm0NoXwwN", "gTSmF", "MTdlZTJudWxsMTdlZTI=");
        decodedStrings[intConstants[11]] = decryptLocal("PRISAREL_OBF:TTZgVNwPLXgRAAXYVhEOJPWAvrYks5FwH4Obu05ogyFA/QtMgH4SA7ksY=13", "WVxdl", "MzBiNzNudWxsMzBiNzM=");
        decodedStrings[intConstants[12]] = decryptLocal("PRISAREL_OBF:FboLmRwFoG7Aq7Z4LmHqveYnWdVXPJwPXyDKpijnsaXjRBDdf2B6a5vWsgnZJ3XmPHD4zMU79Hv/ZqUqkzCQ8/MGEuedlzg==8", "RGGkU", "MDNlNzdudWxsMDNlNzc=");
        decodedStrings[intConstants[13]] = decryptLocal("PRISAREL_OBF:THgyuJyZTuuZVNP956CKqy3rqGt7SFSgWuVUADoiMR4LR3kXezcr5cqfXcLpYQAGpj4Vy6Po9g1Q1U0HzenARzWZsJ6DCwhNUw3UuxSvZkemc2514", "dpiCa", "MjQ2OTFudWxsMjQ2OTE=");
        decodedStrings[intConstants[14]] = decryptLocal("PRISAREL_OBF:FVFETn1v30jV+2uUpRjQuU+5C78pBudMFs+4eb6vYbKwxHudlGeYhstTIG5qkxxHWF6u3", "FWOYs", "NTZjN2JudWxsNTZjN2I=");
        decodedStrings[intConstants[15]] = decryptValue("PRISAREL_OBF:EbZFtwJDaOfGa9q8i/nJNwIovBBKLLlGVrHElpgjt4Y=", "cOZGO", "MTQ2NjludWxsMTQ2Njk=");
        decodedStrings[intConstants[16]] = decryptValue("PRISAREL_OBF:xJwWIyJj5EqWY4m2IiQjaGv38RGV4tJubDfoRjzcQEvussHDcegoNw==", "nqfWY", "N2E0ZTRudWxsN2E0ZTQ=");
        decodedStrings[intConstants[17]] = decryptLocal("PRISAREL_OBF:TsLmNuHsbZNZmRZ2EFR7phUgnlcQsuGQIsAyHGraa4xdbUArSIZt0PugPwkV6pcrVFi/voi/n7rWhPW14", "kONXa", "NzEzMDBudWxsNzEzMDA=");
        decodedStrings[intConstants[18]] = decryptValue("PRISAREL_OBF:Qug2CcJwDRZt5ktMMMwB2M/yvVJ2btJMTN+Hcjo5xBqSx+aO+EryGTHVA419ZgsOS1s/08Awl7jj5cifIScfiw==", "WZoiO", "ZjgxOTdudWxsZjgxOTc=");
        decodedStrings[intConstants[19]] = decryptLocal("PRISAREL_OBF:TEsERgXymNidqgiuwLzw4GaWY=13", "wGWbJ", "NzE5MzRudWxsNzE5MzQ=");

        // Every entry is built by now, so the parts are dropped.
        stringParts = null;
    }

    /**
     * The key is a digest of source's string form followed by key, and the whole digest is used as
     * the key bytes. The input is the text after the first colon of encryptedData. Any exception
     * is printed and null is returned.
     */
    public static String decryptLocal(String encryptedData, String key, final Object source) {
        try {
            // new File("").getParentFile() is null, so the folder built below resolves to plugins
            // relative to the working directory.
            final File POINT_1 = new File("").getParentFile();
            final String DIGEST_TYPE = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String ENCRYPT_TYPE = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(DIGEST_TYPE).digest(String.valueOf(source + key).getBytes(StandardCharsets.UTF_8)), ENCRYPT_TYPE);
            final Cipher cipher = Cipher.getInstance(ENCRYPT_TYPE);
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE, so the cipher decrypts.
            cipher.init(intConstants[2], secretKey);
            String s = encryptedData.split("\\:")[intConstants[1]];
            File PLUGIN_FOLDER = new File(POINT_1, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading T means the trailer holds two digits, otherwise one; for example, a body
            // starting with T and ending in 13 gives an offset of 13.
            boolean prefixed = s.startsWith("T");
            // the trailing one or two digits hold the offset at which the payload starts
            int offset = Integer.parseInt(s.substring(s.length() - (toBool(prefixed ? 1 : 0) ? intConstants[2] : intConstants[1])));
            if (toBool(PLUGIN_FOLDER.exists() ? 1 : 0)) {
                // With the folder present, the body is cut at the offset, and its first character
                // and the trailer are removed before Base64 decoding and decryption.
                s = s.substring(offset);
                byte[] payload = s.substring(intConstants[1], s.length() - (toBool(prefixed ? 1 : 0) ? intConstants[2] : intConstants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
            }
            // Without the folder, digits are appended and a different count is trimmed, so the
            // bytes passed on differ from those in the branch above.
            String shifted = s.substring(offset) + String.valueOf(intConstants[3] ^ intConstants[4]);
            byte[] payload = shifted.substring(intConstants[0], shifted.length() - (isFalse(prefixed ? 1 : 0) ? intConstants[4] : intConstants[8])).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same key digest and colon split, but keeps only the first intConstants[8] bytes of
     * the digest for the key spec. The whole body after the colon is Base64 decoded, with no
     * offset or trailer. Null is returned when the plugins folder is absent, and after any
     * exception.
     */
    public static String decryptValue(String encryptedData, String key, final Object source) {
        try {
            final File POINT_1 = new File("").getParentFile();
            final String DIGEST_TYPE = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String ENCRYPT_TYPE = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            File PLUGIN_FOLDER = new File(POINT_1, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(DIGEST_TYPE).digest(String.valueOf(source + key).getBytes(StandardCharsets.UTF_8)), intConstants[8]), ENCRYPT_TYPE);

            final Cipher cipher = Cipher.getInstance(ENCRYPT_TYPE);
            cipher.init(intConstants[2], secretKey);
            if (PLUGIN_FOLDER.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
