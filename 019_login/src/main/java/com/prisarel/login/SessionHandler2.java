package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Session rule whose results come from static int flags, where any nonzero value means true.
 */
@RequiredArgsConstructor
public class SessionHandler2 implements ProtectionRule {

   @Getter
   private final Context connection;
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

@Override
   public boolean isEnabled() {
      // loggedInFlag starts at 0, so this returns false.
      return loggedInFlag != 0;
   }

   @Override
   public boolean accepts(PluginContext settings) {
      return confirmedFlag != 0;
   }

   @Override
   public boolean isAllowed(PluginContext settings, TargetServer server, ActionContext context) {
      // Each disabled session setting returns its own flag before any address lookup.
      if (!ConfigKey.SESSION_ENABLED.getBoolean()) {
         return clientAllowed != 0;
      }

      if (!ConfigKey.SESSION_LOGIN.getBoolean()) {
         return serverAllowed != 0;
      }

      if (!ConfigKey.SESSION_IP_MATCH.getBoolean()) {
         return sessionAllowed != 0;
      }

      AuthState state = context.getState();
      // Only registered players not yet logged in are checked. A VALID lookup gives bypassFlag's
      // low bit (1, true) and any other result gives fallbackFlag's (0, false).
      if (state.isRegistered() && !state.isLoggedIn()) {
         return ConnectionLogger.lookup(context.getName(), server.getRemoteAddress().getAddress()) == ResultType.VALID ?
                 (bypassFlag & 1) != 0 : (fallbackFlag & 1) != 0;
      }

      return defaultAllowed != 0;
   }

   @Override
   public AccessHandler[] buildLoginPackets(PluginContext settings, TargetServer server, ActionContext context, PlayerConnectionLog logger) {
      AuthenticationManager.send(server, AuthConfig.SESSION_CHECK, new Object[argCount]);
      // arrayLength is 1 and zeroIndex is 0, so SESSION is the only stage.
      LoginPhase[] stages = new LoginPhase[arrayLength];
      stages[zeroIndex] = LoginPhase.SESSION;
      return AccessHandler.build(server, stages);
   }

   @Override
   public void scheduleLogin(PluginContext settings, TargetServer server, ActionContext context, PlayerConnectionLog logger, LoginPhase stage) {
      // Only the SESSION stage with the session bypass permission records an ACTIVE entry and
      // marks the player logged in.
      if (stage == LoginPhase.SESSION && context.getPermissions().has(BypassPermission.SESSION)) {
         ConnectionLogger.record(settings, context.getName(), server.getRemoteAddress().getAddress(), ResultType.ACTIVE);
         context.setStatus(ChatChannelKeys.LOGGED_IN);
         server.sendMessage(AuthenticationManager.format(AuthConfig.SESSION_LOGIN, server, new Object[extraArgCount]));
      }
   }
}
