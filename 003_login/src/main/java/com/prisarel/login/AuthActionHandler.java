/*
 * Prompts an authenticated, unlocked session with an accept or decline choice when three config
 * flags are on and the stored state for the hook's name is 4. Accepting moves that state to 1 and
 * clears the pending request. Declining moves it to 5 and hands off to the interface's default
 * handling.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthActionHandler implements AccessRule {

  @Getter private final PluginContext2 context;

  @Override
  public ActionMessage[] createOptions(
      PluginContext owner, AuthPlayer player, HookPoint hook, CommandMessenger messenger) {
    // The prompt message goes out before the option messages are built and returned.
    Messenger2.send(player, MessageKey.ACTION_PROMPT, new Object[0]);
    AuthAction[] actions = new AuthAction[2];
    actions[0] = AuthAction.ACCEPT;
    actions[1] = AuthAction.DECLINE;
    // The array order fixes the option order: accept first, decline second.
    return ActionMessage.fromActions(player, actions);
  }

  @Override
  public boolean shouldApply(PluginContext owner, AuthPlayer player, HookPoint hook) {
    // Each flag is checked before the session is read, so any flag that is off ends the check
    // early.
    if (!ConfigFlags.ACTIONS_ENABLED.asBoolean()) {
      return false;
    }

    if (!ConfigFlags.PROMPT_ENABLED.asBoolean()) {
      return false;
    }

    if (!ConfigFlags.STATE_CHECK_ENABLED.asBoolean()) {
      return false;
    }

    Session provider = hook.getSession();
    // A session that is not authenticated, or one that is locked, is skipped even when the state
    // is 4.
    if (!provider.isAuthenticated() || provider.isLocked()) {
      return false;
    }

    // Applies only while the stored state is 4
    return StringCache.getState(owner, hook.getName()) == 4;
  }

  @Override
  public boolean isDefault() {
    return true;
  }

  @Override
  public boolean isMandatory(PluginContext owner) {
    return true;
  }

  @Override
  public void handleAction(
      PluginContext owner,
      AuthPlayer player,
      HookPoint hook,
      CommandMessenger messenger,
      AuthAction action) {
    switch (action) {
      case ACCEPT:
        // After state 1 is stored, shouldApply no longer matches this name, because it requires 4.
        StringCache.setState(owner, hook.getName(), 1);
        hook.remove(LocaleKey.PENDING_REQUEST);
        player.sendMessage(Messenger2.format(MessageKey.ACTION_ACCEPTED, player, new Object[0]));
        break;
      case DECLINE:
        // State 5 also stops the rule from applying again before the interface default runs.
        StringCache.setState(owner, hook.getName(), 5);
        AccessRule.super.handleAction(owner, player, hook, messenger, action);
        break;
      // Any other action leaves the stored state unchanged.
      default:
        break;
    }
  }
}
