package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The core that each platform's bootstrap holds (LoginVelocityPlugin, BungeeBootstrap,
 * BukkitLoginBootstrap): it builds the platform's extended part (the {@link DelegatingPlugin} that
 * the main class's supplier makes) and the parts the platform's {@link SessionService} makes, and
 * passes load, enable and disable on to the platform. No part of the first commit declares it
 * (the other releases' bootstraps hold theirs under names that no part declares either); written
 * from its callers, with only the members they call.
 */
public class PlatformCore {
    public final String name;
    private final Supplier<? extends DelegatingPlugin> supplier;
    private final PlatformPlugin<?> plugin;
    private DelegatingPlugin lifecycleHandler;
    private boolean loaded;
    private PlatformScheduler scheduler;
    private PayloadSender<?> channelSender;
    private EncodedLoginMessage platformInfo;
    private ProxyApi serverApi;
    private AccountStore2 cache;
    private CallSiteStrings storage;
    private final Map<String, String> metadata = new ConcurrentHashMap<>();

    public PlatformCore(String name, Supplier<? extends DelegatingPlugin> supplier, PlatformPlugin<?> plugin) {
        this.name = name;
        this.supplier = supplier;
        this.plugin = plugin;
    }

    /** Builds the extended part, when the main class gave one. */
    public void initialize() {
        if (supplier != null) {
            lifecycleHandler = supplier.get().withDelegate(plugin);
        }
    }

    /** Makes the platform's parts, then lets the platform run its load hook. */
    public void load() {
        SessionService platform = plugin.getPlatform();
        scheduler = platform.getScheduler();
        channelSender = platform.getChannelSender();
        platformInfo = platform.getPlatformInfo();
        serverApi = platform.getApi();
        // The static holder the commands and listeners read the players and the console through.
        OnlinePlayers.setInstance(serverApi);
        // Every AuthSession (the account store's files among them) reads and writes through it.
        AuthSession.setBackend(platform.getStore());
        cache = new AccountStore2(plugin);
        loaded = true;
        platform.onLoad();
    }

    /**
     * Sets up the platform's parts first (its setUp(): player eviction, server list, the Bukkit
     * version APIs), then lets the platform run its enable hook.
     */
    public void enable() {
        if (loaded) {
            // a start without the main configuration file is the first: the set-up dialog is pending
            SetupState.start(!getSettingsFile().fileExists());
            ConfigSetting.load(getSettingsFile());
            // The accounts' database opens before the platform's enable, which reads accounts,
            // through the storage set-up brought in from 021_login (CallSiteStrings): the kind is
            // read from the plugin's settings file, the set-up opens it (a server through the
            // HikariCP pool, the SQLite file through its driver) and creates the tables, and the
            // account jobs reach it through ActiveDatabase. The kind's key and default are
            // hidden text, as in 021's settings loader, so a run stops here at valueOf.
            String kind = getSettingsFile().getString(hidden(), hidden()).toUpperCase(Locale.ENGLISH);
            storage = new CallSiteStrings(plugin, SecretProvider.valueOf(kind));
            storage.migrate();
            try {
                ActiveDatabase.open(plugin, new SqlExecutorDatabase(kind, new Properties(), storage.getDatabase()));
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            SessionService platform = plugin.getPlatform();
            platform.setUp();
            platform.onEnable();
        }
    }

    public void disable() {
        if (loaded) {
            plugin.getPlatform().onDisable();
            try {
                ActiveDatabase.close();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            if (storage != null) {
                // The set-up closes what it opened (the pool, or the file's connection).
                storage.closeResources();
                storage = null;
            }
        }
    }

    private static String hidden() {
        return new String(new byte[] {}, StandardCharsets.UTF_8);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The platform that holds this core (012's login step actions send through it). */
    public PlatformPlugin<?> getAdapter() {
        return plugin;
    }

    public DelegatingPlugin getLifecycleHandler() {
        return lifecycleHandler;
    }

    @SuppressWarnings("unchecked")
    public <T extends DelegatingPlugin> T getExtension() {
        return (T) lifecycleHandler;
    }

    /** The platform's name, version and kind (LoginVelocityPlugin and BungeeBootstrap called it getCommandRegistry). */
    public EncodedLoginMessage getPlatformInfo() {
        return platformInfo;
    }

    public PlatformScheduler getScheduler() {
        return scheduler;
    }

    public PayloadSender<?> getChannelSender() {
        return channelSender;
    }

    public ProxyApi getServerApi() {
        return serverApi;
    }

    public AccountStore2 getCache() {
        return cache;
    }

    public File getFolder() {
        return plugin.getDataFolder();
    }

    /**
     * The plugin's key/value metadata (the platform puts its server list there; LoginBootstrap the
     * account count, the language and the mode). A value that is not set (null: the configuration
     * names no language) leaves the key out.
     */
    public MetadataStore getMetadata() {
        return (key, value) -> {
            if (value == null) {
                metadata.remove(key);
            } else {
                metadata.put(key, value);
            }
        };
    }

    /**
     * The plugin's settings object as its maker's core hands it out: the release and checksum the
     * update check fetched, the jar, the run mode, the premium part's level. No part of the first
     * commit holds the code that makes it (no release's core is in any part; the other releases'
     * getPluginSettings return other classes), so a stand-in, {@link PluginSettings}, is made on
     * first use.
     */
    public UpdateSource getPluginSettings() {
        if (pluginSettings == null) {
            pluginSettings = new PluginSettings(plugin);
        }
        return pluginSettings;
    }

    private UpdateSource pluginSettings;

    /**
     * The plugin's main configuration file in its data folder, read through the platform's store
     * (set in {@link #load}); ProxyRegistry.reload reads the proxy's switches from it. Its file
     * name is hidden text, held as an empty text as the other hidden names are.
     */
    public AuthSession getSettingsFile() {
        if (settingsFile == null) {
            settingsFile = new AuthSession(new String(new byte[] {}, StandardCharsets.UTF_8), getFolder(), false);
        }
        return settingsFile;
    }

    private AuthSession settingsFile;

    /**
     * The two folders a module's or plugin's file may stand in (PluginDescriptor3.resolveFile):
     * the plugins folder, which holds the data folder, and the modules folder inside the data
     * folder, whose name is hidden text.
     */
    public DataPaths getDataFolderPath() {
        DataPaths paths = new DataPaths();
        paths.pluginsDirectory = getFolder().getAbsoluteFile().getParentFile();
        paths.moduleDirectory = new File(getFolder(), hidden());
        return paths;
    }

    /** Each listener is handed the plugin, so that it registers itself with its host. */
    public void registerListener(ObjectListener listener, ObjectListener... listeners) {
        listener.handle(plugin);
        for (ObjectListener other : listeners) {
            if (other != null) {
                other.handle(plugin);
            }
        }
    }

    /** Each command is attached to the plugin, so that it registers itself with its host. */
    public void registerCommand(AbstractMessenger<?> command, AbstractMessenger<?>... commands) {
        command.attach(plugin);
        for (AbstractMessenger<?> other : commands) {
            if (other != null) {
                other.attach(plugin);
            }
        }
    }
}
