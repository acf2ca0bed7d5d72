/*
 * Callbacks for failure, join, login, logout and quit events, each given the auth state and target
 * server, plus registration and reset.
 */
package com.prisarel.login;

public interface SessionListener2 {

    void onFailure(AuthState state, TargetServer target, String error);

    void onJoin(AuthState state, TargetServer target);

    void onLogin(AuthState state, TargetServer target, String messageKey);

    void onLogout(AuthState state, TargetServer target, String messageKey);

    void onQuit(AuthState state, TargetServer target);

    boolean isRegistered();

    void reset();

    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean isPending() {
        return false;
    }
}
