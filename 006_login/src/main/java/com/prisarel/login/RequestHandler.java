/*
 * Implements a Stateful auth step that offers two module states and acts on the one chosen.
 * shouldHandle decides whether the step applies from configuration and the account record.
 * getParams sends LINK_REQUIRED and returns entries for FIRST and SECOND, and handleAction carries
 * out the chosen state, deactivating an active record in both cases. Its behaviour comes from
 * static int fields fixed in the static initializer.
 */
package com.prisarel.login;

public class RequestHandler implements Stateful {
    @Override
    public Host getContext() {
        return context;
    }

    @Override
    public boolean isStateSet() {
        return stateFlag != 0;
    }

    @Override
    public ModuleEntry[] getParams(PluginContext pluginCtx, Player2 player, AuthState sate) {
        // Message arguments are an empty array because sizeE is 0. The states array has length 2,
        // with FIRST at index 0 and SECOND at index 1.
        LanguageMessages.broadcastMessage(player, Messages.LINK_REQUIRED, new Object[sizeE]);
        ModuleState[] states = new ModuleState[flagF];
        states[codeG] = ModuleState.FIRST;
        states[codeH] = ModuleState.SECOND;
        return ModuleEntry.of(player, states);
    }

    @Override
    public boolean isEnabledFlag() {
        return enabledFlag != 0;
    }

    @Override
    public int getPriority() {
        // Always 1500, as set in the static initializer.
        return priorityQ;
    }

    @Override
    public void handleAction(PluginContext pluginCtx, Player2 player, AuthState state, ModuleState action) {
        switch (action) {
            case FIRST:
                AccountRecord record = state.getSettings();
                // An account without a Mojang id stops here with a message and a NOTIFY sound,
                // leaving the record and PENDING_ACTION untouched.
                if (record.hasNoMojangId()) {
                    LanguageMessages.broadcastMessage(player, Messages.ACCOUNT_REQUIRED, new Object[sizeI]);
                    LanguageMessages.sendMessage(player, SoundType.NOTIFY);
                    return;
                }
                // putEntry gets the state's label and code 3; a false result aborts before any
                // account change.
                if (!LoginCache.putEntry(pluginCtx, state.getLabel(), codeJ)) {
                    LanguageMessages.broadcastMessage(player, Messages.CHECK_FAILED, new Object[sizeK]);
                    LanguageMessages.sendMessage(player, SoundType.NOTIFY);
                    return;
                }
                // Only an active record is invalidated, and only its ACTIVE field is written back
                // through the config store.
                if (record.isActive()) {
                    record.invalidate();
                    AccountManager2 accountManager = pluginCtx.getConfigStore();
                    RecordField[] fields = new RecordField[lengthL];
                    fields[zeroIndex] = RecordField.ACTIVE;
                    accountManager.update(record, fields);
                }
                // Cleared only after both checks pass, so a failed check leaves PENDING_ACTION in
                // place.
                state.removeValue(Key.PENDING_ACTION);
                player.send(LanguageMessages.formatMessageFor(Messages.LOGIN_PROMPT, player, new Object[countN]));
                return;
            case SECOND:
                record = state.getSettings();
                if (record.isActive()) {
                    record.invalidate();
                    AccountManager2 accountManager = pluginCtx.getConfigStore();
                    RecordField[] fields = new RecordField[countO];
                    fields[indexP] = RecordField.ACTIVE;
                    accountManager.update(record, fields);
                }
                // After deactivation, hands SECOND to the interface's default handling.
                Stateful.super.handleAction(pluginCtx, player, state, action);
                return;
        }
    }

    @Override
    public boolean shouldHandle(PluginContext pluginCtx, Player2 player, AuthState state) {
        // A disabled ENABLED or ALLOWED key, or an enabled BYPASS key, makes the step not apply:
        // resultD is 0, so this returns false.
        if (!ConfigKey.ENABLED.isEnabled() || !ConfigKey.ALLOWED.isEnabled() || ConfigKey.BYPASS.isEnabled()) {
            return resultD != 0;
        }
        LoginHandler loginHandler = pluginCtx.getLoginHandler();
        if (loginHandler instanceof PlatformPlugin) {
            PlatformPlugin pluginHolder = (PlatformPlugin) loginHandler;
            // A PlatformPlugin login handler whose value is null also yields false, since resultA
            // is 0.
            if (pluginHolder.getValue() == null) {
                return resultA != 0;
            }
        }
        AccountRecord record = state.getSettings();
        // maskC is 0 and bitMaskB is 1, so an account in default auth mode that lacks a Mojang id
        // or is inactive gets false, and every account reaching here otherwise gets true.
        if (record.usesDefaultAuthMode() && (record.hasNoMojangId() || !record.isActive())) {
            return (maskC & 1) != 0;
        }
        return (bitMaskB & 1) != 0;
    }

    private final Host context;

    public RequestHandler(Host context) {
        this.context = context;
    }

    private static int enabledFlag;
    private static int zeroIndex;
    private static int flagF;
    private static int countO;
    private static int bitMaskB;
    private static int stateFlag;
    private static int sizeI;
    private static int countN;
    private static int lengthL;
    private static int resultA;
    private static int codeH;
    private static int codeG;
    private static int sizeE;
    private static int sizeK;
    private static int priorityQ;
    private static int indexP;
    private static int codeJ;
    private static int maskC;
    private static int resultD;

    static {
        resultA = 0;
        bitMaskB = 1;
        maskC = 0;
        resultD = 0;
        sizeE = 0;
        flagF = 2;
        codeG = 0;
        codeH = 1;
        sizeI = 0;
        codeJ = 3;
        sizeK = 0;
        lengthL = 1;
        zeroIndex = 0;
        countN = 0;
        countO = 1;
        indexP = 0;
        priorityQ = 1500;
        enabledFlag = 1;
        stateFlag = 1;
    }
}
