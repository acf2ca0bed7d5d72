/*
 * Service contract with start, reload and close calls, a registration check by name, and getters
 * for shared components.
 */
package com.prisarel.login;

public interface LoginServices {
   void start();

   boolean isRegistered(String name);

   void reload();

   void close();

   FileStore getBroadcaster();

   EncodedLoginMessage getSessions();

   TaskScheduler6 getSettings();

   PayloadSender<?> getScheduler();

   ProxyApi getProvider();

   PluginDescriptor3[] getFolders();
}
