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

public class PacketListenerManager {

    private static String[] decodedStrings;

    private static String[] encodedBytes;

    private static int[] constants;

    private final nLoginBukkit plugin;

    private ProtocolManager protocolManager;

    static {
        // Must run first, since readEncodedParts and all decrypt calls index into constants.
        initConstants();
        readEncodedParts();

        // Sized by constants[8], so slots 0 to 7 are filled below.
        decodedStrings = new String[constants[8]];
        decodedStrings[0] = decryptValue(encodedBytes[0], encodedBytes[1], encodedBytes[2]);
        decodedStrings[1] = decryptValue(encodedBytes[3], encodedBytes[4], encodedBytes[5]);
        decodedStrings[2] = decryptValue(encodedBytes[6], encodedBytes[7], encodedBytes[8]);
        decodedStrings[3] = decryptFileValue(encodedBytes[9], encodedBytes[10], encodedBytes[11]);
        decodedStrings[4] = decryptValue(encodedBytes[12], encodedBytes[13], encodedBytes[14]);

        decodedStrings[5] = decryptValue(
                "PRISAREL_OBF:FVmLG9LqqcUHLDDLmrWCbR+YBQYD+6y2MY5PKeKXlhnS3IsPW9VYk5C3zEEOYaAz1ZqxXyyfPh4Gz8=2",
                "DwKbe",
                "OTU3MGRudWxsOTU3MGQ="
        );
        decodedStrings[6] = decryptValue(
                "PRISAREL_OBF:Fmwmsd5B8zN6p8EUAWwA9DjGHdQ==4",
                "BvrLg",
                "NDZiOWFudWxsNDZiOWE="
        );
        decodedStrings[7] = decryptFileValue(
                "PRISAREL_OBF:OrlYgyrHjyFGne2R1lvDZ5wBKAMACpTR04zvzkKul68KkCL0NN2JWKVFq004xgWyiG4jIQ1siBk=",
                "uueQK",
                "ZmFjMzhudWxsZmFjMzg="
        );

        // Dropped once slots 0 to 4 are decoded; the parts are not read again.
        encodedBytes = null;
    }

    public static String decryptFileValue(String input, String salt, Object iv) {
        try {

            // An empty path has no parent, so this is null and checkFile resolves against the
            // working directory.
            File fileRoot = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] digest = MessageDigest.getInstance(digestName).digest((iv + salt).getBytes(StandardCharsets.UTF_8));
            // Only the first eight digest bytes form the key.
            byte[] keyBytes = Arrays.copyOf(digest, constants[8]);
            SecretKeySpec key = new SecretKeySpec(keyBytes, cipherName);
            File checkFile = new File(fileRoot, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], key);
            // Returns null if checkFile is missing; any failure is printed and also yields null.
            if (isNonZero(checkFile.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(input.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // Reads the encoded string parts embedded in the source file name
    private static void readEncodedParts() {
        // Index 0 is this method's own frame, so the file name is this class's source file.
        StackTraceElement frame = new Exception().getStackTrace()[constants[0]];
        String fileName = frame.getFileName();
        int startIndex = fileName.indexOf("ä");
        int endIndex = fileName.lastIndexOf("ü");
        // Takes the text after the first "ä" and before the last "ü", then splits it on "ö".
        // Without both markers, substring throws and class initialization fails.
        String substr = fileName.substring(startIndex + constants[1], endIndex);
        encodedBytes = substr.split("ö");
    }

    private static void initConstants() {
        constants = new int[15];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
    }

    public static String decryptValue(String input, String salt, Object iv) {
        try {

            File fileRoot = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] digest = MessageDigest.getInstance(digestName).digest((iv + salt).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(digest, cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], key);

            // Only the part after the first colon is used; input without a colon throws, and null
            // is returned.
            String sample = input.split("\\:")[constants[1]];
            File checkFile = new File(fileRoot, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            boolean startsWithT = sample.startsWith("T");
            // The trailing offset is the last char, or the last two when sample starts with "T".
            // For "Tabc12" the offset is 12.
            int offset = Integer.parseInt(sample.substring(startsWithT ? sample.length() - constants[2] : sample.length() - constants[1]));
            double unusedConstant = 25.6737373474;

            // Two trims depending on checkFile: with it, drop one leading char and the offset
            // suffix; without it, append 7 (3 ^ 4) and drop 4 or 8 trailing chars.
            if (isNonZero(checkFile.exists() ? 1 : 0)) {
                sample = sample.substring(offset);
                sample = sample.substring(constants[1], sample.length() - (startsWithT ? constants[2] : constants[1]));
                return new String(cipher.doFinal(Base64.getDecoder().decode(sample.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }

            sample = sample.substring(offset) + (3 ^ constants[4]);
            sample = sample.substring(constants[0], sample.length() - (startsWithT ? constants[8] : constants[4]));
            return new String(cipher.doFinal(Base64.getDecoder().decode(sample.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return null;
    }

    public PacketListenerManager(nLoginBukkit plugin) {
        this.plugin = plugin;
        // Set before registerListeners, which uses it.
        protocolManager = ProtocolLibrary.getProtocolManager();
        registerListeners();
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    public ProtocolManager getProtocolManager() {
        return protocolManager;
    }

    public void unregisterListeners() {
        // Does nothing when the named plugin is not loaded.
        if (isNull(plugin.getServer().getPluginManager().getPlugin(decodedStrings[6]))) {
            return;
        }

        try {
            // Async handlers come off first, then all listeners this plugin registered.
            if (isNonZero(PluginSetup.isConfigEnabled(SettingKey.ASYNC_PACKET_HANDLING) ? 1 : 0)) {
                protocolManager.getAsynchronousManager().unregisterAsyncHandlers(plugin);
            }
            protocolManager.removePacketListeners(plugin);
            protocolManager = null;
        } catch (Exception exc) {
            ErrorLogger.logException(decodedStrings[7], exc);
        }
    }

    public void registerListeners() {
        // Returns silently when the required plugin is absent, so nothing is registered.
        if (isNull(plugin.getServer().getPluginManager().getPlugin(decodedStrings[0]))) {
            return;
        }

        try {
            // The chat filter is added even when the async step below fails or returns early.
            protocolManager.addPacketListener(new ChatPacketFilter(plugin));
            if (isNonZero(PluginSetup.isConfigEnabled(SettingKey.ASYNC_PACKET_HANDLING) ? 1 : 0)) {
                // If the dependency fails to load, the async handler is skipped but the chat
                // filter stays.
                if (isZero(plugin.getDependencyManager().loadDependency(decodedStrings[1], decodedStrings[2], decodedStrings[3]) ? 1 : 0)) {
                    ErrorLogger.logFine(decodedStrings[4]);
                    return;
                }
                protocolManager.getAsynchronousManager()
                        .registerAsyncHandler(new LoginPacketListener(plugin))
                        .start(constants[3]);
            }
        } catch (Exception exc) {
            ErrorLogger.logException(decodedStrings[5], exc);
        }
    }

}
