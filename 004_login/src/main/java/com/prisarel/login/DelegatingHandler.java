/*
 * Forwards an index or a DelegatingWrapper to whatever CallSiteStrings object the implementor
 * returns from delegate().
 */
package com.prisarel.login;

public interface DelegatingHandler {
    CallSiteStrings delegate();

    default void forwardIndex(int index) {
        delegate().handleIndex(index);
    }

    default void forward(DelegatingWrapper wrapper) {
        delegate().handleWrapper(wrapper);
    }

}
