/*
 * Holds public token, nickname and message strings, plus private registration, authentication and
 * attempt-count state. Its static accessors read the matching fields from a SessionSnapshot passed
 * in.
 */
package com.prisarel.login;

class SessionState2 {

    public String token;
    public String nickname;
    public String message;

    private boolean registered;
    private boolean authenticated;
    private int attempts;

    static int access$000(SessionSnapshot state) {
        return state.attempts;
    }

    static boolean access$100(SessionSnapshot state) {
        return state.registered;
    }

    static boolean access$200(SessionSnapshot state) {
        return state.authenticated;
    }
}
