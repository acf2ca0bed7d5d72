/*
 * Abstracts a player connection for the login code, covering messaging, titles, packets, server
 * transfer, disconnect and address lookup, on top of Recipient. The default methods build on the
 * abstract ones: sendRaw hands text to write, and getIpAddress reads the address through
 * requireRemoteAddress.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface PlatformPlayer extends Recipient {

    void sendMessage(String message);

    CompletableFuture<Void> connectAsync(String server);

    @Override
    <T> T unwrap();

    void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void sendActionBar(String message);

    boolean isOnline();

    String getName2();

    String getDisplayName();

    @Nullable InetSocketAddress getRemoteAddress();

    void sendPacket(Account<?> account, AuthMode mode, Object packet, byte[] data);

    void disconnect(String reason);

    UUID getUniqueId();

    /**
     * Fails with IllegalArgumentException instead of returning null when the player has no remote
     * address.
     */
    default String getIpAddress() {
        return this.requireRemoteAddress().getAddress().getHostAddress();
    }

    void write(Object message);

    AccountSettings getSettings();

    int getProtocolVersion();

    void setLanguage(String language);

    @Override
    default void sendRaw(String str) {
        this.write(str);
    }

    default InetSocketAddress requireRemoteAddress() {
        InetSocketAddress address = this.getRemoteAddress();
        // A null address becomes an exception whose message ends with this player's string form.
        if (address == null) {
            throw new IllegalArgumentException(StringDecoder7.A("\u0164\u0188\u0189\u0198\u018c\u019b\u019c\u014a\u01a0\u019a\u018e\u01a4\u0190\u0199\u019d\u0193\u0195\u01a0\u019a\u0156\u019d\u01a7\u01ab\u015a", (byte) 82, 65) + this);
        }
        return address;
    }

    void close();
}
