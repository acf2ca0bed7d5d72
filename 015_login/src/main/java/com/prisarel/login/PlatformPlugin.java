package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

/**
 * Most default methods forward to getBridge(), so implementers supply only the abstract ones.
 */
public interface PlatformPlugin<Plugin> {
  boolean isEnabled();

  String getVersion();

  default void registerCommand(AbstractMessenger<?> settings, AbstractMessenger<?> ... extraSettings) {
    getBridge().registerCommand(settings, extraSettings);
  }

  default AuthSession getSettingsFile() {
    return getBridge().getSettingsFile();
  }

  default DataPaths getDataFolderPath() {
    return getBridge().getDataFolderPath();
  }

  PlatformScheduler getScheduler();

  String getName();

  default UpdateSource getPluginSettings() {
    return getBridge().getPluginSettings();
  }

  /**
   * Unchecked cast: the caller picks T, so a wrong type fails where the result is used, not here.
   */
  default <T extends DelegatingPlugin> T getExtension() {
    return (T) getBridge().getExtension();
  }

  default EncodedLoginMessage getPlatformInfo() {
    return getBridge().getPlatformInfo();
  }

  /**
   * A null result makes every forwarding default method throw NullPointerException.
   */
  PlatformCore getBridge();

  Plugin getPlugin();

  default void registerListener(ObjectListener listener, ObjectListener ... events) {
    getBridge().registerListener(listener, events);
  }

  File getDataFolder();

  default AccountStore2 getCache() {
    return getBridge().getCache();
  }

  /**
   * The licence check AuthMessenger.checkPassword runs on an admin's key. No part holds it; the
   * stand-in always refuses.
   */
  default Validator getValidator() {
    return Validator.REFUSING;
  }

  default MetadataStore getMetadata() {
    return getBridge().getMetadata();
  }

  SessionService getPlatform();

  Logger getLog();

  Object getEntry(int index);

  default ProxyApi getServerApi() {
    return getBridge().getServerApi();
  }

  default File getFolder() {
    return getBridge().getFolder();
  }

  void reload();

  void sendInfo(String message);

  PayloadSender<?> getChannelSender();
}
