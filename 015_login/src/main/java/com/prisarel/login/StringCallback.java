package com.prisarel.login;

/**
 * Callback interface for string handling operations
 */
public interface StringCallback extends Nameable {
    /**
     * Handle string operation
     * @param input the input string
     */
    void handle(String input);
}
