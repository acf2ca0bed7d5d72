package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Forwards every bridge call to plugin, so setPlugin must run before any of them is used, or they
 * throw NullPointerException.
 */
public abstract class AbstractPluginWrapper implements PluginBridge2<Object> {

    protected PluginBridge2<?> plugin;

    @Override
    public Object original() {
        return plugin.original();
    }

    @Override
    public File getDataFolder() {
        return plugin.getDataFolder();
    }

    @Override
    public File getCoreFolder() {
        return plugin.getCoreFolder();
    }

    @Override
    public String getVersion() {
        return plugin.getVersion();
    }

    @Override
    public Logger getLogger() {
        return plugin.getLogger();
    }

    @Override
    public void sendMessage(String message) {
        plugin.sendMessage(message);
    }

    @Override
    public EncryptedFileStore getNConfig() {
        return plugin.getNConfig();
    }

    @Override
    public LoginPlugin getSharedServer() {
        return plugin.getSharedServer();
    }

    @Override
    public LoginManager getNplugin() {
        return plugin.getNplugin();
    }

    @Override
    public PluginInstaller getManagement() {
        return plugin.getManagement();
    }

    @Override
    public PluginLifecycle getIPluginLoader() {
        return plugin.getIPluginLoader();
    }

    @Override
    public DependencyManager getDependencyManager() {
        return plugin.getDependencyManager();
    }

    @Override
    public String getName() {
        return plugin.getName();
    }

    @Override
    public void registerCommands(BaseCommand2<?> command, BaseCommand2<?>... commands) {
        plugin.registerCommands(command, commands);
    }

    @Override
    public void registerListeners(Callback listener, Callback... listeners) {
        plugin.registerListeners(listener, listeners);
    }

    @Override
    public CancellableTask runTask(boolean async, Runnable task) {
        return plugin.runTask(async, task);
    }

    @Override
    public CancellableTask runTaskTimer(boolean async, Runnable task, long delay, long period, TimeUnit unit) {
        return plugin.runTaskTimer(async, task, delay, period, unit);
    }

    @Override
    public CancellableTask runTask(boolean async, Consumer<CancellableTask> consumer) {
        return plugin.runTask(async, consumer);
    }

    @Override
    public CancellableTask runTaskTimer(boolean async, Consumer<CancellableTask> consumer, long delay, long period, TimeUnit unit) {
        return plugin.runTaskTimer(async, consumer, delay, period, unit);
    }

    @Override
    public CancellableTask runTaskLater(boolean async, Runnable task, long delay, TimeUnit unit) {
        return plugin.runTaskLater(async, task, delay, unit);
    }

    @Override
    public CancellableTask runTaskLater(boolean async, Consumer<CancellableTask> consumer, long delay, TimeUnit unit) {
        return plugin.runTaskLater(async, consumer, delay, unit);
    }

    @Override
    public boolean isEnabled() {
        return plugin.isEnabled();
    }

    @Override
    public void shutdownPlugin() {
        plugin.shutdownPlugin();
    }

    @Override
    public ServerSoftware getSoftware() {
        return plugin.getSoftware();
    }

    @Override
    public String toString() {
        // Text pieces come from decodedStrings, built once in the static initializer. A decoding
        // that failed leaves a null entry, which is concatenated as "null". The suffix chosen
        // depends on whether getNplugin returns null.
        return plugin.getName() + decodedStrings[intConstants[0]] +
            plugin.getVersion() + (isNull(plugin.getNplugin()) ? decodedStrings[intConstants[1]] : decodedStrings[intConstants[2]] + plugin.getNplugin().getShortHash() + decodedStrings[intConstants[3]]);
    }

    private static boolean isNull(Object obj) { return obj == null; }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public AbstractPluginWrapper setPlugin(PluginBridge2<?> plugin) {
        this.plugin = plugin;
        return this;
    }

