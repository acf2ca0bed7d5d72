package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Session of a player connected to the server.
 */
public interface LoginSession2 {

    /**
     * Check if the user is logged in the server.
     *
     * @return true if the user is logged in the server.
     */
    boolean isLoggedIn();

    /**
     * Check if the user inserted the correct password.
     *
     * @return true if the password is correct.
     */
    boolean isAuthenticated();

    /**
     * Reset the session.
     */
    void reset();

    /**
     * Profile receives the session data.
     *
     * @return the profile data, may be null.
     */
    @Nullable
    DualString getProfile();

    /**
     * Name of the player.
     *
     * @return the player name.
     */
    String getName();

    /**
     * Update the password of the player.
     */
    void updatePassword(String oldPassword, @Nullable String newPassword);

    /**
     * Retrieves the auth context from the session.
     *
     * @return auth context
     */
    AuthState getContext();

}
