package com.prisarel.login.example;

import static org.mockito.Mockito.mock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/** Does the Bukkit server's part (the server object is a mock): reads plugin.yml, creates its main class, enables and disables it. */
public final class BukkitHost {

    public static void main(String[] args) throws Exception {
        JavaPluginLoader host = new JavaPluginLoader(mock(Server.class));
        JavaPlugin plugin = host.loadPlugin(description(), new File("plugins", "Login"), BukkitHost.class.getClassLoader());
        host.enablePlugin(plugin);
        host.disablePlugin(plugin);
    }

    /** The name, version and main of the plugin.yml on the class path (flat "key: value" lines). */
    static PluginDescriptionFile description() throws IOException {
        Map<String, String> keys = new HashMap<>();
        try (InputStream in = BukkitHost.class.getResourceAsStream("/plugin.yml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] pair = line.split(":", 2);
                if (pair.length == 2) {
                    keys.put(pair[0].trim(), pair[1].trim());
                }
            }
        }
        return new PluginDescriptionFile(keys.get("name"), keys.get("version"), keys.get("main"));
    }
}
