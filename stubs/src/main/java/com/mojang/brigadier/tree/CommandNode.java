// Stand-in for Mojang's Brigadier command library (not served by any registry reached here): called members only.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A node of a command tree, with its child nodes by name. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    /** The child nodes; removing one from this view takes it out of the tree. */
    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** Adds a child node, replacing one of the same name (the host builds the tree with it). */
    public void addChild(CommandNode<S> node) {
        children.put(node.getName(), node);
    }

    public abstract String getName();
}
