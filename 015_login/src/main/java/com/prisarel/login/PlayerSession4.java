package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public interface PlayerSession4 extends Nameable {
  boolean isPremium();

  void setPassword(String password);

  void setToken(String token);

  void setNick(String name);

  SenderExtras getProfile();

  String getEmail();

  /**
   * Stores with DEFAULT scope and duration 0; these defaults cast this to AuthPlayer, so other
   * implementers get ClassCastException.
   */
  default <T> void putCached(String path, T value) {
    ((AuthPlayer) this).getStore()
        .put(path, new CacheEntry<>(value, CacheScope.DEFAULT, 0L, TimeUnit.SECONDS));
  }

  String getIp();

  UUID getUniqueId();

  default <T> void putCachedFor(@Nonnull String path, T value, long duration, @Nonnull TimeUnit unit) {
    ((AuthPlayer) this).getStore()
        .put(path, new CacheEntry<>(value, CacheScope.DEFAULT, duration, unit));
  }
  
  /**
   * Removal works by putting an entry with a null value; T is unused.
   */
  default <T> void removeCached(String path) {
    ((AuthPlayer) this).getStore()
        .put(path, new CacheEntry<>(null, CacheScope.DEFAULT, 0L, TimeUnit.SECONDS));
  }

  @Override
  <T> T getHandle();

  void sendMessage(AuthMode3 type, String info);

  TimedCache getStore();

  /**
   * Plain messages always go out with AuthMode3.DEFAULT.
   */
  @Override
  default void sendMessage(String message) {
    ((AuthPlayer) this).sendMessage(AuthMode3.DEFAULT, message);
  }
}
