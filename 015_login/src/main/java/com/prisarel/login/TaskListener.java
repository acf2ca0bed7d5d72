/*
 * Callback with two hooks, one for a task's success and one for its failure.
 */
package com.prisarel.login;

public interface TaskListener {

    void onSuccess();

    void onFailure();
}
