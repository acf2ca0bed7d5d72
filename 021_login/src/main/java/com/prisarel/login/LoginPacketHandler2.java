/*
 * Offers a player at login stage 4 the choice to continue or to restart registration. buildPackets
 * sends the options prompt and returns entries for the two modes. handleEvent sets the stored
 * stage to 5 and defers to the interface default for proceed. For restart it resets the stage to
 * 1, drops the registration key and tells the player. canLogin requires three config flags and an
 * eligible account.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginPacketHandler2 implements EventHandler2 {

  @Getter
  private final AuthConfig config;

  @Override
  public LoginEntry[] buildPackets(final PluginHost2 core, final Player2 player, final PlayerSession2 session, final MessageSender2 target) {
    Messenger2.send(player, Messenger.optionsPrompt, new Object[0]);

    // Array order sets the entry order, so restart comes before proceed.
    return LoginEntry.create(player, new LoginMode2[] {LoginMode2.restart, LoginMode2.proceed});
  }

  @Override
  public void handleEvent(PluginHost2 core, Player2 player, PlayerSession2 session, MessageSender2 target,
                          LoginMode2 mode) {
    switch (mode) {
      case proceed: {
        // The stage is saved before the default handling runs, so that code already sees 5.
        LoginStageTracker.setStage(core, session.getTitle(), 5);
        EventHandler2.super.handleEvent(core, player, session, target, mode);
        return;
      }

      case restart: {
        LoginStageTracker.setStage(core, session.getTitle(), 1);
        // With the stage back at 1 and the registration key gone, registration starts over.
        session.removeEntry(SessionKey.registrationKey);
        player.send(Messenger2.format(Messenger.unregisterSuccessSendNewRegKey, player, new Object[0]));
        return;
      }

      default:
        // Any other mode is ignored.
        break;
    }
  }

  @Override
  public boolean isAllowed(PluginHost2 core) {
    return true;
  }

  @Override
  public boolean isAuthenticated() {
    return true;
  }

  @Override
  public boolean canLogin(PluginHost2 core, Player2 player, PlayerSession2 session) {
    // All three flags must be set; any unset flag turns the handler off.
    if (!ConfigKey.handlerEnabled.isSet()) {
      return false;
    }
    if (!ConfigKey.promptEnabled.isSet()) {
      return false;
    }
    if (!ConfigKey.choicesEnabled.isSet()) {
      return false;
    }

    final AccountData2 account = session.getFactory();
    boolean registered = account.isRegistered() && !account.isLocked();

    // only a registered, unlocked account whose stored stage is 4 qualifies
    return registered && LoginStageTracker.getStage(core, session.getTitle()) == 4;
  }

}
