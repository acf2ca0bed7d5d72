/*
 * Provides a protection rule that reports itself disabled, accepts no plugin context and ignores
 * scheduled logins. Asked for handlers, it sends a default message and returns an empty array. Its
 * one real decision, shouldAllow, reads a chat channel and weighs two config options, the
 * account's registration and block state, and a configured pattern.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LoginRules implements ProtectionRule, PacketMarker {

  private final AuthContext owner;

  @Override
  public AuthContext getOwner() {
    return owner;
  }

  @Override
  public void scheduleLogin(PluginContext pluginContext, TargetServer server,
                            ActionContext actionContext, PlayerConnectionLog logger, LoginPhase phase) {
    // no-op
  }

  @Override
  public AccessHandler[] createEmptyArray(PluginContext pluginContext, TargetServer server,
                                          ActionContext actionContext, PlayerConnectionLog logger) {
    MessageService.sendMessage(server, AuthConfig.defaultEntry, new Object[0]);
    return new AccessHandler[0];
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public boolean accepts(PluginContext pluginContext) {
    return false;
  }

  @Override
  public boolean shouldAllow(PluginContext pluginContext,
                             TargetServer server,
                             ActionContext actionInfo) {
    String channel = (String) actionInfo.get(ChatChannelKeys.channelKey);
    // A missing channel entry in the action context denies outright, before any option or account
    // is consulted.
    if (channel == null) {
      return false;
    }
    // Both options must pass; if either fails the result is false whatever the account state.
    if (ConfigOption.primary.check() && ConfigOption.secondary.check()) {
      PlayerAccount account = actionInfo.getAccount();
      if (!account.isRegistered()) {
        return false;
      }
      // denied only when the account is not blocked and the value matches the pattern
      return account.isBlocked() || !LoginConfig.getPattern().matcher(channel).matches();
    }
    return false;
  }
}
