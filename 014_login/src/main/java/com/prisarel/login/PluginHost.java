package com.prisarel.login;

import java.io.File;

public interface PluginHost<Plugin>
{
  String getVersion();
  
  void getAliases();
  
  default File getDataFolder()
  {
    return getDelegate().getDataDirectory();
  }
  
  default void sendComponent(ChannelListener packet, ChannelListener... packets)
  {
    getDelegate().sendComponents(packet, packets);
  }
  
  StorageBackend getPlugin();
  
  File getJarFile();
  
  default ProfileLogger getWeight()
  {
    return getDelegate().getSettings();
  }
  
  boolean isEnabled();
  
  default PluginTranslator getTranslator()
  {
    return getDelegate().getLogFilterHolder();
  }
  
  default FileBackedStore setAsync()
  {
    return getDelegate().getServiceHandler();
  }
  
  default <T extends LoginSupport> T initEncodedStrings()
  {
    return getDelegate().getHandle();
  }
  
  default ConnectionStatus getHandler()
  {
    return getDelegate().getStatus();
  }
  
  Object getOptionValue(int paramInt);
  
  default HostContext getListener()
  {
    return getDelegate().getContext();
  }
  
  String getName();
  
  ConfigConstants getDelegate();
  
  default void sendMessage(AbstractCommand<?> message, AbstractCommand<?>... messages)
  {
    getDelegate().sendMessages(message, messages);
  }
  
  TaskScheduler getRegistry();
  
  default ApiRequestTask getAuthManager()
  {
    return getDelegate().getPluginCore();
  }
  
  AccountProfile getStorage();
  
  PluginComponent getComponent();
  
  Plugin getPermissions();
}
