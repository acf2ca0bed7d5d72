/*
 * Default send overloads pass their argument to the sink from getSink.
 */
package com.prisarel.login;

public interface MessageDelegate {
    CallSiteStrings2 getSink();

    default void send(int i) {
        getSink().setMode(i);
    }

    default void send(SessionProxy model) {
        getSink().setModule(model);
    }
}
