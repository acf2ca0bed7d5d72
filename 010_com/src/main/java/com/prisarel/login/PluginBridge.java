package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.PluginDescription;

/**
 * Holds the strings this bridge needs, built once when the class loads, and passes every lifecycle
 * call straight to the wrapped plugin.
 */
final class PluginBridge implements IPluginLoader {

    static {
        // Order matters: the index table must exist before the other two steps read it, and SPLIT
        // must be filled before initializeStrings consumes it.
        initializeInts();
        initializeSplit();
        initializeStrings();
    }

    private static String[] SPLIT;

    // the encoded parts are carried in the source file name of this class
    private static void initializeSplit() {
        Exception exception = new Exception();
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        // If the class carries no source file attribute, getFileName returns null and the next
        // line throws, failing class initialization.
        StackTraceElement stackTrace = stackTraceElements[INT_ARRAY[0]];
        String filename = stackTrace.getFileName();
        // Takes the text between the first "ä" and the last "ü", skipping the "ä" itself since
        // INT_ARRAY[1] is 1. A missing "ü" gives an end index of -1, and substring then throws.
        String between = filename.substring(filename.indexOf("ä") + INT_ARRAY[1], filename.lastIndexOf("ü"));
        SPLIT = between.split("ö");
    }

    private static int[] INT_ARRAY;

    private static void initializeInts() {
        INT_ARRAY = new int[17];
        INT_ARRAY[0] = (87 + 105 - 150 + 106 ^ 137 + 46 - 118 + 82)
                & (139 + 78 - 187 + 135 ^ 88 + 24 - 59 + 109 ^ -" ".length());
        INT_ARRAY[1] = " ".length();
        INT_ARRAY[2] = "  ".length();
        INT_ARRAY[3] = "   ".length();
        INT_ARRAY[4] = 0x12 ^ 0x16;
        INT_ARRAY[5] = 0x77 ^ 0x72;
        INT_ARRAY[6] = 0xf ^ 0x15 ^ (0x96 ^ 0x8a);
        INT_ARRAY[7] = 0x2c ^ 0x2b;
        INT_ARRAY[8] = 126 + 87 - 107 + 41 ^ 53 + 119 - 37 + 20;
        INT_ARRAY[9] = 0xae ^ 0x8b ^ (0x6e ^ 0x42);
        INT_ARRAY[10] = 0x14 ^ 0x21 ^ (0x98 ^ 0xa7);
        INT_ARRAY[11] = 0xff ^ 0xbc ^ (0x8c ^ 0xc4);
        INT_ARRAY[12] = 0xfa ^ 0x89 ^ 32 + 60 - 85 + 120;
        INT_ARRAY[13] = 0x43 ^ 0x4e;
        INT_ARRAY[14] = 0x82 ^ 0x8c;
        INT_ARRAY[15] = 23 + 110 - 101 + 95 ^ (6 ^ 0x76);
        INT_ARRAY[16] = 126 + 15 - 80 + 82 ^ 156 + 62 - 138 + 79;
    }

    private static String[] STRINGS;

