// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A configuration read from and written as YAML. */
public class YamlConfiguration extends FileConfiguration {
    /** Reads the configuration from the reader; text that is no valid YAML mapping fails. */
    public void load(Reader reader) {
        try {
            read(reader);
        } catch (InvalidConfigurationException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Reads the configuration from the file, as UTF-8. */
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            read(reader);
        }
    }

    /** A configuration read from the file; empty when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    private void read(Reader reader) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (root == null) {
            return;
        }
        if (!(root instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a mapping");
        }
        store("", (Map<?, ?>) root);
    }

    private void store(String prefix, Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String path = prefix + entry.getKey();
            if (entry.getValue() instanceof Map) {
                store(path + ".", (Map<?, ?>) entry.getValue());
            } else {
                set(path, entry.getValue());
            }
        }
    }
}
