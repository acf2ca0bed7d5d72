package com.prisarel.login;

class LoginState2 {
    private boolean premium;
    public String playerName;
    public String password;
    private int attempts;
    private boolean loggedIn;
    public String authToken;

    /**
     * Reads premium from the LoginStateHolder argument, not from this class.
     */
    static boolean access$200(LoginStateHolder holder) {
        return holder.premium;
    }
}
