/*
 * Runs a two-action login step for a player. getEventTypes sends a notice and offers FIRST and
 * SECOND, onEvent reacts to the chosen action, and shouldBlock decides whether the player is held.
 * Static int fields act as flags, results, array sizes and indices. FIRST ends early for offline
 * sessions or a failed permission check; otherwise it flags locked sessions, invalidates a cache
 * key and sends a request. SECOND flags locked sessions the same way, then defers to the interface
 * default.
 */
package com.prisarel.login;

public class AuthEventHandler implements ConfirmableSession {
   /**
    * Integer.reverse(0) is 0, so this result reads as false in shouldBlock.
    */
   private static int sessionMissingResult = Integer.reverse(0);
   private static int defaultBlockResult = 1;
   private static int registeredBlockResult = 0;
   private static int disabledBlockResult = 0;
   private static int eventTypesMessageArgs = 0;
   private static int eventTypeCount = 2;
   private static int firstTypeIndex = 0;
   /**
    * Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, so the two actions
    * fill slots 0 and 1.
    */
   private static int secondTypeIndex = Integer.reverse(Integer.MIN_VALUE);
   private static int offlineMessageArgs = 0;
   private static int permissionCheckMode = 3;
   private static int deniedMessageArgs = 0;
   private static int firstFlagCount = 1;
   private static int firstFlagIndex = 0;
   private static int requestMessageArgs = 0;
   private static int secondFlagCount = 1;
   private static int secondFlagIndex = 0;
   private static int priority = 1500;
   /**
    * The same reversal gives 1, so isActive returns true; enabled makes isEnabled true too.
    */
   private static int active = Integer.reverse(Integer.MIN_VALUE);
   private static int enabled = 1;
   private final PluginHost plugin;

    public AuthEventHandler(PluginHost plugin) {
        this.plugin = plugin;
    }

   @Override
   public boolean isActive() {
      return active != 0;
   }

   @Override
   public boolean isEnabled() {
      return enabled != 0;
   }

   @Override
   public int getPriority() {
      return priority;
   }

   @Override
   public void onEvent(CallSiteStrings updateExecutor, LoginPlayer player, SessionStore update, ActionType type) {
      // Any ActionType other than FIRST or SECOND leaves the switch without doing anything.
      switch (type) {
         case FIRST:
            LoginSession2 session = update.getSession();
            // Offline sessions get MESSAGE_F and are marked DONE before any permission check,
            // flagging or request.
            if (session.isOfflineMode()) {
               Messenger2.send(player, MessageKeys.MESSAGE_F, new Object[offlineMessageArgs]);
               Messenger2.send(player, AuthState2.DONE);
               return;
            }

            // A failed check for this session id sends MESSAGE_U and DONE, leaving flags and cache
            // untouched.
            if (!PermissionCache.cachePermission(updateExecutor, update.getSessionId(), permissionCheckMode)) {
               Messenger2.send(player, MessageKeys.MESSAGE_U, new Object[deniedMessageArgs]);
               Messenger2.send(player, AuthState2.DONE);
               return;
            }

            // For a locked session, lock() is called and a one-element array holding DEFAULT goes
            // to the executor's repository.
            if (session.isLocked()) {
               session.lock();
               AccountFlag[] firstFlags = new AccountFlag[firstFlagCount];
               firstFlags[firstFlagIndex] = AccountFlag.DEFAULT;
               updateExecutor.getRepository().applyFlags(session, firstFlags);
            }

            update.invalidate(CacheKey.KEY_F);
            player.sendRequest(Messenger2.format(MessageKeys.MESSAGE_Q, player, new Object[requestMessageArgs]));
            break;
         case SECOND:
            session = update.getSession();
            if (session.isLocked()) {
               session.lock();
               AccountFlag[] secondFlags = new AccountFlag[secondFlagCount];
               secondFlags[secondFlagIndex] = AccountFlag.DEFAULT;
               updateExecutor.getRepository().applyFlags(session, secondFlags);
            }

            ConfirmableSession.super.onEvent(updateExecutor, player, update, type);
            break;
      }
   }

   @Override
   public EncryptedStringCache[] getEventTypes(CallSiteStrings updateExecutor, LoginPlayer player, SessionStore update) {
      // MESSAGE_Z goes out on every call, before the actions are built.
      Messenger2.send(player, MessageKeys.MESSAGE_Z, new Object[eventTypesMessageArgs]);
      ActionType[] types = new ActionType[eventTypeCount];
      types[firstTypeIndex] = ActionType.FIRST;
      types[secondTypeIndex] = ActionType.SECOND;
      return EncryptedStringCache.resolveAll(player, types);
   }

   @Override
   public PluginHost getPlugin() {
      return this.plugin;
   }

   @Override
   public boolean shouldBlock(CallSiteStrings updateExecutor, LoginPlayer player, SessionStore update) {
      // Only with VERSION and ALT set and LEGACY unset is blocking checked; otherwise
      // disabledBlockResult of 0 gives false.
      if (BuildFlags.VERSION.isSet() && BuildFlags.ALT.isSet() && !BuildFlags.LEGACY.isSet()) {
         SchedulerBridge sessionProvider = updateExecutor.getChecker();
         if (sessionProvider instanceof SessionProvider) {
            SessionProvider provider = (SessionProvider)sessionProvider;
            // a provider without a session yet never blocks
            if (provider.getSession2() == null) {
               return sessionMissingResult != 0;
            }
         }

         LoginSession2 session = update.getSession();
         // Only bit 0 of each result counts. A named session that is offline or unlocked gets 0
         // and is not blocked; an unnamed one gets 1 and is blocked.
         if (session.hasName() && (session.isOfflineMode() || !session.isLocked())) {
            return (registeredBlockResult & 1) != 0;
         } else {
            return (defaultBlockResult & 1) != 0;
         }
      } else {
         return disabledBlockResult != 0;
      }
   }
}
