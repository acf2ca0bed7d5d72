/*
 * Decides whether an authentication step applies to a player, and runs that step in one of two
 * phases. isAllowed checks three settings, the sender's task runner and the account profile.
 * buildSuggestions sends a message and offers the PRIMARY and SECONDARY phases, and handleEvent
 * then acts on the chosen phase. Its flags and numbers come from private static fields set where
 * they are declared.
 */
package com.prisarel.login;

public class AuthEventHandler implements HandleProvider {

    private final PluginContext context;

    public AuthEventHandler(PluginContext context) {
        this.context = context;
    }

    @Override
    public boolean isAllowed(CallSiteTable sender, Player2 player, DataStore state) {
        // If the handler is disabled, not required or bypassed, it is refused for every player.
        if (!LoginSettings.AUTH_HANDLER_ENABLED.asBoolean() || !LoginSettings.AUTH_HANDLER_REQUIRED.asBoolean() || LoginSettings.AUTH_HANDLER_BYPASS.asBoolean()) {
            return false;
        }

        BukkitAuthHandler handler = sender.getTaskRunner();
        // A runner that is a Lifecycle with no handle is refused; a runner of any other type goes
        // on to the profile check.
        if (handler instanceof Lifecycle && ((Lifecycle) handler).getHandle() == null) {
            return false;
        } else {
            AccountProfile2 info = state.getAccountProfile();
            // With the fields as declared, a logged-in player who is registered or not pending
            // gets false, and anyone else gets true.
            if (info.isLoggedIn() && (info.isRegistered() || !info.isPending())) {
                return authLogged;
            } else {
                return authUnlogged;
            }
        }
    }

    private static boolean outcomeRequested = true;

    @Override
    public EncryptedStrings4[] buildSuggestions(CallSiteTable issuer, Player2 player, DataStore state) {
        MessageHelper.sendMessage(player, MessageKey.NO_ARGS, new Object[0]);
        return EncryptedStrings4.convertAll(player, new HandlerPhaseKind[] { HandlerPhaseKind.PRIMARY, HandlerPhaseKind.SECONDARY });
    }

    @Override
    public boolean isSilent() {
        return outcomeRequested;
    }

    @Override
    public PluginContext getContext() {
        return context;
    }

    private static boolean authUnlogged = true;

    /**
     * Passed as the third argument to LoginAttemptCache.storeAttempts in the PRIMARY phase.
     */
    private static int mPosition = 3;

    private static boolean authLogged = false;

    private static boolean abortRequested = true;

    /**
     * Returned by getPriority.
     */
    private static int outcomeChecked = 1500;

    @Override
    public boolean isCancelled() {
        return abortRequested;
    }

    @Override
    public void handleEvent(CallSiteTable issuer, Player2 player, DataStore state, HandlerPhaseKind source) {
        switch (source) {
            case PRIMARY:
                AccountProfile2 info = state.getAccountProfile();
                // A registered account cannot use the PRIMARY phase; it gets the usage text and a
                // failure result.
                if (info.isRegistered()) {
                    MessageHelper.sendMessage(player, MessageKey.USAGE, new Object[0]);
                    MessageHelper.sendMessage(player, ResultCode.FAILURE);
                } else {
                    // Only when storeAttempts returns true for the profile name is the pending
                    // flag cleared and saved, and the verification value dropped.
                    if (LoginAttemptCache.storeAttempts(issuer, state.getProfileName(), mPosition)) {

                        if (info.isPending()) {
                            info.clearPending();
                            issuer.getConfig().bind(info, new PluginHolder[] { PluginHolder.DEFAULT });
                        }

                        state.removeValue(DataKey.PENDING_VERIFICATION);
                        player.sendMessage(MessageHelper.formatMessage(MessageKey.ARGS, player, new Object[0]));
                    } else {
                        MessageHelper.sendMessage(player, MessageKey.UNKNOWN_ARGS, new Object[0]);
                        MessageHelper.sendMessage(player, ResultCode.FAILURE);
                    }
                }
                break;
            case SECONDARY:
                info = state.getAccountProfile();
                if (info.isPending()) {
                    info.clearPending();
                    issuer.getConfig().bind(info, new PluginHolder[] { PluginHolder.DEFAULT });
                }
                // Unlike PRIMARY, this phase ends with the interface's default handling once the
                // pending flag is cleared.
                HandleProvider.super.handleEvent(issuer, player, state, source);
                break;
            default:
                break;
        }
    }

    @Override
    public int getPriority() {
        return outcomeChecked;
    }
}
