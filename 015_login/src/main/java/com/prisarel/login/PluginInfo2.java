/*
 * Describes a plugin by name, version, modules and enabled state. Its default methods cast this to
 * PluginDescriptor3, so any implementor that is not also a PluginDescriptor3 makes them throw
 * ClassCastException.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginInfo2 {

    String getName();

    default String describe() {
        return ((PluginDescriptor3)this).getBaseName() + StringDecoder7.A("\u00bd\u0114", (byte)15, 65) + ((PluginDescriptor3)this).getVersion();
    }

    String getVersion();

    String getBaseName();

    /**
     * Uses the plugins folder only when modules exist and forceDefault is false, and the default
     * folder otherwise. On the default path a check on a decoded string's length can return null
     * instead, so callers must handle null. The file name comes from getFileName(forceDefault).
     */
    default File resolveFile(final FolderLocations folderLocations, final boolean forceDefault) {
        File file;
        if (!((PluginDescriptor3)this).getModules().isEmpty() && !forceDefault) {
            file = folderLocations.pluginsFolder;
        }
        else {
            file = folderLocations.defaultFolder;
            if (StringDecoder7.B("\u011f", (byte)64, 66).length() <= 0) {
                return null;
            }
        }
        return new File(file, ((PluginDescriptor3)this).getFileName(forceDefault));
    }

    boolean isEnabled();

    List<PluginModule2> getModules();

    @Nullable
    String getDescription();
}
