/*
 * Describes a build of an app by prefix, version and build kind, and derives a display name and a
 * file name from the prefix and version; getFile resolves that name against the provider's
 * directory.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginDescriptor2 {

    List<ModuleEntryPair> getModules();

    String getPrefix();

    @Nullable
    String getSuffix();

    String getAppName();

    String getVersion();

    boolean isDevBuild();

    boolean isReleaseBuild();

    default String getDisplayName() {
        return getPrefix() + StringDecoder7.E("\u0550\u05a7", (byte) 116, 69) + getVersion();
    }

    default String getFileName(boolean release) {
        String fileName = getPrefix() + StringDecoder7.A("\u0178", (byte) 102, 65) + getVersion()
                + StringDecoder7.D("\u0515\u0552\u054a\u055c", (byte) 102, 68);
        // Only the release argument decides whether the extra suffix is appended; isReleaseBuild
        // is not consulted here.
        if (release) {
            fileName += StringDecoder7.F("\u0550\u0597\u0591\u0595", (byte) 102, 70);
        }
        return fileName;
    }

    default File getFile(CipherProvider containerManager, boolean release) {
        return new File(containerManager.directory, getFileName(release));
    }
}
