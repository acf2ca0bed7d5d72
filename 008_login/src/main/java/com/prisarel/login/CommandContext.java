/*
 * Adapts a Bukkit loader to the login core by forwarding lifecycle calls and answering lookups.
 * load, enable and disable forward to the core's start2, load and unload. The pre and post hooks
 * call the core's instance only while the core reports itself loaded. Other accessors read from
 * two sources: server, data folder and enabled state come from the loader, while names, tasks and
 * the handle come from the core.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public class CommandContext implements LoaderBootstrap, PluginHandle, ValueDelegate {
    private final LoginPluginBridge bridge;
    private final BukkitLoader loader;
    private final LogSink logger;
    /**
     * Integer.reverse(0) is 0, so createHolderArray always returns an empty array.
     */
    private static int ARRAY_SIZE = Integer.reverse(0);
    /**
     * Java uses only the low five bits of a shift distance, so 173 acts as 13 and ~173+1 (-173) as
     * 19: 8192>>>13 is 1 and 8192<<19 overflows to 0, giving 1, which the mask with ~0 keeps.
     */
    private static int PORT_REQUEST_ID = (8192 >>> 173 | 8192 << ~173 + 1) & ~0;
    final BitMaskConstants core;

    public void disable() {
        this.core.unload();
    }

    protected void preLoad() {
        // The isLoaded guard means getInstance is only reached while the core reports loaded;
        // otherwise the hook does nothing.
        if (this.core.isLoaded()) {
            this.core.getInstance().onDisconnect();
        }

    }

    protected void preEnable() {
        if (this.core.isLoaded()) {
            this.core.getInstance().reset();
        }

    }

    /**
     * The bridge and core both receive this before logger is assigned, so getServerInfo() returns
     * null if either calls it during construction.
     */
    public CommandContext(BukkitLoader loader, String name, ModuleVerifier verifier) {
        this.loader = loader;
        this.bridge = new LoginPluginBridge(this);
        this.core = new BitMaskConstants(name, loader.getVersion(), verifier, this);
        this.logger = new LoggerAdapter(loader.getLogger());
    }

    // Only the port request id is answered; any other id yields null.
    @Override
    public Object getValue(int requestId) {
        return requestId == PORT_REQUEST_ID ? this.getServer().getPort() : null;
    }


    public BukkitLoader getConfig() {
        return this.loader;
    }

    protected void preDisable() {
        if (this.core.isLoaded()) {
            this.core.getInstance().save();
        }

    }

    @Override
    public String getSignature() {
        return this.core.displayName;
    }

    public PlatformTaskScheduler getPlatform() {
        // The cast throws ClassCastException if the core's tasks object is not a
        // PlatformTaskScheduler; getEventBus depends on it too.
        return (PlatformTaskScheduler)this.core.getTasks();
    }


    @Override
    public BitMaskConstants getHandle() {
        return this.core;
    }

    @Override
    public String getName4() {
        return this.core.fileName;
    }

    public Server getServer() {
        return this.loader.getServer();
    }


    @Override
    public TaskExecutor getEventBus() {
        return this.getPlatform();
    }


    @Override
    public File getDataFolder() {
        return this.loader.getDataFolder();
    }


    public void enable() {
        this.core.load();
    }


    @Override
    public AccountManager getLocation() {
        return this.bridge;
    }

    protected void postLoad() {
        if (this.core.isLoaded()) {
            this.core.getInstance().shutdown();
        }

    }


    @Override
    public Object getPlugin() {
        return this.getConfig();
    }

    @Override
    public String toString() {
        return this.core.toString();
    }


    @Override
    public void reload() {
        // This only disables the loader through the plugin manager, and only while it is enabled;
        // nothing here enables it again.
        if (this.isEnabled()) {
            this.loader.getServer().getPluginManager().disablePlugin(this.loader);
        }

    }


    @Override
    public LogSink getServerInfo() {
        return this.logger;
    }


    @Override
    public boolean isEnabled() {
        return this.loader.isEnabled();
    }


    public PluginChannelManager getConfig2() {
        // getDescription relies on this cast, which fails if the core's handle is of another type.
        return (PluginChannelManager)this.core.getHandle();
    }

    protected CheckEntry[] createHolderArray() {
        return new PluginInfo2[ARRAY_SIZE];
    }


    @Override
    public LoaderSettings getDescription() {
        return this.getConfig2();
    }


    public void load() {
        this.core.start2();
    }
}
