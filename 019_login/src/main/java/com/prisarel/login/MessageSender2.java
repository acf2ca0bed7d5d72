/*
 * Sender abstraction with permission checks, a name and text output, where sendFormatted builds
 * the text with String.format before sending it.
 */
package com.prisarel.login;

public interface MessageSender2 extends NamedSource {

    boolean hasPermission(String permission);

    // players report PLAYER, every other sender CONSOLE
    default SenderType getSenderType() {
        return this instanceof TargetServer ? SenderType.PLAYER : SenderType.CONSOLE;
    }

    String getName();

    void sendMessageText(String text);

    default void sendFormatted(String format, Object... args) {
        sendMessageText(String.format(format, args));
    }
}
