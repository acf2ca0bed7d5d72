/*
 * Creates toggleable features and answers whether a feature is available, and whether it is
 * enabled for a given plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface FeatureFactory {

    /**
     * forcedEnable is passed through to the created feature.
     */
    ToggleableFeature create(boolean forcedEnable);

    boolean isAvailable();

    // always false
    default boolean isSupported(nLoginBukkit plugin) {
        return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
    }

    boolean isEnabledFor(nLoginBukkit plugin);

}
