/*
 * Registers and unregisters plugin messaging channels on Bukkit or BungeeCord and sends string
 * payloads through a PluginMessageSender. Every send variant funnels into sendDecrypted, which
 * builds bytes with DataReader and hands them to the sender. The static initializer fills integer
 * constants, then extracts parts from the source file name, then decrypts the two log-message
 * strings. This order is required because each step reads the arrays the previous step filled.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Listener;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PluginMessageBridge {

    /**
     * This field is created before the constructor body runs, so the sender receives this while
     * corePlugin is still unset.
     */
    final PluginMessageSender channels = new PluginMessageSender(this);
    /**
     * The register methods cast this directly to the platform's plugin class, so the instance must
     * also be that plugin type.
     */
    final com.prisarel.login.PluginBridge6<?> corePlugin;
    static String[] fileNameParts;
    static String[] decodedStrings;

    /**
     * On Bukkit the outgoing channel is always registered, and the incoming one only when a
     * PluginMessageListener is given; each is skipped if already present. On BungeeCord the
     * channel is registered and any given listener is added as a proxy Listener. Any other
     * software type does nothing.
     */
    public void registerChannel(String channel, Object listener) {
        if (this.corePlugin.getSoftware() == SoftwareType.BUKKIT) {
            final Plugin plugin = (Plugin) this.corePlugin;
            if (!plugin.getServer().getMessenger().isOutgoingChannelRegistered(plugin, channel)) {
                plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, channel);
            }

            if (listener != null && !plugin.getServer().getMessenger().isIncomingChannelRegistered(plugin, channel)) {
                plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, channel, (PluginMessageListener) listener);
            }
        } else if (this.corePlugin.getSoftware() == SoftwareType.BUNGEE) {
            net.md_5.bungee.api.plugin.Plugin plugin = (net.md_5.bungee.api.plugin.Plugin) this.corePlugin;
            plugin.getProxy().registerChannel(channel);

            if (listener != null) {
                plugin.getProxy().getPluginManager().registerListener(plugin, (Listener) listener);
            }
        }

    }

    /**
     * Removes both the incoming and outgoing registrations on Bukkit, but only the proxy channel
     * on BungeeCord.
     */
    public void unregisterChannel2(String channel) {
        if (this.corePlugin.getSoftware() == SoftwareType.BUKKIT) {
            Plugin plugin = (Plugin) this.corePlugin;
            plugin.getServer().getMessenger().unregisterIncomingPluginChannel(plugin, channel);
            plugin.getServer().getMessenger().unregisterOutgoingPluginChannel(plugin, channel);
        } else if (this.corePlugin.getSoftware() == SoftwareType.BUNGEE) {
            net.md_5.bungee.api.plugin.Plugin plugin = (net.md_5.bungee.api.plugin.Plugin) this.corePlugin;
            plugin.getProxy().unregisterChannel(channel);
        }

    }

    /**
     * Any exception from building or sending is logged with the channel placed between the two
     * decoded message parts. It is then turned into the return value intConstants[0] != 0 instead
     * of being thrown.
     */
    public boolean sendDecrypted(PlayerSender sender, int flags, String channel, String password, String... data) {
        try {
            byte[] bytes = DataReader.buildFromStrings(password, data);
            return this.channels.sendPluginMessage(sender, flags, channel, bytes);
        } catch (Exception e) {
            ErrorLogger.logError(decodedStrings[intConstants[0]] + channel + decodedStrings[intConstants[1]], e);
            return intConstants[0] != 0;
        }
    }

    /**
     * Sends with flags 0 and a null sender.
     */
    public boolean send(String channel, String password, String... data) {
        return this.sendOnDefaultChannel(0, channel, password, data);
    }

    /**
     * Uses intConstants[0] as the flags together with the given sender.
     */
    public boolean sendOnChannel(PlayerSender sender, String channel, String password, String... data) {
        return this.sendDecrypted(sender, intConstants[0], channel, password, data);
    }

    public boolean sendOnDefaultChannel(int flags, String channel, String password, String... data) {
        return this.sendDecrypted(null, flags, channel, password, data);
    }

    /**
     * A null listener means only the outgoing side is registered on Bukkit, or just the channel on
     * BungeeCord.
     */
    public void registerOutgoing(String channel) {
        this.registerChannel(channel, null);
    }

    public PluginMessageSender getChannels() {
        return this.channels;
    }

    public PluginMessageBridge(com.prisarel.login.PluginBridge6<?> plugin) {
        this.corePlugin = plugin;
    }

    static int[] intConstants;

    /**
     * Fills the table that every other static step indexes into, so it must run first.
     */
    static void initConstants() {
        intConstants = new int[12];
        intConstants[0] = (0x92 ^ 0x97 ^ (0x1b ^ 8)) & (54 + 39 - 62 + 121 ^ 140 + 2 - 120 + 120 ^ -com.prisarel.login.StringDecoder19.decode("", (byte) 7, 70).length());
        intConstants[1] = com.prisarel.login.StringDecoder5.decode("", (byte) 7, 70).length();
        intConstants[2] = com.prisarel.login.StringDecoder8.decode("", (byte) 7, 71).length();
        intConstants[3] = com.prisarel.login.LookupStringDecoder.decode("", (byte) 7, 70).length();
        intConstants[4] = 0x2f ^ 0x2a;
        intConstants[5] = -com.prisarel.login.StringDecoder4.decode("", (byte) 7, 68).length();
        intConstants[6] = 0xdb ^ 0x9f;
        intConstants[7] = 0xcd ^ 0xb3 ^ (0x69 ^ 0x22);
        intConstants[8] = 33 + 38 - -98 + 61 ^ 165 + 27 - 115 + 94;
        intConstants[9] = 7 + 154 - 68 + 142 ^ 83 + 168 - 234 + 167;
        intConstants[10] = 0 ^ 0x45;
        intConstants[11] = 0xbf ^ 0xb7;
    }

    static {
        initConstants();
        initFileNameParts();
        initDecodedStrings();
    }

    // The encrypted strings and their secrets are carried in this class's source file name
    static void initFileNameParts() {
        // Reads the file name recorded for the stack frame at depth intConstants[0] of a freshly
        // created exception.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text after the marker, offset by intConstants[1], up to the last delimiter. It
        // then splits that text into the parts that initDecodedStrings consumes in pairs.
        fileNameParts = fileName.substring(fileName.indexOf(LookupStringDecoder.decodeMarker("", (byte) 92, 65)) + intConstants[1],
                fileName.lastIndexOf(com.prisarel.login.StringDecoder12.decode("", (byte) 92, 67))).split(com.prisarel.login.StringDecoder.decode("", (byte) 92, 69));
    }

    static void initDecodedStrings() {
        decodedStrings = new String[intConstants[2]];
        // Each entry decrypts a ciphertext part paired with the following secret part, using its
        // own salt.
        decodedStrings[intConstants[0]] = decryptString(fileNameParts[intConstants[0]], fileNameParts[intConstants[1]], -2717278562992546223L);
        decodedStrings[intConstants[1]] = decryptString(fileNameParts[intConstants[2]], fileNameParts[intConstants[3]], -2372899232191800459L);
        // The parts are only needed here, so they are released once both strings are decrypted.
        fileNameParts = null;
    }

    // Unmasks the characters with a caller-dependent XOR, then decrypts the Base64 result
    // with a key digested from the salt and the secret
    public static String decryptString(String name, String secret, long salt) {
        try {
            // Takes the class name of the frame at depth intConstants[2], so the unmasking result
            // depends on which class calls this method.
            StackTraceElement element = Thread.currentThread().getStackTrace()[intConstants[2]];
            element.getLineNumber();
            String className = element.getClassName();

            // Because % and + bind tighter than ^, this computes salt XOR (name length mod
            // intConstants[4] plus the class name hash).
            long nextSalt = salt ^ name.length() % intConstants[4] + (className != null ? className : "").hashCode();
            char[] decodedChars = new char[name.length()];
            int pos = intConstants[5];
            // pos is incremented before each write, so the first character goes to index
            // intConstants[5] + 1. Each char is XORed with its position and with nextSalt, and
            // only the low 16 bits are kept.
            for (char nextChar : name.toCharArray()) {
                pos++;
                decodedChars[pos] = (char) (nextChar ^ pos ^ nextSalt);
            }

            Charset utf8 = StandardCharsets.UTF_8;
            // The digest and cipher algorithm names are assembled at runtime from byte arrays
            // filled with intConstants values and read as UTF-8.
            byte[] digestNameBytes = new byte[intConstants[3]];
            digestNameBytes[intConstants[1]] = (byte) intConstants[6];
            digestNameBytes[intConstants[2]] = (byte) intConstants[7];
            new String(digestNameBytes, utf8);

            String name3 = new String(decodedChars);

            digestNameBytes[intConstants[0]] = (byte) intConstants[8];
            String name4 = new String(digestNameBytes, utf8);
            byte[] name5b = new byte[intConstants[3]];
            name5b[intConstants[2]] = (byte) intConstants[9];
            name5b[intConstants[0]] = (byte) intConstants[6];
            name5b[intConstants[1]] = (byte) intConstants[10];
            String name5 = new String(name5b, utf8);

            // Adding a long to a String concatenates the salt's decimal text: for example, salt -5
            // with secret "ab" digests the text "-5ab".
            byte[] key = MessageDigest.getInstance(name4)
                    .digest((salt + secret).getBytes(utf8));

            // The digest is truncated to intConstants[11] bytes to form the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key, intConstants[11]), name5);
            Cipher cipher = Cipher.getInstance(name5);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // The unmasked characters must be valid Base64 ciphertext for this key; otherwise the
            // exception falls into the catch.
            byte[] output = cipher.doFinal(Base64.getDecoder().decode(name3.getBytes(utf8)));
            return new String(output, utf8);
        } catch (Exception e) {
            // Any failure is printed and yields null, which initDecodedStrings stores as it is.
            e.printStackTrace();
        }
        return null;
    }
}
