/*
 * Runs one step of a login sequence: handle sends the step's components to the user through the
 * session's messenger, at once or after a delay, and finish moves the session's step cursor on to
 * the next step. The cursor, the pending password and confirmation, and the login type and input
 * are shared through SessionStore entries. handleWithMode just calls finish. For password steps,
 * finish either restarts authentication or marks the session done before it hands control to the
 * next step.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface AccountRecord2 {

    Context getContext();

    default void handle(PluginHost host, LoginUser user, SessionStore session) {
        handleDelayed(host, user, session, false);
    }

    default void handleDelayed(PluginHost host, LoginUser user, SessionStore session, boolean delayed) {
        Messenger2 messenger = session.getMessenger();
        onBeforeHandle(host, user, session, messenger);
        int delay = delayFor(delayed);
        // With delayed set, delayFor gives 1500, so the send runs on the scheduler 1500 ms later;
        // with 0 it runs at once on this thread.
        if (delay > 0) {
            host.getScheduler(true).schedule(() -> {
                // These checks run when the task fires, so a user who left or moved to another
                // step during the wait gets nothing.
                if (!user.isOnline()) {
                    return;
                }
                // the active step may have changed while waiting
                if (!isCurrent(session)) {
                    return;
                }
                messenger.sendPacket(getContext().getId(), createComponents(host, user, session, messenger));
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            messenger.sendPacket(getContext().getId(), createComponents(host, user, session, messenger));
        }
    }

    default void handleWithMode(PluginHost host, LoginUser user, SessionStore session, Messenger2 messenger, LoginMode loginMode) {
        finish(host, user, session);
    }

    boolean processLogin(PluginHost host, LoginUser user, SessionStore session);

    default int delayFor(boolean delayed) {
        return delayed ? 1500 : 0;
    }

    default void onBeforeHandle(PluginHost host, LoginUser user, SessionStore session, Messenger2 messenger) {}

    StringDecryptor7[] createComponents(PluginHost host, LoginUser user, SessionStore session, Messenger2 messenger);

    default boolean isCurrent(SessionStore session) {
        // True only when a cursor exists and its current step has this step's context, compared by
        // reference.
        LazyStepCursor lazySequence = (LazyStepCursor) session.get(SessionKey.STEP_CURSOR);
        return lazySequence != null && lazySequence.current().getContext() == getContext();
    }

    default void finish(PluginHost host, LoginUser user, SessionStore session) {
        LazyStepCursor lazySequence = (LazyStepCursor) session.get(SessionKey.STEP_CURSOR);
        if (lazySequence == null) {
            // finish needs a cursor in the session; without one it throws.
            throw new IllegalStateException(StringDecoder7.F("\u0576\u0598\u059e\u0594\u0592\u0596\u0591\u0590\u05a4\u059a\u05a1\u05a1\u0554\u05a8\u059b\u05aa\u05ab\u05a2\u05a9\u05a9\u055c\u05ab\u05ad\u05b3\u0560\u05ad\u05b1\u05a4\u05a8\u05aa\u05aa\u0567\u05ae\u05b8\u05bc\u056b", (byte) 108, 70) + user.getName() + StringDecoder7.B("\u0178", (byte) 108, 66));
        }
        AccountRecord2 next = lazySequence.advance(user, session);
        // A null next step ends the sequence; removing the cursor makes isCurrent false from then
        // on.
        if (next == null) {
            session.remove(SessionKey.STEP_CURSOR);
            // The finished message is skipped for MessageBroadcaster steps and for password steps
            // whose handle(host) returns true.
            if (!(this instanceof MessageBroadcaster) && !(this instanceof PasswordHandler && ((PasswordHandler) this).handle(host))) {
                MessageFormatter.send(user, MessageKey2.STEPS_FINISHED);
            }
        }
        // Runs when leaving a password step for a step of another kind or for the end of the
        // sequence.
        if (this instanceof PasswordHandler && !(next instanceof PasswordHandler)) {
            PasswordHandler passwordHandler = (PasswordHandler) this;
            if (passwordHandler.isActive()) {
                session.remove(SessionKey.PENDING_PASSWORD);
                session.remove(SessionKey.PENDING_CONFIRMATION);
                user.unregister("");
            }

            // On false, the user is reset, any next step is saved under NEXT_STEP and
            // authentication restarts with the stored login type and input; the early return keeps
            // the next step from running here.
            if (!passwordHandler.handle(host)) {
                user.reset();
                if (next != null) {
                    session.putEntry(SessionKey.NEXT_STEP, next);
                }
                host.getManagers().getAuthManager().start(session.getSource(), user, session, (LoginType) session.get(SessionKey.LOGIN_TYPE), (String) session.get(SessionKey.LOGIN_INPUT));
                return;
            }

            session.putEntry(SessionFlags.AUTH_STATE, SessionFlags.DONE);
            host.getManagers().getSessionManager().complete(user, session);
        }
        // The next step is handled with no delay.
        if (next != null) {
            next.handle(host, user, session);
        }
    }
}