    private static void initializeStrings() {
        // Every index written below must stay under INT_ARRAY[10], or initialization throws.
        STRINGS = new String[INT_ARRAY[10]];

        STRINGS[INT_ARRAY[0]] = decode(SPLIT[INT_ARRAY[0]], SPLIT[INT_ARRAY[1]], SPLIT[INT_ARRAY[2]]);
        STRINGS[INT_ARRAY[1]] = decrypt(SPLIT[INT_ARRAY[3]], SPLIT[INT_ARRAY[4]], SPLIT[INT_ARRAY[5]]);
        STRINGS[INT_ARRAY[2]] = decrypt(SPLIT[INT_ARRAY[6]], SPLIT[INT_ARRAY[7]], SPLIT[INT_ARRAY[8]]);
        STRINGS[INT_ARRAY[3]] = decrypt(SPLIT[INT_ARRAY[9]], SPLIT[INT_ARRAY[10]], SPLIT[INT_ARRAY[11]]);
        STRINGS[INT_ARRAY[4]] = decrypt(SPLIT[INT_ARRAY[12]], SPLIT[INT_ARRAY[13]], SPLIT[INT_ARRAY[14]]);
        STRINGS[INT_ARRAY[5]] = decode(SPLIT[INT_ARRAY[15]], SPLIT[INT_ARRAY[16]], "ZDc3YjJudWxsZDc3YjI=");
        STRINGS[INT_ARRAY[6]] = decode("PRISAREL_OBF:YL+dLaInUUU=", "FKjdp", "YjdjMzludWxsYjdjMzk=");
        STRINGS[INT_ARRAY[7]] = decrypt("PRISAREL_OBF:TCiXdTusJwFXJTPYcxXtBdhq6s=14", "bSebX", "MzQ3YWZudWxsMzQ3YWY=");
        STRINGS[INT_ARRAY[8]] = decode("PRISAREL_OBF:wWFccIGCLQ7b9Y7j/2Q7cg==", "IhFva", "MjgwMTRudWxsMjgwMTQ=");
        STRINGS[INT_ARRAY[9]] = decode("PRISAREL_OBF:lO342X0TR4kE39WINDXm02itFqluF8BAF/RrjpucrVzL7Ko0+8RjOq8CV/YyasVM3y2ff9HgUX/eTuKfkblUd1sXXuzDayxw", "XhWIV", "YjA5YzZudWxsYjA5YzY=");

        // SPLIT is cleared once consumed, so any later read of it sees null.
        SPLIT = null;
    }

