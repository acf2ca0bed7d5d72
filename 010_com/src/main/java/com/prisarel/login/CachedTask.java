package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

public class CachedTask extends EncryptedMessageSender {
   private final MessageProvider<Object> loader;

   @Override
   public MessageProvider<?> getProvider() {
      return this.loader;
   }

   /**
    * The storage argument is not kept here; only the given loader is stored and returned by
    * getProvider.
    */
   public CachedTask(String sender, Cache<String, Object> storage, MessageProvider<Object> loader) {
      super(sender);
      this.loader = loader;
   }

   public CachedTask(String sender, Cache<String, Object> storage) {
      this(sender, storage, new CacheAdapter2(storage));
   }

   /**
    * Without a cache, a new unbounded Guava cache is built.
    */
   public CachedTask(String sender) {
      this(sender, CacheBuilder.newBuilder().build());
   }

   public CachedTask() {
      this(null, CacheBuilder.newBuilder().build());
   }
}
