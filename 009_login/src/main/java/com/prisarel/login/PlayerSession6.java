/*
 * A player connection that also acts as a command sender, with messaging, titles, kicking and
 * address access. sendMessage is routed to sendRaw by default.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface PlayerSession6 extends CommandSender3 {

  TaskScheduler getScheduler();

  @Override
  default void sendMessage(String message) {
    sendRaw(message);
  }

  void kick(String message);

  @Override
  <T> T provide();

  /**
   * Goes through getSocketAddress, so a null raw address raises IllegalArgumentException here
   * instead of a NullPointerException.
   */
  default String getHostAddress2() {
    return getSocketAddress().getAddress().getHostAddress();
  }

  void setName(String name);

  void sendPluginMessage(PluginBridge<?> pluginManager, Endpoint channel, Object packetBuilder, byte[] raw);

  boolean isOnline();

  String getName2();

  Optional<String> getDisplayName();

  boolean isReady();

  int getFailedAttempts();

  UUID getUniqueId();

  @Nullable
  InetSocketAddress getRawAddress();

  void disconnect();

  /**
   * Wraps the nullable getRawAddress. It never returns null: when there is no address it throws
   * IllegalArgumentException with this session appended to the message.
   */
  default InetSocketAddress getSocketAddress() {
    InetSocketAddress address = getRawAddress();
    if (address == null) {
      throw new IllegalArgumentException(StringDecoder7.B("", (byte) 68, 66) + this);
    }
    return address;
  }

  void showTitle(String title, String subtitle, int stay, int fadeIn, int fadeOut);

  void sendTitle(String title);

  PacketSender getPacketSender();

  void sendActionBar(String message);

  CompletableFuture<Void> sendAsync(String message);

  void sendRaw(Object message);

}
