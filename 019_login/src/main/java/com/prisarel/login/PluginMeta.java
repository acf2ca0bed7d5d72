package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginMeta {
  String getName();

  String getPrefix();

  String getVersion();

  default String describe(boolean withPrefix) {
    String result = getName() + StringDecoder7.E("", (byte)33, 69) + getVersion() + StringDecoder7.C("", (byte)33, 67);
    if (withPrefix) {
      result = result + StringDecoder7.B("", (byte)33, 66);
    }
    return result;
  }

  default File resolveFile(DriverLoaderFactory pluginDir, boolean withPrefix) {
    return new File(pluginDir.dataFolder, describe(withPrefix));
  }

  default String getLabel() {
    return getName() + StringDecoder7.C("", (byte)53, 67) + getVersion();
  }

  List<ProfileEntry> getCommands();

  boolean isBeta();

  boolean isActive();

  @Nullable
  String getDescription();
}
