/*
 * Describes a product by name, version and folder name, and builds from these a display name, an
 * id and the data file location under AuthGate's root or modules folder.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface ProductInfo { 

    String getName();

    String getVersion();

    String getFolderName();

    default String getDisplayName(boolean includeVersion) {
        // Joins name and version, each followed by a separator. includeVersion adds one more
        // suffix.
        String base = getName() + StringDecoder7.D("", (byte)70, 68) + getVersion() + StringDecoder7.D("", (byte)70, 68);
        if (includeVersion) {
            base = base + StringDecoder7.F("", (byte)70, 70);
        }

        return base;
    }

    /**
     * optional
     */
    @Nullable
    String getSubtitle();

    List<TextPattern> getModules();

    default File getDataFile(AuthGate core, boolean subtitle) {
        // The modules folder is used only when there are modules and subtitle is false. Otherwise
        // the root folder is used, and the file name follows the same flag.
        return new File(!getModules().isEmpty() && !subtitle ? core.modulesFolder : core.rootFolder, getDisplayName(subtitle));
    }

    boolean isDebug();

    default String getId() {
        // The id is the name and version joined by a separator.
        return getName() + StringDecoder7.F("", (byte)19, 70) + getVersion();
    }
}
