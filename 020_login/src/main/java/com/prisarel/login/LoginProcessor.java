/*
 * Defines a login contract: implementations supply the login check, executor and task array, and
 * the default methods drive the flow. startLogin calls processLogin without delay. processLogin
 * calls the onLoginFinished hook and then runs createTasks on the session's sink, either at once
 * or after a scheduled wait that rechecks the player and session first. executeLogin reads the
 * session's EventResult and picks the next processor from it. It handles an AuthHandler handing
 * off to a non-AuthHandler, then calls startLogin on that processor.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginProcessor {

    default void startLogin(LoginPlugin plugin, Player2 player, LoginSession session) {
        processLogin(plugin, player, session, false);
    }

    /**
     * Delegates to executeLogin; the sink and callback arguments are not used here.
     */
    default void handleLogin(LoginPlugin plugin, Player2 player, LoginSession session, ResponseSink sink, Callback callback) {
        executeLogin(plugin, player, session);
    }

    boolean canLogin(LoginPlugin plugin, Player2 player, LoginSession session);

    default void processLogin(LoginPlugin plugin, Player2 player, LoginSession session, boolean withDelay) {
        ResponseSink sink = session.getSession();
        onLoginFinished(plugin, player, session, sink);

        // getDelay gives 1500 ms when withDelay is true and 0 otherwise, so the path through
        // startLogin runs the tasks at once.
        int delay = getDelay(withDelay);
        if (delay > 0) {
            plugin.scheduler(true).schedule(() -> {
                // When the wait ends, the tasks run only if the player is still authenticated and
                // the session's EventResult still belongs to this processor's executor; otherwise
                // nothing runs.
                if (!player.isAuthenticated()) return;
                if (!isSessionValid(session)) return;
                sink.run(getExecutor().getScheduler(), createTasks(plugin, player, session, sink));
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            sink.run(getExecutor().getScheduler(), createTasks(plugin, player, session, sink));
        }
    }

    PluginContext3 getExecutor();

    default void onLoginFinished(LoginPlugin plugin, Player2 player, LoginSession session, ResponseSink sink) {
        // empty by default
    }

    default void executeLogin(LoginPlugin plugin, Player2 player, LoginSession session) {
        // The session must hold an EventResult under SESSION, or an IllegalStateException is
        // thrown with a message that includes the player's name.
        EventResult result = (EventResult) session.getAttributeValue(SessionKey.SESSION);
        if (result == null) {
            throw new IllegalStateException(StringDecoder7.A("\u017d\u019f\u01a5\u019b\u0199\u019d\u0198\u0197\u01ab\u01a1\u01a8\u01a8\u015b\u01af\u01a2\u01b1\u01b2\u01a9\u01b0\u01b0\u0163\u01b2\u01b4\u01ba\u0167\u01b4\u01b8\u01ab\u01af\u01b1\u01b1\u016e\u01b5\u01bf\u01c3\u0172",
                    (byte) 88, 65) + player.getName()
                    + StringDecoder7.A("\u0150", (byte) 88, 65));
        }

        LoginProcessor processor = result.getProcessor(player, session);
        // With no next processor, SESSION is removed and NOT_ALLOWED is sent, unless this is a
        // ChatMessageHandler or an AuthHandler whose verify passes.
        if (processor == null) {
            session.removeAttribute(SessionKey.SESSION);
            if (!(this instanceof ChatMessageHandler)
                    && !((this instanceof AuthHandler)
                    && ((AuthHandler) this).verify(plugin))) {
                MessageSender.sendMessage(player, MessageKey.NOT_ALLOWED);
            }
        }

        if (this instanceof AuthHandler && !(processor instanceof AuthHandler)) {
            AuthHandler authHandler = (AuthHandler) this;
            // An enabled handler clears LOGIN_STATE and ACTIVE and sets an empty password.
            if (authHandler.isEnabled()) {
                session.removeAttribute(SessionKey.LOGIN_STATE);
                session.removeAttribute(SessionKey.ACTIVE);
                player.setPassword("");
            }

            // On failed verification the player is kicked, the next processor is kept under
            // PROCESSOR, and login restarts with the stored type and password; the return skips
            // startLogin below.
            if (!authHandler.verify(plugin)) {
                player.kick();
                if (processor != null) {
                    session.setAttribute(SessionKey.PROCESSOR, processor);
                }
                plugin.getContext().getExecutor().login(session.getScheduler(), player, session, (LoginType) session.getAttributeValue(SessionKey.LOGIN_TYPE), (String) session.getAttributeValue(SessionKey.PASSWORD));
                return;
            }

            // On success the handler stages are set and the task runner runs before the next
            // processor starts.
            session.setHandler(AuthStage.LOGGING_IN, AuthStage.IDLE);
            plugin.getContext().getTaskRunner().run(player, session);
        }

        if (processor != null) {
            processor.startLogin(plugin, player, session);
        }
    }

    LoginResult[] createTasks(LoginPlugin plugin, Player2 player, LoginSession session, ResponseSink sink);

    default boolean isSessionValid(LoginSession session) {
        EventResult result = (EventResult) session.getAttributeValue(SessionKey.SESSION);
        // Executors are compared by reference, not by equals.
        return result != null && result.getOwner().getExecutor() == getExecutor();
    }

    default int getDelay(boolean withDelay) {
        return withDelay ? 1500 : 0;
    }
}
