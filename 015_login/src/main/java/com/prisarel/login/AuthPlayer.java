/*
 * Defines a player being authenticated, covering identity, address, password, messaging and a
 * per-player TimedCache reached through getScheduler. The default methods build a TimedValue and
 * hand it to putRaw, so how long an entry lives and how it expires are decided by that cache.
 */
package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public interface AuthPlayer extends Nameable {

  /**
   * Writes a null value with a zero timeout under the key, replacing whatever entry was stored
   * there.
   */
  default <T> void evict(String key) {
    getScheduler().putRaw(key, new TimedValue<>(null, ExpiryPolicy.DEFAULT, 0L, TimeUnit.SECONDS));
  }

  String getNameKey();

  String getHost();

  void setPassword(String newPassword);

  <T> void set(T object);

  PlayerPacketSender getSender();

  int getAttempts();

  /**
   * All default writers go through putRaw and tag the entry with ExpiryPolicy.DEFAULT.
   */
  default <T> void put(@Nonnull String key, T object, long timeout, @Nonnull TimeUnit timeUnit) {
    getScheduler().putRaw(key, new TimedValue<>(object, ExpiryPolicy.DEFAULT, timeout, timeUnit));
  }

  void dispatch(PlatformPlugin<?> source, DataChannel type, String cmdName, byte[] args);

  UUID getUniqueId();

  /**
   * Same as evict, but keeps the given object and uses a zero timeout.
   */
  default <T> void putTransient(String key, T object) {
    getScheduler().putRaw(key, new TimedValue<>(object, ExpiryPolicy.DEFAULT, 0L, TimeUnit.SECONDS));
  }

  void setIp(String address);

  String getIp();

  boolean isRegistered();

  void sendTitle(String title, String subtitle, int fadeInTime, int showTime, int fadeOutTime);

  @Override
  default void add(String message) {
    // Sends the message as chat.
    send(MessageType.CHAT, message);
  }

  void send(MessageType mode, String message);

  @Override
  <T> T getValue();

  void sendMessage(String message);

  TimedCache getScheduler();

  /**
   * Unlike evict, the null entry carries the caller's timeout rather than zero.
   */
  default <T> void putNull(String key, long timeout, TimeUnit timeUnit) {
    getScheduler().putRaw(key, new TimedValue<>(null, ExpiryPolicy.DEFAULT, timeout, timeUnit));
  }
}
