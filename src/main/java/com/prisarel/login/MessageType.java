package com.prisarel.login;

/**
 * Where a message to a player shows: in the chat or above the hotbar. The 015 files call it
 * AuthMode3 (its plain sends use INFO, DEFAULT or MESSAGE for the chat); no part declares it.
 */
public enum MessageType {
    CHAT,
    ACTION_BAR
}
