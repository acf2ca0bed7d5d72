package com.prisarel.login;

import java.util.List;

/**
 * Hands one of the Bukkit commands that join BukkitCommandBase's list (the admin commands that
 * nLogin creates) to the host through the Bukkit main's own registration: registerCommand attaches
 * it, and TaskWrapper puts it in Bukkit's command map under the command's name, with its aliases
 * and its second text as the description, and passes each run back to the command's dispatch.
 * No part of the first commit holds the code that takes that list to the command map (the other
 * releases' lists, 017's BukkitBaseCommand.instances and 010's BaseCommand.registry, are read by
 * nothing either); written from nLogin's registration and BukkitCommandBase's members. The names
 * themselves are hidden text in the commands.
 */
public class BukkitCommandAdapter extends AbstractMessenger<nLogin> {
    final BukkitCommandBase command;

    public BukkitCommandAdapter(BukkitCommandBase command) {
        super(command.getName());
        this.command = command;
        setKeywords(command.getAliases());
        setChannel(command.getLabel());
        // Bukkit runs a command on the server thread, where these commands move players and read
        // their state.
        setSyncMode();
    }

    @Override
    protected void deliver(Nameable sender, String label, String[] args) {
        command.dispatch(sender, args);
    }

    @Override
    protected List<String> format(Nameable sender, String label, String[] args) {
        return command.tabComplete(sender, label, args);
    }
}
