/*
 * Single-method callback that receives a result as a plain Object.
 */
package com.prisarel.login;

public interface ResultCallback {

    public abstract void accept(java.lang.Object result);
}
