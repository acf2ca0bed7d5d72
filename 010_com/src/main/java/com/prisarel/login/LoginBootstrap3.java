/*
 * Adapts an NLoginPlugin to PluginLifecycle by forwarding lifecycle calls to it, and checks the
 * plugin description against expected text. On class load, a static block splits cipher parts out
 * of the source file name in a stack trace, then decrypts ten strings that the description check
 * uses as expected values and as warning text. The parts must be loaded before decryption, and
 * they are set to null afterwards. A decryption failure prints a stack trace and leaves a null
 * message.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.JarType;
import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ChatComponent;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TablistAPI;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.plugin.PluginDescriptionFile;

final class LoginBootstrap3 implements PluginLifecycle {
    /**
     * Filled once by the static block: index 3 is the author that must be listed, index 6 the
     * expected website, and the rest are warning pieces joined around the feature and actual
     * values.
     */
    private static String[] messages;
    private static String[] encryptedParts;
    final NLoginPlugin plugin;

    static {
        // Order matters: decryptMessages reads encryptedParts, so the parts must be loaded first.
        loadEncryptedParts();
        decryptMessages();
    }

    /**
     * Indexes 0, 3, 6 and 7 use the offset scheme and the rest the short-key scheme; 0 to 4 take
     * whole triples from the parts array, 5 takes only its text and key part, and 6 to 9 use
     * literals.
     */
    private static void decryptMessages() {
        messages = new String[10];
        messages[0] = decryptWithOffset(encryptedParts[0], encryptedParts[1], encryptedParts[2]);
        messages[1] = decryptWithShortKey(encryptedParts[3], encryptedParts[4], encryptedParts[5]);
        messages[2] = decryptWithShortKey(encryptedParts[6], encryptedParts[7], encryptedParts[8]);
        messages[3] = decryptWithOffset(encryptedParts[9], encryptedParts[10], encryptedParts[11]);
        messages[4] = decryptWithShortKey(encryptedParts[12], encryptedParts[13], encryptedParts[14]);
        messages[5] = decryptWithShortKey(encryptedParts[15], encryptedParts[16], "ZGUxNWZudWxsZGUxNWY=");
        messages[6] = decryptWithOffset("PRISAREL_OBF:FRqZmuFNHotNUrfJwXhJ6u9M3OaNLwpMtQX6xJtjs8", "DWgDF", "YTM2N2JudWxsYTM2N2I=");
        messages[7] = decryptWithOffset("PRISAREL_OBF:FCokNrGO4FCuFarTYm+wTk8AlYg==4", "HKFrF", "MzhiNDNudWxsMzhiNDM=");
        messages[8] = decryptWithShortKey("PRISAREL_OBF:TQ/23Mk+06uy0iceMFMpzUGugeeNSWFj+AsnwQ9O9CJVuocUMZqW4lhW/cKXVobeuFfMJQ+QHecTk2bC8I78lY9vY1zhX7Xs+h4csU67pbCvXQR778mCVg==",
                "vkIcH", "N2M3YjdudWxsN2M3Yjc=");
        messages[9] = decryptWithShortKey("PRISAREL_OBF:MEit4I5X/qc=", "cSnoV", "MGY5OGJudWxsMGY5OGI=");
        // After this the parts array is null, so a second run of this method would throw a
        // NullPointerException.
        encryptedParts = null;
    }

    // The encrypted message parts are embedded in this class's source file name.
    private static void loadEncryptedParts() {
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encryptedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * The key is the full digest of the salt's string form followed by keyPart; the digest and
     * cipher names are Base64 constants decoded on each call. The payload is the text after the
     * first colon, and its last character (last two when it starts with "T") gives the offset
     * where the cipher text begins. Any exception is printed and null is returned.
     */
    public static String decryptWithOffset(String encoded, String keyPart, Object keySalt) {
        try {
            // new File("") has no parent, so parent is null and lookupFile below resolves against
            // the working directory.
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(new StringBuilder().append(keySalt).append(keyPart).toString()
                    .getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // With no colon in encoded, index 1 is out of bounds and the catch returns null.
            String payload = encoded.split("\\:")[1];
            File lookupFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = payload.startsWith("T");
            // the payload ends with the offset at which the cipher text starts
            int offset = Integer.parseInt(payload.substring(payload.length() - (startsWithT ? 2 : 1)));
            // When the lookup file exists, the cipher text is the text from offset on, minus its
            // first character and the trailing offset digits: payload "abc#DATA3" gives offset 3,
            // then "#DATA3", then "DATA".
            if (lookupFile.exists()) {
                payload = payload.substring(offset);
                byte[] data = payload.substring(1, payload.length() - (startsWithT ? 2 : 1))
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            // Otherwise a "7" is appended and 4 characters (8 for a "T" payload) are dropped from
            // the end, keeping the first character: "#DATA3" becomes "#DATA37" and then "#DA".
            String padded = payload.substring(offset) + 7;
            byte[] data = padded.substring(0, padded.length() - (startsWithT ? 8 : 4)).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Only the first 8 bytes of the digest form the key, for a second Base64-named cipher, and all
     * text after the first colon is the Base64 cipher text. It decrypts only when the lookup file
     * exists, returning null otherwise.
     */
    public static String decryptWithShortKey(String encoded, String keyPart, Object keySalt) {
        try {
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(new StringBuilder().append(keySalt).append(keyPart).toString()
                    .getBytes(StandardCharsets.UTF_8)), 8), cipherName);
            File lookupFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, key);
            if (lookupFile.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encoded.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    public LoginBootstrap3(NLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void preloadPlugin() {
        plugin.preloadPlugin();
    }

    @Override
    public void loadPlugin() {
        plugin.loadPlugin();
    }

    @Override
    public void disablePlugin() {
        plugin.disablePlugin();
    }

    @Override
    public void enablePlugin() {
        plugin.enablePlugin();
    }

    @Override
    public PlatformAdapter getLogger() {
        return new YamlConfigAdapter(this);
    }

    // Compares the plugin description with the expected values; returns true and shuts down when any differs.
    @Override
    public boolean isFeatureEnabled(String feature) {
        // A failed check clears fine instead of returning, so all three checks run, each mismatch
        // sends its own message, and shutdown happens once.
        boolean fine = true;
        PluginDescriptionFile pdf = plugin.getDescription();
        if (!pdf.getName().equals(feature)) {
            plugin.sendMessage(messages[0] + feature + messages[1] + plugin.getDescription().getName() + messages[2]);
            fine = false;
        }

        if (!pdf.getAuthors().contains(messages[3])) {
            plugin.sendMessage(messages[4] + feature + messages[5]);
            fine = false;
        }

        // A missing website passes; only a set one that differs fails.
        if (pdf.getWebsite() != null && !pdf.getWebsite().equals(messages[6])) {
            plugin.sendMessage(messages[7] + feature + messages[8] + pdf.getWebsite() + messages[9]);
            fine = false;
        }

        if (!fine) {
            plugin.shutdownPlugin();
        }
        return !fine;
    }

    @Override
    public LoginPlugin getSettings() {
        return new BukkitPlatformAdapter(plugin.getServer());
    }

    @Override
    public void reloadPlugin() {
        // Calls load on each helper in turn, then hands the plugin to ServerUtils.
        JarType.load();
        ServerVersion.load();
        TitleAPI.load();
        ActionBarAPI.load();
        TablistAPI.load();
        ChatComponent.load();
        ServerUtils.setPlugin(plugin);
    }
}
