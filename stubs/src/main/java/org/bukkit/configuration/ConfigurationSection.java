// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.configuration;

import java.util.Set;

/** A section of a configuration: keys with values or further sections. */
public interface ConfigurationSection {
    /** The section's keys; with deep, the keys of its sections too. */
    Set<String> getKeys(boolean deep);
}
