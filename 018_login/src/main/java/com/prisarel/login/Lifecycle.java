/*
 * Start and stop callbacks for a component with a lifecycle.
 */
package com.prisarel.login;

public interface Lifecycle {

    void onStart();

    void onStop();

}
