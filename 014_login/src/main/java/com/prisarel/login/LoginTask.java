/*
 * Defines one step of a login sequence and how control moves to the next step. processLogin asks
 * the session's cursor for the next task, handles the hand-off when the current step is an
 * AuthHandler and the next is not, then has the next task send its responses. scheduleLogin sends
 * them at once or after getDelay milliseconds. The session DataStore is the shared state: CURSOR
 * must be set before processLogin runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginTask {

    boolean canExecute(CallSiteTable sitetable, Player3 player, DataStore session);

    /**
     * The cause is ignored by default and the call falls through to processLogin.
     */
    default void processLoginWithCause(CallSiteTable sitetable, Player3 player, DataStore session, HandlerPhaseKind cause) {
        processLogin(sitetable, player, session);
    }

    default void processLogin(CallSiteTable sitetable, Player3 player, DataStore session) {
        // A missing cursor is treated as a broken sequence, so it throws rather than silently
        // ending.
        EncryptedStringCursor cursor = (EncryptedStringCursor) session.getObject(DataKey.CURSOR);
        if (cursor == null) {
            throw new IllegalStateException(StringDecoder7.F("\u0518\u053a\u0540\u0536\u0534\u0538\u0533\u0532\u0546\u053c\u0543\u0543\u04f6\u054a\u053d\u054c\u054d\u0544\u054b\u054b\u04fe\u0548\u0553\u0501\u0550\u0552\u0558\u0505\u0552\u0556\u0549\u054d\u054f\u054f\u050c\u0553\u055d\u0561\u0510",
                    (byte) 14, 70) + player.getName()
                    + StringDecoder7.C("\u0400", (byte) 14, 67));
        }
        LoginTask task = cursor.findTask(sitetable, player, session);
        // A null task means no step follows, so the cursor is dropped, which also makes any
        // pending delayed send skip. The notice is withheld while this step is an active
        // AuthHandler.
        if (task == null) {
            session.removeValue(DataKey.CURSOR);
            if (!(this instanceof AuthHandler) || !((AuthHandler) this).isActive()) {
                MessageHelper.sendMessage(player, MessageKey.NO_NEXT_TASK);
            }
        }

        // This also holds when task is null, so the auth hand-off still runs after the last step.
        if (this instanceof AuthHandler && !(task instanceof AuthHandler)) {
            AuthHandler auth = (AuthHandler) this;
            if (auth.shouldReset()) {
                session.removeValue(DataKey.PENDING_LOGIN);
                session.removeValue(DataKey.LOGIN_FLAG);
                player.sendPrimary("");
            }

            // When auth is inactive, the next task is kept under TASK, the login service
            // authenticates with the stored login type and password, and the return skips
            // scheduling here.
            if (!auth.isActive()) {
                player.disconnect();
                if (task != null) {
                    session.putValue(DataKey.TASK, task);
                }
                sitetable.getConfig2().getLoginService().authenticate(session.getAccountProfile(),
                        player,
                        session,
                        (LoginType) session.getObject(DataKey.LOGIN_TYPE),
                        (String) session.getObject(DataKey.PASSWORD));
                return;
            } else {
                sitetable.getConfig2().getAuthenticator().handle(player, session);
                // Only a PENDING component is promoted to ACTIVE; other types are left as they
                // are.
                if (session.getComponentType() == ComponentType.PENDING) {
                    session.bindComponent(ComponentType.ACTIVE, ComponentType.PENDING);
                }
            }
        }

        if (task != null) {
            task.scheduleLogin(sitetable, player, session);
        }
    }

    default int getDelay() {
        return 0;
    }

    PluginContext getResponder();

    EncryptedStrings4[] createResponses(CallSiteTable sitetable, Player3 player, DataStore session);

    default void scheduleLogin(CallSiteTable sitetable, Player3 player, DataStore session) {
        int delay = getDelay();
        if (delay > 0) {
            sitetable.getRegistry()
                    .schedule(
                            true,
                            () -> {
                                // The send runs later, so it is skipped if the player left or the
                                // cursor moved to another responder (compared by identity).
                                if (!player.isOnline()) {
                                    return;
                                }

                                EncryptedStringCursor cursor = (EncryptedStringCursor) session.getObject(DataKey.CURSOR);
                                if (cursor == null || cursor.currentText() != getResponder()) {
                                    return;
                                }

                                CodeEmitter.forPlayer(sitetable, player)
                                        .sendResponses(
                                                getResponder().getSender(),
                                                createResponses(sitetable, player, session));
                            },
                            delay,
                            TimeUnit.MILLISECONDS);
            return;
        }

        // A delay of zero or below sends immediately.
        CodeEmitter.forPlayer(sitetable, player)
                .sendResponses(
                        getResponder().getSender(), createResponses(sitetable, player, session));
    }
}
