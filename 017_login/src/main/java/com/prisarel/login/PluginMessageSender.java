/*
 * Sends a plugin message through the given player, or through an online player of the shared
 * server when none is given.
 */
package com.prisarel.login;

public class PluginMessageSender {

    final PluginMessageBridge plugin;

    /**
     * Returns true once the message is handed to a player; serverHash is passed through unchanged.
     */
    public boolean sendPluginMessage(PlayerSender player, int serverHash, String channel, byte[] data) {
        if (player != null) {
            player.sendPluginMessage(this.plugin.corePlugin, channel, data, serverHash);
            return true;
        }
        // No target given: route the message through the first player that can carry it.
        for (PlayerSender playerSender : this.plugin.corePlugin.getSharedServer().getPlayers()) {
            if (playerSender.isOnline()) {
                playerSender.sendPluginMessage(this.plugin.corePlugin, channel, data, serverHash);
                return true;
            }
        }
        // Reached only when no player was given and no listed player is online, so nothing was
        // sent.
        return false;
    }

    public PluginMessageSender(PluginMessageBridge plugin) {
        this.plugin = plugin;
    }

}
