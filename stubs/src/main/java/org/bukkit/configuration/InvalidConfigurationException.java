// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.configuration;

/** A configuration's text is not valid. */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
