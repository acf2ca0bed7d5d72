/*
 * Provides a plugin command whose name, description, alias and reply lines are decrypted once,
 * when the class loads, rather than held as plain literals. The static block fills the index table
 * first, then splits the class's recorded source file name into encrypted parts, then decrypts
 * those parts and several inline literals into the shared texts array. The constructor and execute
 * read only that array. The two decrypt helpers derive a key by hashing two strings and return
 * null on any failure.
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

public class InfoCommand extends BaseCommand {

    private static String[] fileParts;
    private static int[] constants;
    private static String[] texts;

    static {
        initConstants();
        initFileParts();
        initTexts();
    }

    public InfoCommand(nLoginBukkit plugin) {
        // constants[0] is zero, since the expression masks a value with its own complement, so the
        // first flag is false; constants[1] is 1, so the second is true.
        super(plugin, texts[0], texts[1], Arrays.asList(texts[2]), constants[0] != 0, constants[1] != 0);
    }

    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // Compares by reference, so only the exact LoginMode.ENABLED instance takes the six-line
        // branch; any other value, including null, sends the single texts[3] line.
        if (isDifferent(language, LoginMode.ENABLED)) {
            sender.sendMessage(texts[3]);
        } else {
            sender.sendMessage(texts[4]);
            sender.sendMessage(texts[5]);
            sender.sendMessage(texts[6]);
            sender.sendMessage(texts[7]);
            sender.sendMessage(texts[8]);
            sender.sendMessage(texts[9]);
        }
    }

    /**
     * XOR with zero leaves n unchanged, so this is simply n == 0; isNonZero is its negation.
     */
    private static boolean isZero(int n) {
        return (n ^ 0) == 0;
    }

    private static boolean isNonZero(int n) {
        return (n ^ 0) != 0;
    }

    private static void initConstants() {
        (constants = new int[16])[0] = (0x85 ^ 0x95) & ~(0x22 ^ 0x32);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 154 + 72 - 178 + 119 ^ 27 + 152 - 28 + 12;
        constants[5] = 0x6d ^ 0xf ^ (0xdb ^ 0xbc);
        constants[6] = 0xbd ^ 0xa8 ^ (0x8e ^ 0x9d);
        constants[7] = 0x62 ^ 0x65;
        constants[8] = 0x23 ^ 0x2b;
        constants[9] = 0x5d ^ 0x3c ^ (0x75 ^ 0x1d);
        constants[10] = 0x8a ^ 0x80;
        constants[11] = 107 + 46 - 50 + 46 ^ 122 + 42 - 135 + 129;
        constants[12] = 0x69 ^ 0xa ^ (0x31 ^ 0x5e);
        constants[13] = 0x4c ^ 0x41;
        constants[14] = 0x71 ^ 0x7f;
        constants[15] = 30 + 129 - 126 + 104 ^ 104 + 9 - 26 + 47;
    }

    private static boolean isDifferent(Object o, Object o2) {
        return o != o2;
    }

    // The encrypted parts are stored in the class's source file name, between the marker characters.
    private static void initFileParts() {
        // Frame 0 of a freshly created exception is this method, so getFileName yields the source
        // file name recorded for this class.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // The text starts just after the first marker and ends before the last one; split then
        // breaks it at every third marker into the parts read by initTexts.
        fileParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void initTexts() {
        (texts = new String[constants[10]])[constants[0]] = decryptMessage(fileParts[constants[0]], fileParts[constants[1]], fileParts[constants[2]]);
        texts[constants[1]] = decryptMessage(fileParts[constants[3]], fileParts[constants[4]], fileParts[constants[5]]);
        texts[constants[2]] = decryptMessage(fileParts[constants[6]], fileParts[constants[7]], fileParts[constants[8]]);
        texts[constants[3]] = decryptFromFile(fileParts[constants[9]], fileParts[constants[10]], fileParts[constants[11]]);
        texts[constants[4]] = decryptFromFile(fileParts[constants[12]], fileParts[constants[13]], fileParts[constants[14]]);
        texts[constants[5]] = decryptMessage(fileParts[constants[15]], "cKYpH", "YjQxN2RudWxsYjQxN2Q=");
        texts[constants[6]] = decryptMessage("PRISAREL_OBF:FbiVdZRL/UbAngHW5U=6", "htYHr", "NGU4OTVudWxsNGU4OTU=");
        texts[constants[7]] = decryptMessage("PRISAREL_OBF:FsTbETqPoT5vDFpmX2Flnwo6lWU4JKspIYW1G0KMZkUv/BLbRRT70oY3Cj6XEgjjN1gw4RP2l5u7Hhc+xXFZ6WJ7/gxPxgp4D9d7VngOQWhkJIe4pldL0=9",
                "xgWxG", "N2RhYjludWxsN2RhYjk=");
        texts[constants[8]] = decryptFromFile("PRISAREL_OBF:dxY7tO8MA/CtKmg5LR+QvWfx9BhTx699Jh3zrSjrKvhZ79P+YG+zjg==", "oLMGG",
                "Mjc4ZWZudWxsMjc4ZWY=");
        texts[constants[9]] = decryptMessage("PRISAREL_OBF:TVyJAZkwkuPwLy4PF5wA5tBqM=13", "MesRJ", "ZTc5NDBudWxsZTc5NDA=");
        // Cleared after use, so any later read of fileParts would throw a NullPointerException.
        fileParts = null;
    }

    public static String decryptMessage(final String s, final String o, final Object o2) {
        try {
            final File pluginServer = new File("").getParentFile();
            final String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String algorithm2 = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the hash of o2 followed by o, used whole as the cipher key.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(o2).append(o)).getBytes(StandardCharsets.UTF_8)), algorithm2);
            final Cipher cipher = Cipher.getInstance(algorithm2);
            // Mode 2 equals Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            // Only the text after the first colon is used, and a string without a colon throws
            // here and yields null.
            String substring = s.split("\\:")[constants[1]];
            final File file = new File(pluginServer, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" means the trailing offset has two digits; otherwise it has one. For
            // "TVyJ...M=13" the offset is 13, and for "FbiV...5U=6" it is 6.
            final boolean startsWith = substring.startsWith("T");
            final String s2 = substring;
            String s3;
            if (isNonZero(startsWith ? 1 : 0)) {
                s3 = s2.substring(s2.length() - constants[2]);
                "".length();
            } else {
                s3 = s2.substring(s2.length() - constants[1]);
            }
            final int offset = Integer.parseInt(s3);
            // The parent is null for an empty path, so this file resolves against the working
            // directory; its existence chooses which trimming rule applies.
            if (isNonZero(file.exists() ? 1 : 0)) {
                substring = substring.substring(offset);
                final String s4 = substring;
                final int n = constants[1];
                final int length = substring.length();
                int n2;
                if (isNonZero(startsWith ? 1 : 0)) {
                    n2 = constants[2];
                    "".length();
                } else {
                    n2 = constants[1];
                }
                // Drops the first character and the trailing one or two offset digits, then
                // decodes Base64 and decrypts.
                return new String(cipher.doFinal(Base64.getDecoder().decode(s4.substring(n, length - n2).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // Without the directory, a number is appended and a different tail length is cut, so
            // the input that gets decrypted differs from the other branch.
            final String s5 = String.valueOf(new StringBuilder().append(substring.substring(offset)).append(Integer.valueOf("   ".length() ^ constants[4])));
            final int n3 = constants[0];
            final int length2 = s5.length();
            int n4;
            if (isZero(startsWith ? 1 : 0)) {
                n4 = constants[4];
                "".length();
            } else {
                n4 = constants[8];
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(s5.substring(n3, length2 - n4).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String decryptFromFile(final String s, final String o, final Object o2) {
        try {
            final File pluginServer = new File("").getParentFile();
            final String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String s3 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Same hashed key as decryptMessage, but truncated to constants[8] bytes before use.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(o2).append(o)).getBytes(StandardCharsets.UTF_8)), constants[8]), s3);
            final File file = new File(pluginServer, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher instance = Cipher.getInstance(s3);
            instance.init(constants[2], keySpec);
            // Decrypts the part after the first colon only when the directory exists; otherwise,
            // or on any exception, it falls through to return null.
            if (isNonZero(file.exists() ? 1 : 0)) {
                return new String(instance.doFinal(Base64.getDecoder().decode(s.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
