/*
 * Acts as a LoginValidator that grants access only to an online, non-bypassed player whose cached
 * session for the connection's label and the sender's IP address is ACTIVE, and only while all
 * three DecodeTables entries are enabled. On a LOGIN action with the CHECK flag, it resets that
 * cache entry, drops the bound session data and sends a status message; it never reports itself
 * authenticated or verified.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SessionGuard implements LoginValidator {

    private final PluginContext2 context;

    @Override
    public boolean isAccessAllowed(PluginContext plugin, PlayerConnection sender, ServerConnection2 connection) {
        if (!DecodeTables.first.isEnabled()) return false;
        if (!DecodeTables.second.isEnabled()) return false;
        if (!DecodeTables.third.isEnabled()) return false;

        AuthPlayer player = connection.requirePipeline();
        if (player.isOnline() && !player.isBypassed()) {
            // The key is the label plus the IP address alone, so connections from any port on the
            // same host share one entry.
            return HostCacheUtil.getSession(connection.getLabel(), sender.getSocketAddress().getAddress())
                    == SessionEntry.ACTIVE;
        }
        return false;
    }

    @Override
    public void applyRestriction(PluginContext plugin, PlayerConnection sender, ServerConnection2 connection, Broadcaster broadcaster, AuthAction2 action) {
        if (action != AuthAction2.LOGIN) return;

        if (connection.getBoundSession().hasFlag(AuthFlags.CHECK)) {
            HostCacheUtil.updateEntry(plugin, connection.getLabel(), sender.getSocketAddress().getAddress(), SessionEntry.RESET);
            connection.remove(SessionDataKeys.BOUND);
            sender.sendAsync(MessageBundle.format(MessageKey.STATUS, sender, new Object[0]));
        }
    }

    @Override
    public PluginContext2 getContext() {
        return context;
    }

    @Override
    public BindingSet[] resolveEntries(PluginContext plugin, PlayerConnection sender, ServerConnection2 connection, Broadcaster broadcaster) {
        MessageBundle.send(sender, MessageKey.RESOLVING, new Object[0]);
        // Only LOGIN is resolved, which is the single action applyRestriction acts on.
        AuthAction2[] actions = new AuthAction2[1];
        actions[0] = AuthAction2.LOGIN;
        return BindingSet.resolveAll(sender, actions);
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public boolean verify(PluginContext plugin) {
        return false;
    }
}
