/*
 * A Checkable and Lifecycle with fixed answers: it reports offline and disabled, denies access,
 * and builds no messages. Only tryLogin reads live state; it succeeds when the context's target
 * reports ready.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class FlagSettings implements Checkable, Lifecycle {

    @Getter private final AccountData2 handlerType;

    /**
     * All three flags are false constants, so isOnline, canAccess and isEnabled always return
     * false.
     */
    private final boolean activeFlag = false;
    private final boolean defaultFlag = false;
    private final boolean hiddenFlag = false;

    private static final int arraySize = 0;

    @Override
    public boolean isOnline() {
        return activeFlag;
    }

    @Override
    public CommandHandlerArray[] buildMessages(
            Player2 pluginContext,
            LoginPlayer authChain,
            AuthSession token,
            ActionResultDetail result) {
        // The auth chain is reset even though the returned array is empty, so the caller gets no
        // handlers.
        authChain.reset();
        return new CommandHandlerArray[arraySize];
    }

    @Override
    public boolean canAccess(Player2 ctx) {
        return defaultFlag;
    }

    @Override
    public boolean tryLogin(
            Player2 pluginContext,
            LoginPlayer authChain,
            AuthSession token) {
        return pluginContext.getTarget2().isReady();
    }

    @Override
    public boolean isEnabled() {
        return hiddenFlag;
    }
}
