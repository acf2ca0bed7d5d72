/*
 * Handles a player's session step: prepare sends session info and offers login and register,
 * shouldHandle checks the owner's retry policy, and handle activates the channel on login before
 * default handling.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@RequiredArgsConstructor
public class SessionMessageHandler implements EventHandler2, PluginBridge {
   /**
    * Lombok generates the accessor as taskKey() rather than getTaskKey().
    */
   @Accessors(
      fluent = true
   )
   @Getter
   private final PluginContext2 taskKey;

   @Override
   public FlagArray[] prepare(CommandOwner packet, Player2 player, HookPoint channel, TaskRegistry patches) {
      Messages.send(player, MessageKey.SESSION_INFO, new Object[0]);
      return FlagArray.of(player, new Account[] {Account.LOGIN, Account.REGISTER});
   }

   @Override
   public boolean shouldHandle(CommandOwner retryPolicy, Player2 player, HookPoint context) {
      return retryPolicy.getRetryPolicy().isEnabled();
   }

   @Override
   public void handle(CommandOwner packet, Player2 player, HookPoint channel, TaskRegistry part, Account message) {
      switch (message) {
         case LOGIN:
            // Only login marks the channel context active; register skips straight to the shared
            // handling.
            contextOf(channel).update(Bridge.ACTIVE);
            // falls through to the default handling
         case REGISTER:
            EventHandler2.super.handle(packet, player, channel, part, message);
            break;
         // Any other account value is ignored.
         default:
            break;
      }
   }
}
