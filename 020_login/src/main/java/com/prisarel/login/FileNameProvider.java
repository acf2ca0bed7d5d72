/*
 * Builds file names for a versioned component and resolves them inside a plugin host's data
 * folder. Implementers supply the base name and version, and the default methods join them with
 * fixed separators.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface FileNameProvider {

    default File resolveFile(PluginHost plugin, boolean online) {
        return new File(plugin.dataFolder, buildFileName(online));
    }

    default String buildFileName(boolean online) {
        // The name is base name, a decoded separator, version and a decoded suffix; the online
        // flag only appends one more decoded part.
        String name = getBaseName() + StringDecoder7.A("\u0108", (byte) 46, 65) + getVersion() + StringDecoder7.A("\u0109\u0146\u013e\u0150", (byte) 46, 65);
        if (online) {
            name += StringDecoder7.F("\u0518\u055f\u0559\u055d", (byte) 46, 70);
        }
        return name;
    }

    boolean isReady();

    default String getFullName() {
        return getBaseName() + StringDecoder7.E("\u04ea\u0541", (byte) 14, 69) + getVersion();
    }

    @Nullable String getSuffix();

    String getVersion();

    String getBaseName();

    List<SettingEntry2> getEntries();

    String getPrefix();

    boolean isLoaded();
}
