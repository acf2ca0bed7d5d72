package com.prisarel.login;

/**
 * Plain holder whose package-private fields are set once, at construction.
 */
public class PasswordChangeRequest {

    final String oldPassword;
    final String newPassword;

    /**
     * @param oldPassword current password of the account
     * @param newPassword new password of the account
     */
    public PasswordChangeRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
