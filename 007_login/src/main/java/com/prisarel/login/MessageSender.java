/*
 * Defines how messages, component arrays and titles are sent; create builds a ComponentMessenger
 * from the context's audience provider. Each default helper fills selected positions of sendRich
 * and leaves the rest null, so implementations only need sendRich, sendComponents, sendTitle and
 * getAudience.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageSender {

    void sendComponents(int delay, StringDecrypter2[] components);

    void sendRich(String message, @Nullable String tooltipOrCommand, @Nullable String urlOverride, @Nullable String clickEvent, @Nullable String clickValue);

    void sendTitle(String title, String subtitle);

    AuthPlayer getAudience();

    static MessageSender create(AuthContext context, AuthPlayer sender, CommandContext output) {
        return new ComponentMessenger(sender, output, context.getAudienceProvider());
    }

    default void sendPlain(String message) {
        sendRich(message, null, null, null, null);
    }

    default void sendWithTooltip(String message, String tooltip) {
        // The tooltip goes into the fourth slot, clickEvent, not into tooltipOrCommand.
        sendRich(message, null, null, tooltip, null);
    }

    default void sendWithHover(String message, String hoverText, String tooltip) {
        sendRich(message, hoverText, null, tooltip, null);
    }

    default void runCommand(String message, String hoverText, String command) {
        // Commands are sent with a leading slash
        if (!command.isEmpty() && command.charAt(0) != '/') {
            command = '/' + command;
        }
        sendRich(message, hoverText, command, null, null);
    }

    default void sendCommand(String message, String command) {
        runCommand(message, null, command);
    }

    default void sendWithSuggest(String message, String suggest) {
        // Suggest text, like the URL in sendWithUrl, uses the same third slot as runCommand, but
        // without the slash prefix.
        sendRich(message, null, suggest, null, null);
    }

    default void sendWithUrl(String message, String hoverText, String url) {
        sendRich(message, hoverText, url, null, null);
    }

    default void sendWithHoverText(String message, String hoverText) {
        sendRich(message, hoverText, null, null, null);
    }

    default void sendWithExtra(String message, String hoverText, String extra) {
        // This is the only helper that fills the fifth slot.
        sendRich(message, hoverText, null, null, extra);
    }

}
