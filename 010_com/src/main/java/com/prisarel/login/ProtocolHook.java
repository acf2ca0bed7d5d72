package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * numbers is read by every other static step, so initNumbers must run first; strings needs
 * encodedParts, so loadEncodedParts must come before initStrings.
 */
public class ProtocolHook {

    private static int[] numbers;
    private static String[] strings;
    private static String[] encodedParts;
    private final nLoginBukkit plugin;
    private ProtocolManager protocolManager;

    static {
        initNumbers();
        loadEncodedParts();
        initStrings();
    }

    public ProtocolManager getProtocolManager() {
        return protocolManager;
    }

    public ProtocolHook(nLoginBukkit plugin) {
        this.plugin = plugin;
        protocolManager = ProtocolLibrary.getProtocolManager();
        hookProtocol();
    }

    public void hookProtocol() {
        // The hook is skipped entirely when the plugin named by strings[0] is not loaded.
        if (plugin.getServer().getPluginManager().getPlugin(strings[numbers[0]]) != null) {
            try {
                PacketHandler packetHandler = new PacketHandler(plugin);
                protocolManager.addPacketListener(packetHandler);
                if (Config.getBoolean(SettingKey.ASYNC_PACKETS)) {
                    protocolManager
                            .getAsynchronousManager()
                            .registerAsyncHandler(new AsyncPacketHandler(plugin))
                            .start(numbers[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure is printed and logged, and the sync listener may already be
                // registered by then.
                ErrorLogger.log(strings[numbers[2]]);
            }
        }
    }

    /**
     * Returns null if any step throws, if data holds no ':' (index 1 is taken after the split), or
     * if the folder is absent.
     */
    public static String decryptString(final String data, final String keySuffix, final Object keyPrefix) {
        try {
            // An empty path has no parent, so this is null and the folder below resolves against
            // the working directory.
            File workingDir = new File("").getParentFile();
            String digestName = new String(
                    Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8
            );
            String keyAlg = new String(
                    Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8
            );
            MessageDigest md = MessageDigest.getInstance(digestName);
            // A null keyPrefix takes part in the concatenation as "null".
            byte[] bytes = md.digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8));
            // The key is only the first 8 bytes of the digest.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(bytes, numbers[8]), keyAlg);
            File folder = new File(workingDir, new String(
                    Base64.getDecoder().decode("cGx1Z2lucw==".getBytes()))
            );
            Cipher cipher = Cipher.getInstance(keyAlg);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(numbers[3], key);
            if (folder.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(data.split("\\:")[numbers[2]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptPayload(final String s, final String keySuffix, final Object keyPrefix) {
        try {
            File workingDir = new File("").getParentFile();
            String digestName = new String(
                    Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8
            );
            String keyAlg = new String(
                    Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8
            );
            MessageDigest md = MessageDigest.getInstance(digestName);
            byte[] bytes = md.digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(bytes, keyAlg);
            Cipher cipher = Cipher.getInstance(keyAlg);
            cipher.init(numbers[3], keySpec);

            String[] parts = s.split("\\:");

            String data = parts[numbers[2]];
            File folder = new File(workingDir, new String(
                    Base64.getDecoder().decode("cGx1Z2lucw==".getBytes()))
            );
            // A leading "T" means the offset has two trailing digits; otherwise it has one.
            boolean type = data.startsWith("T");
            // the trailing digits give the offset where the encoded data begins
            int start = Integer.parseInt(data.substring(data.length() - (type ? numbers[3] : numbers[2])));

            if (folder.exists()) {
                // This skips to the offset, drops one leading char, then drops the trailing offset
                // digits.
                data = data.substring(start);
                data = data.substring(numbers[2], data.length() - (type ? numbers[3] : numbers[2]));
                return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                data = data.substring(start) + ("   ".length() ^ numbers[4]);
                data = data.substring(numbers[0], data.length() - (type ? numbers[8] : numbers[4]));
                return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // the encoded parts are stored in the source file name of this class
    private static void loadEncodedParts() {
        String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + numbers[2], fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    /**
     * Each entry works out to its own index: for example 0x77 ^ 0x73 = 4, and 2 & (2 ^ -1) = 2 &
     * -3 = 0. So numbers[i] == i for 0..11.
     */
    private static void initNumbers() {
        numbers = new int[12];
        numbers[0] = "  ".length() & ("  ".length() ^ -" ".length());
        numbers[1] = "   ".length();
        numbers[2] = " ".length();
        numbers[3] = "  ".length();
        numbers[4] = 0x77 ^ 0x73;
        numbers[5] = 0x2a ^ 0x2f;
        numbers[6] = 0x2f ^ 0x7f ^ (8 ^ 0x5e);
        numbers[7] = 0x80 ^ 0xa3 ^ (0x75 ^ 0x51);
        numbers[8] = 0x7b ^ 0x73;
        numbers[9] = 0x7e ^ 0x66 ^ (0x7e ^ 0x6f);
        numbers[10] = 0x6d ^ 0x67;
        numbers[11] = 0x80 ^ 0x8b;
    }

    private static void initStrings() {
        // This has four slots, and each one is filled exactly once below.
        strings = new String[numbers[4]];
        strings[numbers[0]] = decryptPayload(encodedParts[numbers[0]], encodedParts[numbers[2]], encodedParts[numbers[3]]);
        strings[numbers[2]] = decryptString(encodedParts[numbers[1]], encodedParts[numbers[4]], encodedParts[numbers[5]]);
        strings[numbers[3]] = decryptPayload(encodedParts[numbers[6]], encodedParts[numbers[7]], encodedParts[numbers[8]]);
        strings[numbers[1]] = decryptString(encodedParts[numbers[9]], encodedParts[numbers[10]], encodedParts[numbers[11]]);
        // The parts are dropped once decoded, so nothing after class init can read them.
        encodedParts = null;
    }

    public void unhookProtocol() {
        if (plugin.getServer().getPluginManager().getPlugin(strings[numbers[3]]) != null) {
            try {
                if (Config.getBoolean(SettingKey.ASYNC_PACKETS)) {
                    protocolManager.getAsynchronousManager().unregisterAsyncHandlers(plugin);
                }
                protocolManager.removePacketListeners(plugin);
                // After this, getProtocolManager returns null.
                protocolManager = null;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(strings[numbers[1]]);
            }
        }
    }

}
