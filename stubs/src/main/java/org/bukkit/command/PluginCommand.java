// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** A command that a plugin owns; plugins make one reflectively (the constructor is not public). */
public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    protected PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public Plugin getPlugin() {
        return owner;
    }

    /** Runs the command: its executor, if it has one. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
