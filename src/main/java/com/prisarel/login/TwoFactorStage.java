package com.prisarel.login;

import com.prisarel.login.security.twofactor.discord.DiscordTwoFactorSender;

/**
 * The second-factor stages of a login that PlayerLoginCommand walks through when a player logs in
 * from another address than the account's last one, and tells when an address is blocked. No part
 * of the first commit declares it for this release (015's files call it AuthStage, a name the
 * build gives to DiscordPrimaryListener's table of stages); written from PlayerLoginCommand's
 * calls (and LoginPermissionHandler's: whether linking is required, what is linked), on the one
 * second factor the build holds: Discord, through the bot TwoFactorLoginHandler
 * runs and the direct messages DiscordTwoFactorSender sends (DiscordPrimaryListener takes the
 * player's answer). The messages' texts are hidden (MessageService holds none), so they go out
 * empty.
 */
public enum TwoFactorStage {
    DISCORD;

    /** The stage is on when the bot's token is set (TwoFactorLoginHandler starts the bot then). */
    public boolean isEnabled() {
        String token = ConfigSetting.DISCORD_TOKEN.asString();
        return token != null && !token.isEmpty();
    }

    /** The account takes part when it is linked to a Discord user. */
    public boolean isActive(AccountRecord session) {
        return session.getContacts().getDiscord() != null;
    }

    /**
     * Whether the players who may use the stage (its permission) must link it (015's
     * LoginPermissionHandler, the login check that tells them so).
     */
    public boolean isAuthRequired() {
        return ConfigSetting.DISCORD_REQUIRED.asBoolean();
    }

    /** What the account has linked to the stage: its Discord user; none if unlinked. */
    public String lookupSession(AccountRecord session) {
        return session.getContacts().getDiscord();
    }

    /** The bot is logged in. */
    public boolean isAvailable(nLogin plugin) {
        return plugin.getTwoFactorHandler().getJda() != null;
    }

    /**
     * The key the request is kept under until the player answers: the account's name, which
     * DiscordPrimaryListener reads back from the request's message; none for an unlinked account.
     */
    public String requestCode(AccountRecord session) {
        return isActive(session) ? session.getName() : null;
    }

    /** Sends the linked user the request to confirm the login, with the approval reactions. */
    public void sendRequest(nLogin plugin, AccountRecord session) {
        String name = session.getName();
        new DiscordTwoFactorSender(plugin.getTwoFactorHandler()).sendDirectMessage(requestCode(session),
                session.getContacts().getDiscord(), MessageService.format(MessageKey.LOGIN_REQUEST_TITLE, name),
                MessageService.format(MessageKey.LOGIN_REQUEST_TEXT, name), null, true);
    }

    /** Tells the linked user that the given address was blocked after wrong passwords. */
    public void notifyBlocked(nLogin plugin, AccountRecord session, String ip) {
        if (!isEnabled() || !isActive(session) || !isAvailable(plugin)) {
            return;
        }
        String name = session.getName();
        new DiscordTwoFactorSender(plugin.getTwoFactorHandler()).sendDirectMessage(name,
                session.getContacts().getDiscord(), MessageService.format(MessageKey.ADDRESS_BLOCKED_TITLE, name),
                MessageService.format(MessageKey.ADDRESS_BLOCKED_TEXT, name, ip), null, false);
    }
}
