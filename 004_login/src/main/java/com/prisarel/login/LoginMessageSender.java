/*
 * Login step that, when the session holds a list of chat components under the messages key, sends
 * each one to the player through the context's message sender and then runs the handler's default
 * processing.
 */
package com.prisarel.login;

import java.util.List;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

@RequiredArgsConstructor
public class LoginMessageSender implements LoginHandler {

  private final PluginContext type;
  /**
   * Integer.reverse(0) is 0, so buildMessages returns a zero-length array.
   */
  private static int emptyLength = Integer.reverse(0);

  @Override
  public StringDecryptor3[] buildMessages(AuthContext authContext, PlayerConnection player, AuthSession3 session, ChatMessenger messenger) {
    // Unchecked cast: a stored value of another type fails with ClassCastException once it is used
    // as a Component.
    List<Component> messages = (List<Component>) session.get(ChatChannel.MESSAGES);
    if (messages != null) {
      messages.forEach((Consumer<Component>) message -> authContext.getMessageSender().sendMessage(player, message));
    }
    // Messages are sent before the default processing runs.
    LoginHandler.super.process(authContext, player, session);
    return new StringDecryptor3[emptyLength];
  }

  @Override
  public boolean canLogin(AuthContext authContext, PlayerConnection player, AuthSession3 session) {
    return session.has(ChatChannel.MESSAGES);
  }

  @Override
  public PluginContext getType() {
    return type;
  }
}
