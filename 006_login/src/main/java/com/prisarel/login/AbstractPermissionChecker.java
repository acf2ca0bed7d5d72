/*
 * Lets a sender reach a login action only under the account manager's rules, then sends a
 * localized message and builds the action's arguments; subclasses supply the rest of
 * LoginHandler2.
 */
package com.prisarel.login;

abstract class AbstractPermissionChecker implements LoginHandler2 {
    private final AccountManager accountManager;
    private final Messages messages;
    private final Host host;

    @Override
    public boolean isLoginAllowed(CommandContext commandContext, AuthPlayer authPlayer, AuthState authState) {
        String string = this.accountManager.getPermissionNode();
        // All four checks must pass: the sender is valid, the manager is enabled, the player holds
        // the permission node unless the node is null, and no session is found for the auth
        // state's settings.
        return this.accountManager.isSenderValid(commandContext) && this.accountManager.isEnabled()
                && (string == null || authPlayer.hasPermission(string))
                && this.accountManager.findSession(authState.getSettings()) == null;
    }

    AbstractPermissionChecker(Host host, AccountManager accountManager, Messages messages) {
        this.host = host;
        this.accountManager = accountManager;
        this.messages = messages;
    }

    @Override
    public ModuleEntry[] buildArguments(CommandContext commandContext, AuthPlayer authPlayer, AuthState authState) {
        // The length expression begins with 0 &, so it is always 0 and the message gets an empty
        // argument array.
        LanguageMessages.sendLocalized(authPlayer, this.messages, new Object[0 & Integer.MAX_VALUE & 0 >>> 69]);
        // A single-element array holding the default state.
        ModuleState[] moduleStateArray = new ModuleState[(0x200000 & Integer.MAX_VALUE) >>> 85];
        moduleStateArray[0] = ModuleState.DEFAULT;
        return ModuleEntry.create(authPlayer, moduleStateArray);
    }

    @Override
    public Host getSession() {
        return this.host;
    }
}
