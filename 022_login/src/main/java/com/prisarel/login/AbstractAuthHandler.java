/*
 * Login handler base that allows a login only when its command configuration permits it. When the
 * login goes ahead, it sends the configured message and resolves the player's default-action
 * events. Subclasses supply the owner, command info and message through the constructor.
 */
package com.prisarel.login;

abstract class AbstractAuthHandler implements LoginHandler {

    private final PluginHost owner;
    private final CommandInfo commandInfo;
    private final MessageKeys message;

    @Override
    public PluginHost getKind() {
        return owner;
    }

    @Override
    public boolean canLogin(CallSiteStrings site, LoginPlayer player, SessionStore session) {
        String name = commandInfo.getPermission();
        // All four checks must hold: the site is valid, the command is enabled, the permission is
        // unset or held, and no session is already found for this session's id.
        return ((commandInfo.isValidFor(site)) && (commandInfo.isEnabled()) && (name == null || player.hasPermission(name)) && commandInfo.findSession(session.getId()) == null);
    }

    @Override
    public EncryptedStringCache[] createEvents(CallSiteStrings site, LoginPlayer player, SessionStore session) {
        LoginMessages.sendMessage(player, message);
        return EncryptedStringCache.resolveAll(player, ActionType.DEFAULT);
    }

    AbstractAuthHandler(PluginHost owner, CommandInfo commandInfo, MessageKeys message) {
        this.owner = owner;
        this.commandInfo = commandInfo;
        this.message = message;
    }
}
