/*
 * Adapts a Host to AccessPolicy and Stateful. Enabled and active state come from two static flags
 * that every instance shares and that the static block sets once, and players are admitted by the
 * context settings alone.
 */
package com.prisarel.login;

public class DelegatingAdapter implements AccessPolicy, Stateful {

   @Override
   public boolean isEnabled() {
      return enabledFlag != 0;
   }

   @Override
   public boolean isActive() {
      return activeFlag != 0;
   }

   @Override
   public ModuleEntry[] entries(PluginContext context, Player2 player, AuthState state) {
      player.refresh();
      // The player is refreshed first. The returned array is newly allocated, so every slot is
      // null until a caller fills it.
      return new ModuleEntry[entryCount];
   }

   private static int enabledFlag;
   private final Host delegate;
   private static int entryCount = 0 >>> 100 | 0 << ~100 + 1;
   private static int activeFlag;

   static {
      enabledFlag = Integer.reverse(0);
      activeFlag = Integer.reverse(0);
   }

   @Override
   public Host getDelegate() {
      return this.delegate;
   }

   @Override
   public boolean test(PluginContext context, Player2 player, AuthState state) {
      return context.getSettings().isEnabled();
   }

   public DelegatingAdapter(Host delegate) {
      this.delegate = delegate;
   }
}
