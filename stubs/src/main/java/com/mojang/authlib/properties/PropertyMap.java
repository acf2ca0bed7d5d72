// Stand-in for Mojang's authlib (served by no registry reached here): called members only.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> entries = new HashMap<>();

    public Collection<Property> get(String key) {
        return entries.computeIfAbsent(key, k -> new ArrayList<>());
    }

    public Collection<Property> removeAll(Object key) {
        List<Property> removed = entries.remove(key);
        return removed == null ? new ArrayList<>() : removed;
    }
}
