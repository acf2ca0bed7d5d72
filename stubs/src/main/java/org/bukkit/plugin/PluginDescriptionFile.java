// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

/** What a plugin's plugin.yml says of it: its name, version and main class. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** The authors that plugin.yml lists (none given to this constructor). */
    public List<String> getAuthors() {
        return authors;
    }

    /** The website that plugin.yml gives, or null (none given to this constructor). */
    public String getWebsite() {
        return null;
    }
}
