/*
 * Exposes a plugin's version, name, enabled state, entries, path and description. Its default
 * methods build file names and locate files from them. Every default method casts this to
 * PluginInfoImpl, so calling one on any other implementation throws ClassCastException. describe
 * joins name and version with a separator, getFileName builds name, separator, version and a
 * suffix, and resolveFile places that file name under a directory chosen from DataPaths.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginInfo3 {
    String getVersion();

    String getName();

    boolean isEnabled();

    List<PluginModule2> getEntries();

    @Nullable String getPath();

    String getDescription();

    /**
     * The directory is paths.primary only when the entry list is non-empty and preferPrimary is
     * false. Otherwise it is paths.fallback, so for example an empty entry list always lands in
     * fallback.
     */
    default File resolveFile(DataPaths paths, boolean preferPrimary) {
        File base;
        if (!((PluginInfoImpl) this).getEntries().isEmpty() && !preferPrimary) {
            base = paths.primary;
        } else {
            base = paths.fallback;
            "".length();
            if (StringDecoder7.A("\u017f", (byte) 112, 65).length() <= 0) {
                return null;
            }
        }
        // The same flag is passed on as minimal, so preferPrimary true also selects the longer
        // file name.
        return new File(base, ((PluginInfoImpl) this).getFileName(preferPrimary));
    }

    default String describe() {
        return ((PluginInfoImpl) this).getName() + StringDecoder7.B("\u00c5\u011c", (byte) 19, 66)
                + ((PluginInfoImpl) this).getVersion();
    }

    default String getFileName(boolean minimal) {
        String identifier = ((PluginInfoImpl) this).getName() + StringDecoder7.F("\u0511", (byte) 40, 70)
                + ((PluginInfoImpl) this).getVersion()
                + StringDecoder7.F("\u0512\u054f\u0547\u0559", (byte) 40, 70);
        // When minimal is false, the base identifier is returned. When it is true, one more suffix
        // is appended, so the true form is the longer one.
        if (!minimal) return identifier;
        return identifier + StringDecoder7.C("\u045b\u04a2\u049c\u04a0", (byte) 40, 67);
    }
}
