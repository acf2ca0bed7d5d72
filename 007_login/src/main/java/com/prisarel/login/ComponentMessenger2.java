/*
 * Delivers chat components queued for a player at login. canLogin reports whether the player data
 * holds an entry under CommandKeys.loginKey. buildArguments takes that list out, sends each
 * component to the player through the sender's audience, then runs the LoginProcessor default
 * login step.
 */
package com.prisarel.login;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

@RequiredArgsConstructor
public class ComponentMessenger2 implements LoginProcessor {
   @Getter
   private final PluginContext2 settings;
   /**
    * This evaluates to zero, since shifting 0 in either direction stays 0, so buildArguments
    * always returns an empty array.
    */
   private static int resultLength = (0 >>> 39 | 0 << -39) & ~0;

   @Override
   public PermissionList[] buildArguments(CommandSender2 sender, Player2 name, PlayerData uuid, EventContext loginPrompt) {
      // Removing instead of reading means the components go out only once; a second call gets null
      // and skips the sending loop, though the default login still runs.
      List<Component> components = (List<Component>)uuid.remove(CommandKeys.loginKey);
      if (components != null) {
         components.forEach(p -> sender.getAudience().send(name, p));
      }

      LoginProcessor.super.login(sender, name, uuid);
      return new PermissionList[resultLength];
   }

   @Override
   public boolean canLogin(CommandSender2 sender, Player2 name, PlayerData data) {
      return data.has(CommandKeys.loginKey);
   }
}
