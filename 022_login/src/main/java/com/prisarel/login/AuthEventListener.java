/*
 * Declares callbacks that take a LoginSession2 and LoginPlayer for start, stop (with or without a
 * reason), errors and commands, plus activity and reset hooks.
 */
package com.prisarel.login;

public interface AuthEventListener {

    void onStart(LoginSession2 session, LoginPlayer receiver);

    void onStop(LoginSession2 session, LoginPlayer receiver);

    void onError(LoginSession2 session, LoginPlayer receiver, String command);

    void onStopWithReason(LoginSession2 session, LoginPlayer receiver, String reason);

    /**
     * Implementations that do not override this are never skipped.
     */
    default boolean shouldSkip() {
        return false;
    }

    void onCommand(LoginSession2 session, LoginPlayer receiver, String content);

    boolean isActive();

    void reset();
}
