/*
 * Default methods pass the retry limit and wrapper attachment to whatever getStorage returns.
 */
package com.prisarel.login;

public interface PluginHooks {

    default void setRetryLimit(int limit) {
        getStorage().setRetryLimit(limit);
    }

    CallSiteResolver getStorage();

    default void attach(DelegatingWrapper wrapper) {
        getStorage().attach(wrapper);
    }
}
