package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Strategy for sending messages, titles, actionbars and commands to players.
 * The implementation is chosen based on the {@code ConnectionMode}.
 */
public interface TitleSender {

    void sendMessage(String displayName, String message);

    /**
     * Sends a batch of messages at once.
     */
    void sendMessages(int delaySeconds, SoundAction[] messages);

    /**
     * Fills only the action-bar slot; the other three parts are passed as null.
     */
    default void sendActionBar(String displayName, String message) {
        sendTitleParts(displayName, null, null, message, null);
    }

    default void sendSubtitle(String displayName, String message) {
        sendTitleParts(displayName, null, message, null, null);
    }

    default void sendTitle(String displayName, String message) {
        sendTitleParts(displayName, message, null, null, null);
    }

    /**
     * Every default method routes through here, filling its own slots and leaving the rest null.
     */
    void sendTitleParts(String displayName, @Nullable String title, @Nullable String subtitle, @Nullable String actionBar, @Nullable String footer);

    default void sendTimedTitle(String displayName, String title, String subtitle) {
        sendTitleParts(displayName, title, subtitle, null, null);
    }

    default void sendActionBarWithTitle(String displayName, String title, String actionBar) {
        sendTitleParts(displayName, title, null, actionBar, null);
    }

    default void sendFooter(String displayName, String title, String footer) {
        sendTitleParts(displayName, title, null, null, footer);
    }

    /**
     * Passes a null message, so only the command slot is filled.
     */
    default void sendCommand(String displayName, String description) {
        sendClickableCommand(displayName, null, description);
    }

    /**
     * Sends a command to the player, prefixing it with '/' when missing.
     *
     * @param displayName the displayName of the command.
     * @param message     the message the player will see.
     * @param command     the command.
     */
    default void sendClickableCommand(String displayName, String message, String command) {
        // "login" becomes "/login", "/login" is kept, and an empty command stays empty. A null
        // command fails on isEmpty.
        if (!command.isEmpty() && command.charAt(0) != '/') {
            command = '/' + command;
        }
        // The message goes in the title slot and the command in the subtitle slot.
        sendTitleParts(displayName, message, command, null, null);
    }

    AuthPlayer builder();

    /**
     * Selects the appropriate {@link TitleSender} implementation for the
     * session's connection mode.
     */
    static TitleSender of(LoginContext loginContext, AuthPlayer localePack) {
        ConnectionMode connectionMode = loginContext.getMessages().getMode();
        switch (connectionMode) {
            case STANDARD:
                return new ChatMessenger(localePack);
            case TITLE:
                return new ChatMessenger2(localePack);
            // HYBRID picks ChatMessenger2 on the legacy API and ChatMessenger otherwise.
            case HYBRID:
                return BukkitPlayerAdapter.isLegacyApi() ?
                        new ChatMessenger2(localePack)
                        : new ChatMessenger(localePack);
            // Any mode without a case fails here, with the mode appended to the message.
            default:
                throw new UnsupportedOperationException(StringDecoder7.A("\u010a\u0124\u012a\u012d\u0129\u012a\u012a\u012e\u0131\u0123\u0123\u00e0\u0134\u0131\u0129\u0138\u013c\u0127\u0139\u012d\u00ea\u00ea", (byte) 27, 65) + connectionMode);
        }
    }
}
