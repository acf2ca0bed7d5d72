package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

/**
 * Most default methods forward to getCore(), so implementers supply only the abstract ones.
 */
public interface PlatformPlugin<Plugin> {
  boolean isEnabled();

  String getVersion();

  default void registerCommand(AbstractMessenger<?> command, AbstractMessenger<?> ... commands) {
    getCore().registerCommand(command, commands);
  }

  default AuthSession getSettingsFile() {
    return getCore().getSettingsFile();
  }

  default DataPaths getDataFolderPath() {
    return getCore().getDataFolderPath();
  }

  PlatformScheduler getScheduler();

  String getName();

  default UpdateSource getPluginSettings() {
    return getCore().getPluginSettings();
  }

  /**
   * Unchecked cast: the caller picks T, so a wrong type fails where the result is used, not here.
   */
  default <T extends DelegatingPlugin> T getExtension() {
    return (T) getCore().getExtension();
  }

  default EncodedLoginMessage getPlatformInfo() {
    return getCore().getPlatformInfo();
  }

  /**
   * A null result makes every forwarding default method throw NullPointerException.
   */
  PlatformCore getCore();

  Plugin getPlugin();

  default void registerListener(ObjectListener listener, ObjectListener ... listeners) {
    getCore().registerListener(listener, listeners);
  }

  File getDataFolder();

  default AccountStore2 getCache() {
    return getCore().getCache();
  }

  /**
   * The licence check AuthMessenger.checkPassword runs on an admin's key. No part holds it; the
   * stand-in always refuses.
   */
  default Validator getValidator() {
    return Validator.REFUSING;
  }

  default MetadataStore getMetadata() {
    return getCore().getMetadata();
  }

  SessionService getPlatform();

  Logger getLog();

  Object getEntry(int index);

  default ProxyApi getServerApi() {
    return getCore().getServerApi();
  }

  default File getFolder() {
    return getCore().getFolder();
  }

  void reload();

  void sendInfo(String message);

  PayloadSender<?> getChannelSender();
}