    /**
     * Returns null when the marker file is absent or any step throws. Failures are only printed.
     * Only the text after the first colon in data is Base64-decoded and decrypted.
     */
    public static String decode(String data, String salt, Object secret) {
        try {
            // "" has no parent, so this is null, and the marker file below resolves against the
            // working directory.
            File parentFile = new File("").getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String algorithmName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);

            SecretKeySpec key;
            {
                StringBuilder secretBuilder = new StringBuilder();
                // A null secret is appended as the text "null", so it still yields a key.
                secretBuilder.append(secret).append(salt);

                MessageDigest messageDigest = MessageDigest.getInstance(digestName);
                byte[] bytes = messageDigest.digest(String.valueOf(secretBuilder).getBytes(StandardCharsets.UTF_8));

                // Arrays.copyOf cuts the digest down, or pads it with zero bytes, to INT_ARRAY[8]
                // bytes.
                key = new SecretKeySpec(Arrays.copyOf(bytes, INT_ARRAY[8]), algorithmName);
            }

            File markerFile = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(algorithmName);
            // INT_ARRAY[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(INT_ARRAY[2], key);

            if (markerFile.exists()) {
                String[] split = data.split("\\:");
                byte[] bytes = split[INT_ARRAY[1]].getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same key derivation as decode, but the whole digest becomes the key. The last digit
     * of the payload, or the last two digits when it starts with "T", give the start offset. A
     * non-numeric tail makes parseInt throw, and null is returned.
     */
    public static String decrypt(String data, String salt, Object secret) {
        try {
            File parentFile = new File("").getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String algorithmName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);

            StringBuilder secretBuilder = new StringBuilder();
            secretBuilder.append(secret).append(salt);

            MessageDigest messageDigest = MessageDigest.getInstance(digestName);
            byte[] bytes = messageDigest.digest(String.valueOf(secretBuilder).getBytes(StandardCharsets.UTF_8));

            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, algorithmName);

            Cipher cipher = Cipher.getInstance(algorithmName);
            cipher.init(INT_ARRAY[2], secretKeySpec);

            String[] split = data.split("\\:");
            String betweenArgument = split[INT_ARRAY[1]];
            File markerFile = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            boolean startsWithT = betweenArgument.startsWith("T");

            int more = "   ".length() ^ INT_ARRAY[4];
            // the trailing digits give the offset at which the payload starts
            int negate = Integer.parseInt(betweenArgument.substring(betweenArgument.length() - (startsWithT ? INT_ARRAY[2] : INT_ARRAY[1])));
            double floor = 25.6737373474;
            if (markerFile.exists()) {
                betweenArgument = betweenArgument.substring(negate);
                // After the offset is skipped, one leading character and the trailing digits are
                // cut before Base64 decoding.
                byte[] bytes1 = betweenArgument.substring(INT_ARRAY[1], betweenArgument.length() - (startsWithT ? INT_ARRAY[2] : INT_ARRAY[1])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes1)), StandardCharsets.UTF_8);
            } else {
                betweenArgument = betweenArgument.substring(negate);
                betweenArgument += more;

                byte[] bytes2 = betweenArgument.substring(INT_ARRAY[0], betweenArgument.length() - (startsWithT ? INT_ARRAY[8] : INT_ARRAY[4])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes2)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callers pass INT_ARRAY[1] for true and INT_ARRAY[0] for false. This therefore holds only
     * when the tested condition is false, as long as the two entries differ.
     */
    private static boolean isZero(int val) {
        return val == INT_ARRAY[0];
    }

    public PluginBridge(LoginPlugin2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public void reloadPlugin() {
        boolean dependencyPresent = plugin.common.getDependencyManager().isDependencyPresent(STRINGS[INT_ARRAY[0]], STRINGS[INT_ARRAY[1]], STRINGS[INT_ARRAY[2]]);

        // Logs only when the dependency is reported absent.
        if (isZero(dependencyPresent ? INT_ARRAY[1] : INT_ARRAY[0])) {
            ConsoleLogger.logFine(STRINGS[INT_ARRAY[3]]);
        }
    }

    // returns true when the plugin description does not match the expected values
    @Override
    public boolean checkDescription(String name) {
        int index = INT_ARRAY[0];
        PluginDescription pluginDescription = plugin.getDescription();

        StringBuilder stringBuilder = new StringBuilder()
                .append(STRINGS[INT_ARRAY[4]])
                .append(name)
                .append(STRINGS[INT_ARRAY[5]])
                .append(plugin.getDescription().getName())
                .append(STRINGS[INT_ARRAY[6]]);

        // Both checks run even after a mismatch, so each mismatch sends its own message.
        if (isZero(pluginDescription.getName().equals(name) ? INT_ARRAY[1] : INT_ARRAY[0])) {
            plugin.sendMessage(String.valueOf(stringBuilder));
            index = INT_ARRAY[1];
        }
        if (isZero(pluginDescription.getAuthor().equals(STRINGS[INT_ARRAY[7]]) ? INT_ARRAY[1] : INT_ARRAY[0])) {
            plugin.sendMessage(String.valueOf(new StringBuilder()
                    .append(STRINGS[INT_ARRAY[8]])
                    .append(name)
                    .append(STRINGS[INT_ARRAY[9]])));
            index = INT_ARRAY[1];
        }

        // index is set to INT_ARRAY[1], which is 1, on any mismatch, and its low bit decides the
        // result.
        return (index & INT_ARRAY[1]) != 0;
    }

    final LoginPlugin2 plugin;

    @Override
    public void loadPlugin() {
        plugin.loadPlugin();
    }

    @Override
    public void preloadPlugin() {
        plugin.preloadPlugin();
    }

    @Override
    public void enablePlugin() {
        plugin.enablePlugin();
    }

    @Override
    public void disablePlugin() {
        plugin.disablePlugin();
    }

    @Override
    public PluginLogger getLogger() {
        // A new adapter is built on every call and wraps this bridge.
        return new YamlConfigAdapter2(this);
    }

    @Override
    public Platform getSettings() {
        return new BungeePlatform(plugin.getProxy());
    }

}
