/*
 * Adapts a Bukkit plugin loader to the login platform's interfaces. Server access, logging, the
 * data folder and the enabled state are delegated to the wrapped BukkitLoader, while lifecycle
 * work goes to the ConstantStrings bridge. The constructor builds the PluginBridge3 storage
 * backend, the bridge (from the name, the loader's version and this object) and a logger adapter.
 * enable, load and disable forward directly to the bridge. reload, save, endTransaction and flush
 * reach the bridge's channel only once the bridge reports ready.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import lombok.Getter;
import org.bukkit.Server;

public class LoginLoader implements LoaderBootstrap, PlatformStatus, PluginHolder {

    /**
     * Package-private with a Lombok getter; its name and label fields back getName3 and
     * getVersion.
     */
    @Getter
    final ConstantStrings bridge;
    @Getter
    private final BukkitLoader bukkitLoader;
    /**
     * Built from this instance in the constructor and handed out unchanged by getStorage.
     */
    private final PluginBridge3 pluginBridge;
    private final LogSink logger;

    @Override
    public LogSink getLogSink() {
        return logger;
    }

    @Override
    public String getName3() {
        return bridge.name;
    }

    /**
     * The array has profileCount slots, and because its runtime type is LoginProfile[], storing
     * any other ProductInfo into it throws ArrayStoreException.
     */
    protected ProductInfo[] getProducts() {
        return new LoginProfile[profileCount];
    }

    public LoginLoader(BukkitLoader bukkitLoader, String name) {
        this.bukkitLoader = bukkitLoader;
        // This object is passed out before bridge and logger are assigned, so a call back into it
        // from the PluginBridge3 or ConstantStrings constructors would see those fields still
        // null.
        this.pluginBridge = new PluginBridge3(this);
        this.bridge = new ConstantStrings(name, bukkitLoader.getVersion(), this);
        this.logger = new JavaLogAdapter(bukkitLoader.getLogger());
    }

    /*
     * Lifecycle
     */

    public void enable() {
        bridge.initialize();
    }

    public void load() {
        bridge.start2();
    }

    protected void reload() {
        // The channel is touched only while the bridge reports ready; before that, this method and
        // the three below it do nothing at all.
        if (bridge.isReady()) {
            bridge.getChannel().reload();
        }
    }

    protected void save() {
        if (bridge.isReady()) {
            bridge.getChannel().save();
        }
    }

    protected void endTransaction() {
        if (bridge.isReady()) {
            bridge.getChannel().endTransaction();
        }
    }

    protected void flush() {
        if (bridge.isReady()) {
            bridge.getChannel().flush();
        }
    }

    @Override
    public String toString() {
        return bridge.toString();
    }

    @Override
    public boolean isEnabled() {
        return bukkitLoader.isEnabled();
    }

    @Override
    public void disablePlugin2() {
        // The enabled check makes a repeated call a no-op once the loader is already disabled.
        if (isEnabled()) {
            bukkitLoader.getServer().getPluginManager().disablePlugin(bukkitLoader);
        }
    }

    // Only the port key is answered; every other key yields null.
    @Override
    public Object getValue(int key) {
        // Only a key equal to portIndex returns a value, which is the live server port read on
        // each call.
        if (key == portIndex) {
            return getServer().getPort();
        }
        return null;
    }

    /**
     * Evaluated once during class initialization; the resulting int is the only key getValue
     * answers.
     */
    private static int portIndex = (256 >>> 72 | 256 << ~72 + 1) & ~0;

    public void disable() {
        bridge.shutdown();
    }

    /*
     * Getters
     */

    public Server getServer() {
        return bukkitLoader.getServer();
    }

    @Override
    public StorageBackend getStorage() {
        return pluginBridge;
    }

    @Override
    public CommandRegistry getCommandRegistry() {
        // Relies on the bridge session being a PluginChannelRegistrar; any other session type
        // fails here with ClassCastException.
        return getDatabase();
    }

    @Override
    public String getVersion() {
        return bridge.label;
    }

    @Override
    public Object getPermissions() {
        return getBukkitLoader();
    }

    @Override
    public Scheduler getScheduler() {
        // Relies on the bridge settings object being a BukkitSchedulerAdapter; any other type
        // fails with ClassCastException.
        return getPlayerCache();
    }

    public BukkitSchedulerAdapter getPlayerCache() {
        return (BukkitSchedulerAdapter) bridge.getSettings();
    }

    public PluginChannelRegistrar getDatabase() {
        return (PluginChannelRegistrar) bridge.getSession();
    }

    @Override
    public File getDataFolder() {
        return bukkitLoader.getDataFolder();
    }

    /**
     * Integer.reverse(0) is 0, so getProducts always returns an empty array.
     */
    private static int profileCount = Integer.reverse(0);

}
