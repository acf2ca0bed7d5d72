/*
 * Describes a pluggable extension with a name, version, dependencies and flags, and builds the
 * names of its data file and display title from its base name and version.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface Hook {

    String getName();

    boolean isEnabled();

    @Nullable
    String getDescription();

    boolean isDebugEnabled();

    List<TextPair> getDependencies();

    /**
     * The file sits directly in the module config's data folder and is named by getFileName.
     */
    default File getDataFile(ModuleConfig config, boolean withSuffix) {
        return new File(config.dataFolder, getFileName(withSuffix));
    }

    default String getFileName(boolean withSuffix) {
        // The name is the base name, a fixed separator, the version and a fixed ending; withSuffix
        // appends one more fixed ending.
        String name = getBaseName() + StringDecoder7.A("\u0122", (byte) 59, 65) + getVersion() + StringDecoder7.F("\u0525\u0562\u055a\u056c", (byte) 59, 70);
        if (withSuffix) {
            return name + StringDecoder7.B("\u0123\u016a\u0164\u0168", (byte) 59, 66);
        }
        return name;
    }

    default String getFullTitle() {
        return getBaseName() + StringDecoder7.D("\u0519\u0570", (byte) 108, 68) + getVersion();
    }

    String getBaseName();

    String getVersion();

}
