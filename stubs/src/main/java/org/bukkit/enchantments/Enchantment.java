// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.enchantments;

/** An enchantment an item can carry. */
public abstract class Enchantment {
}
