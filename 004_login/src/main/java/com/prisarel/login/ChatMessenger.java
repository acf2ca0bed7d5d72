package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Helper to send chat messages with optional hover text and click actions
 */
public interface ChatMessenger {

  void sendLine(String first, String second);

  static ChatMessenger of(PluginHost host, AuthPlayer player, AuthSession session) {
    return new ChatMessenger2(player, session, host.getConfig());
  }

  /**
   * Send message to chat
   * @param message the message to send
   */
  default void sendChat(String message) {
    send(message, null, null, null, null);
  }
  /**
   * Send a message to chat with a command, used as given
   * @param message the message to send
   * @param action the command of the message
   */
  default void sendAction(String message, String action) {
    send(message, null, action, null, null);
  }

  /**
   * Send a message to chat with an hover text
   * @param message the message to send
   * @param hoverText the text to be displayed when the message is hovered
   */
  default void sendHover(String message, String hoverText) {
    send(message, hoverText, null, null, null);
  }

  default void sendWithCommand(String message, String hoverText, String command) {
    send(message, hoverText, command, null, null);
  }

  default void sendWithSuggestion(String message, String hoverText, String suggestion) {
    send(message, hoverText, null, suggestion, null);
  }

  default void sendSuggestion(String message, String suggestion) {
    send(message, null, null, suggestion, null);
  }

  default void sendWithUrl(String message, String hoverText, String url) {
    send(message, hoverText, null, null, url);
  }

  /**
   * Send a message with a command and no hover text
   *
   * @param message the message to send
   * @param command the command to be issued
   */
  default void sendCommand(String message, String command) {
    runCommand(message, null, command);
  }

  /**
   * Send a message with a command, prefixed with '/' if missing
   *
   * @param message the message to send
   * @param hoverText the text to be displayed when the message is hovered
   * @param command the command to be issued
   */
  default void runCommand(String message, String hoverText, String command) {
    if (!command.isEmpty() && command.charAt(0) != '/') {
      command = '/' + command;
    }
    send(message, hoverText, command, null, null);
  }

  void send(String message, @Nullable String hoverText, @Nullable String command,
  @Nullable String suggestion, @Nullable String url);

  /**
   * Get the player of the messenger
   *
   * @return the player
   */
  AuthPlayer getStyle();

  void sendExtras(int type, StringDecryptor3[] extras);

}
