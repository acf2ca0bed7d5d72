/*
 * Creates a UserDataLoader for the given plugin, fixed to the MessageFormat.TARGET format.
 */
package com.prisarel.login;

public class TargetAdapter extends UserDataLoader {
    public TargetAdapter(AuthPlugin plugin) {
        super(plugin, MessageFormat.TARGET);
    }
}
