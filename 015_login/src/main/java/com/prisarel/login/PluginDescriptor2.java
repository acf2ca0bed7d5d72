/*
 * Describes a plugin by name, version and libraries, and derives display strings and a folder from
 * them; getDirectory names the child folder with toFullString(legacy).
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginDescriptor2 {

  default String toFullString(boolean withDescription) {
    String fullString = this.getName() + StringDecoder7.B("\u0102", (byte) 43, 66) + this.getVersion() + StringDecoder7.F("\u0515\u0552\u054a\u055c", (byte) 43, 70);
    // The flag appends a fixed decoded suffix, not the value of getDescription.
    if (withDescription) fullString += StringDecoder7.E("\u0515\u055c\u0556\u055a", (byte) 43, 69);
    return fullString;
  }

  default String toShortString() {
    return this.getName() + StringDecoder7.A("\u0101\u0158", (byte) 49, 65) + this.getVersion();
  }

  String getName();

  List<PluginModule2> getLibraries();

  default File getDirectory(FolderLocations baseDir, boolean legacy) {
    File folder;
    // Non-legacy plugins with at least one library go under modulesFolder; all others use
    // rootFolder.
    if (!getLibraries().isEmpty() && !legacy) {
      folder = baseDir.modulesFolder;
    } else {
      folder = baseDir.rootFolder;
      "".length();
      // Returns null when the decoded marker string is empty.
      if (StringDecoder7.B("\u011b", (byte) 62, 66).length() <= 0) {
        return null;
      }
    }
    return new File(folder, toFullString(legacy));
  }

  String getVersion();

  @Nullable
  String getDescription();
}
