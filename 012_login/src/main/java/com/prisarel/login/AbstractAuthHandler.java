/*
 * Gives auth handlers default Checkable behaviour: access requires an active player state,
 * isOnline reports false, and routing falls back to an empty result.
 */
package com.prisarel.login;

public interface AbstractAuthHandler extends Checkable {

    @Override
    default boolean canAccess(Player2 player) {
        return player.getState().isActive();
    }

    @Override
    default boolean isOnline() {
        return false;
    }

    default RouteResult route(ActionRouter router) {
        return router.resolve(MessageKey.AUTH_ROUTE, s -> RouteResult.empty());
    }

}
