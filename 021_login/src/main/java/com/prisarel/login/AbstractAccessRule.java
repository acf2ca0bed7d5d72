package com.prisarel.login;

import lombok.Generated;

abstract class AbstractAccessRule implements LoginProcessor {
   private final AuthConfig context;
   private final AccountManager2 sessions;
   private final MessageKey target;
   private static int fallback = (0 >>> 93 | 0 << ~93 + 1);
   private static int allowed = Integer.reverse(-2147483648);
   private static int argCount = (Integer.reverse(0) >>> 130 | Integer.reverse(0) << -130);
   private static int slotCount = (65536 >>> 80 | 65536 << ~80 + 1) & ~0;
   private static int slotIndex = (Integer.reverse(0) >>> 204 | Integer.reverse(0) << ~204 + 1) & ~0;

   @Override
   public boolean canLogin(PluginHost2 host, ClientSession session, LoginSessionCache cache) {
      String name = this.sessions.getName();
      if (this.sessions.isRegistered(host) && this.sessions.isOpen() && (name == null || session.matches(name)) && this.sessions.findEntry(cache.getFactory()) == null) {
         return (allowed & 1) != 0;
      } else {
         return (fallback & 1) != 0;
      }
   }

   @Override
   public DatabaseCredentialsCipher[] buildPackets(PluginHost2 host, ClientSession session, LoginSessionCache cache, MessageSender2 sender) {
      Messenger2.send(session, this.target, new Object[argCount]);
      LoginMode2[] modes = new LoginMode2[slotCount];
      modes[slotIndex] = LoginMode2.defaultMode;
      return DatabaseCredentialsCipher.toSqlContexts(session, modes);
   }

   @Override
   @Generated
   public AuthConfig getRouter() {
      return this.context;
   }

   @Generated
   AbstractAccessRule(final AuthConfig context, final AccountManager2 sessions, final MessageKey target) {
      this.context = context;
      this.sessions = sessions;
      this.target = target;
   }
}
