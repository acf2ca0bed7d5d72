package com.prisarel.login;

import java.io.File;
import java.nio.charset.Charset;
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

public abstract class AbstractLoginPlugin extends JavaPlugin implements PluginBridge6<JavaPlugin> {

    static String[] decryptedStrings;
    static String[] encryptedStrings;

    final PluginCore core;
    final PluginValidator pluginLoader = new PluginValidator(this);

    static {
        loadEncryptedStrings();
        decryptStrings();
    }

    public AbstractLoginPlugin(String pluginName, Supplier<? extends PluginDelegate> extendedCoreFunction) {
        core = new PluginCore(pluginName, extendedCoreFunction, this);
        core.initialize();
    }

    public AbstractLoginPlugin(String pluginName) {
        this(pluginName, null);
    }

    @Override
    public void onEnable() {
        core.enable();
    }

    @Override
    public void onDisable() {
        core.disable();
        getServer().getScheduler().cancelTasks(this);
    }

    @Override
    public void sendMessage(String string) {
        if (getServer().getConsoleSender() == null) {
            System.out.println(ConsoleFormatter.format(string));
        } else {
            getServer().getConsoleSender().sendMessage(string);
        }
    }

    @Override
    public <T> T getAbstractCore() {
        return (T) core.getDelegate();
    }

    @Override
    public JavaPlugin original() {
        return this;
    }

    @Override
    public Metrics getMetrics() {
        return core.getMetrics();
    }

    @Override
    public DependencyManager getDependencyManager() {
        return core.getDependencyManager();
    }

    @Override
    public ConfigReader getNConfig() {
        return core.getConfigReader();
    }

    @Override
    public SecureLoginStore getManagement() {
        return core.getManagement();
    }

    protected void preloadPlugin() {
        PluginDelegate pluginDelegate = core.getDelegate();
        if (pluginDelegate != null) {
            pluginDelegate.preloadPlugin();
        }
    }

    protected void loadPlugin() {
        PluginDelegate pluginDelegate = core.getDelegate();
        if (pluginDelegate != null) {
            pluginDelegate.loadPlugin();
        }
    }

    @Override
    protected void enablePlugin() {
        PluginDelegate pluginDelegate = core.getDelegate();
        if (pluginDelegate != null) {
            pluginDelegate.enablePlugin();
        }
    }

    @Override
    protected void disablePlugin() {
        PluginDelegate pluginDelegate = core.getDelegate();
        if (pluginDelegate != null) {
            pluginDelegate.disablePlugin();
        }
    }

    @Override
    public void onLoad() {
        core.load();
    }

    @Override
    public String getVersion() {
        return getDescription().getVersion();
    }

    @Override
    public SoftwareType getSoftware() {
        return SoftwareType.BUKKIT;
    }

