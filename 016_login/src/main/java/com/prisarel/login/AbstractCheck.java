/*
 * Lets a login go ahead only when its provider is registered for the sender, is enabled, has no
 * permission node or one the player holds, and finds no account for the player's settings. Its
 * actions send the backend message and wrap a single default access level for the player.
 */
package com.prisarel.login;

abstract class AbstractCheck implements LoginHandler2 {
   private final Config source;
   private final PluginProvider provider;
   private final MessageKey backend;
   private static int file;
   private static int decryptedCache = Integer.reverse(Integer.MIN_VALUE);
   private static int fileLoadFlag;
   private static int keyLongA;
   private static int fileDefaultFlag = 0 >>> 63 | 0 << 1;

   AbstractCheck(Config source, PluginProvider provider, MessageKey backend) {
      this.source = source;
      this.provider = provider;
      this.backend = backend;
   }

   @Override
   public SoundAction[] createActions(AccountRegistry sender, LoginPlayer player, LoginPlayerState settings) {
      MessageSender.send(player, this.backend, new Object[file]);
      AccessLevel[] levels = new AccessLevel[fileLoadFlag];
      // The static block sets fileLoadFlag to 1 and keyLongA to 0, so the array holds exactly the
      // default level at index 0.
      levels[keyLongA] = AccessLevel.defaultLevel;
      return SoundAction.wrapAll(player, levels);
   }

   @Override
   public boolean canLogin(AccountRegistry sender, LoginPlayer player, LoginPlayerState settings) {
      String node = this.provider.getPermissionNode();
      // decryptedCache is 1 and fileDefaultFlag is 0, so this yields true only when every
      // condition holds; && short-circuits, so findAccount runs only after the other checks pass.
      return this.provider.isRegistered(sender) && this.provider.isEnabled() && (node == null || player.hasPermission(node)) && this.provider.findAccount(settings.getSettings()) == null
         ? (decryptedCache & 1) != 0
         : (fileDefaultFlag & 1) != 0;
   }

   @Override
   public Config getProfile() {
      return this.source;
   }

   static {
      file = (0 >>> 5 | 0 << 59) & -1;
      // Int shifts use the low five bits of the distance: 512 >>> 9 is 1 and 512 << 23 overflows
      // to 0, giving 1.
      fileLoadFlag = (512 >>> 73 | 512 << 55) & -1;
      keyLongA = (0 >>> 66 | 0 << 62) & -1;
   }
}
