/*
 * Describes what a plugin offers the login code. Name, version, logger, data folder, scheduler,
 * event bus, user manager and option lookup are left to the implementer. The settings, messaging,
 * storage, accounts and folder defaults forward to the object that getBridge() returns. Those
 * defaults cast this to PluginBridge7, so an implementer that is not also a PluginBridge7 gets a
 * ClassCastException when any of them is called.
 */
package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

public interface PluginHost<Plugin> {
    public String getVersion();

    public PayloadSender<?> getScheduler();

    public default AccountNameResolver getSettings() {
        return ((PluginBridge7)this).getBridge().getSettings();
    }

    public default void sendMessage(AbstractMessenger<?> abstractMessenger, AbstractMessenger<?> ... abstractMessengerArray) {
        ((PluginBridge7)this).getBridge().sendMessage(abstractMessenger, abstractMessengerArray);
    }

    public default void sendComponent(ObjectListener objectListener, ObjectListener ... objectListenerArray) {
        ((PluginBridge7)this).getBridge().sendComponent(objectListener, objectListenerArray);
    }

    public default MetadataStore getDataStore() {
        return ((PluginBridge7)this).getBridge().getDataStore();
    }

    public SessionService getEventBus();

    public default AccountStore2 getStorage() {
        return ((PluginBridge7)this).getBridge().getStorage();
    }

    public TaskScheduler6 getUserManager();

    public File getDataFolder();

    public default EncodedLoginMessage getAccounts() {
        return ((PluginBridge7)this).getBridge().getAccounts();
    }

    public boolean isEnabled();

    public String getName();

    public default File getFolder() {
        return ((PluginBridge7)this).getBridge().getFolder();
    }

    public Logger getLogger();

    public void setPrefix(String prefix);

    public Object getOption(int id);
}
