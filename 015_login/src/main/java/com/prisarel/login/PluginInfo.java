/*
 * Builds display names, file names and file locations for a plugin descriptor. Each default method
 * casts this to PluginDescriptor3 to read its name, version and modules, so implementations must
 * also be PluginDescriptor3 or a ClassCastException follows. resolveFile picks a base directory
 * from DataPaths and names the file with getFileName.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginInfo {
    List<PluginModule2> getModules();

    default String getFullName() {
        // Joins the name, a separator string and the version.
        return String.valueOf(new StringBuilder().append(((PluginDescriptor3) this).getName()).append(StringDecoderG3.decode("", (byte) 45, 68)).append(((PluginDescriptor3) this).getVersion()));
    }

    @Nullable
    String getPrefix();

    default String getFileName(boolean showFull) {
        // Name, separator and version are followed by a fixed suffix.
        String name = String.valueOf(new StringBuilder().append(((PluginDescriptor3) this).getName()).append(StringDecoder3.decode("", (byte) 59, 66)).append(((PluginDescriptor3) this).getVersion()).append(StringDecoderG.decode("", (byte) 59, 65)));
        if (showFull) {
            // showFull appends one more suffix after the base name.
            name = String.valueOf(new StringBuilder().append(name).append(StringDecoderJ.decodeAlt("", (byte) 59, 69)));
        }
        return name;
    }

    String getName();

    default File resolveFile(DataPaths paths, boolean fallback) {
        File basedir;
        // An empty module list forces the fallback directory even when the flag is false.
        if (((PluginDescriptor3) this).getModules().isEmpty() || fallback) {
            basedir = paths.fallback;
            "".length();
            if (StringDecoder13.decode("", (byte) 0, 68).length() <= 0) {
                return null;
            }
        }
        else {
            basedir = paths.primary;
        }
        // The fallback flag is also passed as showFull, so files in the fallback directory get the
        // longer name.
        return new File(basedir, ((PluginDescriptor3) this).getFileName(fallback));
    }
}
