/*
 * Start and stop callbacks for a module; the interface itself enforces no call order.
 */
package com.prisarel.login;

public interface ModuleLifecycle {

    void onStart();

    void onStop();
}
