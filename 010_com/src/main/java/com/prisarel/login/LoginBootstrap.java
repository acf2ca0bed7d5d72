/*
 * Decrypts a table of strings when the class loads and uses them in loadDependencies to start up
 * to three optional integrations for a Bukkit-side plugin object. Class initialisation builds an
 * index table, reads fragments from the recorded source file name, and decrypts entries through
 * two different routines, some of them from inline literals. loadDependencies returns at once if
 * Diagnostics.initialized or LoginInitializer.loaded is set. Otherwise each integration is gated
 * by its own config setting, and the first two also by a dependency check. Each runs in its own
 * try block, so a failure in one does not stop the others.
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

public class LoginBootstrap {

    private static int[] intConstants;
    private static String[] fragments;
    private static String[] decryptedStrings;

    static {
        // initFragments and initStrings read through intConstants, and initStrings needs the
        // fragments, so this order must be kept.
        initIntConstants();
        initFragments();
        initStrings();
    }

    private static void initIntConstants() {
        intConstants = new int[17];
        intConstants[0] = (0x73 ^ 0x66) & ~(0x3b ^ 0x2e);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 46 + 178 - 149 + 105 ^ 105 + 142 - 97 + 26;
        intConstants[5] = 0x9a ^ 0xc4 ^ (0xc4 ^ 0x9f);
        intConstants[6] = 0x5e ^ 0x67 ^ (0x21 ^ 0x1e);
        intConstants[7] = 0x13 ^ 0x5d ^ (0x3c ^ 0x75);
        intConstants[8] = 0xa ^ 0x43 ^ (0x10 ^ 0x51);
        intConstants[9] = 0x1f ^ 0x16;
        intConstants[10] = 0xa0 ^ 0xaa;
        intConstants[11] = 0xa2 ^ 0x93 ^ (0x89 ^ 0xb3);
        intConstants[12] = 0xb2 ^ 0xbe;
        intConstants[13] = 2 ^ 0x2d ^ (0x30 ^ 0x12);
        intConstants[14] = 45 + 59 - 45 + 75 ^ 77 + 80 - 148 + 127;
        intConstants[15] = 0x54 ^ 0x5b;
        intConstants[16] = 0x80 ^ 0x90;
    }

    // The encrypted string parts are packed into the source file name of this class.
    private static void initFragments() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String fileName = stackTrace[intConstants[0]].getFileName();
        fragments = fileName.substring(fileName.indexOf("\u00e4") + intConstants[1],
                fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initStrings() {
        // The first five entries read fragments in triples, with indices running from
        // intConstants[0] to intConstants[14]. Later entries use literal tokens written here,
        // except one that still reads two fragments.
        decryptedStrings = new String[intConstants[11]];
        // Entries built with decryptStringSecure stay null unless the marker directory exists in
        // the working directory.
        decryptedStrings[intConstants[0]] = decryptStringSecure(fragments[intConstants[0]], fragments[intConstants[1]], fragments[intConstants[2]]);
        decryptedStrings[intConstants[1]] = decryptString(fragments[intConstants[3]], fragments[intConstants[4]], fragments[intConstants[5]]);
        decryptedStrings[intConstants[2]] = decryptString(fragments[intConstants[6]], fragments[intConstants[7]], fragments[intConstants[8]]);
        decryptedStrings[intConstants[3]] = decryptString(fragments[intConstants[9]], fragments[intConstants[10]], fragments[intConstants[11]]);
        decryptedStrings[intConstants[4]] = decryptString(fragments[intConstants[12]], fragments[intConstants[13]], fragments[intConstants[14]]);
        // For decryptStringSecure the literal third argument is its salt parameter, which is
        // placed first in the digest input.
        decryptedStrings[intConstants[5]] = decryptStringSecure(fragments[intConstants[15]], fragments[intConstants[16]], "YmM3NmZudWxsYmM3NmY=");
        // As a trace, the segment after the colon starts with T, so its last two characters, 19,
        // are the offset. The marker branch then takes the text from position 19 and drops its
        // first character and its last two.
        decryptedStrings[intConstants[6]] = decryptString("PRISAREL_OBF:TwgEXJANFbERNidVJqAy9spzRKtuOwQ=19", "lyGgt", "MDZlZjZudWxsMDZlZjY=");
        decryptedStrings[intConstants[7]] = decryptStringSecure("PRISAREL_OBF:EJ+1gcDbvQQJmU8DCq9TWSavSg9lkoW9", "blKWm", "NWI0NjZudWxsNWI0NjY=");
        // This payload does not start with T, so only the final character, 2, is read as the
        // offset.
        decryptedStrings[intConstants[8]] = decryptString("PRISAREL_OBF:FqZwLw5h8WN8ukt5/HX2FZsld1A/P53XIP5lgpXAj34vMr6zjnsIFXvHw==2", "UhEiS", "Y2NlNzZudWxsY2NlNzY=");
        decryptedStrings[intConstants[9]] = decryptString("PRISAREL_OBF:FXJJkLUdc8WtYF57etvbf28goXtlqTN13uk5x9jKEkBZpPz+tckmLaEpF6VFtwJSMmFljU7uQYjpcTM=3", "PeOeW", "MjMyYzdudWxsMjMyYzc=");
        decryptedStrings[intConstants[10]] = decryptStringSecure("PRISAREL_OBF:oTGI8EAZLbjklMRTwqaS8gk1qsW3RXcklZTBfNUwYt7vFCpzKNLQJUWCF5XW6kL8tZyC24wIN6w=", "xJbHl", "OTkxYzJudWxsOTkxYzI=");
        // The fragments are no longer needed once the table is filled, so the reference is
        // released.
        fragments = null;
    }

    public static void loadDependencies(nLoginBukkit bukkit) {
        // Once either flag is true, the method returns without touching the dependency manager, so
        // calls after initialisation do nothing.
        if (Diagnostics.initialized || LoginInitializer.loaded) {
            return;
        }

        DependencyManager manager = bukkit.getDependencyManager();
        try {
            if (PluginSetup.isConfigEnabled(SettingKey.FIRST_SETTING)) {
                // Three decrypted strings identify the required dependency. If it is missing, only
                // a fine-level message is logged and the handler is skipped.
                if (!manager.isInstalled(decryptedStrings[intConstants[0]], decryptedStrings[intConstants[1]], decryptedStrings[intConstants[2]])) {
                    ConsoleLogger.logFine(decryptedStrings[intConstants[3]]);
                } else {
                    new TwitterLoginHandler().check(bukkit);
                }
            }
        } catch (Exception e) {
            // Exceptions here, including those thrown by the handler's check, are logged with
            // their own message and do not prevent the next integration.
            ConsoleLogger.logException(decryptedStrings[intConstants[4]], e);
        }
        try {
            if (PluginSetup.isConfigEnabled(SettingKey.SECOND_SETTING)) {
                // Same pattern as the first integration, using the next group of decrypted entries
                // for the dependency identifiers and the message.
                if (!manager.isInstalled(decryptedStrings[intConstants[5]], decryptedStrings[intConstants[6]], decryptedStrings[intConstants[7]])) {
                    ConsoleLogger.logFine(decryptedStrings[intConstants[8]]);
                } else {
                    new PluginBootstrap().check(bukkit);
                }
            }
        } catch (Exception e) {
            ConsoleLogger.logException(decryptedStrings[intConstants[9]], e);
        }
        try {
            if (PluginSetup.isConfigEnabled(SettingKey.THIRD_SETTING)) {
                // The third integration is gated only by its config setting, with no
                // installed-dependency check.
                new DiscordBot().check(bukkit);
            }
        } catch (Exception e) {
            ConsoleLogger.logException(decryptedStrings[intConstants[10]], e);
        }
    }

    /**
     * Same routine as the reader's: the key is built from input plus salt, the digits after the
     * colon give an offset, and the trimming depends on whether the marker directory exists. Any
     * exception prints its stack trace and returns null.
     */
    public static String decryptString(String encrypted, String salt, Object input) {
        try {
            File file = new File("");
            File parentFile = file.getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of the input followed by the salt.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(input + salt).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // 2 is the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKeySpec);
            encrypted = encrypted.split("\\:")[intConstants[1]];
            File markerFile = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean newFormat = encrypted.startsWith("T");
            // The trailing digits give the offset where the payload starts.
            int limitLength = newFormat ? intConstants[2] : intConstants[1];
            int limitIndex = encrypted.length() - limitLength;
            String indexString = encrypted.substring(limitIndex);
            int index = Integer.parseInt(indexString);
            // The marker is resolved relative to the working directory, because parentFile is
            // null.
            if (markerFile.exists()) {
                encrypted = encrypted.substring(index);
                limitLength = newFormat ? intConstants[2] : intConstants[1];
                byte[] bytes = encrypted.substring(intConstants[1], encrypted.length() - limitLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            } else {
                encrypted = encrypted.substring(index);
                limitLength = newFormat ? intConstants[8] : intConstants[4];
                // In this branch a number is appended before trimming, and the trimmed length
                // comes from intConstants[8] or intConstants[4] instead.
                byte[] bytes = (encrypted + (intConstants[4] ^ 3)).substring(intConstants[0], (encrypted + (intConstants[4] ^ 3)).length() - limitLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptString, the second parameter is the key input and the third is the salt, and
     * the salt comes first when digesting. The whole segment after the first colon is
     * Base64-decoded directly, with no offset or trimming. When the marker directory is absent
     * nothing is decrypted and null is returned, and failures also return null after printing the
     * stack trace.
     */
    public static String decryptStringSecure(String encrypted, String input, Object salt) {
        try {
            File file = new File("");
            File parentFile = file.getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the first 8 bytes of the digest of the salt followed by the input.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(salt + input).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherName);
            File markerFile = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // The cipher is created and initialised before the marker check, so an invalid key or
            // algorithm fails into the catch block even when the marker is absent.
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], secretKeySpec);
            if (markerFile.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
