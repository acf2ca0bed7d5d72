package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginInfo {

    boolean isEnabled();

    boolean isLoaded();

    String getVersion();

    String getName();

    default String getDisplayName() {
        return getName() + StringDecoder7.A("\u017f\u01d6", (byte) 112, 65) + getVersion();
    }

    default File getPluginFile(com.prisarel.login.ClassLoaderFactory folder, boolean enabled) {
        return new File(folder.directory, buildFileName(enabled));
    }

    List<com.prisarel.login.StringPair3> getDependencies();

    /**
     * May be null.
     */
    @Nullable
    String getMainClass();

    /**
     * Name, separator, version and suffix are joined; enabled appends one more suffix, so enabled
     * and disabled copies map to different file names.
     */
    default String buildFileName(boolean enabled) {
        String storageName = getName()
                + StringDecoder7.E("\u054c", (byte) 99, 69)
                + getVersion()
                + StringDecoder7.C("\u050c\u0549\u0541\u0553", (byte) 99, 67);
        if (enabled) {
            storageName += StringDecoder7.F("\u054d\u0594\u058e\u0592", (byte) 99, 70);
        }
        return storageName;
    }

    String getAuthor();
}
