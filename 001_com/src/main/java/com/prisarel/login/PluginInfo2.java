/*
 * Describes a plugin by name, id, version, authors and load and compatibility state, and derives
 * from name and version a display name, a short summary and a File inside a Checker's directory.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginInfo2 {
    String getName();

    boolean isLoaded();

    String getId();

    String getVersion();

    boolean isCompatible();

    @Nullable
    String getAuthor();

    List<LoginModule2> getAuthors();

    default File getFile(Checker checker, boolean withSuffix) {
        // The file name is the display name, so the withSuffix choice also changes which file is
        // addressed.
        return new File(checker.directory, this.getDisplayName(withSuffix));
    }

    default String getDisplayName(boolean withSuffix) {
        String displayName = this.getName() + StringDecoder7.E("\u054e", (byte) 101, 69) + this.getVersion()
                + StringDecoder7.E("\u054f\u058c\u0584\u0596", (byte) 101, 69);
        if (withSuffix) {
            displayName += StringDecoder7.D("\u0512\u0559\u0553\u0557", (byte) 101, 68);
        }

        return displayName;
    }

    default String getSummary() {
        return this.getName() + StringDecoder7.A("\u010b\u0162", (byte) 54, 65) + this.getVersion();
    }
}
