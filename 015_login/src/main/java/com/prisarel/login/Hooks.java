/*
 * Pairs a start callback with a stop callback for implementers to react to.
 */
package com.prisarel.login;

public interface Hooks {

    void onStart();

    void onStop();

}
