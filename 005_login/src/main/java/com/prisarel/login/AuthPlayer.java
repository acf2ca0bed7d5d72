/*
 * Describes a connected player as the login code sees it: identity, address, protocol version,
 * session state, credential setters, and ways to message, kick or send packets to it. Only the
 * address helpers and send2 have bodies here; implementations supply the rest.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface AuthPlayer extends MessageSender4 {

    UUID getUniqueId();

    String getServerName();

    Optional<String> getRealName();

    TaskScheduler getAccount();

    @Nullable
    InetSocketAddress getRemoteAddress();

    /**
     * Non-null form of getRemoteAddress. When no address is known, it throws
     * IllegalArgumentException whose message is StringDecoder7.A's text followed by this player,
     * so callers need no null check.
     */
    default InetSocketAddress getSocketAddress() {
        InetSocketAddress addr = getRemoteAddress();
        if (addr == null) throw new IllegalArgumentException(StringDecoder7.A("\u0142\u0166\u0167\u0176\u016a\u0179\u017a\u0128\u017e\u0178\u016c\u0182\u016e\u0177\u017b\u0171\u0173\u017e\u0178\u0134\u017b\u0185\u0189\u0138", (byte) 65, 65) + this);
        return addr;
    }

    /**
     * Throws like getSocketAddress when the address is absent; otherwise returns the textual IP of
     * the socket's host.
     */
    default String getIpAddress() {
        return getSocketAddress().getAddress().getHostAddress();
    }

    int getProtocolVersion();

    boolean isOnline();

    boolean isAuthenticated();

    void disconnect();

    void setPassword(String password);

    void setEmail(String email);

    void sendMessage2(Object object);

    @Override
    default void send2(String message) {
        sendMessage2(message);
    }

    void sendActionBar(String message);

    void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    MessageSender getLocale();

    CompletableFuture<Void> runCommandAsync(String cmd);

    void kick(String reason);

    @Override
    <T> T unwrap();

    void sendPacket(PluginFacade<?> instance, AuthRequest2 account, Object object, byte[] data);

}
