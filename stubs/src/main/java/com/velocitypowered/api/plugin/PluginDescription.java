// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.plugin;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

/** What a plugin says of itself: id, name, version. */
public interface PluginDescription {
    String getId();

    Optional<String> getName();

    Optional<String> getVersion();

    List<String> getAuthors();

    /** The file the plugin was loaded from. */
    Optional<Path> getSource();
}
