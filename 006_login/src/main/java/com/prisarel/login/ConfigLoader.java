/*
 * Sends messages keyed by a node with four optional slots, and most default methods only place
 * their arguments into particular slots of send. sendCommand adds a leading slash before sending.
 * create chooses an implementation from the session's proxy type: CONSOLE gets ConsoleMessenger,
 * BUNGEE gets ClickableMessenger, and VELOCITY gets ClickableMessenger only while
 * EntityFactory.isEnabled returns true.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Message sending interface.
 */
public interface ConfigLoader {

    AccountEntry getConnection();

    void send(String node, @Nullable String child0, @Nullable String child1, @Nullable String child2, @Nullable String child3);

    default void sendTagged(String node, String text, String linkLabel) {
        send(node, text, null, null, linkLabel);
    }

    default void sendTitle(String node, String title) {
        send(node, null, title, null, null);
    }

    default void sendCommandLine(String node, String command) {
        sendCommand(node, null, command);
    }

    void sendLine(String node, String text);

    default void sendHeader(String node, String text) {
        send(node, text, null, null, null);
    }

    default void sendFooter(String node, String text) {
        send(node, null, null, text, null);
    }

    default void sendSuffixed(String node, String text, String suffix) {
        send(node, text, null, suffix, null);
    }

    default void sendPrefixed(String node, String prefix, String text) {
        send(node, prefix, text, null, null);
    }

    default void sendCommand(String node, String prefix, String command) {
        // An empty command stays empty; "spawn" becomes "/spawn" and "/spawn" is unchanged.
        if (!command.isEmpty() && command.charAt(0) != '/') {
            command = '/' + command;
        }
        send(node, prefix, command, null, null);
    }

    void sendBatch(int slot, ModuleEntry[] entries);

    static ConfigLoader create(CommandContext ctx, AccountEntry account) {
        ProxyConstants type = ctx.getSession().getType();
        switch (type) {
            case CONSOLE:
                return new ConsoleMessenger(account);
            case BUNGEE:
                return new ClickableMessenger(account);
            case VELOCITY:
                return EntityFactory.isEnabled() ? new ClickableMessenger(account) : new ConsoleMessenger(account);
            default:
                // Any other proxy type throws UnsupportedOperationException, with the type
                // appended to the message.
                throw new UnsupportedOperationException(StringDecoder7.A("\u01cc\u01e6\u01ec\u01ef\u01eb\u01ec\u01ec\u01f0\u01f3\u01e5\u01e5\u01a2\u01f6\u01f3\u01eb\u01fa\u01fe\u01e9\u01fb\u01ef\u01ac\u01ac", (byte) 124, 65) + type);
        }
    }
}
