/*
 * Offers two access slots for an auth request and, when one is picked, stores the matching mode on
 * the session before passing control to the default ActionHandler handling. Readiness depends only
 * on whether the host's loader is enabled.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class AuthListener2 implements ActionHandler, ActionHandler2 {
   @Getter
   private final PluginContext context;

   @Override
   public MessagePacket[] buildChildren(PluginHost2 host, AuthRequest request, EventArgs args, MessageSender3 sender) {
      Messenger2.log(request, LogLevel.SELECTION_PROMPT);
      return MessagePacket.create(request, new AccessSlot[]{AccessSlot.PRIMARY, AccessSlot.SECONDARY});
   }

   @Override
   public boolean isReady(PluginHost2 host, AuthRequest request, EventArgs args) {
      return host.getLoader().isEnabled();
   }

   @Override
   public void handleEvent(PluginHost2 host, AuthRequest request, EventArgs args, MessageSender3 sender, AccessSlot kind) {
      switch(kind) {
         case PRIMARY:
         case SECONDARY:
            // The mode is stored before delegating, so the inherited handler runs with the session
            // already reflecting the choice.
            getSession(args).setMode(kind == AccessSlot.PRIMARY ? Mode.PRIMARY : Mode.SECONDARY);
            ActionHandler.super.handleEvent(host, request, args, sender, kind);
            break;
         // Any other slot is ignored: no mode change and no delegation.
         default:
            break;
      }

   }
}
