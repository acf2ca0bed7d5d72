/*
 * Callback interface that reports an outcome through one of two parameterless methods, carrying no
 * result or error details.
 */
package com.prisarel.login;

public interface SuccessFailureCallback {
    void onSuccess();

    void onFailure();
}
