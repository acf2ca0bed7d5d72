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

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    boolean hasPermission(String permission);

    void chat(String message);

    void setDisplayName(String name);

    String getDisplayName();

    void sendPluginMessage(org.bukkit.plugin.Plugin source, String channel, byte[] message);

    void hidePlayer(Player player);

    void showPlayer(Player player);

    boolean teleport(org.bukkit.Location location);

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    org.bukkit.GameMode getGameMode();

    void setGameMode(org.bukkit.GameMode mode);

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    int getFoodLevel();

    void setFoodLevel(int value);

    int getTotalExperience();

    void setTotalExperience(int exp);

    float getWalkSpeed();

    void setWalkSpeed(float value);

    float getFlySpeed();

    void setFlySpeed(float value);

    org.bukkit.inventory.PlayerInventory getInventory();

    void updateInventory();

    /** The Spigot part of the player, which the server supplies. */
    Spigot spigot();

    /** The Spigot additions to a player; the server overrides them. */
    class Spigot {
        public void sendMessage(net.md_5.bungee.api.ChatMessageType position,
                net.md_5.bungee.api.chat.BaseComponent... components) {
            throw new UnsupportedOperationException();
        }
    }
}
