package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface Session {

    FlagArray[] createMessages(CommandOwner handler, Player2 player, HookPoint context, Arguments facade);

    /**
     * 1500 ms only when idle; otherwise 0, which makes sendMessageDelayed show the messages at
     * once.
     */
    default int delayMillis(boolean isIdle) {
        return isIdle ? 1500 : 0;
    }

    default void sendMessage(CommandOwner handler, Player2 player, HookPoint context) {
        // A missing manager means the player has no session chain to advance, so this fails fast
        // instead of continuing.
        SessionManager sessionManager = (SessionManager) context.getAttribute(AttributeKey2.SESSION_MANAGER);
        if (sessionManager == null) {
            throw new IllegalStateException(StringDecoder7.C("\u040c\u042e\u0434\u042a\u0428\u042c\u0427\u0426\u043a\u0430\u0437\u0437\u03ea\u043e\u0431\u0440\u0441\u0438\u043f\u043f\u03f2\u0441\u0443\u0449\u03f6\u0443\u0447\u043a\u043e\u0440\u0440\u03fd\u0444\u044e\u0452\u0401", (byte) 3, 67) + player.getName() + StringDecoder7.F("\u04e0", (byte) 3, 70));
        }
        // A null result means this was the last session in the chain.
        Session previous = sessionManager.next(player, context);
        if (previous == null) {
            // Dropping the manager makes isSameSession return false, so any delayed display still
            // pending for this context is skipped.
            context.remove(AttributeKey2.SESSION_MANAGER);
            if (!(this instanceof ActionRunnerHolder)) {
                if (!(this instanceof AccessRule) || !((AccessRule) this).allows(handler)) {
                    Messenger2.send(player, MessageKey.NO_SESSION);
                }
            }
        }
        // Only runs when an AccessRule is entered from a non-AccessRule session or from the end of
        // the chain.
        if (this instanceof AccessRule && !(previous instanceof AccessRule)) {
            AccessRule accessRule = (AccessRule) this;
            if (accessRule.isActive()) {
                context.remove(AttributeKey2.TEMPORARY_STATE);
                context.remove(AttributeKey2.TEMPORARY_VALUE);
                player.setStatus("");
            }

            // The player is restricted and the chain stops here: the following session is stored
            // and the login event fires instead of advancing.
            if (!accessRule.allows(handler)) {
                player.restrict();

                // keep the session that would have followed
                if (previous != null) {
                    context.setAttribute(AttributeKey2.PREVIOUS_SESSION, previous);
                }

                handler.getEvents().getLoginEvent().fire(
                        context.getId(), player, context,
                        (LoginType) context.getAttribute(AttributeKey2.LOGIN_TYPE),
                        (String) context.getAttribute(AttributeKey2.LOGIN_DATA)
                );
                return;
            }

            context.setAttribute(PacketListener.KEY, PacketListener.INSTANCE);

            handler.getEvents().getRuleEvent().fire(player, context);
        }

        if (previous != null) {
            previous.sendMessageNow(
                    handler, player, context
            );
        }
    }

    default void sendMessageFrom(CommandOwner handler, Player2 player, HookPoint context, Arguments facade, Account userData) {
        this.sendMessage(handler, player, context);
    }

    default void sendMessageDelayed(CommandOwner handler, Player2 player, HookPoint context, boolean isIdle) {
        Arguments facade = context.getFacade();
        this.onMessageSent(handler, player, context, facade);

        int delay = this.delayMillis(isIdle);
        if (delay > 0) {
            // The player or session may change during the delay, so both are checked again before
            // anything is shown.
            handler.getScheduler(true).schedule(() -> {
                // Check if the Player is still online
                if (!player.isOnline()) {
                    return;
                }

                // Check if the session is the same
                if (!this.isSameSession(context)) {
                    return;
                }

                facade.show(
                        this.getTaskKey().getId(), this.createMessages(handler, player, context, facade)
                );
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            facade.show(
                    this.getTaskKey().getId(), this.createMessages(handler, player, context, facade)
            );
        }
    }

    default boolean isSameSession(HookPoint context) {
        SessionManager sessionManager = (SessionManager) context.getAttribute(AttributeKey2.SESSION_MANAGER);
        // Task keys are compared by reference.
        return sessionManager != null && sessionManager.advance().getTaskKey() == this.getTaskKey();
    }

    TaskRegistry getTaskKey();

    boolean isAllowed(CommandOwner handler, Player2 player, HookPoint context);

    default void onMessageSent(CommandOwner handler, Player2 player, HookPoint context, Arguments facade) {
    }

    default void sendMessageNow(CommandOwner handler, Player2 player, HookPoint context) {
        this.sendMessageDelayed(handler, player, context, false);
    }

}
