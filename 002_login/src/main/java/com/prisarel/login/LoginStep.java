/*
 * Drives one step of a multi-step login flow, where each step reports its phase key and arguments
 * to the player, optionally after a delay. handleLogin asks the StepResolver stored in the
 * LoginContext for the next step and clears the resolver when none remains. A retryable step then
 * either resets flags and re-runs the login service or runs checks, and the next step, if any, is
 * shown through scheduleLogin. Context attributes are the shared state, so the resolver must be
 * set before handleLogin runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginStep {

    /**
     * Delay in milliseconds; zero or less makes scheduleLogin report at once.
     */
    default int getDelay() {
        return 0;
    }

    StepPhase getPhase();

    StepArgument[] getArguments(CommandSpec command, Player2 player, LoginContext context);

    boolean canProcess(CommandSpec command, Player2 player, LoginContext context);

    /**
     * The default ignores the mode and delegates straight to handleLogin.
     */
    default void handleLoginWithContext(CommandSpec command, Player2 player, LoginContext context, LoginMode2 mode) {
        handleLogin(command, player, context);
    }

    default void handleLogin(CommandSpec command, Player2 player, LoginContext context) {
        StepResolver resolver = (StepResolver) context.getAttribute(LoginAttribute.RESOLVER);
        if (resolver == null) {
            // A missing resolver breaks the flow's precondition, so it fails with an exception
            // that includes the player's name.
            throw new IllegalStateException(LabelCipher.decode("\u0460\u0482\u0488\u047e\u047c\u0480\u047b\u047a\u048e\u0484\u048b\u048b\u043e\u0492\u0485\u0494\u0495\u048c\u0493\u0493\u0446\u0490\u049b\u0449\u0498\u049a\u04a0\u044d\u049a\u049e\u0491\u0495\u0497\u0497\u0454\u049b\u04a5\u04a9\u0458", (byte) 31, 67) + player.getName() + TextCipher.decrypt("\u00de", (byte) 31, 65));
        }
        LoginStep step = resolver.resolve(command, player, context);
        // With no next step the flow ends, and the no-next-step message is skipped only when this
        // step is retryable and reports itself valid.
        if (step == null) {
            context.removeAttribute(LoginAttribute.RESOLVER);
            if (!(this instanceof RetryableLoginStep) || !((RetryableLoginStep) this).isValid()) {
                MessageBus.sendMessage(player, MessageKeys.NO_NEXT_STEP);
            }
        }

        // Runs when leaving a retryable run of steps, including at the end of the flow (a null
        // step is never retryable), and is deferred while the next step is also retryable.
        if (this instanceof RetryableLoginStep && !(step instanceof RetryableLoginStep)) {
            RetryableLoginStep retryable = (RetryableLoginStep) this;
            if (retryable.shouldReset()) {
                context.removeAttribute(LoginAttribute.LOGIN_FLAG);
                context.removeAttribute(LoginAttribute.PASSWORD_FLAG);
                player.setPassword("");
            }
            // When invalid, the next step is stored as STEP and the login service is re-invoked
            // with the stored type and password, returning without scheduling.
            if (!retryable.isValid()) {
                player.refresh();
                if (step != null) {
                    context.setAttribute(LoginAttribute.STEP, step);
                }
                command.getRuntime().getLoginService().handle(context.getPlayer(), player, context, (LoginType) context.getAttribute(LoginAttribute.LOGIN_TYPE), (String) context.getAttribute(LoginAttribute.PASSWORD));
                return;
            } else {
                command.getRuntime().getCheckService().process(player, context);
                if (context.getStatus() == LoginStatus.WAITING) {
                    // moves the context on from the waiting status
                    context.updateStatus(LoginStatus.PROCESSING, LoginStatus.WAITING);
                }
            }
        }
        
        if (step != null) {
            step.scheduleLogin(command, player, context);
        }
    }

    default void scheduleLogin(CommandSpec command, Player2 player, LoginContext context) {
        int delay = this.getDelay();
        if (delay > 0) {
            // The delayed task re-checks that the player is online and that the resolver is still
            // at this phase, so a stale report is dropped if the flow moved on or was cleared.
            command.getScheduler().schedule(true, () -> {
                if (!player.isOnline()) {
                    return;
                }
                StepResolver resolver = (StepResolver) context.getAttribute(LoginAttribute.RESOLVER);
                if (resolver == null || resolver.getPhase() != this.getPhase()) {
                    return;
                }
                ReportFormatter.format(command, player).report(this.getPhase().getKey(), this.getArguments(command, player, context));
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            ReportFormatter.format(command, player).report(this.getPhase().getKey(), this.getArguments(command, player, context));
        }
    }
}
