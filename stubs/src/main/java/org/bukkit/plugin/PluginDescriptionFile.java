// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.plugin;

/** What a plugin's plugin.yml says of it: its name, version and main class. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;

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
}
