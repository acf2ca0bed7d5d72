/*
 * Adapts a Bukkit Server to the CommandDispatcher interface, so login code can find players, list
 * plugins and reach the server without using Bukkit types directly. Lookups by object go to
 * BukkitPlayerAdapter, and lookups by UUID pass through the same path. getPlayers maps each online
 * player from BukkitCompat through getPlayerByObject. Every method reads the server and
 * MessageSender given to the constructor.
 */
package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class BukkitPlatform implements CommandDispatcher {
    private final Server server;
    private final MessageSender context;

    public BukkitPlatform(Server server, MessageSender context) {
        this.server = server;
        this.context = context;
    }

    @Override
    public AuthPlayer getPlayerByObject(Object object) {
        return BukkitPlayerAdapter.getPlayer(server, object);
    }

    /**
     * Shifting zero either way gives zero, so bit 0 is clear.
     */
    private static int defaultFlags = 0 >>> 47 | 0 << -47;

    /**
     * Java masks int shift counts to five bits: 75 becomes 11 and -75 becomes 21. So 2048>>>11 is
     * 1, and 2048<<21 overflows to 0, which leaves 1.
     */
    private static int pluginFlags = 2048 >>> 75 | 2048 << -75;

    /**
     * Evaluates to zero, so getPluginDescriptors fills pdis from its first slot.
     */
    private static int startIndex = (0 >>> 152 | 0 << -152) & ~0;

    /**
     * Reversing the bits of zero gives zero, so the loop starts at the first plugin.
     */
    private static int loopStart = Integer.reverse(0);

    @Override
    public boolean isOnline(String pluginName) {
        boolean bounded = true;
        // A loaded plugin tests bit 0 of pluginFlags, which is 1, so the result is true. A missing
        // plugin tests defaultFlags and gets false.
        if (server.getPluginManager().getPlugin(pluginName) != null) {
            bounded = (pluginFlags & 1) != 0;
        } else {
            bounded = (defaultFlags & 1) != 0;
        }
        return bounded;
    }

    @Override
    public Collection<AuthPlayer> getPlayers() {
        return BukkitCompat.getOnlinePlayers().stream().map(this::getPlayerByObject).collect(Collectors.toList());
    }

    @Override
    public AuthPlayer getPlayerByName(String name) {
        return BukkitPlayerAdapter.getPlayerByName(server, name);
    }

    @Override
    public LifecycleListener createSender(AbstractCommand<?> command) {
        return new LoginCommand(server, command);
    }

    @Override
    public PluginInfo[] getPluginDescriptors() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        PluginInfo[] pdis = new PluginInfo[plugins.length];
        int index = startIndex;
        // index and i both start at zero and step together, so pdis[k] describes plugins[k].
        for (int i = loopStart; i < plugins.length; i++) {
            Plugin plugin = plugins[i];
            PluginDescriptionFile pdf = plugin.getDescription();
            Path path;
            try {
                path = FileUtils.getCodeLocation(plugin.getClass()).toPath();
            } catch (Exception ignored) {
                // A plugin whose code location can't be resolved still gets an entry, with a null
                // path.
                path = null;
            }
            pdis[index++] = new PluginInfo(plugin.getName(), pdf.getVersion(), pdf.getAuthors(), path);
        }
        return pdis;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T supply() {
        // This is an unchecked cast, so asking for any type but Server fails with
        // ClassCastException where the result is assigned.
        return (T) server;
    }

    @Override
    public MessageSender getProxy() {
        return context;
    }

    @Override
    public void refresh() {
        server.shutdown();
    }

    @Override
    public AuthPlayer getPlayerByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        // A UUID with no online player returns null without calling the adapter.
        return player != null ? getPlayerByObject(player) : null;
    }
}
