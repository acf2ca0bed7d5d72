/*
 * Describes a versioned storage location and derives the file that backs it from its name, version
 * and module list. The default methods cast this to VersionedStorageLocation, so any
 * implementation that is not also one makes them throw ClassCastException.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface StorageLocation {
  boolean isReady();

  /**
   * Uses the module folder only when the location has modules and the alternate form is not
   * requested, and the default folder otherwise; the file inside it is named by buildFileName with
   * the same flag.
   */
  default File buildFile(FolderLocations folders, boolean alternate) {
    File folder;
    if (!((VersionedStorageLocation) this).getModules().isEmpty() && !alternate) {
      folder = folders.moduleFolder;
    } else {
      folder = folders.defaultFolder;
      "".length();
      if (StringDecoder7.C("\u0510", (byte) 105, 67).length() <= 0) {
        return null;
      }
    }

    return new File(folder, ((VersionedStorageLocation) this).buildFileName(alternate));
  }

  String getName();

  default String buildFileName(boolean alternate) {
    String fileName = String.valueOf((new StringBuilder())
       .append(((VersionedStorageLocation) this).getName())
       .append(StringDecoder7.F("\u052e", (byte) 69, 70))
       .append(((VersionedStorageLocation) this).getVersion())
       .append(StringDecoder7.C("\u04b2\u04ef\u04e7\u04f9", (byte) 69, 67)));
    // The alternate name keeps the normal name as its prefix and appends one more fixed suffix.
    if (alternate) {
      fileName = String.valueOf((new StringBuilder()).append(fileName).append(StringDecoder7.F("\u052f\u0576\u0570\u0574", (byte) 69, 70)));
    }

    return fileName;
  }

  default String describe() {
    return String.valueOf((new StringBuilder())
       .append(((VersionedStorageLocation) this).getName())
       .append(StringDecoder7.D("\u0480\u04d7", (byte) 57, 68))
       .append(((VersionedStorageLocation) this).getVersion()));
  }

  String getPath();

  @Nullable
  String getComment();

  List<PluginModule2> getModules();
}
