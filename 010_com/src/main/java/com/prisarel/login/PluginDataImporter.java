/*
 * Imports stored user credentials from another data file into the auth storage. loadData marks the
 * run as an import and points it at the file, then start walks every user key in one section,
 * reads that user's password and salt and hands them to processAuth before calling shutdown. The
 * file name and path fragments are not literals: a static block decodes them once at class load
 * from segments cut out of the class's recorded source file name, and decrypts each with a key
 * built from two of those segments.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;

public class PluginDataImporter extends AbstractAuthStorage {

    public PluginDataImporter(nLoginBukkit plugin) {
        super(plugin, AuthMessageKey.PLUGIN_DATA);
    }

    @Override
    public void loadData(nLoginBukkit plugin) {
        // names[0] must already hold the decoded file name from the static block; the file is
        // resolved inside the folder returned by getDataFile.
        settings.set(SettingKey.ACTION, ActionType.IMPORT)
                .set(SettingKey.DATA_FILE, new File(getDataFile(plugin), names[intConstants[0]]));
    }

    @Override
    protected void start(nLoginBukkit plugin, CommandSender sender) {
        // Reads the file configured by loadData, so loadData has to run first; limit takes the
        // number of user keys found under the section named by names[1].
        SecureFileStore secureFileStore = new SecureFileStore((File) settings.get(SettingKey.DATA_FILE));
        Set<String> alls = secureFileStore.getKeys(names[intConstants[1]]);
        limit = alls.size();
        for (String user : alls) {
            // Each value sits at a path built as prefix + user name + suffix, for example names[2]
            // + user + names[3] for the password.
            String password = secureFileStore.getString(String.valueOf(names[intConstants[2]] + user + names[intConstants[3]]));
            String salt = secureFileStore.getString(String.valueOf(names[intConstants[4]] + user + names[intConstants[5]]));
            processAuth(user, password, salt);
        }
        // shutdown is reached only after every user has gone through processAuth; an exception
        // thrown inside the loop leaves start before this line.
        shutdown(plugin, sender);
    }

    private static boolean toBoolean(int a) {
        return a != 0;
    }

    /**
     * Decrypts segment 1 of a colon-separated value, where the payload sits behind a numeric
     * offset written at the segment's end. The key is the whole digest of keyPrefix + keySuffix,
     * and intConstants[2] is 2, the value of Cipher.DECRYPT_MODE. A missing segment, bad Base64 or
     * a cipher error prints the stack trace and returns null.
     */
    public static String readSizedValue(String encrypted, String keySuffix, Object keyPrefix) {
        try {
            File dir = new File("");
            File parent = dir.getParentFile();
            String mdName = new String(Base64.getDecoder().decode(
                    "TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algoName = new String(Base64.getDecoder().decode(
                    "Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(mdName);
            byte[] digest = md.digest(String.valueOf(keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secret = new SecretKeySpec(digest, algoName);
            Cipher cipher = Cipher.getInstance(algoName);
            cipher.init(intConstants[2], secret);
            String[] split = encrypted.split("\\:");
            String text = split[intConstants[1]];
            dir = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading T means the offset at the end has two digits; otherwise it has one.
            boolean other = text.startsWith("T");
            // The trailing one or two digits give the offset where the payload starts
            int i = Integer.parseInt(text.substring(text.length() - (other ?
                    intConstants[2] : intConstants[1])));
            double v = 25.6737373474;
            if (toBoolean(dir.exists() ? 1 : 0)) {
                // Example: "xyzAbcd3" has no T, so i = 3; the text becomes "Abcd3", and dropping
                // one leading character and the one trailing digit leaves the payload "bcd".
                text = text.substring(i);
                byte[] enc = text.substring(intConstants[1],
                        text.length() - (other ? intConstants[2] : intConstants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(enc)), StandardCharsets.UTF_8);
            }
            // When the directory is missing, the remainder gets a 7 appended and loses 4 trailing
            // characters without a leading T, or 8 with one; no leading character is dropped here.
            text = text.substring(i) + "7";
            byte[] enc = text.substring(intConstants[0], text.length() - (isZero(other ? 1 : 0) ?
                    intConstants[4] : intConstants[8])).getBytes(StandardCharsets.UTF_8);
            byte[] decoded = Base64.getDecoder().decode(enc);
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    /**
     * Uses the same key input as readSizedValue, but the key is only the first 8 bytes of the
     * digest, and segment 1 is Base64-decoded and decrypted whole. It returns null when the
     * directory does not exist relative to the working directory, or on any exception.
     */
    public static String readValue(String encrypted, String keySuffix, Object keyPrefix) {
        try {
            File dir = new File("");
            File parent = dir.getParentFile();
            String mdName = new String(Base64.getDecoder().decode(
                    "TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algoName = new String(Base64.getDecoder().decode(
                    "REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(mdName);
            byte[] digest = md.digest(String.valueOf(keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8));
            byte[] key = Arrays.copyOf(digest, intConstants[8]);
            SecretKeySpec secret = new SecretKeySpec(key, algoName);
            dir = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(algoName);
            cipher.init(intConstants[2], secret);
            if (toBoolean(dir.exists() ? 1 : 0)) {
                String[] split = encrypted.split("\\:");
                String text = split[intConstants[1]];
                byte[] enc = text.getBytes(StandardCharsets.UTF_8);
                byte[] decoded = Base64.getDecoder().decode(enc);
                return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Every slot holds its own index: slots 1 to 3 come from string lengths, and slot 11 comes
     * from 57 ^ 50, which is 11. This must run before initStringParts and initNames, because both
     * index through this array.
     */
    private static void initIntConstants() {
        PluginDataImporter.intConstants = new int[18];
        intConstants[0] = 0;
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 57 ^ 50;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
    }

    /**
     * Fills six names from consecutive triples of stringParts, each read as (payload, key suffix,
     * key prefix), alternating between the two decoders. A decoder that returns null leaves its
     * slot null. stringParts is dropped afterwards because nothing reads it again.
     */
    private static void initNames() {
        PluginDataImporter.names = new String[intConstants[6]];
        names[intConstants[0]] = readValue(stringParts[0], stringParts[1], stringParts[2]);
        names[intConstants[1]] = readSizedValue(stringParts[3], stringParts[4], stringParts[5]);
        names[intConstants[2]] = readValue(stringParts[6], stringParts[7], stringParts[8]);
        names[intConstants[3]] = readSizedValue(stringParts[9], stringParts[10], stringParts[11]);
        names[intConstants[4]] = readSizedValue(stringParts[12], stringParts[13], stringParts[14]);
        names[intConstants[5]] = readValue(stringParts[15], stringParts[16], stringParts[17]);
        stringParts = null;
    }

    static {
        // The order matters: both later steps index through intConstants, and names is built from
        // stringParts.
        initIntConstants();
        initStringParts();
        initNames();
    }

    /**
     * These fields have no initializers, so they keep the values the earlier static block
     * assigned; adding an initializer here would run after the block and overwrite them.
     */
    private static String[] names;
    private static int[] intConstants;
    private static String[] stringParts;

    /**
     * stackTrace[0] is this method's own frame, so getFileName gives the source file name recorded
     * for this class. If that attribute is absent, the name is null and class initialization
     * fails.
     */
    private static void initStringParts() {
        // The encoded strings are kept in the source file name of this class
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String fileName = stackTrace[intConstants[0]].getFileName();
        String fix = fileName.substring(fileName.indexOf("ä") + intConstants[1],
                fileName.lastIndexOf("ü"));
        PluginDataImporter.stringParts = fix.split("ö");
    }
}
