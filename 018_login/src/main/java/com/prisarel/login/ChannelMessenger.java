/*
 * Defines a messenger bound to one RemoteSession in which every convenience default funnels into
 * the five-argument sendFormatted and leaves its unused slots null. An implementation therefore
 * supplies only sendFormatted, sendAction, sendRaw and getSender. The static create factory picks
 * the concrete messenger from the host's configured cache mode.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface ChannelMessenger {

    void sendFormatted(String text, @Nullable String tooltip, @Nullable String command, @Nullable String actionBar, @Nullable String title);

    /**
     * Arguments fill sendFormatted's first three slots in the order given, and the actionBar and
     * title slots stay null.
     */
    default void sendNotice(String prefix, @Nullable String text, @Nullable String tooltip) {
        sendFormatted(prefix, text, tooltip, null, null);
    }

    default void sendTitle(String prefix, @Nullable String title) {
        sendFormatted(prefix, null, null, title, null);
    }

    default void sendDetail(String prefix, @Nullable String tooltip) {
        sendFormatted(prefix, null, tooltip, null, null);
    }

    default void sendPlain(String prefix, @Nullable String text) {
        sendFormatted(prefix, text, null, null, null);
    }

    default void sendHighlighted(String prefix, @Nullable String text, @Nullable String actionBar) {
        sendFormatted(prefix, text, null, actionBar, null);
    }

    default void sendPrefixed(String prefix, @Nullable String text, @Nullable String title) {
        sendFormatted(prefix, text, null, null, title);
    }

    default void sendToPath(String prefix, @Nullable String text, String command) {
        // A slash is prefixed only when the command is non-empty and lacks one: "spawn" becomes
        // "/spawn", while "/spawn" and "" pass through unchanged. A null command throws
        // NullPointerException at isEmpty.
        if (!command.isEmpty() && command.charAt(0) != '/') {
            command = '/' + command;
        }

        sendFormatted(prefix, text, command, null, null);
    }

    default void sendToDefault(String prefix, String command) {
        sendToPath(prefix, null, command);
    }

    void sendAction(String action, String namespace);

    void sendRaw(int time, StringDecryptor4[] keys);

    RemoteSession getSender();

    static ChannelMessenger create(PluginHost host, RemoteSession sender) {
        CacheMode mode = host.getSettings().getCacheMode();
        // The mode's ordinal indexes a switch map, so the case numbers follow that map rather than
        // the enum's declaration order. Case 3 lets ConfigFlags.isLegacyMode() choose between the
        // two messengers, and an unmapped mode throws UnsupportedOperationException with the mode
        // appended to the message.
        switch (SwitchMapHolder3.$SwitchMap$com$prisarel$login$CacheMode[mode.ordinal()]) {
            case 1:
                return new ConsoleMessenger(sender);
            case 2:
                return new ChatMessageSender(sender);
            case 3:
                return ConfigFlags.isLegacyMode() ? new ChatMessageSender(sender) : new ConsoleMessenger(sender);
            default:
                throw new UnsupportedOperationException(StringDecoder7.B("\u01ce\u01e8\u01ee\u01f1\u01ed\u01ee\u01ee\u01f2\u01f5\u01e7\u01e7\u01a4\u01f8\u01f5\u01ed\u01fc\u0200\u01eb\u01fd\u01f1\u01ae\u01ae",
                        (byte) 125, 66) + mode);
        }
    }
}
