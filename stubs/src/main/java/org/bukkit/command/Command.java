// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.command;

import java.util.List;

/** A command of the server. */
public abstract class Command {
    private final String name;
    private List<String> aliases = new java.util.ArrayList<>();

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Takes this command out of the register. */
    public boolean unregister(CommandMap commandMap) {
        return true;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new java.util.ArrayList<>(aliases);
        return this;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setDescription(String description) {
        return this;
    }
}
