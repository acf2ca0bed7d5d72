/*
 * Sets out the plugin core's lifecycle and gives access to its settings, scheduler, storage,
 * listeners and a by-name account check.
 */
package com.prisarel.login;

public interface AuthService {
   void reload();

   ProxyApi getSettings();

   PayloadSender<?> getPlayerManager();

   TaskScheduler6 getScheduler();

   void enable();

   void disable();

   PluginDescriptor3[] getListeners();

   void save();

   boolean hasAccount(String name);

   void flushCache();

   FileStore getDatabase();
}