    public PluginBridge2<?> getPlugin() {
        return plugin;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAbstractCore() {
        // Unchecked cast. A caller that expects a type this object is not gets ClassCastException
        // where the result is assigned.
        return (T) this;
    }

    // lifecycle hooks, empty by default

    public void preloadPlugin() {
    }

    public void loadPlugin() {
    }

    public void enablePlugin() {
    }

    public void disablePlugin() {
    }

    // ------------------------------------------
    // -------------- Decryption ----------------
    // ------------------------------------------

    private static int[] intConstants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    static {
        // Order matters: the decoders index intConstants, and initDecodedStrings reads
        // encodedParts, so each step needs the one before it.
        initIntConstants();
        initEncodedStrings();
        initDecodedStrings();
    }

    /**
     * The key is a hash of keySource's string form followed by salt, so a null keySource
     * contributes "null". Any exception is printed, and the method then returns null instead of
     * throwing.
     */
    public static String decryptConfigValue(String encoded, String salt, Object keySource) {
        try {
            // An empty path has no parent, so d is null and the file below is resolved against the
            // working directory.
            File d = new File("").getParentFile();

            String encoded_hashAlgorithm = "TUQ1";
            String decoded_hashAlgorithm = new String(Base64.getDecoder().decode(encoded_hashAlgorithm.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            String encoded_cipherAlgorithm = "Qmxvd2Zpc2g=";
            String decoded_cipherAlgorithm = new String(Base64.getDecoder().decode(encoded_cipherAlgorithm.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            /*
             * Decrypt logic
             */

            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(decoded_hashAlgorithm)
                .digest((keySource + salt).getBytes(StandardCharsets.UTF_8)), decoded_cipherAlgorithm);

            Cipher cipher = Cipher.getInstance(decoded_cipherAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], key);

            // Only the second ':'-separated field is used. Input without ':' throws
            // ArrayIndexOutOfBoundsException, which the catch turns into null.
            String[] contextSplit = encoded.split("\\:");
            String context = contextSplit[intConstants[1]];

            String encodedString = "cGx1Z2lucw==";
            File file = new File(d, new String(Base64.getDecoder().decode(encodedString.getBytes())));

            // A context starting with "T" keeps its offset in the last two characters, any other
            // context in the last one. For example, a context ending in "7" gives index 7. A
            // non-numeric suffix throws NumberFormatException, which yields null.
            boolean isDebug = context.startsWith("T");
            // the last one or two characters hold the offset where the payload starts
            String indexPart = context.substring(context.length() - (isDebug ? intConstants[2] : intConstants[1]));

            int index = Integer.parseInt(indexPart);

            // Whether this file exists decides how context is trimmed before Base64 decoding.
            if (file.exists()) {
                context = context.substring(index);
                // Drops one character after the offset and, at the end, as many characters as the
                // offset suffix is long.
                context = context.substring(intConstants[1], context.length() - (isDebug ? intConstants[2] : intConstants[1]));
                byte[] bytes = context.getBytes(StandardCharsets.UTF_8);

                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            } else {
                context = context.substring(index) + (3 ^ intConstants[4]);
                context = context.substring(intConstants[0], context.length() - (isDebug ? intConstants[8] : intConstants[4]));

                byte[] bytes = context.getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same layout as decryptConfigValue, but the cipher key is the first 8 bytes of the hash.
     */
    public static String decryptTruncatedKeyValue(String encoded, String salt, Object keySource) {
        try {
            File d = new File("").getParentFile();

            String encoded_hashAlgorithm = "TUQ1";
            String decoded_hashAlgorithm = new String(Base64.getDecoder().decode(encoded_hashAlgorithm.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            String encoded_cipherAlgorithm = "REVT";
            String decoded_cipherAlgorithm = new String(Base64.getDecoder().decode(encoded_cipherAlgorithm.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            /*
             * Decrypt logic
             */

            byte[] secretKey = MessageDigest.getInstance(decoded_hashAlgorithm)
                .digest((keySource + salt).getBytes(StandardCharsets.UTF_8));

            // only the first bytes of the hash are used as key
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(secretKey, (intConstants[8])), decoded_cipherAlgorithm);

            String encodedString = "cGx1Z2lucw==";
            File file = new File(d, new String(Base64.getDecoder().decode(encodedString.getBytes())));

            Cipher cipher = Cipher.getInstance(decoded_cipherAlgorithm);
            cipher.init(intConstants[2], key);

            // Returns null when the file is absent.
            if (file.exists()) {
                String[] split = encoded.split("\\:");
                String context = split[intConstants[1]];

                byte[] bytes = context.getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * Each entry equals its own index.
     */
    private static void initIntConstants() {
        intConstants = new int[12];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
    }

    private static void initEncodedStrings() {
        // Frame 0 is this method, so this is the source file name of this class. If the name is
        // null or lacks the markers, the substring call throws and class initialization fails.
        String className = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // the source file name holds the encoded parts between "ä" and "ü", separated by "ö"
        String[] data = className.substring(
            className.indexOf("ä") + intConstants[1],
            className.lastIndexOf("ü"))
            .split("ö");
        encodedParts = data;
    }

    /*
     * Decrypt strings
     */
    private static void initDecodedStrings() {
        // Four values are built from twelve parts, three per value, in the order encoded text,
        // salt, key source.
        decodedStrings = new String[intConstants[4]];

        decodedStrings[intConstants[0]] = decryptConfigValue(encodedParts[intConstants[0]], encodedParts[intConstants[1]], encodedParts[intConstants[2]]);
        decodedStrings[intConstants[1]] = decryptTruncatedKeyValue(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        decodedStrings[intConstants[2]] = decryptConfigValue(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
        decodedStrings[intConstants[3]] = decryptTruncatedKeyValue(encodedParts[intConstants[9]], encodedParts[intConstants[10]], encodedParts[intConstants[11]]);

        // Released after use. Decoding again would throw NullPointerException.
        encodedParts = null;
    }
}
