/*
 * Declares how to send plain messages, errors and titles to a player within an authentication
 * session, with optional message keys, plus readiness checks and closing.
 */
package com.prisarel.login;

public interface MessageHandler {
    void sendMessage(AuthSession session, Player2 player);
    void sendMessage(AuthSession session, Player2 player, String messageKey);
    void sendError(AuthSession session, Player2 player);
    void sendError(AuthSession session, Player2 player, String messageKey);
    void sendTitle(AuthSession session, Player2 player, String messageKey);
    boolean isReady();
    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean isSilent() {
      return false;
    }
    void close();
}
