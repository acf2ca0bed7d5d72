// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.configuration.file;

/** How a configuration file is written. */
public class FileConfigurationOptions {
    private String header;

    /** Sets the comment written at the top of the file. */
    public FileConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }
}
