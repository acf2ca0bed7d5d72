/*
 * Describes a plugin entry through its base name, optional suffix, version, display name and
 * entries. Default methods join the base name and version with separators decoded by
 * StringDecoder7. getDataFile uses primaryFolder only when entries exist and debug is false,
 * otherwise fallbackFolder, and names the file with describe(debug).
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginInfo3 {

    String getBaseName();

    @Nullable
    String getSuffix();

    String getVersion();

    boolean isEnabled();

    default String describe(final boolean obfuscated) {
        String desc = getBaseName() + StringDecoder7.C("", (byte) 32, 67) + getVersion() + StringDecoder7.D("", (byte) 32, 68);
        if (obfuscated) desc += StringDecoder7.A("", (byte) 32, 65);
        return desc;
    }

    default String getFullName() {
        return getBaseName() + StringDecoder7.B("", (byte) 14, 66) + getVersion();
    }

    String getDisplayName();

    default File getDataFile(final ClassLoaderHolder resources, final boolean debug) {
        return new File(!getEntries().isEmpty() && !debug ? resources.primaryFolder : resources.fallbackFolder, describe(debug));
    }

    List<EncodedPair> getEntries();

}
