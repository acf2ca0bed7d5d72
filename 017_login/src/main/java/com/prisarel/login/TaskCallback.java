/*
 * Declares paired no-argument hooks that report success or failure and return nothing.
 */
package com.prisarel.login;

public interface TaskCallback {
    void onSuccess();

    void onFailure();
}
