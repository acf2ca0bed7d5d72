// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.configuration.file;

import java.io.Reader;

/** A configuration read from and written as YAML. */
public class YamlConfiguration extends FileConfiguration {
    /** Reads the configuration from the reader (this stand-in reads nothing). */
    public void load(Reader reader) {
    }
}
