/*
 * Bukkit entry point that hands lifecycle callbacks, listener and command registration to a shared
 * PluginCore, and hands scheduling requests to TaskBuilder. Through the PluginBridge interface it
 * also exposes the core's manager, config, folders and dependency services. The PluginCore is
 * built and initialized in the constructor, so it is ready before Bukkit calls onLoad, onEnable
 * and onDisable in that order. A static initializer fills a private string table, decrypted from
 * parts read out of this class's source file name, and toString uses that table to format the
 * plugin's description.
 */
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

import org.bukkit.plugin.java.JavaPlugin;

public abstract class NLoginPlugin extends JavaPlugin implements PluginBridge<JavaPlugin> {

    /**
     * Field initializers run before the constructor body, so the bootstrap receives this instance
     * while common is still unset.
     */
    private final LoginBootstrap loader = new LoginBootstrap(this);

    final PluginCore common;

    public NLoginPlugin(String prefix) {
        this(prefix, null);
    }

    /**
     * modCreator may be null, as the single-argument constructor passes; the core is initialized
     * here, before any Bukkit callback reaches it.
     */
    public NLoginPlugin(String prefix, Supplier<? extends AbstractPluginWrapper> modCreator) {
        this.common = new PluginCore(prefix, modCreator, this);
        common.initialize();
    }

    @Override
    public void onLoad() {
        common.load();
    }

    @Override
    public void onEnable() {
        common.enable();
    }

    @Override
    public void onDisable() {
        common.disable();
    }

    @Override
    public void registerListeners(Callback listener, Callback... listeners) {
        common.registerListeners(listener, listeners);
    }

    @Override
    public void registerCommands(AbstractCommand<?> main, AbstractCommand<?>... arguments) {
        common.registerCommands(main, arguments);
    }

    @Override
    public void sendMessage(String message) {
        // When the server reports no console sender, the text goes to standard output with
        // StringCipher.stripMarkers applied instead.
        if (null == getServer().getConsoleSender()) {
            System.out.println(StringCipher.stripMarkers(message));
        } else {
            getServer().getConsoleSender().sendMessage(message);
        }
    }

    @Override
    public PluginLifecycle getIPluginLoader() {
        return loader;
    }

