package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

/**
 * Session rule whose results come from static int flags, where any nonzero value means true.
 */
@RequiredArgsConstructor
public class SessionLoginCheck implements LoginMarker3 {

   @Getter(onMethod_ = @Override)
   private final int id;
private static int sessionAllowed;
private static int defaultAllowed;
private static int loggedInFlag;
private static int confirmedFlag;
private static int bypassFlag = 1;
private static int fallbackFlag;
private static int clientAllowed;
private static int serverAllowed;
private static int argCount;
private static int arrayLength = 1;
private static int zeroIndex;
private static int extraArgCount;

   public boolean isEnabled() {
      // loggedInFlag starts at 0, so this returns false.
      return loggedInFlag != 0;
   }

   public boolean accepts(nLogin settings) {
      return confirmedFlag != 0;
   }

   @Override
   public boolean isAllowed(nLogin settings, AuthPlayer server, Player player, PlayerCache context) {
      // Each disabled session setting returns its own flag before any address lookup.
      if (!ConfigSetting.SESSION_ENABLED.asBoolean()) {
         return clientAllowed != 0;
      }

      if (!ConfigSetting.SESSION_LOGIN.asBoolean()) {
         return serverAllowed != 0;
      }

      if (!ConfigSetting.SESSION_IP_MATCH.asBoolean()) {
         return sessionAllowed != 0;
      }

      AccountRecord state = context.getAccount();
      // Only registered players not yet logged in are checked. A VALID lookup gives bypassFlag's
      // low bit (1, true) and any other result gives fallbackFlag's (0, false).
      if (state != null && state.isRegistered() && !context.has(AuthFlag.AUTHENTICATED)) {
         return ConnectionLogger.lookup(server.getName(), player.getAddress().getAddress()) == AuthResultType.VALID ?
                 (bypassFlag & 1) != 0 : (fallbackFlag & 1) != 0;
      }

      return defaultAllowed != 0;
   }

   @Override
   public void handle(nLogin settings, AuthPlayer server, Player player, PlayerCache context) {
      MessageService.send(player, MessageKey.SESSION_CHECK, new Object[argCount]);
      // arrayLength is 1 and zeroIndex is 0, so SESSION is the only stage: one answer shown.
      PromptOption[] stages = new PromptOption[arrayLength];
      stages[zeroIndex] = PromptOption.FIRST;
      SessionFactory.of(player).sendCommand(stages[zeroIndex].label(), LoginCommand.answerLine(getLevel(), true));
   }

   @Override
   public void handle(nLogin settings, AuthPlayer server, Player player, PlayerCache context, ArrayIterator pending,
                      int level) {
      // Only the SESSION stage with the session bypass permission records an ACTIVE entry and
      // marks the player logged in.
      if (player.hasPermission(BypassPermission.SESSION.permission)) {
         ConnectionLogger.record(settings, server.getName(), player.getAddress().getAddress(), AuthResultType.ACTIVE);
         settings.getController().getStateManager().applySource(context.getAccount(), context, LoginSource.DEFAULT);
         player.sendMessage(MessageService.format(MessageKey.SESSION_LOGIN, new Object[extraArgCount]));
      }
   }

   @Override
   public void handleFallback(nLogin settings, AuthPlayer server, Player player, PlayerCache context,
                              ArrayIterator pending, int level) {
      // Any stage other than SESSION does nothing.
   }
}
