// Stand-in for Mojang's Brigadier command library (not served by any registry reached here): called members only.
package com.mojang.brigadier.tree;

/** The root of a command tree; it has no name of its own. */
public class RootCommandNode<S> extends CommandNode<S> {
    @Override
    public String getName() {
        return "";
    }
}
