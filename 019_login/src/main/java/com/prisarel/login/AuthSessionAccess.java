package com.prisarel.login;

public interface AuthSessionAccess {

  void reset();

  ServerInfoData getState();

  PluginMeta[] getTokens();

  void markDirty();

  ResultCallback getProfile();

  boolean hasPermission(String permission);

  MessageCodec getSettings();

  void markClean();

  void initialize();

  void onClose();

  TaskScheduler setActive(boolean active);

  PlayerRepository getLocale();

  void refresh();

  ResultCallback getSnapshot();

}
