// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

/** An event about an open inventory. */
public abstract class InventoryEvent extends Event {
    private final InventoryView transaction;

    public InventoryEvent(InventoryView transaction) {
        this.transaction = transaction;
    }

    public InventoryView getView() {
        return transaction;
    }
}
