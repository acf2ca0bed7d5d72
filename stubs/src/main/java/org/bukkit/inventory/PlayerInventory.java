// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.inventory;

/** A player's inventory: its slots and the four armour slots. */
public interface PlayerInventory {
    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    ItemStack getHelmet();

    void setHelmet(ItemStack helmet);

    ItemStack getChestplate();

    void setChestplate(ItemStack chestplate);

    ItemStack getLeggings();

    void setLeggings(ItemStack leggings);

    ItemStack getBoots();

    void setBoots(ItemStack boots);

    void clear();
}
