/*
 * Describes a player's session: identity, locale, address, protocol version, message, title and
 * action-bar output, packet handling and async commands. Plain send goes through sendObject.
 * getHostAddress2 relies on getSocketAddress, which needs getAddress2 to return a non-null
 * address.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface PlayerSession extends Messenger2 {

  @Override
  default void send(String message) {
    // Implementations handle plain text in sendObject.
    sendObject(message);
  }

  UUID getUniqueId();

  String getName2();

  String getLocale2();

  default String getHostAddress2() {
    return getSocketAddress().getAddress().getHostAddress();
  }

  default InetSocketAddress getSocketAddress() {
    InetSocketAddress address = getAddress2();
    // getAddress2 may return null. This check turns a missing address into an
    // IllegalArgumentException whose message ends with this session's toString().
    if (address == null) {
      throw new IllegalArgumentException(StringDecoder7.E("\u0525\u0549\u054a\u0559\u054d\u055c\u055d\u050b\u0561\u055b\u054f\u0565\u0551\u055a\u055e\u0554\u0556\u0561\u055b\u0517\u055e\u0568\u056c\u051b", (byte) 40, 69) + this);
    }
    return address;
  }

  @Nullable
  InetSocketAddress getAddress2();

  PacketSender getServerBridge();

  void handlePacket(PluginHolder<?> plugin, ChannelType channelType, Object object, byte[] bytes);

  boolean isOnline();

  void disconnect();

  int getProtocolVersion();

  @Override
  <T> T resolve();

  void sendMessage(String message);

  void sendTitle(String message);

  void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

  void sendActionBar(String message);

  void kick(String reason);

  void sendObject(Object object);

  CompletableFuture<Void> runCommandAsync(String command);
}
