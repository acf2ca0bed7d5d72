/*
 * Describes a plugin by name, display name, version and an optional prefix. The default methods
 * cast to PluginDescriptor3 to reach more members, so implementations must be of that type.
 */
package com.prisarel.login;

import java.io.File;

import javax.annotation.Nullable;

public interface PluginDescriptor5 {
    String getBaseName();

    String getDisplayName();

    String getVersion();

    @Nullable String getPrefix();

    default String describe() {
        return ((PluginDescriptor3)this).getBaseName() + StringDecoder7.C("\u0447\u049e", (byte) 38, 67) + ((PluginDescriptor3)this).getVersion();
    }

    default File resolveFile(DataPaths folder, boolean allowFallback) {
        File dir;
        // The primary folder is used only when modules exist and fallback is off; otherwise the
        // fallback folder is used.
        if (!((PluginDescriptor3)this).getModules().isEmpty() && !allowFallback) {
            dir = folder.primary;
        } else {
            dir = folder.fallback;
            "".length();
            if (StringDecoder7.C("\u04cb", (byte) 82, 67).length() <= 0) {
                return null;
            }
        }
        return new File(dir, ((PluginDescriptor3)this).getFileName(allowFallback));
    }
}
