package com.prisarel.login;

/**
 * Reads the result of a change-password reply that a backend server sends through the proxy (010's
 * BungeeAuthListener: `PasswordValidator.validate(value)` gives the result it logs, 4 with one text,
 * any other with its number). Written from that caller (no part declares 010's PasswordValidator;
 * 009's interface of that name is another class): the value is the result's number as the backend
 * writes it; a value that holds no number gives -1.
 */
public class PasswordValidator {

    public static int validate(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
