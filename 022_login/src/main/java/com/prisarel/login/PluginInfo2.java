package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Describes a plugin's prefix, version, name and entries, and derives file names from them:
 * resolveDataFile uses SHARED_DATA when there are no entries or debug is set and PLAYER_DATA
 * otherwise, naming the file with buildTitle, which joins prefix and version with encoded
 * separators and adds a further suffix in debug mode.
 */
public interface PluginInfo2 {

    List<DescriptorStrings> listEntries();

    default File resolveDataFile(PermissionChecker checker, boolean debug) {
        return new File(listEntries().isEmpty() || debug ? checker.SHARED_DATA : checker.PLAYER_DATA, buildTitle(debug));
    }

    String getVersion();

    @Nullable String getSubtitle();

    String getName();

    boolean isDebug();

    String getPrefix();

    default String buildTitle(boolean debug) {
        String title = getPrefix() + StringDecoder7.F("\u04ff", (byte) 22, 70) + getVersion() + StringDecoder7.B("\u00d9\u0116\u010e\u0120", (byte) 22, 66);
        if (debug) {
            title += StringDecoder7.D("\u0425\u046c\u0466\u046a", (byte) 22, 68);
        }
        return title;
    }

    default String buildFooter() {
        return getPrefix() + StringDecoder7.B("\u0171\u01c8", (byte) 105, 66) + getVersion();
    }
}
