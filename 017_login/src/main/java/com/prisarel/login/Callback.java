/*
 * Declares one generic method that accepts a result of any type.
 */
package com.prisarel.login;

public interface Callback {

    <T> void handle(T result);

}
