/*
 * Describes a loadable component by name, title, version, prefix, entries and enabled flag, and
 * builds from these a display name plus a file name and location under a DriverLoader's
 * directories.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginInfo2 {
    String getName();

    String getTitle();

    List<StringPair2> getEntries();

    String getVersion();

    default String getFullName() {
        return this.getName() + StringDecoder7.F("\u055a\u05b1", (byte) 126, 70) + this.getVersion();
    }

    @Nullable
    String getPrefix();

    /**
     * Picks entryDirectory only when entries exist and alternative is false, and defaultDirectory
     * otherwise; the file name comes from describe with the same flag.
     */
    default File resolveFile(DriverLoader driverLoader, boolean alternative) {
        return new File(!this.getEntries().isEmpty() && !alternative ? driverLoader.entryDirectory : driverLoader.defaultDirectory, this.describe(alternative));
    }

    boolean isEnabled();

    /**
     * Joins name and version with an encoded separator and suffix, and appends one more suffix
     * when alternative is true.
     */
    default String describe(boolean alternative) {
        String fileName = this.getName() + StringDecoder7.D("\u042a", (byte) 24, 68) + this.getVersion() + StringDecoder7.B("\u00dd\u011a\u0112\u0124", (byte) 24, 66);
        if (alternative) {
            fileName = fileName + StringDecoder7.A("\u00dd\u0124\u011e\u0122", (byte) 24, 65);
        }
        return fileName;
    }
}
