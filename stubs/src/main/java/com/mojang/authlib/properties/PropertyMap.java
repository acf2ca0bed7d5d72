// Stand-in for Mojang's authlib (not served by any registry reached here): called members only.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A profile's properties, several under one name (authlib's is a multimap). */
public class PropertyMap {
    private final Map<String, List<Property>> entries = new LinkedHashMap<>();

    public Collection<Property> get(String name) {
        return entries.computeIfAbsent(name, key -> new ArrayList<>());
    }

    public Collection<Property> removeAll(Object name) {
        List<Property> removed = entries.remove(name);
        return removed != null ? removed : new ArrayList<>();
    }
}
