/*
 * Callback that receives an nLogin instance.
 */
package com.prisarel.login;

public interface LoginConsumer {
    void accept(nLogin nLogin);
}
