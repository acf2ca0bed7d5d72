/*
 * Registers, unregisters and sends on plugin messaging channels for whichever platform the owning
 * plugin reports, Bukkit or BungeeCord, casting the owner to that platform's plugin type. Sending
 * encodes an action and its arguments into bytes and passes them to a ProxyMessageRelay. A failed
 * send is logged with a message built from two strings that the static initializer decrypts once
 * at class load. The static block must run initConstants first, because the other two steps index
 * the constants array, and initDecodedStrings reads the keyParts that loadKeyParts fills.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Listener;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelMessenger2 {
    final PluginBridge2<?> plugin;

    /**
     * Built with this messenger so the relay can call back into it; getSender returns this same
     * instance.
     */
    private final ProxyMessageRelay sender = new ProxyMessageRelay(this);

    /**
     * Cipher segments split out of the source file name; set back to null once both strings are
     * decrypted.
     */
    private static String[] keyParts;
    /**
     * Index and size table filled by initConstants; most numeric values in this class are read
     * from it.
     */
    private static int[] constants;
    /**
     * Two decrypted messages: slot 0 goes before the channel name and slot 1 after it in
     * send-failure logs. Either may be null if its decryption returned null.
     */
    private static String[] decodedStrings;

    static {
        initConstants();
        loadKeyParts();
        initDecodedStrings();
    }

    // The encrypted string table is carried in the source file name, between the marker characters.
    private static void loadKeyParts() {
        // Element 0 of a fresh stack trace is this method's own frame, so getFileName yields this
        // class's source file name.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        int keyLocator = 0;
        String className = stackTrace[keyLocator].getFileName();

        // The name must hold the opening marker before the closing one; if the closing marker is
        // absent, endIdx is -1 and substring throws during class initialization.
        int startIdx = className.indexOf("\u00e4");
        int endIdx = className.lastIndexOf("\u00fc");
        String encodedNumbers = className.substring(startIdx + 1, endIdx);
        // At least six segments are needed, since initDecodedStrings reads indices 0 to 5.
        keyParts = encodedNumbers.split("\u00f6");
    }

    private static void initDecodedStrings() {
        // Two slots, because constants[2] is 2.
        decodedStrings = new String[constants[2]];

        int keyIndex = constants[0];
        int saltIndex = constants[1];
        int encodedIndex = constants[2];
        // Slot 0: segment 0 is the input, segment 1 the modifier, segment 2 the key parameter.
        decodedStrings[keyIndex] = decryptPrimary(keyParts[keyIndex], keyParts[saltIndex], keyParts[encodedIndex]);

        keyIndex = constants[3];
        saltIndex = constants[4];
        encodedIndex = constants[5];
        // Slot 1 takes segments 3, 4 and 5 in the same roles, but through the second scheme.
        decodedStrings[constants[1]] = decryptSecondary(keyParts[keyIndex], keyParts[saltIndex], keyParts[encodedIndex]);

        keyParts = null;
    }

    public ChannelMessenger2(PluginBridge2<?> plugin) {
        this.plugin = plugin;
    }

    public void registerChannel2(String channel, Object object) {
        // isSame compares references, which is enough for enum constants. Any platform other than
        // these two leaves the channel untouched.
        if (isSame(plugin.getSoftware(), ServerSoftware.BUKKIT)) {
            Plugin plugin = (Plugin) this.plugin;

            // Registers the outgoing direction only if it is not yet registered; isZero(x ? 1 : 0)
            // is simply !x.
            if (isZero(plugin.getServer().getMessenger().isOutgoingChannelRegistered(plugin, channel) ? 1 : 0)) plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, channel);
            // An incoming listener is added only when one is given and the channel has none yet;
            // the object must implement PluginMessageListener or the cast throws.
            if (isNotNull(object) && isZero(plugin.getServer().getMessenger().isIncomingChannelRegistered(plugin, channel) ? 1 : 0)) {
                plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, channel, (PluginMessageListener) object);
            }
        } else if (isSame(plugin.getSoftware(), ServerSoftware.BUNGEECORD)) {
            net.md_5.bungee.api.plugin.Plugin plugin = (net.md_5.bungee.api.plugin.Plugin) this.plugin;

            // On BungeeCord the channel is registered unconditionally, and a given object is
            // registered as an event Listener rather than being tied to the channel.
            plugin.getProxy().registerChannel(channel);
            if (isNotNull(object)) plugin.getProxy().getPluginManager().registerListener(plugin, (Listener) object);
        }
    }

    public void registerChannel3(String channel) {
        // With a null listener, Bukkit registers only the outgoing direction.
        registerChannel2(channel, null);
    }

    public void unregisterChannel2(String channel) {
        if (isSame(plugin.getSoftware(), ServerSoftware.BUKKIT)) {
            Plugin plugin = (Plugin) this.plugin;

            // Bukkit removes both directions; BungeeCord has a single registration to drop.
            plugin.getServer().getMessenger().unregisterIncomingPluginChannel(plugin, channel);
            plugin.getServer().getMessenger().unregisterOutgoingPluginChannel(plugin, channel);
        } else if (isSame(plugin.getSoftware(), ServerSoftware.BUNGEECORD)) {
            net.md_5.bungee.api.plugin.Plugin plugin = (net.md_5.bungee.api.plugin.Plugin) this.plugin;

            plugin.getProxy().unregisterChannel(channel);
        }
    }

    /**
     * Returns whatever the relay reports. On any exception, it logs slot 0 plus the channel plus
     * slot 1 and returns false (isZero(1)).
     */
    public boolean sendMessage(MessageSender target, int otherISID, String channel, String action, String... args) {
        try {
            byte[] byteArray = ByteArrayDataReader.encodeStrings(action, args);
            return sender.relay(target, otherISID, channel, byteArray);
        } catch (Exception e) {
            String sb = decodedStrings[constants[0]] + channel + decodedStrings[constants[1]];
            ErrorLogger.logException(sb, e);
            return isZero(constants[1]);
        }
    }

    public boolean sendMessage(int otherISID, String channel, String action, String... args) {
        // No specific target.
        return sendMessage(null, otherISID, channel, action, args);
    }

    public boolean sendMessage(MessageSender target, String channel, String action, String... args) {
        // Uses 0 (constants[0]) as the id.
        return sendMessage(target, constants[0], channel, action, args);
    }

    public boolean sendMessage(String channel, String action, String... args) {
        // Defaults both the target (null) and the id (0).
        return sendMessage(constants[0], channel, action, args);
    }

    public ProxyMessageRelay getSender() {
        return sender;
    }

    // DES with a key taken from an MD5 digest; only decrypts while a plugins folder exists.
    public static String decryptPrimary(String input, String modifier, Object keyParam) {
        try {
            File currentDirectory = new File("").getParentFile();
            Base64.Decoder b64Decoder = Base64.getDecoder();
            String algorithmName = new String(b64Decoder.decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(b64Decoder.decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest hasher = MessageDigest.getInstance(algorithmName);
            // The key material is the digest of keyParam and modifier joined as one string;
            // keyParam "ab" with modifier "cd" digests "abcd".
            byte[] hashedInput = hasher.digest(String.valueOf(keyParam + modifier).getBytes(StandardCharsets.UTF_8));
            // Only the first 8 bytes (constants[6]) of the digest become the key.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(hashedInput, constants[6]), cipherName);

            File encodedDirName = new File(currentDirectory, new String(b64Decoder.decode("cGx1Z2lucw==".getBytes())));
            Cipher symCipher = Cipher.getInstance(cipherName);
            // Mode 2 is Cipher.DECRYPT_MODE.
            symCipher.init(constants[2], secretKey);

            // When the directory is absent, nothing is decrypted and the method returns null.
            if (isTrue(encodedDirName.exists() ? 1 : 0)) {
                // The input is split on colons, and element 1 is Base64-decoded and decrypted; for
                // "p:q", q is used.
                String[] parts = input.split("\\" + ":");
                String part2 = parts[constants[1]];
                return new String(symCipher.doFinal(Base64.getDecoder().decode(part2.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            // Any failure prints the trace and falls through to null.
            ex.printStackTrace();
        }
        return null;
    }

    // Blowfish with an MD5 key; the trailing digits of the payload give the offset of the Base64 data.
    public static String decryptSecondary(String input, String modifier, Object keyParam) {
        try {
            File workingDirectory = new File("").getParentFile();
            Base64.Decoder b64Decoder = Base64.getDecoder();
            String algoName = new String(b64Decoder.decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgo = new String(b64Decoder.decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest hasher = MessageDigest.getInstance(algoName);
            byte[] keyBytes = hasher.digest(String.valueOf(keyParam + modifier).getBytes(StandardCharsets.UTF_8));
            // Unlike decryptPrimary, the whole digest is used as the key, not the first 8 bytes.
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherAlgo);

            Cipher symCipher = Cipher.getInstance(cipherAlgo);
            symCipher.init(constants[2], secretKey);

            String[] sepInputParts = input.split("\\" + ":");
            String extractedPart = sepInputParts[constants[1]];
            File targetDir = new File(workingDirectory,
                    new String(b64Decoder.decode("cGx1Z2lucw==".getBytes())));

            // A leading "T" means the offset is written in two trailing digits; otherwise it is in
            // one.
            boolean startsWithT = extractedPart.startsWith("T");
            // For "abcdefg3" the offset is 3; for a part starting with "T" and ending "12" it is
            // 12.
            int offset = Integer.parseInt(extractedPart.substring(
                    isTrue(startsWithT ? 1 : 0) ? extractedPart.length() - constants[2] : extractedPart.length() - constants[1]));
            if (isTrue(targetDir.exists() ? 1 : 0)) {
                // Continuing "abcdefg3": substring(3) is "defg3", then dropping the first
                // character and the last one gives "efg", which is decoded and decrypted.
                extractedPart = extractedPart.substring(offset);
                String finalPart = extractedPart.substring(constants[1], extractedPart.length() - (isTrue(startsWithT ? 1 : 0) ? constants[2] : constants[1]));
                return new String(symCipher.doFinal(b64Decoder.decode(finalPart.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // Without the directory, the tail from the offset gets 7 (3 XOR 4) appended, then 4
            // characters (or 8 for a "T" part) are cut from the end; "abcdefg3" gives "defg37" and
            // then "de".
            String paddedPart = String.valueOf(new StringBuilder().append(extractedPart.substring(offset))
                    .append(Integer.valueOf(constants[3] ^ constants[4])));
            String midSection = paddedPart.substring(constants[0],
                    paddedPart.length() - (isZero(startsWithT ? 1 : 0) ? constants[4] : constants[6]));
            return new String(symCipher.doFinal(b64Decoder.decode(midSection.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static void initConstants() {
        // Entries 0 to 5 hold their own index; entry 6 holds 8, the key length used by
        // decryptPrimary.
        constants = new int[7];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 8;
    }

    private static boolean isTrue(int v) {
        return v != 0;
    }

    /**
     * Used with ternaries to negate a boolean and to turn constants[1] into false.
     */
    private static boolean isZero(int v) {
        return v == 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * Reference equality, not equals.
     */
    private static boolean isSame(Object o1, Object o2) {
        return o1 == o2;
    }
}
