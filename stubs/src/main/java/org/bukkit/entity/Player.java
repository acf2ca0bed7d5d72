// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.entity;

/** A player connected to the server. */
public interface Player {
    String getName();

    boolean isOnline();

    java.util.UUID getUniqueId();

    java.net.InetSocketAddress getAddress();

    org.bukkit.Location getLocation();

    void playSound(org.bukkit.Location location, org.bukkit.Sound sound, float volume, float pitch);

    void kickPlayer(String message);

    void sendMessage(String message);

    void resetTitle();

    boolean hasPermission(String permission);

    void chat(String message);

    void setDisplayName(String name);

    String getDisplayName();

    void sendPluginMessage(org.bukkit.plugin.Plugin source, String channel, byte[] message);
}
