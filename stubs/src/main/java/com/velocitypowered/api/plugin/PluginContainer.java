// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.plugin;

import java.util.Optional;

/** A loaded plugin: its description and its instance. */
public interface PluginContainer {
    PluginDescription getDescription();

    /** The plugin's main object, once created. */
    Optional<?> getInstance();
}