    @Override
    public void shutdownPlugin() {
        // Guarded by isEnabled, so calling this on a plugin that is not enabled does nothing.
        if (this.isEnabled()) {
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    /**
     * The cast is unchecked, so a caller that assigns the result to the wrong type gets a
     * ClassCastException at the call site.
     */
    @Override
    public <T> T getAbstractCore() {
        //noinspection unchecked
        return (T) this.common.getPluginWrapper();
    }

    /**
     * Every scheduling variant wraps the callback and the sync flag in a new TaskBuilder,
     * schedules it against this plugin and returns the handle TaskBuilder gives back.
     */
    @Override
    public CancellableTask runTask(boolean sync, Runnable task) {
        return new TaskBuilder(sync, task).schedule(this);
    }

    @Override
    public CancellableTask runTask(boolean sync, final Consumer<CancellableTask> task) {
        return new TaskBuilder(sync, task).schedule(this);
    }

    @Override
    public CancellableTask runTaskTimer(boolean sync, Runnable task, long delay, long timer, TimeUnit unit) {
        return new TaskBuilder(sync, task).scheduleTimer(this, delay, timer, unit);
    }

    @Override
    public CancellableTask runTaskTimer(boolean sync, final Consumer<CancellableTask> task, long delay, long timer,
                                        TimeUnit unit) {
        return new TaskBuilder(sync, task).scheduleTimer(this, delay, timer, unit);
    }

    @Override
    public CancellableTask runTaskLater(boolean sync, Runnable task, long delay, TimeUnit unit) {
        return new TaskBuilder(sync, task).schedule(this, delay, unit);
    }

    @Override
    public CancellableTask runTaskLater(boolean sync, final Consumer<CancellableTask> task, long delay, TimeUnit unit) {
        return new TaskBuilder(sync, task).schedule(this, delay, unit);
    }

    @Override
    public LoginManager getNplugin() {
        return this.common.getNplugin();
    }

    @Override
    public ConfigStore getNConfig() {
        return this.common.getConfig();
    }

    @Override
    public ServerSoftware getSoftware() {
        return ServerSoftware.BUKKIT;
    }

    @Override
    public String toString() {
        // Relies on the static string table: with no LoginManager the tail is
        // strings[constants[1]], otherwise strings[constants[2]], the manager's short hash and
        // strings[constants[3]].
        return this.common.prefix + strings[constants[0]] + getVersion() + (null == this.common.getNplugin() ? strings[constants[1]] : strings[constants[2]] + this.common.getNplugin().getShortHash() + strings[constants[3]]);
    }

    @Override
    public JavaPlugin original() {
        return this;
    }

    @Override
    public String getVersion() {
        return getDescription().getVersion();
    }

    @Override
    public File getCoreFolder() {
        return this.common.getCoreFolder();
    }

    @Override
    public DependencyManager getDependencyManager() {
        return this.common.getDependencyManager();
    }

    @Override
    public SharedServer getSharedServer() {
        return this.common.getSharedServer();
    }

    @Override
    public PluginInstaller getManagement() {
        return this.common.getManagement();
    }

    // protected methods

    protected void preloadPlugin() {
        // Each of these four hooks forwards to the wrapper held by PluginCore and does nothing
        // when that wrapper is null.
        AbstractPluginWrapper nplugin = this.common.getPluginWrapper();
        if (null != nplugin) nplugin.preloadPlugin();
    }

    protected void loadPlugin() {
        AbstractPluginWrapper nplugin = this.common.getPluginWrapper();
        if (null != nplugin) nplugin.loadPlugin();
    }

    protected void enablePlugin() {
        AbstractPluginWrapper nplugin = this.common.getPluginWrapper();
        if (null != nplugin) nplugin.enablePlugin();
    }

    protected void disablePlugin() {
        AbstractPluginWrapper nplugin = this.common.getPluginWrapper();
        if (null != nplugin) nplugin.disablePlugin();
    }

    // internal utilities

    public static String decryptIfPluginPresent(String src, String salt, Object key) {
        // Returns null when the path is absent, or when anything throws, such as a src with no
        // colon-separated second part or a wrong key; the stack trace is printed in that case.
        try {
            // new File("") has no parent, so this is null and the File built below resolves
            // relative to the working directory.
            File parentFile = new File("").getParentFile();

            // The digest and cipher names are stored Base64-encoded and decoded here at run time.
            String mdInstance = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // The key is the first 8 bytes of the digest of key's string form followed by salt.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(mdInstance)
                    .digest((key + salt).getBytes(StandardCharsets.UTF_8)), 8), algorithm);

            File plugins = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            if (plugins.exists()) {
                // Only the text after the first colon is decrypted, and it must be Base64
                // ciphertext.
                String[] data = src.split("\\:");
                byte[] bytes = data[1].getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptWithSuffixLength(String src, String salt, Object key) {
        // Unlike the method above, the full digest becomes the key, and a result is returned
        // whether or not the path exists, with a different trim of the payload in each branch.
        try {
            File parentFile = new File("").getParentFile();

            String mdInstance = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(mdInstance)
                    .digest((key + salt).getBytes(StandardCharsets.UTF_8)), algorithm);

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            String[] id = src.split("\\:");
            File plugins = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" means the skip count is read from the last two characters, otherwise
            // from the last one only; a non-digit there throws and the method returns null.
            boolean flag = id[1].startsWith("T");
            int base = flag ? 2 : 1;
            // the trailing one or two digits give the number of leading characters to skip
            int l = Integer.parseInt(id[1].substring(id[1].length() - base));
            if (plugins.exists()) {
                // Example with id[1] = "xxQwerty2": flag is false and l is 2, so this leaves
                // "Qwerty2", and the next line decodes "werty" by dropping one leading and one
                // trailing character.
                id[1] = id[1].substring(l);
                byte[] bytes = id[1].substring(1, id[1].length() - (flag ? 2 : 1)).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
            // Same example when the path is missing: "Qwerty2" plus "7" gives "Qwerty27", and
            // cutting 4 characters leaves "Qwer"; with a "T" prefix, 8 characters are cut.
            String padded = id[1].substring(l) + 7;
            byte[] bytes = padded.substring(0, padded.length() - (flag ? 8 : 4)).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, including a malformed Base64 payload or bad padding, prints the trace
            // and falls through to null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the split parts, the decrypted table and the index table; only the decrypted strings
     * are kept after initialization.
     */
    private static String[] encodedParts;
    private static String[] strings;
    private static int[] constants;

    static {
        // Order matters: both later steps index through constants, and initStrings reads the parts
        // that initEncodedParts splits out.
        initConstants();
        initEncodedParts();
        initStrings();
    }

    private static void initConstants() {
        constants = new int[12];
        // Computed indices: constants[4] sizes the string table, and the others pick parts out of
        // the split file name.
        constants[0] = (49 + 122 - 1 + 74 ^ 144 + 53 - 145 + 110) & (0x1e ^ 0x3c ^ (0xe9 ^ 0x9d) ^ -1);
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = ((0x88 ^ 0x9f ^ (0x67 ^ 0x74)));
        constants[5] = ((0xb4 ^ 0xb1));
        constants[6] = (0x3a ^ 0x3c);
        constants[7] = ((0x93 ^ 0xb1 ^ (0x3a ^ 0x1f)));
        constants[8] = (0x2a ^ 0x5e ^ (0x53 ^ 0x2f));
        constants[9] = (0x69 ^ 0x60);
        constants[10] = (0x69 ^ 0x63);
        constants[11] = ((0x41 ^ 0x4a));
    }

    // the encrypted string table is stored in the source file name between the marker characters
    private static void initEncodedParts() {
        // The stack frame chosen by constants[0] supplies the file name; parts start one character
        // after the first "ä", end before the last "ü", and are separated by "ö".
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void initStrings() {
        // Each entry is decrypted from three parts used as source, salt and key. The entries at
        // constants[0] and constants[1] use the suffix-length scheme, while the other two depend
        // on the path and stay null when it is missing.
        strings = new String[constants[4]];
        strings[constants[0]] = decryptWithSuffixLength(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        strings[constants[1]] = decryptWithSuffixLength(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[2]] = decryptIfPluginPresent(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        strings[constants[3]] = decryptIfPluginPresent(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        // Dropping the parts once decrypted leaves only the string table in memory.
        encodedParts = null;
    }
}
