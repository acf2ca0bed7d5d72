/*
 * Default methods pass handler and count settings to the bootstrap returned by getDelegate, so
 * implementers supply only that accessor.
 */
package com.prisarel.login;

public interface TaskExecutor {

    LoginBootstrap getDelegate();

    default void setHandler(DelegatingProxy handler) {
        getDelegate().setHandler(handler);
    }

    default void executeTask(int success) {
        getDelegate().setCount(success);
    }
}
