package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * BungeeCord plugin entry point that hands lifecycle, scheduling and registration to a shared
 * PluginCore and exposes itself through PluginBridge2.
 */
public abstract class LoginPlugin2 extends Plugin implements PluginBridge2<Plugin> {

    final PluginCore common;
    private static String[] strings;
    /**
     * Starts true because constants[0] is 1, and the static block has already filled constants
     * before any instance exists.
     */
    private boolean enabled = constants[0] != 0;
    private final PluginBridge loader = new PluginBridge(this);
    private static String[] encodedParts;
    private boolean loaded;
    private static int[] constants;
    static {
        staticConstruct();
        partsInit();
        stringInit();
    }

    public void onLoad() {
        // Sets the flag back to true so a plugin that was disabled can report enabled again before
        // core initialization.
        enabled = constants[0] != 0;
        common.initialize();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void onEnable() {
        common.enable();
    }

    @Override
    public void onDisable() {
        common.disable();
        // constants[1] is 0, so isEnabled() reports false only after the core has finished
        // disabling.
        enabled = constants[1] != 0;
    }

    @Override
    public void shutdownPlugin() {
        // The flag is cleared before unloading, so anything that checks isEnabled() during unload
        // already sees false.
        enabled = constants[1] != 0;
        PluginUnloader.unload(this);
    }

    public LoginPlugin2(String name) {
        this(name, null);
    }

    /**
     * The core is built and initialized inside the constructor, so it exists before the proxy
     * calls onLoad.
     */
    public LoginPlugin2(String name, Supplier<? extends AbstractPluginWrapper> pluginSupplier) {
        this.common = new PluginCore(name, pluginSupplier, this);
        this.common.init();
    }

    @Override
    public CancellableTask runTask(boolean sync, Runnable runnable) {
        return new TaskBuilder(runnable).schedule(this);
    }

    @Override
    public CancellableTask runTaskLater(boolean sync, Runnable runnable, long duration, TimeUnit timeUnit) {
        return new TaskBuilder(runnable).scheduleLater(this, duration, timeUnit);
    }

    @Override
    public CancellableTask runTaskTimer(boolean sync, Runnable runnable, long delay, long period, TimeUnit timeUnit) {
        return new TaskBuilder(runnable).scheduleTimer(this, delay, period, timeUnit);
    }

    @Override
    public CancellableTask runTask(boolean sync, Consumer<CancellableTask> taskConsumer) {
        return new TaskBuilder(taskConsumer).schedule(this);
    }

    @Override
    public CancellableTask runTaskLater(boolean sync, Consumer<CancellableTask> taskConsumer, long duration, TimeUnit timeUnit) {
        return new TaskBuilder(taskConsumer).scheduleLater(this, duration, timeUnit);
    }

    @Override
    public CancellableTask runTaskTimer(boolean sync, Consumer<CancellableTask> taskConsumer, long delay, long period, TimeUnit timeUnit) {
        return new TaskBuilder(taskConsumer).scheduleTimer(this, delay, period, timeUnit);
    }

    @Override
    public void sendMessage(String message) {
        getProxy().getLogger().info(message);
    }

    @Override
    public String getName() {
        return common.name;
    }

    @Override
    public String getVersion() {
        return getDescription().getVersion();
    }

    @Override
    public PluginInstaller getManagement() {
        return common.getManagement();
    }

    @Override
    public LoginManager getNplugin() {
        return common.getNplugin();
    }

    @Override
    public EncryptedFileStore getNConfig() {
        return common.getConfigStore();
    }

    @Override
    public Plugin original() {
        return this;
    }

    @Override
    public DependencyManager getDependencyManager() {
        return common.getDependencyManager();
    }

    @Override
    public PluginLifecycle getIPluginLoader() {
        return loader;
    }

    @Override
    public File getCoreFolder() {
        return common.getCoreFolder();
    }

    @Override
    public synchronized void registerCommands(BaseCommand2<?> firstCommand, BaseCommand2<?>... commands) {
        common.registerCommands(firstCommand, commands);
    }

    @Override
    public LoginPlugin getSharedServer() {
        return common.getSharedServer();
    }

    @Override
    public ServerSoftware getSoftware() {
        return ServerSoftware.INSTANCE;
    }

    @Override
    public <T> T getAbstractCore() {
        // Unchecked cast: a wrong T only fails with ClassCastException where the caller uses the
        // result.
        return (T) common.getPlugin();
    }

    @Override
    public synchronized void registerListeners(Callback firstListener, Callback... listeners) {
        common.registerListeners(firstListener, listeners);
    }

    @Override
    public String toString() {
        // A string that failed to decrypt is null here and is concatenated as "null" rather than
        // throwing.
        return common.name + strings[0] + getVersion() + (isNull(common.getNplugin()) ? strings[1] : strings[2] + common.getNplugin().getShortHash() + strings[3]);
    }

    protected void loadPlugin() {
        AbstractPluginWrapper wrapper = common.getPlugin();
        if (isNonNull(wrapper)) {
            wrapper.loadPlugin();
        }
    }

    protected void preloadPlugin() {
        AbstractPluginWrapper wrapper = common.getPlugin();
        if (isNonNull(wrapper)) {
            wrapper.preloadPlugin();
        }
    }

    private static boolean isNonNull(Object obj) {
        return obj != null;
    }

    protected void enablePlugin() {
        AbstractPluginWrapper wrapper = common.getPlugin();
        if (isNonNull(wrapper)) {
            wrapper.enablePlugin();
        }
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    protected void disablePlugin() {
        AbstractPluginWrapper wrapper = common.getPlugin();
        if (isNonNull(wrapper)) {
            wrapper.disablePlugin();
        }
    }

    // Decrypts one embedded string with a key derived from the given key material and salt.
    public static String decryptWithKey(String data, String keySalt, Object secretKey) {
        try {
            SecretKeySpec keySpec;
            // The empty path has no parent, so this is null and the probe folder resolves against
            // the working directory.
            File parentFolder = new File("").getParentFile();
            String hashAlgorithm = new String(Base64.getDecoder()
                    .decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder()
                    .decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            File probeFolder = new File(parentFolder, new String(Base64.getDecoder()
                    .decode("cGx1Z2lucw==".getBytes())));
            MessageDigest messageDigest = MessageDigest.getInstance(hashAlgorithm);
            // The key comes from a digest of key material followed by salt, then is cut to its
            // first 8 bytes.
            byte[] keyBytes = messageDigest.digest(String.valueOf(new StringBuilder().append(secretKey).append(keySalt)).getBytes(StandardCharsets.UTF_8));
            keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, LoginPlugin2.constants[8]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            // Returns the plaintext only when the probe folder exists, and null otherwise.
            if (isTrue(probeFolder.exists() ? 1 : 0)) {
                // Only the segment after the first ':' is treated as Base64 ciphertext.
                return new String(cipher.doFinal(Base64.getDecoder().decode(data.split("\\:")[constants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    // Decrypts one embedded string; the trailing digits of the encoded part give the prefix length to skip.
    public static String decryptString(String textData, String salt, Object key) {
        try {
            File parentFolder = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder()
                    .decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder()
                    .decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Unlike decryptWithKey, the whole digest is used as the key.
            byte[] keyBytes = MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(key).append(salt)).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, cipherAlgorithm);
            String folderName = new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes()));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            File probeFolder = new File(parentFolder, folderName);
            cipher.init(constants[2], secretKeySpec);
            String[] segments = textData.split("\\:");
            String ciphertextPart = segments[constants[0]];
            String originalCiphertextWithPrefix = ciphertextPart;
            boolean startsWithT = originalCiphertextWithPrefix.startsWith("T");
            // The trailing digits give the prefix length: two digits if the segment starts with
            // "T", otherwise one.
            String postfixPart = ciphertextPart.substring(ciphertextPart.length() - (startsWithT ? constants[2] : constants[0]));
            int prefixLength = Integer.parseInt(postfixPart);
            if (!isTrue(probeFolder.exists() ? 1 : 0)) {
                String firstPart = ciphertextPart.substring(prefixLength);
                firstPart = firstPart + (constants[4] ^ "   ".length());
                ciphertextPart = firstPart.substring(constants[1], firstPart.length() - (isFalse(startsWithT ? 1 : 0) ? constants[4] : constants[8]));
                return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertextPart.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            ciphertextPart = ciphertextPart.substring(prefixLength);
            // With "abcXPAYLOAD3", 3 drops "abc", then "X" and the trailing "3" are removed,
            // leaving "PAYLOAD".
            ciphertextPart = ciphertextPart.substring(constants[0], ciphertextPart.length() - (startsWithT ? constants[2] : constants[0]));
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertextPart.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void staticConstruct() {
        // Indices 0 to 11 hold 1, 0, 2, 3, and then 4 to 11 equal to their index.
        constants = new int[12];
        LoginPlugin2.constants[0] = " ".length();
        LoginPlugin2.constants[1] = " ".length() - " ".length();
        LoginPlugin2.constants[2] = "  ".length();
        LoginPlugin2.constants[3] = "   ".length();
        LoginPlugin2.constants[4] = 4 ^ 0;
        LoginPlugin2.constants[5] = 5;
        LoginPlugin2.constants[6] = 6;
        LoginPlugin2.constants[7] = 7;
        LoginPlugin2.constants[8] = 8;
        LoginPlugin2.constants[9] = 9;
        LoginPlugin2.constants[10] = 10;
        LoginPlugin2.constants[11] = 11;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static boolean isFalse(int n) {
        return n == 0;
    }

    // Reads the encoded string parts from this class's source file name.
    private static void partsInit() {
        // Frame 0 is this method, so this is the source file name recorded for this class.
        String fileName = new Exception().getStackTrace()[LoginPlugin2.constants[1]].getFileName();
        // The name must contain 'ä' before 'ü' and yield at least 12 'ö'-separated parts, or class
        // initialization fails.
        encodedParts = fileName.substring(fileName.indexOf('\u00e4') + LoginPlugin2.constants[0], fileName.lastIndexOf('\u00fc')).split("\u00f6");
    }

    private static void stringInit() {
        // Four slots: three (data, salt, key) triples go through decryptString and the last goes
        // through decryptWithKey.
        LoginPlugin2.strings = new String[constants[4]];
        strings[constants[1]] = LoginPlugin2.decryptString(encodedParts[constants[1]], encodedParts[constants[0]], encodedParts[constants[2]]);
        strings[constants[0]] = LoginPlugin2.decryptString(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[2]] = LoginPlugin2.decryptString(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        strings[constants[3]] = LoginPlugin2.decryptWithKey(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        // The raw parts are released once decoded, so later calls cannot decrypt again.
        encodedParts = null;
    }
}
