/*
 * Routes channel data and a message id through a given sender, or else through a player from the
 * plugin's shared server.
 */
package com.prisarel.login;

import java.util.Objects;

public class ProxyMessageRelay {

  final ChannelMessenger2 context;

  public ProxyMessageRelay(ChannelMessenger2 messenger) {
    this.context = messenger;
  }

  // Without an explicit sender, the message goes through the first enabled one.
  public boolean relay(CommandSenderWrapper commandSender, int id, String channel, byte[] data) {
    if (Objects.nonNull(commandSender)) {
      commandSender.send(context.plugin, channel, data, id);
      // An explicit sender is used as it is, without the enabled check.
      return true;
    }

    for (CommandSenderWrapper sender : context.plugin.getSharedServer().getPlayers()) {
      if (sender.isEnabled()) {
        sender.send(context.plugin, channel, data, id);
        return true;
      }
    }

    // No enabled player was found, so nothing was sent.
    return false;
  }

}
