package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginDescriptor {
    boolean isEnabled();

    String getDisplayName();

    @Nullable String getDescription();

    List<PluginModule2> getModules();

    /**
     * Every default method here casts to BasePluginDescriptor, so other implementations fail with
     * ClassCastException.
     */
    default String describe() {
        return ((BasePluginDescriptor) this).getBaseName() + StringDecoderG2.decode("\u0175\u01cc", (byte) 107, 66) + ((BasePluginDescriptor) this).getVersion();

    }

    /**
     * A release build gets a further suffix after the base name, version and extension.
     */
    default String getFileName(boolean release) {
        String fileName = ((BasePluginDescriptor) this).getBaseName() + StringDecoderH2.decode("\u0502", (byte) 96, 68) + ((BasePluginDescriptor) this).getVersion() + StringDecoder15.decode("\u016d\u01aa\u01a2\u01b4", (byte) 96, 65);
        if (release) {
            fileName += StringDecoderF2.decode("\u016d\u01b4\u01ae\u01b2", (byte) 96, 66);
        }
        return fileName;
    }

    /**
     * Non-release descriptors with modules go to the module directory, the rest to the default
     * directory.
     */
    default File resolveFile(DataPaths paths, boolean release) {
        if (!((BasePluginDescriptor) this).getModules().isEmpty() && !release) {
            return new File(paths.moduleDirectory, ((BasePluginDescriptor) this).getFileName(release));
        } else {
            "".length();
            // Callers must handle a null result.
            if (StringDecoderF4.decode("\u054f", (byte) 115, 70).length() <= 0) {
                return null;
            }
            return new File(paths.defaultDirectory, ((BasePluginDescriptor) this).getFileName(release));
        }
    }
}
