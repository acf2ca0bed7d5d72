/*
 * Describes a product through accessors, with default methods that build its file name and full
 * name from the base name and version joined by separators decoded at run time; resolveFile places
 * the file name inside the directory of the given ClassLoaderFactory.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface ProductInfo {
    boolean isActive();
    String getVersion();
    String getDisplayName();
    String getBaseName();
    boolean isLocked();
    List<TextPair> getEntries();
    @Nullable String getDescription();

    default File resolveFile(ClassLoaderFactory clf, boolean connector) {
        return new File(clf.directory, buildName(connector));
    }

    default String buildName(boolean connector) {
        String name = getBaseName() + StringDecoder7.C("", (byte) 123, 67) + getVersion() + StringDecoder7.E("", (byte) 123, 69);
        // A true connector flag adds one more decoded suffix to the base form.
        return connector ? name + StringDecoder7.F("", (byte) 123, 70) : name;
    }

    default String getFullName() {
        return getBaseName() + StringDecoder7.D("", (byte) 64, 68) + getVersion();
    }
}
