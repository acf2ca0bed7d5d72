/*
 * Declares lifecycle callbacks (start, stop, reload, shutdown, tick), a name check and getters for
 * shared components; it holds no state and sets no call order itself.
 */
package com.prisarel.login;

public interface AuthCommands {
   PlayerManager getStore();

   StorageAdapter getPlayer();

   void onTick();

   void onStart();

   void onStop();

   void onReload();

   void onShutdown();

   PluginInfo2[] getSlots();

   ResultConsumer getAccount();

   ResultHolder getConfig();

   PayloadCodec getRecords();

   ResultConsumer getAccountInfo();

   boolean isAllowed(String name);

   TaskScheduler getSession();
}
