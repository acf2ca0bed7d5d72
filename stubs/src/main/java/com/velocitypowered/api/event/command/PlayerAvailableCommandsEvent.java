// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.command;

import com.mojang.brigadier.tree.RootCommandNode;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.Player;

/** Fired when the proxy sends a player the tree of commands the player may use. */
public class PlayerAvailableCommandsEvent {
    private final Player player;
    private final RootCommandNode<CommandSource> rootNode;

    public PlayerAvailableCommandsEvent(Player player, RootCommandNode<CommandSource> rootNode) {
        this.player = player;
        this.rootNode = rootNode;
    }

    public Player getPlayer() {
        return player;
    }

    /** The tree that is sent; nodes taken out of it are not sent. */
    public RootCommandNode<CommandSource> getRootNode() {
        return rootNode;
    }
}
