package com.prisarel.login;

/**
 * All three flags are computed as 0, so isActive and isFlagged return false and process returns an
 * empty array.
 */
public class AuthHandler2 implements PermissionHolder, DecryptingSettings {

   private final PluginHost owner;
   /**
    * Shifting 0 by any count gives 0.
    */
   private static int flagB = (0 >>> 106 | 0 << ~106 + 1) & ~0;
   private static int flagC;
   private static int flagA = 0 >>> 8 | 0 << -8;


   @Override
   public PluginHost getOwner() {
      return this.owner;
   }

   public AuthHandler2(PluginHost owner) {
      this.owner = owner;
   }

   @Override
   public boolean isActive() {
      return flagB != 0;
   }

   @Override
   public boolean isAllowed(PluginInstance plugin, LoginPlayer player, SessionStore message) {
      // Depends only on whether the plugin context is enabled; player and message are ignored.
      return plugin.getContext().isEnabled();
   }

   @Override
   public boolean isFlagged() {
      return flagC != 0;
   }

   @Override
   public EncryptedStringCache[] process(PluginInstance plugin, LoginPlayer player, SessionStore session) {
      // reset2 runs on every call before the empty result is returned.
      player.reset2();
      return new EncryptedStringCache[flagA];
   }

   static {
      flagC = 0 >>> 112 | 0 << -112;
   }
}
