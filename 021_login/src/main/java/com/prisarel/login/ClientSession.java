package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

/**
 * A connected client as the plugin sees it. As a MessageReceiver, its plain chat sends go through
 * write.
 */
public interface ClientSession extends MessageReceiver {

    /**
     * Sends a message asynchronously.
     *
     * @param message the message
     */
    CompletableFuture<Void> sendMessageAsync(String message);

    /**
     * Checks whether the client session is open.
     *
     * @return true if open
     */
    boolean isOnline();

    /**
     * Gets the unique id of the player.
     *
     * @return the unique id
     */
    UUID getUniqueId();

    /**
     * Sets the username.
     *
     * @param name the username
     */
    void setUsername(String name);

    /**
     * Gets the remote address.
     *
     * @return the remote address
     */
    @Nullable
    InetSocketAddress getRemoteAddress();

    /**
     * Non-null form of getRemoteAddress. A session with no remote address throws
     * IllegalArgumentException instead of returning null, and the session's own toString is
     * appended to the message.
     */
    default InetSocketAddress getAddress2() {
        InetSocketAddress address = getRemoteAddress();
        if (address == null) throw new IllegalArgumentException(StringDecoder7.F("\u0564\u0588\u0589\u0598\u058c\u059b\u059c\u054a\u05a0\u059a\u058e\u05a4\u0590\u0599\u059d\u0593\u0595\u05a0\u059a\u0556\u059d\u05a7\u05ab\u055a",
                (byte) 103, 70) + this);
        return address;
    }

    /**
     * Gets the host address.
     *
     * @return the host address
     */
    default String getHostAddress2() {
        // Inherits the throw from getAddress2 when there is no remote address, so callers never
        // receive a null here for that case.
        return getAddress2().getAddress().getHostAddress();
    }

    /**
     * Gets the client session name.
     *
     * @return the client session name
     */
    String getName2();

    /**
     * Gets the optional nickname.
     *
     * @return the optional nickname
     */
    Optional<String> getNickname();

    /**
     * Gets the current account being used.
     *
     * @return the current account being used
     */
    TaskScheduler getAccount();

    /**
     * Gets the protocol version.
     *
     * @return the protocol version
     */
    int getProtocolVersion();

    /**
     * Gets the PacketHandler for this connection.
     *
     * @return the PacketHandler
     */
    PacketSender getPacketHandler();

    /**
     * Sends a packet.
     *
     * @param pluginBridge the plugin
     * @param permissionValue the permission value
     * @param messageCode the message code
     * @param param the param
     */
    void sendPacket(PluginBridge<?> pluginBridge, AuthMode permissionValue, Object messageCode, byte[] param);

    /**
     * Connects a backend server.
     *
     * @param serverName the server name
     * @param nickname the nickname
     * @param timeout the timeout
     * @param maxTries the max tries
     * @param musicVolumeRequired the music volume required
     */
    void connect(String serverName, String nickname, int timeout, int maxTries, int musicVolumeRequired);

    /**
     * Disconnects the client.
     *
     * @param quitReason the quit reason
     */
    void disconnect(String quitReason);

    /**
     * Closes the connection.
     */
    void close();

    /**
     * Shows a title.
     *
     * @param title the title
     */
    void showTitle(String title);

    /**
     * Writes a message to the client.
     *
     * @param message the message
     */
    void write(Object message);

    /**
     * Plain string messages take the same outgoing path as any other object handed to write.
     */
    @Override
    default void sendMessage2(String s) {
        write(s);
    }

    /**
     * No default body, so each session type has to supply its own command sending.
     */
    void sendCommand(String command);

    /**
     * Gets the underlying handle.
     *
     * @return the handle
     */
    @Override
    <T> T getHandle();
}
