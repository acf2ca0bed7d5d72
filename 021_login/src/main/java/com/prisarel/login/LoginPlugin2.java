package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public class LoginPlugin2 implements LoaderBootstrap, Forwarder, PluginBridge {
	private static int extractKey = Integer.reverse(-2147483648);
	private static int queueSize = 0;
	final ConstantTable core;
	private final StorageBridge bridge;
	private final PluginLogger logger;
	private final BukkitLoader loader;

	public LoginPlugin2(BukkitLoader loader, String name, CipherSource key) {
		super();
		this.loader = loader;
		bridge = new StorageBridge(this);
		core = new ConstantTable(name, loader.getVersion(), key, this);

		logger = new LoggerAdapter(loader.getLogger());
	}

	protected void onCoreStart() {
		if (core.isUsingAltExecutor()) {
			core.getHandler().onStart();
		}
	}

	protected void onCoreEnable() {
		if (core.isUsingAltExecutor()) {
			core.getHandler().onEnable();
		}
	}

	protected void onCoreDisable() {
		if (core.isUsingAltExecutor()) {
			core.getHandler().onDisable();
		}
	}

	protected void onCoreStop() {
		if (core.isUsingAltExecutor()) {
			core.getHandler().onStop();
		}
	}

	protected HandleType[] getHandles() {
		return core.isUsingAltExecutor() ? core.getHandler().getHandles() : new ServerProfile[queueSize];
	}

	public void load() {
		core.start2();
	}

	@Override
	public void reload() {
		if (isEnabled()) {
			loader.getServer().getPluginManager().disablePlugin(loader);
		}
	}

	public void enable() {
		core.enable();
	}

	public void disable() {
		core.shutdown();
	}

	@Override
	public Object getProperty(int extractKeyIn) {
		if (extractKeyIn == extractKey) {
			return getServer2().getPort();
		} else {
			return null;
		}
	}

	@Override
	public File getFile() {
		return loader.getDataFolder();
	}

	public PluginChannelManager getCore() {
		return (PluginChannelManager) core.getCore();
	}

	@Override
	public String getPluginName() {
		return core.pluginName;
	}

	@Override
	public String getVersion() {
		return core.name;
	}

	@Override
	public PluginLogger getLogger() {
		return logger;
	}

	@Override
	public ConstantTable delegate() {
		return core;
	}

	public Server getServer2() {
		return loader.getServer();
	}

	public BukkitLoader getLoaderPlugin() {
		return loader;
	}

	@Override
	public Object getPlugin() {
		return getLoaderPlugin();
	}

	@Override
	public FrameCodec getLanguage() {
		return getCore();
	}

	@Override
	public TaskScheduler getScheduler(boolean async) {
		return core.pickExecutor(async);
	}

	@Override
	public boolean isEnabled() {
		return loader.isEnabled();
	}

	@Override
	public AuthenticationController getSettings() {
		return bridge;
	}

	@Override
	public String toString() {
		return core.toString();
	}
}
