package com.prisarel.login;

import javax.annotation.Nullable;

public interface Messenger2 {

    default void sendMessage(String formatKey) {
        sendFull(formatKey, null, null, null, null);
    }

    default void sendFormatted(String formatKey, String v1, String v3) {
        sendFull(formatKey, v1, null, v3, null);
    }

    default void sendWithFooter(String formatKey, String v1, String v4) {
        sendFull(formatKey, v1, null, null, v4);
    }

    void sendFull(String formatKey,
                   @Nullable String v1,
                   @Nullable String v2,
                   @Nullable String v3,
                   @Nullable String v4);

    void sendPacket(int packetId, StringDecryptor7[] fields);

    default void sendToPath(String formatKey, String v1, String path) {
        if (!path.isEmpty() && path.charAt(0) != '/') {
            path = '/' + path;
        }
        sendFull(formatKey, v1, path, null, null);
    }

    default void sendWithPrefix(String formatKey, String v3) {
        sendFull(formatKey, null, null, v3, null);
    }

    default void sendWithPath(String formatKey, String v1, String v2) {
        sendFull(formatKey, v1, v2, null, null);
    }

    default void sendPath(String formatKey, String path) {
        sendToPath(formatKey, null, path);
    }

    default void sendWithSubtitle(String formatKey, String v1) {
        sendFull(formatKey, v1, null, null, null);
    }

    default void sendWithTitle(String formatKey, String v2) {
        sendFull(formatKey, null, v2, null, null);
    }

    void sendTagged(String formatKey, String v2);
    LoginUser getTarget2();

    static Messenger2 create(PluginHost plugin, LoginUser user, SessionStore sessions) {
        return new MessengerImpl(user, sessions, plugin.getMessages());
    }
}
