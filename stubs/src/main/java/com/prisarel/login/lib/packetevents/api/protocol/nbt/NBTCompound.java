// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** An NBT compound: named tags (the stand-in holds string tags). */
public class NBTCompound extends NBT {
    private final Map<String, String> strings = new LinkedHashMap<>();

    public void setTag(String name, String value) {
        strings.put(name, value);
    }

    public String getStringTagValueOrNull(String name) {
        return strings.get(name);
    }
}
