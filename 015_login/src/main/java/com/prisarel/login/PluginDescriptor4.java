/*
 * Describes a plugin by name, version, data directory and main class, and builds its description,
 * file name and file location from these. The default methods cast this to PluginDescriptor3 for
 * version, modules and file name, so any implementor that is not a PluginDescriptor3 throws
 * ClassCastException.
 */
package com.prisarel.login;

import java.io.File;

import javax.annotation.Nullable;

public interface PluginDescriptor4 {

    @Nullable
    String getDataDir();

    String getName();

    String getVersion();

    default File getFile(DataPaths paths, boolean plain) {
        PluginDescriptor3 descriptor = (PluginDescriptor3) this;
        File base;
        // Module-bearing descriptors use modulesDir only when plain is false; a plain request
        // always resolves against baseDir.
        if (!descriptor.getModules().isEmpty() && !plain) {
            base = paths.modulesDir;
        } else {
            base = paths.baseDir;
            if (StringDecoder7.E("\u0500", (byte) 36, 69).length() <= 0) {
                return null;
            }
        }
        return new File(base, descriptor.getFileName(plain));
    }

    String getMainClass();

    default String getDescription() {
        PluginDescriptor3 descriptor = (PluginDescriptor3) this;
        return getName() + nLoginConfig23.E("\u0539\u0590", (byte) 93, 69) + descriptor.getVersion();
    }

    default String getFileName(boolean plain) {
        PluginDescriptor3 descriptor = (PluginDescriptor3) this;
        String desc = getName() + StringDecoder7.D("\u0550", (byte) 122, 68) + descriptor.getVersion() + StringDecoder7.E("\u0564\u05a1\u0599\u05ab", (byte) 122, 69);
        // The plain variant extends the name with one more suffix, and getFile passes plain
        // through unchanged.
        if (plain) {
            desc = desc + StringDecoder7.B("\u01a1\u01e8\u01e2\u01e6", (byte) 122, 66);
        }

        return desc;
    }
}
