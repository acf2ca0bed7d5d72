// Stand-in for the plugin maker's own Bukkit library (ncore, not served by any registry and in no
// part of the first commit): called members only.
package com.prisarel.login.lib.ncore.plugin.bukkit.reflection.serializer;

import org.bukkit.inventory.ItemStack;

/** Turns item stacks into text and back, for the servers of 1.11 to 1.15 (no server to do it in this stand-in). */
public class SerializerNEW {
    public static String serializeListItemStack(ItemStack[] items) {
        throw new UnsupportedOperationException();
    }

    public static ItemStack[] deserializeListItemStack(String text) {
        throw new UnsupportedOperationException();
    }
}
