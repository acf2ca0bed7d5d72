/*
 * Runs a confirmation step during login. isEnabled decides from settings, the logger's provider
 * and the account whether the step applies. buildPermissions logs a prompt and offers an ACCEPT
 * and a DECLINE choice through EventResult.create, and dispatch acts on the chosen LoginState.
 * Accepting rejects accounts without a UUID or over the attempt limit, then saves premium
 * accounts, removes a config attribute and connects asynchronously. Declining saves premium
 * accounts and defers to the listener's default dispatch. The static fields supply the array
 * sizes, slot indexes and flag values these methods share.
 */
package com.prisarel.login;

public class AuthEventHandler implements AuthListener {

    /**
     * Index and count fields without an initializer are never assigned in this class, so they keep
     * Java's default of 0.
     */
    private static int firstIndex;
    private static int pendingSize = (1 >>> 224 | 1 << -224) & ~0;
    private static int firstTypeIndex;
    private static int zeroIndex;
    private static int unauthArgCount;
    private static int singleSize = (512 >>> 41 | 512 << ~41 + 1) & ~0;
    private static int noArgCount;
    private static int confirmedArgCount;
    private static int secondTypeIndex = 2048 >>> 107 | 2048 << ~107 + 1;
    private static int typeCount = 33554432 >>> 152 | 33554432 << -152;
    private static int promptArgCount;
    private static int attemptLimit = 24 >>> 195 | 24 << -195;
    private static int readyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int activeFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int timeoutMillis = 1500 >>> 224 | 1500 << ~224 + 1;
    private static int defaultResult;
    private static int onlineBits = 2 << 30;
    private static int nullResult = (0 >>> 85 | 0 << ~85 + 1) & ~0;
    private static int offlineBits = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Set once by the constructor and returned unchanged by getContext.
     */
    private final AuthState2 context;

    @Override
    public boolean isActive() {
        return activeFlag != 0;
    }

    @Override
    public boolean isReady() {
        return readyFlag != 0;
    }

    @Override
    public EventResult[] buildPermissions(AccountManager3 source, ServerApi api, Plugin2 plugin) {
        // The prompt gets an argument array of promptArgCount empty slots, so no values are filled
        // into the message.
        DebugMode.log(api, Messages.CONFIRM_PROMPT, new Object[promptArgCount]);
        // typeCount sizes the plan; any slots besides the two set below stay null when passed to
        // EventResult.create.
        LoginState[] plan = new LoginState[typeCount];
        plan[firstTypeIndex] = LoginState.ACCEPT;
        plan[secondTypeIndex] = LoginState.DECLINE;
        return EventResult.create(api, plan);
    }

    @Override
    public void dispatch(AccountManager3 source, ServerApi api, Plugin2 plugin, LoginState state) {
        switch (state) {
            case ACCEPT: {
                Account2 account = plugin.getAccount();

                // Accounts with no UUID are rejected before any attempt is recorded, so they never
                // use up the attempt limit.
                boolean hasNoUuid = account.hasNoUuid();
                if (hasNoUuid) {
                    DebugMode.log(api, Messages.NOT_ELIGIBLE, new Object[noArgCount]);
                    DebugMode.send(api, MessageKey.FAILED);
                    return;
                }
                // A false result means the limit for this source and label has been reached; the
                // account is then not saved and the attribute is kept.
                if (!AuthCache.recordAttempt(source, plugin.getLabel(), attemptLimit)) {
                    DebugMode.log(api, Messages.TOO_MANY_ATTEMPTS, new Object[unauthArgCount]);
                    DebugMode.send(api, MessageKey.FAILED);
                    return;
                }

                boolean isPremium = account.isPremium2();
                if (isPremium) {
                    // The account is saved before readRow gets it together with a filter array
                    // holding AccountField.entry at firstIndex.
                    account.save();

                    AccountRowReader performer = source.getSettings();
                    AccountField[] filters = new AccountField[pendingSize];
                    filters[firstIndex] = AccountField.entry;
                    performer.readRow(account, filters);
                }

                // Both premium and non-premium accounts reach this point once they pass the two
                // checks above.
                plugin.removeAttribute(ConfigKeys.key);
                api.connectAsync(DebugMode.format(Messages.CONFIRMED, api, new Object[confirmedArgCount]));
                return;
            }
            case DECLINE: {
                Account2 account = plugin.getAccount();

                boolean isPremium_ = account.isPremium2();
                if (isPremium_) {
                    account.save();

                    AccountRowReader performer = source.getSettings();
                    AccountField[] filters = new AccountField[singleSize];
                    filters[zeroIndex] = AccountField.entry;
                    performer.readRow(account, filters);
                }

                // ACCEPT returns without the default handling, but DECLINE runs it after the
                // optional save.
                AuthListener.super.dispatch(source, api, plugin, state);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    public AuthState2 getContext() {
        return context;
    }

    @Override
    public boolean isEnabled(AccountManager3 source, ServerApi api, Plugin2 plugin) {
        // Because defaultResult is 0, the handler is off when premium support or confirmation is
        // disabled, or when premium is forced.
        if (!Settings.PREMIUM_ENABLED.asBoolean() || !Settings.PREMIUM_CONFIRMATION.asBoolean() || Settings.PREMIUM_FORCED.asBoolean()) return defaultResult != 0;

        SessionHandler manager = source.getLogger();
        // Only a NullableProvider logger is checked here; any other logger goes straight to the
        // account test.
        if (manager instanceof NullableProvider) {
            NullableProvider nullable = (NullableProvider) manager;

            // A provider without a value disables this handler
            Object proxy = nullable.get6();
            if (proxy == null) return nullResult != 0;
        }

        Account2 account = plugin.getAccount();

        // The result is the low bit of onlineBits or offlineBits, chosen by whether an online-mode
        // account lacks a UUID or premium status.
        if (account.isOnlineMode() && (account.hasNoUuid() || !account.isPremium2())) {
            return (onlineBits & 1) != 0;
        } else {
            return (offlineBits & 1) != 0;
        }
    }

    public AuthEventHandler(AuthState2 context) {
        this.context = context;
    }
}
