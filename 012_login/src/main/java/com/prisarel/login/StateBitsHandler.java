/*
 * A login step that offers the player two actions. tryLogin passes only when the config mode
 * equals expectedMode and the options report active. buildMessages sends the default message and
 * returns handlers for PRIMARY and SECONDARY. applyState turns the chosen action into a route
 * phase and then runs the interface default.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class StateBitsHandler implements AccessPolicy, PermissionChecker {

    @Getter private final AccountData2 handlerType;

    private final int expectedMode = 9;
    private final boolean trueBits = true;
    private final boolean falseBits = false;

    private final int firstIndex = 0;
    private final int secondIndex = 1;
    private final int stateCount = 2;
    private final int argCount = 0;

    @Override
    public void applyState(
            Player2 ctx,
            LoginPlayer mp,
            AuthSession token,
            ActionResultDetail result,
            ActionType state) {
        // Only PRIMARY and SECONDARY are handled; any other state does nothing, and the interface
        // default is skipped too.
        switch (state) {
            case PRIMARY, SECONDARY -> {
                // PRIMARY maps to START and SECONDARY to END; the phase is set before the default
                // applyState runs.
                routeFor(token).setPhase(state == ActionType.PRIMARY
                        ? ActionPhase.START
                        : ActionPhase.END);
                AccessPolicy.super.applyState(ctx, mp, token, result, state);
            }
            default -> {
            }
        }
    }

    @Override
    public CommandHandlerArray[] buildMessages(
            Player2 pluginContext,
            LoginPlayer authChain,
            AuthSession token,
            ActionResultDetail result) {
        // The message key is sent with an empty argument array, since argCount is 0.
        MessageSender.sendKey(authChain, ActionTable.DEFAULT_KEY, new Object[argCount]);
        // PRIMARY comes first and SECONDARY second, the same two states that applyState acts on.
        ActionType[] array = new ActionType[stateCount];
        array[firstIndex] = ActionType.PRIMARY;
        array[secondIndex] = ActionType.SECONDARY;
        return CommandHandlerArray.of(authChain, array);
    }

    @Override
    public boolean tryLogin(
            Player2 pluginContext,
            LoginPlayer authChain,
            AuthSession token) {
        Config config = pluginContext.getConfig();
        // With any other mode, false is returned without reading the options.
        if (config.getMode() == expectedMode) {
            ProbeResult probeResult = pluginContext.getOptions();
            boolean active = probeResult.isActive();
            if (active) {
                return trueBits;
            }
        }
        return falseBits;
    }
}
