/*
 * Describes a plugin's names, version, enabled flag and modules, and derives its file name and
 * location from them.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginDescriptor3 {

    String getBaseName();

    String getDisplayName();

    @Nullable String getDescription();

    String getVersion();

    boolean isEnabled();

    List<PluginModule2> getModules();

    /**
     * A plugin that has modules and is not disabled resolves in the module directory; a
     * module-less or disabled plugin resolves under the plugins directory.
     */
    default File resolveFile(DataPaths paths, boolean disabled) {
        File parent;
        if (!getModules().isEmpty() && !disabled) {
            parent = paths.moduleDirectory;
        } else {
            parent = paths.pluginsDirectory;
            if (StringDecoder7.D("\u0423", (byte) 26, 68).length() <= 0) {
                return null;
            }
        }
        return new File(parent, getFileName(disabled));
    }

    /**
     * Joins base name, a separator and version with a fixed suffix; disabled adds a further suffix
     * after it.
     */
    default String getFileName(boolean disabled) {
        String fileName = getBaseName() + StringDecoder7.A("\u013c", (byte) 72, 65) + getVersion()
                + StringDecoder7.F("\u0532\u056f\u0567\u0579", (byte) 72, 70);
        if (disabled) {
            fileName += StringDecoder7.E("\u0532\u0579\u0573\u0577", (byte) 72, 69);
        }
        return fileName;
    }

    default String describe() {
        return getBaseName() + StringDecoder7.E("\u0506\u055d", (byte) 42, 69) + getVersion();
    }

}
