package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

/**
 * Runs one login step for a player and passes control to the next handler stored in the context.
 */
public interface LoginStepHandler {

    default void scheduleLogin(ConnectionSettings settings, TargetServer serverKey, ActionContext ctx, SessionLogger logger, LoginPhase key) {
        performLogin(settings, serverKey, ctx);
    }

    /**
     * The first join waits 1500 ms. Any other call returns 0, and scheduleLogin then sends the
     * batch at once.
     */
    default int delay(boolean firstJoin) {
        return firstJoin ? 1500 : 0;
    }

    default void onScheduled(ConnectionSettings settings, TargetServer serverKey, ActionContext ctx, SessionLogger logger) {}

    default void scheduleLogin(ConnectionSettings settings, TargetServer serverKey, ActionContext ctx, boolean firstJoin) {
        SessionLogger logger = ctx.getLogger();
        // onScheduled always runs straight away, before any delay.
        onScheduled(settings, serverKey, ctx, logger);
        int delay = delay(firstJoin);
        if (delay > 0) {
            // Runs on the async scheduler.
            settings.getScheduler(true).schedule(() -> {
                // The player or the active handler may have changed while waiting
                if (!serverKey.isOnline()) {
                    return;
                }

                // Passes only while the context's current handler shares this handler's session,
                // compared by identity.
                if (!isAllowed(ctx)) {
                    return;
                }

                logger.sendBatch(getSession().getMessageKey(), createHandlers(settings, serverKey, ctx, logger));
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            logger.sendBatch(getSession().getMessageKey(), createHandlers(settings, serverKey, ctx, logger));
        }
    }

    Context getSession();

    default void performLogin(ConnectionSettings settings, TargetServer target, ActionContext ctx) {
        // A missing HANDLER entry is a broken state and fails with IllegalStateException naming
        // the target.
        ActionHandler handler = (ActionHandler) ctx.get(QueueState.HANDLER);
        if (handler == null) {
            throw new IllegalStateException(StringDecoder7.B("\u0179\u019b\u01a1\u0197\u0195\u0199\u0194\u0193\u01a7\u019d\u01a4\u01a4\u0157\u01ab\u019e\u01ad\u01ae\u01a5\u01ac\u01ac\u015f\u01ae\u01b0\u01b6\u0163\u01b0\u01b4\u01a7\u01ab\u01ad\u01ad\u016a\u01b1\u01bb\u01bf\u016e", (byte) 86, 66) + target.getName() + StringDecoder7.B("\u014c", (byte) 86, 66));
        }
        LoginStepHandler other = handler.resolve(target, ctx);
        if (other == null) {
            // Remove our handler
            ctx.remove(QueueState.HANDLER);

            // There is no next handler. The player is told login is unavailable unless this is a
            // ChatMessageHandler or a ProtectionRule that accepts the settings.
            if (!(this instanceof ChatMessageHandler) && (!(this instanceof ProtectionRule) || !((ProtectionRule) this).accepts(settings))) {
                MessageService.sendMessage(target, Messages.LOGIN_UNAVAILABLE);
            }
        }
        // This also runs when other is null, since null is never an instance of ProtectionRule.
        if (this instanceof ProtectionRule && !(other instanceof ProtectionRule)) {
            ProtectionRule rule = (ProtectionRule) this;
            if (rule.isEnabled()) {
                // An enabled rule clears the skip and active flags and blanks the nickname before
                // the next step.
                ctx.remove(QueueState.SKIP_FLAG);
                ctx.remove(QueueState.ACTIVE_FLAG);
                target.setNickname("");
            }

            // Not accepted by the rule: hand the player over to authentication
            if (!rule.accepts(settings)) {
                target.reconnect();
                // The next handler is kept in the context only when one exists.
                if (other != null) {
                    ctx.set(QueueState.OTHER_HANDLER, other);
                }
                settings.getBackend().getAuth().handle(ctx.getSession(), target, ctx, (LoginType) ctx.get(QueueState.LOGIN_TYPE), (String) ctx.get(QueueState.NICKNAME));
                // Returns here, so other is not scheduled directly.
                return;
            }
            // Once accepted, the check is marked passed and pending processing runs before the
            // next handler is scheduled.
            ctx.set(CheckState.RESULT, CheckState.PASSED);
            settings.getBackend().getPending().handle(target, ctx);
        }
        if (other != null) {
            other.scheduleNow(settings, target, ctx);
        }
    }

    /**
     * Always uses firstJoin false, so the default delay is 0.
     */
    default void scheduleNow(ConnectionSettings settings, TargetServer serverKey, ActionContext ctx) {
        scheduleLogin(settings, serverKey, ctx, false);
    }

    AccessHandler[] createHandlers(ConnectionSettings settings, TargetServer target, ActionContext ctx, SessionLogger logger);

    boolean isAllowed(ConnectionSettings settings, TargetServer target, ActionContext ctx);

    default boolean isAllowed(ActionContext ctx) {
        ActionHandler handler = (ActionHandler) ctx.get(QueueState.HANDLER);
        return handler != null && handler.getCurrent().getSession() == getSession();
    }

}
