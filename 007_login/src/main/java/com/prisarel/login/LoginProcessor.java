/*
 * Defines one step in a login sequence. Each step builds and sends a prompt, and when the player
 * acts, it advances a shared cursor kept in the connection under PROCESSOR_CURSOR. That cursor
 * must be set before login runs, and it is removed once no step remains. A check step followed by
 * a non-check step either hands the player to the login handler or marks the connection as
 * awaiting and defers it through the flow handler.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginProcessor {

    /**
     * A true flag gives a 1500 ms delay and false gives 0, so only sendPrompt calls with
     * forceDelay set are delayed.
     */
    default int delayFor(boolean used2fa) {
        return used2fa ? 1500 : 0;
    }

    /**
     * Runs when the cursor moves to this step, and passes false so the prompt is sent at once.
     */
    default void loginImmediately(PluginContext2 context, AuthPlayer player, ConnectionContext connection) {
        sendPrompt(context, player, connection, false);
    }

    AuthService getSettings();

    default void login(PluginContext2 context, AuthPlayer player, ConnectionContext connection) {
        TokenCursor cursor = (TokenCursor) connection.get(SessionKey.PROCESSOR_CURSOR);
        // Without a cursor the sequence cannot advance, so this fails fast with the player's name
        // in the message.
        if (cursor == null) {
            throw new IllegalStateException(StringDecoder7.E("\u0564\u0586\u058c\u0582\u0580\u0584\u057f\u057e\u0592\u0588\u058f\u058f\u0542\u0596\u0589\u0598\u0599\u0590\u0597\u0597\u054a\u0599\u059b\u05a1\u054e\u059b\u059f\u0592\u0596\u0598\u0598\u0555\u059c\u05a6\u05aa\u0559", (byte) 90, 69) + player.getName() + StringDecoder7.C("\u04e4", (byte) 90, 67));
        }
        LoginProcessor next = cursor.next(player, connection);
        // A null result means the sequence is finished, so the cursor is dropped.
        if (next == null) {
            connection.remove(SessionKey.PROCESSOR_CURSOR);
            // The completion message is skipped for ComponentMessenger2 steps and for deferred
            // checks.
            if (!(this instanceof ComponentMessenger2) && !(this instanceof AuthCheck && ((AuthCheck) this).isDeferred(context))) {
                MessageSender2.send(player, MessageKey2.STEPS_COMPLETED);
            }
        }
        // This applies only to a check step whose successor is not also a check.
        if (this instanceof AuthCheck && !(next instanceof AuthCheck)) {
            AuthCheck check = (AuthCheck) this;
            if (check.clearsCachedInput()) {
                connection.remove(SessionKey.CACHED_INPUT);
                connection.remove(SessionKey.CACHED_CONFIRMATION);
                player.setPendingInput("");
            }
            // When the check is not deferred, the next step is stored under PENDING_PROCESSOR
            // instead of being started, and the method returns after the login handler completes.
            if (!check.isDeferred(context)) {
                player.finishProcessing();
                if (next != null) {
                    connection.set(SessionKey.PENDING_PROCESSOR, next);
                }
                context.getServices().getLoginHandler().complete(connection.getSession(), player, connection,
                        (LoginType) connection.get(SessionKey.LOGIN_TYPE), (String) connection.get(SessionKey.LOGIN_ARGUMENT));
                return;
            }
            connection.set(AuthState.STAGE, AuthState.AWAITING);
            context.getServices().getFlowHandler().defer(player, connection);
        }
        // Reached for deferred checks and non-check steps, and starts the next step's prompt
        // straight away.
        if (next != null) {
            next.loginImmediately(context, player, connection);
        }
    }

    PermissionList[] buildMessages(PluginContext2 context, AuthPlayer player, ConnectionContext connection, MessageSender messages);

    boolean isApplicable(PluginContext2 context, AuthPlayer player, ConnectionContext connection);

    default boolean isCurrentStep(ConnectionContext connection) {
        TokenCursor cursor = (TokenCursor) connection.get(SessionKey.PROCESSOR_CURSOR);
        // Settings are compared by reference, so processors sharing one AuthService count as the
        // same step.
        return cursor != null && cursor.current().getSettings() == this.getSettings();
    }

    default void handleAction(PluginContext2 context, AuthPlayer player, ConnectionContext connection, MessageSender messages, ActionType stage) {
        this.login(context, player, connection);
    }

    default void sendPrompt(PluginContext2 context, AuthPlayer player, ConnectionContext connection, boolean forceDelay) {
        MessageSender messages = connection.getMessageSender();
        this.beforePrompt(context, player, connection, messages);
        int delay = this.delayFor(forceDelay);
        if (delay > 0) {
            // The 1500 ms delay lets the player leave or the sequence move on, so both are checked
            // again before sending.
            context.getScheduler(true).schedule(() -> {
                if (!player.isConnected()) {
                    return;
                }
                if (!this.isCurrentStep(connection)) {
                    return;
                }
                messages.send(this.getSettings().getMessageKey(), this.buildMessages(context, player, connection, messages));
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            messages.send(this.getSettings().getMessageKey(), this.buildMessages(context, player, connection, messages));
        }
    }

    /**
     * This hook runs before every prompt and does nothing by default.
     */
    default void beforePrompt(PluginContext2 context, AuthPlayer player, ConnectionContext connection, MessageSender messages) {
    }
}
