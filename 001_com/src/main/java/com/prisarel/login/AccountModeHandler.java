package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AccountModeHandler implements ConfigSource, LoginHandler {
  @Getter private final Context context;

  @Override
  public void onEvent(PluginHost host, LoginUser user, SessionStore session, Messenger sender, LoginMode mode) {
    // Only ENABLE and DISABLE are handled; any other mode falls through and does nothing.
    switch (mode) {
      case ENABLE:
      case DISABLE:
        getAuthentication(session)
            .setAccountType(mode == LoginMode.ENABLE ? AccountType.ENABLED : AccountType.DISABLED);
        // Runs after the account type is set, so the default handling sees the new type.
        ConfigSource.super.onEvent(host, user, session, sender, mode);
        break;
    }
  }

  @Override
  public boolean isCancelled(PluginHost host, LoginUser user, SessionStore session) {
    return host.getSettings().isEnabled();
  }

  @Override
  public StringDecryptor7[] resolveDispatchers(
      PluginHost host, LoginUser user, SessionStore session, Messenger sender) {
    MessageFormatter.format(user, MessageKey.USAGE);
    return StringDecryptor7.resolveAll(user, LoginMode.ENABLE, LoginMode.DISABLE);
  }
}
