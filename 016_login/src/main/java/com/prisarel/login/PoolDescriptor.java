/*
 * Describes a registration pool through its status, optional password hash, plugin entries,
 * version and folder prefix. The default methods combine the prefix and version into file and
 * folder names and place the file in one of two folders from a ClassLoaderFactory.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PoolDescriptor {

    boolean isRegistered();

    /**
     * May be null, as the annotation states.
     */
    @Nullable
    String getPasswordHash();

    List<ConfigEntry> getPluginEntries();

    // Uses the primary folder only when there are plugin entries and the small variant is requested.
    default File getFile(ClassLoaderFactory configEntry, boolean big) {
        File folder = !getPluginEntries().isEmpty() && !big ? configEntry.primaryFolder : configEntry.fallbackFolder;
        return new File(folder, getFileName(big));
    }

    default String getFileName(boolean big) {
        // The name is prefix, separator, version and a suffix; when big is true, a second suffix
        // is added, so the two variants differ only in that tail.
        String folderName = getFolderPrefix() + StringDecoder7.D("\u042d", (byte) 25, 68) + getVersion()
                + StringDecoder7.A("\u00df\u011c\u0114\u0126", (byte) 25, 65);
        if (big) {
            folderName += StringDecoder7.A("\u00df\u0126\u0120\u0124", (byte) 25, 65);
        }
        return folderName;
    }

    String getVersion();

    default String getVersionedFolderName() {
        // Joins the same prefix and version with a different separator and adds no suffix.
        return getFolderPrefix() + StringDecoder7.C("\u0492\u04e9", (byte) 63, 67) + getVersion();
    }

    String getFolderPrefix();

    String getDataDirectory();
}
