// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

/** The server's register of plugin channels, in and out. */
public interface Messenger {
    boolean isOutgoingChannelRegistered(Plugin plugin, String channel);

    void registerOutgoingPluginChannel(Plugin plugin, String channel);

    boolean isIncomingChannelRegistered(Plugin plugin, String channel);

    void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);

    void unregisterIncomingPluginChannel(Plugin plugin, String channel);

    void unregisterOutgoingPluginChannel(Plugin plugin, String channel);
}
