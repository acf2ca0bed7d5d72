/*
 * Describes a connected server endpoint that takes packets, messages and status updates, reports
 * its address, protocol and identity, and can be disconnected or reconnected. Its default methods
 * build on the abstract ones: text messages go through sendObject, and address lookups go through
 * requireAddress.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface TargetServer extends MessageSender2 {
  void setServerName(String serverName);

  void sendPacket(PluginServices<?> pluginHolder, PacketType packetType,
                  Object packetSendable, byte[] data);

  int getProtocolVersion();

  void setMotd(String motd);

  void updateStatus(String description, String favicon, int onlineCount, int maxPlayers,
                    int version);

  CompletableFuture<Void> lookupUuidAsync(String playerName);

  void sendObject(Object MessageSendable);

  @Nullable
  InetSocketAddress getSocketAddress();

  PacketSender2 getServerInfo();

  void disconnect(String reason);

  boolean isOnline();

  void reconnect();

  boolean isVerified();

  String getName2();

  TaskScheduler getSettings();

  @Override
  default void sendMessageText(String message) {
    sendObject(message);
  }

  /**
   * Turns a null socket address into an IllegalArgumentException whose message ends with this
   * object's string form, so callers get either a non-null address or an exception.
   */
  default InetSocketAddress requireAddress() {
    InetSocketAddress address = getSocketAddress();
    if (address == null) {
      throw new IllegalArgumentException(StringDecoder7.F(
          "\u0514\u0538\u0539\u0548\u053c\u054b\u054c\u04fa\u0550\u054a\u053e\u0554\u0540\u0549"
              + "\u054d\u0543\u0545\u0550\u054a\u0506\u054d\u0557\u055b\u050a",
          (byte) 23, 70)
          + this);
    }
    return address;
  }

  default String getHostAddress2() {
    // No null check is needed here because requireAddress already throws when there is no address.
    return requireAddress().getAddress().getHostAddress();
  }

  @Override
  <T> T getHandle();

  UUID getUniqueId();

  Optional<String> findNickname();

  void setNickname(String str);
}
