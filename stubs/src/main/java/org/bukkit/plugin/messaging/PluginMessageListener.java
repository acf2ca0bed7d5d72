// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.plugin.messaging;

import org.bukkit.entity.Player;

/** Receives the messages that arrive on a plugin channel. */
public interface PluginMessageListener {
    void onPluginMessageReceived(String channel, Player player, byte[] message);
}
