/*
 * Callback with one method for a successful outcome and one for a failed one.
 */
package com.prisarel.login;

public interface StateListener {

    void onSuccess();

    void onFailure();

}
