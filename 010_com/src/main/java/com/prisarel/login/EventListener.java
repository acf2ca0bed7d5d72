/*
 * Declares a single callback that receives an event of any type.
 */
package com.prisarel.login;

public interface EventListener {

    <T> void accept(T event);

}
