package com.prisarel.login;

import java.util.List;
import java.util.function.Consumer;

import lombok.Generated;

import net.kyori.adventure.text.Component;

public class MessageDispatcher implements AuthBase {
   // evaluates to zero, so no entries are returned
   private static int index = Integer.reverse(0);
   private final AuthConfig sender;

   @Override
   public LoginEntry[] buildPackets(Session session, Player2 player, CallArgs callArgs, Arguments arguments) {
      List messages = (List) callArgs.removeEntry(SessionKey.PENDING_MESSAGES);
      if (messages != null) {
         messages.forEach((Consumer<Component>) message -> session.getMessenger().sendMessage(player, message));
      }

      AuthBase.super.performLogin(session, player, callArgs);
      return new LoginEntry[index];
   }

   @Override
   public boolean canLogin(Session session, Player2 player, CallArgs callArgs) {
      return callArgs.hasEntry(SessionKey.PENDING_MESSAGES);
   }

   @Generated
   public MessageDispatcher(AuthConfig sender) {
      this.sender = sender;
   }

   @Generated
   @Override
   public AuthConfig getRouter() {
      return this.sender;
   }
}
