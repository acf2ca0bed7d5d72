package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public interface LoginPlayer extends CommandSender3 {
   UUID getUniqueId();

   void sendPacket(PluginBridge7<?> bridge, EventType type, String name, byte[] data);

   void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

   @Override
   <T> T getValue();

   /**
    * Stores a null entry with zero duration instead of removing it, so the key stays present in
    * the cache.
    */
   default <T> void clearValue(String key) {
      ((AuthPlayer) this).getCache().put(key, new CacheEntry<>(null, EntryMode.DEFAULT, 0L, TimeUnit.SECONDS));
   }

   /**
    * Zero duration with TimeUnit.SECONDS; only storeValueWithTimeout passes a caller-chosen
    * lifetime.
    */
   default <T> void storeValue(String key, T value) {
      ((AuthPlayer) this).getCache().put(key, new CacheEntry<>(value, EntryMode.DEFAULT, 0L, TimeUnit.SECONDS));
   }

   default <T> void storeValueWithTimeout(@Nonnull String key, T value, long duration, @Nonnull TimeUnit unit) {
      ((AuthPlayer) this).getCache().put(key, new CacheEntry<>(value, EntryMode.DEFAULT, duration, unit));
   }

   String getDisplayName();

   TimedCache getProfile();

   String getPassword();

   void setPassword(String password);

   boolean isRegistered();

   void setSessionKey(String sessionKey);

   void setToken(String token);

   int getLoginAttempts();

   /**
    * Plain messages go through addWithMode with AuthMode3.MESSAGE.
    */
   @Override
   default void add(String message) {
      ((AuthPlayer) this).addWithMode(AuthMode3.MESSAGE, message);
   }
}
