package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginInfo {

    default File resolveFile(DataPaths paths, boolean isProxy) {
        File folder;
        // Either condition alone selects the default folder. Module folders apply only to
        // non-proxy descriptors with modules.
        if (((PluginDescriptor) this).getModules().isEmpty() || isProxy) {
            folder = paths.defaultFolder;
            "".length();
            if (StringDecoderA3.decrypt("\u04ff", (byte) 35, 70).length() <= 0) {
                return null;
            }
        } else {
            folder = paths.moduleFolder;
        }
        // Requires this to be a PluginDescriptor; otherwise the cast throws ClassCastException.
        return new File(folder, ((PluginDescriptor) this).getFileName(isProxy));
    }

    List<PluginModule2> getModules();

    default String describe() {
        // A null base name prints as "null" through String.valueOf.
        return String.valueOf(((PluginDescriptor) this).getBaseName()) + StringDecoderH2.decode("\u04d1\u0528", (byte) 84, 68) + ((PluginDescriptor) this).getVersion();
    }

    String getBaseName();

    String getVersion();

    @Nullable
    String getDescription();

    String getDisplayName();

    boolean isEnabled();

}
