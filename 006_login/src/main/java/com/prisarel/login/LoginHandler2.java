/*
 * Defines one step of a login sequence: each implementation supplies a session, a batch of
 * arguments and an allow check. scheduleLogin sends the step's batch at once or after getDelay
 * milliseconds, and performLogin advances the cursor kept in the AuthState under MessageKey.CURSOR
 * to the next step. When a command handler hands off to a non-command step, stored input is
 * cleared and control goes to the dispatcher or the session store.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginHandler2 {

    /**
     * With a positive delay the send runs on the scheduler, so the player and cursor are checked
     * again when it fires.
     */
    default void scheduleLogin(PluginContext context, AuthPlayer player, AuthState state) {
        int delay = getDelay();
        if (delay > 0) {
            context.getScheduler().schedule(true, () -> {
                if (!player.isOnline()) {
                    return;
                }
                // only send if this handler is still the current one once the delay has passed
                IndexedIntegerCursor cursor = (IndexedIntegerCursor) state.getValue(MessageKey.CURSOR);
                // A missing cursor means the sequence was finished or cleared meanwhile; the check
                // compares session references, not ids.
                if (cursor == null || cursor.currentValue() != getSession()) {
                    return;
                }
                Messenger2.create(context, player).sendBatch(getSession().getId(), buildArguments(context, player, state));
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            Messenger2.create(context, player).sendBatch(getSession().getId(), buildArguments(context, player, state));
        }
    }

    /**
     * The stub is ignored; this overload only forwards to the three-argument form.
     */
    default void performLogin(PluginContext context, AuthPlayer player, AuthState state, CallSiteStub stub) {
        performLogin(context, player, state);
    }

    /**
     * Zero or a negative value sends the batch at once in scheduleLogin.
     */
    default int getDelay() {
        return 0;
    }

    ActionEntry[] buildArguments(PluginContext context, AuthPlayer player, AuthState state);

    BuildInfo getSession();

    boolean isLoginAllowed(PluginContext context, AuthPlayer player, AuthState state);

    default void performLogin(PluginContext context, AuthPlayer player, AuthState state) {
        IndexedIntegerCursor cursor = (IndexedIntegerCursor) state.getValue(MessageKey.CURSOR);
        if (cursor == null) {
            throw new IllegalStateException(StringDecoder7.F("\u0560\u0582\u0588\u057e\u057c\u0580\u057b\u057a\u058e\u0584\u058b\u058b\u053e\u0592\u0585\u0594\u0595\u058c\u0593\u0593\u0546\u0590\u059b\u0549\u0598\u059a\u05a0\u054d\u059a\u059e\u0591\u0595\u0597\u0597\u0554\u059b\u05a5\u05a9\u0558", (byte) 86, 70) + player.getName() + StringDecoder7.C("\u04d8", (byte) 86, 67));
        }
        // A null result marks the end of the sequence.
        LoginHandler2 next = cursor.advance(context, player, state);
        if (next == null) {
            state.removeValue(MessageKey.CURSOR);
            // The auth message is skipped only when this step is a command handler that reports
            // ready.
            if (!(this instanceof CommandHandler) || !((CommandHandler) this).isReady()) {
                LanguageMessages.sendMessage(player, Messages.AUTH_REQUIRED);
            }
        }
        if (this instanceof CommandHandler && !(next instanceof CommandHandler)) {
            CommandHandler commandHandler = (CommandHandler) this;
            if (commandHandler.isActive()) {
                state.removeValue(MessageKey.PENDING_LOGIN);
                state.removeValue(MessageKey.PENDING_ARGS);
                player.setInput("");
            }
            // A step that is not ready resets the player and re-dispatches with the stored login
            // type and password, returning before any next step is scheduled.
            if (!commandHandler.isReady()) {
                player.reset();
                if (next != null) {
                    state.setValue(MessageKey.HANDLER, next);
                }
                context.getDataStore().getDispatcher().dispatch(state.getSettings(), player, state, (LoginType) state.getValue(MessageKey.LOGIN_TYPE), (String) state.getValue(MessageKey.PASSWORD));
                return;
            }
            SessionStore sessionStore = context.getDataStore().getSessionStore();
            sessionStore.updateSession(player, state);
            if (state.getSession() == AuthStatusKind.IDLE) {
                state.setStatus(AuthStatusKind.STATUS, AuthStatusKind.IDLE);
            }
        }
        // Only the next step is scheduled here; it sends its own batch.
        if (next != null) {
            next.scheduleLogin(context, player, state);
        }
    }
}
