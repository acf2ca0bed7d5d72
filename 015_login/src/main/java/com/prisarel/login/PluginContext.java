/*
 * Gives a plugin's identity and modules, with defaults that build its display name and pick the
 * folder for its data file.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginContext {

    String getName();

    String getVersion();

    @Nullable
    String getCustomName();

    boolean isDebug();

    List<PluginModule2> getModules();

    String getDirName();

    default String getFullName(boolean snapshot) {
        // Joins name, a separator, version and a suffix; when snapshot is true the same suffix is
        // appended a second time.
        String s = getName() + StringDecoder7.E("", (byte) 10, 69) + getVersion() + StringDecoder7.F("", (byte) 10, 70);
        if (snapshot) {
            s += StringDecoder7.F("", (byte) 10, 70);
        }
        return s;
    }

    default File getDataFile(DataPaths dataPaths, boolean debug) {
        File dataFolder;
        // Only a plugin with modules and not in debug uses primaryDir; anything else falls back to
        // fallbackDir.
        if (!getModules().isEmpty() && !debug) {
            dataFolder = dataPaths.primaryDir;
        } else {
            dataFolder = dataPaths.fallbackDir;
            if (StringDecoder7.F("", (byte) 30, 70).length() <= 0) {
                return null;
            }
        }
        // debug also acts as the snapshot flag, so debug file names end with the doubled suffix.
        return new File(dataFolder, getFullName(debug));
    }
}
