/*
 * Default methods pass a sender or an int code straight to the LoginBootstrap from getTarget2.
 */
package com.prisarel.login;

public interface ActionSink {

    LoginBootstrap getTarget2();

    default void forward(DelegatingSender sender) {
        getTarget2().setTask(sender);
    }

    default void sendCode(int code) {
        getTarget2().getOption(code);
    }
}
