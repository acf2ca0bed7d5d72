package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

class ConfigBackendAdapter implements ListenerRegistry {
    private static int flags = (1048576 >>> 52 | 1048576 << -52) & ~0;
    private static int varsMask;
    final BungeePluginBridge plugin;

    static {
        varsMask = Integer.reverse(0);
    }

    ConfigBackendAdapter(BungeePluginBridge plugin) {
        this.plugin = plugin;
    }

    @Override
    public void set2(Object object, String string2, Object object2) {
        this.asConfiguration(object).set(string2, object2);
    }

    @Override
    public Set<String> getKeys2(Object object, String string2) {
        Collection<String> name2;
        if (string2.isEmpty()) {
            name2 = this.asConfiguration(object).getKeys();
        } else {
            name2 = this.asConfiguration(object).getSection(string2).getKeys();
        }
        name2.removeIf(String::isEmpty);
        return new HashSet<String>(name2);
    }

    @Override
    public void save2(Object object, File file) throws IOException {
        ConfigurationProvider.getProvider(YamlConfiguration.class).save(this.asConfiguration(object), file);
    }

    @Override
    public Object load2(File file) throws IOException {
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
    }

    @Override
    public Object get2(Object object, String string) {
        return this.asConfiguration(object).get(string);
    }

    @Override
    public boolean contains(Object object, String string) {
        Object object2 = this.asConfiguration(object).get(string, null);
        if (object2 != null) {
            return (flags & 1) != 0;
        }
        return (varsMask & 1) != 0;
    }

    @Override
    public File getDataFolder() {
        return this.plugin.context.getDataFolder();
    }

    @Override
    public List<String> getStringList(Object object, String prefix, List<String> defaultStrings) {
        try {
            Object object2 = this.asConfiguration(object).get(prefix, defaultStrings);
            return object2 instanceof List ? (List<String>)object2 : defaultStrings;
        }
        catch (ClassCastException e2) {
            return defaultStrings;
        }
    }

    @Override
    public Configuration asConfiguration(Object object) {
        return (Configuration)object;
    }

    @Override
    public List<?> getList2(Object object, String key, List<?> defaultValues) {
        return this.asConfiguration(object).getList(key, defaultValues);
    }
}
