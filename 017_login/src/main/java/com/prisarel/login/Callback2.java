/*
 * Declares one generic callback method that receives a value of any type.
 */
package com.prisarel.login;

public interface Callback2 {
    public <T> void handle(T value);
}
