// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.entity;

/** A player connected to the server. */
public interface Player extends HumanEntity, org.bukkit.command.CommandSender {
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

    void hidePlayer(org.bukkit.plugin.Plugin plugin, Player player);

    void showPlayer(org.bukkit.plugin.Plugin plugin, Player player);

    boolean addPotionEffect(org.bukkit.potion.PotionEffect effect);

    void removePotionEffect(org.bukkit.potion.PotionEffectType type);

    /** The client's language, as the client sends it (such as en_us). */
    String getLocale();

    /** Whether a plugin has set metadata of this key on the player. */
    boolean hasMetadata(String metadataKey);

    boolean isFlying();

    void setFlying(boolean value);

    boolean isGliding();

    void setGliding(boolean gliding);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    boolean teleport(org.bukkit.Location location, org.bukkit.event.player.PlayerTeleportEvent.TeleportCause cause);

    /** Teleports the player once the target's chunk is loaded (Paper); completes with whether it did. */
    java.util.concurrent.CompletableFuture<Boolean> teleportAsync(org.bukkit.Location location,
            org.bukkit.event.player.PlayerTeleportEvent.TeleportCause cause);

    Spigot spigot();

    /** The parts of the player that Spigot adds; the server supplies them. */
    abstract class Spigot {
        /** Respawns a dead player. */
        public abstract void respawn();

        public abstract void sendMessage(net.md_5.bungee.api.chat.BaseComponent component);

        public abstract void sendMessage(net.md_5.bungee.api.chat.BaseComponent... components);

        public abstract void sendMessage(net.md_5.bungee.api.ChatMessageType position,
                                         net.md_5.bungee.api.chat.BaseComponent... components);
    }
}
