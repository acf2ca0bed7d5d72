/*
 * Describes a plugin by name, prefix, version, commands and state flags, and derives from prefix
 * and version a file name under a Validator's directory and a data folder name.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface LoginPlugin {
    boolean isEnabled();

    /**
     * The tag puts the same fixed piece after the prefix and after the version, and clipped
     * appends one more fixed piece.
     */
    default String buildTag(boolean clipped) {
        String result = getPrefix() + StringDecoder7.E("", (byte)13, 69) + getVersion() + StringDecoder7.E("", (byte)13, 69);
        if (clipped) {
            result += StringDecoder7.A("", (byte)13, 65);
        }

        return result;
    }

    List<NamePair> getCommands();

    String getName();

    String getPrefix();

    boolean isConfigured();

    @Nullable
    String getOptionalSuffix();

    default File getFile(Validator validator, boolean clipped) {
        return new File(validator.directory, buildTag(clipped));
    }

    String getVersion();

    default String getDataFolderName() {
        return getPrefix() + StringDecoder7.D("", (byte)53, 68) + getVersion();
    }
}
