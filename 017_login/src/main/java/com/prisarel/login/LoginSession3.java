/*
 * Keeps per-player login fields and offers static readers for three fields of a SessionSnapshot;
 * each reader throws NullPointerException on a null snapshot.
 */
package com.prisarel.login;

class LoginSession3 {
    public java.lang.String label;

    private boolean pending;

    private boolean loggedIn;

    public java.lang.String playerName;

    static int access$200(SessionSnapshot state) {
        return state.step;
    }

    static boolean access$300(SessionSnapshot state) {
        return state.confirmed;
    }

    static boolean access$400(SessionSnapshot state) {
        return state.started;
    }
}