    @Override
    public void shutdownPlugin() {
        if (isEnabled()) {
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public PluginInstance getSharedServer() {
        return core.getSharedServer();
    }

    @Override
    public LoginPluginApi2 getIPluginLoader() {
        return pluginLoader;
    }

    @Override
    public void registerListeners(EventHandler2 loginSessionListener, EventHandler2... listeners) {
        core.registerListeners(loginSessionListener, listeners);
    }

    @Override
    public void registerCommands(AbstractCommand<?> authNode, AbstractCommand<?>... mpCommands) {
        core.registerCommands(authNode, mpCommands);
    }

    @Override
    public File getCoreFolder() {
        return core.getCoreFolder();
    }

    @Override
    public CancellableTask4 runTask(boolean async, Consumer<CancellableTask4> taskAction) {
        return new TaskRunner(async, taskAction).run(this);
    }

    @Override
    public CancellableTask4 runTask(boolean async, Runnable task) {
        return new TaskRunner(async, task).run(this);
    }

    @Override
    public CancellableTask4 runTaskTimer(boolean async, Consumer<CancellableTask4> taskAction, long delay, long timer, TimeUnit timeUnit) {
        return new TaskRunner(async, taskAction).runTimer(this, delay, timer, timeUnit);
    }

    @Override
    public CancellableTask4 runTaskTimer(boolean async, Runnable task, long delay, long timer, TimeUnit timeUnit) {
        return new TaskRunner(async, task).runTimer(this, delay, timer, timeUnit);
    }

    @Override
    public CancellableTask4 runTaskLater(boolean async, Consumer<CancellableTask4> taskAction, long delay, TimeUnit timeUnit) {
        return new TaskRunner(async, taskAction).runLater(this, delay, timeUnit);
    }

    @Override
    public CancellableTask4 runTaskLater(boolean async, Runnable task, long delay, TimeUnit timeUnit) {
        return new TaskRunner(async, task).runLater(this, delay, timeUnit);
    }

    @Override
    public LoginSession4 getNplugin() {
        return core.getNplugin();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(core.displayName).append(decryptedStrings[0]).append(getVersion());
        String suffix;
        if (core.getNplugin() == null) {
            suffix = decryptedStrings[1];
        } else {
            suffix = decryptedStrings[2] + core.getNplugin().getVersionLabel() + decryptedStrings[3];
        }
        return String.valueOf(builder.append(suffix));
    }

    ///////////////////////////////////////////////////////////////////////////

    // The encrypted strings are stored in the source file name, between two markers.
    static void loadEncryptedStrings() {
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encryptedStrings = fileName.substring(fileName.indexOf(StringDecoder7.G("", (byte) 76, 71)) + 1,
                fileName.lastIndexOf(StringDecoder7.C("", (byte) 76, 67)))
                .split(StringDecoder7.F("", (byte) 76, 70));
    }

    static void decryptStrings() {
        decryptedStrings = new String[4];
        decryptedStrings[0] = decryptByCaller(encryptedStrings[0], encryptedStrings[1], 1825443000254133114L);
        decryptedStrings[1] = decryptByCaller(encryptedStrings[2], encryptedStrings[3], -7459892526692240131L);
        decryptedStrings[2] = decryptWithDigest(encryptedStrings[4], encryptedStrings[5], 9077369936869377164L);
        decryptedStrings[3] = decryptWithDigest(encryptedStrings[6], encryptedStrings[7], 1200590842172969716L);
        encryptedStrings = null;
    }

    public static String decryptWithDigest(String input, String key, long seed) {
        try {
            byte[] bytes1 = new byte[8];
            Charset charset = StandardCharsets.UTF_8;

            bytes1[5] = 105;
            bytes1[3] = 119;
            byte[] bytes2 = new byte[3];
            bytes1[4] = 102;
            bytes2[1] = 68;
            bytes2[2] = 53;
            bytes1[6] = 115;
            bytes1[7] = 104;
            bytes2[0] = 77;
            String digestAlgorithm = new String(bytes2, charset);
            bytes1[1] = 108;
            bytes1[0] = 66;
            bytes1[2] = 111;
            String cipherAlgorithm = new String(bytes1, charset);
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(seed + key).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            String data = input;
            int len = input.length();
            char[] digitChars = new char[2];
            digitChars[0] = (char) 50;
            digitChars[1] = (char) 57;
            String digits = new String(digitChars);
            int xor = 55;
            int splCode;
            // The first character decides whether the trailing offset has one or two digits
            if (data.charAt(len + len * -1) == (char) (60 / (Integer.parseInt(digits) + 1) * 10 + 9) + xor) {
                splCode = 1;
            } else {
                splCode = 0;
            }
            int longSuffix = 2;
            int shortSuffix = longSuffix - 1;
            int suffixLength;
            if (splCode != 0) {
                suffixLength = longSuffix;
            } else {
                suffixLength = shortSuffix;
            }
            int start = Integer.parseInt(data.substring(data.length() - suffixLength));
            data = data.substring(start);
            byte[] encoded = data.substring(1, data.length() - suffixLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String decryptByCaller(String input, String key, long seed) {
        try {
            StackTraceElement trace = Thread.currentThread().getStackTrace()[2];
            String className = trace.getClassName();
            long originalSeed = seed;
            // The calling class name is mixed into the seed
            long finalSeed = seed ^ (input.length() % 5 + (className != null ? className : "").hashCode());
            char[] encryptedChars = input.toCharArray();
            char[] decryptedChars = new char[input.length()];
            int j = -1;
            for (char encryptedChar : encryptedChars) {
                j++;
                decryptedChars[j] = (char) (encryptedChar ^ j ^ finalSeed);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[3];
            digestBytes[1] = 68;
            digestBytes[2] = 53;
            String input1 = new String(decryptedChars);
            digestBytes[0] = 77;
            String digestAlgorithm = new String(digestBytes, charset);
            byte[] cipherBytes = new byte[3];
            cipherBytes[2] = 83;
            cipherBytes[0] = 68;
            cipherBytes[1] = 69;
            String cipherAlgorithm = new String(cipherBytes, charset);
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(originalSeed + key).getBytes(charset)), 8),
                    cipherAlgorithm
            );
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input1.getBytes(charset))), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
