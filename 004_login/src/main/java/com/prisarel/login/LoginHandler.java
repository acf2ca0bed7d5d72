/*
 * Runs one step of a login chain whose cursor the session keeps under CacheKind.limit.
 * scheduleLogin prepares and sends a step's messages, either at once or after a delay.
 * performLogin asks the cursor for the next step and clears the cursor when none remains. For
 * Checkable steps it either passes the session to the session service or restarts login through
 * the login service; otherwise it starts the next step without delay.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginHandler {
    /**
     * True only when a cursor is present and its current step reports this handler's type, so a
     * step superseded while waiting does not send.
     */
    default boolean isCurrentSession(AuthSession session) {
        EncryptedTextCursor nestedState = (EncryptedTextCursor)session.get(CacheKind.limit);
        return nestedState != null && nestedState.current().getType() == this.getType();
    }
    default void scheduleLogin(AuthContext auth, PlayerConnection ctx, AuthSession session, boolean delay) {
        ChatMessenger messenger = session.getMessenger();
        this.prepareLogin(auth, ctx, session, messenger);
        // With the default getDelay, true gives 1500 ms and false gives 0; any positive value
        // schedules the send, zero sends on the calling thread.
        int execDelay = this.getDelay(delay);
        if (execDelay > 0) {
            auth.getScheduler(true).scheduleDelayed(
                    () -> {
                        // State is checked again when the task runs, because it may change during
                        // the wait: nothing is sent unless the connection reports authenticated
                        // and this handler is still the current step.
                        if (!ctx.isAuthenticated()) {
                            return;
                        }
                        if (!this.isCurrentSession(session)) {
                            return;
                        }
                        messenger.sendComponents(this.getType().getId(), this.buildMessages(auth, ctx, session, messenger));
                    },
                    execDelay,
                    TimeUnit.MILLISECONDS
            );
        } else {
            messenger.sendComponents(this.getType().getId(), this.buildMessages(auth, ctx, session, messenger));
        }
    }

    PluginContext getType();

    StringDecryptor3[] buildMessages(AuthContext auth, PlayerConnection ctx, AuthSession session, ChatMessenger messenger);

    default void prepareLogin(AuthContext auth, PlayerConnection ctx, AuthSession session, ChatMessenger messenger) {
    }

    default void loginWithoutDelay(AuthContext auth, PlayerConnection ctx2, AuthSession session) {
        this.scheduleLogin(auth, ctx2, session, false);
    }

    boolean canLogin(AuthContext auth, PlayerConnection ctx, AuthSession session);

    default void performLogin(AuthContext ctx, PlayerConnection ctx2, AuthSession session) {
        EncryptedTextCursor nestedState = (EncryptedTextCursor)session.get(CacheKind.limit);
        // Without a cursor there is no chain to advance, so the call fails with
        // IllegalStateException naming the player.
        if (nestedState == null) {
            throw new IllegalStateException(StringDecoder7.F("\u0512\u0534\u053a\u0530\u052e\u0532\u052d\u052c\u0540\u0536\u053d\u053d\u04f0\u0544\u0537\u0546\u0547\u053e\u0545\u0545\u04f8\u0547\u0549\u054f\u04fc\u0549\u054d\u0540\u0544\u0546\u0546\u0503\u054a\u0554\u0558\u0507", (byte)8, 70) + ctx2.getName() + StringDecoder7.A("\u00b0", (byte)8, 65));
        }
        LoginHandler nextHandler = nestedState.findNext(ctx2, session);
        // End of chain: the cursor is removed. The not-registered message is sent unless this is a
        // LoginMessageSender or a Checkable whose isAllowed check passes.
        if (nextHandler == null) {
            session.remove(CacheKind.limit);
            if (!(this instanceof LoginMessageSender)) {
                boolean skip = false;
                if (this instanceof Checkable) {
                    Checkable checkable = (Checkable)((Object)this);
                    skip = checkable.isAllowed(ctx);
                }
                if (!skip) {
                    Messages.send(ctx2, MessageKey.ACCOUNT_NOT_REGISTERED);
                }
            }
        }
        // A Checkable step whose successor is null or not Checkable leaves the checked part of the
        // chain.
        if (this instanceof Checkable && !(nextHandler instanceof Checkable)) {
            Checkable checkable = (Checkable)((Object)this);
            if (checkable.shouldLogout()) {
                session.remove(CacheKind.checkPending);
                session.remove(CacheKind.checkDone);
                ctx2.logOut("");
            }
            // When allowed, WAITING is stored under the REJECTED key before the session service
            // handles login; execution continues, so any next step still starts below.
            if (checkable.isAllowed(ctx)) {
                session.put(LoginResult.REJECTED, LoginResult.WAITING);
                ctx.getAuth().getSessionService().handleLogin(ctx2, session);
            } else {
                // When not allowed, the next step is saved in the session and login reruns with
                // the stored login type and password; the return keeps it from being started
                // twice.
                ctx2.reset2();
                if (nextHandler != null) {
                    session.put(CacheKind.nextHandler, nextHandler);
                }
                AuthService3 loginService = ctx.getAuth().getLoginService();
                loginService.login(session.getName(), ctx2, session, (LoginType)session.get(CacheKind.loginType), (String)session.get(CacheKind.password));
                return;
            }
        }
        if (nextHandler != null) {
            nextHandler.loginWithoutDelay(ctx, ctx2, session);
        }
    }

    /**
     * The messenger and action type are ignored.
     */
    default void performLogin(AuthContext ctx, PlayerConnection ctx2, AuthSession session, ChatMessenger messenger, ActionType actionType) {
        this.performLogin(ctx, ctx2, session);
    }

    default int getDelay(boolean shouldDelay) {
        return shouldDelay ? 1500 : 0;
    }
}
