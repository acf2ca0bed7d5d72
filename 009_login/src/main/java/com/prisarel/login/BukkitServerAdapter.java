package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class BukkitServerAdapter implements AccountManager2 {

    // Bit 0 set: result for a plugin that is present
    private static int loadedFlags = 1;
    // Bit 0 clear: result for a plugin that is absent
    private static int disabledFlags = 0;

    private final Server server;
    private final AbstractLoaderPlugin pluginContext;
    private final PlatformInfo platformInfo;

    public BukkitServerAdapter(AbstractLoaderPlugin pluginContext, Server server, PlatformInfo platformInfo) {
        this.pluginContext = pluginContext;
        this.server = server;
        this.platformInfo = platformInfo;
    }

    @Override
    public ReleaseInfo[] getEntries() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        // The array is sized to the plugin count, giving one entry per plugin in the order the
        // plugin manager returns them.
        ReleaseInfo[] releaseInfos = new ReleaseInfo[plugins.length];
        int index = 0;

        for (Plugin plugin : plugins) {
            PluginDescriptionFile description = plugin.getDescription();
            String name = plugin.getName();
            String version = description.getVersion();
            List<String> authors = description.getAuthors();
            Path file;
            try {
                // The code location lookup can throw; the path is left null so one plugin's
                // failure does not abort the listing and every array slot still gets an entry.
                file = CodeLocations.getCodeLocation(plugin.getClass()).toPath();
            } catch (Exception e) {
                file = null;
            }
            releaseInfos[index++] = new ReleaseInfo(name, version, authors, file);
        }
        return releaseInfos;
    }

    @Override
    public LifecycleListener create(AbstractCommand2<?> command) {
        return new LoginCommand7(server, command);
    }

    @Override
    public Collection<PlayerSession6> getAccounts() {
        return BukkitCompat.getOnlinePlayers2().stream().map(this::find).collect(Collectors.toList());
    }

    @Override
    public PlayerSession6 findByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        // An unknown or offline UUID yields null rather than a session.
        return player != null ? find(player) : null;
    }

    @Override
    public PlayerSession6 find(Object o) {
        return PlayerHandleFactory.create(pluginContext, server, o);
    }

    @Override
    public boolean isRegistered(String plugin) {
        Plugin ref = server.getPluginManager().getPlugin(plugin);
        // With the current flag values, this returns true whenever the plugin manager knows the
        // name and false otherwise; whether the plugin is enabled is not checked.
        return ref != null ? (loadedFlags & 1) != 0 : (disabledFlags & 1) != 0;
    }

    @Override
    public PlayerSession6 findByName(String playerName) {
        return PlayerHandleFactory.create(pluginContext, server, playerName);
    }

    @Nullable
    @Override
    public ComposedText findRecord(String plugin) {
        Plugin ref = server.getPluginManager().getPlugin(plugin);
        if (ref == null) {
            return null;
        }
        PluginDescriptionFile description = ref.getDescription();
        // A null description yields a null version; the name still comes from the plugin itself.
        return new ComposedText(ref.getName(), description != null ? description.getVersion() : null, ref);
    }

    @Override
    public void reload() {
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T provide() {
        // The cast is unchecked, so a caller expecting anything but a Server type gets a
        // ClassCastException at its own assignment.
        return (T) server;
    }

    @Override
    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }
}
