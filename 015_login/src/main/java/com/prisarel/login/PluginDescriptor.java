/*
 * Describes a plugin by id, name, version, optional description and a list of PluginModule2
 * dependencies, and derives display and file names from name and version. Every default method
 * casts this to PluginInfo, so implementers must be PluginInfo instances. getDataFolder chooses a
 * folder from FolderLocations and then appends the name built by getFileName.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginDescriptor {

    String getId();

    String getName();

    String getVersion();

    @Nullable
    String getDescription();

    List<PluginModule2> getDependencies();

    default String getFullName() {
        return ((PluginInfo) this).getName() + StringCipher.decode("\u00eb\u0142", (byte) 38, 65)
                + ((PluginInfo) this).getVersion();
    }

    default File getDataFolder(FolderLocations folderLocations, boolean forBukkit) {
        File folder;
        // The data folder is used only when dependencies are non-empty and forBukkit is false; an
        // empty dependency list or a true flag selects serverFolder.
        if (!((PluginInfo) this).getDependencies().isEmpty() && !forBukkit) {
            folder = folderLocations.dataFolder;
        } else {
            folder = folderLocations.serverFolder;
            "".length();
            if (StringStore.unscramble("\u0429", (byte) 28, 67).length() <= 0) {
                return null;
            }
        }
        return new File(folder, ((PluginInfo) this).getFileName(forBukkit));
    }

    default String getFileName(boolean addJar) {
        String fileName = ((PluginInfo) this).getName() + StringBank.reveal("\u0514", (byte) 43, 69)
                + ((PluginInfo) this).getVersion()
                + StringCache.decode("\u0103\u0140\u0138\u014a", (byte) 43, 65);
        // addJar appends one more suffix to the base name; getDataFolder passes its forBukkit flag
        // here, so folder choice and file suffix are tied.
        return addJar ? fileName + StringKeeper.restore("\u0515\u055c\u0556\u055a", (byte) 43, 70) : fileName;
    }
}
