/*
 * Describes a connected player session: its identity, its remote address, credential setters,
 * message dispatch and on-screen feedback such as titles and kicks. The default methods build on
 * getRawAddress, turning a missing address into an exception.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface PlayerProfile2 extends CommandSender4 {

    BridgeApi getProfile();

    /**
     * Returns the remote address, failing if it is not known.
     */
    default InetSocketAddress getSocketAddress() {
        InetSocketAddress addr = getRawAddress();
        if (addr == null) {
            // A null raw address is rejected, and the message includes this profile's string form.
            throw new IllegalArgumentException(StringDecoder7.B("", (byte)14, 66) + this);
        } else {
            return addr;
        }
    }

    CompletableFuture<Void> sendRequest(String request);

    @Override
    default void sendObject(String str) {
        // The cast selects the Object overload; without it the call would resolve to this same
        // method and recurse.
        this.sendObject((Object) str);
    }

    void sendObject(Object message);

    @Override
    <T> T provide();

    void reset2();

    String getUsername();

    void setToken(String token);

    void setSessionKey(String sessionKey);

    int getAttempts();

    String getLocale2();

    default String getHostAddress2() {
        // This goes through getSocketAddress, so it throws when the address is unknown, and for an
        // unresolved InetSocketAddress getAddress returns null.
        return this.getSocketAddress().getAddress().getHostAddress();
    }

    void dispatch(VelocityAccess<?> access, Channel2 channel, Object payload, byte[] data);

    UUID getUniqueId();

    @Nullable
    InetSocketAddress getRawAddress();

    void setNickname(String nickname);

    boolean isRegistered();

    void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void kick(String reason);
}
