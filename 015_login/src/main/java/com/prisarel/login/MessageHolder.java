/*
 * Holds two private strings and gives package code read access to them through static accessors.
 */
package com.prisarel.login;

public class MessageHolder {
    private String message;
    private String text;

    static String access$000(MessageHolder messageHolder) {
        return messageHolder.message;
    }

    static String access$100(MessageHolder messageHolder) {
        return messageHolder.text;
    }
}
