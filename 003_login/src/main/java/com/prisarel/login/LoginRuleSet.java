/*
 * An optional, non-mandatory rule that prompts about the name rule and offers no choices. It
 * applies when a requested name is present, both name flags are on and the session is available.
 * The name must also fail the pattern, or the session must be exempt.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginRuleSet implements AccessRule, ProxyHooks {

  @Getter private final PluginContext2 context;

  @Override
  public ActionMessage[] createOptions(
      PluginContext owner, AuthPlayer player, HookPoint hook, CommandMessenger messenger) {
    Messenger2.send(player, MessageKey.NAME_RULE_PROMPT, new Object[0]);
    // The empty array means the player gets the prompt but no action options.
    return new ActionMessage[0];
  }

  @Override
  public boolean isDefault() {
    return false;
  }

  @Override
  public boolean isMandatory(PluginContext owner) {
    return false;
  }

  @Override
  public boolean shouldApply(PluginContext owner, AuthPlayer player, HookPoint hook) {
    // This assumes the value stored under REQUESTED_NAME is a String; if none is stored, the rule
    // does not apply.
    String name = (String) hook.getValue(LocaleKey.REQUESTED_NAME);
    if (name == null) {
      return false;
    }
    if (!MessageBundle.NAME_CHECK_ENABLED.asBoolean()
        || !MessageBundle.NAME_PATTERN_ENABLED.asBoolean()) {
      return false;
    }
    Session provider = hook.getSession();
    if (!provider.isAvailable()) {
      return false;
    }

    // Applies unless the name matches the pattern
    boolean regexAllowed =
        !provider.isExempt() && CallSiteBridge.getPattern().matcher(name).matches();
    // For an exempt session, regexAllowed is false, so the rule applies whatever the name. For a
    // non-exempt session whose name matches, it returns false.
    return !regexAllowed;
  }

  @Override
  public void handleAction(
      PluginContext owner,
      AuthPlayer player,
      HookPoint hook,
      CommandMessenger messenger,
      AuthAction action) {}
}
