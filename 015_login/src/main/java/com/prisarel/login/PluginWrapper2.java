/*
 * Describes a plugin holder that exposes its plugin, options, notifier, logger, data folder and
 * enabled state, and can reload. Every default method casts this to Plugin2 and forwards to
 * getBridge(), so an implementor that is not also a Plugin2 fails with ClassCastException. The two
 * dispatch methods relay one required listener or messenger plus a varargs rest to the bridge.
 */
package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

public interface PluginWrapper2<Plugin> {
   Object getOption(int index);

   SessionService getNotifier();

   Plugin getPlugin();

   default AuthSession getDatabase() {
      return ((Plugin2)this).getBridge().getDataFolder();
   }

   boolean isEnabled();

   EncodedLoginMessage getValue();

   default DataPaths getTaskManager() {
      return ((Plugin2)this).getBridge().getDataFolderPath();
   }

   default ProxyApi getScheduler() {
      return ((Plugin2)this).getBridge().getOptions();
   }

   default LoginCore2 getLoginConfig() {
      return ((Plugin2)this).getBridge().getLoginConfig();
   }

   File getDataFolder();

   Logger getLogger();

   default File getFolder() {
      return ((Plugin2)this).getBridge().getFolder();
   }

   default MetadataStore getSettings() {
      return ((Plugin2)this).getBridge().getCache();
   }

   void reload();

   default void dispatchTask(AbstractMessenger<?> messenger, AbstractMessenger<?>... messengers) {
      ((Plugin2)this).getBridge().broadcastAll(messenger, messengers);
   }

   default void dispatchEvent(ObjectListener listener, ObjectListener... listeners) {
      ((Plugin2)this).getBridge().broadcast(listener, listeners);
   }

   /**
    * The cast to T is unchecked, so asking for the wrong subtype fails later, where the caller
    * uses the result.
    */
   default <T extends DelegatingPlugin> T getRepository() {
      return (T)((Plugin2)this).getBridge().getLog();
   }
}
