/*
 * Interface with two no-argument void hooks that implementers fill in; nothing here decides when
 * each is called.
 */
package com.prisarel.login;

public interface CommandHooks {

    void onStart();

    void onStop();

}
