package com.prisarel.login;

/**
 * Sends messages by key and classifies the sender as player or non-player.
 */
public interface MessageSender7 extends ValueProvider3 {

    void sendMessage(String key);

    boolean matches(String key);

    /**
     * Sends key first, then each extra key in order; with no extras, only key is sent.
     */
    default void sendAll(String key, String... extra) {
        sendMessage(key);
        for(String extraKey : extra) {
        	sendMessage(extraKey);
        }
    }

    /**
     * The result is PLAYER only when the implementing object is an AuthPlayer.
     */
    default Mode resolveMode() {
        Mode mode;
        if (!(this instanceof AuthPlayer)) mode = Mode.NON_PLAYER;
        else mode = Mode.PLAYER;
        return (mode);
    }
}
