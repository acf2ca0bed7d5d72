package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

/**
 * Player-side contract that adds login state, messaging, titles, kicks and address lookup to
 * CommandSender3. getRawAddress may return null, and requireAddress is the throwing variant.
 */
public interface AuthPlayer extends CommandSender3 {

    /**
     * Send a plugin message packet.
     *
     * @param plugin plugin instance
     * @param id     packet id
     * @param out    packet
     * @param data   packet data
     */
    void sendPluginMessage(PluginFacade<?> plugin, PacketKind id, Object out, byte[] data);

    /**
     * Check if a user is logged in.
     *
     * @return true in success case or false otherwise
     */
    boolean isLogged();

    /**
     * Check if the Auth User is registered.
     *
     * @return true in success case or false otherwise
     */
    boolean isRegistered();

    /**
     * Get the AuthPlayer address, failing when it is not available.
     *
     * @return the client address
     */
    default InetSocketAddress requireAddress() {
        InetSocketAddress address = getRawAddress();
        // A missing address always ends in IllegalArgumentException, with this player's toString
        // appended to the message, so callers never see null from requireAddress.
        if (address == null)
            throw new IllegalArgumentException(StringDecoder7.C("\u0459\u047d\u047e\u048d\u0481\u0490\u0491\u043f\u0495\u048f\u0483\u0499\u0485\u048e\u0492\u0488\u048a\u0495\u048f\u044b\u0492\u049c\u04a0\u044f",
                    (byte) 33, 67) + this);
        return address;
    }

    /**
     * Kick the Auth Player
     *
     * @param message reason
     */
    void kick(String message);

    /**
     * Get the remaining attempts.
     *
     * @return number of remaining attempts
     */
    int getAttempts();

    /**
     * Unlogin this player
     */
    void clearSession();

    /**
     * Send a message to the Auth Player
     *
     * @param message plain text
     */
    void sendMessage2(String message);

    /**
     * Get the player address, or null when it is not available.
     *
     * @see #requireAddress()
     */
    @Nullable InetSocketAddress getRawAddress();

    /**
     * Send a title message to the user
     *
     * @param title    title message
     * @param subtitle subtitle message
     * @param fadein   fade in time
     * @param stay     stay time
     * @param fadeout  fade out time
     */
    void showTitle(String title, String subtitle, int fadein, int stay, int fadeout);

    /**
     * Get the Server Auth Player
     *
     * @param <T> type-cast
     * @return auth user
     */
    @Override
    <T> T getHandle();

    /**
     * Run a server command with a player
     *
     * @param command plain text command
     * @return {@link CompletableFuture}
     */
    CompletableFuture<Void> runCommand(String command);

    void setLanguage(String language);

    /**
     * Send a message to the Auth Player
     *
     * @param message plain text
     */
    @Override
    default void sendMessage3(String message) {
        // The String is passed to sendComponent as the component object, so every sendComponent
        // implementation must accept a plain String as well as its own component type.
        sendComponent(message);
    }

    /**
     * Get the player location.
     *
     * @return player location
     */
    DelayedExecutor getLocation();

    /**
     * Get the custom name.
     *
     * @return custom name (may be empty)
     */
    Optional<String> getCustomName();

    /**
     * Returns the address of a remote client
     */
    default String getHostAddress2() {
        // Fails the same way as requireAddress when no address is known. The result is the textual
        // IP address, not a resolved host name.
        return requireAddress().getAddress().getHostAddress();
    }

    /**
     * Send a message to the Auth Player
     * @param component component to send
     */
    void sendComponent(Object component);

    /**
     * Get the player unique id
     *
     * @return unique id
     */
    UUID getUniqueId();

    /**
     * Get the {@link Settings} data from the player.
     *
     * @return settings data
     */
    Settings getSettings();

    /**
     * Get the player name
     *
     * @return plain text name
     */
    String getDisplayName();

    /**
     * Set the password of the Auth Player
     *
     * @param password plain text password.
     */
    void setPassword(String password);
}
