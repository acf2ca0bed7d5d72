/*
 * Implements a login protection rule that applies only when both config toggles are on and the
 * bypass toggle is off, and only to accounts that are unregistered, or registered, unlocked and
 * still pending. When it applies, startPhases prompts the player and offers CONFIRM and SKIP.
 * onPhase then clears the pending flag, syncs it through the connection's synchronizer, and either
 * marks the player authenticated or passes SKIP to the interface's default handling.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ProtectionHandler implements ProtectionRule {

    private final AuthContext session;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isAllowed(ConnectionSettings conn, TargetServer server, ActionContext actionCtx) {

        if (!ConfigKey.PRIMARY_TOGGLE.asBoolean()) {
            return false;
        }

        if (!ConfigKey.SECONDARY_TOGGLE.asBoolean()) {
            return false;
        }

        if (ConfigKey.BYPASS_TOGGLE.asBoolean()) {
            return false;
        }

        PlayerAccount account = actionCtx.getAccount();
        // Example: a registered, unlocked, pending account makes the inner test false, so the rule
        // applies (true); any registered locked account yields false.
        return account.isRegistered() && (account.isLocked() || !account.isPending()) ? false : true;
    }

    @Override
    public boolean accepts(ConnectionSettings conn) {
        return true;
    }

    @Override
    public void onPhase(ConnectionSettings conn, TargetServer server, ActionContext actionCtx, PlayerConnectionLog connLogger, LoginPhase phase) {
        switch (phase) {
            case CONFIRM: {
                PlayerAccount account = actionCtx.getAccount();
                // A locked account gets only the lock messages and returns early, so it is never
                // logged, cleared or authenticated.
                if (account.isLocked()) {
                    LocaleMessageSender.send(server, Messages.ACCOUNT_LOCKED);
                    LocaleMessageSender.sendKey(server, MessageKey.ACCOUNT_LOCKED_HINT);
                    return;
                }

                ConnectionLogger.log(conn, actionCtx.getName(), server.getRemoteAddress().getAddress(), InputKind.PROTECTION);
                if (account.isPending()) {
                    account.clearPending();

                    // The flag is cleared on the account first and then pushed as a PENDING_FLAG
                    // item, so the synced value is already cleared.
                    StateSynchronizer sync = conn.getSynchronizer();
                    sync.sync(account, ItemType.PENDING_FLAG);
                }

                actionCtx.setQueueState(QueueState.AUTHENTICATED);
                server.sendMessage(LocaleMessageSender.format(Messages.CONFIRMED, server));
                break;
            }
            case SKIP:
                // SKIP clears the pending flag without the lock check or log entry that CONFIRM
                // performs.
                PlayerAccount account = actionCtx.getAccount();
                if (account.isPending()) {
                    account.clearPending();
                    StateSynchronizer sync = conn.getSynchronizer();
                    sync.sync(account, ItemType.PENDING_FLAG);
                }
                ProtectionRule.super.onPhase(conn, server, actionCtx, connLogger, phase);
                break;
            default:
                break;
        }
    }

    @Override
    public AuthState[] startPhases(ConnectionSettings conn, TargetServer server, ActionContext actionCtx, PlayerConnectionLog connLogger) {
        LocaleMessageSender.send(server, Messages.PHASE_PROMPT);
        // Builds the offered states from CONFIRM and SKIP, the only phases onPhase acts on.
        return AccessHandler.buildStates(server, LoginPhase.CONFIRM, LoginPhase.SKIP);
    }

    @Override
    public AuthContext getSession() {
        return session;
    }
}
