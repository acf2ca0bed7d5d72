/*
 * Single-method callback whose onReady receives an nLogin value.
 */
package com.prisarel.login;

public interface LoginCallback {

    void onReady(nLogin p);

}
